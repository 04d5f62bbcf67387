/*
 * Creates an entity on the backend and keeps the local cache in step with the outcome.
 * buildSubRequest takes its body from XmlRequestUtil. getResponseFromXml parses the returned
 * entity element, using the entity type looked up from the request DTO. On a network error the
 * request DTO gets a local id, is flagged for sync and is written to the cache as if created. On
 * success, updateCache writes the server's entity to the cache.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EntityDTO;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.EntityBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;
import com.quavavia.device.common.requestResponse.backend.XmlRequestUtil;

import org.kxml.kdom.Element;

public class AddEntityRequestResponseHandler extends BackendRequestResponseHandler{

	private static final String LOG_TAG = AddEntityRequestResponseHandler.class.getName();
	
	@Override
	protected String getRequestElementName() {
		return "entity";
	}

	@Override
	protected int getType() {
		return 1666;
	}
	
	@Override
	protected String buildSubRequest(RequestContext rc, String requestSessionId, BaseDTO dto, long requsetId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer buffer = new StringBuffer();
		// A null dto sends an empty body; the URL is set either way.
		EntityDTO entityDTO = (EntityDTO)dto;
		if(entityDTO != null)
			buffer.append((XmlRequestUtil.buildEntityRequest(entityDTO)));
		rc.setUrl(getUrl("/api/device/entity/add.html"));
			
		return buffer.toString();
	}
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long requestTimeStamp, BaseDTO dto, GlobalXmlBackendResponseProcessor aProcessor, Element childElement) {
		// This cast runs before any other check, so dto must be a non-null EntityDTO even when the
		// reply element is missing.
		int entityTypeId = ((EntityDTO) dto).getEntityTypeId();
		EntityType entityType = EntityType.findByID(entityTypeId);
		EntityBackendResponseEvent event = null;
		EntityDTO entity = null;
		if (childElement == null){
			event = (EntityBackendResponseEvent)getResponseFromCacheOrReturnError(requestTimeStamp, dto, 2, 16, "childElement is null");
		}else if (childElement.getName().equals("entity")){
			entity = XmlParsingUtil.parseEntity(aProcessor, childElement, entityType);
			event = new EntityBackendResponseEvent(1);
			event.setType(getType());
			event.setEntity(entity);
		}else{
			event = (EntityBackendResponseEvent)getResponseFromCacheOrReturnError(requestTimeStamp, dto, 2, 16, "name is not \"wo\"");
		}
		return event;
	}
	
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int statusCode, String message) {
		return new EntityBackendResponseEvent(status, statusCode, message, false);
	}
	
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long requsetId, BaseDTO dto, int status, int statusCode, String message) {
		EntityBackendResponseEvent event = null;
		if (status != 1){
			boolean networkError = isNetworkError(statusCode);
			if(networkError){
				event = new EntityBackendResponseEvent(1);
				EntityDTO requsetEntityDTO = ((EntityDTO)dto);
				int entityTypeId = requsetEntityDTO.getEntityTypeId();
				EntityType entityType = EntityType.findByID(entityTypeId);
				long entityId = requsetEntityDTO.getEntityId();
				// An entity without a positive id gets one from its hash: Long.MAX_VALUE minus the
				// hash's absolute value. For example, hash 5 or -5 both give 9223372036854775802,
				// and hash 0 gives Long.MAX_VALUE. The sum cannot overflow, even for
				// Integer.MIN_VALUE.
				if(entityId <= 0){
					int hashCode = requsetEntityDTO.getHashCodeForId();
					if(hashCode > 0)
						entityId = Long.MAX_VALUE - hashCode;
					else
						entityId = Long.MAX_VALUE + hashCode;
					requsetEntityDTO.setEntityId(entityId);
				}
				// The DTO is flagged needToSync before caching, so the stored copy carries that
				// flag.
				requsetEntityDTO.setNeedToSync(true);
				try {
					mC.getMobiCacheService().setEntity(requsetEntityDTO, entityType);
				} catch (Exception e) {
					// If the cache write fails, the event is dropped, the next block throws and is
					// swallowed, and the method returns the plain error event instead.
					event = null;
				}
				try {
					event.setEntity(requsetEntityDTO);
					event.setFromCache(true);
					event.setFromSync(true);
				} catch (Exception e) {
				}
			}
		}
		return (event == null) ? (EntityBackendResponseEvent)getResponseEvent(status, statusCode, message) : event;
	}
	
	@Override
	protected void updateCache(long requsetTimeStamp, BaseDTO entityDTO, BackendResponseEvent evnt) {
		// Only status 1 events not taken from cache are written. The fallback event went into the
		// cache already and has fromCache set, so it is not stored twice.
		if ((evnt != null) && (evnt.getStatus() == 1) && (!evnt.isFromCache())){
			EntityDTO entity = ((EntityBackendResponseEvent)evnt).getEntity();
			EntityType entityType = EntityType.findByID(entity.getEntityTypeId());
			try {
				mC.getMobiCacheService().setEntity(entity, entityType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public String getChildElementName() {
		return "entity";
	}

}
