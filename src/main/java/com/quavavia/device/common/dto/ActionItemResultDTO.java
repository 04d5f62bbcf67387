/*
 * Holds one action item result as plain fields, fills them from a parsed JSON object and writes
 * them back out as JSON through Gson. The keys fromJson reads match the field names Gson writes,
 * so feeding toJson output back into fromJson restores the same values. Parsing only overwrites a
 * field when its key is present and not null, so other fields keep their earlier or default
 * values.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionItemResultDTO extends BaseDTO 
{
	private static final long serialVersionUID = 973439987694805821L;
	private long entityId;
    private int entityTypeId;
    private long userId;
    private long typeActionItemId;
    private long timestamp;
    private int typeActionItemTypeId;
    private long actionItemResultId;
    private String actionItemResultString;
    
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
    public long getUserId() {
        return userId;
    }
    public void setUserId(long userId) {
        this.userId = userId;
    }
    public long getTypeActionItemId() {
        return typeActionItemId;
    }
    public void setTypeActionItemId(long typeActionItemId) {
        this.typeActionItemId = typeActionItemId;
    }
    public long getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    public int getTypeActionItemTypeId() {
        return typeActionItemTypeId;
    }
    public void setTypeActionItemTypeId(int typeActionItemTypeId) {
        this.typeActionItemTypeId = typeActionItemTypeId;
    }
    public long getActionItemResultId() {
        return actionItemResultId;
    }
    public void setActionItemResultId(long actionItemResultId) {
        this.actionItemResultId = actionItemResultId;
    }
    public String getActionItemResultString() {
        return actionItemResultString;
    }
    public void setActionItemResultString(String actionItemResultString) {
        this.actionItemResultString = actionItemResultString;
    }
    
    /**
     * A null object is ignored. A JSONException, such as a key holding text that can't be read as
     * a number, ends parsing at that key and is swallowed. Fields read before it keep their new
     * values, and later ones stay unchanged.
     */
    public void fromJson(JSONObject ob) {
    	if (ob != null) {
            try {
                if (!ob.isNull("actionItemResultId")) {
                    this.actionItemResultId  = ob.getLong("actionItemResultId");
                }
                if (!ob.isNull("typeActionItemTypeId")) {
                    this.typeActionItemTypeId = ob.getInt("typeActionItemTypeId");
                }
                if (!ob.isNull("typeActionItemId")) {
                    this.typeActionItemId = ob.getLong("typeActionItemId");
                }
                if (!ob.isNull("userId")) {
                    this.userId = ob.getLong("userId");
                }
                if (!ob.isNull("timestamp")) {
                    this.timestamp = ob.getLong("timestamp");
                }
                if (!ob.isNull("entityId")) {
                    this.entityId = ob.getLong("entityId");
                }
                if (!ob.isNull("entityTypeId")) {
                    this.entityTypeId  = ob.getInt("entityTypeId");
                }
                if (!ob.isNull("actionItemResultString")) {
                    this.actionItemResultString = ob.getString("actionItemResultString");
                }
            } catch (JSONException e) {
            }
        }
    	
	}
    
    /**
     * Gson writes every non-static field by reflection, including inherited ones. By default it
     * leaves out a null actionItemResultString instead of writing null, and static constants such
     * as serialVersionUID are never written.
     */
    public String toJson(){
    	
    	Gson gson = new Gson();
        return gson.toJson(this);
    }

}
