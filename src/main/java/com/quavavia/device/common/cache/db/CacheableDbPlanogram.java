package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.PlanogramDTO;

/**
 * Not a CacheableDbItem subclass and has no type code. It also tracks the store category copied
 * from the planogram.
 */
public class CacheableDbPlanogram {
	private long createdDate = 0;
	private long dbId;
	private PlanogramDTO planogram;
	private long planogramId;
	private long storeCategoryId;

	public String getDataInJson(){
		if(this.planogram == null)
			return null;

		// A planogram with id 0 yields null, so only planograms with a nonzero id are serialized.
		if(this.planogram.getPlanogramId() == 0)
			return null;

		return this.planogram.toJson();
	}

	public void readDataFromJson(String data){
		// Null or empty data keeps the previous planogram.
		if(data != null && data.length() > 0){
			this.planogram = new PlanogramDTO();
			this.planogram.fromJson(data);
		}
	}

	public BaseDTO getDataObject(){
		return this.planogram;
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
	 * @return the planogram
	 */
	public PlanogramDTO getPlanogram() {
		return planogram;
	}

	/**
	 * @param planogram the planogram to set
	 */
	public void setPlanogram(PlanogramDTO planogram) {
		this.planogram = planogram;

		// Passing null clears the planogram but leaves planogramId, storeCategoryId and
		// createdDate unchanged.
		if(planogram != null){
			this.planogramId = planogram.getPlanogramId();
			this.storeCategoryId = planogram.getCategoryId();
			// The clock is read only when no positive date exists yet, so reassigning a planogram
			// keeps the first creation time.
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
	 * @return the storeCategoryId
	 */
	public long getStoreCategoryId() {
		return storeCategoryId;
	}

	/**
	 * @param storeCategoryId the storeCategoryId to set
	 */
	public void setStoreCategoryId(long storeCategoryId) {
		this.storeCategoryId = storeCategoryId;
	}
}
