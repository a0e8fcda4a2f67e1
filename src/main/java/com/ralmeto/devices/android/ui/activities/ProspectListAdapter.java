/*
 * Adapter that shows prospects as rows with the prospect name and an optional customer name line.
 * Row colors alternate by position. Views are reused through a holder kept in each row's tag.
 * Items are held as ParcelableBaseEntity, and getView casts each one to ParcelableProspect, so the
 * list must contain only prospects.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProspect;

import java.util.List;

/**
 * ProspectListAdapter Class as ListAdapter for setting up List 
 * 
 *
 */

public class ProspectListAdapter extends BaseListAdapter<ParcelableBaseEntity> {

	
	public ProspectListAdapter(List<ParcelableBaseEntity> listItems, Context context) {
		super(listItems, context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ProspectViewHolder holder;

		// to create new row
		if (convertView == null) {
			// A new row is inflated only when no recycled view is given; its three TextViews are
			// cached in the holder.
			convertView = inflater.inflate(R.layout.prospect_list_item, null);
			holder = new ProspectViewHolder();
			holder.prospectViewNameText = (TextView) convertView.findViewById(R.id.prospect_name);
			holder.prospectViewCustomerNameText = (TextView) convertView.findViewById(R.id.prospect_customer_name);
			holder.prospectViewExpectedClosedDate = (TextView)convertView.findViewById(R.id.prospect_expected_close_date);
			convertView.setTag(holder);
		
		}
		// to populate existing row
		else {
			holder = (ProspectViewHolder) convertView.getTag();
		}
		
		
		// Even positions such as 0 and 2 use the action item background, and odd positions use
		// white; both branches set a color because recycled rows keep their old background.
		if ((position % 2) == 0) {
			// alternate row colors
			convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		// The cast fails if the list holds any entity that is not a ParcelableProspect.
		ParcelableProspect item = (ParcelableProspect) getItem(position);
			// The name is written only when it is non-null and non-empty; otherwise the view is
			// cleared.
			if (item.getName() != null && !item.getName().isEmpty()){
			String str = item.getName();
			String name = "" + str;
			holder.prospectViewNameText.setText(name);
		} else {
			holder.prospectViewNameText.setText("");
		}if (item.getFirstName() != null && !item.getFirstName().isEmpty()){
			holder.prospectViewCustomerNameText.setVisibility(View.VISIBLE);
			holder.prospectViewCustomerNameText.setText(item.getFirstName()+ " "+ item.getLastName());
		} else {
			holder.prospectViewCustomerNameText.setText("");
			holder.prospectViewCustomerNameText.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}

	  class ProspectViewHolder {
		TextView prospectViewNameText;
		TextView prospectViewCustomerNameText;
		TextView prospectViewExpectedClosedDate;
		
		
	}

	
}
