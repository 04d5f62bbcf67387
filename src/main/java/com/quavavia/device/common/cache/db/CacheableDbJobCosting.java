package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ExpenseDTO;

/**
 * Not a CacheableDbItem subclass and has no type code, but it mirrors that JSON contract.
 */
public class CacheableDbJobCosting {

	/**
	 * Stays 0 until a setter or an expense with a positive date provides a value.
	 */
	private long createdDate = 0;
	private long dbId;
	private ExpenseDTO jobCosting;
	private long jobCostingId;

	public String getDataInJson(){
		// No zero-id check here, so an expense with id 0 is still serialized.
		if(this.jobCosting == null)
			return null;

		return this.jobCosting.toJson();
	}

	public void readDataFromJson(String data){
		if(data != null && data.length() > 0){
			this.jobCosting = new ExpenseDTO();
			this.jobCosting.fromJson(data);
		}
	}

	public BaseDTO getDataObject(){
		return this.jobCosting;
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
	 * @return the jobCosting
	 */
	public ExpenseDTO getJobCosting() {
		return jobCosting;
	}

	/**
	 * @param jobCosting the jobCosting to set
	 */
	public void setJobCosting(ExpenseDTO jobCosting) {
		this.jobCosting = jobCosting;

		// Passing null clears the expense but keeps the previous id and date. A non-positive
		// expense date also keeps the earlier createdDate.
		if(jobCosting != null){
			this.jobCostingId = jobCosting.getExpenseId();
			if(jobCosting.getExpenseDate() > 0)
				this.createdDate = jobCosting.getExpenseDate();
		}
	}

	/**
	 * @return the jobCostingId
	 */
	public long getJobCostingId() {
		return jobCostingId;
	}

	/**
	 * @param jobCostingId the jobCostingId to set
	 */
	public void setJobCostingId(long jobCostingId) {
		this.jobCostingId = jobCostingId;
	}
}
