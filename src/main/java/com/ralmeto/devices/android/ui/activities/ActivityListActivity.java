/*
 * Shows the activities of a work order, of a task, or, when the intent carries neither, of the
 * current date fetched from the server. Which of workOrder and task is non-null fixes the mode,
 * and refresh, the start action and the add action all branch on it. Every server call builds a
 * BaseQueryRequestDTO and runs it through a new BaseAsyncTask. updateFields handles results by
 * query type: it updates the list, reloads, or closes the screen, then rebinds the list view and
 * rebuilds the action menu.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * View for displaying a list of activities for a work order or task.
 */
public class ActivityListActivity extends BaseActivity{
	
	private ParcelableWorkOrder workOrder;
	private ParcelableTask	task;
	private List<ParcelableActivity> activityList = null;
	private ListView listView = null;
	/**
	 * The day whose activities are listed in date mode. It is set to now when the screen is
	 * created and reused by refresh.
	 */
	private Date				date	= new Date();
	private long dayInMillis = 24l * 60l * 60l * 1000l;
	
	/**
	 * Creates the UI for this view.
	 */
	@Override
	public void createUI() {
		layoutId = R.layout.activity_list;
		title =  this.getResources().getString(R.string.activity_list_title);
		
		setContentView(layoutId);
		
		Bundle extras = getIntent().getExtras();

		// A work order extra takes precedence over a task extra. The title becomes the short work
		// order title, its display number, a colon and the list title.
		if(extras.containsKey("workOrder"))
		{
			this.workOrder = (ParcelableWorkOrder) extras.getParcelable("workOrder");
			title = this.getResources().getString(R.string.work_order_short_title) + " " + this.workOrder.getDisplayNumber() + ":" + this.getResources().getString(R.string.wo_activity_list_title);
			this.activityList = this.workOrder.getActivityList();
			// The list comes from the passed object, so updateFields is called directly with the
			// inherited queryResult instead of waiting on a request.
			updateFields(queryResult);
		}
		else if(extras.containsKey("task"))
		{
			this.task = (ParcelableTask) extras.getParcelable("task");
			title = this.getResources().getString(R.string.task_short_title) + " " + this.task.getTaskId() + ":" + this.getResources().getString(R.string.wo_activity_list_title);
			this.activityList = this.task.getActivityList();
			updateFields(queryResult);
		}
		else
		{
			// Load the activities for the current date
			getActivityList(this.date);
		}
	}
	
	/**
	 * Retrieves the list of activities for the given date from the server.
	 */
	private void getActivityList(Date startDate)
	{		
		BaseAsyncTask backgroundTask = new BaseAsyncTask(this);
    	BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ACTIVITY_LIST);
    	// The date is sent as text: month, day and four-digit year, zero padded and separated by
    	// slashes, formatted with the default locale.
    	queryRequest.addAttribute("date", new SimpleDateFormat("MM/dd/yyyy").format(startDate));
		
