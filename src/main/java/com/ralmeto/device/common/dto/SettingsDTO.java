package com.ralmeto.device.common.dto;

import com.ralmeto.device.common.BusinessHoursDTO;

public class SettingsDTO extends BaseDTO {

	private static final long serialVersionUID = 154135550405264L;

	private String apnName;

	private String apnPassword;

	private String apnUserName;

	private BusinessHoursDTO businessHours;

	private int connectionType;

	private int currentActivityType;

	private int dataRetentionInterval;

	private String deviceFeatureOrder;

	private long lastCountryId;

	private long lastTaskAssignedTo;

	private long lastTaskCategoryId;

	private long lastTaskListId;

	private int lastTaskStatus;

	private LocationModeDTO locationMode;

	private String loginId;

	private long loginTime;

	private int networkMode;

	private NotificationSettingsDTO notificationSettings;

	private String printerMacAddress;

	private int printerType;

	private int scanMode;

	private int scanType;

	private TaskSearchDTO taskSearchDTO;

	private boolean locationTracking;

	private boolean useDefaultAPN;

	private boolean taskTimeTracking;

	private boolean useTimeTrackingShifts;

	public String getApnName() {
		return apnName;
	}

	public void setApnName(String apnName) {
		this.apnName = apnName;
	}

	public String getApnPassword() {
		return apnPassword;
	}

	public void setApnPassword(String apnPassword) {
		this.apnPassword = apnPassword;
	}

	public String getApnUserName() {
		return apnUserName;
	}

	public void setApnUserName(String apnUserName) {
		this.apnUserName = apnUserName;
	}

	public BusinessHoursDTO getBusinessHours() {
		return businessHours;
	}

	public void setBusinessHours(BusinessHoursDTO businessHours) {
		this.businessHours = businessHours;
	}

	public int getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(int connectionType) {
		this.connectionType = connectionType;
	}

	public int getCurrentActivityType() {
		return currentActivityType;
	}

	public void setCurrentActivityType(int currentActivityType) {
		this.currentActivityType = currentActivityType;
	}

	public int getDataRetentionInterval() {
		return dataRetentionInterval;
	}

	public void setDataRetentionInterval(int dataRetentionInterval) {
		this.dataRetentionInterval = dataRetentionInterval;
	}

	public String getDeviceFeatureOrder() {
		return deviceFeatureOrder;
	}

	public long getLastCountryId() {
		return lastCountryId;
	}

	public void setLastCountryId(long lastCountryId) {
		this.lastCountryId = lastCountryId;
	}

	public long getLastTaskAssignedTo() {
		return lastTaskAssignedTo;
	}

	public void setLastTaskAssignedTo(long lastTaskAssignedTo) {
		this.lastTaskAssignedTo = lastTaskAssignedTo;
	}

	public long getLastTaskCategoryId() {
		return lastTaskCategoryId;
	}

	public void setLastTaskCategoryId(long lastTaskCategoryId) {
		this.lastTaskCategoryId = lastTaskCategoryId;
	}

	public long getLastTaskListId() {
		return lastTaskListId;
	}

	public void setLastTaskListId(long lastTaskListId) {
		this.lastTaskListId = lastTaskListId;
	}

	public int getLastTaskStatus() {
		return lastTaskStatus;
	}

	public void setLastTaskStatus(int lastTaskStatus) {
		this.lastTaskStatus = lastTaskStatus;
	}

	public LocationModeDTO getLocationMode() {
		return locationMode;
	}

	public void setLocationMode(LocationModeDTO locationMode) {
		this.locationMode = locationMode;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public long getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	public int getNetworkMode() {
		return networkMode;
	}

	public void setNetworkMode(int networkMode) {
		this.networkMode = networkMode;
	}

	public NotificationSettingsDTO getNotificationSettings() {
		return notificationSettings;
	}

	public void setNotificationSettings(NotificationSettingsDTO notificationSettings) {
		this.notificationSettings = notificationSettings;
	}

	public String getPrinterMacAddress() {
		return printerMacAddress;
	}

	public void setPrinterMacAddress(String printerMacAddress) {
		this.printerMacAddress = printerMacAddress;
	}

	public int getPrinterType() {
		return printerType;
	}

	public void setPrinterType(int printerType) {
		this.printerType = printerType;
	}

	public int getScanMode() {
		return scanMode;
	}

	public void setScanMode(int scanMode) {
		this.scanMode = scanMode;
	}

	public int getScanType() {
		return scanType;
	}

	public void setScanType(int scanType) {
		this.scanType = scanType;
	}

	public TaskSearchDTO getTaskSearchDTO() {
		return taskSearchDTO;
	}

	public void setTaskSearchDTO(TaskSearchDTO taskSearchDTO) {
		this.taskSearchDTO = taskSearchDTO;
	}

	public boolean isLocationTracking() {
		return locationTracking;
	}

	public void setLocationTracking(boolean locationTracking) {
		this.locationTracking = locationTracking;
	}

	public boolean isUseDefaultAPN() {
		return useDefaultAPN;
	}

	public void setUseDefaultAPN(boolean useDefaultAPN) {
		this.useDefaultAPN = useDefaultAPN;
	}

	public void setTaskTimeTracking(boolean taskTimeTracking) {
		this.taskTimeTracking = taskTimeTracking;
	}

	public void setUseTimeTrackingShifts(boolean useTimeTrackingShifts) {
		this.useTimeTrackingShifts = useTimeTrackingShifts;
	}

}
