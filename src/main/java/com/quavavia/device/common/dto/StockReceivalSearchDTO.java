/*
 * Holds search values for stock receivals (a text string, a date range, a row count and filters by
 * receival, product, status type and warehouse) as mutable fields with getters and setters. It
 * does no parsing, validation or serialization of its own, so nothing here checks that fromDate
 * precedes toDate or that rowCount is positive.
 */
package com.quavavia.device.common.dto;

public class StockReceivalSearchDTO extends BaseDTO {
    
    private static final long serialVersionUID = -1879766439959154902L;
    
    /**
     * Unset fields stay at 0 or null, so this class itself cannot tell an unset filter from one
     * set to zero.
     */
    private String searchString;
    private long fromDate;
    private long toDate;
    private int rowCount;
    private long stockReceivalId;
    private long productId;
    private int stockReceivalStatusTypeId;
    private long warehouseId;

    public String getSearchString() {
        return this.searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public long getFromDate() {
        return this.fromDate;
    }
    
    public void setFromDate(long fromDate) {
        this.fromDate = fromDate;
    }
    
    public long getToDate() {
        return this.toDate;
    }
    
    public void setToDate(long toDate) {
        this.toDate = toDate;
    }
    
    public int getRowCount() {
        return this.rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }
    
    public long getStockReceivalId() {
        return this.stockReceivalId;
    }

    public void setStockReceivalId(long stockReceivalId) {
        this.stockReceivalId = stockReceivalId;
    }
    public long getProductId() {
        return this.productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }
    
    public int getStockReceivalStatusTypeId() {
        return this.stockReceivalStatusTypeId;
    }

    public void setStockReceivalStatusTypeId(int stockReceivalStatusTypeId) {
        this.stockReceivalStatusTypeId = stockReceivalStatusTypeId;
    }
    
    public long getWarehouseId() {
        return this.warehouseId;
    }
    
    public void setWarehouseId(long warehouseId) {
        this.warehouseId = warehouseId;
    }
}
