/*
 * Converts one labor-service entry of a work order between a WorkOrderLaborServicesDTO and
 * Android's Parcel format, so the record can cross component or process boundaries. convertFromDto
 * fills the fifteen fields from a DTO, and convertToDTO builds a fresh DTO from them.
 * writeToParcel and the private Parcel constructor, reached through CREATOR, flatten and restore
 * the same fields in one fixed order. copy and copyFrom reuse the DTO round trip rather than
 * copying fields directly. A new field must therefore be added to both conversion methods and to
 * both Parcel methods, or it is silently lost on copy or on transfer.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.quavavia.device.common.dto.WorkOrderLaborServicesDTO;

/**
 * Simple Java Object (POJO) representing the BO Object
 */
public class ParcelableWorkOrderLaborService implements Parcelable
{

    private long        workOrderLaborServicesId;

    private long        workOrderId;

    private long        productId;

    private long        createdDate;

    private long        createdBy;

    private long        modifiedDate;

    private long        modifiedBy;

    private long        invoiceItemId;

    private long        expenseId;

    /**
     * Kept apart from rawQuantity: nothing in this class derives one from the other, so each is
     * read, parcelled and set on its own.
     */
    private double      quantity;

    private double      rawQuantity;

    private double      price;

    private double      cost;

    private long        userId;

    private int         laborPreferenceTypeId;

    /**
     * Fills every field from the DTO. A null dto throws NullPointerException on the first getter
     * call, leaving the object unusable.
     */
    public ParcelableWorkOrderLaborService(WorkOrderLaborServicesDTO dto)
    {
        convertFromDto(dto);
    }

    /**
     * Overwrites all fifteen fields, so it can also refresh an existing instance; copyFrom relies
     * on this.
     */
    public void convertFromDto(WorkOrderLaborServicesDTO dto)
    {
        this.workOrderLaborServicesId = dto.getWorkOrderLaborServicesId();
        this.workOrderId = dto.getWorkOrderId();
        this.productId = dto.getProductId();
        this.quantity = dto.getQuantity();
        this.createdDate = dto.getCreatedDate();
        this.createdBy = dto.getCreatedBy();
        this.modifiedDate = dto.getModifiedDate();
        this.modifiedBy = dto.getModifiedBy();
        this.invoiceItemId = dto.getInvoiceItemId();
        this.expenseId = dto.getExpenseId();
        this.rawQuantity = dto.getRawQuantity();
        this.price = dto.getPrice();
        this.cost = dto.getCost();
        this.userId = dto.getUserId();
        this.laborPreferenceTypeId = dto.getLaborPreferenceTypeId();
        // Runs on every conversion, so the constructor, copy() and copyFrom() each emit one log
        // line as well.
        Log.e("MobiDebug","quantity "+quantity+" rawQty "+rawQuantity);
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Parcel stores values without names, so this order must match the Parcel constructor
        // exactly. If price and cost were swapped on one side only, a price of 12.5 and a cost of
        // 8.0 would come back as price 8.0 and cost 12.5.
        dest.writeLong(this.workOrderLaborServicesId);
        dest.writeLong(this.workOrderId);
        dest.writeLong(this.productId);
        dest.writeLong(this.createdDate);
        dest.writeLong(this.createdBy);
        dest.writeLong(this.modifiedDate);
        dest.writeLong(this.modifiedBy);
        dest.writeLong(this.invoiceItemId);
        dest.writeLong(this.expenseId);
        dest.writeDouble(this.quantity);
        dest.writeDouble(this.rawQuantity);
        dest.writeDouble(this.price);
        dest.writeDouble(this.cost);
        dest.writeLong(this.userId);
        dest.writeInt(this.laborPreferenceTypeId);
    }

    /**
     * Reached only through CREATOR; reads the values back in the same order writeToParcel wrote
     * them: nine longs, four doubles, a long, then an int.
     */
    private ParcelableWorkOrderLaborService(Parcel in)
    {
        this.workOrderLaborServicesId = in.readLong();
        this.workOrderId = in.readLong();
        this.productId = in.readLong();
        this.createdDate = in.readLong();
        this.createdBy = in.readLong();
        this.modifiedDate = in.readLong();
        this.modifiedBy = in.readLong();
        this.invoiceItemId = in.readLong();
        this.expenseId = in.readLong();
        this.quantity = in.readDouble();
        this.rawQuantity = in.readDouble();
        this.price = in.readDouble();
        this.cost = in.readDouble();
        this.userId = in.readLong();
        this.laborPreferenceTypeId = in.readInt();
    }

