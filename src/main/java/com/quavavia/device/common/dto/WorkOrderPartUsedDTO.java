/*
 * Records a quantity of a product used on a work order, with catalog labels and audit stamps, and
 * converts it to and from JSON. fromJson copies each present, non-null key from an org.json object
 * into the matching field. toJson lets Gson write every instance field under its own name. Because
 * both sides use the same names, output from toJson can be read back by fromJson into the fields
 * declared here. It carries a single quantity rather than the four separate quantities of
 * WorkOrderPartDTO.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderPartUsedDTO extends BaseDTO {

    /**
     * Static, so Gson leaves it out of toJson output; it only matters to Java serialization.
     */
    private static final long serialVersionUID = 973432352355821L;

    private long workOrderPartUsedId;
    private long workOrderId;
    private long productId;
    /**
     * A double, so fractional amounts such as 0.5 pass through fromJson and Gson unchanged.
     */
    private double quantity;
    private long createdDate;
    private long createdBy;
    private long modifiedDate;
    private long modifiedBy;

    private long categoryId;
    /**
     * Kept as one string exactly as received; any splitting into individual serial numbers is left
     * to callers.
     */
    private String serialNumbers;
    /**
     * Gson writes this under the field name "addToInvoiceOnUsage", not the getter name, which
     * matches the key fromJson reads.
     */
    private boolean addToInvoiceOnUsage;
    private String model;
    private String productName;
    private String categoryName;
    private String subCategoryName;
    private String sku;

    public long getWorkOrderPartUsedId() {
        return workOrderPartUsedId;
    }

    public void setWorkOrderPartUsedId(long workOrderPartUsedId) {
        this.workOrderPartUsedId = workOrderPartUsedId;
    }

    public long getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(long workOrderId) {
        this.workOrderId = workOrderId;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public long getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(long createdBy) {
        this.createdBy = createdBy;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public long getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(long modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public String getSerialNumbers() {
        return serialNumbers;
    }

    public void setSerialNumbers(String serialNumbers) {
        this.serialNumbers = serialNumbers;
    }

    public boolean isAddToInvoiceOnUsage() {
        return addToInvoiceOnUsage;
    }

    public void setAddToInvoiceOnUsage(boolean addToInvoiceOnUsage) {
        this.addToInvoiceOnUsage = addToInvoiceOnUsage;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public String getSku() {
        return sku;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    /**
     * A null object leaves the instance untouched, and a key that is missing or explicitly null
     * keeps the current field value, so reusing an instance merges new values over old ones.
     */
    @Override
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null)
            try {
                // All reads share one try in this order. If a value fails conversion, such as a
                // string under quantity, the getter throws and the empty catch stops parsing. Keys
                // read after it keep their prior values; for example, a bad addToInvoiceOnUsage
                // leaves sku through categoryId untouched.
                if (!jsonObject.isNull("workOrderPartUsedId"))
                    this.workOrderPartUsedId = jsonObject.getLong("workOrderPartUsedId");
                if (!jsonObject.isNull("workOrderId"))
                    this.workOrderId = jsonObject.getLong("workOrderId");
                if (!jsonObject.isNull("productId"))
                    this.productId = jsonObject.getLong("productId");
                if (!jsonObject.isNull("quantity"))
                    this.quantity = jsonObject.getDouble("quantity");
                if (!jsonObject.isNull("createdDate"))
                    this.createdDate = jsonObject.getLong("createdDate");
                if (!jsonObject.isNull("createdBy"))
                    this.createdBy = jsonObject.getLong("createdBy");
                if (!jsonObject.isNull("modifiedDate"))
                    this.modifiedDate = jsonObject.getLong("modifiedDate");
                if (!jsonObject.isNull("modifiedBy"))
                    this.modifiedBy = jsonObject.getLong("modifiedBy");
                if (!jsonObject.isNull("serialNumbers"))
                    this.serialNumbers = jsonObject.getString("serialNumbers");
                if (!jsonObject.isNull("addToInvoiceOnUsage"))
                    this.addToInvoiceOnUsage = jsonObject.getBoolean("addToInvoiceOnUsage");
                if (!jsonObject.isNull("sku"))
                    this.sku = jsonObject.getString("sku");
                if (!jsonObject.isNull("productName"))
                    this.productName = jsonObject.getString("productName");
                if (!jsonObject.isNull("categoryName"))
                    this.categoryName = jsonObject.getString("categoryName");
                if (!jsonObject.isNull("subCategoryName"))
                    this.subCategoryName = jsonObject.getString("subCategoryName");
                if (!jsonObject.isNull("model"))
                    this.model = jsonObject.getString("model");
                if (!jsonObject.isNull("categoryId"))
                    this.categoryId = jsonObject.getLong("categoryId");

            } catch (JSONException jsonException) {

            }
    }

    /**
     * Creates a new Gson per call. Default settings omit null strings such as sku, and fromJson
     * treats those missing keys as no change.
     */
    @Override
    public String toJson() {
        return new Gson().toJson(this);
    }
}
