/*
 * Records time tracking entries for one or more users against a project, a work order or no
 * entity, as a start, a stop, a combined start-and-stop or an edit of an existing entry. createUI
 * reads the launching extras, starts background queries for the project, crew and custom activity
 * types, and then updateFields binds the views and builds the form through
 * showTimeTrackingListLayout and showTimeTrackingEditLayout. Query results come back through the
 * overridden updateFields(BaseQueryResultsDTO), which redraws the form or, after an update,
 * returns the new entry list to the caller and finishes. The start button handler combines the
 * date fields, the hour, minute and AM/PM spinners and the checked user rows into one
 * ParcelableTimeTrackingTransaction. The date fields, hour and minute fields, transaction type and
 * checkbox maps are shared by these steps and by the picker listeners.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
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
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralmeto.device.common.BusinessHoursDTO;
import com.ralmeto.device.common.BusinessHoursDay;
import com.ralmeto.device.common.dto.EntityActionDTO;
import com.ralmeto.device.common.dto.EntityActionTypeBO;
import com.ralmeto.device.common.dto.JobRoleDTO;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCrew;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomActivityType;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Keeps the form state between the asynchronous query results; the view fields stay null until
 * updateFields binds them, so any method that touches a view must run after it.
 */
public class AddProjectTimeTrackingActivity  extends BaseActivity{

	
	/**
	 * The entity the entry is booked against: when project is null and projectId is not positive,
	 * the transaction falls back to workOrder, and with neither it carries entity id and entity
	 * type 0.
	 */
	private ParcelableProject project;
	private ParcelableWorkOrder workOrder;
	private ParcelableCrew crew;
	private ParcelableActionItem actionItem;
	/**
	 * Single user from the extras, used for the transaction only when no checkbox rows were built.
	 */
	private ParcelableIdName user;
    /**
     * Resolved from the application's entity action list by currentEntityActionId; when found, its
     * JSON options, not the transaction type, decide which time rows are shown.
     */
    private EntityActionDTO currentEntityAction;
    /**
     * Set from the crew extra, then overridden by a "crewId" extra, which also starts a crew
     * query.
     */
    private long crewId;
	private long projectId;
	
	private LinearLayout userListlayout;
	private LinearLayout timeTrackingListLayout;
	private RelativeLayout timeTrackingEditLayout;
	private TableRow  selectedUserListRow;
	private TableRow selectedUsersLableRow;
	/**
	 * Maps a user id to the checkbox of that user's row; on submit each checked id is looked up in
	 * userMap, which updateUserList fills for every id before creating its row.
	 */
	private Map<Long, CheckBox> userCheckboxMap = new HashMap<Long, CheckBox>();
	private Map<Long, ParcelableIdName> userMap = new HashMap<Long, ParcelableIdName>();
	private CheckBox allCheckbox;
	// 1 = start, 2 = stop, 3 = start and stop, 4 = edit
	private int timeTrackingTransactionType = 1;
	/**
	 * Null until the QUERY_ADD_ACTIVITY_DATA result arrives; while it is null or empty the type
	 * row stays hidden.
	 */
	private List<ParcelableCustomActivityType> customActivityTypeList;
	private boolean actionStart = false;
	/**
	 * Crew id to the header checkbox made by createCrewNameRow; updateUserList reads it back right
	 * after creating the header to attach the select-all handler.
	 */
	private Map<Long, CheckBox> crewAllCheckMap = new HashMap<Long, CheckBox>();
	/**
	 * Crew id to the member checkboxes of that crew; a click on the crew header copies its checked
	 * state onto every box in the list.
	 */
	private Map<Long, List<CheckBox>> crewCheckboxMap = new HashMap<Long, List<CheckBox>>();
	
	 /**
	  * Select-all box and member boxes for the plain recipient list mode; the list is created only
	  * in that mode, so createUserNameRow adds to it only there.
	  */
	 private CheckBox allUserCheck;
	 private List<CheckBox> allUserCheckBoxList;
	/**
	 * From the "assignedUserId" extra; when positive, project mode lists only the crews led by
	 * this user.
	 */
	private long relatedCrewLeaderId = 0;
	
	/**
	 * Set in createUI from an action item of type 14 or 29, from its TimeTrackingType option and
	 * from whether its StartTimeTrackingFlag option is 0.
	 */
	private long preSelectedTimeTrackingTypeId = 0;
	private boolean preSelectedStopAction = false;
	private boolean preSelectionAlreadyDone = false;
	/**
	 * When true, no user rows are built, so the submit falls back to the user extra or the
	 * logged-in user.
	 */
	private boolean singleUserFlag = false;
	
	private static final int USER_TIME_TRACKING_CODE = 1956;
	/**
	 * Request code checked in onActivityResult; an OK result for it reloads the entry list.
	 */
	private static final int BACKTO_REQUEST_CODE = 10;
	
	public static final int UPDATE_TIMETRACKING_DIALOG_ID = 11;
	/**
	 * START_TIME and STOP_TIME ids are matched in onCreateDialog to build time pickers seeded from
	 * startHour/startMinute or stopHour/stopMinute.
	 */
	public static final int START_TIME_DIALOG_ID = 12;
	
	public static final int STOP_TIME_DIALOG_ID = 13;
	
	/**
	 * Type spinner whose first entry is a placeholder with id 0; the submit refuses id 0 unless
	 * the form is stop-only.
	 */
	private Spinner typeView;
	private ArrayAdapter<AdapterItem> adapter;
	private Button startButton;
	private Button cancelButton;
	private EditText noteText;
	
	/**
	 * Start time in 24-hour form (0 to 23); the hour spinner shows it as 12-hour plus AM/PM unless
	 * the application uses 24-hour time, and the submit handler writes the chosen values back
	 * here.
	 */
	private int startHour = 0;
	private int startMinute = 0;
	private EditText timePicker;
	private TableRow startTimeTextRow;
	
	private Spinner startHourSpinner;
	private Spinner startAmSpinner;
	private Spinner startMinuteSpinner;
	
	private EditText stopTimePicker;
	private int stopMinute = 0;
	private int stopHour = 0;
	private Spinner stopHourSpinner;
	private Spinner stopMinuteSpinner;
	private Spinner stopAmSpinner;
	private TableRow stopTimeTextRow;
    private CheckBox overtime;
    
	private ImageView startTimeTracking;
	private ImageView stopTimeTracking;
	private ImageView refresh;
	private TableRow typeRow;
	private TableRow noteRow;
    
	/**
	 * Type id to preselect in the type spinner; 0 means none, which makes updateTimeTrackingType
	 * fall back to the first real type.
	 */
	private long customActivityTypeId = 0;
	
	/**
	 * Recipients listed as rows when crewTimeTrackingFlag is set and neither single user mode, a
	 * project nor a crew applies.
	 */
	private ArrayList<ParcelableRecipient> userList = null;
	private boolean crewTimeTrackingFlag = false;
    /**
     * From the "entityActionId" extra; only a positive value triggers the lookup in
     * showTimeTrackingListLayout.
     */
    private long currentEntityActionId = 0;
    /**
     * Replaced by each non-empty list result, while an empty or null result keeps the previous
     * content; sent back to the caller as the "timeTrackingList" result extra.
     */
    private ArrayList<ParcelableEntityTimeTracking> timeTrackingList = new ArrayList<ParcelableEntityTimeTracking>();
    /**
     * Entry being edited; when set it prefills start and end times, notes, overtime and type, and
     * a form capturing both times becomes transaction type 4 carrying the entry's time tracking
     * id.
     */
    private ParcelableEntityTimeTracking currentTimeTracking;
    private LinearLayout timeTrackingTableLayout;
    
    private TableRow startDateRow;
	private TableRow stopDateRow;
    
	private EditText startDateText;
	private EditText stopDateText;
	
	/**
	 * Start date parts (f) and stop date parts (t), month zero-based as in Calendar; the submit
	 * handler builds both times from these fields, not from the date text.
	 */
	int fYear, fMonth, fDay;
	int tYear, tMonth, tDay;
	
