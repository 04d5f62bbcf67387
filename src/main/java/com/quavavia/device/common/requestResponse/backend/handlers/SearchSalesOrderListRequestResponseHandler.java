/*
 * Searches sales orders on the backend and converts the reply into a sales-order list event.
 * buildSubRequest writes the filter fields and sets the URL, getResponseFromXml checks the reply
 * root and parses each so child in document order, and getResponseEvent builds the event used for
 * failures. The request wrapper and the reply root share the name "solist".
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.SalesOrderSearchDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchSalesOrderListRequestResponseHandler extends BackendRequestResponseHandler
{
	private static final String LOG_TAG = SearchSalesOrderListRequestResponseHandler.class.getName();
	private static final String URL_TAG = "/api/device/salesOrder/search.html";
	protected boolean cache = true;

	@Override
	protected int getType()
	{
		// Type code stamped on the events this handler creates.
		return 1630;
	}

	@Override
	protected String buildSubRequest(RequestContext ctx, String userId, BaseDTO dto, long uiResponseId)
	{
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer str = new StringBuffer();
		// A null dto still gets the URL set below but sends an empty body with none of the filter
		// tags.
		if (dto != null)
		{
			SalesOrderSearchDTO searchDTO = (SalesOrderSearchDTO) dto;
			if (searchDTO != null)
			{
				// Customer id, customer name and order id are XML-encoded; status, time type,
				// dates and the comma-separated branch ids are appended as they are.
				str.append("<customerId>").append(xmlEncodeString(searchDTO.getCustomerId())).append("</customerId>");
				str.append("<customerName>").append(xmlEncodeString(searchDTO.getCustomerName())).append("</customerName>");
				str.append("<salesOrderId>").append(xmlEncodeString(searchDTO.getSalesOrderId())).append("</salesOrderId>");
				str.append("<statusId>").append(searchDTO.getStatusId()).append("</statusId>");
				str.append("<timeType>").append(searchDTO.getTimeType()).append("</timeType>");
				str.append("<fromDate>").append(searchDTO.getFromDate()).append("</fromDate>");
				str.append("<toDate>").append(searchDTO.getToDate()).append("</toDate>");
				str.append("<branchList>").append(searchDTO.getBranchIdsWithCommaSeperated()).append("</branchList>");
			}
		}
		// The URL is set after the body, so both the null and non-null dto paths reach it.
		ctx.setUrl(getUrl(URL_TAG));
		return str.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCd, String errorMsg)
	{
		return new SalesOrderListBackendResponseEvent(getType(), status, errorCd, errorMsg, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long uiResponseId, BaseDTO dto, GlobalXmlBackendResponseProcessor gLXRSP, Element childEl)
	{

		Vector solist = new Vector();
		if (childEl == null)
		{
			// A null or wrongly named root returns status 2 with error code 16 and no list.
			return new SalesOrderListBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		}
		// checks if the element name is as expected
		if (!childEl.getName().equals(getChildElementName()))
		{
			return new SalesOrderListBackendResponseEvent(getType(), 2, 16, "name is not \"wolist\"",
					false);
		}

		// Non-element nodes and elements not named so are skipped, so the list keeps only parsed
		// orders, in document order.
		int n = childEl.getChildCount();
		for (int i = 0; i < n; i++)
		{
			// 4: element node
			if (childEl.getType(i) != org.kxml.Xml.ELEMENT)
			{
				continue;
			}
			Element er = (Element) childEl.getChild(i);
			if (er == null || !er.getName().equals("so"))
			{
				continue;
			}
			solist.addElement(XmlParsingUtil.parseSalesOrder(er, gLXRSP));
		}

		// create response event
		SalesOrderListBackendResponseEvent event = new SalesOrderListBackendResponseEvent(1);
		event.setType(getType());
		event.setList(solist);
		return event;

	}

	@Override
	protected String getRequestElementName()
	{
		// Same name as the reply root expected by getChildElementName.
		return "solist";
	}

	@Override
	public String getChildElementName()
	{
		// Root name that getResponseFromXml requires before parsing.
		return "solist";
	}
}
