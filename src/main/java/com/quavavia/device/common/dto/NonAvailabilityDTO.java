/*
 * Holds one period during which a user is unavailable, along with note, all-day and recurrence
 * settings and a recurring parent id. Output goes through Gson reflection over the instance
 * fields, while input is parsed by hand with org.json, so the two directions are not symmetric.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class NonAvailabilityDTO extends BaseDTO {

	private static final long serialVersionUID = 5677519163593465291L;
	private long id;
	private long userId;
	private long fromDate;
	private long toDate;
	private long recurringParentId;
	private boolean allDayEvent;
	private boolean recurring;
	private int recurringXDays;
	private String note;
	/**
	 * toJson writes this flag but fromJson leaves it untouched, so on a fresh object it stays
	 * false after parsing.
	 */
	private boolean deleteAllFlag=false;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public long getFromDate() {
		return fromDate;
	}
	public void setFromDate(long fromDate) {
		this.fromDate = fromDate;
	}
	public long getToDate() {
		return toDate;
	}
	public void setToDate(long toDate) {
		this.toDate = toDate;
	}
	public boolean isAllDayEvent() {
		return allDayEvent;
	}
	public void setAllDayEvent(boolean allDayEvent) {
		this.allDayEvent = allDayEvent;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	@Override
	public long getSyncId() {
		return System.currentTimeMillis();
	}
	public boolean isRecurring() {
		return recurring;
	}
	public void setRecurring(boolean recurring) {
		this.recurring = recurring;
	}
	public int getRecurringXDays() {
		return recurringXDays;
	}
	public void setRecurringXDays(int recurringXDays) {
		this.recurringXDays = recurringXDays;
	}
	public long getRecurringParentId() {
		return recurringParentId;
	}
	public void setRecurringParentId(long recurringParentId) {
		this.recurringParentId = recurringParentId;
	}
	@Override
	public String toJson() {
		return new Gson().toJson(this);
	}
	
	public boolean isDeleteAllFlag() {
		return deleteAllFlag;
	}
	public void setDeleteAllFlag(boolean deleteAllFlag) {
		this.deleteAllFlag = deleteAllFlag;
	}
	@Override
	public void fromJson(String s) {
		// Null or empty input is ignored, and malformed text is swallowed, leaving every field as
		// it was.
		if (s!=null && s.length()>0) {
			try {
				fromJson(new JSONObject(s));
			} catch (JSONException e) { }
		}
	}
	/**
	 * Only keys that are present with non-null values overwrite fields. A value of the wrong type
	 * throws, which stops parsing at that key, keeps the fields already assigned and skips the
	 * rest.
	 */
	public void fromJson(JSONObject obj) {
		if (obj!=null) {
			try {
				if (!obj.isNull("id")) id=obj.getLong("id");
				if (!obj.isNull("userId")) userId=obj.getLong("userId");
				if (!obj.isNull("fromDate")) fromDate=obj.getLong("fromDate");
				if (!obj.isNull("toDate")) toDate=obj.getLong("toDate");
				if (!obj.isNull("note")) note=obj.getString("note");
				if (!obj.isNull("allDayEvent")) allDayEvent=obj.getBoolean("allDayEvent");
				if (!obj.isNull("recurring")) recurring=obj.getBoolean("recurring");
				if (!obj.isNull("recurringXDays")) recurringXDays=obj.getInt("recurringXDays");
				if (!obj.isNull("recurringParentId")) recurringParentId=obj.getLong("recurringParentId");
			} catch (JSONException e) { }
		}
	}
	
	
	
}
