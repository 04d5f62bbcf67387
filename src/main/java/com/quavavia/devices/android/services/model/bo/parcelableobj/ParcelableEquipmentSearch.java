/*
 * Carries equipment search criteria (category, subcategory, free-text description, SKU, serial,
 * row count, customer, asset type, work order and list type) between screens through an Android
 * Parcel. It can be built from an EquipmentSearchDTO and turned back into one with convertToDto,
 * which reverses the constructor's mapping field by field. writeToParcel and the private Parcel
 * constructor must keep the same field order, or values land in the wrong fields on the receiving
 * side.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.EquipmentSearchDTO;

public class ParcelableEquipmentSearch implements Parcelable {


    private long categoryId;
    private long subCategoryId;
    /**
     * Holds what the DTO calls the equipment search string; both the DTO constructor and
     * convertToDto map between the two names.
     */
    private String desc;
    private String sku;
    private String serialNumber;
    private int rowCount = 0;

    private long customerId;
    private long assetTypeId = 0;
    private long workOrderId = 0;

    private int searchListTypeId = 0;

    public ParcelableEquipmentSearch() {

    }

    /**
     * Reads fields in the same order writeToParcel writes them, including the trailing
     * searchListTypeId.
     */
    private ParcelableEquipmentSearch(Parcel in) {

        categoryId = in.readLong();
        subCategoryId = in.readLong();
        desc = in.readString();
        sku = in.readString();
        serialNumber = in.readString();
        rowCount = in.readInt();
        customerId = in.readLong();
        assetTypeId = in.readLong();
        workOrderId = in.readLong();

        searchListTypeId = in.readInt();
    }

    /**
     * The DTO is dereferenced directly, so a null argument throws NullPointerException. No field
     * is left at its default here.
     */
    public ParcelableEquipmentSearch(EquipmentSearchDTO equipmentSearchDTO) {
        categoryId = equipmentSearchDTO.getCategoryId();
        subCategoryId = equipmentSearchDTO.getSubCategoryId();
        desc = equipmentSearchDTO.getEquipmentSearchString();
        sku = equipmentSearchDTO.getSku();
        serialNumber = equipmentSearchDTO.getSerialNumber();
        // The DTO's row count is narrowed to int by the cast and passed back as an int by
        // convertToDto.
        rowCount = (int) equipmentSearchDTO.getRowCount();
        customerId = equipmentSearchDTO.getCustomerId();
        assetTypeId = equipmentSearchDTO.getAssetTypeId();
        workOrderId = equipmentSearchDTO.getWorkOrderId();
        searchListTypeId = equipmentSearchDTO.getSearchListTypeId();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(categoryId);
        dest.writeLong(subCategoryId);
        dest.writeString(desc);
        dest.writeString(sku);
        dest.writeString(serialNumber);
        dest.writeInt(rowCount);
        dest.writeLong(customerId);
        dest.writeLong(assetTypeId);
        dest.writeLong(workOrderId);
        dest.writeInt(searchListTypeId);
    }

    public long getCategoryId() {
        return categoryId;
    }

    public long getSubCategoryId() {
        return subCategoryId;
    }

    public String getDesc() {
        return desc;
    }

    public String getSku() {
        return sku;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setSubCategoryId(long subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }


    /**
     * Builds a fresh DTO on each call, so later changes to this object do not reach a DTO that was
     * already returned.
     */
    public EquipmentSearchDTO convertToDto() {

        EquipmentSearchDTO equipmentSearchDTO = new EquipmentSearchDTO();
        equipmentSearchDTO.setCategoryId(categoryId);
        equipmentSearchDTO.setSubCategoryId(subCategoryId);
        equipmentSearchDTO.setSku(sku);
        equipmentSearchDTO.setEquipmentSearchString(desc);
        equipmentSearchDTO.setSerialNumber(serialNumber);
        equipmentSearchDTO.setRowCount(rowCount);
        equipmentSearchDTO.setCustomerId(customerId);
        equipmentSearchDTO.setAssetTypeId(assetTypeId);
        equipmentSearchDTO.setWorkOrderId(workOrderId);
        equipmentSearchDTO.setSearchListTypeId(searchListTypeId);
        return equipmentSearchDTO;
    }

    /**
     * Android calls this creator to rebuild instances from a Parcel and to allocate typed arrays.
     */
    public static final Parcelable.Creator<ParcelableEquipmentSearch> CREATOR
            = new Parcelable.Creator<ParcelableEquipmentSearch>() {

        public ParcelableEquipmentSearch createFromParcel(Parcel in) {
            return new ParcelableEquipmentSearch(in);
        }

        public ParcelableEquipmentSearch[] newArray(int size) {
            return new ParcelableEquipmentSearch[size];
        }
    };

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public long getAssetTypeId() {
        return assetTypeId;
    }

    public void setAssetTypeId(long assetTypeId) {
        this.assetTypeId = assetTypeId;
    }

    public long getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(long workOrderId) {
        this.workOrderId = workOrderId;
    }

    public int getSearchListTypeId() {
        return searchListTypeId;
    }

    public void setSearchListTypeId(int searchListTypeId) {
        this.searchListTypeId = searchListTypeId;
    }

}
