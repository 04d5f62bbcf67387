/*
 * Represents one planogram audit for a store: who made it and when, its score figures, an optional
 * nested PlanogramDTO and the list of audited cells. fromJson fills this object in place from a
 * JSON string; it hands the planogramDTO object to PlanogramDTO.fromJson and each entry of
 * planogramAuditCellList to PlanogramAuditCellDTO.fromJson. toJson writes the whole graph back out
 * through Gson. getHashCodeForId overrides the BaseDTO method with a value built from the clock
 * and the planogram and store ids.
 */
package com.quavavia.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanogramAuditDTO extends BaseDTO {
    private static final long serialVersionUID = 6034703142130860535L;

    private long planogramAuditId;
    private long planogramId;
    private long createdDate;
    private long createdBy;
    private String createdByName;
    private long storeId;
    private String storeName;
    /**
     * Null until set, or until fromJson gets past the scalar fields and planogramDTO without
     * error, at which point it is replaced with a new list.
     */
    private List<PlanogramAuditCellDTO> planogramAuditCellList;
    private PlanogramDTO planogramDTO;
    private double totalPoints;
    private double facingPercent;
    private double compliancePercent;
    private double basePoints;
    private double baseFacing;


    public long getPlanogramId() {
        return planogramId;
    }

    public long getPlanogramAuditId() {
        return planogramAuditId;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public long getCreatedBy() {
        return createdBy;
    }

    public void setPlanogramAuditId(long planogramAuditId) {
        this.planogramAuditId = planogramAuditId;
    }

    public void setPlanogramId(long planogramId) {
        this.planogramId = planogramId;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setCreatedBy(long createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    /**
     * Returns the stored list, not a copy, so edits through the result change this audit.
     */
    public List<PlanogramAuditCellDTO> getPlanogramAuditCellList() {
        return planogramAuditCellList;
    }

    public void setPlanogramAuditCellList(List<PlanogramAuditCellDTO> planogramAuditCellList) {
        this.planogramAuditCellList = planogramAuditCellList;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public PlanogramDTO getPlanogramDTO() {
        return planogramDTO;
    }

    public void setPlanogramDTO(PlanogramDTO planogramDTO) {
        this.planogramDTO = planogramDTO;
    }

    /**
     * Gson also serializes the nested planogramDTO and every cell by reflection on their fields;
     * null fields are omitted by default.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public double getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(double totalPoints) {
        this.totalPoints = totalPoints;
    }

    public double getFacingPercent() {
        return facingPercent;
    }

    public void setFacingPercent(double facingPercent) {
        this.facingPercent = facingPercent;
    }

    public double getCompliancePercent() {
        return compliancePercent;
    }

    public void setCompliancePercent(double compliancePercent) {
        this.compliancePercent = compliancePercent;
    }

    public double getBasePoints() {
        return basePoints;
    }

    public void setBasePoints(double basePoints) {
        this.basePoints = basePoints;
    }

    public double getBaseFacing() {
        return baseFacing;
    }

    public void setBaseFacing(double baseFacing) {
        this.baseFacing = baseFacing;
    }

    /**
     * Null or empty input changes nothing. Otherwise each present, non-null key overwrites its
     * field and an absent key keeps the prior value, except for the cell list, which is rebuilt
     * rather than merged.
     */
    public void fromJson(String json) {
        if (json != null && json.length() > 0) {
            try {
                JSONObject jObject = new JSONObject(json);

                if (!jObject.isNull("planogramAuditId")) {
                    this.planogramAuditId = jObject.getLong("planogramAuditId");
                }
                if (!jObject.isNull("planogramId")) {
                    this.planogramId = jObject.getLong("planogramId");
                }
                if (!jObject.isNull("createdBy")) {
                    this.createdBy = jObject.getLong("createdBy");
                }

                if (!jObject.isNull("createdByName")) {
                    this.createdByName = jObject.getString("createdByName");
                }

                if (!jObject.isNull("createdDate")) {
                    this.createdDate = jObject.getLong("createdDate");
                }

                if (!jObject.isNull("totalPoints")) {
                    this.totalPoints = jObject.getInt("totalPoints");
                }

                if (!jObject.isNull("storeId")) {
                    this.storeId = jObject.getLong("storeId");
                }

                if (!jObject.isNull("storeName")) {
                    this.storeName = jObject.getString("storeName");
                }

                if (!jObject.isNull("facingPercent")) {
                    this.facingPercent = jObject.getDouble("facingPercent");
                }

                if (!jObject.isNull("compliancePercent")) {
                    this.compliancePercent = jObject.getDouble("compliancePercent");
                }

                if (!jObject.isNull("totalPoints")) {
                    this.totalPoints = jObject.getDouble("totalPoints");
                }

                if (!jObject.isNull("baseFacing")) {
                    this.baseFacing = jObject.getDouble("baseFacing");
                }

                if (!jObject.isNull("basePoints")) {
                    this.basePoints = jObject.getDouble("basePoints");
                }

                // A fresh PlanogramDTO replaces any earlier one only when the key holds a value;
                // otherwise the old reference stays.
                if (!jObject.isNull("planogramDTO")) {
                    JSONObject details = jObject.getJSONObject("planogramDTO");
                    this.planogramDTO = new PlanogramDTO();
                    this.planogramDTO.fromJson(details);
                }

                // The list is replaced before the key check, so input without
                // planogramAuditCellList leaves an empty list and drops cells from an earlier
                // parse.
                this.planogramAuditCellList = new ArrayList<PlanogramAuditCellDTO>();
                if (!jObject.isNull("planogramAuditCellList")) {
                    JSONArray planogramAuditCellArr = jObject.getJSONArray("planogramAuditCellList");
                    if (planogramAuditCellArr != null) {
                        for (int j = 0; j < planogramAuditCellArr.length(); j++) {
                            JSONObject details = planogramAuditCellArr.getJSONObject(j);
                            if (details != null) {
                                PlanogramAuditCellDTO planogramAuditCellDTO = new PlanogramAuditCellDTO();
                                // Each cell goes back to text for the string-based
                                // PlanogramAuditCellDTO.fromJson. That method catches its own
                                // JSONException, so a bad field inside one cell is logged there
                                // and the partly filled cell is still added.
                                planogramAuditCellDTO.fromJson(details.toString());
                                this.planogramAuditCellList.add(planogramAuditCellDTO);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Fields set before the error keep their new values; if the error arises inside
                // the cell loop, the list holds the cells added so far.
                Log.e("MobiDebug", "PlanogramAudit failed to parse from json ", e);
            }
        }
    }

    @Override
    public int getHashCodeForId() {
        // Folds the 64-bit current time into an int by XOR of its two halves, the same way
        // Long.hashCode does, so the result depends on when the method is called.
        long temVal = System.currentTimeMillis();
        int retVal = (int) (temVal ^ (temVal >>> 32));
        // Each positive id adds five times its Long hash. For example, planogramId 7 and storeId 3
        // add 35 and 15 to the time-based value. Zero or negative ids add nothing, and the int
        // addition wraps on overflow.
        if (planogramId > 0l) {
            retVal += (new Long(planogramId).hashCode() * 5);
        }
        if (storeId > 0l) {
            retVal += (new Long(storeId).hashCode() * 5);
        }
        return retVal;
    }
}
