/*
 * Turns one queued offline sync item into a device API request, then settles the sync queue and
 * the cache from the outcome. buildSubRequest picks an XML body fragment and an endpoint URL from
 * the item's numeric syncable type. It puts any cached geo tag first and records the reply's
 * expected child element name in a field. processRequestAndResponse wraps the inherited send with
 * cache handling for new customers. getResponseFromXml turns a reply into a BackendResponseEvent.
 * getResponseFromCacheOrReturnError and updateCache either put a failed item back into the sync
 * service with its attempt count raised, or on status 1 remove it and remap temporary customer ids
 * to server ids.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.ActionItemDTO;
import com.quavavia.device.common.dto.AddressDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.CheckListItemDTO;
import com.quavavia.device.common.dto.CustomerDTO;
import com.quavavia.device.common.dto.DeliveryItemDTO;
import com.quavavia.device.common.dto.DocumentDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.GeoTagDTO;
import com.quavavia.device.common.dto.NameValueDTO;
import com.quavavia.device.common.dto.PlanogramAuditDTO;
import com.quavavia.device.common.dto.SignatureDTO;
import com.quavavia.device.common.dto.StoreAuditDTO;
import com.quavavia.device.common.dto.TimeTrackingTransactionDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.quavavia.device.common.event.ui.SyncErrorNotifyEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;
import com.quavavia.device.common.requestResponse.backend.XmlRequestUtil;
import com.quavavia.device.common.sync.SyncableActionItem;
import com.quavavia.device.common.sync.SyncableCheckListItem;
import com.quavavia.device.common.sync.SyncableCustomerItem;
import com.quavavia.device.common.sync.SyncableDeliveryItem;
import com.quavavia.device.common.sync.SyncableFilledFormItem;
import com.quavavia.device.common.sync.SyncableImageItem;
import com.quavavia.device.common.sync.SyncableItem;
import com.quavavia.device.common.sync.SyncablePlanogramAudit;
import com.quavavia.device.common.sync.SyncableSignatureItem;
import com.quavavia.device.common.sync.SyncableStoreAudit;
import com.quavavia.device.common.sync.SyncableTimeTracking;

import org.kxml.kdom.Element;

public class SendSyncItemRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = SendSyncItemRequestResponseHandler.class.getName();

	/**
	 * Starts null. buildSubRequest sets it only for customer, document, signature, planogram
	 * audit, store audit and time tracking items, and getChildElementName returns whatever it
	 * currently holds.
	 */
	String childElementName = null;

	@Override
	public String getChildElementName() {
		return childElementName;
	}
	
	/**
	 * Returns the body fragment for one item and, as a side effect, sets the request URL on
	 * requestContext. Types other than 1, 3, 4, 5, 7, 9, 11, 12, 13 and 14 get only the geo tag
	 * fragment, if any, and no URL is set here.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String httpMethod, BaseDTO baseDTO, long userId) {
		
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		StringBuffer requestBuf = new StringBuffer();

		// The cast requires every DTO given to this handler to be a SyncableItem; any other DTO
		// throws ClassCastException before anything is built.
		SyncableItem syncItem = (SyncableItem)baseDTO;
		
		// The geo tag is looked up by the item's object id and placed ahead of the type-specific
		// elements; getResponseFromXml removes it from the cache once a reply has been parsed.
		GeoTagDTO geoTag = mC.getMobiCacheService().getGeoTag(syncItem.getSyncableObjId());
		if(geoTag != null) {
			requestBuf.append(createGeoTagRequest(geoTag));
		}

		
		// Filled forms return from inside this branch, so they never reach the shared return at
		// the end.
		if (syncItem.getSyncableType() == 1) { // filled form
			
			FilledFormDTO filledFormDTO = ((SyncableFilledFormItem)syncItem).getFilledFormDTO();

			requestBuf.append("<filledFormId>").append(filledFormDTO.getFilledFormId()).append("</filledFormId>");
			requestBuf.append("<formHolderTypeId>").append(filledFormDTO.getFormHolderType()).append("</formHolderTypeId>");
			requestBuf.append("<formId>").append(filledFormDTO.getFormId()).append("</formId>");
			requestBuf.append("<filledDuration>").append(filledFormDTO.getTimeTookToFill()).append("</filledDuration>");
			requestBuf.append("<filledDate>").append(filledFormDTO.getFilledDate()).append("</filledDate>");
			
			// A null field list sends no field elements. Each field becomes one element with
			// escaped name and value attributes, so name a and value b yield field name="a"
			// value="b".
			if(filledFormDTO.getUpdatedFieldList() != null) {
				for (int  i = 0; i < filledFormDTO.getUpdatedFieldList().size(); i++) {
					NameValueDTO updatedField = (NameValueDTO)filledFormDTO.getUpdatedFieldList().elementAt(i);
					requestBuf.append("<field name=\"").append(xmlEncodeString(updatedField.getName()));
					requestBuf.append("\" value=\"").append(xmlEncodeString(updatedField.getValue()));
					requestBuf.append("\"/>");
				}
			}

			// The work order path uses the form's refId and formId; for refId 42 and formId 7 it
			// is /api/device/workOrder/42/form/7/edit.html, resolved through getUrl.
			requestContext.setUrl(getUrl("/api/device/workOrder/" + filledFormDTO.getRefId() + "/form/" + filledFormDTO.getFormId() + "/edit.html"));
			return requestBuf.toString();
			
		} else if (syncItem.getSyncableType() == 3) { // customer
			
			CustomerDTO customerDTO = ((SyncableCustomerItem)syncItem).getCustomerDTO();
			
			childElementName = "customer";
			// The new-customer flag decides both the id element sent here and whether the add or
			// edit endpoint is used below.
			boolean isNewCustomer = customerDTO.isNewCustomer();
			if(!isNewCustomer) {
				requestBuf.append("<customerId>").append(customerDTO.getCustomerId()).append("</customerId>");
				// contactId is sent only when it is above zero, so a contact id of 0 leaves the
				// element out entirely.
				if(customerDTO.getContact().getContactId() > 0) {
					requestBuf.append("<contactId>").append(customerDTO.getContact().getContactId()).append("</contactId>");
				}
			} else {
				// For a new customer, the locally assigned id goes out as extId instead of
				// customerId. After a successful reply, updateCache maps this local id to the
				// server's id.
				requestBuf.append("<extId>").append(customerDTO.getCustomerId()).append("</extId>");
			}
			
			// Free-text contact fields pass through xmlEncodeString, while the numeric status type
			// in sType is appended as-is.
			requestBuf.append("<fName>").append(xmlEncodeString(customerDTO.getContact().getFirstName())).append("</fName>");
			requestBuf.append("<lName>").append(xmlEncodeString(customerDTO.getContact().getLastName())).append("</lName>");
			requestBuf.append("<phone>").append(xmlEncodeString(customerDTO.getContact().getPhoneNumber())).append("</phone>");
			requestBuf.append("<altPhone>").append(xmlEncodeString(customerDTO.getContact().getAltPhoneNumber())).append("</altPhone>");
			requestBuf.append("<email>").append(xmlEncodeString(customerDTO.getContact().getEmail())).append("</email>");
			requestBuf.append("<cName>").append(xmlEncodeString(customerDTO.getCompanyName())).append("</cName>");
			requestBuf.append("<sType>").append(customerDTO.getCustomerStatusTypeId()).append("</sType>");
			
			AddressDTO address = customerDTO.getAddress();
			if(address != null) {
				// The address is written as a single self-closing loc element with attributes. The
				// id attribute appears only when the address id is above zero, and latitude and
				// longitude are turned into strings by concatenating them with an empty string.
				requestBuf.append("<loc");
				if(address.getAddressId() > 0) {
					requestBuf.append(" id=\"").append(address.getAddressId()).append("\" ");
				}
				requestBuf.append(" add1=\"").append(xmlEncodeString(address.getAddress1())).append("\" ");
				requestBuf.append(" add2=\"").append(xmlEncodeString(address.getAddress2())).append("\" ");
				requestBuf.append(" city=\"").append(xmlEncodeString(address.getCity())).append("\" ");
				requestBuf.append(" st=\"").append(xmlEncodeString(address.getState())).append("\" ");
				requestBuf.append(" zip=\"").append(xmlEncodeString(address.getZipCode())).append("\" ");
				requestBuf.append(" cnId=\"").append(address.getCountryId()).append("\" ");
				requestBuf.append(" nm=\"").append(xmlEncodeString(address.getName())).append("\" ");
				requestBuf.append(" lt=\"").append(""+address.getLatitude()).append("\" ");
				requestBuf.append(" ln=\"").append(""+address.getLongitude()).append("\" />");
			}
			
			// Each default form is wrapped in its own DefaultFilledForm element. It uses the same
			// field encoding as a type 1 item, but without the duration and date elements.
			if(customerDTO.getDefaultFilledFormList() != null && customerDTO.getDefaultFilledFormList().size() > 0) {
				for(int i = 0; i < customerDTO.getDefaultFilledFormList().size(); i++) {
					FilledFormDTO form = (FilledFormDTO)customerDTO.getDefaultFilledFormList().get(i);
					requestBuf.append("<DefaultFilledForm>");
					requestBuf.append("<filledFormId>").append(form.getFilledFormId()).append("</filledFormId>");
					requestBuf.append("<formHolderTypeId>").append(form.getFormHolderType()).append("</formHolderTypeId>");
					requestBuf.append("<formId>").append(form.getFormId()).append("</formId>");
					
					if(form.getUpdatedFieldList() != null) {
						for(int j = 0; j < form.getUpdatedFieldList().size(); j++) {
							NameValueDTO updatedField = (NameValueDTO)form.getUpdatedFieldList().elementAt(j);
							requestBuf.append("<field name=\"").append(xmlEncodeString(updatedField.getName()));
							requestBuf.append("\" value=\"").append(xmlEncodeString(updatedField.getValue()));
							requestBuf.append("\"/>");
						}
					}
					requestBuf.append("</DefaultFilledForm>");
				}
			}
			
			
			// A new customer posts to add.html and an existing one to edit.html, matching the id
			// element chosen above.
			if(isNewCustomer) {
				requestContext.setUrl(getUrl("/api/device/customer/add.html"));
			} else {
				requestContext.setUrl(getUrl("/api/device/customer/edit.html"));
			}
		
			return requestBuf.toString();
		
			
		} else if (syncItem.getSyncableType() == 4) { // image / document
			
			DocumentDTO document = ((SyncableImageItem)syncItem).getDocumentDTO();
			
			childElementName = "document";
			// When the document DTO is null, the body holds only the geo tag fragment, if any.
			if(document != null) {
					// Document content is appended without xmlEncodeString, while name and note
					// are escaped.
					requestBuf.append("<content>").append(document.getDocumentContent()).append("</content>");
					requestBuf.append("<name>").append(xmlEncodeString(document.getName())).append("</name>");
					requestBuf.append("<type>").append(document.getDocumentType()).append("</type>");
					requestBuf.append("<note>").append(xmlEncodeString(document.getNote())).append("</note>");
				// The target is chosen in order: form field, then work order, then entity. A
				// document with formFieldId 5 and workOrderId 9 goes to
				// /api/device/form/5/image/add.html. When none of the three ids is positive, this
				// branch sets no URL.
				if(document.getFormFieldId() > 0) {
					requestContext.setUrl(getUrl("/api/device/form/" + document.getFormFieldId() + "/image/add.html"));
					requestBuf.append("<formFieldId>").append(document.getFormFieldId()).append("</formFieldId>");
					requestBuf.append("<syncRefId>").append(document.getUniqueId()).append("</syncRefId>");
				} else if(document.getWorkOrderId() > 0) {
					requestBuf.append("<workOrderId>").append(document.getWorkOrderId()).append("</workOrderId>");
					requestContext.setUrl(getUrl("/api/device/workOrder/" + document.getWorkOrderId() + "/document/add.html"));
				}  else if(document.getEntityId() > 0) {
					requestBuf.append("<entityId>").append(document.getEntityId()).append("</entityId>");
					requestBuf.append("<entityTypeId>").append(document.getEntityTypeId()).append("</entityTypeId>");
					requestContext.setUrl(getUrl("/api/device/entity/"+document.getEntityTypeId()+"/"+document.getEntityId()+"/image/add.html"));
				} 
				// The extension is appended after whichever target elements were written,
				// including when no target id matched.
				requestBuf.append("<ext>").append(document.getExtension()).append("</ext>");
			}
		} else if (syncItem.getSyncableType() == 7) { // action item
			// Action item updates always post to the same endpoint; the URL below is set even when
			// the DTO is null.
			ActionItemDTO actionItemDTO = ((SyncableActionItem)syncItem).getActionItemDTO();
			
			if(actionItemDTO != null) {
				requestBuf.append("<actionItemId>").append(actionItemDTO.getActionItemId()).append("</actionItemId>");
				requestBuf.append("<typeActionItemTypeId>").append(actionItemDTO.getTypeActionItemTypeId()).append("</typeActionItemTypeId>");
				requestBuf.append("<typeActionItemId>").append(actionItemDTO.getTypeActionItemId()).append("</typeActionItemId>");
				requestBuf.append("<actionItemStatusId>").append(actionItemDTO.getActionItemStatusId()).append("</actionItemStatusId>");
				// Result elements are sent only when the item has a current result, taken from
				// that one result object.
				if(actionItemDTO.getCurrentActionItemResult() != null) {
					requestBuf.append("<actionItemResultId>").append(actionItemDTO.getCurrentActionItemResult().getActionItemResultId()).append("</actionItemResultId>");
					requestBuf.append("<actionItemResultDate>").append(actionItemDTO.getCurrentActionItemResult().getTimestamp()).append("</actionItemResultDate>");
					requestBuf.append("<actionItemResultEntityId>").append(actionItemDTO.getCurrentActionItemResult().getEntityId()).append("</actionItemResultEntityId>");
					requestBuf.append("<actionItemResultString>").append(xmlEncodeString(actionItemDTO.getCurrentActionItemResult().getActionItemResultString())).append("</actionItemResultString>");
				}
			}
			
			requestContext.setUrl(getUrl("/api/device/actionItem/update.html"));
			
		}  else if (syncItem.getSyncableType() == 11) { // check list item
			// Follows the action item pattern: the ids are sent, result elements are added only
			// when a current result exists, and the URL is fixed.
			CheckListItemDTO checkListItemDTO = ((SyncableCheckListItem)syncItem).getCheckListItemDTO();
			
			if(checkListItemDTO != null) {
				requestBuf.append("<checkListItemId>").append(checkListItemDTO.getCheckListItemId()).append("</checkListItemId>");
				requestBuf.append("<checkListItemTypeId>").append(checkListItemDTO.getCheckListItemTypeId()).append("</checkListItemTypeId>");
				if(checkListItemDTO.getCurrentCheckListResult() != null) {
					requestBuf.append("<checkListItemResultId>").append(checkListItemDTO.getCurrentCheckListResult().getCheckListItemResultId()).append("</checkListItemResultId>");
					requestBuf.append("<checkListItemResultDate>").append(checkListItemDTO.getCurrentCheckListResult().getTimestamp()).append("</checkListItemResultDate>");
					requestBuf.append("<checkItemResultEntityId>").append(checkListItemDTO.getCurrentCheckListResult().getResultEntityId()).append("</checkItemResultEntityId>");
					requestBuf.append("<checkItemResultEntityTypeId>").append(checkListItemDTO.getCurrentCheckListResult().getResultEntityTypeId()).append("</checkItemResultEntityTypeId>");
					requestBuf.append("<checkItemResultString>").append(xmlEncodeString(checkListItemDTO.getCurrentCheckListResult().getResultString())).append("</checkItemResultString>");
				}
			}
			requestContext.setUrl(getUrl("/api/device/checkListItem/update.html"));
		}  else if (syncItem.getSyncableType() == 12) { // delivery item
			// The work order id appears both as woId in the body and in the URL path; a null DTO
			// leaves the URL unset.
			DeliveryItemDTO deliveryItemDTO = ((SyncableDeliveryItem)syncItem).getDeliveryItemDTO();
			
			if(deliveryItemDTO != null) {
				requestBuf.append("<woId>").append(deliveryItemDTO.getWorkOrderId()).append("</woId>");
				requestBuf.append("<deliveryItemId>").append(deliveryItemDTO.getDeliveryItemId()).append("</deliveryItemId>");
				requestBuf.append("<qtyDelivered>").append(deliveryItemDTO.getQuantityDelivered()).append("</qtyDelivered>");
				requestBuf.append("<snDelivered>").append(xmlEncodeString(deliveryItemDTO.getSerialNumbersDelivered())).append("</snDelivered>");
				requestBuf.append("<statusId>").append(deliveryItemDTO.getStatusId()).append("</statusId>");
				requestContext.setUrl(getUrl("/api/device/workOrder/"+deliveryItemDTO.getWorkOrderId()+"/deliveryItem/edit.html"));
			} 
			
		}  else if (syncItem.getSyncableType() == 5) { // signature
			
			// Signatures post to one fixed endpoint. syncRefId carries the DTO's unique id next to
			// the content and its owning ids.
			SignatureDTO signatureDTO = ((SyncableSignatureItem)syncItem).getSignatureDTO();
			childElementName = "signature";
			if(signatureDTO != null) {
				requestBuf.append("<content>").append(signatureDTO.getContent()).append("</content>");
				requestBuf.append("<formId>").append(signatureDTO.getFormId()).append("</formId>");
				requestBuf.append("<property>").append(xmlEncodeString(signatureDTO.getPropertyName())).append("</property>");
				requestBuf.append("<workOrderId>").append(signatureDTO.getSignatureId()).append("</workOrderId>");
				requestBuf.append("<formFieldId>").append(signatureDTO.getFormFieldId()).append("</formFieldId>");
				requestBuf.append("<invoiceId>").append(signatureDTO.getInvoiceId()).append("</invoiceId>");
				requestBuf.append("<entityId>").append(signatureDTO.getEntityId()).append("</entityId>");
				requestBuf.append("<entityTypeId>").append(signatureDTO.getEntityTypeId()).append("</entityTypeId>");
				// The boolean is sent as a single letter: true becomes Y and false becomes N.
				requestBuf.append("<serviceConnection>").append(signatureDTO.isServiceConnection() ? "Y" : "N").append("</serviceConnection>");
				requestBuf.append("<syncRefId>").append(signatureDTO.getUniqueId()).append("</syncRefId>");
			}
			
			requestContext.setUrl(getUrl("/api/device/signature/add.html"));
		}   else if (syncItem.getSyncableType() == 9) { // planogram audit
			
			// The planogram audit body comes entirely from XmlRequestUtil; the URL nests the
			// planogram id under the store id.
			PlanogramAuditDTO planogramAuditDTO = ((SyncablePlanogramAudit)syncItem).getPlanogramAuditDTO();
			childElementName = "planogramAudit";
			if(planogramAuditDTO != null) {
				requestBuf.append(XmlRequestUtil.getSyncPlanogramAuditXml(planogramAuditDTO));
				requestContext.setUrl(getUrl("/api/device/store/"+planogramAuditDTO.getStoreId()+"/planogram/"+planogramAuditDTO.getPlanogramId()+"/audit.html"));
			}
			
		}  else if (syncItem.getSyncableType() == 13) { // store audit
			
			// Same pattern as the planogram audit, keyed only by store id.
			StoreAuditDTO storeAuditDTO = ((SyncableStoreAudit)syncItem).getStoreAuditDTO();
			childElementName = "storeAudit";
			if(storeAuditDTO != null) {
				requestBuf.append(XmlRequestUtil.getSyncStoreAuditXml(storeAuditDTO));
				requestContext.setUrl(getUrl("/api/device/store/"+storeAuditDTO.getStoreId()+"/audit.html"));
			}
			
		}  else if (syncItem.getSyncableType() == 14) { // time tracking
			
			// The time tracking body comes from XmlRequestUtil, and the URL is keyed by the
			// transaction's entity id.
			TimeTrackingTransactionDTO timeTrackingDTO = ((SyncableTimeTracking)syncItem).getTimeTrackingDTO();
			childElementName = "timeTracking";
			if(timeTrackingDTO != null) {
				requestBuf.append(XmlRequestUtil.getSyncTimeTrackingXml(timeTrackingDTO));
				requestContext.setUrl(getUrl("/api/device/entity/"+timeTrackingDTO.getEntityId()+"/timeTracking/update.html"));
			}
		}
		
		
		// Every type except filled form and customer returns here, including types that matched no
		// branch.
		return requestBuf.toString();
	}

	@Override
	protected String getRequestElementName() {
		return "syncItem";
	}

	/**
	 * Each event built in this handler carries type 0 through this method.
	 */
	@Override
	protected int getType() {
		return 0;
	}

	/**
	 * Adds cache handling around the inherited send for new customers only; every other item type
	 * goes straight to the base implementation.
	 */
	@Override
	public MobiEvent processRequestAndResponse(long userId, BaseDTO baseDTO) {
		
		SyncableItem syncItem = (SyncableItem)baseDTO;
		
		// A new customer is removed from the cache before the request is sent. Any exception from
		// that removal is swallowed so the send still goes ahead. After a successful response,
		// updateCache stores the server's version in its place; on failure the local one is put back.
		if (syncItem.getSyncableType() == 3) { 
			
			CustomerDTO customerDTO = ((SyncableCustomerItem)syncItem).getCustomerDTO();
			if(customerDTO != null && customerDTO.isNewCustomer()) {
				try {
					mC.getMobiCacheService().removeCustomer(customerDTO);
				} catch (Exception e) {}
			} 
		}
		
		Log.d("OFFLINE", "in processRequestAndResponse for  syncitem send " +
					syncItem.getSyncableObjId()+ " type " + syncItem.getSyncableType() + " key " + syncItem.getUniqueKey() + " created " + syncItem.getCreatedTime()
				);
	
		// The local customer is restored only when the result is a BackendResponseEvent with a
		// status other than 1. A result of any other class leaves the customer removed from the
		// cache, and exceptions from setCustomer are dropped so the event is still returned.
		MobiEvent event = super.processRequestAndResponse(userId, baseDTO);
		if (syncItem.getSyncableType() == 3 && event instanceof BackendResponseEvent
				&& ((BackendResponseEvent)event).getStatus() != 1) {
			CustomerDTO customerDTO = ((SyncableCustomerItem)syncItem).getCustomerDTO();
			if(customerDTO != null && customerDTO.isNewCustomer()) {
				try {
					mC.getMobiCacheService().setCustomer(customerDTO);
				} catch (Exception e) {}
			}
		}
		return event;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorDetails) {
		return new BackendResponseEvent(getType(), status, errorCode, errorDetails, false);
		
	}

	/**
	 * Turns a parsed reply element into an event. The cached geo tag is removed first for every
	 * type, so it is gone even when a customer reply is rejected below.
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long userId, BaseDTO baseDTO, GlobalXmlBackendResponseProcessor processor, Element element) {
		BackendResponseEvent responseEvent;
		
		SyncableItem syncItem = (SyncableItem)baseDTO;
		
		
		Log.d("OFFLINE", "in getResponseFromXml  syncitem " +
					syncItem.getSyncableObjId()+ " type " + syncItem.getSyncableType() + " key " + syncItem.getUniqueKey() + " created " + syncItem.getCreatedTime()
				);
		mC.getMobiCacheService().removeGeoTag(syncItem.getSyncableObjId());
		
		if (syncItem.getSyncableType() == 3) {
			
			// A customer reply whose root is not named customer yields status 2 with error code
			// 16, and nothing is parsed.
			if (!element.getName().equals("customer"))
				return  new CustomerBackendResponseEvent(getType(), 2, 16, "name is not \"customer\"", false);
			
			// The parsed customer travels inside a CustomerBackendResponseEvent with status 1;
			// updateCache reads it from there when it sees that event class.
			CustomerDTO customer = XmlParsingUtil.parseCustomerXml(processor, element);
			responseEvent = new CustomerBackendResponseEvent(1);
			responseEvent.setType(this.getType());
			((CustomerBackendResponseEvent)responseEvent).setCustomer(customer);	
			
		} else if (syncItem.getSyncableType() == 1) { 
			
			FilledFormDTO filledFormDTO = ((SyncableFilledFormItem)syncItem).getFilledFormDTO();
			// Only forms with holder type 2 and a refId above this constant are remapped. If the
			// cache knows a positive real customer id for the refId, the cached copy of the form
			// is rewritten to point at it.
			if(filledFormDTO != null && filledFormDTO.getFormHolderType() == 2 
										&& filledFormDTO.getRefId() > -9223372034707292161L) { 
				long realCustomerId = mC.getMobiCacheService().getRealCustomerId(filledFormDTO.getRefId());
				if(realCustomerId > 0) {
					try {
							// The cached form is fetched by four keys and that copy is updated,
							// not the DTO inside the sync item. Any exception is swallowed, and
							// the reply still counts as status 1.
							FilledFormDTO filledFormDTO2 = mC.getMobiCacheService().getFilledForm(filledFormDTO.getFilledFormId(),
									filledFormDTO.getRefId(), filledFormDTO.getFormId(), filledFormDTO.getFormHolderType());
							if (filledFormDTO2 != null) {
								filledFormDTO2.setRefId(realCustomerId);
								mC.getMobiCacheService().setFilledForm(filledFormDTO2);
							}
						
					} catch (Exception e) { }
				}
			}
			responseEvent = new BackendResponseEvent(getType(), 1, 0, null, false);
		} else {
			responseEvent = new BackendResponseEvent(getType(), 1, 0, null, false);
		}

		return responseEvent;
	}

	/**
	 * processed failures and successes, and will both update cache and ui events.
	 * 
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long userId, BaseDTO baseDTO, int status, int errorCode, String errorDetails) {
		Log.e("OFFLINE", " in getResponseFromCacheOrReturnError ");
		BackendResponseEvent backendResponseEvent;
		// The event copies the caller's status, code and details. Any status other than 1 requeues
		// the item here, while status 1 is handed to updateCache.
		backendResponseEvent = new BackendResponseEvent(getType(), status, errorCode, errorDetails, false);
		
		SyncableItem syncItem = (SyncableItem)baseDTO;
		
		
		if (backendResponseEvent.getStatus() != 1) {
			// The item's key is cleared from the cache's in-sync set before the item is requeued.
			mC.getMobiCacheService().removeFromInSyncProcess(syncItem.getUniqueKey());
			Log.d("OFFLINE", "sendSyncItem failed to send " +
					syncItem.getSyncableObjId()+ " type " + syncItem.getSyncableType() + " key " + syncItem.getUniqueKey() + " created " + syncItem.getCreatedTime()
				);
			
			// add syncItem back to syncService
			Log.d("OFFLINE", "sendSyncItem failed due to network error to send adding backe to syncService" + 						syncItem.getSyncableObjId()+ " type " + syncItem.getSyncableType() + 
						" key " + syncItem.getUniqueKey() + " created " + syncItem.getCreatedTime());
			try {
				// Marks the failure before the item goes back into the sync service. The flag is
				// set to 1, the attempt count is raised by one (2 becomes 3), the caller's error
				// details and code are stored, and the failure time is set to now.
				syncItem.setFailedToSyncFlag(1);
				syncItem.setAttemptCount(syncItem.getAttemptCount() + 1);
				syncItem.setSyncFailErrorMessage(errorDetails);
				syncItem.setSyncFailErrorCode( errorCode);
				syncItem.setFailedToUpdate(System.currentTimeMillis());
				mC.getMobiSyncService().addSyncableItem(syncItem);
				
				// The UI notification shares the try block with the requeue, so it is posted only
				// if addSyncableItem did not throw.
				SyncErrorNotifyEvent syncErrorNotifyEventEvent = new SyncErrorNotifyEvent(syncItem);
				Log.e("OFFLINE", " adding SyncErrorNotifyEvent in getResponseFromCacheOrReturnError ");
				mC.addUIEvent(syncErrorNotifyEventEvent);
				
			} catch (Exception e) {
				// A failure while requeueing is only logged; no UI event is posted in that case.
				Log.e("OFFLINE", "Error in MobiSyncService add item back to list", e);
			}
			
		} else {
			updateCache(userId, baseDTO, backendResponseEvent);
		}
		return backendResponseEvent;
	}

	/**
	 * Clears the in-sync key first for every outcome, then either requeues the item or removes it
	 * from the sync service, depending on the status.
	 */
	@Override
	protected void updateCache(long userId, BaseDTO baseDTO, BackendResponseEvent responseEvent) {
		SyncableItem syncItem = (SyncableItem)baseDTO;
		
		Log.d("OFFLINE", "in updateCache  syncitem  " +
				syncItem.getSyncableObjId()+ " type " + syncItem.getSyncableType() + " key " + syncItem.getUniqueKey() + " created " + syncItem.getCreatedTime()
			);
		mC.getMobiCacheService().removeFromInSyncProcess(syncItem.getUniqueKey());
		
		if (responseEvent.getStatus() != 1) {
			Log.d("OFFLINE", "sendSyncItem failed to send " +
					syncItem.getSyncableObjId()+ " type " + syncItem.getSyncableType() + " key " + syncItem.getUniqueKey() + " created " + syncItem.getCreatedTime()
				);
			
			// add syncItem back to syncService
			Log.d("OFFLINE", "sendSyncItem failed due to network error to send adding backe to syncService" + 						syncItem.getSyncableObjId()+ " type " + syncItem.getSyncableType() + 
						" key " + syncItem.getUniqueKey() + " created " + syncItem.getCreatedTime());
			try {
				// Same failure bookkeeping as getResponseFromCacheOrReturnError, except that the
				// message is fixed to Failed to update, the code is 0, and no UI event is posted.
				syncItem.setFailedToSyncFlag(1);
				syncItem.setAttemptCount(syncItem.getAttemptCount() + 1);
				syncItem.setSyncFailErrorMessage("Failed to update");
				syncItem.setSyncFailErrorCode( 0);
				syncItem.setFailedToUpdate(System.currentTimeMillis());
				mC.getMobiSyncService().addSyncableItem(syncItem);
				
			} catch (Exception e) {
				Log.e("SYNC", "Error in MobiSyncService add item back to list", e);
			}
		} else {
			 try {
				// Removal catches Throwable and only logs it, so the customer and form follow-up
				// below still runs even if the removal failed.
				mC.getMobiSyncService().removeSyncableItem(syncItem);
			} catch (Throwable e) {
				Log.e("OFFLINE", "removeSyncItem failed to error  " + responseEvent.getErrorCode()
					+ " : " + responseEvent.getErrorDetails() +
					" for syncitem " + syncItem.getSyncableObjId()+ " type " + syncItem.getSyncableType() + " key " + syncItem.getUniqueKey() + " created " + syncItem.getCreatedTime(), e);
			}
				if (syncItem.getSyncableType() == 3) { 
					
					if (responseEvent.getStatus() == 1) {
							if( responseEvent instanceof CustomerBackendResponseEvent) {
								
								// Both DTOs must be non-null, and only a customer that was new
								// locally is remapped. For a local id L and a server id S, the
								// cache records L to S, drops the local copy and stores the
								// server's customer.
								CustomerDTO oldCustomerDTO = ((SyncableCustomerItem)syncItem).getCustomerDTO();
								CustomerDTO customerDTO = ((CustomerBackendResponseEvent)responseEvent).getCustomer();
				
								if (oldCustomerDTO != null && customerDTO != null) {
									try {
										if(oldCustomerDTO.isNewCustomer()) {
											mC.getMobiCacheService().putSyncIdRealCustomerId(oldCustomerDTO.getCustomerId(), customerDTO.getCustomerId());
											mC.getMobiCacheService().removeCustomer(oldCustomerDTO);
											mC.getMobiCacheService().setCustomer(customerDTO);
										}
									} catch (Exception e) {
										Log.e("SYNC", "process failed after customer sync", e);
									}
								} 
							}
					} else if( responseEvent instanceof CustomerBackendResponseEvent) {
									CustomerDTO oldCustomerDTO = ((SyncableCustomerItem)syncItem).getCustomerDTO();
									try {
										mC.getMobiCacheService().setCustomer(oldCustomerDTO);
									} catch (Exception e) {
										Log.e("SYNC", "process failed after customer sync", e);
									}
					}
				} else if (syncItem.getSyncableType() == 1) { 
					
					if (responseEvent.getStatus() == 1) {
						
						// Remaps the sync item's own form DTO, using the same holder type and
						// refId test as getResponseFromXml. If the cache maps the refId to a
						// positive real customer id, the form is stored again with that id as its
						// refId. A result of zero or less leaves the form as it was.
						FilledFormDTO filledFormDTO = ((SyncableFilledFormItem)syncItem).getFilledFormDTO();
						if(filledFormDTO != null && filledFormDTO.getFormHolderType() == 2 
									&& filledFormDTO.getRefId() > -9223372034707292161L) { 
							long realCustomerId = mC.getMobiCacheService().getRealCustomerId(filledFormDTO.getRefId());
							if(realCustomerId > 0) {
								filledFormDTO.setRefId(realCustomerId);
								try {
									mC.getMobiCacheService().setFilledForm(filledFormDTO);
								} catch (Exception e) { 
									Log.e("SYNC", "process failed after customer sync", e);
								}
								
							}
						}
					}
				}
		}
	}
}
