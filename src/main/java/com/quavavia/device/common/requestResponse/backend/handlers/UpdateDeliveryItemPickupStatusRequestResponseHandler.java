/*
 * Sends a delivery item's pickup quantity, serial numbers and pickup status for one work order,
 * and turns the reply's "deliveryItem" element into a DeliveryItemBackendResponseEvent. Unlike the
 * action and checklist handlers, a failed send is never queued for later sync. Every failure comes
 * back as a plain error event.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.DeliveryItemDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.DeliveryItemBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class UpdateDeliveryItemPickupStatusRequestResponseHandler extends BackendRequestResponseHandler
{
	private static final String URL_PATH = "/api/device/workOrder/edit.html";  
	
	private static final String LOG_TAG = UpdateDeliveryItemPickupStatusRequestResponseHandler.class.getName();
	
	public MobiEvent processRequestAndResponse(long requestId, BaseDTO requestObj) 
	{		
		return super.processRequestAndResponse(requestId, requestObj);
	}
	
	/**
	 * The long parameter is used as the work order id, both in the body and in the URL.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String body, BaseDTO requestObj, long workOrderId) 
	{
		mC.getLogService().debug(LOG_TAG,"-> buildRequest");
		DeliveryItemDTO deliveryItem = (DeliveryItemDTO)requestObj;
		StringBuffer sb = new StringBuffer();
		
		sb.append("<woId>").append(workOrderId).append("</woId>");
		sb.append("<deliveryItemId>").append(deliveryItem.getDeliveryItemId()).append("</deliveryItemId>");
		sb.append("<qtyPickedUp>").append(deliveryItem.getQuantityPickedUp()).append("</qtyPickedUp>");
		// Only the serial number text is XML-encoded; the numeric fields are appended as they are.
		sb.append("<snPickedUp>").append(xmlEncodeString(deliveryItem.getSerialNumbersPickedUp())).append("</snPickedUp>");
		sb.append("<pickupStatusId>").append(deliveryItem.getPickupStatusId()).append("</pickupStatusId>");
		
		// The URL is built per work order. For example, a work order id of 42 gives
		// "/api/device/workOrder/42/deliveryItem/editPickup.html".
		requestContext.setUrl(getUrl("/api/device/workOrder/" + workOrderId + "/deliveryItem/editPickup.html"));
		
		return sb.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int resultStatus, int errorCode, String errorMessage) 
	{
		return new DeliveryItemBackendResponseEvent(getType(), resultStatus, errorCode, errorMessage, false);
	}
	
	/**
	 * A null element, or one not named "deliveryItem", yields status 2 with code 16. Otherwise the
	 * parsed item is wrapped in a status 1 event.
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO requestObj, GlobalXmlBackendResponseProcessor globalProcessor, Element deliveryItemElement)
	{
		Vector errorMessages = new Vector();
		if (deliveryItemElement == null) 
		{
			return new DeliveryItemBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		}
		if (!deliveryItemElement.getName().equals("deliveryItem")) 
		{
			return new DeliveryItemBackendResponseEvent(getType(), 2, 16, "name is not \"deliveryItem\"", false);
		} 
		else 
		{
			DeliveryItemDTO deliveryItem = XmlParsingUtil.parseDeliveryItem(globalProcessor, deliveryItemElement);
			DeliveryItemBackendResponseEvent event = new DeliveryItemBackendResponseEvent(1);
			event.setType(getType());
			event.setDeliveryItem(deliveryItem);
			return event;			
		}
	}

	@Override
	public String getChildElementName()
	{
		return "deliveryItem";
	}

	@Override
	protected String getRequestElementName() 
	{
		return "editDeliveryItem";
	}

	/**
	 * Type code stamped on every event this handler builds.
	 */
	@Override
	protected int getType() 
	{
		return 2031;
	}

	/**
	 * Every failure, network-related or not, returns the error event directly, so nothing is
	 * stored locally.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO requestObj, int resultStatus, int errorCode, String errorMessage) 
	{		
		// not cached for later sync
		return (DeliveryItemBackendResponseEvent)getResponseEvent(resultStatus, errorCode, errorMessage);
	}	
	
	/**
	 * Adds nothing to the base post-processing; it only delegates.
	 */
	@Override
	protected void postProcessing(long requestId, BaseDTO requestObj, BackendResponseEvent response)
	{
		super.postProcessing(requestId, requestObj, response);
	}
}
