package com.ralmeto.device.common;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import com.ralmeto.device.common.event.ui.BusinessHoursEvent;
import com.ralmeto.device.common.util.StringUtil;

/**
 * The business hours sent by the backend in the "bh" element, one BusinessHoursDay per working
 * day. toString and fromString carry them through a single string, which is persisted under
 * "businessHoursId": each day is written as "day,startHour,startMinute,endHour,endMinute;". For
 * example Monday 8:30 to 17:00 gives "2,8,30,17,0;".
 */
public class BusinessHoursDTO {

	private List<BusinessHoursDay> businessHoursDayList = new ArrayList<BusinessHoursDay>();

	public void setBusinessHoursDayList(List<BusinessHoursDay> businessHoursDayList) {
		this.businessHoursDayList = businessHoursDayList;
	}

	/**
	 * The first day entry for the current day of the week, or null when today is not a working day.
	 */
	public BusinessHoursDay getBusinessHoursToday() {
		if (businessHoursDayList == null)
			return null;
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		for (BusinessHoursDay day : businessHoursDayList) {
			if (day.getDayOfWeek() == today)
				return day;
		}
		return null;
	}

	/**
	 * True when the current time lies in one of today's entries, from the start minute up to but
	 * not including the end minute.
	 */
	public boolean isInBusinessHours() {
		if (businessHoursDayList == null)
			return false;
		Calendar now = Calendar.getInstance();
		int today = now.get(Calendar.DAY_OF_WEEK);
		int minuteOfDay = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		for (BusinessHoursDay day : businessHoursDayList) {
			if (day.getDayOfWeek() == today) {
				int start = day.getStartHour() * 60 + day.getStartMinute();
				int end = day.getEndHour() * 60 + day.getEndMinute();
				if (minuteOfDay >= start && minuteOfDay < end)
					return true;
			}
		}
		return false;
	}

	/**
	 * Today's hours as "HH:mm - HH:mm", several entries separated by ", ". Empty when today is not a
	 * working day.
	 */
	public String getBusinessHoursStringPerToday() {
		StringBuffer stringBuffer = new StringBuffer();
		if (businessHoursDayList != null) {
			int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			for (BusinessHoursDay day : businessHoursDayList) {
				if (day.getDayOfWeek() == today) {
					if (stringBuffer.length() > 0)
						stringBuffer.append(", ");
					stringBuffer.append(String.format("%02d:%02d - %02d:%02d", day.getStartHour(),
							day.getStartMinute(), day.getEndHour(), day.getEndMinute()));
				}
			}
		}
		return stringBuffer.toString();
	}

	/**
	 * An ENTERED_BUSINESS_HOURS event when the current time is in business hours, an
	 * EXITED_BUSINESS_HOURS event otherwise.
	 */
	public BusinessHoursEvent generateBusinessHoursEvent() {
		if (isInBusinessHours())
			return new BusinessHoursEvent(BusinessHoursEvent.ENTERED_BUSINESS_HOURS);
		return new BusinessHoursEvent(BusinessHoursEvent.EXITED_BUSINESS_HOURS);
	}

	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		if (businessHoursDayList != null)
			for (BusinessHoursDay day : businessHoursDayList) {
				stringBuffer.append(day.getDayOfWeek()).append(",");
				stringBuffer.append(day.getStartHour()).append(",");
				stringBuffer.append(day.getStartMinute()).append(",");
				stringBuffer.append(day.getEndHour()).append(",");
				stringBuffer.append(day.getEndMinute()).append(";");
			}
		return stringBuffer.toString();
	}

	/**
	 * Reads the form written by toString into a new day list. Entries with fewer than five values
	 * are skipped; a value that is not a number reads as 0.
	 */
	public void fromString(String businessHoursString) {
		businessHoursDayList = new ArrayList<BusinessHoursDay>();
		if (businessHoursString == null)
			return;
		Vector days = StringUtil.split(businessHoursString, ";");
		if (days == null)
			return;
		for (int i = 0; i < days.size(); i++) {
			Vector values = StringUtil.split((String) days.elementAt(i), ",");
			if (values == null || values.size() < 5)
				continue;
			BusinessHoursDay day = new BusinessHoursDay();
			day.setDayOfWeek(StringUtil.getIntValue(((String) values.elementAt(0)).trim(), 0));
			day.setStartHour(StringUtil.getIntValue(((String) values.elementAt(1)).trim(), 0));
			day.setStartMinute(StringUtil.getIntValue(((String) values.elementAt(2)).trim(), 0));
			day.setEndHour(StringUtil.getIntValue(((String) values.elementAt(3)).trim(), 0));
			day.setEndMinute(StringUtil.getIntValue(((String) values.elementAt(4)).trim(), 0));
			businessHoursDayList.add(day);
		}
	}
}