	static final int STARTDATE_DIALOG_ID = 15;
	static final int STOPDATE_DIALOG_ID = 16;
	private TableRow overtimeRow;
	private TableRow startTimeDateRow;
	private TableRow stopTimeDateRow;
	
	/**
	 * Minute step of the minute spinners, replaced in createUI by the user's rounding setting;
	 * with 15 the spinner offers 00, 15, 30 and 45.
	 */
	private int timeRounding =15;
	/**
	 * Job role id to role, built in createUI before updateFields because building each user row
	 * reads it.
	 */
	private Map<Long, JobRoleDTO> jobRoleMap;

	
	/**
	 * Stores the picked start date in fYear, fMonth and fDay and shows it formatted; the hour and
	 * minute come from the spinners, so only the date part of this Calendar matters.
	 */
	private DatePickerDialog.OnDateSetListener startDateChangeListener = new DatePickerDialog.OnDateSetListener() {
	@Override
	public void onDateSet(DatePicker view, int yearSelected,
	int monthOfYear, int dayOfMonth) {
	fYear = yearSelected;
	fMonth = monthOfYear;
	fDay = dayOfMonth;
	Calendar selectedDateCal = Calendar.getInstance();
	selectedDateCal.set(fYear, fMonth, fDay);
	startDateText.setText(SimpleDateUtil.formatShortDate(AddProjectTimeTrackingActivity.this, selectedDateCal.getTimeInMillis()));
	}
	};
	
	/**
	 * Stores the picked stop date in tYear, tMonth and tDay and shows it formatted; as with the
	 * start date, the time of day is taken from the stop spinners on submit.
	 */
	private DatePickerDialog.OnDateSetListener stopDateChangeListener = new DatePickerDialog.OnDateSetListener() {
	@Override
	public void onDateSet(DatePicker view, int yearSelected,
	int monthOfYear, int dayOfMonth) {
	tYear = yearSelected;
	tMonth = monthOfYear;
	tDay = dayOfMonth;
	Calendar selectedDateCal = Calendar.getInstance();
	selectedDateCal.set(tYear, tMonth, tDay);
	stopDateText.setText(SimpleDateUtil.formatShortDate(AddProjectTimeTrackingActivity.this, selectedDateCal.getTimeInMillis()));
	}
	};
	
	/**
	 * Builds a picker seeded from the current fields; the false argument selects the 12-hour time
	 * view. With the managed showDialog API each id's dialog is created once and then reused, so
	 * the seed values are the ones present at its first show.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	switch (id) {
	case START_TIME_DIALOG_ID:
		return new TimePickerDialog(this,startTimeSetListener , startHour, startMinute,false);
	case STOP_TIME_DIALOG_ID:
		return new TimePickerDialog(this,stopTimeSetListener , stopHour, stopMinute,false);
	case STARTDATE_DIALOG_ID:
	return new DatePickerDialog(this, startDateChangeListener, fYear,
	fMonth, fDay);
	case STOPDATE_DIALOG_ID:
	return new DatePickerDialog(this, stopDateChangeListener, tYear,
	tMonth, tDay);
	}
	return super.onCreateDialog(id);
	}
	
	/**
	 * Extras are read in a fixed order: a "projectId" extra comes after "project", so it overrides
	 * the project's id and also starts a project query, and "crewId" does the same for "crew". The
	 * activity type query starts before the form exists; its result refreshes the type spinner
	 * later. timeRounding and jobRoleMap must be set before updateFields, because the minute
	 * spinners and the user rows read them.
	 */
	@Override
	public void createUI() {
		layoutId = R.layout.add_project_time_tracking;
		setContentView(layoutId);
		title = getResources().getString(R.string.time_tracking_title);

		Bundle bundle = getIntent().getExtras();
		
		if (bundle != null) {
			if(bundle.containsKey("project")) {
				project = (ParcelableProject)bundle.getParcelable("project");
				if(project != null) {
					projectId = project.getProjectId();
				}
			}
			if(bundle.containsKey("projectId")) {
				projectId = bundle.getLong("projectId");
				getProject(projectId);
			}
			if(bundle.containsKey("crew")) {
				crew = (ParcelableCrew)bundle.getParcelable("crew");
				if(crew != null) {
					crewId = crew.getCrewId();
				}
			}
			if(bundle.containsKey("crewId")) {
				crewId = bundle.getLong("crewId");
				getCrew(crewId);
			}
			if(bundle.containsKey("actionItem")) {
				actionItem = (ParcelableActionItem)bundle.getParcelable("actionItem");
			}
			if(bundle.containsKey("assignedUserId")) {
				relatedCrewLeaderId = bundle.getLong("assignedUserId");
			}
			if(bundle.containsKey("userList")) {
				userList = bundle.getParcelableArrayList("userList");
			}
			if(bundle.containsKey("user")) {
				user = (ParcelableIdName)bundle.getParcelable("user");
			}
			workOrder = getWorkOrderFromExtras(bundle);
			if(bundle.containsKey("singleUserFlag")) {
				singleUserFlag = bundle.getBoolean("singleUserFlag");
			}
			if(bundle.containsKey("crewTimeTrackingFlag")) {
				crewTimeTrackingFlag = bundle.getBoolean("crewTimeTrackingFlag");
			}
			
			if(bundle.containsKey("timeTrackingTransactionType")) {
				timeTrackingTransactionType = bundle.getInt("timeTrackingTransactionType");
			}
				
			if(bundle.containsKey("currentTimeTracking")) {
				currentTimeTracking = bundle.getParcelable("currentTimeTracking");
			}
				
			if(bundle.containsKey("entityActionId")) {
                currentEntityActionId = bundle.getLong("entityActionId");
            }
			if(bundle.containsKey("timeTrackingList")) {
                timeTrackingList =  bundle.getParcelableArrayList("timeTrackingList");
            }
			
		}
		
		getCustomActivityData();
		timeRounding =((RalmeToAndroidApplication)getApplication()).getUserTimeTrackingRounding(); 
        jobRoleMap = getJobRoleMap();
        
        // Action item types 14 and 29 carry a preselected type; a StartTimeTrackingFlag option of
        // 0 marks the item as a stop action.
        if((actionItem != null) && (actionItem != null) && 
        		((actionItem.getActionItemTypeId() == 14) || (actionItem.getActionItemTypeId() == 29)) ) {
        	
        	preSelectedTimeTrackingTypeId = actionItem.getLongOption("TimeTrackingType", 0);
    		preSelectedStopAction = (actionItem.getIntOption("StartTimeTrackingFlag", 0) == 0);
        }
		
        // Binds the views and builds the form now; it runs again whenever a project, crew or entry
        // list result arrives.
        updateFields();
		
		
	}
	
