package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.widget.CalendarView;

/**
 * The calendar day of the timesheet. A "date" extra in epoch milliseconds opens that day; without
 * it today is shown. Its list button goes to the timesheet list of the day shown.
 */
public class CalendarTimesheetActivity extends CalendarActivity implements ViewSwitcher.ViewFactory {

	private static final int VIEW_ID = 1;

	public void createUI() {
		super.createUI();
		setContentView(R.layout.day_activity);

		mSelectedDay = new Time();
		final Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("date")) {
			mSelectedDay.set(extras.getLong("date"));
		} else {
			mSelectedDay.set(System.currentTimeMillis());
		}

		// mSelectedDay must be set before setFactory, because makeView reads it.
		mViewSwitcher = (ViewSwitcher) findViewById(R.id.switcher);
		mViewSwitcher.setFactory(this);
		mViewSwitcher.getCurrentView().requestFocus();

		title = getResources().getString(R.string.menu_mw_timesheet) + ": "
				+ DateUtils.formatDateTime(this, mSelectedDay.toMillis(false),
						DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY
								| DateUtils.FORMAT_ABBREV_MONTH);

		createActionMenu();

		// The progress bar waits for the time off, which this screen does not load, so it is not shown.
		findViewById(R.id.progress_circular).setVisibility(View.GONE);
		useNaturalOrientation = true;
	}

	public void createActionMenu() {
		actionMenuItems = new ActionMenuItem[10];
		actionMenuItems[0] = previousItem();

		actionMenuItems[1] = nextItem();

		actionMenuItems[2] = new ActionMenuItem(getDrawableId("list",
				R.drawable.list), PrivateLabelConstantsBO.LIST.getName(),
				R.string.menu_mw_timesheet, new View.OnClickListener() {
					public void onClick(View view) {
						final Intent forLaunchActivity = new Intent(
								CalendarTimesheetActivity.this,
								TimesheetListActivity.class);
						forLaunchActivity.putExtra("date",
								mSelectedDay.toMillis(false));
						startActivity(forLaunchActivity);
					}
				});

		super.createActionMenu();
	}

	/**
	 * Asks for the timesheets of the day the view shows, as TimesheetListActivity does.
	 */
	@Override
	public void getEvents(CalendarView view) {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_TIMESHEET_LIST);
		queryRequestDTO.addAttribute("date", view.getFirstDay().toMillis(true) + "");
		new BaseAsyncTask(this).execute(queryRequestDTO);
	}

	public View makeView() {
		CalendarView view = new CalendarView(this, null);
		view.setId(VIEW_ID);
		view.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		view.setSelectedDay(mSelectedDay);

		return view;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Keeps the day the user navigated to.
		mSelectedDay = ((CalendarView) mViewSwitcher.getCurrentView()).getSelectedDay();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		CalendarView currentView = (CalendarView) mViewSwitcher.getCurrentView();
		if (currentView != null) {
			unbindDrawables(currentView);
			currentView.cleanup();
		}
		mViewSwitcher.removeAllViews();
		unbindDrawables(mViewSwitcher);
		unbindDrawables(this.findViewById(R.id.calendar_activity_root));
	}

}
