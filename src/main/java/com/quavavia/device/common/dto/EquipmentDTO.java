package com.quavavia.device.common.dto;

import java.util.Date;

public class EquipmentDTO extends BaseDTO {

	private long equipmentId;
	private String equipmentTypeName;
	private String serialNumber;
	private String makeAndModel;
	private String problemDescription;
	private String resolution;
	private int equipmentStatusTypeId;
	private Date createdDate;

	public long getEquipmentId() {
		return equipmentId;
	}

	public void setEquipmentId(long equipmentId) {
		this.equipmentId = equipmentId;
	}

	public String getEquipmentTypeName() {
		return equipmentTypeName;
	}

	public void setEquipmentTypeName(String equipmentTypeName) {
		this.equipmentTypeName = equipmentTypeName;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getMakeAndModel() {
		return makeAndModel;
	}

	public void setMakeAndModel(String makeAndModel) {
		this.makeAndModel = makeAndModel;
	}

	public String getProblemDescription() {
		return problemDescription;
	}

	public void setProblemDescription(String problemDescription) {
		this.problemDescription = problemDescription;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public int getEquipmentStatusTypeId() {
		return equipmentStatusTypeId;
	}

	public void setEquipmentStatusTypeId(int equipmentStatusTypeId) {
		this.equipmentStatusTypeId = equipmentStatusTypeId;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}
}
