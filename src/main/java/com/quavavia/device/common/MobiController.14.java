package com.quavavia.device.common;

import android.text.TextUtils;

import com.quavavia.device.common.cache.MobiCacheService;
import com.quavavia.device.common.dto.ActionItemSearchDTO;
import com.quavavia.device.common.dto.EntityDTO;
import com.quavavia.device.common.dto.ExpenseDTO;
import com.quavavia.device.common.dto.ExpenseSearchDTO;
import com.quavavia.device.common.dto.ReminderSearchDTO;
import com.quavavia.device.common.dto.SalesOrderDTO;
import com.quavavia.device.common.dto.SalesOrderReturnDTO;
import com.quavavia.device.common.dto.SalesOrderSearchDTO;
import com.quavavia.device.common.dto.StockAdjustmentDTO;
import com.quavavia.device.common.dto.StockAuditDTO;
import com.quavavia.device.common.dto.StockAuditSearchDTO;
import com.quavavia.device.common.dto.StockReceivalDTO;
import com.quavavia.device.common.dto.StockReceivalSearchDTO;
import com.quavavia.device.common.dto.StockTransferDTO;
import com.quavavia.device.common.dto.billing.CustomerCreditBalanceUpdateDTO;
import com.quavavia.device.common.event.backend.response.ActionItemListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.AssetTypeListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomStatusListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.EntityBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.JobCostingBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.JobCostingListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.NotificationInfoBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PlanogramAuditBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PlanogramBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ReminderListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderReturnBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderReturnListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderTypeListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.StockAuditBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.StockAuditListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.StockReceivalBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.StockTransferBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderTypeListBackendResponseEvent;
import com.quavavia.device.common.event.ui.SyncProgressEvent;
import com.quavavia.device.common.location.MobiLocation;
import com.quavavia.device.common.location.SensorCallbackListener;
import com.quavavia.device.common.persistence.PersistenceService;
import com.quavavia.device.common.requestResponse.RequestResponseHandlerFactory;
import com.quavavia.device.common.ui.FrontEndService;
import com.quavavia.devices.android.ui.activities.AdapterItem;
import java.util.Vector;

/**
 * Front-end facade: nearly every method hands an integer handler code, an id (0 when there is
 * none) and an optional DTO to RequestResponseHandlerFactory, then casts the result. Each cast
 * assumes the handler for that code returns that event type; if the pairing changes, the cast
 * throws ClassCastException.
 */
public class MobiController implements FrontEndService, SensorCallbackListener {

    protected PersistenceService persistenceService;
    private MobiCacheService mobiCacheService;

    /**
     * Not set anywhere in this class, so it stays null until another writer assigns it; callers of
     * getLastGpsLocation must handle null.
     */
    protected MobiLocation lastGpsLocation;
    private MobiController_TimerTask_Heartbeat heartbeatTimerTask;
    /**
     * Zero means no full refresh has finished yet; only the background thread in removeCache
     * writes it.
     */
    private long lastSyncDone = 0;

