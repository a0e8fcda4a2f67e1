package com.ralmeto.devices.android.services.model.services.dateTime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeService {
	
	private SimpleDateFormat df;
	private SimpleDateFormat shortFormat;
	
	public void start() {
		//W3C datetime format is used to represent dates
		//in our application
		df = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		shortFormat = new SimpleDateFormat("MM/dd/yy");
		//try to use default timezone if available
		TimeZone timeZone = TimeZone.getDefault();
		if (timeZone!=null){
			df.setTimeZone(timeZone);
			shortFormat.setTimeZone(timeZone);
		}
	}
	
	/**
	 * Only df is cleared. After stop, format throws NullPointerException until start runs again,
	 * while shortFormat keeps working.
	 */
	public void stop() {
		df = null;
	}
	
	
	/**
	 * SimpleDateFormat is not thread-safe, so every call is serialized on this instance.
	 */
	public synchronized String format(Date date){
		return df.format(date);
	}
	
	public synchronized String shortFormat(Date date){
		return shortFormat.format(date);
	}

}
