package com.ralmeto.devices.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.devices.android.ui.activities.CalendarActivity;

import java.util.List;

/**
 * A calendar page: a column for each of its days, headed by the date, over a grid of the 24
 * hours. The selected day's column is shaded. Each event of the page is a text view placed in
 * its day column at its time. This view shows the selected day alone; {@link WeekView} shows the
 * week around it.
 */
public class CalendarView extends ViewGroup {

	private int numDays;
	private Time selectedDay = new Time();
	private Paint paint = new Paint();

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.numDays = 1;
		init();
	}

	protected CalendarView(Context context, int numDays) {
		super(context);
		this.numDays = numDays;
		init();
	}

	private void init() {
		selectedDay.setToNow();
		setWillNotDraw(false);
		paint.setAntiAlias(true);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	/**
	 * The same as DateUtils.formatDateRange.
	 */
	public static String formatDateRange(Context context, long startMillis, long endMillis, int flags) {
		return DateUtils.formatDateRange(context, startMillis, endMillis, flags);
	}

	public Time getSelectedDay() {
		return new Time(selectedDay);
	}

	public void setSelectedDay(Time time) {
		selectedDay.set(time);
		selectedDay.normalize(true);
		invalidate();
	}

	public int getNumDays() {
		return numDays;
	}

	/**
	 * The first day of the page, at midnight.
	 */
	public Time getFirstDay() {
		Time day = new Time(selectedDay);
		day.monthDay -= firstDayOffset(selectedDay);
		day.hour = 0;
		day.minute = 0;
		day.second = 0;
		day.normalize(true);
		return day;
	}

	/**
	 * Shows the page of the selected day again: its events are dropped and the calendar screen
	 * is asked for those of the days now shown.
	 */
	public void go() {
		removeAllViews();
		invalidate();
		if (getContext() instanceof CalendarActivity) {
			((CalendarActivity) getContext()).getEvents(this);
		}
	}

	/**
	 * Shows the events, each in the column of every day of the page it covers.
	 */
	public void setEvents(List<Event> events) {
		removeAllViews();
		Time firstDay = getFirstDay();
		int firstJulianDay = Time.getJulianDay(firstDay.toMillis(true), firstDay.gmtoff);
		for (Event event : events) {
			for (int day = Math.max(event.startDay, firstJulianDay); day <= event.endDay && day < firstJulianDay + numDays; day++) {
				TextView text = new TextView(getContext());
				text.setText(event.title);
				text.setTextColor(Color.WHITE);
				text.setBackgroundColor(event.color);
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				text.setGravity(Gravity.TOP);
				// the day column and the minutes of that day the event covers
				text.setTag(new int[] {day - firstJulianDay,
						day == event.startDay ? event.startTime : 0,
						day == event.endDay ? event.endTime : 24 * 60});
				addView(text);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		float textSize = paint.getTextSize();
		float hourWidth = textSize * 3;
		float headerHeight = textSize * 2.5f;
		float dayWidth = (getWidth() - hourWidth) / numDays;
		float minuteHeight = (getHeight() - headerHeight) / (24 * 60);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int[] place = (int[]) child.getTag();
			int left = (int) (hourWidth + place[0] * dayWidth);
			int top = (int) (headerHeight + place[1] * minuteHeight);
			// a short event still shows a line of its title
			int bottom = Math.max((int) (headerHeight + place[2] * minuteHeight), top + (int) (textSize * 1.5f));
			child.measure(MeasureSpec.makeMeasureSpec((int) dayWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
			child.layout(left, top, left + (int) dayWidth, bottom);
		}
	}

	public void goNext() {
		selectedDay.monthDay += numDays;
		selectedDay.normalize(true);
		go();
	}

	public void goPrevious() {
		selectedDay.monthDay -= numDays;
		selectedDay.normalize(true);
		go();
	}

	/**
	 * Events are loaded by the calendar screen, so there is nothing to stop here.
	 */
	public void cleanup() {
	}

	/**
	 * How many days the page begins before the given day.
	 */
	protected int firstDayOffset(Time day) {
		return 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float textSize = paint.getTextSize();
		float hourWidth = textSize * 3;
		float headerHeight = textSize * 2.5f;
		float dayWidth = (getWidth() - hourWidth) / numDays;
		float hourHeight = (getHeight() - headerHeight) / 24;

		Time day = new Time(selectedDay);
		day.monthDay -= firstDayOffset(selectedDay);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < numDays; i++) {
			long millis = day.normalize(true);
			float left = hourWidth + i * dayWidth;
			if (day.year == selectedDay.year && day.yearDay == selectedDay.yearDay) {
				paint.setColor(Color.rgb(220, 230, 245));
				canvas.drawRect(left, 0, left + dayWidth, getHeight(), paint);
			}
			paint.setColor(Color.BLACK);
			canvas.drawText(DateUtils.formatDateTime(getContext(), millis, DateUtils.FORMAT_SHOW_WEEKDAY
					| DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR
					| DateUtils.FORMAT_NUMERIC_DATE), left + dayWidth / 2, headerHeight * 0.65f, paint);
			paint.setColor(Color.LTGRAY);
			canvas.drawLine(left, 0, left, getHeight(), paint);
			day.monthDay++;
		}

		paint.setTextAlign(Paint.Align.RIGHT);
		for (int hour = 0; hour < 24; hour++) {
			float top = headerHeight + hour * hourHeight;
			paint.setColor(Color.LTGRAY);
			canvas.drawLine(0, top, getWidth(), top, paint);
			paint.setColor(Color.DKGRAY);
			canvas.drawText(hour + ":00", hourWidth - textSize / 2, top + textSize, paint);
		}
	}

}
