/*
 * Records one execution of an entity action. The record holds the entity and its type, a
 * timestamp, the update and action ids, and a filled form, status, installation customer and due
 * date. It also holds a customer name, action type, e-mail recipients and a list of entity ids.
 * Gson writes it to JSON. fromJson reads it back key by key through org.json, so missing or null
 * keys keep their prior values. The id list is rebuilt from scratch on every parse that gets that
 * far.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntityActionUpdateDTO extends BaseDTO {

  private static final long serialVersionUID = 973439987694805821L;

  private long entityId;
  private int entityTypeId;
  /**
   * Like dueDate, this is kept as a raw long with no unit conversion here.
   */
  private long timestamp;
  private long entityActionUpdateId;
  private long entityActionId;
  private long filledFormId;
  private long customStatusId;
  private long installationCustomerId;
  private long dueDate;
  private String customerName;
  private int entityActionTypeId;
  private String emailTo;
  private String emailCc;

  /**
   * Starts null. It becomes a fresh list only once fromJson reaches the array step, or when
   * setEntityIdList is called.
   */
  private List<Long> entityIdList;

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

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }


  public long getEntityActionUpdateId() {
    return entityActionUpdateId;
  }

  public void setEntityActionUpdateId(long entityActionUpdateId) {
    this.entityActionUpdateId = entityActionUpdateId;
  }


  public long getEntityActionId() {
    return entityActionId;
  }

  public void setEntityActionId(long entityActionId) {
    this.entityActionId = entityActionId;
  }


  public long getFilledFormId() {
    return filledFormId;
  }

  public void setFilledFormId(long filledFormId) {
    this.filledFormId = filledFormId;
  }

  public long getCustomStatusId() {
    return customStatusId;
  }

  public void setCustomStatusId(long customStatusId) {
    this.customStatusId = customStatusId;
  }

  public long getInstallationCustomerId() {
    return installationCustomerId;
  }

  public void setInstallationCustomerId(long installationCustomerId) {
    this.installationCustomerId = installationCustomerId;
  }

  public List<Long> getEntityIdList() {
    return entityIdList;
  }

  /**
   * Stores the caller's list reference. Later changes made by the caller are visible through
   * getEntityIdList.
   */
  public void setEntityIdList(List<Long> entityIdList) {
    this.entityIdList = entityIdList;
  }

  public long getDueDate() {
    return dueDate;
  }

  public void setDueDate(long dueDate) {
    this.dueDate = dueDate;
  }

  public String getCustomerName() {
    return customerName;
  }

  public void setCustomerName(String customerName) {
    this.customerName = customerName;
  }

  public int getEntityActionTypeId() {
    return entityActionTypeId;
  }

  public void setEntityActionTypeId(int entityActionTypeId) {
    this.entityActionTypeId = entityActionTypeId;
  }

  public String getEmailTo() {
    return emailTo;
  }

  public void setEmailTo(String emailTo) {
    this.emailTo = emailTo;
  }

  public String getEmailCc() {
    return emailCc;
  }

  public void setEmailCc(String emailCc) {
    this.emailCc = emailCc;
  }

  /**
   * A null object is ignored. Otherwise fields are assigned in source order, and a JSONException
   * on any key abandons the rest while keeping earlier assignments.
   */
  public void fromJson(JSONObject obj) {
    if (obj == null) {
      return;
    }

    try {

      if (!obj.isNull("entityActionUpdateId")) {
        this.entityActionUpdateId = obj.getLong("entityActionUpdateId");
      }
      if (!obj.isNull("entityActionId")) {
        this.entityActionId = obj.getLong("entityActionId");
      }
      if (!obj.isNull("filledFormId")) {
        this.filledFormId = obj.getLong("filledFormId");
      }
      if (!obj.isNull("customStatusId")) {
        this.customStatusId = obj.getLong("customStatusId");
      }
      if (!obj.isNull("installationCustomerId")) {
        this.installationCustomerId = obj.getLong("installationCustomerId");
      }
      if (!obj.isNull("timestamp")) {
        this.timestamp = obj.getLong("timestamp");
      }
      if (!obj.isNull("entityId")) {
        this.entityId = obj.getLong("entityId");
      }
      // The entityTypeId read appears twice. The second read assigns the same value again, so
      // removing it changes nothing.
      if (!obj.isNull("entityTypeId")) {
        this.entityTypeId = obj.getInt("entityTypeId");
      }
      if (!obj.isNull("entityTypeId")) {
        this.entityTypeId = obj.getInt("entityTypeId");
      }
      if (!obj.isNull("dueDate")) {
        this.dueDate = obj.getLong("dueDate");
      }
      if (!obj.isNull("customerName")) {
        this.customerName = obj.getString("customerName");
      }
      if (!obj.isNull("entityActionTypeId")) {
        this.entityActionTypeId = obj.getInt("entityActionTypeId");
      }
      if (!obj.isNull("emailTo")) {
        this.emailTo = obj.getString("emailTo");
      }
      if (!obj.isNull("emailCc")) {
        this.emailCc = obj.getString("emailCc");
      }

      // Replaces any earlier list before reading. An absent or null "entityIdList" key leaves an
      // empty list rather than the old contents.
      this.entityIdList = new ArrayList<Long>();

      if (!obj.isNull("entityIdList")) {
        JSONArray idArray = obj.getJSONArray("entityIdList");
        if (idArray != null) {
          // Each element must be readable as a long. If element 2 of [5, 7, "x"] fails, the list
          // keeps 5 and 7 and parsing stops.
          for (int i = 0; i < idArray.length(); i++) {
            long entityId = idArray.getLong(i);
            this.entityIdList.add(entityId);
          }
        }
      }

    } catch (JSONException e) {

    }
  }

  /**
   * Serialises every non-static field through Gson, including entityIdList.
   */
  public String toJson() {
    Gson gson = new Gson();
    return gson.toJson(this);
  }

}
