package com.ralmeto.devices.android.widget;

import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTimesheet;

/**
 * A calendar entry built from an activity or a timesheet. Days are Julian days and times are
 * minutes since midnight.
 */
public class Event {

	public long id;
	public String title;
	public int color;
	public boolean allDay;
	public int startDay;
	public int endDay;
	public int startTime;
	public int endTime;
	public long startMillis;
	public long endMillis;
	public boolean hasAlarm;
	public boolean isRepeating;
	public boolean guestsCanModify;

	private ParcelableActivity activity;
	private ParcelableTimesheet timesheet;

	public void setActivity(ParcelableActivity activity) {
		this.activity = activity;
	}

	public void setTimesheet(ParcelableTimesheet timesheet) {
		this.timesheet = timesheet;
	}

}
