/*
 * Shows a tabbed time-tracking screen where the user reviews the day's schedule of activities and
 * starts, stops or resumes them, or starts new task or custom activities. createUI builds up to
 * three tabs and fires background requests through BaseAsyncTask. Every reply comes back through
 * updateFields(BaseQueryResultsDTO), which stores the list in a field and redraws the matching
 * tab. Taps on list rows record the chosen item in currentActivity, currentTask or
 * currentCustomActivity, set startActivityType, and open one shared start dialog. That dialog
 * reads those fields when it is prepared and again when Start is clicked. Start, stop and resume
 * send a status-change request, and the reply triggers a fresh schedule load.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Display;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCurrentActivity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomActivityType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTaskList;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TimeTrackingTabActivity extends BaseActivity{

	/**
	 * Tab container, set up in createUI before any tab is added; buildTabIndicator inflates its
	 * indicators into this host's tab widget.
	 */
	private TabHost					tabs										= null;
	/**
	 * Read only by updateTaskTab to preselect the last used task list; while null, the spinner
	 * preselects the first list.
	 */
	private ParcelableSettings settings;
	/**
	 * Task lists with their tasks, from the QUERY_GET_TASKLIST_LIST reply; also searched by
	 * getTaskList and passed to the task view screen.
	 */
	private List<ParcelableTaskList> taskLists;
	private List<ParcelableActivity> activityList;
	/**
	 * Despite its name, holds every activity from the QUERY_GET_ALL_ACTIVITY_LIST reply, started
	 * and planned; updateScheduleTab builds the schedule from this list alone, and locally started
	 * activities are appended to it.
	 */
	private List<ParcelableActivity> completedActivityList;
	private List<ParcelableCustomActivityType> customActivityTypeList;
	private ListView taskListView;
	
	private ListView scheduleListView;
	private ParcelableActivity currentActivity;
	private ParcelableTask currentTask;
	private ParcelableCustomActivityType currentCustomActivity;
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog and onPrepareDialog to build
	 * and refill the start dialog.
	 */
	private static final int START_ACTIVITY_DIALOG_ID = 23;
	/**
	 * Selects the start dialog's content and action: 0 for a schedule row, 2 for a task row, 3 for
	 * a custom type; -1 until a row is tapped.
	 */
	private int startActivityType = -1;

	@Override
	public void createUI() {
		layoutId = R.layout.time_tracking_tabs;
		setContentView(layoutId);
		title = getResources().getString(R.string.time_tracking_title);

		tabs = (TabHost) findViewById(R.id.tabhost);
		tabs.setup();
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		int listTabWidth;
		TabHost.TabSpec scheduleTab;
		TabHost.TabSpec taskTab;
		TabHost.TabSpec customTab;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Tabs split the screen width evenly: 1080 px gives 360 px for three tabs or 540 px for
		// two when the task tab is left out.
		if(app.isTaskTimeTracking()){
			listTabWidth = dm.widthPixels / 3;
		}
		else{
			listTabWidth = dm.widthPixels / 2;
		}
		// Converts 64 dp to pixels, so a density of 2.0 gives a 128 px tall indicator.
		int height = (int) (64 * dm.density);
		scheduleTab = tabs.newTabSpec("Scheudle");
		scheduleTab.setContent(R.id.tt_schedule_list_tab);
		View indicator = buildTabIndicator(getResources().getString(R.string.tt_schedule_tab), getResources().getDrawable(
				R.drawable.tab_schedule_active), listTabWidth, height);

		scheduleTab.setIndicator(indicator);
		tabs.addTab(scheduleTab);

		if(app.isTaskTimeTracking()){
			taskTab = tabs.newTabSpec("Tasks");
			taskTab.setContent(R.id.tt_task_list_tab);
		
			indicator = buildTabIndicator(getResources().getString(R.string.tt_tasks_tab), getResources().getDrawable(
						R.drawable.tab_tasks_active), listTabWidth, height);
			taskTab.setIndicator(indicator);
			tabs.addTab(taskTab);
		}
		else{
			// With task tracking off the task tab is never added, so its content layout is hidden
			// to keep it off screen.
			LinearLayout layout = (LinearLayout) findViewById(R.id.tt_task_list_tab);
			if(layout!=null){
				layout.setVisibility(View.GONE);
			}
		}
		

		customTab = tabs.newTabSpec("Custom");
		customTab.setContent(R.id.tt_custom_list_tab);
		indicator = buildTabIndicator(getResources().getString(R.string.tt_custom_tab), getResources().getDrawable(
				R.drawable.tab_custom_active), listTabWidth, height);
		customTab.setIndicator(indicator);
		tabs.addTab(customTab);

		// Only custom types are fetched here; the schedule itself is loaded by onResume, which
		// runs after creation.
		if(app.isTaskTimeTracking()){
			getTaskLists();
		}

		getCustomActivityData();

		updateFields();

		useNaturalOrientation = true;
	}
	
	/**
	 * Inflates one tab indicator with its text and icon, and forces the given pixel size so the
	 * tabs share the width worked out in createUI.
	 */
	private View buildTabIndicator(final String titleString, final Drawable icon, final int pWidth, final int pHeight) {
	    // Inflating against the tab widget without attaching lets the layout use the widget's
	    // parameters while the host adds the view itself later.
	    final View out = getLayoutInflater().inflate(R.layout.tab_indicator, tabs.getTabWidget(), false);
	    final TextView title = (TextView) out.findViewById(R.id.title);
	    final ImageView image = (ImageView) out.findViewById(R.id.icon);
	    image.setImageDrawable(icon);
	    title.setText(titleString);

        final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(pWidth, pHeight);
        out.setLayoutParams(lp);
        return out;
	}

	@Override
	public void updateFields(BaseQueryResultsDTO pResultsDTO) {
		if (pResultsDTO.getQueryType() == QueryTypeEnum.QUERY_NONE) {
			updateFields();
		} else if (pResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_ALL_ACTIVITY_LIST) {
			completedActivityList = ((ListQueryResultsDTO<ParcelableActivity>) pResultsDTO).getList();

			// An empty or missing list only shows a toast, so the schedule tab keeps whatever rows
			// it showed before.
			if ((completedActivityList != null) && (completedActivityList.size() > 0)) {
					updateScheduleTab();
			} else {
				Toast.makeText(this, getResources().getString(R.string.no_timetracking_activities), Toast.LENGTH_SHORT).show();
			}
		} else if ((pResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_CURRENT_ACTIVITY) ||
				(pResultsDTO.getQueryType() == QueryTypeEnum.QUERY_START_SHIFT) ||
				(pResultsDTO.getQueryType() == QueryTypeEnum.QUERY_STOP_SHIFT) ) {
			ParcelableCurrentActivity cactivity = ((ObjectQueryResultsDTO<ParcelableCurrentActivity>) pResultsDTO).getObj();
		} else if ((pResultsDTO.getQueryType() == QueryTypeEnum.QUERY_START_ACTIVITY) ||
				(pResultsDTO.getQueryType() == QueryTypeEnum.QUERY_RESUME_ACTIVITY)){
			ObjectQueryResultsDTO<ParcelableActivity> odto = ((ObjectQueryResultsDTO<ParcelableActivity>) pResultsDTO);
			if (odto != null) {
				ParcelableActivity activity = odto.getObj();
				// Activity type 1 with a work order opens the work order screen marked dirty, type
				// 2 with a task opens the task view; anything else just reloads the schedule.
				if((activity.getActivityTypeId() == 1) && (activity.getWorkOrderId() > 0)){
					ParcelableWorkOrder wo = new ParcelableWorkOrder();
					wo.setWorkOrderId(activity.getWorkOrderId());
					Intent woIntent;
					woIntent = new Intent(TimeTrackingTabActivity.this, WorkOrderActivity.class);
					woIntent.putExtra("workOrderDirty", true);
					woIntent.putExtra("workOrder", wo);
					startActivity(woIntent);
				}
				else if((activity.getActivityTypeId() == 2) && (activity.getTaskId() > 0)){
					ParcelableTask task = new ParcelableTask();
					task.setTaskId(activity.getTaskId());
					Intent taskIntent;
					taskIntent = new Intent(TimeTrackingTabActivity.this, TaskViewActivity.class);
					taskIntent.putExtra("task", task);
					startActivity(taskIntent);
				}
				else{
					refresh();
				}
			}
		} else if (pResultsDTO.getQueryType() == QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS) {
			refresh();
		} else if (pResultsDTO.getQueryType() == QueryTypeEnum.QUERY_STOP_ACTIVITY) {
			refresh();
		}  else if (pResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_TASKLIST_LIST) {
			taskLists = ((ListQueryResultsDTO<ParcelableTaskList>) pResultsDTO).getList();
			updateTaskTab();
		} else if (pResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_ACTIVITY_LIST) {
			// The partial schedule replies wait for each other: the tab is redrawn only once both
			// the planned and completed lists are non-null, whichever arrives second.
			activityList = ((ListQueryResultsDTO<ParcelableActivity>) pResultsDTO).getList();
			if(completedActivityList!=null){
				updateScheduleTab();
			}
		} else if (pResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_COMPLETED_ACTIVITY_LIST) {
			completedActivityList = ((ListQueryResultsDTO<ParcelableActivity>) pResultsDTO).getList();
			if(activityList!=null){
				updateScheduleTab();
			}
		}
		else if (pResultsDTO.getQueryType() == QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA) {
			customActivityTypeList = ((ListQueryResultsDTO<ParcelableCustomActivityType>) pResultsDTO).getList();
			if(customActivityTypeList != null){
				// Orders custom types by ascending list order; a pair with a null entry compares
				// as equal.
				Comparator<ParcelableCustomActivityType> compareWithOrder = new Comparator<ParcelableCustomActivityType>() {
		           	public int compare(ParcelableCustomActivityType object1, ParcelableCustomActivityType object2) {
		           		if ((object1 != null) && (object2 != null)) {
		           			if(object1.getListOrder() >= object2.getListOrder()){
		           				return 1;
		           			}
		           			else{
		           				return -1;
		           			}
		           		} else {
		           			return 0;
		           		}
		           	}
		       	};
		       	Collections.sort(customActivityTypeList, compareWithOrder);
			}
			// Called even when the list is null; updateCustomTab then leaves the tab untouched.
			updateCustomTab();
		} 
	}
	
	/**
	 * Fills the task list spinner and wires it so choosing a list shows that list's tasks in the
	 * task list view.
	 */
	private void updateTaskTab(){
		if(taskLists!=null){
			Spinner taskListSelectSpinner = (Spinner) findViewById(R.id.tt_task_list_spinner);
			final ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        // Zero when no settings are held, so the first list stays selected unless some list
	        // has id 0.
	        long lastSelectedId = 0l;
	        if(settings!=null){
	        	lastSelectedId = settings.getLastTaskListId();
	        }
	        int selected = 0;
	        int index = 0;
	        if(taskLists.size() > 0){
		        // Picks the index of the list matching the saved id: with ids 5, 9 and 12 and a
		        // saved id of 9, selected becomes 1; if ids repeat, the last match wins.
		        for(ParcelableTaskList list: taskLists){
		        	if(lastSelectedId == list.getTaskListId()){
		        		selected = index;
		        	}
		        	adapter.add(new AdapterItem(list.getTaskListId(), list.getName()));
		        	index++;
		        }
	        }
	        taskListSelectSpinner.setAdapter(adapter);
	        
	        taskListView = (ListView) findViewById(R.id.tt_task_list_view);
	        taskListSelectSpinner.setOnItemSelectedListener(
	        	    new AdapterView.OnItemSelectedListener() {

	        	        @Override
	        	        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	        	        	AdapterItem item = adapter.getItem(position);
	        	        	// Looks the list up by the id stored in the spinner item rather than
	        	        	// by position, so it relies on taskLists still holding that id.
	        	        	ParcelableTaskList list = getTaskList(item.getId());
	        	        	if(list!=null){
	        	        		final ListAdapter listAdapter = new TimeTrackingTaskListAdapter(list.getTasks(), TimeTrackingTabActivity.this);
	    	 		        	taskListView.setAdapter(listAdapter);
	    	 		        	// Registered here so long presses on task rows open the task
	    	 		        	// context menu built in onCreateContextMenu.
	    	 		        	registerForContextMenu(taskListView);
	    	 		        	taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
	    	 		        	{
	    	 						public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	    	 						{
	    	 							ParcelableTask task = (ParcelableTask) listAdapter.getItem(position);
	    	 							//populate task start dialog
	    	 							if (task != null)
	    	 							{
	    	 								// The dialog reads currentTask and startActivityType
	    	 								// when prepared, so both are set before showDialog.
	    	 								currentTask = task;
	    	 								startActivityType = 2;
	    	 								showDialog(START_ACTIVITY_DIALOG_ID);
	    	 							}
	    	 						}
	    	 					});
	        	        	}
	        	        }

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
	        	    }); 
	        // selected is at most size minus one, so this only skips the call when there are no
	        // lists.
	        if(selected < taskLists.size()){
	        	taskListSelectSpinner.setSelection(selected);
	        }
		}

	}
	
	//Two groups: started activities sorted by actual start time,
	//then planned (not yet started) ones sorted by planned start time
	private void updateScheduleTab(){
		List<ParcelableActivity> combinedActivityList = new ArrayList<ParcelableActivity>();
		Set<Long> included = new HashSet<Long>();
		int selectedRow = 0;
		if((completedActivityList!=null) && (completedActivityList.size() > 0)){
			int index = 0;
			List<ParcelableActivity> completedList = new ArrayList<ParcelableActivity>();
			for(ParcelableActivity act: completedActivityList){
				if(act.getActualStartTime() > 0){
					included.add(act.getActivityId());
					// selectedRow ends as the position, counted in incoming order among started
					// entries, of the last running activity, meaning one started and not yet
					// ended.
					if((act.getActualStartTime() > 0) && (act.getActualEndTime() <= 0)){
						selectedRow = index;
					}
					
					completedList.add(act);
					index++;
				}
			}
			
			// Ascending by actual start time; equal times return -1 instead of 0, so their
			// relative order after sorting is not fixed.
			Comparator<ParcelableActivity> compareStart = new Comparator<ParcelableActivity>() {
	           	public int compare(ParcelableActivity object1, ParcelableActivity object2) {
	           		if ((object1 != null) && (object2 != null)) {
	           			if(object1.getActualStartTime() > object2.getActualStartTime()){
	           				return 1;
	           			}
	           			else{
	           				return -1;
	           			}
	           		} else {
	           			return 0;
	           		}
	           	}
	       	};
	       	
	       	// With A started at 900 and still running, B started at 500 and ended at 700, C
	       	// planned for 1000 and D planned for 800, the rows become B, A, D, C.
	       	Collections.sort(completedList, compareStart);
	       	combinedActivityList.addAll(completedList);
		}
		if((completedActivityList!=null) && (completedActivityList.size() > 0)){
			int index = 0;
			List<ParcelableActivity> plannedList = new ArrayList<ParcelableActivity>();
			for(ParcelableActivity act: completedActivityList){
				if(act.getActualStartTime() <= 0){
					included.add(act.getActivityId());
					if((act.getActualStartTime() > 0) && (act.getActualEndTime() <= 0)){
						selectedRow = index;
					}
					plannedList.add(act);
					index++;
				}
			}
			
			Comparator<ParcelableActivity> compareStart = new Comparator<ParcelableActivity>() {
	           	public int compare(ParcelableActivity object1, ParcelableActivity object2) {
	           		if ((object1 != null) && (object2 != null)) {
	           			if(object1.getStartTime() > object2.getStartTime()){
	           				return 1;
	           			}
	           			else{
	           				return -1;
	           			}
	           		} else {
	           			return 0;
	           		}
	           	}
	       	};
	       	
	       	Collections.sort(plannedList, compareStart);
	       	
	       	combinedActivityList.addAll(plannedList);
		}
		
		
		final ListAdapter listAdapter = new TimetrackingScheduleListAdapter(combinedActivityList, TimeTrackingTabActivity.this);
		
		// Looked up once and then reused, so later redraws only swap the adapter.
		if(scheduleListView == null){
			scheduleListView = (ListView) findViewById(R.id.tt_schedule_list);
		}
        scheduleListView.setAdapter(listAdapter);
        // Scrolls to selectedRow only when there are rows to scroll to.
        if(combinedActivityList.size() > 0){
        	scheduleListView.setSelection(selectedRow);
        }
        // Enables the schedule context menu with start, stop and view actions, handled in
        // onContextItemSelected.
        registerForContextMenu(scheduleListView);
        
        	scheduleListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        	{
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// The listener holds this redraw's adapter, so a tap reads from the list the
					// user is looking at.
					ParcelableActivity activity = (ParcelableActivity) listAdapter.getItem(position);

					if (activity != null)
					{
						currentActivity = activity;
						// Type 0 makes the dialog offer start, stop or resume depending on the
						// activity's actual times.
						startActivityType = 0;
						showDialog(START_ACTIVITY_DIALOG_ID);
					}
				}
			});
        
	}
	
	/**
	 * The custom tab's content view is itself the list; tapping a type opens the start dialog in
	 * custom mode.
	 */
	private void updateCustomTab(){
		if(customActivityTypeList!=null){
			final ListAdapter listAdapter = new TimeTrackingCustomListAdapter(customActivityTypeList, TimeTrackingTabActivity.this);
			ListView listView = (ListView) findViewById(R.id.tt_custom_list_tab);
			listView.setAdapter(listAdapter);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
	 		{
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					ParcelableCustomActivityType type = (ParcelableCustomActivityType) listAdapter.getItem(position);
					//populate custom activity start dialog
					if (type != null)
					{
						currentCustomActivity = type;
						startActivityType = 3;
						showDialog(START_ACTIVITY_DIALOG_ID);
					}
				}
			});
			
		}
	}
	
	/**
	 * Rebuilds the footer action menu; called from createUI and for QUERY_NONE replies.
	 */
	private void updateFields() {
		createActionMenu();
	}
	
	/**
	 * Reloads the whole schedule, uncached, each time the screen comes back into view, including
	 * on return from the work order or task screens opened after a start.
	 */
	public void onResume() {
		super.onResume();
		getTimeTrackingSchedule(false);

	}

