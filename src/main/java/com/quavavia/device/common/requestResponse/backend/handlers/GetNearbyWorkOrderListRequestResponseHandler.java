/*
 * Searches the backend for work orders near an address or coordinate and turns the "wolist" reply
 * into a vector of WorkOrderDTO objects. buildSubRequest writes the search criteria from a
 * WorkOrderSearchDTO into the request body. getResponseFromXml parses each "wo" child together
 * with its optional appointment window. Every failure path yields an error event, since this
 * handler's getResponseFromCacheOrReturnError consults no cache.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.dto.WorkOrderSearchDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetNearbyWorkOrderListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetNearbyWorkOrderListRequestResponseHandler.class.getName();

	private static final String URL_TAG = "/api/device/workOrder/nearby/list.html";

	protected boolean cache = true;

	public String getChildElementName() {
		return "wolist";
	}
	
	protected String getRequestElementName() {
		return "wolist";
	}
	
	/**
	 * The dto must be a WorkOrderSearchDTO, or the cast throws ClassCastException. Only the
	 * address passes through xmlEncodeString. Latitude, longitude, radius and row count are
	 * appended unencoded, exactly as their getters return them.
	 */
	protected String buildSubRequest(RequestContext context, String clientId, BaseDTO dto, long recAppId) {
        this.mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer request;
        
        request = new StringBuffer();
        WorkOrderSearchDTO reqDTO = (WorkOrderSearchDTO)dto;

		request.append("<addressString>").append(xmlEncodeString(reqDTO.getAddress())).append("</addressString>");
		request.append("<lat>").append(reqDTO.getLatitude()).append("</lat>");
		request.append("<lon>").append(reqDTO.getLongitude()).append("</lon>");
		request.append("<radius>").append(reqDTO.getRadius()).append("</radius>");
		request.append("<rc>").append(reqDTO.getRowCount()).append("</rc>");
        context.setUrl(this.getUrl(URL_TAG));

		return request.toString();
	}
	
	/**
	 * Adds nothing to the superclass behavior; the result is whatever
	 * super.processRequestAndResponse returns.
	 */
	public MobiEvent processRequestAndResponse(long requestType, BaseDTO requestData) {
		return (super.processRequestAndResponse(requestType, requestData));
	}

	protected BackendResponseEvent getResponseEvent(int errorCode, int errorType, String errorMessage) {
		return new WorkOrderListBackendResponseEvent(
                this.getType(),
				errorCode,
				errorType,
				errorMessage,
                false
		);
	}

    /**
     * A null or misnamed element returns an error event directly, with code 2 and type 16. It does
     * not go through a cache fallback the way the message handlers do.
     */
    protected BackendResponseEvent getResponseFromXml(long requestType, BaseDTO requestDto, GlobalXmlBackendResponseProcessor xmlParser, Element childElement) {
        Vector workOrders = new Vector();

        String name;
		int actions;
		int childCount;

		if(childElement == null) {
            return new WorkOrderListBackendResponseEvent(this.getType(), 2, 16, "childElement is null", false);
		}

		name = childElement.getName();

		if(!name.equals("wolist")) {
            return new WorkOrderListBackendResponseEvent(this.getType(), 2, 16, "name is not \"wolist\"", false);
		}

		childCount = childElement.getChildCount();

		for(actions = 0; actions < childCount; ++actions) {
			// 4 is the element node type
			if(childElement.getType(actions) == org.kxml.Xml.ELEMENT) {
				Element element = (Element)childElement.getChild(actions);

				if(element != null) {
					WorkOrderDTO workOrder = null;
					
					// Only "wo" children become work orders. Defaults for missing attributes are
					// id 0, the current time as creation date, status 1, custom status id 0 and
					// type id 0.
					if(element.getName().equals("wo")) {
                        workOrder = new WorkOrderDTO();
                        workOrder.setWorkOrderId(xmlParser.getAttributeLongValue(element, "id", 0L));
                        workOrder.setCreationDate(xmlParser.getAttributeLongValue(element, "date", System.currentTimeMillis()));
                        workOrder.setWorkOrderNumber(xmlParser.getAttributeValue(element, "number"));
                        workOrder.setStatus(xmlParser.getAttributeIntValue(element, "status", 1));
                        workOrder.setCustomStatusTypeId(xmlParser.getAttributeIntValue(element, "csId", 0));
                        workOrder.setCustomStatusName(xmlParser.getAttributeValue(element, "csName"));
                        workOrder.setTitle(xmlParser.getAttributeValue(element, "title"));
                        xmlParser.getAttributeValue(element, "sList");
                        workOrder.setWorkOrderTypeId(xmlParser.getAttributeLongValue(element, "typeId", 0L));
                        workOrder.setWorkOrderTypeName(xmlParser.getAttributeValue(element, "typeName"));

                        // The work order is added before its children are read. The vector holds
                        // the same object, so appointment times set below still appear in the
                        // result.
                        workOrders.addElement(workOrder);


						int actions2;
						int childCount1;
						
						childCount1 = element.getChildCount();
						
						// Scans the work order's own children for "appt" elements. The window is
						// set only when both st and et are non-zero, so a missing or zero bound
						// leaves the times as the DTO already had them. A later valid appt
						// overwrites an earlier one.
						for(actions2 = 0; actions2 < childCount1; ++actions2) {
							if(element.getType(actions2) == org.kxml.Xml.ELEMENT) {
								Element element1 = (Element)element.getChild(actions2);
								
								if(element1 != null) {
                                    if(element1.getName().equals("appt")) {									
										long startTime = xmlParser.getAttributeLongValue(element1, "st", 0L);
										long endTime = xmlParser.getAttributeLongValue(element1, "et", 0L);
										if(startTime != 0L && endTime != 0L) {
                                            workOrder.setApptStartTime(startTime);
                                            workOrder.setApptEndTime(endTime);
										}
									}
								}
							}
						}						
					}
				}
			}
		}

        WorkOrderListBackendResponseEvent workOrderListBackendResponseEvent = new WorkOrderListBackendResponseEvent(1);

        workOrderListBackendResponseEvent.setType(this.getType());
        workOrderListBackendResponseEvent.setList(workOrders);

        return workOrderListBackendResponseEvent;
    }

    /**
     * Always returns the error event, with no cached work order list looked up. The cast holds
     * because getResponseEvent always builds a WorkOrderListBackendResponseEvent.
     */
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestType, BaseDTO requestDto, int errorCode, int errorType, String errorMessage) {
		return (WorkOrderListBackendResponseEvent) (this.getResponseEvent(errorCode, errorType, errorMessage));
	}

	protected int getType() {
		return (1152);
	}


}
