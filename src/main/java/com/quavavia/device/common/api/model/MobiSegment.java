package com.quavavia.device.common.api.model;

import java.util.Vector;

/**
 * One segment of a user's path (type, start and end time) with the POIs it touched.
 */
public class MobiSegment {
	private long mobiSegmentId;
	private int type;
	private long startTime;
	private long endTime;
	private Vector poiList;

	public long getMobiSegmentId() {
		return mobiSegmentId;
	}

	public void setMobiSegmentId(long mobiSegmentId) {
		this.mobiSegmentId = mobiSegmentId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public Vector getPoiList() {
		return poiList;
	}

	public void setPoiList(Vector poiList) {
		this.poiList = poiList;
	}
}
