/*
 * Caches one store audit as a database row, with the row id, the audit id and store id copied from
 * the DTO, and a creation time. The DTO travels as JSON. setStoreAudit fills both copied ids from
 * the DTO and stamps the creation time the first time.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.StoreAuditDTO;

public class CacheableDbStoreAudit {
	private long dbId;
	private long storeAuditId;
	private long storeId;

	private StoreAuditDTO storeAudit;
	private long createdDate;

	public CacheableDbStoreAudit(){
		this.createdDate = 0;
	}

	public String getDataInJson(){
		if(storeAudit == null)
			return null;

		// An audit whose id is still 0 produces no JSON, the same as a missing audit.
		if(storeAudit.getStoreAuditId() == 0)
			return null;

		return storeAudit.toJson();
	}

	public void readDataFromJson(String jsonString){
		if(jsonString == null || jsonString.length() <= 0)
			return;

		storeAudit = new StoreAuditDTO();

		storeAudit.fromJson(jsonString);
	}

	public BaseDTO getDataObject() {
		return storeAudit;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public long getDbId() {
		return dbId;
	}

	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	public StoreAuditDTO getStoreAudit() {
		return storeAudit;
	}

	public void setStoreAudit(StoreAuditDTO storeAudit) {
		this.storeAudit = storeAudit;
		if(this.storeAudit != null) {
			this.storeAuditId = storeAudit.getStoreAuditId();
			this.storeId = storeAudit.getStoreId();

			// A positive creation time survives later calls, so replacing the audit keeps its
			// original stamp.
			if(this.createdDate <= 0)
				this.createdDate = System.currentTimeMillis();
		}
	}

	public long getStoreAuditId() {
		return storeAuditId;
	}

	public void setStoreAuditId(long storeAuditId) {
		this.storeAuditId = storeAuditId;
	}

	public long getStoreId() {
		return storeId;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}
}
