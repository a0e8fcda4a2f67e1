package com.ralmeto.device.common.dto;

/**
 * Plain holder with no parsing. connectionStatus starts at 0, which is neither
 * CONNECTION_STATUS_LIVE nor CONNECTION_STATUS_DOWN, until it is set.
 */
public class ConnectionStatusDTO extends BaseDTO{
	public static final int CONNECTION_STATUS_LIVE=1;
	public static final int CONNECTION_STATUS_DOWN=2;
	private int connectionStatus;
	/**
	 * Both times are 0 until set, so 0 cannot be told apart from "never recorded".
	 */
	private long lastSuccessFullConnectionTime;
	private long lastConnectionTime;
	/**
	 * @return the connectionStatus
	 */
	public int getConnectionStatus() {
		return connectionStatus;
	}
	/**
	 * @return the lastSuccessFullConnectionTime
	 */
	public long getLastSuccessFullConnectionTime() {
		return lastSuccessFullConnectionTime;
	}
	/**
	 * @return the lastConnectionTime
	 */
	public long getLastConnectionTime() {
		return lastConnectionTime;
	}
	/**
	 * @param connectionStatus the connectionStatus to set
	 */
	public void setConnectionStatus(int connectionStatus) {
		this.connectionStatus = connectionStatus;
	}
	/**
	 * @param lastSuccessFullConnectionTime the lastSuccessFullConnectionTime to set
	 */
	public void setLastSuccessFullConnectionTime(long lastSuccessFullConnectionTime) {
		this.lastSuccessFullConnectionTime = lastSuccessFullConnectionTime;
	}
	/**
	 * @param lastConnectionTime the lastConnectionTime to set
	 */
	public void setLastConnectionTime(long lastConnectionTime) {
		this.lastConnectionTime = lastConnectionTime;
	}
	
}
