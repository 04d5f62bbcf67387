/*
 * Fetches the list of product suppliers, each reduced to an id and a name, and keeps that list in
 * the cache service. processRequestAndResponse returns the cached list without a network request
 * while it exists and has not expired. Otherwise the base handler runs, with buildSubRequest
 * setting the list URL and an empty body. getResponseFromXml parses the supplier elements; on a
 * missing or misnamed root it goes to the cache fallback instead of returning an error event
 * directly. updateCache stores the parsed list back into the cache.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.cache.CacheableListItem;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ProductSupplierDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductCategoryListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductSupplierListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetProductSupplierListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetProductSupplierListRequestResponseHandler.class.getName();
	
	private static final String URL_PATH = "/api/device/product/supplier/list.html";
	
	@Override
	protected String buildSubRequest(RequestContext rctx, String requestTag, BaseDTO data,long newRequestId) {
		// Only the URL is set; the returned body is empty.
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		StringBuffer sb = new StringBuffer();
		
		rctx.setUrl(getUrl(URL_PATH));
		
		return sb.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(
			int status, int errorCode, String errorDescription) {
		return new ProductSupplierListBackendResponseEvent(getType(), status, errorCode,errorDescription,false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId,
			BaseDTO data, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		Vector<ProductSupplierDTO> pl = new Vector<ProductSupplierDTO>();
		
		// A bad root first tries the cached list. Only when that list is null does the caller get
		// status 2 with code 16 and this description.
		if (childElement == null)
			return getResponseFromCacheOrReturnError(requestId, data,2,16,"childElement is null");
		if (!childElement.getName().equals(getChildElementName()))
			return getResponseFromCacheOrReturnError(requestId, data,2,16,"name is not \""+getChildElementName()+"\"");
		
		int childrenCount = childElement.getChildCount();
		for (int i = 0; i < childrenCount; i++) {
			// node type 4 is an element node
			if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
				Element supplierElement = (Element) childElement.getChild(i);
				if (supplierElement != null) {
					if (supplierElement.getName().equals("supplier")) {
						
						// A supplier without an id attribute gets id 0. The name comes from
						// getAttributeValue.
						long productSupplierId = xmlProcessor.getAttributeLongValue(supplierElement, "id", 0);
						String productSupplierName = xmlProcessor.getAttributeValue(supplierElement, "name");

						ProductSupplierDTO ps = new ProductSupplierDTO();
						ps.setProductSupplierId(productSupplierId);
						ps.setName(productSupplierName);						
						// Only elements named "supplier" are added, in document order; every other
						// child is ignored.
						pl.addElement(ps);
					}
				}
			}			
		}
				
		ProductSupplierListBackendResponseEvent evt = new ProductSupplierListBackendResponseEvent(1); 
		evt.setType(getType());
		evt.setList(pl);
		return evt;
	}

	@Override
	public MobiEvent processRequestAndResponse(long requestCorrelationID,
			BaseDTO requestDTO) {
		// The cached list is served only when all three checks pass: the cache item exists, it
		// holds a list, and it has not expired. Otherwise the base handler sends a real request.
		CacheableListItem cl = mC.getMobiCacheService().getProductSupplierListCache();
		if (cl != null && cl.getList() != null && !cl.isExpired()) {
			// Built with status 1 and false, the same arguments the failure fallback below uses
			// for a cached list.
			ProductSupplierListBackendResponseEvent evt = new ProductSupplierListBackendResponseEvent(1, false);
			evt.setList(cl.getList());
			return evt;
		} else {
			return super.processRequestAndResponse(requestCorrelationID, requestDTO);
		}
	}
		
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId,BaseDTO data, int status, int errorcode, String errorDescription) {
		// isExpired is not checked here, so after a failed request even an expired cached list is
		// returned with status 1.
		Vector<ProductSupplierDTO> list = mC.getMobiCacheService().getProductSupplierListCache().getList();
		ProductSupplierListBackendResponseEvent resp = null;
		if (list != null) {
			resp = new ProductSupplierListBackendResponseEvent(1, false);
			resp.setList(list);
		} else {
			resp = (ProductSupplierListBackendResponseEvent) getResponseEvent(status, errorcode, errorDescription);
		}
		return resp;
	}	
	
	@Override
	protected void updateCache(long requestId, BaseDTO data,
			BackendResponseEvent response) {
		// The cast is unchecked, so response must be a ProductSupplierListBackendResponseEvent;
		// its list replaces the cached supplier list.
		ProductSupplierListBackendResponseEvent resp = (ProductSupplierListBackendResponseEvent) response;
		mC.getMobiCacheService().setProductSupplierListCache(resp.getList());
	}

	@Override
	public String getChildElementName() {
		return "productSupplierList";
	}

	@Override
	protected int getType() {
		return 1642;
	}

	@Override
	protected String getRequestElementName() {
		return "productSupplierList";
	}		
}
