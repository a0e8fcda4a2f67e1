/*
 * Shows each nearby customer as a list row with name, address and distance, reusing row views
 * through a holder kept in each row's tag. The distance unit comes from the distance type passed
 * to the constructor.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.util.MathUtil;

import java.util.List;

public class NearByCustomerListAdapter extends BaseListAdapter<ParcelableCustomer> {
	
	/**
	 * The constructor always replaces this default with its argument.
	 */
	private int distanceTypeId = 2;
	
	public NearByCustomerListAdapter(List<ParcelableCustomer> data, Context context, int distanceTypeId) {
		super(data, context);
		this.distanceTypeId = distanceTypeId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CustomerViewHolder holder;
		
		// A recycled row already carries its holder in the tag, so the child views are looked up
		// only when a row is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.nearby_customer_list_item, null);
			holder = new CustomerViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.nearby_customer_name_text);
			holder.locText = (TextView) convertView.findViewById(R.id.nearby_customer_address_text);
			holder.distText = (TextView) convertView.findViewById(R.id.nearby_customer_dist_text);
			holder.distTypeText = (TextView) convertView.findViewById(R.id.nearby_customer_dist_type_text);
			convertView.setTag(holder);
		} else{
			holder = (CustomerViewHolder) convertView.getTag();
		}
		
		ParcelableCustomer item = getItem(position);
		holder.nameText.setText(item.getCustomerName());
		
		if (item.getAddress() != null) {
			holder.locText.setText(item.getAddress().getAddress());
		}
		
		// Rounding happens before any conversion, so kilometres are derived from the one-decimal
		// miles value, and no further rounding is applied here after converting.
		double distInMiles = MathUtil.round(item.getDistance(), 1);
		double distInKm = 0.0F;
		
		// distance type 4 is kilometres, anything else is miles
		if (distanceTypeId == 4) {
			distInKm = MathUtil.convertToKms(distInMiles);
			holder.distTypeText.setText(context.getResources().getString(R.string.general_km));
		}
		else
		{
			holder.distTypeText.setText(context.getResources().getString(R.string.general_miles));
		}
		
		// The number is appended to an empty string, so it shows in Java's default double text
		// form.
		holder.distText.setText( (distanceTypeId == 4) ? "" + distInKm : "" + distInMiles);
		
		return convertView;
	}

	/**
	 * Holds the four row text views so a recycled row can be refilled without searching its layout
	 * again.
	 */
	class CustomerViewHolder {
		
		TextView nameText;
		TextView locText;
		TextView distText;
		TextView distTypeText;
	}
}
