/*
 * ParcelableStoreAudit carries one store audit, with its list of stock audit items, between
 * Android components as a Parcel, and converts to and from StoreAuditDTO. The DTO constructor
 * wraps each StockAuditItemDTO, and convertToDTO converts them back in list order. writeToParcel
 * and the private Parcel constructor must keep the same field order. addStoreAuditItem merges
 * items by product id instead of always appending.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.StockAuditItemDTO;
import com.quavavia.device.common.dto.StoreAuditDTO;

import java.util.ArrayList;
import java.util.List;

public class ParcelableStoreAudit implements Parcelable{
    private long storeAuditId;
    private long auditedBy;
    private long auditedDate;
    private String auditedByName;
    private long storeId;
    private String storeName;
    private long customerId;
    private long workOrderId;
    private long filledFormId;
    private String name;
    private long productCategoryId;
    private String productCategoryName;
    private boolean inventoryUpdated;
    /**
     * Starts empty so the constructors and addStoreAuditItem can append without a null check;
     * setAuditItemList can replace it, including with null.
     */
    private List<ParcelableStockAuditItem> auditItemList = new ArrayList<>();

    public static final Creator<ParcelableStoreAudit> CREATOR = new Creator<ParcelableStoreAudit>() {
        @Override
        public ParcelableStoreAudit createFromParcel(Parcel in) {
            return new ParcelableStoreAudit(in);
        }

        @Override
        public ParcelableStoreAudit[] newArray(int size) {
            return new ParcelableStoreAudit[size];
        }
    };

    public ParcelableStoreAudit() {
    }

    /**
     * Private, so instances are rebuilt from a Parcel only through CREATOR. It mirrors
     * writeToParcel's order field by field, ending with the inventory flag, an item count and that
     * many items.
     */
    private ParcelableStoreAudit(Parcel in) {

        storeAuditId = in.readLong();
        auditedBy = in.readLong();
        auditedDate = in.readLong();
        auditedByName = in.readString();
        storeId = in.readLong();
        storeName = in.readString();

        customerId = in.readLong();
        workOrderId = in.readLong();
        filledFormId = in.readLong();
        name = in.readString();

        productCategoryId=in.readLong();
        productCategoryName=in.readString();
        // The flag is stored as an int. Only 1 reads as true, and the writer emits only 1 or 0.
        inventoryUpdated = (in.readInt()==1);

        // A count of zero or less reads no items, which matches the 0 written for a null or empty
        // list.
        int auditItemCount = in.readInt();

        if(auditItemCount > 0) {
            for (int i = 0; i < auditItemCount; i++) {
                auditItemList.add((ParcelableStockAuditItem) in.readParcelable(ParcelableStockAuditItem.class.getClassLoader()));
            }
        }

    }

    /**
     * Copies every scalar field from the DTO. A null item list leaves auditItemList empty;
     * otherwise each item is wrapped in order.
     */
    public ParcelableStoreAudit(StoreAuditDTO auditDTO) {
        this.storeAuditId = auditDTO.getStoreAuditId();
        this.auditedBy = auditDTO.getAuditedBy();
        this.auditedDate = auditDTO.getAuditedDate();
        this.auditedByName = auditDTO.getAuditedByName();
        this.storeId = auditDTO.getStoreId();
        this.storeName = auditDTO.getStoreName();
        this.customerId = auditDTO.getCustomerId();
        this.workOrderId = auditDTO.getWorkOrderId();
        this.filledFormId = auditDTO.getFilledFormId();
        this.productCategoryId = auditDTO.getProductCategoryId();
        this.productCategoryName = auditDTO.getProductCategoryName();
        this.name = auditDTO.getName();
        this.inventoryUpdated=auditDTO.isInventoryUpdated();

        if(auditDTO.getAuditItemList() != null) {
            for(int i = 0; i < auditDTO.getAuditItemList().size(); i++) {
                StockAuditItemDTO dto = auditDTO.getAuditItemList().get(i);
                auditItemList.add(new ParcelableStockAuditItem(dto));
            }
        }

    }

    /**
     * Always sets a non-null ArrayList of items, which is empty when auditItemList is null or
     * empty.
     */
    public StoreAuditDTO convertToDTO() {
        StoreAuditDTO dto = new StoreAuditDTO();
        dto.setStoreAuditId(storeAuditId);
        dto.setAuditedBy(auditedBy);
        dto.setAuditedByName(auditedByName);
        dto.setCustomerId(customerId);
        dto.setWorkOrderId(workOrderId);
        dto.setFilledFormId(filledFormId);
        dto.setAuditedDate(auditedDate);
        dto.setName(name);
        dto.setStoreId(storeId);
        dto.setStoreName(storeName);
        dto.setProductCategoryId(productCategoryId);
        dto.setProductCategoryName(productCategoryName);
        dto.setInventoryUpdated(inventoryUpdated);

        ArrayList<StockAuditItemDTO> dtoList = new ArrayList<>();
        if(auditItemList != null) {
            for(ParcelableStockAuditItem auditItem : auditItemList) {
                dtoList.add(auditItem.convertToDTO());
            }
        }
        dto.setAuditItemList(dtoList);
        return dto;
    }

    /**
     * Fixed write order that the Parcel constructor depends on. Adding, removing or reordering a
     * field here needs the same change there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(storeAuditId);
        dest.writeLong(auditedBy);
        dest.writeLong(auditedDate);
        dest.writeString(auditedByName);
        dest.writeLong(storeId);
        dest.writeString(storeName);
        dest.writeLong(customerId);
        dest.writeLong(workOrderId);
        dest.writeLong(filledFormId);
        dest.writeString(name);
        dest.writeLong(productCategoryId);
        dest.writeString(productCategoryName);
        dest.writeInt(inventoryUpdated?1:0);

        // A null or empty list is written as count 0 and read back as an empty list.
        if(auditItemList != null && auditItemList.size() > 0) {
            dest.writeInt(auditItemList.size());
            for (ParcelableStockAuditItem item : auditItemList) {
                dest.writeParcelable(item, flags);
            }
        }
        else {
            dest.writeInt(0);
        }


    }

    @Override
    public int describeContents() {
        return 0;
    }
    public long getStoreAuditId() {
        return storeAuditId;
    }

    public void setStoreAuditId(long storeAuditId) {
        this.storeAuditId = storeAuditId;
    }

    public long getAuditedDate() {
        return auditedDate;
    }

    public void setAuditedDate(long auditedDate) {
        this.auditedDate = auditedDate;
    }

    public long getAuditedBy() {
        return auditedBy;
    }

    public void setAuditedBy(long auditedBy) {
        this.auditedBy = auditedBy;
    }

    public String getAuditedByName() {
        return auditedByName;
    }

    public void setAuditedByName(String auditedByName) {
        this.auditedByName = auditedByName;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public long getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(long workOrderId) {
        this.workOrderId = workOrderId;
    }

    public long getFilledFormId() {
        return filledFormId;
    }

    public void setFilledFormId(long filledFormId) {
        this.filledFormId = filledFormId;
    }

    public long getProductCategoryId() {
        return productCategoryId;
    }

    public void setProductCategoryId(long productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public boolean isInventoryUpdated() {
        return inventoryUpdated;
    }

    public void setInventoryUpdated(boolean inventoryUpdated) {
        this.inventoryUpdated = inventoryUpdated;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ParcelableStockAuditItem> getAuditItemList() {
        return auditItemList;
    }

    public void setAuditItemList(List<ParcelableStockAuditItem> auditItemList) {
        this.auditItemList = auditItemList;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * Merges by product id. A null argument is ignored. Every existing item whose product id
     * matches gets the new price and out-of-stock flag, and its other values stay as they are; the
     * argument is added only when no item matched. For example, with product 7 at price 10 in the
     * list, adding product 7 at price 12 changes that entry to 12 and keeps the list size, while
     * adding product 8 appends it.
     */
    public void addStoreAuditItem(ParcelableStockAuditItem auditItem) {
        if(auditItem != null) {
            boolean itemExists = false;

            // The loop does not stop at the first match, so duplicate entries for one product are
            // all updated.
            for(ParcelableStockAuditItem item : auditItemList) {
                if(item.getProductId() == auditItem.getProductId()) {
                    item.setPrice(auditItem.getPrice());
                    item.setOutOfStock(auditItem.isOutOfStock());
                    itemExists = true;
                }
            }

            if(!itemExists) {
                auditItemList.add(auditItem);
            }
        }
    }
}
