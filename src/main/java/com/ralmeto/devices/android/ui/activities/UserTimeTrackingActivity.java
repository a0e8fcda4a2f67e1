/*
 * Lists the time tracking entries of one user, either within a project or across all of that
 * user's records, and lets the user start, stop, add, edit, delete, search and submit them.
 * createUI reads the launch extras and falls back to the logged-in user, then updateFields
 * switches between three overlapping layouts (list, detail, search) that share one content view.
 * Every server call goes through a BaseAsyncTask whose result returns to
 * updateFields(BaseQueryResultsDTO), which stores the data and redraws the list. Changes to
 * entries are made in AddProjectTimeTrackingActivity, and onActivityResult refreshes the list or
 * closes this screen when that activity returns RESULT_OK.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.dto.TimeTypeBO;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomActivityType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntitySearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityTimeTracking;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTimeTrackingTransaction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserTimeTrackingActivity extends BaseActivity{
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult; each
	 * launched screen has its own code, so one result cannot be taken for another.
	 */
	private static final int BACKTO_REQUEST_CODE = 10;
	private static final int ADD_TIME_TRACKING_CODE = 1957;
	private static final int LOAD_EVENT_MOBIFORM = 1958;
	/**
	 * Stays 0 unless a project extra was supplied; getTimeTrackingList and searchTimeTrackingList
	 * use a value above 0 to scope queries to the project rather than to the user.
	 */
	private long projectId;
	/**
	 * Entries currently shown. Server results are filtered to the current user before being stored
	 * here, and updateList sorts the list in place by start time.
	 */
	private ArrayList<ParcelableEntityTimeTracking> timeTrackingList;
	private List<ParcelableCustomActivityType> customActivityTypeList;
	/**
	 * Whose entries are shown; taken from the "user" extra or, failing that, built from the
	 * logged-in user in createUI, so it is non-null once createUI has run.
	 */
	private ParcelableIdName user;
	
	private int timeTrackingTransactionType = 1;
	/**
	 * Entry the user last tapped or opened from a row menu; the detail view, the edit launch and
	 * deleteTimeTracking all read it, so it must be set before any of them runs.
	 */
	private ParcelableEntityTimeTracking currentTimeTracking;
	private boolean actionStart = false;
	private Button startTimeTracking;
	private Button stopTimeTracking;
	private Button addTimeTracking;
	private Button refreshTimeTracking;
	public static final int UPDATE_TIMETRACKING_DIALOG_ID = 11;
	private TextView userNameText;
	private TextView dateText;
	private TextView total;
	private TextView billingTotal;
	
	
	private RelativeLayout timeTrackingListLayout;
	private RelativeLayout timeTrackingEditLayout;
	private RelativeLayout timeTrackingSearchLayout;
	
	private LinearLayout timeTrackingTableLayout;
	private LinearLayout userNameLayout;
	private Map<Long, CheckBox> userCheckboxMap = new HashMap<Long, CheckBox>();
	private Map<Long, ParcelableIdName> userMap = new HashMap<Long, ParcelableIdName>();
	private Map<Long, CheckBox> crewAllCheckMap = new HashMap<Long, CheckBox>();
	private Map<Long, List<CheckBox>> crewCheckboxMap = new HashMap<Long, List<CheckBox>>();
	private long relatedCrewLeaderId = 0;
	private CheckBox allCheckbox;
	
	private LinearLayout buttonsRow1;
	private ParcelableProject project;
	private ParcelableWorkOrder workOrder;
	private ParcelableActionItem actionItem;
	private long preSelectedTimeTrackingTypeId =0;
	private boolean preSelectedStopAction = false;
	private boolean preSelectionAlreadyDone = false;
	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000 ms; searchTimeTrackingList subtracts it from the current
	 * time to show yesterday's date.
	 */
	private static final long DAY_IN_MILLIS = 1000 * 60 * 60 * 24;
	
	/* Declare Variables */
    int fYear;
    /**
     * Picker state for the search range: fYear/fMonth/fDay for the from date and tYear/tMonth/tDay
     * for the to date, with months 0-based as in Calendar; they seed the DatePickerDialogs and are
     * formatted into the search form.
     */
    int fMonth;
    int fDay;
    int tYear;
    int tMonth;
    int tDay;
    private EditText fromDateText;
    private EditText toDateText;
    
 // constant value for from date
    static final int DATE_DIALOG_ID = 13;
    // constant value for to date
    static final int TODATE_DIALOG_ID = 14;
    
    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        // Saves the picked from date and shows it in fromDateText in the app's short format; the
        // Calendar keeps the current time of day, which the formatted date does not show.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            fYear = year;
            fMonth = monthOfYear;
            fDay = dayOfMonth;
            Calendar cal = Calendar.getInstance();
    		cal.set(fYear, fMonth, fDay);
    		
            fromDateText.setText(SimpleDateUtil.formatShortDate(UserTimeTrackingActivity.this, cal.getTimeInMillis()) );
        }
    };
	
    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() {

        // Same as the from-date callback but for the to date, feeding tYear/tMonth/tDay and
        // toDateText.
        public void onDateSet(DatePicker view, int year,
                int monthOfYear, int dayOfMonth) {
            tYear = year;
            tMonth = monthOfYear;
            tDay = dayOfMonth;
            
            Calendar cal = Calendar.getInstance();
    		cal.set(tYear, tMonth, tDay);
    		
    		toDateText.setText(SimpleDateUtil.formatShortDate(UserTimeTrackingActivity.this, cal.getTimeInMillis()));

        }
    };

	/**
	 * Builds the screen once: it reads the optional extras, ensures user is set, asks the server
	 * for the list only when none was passed in, then draws the list layout. The list request runs
	 * asynchronously, so updateFields first draws whatever list is at hand and redraws when the
	 * result arrives.
	 */
	@Override
	public void createUI() {
		layoutId = R.layout.user_time_tracking_list;
		setContentView(layoutId);
		
		title = getResources().getString(R.string.time_tracking_title);
		
		// Every extra is optional; a missing key leaves its field null (or projectId at 0), and
		// later code checks for that.
		Bundle extras = getIntent().getExtras();
		
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		
		if (extras != null) {
			if (extras.containsKey("project")) {
				project = extras.getParcelable("project");
				if (project != null) {
					projectId = project.getProjectId();
				}
			}
			if (extras.containsKey("timeTrackingList")) {
				timeTrackingList = extras.getParcelableArrayList("timeTrackingList");
			}
			if (extras.containsKey("customActivityTypeList")) {
				customActivityTypeList = extras.getParcelableArrayList("customActivityTypeList");
			}
			if (extras.containsKey("user")) {
				user = extras.getParcelable("user");
			}
			if (extras.containsKey("actionItem")) {
				actionItem = extras.getParcelable("actionItem");
			}
			workOrder = getWorkOrderFromExtrasNoDefault(extras);
		}
		// Without a "user" extra the screen shows the logged-in user's own entries;
		// getTimeTrackingList depends on this for its user id.
		if (user == null) {
			user = new ParcelableIdName();
			user.setId(mApp.getLoggedInUserId());
			user.setName(mApp.getUserName());
		}
		// A list passed in by the caller is shown as is, which avoids a server round trip;
		// otherwise one is fetched.
		if (timeTrackingList == null) {
			getTimeTrackingList();
		}
		updateFields();
		
		// action item types 38 and 29 open the time tracking screen directly
		if (workOrder != null && actionItem != null && actionItem != null
				&& (actionItem.getActionItemTypeId() == 38
						|| actionItem.getActionItemTypeId() == 29)) {
			// The preselected type is stored from the action item options, defaulting to 0; the
			// transaction type read next decides whether the add screen opens at once.
			preSelectedTimeTrackingTypeId = actionItem.getLongOption("TimeTrackingType", 0);
			int actionTypeId = actionItem.getIntOption("TimeTrackingActionType", 0);
			// A TimeTrackingActionType option of 0 or missing keeps the user on this list; any
			// positive value is forwarded unchanged as timeTrackingTransactionType.
			if (actionTypeId > 0) {
				Intent intent = new Intent(this, AddProjectTimeTrackingActivity.class);
				intent.putExtra("project", project);
				Log.e("MobiDebug", "actionTypeId " +  actionTypeId);
				intent.putParcelableArrayListExtra("timeTrackingList", timeTrackingList);
				intent.putExtra("user", user);
				setWorkOrderIntent(intent, workOrder);
				intent.putExtra("actionItem", actionItem);
				intent.putExtra("timeTrackingTransactionType", actionTypeId);
				// The result comes back to onActivityResult under ADD_TIME_TRACKING_CODE; because
				// workOrder is set on this path, a RESULT_OK there closes this screen.
				startActivityForResult(intent, ADD_TIME_TRACKING_CODE);
			}
		}
	}
	
	/**
	 * Asks the server for one project; errors are not processed by the task, and a successful
	 * QUERY_GET_PROJECT result is stored in updateFields(BaseQueryResultsDTO).
	 */
	public void getProject(long projectId) {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PROJECT);
		queryRequest.addAttribute("projectId", projectId);
		
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.execute(queryRequest);
	}
	
	/**
	 * Single entry point for every asynchronous result, dispatched on the query type. List results
	 * replace timeTrackingList and redraw, update and status-change results trigger a fresh fetch,
	 * and activity-type results only refresh the lookup used for billing totals. Whatever the
	 * type, createActionMenu runs at the end.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void updateFields(BaseQueryResultsDTO resultsDTO) {
		// QUERY_NONE redraws from the current fields; its type is not matched again in the chain
		// below.
		if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_NONE) {
			
			updateFields();
		}
		
		if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_PROJECT) {
			if (resultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) resultsDTO;
				project = (ParcelableProject) objectQueryResultsDTO.getObj();
				queryResult = resultsDTO;
				updateFields();
			}
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_TIMETRACKING_LIST 
				|| resultsDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_TIMETRACKING_LIST) {
			ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO) resultsDTO;
			List<ParcelableEntityTimeTracking> list = listQueryResultsDTO.getList();
			// A null list keeps the previous entries; the screen is still redrawn below.
			if (list != null) {
				ArrayList<ParcelableEntityTimeTracking> userTimeTrackingList = new ArrayList<ParcelableEntityTimeTracking>();
				for (ParcelableEntityTimeTracking timeTracking: list) {
					// Only entries whose userId equals the current user's id are kept, so a
					// project-wide result (for example 12 entries for 3 people) shows just this
					// user's rows.
					if (timeTracking.getUserId() == user.getId()) {
						userTimeTrackingList.add(timeTracking);
					}
				}
				timeTrackingList = userTimeTrackingList;
			}
			updateFields();
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_UPDATE_TIMETRACKING) {
			ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO) resultsDTO;
			listQueryResultsDTO.getList();
			refresh();
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA) {
			ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO) resultsDTO;
			customActivityTypeList = listQueryResultsDTO.getList();
        } else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS) {
			refresh();
		}
		
		// A submit result matches none of the branches above, so for it only the action menu is
		// rebuilt.
		createActionMenu();
		
	}	
	
	/**
	 * Shows the list layout, looks up its views, fills the header, builds the footer and then
	 * draws the rows. addButtons and updateList depend on the button and text view fields looked
	 * up here, so this must run before them.
	 */
	public void showTimeTrackingListLayout() {
		timeTrackingListLayout.setVisibility(View.VISIBLE);
		timeTrackingEditLayout.setVisibility(View.GONE);
		timeTrackingSearchLayout.setVisibility(View.GONE);
		
		buttonsRow1 = (LinearLayout) findViewById(R.id.buttons_icons);
		addTimeTracking = (Button) findViewById(R.id.timetracking_add);
		refreshTimeTracking = (Button) findViewById(R.id.timetracking_refresh);
		startTimeTracking = (Button) findViewById(R.id.timetracking_start);
		stopTimeTracking = (Button) findViewById(R.id.timetracking_stop);
		
		userNameLayout = (LinearLayout) findViewById(R.id.user_name_layout);
		userNameText = (TextView) findViewById(R.id.user_name_text);
		dateText = (TextView) findViewById(R.id.date_text);
		
		billingTotal = (TextView) findViewById(R.id.billable_total_hours_text);
		total = (TextView) findViewById(R.id.total_hours_text);
		
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		
		if (user != null) {
			userNameText.setText(user.getName());
		}
		// The date header defaults to today only when still empty; a date set earlier, for example
		// by a yesterday search, is kept.
		if (dateText.getText().toString() == null || dateText.getText().toString().isEmpty()) {
			dateText.setText(SimpleDateUtil.formatShortDate(this, System.currentTimeMillis()));
		}
		// The header follows the start time of whatever entry is first in the list as received;
		// updateList sorts the list only afterwards.
		if (timeTrackingList != null && timeTrackingList.size() > 0) {
			dateText.setText(SimpleDateUtil.formatShortDate(this, timeTrackingList.get(0).getStartTime()));
		}
		
		// Footer array with 20 slots, of which refresh and search fill the first two; footerIndex
		// counts the filled ones.
		footerItems = new FooterItem[20];
		int footerIndex = 0;
		FooterItem refreshItem = new FooterItem(R.drawable.refresh_tbg, PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
			public void onClick(View view) {
				// Refresh resets the header to today before fetching, so it drops any date set by
				// a previous search.
				dateText.setText(SimpleDateUtil.formatShortDate(UserTimeTrackingActivity.this, System.currentTimeMillis()));
				refresh();
			}
		});
		footerItems[footerIndex++] = refreshItem;
		
		FooterItem searchItem = new FooterItem(R.drawable.search_new_tbg, PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search, new View.OnClickListener() {
			public void onClick(View view) {
				updateSearchLayout();
			}
		});
		footerItems[footerIndex++] = searchItem;
		
		// Builds the action menu from footerItems, so the array must be filled before this call.
		createActionMenuWithFooterItems();
		
		addButtons();
		updateList();
	}
	
	/**
	 * Switches to the read-only detail layout for currentTimeTracking. Fields without a value keep
	 * whatever text they already have, and a null currentTimeTracking leaves all of them unchanged
	 * while still wiring the buttons.
	 */
	public void showTimeTrackingEditLayout() {
		timeTrackingListLayout.setVisibility(View.GONE);
		timeTrackingEditLayout.setVisibility(View.VISIBLE);
		timeTrackingSearchLayout.setVisibility(View.GONE);
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		
		TextView typeTextView = (TextView) findViewById(R.id.view_timetracking_type);
		TextView noteTextView = (TextView) findViewById(R.id.view_timetracking_note);
		TextView startTimeTextView = (TextView) findViewById(R.id.view_timetracking_starttime);
		TextView userTextView = (TextView) findViewById(R.id.view_timetracking_user);
		TextView dateTextView = (TextView) findViewById(R.id.view_timetracking_date);
		TextView stopTimeTextView = (TextView) findViewById(R.id.view_timetracking_stoptime);
		TextView billingTextView = (TextView) findViewById(R.id.view_timetracking_billing);
		TextView exceptionTextView = (TextView) findViewById(R.id.view_timetracking_exception);
		TextView statusTextView = (TextView) findViewById(R.id.view_timetracking_status);
		TableLayout exceptionTableLayout = (TableLayout) findViewById(R.id.view_exception_table);
		
		Button cancelButton = (Button) findViewById(R.id.start_timetracking_cancel);
		Button editButton = (Button) findViewById(R.id.start_timetracking_edit);
		TableRow customTypeRow = (TableRow) findViewById(R.id.view_timetracking_type_row );
		
		if (currentTimeTracking != null) {
			if (currentTimeTracking.getCustomActivityTypeName() != null) {
				typeTextView.setText(currentTimeTracking.getCustomActivityTypeName());
			}
			if (currentTimeTracking.getNotes() != null) {
				noteTextView.setText(currentTimeTracking.getNotes());
			}
			userTextView.setText(currentTimeTracking.getUserName());
			dateTextView.setText(currentTimeTracking.getDateText(this));
			// Start and stop times are shown in 24-hour form through SimpleDateUtil.
			startTimeTextView.setText(SimpleDateUtil.formatMilitaryTime(this, currentTimeTracking.getStartTime()));
			stopTimeTextView.setText(SimpleDateUtil.formatMilitaryTime(this, currentTimeTracking.getEndTime()));
			
			if (currentTimeTracking.isBillable()) {
				billingTextView.setText(getResources().getString(R.string.general_yes));
			} else {
				billingTextView.setText(getResources().getString(R.string.general_no));
			}
			if (currentTimeTracking.getStatus() != null) {
				statusTextView.setText(currentTimeTracking.getStatus());
			}
			
			
		}
		
		// Edit opens the add screen for currentTimeTracking with transaction type 4, the same
		// value the row menu's edit sends; a RESULT_OK then refreshes the list or finishes, per
		// onActivityResult.
		editButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserTimeTrackingActivity.this, AddProjectTimeTrackingActivity.class);
				intent.putExtra("project", project);
				intent.putParcelableArrayListExtra("timeTrackingList", timeTrackingList);
				intent.putExtra("user", user);
				intent.putExtra("singleUserFlag", true);
				intent.putExtra("currentTimeTracking", currentTimeTracking);
				intent.putExtra("timeTrackingTransactionType", 4);
				startActivityForResult(intent, ADD_TIME_TRACKING_CODE);
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTimeTrackingListLayout();
			}
		});
		
		
		
		
	}
	
	/**
	 * Maps exception type ids 1 to 10 to their string resources; any other value, including 0 or
	 * negatives, gets the timetracking_exception_0 string.
	 */
	private String getExceptionTypeName (int exceptionTypeId) {
		switch (exceptionTypeId) {
			case 1: return getResources().getString(R.string.timetracking_exception_1);
			case 2: return getResources().getString(R.string.timetracking_exception_2);
			case 3: return getResources().getString(R.string.timetracking_exception_3);
			case 4: return getResources().getString(R.string.timetracking_exception_4);
			case 5: return getResources().getString(R.string.timetracking_exception_5);
			case 6: return getResources().getString(R.string.timetracking_exception_6);
			case 7: return getResources().getString(R.string.timetracking_exception_7);
			case 8: return getResources().getString(R.string.timetracking_exception_8);
			case 9: return getResources().getString(R.string.timetracking_exception_9);
			case 10: return getResources().getString(R.string.timetracking_exception_10);
			default: return getResources().getString(R.string.timetracking_exception_0);
		}
	}

	/**
	 * Wires the list layout buttons; each launch passes the same project, list, user, work order
	 * and action item extras and differs only in timeTrackingTransactionType. It reads the button
	 * fields assigned in showTimeTrackingListLayout, so it runs after that method.
	 */
	@Override
	protected void addButtons() {
		LinearLayout buttonsLayout = (LinearLayout) findViewById(R.id.buttons_icons);
		LinearLayout buttonsRow2 = (LinearLayout) findViewById(R.id.buttons_icons_second_row);
		

		
		
		// The add button sends transaction type 3.
		addTimeTracking.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserTimeTrackingActivity.this, AddProjectTimeTrackingActivity.class);
				intent.putExtra("project", project);
				intent.putParcelableArrayListExtra("timeTrackingList", timeTrackingList);
				intent.putExtra("user", user);
				intent.putExtra("singleUserFlag", true);
				setWorkOrderIntent(intent, workOrder);
				intent.putExtra("actionItem", actionItem);
				intent.putExtra("timeTrackingTransactionType", 3);
				startActivityForResult(intent, ADD_TIME_TRACKING_CODE);
			}
		});
		
		
		// The refresh button opens the submit confirmation rather than reloading; the footer
		// refresh item is the one that reloads.
		refreshTimeTracking.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkoutSubmitConfirmation();
			}
		});
		
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		// With shift time tracking enabled in the app the start/stop row is hidden and its
		// listeners are not set.
		if (!mApp.isShiftTimeTracking()) {
			buttonsRow1.setVisibility(View.VISIBLE);
			
			
			startTimeTracking.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UserTimeTrackingActivity.this, AddProjectTimeTrackingActivity.class);
					intent.putExtra("project", project);
					intent.putParcelableArrayListExtra("timeTrackingList", timeTrackingList);
					intent.putExtra("user", user);
					intent.putExtra("singleUserFlag", true);
					setWorkOrderIntent(intent, workOrder);
					intent.putExtra("actionItem", actionItem);
					// The start button sends transaction type 1.
					intent.putExtra("timeTrackingTransactionType", 1);
					startActivityForResult(intent, ADD_TIME_TRACKING_CODE);
					
				}
			});
			
			
			stopTimeTracking.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UserTimeTrackingActivity.this, AddProjectTimeTrackingActivity.class);
					intent.putExtra("project", project);
					intent.putParcelableArrayListExtra("timeTrackingList", timeTrackingList);
					intent.putExtra("user", user);
					intent.putExtra("singleUserFlag", true);
					setWorkOrderIntent(intent, workOrder);
					intent.putExtra("actionItem", actionItem);
					// The stop button sends transaction type 2.
					intent.putExtra("timeTrackingTransactionType", 2);
					startActivityForResult(intent, ADD_TIME_TRACKING_CODE);
					
				}
			});
			
		} else {
			buttonsRow1.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Redraws every row and the two totals from timeTrackingList; a null list leaves the table and
	 * totals as they were. It ends by calling addButtons, so the button listeners are set again
	 * after each redraw.
	 */
	private void updateList() {
			
		updateTitleText(getResources().getString(R.string.tt_title));
		
		
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		if (timeTrackingList != null) {
			// Clears the table first, because each redraw inflates every row again and would
			// otherwise append duplicates.
			timeTrackingTableLayout.removeAllViews(); //Clear it out
			
			// Sorts ascending by start time so rows read in time order; a pair with a null side
			// compares as equal and keeps its relative place.
			Collections.sort(timeTrackingList, new Comparator<ParcelableEntityTimeTracking>() {
				@Override
				public int compare(ParcelableEntityTimeTracking lhs, ParcelableEntityTimeTracking rhs) {
					if (lhs != null && rhs != null) {
						return Long.compare(lhs.getStartTime(), rhs.getStartTime());
						
					} else {
						return 0;
					}
				}
			});
			// rowColor flips after each drawn row to alternate backgrounds, and index counts only
			// drawn rows.
			boolean rowColor = true;
			long totalTimeSpent = 0; 
			long typeTimeSpent = 0;
			long billableTypeTimeSpent =0;
			int index= 0;
			for (ParcelableEntityTimeTracking timeTracking: timeTrackingList) {
				// Keeps only the current user's entries; with a null user every entry is drawn.
				if ((user != null && timeTracking.getUserId() == user.getId()) || user == null) {
					createTimeTrackingRow(timeTracking, rowColor, index++);
					rowColor = !rowColor;
					// Non-payroll entries are drawn but add to neither total.
					if (!timeTracking.isNonPayroll()) {
						int minutes = timeTracking.getDurationInMinutes(1);
						totalTimeSpent += minutes;
						// An entry with an activity type is billable when its type is flagged
						// billable or is not in customActivityTypeList; an entry with no type (id
						// 0 or less) is always billable. Example: 90 minutes on a billable type
						// plus 30 on a non-billable one give a total of 120 and a billable total
						// of 90.
						if (timeTracking.getCustomActivityTypeId() > 0) {
							ParcelableCustomActivityType activity = null;
							if (customActivityTypeList != null) {
								for (ParcelableCustomActivityType customActivityType: customActivityTypeList ) {
									if (customActivityType.getId() == timeTracking.getCustomActivityTypeId() ) {
										activity = customActivityType;
										break;
									}
								}
							}
							// unknown activity types count as billable
							if (activity == null || activity.isBillable()) {
								billableTypeTimeSpent += minutes;
							}
						} else {
							billableTypeTimeSpent += minutes;
						}
						
					} 
				}
			}  
			// Both sums are in minutes and are cast to int before SimpleDateUtil formats them as
			// hours and minutes.
			billingTotal.setText(SimpleDateUtil.getHoursAndMinutesStringFromDiffMinutes((int)billableTypeTimeSpent));
			total.setText(SimpleDateUtil.getHoursAndMinutesStringFromDiffMinutes((int)totalTimeSpent));
		}
		
		
		addButtons();
	}
	
	/**
	 * Inflates one summary row with a label and a formatted duration and appends it to the same
	 * table as the entry rows.
	 */
	public void createTotalTimeTrackingRow(String timeTrackingType, long timeTrackingStartTotal) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.user_total_time_tracking_item, timeTrackingTableLayout, false);
	
		TextView typeTextView = (TextView) row.findViewById(R.id.time_tracking_type);
		TextView timeTextView = (TextView) row.findViewById(R.id.time_tracking_item_time);
		typeTextView.setText(timeTrackingType);
		timeTextView.setText(SimpleDateUtil.getHoursAndMinutesString(timeTrackingStartTotal));
		
		timeTrackingTableLayout.addView(row);
		
	}
	
	/**
	 * Inflates one entry row and appends it to the table. The row shows type, related entity,
	 * start, stop and duration; tapping the row opens the detail layout, and the action button
	 * opens an edit/delete menu for this entry.
	 */
	public void createTimeTrackingRow(final ParcelableEntityTimeTracking timeTracking, boolean rowColor, final int index) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.user_time_tracking_item, timeTrackingTableLayout, false);
		// rowColor true gives the action_item_background color and false gives white, so
		// consecutive rows alternate.
		if (!rowColor) {
			row.setBackgroundColor(getResources().getColor(R.color.white));
		} else {
			row.setBackgroundColor(getResources().getColor(R.color.action_item_background));
		}
	
		TextView typeTextView = (TextView) row.findViewById(R.id.time_tracking_type);
		TextView typeRelatedTextView = (TextView) row.findViewById(R.id.time_tracking_type_related);
		TextView startTimeTextView = (TextView) row.findViewById(R.id.time_tracking_start_time);
		TextView stopTimeTextView = (TextView) row.findViewById(R.id.time_tracking_stop_time);
		ImageView stopImage = (ImageView) row.findViewById(R.id.crew_user_stop_time_image);
		TextView durationTextView = (TextView) row.findViewById(R.id.time_tracking_duration_time);
		ImageView actionItem = (ImageView) row.findViewById(R.id.time_tracking_action_button);
		
		StringBuilder typeSB = new StringBuilder();
		if (timeTracking.getCustomActivityTypeName() != null && !timeTracking.getCustomActivityTypeName().isEmpty()) {
			typeSB.append(timeTracking.getCustomActivityTypeName());
		}
		
		typeTextView.setText(typeSB);
		
		
		// getRelatedEntity returns an empty string for entries without a project, work order or
		// task link, and the line is hidden for them.
		String relatedSB = getRelatedEntity(timeTracking);
		
		if (relatedSB != null && !relatedSB.isEmpty()) {
			typeRelatedTextView.setText(relatedSB);
			typeRelatedTextView.setVisibility(View.VISIBLE);
		} else {
			typeRelatedTextView.setVisibility(View.GONE);
		}
		
		if (timeTracking.getStartTime() > 0 )  {
			startTimeTextView.setText(SimpleDateUtil.formatMilitaryTime(this, timeTracking.getStartTime()));
		}
		
		if (timeTracking.getEndTime() > 0)  {
			stopTimeTextView.setText(SimpleDateUtil.formatMilitaryTime(this, timeTracking.getEndTime()));
		}
		
		// The duration text comes from the entry itself with the same argument 1 that updateList
		// uses for the totals, so rows and totals agree.
		String diffStr = timeTracking.getDurationInMinutesAsHhMm(1);
		durationTextView.setText(diffStr);
		
		// An entry needs both a start and an end time above 0 to show its stop time; otherwise the
		// orange stop image marks it as still open and the stop text is blanked.
		if (timeTracking.getStartTime() > 0 && timeTracking.getEndTime() > 0) {
			stopTimeTextView.setVisibility(View.VISIBLE);
			stopImage.setVisibility(View.GONE);
			stopTimeTextView.setText(SimpleDateUtil.formatMilitaryTime(this, timeTracking.getEndTime()));
		} else {
			stopTimeTextView.setVisibility(View.GONE);
			stopImage.setVisibility(View.VISIBLE);
			stopImage.setImageDrawable(getResources().getDrawable(R.drawable.timetracking_all_orange));
			stopTimeTextView.setText("");
		}
		
		// Each listener captures its own final timeTracking, so the tapped row's entry, not the
		// last one drawn, becomes currentTimeTracking.
		actionItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View view) {
				
				View.OnClickListener editItemListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						currentTimeTracking = timeTracking;
						Intent intent = new Intent(UserTimeTrackingActivity.this, AddProjectTimeTrackingActivity.class);
						intent.putExtra("project", project);
						intent.putParcelableArrayListExtra("timeTrackingList", timeTrackingList);
						intent.putExtra("user", user);
						intent.putExtra("singleUserFlag", true);
						intent.putExtra("currentTimeTracking", currentTimeTracking);
						intent.putExtra("timeTrackingTransactionType", 4);
						startActivityForResult(intent, ADD_TIME_TRACKING_CODE);
						
					}
				};
				
				View.OnClickListener deleteItemListener = new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						deleteTimeTracking();
					}
				};
				
				// Set before the menu opens because the delete choice calls deleteTimeTracking,
				// which reads currentTimeTracking and not the captured entry.
				currentTimeTracking = timeTracking;
				showMenuDialog(editItemListener, deleteItemListener, view, timeTracking.getCustomActivityTypeName());
			}
		});
		
		
		// Tapping the row body only shows details; changes go through the detail view's edit
		// button.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
					
					currentTimeTracking = timeTracking;
					
					showTimeTrackingEditLayout();
					
				}
		});
		
		timeTrackingTableLayout.addView(row);
		
	}
	
	/**
	 * Shows a list dialog titled with the activity type name. The adapter order fixes the click
	 * positions: edit is at position 0 and delete at position 1, which
	 * ShowMenuDialogButtonClickHandler maps to the listeners; the AdapterItem ids 2 and 1 do not
	 * take part.
	 */
	protected void showMenuDialog(View.OnClickListener editItemListener, View.OnClickListener deleteItemListener, View view, String customType) {
		
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(customType);
		
		ArrayAdapter<AdapterItem> modeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		modeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		
		modeAdapter.add(new AdapterItem(2, getResources().getString(R.string.sales_order_item_edit)));
		modeAdapter.add(new AdapterItem(1, getResources().getString(R.string.sales_order_item_delete)));
		
		ShowMenuDialogButtonClickHandler showMenuDialogButtonClickHandler = new ShowMenuDialogButtonClickHandler(editItemListener, deleteItemListener, view);
		
		
		// The same handler serves the list items and the cancel button; cancel passes a negative
		// button id that matches no case, so it only dismisses.
		builder.setAdapter(modeAdapter, showMenuDialogButtonClickHandler)
		.setPositiveButton(getResources().getString(R.string.general_cancel), showMenuDialogButtonClickHandler).create();
		
		builder.show();
	}

	
	/**
	 * Looks up the three layouts and the row table, then shows the list. The search cancel button
	 * also calls it to go back to the list without a new query.
	 */
	private void updateFields() {
		
		timeTrackingListLayout = (RelativeLayout) findViewById(R.id.time_tracking_list_layout);
		timeTrackingEditLayout = (RelativeLayout) findViewById(R.id.time_tracking_edit_layout);
		timeTrackingSearchLayout = (RelativeLayout) findViewById(R.id.time_tracking_search_layout);
		
		
		timeTrackingTableLayout = (LinearLayout) findViewById(R.id.time_tracking_list_table);
		
		showTimeTrackingListLayout();
	}
	
	/**
	 * Builds a label such as the project's singular name followed by the entity id, so a project
	 * entry with id 42 reads "<project name> 42". The app's configured singular name is used when
	 * present, with the built-in string as fallback; other entity types, or ids of 0 or less, give
	 * an empty string.
	 */
	public String getRelatedEntity(ParcelableEntityTimeTracking timeTracking) {
		StringBuilder sb = new StringBuilder();
		if (timeTracking.getEntityTypeId() > 0 && timeTracking.getEntityId() > 0) {
			
			if (timeTracking.getEntityTypeId() == RalmeToEntityType.PROJECT.getId()) {
				RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
				String entitySingular = mApp.getEntitySingular(RalmeToEntityType.PROJECT.getId());
				if (entitySingular == null || entitySingular.isEmpty()) {
					entitySingular = getResources().getString(R.string.project);
				}
				sb.append(entitySingular + " " + timeTracking.getEntityId());
			} else if (timeTracking.getEntityTypeId() == RalmeToEntityType.WORKORDER.getId()) {
				RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
				String entitySingular = mApp.getEntitySingular(RalmeToEntityType.WORKORDER.getId());
				if (entitySingular == null || entitySingular.isEmpty()) {
					entitySingular = getResources().getString(R.string.workorder);
				}
				sb.append(entitySingular + " " + timeTracking.getEntityId());
			} else if (timeTracking.getEntityTypeId() == RalmeToEntityType.TASK.getId()) {
				RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
				String entitySingular = mApp.getEntitySingular(RalmeToEntityType.TASK.getId());
				if (entitySingular == null || entitySingular.isEmpty()) {
					entitySingular = getResources().getString(R.string.task);
				}
				sb.append(entitySingular + " " + timeTracking.getEntityId());
			}
		}
		
		return sb.toString();
		
		
	}

	/**
	 * Reloads from the server; the screen redraws only when the list result returns to
	 * updateFields.
	 */
	private void refresh() {
		getTimeTrackingList();
	}

	/**
	 * Handles returns from the three launched screens; results other than RESULT_OK change
	 * nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == BACKTO_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {  
				refresh();
			}
		} else if (requestCode == LOAD_EVENT_MOBIFORM) {
			// A filled form id is submitted with the day's entries; a missing "filledFormId" extra
			// submits with 0.
			if (resultCode == RESULT_OK && data.getExtras() != null) {
				long formId = data.getLongExtra("filledFormId", 0);
				submitTimeTracking(formId);
			}
		} else if (requestCode == ADD_TIME_TRACKING_CODE) {
			if (resultCode == RESULT_OK) {
				// When opened for a work order the screen closes after a successful change,
				// handing control back to the caller; otherwise it reloads the list.
				if (workOrder != null) {
					finish();
				} else {
					refresh();
				}
			}
		}
		
	}
	
	/**
	 * Requests custom activity types with caching allowed and no progress dialog; the result is
	 * stored in customActivityTypeList by updateFields.
	 */
	private void getCustomActivityData() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA);
		queryRequest.addAttribute("cache", true);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setShowProgressDialog(false);
		asyncTask.setProcessError(false);
		asyncTask.execute(queryRequest);
	}
	
	/**
	 * Requests the list scoped by project when projectId is above 0, otherwise by user id with
	 * entity type 0. The result arrives as QUERY_GET_TIMETRACKING_LIST and is filtered to the
	 * current user in updateFields.
	 */
	private void getTimeTrackingList() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_TIMETRACKING_LIST);
		if (projectId > 0) {
			queryRequest.addAttribute("entityId", projectId);
			queryRequest.addAttribute("entityTypeId", RalmeToEntityType.PROJECT.getId());
		} else {
			queryRequest.addAttribute("entityId", user.getId());
			queryRequest.addAttribute("entityTypeId", 0);
		}
		
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setShowProgressDialog(true);
		asyncTask.setProcessError(true);
		asyncTask.execute(queryRequest);
	}
	
	/**
	 * Fills the form's entity scope with the same project-or-user rule as getTimeTrackingList,
	 * writing the id as a string, then sends the search; results take the same path as a plain
	 * list fetch.
	 */
	private void searchTimeTrackingList(ParcelableEntitySearchForm form) {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_TIMETRACKING_LIST);
		if (projectId > 0) {
			form.setEntityId(projectId + "");
			form.setEntityTypeId(RalmeToEntityType.PROJECT.getId());
		} else {
			form.setEntityId(user.getId() + "");
			form.setEntityTypeId(0);
		}
		
		// For the yesterday time type the header shows the date one day back, because the result
		// entries alone do not set it.
		if (form.getTimeType() == TimeTypeBO.YESTERDAY.getId()) {
			long date = System.currentTimeMillis();
			date -= DAY_IN_MILLIS;
			dateText.setText(SimpleDateUtil.formatShortDate(this, date));
		}
		
		queryRequest.addAttribute("timeTrackingSearchForm", form);
		
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setShowProgressDialog(true);
		asyncTask.setProcessError(true);
		asyncTask.execute(queryRequest);
	}
	
	/**
	 * Sends a prepared transaction as a QUERY_UPDATE_TIMETRACKING request; its result makes
	 * updateFields reload the list.
	 */
	private void startProjectTimeTracking(ParcelableTimeTrackingTransaction transactionTimeTracking) {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_TIMETRACKING);
		queryRequest.addAttribute("timeTrackingTransaction", transactionTimeTracking);
		
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setShowProgressDialog(true);
		asyncTask.setProcessError(true);
		asyncTask.execute(queryRequest);
	}
	
	/**
	 * Deletes currentTimeTracking by sending its id with transaction type 5; it must be set by the
	 * row menu first. The result arrives as QUERY_UPDATE_TIMETRACKING, which reloads the list.
	 */
	private void deleteTimeTracking() {
		ParcelableTimeTrackingTransaction transaction = new ParcelableTimeTrackingTransaction();
		transaction.setTimeTrackingId(currentTimeTracking.getEntityTimeTrackingId());
		transaction.setTimeTrackingTransactionType(5);
		
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_TIMETRACKING);
		queryRequest.addAttribute("timeTrackingTransaction", transaction);
		
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setShowProgressDialog(true);
		asyncTask.setProcessError(true);
		asyncTask.execute(queryRequest);
	}
	
	/**
	 * Checks the GPS and network location providers and prompts for at most one of them, GPS
	 * taking priority, so a device with both off sees only the GPS prompt.
	 */
	public void checkGpsAndNetworkSettings() {
		ContentResolver resolver = getContentResolver();
		
		boolean networkEnabled  = android.provider.Settings.Secure.isLocationProviderEnabled(resolver, LocationManager.NETWORK_PROVIDER);
		boolean gpsEnabled = android.provider.Settings.Secure.isLocationProviderEnabled(resolver, LocationManager.GPS_PROVIDER);
		
		if (!gpsEnabled) {	
			showEnableGpsDialog(getResources().getString(R.string.enable_gps_dialog_title),getResources().getString(R.string.enable_gps_dialog_text) );
			
		} else if (!networkEnabled) {
			showEnableGpsDialog(getResources().getString(R.string.enable_network_dialog_title),getResources().getString(R.string.enable_network_dialog_text) );
		}
		
	}
	
	/**
	 * The OK button opens the system location settings; the dialog cannot be dismissed by a touch
	 * outside it.
	 */
	public void showEnableGpsDialog(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);

		// Add the buttons
		builder.setMessage(msg);
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(intent);
					}
				});
		// create and show the alert dialog
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	
	
	/**
	 * Shows the search layout and rebuilds its controls each time it is opened. Both date fields
	 * reset to today, and the search button builds a ParcelableEntitySearchForm from the spinner
	 * and dates and passes it to searchTimeTrackingList.
	 */
	protected void updateSearchLayout () {
		
		timeTrackingListLayout.setVisibility(View.GONE);
		timeTrackingEditLayout.setVisibility(View.GONE);
		timeTrackingSearchLayout.setVisibility(View.VISIBLE);
		
		
		final Spinner timeTypeSpinner = (Spinner) findViewById(R.id.so_search_timeType);
		final Spinner btnCount = (Spinner) findViewById(R.id.search_row_count);
		final TableRow fromDateRow = (TableRow) findViewById(R.id.so_search_fromDateRow);
		final TableRow toDateRow = (TableRow) findViewById(R.id.so_search_toDateRow);
		final View fromDateTextView = findViewById(R.id.so_search_fromDateTextView );
		final View toDateTextView = findViewById(R.id.so_search_toDateTextView );
		
		
		// fromDateText and toDateText are the fields the DatePickerDialog callbacks write to, so
		// they must be assigned before a picker can be opened.
		fromDateText = (EditText) fromDateTextView;
		toDateText = (EditText) toDateTextView;
		
		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// Time type choices carry ids 1 to 6, which go straight into the search form.
		adapter.add(new AdapterItem(1, getResources().getString(R.string.timeType_1) ));
		adapter.add(new AdapterItem(2, getResources().getString(R.string.timeType_2) ));
		adapter.add(new AdapterItem(3, getResources().getString(R.string.timeType_3) ));
		adapter.add(new AdapterItem(4, getResources().getString(R.string.timeType_4) ));
		adapter.add(new AdapterItem(5, getResources().getString(R.string.timeType_5) ));
		
		adapter.add(new AdapterItem(6, getResources().getString(R.string.timeType_6) ));
		timeTypeSpinner.setAdapter(adapter);
		
		// The explicit date rows start hidden, and the spinner listener leaves them that way.
		fromDateRow.setVisibility(View.GONE);
		toDateRow.setVisibility(View.GONE);
		timeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
			
			}

			@Override
			public void onNothingSelected(AdapterView<?> v) {
			
			}
		});
		
		// One Calendar for today seeds both picker states and both date texts, so a new search
		// starts with a range of one day.
		Calendar cal = Calendar.getInstance();
		String fromDate = SimpleDateUtil.formatShortDate(this, cal.getTimeInMillis() ); 
		
		// Current Year
        fYear = cal.get(Calendar.YEAR);
        // Current Month
        fMonth = cal.get(Calendar.MONTH);
        // Current Day
        fDay = cal.get(Calendar.DAY_OF_MONTH);
		
		fromDateText.setText(fromDate + "");
		fromDateText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The field is cleared before the picker opens; the date set listener fills it
				// again.
				fromDateText.setText("");
				showDialog(DATE_DIALOG_ID); 
			}
		});
		
		
		String toDate = SimpleDateUtil.formatShortDate(this, cal.getTimeInMillis() ); 
		
		// Current Year
        tYear = cal.get(Calendar.YEAR);
        // Current Month
        tMonth = cal.get(Calendar.MONTH);
        // Current Day
        tDay = cal.get(Calendar.DAY_OF_MONTH);
        
		
		toDateText.setText(toDate + "");
		toDateText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toDateText.setText("");
				showDialog(TODATE_DIALOG_ID);
			}
		});
		
		// Row count choices: 50 and a -1 entry labeled with the "all" string.
		ArrayAdapter<AdapterItem> btnCountadapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
		btnCountadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		btnCountadapter.add(new AdapterItem(50, getResources().getString(R.string.fifty)));
		btnCountadapter.add(new AdapterItem(-1, getResources()
				.getString(R.string.all)));
		btnCount.setAdapter(btnCountadapter);
		
		Button cancelButton = (Button) findViewById(R.id.search_cancel);
		Button searchButton = (Button) findViewById(R.id.search_search);
		
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ParcelableEntitySearchForm searchForm = new ParcelableEntitySearchForm();
				
				// A null selection leaves timeType at 0 and the form's time type unset.
				AdapterItem aItem = (AdapterItem) timeTypeSpinner.getSelectedItem();
				int timeType =0;
				if (aItem != null) {
					timeType = (int) aItem.getId();
					searchForm.setTimeType(timeType);
				}
				
				// Explicit from/to strings are added only when no time type was read from the
				// spinner.
				if (timeType == 0) {
					StringBuilder buf = new StringBuilder();
					String fromDate = fromDateText.getText().toString();
					if (fromDate != null && fromDate.length() > 0 ) {
						// Months are stored 0-based, so 1 is added; fMonth 2 and fDay 9 give
						// "3/9/" followed by the year.
						buf.append(fMonth + 1);
						buf.append("/");
						buf.append(fDay);
						buf.append("/");
						buf.append(fYear);
						fromDate = buf.toString();
						searchForm.setFromDateStr(fromDate);
					}
					buf = new StringBuilder();
					String toDate = toDateText.getText().toString();
					if (toDate != null && toDate.length() > 0 ) {
						buf.append(tMonth + 1);
						buf.append("/");
						buf.append(tDay);
						buf.append("/");
						buf.append(tYear);
						toDate = buf.toString();
						searchForm.setToDateStr(toDate);
					}
				}
				
				Log.e("MobiDebug", "TimeTracking search data " + searchForm.convertToDTO().toJson());
				
				// Sends the form; the results replace the list and updateFields switches back to
				// the list layout.
				searchTimeTrackingList(searchForm);
				
				
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns to the list without a new query.
				updateFields();		
			}
		});
		
		
	}
	
	/**
	 * Submits the current user's entries for today as one transaction: the range starts at
	 * 00:00:00 and ends at 23:59:59 on the device's current day. A formId of 0 means no filled
	 * form goes along.
	 */
	public void submitTimeTracking(long formId) {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SUBMIT_TIMETRACKING_LIST);
		ParcelableTimeTrackingTransaction transaction = new ParcelableTimeTrackingTransaction();
		
		// Only hour, minute and second are set, so the range keeps the current date.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		transaction.setStartTime(cal.getTimeInMillis());
		
		cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		transaction.setStopTime(cal.getTimeInMillis());
		transaction.setFilledFormId(formId);
		
		// Without a user the transaction carries no user list.
		if (user != null) {
			List<ParcelableIdName> userList = new ArrayList<ParcelableIdName>();
			userList.add(user);
			transaction.setUserIdList(userList);
		}
		queryRequest.addAttribute("timeTrackingTransaction", transaction);
		
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setShowProgressDialog(true);
		asyncTask.setProcessError(true);
		asyncTask.execute(queryRequest);
	}
	
	/**
	 * Asks for confirmation before submitting; the yes choice sits on the negative button and the
	 * no choice on the positive button, which only closes the dialog.
	 */
	public void checkoutSubmitConfirmation() {
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(R.string.confirm_submit)
        .setMessage(R.string.confirm_submit_message)
        .setNegativeButton(R.string.general_yes, new DialogInterface.OnClickListener() {

            /* Yes Button Handler */
            public void onClick(DialogInterface dialog, int whichButton) {
            	// When the app defines a submit form id above 0, that form is filled first and
            	// onActivityResult submits with the saved form id; otherwise submission goes ahead
            	// with 0.
            	if (mApp.getTimeTrackingSubmitMobiFormId() > 0) {
					Intent intent = new Intent(UserTimeTrackingActivity.this, FormEditActivity.class);
					intent.putExtra("formId", mApp.getTimeTrackingSubmitMobiFormId());
					intent.putExtra("loadEventFormFlag", true);
					startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
				} else {
					submitTimeTracking(0);
				}
            }
        })

        
        .setPositiveButton(R.string.general_no, new DialogInterface.OnClickListener() {

            /* No Button Handler */
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        })

       .show();
	}
	
	
    
    /**
     * Creates the date pickers for the ids passed to showDialog, seeded from the stored picker
     * state. Activity.showDialog keeps a created dialog and reuses it, so these values seed each
     * picker only on its first creation.
     */
    @Override
    protected Dialog onCreateDialog(int dateType) {

       switch (dateType) {
        case DATE_DIALOG_ID:
        	
            return new DatePickerDialog(this,
                        dateSetListener,
                        fYear, fMonth, fDay);
            
        case TODATE_DIALOG_ID:
            return new DatePickerDialog(this,
                        toDateSetListener,
                        tYear, tMonth, tDay);
       }
        return super.onCreateDialog(dateType);
    }
    
    /**
     * Routes a click in the row menu dialog to the edit or delete listener supplied by
     * createTimeTrackingRow, passing along the view that opened the menu.
     */
    private class ShowMenuDialogButtonClickHandler implements DialogInterface.OnClickListener {
    	
		private View.OnClickListener editItemListener;
		private View.OnClickListener deleteItemListener;
		private View view;
    	
		public ShowMenuDialogButtonClickHandler(View.OnClickListener editItemListener, View.OnClickListener deleteItemListener, View view) {
			this.editItemListener = editItemListener;
			this.deleteItemListener = deleteItemListener;
			this.view = view;
		}

		@Override
		public void onClick(DialogInterface dialog, int position) {
			
			// Positions follow the adapter order in showMenuDialog, edit at 0 and delete at 1;
			// null listeners are skipped, and any other value such as the cancel button's id does
			// nothing.
			switch (position) {
			case 0: if (editItemListener != null) {
						editItemListener.onClick(view);
					}
					break;
			case 1: if (deleteItemListener != null) {
						deleteItemListener.onClick(view);
					}
					break;
			}
		}
		
	}

}
