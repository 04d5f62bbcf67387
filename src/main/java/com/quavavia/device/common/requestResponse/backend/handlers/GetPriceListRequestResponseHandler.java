/*
 * Fetches every price list by sending an empty body to the price-list URL. getResponseFromXml
 * parses each priceList child of a priceLists element through XmlParsingUtil.parsePriceList. A
 * missing or misnamed element produces an error event directly, without trying the cache.
 * getResponseFromCacheOrReturnError returns the cached price-list Vector as a success event when
 * one is available. updateCache stores the event's list and ignores any exception from the cache.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetPriceListRequestResponseHandler extends BackendRequestResponseHandler {

	private final static String LOG_TAG = GetPriceListRequestResponseHandler.class.getName();

	private static final String URL_TAG = "/api/device/priceList.html";

	protected int getType() {
		return 2048;
	}
	
	protected boolean cache = true;


	@Override
	protected String buildSubRequest(RequestContext requestContext, String sessionId, BaseDTO requestDTO, long extra) {
		mC.getLogService ().debug (LOG_TAG, "-> buildRequest");			
		// Nothing is appended, so the body returned is an empty string.
		StringBuffer requestBuffer = new StringBuffer();

		requestContext.setUrl(getUrl (URL_TAG));

		return requestBuffer.toString();
	}

	protected BackendResponseEvent getResponseEvent (int status, int errorCode, String message) {
		return new ListBackendResponseEvent (getType(), status, errorCode, message,false);
	}

	protected BackendResponseEvent getResponseFromXml (long extra, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
	Element childElement) {
	
		Vector lists = new Vector ();
		// These two checks build the error event themselves instead of calling
		// getResponseFromCacheOrReturnError. A malformed reply therefore never falls back to
		// cached data.
		if (childElement == null) {
			// if there is no childElement
			return new ListBackendResponseEvent (getType(), 2, 16, "childElement is null", false);
		}
	
		String name = childElement.getName ();
		if (!name.equals("priceLists")) {
	
			// if name is not "priceLists"
			return new ListBackendResponseEvent (getType(), 2, 16, "name is not \"priceLists\"", false);
		}
		// start iterating over children
		int length = childElement.getChildCount ();
	
		// Only element children named priceList are parsed, and the Vector keeps them in document
		// order.
		for(int k = 0; k < length; k++) {
	
			// type 4 is an element node
			if (childElement.getType (k) == org.kxml.Xml.ELEMENT) {
				Element element = (Element) childElement.getChild(k);
				if (element == null || !element.getName().equals("priceList")){
					// if it is not a price list item
					continue;
				}
				lists.addElement(XmlParsingUtil.parsePriceList(xmlProcessor, element));
			}
		}
	
		// everything is ok
		ListBackendResponseEvent response = new ListBackendResponseEvent (getType(), 1);
		response.setList(lists);
		return response;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long extra, BaseDTO dto, int status,
			int errorCode, String message) {
	
		Vector priceListList = null;
		// An exception from the cache lookup is handled the same as an absent list.
		try{
			priceListList = mC.getMobiCacheService ().getPriceListList();
		}catch (Exception e){
			// no cached list, the error response is returned below
		}
	
		// if it is not null return it
		if (priceListList != null) {
			// The cached list is reported with status 1 and a true third argument, where
			// getResponseEvent passes false.
			ListBackendResponseEvent response = new ListBackendResponseEvent (getType(), 1, true);
			response.setList (priceListList);
			return response;
		} else {
			return getResponseEvent (status, errorCode, message); 
		} 
	}

	protected void updateCache(long extra, BaseDTO dto, BackendResponseEvent event) {
		// Every event this class builds is a ListBackendResponseEvent, so the cast holds for them.
		ListBackendResponseEvent percatlre = (ListBackendResponseEvent) event;
		try{
			mC.getMobiCacheService ().setPriceListList (percatlre.getList());
		}catch (Exception e){
			// ignore
		}
		
	}


	protected String getRequestElementName() {
		return "priceList";
	}

	public String getChildElementName() {
		return "priceLists";
	}



}
