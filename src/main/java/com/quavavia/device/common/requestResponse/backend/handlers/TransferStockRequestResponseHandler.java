/*
 * Sends a stock transfer request that moves a product quantity to another client, and parses the
 * "stockTransfer" response. buildSubRequest writes the product, quantity and unit fields, the
 * target client and a comment. It then adds one DefaultFilledForm block for each default filled
 * form, with that form's updated fields as attributes, and sets a fixed URL. getResponseFromXml
 * checks the response element and passes parsing to XmlParsingUtil.parseStockTransfer. When a
 * request fails, only an error event is returned, because no cache is consulted.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.NameValueDTO;
import com.quavavia.device.common.dto.StockTransferDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.StockTransferBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class TransferStockRequestResponseHandler extends BackendRequestResponseHandler 
{
	/**
	 * The relative path is turned into a full URL by getUrl when the request is built.
	 */
	private static final String URL_PATH = "/api/device/product/inventory/transfer.html";
	private static final String LOG_TAG = TransferStockRequestResponseHandler.class.getName();
	
	protected int getType() 
	{
		return 1630;
	}

    protected String buildSubRequest(RequestContext requestContext, String extra, BaseDTO request, long sequenceId)
    {
    	mC.getLogService().debug(LOG_TAG,"-> buildRequest");

    	StringBuffer requestBuffer = new StringBuffer();
    	StockTransferDTO stockTransferDTO = (StockTransferDTO) request;
    	
    	requestBuffer.append("<pid>").append(stockTransferDTO.getProductId()).append("</pid>");
    	// The free-text values, the API name and the comment, go through xmlEncodeString. Numeric
    	// values are appended as they are.
    	requestBuffer.append("<apiName>").append(xmlEncodeString(stockTransferDTO.getProductApiName())).append("</apiName>");
    	requestBuffer.append("<transferQty>").append(stockTransferDTO.getQty()).append("</transferQty>");
    	requestBuffer.append("<transferUomId>").append(stockTransferDTO.getUomId()).append("</transferUomId>");
    	requestBuffer.append("<transferUomQty>").append(stockTransferDTO.getUomQty()).append("</transferUomQty>");
    	requestBuffer.append("<transferMultiplier>").append(stockTransferDTO.getMultiplier()).append("</transferMultiplier>");
    	requestBuffer.append("<toClientId>").append(stockTransferDTO.getToClientId()).append("</toClientId>");
		requestBuffer.append("<comment>").append(xmlEncodeString(stockTransferDTO.getComment())).append("</comment>");

		// if the product is tagged with FormGroup (saved to the stockTransferDTO.getDefaultFilledFormList() )
		if (stockTransferDTO.getDefaultFilledFormList() != null && stockTransferDTO.getDefaultFilledFormList().size() > 0)
		{
			// We will loop through all the DefaultFilledForms
			FilledFormDTO tempFilledFormDTO;
			for (int defaultFilledFormsIterator = 0 ; defaultFilledFormsIterator < stockTransferDTO.getDefaultFilledFormList().size(); defaultFilledFormsIterator++)
			{
				// Forms are written in list order, and the list size is read again on each pass.
				tempFilledFormDTO = (FilledFormDTO) stockTransferDTO.getDefaultFilledFormList().get(defaultFilledFormsIterator);
				requestBuffer.append("<DefaultFilledForm>");
				requestBuffer.append("<filledFormId>").append(tempFilledFormDTO.getFilledFormId()).append("</filledFormId>");
				requestBuffer.append("<formHolderTypeId>").append(tempFilledFormDTO.getFormHolderType()).append("</formHolderTypeId>");
				requestBuffer.append("<formId>").append(tempFilledFormDTO.getFormId()).append("</formId>");

				// A form whose updated field list is null still produces a block with only its
				// three ids.
				if (tempFilledFormDTO.getUpdatedFieldList() != null) {
					NameValueDTO tempNameValueDTO;
					for (int i = 0; i < tempFilledFormDTO.getUpdatedFieldList().size(); i++) {
						tempNameValueDTO = (NameValueDTO) tempFilledFormDTO.getUpdatedFieldList().elementAt(i);
						// The name and value are placed inside double-quoted attributes, so both
						// are passed through xmlEncodeString before being appended.
						requestBuffer.append("<field name=\"").append(xmlEncodeString(tempNameValueDTO.getName()));
						requestBuffer.append("\" value=\"").append(xmlEncodeString(tempNameValueDTO.getValue()));
						requestBuffer.append("\"/>");
						}
				}

				requestBuffer.append("</DefaultFilledForm>");

			}
		}

    	requestContext.setUrl(getUrl(URL_PATH));
    	return requestBuffer.toString();
    }

    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) 
    {
    	return new StockTransferBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

    protected BackendResponseEvent getResponseFromXml(long sequenceId, BaseDTO request, GlobalXmlBackendResponseProcessor globalXmlProcessor, Element stockTransferElement) {
    	new Vector();

		// A missing or wrongly named element returns an event with status 2 and error code 16
		// instead of throwing.
		if (stockTransferElement == null) {
			return new StockTransferBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		}

		if (!stockTransferElement.getName().equals("stockTransfer")) {
			return new StockTransferBackendResponseEvent(getType(), 2, 16, "name is not \"product\"", false);
		}

		// Parsing of the element's contents is handled entirely by
		// XmlParsingUtil.parseStockTransfer.
		StockTransferDTO stockTransferDTO = XmlParsingUtil.parseStockTransfer(stockTransferElement,globalXmlProcessor);
		
		// A successful event is built with status 1, and its type is set separately because this
		// constructor is not given one.
		StockTransferBackendResponseEvent event = new StockTransferBackendResponseEvent(1);
		event.setType(getType());
		event.setStockTransferDTO(stockTransferDTO);
		return event;
    }


    /**
     * No cached data exists for transfers, so the event built from the network status is always
     * returned.
     */
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long sequenceId, BaseDTO request, int status, int errorCode, String errorMessage) 
    {
    	StockTransferBackendResponseEvent respEvent;
     	//by default return error from network status
    	respEvent = (StockTransferBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
    	
    	return respEvent;
    }

    protected String getRequestElementName() 
    {
    	return "transferStock";
    }

    public String getChildElementName() 
    {
    	// This name matches the element name checked in getResponseFromXml.
    	return "stockTransfer";
    }
}
