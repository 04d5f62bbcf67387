/*
 * Records a stock receival for one product. buildSubRequest writes the product, the received and
 * accepted quantities with their units, comments, supplier, status and warehouse, plus any filled
 * custom forms, and points the request at URL_PATH. getResponseFromXml turns a stockReceival reply
 * element into a success event carrying the parsed StockReceivalDTO. No receival is stored locally
 * on failure: every error path returns a StockReceivalBackendResponseEvent built from the status,
 * code and message.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.NameValueDTO;
import com.quavavia.device.common.dto.StockReceivalDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.StockReceivalBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class AddStockReceivalRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = AddStockReceivalRequestResponseHandler.class.getName();
    private static final String URL_PATH = "/api/device/product/inventory/receival/add.html";

    /**
     * requestId plays no part in the body; the product comes from the DTO.
     */
    protected String buildSubRequest(RequestContext requestContext, String sessionKey, BaseDTO dto, long requestId) {
        this.mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        final StockReceivalDTO stockReceival = (StockReceivalDTO) dto;

        final StringBuffer request = new StringBuffer();
                
        request.append("<pid>").append(stockReceival.getProductId()).append("</pid>");
        request.append("<apiName>").append(stockReceival.getProductApiName()).append("</apiName>");
        request.append("<receivedQty>").append(stockReceival.getReceivedQty()).append("</receivedQty>");
        request.append("<receivedUomId>").append(stockReceival.getReceivedUomId()).append("</receivedUomId>");
        request.append("<receivedUomQty>").append(stockReceival.getReceivedUomQty()).append("</receivedUomQty>");
        request.append("<acceptedQty>").append(stockReceival.getAcceptedQty()).append("</acceptedQty>");
        request.append("<acceptedUomId>").append(stockReceival.getAcceptedUomId()).append("</acceptedUomId>");
        request.append("<acceptedUomQty>").append(stockReceival.getAcceptedUomQty()).append("</acceptedUomQty>");
        request.append("<comments>").append(xmlEncodeString(stockReceival.getComment())).append("</comments>");
        request.append("<supplier>").append(xmlEncodeString(stockReceival.getSupplierName())).append("</supplier>");
        request.append("<statusId>").append(stockReceival.getStockReceivalStatusId()).append("</statusId>");
        request.append("<warehouseId>").append(stockReceival.getWarehouseId()).append("</warehouseId>");  
        
        // Each filled form in the list becomes its own DefaultFilledForm block, in list order, and
        // a null or empty list writes none. Example: two forms give two consecutive blocks, each
        // holding only that form's updated fields.
        if (stockReceival.getDefaultFilledFormList() != null && stockReceival.getDefaultFilledFormList().size() > 0) {
        	
        	for(int i = 0; i < stockReceival.getDefaultFilledFormList().size(); i++){
	        	
        		final FilledFormDTO filledForm = (FilledFormDTO) stockReceival.getDefaultFilledFormList().get(i);
        		
	            request.append("<DefaultFilledForm>");
	            request.append("<filledFormId>").append(filledForm.getFilledFormId()).append("</filledFormId>");
	            request.append("<formHolderTypeId>").append(filledForm.getFormHolderType()).append("</formHolderTypeId>");
	            request.append("<formId>").append(filledForm.getFormId()).append("</formId>");
	            
	            if(filledForm.getUpdatedFieldList() != null){
	            	for(int j = 0; j<filledForm.getUpdatedFieldList().size(); j++){
	            		final NameValueDTO updatedField = (NameValueDTO) filledForm.getUpdatedFieldList().elementAt(j);
	            		request.append("<field name=\"").append(xmlEncodeString(updatedField.getName()));
	            		request.append("\" value=\"").append(xmlEncodeString(updatedField.getValue()));
	            		request.append("\"/>");
	            	}
	            }
	            
	            request.append("</DefaultFilledForm>");
        	}

        }

        requestContext.setUrl(getUrl(URL_PATH));

        return request.toString();
    }

	/**
	 * Error events receive the handler type through the constructor. The success event in
	 * getResponseFromXml sets it afterwards with setType.
	 */
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int statusCode, String message) {
		return new StockReceivalBackendResponseEvent(getType(), status, statusCode, message, false);
	}

    protected int getType() {
        return 1630;
    }

    
    /**
     * A missing element, or one not named stockReceival, yields an error event built directly
     * here, bypassing getResponseFromCacheOrReturnError. Otherwise XmlParsingUtil fills the DTO
     * and a status 1 event is returned.
     */
    @Override
    protected BackendResponseEvent getResponseFromXml(long tuid, BaseDTO dto, GlobalXmlBackendResponseProcessor parser, Element ele) {
    	final Vector productList = new Vector();
    	
    	final StockReceivalDTO stockReceival;
        if (ele == null) {
            return new StockReceivalBackendResponseEvent(getType(), 2, 
            		16, "childElement is null", false);
        }

        Element childElement;
        if (!ele.getName().equals("stockReceival")) {
        	return new StockReceivalBackendResponseEvent(getType(), 2, 
            		16, "name is not \"stockReceival\"", false);
        }
        childElement = ele;      

        stockReceival = XmlParsingUtil.parseStockReceival(childElement, parser);
        
        final StockReceivalBackendResponseEvent event = new StockReceivalBackendResponseEvent(1);
        event.setType(getType());
        event.setStockReceivalDTO(stockReceival);

        return event;
    }
    
    /**
     * Whatever the status or code, this only builds the error event; no cached result is ever
     * returned.
     */
    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO dto, int status, int statusCode, String message){
    	return (StockReceivalBackendResponseEvent) getResponseEvent(status, statusCode, message);
    }
    
	public String getChildElementName() {
		return "stockReceival";
	}

	@Override
	protected String getRequestElementName() {
		return "addStockReceival";
	}
}
