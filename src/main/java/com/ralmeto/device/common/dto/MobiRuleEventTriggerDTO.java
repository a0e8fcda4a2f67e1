package com.ralmeto.device.common.dto;

import java.util.Map;

public class MobiRuleEventTriggerDTO extends BaseDTO {

	private static final long serialVersionUID = 3537063137157578L;

	private long enterTime;

	private long exitTime;

	private long mobiRuleId;

	private Map<String,String> propertyMap;

	private long sentTriggerToServer;

	private long triggerTimestamp;

	public long getEnterTime() {
		return enterTime;
	}

	public void setEnterTime(long enterTime) {
		this.enterTime = enterTime;
	}

	public long getExitTime() {
		return exitTime;
	}

	public void setExitTime(long exitTime) {
		this.exitTime = exitTime;
	}

	public long getMobiRuleId() {
		return mobiRuleId;
	}

	public void setMobiRuleId(long mobiRuleId) {
		this.mobiRuleId = mobiRuleId;
	}

	public Map<String,String> getPropertyMap() {
		return propertyMap;
	}

	public void setPropertyMap(Map<String,String> propertyMap) {
		this.propertyMap = propertyMap;
	}

	public long getSentTriggerToServer() {
		return sentTriggerToServer;
	}

	public void setSentTriggerToServer(long sentTriggerToServer) {
		this.sentTriggerToServer = sentTriggerToServer;
	}

	public long getTriggerTimestamp() {
		return triggerTimestamp;
	}

	public void setTriggerTimestamp(long triggerTimestamp) {
		this.triggerTimestamp = triggerTimestamp;
	}

}
