/*
 * Holds an emergency message, the location it refers to, and how it is sent: at once, or as a
 * check-in with a repeat interval in minutes. The constructor sets the immediate type, the create
 * check-in option and a zero interval, and each setter overrides one of them independently. No
 * method validates that the type, option and interval fit together.
 */
package com.ralmeto.device.common.dto;

import com.ralmeto.device.common.location.MobiLocation;

public class EmergencyMessageDTO extends BaseDTO {

	private String emergencyMessage;
	/**
	 * Null until setLocation is called, since the constructor leaves it unset.
	 */
	private MobiLocation location;
	private int emergencyType;
	private int emergencyCheckinType;
	private int emergencyFrequencyInMinutes;

	/**
	 * Codes stored in emergencyType.
	 */
	public static final int EMERGENCY_TYPE_IMMEDIATE = 1;
	public static final int EMERGENCY_TYPE_CHECKIN = 2;

	/**
	 * Codes stored in emergencyCheckinType; values are compared as plain ints, so a stored code is
	 * only as distinct as its number.
	 */
	public static final int EMERGENCY_CHECKIN_OPTION_CREATE = 1;
	public static final int EMERGENCY_CHECKIN_OPTION_SEND = 3;
	public static final int EMERGENCY_CHECKIN_OPTION_CONTINUE = 2;
	public static final int EMERGENCY_CHECKIN_OPTION_CANCEL = 3;

	/**
	 * Starts every message as immediate with the create option and an interval of 0, which stays
	 * in place unless setEmergencyFrequencyInMinutes is called.
	 */
	public EmergencyMessageDTO() {
		this.emergencyType = EMERGENCY_TYPE_IMMEDIATE;
		this.emergencyCheckinType = EMERGENCY_CHECKIN_OPTION_CREATE;
		this.emergencyFrequencyInMinutes = 0;
	}

	public MobiLocation getLocation() {
		return location;
	}

	public void setLocation(MobiLocation location) {
		this.location = location;
	}

	public String getEmergencyMessage() {
		return emergencyMessage;
	}

	public int getEmergencyType() {
		return emergencyType;
	}

	public int getEmergencyFrequencyInMinutes() {
		return emergencyFrequencyInMinutes;
	}

	public void setEmergencyMessage(String emergencyMessage) {
		this.emergencyMessage = emergencyMessage;
	}

	public void setEmergencyType(int emergencyType) {
		this.emergencyType = emergencyType;
	}

	public void setEmergencyFrequencyInMinutes(int emergencyFrequencyInMinutes) {
		this.emergencyFrequencyInMinutes = emergencyFrequencyInMinutes;
	}

	public int getEmergencyCheckinType() {
		return emergencyCheckinType;
	}

	public void setEmergencyCheckinType(int emergencyCheckinType) {
		this.emergencyCheckinType = emergencyCheckinType;
	}
}
