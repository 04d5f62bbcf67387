/*
 * Wraps one customer record for the device cache, tagging it with the customer cache type and
 * keying it by customer id; the record moves in and out as JSON.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.CustomerDTO;

public class CacheableDbCustomer extends CacheableDbItem {

    private CustomerDTO customer;

    public CustomerDTO getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerDTO customer) {
        this.customer = customer;
    }

    /**
     * Zero when no customer is held.
     */
    public long getCacheId() {
        return (this.customer == null? 0: this.customer.getCustomerId());
    }

    public CacheableDbCustomer() {
        this.type = CACHE_OBJ_TYPE_CUSTOMER;
    }

    public String getDataInJson() {
        if (this.customer == null) {
            return null;
        }

        // A customer whose id is 0 yields null, just like a missing one, so it is never turned
        // into JSON.
        if (this.customer.getCustomerId() == 0) {
            return null;
        }

        return this.customer.toJson();
    }

    /**
     * Null or empty input keeps the current customer; otherwise a new CustomerDTO is filled from
     * the JSON.
     */
    public void readDataFromJson(String jsonData) {
        if (jsonData != null && jsonData.length() > 0) {
            this.customer = new CustomerDTO();
            this.customer.fromJson(jsonData);
        }
    }

    public BaseDTO getDataObject() {
        return this.customer;
    }
}
