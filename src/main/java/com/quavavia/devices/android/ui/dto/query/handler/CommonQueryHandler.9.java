package com.quavavia.devices.android.ui.dto.query.handler;

import android.os.RemoteException;
import com.quavavia.devices.android.services.MobiWorkBackgroundService;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableContact;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntitySearchForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableExpenseDashboard;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceTax;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLoadEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNonAvailability;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseRequest;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockAudit;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStoreAudit;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWarehouse;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

/**
 * Connects UI query requests to MobiWorkBackgroundService. Each handler reads its inputs from the
 * request by string key, makes one service call, and wraps the returned ParcelableEvent in a
 * result DTO tagged with the request's query type. Single-record operations return an
 * ObjectQueryResultsDTO and lookups or searches return a ListQueryResultsDTO. The caller must set
 * the same key names and read the matching result kind.
 */
public class CommonQueryHandler implements BaseQueryHandler {

	@SuppressWarnings("rawtypes")
	private BaseQueryResultsDTO performQuery_DeleteEstimate(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		ParcelableEstimate estimate = (ParcelableEstimate) queryRequestDTO.getAttribute("estimate");
		ParcelableEvent parcelableEvent = service.deleteEstimate(estimate);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		// For deletions the result object is set to null, so getObj() on this DTO yields null.
		// Callers get the outcome only through the event passed to the constructor.
		queryResultsDTO.setObj(null);
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_AddEstimateItem(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		ParcelableEstimate estimate = (ParcelableEstimate) queryRequestDTO.getAttribute("estimate");
		// productId stays boxed in the estimate item handlers, so a missing value reaches the
		// service as null instead of failing here. The purchase order item handlers unbox it and
		// fail early.
		Long productId = (Long) queryRequestDTO.getAttribute("productId");
		ParcelableEvent parcelableEvent = service.addEstimateItem(estimate, productId);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		// The handlers that call getObj() or getList() straight away need the service to return a
		// non-null event. A null here throws NullPointerException before any DTO is returned.
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_DeleteEstimateItem(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		ParcelableEstimate estimate = (ParcelableEstimate) queryRequestDTO.getAttribute("estimate");
		Long productId = (Long) queryRequestDTO.getAttribute("productId");
		ParcelableEvent parcelableEvent = service.deleteEstimateItem(estimate, productId);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_editEstimateItem(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		ParcelableEstimate estimate = (ParcelableEstimate) queryRequestDTO.getAttribute("estimate");
		Long productId = (Long) queryRequestDTO.getAttribute("productId");
		ParcelableEvent parcelableEvent = service.editEstimateItem(estimate, productId);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public BaseQueryResultsDTO performQuery_GetEntityForms(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// Casting to Integer and unboxing into int gives no default. A missing attribute throws
		// NullPointerException, and a value stored as another numeric type throws
		// ClassCastException. The same rule applies to every Integer, Long or Boolean cast below
		// that is assigned to a primitive.
		int entityTypeId = (Integer) queryRequestDTO.getAttribute("formHolderType");
		// getFromCache is optional and cached data is requested when it is absent. Only a stored
		// Boolean false turns the cache off.
		boolean getDataFromCache = true;
		if (queryRequestDTO.getAttribute("getFromCache") != null) {
			getDataFromCache = (Boolean) queryRequestDTO.getAttribute("getFromCache");
		}
		ParcelableEvent parcelableEvent = service.getFormList(entityTypeId, getDataFromCache, 0L);
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public BaseQueryResultsDTO performQuery_GetEntity(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		int entityTypeId = (Integer) queryRequestDTO.getAttribute("entityTypeId");
		// entityTypeId must be stored as an Integer and entityId as a Long. Swapping the boxed
		// types throws ClassCastException even when the numbers fit.
		long entityId = (Long) queryRequestDTO.getAttribute("entityId");
		ParcelableEvent parcelableEvent = service.getEntity(entityTypeId, entityId);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_AddEntity(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		ParcelableBaseEntity entity = (ParcelableBaseEntity) queryRequestDTO
				.getAttribute("entity");
		int entityTypeId = (Integer) queryRequestDTO.getAttribute("entityTypeId");
		ParcelableEvent parcelableEvent = service.addEntity(entityTypeId, entity);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;

	}

	@SuppressWarnings("rawtypes")
	private BaseQueryResultsDTO performQuery_DeleteEntity(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		ParcelableBaseEntity entity = (ParcelableBaseEntity) queryRequestDTO
				.getAttribute("entity");
		// The entity type id is read separately from the entity, so the two attributes must agree
		// on the kind of entity being deleted.
		int entityTypeId = (Integer) queryRequestDTO.getAttribute("entityTypeId");
		ParcelableEvent parcelableEvent = service.deleteEntity(entityTypeId, entity);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		// Deleting an entity also returns no object, only the event.
		queryResultsDTO.setObj(null);
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_DeleteNonAvailability(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {

		// timeOffId is the only identifier passed to the service, and it must be stored as a Long.
		long timeOffId = (Long) queryRequestDTO.getAttribute("timeOffId");

		// deleteRepeating has no default, unlike getFromCache in performQuery_GetEntityForms. It
		// must be stored as a Boolean, or the unboxing throws.
		boolean deleteRepeating = (Boolean) queryRequestDTO.getAttribute("deleteRepeating");
		ParcelableEvent parcelableEvent = service.deleteNonAvailability(timeOffId, deleteRepeating);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		// Deleting a non-availability also returns no object, only the event.
		queryResultsDTO.setObj(null);
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_SearchEntity(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		ParcelableEntitySearchForm searchForm = (ParcelableEntitySearchForm) queryRequestDTO
				.getAttribute("entitySearchForm");
		int entityTypeId = (Integer) queryRequestDTO.getAttribute("entityTypeId");
		ParcelableEvent parcelableEvent = service.searchEntity(entityTypeId, searchForm);
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_AddPurchaseOrderItem(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// The add, delete, edit and checkout purchase order handlers all read the "purchaseOrder"
		// key. The three item handlers also need "productId".
		ParcelablePurchaseRequest purchaseOrderDTO = (ParcelablePurchaseRequest) queryRequestDTO
				.getAttribute("purchaseOrder");
		// This value is unboxed into long. An absent productId throws NullPointerException. A
		// value stored as an Integer, such as 5, fails the cast with ClassCastException rather
		// than widening to 5L.
		long productId = (Long) queryRequestDTO.getAttribute("productId");
		ParcelableEvent parcelableEvent = service.addPurchaseOrderItem(purchaseOrderDTO, productId);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_DeletePurchaseOrderItem(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		ParcelablePurchaseRequest purchaseRequest = (ParcelablePurchaseRequest) queryRequestDTO
				.getAttribute("purchaseOrder");
		long productId = (Long) queryRequestDTO.getAttribute("productId");
		ParcelableEvent parcelableEvent = service.deletePurchaseOrderItem(purchaseRequest, productId);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_CheckoutPurchaseRequest(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		ParcelablePurchaseRequest purchaseOrderDTO = (ParcelablePurchaseRequest) queryRequestDTO
				.getAttribute("purchaseOrder");
		ParcelableEvent parcelableEvent = service.checkoutPurchaseRequest(purchaseOrderDTO);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_editPurchaseOrderItem(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		ParcelablePurchaseRequest purchaseOrderDTO = (ParcelablePurchaseRequest) queryRequestDTO
				.getAttribute("purchaseOrder");
		long productId = (Long) queryRequestDTO.getAttribute("productId");
		ParcelableEvent parcelableEvent = service.editPurchaseOrderItem(purchaseOrderDTO, productId);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_GetCheckList(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// No attributes are read here; only the query type from the request is used.
		// performQuery_GetWarehouseList follows the same pattern.
		ParcelableEvent parcelableEvent = service.getCheckList();
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_GetExpenseDashboardList(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		ParcelableExpenseDashboard expenseDashboard = (ParcelableExpenseDashboard) queryRequestDTO
				.getAttribute("expenseDashboard");
		ParcelableEvent parcelableEvent = service.getExpenseDashboardList(expenseDashboard);
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_SearchLoadItem(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// searchString needs no unboxing, so a missing attribute is passed to the service as null
		// rather than failing here.
		String searchString = (String) queryRequestDTO.getAttribute("searchString");
		ParcelableEvent parcelableEvent = service.searchLoadItem(searchString);
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_SendLoadEvent(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {

		// The "loadEvent" key is shared by the load, delivery, parts, labor, delivery-items and
		// pickup-items handlers. Only the service method called differs, so the same
		// ParcelableLoadEvent attribute serves all of them.
		ParcelableLoadEvent loadEvent = (ParcelableLoadEvent) queryRequestDTO
				.getAttribute("loadEvent");
		ParcelableEvent parcelableEvent = service.sendLoadEvent(loadEvent);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_GetUnloadItemList(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// userId is required for both the load and unload item lists, and a missing value throws
		// before the service is called.
		long userId = (Long) queryRequestDTO.getAttribute("userId");
		ParcelableEvent parcelableEvent = service.getUnloadItemList(userId);
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_GetLoadItemList(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		long userId = (Long) queryRequestDTO.getAttribute("userId");
		ParcelableEvent parcelableEvent = service.getLoadItemList(userId);
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_SendDeliveryEvent(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		ParcelableLoadEvent loadEvent = (ParcelableLoadEvent) queryRequestDTO
				.getAttribute("loadEvent");
		ParcelableEvent parcelableEvent = service.sendDeliveryEvent(loadEvent);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public BaseQueryResultsDTO performQuery_GetNonAvailability(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		long fromDate = (Long) queryRequestDTO.getAttribute("fromDate");
		long toDate = (Long) queryRequestDTO.getAttribute("toDate");
		// All three attributes are required even when defaultDateRange is true, because each is
		// unboxed before the service call.
		boolean defaultDateRange = (Boolean) queryRequestDTO
				.getAttribute("defaultDateRange");
		ParcelableEvent parcelableEvent = service.getNonAvailabilityList(fromDate, toDate, defaultDateRange);
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_AddNonAvailability(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		ParcelableNonAvailability nonAvailability = (ParcelableNonAvailability) queryRequestDTO
				.getAttribute("nonAvailability");
		ParcelableEvent parcelableEvent = service.addNonAvailability(nonAvailability);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_AddPartsEvent(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		ParcelableLoadEvent loadEvent = (ParcelableLoadEvent) queryRequestDTO
				.getAttribute("loadEvent");
		ParcelableEvent parcelableEvent = service.addPartsEvent(loadEvent);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_AddLaborServicesEvent(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		ParcelableLoadEvent loadEvent = (ParcelableLoadEvent) queryRequestDTO
				.getAttribute("loadEvent");
		ParcelableEvent parcelableEvent = service.addLaborServicesEvent(loadEvent);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_SendDeliveryItemsEvent(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		ParcelableLoadEvent loadEvent = (ParcelableLoadEvent) queryRequestDTO
				.getAttribute("loadEvent");
		ParcelableEvent parcelableEvent = service.sendDeliveryItemsEvent(loadEvent);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_SendPickupItemsEvent(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {

		ParcelableLoadEvent loadEvent = (ParcelableLoadEvent) queryRequestDTO
				.getAttribute("loadEvent");
		ParcelableEvent parcelableEvent = service.sendPickupItemsEvent(loadEvent);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_GetStoreAuditList(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// storeId must be stored as a Long; a missing value throws before the audit list is
		// requested.
		long storeId = (Long) queryRequestDTO.getAttribute("storeId");
		ParcelableEvent parcelableEvent = service.getStoreAuditList(storeId);
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_SaveStoreAudit(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		ParcelableStoreAudit storeAudit = (ParcelableStoreAudit) queryRequestDTO
				.getAttribute("storeAudit");
		ParcelableEvent parcelableEvent = service.saveStoreAudit(storeAudit);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_GetStoreAudit(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// storeAuditId must be stored as a Long; a missing value throws before the audit is
		// requested.
		long storeAuditId = (Long) queryRequestDTO.getAttribute("storeAuditId");
		ParcelableEvent parcelableEvent = service.getStoreAudit(storeAuditId);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_GetWarehouseList(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		ParcelableEvent parcelableEvent = service.getWarehouseList();
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_UpdateWarehouse(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		ParcelableWarehouse warehouse = (ParcelableWarehouse) queryRequestDTO
				.getAttribute("warehouse");
		ParcelableEvent parcelableEvent = service.updateWarehouse(warehouse);
		// A warehouse update is answered with a list result, not an object result, so callers must
		// read getList() and not getObj().
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_addCustomerContact(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		ParcelableContact warehouse = (ParcelableContact) queryRequestDTO
				.getAttribute("contact");
		ParcelableEvent parcelableEvent = service.addCustomerContact(warehouse);
		// Adding a contact also answers with a list result, read through getList().
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_cloneEstimate(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// The estimate id is read from the "cloneEstimateId" key, and the caller must store a Long
		// under that exact name.
		long estimateId = (Long) queryRequestDTO.getAttribute("cloneEstimateId");
		ParcelableEvent parcelableEvent = service.cloneEstimate(estimateId);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public BaseQueryResultsDTO performQuery_UpdateTax(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		ParcelableInvoiceTax tax = (ParcelableInvoiceTax) queryRequestDTO.getAttribute("tax");
		ParcelableEvent parcelableEvent = service.updateTax(tax);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_GetCustomerInvoiceList(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// customerId must be stored as a Long; a missing value throws before the invoice list is
		// requested.
		long customerId = (Long) queryRequestDTO.getAttribute("customerId");
		ParcelableEvent parcelableEvent = service.getCustomerInvoiceList(customerId);
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_StoreAuditUpdateInventory(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		ParcelableStoreAudit tax = (ParcelableStoreAudit) queryRequestDTO.getAttribute("storeAudit");
		ParcelableEvent parcelableEvent = service.storeAuditUpdateInventory(tax);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_StockAuditUpdateInventory(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		ParcelableStockAudit tax = (ParcelableStockAudit) queryRequestDTO.getAttribute("stockAudit");
		ParcelableEvent parcelableEvent = service.stockAuditUpdateInventory(tax);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	/**
	 * This is the only handler here that catches failures from the service call. Any Exception,
	 * RemoteException included, is printed and swallowed, so none propagates despite the throws
	 * clause. On failure the DTO is built around a null event and its list is never set, and
	 * callers must handle both cases.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public BaseQueryResultsDTO performQuery_GetAccessableBranchList(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		try {
			parcelableEvent = service.getAccessableBranchList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), parcelableEvent);
		// This guard is needed because parcelableEvent is still null when the call above threw.
		if (parcelableEvent != null) {
			queryResultsDTO.setList(parcelableEvent.getList());
		}
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public BaseQueryResultsDTO performQuery_GetBuilderDocuments(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// projectId must be stored as a Long; a missing value throws before the documents are
		// requested.
		long projectId = (Long) queryRequestDTO.getAttribute("projectId");
		ParcelableEvent parcelableEvent = service.getBuilderDocuments(projectId);
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		return queryResultsDTO;
	}

	private BaseQueryResultsDTO performQuery_weemoConnect(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
	return null;
	}
}
