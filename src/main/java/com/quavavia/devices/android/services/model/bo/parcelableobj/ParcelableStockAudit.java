/*
 * Carries a stock audit header together with its item rows across Android parcels and converts it
 * to and from StockAuditDTO. Each row is wrapped as a ParcelableStockAuditItem, so the DTO
 * constructor and convertToDTO walk the list and hand each row to that class. In the parcel the
 * header fields come first, then an int item count, then that many nested parcelables, and the
 * private Parcel constructor reads them back in that order. addStockAuditItem merges rows by
 * product id instead of always appending.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.StockAuditDTO;
import com.quavavia.device.common.dto.StockAuditItemDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a parcelable form of the dto object StockAuditDTO.
 */
public class ParcelableStockAudit implements Parcelable {
    

    private long stockAuditId;
    
    private String name;
    
    private long createdDate;
    
    /**
     * Id of the user who has created this record.
     */
    private long createdBy; 
    
    private String createdByName;
    
    private long warehouseId;
    
    private boolean inventoryUpdated;

    /**
     * This is a list of ParcelableStockAuditItems
     */
    private List<ParcelableStockAuditItem> auditItemList = new ArrayList<ParcelableStockAuditItem>();

    
    /**
     * The DTO must be non-null. A null item list on the DTO leaves auditItemList as the empty list
     * from the field initializer rather than null. Items are wrapped in their original list order.
     */
    public ParcelableStockAudit(StockAuditDTO stockAuditDTO) {
	stockAuditId=stockAuditDTO.getStockAuditId();
	name=stockAuditDTO.getName();
	createdDate=stockAuditDTO.getCreatedDate();
	createdBy=stockAuditDTO.getCreatedBy();
	createdByName=stockAuditDTO.getCreatedByName();
	warehouseId=stockAuditDTO.getWarehouseId();
	inventoryUpdated=stockAuditDTO.isInventoryUpdated();
	if (null != stockAuditDTO.getStockAuditItemList()) {
	    for (int i=0;i<stockAuditDTO.getStockAuditItemList().size();i++) {
		StockAuditItemDTO stockAuditItemDTO=stockAuditDTO.getStockAuditItemList().get(i);
		ParcelableStockAuditItem stockAuditItem=new ParcelableStockAuditItem(stockAuditItemDTO);
		auditItemList.add(stockAuditItem);
	    }
	}
    }

    /**
     * Always sets a non-null item list on the DTO, empty when there are no rows. auditItemList
     * must be non-null here, or the for-each loop throws.
     */
    public StockAuditDTO convertToDTO() {
	
	StockAuditDTO stockAuditDTO=new StockAuditDTO();
	stockAuditDTO.setStockAuditId(stockAuditId);
	stockAuditDTO.setName(name);
	stockAuditDTO.setCreatedDate(createdDate);
	stockAuditDTO.setCreatedBy(createdBy);
	stockAuditDTO.setCreatedByName(createdByName);
	stockAuditDTO.setWarehouseId(warehouseId);
	stockAuditDTO.setInventoryUpdated(inventoryUpdated);
	List<StockAuditItemDTO> itemList=new ArrayList<StockAuditItemDTO>();
	for (ParcelableStockAuditItem parcelableStockAuditItem: auditItemList) {
	    StockAuditItemDTO stockAuditItemDTO=parcelableStockAuditItem.convertToDTO();
	    itemList.add(stockAuditItemDTO);
	}
	stockAuditDTO.setStockAuditItemList(itemList);
	return stockAuditDTO;
    }

