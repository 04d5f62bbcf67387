package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.EntityExpenseDTO;
import com.quavavia.device.common.dto.ExpenseDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable copy of an expense (job costing entry), converted to and from ExpenseDTO. The entity
 * associations and the custom fields travel with it.
 */
public class ParcelableExpense implements Parcelable {

	private long expenseId;
	private long categoryId;
	private String categoryName;
	private long statusId;
	private String statusName;
	private long expenseDate;
	private int paymentTypeId;
	private double amount;
	private String description;
	private long expenseUserId;
	private String expenseUserName;
	private String createdBy;
	private long createdDate;
	private ParcelableFilledForm customFields;
	private List<ParcelableEntityExpense> associationList = new ArrayList<ParcelableEntityExpense>();

	public ParcelableExpense() {
	}

	// Constructor to convert from DTO.
	public ParcelableExpense(ExpenseDTO dto) {
		expenseId = dto.getExpenseId();
		categoryId = dto.getCategoryId();
		categoryName = dto.getCategoryName();
		statusId = dto.getStatusId();
		statusName = dto.getStatusName();
		expenseDate = dto.getExpenseDate();
		paymentTypeId = dto.getPaymentTypeId();
		amount = dto.getAmount();
		description = dto.getDescription();
		expenseUserId = dto.getExpenseUserId();
		expenseUserName = dto.getExpenseUserName();
		createdBy = dto.getCreatedBy();
		createdDate = dto.getCreatedDate();
		if (dto.getCustomFields() != null) {
			customFields = new ParcelableFilledForm(dto.getCustomFields());
		}
		if (dto.getAssociationList() != null) {
			for (EntityExpenseDTO association : dto.getAssociationList()) {
				associationList.add(new ParcelableEntityExpense(association));
			}
		}
	}

	private ParcelableExpense(Parcel in) {
		expenseId = in.readLong();
		categoryId = in.readLong();
		categoryName = in.readString();
		statusId = in.readLong();
		statusName = in.readString();
		expenseDate = in.readLong();
		paymentTypeId = in.readInt();
		amount = in.readDouble();
		description = in.readString();
		expenseUserId = in.readLong();
		expenseUserName = in.readString();
		createdBy = in.readString();
		createdDate = in.readLong();
		customFields = in.readParcelable(ParcelableFilledForm.class.getClassLoader());
		in.readTypedList(associationList, ParcelableEntityExpense.CREATOR);
	}

	public static final Parcelable.Creator<ParcelableExpense> CREATOR = new Parcelable.Creator<ParcelableExpense>() {
		public ParcelableExpense createFromParcel(Parcel in) {
			return new ParcelableExpense(in);
		}

		public ParcelableExpense[] newArray(int size) {
			return new ParcelableExpense[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(expenseId);
		dest.writeLong(categoryId);
		dest.writeString(categoryName);
		dest.writeLong(statusId);
		dest.writeString(statusName);
		dest.writeLong(expenseDate);
		dest.writeInt(paymentTypeId);
		dest.writeDouble(amount);
		dest.writeString(description);
		dest.writeLong(expenseUserId);
		dest.writeString(expenseUserName);
		dest.writeString(createdBy);
		dest.writeLong(createdDate);
		dest.writeParcelable(customFields, flags);
		dest.writeTypedList(associationList);
	}

	public ExpenseDTO convertToDTO() {
		ExpenseDTO dto = new ExpenseDTO();
		dto.setExpenseId(expenseId);
		dto.setCategoryId(categoryId);
		dto.setCategoryName(categoryName);
		dto.setStatusId(statusId);
		dto.setStatusName(statusName);
		dto.setExpenseDate(expenseDate);
		dto.setPaymentTypeId(paymentTypeId);
		dto.setAmount(amount);
		dto.setDescription(description);
		dto.setExpenseUserId(expenseUserId);
		dto.setExpenseUserName(expenseUserName);
		dto.setCreatedBy(createdBy);
		dto.setCreatedDate(createdDate);
		if (customFields != null) {
			dto.setCustomFields(customFields.convertToFilledFormDTO());
		}
		List<EntityExpenseDTO> associations = new ArrayList<EntityExpenseDTO>();
		for (ParcelableEntityExpense association : associationList) {
			associations.add(association.convertToDTO());
		}
		dto.setAssociationList(associations);
		return dto;
	}

	public long getExpenseId() {
		return expenseId;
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

	public long getStatusId() {
		return statusId;
	}

	public void setStatusId(long statusId) {
		this.statusId = statusId;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public long getExpenseDate() {
		return expenseDate;
	}

	public void setExpenseDate(long expenseDate) {
		this.expenseDate = expenseDate;
	}

	public int getPaymentTypeId() {
		return paymentTypeId;
	}

	public void setPaymentTypeId(int paymentTypeId) {
		this.paymentTypeId = paymentTypeId;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setExpenseUserId(long expenseUserId) {
		this.expenseUserId = expenseUserId;
	}

	public String getExpenseUserName() {
		return expenseUserName;
	}

	public void setExpenseUserName(String expenseUserName) {
		this.expenseUserName = expenseUserName;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public ParcelableFilledForm getCustomFields() {
		return customFields;
	}

	public void setCustomFields(ParcelableFilledForm customFields) {
		this.customFields = customFields;
	}
}
