/*
 * Formats millisecond timestamps and durations as display strings, shifts instants between a fixed
 * server time zone and the device zone, and computes minute and day differences. Date and time
 * text goes through getDateFormat and getTimeFormat, which take the locale and clock settings from
 * the Context, and the timestamp formatters return an empty string for a non-positive value.
 * Duration text is built one unit at a time by creationDurationString through handleTimePart from
 * string resources, so the Context must supply those resources. Day and minute arithmetic uses
 * Calendar in the device's default time zone.
 */
package com.ralmeto.devices.android.services.model.services.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import com.ralmeto.devices.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class SimpleDateUtil {

    /**
     * Zone the two convert methods treat as the server's; they shift by the offset difference
     * between it and the device default.
     */
    public static final TimeZone serverTimeZone = TimeZone.getTimeZone( "America/New_York" );

    /**
     * Fixed 24-hour pattern, for example 14:05.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat( "HH:mm" );

    /**
     * Fixed 12-hour pattern with an AM/PM marker, for example 02:05 PM.
     */
    public static final SimpleDateFormat nonMilitaryTimeFormat = new SimpleDateFormat( "hh:mm a" );


    public static String formatShorterDateAndTime(final Context context, final long mms)
    {
        // For a non-positive value both parts are empty, so the result is a single space rather
        // than an empty string.
        return formatShortDate(context, mms) + " " + formatTime(context, mms);
    }

    public static String formatShortDateAndTime(final Context context, final long mms)
    {
        return formatShortDate(context, mms) + " " + formatTime(context, mms);
    }

    public static String formatTime(final Context context, final long mms)
    {
        if(mms <= 0) return "";
        final Date date = new Date(mms);
        // The Context's time format follows the device's 12- or 24-hour setting.
        return getTimeFormat(context).format(date);
    }

    public static String formatMilitaryTime(final Context context, final long mms)
    {
        if(mms <= 0) return "";
        // Always 24-hour, whatever the device clock setting.
        return ""+DateFormat.format("HH:mm", new Date(mms));
    }
    
    public static String formatShorterDate(Context context, final long mms)
    {
        return formatShortDate(context, mms);
    }

    public static String formatShortDate(final Context context, final long mms)
    {
        if(mms <= 0) return "";
        final Date date = new Date(mms);
        // "SHORT" makes getDateFormat return the locale's short numeric date format.
        return getDateFormat(context, "SHORT").format(date);
    }

    public static String formatMediumDateAndTime(final Context context, final long mms)
    {
        if(mms <= 0) return "";
        final Date date = new Date(mms);
        // Date and time come from separate formatters joined by one space, so each follows its own
        // locale setting.
        return getDateFormat(context, "MEDIUM").format(date) + " " + getTimeFormat(context).format(date);
    }

    public static String formatLongDateAndTime(final Context context, final long mms)
    {
        if(mms <= 0) return "";
        final Date date = new Date(mms);
        return getDateFormat(context, "LONG").format(date) + " " + getTimeFormat(context).format(date);
    }

    public static String formatLongDayDate(final Context context, final long mms)
    {
        if(mms <= 0) return "";
        // Fixed pattern of abbreviated weekday, a comma, then month/day/two-digit year, rather
        // than the locale's date order.
        return DateFormat.format("E,MM/dd/yy", mms).toString();
    }

    public static java.text.DateFormat getDateFormat(Context context, String formatString) {
        // The three keywords select Android's locale-aware short, medium and long date formats;
        // any other string is used as a SimpleDateFormat pattern, which throws
        // IllegalArgumentException when the pattern is invalid.
        return  "SHORT".equals(formatString) ? DateFormat.getDateFormat(context)
                : "MEDIUM".equals(formatString)? DateFormat.getMediumDateFormat(context)
                : "LONG".equals(formatString)? DateFormat.getLongDateFormat(context)
                : new SimpleDateFormat(formatString);
    }

    public static java.text.DateFormat getTimeFormat(Context context) {
        return DateFormat.getTimeFormat(context);
    }

    public static String creationDurationString(long dateNowInMills, long creationDateInMills, Context context, boolean addComas, boolean addSeconds)
    {
    	// Subtracting creation from now gives the elapsed milliseconds for the overload below.
    	long diff = dateNowInMills - creationDateInMills;
        
        return creationDurationString(diff, context, addComas, addSeconds);
    }

    public static String creationDurationString(long diff, Context context, boolean addComas, boolean addSeconds)
    {
        // Milliseconds below one whole second are dropped here; each unit is then split off by
        // division and the remainder carries on to the next smaller unit.
        int secToGo = (int)(diff / 1000L);

        int numberOfYears = secToGo / 31536000;

        secToGo = secToGo % 31536000; // 365 days

        int numberOfMonths = secToGo / 2592000; // 30 days

        secToGo = secToGo % 2592000;

        int numberOfDays = secToGo /  86400;

        secToGo = secToGo %  86400;

        int numberOfHours = secToGo / 3600;

        secToGo = secToGo % 3600;

        int numberOfMinutes = secToGo / 60;

        secToGo = secToGo % 60;

        int numberOfSeconds = secToGo; 
        
        final StringBuilder stringBuilder = new StringBuilder();
        
        // Each unit is printed only when non-zero; the flag tells handleTimePart whether any
        // smaller unit is still non-zero, so that no separator follows the last printed unit.
        handleTimePart(numberOfYears, context, R.string.general_year, stringBuilder, 
        		false, addComas);
        
        handleTimePart(numberOfMonths, context, R.string.general_month, stringBuilder, 
        		(numberOfDays == 0 && numberOfHours == 0 && numberOfMinutes == 0 && numberOfSeconds == 0), addComas);
        
        handleTimePart(numberOfDays, context, R.string.general_day, stringBuilder, 
        		(numberOfHours == 0 && numberOfMinutes == 0 && numberOfSeconds == 0), addComas);

        handleTimePart(numberOfHours, context, R.string.general_hour, stringBuilder, 
        		(numberOfMinutes == 0 && numberOfSeconds == 0), addComas);
        
        // With seconds shown, isLast marks minutes as last only when the seconds are zero.
        boolean isLast = (numberOfSeconds == 0);
        
        
        if(addSeconds)
        {
        	handleTimePart(numberOfMinutes, context, R.string.general_minute, stringBuilder, isLast, addComas);
        	
            handleTimePart(numberOfSeconds, context, R.string.general_second, stringBuilder, true, addComas);
        }
        else
        {
        	// Without seconds, leftover seconds round the minute up: 90061000 ms is 1 day, 1 hour,
        	// 1 minute, 1 second, so the output shows 2 minutes, with the plural suffix. isLast
        	// stays false, so a separator is appended after the minutes and is removed below.
        	if(!isLast)
        	{
        		++numberOfMinutes;
        	}
        	
        	handleTimePart(numberOfMinutes, context, R.string.general_minute, stringBuilder, isLast, addComas);
        }
        

        // trim drops a trailing space separator, and the endsWith check drops the comma left when
        // a ", " separator is trimmed.
        String tmp = stringBuilder.toString().trim();

        if(tmp.endsWith(","))
        {
            tmp = tmp.substring(0, tmp.length()-1);
        }

        return tmp;
    }
    
    
    
    
    /**
     * Appends nothing for zero or negative parts. For 1 it appends the number and the unit
     * resource, and for more it adds the plural suffix resource. A comma-space or a plain space
     * follows unless isLast is set.
     */
    private static void handleTimePart(int timePart, Context context, int timePartStringResItemId,
    		StringBuilder stringBuilder, boolean isLast, boolean addComas)
    {
    	if(timePart == 1)
    	{
    		 stringBuilder.append(timePart).append(" ").append(context.getResources().getString(timePartStringResItemId));
    		 
    		 if(!isLast)
    		 {
    			 if(addComas)
    			 {
    				 stringBuilder.append(", ");
    			 }
    			 else
    			 {
    				 stringBuilder.append(" ");
    			 }
    		 }
    		 
    	}
    	else if(timePart > 1)
    	{
            stringBuilder.append(timePart).append(" ").append(context.getResources()
            		.getString(timePartStringResItemId) + context.getResources().getString(R.string.general_multiple_suffix));
            
            if(!isLast)
            {
            	if(addComas)
	   			 {
	   				 stringBuilder.append(", ");
	   			 }
	   			 else
	   			 {
	   				 stringBuilder.append(" ");
	   			 }
            }
    	}
    }
    
    
    
    
    

    public static Date convertToLocalTime(Date date) {
        // A null Date gives null.
        if(date != null) return convertToLocalTime(date.getTime());
        else return null;
    }

    public static Date convertToLocalTime(long dateL) {
        // Non-positive input gives null, not the epoch.
        if(dateL <= 0) return null;
        final Date d = new Date(dateL);
        
        final TimeZone defaultTimeZone = TimeZone.getDefault();
        
        // When the device is already in the server zone the instant is returned unchanged.
        if(!defaultTimeZone.equals(serverTimeZone))
        {
        	// Both offsets are taken at this instant, so DST is included. For example, a server
        	// offset of -5 h and a device offset of +1 h add 6 hours.
        	dateL = dateL - serverTimeZone.getOffset(dateL) + defaultTimeZone.getOffset(dateL);
        	d.setTime(dateL);
        }
        
        return d;
    }

    public static Date convertToServerTime(Date date) {
        if(date != null) return convertToServerTime(date.getTime());
        else return null;
    }

    public static Date convertToServerTime(long dateL) {
        // Non-positive input gives null.
        if(dateL <= 0) return null;
        final Date d = new Date(dateL);
        
        final TimeZone defaultTimeZone = TimeZone.getDefault();
        if(!defaultTimeZone.equals(serverTimeZone))
        {
        	// Reverse shift of convertToLocalTime: with the same offsets as that example, this
        	// subtracts 6 hours.
        	dateL = dateL + serverTimeZone.getOffset(dateL) - defaultTimeZone.getOffset(dateL);
        	d.setTime(dateL);
        }
        
        return d;
    }


    
    
   /*DATE 1*/ /*DATE 2*/
    public static int getDiffMinutes(long time1, long time2, int smallMinutesHandlingType)
    {										/*0 - do nothing; 1 - round to next minute*/
    	// Only the hour of day and the minute, in the default zone, are compared, and the dates
    	// are ignored, so the result is negative when time2 falls earlier in the day. With type 1,
    	// seconds of 31–59 round a minute up. For example, 10:15:45 and 11:20:10 give 616 and 680,
    	// so the result is 64.
    	final Calendar c1 = Calendar.getInstance();
    	c1.setTimeInMillis(time1);
    	
    	int c1Hour = c1.get(Calendar.HOUR_OF_DAY);
    	
    	int c1Min = c1.get(Calendar.MINUTE);
    	
    	int c1Sec = c1.get(Calendar.SECOND);
    	
    	int c1InMinutes = c1Hour * 60;
    	
    	if(c1Sec > 30 && smallMinutesHandlingType == 1)
    	{
    		++c1Min;
    	}
    	
    	c1InMinutes += c1Min;
    	
    	
    	
    	
    	
    	 
    	final Calendar c2 = Calendar.getInstance();
    	c2.setTimeInMillis(time2);
    	
    	int c2Hour = c2.get(Calendar.HOUR_OF_DAY);
    	
    	int c2Min = c2.get(Calendar.MINUTE);
    	
    	int c2Sec = c2.get(Calendar.SECOND);
    	
    	int c2InMinutes = c2Hour * 60;
    	
    	if(c2Sec > 30 && smallMinutesHandlingType == 1)
    	{
    		++c2Min;
    	}
    	
    	c2InMinutes += c2Min;
    	
    	int inMins = c2InMinutes - c1InMinutes;
    	
    	// Logs each computed difference at error level.
    	Log.e("MobiDebug", "Ther minuteDifference "+inMins);
    	 
    	
    	return inMins;
    }
    
    
    /*DATE 1*/ /*DATE 2*/
    public static String getDiffHoursAndMinutesString(long time1, long time2, int smallMinutesHandlingType)
   {										/*0 - do nothing; 1 - round to next minute*/
    	// A zero or negative minute difference formats as "00:00".
    	return getHoursAndMinutesStringFromDiffMinutes(getDiffMinutes(time1, time2, smallMinutesHandlingType));
   }
    
    
    
    public static String getHoursAndMinutesStringFromDiffMinutes(int inMins)
    {
    	// A zero or negative minute count skips formatting and returns "00:00".
    	if(inMins > 0)
    	{
    		 
	    	// For example, 125 gives 2 hours 5 minutes, which prints as "02:05". Hours are not
	    	// capped, so 6000 minutes prints as "100:00".
	    	int hours = inMins/60;
	    	
	    	int mins = inMins%60;
	    	
	    	final StringBuilder stringBuilder = new StringBuilder();
	    	
	    	if(hours < 10)
	    	{
	    		stringBuilder.append("0");
	    	}
	    	
	    	stringBuilder.append(hours).append(":");
	    	
	    	if(mins < 10)
	    	{
	    		stringBuilder.append("0");
	    	}
	    	
	    	stringBuilder.append(mins);
	    	
	    	return stringBuilder.toString();
    	}
    	
    	return "00:00";
    }
    
    
    
    
    /*
     * Converts a duration in milliseconds to "HH:mm", rounding leftover seconds up to the next minute.
     */
    public static String getHoursAndMinutesString(long startEndDiff)
    {
        // Whole seconds are taken first, so 500 ms becomes "00:00". 3601000 ms leaves 1 second
        // over, which rounds to 3660 s and prints "01:01". Exact minutes pass through unchanged.
        int secondsInAdmittance = (int)(startEndDiff / 1000L);

        int hours = secondsInAdmittance / 3600;

        secondsInAdmittance = secondsInAdmittance % 3600;

        int minutes = secondsInAdmittance / 60;

        secondsInAdmittance = secondsInAdmittance % 60;

        int seconds = secondsInAdmittance;

        if(seconds > 0)
        {
            // Adds the seconds missing to reach the next whole minute and recomputes hours and
            // minutes, so 59 min 30 s becomes 1 hour 0 minutes.
            secondsInAdmittance = (int)((startEndDiff / 1000L) + (60 - seconds));

            hours = secondsInAdmittance / 3600;

            secondsInAdmittance = secondsInAdmittance % 3600;

            minutes = secondsInAdmittance / 60;

            secondsInAdmittance = secondsInAdmittance % 60;

            seconds = secondsInAdmittance;
        }

        final StringBuilder stringBuilder = new StringBuilder();
        // hours
        if(hours < 10)
        {
        	stringBuilder.append("0");
        }
        stringBuilder.append(hours);
        
        stringBuilder.append(":");
        //minutes
        if(minutes < 10)
        {
        	stringBuilder.append("0");
        }
        stringBuilder.append(minutes);
        
        return stringBuilder.toString();
    }

    /*
     * Converts a duration in milliseconds to {hours, minutes}, rounding leftover seconds up to the next minute.
     */
    public static int[] getHoursAndMinutes(long startEndDiff)
    {
        // Rounds the same way as getHoursAndMinutesString: 90500 ms is 90 s, leaving 30 s over,
        // which rounds to 120 s and returns {0, 2}.
        int secondsInAdmittance = (int)(startEndDiff / 1000L);

        int hours = secondsInAdmittance / 3600;

        secondsInAdmittance = secondsInAdmittance % 3600;

        int minutes = secondsInAdmittance / 60;

        secondsInAdmittance = secondsInAdmittance % 60;

        int seconds = secondsInAdmittance;

        if(seconds > 0)
        {
            secondsInAdmittance = (int)((startEndDiff / 1000L) + (60 - seconds));

            hours = secondsInAdmittance / 3600;

            secondsInAdmittance = secondsInAdmittance % 3600;

            minutes = secondsInAdmittance / 60;

            seconds = secondsInAdmittance % 60;

        }

        int[] hoursAndMinutes = new int[2];
        hoursAndMinutes[0] = hours;
        hoursAndMinutes[1] = minutes;
        return hoursAndMinutes;
    }

    public static int[] getHoursMintuesAndSeconds(long startEndDiff)
    {
        // No rounding, and hours are not capped at 24: 3661000 ms gives {1, 1, 1} and sub-second
        // milliseconds are dropped.
        int secondsInAdmittance = (int)(startEndDiff / 1000L);

        int hours = secondsInAdmittance / 3600;

        secondsInAdmittance = secondsInAdmittance % 3600;

        int minutes = secondsInAdmittance / 60;

        secondsInAdmittance = secondsInAdmittance % 60;

        int seconds = secondsInAdmittance;


        int[] hoursAndMinutes = new int[3];
        hoursAndMinutes[0] = hours;
        hoursAndMinutes[1] = minutes;
        hoursAndMinutes[2] = seconds;


        return hoursAndMinutes;
    }
    
    
    
    
    public static int getNumberOfCalendarDays(long date1, long date2)
    {
    	// Returns 0 when either timestamp is non-positive. The swap makes the argument order
    	// irrelevant.
    	if(date1 > 0 && date2 > 0)
    	{
	    	if(date1 > date2)
	    	{
	    		final long tmp = date1;
	    		date1 = date2;
	    		date2 = tmp;
	    	}

	    	final Calendar start = Calendar.getInstance();
	    	start.setTimeInMillis(date1);
	    	
	    	final Calendar end = Calendar.getInstance();
	    	end.setTimeInMillis(date2);
	    	
	    	// Both ends are cut back to local midnight, so the count is in calendar days, not in
	    	// 24-hour periods between the exact times.
	    	start.set(Calendar.HOUR_OF_DAY, 0);
	    	start.set(Calendar.MINUTE, 0);
	    	start.set(Calendar.SECOND, 0);
	    	start.set(Calendar.MILLISECOND, 0);
	    	
	    	end.set(Calendar.HOUR_OF_DAY, 0);
	    	end.set(Calendar.MINUTE, 0);
	    	end.set(Calendar.SECOND, 0);
	        end.set(Calendar.MILLISECOND, 0);
	    	
	    	
	    	// Adding each side's zone and DST offsets puts both midnights on a wall-clock scale. A
	    	// 23- or 25-hour DST day then still counts as one whole day under toDays, which
	    	// truncates. For example, 23:00 on one day and 01:00 the next give 1.
	    	final long milliseconds1 = end.getTimeInMillis() + end.get(Calendar.ZONE_OFFSET) + end.get(Calendar.DST_OFFSET);
	    	final  long milliseconds2 = start.getTimeInMillis() + start.get(Calendar.ZONE_OFFSET) + start.get(Calendar.DST_OFFSET);
	    		
	    	
	    	int diffDays = (int) TimeUnit.MILLISECONDS.toDays(Math.abs(milliseconds1 - milliseconds2));
	    	
	    	return diffDays;
    	}
    	
    	return 0;
    }

	public static String prependZero(String timeStr)
	{
		if(timeStr != null && timeStr.length() == 1)
		{
			
			return "0" + timeStr;
		}
		
		return timeStr;
	}
	
	
	public static long getDaysBetween(Date previous, Date current) {
        // Both dates are cut back to local midnight before counting.
        final Calendar previous_cal = getDatePart(previous);
        final Calendar current_cal = getDatePart(current);

        long count = 0;
        // Steps forward one day at a time, so the loop runs once per day between the dates. It
        // returns 0 when previous is on the same day as current or later.
        while(previous_cal.before(current_cal)) {
            previous_cal.add(Calendar.DATE, 1);  // +1 day
            ++count;
        }

        return count;
    }

    /**
     * Keeps the date in the default zone and sets the time of day to local midnight.
     */
    public static Calendar getDatePart(Date date) {
        Calendar cal = Calendar.getInstance();      // get calendar instance
        cal.setTime(date);                          // set cal to date
        cal.set(Calendar.HOUR_OF_DAY, 0);           // set hour to midnight
        cal.set(Calendar.MINUTE, 0);                // set minute in hour
        cal.set(Calendar.SECOND, 0);                // set second in minute
        cal.set(Calendar.MILLISECOND, 0);           // set millisecond in second

        return cal;                                 // return the date part
    }
    
    
    
    public static boolean isDateBeforeToday(long date)
    {
    	// The calendar starts at the current time and is then cut back to today's local midnight.
    	Calendar cal = Calendar.getInstance();      // get calendar instance
    	cal.set(Calendar.HOUR_OF_DAY, 0);           // set hour to midnight
        cal.set(Calendar.MINUTE, 0);                // set minute in hour
        cal.set(Calendar.SECOND, 0);                // set second in minute
        cal.set(Calendar.MILLISECOND, 0);           // set millisecond in second
    	
    	cal.getTime();
    	
    	long todayLong = cal.getTimeInMillis();
    	
    	// True only for instants before today's midnight, so any time earlier today counts as not
    	// before today.
    	if(date < todayLong)
    	{
    		return true;
    	}
    	
    	return false;
    }
}
