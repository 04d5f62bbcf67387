/*
 * Holds a customer type record with its row id, creation time and type id as separate fields, and
 * turns the record to and from JSON. It stands alone rather than extending CacheableDbItem, and
 * setCustomerTypeDTO keeps the id and creation time in step with the record.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.CustomerTypeDTO;

public class CacheableDbCustomerType {

    private CustomerTypeDTO customerTypeDTO;
    private long dbId;
    private long createdDate;
    /**
     * Copy of the record's type id, filled by setCustomerTypeDTO or set directly.
     */
    private long customerTypeId;


    public CacheableDbCustomerType() {

        // Zero marks the creation time as not yet set, which lets setCustomerTypeDTO stamp it.
        this.createdDate = 0;
    }


    public String getDataInJson() {
        if (this.customerTypeDTO == null) {
            return null;
        }

        // A type id of 0 counts as no record and gives null.
        if (this.customerTypeDTO.getTypeId() == 0) {
            return null;
        }

        return this.customerTypeDTO.toJson();
    }

    /**
     * Only replaces the record; customerTypeId and createdDate are left as they were.
     */
    public void readDataFromJson(String jsonData) {
        if (jsonData != null && jsonData.length() > 0) {
            this.customerTypeDTO = new CustomerTypeDTO();
            this.customerTypeDTO.fromJson(jsonData);
        }
    }

    public BaseDTO getDataObject() {
        return this.customerTypeDTO;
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

    public CustomerTypeDTO getCustomerTypeDTO() {
        return this.customerTypeDTO;
    }

    public void setCustomerTypeDTO(CustomerTypeDTO customerTypeDTO) {
        this.customerTypeDTO = customerTypeDTO;

        if (this.customerTypeDTO != null) {
            this.customerTypeId = this.customerTypeDTO.getTypeId();

            // Stamps the time only once. With createdDate 0 it becomes the current time, but a
            // value already loaded, say 1000, is kept.
            if (this.createdDate <= 0) {
                this.createdDate = System.currentTimeMillis();
            }
        }
    }

    public long getCustomerTypeId() {
        return customerTypeId;
    }

    public void setCustomerTypeId(long customerTypeId) {
        this.customerTypeId = customerTypeId;
    }
}
