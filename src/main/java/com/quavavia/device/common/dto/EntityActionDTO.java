/*
 * Describes a configured action on an entity, with its type id, target entity type and reference,
 * name, an options string, assignee, frequency type and a multiple-update flag. It serialises to
 * JSON with Gson. It reads back through org.json, field by field, copying only keys that are
 * present and non-null. The static option helpers read typed values out of a string-keyed map with
 * caller-supplied defaults. A separate parser step is needed to turn the options string into such
 * a map.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;
import com.quavavia.device.common.util.StringUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityActionDTO extends BaseDTO {

  private static final long serialVersionUID = 97343295234805821L;

  /**
   * Type ids for entityActionTypeId. They match EMAIL and STATUS_CHANGE in EntityActionTypeBO.
   */
  public static final int ENTITY_ACTION_TYPE_EMAIL = 1;
  public static final int ENTITY_ACTION_TYPE_STATUS_CHANGE = 2;

  /**
   * String keys for option maps. They are meant to be passed as the key argument of the get*Option
   * helpers below.
   */
  public static final String NEW_STATUS = "NEW_STATUS";
  public static final String WO_TYPE_ID = "WO_TYPE_ID";
  public static final String MAINT_STATUS_LIST = "MAINT_STATUS_LIST";
  public static final String DUE_DATE = "DUE_DATE";
  public static final String CUSTOMER_INSTALLATION = "CUSTOMER_INSTALLATION";
  public static final String CUSTOM_ACTIVITY_TYPE_LIST = "CUSTOM_ACTIVITY_TYPE_LIST";
  public static final String CHECK_IN = "CHECK_IN";
  public static final String MAINT_TYPE_ID = "MAINT_TYPE_ID";
  public static final String MOBIFORM_ID = "MOBIFORM_ID";
  public static final String CAPTURE_START_TIME = "CAPTURE_START_TIME";
  public static final String CAPTURE_STOP_TIME = "CAPTURE_STOP_TIME";
  public static final String CAPTURE_ACTIVITY_DURATION_ONLY = "CAPTURE_ACTIVITY_DURATION_ONLY";

  private long entityActionId;
  private int entityActionTypeId;
  private int entityTypeId;
  private long entityRefId;
  private String name;
  private String options;
  private long assignedTo;
  private int frequencyType;
  /**
   * Defaults to false and is overwritten only when the JSON carries a non-null value.
   */
  private boolean allowMultipleUpdate = false;

  /**
   * Gson reflects over the instance fields. The static constants and serialVersionUID are excluded
   * by Gson's default rules.
   */
  public String toJson() {
    Gson gson = new Gson();
    return gson.toJson(this);
  }

  public void fromJson(String json) {
    // A null or empty string leaves the object untouched.
    if (json == null || json.length() <= 0) {
      return;
    }

    try {
      fromJson(new JSONObject(json));
    } catch (JSONException e) {
      //ignore parse error
    }
  }

  public void fromJson(JSONObject obj) {
    if (obj == null) {
      return;
    }

    try {
      // Each key is read only when present and non-null, so absent keys keep the field's current
      // value. A value of the wrong type throws JSONException, which stops all later fields but
      // keeps the ones already assigned.
      if (!obj.isNull("entityActionId")) {
        this.entityActionId = obj.getLong("entityActionId");
      }
      if (!obj.isNull("entityActionTypeId")) {
        this.entityActionTypeId = obj.getInt("entityActionTypeId");
      }
      if (!obj.isNull("entityTypeId")) {
        this.entityTypeId = obj.getInt("entityTypeId");
      }
      if (!obj.isNull("entityRefId")) {
        this.entityRefId = obj.getLong("entityRefId");
      }
      if (!obj.isNull("name")) {
        this.name = obj.getString("name");
      }
      if (!obj.isNull("options")) {
        this.options = obj.getString("options");
      }
      if (!obj.isNull("assignedTo")) {
        this.assignedTo = obj.getLong("assignedTo");
      }
      if (!obj.isNull("frequencyType")) {
        this.frequencyType = obj.getInt("frequencyType");
      }
      if (!obj.isNull("allowMultipleUpdate")) {
        this.allowMultipleUpdate = obj.getBoolean("allowMultipleUpdate");
      }

    } catch (JSONException e) {

    }
  }

  public long getEntityActionId() {
    return entityActionId;
  }

  public void setEntityActionId(long entityActionId) {
    this.entityActionId = entityActionId;
  }

  public int getEntityActionTypeId() {
    return entityActionTypeId;
  }

  public void setEntityActionTypeId(int entityActionTypeId) {
    this.entityActionTypeId = entityActionTypeId;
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

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getOptions() {
    return options;
  }

  public void setOptions(String options) {
    this.options = options;
  }

  public long getAssignedTo() {
    return assignedTo;
  }

  public void setAssignedTo(long assignedTo) {
    this.assignedTo = assignedTo;
  }

  public int getFrequencyType() {
    return frequencyType;
  }

  public void setFrequencyType(int frequencyType) {
    this.frequencyType = frequencyType;
  }

  public boolean isAllowMultipleUpdate() {
    return allowMultipleUpdate;
  }

  public void setAllowMultipleUpdate(boolean allowMultipleUpdate) {
    this.allowMultipleUpdate = allowMultipleUpdate;
  }

  /**
   * Returns the mapped value even when it is null, as long as the key exists. defValue is used
   * only for a null map or a missing key.
   */
  public static String getStringOption(Map<String, String> options, String key, String defValue) {
    String ret = defValue;

    if (options != null && options.containsKey(key)) {
      ret = options.get(key);
    }

    return ret;
  }

  public static long getLongOption(Map<String, String> options, String key,
                                   long defValue) {
    long ret = defValue;


    // A null map, a missing key or a null value all yield defValue. Otherwise parsing goes to
    // StringUtil.getLongValue with defValue as its fallback.
    if (options != null && options.containsKey(key)) {
      String value = options.get(key);
      if (value != null) {
        ret = StringUtil.getLongValue(value, defValue);
      }
    }

    return ret;
  }

  public static boolean getBooleanOption(Map<String, String> options, String key,
                                         boolean defValue) {
    boolean ret = defValue;

    if (options != null && options.containsKey(key)) {
      String value = options.get(key);
      if (value != null) {
        // Only the exact strings "Y", "true" and "1" set true, and the match is case-sensitive.
        // Any other value leaves defValue, so with defValue true the result is true whatever the
        // stored value.
        if (value.equals("Y") || value.equals("true") || value.equals("1")) {
          ret = true;
        }
      }
    }

    return ret;
  }
}
