/*
 * Renders tracked activities as list rows whose icon, time and duration reflect how far each
 * activity has actually been tracked. getView reuses recycled rows through a holder in the view
 * tag, then fills the title, an optional location line and one of three tracking states from the
 * activity at that position.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.List;

/**
 * List adapter used for rendering a list of activities for
 * the Timetracking tabs
 * 
 */
public class TimetrackingListAdapter extends BaseListAdapter<ParcelableActivity>
{
	 /**
	  * Holds the row's four text views and status image, looked up once when the row is inflated.
	  */
	 class ActivityViewHolder
	    {
	        TextView    activityTimeText;
	        TextView    activityDurationText;
	        TextView    activityTitleText;
	        TextView    activityLocText;
	        ImageView   activityActionView;
	    }
	   
	   public TimetrackingListAdapter(final List<ParcelableActivity> listItems, final Context context)
	    {
	        super(listItems, context);
	   
	    }

	    @Override
	    public View getView(final int position, View convertView, final ViewGroup parent)
	    {
	        ActivityViewHolder holder;

	        // Without a recycled row the layout is inflated and its views are cached in a new
	        // holder set as the tag; a recycled row returns its cached holder.
	        if (convertView == null)
	        {
	            convertView = inflater.inflate(R.layout.tt_list_item, null);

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
	        // A null or whitespace-only address hides the location line with GONE, so the row
	        // collapses instead of showing an empty line; when an address exists, VISIBLE is set
	        // again on recycled rows.
	        if (locationText != null && locationText.trim().length() > 0)
	        {
	        holder.activityLocText.setText(locationText);
	        holder.activityLocText.setVisibility(View.VISIBLE);
	        }
	        else
	        {
	        	 holder.activityLocText.setVisibility(View.GONE);
	        }
	        // An actual start and an actual end both above zero mark a completed activity; the
	        // texts filled in match the started-only branch below, and only the icon differs.
	        if (activity.getActualStartTime()>0 && activity.getActualEndTime()>0)
	        {
	        	 holder.activityActionView.setImageDrawable(convertView.getResources().getDrawable(R.drawable.activity_completed));
	        	 
	        	 String durationString = SimpleDateUtil.creationDurationString(activity.getActualDurationRounded(), context, true,false);
	        		 
	        	 String startActual = activity.getActualTimeText(context);
	        	
	        	 
	        	 holder.activityTimeText.setText(startActual+"");
	        	 holder.activityDurationText.setText(durationString);
	        }
	        else if (activity.getActualStartTime()>0)
	        {
	        	 // Reached when only the actual start is above zero, an activity still being
	        	 // tracked, which gets the nav_timetracking icon.
	        	 holder.activityActionView.setImageDrawable(convertView.getResources().getDrawable(R.drawable.nav_timetracking));
	        	    
	        	 String startActual = activity.getActualTimeText(context);
	        	 String durationString = SimpleDateUtil.creationDurationString(activity.getActualDurationRounded(), context, true,false);
	        	
	        	 
	        	 holder.activityTimeText.setText(startActual+"");
	        	 holder.activityDurationText.setText(durationString);
	        }
	        		    	
	        else
	        {
	        	 // With no actual start, the icon and both texts are cleared so a recycled row
	        	 // shows nothing left over from another activity.
	        	 holder.activityActionView.setImageDrawable(null);
	        	 holder.activityTimeText.setText("");
	        	 holder.activityDurationText.setText("");
	        }
	        return convertView;
	    }
}
