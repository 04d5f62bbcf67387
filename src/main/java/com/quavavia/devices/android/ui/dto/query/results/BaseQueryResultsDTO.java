/*
 * Keeps the common result of a query: its type, a status, an error code and text, a connection
 * status, and flags for cached or synced data. A result starts either from defaults with status
 * FAILED, or from a service event whose status code 1, 2 or 3 selects SUCCESS, FAILED or
 * NEED_TO_LOGIN. The update method applies a later event to the same object, and subclasses add
 * their own payload fields.
 */
package com.quavavia.devices.android.ui.dto.query.results;

import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;

public class BaseQueryResultsDTO {
	/**
	 * Final, so the query type chosen at construction never changes; it is the only field without
	 * a setter.
	 */
	private final QueryTypeEnum queryType;
	
	private QueryResultStatusType status;
	
	/*when/if Event is failed set these 2 values.*/
	protected int errorCode;
	protected String errorDetails;
	
	protected int connectionStatus;
	
	protected boolean fromCache;
	protected boolean fromSync;
	
	/**
	 * Sets status to FAILED until a caller marks success, so a result that is never filled reads
	 * as a failure.
	 */
	public BaseQueryResultsDTO(QueryTypeEnum queryType) {
		super();
		this.status = QueryResultStatusType.STATUS_FAILED;
		this.errorCode = 0;
		this.errorDetails = null;
		this.fromCache = false;
		this.fromSync = false;
		this.queryType = queryType;
	}
	public BaseQueryResultsDTO() {
		super();
		this.status = QueryResultStatusType.STATUS_FAILED;
		this.errorCode = 0;
		this.errorDetails = null;
		this.fromCache = false;
		this.fromSync = false;
		this.queryType = QueryTypeEnum.QUERY_NONE;
	}
	
	/**
	 * Unlike the other two constructors, this one assigns no default status: with a null event, or
	 * with a code other than 1, 2 or 3, status stays null and getStatus returns null.
	 */
	public BaseQueryResultsDTO(QueryTypeEnum queryType, ParcelableEvent parcelableEvent) {
		super();
		
		if(parcelableEvent != null) {
			int status = parcelableEvent.getStatus();
			switch(status) {
				case 1:
					this.status = QueryResultStatusType.STATUS_SUCCESS;
					if(parcelableEvent.isFromCache()) {
						this.fromCache = true;
					}
					if(parcelableEvent.isFromSync()) {
						this.fromSync = true;
					}
					break;
				case 2:
					this.status = QueryResultStatusType.STATUS_FAILED;
					this.errorCode = parcelableEvent.getErrorCode();
					this.errorDetails = parcelableEvent.getErrorDetails();
					break;
				case 3:
					this.status = QueryResultStatusType.STATUS_NEED_TO_LOGIN;
					break;
			}
			
			this.connectionStatus = parcelableEvent.getConnectionStatus();
			
			// Runs after the switch, so fromCache ends equal to the event's flag for every status
			// code, including failures and login requests.
			this.fromCache = parcelableEvent.isFromCache();
		}
		
		this.queryType = queryType;
		
	}
	/**
	 * Unlike the event constructor, update never clears fromCache or fromSync, and it leaves
	 * errorCode and errorDetails from an earlier failure in place. An unknown code keeps the
	 * previous status, while connectionStatus is overwritten for any non-null event.
	 */
	public void update(ParcelableEvent parcelableEvent) {
		if(parcelableEvent != null) {
			int status = parcelableEvent.getStatus();
			switch(status) {
				case 1:
					this.status = QueryResultStatusType.STATUS_SUCCESS;
					if(parcelableEvent.isFromCache()) {
						this.fromCache = true;
					}
					if(parcelableEvent.isFromSync()) {
						this.fromSync = true;
					}
					break;
				case 2:
					this.status = QueryResultStatusType.STATUS_FAILED;
					this.errorCode = parcelableEvent.getErrorCode();
					this.errorDetails = parcelableEvent.getErrorDetails();
					break;
				case 3:
					this.status = QueryResultStatusType.STATUS_NEED_TO_LOGIN;
					break;
			}
			
			this.connectionStatus = parcelableEvent.getConnectionStatus();
			
		}
		
	}
	
	public QueryTypeEnum getQueryType() {
		return queryType;
	}
	public QueryResultStatusType getStatus() {
		return status;
	}
	public void setStatus(QueryResultStatusType status) {
		this.status = status;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public String getErrorDetails() {
		return errorDetails;
	}
	public void setErrorDetails(String errorDetails) {
		this.errorDetails = errorDetails;
	}
	public boolean isFromCache() {
		return fromCache;
	}
	public void setFromCache(boolean fromCache) {
		this.fromCache = fromCache;
	}
	public boolean isFromSync() {
		return fromSync;
	}
	public void setFromSync(boolean fromSync) {
		this.fromSync = fromSync;
	}
	public int getConnectionStatus() {
		return connectionStatus;
	}
	public void setConnectionStatus(int connectionStatus) {
		this.connectionStatus = connectionStatus;
	}
	
}
