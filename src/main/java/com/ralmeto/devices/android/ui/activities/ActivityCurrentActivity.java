/*
 * Drives the screen where the user picks and starts the next activity and reviews completed ones.
 * createUI reads an optional current activity from the launching intent, sets the layout and asks
 * for settings. Every data request goes out through a BaseAsyncTask, and each reply is dispatched
 * by its query type in updateFields(BaseQueryResultsDTO), which stores the result in a field and
 * rebuilds the matching spinner or list. The type spinner picks one of four sources (planned,
 * custom, task, work order), shows only that source's rows and requests its data when none is
 * loaded. The Start footer button reads the chosen spinners and sends a start request, and the
 * start or resume reply decides which screen opens next.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCurrentActivity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomActivityType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTaskList;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *         This activity represents a screen for displaying and managing current
 *         and completed activities.
 */
public class ActivityCurrentActivity extends BaseActivity {

	/*
	 * Spinners and widgets for Next Activity controls.
	 */
	private TableRow noPlannedRow;
	/**
	 * Rows of the Next Activity table. The type spinner's listener shows only the rows for the
	 * chosen source and sets the rest to GONE. They are assigned only in updateFields(), so they
	 * are null until that method first runs.
	 */
	private TableRow selectPlannedRow;
	private TableRow selectTaskListRow;
	private TableRow selectTaskRow;
	private TableRow selectWorkOrderRow;
	private TableRow selectCustomActivityTypeRow;
	private TableRow typeNameRow;

	/**
	 * typeSpinner holds the four source choices with ids 0 to 3. The others hold AdapterItem
	 * entries carrying the id of the listed object. The Start handler treats an id of -1 in the
	 * custom-type, task and work-order spinners as a request for a new item.
	 */
	private Spinner typeSpinner;
	private Spinner selectWorkOrderSpinner;
	private Spinner selectCustomActivitySpinner;
	private Spinner selectPlannedSpinner;
	private Spinner selectTaskListSpinner;
	private Spinner selectTaskSpinner;
	private EditText typeNameView;

	private Button stopButton;
	private Button startButton;

	// current activity
	private ParcelableActivity currentActivity;

	// settings
	private ParcelableSettings settings;

	// work orders, custom activity types and planned activities
	private List<ParcelableWorkOrder> workOrderList;
	/**
	 * Custom activity types from the QUERY_ADD_ACTIVITY_DATA reply. Null or empty makes the custom
	 * choice request them again.
	 */
	private List<ParcelableCustomActivityType> customActivityTypeList;
	/**
	 * Activities from the QUERY_GET_ACTIVITY_LIST reply. Unlike the other lists, only null and not
	 * empty triggers a new request when the planned choice is picked. startPlannedActivity looks
	 * ids up here.
	 */
	private List<ParcelableActivity> activityList;

	private TextView currentActivityView;
	/**
	 * Reply to QUERY_GET_COMPLETED_ACTIVITY_LIST. updateCompleted shows it without the current
	 * activity.
	 */
	private List<ParcelableActivity> completedActivityList;
	// List view for completed activities
	private ListView listView;
	/**
	 * Task lists with their tasks. getTaskList searches them, and the new-task intent passes them
	 * on.
	 */
	private List<ParcelableTaskList> taskLists;

