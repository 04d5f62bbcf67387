/*
 * Stores one work order as a database row and copies its work order id and activity time into
 * plain fields next to the JSON form of the DTO. setWorkOrder keeps these copies current and
 * maintains two stamps: a creation time set once and an update time set on every call.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;

public class CacheableDbWorkOrder {
	private long dbId;
	private long workOrderId;
	private long appointmentDate;
	private long updatedDate;

	private WorkOrderDTO workOrder;
	private long createdDate;

	public CacheableDbWorkOrder(){
		this.createdDate = 0;
	}

	public WorkOrderDTO getWorkOrder() {
		return workOrder;
	}

	public void setWorkOrder(WorkOrderDTO workOrder) {
		this.workOrder = workOrder;
		if(this.workOrder != null) {
			this.workOrderId = workOrder.getWorkOrderId();
			// The activity time is kept as appointmentDate so it can be read without parsing the
			// JSON.
			this.appointmentDate = workOrder.getActivityTime();

			if(this.createdDate <= 0)
				this.createdDate = System.currentTimeMillis();

			this.updatedDate = System.currentTimeMillis();
		}
	}

	public String getDataInJson(){
		if(workOrder == null)
			return null;

		// A work order with id 0 gives null, as does a missing one.
		if(workOrder.getWorkOrderId() == 0)
			return null;

		return workOrder.toJson();
	}

	public void readDataFromJson(String jsonString){
		if(jsonString == null || jsonString.length() <= 0)
			return;

		// Only the DTO is rebuilt; the copied id, the dates and the stamps keep their values.
		workOrder = new WorkOrderDTO();

		workOrder.fromJson(jsonString);
	}

	public BaseDTO getDataObject() {
		return workOrder;
	}

	public long getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}

	public long getAppointmentDate() {
		return appointmentDate;
	}

	public void setAppointmentDate(long appointmentDate) {
		this.appointmentDate = appointmentDate;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public long getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(long updatedDate) {
		this.updatedDate = updatedDate;
	}

	public long getDbId() {
		return dbId;
	}

	public void setDbId(long dbId) {
		this.dbId = dbId;
	}
}
