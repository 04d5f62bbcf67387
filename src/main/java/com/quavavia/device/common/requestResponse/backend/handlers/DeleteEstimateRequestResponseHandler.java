package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EstimateDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

/**
 * Deletes an estimate locally and, if the backend knows it, remotely as well; the response event
 * carries type 1660.
 */
public class DeleteEstimateRequestResponseHandler extends
		BackendRequestResponseHandler {
	private static final String LOG_TAG = DeleteEstimateRequestResponseHandler.class
			.getName();
    private static final String URL_PATH = "/api/device/estimate/delete.html";

	public DeleteEstimateRequestResponseHandler() {
		super();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int type, int errorType,
			String errorMessage) {
		return new BackendResponseEvent(getType(), type, errorType,
				errorMessage, false);
	}

	@Override
	protected String getRequestElementName() {
		return "estimate";
	}

	@Override
	protected int getType() {
		return 1660;
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String sessionKey, BaseDTO dto,
			long customerId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		EstimateDTO estimate = (EstimateDTO) dto;

		StringBuffer buf = new StringBuffer();
		// The estimate id is read from the DTO, not from the long argument.
		buf.append("<estimateId>").append(estimate.getEstimateId()).append("</estimateId>");
		
		requestContext.setUrl(getUrl(URL_PATH));
		
		return buf.toString();
	}
	
    /**
     * Removes the estimate from the local mobi cache first; only estimates already known to the
     * backend (id > 0) are then deleted there as well.
     */
    @Override
    public MobiEvent processRequestAndResponse(long sessionId, BaseDTO dto) {
        EstimateDTO estimateDto = (EstimateDTO) dto;
        
        try {
            mC.getMobiCacheService().removeObject(estimateDto);
        } catch (Exception e) {
            // If cache removal fails, the failure is logged and the delete continues below.
            mC.getLogService().debug(LOG_TAG, "removeObject failed: " + e);
        }
        
        MobiEvent result = null;
        if (estimateDto.getEstimateId() > 0) {
            result = super.processRequestAndResponse(sessionId, dto);
        } else {
            // An id of 0 or below exists only on the device, so removing it from the cache
            // completes the delete.
            result = new BackendResponseEvent(getType(), 1,0, null, false);
        }
        
        return result;
    }
    
    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long sessionId, BaseDTO dto,
            int type, int errorType, String errorMessage) {
        EstimateDTO entityDTO = (EstimateDTO) dto;

        // if req not success and network err, remove the entity from cache
        if (entityDTO != null && type != 1 && isNetworkError(errorType)) {
            try {
                // On a network error the estimate is removed from the cache again. The error event
                // is still returned, even if this removal throws.
                mC.getMobiCacheService().removeObject(entityDTO);
            } catch (Exception e) {
                mC.getLogService().debug(LOG_TAG, "removeObject failed: " + e);
            }
        }

        // Non-network errors leave the cache untouched and are returned unchanged.
        return getResponseEvent(type, errorType, errorMessage);
    }

    @Override
    public String getChildElementName() {
        return "estimate";
    }

}
