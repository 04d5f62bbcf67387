/*
 * Posts an inventory entry for one product, with its quantity, cost, supplier, purchase reference
 * and store, to the backend's inventory add endpoint. The reply becomes a
 * ProductBackendResponseEvent. buildSubRequest writes the fields as a flat XML fragment and sets
 * the URL, and getResponseFromXml accepts only a "product" root, which it parses into the event.
 * Errors are never answered from the cache; they become ProductBackendResponseEvent instances
 * carrying the error details.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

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

public class AddProductInventoryRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = AddProductInventoryRequestResponseHandler.class.getCanonicalName();
	private static final String URL_PATH = "/api/device/product/inventory/add.html";
	
	/**
	 * requestData must be a ProductDTO, since it is cast without a check. Numeric values are
	 * written unescaped, while the supplier name and purchase reference go through
	 * xmlEncodeString.
	 */
	@Override
	protected String buildSubRequest(RequestContext rc, String userId, BaseDTO requestData, long requestId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		ProductDTO product = (ProductDTO) requestData;
		StringBuffer sb = new StringBuffer();
		
		sb.append("<pid>").append(product.getProductId()).append("</pid>");
		sb.append("<inventoryType>").append(product.getInventoryTypeId()).append("</inventoryType>");
		sb.append("<qty>").append(product.getQuantity()).append("</qty>");
		
		sb.append("<cost>").append(product.getCost()).append("</cost>");
		
		
		sb.append("<supplierId>").append(product.getSupplierId()).append("</supplierId>");
		sb.append("<supplierName>").append(xmlEncodeString(product.getSupplierName())).append("</supplierName>");
		sb.append("<purchaseRef>").append(xmlEncodeString(product.getPurchaseRef())).append("</purchaseRef>");
		
		
		sb.append("<storeId>").append(product.getStoreId()).append("</storeId>");
		
		// The URL is set on the request context here; the returned string is only the body
		// fragment.
		rc.setUrl(getUrl(URL_PATH));
		return sb.toString();
	}

	/**
	 * There is no offline handling: every status, including network errors, maps straight to the
	 * error event from getResponseEvent.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId,
			BaseDTO requestData, int status, int errorCode, String errorMsg) {
		
		return (ProductBackendResponseEvent)getResponseEvent(status, errorCode, errorMsg);
	}
	
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorText) {
		return new ProductBackendResponseEvent(getType(), status, errorCode, errorText, false);
	}

	/**
	 * A null or non-product body returns an error event with status 2 and code 16 directly. On
	 * success, the parsed product is returned in an event with status 1 and this handler's type
	 * id.
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO requestData, GlobalXmlBackendResponseProcessor globalParser,
			Element soapBody) {
		Vector v = new Vector();
		if(soapBody==null){
			return new ProductBackendResponseEvent(getType(), 2,
							16, "childElement is null", false);
		}
		if(!soapBody.getName().equals("product")){
			return new ProductBackendResponseEvent(getType(), 2,
					16, "name is not \"product\"", false);
		}		
		ProductDTO product = XmlParsingUtil.parseProduct(globalParser,soapBody);
		ProductBackendResponseEvent res = new ProductBackendResponseEvent(1);
		res.setType(getType());
		res.setProduct(product);
		
		return res;
	}

	@Override
	public String getChildElementName() {
		return "product";
	}

	@Override
	protected String getRequestElementName() {
		return "addProduct";
	}

	@Override
	protected int getType() {
		return 1630;
	}
}
