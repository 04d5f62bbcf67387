/*
 * Carries the link between an expense and an entity, with the ids on both sides and the entity's
 * name. It converts to JSON through Gson and back through org.json, and fromJson fills the object
 * in place one key at a time.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityExpenseDTO extends BaseDTO {

    private static final long serialVersionUID = 973439987694805821L;

    private long expenseId;

    private long entityExpenseId;
    private long entityId;
    private int entityTypeId;
    private long entityRefId;
    private String entityName;

    public long getExpenseId() {
        return expenseId;
    }

    public void setExpenseId(long expenseId) {
        this.expenseId = expenseId;
    }

    public long getEntityExpenseId() {
        return entityExpenseId;
    }

    public void setEntityExpenseId(long entityExpenseId) {
        this.entityExpenseId = entityExpenseId;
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

    public long getEntityRefId() {
        return entityRefId;
    }

    public void setEntityRefId(long entityRefId) {
        this.entityRefId = entityRefId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    /**
     * A null object changes nothing, and keys that are missing or null leave their fields as they
     * are. A JSONException, such as text where a number is expected, is swallowed without any
     * report. Fields read before the bad key keep their new values, and the ones after it are
     * skipped.
     */
    public void fromJson(JSONObject json) {
        if (json != null) {
            try {
                if (!json.isNull("expenseId")) {
                    this.expenseId = json.getLong("expenseId");
                }
                if (!json.isNull("entityExpenseId")) {
                    this.entityExpenseId = json.getLong("entityExpenseId");
                }
                if (!json.isNull("entityId")) {
                    this.entityId = json.getLong("entityId");
                }
                if (!json.isNull("entityTypeId")) {
                    this.entityTypeId = json.getInt("entityTypeId");
                }
                if (!json.isNull("entityRefId")) {
                    this.entityRefId = json.getLong("entityRefId");
                }
                if (!json.isNull("entityName")) {
                    this.entityName = json.getString("entityName");
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Output names are the Java field names, which are the same keys fromJson reads, so the six
     * fields here survive a round trip through both methods.
     */
    public String toJson() {
        Gson gson = new Gson();

        return gson.toJson(this);
    }
}
