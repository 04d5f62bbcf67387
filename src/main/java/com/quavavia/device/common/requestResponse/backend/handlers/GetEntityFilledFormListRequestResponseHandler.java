/*
 * Requests the filled forms recorded for one entity and turns the reply into a list event.
 * buildSubRequest writes the entity id, entity type id and option id from a FormSearchDTO into the
 * request body and sets the filled-form list URL on the context. getResponseFromXml then reads the
 * returned ffList element. A missing or misnamed reply gets an error event from
 * getResponseFromCacheOrReturnError. A non-empty parsed list is also pushed into the cache
 * service's filled-form list.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.FormSearchDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.FilledFormListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetEntityFilledFormListRequestResponseHandler extends
		BackendRequestResponseHandler {
	private static final String LOG_TAG = GetEntityFilledFormListRequestResponseHandler.class
			.getName();
	private static final String URL_TAG = "/api/device/entity/filledForm/list.html";
	protected boolean cache = true;

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String request, BaseDTO requestDTO, long sessionID) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		// requestDTO must be a FormSearchDTO. Any other type throws ClassCastException here, and
		// null fails on the first getter.
		FormSearchDTO searchDTO = (FormSearchDTO) requestDTO;

		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("<entityId>").append(searchDTO.getEntityId())
				.append("</entityId>");
		strBuffer.append("<entityTypeId>")
				.append(searchDTO.getEntityTypeId()).append("</entityTypeId>");
		strBuffer.append("<optionId>").append(searchDTO.getOptionId())
				.append("</optionId>");
		// The URL is set on the context as a side effect; the returned string holds only the body
		// fields.
		requestContext.setUrl(getUrl(URL_TAG));
		return strBuffer.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int responseType,
			int responseStatus, String message) {
		return new FilledFormListBackendResponseEvent(getType(), responseType,
				responseStatus, message, false);
	}

	/**
	 * Constructs "factory" event which is based on the response xml code.
	 */
	protected BackendResponseEvent getResponseFromXml(long sessionID,
			BaseDTO requestDTO,
			GlobalXmlBackendResponseProcessor responseProcessor,
			Element childElement) {
		FormSearchDTO formDTO = (FormSearchDTO) requestDTO;
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(sessionID, requestDTO,
					2,
					16,
					"childElement is null");
		}
		// Check element name
		if (!childElement.getName().equals("ffList"))
			return getResponseFromCacheOrReturnError(sessionID, requestDTO,
					2,
					16,
					"name is not \"filledform\"");
		Vector list = new Vector();
		// get element subelements
		int ecount = childElement.getChildCount();

		// Only direct children named filledForm are parsed. Text nodes, null children and other
		// element names are skipped, so an ffList with no filledForm children yields a success
		// event with an empty list.
		for (int i = 0; i < ecount; i++) {
			// only element nodes are parsed
			if (childElement.getType(i) != org.kxml.Xml.ELEMENT)
				continue;

			Element element = (Element) childElement.getChild(i);
			if (element == null)
				continue;

			// If this is the filledForm element --parse
			if (element.getName().equals("filledForm")) {
				FilledFormDTO filledFormDTO = XmlParsingUtil.parseFilledFormXml(
						element, responseProcessor);
				// These two calls run after parsing, so every form gets holder type 1 and
				// reference id 0, overriding whatever the parser set.
				filledFormDTO.setFormHolderType(1);
				filledFormDTO.setRefId(0L);
				list.addElement(filledFormDTO);
			}
		}
		FilledFormListBackendResponseEvent listBackendResponseEvent = new FilledFormListBackendResponseEvent(
				1);
		listBackendResponseEvent.setList(list);
		// The cache is written only when at least one form was parsed, so an empty reply leaves
		// the cached list as it was. Any exception from the cache service is dropped, and the
		// parsed event is still returned.
		if (list.size() > 0) {
			try {
				mC.getMobiCacheService().setFilledFormList(list);
			} catch (Exception ex) {

			}
		}
		return listBackendResponseEvent;
	}

	/**
	 * Answers failures with the event built by getResponseEvent from the given status, code and
	 * message; requestId is not used.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long requestId, BaseDTO requestData, int responseStatus,
			int errorCode, String errorMessage) {
		FormSearchDTO formDTO = (FormSearchDTO) requestData;
		BackendResponseEvent event = null;
		event = (FilledFormListBackendResponseEvent) getResponseEvent(
				responseStatus, errorCode, errorMessage);
		return event;
	}

	public String getChildElementName() {
		return "ffList";
	}

	@Override
	protected String getRequestElementName() {
		return "fflist";
	}

	protected int getType() {
		return 1638;
	}
}
