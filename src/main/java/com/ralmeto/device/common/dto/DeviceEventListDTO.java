/*
 * Wraps a raw Vector of events, storing and returning the same Vector reference passed to the
 * constructor or setter, without copying it.
 */
package com.ralmeto.device.common.dto;

import java.util.Vector;

public class DeviceEventListDTO extends BaseDTO
{

	private Vector eventList;

	public DeviceEventListDTO(Vector eventList)
	{
		this.eventList = eventList;
	}

	public Vector getEventList()
	{
		return eventList;
	}

	public void setEventList(Vector eventList)
	{
		this.eventList = eventList;
	}

}
