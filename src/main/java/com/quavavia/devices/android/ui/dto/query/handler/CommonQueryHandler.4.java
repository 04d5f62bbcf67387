package com.quavavia.devices.android.ui.dto.query.handler;

import android.os.RemoteException;
import com.quavavia.devices.android.services.MobiWorkBackgroundService;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableConfirmExpCheckout;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCreditCard;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDocument;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceDiscount;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePayment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRetainerPayment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSetExpCheckout;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSignature;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

/**
 * Adapts UI query requests to MobiWorkBackgroundService calls. Each handler reads named attributes
 * from the request, makes one service call, and wraps the returned ParcelableEvent in a results
 * DTO of the matching shape: plain, single object, or list. Attribute keys are plain strings and
 * must match what the request builder stored. A wrong key yields null, and a value of the wrong
 * class throws ClassCastException at the cast. No handler catches anything, so a RemoteException
 * or runtime failure from the service reaches the caller unchanged, and no result object is built.
 */
public class CommonQueryHandler implements BaseQueryHandler {
	public BaseQueryResultsDTO performQuery_AddInvoice(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		// Unboxing into a primitive long means a missing "workOrderId" throws NullPointerException
		// here, before the service is called. A value stored as Integer rather than Long throws
		// ClassCastException. The same applies to every handler that reads an id into a primitive.
		long workOrderId = (Long) request.getAttribute("workOrderId");
		ParcelableInvoice invoice = (ParcelableInvoice) request.getAttribute("invoice");
		ParcelableEvent data = service.addInvoice(invoice, workOrderId);
		ObjectQueryResultsDTO result = new ObjectQueryResultsDTO<ParcelableInvoice>(request.getQueryType(), data);
		// The event is passed to the constructor and also unpacked with getObj. A null event from
		// the service throws NullPointerException here, after the service call has already run.
		result.setObj(data.getObj());
		return result;
	}

    public BaseQueryResultsDTO performQuery_GetPaymentDetails(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
        long paymentId = (Long) request.getAttribute("paymentId");
        // The attribute must be stored as an Integer. A Long fails with ClassCastException, and a
        // missing value fails with NullPointerException.
        int paymentTypeId = (Integer) request.getAttribute("paymentTypeId");
        // Builds a fresh payment that carries only the id and the type id. Nothing else from the
        // request reaches getPaymentDetails.
        ParcelablePayment payment = new ParcelablePayment();
        payment.setPaymentId(paymentId);
        payment.setPaymentTypeId(paymentTypeId);
        ParcelableEvent data = service.getPaymentDetails(payment);
        ObjectQueryResultsDTO result = new ObjectQueryResultsDTO<ParcelablePayment>(request.getQueryType(), data);
        result.setObj(data.getObj());
        return result;
    }

	public BaseQueryResultsDTO performQuery_AddCreditCardPayment(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		long workOrderId = (Long) request.getAttribute("workOrderId");
		// Reads the "payment" key as ParcelableCreditCard, while the other payment handlers read
		// the same key as ParcelableRetainerPayment. A request built for one of those handlers
		// fails here with ClassCastException.
		ParcelableCreditCard creditCard = (ParcelableCreditCard) request.getAttribute("payment");
		ParcelableEvent data = service.addCreditCardPayment(creditCard, workOrderId);
		// Only the event goes into a plain BaseQueryResultsDTO. Neither getObj nor getList is
		// copied out, unlike the object and list handlers.
		BaseQueryResultsDTO result = new BaseQueryResultsDTO(request.getQueryType(), data);
		return result;
	}

    public BaseQueryResultsDTO performQuery_AddPayment(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
        // Unlike the other payment handlers, this one reads "salesOrder" rather than "payment" and
        // takes no work order id.
        ParcelableSalesOrder payment = (ParcelableSalesOrder) request.getAttribute("salesOrder");
        ParcelableEvent data = service.addSalesOrderPayment(payment);
        ObjectQueryResultsDTO result = new ObjectQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
        result.setObj(data.getObj());
        return result;
    }

    public BaseQueryResultsDTO performQuery_AddRetainerPayment(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
        long workOrderId = (Long) request.getAttribute("workOrderId");
        ParcelableRetainerPayment payment = (ParcelableRetainerPayment) request.getAttribute("payment");
        ParcelableEvent data = service.addRetainerPayment(payment, workOrderId);
        BaseQueryResultsDTO result = new BaseQueryResultsDTO(request.getQueryType(), data);
        return result;
    }

