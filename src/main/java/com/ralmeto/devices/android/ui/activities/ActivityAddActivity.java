/*
 * Runs a form screen that creates a new calendar activity or edits an existing one. createUI reads
 * the intent extras and then sends the add-activity data query through BaseAsyncTask. Every reply
 * comes back through updateFields, which branches on the query type. The data reply binds the
 * views, fills the type spinner and installs the date/time pickers and footer buttons; task-list
 * and work-order replies fill their spinners; add and edit replies leave the screen. The date and
 * time fields are shared by the picker dialogs, the text fields and the save click, so
 * updateFields must have bound the views before any spinner helper or the save click runs.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomActivityType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTaskList;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Assigns the inherited title, layoutId, useNaturalOrientation, queryResult and footerItems
 * fields, which the base class and createFooter read.
 */
public class ActivityAddActivity extends BaseActivity
{
	/**
	 * The activity being edited, taken from the "activity" extra; it is read only when edit is
	 * true and is never reassigned after createUI.
	 */
	private ParcelableActivity activity;
	/**
	 * Set only in add mode from the "workOrder" extra; when present, the new activity is tied to
	 * this work order, the type selectors are hidden, and a save reply finishes the screen instead
	 * of navigating.
	 */
	private ParcelableWorkOrder workOrder;
	/**
	 * Set only in add mode from the "task" extra; it works like workOrder but for a task, and it
	 * can also seed a one-entry task list when the server gives none.
	 */
	private ParcelableTask task;
	/**
	 * User-defined activity types from the QUERY_ADD_ACTIVITY_DATA reply, appended to the type
	 * spinner after its four fixed entries.
	 */
	private List<ParcelableCustomActivityType> customActivityTypeList;
	/**
	 * Filled from a work-order list reply; the work order spinner is built from the edited
	 * activity's own work order id, not from this list.
	 */
	private List<ParcelableWorkOrder> workOrderList;
	/**
	 * Either the QUERY_GET_TASKLIST_LIST reply or a single list built from task; getTaskList
	 * searches it by id.
	 */
	private List<ParcelableTaskList> taskLists;
	/**
	 * True when the "edit" key is present in the extras, whatever its value; it switches the
	 * defaults, the footer label and the save path.
	 */
	private boolean edit = false;
	/**
	 * Ids passed to showDialog and matched in onCreateDialog; each picker needs a distinct id.
	 */
	static final int DATE_DIALOG_ID = 3;
    static final int START_TIME_DIALOG_ID = 2;
    static final int END_TIME_DIALOG_ID = 4;
    
    /**
     * Selected date, with the month zero-based as in Calendar.MONTH. updateFields seeds it from
     * the start time, dateSetListener updates it, and the save click rebuilds both start and end
     * from it.
     */
    int dYear;
    int dMonth;
    int dDay;
    /**
     * Hours are 0-23, as returned by Calendar.HOUR_OF_DAY and TimePicker.
     */
    int startHour;
    int startMinute;
    int endHour;
    int endMinute;
    
    /**
     * Millisecond times from the extras; 0 means not supplied, so updateFields uses the current
     * time for the start and start plus 30 minutes for the end.
     */
    private long startTime = 0;
    private long endTime = 0;
    
    /**
     * Set by the mere presence of the "appointment" extra, in either mode, and copied onto the
     * activity on save.
     */
    private boolean appointment = false;
	
	private EditText titleText;
	private EditText noteText;
	private EditText dateText;
	private EditText startTimeText;
	private EditText endTimeText;
	private Spinner typeSpinner;
	private TableRow typeNameRow;
	private TableRow addNoteRow;
	private EditText typeNameView;
	
	private TableRow selectWorkOrderRow;
	private Spinner selectWorkOrderSpinner;
	
	private TableRow selectTaskListRow;
	private Spinner selectTaskListSpinner;
	private String taskListName;
	private TableRow selectTaskRow;
	private Spinner selectTaskSpinner;
	
	private TableRow activityTypeRow;
	private TableRow selectTitleRow;
	
	/**
	 * 300,000 ms; updateFields compares it with how long ago the saved activity started to choose
	 * the next screen.
	 */
	private static final long FIVE_MINUTES = 1000 * 60 * 5;
	
