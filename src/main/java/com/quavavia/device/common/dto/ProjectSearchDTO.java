package com.quavavia.device.common.dto;

public class ProjectSearchDTO extends BaseSearchDTO {

	private long projectId;
	private String name;
	private String openSearchStr;
	private String externalId;
	private long customStatus;
	private long category;

	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOpenSearchStr() {
		return openSearchStr;
	}

	public void setOpenSearchStr(String openSearchStr) {
		this.openSearchStr = openSearchStr;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public long getCustomStatus() {
		return customStatus;
	}

	public void setCustomStatus(long customStatus) {
		this.customStatus = customStatus;
	}

	public long getCategory() {
		return category;
	}

	public void setCategory(long category) {
		this.category = category;
	}

	public boolean isDefaultSearch() {
		return projectId <= 0 && customStatus <= 0 && category <= 0 && !isValidString(name) && !isValidString(openSearchStr)
				&& !isValidString(externalId);
	}
}
