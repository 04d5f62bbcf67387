/*
 * Catalogs the events a rule can react to, each constant pairing a numeric id with a group number
 * that clusters related events. findByID maps a stored id back to a constant. The static list
 * builders choose subsets: one filtered by id range and account, one fixed by hand, and one
 * holding every group-4 event. isGlobalEvent and isMobiWorkEvent classify a constant by id range
 * alone, so changing an id can move a constant between subsets.
 */
package com.quavavia.device.common.dto;

import java.util.ArrayList;
import java.util.List;

public enum MobiRuleTypeBO {
	
	MOBIWORK_STARTED(1, 1),
	CLIENT_SIGNUP(2, 1),
	EMAIL_EVENT(3,1),
	NEW_MESSAGE_ADDED(4,1),
	OVER_MAX_AMOUNT_OF_USERS(5, 1),
	EXPORT_TO_QUICKBOOKS_FAILED(6,1),
	
	USER_ADDED(10,2),
	USER_DELETED(11,2),
	USER_SKILL_REQUEST(13,2),
	USER_PARTNER_WOTYPE_REQUEST(14, 2),
	USER_PARTNER_WOTYPE_ADD(15, 2),
	TEMPORARY_USER_PROCESSING(16, 2),
	USER_PROFILE_CHANGE_REQUEST(17, 2),
	USER_DOCUMENT_ADDED(18, 2),
	USER_DISABLED(19, 2),
	
	CUSTOMER_ADDED(20,3),
	CUSTOMER_DELETED(21,3),
	CUSTOMER_STATUS_CHANGED(22,3),
	CUSTOMER_NOTE_ADDED(23,3),
	SERVICE_CONTRACT_EXPIRED(24,3),
	CUSTOMER_ADDED_BY_PARTNER(25, 3),
	CUSTOMER_STATUS_CHANGED_BY_PARTNER(26, 3),
	CUSTOMER_ASSIGNED(27,3),
	
	NEW_TASK_ADDED(30, 8),
	TASK_ASSIGNED(31, 8),
	TASK_STATUS_CHANGED(32, 8),
	TASK_COMMENT_ADDED(33, 8),
	TASK_NOT_COMPLETED_BY_EXP_DATE(34, 8),
	
	WO_ADDED(40,4),
	WO_DELETED(41,4),
	WO_STATUS_CHANGED(42,4),
	WO_ADDED_BY_CUSTOMER(43, 4),
	WO_ASSIGNED(44, 4),
	WO_CUSTOM_STATUS_CHANGED(46,4),
	WO_CLOSED(47, 4),
	
	APPT_ADDED(50,4),
	APPT_DELETED(51,4),
	APPT_CONFIRMED_BY_CUSTOMER(52,4),
	APPT_IN_X_MINUTES(53,4),
	
	NOTE_ADDED_BY_CUSTOMER(61,4),
	NOTE_ADDED_BY_USER(62,4),
	NOTE_ADDED_BY_CONTRACTOR(63, 4),
	NOTE_ADDED_BY_PARTNER(74, 4),
	WO_DOCUMENT_ADDED(64, 4),
	WO_CUSTOM_STATUS_CHANGE_DELAY(65, 4),
	WO_DISPATCHING_OPTIMIZATION(66, 4),
	WO_AVAILABLE_TO_USER(69, 4),
	WO_BID_STATUS_CHANGED(151, 4),
	WO_MATCHING_PROVIDER_NOT_FOUND(152, 4),
	SAME_WO_STATUS_FOR_X_HOURS(153, 4),
	WO_ASSIGNED_NO_SCHEDULE(154, 4),
	WO_ACCEPT_STATUS_CHANGED(155, 4),
	WO_ACCEPT_REQUEST_SENT_TO_USER(156, 4),
	
	
	USER_ENTERING_CIRCULAR_AREA_X_METERS_AROUND_LOCATION_Y(70,5),
	USER_EXITING_CIRCULAR_AREA_X_METERS_AROUND_LOCATION_Y(71,5),
	USER_ENTERING_CIRCULAR_AREA_X_METERS_AROUND_APPT(72,5),
	USER_EXITING_CIRCULAR_AREA_X_METERS_AROUND_APPT(73,5),
	USER_SPEEDING(75, 5),
	
