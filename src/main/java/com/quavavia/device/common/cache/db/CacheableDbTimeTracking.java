/*
 * Wraps one entity time-tracking record for database storage with a row id, a copied tracking id
 * and an update time. The DTO is stored as JSON, and getDate reports the record's start time
 * rather than any stored field.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.EntityTimeTrackingDTO;

public class CacheableDbTimeTracking {
	private long dbId;
	private long timeTrackingId;
	private long updatedDate;

	private EntityTimeTrackingDTO timeTracking;

	public EntityTimeTrackingDTO getTimeTracking() {
		return timeTracking;
	}

	public void setTimeTracking(EntityTimeTrackingDTO timeTracking) {
		this.timeTracking = timeTracking;
		if(this.timeTracking != null) {
			this.timeTrackingId = timeTracking.getEntityTimeTrackingId();
			// Unlike the creation stamps in the sibling classes, this value is rewritten on every
			// non-null set.
			this.updatedDate = System.currentTimeMillis();
		}
	}

	public String getDataInJson(){
		if(timeTracking == null)
			return null;

		// A record with id 0 produces null, as does a missing record.
		if(timeTracking.getEntityTimeTrackingId() == 0)
			return null;

		return timeTracking.toJson();
	}

	public void readDataFromJson(String jsonString){
		if(jsonString == null || jsonString.length() <= 0)
			return;

		timeTracking = new EntityTimeTrackingDTO();

		timeTracking.fromJson(jsonString);
	}

	public long getTimeTrackingId() {
		return timeTrackingId;
	}

	public void setTimeTrackingId(long timeTrackingId) {
		this.timeTrackingId = timeTrackingId;
	}

	public long getDate() {
		return timeTracking != null ? timeTracking.getStartTime() : 0L;
	}

	public long getDbId() {
		return dbId;
	}

	public void setDbId(long dbId) {
		this.dbId = dbId;
	}
}
