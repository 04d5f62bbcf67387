/*
 * Carries a note attached to a work order, with author name, text, creation time and three
 * visibility flags. fromJson and toJson cover different fields: toJson writes the id, both strings
 * and the flags but never workOrderId or createdDate, and fromJson reads createdDate but not
 * workOrderId. A round trip through JSON therefore loses the date and the work order id.
 */
package com.quavavia.device.common.dto;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NotesDTO extends BaseDTO
{
	private long notesId;
	private long workOrderId;
	private String userName;
	private String description;
	private Date createdDate;
	/**
	 * A new note defaults to internal, and to visible by neither customer nor contractor, until
	 * set otherwise.
	 */
	private boolean internalNote = true;
	private boolean customerNote =false;
	private boolean visibleByContractor = false;

	public NotesDTO()
	{

	}
	/**
	 * Stamps createdDate with the current time; the no-argument constructor leaves it null.
	 */
	public NotesDTO(String description, String userName)
	{
		this.description = description;
		this.userName = userName;
		this.createdDate = new Date();
	}

	public long getNotesId()
	{
		return notesId;
	}
	public void setNotesId(long notesId)
	{
		this.notesId = notesId;
	}
	public String getUserName()
	{
		return userName;
	}
	public void setUserName(String userName)
	{
		this.userName = userName;
	}
	public String getDescription()
	{
		return description;
	}
	public void setDescription(String description)
	{
		this.description = description;
	}
	public Date getCreatedDate()
	{
		return createdDate;
	}
	public void setCreatedDate(Date createdDate)
	{
		this.createdDate = createdDate;
	}
	public boolean isInternalNote()
	{
		return internalNote;
	}
	public void setInternalNote(boolean internalNote)
	{
		this.internalNote = internalNote;
	}
	public boolean isCustomerNote() {
		return customerNote;
	}
	public void setCustomerNote(boolean customerNote) {
		this.customerNote = customerNote;
	}

	/**
	 * A wrongly typed value aborts parsing at that key, keeping the fields set before it.
	 */
	public void fromJson(JSONObject obj) {
		if (obj!=null) {
			try {
				if (!obj.isNull("notesId")) setNotesId(obj.getLong("notesId"));
				if (!obj.isNull("userName")) setUserName(obj.getString("userName"));
				if (!obj.isNull("description")) setDescription(obj.getString("description"));
				// createdDate is read as epoch milliseconds, which is what java.util.Date expects.
				if (!obj.isNull("createdDate")) setCreatedDate(new Date(obj.getLong("createdDate")));
				if (!obj.isNull("visibleByContractor")) setVisibleByContractor(obj.getBoolean("visibleByContractor"));
				if (!obj.isNull("customerNote")) setCustomerNote(obj.getBoolean("customerNote"));
				if (!obj.isNull("internalNote")) setInternalNote(obj.getBoolean("internalNote"));
			} catch (JSONException e) { }
		}
	}
	public long getWorkOrderId() {
		return workOrderId;
	}
	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}

	public boolean isVisibleByContractor() {
		return visibleByContractor;
	}
	public void setVisibleByContractor(boolean visibleByContractor) {
		this.visibleByContractor = visibleByContractor;
	}

	/**
	 * The JSON is built by hand. Null strings are omitted rather than written as null, and
	 * JSONObject.quote adds quotes and escapes, so note 7 by user "x" gives
	 * {"notesId":7,"userName":"x","internalNote":true,"customerNote":false,"visibleByContractor":false}.
	 */
	public String toJson() {

		StringBuffer res=new StringBuffer();
		res.append("{").append("\"notesId\":").append(notesId);
			if (userName!=null) {
				res.append(",\"userName\":").append(JSONObject.quote(userName));
			}
			if (description!=null) {
				res.append(",\"description\":").append(JSONObject.quote(description));
			}
			res.append(",\"internalNote\":").append(internalNote);
			res.append(",\"customerNote\":").append(customerNote);
			res.append(",\"visibleByContractor\":").append(visibleByContractor);

		res.append("}");

		return res.toString();
	}
}
