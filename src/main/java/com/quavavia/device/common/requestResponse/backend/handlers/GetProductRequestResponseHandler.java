/*
 * Fetches a single product by id. The id reaches buildSubRequest as newRequestId, is spliced into
 * the URL path and is also sent in a pid element. The reply's product root goes whole to
 * XmlParsingUtil.parseProduct, and a status 1 event carries the result. On failure,
 * getResponseFromCacheOrReturnError looks the product up in the cache service by requestId and
 * falls back to the error event from getResponseEvent.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ProductDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetProductRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetProductRequestResponseHandler.class.getName();
	
	private static final String URL_PATH = "/api/device/product/view.html";
	
	@Override
	protected String buildSubRequest(RequestContext rctx, String requestTag, BaseDTO data,long newRequestId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		ProductDTO ProductData = (ProductDTO) data;
		StringBuffer sb = new StringBuffer();		
		// The body holds a single pid element, so id 42 gives "<pid>42</pid>".
		sb.append("<pid>").append(newRequestId).append("</pid>");						
		
		// String.replace changes every "product" in the path, and the constant holds exactly one.
		// Id 42 turns "/api/device/product/view.html" into "/api/device/product/42/view.html".
		rctx.setUrl(getUrl(URL_PATH.replace("product", "product/"+newRequestId)));
		
		return  sb.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(
			int status, int errorCode, String errorDescription) {
		return new ProductBackendResponseEvent(getType(), status, errorCode,errorDescription,false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId,
			BaseDTO data, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		ProductDTO product = null;
		Vector<ProductDTO> products = new Vector<ProductDTO>();
		
		if (childElement == null) {
			return new ProductBackendResponseEvent(getType(), 
					2,
					16,"childElement is null",false);
		}
		
		// The root must be named "product"; otherwise the event has status 2, code 16, and a
		// description naming the expected root.
		if (!childElement.getName().equals(getChildElementName())) {
			return new ProductBackendResponseEvent(getType(), 
					2,
					16,"name is not \""+getChildElementName()+"\"",false);
		}

		product = XmlParsingUtil.parseProduct(xmlProcessor, childElement);
		
		ProductBackendResponseEvent evt = new ProductBackendResponseEvent(1); 
		evt.setType(getType());
		evt.setProduct(product);
		return evt;

	}
	
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId,BaseDTO data, int status, int errorcode, String errorDescription) {
		ProductBackendResponseEvent rta = null;
		// Any Throwable from the cache lookup is logged under the "MobiDebug" tag and leaves rta
		// null, so the error event is returned. A lookup that returns normally gives a status 1
		// event, even when the product it returns is null.
		try {
			ProductDTO product = mC.getMobiCacheService().getProductById(requestId);
			rta = new ProductBackendResponseEvent(1);			
			rta.setType(getType());
			rta.setProduct(product);
		} catch (Throwable t) {
			Log.e("MobiDebug", "error in getProduct " + requestId, t);
		}
		if (rta == null)
			rta = (ProductBackendResponseEvent) getResponseEvent(status, errorcode, errorDescription);
		return rta;
	}	

	@Override
	public String getChildElementName() {
		return "product";
	}

	@Override
	protected int getType() {
		return 1630;
	}

	@Override
	protected String getRequestElementName() {
		// The request element name "addProduct" differs from the reply root "product" checked in
		// getResponseFromXml.
		return "addProduct";
	}
}
