/*
 * Bundles the criteria for a product search: search text, category and subcategory, sku, ids of
 * customer, order, store, warehouse and purchase request, type codes, and the paging values start
 * and count. isSearchProducts uses a subset of these to decide whether any filter has been given.
 */
package com.quavavia.device.common.dto;

public class ProductSearchDTO extends BaseDTO {
    private static final long serialVersionUID = -1879766439959154902L;
    private String productSearchString;
    private String categoryName;
    /**
     * Id fields start at 0, either explicitly or as the long default, and isSearchProducts treats
     * 0 or below as not given.
     */
    private long categoryId = 0;
    private String subCategoryName;
    private long subCategoryId = 0;
    private String sku;
    private long customerId;
    private long salesOrderId;
    /**
     * Both type codes default to 1 and the paging values to 0. Nothing here checks their range.
     */
    private int inventoryType = 1;
    private int productType = 1;
    private long storeId;
    private boolean allProducts = false;
    private int start = 0;
    private int count = 0;
    private long purchaseRequestId = 0;
    private long warehouseId = 0;
    
    public String getProductSearchString() {
        return productSearchString;
    }

    public void setProductSearchString(String productSearchString) {
        this.productSearchString = productSearchString;
    }

    public long getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getCategoryName() {
        return categoryName;
    }
    public long getCategoryId() {
        return categoryId;
    }
    public String getSubCategoryName() {
        return subCategoryName;
    }
    public long getSubCategoryId() {
        return subCategoryId;
    }
    public String getSku() {
        return sku;
    }
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }
    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }
    public void setSubCategoryId(long subCategoryId) {
        this.subCategoryId = subCategoryId;
    }
    public void setSku(String sku) {
        this.sku = sku;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public long getSalesOrderId() {
        return salesOrderId;
    }

    public void setSalesOrderId(long salesOrderId) {
        this.salesOrderId = salesOrderId;
    }

    public int getInventoryType() {
        return inventoryType;
    }

    public void setInventoryType(int inventoryType) {
        this.inventoryType = inventoryType;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public boolean isAllProducts() {
        return allProducts;
    }

    public void setAllProducts(boolean allProducts) {
        this.allProducts = allProducts;
    }
    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getPurchaseRequestId() {
        return purchaseRequestId;
    }

    public void setPurchaseRequestId(long purchaseRequestId) {
        this.purchaseRequestId = purchaseRequestId;
    }
    
    /**
     * Returns true if any of five criteria is set: non-empty search text, categoryId above 0,
     * customerId above 0, salesOrderId above 0, or a non-empty sku. Subcategory, store, warehouse,
     * purchase request, type codes, allProducts and paging are ignored. So an object with only
     * warehouseId 5 gives false, and a categoryId of -1 counts as unset.
     */
    public boolean isSearchProducts(){
        // The null check comes before length(), so a null string counts as empty instead of
        // throwing. The text is not trimmed, so a single space counts as a search.
        if((this.getProductSearchString() != null && this.getProductSearchString().length() > 0)
                || this.getCategoryId() > 0
                || this.customerId > 0
                || this.salesOrderId > 0
                || (this.sku != null && this.sku.length() > 0)){
            return true;
        }
        
        return false;
    }
}
