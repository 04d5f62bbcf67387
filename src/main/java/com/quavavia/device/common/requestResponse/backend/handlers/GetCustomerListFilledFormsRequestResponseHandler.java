/*
 * Fetches the filled forms of several customers in one backend call. buildSubRequest sends the
 * chosen ids as a comma-separated customerIdList element and points the request at the filled-form
 * list endpoint. getResponseFromXml walks the cusFormList reply three levels deep (customer, then
 * filledFormList, then filledForm) and tags each parsed form with holder type 2 and the id of the
 * customer it sat under. The forms it finds go to the cache service as one list, not into the
 * returned event. A missing or misnamed root goes to the base class's cache-or-error path.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.MultiIdDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetCustomerListFilledFormsRequestResponseHandler extends
		BackendRequestResponseHandler {


	private static final String URL_PATH = "/api/device/customer/filledForm/list.html";
	private static final String LOG_TAG = GetCustomerListFilledFormsRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String username, BaseDTO dto, long handlerId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer sb = new StringBuffer();
		// The cast needs a MultiIdDTO; any other DTO type throws ClassCastException here. If the
		// id list renders as 5,9, the body is <customerIdList>5,9</customerIdList>.
		MultiIdDTO multiIdDTO = (MultiIdDTO)dto;
		sb.append("<customerIdList>").append(multiIdDTO.getCommaSeparatedIdList()).append("</customerIdList>");
		// The endpoint goes on the request context, and only the XML body is returned to the
		// caller.
		requestContext.setUrl(this.getUrl(URL_PATH));
		return sb.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMessage) {
		return new ListBackendResponseEvent(getType(), status, errorCode,
				errorMessage, false);
	}
	
	/**
	 * Adds no behaviour and passes both arguments straight to the base class.
	 */
	public MobiEvent processRequestAndResponse(long handlerId, BaseDTO dto) {
		return super.processRequestAndResponse(handlerId, dto);
	}
	

	@Override
	protected BackendResponseEvent getResponseFromXml(long handlerId,
			BaseDTO dto, GlobalXmlBackendResponseProcessor processor,
			Element childElement) {
		BackendResponseEvent event = null;
		if (childElement == null) {
			// This class does not override getResponseFromCacheOrReturnError, so the base class's
			// version decides between cached data and an error event with status 2 and code 16.
			event = getResponseFromCacheOrReturnError(handlerId, dto, 2, 16, "childElement is null");
			return event;
		}
		String name = childElement.getName();
		if (!name.equals("cusFormList")) {
			event = getResponseFromCacheOrReturnError(handlerId, dto, 2, 16, "name is not \"wo\"");
			return event;
		}
		// Collects forms from every customer in the reply into one flat list, in document order.
		Vector filledFormList = new Vector();
		// get data from responsexml
		int responseXmlCount = childElement.getChildCount();
		for (int i = 0; i < responseXmlCount; i++) {
			// Text and whitespace nodes are skipped by this type check, so the cast below only
			// sees element nodes. The same check guards each of the two inner loops.
			if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
				Element customerListElement = (Element) childElement.getChild(i);
				if(customerListElement != null && customerListElement.getName().equals("customer")){
					// A customer element without an id yields the default 0, so its forms get
					// refId 0.
					long customerId = processor.getAttributeLongValue(customerListElement, "id", 0 );
					int customerListElementCount = customerListElement.getChildCount(); 
					for (int j = 0; j < customerListElementCount; j++) {
						if (customerListElement.getType(j) == org.kxml.Xml.ELEMENT) {
							Element filledFormListElement = (Element) customerListElement.getChild(j);
							if(filledFormListElement != null && filledFormListElement.getName().equals("filledFormList")){
								int filledFormListElementCount = filledFormListElement.getChildCount();
								for (int k = 0; k < filledFormListElementCount; k++) {
									if (filledFormListElement.getType(k) == org.kxml.Xml.ELEMENT) {
										Element filledFormElement = (Element) filledFormListElement.getChild(k);
										if(filledFormElement != null && filledFormElement.getName().equals("filledForm")){
											FilledFormDTO filledFormDTO =  XmlParsingUtil.parseFilledFormXml(
													filledFormElement, processor);
											// Holder type and refId link each form to its
											// customer, because the form XML itself is parsed
											// without the enclosing customer id.
											filledFormDTO.setFormHolderType(2);
											filledFormDTO.setRefId(customerId);
											filledFormList.addElement(filledFormDTO);
										}
									}	
								}
							}
						}
					}
				}
			}
		}
		// The status 1 event carries only its type and status. The parsed forms are reachable only
		// through the cache write below.
		ListBackendResponseEvent retVal = new ListBackendResponseEvent(
				getType(), 1);
		
		// An empty result leaves the cache untouched, so forms stored earlier are kept. An exception
		// from the cache write returns an error event instead.
		if (filledFormList.size() > 0) {
			try {
				mC.getMobiCacheService()
						.setFilledFormList(filledFormList);
			} catch (Exception ne) {
				mC.getLogService().debug(LOG_TAG, "setFilledFormList failed: " + ne.getMessage());
				// A failed cache write turns the whole call into a status 2 event with code 16,
				// even though parsing succeeded.
				return getResponseEvent(2, 16, "could not store filled forms: " + ne.getMessage());
			}
		}
		
		return retVal;
	}

	@Override
	public String getChildElementName() {
		// The reply root name checked in getResponseFromXml, and the same name used for the
		// request element below.
		return "cusFormList";
	}
	
	@Override
	protected String getRequestElementName() {
		return "cusFormList";
	}
	

	@Override
	protected int getType() {
		// Type code stamped on every event this handler builds, error events included.
		return 1614;
	}

}