    @Override
    public int describeContents() {
	return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
	dest.writeLong(stockAuditId);
	dest.writeString(name);
	dest.writeLong(createdDate);
	dest.writeLong(createdBy);
	dest.writeString(createdByName);
	dest.writeLong(warehouseId);
	// The boolean travels as an int, 1 for true and 0 for false. The reader treats only 1 as true.
	dest.writeInt(inventoryUpdated ? 1 : 0);
	// The count is written before the items so the reader knows how many nested parcelables
	// follow. A null list and an empty list are both written as 0 and are rebuilt as an empty
	// list. For example, three rows write the int 3 followed by three item parcelables.
	if (null != auditItemList && auditItemList.size() >0) {
		dest.writeInt(auditItemList.size());
	for (ParcelableStockAuditItem parcelableStockAuditItem : auditItemList) {
	    // writeParcelable also records the item's class name, which readParcelable needs in order
	    // to find the item's CREATOR.
	    dest.writeParcelable(parcelableStockAuditItem,flags);
	}
	} else {
	    dest.writeInt(0);
	}
	
    }
    
    /**
     * Leaves the header fields at their defaults and the item list empty, ready for
     * addStockAuditItem.
     */
    public ParcelableStockAudit() {
	super();
    }



    /**
     * Reads fields in the exact order writeToParcel wrote them. The item count must be read after
     * inventoryUpdated and before any items.
     */
    private ParcelableStockAudit(Parcel parcel) {
	stockAuditId=parcel.readLong();
	name=parcel.readString();
	createdDate=parcel.readLong();
	createdBy=parcel.readLong();
	createdByName=parcel.readString();
	warehouseId=parcel.readLong();
	inventoryUpdated=(parcel.readInt()==1?true:false);
	int arraySize=parcel.readInt();
	// A count of zero or less skips the loop, keeping the empty list from the field initializer.
	if (arraySize > 0) {
	    for(int i=0;i<arraySize;i++) {
		// Passes the item class's own class loader so readParcelable can resolve
		// ParcelableStockAuditItem.CREATOR.
		ParcelableStockAuditItem parcelableStockAuditItem=(ParcelableStockAuditItem)parcel.readParcelable(ParcelableStockAuditItem.class.getClassLoader());
		auditItemList.add(parcelableStockAuditItem);
	    }
	}
    }
    
    public static final Creator<ParcelableStockAudit> CREATOR
            = new Creator<ParcelableStockAudit>() {
        @Override
        public ParcelableStockAudit createFromParcel(Parcel in) {
            return new ParcelableStockAudit(in);
        }

        @Override
        public ParcelableStockAudit[] newArray(int size) {
            return new ParcelableStockAudit[size];
        }
    };



    public long getStockAuditId() {
        return stockAuditId;
    }

    public void setStockAuditId(long stockAuditId) {
        this.stockAuditId = stockAuditId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public boolean isInventoryUpdated() {
        return inventoryUpdated;
    }

    public void setInventoryUpdated(boolean inventoryUpdated) {
        this.inventoryUpdated = inventoryUpdated;
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes show up in later parcelling
     * and conversion.
     */
    public List<ParcelableStockAuditItem> getAuditItemList() {
        return auditItemList;
    }

    /**
     * Stores the given reference as is. Passing null makes convertToDTO throw, while writeToParcel
     * writes a count of 0.
     */
    public void setAuditItemList(List<ParcelableStockAuditItem> auditItemList) {
        this.auditItemList = auditItemList;
    }

    /**
     * @return the warehouseId
     */
    public long getWarehouseId() {
        return warehouseId;
    }

    /**
     * @param warehouseId
     *            the warehouseId to set
     */
    public void setWarehouseId(long warehouseId) {
        this.warehouseId = warehouseId;
    }
    
    /**
     * A null argument is ignored. Every existing row with the same product id gets only its
     * auditQty overwritten, and its other fields stay. For example, with product 7 at auditQty 2,
     * adding product 7 at auditQty 5 leaves the size unchanged and sets 5. Adding product 9
     * appends the new row.
     */
    public void addStockAuditItem(ParcelableStockAuditItem stockAuditItem) {
        if(stockAuditItem != null) {
            boolean addItem = true;
             for(ParcelableStockAuditItem item : auditItemList) {
                 if(item.getProductId() == stockAuditItem.getProductId()) {
                     item.setAuditQty(stockAuditItem.getAuditQty());
                     addItem = false;
                 }
             }
             if(addItem) {
                 auditItemList.add(stockAuditItem);
             }
        }
    }
    

   
    
}
