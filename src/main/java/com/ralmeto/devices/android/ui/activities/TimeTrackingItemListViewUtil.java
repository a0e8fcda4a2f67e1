/*
 * Builds the rows of a time tracking list inside a given ViewGroup. The list method walks the
 * entries and passes each one to the single-row method with its zero-based position. When the list
 * is null or empty, it adds a blank placeholder instead. Each row is inflated from an item layout
 * and filled with the start date, a "start - end" time range and the duration text. It also gets a
 * stop icon, shown only while an entry has started but not ended, and the caller's click listener.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.List;

public class TimeTrackingItemListViewUtil {

	private static final String LOG_TAG = TimeTrackingItemListViewUtil.class.getCanonicalName();
	private static final LogService Log = AndroidLogFactory.getLogService();
	
	/**
	 * Adds a view for each time tracking item to the layout, or an empty placeholder view
	 * when there are no items.
	 * @param timeTrackingItemList
	 * @param layout
	 *            The layout to add the list view to
	 * @param context
	 * @param timeTrackingItemListener
	 *            The click listener set on each item view
	 */
	public static void createTimeTrackingItemListView(final List<ParcelableActivity> timeTrackingItemList,
			final ViewGroup layout, final Context context, final View.OnClickListener timeTrackingItemListener) {

		Log.debug(LOG_TAG, "starting sales order list view");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Zero-based position passed to each row as its index, so the first row shows "0".
		int i = 0;
		// create a view for each item
		if (timeTrackingItemList != null && timeTrackingItemList.size() > 0) {
			for (ParcelableActivity orderItem : timeTrackingItemList) {
				createTimeTrackingItemView(orderItem, layout,context,timeTrackingItemListener, false, i);
				i++;
			}

		} else {
			// A null or empty list gets a text view with no text, 60 pixels high and full width,
			// so the layout still shows a row-sized area.
			TextView emptyView = new TextView(context);
			emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 60));
			emptyView.setPadding(7, 7, 7, 7);
			layout.addView(emptyView);

		}
		Log.debug(LOG_TAG, "end item list view");
	}
	

	public static void createTimeTrackingItemView(final ParcelableActivity timeTracking, final ViewGroup layout,final Context context, final View.OnClickListener timeTrackingItemListener, boolean dialogInflate, int index) {

		Log.debug(LOG_TAG, "starting sales order list view");
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Passing the parent with attachToRoot false lets the row take the parent's layout params,
		// while the row itself is only added at the end of this method.
		View timeTrackingItemView = inflater.inflate(R.layout.time_tracking_item_list_item, layout, false);

		TextView index_text = (TextView) timeTrackingItemView.findViewById(R.id.time_tracking_item_index);
		TextView tt_date = (TextView) timeTrackingItemView.findViewById(R.id.time_tracking_item_date);
		TextView tt_time = (TextView) timeTrackingItemView.findViewById(R.id.time_tracking_item_time);
		TextView hours = (TextView) timeTrackingItemView.findViewById(R.id.time_tracking_item_duration);
		ImageView stopImage = (ImageView) timeTrackingItemView.findViewById(R.id.time_tracking_stop_image);
		
        index_text.setText(""+index);
		// A start or end time of zero or less counts as unset, so the date field keeps whatever
		// text the layout gives it.
		if(timeTracking.getActualStartTime() > 0){
		  tt_date.setText(SimpleDateUtil.formatShortDate(context,timeTracking.getActualStartTime()));
		}
		
		// With only a start time the text is "<start> - ", with neither time it is " - ", and with
		// both it is "<start> - <end>".
		StringBuilder sb = new StringBuilder();
		if(timeTracking.getActualStartTime() > 0){
			sb.append(SimpleDateUtil.formatTime(context,timeTracking.getActualStartTime()));
		}
		sb.append(" - ");
		if(timeTracking.getActualEndTime() > 0){
			sb.append(SimpleDateUtil.formatTime(context,timeTracking.getActualEndTime()));
		}		
		
		//notify user if activity has not been stopped 
		if(timeTracking.getActualStartTime() > 0 && timeTracking.getActualEndTime() <= 0){
			
			stopImage.setVisibility(View.VISIBLE);
			stopImage.setImageDrawable(context.getResources().getDrawable(R.drawable.stop));
			
		}
		else{
			// INVISIBLE rather than GONE keeps the icon's space reserved, so rows with and without
			// the icon keep the same shape.
			stopImage.setVisibility(View.INVISIBLE);
		}
		tt_time.setText(sb.toString());
		hours.setText(timeTracking.getActualDurationText(context));

		
		// One listener is shared by all rows; it receives the clicked row view.
		timeTrackingItemView.setOnClickListener(timeTrackingItemListener);
		layout.addView(timeTrackingItemView);

	}



}
