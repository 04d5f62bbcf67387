/*
 * Holds the criteria for a planogram audit search: a store id and name, a planogram id, a radius
 * and a row count, each with a plain getter and setter and no logic of its own.
 */
package com.quavavia.device.common.dto;

public class PlanogramAuditSearchDTO extends BaseDTO {
    private static final long serialVersionUID = -1879766439959154902L;

    /**
     * The numeric fields start at 0 and storeName at null until their setters are called.
     */
    private long storeId;
    private int radius;
    private int rowCount;
    private String storeName;
    private long planogramId;

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public long getPlanogramId() {
        return planogramId;
    }

    public void setPlanogramId(long planogramId) {
        this.planogramId = planogramId;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }
}
