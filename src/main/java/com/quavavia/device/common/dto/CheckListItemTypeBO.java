/*
 * Maps each checklist item type to a fixed integer id from 1 to 13, and findByID turns a stored id
 * back into its constant.
 */
package com.quavavia.device.common.dto;

public  enum CheckListItemTypeBO {
	
	SHOW_WORK_ORDERS_NOT_CLOSED(1),
	SHOW_PROJECT_TIME_TRACKING_NOT_STOPPED(2),
	VIEW_PROJECTS(3),
	FILLED_FORMS(4),	
	SHOW_OFFLINE_DATA(5),
	START_TIME_TRACKING(6),
	LOAD_EVENT(7),
	UNLOAD_EVENT(8),
	START_PROJECT_TIME_TRACKING(9),
	START_CREW_TIME_TRACKING(10),
	SHOW_TIME_TRACKING_NOT_STOPPED(11),
	SHOW_CREW_TIME_TRACKING_NOT_STOPPED(12),
	STOP_TIME_TRACKING(13);
	
	private final int id;	
	public int getId(){
		return id;
	}

	CheckListItemTypeBO(int id) {
		this.id = id;
	}

	/**
	 * Scans values() in order; an id with no constant, such as 0, gives null.
	 */
	public static CheckListItemTypeBO findByID(int id) {
		for (CheckListItemTypeBO checkListItemTypeBO : CheckListItemTypeBO
				.values()) {
			if (id == checkListItemTypeBO.getId()) {
				return checkListItemTypeBO;
			}
		}

		return null;
}		
}
