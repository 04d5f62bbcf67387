/*
 * Wraps one custom status record so it can be stored in the device cache, keyed by the record's id
 * and held as JSON. The cache object type starts as the work order custom status code and is
 * replaced by setCustomStatusTypeId according to the kind of status the record is. The same field
 * may instead hold an EntityTypeDTO, which readEntityTypeDataFromJson builds and getEntityType
 * casts back, so a caller must read with the method that matches what it stored.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.CustomStatusDTO;
import com.quavavia.device.common.dto.EntityTypeDTO;

public class CacheableDbCustomStatus extends CacheableDbItem {
    /**
     * Holds either a plain CustomStatusDTO or its EntityTypeDTO subtype; getDataInJson, getCacheId
     * and getDataObject all read through it.
     */
    private CustomStatusDTO customStatus;
    /**
     * Raw status kind as given by the caller; it is kept even when it matches none of the switch
     * cases below.
     */
    private int customStatusTypeId;

    /**
     * Call this after construction, because the constructor's type is only a default. For example,
     * passing CUSTOM_STATUS_TYPE_ASSET_TYPE stores that id and sets type to
     * CACHE_OBJ_TYPE_ASSET_TYPE.
     */
    public void setCustomStatusTypeId(int customStatusTypeId) {
        this.customStatusTypeId = customStatusTypeId;
        // Maps the custom status type to the cache object type
        switch (customStatusTypeId) {
            case CustomStatusDTO.CUSTOM_STATUS_TYPE_CUSTOMER:
                this.type = CACHE_OBJ_TYPE_CUSTOMER_CUSTOM_STATUS;
                break;
            case CustomStatusDTO.CUSTOM_STATUS_TYPE_WORKORDER:
                this.type = CACHE_OBJ_TYPE_WORKORDER_CUSTOM_STATUS;
                break;
            case CustomStatusDTO.CUSTOM_STATUS_TYPE_SALESORDER:
                this.type = CACHE_OBJ_TYPE_SALESORDER_CUSTOM_STATUS;
                break;
            case CustomStatusDTO.CUSTOM_STATUS_TYPE_DELIVERY_ITEM:
                this.type = CACHE_OBJ_TYPE_DELIVERY_ITEM_CUSTOM_STATUS;
                break;
            case CustomStatusDTO.CUSTOM_STATUS_TYPE_WORK_ORDER_TYPE:
                this.type = CACHE_OBJ_TYPE_WORKORDER_TYPE;
                break;
            case CustomStatusDTO.CUSTOM_STATUS_TYPE_LINKED_ACCOUNT_WORKORDER:
                this.type = CACHE_OBJ_TYPE_LINKED_ACCOUNT_WORKORDER_CUSTOM_STATUS;
                break;
            case CustomStatusDTO.CUSTOM_STATUS_TYPE_ASSET_TYPE:
                this.type = CACHE_OBJ_TYPE_ASSET_TYPE;
                break;
            case CustomStatusDTO.CUSTOM_STATUS_TYPE_PROJECT:
                this.type = CACHE_OBJ_TYPE_PROJECT_CUSTOM_STATUS;
                break;
            case CustomStatusDTO.CUSTOM_STATUS_TYPE_SALES_ORDER_RETURN:
                this.type = CACHE_OBJ_TYPE_SALESORDERRETURN_CUSTOM_STATUS;
                break;
            case CustomStatusDTO.CUSTOM_STATUS_TYPE_JOB_COSTING:
                this.type = CACHE_OBJ_TYPE_JOB_COSTING_CUSTOM_STATUS;
                break;
            case CustomStatusDTO.JOB_COSTING_CATEGORY:
                this.type = CACHE_OBJ_TYPE_JOB_COSTING_CATEGORY;
                break;
            case CustomStatusDTO.CUSTOM_STATUS_TYPE_ESTIMATE:
                this.type = CACHE_OBJ_TYPE_ESTIMATE_CUSTOM_STATUS;
                break;
            case CustomStatusDTO.CUSTOM_STATUS_TYPE_PURCHASE_ORDER:
                this.type = CACHE_OBJ_TYPE_PURCHASE_ORDER_CUSTOM_STATUS;
                break;
            case CustomStatusDTO.CUSTOM_STATUS_TYPE_USER_TYPE:
                this.type = CACHE_OBJ_TYPE_USER_TYPE;
                break;
            case CustomStatusDTO.CUSTOM_STATUS_TYPE_SALES_RETURN:
                this.type = CACHE_OBJ_TYPE_SALESRETURN_CUSTOM_STATUS;
                break;
            // An unlisted id leaves type at whatever it held before: the constructor's work order
            // default or the result of an earlier call.
            default:
                break;
        }
    }

    /**
     * Zero stands for no record, since there is no status to take an id from.
     */
    public long getCacheId() {
        return this.customStatus == null ? 0 : this.customStatus.getId();
    }

    public CacheableDbCustomStatus() {
        this.type = CACHE_OBJ_TYPE_WORKORDER_CUSTOM_STATUS;
    }

    /**
     * Null means there is nothing to store; a status whose id is 0 is still serialised.
     */
    public String getDataInJson() {
        if (this.customStatus == null) {
            return null;
        }
        return this.customStatus.toJson();
    }

    /**
     * Null or empty input leaves any existing status untouched; otherwise a fresh CustomStatusDTO
     * replaces it, and a later getEntityType call would then fail its cast.
     */
    public void readDataFromJson(String jsonData) {
        if (jsonData != null && jsonData.length() > 0) {
            this.customStatus = new CustomStatusDTO();
            this.customStatus.fromJson(jsonData);
        }
    }

    /**
     * Same input rule as readDataFromJson, but it builds an EntityTypeDTO so that getEntityType
     * can cast the stored object back.
     */
    public void readEntityTypeDataFromJson(String jsonData) {
        if (jsonData != null && jsonData.length() > 0) {
            this.customStatus = new EntityTypeDTO();
            this.customStatus.fromJson(jsonData);
        }
    }

    public BaseDTO getDataObject() {
        return this.customStatus;
    }

    public int getCustomStatusTypeId() {
        return this.customStatusTypeId;
    }

    public CustomStatusDTO getCustomStatus() {
        return this.customStatus;
    }

    /**
     * The cast throws ClassCastException unless the stored object is an EntityTypeDTO, as set by
     * readEntityTypeDataFromJson or by setCustomStatus with one; a null field returns null.
     */
    public EntityTypeDTO getEntityType() {
        return (EntityTypeDTO) this.customStatus;
    }

    /**
     * Changes only the record; type and customStatusTypeId stay as they were, so set the kind
     * separately.
     */
    public void setCustomStatus(CustomStatusDTO customStatus) {
        this.customStatus = customStatus;
    }
}
