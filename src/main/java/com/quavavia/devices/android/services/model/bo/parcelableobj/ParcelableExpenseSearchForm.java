/*
 * Carries expense search criteria between an ExpenseSearchDTO and a Parcel. The criteria are an
 * expense id, an entity with its type and reference, a date range held as strings, status, type,
 * time type, a row count and a user id. The DTO constructor and convertToDTO copy all eleven
 * fields in opposite directions. writeToParcel and the private Parcel constructor share a field
 * order that differs from the declaration order, and CREATOR depends on it when reading.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.ExpenseSearchDTO;

public class ParcelableExpenseSearchForm implements Parcelable {
	private String expenseId;
	private long entityId;
	private int entityTypeId;
	private long entityRefId;
	private String fromDateStr;
	private String toDateStr;
	private long statusId;
	private long typeId;
	private int timeType;
	private int rowCount;
	private long expenseUserId;

	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ParcelableExpenseSearchForm> CREATOR = new Parcelable.Creator<ParcelableExpenseSearchForm>() {
		public ParcelableExpenseSearchForm createFromParcel(Parcel in) {
			return new ParcelableExpenseSearchForm(in);
		}

		public ParcelableExpenseSearchForm[] newArray(int size) {
			return new ParcelableExpenseSearchForm[size];
		}
	};

	/**
	 * Sets expenseId to a non-null value and statusId, typeId, timeType and expenseUserId to 0.
	 * entityId, entityTypeId, entityRefId and rowCount keep Java's zero, and both date strings
	 * stay null.
	 */
	public ParcelableExpenseSearchForm() {
		this.expenseId = "";
		this.statusId = 0;
		this.typeId = 0;
		this.timeType = 0;
		this.expenseUserId = 0;
	}

	public ParcelableExpenseSearchForm(ExpenseSearchDTO expenseSearchDTO) {
		this.expenseId = expenseSearchDTO.getExpenseId();
		this.entityId = expenseSearchDTO.getEntityId();
		this.entityTypeId = expenseSearchDTO.getEntityTypeId();
		this.entityRefId = expenseSearchDTO.getEntityRefId();
		this.rowCount = expenseSearchDTO.getRowCount();
		this.fromDateStr = expenseSearchDTO.getFromDateStr();
		this.toDateStr = expenseSearchDTO.getToDateStr();
		this.statusId = expenseSearchDTO.getStatusId();
		this.typeId = expenseSearchDTO.getTypeId();
		this.timeType = expenseSearchDTO.getTimeType();
		this.expenseUserId = expenseSearchDTO.getExpenseUserId();
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	/**
	 * The parcel order differs from the field declarations: rowCount and statusId follow
	 * entityRefId and come before the two date strings. The Parcel constructor reads in that same
	 * order.
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(expenseId);
		parcel.writeLong(entityId);
		parcel.writeInt(entityTypeId);
		parcel.writeLong(entityRefId);
		parcel.writeInt(rowCount);
		parcel.writeLong(statusId);
		parcel.writeString(fromDateStr);
		parcel.writeString(toDateStr);
		parcel.writeLong(typeId);
		parcel.writeInt(timeType);
		parcel.writeLong(expenseUserId);
	}

	/**
	 * Must read in the same sequence writeToParcel writes. Swapping statusId and fromDateStr, for
	 * example, would make a long read land on string data.
	 */
	private ParcelableExpenseSearchForm(Parcel parcel) {
		expenseId = parcel.readString();
		entityId = parcel.readLong();
		entityTypeId = parcel.readInt();
		entityRefId = parcel.readLong();
		rowCount = parcel.readInt();
		statusId = parcel.readLong();
		fromDateStr = parcel.readString();
		toDateStr = parcel.readString();
		typeId = parcel.readLong();
		timeType = parcel.readInt();
		expenseUserId = parcel.readLong();
	}

	/**
	 * Builds a fresh DTO and sets all eleven fields, matching the DTO constructor field for field
	 * in the opposite direction.
	 */
	public ExpenseSearchDTO convertToDTO() {
		ExpenseSearchDTO expenseSearchDTO = new ExpenseSearchDTO();
		expenseSearchDTO.setExpenseId(expenseId);
		expenseSearchDTO.setEntityId(entityId);
		expenseSearchDTO.setEntityTypeId(entityTypeId);
		expenseSearchDTO.setEntityRefId(entityRefId);
		expenseSearchDTO.setFromDateStr(fromDateStr);
		expenseSearchDTO.setToDateStr(toDateStr);
		expenseSearchDTO.setRowCount(rowCount);
		expenseSearchDTO.setStatusId(statusId);
		expenseSearchDTO.setTypeId(typeId);
		expenseSearchDTO.setTimeType(timeType);
		expenseSearchDTO.setExpenseUserId(expenseUserId);
		return expenseSearchDTO;
	}

	/**
	 * Reads the same expenseId field as getExpenseId, and setJobCostingId writes the field that
	 * setExpenseId writes.
	 */
	public String getJobCostingId() {
		return expenseId;
	}

	public void setJobCostingId(String expenseId) {
		this.expenseId = expenseId;
	}

	public long getEntityId() {
		return entityId;
	}

	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}

	public int getEntityTypeId() {
		return entityTypeId;
	}

	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}

	public long getEntityRefId() {
		return entityRefId;
	}

	public void setEntityRefId(long entityRefId) {
		this.entityRefId = entityRefId;
	}

	public String getFromDateStr() {
		return fromDateStr;
	}

	public void setFromDateStr(String fromDateStr) {
		this.fromDateStr = fromDateStr;
	}

	public String getToDateStr() {
		return toDateStr;
	}

	public void setToDateStr(String toDateStr) {
		this.toDateStr = toDateStr;
	}

	public long getStatusId() {
		return statusId;
	}

	public void setStatusId(long statusId) {
		this.statusId = statusId;
	}

	public long getTypeId() {
		return typeId;
	}

	public void setTypeId(long typeId) {
		this.typeId = typeId;
	}

	public int getTimeType() {
		return timeType;
	}

	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}

	public long getExpenseUserId() {
		return expenseUserId;
	}

	public void setExpenseUserId(long expenseUserId) {
		this.expenseUserId = expenseUserId;
	}

	public String getExpenseId() {
		return expenseId;
	}

	public void setExpenseId(String expenseId) {
		this.expenseId = expenseId;
	}
}
