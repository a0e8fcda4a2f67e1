/*
 * Lets the user change the date, start time and end time of an activity passed in the launching
 * intent, and save it with a QUERY_EDIT_ACTIVITY request. updateFields either fills the three text
 * fields from the activity's actual times or, for an edit result, closes the screen. Tapping a
 * field opens a date or time picker. The picker's listener writes the chosen values into the
 * shared dYear/dMonth/dDay and hour/minute fields and refreshes the text. The save footer item
 * rebuilds both times on the chosen date from those shared fields, checks that the end is not
 * before the start, and only then sends the request.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * View for editing an existing activity.  This view will include fields for the activity's date, start and
 * end time.
 */
public class ActivityEditActivity extends BaseActivity{
	
	private static final long	FIVE_MINUTES			= 5l * 60l * 1000l;
	
	private EditText					dateText;
	private EditText					startTimeText;
	private EditText					endTimeText;
	private long						startTime				= 0;
	private long						endTime					= 0;
	private boolean						appointment				= false;
	private ParcelableActivity			activity;
	
	/**
	 * Dialog ids passed to showDialog by the field click listeners and matched in onCreateDialog.
	 * Each value must stay distinct.
	 */
	static final int START_TIME_DIALOG_ID = 2;
	static final int END_TIME_DIALOG_ID = 4;
	static final int DATE_DIALOG_ID = 3;
	
	/**
	 * Shared picker state. It is seeded in updateFields from the activity, changed by the picker
	 * listeners, and read by the save handler. dMonth is zero based, as both Calendar.MONTH and
	 * DatePickerDialog use it.
	 */
	int dMonth, dYear, dDay, startHour, startMinute, endHour, endMinute;
	
	
	/**
	 * Creates a dialog object for the given id.
	 */
	protected Dialog onCreateDialog(int id){
		// Each picker starts from the current shared values. Any other id falls through to the
		// base class.
		switch(id){
			case START_TIME_DIALOG_ID : 
				// The false argument asks for a 12-hour picker with AM/PM, while the text fields
				// still show 24-hour values from getTimeString.
				return new TimePickerDialog(this, startTimeSetListener, startHour, startMinute, false);
			case END_TIME_DIALOG_ID :
				return new TimePickerDialog(this, endTimeSetListener, endHour, endMinute, false);
			case DATE_DIALOG_ID :
				return new DatePickerDialog(this, dateSetListener, dYear, dMonth, dDay);
		}
		
		return super.onCreateDialog(id);
	}

