/*
 * Sends a store audit to the backend and turns the reply into a StoreAuditBackendResponseEvent.
 * buildSubRequest serialises the StoreAuditDTO through XmlRequestUtil and points the request at
 * the audit's own store. getResponseFromXml checks that the returned child element is named
 * storeAudit and parses it back into a DTO. The error and fallback paths both build a
 * StoreAuditBackendResponseEvent from the given status and text, with no cache lookup.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.StoreAuditDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.StoreAuditBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;
import com.quavavia.device.common.requestResponse.backend.XmlRequestUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class UpdateInventoryStoreAuditRequestResponseHandler extends BackendRequestResponseHandler{
	private static final String LOG_TAG = UpdateInventoryStoreAuditRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/store/audit/updateInventory.html";


	/**
	 * The dto must be a StoreAuditDTO, or the cast fails. The URL embeds the store id, so store 42
	 * gives /api/device/store/42/audit/updateInventory.html.
	 */
	protected String buildSubRequest(RequestContext requestContext, String userName, BaseDTO dto, long productId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		String subXml = "";

		StoreAuditDTO storeAuditDTO = (StoreAuditDTO)dto;
		subXml = XmlRequestUtil.getSyncStoreAuditXml(storeAuditDTO);
		requestContext.setUrl(getUrl("/api/device/store/" + storeAuditDTO.getStoreId() + "/audit/updateInventory.html"));

		return subXml;
	}

	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorText) {
		return new StoreAuditBackendResponseEvent(getType(), status, errorCode, errorText, false);
	}

	protected BackendResponseEvent getResponseFromXml(long screenId, BaseDTO dto,
			GlobalXmlBackendResponseProcessor responseProcessor,
			Element childElement) {
		Vector errorVector = new Vector();

		// A missing or wrongly named element produces an event with status 2 and error code 16
		// instead of throwing.
		if(childElement == null) {
			return new StoreAuditBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		}

		if(!childElement.getName().equals("storeAudit")) {
			return new StoreAuditBackendResponseEvent(getType(), 2, 16, "name is not \"actionItem\"", false);	
		}

		StoreAuditDTO storeAuditDTO = XmlParsingUtil.parseStoreAuditXml(childElement,responseProcessor);
		// The one-argument constructor receives no type, so setType supplies it before the parsed
		// DTO is attached.
		StoreAuditBackendResponseEvent event = new StoreAuditBackendResponseEvent(1);

		event.setType(getType());
		event.setStoreAuditDTO(storeAuditDTO);
		return event;
	}

	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long screenId, BaseDTO dto, int status, int errorCode,
			String errorText) {
		// Never reads a cache. It always builds a fresh event through getResponseEvent, which is
		// why the cast holds.
		return (StoreAuditBackendResponseEvent)getResponseEvent(status, errorCode, errorText);
	}

	protected int getType() {
		return 2043;
	}

	protected String getRequestElementName() {
		return "storeAudit";
	}

	public String getChildElementName() {
		return "storeAudit";
	}
}
