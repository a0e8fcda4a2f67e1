/*
 * Shows a per-user summary of clock entries for one subject (a project, a crew, a recipient list
 * or the logged-in user alone) and launches screens to start, stop, add, review and submit
 * entries. createUI reads intent extras to pick the subject, then fires asynchronous queries for
 * the subject object, activity types and the entry list. Each result comes back through
 * updateFields(BaseQueryResultsDTO), which stores it and calls the private updateFields to rebind
 * views, rewire buttons and redraw every row. The entry list, userMap and minute totals are shared
 * state that the row builders read and that intents hand to child screens. Child screens report
 * back through onActivityResult, which re-queries. A search panel swaps with the list panel and
 * sends a form query whose results replace the list.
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
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCrew;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomActivityType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntitySearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityTimeTracking;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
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

/**
 * Fills in BaseActivity's createUI, updateFields(BaseQueryResultsDTO) and addButtons hooks, and
 * sets the inherited layoutId, title, queryResult and footerItems fields.
 */
public class NewProjectTimeTrackingActivity extends BaseActivity {
	/**
	 * onActivityResult answers this request code with a re-query when the result is RESULT_OK.
	 */
	private static final int BACKTO_REQUEST_CODE = 10;

	/**
	 * Request code for the add, start and stop buttons and for the footer screens. On RESULT_OK,
	 * any returned list is taken over and then the list is re-queried.
	 */
	private static final int ADD_TIME_TRACKING_CODE = 1957;

	/**
	 * Request code for the per-user detail screen. onActivityResult has no branch for it, so
	 * coming back from that screen does not re-query.
	 */
	private static final int USER_TIME_TRACKING_CODE = 1956;

	/**
	 * Request code for the form that opens before submitting. Its result carries the filled form
	 * id that submitTimeTracking sends.
	 */
	private static final int LOAD_EVENT_MOBIFORM = 1958;

	/**
	 * This id is not matched in onCreateDialog, so a request for it goes to the superclass.
	 */
	public static final int UPDATE_TIMETRACKING_DIALOG_ID = 11;

	private RelativeLayout timeTrackingListLayout;

	private RelativeLayout timeTrackingSearchLayout;

	private LinearLayout timeTrackingTableLayout;

	private TextView projectTimeTrackingHeader;

	private ParcelableProject project;

	private List<ParcelableCustomActivityType> customActivityTypeList;

	/**
	 * Entries for the current subject. List, search and update results replace it, and so do lists
	 * returned by child screens. createTimeTrackingRow sorts it in place, and it is passed whole
	 * to child screens.
	 */
	private ArrayList<ParcelableEntityTimeTracking> timeTrackingList = new ArrayList<ParcelableEntityTimeTracking>();

	private Button addTimeTracking;

	private Button refreshTimeTracking;

	private Button startTimeTracking;

	private ParcelableWorkOrder workOrder;

	private ParcelableEntityTimeTracking currentTimeTracking;

	/**
	 * createUI's preselection can set this to 2 once. The start, stop and add buttons pass their
	 * own fixed values (1, 2 and 3) instead of reading it.
	 */
	private int timeTrackingTransactionType = 1;

	private Button stopTimeTracking;

	private ParcelableCrew crew;
	private LinearLayout buttonsRow1;
	private boolean actionStart = false;
	/**
	 * Users keyed by id, filled as rows are drawn. Nothing here removes entries, so users from
	 * earlier redraws stay in it.
	 */
	private Map<Long, ParcelableIdName> userMap = new HashMap<Long, ParcelableIdName>();
	/**
	 * Crew leader id taken from the assignedUserId extra. When above zero, only that leader's crew
	 * is listed and submitted. It is also forwarded to child screens.
	 */
	private long relatedCrewLeaderId = 0;

	private EditText fromDateText;
	private EditText toDateText;

	static final int DATE_DIALOG_ID = 13;
	static final int TODATE_DIALOG_ID = 14;

	/**
	 * Date parts for the search range. Months are zero-based, as Calendar and DatePicker give
	 * them, so the search strings add one.
	 */
	int fYear;
	int fMonth;
	int fDay;
	int tYear;
	int tMonth;
	int tDay;

	/**
	 * Preselection from an action item of type 14. updateList applies the stop preselection once,
	 * on the project path only, and preSelectionAlreadyDone guards against a second application.
	 */
	private long preSelectedTimeTrackingTypeId = 0;
	private boolean preSelectedStopAction = false;
	private boolean preSelectionAlreadyDone = false;

	/**
	 * Minute totals that createTimeTrackingRow adds to for every payroll entry. updateList zeroes
	 * the first two, and only in its project branch.
	 */
	private long totalHoursDuration = 0;
	private long totalBillingHoursDuration = 0;
	private long totalNonBillingHoursDuration = 0;
	/**
	 * Recipients used when crewTimeTrackingFlag is set and there is no project or crew. It stays
	 * null until QUERY_GET_RECIPIENTS returns, and a null value is what makes updateList call
	 * getUserList.
	 */
	private ArrayList<ParcelableRecipient> userList = null;
	private boolean crewTimeTrackingFlag = false;
	private long crewId = 0;
	private ParcelableActionItem actionItem;
	private long projectId;