    /**
     * Same inputs as the other ParcelableRetainerPayment handlers. Only the service method
     * differs, so the payment kind is chosen by which handler runs, not by the payload type.
     */
    public BaseQueryResultsDTO performQuery_AddCashPayment(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
        long workOrderId = (Long) request.getAttribute("workOrderId");
        ParcelableRetainerPayment payment = (ParcelableRetainerPayment) request.getAttribute("payment");
        ParcelableEvent data = service.addCashPayment(payment, workOrderId);
        BaseQueryResultsDTO result = new BaseQueryResultsDTO(request.getQueryType(), data);
        return result;
    }

    public BaseQueryResultsDTO performQuery_AddEFTPayment(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
        long workOrderId = (Long) request.getAttribute("workOrderId");
        ParcelableRetainerPayment payment = (ParcelableRetainerPayment) request.getAttribute("payment");
        ParcelableEvent data = service.addEftPayment(payment, workOrderId);
        BaseQueryResultsDTO result = new BaseQueryResultsDTO(request.getQueryType(), data);
        return result;
    }

    public BaseQueryResultsDTO performQuery_AddWireTransferPayment(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
        long workOrderId = (Long) request.getAttribute("workOrderId");
        ParcelableRetainerPayment payment = (ParcelableRetainerPayment) request.getAttribute("payment");
        ParcelableEvent data = service.addWireTransferPayment(payment, workOrderId);
        BaseQueryResultsDTO result = new BaseQueryResultsDTO(request.getQueryType(), data);
        return result;
    }

    public BaseQueryResultsDTO performQuery_AddCustomerCreditPayment(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
        long workOrderId = (Long) request.getAttribute("workOrderId");
        ParcelableRetainerPayment payment = (ParcelableRetainerPayment) request.getAttribute("payment");
        ParcelableEvent data = service.addCustomerCreditPayment(payment, workOrderId);
        BaseQueryResultsDTO result = new BaseQueryResultsDTO(request.getQueryType(), data);
        return result;
    }

    /**
     * The discount object is the service's only input. The add and remove handlers read the same
     * "discount" key, so one request payload fits either query.
     */
    public BaseQueryResultsDTO performQuery_AddDiscount(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableInvoiceDiscount discount = (ParcelableInvoiceDiscount) request.getAttribute("discount");
        ParcelableEvent data = service.addDiscount(discount);
        ObjectQueryResultsDTO result = new ObjectQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
        result.setObj(data.getObj());
        return result;
    }

    public BaseQueryResultsDTO performQuery_RemoveDiscount(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableInvoiceDiscount discount = (ParcelableInvoiceDiscount) request.getAttribute("discount");
        ParcelableEvent data = service.removeDiscount(discount);
        ObjectQueryResultsDTO result = new ObjectQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
        result.setObj(data.getObj());
        return result;
    }

    public BaseQueryResultsDTO performQuery_AddCreditCardNoProcessPayment(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
        long workOrderId = (Long) request.getAttribute("workOrderId");
        ParcelableRetainerPayment payment = (ParcelableRetainerPayment) request.getAttribute("payment");
        ParcelableEvent data = service.addCreditCardNoProcessPayment(payment, workOrderId);
        BaseQueryResultsDTO result = new BaseQueryResultsDTO(request.getQueryType(), data);
        return result;
    }

    public BaseQueryResultsDTO performQuery_AddVoucherPayment(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
        long workOrderId = (Long) request.getAttribute("workOrderId");
        ParcelableRetainerPayment payment = (ParcelableRetainerPayment) request.getAttribute("payment");
        ParcelableEvent data = service.addVoucherPayment(payment, workOrderId);
        BaseQueryResultsDTO result = new BaseQueryResultsDTO(request.getQueryType(), data);
        return result;
    }

    public BaseQueryResultsDTO performQuery_AddCheckPayment(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
        long workOrderId = (Long) request.getAttribute("workOrderId");
        ParcelableRetainerPayment payment = (ParcelableRetainerPayment) request.getAttribute("payment");
        ParcelableEvent data = service.addCheckPayment(payment, workOrderId);
        BaseQueryResultsDTO result = new BaseQueryResultsDTO(request.getQueryType(), data);
        return result;
    }