		backgroundTask.execute(queryRequest);
	}
	
	private void startWorkOrderActivity(long workOrderId)
	{
		BaseAsyncTask backgroundTask = new BaseAsyncTask(this);
    	BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_START_ACTIVITY);
    	
    	ParcelableActivity activity = new ParcelableActivity();
    	// Activity type 1 is used for work orders and 2 for tasks. The planned end is one hour
    	// (3,600,000 ms) after the start, and both come from the device clock.
    	activity.setActivityTypeId(1);
    	activity.setStartTime(System.currentTimeMillis());
    	activity.setEndTime(System.currentTimeMillis() + 1000 * 60 * 60);
    	queryRequest.addAttribute("activity", activity);
    	
    	activity.setWorkOrderId(workOrderId);
		backgroundTask.execute(queryRequest);
	}
	
	private void startTaskActivity(long taskId)
	{
		BaseAsyncTask backgroundTask = new BaseAsyncTask(this);
    	BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_START_ACTIVITY);
    	
    	
    	ParcelableActivity activity = new ParcelableActivity();
    	activity.setActivityTypeId(2);
    	activity.setStartTime(System.currentTimeMillis());
    	activity.setEndTime(System.currentTimeMillis() + 1000 * 60 * 60);
    	queryRequest.addAttribute("activity", activity);
    	
    	activity.setTaskId(taskId);
		backgroundTask.execute(queryRequest);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		// A date list result replaces the stored result and the list. Start or resume results
		// close the screen, and a stop result triggers refresh. A work order or task result
		// replaces that object and takes its activity list. Any other type leaves the list as it
		// was.
		if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_ACTIVITY_LIST)
		{
			super.queryResult = queryResult;
			this.activityList = ((ListQueryResultsDTO) queryResult).getList();
		}
		else if(queryResult.getQueryType() != QueryTypeEnum.QUERY_START_ACTIVITY && queryResult.getQueryType() != QueryTypeEnum.QUERY_RESUME_ACTIVITY)
		{
			if(queryResult.getQueryType() == QueryTypeEnum.QUERY_STOP_ACTIVITY)
			{
				this.refresh();
			}
			else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER)
			{
				workOrder = (ParcelableWorkOrder) ((ObjectQueryResultsDTO)queryResult).getObj();
				this.activityList = workOrder.getActivityList();
			}
			else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_TASK)
			{
				task = (ParcelableTask) ((ObjectQueryResultsDTO)queryResult).getObj();
				this.activityList = task.getActivityList();
			}
		}
		else
		{
			finish();
		}
		
		// The list view is rebound on every result. It is left without an adapter while no list is
		// known.
		listView = (ListView) findViewById(R.id.activity_list);
		
		if(this.activityList != null)
		{
			final ListAdapter adapter = new WorkOrderActivityListAdapter(this.activityList, this);
			listView.setAdapter(adapter);
			listView.setTextFilterEnabled(true);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position,
						long id) {					
					ParcelableActivity activity = (ParcelableActivity) adapter.getItem(position);
					
					// Tapping the running activity stops it rather than opening it. Any other
					// activity opens in ActivityViewActivity, passed as the activity extra.
					if(activity.isCurrentActivityFlag())
					{
						stopActivity(activity.getActivityId());
					}
					else
					{
						Intent intent = new Intent(ActivityListActivity.this.getApplicationContext(), ActivityViewActivity.class);
						intent.putExtra("activity", activity);
						startActivity(intent);	
					}
				}});
			
			this.registerForContextMenu(listView);
		}
		
		// The action menu is rebuilt after every result, so its handlers see the current workOrder
		// and task.
		createActionMenu();
	}

	@Override
	public void createActionMenu() {
		// The refresh, start and add items are handed to the base class only after the array is
		// filled.
		actionMenuItems = new ActionMenuItem[3];
		actionMenuItems[0] = new ActionMenuItem(this.getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ActivityListActivity.this.refresh();
			}});
        
		actionMenuItems[1] = new ActionMenuItem(this.getDrawableId("start", R.drawable.start), PrivateLabelConstantsBO.START.getName(), R.string.icon_text_start, new View.OnClickListener(){
	
			@Override
			public void onClick(View v) {
				// In date mode neither object is set, so the start item does nothing.
				if(ActivityListActivity.this.workOrder != null)
				{
					ActivityListActivity.this.startWorkOrderActivity(ActivityListActivity.this.workOrder.getWorkOrderId());
				}
				else if(ActivityListActivity.this.task != null)
				{
					ActivityListActivity.this.startTaskActivity(ActivityListActivity.this.task.getTaskId());
				}
			}});
		
		actionMenuItems[2] = new ActionMenuItem(this.getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add, new View.OnClickListener(){

    		@Override
    		public void onClick(View v) {
    			Intent intent = new Intent(ActivityListActivity.this, ActivityAddActivity.class);
    			if(ActivityListActivity.this.workOrder != null)
    			{
    				intent.putExtra("workOrder", ActivityListActivity.this.workOrder);
    			}
    			else if(ActivityListActivity.this.task != null)
				{
    				intent.putExtra("task", ActivityListActivity.this.task);
				}
    			// The add screen is always opened with appointment set to true, plus the work
    			// order or task when one is set.
    			intent.putExtra("appointment", true);
    			startActivity(intent);
    		}});

		super.createActionMenu();
	}
	
	/**
	 * Refreshes the activity list by reloading the work order, task or date list
	 * from the server.
	 */
	public void refresh()
	{
		// In date mode the list for the current date is reloaded.
		if(this.workOrder != null)
		{
			// Reloading by id rather than reusing the stored object fetches the server's current
			// activity list, which updateFields takes in its GET_WORK_ORDER branch.
			this.getWorkOrder(this.workOrder.getWorkOrderId());
		}
		else if(this.task != null)
		{
			this.getTask(this.task.getTaskId());
		}
		else
		{
			getActivityList(this.date);
		}
	}
	
	/**
	 * Gets the {@link ParcelableWorkOrder} object for the given id.
	 * @param id
	 */
	protected void getWorkOrder(final long id){
		
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORK_ORDER);
		// The id is sent under objId, the same key the task and stop requests use.
		queryRequest.addAttribute("objId", id);
		
		BaseAsyncTask backgroundTask = new BaseAsyncTask(this);
		backgroundTask.execute(queryRequest);
	}
	
	/**
	 * Gets the {@link ParcelableTask} object for the given id.
	 * @param id
	 */
	protected void getTask(final long id){
		
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_TASK);
		queryRequest.addAttribute("objId", id);
		
		BaseAsyncTask backgroundTask = new BaseAsyncTask(this);
		backgroundTask.execute(queryRequest);
	}
	
	/**
	 * Stops the activity for the given id.
	 * @param id
	 */
	protected void stopActivity(final long id){
		
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_STOP_ACTIVITY);
		queryRequest.addAttribute("objId", id);
		
		BaseAsyncTask backgroundTask = new BaseAsyncTask(this);
		backgroundTask.execute(queryRequest);
	}
}
