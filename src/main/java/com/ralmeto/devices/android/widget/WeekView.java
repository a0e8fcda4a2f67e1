package com.ralmeto.devices.android.widget;

import android.content.Context;
import android.text.format.Time;

import java.util.Calendar;

/**
 * The calendar page of the seven days of the selected day's week, beginning on the locale's
 * first day of the week.
 */
public class WeekView extends CalendarView {

	public WeekView(Context context) {
		super(context, 7);
	}

	@Override
	protected int firstDayOffset(Time day) {
		// Time.weekDay counts from Sunday = 0, Calendar from SUNDAY = 1
		int firstWeekDay = Calendar.getInstance().getFirstDayOfWeek() - Calendar.SUNDAY;
		return (day.weekDay - firstWeekDay + 7) % 7;
	}

}
