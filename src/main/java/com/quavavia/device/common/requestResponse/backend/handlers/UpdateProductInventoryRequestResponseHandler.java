/*
 * Uploads a batch of per-product inventory changes for one store as a list of product elements
 * followed by a storeId element. Each NameValueDTO in the update list gives a product id as its
 * name and a value that is written as a quantity, or as a status when the DTO is in SKU-check
 * mode. The same isSkuCheck flag chooses between the update and updateMissingSku endpoints.
 * getResponseEvent wraps results in a plain BackendResponseEvent.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.NameValueDTO;
import com.quavavia.device.common.dto.ProductInventoryUpdateDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class UpdateProductInventoryRequestResponseHandler extends BackendRequestResponseHandler{
	private static final String LOG_TAG = UpdateProductInventoryRequestResponseHandler.class.getName();

	/**
	 * A null dto returns an empty string and leaves the request URL untouched. A null update list
	 * still sends the storeId element and sets the URL.
	 */
	protected String buildSubRequest(RequestContext requestContext, String userName, BaseDTO dto, long entityId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		String subXml = "";

		StringBuffer xmlBuffer = new StringBuffer();

		ProductInventoryUpdateDTO productInventoryUpdateDTO = (ProductInventoryUpdateDTO)dto;
		if(productInventoryUpdateDTO != null) {
			if(productInventoryUpdateDTO.getUpdatedInventoryList() != null) {
				for(int i = 0; i < productInventoryUpdateDTO.getUpdatedInventoryList().size(); i++) {
					// Each entry becomes one self-closing element. For example, name 17 and value
					// 5 without SKU check give <product id="17" qty="5"/>.
					NameValueDTO nvDTO = (NameValueDTO)productInventoryUpdateDTO.getUpdatedInventoryList().elementAt(i);
					xmlBuffer.append("<product id=\"");
					xmlBuffer.append(xmlEncodeString(nvDTO.getName()));
					if(!productInventoryUpdateDTO.isSkuCheck()) {
						xmlBuffer.append("\" qty=\"");
						xmlBuffer.append(xmlEncodeString(nvDTO.getValue()));
					}else {
						xmlBuffer.append("\" status=\"");
						xmlBuffer.append(xmlEncodeString(nvDTO.getValue()));
					}
					xmlBuffer.append("\"/>");
				}
			}
			xmlBuffer.append("<storeId>").append(productInventoryUpdateDTO.getStoreId()).append("</storeId>");
			
			// This tests the same flag that chose qty or status above, so the attribute written
			// and the endpoint always agree.
			if(!productInventoryUpdateDTO.isSkuCheck()) {
				requestContext.setUrl(getUrl("/api/device/product/inventory/update.html"));
			} else {
				requestContext.setUrl(getUrl("/api/device/product/inventory/updateMissingSku.html"));
			}
			
		}
		subXml = xmlBuffer.toString();

		return subXml;
	}

	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorText) {
		return new BackendResponseEvent(getType(), status, errorCode, errorText, false);
	}

	protected int getType() {
		return 1633;
	}

	protected String getRequestElementName() {
		return "InventoryUpdate";
	}

	public String getChildElementName() {
		return "inventory";
	}
}
