/*
 * Sends a sales order to the backend's online add endpoint and turns the reply into a
 * SalesOrderBackendResponseEvent. When the request fails with a network error, it falls back to
 * storing the order on the device. buildSubRequest writes the order, its payments, items and
 * custom form fields into an XML fragment and sets the target URL. getResponseFromXml parses the
 * returned "so" element, and updateCache then replaces the locally stored order with the server's
 * version. On a network error, getResponseFromCacheOrReturnError instead assigns a local id if
 * needed, credits the cached customer for qualifying payments, flags the order for sync, stores it
 * and reports success from cache.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.CustomerDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.InvoiceItemDTO;
import com.quavavia.device.common.dto.NameValueDTO;
import com.quavavia.device.common.dto.SalesOrderDTO;
import com.quavavia.device.common.dto.billing.PaymentDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class AddOnlineSalesOrderRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = AddOnlineSalesOrderRequestResponseHandler.class.getCanonicalName();

	/**
	 * requestData is cast to SalesOrderDTO without a check, so any other type throws
	 * ClassCastException. The order's customer must be non-null because its id is read
	 * unconditionally. Numeric fields are appended as they are, while free-text values go through
	 * xmlEncodeString before being placed in elements or attributes.
	 */
	@Override
	protected String buildSubRequest(RequestContext rc, String userId, BaseDTO requestData, long requestId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer sb = new StringBuffer();
		SalesOrderDTO salesOrder = (SalesOrderDTO) requestData;
		sb.append("<salesOrderId>").append(salesOrder.getSalesOrderId()).append("</salesOrderId>");
		sb.append("<typeId>").append(salesOrder.getTypeId()).append("</typeId>");
		sb.append("<cStatusId>").append(salesOrder.getCustomStatusId()).append("</cStatusId>");
		sb.append("<statusId>").append(salesOrder.getStatusId()).append("</statusId>");
		sb.append("<customerId>").append(salesOrder.getCustomer().getCustomerId()).append("</customerId>");
		sb.append("<salesOrderDate>").append(salesOrder.getCreatedDate()).append("</salesOrderDate>");

		Vector paymentList = salesOrder.getPaymentList();
		// The paymentList element is written only when there is at least one payment; a null or
		// empty list leaves it out entirely.
		if (paymentList != null && paymentList.size() > 0) {
			sb.append("<paymentList>");
			for (int i = 0; i < paymentList.size(); i++) {
				PaymentDTO payment = (PaymentDTO) paymentList.get(i);
				sb.append("<payment id=\"").append(payment.getPaymentId()).append("\" ");
				sb.append("typeId=\"").append(payment.getPaymentTypeId()).append("\" ");
				sb.append("amount=\"").append(payment.getAmount()).append("\" ");
				sb.append("checkNumber=\"").append(xmlEncodeString(payment.getCheckNumber())).append("\" ");
				sb.append("bankName=\"").append(xmlEncodeString(payment.getBankName())).append("\" ");
				sb.append("/>");
			}
			sb.append("</paymentList>");
		}

		// Unlike payments, the itemList element is always written, so an order with a null or
		// empty item list still sends an empty itemList element.
		sb.append("<itemList>");
		Vector invoiceItems = salesOrder.getInvoiceItemList();
		if (invoiceItems != null) {
			for (int i =0; i< invoiceItems.size() ;i++) {
				InvoiceItemDTO item = (InvoiceItemDTO) invoiceItems.elementAt(i);
				sb.append("<item type=\"").append(item.getInvoiceItemTypeId()).append("\" ");
				sb.append(" productId=\"").append(item.getProductId()).append("\" ");
				sb.append(" serviceTypeId=\"").append(item.getServiceTypeId()).append("\" ");
				sb.append(" price=\"").append(item.getPrice()).append("\" ");
				sb.append(" tax=\"").append(item.getTax()).append("\" ");
				sb.append(" rebate=\"").append(item.getRebate()).append("\" ");
				sb.append(" rpercent=\"").append(item.getRebatePercent()).append("\" ");
				sb.append(" umQty=\"").append(item.getUmQty()).append("\" ");
				sb.append(" multiplier=\"").append(item.getMultiplier()).append("\" ");
				sb.append(" authroizedBy=\"").append(item.getAuthorizedBy()).append("\" ");
				sb.append(" umName=\"").append(xmlEncodeString(item.getUnitOfMeasure())).append("\" ");
				sb.append(" umId=\"").append(item.getUmId()).append("\" ");
				// The tax-inclusion flag is sent as the letter Y or N rather than as a Java
				// boolean.
				sb.append(" priceInclduesTax=\"").append(item.isPriceIncludesTax() ? "Y" : "N").append("\" ");
				sb.append(" serialNumbers=\"").append(xmlEncodeString(item.getSerialNumbers())).append("\" ");
				sb.append(" desc=\"").append(xmlEncodeString(item.getDesc())).append("\" ");
				sb.append(" qty=\"").append(item.getQuantity()).append("\" />");

			}
		}
		sb.append("</itemList>");

		// Custom form data is sent only when present. Within it, only the updated field list is
		// written, each entry as a name and value attribute pair with both sides encoded.
		if (salesOrder.getCustomFields() != null) {
			FilledFormDTO customFields = salesOrder.getCustomFields();
			sb.append("<DefaultFilledForm>");
			sb.append("<filledFormId>").append(customFields.getFilledFormId()).append("</filledFormId>");
			sb.append("<formHolderTypeId>").append(customFields.getFormHolderType()).append("</formHolderTypeId>");
			sb.append("<formId>").append(customFields.getFormId()).append("</formId>");
			if (customFields.getUpdatedFieldList() != null) {
				for (int i=0; i< customFields.getUpdatedFieldList().size(); i++) {
					NameValueDTO nv = (NameValueDTO) customFields.getUpdatedFieldList().elementAt(i);
					sb.append("<field name=\"").append(xmlEncodeString(nv.getName()));
					sb.append("\" value=\"").append(xmlEncodeString(nv.getValue())).append("\"/>");
				}
			}
			sb.append("</DefaultFilledForm>");
		}
		// The URL is set on the request context as a side effect; the returned string holds only
		// the body fragment.
		rc.setUrl(getUrl("/api/device/salesOrder/online/add.html"));
		return sb.toString();
	}

	/**
	 * Both a missing body and a body whose root is not "so" go through
	 * getResponseFromCacheOrReturnError with status 2 and code 16. Whether the caller gets a plain
	 * error or a locally stored result therefore depends on isNetworkError for code 16.
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO requestData, GlobalXmlBackendResponseProcessor parser, Element soapBody) {
		if(soapBody==null){
			return getResponseFromCacheOrReturnError(requestId, requestData,
					2, 16, "childElement is null");
		}
		if(!soapBody.getName().equals("so")){
			return getResponseFromCacheOrReturnError(requestId, requestData,
					2, 16, "name is not \"wo\"");
		}
		// The parsed order is the server's copy; updateCache later uses it to overwrite the local
		// copy of the order that was sent.
		SalesOrderDTO modifSuggestion = XmlParsingUtil.parseSalesOrder(soapBody, parser);


		// Status 1 is the value that both updateCache and getResponseFromCacheOrReturnError treat
		// as success.
		SalesOrderBackendResponseEvent res = new SalesOrderBackendResponseEvent(1);
		res.setType(getType());
		res.setSalesOrder(modifSuggestion);

		return res;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String message) {
		return new SalesOrderBackendResponseEvent(status, errorCode, message, false);
	}

	/**
	 * Only a network error leads to local storage. Status 1 and any other error code fall through
	 * to a plain event from getResponseEvent with the original status, code and message.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId,
																	 BaseDTO requestData, int status, int errorCode, String errorMsg) {

		BackendResponseEvent responseFromCacheOrError=null;
		if(status==1){
			//response is good, do nothing;
		}
		else if(isNetworkError(errorCode)){
			SalesOrderDTO currentData = (SalesOrderDTO) requestData;
			// An order with an id of zero or below gets a local id of Long.MAX_VALUE minus the
			// magnitude of getHashCodeForId. For example, hash 42 and hash -42 both give
			// 9223372036854775765, and hash 0 gives Long.MAX_VALUE. Because the hash is an int,
			// this arithmetic cannot overflow a long.
			if(currentData.getSalesOrderId()<=0){
				int hash = currentData.getHashCodeForId();
				long negativeId = (hash>0)?Long.MAX_VALUE-hash : Long.MAX_VALUE + (hash);
				currentData.setSalesOrderId(negativeId);
			}
			// The credit flag is checked here and set only after the cached customer is saved. A
			// later call with the same order object therefore does not add the amount again, e.g.
			// a balance of 100 with 25 paid becomes 125 once. If the customer is not cached, the
			// flag stays false and the next call tries again.
			if (!currentData.isPaymentCustomerCreditUpdated() && ( (currentData.getPaidAmount()>0.0) && currentData.getPaymentTypeId() == 9)) {
                try {
                    CustomerDTO customerInCache = mC.getMobiCacheService().getCustomer(currentData.getCustomer().getCustomerId());
                    if (customerInCache!=null) {
                        customerInCache.setCreditBalance(customerInCache.getCreditBalance()+currentData.getPaidAmount());
                        mC.getMobiCacheService().setCustomer(customerInCache);
                        currentData.setPaymentCustomerCreditUpdated(true);
                    }
                }
                catch(Exception ex){
                    // A failed credit update is only logged, so the order itself is still stored
                    // below.
                    Log.e("MobiDebug", "Error in saving customer credit balance in save sales order ", ex);
                }
            }
			// The sync flag is set before storing so that the cached copy carries it.
			currentData.setNeedToSync(true);
			// Orders with type id 1 go to the pending store and all others to the saved store,
			// matching the split in updateCache.
			if (currentData.getTypeId() == 1) {
				try {
					mC.getMobiCacheService().setPendingSalesOrder(currentData);
					// The local result reports status 1 but is marked fromCache, which makes
					// updateCache skip it.
					responseFromCacheOrError = new SalesOrderBackendResponseEvent(1);
					((SalesOrderBackendResponseEvent)responseFromCacheOrError).setSalesOrder(currentData);
					responseFromCacheOrError.setFromCache(true);
					responseFromCacheOrError.setFromSync(true);
				}
				catch (Exception e) {
					// If storing fails, the response stays null and the method falls back to an
					// error event below.
					Log.e("MobiDebug", "Error in saving sales order ", e);
				}
			}
			else {
				try {
					mC.getMobiCacheService().saveSalesOrder(currentData);
					responseFromCacheOrError = new SalesOrderBackendResponseEvent(1);
					((SalesOrderBackendResponseEvent)responseFromCacheOrError).setSalesOrder(currentData);
					responseFromCacheOrError.setFromCache(true);
					responseFromCacheOrError.setFromSync(true);
				}
				catch (Exception e) {
					Log.e("MobiDebug", "Error in saving sales order ", e);
				}
			}
		}
		// This point is reached for status 1, for non-network errors and for failed cache writes.
		if(responseFromCacheOrError==null){
			responseFromCacheOrError = (SalesOrderBackendResponseEvent)getResponseEvent(status, errorCode, errorMsg);
		}

		return responseFromCacheOrError;
	}


	/**
	 * Runs only for a successful reply from the server, never for the local result built on a
	 * network error. The request's order is removed from the cache and the server's version
	 * stored. Both the store and the removal are chosen by the type id of the server's order.
	 */
	@Override
	protected void updateCache(long requestId, BaseDTO requestData, BackendResponseEvent event) {
		if(event!=null && event.getStatus()==1 && !event.isFromCache()){
			SalesOrderBackendResponseEvent latestSo = (SalesOrderBackendResponseEvent)event;
			SalesOrderDTO latestSalesOrder = latestSo.getSalesOrder();
			SalesOrderDTO prevSalesOrder = (SalesOrderDTO)requestData;
			try {
				if(latestSalesOrder.getTypeId() == 1) {
					mC.getMobiCacheService().removeSalesOrder(prevSalesOrder, false);
					mC.getMobiCacheService().setPendingSalesOrder(latestSalesOrder);
				}
				else {
					mC.getMobiCacheService().removeOnlineSalesOrder(prevSalesOrder, false);
					mC.getMobiCacheService().saveSalesOrder(latestSalesOrder);
				}
			} catch (Exception e) {
				// Cache failures are printed and otherwise ignored; the event is left unchanged.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the same name that getResponseFromXml requires of the body's root element.
	 */
	@Override
	public String getChildElementName() {
		return "so";
	}

	@Override
	protected String getRequestElementName() {
		return "salesOrder";
	}

	@Override
	protected int getType() {
		return 1629;
	}
}
