/*
 * Carries one planogram cell (ids, grid position and span, quantity, points, product details, type
 * ids and a competitor flag) between a PlanogramCellDTO and an Android Parcel. The DTO constructor
 * and convertToPlanogramCellDTO copy every field across one by one. writeToParcel and the private
 * Parcel constructor, reached through CREATOR, flatten and restore the same fields. A Parcel
 * stores no field names, so those two methods must keep exactly the same order and value types.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.PlanogramCellDTO;

public class ParcelablePlanogramCell implements Parcelable{
	
	private long planogramCellId;
	private long planogramId;
	private int rowId;
	private int columnId;
	private int rowSpan;
	private int colSpan;
	private int qty;
	private int points;
	private long productId;
	private String productName;
	private long productImageId;
	private int planogramCellTypeId;
	private int planogramProductTypeId;
	/**
	 * Starts false, so the no-arg constructor yields a non-competitor cell with numeric fields at
	 * zero and productName null.
	 */
	private boolean competitorProduct = false;
	
	/**
	 * Android finds this static field by name to rebuild cells. createFromParcel passes the parcel
	 * to the private constructor, and newArray returns an array of nulls of the requested size.
	 */
	public static final Parcelable.Creator<ParcelablePlanogramCell> CREATOR = new Parcelable.Creator<ParcelablePlanogramCell>() {
		public ParcelablePlanogramCell createFromParcel(Parcel in) {
			return new ParcelablePlanogramCell(in);
		}

		public ParcelablePlanogramCell[] newArray(int size) {
			return new ParcelablePlanogramCell[size];
		}
	};

	@Override
	public int describeContents() {
		// Zero means the flattened cell holds no special objects such as file descriptors.
		return 0;
	}

	/**
	 * Copies every field from the DTO, so a null DTO throws NullPointerException at the first
	 * getter. Span fields are assigned colSpan first, which has no effect on the result.
	 */
	public ParcelablePlanogramCell(PlanogramCellDTO planogramCellDTO){
		this.planogramCellId = planogramCellDTO.getPlanogramCellId();
		this.planogramId = planogramCellDTO.getPlanogramId();
		this.rowId = planogramCellDTO.getRowId();
		this.columnId = planogramCellDTO.getColumnId();
		this.colSpan = planogramCellDTO.getColSpan();
		this.rowSpan =  planogramCellDTO.getRowSpan();
		this.qty = planogramCellDTO.getQty();
		this.points = planogramCellDTO.getPoints();
		this.productId = planogramCellDTO.getProductId();
		this.productName = planogramCellDTO.getProductName();
		this.productImageId = planogramCellDTO.getProductImageId();
		this.planogramCellTypeId = planogramCellDTO.getPlanogramCellTypeId();
		this.planogramProductTypeId = planogramCellDTO.getPlanogramProductTypeId();
		this.competitorProduct = planogramCellDTO.isCompetitorProduct();
	}
	
	/**
	 * Leaves every field at its default for callers that fill the cell through setters.
	 */
	public ParcelablePlanogramCell(){}
	
	/**
	 * Builds a new DTO on each call. All fields but productName are primitives, so later changes
	 * to the DTO do not reach this cell.
	 */
	public PlanogramCellDTO convertToPlanogramCellDTO(){
		PlanogramCellDTO planogramCellDTO = new PlanogramCellDTO();
		planogramCellDTO.setPlanogramCellId(this.planogramCellId);
		planogramCellDTO.setPlanogramId(this.planogramId);
		planogramCellDTO.setRowId(this.rowId);
		planogramCellDTO.setColumnId(this.columnId);
		planogramCellDTO.setColSpan(this.colSpan);
		planogramCellDTO.setRowSpan(this.rowSpan);
		planogramCellDTO.setQty(this.qty);
		planogramCellDTO.setPoints(this.points);
		planogramCellDTO.setProductId(this.productId);
		planogramCellDTO.setProductName(this.productName);
		planogramCellDTO.setProductImageId(this.productImageId);
		planogramCellDTO.setPlanogramCellTypeId(this.planogramCellTypeId);
		planogramCellDTO.setPlanogramProductTypeId(this.planogramProductTypeId);
		planogramCellDTO.setCompetitorProduct(this.isCompetitorProduct());
		
		return planogramCellDTO;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Slot order is two longs, six ints, a long, a string, a long and three ints. Adding or
		// moving a field here without the same change in the Parcel constructor shifts every later
		// read.
		dest.writeLong(this.planogramCellId);
		dest.writeLong(this.planogramId);
		dest.writeInt(this.rowId);
		dest.writeInt(this.columnId);
		dest.writeInt(this.rowSpan);
		dest.writeInt(this.colSpan);
		dest.writeInt(this.qty);
		dest.writeInt(this.points);
		dest.writeLong(this.productId);
		// writeString accepts null, and readString then returns null.
		dest.writeString(this.productName);
		dest.writeLong(this.productImageId);
		dest.writeInt(this.planogramCellTypeId);
		dest.writeInt(this.planogramProductTypeId);
		// The flag is stored as an int: 1 for true and 0 for false.
		dest.writeInt(this.competitorProduct? 1: 0);
	}
	
	/**
	 * Private, so only CREATOR builds a cell from a parcel. Each read takes the next slot in the
	 * order writeToParcel wrote them.
	 */
	private ParcelablePlanogramCell(Parcel in) {
		this.planogramCellId = in.readLong();
		this.planogramId = in.readLong();
		this.rowId = in.readInt();
		this.columnId = in.readInt();
		this.rowSpan = in.readInt();
		this.colSpan = in.readInt();
		this.qty = in.readInt();
		this.points = in.readInt();
		this.productId = in.readLong();
		this.productName = in.readString();
		this.productImageId = in.readLong();
		this.planogramCellTypeId = in.readInt();
		this.planogramProductTypeId = in.readInt();
		// Only exactly 1 reads as true. Any other value, such as 2, gives false.
		this.competitorProduct = in.readInt()==1?true:false;
	}

	/**
	 * The accessors below store values unchecked, so negative spans or quantities pass through to
	 * the DTO and the parcel unchanged.
	 */
	public long getPlanogramCellId() {
		return planogramCellId;
	}

	public void setPlanogramCellId(long planogramCellId) {
		this.planogramCellId = planogramCellId;
	}

	public long getPlanogramId() {
		return planogramId;
	}

	public void setPlanogramId(long planogramId) {
		this.planogramId = planogramId;
	}

	public int getRowId() {
		return rowId;
	}

	public void setRowId(int rowId) {
		this.rowId = rowId;
	}

	public int getColumnId() {
		return columnId;
	}

	public void setColumnId(int columnId) {
		this.columnId = columnId;
	}

	public int getColSpan() {
		return colSpan;
	}

	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	public int getQty() {
		return qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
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

	public int getPlanogramCellTypeId() {
		return planogramCellTypeId;
	}

	public void setPlanogramCellTypeId(int planogramCellTypeId) {
		this.planogramCellTypeId = planogramCellTypeId;
	}

	public int getPlanogramProductTypeId() {
		return planogramProductTypeId;
	}

	public void setPlanogramProductTypeId(int planogramProductTypeId) {
		this.planogramProductTypeId = planogramProductTypeId;
	}

	public boolean isCompetitorProduct() {
		return competitorProduct;
	}

	public void setCompetitorProduct(boolean competitorProduct) {
		this.competitorProduct = competitorProduct;
	}

}
