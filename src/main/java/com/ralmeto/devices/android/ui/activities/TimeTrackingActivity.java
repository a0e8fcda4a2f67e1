package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCurrentActivity;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.List;

/**
 * Time tracking for clients without the new time tracking: the activity running now, with a stop
 * button, and today's completed activities, each of which can be resumed or edited (rows built by
 * ActivityListViewUtil, which calls back resumeActivity). Start opens ActivityCurrentActivity.
 */
public class TimeTrackingActivity extends BaseActivity {

	private ParcelableActivity currentActivity;
	private List<ParcelableActivity> completedActivityList;

	@Override
	public void createUI() {
		layoutId = R.layout.time_tracking;
		setContentView(layoutId);
		title = getResources().getString(R.string.time_tracking_title);
		useNaturalOrientation = true;

		getCurrentActivity();
		getCompletedActivityList();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// An activity started, stopped or edited on another screen shows when coming back.
		getCurrentActivity();
		getCompletedActivityList();
	}

	private void getCurrentActivity() {
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_CURRENT_ACTIVITY);
		// No activity running is not an error.
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(false);
		task.setProcessError(false);
		task.execute(query);
	}

	private void getCompletedActivityList() {
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_COMPLETED_ACTIVITY_LIST);
		query.addAttribute("date", "" + System.currentTimeMillis());
		query.addAttribute("asFlag", true);
		new BaseAsyncTask(this).execute(query);
	}

	private void stopActivity(final long activityId) {
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_STOP_ACTIVITY);
		query.addAttribute("objId", activityId);
		new BaseAsyncTask(this).execute(query);
	}

	/**
	 * Called from the resume button of a completed activity's row.
	 */
	public void resumeActivity(ParcelableActivity activity) {
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_RESUME_ACTIVITY);
		query.addAttribute("objId", activity.getActivityId());
		new BaseAsyncTask(this).execute(query);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResults) {
		if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_CURRENT_ACTIVITY) {
			ParcelableCurrentActivity currentActivityHolder = (ParcelableCurrentActivity) ((ObjectQueryResultsDTO) queryResults)
					.getObj();
			currentActivity = currentActivityHolder != null ? currentActivityHolder.getCurrentActivity() : null;
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_COMPLETED_ACTIVITY_LIST) {
			completedActivityList = ((ListQueryResultsDTO) queryResults).getList();
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_STOP_ACTIVITY
				|| queryResults.getQueryType() == QueryTypeEnum.QUERY_RESUME_ACTIVITY) {
			getCurrentActivity();
			getCompletedActivityList();
		}
		updateFields();
	}

	private void updateFields() {
		TextView currentActivityView = (TextView) findViewById(R.id.time_tracking_current_activity);
		if (currentActivity != null) {
			currentActivityView.setText(getResources().getString(R.string.current_activity_title) + ": "
					+ currentActivity.getTitleText(this) + "\n" + currentActivity.getActualTimeText(this));
		} else {
			currentActivityView.setText(R.string.no_timetracking_activities);
		}

		LinearLayout completedView = (LinearLayout) findViewById(R.id.time_tracking_completed_list);
		completedView.removeAllViews();
		ActivityListViewUtil.createActivityListView(completedActivityList, completedView, this);

		createActionMenu();
	}

	@Override
	public void createActionMenu() {
		actionMenuItems = new ActionMenuItem[3];
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh),
				PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh,
				new View.OnClickListener() {
					public void onClick(View v) {
						getCurrentActivity();
						getCompletedActivityList();
					}
				});
		actionMenuItems[1] = new ActionMenuItem(getDrawableId("start", R.drawable.start),
				PrivateLabelConstantsBO.START.getName(), R.string.icon_text_start,
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(TimeTrackingActivity.this, ActivityCurrentActivity.class);
						if (currentActivity != null) {
							intent.putExtra("currentActivity", currentActivity);
						}
						startActivity(intent);
					}
				});
		if (currentActivity != null) {
			actionMenuItems[2] = new ActionMenuItem(getDrawableId("stop", R.drawable.stop),
					PrivateLabelConstantsBO.STOP.getName(), R.string.icon_text_stop,
					new View.OnClickListener() {
						public void onClick(View v) {
							stopActivity(currentActivity.getActivityId());
						}
					});
		}
		super.createActionMenu();
	}

}
