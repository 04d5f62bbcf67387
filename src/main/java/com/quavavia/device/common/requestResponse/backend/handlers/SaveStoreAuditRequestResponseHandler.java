/*
 * Sends one store audit to the backend and turns the reply into a StoreAuditBackendResponseEvent.
 * When the send fails with a network error, it instead queues the audit for later sync and answers
 * from the cache. buildSubRequest serialises the audit and points the request at a per-store URL,
 * and getResponseFromXml parses the storeAudit reply element. getResponseFromCacheOrReturnError
 * builds the sync item, writes the audit to the cache and marks the returned event as coming from
 * cache and from sync. Both element names are "storeAudit" and the handler type is 2043.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.StoreAuditDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.StoreAuditBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;
import com.quavavia.device.common.requestResponse.backend.XmlRequestUtil;
import com.quavavia.device.common.sync.SyncableStoreAudit;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SaveStoreAuditRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = SaveStoreAuditRequestResponseHandler.class.getName();

    @Override
    protected String buildSubRequest(RequestContext requestContext, String groupName, BaseDTO baseDto, long id) {
    	mC.getLogService().debug(LOG_TAG, "-> buildRequest");
    	// The cast expects a StoreAuditDTO; any other DTO throws ClassCastException here.
    	StoreAuditDTO storeAuditDto = (StoreAuditDTO) baseDto ;
        String strXml = XmlRequestUtil.getSyncStoreAuditXml(storeAuditDto);
        // The URL is set as a side effect of building the body, with the store id in the path:
        // store id 42 gives "/api/device/store/42/audit.html", passed through getUrl.
        requestContext.setUrl(getUrl("/api/device/store/" + storeAuditDto.getStoreId() + "/audit.html"));
        return strXml;
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int type, int error, String extraData) {
    	return new StoreAuditBackendResponseEvent(getType(),type, error, extraData, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO request, GlobalXmlBackendResponseProcessor processor, Element childElement) {
       	Vector list = new Vector();
		StoreAuditDTO auditDTO = null;
		// A null element or one not named "storeAudit" returns an event with type 2, error 16 and
		// a message, without parsing anything.
		if(childElement == null) {
			return new StoreAuditBackendResponseEvent(getType(), 2, 16, "childElement is null",false);
		} else if(!childElement.getName().equals("storeAudit")) {
			return new StoreAuditBackendResponseEvent(getType(), 2, 16, "name is not \"actionItem\"",false);
		}
		auditDTO = XmlParsingUtil.parseStoreAuditXml(childElement, processor);

		// Unlike the error events, this one is created with 1 and then given the handler type and
		// the parsed audit.
		StoreAuditBackendResponseEvent evt = new StoreAuditBackendResponseEvent(1);
		evt.setType(getType());
		evt.setStoreAuditDTO(auditDTO);

		return evt;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO request, int type, int error, String extraData) {
    	StoreAuditBackendResponseEvent dat = null;

    	// Only a type other than 1 combined with an error that isNetworkError accepts is queued
    	// for sync; every other failure skips to the plain error event at the end.
    	if(type != 1 && isNetworkError(error)) {
    		// create sync item from the request
			SyncableStoreAudit syncStoreAudit = new SyncableStoreAudit();
			StoreAuditDTO storeAuditDTO = (StoreAuditDTO) request;
			if(storeAuditDTO.getStoreAuditId() <= 0){
				// unsaved audit gets a temporary id derived from its hash code
				int auditId = storeAuditDTO.getHashCodeForId();
				// Both signs of the hash land just below Long.MAX_VALUE. Hash 100 gives
				// Long.MAX_VALUE - 100, and hash -100 gives Long.MAX_VALUE + (-100), the same
				// value, so this cannot overflow. The id is written back into the request DTO,
				// which the returned event later carries.
				storeAuditDTO.setStoreAuditId(auditId > 0 ? Long.MAX_VALUE - auditId : Long.MAX_VALUE + auditId);
			}
			syncStoreAudit.setSyncableObjId(storeAuditDTO.getStoreAuditId());
			syncStoreAudit.setCreatedTime(System.currentTimeMillis());
			// Error 31 queues the item with attempt count 0 and flag 0; any other network error
			// starts it at count 1 with flag 1. Both branches stamp the current time as the failed
			// time.
			if(error != 31) {
				syncStoreAudit.setAttemptCount(1);
				syncStoreAudit.setFailedToUpdate(System.currentTimeMillis());
				syncStoreAudit.setFailedToSyncFlag(1);
			}else {
				syncStoreAudit.setAttemptCount(0);
				syncStoreAudit.setFailedToUpdate(System.currentTimeMillis());
				syncStoreAudit.setFailedToSyncFlag(0);
			}
			syncStoreAudit.setStoreAuditDTO(storeAuditDTO);

    		// If adding the sync item or writing the cache throws, dat stays null and the method
    		// falls back to the error event, so the caller sees a failure rather than a cached
    		// result.
    		try {
    			mC.getMobiSyncService().addSyncableItem(syncStoreAudit);
    			Vector storeAuditList = new Vector();
    			storeAuditList.addElement(storeAuditDTO);
    			// The store's cached audit list is set to a one-element vector holding only this
    			// audit.
    			mC.getMobiCacheService().setStoreAuditList(storeAuditDTO.getStoreId(), storeAuditList);
				if(storeAuditDTO.getGeoTag() != null){
					// The geo tag is keyed by the sync item's object id, the audit's id.
					mC.getMobiCacheService().setGeoTag(syncStoreAudit.getSyncableObjId(), storeAuditDTO.getGeoTag());
				}
    			dat = new StoreAuditBackendResponseEvent(1);
    		}
    		catch(Exception e) {
    		}
    			
    		// The event carries the request DTO, including any temporary id assigned above.
    		if(dat != null) {
	    		dat.setStoreAuditDTO((StoreAuditDTO) request);
	    		dat.setFromCache(true);
	    		dat.setFromSync(true);
    		}
    	}
    	
    	if(dat != null) {
    		return dat;
    	}
    	
    	return (StoreAuditBackendResponseEvent) getResponseEvent(type, error, extraData);
    }

    @Override
    protected String getRequestElementName() {
        return "storeAudit";
    }

	@Override
	public String getChildElementName() {
		return "storeAudit";
	}

	/**
	 * Value 2043 is stamped on the error and parsed-reply events; the event built on the sync path
	 * is created without it.
	 */
	@Override
	protected int getType() {
		return 2043;
	}
}
