/*
 * Carries one stock adjustment record across Android component or process boundaries by copying
 * every field of a StockAdjustmentDTO into itself, flattening those fields into a Parcel and
 * rebuilding them on the receiving side. The usual path is the DTO constructor, then writeToParcel
 * on the sending side, then CREATOR and the private Parcel constructor on the receiving side, then
 * convertToDTO to hand a plain DTO back to the rest of the program. The parcel methods share no
 * state beyond the fields themselves. They only round-trip correctly while both list the same
 * nineteen fields in the same order with matching types.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.StockAdjustmentDTO;

/**
 * This is a parcelable form of the dto object StockAdjustmentDTO.
 */
public class ParcelableStockAdjustment implements Parcelable {

    /**
     * Identifier copied verbatim between DTO and parcel; nothing here checks it is positive or
     * unique.
     */
    private long stockAdjustmentId;
    
    /**
     * The five from* fields are mirrored by five to* fields with the same types, and each group is
     * copied, written and read as a block in the same relative order.
     */
    private double fromQty;
    
    private double fromUomQty;
    
    private String fromUomName;
    
    private long fromUomId;
    
    /**
     * Kept as an int, so it is written with writeInt and read with readInt; changing its type
     * means changing both parcel methods together.
     */
    private int fromMultiplier;
    
    private double toQty;
    
    private double toUomQty;
    
    private String toUomName;
    
    private long toUomId;
    
    private int toMultiplier;
    
    private String comment;
    
    /**
     * Stored as a raw long and passed through unchanged; no conversion or time zone handling
     * happens in this class.
     */
    private long createdDate;
    
    private long createdBy;
    
    private String createdByName;
    
    private long productId;
    
    private String productName;
    
    private String productApiName;
    
    /**
     * Plain int code copied as is; no range check is made on it anywhere in this class.
     */
    private int stockReason;
    
    
    
    /**
     * Leaves every field at its Java default, 0 for numbers and null for strings, so parcelling or
     * converting a fresh instance yields zeros and nulls.
     */
    public ParcelableStockAdjustment() {
	super();
    }

    /**
     * The DTO must be non-null, since the first getter call would otherwise throw a
     * NullPointerException. Assignment order here does not matter, because only writeToParcel
     * fixes the parcel layout.
     */
    public ParcelableStockAdjustment(StockAdjustmentDTO stockAdjustmentDTO) {
	stockAdjustmentId=stockAdjustmentDTO.getStockAdjustmentId();
	fromQty=stockAdjustmentDTO.getFromQty();
	fromUomQty=stockAdjustmentDTO.getFromUomQty();
	fromUomName=stockAdjustmentDTO.getFromUomName();
	fromUomId=stockAdjustmentDTO.getFromUomId();
	fromMultiplier=stockAdjustmentDTO.getFromMultiplier();
	toQty=stockAdjustmentDTO.getToQty();
	toUomQty=stockAdjustmentDTO.getToUomQty();
	toUomName=stockAdjustmentDTO.getToUomName();
	toUomId=stockAdjustmentDTO.getToUomId();
	toMultiplier=stockAdjustmentDTO.getToMultiplier();
	comment=stockAdjustmentDTO.getComment();
	createdBy=stockAdjustmentDTO.getCreatedBy();
	createdDate=stockAdjustmentDTO.getCreatedDate();
	createdByName=stockAdjustmentDTO.getCreatedByName();
	productId=stockAdjustmentDTO.getProductId();
	productName=stockAdjustmentDTO.getProductName();
	productApiName=stockAdjustmentDTO.getProductApiName();
	stockReason=stockAdjustmentDTO.getStockReason();
    }

    /**
     * Builds a new DTO on every call, so later edits to the returned DTO do not affect this object
     * and repeated calls give separate instances.
     */
    public StockAdjustmentDTO convertToDTO () {
	StockAdjustmentDTO stockAdjustmentDTO=new StockAdjustmentDTO();
	stockAdjustmentDTO.setComment(comment);
	stockAdjustmentDTO.setStockAdjustmentId(stockAdjustmentId);
	stockAdjustmentDTO.setComment(comment);
	stockAdjustmentDTO.setCreatedBy(createdBy);
	stockAdjustmentDTO.setCreatedByName(createdByName);
	stockAdjustmentDTO.setCreatedDate(createdDate);
	stockAdjustmentDTO.setFromQty(fromQty);
	stockAdjustmentDTO.setFromUomQty(fromUomQty);
	stockAdjustmentDTO.setFromUomName(fromUomName);
	stockAdjustmentDTO.setFromUomId(fromUomId);
	stockAdjustmentDTO.setFromMultiplier(fromMultiplier);
	stockAdjustmentDTO.setToQty(toQty);
	stockAdjustmentDTO.setToUomQty(toUomQty);
	stockAdjustmentDTO.setToUomName(toUomName);
	stockAdjustmentDTO.setToUomId(toUomId);
	stockAdjustmentDTO.setToMultiplier(toMultiplier);
	stockAdjustmentDTO.setProductId(productId);
	stockAdjustmentDTO.setProductName(productName);
	stockAdjustmentDTO.setProductApiName(productApiName);
	stockAdjustmentDTO.setStockReason(stockReason);
	
	return stockAdjustmentDTO;
    }

