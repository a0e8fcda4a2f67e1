/*
 * Shows customer addresses as list rows with a name, a street address and a bid address line. Rows
 * are recycled through a view holder kept in the view's tag. Each line is hidden when its value is
 * null or empty.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAddress;

import java.util.List;

public class LocationListAdapter extends BaseListAdapter<ParcelableAddress> {


	public LocationListAdapter(List<ParcelableAddress> listItems, Context ctxt) 
	{
		super(listItems, ctxt);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		LocationViewHolder holder;
		if (v == null) 
		{
			// Inflate layout
			v = inflater.inflate(R.layout.customer_location_list_item, null);

			// Create view holder
			holder = new LocationViewHolder();

			// Link views to it
			holder.name = (TextView) v.findViewById(R.id.location_name);
			holder.address = (TextView) v.findViewById(R.id.location_address);
			holder.city = (TextView) v.findViewById(R.id.location_city); 

			// Save view holder
			v.setTag(holder);
		}
		else {

			// View already exists, get view holder
			holder = (LocationViewHolder) v.getTag();
		}

		//handle alternating background colors
		if(position % 2 == 0) {
			v.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		} else {
			v.setBackgroundColor(context.getResources().getColor(R.color.white));    		
		}

		// Fill layout with data
		ParcelableAddress item = getItem(position);   

		// Visibility is set in both branches because a recycled row may still be GONE, or may
		// still hold another address's text, from its previous item. A hidden line keeps its old
		// text but does not show it.
		if(item.getName() != null && item.getName().length() > 0) {
			holder.name.setText(item.getName());
			holder.name.setVisibility(View.VISIBLE);
		} else {
			holder.name.setVisibility(View.GONE);
		}

		String address = item.getStreetAddress();
		if(address != null && address.length() > 0) {
			holder.address.setText(address );
			holder.address.setVisibility(View.VISIBLE);
		} else {
			holder.address.setVisibility(View.GONE);
		}

		// The bid address is placed in the view named city.
		String bidAddress = item.getBidAddress();
		if(bidAddress != null && bidAddress.length() > 0) {
			holder.city.setText(bidAddress);
			holder.city.setVisibility(View.VISIBLE);
		} else {
			holder.city.setVisibility(View.GONE);
		}

		v.setBackgroundColor(Color.WHITE);
		return v;
	}

	/**
	 * Caches the three row TextViews, which are found once when the layout is inflated.
	 */
	class LocationViewHolder 
	{
		TextView name;
		TextView address;
		TextView city;
	}
}
