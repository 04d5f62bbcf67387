/*
 * Groups a store id, a list of inventory updates and a flag named skuCheck into one object, with
 * no parsing of its own.
 */
package com.quavavia.device.common.dto;

import java.util.Vector;

public class ProductInventoryUpdateDTO extends BaseDTO{
    private long storeId;
    /**
     * Starts as an empty Vector, so the getter returns non-null unless null is set.
     */
    private Vector updatedInventoryList = new Vector();
    private boolean skuCheck = false;

    public boolean isSkuCheck() {
        return skuCheck;
    }

    public void setSkuCheck(boolean skuCheck) {
        this.skuCheck = skuCheck;
    }
    
    public Vector getUpdatedInventoryList() {
        return updatedInventoryList;
    }

    public void setUpdatedInventoryList(Vector updatedInventoryList) {
        this.updatedInventoryList = updatedInventoryList;
    }
    

    public long getStoreId() {
	return storeId;
    }
	
	
    public void setStoreId(long storeId) {
	this.storeId = storeId;
    }
    
}