    /**
     * Returns 0 because none of the fields is a file descriptor, so the parcel needs no special
     * content flags.
     */
    @Override
    public int describeContents() {
	return 0;
    }

    /**
     * The order of these writes is the wire format. The private Parcel constructor reads them back
     * in exactly this order and type, so any added, removed or reordered field needs the same
     * change there, or every later read picks up the wrong bytes. The flags argument is not used.
     * Null strings are allowed because Parcel.writeString accepts null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
	dest.writeLong(stockAdjustmentId);
	dest.writeDouble(fromQty);
	dest.writeDouble(fromUomQty);
	dest.writeString(fromUomName);
	dest.writeLong(fromUomId);
	dest.writeInt(fromMultiplier);
	dest.writeDouble(toQty);
	dest.writeDouble(toUomQty);
	dest.writeString(toUomName);
	dest.writeLong(toUomId);
	dest.writeInt(toMultiplier);
	dest.writeString(comment);
	dest.writeLong(createdDate);
	dest.writeLong(createdBy);
	dest.writeString(createdByName);
	dest.writeLong(productId);
	dest.writeString(productName);
	dest.writeString(productApiName);
	dest.writeInt(stockReason);
    }
    
    /**
     * Reads each value in the same sequence writeToParcel wrote it: a long, two doubles, a string,
     * a long, an int, and then the to* group in the same pattern. A string written as null comes
     * back as null.
     */
    private ParcelableStockAdjustment(Parcel parcel) {
	stockAdjustmentId=parcel.readLong();
	fromQty=parcel.readDouble();
	fromUomQty=parcel.readDouble();
	fromUomName=parcel.readString();
	fromUomId=parcel.readLong();
	fromMultiplier=parcel.readInt();
	toQty=parcel.readDouble();
	toUomQty=parcel.readDouble();
	toUomName=parcel.readString();
	toUomId=parcel.readLong();
	toMultiplier=parcel.readInt();
	comment=parcel.readString();
	createdDate=parcel.readLong();
	createdBy=parcel.readLong();
	createdByName=parcel.readString();
	productId=parcel.readLong();
	productName=parcel.readString();
	productApiName=parcel.readString();
	stockReason=parcel.readInt();
    }
    
    /**
     * Android looks up this static field by name to rebuild instances. newArray only allocates an
     * array whose slots are all null.
     */
    public static final Creator<ParcelableStockAdjustment> CREATOR
            = new Creator<ParcelableStockAdjustment>() {
        @Override
        public ParcelableStockAdjustment createFromParcel(Parcel in) {
            return new ParcelableStockAdjustment(in);
        }

        @Override
        public ParcelableStockAdjustment[] newArray(int size) {
            return new ParcelableStockAdjustment[size];
        }
    };

    /**
     * The accessors below neither validate nor copy, so any value set here, including a null
     * string, passes unchanged through writeToParcel and convertToDTO.
     */
    public long getStockAdjustmentId() {
        return stockAdjustmentId;
    }

    public void setStockAdjustmentId(long stockAdjustmentId) {
        this.stockAdjustmentId = stockAdjustmentId;
    }

    public double getFromQty() {
        return fromQty;
    }

    public void setFromQty(double fromQty) {
        this.fromQty = fromQty;
    }

    public double getFromUomQty() {
        return fromUomQty;
    }

    public void setFromUomQty(double fromUomQty) {
        this.fromUomQty = fromUomQty;
    }

    public String getFromUomName() {
        return fromUomName;
    }

    public void setFromUomName(String fromUomName) {
        this.fromUomName = fromUomName;
    }

    public long getFromUomId() {
        return fromUomId;
    }

    public void setFromUomId(long fromUomId) {
        this.fromUomId = fromUomId;
    }

    public int getFromMultiplier() {
        return fromMultiplier;
    }

    public void setFromMultiplier(int fromMultiplier) {
        this.fromMultiplier = fromMultiplier;
    }

    public double getToQty() {
        return toQty;
    }

    public void setToQty(double toQty) {
        this.toQty = toQty;
    }

    public double getToUomQty() {
        return toUomQty;
    }

    public void setToUomQty(double toUomQty) {
        this.toUomQty = toUomQty;
    }

    public String getToUomName() {
        return toUomName;
    }

    public void setToUomName(String toUomName) {
        this.toUomName = toUomName;
    }

    public long getToUomId() {
        return toUomId;
    }

    public void setToUomId(long toUomId) {
        this.toUomId = toUomId;
    }

    public int getToMultiplier() {
        return toMultiplier;
    }

    public void setToMultiplier(int toMultiplier) {
        this.toMultiplier = toMultiplier;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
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

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductApiName() {
        return productApiName;
    }

    public void setProductApiName(String productApiName) {
        this.productApiName = productApiName;
    }

    public int getStockReason() {
        return stockReason;
    }

    public void setStockReason(int stockReason) {
        this.stockReason = stockReason;
    }
    
    
}
