package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.PlanogramAuditDTO;

/**
 * Not a CacheableDbItem subclass. The audit, planogram and store ids are all copied out of the
 * audit DTO.
 */
public class CacheableDbPlanogramAudit {

	private long createdDate = 0;
	private long dbId;
	private PlanogramAuditDTO planogramAudit;
	private long planogramId;
	private long planogramAuditId;
	private long storeId;

	public String getDataInJson(){
		if(this.planogramAudit == null)
			return null;

		// An audit with id 0 yields null, so only audits with a nonzero id are serialized.
		if(this.planogramAudit.getPlanogramAuditId() == 0)
			return null;

		return this.planogramAudit.toJson();
	}

	public void readDataFromJson(String data){
		// Null or empty data keeps the previous audit. The copied ids are not refreshed from the
		// parsed JSON.
		if(data != null && data.length() > 0){
			this.planogramAudit = new PlanogramAuditDTO();
			this.planogramAudit.fromJson(data);
		}
	}

	public BaseDTO getDataObject(){
		return this.planogramAudit;
	}

	/**
	 * @return the createdDate
	 */
	public long getCreatedDate() {
		return createdDate;
	}

	/**
	 * @param createdDate the createdDate to set
	 */
	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * @return the dbId
	 */
	public long getDbId() {
		return dbId;
	}

	/**
	 * @param dbId the dbId to set
	 */
	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	/**
	 * @return the planogramAudit
	 */
	public PlanogramAuditDTO getPlanogramAudit() {
		return planogramAudit;
	}

	/**
	 * @param planogramAudit the planogramAudit to set
	 */
	public void setPlanogramAudit(PlanogramAuditDTO planogramAudit) {
		this.planogramAudit = planogramAudit;

		// Passing null clears the audit only; the three copied ids and createdDate keep their
		// previous values.
		if(planogramAudit != null){
			this.planogramAuditId = planogramAudit.getPlanogramAuditId();
			this.planogramId = planogramAudit.getPlanogramId();
			this.storeId = planogramAudit.getStoreId();
			// The current time is used only when createdDate is not already positive. An explicit
			// setCreatedDate made before this call is therefore kept.
			if(this.createdDate <= 0)
				this.createdDate = System.currentTimeMillis();
		}
	}

	/**
	 * @return the planogramId
	 */
	public long getPlanogramId() {
		return planogramId;
	}

	/**
	 * @param planogramId the planogramId to set
	 */
	public void setPlanogramId(long planogramId) {
		this.planogramId = planogramId;
	}

	/**
	 * @return the planogramAuditId
	 */
	public long getPlanogramAuditId() {
		return planogramAuditId;
	}

	/**
	 * @param planogramAuditId the planogramAuditId to set
	 */
	public void setPlanogramAuditId(long planogramAuditId) {
		this.planogramAuditId = planogramAuditId;
	}

	/**
	 * @return the storeId
	 */
	public long getStoreId() {
		return storeId;
	}

	/**
	 * @param storeId the storeId to set
	 */
	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}
}