	/**
	 * Listener for start time change.
	 */
	private TimePickerDialog.OnTimeSetListener startTimeSetListener= new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			startHour = hourOfDay;
			startMinute = minute;
			startTimeText.setText(getTimeString(startHour, startMinute));
		} 
	}; 
	
	/**
	 * Listener for end time change.
	 */
	private TimePickerDialog.OnTimeSetListener endTimeSetListener= new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			endHour = hourOfDay;
			endMinute = minute;
			endTimeText.setText(getTimeString(endHour, endMinute));
		} 
	}; 
	
	/**
	 * Listener for date change.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener= new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			dYear = year;
			dMonth = monthOfYear;
			dDay = dayOfMonth;
			
		    Calendar selectedDateCal = Calendar.getInstance();
		    // Builds a millisecond value for the picked day so it is shown in the same short date
		    // format as the initial value.
		    selectedDateCal.set(dYear, dMonth, dDay);
		    
		    dateText.setText(SimpleDateUtil.formatShortDate(ActivityEditActivity.this, selectedDateCal.getTimeInMillis()));
		} 
	};
	
	/**
	 * Creates the UI for this view.
	 */
	@Override
	public void createUI() {
		this.title = this.getResources().getString(R.string.activity_edit_title);
		this.layoutId = R.layout.activity_edit;
		
		setContentView(this.layoutId);
		
		Bundle extras = getIntent().getExtras();
		if(extras.containsKey("activity"))
		{
			// This is the object that the save handler later changes and sends.
			activity = (ParcelableActivity)extras.getParcelable("activity");
		}

		title = this.getResources().getString(R.string.activity_edit_title);
		// Filling the fields needs the layout from setContentView above, so this call must come
		// after it.
		updateFields(queryResult);
		useNaturalOrientation = true;
	}

	/**
	 * Updates the fields referencing the given query result object.
	 * @param queryResult
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		// A QUERY_EDIT_ACTIVITY result means the save has finished, so the screen is closed. Any
		// other result type sets up the editing form.
		if(queryResult.getQueryType() == QueryTypeEnum.QUERY_EDIT_ACTIVITY)
		{
			ParcelableActivity activity = (ParcelableActivity) ((ObjectQueryResultsDTO)queryResult).getObj();

			finish();
		}
		else
		{
			dateText = (EditText) findViewById(R.id.activity_add_date);
			startTimeText = (EditText) findViewById(R.id.activity_add_start_time);
			endTimeText = (EditText) findViewById(R.id.activity_add_end_time);
			    
			Calendar workOrderStartCal = Calendar.getInstance();
			Calendar workOrderEndCal = Calendar.getInstance();
			
			
			StringBuilder startTimeBuilder = new StringBuilder();
			StringBuilder endTimeBuilder = new StringBuilder();
			
			// A zero or negative actual start leaves the calendar at the current time.
			if(activity.getActualStartTime() > 0)
			{
				workOrderStartCal.setTimeInMillis(activity.getActualStartTime());
			}
			
			if(activity.getActualEndTime() > 0)
			{
				workOrderEndCal.setTimeInMillis(activity.getActualEndTime());
			}
			else
			{
				// With no actual end, the end defaults to 30 minutes (1,800,000 ms) after the
				// start. For example, a start of 10:45 gives an end of 11:15.
				workOrderEndCal.setTimeInMillis(workOrderStartCal.getTimeInMillis() + 1000 * 60 * 30);
			}
			
			startHour = workOrderStartCal.get(Calendar.HOUR_OF_DAY);
			startMinute = workOrderStartCal.get(Calendar.MINUTE);

			endHour = workOrderEndCal.get(Calendar.HOUR_OF_DAY);
			endMinute = workOrderEndCal.get(Calendar.MINUTE);
			
			// Update the start and end times
			startTimeBuilder.append(getTimeString(startHour, startMinute));

			endTimeBuilder.append(getTimeString(endHour, endMinute));
			
			// The date field and dYear/dMonth/dDay come only from the start calendar, so the save
			// handler puts both times on that one day.
			String formattedDate = SimpleDateUtil.formatShortDate(this, workOrderStartCal.getTimeInMillis());
			
			this.dYear = workOrderStartCal.get(Calendar.YEAR); 
			this.dMonth = workOrderStartCal.get(Calendar.MONTH); 
			this.dDay = workOrderStartCal.get(Calendar.DAY_OF_MONTH);
				
			dateText.setText("" + formattedDate);
		    dateText.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					showDialog(DATE_DIALOG_ID);
				}});
			
			startTimeText.setText(startTimeBuilder.toString());
			startTimeText.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					showDialog(START_TIME_DIALOG_ID);
				}});
			endTimeText.setText(endTimeBuilder.toString());
			endTimeText.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					showDialog(END_TIME_DIALOG_ID);
				}});

			
	        // The cancel item goes back, and the save item validates and sends. createFooter must
	        // run after the array is filled.
	        this.footerItems = new FooterItem[3];
	        footerItems[0] = new FooterItem(this.getDrawableId("back_selector", R.drawable.back_selector), PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel, 
	        		OnClickListenerUtil.createBackViewOnClickListener(this));
	        this.footerItems[1] = new FooterItem(this.getDrawableId("ok_selector", R.drawable.ok_selector), PrivateLabelConstantsBO.SAVE.getName(), R.string.icon_text_edit, new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Calendar cal = Calendar.getInstance();
					// Each calendar starts from the current moment and then takes the picked date,
					// hour and minute. Seconds and milliseconds stay those of the current time.
					cal.set(dYear, dMonth, dDay);
					
					cal.set(Calendar.HOUR_OF_DAY, ActivityEditActivity.this.startHour);
					cal.set(Calendar.MINUTE, ActivityEditActivity.this.startMinute);
					Date startTime = cal.getTime();
					activity.setActualStartTime(startTime.getTime());
					
					Calendar cal1 = Calendar.getInstance();
					cal1.set(dYear, dMonth, dDay);
					
					cal1.set(Calendar.HOUR_OF_DAY, ActivityEditActivity.this.endHour);
					cal1.set(Calendar.MINUTE, ActivityEditActivity.this.endMinute);
					Date endTime = cal1.getTime();
					activity.setActualEndTime(endTime.getTime());
					
					int error = 0;
					String errorMessage = null;
					// Example: a start of 09:15 and an end of 08:45 on the same date put the end
					// before the start, so the end field is marked and a dialog is shown instead
					// of saving. Equal times pass.
					if(endTime.getTime() < startTime.getTime())
					{
						errorMessage = getResources().getString(R.string.end_time_less_than_start_time_error);
						error = 1;
						endTimeText.setError(errorMessage);
					}
					
					if(error == 0)
					{
						editActivity(activity);
					}
					else if(errorMessage != null)
					{
						// Show the error message
						new AlertDialog.Builder(ActivityEditActivity.this).setMessage(errorMessage).setNeutralButton(getResources().getString(R.string.dlgClose), new DialogInterface.OnClickListener() {
						
							// The close button's listener does nothing, so choosing it only
							// dismisses the dialog.
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
							}
					
						}).show();
					}
				}});
	        
			createFooter();
		}
	}
	
	/**
	 * Sends the edited activity to the server.
	 * @param activity - the activity to save
	 */
	private void editActivity(final ParcelableActivity activity){
		
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_ACTIVITY);
		// The activity is sent under the key activity, and the request runs through a new
		// BaseAsyncTask bound to this screen.
		queryRequest.addAttribute("activity", activity);
		BaseAsyncTask backgroundTask = new BaseAsyncTask(this);
		backgroundTask.execute(queryRequest);
	}
	
	private String getTimeString(int hours, int mins)
	{
		StringBuilder timeStr = new StringBuilder();
		
		// Pads hours and minutes to two digits in 24-hour form. For example, 9 and 5 give 09:05,
		// and 14 and 30 give 14:30.
		if(hours < 10)
		{
			timeStr.append("0");
		}
		timeStr.append(hours);
		timeStr.append(":");
		
		if(mins < 10)
		{
			timeStr.append("0");
		}
		timeStr.append(mins);
		
		return timeStr.toString();
	}
}
