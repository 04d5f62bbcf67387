/*
 * Fetches one entity by id from the server and keeps the cache service's copy of it current.
 * buildSubRequest sends the long parameter as the entity id, together with the entity type id from
 * an EntityDTO. getResponseFromXml parses an entity reply using the EntityType looked up from that
 * type id. On a missing or misnamed reply, getResponseFromCacheOrReturnError serves the cached
 * entity for the same id and type, or an error event if there is none. updateCache writes the
 * received entity back under its type.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EntityDTO;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.EntityBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class GetEntityRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = GetEntityRequestResponseHandler.class.getName();
    private static final String URL_PATH = "/api/device/entity/view.html";

    @Override
    protected String buildSubRequest(RequestContext requestContext,
                                     String request, BaseDTO requestDTO, long sessionID) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        EntityDTO jobCostingDTO = (EntityDTO) requestDTO;

        StringBuffer strBuffer = new StringBuffer();
        // The entity id comes from sessionID, not from the DTO; only the type id is read from the
        // EntityDTO.
        strBuffer.append("<entityId>").append(sessionID).append("</entityId>");
        strBuffer.append("<entityTypeId>").append(jobCostingDTO.getEntityTypeId()).append("</entityTypeId>");
        requestContext.setUrl(getUrl(URL_PATH));
        return strBuffer.toString();
    }


    @Override
    protected BackendResponseEvent getResponseEvent(int responseType, int responseStatus, String message) {
        return new EntityBackendResponseEvent(responseType, responseStatus, message, false);
    }

    /**
     * Constructs "factory" event which is based on the response xml code.
     */
    protected BackendResponseEvent getResponseFromXml(long sessionID, BaseDTO requestDTO,
                                                      GlobalXmlBackendResponseProcessor responseProcessor,
                                                      Element childElement) {
        EntityDTO entityDTO = null;
        // The type lookup runs before the null check, so requestDTO must be an EntityDTO even when
        // the reply turns out unusable.
        EntityType entityType = EntityType.findByID(((EntityDTO) requestDTO)
                .getEntityTypeId());
        EntityBackendResponseEvent entityBackendResponseEvent;
        if (childElement == null) {
            return getResponseFromCacheOrReturnError(sessionID, requestDTO,
                    2,
                    16,
                    "childElement is null");
        }
        //Check element name
        if (!childElement.getName().equals("entity"))
            return getResponseFromCacheOrReturnError(sessionID, requestDTO,
                    2,
                    16,
                    "name is not \"wo\"");

        // The entity element itself is handed to the parser; its children are not walked here.
        entityDTO =
                XmlParsingUtil.parseEntity(responseProcessor,
                        childElement, entityType);

        // The type code is set explicitly on this success event, since this constructor is given
        // only the status.
        entityBackendResponseEvent = new EntityBackendResponseEvent(1);
        entityBackendResponseEvent.setType(getType());
        entityBackendResponseEvent.setEntity(entityDTO);
        return entityBackendResponseEvent;
    }

    protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO requestData,
                                                                     int responseStatus, int errorCode,
                                                                     String errorMessage) {
        EntityType entityType = EntityType.findByID(((EntityDTO) requestData)
                .getEntityTypeId());
        EntityDTO entityDTO = null;
        // A requestId of 0 or less skips the cache lookup and goes straight to the error event. A
        // cache exception is logged and treated as a miss.
        if (requestId > 0) {
            try {
                entityDTO = mC.getMobiCacheService().getEntity(requestId, entityType);
            } catch (Throwable t) {

                Log.e("MobiDebug", "jobCosting failed to get from cacheService", t);
            }
        }

        BackendResponseEvent event = null;
        if (entityDTO != null) {
            // Unlike the error path, this event is built with status 1 and the flag true, where
            // getResponseEvent passes false.
            EntityBackendResponseEvent entityBackendResponseEvent = new EntityBackendResponseEvent(1, true);
            entityBackendResponseEvent.setEntity(entityDTO);
            event = entityBackendResponseEvent;
        } else {
            event = (EntityBackendResponseEvent) getResponseEvent(responseStatus,
                    errorCode,
                    errorMessage);
        }
        return event;
    }

    @Override
    protected void updateCache(long requestId, BaseDTO requestData, BackendResponseEvent event) {
        // The entity is stored with no check on status or on whether the event came from the
        // cache.
        EntityBackendResponseEvent entityEvent = (EntityBackendResponseEvent) event;
        try {
            EntityType entityType = EntityType.findByID(((EntityDTO) requestData)
                    .getEntityTypeId());
            mC.getMobiCacheService().setEntity(entityEvent.getEntity(), entityType);
        } catch (Throwable t) {

            // A cast failure or cache exception is logged and not rethrown.
            Log.e("MobiDebug", "jobCosting failed to get from cacheService", t);
        }
    }

    public String getChildElementName() {
        return "entity";
    }

    @Override
    protected String getRequestElementName() {
        return "entity";
    }

    protected int getType() {
        return 1663;
    }
}
