/*
 * Lists the timesheets for one day, taken from the "date" extra or the current time. Two requests
 * start when the screen opens, one for client settings and one for the list. Each result goes
 * through updateFields(BaseQueryResultsDTO), which rebuilds the footer and then stores the
 * settings or builds the list adapter. Tapping a row opens TimesheetDetailsActivity with that
 * timesheet, and the footer offers refresh, a date-search dialog and a calendar view.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableClientSettings;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTimesheet;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.widget.CalendarView;

import java.util.Calendar;
import java.util.List;

public class TimesheetListActivity extends BaseActivity {

	private List<ParcelableTimesheet> timesheetList;
	private ListView listView;
	private TextView noTimesheetList;
	/**
	 * The day currently shown, in epoch milliseconds. The search dialog changes it, and it is sent
	 * with every list request.
	 */
	private long dateTime;
	private static final int SEARCH_ACTIVITY_DIALOG_ID = 22;
	private ParcelableClientSettings clientSettings = null;

	@Override
	public void createUI() {

		layoutId = R.layout.timesheet_list;
		setContentView(layoutId);

		// Without a "date" extra, the screen shows the day of the current moment.
		Bundle bundle = TimesheetListActivity.this.getIntent().getExtras();
		if (bundle != null && bundle.containsKey("date")) {
			dateTime = bundle.getLong("date");
		}else{
            dateTime= System.currentTimeMillis();
        }
        long endTime= dateTime;
		// Start and end are the same instant, so the title covers a single day. It is formatted
		// with the fixed flags 65686.
		title = CalendarView.formatDateRange(this, dateTime, endTime, 65686);
		// Both requests are asynchronous and their results can arrive in either order.
		getClientSettings();
		getTimesheetList();
		useNaturalOrientation = true;
	}

	public void getClientSettings() {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(queryRequestDTO);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO result) {
		// The views and footer are looked up and rebuilt first, so that listView and
		// noTimesheetList are set before updateList uses them.
		updateFields();
		if (result.getQueryType() != QueryTypeEnum.QUERY_NONE) {
			if (result.getQueryType() == QueryTypeEnum.QUERY_GET_TIMESHEET_LIST) {
				ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO) result;
				if (titleView != null) {
                    long endTime= dateTime;
                    String str =   CalendarView.formatDateRange(this, dateTime, endTime, 65686);
					titleView.setText(str);
				}
				// The unchecked cast relies on QUERY_GET_TIMESHEET_LIST results holding
				// ParcelableTimesheet items.
				timesheetList = (List<ParcelableTimesheet>) listQueryResultsDTO.getList();
				updateList();
			} else if (result.getQueryType() == QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS) {
				// Storing the settings does not rebuild an adapter that already exists. A list
				// that arrived earlier keeps its distance unit until the next list result.
				this.clientSettings = ((ParcelableClientSettings) ((ObjectQueryResultsDTO) result).getObj());
				updateFields();
			}
		}

	}

	private void updateList() {
		if (listView != null) {
			listView.setVisibility(View.VISIBLE);
			if (timesheetList != null && timesheetList.size() > 0) {
				noTimesheetList.setVisibility(View.GONE);

				// The settings override the default of 2 (miles) only when their distance type id
				// is positive, so 0 or a negative value keeps miles.
				int distanceTypeId = 2;// miles default
				if (this.clientSettings != null && this.clientSettings.getDistanceTypeId() > 0) {
					distanceTypeId = this.clientSettings.getDistanceTypeId();
				}

				final ListAdapter listAdapter = new TimesheetListAdapter(timesheetList, TimesheetListActivity.this,
						distanceTypeId);
				listView.setAdapter(listAdapter);

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						ParcelableTimesheet parcelableObj = (ParcelableTimesheet) listAdapter.getItem(position);
						if (parcelableObj != null) {
							Intent timesheetViewIntent = new Intent(TimesheetListActivity.this,
									TimesheetDetailsActivity.class);
							// The "timesheet" key must match the key
							// TimesheetDetailsActivity.createUI reads.
							timesheetViewIntent.putExtra("timesheet", parcelableObj);
							startActivity(timesheetViewIntent);
						}
					}
				});
				registerForContextMenu(listView);

			} else {
				// An empty or null result hides the list and shows the no-timesheets message.
				listView.setVisibility(View.GONE);
				noTimesheetList.setVisibility(View.VISIBLE);
			}
		}
	}

	private void updateFields() {
		listView = (ListView) findViewById(R.id.timesheet_list);
		noTimesheetList = (TextView) findViewById(R.id.no_timesheet_list);

		footerItems = new FooterItem[3];

		footerItems[0] = new FooterItem(getDrawableId("refresh", R.drawable.refresh),
				PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
					public void onClick(View v) {
						// Refresh does nothing until a list result has been received at least
						// once, because timesheetList is null before that.
						if (timesheetList != null) {
							getTimesheetList();
						}
					}
				});

		footerItems[1] = new FooterItem(getDrawableId("search", R.drawable.search),
				PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search, new View.OnClickListener() {
					public void onClick(View view) {
						showDialog(SEARCH_ACTIVITY_DIALOG_ID);
					}
				});

		footerItems[2] = new FooterItem(getDrawableId("calendar", R.drawable.calendar),
				PrivateLabelConstantsBO.CALENDAR.getName(), R.string.icon_text_calendar, new View.OnClickListener() {
					public void onClick(View v) {
						{
							// goto calendar
							Intent calendarTimesheetIntent = new Intent(TimesheetListActivity.this,
									CalendarTimesheetActivity.class);
							// The calendar screen opens on the day that is currently shown.
							calendarTimesheetIntent.putExtra("date", dateTime);
							startActivity(calendarTimesheetIntent);
						}
					}
				});
		createActionMenuWithFooterItems();
	}

	public void getTimesheetList() {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_TIMESHEET_LIST);
		// The date is sent as a decimal string of milliseconds, for example "1700000000000".
		queryRequestDTO.addAttribute("date", dateTime + "");
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(queryRequestDTO);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// On this managed-dialog path the Activity caches the Dialog for each id, so this branch
		// builds the search dialog once and later showDialog calls reuse it.
		case SEARCH_ACTIVITY_DIALOG_ID:
			dialog = new Dialog(this, R.style.searchDlgTheme);
			dialog.setContentView(R.layout.activity_search_dialog);
			DisplayMetrics dm = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

			WindowManager.LayoutParams params = getWindow().getAttributes();

			params.height = (int) (dm.heightPixels * (0));
			params.width = (int) (dm.widthPixels * (0));
			final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.activity_search_date);

			Button cancel = (Button) dialog.findViewById(R.id.activity_search_cancel);
			Button search = (Button) dialog.findViewById(R.id.activity_search_search);
			final Dialog searchDialog = dialog;

			search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Calendar calendar = Calendar.getInstance();
					// The DatePicker month is zero-based, as Calendar.set expects. For example,
					// March 5 arrives as month 2 and is stored as-is.
					calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
					calendar.set(Calendar.HOUR_OF_DAY, 0); // resets hour to
															// 0
					calendar.set(Calendar.MINUTE, 0);
					// Changing dateTime and then calling getTimesheetList reloads the list for the
					// chosen day. The title is updated when the list result arrives.
					dateTime = calendar.getTimeInMillis();
					getTimesheetList();
					searchDialog.dismiss();
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					searchDialog.dismiss();
				}
			});
			break;
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}
}
