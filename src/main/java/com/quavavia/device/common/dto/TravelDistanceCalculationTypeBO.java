/*
 * Maps three distance-calculation choices to ids 1 to 3. findByID scans values() and returns null
 * for any other id.
 */
package com.quavavia.device.common.dto;

public enum TravelDistanceCalculationTypeBO {
	NONE(1),
	TWICE_DISTANCE_BTW_OFFICE_CUSTOMER(2),
	ONCE_DISTANCE_BTW_OFFICE_CUSTOMER(3);
	
	private int id;

	private TravelDistanceCalculationTypeBO(int id){
		this.id=id;
	}

	public int getId() {
		return id;
	}

	public static TravelDistanceCalculationTypeBO findByID(int id){
		for(TravelDistanceCalculationTypeBO v : values()){
			if (id==v.getId()){
				return v;
			}
		}
		return null;
	}
}
