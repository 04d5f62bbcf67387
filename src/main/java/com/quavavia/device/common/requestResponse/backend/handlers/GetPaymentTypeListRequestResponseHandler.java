/*
 * Retrieves the payment types the backend offers and returns them as PaymentTypeDTO objects in a
 * ListBackendResponseEvent. The request has no body and only sets the list URL. The response
 * parser accepts a typeList root and creates one DTO per type child from its id attribute. The
 * request element name is paymentType while the expected response root is typeList, so
 * getRequestElementName and getChildElementName return different values here.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.billing.PaymentTypeDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetPaymentTypeListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetPaymentTypeListRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/billing/paymentType/list.html";

	@Override
	protected int getType() {
		return 1159;
	}

	@Override
	protected String getRequestElementName() {
		return "paymentType";
	}

	@Override
	protected String buildSubRequest(
			RequestContext requestContext,
			String elementName,
			BaseDTO data,
			long requester) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		requestContext.setUrl(getUrl(URL_PATH));
		return "";
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long requester, BaseDTO data,
			GlobalXmlBackendResponseProcessor gParser,
			Element childElement) {

		Vector list = new Vector();

		// Validation sits inside the try as well, so any exception in this block becomes a logged
		// error response.
		try {
			if (childElement == null) 
				return getResponseFromCacheOrReturnError(
						requester, data, 2, 
						16, "childElement is null");

			String name = childElement.getName();
			if (!name.equals("typeList")) // validating whether xml is correct 
				return getResponseFromCacheOrReturnError(
						requester, data, 2, 
						16, "name is not \"typeList\"");

			int subChildTag = 0;
			int count = childElement.getChildCount();
			// Non-element nodes and elements not named type are skipped, so an empty typeList
			// gives success with an empty list.
			for (int i = 0; i < count; i++) {
				subChildTag = childElement.getType(i);
				// 4 marks an element node
				if (subChildTag == 4) {
					Element child = (Element)childElement.getChild(i);
					if (child != null && child.getName().equals("type")) {

						// Only the id attribute is read, and a missing id defaults to 0.
						PaymentTypeDTO dto = new PaymentTypeDTO(
								gParser.getAttributeIntValue(child, "id", 0));


						list.addElement(dto);
					}
				}
			}
		} catch (Exception e) {
			mC.getLogService().error(LOG_TAG, "Error in parsing payment type list", e);
			return getResponseFromCacheOrReturnError(requester, data, 
					2, 16, "Error in parsing payment type list");
		}

		// The list is attached only after the whole loop finishes, so a failure part-way never
		// yields a partial list.
		ListBackendResponseEvent ev = new ListBackendResponseEvent(
				getType(), 1);
		ev.setList(list);
		return ev;
	}
	@Override
	public String getChildElementName() {
		return "typeList";
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int type, int errorCode,
			String errorMessage) {
		return new ListBackendResponseEvent(
				getType(), type, errorCode, errorMessage, false);
	}
}
