/*
 * Sends a reminder search to the backend and turns the reply into a reminder-list event.
 * buildSubRequest sets the URL and writes the filter fields, then getResponseFromXml checks the
 * reply root and parses each reminder child in document order. When no usable reply is available,
 * the error event is returned directly, with no local cache fallback.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ReminderSearchDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ReminderListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchReminderListRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = SearchReminderListRequestResponseHandler.class.getName();
	private static final String URL_TAG = "/api/device/reminder/search.html";
	
	@Override
	protected int getType() {
		// Type code stamped on every event this handler builds.
		return 2040;
	}
	
	@Override
	protected String buildSubRequest(RequestContext ctx,  String userId, BaseDTO dto, long uiResponseId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		StringBuffer str = new StringBuffer();

		ctx.setUrl(getUrl(URL_TAG));
		ReminderSearchDTO p = (ReminderSearchDTO)dto;
		// Description, customer name and both dates are XML-encoded; the category id is appended
		// as it is.
		str.append("<description>").append(xmlEncodeString(p.getDescription())).append("</description>");
		str.append("<customerName>").append(xmlEncodeString(p.getCustomerName())).append("</customerName>");
		str.append("<catgId>").append(p.getCategoryId()).append("</catgId>");
		str.append("<fromDate>").append(xmlEncodeString(p.getFromDate())).append("</fromDate>");
		str.append("<toDate>").append(xmlEncodeString(p.getToDate())).append("</toDate>");
		return str.toString();
	}
	
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCd, String errorMsg) {
		return new ReminderListBackendResponseEvent(getType(), status, errorCd, errorMsg, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long uiResponseId, BaseDTO dto, GlobalXmlBackendResponseProcessor gLXRSP, Element childEl) {

		Vector reminderList = new Vector();
		if (childEl == null)
		{
			// A null or wrongly named root returns status 2 with error code 16 and no list.
			return new ReminderListBackendResponseEvent(getType(),  2, 16, 
					"childElement is null", false);
		}
		// checks if the element name is as expected
		if (!childEl.getName().equals(getChildElementName()))
		{
			return new ReminderListBackendResponseEvent(getType(),  2, 16, "name is not \"productList\"", false);
		}
		
		// Only element children named reminder are parsed; text nodes and other elements are
		// skipped.
		int n = childEl.getChildCount();
		for (int i = 0; i < n; i++)
		{
			// 4: element node
			if (childEl.getType(i) != org.kxml.Xml.ELEMENT)
			{
				continue;
			}
			Element er = (Element) childEl.getChild(i);
			if(er == null || !er.getName().equals("reminder"))
			{
				continue;
			}
	
			reminderList.addElement(XmlParsingUtil.parseReminder(gLXRSP, er));
		}
		
		// create response event
		ReminderListBackendResponseEvent event = new ReminderListBackendResponseEvent(1);
		event.setType(getType());
		event.setList(reminderList);
		
		return event;

	}

		
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long uiResponseId, BaseDTO dto, int status, int errorCd, String errorMsg) {
		// No offline lookup here: the caller's status, code and message become the returned event
		// unchanged.
		return (ReminderListBackendResponseEvent) getResponseEvent(status, errorCd, errorMsg);
	}
	@Override
	protected String getRequestElementName() {
		// Request wrapper name; the reply must instead carry the "reminderList" root.
		return "reminderSearch";
	}
	
	@Override
	public String getChildElementName() {
		// Root name that getResponseFromXml compares against before parsing.
		return "reminderList";
	}
}
