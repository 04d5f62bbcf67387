package com.quavavia.devices.android.ui.dto.query.handler;

import android.os.RemoteException;
import com.quavavia.devices.android.services.MobiWorkBackgroundService;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomerCreditUpdate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityAction;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableExpense;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableExpenseSearchForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesSearchForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockAdjustment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockAudit;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockAuditSearchForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockReceival;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockReceivalSearchForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockTransfer;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.List;

/**
 * Handles common queries: each query method calls the background service and wraps
 * the result in a query DTO.
 */
public class CommonQueryHandler implements BaseQueryHandler {

	/**
	 * Reads the id under "planogramAuditId". A missing attribute reaches the service as null, and
	 * a value that is not a Long throws ClassCastException. A RemoteException from the service is
	 * not caught here and goes to the caller, as in every handler in this class.
	 */
	private BaseQueryResultsDTO performQuery_getPlanogramAudit(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        Long id = (Long) requestDTO.getAttribute("planogramAuditId");
        ParcelableEvent result = service.getPlanogramAudit(id);
        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), result);
        // The event is dereferenced without a null check, so a null return from the service throws
        // NullPointerException here. Every handler below follows the same pattern.
        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_getPlanogram(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        Long id = (Long) requestDTO.getAttribute("planogramId");
        ParcelableEvent result = service.getPlanogram(id);
        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), result);
        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_AddProjectAction(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // The action is read first but passed second; the service takes projectId before the
        // action.
        ParcelableEntityAction entityAction = (ParcelableEntityAction) requestDTO.getAttribute("entityAction");
        Long projectId = (Long) requestDTO.getAttribute("projectId");
        ParcelableEvent result = service.addProjectAction(projectId, entityAction);
        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), result);
        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_AssignAssetToUser(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // The "asset" attribute must hold a ParcelableInstalledProduct, not an id.
        ParcelableInstalledProduct assignedAsset = (ParcelableInstalledProduct) requestDTO.getAttribute("asset");
        ParcelableEvent result = service.assignAssetToUser(assignedAsset);
        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), result);
        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    /**
     * This method is public, unlike most handlers here. performQuery_GetSalesReturnForms and
     * performQuery_GetEstimateForms have the same body, so a change to the cache default or the
     * fixed argument must be made in all three.
     */
    public BaseQueryResultsDTO performQuery_GetSalesOrderReturnForms(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        Integer holderType = (Integer) requestDTO.getAttribute("formHolderType");
        // "getFromCache" defaults to true when absent, so the form list is loaded from cache
        // unless the caller sets it to false. A present value that is not a Boolean throws
        // ClassCastException.
        boolean cacheLoad = requestDTO.getAttribute("getFromCache")!=null ? (Boolean) requestDTO.getAttribute("getFromCache") : true;
        // The third argument is fixed at 0L in all three form-list handlers. holderType is passed
        // as is, so a missing "formHolderType" reaches the service as null.
        ParcelableEvent result = service.getFormList(holderType, cacheLoad, 0L);
        ListQueryResultsDTO responseDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), result);
        // The list is raw, and its element type is whatever the service put in the event. It goes
        // to setList with no null or empty check.
        List list = result.getList();
        responseDTO.setList(list);
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_GetSalesOrderReturn(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // Uses the same "salesReturnId" and "salesReturn" keys as the sales-return handlers
        // further down. Only the service call tells the two families apart.
        Long id = (Long) requestDTO.getAttribute("salesReturnId");
        ParcelableEvent result = service.getSalesOrderReturn(id);

        // Some handlers use the raw DTO type and others use the diamond. Under erasure both
        // produce the same object at runtime.
        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_AddSalesOrderReturn(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableSalesReturn salesReturn = (ParcelableSalesReturn) requestDTO.getAttribute("salesReturn");
        ParcelableEvent result = service.addSalesOrderReturn(salesReturn);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_EditSalesOrderReturn(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableSalesReturn salesReturn = (ParcelableSalesReturn) requestDTO.getAttribute("salesReturn");
        ParcelableEvent result = service.editSalesOrderReturn(salesReturn);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_DeleteSalesOrderReturn(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableSalesReturn salesReturn = (ParcelableSalesReturn) requestDTO.getAttribute("salesReturn");
        ParcelableEvent result = service.deleteSalesOrderReturn(salesReturn);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        // A delete returns no payload; the response holds only the query type and the event.
        // Callers must not expect the removed sales return back.
        responseDTO.setObj(null);
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_SearchSalesOrderReturnList(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableSalesSearchForm salesSearchForm = (ParcelableSalesSearchForm) requestDTO.getAttribute("salesSearchForm");
        ParcelableEvent result = service.searchSalesOrderReturn(salesSearchForm);

        ListQueryResultsDTO responseDTO = new ListQueryResultsDTO(requestDTO.getQueryType(), result);

        List list = result.getList();
        responseDTO.setList(list);
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_AddSalesOrderReturnItem(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // Despite its name, this variable holds the whole ParcelableSalesReturn read from
        // "salesReturn", not an id. The other item handlers use the same naming.
        ParcelableSalesReturn salesReturnId = (ParcelableSalesReturn) requestDTO.getAttribute("salesReturn");
        // The product is identified only by its id under "productId". A missing value reaches the
        // service as null.
        Long productId = (Long) requestDTO.getAttribute("productId");

        ParcelableEvent result = service.addSalesOrderReturnItem(salesReturnId, productId);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_DeleteSalesOrderReturnItem(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // Deleting an item, unlike deleting the whole return, keeps whatever object the event
        // carries in the response.
        ParcelableSalesReturn salesReturnId = (ParcelableSalesReturn) requestDTO.getAttribute("salesReturn");
        Long productId = (Long) requestDTO.getAttribute("productId");

        ParcelableEvent result = service.deleteSalesOrderReturnItem(salesReturnId, productId);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    /**
     * The edit passes only the sales return and a product id, the same arguments as add and
     * delete. Any changed item data has to travel inside the sales return object.
     */
    private BaseQueryResultsDTO performQuery_editSalesOrderReturnItem(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableSalesReturn salesReturnId = (ParcelableSalesReturn) requestDTO.getAttribute("salesReturn");
        Long productId = (Long) requestDTO.getAttribute("productId");
        ParcelableEvent result = service.editSalesOrderReturnItem(salesReturnId, productId);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_CheckoutSalesOrderReturn(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // Checkout takes the full sales return object under "salesReturn".
        ParcelableSalesReturn salesReturnId = (ParcelableSalesReturn) requestDTO.getAttribute("salesReturn");
        ParcelableEvent result = service.checkoutSalesOrderReturn(salesReturnId);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    public BaseQueryResultsDTO performQuery_GetSalesReturnForms(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        Integer holderType = (Integer) requestDTO.getAttribute("formHolderType");
        // Same cache default as the sales-order-return form query: true unless the attribute is
        // set.
        boolean cacheLoad = requestDTO.getAttribute("getFromCache")!=null ? (Boolean) requestDTO.getAttribute("getFromCache") : true;
        ParcelableEvent result = service.getFormList(holderType, cacheLoad, 0L);
        ListQueryResultsDTO responseDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), result);
        List list = result.getList();
        responseDTO.setList(list);
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_GetSalesReturn(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // Same key as the sales-order-return lookup, but this calls getSalesReturn.
        Long id = (Long) requestDTO.getAttribute("salesReturnId");
        ParcelableEvent result = service.getSalesReturn(id);
        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), result);
        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_AddSalesReturn(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableSalesReturn salesReturn = (ParcelableSalesReturn) requestDTO.getAttribute("salesReturn");
        ParcelableEvent result = service.addSalesReturn(salesReturn);
        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), result);
        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_EditSalesReturn(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableSalesReturn salesReturn = (ParcelableSalesReturn) requestDTO.getAttribute("salesReturn");
        ParcelableEvent result = service.editSalesReturn(salesReturn);
        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), result);
        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_DeleteSalesReturn(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableSalesReturn salesReturn = (ParcelableSalesReturn) requestDTO.getAttribute("salesReturn");
        ParcelableEvent result = service.deleteSalesReturn(salesReturn);
        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), result);
        // As with the sales-order-return delete, the payload is cleared and only the event is
        // handed to the response.
        responseDTO.setObj(null);
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_SearchSalesReturnList(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // Both return families use ParcelableSalesSearchForm under "salesSearchForm", so one form
        // object can drive either search.
        ParcelableSalesSearchForm salesSearchForm = (ParcelableSalesSearchForm) requestDTO.getAttribute("salesSearchForm");
        ParcelableEvent result = service.searchSalesReturn(salesSearchForm);

        ListQueryResultsDTO responseDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), result);

        List list = result.getList();
        responseDTO.setList(list);
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_AddSalesReturnItem(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // Holds the full ParcelableSalesReturn, not an id, as in the sales-order-return item
        // handlers.
        ParcelableSalesReturn salesReturnId = (ParcelableSalesReturn) requestDTO.getAttribute("salesReturn");
        Long productId = (Long) requestDTO.getAttribute("productId");

        ParcelableEvent result = service.addSalesReturnItem(salesReturnId, productId);
        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);
        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_DeleteSalesReturnItem(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableSalesReturn salesReturnId = (ParcelableSalesReturn) requestDTO.getAttribute("salesReturn");
        Long productId = (Long) requestDTO.getAttribute("productId");
        ParcelableEvent result = service.deleteSalesReturnItem(salesReturnId, productId);
        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), result);
        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_editSalesReturnItem(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableSalesReturn salesReturnId = (ParcelableSalesReturn) requestDTO.getAttribute("salesReturn");
        Long productId = (Long) requestDTO.getAttribute("productId");
        ParcelableEvent result = service.editSalesReturnItem(salesReturnId, productId);
        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), result);
        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_CheckoutSalesReturn(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableSalesReturn salesReturnId = (ParcelableSalesReturn) requestDTO.getAttribute("salesReturn");
        ParcelableEvent result = service.checkoutSalesReturn(salesReturnId);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_EditCustomerCredit(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // The "customerCredit" attribute must be a ParcelableCustomerCreditUpdate; any other type
        // throws ClassCastException.
        ParcelableCustomerCreditUpdate customerCredit = (ParcelableCustomerCreditUpdate) requestDTO.getAttribute("customerCredit");
        ParcelableEvent result = service.editCustomerCredit(customerCredit);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_GetStockAuditList(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // Note the key "stockAuditSearchForm". The request must use exactly this string, or the
        // service gets null.
        ParcelableStockAuditSearchForm searchForm = (ParcelableStockAuditSearchForm) requestDTO.getAttribute("stockAuditSearchForm");
        ParcelableEvent result = service.searchStockAuditList(searchForm);

        ListQueryResultsDTO responseDTO = new ListQueryResultsDTO(requestDTO.getQueryType(), result);

        List list = result.getList();
        responseDTO.setList(list);
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_UpdateStockAudit(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // The audit object under "stockAudit" is passed whole, and the response carries whatever
        // object the event returns.
        ParcelableStockAudit stockAudit = (ParcelableStockAudit) requestDTO.getAttribute("stockAudit");

        ParcelableEvent result = service.updateStockAudit(stockAudit);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_AdjustStock(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // The adjustment is read under "stockAdjustment" and passed unchanged to the service.
        ParcelableStockAdjustment stockAdjustment = (ParcelableStockAdjustment) requestDTO.getAttribute("stockAdjustment");

        ParcelableEvent result = service.adjustStock(stockAdjustment);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_GetStockReceivals(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // The receival search form is read under "stockReceivalSearchForm", which is a different
        // key from the audit search form.
        ParcelableStockReceivalSearchForm stockReceivalSearchForm = (ParcelableStockReceivalSearchForm) requestDTO.getAttribute("stockReceivalSearchForm");

        ParcelableEvent result = service.getStockReceivalList(stockReceivalSearchForm);

        ListQueryResultsDTO responseDTO = new ListQueryResultsDTO(requestDTO.getQueryType(), result);
        // The list is passed through unchecked, as in the other list handlers.
        List results = result.getList();

        responseDTO.setList(results);

        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_TransferStock(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // The key here is "transferStock", not "stockTransfer". It has to match the request
        // exactly.
        ParcelableStockTransfer parcelableStockTransfer = (ParcelableStockTransfer) requestDTO.getAttribute("transferStock");

        ParcelableEvent result = service.transferStock(parcelableStockTransfer);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_AddStockReceival(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // Add and update both read the receival under the same "stockReceival" key.
        ParcelableStockReceival stockReceival = (ParcelableStockReceival) requestDTO.getAttribute("stockReceival");

        ParcelableEvent result = service.addStockReceival(stockReceival);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_UpdateStockReceival(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableStockReceival stockReceival = (ParcelableStockReceival) requestDTO.getAttribute("stockReceival");

        ParcelableEvent result = service.updateStockReceival(stockReceival);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_GetJobCosting(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // Job costing is keyed by "expenseId", and the add, edit and delete handlers take a
        // ParcelableExpense under "expense".
        Long id = (Long) requestDTO.getAttribute("expenseId");
        ParcelableEvent result = service.getJobCosting(id);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_AddJobCosting(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableExpense expense = (ParcelableExpense) requestDTO.getAttribute("expense");
        ParcelableEvent result = service.addJobCosting(expense);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_EditJobCosting(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableExpense expense = (ParcelableExpense) requestDTO.getAttribute("expense");
        ParcelableEvent result = service.editJobCosting(expense);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_SearchJobCostingList(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // The search form lives under "expenseSearchForm", matching the expense naming of the
        // other job-costing keys.
        ParcelableExpenseSearchForm expenseSearchForm = (ParcelableExpenseSearchForm) requestDTO.getAttribute("expenseSearchForm");
        ParcelableEvent result = service.searchJobCostingList(expenseSearchForm);

        ListQueryResultsDTO responseDTO = new ListQueryResultsDTO(requestDTO.getQueryType(), result);

        List list = result.getList();
        responseDTO.setList(list);
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_DeleteJobCosting(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // Unlike the sales-return deletes, this delete keeps the event's object in the response
        // instead of clearing it.
        ParcelableExpense parcelableExpense = (ParcelableExpense) requestDTO.getAttribute("expense");

        ParcelableEvent result = service.deleteJobCosting(parcelableExpense);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);
        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    public BaseQueryResultsDTO performQuery_GetEstimateForms(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        Integer holderType = (Integer) requestDTO.getAttribute("formHolderType");
        // Same cache default and fixed third argument as the other two form-list handlers.
        boolean cacheLoad = requestDTO.getAttribute("getFromCache")!=null ? (Boolean) requestDTO.getAttribute("getFromCache") : true;
        ParcelableEvent result = service.getFormList(holderType, cacheLoad, 0L);
        ListQueryResultsDTO responseDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), result);
        List list = result.getList();
        responseDTO.setList(list);
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_AddEstimate(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // The estimate under "estimate" is passed whole; add and edit share this key.
        ParcelableEstimate estimate = (ParcelableEstimate) requestDTO.getAttribute("estimate");
        ParcelableEvent result = service.addEstimate(estimate);
        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), result);
        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_EditEstimate(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableEstimate estimate = (ParcelableEstimate) requestDTO.getAttribute("estimate");
        ParcelableEvent result = service.editEstimate(estimate);
        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), result);
        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

}
