/*
 * Shows one activity's details as label/value rows in a table, with an action menu that depends on
 * the activity's state. The activity arrives as the "activity" parcelable extra in createUI.
 * Start, stop, resume and delete are sent as query requests through BaseAsyncTask.
 * updateFields(BaseQueryResultsDTO) handles results of those query types: it redraws with a
 * returned activity, navigates to a work order, task or calendar day, or finishes on delete. The
 * private updateFields() rebuilds both the action menu and the table from the activity field each
 * time it runs.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.List;

/**
 * This class is responsible for Viewing an activity
 */
public class ActivityViewActivity extends BaseActivity {
	//  current activity being viewed
	private ParcelableActivity activity = null;

	// UI widgets
	private TextView typeView;
	private TextView titleView;
	private TextView dateView;
	private TextView timeView;
	private TextView durationView;
	
    public ActivityViewActivity() {
    }	
	
	
	/**
	 * createUI is called to load layout file and display the widgets to the
	 * user.
	 */
	@Override
	public void createUI() {
		// The launching intent must carry an "activity" parcelable extra. Its current-activity
		// flag picks which title string this screen uses.
		activity = (ParcelableActivity) getIntent().getExtras().getParcelable("activity");
		if (activity.isCurrentActivityFlag()) {
			title = getResources().getString(R.string.current_activity_title);
		} else {
			title = getResources().getString(R.string.activity_view_title);
		}
		layoutId = R.layout.activity_view;
		
		// title and layoutId are assigned before setContentView, which loads the layout that holds
		// the activity_view_table.
		setContentView(layoutId);

		// Routes the initial render through the same dispatch as query results; a QUERY_NONE
		// result simply draws the table.
		updateFields(queryResult);
	}


