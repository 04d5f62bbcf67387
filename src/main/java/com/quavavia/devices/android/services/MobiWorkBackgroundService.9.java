package com.quavavia.devices.android.services;
import android.os.RemoteException;

import com.quavavia.device.common.MobiController;
import com.quavavia.device.common.MobiEventListener;
import com.quavavia.device.common.dto.DocumentDTO;
import com.quavavia.device.common.dto.EntityActionDTO;
import com.quavavia.device.common.dto.InstalledProductDTO;
import com.quavavia.device.common.dto.SignatureDTO;
import com.quavavia.device.common.dto.billing.ConfirmExpressCheckoutDTO;
import com.quavavia.device.common.dto.billing.CreditCardDTO;
import com.quavavia.device.common.dto.billing.PaymentDTO;
import com.quavavia.device.common.dto.billing.PaymentTypeDTO;
import com.quavavia.device.common.dto.billing.RetainerPaymentDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ConfirmExpressCheckoutBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.DocumentListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.InstalledProductBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.InvoiceBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PaymentDetailsBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProjectBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.RetainerBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SignatureBackendResponseEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableConfirmExpCheckout;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCreditCard;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDocument;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityAction;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePayment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePaymentType;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRetainer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRetainerPayment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSignature;
import java.util.ArrayList;
import java.util.List;

/**
 * Background service that forwards work order, document, payment and billing calls
 * to the device controller and wraps each response in a parcelable event.
 */
public class MobiWorkBackgroundService extends BaseBackgroundService implements MobiEventListener {
	
	/**
	 * When this is null, every call skips the backend and returns the event from
	 * getNoMobicontrollerEvent().
	 */
	private MobiController mobiController;
	