	/**
	 * General UI maintenance, create menus, panels and special control
	 * references. Most of UI is created in updateFields() after query returns
	 * results.
	 */
	@Override
	public void createUI() {
		// get current activity from parent activity etc.
		final Bundle extras = getIntent().getExtras();

		// Optional. When the launching intent carries no current activity the field stays null,
		// and updateCompleted then shows every completed activity.
		if (extras != null && extras.containsKey("currentActivity")) {
			currentActivity = (ParcelableActivity) extras
					.getParcelable("currentActivity");

		}

		layoutId = R.layout.activity_current;
		setContentView(layoutId);
		title = getResources().getString(R.string.start_activity_title);
		useNaturalOrientation = true;

		// Nothing else is built here. The settings reply triggers updateFields(), which finds the
		// widgets in the layout set above and builds the controls.
		getSettings();
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResults) {
		// QUERY_NONE only rebuilds the controls. This check is a plain if, so control goes on to
		// the chain below, where no branch matches this type.
		if(queryResults.getQueryType() == QueryTypeEnum.QUERY_NONE)
		{
			updateFields();
		}
		// Settings are stored before updateFields() runs, since that call uses them to preselect
		// the type spinner.
		if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_SETTINGS) {
			this.settings = (ParcelableSettings) ((ObjectQueryResultsDTO) queryResults)
					.getObj();
			
			updateFields();
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_CURRENT_ACTIVITY
				|| queryResults.getQueryType() == QueryTypeEnum.QUERY_START_SHIFT 
				|| queryResults.getQueryType() == QueryTypeEnum.QUERY_STOP_SHIFT) {

			// Current-activity, start-shift and stop-shift replies all carry a holder. A null
			// holder leaves the screen untouched.
			ParcelableCurrentActivity currentActivityHolder = (ParcelableCurrentActivity) ((ObjectQueryResultsDTO) queryResults)
					.getObj();
			if (currentActivityHolder != null) {
				this.currentActivity = currentActivityHolder.getCurrentActivity();
				updateFields();
			}

		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_START_ACTIVITY || queryResults.getQueryType() == QueryTypeEnum.QUERY_RESUME_ACTIVITY) {
			// The next screen depends on the started activity's type. Type 1 with a work order id
			// above 0 opens WorkOrderActivity, and type 2 with a task id above 0 opens
			// TaskViewActivity. Anything else goes to MainActivity; for example, type 2 with task
			// id 0 falls through to MainActivity.
			ObjectQueryResultsDTO currentActivityResults = (ObjectQueryResultsDTO) queryResults;
			if (currentActivityResults != null) {
				ParcelableActivity startedActivity = (ParcelableActivity) currentActivityResults
						.getObj();
				if (startedActivity.getActivityTypeId() == 1 && startedActivity.getWorkOrderId() > 0) {
					// Only the id is filled in on the work order passed to WorkOrderActivity,
					// together with the workOrderDirty flag.
					ParcelableWorkOrder workOrder = new ParcelableWorkOrder();
					workOrder.setWorkOrderId(startedActivity.getWorkOrderId());
					Intent intent = new Intent(this, WorkOrderActivity.class);
					intent.putExtra("workOrderDirty", true);
					intent.putExtra("workOrder", workOrder);
					startActivity(intent);
					
				} else if (startedActivity.getActivityTypeId() == 2 && startedActivity.getTaskId() > 0) {
					ParcelableTask task = new ParcelableTask();
					task.setTaskId(startedActivity.getTaskId());
					Intent intent = new Intent(this, TaskViewActivity.class);
					intent.putExtra("task", task);
					startActivity(intent);
					
				} else {
					startActivity(new Intent(this, MainActivity.class));
				}
			}
		} else if(queryResults.getQueryType() == QueryTypeEnum.QUERY_STOP_ACTIVITY) {
			// After a stop, MainActivity is started and this screen's controls are rebuilt as
			// well.
			ObjectQueryResultsDTO stopActivityResults = (ObjectQueryResultsDTO) queryResults;
			if(stopActivityResults != null){
				startActivity(new Intent(this, MainActivity.class));
			}
			updateFields();
		}  else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST) {
			// Each list reply replaces its field and refreshes only its own spinner, leaving the
			// others as they are.
			this.workOrderList = ((ListQueryResultsDTO) queryResults).getList();
			setWorkOrderSpinner();
		}  else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_TASKLIST_LIST) {
			this.taskLists = ((ListQueryResultsDTO) queryResults).getList();
			setTaskListSpinner();
		}  else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_ACTIVITY_LIST) {
			this.activityList= ((ListQueryResultsDTO) queryResults).getList();
			setPlannedActivityListSpinner();
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_COMPLETED_ACTIVITY_LIST) {
			this.completedActivityList = ((ListQueryResultsDTO) queryResults).getList();
			updateCompleted();
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA) {
			customActivityTypeList = ((ListQueryResultsDTO) queryResults).getList();
			// The raw reply is also kept in queryResult, a field inherited from BaseActivity.
			this.queryResult = queryResults;
			setCustomActivityListSpinner();
		}
	}

	/**
	 * 
	 * Planned are all activities that are not the current activity and are
	 * not in the past.
	 * 
	 */
	private void setPlannedActivityListSpinner() {

		// A non-empty list hides the no-planned row even if every entry is then filtered out. In
		// that case the spinner is empty: Start finds no selected item, treats the id as 0 and
		// shows the please-select toast.
		if (activityList != null && activityList.size() > 0) { 
			noPlannedRow.setVisibility(View.GONE);
			ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(
					this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
			if(activityList.size() > 0)
			{
				for (ParcelableActivity activity : activityList) {
					// Skips the activity flagged as current and any activity in the past. Items
					// keep the activity id, so startPlannedActivity can find the full object.
					if(!activity.isCurrentActivityFlag())
					{
						if(!activity.isActivityInPast())
						{
							adapter.add(new AdapterItem(activity.getActivityId(),activity.getTitleText(this)));
						}
						
					}
				} 
			}
			selectPlannedSpinner.setAdapter(adapter); 
			selectPlannedRow.setVisibility(View.VISIBLE);
		} else {
			// A null or empty list shows the no-planned row instead of the spinner.
			noPlannedRow.setVisibility(View.VISIBLE);
			selectPlannedRow.setVisibility(View.GONE);
		}
	}

	private void setCustomActivityListSpinner() {

		// A null list does nothing. An empty one still yields a spinner holding only the new-type
		// entry.
		if (customActivityTypeList != null) {
			ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(
					this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			if(customActivityTypeList.size() > 0)
			{
				for (ParcelableCustomActivityType work : customActivityTypeList) {
					adapter.add(new AdapterItem(work.getId(), work.getName()));
				} 
			}
			// The entry with id -1 is always last. The Start handler reads the name field only
			// when this entry is selected.
			adapter.add(new AdapterItem(-1,getResources().getString(R.string.new_custom_activity_type)));
			selectCustomActivitySpinner.setAdapter(adapter);
			selectCustomActivityTypeRow.setVisibility(View.VISIBLE);
			
			selectCustomActivitySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
					// Selecting the -1 entry reveals the name field, and any other entry hides it.
					AdapterItem selected = (AdapterItem) adapter.getItem(pos);
					if(selected.getId() == -1) { 
						typeNameRow.setVisibility(View.VISIBLE);
					} else {
						typeNameRow.setVisibility(View.GONE);
					}
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) { 
				}
			});
			
			
		}

	}

	private void setWorkOrderSpinner() {
		if (workOrderList != null) {
			ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(
					this, R.layout.multiline_spinner_item);
			adapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
			if(workOrderList.size() > 0)
			{ 
				for (ParcelableWorkOrder work : workOrderList) {
					adapter.add(new AdapterItem(work.getWorkOrderId(),work.getWorkOrderSelectString(this)));
				} 
			}
			selectWorkOrderSpinner.setAdapter(adapter);
			if(workOrderList.size() > 0)
			{ 
				// Preselects the first work order, so Start has an item whenever the list is
				// non-empty.
				selectWorkOrderSpinner.setSelection(0);
			} 
			selectWorkOrderRow.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Linear search for the task list with the given id. It returns the first match, or null when
	 * taskLists is null or no entry matches.
	 */
	private ParcelableTaskList getTaskList(long id)
	{
		ParcelableTaskList taskList = null;
		if(taskLists != null)
		{
			for (ParcelableTaskList work : taskLists) {
				if(work.getTaskListId() == id)
				{
					taskList = work;
					break;
				}
			} 
		}
		
		return taskList;
	}

	private void setTaskListSpinner() {
		if (taskLists != null) {
			ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(
					this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// selection is the last used task list id from settings, or 0 when settings are
			// missing. pos becomes the index of the matching entry and stays 0 if none matches.
			// With ids 7, 9 and 12 and a saved id of 9, pos ends at 1.
			long selection = 0;
			int pos = 0;
			int currentPos = 0;
			if(settings != null)
			{
				selection = settings.getLastTaskListId();
			}
			if(taskLists.size() > 0)
			{
				for (ParcelableTaskList work : taskLists) { 
					// There is no break, so if several lists share the saved id, the last one's
					// index wins.
					if(selection == work.getTaskListId())
					{
						pos = currentPos;
					}
					adapter.add(new AdapterItem(work.getTaskListId(), work.getName()));
					currentPos++;
				} 
			}
			selectTaskListSpinner.setAdapter(adapter);
			selectTaskListRow.setVisibility(View.VISIBLE);
			// The listener is in place before the setSelection call below. That selection can
			// therefore reach this callback and fill the task spinner for the preselected list.
			selectTaskListSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
					// Rebuilds the task spinner from the chosen list's tasks, each labelled
					// 'taskId : description'. An unknown id gives an empty task spinner. The task
					// row is shown either way.
					AdapterItem selected = (AdapterItem) adapter.getItem(pos);
					ParcelableTaskList taskList = getTaskList(selected.getId());
					ArrayAdapter<AdapterItem> adapterTask = new ArrayAdapter<AdapterItem>(
							ActivityCurrentActivity.this, R.layout.multiline_spinner_item);
					adapterTask.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
					if(taskList != null)
					{
						for(ParcelableTask task : taskList.getTasks())
						{
							adapterTask.add(new AdapterItem(task.getTaskId(),task.getTaskId() + " : " + task.getDescription()));
						}
					}
					selectTaskSpinner.setAdapter(adapterTask); 
					selectTaskRow.setVisibility(View.VISIBLE);
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) { 
				}
			});
			
			// Guards the empty case: with no task lists, pos stays 0, and 0 is not below size 0,
			// so no selection is made.
			if(pos < taskLists.size())
			{
				selectTaskListSpinner.setSelection(pos);
			}
			
		}
	}

	private void updateCompleted() {
		// fills out completed activity list
		if (completedActivityList != null) {
			// Builds a separate filtered list, leaving the stored reply list unchanged.
			List<ParcelableActivity> filteredCompletedActivityList = new ArrayList<ParcelableActivity>();
			for (ParcelableActivity activity : this.completedActivityList) {
				// With no current activity every entry is kept. Otherwise only entries whose id
				// differs from the current activity's id are kept.
				if(currentActivity != null)
				{
					// the current activity is left out
					if (activity.getActivityId() != currentActivity.getActivityId()) {
						filteredCompletedActivityList.add(activity);
					}
				}
				else
				{
					filteredCompletedActivityList.add(activity);
				}
			}
			final ListAdapter listAdapter = new ActivityListAdapter(
					filteredCompletedActivityList, this);
			// The list view is looked up once and reused on later refreshes.
			if (this.listView == null) {
				this.listView = (ListView) findViewById(R.id.completed_job_list);
			}
			this.listView.setAdapter(listAdapter);
			listView.setTextFilterEnabled(true);

			listView.setOnItemClickListener(new OnItemClickListener() {
				
				// Tapping a completed activity asks to resume it. That reply goes through the
				// start/resume branch, which picks the next screen.
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) { 
					ParcelableActivity selectedItem = (ParcelableActivity)listAdapter.getItem(position);
					if(selectedItem != null)
					{
						resumeActivity(selectedItem.getActivityId());
					}
					
				}
			});
			this.registerForContextMenu(this.listView);
		}
	}

	/**
	 * Rebuilds the whole Next Activity section and the footer each time it is called. Widget
	 * references are looked up again on every call.
	 */
	private void updateFields() {
		// Update Spinners and widgets for Next Activity controls.
		typeNameRow = (TableRow) findViewById(R.id.next_activity_type_name_row); 
		typeNameView = (EditText) findViewById(R.id.next_activity_type_name); // custom task name
		selectWorkOrderRow = (TableRow) findViewById(R.id.next_activity_select_work_order_row);
		selectWorkOrderSpinner = (Spinner)findViewById(R.id.next_activity_select_work_order);// work order
		selectTaskListRow = (TableRow) findViewById(R.id.next_activity_select_task_list_row);
		selectTaskListSpinner = (Spinner)findViewById(R.id.next_activity_select_task_list);// list of task lists 
		selectTaskRow = (TableRow) findViewById(R.id.next_activity_select_task_row);
		selectTaskSpinner = (Spinner)findViewById(R.id.next_activity_select_task);// tasks of the selected task list
		typeSpinner = (Spinner)findViewById(R.id.next_activity_type);
		selectCustomActivityTypeRow = (TableRow) findViewById(R.id.next_activity_select_custom_type_row);//custom activity
		selectCustomActivitySpinner = (Spinner)findViewById(R.id.next_activity_select_custom_activity);
		selectPlannedRow = (TableRow) findViewById(R.id.next_activity_select_planned_row); 
		selectPlannedSpinner = (Spinner)findViewById(R.id.next_activity_select_planned);
		
		noPlannedRow = (TableRow) findViewById(R.id.no_planned_row);
		// next Activity controls
		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.add(new AdapterItem(0, getResources().getString(R.string.next_activity_planned)));
		adapter.add(new AdapterItem(1, getResources().getString(R.string.next_activity_custom)));
		adapter.add(new AdapterItem(2, getResources().getString(R.string.next_activity_task)));
		adapter.add(new AdapterItem(3, getResources().getString(R.string.next_activity_work_order)));
		typeSpinner.setAdapter(adapter); 
		
		typeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) { 
				// Each choice shows only its own rows. When its data is not loaded yet, it sends
				// the request and the reply fills the spinner; otherwise it rebuilds the spinner
				// from the stored list.
				if(pos == 0)
				{
					// Planned data is requested only when the list is null. An empty list goes to
					// setPlannedActivityListSpinner, which shows the no-planned row.
					if(activityList == null) {
						getSchedule();
						selectWorkOrderRow.setVisibility(View.GONE);
						selectCustomActivityTypeRow.setVisibility(View.GONE);
						selectPlannedRow.setVisibility(View.VISIBLE);
						selectTaskListRow.setVisibility(View.GONE);
						selectTaskRow.setVisibility(View.GONE);
						typeNameRow.setVisibility(View.GONE);
						noPlannedRow.setVisibility(View.GONE);
					} else {
						selectWorkOrderRow.setVisibility(View.GONE);
						selectCustomActivityTypeRow.setVisibility(View.GONE);
						selectPlannedRow.setVisibility(View.VISIBLE);
						selectTaskListRow.setVisibility(View.GONE);
						selectTaskRow.setVisibility(View.GONE);
						typeNameRow.setVisibility(View.GONE);
						noPlannedRow.setVisibility(View.GONE);
						setPlannedActivityListSpinner();
					}
					
				} else if(pos == 1) {
					if(customActivityTypeList == null || customActivityTypeList.isEmpty()) {
						getCustomActivityData();
						selectWorkOrderRow.setVisibility(View.GONE);
						selectCustomActivityTypeRow.setVisibility(View.VISIBLE);
						selectPlannedRow.setVisibility(View.GONE);
						selectTaskListRow.setVisibility(View.GONE);
						selectTaskRow.setVisibility(View.GONE);
						typeNameRow.setVisibility(View.GONE);
						noPlannedRow.setVisibility(View.GONE);
						
					} else {
						selectWorkOrderRow.setVisibility(View.GONE);
						selectCustomActivityTypeRow.setVisibility(View.VISIBLE);
						selectPlannedRow.setVisibility(View.GONE);
						selectTaskListRow.setVisibility(View.GONE);
						selectTaskRow.setVisibility(View.GONE);
						typeNameRow.setVisibility(View.GONE);
						noPlannedRow.setVisibility(View.GONE);
						setCustomActivityListSpinner();
					}
					
				} else if(pos == 2) {
					if(taskLists == null || taskLists.isEmpty()) {
						getTaskLists();
						selectWorkOrderRow.setVisibility(View.GONE);
						selectCustomActivityTypeRow.setVisibility(View.GONE);
						selectPlannedRow.setVisibility(View.GONE);
						selectTaskListRow.setVisibility(View.VISIBLE);
						selectTaskRow.setVisibility(View.VISIBLE);
						typeNameRow.setVisibility(View.GONE);
						noPlannedRow.setVisibility(View.GONE);
						
					} else {
						selectWorkOrderRow.setVisibility(View.GONE);
						selectCustomActivityTypeRow.setVisibility(View.GONE);
						selectPlannedRow.setVisibility(View.GONE);
						selectTaskListRow.setVisibility(View.VISIBLE);
						selectTaskRow.setVisibility(View.VISIBLE);
						typeNameRow.setVisibility(View.GONE);
						noPlannedRow.setVisibility(View.GONE);
						setTaskListSpinner();
					}
					
				} else if(pos == 3) {
					if(workOrderList == null || workOrderList.isEmpty()) {
						getWorkOrderList();
						selectWorkOrderRow.setVisibility(View.VISIBLE);
						selectCustomActivityTypeRow.setVisibility(View.GONE);
						selectPlannedRow.setVisibility(View.GONE);
						selectTaskListRow.setVisibility(View.GONE);
						selectTaskRow.setVisibility(View.GONE);
						typeNameRow.setVisibility(View.GONE);
						noPlannedRow.setVisibility(View.GONE);
						
					} else {
						selectWorkOrderRow.setVisibility(View.VISIBLE);
						selectCustomActivityTypeRow.setVisibility(View.GONE);
						selectPlannedRow.setVisibility(View.GONE);
						selectTaskListRow.setVisibility(View.GONE);
						selectTaskRow.setVisibility(View.GONE);
						typeNameRow.setVisibility(View.GONE);
						noPlannedRow.setVisibility(View.GONE);
						setWorkOrderSpinner();
					}
					
				} else {
					// Any other position hides every row.
					selectWorkOrderRow.setVisibility(View.GONE);
					selectCustomActivityTypeRow.setVisibility(View.GONE);
					selectPlannedRow.setVisibility(View.GONE);
					selectTaskListRow.setVisibility(View.GONE);
					selectTaskRow.setVisibility(View.GONE);
					typeNameRow.setVisibility(View.GONE);
					noPlannedRow.setVisibility(View.GONE);
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});
		
		// The saved type from settings wins. Without settings, the planned choice is picked only
		// when planned activities are already loaded; otherwise custom is picked.
		if(settings != null)
		{
			// The Start handler saves the chosen item's id, which equals its position here. For
			// example, a saved 3 reopens on work orders.
			typeSpinner.setSelection(settings.getCurrentActivityType());
		}
		else
		{ 
			if(activityList != null && activityList.size() > 0)
			{
				typeSpinner.setSelection(0);
			}
			else
			{
				typeSpinner.setSelection(1);
			}
		}

		// Slot 0 closes the screen and slot 1 starts the chosen activity.
		footerItems = new FooterItem[3];
		footerItems[0] = new FooterItem(getDrawableId(
				"back_selector", R.drawable.back_selector), PrivateLabelConstantsBO.CANCEL.getName(),
				R.string.icon_text_cancel, new View.OnClickListener() {
					@Override
					public void onClick(View buttonView) {
						finish();
					}
				});
		
		footerItems[1] = new FooterItem(getDrawableId(
				"start_selector", R.drawable.start_selector), PrivateLabelConstantsBO.START.getName(),
				R.string.icon_text_start, new View.OnClickListener() {
					@Override
					public void onClick(View buttonView) {
						// The chosen type is saved to settings before any checks, so it is stored
						// even when the start below is refused.
						long nextType = ((AdapterItem)typeSpinner.getSelectedItem()).getId();
						// save settings here for next user action 
						if (settings != null) {
							settings.setCurrentActivityType((int) nextType);
							saveSettings(settings);
						}
						if (nextType == 0) {// planned  
							AdapterItem plannedItem = (AdapterItem)selectPlannedSpinner.getSelectedItem();
							// No selection counts as id 0, which shows the please-select toast
							// instead of starting.
							long plannedId = plannedItem != null ? plannedItem.getId() : 0;
							if(plannedId == 0)
							{
								Toast.makeText(getBaseContext(), getResources().getString(R.string.please_select_planned_activity), Toast.LENGTH_SHORT).show();
							}
							else
							{
								startPlannedActivity(plannedId);
							}
						} else if (nextType == 1) {// custom activity 
							long customActivityTypeId = ((AdapterItem)selectCustomActivitySpinner.getSelectedItem()).getId();
							String name = null;
							// The typed name is sent only for the new-type entry (id -1). For an
							// existing type the name is null.
							if(customActivityTypeId == -1)
							{
								name = typeNameView.getText().toString();
							}
							startCustomActivity(customActivityTypeId, name);
							
						} else if (nextType == 2) { // task
							AdapterItem taskItem = (AdapterItem)selectTaskSpinner.getSelectedItem();
							// An empty task spinner, such as a list without tasks, makes Start do
							// nothing.
							if (taskItem == null) {
								return;
							}
							long taskId = taskItem.getId();
							// An id of -1 opens TaskActivity to create a task in the selected list
							// instead of starting one. The cast below requires taskLists to be an
							// ArrayList.
							if(taskId == -1)
							{
								Intent intent = new Intent(
										ActivityCurrentActivity.this,
										TaskActivity.class);
								intent.putExtra("newTask",true);
								intent.putExtra("taskListId",((AdapterItem)selectTaskListSpinner.getSelectedItem()).getId());
								intent.putParcelableArrayListExtra("listOfTaskList",
										(ArrayList<ParcelableTaskList>) taskLists);
								intent.putExtra("startTaskActivity",true);
								startActivity(intent);
							}
							else
							{
								startTaskActivity(taskId);
							}
							
						} else if (nextType == 3) {// work order 
							long workOrderId = ((AdapterItem)selectWorkOrderSpinner.getSelectedItem()).getId();
							// An id of -1 opens the customer list instead of starting an activity.
							if(workOrderId == -1)
							{
								Intent intent = new Intent(
										ActivityCurrentActivity.this,
										AlphabeticalCustomerListActivity.class);
								startActivity(intent);
							}
							else
							{
								startWorkOrderActivity(workOrderId);
							}
							
						}
						
						
					}
				});
		createFooter();
	}
 
 	/**
     * Requests the current settings
     */
    private void getSettings()
    {
        // The reply stores the settings and triggers updateFields().
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SETTINGS);
        new BaseAsyncTask(this).execute(queryRequest);
    }
    
    /**
     * Saves the settings for next use 
     */
    private void saveSettings(final ParcelableSettings settings)
    {
        // updateFields has no branch for this reply type, so the reply changes nothing on screen.
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SET_SETTINGS);
        queryRequest.addAttribute("settings", settings); 
        new BaseAsyncTask(this).execute(queryRequest);
    }
    
    /**
	 * Requests the list of planned activities
	 */
	public void getSchedule() {

		// Sends the current time as a millisecond string with asFlag false. The reply fills
		// activityList and the planned spinner.
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_ACTIVITY_LIST);
		queryRequest.addAttribute("date",
				"" + System.currentTimeMillis());
		queryRequest.addAttribute("asFlag", false);
		new BaseAsyncTask(this).execute(queryRequest);
		
		
	}
	
	
	public void getTimeTrackingSchedule() {

		// Same request shape as getSchedule, but for completed activities and with asFlag true.
		// The reply goes to updateCompleted.
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_COMPLETED_ACTIVITY_LIST);
		queryRequest.addAttribute("date",
				"" + System.currentTimeMillis());
		queryRequest.addAttribute("asFlag", true);
		new BaseAsyncTask(this).execute(queryRequest);
		
		
	}
	
	private void getTaskLists()
	{
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_TASKLIST_LIST);
		// taskDetails is set because the task spinner reads each list's getTasks().
		queryRequest.addAttribute("taskDetails",
				true);
		new BaseAsyncTask(this).execute(queryRequest);
	}

	private void getWorkOrderList() {


		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST);
		ParcelableWorkOrderSearch workOrderSearch = new ParcelableWorkOrderSearch();

		// The search is sent with a row count of 10 and assignedForToday false. The reply fills
		// the work-order spinner.
		workOrderSearch.setRowCount(10);

		workOrderSearch.setAssignedForToday(false);

		queryRequest.addAttribute("workOrderSearch", workOrderSearch);
		new BaseAsyncTask(this).execute(queryRequest);
	}
	 
	protected void stopActivity(final long activityId) {
		
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_STOP_ACTIVITY);
		// The activity is identified by objId. The reply starts MainActivity and rebuilds the
		// controls.
		queryRequest.addAttribute("objId", activityId);
		new BaseAsyncTask(this).execute(queryRequest);
	}
	
	protected void resumeActivity(final long activityId) {
		
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_RESUME_ACTIVITY);
		// The reply goes through the start/resume branch, which opens the screen matching the
		// activity's type.
		queryRequest.addAttribute("objId", activityId);
		new BaseAsyncTask(this).execute(queryRequest);
	}
	
	protected void deleteActivity(final long activityId) {
		
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_DELETE_ACTIVITY);
		// updateFields has no branch for QUERY_DELETE_ACTIVITY, so its reply changes nothing on
		// screen.
		queryRequest.addAttribute("objId", activityId);
		new BaseAsyncTask(this).execute(queryRequest);
	}
	
	private void getCurrentActivity() {

		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_CURRENT_ACTIVITY);
		BaseAsyncTask task = new BaseAsyncTask(this);
		// Runs without a progress dialog and with processError false. The reply updates
		// currentActivity and rebuilds the controls when a holder comes back.
		task.setShowProgressDialog(false);
		task.setProcessError(false);
		task.execute(queryRequest);
	}
	
	/*
     * Gets data for creating new activity
     */
    private void getCustomActivityData()
    {
        // The reply's list becomes customActivityTypeList and fills the custom-type spinner.
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA );
        new BaseAsyncTask(this).execute(queryRequest);
    }
	 
	 /**
	 * Starts a one hour activity for the given work order.
	 * 
	 * @param workOrderId
	 */
	private void startWorkOrderActivity(long workOrderId) {
		
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_START_ACTIVITY);
		
		ParcelableActivity activity = new ParcelableActivity();
		// Type 1 marks a work-order activity. The start reply uses type 1 and the work order id to
		// open WorkOrderActivity.
		activity.setActivityTypeId(1);
		
		//setup activity
		activity.setStartTime(System.currentTimeMillis());
		// End is one hour later: 60 * 60 * 1000 = 3,600,000 ms. Each time is read separately, so
		// the span can exceed an hour by the gap between the two reads.
		activity.setEndTime(System.currentTimeMillis() + 60 * 60 * 1000);
		
		queryRequest.addAttribute("activity", activity);
		activity.setWorkOrderId(workOrderId);
		
		new BaseAsyncTask(this).execute(queryRequest);	
		
	}
	
	/**
	 * Starts a one hour activity for the given task.
	 * 
	 * @param taskId
	 */
	private void startTaskActivity(long taskId) {
		
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_START_ACTIVITY);
		
		ParcelableActivity activity = new ParcelableActivity();
		// Type 2 marks a task activity. The start reply uses it with the task id to open
		// TaskViewActivity.
		activity.setActivityTypeId(2);
		
		//setup activity
		activity.setStartTime(System.currentTimeMillis());
		activity.setEndTime(System.currentTimeMillis() + 60 * 60 * 1000);
		
		queryRequest.addAttribute("activity", activity);
		activity.setTaskId(taskId);
		
		new BaseAsyncTask(this).execute(queryRequest);	
		
	}
	
	/**
     * Starts the planned activity with the given id.
     * @param activityId
     */
    private void startPlannedActivity(long activityId)
    {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_START_ACTIVITY);
        ParcelableActivity plannedActivity = null;
        if(activityList != null)
        {
	        // There is no break, so the last entry with a matching id is used. With no match or no
	        // list, a null activity is sent.
	        for (ParcelableActivity activity : activityList) {
				if(activity.getActivityId() == activityId)
				{
					plannedActivity = activity;
				}
			}
        }
        queryRequest.addAttribute("activity",plannedActivity);     
        new BaseAsyncTask(this).execute(queryRequest);
    }
	
    
    /**
     * Starts a one hour custom activity; an id of -1 means a new custom activity type with the given name.
     * @param customActivityTypeId
     * @param customActivityTypeName
     */
    private void startCustomActivity(long customActivityTypeId, String customActivityTypeName)
    {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_START_ACTIVITY);
        
        ParcelableActivity activity = new ParcelableActivity(); 
        // Type 3 marks a custom activity, so the start reply falls through to MainActivity.
        activity.setActivityTypeId(3);
		activity.setCustomActivityTypeId(customActivityTypeId);
		activity.setCustomActivityTypeName(customActivityTypeName);
		
        //setup activity
        activity.setStartTime(System.currentTimeMillis());
        activity.setEndTime(System.currentTimeMillis() + 60 * 60 * 1000);
        
        queryRequest.addAttribute("activity",activity);
        
        new BaseAsyncTask(this).execute(queryRequest);
    }
}
