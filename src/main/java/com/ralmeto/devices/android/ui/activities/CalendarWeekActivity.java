/*
 * Shows one week of the calendar around a selected day, taken from the launching intent's "date"
 * extra (epoch millis) or the current time. The ViewSwitcher builds WeekView pages through
 * makeView, and the screen title is the date range of that week. Footer action items refresh,
 * search by date, page through weeks, and open the list, daily and non-availability screens,
 * passing the day on in the same "date" extra. mSelectedDay is the shared state: it seeds each new
 * view and is read back from the current view after a refresh, a date search, onPause and a
 * successful time-off result.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.widget.CalendarView;
import com.ralmeto.devices.android.widget.WeekView;

import java.util.Calendar;
import java.util.Date;

public class CalendarWeekActivity extends CalendarActivity implements ViewSwitcher.ViewFactory {

	private static final String LOG_TAG = CalendarWeekActivity.class
			.getCanonicalName();
	private static final int ADD_TIME_OFF_INTENT = 24;

	/**
	 * Set to true once a date search from the dialog runs, and never reset in this class; callers
	 * read it through isAutomatedSchedule().
	 */
	private boolean automatedSchedule = false;
	public boolean isAutomatedSchedule() {
		return automatedSchedule;
	}

	private static final int SEARCH_ACTIVITY_DIALOG_ID = 22;

	public void createUI() {
		super.createUI();
		setContentView(R.layout.day_activity);

		// mSelectedDay has to be set before setFactory below, because makeView copies it into
		// every WeekView the switcher creates.
		mSelectedDay = new Time();
		final Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("date")) {
			mSelectedDay.set(extras.getLong("date"));
		} else {
			mSelectedDay.set(System.currentTimeMillis());
		}
		

		mViewSwitcher = (ViewSwitcher) findViewById(R.id.switcher);
		// Registering the factory makes the switcher call makeView for its children, so
		// getCurrentView() returns a WeekView from here on.
		mViewSwitcher.setFactory(this);
		mViewSwitcher.getCurrentView().requestFocus();

		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(mSelectedDay.toMillis(false)));
		// Moves the selected date back to the locale's first day of the week, giving the start of
		// the title range.
		calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
		final Date startDate = calendar.getTime();
		// Adds six to the start day's number to get the end of the week; with Sunday first, day 1
		// becomes day 7, the Saturday of the same week.
		calendar.set(Calendar.DAY_OF_WEEK, calendar.get(Calendar.DAY_OF_WEEK) + 6);
		final Date endDate = calendar.getTime();
		title = CalendarView
				.formatDateRange(this, startDate.getTime(),
						endDate.getTime(),
						DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_MONTH);

		createActionMenu();

		mProgressBar = (ProgressBar) findViewById(R.id.progress_circular);
		useNaturalOrientation = true;
		getNonAvailability(); 
	}

	public void createActionMenu() {
		// Ten slots are allocated, but only slots 0 to 6 are filled here before the superclass
		// method is called.
		actionMenuItems = new ActionMenuItem[10];
		actionMenuItems[0] = new ActionMenuItem(
				getDrawableId("refresh", R.drawable.refresh),
				PrivateLabelConstantsBO.REFRESH.getName(),
				R.string.icon_text_refresh, new View.OnClickListener() {
					public void onClick(View view) {
						CalendarView view2 = ((CalendarView) mViewSwitcher
								.getCurrentView());
						// go() reloads the current view, and reading its selected day back keeps
						// mSelectedDay in step for later intents.
						view2.go();
						mSelectedDay = view2.getSelectedDay();
					}
				});

		actionMenuItems[1] = new ActionMenuItem(
				getDrawableId("search", R.drawable.search),
				PrivateLabelConstantsBO.SEARCH.getName(),
				R.string.icon_text_search, new View.OnClickListener() {
					public void onClick(View view) {
						showDialog(SEARCH_ACTIVITY_DIALOG_ID);
					}
				});

		actionMenuItems[2] = previousItem();

		actionMenuItems[3] = nextItem();

		actionMenuItems[4] = new ActionMenuItem(getDrawableId("list",
				R.drawable.list), PrivateLabelConstantsBO.LIST.getName(),
				R.string.icon_text_schedule_list, new View.OnClickListener() {
					public void onClick(View view) {
						final Intent forLaunchActivity = new Intent(
								CalendarWeekActivity.this,
								ScheduleListActivity.class);
						// When no day is selected, the list screen is started with no "date" extra
						// at all.
						if (mSelectedDay != null) {
							forLaunchActivity.putExtra("date",
									mSelectedDay.toMillis(false));
						}
						startActivity(forLaunchActivity);
					}
				});

		actionMenuItems[5] = new ActionMenuItem(getDrawableId("calendar",
				R.drawable.calendar), PrivateLabelConstantsBO.CALENDAR.getName(),
				R.string.icon_text_daily, new View.OnClickListener() {
					public void onClick(View view) {
						final Intent forLaunchActivity = new Intent(
								CalendarWeekActivity.this,
								CalendarDayActivity.class);
						if (mSelectedDay != null) {
							forLaunchActivity.putExtra("date",
									mSelectedDay.toMillis(false));
						}
						startActivity(forLaunchActivity);
					}
				});

		actionMenuItems[6] = new ActionMenuItem(getDrawableId("add",
				R.drawable.nav_timeoff_over), PrivateLabelConstantsBO.NAV_TIMEOFF.getName(),
				R.string.icon_text_non_availability, new View.OnClickListener() {
					public void onClick(View view) {
						Intent forLaunchActivity = new Intent(
								CalendarWeekActivity.this,
								NonAvailabilityListActivity.class);
						startActivity(forLaunchActivity);
					}
				});


		// Called last, once slots 0 to 6 hold this screen's items.
		super.createActionMenu();
	}

	private static final int VIEW_ID = 1;

	/**
	 * ViewSwitcher factory callback; each view it builds gets id VIEW_ID, fills its parent, and
	 * starts on the current mSelectedDay.
	 */
	public View makeView() {
		WeekView view = new WeekView(this);
		view.setId(VIEW_ID);
		view.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		view.setSelectedDay(mSelectedDay);

		return view;
	}



	@Override
	protected void onPause() {
		// remember the selected day
		super.onPause();
		
		// Stores the day shown now, so menu intents and newly made views carry it after the
		// activity resumes.
		mSelectedDay = ((CalendarView) mViewSwitcher.getCurrentView()).getSelectedDay();

	}

	/**
	 * Android's showDialog calls this once per id and reuses the returned dialog, so the listeners
	 * below are attached only when the dialog is first built.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {

		case SEARCH_ACTIVITY_DIALOG_ID:
			final Dialog dlg = new Dialog(this, R.style.searchDlgTheme);
			dialog = dlg;
			// Final alias so the anonymous button listeners can dismiss this dialog.
			final Dialog dialogWithLocalScope = dlg;
			dialog.setContentView(R.layout.activity_search_dialog);

			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);
			int width = displayMetrics.widthPixels;
			int height = displayMetrics.heightPixels;
			WindowManager.LayoutParams layoutParams = getWindow()
					.getAttributes();
			layoutParams.height = height * 0;
			layoutParams.width = width * 0;

			final DatePicker datePicker = (DatePicker) dialog
					.findViewById(R.id.activity_search_date);
			Button cancelButton = (Button) dialog
					.findViewById(R.id.activity_search_cancel);
			Button searchButton = (Button) dialog
					.findViewById(R.id.activity_search_search);

			searchButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// DatePicker and Calendar both count months from zero, so the picker's month
					// is passed straight in; hour and minute are then set to zero.
					final Calendar calendar1 = Calendar.getInstance();
					calendar1.set(datePicker.getYear(),
							datePicker.getMonth(),
							datePicker.getDayOfMonth());
					calendar1.set(Calendar.HOUR_OF_DAY, 0);
					calendar1.set(Calendar.MINUTE, 0);
					automatedSchedule = true;
					dialogWithLocalScope.dismiss();
					final CalendarView view = ((CalendarView) mViewSwitcher
							.getCurrentView());
					// Converts the picked date to a Time, makes it the current view's selected
					// day, and go() reloads the view for it.
					final Time time = new Time();
					time.set(calendar1.getTimeInMillis());
					view.setSelectedDay(time);
					view.go();
				}

			});

			cancelButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					dialogWithLocalScope.dismiss();
				}

			});

			break;

		default:
			// Any other dialog id is left to the superclass.
			dialog = super.onCreateDialog(id);
			break;
		}

		return (dialog);
	}



	@Override
	public void onDestroy() {
		super.onDestroy();

		// Releases the current view's drawables and runs its cleanup before the switcher's
		// children are removed.
		CalendarView currentView = (CalendarView) mViewSwitcher.getCurrentView();
		if (currentView != null) {
			unbindDrawables(currentView);
			currentView.cleanup();
		}

		if (mViewSwitcher != null) {
			mViewSwitcher.removeAllViews();
		}
		unbindDrawables(mViewSwitcher);
		unbindDrawables(this.findViewById(R.id.calendar_activity_root));

		// Logs the native heap allocation and the VM's maximum memory after teardown.
		logService.debug(LOG_TAG, "HeapAllocatedSize:"
				+ Debug.getNativeHeapAllocatedSize());
		logService.debug(LOG_TAG, "HeapMaxSize:"
				+ Runtime.getRuntime().maxMemory());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		final RalmeToAndroidApplication ralmeToAndroidApplication = (RalmeToAndroidApplication) getApplication();

		/**
		 * Refresh the view after a time off was added
		 */
		if ((requestCode == ADD_TIME_OFF_INTENT)
				&& (resultCode == Activity.RESULT_OK)) {
			final CalendarView view = ((CalendarView) mViewSwitcher
					.getCurrentView());
			view.go();
			mSelectedDay = view.getSelectedDay();
		}
	}

}
