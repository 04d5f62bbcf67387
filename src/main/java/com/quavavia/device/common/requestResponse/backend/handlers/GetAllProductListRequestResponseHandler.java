/*
 * Requests a page of products from the backend and turns the reply into a list event.
 * buildSubRequest sets the URL and sends the start and count from a ProductSearchDTO.
 * getResponseFromXml reads each product element of a productList reply through
 * XmlParsingUtil.parseProduct into a Vector, which a ProductListBackendResponseEvent carries.
 * updateCache then stores that list in the cache service unless the same DTO says the data came
 * from cache.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ProductSearchDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetAllProductListRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = GetAllProductListRequestResponseHandler.class
			.getName();
	private static final String URL_TAG = "/api/device/product/all/list.html";

	/**
	 * The dto must be a ProductSearchDTO or the cast throws. For start 0 and count 20 the returned
	 * body is "<start>0</start><count>20</count>".
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String currentXml, BaseDTO dto, long txnId) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		requestContext.setUrl(getUrl(URL_TAG));

		ProductSearchDTO psDTO = (ProductSearchDTO) dto;
		StringBuffer xmlRequest = new StringBuffer();
		xmlRequest.append("<start>").append(psDTO.getStart()).append("</start>");
		xmlRequest.append("<count>").append(psDTO.getCount()).append("</count>");
		return xmlRequest.toString();

	}

	@Override
	protected String getRequestElementName() {
		return "productSearch";
	}

	/**
	 * This always builds a ProductListBackendResponseEvent, so the casts in getResponseFromXml
	 * hold.
	 */
	@Override
	protected BackendResponseEvent getResponseEvent(int responseCode, int errorCode, String errorMessage) {
		return new ProductListBackendResponseEvent(getType(), responseCode, errorCode, errorMessage, false);
	}

	@Override
	protected int getType() {
		return 1611;
	}

	@Override
	public String getChildElementName() {
		return "productList";
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long txnId, BaseDTO dto,
			GlobalXmlBackendResponseProcessor childProcessor, Element childElement) {
		Vector v = new Vector();

		ProductListBackendResponseEvent plEvent;

		// A null or misnamed child yields an error event with codes 2 and 16, and no cached list
		// is tried here.
		if (childElement == null) {
			plEvent = (ProductListBackendResponseEvent)getResponseEvent(2,
					16, "childElement is null");
		}
		else if (childElement.getName().equals(getChildElementName())) {
			// Only direct element children named product are parsed. An empty productList still
			// gives a success event with an empty list.
			int count = childElement.getChildCount();
			Element element = null;
			for (int i = 0; i < count; i++) {

				// type 4 marks an element node
				if ((childElement.getType(i) == org.kxml.Xml.ELEMENT)
						&& (element = (Element) childElement.getChild(i)) != null
						&& (element.getName().equals("product"))) {

					v.addElement(XmlParsingUtil.parseProduct(childProcessor,
						element));
				}
			}
	
			// The one-argument constructor gets only the code, so the type is set separately.
			plEvent = new ProductListBackendResponseEvent(1);
			plEvent.setType(getType());
			plEvent.setList(v);

		} else { // productList tag not found
			plEvent = (ProductListBackendResponseEvent)getResponseEvent(2,
					16, "name is not \"" + getChildElementName() + "\"");
		}
   		return plEvent;
	}
	
	@Override
	protected void updateCache(long txnId, BaseDTO dto, BackendResponseEvent responseEvent) {
		ProductListBackendResponseEvent prodListRespEvent = (ProductListBackendResponseEvent)responseEvent;
		try{
			// When isGetFromCache is true the list is not written back. A DTO of another type
			// makes this cast throw inside the try, so nothing is stored.
			boolean isCache = ((ProductSearchDTO)dto).isGetFromCache();
			if (!isCache)
				mC.getMobiCacheService().addAllProductList(prodListRespEvent.getList());
		}catch (Exception e) {}
	}

}