	public BaseQueryResultsDTO performQuery_AddSimplifyCreditCardPayment(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		long workOrderId = (Long) request.getAttribute("workOrderId");
        ParcelableRetainerPayment payment = (ParcelableRetainerPayment) request.getAttribute("payment");
        ParcelableEvent data = service.addSimplifyCreditCardPayment(payment, workOrderId);
        BaseQueryResultsDTO result = new BaseQueryResultsDTO(request.getQueryType(), data);
        return result;
	}

	public BaseQueryResultsDTO performQuery_ConfirmExpressCheckout(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		ParcelableConfirmExpCheckout checkout = (ParcelableConfirmExpCheckout) request.getAttribute("checkout");
		ParcelableEvent data = service.confirmExpressCheckout(checkout);
		BaseQueryResultsDTO result = new BaseQueryResultsDTO(request.getQueryType(), data);
		return result;
	}

	/**
	 * The raw result types raise unchecked warnings. The annotation only silences them and has no
	 * effect at runtime.
	 */
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_SetExpressCheckout(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		ParcelableSetExpCheckout checkout = (ParcelableSetExpCheckout) request.getAttribute("checkout");
		ParcelableEvent data = service.setExpressCheckout(checkout);
		BaseQueryResultsDTO result = new BaseQueryResultsDTO(request.getQueryType(), data);
		return result;
	}

	/**
	 * Reads no request attributes. The list comes straight from getPaymentTypeList.
	 */
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetPaymentTypes(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		ParcelableEvent data = service.getPaymentTypeList();
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		// A null event throws NullPointerException here. An event without a list yields whatever
		// getList returns.
		result.setList(data.getList());
		return result;
	}

