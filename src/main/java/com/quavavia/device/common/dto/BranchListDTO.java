package com.quavavia.device.common.dto;

public class BranchListDTO extends BaseDTO {

	private int id;
	private String name;
	private String apiName;
	private int parentId;
	private String accountingDivision;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getApiName() {
		return apiName;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getAccountingDivision() {
		return accountingDivision;
	}

	public void setAccountingDivision(String accountingDivision) {
		this.accountingDivision = accountingDivision;
	}
}
