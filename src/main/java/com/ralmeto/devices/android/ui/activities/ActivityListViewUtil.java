/*
 * Builds a vertical list of activity rows inside a given container. For each ParcelableActivity it
 * inflates a list item and fills in the actual-time text, the elapsed actual duration and the
 * title. It wires the resume icon to the hosting TimeTrackingActivity and the edit icon to
 * ActivityEditActivity, and appends a separator layout after each row. When the list is null or
 * empty, a single blank fixed-height TextView is added instead.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.content.Intent;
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

public class ActivityListViewUtil {
	
	private static final String LOG_TAG = ActivityListViewUtil.class.getName();
	private static final LogService Log = AndroidLogFactory.getLogService();

    /**
     * Rows are appended to vg without clearing it first, so calling this twice on the same
     * container shows every row twice. The context must be a TimeTrackingActivity for resume
     * clicks to work, because it is cast only when the icon is tapped.
     */
    public static void createActivityListView(final List<ParcelableActivity> aList, final ViewGroup vg, final Context context) {

    	Log.debug(LOG_TAG, "starting activity list view");
		
		LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (aList != null && aList.size() > 0) {
            View view;
            TextView timeView;
            TextView titleView;
            ImageView resumeImg;
            ImageView editImg;
            for (final ParcelableActivity activity: aList) {
                view = mInflater.inflate(R.layout.activity_list_item, vg, false);
                timeView = (TextView) view.findViewById(R.id.activity_time_text);
                titleView = (TextView) view.findViewById(R.id.activity_title_text);
                resumeImg = (ImageView) view.findViewById(R.id.activity_img);
                editImg = (ImageView) view.findViewById(R.id.activity_edit_img);
                
                // The bracketed duration is actual end minus actual start. For example, a start of
                // 1,000,000 ms and an end of 4,600,000 ms hands 3,600,000 ms to the formatter.
                timeView.setText(activity.getActualTimeText(context) + "\n(" + SimpleDateUtil.creationDurationString(activity.getActualEndTime() - activity.getActualStartTime(), context, true, false) + ")");
                titleView.setText(activity.getTitleText(context));
                
                resumeImg.setImageDrawable(context.getResources().getDrawable(R.drawable.resume));
                
                // The final loop variable is captured, so each row's listeners act on that row's
                // own activity.
                resumeImg.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                		((TimeTrackingActivity)context).resumeActivity(activity);
                    }
                });
                
                editImg.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                    	Intent addActivity = new Intent(context, ActivityEditActivity.class);
                    	addActivity.putExtra("activity", activity);
                        context.startActivity(addActivity);
                    }
                });
                
              
                vg.addView(view);
                // This inflate call attaches directly to vg, placing a separator after every row,
                // including the last one.
                mInflater.inflate(R.layout.line, vg);
            }

		}
		else {
			// The placeholder has no text. It only reserves 60 pixels of height so the container
			// is not collapsed.
			TextView emptyView = new TextView(context);
			emptyView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 60));
			emptyView.setPadding(7, 7, 7, 7);
			vg.addView(emptyView);
        }
		
		Log.debug(LOG_TAG, "end activity list view");
	}
	
	
	
}
