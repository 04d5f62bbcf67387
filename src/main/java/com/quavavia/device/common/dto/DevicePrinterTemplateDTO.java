/*
 * Holds a printer template: an id, a reference id, its content text, an offset and a print type
 * code. toJson writes the fields through Gson under their field names, and fromJson(String) reads
 * the same keys back. fromJson assigns only keys that are present and non-null, so the other
 * fields keep their current values.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class DevicePrinterTemplateDTO extends BaseDTO{

	private long id;
	private long referenceId;
	private String content;
	/**
	 * offset and printTypeId default to 0 and stay 0 when fromJson finds no value for them.
	 */
	private int offset = 0;
	private int printTypeId=0;
	
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(long referenceId) {
		this.referenceId = referenceId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	public String toJson() {
		Gson gson  = new Gson();
		return gson.toJson(this);
	}
	
	public int getPrintTypeId() {
		return printTypeId;
	}

	public void setPrintTypeId(int printTypeId) {
		this.printTypeId = printTypeId;
	}

	/**
	 * Null or empty text does nothing. A parse failure changes no field; a conversion failure
	 * partway through keeps the fields already set and skips the rest, and the catch discards the
	 * exception in both cases.
	 */
	public void fromJson(String jsonTemplate) 
	{
    	long currentTime = System.currentTimeMillis();
		if (jsonTemplate != null && jsonTemplate.length() > 0) 
		{
			try {
				JSONObject jsonObject = new JSONObject(jsonTemplate);
				
				if(!jsonObject.isNull("id"))
				{
					this.setId(jsonObject.getLong("id"));
				}
				if(!jsonObject.isNull("referenceId"))
				{
					this.setReferenceId(jsonObject.getLong("referenceId"));
				}
				if(!jsonObject.isNull("content"))
				{
					this.setContent(jsonObject.getString("content"));
				}
				if(!jsonObject.isNull("printTypeId"))
				{
					this.setPrintTypeId(jsonObject.getInt("printTypeId"));
				}
				if(!jsonObject.isNull("offset"))
				{
					this.setOffset(jsonObject.getInt("offset"));
				}
				
			}
			catch(JSONException e)
			{
				
			}
		}
	}
}
