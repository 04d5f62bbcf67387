/*
 * Holds an estimate record with its row id, creation time and estimate id, and converts the record
 * to and from JSON. setEstimate keeps estimateId in step with the record, while readDataFromJson
 * replaces only the record.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EstimateDTO;

public class CacheableDbEstimate {
    private EstimateDTO estimateDTO;
    private long dbId;
    private long createdDate;
    private long estimateId;

    public CacheableDbEstimate() {
        this.createdDate = 0;
    }

    /**
     * Null only when no estimate is held; an estimate id of 0 is still serialised.
     */
    public String getDataInJson() {
        if (this.estimateDTO == null) {
            return null;
        }

        return this.estimateDTO.toJson();
    }

    /**
     * Null or empty input keeps the current estimate; estimateId is not refreshed from the decoded
     * record.
     */
    public void readDataFromJson(String jsonData) {
        if (jsonData != null && jsonData.length() > 0) {
            this.estimateDTO = new EstimateDTO();
            this.estimateDTO.fromJson(jsonData);
        }
    }

    public BaseDTO getDataObject() {
        return this.estimateDTO;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public EstimateDTO getEstimate() {
        return this.estimateDTO;
    }

    /**
     * Copies the estimate id from a non-null record; createdDate is left alone.
     */
    public void setEstimate(EstimateDTO estimateDTO) {
        this.estimateDTO = estimateDTO;

        if (this.estimateDTO != null) {
            this.estimateId = this.estimateDTO.getEstimateId();
        }
    }


    public long getEstimateId() {
        return estimateId;
    }

    public void setEstimateId(long estimateId) {
        this.estimateId = estimateId;
    }
}