	//the callback received when the user "sets" the time in the dialog
	private TimePickerDialog.OnTimeSetListener startTimeSetListener =
		new TimePickerDialog.OnTimeSetListener() 
	{
	    // Stores the picked start time so the save click uses it, then redisplays it zero-padded,
	    // e.g. 9 and 5 show "09:05".
	    public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
	    {
	        startHour = hourOfDay;
	        startMinute = minute;
	        startTimeText.setText(getTimeString(startHour, startMinute));
	    }
	};
	
	//the callback received when the user "sets" the time in the dialog
	private TimePickerDialog.OnTimeSetListener endTimeSetListener =
		new TimePickerDialog.OnTimeSetListener() 
	{
	    // Same as the start listener but for the end fields, which the save click combines with
	    // the same date.
	    public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
	    {
	        endHour = hourOfDay;
	        endMinute = minute;
	        endTimeText.setText(getTimeString(endHour, endMinute));
	    }
	};
	
	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener dateSetListener =
	    new DatePickerDialog.OnDateSetListener() 
	{
	    // Calendar.getInstance keeps the current time of day after set, but only the date part is
	    // formatted for display.
	    public void onDateSet(DatePicker view, int year, 
	                          int monthOfYear, int dayOfMonth) 
	    {
	        dYear = year;
	        dMonth = monthOfYear;
	        dDay = dayOfMonth;
	        Calendar c = Calendar.getInstance();
	        c.set(dYear, dMonth, dDay);
	        dateText.setText(SimpleDateUtil.formatShortDate(ActivityAddActivity.this, c.getTimeInMillis()));
	    }
	};

	/**
	 * Android builds each managed dialog once per id and reuses it on later showDialog calls, so
	 * each picker opens with the field values current when it was first shown; false requests the
	 * 12-hour time picker.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
	    switch (id) 
	    {
	        case START_TIME_DIALOG_ID:
	            return new TimePickerDialog(this,
	                    startTimeSetListener, startHour, startMinute, false);
	        case END_TIME_DIALOG_ID:
	            return new TimePickerDialog(this,
	                    endTimeSetListener, endHour, endMinute, false);
	        case DATE_DIALOG_ID:
	            return new DatePickerDialog(this,
	                        dateSetListener,
	                        dYear, dMonth, dDay);
	    }
	    // Ids other than the three pickers fall through to the base class.
	    return super.onCreateDialog(id);
	}
	
	/**
	 * Sets the add title and layout, reads the extras, then requests the form data; the views are
	 * bound only later, when that reply reaches updateFields.
	 */
	@Override
	public void createUI()
	{
		title = getResources().getString(R.string.activity_add_title);
		layoutId = R.layout.activity_add;
		setContentView(layoutId);
		
		Bundle extras = getIntent().getExtras();
		
		if (extras != null)
		{
			// In edit mode the startTime, endTime, workOrder and task extras are ignored, so the
			// form takes its times from the stored activity.
			if (extras.containsKey("edit"))
			{
				edit = true;
				
				if (extras.containsKey("activity"))
				{
					activity = (ParcelableActivity) extras.getParcelable("activity");
				}
				
				title = getResources().getString(R.string.activity_edit_title);
			}
			else
			{
				if (extras.containsKey("startTime"))
				{
					startTime = extras.getLong("startTime");
				}
				
				if (extras.containsKey("endTime"))
				{
					endTime = extras.getLong("endTime");
				}
				
				if (extras.containsKey("workOrder"))
				{
					workOrder = (ParcelableWorkOrder) extras.getParcelable("workOrder");
				}
				
				if (extras.containsKey("task"))
				{
					task = (ParcelableTask) extras.getParcelable("task");
				}
			}
			
			if (extras.containsKey("appointment"))
			{
				appointment  = true;
			}
		}
		
		useNaturalOrientation = true;
		// The reply to this query reaches the final branch of updateFields, which binds the views.
		getAddActivityData();
	}
	
	/**
	 * Sends QUERY_ADD_ACTIVITY_DATA with no attributes; updateFields reads its reply as the list
	 * of custom activity types.
	 */
	private void getAddActivityData()
	{
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA);
		
