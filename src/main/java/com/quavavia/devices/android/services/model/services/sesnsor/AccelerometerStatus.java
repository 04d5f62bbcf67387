/*
 * Three accelerometer states with fixed ids 1, 2 and 3, used where a status travels as an int.
 */
package com.quavavia.devices.android.services.model.services.sesnsor;

public enum AccelerometerStatus {
	
	UNKNOWN(1),
	IDLE(2),
	MOVING(3);

	private int id;
	
	private AccelerometerStatus(int id){
		this.id = id;
	}

	public int getId() {
		return id;
	}
	
	/**
	 * Linear scan; an unmatched id such as 7 gives UNKNOWN rather than null.
	 */
	public static AccelerometerStatus findByID(int id)
	{
		for(AccelerometerStatus as:AccelerometerStatus.values())
		{
			if(id == as.getId())
			{
				return as;
			}
		}
		
		return AccelerometerStatus.UNKNOWN;
	}
}
