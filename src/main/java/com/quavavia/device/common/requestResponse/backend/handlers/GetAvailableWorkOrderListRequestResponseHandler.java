/*
 * Loads the work orders of the available list. The flow mirrors the assign handler: an empty
 * request body at its own URL, a wolist reply whose wo children XmlParsingUtil.parseWorkOrder
 * turns into work orders in a WorkOrderListBackendResponseEvent, and a fallback to the cached
 * available list when the reply cannot be read. updateCache writes each parsed list to that cache
 * entry.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.WorkOrderSearchDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetAvailableWorkOrderListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetAvailableWorkOrderListRequestResponseHandler.class.getName();
	/**
	 * The inherited getUrl takes this path to set the request's URL.
	 */
	private static final String URL_TAG = "/api/device/available/workOrder/search.html";
	
	protected boolean cache = true;

	
	@Override
	protected String buildSubRequest(RequestContext requestContext, String currentXml,
			BaseDTO dto, long txnId) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");  
		StringBuffer sb = new StringBuffer();

		requestContext.setUrl(getUrl(URL_TAG));	

		return sb.toString();
	}


	@Override
	protected String getRequestElementName() {
		// This is the request element name, while the reply is still expected under wolist.
		return "availablewolist";
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int responseCode, int errorCode, String errorMessage) {
		return new WorkOrderListBackendResponseEvent(getType(), responseCode, errorCode, errorMessage, false);
	}

	@Override
	protected int getType() {
		// Shares 2029 with the assign work order handler.
		return 2029;
	}

	@Override
	public String getChildElementName() {
		return "wolist";
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long txnId, BaseDTO dto,
			GlobalXmlBackendResponseProcessor childProcessor,
			Element childElement) {
		
		WorkOrderSearchDTO wo = (WorkOrderSearchDTO)dto;
		// A null child falls back to the cache. The DTO cast above has already run, so a wrong DTO
		// type throws first.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(txnId, dto, 2,
					16, "childElement is null");
		}
		
		// The literal matches getChildElementName.
		if(!childElement.getName().equals("wolist")){
			return getResponseFromCacheOrReturnError(txnId, dto, 2,
					16, "name is not \"wo\"");
		}

		Vector workOrderList = new Vector(); 
		WorkOrderListBackendResponseEvent woEvent;
		
		int count = childElement.getChildCount();
		
		Element element = null;
		for (int i = 0; i < count; i++) {
			// type 4 marks an element node
			if (((childElement.getType(i) == org.kxml.Xml.ELEMENT))
				&& (element = (Element) childElement.getChild(i)) != null
				&& (element.getName().equals("wo"))) {

	 			workOrderList.add(XmlParsingUtil.parseWorkOrder(element, childProcessor));
			}
		}
		
		// Success code 1 is used with the type set afterwards, even for an empty list.
		woEvent = new WorkOrderListBackendResponseEvent(1);
		woEvent.setType(getType());
		woEvent.setList(workOrderList);
	
		return woEvent;
	}
	
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long txnId, BaseDTO dto, int responseCode, int errorCode,
			String errorMessage) {
		WorkOrderListBackendResponseEvent plEvent ;
		Vector v = null;
		try{
			// An exception here leaves v null, so the error event built by getResponseEvent is
			// returned.
			v = mC.getMobiCacheService().getAvailableWorkOrderList();
		}catch (Exception e) {}
		if(v!=null){
			// Unlike error events, the cached answer passes true as the second argument.
			plEvent = new WorkOrderListBackendResponseEvent(
					1, true);
			plEvent.setList(v);
		} else {
			plEvent = (WorkOrderListBackendResponseEvent) getResponseEvent(responseCode,
					errorCode, errorMessage);
		}
		return plEvent;
	}
	
	@Override
	protected void updateCache(long txnId, BaseDTO dto, BackendResponseEvent responseEvent) {
		WorkOrderListBackendResponseEvent wolRespEvent = (WorkOrderListBackendResponseEvent)responseEvent;
		try{
			// Each parsed list replaces the cached available list, and a failing write is caught.
			mC.getMobiCacheService().setAvailableWorkOrderList(wolRespEvent.getList());
		}catch (Exception e) {}
	}
	

}
