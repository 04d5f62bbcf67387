/*
 * Carries a link record with its own id, an entity id and an entity type id, read from JSON with
 * org.json and written with Gson.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class RelatedEntityDTO extends BaseDTO {

	private long id;
	private long entityId;
	private int entityTypeId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getEntityId() {
		return entityId;
	}

	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}

	public int getEntityTypeId() {
		return entityTypeId;
	}

	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}

	public void fromJson(String json){
		if(json!=null&&json.length()>0){
			try {
				JSONObject in = new JSONObject(json);
				// Text that is not a JSON object is dropped silently, leaving all three fields
				// unchanged.
				this.fromJson(in);	
			} catch (JSONException e) {
			}	

		}

	}

	public void fromJson(JSONObject in){

		if(in!=null){

			try {

				// Each key overwrites its field only when it is present and non-null; a bad value
				// stops the parse with the earlier fields already set, and no error is reported.
				if(!in.isNull("id")){
					this.id = in.getLong("id");
				}

				if(!in.isNull("entityId")){
					this.entityId = in.getLong("entityId");
				}

				if(!in.isNull("entityTypeId")){
					this.entityTypeId = in.getInt("entityTypeId");
				}

			} catch (JSONException e) {
			}	

		}

	}

	public String toJson() {
		Gson gson = new Gson();
    	return gson.toJson(this);
	}



}
