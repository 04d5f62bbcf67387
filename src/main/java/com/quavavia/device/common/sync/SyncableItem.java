/*
 * Abstract base for queued sync entries. It holds the bookkeeping shared by all types: storage id,
 * synced object id, type code, timestamps, attempt count and failure details. Subclasses add a
 * payload and the JSON conversion required by SyncSerializable, and their constructors set
 * syncableType to one of the SYNC_OBJ_TYPE codes. The object id plus type pair is what
 * MobiSyncService uses to find an existing entry, and getUniqueKey renders that pair as text.
 */
package com.quavavia.device.common.sync;

import com.quavavia.device.common.dto.BaseDTO;

public abstract class SyncableItem  extends BaseDTO implements SyncSerializable{
	
	
	private static final long serialVersionUID = -6283843710175455330L;
	
	
	/**
	 * Type codes stored in syncableType. MobiSyncService separates code 1 (forms) from all other
	 * codes.
	 */
	public static final int SYNC_OBJ_TYPE_FORM = 1;
	public static final int SYNC_OBJ_TYPE_WORKORDER = 2;
	public static final int SYNC_OBJ_TYPE_CUSTOMER = 3;
	public static final int SYNC_OBJ_TYPE_IMAGE = 4;
	public static final int SYNC_OBJ_TYPE_SIGNATURE = 5;
	public static final int SYNC_OBJ_TYPE_GENERIC_ENTITY = 6;
	public static final int SYNC_OBJ_TYPE_ACTION_ITEM = 7;
	public static final int SYNC_OBJ_TYPE_CUSTOMER_CREDIT_UPDATE = 8;
	public static final int SYNC_OBJ_TYPE_PLANOGRAM_AUDIT = 9;
	public static final int SYNC_OBJ_TYPE_ENTITY_IMAGE = 10;
	public static final int SYNC_OBJ_TYPE_CHECK_LIST_ITEM=11;
	public static final int SYNC_OBJ_TYPE_DELIERY_ITEM=12;
	public static final int SYNC_OBJ_TYPE_STORE_AUDIT=13;
	public static final int SYNC_OBJ_TYPE_TIME_TRACKING=14;


	/**
	 * Storage record id, which MobiSyncService.addSyncableItem copies onto a replacement item
	 * before updating it.
	 */
	protected long persistenceId;
	
	protected long syncableObjId;
	
	protected int syncableType;
	
	protected long syncTime;
	
	protected long failedToUpdate = 0;
	
	protected long createdTime = 0;
	
	protected int failedToSyncFlag = 0;
	
	protected String syncFailErrorMessage;
	
	/**
	 * Left at 0 unless it is set, and isNetworkError counts 0 as a network failure.
	 */
	protected int syncFailErrorCode;
	
	protected int attemptCount = 0;
	
	public int getAttemptCount() {
		return attemptCount;
	}

	public void setAttemptCount(int attemptCount) {
		this.attemptCount = attemptCount;
	}

	public long getSyncTime() {
		return syncTime;
	}

	public void setSyncTime(long syncTime) {
		this.syncTime = syncTime;
	}

	/**
	 * Example: object id 42 with type 1 gives "42_1".
	 */
	public String getUniqueKey(){
		return syncableObjId+"_"+syncableType;
	}
	
	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
	
	public long getPersistenceId() {
		return persistenceId;
	}

	public void setPersistenceId(long persistenceId) {
		this.persistenceId = persistenceId;
	}

	public long getSyncableObjId() {
		return syncableObjId;
	}

	public void setSyncableObjId(long syncableObjId) {
		this.syncableObjId = syncableObjId;
	}

	public long getFailedToUpdate() {
		return failedToUpdate;
	}

	public void setFailedToUpdate(long failedToUpdate) {
		this.failedToUpdate = failedToUpdate;
	}

	public int getSyncableType() {
		return syncableType;
	}

	public void setSyncableType(int syncableType) {
		this.syncableType = syncableType;
	}
	public int isFailedToSyncFlag() {
		return failedToSyncFlag;
	}

	public void setFailedToSyncFlag(int failedToSyncFlag) {
		this.failedToSyncFlag = failedToSyncFlag;
	}
	
	

	public String getSyncFailErrorMessage() {
		return syncFailErrorMessage;
	}

	public void setSyncFailErrorMessage(String syncFailErrorMessage) {
		this.syncFailErrorMessage = syncFailErrorMessage;
	}
	
	public int getSyncFailErrorCode() {
		return syncFailErrorCode;
	}

	public void setSyncFailErrorCode(int syncFailErrorCode) {
		this.syncFailErrorCode = syncFailErrorCode;
	}
	
	/**
	 * Starts at 0 until it is set.
	 */
	protected long offlineItemLogId=0l;

	public long getOfflineItemLogId() {
		return offlineItemLogId;
	}

	public void setOfflineItemLogId(long offlineItemLogId) {
		this.offlineItemLogId = offlineItemLogId;
	}
	
	// Non-positive codes and the listed transport error codes count as network failures
	public boolean isNetworkError(){
		// An item that failed without recording a code keeps 0 here and so counts as a network
		// failure.
		if(syncFailErrorCode <=0) return true;
		
		if(syncFailErrorCode == 14
				||syncFailErrorCode == 13
				||syncFailErrorCode == 8
				||syncFailErrorCode == 31
				||syncFailErrorCode == 37){
			return true;
		}
		
		// Example: code 37 returns true, while code 12 falls through to false.
		return false;
	}

}
