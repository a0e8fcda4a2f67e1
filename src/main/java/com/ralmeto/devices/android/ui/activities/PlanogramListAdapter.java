/*
 * Turns planograms into list rows that show each planogram's name, reusing recycled rows through a
 * holder kept on the row's tag and shading alternate rows.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePlanogram;

import java.util.List;

public class PlanogramListAdapter extends
		BaseListAdapter<ParcelablePlanogram> {

	public PlanogramListAdapter(List<ParcelablePlanogram> listItems,
			Context context) {
		super(listItems, context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FilledFormViewHolder holder;
		// A new row is inflated only when no recycled view is passed in; its TextView is cached in
		// the holder so reused rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.planogram_list_item, null);

			holder = new FilledFormViewHolder();

			holder.planogramName = (TextView) convertView.findViewById(R.id.planogram_name);

			convertView.setTag(holder);
		} else {
			holder = (FilledFormViewHolder) convertView.getTag();
		}

		// Set the background color of the row depending on whether the
		// row is "odd" or "even".
		if (position % 2 == 0) {
			// Even positions get action_item_background and odd ones white; for example position 3
			// gives 3 % 2 = 1, so that row is white.
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.action_item_background));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.white));
		}

		// Get the planogram to display in the row.
		ParcelablePlanogram item = getItem(position);

		holder.planogramName.setText(item.getName());

		return convertView;
	}

	/**
	 * Holds the name view of one row and is stored as that row's tag.
	 */
	class FilledFormViewHolder {
		TextView planogramName;
	}
}
