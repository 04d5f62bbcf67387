/*
 * Tells listeners, as event type 9, whether business hours were entered (1) or exited (2).
 */
package com.quavavia.device.common.event.ui;

public class BusinessHoursEvent extends UIEvent {
	public static final int ENTERED_BUSINESS_HOURS = 1;
	public static final int EXITED_BUSINESS_HOURS = 2;
	
	private int businessHoursEventType;

	/**
	 * Stores the value as given, without checking it against the two constants.
	 */
	public BusinessHoursEvent(int businessHoursEventType) {
		super(9);
		this.businessHoursEventType = businessHoursEventType;
	}

	@Override
	public UIEvent copy() {
		return new BusinessHoursEvent(businessHoursEventType);
	}

	public int getBusinessHoursEventType() {
		return businessHoursEventType;
	}

}
