package com.quavavia.device.common.dto;

import org.json.JSONObject;

import java.util.List;

public class ExpenseDTO extends BaseDTO {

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
	private List<EntityExpenseDTO> associationList;
	private FilledFormDTO customFields;
	private boolean needToSync;

	public long getExpenseId() {
		return expenseId;
	}

	public void setExpenseId(long expenseId) {
		this.expenseId = expenseId;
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

	public long getExpenseUserId() {
		return expenseUserId;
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

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public List<EntityExpenseDTO> getAssociationList() {
		return associationList;
	}

	public void setAssociationList(List<EntityExpenseDTO> associationList) {
		this.associationList = associationList;
	}

	public FilledFormDTO getCustomFields() {
		return customFields;
	}

	public void setCustomFields(FilledFormDTO customFields) {
		this.customFields = customFields;
	}

	public boolean isNeedToSync() {
		return needToSync;
	}

	public void setNeedToSync(boolean needToSync) {
		this.needToSync = needToSync;
	}

	@Override
	public void fromJson(JSONObject json) {
		super.fromJson(json);
		JSONObject form = json == null ? null : json.optJSONObject("customFields");
		if (form != null) {
			customFields = new FilledFormDTO();
			customFields.fromJson(form);
		}
	}
}
