/*
 * Carries activity search criteria: a date string, a long value read through isAutomatedSchedule,
 * and a day count. Both numbers default to 0, and the class has plain accessors with no parsing or
 * checks.
 */
package com.ralmeto.device.common.dto;

public class ActivitySearchDTO extends BaseDTO {
    private String date;
    private long automatedSchedule = 0;

	private int days = 0;

    public String getDate() {
	return date;
    }

    public long isAutomatedSchedule() {
        return automatedSchedule;
   }
    public void setDate(String date) {
	this.date = date;
    }

    public void setAutomatedSchedule(long automatedSchedule) {
        this.automatedSchedule = automatedSchedule;
    }

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}
}
