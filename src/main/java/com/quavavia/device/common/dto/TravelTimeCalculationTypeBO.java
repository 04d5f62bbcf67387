/*
 * Maps four travel-time choices to ids 1 to 4. findByID scans values() in order and returns null
 * for an id outside that range.
 */
package com.quavavia.device.common.dto;

public enum TravelTimeCalculationTypeBO {
	NONE(1),
	IN_ROUTE_TIME_TRACKING_TYPE(2),
	TWICE_GOOGLE_TIME_BTW_OFFICE_CUSTOMER(3),
	ONCE_GOOGLE_TIME_BTW_OFFICE_CUSTOMER(4);
	
	private int id;

	private TravelTimeCalculationTypeBO(int id){
		this.id=id;
	}

	public int getId() {
		return id;
	}

	public static TravelTimeCalculationTypeBO findByID(int id){
		for(TravelTimeCalculationTypeBO v : values()){
			if (id==v.getId()){
				return v;
			}
		}
		return null;
	}
}
