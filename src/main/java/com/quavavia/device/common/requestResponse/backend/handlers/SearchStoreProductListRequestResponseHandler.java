/*
 * Searches products for a store on the backend, without any cache fallback or cache update.
 * buildSubRequest sets the store product search endpoint and writes search string, SKU, category,
 * customer, sales order and store criteria from a ProductSearchDTO. getResponseFromXml parses each
 * product child of a productList reply into a list event. A failed request always becomes a
 * ProductListBackendResponseEvent carrying the given status, code and message, because the cache
 * hooks do nothing here.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ProductSearchDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchStoreProductListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = SearchStoreProductListRequestResponseHandler.class.getName();
	private static final String URL_TAG ="/api/device/store/product/search.html";


	@Override
	protected int getType() {
		return 1611;
	}

	@Override
	protected String buildSubRequest(RequestContext rc, String url, BaseDTO dto, long transactionID) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer sb = new StringBuffer();
		rc.setUrl(getUrl(URL_TAG));
		// The dto must be a non-null ProductSearchDTO: null throws NullPointerException at the
		// first getter.
		ProductSearchDTO productSearchDTO = (ProductSearchDTO)dto;		
		// Only searchString and sku are XML-encoded; the id fields are appended in their plain
		// string form.
		sb.append("<searchString>").append(xmlEncodeString(productSearchDTO.getProductSearchString())).append("</searchString>");
		sb.append("<sku>").append(xmlEncodeString(productSearchDTO.getSku())).append("</sku>");
		sb.append("<catgId>").append(productSearchDTO.getCategoryId()).append("</catgId>");
		sb.append("<subCatgId>").append(productSearchDTO.getSubCategoryId()).append("</subCatgId>");
		sb.append("<customerId>").append(productSearchDTO.getCustomerId()).append("</customerId>");
		sb.append("<salesOrderId>").append(productSearchDTO.getSalesOrderId()).append("</salesOrderId>");
		sb.append("<storeId>").append(productSearchDTO.getStoreId()).append("</storeId>");
		return sb.toString();
	}

	@Override
	protected String getRequestElementName() {
		return "productSearch";
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int i, int errorCode, String msg) {
		return new ProductListBackendResponseEvent(getType(), i, errorCode, msg, false);
		
	}
	
	
	@Override
	public MobiEvent processRequestAndResponse(long transationId, BaseDTO dto) {
		return super.processRequestAndResponse(transationId, dto);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long transactionID, BaseDTO dto, GlobalXmlBackendResponseProcessor gv, Element childElement) {
		Vector retVal = new Vector();

		if (childElement == null) {
			return new ProductListBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		}
		// A reply under any other element name gives a status 2, code 16 event rather than an
		// empty list.
		if (!childElement.getName().equals("productList")) {
			return new ProductListBackendResponseEvent(getType(), 2, 16, "name is not \"productList\"", false);
		}

		int len = childElement.getChildCount();
		for (int i=0; i < len; i++) {
			// type 4 is an element node
			if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
				Element e = (Element) childElement.getChild(i);
				// Every product child is parsed and added without a null check, in reply order,
				// while non-element nodes are skipped.
				if (e != null && e.getName().equals("product")) {
					retVal.addElement(XmlParsingUtil.parseProduct(gv, e));
				}
			}
		}

		// The constructor takes only the status, so the type is set on the next line to match
		// getType().
		ProductListBackendResponseEvent re = new ProductListBackendResponseEvent(1);
		re.setType(getType());
		re.setList(retVal);
		return re;

	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO dto, int i, int errorCode, String msg) {
	    ProductListBackendResponseEvent re = null;
		re = (ProductListBackendResponseEvent)getResponseEvent(i, errorCode, msg);
		return re;
	}

	@Override
	protected void updateCache(long requestId, BaseDTO dto, BackendResponseEvent event) {
	}
	
	@Override
	public String getChildElementName() {
		return "productList";
	}
}
