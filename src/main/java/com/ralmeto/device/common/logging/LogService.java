/*
 * Logging contract: level methods that take a tag and a message, plus controls to switch remote
 * collection on or off, read how long it has run, and drain the collected entries.
 */
package com.ralmeto.device.common.logging;

import java.util.Vector;

public interface LogService {
	public abstract void debug(String tag, String message);
	public abstract void error(String tag, String message);
	public abstract void error(String tag, String message, Throwable t);
	public abstract void info(String tag, String message);
	public abstract void warn(String tag, String message);
	public abstract void setRemoteLogging(boolean status);
	public abstract void flipRemoteLogging();
	/**
	 * BasicLogService empties its store on each call, so a second call returns only newer entries.
	 */
	public abstract Vector getRemoteLogItems();
	public abstract boolean isRemoteLogging();
	public abstract long getRemoteLoggingDuration();
}
