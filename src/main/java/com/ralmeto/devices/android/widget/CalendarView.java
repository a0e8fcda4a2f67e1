package com.ralmeto.devices.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A calendar page: a column for each of its days, headed by the date, over a grid of the 24
 * hours. The selected day's column is shaded. This view shows the selected day alone;
 * {@link WeekView} shows the week around it.
 */
public class CalendarView extends View {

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

	/**
	 * Shows the page of the selected day again.
	 */
	public void go() {
		invalidate();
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
	 * Nothing is loaded in the background, so there is nothing to stop.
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
