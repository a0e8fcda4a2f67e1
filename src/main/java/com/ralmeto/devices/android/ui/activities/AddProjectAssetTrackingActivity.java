/*
 * Shows a form for recording asset time entries against a project, a crew or a work order, and
 * sends the form as one transaction. createUI reads the intent extras, asks for the asset tracking
 * types and builds the form through updateFields(), which finds the views and lets
 * showTimeTrackingEditLayout set the rows, spinners and asset check list for the transaction type
 * (1 start only, 2 stop only, 3 or 4 both). The main button turns the spinners, dates and checked
 * assets into a ParcelableAssetTrackingTransaction and sends a QUERY_UPDATE_ASSETTRACKING request.
 * Query results are handled in updateFields(BaseQueryResultsDTO), which rebuilds the form or,
 * after an update, returns the new list to the caller and finishes.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ralmeto.device.common.BusinessHoursDTO;
import com.ralmeto.device.common.BusinessHoursDay;
import com.ralmeto.device.common.dto.EntityActionDTO;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAssetTrackingTransaction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCrew;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomActivityType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityAssetTracking;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Fields such as title, layoutId, queryResult, footerItems, slidemenu and actionSlidingMenu used
 * below are not declared here and so come from BaseActivity.
 */
public class AddProjectAssetTrackingActivity extends BaseActivity {
	private long projectId;
	private long crewId;
	private ParcelableProject project;
	private ParcelableCrew crew;
	private ParcelableEntityAssetTracking currentAssetTracking;

	/**
	 * Crew leader id taken from the assignedUserId extra; when above 0 only the project crew led
	 * by this user is listed, and 0 or less lists every crew the user may see.
	 */
	private long relatedCrewLeaderId = 0;
	private ParcelableActionItem actionItem;
	/**
	 * Kind of entry: 1 shows only start fields, 2 only stop fields, 3 both for a new entry, 4 both
	 * for editing currentAssetTracking. Defaults to 3 and can be set by the extra of the same
	 * name; showTimeTrackingEditLayout then rewrites it from the fields it shows.
	 */
	private int assetTrackingTransactionType = 3;
	private boolean actionStart = false;
	private long preSelectedTimeTrackingTypeId = 0;
	private ArrayAdapter<AdapterItem> adapter;
	private Spinner typeView;
	private boolean preSelectedStopAction = false;
	private boolean preSelectionAlreadyDone = false;
	/**
	 * Type of the entry being edited; updateTimeTrackingType preselects the matching spinner item
	 * only when this is above 0.
	 */
	private long trackingTypeId;

	private EditText noteText;

	private Button startButton;
	private Button cancelButton;
	private TableRow selectedUserListRow;
	private TableRow selectedUsersLableRow;
	private LinearLayout timeTrackingTableLayout;
	private ParcelableWorkOrder workOrder;
	private List<ParcelableCustomActivityType> assetTrackingTypeList;
	private boolean crewTimeTrackingFlag;

	private EntityActionDTO currentEntityAction;
	/**
	 * Assets passed in the assetList extra; they are listed only when neither project nor crew is
	 * set and crewTimeTrackingFlag is true.
	 */
	private ArrayList<ParcelableIdName> assetList = null;
	public static final int UPDATE_TIMETRACKING_DIALOG_ID = 11;
	/**
	 * Request code whose RESULT_OK in onActivityResult reloads the tracking list.
	 */
	private static final int BACKTO_REQUEST_CODE = 10;
	private static final int USER_TIME_TRACKING_CODE = 1956;
	/**
	 * Tracking entries for the entity; replaced only when a list or update query returns a
	 * non-empty list, and handed back to the caller under the same key when an update finishes.
	 */
	private ArrayList<ParcelableEntityAssetTracking> assetTrackingList = new ArrayList<ParcelableEntityAssetTracking>();
	/**
	 * Id looked up in the application's entity action list by showTimeTrackingListLayout; 0 skips
	 * the lookup.
	 */
	private long currentEntityActionId = 0;
	/**
	 * Minute step for the minute spinners, replaced in createUI by the application's asset
	 * tracking rounding. With 15 the spinners offer 00, 15, 30 and 45; values of 1 or less give
	 * every minute.
	 */
	private int timeRounding = 15;

	private EditText startDateText;
	private EditText stopDateText;
	int fDay, fMonth, fYear; // date that is selected from calendar
	/**
	 * Stop date picked in the stop date dialog, kept in Calendar form, so the month runs from 0 to
	 * 11 as it does for the start date above.
	 */
	int tDay, tMonth, tYear;

	private TableRow stopDateRow;
	private TableRow startDateRow;

	private TableRow noteRow;
	private ParcelableIdName asset;

	private Spinner startHourSpinner;
	private Spinner startMinuteSpinner;

	private Spinner stopHourSpinner;
	private Spinner stopMinuteSpinner;

	private Spinner startAmSpinner;
	private Spinner stopAmSpinner;

	private TableRow startTimeDateRow;
	private TableRow startTimeTextRow;

	private TableRow stopTimeDateRow;
	private EditText timePicker;
	private EditText stopTimePicker;
	public static final int START_TIME_DIALOG_ID = 12;
	public static final int STOP_TIME_DIALOG_ID = 13;
	static final int STARTDATE_DIALOG_ID = 15;
	static final int STOPDATE_DIALOG_ID = 16;
	private TableRow stopTimeTextRow;
	private RelativeLayout timeTrackingEditLayout;
	private LinearLayout timeTrackingListLayout;
	private LinearLayout userListlayout;
	/**
	 * Hour (0 to 23) and minute of the start and stop times; set when the form is built, by the
	 * time dialogs, and again from the spinners on each submit.
	 */
	private int startHour = 0;
	private int startMinute = 0;
	private int stopMinute = 0;
	private int stopHour = 0;

	private TableRow typeRow;
	private ImageView refresh;
	private ImageView startTimeTracking;
	private ImageView stopTimeTracking;
	private CheckBox allCheckbox;
	/**
	 * Asset id to the check box of its row, filled by createUserNameRow; on submit every checked
	 * box here selects the userMap entry with the same id. An id listed twice keeps only the box
	 * of its later row.
	 */
	private Map<Long, CheckBox> userCheckboxMap = new HashMap<Long, CheckBox>();
	private CheckBox allUserCheck;
	/**
	 * Check boxes of the rows built without a crew; createUserNameRow adds to it only when it is
	 * not null, so it must be created before those rows.
	 */
	private List<CheckBox> allUserCheckBoxList;
	/**
	 * Asset id to the asset shown in its row, used on submit to turn checked boxes back into
	 * assets.
	 */
	private Map<Long, ParcelableIdName> userMap = new HashMap<Long, ParcelableIdName>();
	/**
	 * Crew id to the check-all box on that crew's header row, filled by createCrewNameRow.
	 */
	private Map<Long, CheckBox> crewAllCheckMap = new HashMap<Long, CheckBox>();
	/**
	 * Crew id to the check boxes of that crew's asset rows, which the crew's check-all box sets
	 * together.
	 */
	private Map<Long, List<CheckBox>> crewCheckboxMap = new HashMap<Long, List<CheckBox>>();