    /**
     * Updates the screen according to the type of the given query result.
     *
     * @param queryResult the result of the last query
     */
    @Override
    public void updateFields(final BaseQueryResultsDTO queryResult) {
    	// queryResult is dereferenced directly, so it must be non-null. Query types not matched
    	// below leave the screen unchanged.
    	if (queryResult.getQueryType() == QueryTypeEnum.QUERY_NONE) {
    		updateFields();
    	} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_START_ACTIVITY) {
    		ObjectQueryResultsDTO vQueryResult = (ObjectQueryResultsDTO) queryResult;
    		if (vQueryResult != null) {
    			// This local shadows the field, so a start result never replaces the displayed
    			// activity; it only decides where to navigate.
    			ParcelableActivity activity = (ParcelableActivity) vQueryResult.getObj();
    			// type 1: work order, type 2: task
    			if (activity.getActivityTypeId() == 1
                        && activity.getWorkOrderId() > 0) {
    				// Only the id is set on the new work order, and "workOrderDirty" is sent as
    				// true alongside it.
    				ParcelableWorkOrder parcelableWorkOrder = new ParcelableWorkOrder();
     				parcelableWorkOrder.setWorkOrderId(activity.getWorkOrderId());
     				Intent intent = new Intent(this, WorkOrderActivity.class);
    				intent.putExtra("workOrderDirty", true);
    				intent.putExtra("workOrder", parcelableWorkOrder);
    				startActivity(intent);
    			} else if (activity.getActivityTypeId() == 2
                        && activity.getTaskId() > 0) {
    				ParcelableTask parcelableTask = new ParcelableTask();
    				parcelableTask.setTaskId(activity.getTaskId());
    				Intent intent = new Intent(this, TaskViewActivity.class);
    				intent.putExtra("task", parcelableTask);
    				startActivity(intent);
    			} else {
    				// Fallback when the type is neither 1 nor 2, or the matching id is not
    				// positive. For example, type 1 with workOrderId 0 opens the calendar at the
    				// activity's start time.
    				Intent calendarView = new Intent(this, CalendarDayActivity.class);
    		    	calendarView.putExtra("date", activity.getStartTime());
    		    	startActivity(calendarView);
    			}
    		}
    	} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_STOP_ACTIVITY) {
    		// Stop and resume replace the field only when the result carries a non-null activity;
    		// otherwise the previous activity is redrawn.
    		ObjectQueryResultsDTO vQueryResult = (ObjectQueryResultsDTO) queryResult;
    		if (vQueryResult != null) {
    			ParcelableActivity activity = (ParcelableActivity) vQueryResult.getObj();
    			if (activity != null) {
    				this.activity = activity;
    			}
    		}
    		updateFields();
    	} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_RESUME_ACTIVITY) {
    		ObjectQueryResultsDTO vQueryResult = (ObjectQueryResultsDTO) queryResult;
    		if (vQueryResult != null) {
    			ParcelableActivity activity = (ParcelableActivity) vQueryResult.getObj();
    			if (activity != null) {
    				this.activity = activity;
    			}
    		}
    		updateFields();
    	} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_DELETE_ACTIVITY) {
    		// After a delete the screen closes instead of redrawing.
    		finish();
    	}

    }


    private void updateFields() {
		TableLayout tableLayout = (TableLayout) findViewById(R.id.activity_view_table);
		// Clearing first keeps repeated redraws from stacking duplicate rows.
		tableLayout.removeAllViews();
    	if(this.activity != null){
    		// The menu is rebuilt here so its start/stop/resume choice follows the activity's
    		// latest state.
    		createActionMenu();
    		createNormalRow(tableLayout, R.string.activity_view_title_text, activity.getTitle());
    		createNormalRow(tableLayout, R.string.activity_view_type, activity.getShortTitleText(this));
            createNormalRow(tableLayout, R.string.activity_view_date, SimpleDateUtil.formatShortDate(this, activity.getStartTime()));
            createNormalRow(tableLayout, R.string.activity_view_time, activity.getTimeText(this));
            // This is the planned duration, end minus start, as opposed to the actual duration
            // shown below.
            createNormalRow(tableLayout, R.string.activity_view_duration, SimpleDateUtil.creationDurationString(activity.getEndTime() - activity.getStartTime(), this, true, false));
            // Actual rows appear only once actual start is positive. If actual end is not yet set,
            // the duration runs to the current time: a start 90,000 ms ago shows 90,000 ms, a
            // value that stays frozen until the next redraw.
            if (activity.getActualStartTime() > 0) {
            	createNormalRow(tableLayout, R.string.activity_view_actual_start_date, SimpleDateUtil.formatShorterDateAndTime(this, activity.getActualStartTime()));
                if (activity.getActualEndTime() > 0) {
                	createNormalRow(tableLayout, R.string.activity_view_actual_end_date, SimpleDateUtil.formatShorterDateAndTime(this, activity.getActualEndTime()));
                	createNormalRow(tableLayout, R.string.activity_view_actual_duration, SimpleDateUtil.creationDurationString(activity.getActualEndTime() - activity.getActualStartTime(), this, true, false));
                } else {
                	createNormalRow(tableLayout, R.string.activity_view_actual_duration, SimpleDateUtil.creationDurationString(System.currentTimeMillis() - activity.getActualStartTime(), this, true, false));
                }
    		}
            // The notes header is always added, even when the note list is null.
            createRow(getResources().getString(R.string.activity_view_notes), tableLayout, true);
    		List<ParcelableNote> notes = activity.getNotes();
    		if (notes != null) {
    			for (ParcelableNote note: notes) {
    				// The leading newline separates consecutive notes. The author/date line uses
    				// the header style, and the note body is added unstyled.
    				createRow("\n" + note.getUserName() + "    " + SimpleDateUtil.formatShorterDateAndTime(this, note.getDate()), tableLayout, true);
    				createRow(note.getNote(), tableLayout, false);
    			}
    		}
    	}
    }
    

	/**
	 * Create the action menu
	 */
	@Override
	public void createActionMenu() {
		// The array has three fixed slots: at most one of start, stop or resume, followed by edit
		// and delete. With a null activity all three slots stay null. If the current flag is set
		// but actual start is 0, none of the three branches match, so edit lands in slot 0, delete
		// in slot 1, and slot 2 stays null.
		actionMenuItems = new ActionMenuItem[3];
		if (activity != null) {
			int index = 0;
			// Start is offered only for a non-current activity that has not actually started. Stop
			// is offered while the activity is started but not ended, and resume once both times
			// are set.
			if (activity.isCurrentActivityFlag() == false && activity.getActualStartTime() <= 0) {
				actionMenuItems[index++] = new ActionMenuItem(getDrawableId("start", R.drawable.start), PrivateLabelConstantsBO.START.getName(), R.string.icon_text_start, new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	startActivity();
		            }
		        });
			} else if (activity.getActualStartTime() > 0 && activity.getActualEndTime() <= 0) {
				actionMenuItems[index++] = new ActionMenuItem(getDrawableId("stop", R.drawable.stop), PrivateLabelConstantsBO.STOP.getName(), R.string.icon_text_stop, new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	// The listener reads the activity field when tapped, so it acts on
		            	// whatever activity the latest redraw stored.
		            	stopActivity(activity.getActivityId());
		            }
		        });
			} else if (activity.getActualStartTime() > 0 && activity.getActualEndTime() > 0) {
				actionMenuItems[index++] = new ActionMenuItem(getDrawableId("resume", R.drawable.resume), PrivateLabelConstantsBO.RESUME.getName(), R.string.icon_text_resume, new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	resumeActivity(activity.getActivityId());
		            }
		        });
			}
			actionMenuItems[index++] = new ActionMenuItem(getDrawableId("edit", R.drawable.edit), PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_edit, new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// Editing opens ActivityAddActivity with "edit" set to true and the activity
	            	// passed as a parcelable.
	            	Intent addActivity = new Intent(ActivityViewActivity.this, ActivityAddActivity.class);
	            	addActivity.putExtra("edit", true);
	            	addActivity.putExtra("activity", activity);
            		startActivity(addActivity);
	            }
	        });
			actionMenuItems[index++] = new ActionMenuItem(getDrawableId("delete", R.drawable.delete), PrivateLabelConstantsBO.DELETE.getName(), R.string.icon_text_delete, new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	deleteActivity(activity.getActivityId());
	            }
	        });
		}
		// The superclass call runs only after the array has been filled.
		super.createActionMenu();
	}	

	/**
	 * A label/value row. The zero widths let the weights split the row 40% for the label and 60%
	 * for the value.
	 */
	private void createNormalRow(TableLayout tableLayout, int resid, String prop) {
		final TableRow tableRow = new TableRow(this);
		final TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels: 2 on the left, top and bottom, and 10 on the right.
		tableRowParams.setMargins(2, 2, 10, 2);
		tableRow.setLayoutParams(tableRowParams);
		TextView textView;

		textView = new TextView(this);
		textView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, .4f));
		textView.setText(getResources().getString(resid));
		tableRow.addView(textView);
		
        textView = new TextView(this);
		textView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, .6f));
		textView.setText(prop);
		tableRow.addView(textView);
		
		tableLayout.addView(tableRow);
	}
	
	/**
	 * A single cell with weight 1 spans the whole row. header applies propertyHeaderAppearance;
	 * otherwise the default text style is used.
	 */
	private void createRow(final String str, TableLayout tableLayout, boolean header) {
		final TableRow tableRow = new TableRow(this);
		final TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		tableRowParams.setMargins(2, 2, 10, 2);
		tableRow.setLayoutParams(tableRowParams);
		TextView textView;

		textView = new TextView(this);
		textView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
		textView.setText(str);
		if (header) {
            textView.setTextAppearance(this, R.style.propertyHeaderAppearance);
        }
		tableRow.addView(textView);
		tableLayout.addView(tableRow);
	}
	

	/**
	 * This no-argument overload is distinct from Activity.startActivity(Intent), which this class
	 * uses elsewhere for navigation. It sends the whole activity, while stop, resume and delete
	 * send only the id under "objId".
	 */
	protected void startActivity() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_START_ACTIVITY);
		queryRequest.addAttribute("activity", this.activity);
		new BaseAsyncTask(this).execute(queryRequest);
	}

	protected void stopActivity(final long id) {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_STOP_ACTIVITY);
		// The id comes from the activity shown when the menu was tapped.
		queryRequest.addAttribute("objId", id);
		new BaseAsyncTask(this).execute(queryRequest);
	}

	protected void resumeActivity(final long id) {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_RESUME_ACTIVITY);
		queryRequest.addAttribute("objId", id);
		new BaseAsyncTask(this).execute(queryRequest);
	}

	protected void deleteActivity(final long id) {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_ACTIVITY);
		queryRequest.addAttribute("objId", id);
		new BaseAsyncTask(this).execute(queryRequest);
	}

}
