package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;

import java.util.List;

/**
 * Adapter class for the Customer/Users LIst
 * 
 */
public class CustomerListAdapter extends BaseListAdapter<ParcelableCustomer> {
	
	private boolean custLastFirst = false;
	

	/**
	 * Constructor
	 * 
	 * @param listItems
	 *            List of all customers
	 * @param context
	 *            Context object for inflating the customer list view
	 * @param custLastFirst
	 *            whether customer names are shown last name first
	 */
	public CustomerListAdapter(List<ParcelableCustomer> listItems,
			Context context, boolean custLastFirst) {
		super(listItems, context);
		this.custLastFirst = custLastFirst;

	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	public View getView(int position, View view, ViewGroup parent) {

		CustomerViewHolder holder = null;
		// A new row is inflated only when there is no view to recycle. A recycled row reuses the
		// holder stored in its tag.
		if (view == null) {
			view = inflater.inflate(R.layout.customer_list_item, null);
			// Create a view holder and assign its variable values
			holder = new CustomerViewHolder();

			holder.nameText = (TextView) view
					.findViewById(R.id.customer_name_text);
			// Setting holder object to the current view
			view.setTag(holder);
		} else {
			// Recycling an existing view (Retrieves its holder) 
			holder = (CustomerViewHolder) view.getTag();
		}

		// Setting alternate background color of the list rows 
		if (position % 2 == 0) {
			// The colour is set on every call because a recycled row keeps the colour of the
			// position it last showed.
			view.setBackgroundColor(context.getResources().getColor(
					R.color.action_item_background));
		} else {
			view.setBackgroundColor(context.getResources().getColor(
					R.color.white));
		}

		// Gets the Customer Object
		ParcelableCustomer item = (ParcelableCustomer) getItem(position);

		// Populating list values for a particular position
		holder.nameText.setText(item.getCustomerName(custLastFirst));
		
		return view;
	}

	
	/**
	 * Class to hold Customer Items
	 *
	 */
	class CustomerViewHolder {
		TextView nameText;
	}
}