	public BaseQueryResultsDTO performQuery_GetWorkOrderBilling(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		// Kept as a boxed Long, so a missing "workOrderId" is passed on to the service as null
		// instead of failing here. The other handlers that read ids into Long behave the same way.
		Long workOrderId = (Long)request.getAttribute("workOrderId");
		ParcelableEvent data = service.getWorkOrderBillingHistoryList(workOrderId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	public BaseQueryResultsDTO performQuery_GetInvoicedetails(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		Long invoiceId = (Long)request.getAttribute("invoiceId");
		ParcelableEvent data = service.getInvoiceDetails(invoiceId);
		ObjectQueryResultsDTO result = new ObjectQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setObj(data.getObj());
		return result;
	}

	public BaseQueryResultsDTO performQuery_GetRetainer(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		Long customerId = (Long)request.getAttribute("customerId");
		ParcelableEvent data = service.getRetainer(customerId);
		ObjectQueryResultsDTO result = new ObjectQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setObj(data.getObj());
		return result;
	}

	/**
	 * Makes exactly the same call as the sales order signature handler, including the fixed first
	 * argument 0L. The signature object from the request is the only input that differs between
	 * the two handlers.
	 */
	public BaseQueryResultsDTO performQuery_AddWorkOrderFormSignature(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		ParcelableSignature signature = (ParcelableSignature) request.getAttribute("formSignature");
		ParcelableEvent data = service.addFormSignature(0L, signature);
		ObjectQueryResultsDTO result = new ObjectQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setObj(data.getObj());
		return result;
	}

	public BaseQueryResultsDTO performQuery_AddSalesOrderFormSignature(BaseQueryRequestDTO request, MobiWorkBackgroundService service)throws RemoteException {
		ParcelableSignature signature = (ParcelableSignature) request.getAttribute("formSignature");
		ParcelableEvent data = service.addFormSignature(0L, signature);
		ObjectQueryResultsDTO result = new ObjectQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setObj(data.getObj());
		return result;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetCustomerDocuments(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		Long customerId = (Long)request.getAttribute("customerId");
		ParcelableEvent data = service.getCustomerDocuments(customerId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetWorkOrderLocationNotes(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		Long workOrderId = (Long)request.getAttribute("workOrderId");
		ParcelableEvent data = service.getWorkOrderLocationNotes(workOrderId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetCustomerNotes(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		Long customerId = (Long)request.getAttribute("customerId");
		ParcelableEvent data = service.getCustomerNotes(customerId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetWorkOrderDocuments(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		Long workOrderId = (Long)request.getAttribute("workOrderId");
		ParcelableEvent data = service.getWorkOrderDocuments(workOrderId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetTaskDocuments(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		Long taskId = (Long)request.getAttribute("taskId");
		ParcelableEvent data = service.getTaskDocuments(taskId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetDeviceActionMobiRuleList(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		ParcelableEvent data = service.getDeviceActionMobiRuleList();
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetSalesOrderDocuments(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		Long salesOrderId = (Long)request.getAttribute("salesOrderId");
		ParcelableEvent data = service.getSalesOrderDocuments(salesOrderId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetEntityDocuments(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		Long entityId = (Long)request.getAttribute("entityId");
		// entityId must be stored as a Long and entityTypeId as an Integer. Storing them the other
		// way round throws ClassCastException. Both stay boxed, so missing values reach the
		// service as null.
		Integer entityTypeId = (Integer)request.getAttribute("entityTypeId");
		ParcelableEvent data = service.getEntityDocuments(entityId,entityTypeId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	/**
	 * Reports STATUS_SUCCESS whenever deleteInvoice returns without throwing. Any value it returns
	 * is not read, and no event is attached to the result, so failure reaches the caller only as
	 * an exception.
	 */
	public BaseQueryResultsDTO performQuery_DeleteInvoice(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		Long invoiceId = (Long)request.getAttribute("invoiceId");
		service.deleteInvoice(invoiceId);
		BaseQueryResultsDTO result = new BaseQueryResultsDTO(request.getQueryType());
		result.setStatus(QueryResultStatusType.STATUS_SUCCESS);
		return result;
	}

	/**
	 * Returns the list carried by the service event rather than a bare status, the same shape as
	 * the add document handlers.
	 */
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_DeleteCustomerDocument(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		long customerId = (Long)request.getAttribute("customerId");
		ParcelableDocument document = (ParcelableDocument)request.getAttribute("document");
		ParcelableEvent data = service.deleteCustomerDocument(document,customerId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_DeleteTaskDocument(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		long taskId = (Long)request.getAttribute("taskId");
		ParcelableDocument document = (ParcelableDocument)request.getAttribute("document");
		ParcelableEvent data = service.deleteTaskDocument(document,taskId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_DeleteWorkOrderDocument(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		long workOrderId = (Long)request.getAttribute("workOrderId");
		ParcelableDocument document = (ParcelableDocument)request.getAttribute("document");
		ParcelableEvent data = service.deleteWorkOrderDocument(document,workOrderId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_DeleteEntityDocument(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		long entityId = (Long)request.getAttribute("entityId");
		// Here both values are unboxed, so a missing entityId or entityTypeId fails before the
		// document is deleted.
		int entityTypeId = (Integer)request.getAttribute("entityTypeId");
		ParcelableDocument document = (ParcelableDocument)request.getAttribute("document");
		ParcelableEvent data = service.deleteEntityDocument(document, entityId,entityTypeId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_AddTaskDocument(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		long taskId = (Long) request.getAttribute("taskId");
		ParcelableDocument document = (ParcelableDocument) request.getAttribute("document");
		ParcelableEvent data = service.addTaskDocument(document,taskId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_AddSalesOrderDocument(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		long salesOrderId = (Long) request.getAttribute("salesOrderId");
		ParcelableDocument document = (ParcelableDocument) request.getAttribute("document");
		ParcelableEvent data = service.addSalesOrderDocument(document,salesOrderId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_AddEntityDocument(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		long entityId = (Long) request.getAttribute("entityId");
		int entityTypeId = (Integer)request.getAttribute("entityTypeId");
		ParcelableDocument document = (ParcelableDocument) request.getAttribute("document");
		ParcelableEvent data = service.addEntityDocument(document,entityId, entityTypeId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	/**
	 * Unlike the other document handlers, this one returns a single object rather than a list.
	 */
	public BaseQueryResultsDTO performQuery_AddFormImage(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		long formId = (Long)request.getAttribute("formId");
		ParcelableDocument document = (ParcelableDocument)request.getAttribute("document");
		ParcelableEvent data = service.addFormImage(document,formId);
		ObjectQueryResultsDTO result = new ObjectQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setObj(data.getObj());
		return result;
	}

	/**
	 * Performs a query to send a request to add a document to a customer.
	 */
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_AddCustomerDocument(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		long customerId = (Long)request.getAttribute("customerId");
		ParcelableDocument document = (ParcelableDocument)request.getAttribute("document");
		ParcelableEvent data = service.addCustomerDocument(document,customerId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}
}
