/*
 * Searches global action items by description and date range. buildSubRequest sets a fixed URL and
 * writes three XML fields. getResponseFromXml accepts only a globalActionItemList element and
 * parses each actionItem child, in document order, into the list of an
 * ActionItemListBackendResponseEvent. Failed calls are never served from cache:
 * getResponseFromCacheOrReturnError always returns the error event from getResponseEvent.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.ActionItemSearchDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.event.backend.response.ActionItemListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchActionItemListRequestResponseHandler
		extends BackendRequestResponseHandler {
	private static final String LOG_TAG = SearchActionItemListRequestResponseHandler.class
			.getName();
	private static final String URL_TAG = "/api/device/actionItem/global/list.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String name, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		requestContext.setUrl(getUrl(URL_TAG));
		ActionItemSearchDTO reqDto = (ActionItemSearchDTO) dto;
		StringBuffer strBuff = new StringBuffer();
		// All three tags are always written, each value passing through xmlEncodeString. The body
		// holds description, fromDate and toDate in that order, with no wrapping element.
		strBuff.append("<description>").append(
				xmlEncodeString(reqDto.getDescription())).append(
				"</description>");
		strBuff.append("<fromDate>").append(
				xmlEncodeString(reqDto.getFromDate())).append("</fromDate>");
		strBuff.append("<toDate>").append(xmlEncodeString(reqDto.getToDate()))
				.append("</toDate>");

		return strBuff.toString();
	}	

	@Override
	protected BackendResponseEvent getResponseEvent(int type, int error,
			String extraData) {
		return new ActionItemListBackendResponseEvent(getType(),
				type, error, extraData, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO request,
			GlobalXmlBackendResponseProcessor processor, Element childElement) {
		Vector list = new Vector();
		// A null element or a name other than "globalActionItemList" returns an event with type 2
		// and error 16 without reading any children.
		if (childElement == null) {
			return new ActionItemListBackendResponseEvent(getType(),
					2,
					16,
					"childElement is null", false);
		} else if (!childElement.getName().equals("globalActionItemList")) {
			return new ActionItemListBackendResponseEvent(getType(),
					2,
					16,
					"name is not \"productList\"", false);
		}

		// The type check skips text and other non-element nodes, and the name check skips elements
		// not named "actionItem". Whatever parseActionItem returns is added.
		int cnt = childElement.getChildCount();
		for (int i = 0; i < cnt; i++) {
			if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
				Element child = (Element) childElement.getChild(i);
				// xml parsing and populate and add to list
				if (child == null || !child.getName().equals("actionItem")) {
					continue;
				}
				list.addElement(XmlParsingUtil.parseActionItem(processor,
						child));
			
			}
		}

		// A reply with no actionItem children still yields this event, with an empty list.
		ActionItemListBackendResponseEvent evt = new ActionItemListBackendResponseEvent(
				1);
		evt.setType(getType());
		evt.setList(list);
		

		return evt;

	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long id, BaseDTO request, int type, int error, String extraData) {
		return (ActionItemListBackendResponseEvent) getResponseEvent(type,
				error, extraData);
	}

	@Override
	protected String getRequestElementName() {
		return "actionItemSearch";
	}

	/**
	 * Same name as the literal checked in getResponseFromXml; the two are kept separately, so a
	 * change needs both.
	 */
	@Override
	public String getChildElementName() {
		return "globalActionItemList";
	}

	@Override
	protected int getType() {
		// Type 2042 is set on every event this handler builds.
		return 2042;
	}

}
