/*
 * Collects log calls into an in-memory list of at most 200 entries, newest first, but only while
 * remote logging is on. Each level method wraps its arguments in a LogDTO marked with a level
 * letter and hands it to addToRemoteLogItems. getRemoteLogItems returns a copy of the list and
 * empties it. The on/off flag and its start time change under the object's lock, while the list is
 * guarded by its own lock.
 */
package com.ralmeto.device.common.logging;

import java.util.Vector;

public class BasicLogService implements LogService {

	private static final int MAX_REMOTE_ITEMS_SIZE = 200;
	private boolean remoteLogging=false;
	/**
	 * Reset whenever logging is switched on, so getRemoteLoggingDuration counts from the last
	 * switch-on and keeps counting after logging is switched off.
	 */
	private long remoteLoggingStartTime=System.currentTimeMillis();
	private Vector remoteLogItems=new Vector();

	public BasicLogService() {
	}

	public synchronized long getRemoteLoggingDuration() {
		return System.currentTimeMillis()-remoteLoggingStartTime;
	}

	public void debug(String tag, String message) {
		//For now only just adding message to remote Log Items
		addToRemoteLogItems(new LogDTO('D',tag,message,null));

	}

	public void error(String tag, String message) {
		addToRemoteLogItems(new LogDTO('E',tag,message,null));
	}

	public void error(String tag, String message, Throwable e) {
		addToRemoteLogItems(new LogDTO('E',tag,message,e));
	}

	public void info(String tag, String message) {
		addToRemoteLogItems(new LogDTO('I',tag,message,null));
	}

	public void warn(String tag, String message) {
		addToRemoteLogItems(new LogDTO('W',tag,message,null));
	}

	/* (non-Javadoc)
	 * @see com.ralmeto.device.common.logging.LogService#setRemoteLogging(boolean)
	 */
	public synchronized void setRemoteLogging(boolean status) {
		if(status)
			remoteLoggingStartTime=System.currentTimeMillis();
		remoteLogging=status;
	}

	/* (non-Javadoc)
	 * @see com.ralmeto.device.common.logging.LogService#flipRemoteLogging()
	 */
	public synchronized void flipRemoteLogging() {
		if(remoteLogging){
			remoteLogging=false;
		}
		else{
			remoteLogging=true;
			remoteLoggingStartTime=System.currentTimeMillis();
		} 
	}

	/**
	 * Drops null items and every item logged while remote logging is off, so the level methods
	 * have no effect then.
	 */
	public void addToRemoteLogItems(LogDTO logItem){
		if(logItem!=null && remoteLogging){
			synchronized(remoteLogItems){
				// Once 200 items are stored, the oldest item at the end is removed before the new
				// one goes in at index 0; for example, the 201st call evicts the first.
				if(remoteLogItems.size()<MAX_REMOTE_ITEMS_SIZE)
					remoteLogItems.insertElementAt(logItem,0);
				else{
					remoteLogItems.removeElementAt(remoteLogItems.size()-1);
					remoteLogItems.insertElementAt(logItem,0);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.ralmeto.device.common.logging.LogService#getRemoteLogItems()
	 */
	public Vector getRemoteLogItems() {
		Vector items=new Vector();
		// While logging is off this returns an empty Vector and leaves any stored items in place.
		if(remoteLogging){
			synchronized(remoteLogItems){
				for(int i=0;i<remoteLogItems.size();i++)
					items.addElement(remoteLogItems.elementAt(i));
				// Clearing inside the same lock as the copy means an item is never returned by two
				// calls.
				remoteLogItems.removeAllElements();
			}
		}
		return items;
	}

	/* (non-Javadoc)
	 * @see com.ralmeto.device.common.logging.LogService#isRemoteLogging()
	 */
	public synchronized boolean isRemoteLogging() {
		return remoteLogging;
	}

}