	@Override
	public void createUI() {
		// Picks the subject from the first extra present, in the order project, crew, crewId,
		// projectId. For the id-only cases a query is fired, and the object arrives later in
		// updateFields(result).
		layoutId = R.layout.new_project_time_tracking_list;
		setContentView(layoutId);

		title = getResources().getString(R.string.time_tracking_title);

		final Bundle extras = this.getIntent().getExtras();
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this.getApplication();

		if (extras.containsKey("project")) {
			project = extras.getParcelable("project");
			projectId = project.getProjectId();
		} else if (extras.containsKey("crew")) {
			crew = extras.getParcelable("crew");
			crewId = crew.getCrewId();
		} else if (extras.containsKey("crewId")) {
			crewId = extras.getLong("crewId");
			getCrew(crewId);
		} else if (extras.containsKey("projectId")) {
			projectId = extras.getLong("projectId");
			getProject(projectId);
		}
		
		if (extras.containsKey("crewTimeTrackingFlag")) {
			crewTimeTrackingFlag = extras.getBoolean("crewTimeTrackingFlag");
		}

		if (extras.containsKey("actionItem")) {
			actionItem = extras.getParcelable("actionItem");
		}

		if (extras.containsKey("assignedUserId")) {
			relatedCrewLeaderId = extras.getLong("assignedUserId");
		}
		// When no project or crew id was given, falls back to the logged-in user's own crew if the
		// application reports one. Otherwise the screen covers the user alone.
		if (projectId == 0 && crewId == 0 && mApp.getMyCrewId() > 0) {
			crewId = mApp.getMyCrewId();
			getCrew(crewId);
		}

		workOrder = getWorkOrderFromExtrasNoDefault(extras);
		// These queries run asynchronously, so their results arrive through
		// updateFields(BaseQueryResultsDTO) after createUI returns.
		getCustomActivityData();

		getTimeTrackingList();
		if (actionItem != null) {

			// Action item type 14 carries a time type and a start flag. A flag of 0, which is also
			// the default when the option is absent, marks a stop preselection. For example,
			// StartTimeTrackingFlag 1 gives false.
			if (actionItem != null && actionItem.getActionItemTypeId() == 14) {
				preSelectedTimeTrackingTypeId = actionItem.getLongOption("TimeTrackingType", 0);
				preSelectedStopAction = actionItem.getIntOption("StartTimeTrackingFlag", 0) == 0 ? true : false;
			}

		}

		// Draws once now with whatever is already loaded. Each query result that arrives redraws
		// again.
		updateFields();

	}

	/**
	 * Queries one project by id. The QUERY_GET_PROJECT branch stores the project only on success,
	 * so a failed lookup leaves project unchanged.
	 */
	public void getProject(final long projectId) {
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PROJECT);
		queryDTO.addAttribute("projectId", projectId);

