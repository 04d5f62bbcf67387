package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EntityDTO;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

/**
 * Deletes an entity locally and, if the backend knows it, remotely as well; the response event
 * carries type 1666.
 */
public class DeleteEntityRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = DeleteEntityRequestResponseHandler.class.getName();
    private static final String URL_PATH = "/api/device/entity/delete.html";

    public DeleteEntityRequestResponseHandler() {
        super();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int type, int errorType, String errorMessage) {
        return new BackendResponseEvent(getType(), type, errorType, errorMessage, false);
    }

    @Override
    protected int getType() {
        return 1666;
    }

    @Override
    protected String getRequestElementName() {
        return "entity";
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String sessionKey, BaseDTO dto,
            long customerId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        EntityDTO entityDTO = (EntityDTO) dto;

        StringBuffer buf = new StringBuffer();
        buf.append("<entityId>").append(entityDTO.getEntityId()).append("</entityId>");
        buf.append("<entityTypeId>").append(entityDTO.getEntityTypeId()).append("</entityTypeId>");

        requestContext.setUrl(this.getUrl(URL_PATH));

        return buf.toString();
    }

    /**
     * Removes the entity from the local mobi cache first; only entities already known to the
     * backend (id > 0) are then deleted there as well.
     */
    @Override
    public MobiEvent processRequestAndResponse(long sessionId, BaseDTO dto) {
        EntityDTO entityDTO = (EntityDTO) dto;

        // removeEntity needs both the DTO and its resolved EntityType.
        EntityType entityType = EntityType.findByID(entityDTO.getEntityTypeId());

        try {
            mC.getMobiCacheService().removeEntity(entityDTO, entityType);
        } catch (Exception e) {
            // If cache removal fails, the failure is logged and the delete continues below.
            mC.getLogService().debug(LOG_TAG, "removeEntity failed: " + e);
        }

        MobiEvent result = null;
        if (entityDTO.getEntityId() > 0) {
            result = super.processRequestAndResponse(sessionId, dto);
        } else {
            // An id of 0 or below exists only on the device, so removing it from the cache
            // completes the delete.
            result = new BackendResponseEvent(getType(), 1, 0, null,
                    false);
        }

        return result;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long sessionId, BaseDTO dto,
            int type, int errorType, String errorMessage) {
        EntityDTO entityDTO = (EntityDTO) dto;
        EntityType entityType = EntityType.findByID(entityDTO.getEntityTypeId());

        // if req not success and network err, remove the entity from cache
        if (entityDTO != null && type != 1 && isNetworkError(errorType)) {
            // On a network error the entity is removed from the cache again. The error event is
            // still returned, even if this removal throws.
            try {
                mC.getMobiCacheService().removeEntity(entityDTO, entityType);
            } catch (Exception e) {
                mC.getLogService().debug(LOG_TAG, "removeEntity failed: " + e);
            }
        }

        // Non-network errors leave the cache untouched and pass through unchanged.
        return getResponseEvent(type, errorType, errorMessage);
    }

    @Override
    public String getChildElementName() {
        return "entity";
    }

}
