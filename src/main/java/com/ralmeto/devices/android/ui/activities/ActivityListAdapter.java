/*
 * Renders each activity as a list row showing its actual time text, a bracketed duration, its
 * title and a fixed icon. Row views are reused through a holder stored in the view tag.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.List;

public class ActivityListAdapter extends BaseListAdapter<ParcelableActivity>
{
	class ActivityViewHolder
	{
		TextView	activityTimeText;
		TextView	activityTitleText;
		ImageView	image;
	}

	public ActivityListAdapter(List<ParcelableActivity> list, Context context)
	{
		super(list, context);
	}

	/**
	 * The getView method is invoked on each call for rendering the UI for each
	 * item in the list.
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ActivityViewHolder holder;
		
		// A new row is inflated and its child views are looked up once. A recycled row gets them
		// from its tag, so the tag must hold an ActivityViewHolder.
		if (convertView == null) 
		{
			convertView = inflater.inflate(R.layout.activity_list_item, null);
			
			// Creates a ViewHolder and stores references to the child views
			holder = new ActivityViewHolder();
	        holder.activityTimeText = (TextView) convertView.findViewById(R.id.activity_time_text);
	        holder.activityTitleText = (TextView) convertView.findViewById(R.id.activity_title_text);
	        holder.image = (ImageView) convertView.findViewById(R.id.activity_img);
	        
			convertView.setTag(holder);
		}
		else
		{
			holder = (ActivityViewHolder) convertView.getTag();
		}
		
		ParcelableActivity activity = this.getItem(position);
		String textActivityTime = activity.getActualTimeText(convertView.getContext());
		// The duration is the actual end minus the actual start in milliseconds. For example,
		// 09:00 to 10:30 gives 5,400,000 ms.
		String duration = SimpleDateUtil.creationDurationString(activity.getActualEndTime() - activity.getActualStartTime(), context, true, false);
		
		holder.activityTimeText.setText(textActivityTime + "\n" + '(' + duration + ')');

		holder.activityTitleText.setText(activity.getTitleText(convertView.getContext()));

		holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.resume));

		// The background, icon and texts are set for every row, so a recycled view keeps nothing
		// from its earlier item.
		convertView.setBackgroundColor(Color.WHITE);
		return (convertView);
	}
}
