/*
 * Turns each ParcelableActivity into a schedule row showing time and duration, user name, optional
 * planned date and a row number counting from 1. Recycled rows keep their view lookups in a holder
 * stored as the view tag. Every row gets its background and visibility set again, so state from
 * recycling does not show through.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;

import java.util.List;

public class WoScheduleListAdapter extends BaseListAdapter<ParcelableActivity> {
	public WoScheduleListAdapter(List<ParcelableActivity> listItems, Context context) {
		super(listItems, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActivityViewHolder holder;
		
		// A row is inflated only when there is no view to recycle; the tagged holder then spares
		// later calls the findViewById lookups.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.schedule_list_item,null);
			holder = new ActivityViewHolder();
			holder.activityTimeText = (TextView)convertView.findViewById(R.id.activity_time_text);
			holder.activityTitleText = (TextView)convertView.findViewById(R.id.activity_title_text);
			holder.activityLocText = (TextView)convertView.findViewById(R.id.activity_loc_text);
			
			holder.activityCountText = (TextView)convertView.findViewById(R.id.activity_count_text);
			convertView.setTag(holder);
		} else {
			holder = (ActivityViewHolder) convertView.getTag();
		}

		// Even positions (0, 2, ...) get the action item background and odd ones white; both cases
		// are set, since a recycled row keeps its old color.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}

		ParcelableActivity activity = getItem(position);
		
		// Create time and duration text
		StringBuilder builder = new StringBuilder();
		// A time of "9:00" with duration "1h" gives "9:00 (1h)"; a null duration leaves only the
		// time.
		builder.append(activity.getTimeText(context));
		String durationText = activity.getDurationText(convertView.getContext());
		if(durationText != null) {
			builder.append(" (");
			builder.append(durationText);
			builder.append(")");
		}
		holder.activityTimeText.setText(builder.toString());
		
		holder.activityTitleText.setText(activity.getUserName());
		
		
		String plannedDateText = activity.getPlannedDateText(convertView.getContext());
		// An empty or whitespace-only planned date hides the label with GONE; VISIBLE is set again
		// because a recycled row may still be hidden.
		if(plannedDateText != null && plannedDateText.trim().length() > 0) {
			holder.activityLocText.setText(plannedDateText);
			holder.activityLocText.setVisibility(View.VISIBLE);
		} else {
			holder.activityLocText.setVisibility(View.GONE);
		}
		// Position 0 shows "1"; the number follows the list position, not any field of the
		// activity.
		holder.activityCountText.setText(position+1 + "");
		
		return convertView;
	}

	/**
	 * Holds the four labels of one row so that recycled views skip the findViewById lookups.
	 */
	class ActivityViewHolder {
		TextView activityTimeText;
		TextView activityTitleText;
		TextView activityLocText;

		TextView activityCountText;
	}
}
