package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;

import java.util.List;

/**
 * Adapter that lists forms by name, with alternating row shading.
 */
public class FormListAdapter extends BaseListAdapter<ParcelableMobiForm> {

	public FormListAdapter( List<ParcelableMobiForm> listItem, Context ctx ) {
		super( listItem, ctx );
	}

	public View getView( int position, View convertView, ViewGroup parent ) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls to findViewById() on each row.
		FormViewHolder holder;

		if ( convertView == null ) {
			convertView = inflater.inflate( R.layout.form_list_item, null );

			// Creates a ViewHolder and stores a reference to the child view
			// We want to avoid calling findViewById() on each row.
			holder = new FormViewHolder();
			holder.formNameText = ( TextView ) convertView.findViewById( R.id.form_name_text );
			convertView.setTag( holder );

		} else {
			// Get the ViewHolder back to get fast access to the TextViews.
			holder = ( FormViewHolder ) convertView.getTag();
		}

		// The background is set on every call, not only when a row is inflated, because a recycled
		// row keeps the colour of its earlier position. Even positions (0, 2, 4) get the action
		// item colour and odd positions get white.
		if ( position % 2 == 0 )
			convertView.setBackgroundColor( context.getResources().getColor( R.color.action_item_background ) );
		else
			convertView.setBackgroundColor( context.getResources().getColor( R.color.white ) );

		ParcelableMobiForm form = getItem( position );
		holder.formNameText.setText( form.getName() );

		return convertView;
	}

	class FormViewHolder {
		TextView formNameText;
	}
}
