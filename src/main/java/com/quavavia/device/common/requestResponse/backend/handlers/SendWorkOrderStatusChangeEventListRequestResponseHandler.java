/*
 * Sends a batch of work-order status changes to the status-change endpoint as self-closing
 * woStatusEvent elements. Its response events carry type 1631. When a request fails with a network
 * error, the whole pending list is handed to the cache service. The constructor sets the inherited
 * synchronousRequest flag for every instance.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.BaseListDTO;
import com.quavavia.device.common.dto.WorkOrderStatusChangeDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

import java.util.Vector;

public class SendWorkOrderStatusChangeEventListRequestResponseHandler extends BackendRequestResponseHandler {	
	
	private static final String LOG_TAG = SendWorkOrderStatusChangeEventListRequestResponseHandler.class.getName();
	
	private static final String URL_PATH = "/api/device/workOrder/statusChangeList.html";
	
	public SendWorkOrderStatusChangeEventListRequestResponseHandler() {
		super();

		// Each instance sets the inherited synchronousRequest flag to true; how the flag is used
		// is decided in the base class.
		synchronousRequest = true;
	}
	
	@Override
	protected int getType() {
		return 1631;
	}

	@Override
	protected String getRequestElementName() {
		return "woStatusEvents";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String requestUri, BaseDTO requestObject, long requestId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");		
		StringBuffer requestBuffer = new StringBuffer();
		// Each list element is cast to WorkOrderStatusChangeDTO, and its values are appended
		// without XML encoding. For example, woId 12, time 1000 and status 3 give <woStatusEvent
		// woId="12" dt="1000" statusId="3" />.
		BaseListDTO entityList = (BaseListDTO)requestObject;
		if(entityList != null){
			Vector list = entityList.getBaseList();
			if(list != null){
				for(int i=0; i < list.size(); i++){
					WorkOrderStatusChangeDTO statusChangeEvent = 
						(WorkOrderStatusChangeDTO)list.elementAt(i);
					requestBuffer.append("<woStatusEvent woId=\"").append(
							statusChangeEvent.getWorkOrderId());
					requestBuffer.append("\" dt=\"").append(
							statusChangeEvent.getChangeTime());
					requestBuffer.append("\" statusId=\"").append(
							statusChangeEvent.getStatusId());
					requestBuffer.append("\" />");
				}
			}
		}
		// The URL is set even when the DTO or its list is null, which leaves the body empty.
		requestContext.setUrl(getUrl(URL_PATH));
		return requestBuffer.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorDetails) {
		return new BackendResponseEvent(
				getType(), status, errorCode, errorDetails, false);
	}

	/**
	 * Only a status other than 1, with isNetworkError true and a non-empty list, reaches the
	 * cache. Exceptions from the cache write are ignored, and the error event is still returned.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long requestId, BaseDTO requestObject, int status, int errorCode,
			String errorDetails) {
		// On a network error, store all pending status change requests in
		// the cache.
		if(status != 1){
			if(isNetworkError(errorCode)){
				if(isNetworkError(errorCode)){
					BaseListDTO entityList = (BaseListDTO)requestObject;
					if(entityList != null){
						Vector list = entityList.getBaseList();
						if(list != null && list.size() > 0){
							try{
								mC.getMobiCacheService().setWorkOrderStatusChangeEvnentList(list);
							}
							catch(Exception e){
							}
						}
					}
				}			
			}
		}
		// The same status, code and details are returned on every path, as a plain
		// BackendResponseEvent.
		return getResponseEvent(status, errorCode, errorDetails);
	}
}
