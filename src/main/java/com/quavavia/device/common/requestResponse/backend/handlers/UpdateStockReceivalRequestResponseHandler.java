/*
 * Serializes a stock receival update, including any attached default filled forms, into an XML
 * body fragment. It points the request at the receival update endpoint and turns the backend reply
 * into a StockReceivalBackendResponseEvent. buildSubRequest both returns the body and records the
 * URL on the RequestContext, so the URL is set only once the body has been built. On the reply
 * side, a missing or misnamed child element becomes an event with status 2 and reason 16. A
 * "stockReceival" element is parsed by XmlParsingUtil into a StockReceivalDTO, which is carried on
 * a status 1 event.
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

public class UpdateStockReceivalRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = UpdateStockReceivalRequestResponseHandler.class
			.getName();
	private static final String URL_PATH = "/api/device/product/inventory/receival/update.html";

	
	/**
	 * Casts requestDTO to StockReceivalDTO without a check, so any other DTO type fails with a
	 * ClassCastException before anything is written. The scalar fields are emitted as simple
	 * elements in a fixed order.
	 */
	protected String buildSubRequest(RequestContext requestCtx,
			String screenName, BaseDTO requestDTO, long itemId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		StockReceivalDTO stockReceivalDTO = (StockReceivalDTO)requestDTO;
		
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("<stockReceivalId>").append(stockReceivalDTO.getStockReceivalId()).append("</stockReceivalId>");
		strBuf.append("<stockTransferId>").append(stockReceivalDTO.getStockTransferId()).append("</stockTransferId>");
		strBuf.append("<pid>").append(stockReceivalDTO.getProductId()).append("</pid>");
		strBuf.append("<apiName>").append(stockReceivalDTO.getProductApiName()).append("</apiName>");
		strBuf.append("<receivedQty>").append(stockReceivalDTO.getReceivedQty()).append("</receivedQty>");
		strBuf.append("<receivedUomId>").append(stockReceivalDTO.getReceivedUomId()).append("</receivedUomId>");
		strBuf.append("<receivedUomQty>").append(stockReceivalDTO.getReceivedUomQty()).append("</receivedUomQty>");
		strBuf.append("<acceptedQty>").append(stockReceivalDTO.getAcceptedQty()).append("</acceptedQty>");
		strBuf.append("<acceptedUomId>").append(stockReceivalDTO.getAcceptedUomId()).append("</acceptedUomId>");
		strBuf.append("<acceptedUomQty>").append(stockReceivalDTO.getAcceptedUomQty()).append("</acceptedUomQty>");
		
		// The comment and supplier name are passed through xmlEncodeString before being placed
		// between their tags.
		strBuf.append("<comments>").append(xmlEncodeString(stockReceivalDTO.getComment())).append("</comments>");
		strBuf.append("<supplier>").append(xmlEncodeString(stockReceivalDTO.getSupplierName())).append("</supplier>");
		strBuf.append("<statusId>").append(stockReceivalDTO.getStockReceivalStatusId()).append("</statusId>");
		
		// A null or empty form list adds nothing here. Otherwise each form becomes one
		// DefaultFilledForm element, in list order. For example, a form whose updated list holds
		// two name/value pairs yields its three id elements, then two self-closing elements such
		// as <field name="a" value="b"/>, then the closing tag.
		if(stockReceivalDTO.getDefaultFilledFormList() != null && stockReceivalDTO.getDefaultFilledFormList().size() > 0){
			for(int cntr=0; cntr<stockReceivalDTO.getDefaultFilledFormList().size(); cntr++){
				FilledFormDTO filledFormDto = (FilledFormDTO) stockReceivalDTO.getDefaultFilledFormList().get(cntr);
				strBuf.append("<DefaultFilledForm>");
				strBuf.append("<filledFormId>").append(filledFormDto.getFilledFormId()).append("</filledFormId>");
				strBuf.append("<formHolderTypeId>").append(filledFormDto.getFormHolderType()).append("</formHolderTypeId>");
				strBuf.append("<formId>").append(filledFormDto.getFormId()).append("</formId>");
				// A form with a null updated-field list still produces its DefaultFilledForm
				// element, just with no field children.
				if(filledFormDto.getUpdatedFieldList() != null){
					for(int cntr1=0; cntr1<filledFormDto.getUpdatedFieldList().size(); cntr1++){
						NameValueDTO nameValueDTO = (NameValueDTO)filledFormDto.getUpdatedFieldList().elementAt(cntr1);
						// The name and value are written as double-quoted attributes, and both are
						// encoded with xmlEncodeString.
						strBuf.append("<field name=\"").append(xmlEncodeString(nameValueDTO.getName()));
						strBuf.append("\" value=\"").append(xmlEncodeString(nameValueDTO.getValue()));
						strBuf.append("\"/>");
					}
				}
				strBuf.append("</DefaultFilledForm>");
				
			}
		}
		
		// The target URL is stored on the request context as a side effect; the caller receives
		// only the body text.
		requestCtx.setUrl(getUrl(URL_PATH));
		return strBuf.toString();
	}

	
	protected int getType() {
		return 1630;
	}

	protected String getRequestElementName() {
		return "updateStockReceival";
	}

	public String getChildElementName() {
		return "stockReceival";
	}

	protected BackendResponseEvent getResponseEvent(int processingStatus,
			int processingStatusReason, String processingStatusDesc) {
		return new StockReceivalBackendResponseEvent(
				getType(), processingStatus, processingStatusReason,
				processingStatusDesc, false);
	}

	protected BackendResponseEvent getResponseFromXml(long itemId,
			BaseDTO requestDTO, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		
		Vector stockReceivalList = new Vector();
		
		// These error events are constructed directly with status 2 and reason 16 instead of going
		// through getResponseFromCacheOrReturnError.
		if (childElement == null) {
			return new StockReceivalBackendResponseEvent(
					getType(), 2,
					16,
					"childElement is null", false);
		}
		if (!childElement.getName().equals("stockReceival")) {
			return new StockReceivalBackendResponseEvent(
					getType(), 2,
					16,
					"name is not \"stockReceival\"", false);
		}

		// Parsing is left to XmlParsingUtil; any exception it throws is not caught here and
		// propagates to the caller.
		StockReceivalDTO receivalDTO = XmlParsingUtil.parseStockReceival(childElement, xmlProcessor);
		
		StockReceivalBackendResponseEvent response = new StockReceivalBackendResponseEvent(1);
		response.setType(getType());
		response.setStockReceivalDTO(receivalDTO);
		
		return response;
	}

	/**
	 * Performs no cache lookup. It passes the status, reason and description straight to
	 * getResponseEvent, so the result is always a StockReceivalBackendResponseEvent carrying the
	 * given values.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long itemId, BaseDTO requestDTO, int processingStatus,
			int processingStatusReason, String processingStatusDesc) {
		StockReceivalBackendResponseEvent response = null;

		
		response = (StockReceivalBackendResponseEvent)getResponseEvent(
				processingStatus, processingStatusReason, processingStatusDesc);
		return response;
	}

}