		BaseAsyncTask mAsyncTask = new BaseAsyncTask(this);
        mAsyncTask.execute(request);
	}
	
	/**
	 * Offers only the edited activity's own work order, labelled by its id as text (id 42 shows
	 * "42"); in add mode or without a positive work order id the spinner is left untouched.
	 */
	private void setWorkOrderSpinner()
	{
		ArrayAdapter<AdapterItem> adapter = null;
		
		if (edit && activity.getWorkOrderId() > 0)
		{
    		adapter = new ArrayAdapter<AdapterItem>(this,
    				android.R.layout.simple_spinner_item);
    		
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            
            adapter.add(new AdapterItem(activity.getWorkOrderId(), activity.getWorkOrderId() + ""));

            selectWorkOrderSpinner.setAdapter(adapter);
            
    		selectWorkOrderRow.setVisibility(View.VISIBLE);
		}
	}
	
	//Finds a loaded task list by its id
	private ParcelableTaskList getTaskList(long taskListId)
	{
			if(taskLists !=null)
			{
				for (ParcelableTaskList taskList : taskLists) 
				{
					if(taskList.getTaskListId()==taskListId)
					{						
						return taskList;
					}
				}
			}
		return null;
	}
	
	/**
	 * Adds one entry per task list (its id and name) and wires selection to rebuild the task
	 * spinner; with null lists nothing happens, and with an empty list an empty spinner is still
	 * shown.
	 */
	private void setTaskListSpinner()
	{
		if(taskLists != null)
		{
			final ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
    				android.R.layout.simple_spinner_item);
    		
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            if (taskLists.size() > 0)
            {
            	for (ParcelableTaskList taskList : taskLists)
                {
            		adapter.add(new AdapterItem(taskList.getTaskListId(), taskList.getName()));
                }
            }
            
    		selectTaskListSpinner.setAdapter(adapter);
    		
    		selectTaskListRow.setVisibility(View.VISIBLE);
    		
    		// A Spinner normally reports its initial selection once laid out, so the task spinner
    		// is filled for the first list without the user touching it.
    		selectTaskListSpinner.setOnItemSelectedListener(
    				new Spinner.OnItemSelectedListener() 
    		{
    			@Override
    			public void onItemSelected(
    			AdapterView<?> arg0, View arg1, final int position,
    			long id) 
    			{						
    				// Reads from the outer task-list adapter; the local adapter declared just
    				// below holds the tasks of the selected list.
    				AdapterItem item = adapter.getItem(position);
    				 
    				ParcelableTaskList taskListTmp = getTaskList(item.getId());
    				
    				ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(ActivityAddActivity.this,
    	    				android.R.layout.simple_spinner_item);
    	    		
    	            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	            	
    	            // An id not found among the loaded lists leaves the task spinner empty but
    	            // visible.
    	            if(taskListTmp != null)
    	            {            	
    	            	for (ParcelableTask taskTmp : taskListTmp.getTasks())
        	            {
    	            		// Each task shows as its id, " : ", then its description passed
    	            		// through StringUtil.shortenString with 25; the entry id is the task
    	            		// id that the save click reads.
    	            		AdapterItem ai = new AdapterItem(taskTmp.getTaskId(), taskTmp.getTaskId() + " : " + 
            						StringUtil.shortenString(taskTmp.getDescription(), 25));
            				adapter.add(ai);
        	            }
    	            }
    	            
    	            selectTaskSpinner.setAdapter(adapter);
    	            
    	    		selectTaskRow.setVisibility(View.VISIBLE);
    			}
    			
    			public void onNothingSelected(AdapterView<?> arg0)
    			{
    			//  do nothing
    			}
    		});
            
		}
	}
	
	/**
	 * Single callback for every BaseAsyncTask reply started here; the branch is chosen by the
	 * reply's query type.
	 */
	@Override
	public void updateFields(final BaseQueryResultsDTO queryResult)
	{
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_ACTIVITY
				|| queryResult.getQueryType() == QueryTypeEnum.QUERY_EDIT_ACTIVITY)
		{
			ParcelableActivity parcelableActivityTmp = 
				((ObjectQueryResultsDTO<ParcelableActivity>) queryResult).getObj();
			
			// With no work order or task context the user goes to a screen for the saved activity;
			// otherwise finish returns to the screen that opened this one.
			if (workOrder == null && task == null)
			{
				if (parcelableActivityTmp != null)
				{
					// Elapsed time since the saved start: a start 3 minutes ago gives 180,000,
					// which is at most FIVE_MINUTES, so the activity view opens; a future start
					// gives a negative value and also opens it; only starts more than five minutes
					// in the past lead to the day view.
					long time = System.currentTimeMillis() - parcelableActivityTmp.getStartTime();
					
					if (time <= FIVE_MINUTES)
					{
						Intent intent = new Intent(this, ActivityViewActivity.class);
						intent.putExtra("activity", parcelableActivityTmp);
						startActivity(intent);
					}
					else
					{
						Intent intent = new Intent(this, CalendarDayActivity.class);
						// Passes the start millis so the day view opens on the activity's day.
						intent.putExtra("date", parcelableActivityTmp.getStartTime());
						startActivity(intent);
					}
				}
				else
				{
					// A reply without an activity still leaves the form, opening the day view with
					// no date extra.
					Intent intent = new Intent(this, CalendarDayActivity.class);
					startActivity(intent);
				}
			}
			else //Activity was launched by adding or editing an activity in a WO/or task
			{
				finish();
			}
			
		}
		else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST)
		{
			workOrderList = ((ListQueryResultsDTO<ParcelableWorkOrder>) queryResult).getList();
			
			setWorkOrderSpinner();
		}
		else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_TASKLIST_LIST)
		{
			taskLists = ((ListQueryResultsDTO<ParcelableTaskList>) queryResult).getList();
			
			setTaskListSpinner();
		}
		else
		{
			dateText = (EditText) findViewById(R.id.activity_add_date);
			startTimeText = (EditText) findViewById(R.id.activity_add_start_time);
			endTimeText = (EditText) findViewById(R.id.activity_add_end_time);
			typeSpinner = (Spinner) findViewById(R.id.activity_add_type);
			typeNameRow = (TableRow) findViewById(R.id.new_activity_type_name_row);
			typeNameView = (EditText) findViewById(R.id.activity_add_type_name);
			
			selectWorkOrderRow = (TableRow) findViewById(R.id.select_work_order_row);
			selectWorkOrderSpinner = (Spinner) findViewById(R.id.activity_add_select_work_order);
			
			selectTaskListRow = (TableRow) findViewById(R.id.select_task_list_row);
			selectTaskListSpinner = (Spinner) findViewById(R.id.activity_add_select_task_list);
			
			selectTaskRow = (TableRow) findViewById(R.id.select_task_row);
			selectTaskSpinner = (Spinner) findViewById(R.id.activity_add_select_task);
			
			activityTypeRow = (TableRow) findViewById(R.id.activity_type_row);

			titleText = (EditText) findViewById(R.id.activity_add_title);
			noteText = (EditText) findViewById(R.id.activity_add_note);
			addNoteRow = (TableRow) findViewById(R.id.add_note_row);
			selectTitleRow = (TableRow) findViewById(R.id.select_title_row);
			// The new-type name row stays hidden until the "new type" entry is chosen in the type
			// spinner.
			typeNameRow.setVisibility(View.GONE);

			// Only the data reply replaces the custom type list and the stored queryResult.
			if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA)
			{
				customActivityTypeList = ((ListQueryResultsDTO<ParcelableCustomActivityType>) queryResult).getList();
				
				this.queryResult = queryResult;
			}
			
			Calendar startCal = Calendar.getInstance();
			Calendar endCal = Calendar.getInstance();
			
			StringBuilder startTimeStringBuilder = new StringBuilder();
			StringBuilder endTimeStringBuilder = new StringBuilder();
			
			
			if (!edit)
			{
				if (startTime > 0)
				{
					startCal.setTimeInMillis(startTime);
				}
				if (endTime > 0)
				{
					endCal.setTimeInMillis(endTime);
				}
				else
				{
					// With no end time the end defaults to 30 minutes after the start, e.g. a
					// 14:00 start gives 14:30.
					endCal.setTimeInMillis(startCal.getTimeInMillis() + DateUtils.MINUTE_IN_MILLIS * 30);
				}
			}
			else
			{
				// Edit mode takes both times from the stored activity, so activity must be
				// non-null here.
				startCal.setTimeInMillis(activity.getStartTime());
				endCal.setTimeInMillis(activity.getEndTime());
			}
			
			startHour = startCal.get(Calendar.HOUR_OF_DAY); 
	        startMinute = startCal.get(Calendar.MINUTE);
	        endHour = endCal.get(Calendar.HOUR_OF_DAY); 
	        endMinute = endCal.get(Calendar.MINUTE);
	        
	        startTimeStringBuilder.append(getTimeString(startHour, startMinute));
	        endTimeStringBuilder.append(getTimeString(endHour, endMinute));
			
			// The date comes only from the start; the save click puts the end on the same day.
			String dateString = 
				SimpleDateUtil.formatShortDate(this, startCal.getTimeInMillis());

			dYear = startCal.get(Calendar.YEAR);
	        dMonth = startCal.get(Calendar.MONTH);
	        dDay = startCal.get(Calendar.DAY_OF_MONTH);
			
			dateText.setText(dateString + "");
			
			//when the correspondent button is clicked, show the dialog
			dateText.setOnClickListener(new View.OnClickListener() 
			{
	            @Override
	            public void onClick(View v) 
	            {
	                showDialog(DATE_DIALOG_ID);
	            }
	        });
			
			startTimeText.setText(startTimeStringBuilder.toString());
			
			startTimeText.setOnClickListener(new View.OnClickListener() 
			{
	            @Override
	            public void onClick(View v) 
	            {
	                showDialog(START_TIME_DIALOG_ID);
	            }
	        });
			
			endTimeText.setText(endTimeStringBuilder.toString());
			
			endTimeText.setOnClickListener(new View.OnClickListener() 
			{
	            @Override
	            public void onClick(View v) 
	            {
	                showDialog(END_TIME_DIALOG_ID);
	            }
	        });
			
			final ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
    				android.R.layout.simple_spinner_item);
    		
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // The fixed entries sit at positions 0-3 with ids 0, -1, -2 and -3. The type listener
            // keys on position and the save click keys on id, and custom types follow at position
            // 4 onward with their own ids.
            adapter.add(new AdapterItem(0, getResources().getString(R.string.activity_type_none)));
            
            adapter.add(new AdapterItem(-1, getResources().getString(R.string.activity_type_work_order)));
            adapter.add(new AdapterItem(-2, getResources().getString(R.string.activity_type_task)));
            adapter.add(new AdapterItem(-3, getResources().getString(R.string.activity_type_new)));
            
            int count = 0;
            
	        if (customActivityTypeList != null && customActivityTypeList.size() > 0)
	        {
            	for (ParcelableCustomActivityType at : customActivityTypeList)
                {
            		adapter.add(new AdapterItem(at.getId(), at.getName()));
                }
            }
	        
	        int startActivityTypeIndex = 0;
	        
	        if (edit && activity != null)
	        {
	        	addNoteRow.setVisibility(View.VISIBLE);
	        	
	        	titleText.setText(activity.getTitle());
	        	
		        // Type ids match what the save click sets: 1 work order, 2 task, 3 custom. For a
		        // custom type the counter starts at 3 and is raised before each comparison, so the
		        // first custom type gives position 4. No match leaves position 0, and the loop
		        // expects customActivityTypeList to be loaded.
		        if (activity.getActivityTypeId() == 3)
		        {
		        	count = 3;
		        	
		        	for (ParcelableCustomActivityType at : customActivityTypeList)
	                {
		        		count++;
		        		
	            		if (at.getId() == activity.getCustomActivityTypeId())
	            		{
	            			startActivityTypeIndex = count;
	            			
	            			break;
	            		}
	                }
		        }
		        else if (activity.getActivityTypeId() == 2)
		        {
		        	startActivityTypeIndex = 2;
		        }
		        else if (activity.getActivityTypeId() == 1)
		        {
		        	startActivityTypeIndex = 1;
		        }
	        }
	        else
	        {
	        	addNoteRow.setVisibility(View.GONE);
	        	
	        	// A prefilled context selects its matching position, even though the selector rows
	        	// are hidden further down.
	        	if (workOrder != null)
	        	{
	        		startActivityTypeIndex = 1;
	        	}
	        	else if (task != null)
	        	{
	        		startActivityTypeIndex = 2;
	        	}
	        }
	        
            typeSpinner.setAdapter(adapter);
            
            // Position 0 is the adapter's default, so there is no need to select it.
            if (startActivityTypeIndex > 0)
            {
            	typeSpinner.setSelection(startActivityTypeIndex);
            }
            
            typeSpinner.setOnItemSelectedListener(
            		new Spinner.OnItemSelectedListener() 
            {
            	@Override
            	public void onItemSelected(
            	AdapterView<?> arg0, View arg1, final int position,
            	long id) 
            	{						
            		// Positions 1-3 are the work order, task and new-type entries added above; any
            		// other position hides every extra row.
            		if(position == 1)
            		{
            			// A work order can be chosen only when editing an activity that already
            			// has one; otherwise a toast explains why and the rows stay as they are.
            			if (edit && activity.getWorkOrderId() > 0)
            			{
	            			setWorkOrderSpinner();
	            			
	            			selectWorkOrderRow.setVisibility(View.VISIBLE);
	            			selectTaskListRow.setVisibility(View.GONE);
	            			selectTaskRow.setVisibility(View.GONE);
	            			typeNameRow.setVisibility(View.GONE);
            			}
            			else
            			{
            				Toast.makeText(ActivityAddActivity.this, getResources().getString(R.string.cannot_add_workorder_activity), Toast.LENGTH_SHORT).show();
            			}
            		}
            		else if(position == 2)
            		{
            			// When no task lists are loaded but a task was passed in, a one-entry list
            			// is built from it, using the task id as the list id and the task's list
            			// name.
            			if (taskLists == null || taskLists.size() <= 0)
            			{
            				if (task != null)
                			{
            					taskLists = new ArrayList<ParcelableTaskList>();
            					
                				ParcelableTaskList newTaskList = new ParcelableTaskList();
                				newTaskList.setTaskListId(task.getTaskId());
                				newTaskList.setName(task.getTaskListName());
                				List<ParcelableTask> tasks = new ArrayList<ParcelableTask>();
                				tasks.add(task);
                				newTaskList.setTasks(tasks);
                				
                				taskLists.add(newTaskList);
                			}
            			}
            			
            			// If still empty, the lists are fetched; the reply calls
            			// setTaskListSpinner through updateFields.
            			if (taskLists == null || taskLists.isEmpty())
            			{
            				getTaskLists();
            			}
            			else
            			{
            				setTaskListSpinner();
            			}
            			
            			selectWorkOrderRow.setVisibility(View.GONE);
            			selectTaskListRow.setVisibility(View.VISIBLE);
            			selectTaskRow.setVisibility(View.VISIBLE);
            			typeNameRow.setVisibility(View.GONE);
            		}
            		else if(position == 3)
            		{
            			selectWorkOrderRow.setVisibility(View.GONE);
            			selectTaskListRow.setVisibility(View.GONE);
            			selectTaskRow.setVisibility(View.GONE);
            			typeNameRow.setVisibility(View.VISIBLE);
            		}
            		else
            		{
            			selectWorkOrderRow.setVisibility(View.GONE);
            			
            			selectTaskListRow.setVisibility(View.GONE);
            			selectTaskRow.setVisibility(View.GONE);
            			typeNameRow.setVisibility(View.GONE);
            		}
            	}
            			
            			public void onNothingSelected(AdapterView<?> arg0)
            			{
            			//  do nothing
            			}
               }); 
	        
	        // With a work order or task context the type is fixed by that context, so every
	        // selector row is hidden.
	        if (workOrder != null || task != null)
	        {
	        	activityTypeRow.setVisibility(View.GONE);
            	selectWorkOrderRow.setVisibility(View.GONE);
            	
            	selectTaskListRow.setVisibility(View.GONE);
            	selectTaskRow.setVisibility(View.GONE);
            	selectTitleRow.setVisibility(View.GONE);
	        }
			
	        // Two of the three slots are filled here, Cancel and Add/Save, for createFooter to
	        // build.
	        footerItems = new FooterItem[3];
			
			footerItems[0] = new FooterItem(
					getDrawableId("back_selector", R.drawable.back_selector), 
					PrivateLabelConstantsBO.CANCEL.getName(), 
					R.string.icon_text_cancel,
					OnClickListenerUtil.createBackViewOnClickListener(this));
			
			int textToDisplay = 0;
   		 	int drawableToDisplay = 0;
   		 	
   		 	// Save wording in edit mode, Add otherwise.
   		 	if (edit)
   		 	{
   		 		textToDisplay = R.string.icon_text_save;
   		 		drawableToDisplay = getDrawableId("edit_selector", R.drawable.edit_selector);
   		 	}
   		 	else
   		 	{
   		 		textToDisplay = R.string.icon_text_add;
   		 		drawableToDisplay = getDrawableId("add_selector", R.drawable.add_selector);
   		 	}
   		 	
   		 	footerItems[1] = new FooterItem(R.drawable.add_selector, 
					PrivateLabelConstantsBO.ADD.getName(), 
					textToDisplay,
					new View.OnClickListener() {

						// Builds a fresh activity from the current form values on every click;
						// nothing is sent unless validation passes.
						public void onClick(View v) 
						{
							
							//Hide the keyboard
							InputMethodManager inputMethodManager = (InputMethodManager)  ActivityAddActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
							if (getCurrentFocus() != null)
							{
								inputMethodManager.hideSoftInputFromWindow(ActivityAddActivity.this.getCurrentFocus().getWindowToken(), 0);
							}
							
							boolean error = false;
							String errorMsg = null;
							
							ParcelableActivity parcelableActivity = new ParcelableActivity();
							
							// A passed-in work order or task takes precedence over whatever the
							// type spinner shows.
							if (workOrder != null)
							{
								parcelableActivity.setActivityTypeId(1);
								parcelableActivity.setWorkOrderId(workOrder.getWorkOrderId());
							}
							else if (task != null)
							{
								parcelableActivity.setActivityTypeId(2);
								parcelableActivity.setTaskId(task.getTaskId());
							}
							else
							{
								String customTypeName = typeNameView.getText().toString();
								
								AdapterItem ai = (AdapterItem) typeSpinner.getSelectedItem();
								
								// Type -1 uses the work order spinner; if it has no selection, the
								// activity type is left unset.
								if (ai.getId() == -1)
								{
									AdapterItem wo = (AdapterItem) selectWorkOrderSpinner.getSelectedItem();
									
									if (wo != null)
									{
										parcelableActivity.setWorkOrderId(wo.getId());
										parcelableActivity.setActivityTypeId(1);
									}
								}
								else if (ai.getId() == -2)
								{
									//Sets Task id
									AdapterItem t = (AdapterItem) selectTaskSpinner.getSelectedItem();
									
									if(t!=null)
									{
										parcelableActivity.setTaskId(t.getId());
										parcelableActivity.setActivityTypeId(2);
									}
								}
								else if (ai.getId() == -3)
								{
									// Type -3 creates a new custom type using the name typed in
									// typeNameView.
									parcelableActivity.setActivityTypeId(3);
									parcelableActivity.setCustomActivityTypeName(customTypeName);
								}
								else if (ai.getId() == 0)
								{
									parcelableActivity.setActivityTypeId(0);
								}
								else if (ai.getId() > 0)
								{
									parcelableActivity.setActivityTypeId(3);
									parcelableActivity.setCustomActivityTypeId(ai.getId());
								}
							}
								
							Calendar calendar = Calendar.getInstance();
							// Only the date, hour and minute are set, so seconds and milliseconds
							// keep the current clock values.
							calendar.set(dYear, 
									dMonth, dDay);
								calendar.set(Calendar.HOUR_OF_DAY, 
										startHour);
							calendar.set(Calendar.MINUTE, 
									startMinute);
							
							Date start = calendar.getTime();
							parcelableActivity.setStartTime(start.getTime());
							
							Calendar calendar2 = Calendar.getInstance();
							calendar2.set(dYear, 
									dMonth, dDay);
								calendar2.set(Calendar.HOUR_OF_DAY, 
										endHour);
							calendar2.set(Calendar.MINUTE, 
									endMinute);
							
							Date end = calendar2.getTime();
							parcelableActivity.setEndTime(end.getTime());
							
							// Start and end share one date, so a span such as 22:00 to 01:00 fails
							// this check.
							if (end.getTime() < start.getTime())
							{
								error = true;
								errorMsg = getResources().getString(
										R.string.end_time_less_than_start_time_error);
								
								endTimeText.setError (errorMsg);
							}
							
							//if it's in the past, make the actual times match start and end times
							if (end.getTime() < System.currentTimeMillis())
							{
								parcelableActivity.setActualStartTime(start.getTime());
								parcelableActivity.setActualEndTime(end.getTime());
							}
							
							parcelableActivity.setTitle(titleText.getText().toString());
							
							parcelableActivity.setAppointment(appointment);
							
							if (!error)
							{
								// Editing also sends the note text and the original activity id so
								// the server updates the same record.
								if (edit)
								{
									parcelableActivity.setNoteToBeAdded(noteText.getText().toString());
									parcelableActivity.setActivityId(activity.getActivityId());
									editActivity(parcelableActivity);
								}
								else
								{
									addActivity(parcelableActivity);
								}
							}
							else
							{
								// Shows the validation message in an alert whose close button only
								// dismisses it.
								if (errorMsg != null)
								{
									//alert
									new AlertDialog.Builder(ActivityAddActivity.this)
										.setMessage(errorMsg)
										.setNeutralButton(getResources().getString(R.string.dlgClose), 						
											new DialogInterface.OnClickListener() 
										{
											public void onClick(DialogInterface dialog, int whichButton)
											{
												
											}
										})
										.show();
								}
							}
							
						}
				
			});
			
			// Builds the footer from footerItems; it has to run after both items are set.
			createFooter();
        	
		}
	}
	
	/**
	 * Asks for task lists with "taskDetails" set, so each list carries the tasks that the task
	 * spinner lists.
	 */
	private void getTaskLists()
	{
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_TASKLIST_LIST);
		
		request.addAttribute("taskDetails", true);
		
		BaseAsyncTask mAsyncTask = new BaseAsyncTask(this);
        mAsyncTask.execute(request);
	}
	
	/**
	 * The reply is stored in workOrderList by updateFields and then setWorkOrderSpinner runs.
	 */
	private void getWorkOrderList()
	{
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST);
		
		BaseAsyncTask mAsyncTask = new BaseAsyncTask(this);
        mAsyncTask.execute(request);
	}
	
	/**
	 * Sends the new activity; the QUERY_ADD_ACTIVITY reply decides in updateFields where the user
	 * goes next.
	 */
	private void addActivity(final ParcelableActivity parcelableActivity)
	{
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_ADD_ACTIVITY);
		
		request.addAttribute("activity", parcelableActivity);
		
		BaseAsyncTask mAsyncTask = new BaseAsyncTask(this);
        mAsyncTask.execute(request);
	}
	
	/**
	 * Same flow as addActivity but with QUERY_EDIT_ACTIVITY, whose reply updateFields handles the
	 * same way.
	 */
	private void editActivity(final ParcelableActivity parcelableActivity)
	{
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_EDIT_ACTIVITY);
		
		request.addAttribute("activity", parcelableActivity);
		
		BaseAsyncTask mAsyncTask = new BaseAsyncTask(this);
        mAsyncTask.execute(request);
	}
	
	/**
	 * Zero-pads hour and minute to two digits: 9 and 5 give "09:05", while 14 and 30 give "14:30".
	 */
	private String getTimeString(int hour, int minute)
	{
		StringBuilder builder = new StringBuilder();
		
		if (hour < 10) builder.append("0");
		builder.append(hour).append(":");
		if (minute < 10) builder.append("0");
		builder.append(minute);
		
		return builder.toString();
		
	}

}
