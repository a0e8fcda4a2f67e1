/*
 * Dispatches a work order: the user picks assignees, a start date and time and a duration, and the
 * result is sent to the server as a replacement activity. createUI reads the parcelled work order,
 * activity, assignment and schedule from the intent and starts an async recipient query. Every
 * async result comes back through updateFields(BaseQueryResultsDTO), which rebuilds the form. Two
 * layouts share one screen and are toggled by visibility: the assignment form and a checkbox list
 * of users. The picker listeners write the selected ids and names, date parts and start time into
 * fields, and saveWorkOrderAssignement reads them back. A successful save hands the updated work
 * order back to the caller and finishes.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralmeto.device.common.dto.EntityActionDTO;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomActivityType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWoAssign;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWoSchedule;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WorkOrderAssignActivity extends BaseActivity {
	private static final int USER_TIME_TRACKING_CODE = 1956;	
	/**
	 * Only onActivityResult checks this code, and only together with RESULT_OK.
	 */
	private static final int BACKTO_REQUEST_CODE = 10;

	private ParcelableIdName user;
	private EntityActionDTO currentEntityAction;
	private ParcelableActionItem actionItem;
	private int timeTrackingTransactionType = 1;
	private ParcelableWorkOrder workOrder;
	private ParcelableWoSchedule woSchedule;
	private ParcelableWoAssign woAssign;
	private boolean actionStart = false;

	private RelativeLayout  assignLayout;
	private RelativeLayout  userLayout;
	private EditText datePicker;
	private EditText timePicker;
	private ParcelableActivity activity;
	private Spinner durationHourSpinner;
	private Spinner durationMinuteSpinner;
	private TableRow selectedUserListRow;
	private TextView assignedToSpinner;
	private LinearLayout userListlayout;
	private CheckBox allCheckbox;
	private CheckBox allUserCheck;
	/**
	 * Keyed by user id, so rebuilding the list replaces each id's entry with the newest row's
	 * checkbox. The Done handler reads these checkboxes to collect the selection.
	 */
	private Map<Long,CheckBox> userCheckboxMap = new HashMap<Long,CheckBox>();
	/**
	 * Maps recipient id to id and name; Done uses it to build the displayed name string.
	 */
	private Map<Long,ParcelableIdName>userMap = new HashMap<Long,ParcelableIdName>();
	/**
	 * Holds every row checkbox from the latest list build, so the "all" checkbox can clear them.
	 */
	private List<CheckBox> allUserCheckBoxList;
	private Button cancelButton;
	private Button saveButton;
	private Button cancelUserButton;
	private Button doneButton;
	private RadioButton pickDateButton;
	private RadioButton pickNoDateButton;
	/**
	 * Comma-separated user ids, usually with a trailing comma (for example "4,9,"). It stays null
	 * until updateAssignedUser or the Done handler first sets it.
	 */
	private String userIdListString;
	private String userNameString;
	private List<ParcelableCustomActivityType> customActivityTypeList;
	private List<ParcelableRecipient> assignableUserList;
	
	private LinearLayout timeTrackingTableLayout;

	public static final int UPDATE_TIMETRACKING_DIALOG_ID = 11;
	public static final int START_TIME_DIALOG_ID = 12;
	public static final int STOP_TIME_DIALOG_ID = 13;
	static final int STARTDATE_DIALOG_ID = 15;
	static final int STOPDATE_DIALOG_ID = 16;
	/**
	 * Start time of day, written by showAssignLayout and the time picker and read by the save. The
	 * hour uses the 24-hour range 0 to 23.
	 */
	private int startHour = 0;
	private int startMinute = 0;
	private int stopMinute = 0;
	private int stopHour = 0;
	/**
	 * Start date parts in Calendar form: dMonth is zero-based, matching DatePickerDialog.
	 */
	int dYear; 
	int dMonth;	
	int dDay;
	/**
	 * Once true, updateAssignedUser no longer falls back to the work order's existing assignment.
	 * An empty selection then stays "not assigned".
	 */
	boolean usersSelected = false;
	
	@Override
	public void createUI() {
		layoutId = R.layout.workorder_assign;
		setContentView(layoutId);
		title = getResources().getString(R.string.dispatch);	

		// Each extra is optional. workOrder is read without a check here, but the save and the
		// fallback in updateAssignedUser dereference it.
		Bundle extras = getIntent().getExtras();		
		if(extras != null){			
			if (extras.containsKey("actionItem")) {			
				actionItem = extras.getParcelable("actionItem");			
			}

			if (extras.containsKey("user")) {			
				user = extras.getParcelable("user");			
			}

			workOrder = getWorkOrderFromExtras(extras);
			if (extras.containsKey("activity")) {			
				activity = extras.getParcelable("activity");			
			}
			if (extras.containsKey("woAssign")) {			
				woAssign = extras.getParcelable("woAssign");			
			}
			if (extras.containsKey("woSchedule")) {			
				woSchedule = extras.getParcelable("woSchedule");			
			}
		}
		// The recipient query runs asynchronously, so updateFields first draws the form without
		// the user list. The list arrives later through updateFields(result).
		getAssignableUserList();
		updateFields();
	}
	
	
	protected void getAssignableUserList() {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
		BaseAsyncTask task  = new BaseAsyncTask(this);
		// With error processing and the progress dialog off, a failed lookup leaves
		// assignableUserList null. The user picker then shows no rows.
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(queryRequestDTO);
	}

	/**
	 * Sends the given work order as an assignment update; the reply is handled in
	 * updateFields(result) like any other result.
	 */
	protected void updateWorkOrder(ParcelableWorkOrder workOrder){
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_WORKORDER_ASSIGNMENT);
		queryRequestDTO.addAttribute("workOrder", workOrder);
		BaseAsyncTask task  = new BaseAsyncTask(this);
		task.execute(queryRequestDTO);		
	}
	/**
	 * Dispatches on the query type. An assignment update returns the new work order as RESULT_OK
	 * (plus any actionItem) and finishes. A successful recipient query stores the list and
	 * refreshes the assignee label.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO result) {
		if (result.getQueryType() == QueryTypeEnum.QUERY_NONE) {
			updateFields();
		} else if (result.getQueryType() == QueryTypeEnum.QUERY_UPDATE_WORKORDER_ASSIGNMENT) {
			ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO)result;
			ParcelableWorkOrder newWorkOrder = (ParcelableWorkOrder)objectQueryResultsDTO.getObj();
			Intent i = new Intent();
			setWorkOrderIntent(i,newWorkOrder);
			if(actionItem != null)
				i.putExtra("actionItem",actionItem);
			setResult(Activity.RESULT_OK,i);
			finish();
		}else if (result.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS
				&& result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
			ListQueryResultsDTO listResult = (ListQueryResultsDTO)result;
			List<ParcelableRecipient> list = listResult.getList();
			assignableUserList = list;
			updateAssignedUser();
		}
		// These run after every branch, so each result rebuilds the action menu and re-runs
		// showAssignLayout. That switches back to the assignment form.
		createActionMenu();
		updateFields();
	}
	
	/**
	 * Re-finds every view and shows the assignment form. Each call therefore resets the spinners
	 * and date and time text from activity or woSchedule, and re-attaches all listeners.
	 */
	public void updateFields() {
		assignLayout = (RelativeLayout)findViewById(R.id.assign_edit_layout);	
		userLayout = (RelativeLayout)findViewById(R.id.assign_user_layout);	
		datePicker =(EditText)findViewById(R.id.assigned_datepicker);
		timePicker =(EditText)findViewById(R.id.assigned_timepicker);
		durationHourSpinner = (Spinner)findViewById(R.id.assigned_duration_hour);
		durationMinuteSpinner = (Spinner)findViewById(R.id.assigned_duration_minute);
		assignedToSpinner = (TextView)findViewById(R.id.assigned_user_spinner);
		selectedUserListRow = (TableRow)findViewById(R.id.selected_user_list_row);
		userListlayout = (LinearLayout)findViewById(R.id.selected_user_list_layout);
		cancelButton = (Button)findViewById(R.id.assign_cancel);
		saveButton = (Button)findViewById(R.id.assign_save);
		cancelUserButton = (Button)findViewById(R.id.assign_user_cancel);
		doneButton = (Button)findViewById(R.id.assign_user_done);
		pickDateButton = (RadioButton)findViewById(R.id.pick_date);
		pickNoDateButton = (RadioButton)findViewById(R.id.pick_no_date);
		
		showAssignLayout();
	}
	
	
	/**
	 * Reachable only from the assignee label, whose listener updateAssignedUser attaches after
	 * giving userIdListString a non-null value. updateUserList relies on that when it splits the
	 * string.
	 */
	private void showUserLayout(){
		assignLayout.setVisibility(View.GONE);
		userLayout.setVisibility(View.VISIBLE);
		updateUserList(userListlayout);
		// Done rebuilds both strings from scratch out of the checked boxes. HashMap key order
		// decides the order of ids and names. With ids 4 and 9 checked this gives "4,9," and names
		// joined by spaces with a trailing space.
		doneButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				List<Long> userIdList = new ArrayList<Long>();
				userIdListString = "";
				userNameString = "";
				if(userCheckboxMap != null && userCheckboxMap.keySet().size() > 0){
					Set<Long> userIdSet = userCheckboxMap.keySet();
					for(long id : userIdSet){
						CheckBox check = userCheckboxMap.get(id);
						if(check.isChecked()){
							userIdListString = userIdListString + id  +",";
							ParcelableIdName user = userMap.get(id);
							if(user != null){
								userNameString = userNameString + user.getName() + " ";
							}
						}
					}
					
				}
				// Set even when nothing is checked, so the label then shows "not assigned" instead
				// of falling back to the stored assignment.
				usersSelected = true;
				assignLayout.setVisibility(View.VISIBLE);
				userLayout.setVisibility(View.GONE);
				updateAssignedUser();
			}
		});
		
		// Cancel leaves the id and name strings as they were. Checkbox changes stay on the rows
		// but are not copied into the strings.
		cancelUserButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				assignLayout.setVisibility(View.VISIBLE);
				userLayout.setVisibility(View.GONE);
				updateAssignedUser();
			}
		});
		
	}	
	
	/**
	 * Fills the duration spinners from the activity's duration and the date and time fields from
	 * the activity start time, falling back to the schedule date and then to now.
	 */
	private void showAssignLayout(){
		assignLayout.setVisibility(View.VISIBLE);
		userLayout.setVisibility(View.GONE);
		int durationHour = 0;
		int durationMinute = 0;
		// getHoursAndMinutes is used only when it returns exactly two values; anything else keeps
		// the zeros.
		if(activity != null){
			int[] time = SimpleDateUtil.getHoursAndMinutes(activity.getDuration());
			if(time != null && time.length == 2){
				durationHour = time[0];
				durationMinute  = time[1];
			}
		}
		// Default the duration to one hour when none is set
		if(durationHour == 0 && durationMinute == 0){
			durationHour = 1;
		}
		int hourIndex = 0;
		int minuteIndex = 0;
		ArrayAdapter<AdapterItem> adapter =  new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Offers hours 0 to 22, and since item i holds value i the selection index equals the
		// hour. An hour of 23 or more matches no item, so the selection stays at index 0.
		for(int i = 0; i < 23;i++){
			String value = (i < 10 ? "0" : "") + i;
			adapter.add(new AdapterItem(i, value));
			if(durationHour == i){
				hourIndex = i;
			}
		}
		durationHourSpinner.setAdapter(adapter);
		durationHourSpinner.setSelection(hourIndex);
		// Selects "pick date" when neither radio button is checked, so a fresh form saves with a
		// date.
		if(pickDateButton.isChecked() == false && pickNoDateButton.isChecked() == false){
			pickDateButton.setChecked(true);
		}
		adapter =  new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for(int i = 0; i < 60;i++){
			String value = (i < 10 ? "0" : "") + i;
			adapter.add(new AdapterItem(i, value));
			if(durationMinute == i){
				minuteIndex = i;
			}
		}
		durationMinuteSpinner.setAdapter(adapter);
		durationMinuteSpinner.setSelection(minuteIndex);
		// A time of zero (no activity, no schedule, or an unset value) leaves the calendar at the
		// current moment.
		Calendar calendar;
		long time = 0;	
		if(activity != null){
			time = activity.getStartTime();
		}else if(woSchedule != null){
			time = woSchedule.getScheduleDate();
		}
		
		calendar = Calendar.getInstance();
		StringBuilder strBuilder = new StringBuilder();
		if(time > 0){
			calendar.setTimeInMillis(time);
		}		

		startHour = calendar.get(Calendar.HOUR_OF_DAY);
		startMinute = calendar.get(Calendar.MINUTE);
		strBuilder.append(getTimeString(startHour,startMinute));

		timePicker.setText(strBuilder.toString());
		timePicker.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				showDialog(START_TIME_DIALOG_ID);	
			}
		});
		
		Date nowDate;
		// The date uses the same precedence but starts from now. A zero from activity or schedule
		// falls back to now through new Date().
		long dateTime = System.currentTimeMillis();
		if(activity != null){
			dateTime = activity.getStartTime();
		}else if(woSchedule != null){
			dateTime = woSchedule.getScheduleDate();
		}
		if(dateTime > 0){
			nowDate = new Date(dateTime);
		}else{
			nowDate = new Date();
		}
		Calendar callendar = Calendar.getInstance(); 
		callendar.setTime(nowDate);
		String dateText = SimpleDateUtil.formatShortDate(this, callendar.getTimeInMillis());
		// These seed the date picker dialog and are overwritten when the user picks a date.
		dYear = callendar.get(Calendar.YEAR);
		dMonth = callendar.get(Calendar.MONTH);
		dDay = callendar.get(Calendar.DAY_OF_MONTH);			
		
		// Each radio button's click unchecks the other, so at most one of the two stays checked.
		pickNoDateButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(pickNoDateButton.isChecked()){
					pickDateButton.setChecked(false);
				}
			}
		});
		pickDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pickDateButton.isChecked()){
					pickNoDateButton.setChecked(false);
				}				
			}
		});
		
		datePicker.setText("" + dateText);
		datePicker.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				showDialog(STARTDATE_DIALOG_ID);				
			}
		});
		
		updateAssignedUser();
		// Listeners are re-attached on every call, which replaces the previous ones.
		saveButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				saveWorkOrderAssignement();
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}			
		});
		
	}
	
	/**
	 * Builds a replacement activity for the work order from the form. With "no date" checked, it
	 * carries no start or end time.
	 */
	public void saveWorkOrderAssignement(){
		
		// The id to replace comes from the activity first, then the assignment id, then the
		// schedule id. It stays zero when none exist.
		long currentActivityId = 0;
		
		if(activity != null){
			currentActivityId = activity.getActivityId();
		}else if(woAssign != null){
			currentActivityId = woAssign.getWoAssignId();
		}else if(woSchedule != null){
			currentActivityId = woSchedule.getWoScheduleId();
		}
		
		ParcelableActivity replaceActivity = new ParcelableActivity();
		replaceActivity.setWorkOrderId(workOrder.getWorkOrderId());
		// A null string means no assignee was resolved, so no user list is set on the replacement.
		if(userIdListString != null){
			replaceActivity.setUserIdListString(userIdListString);
		}		
		// Date and duration are read only when "no date" is unchecked.
		if(pickNoDateButton.isChecked() == false){
			String date;
			boolean hasDate = false;
			long beginTimeMillis, endTimeMillis = 0;
			// Starts at the current moment, so fields the form does not set keep their current
			// values, including seconds and milliseconds.
			Calendar calendar = Calendar.getInstance();			
			date =	datePicker.getText().toString();											
			if(date != null && date.length() > 0){
				hasDate = true;
				Log.e("MobiDebug"," dDay " + dDay);
				// Only the date is set here, and the time of day still comes from the current
				// moment until the lines below replace hour and minute.
				calendar.set(dYear, dMonth, dDay);
			}
			String time = timePicker.getText().toString();
			if(time != null && time.length() > 0){
				// The text field only shows the start time; the save reads startHour and
				// startMinute directly.
				calendar.set(Calendar.HOUR_OF_DAY, startHour);
				calendar.set(Calendar.MINUTE, startMinute);
				Log.e("MobiDebug"," startHour " + startHour + " startMinute " + startMinute + " date " + calendar.getTime());
			}			
			// The start time is set only when the date field has text.
			if(hasDate){
				beginTimeMillis = calendar.getTimeInMillis();
				replaceActivity.setStartTime(beginTimeMillis);
			}
			
			// Duration in milliseconds: 1 hour and 15 minutes gives 3,600,000 + 900,000 =
			// 4,500,000. A 09:30 start then ends at 10:45.
			AdapterItem duration =  (AdapterItem)durationHourSpinner.getSelectedItem();
			long durationValue = 0;
			if(duration != null){
				String message = "" + duration.getId();
				long hour = duration.getId();
				durationValue = 0 + hour * 60 * 60 * 1000;
			}
			
			duration =  (AdapterItem)durationMinuteSpinner.getSelectedItem();
			if(duration != null){
				String instructions = "" + duration.getId();
				long minute = duration.getId();
				durationValue = durationValue + minute * 60 * 1000;
			}
			// A zero duration leaves the end time unset. When the date field is empty, the end
			// time is still taken from the calendar's current date with the chosen time, while no
			// start time is set.
			if(durationValue > 0){
				endTimeMillis = calendar.getTimeInMillis() + durationValue;				
				replaceActivity.setEndTime(endTimeMillis);
			}
		}

		
		Log.e("MobiDebug","Replace activity Id "+currentActivityId);
		// With an actionItem present the replacement carries no activity id.
		if(actionItem == null){
			replaceActivity.setActivityId(currentActivityId);
		}
		
		// Attaches the replacement to the work order and sends it; updateFields(result) receives
		// the reply and finishes the activity.
		workOrder.setNewActivity(replaceActivity);
		updateWorkOrderAssign(workOrder);
				
	}
	
	/**
	 * Rebuilds the checkbox rows from assignableUserList, pre-checking the ids in
	 * userIdListString. If the list has not loaded, the layout is left untouched.
	 */
	private void updateUserList(LinearLayout userListlayout){	
		updateTitleText(getResources().getString(R.string.select_users));
		RalmeToAndroidApplication app = ((RalmeToAndroidApplication) getApplication());
		if(assignableUserList != null){		
			userListlayout.removeAllViews();
			allUserCheck = (CheckBox)findViewById(R.id.check_users_all);
			allUserCheckBoxList = new ArrayList<CheckBox>();
			// A trailing comma produces an empty last token. Tokens whose value is not positive,
			// with 0 as the default, are skipped.
			String[] userIdArray = userIdListString.split(",");
			Set<Long> userIdSet = new HashSet<Long>();
			if(userIdArray != null){
				for(String userIdString: userIdArray){
					Long userId = StringUtil.getLongValue(userIdString, 0L);
					if(userId > 0){
						userIdSet.add(userId);
					}
				}
			}
			// Every recipient gets a row and a userMap entry, keyed by id, so a repeated id
			// replaces its earlier entry.
			for(ParcelableRecipient recipient : assignableUserList){	
				ParcelableIdName user = new ParcelableIdName();
				user.setId(recipient.getId());
				user.setName(recipient.getName());
				userMap.put(user.getId(), user);
				createUserNameRow(user, userIdSet.contains(user.getId()),userListlayout);
			}
			// Checking "all" unchecks every row and marks the selection as none. Done later
			// recomputes the strings from the unchecked rows, which yields "not assigned".
			allUserCheck.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					if(allUserCheck.isChecked()){
						if(allUserCheckBoxList != null){
							for(CheckBox cb :allUserCheckBoxList ){
								cb.setChecked(false);
							}
						}
						userIdListString = "";
						userNameString = getResources().getString(R.string.not_assigned);
						usersSelected = true;
					}
				}
			});
		}
	}
	
	/**
	 * Inflates one user row, checks it when selected, and registers its checkbox in both lookup
	 * structures before adding it to the layout.
	 */
	public void createUserNameRow(final ParcelableIdName user,boolean selected, LinearLayout userListlayout){
		Log.e("MobiDebug","user name row " + user.getName() );
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewCell = inflater.inflate(R.layout.assign_user_row,userListlayout,false);
		TextView nameTextview = (TextView)viewCell.findViewById(R.id.crew_name);
		CheckBox checkbox = (CheckBox)viewCell.findViewById(R.id.crew_check_all);
		nameTextview.setText(user.getName());
		if(selected){
			checkbox.setChecked(true);
		}
		// allUserCheckBoxList is created in updateUserList, so rows built before that call are not
		// tracked for the "all" checkbox.
		userCheckboxMap.put(user.getId(),checkbox);
		if(allUserCheckBoxList != null)
			allUserCheckBoxList.add(checkbox);
		userListlayout.addView(viewCell);
		
	}	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.project_tt_context_menu, menu);
	}

	/**
	 * Falls back to the work order's current assignment only until the user has picked users. It
	 * prefers the active activity for app.getLoggedInUserId(), then woAssign.
	 */
	public void updateAssignedUser(){
		RalmeToAndroidApplication app = ((RalmeToAndroidApplication) getApplication());
		long userId = 0;
		if(usersSelected == false && (userIdListString == null || userIdListString.isEmpty() == true)){
			if( activity == null){
				// When no activity was passed in, this stores the logged-in user's active activity
				// in the activity field. Later calls to showAssignLayout and the save then use it.
				activity = workOrder.getActiveActivityForUser(app.getLoggedInUserId());
			}
			if(activity != null){
				userId = activity.getUserId();
				userNameString = activity.getUserName();
			}else if(woAssign != null){
				userId = woAssign.getUserId();
				userNameString = woAssign.getUserName();
			}	
			if(userId > 0){
				userIdListString = "" + userId;
			}else{
				userIdListString = "";
				userNameString = getResources().getString(R.string.not_assigned);
			}
		}
		// Also covers a null or empty name from the activity or assignment.
		if(userNameString == null || userNameString.isEmpty() == true){
			userNameString = getResources().getString(R.string.not_assigned);
		}
		SpannableString spanString = new SpannableString(userNameString);
		spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
		assignedToSpinner.setText(spanString);
		// The underlined label acts as the entry point to the user picker.
		assignedToSpinner.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					showUserLayout();
				}
		});
	}
	/**
	 * Only a RESULT_OK return for BACKTO_REQUEST_CODE triggers refresh; other results are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == BACKTO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			refresh();
		}
	}
	

	/**
	 * Sends the work order with its new activity as an assignment update; progress and error
	 * handling use BaseAsyncTask's own settings.
	 */
	private void updateWorkOrderAssign(ParcelableWorkOrder workOrder){
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_WORKORDER_ASSIGNMENT);
		queryRequestDTO.addAttribute("workOrder", workOrder);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(queryRequestDTO);
	}
	
	/**
	 * GPS is checked first, so at most one dialog appears: the GPS prompt, or the network prompt
	 * only when GPS is on.
	 */
	public void checkGpsAndNetworkSettings() {
		ContentResolver resolver = getContentResolver();
		boolean isNetworkEnabled = Settings.Secure.isLocationProviderEnabled(resolver,LocationManager.NETWORK_PROVIDER);
		boolean isGpsEnabled = Settings.Secure.isLocationProviderEnabled(resolver,LocationManager.GPS_PROVIDER);
		if(!isGpsEnabled){
			showEnableGpsDialog(getResources().getString(
					R.string.enable_gps_dialog_title), getResources().getString(R.string.enable_gps_dialog_text));
		}else if(!isNetworkEnabled){
			showEnableGpsDialog(getResources().getString(R.string.enable_network_dialog_title),
					getResources().getString(R.string.enable_network_dialog_text));
		}
	}
	
	/**
	 * The first argument is used as the dialog title and the second as its body. OK opens the
	 * system location settings.
	 */
	public void showEnableGpsDialog(String message, String strMessage){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(message);
		builder.setMessage(strMessage);
		builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			@Override
		    public void onClick(DialogInterface dialog, int which) {
		    	Intent onGPSIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		    	startActivity(onGPSIntent);            
		    }
		});
		Dialog alert = builder.create();
		// Touching outside does not dismiss the dialog.
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}
	
	/**
	 * The menu key opens the slide menu when it is hidden. Back closes an open menu before it
	 * finishes the activity.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if(slidemenu != null && slidemenu.isMenuIsShown() == false){
				slidemenu.show();
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (slidemenu != null &&   slidemenu.isMenuIsShown()) {
				slidemenu.hide();
			}else if (actionSlidingMenu != null && actionSlidingMenu.isMenuIsShown()) {
				actionSlidingMenu.hide();
			}else{
				finish();
			}
		} else {
			super.onKeyUp(keyCode, event);
		}
		// Returns true for every key, including those passed to the superclass, whose result is
		// ignored.
		return true;
	}

	
	private void refresh(){
	}	
	/**
	 * Formats a 24-hour time with two-digit fields: hour 7 and minute 5 give "07:05".
	 */
	private String getTimeString(int hour, int minute){
		StringBuilder builder = new StringBuilder();
		if(hour <= 9){
			builder.append("0");
		}
		builder.append(hour);
		builder.append(":");
		if(minute <= 9){
			builder.append("0");
		}
		builder.append(minute);
		
		return builder.toString();
		
	}
	/**
	 * Stores the picked date for the save and shows it formatted. The calendar keeps the current
	 * time of day, which only feeds the formatting.
	 */
	private DatePickerDialog.OnDateSetListener startDateSetListener= new DatePickerDialog.OnDateSetListener() {	
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			String message;
			dYear = year;
			dMonth = monthOfYear;
			dDay = dayOfMonth;
			Calendar calendar = Calendar.getInstance();
			calendar.set(dYear, dMonth, dDay);
			message = SimpleDateUtil.formatShortDate(WorkOrderAssignActivity.this, calendar.getTimeInMillis());
			datePicker.setText(message);
		}
	};
	
	/**
	 * Stores the picked start time and shows it as HH:mm.
	 */
	private TimePickerDialog.OnTimeSetListener startTimeSetListener= new TimePickerDialog.OnTimeSetListener() {	
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			startHour = hourOfDay;
			startMinute = minute;
			timePicker.setText(getTimeString(startHour,startMinute));
		}
	};
	/**
	 * Activity.showDialog creates each dialog once per id and then reuses it. The values passed
	 * here are therefore those at the first opening, and later openings keep the dialog's own
	 * state.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// The time picker opens in 24-hour mode, matching getTimeString.
		switch (id) {
		case STARTDATE_DIALOG_ID:
			return new DatePickerDialog(this, startDateSetListener,
					dYear, dMonth,dDay);
		case START_TIME_DIALOG_ID:
			return new TimePickerDialog(this,
					startTimeSetListener, startHour, startMinute, true);
		}
		return super.onCreateDialog(id);
	}
	
}
