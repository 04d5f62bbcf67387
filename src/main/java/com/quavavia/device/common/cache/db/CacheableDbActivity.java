/*
 * Holds one ActivityDTO together with id and date columns kept outside the JSON. setActivity
 * copies the activity id and start time into those fields and maintains created and updated
 * timestamps, while the JSON methods convert only the DTO itself.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.ActivityDTO;
import com.quavavia.device.common.dto.BaseDTO;

public class CacheableDbActivity {
	
	private ActivityDTO activity;

    /**
     * These mirror the DTO but are filled only by setActivity or their own setters;
     * readDataFromJson does not refresh them.
     */
    private long activityId = 0;
    private long activityDate = 0;
    private long createdDate = 0;
    private long updatedDate = 0;
    private long dbId = 0;
	
	public ActivityDTO getActivity() {
		return activity;
	}
	public void setActivity(ActivityDTO activity) {
		this.activity = activity;
		// A null activity clears the DTO but leaves the ids and dates as they were.
		if(activity != null){
			activityId = activity.getActivityId();
			activityDate = activity.getStartTime();
			// createdDate is stamped only once: set at time 1000 then again at 5000 gives
			// createdDate 1000 and updatedDate 5000.
			if(createdDate <= 0){
				createdDate = System.currentTimeMillis();
			}
			updatedDate = System.currentTimeMillis();
		}
	}

	public String getDataInJson() {
		if(activity == null){
			return null;
		}
		// An activity id of 0 serializes to null, as if no activity were held.
		if(activity.getActivityId() == 0){
			return null;
		}
		return activity.toJson();
	}

	public void readDataFromJson(String json) {
		// Null or empty JSON keeps the current activity.
		if(json != null && json.length() > 0){
			activity = new ActivityDTO();
			activity.fromJson(json);
		}
	}

	public BaseDTO getDataObject() {
		return activity;
	}
	public long getActivityId() {
		return activityId;
	}
	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}
	public long getActivityDate() {
		return activityDate;
	}
	public void setActivityDate(long activityDate) {
		this.activityDate = activityDate;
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
