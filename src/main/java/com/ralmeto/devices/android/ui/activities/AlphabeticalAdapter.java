/*
 * Lists customers with an alphabetical fast-scroll index. The constructor scans the list once,
 * maps each initial to the position of its first customer and keeps the sorted initials as
 * sections. getPositionForSection then maps a section back to that position. getView puts the
 * initial above the name on the first row of each run of one letter. It decides this by comparing
 * the row with the item before it, so the result does not depend on which rows were drawn earlier.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

class AlphabeticalAdapter extends BaseListAdapter<ParcelableCustomer> implements SectionIndexer
{

	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
	private String[] sections;
	private char currentChar;

	public AlphabeticalAdapter( List<ParcelableCustomer> listItems, Context context )
	{
		super( listItems, context );
		// Each letter keeps a single position: the index of the first customer with that letter.
		for ( int i = 0;i < listItems.size();i++ )
		{
			String key = getCharacterForItem( listItems.get( i ) );
			if ( key != null && !alphaIndexer.containsKey( key ) )
			{
				alphaIndexer.put( key, i );
			}
		}

		// Example: initials A, B, A at positions 0, 1, 2 give the map {A=0, B=1} and sections [A,
		// B]; customers with no usable initial are left out.
		Set<String> sectionLetters = alphaIndexer.keySet();
		ArrayList<String> sectionList = new ArrayList<String>( sectionLetters );
		Collections.sort( sectionList );
		sections = new String[sectionList.size()];
		sectionList.toArray( sections );
	}

	/**
	 * Takes the upper-cased first character of the contact's last name, falling back to the first
	 * name and then the company name; returns null when all of them are missing or empty.
	 */
	private String getCharacterForItem( ParcelableCustomer customer )
	{
		if ( customer != null )
		{
			if ( customer.getContact() != null && customer.getContact().getLastName() != null && customer.getContact().getLastName().length() > 0 )
			{
				return customer.getContact().getLastName().substring( 0, 1 ).toUpperCase();
			}
			else if ( customer.getContact() != null && customer.getContact().getFirstName() != null && customer.getContact().getFirstName().length() > 0 )
			{
				return customer.getContact().getFirstName().substring( 0, 1 ).toUpperCase();
			}
			else if ( customer.getCompanyName() != null && customer.getCompanyName().length() > 0 )
			{
				return customer.getCompanyName().substring( 0, 1 ).toUpperCase();
			}
		}
		return null;
	}

	@Override
	public int getPositionForSection( int section )
	{
		// section is an index into the sorted sections array, so 0 maps to the first customer of
		// the alphabetically lowest initial.
		return alphaIndexer.get( sections[section] );
	}

	@Override
	public int getSectionForPosition( int position )
	{
		return 1;
	}

	@Override
	public Object[] getSections()
	{
		return sections;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		View v = convertView;
		CustomerViewHolder holder;
		if ( v == null )
		{
			v = inflater.inflate( R.layout.customer_list_item, null );
			holder = new CustomerViewHolder();

			holder.nameText = (TextView) v.findViewById( R.id.customer_name_text );

			v.setTag( holder );
		}
		else
		{
			holder = (CustomerViewHolder) v.getTag();
		}

		ParcelableCustomer customer = getItem( position );
		String c = getCharacterForItem( customer );
		// currentChar holds the initial of the preceding list item. A row shows its letter along with
		// the name when its initial differs from that of the item before it.
		String prev = position > 0 ? getCharacterForItem( getItem( position - 1 ) ) : null;
		currentChar = ( prev == null || prev.isEmpty() ) ? 0 : prev.charAt( 0 );
		// Rows with no initial never get a letter line.
		if ( c == null || c.isEmpty() || c.charAt( 0 ) == currentChar )
		{
			holder.nameText.setText( customer.getCustomerName() );
		}
		else
		{
			holder.nameText.setText( String.valueOf( c.charAt( 0 ) ) + "\n" + customer.getCustomerName() );
			currentChar = c.charAt( 0 );
		}

		return v;
	}

	class CustomerViewHolder
	{
		TextView nameText;
	}

}
