/*
 * Carries one audit row, holding product identity, display data and two quantities, between
 * StockAuditItemDTO and an Android Parcel. ParcelableStockAudit creates these rows from DTO items,
 * nests them in its own parcel with writeParcelable, restores them with readParcelable and
 * converts them back through convertToDTO. writeToParcel and the private Parcel constructor must
 * list the same ten fields in the same order.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.StockAuditItemDTO;

/**
 * This is a parcelable form of the dto object StockAuditItemDTO.
 */
public class ParcelableStockAuditItem implements Parcelable {

    private long stockAuditItemId;

    private long stockAuditId;

    /**
     * ParcelableStockAudit.addStockAuditItem compares this value to decide whether a row is merged
     * or appended.
     */
    private long productId;

    /**
     * Held separately from auditQty. A merge in ParcelableStockAudit overwrites only auditQty and
     * leaves this value untouched.
     */
    private double qty;

    private double auditQty;

    private String comments;

    private String productName;

    private long productImageId;
    
    private double price;
    
    /**
     * Sent through the parcel as an int because the writer encodes it as 1 or 0.
     */
    private boolean outOfStock;

    /**
     * The DTO must be non-null, otherwise the first getter call throws. Every field is copied, so
     * the row needs no further setup.
     */
    public ParcelableStockAuditItem(StockAuditItemDTO stockAuditItemDTO) {
        stockAuditItemId = stockAuditItemDTO.getStockAuditItemId();
        stockAuditId = stockAuditItemDTO.getStockAuditId();
        auditQty = stockAuditItemDTO.getAuditQty();
        qty = stockAuditItemDTO.getQty();
        comments = stockAuditItemDTO.getComments();
        productId = stockAuditItemDTO.getProductId();
        productName = stockAuditItemDTO.getProductName();
        productImageId = stockAuditItemDTO.getProductImageId();
        price=stockAuditItemDTO.getPrice();
        outOfStock=stockAuditItemDTO.isOutOfStock();
    }

    /**
     * Leaves numbers at 0, strings null and outOfStock false.
     */
    public ParcelableStockAuditItem() {
        super();
    }

    /**
     * Creates a new DTO on each call, so the caller owns the result and changes to it do not reach
     * this row.
     */
    public StockAuditItemDTO convertToDTO() {
        StockAuditItemDTO stockAuditItemDTO = new StockAuditItemDTO();
        stockAuditItemDTO.setStockAuditItemId(stockAuditItemId);
        stockAuditItemDTO.setStockAuditId(stockAuditId);
        stockAuditItemDTO.setAuditQty(auditQty);
        stockAuditItemDTO.setQty(qty);
        stockAuditItemDTO.setComments(comments);
        stockAuditItemDTO.setProductId(productId);
        stockAuditItemDTO.setProductName(productName);
        stockAuditItemDTO.setProductImageId(productImageId);
        stockAuditItemDTO.setOutOfStock(outOfStock);
        stockAuditItemDTO.setPrice(price);
        return stockAuditItemDTO;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order defines the layout: three longs, two doubles, two strings, a long, a double, then
     * an int. A row with stockAuditItemId 4 and qty 2.5 therefore starts with long 4, and qty is
     * the first double. The reader must follow the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(stockAuditItemId);
        dest.writeLong(stockAuditId);
        dest.writeLong(productId);
        dest.writeDouble(qty);
        dest.writeDouble(auditQty);
        dest.writeString(comments);
        dest.writeString(productName);
        dest.writeLong(productImageId);
        dest.writeDouble(price);
        // true is written as 1 and false as 0.
        dest.writeInt(outOfStock ? 1 : 0);
    }

    /**
     * Mirrors writeToParcel field by field. Reading out of order would shift every later value.
     */
    private ParcelableStockAuditItem(Parcel parcel) {
        stockAuditItemId = parcel.readLong();
        stockAuditId = parcel.readLong();
        productId = parcel.readLong();
        qty = parcel.readDouble();
        auditQty = parcel.readDouble();
        comments = parcel.readString();
        productName=parcel.readString();
        productImageId = parcel.readLong();
        price=parcel.readDouble();
        // Only the int 1 becomes true, and any other value reads as false.
        outOfStock=(parcel.readInt()==1?true:false);
    }

    /**
     * ParcelableStockAudit reaches this through readParcelable with this class's loader. newArray
     * returns an array whose slots are all null.
     */
    public static final Creator<ParcelableStockAuditItem> CREATOR = new Creator<ParcelableStockAuditItem>() {
        @Override
        public ParcelableStockAuditItem createFromParcel(Parcel in) {
            return new ParcelableStockAuditItem(in);
        }

        @Override
        public ParcelableStockAuditItem[] newArray(int size) {
            return new ParcelableStockAuditItem[size];
        }
    };

    public long getStockAuditItemId() {
        return stockAuditItemId;
    }

    public void setStockAuditItemId(long stockAuditItemId) {
        this.stockAuditItemId = stockAuditItemId;
    }

    public long getStockAuditId() {
        return stockAuditId;
    }

    public void setStockAuditId(long stockAuditId) {
        this.stockAuditId = stockAuditId;
    }

    public double getAuditQty() {
        return auditQty;
    }

    /**
     * Besides ordinary callers, ParcelableStockAudit.addStockAuditItem calls this when an added
     * row shares a product id with an existing one.
     */
    public void setAuditQty(double auditQty) {
        this.auditQty = auditQty;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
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

    public long getProductImageId() {
        return productImageId;
    }

    public void setProductImageId(long productImageId) {
        this.productImageId = productImageId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Accessors in this class neither validate nor copy, so the stored values pass unchanged into
     * the parcel and the DTO.
     */
    public boolean isOutOfStock() {
        return outOfStock;
    }

    public void setOutOfStock(boolean outOfStock) {
        this.outOfStock = outOfStock;
    }
    
     

}
