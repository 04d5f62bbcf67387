/*
 * Holds one set of expense figures and moves it between an ExpenseDashboardDTO and a Parcel. The
 * set covers a time span, an associated entity and reference, a category, three amounts and
 * tolerance settings. The DTO constructor copies every field, and writeToParcel and the private
 * Parcel constructor encode them in one fixed order that CREATOR relies on when reading.
 * covnertToDTO goes back the other way for the identifying fields only, so names, amounts and
 * tolerances are lost on that path.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.ExpenseDashboardDTO;

public class ParcelableExpenseDashboard implements Parcelable {
	
	/**
	 * The parcel layout follows this declaration order exactly, from timeTypeId to
	 * reverseTolerance. A new field must be added to both writeToParcel and the Parcel constructor
	 * at the same position.
	 */
	private int timeTypeId;
	private String timeTypeName;
	private long startDate;
	private long endDate;
	private long associateEntityId;
	private String associateEntityName;
	private int associateEntityTypeId;
	private long associateRefId;
	private String associateRefName;
	private long categoryId;
	private String categoryName;
	/**
	 * The three amounts are doubles, written and read with writeDouble and readDouble at full
	 * precision.
	 */
	private double expenseAmount;
	private double warningAmount;
	private double budgetAmount;
	private int warningTolerance;
	private int criticalTolerance;
	/**
	 * Encoded in the parcel as the int 1 for true or 0 for false.
	 */
	private boolean reverseTolerance;


	/**
	 * No file descriptors are written, so the content mask is 0.
	 */
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ParcelableExpenseDashboard> CREATOR = new Parcelable.Creator<ParcelableExpenseDashboard>() {
		public ParcelableExpenseDashboard createFromParcel(Parcel in) {
			return new ParcelableExpenseDashboard(in);
		}

		public ParcelableExpenseDashboard[] newArray(int size) {
			return new ParcelableExpenseDashboard[size];
		}
	};

	/**
	 * Leaves every field at its Java default (zero ids and amounts, null names, false
	 * reverseTolerance) for callers to fill through the setters.
	 */
	public ParcelableExpenseDashboard() {
		
	}
	
	/**
	 * Copies all seventeen fields from the DTO; a null DTO throws NullPointerException on the
	 * first getter call.
	 */
	public ParcelableExpenseDashboard(ExpenseDashboardDTO expenseDashboardDTO) {
		this.timeTypeId = expenseDashboardDTO.getTimeTypeId();
		this.timeTypeName = expenseDashboardDTO.getTimeTypeName();
		this.startDate = expenseDashboardDTO.getStartDate();
		this.endDate = expenseDashboardDTO.getEndDate();
		this.associateEntityId = expenseDashboardDTO.getAssociateEntityId();
		this.associateEntityTypeId = expenseDashboardDTO.getAssociateEntityTypeId();
		this.associateEntityName = expenseDashboardDTO.getAssociateEntityName();
		this.associateRefId = expenseDashboardDTO.getAssociateRefId();
		this.associateRefName = expenseDashboardDTO.getAssociateRefName();
		this.categoryId = expenseDashboardDTO.getCategoryId();
		this.categoryName = expenseDashboardDTO.getCategoryName();
		this.expenseAmount = expenseDashboardDTO.getExpenseAmount();
		this.warningAmount = expenseDashboardDTO.getWarningAmount();
		this.budgetAmount = expenseDashboardDTO.getBudgetAmount();
		this.warningTolerance = expenseDashboardDTO.getWarningTolerance();
		this.criticalTolerance = expenseDashboardDTO.getCriticalTolerance();
		this.reverseTolerance = expenseDashboardDTO.isReverseTolerance();
	}

	/**
	 * Writes the fields in declaration order, ending with the boolean encoded as an int.
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(timeTypeId);
		parcel.writeString(timeTypeName);
		parcel.writeLong(startDate);
		parcel.writeLong(endDate);
		parcel.writeLong(associateEntityId);
		parcel.writeString(associateEntityName);
		parcel.writeInt(associateEntityTypeId);
		parcel.writeLong(associateRefId);
		parcel.writeString(associateRefName);
		parcel.writeLong(categoryId);
		parcel.writeString(categoryName);
		parcel.writeDouble(expenseAmount);
		parcel.writeDouble(warningAmount);
		parcel.writeDouble(budgetAmount);
		parcel.writeInt(warningTolerance);
		parcel.writeInt(criticalTolerance);
		// Starts at 0 and becomes 1 only when reverseTolerance is true.
		int reverseToleranceValue = 0;
		if(reverseTolerance){
			reverseToleranceValue = 1;
		}
		parcel.writeInt(reverseToleranceValue);
		
	}

	/**
	 * Mirrors writeToParcel read for read; within this class, CREATOR is its only caller.
	 */
	private ParcelableExpenseDashboard(Parcel parcel) {
		this.timeTypeId = parcel.readInt();
		this.timeTypeName = parcel.readString();
		this.startDate = parcel.readLong();
		this.endDate = parcel.readLong();
		this.associateEntityId = parcel.readLong();
		this.associateEntityName = parcel.readString();
		this.associateEntityTypeId = parcel.readInt();
		this.associateRefId = parcel.readLong();
		this.associateRefName = parcel.readString();
		this.categoryId = parcel.readLong();
		this.categoryName = parcel.readString();
		this.expenseAmount = parcel.readDouble();
		this.warningAmount = parcel.readDouble();
		this.budgetAmount = parcel.readDouble();
		this.warningTolerance = parcel.readInt();
		this.criticalTolerance = parcel.readInt();
		int reverseToleranceValue = parcel.readInt();
		// Only the exact value 1 restores true; any other int, such as 2, reads as false.
		if(reverseToleranceValue == 1){
			reverseTolerance = true;
		}else{
			reverseTolerance = false;
		}
	}

	public int getTimeTypeId() {
		return timeTypeId;
	}

	public void setTimeTypeId(int timeTypeId) {
		this.timeTypeId = timeTypeId;
	}

	public String getTimeTypeName() {
		return timeTypeName;
	}

	public void setTimeTypeName(String timeTypeName) {
		this.timeTypeName = timeTypeName;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public long getAssociateEntityId() {
		return associateEntityId;
	}

	public void setAssociateEntityId(long associateEntityId) {
		this.associateEntityId = associateEntityId;
	}

	public int getAssociateEntityTypeId() {
		return associateEntityTypeId;
	}

	public void setAssociateEntityTypeId(int associateEntityTypeId) {
		this.associateEntityTypeId = associateEntityTypeId;
	}

	public String getAssociateEntityName() {
		return associateEntityName;
	}

	public void setAssociateEntityName(String associateEntityName) {
		this.associateEntityName = associateEntityName;
	}

	public long getAssociateRefId() {
		return associateRefId;
	}

	public void setAssociateRefId(long associateRefId) {
		this.associateRefId = associateRefId;
	}

	public String getAssociateRefName() {
		return associateRefName;
	}

	public void setAssociateRefName(String associateRefName) {
		this.associateRefName = associateRefName;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public double getExpenseAmount() {
		return expenseAmount;
	}

	public void setExpenseAmount(double expenseAmount) {
		this.expenseAmount = expenseAmount;
	}

	public double getWarningAmount() {
		return warningAmount;
	}

	public void setWarningAmount(double warningAmount) {
		this.warningAmount = warningAmount;
	}

	public double getBudgetAmount() {
		return budgetAmount;
	}

	public void setBudgetAmount(double budgetAmount) {
		this.budgetAmount = budgetAmount;
	}

	public int getWarningTolerance() {
		return warningTolerance;
	}

	public void setWarningTolerance(int warningTolerance) {
		this.warningTolerance = warningTolerance;
	}

	public int getCriticalTolerance() {
		return criticalTolerance;
	}

	public void setCriticalTolerance(int criticalTolerance) {
		this.criticalTolerance = criticalTolerance;
	}

	public boolean isReverseTolerance() {
		return reverseTolerance;
	}
	public void setReverseTolerance(boolean reverseTolerance) {
		this.reverseTolerance = reverseTolerance;
	}	
    
	/**
	 * Sets only seven fields on the new DTO: associateEntityTypeId, associateEntityId, both dates,
	 * associateRefId, categoryId and timeTypeId. The names, the three amounts and the tolerance
	 * settings are not set.
	 */
	public ExpenseDashboardDTO covnertToDTO() {
		ExpenseDashboardDTO expenseDashboardDTO = new ExpenseDashboardDTO();
		expenseDashboardDTO.setAssociateEntityTypeId(this.associateEntityTypeId);
		expenseDashboardDTO.setAssociateEntityId(this.associateEntityId);
		expenseDashboardDTO.setStartDate(this.startDate);
		expenseDashboardDTO.setEndDate(this.endDate);
		expenseDashboardDTO.setAssociateRefId(this.associateRefId);
		expenseDashboardDTO.setCategoryId(this.categoryId);
		expenseDashboardDTO.setTimeTypeId(this.timeTypeId);
		return expenseDashboardDTO;
	}

}
