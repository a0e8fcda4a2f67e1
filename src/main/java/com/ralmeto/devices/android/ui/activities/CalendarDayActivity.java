package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.widget.CalendarView;

/**
 * The calendar page of one day. A "date" extra in epoch milliseconds opens that day; without it
 * today is shown.
 */
public class CalendarDayActivity extends CalendarActivity implements ViewSwitcher.ViewFactory {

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

		title = DateUtils.formatDateTime(this, mSelectedDay.toMillis(false),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY
						| DateUtils.FORMAT_ABBREV_MONTH);

		createActionMenu();

		mProgressBar = (ProgressBar) findViewById(R.id.progress_circular);
		useNaturalOrientation = true;
		getNonAvailability();
	}

	public void createActionMenu() {
		actionMenuItems = new ActionMenuItem[10];
		actionMenuItems[0] = new ActionMenuItem(
				getDrawableId("refresh", R.drawable.refresh),
				PrivateLabelConstantsBO.REFRESH.getName(),
				R.string.icon_text_refresh, new View.OnClickListener() {
					public void onClick(View view) {
						CalendarView view2 = ((CalendarView) mViewSwitcher
								.getCurrentView());
						view2.go();
						mSelectedDay = view2.getSelectedDay();
					}
				});

		actionMenuItems[1] = previousItem();

		actionMenuItems[2] = nextItem();

		actionMenuItems[3] = new ActionMenuItem(getDrawableId("list",
				R.drawable.list), PrivateLabelConstantsBO.LIST.getName(),
				R.string.icon_text_schedule_list, new View.OnClickListener() {
					public void onClick(View view) {
						final Intent forLaunchActivity = new Intent(
								CalendarDayActivity.this,
								ScheduleListActivity.class);
						forLaunchActivity.putExtra("date",
								mSelectedDay.toMillis(false));
						startActivity(forLaunchActivity);
					}
				});

		actionMenuItems[4] = new ActionMenuItem(getDrawableId("calendar",
				R.drawable.calendar), PrivateLabelConstantsBO.CALENDAR.getName(),
				R.string.icon_text_calendar_weekly, new View.OnClickListener() {
					public void onClick(View view) {
						final Intent forLaunchActivity = new Intent(
								CalendarDayActivity.this,
								CalendarWeekActivity.class);
						forLaunchActivity.putExtra("date",
								mSelectedDay.toMillis(false));
						startActivity(forLaunchActivity);
					}
				});

		actionMenuItems[5] = new ActionMenuItem(getDrawableId("add",
				R.drawable.nav_timeoff_over), PrivateLabelConstantsBO.NAV_TIMEOFF.getName(),
				R.string.icon_text_non_availability, new View.OnClickListener() {
					public void onClick(View view) {
						startActivity(new Intent(CalendarDayActivity.this,
								NonAvailabilityListActivity.class));
					}
				});

		super.createActionMenu();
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