	/**
	 * Loads the project by id in the background; a successful result replaces project and redraws
	 * the form, while a failed one leaves the form as it is.
	 */
	public void getProject(final long projectId) {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_PROJECT);
		queryRequestDTO.addAttribute("projectId", projectId);

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.execute(queryRequestDTO);
	}
	
	/**
	 * Loads the crew by id in the background; a successful result replaces crew and redraws the
	 * form, a failed one changes nothing.
	 */
	public void getCrew(final long crewId) {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_CREW);
		queryRequestDTO.addAttribute("crewId", crewId);

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.execute(queryRequestDTO);
	}
	
	/**
	 * Dispatches on the result's query type. The QUERY_NONE, project and crew checks are
	 * independent ifs, while the remaining types form one else-if chain; createActionMenu runs
	 * after every result, including the update result that has already called finish.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void updateFields(BaseQueryResultsDTO queryResults) {
				
			if (queryResults.getQueryType() == QueryTypeEnum.QUERY_NONE) {
				updateFields();
			} 
			
			if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_PROJECT) {
				if (queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
					ObjectQueryResultsDTO<ParcelableProject> dto = ( ObjectQueryResultsDTO<ParcelableProject>) queryResults;

					project = dto.getObj();
					this.queryResult = dto;
					updateFields();
				}
			} 
			
			if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_CREW) {
				if (queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
					ObjectQueryResultsDTO<ParcelableCrew> dto = ( ObjectQueryResultsDTO<ParcelableCrew>) queryResults;

					crew = dto.getObj();
					this.queryResult = dto;
					updateFields();
				}
			} 
			
			// An empty or null list keeps the previous timeTrackingList, but the form is redrawn
			// either way.
			if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_TIMETRACKING_LIST) {
				ListQueryResultsDTO<ParcelableEntityTimeTracking> dto = (ListQueryResultsDTO<ParcelableEntityTimeTracking>) queryResults;
				List<ParcelableEntityTimeTracking> list = dto.getList();
				
				if((list != null) && (list.size() > 0)) {
					timeTrackingList = new ArrayList<ParcelableEntityTimeTracking>();
					 timeTrackingList.addAll(list);
				}
                updateFields();
			} else if(queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA) {
				ListQueryResultsDTO<ParcelableCustomActivityType> dto = (ListQueryResultsDTO<ParcelableCustomActivityType>) queryResults;
				customActivityTypeList = dto.getList();
				
                // A stop-only form (type 2) has no type row, so the spinner is not rebuilt for it.
                if(timeTrackingTransactionType != 2) {
                	updateTimeTrackingType();
                }
                
			}  else if(queryResults.getQueryType() == QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS) {
				refresh();
			}  else if(queryResults.getQueryType() == QueryTypeEnum.QUERY_UPDATE_TIMETRACKING) {
				// The update result returns the new list, or the previous one when the result list
				// is empty, to the caller with RESULT_OK and closes the screen.
				ListQueryResultsDTO<ParcelableEntityTimeTracking> dto = (ListQueryResultsDTO<ParcelableEntityTimeTracking>) queryResults;
				List<ParcelableEntityTimeTracking> list = dto.getList();
				
				if((list != null) && (list.size() > 0)) {
					timeTrackingList = new ArrayList<ParcelableEntityTimeTracking>();
					 timeTrackingList.addAll(list);
				}
				
                Intent intent = new Intent();
				intent.putExtra("timeTrackingList", timeTrackingList);
				setResult(RESULT_OK, intent);
			
				finish();
			}
			
			createActionMenu();
		}
	
	/**
	 * Makes the list layout visible, after which showTimeTrackingEditLayout hides it again, so the
	 * edit layout ends up shown. First it finds currentEntityAction by a linear scan of the
	 * application's entity action list; with no match currentEntityAction keeps its earlier value,
	 * null on the first pass, and the transaction type then decides the form. A new five-slot
	 * footerItems array is set before the footer menu is built.
	 */
	public void showTimeTrackingListLayout() {
		timeTrackingListLayout.setVisibility(View.VISIBLE);
		timeTrackingEditLayout.setVisibility(View.GONE);
		footerItems = new FooterItem[5];
		
		RalmeToAndroidApplication mApp =  (RalmeToAndroidApplication)getApplication();
		
		if(currentEntityActionId > 0) {
			Vector entityActions = mApp.getEntityActionList();
			if((entityActions != null) && (entityActions.size() > 0)) {
				for(int i=0; i <entityActions.size() ; i++) {
					EntityActionDTO dto = (EntityActionDTO)entityActions.get(i);
					if(dto.getEntityActionId() == currentEntityActionId) {
						currentEntityAction = dto;
						break;
					}
						
				}
			}
		}
		
		showTimeTrackingEditLayout(currentEntityAction,timeTrackingTransactionType);
		createActionMenuWithFooterItems();
	}
	
	/**
	 * Rebuilds the type spinner and selects an entry. The preselected id comes from action item
	 * types 14, 29, 38 or 1, and an edited entry's type overrides it. Position 0 is the
	 * placeholder, so types occupy positions 1 to n: with types of ids 5 and 9 and preselected id
	 * 9 the selection is 2; with no preselection or no match it becomes 1, the first real type.
	 * Nothing happens while typeRow or typeView is still unbound.
	 */
	public void updateTimeTrackingType() {

		if(typeRow != null && typeView != null) {
			
		if(actionItem != null && (actionItem.getActionItemTypeId()== 14 ||
				actionItem.getActionItemTypeId()== 29 || actionItem.getActionItemTypeId()== 38) ) {
			customActivityTypeId = actionItem.getLongOption("TimeTrackingType", 0);
		} else if(actionItem != null && actionItem.getActionItemTypeId()== 1) {
			customActivityTypeId = actionItem.getLongOption("TimeTrackingType", 0);
		}
		
		if(currentTimeTracking != null) {
			customActivityTypeId = currentTimeTracking.getCustomActivityTypeId();
			Log.e("MobiDebug", "currentTimeTracking" + " timetrackingTypeId " + customActivityTypeId);
		}
			
			adapter = new ArrayAdapter<AdapterItem>(this,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			int position = 0; 
			int selectedItemPosition = 0; 
			if(customActivityTypeList != null && customActivityTypeList.size() > 0) {	
				typeRow.setVisibility(View.VISIBLE);
				adapter.add(new AdapterItem(0, this.getResources().getString(R.string.select_timetracking_type)));
				
				for (ParcelableCustomActivityType projectTimeTrackingTypeDTO : customActivityTypeList) {
					adapter.add(new AdapterItem(projectTimeTrackingTypeDTO.getId(), projectTimeTrackingTypeDTO.getName()));
					position++;
					if((customActivityTypeId > 0) && (projectTimeTrackingTypeDTO.getId() == customActivityTypeId)) {
						selectedItemPosition = position;
					}
				}
			} else {
				typeRow.setVisibility(View.GONE);
			}	
			typeView.setAdapter(adapter);
			
			if(selectedItemPosition == 0) {
				selectedItemPosition = 1;
			}
			
			Log.e("MobiDebug", "position of selectedTimetrackingTypeId " + selectedItemPosition);
			// The upper bound keeps the selection inside the adapter, which holds size+1 entries;
			// with no types nothing is selected and the row is already hidden.
			if((selectedItemPosition > 0) && (customActivityTypeList != null) && (selectedItemPosition < (customActivityTypeList.size()+1)) ) {
				typeView.setSelection(selectedItemPosition);
			}
		}
	}
	
	/**
	 * Decides whether start and stop are captured, fills those rows, builds the user rows and
	 * wires both buttons. With an entity action the flags come from its options and
	 * transactionType is ignored; without one, type 1 captures the start, 2 the stop, and 3 or 4
	 * both. At the end the flags set timeTrackingTransactionType again: both with an edited entry
	 * gives 4, both without gives 3, start only 1, stop only 2.
	 */
	public void showTimeTrackingEditLayout(EntityActionDTO entityAction, int transactionType) {
		
		boolean startTimeBoolean = false;
		boolean stopTimeBoolean = false;
		RalmeToAndroidApplication mApp =  (RalmeToAndroidApplication)getApplication();
		
		timeTrackingListLayout.setVisibility(View.GONE);
		timeTrackingEditLayout.setVisibility(View.VISIBLE);
		
		
		if(entityAction != null) {
			

			Map<String, String> options = new HashMap<String, String>();
			// A null or empty options string leaves an empty map, so each option getter returns
			// its default, e.g. false for CAPTURE_START_TIME.
			if((entityAction.getOptions()!= null) && (entityAction.getOptions().length() > 0) ) {
				Type type = new TypeToken<HashMap<String, String>>() { }.getType();
				options = new Gson().fromJson(entityAction.getOptions(), type);
			}
			// For a project time tracking action each time is captured only when its option says
			// so; a start action always captures the start and adds the stop only with
			// CAPTURE_ACTIVITY_DURATION_ONLY.
			if( entityAction.getEntityActionTypeId() == EntityActionTypeBO.PROJECT_TIME_TRACKING.getId()) {
				customActivityTypeId = EntityActionDTO.getLongOption(options, "CUSTOM_ACTIVITY_TYPE_LIST", 0);
				startTimeBoolean = EntityActionDTO.getBooleanOption(options, "CAPTURE_START_TIME", false);
				stopTimeBoolean = EntityActionDTO.getBooleanOption(options, "CAPTURE_STOP_TIME", false);
			} else if(entityAction.getEntityActionTypeId() == EntityActionTypeBO.START_TIME_TRACKING.getId()) {
				
				customActivityTypeId = EntityActionDTO.getLongOption(options, "CUSTOM_ACTIVITY_TYPE_LIST", 0);
				startTimeBoolean = true;
				stopTimeBoolean = EntityActionDTO.getBooleanOption(options, "CAPTURE_ACTIVITY_DURATION_ONLY", false);
			}
			
			Log.e("MobiDebug", " entityAction " + entityAction.getName());
		} else {
			timeTrackingTransactionType = transactionType;
			Log.e("MobiDebug", " transactionType " + timeTrackingTransactionType);
			
			if(timeTrackingTransactionType == 1) {
				startTimeBoolean = true;
			} else if(timeTrackingTransactionType == 2) {
				stopTimeBoolean = true;
			} else if(timeTrackingTransactionType == 3 
					||  timeTrackingTransactionType == 4) {
				startTimeBoolean = true;
				stopTimeBoolean = true;
			}
		}
		
		overtimeRow = (TableRow)findViewById(R.id.overtime_row);
		overtime = (CheckBox) findViewById(R.id.overtime);
		
		// When the row is hidden the checkbox keeps its prefilled value, which the submit still
		// sends as the overtime flag.
		if(mApp.hasAccessTo(ActionTypeBO.ALLOW_OVERTIME_TIME_TRACKING)) {
			overtimeRow.setVisibility(View.VISIBLE);
		} else {
			overtimeRow.setVisibility(View.GONE);
		}
		
		// User rows are built here, before the start button handler that reads userCheckboxMap is
		// attached.
		updateUserList(userListlayout);
		
		// Today's business hours, parsed from the application's string when one exists; they only
		// change the default hours of an add form (type 3).
		BusinessHoursDay businessHoursDay = null;
		String businessHoursString = mApp.getBusinessHoursString();
		if(businessHoursString != null) {
			BusinessHoursDTO businessHoursDTO = new BusinessHoursDTO();
			businessHoursDTO.fromString(businessHoursString);
			businessHoursDay = businessHoursDTO.getBusinessHoursToday();
		}
		
		if(startTimeBoolean) {
			startDateRow.setVisibility(View.VISIBLE);
			startTimeTextRow.setVisibility(View.VISIBLE);
			
			// The calendar starts at now and moves to the edited entry's start; fYear, fMonth and
			// fDay are taken from it so the date picker and the submitted date agree with the
			// shown date.
			Calendar selectedDateCal = Calendar.getInstance();
            String currentDateTime = SimpleDateUtil.formatShortDate(this, (currentTimeTracking != null) ? currentTimeTracking.getStartTime() : selectedDateCal.getTimeInMillis());
            
            if(currentTimeTracking != null) {
            	  selectedDateCal.setTimeInMillis(currentTimeTracking.getStartTime());
            	}
            
            fYear = selectedDateCal.get(Calendar.YEAR);
            fMonth = selectedDateCal.get(Calendar.MONTH);
            fDay = selectedDateCal.get(Calendar.DAY_OF_MONTH);
            

			startDateText.setText(""+currentDateTime);
			startDateText.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
			// Opening the picker clears the text; cancelling leaves it empty while fYear, fMonth
			// and fDay keep their values, and the submit uses those.
			startDateText.setText("");
			showDialog(STARTDATE_DIALOG_ID);
			}
			});
		
			 // Default start is now; an add form with business hours moves the hour to the
			 // business start, and an edited entry's start time overrides both.
			 // timeTrackingTransactionType here is still the incoming value, because it is
			 // reassigned only at the end of this method.
			 startHour = selectedDateCal.get(Calendar.HOUR_OF_DAY);
		     startMinute = selectedDateCal.get(Calendar.MINUTE);
			
			if((businessHoursDay != null) && (timeTrackingTransactionType == 3)) {
				startHour = businessHoursDay.getStartHour();
			} 
			
			
			if(currentTimeTracking != null) {
				selectedDateCal.setTimeInMillis(currentTimeTracking.getStartTime());
				startHour = selectedDateCal.get(Calendar.HOUR_OF_DAY);
				startMinute = selectedDateCal.get(Calendar.MINUTE);
			}
			
			
			ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			int index = 0;
			// In 12-hour mode the spinner has ids 0 to 11 with id 0 labelled 12; in 24-hour mode
			// it has ids 0 to 23.
			int hourROC = 12;
			if(mApp.isCalendarTimeInMilitary()) {
				hourROC = 24;
			}
			for (int i = 0; i < hourROC; i++) {
				String fHour="";
				if(i<10){
				fHour="0"+i;
				}else{
				fHour=""+i;
				}
				if((!mApp.isCalendarTimeInMilitary()) && (fHour.equalsIgnoreCase("00")) ) {
					fHour="12";
				}
				adapter.add(new AdapterItem(i, fHour));
				
				// Maps the 24-hour startHour onto a spinner index: 15 gives index 3 (label 03)
				// with PM; 12 is not above 12 and matches no id, so the index stays 0 (label 12)
				// with PM; 0 gives index 0 with AM.
				if((!mApp.isCalendarTimeInMilitary()) && (startHour > hourROC)) {
					if((startHour - hourROC) == i ) {
						index = i;
					}
				} else if(startHour == i) {
					index = i;
				}
			}
			startHourSpinner.setAdapter(adapter);
			startHourSpinner.setSelection(index);
			
			if(!mApp.isCalendarTimeInMilitary()) {
				startAmSpinner.setVisibility(View.VISIBLE);
				
				ArrayAdapter<AdapterItem> amAdapter = new ArrayAdapter<AdapterItem>(this,
						android.R.layout.simple_spinner_item);
				amAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				amAdapter.add(new AdapterItem(0, getResources().getString(R.string.am)));
				amAdapter.add(new AdapterItem(1,getResources().getString(R.string.pm)));
				startAmSpinner.setAdapter(amAdapter);
				
				// AM/PM follows the 24-hour value so that the submit's add-12-for-PM step rebuilds
				// it: label 12 with PM gives 0 + 12 = 12, and label 12 with AM gives 0.
				if(startHour < 12) {
					startAmSpinner.setSelection(0);
				} else {
					startAmSpinner.setSelection(1);
				}
			} else {
				startAmSpinner.setVisibility(View.GONE);
			}
			
			
			ArrayAdapter<AdapterItem> minuteAdapter = new ArrayAdapter<AdapterItem>(this,
					android.R.layout.simple_spinner_item);
			minuteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			index = 0;
			
			// A step of 1 or less becomes 1 so the loop always advances.
			int localTimeRounding =  timeRounding;
			if(timeRounding <= 1) {
				localTimeRounding = 1;
			}
			// Only exact multiples of the step can be selected: with step 15, minute 30 gives
			// index 2, while minute 37 matches nothing and the spinner shows 00.
			for (int i = 0; i < 60; i=i+localTimeRounding) {
				String fMinute="";
				
				if(i<10){
					fMinute="0"+i;
				}else{
					fMinute=""+i;
				}
				minuteAdapter.add(new AdapterItem(i, fMinute));
				if(startMinute == i ) {
					// spinner position of this minute entry
					index = i / localTimeRounding;
				}
			}
			startMinuteSpinner.setAdapter(minuteAdapter);
			startMinuteSpinner.setSelection(index);
			
		} else {
			startDateRow.setVisibility(View.GONE);
			startTimeTextRow.setVisibility(View.GONE);
		}
		
		// The stop date and time come from the edited entry's end time only when it is positive,
		// otherwise from now; for an add form with business hours the business end hour is applied
		// afterwards and takes precedence.
		if(stopTimeBoolean) {
			stopTimeTextRow.setVisibility(View.VISIBLE);
			stopDateRow.setVisibility(View.VISIBLE);
			
			String currentDateTime;
			Calendar selectedDateCal = Calendar.getInstance();
			
			if(currentTimeTracking != null && (currentTimeTracking.getEndTime() > 0)) {
				selectedDateCal.setTimeInMillis(currentTimeTracking.getEndTime());
				currentDateTime = SimpleDateUtil.formatShortDate(this, selectedDateCal.getTimeInMillis());
			} else {
				currentDateTime = SimpleDateUtil.formatShortDate(this, selectedDateCal.getTimeInMillis());
			}
			
		
			 tYear = selectedDateCal.get(Calendar.YEAR);
	            tMonth = selectedDateCal.get(Calendar.MONTH);
	            tDay = selectedDateCal.get(Calendar.DAY_OF_MONTH);
			stopDateText.setText(""+currentDateTime);
			stopDateText.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				stopDateText.setText("");
				// Opening the picker clears the text; the submit uses tYear, tMonth and tDay,
				// which a cancelled picker leaves unchanged.
				showDialog(STOPDATE_DIALOG_ID);
			}
			});
			 stopHour = selectedDateCal.get(Calendar.HOUR_OF_DAY);
		     stopMinute = selectedDateCal.get(Calendar.MINUTE);
			
			if((businessHoursDay != null) && (timeTrackingTransactionType == 3)) {
				stopHour = businessHoursDay.getEndHour();
			} 
			
			
			ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			int index = 0;
			
			int hourROC = 12;
			if(mApp.isCalendarTimeInMilitary()) {
				hourROC = 24;
			}
			for (int i = 0; i < hourROC; i++) {
				String fHour="";
				if(i<10){
				fHour="0"+i;
				}else{
				fHour=""+i;
				}
				if((!mApp.isCalendarTimeInMilitary()) && (fHour.equalsIgnoreCase("00")) ) {
					fHour="12";
				}
				adapter.add(new AdapterItem(i, fHour));
				// Same index mapping as the start hour: a stopHour of 17 gives index 5 (label 05)
				// with PM.
				if((!mApp.isCalendarTimeInMilitary()) && (stopHour > hourROC)) {
					if((stopHour - hourROC) == i ) {
						index = i;
					}
				} else if(stopHour == i) {
					index = i;
				}
			}
			stopHourSpinner.setAdapter(adapter);
			stopHourSpinner.setSelection(index);
			
			if(!mApp.isCalendarTimeInMilitary()) {
				stopAmSpinner.setVisibility(View.VISIBLE);
				
				ArrayAdapter<AdapterItem> amAdapter = new ArrayAdapter<AdapterItem>(this,
						android.R.layout.simple_spinner_item);
				amAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				amAdapter.add(new AdapterItem(0, getResources().getString(R.string.am)));
				amAdapter.add(new AdapterItem(1,getResources().getString(R.string.pm)));
				stopAmSpinner.setAdapter(amAdapter);
				
				if(stopHour < 12) {
					stopAmSpinner.setSelection(0);
				} else {
					stopAmSpinner.setSelection(1);
				}
			} else {
				stopAmSpinner.setVisibility(View.GONE);
			}
			
			ArrayAdapter<AdapterItem> minuteAdapter = new ArrayAdapter<AdapterItem>(this,
					android.R.layout.simple_spinner_item);
			minuteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			index = 0;
			
			int localTimeRounding =  timeRounding;
			if(timeRounding <= 1) {
				localTimeRounding = 1;
			}
			// Same stepping as the start minutes: with step 10 the spinner offers 00 to 50 in six
			// entries and a stop minute of 20 gives index 2.
			for (int i = 0; i < 60; i=i+localTimeRounding) {
				String fMinute="";
				
				if(i<10){
					fMinute="0"+i;
				}else{
					fMinute=""+i;
				}
				minuteAdapter.add(new AdapterItem(i, fMinute));
				if(stopMinute == i ) {
					// spinner position of this minute entry
					index = i / localTimeRounding;
				}
			}
			stopMinuteSpinner.setAdapter(minuteAdapter);
			stopMinuteSpinner.setSelection(index);
			
		} else {
			stopDateRow.setVisibility(View.GONE);
			stopTimeTextRow.setVisibility(View.GONE);
		}
		
		
		// A stop-only form hides the type row; any other form rebuilds the spinner, which stays
		// hidden until the activity types have loaded.
		if(startTimeBoolean == false && stopTimeBoolean) {
			typeRow.setVisibility(View.GONE);
		} else {
			updateTimeTrackingType();
		}
		
		
		if(currentTimeTracking != null) {
			noteText.setText(currentTimeTracking.getNotes());
			overtime.setChecked(currentTimeTracking.isOvertime());
		} else {
			noteText.setText("");
			overtime.setChecked(false);
		}
		
		
		// The final transaction type and button label follow the captured rows; with neither row
		// captured both stay unchanged.
		if(startTimeBoolean && stopTimeBoolean) {
			
			if(currentTimeTracking != null) {
				startButton.setText(getResources().getString(R.string.general_edit));
				timeTrackingTransactionType = 4;
			} else {
				startButton.setText(getResources().getString(R.string.general_add));
				timeTrackingTransactionType = 3;
			}
			
		} else if(startTimeBoolean) {
			startButton.setText(getResources().getString(R.string.general_start));
			timeTrackingTransactionType = 1;
		} else if(stopTimeBoolean) {
			startButton.setText(getResources().getString(R.string.general_stop));
			timeTrackingTransactionType = 2;
			
			// A stop-only form hides the note row, but the notes field still goes into the
			// transaction.
			noteRow.setVisibility(View.GONE);
		}
		
		// Copied to finals because the click handler reads them later.
		final boolean captureStartTimeFlag = startTimeBoolean;
		final boolean captureStopTimeFlag = stopTimeBoolean;
		// Reads every spinner whether or not its row is shown, converts a 12-hour value with PM to
		// 24-hour, and writes the results back into startHour, startMinute, stopHour and
		// stopMinute. Each time combines its date fields with those values and zero seconds: hour
		// id 9 with PM and minute 30 gives 21:30:00 on the start date.
		startButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String note = noteText.getText().toString();
				
				String date = startDateText.getText().toString();

				AdapterItem startHourItem = (AdapterItem) startHourSpinner.getSelectedItem();
				if (startHourItem != null) {
					startHour = (int)startHourItem.getId();
				}
				if(!mApp.isCalendarTimeInMilitary()) {
					AdapterItem startAmItem = (AdapterItem) startAmSpinner.getSelectedItem();
					if (startAmItem != null && startAmItem.getId() == 1) {
						startHour = startHour + 12;
					}
				}
				
				AdapterItem startMinuteItem = (AdapterItem) startMinuteSpinner.getSelectedItem();
				if (startMinuteItem != null) {
					startMinute = (int)startMinuteItem.getId();
				}
				
				Calendar startCal = Calendar.getInstance();
				Date startDate = new Date();
				startCal.setTime(startDate);
				startCal.set(fYear, fMonth, fDay);
				startCal.set(Calendar.HOUR_OF_DAY, startHour);
				startCal.set(Calendar.MINUTE, startMinute);
				startCal.set(Calendar.SECOND, 0);
				
				long startTime = startCal.getTimeInMillis();
				
				
				String stopDate = stopDateText.getText().toString();
				
				AdapterItem stopHourItem = (AdapterItem) stopHourSpinner.getSelectedItem();
				if (stopHourItem != null) {
					stopHour = (int)stopHourItem.getId();
				}
				if(!mApp.isCalendarTimeInMilitary()) {
					AdapterItem stopAmItem = (AdapterItem) stopAmSpinner.getSelectedItem();
					if (stopAmItem != null && stopAmItem.getId() == 1) {
						stopHour = stopHour + 12;
					}
				}
				
				AdapterItem stopMinuteItem = (AdapterItem) stopMinuteSpinner.getSelectedItem();
				if (stopMinuteItem != null) {
					stopMinute = (int)stopMinuteItem.getId();
				}
				
				Calendar stopCal = Calendar.getInstance();
				stopCal.setTime(startDate);
				stopCal.set(tYear, tMonth, tDay);
				stopCal.set(Calendar.HOUR_OF_DAY, stopHour);
				stopCal.set(Calendar.MINUTE, stopMinute);
				stopCal.set(Calendar.SECOND, 0);
				
				long stopTime = stopCal.getTimeInMillis();
				
				long currentTime = System.currentTimeMillis();
					
				// Checked rows win; with no rows at all the user extra is used, else the logged-in
				// user, whose job role id travels in the color field. Rows that exist with none
				// checked leave the list empty, which shows a toast and sends nothing.
				List<ParcelableIdName> userIdList =  new ArrayList<ParcelableIdName>();
				
				if((userCheckboxMap != null) && (userCheckboxMap.keySet().size() > 0)) {
					 for(long userId : userCheckboxMap.keySet()) {
						 if(userCheckboxMap.get(userId).isChecked()) {
							 ParcelableIdName useridname = userMap.get(userId);
							 userIdList.add(useridname);
						 }
					 }
				}  else if(user != null) {
					 userIdList.add(user);
				 } else {
					 ParcelableIdName id_name = new ParcelableIdName();
					 id_name.setId(mApp.getLoggedInUserId());
					 id_name.setName(mApp.getUserName());
					 id_name.setColor(""+mApp.getJobRoleId());
					 userIdList.add(id_name);
				 }
				
				if(userIdList.size() <= 0) {
					Toast.makeText(AddProjectTimeTrackingActivity.this, getResources().getString(R.string.project_time_tracking_pick_users), Toast.LENGTH_SHORT).show();
				} else {
					
		    		StringBuilder overlapMessage = new StringBuilder();
		    		
		    		// Only a form capturing both times is checked, and only a start later than the
		    		// stop is reported; equal times pass.
		    		if(captureStartTimeFlag && captureStopTimeFlag  &&  (startTime > stopTime) ) {
		    			overlapMessage.append(getResources().getString(R.string.stop_time_earlier_than_start_time));
		    		}
		    		
		    		AdapterItem item = (AdapterItem) typeView.getSelectedItem();
		    		long timetrackingTypeId = 0;
		    		String timetrackingTypeName = "";
		    		if (item != null) {
		    			timetrackingTypeId = item.getId();
		    			timetrackingTypeName = item.getName();
		    		}
		    		
		    		// Every form except stop-only must have a real type; the placeholder id 0
		    		// shows a toast and returns without sending.
		    		if(  ((timeTrackingTransactionType != 2 ) ) 
		    				&&  (timetrackingTypeId == 0)) {
		    			Toast.makeText(AddProjectTimeTrackingActivity.this, getResources().getString(R.string.pick_time_tracking_type_id), Toast.LENGTH_SHORT).show();
		    			return;
		    		} 
		    		
		    		
		    		ParcelableTimeTrackingTransaction transaction = new ParcelableTimeTrackingTransaction();
					  
					transaction.setTimeTrackingTransactionType(timeTrackingTransactionType);
					transaction.setOvertime(overtime.isChecked());

					 // A positive projectId wins over the project's own id; a work order applies
					 // only when neither project form is present, and with no work order the
					 // entity id and type are 0.
					 if((project == null) && (projectId <= 0)) {
						 if(workOrder != null) {
							 transaction.setEntityId(workOrder.getWorkOrderId());
							 transaction.setEntityTypeId(RalmeToEntityType.WORKORDER.getId());
						 } else {
							 transaction.setEntityId(0);
							 transaction.setEntityTypeId(0);
						 }
					 } else {
						 if(projectId > 0) {
							 transaction.setEntityId(projectId);
						 } else if(project != null) {
							 transaction.setEntityId(project.getProjectId());
						 }
						 transaction.setEntityTypeId(RalmeToEntityType.PROJECT.getId());
					 }

					 // The start time doubles as the time stamp. A stop-only transaction clears
					 // the start and stamps with the stop time; types 3 and 4 add the stop time,
					 // and an edit also carries the existing entry's id. A start (type 1) sets no
					 // stop time here.
					 transaction.setStartTime(startTime);
					 transaction.setTimeStamp(startTime);
					 
					 
					 if(timeTrackingTransactionType == 3 || timeTrackingTransactionType == 4) {
						 transaction.setStopTime(stopTime);
						 
						 if(currentTimeTracking != null) {
							 if(timeTrackingTransactionType == 4) {
								 transaction.setTimeTrackingId(currentTimeTracking.getEntityTimeTrackingId());
							 }
						 }
					 } else if(timeTrackingTransactionType == 2) {
						 transaction.setStartTime(0);
						 transaction.setStopTime(stopTime);
						 transaction.setTimeStamp(stopTime);
						 
					 }
					
					
					transaction.setUserIdList(userIdList);
					
					transaction.setNotes(noteText.getText().toString());
					// The type is attached only when a real one was picked, so a stop may be sent
					// without it.
					if(timetrackingTypeId > 0) {
						transaction.setCustomActivityTypeId(timetrackingTypeId);
						transaction.setCustomActivityTypeName(timetrackingTypeName);
					}
							
					// With a reported overlap the user chooses between cancel, which sends
					// nothing, and override, which sends the same transaction.
					if((overlapMessage != null) && (overlapMessage.toString().length() > 0)) {
						new AlertDialog.Builder(AddProjectTimeTrackingActivity.this)
	
							.setTitle(getResources().getString(R.string.time_tracking_overlapping_title))
							.setMessage(overlapMessage.toString())
							.setPositiveButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
	
							public void onClick(DialogInterface dialog, int whichButton) {
								
							}
							})
							.setNegativeButton(R.string.general_override, new DialogInterface.OnClickListener() {
	
							public void onClick(DialogInterface dialog, int whichButton) {
								 startProjectTimeTracking(transaction);
							}
							})
							.show();
					} else {
						startProjectTimeTracking(transaction);
					}
					

				}

		 
			}
		});
		
		
		// Closes the screen without setting a result.
		cancelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

		        	AddProjectTimeTrackingActivity.this.finish();
		            
			}
		});
	}

	/**
	 * Builds the selectable user rows in the first mode that applies: single user (no rows), the
	 * project's crews, one crew, or the recipient list when crewTimeTrackingFlag is set. Every
	 * built row is registered in userMap and userCheckboxMap, which the submit reads. The title
	 * text is reset on each call.
	 */
	private void updateUserList(LinearLayout userListlayout) {
		updateTitleText(getResources().getString(R.string.tt_title));
		
		RalmeToAndroidApplication mApp =  (RalmeToAndroidApplication)getApplication();
		if(singleUserFlag) {
			selectedUsersLableRow.setVisibility(View.GONE);
		} else if(project != null) {
			selectedUsersLableRow.setVisibility(View.VISIBLE);
			
			List<ParcelableCrew> listOfCrews = project.getCrewList();
			userListlayout.removeAllViews();
			boolean alternate = false;
			if(listOfCrews != null) {
				for(final ParcelableCrew listCrew : listOfCrews) {
					
					// A crew is listed only if the logged-in user leads it, has access to its
					// leader, leads the project, has access to the project leader, or is a service
					// manager of the project; failing all five, it is skipped.
					if(!(listCrew.getCrewLeaderId() == mApp.getLoggedInUserId()) && !mApp.hasAccessToUser(listCrew.getCrewLeaderId()) && !(mApp.getLoggedInUserId() == project.getProjectLeaderId()) && !mApp.hasAccessToUser(project.getProjectLeaderId()) && !project.isServiceManager(mApp.getLoggedInUserId()) )  {
						continue;
					}
					// An "assignedUserId" extra narrows the list further to crews led by that
					// user.
					if(relatedCrewLeaderId > 0 && relatedCrewLeaderId != listCrew.getCrewLeaderId()) {
						continue;
					}
					createCrewNameRow(listCrew, userListlayout);
					
					if(listCrew.getCrewUserList() != null) {
						alternate = false;
						for(ParcelableIdName id : listCrew.getCrewUserList()) {
							userMap.put(id.getId(), id);
							createUserNameRow(listCrew, id, alternate, userListlayout);
							alternate = !alternate;
						}
					}
					
					final long crewId = listCrew.getCrewId();
					// The header checkbox was registered by createCrewNameRow just above, so this
					// lookup finds it.
					final CheckBox crewAllCheckIn = crewAllCheckMap.get(listCrew.getCrewId());
					
					// Clicking the header copies its checked state onto every member box of this
					// crew.
					crewAllCheckIn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if(crewCheckboxMap != null) {
								List<CheckBox> checkboxList = crewCheckboxMap.get(crewId);
								if(checkboxList != null) {
									for(CheckBox checkbox : checkboxList) {
										checkbox.setChecked(crewAllCheckIn.isChecked());
									}
									
								}
							}
						}
					});
					
					
				}
			}
		} else if(crew != null){
			
			// The single crew gets a header and member rows with the same select-all wiring as in
			// project mode.
			createCrewNameRow(crew, userListlayout);
			
			if(crew.getCrewUserList() != null) {
				boolean alternate = false;
				for(ParcelableIdName id : crew.getCrewUserList()) {
					userMap.put(id.getId(), id);
					createUserNameRow(crew, id, alternate, userListlayout);
					alternate = !alternate;
				}
			}
			
			final long crewId = crew.getCrewId();
			final CheckBox crewAllCheckIn = crewAllCheckMap.get(crew.getCrewId());
			
			crewAllCheckIn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(crewCheckboxMap != null) {
						List<CheckBox> checkboxList = crewCheckboxMap.get(crewId);
						if(checkboxList != null) {
							for(CheckBox checkbox : checkboxList) {
								checkbox.setChecked(crewAllCheckIn.isChecked());
							}
							
						}
					}
				}
			});
			
		} else if (crewTimeTrackingFlag && userList != null && userList.size() > 0) {
			selectedUsersLableRow.setVisibility(View.VISIBLE);
			    allUserCheck = (CheckBox) findViewById(R.id.check_users_all);
			    // The list is created before the rows so createUserNameRow, given no crew, adds
			    // each new box to it.
			    allUserCheckBoxList = new ArrayList<CheckBox>();
				
				boolean alternate = true;
				for(ParcelableRecipient recipient : userList) {
					// Only id and name are copied from each recipient into the row's id-name pair.
					ParcelableIdName id = new ParcelableIdName();
					id.setId(recipient.getId());
					id.setName(recipient.getName());
					userMap.put(id.getId(), id);
					createUserNameRow(null, id, alternate, userListlayout);
					alternate = !alternate;
				}
				
				 allUserCheck.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if(allUserCheckBoxList != null) {
									for(CheckBox checkbox : allUserCheckBoxList) {
										checkbox.setChecked(allUserCheck.isChecked());
									}
								}
						}
					});
				
		} else {
			selectedUsersLableRow.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Inflates the same row layout as the user rows, shades it as a header and registers its
	 * checkbox under the crew id for the select-all handler.
	 */
	public void createCrewNameRow(ParcelableCrew crew, LinearLayout userListlayout) {
		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.project_time_tracking_select_user_row, (ViewGroup)userListlayout, false);
        
        v.setBackgroundColor(getResources().getColor(R.color.action_item_header_background));
        
		TextView userName = (TextView) v.findViewById(R.id.crew_name);
		CheckBox checkbox = (CheckBox) v.findViewById(R.id.crew_check_all);
		
		userName.setText(crew.getName());
		crewAllCheckMap.put(crew.getCrewId(), checkbox);
		userListlayout.addView(v);
	}
	
	/**
	 * Builds the role lookup from the application's role list; an absent list yields an empty map,
	 * and a repeated id keeps the last role.
	 */
	public Map<Long, JobRoleDTO> getJobRoleMap() {
        Map<Long, JobRoleDTO> jobRoleMap = new HashMap<Long, JobRoleDTO>();
		
		RalmeToAndroidApplication mApp =  (RalmeToAndroidApplication)getApplication();
		
		Vector<JobRoleDTO> jobRoles = mApp.getJobRoleList();
		if(jobRoles != null) {
			for(int x=0; x <jobRoles.size(); x++) {
				JobRoleDTO dto = (JobRoleDTO) jobRoles.get(x);
				jobRoleMap.put(dto.getJobRoleId(), dto);
			}
		}
		return jobRoleMap;
	}
	
	/**
	 * Adds one user row: the name, the job role looked up from the id held in the color field
	 * (shown underlined and clickable only when found), and a checkbox registered under the user's
	 * id and added to the crew's list, or else to the all-user list when that exists.
	 */
	public void createUserNameRow(ParcelableCrew crew, final ParcelableIdName user, boolean alternate, LinearLayout userListlayout) {
		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.project_time_tracking_select_user_row, (ViewGroup)userListlayout, false);
        
		TextView userName = (TextView) v.findViewById(R.id.crew_name);
		CheckBox checkbox = (CheckBox) v.findViewById(R.id.crew_check_all);
		TextView userJobRole = (TextView) v.findViewById(R.id.crew_job_role);
		
		userName.setText(user.getName());
		
		RalmeToAndroidApplication mApp =  (RalmeToAndroidApplication)getApplication();
		// the user's job role id is carried in the color field
		String userRoleName = null;
		String userRoleId = user.getColor();
		if(userRoleId != null && !userRoleId.isEmpty()) {
	    	// Only a parsed id above 0 that is present in jobRoleMap yields a role name; otherwise
	    	// the role text is hidden.
	    	long jobRoleId = StringUtil.getLongValue(userRoleId, 0);
	    	if(jobRoleId > 0) {
	    		if(jobRoleMap.containsKey(jobRoleId)) {
	    			JobRoleDTO jobRole = jobRoleMap.get(jobRoleId);
	    			if(jobRole != null) {
	    				userRoleName = jobRole.getJobRoleName();
	    			}
	    		}
	    	}
	    }
		
		
		if (userRoleName != null && !userRoleName.isEmpty()) {
        	userJobRole.setVisibility(View.VISIBLE);
        	userJobRole.setText(userRoleName);
			SpannableString content = new SpannableString(userRoleName);
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			userJobRole.setText(content);
			
			userJobRole.setOnClickListener(new View.OnClickListener() {
    		    @Override
    		    public void onClick(View v) {
    		    	Vector<JobRoleDTO> jobRoleList = ((RalmeToAndroidApplication)getApplication()).getJobRoleList();
    				
    				if (jobRoleList != null) {
    					AlertDialog.Builder builder;
    					builder = new AlertDialog.Builder(AddProjectTimeTrackingActivity.this);
    					builder.setTitle(getResources().getString(R.string.change_custom_status_title));
    					ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(
    					AddProjectTimeTrackingActivity.this,
    							android.R.layout.select_dialog_item);
    					adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
    					// Rows are added in list order, so a clicked row's index equals the role's
    					// index in jobRoleList, which DialogButtonClickHandler relies on.
    					for (int i = 0; i < jobRoleList.size(); i++) {
    						JobRoleDTO item = (JobRoleDTO)jobRoleList.get(i);
    						adapter.add(new AdapterItem(item.getJobRoleId(), item.getJobRoleName()));
    					}
    					builder.setAdapter(adapter, new DialogButtonClickHandler(jobRoleList, user.getId())).setPositiveButton(getResources().getString(R.string.general_cancel), new DialogButtonClickHandler(jobRoleList, user.getId()))
    							.create();
    
    					builder.show();
    				}
    		    }
    		});
        	
        } else {
        	userJobRole.setVisibility(View.GONE);
        }
		
		
		// A later row with the same user id replaces this entry.
		userCheckboxMap.put(user.getId(), checkbox);
		
		if(crew != null) {
			List<CheckBox> checkBoxList = null;
			if(crewCheckboxMap.containsKey(crew.getCrewId())) {
				checkBoxList = crewCheckboxMap.get(crew.getCrewId());
			} else {
				checkBoxList = new ArrayList<CheckBox>();
				crewCheckboxMap.put(crew.getCrewId(), checkBoxList);
			}
			checkBoxList.add(checkbox);
			
		} else if(allUserCheckBoxList != null) {
			allUserCheckBoxList.add(checkbox);
		}
		
		userListlayout.addView(v);
	}
	
	 
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
	ContextMenuInfo menuInfo) {
	super.onCreateContextMenu(menu, view, menuInfo);
	MenuInflater inflater = getMenuInflater();
	// Inflates the project time tracking context menu into the menu being opened.
	inflater.inflate(R.menu.project_tt_context_menu, menu);
	}
	/**
	 * Binds every view field the form uses and then builds it; it must run before any method that
	 * touches these fields, and each redraw re-runs the whole form.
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
	startDateText= (EditText) findViewById(R.id.start_timetracking_datepicker);
	stopDateRow = (TableRow) findViewById(R.id.stop_timepicker_date_row);
	stopDateText= (EditText) findViewById(R.id.stop_timetracking_datepicker);
	
	noteRow = (TableRow) findViewById(R.id.start_timetracking_note_row);
	
	showTimeTrackingListLayout();
		
	}
	
	
 
	 /**
	  * Reloads the project's entries; the result replaces timeTrackingList and redraws. It runs
	  * after an activity status change result and after an OK result for BACKTO_REQUEST_CODE.
	  */
	 private void refresh() {
	        getTimeTrackingList(projectId);
	 }
	 
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent intent)  
	    {  
	        if(requestCode == BACKTO_REQUEST_CODE) {  
	            if(resultCode == RESULT_OK){        
	            	refresh();
	            }
	            
	        } 
	    } 
	
	
	/**
	 * Asks for the custom activity types with the cache attribute set and no progress dialog; the
	 * result fills customActivityTypeList.
	 */
	private void getCustomActivityData() {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA);
		queryRequestDTO.addAttribute("cache", true);

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setShowProgressDialog(false);
		asyncTask.setProcessError(false);
 		asyncTask.execute(queryRequestDTO);
	}
	
	/**
	 * Always queries with the project entity type, using projectId as the entity id.
	 */
	private void getTimeTrackingList( long projectId) {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_TIMETRACKING_LIST);
		queryRequestDTO.addAttribute("entityId", projectId);
		queryRequestDTO.addAttribute("entityTypeId", RalmeToEntityType.PROJECT.getId());
 		
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setShowProgressDialog(true);
		asyncTask.setProcessError(true);
 		asyncTask.execute(queryRequestDTO);
	}
	

	 /**
	  * Sends the transaction as a QUERY_UPDATE_TIMETRACKING request; its result is handled in
	  * updateFields, which returns the list and finishes.
	  */
	 private void startProjectTimeTracking(final ParcelableTimeTrackingTransaction timetrackingTransaction) {
	        
	        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_TIMETRACKING);
	        queryRequestDTO.addAttribute("timeTrackingTransaction", timetrackingTransaction);
       		
	        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
			asyncTask.setShowProgressDialog(true);
			asyncTask.setProcessError(true);
	 		asyncTask.execute(queryRequestDTO);
	 }
	 
	  
		/**
		 * GPS is checked first: when GPS is off only the GPS dialog appears, and the network
		 * dialog appears only when GPS is on and the network provider is off.
		 */
		public void checkGpsAndNetworkSettings() {
			ContentResolver contentResolver = getContentResolver();
			boolean networkProvider = Settings.Secure.isLocationProviderEnabled(
					contentResolver, LocationManager.NETWORK_PROVIDER);

			boolean gpsProvider = Settings.Secure.isLocationProviderEnabled(
					contentResolver, LocationManager.GPS_PROVIDER);
			if (gpsProvider == false) {
				showEnableGpsDialog(getResources().getString(R.string.enable_gps_dialog_title), getResources().getString(R.string.enable_gps_dialog_text));
			} else if (networkProvider == false) {
				showEnableGpsDialog(getResources().getString(R.string.enable_network_dialog_title), getResources().getString(R.string.enable_network_dialog_text));
			}
		}
		
		/**
		 * The OK button opens the system location settings; touches outside the dialog do not
		 * close it.
		 */
		public void showEnableGpsDialog(String titleText, String textMsg) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(titleText);
			builder.setMessage(textMsg);
		  
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				  
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent);
				}
			});
			
			final AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		
		
		/**
		     * Custom menu and back button handling
		     * */
		    @Override
		    public boolean onKeyUp(int keyCode, KeyEvent event) {
		        // Consumes every key-up by returning true. Menu opens the slide menu if it is
		        // hidden; back closes the slide menu, else the action menu, and finishes only when
		        // neither is open; other keys are passed to the superclass.
		        if (keyCode == KeyEvent.KEYCODE_MENU) {
		        	if(slidemenu != null) {
		        		if(!slidemenu.isMenuIsShown()) {
		        			slidemenu.show();
		        		}
		        	}
		        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
		            if (slidemenu != null && slidemenu.isMenuIsShown()) {
		                slidemenu.hide();
		            } else if (actionSlidingMenu != null && actionSlidingMenu.isMenuIsShown()) {
		            	actionSlidingMenu.hide();
		            }else {
		            	finish();
		            }
		        }else{
		        	super.onKeyUp(keyCode, event);
		        }
		        return true;
		    }
		    
		    
		    // formats hour and minute as HH:mm
		private String getTimeString(int h, int m) {
			// Pads each part to two digits: 9 and 5 give "09:05", 14 and 30 give "14:30".
			StringBuilder builder = new StringBuilder();
			if (h <= 9)
				builder.append("0");
			
			builder.append(h);
			builder.append(":");
	
			if (m <= 9)
				builder.append("0");
			builder.append(m);
			return builder.toString();
		}
		    
		    // the start time picker listener
		    private TimePickerDialog.OnTimeSetListener startTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		        // Stores the picked 24-hour start time and shows it as HH:mm in timePicker.
		        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		            startHour = hourOfDay;
		            startMinute = minute;
		            timePicker.setText(getTimeString(startHour, startMinute));
		        }
		    };
		    
		    // the stop time picker listener
		    private TimePickerDialog.OnTimeSetListener stopTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		        // Stores the picked 24-hour stop time and shows it as HH:mm in stopTimePicker.
		        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		            stopHour = hourOfDay;
		            stopMinute = minute;
		            stopTimePicker.setText(getTimeString(stopHour, stopMinute));
		        }
		    };
		    
		     
		/**
		 * Sets the new role id into the color field of every matching user in all of the project's
		 * crews, so a user in two crews changes in both, then rebuilds the rows so the role text
		 * is read again.
		 */
		public void  updateUserRole(final JobRoleDTO jobRole, long userId) {
			
			if(project != null && project.getCrewList() != null) {
				for(ParcelableCrew crew: project.getCrewList()) {
					if(crew.getCrewUserList() != null) {
						for(ParcelableIdName id: crew.getCrewUserList()) {
							if(userId == id.getId()) {
								id.setColor(""+jobRole.getJobRoleId());
							}
						}
					}
				}
			}
			updateUserList(userListlayout);
		}
		    
		/**
		 * Handles both the role list rows and the dialog's cancel button: list rows pass their
		 * index (0 or more), while dialog buttons pass negative constants.
		 */
		private class DialogButtonClickHandler implements DialogInterface.OnClickListener {
			
			private final Vector<JobRoleDTO> jobRoleList;
			private final long userId;

		    public DialogButtonClickHandler(Vector<JobRoleDTO> jobRoleList, long userId) {
		        this.jobRoleList = jobRoleList;
		        this.userId = userId;
		    }

		    public void onClick(DialogInterface dialog, int clicked) {
		        switch (clicked) {
		            // The positive button carries the cancel label and does nothing.
		            case DialogInterface.BUTTON_POSITIVE:
		                break;
		            default:
		            	if (clicked < 0)
		    				// This must be the "Cancel" button, since we are not showing any "Neutral" button
		    			break;
		    			Log.e("MobiDebug", " clicked " + clicked + " jobRoleList  " + jobRoleList.size());
		    			// The index check keeps a row beyond the list from failing; a valid row
		    			// updates the user's role and then closes the dialog.
		    			if (jobRoleList != null && (jobRoleList.size() > (clicked))) {
		    				final JobRoleDTO jobRole = (JobRoleDTO) jobRoleList.get((clicked));
		    				if (jobRole != null) {
		    					Log.e("MobiDebug", " userId jobROle to  " + jobRole.getJobRoleName());
		    					updateUserRole(jobRole, userId);
		    					dialog.dismiss();
		    				}
		    			}
		                break;
		        }
		    }
		}

}
