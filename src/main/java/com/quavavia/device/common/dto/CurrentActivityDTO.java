/*
 * Holds the current ActivityDTO together with shift start and end times, both 0 until set. It has
 * no reader of its own, so it uses BaseDTO's reflection-based fromJson.
 */
package com.quavavia.device.common.dto;

public class CurrentActivityDTO extends BaseDTO {

	private ActivityDTO currentActivity;

	private long shiftStartTime = 0;
	private long shiftEndTime = 0;

	public ActivityDTO getCurrentActivity() {
		return currentActivity;
	}

	public long getShiftStartTime() {
		return shiftStartTime;
	}

	public long getShiftEndTime() {
		return shiftEndTime;
	}

	public void setCurrentActivity(ActivityDTO currentActivity) {
		this.currentActivity = currentActivity;
	}

	public void setShiftStartTime(long shiftStartTime) {
		this.shiftStartTime = shiftStartTime;
	}

	public void setShiftEndTime(long shiftEndTime) {
		this.shiftEndTime = shiftEndTime;
	}
}
