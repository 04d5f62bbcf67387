package com.quavavia.devices.android.ui.dto.query.handler;

import android.os.RemoteException;
import com.quavavia.devices.android.services.MobiWorkBackgroundService;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomerSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomersNearBy;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEmergency;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLocationMode;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProjectSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableReminderSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesSearchForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPart;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPartUsed;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;
import java.util.Set;

/**
 * Query handlers that forward requests to the background service and wrap the
 * returned events in query result objects.
 */
public class CommonQueryHandler implements BaseQueryHandler
{
	
	/**
	 * Every handler follows the same shape: read named attributes from the request, make one call
	 * on the background service, and wrap the returned event. A RemoteException from the service
	 * propagates to the caller. An attribute of the wrong type fails the cast with a
	 * ClassCastException before the service is called.
	 */
	private BaseQueryResultsDTO performQuery_UpdatePendingSalesOrder(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableSalesOrder salesOrder = (ParcelableSalesOrder)query.getAttribute("salesOrder");

		final ParcelableEvent parcelableSalesEvent = service.updatePendingSalesOrder(salesOrder);
		final ObjectQueryResultsDTO resultSets = new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableSalesEvent);
		// The service must return a non-null event, since getObj is called on it unconditionally.
		// The event goes to the constructor, and its object is also copied into the result.
		resultSets.setObj(parcelableSalesEvent.getObj());
		return resultSets;
	}
	
	private BaseQueryResultsDTO performQuery_AddSalesOrder(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableSalesOrder salesOrder = (ParcelableSalesOrder)query.getAttribute("salesOrder");

		final ParcelableEvent parcelableSalesEvent = service.addSalesOrder(salesOrder);
		final ObjectQueryResultsDTO resultSets = new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableSalesEvent);
		resultSets.setObj(parcelableSalesEvent.getObj());
		return resultSets;
	}
	
	private BaseQueryResultsDTO performQuery_EditSalesOrder(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableSalesOrder salesOrder = (ParcelableSalesOrder)query.getAttribute("salesOrder");
		final ParcelableEvent parcelableSalesEvent = service.editSalesOrder(salesOrder);
		final ObjectQueryResultsDTO resultSets = new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableSalesEvent);
		resultSets.setObj(parcelableSalesEvent.getObj());
		return resultSets;
	}
	
	
	private BaseQueryResultsDTO performQuery_GetSalesOrderList(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		// The customer id stays boxed, so a null id is forwarded to the service unchanged.
		final Long customerId = (Long)query.getAttribute("customerId");
		final ParcelableEvent parcelableSalesEvent = service.getSalesOrderList(customerId);
		final ListQueryResultsDTO resultSets = new ListQueryResultsDTO<>(query.getQueryType(), parcelableSalesEvent);
		// List handlers copy the event's list into the result the same way object handlers copy
		// getObj.
		resultSets.setList(parcelableSalesEvent.getList());
		return resultSets;
	}
	
	private BaseQueryResultsDTO performQuery_SearchSalesOrderList(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		// Sales order searches use the key "salesSearchForm", not the "searchForm" key used by the
		// reminder and action item searches.
		final ParcelableSalesSearchForm search = (ParcelableSalesSearchForm)query.getAttribute("salesSearchForm");
		
		final ParcelableEvent parcelableSalesEvent = service.searchSalesOrderList(search);
		final ListQueryResultsDTO Sets = new ListQueryResultsDTO<>(query.getQueryType(), parcelableSalesEvent);
		Sets.setList(parcelableSalesEvent.getList());
		return Sets;	
	}
	
	private BaseQueryResultsDTO performQuery_SearchReminderList(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		// The reminder search and the action item search both read the key "searchForm". The
		// stored object must match the type expected by the query type, or the cast fails.
		final ParcelableReminderSearch search =
			(ParcelableReminderSearch)query.getAttribute("searchForm");

		final ParcelableEvent parcelableReminderEvent = service.searchReminderList(search);
		final ListQueryResultsDTO Sets = new ListQueryResultsDTO<>(query.getQueryType(), parcelableReminderEvent);
		Sets.setList(parcelableReminderEvent.getList());
		return Sets;
	}
	
	private BaseQueryResultsDTO performQuery_SearchActionItemList(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableActionItemSearch search = (ParcelableActionItemSearch)query.getAttribute("searchForm");
		
		final ParcelableEvent parcelableActionItemEvent = service.searchActionItemList(search);
		final ListQueryResultsDTO Sets = new ListQueryResultsDTO<>(query.getQueryType(), parcelableActionItemEvent);
		Sets.setList(parcelableActionItemEvent.getList());
		return Sets;		
	}
	
	private BaseQueryResultsDTO performQuery_GetNotificationInfoDTO(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		// No request attributes are read. Only the query type is taken from the request.
		final ParcelableEvent parcelableSalesEvent = service.getNotificationInfo();

		final ObjectQueryResultsDTO resultSets =
				new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableSalesEvent);
		resultSets.setObj(parcelableSalesEvent.getObj());
		return resultSets;
	}
	
	private BaseQueryResultsDTO performQuery_DeleteSalesOrder(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableSalesOrder salesOrder = (ParcelableSalesOrder)query.getAttribute("salesOrder");

		final ParcelableEvent parcelableSalesEvent = service.deleteSalesOrder(salesOrder);
		final ObjectQueryResultsDTO resultSets = new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableSalesEvent);
		// The event is still passed to the constructor, but no object is copied back. A delete
		// result always carries a null object, and callers must rely on the event for the outcome.
		resultSets.setObj(null);
		return resultSets;
	}
	
	private BaseQueryResultsDTO performQuery_SavedWorkOrderSearche(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{		
		// No request attributes are read. The saved search comes back as the event's object.
		final ParcelableEvent parcelableSalesEvent = service.getSavedWorkOrderSearch();
		final ObjectQueryResultsDTO resultSets =
				new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableSalesEvent);
		resultSets.setObj(parcelableSalesEvent.getObj());
		return resultSets;
	}
	
	private BaseQueryResultsDTO performQuery_removeCache(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableEvent parcelableSalesEvent = service.removeCache();
		final ObjectQueryResultsDTO resultSets =
				new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableSalesEvent);
		// The status is set to success after construction, overriding whatever the constructor
		// derived from the event. No object is copied, so callers get only a success status.
		resultSets.setStatus(QueryResultStatusType.STATUS_SUCCESS);
		return resultSets;
	}
	
	private BaseQueryResultsDTO performQuery_AddCustomerNote(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableNote parcelableNote = (ParcelableNote)query.getAttribute("note");
		// The note and customer id are passed to the service in that order. The customer id stays
		// boxed.
		final Long customerId = (Long)query.getAttribute("customerId");
		final ParcelableEvent parcelableNoteEvent = service.addCustomerNote(parcelableNote, customerId);
		final ObjectQueryResultsDTO resultSets = new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableNoteEvent);
		resultSets.setObj(parcelableNoteEvent.getObj());
		return resultSets;
	}
		
	private BaseQueryResultsDTO performQuery_AddEntityNote(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableNote parcelableNote = (ParcelableNote)query.getAttribute("note");
		final Long entityId = (Long)query.getAttribute("entityId");
		// The request key is "entityTypeId", and its value is passed through as a boxed Integer.
		final Integer entityType = (Integer)query.getAttribute("entityTypeId");
		final ParcelableEvent parcelablEvent = service.addEntityNote(parcelableNote, entityId, entityType);
		final ObjectQueryResultsDTO resultSets = new ObjectQueryResultsDTO<>(query.getQueryType(), parcelablEvent);
		resultSets.setObj(parcelablEvent.getObj());
		return resultSets;
	}
	
	private BaseQueryResultsDTO performQuery_AddWorkOrderNote(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableNote parcelableNote = (ParcelableNote)query.getAttribute("note");
		// The work order id is unboxed, so a missing or null "workOrderId" throws a
		// NullPointerException before any service call is made.
		final long workOrderId = ((Long)query.getAttribute("workOrderId")).longValue();
		
		// The event from adding the note is not used. The result's event and object come from the
		// getWorkOrder call that follows, so the caller receives the whole work order rather than
		// the note.
		service.addWorkOrderNote(parcelableNote, workOrderId);
		// Reload the work order so the result carries the updated notes
		final ParcelableEvent parcelablWorkOrderEvent = service.getWorkOrder(workOrderId);
		final ObjectQueryResultsDTO resultSets =
			new ObjectQueryResultsDTO<>(query.getQueryType(), parcelablWorkOrderEvent);
		resultSets.setObj(parcelablWorkOrderEvent.getObj());
		return resultSets;		
	}
	
	@Override
	public BaseQueryResultsDTO performQuery_SendEmergencyMessage(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableEmergency parcelableEmergency = (ParcelableEmergency)query.getAttribute("emergency");
		
		// The return value of sendEmergencyMessage is not inspected. The handler reports success
		// as soon as the call returns without throwing.
		service.sendEmergencyMessage(parcelableEmergency);

		// This result is built from the query type alone and carries no event or payload.
		final BaseQueryResultsDTO resultsObject = new BaseQueryResultsDTO(query.getQueryType());
		resultsObject.setStatus(QueryResultStatusType.STATUS_SUCCESS);
		
		return resultsObject;
	}

	@Override
	public BaseQueryResultsDTO performQuery_NearByCustomerSearch(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		// Nearby customers are returned as a list result, not as a single object.
		final ParcelableCustomersNearBy customerSearch = (ParcelableCustomersNearBy)query.getAttribute("customerSearch");

		final ParcelableEvent parcelableCustomerEvent = service.getNearByCustomers(customerSearch);
		final ListQueryResultsDTO resultSets = new ListQueryResultsDTO<>(query.getQueryType(), parcelableCustomerEvent);
		resultSets.setList(parcelableCustomerEvent.getList());

		return resultSets;
	}

	public BaseQueryResultsDTO performQuery_StartActivity(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableActivity parcelableActivity = (ParcelableActivity)query.getAttribute("activity");
		final ParcelableEvent parcelableEvent = service.startActivity(parcelableActivity);
		final ObjectQueryResultsDTO resultSets =
			new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableEvent);
		resultSets.setObj(parcelableEvent.getObj());
		return resultSets;		
	}

	public BaseQueryResultsDTO performQuery_ChangeActivityStatus(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableActivity parcelableActivity = (ParcelableActivity)query.getAttribute("activity");
		// The status must be present as an Integer. A null value fails on unboxing.
		final int statusType = ((Integer)query.getAttribute("statusType")).intValue();
		final ParcelableEvent parcelableEvent = service.changeActivityStatus(parcelableActivity, statusType);
		final ObjectQueryResultsDTO resultSets =
			new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableEvent);
		resultSets.setObj(parcelableEvent.getObj());
		return resultSets;		
	}

	public BaseQueryResultsDTO performQuery_ChangeInstalledProductStatus(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableInstalledProduct installedProduct = (ParcelableInstalledProduct)query.getAttribute("installedProduct");
		// "removeFlag" is required, and a null value fails on unboxing. The customer and work
		// order ids below are passed as boxed Longs, so they reach the service even when absent.
		final boolean removeFlag = ((Boolean)query.getAttribute("removeFlag")).booleanValue();
		final ParcelableEvent parcelableEvent = service.changeInstalledProductStatus(installedProduct, 
				(Long)query.getAttribute("customerId"), (Long)query.getAttribute("workOrderId"), removeFlag);
		final ObjectQueryResultsDTO resultSets =
			new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableEvent);
		resultSets.setObj(parcelableEvent.getObj());
		return resultSets;		
	}

	@Override
	public BaseQueryResultsDTO performQuery_AddCustomer(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableCustomer customer = (ParcelableCustomer)query.getAttribute("customer");
		final ParcelableEvent parcelableCustomerEvent = service.addCustomer(customer);
		final ObjectQueryResultsDTO resultSets = new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableCustomerEvent);
		resultSets.setObj(parcelableCustomerEvent.getObj());
		return resultSets;
	}

	@Override
	public BaseQueryResultsDTO performQuery_EditCustomer(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableCustomer customer = (ParcelableCustomer)query.getAttribute("customer");
		final ParcelableEvent parcelableCustomerEvent = service.editCustomer(customer);
		final ObjectQueryResultsDTO resultSets = new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableCustomerEvent);
		resultSets.setObj(parcelableCustomerEvent.getObj());
		return resultSets;
	}
	
	public BaseQueryResultsDTO performQuery_UpdateDeliveryItem(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException {
		final ParcelableDeliveryItem deliveryItem = (ParcelableDeliveryItem)query.getAttribute("deliveryItem");
		// The work order is read inline from the "workOrder" key and passed ahead of the delivery
		// item.
		final ParcelableEvent parcelableEvent = service.updateDeliveryItem((ParcelableWorkOrder)query.getAttribute("workOrder"), deliveryItem);
		final ObjectQueryResultsDTO resultSets = new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableEvent);
		resultSets.setObj(parcelableEvent.getObj());
		return resultSets;
	}

	public BaseQueryResultsDTO performQuery_UpdateWorkOrderPart(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException {
		final ParcelableWorkOrderPart workOrderPart = (ParcelableWorkOrderPart)query.getAttribute("workOrderPart");
		final ParcelableEvent parcelableEvent = service.updateWorkOrderPart((ParcelableWorkOrder)query.getAttribute("workOrder"), workOrderPart);
		final ObjectQueryResultsDTO resultSets = new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableEvent);
		resultSets.setObj(parcelableEvent.getObj());
		return resultSets;
	}
	
	public BaseQueryResultsDTO performQuery_UpdateWorkOrderPartUsed(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException {
		final ParcelableWorkOrderPartUsed workOrderPartUsed = (ParcelableWorkOrderPartUsed)query.getAttribute("workOrderPartUsed");
		final ParcelableWorkOrder workOrder = (ParcelableWorkOrder)query.getAttribute("workOrder");
		final ParcelableEvent parcelableEvent = service.updateWorkOrderPartUsed(workOrderPartUsed);
		final ObjectQueryResultsDTO resultSets = new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableEvent);
		resultSets.setObj(parcelableEvent.getObj());
		return resultSets;
	}
	
	public BaseQueryResultsDTO performQuery_UpdateWorkOrderPartList(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException {
		final Set<Long> workOrderIdList = (Set<Long>)query.getAttribute("workOrderIdList");
		final int partStatusId = ((Integer)query.getAttribute("partStatus")).intValue();
		
		return new ObjectQueryResultsDTO<ParcelableEvent>(query.getQueryType(), null);
	}

	public BaseQueryResultsDTO performQuery_UpdateDeliveryItemPickup(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException {
		final ParcelableDeliveryItem deliveryItem = (ParcelableDeliveryItem)query.getAttribute("deliveryItem");
		// This handler reads the same "workOrder" and "deliveryItem" keys as the delivery item
		// update, but calls the pickup status update instead.
		final ParcelableEvent parcelableEvent = service.updateDeliveryItemPickupStatus((ParcelableWorkOrder)query.getAttribute("workOrder"), deliveryItem);
		final ObjectQueryResultsDTO resultSets = new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableEvent);
		resultSets.setObj(parcelableEvent.getObj());
		return resultSets;
	}
	
	@Override
	public BaseQueryResultsDTO performQuery_SearchCustomer(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		// The customer search result is a list, copied from the event.
		final ParcelableCustomerSearch customerSearch = (ParcelableCustomerSearch)query.getAttribute("customerSearch");

		final ParcelableEvent parcelableCustomerEvent = service.searchCustomer(customerSearch);
		final ListQueryResultsDTO resultSets = new ListQueryResultsDTO<>(query.getQueryType(), parcelableCustomerEvent);
		resultSets.setList(parcelableCustomerEvent.getList());

		return resultSets;
	}
	
	
	public BaseQueryResultsDTO performQuery_SearchProject(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		// The project search reads the key "projectSearch" and returns a list result.
		final ParcelableProjectSearch projectSearch = (ParcelableProjectSearch)query.getAttribute("projectSearch");
		final ParcelableEvent parcelableProjectEvent = service.searchProjectList(projectSearch);
		final ListQueryResultsDTO resultSets = new ListQueryResultsDTO<>(query.getQueryType(), parcelableProjectEvent);
		resultSets.setList(parcelableProjectEvent.getList());
		return resultSets;
	}
	
	
	public BaseQueryResultsDTO performQuery_GetProject(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		// The project id stays boxed and is forwarded unchanged, even when null.
		final Long projectID = (Long)query.getAttribute("projectId");
		final ParcelableEvent parcelableParcelableEvent = service.getProject(projectID);
		final ObjectQueryResultsDTO resultSets =
			new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableParcelableEvent);
		resultSets.setObj(parcelableParcelableEvent.getObj());
		return resultSets;		
	}
	
	
	public BaseQueryResultsDTO performQuery_GetWorkOrderProject(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		// This handler reads "workOrderId" but returns the project linked to that work order.
		final Long workOrderIdd = (Long)query.getAttribute("workOrderId");
		final ParcelableEvent parcelableParcelableEvent = service.getWorkOrderProject(workOrderIdd);
		final ObjectQueryResultsDTO resultSets =
			new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableParcelableEvent);
		resultSets.setObj(parcelableParcelableEvent.getObj());
		return resultSets;		
	}
	
	public BaseQueryResultsDTO performQuery_AddWorkOrder(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException {
		final ParcelableWorkOrder parcelableworkOrder = (ParcelableWorkOrder)query.getAttribute("workOrder");
		final ParcelableEvent parcelableEvent = service.addWorkOrder(parcelableworkOrder);
		final ObjectQueryResultsDTO resultSets = new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableEvent);
		resultSets.setObj(parcelableEvent.getObj());
		return resultSets;
	}
	
	
	public  BaseQueryResultsDTO performQuery_GetClientSettings(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException	{
		// Client settings need no request attributes. They come back in the event's object.
		final ParcelableEvent parcelableWorkOrderEvent = service.getClientSettings();
		final ObjectQueryResultsDTO resultSets =
			new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableWorkOrderEvent);
		resultSets.setObj(parcelableWorkOrderEvent.getObj());
		return resultSets;
	}
	
	
	
	public BaseQueryResultsDTO performQuery_EditInvoice(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException	{
		// Both ids are unboxed, so "workOrderId" here and "invoiceId" below must be present. The
		// invoice is sent through addInvoice along with the work order id.
		long workOrderId = ((Long)query.getAttribute("workOrderId")).longValue();
		final ParcelableEvent parcelableWorkOrderEvent = service.addInvoice((ParcelableInvoice)query.getAttribute("invoice"), workOrderId);
		final ObjectQueryResultsDTO resultSets =
			new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableWorkOrderEvent);
		resultSets.setObj(parcelableWorkOrderEvent.getObj());
		return resultSets;
	}
	
	public BaseQueryResultsDTO performQuery_AddInvoiceNote(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException	{
		long invoiceId = ((Long)query.getAttribute("invoiceId")).longValue();
		final ParcelableEvent parcelableWorkOrderEvent = service.addInvoiceNote((ParcelableNote)query.getAttribute("note"), invoiceId);
		final ObjectQueryResultsDTO resultSets =
			new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableWorkOrderEvent);
		resultSets.setObj(parcelableWorkOrderEvent.getObj());
		return resultSets;
	}
	
	public BaseQueryResultsDTO performQuery_AddSalesInvoice(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException	 {
		final ParcelableInvoice parcelableInvoice = (ParcelableInvoice)query.getAttribute("invoice");
		// The customer id is passed before the invoice, which is the reverse of the attribute read
		// order here.
		final Long customerId = (Long)query.getAttribute("customerId");
		
		final ParcelableEvent parcelableWorkOrderEvent = service.addSalesInvoice(customerId, parcelableInvoice);
		final ObjectQueryResultsDTO resultSets =
			new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableWorkOrderEvent);
		resultSets.setObj(parcelableWorkOrderEvent.getObj());
		return resultSets;
	}
	
	
	public BaseQueryResultsDTO performQuery_GetCustomer(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException	 {
		// The customer id stays boxed and is forwarded unchanged.
		final Long customerId = (Long)query.getAttribute("customerId");
		boolean cache = false;
		
		// "cache" is optional and defaults to false when the key is absent. If the key is present
		// with a null value, unboxing it throws a NullPointerException.
		if (query.hasAttribute("cache"))	{
			cache = (Boolean)query.getAttribute("cache");
		}

		final ParcelableEvent parcelableWorkOrderEvent = service.getCustomer(customerId , cache);
		final ObjectQueryResultsDTO resultSets =
			new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableWorkOrderEvent);
		resultSets.setObj(parcelableWorkOrderEvent.getObj());
		return resultSets;
	}
	
	public BaseQueryResultsDTO performQuery_SetLocationMode(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException {			
		final ParcelableLocationMode parcelableLocationMode = (ParcelableLocationMode)query.getAttribute("locationMode");
		final ParcelableEvent parcelableLocModeEvent = service.updateLocationMode(parcelableLocationMode);
		// The location mode update returns a plain base result holding the event, with no object
		// or list payload.
		return new BaseQueryResultsDTO(query.getQueryType(), parcelableLocModeEvent);
	}
	
	public BaseQueryResultsDTO performQuery_GetLocationMode(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException {						
		// The location mode comes back in the event's object, which is copied into the result.
		final ParcelableEvent parcelableLocModeEvent = service.getLocationMode();
		final ObjectQueryResultsDTO querySets = new ObjectQueryResultsDTO<> (query.getQueryType(), parcelableLocModeEvent);
		querySets.setObj(parcelableLocModeEvent.getObj());
		return querySets;
	}
}