    /**
     * Android finds this public static field by name to rebuild instances from a Parcel. newArray
     * returns an array of nulls for the framework to fill.
     */
    public static final Parcelable.Creator<ParcelableWorkOrderLaborService> CREATOR = new Parcelable.Creator<ParcelableWorkOrderLaborService>()
    {
        public ParcelableWorkOrderLaborService createFromParcel(Parcel source)
        {
            return new ParcelableWorkOrderLaborService(source);
        }

        public ParcelableWorkOrderLaborService[] newArray(int size)
        {
            return new ParcelableWorkOrderLaborService[size];
        }
    };

    /**
     * Builds a new DTO on every call. Because every field here is a primitive, later edits to the
     * returned DTO never reach this object.
     */
    public WorkOrderLaborServicesDTO convertToDTO()
    {
        WorkOrderLaborServicesDTO toReturn = new WorkOrderLaborServicesDTO();

        toReturn.setWorkOrderLaborServicesId(this.workOrderLaborServicesId);
        toReturn.setWorkOrderId(this.workOrderId);
        toReturn.setProductId(this.productId);
        toReturn.setQuantity(this.quantity);
        toReturn.setCreatedDate(this.createdDate);
        toReturn.setCreatedBy(this.createdBy);
        toReturn.setModifiedDate(this.modifiedDate);
        toReturn.setModifiedBy(this.modifiedBy);
        toReturn.setInvoiceItemId(this.invoiceItemId);
        toReturn.setExpenseId(this.expenseId);
        toReturn.setCost(this.cost);
        toReturn.setPrice(this.price);
        toReturn.setRawQuantity(this.rawQuantity);
        toReturn.setUserId(this.userId);
        toReturn.setLaborPreferenceTypeId(this.laborPreferenceTypeId);
        return toReturn;
    }


    /**
     * Makes an independent instance by going to a DTO and back. Since all fields are primitives,
     * setters called on either object afterwards don't affect the other.
     */
    public ParcelableWorkOrderLaborService copy()
    {
        return new ParcelableWorkOrderLaborService(convertToDTO());
    }

    /**
     * Replaces every field of this instance with the values of source. A null source returns early
     * and leaves this object unchanged.
     */
    public void copyFrom(ParcelableWorkOrderLaborService source)
    {
        if (source == null)
        {
            return;
        }
        WorkOrderLaborServicesDTO wps = source.convertToDTO();
        if (wps != null)
            convertFromDto(wps);
    }

    public long getWorkOrderLaborServicesId()
    {
        return workOrderLaborServicesId;
    }

    public void setWorkOrderLaborServicesId(long workOrderLaborServicesId)
    {
        this.workOrderLaborServicesId = workOrderLaborServicesId;
    }

    /**
     * laborPreferenceTypeId is the only int field and travels with writeInt/readInt, so changing
     * its type means changing both Parcel methods.
     */
    public int getLaborPreferenceTypeId()
    {
        return laborPreferenceTypeId;
    }

    public void setLaborPreferenceTypeId(int laborPreferenceTypeId)
    {
        this.laborPreferenceTypeId = laborPreferenceTypeId;
    }

    public long getProductId()
    {
        return productId;
    }

    public void setProductId(long productId)
    {
        this.productId = productId;
    }

    public long getWorkOrderId()
    {
        return workOrderId;
    }

    public void setWorkOrderId(long workOrderId)
    {
        this.workOrderId = workOrderId;
    }

    public long getUserId()
    {
        return userId;
    }

    public void setUserId(long userId)
    {
        this.userId = userId;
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

    public long getInvoiceItemId()
    {
        return invoiceItemId;
    }

    public void setInvoiceItemId(long invoiceItemId)
    {
        this.invoiceItemId = invoiceItemId;
    }

    public long getExpenseId()
    {
        return expenseId;
    }

    public void setExpenseId(long expenseId)
    {
        this.expenseId = expenseId;
    }

    public double getQuantity()
    {
        return quantity;
    }

    /**
     * Setters change only this object. The new value reaches a DTO or a Parcel only on the next
     * convertToDTO or writeToParcel call.
     */
    public void setQuantity(double quantity)
    {
        this.quantity = quantity;
    }

    public double getRawQuantity()
    {
        return rawQuantity;
    }

    public void setRawQuantity(double rawQuantity)
    {
        this.rawQuantity = rawQuantity;
    }

    public double getPrice()
    {
        return price;
    }

    public void setPrice(double price)
    {
        this.price = price;
    }

    public double getCost()
    {
        return cost;
    }

    public void setCost(double cost)
    {
        this.cost = cost;
    }
}
