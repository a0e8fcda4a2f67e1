package com.ralmeto.device.common.api.model;

import java.util.Vector;

public class MobiSegment {

	private long endTime;

	private long mobiSegmentId;

	private Vector poiList;

	private long startTime;

	private int type;

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setMobiSegmentId(long mobiSegmentId) {
		this.mobiSegmentId = mobiSegmentId;
	}

	public void setPoiList(Vector poiList) {
		this.poiList = poiList;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setType(int type) {
		this.type = type;
	}

}
