/*
 * Builds each row of the schedule list from a ParcelableActivity: the time with an optional
 * duration, a short title, an optional location and a one-based row number. Rows are recycled
 * through a view holder kept in the view tag, so every field is set on each call to avoid showing
 * a previous item's values.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;

import java.util.List;

public class ScheduleListAdapter extends BaseListAdapter<ParcelableActivity> {
  
  public ScheduleListAdapter(List<ParcelableActivity> list, Context ctx) {
    super(list, ctx);
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ActivityViewHolder viewHolder = null;
    // A new row is inflated and its four text views are cached once; a recycled row reuses the
    // holder from its tag.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.schedule_list_item, null);
      viewHolder = new ActivityViewHolder();
      viewHolder.activityTimeText = (TextView) convertView.findViewById(R.id.activity_time_text);
      viewHolder.activityTitleText = (TextView) convertView.findViewById(R.id.activity_title_text);
      viewHolder.activityLocText = (TextView) convertView.findViewById(R.id.activity_loc_text);
      viewHolder.activityCountText = (TextView) convertView.findViewById(R.id.activity_count_text);
      convertView.setTag(viewHolder);
    } else { 
      viewHolder = (ActivityViewHolder) convertView.getTag();
    }
    
    // Even positions (0, 2, ...) get the action item colour and odd ones get white, giving
    // alternating bands.
    if(position % 2 == 0) {
      convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
    }
    else {
      convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
    }
    
    ParcelableActivity activity = getItem(position);
    StringBuilder displayString = new StringBuilder();

    displayString.append(activity.getTimeText(context));
    
    String durationText = activity.getDurationText(convertView.getContext());
    // The duration goes in brackets after the time, so time T and duration D read "T (D)"; a null
    // duration leaves just T.
    if (durationText != null) {
      displayString.append(" (");
      displayString.append(durationText);
      displayString.append(")");
    }
    
    viewHolder.activityTimeText.setText(displayString.toString());

    String theText = activity.getShortTitleText(convertView.getContext());
    viewHolder.activityTitleText.setText(theText);
    
    theText = activity.getCalendarLocText(convertView.getContext());
    // The location is hidden when it is null or blank after trimming; both branches set
    // visibility, so a recycled row never keeps a stale one.
    if(theText != null && theText.trim().length() > 0) {
      viewHolder.activityLocText.setText(theText);
      viewHolder.activityLocText.setVisibility(View.VISIBLE);
    } else {
      viewHolder.activityLocText.setVisibility(View.GONE);
    }
    
    // Row numbers are one-based: position 0 shows 1.
    String countText = (position + 1) + "";
    viewHolder.activityCountText.setText(countText);

    return convertView;
  }

  class ActivityViewHolder {
    TextView activityTimeText;
    TextView activityTitleText;
    TextView activityLocText;
    TextView activityCountText;
  }

}
