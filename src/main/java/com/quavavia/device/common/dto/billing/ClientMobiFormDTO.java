/*
 * Describes how one form is attached to a holder: which form, the holder's type and reference id,
 * an options string, a list position and a required flag. toJson writes every field with Gson, and
 * fromJson reads them back under the same key names, so a string from toJson can be fed straight
 * back in.
 */
package com.quavavia.device.common.dto.billing;

import com.google.gson.Gson;
import com.quavavia.device.common.dto.BaseDTO;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientMobiFormDTO  extends BaseDTO{
	private long clientMobiFormId;
	private long mobiFormId;
	private int formHolderTypeId;
	private long formHolderRefId;
	private String options;
	private int listOrder;
	private boolean required	= false;
	
	public long getClientMobiFormId() {
		return clientMobiFormId;
	}
	public void setClientMobiFormId(long clientMobiFormId) {
		this.clientMobiFormId = clientMobiFormId;
	}
	public long getMobiFormId() {
		return mobiFormId;
	}
	public void setMobiFormId(long mobiFormId) {
		this.mobiFormId = mobiFormId;
	}
	public int getFormHolderTypeId() {
		return formHolderTypeId;
	}
	public void setFormHolderTypeId(int formHolderTypeId) {
		this.formHolderTypeId = formHolderTypeId;
	}
	public long getFormHolderRefId() {
		return formHolderRefId;
	}
	public void setFormHolderRefId(long formHolderRefId) {
		this.formHolderRefId = formHolderRefId;
	}
	public String getOptions() {
		return options;
	}
	public void setOptions(String options) {
		this.options = options;
	}
	public int getListOrder() {
		return listOrder;
	}
	public void setListOrder(int listOrder) {
		this.listOrder = listOrder;
	}
	
	public boolean isRequired() {
		return required;
	}
	public void setRequired(boolean required) {
		this.required = required;
	}
	
	public String toJson() {
	 	 Gson gson = new Gson();
		 return gson.toJson(this);
	}
	
	/**
	 * Applies only keys that are present and non-null and leaves the other fields as they were, so
	 * calling it on a populated object merges rather than replaces. Null or empty input changes
	 * nothing.
	 */
	public void fromJson(String json) {	    
	    long start = System.currentTimeMillis();
		if(json != null && json.length()>0) {
		    try {
		        // Malformed text throws here before any field changes. A value of the wrong type
		        // later on stops parsing, with the earlier fields already set, and the caller is
		        // not told.
		        JSONObject jo = new JSONObject(json);
		        if(!jo.isNull("clientMobiFormId")) {
		            setClientMobiFormId(jo.getLong("clientMobiFormId"));
		        }
		        if(!jo.isNull("mobiFormId")) {
		            setMobiFormId(jo.getLong("mobiFormId"));
		        }
		        if(!jo.isNull("formHolderTypeId")) {
		            setFormHolderTypeId(jo.getInt("formHolderTypeId"));
		        }
		        if(!jo.isNull("formHolderRefId")) {
		            setFormHolderRefId(jo.getLong("formHolderRefId"));
		        }
		        if(!jo.isNull("options")) {
		            setOptions(jo.getString("options"));
		        }
		        if(!jo.isNull("listOrder")) {
		            setListOrder(jo.getInt("listOrder"));
		        }
		        if(!jo.isNull("required")) {
		            setRequired(jo.getBoolean("required"));
		        }
		    } catch(JSONException e) {
		
		    }
		}		
	}

}
