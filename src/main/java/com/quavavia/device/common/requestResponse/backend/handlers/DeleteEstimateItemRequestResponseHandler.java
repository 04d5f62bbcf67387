/*
 * Deletes one line item from an estimate and keeps the local cache in step. buildSubRequest sends
 * the estimate id plus the fields of the DTO's new line item, which here names the item to remove.
 * A successful reply is parsed from an <entity> element into an EstimateDTO, and updateCache
 * stores it. On a network error, getResponseFromCacheOrReturnError instead removes the item from
 * the cached estimate, subtracts its total and returns that estimate marked as from cache and from
 * sync.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EntityDTO;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.EstimateDTO;
import com.quavavia.device.common.dto.InvoiceItemDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.EntityBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.ArrayList;
import java.util.List;

import org.kxml.kdom.Element;

public class DeleteEstimateItemRequestResponseHandler extends
		BackendRequestResponseHandler {
	private static final String LOG_TAG = DeleteEstimateItemRequestResponseHandler.class
			.getName();

	public DeleteEstimateItemRequestResponseHandler() {
		super();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int type, int errorType,
			String errorMessage) {
		return new EntityBackendResponseEvent(type, errorType, errorMessage,
				false);
	}

	@Override
	protected String getRequestElementName() {
		return "deleteEstimateItem";
	}

	@Override
	protected int getType() {
		return 2051;
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String sessionKey, BaseDTO dto,
			long estimateId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer buf = new StringBuffer();
		final EstimateDTO estimate = (EstimateDTO) dto;
		buf.append("<estimateId>").append(estimate.getEstimateId()).append(
				"</estimateId>");

		// When the DTO has no new line item, the body holds only <estimateId>.
		if (estimate.getNewLineItem() != null) {
			buf.append("<productId>").append(
					estimate.getNewLineItem().getProductId()).append(
					"</productId>");
			buf.append("<qty>").append(estimate.getNewLineItem().getQuantity())
					.append("</qty>");
			buf.append("<price>").append(estimate.getNewLineItem().getPrice())
					.append("</price>");
			buf.append("<invoiceItemId>").append(
					estimate.getNewLineItem().getInvoiceItemId()).append(
					"</invoiceItemId>");
			// The free-text description and unit name pass through xmlEncodeString; ids,
			// quantities, prices and the multiplier are appended as their plain string values.
			buf.append("<comments>").append(
					xmlEncodeString(estimate.getNewLineItem().getDesc())).append("</comments>");
			buf.append("<umQty>").append(
					estimate.getNewLineItem().getUmQty()).append("</umQty>");
			buf.append("<umId>").append(
					estimate.getNewLineItem().getUmId()).append("</umId>");
			buf.append("<multiplier>").append(
					estimate.getNewLineItem().getMultiplier()).append("</multiplier>");
			
			buf.append("<umName>").append(
					xmlEncodeString(estimate.getNewLineItem().getUnitOfMeasure())).append("</umName>");
		}

		requestContext.setUrl(this.getUrl("/api/device/estimate/deleteItem.html"));
		
		return buf.toString();
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long sessionId,
			BaseDTO dto, GlobalXmlBackendResponseProcessor pullParser,
			Element childElement) {
		// A missing child element goes through the cache fallback with type 2 and error type 16,
		// so whether a cached estimate comes back depends on isNetworkError(16).
		if (childElement == null) {
			return this.getResponseFromCacheOrReturnError(sessionId, dto,
					2,
					16,
					"childElement is null");
		}

		String name = childElement.getName();

		// check if the name is not "entity"
		if (!name.equals("entity")) {
			// The reply must be an <entity> element, matching getChildElementName; any other name
			// takes the same error path as a missing element.
			return this.getResponseFromCacheOrReturnError(sessionId, dto,
					2,
					16,
					"name is not \"wo\"");
		}

		EstimateDTO estimateDTO = XmlParsingUtil.parseEstimate(
				pullParser, childElement);

		// Status 1 marks success; updateCache later stores the parsed estimate only for such
		// events.
		EntityBackendResponseEvent response = new EntityBackendResponseEvent(
				1);
		response.setType(getType());
		response.setEntity(estimateDTO);

		return response;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long sessionId, BaseDTO dto, int type, int errorType,
			String errorMessage) {
		EstimateDTO estimateDto = (EstimateDTO) dto;

		// if err, resp with cached data if cached data exist
		if (estimateDto != null && type != 1
				&& isNetworkError(errorType)) {
			// The sync flag is set before the cache lookup, so it stays set even when no cached
			// estimate exists or the lookup throws.
			estimateDto.setNeedToSync(true);
			try {
				EntityDTO entityDto = mC.getMobiCacheService().getEntity(
						((EstimateDTO) dto).getEntityId(),
						EntityType.ESTIMATE);

				if (entityDto != null) {
					EstimateDTO cached = (EstimateDTO) entityDto;
					List<InvoiceItemDTO> lineItems = cached
							.getInvoiceItemList();
					// newItems collects every kept item and replaces the cached list, so the
					// deleted item is dropped by leaving it out.
					List<InvoiceItemDTO> newItems = new ArrayList<InvoiceItemDTO>();
					final InvoiceItemDTO toDeleteItem = estimateDto
							.getNewLineItem();
					// totalPrice stays 0 when no item matches, which leaves the cached total
					// unchanged.
					double totalPrice = 0;
					double taxRate = cached.getSalesTaxRate() > 0 ? cached.getSalesTaxRate() : mC.getDefaultTaxRate();
					boolean removed = false;
					if (lineItems != null) {
						// Look through the list of existing line items.
						for (InvoiceItemDTO item : lineItems) {
							// An item is dropped if its positive invoice item id equals that of
							// the removed item, or, when the removed item has no id, if its product
							// id matches. Only the first such item is dropped; all other items are
							// kept in order.
							if (!removed && item.getInvoiceItemId() > 0
									&& item.getInvoiceItemId() == toDeleteItem
											.getInvoiceItemId()) {
								// The removed amount is the item total at the estimate's own tax
								// rate, or the default one, so it matches how the total was built.
								totalPrice = item.totalCalc(taxRate);
								removed = true;
							} else if (!removed && toDeleteItem.getInvoiceItemId() <= 0
									&& item.getProductId() == toDeleteItem.getProductId()) {
								totalPrice = item.totalCalc(taxRate);
								removed = true;
							} else {
								newItems.add(item);
							}
						}
					}

					// Example: a cached total of 150 and a matched item whose totalCalc gives 50
					// leave 100. Only the first match sets totalPrice, so the total is reduced
					// once.
					cached.setTotalAmount(cached.getTotalAmount()
							- totalPrice);
					cached.setInvoiceItemList(newItems);
					// The edited estimate is written back before the event is built, so later
					// cache reads no longer contain the item.
					mC.getMobiCacheService().setEntity(cached,
							EntityType.ESTIMATE);
					EntityBackendResponseEvent backendEvent = new EntityBackendResponseEvent(
							1);
					backendEvent.setType(getType());
					backendEvent.setConnectionStatus(mC.getConnectionStatus());
					backendEvent.setEntity(cached);
					backendEvent.setFromCache(true);
					// These two flags make updateCache skip this event, so the estimate already
					// stored above is not written a second time.
					backendEvent.setFromSync(true);
					return backendEvent;
				}
			} catch (Exception e) {

			}
		}
		// Reached when there is no DTO, the type is 1, the error is not a network error, no cached
		// estimate exists, or any step above threw.
		EntityBackendResponseEvent response = (EntityBackendResponseEvent) getResponseEvent(
				type, errorType, errorMessage);
		return response;
	}

	@Override
	protected void updateCache(long sessionId, BaseDTO dto,
			BackendResponseEvent backendResponseEvent) {
		if (backendResponseEvent == null) {
			return;
		}

		else if (backendResponseEvent.getStatus() == 1) {
			// Only fresh server replies are stored; events built from the cache were already
			// written in getResponseFromCacheOrReturnError.
			if (!backendResponseEvent.isFromCache() && !backendResponseEvent.isFromSync()) {
				EstimateDTO newEstimate = (EstimateDTO) ((EntityBackendResponseEvent) backendResponseEvent).getEntity();

				try {
					// The whole estimate parsed from the reply is stored, not just the changed
					// item.
					mC.getMobiCacheService().setObject(newEstimate);
				} catch (Exception e) {

				}
			}
		}
	}

	@Override
	public String getChildElementName() {
		return "entity";
	}
}
