/*
 * Sends an edited work order, including updated fields of its default filled forms, and turns the
 * reply into a WorkOrderBackendResponseEvent. buildSubRequest flattens the WorkOrderDTO into
 * elements under a URL carrying the request id. getResponseFromXml accepts only a child element
 * named wo, the name getChildElementName reports, and parses it with XmlParsingUtil. Under certain
 * error conditions, getResponseFromCacheOrReturnError stores the DTO locally flagged for sync and
 * answers with a cached success event. updateCache clears that flag on the parsed work order and
 * writes it to the cache.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.NameValueDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class SetWorkOrderRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = SetWorkOrderRequestResponseHandler.class.getName();

	private static final String URL_PATH = "/api/device/workOrder/edit.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext, String requestElementName, BaseDTO requestDTO, long requestId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		WorkOrderDTO workOrderDTO = (WorkOrderDTO) requestDTO;
		StringBuffer postSb = new StringBuffer();

		// Only title and note pass through xmlEncodeString. Every other value is appended in its
		// plain string form.
		postSb.append("<woId>").append(workOrderDTO.getWorkOrderId()).append("</woId>");
		postSb.append("<status>").append(workOrderDTO.getStatus()).append("</status>");
		postSb.append("<csId>").append(workOrderDTO.getCustomStatusTypeId()).append("</csId>");
		postSb.append("<title>").append(xmlEncodeString(workOrderDTO.getTitle())).append("</title>");
		postSb.append("<note>").append(xmlEncodeString(workOrderDTO.getNewNote())).append("</note>");
		postSb.append("<assignedTo>").append(workOrderDTO.getAssignedTo()).append("</assignedTo>");
		postSb.append("<assignedDate>").append(workOrderDTO.getAssignedDate()).append("</assignedDate>");
		postSb.append("<assignedTime>").append(workOrderDTO.getAssignedTime()).append("</assignedTime>");
		postSb.append("<duration>").append(workOrderDTO.getDuration()).append("</duration>");
		postSb.append("<caId>").append(workOrderDTO.getCurrentActivityId()).append("</caId>");
		postSb.append("<woTypeId>").append(workOrderDTO.getWorkOrderTypeId()).append("</woTypeId>");

		// Each default filled form becomes one DefaultFilledForm block holding its ids, followed
		// by one field element per updated name/value pair. A form whose updated field list is
		// null still emits its ids.
		if (workOrderDTO.getDefaultFilledFormList() != null && workOrderDTO.getDefaultFilledFormList().size() > 0) {
			for (int i = 0; i < workOrderDTO.getDefaultFilledFormList().size(); i++) {
				FilledFormDTO filledFormDTO = (FilledFormDTO) workOrderDTO.getDefaultFilledFormList().get(i);
				postSb.append("<DefaultFilledForm>");
				postSb.append("<filledFormId>").append(filledFormDTO.getFilledFormId()).append("</filledFormId>");
				postSb.append("<formHolderTypeId>").append(filledFormDTO.getFormHolderType()).append("</formHolderTypeId>");
				postSb.append("<formId>").append(filledFormDTO.getFormId()).append("</formId>");

				if (filledFormDTO.getUpdatedFieldList() != null) {
					for (int j = 0; j < filledFormDTO.getUpdatedFieldList().size(); j++) {
						NameValueDTO nameValueDTO = (NameValueDTO) filledFormDTO.getUpdatedFieldList().elementAt(j);
						postSb.append("<field name=\"").append(xmlEncodeString(nameValueDTO.getName()));
						postSb.append("\" value=\"").append(xmlEncodeString(nameValueDTO.getValue()));
						postSb.append("\"/>");
					}
				}
				postSb.append("</DefaultFilledForm>");
			}
		}

		// The request id goes into the path, so 7 gives /api/device/workOrder/7/edit.html.
		String urlPath = "/api/device/workOrder/" + requestId + "/edit.html";

		requestContext.setUrl(getUrl(urlPath));

		return postSb.toString();
	}

	@Override
	public MobiEvent processRequestAndResponse(long requestId, BaseDTO baseDTO) {
		return super.processRequestAndResponse(requestId, baseDTO);

	}

	@Override
	protected BackendResponseEvent getResponseEvent(int entityType, int errorType, String errorMessage) {
		return new WorkOrderBackendResponseEvent(getType(), entityType, errorType, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO requestDTO, GlobalXmlBackendResponseProcessor globalXmlBackendResponseProcessor, Element childElement) {
		// A missing child and a child with another name both go to the cache-or-error path with
		// entity type 2 and error type 16, instead of being parsed.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(requestId, requestDTO, 2, 16, "childElement is null");
		} else if (!childElement.getName().equals("wo")) {
			return getResponseFromCacheOrReturnError(requestId, requestDTO, 2, 16, "name is not \"wo\"");
		}
		WorkOrderDTO workOrderDTO = XmlParsingUtil.parseWorkOrder(childElement, globalXmlBackendResponseProcessor);
		// The success event is built with 1, stamped with this handler's type, and carries the
		// parsed work order for updateCache to read.
		WorkOrderBackendResponseEvent workOrderBackendResponseEvent = new WorkOrderBackendResponseEvent(1);
		workOrderBackendResponseEvent.setType(getType());
		workOrderBackendResponseEvent.setWorkOrder(workOrderDTO);

		return workOrderBackendResponseEvent;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO requestDTO, int entityType, int errorType, String errorMessage) {
		WorkOrderDTO workOrderDTO = (WorkOrderDTO) requestDTO;
		// The offline path needs three things: a DTO to store, an entity type other than 1, and an
		// error type that isNetworkError accepts. The DTO is flagged needToSync before caching, so
		// the stored copy stays marked as pending.
		if (workOrderDTO != null && entityType != 1 && isNetworkError(errorType)) {
			workOrderDTO.setNeedToSync(true);
			try {
				mC.getMobiCacheService().setWorkOrder(workOrderDTO);

				// The event reports the current connection status and marks itself as coming from
				// cache and from sync, carrying the locally stored work order.
				WorkOrderBackendResponseEvent workOrderBackendResponseEvent = new WorkOrderBackendResponseEvent(1);
				workOrderBackendResponseEvent.setConnectionStatus(mC.getConnectionStatus());
				workOrderBackendResponseEvent.setWorkOrder(workOrderDTO);
				workOrderBackendResponseEvent.setFromCache(true);
				workOrderBackendResponseEvent.setFromSync(true);
				return workOrderBackendResponseEvent;
			}
			catch (Exception e)	{}
		}

		// This is reached when the offline conditions fail or caching threw, since that exception
		// is swallowed. getResponseEvent here always builds a WorkOrderBackendResponseEvent, so
		// the cast holds.
		return (WorkOrderBackendResponseEvent) getResponseEvent(entityType, errorType, errorMessage);
	}

	@Override
	protected void updateCache(long requestId, BaseDTO requestDTO, BackendResponseEvent responseEvent) {
		// The cast relies on the event being a WorkOrderBackendResponseEvent, which both
		// getResponseFromXml and getResponseEvent in this class produce.
		WorkOrderBackendResponseEvent workOrderBackendResponseEvent = (WorkOrderBackendResponseEvent) responseEvent;

		try {
			WorkOrderDTO workOrderDTO = workOrderBackendResponseEvent.getWorkOrder();
			// An event without a work order leaves the cache untouched. Otherwise the server's
			// copy is stored with needToSync cleared, and any exception from the cache is
			// swallowed.
			if (workOrderDTO != null) {
				workOrderDTO.setNeedToSync(false);
				mC.getMobiCacheService().updateWorkOrder(workOrderDTO);
			}
		}
		catch (Exception e)	{}
	}

	@Override
	public String getChildElementName() {
		return "wo";
	}

	@Override
	protected String getRequestElementName() {
		return "updatewo";
	}

	@Override
	protected int getType() {
		return 1151;
	}
}
