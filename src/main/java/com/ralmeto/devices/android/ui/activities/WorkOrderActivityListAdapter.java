/*
 * List adapter that shows each work order activity as a row with a time range and its duration, a
 * date, the user name, and an icon marking the current activity. It uses the view holder pattern.
 * A newly inflated row looks up its child views once and stores them in its tag, and a recycled
 * row reads them back from the tag. Actual times are used when the actual start time is positive,
 * and planned times otherwise. inflater, context and getItem come from BaseListAdapter.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.List;

public class WorkOrderActivityListAdapter extends BaseListAdapter<ParcelableActivity>
{
    public WorkOrderActivityListAdapter(List<ParcelableActivity> woActivityList, Context context)
    {
        super(woActivityList, context);
    }
    
    public View getView(int position, View view, ViewGroup viewgroup)
    {
        ActivityViewHolder holder;
        View rowView;
        rowView = view;
        if(rowView == null)
        {
	        // The row is inflated with no parent, so it uses the layout's own root parameters.
	        rowView = inflater.inflate(R.layout.wo_activity_list_item, null);
	        holder = new ActivityViewHolder();
	        holder.activityTimeText = (TextView)rowView.findViewById(R.id.activity_time_text);
	        holder.activityTitleText = (TextView)rowView.findViewById(R.id.activity_title_text);
	        holder.activityUserText = (TextView)rowView.findViewById(R.id.activity_user_text);
	        holder.image = (ImageView)rowView.findViewById(R.id.activity_img);
	        // The layout's original image is saved before any change, so a recycled row can switch
	        // back to it after it has shown the stop icon.
	        holder.defaultImage = holder.image.getDrawable();
	        rowView.setTag(holder);
		}else
		{
        	holder = (ActivityViewHolder)rowView.getTag();
        }
        ParcelableActivity item = getItem(position);
        
        // Example: an actual start of 0 selects the planned branch. In both branches the duration
        // is end minus start, so a start of 1000 and an end of 4000 give 3000, in the same unit as
        // the times.
        if(item.getActualStartTime() > 0){
        String time = item.getActualTimeText(rowView.getContext());
        long duration = item.getActualEndTime() - item.getActualStartTime();
        String durationString = SimpleDateUtil.creationDurationString(duration, context, true, false);
        // The time text goes on the first line and the duration, in parentheses, on the second.
        holder.activityTimeText.setText(time+"\n("+durationString+")");
        holder.activityTitleText.setText(item.getActualDateText(context));
        holder.activityUserText.setText(item.getUserName());
        }
        else{
        String timeText = item.getTimeText(context);
        long time = item.getEndTime() - item.getStartTime();
        String timeLength = SimpleDateUtil.creationDurationString(time, context,
						true, false);
           
        	holder.activityTitleText.setText(item.getPlannedDateText(context));	
        	holder.activityTimeText.setText(timeText+"\n("+timeLength+")");
        	holder.activityUserText.setText(item.getUserName());
        }
       
       
        // Both branches set the image, so a recycled row never keeps another row's stop icon.
        if(item.isCurrentActivityFlag())
        {
             holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.stop));
        }
        else
        {
             holder.image.setImageDrawable(holder.defaultImage);
        }
        // The white background is set on every row, recycled ones included.
        rowView.setBackgroundColor(Color.WHITE);
        return rowView;
    }
    
    /**
     * The fields are filled once when a row is inflated and reused each time that row is recycled.
     */
    class ActivityViewHolder
    {
          TextView activityTimeText;
          TextView activityTitleText;
          TextView activityUserText;
          ImageView image;
          Drawable defaultImage;
    }
}
