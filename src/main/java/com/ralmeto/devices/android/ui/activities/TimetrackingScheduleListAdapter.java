/*
 * Renders scheduled activities as list rows, choosing among three cases: an activity of type 3
 * with no start time, a planned activity, and any other activity. getView reuses recycled rows
 * through a holder in the view tag. Because the first case hides the time and duration views, the
 * other two cases set them VISIBLE again so a reused row never stays hidden.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;

import java.util.List;

/**
 * List adapter used for rendering a list of activities for
 * the Timetracking tabs
 * 
 */
public class TimetrackingScheduleListAdapter extends BaseListAdapter<ParcelableActivity>
{
	 /**
	  * Caches the row's four text views and status image, found once on inflation.
	  */
	 class ActivityViewHolder
	    {
	        TextView    activityTimeText;
	        TextView    activityDurationText;
	        TextView    activityTitleText;
	        TextView    activityLocText;
	        ImageView   activityActionView;
	    }
	   
	   public TimetrackingScheduleListAdapter(final List<ParcelableActivity> listItems, final Context context)
	    {
	        super(listItems, context);
	   
	    }

	    @Override
	    public View getView(final int position, View convertView, final ViewGroup parent)
	    {
	        ActivityViewHolder holder;

	        // A null convertView triggers inflating tt_schedule_list_item and storing a new holder
	        // in its tag; otherwise the cached holder is reused.
	        if (convertView == null)
	        {
	            convertView = inflater.inflate(R.layout.tt_schedule_list_item, null);

	            holder = new ActivityViewHolder();
	            holder.activityTimeText = (TextView) convertView.findViewById(R.id.activity_time_text);
	            holder.activityDurationText = (TextView) convertView.findViewById(R.id.activity_duration_text);
	            holder.activityTitleText = (TextView) convertView.findViewById(R.id.activity_title_text);
	            holder.activityLocText = (TextView) convertView.findViewById(R.id.activity_loc_text);
	            holder.activityActionView = (ImageView) convertView.findViewById(R.id.tt_action_img);

	            convertView.setTag(holder);
	        }
	        else
	        {
	            holder = (ActivityViewHolder) convertView.getTag();
	        }

	        final ParcelableActivity activity = getItem(position);
	        
	        holder.activityTitleText.setText(activity.getShortTitleText(convertView.getContext()));
	        String locationText = activity.getAddressText(convertView.getContext());
	        // A blank or null address collapses the location line with GONE; a non-blank one
	        // restores VISIBLE on recycled rows.
	        if (locationText != null && locationText.trim().length() > 0)
	        {
	        holder.activityLocText.setText(locationText);
	        holder.activityLocText.setVisibility(View.VISIBLE);
	        }
	        else
	        {
	        	 holder.activityLocText.setVisibility(View.GONE);
	        }
	        // Unscheduled activity of type 3 is shown by its custom type name only
	        if (activity.getStartTime()==0 && activity.getActivityTypeId() == 3)
	        {
	        	// The title set above is replaced by the custom activity type name, so this branch
	        	// must stay after the general title assignment.
	        	holder.activityTitleText.setText(activity.getCustomActivityTypeName());
	        	holder.activityActionView.setImageDrawable(convertView.getResources().getDrawable(R.drawable.tab_custom_active));
	        	// Time and duration are hidden here rather than blanked, and the later branches
	        	// depend on resetting their visibility.
	        	holder.activityTimeText.setVisibility(View.GONE);
	        	holder.activityDurationText.setVisibility(View.GONE);
	        }
	        else if (activity.isPlanned())
	        {
	        	 // A planned activity shows its scheduled time and duration text with the schedule
	        	 // icon, not actual tracked times.
	        	 holder.activityActionView.setImageDrawable(convertView.getResources().getDrawable(R.drawable.schedule));
	        	    
	        	 String timeString = activity.getTimeText(context);
	        	 String durationString = activity.getDurationText(context);
	        	
	        	 
	        	 // Appending "" turns a null time text into the string "null" rather than passing
	        	 // null to setText.
	        	 holder.activityTimeText.setText(timeString+"");
	        	 holder.activityDurationText.setText(durationString);
	        	 
	        	 holder.activityTimeText.setVisibility(View.VISIBLE);
		        	holder.activityDurationText.setVisibility(View.VISIBLE);
	        }
	        else
	        {
	        	 // A recycled row may still carry the icon and texts of another activity.
	        	 holder.activityActionView.setImageDrawable(null);
	        	 holder.activityTimeText.setText("");
	        	 holder.activityDurationText.setText("");
	        	 holder.activityTimeText.setVisibility(View.VISIBLE);
	        	 holder.activityDurationText.setVisibility(View.VISIBLE);
	        }
	        		    	
	        return convertView;
	    }
}
