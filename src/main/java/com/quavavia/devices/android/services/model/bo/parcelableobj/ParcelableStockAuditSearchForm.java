/*
 * Holds the criteria carried by StockAuditSearchDTO (a search string, an audit id, a date range, a
 * row count and a warehouse id) and moves them between that DTO and an Android Parcel. A caller
 * fills it from a DTO or through setters, parcels it, and on the receiving side turns it back with
 * convertToStockAuditSearchDTO. All six fields are written and read in one fixed order.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.quavavia.device.common.dto.StockAuditSearchDTO;

/**
 * This is a parcelable form of dto object StockAuditSearchDTO
 */
public class ParcelableStockAuditSearchForm implements Parcelable {

    private String searchString;
    
    private long stockAuditId;
    
    /**
     * fromDate and toDate are stored as raw longs. Nothing in this class checks that fromDate is
     * at most toDate.
     */
    private long fromDate;
    
    private long toDate;
    
    /**
     * Kept as an int and passed through the parcel with writeInt and readInt.
     */
    private int rowCount;
    
    /*
     * Warehouse Id
     */
    private long warehouseId;
    
    

    /**
     * @return the rowCount
     */
    public int getRowCount() {
        return rowCount;
    }

    /**
     * @param rowCount the rowCount to set
     */
    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    /**
     * Leaves the string null and every number 0, which is what the parcel and the DTO receive
     * unless setters run first.
     */
    public ParcelableStockAuditSearchForm() {
	
    }
    
    /**
     * The DTO must be non-null, or the first getter call throws. All six criteria are copied.
     */
    public ParcelableStockAuditSearchForm(StockAuditSearchDTO stockAuditSearchDTO) {
	this.searchString=stockAuditSearchDTO.getSearchString();
	this.stockAuditId=stockAuditSearchDTO.getStockAuditId();
	this.fromDate=stockAuditSearchDTO.getFromDate();
	this.toDate=stockAuditSearchDTO.getToDate();
	this.rowCount=stockAuditSearchDTO.getRowCount();
	this.warehouseId=stockAuditSearchDTO.getWarehouseId();
    }
    
    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
	return 0;
    }

    /**
     * The layout is a string, three longs, an int and a long. The private Parcel constructor must
     * read the same sequence, so both change together. A null searchString is allowed.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
	dest.writeString(searchString);
	dest.writeLong(stockAuditId);
	dest.writeLong(fromDate);
	dest.writeLong(toDate);
	dest.writeInt(rowCount);
	dest.writeLong(warehouseId);
    }

    /**
     * Reads in the write order. For example, rowCount is the int that comes right after toDate.
     */
    private ParcelableStockAuditSearchForm(Parcel parcel) {
	searchString=parcel.readString();
	stockAuditId=parcel.readLong();
	fromDate=parcel.readLong();
	toDate=parcel.readLong();
	rowCount=parcel.readInt();
	warehouseId=parcel.readLong();
    }
    
    /**
     * Android finds this static field by name to rebuild forms sent through a Parcel.
     */
    public static final Creator<ParcelableStockAuditSearchForm> CREATOR
            = new Creator<ParcelableStockAuditSearchForm>() {
        @Override
        public ParcelableStockAuditSearchForm createFromParcel(Parcel in) {
            return new ParcelableStockAuditSearchForm(in);
        }

        @Override
        public ParcelableStockAuditSearchForm[] newArray(int size) {
            return new ParcelableStockAuditSearchForm[size];
        }
    };
    
    /**
     * Returns a new DTO on each call and writes the warehouse id to the error log under a fixed
     * tag every time it runs.
     */
    public StockAuditSearchDTO convertToStockAuditSearchDTO() {
	StockAuditSearchDTO stockAuditSearchDTO=new StockAuditSearchDTO();
	stockAuditSearchDTO.setStockAuditId(stockAuditId);
	stockAuditSearchDTO.setSearchString(searchString);
	stockAuditSearchDTO.setFromDate(fromDate);
	stockAuditSearchDTO.setToDate(toDate);
	stockAuditSearchDTO.setRowCount(rowCount);
	stockAuditSearchDTO.setWarehouseId(warehouseId);
	Log.e("MobiDebug", "warehouseId in convertToStockAuditSearchDTO() "+warehouseId);
	return stockAuditSearchDTO;
    }
    
    /**
     * These accessors store and return values unchanged, with no validation.
     */
    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public long getStockAuditId() {
        return stockAuditId;
    }

    public void setStockAuditId(long stockAuditId) {
        this.stockAuditId = stockAuditId;
    }

    public long getFromDate() {
        return fromDate;
    }

    public void setFromDate(long fromDate) {
        this.fromDate = fromDate;
    }

    public long getToDate() {
        return toDate;
    }

    public void setToDate(long toDate) {
        this.toDate = toDate;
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

}