@Override
	public void createActionMenu() {
		// Three slots are allocated but only the first, the refresh action, is filled before the
		// base class builds the menu.
		actionMenuItems = new ActionMenuItem[3];

		actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(),
				R.string.icon_text_refresh, new View.OnClickListener() {
					public void onClick(View v) {
						refresh();
					}
				});

		super.createActionMenu();
	}
	
	/**
	 * Shared by the refresh action, the pull-to-refresh listener and status-change replies; it
	 * always bypasses the cache, so a progress dialog is shown.
	 */
	private void refresh() {
		getTimeTrackingSchedule(false);
	}
	
	
	private void getSettings() {
		BaseQueryRequestDTO requestBaseDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SETTINGS);
		BaseAsyncTask ralmeToAsyncTask =  new BaseAsyncTask(this);
		ralmeToAsyncTask.execute(requestBaseDTO);
	}
	
	/**
	 * Requests all of the day's activities; the reply arrives as QUERY_GET_ALL_ACTIVITY_LIST and
	 * fills completedActivityList.
	 */
	public void getTimeTrackingSchedule(boolean pCache) {
		BaseQueryRequestDTO requestBaseDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ALL_ACTIVITY_LIST);
		requestBaseDTO.addAttribute("cache", pCache);
		// The current time is sent as a millisecond string to pick the day.
		requestBaseDTO.addAttribute("date", "" + System.currentTimeMillis());
		BaseAsyncTask ralmeToAsyncTask =  new BaseAsyncTask(this);
		// A progress dialog is shown only for uncached loads, and errors are not processed by the
		// task in either case.
		if (pCache == false) {
			ralmeToAsyncTask.setShowProgressDialog(true);
		} else {
			ralmeToAsyncTask.setShowProgressDialog(false);
		}
		ralmeToAsyncTask.setProcessError(false);
		ralmeToAsyncTask.execute(requestBaseDTO);
		
	}
	
	/**
	 * Sends status type 2 and marks the activity ended right away on the local object, so a redraw
	 * before the server replies already shows it stopped.
	 */
	protected void stopActivity(final ParcelableActivity activity) {
		BaseQueryRequestDTO requestBaseDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS);
		requestBaseDTO.addAttribute("statusType", 2);
		requestBaseDTO.addAttribute("activity", activity);
		activity.setActualEndTime(System.currentTimeMillis());
		activity.setCurrentActivityFlag(false);
		BaseAsyncTask ralmeToAsyncTask =  new BaseAsyncTask(this);
		ralmeToAsyncTask.execute(requestBaseDTO);
	}
	
	/**
	 * Sends status type 3; unlike stop, the local object is left as it is, and the schedule
	 * updates when the reply triggers refresh.
	 */
	protected void resumeActivity(final ParcelableActivity activity) {
		BaseQueryRequestDTO requestBaseDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS);
		requestBaseDTO.addAttribute("statusType", 3);
		requestBaseDTO.addAttribute("activity", activity);
		BaseAsyncTask ralmeToAsyncTask =  new BaseAsyncTask(this);
		ralmeToAsyncTask.execute(requestBaseDTO);
	}
	
	
	
	protected void deleteActivity(final long activityId) {
		BaseQueryRequestDTO requestBaseDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_ACTIVITY);
		requestBaseDTO.addAttribute("objId", activityId);
		BaseAsyncTask ralmeToAsyncTask =  new BaseAsyncTask(this);
		ralmeToAsyncTask.execute(requestBaseDTO);
	}
	
	/**
	 * Its reply arrives as QUERY_GET_CURRENT_ACTIVITY, which updateFields does not use to change
	 * the screen.
	 */
	private void getCurrentActivity() {
		BaseQueryRequestDTO requestBaseDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CURRENT_ACTIVITY);
		BaseAsyncTask ralmeToAsyncTask =  new BaseAsyncTask(this);
		ralmeToAsyncTask.setShowProgressDialog(false);
		ralmeToAsyncTask.setProcessError(false);
		ralmeToAsyncTask.execute(requestBaseDTO);
		
	}
	
	private void saveSettings(final ParcelableSettings settings) {
		BaseQueryRequestDTO requestBaseDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SET_SETTINGS);
		requestBaseDTO.addAttribute("settings", settings);
		BaseAsyncTask ralmeToAsyncTask =  new BaseAsyncTask(this);
		ralmeToAsyncTask.execute(requestBaseDTO);
	}
	
	/**
	 * Requests the planned part of the schedule; its reply sets activityList and redraws the tab
	 * only if the completed list is already present.
	 */
	public void getSchedule() {
		BaseQueryRequestDTO requestBaseDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ACTIVITY_LIST);
		requestBaseDTO.addAttribute("date", "" + System.currentTimeMillis());
		requestBaseDTO.addAttribute("asFlag", false);
		BaseAsyncTask ralmeToAsyncTask =  new BaseAsyncTask(this);
		ralmeToAsyncTask.setShowProgressDialog(false);
		ralmeToAsyncTask.setProcessError(false);
		ralmeToAsyncTask.execute(requestBaseDTO);
		
	}
	


	/**
	 * taskDetails asks for the tasks inside each list, which the task tab needs to fill its list
	 * view after a list is chosen.
	 */
	private void getTaskLists() {
		BaseQueryRequestDTO requestBaseDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_TASKLIST_LIST);
		requestBaseDTO.addAttribute("taskDetails", true);
		BaseAsyncTask ralmeToAsyncTask =  new BaseAsyncTask(this);
		ralmeToAsyncTask.setShowProgressDialog(false);
		ralmeToAsyncTask.setProcessError(false);
		ralmeToAsyncTask.execute(requestBaseDTO);
	}
	
	/**
	 * Builds a new type 2 activity with a one hour planned window, 60*60*1000 = 3,600,000 ms,
	 * marked as started now, then sends status type 1.
	 */
	private void startTaskActivity(long taskId){
		BaseQueryRequestDTO requestBaseDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS);
		ParcelableActivity activity = new ParcelableActivity();
		activity.setActivityTypeId(2);
		activity.setStartTime(System.currentTimeMillis());
		activity.setEndTime(System.currentTimeMillis() + (60 * 60 * 1000));
		requestBaseDTO.addAttribute("activity", activity);
		activity.setTaskId(taskId);
		activity.setActualStartTime(System.currentTimeMillis());
		activity.setCurrentActivityFlag(true);
		// When the schedule has loaded, the new activity is appended and shown at once; otherwise
		// it appears only after the next schedule load.
		if(completedActivityList!=null){
			completedActivityList.add(activity);
		}
		updateScheduleTab();
		requestBaseDTO.addAttribute("statusType", 1);
		BaseAsyncTask ralmeToAsyncTask =  new BaseAsyncTask(this);
		ralmeToAsyncTask.execute(requestBaseDTO);
	}
	
	/**
	 * Stamps the actual start time so the redraw moves the activity from the planned group into
	 * the started group.
	 */
	private void startPlannedActivity(ParcelableActivity activity){
		BaseQueryRequestDTO requestBaseDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS);
		requestBaseDTO.addAttribute("activity", activity);
		activity.setActualStartTime(System.currentTimeMillis());
		activity.setCurrentActivityFlag(true);
		requestBaseDTO.addAttribute("statusType", 1);
		updateScheduleTab();
		BaseAsyncTask ralmeToAsyncTask =  new BaseAsyncTask(this);
		ralmeToAsyncTask.execute(requestBaseDTO);
	}
	
	/**
	 * Same as a task start but with type 3 and the custom type's id and name instead of a task id.
	 */
	private void startCustomActivity(long customTypeId, String name){
		BaseQueryRequestDTO requestBaseDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS);
		ParcelableActivity activity = new ParcelableActivity();
		activity.setActivityTypeId(3);
		activity.setCustomActivityTypeId(customTypeId);
		activity.setCustomActivityTypeName(name);
		activity.setStartTime(System.currentTimeMillis());
		activity.setEndTime(System.currentTimeMillis() + (60 * 60 * 1000));
		activity.setActualStartTime(System.currentTimeMillis());
		requestBaseDTO.addAttribute("activity", activity);
		activity.setCurrentActivityFlag(true);
		if(completedActivityList!=null){
			completedActivityList.add(activity);
		}
		updateScheduleTab();
		requestBaseDTO.addAttribute("statusType", 1);
		BaseAsyncTask ralmeToAsyncTask =  new BaseAsyncTask(this);
		ralmeToAsyncTask.execute(requestBaseDTO);
	}
	
	/**
	 * Linear search that returns the first list with the id, or null when none matches or the
	 * lists have not loaded.
	 */
	private ParcelableTaskList getTaskList(long id) {
		if (taskLists != null) {
			Iterator<ParcelableTaskList> itr = taskLists.iterator();
			ParcelableTaskList taskList;
			while (itr.hasNext()) {
				taskList = itr.next();
				if (taskList.getTaskListId() == id) {
					return taskList;
				}
			}

		}
		return null;
	}
	
	private void getCustomActivityData() {
		BaseQueryRequestDTO requestBaseDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA);
		BaseAsyncTask ralmeToAsyncTask =  new BaseAsyncTask(this);
		ralmeToAsyncTask.setShowProgressDialog(false);
		ralmeToAsyncTask.setProcessError(false);
		ralmeToAsyncTask.execute(requestBaseDTO);
	}
	
	/**
	 * Fills the start dialog for the current startActivityType and rebinds its buttons; it runs on
	 * every showDialog, so the text and actions always match the latest tapped row.
	 */
	private void prepareStartActivityDialog(final Dialog dialog){
		final TextView typeView = ((TextView) dialog.findViewById(R.id.start_timetracking_type));
		final TextView descView = ((TextView) dialog.findViewById(R.id.start_timetracking_desc));
		Button cancel = ((Button) dialog.findViewById(R.id.start_timetracking_cancel));
		final Button start = ((Button) dialog.findViewById(R.id.start_timetracking_start));
		if(startActivityType==0){
			typeView.setText(getResources().getString(R.string.start_activity_type_0));
			if(currentActivity!=null){
				descView.setText(currentActivity.getTimeText(this) + "\n" + 
						currentActivity.getShortTitleText(this) + "\n" + 
						currentActivity.getLocText(this));
				// Both actual times set means stopped, which offers resume; only a start time
				// means running, which offers stop; no start time means planned, which offers
				// start.
				if((currentActivity.getActualStartTime() > 0) && (currentActivity.getActualEndTime() > 0)){
					start.setText(getResources().getString(R.string.start_timetracking_resume));
				}
				else if(currentActivity.getActualStartTime() > 0){
					start.setText(getResources().getString(R.string.start_timetracking_stop));
				}
				else{
					start.setText(getResources().getString(R.string.start_timetracking_start));
				}
			}
		}
		else if(startActivityType==2){
			typeView.setText(getResources().getString(R.string.start_activity_type_2));
			if(currentTask!=null){
				StringBuilder sb = new StringBuilder();
				sb.append(currentTask.getTaskId());
				sb.append("\n");
				if(currentTask.getCategoryName()!=null){
					sb.append(currentTask.getCategoryName());
					sb.append("\n");
				}
				sb.append(currentTask.getDescription());
				descView.setText(sb.toString());
				start.setText(getResources().getString(R.string.start_timetracking_start));
			}
		}
		else if(startActivityType==3){
			typeView.setText(getResources().getString(R.string.start_activity_type_3));
			if(currentCustomActivity!=null){
				descView.setText(currentCustomActivity.getName());
				start.setText(getResources().getString(R.string.start_timetracking_start));
			}
		}
		
		start.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Repeats the label decision at click time, so the action always matches the
				// button text shown.
				if(startActivityType==0){
					if(currentActivity!=null){
						if((currentActivity.getActualStartTime() > 0) && (currentActivity.getActualEndTime() > 0)){
							resumeActivity(currentActivity);
						}
						else if(currentActivity.getActualStartTime() > 0){
							stopActivity(currentActivity);
							// Redraws so the end time just stamped by stopActivity is shown
							// without waiting for the server.
							updateScheduleTab();
						}
						else{
							startPlannedActivity(currentActivity);
							updateScheduleTab();
						}
					}
				}
				else if(startActivityType==2){
					if(currentTask!=null){
						startTaskActivity(currentTask.getTaskId());
						updateScheduleTab();
					}
				}
				else if(startActivityType==3){
					typeView.setText(getResources().getString(R.string.start_activity_type_3));
					if(currentCustomActivity!=null){
						startCustomActivity(currentCustomActivity.getId(), currentCustomActivity.getName());
						updateScheduleTab();
					}
				}
				// The dialog closes after any action, and also when the fields it needs are null.
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	

	/**
	 * Runs before each display of a managed dialog; the start dialog is refilled here because
	 * onCreateDialog runs only once per id.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		switch (id) {
		case START_ACTIVITY_DIALOG_ID:
			prepareStartActivityDialog(dialog);
			break;
		default:
			super.onPrepareDialog(id, dialog);
		}
	}
	
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		switch (id) {
		case START_ACTIVITY_DIALOG_ID:
			// Sized to 6/7 of the screen width and 3/5 of its height: a 1080 by 1920 screen gives
			// a 925 by 1152 dialog.
			d = new Dialog(this, R.style.searchDlgTheme);
			d.setContentView(R.layout.start_timetracking_dialog);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			d.getWindow().setLayout((width * 6) / 7, (height * 3) / 5);
			prepareStartActivityDialog(d);
			break;
		default:
			d = super.onCreateDialog(id);
		}
		return d;
	}
	
	/**
	 * Picks the menu from the id of the long-pressed list, so only the schedule and task lists get
	 * one.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        switch (v.getId()){
        	case (R.id.tt_schedule_list):
        		inflater.inflate(R.menu.tt_schedule_menu, menu);
        		break;
        	case (R.id.tt_task_list_view):
        		inflater.inflate(R.menu.tt_task_menu, menu);
        		break;
        }
        
    }
	
	/**
	 * Reads the long-pressed row from the menu info and applies the chosen action to it; the
	 * adapter item at that position is taken without a null check.
	 */
	public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
        case R.id.tt_schedule_start:
        	info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			if(scheduleListView!=null){
				ParcelableActivity activity = (ParcelableActivity) scheduleListView.getAdapter().getItem(info.position);
				// Start resumes a stopped activity, starts a planned one and ignores a running
				// one, the same state test as the start dialog.
				if((activity.getActualStartTime() > 0) && (activity.getActualEndTime() > 0)){
					resumeActivity(activity);
				}
				else if(activity.getActualStartTime() > 0){
					// already running, nothing to start
				}
				else{
					startPlannedActivity(activity);
				}
			}
		break;	
        case R.id.tt_schedule_stop:
        	info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			if(scheduleListView!=null){
				ParcelableActivity activity = (ParcelableActivity) scheduleListView.getAdapter().getItem(info.position);
				// Stop acts only on a running activity.
				if((activity.getActualStartTime() > 0) && (activity.getActualEndTime() > 0)){
					// already stopped, nothing to stop
				}
				else if(activity.getActualStartTime() > 0){
					stopActivity(activity);
				}
			}
		break;
		case R.id.tt_schedule_view:
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			if(scheduleListView!=null){
				ParcelableActivity activity = (ParcelableActivity) scheduleListView.getAdapter().getItem(info.position);
				// View opens the most specific screen: a work order first, then a task together
				// with all task lists, else the generic activity view.
				if(activity.getWorkOrderId() > 0){
					ParcelableWorkOrder workOrder = new ParcelableWorkOrder();
					workOrder.setWorkOrderId(activity.getWorkOrderId());
					Intent intent = new Intent(TimeTrackingTabActivity.this, WorkOrderActivity.class);
					intent.putExtra("workOrder", workOrder);
					startActivity(intent);
				}
				else if(activity.getTaskId() > 0){
					ParcelableTask task = new ParcelableTask();
					task.setTaskId(activity.getTaskId());
					Intent intent = new Intent(TimeTrackingTabActivity.this, TaskViewActivity.class);
					if(this.taskLists!=null){
						// The cast requires the stored list to be an ArrayList, which the
						// parcelable extra needs.
						intent.putParcelableArrayListExtra("listOfTaskList", (ArrayList<ParcelableTaskList>) this.taskLists);
					}
					intent.putExtra("task", task);
					startActivity(intent);
				}
				else{
					
					Intent intent = new Intent(TimeTrackingTabActivity.this, ActivityViewActivity.class);
					intent.putExtra("activity", activity);
					startActivity(intent);
				}
			}
    		break;	
		case R.id.tt_task_start:
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			if(taskListView!=null){
				ParcelableTask task = (ParcelableTask) taskListView.getAdapter().getItem(info.position);
				// Starts a task directly from the menu, with no confirmation dialog.
				startTaskActivity(task.getTaskId());
			}
    		break;
    	case R.id.tt_task_view:
    		info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			if(taskListView!=null){
				ParcelableTask task = (ParcelableTask) taskListView.getAdapter().getItem(info.position);
				task.setTaskId(task.getTaskId());
				Intent intent = new Intent(TimeTrackingTabActivity.this, TaskViewActivity.class);
				intent.putExtra("task", task);
				if(this.taskLists!=null){
					intent.putParcelableArrayListExtra("listOfTaskList", (ArrayList<ParcelableTaskList>) this.taskLists);
				}
				startActivity(intent);
			}
    		break;
	    }
        
        // Reports every item as handled, including ids not matched above.
        return true;
    }
	
	
	/**
	 * Pull-to-refresh callback that reloads the schedule the same way as the refresh action.
	 */
	private class OnRefreshListener implements PullToRefreshView.OnRefreshListener {
		public void onRefresh() {
			refresh();
		}
	}

}