	/**
	 * Builds the dialog for one of the four picker ids from the current hour, minute or date
	 * fields; any other id goes to the superclass. With showDialog this runs only the first time
	 * each id is shown, so the initial values are those the fields held at that moment.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case START_TIME_DIALOG_ID:
			return new TimePickerDialog(this, startTimeSetListener,
					startHour, startMinute, false);
		case STOP_TIME_DIALOG_ID:
			return new TimePickerDialog(this, stopTimeSetListener, stopHour,
					stopMinute, false);
		case STARTDATE_DIALOG_ID:
			return new DatePickerDialog(this, startDateSetListener, fYear,
					fMonth, fDay);
		case STOPDATE_DIALOG_ID:
			return new DatePickerDialog(this, stopDateSetListener, tYear,
					tMonth, tDay);
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Stores the picked start date in fYear, fMonth and fDay, which the submit handler copies into
	 * the start time, and shows it as a short date in the start date field.
	 */
	private DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			fYear = year;
			fMonth = monthOfYear;
			fDay = dayOfMonth;
			Calendar calendar = Calendar.getInstance();
			calendar.set(fYear, fMonth, fDay);
			startDateText.setText(SimpleDateUtil.formatShortDate(
					AddProjectAssetTrackingActivity.this,
					calendar.getTimeInMillis()));
		}
	};

	/**
	 * Stores the picked stop date in tYear, tMonth and tDay for the stop time and shows it as a
	 * short date in the stop date field.
	 */
	private DatePickerDialog.OnDateSetListener stopDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			tYear = year;
			tMonth = monthOfYear;
			tDay = dayOfMonth;
			Calendar calendar = Calendar.getInstance();
			calendar.set(tYear, tMonth, tDay);
			stopDateText.setText(SimpleDateUtil.formatShortDate(
					AddProjectAssetTrackingActivity.this,
					calendar.getTimeInMillis()));
		}
	};

	/**
	 * Keeps the picked start hour and minute and shows them through getTimeString, e.g. 9 and 5
	 * show as 09:05.
	 */
	private TimePickerDialog.OnTimeSetListener startTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			startHour = selectedHour;
			startMinute = selectedMinute;
			timePicker.setText(getTimeString(startHour, startMinute));

		}
	};

	/**
	 * Keeps the picked stop hour and minute and shows them the same way as the start time.
	 */
	private TimePickerDialog.OnTimeSetListener stopTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {

			stopHour = selectedHour;
			stopMinute = selectedMinute;
			stopTimePicker.setText(getTimeString(stopHour, stopMinute));

		}

	};

	/**
	 * Sets the layout and title, reads the extras, asks for the asset tracking types and builds
	 * the form. Extras are read in a fixed order: a projectId extra replaces the id taken from a
	 * project extra and also fetches that project, and crewId does the same for crew, so a fetched
	 * object later replaces the parceled one.
	 */
	@Override
	public void createUI() {
		layoutId = R.layout.add_project_asset_tracking;
		setContentView(layoutId);
		title = getResources().getString(R.string.asset_tracking_title);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			if (b.containsKey("project")) {
				project = (ParcelableProject) b.getParcelable("project");
				if (project != null) {
					projectId = project.getProjectId();
				}
			}

			if (b.containsKey("projectId")) {
				projectId = b.getLong("projectId");
				getProject(projectId);
			}
			if (b.containsKey("crew")) {
				crew = (ParcelableCrew) b.getParcelable("crew");
				if (crew != null) {
					crewId = crew.getCrewId();
				}
			}

			if (b.containsKey("crewId")) {
				crewId = b.getLong("crewId");
				getCrew(crewId);
			}
			if (b.containsKey("actionItem")) {
				actionItem = (ParcelableActionItem) b
						.getParcelable("actionItem");
			}
			if (b.containsKey("assignedUserId")) {
				relatedCrewLeaderId = b.getLong("assignedUserId");
			}
			if (b.containsKey("assetList")) {
				assetList = b.getParcelableArrayList("assetList");
			}
			if (b.containsKey("asset")) {
				asset = (ParcelableIdName) b.getParcelable("asset");
			}
			// The work order is used as the entity only when there is neither a project nor a
			// positive projectId.
			workOrder = this.getWorkOrderFromExtras(b);

			if (b.containsKey("crewTimeTrackingFlag")) {
				crewTimeTrackingFlag = b.getBoolean("crewTimeTrackingFlag");
			}
			if (b.containsKey("assetTrackingTransactionType")) {
				assetTrackingTransactionType = b
						.getInt("assetTrackingTransactionType");
			}

			// An existing entry turns the form into an edit: its type id preselects the type
			// spinner and its times and notes fill the fields.
			if (b.containsKey("currentAssetTracking")) {
				currentAssetTracking = (ParcelableEntityAssetTracking) b
						.getParcelable("currentAssetTracking");
				if (currentAssetTracking != null) {
					trackingTypeId = currentAssetTracking.getTrackingTypeId();
				}
			}

			if (b.containsKey("entityActionId")) {
				currentEntityActionId = b.getLong("entityActionId");

			}

			if (b.containsKey("assetTrackingList")) {
				assetTrackingList = b
						.getParcelableArrayList("assetTrackingList");

			}
		}

		// The type request goes out before the form is built; its result fills the type spinner
		// later unless the transaction type is 2.
		getAssetTrackingTypeList();
		// Rounding has to be set before updateFields, which builds the minute spinners from it.
		timeRounding = ((RalmeToAndroidApplication) this.getApplication())
				.getAssetTrackingRounding();
		updateFields();

	}

	/**
	 * Requests the project with this id without error processing; on success
	 * updateFields(BaseQueryResultsDTO) stores it and rebuilds the form, which then lists its
	 * crews.
	 */
	public void getProject(final long projectId) {
		BaseQueryRequestDTO getProjectQueryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_PROJECT);
		getProjectQueryRequest.addAttribute("projectId", projectId);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.execute(getProjectQueryRequest);
	}

	/**
	 * Requests the crew with this id through QUERY_GET_CREW, in the same way as getProject.
	 */
	public void getCrew(final long crewId) {
		BaseQueryRequestDTO getProjectQueryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_CREW);
		getProjectQueryRequest.addAttribute("crewId", crewId);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.execute(getProjectQueryRequest);
	}

	/**
	 * Handles the results of the queries this screen sends, branching on their type, and runs
	 * createActionMenu after each branch. QUERY_NONE only rebuilds the form. A project or crew is
	 * stored and the form rebuilt only on success, so a failed fetch leaves the form as it was.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_NONE) {
			updateFields();
		}
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_PROJECT) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				project = (ParcelableProject) ((ObjectQueryResultsDTO) queryResult)
						.getObj();
				this.queryResult = queryResult;
				updateFields();
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CREW) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				crew = (ParcelableCrew) ((ObjectQueryResultsDTO) queryResult)
						.getObj();
				this.queryResult = queryResult;
				updateFields();
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_ASSETTRACKING_LIST) {
			// The list is replaced only when the result is non-empty, so an empty result keeps the
			// earlier entries while the form is still rebuilt.
			List<ParcelableEntityAssetTracking> assetTrackingList = ((ListQueryResultsDTO) queryResult)
					.getList();
			if (assetTrackingList != null && assetTrackingList.size() > 0) {
				this.assetTrackingList = new ArrayList<ParcelableEntityAssetTracking>();
				this.assetTrackingList.addAll(assetTrackingList);
			}
			updateFields();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_ASSET_TRACKING_TYPE_LIST) {
			assetTrackingTypeList = ((ListQueryResultsDTO) queryResult)
					.getList();

			// stop tracking does not need the tracking types
			if (assetTrackingTransactionType != 2) {
				updateTimeTrackingType();
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS) {

			// A status change reloads the project's entries, which arrive again here as
			// QUERY_GET_ASSETTRACKING_LIST.
			refresh();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_ASSETTRACKING) {

			// After a save the returned entries, or the earlier list if none came back, go to the
			// calling activity under assetTrackingList with RESULT_OK, and this screen closes.
			List<ParcelableEntityAssetTracking> assetTrackingList = ((ListQueryResultsDTO) queryResult)
					.getList();
			if (assetTrackingList != null && assetTrackingList.size() > 0) {
				this.assetTrackingList = new ArrayList<ParcelableEntityAssetTracking>();
				this.assetTrackingList.addAll(assetTrackingList);
			}

			Intent intent = new Intent();
			intent.putExtra("assetTrackingList", this.assetTrackingList);
			setResult(RESULT_OK, intent);
			finish();
		}

		createActionMenu();

	}

	/**
	 * Finds the current entity action, then opens the edit form for the current transaction type
	 * and builds the footer menu. The list layout is made visible here but
	 * showTimeTrackingEditLayout hides it again, so the edit form is what ends up on screen.
	 */
	public void showTimeTrackingListLayout() {
		timeTrackingListLayout.setVisibility(View.VISIBLE);
		timeTrackingEditLayout.setVisibility(View.GONE);
		// A new five-slot footer array is made on each rebuild, before
		// createActionMenuWithFooterItems uses it.
		footerItems = new FooterItem[5];
		final RalmeToAndroidApplication application = (RalmeToAndroidApplication) this
				.getApplication();
		// Searches the application's entity actions for currentEntityActionId; if none matches,
		// currentEntityAction keeps its earlier value, which starts as null.
		if (currentEntityActionId > 0) {
			Vector<EntityActionDTO> entityActionList = application
					.getEntityActionList();
			if (entityActionList != null && entityActionList.size() > 0) {
				for (int i = 0; i < entityActionList.size(); i++) {
					EntityActionDTO entityActionDTO = entityActionList.get(i);
					if (entityActionDTO.getEntityActionId() == currentEntityActionId) {
						currentEntityAction = entityActionDTO;
						break;
					}

				}
			}
		}

		showTimeTrackingEditLayout(currentEntityAction,
				assetTrackingTransactionType);

		this.createActionMenuWithFooterItems();
	}

	/**
	 * Fills the type spinner with a placeholder of id 0 followed by each type, so type k of the
	 * list sits at position k+1. The existing entry's type is selected when found, otherwise the
	 * first real type. Example: types with ids 7 and 9 and trackingTypeId 9 give position 2; with
	 * trackingTypeId 0 the position stays 0, becomes 1 and selects type 7. With no types the row
	 * is hidden and the adapter stays empty.
	 */
	public void updateTimeTrackingType() {
		// Skipped while typeRow or typeView has not been looked up; the stored
		// assetTrackingTypeList is applied again when showTimeTrackingEditLayout calls this.
		if (typeRow != null && typeView != null) {
			adapter = new ArrayAdapter<AdapterItem>(this,
					android.R.layout.simple_spinner_item);

			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			int position = 0;
			int i = 0;

			if (assetTrackingTypeList != null
					&& assetTrackingTypeList.size() > 0) {
				typeRow.setVisibility(View.VISIBLE);
				adapter.add(new AdapterItem(0, getResources().getString(
						R.string.select_timetracking_type)));
				for (ParcelableCustomActivityType assetTrackingType : assetTrackingTypeList) {
					adapter.add(new AdapterItem(assetTrackingType.getId(),
							assetTrackingType.getName()));
					i++;
					if (trackingTypeId > 0
							&& assetTrackingType.getId() == trackingTypeId) {
						position = i; // dropdown options starts from 1 and not
										// zero
					}
				}
			} else {
				typeRow.setVisibility(View.GONE);
			}
			typeView.setAdapter(adapter);

			if (position == 0) {
				position = 1;
			}
			Log.e("MobiDebug", "position of selectedTimetrackingTypeId "
					+ position);
			// Selection is applied only for positions of real types, 1 up to the list size, so an
			// empty or null list selects nothing.
			if (position > 0 && assetTrackingTypeList != null
					&& position < (assetTrackingTypeList.size() + 1)) {
				typeView.setSelection(position);
			}

		}
	}

	/**
	 * Sets up the edit form for a transaction type: 1 shows only start fields, 2 only stop fields,
	 * 3 and 4 both, and any other value neither. It rebuilds the asset check list, fills the date
	 * fields and the hour, AM/PM and minute spinners, sets the type row and note, then labels the
	 * main button and settles assetTrackingTransactionType from the fields shown.
	 */
	public void showTimeTrackingEditLayout(EntityActionDTO entityAction,
			int transactionType) {
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this
				.getApplication();

		timeTrackingListLayout.setVisibility(View.GONE);
		timeTrackingEditLayout.setVisibility(View.VISIBLE);
		this.assetTrackingTransactionType = transactionType;

		boolean startTimeFlag = false;
		boolean stopTimeFlag = false;
		if (transactionType == 1) {
			startTimeFlag = true;

		} else if (transactionType == 2) {
			stopTimeFlag = true;

		} else if (transactionType == 3
				|| transactionType == 4) {
			startTimeFlag = true;
			stopTimeFlag = true;

		}
		updateAssetList(userListlayout);

		Calendar calendar = null;
		// Business hours come from the application as a string; when present, today's hours
		// replace the start and stop hour for a new both-times entry (type 3), while the minutes
		// stay those of the current time.
		String mobileBusinessHours = mApp.getBusinessHoursString();

		BusinessHoursDTO workHours = null;
		BusinessHoursDay workHoursToday = null;
		if (mobileBusinessHours != null) {
			workHours = new BusinessHoursDTO();
			workHours.fromString(mobileBusinessHours);
			workHoursToday = workHours.getBusinessHoursToday();

		}

		if (startTimeFlag) {
			startDateRow.setVisibility(View.VISIBLE);
			startTimeTextRow.setVisibility(View.VISIBLE);
			calendar = Calendar.getInstance();

			String startDateString = SimpleDateUtil.formatShortDate(this,
					calendar.getTimeInMillis());

			if (currentAssetTracking != null)
				calendar.setTimeInMillis(currentAssetTracking.getStartTime());
			// The start date picker starts on the existing entry's start date, or on today for a
			// new entry.
			fYear = calendar.get(Calendar.YEAR);
			fMonth = calendar.get(Calendar.MONTH);
			fDay = calendar.get(Calendar.DAY_OF_MONTH);
			startDateText.setText(startDateString);
			// Tapping the date clears the text and opens the start date dialog; the text is filled
			// again only when a date is set there.
			startDateText.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					startDateText.setText("");
					showDialog(STARTDATE_DIALOG_ID);
				}
			});
			startHour = calendar.get(Calendar.HOUR_OF_DAY);
			startMinute = calendar.get(Calendar.MINUTE);
			if (workHoursToday != null
					&& assetTrackingTransactionType == 3) {

				startHour = workHoursToday.getStartHour();

			}
			// For an existing entry its own start hour and minute win over both the current time
			// and business hours.
			if (currentAssetTracking != null) {
				calendar.setTimeInMillis(currentAssetTracking.getStartTime());
				startHour = calendar.get(Calendar.HOUR_OF_DAY);
				startMinute = calendar.get(Calendar.MINUTE);
			}
			ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// The hour list has 12 items (00 to 11) in 12-hour mode and 24 items in 24-hour mode,
			// and each item's id is its hour.
			int hourFrame = 12;
			if (mApp.isCalendarTimeInMilitary()) {
				hourFrame = 24;
			}

			String hour = "";
			int selectedHour = 0;
			for (int i = 0; i < hourFrame; i++) {
				if (i < 10) {
					hour = "0" + "" + i;
				} else {
					hour = "" + i;
				}
				adapter.add(new AdapterItem(i, hour));

				// In 12-hour mode a start hour above 12 is shown as that hour minus 12, with PM
				// chosen below. Example: startHour 14 selects item 02 and PM; startHour 9 selects
				// 09 and AM.
				if (!mApp.isCalendarTimeInMilitary()) {
					if (startHour > hourFrame) {
						int convertedHour = startHour - hourFrame;
						if (convertedHour == i) {
							selectedHour = i;
						}
					} else {
						if (startHour == i) {
							selectedHour = i;
						}

					}

				} else {
					if (startHour == i) {
						selectedHour = i;
					}
				}
			}
			startHourSpinner.setAdapter(adapter);
			// Items are added in order with ids 0, 1, 2 and so on, so the hour value doubles as
			// the list position here.
			startHourSpinner.setSelection(selectedHour);
			Log.e("MobiDebug", " selectHour " + selectedHour);
			if (!mApp.isCalendarTimeInMilitary()) {
				startAmSpinner.setVisibility(View.VISIBLE);

				adapter = new ArrayAdapter<AdapterItem>(this,
						android.R.layout.simple_spinner_item);

				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				adapter.add(new AdapterItem(0, getResources().getString(
						R.string.am)));
				adapter.add(new AdapterItem(1, getResources().getString(
						R.string.pm)));

				startAmSpinner.setAdapter(adapter);

				if (startHour < 12) {
					startAmSpinner.setSelection(0);
				} else {
					startAmSpinner.setSelection(1);

				}
			} else {
				startAmSpinner.setVisibility(View.GONE);
			}

			adapter = new ArrayAdapter<AdapterItem>(this,
					android.R.layout.simple_spinner_item);

			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			int selectedStartMinute = 0;
			int minuteStep = timeRounding;
			// A step below 2 becomes 1 so the loop always advances; with rounding 10 the items are
			// 00, 10, 20, 30, 40 and 50, each with the minute as its id.
			if (minuteStep <= 1) {
				minuteStep = 1;
			}
			for (int i = 0; i < 60; i = i + minuteStep) {

				if (i < 10) {
					hour = "0" + "" + i;
				} else {
					hour = "" + i;
				}
				adapter.add(new AdapterItem(i, hour));

				if (startMinute == i) {
					selectedStartMinute = i;
				}

			}

			startMinuteSpinner.setAdapter(adapter);
			startMinuteSpinner.setSelection(selectedStartMinute);

		} else {
			startTimeTextRow.setVisibility(View.GONE);
			startDateRow.setVisibility(View.GONE);

		}

		if (stopTimeFlag) {
			stopTimeTextRow.setVisibility(View.VISIBLE);
			stopDateRow.setVisibility(View.VISIBLE);
			calendar = Calendar.getInstance();
			// Stop date and time start from now, or from the existing entry's end time when it is
			// above 0.
			if (currentAssetTracking != null
					&& currentAssetTracking.getEndTime() > 0) {
				calendar.setTimeInMillis(currentAssetTracking.getEndTime());

			}

			String stopDateString = SimpleDateUtil.formatShortDate(this,
					calendar.getTimeInMillis());

			tYear = calendar.get(Calendar.YEAR);
			tMonth = calendar.get(Calendar.MONTH);
			tDay = calendar.get(Calendar.DAY_OF_MONTH);
			stopDateText.setText("" + stopDateString);
			stopDateText.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					stopDateText.setText("");
					showDialog(STOPDATE_DIALOG_ID);
				}
			});
			stopHour = calendar.get(Calendar.HOUR_OF_DAY);
			stopMinute = calendar.get(Calendar.MINUTE);
			// As for the start, a new both-times entry (type 3) takes today's business end hour.
			if (workHoursToday != null
					&& assetTrackingTransactionType == 3) {

				stopHour = workHoursToday.getEndHour();

			}
			ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			int hourFrame = 12;
			if (mApp.isCalendarTimeInMilitary()) {
				hourFrame = 24;
			}

			String hour = "";
			int selectedHour = 0;
			for (int i = 0; i < hourFrame; i++) {
				if (i < 10) {
					hour = "0" + "" + i;
				} else {
					hour = "" + i;
				}
				adapter.add(new AdapterItem(i, hour));

				if (!mApp.isCalendarTimeInMilitary()) {
					// Same 12-hour rule as the start: stopHour 17 selects item 05 and PM.
					if (stopHour > hourFrame) {
						int convertedHour = stopHour - hourFrame;
						if (convertedHour == i) {
							selectedHour = i;
						}
					} else {
						if (stopHour == i) {
							selectedHour = i;
						}

					}

				} else {
					if (stopHour == i) {
						selectedHour = i;
					}
				}
			}
			stopHourSpinner.setAdapter(adapter);
			stopHourSpinner.setSelection(selectedHour);
			Log.e("MobiDebug", " select Stop Hour " + startHour
					+ " stopHour " + stopHour + " selectHour " + selectedHour);
			if (!mApp.isCalendarTimeInMilitary()) {
				stopAmSpinner.setVisibility(View.VISIBLE);

				adapter = new ArrayAdapter<AdapterItem>(this,
						android.R.layout.simple_spinner_item);

				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				adapter.add(new AdapterItem(0, getResources().getString(
						R.string.am)));
				adapter.add(new AdapterItem(1, getResources().getString(
						R.string.pm)));

				stopAmSpinner.setAdapter(adapter);

				if (stopHour < 12) {
					stopAmSpinner.setSelection(0);
				} else {
					stopAmSpinner.setSelection(1);

				}
			} else {
				stopAmSpinner.setVisibility(View.GONE);
			}

			adapter = new ArrayAdapter<AdapterItem>(this,
					android.R.layout.simple_spinner_item);

			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			int selectedStopMinute = 0;
			int minuteStep = timeRounding;
			if (minuteStep <= 1) {
				minuteStep = 1;
			}
			for (int i = 0; i < 60; i = i + minuteStep) {

				if (i < 10) {
					hour = "0" + "" + i;
				} else {
					hour = "" + i;
				}
				adapter.add(new AdapterItem(i, hour));

				if (stopMinute == i) {
					selectedStopMinute = i;
				}

			}

			stopMinuteSpinner.setAdapter(adapter);
			stopMinuteSpinner.setSelection(selectedStopMinute);

		} else {
			stopTimeTextRow.setVisibility(View.GONE);
			stopDateRow.setVisibility(View.GONE);
		}

		// The type row is hidden only for a stop-only form; every other form fills the type
		// spinner.
		if (!startTimeFlag && stopTimeFlag) {
			typeRow.setVisibility(View.GONE);
		} else {
			updateTimeTrackingType();
		}
		if (currentAssetTracking != null) {
			noteText.setText(currentAssetTracking.getNotes());
		}

		// The final type follows the fields shown, not the value passed in: both times give 4 when
		// an existing entry is edited and 3 otherwise, start only gives 1, and stop only gives 2
		// and hides the note row. The button label matches each case.
		if (startTimeFlag && stopTimeFlag) {
			if (currentAssetTracking != null) {
				startButton.setText(getResources().getString(
						R.string.general_edit));
				this.assetTrackingTransactionType = 4;
			} else {

				startButton.setText(getResources().getString(
						R.string.general_add));
				this.assetTrackingTransactionType = 3;
			}
		} else if (startTimeFlag) {
			startButton.setText(getResources().getString(
					R.string.general_start));
			this.assetTrackingTransactionType = 1;
		} else if (stopTimeFlag) {
			startButton.setText(getResources().getString(R.string.general_stop));
			this.assetTrackingTransactionType = 2;
			// hide note
			noteRow.setVisibility(View.GONE);
		}

		// Copied into finals so the click handler can read which times this form showed.
		final boolean captureStartTimeFlag = startTimeFlag;
		final boolean captureStopTimeFlag = stopTimeFlag;
		// Collects the form on each click. It needs at least one checked asset and, unless the
		// type is 2, a type other than the placeholder; either gap shows a toast and stops. A
		// start after the stop is only collected as a message. The transaction is then built and
		// sent, or, with a message, shown in a dialog whose override button sends it anyway.
		startButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String startNote = noteText.getText().toString();
				String startDate = startDateText.getText().toString();
				AdapterItem adapterItem = (AdapterItem) startHourSpinner
						.getSelectedItem();
				if (adapterItem != null) {
					startHour = (int) adapterItem.getId();
				}
				// In 12-hour mode PM adds 12 to the spinner hour: item 03 with PM gives 15, item
				// 03 with AM stays 3.
				if (!mApp.isCalendarTimeInMilitary()) {
					adapterItem = (AdapterItem) startAmSpinner
							.getSelectedItem();
					if (adapterItem != null) {
						int ampm = (int) adapterItem.getId();
						if (ampm == 1) { // PM
							startHour = startHour + 12;
						}
					}
				}
				adapterItem = (AdapterItem) startMinuteSpinner.getSelectedItem();
				if (adapterItem != null) {
					startMinute = (int) adapterItem.getId();
				}

				// Both times start from the clock at the click. For each shown time the picked
				// date, hour, minute and second are replaced. Milliseconds stay as they were at
				// the click.
				Calendar c = Calendar.getInstance();
				Date date = new Date();
				c.setTime(date);
				if (captureStartTimeFlag) {
					c.set(fYear, fMonth, fDay);
				}

				c.set(Calendar.HOUR_OF_DAY, startHour);
				c.set(Calendar.MINUTE, startMinute);
				c.set(Calendar.SECOND, 0);

				long startTime = c.getTimeInMillis();

				String stopDate = stopDateText.getText().toString();
				adapterItem = (AdapterItem) stopHourSpinner.getSelectedItem();
				if (adapterItem != null) {
					stopHour = (int) adapterItem.getId();
				}
				if (!mApp.isCalendarTimeInMilitary()) {
					adapterItem = (AdapterItem) stopAmSpinner.getSelectedItem();
					if (adapterItem != null) {
						int ampm = (int) adapterItem.getId();
						if (ampm == 1) { // PM
							stopHour = stopHour + 12;
						}
					}
				}
				adapterItem = (AdapterItem) stopMinuteSpinner.getSelectedItem();
				if (adapterItem != null) {

					stopMinute = (int) adapterItem.getId();
				}

				// The same click-time Date is reused for the stop time, so both times share
				// today's date and the milliseconds unless a stop date was shown.
				c.setTime(date);
				if (captureStopTimeFlag) {
					c.set(tYear, tMonth, tDay);
				}

				c.set(Calendar.HOUR_OF_DAY, stopHour);
				c.set(Calendar.MINUTE, stopMinute);
				c.set(Calendar.SECOND, 0);

				long stopTime = c.getTimeInMillis();

				long currentTime = System.currentTimeMillis();

				List<ParcelableIdName> selectedAssetList = new ArrayList<ParcelableIdName>();
				// Checked rows decide the assets; only when no rows were built at all is the
				// single asset extra used.
				if (userCheckboxMap != null && userCheckboxMap.keySet().size() > 0) {
					Iterator<Long> mapKeyIterator = userCheckboxMap.keySet()
							.iterator();

					while (mapKeyIterator.hasNext()) {
						long userId = mapKeyIterator.next();
						CheckBox checkBox = userCheckboxMap.get(userId);
						if (checkBox.isChecked()) {
							selectedAssetList.add(userMap.get(userId));
						}
					}
				} else if (asset != null) {
					selectedAssetList.add(asset);
				}

				if (selectedAssetList.size() <= 0) {
					Toast.makeText(
							AddProjectAssetTrackingActivity.this,
							getResources().getString(
									R.string.project_time_tracking_pick_assets),
							Toast.LENGTH_SHORT).show();

					return;

				}

				// A start after the stop does not stop the click; the message is shown later with
				// a choice to send anyway. Example: start 17:00 and stop 08:00 on the same day
				// adds the message.
				StringBuilder errorMsg = new StringBuilder();

				if (captureStartTimeFlag && captureStopTimeFlag) {
					if (startTime > stopTime) {
						errorMsg.append(getResources().getString(
								R.string.stop_time_earlier_than_start_time));
					}
				}

				long trackingTypeId = 0;
				String trackingTypeName = "";
				adapterItem = (AdapterItem) typeView.getSelectedItem();
				if (adapterItem != null) {
					trackingTypeId = adapterItem.getId();
					trackingTypeName = adapterItem.getName();

				}

				// Stop-only transactions may go without a type; every other type needs one other
				// than the placeholder id 0.
				if (assetTrackingTransactionType != 2
						&& trackingTypeId == 0) {
					Toast.makeText(
							AddProjectAssetTrackingActivity.this,
							getResources().getString(
									R.string.pick_time_tracking_type_id),
							Toast.LENGTH_SHORT).show();
					return;
				}

				final ParcelableAssetTrackingTransaction timeTrackingTrans = new ParcelableAssetTrackingTransaction();
				timeTrackingTrans.setAssetTrackingTransactionType(assetTrackingTransactionType);

				// The entity is the project when projectId is above 0 or a project is set,
				// otherwise the work order, otherwise id 0 with entity type 0.
				if (project == null && projectId <= 0) {
					if (workOrder != null) {
						timeTrackingTrans.setEntityId(workOrder
								.getWorkOrderId());
						timeTrackingTrans
								.setEntityTypeId(RalmeToEntityType.WORKORDER
										.getId());
					} else {
						timeTrackingTrans.setEntityId(0);
						timeTrackingTrans.setEntityTypeId(0);
					}
				} else {
					if (projectId > 0) {
						timeTrackingTrans.setEntityId(projectId);
					} else if (project != null) {
						timeTrackingTrans.setEntityId(project.getProjectId());
					}
					timeTrackingTrans
							.setEntityTypeId(RalmeToEntityType.PROJECT.getId());
				}

				// The timestamp is the start time, except for a stop-only transaction, which takes
				// the stop time. Start-only sends no stop time, and only type 4 with an existing
				// entry carries that entry's id.
				timeTrackingTrans.setStartTime(startTime);
				timeTrackingTrans.setTimeStamp(startTime);

				if (assetTrackingTransactionType == 3
						|| assetTrackingTransactionType == 4) {
					timeTrackingTrans.setStopTime(stopTime);
					if (currentAssetTracking != null
							&& assetTrackingTransactionType == 4) {

						timeTrackingTrans
								.setAssetTrackingId(currentAssetTracking
										.getEntityAssetTrackingId());
					}
				} else if (assetTrackingTransactionType == 2) {
					timeTrackingTrans.setStopTime(stopTime);
					timeTrackingTrans.setTimeStamp(stopTime);
				}
				// now add assets
				timeTrackingTrans.setAssetIdList(selectedAssetList);

				timeTrackingTrans.setNotes(noteText.getText().toString());
				// Type id and name are sent only for a real type; a stop-only save left on the
				// placeholder sends neither.
				if (trackingTypeId > 0) {
					timeTrackingTrans.setTrackingTypeId(trackingTypeId);
					timeTrackingTrans.setTrackingTypeName(trackingTypeName);
				}

				String errorMessage = errorMsg.toString();
				if (errorMessage != null && errorMessage.length() > 0) {
					// The cancel button only closes the dialog; the override button sends the
					// transaction as built.
					new AlertDialog.Builder(AddProjectAssetTrackingActivity.this)
							.setTitle(
									getResources()
											.getString(
													R.string.time_tracking_overlapping_title))
							.setMessage(errorMessage)
							.setPositiveButton(
									R.string.general_cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									})
							.setNegativeButton(
									R.string.general_override,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

											startProjectTimeTracking(timeTrackingTrans);
										}
									}).show();
				} else {
					startProjectTimeTracking(timeTrackingTrans);

				}

			}
		});

		// Cancel closes the screen without setting a result.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Rebuilds the asset check list in the given layout. With a project it adds, for each crew the
	 * user may see, a header row with a check-all box and one row per crew asset; with only a crew
	 * it does the same for that crew; otherwise, when crewTimeTrackingFlag is set, it lists the
	 * assetList extra under one all-users box. Each row is recorded in userCheckboxMap and userMap
	 * for the submit handler.
	 */
	private void updateAssetList(LinearLayout tableLayout) {
		updateTitleText(getResources().getString(R.string.asset_tracking_title));

		final RalmeToAndroidApplication application = (RalmeToAndroidApplication) this.getApplication();

		tableLayout.removeAllViews();
		if (project != null) {
			selectedUsersLableRow.setVisibility(View.VISIBLE);
			List<ParcelableCrew> crewList = project.getCrewList();
			tableLayout.removeAllViews();
			if (crewList != null) {
				for (final ParcelableCrew crew : crewList) {

					// A crew is listed when the logged-in user leads it, has access to its leader,
					// leads the project, has access to the project leader, or is a service manager
					// of the project.
					if ((crew.getCrewLeaderId() == application.getLoggedInUserId()
							|| application.hasAccessToUser(crew
									.getCrewLeaderId())
							|| application.getLoggedInUserId() == project
									.getProjectLeaderId()
							|| application.hasAccessToUser(project
									.getProjectLeaderId()) || project
								.isServiceManager(application.getLoggedInUserId()))) {

						// With relatedCrewLeaderId above 0 only crews led by that user are listed.
						if (relatedCrewLeaderId <= 0
								|| relatedCrewLeaderId == crew
										.getCrewLeaderId()) {
							createCrewNameRow(crew, tableLayout);

							if (crew.getCrewAssetList() != null) {
								boolean alternative = false;
								for (ParcelableIdName asset : crew
										.getCrewAssetList()) {
									userMap.put(asset.getId(), asset);
									createUserNameRow(crew, asset, alternative,
											tableLayout);
									alternative = !alternative;

								}
							}
							final long crewId = crew.getCrewId();
							// The header row was created just above, so its check-all box is in
							// crewAllCheckMap under this crew's id.
							final CheckBox checkIn = this.crewAllCheckMap
									.get(crew.getCrewId());
							// Ticking or unticking the header sets every asset box of this crew to
							// the same state; boxes of other crews are left alone.
							checkIn.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {

									if (crewCheckboxMap != null) {
										List<CheckBox> chekboxes = crewCheckboxMap
												.get(crewId);

										if (chekboxes != null) {

											for (CheckBox checkbox : chekboxes) {
												checkbox.setChecked(checkIn
														.isChecked());
											}
										}
									}
								}
							});
						}
					}

				}
			}

		} else if (crew != null) {
			createCrewNameRow(crew, tableLayout);

			if (crew.getCrewAssetList() != null) {
				boolean alternative = false;
				for (ParcelableIdName asset : crew.getCrewAssetList()) {
					userMap.put(asset.getId(), asset);
					createUserNameRow(crew, asset, alternative, tableLayout);
					alternative = !alternative;
				}
			}
			final long crewId = crew.getCrewId();
			final CheckBox checkIn = this.crewAllCheckMap
					.get(crew.getCrewId());
			checkIn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					if (crewCheckboxMap != null) {
						List<CheckBox> chekboxes = crewCheckboxMap
								.get(crewId);

						if (chekboxes != null) {

							for (CheckBox checkbox : chekboxes) {
								checkbox.setChecked(checkIn.isChecked());
							}
						}
					}
				}
			});

		} else if (crewTimeTrackingFlag) {
			if (assetList != null && assetList.size() > 0) {
				selectedUsersLableRow.setVisibility(View.VISIBLE);
				allUserCheck = (CheckBox) findViewById(R.id.check_users_all);
				// The list must exist before createUserNameRow is called without a crew, since
				// rows are added to it only when it is not null.
				allUserCheckBoxList = new ArrayList<CheckBox>();
				boolean alternative = true;
				for (ParcelableIdName asset : assetList) {
					// Each asset is copied into a new object holding only its id and name before
					// it is stored and shown.
					ParcelableIdName newAsset = new ParcelableIdName();
					newAsset.setId(asset.getId());
					newAsset.setName(asset.getName());
					userMap.put(newAsset.getId(), newAsset);
					createUserNameRow(null, newAsset, alternative, tableLayout);
					alternative = !alternative;
				}

				allUserCheck.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						if (allUserCheckBoxList != null) {

							for (CheckBox checkbox : allUserCheckBoxList) {
								checkbox.setChecked(allUserCheck.isChecked());
							}
						}

					}
				});
			} else {
				selectedUsersLableRow.setVisibility(View.GONE);
			}
		} else {
			selectedUsersLableRow.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflates a header row for the crew, colours it as a header, shows the crew name and records
	 * its check box in crewAllCheckMap by crew id.
	 */
	public void createCrewNameRow(ParcelableCrew crew, LinearLayout layout) {
		LayoutInflater rowLayoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		View rowLayout = rowLayoutInflater.inflate(
				R.layout.project_time_tracking_select_user_row, layout, false);
		rowLayout.setBackgroundColor(getResources().getColor(
				R.color.action_item_header_background));

		TextView text = (TextView) rowLayout.findViewById(R.id.crew_name);
		CheckBox checkIn = (CheckBox) rowLayout
				.findViewById(R.id.crew_check_all);
		text.setText(crew.getName());
		crewAllCheckMap.put(crew.getCrewId(), checkIn);
		layout.addView(rowLayout);
	}

	/**
	 * Inflates the same row layout for one asset and records its check box by asset id. With a
	 * crew the box joins that crew's list in crewCheckboxMap, created on first use; without a crew
	 * it joins allUserCheckBoxList when that list exists.
	 */
	public void createUserNameRow(ParcelableCrew crew,
			final ParcelableIdName asset, boolean alternative,
			LinearLayout layout) {
		LayoutInflater rowLayoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		View rowLayout = rowLayoutInflater.inflate(
				R.layout.project_time_tracking_select_user_row, layout, false);

		TextView text = (TextView) rowLayout.findViewById(R.id.crew_name);
		CheckBox checkIn = (CheckBox) rowLayout
				.findViewById(R.id.crew_check_all);
		text.setText(asset.getName());
		userCheckboxMap.put(asset.getId(), checkIn);
		if (crew != null) {
			List<CheckBox> checkboxList = null;
			if (crewCheckboxMap.containsKey(crew.getCrewId())) {
				checkboxList = crewCheckboxMap.get(crew.getCrewId());
			} else {
				checkboxList = new ArrayList<CheckBox>();
				crewCheckboxMap.put(crew.getCrewId(), checkboxList);
			}
			checkboxList.add(checkIn);

		} else {
			if (allUserCheckBoxList != null) {
				allUserCheckBoxList.add(checkIn);
			}
		}
		layout.addView(rowLayout);
	}

	/**
	 * Fills the context menu from the project_tt_context_menu resource.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.project_tt_context_menu, menu);

	}

	/**
	 * Looks up every view the form uses, then builds the form through showTimeTrackingListLayout.
	 * It runs on start and again after each project, crew or list result, so spinners, the asset
	 * list and listeners are rebuilt each time.
	 */
	private void updateFields() {

		timeTrackingListLayout = (LinearLayout) findViewById(R.id.time_tracking_list_layout);
		timeTrackingEditLayout = (RelativeLayout) findViewById(R.id.time_tracking_edit_layout);
		timeTrackingTableLayout = (LinearLayout) findViewById(R.id.time_tracking_menu_table);

		typeView = (Spinner) findViewById(R.id.start_timetracking_type_spinner);
		startHourSpinner = (Spinner) findViewById(R.id.start_hour);
		startMinuteSpinner = (Spinner) findViewById(R.id.start_minute);

		stopHourSpinner = (Spinner) findViewById(R.id.stop_hour);
		stopMinuteSpinner = (Spinner) findViewById(R.id.stop_minute);

		startAmSpinner = (Spinner) findViewById(R.id.start_am);
		stopAmSpinner = (Spinner) findViewById(R.id.stop_am);

		stopTimeTextRow = (TableRow) findViewById(R.id.stop_timepicker_text_row);
		startTimeTextRow = (TableRow) findViewById(R.id.start_timepicker_text_row);

		selectedUserListRow = (TableRow) findViewById(R.id.selected_user_list_row);
		userListlayout = (LinearLayout) findViewById(R.id.selected_user_list_layout);

		noteText = (EditText) findViewById(R.id.start_timetracking_note);
		cancelButton = (Button) findViewById(R.id.start_timetracking_cancel);
		startButton = (Button) findViewById(R.id.start_timetracking_start);

		selectedUsersLableRow = (TableRow) findViewById(R.id.selected_user_list_text_row);
		typeRow = (TableRow) findViewById(R.id.timetracking_type_text_row);
		noteRow = (TableRow) findViewById(R.id.start_timetracking_note_row);

		startDateRow = (TableRow) findViewById(R.id.start_timepicker_date_row);
		startDateText = (EditText) findViewById(R.id.start_timetracking_datepicker);

		stopDateRow = (TableRow) findViewById(R.id.stop_timepicker_date_row);
		stopDateText = (EditText) findViewById(R.id.stop_timetracking_datepicker);
		noteRow = (TableRow) findViewById(R.id.start_timetracking_note_row);

		showTimeTrackingListLayout();
	}

	/**
	 * Reloads the tracking entries for projectId; the result is handled as
	 * QUERY_GET_ASSETTRACKING_LIST.
	 */
	private void refresh() {
		getAssetTrackingList(projectId);

	}

	/**
	 * Only BACKTO_REQUEST_CODE with RESULT_OK reloads; other codes and results are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// See which child activity is calling us back.
		switch (requestCode) {
		case BACKTO_REQUEST_CODE:

			if (resultCode == RESULT_OK) {
				refresh();
			}
			break;
		}
	}

	/**
	 * Requests activity data with the cache attribute, showing no progress dialog and not
	 * processing errors.
	 */
	private void getCustomActivityData() {
		BaseQueryRequestDTO getActivityDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA);
		getActivityDTO.addAttribute("cache", true);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.setProcessError(false);

		baseAsyncTask.execute(getActivityDTO);

	}

	/**
	 * Requests the asset tracking types with the cache attribute, silently; the result fills
	 * assetTrackingTypeList in updateFields(BaseQueryResultsDTO).
	 */
	private void getAssetTrackingTypeList() {
		BaseQueryRequestDTO getProjectQueryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_ASSET_TRACKING_TYPE_LIST);
		getProjectQueryRequest.addAttribute("cache", true);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.setProcessError(false);

		baseAsyncTask.execute(getProjectQueryRequest);

	}

	/**
	 * Asks for the entries of the given id as a project entity, with a progress dialog and error
	 * processing.
	 */
	private void getAssetTrackingList(long projectId) {
		BaseQueryRequestDTO getProjectQueryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_ASSETTRACKING_LIST);
		getProjectQueryRequest.addAttribute("entityId", projectId);
		getProjectQueryRequest.addAttribute("entityTypeId",
				RalmeToEntityType.PROJECT.getId());
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setShowProgressDialog(true);
		baseAsyncTask.setProcessError(true);
		baseAsyncTask.execute(getProjectQueryRequest);

	}

	/**
	 * Sends the built transaction as QUERY_UPDATE_ASSETTRACKING with progress and error
	 * processing; its result returns the list to the caller and closes the screen.
	 */
	private void startProjectTimeTracking(
			ParcelableAssetTrackingTransaction assetTrackingTransation) {
		BaseQueryRequestDTO getProjectQueryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_UPDATE_ASSETTRACKING);
		getProjectQueryRequest.addAttribute("assetTrackingTransaction",
				assetTrackingTransation);

		BaseAsyncTask refreshWorkOrderTask = new BaseAsyncTask(this);
		refreshWorkOrderTask.setShowProgressDialog(true);
		refreshWorkOrderTask.setProcessError(true);
		refreshWorkOrderTask.execute(getProjectQueryRequest);
	}

	/**
	 * Checks the GPS provider first and the network provider second, so when both are off only the
	 * GPS dialog is shown; when both are on nothing is shown.
	 */
	public void checkGpsAndNetworkSettings() {
		ContentResolver contentResolver = getContentResolver();
		boolean networkProvider = Settings.Secure
				.isLocationProviderEnabled(contentResolver,
						LocationManager.NETWORK_PROVIDER);
		boolean gpsProvider = Settings.Secure.isLocationProviderEnabled(
				contentResolver, LocationManager.GPS_PROVIDER);
		if (gpsProvider == false) {
			String titleText = getResources().getString(
					R.string.enable_gps_dialog_title);

			String textMsg = getResources().getString(
					R.string.enable_gps_dialog_text);
			this.showEnableGpsDialog(titleText, textMsg);

		} else if (networkProvider == false) {
			String titleText = getResources().getString(
					R.string.enable_network_dialog_title);

			String textMsg = getResources().getString(
					R.string.enable_network_dialog_text);
			this.showEnableGpsDialog(titleText, textMsg);

		}
	}

	/**
	 * Shows a dialog that a touch outside it does not close; OK opens the system location source
	 * settings.
	 */
	public void showEnableGpsDialog(String titleText, String textMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleText);
		builder.setMessage(textMsg);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int wich) {

				// Show location settings when the user acknowledges the alert
				// dialog
				Intent gpsOptionsIntent = new Intent(
						android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(gpsOptionsIntent);

			}
		});

		Dialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	/**
	 * Menu opens the slide menu when it is hidden. Back closes the open slide menu, or else the
	 * open action menu, and finishes the screen when neither is open. All other keys go to the
	 * superclass, and true is returned for every key.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
	    if (keyCode == KeyEvent.KEYCODE_MENU) {	
	    	// Menu button was pressed. show slide menu
			if (slidemenu != null && slidemenu.isMenuIsShown() == false) {
				slidemenu.show();
			}
	    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
	        if (slidemenu != null && slidemenu.isMenuIsShown()) {
	        	slidemenu.hide();

	        } else if (actionSlidingMenu != null
					&& actionSlidingMenu.isMenuIsShown()) {
	        	actionSlidingMenu.hide();
			}else {
	        	finish();
	        }
	        
	    } else {
	    	super.onKeyUp(keyCode, event);
		}
	    return true;
	}
	
	/**
	 * Formats a 24-hour hour and minute as HH:MM, padding values up to 9 with a zero: 7 and 5 give
	 * 07:05, 14 and 30 give 14:30.
	 */
	private String getTimeString(int hourOfDay, int minute){
		StringBuilder timeBuffer = new StringBuilder();
		if (hourOfDay <= 9) {
			timeBuffer.append("0");
		}
		timeBuffer.append(hourOfDay).append(":");

		if (minute <= 9) {
			timeBuffer.append("0");
		}
		timeBuffer.append(minute);
		return timeBuffer.toString();
	}

}
