/*
 * Carries one planogram audit across Android component boundaries as a Parcelable and converts it
 * to and from PlanogramAuditDTO. The audit holds ids, creator, store, stored scores, the audited
 * cells and an optional planogram. The DTO constructor and convertToPlanogramAuditDTO map fields
 * one by one and hand each cell and the planogram to their own parcelable wrappers. The Parcel
 * constructor must read values in exactly the order writeToParcel writes them. The scoring methods
 * pair audited cells with a given planogram's cells by planogramCellId, and three of them return a
 * stored value above zero instead of computing one.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.PlanogramAuditCellDTO;
import com.quavavia.device.common.dto.PlanogramAuditDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParcelablePlanogramAudit implements Parcelable {
    private long planogramId;
    private long planogramAuditId;
    private long createdDate;
    private long createdBy;
    private String createdByName;
    private long storeId;
    private String storeName;

    /**
     * Stored score; when above zero, getPlanogramTotalPoints returns it instead of summing cell
     * points.
     */
    private double totalPoints;

    private double basePoints;
    private double baseFacing;

    /**
     * These two work the same way for getFacingPercent and getCompliancePercent: a value of zero
     * or below means the percentage is computed from the cells.
     */
    private double facingPercent;
    private double compliancePercent;

    /**
     * Every constructor creates this list, so it stays non-null unless setPlanogramAuditCellList
     * stores null.
     */
    private List<ParcelablePlanogramAuditCell> planogramAuditCellList;
    private ParcelablePlanogram planogram;

    public ParcelablePlanogramAudit(){
        planogramAuditCellList = new ArrayList<>();
    }

    /**
     * Copies every scalar from the DTO and wraps each DTO cell in list order; a null cell list
     * leaves this list empty, and a null planogram DTO leaves planogram null.
     */
    public ParcelablePlanogramAudit(PlanogramAuditDTO pa) {
        planogramAuditCellList = new ArrayList<>();
        planogramId = pa.getPlanogramId();
        planogramAuditId = pa.getPlanogramAuditId();
        createdDate = pa.getCreatedDate();
        createdBy = pa.getCreatedBy();
        createdByName = pa.getCreatedByName();
        totalPoints = pa.getTotalPoints();
        storeId = pa.getStoreId();
        storeName = pa.getStoreName();

        baseFacing = pa.getBaseFacing();
        basePoints = pa.getBasePoints();
        compliancePercent = pa.getCompliancePercent();
        facingPercent = pa.getFacingPercent();

        if(pa.getPlanogramAuditCellList() != null) {
            for(int i = 0; i < pa.getPlanogramAuditCellList().size(); i++) {
                PlanogramAuditCellDTO pac = pa.getPlanogramAuditCellList().get(i);
                planogramAuditCellList.add(new ParcelablePlanogramAuditCell(pac));
            }
        }

        if(pa.getPlanogramDTO() != null) {
            planogram = new ParcelablePlanogram(pa.getPlanogramDTO());
        }
    }

    /**
     * Reads fields in the order writeToParcel wrote them; a change on one side must be mirrored on
     * the other, or every later value is read from the wrong position.
     */
    private ParcelablePlanogramAudit(Parcel in) {
        planogramAuditCellList = new ArrayList<>();

        planogramAuditId = in.readLong();
        planogramId = in.readLong();
        createdDate = in.readLong();
        createdBy = in.readLong();
        createdByName = in.readString();
        storeId = in.readLong();
        storeName = in.readString();

        baseFacing = in.readDouble();
        basePoints = in.readDouble();
        compliancePercent = in.readDouble();
        facingPercent = in.readDouble();

        totalPoints = in.readDouble();

        // Null here when writeToParcel was given a null planogram, since writeParcelable and
        // readParcelable pass null through.
        planogram = in.readParcelable(ParcelablePlanogram.class.getClassLoader());

        // Count prefix written by writeToParcel; zero stands for both a null and an empty list, so
        // a null list comes back as an empty one.
        int closuresSize = in.readInt();
        if(closuresSize>0) {
            for (int i = 0; i < closuresSize; i++) {
                planogramAuditCellList.add(in.readParcelable(ParcelablePlanogramAuditCell.class.getClassLoader()));
            }
        }
    }

    /**
     * Used by the Android framework to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<ParcelablePlanogramAudit> CREATOR = new Creator<ParcelablePlanogramAudit>() {
        @Override
        public ParcelablePlanogramAudit createFromParcel(Parcel in) {
            return new ParcelablePlanogramAudit(in);
        }

        @Override
        public ParcelablePlanogramAudit[] newArray(int size) {
            return new ParcelablePlanogramAudit[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the scalars first, then the planogram, then a cell count followed by each cell,
     * passing the flags i on to the nested parcelables.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(planogramAuditId);
        parcel.writeLong(planogramId);
        parcel.writeLong(createdDate);
        parcel.writeLong(createdBy);
        parcel.writeString(createdByName);
        parcel.writeLong(storeId);
        parcel.writeString(storeName);

        parcel.writeDouble(baseFacing);
        parcel.writeDouble(basePoints);
        parcel.writeDouble(compliancePercent);
        parcel.writeDouble(facingPercent);

        parcel.writeDouble(totalPoints);

        parcel.writeParcelable(planogram, i);

        // A null or empty list is written as a count of 0 with no cells after it, matching the
        // reader's loop.
        if(planogramAuditCellList!=null && planogramAuditCellList.size()>0) {
            parcel.writeInt(planogramAuditCellList.size());
            for (ParcelablePlanogramAuditCell pac : planogramAuditCellList) {
                parcel.writeParcelable(pac, i);
            }
        } else {
            parcel.writeInt(0);
        }
    }

    /**
     * Builds a new DTO with the same scalars and a new list of converted cells in the same order;
     * the planogram is converted only when one is present.
     */
    public PlanogramAuditDTO convertToPlanogramAuditDTO() {
        PlanogramAuditDTO pa = new PlanogramAuditDTO();

        pa.setPlanogramId(planogramId);
        pa.setPlanogramAuditId(planogramAuditId);
        pa.setCreatedBy(createdBy);
        pa.setCreatedDate(createdDate);
        pa.setTotalPoints(totalPoints);
        pa.setFacingPercent(facingPercent);
        pa.setCompliancePercent(compliancePercent);
        pa.setBaseFacing(baseFacing);
        pa.setBasePoints(basePoints);
        pa.setCreatedByName(createdByName);
        pa.setStoreId(storeId);
        pa.setStoreName(storeName);

        List<PlanogramAuditCellDTO> planogramAuditCellDTOList = new ArrayList<>();
        for(ParcelablePlanogramAuditCell cell : planogramAuditCellList) {
            planogramAuditCellDTOList.add(cell.convertToPlanogramAuditCellDTO());
        }

        pa.setPlanogramAuditCellList(planogramAuditCellDTOList);

        if(planogram != null) {
            pa.setPlanogramDTO(planogram.convertToPlanogramDTO());
        }

        return pa;
    }

    public long getPlanogramId() {
        return planogramId;
    }

    public void setPlanogramId(long planogramId) {
        this.planogramId = planogramId;
    }

    public long getPlanogramAuditId() {
        return planogramAuditId;
    }

    public void setPlanogramAuditId(long planogramAuditId) {
        this.planogramAuditId = planogramAuditId;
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

    public double getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(double totalPoints) {
        this.totalPoints = totalPoints;
    }

    public double getBasePoints() {
        return basePoints;
    }

    public void setBasePoints(double basePoints) {
        this.basePoints = basePoints;
    }

    public double getBaseFacing() {
        return baseFacing;
    }

    public void setBaseFacing(double baseFacing) {
        this.baseFacing = baseFacing;
    }

    public double getFacingPercent() {
        return facingPercent;
    }

    public void setFacingPercent(double facingPercent) {
        this.facingPercent = facingPercent;
    }

    public double getCompliancePercent() {
        return compliancePercent;
    }

    public void setCompliancePercent(double compliancePercent) {
        this.compliancePercent = compliancePercent;
    }

    public List<ParcelablePlanogramAuditCell> getPlanogramAuditCellList() {
        return planogramAuditCellList;
    }

    public void setPlanogramAuditCellList(List<ParcelablePlanogramAuditCell> planogramAuditCellList) {
        this.planogramAuditCellList = planogramAuditCellList;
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
     * Point-weighted compliance with no stored value and no span check. A planogram cell is
     * matched when an audit cell with the same planogramCellId has the same cell type id and
     * product id. For example, planogram cells worth 10, 20 and 30 points with the first two
     * matched give 30 / 60 * 100 = 50.
     */
    public double getCompliancePercentage(ParcelablePlanogram pm) {
        double actualPoints = 0;
        double totalPoints = 0;

        // Keyed by planogramCellId; if two audit cells share an id, the later one in the list
        // replaces the earlier.
        Map<Long, ParcelablePlanogramAuditCell> auditCellMap = new HashMap<>();

        if(planogramAuditCellList != null) {
            for(ParcelablePlanogramAuditCell cell : planogramAuditCellList) {
                auditCellMap.put(cell.getPlanogramCellId(), cell);
            }
        }
        // Each planogram cell adds its points to the total even without an audit cell, so
        // unaudited cells lower the result.
        if(pm != null && pm.getPlanogramCellList() != null) {
            for(ParcelablePlanogramCell pmc : pm.getPlanogramCellList()) {
                totalPoints += pmc.getPoints();
                if(auditCellMap.containsKey(pmc.getPlanogramCellId())) {
                    ParcelablePlanogramAuditCell aCell = auditCellMap.get(pmc.getPlanogramCellId());
                    if (pmc.getPlanogramCellTypeId() == aCell.getPlanogramCellTypeId() && aCell.getProductId() == pmc.getProductId())
                        actualPoints += pmc.getPoints();
                }
            }
        }

        double compliancePercent = 0;
        // A null planogram, no cells, or a zero point total yields 0 instead of dividing by zero.
        if(totalPoints > 0)
            compliancePercent = (actualPoints / totalPoints) * 100;

        return compliancePercent;
    }

    /**
     * Uses the same matching as getCompliancePercentage but returns only the matched point sum, 30
     * in that example; a null planogram or empty audit gives 0.
     */
    public double getPlanogramAuditPoints(ParcelablePlanogram pm)  {
        double actualPoints = 0;
        Map<Long, ParcelablePlanogramAuditCell> auditCellMap = new HashMap<>();

        if(planogramAuditCellList != null) {
            for(ParcelablePlanogramAuditCell cell : planogramAuditCellList) {
                auditCellMap.put(cell.getPlanogramCellId(), cell);
            }
        }

        if(pm != null && pm.getPlanogramCellList() != null) {
            for(ParcelablePlanogramCell pmc : pm.getPlanogramCellList()) {
                if(auditCellMap.containsKey(pmc.getPlanogramCellId())) {
                    ParcelablePlanogramAuditCell aCell = auditCellMap.get(pmc.getPlanogramCellId());
                    if (pmc.getPlanogramCellTypeId() == aCell.getPlanogramCellTypeId() && aCell.getProductId() == pmc.getProductId())
                        actualPoints += pmc.getPoints();
                }
            }
        }

        return actualPoints;
    }

    /**
     * Share of visible audit cells holding our own product. A cell qualifies when its spans are
     * not both zero and its product id is above zero, and it counts as occupied unless it is a
     * competitor product. Four qualifying cells with one competitor give 3 / 4 * 100 = 75. The
     * planogram argument is not read.
     */
    public double getFacingPercent(ParcelablePlanogram pm) {
        if(facingPercent > 0) {
            return facingPercent;
        }

        double occupiedCell = 0;
        double occupiedAvailable = 0;

        if(planogramAuditCellList != null) {
            for(ParcelablePlanogramAuditCell cell : planogramAuditCellList) {
                if((cell.getColSpan() != 0 || cell.getRowSpan() != 0) && cell.getProductId() > 0) {
                    if(!cell.isCompetitorProduct()) {
                        occupiedCell++;
                    }
                    occupiedAvailable++;
                }
            }
        }

        // With no qualifying cells the result is 100, not 0.
        double facingPercentage = 100;
        if(occupiedAvailable>0)
            facingPercentage = (occupiedCell / occupiedAvailable) * 100;

        return facingPercentage;
    }

    /**
     * Cell-count compliance used when no stored percentage above zero exists. Each audit cell
     * found in the planogram is counted unless its planogram cell is hidden. It counts as matching
     * only when both cells agree on being merged or not and their product ids are equal.
     */
    public double getCompliancePercent(ParcelablePlanogram pm) {
        if(compliancePercent > 0) {
            return compliancePercent;
        }

        Map<Long, ParcelablePlanogramCell> planogramCellMap = new HashMap<>();
        if(pm != null && pm.getPlanogramCellList() != null) {
            for(ParcelablePlanogramCell cell : pm.getPlanogramCellList()) {
                planogramCellMap.put(cell.getPlanogramCellId(), cell);
            }
        }

        double auditCell = 0;
        double matchingCell = 0;

        if(planogramAuditCellList != null) {
            for(ParcelablePlanogramAuditCell cell : planogramAuditCellList) {
                if(planogramCellMap.containsKey(cell.getPlanogramCellId())) {
                    ParcelablePlanogramCell pmc = planogramCellMap.get(cell.getPlanogramCellId());
                    if(pmc!=null) {
                        // A cell with zero spans is covered by a merged neighbour
                        boolean pmcMerged = false;
                        boolean pmcHidden = false;
                        boolean cellMerged = false;
                        // Merged means hidden (both spans zero) or spanning more than one row or
                        // column; a cell with spans 1 and 1, or 1 and 0, is not merged.
                        if((pmc.getColSpan() == 0 && pmc.getRowSpan() == 0) || pmc.getColSpan() > 1 || pmc.getRowSpan() > 1) {
                            pmcMerged = true;
                            if(pmc.getColSpan() == 0 && pmc.getRowSpan() == 0) {
                                pmcHidden = true;
                            }
                        }

                        if((cell.getColSpan() == 0 && cell.getRowSpan() == 0) || cell.getColSpan() > 1 || cell.getRowSpan() > 1) {
                            cellMerged = true;
                        }

                        // Hidden planogram cells are skipped before auditCell is incremented, so
                        // they count neither as matching nor in the total.
                        if(pmcHidden) {
                            continue;
                        }
                        // True when both cells are merged or neither is. A mismatch still adds to
                        // auditCell below and so lowers the percentage; five counted cells with
                        // four matching give 80.
                        if(!(pmcMerged && !cellMerged) && !(!pmcMerged && cellMerged)) {
                            if(pmcHidden) {
                                continue;
                            }
                            if(pmc.getProductId() == cell.getProductId()) {
                                matchingCell++;
                            }
                        }

                        auditCell++;
                    }
                }
            }
        }

        // No counted cells, including a null planogram, gives 100.
        double compliancePercentage = 100;
        if(auditCell>0)
            compliancePercentage = (matchingCell / auditCell) * 100;

        return compliancePercentage;
    }

    /**
     * Sums the planned points of planogram cells that have a product and an audit cell which is
     * visible, holds a product and is not a competitor product; the audited product need not equal
     * the planned one. Planogram cells worth 10 and 20, with the second audited as a competitor,
     * give 10. A stored totalPoints above zero is returned without computing.
     */
    public double getPlanogramTotalPoints(ParcelablePlanogram pm) {
        if(totalPoints > 0) {
            return totalPoints;
        }

        double points = 0;
        Map<Long, ParcelablePlanogramAuditCell> auditCellMap = new HashMap<>();

        if(planogramAuditCellList != null) {
            for(ParcelablePlanogramAuditCell cell : planogramAuditCellList) {
                auditCellMap.put(cell.getPlanogramCellId(), cell);
            }
        }

         if(pm != null && pm.getPlanogramCellList() != null) {
             for(ParcelablePlanogramCell cell : pm.getPlanogramCellList()) {
                 if(cell.getProductId() > 0 && auditCellMap.containsKey(cell.getPlanogramCellId())) {
                     ParcelablePlanogramAuditCell acell = auditCellMap.get(cell.getPlanogramCellId());
                     if((acell.getColSpan() != 0 || acell.getRowSpan() != 0) && acell.getProductId() > 0 && !acell.isCompetitorProduct()) {
                         points += cell.getPoints();
                     }
                 }
             }
         }


        return points;
    }

    public ParcelablePlanogram getPlanogram() {
        return planogram;
    }

    public void setPlanogram(ParcelablePlanogram planogram) {
        this.planogram = planogram;
    }
}