	LOW_BATTERY_LEVEL(80, 6),
	MED_BATTERY_LEVEL(81,6),
	DEVICE_STARTED(83, 6),
	DEVICE_STOPPED(84, 6),
	DEVICE_NOT_RESPONDING(86,6),
	DEVICE_GPS_TURNED_OFF_BY_USER(87,6),
	DEVICE_GPS_DISABLED(88,6),
	NO_GPS_X_MINUTES(89,6),
	ICCID_MISMATCH(160,6),
	IMEI_MISMATCH(161,6),
	
	MESSAGE_NOT_READ(90,7),
	EMERGENCY_MESSAGE(91,7),
	
	TIME_OF_DAY(103,9),
	DAY_OF_WEEK(104,9),

	REMINDER_EXPIRED(110, 10),
	
	SALES_ORDER_ADDED(120, 12),
	SALES_ORDER_EDITED(121, 12),
	SALES_ORDER_STATUS_CHANGED(122, 12),
	SALES_ORDER_PROCESSED(124, 12),
	SALES_ORDER_CHECK_OUT(125, 12),
	SALES_ORDER_DELETED(123, 12),
	
	STORE_LOW_STOCK(140, 13),
	STORE_HIGH_STOCK(141, 13),
	USER_INVENTORY_LOW_STOCK(144, 13),
	USER_INVENTORY_HIGH_STOCK(145, 13),
	USER_INVENTORY_STANDARD_STOCK(146, 13),
	WAREHOUSE_LOW_STOCK(147, 13),
	WAREHOUSE_HIGH_STOCK(148, 13),
	WAREHOUSE_STANDARD_STOCK(149, 13),
	PRODUCT_LOW_STOCK(162, 13),
	PRODUCT_HIGH_STOCK(163, 13),
	PRODUCT_STANDARD_STOCK(164, 13),
	NEW_PRODUCT_ADDED(142, 13),
	PRODUCT_PRICE_UPDATED(143, 13),
	
	ACTIVITY_AUTO_STOP(150, 14),
	WO_SCHEDULED_ACTIVITY_NOT_STARTED(67, 14), 
	WO_ACTIVITY_STARTED_FROM_DIFF_LOCATION(68, 14),
	
	GENERIC_ENTITY_ADDED(500, 18),
	GENERIC_ENTITY_EDITED(501, 18),
	GENERIC_ENTITY_DELETED(502, 18),
	GENERIC_ENTITY_CONTACT_ADDED(503, 18),
	GENERIC_ENTITY_CONTACT_EDITED(504, 18),
	GENERIC_ENTITY_CONTACT_DELETED(505, 18),
	GENERIC_ENTITY_LOCATION_ADDED(506, 18),
	GENERIC_ENTITY_LOCATION_EDITED(507, 18),
	GENERIC_ENTITY_LOCATION_DELETED(508, 18),
	GENERIC_ENTITY_STATUS_CHANGED(509, 18),
	GENERIC_ENTITY_NOTE_ADDED(510, 18),
	GENERIC_ENTITY_DOCUMENT_ADDED(511, 18),
	
	
	SUPPORT_TICKET_ADDED(1001, 11),
	SUPPORT_TICKET_EDITED(1002, 11),
	SUPPORT_TICKET_ADD_NOTE(1003, 11),
	SUPPORT_TICKET_ADD_NOTE_CUSTOMER(1004, 11),
	SUPPORT_TICKET_ADD_DOCUMENT(1005,11),
	SUPPORT_TICKET_STATUS_CHANGED(1006, 11),
	SUPPORT_TICKET_DELETED(1007, 11),
	
	FORM_ADDED(301, 16),
	FORM_EDITED(302, 16),
	FORM_DELETED(303, 16),
	
	CUSTOMER_UPDATED(201, 15),
	INVOICE_ADDED(202, 15),
																										
	PROSPECT_ADDED(400, 17),
	PROSPECT_NOTE_ADDED(401, 17),
	