    /**
     * Lookups with no id and no payload pass 0 and null; the handler code alone selects what is
     * fetched.
     */
    public CustomStatusListBackendResponseEvent getLinkedAccountWorkOrderCustomStatusList() {
        return (CustomStatusListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(168, this).processRequestAndResponse(0, null);
    }

    public WorkOrderTypeListBackendResponseEvent getLinkedAccountWorkOrderTypeList() {
        return (WorkOrderTypeListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(167, this).processRequestAndResponse(0, null);
    }

    @Override
    public WorkOrderTypeListBackendResponseEvent getWorkOrderTypeList() {
        return (WorkOrderTypeListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(110, this).processRequestAndResponse(0, null);
    }

    public AssetTypeListBackendResponseEvent getAssetTypeList() {
        return (AssetTypeListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(190, this).processRequestAndResponse(0, null);
    }

    public ListBackendResponseEvent getUserTypeList() {
        return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(300, this).processRequestAndResponse(0, null);
    }

    @Override
    public SalesOrderTypeListBackendResponseEvent getSalesOrderTypeList() {
        return (SalesOrderTypeListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(124, this).processRequestAndResponse(0, null);
    }

    /**
     * Whole minutes of the heartbeat period, which is treated as milliseconds. Integer division
     * truncates, e.g. 90000 ms gives 1 and 59999 ms gives 0. Returns 0 when no heartbeat task
     * exists.
     */
    @Override
    public int getCurrentHbIntervalInMin() {
        int retVal = 0;
        if (heartbeatTimerTask != null) {
            retVal = (int) (heartbeatTimerTask.getPeriod() / 60000);
        }
        return retVal;
    }

    /**
     * Wipes locally stored data, then the in-memory cache. Either service may be null and is then
     * skipped.
     */
    public void removePersistenceData(){
        if (persistenceService != null) {
            // One try covers every removal, so the first call that throws skips all later ones.
            // The Throwable is swallowed, and the cache is still cleared below.
            try {
                persistenceService.removeAllCacheableItems();
                persistenceService.removeAllWorkOrders();
                persistenceService.removeAllActivity();
                persistenceService.removeAllStoreProduct();
                persistenceService.removeAllProduct();
                persistenceService.removeAllEntityReadEvents();
                persistenceService.removeAllFilledFormList();
                persistenceService.removeCheckListItemList();
                persistenceService.removeEstimateList();
                persistenceService.removePriceListList();
                persistenceService.removeJobCostingList();
                persistenceService.removeAllEntityItemList();
                // These three stores have no dedicated remover and are cleared by table name; the
                // strings must match the persisted table names exactly.
                persistenceService.removeAllList("table_planogram");
                persistenceService.removeAllList("table_planogram_audit");
                persistenceService.removeAllList("table_timetracking");
            } catch (Throwable ignore) { }
        }

        if (mobiCacheService != null) {
            mobiCacheService.clearCache();
        }
    }

    /**
     * Full refresh. Outgoing items are sent on the calling thread first, so local changes leave
     * before the cache is rebuilt. The download runs on a new thread and this method returns
     * before it ends.
     */
    @Override
    public void removeCache() {

        // Progress goes out as separate events at 2, 15, 25 and finally 100, and every event
        // except the last keeps syncInProgress true.
        SyncProgressEvent causeSyncEvent = new SyncProgressEvent();
        causeSyncEvent.setSyncInProgress(true);
        causeSyncEvent.setCompletionPercentage(2);
        addUIEvent(causeSyncEvent);

        // Runs synchronously, so the caller's thread blocks here until the send returns.
        sendMobiSyncItems(false, false);

        causeSyncEvent = new SyncProgressEvent();
        causeSyncEvent.setSyncInProgress(true);
        causeSyncEvent.setCompletionPercentage(15);
        addUIEvent(causeSyncEvent);

        causeSyncEvent = new SyncProgressEvent();
        causeSyncEvent.setSyncInProgress(true);
        causeSyncEvent.setCompletionPercentage(25);
        addUIEvent(causeSyncEvent);

        // Pulls everything from the server off the caller's thread. This is the only place that
        // reports completion.
        new Thread() {
            @Override
            public void run() {
                // Pull all mobi server data
                getInitialCacheItems(false); // Pull items from the server

                // The push registration is redone only when the persistence layer reports none, so
                // repeated refreshes do not re-register.
                if (!persistenceService.isRegisteredWithGcm()) {
                    persistenceService.reRegisterGcm();
                }

                SyncProgressEvent causeSyncEvent = new SyncProgressEvent();
                causeSyncEvent.setSyncInProgress(false);
                // The field and the final event get the same timestamp, so the UI shows the time
                // stored here.
                lastSyncDone = System.currentTimeMillis();
                causeSyncEvent.setLastSyncCompletionTime(lastSyncDone);
                causeSyncEvent.setCompletionPercentage(100);
                addUIEvent(causeSyncEvent);
            }
        }.start();
    }

    @Override
    public SalesOrderBackendResponseEvent getSalesOrder(long salesOrderId) {
        return (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(116, this).processRequestAndResponse(salesOrderId, null);
    }

    public MobiLocation getLastGpsLocation() {
        return lastGpsLocation;
    }

    @Override
    public SalesOrderBackendResponseEvent addSalesOrder(SalesOrderDTO salesOrderDTO) {
        // Only the add paths for orders and returns call the geotag check with these arguments;
        // the edit, checkout and payment paths send the DTO without it.
        checkIfWeNeedGeoTag(salesOrderDTO, 11, 0);
        return (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(117, this).processRequestAndResponse(0, salesOrderDTO);
    }

    public SalesOrderBackendResponseEvent addOnlineSalesOrder(SalesOrderDTO salesOrderDTO) {
        checkIfWeNeedGeoTag(salesOrderDTO, 11, 0);
        // Same DTO and geotag step as addSalesOrder, but it goes through a different handler code,
        // so the two are not interchangeable.
        return (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(204, this).processRequestAndResponse(0, salesOrderDTO);
    }

    @Override
    public SalesOrderBackendResponseEvent editSalesOrder(SalesOrderDTO salesOrderDTO) {
        return (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(118, this).processRequestAndResponse(0, salesOrderDTO);
    }

    @Override
    public SalesOrderListBackendResponseEvent getSalesOrderList(long masterSalesOrderId) {
        return (SalesOrderListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(120, this).processRequestAndResponse(masterSalesOrderId, null);
    }


    @Override
    public SalesOrderListBackendResponseEvent searchSalesOrderList(SalesOrderSearchDTO salesOrderSearchDto) {
        // convert the selected branch items to comma separated ids

        Vector<Long> branchIds = new Vector<>();
        // A null or empty selection leaves the vector empty, and the field is then set to an empty
        // string, not null. A null search DTO throws here.
        if (salesOrderSearchDto.getSelectedBranchItems() != null && salesOrderSearchDto.getSelectedBranchItems().size() > 0) {
            for (int counter = 0; counter < salesOrderSearchDto.getSelectedBranchItems().size(); counter++) {
                // Every selected item must be an AdapterItem, or the cast throws
                // ClassCastException.
                branchIds.add(Long.valueOf(((AdapterItem) salesOrderSearchDto.getSelectedBranchItems().get(counter)).getId()));
            }
        }
        // Overwrites the DTO's branch-id field before sending, e.g. items with ids 4 and 9 give
        // "4,9". The caller's DTO is changed.
        salesOrderSearchDto.setBranchIdsWithCommaSeperated(TextUtils.join(",", branchIds));

        return (SalesOrderListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(157, this).processRequestAndResponse(0, salesOrderSearchDto);
    }

    public ReminderListBackendResponseEvent searchReminderList(ReminderSearchDTO reminderSearchDTO) {
        return (ReminderListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(185, this).processRequestAndResponse(0, reminderSearchDTO);
    }

    public ActionItemListBackendResponseEvent searchActionItemList(ActionItemSearchDTO actionItemSearchDTO) {
        return (ActionItemListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(187, this).processRequestAndResponse(0, actionItemSearchDTO);
    }

    public NotificationInfoBackendResponseEvent getNotificationInfo() {
        return (NotificationInfoBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(186, this).processRequestAndResponse(0, null);
    }

    public SalesOrderListBackendResponseEvent getPendingSalesOrderList(long masterSalesOrderId) {
        return (SalesOrderListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(123, this).processRequestAndResponse(masterSalesOrderId, null);
    }

    /**
     * The SalesOrderReturn methods and the SalesReturn methods further down take the same DTO
     * types but use separate handler codes. Keep each family on its own codes.
     */
    public SalesOrderReturnBackendResponseEvent addSalesOrderReturn(SalesOrderReturnDTO salesOrderToReturnDTO) {
        checkIfWeNeedGeoTag(salesOrderToReturnDTO, 11, 0);
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(227, this).processRequestAndResponse(0, salesOrderToReturnDTO);
    }

    public SalesOrderReturnBackendResponseEvent editSalesOrderReturn(SalesOrderReturnDTO salesOrderToReturnDTO) {
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(228, this).processRequestAndResponse(0, salesOrderToReturnDTO);
    }

    public SalesOrderReturnBackendResponseEvent checkoutSalesOrderReturn(SalesOrderReturnDTO salesOrderToReturnDTO) {
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(236, this).processRequestAndResponse(0, salesOrderToReturnDTO);
    }

    public SalesOrderBackendResponseEvent addSalesOrderPayment(SalesOrderDTO salesOrderDTO) {
        return (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(237, this).processRequestAndResponse(0, salesOrderDTO);
    }

    public SalesOrderReturnBackendResponseEvent getSalesOrderReturn(long id) {
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(234, this).processRequestAndResponse(id, null);
    }

    /**
     * Item operations pass the id as the request argument and the changes in the DTO; the
     * whole-return add, edit and delete calls pass 0.
     */
    public SalesOrderReturnBackendResponseEvent addSalesOrderReturnItem(SalesOrderReturnDTO salesOrderReturnDtoToUpdate, long id) {
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(229, this).processRequestAndResponse(id, salesOrderReturnDtoToUpdate);
    }

    public SalesOrderReturnBackendResponseEvent editSalesOrderReturnItem(SalesOrderReturnDTO salesOrderReturnItemDtoToUpdate, long id) {
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(230, this).processRequestAndResponse(id, salesOrderReturnItemDtoToUpdate);
    }

    public SalesOrderReturnBackendResponseEvent deleteSalesOrderReturnItem(SalesOrderReturnDTO salesOrderReturnItemDtoToUpdate, long id) {
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(231, this).processRequestAndResponse(id, salesOrderReturnItemDtoToUpdate);
    }

    public SalesOrderReturnBackendResponseEvent deleteSalesOrderReturn(SalesOrderReturnDTO salesOrderReturnDto) {
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(232, this).processRequestAndResponse(0, salesOrderReturnDto);
    }

    /**
     * Takes the sales-order search DTO, but unlike searchSalesOrderList it does not fill in the
     * comma-separated branch ids first.
     */
    public SalesOrderReturnListBackendResponseEvent searchSalesOrderReturnList(SalesOrderSearchDTO salesOrderReturnSearchDto) {
        return (SalesOrderReturnListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(233, this).processRequestAndResponse(0, salesOrderReturnSearchDto);
    }

    public SalesOrderReturnBackendResponseEvent addSalesReturn(SalesOrderReturnDTO salesReturnToReturnDTO) {
        checkIfWeNeedGeoTag(salesReturnToReturnDTO, 11, 0);
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(308, this).processRequestAndResponse(0, salesReturnToReturnDTO);
    }

    public SalesOrderReturnBackendResponseEvent editSalesReturn(SalesOrderReturnDTO salesOrderToReturnDTO) {
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(309, this).processRequestAndResponse(0, salesOrderToReturnDTO);
    }

    public SalesOrderReturnBackendResponseEvent checkoutSalesReturn(SalesOrderReturnDTO salesOrderToReturnDTO) {
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(316, this).processRequestAndResponse(0, salesOrderToReturnDTO);
    }

    public SalesOrderReturnBackendResponseEvent getSalesReturn(long id) {
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(315, this).processRequestAndResponse(id, null);
    }

    public SalesOrderReturnBackendResponseEvent addSalesReturnItem(SalesOrderReturnDTO salesReturnDtoToUpdate, long id) {
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(310, this).processRequestAndResponse(id, salesReturnDtoToUpdate);
    }

    public SalesOrderReturnBackendResponseEvent editSalesReturnItem(SalesOrderReturnDTO salesReturnItemDtoToUpdate, long id) {
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(311, this).processRequestAndResponse(id, salesReturnItemDtoToUpdate);
    }

    public SalesOrderReturnBackendResponseEvent deleteSalesReturnItem(SalesOrderReturnDTO salesReturnItemDtoToUpdate, long id) {
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(312, this).processRequestAndResponse(id, salesReturnItemDtoToUpdate);
    }

    public SalesOrderReturnBackendResponseEvent deleteSalesReturn(SalesOrderReturnDTO salesReturnDto) {
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(313, this).processRequestAndResponse(0, salesReturnDto);
    }

    public SalesOrderReturnListBackendResponseEvent searchSalesReturnList(SalesOrderSearchDTO salesReturnSearchDto) {
        return (SalesOrderReturnListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(314, this).processRequestAndResponse(0, salesReturnSearchDto);
    }

    public CustomerBackendResponseEvent editCustomerCredit(CustomerCreditBalanceUpdateDTO customerCreditBalanceUpdateDTO) {
        return (CustomerBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(235, this).processRequestAndResponse(0, customerCreditBalanceUpdateDTO);
    }

    public StockAuditListBackendResponseEvent searchStockAuditList(StockAuditSearchDTO dto) {
        return (StockAuditListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(238, this).processRequestAndResponse(0, dto);
    }

    public StockAuditBackendResponseEvent updateStockAudit(StockAuditDTO dto) {
        return (StockAuditBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(239, this).processRequestAndResponse(0, dto);
    }

    public ProductBackendResponseEvent adjustStock(StockAdjustmentDTO dto) {
        return (ProductBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(240, this).processRequestAndResponse(0, dto);
    }

    public ListBackendResponseEvent getStockReceivalList(StockReceivalSearchDTO dto) {
        return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(242, this).processRequestAndResponse(0, dto);
    }

    public StockReceivalBackendResponseEvent updateStockReceival(StockReceivalDTO dto) {
        return (StockReceivalBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(244, this).processRequestAndResponse(0, dto);
    }

    public StockReceivalBackendResponseEvent addStockReceival(StockReceivalDTO dto) {
        return (StockReceivalBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(243, this).processRequestAndResponse(0, dto);
    }

    public StockTransferBackendResponseEvent transferStock(StockTransferDTO dto) {
        return (StockTransferBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(241, this).processRequestAndResponse(0, dto);
    }

    public PlanogramBackendResponseEvent getPlanogram(long id) {
        return (PlanogramBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(245, this).processRequestAndResponse(id, null);
    }

    public PlanogramAuditBackendResponseEvent getPlanogramAudit(long id) {
        return (PlanogramAuditBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(246, this).processRequestAndResponse(id, null);
    }

    public JobCostingBackendResponseEvent getJobCosting(long id) {
        return (JobCostingBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(250, this).processRequestAndResponse(id, null);
    }

    public JobCostingBackendResponseEvent addJobCosting(ExpenseDTO expenseDto) {
        return (JobCostingBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(251, this).processRequestAndResponse(0, expenseDto);
    }

    public JobCostingBackendResponseEvent editJobCosting(ExpenseDTO expenseDto) {
        return (JobCostingBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(252, this).processRequestAndResponse(0, expenseDto);
    }

    public JobCostingBackendResponseEvent deleteJobCosting(ExpenseDTO expenseDto) {
        return (JobCostingBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(253, this).processRequestAndResponse(0, expenseDto);
    }

    public JobCostingListBackendResponseEvent searchJobCostingList(ExpenseSearchDTO expenseSearchDTO) {
        return (JobCostingListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(254, this).processRequestAndResponse(0, expenseSearchDTO);
    }

    /**
     * The id is passed both as the request argument and inside a fresh EntityDTO, so the handler
     * can read it from either place.
     */
    public EntityBackendResponseEvent getEntity(int entityType, long entityId) {
        EntityDTO entityDTO = new EntityDTO();
        entityDTO.setEntityId(entityId);
        entityDTO.setEntityTypeId(entityType);
        return (EntityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(267, this).processRequestAndResponse(entityId, entityDTO);
    }

    /**
     * Sets the type on the caller's DTO in place, overwriting any type it already had. A null DTO
     * throws before any request is made.
     */
    public EntityBackendResponseEvent addEntity(int entityType, EntityDTO entityDTO) {
        entityDTO.setEntityTypeId(entityType);
        return (EntityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(271, this).processRequestAndResponse(0, entityDTO);
    }

}
