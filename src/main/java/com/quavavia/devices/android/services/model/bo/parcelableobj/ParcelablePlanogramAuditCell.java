/*
 * Holds one audited cell: its links to the planogram cell and the audit, its grid position and
 * spans, quantity and points, and the recorded product with its type ids and a competitor flag. It
 * moves through a Parcel or to and from PlanogramAuditCellDTO. The Parcel constructor reads fields
 * in the order writeToParcel writes them, with the competitor flag stored as an int.
 * ParcelablePlanogramAudit pairs these cells with planogram cells by planogramCellId and scores
 * them from colSpan, rowSpan, productId, cell type and the competitor flag.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.PlanogramAuditCellDTO;

public class ParcelablePlanogramAuditCell implements Parcelable {
    /**
     * Key that ParcelablePlanogramAudit uses to pair this cell with a planogram cell; cells
     * sharing an id overwrite each other there.
     */
    private long planogramCellId;
    private long planogramAuditCellId;
    private long planogramAuditId;

    private int rowId;
    private int columnId;
    /**
     * In the audit's scoring, both spans zero marks a cell hidden under a merged neighbour, and
     * either span above one marks it as merged.
     */
    private int colSpan;
    private int rowSpan;

    private int qty;
    private int calculatedPoints;

    private long productId;
    private String productName;
    private long productImageId;
    private int planogramCellTypeId;
    private int planogramProductTypeId;
    /**
     * Competitor cells count as unoccupied in the audit's facing percentage and add no points to
     * its computed total.
     */
    private boolean competitorProduct = false;

    /**
     * Leaves every field at its default: zero ids and spans, null productName and
     * competitorProduct false.
     */
    public ParcelablePlanogramAuditCell() {

    }

    /**
     * Copies each DTO field one to one, including the competitor flag.
     */
    public ParcelablePlanogramAuditCell(PlanogramAuditCellDTO p2aCell) {
        planogramCellId = p2aCell.getPlanogramCellId();
        planogramAuditCellId = p2aCell.getPlanogramAuditCellId();
        planogramAuditId = p2aCell.getPlanogramAuditId();
        productId = p2aCell.getProductId();
        productName = p2aCell.getProductName();
        rowId = p2aCell.getRowId();
        columnId = p2aCell.getColumnId();
        rowSpan = p2aCell.getRowSpan();
        colSpan = p2aCell.getColSpan();
        productImageId = p2aCell.getProductImageId();
        planogramProductTypeId = p2aCell.getPlanogramProductTypeId();
        planogramCellTypeId = p2aCell.getPlanogramCellTypeId();
        calculatedPoints = p2aCell.getCalculatedPoints();
        qty = p2aCell.getQty();
        competitorProduct = p2aCell.isCompetitorProduct();
    }

    /**
     * Reads in writeToParcel's order; a new field must be added at the same position on both
     * sides, or every later value shifts.
     */
    private ParcelablePlanogramAuditCell(Parcel in) {
        planogramCellId = in.readLong();
        planogramAuditCellId = in.readLong();
        planogramAuditId = in.readLong();

        rowId = in.readInt();
        columnId = in.readInt();
        colSpan = in.readInt();
        rowSpan = in.readInt();

        qty = in.readInt();
        calculatedPoints = in.readInt();

        productId = in.readLong();
        productName = in.readString();
        productImageId = in.readLong();

        planogramCellTypeId = in.readInt();
        planogramProductTypeId = in.readInt();
        // Only 1 reads as true; any other int reads as false.
        competitorProduct = (in.readInt() == 1) ? true : false;
    }

    /**
     * Used by the Android framework, and by ParcelablePlanogramAudit through readParcelable, to
     * rebuild cells and cell arrays.
     */
    public static final Creator<ParcelablePlanogramAuditCell> CREATOR = new Creator<ParcelablePlanogramAuditCell>() {
        @Override
        public ParcelablePlanogramAuditCell createFromParcel(Parcel in) {
            return new ParcelablePlanogramAuditCell(in);
        }

        @Override
        public ParcelablePlanogramAuditCell[] newArray(int size) {
            return new ParcelablePlanogramAuditCell[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the ids, then position and spans, quantity and points, product data, the two type ids
     * and finally the flag as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(planogramCellId);
        parcel.writeLong(planogramAuditCellId);
        parcel.writeLong(planogramAuditId);

        parcel.writeInt(rowId);
        parcel.writeInt(columnId);
        parcel.writeInt(colSpan);
        parcel.writeInt(rowSpan);

        parcel.writeInt(qty);
        parcel.writeInt(calculatedPoints);

        parcel.writeLong(productId);
        parcel.writeString(productName);
        parcel.writeLong(productImageId);

        parcel.writeInt(planogramCellTypeId);
        parcel.writeInt(planogramProductTypeId);
        parcel.writeInt(competitorProduct ? 1 : 0);
    }

    /**
     * Returns a new DTO with the same values on each call, so changing it does not affect this
     * cell.
     */
    public PlanogramAuditCellDTO convertToPlanogramAuditCellDTO() {
        PlanogramAuditCellDTO p2aCell = new PlanogramAuditCellDTO();

        p2aCell.setPlanogramCellId(planogramCellId);
        p2aCell.setPlanogramAuditCellId(planogramAuditCellId);
        p2aCell.setPlanogramAuditId(planogramAuditId);

        p2aCell.setRowId(rowId);
        p2aCell.setColumnId(columnId);
        p2aCell.setColSpan(colSpan);
        p2aCell.setRowSpan(rowSpan);

        p2aCell.setProductId(productId);
        p2aCell.setQty(qty);
        p2aCell.setCalculatedPoints(calculatedPoints);
        p2aCell.setProductId(productId);
        p2aCell.setProductName(productName);
        p2aCell.setProductImageId(productImageId);
        p2aCell.setPlanogramCellTypeId(planogramCellTypeId);
        p2aCell.setPlanogramProductTypeId(planogramProductTypeId);
        p2aCell.setCompetitorProduct(competitorProduct);

        return p2aCell;
    }

    public long getPlanogramCellId() {
        return planogramCellId;
    }

    public void setPlanogramCellId(long planogramCellId) {
        this.planogramCellId = planogramCellId;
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

    public long getPlanogramAuditCellId() {
        return planogramAuditCellId;
    }

    public void setPlanogramAuditCellId(long planogramAuditCellId) {
        this.planogramAuditCellId = planogramAuditCellId;
    }

    public long getPlanogramAuditId() {
        return planogramAuditId;
    }

    public void setPlanogramAuditId(long planogramAuditId) {
        this.planogramAuditId = planogramAuditId;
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

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getCalculatedPoints() {
        return calculatedPoints;
    }

    public void setCalculatedPoints(int calculatedPoints) {
        this.calculatedPoints = calculatedPoints;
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

    public boolean isCompetitorProduct() {
        return competitorProduct;
    }

    /**
     * Sets the flag that the audit's facing and total-point calculations read.
     */
    public void setCompetitorProduct(boolean productType) {
        this.competitorProduct = productType;
    }
}
