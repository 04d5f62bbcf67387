/*
 * Sends a request to close one alarm and, on success, marks the matching alarm in the locally
 * cached alarm list as closed at the current time. buildSubRequest sends only the alarm id to the
 * close endpoint. updateCache changes the cached instance in place, so later readers of that
 * cached list see the closed state without another fetch.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.cache.CacheableListItem;
import com.quavavia.device.common.dto.AlarmDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

import java.util.Date;
import java.util.Vector;

public class CloseAlarmRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = "com.quavavia.device.common.requestResponse.backend.handlers.CloseAlarmRequestResponseHandler";
	private static final String URL_PATH = "/api/device/alarm/close.html";
	public CloseAlarmRequestResponseHandler() {
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String sessionId, BaseDTO objectToSave, long createdOn) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		// Only the alarm id is sent; every other AlarmDTO value is ignored.
		AlarmDTO alarm = (AlarmDTO)objectToSave;
		StringBuffer sb = new StringBuffer();
		sb.append("<alarmId>").append(alarm.getAlarmId()).append("</alarmId>");	        
		requestContext.setUrl(getUrl(URL_PATH));
		return sb.toString();            
	}            



	@Override
	protected BackendResponseEvent getResponseEvent(int status, int statusDescriptionId, String statusDescription) {
		return new BackendResponseEvent(getType(), status, statusDescriptionId, statusDescription, false);
	}

	@Override
	protected void updateCache(long createdOn, BaseDTO objectToCache, BackendResponseEvent responseEvent ) {
		AlarmDTO alarm = (AlarmDTO)objectToCache;        	
		// The cache changes only when the server reported status 1.
		if(responseEvent.getStatus() == 1) {
			CacheableListItem alarmCache = mC.getMobiCacheService().getAlarmListCache();
			if(alarmCache != null) {
				Vector alarmList = alarmCache.getList();
				if(alarmList != null) {
					// indexOf compares with equals, so the match depends on how AlarmDTO defines
					// equality; the instance found in the list, not the one passed in, is the one
					// updated.
					int lIndex = alarmList.indexOf(alarm);
					// A missing cache, a missing list, or an alarm not in the list is skipped
					// without error.
					if(lIndex != -1) {
						AlarmDTO readAlarm = (AlarmDTO)alarmList.elementAt(lIndex);
						// 3 = closed
						readAlarm.setAlarmStatusTypeId(3);
						readAlarm.setClosedDate(new Date());
					}
				}
			}
		}
	}                  

	@Override
	protected String getRequestElementName() {
		return "alarmclose";
	}

	@Override
	protected int getType() {
		return 1200;
	}
}
