package com.quavavia.devices.android.ui.dto.query.handler;

import android.os.RemoteException;
import android.util.Log;
import com.quavavia.devices.android.services.MobiWorkBackgroundService;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityAction;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityActionUpdate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLoadInventory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductInventory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderData;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

/**
 * Query handlers that call the background service and wrap each result in a query results DTO.
 */
public class CommonQueryHandler implements BaseQueryHandler {

    private static final String LOG_TAG;

    private BaseQueryResultsDTO performQuery_UpdateAssetEntityAction(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        // Each attribute cast expects the exact type stored under its key. A different type throws
        // ClassCastException, and a missing key passes null on to the service.
        ParcelableEntityActionUpdate eaau = (ParcelableEntityActionUpdate) baseQueryRequestDTO.getAttribute("entityActionUpdate");
        ParcelableEvent result = mobiWorkBackgroundService.updateEntityAction(eaau);
        ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), result);
        // A null event still yields a DTO, with obj left unset, so callers must handle an empty
        // object result.
        if (result != null) resultsDTO.setObj(result.getObj());
        return resultsDTO;
    }

    private BaseQueryResultsDTO performQuery_GetSyncErrorList(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        Integer syncType = (Integer) baseQueryRequestDTO.getAttribute("syncType");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getSyncErrorList(syncType);
        ListQueryResultsDTO listQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        // A null event still yields a DTO, with the list left unset rather than empty.
        if (parcelableEvent != null) listQueryResultsDTO.setList(parcelableEvent.getList());
        return listQueryResultsDTO;
    }

    private BaseQueryResultsDTO performQuery_GetUserOpenTokSession(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        // The ids must be stored as Long. An int literal put under "userId" or "callId" is boxed
        // as an Integer and fails this cast, so store values such as 42L.
        Long userId = (Long) baseQueryRequestDTO.getAttribute("userId");
        Long callId = (Long) baseQueryRequestDTO.getAttribute("callId");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getUserOpenTokSession(userId, callId);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        if (parcelableEvent != null) objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    private BaseQueryResultsDTO performQyery_GetAvailableWorkOrder(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        // The same Long rule applies to "workOrderId". A null event returns a DTO with obj unset,
        // as in the handlers above.
        Long workOrderId = (Long) baseQueryRequestDTO.getAttribute("workOrderId");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getAvailableWorkOrder(workOrderId);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        if (parcelableEvent != null) objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    private BaseQueryResultsDTO performQuery_GetAcceptWorkOrder(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        // Same shape as the available work order handler. Only the service call differs.
        Long workOrderId = (Long) baseQueryRequestDTO.getAttribute("workOrderId");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getAcceptWorkOrder(workOrderId);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        if (parcelableEvent != null) objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    /**
     * Builds one ParcelableWorkOrderData from three service calls: the work order, its custom
     * statuses and its forms. It returns null when the work order call returns null, even though
     * the status and form calls still run. The returned DTO wraps the work order event, so its
     * status comes from that first call alone.
     */
    public BaseQueryResultsDTO performQuery_GetWorkOrderData(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        // Every timing log subtracts this one start value, so the figures are cumulative. For
        // example, 40 ms after the work order and 65 ms after the statuses means the status call
        // itself took about 25 ms.
        long start = System.currentTimeMillis();
        ObjectQueryResultsDTO resultObjDto = null;
        ParcelableWorkOrderData parcelableWorkOrderData = new ParcelableWorkOrderData();
        Long workOrderId = (Long) baseQueryRequestDTO.getAttribute("workOrderId");
        ParcelableEvent workOrderResult = mobiWorkBackgroundService.getWorkOrder(workOrderId);
        Log.i(LOG_TAG, "Time took for getting work order " + (System.currentTimeMillis() - start));
        if (workOrderResult != null) {
            // The result DTO is only created here, so the later steps can fill
            // parcelableWorkOrderData but cannot produce a result without a work order.
            resultObjDto = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), workOrderResult);
            parcelableWorkOrderData.setWorkOrder((ParcelableWorkOrder) workOrderResult.getObj());
        }
        // entity type 2: work order
        ParcelableEvent<ParcelableIdName> customStatusListResult = mobiWorkBackgroundService.getCustomStatusList(2, true);
        Log.i(LOG_TAG, "Time took for getting custom status " + (System.currentTimeMillis() - start));
        if (customStatusListResult != null) {
            // A null status result leaves the list unset on the data object, not set to an empty
            // list.
            parcelableWorkOrderData.setCustomStatusList(customStatusListResult.getList());
        }
        // form holder type 3: work order
        ParcelableEvent<ParcelableMobiForm> mobiFormListResult = mobiWorkBackgroundService.getFormList(3, true, 0L);
        Log.i(LOG_TAG, "Time took for getting forms " + (System.currentTimeMillis() - start));
        if (mobiFormListResult != null) {
            // A null form result likewise leaves the form list unset.
            parcelableWorkOrderData.setMobiFormList(mobiFormListResult.getList());
        }
        // The event's own obj is replaced by the combined data. Callers must read a
        // ParcelableWorkOrderData from getObj here, not a ParcelableWorkOrder.
        if (resultObjDto != null) {
            resultObjDto.setObj(parcelableWorkOrderData);
        }
        Log.i(LOG_TAG, "Time took for getting work order data " + (System.currentTimeMillis() - start));
        return resultObjDto;
    }

    private BaseQueryResultsDTO performQuery_UpdateProductInventory(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableProductInventory productInventory = (ParcelableProductInventory) baseQueryRequestDTO.getAttribute("productInventory");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.updateProductInventory(productInventory);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        // This handler and the ones after it read getObj or getList from the event without a
        // check. They expect the service to return an event, and a null one throws
        // NullPointerException instead of producing a DTO.
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    private BaseQueryResultsDTO performQuery_ExecuteEntityAction(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableEntityAction parcelableEntityAction = (ParcelableEntityAction) baseQueryRequestDTO.getAttribute("entityAction");
        // "entityId" must be a Long for the same boxing reason as the other id attributes.
        Long entityId = (Long) baseQueryRequestDTO.getAttribute("entityId");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.executeEntityAction(parcelableEntityAction, entityId);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    private BaseQueryResultsDTO performQuery_UpdateUserInventory(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableProductInventory productInventory = (ParcelableProductInventory) baseQueryRequestDTO.getAttribute("userInventory");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.updateUserInventory(productInventory);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    private BaseQueryResultsDTO performQuery_UpdateActionItem(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableActionItem parcelableActionItem = (ParcelableActionItem) baseQueryRequestDTO.getAttribute("actionItem");
        // The item and its result are read under separate keys, and both are handed to the service
        // together in one call.
        ParcelableActionItemResult parcelableActionItemResult = (ParcelableActionItemResult) baseQueryRequestDTO.getAttribute("actionItemResult");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.updateActionItem(parcelableActionItem, parcelableActionItemResult);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    private BaseQueryResultsDTO performQuery_UpdateCheckListItem(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableCheckListItem parcelableCheckListItem = (ParcelableCheckListItem) baseQueryRequestDTO.getAttribute("checkListItem");
        // The same two-key pattern as the action item handler, using "checkListItem" and
        // "checkListItemResult".
        ParcelableCheckListItemResult parcelableCheckListItemResult = (ParcelableCheckListItemResult) baseQueryRequestDTO.getAttribute("checkListItemResult");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.updateCheckListItem(parcelableCheckListItem, parcelableCheckListItemResult);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    private BaseQueryResultsDTO performQuery_GetEntityCustomStatusList(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        // "entityTypeId" must be an Integer and "optionId" a Long. Swapping the boxed types throws
        // ClassCastException.
        Integer entityTypeId = (Integer) baseQueryRequestDTO.getAttribute("entityTypeId");
        Long optionId = (Long) baseQueryRequestDTO.getAttribute("optionId");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getEntityCustomStatusList(entityTypeId, optionId);
        ListQueryResultsDTO listQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        listQueryResultsDTO.setList(parcelableEvent.getList());
        return listQueryResultsDTO;
    }

    private BaseQueryResultsDTO performQuery_GetEntityCategoryList(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        // The request keys and types are the same as for the custom status list, so one request
        // shape serves both handlers.
        Integer entityTypeId = (Integer) baseQueryRequestDTO.getAttribute("entityTypeId");
        Long optionId = (Long) baseQueryRequestDTO.getAttribute("optionId");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getEntityCategoryList(entityTypeId, optionId);
        ListQueryResultsDTO listQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        listQueryResultsDTO.setList(parcelableEvent.getList());
        return listQueryResultsDTO;
    }

    private BaseQueryResultsDTO performQuery_GetFormCategoryList(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getFormCategoryList();
        ListQueryResultsDTO listQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        listQueryResultsDTO.setList(parcelableEvent.getList());
        return listQueryResultsDTO;
    }

    private BaseQueryResultsDTO performQuery_CheckoutOnlineOrder(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableSalesOrder salesOrder = (ParcelableSalesOrder) baseQueryRequestDTO.getAttribute("salesOrder");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.checkoutOnlineOrder(salesOrder);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    private BaseQueryResultsDTO performQuery_AddToShoppingCart(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        // The add, delete and update cart handlers all read "salesOrder" and "productId". They
        // differ only in the service method they call.
        ParcelableSalesOrder salesOrder = (ParcelableSalesOrder) baseQueryRequestDTO.getAttribute("salesOrder");
        Long productId = (Long) baseQueryRequestDTO.getAttribute("productId");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.addToShoppingCart(salesOrder, productId);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    private BaseQueryResultsDTO performQuery_AskBidQuestion(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        // The note is passed through as given, and a missing one reaches the service as null.
        String note = (String) baseQueryRequestDTO.getAttribute("note");
        Long workOrderId = (Long) baseQueryRequestDTO.getAttribute("workOrderId");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.askBidQuestion(note, workOrderId);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    private BaseQueryResultsDTO performQuery_DeleteFromShoppingCart(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableSalesOrder salesOrder = (ParcelableSalesOrder) baseQueryRequestDTO.getAttribute("salesOrder");
        Long productId = (Long) baseQueryRequestDTO.getAttribute("productId");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.deleteFromShoppingCart(salesOrder, productId);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    private BaseQueryResultsDTO performQuery_UpdateShoppingCart(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableSalesOrder salesOrder = (ParcelableSalesOrder) baseQueryRequestDTO.getAttribute("salesOrder");
        Long productId = (Long) baseQueryRequestDTO.getAttribute("productId");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.updateShoppingCart(salesOrder, productId);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    private BaseQueryResultsDTO performQuery_LoadInventory(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableLoadInventory loadInventory = (ParcelableLoadInventory) baseQueryRequestDTO.getAttribute("loadInventory");
        // The status is changed in place on the returned event before it is wrapped. The DTO and
        // anything else holding that event therefore see the collapsed value: 5 becomes 1, while
        // 3, 0 and negative values stay as they are.
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.loadInventory(loadInventory);
        // statuses above 3 are reported as status 1
        if(parcelableEvent.getStatus() > 3) {
            parcelableEvent.setStatus(1);
        }
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    public BaseQueryResultsDTO performQuery_AddProduct(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableProduct parcelableProduct = (ParcelableProduct) baseQueryRequestDTO.getAttribute("product");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.addProduct(parcelableProduct);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    public BaseQueryResultsDTO performQuery_GetProduct(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        Long productId = (Long) baseQueryRequestDTO.getAttribute("productId");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getProduct(productId);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    public BaseQueryResultsDTO performQuery_AddProductInventory(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        // The add and remove inventory handlers take the whole ParcelableProduct under "product",
        // not a product id.
        ParcelableProduct parcelableProduct = (ParcelableProduct) baseQueryRequestDTO.getAttribute("product");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.addProductInventory(parcelableProduct);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    public BaseQueryResultsDTO performQuery_RemoveProductInventory(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableProduct parcelableProduct = (ParcelableProduct) baseQueryRequestDTO.getAttribute("product");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.removeProductInventory(parcelableProduct);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    public BaseQueryResultsDTO performQuery_RemoveAllInventory(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        // "inventoryType" must be an Integer and "storeId" a Long. An int literal stored under
        // "storeId" fails the cast.
        Integer inventoryType = (Integer) baseQueryRequestDTO.getAttribute("inventoryType");
        Long storeId = (Long) baseQueryRequestDTO.getAttribute("storeId");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.removeAllInventory(inventoryType, storeId);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    public BaseQueryResultsDTO performQuery_GetProductCategoryList(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getProductCategoryList();
        ListQueryResultsDTO listQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        listQueryResultsDTO.setList(parcelableEvent.getList());
        return listQueryResultsDTO;
    }

    public BaseQueryResultsDTO performQuery_GetAssetCategoryList(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getAssetCategoryList();
        ListQueryResultsDTO listQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        listQueryResultsDTO.setList(parcelableEvent.getList());
        return listQueryResultsDTO;
    }

    public BaseQueryResultsDTO performQuery_GetProductSupplierList(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getProductSupplierList();
        ListQueryResultsDTO listQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        listQueryResultsDTO.setList(parcelableEvent.getList());
        return listQueryResultsDTO;
    }

    public BaseQueryResultsDTO performQuery_GetBrainTreeClientToken(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        Long customerId = (Long) baseQueryRequestDTO.getAttribute("customerId");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getBrainTreeClientToken(customerId);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        // The token string is copied into a new ParcelableString instead of passing the event's
        // object on. The event's obj must be a ParcelableString, otherwise the cast throws
        // ClassCastException. A null obj or a null event throws NullPointerException.
        objectQueryResultsDTO.setObj(new ParcelableString(((ParcelableString) parcelableEvent.getObj()).getStr()));
        return objectQueryResultsDTO;
    }

    public BaseQueryResultsDTO performQuery_GetSalesOrderTypeList(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getSalesOrderTypeList();
        ListQueryResultsDTO listQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        listQueryResultsDTO.setList(parcelableEvent.getList());
        return listQueryResultsDTO;
    }

    public BaseQueryResultsDTO performQuery_GetSalesOrderForms(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        Integer formHolderType = (Integer) baseQueryRequestDTO.getAttribute("formHolderType");
        // getFromCache defaults to true when the attribute is absent. Only an explicit Boolean
        // false passes false to the service, and a non-Boolean value throws ClassCastException.
        boolean useCache = baseQueryRequestDTO.getAttribute("getFromCache") != null ? ((Boolean) baseQueryRequestDTO.getAttribute("getFromCache")).booleanValue() : true;
        // This is the same form list call the work order data handler makes, but the holder type
        // comes from the request instead of being fixed at 3.
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getFormList(formHolderType, useCache, 0L);
        ListQueryResultsDTO listQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        listQueryResultsDTO.setList(parcelableEvent.getList());
        return listQueryResultsDTO;
    }

    private BaseQueryResultsDTO performQuery_UpdateLocalInventory(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        // productId, qty and removeFlag are unboxed into primitives, so a missing one throws
        // NullPointerException before the service is called. serialNumbers is the only one that
        // may be absent.
        long productId = (Long) baseQueryRequestDTO.getAttribute("productId");
        // "qty" must be stored as a Double. An Integer value throws ClassCastException here, even
        // for whole quantities.
        double qty = (Double) baseQueryRequestDTO.getAttribute("qty");
        boolean removeFlag = (Boolean) baseQueryRequestDTO.getAttribute("removeFlag");
        String serialNumberList = (String) baseQueryRequestDTO.getAttribute("serialNumbers");

        // qty arrives as a Double but is passed as an int. The cast truncates toward zero, so 2.9
        // becomes 2 and -1.5 becomes -1.
        ParcelableEvent boolResult = mobiWorkBackgroundService.updateLocalInventory(productId, (int) qty, serialNumberList, removeFlag);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), boolResult);
        // The result object is the Boolean from isBooleanResult, not the event's obj.
        objectQueryResultsDTO.setObj(boolResult.isBooleanResult());
        return objectQueryResultsDTO;
    }

    private BaseQueryResultsDTO performQuery_GetPendingSalesOrderList(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        Long customerId = (Long) baseQueryRequestDTO.getAttribute("customerId");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getPendingSalesOrderList(customerId);
        ListQueryResultsDTO listQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        listQueryResultsDTO.setList(parcelableEvent.getList());
        return listQueryResultsDTO;
    }

    public BaseQueryResultsDTO performQuery_GetUserProductList(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getUserProductList();
        ListQueryResultsDTO listQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        listQueryResultsDTO.setList(parcelableEvent.getList());
        return listQueryResultsDTO;
    }

    private BaseQueryResultsDTO performQuery_UpdateMatchedPoi(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        // Both ids must be Long, and a missing one reaches the service as null.
        Long timesheetId = (Long) baseQueryRequestDTO.getAttribute("timesheetId");
        Long poiId = (Long) baseQueryRequestDTO.getAttribute("poiId");
        ParcelableEvent result = mobiWorkBackgroundService.updateTimesheetMatchedPoi(timesheetId, poiId);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), result);
        objectQueryResultsDTO.setObj(result.getObj());
        return objectQueryResultsDTO;
    }

    private BaseQueryResultsDTO performQuery_GetSalesOrder(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        // The id is cast inline, so a missing "salesOrderId" passes null to the service, and an
        // Integer value throws ClassCastException.
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getSalesOrder((Long) baseQueryRequestDTO.getAttribute("salesOrderId"));
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }
}
