package com.ralmeto.device.common;

/**
 * One working day of the business hours: dayOfWeek uses the java.util.Calendar numbering
 * (1 is Sunday, 7 is Saturday), start and end are hour and minute of that day.
 */
public class BusinessHoursDay {

	private int endHour;

	private int startHour;

	private int dayOfWeek;

	private int endMinute;

	private int startMinute;

	public int getEndHour() {
		return endHour;
	}

	public void setEndHour(int endHour) {
		this.endHour = endHour;
	}

	public int getStartHour() {
		return startHour;
	}

	public void setStartHour(int startHour) {
		this.startHour = startHour;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public int getEndMinute() {
		return endMinute;
	}

	public void setEndMinute(int endMinute) {
		this.endMinute = endMinute;
	}

	public int getStartMinute() {
		return startMinute;
	}

	public void setStartMinute(int startMinute) {
		this.startMinute = startMinute;
	}

}
