/*
 * Shows the time tracking entries for an asset or a project, with total and billable hours, and
 * lets the user view, add, start, stop, edit, delete, search and submit them. One layout holds a
 * list panel, a view panel and a search panel, and the show and update methods switch between them
 * by visibility. createUI reads the intent extras and starts an asynchronous list query when the
 * extras brought no entries. Query results are handled in updateFields(BaseQueryResultsDTO), which
 * stores the data and rebuilds the list panel. Adding, editing, starting and stopping all open
 * AddProjectAssetTrackingActivity for a result, and onActivityResult then reloads the list or
 * finishes the screen.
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
import android.view.View.OnClickListener;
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
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAssetTrackingTransaction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomActivityType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityAssetTracking;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntitySearchForm;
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

public class AssetTimeTrackingActivity extends BaseActivity {

	/**
	 * Request code checked in onActivityResult; a RESULT_OK reply under it triggers refresh.
	 */
	private static final int BACKTO_REQUEST_CODE = 10;
	/**
	 * save the currentAssetTracking whose value should be edited.
	 */
	private ParcelableEntityAssetTracking currentAssetTracking;

	private ParcelableProject project;
	/**
	 * Stays 0 when the extras carry no project. getAssetTrackingList and searchTimeTrackingList
	 * then query by the asset's id instead, so they need either a project id above 0 or a non-null
	 * asset.
	 */
	private long projectId;
	private ParcelableWorkOrder workOrder;
	/**
	 * Entries shown in the list panel. Query results replace it with only the entries whose asset
	 * id matches asset, or with all entries when asset is null. updateList sorts it in place by
	 * start time.
	 */
	private ArrayList<ParcelableEntityAssetTracking> assetTrackingList;
	/**
	 * Tracking types that updateList searches by id to decide whether an entry's minutes count as
	 * billable.
	 */
	private List<ParcelableCustomActivityType> assetTrackingTypeList;
	private int timeTrackingTransactionType = 1;

	/**
	 * Asset whose entries are shown. When it is null the entries are not filtered and no name is
	 * written to the header.
	 */
	private ParcelableIdName asset;
	private CheckBox allCheckbox;
	private boolean actionStart = false;
	private Map<Long, CheckBox> userCheckboxMap = new HashMap<Long, CheckBox>();
	private Map<Long, ParcelableIdName> userMap = new HashMap<Long, ParcelableIdName>();

	// Crew
	private Map<Long, CheckBox> crewAllCheckMap = new HashMap<Long, CheckBox>();
	private Map<Long, List<CheckBox>> crewCheckboxMap = new HashMap<Long, List<CheckBox>>();
	private long relatedCrewLeaderId = 0;
	private long preSelectedTimeTrackingTypeId = 0;
	private boolean preSelectedStopAction = false;
	private boolean preSelectionAlreadyDone = false;
	/**
	 * Passed unchanged to AddProjectAssetTrackingActivity by the add, start and stop buttons.
	 */
	private ParcelableActionItem actionItem;

	private TextView billingTotal;

	private TextView total;

	private TextView dateText;

	private LinearLayout userNameLayout;

	private TextView userNameText;

	private RelativeLayout timeTrackingListLayout;

	private RelativeLayout timeTrackingEditLayout;

	private RelativeLayout timeTrackingSearchLayout;

	private Button addTimeTracking;

	private Button refreshTimeTracking;

	private Button startTimeTracking;

	private Button stopTimeTracking;

	private LinearLayout buttonsRow1;

	private LinearLayout timeTrackingTableLayout;

	/**
	 * Ids passed to showDialog by the from and to date fields and resolved in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 13;
	static final int TODATE_DIALOG_ID = 14;
	public static final int UPDATE_TIMETRACKING_DIALOG_ID = 11;

	/**
	 * Year, 0-based month and day of the from date (f) and the to date (t). updateSearchLayout
	 * seeds them with today, the date picker listeners update them, and the search button formats
	 * them into the form.
	 */
	int fYear;
	int fMonth;
	int fDay;
	int tYear;
	int tMonth;
	int tDay;

	private EditText fromDateText;

	private EditText toDateText;
	/**
	 * Request code for every launch of AddProjectAssetTrackingActivity. A RESULT_OK reply reloads
	 * the list, or finishes this activity when a work order was passed in.
	 */
	private static final int ADD_TIME_TRACKING_CODE = 1957;
	/**
	 * Request code for the FormEditActivity launched from checkoutSubmitConfirmation; its reply
	 * carries the filled form id for submitTimeTracking.
	 */
	private static final int LOAD_EVENT_MOBIFORM = 1958;

	/**
	 * Sets the layout and title, then reads the project, list, types, asset, action item and work
	 * order from the extras. It asks the server for the list only when the extras brought none.
	 * updateFields then builds the list panel at once, and a later query result rebuilds it.
	 */
	@Override
	public void createUI() {
		layoutId = R.layout.user_time_tracking_list;
		setContentView(layoutId);
		title = this.getResources().getString(R.string.asset_tracking_title);

		final Bundle bundle = getIntent().getExtras();
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();

		if (bundle != null) {
			if (bundle.containsKey("project")) {
				project = bundle.getParcelable("project");
				// projectId stays 0 when the parcel is null, which switches later queries to the
				// asset.
				if (project != null)
					projectId = project.getProjectId();
			}
			if (bundle.containsKey("assetTrackingList")) {
				assetTrackingList = bundle.getParcelableArrayList("assetTrackingList");
			}
			if (bundle.containsKey("assetTrackingTypeList")) {
				assetTrackingTypeList = bundle.getParcelableArrayList("assetTrackingTypeList");
			}
			if (bundle.containsKey("asset")) {
				asset = bundle.getParcelable("asset");
			}
			if (bundle.containsKey("actionItem")) {
				actionItem = bundle.getParcelable("actionItem");

			}

			// workOrder attributes
			workOrder = getWorkOrderFromExtrasNoDefault(bundle);
		}

		// The request is asynchronous, so the panel below is first built with a null list, which
		// leaves rows and totals untouched until the result arrives.
		if (assetTrackingList == null) {
			getAssetTrackingList();
		}
		updateFields();
	}

	/**
	 * Requests the project by id with the task's error processing off. On success the result
	 * handler stores the project and the whole result and rebuilds the list panel.
	 */
	public void getProject(long projectId) {
		BaseQueryRequestDTO queryDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PROJECT);
		queryDto.addAttribute("projectId", projectId);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task .execute(queryDto);
	}

	/**
	 * Handles query results by dispatching on query type. List and search results replace
	 * assetTrackingList. Update and status-change results call refresh, which sends a new list
	 * query whose result comes back here. Type-list results only store the types and do not
	 * rebuild. createActionMenu runs after every result, whatever its type or status.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		// None of the branches below match QUERY_NONE, so after this rebuild only createActionMenu
		// follows.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_NONE) {
			updateFields();
		}
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_PROJECT) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				project = (ParcelableProject) ((ObjectQueryResultsDTO) queryResult).getObj();
				this.queryResult = queryResult;
				updateFields();
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_ASSETTRACKING_LIST
				|| queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_ASSETTRACKING_LIST) {
			List<ParcelableEntityAssetTracking> myList = ((ListQueryResultsDTO) queryResult)
					.getList();
			// A null result leaves the previous assetTrackingList in place. Any other result,
			// empty included, replaces it with the entries whose asset id equals the current
			// asset's id, or with all entries when there is no asset.
			if (myList != null) {
				ArrayList<ParcelableEntityAssetTracking> newList = new ArrayList<ParcelableEntityAssetTracking>();
				for (ParcelableEntityAssetTracking timeTracking : myList) {
					if (asset == null || timeTracking.getAssetId() == asset.getId())
						newList.add(timeTracking);
				}
				assetTrackingList = newList;
			}
			// This rebuild also runs when myList is null, so the previous entries are drawn again.
			updateFields();

		} else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_ASSETTRACKING){
			((ListQueryResultsDTO) queryResult).getList();
			refresh();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_ASSET_TRACKING_TYPE_LIST) {
			// Only stored; billability in the list is worked out again the next time updateList
			// runs.
			assetTrackingTypeList = ((ListQueryResultsDTO) queryResult).getList();
		} else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS){
			refresh();
		}

		createActionMenu();
	}

	/**
	 * Shows the list panel, hides the other two and binds the header views and buttons. The layout
	 * fields come from updateFields(), and addButtons needs the button fields assigned here, so
	 * this order must hold.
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

		if (asset != null) {
			userNameText.setText(asset.getName());
		}

		// The date comes from the first entry in the list's current order. updateList sorts the
		// list only after this point, so on a freshly loaded list this is the first entry kept
		// from the result. With no entries, today's date is shown.
		if(assetTrackingList != null && assetTrackingList.size() > 0){
			dateText.setText(SimpleDateUtil.formatShortDate(this, assetTrackingList.get(0).getStartTime()));
		} else {
			dateText.setText(SimpleDateUtil.formatShortDate(this, System.currentTimeMillis()));
		}


		// set up footer menu
		footerItems = new FooterItem[20];
		// The footer array has room for 20 items but only the first two are set: refresh reloads
		// the list and search switches to the search panel.
		footerItems[0] = new FooterItem(R.drawable.refresh, PrivateLabelConstantsBO.REFRESH
				.getName(), R.string.icon_text_refresh, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		footerItems[1] = new FooterItem(R.drawable.search, PrivateLabelConstantsBO.SEARCH.getName(),
				R.string.icon_text_search, new OnClickListener() {
					public void onClick(View v) {
						updateSearchLayout();
					}
				});

	
		createActionMenuWithFooterItems();

		// updateList calls addButtons again at its end, so the button listeners are set twice per
		// rebuild, with the same effect.
		addButtons();
		updateList();

	}

	/**
	 * Read-only view of currentAssetTracking. When it is null, the text views keep what they held
	 * before.
	 */
	public void showTimeTrackingEditLayout() {
		timeTrackingListLayout.setVisibility(View.GONE);
		timeTrackingEditLayout.setVisibility(View.VISIBLE);
		timeTrackingSearchLayout.setVisibility(View.GONE);

		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();

		TextView typeText = (TextView) findViewById(R.id.view_timetracking_type);
		TextView noteText = (TextView) findViewById(R.id.view_timetracking_note);
		TextView startText = (TextView) findViewById(R.id.view_timetracking_starttime);
		TextView userText = (TextView) findViewById(R.id.view_timetracking_user);
		// This local dateText hides the header field of the same name, so only the view panel's
		// date is written.
		TextView dateText = (TextView) findViewById(R.id.view_timetracking_date);
		TextView stoptimeText = (TextView) findViewById(R.id.view_timetracking_stoptime);
		TextView billableText = (TextView) findViewById(R.id.view_timetracking_billing);
		TextView exceptionText = (TextView) findViewById(R.id.view_timetracking_exception);
		TextView statusText = (TextView) findViewById(R.id.view_timetracking_status);
		TableLayout exceptionTable = (TableLayout) findViewById(R.id.view_exception_table);
		Button cancelButton = (Button) findViewById(R.id.start_timetracking_cancel);
		Button editButton = (Button) findViewById(R.id.start_timetracking_edit);
		TableRow timeTrackingTypeRow = (TableRow) findViewById(R.id.view_timetracking_type_row);

		if (currentAssetTracking != null) {

			if (currentAssetTracking.getTrackingTypeName() != null)
				typeText.setText(currentAssetTracking.getTrackingTypeName());
			if (currentAssetTracking.getNotes() != null)
				noteText.setText(currentAssetTracking.getNotes());

			userText.setText(currentAssetTracking.getAssetName());
			dateText.setText(currentAssetTracking.getDateText(this));
			startText.setText(SimpleDateUtil.formatMilitaryTime(this, currentAssetTracking
					.getStartTime()));
			stoptimeText.setText(SimpleDateUtil.formatMilitaryTime(this, currentAssetTracking
					.getEndTime()));
			if (currentAssetTracking.isBillable()) {
				billableText.setText(getResources().getString(R.string.general_yes));
			} else {
				billableText.setText(getResources().getString(R.string.general_no));
			}
		}

		// Opens AddProjectAssetTrackingActivity with transaction type 4 and the shown entry.
		// Unlike the add, start and stop buttons, it passes no work order or action item.
		editButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// go to edit page
				Intent intent = new Intent(AssetTimeTrackingActivity.this,
						AddProjectAssetTrackingActivity.class);
				intent.putExtra("project", project);
				intent.putParcelableArrayListExtra("assetTrackingList", assetTrackingList);
				intent.putExtra("asset", asset);
				intent.putExtra("currentAssetTracking", currentAssetTracking);
				intent.putExtra("assetTrackingTransactionType", 4);
				startActivityForResult(intent, ADD_TIME_TRACKING_CODE);
			}
		});

		// Returns to the list panel, which redraws the rows from assetTrackingList.
		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AssetTimeTrackingActivity.this.showTimeTrackingListLayout();
			}
		});

	}

	/**
	 * Binds add and refresh. Start and stop are bound only when the application is not in shift
	 * time tracking mode; otherwise their row is hidden. Each launch passes the same extras and
	 * differs only in assetTrackingTransactionType: 3 for add, 1 for start and 2 for stop. All use
	 * ADD_TIME_TRACKING_CODE, so onActivityResult handles their replies the same way.
	 */
	@Override
	protected void addButtons() {

		LinearLayout buttonsRow2 = (LinearLayout) findViewById(R.id.buttons_icons_second_row);

		addTimeTracking.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent editTimeTrackingView = new Intent(AssetTimeTrackingActivity.this,
						AddProjectAssetTrackingActivity.class);
				editTimeTrackingView.putExtra("project", project);
				editTimeTrackingView.putParcelableArrayListExtra("assetTrackingList",
						assetTrackingList);
				editTimeTrackingView.putExtra("asset", asset);
				setWorkOrderIntent(editTimeTrackingView, workOrder);
				editTimeTrackingView.putExtra("actionItem", actionItem);
				editTimeTrackingView.putExtra("assetTrackingTransactionType", 3);
				startActivityForResult(editTimeTrackingView, ADD_TIME_TRACKING_CODE);
			}
		});

		refreshTimeTracking.setText(getResources().getString(R.string.refresh));

		refreshTimeTracking.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				refresh();
			}
		});

		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		// Start and stop buttons are only shown without shift time tracking.
		if (!mApp.isShiftTimeTracking()) {

			buttonsRow1.setVisibility(LinearLayout.VISIBLE);

			startTimeTracking.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					Intent editTimeTrackingView = new Intent(AssetTimeTrackingActivity.this,
							AddProjectAssetTrackingActivity.class);
					editTimeTrackingView.putExtra("project", project);
					editTimeTrackingView.putParcelableArrayListExtra("assetTrackingList",
							assetTrackingList);
					editTimeTrackingView.putExtra("asset", asset);
					setWorkOrderIntent(editTimeTrackingView, workOrder);
					editTimeTrackingView.putExtra("actionItem", actionItem);
					editTimeTrackingView.putExtra("assetTrackingTransactionType", 1);
					startActivityForResult(editTimeTrackingView, ADD_TIME_TRACKING_CODE);
				}
			});

			stopTimeTracking.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					Intent editTimeTrackingView = new Intent(AssetTimeTrackingActivity.this,
							AddProjectAssetTrackingActivity.class);
					editTimeTrackingView.putExtra("project", project);
					editTimeTrackingView.putParcelableArrayListExtra("assetTrackingList",
							assetTrackingList);
					editTimeTrackingView.putExtra("asset", asset);
					setWorkOrderIntent(editTimeTrackingView, workOrder);
					editTimeTrackingView.putExtra("actionItem", actionItem);
					editTimeTrackingView.putExtra("assetTrackingTransactionType", 2);
					startActivityForResult(editTimeTrackingView, ADD_TIME_TRACKING_CODE);

				}
			});
		} else {
			buttonsRow1.setVisibility(LinearLayout.GONE);
		}

	}

	/**
	 * Rebuilds the rows and totals from assetTrackingList. Every kept entry gets a row and adds
	 * its minutes to the total. Its minutes also count as billable unless its type id is above 0
	 * and the matching type is not billable. Example: entries of 30, 45 and 60 minutes, where only
	 * the 45 one has a non-billable type, give a total of 135 and a billable total of 90.
	 */
	private void updateList() {

		updateTitleText(this.getResources().getString(R.string.asset_tracking_title));

		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();

		int billableMinutes = 0;
		int totalMinutes = 0;
		if (assetTrackingList != null) {

			// Clearing first stops rows from earlier rebuilds from piling up. With a null list,
			// the old rows and totals stay.
			timeTrackingTableLayout.removeAllViews();

			int messageIndex = 0;
			boolean alt = true;
			if (assetTrackingList != null) {
				// Sorting reorders the shared list itself, and later launches pass that list on in
				// their extras. A pair that includes a null element compares as equal.
				Collections.sort(assetTrackingList,
						new Comparator<ParcelableEntityAssetTracking>() {
							public int compare(ParcelableEntityAssetTracking d1,
									ParcelableEntityAssetTracking d2) {
								if (d1 != null && d2 != null) {
									if (d1.getStartTime() > d2.getStartTime()) {
										return 1;
									}
									if (d1.getStartTime() < d2.getStartTime()) {
										return -1;
									}
									return 0;
								}
								return 0;
							}
						});
				for (ParcelableEntityAssetTracking timeTracking : assetTrackingList) {

					// Repeats the asset filter applied to query results, so entries that came from
					// the intent extras are filtered too.
					if ((asset != null && timeTracking.getAssetId() == asset.getId())
							|| asset == null) {
						createTimeTrackingRow(timeTracking, alt, messageIndex);
						messageIndex += 1;
						alt = !alt;

						// One duration is computed per entry and used for both totals.
						int minutes = timeTracking.getDurationInMinutes(1);
						totalMinutes += minutes;
						// An entry counts as billable when its type id is not above 0, or when no
						// matching type is found, including when the type list is null.
						boolean billable = true;
						if (timeTracking.getTrackingTypeId() > 0) {
							ParcelableCustomActivityType customActivityType = null;
							if (assetTrackingTypeList != null) {
								for (ParcelableCustomActivityType activityType : assetTrackingTypeList) {
									if (activityType.getId() == timeTracking.getTrackingTypeId()) {
										customActivityType = activityType;
										break;
									}
								}
							}
							if (customActivityType != null) {
								billable = customActivityType.isBillable();
							}
						}
						if (billable) {
							billableMinutes += minutes;
						}

					}
				}
			}
			// Both totals are formatted from plain minute counts, such as 135 and 90 in the
			// example above.
			billingTotal.setText(SimpleDateUtil.getHoursAndMinutesStringFromDiffMinutes(
					billableMinutes));
			total.setText(SimpleDateUtil.getHoursAndMinutesStringFromDiffMinutes(totalMinutes));

		}
		addButtons();
	}

	/**
	 * Adds a summary row with a title and minutes shown as hours and minutes. The row is inflated
	 * with the table as parent but not attached, so it takes that parent's layout params and is
	 * then added explicitly.
	 */
	public void createTotalTimeTrackingRow(String title, long totalMinutes) {
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View timeTrackingRow = li.inflate(R.layout.user_total_time_tracking_item,
				timeTrackingTableLayout, false);
		TextView timeTrackingType = (TextView) timeTrackingRow.findViewById(R.id.time_tracking_type);
		TextView timeTrackingTime = (TextView) timeTrackingRow
				.findViewById(R.id.time_tracking_item_time);

		timeTrackingType.setText(title);
		timeTrackingTime.setText(SimpleDateUtil.getHoursAndMinutesString(totalMinutes));
		timeTrackingTableLayout.addView(timeTrackingRow);

	}

	/**
	 * Inflates one row for an entry, fills in type, related entity, start, stop and duration, and
	 * wires its clicks. When alt is true the row gets the action item background, otherwise white.
	 * updateList starts with true and flips it for each row.
	 */
	public void createTimeTrackingRow(final ParcelableEntityAssetTracking timeTracking, boolean alt,
			int messageIndex) {

		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View timeTrackingRow = li.inflate(R.layout.user_time_tracking_item, timeTrackingTableLayout,
				false);

		if (!alt) {
			timeTrackingRow.setBackgroundColor(getResources().getColor(R.color.white));
		} else {
			timeTrackingRow
					.setBackgroundColor(getResources().getColor(R.color.action_item_background));
		}

		TextView timeTrackingType = (TextView) timeTrackingRow.findViewById(R.id.time_tracking_type);
		TextView timeTrackingTypeRelated = (TextView) timeTrackingRow
				.findViewById(R.id.time_tracking_type_related);
		TextView timeTrackingStartTime = (TextView) timeTrackingRow
				.findViewById(R.id.time_tracking_start_time);
		TextView timeTrackingStopTime = (TextView) timeTrackingRow
				.findViewById(R.id.time_tracking_stop_time);
		ImageView timeTrackingStopTimeSlash = (ImageView) timeTrackingRow
				.findViewById(R.id.crew_user_stop_time_image);

		TextView timeTrackingDurationTime = (TextView) timeTrackingRow
				.findViewById(R.id.time_tracking_duration_time);
		ImageView timeTrackingActionButton = (ImageView) timeTrackingRow
				.findViewById(R.id.time_tracking_action_button);

		StringBuilder type = new StringBuilder();
		// A missing or empty type name leaves the type cell blank.
		if (timeTracking.getTrackingTypeName() != null
				&& !timeTracking.getTrackingTypeName().isEmpty())
			type.append(timeTracking.getTrackingTypeName());

		timeTrackingType.setText(type);

		// The related entity line appears only when getRelatedEntity returns a non-empty label.
		String relatedEntityDesc = getRelatedEntity(timeTracking);
		if (relatedEntityDesc != null && !relatedEntityDesc.isEmpty()) {
			timeTrackingTypeRelated.setText(relatedEntityDesc);
			timeTrackingTypeRelated.setVisibility(TextView.VISIBLE);
		} else
			timeTrackingTypeRelated.setVisibility(TextView.GONE);

		// Times that are not above 0 are treated as unset and leave their cells as inflated.
		if (timeTracking.getStartTime() > 0) {
			timeTrackingStartTime.setText(SimpleDateUtil.formatMilitaryTime(this, timeTracking
					.getStartTime()));
		}
		if (timeTracking.getEndTime() > 0) {
			timeTrackingStopTime.setText(SimpleDateUtil.formatMilitaryTime(this, timeTracking
					.getEndTime()));
		}
		timeTrackingDurationTime.setText(timeTracking
				.getDurationInMinutesAsHhMm(1));
		// The stop time shows only when both times are above 0. Otherwise the orange image takes
		// its place; for example, an entry with a start time and end time 0 shows the image.
		if ((timeTracking.getStartTime() > 0) && (timeTracking.getEndTime() > 0)) {
			timeTrackingStopTime.setVisibility(TextView.VISIBLE);
			timeTrackingStopTimeSlash.setVisibility(View.GONE);
			timeTrackingStopTime.setText(SimpleDateUtil.formatMilitaryTime(this, timeTracking
					.getEndTime()));
		} else {
			timeTrackingStopTime.setVisibility(TextView.GONE);
			timeTrackingStopTimeSlash.setVisibility(View.VISIBLE);
			timeTrackingStopTimeSlash.setImageDrawable(getResources().getDrawable(
					R.drawable.timetracking_all_orange));

			timeTrackingStopTime.setText("");
		}

		// Opens the edit/delete menu. currentAssetTracking is set before the dialog shows because
		// deleteAssetTracking reads that field and takes no argument.
		timeTrackingActionButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				OnClickListener editClicker = new OnClickListener() {
					public void onClick(View view) {
						// go to edit page
						currentAssetTracking = timeTracking;
						Intent intent = new Intent(AssetTimeTrackingActivity.this,
								AddProjectAssetTrackingActivity.class);
						intent.putExtra("project", project);
						intent.putParcelableArrayListExtra("assetTrackingList", assetTrackingList);
						intent.putExtra("asset", asset);
						intent.putExtra("currentAssetTracking", currentAssetTracking);
						intent.putExtra("assetTrackingTransactionType", 4);
						startActivityForResult(intent, ADD_TIME_TRACKING_CODE);
					}
				};

				OnClickListener deleteClicker = new OnClickListener() {
					public void onClick(View view) {
						deleteAssetTracking();
					}
				};

				currentAssetTracking = timeTracking;
				showMenuDialog(editClicker, deleteClicker, v, timeTracking.getTrackingTypeName());
			}
		});

		// Tapping the row itself opens the read-only view of this entry.
		timeTrackingRow.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// go to view page
				currentAssetTracking = timeTracking;
				showTimeTrackingEditLayout();
			}
		});

		timeTrackingTableLayout.addView(timeTrackingRow);

	}

	/**
	 * Builds a list dialog with Edit at position 0, Delete at position 1 and a cancel button. The
	 * handler dispatches on position, not on the AdapterItem ids 2 and 1, so reordering the add
	 * calls would swap the actions.
	 */
	protected void showMenuDialog(OnClickListener editClicker, OnClickListener deleteClicker,
			View v, String tracketType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(tracketType);

		ArrayAdapter<AdapterItem> menuArrayAdapter = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.select_dialog_item);
		menuArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

		menuArrayAdapter.add(new AdapterItem(2, this.getResources().getString(
				R.string.sales_order_item_edit)));
		menuArrayAdapter.add(new AdapterItem(1, this.getResources().getString(
				R.string.sales_order_item_delete)));

		// Click event for menu
		ShowMenuDialogButtonClickHandler showMenuDialogButtonClickHandler = new ShowMenuDialogButtonClickHandler(
				editClicker, deleteClicker, v);
		builder.setAdapter(menuArrayAdapter, showMenuDialogButtonClickHandler).setPositiveButton(
				getResources().getString(R.string.general_cancel),
				showMenuDialogButtonClickHandler).create();
		builder.show();
	}

	/**
	 * Routes dialog clicks: which 0 runs the edit listener and which 1 the delete listener, each
	 * with the view that opened the menu. The cancel button delivers
	 * DialogInterface.BUTTON_POSITIVE, which matches neither branch, so the dialog just closes.
	 */
	private class ShowMenuDialogButtonClickHandler implements DialogInterface.OnClickListener {

		private View.OnClickListener editListener;
		private View.OnClickListener deleteListener;
		private View view;

		public ShowMenuDialogButtonClickHandler(OnClickListener editListener, OnClickListener deleteListener,
				View view) {
			super();
			this.editListener = editListener;
			this.deleteListener = deleteListener;
			this.view = view;
		}

		public void onClick(DialogInterface dialog, int which) {
			if (which == 0) {
				if (editListener != null) {
					editListener.onClick(view);
				}
			} else if (which == 1) {
				if (deleteListener != null) {
					deleteListener.onClick(view);
				}
			}

		}
	}

	/**
	 * Sends transaction type 5 for the entry in currentAssetTracking, which must be set first. The
	 * reply comes back as QUERY_UPDATE_ASSETTRACKING, and that handler calls refresh to reload the
	 * list.
	 */
	private void deleteAssetTracking() {
		ParcelableAssetTrackingTransaction assetTrackingTransaction = new ParcelableAssetTrackingTransaction();
		assetTrackingTransaction.setAssetTrackingId(currentAssetTracking.getEntityAssetTrackingId());
		assetTrackingTransaction.setAssetTrackingTransactionType(5);
		BaseQueryRequestDTO queryDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_ASSETTRACKING);
		queryDto.addAttribute("assetTrackingTransaction", assetTrackingTransaction);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(true);
		task.setProcessError(true);
		task .execute(queryDto);
	}

	/**
	 * Looks up the three panels and the row container that the panel switchers and updateList rely
	 * on, then shows the list panel. Runs on creation, after each list result and when search is
	 * cancelled.
	 */
	private void updateFields() {

		timeTrackingListLayout = (RelativeLayout) findViewById(R.id.time_tracking_list_layout);
		timeTrackingEditLayout = (RelativeLayout) findViewById(R.id.time_tracking_edit_layout);
		timeTrackingSearchLayout = (RelativeLayout) findViewById(R.id.time_tracking_search_layout);
		timeTrackingTableLayout = (LinearLayout) findViewById(R.id.time_tracking_list_table);

		showTimeTrackingListLayout();
	}

	
	/**
	 * Returns the entity's singular label, a space and its id for entries linked to a project,
	 * work order or task. The label comes from the application and falls back to a string resource
	 * when it is null or empty. For example, entity id 42 with a work order type gives a label
	 * ending in " 42". Any other type, or a type or id not above 0, gives an empty string.
	 */
	public String getRelatedEntity(ParcelableEntityAssetTracking timeTracking){
		StringBuilder relatedEntity = new StringBuilder();
		if (timeTracking.getEntityTypeId() > 0 && timeTracking.getEntityId() > 0) {
			if (timeTracking.getEntityTypeId() == (RalmeToEntityType.PROJECT.getId())) {
				RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
				String entityName = application.getEntitySingular(RalmeToEntityType.PROJECT.getId());
				if (entityName == null || entityName.isEmpty()) {
					entityName = getResources().getString(R.string.project);
				}
				entityName += " " + timeTracking.getEntityId();
				relatedEntity.append(entityName);

			} else if (timeTracking.getEntityTypeId() == (RalmeToEntityType.WORKORDER.getId())) {
				RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
				String entityName = application.getEntitySingular(RalmeToEntityType.WORKORDER.getId());
				if (entityName == null || entityName.isEmpty()) {
					entityName = getResources().getString(R.string.workorder);
				}
				entityName += " " + timeTracking.getEntityId();
				relatedEntity.append(entityName);
			}  else if (timeTracking.getEntityTypeId() == (RalmeToEntityType.TASK.getId())) {
				RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
				String entityName = application.getEntitySingular(RalmeToEntityType.TASK.getId());
				if (entityName == null || entityName.isEmpty()) {
					entityName = getResources().getString(R.string.task);
				}
				entityName += " " + timeTracking.getEntityId();
				relatedEntity.append(entityName);
			} 
		} 
		return relatedEntity.toString();
	}


	
	/**
	 * Reloads with the plain list query, so any search filters applied last are not reused.
	 */
	private void refresh() {
		getAssetTrackingList();
	}

	/**
	 * Acts only on RESULT_OK replies. A form reply submits the day's tracking with the returned
	 * filled form id, or 0 when the extra is missing. An add or edit reply finishes this screen
	 * when it was opened for a work order, and otherwise reloads the list.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == BACKTO_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				refresh();
			}
		} else if (requestCode == LOAD_EVENT_MOBIFORM) {
			if (resultCode == RESULT_OK && data.getExtras() != null) {
				long filledFormId = data.getLongExtra("filledFormId", 0);
				submitTimeTracking(filledFormId);
			}
		} else if (requestCode == ADD_TIME_TRACKING_CODE && resultCode == RESULT_OK) {
			if(workOrder != null){
				finish();
			} else {
				refresh();
			}
		}
	}

	/**
	 * Requests activity data with the cache flag set and no progress dialog or error processing.
	 * The result handler has no branch for this query type, so only createActionMenu follows its
	 * reply.
	 */
	private void getCustomActivityData(){
		BaseQueryRequestDTO queryDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA);
		queryDto.addAttribute("cache", true);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(false);
		task.setProcessError(false);
		task .execute(queryDto);
	}

	private void getAssetTrackingList() {
		// load the asset tracking list for the project, or for the asset when there is no project.
		BaseQueryRequestDTO queryDto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_ASSETTRACKING_LIST);
		// Without a project, asset must be non-null here, and entityTypeId is sent as 0 alongside
		// the asset id.
		if (projectId > 0) {
			queryDto.addAttribute("entityId", projectId);
			queryDto.addAttribute("entityTypeId", RalmeToEntityType.PROJECT.getId());
		} else {
			queryDto.addAttribute("entityId", asset.getId());
			queryDto.addAttribute("entityTypeId", 0);
		}
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(true);
		task.setProcessError(true);
		task .execute(queryDto);
	}

	/**
	 * Fills the entity fields of the given form as getAssetTrackingList does, but with the id as a
	 * string. The result goes through the same handler branch as a plain list load, so asset
	 * filtering and rebuilding are the same.
	 */
	private void searchTimeTrackingList(ParcelableEntitySearchForm timeTrackingSearchForm) {
		BaseQueryRequestDTO queryDto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_SEARCH_ASSETTRACKING_LIST);
		if (projectId > 0) {
			timeTrackingSearchForm.setEntityId(projectId + "");
			timeTrackingSearchForm.setEntityTypeId(RalmeToEntityType.PROJECT.getId());
		} else {
			timeTrackingSearchForm.setEntityId(asset.getId() + "");
			timeTrackingSearchForm.setEntityTypeId(0);
		}

		queryDto.addAttribute("timeTrackingSearchForm", timeTrackingSearchForm);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(true);
		task.setProcessError(true);
		task .execute(queryDto);
	}

	/**
	 * Sends a time tracking transaction as an update query; its reply calls refresh through the
	 * handler's update branch.
	 */
	private void startProjectTimeTracking(ParcelableTimeTrackingTransaction timeTrackingTransaction) {
		// Start time tracking
		BaseQueryRequestDTO queryDto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_UPDATE_ASSETTRACKING);
		queryDto.addAttribute("timeTrackingTransaction", timeTrackingTransaction);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(true);
		task.setProcessError(true);
		task .execute(queryDto);
	}

	/**
	 * GPS is checked first, so at most one dialog shows; the network dialog appears only when GPS
	 * is enabled and network location is not.
	 */
	public void checkGpsAndNetworkSettings() {
		ContentResolver contentResolver = getContentResolver();
		boolean networkLocationAvailable = Settings.Secure.isLocationProviderEnabled(contentResolver,
				LocationManager.NETWORK_PROVIDER);
		boolean gpsAvailable = Settings.Secure.isLocationProviderEnabled(contentResolver,
				LocationManager.GPS_PROVIDER);
		if (!gpsAvailable) {
			showEnableGpsDialog(getResources().getString(R.string.enable_gps_dialog_title),
					getResources().getString(R.string.enable_gps_dialog_text));
		} else if (!networkLocationAvailable) {
			showEnableGpsDialog(getResources().getString(R.string.enable_network_dialog_title),
					getResources().getString(R.string.enable_network_dialog_text));
		}
	}

	/**
	 * OK opens the system location source settings. Touching outside does not close the dialog,
	 * and no other button is set.
	 */
	public void showEnableGpsDialog(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				Intent startSettingActivity = new Intent(
						android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(startSettingActivity);
			}
		});
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(false);  
		alert.show();
	}

	/**
	 * Switches to the search panel and resets it. The date rows are hidden, the time type spinner
	 * gets six types with ids 1 to 6, the row spinner gets 50 and all (-1), and the from and to
	 * dates are set to today.
	 */
	protected void updateSearchLayout() {
		timeTrackingListLayout.setVisibility(View.GONE);
		timeTrackingEditLayout.setVisibility(View.GONE);
		timeTrackingSearchLayout.setVisibility(View.VISIBLE);

		final Spinner timeTypeSpinner = (Spinner) findViewById(R.id.so_search_timeType);
		final Spinner rowsSpinner = (Spinner) findViewById(R.id.search_row_count);

		final TableRow fromDateRow = (TableRow) findViewById(R.id.so_search_fromDateRow);
		final TableRow toDateRow = (TableRow) findViewById(R.id.so_search_toDateRow);
		final View fromDateView = findViewById(R.id.so_search_fromDateTextView);
		final View toDateView = findViewById(R.id.so_search_toDateTextView);
		fromDateText = (EditText) fromDateView;
		toDateText = (EditText) toDateView;

		fromDateRow.setVisibility(View.GONE);
		toDateRow.setVisibility(View.GONE);

		ArrayAdapter<AdapterItem> timeTypeAdapter = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.simple_spinner_item);
		timeTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		timeTypeAdapter.add(new AdapterItem(1, this.getResources()
				.getString(R.string.timeType_1)));
		timeTypeAdapter.add(new AdapterItem(2, this.getResources()
				.getString(R.string.timeType_2)));
		timeTypeAdapter.add(new AdapterItem(3, this.getResources()
				.getString(R.string.timeType_3)));
		timeTypeAdapter.add(new AdapterItem(4, this.getResources()
				.getString(R.string.timeType_4)));
		timeTypeAdapter.add(new AdapterItem(5, this.getResources()
				.getString(R.string.timeType_5)));
		timeTypeAdapter.add(new AdapterItem(6, this.getResources()
				.getString(R.string.timeType_6)));
		timeTypeSpinner.setAdapter(timeTypeAdapter);

		final Calendar cal = Calendar.getInstance();

		String fromDateStr = SimpleDateUtil.formatShortDate(this, cal.getTimeInMillis());
		fYear = cal.get(Calendar.YEAR);
		fMonth = cal.get(Calendar.MONTH);
		fDay = cal.get(Calendar.DAY_OF_MONTH);

		fromDateText.setText(fromDateStr + "");

		// The text is cleared before the picker shows, so dismissing the picker leaves the field
		// empty and the search then leaves out that date.
		fromDateText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				fromDateText.setText("");
				showDialog(DATE_DIALOG_ID);
			}
		});

		String toDateStr = SimpleDateUtil.formatShortDate(this, cal.getTimeInMillis());
		tYear = cal.get(Calendar.YEAR);
		tMonth = cal.get(Calendar.MONTH);
		tDay = cal.get(Calendar.DAY_OF_MONTH);

		toDateText.setText(toDateStr + "");

		toDateText.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				toDateText.setText("");
				showDialog(TODATE_DIALOG_ID);
			}
		});

		ArrayAdapter<AdapterItem> rowsSpinnerAdapter = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.simple_spinner_item);
		rowsSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		rowsSpinnerAdapter.add(new AdapterItem(50, this.getResources().getString(R.string.fifty)));
		rowsSpinnerAdapter.add(new AdapterItem(-1, this.getResources().getString(R.string.all)));
		rowsSpinner.setAdapter(rowsSpinnerAdapter);

		Button cancelButton = (Button) findViewById(R.id.search_cancel);

		Button searchButton = (Button) findViewById(R.id.search_search);
		// Builds the search form from the selected time type. Dates are added only while timeType
		// is 0, which happens only when the spinner has no selected item, because every item id is
		// between 1 and 6. Each date is written as month/day/year, adding one to the 0-based
		// month; for example, fMonth 2 and fDay 9 give 3/9/ followed by the year.
		searchButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ParcelableEntitySearchForm searchForm = new ParcelableEntitySearchForm();

				int timeType = 0;
				AdapterItem timeTypeItem = (AdapterItem) timeTypeSpinner.getSelectedItem();

				if (timeTypeItem != null) {
					timeType = (int) timeTypeItem.getId();
					searchForm.setTimeType(timeType);
				}

				if (timeType == 0) {
					StringBuilder fromDateStr = new StringBuilder();
					String tempDate = fromDateText.getText().toString();
					if (tempDate != null && tempDate.length() > 0) {
						fromDateStr.append(fMonth + 1).append("/").append(fDay).append("/").append(
								fYear);
						searchForm.setFromDateStr(fromDateStr.toString());
					}

					StringBuilder toDateStr = new StringBuilder();
					tempDate = toDateText.getText().toString();
					if (tempDate != null && tempDate.length() > 0) {
						toDateStr.append(tMonth + 1).append("/").append(tDay).append("/").append(
								tYear);
						searchForm.setToDateStr(toDateStr.toString());
					}

				}

				// Logs the form's JSON at error level under the MobiDebug tag before the search is
				// sent.
				Log.e("MobiDebug", "TimeTracking search data "
						+ searchForm.convertToDTO().toJson());
				searchTimeTrackingList(searchForm);
			}
		});

		// Cancel goes back through updateFields, which shows the list panel without reloading.
		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				updateFields();
			}
		});

	}

	/**
	 * Submits one transaction running from 00:00:00 to 23:59:59 of the current day in the default
	 * time zone. Milliseconds keep their current value in both calendars. When an asset is set, it
	 * is the only id in the user id list. formId is 0 when no submit form is configured.
	 */
	public void submitTimeTracking(long formId) {
		// submit today's time tracking for the asset.
		BaseQueryRequestDTO queryDto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_SUBMIT_TIMETRACKING_LIST);
		ParcelableTimeTrackingTransaction timeTrackingTransaction = new ParcelableTimeTrackingTransaction();

		// start time
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		timeTrackingTransaction.setStartTime(calendar.getTimeInMillis());
		// stop time
		Calendar stopCalendar = Calendar.getInstance();
		stopCalendar.set(Calendar.HOUR_OF_DAY, 23);
		stopCalendar.set(Calendar.MINUTE, 59);
		stopCalendar.set(Calendar.SECOND, 59);
		timeTrackingTransaction.setStopTime(stopCalendar.getTimeInMillis());
		timeTrackingTransaction.setFilledFormId(formId);

		if (asset != null) {
			List<ParcelableIdName> assetIdNames = new ArrayList<ParcelableIdName>();
			assetIdNames.add(asset);
			timeTrackingTransaction.setUserIdList(assetIdNames);
		}
		queryDto.addAttribute("timeTrackingTransaction", timeTrackingTransaction);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(true);
		task.setProcessError(true);
		task .execute(queryDto);
	}

	/**
	 * Asks for confirmation; Yes is on the negative button and No, on the positive button, does
	 * nothing. When the configured submit form id is above 0, Yes opens FormEditActivity and the
	 * submission waits for its LOAD_EVENT_MOBIFORM reply. Otherwise Yes submits at once with form
	 * id 0.
	 */
	public void checkoutSubmitConfirmation() {
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(
				R.string.confirm_submit).setMessage(R.string.confirm_submit_message).setNegativeButton(R.string.general_yes,
						new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (mApp.getTimeTrackingSubmitMobiFormId() > 0) {
					Intent intent = new Intent(AssetTimeTrackingActivity.this,
							FormEditActivity.class);
					intent.putExtra("formId", mApp.getTimeTrackingSubmitMobiFormId());
					intent.putExtra("loadEventFormFlag", true);
					startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
				} else {
					submitTimeTracking(0);
				}
			}
		}).setPositiveButton(R.string.general_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();
	}

	/**
	 * Creates the from and to date pickers, seeded with the current f and t fields.
	 * Activity.showDialog creates each id's dialog once and reuses it, so later changes to these
	 * fields in updateSearchLayout do not reseed a picker that already exists.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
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
	 * Stores the picked from date parts for the search string and shows the date formatted.
	 * Calendar.set keeps the current time of day, which changes only the millis passed to the
	 * formatter.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			fYear = year;
			fMonth = monthOfYear;
			fDay = dayOfMonth;
			Calendar calendar = Calendar.getInstance();
			calendar.set(fYear, fMonth, fDay);
			fromDateText.setText(SimpleDateUtil.formatShortDate(AssetTimeTrackingActivity.this, calendar
					.getTimeInMillis()));
		}
	};

	/**
	 * Works as the from listener does, for the to date fields.
	 */
	private DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			tYear = year;
			tMonth = monthOfYear;
			tDay = dayOfMonth;
			Calendar calendar = Calendar.getInstance();
			calendar.set(tYear, tMonth, tDay);
			toDateText.setText(SimpleDateUtil.formatShortDate(AssetTimeTrackingActivity.this, calendar
					.getTimeInMillis()));
		}
	};

}
