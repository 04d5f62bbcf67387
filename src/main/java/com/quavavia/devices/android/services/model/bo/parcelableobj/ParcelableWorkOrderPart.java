/*
 * Holds one part line of a work order and converts it between a WorkOrderPartDTO and Android's
 * Parcel format. The part carries four separate quantities, product and category text, and invoice
 * and status settings. convertFromDto and convertToDTO map all twenty-two fields one to one.
 * writeToParcel and the private Parcel constructor, used through CREATOR, flatten and restore them
 * in a single fixed order, encoding the boolean as an int. copy and copyFrom route through a DTO,
 * so every field must appear in all four mapping methods to survive copying and parcelling.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.WorkOrderPartDTO;

public class ParcelableWorkOrderPart implements Parcelable
{

    private long        workOrderPartId;
    
    /**
     * Stored separately from productName; the class copies both as given and never fills one from
     * the other.
     */
    private String      name;
            
    private long        workOrderId;
        
    private long        productId;
        
    /**
     * The four quantity fields (recommended, picked up, returned, used) are independent doubles;
     * no method here checks or derives one from another, so totals must be kept consistent by
     * callers.
     */
    private double      quantityRecomended;
        
    private double      quantityPickedUp;
    
    private double      quantityReturned;
    
    private double      quantityUsed;
        
    private int         workOrderPartStatusTypeId;
        
    private long        createdDate;
        
    private long        createdBy;
        
    private long        modifiedDate;
        
    private long        modifiedBy;
    
    private String      serialNumbers;
    
    private String      scanCode;
    
    /**
     * Parcel is written here without a boolean slot, so this value travels as an int: 1 for true,
     * 0 for false.
     */
    private boolean     addToInvoiceOnUsage;
    
    private String      model;
    
    private String      productName;
    
    private String      categoryName;
    
    private String      subCategoryName;
    
    private String      sku;
    
    private long        categoryId;
    
    
    /**
     * Populates every field from the DTO. A null dto throws NullPointerException at the first
     * getter call.
     */
    public ParcelableWorkOrderPart(WorkOrderPartDTO dto)
    {
        convertFromDto(dto);
    }
    
    /**
     * Assignment order here doesn't matter, since each value goes to a named field; only the
     * Parcel methods depend on order.
     */
    public void convertFromDto(WorkOrderPartDTO dto) {
        this.workOrderPartId = dto.getWorkOrderPartId();
        this.name = dto.getName();
        this.workOrderId = dto.getWorkOrderId();
        this.productId = dto.getProductId();
        this.quantityRecomended = dto.getQuantityRecomended();
        this.quantityPickedUp = dto.getQuantityPickedUp();
        this.quantityUsed = dto.getQuantityUsed();
        this.quantityReturned = dto.getQuantityReturned();
        this.workOrderPartStatusTypeId = dto.getWorkOrderPartStatusTypeId();
        this.createdDate = dto.getCreatedDate();
        this.createdBy = dto.getCreatedBy();
        this.modifiedDate = dto.getModifiedDate();
        this.modifiedBy = dto.getModifiedBy();
        this.serialNumbers = dto.getSerialNumbers();
        this.scanCode = dto.getScanCode();
        this.addToInvoiceOnUsage = dto.isAddToInvoiceOnUsage();
        this.model = dto.getModel();
        this.productName = dto.getProductName();
        this.categoryName = dto.getCategoryName();
        this.subCategoryName = dto.getSubCategoryName();
        this.sku = dto.getSku();
        this.categoryId = dto.getCategoryId();
    }

    @Override
    public int describeContents() {
        // No file descriptors are parcelled, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are written without names, so this sequence must match the Parcel constructor
        // exactly. If quantityReturned and quantityUsed were swapped on one side only, a part with
        // 2 returned and 5 used would be restored as 5 returned and 2 used.
        dest.writeLong(this.workOrderPartId);
        // writeString accepts null, and readString returns null for it, so unset text fields
        // survive the trip as null rather than empty strings.
        dest.writeString(this.name);
        dest.writeLong(this.workOrderId);
        dest.writeLong(this.productId);        
        dest.writeDouble(this.quantityRecomended);
        dest.writeDouble(this.quantityPickedUp);
        dest.writeDouble(this.quantityReturned);
        dest.writeDouble(this.quantityUsed);
        dest.writeInt(this.workOrderPartStatusTypeId);
        dest.writeLong(this.createdDate);
        dest.writeLong(this.createdBy);
        dest.writeLong(this.modifiedDate);
        dest.writeLong(this.modifiedBy);
        dest.writeString(this.serialNumbers);
        dest.writeString(this.scanCode);
        // Encodes the flag as 1 or 0. For example, true writes 1, and the reader turns 1 back into
        // true.
        dest.writeInt(this.addToInvoiceOnUsage ? 1:0);
        dest.writeString(this.model);
        dest.writeString(this.productName);
        dest.writeString(this.categoryName);
        dest.writeString(this.subCategoryName);
        dest.writeString(this.sku);
        dest.writeLong(this.categoryId);
    }
    
    /**
     * Reached only through CREATOR. It consumes values in exactly the order writeToParcel produced
     * them; a mismatch shifts every later field.
     */
    private ParcelableWorkOrderPart(Parcel in)
    {
        this.workOrderPartId = in.readLong();
        this.name = in.readString();
        this.workOrderId = in.readLong();
        this.productId = in.readLong();        
        this.quantityRecomended = in.readDouble();
        this.quantityPickedUp = in.readDouble();
        this.quantityReturned = in.readDouble();
        this.quantityUsed = in.readDouble();
        this.workOrderPartStatusTypeId = in.readInt();
        this.createdDate = in.readLong();
        this.createdBy = in.readLong();
        this.modifiedDate = in.readLong();
        this.modifiedBy = in.readLong();
        this.serialNumbers = in.readString();
        this.scanCode = in.readString();
        // Any value other than 1 reads as false. writeToParcel only ever writes 1 or 0, so the
        // round trip is exact.
        this.addToInvoiceOnUsage = in.readInt() == 1;
        this.model = in.readString();
        this.productName = in.readString();
        this.categoryName = in.readString();
        this.subCategoryName = in.readString();
        this.sku = in.readString();
        this.categoryId = in.readLong();
    }
    
    /**
     * Android locates this public static field by name to recreate parts from a Parcel. newArray
     * returns an array of nulls for the framework to fill.
     */
    public static final Parcelable.Creator<ParcelableWorkOrderPart> CREATOR = new Parcelable.Creator<ParcelableWorkOrderPart>()
    {
        public ParcelableWorkOrderPart createFromParcel(Parcel source)
        {
            return new ParcelableWorkOrderPart(source);
        }

        public ParcelableWorkOrderPart[] newArray(int size)
        {
            return new ParcelableWorkOrderPart[size];
        }
    };

    /**
     * Builds a new DTO on each call. Primitive fields are copied by value, and the String fields
     * share references, which is harmless because strings are immutable.
     */
    public WorkOrderPartDTO convertToDTO()
    {
        WorkOrderPartDTO toReturn = new WorkOrderPartDTO();

        toReturn.setWorkOrderPartId(this.workOrderPartId);
        toReturn.setName(this.name);
        toReturn.setWorkOrderId(this.workOrderId);
        toReturn.setProductId(this.productId);
        toReturn.setQuantityRecomended(this.quantityRecomended);
        toReturn.setQuantityPickedUp(this.quantityPickedUp);
        toReturn.setQuantityReturned(this.quantityReturned);
        toReturn.setQuantityUsed(this.quantityUsed);
        toReturn.setWorkOrderPartStatusTypeId(this.workOrderPartStatusTypeId);
        toReturn.setCreatedDate(this.createdDate);
        toReturn.setCreatedBy(this.createdBy);
        toReturn.setModifiedDate(this.modifiedDate);
        toReturn.setModifiedBy(this.modifiedBy);
        toReturn.setSerialNumbers(this.serialNumbers);
        toReturn.setScanCode(this.scanCode);
        toReturn.setAddToInvoiceOnUsage(this.addToInvoiceOnUsage);
        toReturn.setModel(this.model);
        toReturn.setProductName(this.productName);
        toReturn.setCategoryName(this.categoryName);
        toReturn.setSubCategoryName(this.subCategoryName);
        toReturn.setSku(this.sku);
        toReturn.setCategoryId(this.categoryId);
        return toReturn;
    }

    /**
     * Returns a separate instance via a DTO round trip. Setters called on the copy or the original
     * afterwards affect only that object.
     */
    public ParcelableWorkOrderPart copy()
    {
        return new ParcelableWorkOrderPart(convertToDTO());
    }
    
    /**
     * Overwrites every field of this part with the values of source. A null source returns early
     * and nothing changes.
     */
    public void copyFrom(ParcelableWorkOrderPart source) {
        if (source == null) {
            return;
        }
        // The values are passed through a DTO, so any field missing from convertToDTO or
        // convertFromDto would keep its old value here.
        WorkOrderPartDTO wps = source.convertToDTO();
        if (wps != null) 
            convertFromDto(wps);
    }

    public long getWorkOrderPartId()
    {
        return workOrderPartId;
    }

    public void setWorkOrderPartId(long workOrderPartId)
    {
        this.workOrderPartId = workOrderPartId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public long getWorkOrderId()
    {
        return workOrderId;
    }

    public void setWorkOrderId(long workOrderId)
    {
        this.workOrderId = workOrderId;
    }

    public long getProductId()
    {
        return productId;
    }

    public void setProductId(long productId)
    {
        this.productId = productId;
    }

    public double getQuantityRecomended()
    {
        return quantityRecomended;
    }

    public void setQuantityRecomended(double quantityRecomended)
    {
        this.quantityRecomended = quantityRecomended;
    }

    public double getQuantityPickedUp()
    {
        return quantityPickedUp;
    }

    public void setQuantityPickedUp(double quantityPickedUp)
    {
        this.quantityPickedUp = quantityPickedUp;
    }

    public double getQuantityUsed()
    {
        return quantityUsed;
    }

    public void setQuantityUsed(double quantityUsed)
    {
        this.quantityUsed = quantityUsed;
    }

    public double getQuantityReturned()
    {
        return quantityReturned;
    }

    public void setQuantityReturned(double quantityReturned)
    {
        this.quantityReturned = quantityReturned;
    }

    public int getWorkOrderPartStatusTypeId()
    {
        return workOrderPartStatusTypeId;
    }

    public void setWorkOrderPartStatusTypeId(int workOrderPartStatusTypeId)
    {
        this.workOrderPartStatusTypeId = workOrderPartStatusTypeId;
    }

    public long getCreatedDate()
    {
        return createdDate;
    }

    public void setCreatedDate(long createdDate)
    {
        this.createdDate = createdDate;
    }

    public long getCreatedBy()
    {
        return createdBy;
    }

    public void setCreatedBy(long createdBy)
    {
        this.createdBy = createdBy;
    }

    public long getModifiedDate()
    {
        return modifiedDate;
    }

    public void setModifiedDate(long modifiedDate)
    {
        this.modifiedDate = modifiedDate;
    }

    public long getModifiedBy()
    {
        return modifiedBy;
    }

    public void setModifiedBy(long modifiedBy)
    {
        this.modifiedBy = modifiedBy;
    }

    public String getSerialNumbers()
    {
        return serialNumbers;
    }

    /**
     * Stores the text exactly as given; this class neither splits nor validates it.
     */
    public void setSerialNumbers(String serialNumbers)
    {
        this.serialNumbers = serialNumbers;
    }

    public String getScanCode()
    {
        return scanCode;
    }

    public void setScanCode(String scanCode)
    {
        this.scanCode = scanCode;
    }

    public boolean isAddToInvoiceOnUsage()
    {
        return addToInvoiceOnUsage;
    }

    /**
     * Only the stored flag changes. Its 1/0 encoding is applied when writeToParcel runs.
     */
    public void setAddToInvoiceOnUsage(boolean addToInvoiceOnUsage)
    {
        this.addToInvoiceOnUsage = addToInvoiceOnUsage;
    }

    public String getModel()
    {
        return model;
    }

    public void setModel(String model)
    {
        this.model = model;
    }

    public String getProductName()
    {
        return productName;
    }

    public void setProductName(String productName)
    {
        this.productName = productName;
    }

    public String getCategoryName()
    {
        return categoryName;
    }

    public void setCategoryName(String categoryName)
    {
        this.categoryName = categoryName;
    }

    public String getSubCategoryName()
    {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName)
    {
        this.subCategoryName = subCategoryName;
    }

    public String getSku()
    {
        return sku;
    }

    public void setSku(String sku)
    {
        this.sku = sku;
    }

    /**
     * categoryId is the last value in the Parcel layout. A new field can be appended after it,
     * provided it is added at the end of both writeToParcel and the Parcel constructor.
     */
    public long getCategoryId()
    {
        return categoryId;
    }

    public void setCategoryId(long categoryId)
    {
        this.categoryId = categoryId;
    }

    
}
