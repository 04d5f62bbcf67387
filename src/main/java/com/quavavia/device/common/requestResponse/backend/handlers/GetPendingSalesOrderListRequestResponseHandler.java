/*
 * Supplies pending sales orders. The public processRequestAndResponse is overridden to answer from
 * the cache service: it picks one customer's list when requester is positive and the full list
 * otherwise, then wraps it in a SalesOrderListBackendResponseEvent. buildSubRequest and
 * getResponseFromXml describe the matching backend exchange. It sends an optional customerId in
 * the body and expects a solist response whose so children are parsed by XmlParsingUtil.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetPendingSalesOrderListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetPendingSalesOrderListRequestResponseHandler.class.getName();
	private static final String URL_TAG = "/api/device/salesOrder/list.html";
	protected boolean cache = true;
	
	@Override
	protected int getType() {
		return 1630;
	}

	@Override
	protected String getRequestElementName() {
		return "solist";
	}

	@Override
	protected String buildSubRequest(
			RequestContext requestContext,
			String elementName,
			BaseDTO data,
			long requester) {
	
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		StringBuffer sb = new StringBuffer();
		// customerId is sent only for a positive requester, so 0 or a negative value asks for all
		// orders; for example requester 15 gives <customerId>15</customerId>.
		if(requester > 0)
			sb.append("<customerId>").append(requester).append("</customerId>");
			
		requestContext.setUrl(getUrl(URL_TAG));
		return sb.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int type, int errorCode,
			String errorMessage) {
		return new SalesOrderListBackendResponseEvent(
				getType(), type, errorCode, errorMessage, false);
	}

	@Override
	public MobiEvent processRequestAndResponse(long requester, BaseDTO data) {
		try {
			// The same requester rule as the request body applies: a positive value selects one
			// customer's orders.
			Vector resultList = (requester>0)? mC.getMobiCacheService().getUserPendingOrderListForCustomer(requester) :
					mC.getMobiCacheService().getUserPendingOrderList();
			SalesOrderListBackendResponseEvent event = new SalesOrderListBackendResponseEvent(1);
			event.setType(getType());
			event.setList(resultList);
			return event;
		} catch (Exception e) {
			return new SalesOrderListBackendResponseEvent(
					getType(), 2, 
					 19, e.getLocalizedMessage(), false);
		}
	}
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long requester, BaseDTO data,
			GlobalXmlBackendResponseProcessor gParser,
			Element childElement) {

		Vector salesOrderList = new Vector();
		
		// Errors here are built directly rather than through getResponseFromCacheOrReturnError, so
		// this method never falls back to cached data.
		if (childElement == null) {
			return new SalesOrderListBackendResponseEvent(
					getType(), 2, 16, "childElement is null", false);
		}
		
		String name = childElement.getName();
		if (!name.equals("solist")) { // validating whether xml is correct 
			return new SalesOrderListBackendResponseEvent(
					getType(), 2, 16, "name is not \"wolist\"", false);
		}	

		int subChildTag=0;
		int count = childElement.getChildCount();
		for (int i=0; i<count; i++) {

			subChildTag = childElement.getType(i);
			// 4 marks an element node
			if (subChildTag==4) {
				Element child = (Element)childElement.getChild(i);
				// Elements not named so are skipped. An exception from parseSalesOrder is not
				// caught here and propagates to the caller.
				if (child==null || !child.getName().equals("so")) 
					continue;

				salesOrderList.addElement(XmlParsingUtil.parseSalesOrder(child, gParser));
			}
		}

		// The list is attached only after every so child has been parsed, with the type code set
		// separately from the single-argument constructor.
		SalesOrderListBackendResponseEvent ev = new SalesOrderListBackendResponseEvent(1);
		ev.setType(getType());
		ev.setList(salesOrderList);
		return ev;
	}
	@Override
	public String getChildElementName() {
		return "solist";
	}
}
