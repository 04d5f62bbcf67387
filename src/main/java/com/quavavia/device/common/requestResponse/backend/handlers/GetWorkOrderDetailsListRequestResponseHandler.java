/*
 * Requests details for a set of work orders in one call and parses the "wolist" reply into a
 * vector of WorkOrderDTOs. buildSubRequest sends the ids as one comma-separated "woIdList"
 * element. getResponseFromXml keeps every "wo" child that parses to a non-null DTO and wraps the
 * result in a WorkOrderListBackendResponseEvent. If the reply element is null or misnamed, the
 * handler falls back to the cached work order list, and updateCache stores a fetched list into
 * that cache.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.MultiIdDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetWorkOrderDetailsListRequestResponseHandler extends
BackendRequestResponseHandler {

	private static final String LOG_TAG = GetWorkOrderDetailsListRequestResponseHandler.class.getName();

	private static final String URL_PATH = "/api/device/workOrder/details/list.html";

	public GetWorkOrderDetailsListRequestResponseHandler () {}

	protected String buildSubRequest(RequestContext requestData, String elementName, BaseDTO dto, long typeOfRequest) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer sb = new StringBuffer();
		// The dto must be a MultiIdDTO. Any other type throws ClassCastException, and a null dto
		// fails on the next line. If the id list text is "5,9", the body becomes
		// "<woIdList>5,9</woIdList>".
		MultiIdDTO multiIdDTO = (MultiIdDTO)dto;
		sb.append("<woIdList>").append(multiIdDTO.getCommaSeparatedIdList()).append("</woIdList>");
		String url = getUrl(URL_PATH);
		requestData.setUrl(url);
		return sb.toString();
	}

	protected int getType() {
		return 1154;
	}

	@Override
	protected String getRequestElementName() {
		return "getWoList";
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int responseType,
			int eventType, String errorMessage) {
		// Error events are WorkOrderBackendResponseEvent, while success and cache results are
		// WorkOrderListBackendResponseEvent, so callers must check the class before reading a
		// list.
		return new WorkOrderBackendResponseEvent(getType(), responseType, eventType, errorMessage, 
				false);
	}

	@Override
	public MobiEvent processRequestAndResponse(long typeOfRequest, BaseDTO tObjectDetails) {
		return super.processRequestAndResponse(typeOfRequest, tObjectDetails);

	}


	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO tObjectDetails,
			GlobalXmlBackendResponseProcessor responseProcessor, Element childElement) {
		if (childElement == null) {
			return this.getResponseFromCacheOrReturnError(id, tObjectDetails, 2, 16, "childElement is null");
		}

		// sanity check
		String name = childElement.getName();
		
		// The name tested here must match getChildElementName. A reply under any other root goes
		// to the cache fallback instead of being parsed.
		if(!name.equals("wolist")) {
			return this.getResponseFromCacheOrReturnError(id, tObjectDetails, 2, 16, "name is not \"wo\"");
		}

		// loop through the element children and parse each work order
		Vector workOrderVector = new Vector();		
		int count = childElement.getChildCount();
		for(int i = 0;i < count;++i){
			if(childElement.getType(i) == org.kxml.Xml.ELEMENT){
				Element el2 = (Element) childElement.getChild(i);
				if(el2 != null){
					String userTag = el2.getName();
					if(userTag.equals("wo")) {						
						WorkOrderDTO wo = XmlParsingUtil.parseWorkOrder(el2, responseProcessor);
						// Work orders that parse to null are dropped, so the list can be shorter
						// than the number of "wo" children.
						if(wo != null) {
							workOrderVector.addElement(wo);
						}
					}
				}
			}
		}
		
		// Success uses the one-argument constructor, and the type is set afterwards. The cache
		// path instead passes true as a second constructor argument.
		WorkOrderListBackendResponseEvent listResponseEvent = new WorkOrderListBackendResponseEvent(1);
		listResponseEvent.setType(getType());		
		listResponseEvent.setList(workOrderVector);
		return listResponseEvent;
	}
	
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO tObjectDetails, 
			int responseType, int eventType, String errorMessage) {
		BackendResponseEvent responseEvent = null;
		
		Vector woList = null;
		try {
			// The cache is read with key 0L, whatever ids were requested, so the fallback returns
			// the whole cached list.
			woList = mC.getMobiCacheService().getWorkOrderList(0L);
		}catch (Exception e){
		}
		// Only null counts as a miss. An empty cached vector is returned as a success, unlike the
		// warehouse handler's size check.
		if(woList != null) {
			responseEvent = new WorkOrderListBackendResponseEvent(1, true);
			((WorkOrderListBackendResponseEvent)responseEvent).setList(woList);
		}else {
			responseEvent = getResponseEvent(responseType,
					eventType, errorMessage);
		}
		return responseEvent;
	}
	
	@Override
	protected void updateCache(long id, BaseDTO tObjectDetails,
			BackendResponseEvent beEvent) {
		WorkOrderListBackendResponseEvent listEvent  = (WorkOrderListBackendResponseEvent) beEvent;

		try {
			// The fetched list goes to the cache with the flags true and false. The cast to the
			// list event class happens before the try, so a wrong event type is not swallowed.
			mC.getMobiCacheService().setWorkOrderList(listEvent.getList(), true, false);
		}catch (Exception e){
		}
	}
	

	@Override
	public String getChildElementName() {
		return "wolist";
	}


}