	DEVICE_USER_INVENTORY_ONLOADING(600,19),
	DEVICE_USER_INVENTORY_OFFLOADING(601,19),
	DEVICE_USER_LOGIN(602,19),
	DEVICE_USER_LOGOUT(603,19),
	
	/**
	 * ALL shares group 1, but with id 99 it is not a global event, and getClientViewableList skips
	 * that id explicitly.
	 */
	ALL(99, 1);
	
	/**
	 * findByID and every range test read the id, while groupType is the number the group filters
	 * compare.
	 */
	private final int id;
	private final int groupType;
	
	MobiRuleTypeBO(int id, int groupType) {
		this.id = id;
		this.groupType= groupType;
	}
	
	public int getId() {
		return id;
	}

	public int getGroupType() {
		return groupType;
	}

	/**
	 * Scans the constants in declaration order and returns the first whose id equals the argument,
	 * so with two equal ids the earlier one wins. An unmatched id such as 7 returns null, which
	 * callers must check.
	 */
	public static MobiRuleTypeBO findByID(int id) {
		for (MobiRuleTypeBO mrt : values()) {
			if (id == mrt.getId()) return mrt;
		}
		return null;
	}
	
	/**
	 * Builds a new list, in declaration order, of the constants an account may pick from. The
	 * accountId only decides whether ids of 1000 and up are offered.
	 */
	public static List<MobiRuleTypeBO> getClientViewableList(long accountId) {
		List<MobiRuleTypeBO> tmpList = new ArrayList<>();
		for (MobiRuleTypeBO mrt : MobiRuleTypeBO.values()) {
			// Ids 1 to 6 fail this test, so global events such as EMAIL_EVENT (3) never appear
			// here.
			if (mrt.getId() > 9) {
				if (mrt.getId() == 99 
						|| mrt.getId() == 101 
						|| mrt.getId() == 102) 
					continue;
				// For example, SUPPORT_TICKET_ADDED (1001) is kept when accountId is 1 and dropped
				// for any other account.
				if ((mrt.getId() >= 1000) && (accountId != 1)) //GENERIC Support Type
					continue;
				// Group 15, which holds CUSTOMER_UPDATED and INVOICE_ADDED, is hidden whatever the
				// id.
				if (mrt.getGroupType()==15) continue;
				
				tmpList.add(mrt);
			}
		}
		return tmpList;
	}

	/**
	 * Returns a fresh list of eleven fixed constants in the order added, regardless of id or
	 * group, so a new constant shows up here only if added explicitly.
	 */
	public static List<MobiRuleTypeBO> getTosClientViewableList() {
		List<MobiRuleTypeBO> tmpList = new ArrayList<>();
		
		tmpList.add(TIME_OF_DAY);
		tmpList.add(DAY_OF_WEEK);
		tmpList.add(NO_GPS_X_MINUTES);
		tmpList.add(DEVICE_GPS_TURNED_OFF_BY_USER);
		tmpList.add(DEVICE_NOT_RESPONDING);
		tmpList.add(DEVICE_GPS_DISABLED);
		tmpList.add(LOW_BATTERY_LEVEL);
		tmpList.add(MED_BATTERY_LEVEL);
		tmpList.add(EMERGENCY_MESSAGE);
		
		tmpList.add(USER_ENTERING_CIRCULAR_AREA_X_METERS_AROUND_LOCATION_Y);
		tmpList.add(USER_EXITING_CIRCULAR_AREA_X_METERS_AROUND_LOCATION_Y);
		
		return tmpList;
	}
	
	public boolean isGlobalEvent() {
		return id < 10;
	}
	
	public boolean isMobiWorkEvent() {
		// The comparison is strict: only ids above 1000, here the block 1001 to 1007, qualify.
		return id > 1000;
	}
	
	//gets list of mobiwork event types related to workorders
	public static List<MobiRuleTypeBO> getWorkOrderTypeEventList() {
		List<MobiRuleTypeBO> typesList = new ArrayList<>();
		// Collects every group-4 constant in declaration order, which includes the appointment and
		// note events as well as those named WO.
		for (MobiRuleTypeBO b : values()) {
			if (b.getGroupType()==4) {
				typesList.add(b);				
			}
		}
		
		return typesList;
	}
}