		BaseAsyncTask dbQueryTask = new BaseAsyncTask(this);
		dbQueryTask.setProcessError(false);
		dbQueryTask.execute(queryDTO);
	}

	/**
	 * Queries one crew by id. The QUERY_GET_CREW branch stores the crew only on success and then
	 * redraws.
	 */
	public void getCrew(final long crewId) {
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CREW);
		Log.e("MobiDebug", "calling get crew " + crewId);
		queryDTO.addAttribute("crewId", crewId);

		BaseAsyncTask dbQueryTask = new BaseAsyncTask(this);
		dbQueryTask.setProcessError(false);
		dbQueryTask.execute(queryDTO);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO newQueryResult) {

		// QUERY_NONE redraws here and then passes through the chain below, which has no branch for
		// it.
		if (newQueryResult.getQueryType() == QueryTypeEnum.QUERY_NONE) {
			updateFields();
		}
		// Crew and project results are stored only when the status is success. queryResult is the
		// base class field.
		if (newQueryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CREW) {
			if (newQueryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				crew = (ParcelableCrew) ((ObjectQueryResultsDTO) newQueryResult).getObj();
				queryResult = newQueryResult;
				updateFields();
			}

		} else if (newQueryResult.getQueryType() == QueryTypeEnum.QUERY_GET_PROJECT) {
			if (newQueryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				project = (ParcelableProject) ((ObjectQueryResultsDTO) newQueryResult).getObj();
				queryResult = newQueryResult;
				updateFields();
			}

		} else if (newQueryResult.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
			// A null recipient list leaves userList null and triggers no redraw here. The next
			// redraw for this subject then asks for recipients again.
			List<ParcelableRecipient> users = ((ListQueryResultsDTO) newQueryResult).getList();

			if (users != null) {
				userList = new ArrayList<ParcelableRecipient>();
				userList.addAll(users);
				updateFields();
			}
		} else if (newQueryResult.getQueryType() == QueryTypeEnum.QUERY_GET_TIMETRACKING_LIST) {
			List<ParcelableEntityTimeTracking> list = ((ListQueryResultsDTO) newQueryResult).getList();
			// A null result keeps the list already held but still redraws. An empty one replaces
			// it, so a list or search with no hits shows no entries.
			if (list != null) {
				Log.e("MobiDebug", "timetracking list received size " + list.size());
				timeTrackingList = new ArrayList<ParcelableEntityTimeTracking>();
				timeTrackingList.addAll(list);
			}

			updateFields();

		} else if (newQueryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_TIMETRACKING_LIST) {
			List<ParcelableEntityTimeTracking> list = ((ListQueryResultsDTO) newQueryResult).getList();
			if (list != null) {
				Log.e("MobiDebug", "timetracking list received size " + list.size());
				timeTrackingList = new ArrayList<ParcelableEntityTimeTracking>();
				timeTrackingList.addAll(list);
			}

			updateFields();

		} else if (newQueryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA) {
			// Kept so the per-user screen's intent can carry it. No redraw follows.
			customActivityTypeList = (List<ParcelableCustomActivityType>) ((ListQueryResultsDTO) newQueryResult).getList();

		} else if (newQueryResult.getQueryType() == QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS) {
			// A status change only re-queries. The redraw comes with the list result.
			refresh();

		} else if (newQueryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_TIMETRACKING) {
			// Unlike the list queries, only a non-empty result replaces the list.
			List<ParcelableEntityTimeTracking> list = ((ListQueryResultsDTO) newQueryResult).getList();
			if (list != null && list.size() > 0) {
				timeTrackingList = new ArrayList<ParcelableEntityTimeTracking>();
				timeTrackingList.addAll(list);
			}

			updateFields();

		}
		// Runs for every result type, including types that have no branch above.
		createActionMenu();
	}

	/**
	 * Swaps to the search panel and rebuilds its widgets on each call: six time-type choices with
	 * ids 1 to 6, date fields set to today, and row counts of 50 or -1 for all.
	 */
	protected void showSearchLayout() {
		timeTrackingListLayout.setVisibility(View.GONE);
		timeTrackingSearchLayout.setVisibility(View.VISIBLE);

		Spinner timeTypeSpinner = (Spinner) findViewById(R.id.so_search_timeType);
		Spinner rowCountText = (Spinner) findViewById(R.id.search_row_count);
		TableRow fromDateRow = (TableRow) findViewById(R.id.so_search_fromDateRow);
		TableRow toDateRow = (TableRow) findViewById(R.id.so_search_toDateRow);

		View fd = findViewById(R.id.so_search_fromDateTextView);
		View td = findViewById(R.id.so_search_toDateTextView);

		fromDateText = (EditText) fd;
		toDateText = (EditText) td;

		ArrayAdapter<AdapterItem> spinnerArrayAdapter12 = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
		spinnerArrayAdapter12.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerArrayAdapter12.add(new AdapterItem(1L, getResources().getString(R.string.timeType_1)));
		spinnerArrayAdapter12.add(new AdapterItem(2L, getResources().getString(R.string.timeType_2)));
		spinnerArrayAdapter12.add(new AdapterItem(3L, getResources().getString(R.string.timeType_3)));
		spinnerArrayAdapter12.add(new AdapterItem(4L, getResources().getString(R.string.timeType_4)));
		spinnerArrayAdapter12.add(new AdapterItem(5L, getResources().getString(R.string.timeType_5)));
		spinnerArrayAdapter12.add(new AdapterItem(6L, getResources().getString(R.string.timeType_6)));

		timeTypeSpinner.setAdapter(spinnerArrayAdapter12);

		// Both date rows start hidden, and the empty spinner listener never changes that.
		fromDateRow.setVisibility(View.GONE);
		toDateRow.setVisibility(View.GONE);

		timeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}

		});

		final Calendar c = Calendar.getInstance();

		String date = SimpleDateUtil.formatShortDate(NewProjectTimeTrackingActivity.this, c.getTimeInMillis());

		fYear = c.get(Calendar.YEAR);
		fMonth = c.get(Calendar.MONTH);
		fDay = c.get(Calendar.DAY_OF_MONTH);

		// Both fields start on today's date. Clicking clears the text before the dialog opens, so
		// unless a date is picked, that bound is not sent.
		fromDateText.setText(date + "");
		fromDateText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				fromDateText.setText("");
				showDialog(DATE_DIALOG_ID);
			}
		});

		date = SimpleDateUtil.formatShortDate(NewProjectTimeTrackingActivity.this, c.getTimeInMillis());

		tYear = c.get(Calendar.YEAR);
		tMonth = c.get(Calendar.MONTH);
		tDay = c.get(Calendar.DAY_OF_MONTH);
		toDateText.setText(date + "");
		toDateText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toDateText.setText("");
				showDialog(TODATE_DIALOG_ID);
			}
		});

		ArrayAdapter<AdapterItem> spinnerArrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerArrayAdapter.add(new AdapterItem(50, getResources().getString(R.string.fifty)));
		spinnerArrayAdapter.add(new AdapterItem(-1, getResources().getString(R.string.all)));

		rowCountText.setAdapter(spinnerArrayAdapter);

		Button cancel = (Button) findViewById(R.id.search_cancel);
		Button search = (Button) findViewById(R.id.search_search);

		search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				ParcelableEntitySearchForm searchForm = new ParcelableEntitySearchForm();

				// Dates are sent only when no time type is selected, which leaves the id at 0. Any
				// selected spinner item has an id from 1 to 6.
				int selectedOptionInt = 0;

				AdapterItem selectedOption = (AdapterItem) timeTypeSpinner.getSelectedItem();
				if (selectedOption != null) {
					selectedOptionInt = (int) selectedOption.getId();
					searchForm.setTimeType(selectedOptionInt);
				}
				if (selectedOptionInt == 0) {

					String fdstr = fromDateText.getText().toString();
					if (fdstr != null && fdstr.length() > 0) {
						StringBuilder sb = new StringBuilder();
						// Builds month/day/year with the month made one-based. For example, fMonth
						// 0 and fDay 9 give "1/9/" followed by the year.
						sb.append(fMonth + 1).append("/").append(fDay).append("/").append(fYear);

						searchForm.setFromDateStr(sb.toString());
					}

					String tdstr = toDateText.getText().toString();
					if (tdstr != null && tdstr.length() > 0) {
						StringBuilder sb = new StringBuilder();
						sb.append(tMonth + 1).append("/").append(tDay).append("/").append(tYear);

						searchForm.setToDateStr(sb.toString());
					}
				}

				Log.e("MobiDebug", "TimeTracking search data " + searchForm.convertToDTO().toJson());

				searchTimeTrackingList(searchForm);

			}
		});

		// Cancel rebuilds everything through updateFields, which also shows the list panel again.
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateFields();
			}
		});

	}

	/**
	 * Shows the list panel, installs the footer actions and redraws the rows.
	 */
	public void showTimeTrackingListLayout() {

		timeTrackingListLayout.setVisibility(View.VISIBLE);
		timeTrackingSearchLayout.setVisibility(View.GONE);

		// Four footer items are filled in, and the fifth slot stays null.
		FooterItem[] footerArray = new FooterItem[5];

		// This action opens crew management. With a crew it opens the user-crew screen, otherwise
		// with a project it opens the project-crew screen, and otherwise it does nothing.
		FooterItem editSearchItem = new FooterItem(R.drawable.edit, PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_manage_crew, new View.OnClickListener() {
			public void onClick(View v) {

				if (crew != null) {
					Intent timeTrackingAssignIntent = new Intent(NewProjectTimeTrackingActivity.this, UserCrewActivity.class);
					timeTrackingAssignIntent.putExtra("crew", crew);
					timeTrackingAssignIntent.putExtra("workOrder", workOrder);
					timeTrackingAssignIntent.putParcelableArrayListExtra("userList", userList);
					
					startActivityForResult(timeTrackingAssignIntent, ADD_TIME_TRACKING_CODE);
				} else if (project != null) {
					Intent timeTrackingAssignIntent = new Intent(NewProjectTimeTrackingActivity.this, ProjectCrewActivity.class);
					timeTrackingAssignIntent.putExtra("project", project);
					startActivityForResult(timeTrackingAssignIntent, ADD_TIME_TRACKING_CODE);
				}
			}
		});

		FooterItem refreshItem = new FooterItem(R.drawable.refresh_tbg, PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
			public void onClick(View v) {

				refresh();

			}
		});

		FooterItem searchItem = new FooterItem(R.drawable.search_new_tbg, PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search, new View.OnClickListener() {
			public void onClick(View v) {

				showSearchLayout();

			}
		});

		FooterItem listItem = new FooterItem(R.drawable.list_tbg, PrivateLabelConstantsBO.LIST.getName(), R.string.icon_text_submitted, new View.OnClickListener() {
			public void onClick(View v) {
				// Passes project as it stands, which is null for crew or user subjects.
				Intent timeTrackingListIntent = new Intent(NewProjectTimeTrackingActivity.this, TimeTrackingSubmitListActivity.class);
				timeTrackingListIntent.putExtra("project", project);
				startActivityForResult(timeTrackingListIntent, ADD_TIME_TRACKING_CODE);
			}
		});

		footerArray[0] = editSearchItem;
		footerArray[1] = refreshItem;
		footerArray[2] = searchItem;
		footerArray[3] = listItem;

		footerItems = footerArray;

		createActionMenuWithFooterItems();

		updateList();
	}

	@Override
	protected void addButtons() {

		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this.getApplication();
		addTimeTracking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Every launch passes the whole entry list and subject, plus a transaction type: 3
				// for add, 1 for start and 2 for stop.
				Intent addClockIntent = new Intent(NewProjectTimeTrackingActivity.this, AddProjectTimeTrackingActivity.class);
				addClockIntent.putExtra("project", project);
				if (crew != null) {
					addClockIntent.putExtra("crew", crew);
				}
				addClockIntent.putParcelableArrayListExtra("timeTrackingList", timeTrackingList);
				addClockIntent.putExtra("assignedUserId", relatedCrewLeaderId);
				addClockIntent.putExtra("crewTimeTrackingFlag", crewTimeTrackingFlag);
				
				NewProjectTimeTrackingActivity.this.setWorkOrderIntent(addClockIntent, workOrder);

				addClockIntent.putExtra("actionItem", actionItem);
				addClockIntent.putExtra("timeTrackingTransactionType", 3);
				addClockIntent.putParcelableArrayListExtra("userList", userList);

				startActivityForResult(addClockIntent, ADD_TIME_TRACKING_CODE);
			}
		});

		refreshTimeTracking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This button asks for confirmation to submit the day's entries rather than
				// re-querying.
				checkoutSubmitConfirmation();
			}
		});

		// Start and stop are offered only when the application is not in shift time tracking mode.
		// Otherwise their button row is hidden.
		if (!mApp.isShiftTimeTracking()) {
			buttonsRow1.setVisibility(View.VISIBLE);

			startTimeTracking.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent startClockIntent = new Intent(NewProjectTimeTrackingActivity.this, AddProjectTimeTrackingActivity.class);
					startClockIntent.putExtra("project", project);
					if (crew != null) {
						startClockIntent.putExtra("crew", crew);
					}
					startClockIntent.putParcelableArrayListExtra("timeTrackingList", timeTrackingList);
					startClockIntent.putExtra("assignedUserId", relatedCrewLeaderId);
					startClockIntent.putExtra("crewTimeTrackingFlag", crewTimeTrackingFlag);

					NewProjectTimeTrackingActivity.this.setWorkOrderIntent(startClockIntent, workOrder);

					startClockIntent.putExtra("timeTrackingTransactionType", 1);
					startClockIntent.putExtra("actionItem", actionItem);
					startClockIntent.putParcelableArrayListExtra("userList", userList);

					startActivityForResult(startClockIntent, ADD_TIME_TRACKING_CODE);
				}
			});

			stopTimeTracking.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					Intent stopClockIntent = new Intent(NewProjectTimeTrackingActivity.this, AddProjectTimeTrackingActivity.class);
					stopClockIntent.putExtra("project", project);
					if (crew != null) {
						stopClockIntent.putExtra("crew", crew);
					}
					stopClockIntent.putParcelableArrayListExtra("timeTrackingList", timeTrackingList);
					stopClockIntent.putExtra("assignedUserId", relatedCrewLeaderId);
					stopClockIntent.putExtra("crewTimeTrackingFlag", crewTimeTrackingFlag);

					NewProjectTimeTrackingActivity.this.setWorkOrderIntent(stopClockIntent, workOrder);
					stopClockIntent.putExtra("actionItem", actionItem);
					stopClockIntent.putExtra("timeTrackingTransactionType", 2);
					stopClockIntent.putParcelableArrayListExtra("userList", userList);

					startActivityForResult(stopClockIntent, ADD_TIME_TRACKING_CODE);
					

				}

			});
		} else {
			buttonsRow1.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the table and rebuilds it: a header row, then one row per user for the subject,
	 * chosen in the order project, crew, recipient list, logged-in user.
	 */
	private void updateList() {

		updateTitleText(getResources().getString(R.string.tt_title));

		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this.getApplication();
		boolean alternateColor = false;

		timeTrackingTableLayout.removeAllViews();

		addButtons();

		createHeaderRow();

		if (project != null) {
			List<ParcelableCrew> crewList = project.getCrewList();
			totalHoursDuration = 0;
			totalBillingHoursDuration = 0;
			if (crewList != null) {
				for (ParcelableCrew aCrew : crewList) {
					// A crew is listed if the logged-in user leads it or the project, has access
					// to either leader, or is a service manager. submitTimeTracking applies the
					// same test, so the submitted users match the shown rows.
					if (mApp.getLoggedInUserId() == aCrew.getCrewLeaderId() || mApp.hasAccessToUser(aCrew.getCrewLeaderId()) || mApp.getLoggedInUserId() == project.getProjectLeaderId()
							|| mApp.hasAccessToUser(project.getProjectLeaderId()) || project.isServiceManager(mApp.getLoggedInUserId())) {
						// When a leader id was passed in, every other visible crew is skipped.
						if (relatedCrewLeaderId > 0) {
							if (relatedCrewLeaderId != aCrew.getCrewLeaderId()) {
								continue;
							}
						}

						createCrewNameRow(aCrew);
						if (aCrew.getCrewUserList() != null) {
							// Shading restarts for each crew, so the first user row of every crew
							// gets the shaded colour.
							alternateColor = false;

							for (ParcelableIdName user : aCrew.getCrewUserList()) {

								userMap.put(user.getId(), user);
								createTimeTrackingRow(user, alternateColor);
								alternateColor = !alternateColor;
							}
						}
					}
				}
			}

			// The stop preselection is applied at most once, and only on the project path.
			if (preSelectionAlreadyDone == false && preSelectedStopAction) {
				preSelectionAlreadyDone = true;
				this.timeTrackingTransactionType = 2;
			} 

		} else if (crew != null) {
			if (crew.getCrewUserList() != null) {
				for (ParcelableIdName user : crew.getCrewUserList()) {

					userMap.put(user.getId(), user);
					createTimeTrackingRow(user, alternateColor);
					alternateColor = !alternateColor;

				}
			}

		} else if (crewTimeTrackingFlag) {
			// On the first pass this fetches recipients and draws only the header. The recipient
			// result then redraws with rows.
			if (userList == null) {
				getUserList();
			} else {
				alternateColor = false;

				for (ParcelableRecipient user : userList) {

					userMap.put(user.getId(), user.getUserIdName());
					createTimeTrackingRow(user.getUserIdName(), alternateColor);
					alternateColor = !alternateColor;

				}
			}

		} else {
			// With no subject, draws a single row for the logged-in user, built from application
			// fields.
			ParcelableIdName user = new ParcelableIdName();
			user.setId(mApp.getLoggedInUserId());
			user.setName(mApp.getUserName());
			userMap.put(mApp.getLoggedInUserId(), user);
			createTimeTrackingRow(user, false);
		}

	}

	public void createHeaderRow() {

		final LayoutInflater inflater = (LayoutInflater) NewProjectTimeTrackingActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View row = inflater.inflate(R.layout.project_time_tracking_header_row, timeTrackingTableLayout, false);
		row.setBackgroundColor(getResources().getColor(R.color.action_item_header_background));

		timeTrackingTableLayout.addView(row);
	}

	/**
	 * Adds a row that shows the accumulated minute totals and writes "0" whenever the formatter
	 * returns a blank value.
	 */
	public void createTimeTrackingTotalRow() {

		final LayoutInflater inflater = (LayoutInflater) NewProjectTimeTrackingActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View row = inflater.inflate(R.layout.project_time_tracking_total_header_row, timeTrackingTableLayout, false);

		TextView billingHrst = (TextView) row.findViewById(R.id.total_billing_hours);
		TextView nbillingHrst = (TextView) row.findViewById(R.id.total_non_billing_hours);
		TextView totalHrst = (TextView) row.findViewById(R.id.total_hours);

		String billH = SimpleDateUtil.getHoursAndMinutesString(this.totalBillingHoursDuration);
		if (billH == null || billH.trim().length() <= 0) {
			billH = "0";
		}
		totalHrst.setText(billH);

		String nbillH = SimpleDateUtil.getHoursAndMinutesString(this.totalNonBillingHoursDuration);
		if (nbillH == null || nbillH.trim().length() <= 0) {
			nbillH = "0";
		}
		billingHrst.setText(nbillH);

		timeTrackingTableLayout.addView(row);
	}

	public void createCrewNameRow(ParcelableCrew crew) {

		final LayoutInflater inflater = (LayoutInflater) NewProjectTimeTrackingActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View row = inflater.inflate(R.layout.new_project_time_tracking_crew_row, timeTrackingTableLayout, false);

		TextView crewName = (TextView) row.findViewById(R.id.crew_name);
		crewName.setText(crew.getName());
		timeTrackingTableLayout.addView(row);
	}

	/**
	 * Draws one user's row: earliest start, then either the stop time or a running icon, then
	 * billing and total hours, all summed from that user's payroll entries.
	 */
	public void createTimeTrackingRow(final ParcelableIdName selectedUser, boolean alternateColor) {

		final LayoutInflater inflater = (LayoutInflater) NewProjectTimeTrackingActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View row = inflater.inflate(R.layout.new_project_time_tracking_user_row, timeTrackingTableLayout, false);
		// false gives the shaded colour and true gives white. Callers alternate the value.
		if (!alternateColor) {
			row.setBackgroundColor(getResources().getColor(R.color.action_item_background));
		} else {
			row.setBackgroundColor(getResources().getColor(R.color.white));
		}

		TextView crewUserName = (TextView) row.findViewById(R.id.crew_user_name);

		TextView crewUserStartTime = (TextView) row.findViewById(R.id.crew_user_start_time);

		TextView crewUserStopTime = (TextView) row.findViewById(R.id.crew_user_stop_time);
		ImageView crewUserStopTimeImage = (ImageView) row.findViewById(R.id.crew_user_stop_time_image);
		TextView crewUserBillingHrs = (TextView) row.findViewById(R.id.crew_user_billing_hours);
		TextView crewUserTotalHrs = (TextView) row.findViewById(R.id.crew_user_total_hours);

		long startTime = 0;
		long stopTime = 0;
		int hours = 0;
		int bhours = 0;
		int nbhours = 0;

		List<ParcelableEntityTimeTracking> userTimeTrackingList = new ArrayList<ParcelableEntityTimeTracking>();
		if (timeTrackingList != null) {

			// Sorts the shared list in place by ascending start time, so the loop below sees
			// entries in time order. A pair with a null side compares as equal.
			Collections.sort(timeTrackingList, new Comparator<ParcelableEntityTimeTracking>() {
				public int compare(ParcelableEntityTimeTracking p1, ParcelableEntityTimeTracking p2) {
					if (p1 != null && p2 != null) {
						if (p1.getStartTime() > p2.getStartTime()) {
							return 1;
						} else if (p1.getStartTime() < p2.getStartTime()) {
							return -1;
						} else {
							return 0;
						}
					} else {
						return 0;
					}
				}
			});

			for (ParcelableEntityTimeTracking aTimeTracking : timeTrackingList) {

				if (aTimeTracking.getUserId() == selectedUser.getId()) {
					userTimeTrackingList.add(aTimeTracking);
					// Non-payroll entries are still added to the user's list, but they add nothing
					// to hours or times.
					if (!aTimeTracking.isNonPayroll()) {
						// Minutes come from the entry's own duration method. Billable minutes feed
						// the billing sums, the rest feed the non-billing sums, and all of them
						// feed the totals.
						int minutes = aTimeTracking.getDurationInMinutes(1);
						if (aTimeTracking.getEndTime() <= 0) {
							aTimeTracking.getEntityTimeTrackingId();
							aTimeTracking.getCustomActivityTypeName();
							aTimeTracking.getCustomActivityTypeId();
						}

						if (aTimeTracking.isBillable()) {
							bhours += minutes;
							totalBillingHoursDuration += minutes;
						} else {
							nbhours += minutes;
							totalNonBillingHoursDuration += minutes;
						}
						totalHoursDuration += minutes;
						hours += minutes;

						// keep the earliest start time
						if ((aTimeTracking.getStartTime() <= startTime) || startTime == 0) {
							startTime = aTimeTracking.getStartTime();
						}

						// Because entries are sorted by start, the stop comes from the
						// latest-starting payroll entry, and an open one (end 0) clears it. For
						// example, entries 8:00–12:00 and 13:00–open give start 8:00 and the
						// running icon.
						if (aTimeTracking.getEndTime() > 0) {
							stopTime = aTimeTracking.getEndTime();
						} else {
							stopTime = 0;
						}
					}

				}
			}

		}

		String nonBillable = SimpleDateUtil.getHoursAndMinutesStringFromDiffMinutes(nbhours);
		if (nonBillable != null && nonBillable.trim().length() > 0) {

		}

		// Blank formatter output is shown as "0".
		String hoursString = SimpleDateUtil.getHoursAndMinutesStringFromDiffMinutes(hours);
		if (hoursString == null || hoursString.trim().length() <= 0) {
			hoursString = "0";
		}
		crewUserTotalHrs.setText(hoursString);

		String billableStr = SimpleDateUtil.getHoursAndMinutesStringFromDiffMinutes(bhours);
		if (billableStr == null || billableStr.trim().length() <= 0) {
			billableStr = "0";
		}
		crewUserBillingHrs.setText(billableStr);

		if (startTime > 0) {
			crewUserStartTime.setText(SimpleDateUtil.formatMilitaryTime(this, startTime));
		} else {
			crewUserStartTime.setText("");
		}

		// Three states: a stop time, running (a start but no stop), or nothing logged.
		if (stopTime > 0) {
			crewUserStopTime.setVisibility(View.VISIBLE);
			crewUserStopTimeImage.setVisibility(View.GONE);
			crewUserStopTime.setText(SimpleDateUtil.formatMilitaryTime(this, stopTime));
		} else if (startTime > 0) {
			// still running: show the open clock icon instead of a stop time
			crewUserStopTime.setVisibility(View.GONE);
			crewUserStopTimeImage.setVisibility(View.VISIBLE);
			crewUserStopTimeImage.setImageDrawable(getResources().getDrawable(R.drawable.timetracking_all_orange));
		} else {

			crewUserStopTime.setVisibility(View.VISIBLE);
			crewUserStopTimeImage.setVisibility(View.GONE);
			crewUserStopTime.setText("");

		}

		crewUserName.setText(selectedUser.getName());
		// The name is first set as plain text, then replaced by an underlined copy.
		SpannableString content = new SpannableString(selectedUser.getName() + "");
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		crewUserName.setText(content);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent userTimeTrackingIntent = new Intent(NewProjectTimeTrackingActivity.this, UserTimeTrackingActivity.class);

				// On click, rebuilds the user's entries from the list as it is at click time, not
				// the list gathered while drawing.
				List<ParcelableEntityTimeTracking> userTimeTrackingListTemp = new ArrayList<ParcelableEntityTimeTracking>();

				if (timeTrackingList != null) {
					for (ParcelableEntityTimeTracking aTimeTracking : timeTrackingList) {

						if (aTimeTracking.getUserId() == selectedUser.getId()) {
							userTimeTrackingListTemp.add(aTimeTracking);
						}
					}
				}

				userTimeTrackingIntent.putExtra("timeTrackingList", (ArrayList<ParcelableEntityTimeTracking>) userTimeTrackingListTemp);

				userTimeTrackingIntent.putExtra("project", project);

				userTimeTrackingIntent.putExtra("user", selectedUser);

				// Copied into an ArrayList for the intent, and left out if the activity types have
				// not arrived yet.
				if (customActivityTypeList != null) {
					ArrayList<ParcelableCustomActivityType> list = new ArrayList<ParcelableCustomActivityType>();
					list.addAll(customActivityTypeList);
					userTimeTrackingIntent.putExtra("customActivityTypeList", list);
				}

				startActivityForResult(userTimeTrackingIntent, USER_TIME_TRACKING_CODE);
			}
		};

		crewUserName.setOnClickListener(listener);
		row.setOnClickListener(listener);
		timeTrackingTableLayout.addView(row);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.project_tt_context_menu, menu);
	}

	/**
	 * Looks up the views again on each call and sets the header to today's date before rewiring
	 * the buttons and redrawing. Every redraw path goes through here.
	 */
	private void updateFields() {
		timeTrackingListLayout = (RelativeLayout) findViewById(R.id.time_tracking_list_layout);
		timeTrackingTableLayout = (LinearLayout) findViewById(R.id.time_tracking_list_table);

		projectTimeTrackingHeader = (TextView) findViewById(R.id.project_time_tracking_header);

		timeTrackingSearchLayout = (RelativeLayout) findViewById(R.id.time_tracking_search_layout);

		addTimeTracking = (Button) findViewById(R.id.timetracking_add);
		refreshTimeTracking = (Button) findViewById(R.id.timetracking_refresh);

		startTimeTracking = (Button) findViewById(R.id.timetracking_start);
		stopTimeTracking = (Button) findViewById(R.id.timetracking_stop);

		buttonsRow1 = (LinearLayout) findViewById(R.id.buttons_icons);

		projectTimeTrackingHeader.setText(SimpleDateUtil.formatShortDate(this, System.currentTimeMillis()));

		addButtons();
		showTimeTrackingListLayout();
	}

	/**
	 * Only re-queries. The redraw happens when the list result arrives.
	 */
	private void refresh() {
		getTimeTrackingList();
	}

	/**
	 * Sends today's span, from 00:00:00 to 23:59:59 local time, together with the users to submit
	 * and a form id, which is 0 when there is no form.
	 */
	public void submitTimeTracking(long filledFormId) {
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SUBMIT_TIMETRACKING_LIST);

		ParcelableTimeTrackingTransaction ttt = new ParcelableTimeTrackingTransaction();

		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);

		ttt.setStartTime(c.getTimeInMillis());

		Calendar c2 = Calendar.getInstance();
		c2.set(Calendar.HOUR_OF_DAY, 23);
		c2.set(Calendar.MINUTE, 59);
		c2.set(Calendar.SECOND, 59);

		ttt.setStopTime(c2.getTimeInMillis());
		ttt.setFilledFormId(filledFormId);

		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) NewProjectTimeTrackingActivity.this.getApplication();
		// The users are the crew's members when there is a crew. Otherwise they are the members of
		// project crews that pass updateList's access and leader filters, and with neither, the
		// logged-in user alone.
		if (crew != null) {
			ttt.setUserIdList(crew.getCrewUserList());
		} else {
			if (project != null) {
				List<ParcelableCrew> crewList = project.getCrewList();
				List<ParcelableIdName> users = new ArrayList<ParcelableIdName>();

				// A null crew list yields an empty user list instead of an exception.
				for (ParcelableCrew aCrew : crewList != null ? crewList : new ArrayList<ParcelableCrew>()) {

					if (mApp.getLoggedInUserId() == aCrew.getCrewLeaderId() || mApp.hasAccessToUser(aCrew.getCrewLeaderId()) || mApp.getLoggedInUserId() == project.getProjectLeaderId()
							|| mApp.hasAccessToUser(project.getProjectLeaderId()) || project.isServiceManager(mApp.getLoggedInUserId())) {
						if (relatedCrewLeaderId > 0) {
							if (relatedCrewLeaderId != aCrew.getCrewLeaderId()) {
								continue;
							}
						}

						if (aCrew.getCrewUserList() != null) {
							users.addAll(aCrew.getCrewUserList());
						}
					}
				}
				ttt.setUserIdList(users);
			} else {
				List<ParcelableIdName> users = new ArrayList<ParcelableIdName>();
				users.add(new ParcelableIdName(mApp.getLoggedInUserId(), mApp.getUserName()));
				ttt.setUserIdList(users);
			}
		}
		queryDTO.addAttribute("timeTrackingTransaction", ttt);

		BaseAsyncTask dbQueryTask = new BaseAsyncTask(this);
		dbQueryTask.setShowProgressDialog(true);
		dbQueryTask.setProcessError(true);
		dbQueryTask.execute(queryDTO);
	}

	public void checkoutSubmitConfirmation() {

		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();

		// The button placed as negative carries the yes label and goes ahead, while the positive
		// one, labelled no, only closes the dialog. When a form id is configured, submission waits
		// for that form's result in onActivityResult.
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.confirm_submit).setMessage(R.string.confirm_submit_message)
				.setNegativeButton(R.string.general_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (mApp.getTimeTrackingSubmitMobiFormId() > 0) {// has MobiForm to submit with
							Intent timeTrackingEventFormIntent = new Intent(NewProjectTimeTrackingActivity.this, FormEditActivity.class);
							timeTrackingEventFormIntent.putExtra("formId", mApp.getTimeTrackingSubmitMobiFormId());
							timeTrackingEventFormIntent.putExtra("loadEventFormFlag", true);

							startActivityForResult(timeTrackingEventFormIntent, LOAD_EVENT_MOBIFORM);
						} else {
							submitTimeTracking(0);
						}
					}
				}).setPositiveButton(R.string.general_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == BACKTO_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// do a DB query to refresh.
				refresh();
			}
		} else if (requestCode == LOAD_EVENT_MOBIFORM) {
			if (resultCode == RESULT_OK) {
				// A submit happens only for a result that has extras. The filled form id defaults
				// to 0.
				if (data.getExtras() != null) {
					long filledFormId = data.getLongExtra("filledFormId", 0);
					submitTimeTracking(filledFormId);
				}
			}
		} else if (requestCode == ADD_TIME_TRACKING_CODE) {
			if (resultCode == RESULT_OK) {
				// A returned list replaces the held one at once. The refresh that follows replaces
				// it again when the query returns a non-null list.
				if (data.hasExtra("timeTrackingList")) {

					timeTrackingList = data.getParcelableArrayListExtra("timeTrackingList");

					refresh();
				} else {
					refresh();
				}

			}
		}
	}

	/**
	 * Asks for activity types with the cache attribute set and no progress dialog. The
	 * QUERY_ADD_ACTIVITY_DATA branch stores the result.
	 */
	private void getCustomActivityData() {

		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA);
		queryDTO.addAttribute("cache", true);

		BaseAsyncTask dbQueryTask = new BaseAsyncTask(this);
		dbQueryTask.setShowProgressDialog(false);
		dbQueryTask.setProcessError(false);
		dbQueryTask.execute(queryDTO);
	}

	/**
	 * Picks the entity that owns the entries: the project by id, otherwise the crew by object and
	 * then by id, otherwise the logged-in user. searchTimeTrackingList makes the same choice but
	 * writes the id as a string.
	 */
	private void getTimeTrackingList() {

		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) NewProjectTimeTrackingActivity.this.getApplication();

		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_TIMETRACKING_LIST);

		// Tests projectId rather than project, so a project that arrives later from its query can
		// still be listed from the id set in createUI.
		if (projectId > 0) {
			queryDTO.addAttribute("entityId", projectId);
			queryDTO.addAttribute("entityTypeId", RalmeToEntityType.PROJECT.getId());

		} else {
			if (crew != null || crewId > 0) {
				if (crew != null) {
					queryDTO.addAttribute("entityId", crew.getCrewId());

				} else {
					queryDTO.addAttribute("entityId", crewId);
				}
				queryDTO.addAttribute("entityTypeId", RalmeToEntityType.PROJECT_CREW.getId());
			} else {
				queryDTO.addAttribute("entityId", mApp.getLoggedInUserId());
				queryDTO.addAttribute("entityTypeId", RalmeToEntityType.USER.getId());

			}
		}

		BaseAsyncTask dbQueryTask = new BaseAsyncTask(this);
		dbQueryTask.setShowProgressDialog(true);
		dbQueryTask.setProcessError(true);
		dbQueryTask.execute(queryDTO);
	}

	/**
	 * Sends a transaction as an update. The QUERY_UPDATE_TIMETRACKING branch replaces the list
	 * only when the result is non-empty.
	 */
	private void startProjectTimeTracking(ParcelableTimeTrackingTransaction tt) {

		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_TIMETRACKING);

		queryDTO.addAttribute("timeTrackingTransaction", tt);

		BaseAsyncTask dbQueryTask = new BaseAsyncTask(this);
		dbQueryTask.setShowProgressDialog(true);
		dbQueryTask.setProcessError(true);
		dbQueryTask.execute(queryDTO);
	}

	/**
	 * Fetches recipients with no progress dialog. The result fills userList and redraws.
	 */
	public void getUserList() {
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);

		BaseAsyncTask dbQueryTask = new BaseAsyncTask(NewProjectTimeTrackingActivity.this);
		dbQueryTask.setProcessError(false);
		dbQueryTask.setShowProgressDialog(false);
		dbQueryTask.execute(queryDTO);
	}

	/**
	 * Prompts for GPS first and asks about the network provider only when GPS is on. When both are
	 * on, nothing is shown.
	 */
	public void checkGpsAndNetworkSettings() {

		final ContentResolver contentResolver = getContentResolver();

		boolean networkProvider = Settings.Secure.isLocationProviderEnabled(contentResolver, LocationManager.NETWORK_PROVIDER);

		boolean gpsProvider = Settings.Secure.isLocationProviderEnabled(contentResolver, LocationManager.GPS_PROVIDER);

		if (!gpsProvider) {
			// Ask for GPS
			String title = getResources().getString(R.string.enable_gps_dialog_title);
			String text = getResources().getString(R.string.enable_gps_dialog_text);
			showEnableGpsDialog(title, text);
		} else if (!networkProvider) {
			// Ask for network gps option.
			String title = getResources().getString(R.string.enable_network_dialog_title);
			String text = getResources().getString(R.string.enable_network_dialog_text);

			showEnableGpsDialog(title, text);
		}
	}

	/**
	 * The single button opens the location settings screen. Touching outside the dialog does not
	 * dismiss it.
	 */
	public void showEnableGpsDialog(String title, String text) {
		final AlertDialog.Builder dialogBox = new AlertDialog.Builder(this);
		dialogBox.setTitle(title);

		dialogBox.setMessage(text);

		dialogBox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent locIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				NewProjectTimeTrackingActivity.this.startActivity(locIntent);
			}

		});

		Dialog dialog = dialogBox.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (slidemenu != null) {
				if (!slidemenu.isMenuIsShown()) {
					slidemenu.show();
				}
			}

		} else if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (slidemenu != null && slidemenu.isMenuIsShown()) {
				slidemenu.hide();
			} else if (actionSlidingMenu != null && actionSlidingMenu.isMenuIsShown()) {
				actionSlidingMenu.hide();
			} else {

				Intent i = new Intent();
				setResult(RESULT_OK, i);
				finish();
			}
		} else {
			super.onKeyUp(keyCode, event);
		}
		return true;

	}

	/**
	 * Fills the entity id and type on the caller's form, then sends it. The
	 * QUERY_SEARCH_TIMETRACKING_LIST branch replaces the list with the hits.
	 */
	private void searchTimeTrackingList(ParcelableEntitySearchForm searchForm) {

		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this.getApplication();
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_TIMETRACKING_LIST);

		if (projectId > 0) {
			searchForm.setEntityId(projectId + "");
			searchForm.setEntityTypeId(RalmeToEntityType.PROJECT.getId());

		} else {
			if (crew != null || crewId > 0) {
				if (crew != null) {
					searchForm.setEntityId(crew.getCrewId() + "");
				} else {
					searchForm.setEntityId(crewId + "");
				}
				searchForm.setEntityTypeId(RalmeToEntityType.PROJECT_CREW.getId());

			} else {
				searchForm.setEntityId(mApp.getLoggedInUserId() + "");
				searchForm.setEntityTypeId(RalmeToEntityType.USER.getId());

			}
		}
		queryDTO.addAttribute("timeTrackingSearchForm", searchForm);

		BaseAsyncTask dbQueryTask = new BaseAsyncTask(this);
		dbQueryTask.setShowProgressDialog(true);
		dbQueryTask.setProcessError(true);
		dbQueryTask.execute(queryDTO);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// The pickers open on the stored date parts, which showSearchLayout sets to today.
		// showDialog creates each dialog once, so a reopened picker shows its last state.
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, dateSetListener, fYear, fMonth, fDay);
			break;
		case TODATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, toDateSetListener, tYear, tMonth, tDay);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Stores the picked parts for the search string and shows them formatted. The non-empty text
	 * is what makes the search send the from bound.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			fYear = year;
			fMonth = monthOfYear;
			fDay = dayOfMonth;
			Calendar calendar = Calendar.getInstance();
			calendar.set(fYear, fMonth, fDay);
			fromDateText.setText(SimpleDateUtil.formatShortDate(NewProjectTimeTrackingActivity.this, calendar.getTimeInMillis()));
		}
	};

	/**
	 * Same as the from listener, for the to bound and its field.
	 */
	private DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			tYear = year;
			tMonth = monthOfYear;
			tDay = dayOfMonth;
			Calendar calendar = Calendar.getInstance();
			calendar.set(tYear, tMonth, tDay);
			toDateText.setText(SimpleDateUtil.formatShortDate(NewProjectTimeTrackingActivity.this, calendar.getTimeInMillis()));
		}
	};
}
