/*
 * Lists the three query result states, each tied to a numeric id; findByID scans every constant
 * and returns null for an id that none carries, such as 0.
 */
package com.quavavia.devices.android.ui.dto.query.results;

public enum QueryResultStatusType {
	STATUS_SUCCESS(1),
	STATUS_FAILED(2),
	STATUS_NEED_TO_LOGIN(3);
	
	private final int id;

	QueryResultStatusType(int id) {
	    this.id = id;
	}
	public int getId() { return id; }

	public static QueryResultStatusType findByID(int id){
	    for(QueryResultStatusType t : values()){
	        if(id == t.getId()){
	        	return t;
	        }
	    }
	    return null;
	}
}
