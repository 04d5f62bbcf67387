/*
 * Requests expense dashboard rows for one associated entity and date range, and returns them in a
 * list response event. buildSubRequest writes the ExpenseDashboardDTO filter fields as XML
 * elements and sets the dashboard URL. getResponseFromXml scans the expenseDashboardList element
 * and parses each expenseDashboard child through XmlParsingUtil. A null or misnamed element
 * returns an error event directly, with no cache fallback.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ExpenseDashboardDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetExpenseDashboardListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetExpenseDashboardListRequestResponseHandler.class
			.getName();

	private static final String URL_TAG = "/api/device/expense/dashboard.html";
	protected boolean cache = true;

	@Override
	protected int getType() {
		return 2048;
	}

	@Override
	protected String buildSubRequest(RequestContext rc, String requestTag, BaseDTO params, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer buffer = new StringBuffer();

		// params must be an ExpenseDashboardDTO; a null or any other type throws here, before any
		// body is built.
		ExpenseDashboardDTO dto = (ExpenseDashboardDTO)params;
		buffer.append("<associationEntityId>").append(dto.getAssociateEntityId()).append("</associationEntityId>");
		buffer.append("<associationEntityTypeId>").append(dto.getAssociateEntityTypeId()).append("</associationEntityTypeId>");
		buffer.append("<associationEntityTypeRefId>").append(dto.getAssociateRefId()).append("</associationEntityTypeRefId>");
		buffer.append("<timeType>").append(dto.getTimeTypeId()).append("</timeType>");
		buffer.append("<fromDate>").append(dto.getStartDate()).append("</fromDate>");
		// Each value goes through StringBuffer.append, so an object getter that returns null is
		// written as the text "null".
		buffer.append("<toDate>").append(dto.getEndDate()).append("</toDate>");
		
		rc.setUrl(getUrl(URL_TAG));
		return buffer.toString();
	}

	@Override
	protected String getRequestElementName() {
		return "expenseDashboardList";
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int error,
			String contents) {
		return new ListBackendResponseEvent(getType(),
				status, error, contents, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor parser, Element childElement) {
		Vector<BaseDTO> list = new Vector<BaseDTO>();
		ExpenseDashboardDTO expenseDTO;

		// status 2 = error, reason 16 = invalid XML
		if (childElement == null) { return new ListBackendResponseEvent(getType(), 2, 16, "childElement is null", false); }
		if (!childElement.getName().equals(getChildElementName())) { return new ListBackendResponseEvent(getType(), 2, 16, "name is not \"expenseDashboardList\"", false); }

		// Only element children named expenseDashboard are parsed, and text, whitespace and other
		// elements are skipped. For example, the children whitespace, expenseDashboard and note
		// yield a list of one.
		int size = childElement.getChildCount();
		for (int i = 0; i < size; i++) {
			// only element nodes (type 4)
			if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
				Element expenseDashboardElement = (Element) childElement.getChild(i);
				if (expenseDashboardElement != null && expenseDashboardElement.getName().equals("expenseDashboard")) {
					expenseDTO = XmlParsingUtil.parseExpenseDashboard(parser, expenseDashboardElement);
					list.addElement(expenseDTO);
				}
			}
		}
		// An element with no matching children still gives status 1 with an empty list, not an
		// error.
		ListBackendResponseEvent event = new ListBackendResponseEvent(getType(), 1);
		event.setList(list);
		return event;
	}

	@Override
	public String getChildElementName() {
		return "expenseDashboardList";
	}

}
