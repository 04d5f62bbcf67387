/*
 * Fetches the product list from the backend and turns the XML reply into a vector of ProductDTO
 * objects. buildSubRequest points the request context at the list URL and sends an empty body, and
 * getResponseFromXml walks the children of the productList root. updateCache stores the parsed
 * list through the cache service. getResponseFromCacheOrReturnError falls back to the cached list,
 * or to the error event from getResponseEvent when the cache has no list. The name "productList"
 * serves as both the expected reply root and the request element name.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ProductDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetProductListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetProductListRequestResponseHandler.class.getName();
	
	private static final String URL_TAG = "/api/device/product/list.html";
	
	/**
	 * Returns an empty string, so the request carries no body fields; only the URL that getUrl
	 * builds from URL_TAG is set on rctx.
	 */
	@Override
	protected String buildSubRequest(RequestContext rctx, String requestTag, BaseDTO data,long newRequestId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer sb = new StringBuffer();
		
		rctx.setUrl(getUrl(URL_TAG));
		
		return sb.toString();
	}

	/**
	 * Builds the error event tagged with type 1611. getResponseFromCacheOrReturnError casts the
	 * result back to ProductListBackendResponseEvent, so the concrete class must stay the same.
	 */
	@Override
	protected BackendResponseEvent getResponseEvent(
			int status, int errorCode, String errorDescription) {
		return new ProductListBackendResponseEvent(getType(), status, errorCode,errorDescription,false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId,
			BaseDTO data, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		Vector<ProductDTO> products = new Vector<ProductDTO>();
		
		// A null root or a misnamed root returns status 2 with error code 16 at once, without
		// consulting the cache.
		if (childElement == null) {
			return new ProductListBackendResponseEvent(getType(), 
					2,
					16,"childElement is null",false);
		}
		
		if (!childElement.getName().equals(getChildElementName())) {
			return new ProductListBackendResponseEvent(getType(), 
					2,
					16,"name is not \""+getChildElementName()+"\"",false);
		}
		
		int childrenCount = childElement.getChildCount();
		for (int i = 0; i < childrenCount; i++) {
			// node type 4 is an element node
			if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
				Element productElement = (Element) childElement.getChild(i);
				if (productElement != null) {
					// Children with other names, and non-element nodes, are skipped. An empty
					// productList therefore yields a status 1 event holding an empty vector.
					if (productElement.getName().equals("product")) {
						ProductDTO prod = new ProductDTO();
						// The DTO is added before its fields are filled; the vector holds the same
						// reference, so the setters below still show in the list.
						products.addElement(prod);
						
						// Missing attributes fall back to the given defaults: 0 for id, qty, price
						// and type, and true for both tax flags. Name, sku and desc use
						// getAttributeValue, which takes no default.
						prod.setProductId(xmlProcessor.getAttributeLongValue(productElement, "id", 0));
						prod.setName(xmlProcessor.getAttributeValue(productElement, "name"));
						prod.setSku(xmlProcessor.getAttributeValue(productElement, "sku"));
						prod.setQuantity(xmlProcessor.getAttributeIntValue(productElement, "qty", 0));
						prod.setPrice(xmlProcessor.getAttributeDoubleValue(productElement, "price", 0));
						prod.setTaxable(xmlProcessor.getAttributeBooleanValue(productElement, "taxable", true));
						prod.setTaxIncludedInPrice(xmlProcessor.getAttributeBooleanValue(productElement, "priceIncludesTax", true));
						prod.setType(xmlProcessor.getAttributeIntValue(productElement, "type", 0));
						prod.setDesc(xmlProcessor.getAttributeValue(productElement, "desc"));
					}
				}
			}			
		}
		
		// This constructor takes only the status, so the type is set separately on the next line.
		ProductListBackendResponseEvent evt = new ProductListBackendResponseEvent(1); 
		evt.setType(getType());
		evt.setList(products);
		return evt;

	}
	
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId,BaseDTO data, int status, int errorcode, String errorDescription) {
		// When the cache holds a list, it is returned with status 1 even though the request
		// failed, and the passed status, errorcode and errorDescription are dropped.
		Vector<ProductDTO> products = mC.getMobiCacheService()
				.getProductListCache().getList();
		ProductListBackendResponseEvent resp = null;
		if (products != null) {
			resp = new ProductListBackendResponseEvent(1, true);
			resp.setList(products);
		} else
			resp = (ProductListBackendResponseEvent) getResponseEvent(status, errorcode, errorDescription);
		return resp;
	}

	@Override
	protected void updateCache(long requestId, BaseDTO data,BackendResponseEvent response) {
		// The cast is unchecked, so response must be a ProductListBackendResponseEvent; its list
		// replaces the cached product list.
		ProductListBackendResponseEvent resp = (ProductListBackendResponseEvent) response;
		mC.getMobiCacheService().setProductList(resp.getList());
	}

	@Override
	public String getChildElementName() {
		return "productList";
	}

	@Override
	protected int getType() {
		return 1611;
	}

	@Override
	protected String getRequestElementName() {
		return "productList";
	}
}