	/**
	 * Fetches the project of a work order. A status of 1 means success and adds the project as
	 * payload; any other status returns only the wrapped response so the caller can read its
	 * status.
	 */
	public ParcelableEvent getWorkOrderProject(long workOrderId) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		ProjectBackendResponseEvent projectResponseEvent = null;
		if(mobiController != null){
			// The returned event is read without a null check, so the controller must always
			// return an event here and in every method below.
			projectResponseEvent = mobiController.getWorkOrderProject(workOrderId);
			if(projectResponseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, projectResponseEvent);
			}else{
				parcelableEvent = new ParcelableEvent<ParcelableProject>(ParcelableProject.class, new ParcelableProject(projectResponseEvent.getProject()), projectResponseEvent);
			}
		}
		
		// Both branches above assign the event, so this fallback is reached only when there is no
		// controller.
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}
	
	/**
	 * Adds an action to the project with the given id and returns the project from the response on
	 * status 1.
	 */
	public ParcelableEvent addProjectAction(long id, ParcelableEntityAction action) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		ProjectBackendResponseEvent projectResponseEvent = null;
		EntityActionDTO actionDTO = null;
		if(mobiController != null){
			// Conversion happens only inside the controller check, so a null action with no
			// controller returns the no-controller event instead of throwing.
			actionDTO = action.convertToDTO();
			projectResponseEvent = mobiController.addProjectAction(id, actionDTO);
			if(projectResponseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, projectResponseEvent);
			}else{
				parcelableEvent = new ParcelableEvent<ParcelableProject>(ParcelableProject.class, new ParcelableProject(projectResponseEvent.getProject()), projectResponseEvent);
			}
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}
	
	/**
	 * Assigns an installed product to the user and returns the product from the response on status
	 * 1.
	 */
	public ParcelableEvent assignAssetToUser(ParcelableInstalledProduct product) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		InstalledProductBackendResponseEvent installedProductResponseEvent = null;
		InstalledProductDTO prodDTO = null;
		if(mobiController != null){
			prodDTO = product.convertToDTO();
			installedProductResponseEvent = mobiController.assignAssetToUser(prodDTO);
			if(installedProductResponseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, installedProductResponseEvent);
			}else{
				parcelableEvent = new ParcelableEvent<ParcelableInstalledProduct>(ParcelableInstalledProduct.class, new ParcelableInstalledProduct(installedProductResponseEvent.getInstalledProduct()), installedProductResponseEvent);
			}
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}
	
	/**
	 * Deletes a customer document and returns the document list from the response on status 1.
	 */
	public ParcelableEvent deleteCustomerDocument(ParcelableDocument document, long customerId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		// Only the document id is sent; other fields of the parcelable document are not copied.
		DocumentDTO documentDTO = new DocumentDTO();
		DocumentListBackendResponseEvent docListResponseEvent = null;
		// This check runs before the controller check, so a null document throws even when there
		// is no controller.
		if (document == null) {
			throw new RemoteException();
		}
		documentDTO.setDocumentId(document.getDocumentId()); 
		if(mobiController != null){
			docListResponseEvent = mobiController.deleteCustomerDocument(documentDTO, customerId);
			if(docListResponseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, docListResponseEvent);
			}else{
				// A null list in a successful response yields an empty payload list, never a null
				// one.
				List<ParcelableDocument> parcelableDocumentsList = new ArrayList<ParcelableDocument>();
				if(docListResponseEvent.getList() != null){
					for(int i=0; i < docListResponseEvent.getList().size(); i++ ){
						// Every element must be a DocumentDTO; any other type fails this cast with
						// ClassCastException. Order is kept as returned.
						DocumentDTO docDTO = (DocumentDTO) docListResponseEvent.getList().get(i);
						ParcelableDocument parcelableDocument = new ParcelableDocument(docDTO);
						parcelableDocumentsList.add(parcelableDocument);
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableDocumentsList, docListResponseEvent);
			}
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		
		return parcelableEvent;
	}

	/**
	 * Same flow as deleteCustomerDocument, but the delete is scoped to a task id.
	 */
	public ParcelableEvent deleteTaskDocument(ParcelableDocument document, long taskId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		DocumentDTO documentDTO = new DocumentDTO();
		DocumentListBackendResponseEvent docListResponseEvent = null;
		if (document == null) {
			throw new RemoteException();
		}
		documentDTO.setDocumentId(document.getDocumentId()); 
		if(mobiController != null){
			docListResponseEvent = mobiController.deleteTaskDocument(documentDTO, taskId);
			if(docListResponseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, docListResponseEvent);
			}else{
				List<ParcelableDocument> parcelableDocumentsList = new ArrayList<ParcelableDocument>();
				if(docListResponseEvent.getList() != null){
					for(int i=0; i < docListResponseEvent.getList().size(); i++ ){
						DocumentDTO docDTO = (DocumentDTO) docListResponseEvent.getList().get(i);
						ParcelableDocument parcelableDocument = new ParcelableDocument(docDTO);
						parcelableDocumentsList.add(parcelableDocument);
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableDocumentsList, docListResponseEvent);
			}
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		
		return parcelableEvent;
	}

	/**
	 * Same flow as deleteCustomerDocument, but the delete is scoped to a work order id.
	 */
	public ParcelableEvent deleteWorkOrderDocument(ParcelableDocument document, long workOrderId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		DocumentDTO documentDTO = new DocumentDTO();
		DocumentListBackendResponseEvent docListResponseEvent = null;
		if (document == null) {
			throw new RemoteException();
		}
		documentDTO.setDocumentId(document.getDocumentId()); 
		if(mobiController != null){
			docListResponseEvent = mobiController.deleteWorkOrderDocument(documentDTO, workOrderId);
			if(docListResponseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, docListResponseEvent);
			}else{
				List<ParcelableDocument> parcelableDocumentsList = new ArrayList<ParcelableDocument>();
				if(docListResponseEvent.getList() != null){
					for(int i=0; i < docListResponseEvent.getList().size(); i++ ){
						DocumentDTO docDTO = (DocumentDTO) docListResponseEvent.getList().get(i);
						ParcelableDocument parcelableDocument = new ParcelableDocument(docDTO);
						parcelableDocumentsList.add(parcelableDocument);
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableDocumentsList, docListResponseEvent);
			}
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		
		return parcelableEvent;
	}

	/**
	 * Same flow as deleteCustomerDocument, but the delete is scoped to a sales order id.
	 */
	public ParcelableEvent deleteSalesOrderDocument(ParcelableDocument document, long salesOrderId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		DocumentDTO documentDTO = new DocumentDTO();
		DocumentListBackendResponseEvent docListResponseEvent = null;
		if (document == null) {
			throw new RemoteException();
		}
		documentDTO.setDocumentId(document.getDocumentId()); 
		if(mobiController != null){
			docListResponseEvent = mobiController.deleteSalesOrderDocument(documentDTO, salesOrderId);
			if(docListResponseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, docListResponseEvent);
			}else{
				List<ParcelableDocument> parcelableDocumentsList = new ArrayList<ParcelableDocument>();
				if(docListResponseEvent.getList() != null){
					for(int i=0; i < docListResponseEvent.getList().size(); i++ ){
						DocumentDTO docDTO = (DocumentDTO) docListResponseEvent.getList().get(i);
						ParcelableDocument parcelableDocument = new ParcelableDocument(docDTO);
						parcelableDocumentsList.add(parcelableDocument);
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableDocumentsList, docListResponseEvent);
			}
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		
		return parcelableEvent;
	}

	/**
	 * Same flow as deleteCustomerDocument, but entityTypeId also goes to the controller, so the id
	 * is read against that entity type.
	 */
	public ParcelableEvent deleteEntityDocument(ParcelableDocument document, long entityId, int entityTypeId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		DocumentDTO documentDTO = new DocumentDTO();
		DocumentListBackendResponseEvent docListResponseEvent = null;
		if (document == null) {
			throw new RemoteException();
		}
		documentDTO.setDocumentId(document.getDocumentId()); 
		if(mobiController != null){
			docListResponseEvent = mobiController.deleteEntityDocument(documentDTO, entityId, entityTypeId);
			if(docListResponseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, docListResponseEvent);
			}else{
				List<ParcelableDocument> parcelableDocumentsList = new ArrayList<ParcelableDocument>();
				if(docListResponseEvent.getList() != null){
					for(int i=0; i < docListResponseEvent.getList().size(); i++ ){
						DocumentDTO docDTO = (DocumentDTO) docListResponseEvent.getList().get(i);
						ParcelableDocument parcelableDocument = new ParcelableDocument(docDTO);
						parcelableDocumentsList.add(parcelableDocument);
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableDocumentsList, docListResponseEvent);
			}
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		
		return parcelableEvent;
	}
	
	/**
	 * Copies the signature field by field and sends it through addWorkOrderFormSignature with the
	 * given id. The entity type and entity id travel inside the DTO.
	 */
	public ParcelableEvent addFormSignature(long id, ParcelableSignature newSignature) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		SignatureDTO signDTO = new SignatureDTO();
		SignatureBackendResponseEvent signResponseEvent = null;
		// Throws before any field is read and before the controller check, so a null signature
		// fails even without a controller.
		if (newSignature == null) {
			throw new RemoteException();
		}
		signDTO.setContent(newSignature.getContent()); 
		signDTO.setFormId(newSignature.getFormId());
		signDTO.setPropertyName(newSignature.getPropertyName());
		signDTO.setFormFieldId(newSignature.getFormFieldId());
		signDTO.setUniqueId(newSignature.getUniqueId());
		signDTO.setPath(newSignature.getPath());
		signDTO.setUrl(newSignature.getUrl());
		signDTO.setFilename(newSignature.getFilename());
		signDTO.setServiceConnection(newSignature.isServiceConnection());
		signDTO.setInvoiceId(newSignature.getInvoiceId());
		signDTO.setEntityTypeId(newSignature.getEntityTypeId());
		signDTO.setEntityId(newSignature.getEntityId());
		if(mobiController != null){
			signResponseEvent = mobiController.addWorkOrderFormSignature(id, signDTO);
			if(signResponseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, signResponseEvent);
			}else{
				parcelableEvent = new ParcelableEvent<ParcelableSignature>(ParcelableSignature.class, new ParcelableSignature(signResponseEvent.getSignature()), signResponseEvent);
			}
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}
	
	/**
	 * Sends a card payment for the invoice. Unlike the lookups, success adds no payload; the
	 * caller reads only the status.
	 */
	public ParcelableEvent addCreditCardPayment(ParcelableCreditCard creditCard, long invoiceId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		CreditCardDTO creditCardDTO = new CreditCardDTO();
		BackendResponseEvent creditCardaPaymentResponseEvent = null;
		// The card is read here without a null check, before the controller check, so a null card
		// throws NullPointerException even with no controller.
		creditCardDTO.setAmount( creditCard.getAmount() );
		creditCardDTO.setCardType( creditCard.getCardType() );
		creditCardDTO.setCID( creditCard.getCID() );
		creditCardDTO.setCreditCardNumber( creditCard.getCreditCardNumber() );
		creditCardDTO.setCustomerId( creditCard.getCustomerId() );
		creditCardDTO.setDate( creditCard.getDate() );
		creditCardDTO.setExpDate( creditCard.getExpDate() );
		creditCardDTO.setInvoiceId( creditCard.getInvoiceId() );
		creditCardDTO.setPaymentTypeId( creditCard.getPaymentTypeId() );
		creditCardDTO.setFirstName( creditCard.getFirstName() );
		creditCardDTO.setLastName( creditCard.getLastName() );
		creditCardDTO.setAddress1( creditCard.getAddress1() );
		creditCardDTO.setAddress2( creditCard.getAddress2() );
		creditCardDTO.setCity( creditCard.getCity() );
		creditCardDTO.setCountryId( creditCard.getCountryId() );
		creditCardDTO.setState( creditCard.getState() );
		creditCardDTO.setCustomerId( creditCard.getCustomerId() );
		creditCardDTO.setZipCode( creditCard.getZipCode() );
		if(mobiController != null){
			creditCardaPaymentResponseEvent = mobiController.addCreditCardPayment(invoiceId, creditCardDTO);
			parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, creditCardaPaymentResponseEvent);
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}
	
	/**
	 * Every payment method from here on wraps only the response status, whatever that status is;
	 * no payment object comes back.
	 */
	public ParcelableEvent addRetainerPayment(ParcelableRetainerPayment payment, long invoiceId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		RetainerPaymentDTO retainerPaymentDTO = null;
		BackendResponseEvent retainerPaymentResponseEvent = null;
		// Conversion runs before the controller check, so a null payment throws
		// NullPointerException even when the no-controller event would otherwise be returned. The
		// same holds in the payment methods below that call convertToDTO.
		retainerPaymentDTO = payment.convertToDTO();
		if(mobiController != null){
			retainerPaymentResponseEvent = mobiController.addRetainerPayment(invoiceId, retainerPaymentDTO);
			parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, retainerPaymentResponseEvent);
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}
	
	/**
	 * Same flow as addRetainerPayment, sent as a cash payment for the invoice.
	 */
	public ParcelableEvent addCashPayment(ParcelableRetainerPayment payment, long invoiceId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		RetainerPaymentDTO retainerPaymentDTO = null;
		BackendResponseEvent retainerPaymentResponseEvent = null;
		retainerPaymentDTO = payment.convertToDTO();
		if(mobiController != null){
			retainerPaymentResponseEvent = mobiController.addCashPayment(invoiceId, retainerPaymentDTO);
			parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, retainerPaymentResponseEvent);
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}
	
	/**
	 * Same flow as addRetainerPayment, sent as an EFT payment for the invoice.
	 */
	public ParcelableEvent addEftPayment(ParcelableRetainerPayment payment, long invoiceId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		RetainerPaymentDTO retainerPaymentDTO = null;
		BackendResponseEvent retainerPaymentResponseEvent = null;
		retainerPaymentDTO = payment.convertToDTO();
		if(mobiController != null){
			retainerPaymentResponseEvent = mobiController.addEftPayment(invoiceId, retainerPaymentDTO);
			parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, retainerPaymentResponseEvent);
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}
	
	/**
	 * Same flow as addRetainerPayment, sent as a wire transfer payment for the invoice.
	 */
	public ParcelableEvent addWireTransferPayment(ParcelableRetainerPayment payment, long invoiceId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		RetainerPaymentDTO retainerPaymentDTO = null;
		BackendResponseEvent retainerPaymentResponseEvent = null;
		retainerPaymentDTO = payment.convertToDTO();
		if(mobiController != null){
			retainerPaymentResponseEvent = mobiController.addWireTransferPayment(invoiceId, retainerPaymentDTO);
			parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, retainerPaymentResponseEvent);
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}
	
	/**
	 * Credits a customer rather than an invoice: the id argument is a customer id and goes to the
	 * controller, while the DTO still carries its own customer and invoice ids.
	 */
	public ParcelableEvent addCustomerCreditPayment(ParcelableRetainerPayment payment, long customerId) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		RetainerPaymentDTO paymentDTO = null;
		BackendResponseEvent retainerPaymentResponseEvent = null;
		// Built by hand instead of with convertToDTO, so only amount, customer, date, invoice and
		// payment type are sent.
		paymentDTO = new RetainerPaymentDTO();
		paymentDTO.setAmount(payment.getAmount());
		paymentDTO.setCustomerId(payment.getCustomerId());
		paymentDTO.setDate(payment.getDate());
		paymentDTO.setInvoiceId(payment.getInvoiceId());
		paymentDTO.setPaymentTypeId(payment.getPaymentTypeId());
		if(mobiController != null){
			retainerPaymentResponseEvent = mobiController.addCustomerCreditPayment(customerId, paymentDTO);
			parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, retainerPaymentResponseEvent);
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}
	
	/**
	 * Same flow as addRetainerPayment, sent as a card payment that the controller's method name
	 * marks as not processed.
	 */
	public ParcelableEvent addCreditCardNoProcessPayment(ParcelableRetainerPayment payment, long invoiceId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		RetainerPaymentDTO retainerPaymentDTO = null;
		BackendResponseEvent retainerPaymentResponseEvent = null;
		retainerPaymentDTO = payment.convertToDTO();
		if(mobiController != null){
			retainerPaymentResponseEvent = mobiController.addCreditCardNoProcessPayment(invoiceId, retainerPaymentDTO);
			parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, retainerPaymentResponseEvent);
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}
	
	/**
	 * Same flow as addRetainerPayment, sent as a voucher payment for the invoice.
	 */
	public ParcelableEvent addVoucherPayment(ParcelableRetainerPayment payment, long invoiceId) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		RetainerPaymentDTO retainerPaymentDTO = null;
		BackendResponseEvent retainerPaymentResponseEvent = null;
		retainerPaymentDTO = payment.convertToDTO();
		if(mobiController != null){
			retainerPaymentResponseEvent = mobiController.addVoucherPayment(invoiceId, retainerPaymentDTO);
			parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, retainerPaymentResponseEvent);
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}
	
	/**
	 * Same flow as addRetainerPayment, sent as a check payment for the invoice.
	 */
	public ParcelableEvent addCheckPayment(ParcelableRetainerPayment payment, long invoiceId) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		RetainerPaymentDTO retainerPaymentDTO = null;
		BackendResponseEvent retainerPaymentResponseEvent = null;
		retainerPaymentDTO = payment.convertToDTO();
		if(mobiController != null){
			retainerPaymentResponseEvent = mobiController.addCheckPayment(invoiceId, retainerPaymentDTO);
			parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, retainerPaymentResponseEvent);
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}
	
	/**
	 * Same flow as addRetainerPayment, sent through addSimplifyCreditCardPayment for the invoice.
	 */
	public ParcelableEvent addSimplifyCreditCardPayment(ParcelableRetainerPayment payment, long invoiceId) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		RetainerPaymentDTO retainerPaymentDTO = null;
		BackendResponseEvent retainerPaymentResponseEvent = null;
		retainerPaymentDTO = payment.convertToDTO();
		if(mobiController != null){
			retainerPaymentResponseEvent = mobiController.addSimplifyCreditCardPayment(invoiceId, retainerPaymentDTO);
			parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, retainerPaymentResponseEvent);
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}
	
	/**
	 * Confirms an express checkout with the token from the caller. Only the status comes back,
	 * even on success.
	 */
	public ParcelableEvent confirmExpressCheckout(ParcelableConfirmExpCheckout confirmExpCheckout) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		ConfirmExpressCheckoutDTO expressCheckoutDTO = null;
		ConfirmExpressCheckoutBackendResponseEvent expressCheckoutResponseEvent = null;
		expressCheckoutDTO = new ConfirmExpressCheckoutDTO();
		// A null argument throws here, before the controller check.
		expressCheckoutDTO.setAmount(confirmExpCheckout.getAmount());
		expressCheckoutDTO.setCustomerId(confirmExpCheckout.getCustomerId());
		expressCheckoutDTO.setDate(confirmExpCheckout.getDate());
		expressCheckoutDTO.setInvoiceId(confirmExpCheckout.getInvoiceId());
		expressCheckoutDTO.setPaymentTypeId(confirmExpCheckout.getPaymentTypeId());
		expressCheckoutDTO.setToken(confirmExpCheckout.getToken());
		if(mobiController != null){
			expressCheckoutResponseEvent = mobiController.confirmExpressCheckout(expressCheckoutDTO);
			parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, expressCheckoutResponseEvent);
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}
	
	/**
	 * Fetches one invoice and returns it as payload on status 1.
	 */
	public ParcelableEvent getInvoiceDetails(long invoiceId) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		InvoiceBackendResponseEvent invoiceResponseEvent = null;
		if(mobiController != null){
			invoiceResponseEvent = mobiController.getInvoiceDetails(invoiceId);
			if(invoiceResponseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, invoiceResponseEvent);
			}else{
				parcelableEvent = new ParcelableEvent<ParcelableInvoice>(ParcelableInvoice.class, new ParcelableInvoice(invoiceResponseEvent.getInvoice()), invoiceResponseEvent);
			}
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}
	
	/**
	 * Looks up a payment. Only the payment id and payment type id are sent, so both must be set on
	 * the argument.
	 */
	public ParcelableEvent getPaymentDetails(ParcelablePayment parcelablePayment) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		PaymentDetailsBackendResponseEvent paymentResponseEvent = null;
		PaymentDTO paymentDTO = new PaymentDTO();
		// Read before the controller check, so a null argument throws even with no controller.
		paymentDTO.setPaymentId(parcelablePayment.getPaymentId());
		paymentDTO.setPaymentTypeId(parcelablePayment.getPaymentTypeId());
		if(mobiController != null){
			paymentResponseEvent = mobiController.getPaymentDetails(paymentDTO);
			if(paymentResponseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, paymentResponseEvent);
			}else{
				parcelableEvent = new ParcelableEvent<ParcelablePayment>(ParcelablePayment.class, new ParcelablePayment(paymentResponseEvent.getPayment()), paymentResponseEvent);
			}
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}
	
	/**
	 * Returns all payment types as a payload list on status 1.
	 */
	public ParcelableEvent getPaymentTypeList() throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		ListBackendResponseEvent list = null;
		PaymentTypeDTO obj = null;
		if(mobiController != null){
			list = mobiController.getPaymentTypeList();
			if(list.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, list);
			}else{
				List<ParcelablePaymentType> objList = new ArrayList<ParcelablePaymentType>();
				if(list.getList() != null){
					// Each element must be a PaymentTypeDTO or the cast fails. A null list gives
					// an empty payload.
					for(int i=0; i < list.getList().size(); i++){
						obj = (PaymentTypeDTO) list.getList().get(i);
						ParcelablePaymentType parcelableObj = new ParcelablePaymentType(obj);
						objList.add(parcelableObj);
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelablePaymentType>(ParcelablePaymentType.class, objList, list);
			}
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}
	
	/**
	 * Fetches the retainer for an invoice id and returns it as payload on status 1.
	 */
	public ParcelableEvent getRetainer(long invoiceId) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		RetainerBackendResponseEvent retainerBackendResponseEvent = null;
		if(mobiController != null){
			retainerBackendResponseEvent = mobiController.getRetainer(invoiceId);
			if(retainerBackendResponseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, retainerBackendResponseEvent);
			}else{
				parcelableEvent = new ParcelableEvent<ParcelableRetainer>(ParcelableRetainer.class, new ParcelableRetainer(retainerBackendResponseEvent.getRetainer()), retainerBackendResponseEvent);
			}
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}

}
