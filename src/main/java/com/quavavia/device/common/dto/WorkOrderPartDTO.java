/*
 * Holds one part line of a work order: product identity and catalog labels, four quantity figures,
 * a status code and audit stamps. It converts that line to and from JSON. fromJson copies values
 * from an org.json object key by key, while toJson hands the whole object to Gson, which writes
 * each instance field under its own name. So the keys toJson writes for the fields declared here
 * are the same keys fromJson reads back. The setters store whatever they are given, and no value,
 * the status code included, is checked against the PART_STATUS constants or any range.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderPartDTO extends BaseDTO {

    /**
     * Status codes for workOrderPartStatusTypeId, compared as plain ints; fromJson copies the
     * received number without checking it against this list.
     */
    public static final int PART_STATUS_NOT_PICKED_UP = 1;
    public static final int PART_STATUS_PICKED_UP_PAFROM_WAREHOUSE = 2;
    public static final int PART_STATUS_PICKED_UP_FROM_WAREHOUSE = 2;
    public static final int PART_STATUS_USED = 3;
    public static final int PART_STATUS_RETURNED_TO_WAREHOUSE = 4;

    /**
     * Static, so Gson leaves it out of toJson output; it only matters to Java serialization.
     */
    private static final long serialVersionUID = 973430533534545821L;

    private long workOrderPartId;
    private long productId;
    private String name;
    private long workOrderId;
    /**
     * The JSON key is exactly the field name "quantityRecomended" in both fromJson and the Gson
     * output, so renaming the field changes the key Gson writes while fromJson still reads the old
     * one.
     */
    private double quantityRecomended;
    /**
     * Quantities are doubles, so fractional amounts such as 2.5 pass through fromJson and Gson
     * unchanged.
     */
    private double quantityPickedUp;
    private double quantityUsed;
    private double quantityReturned;
    private int workOrderPartStatusTypeId;
    /**
     * Stored as raw longs exactly as received; no unit conversion happens in this class.
     */
    private long createdDate;
    private long createdBy;
    private long modifiedDate;
    private long modifiedBy;

    /**
     * Kept as one string exactly as received; splitting it into separate serial numbers is left to
     * callers.
     */
    private String serialNumbers;
    private String scanCode;
    /**
     * Gson serializes fields, not getters, so the key written is "addToInvoiceOnUsage", the same
     * key fromJson reads, even though the getter is named isAddToInvoiceOnUsage.
     */
    private boolean addToInvoiceOnUsage;
    private String model;
    private String productName;
    private String categoryName;
    private String subCategoryName;
    private String sku;
    private long categoryId;

    public long getWorkOrderPartId() {
        return workOrderPartId;
    }

    public void setWorkOrderPartId(long workOrderPartId) {
        this.workOrderPartId = workOrderPartId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public double getQuantityRecomended() {
        return quantityRecomended;
    }

    public void setQuantityRecomended(double quantityRecomended) {
        this.quantityRecomended = quantityRecomended;
    }

    public double getQuantityPickedUp() {
        return quantityPickedUp;
    }

    public void setQuantityPickedUp(double quantityPickedUp) {
        this.quantityPickedUp = quantityPickedUp;
    }

    public double getQuantityUsed() {
        return quantityUsed;
    }

    public void setQuantityUsed(double quantityUsed) {
        this.quantityUsed = quantityUsed;
    }

    public double getQuantityReturned() {
        return quantityReturned;
    }

    public void setQuantityReturned(double quantityReturned) {
        this.quantityReturned = quantityReturned;
    }

    public int getWorkOrderPartStatusTypeId() {
        return workOrderPartStatusTypeId;
    }

    public void setWorkOrderPartStatusTypeId(int workOrderPartStatusTypeId) {
        this.workOrderPartStatusTypeId = workOrderPartStatusTypeId;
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

    public String getScanCode() {
        return scanCode;
    }

    public void setScanCode(String scanCode) {
        this.scanCode = scanCode;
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

    public void setSku(String sku) {
        this.sku = sku;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * A null object leaves the instance untouched. Each key is copied only when isNull is false,
     * and isNull is true both for a missing key and for an explicit JSON null, so absent keys keep
     * the current field value instead of resetting it. Calling this on a reused instance therefore
     * merges new values over old ones.
     */
    @Override
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null)
            try {
                // All reads share one try and run in this order. If a value cannot be converted,
                // for example "abc" under workOrderPartId, the getter throws and the empty catch
                // ends parsing. Fields read before that key are already updated, and every field
                // after it keeps its previous value.
                if (!jsonObject.isNull("workOrderPartId"))
                    this.workOrderPartId = jsonObject.getLong("workOrderPartId");
                if (!jsonObject.isNull("name"))
                    this.name = jsonObject.getString("name");
                if (!jsonObject.isNull("workOrderId"))
                    this.workOrderId = jsonObject.getLong("workOrderId");
                if (!jsonObject.isNull("productId"))
                    this.productId = jsonObject.getLong("productId");
                if (!jsonObject.isNull("quantityRecomended"))
                    this.quantityRecomended = jsonObject.getDouble("quantityRecomended");
                if (!jsonObject.isNull("quantityPickedUp"))
                    this.quantityPickedUp = jsonObject.getDouble("quantityPickedUp");
                if (!jsonObject.isNull("quantityUsed"))
                    this.quantityUsed = jsonObject.getDouble("quantityUsed");
                if (!jsonObject.isNull("quantityReturned"))
                    this.quantityReturned = jsonObject.getDouble("quantityReturned");
                // getInt narrows the JSON number to an int, and the result is stored even if it
                // matches none of the PART_STATUS constants.
                if (!jsonObject.isNull("workOrderPartStatusTypeId"))
                    this.workOrderPartStatusTypeId = jsonObject.getInt("workOrderPartStatusTypeId");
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
                if (!jsonObject.isNull("scanCode"))
                    this.scanCode = jsonObject.getString("scanCode");
                // A value that getBoolean cannot read as a boolean throws here, so sku through
                // categoryId are then left unchanged.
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
     * Builds a new Gson on each call and serializes by reflection. Static constants and
     * serialVersionUID are skipped, and with default Gson settings null strings such as scanCode
     * are left out rather than written as null. fromJson tolerates those missing keys because it
     * skips absent keys.
     */
    @Override
    public String toJson() {
        return new Gson().toJson(this);
    }

}
