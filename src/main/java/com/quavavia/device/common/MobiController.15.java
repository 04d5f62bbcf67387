package com.quavavia.device.common;
import android.util.Log;

import com.quavavia.device.common.cache.MobiCacheService;
import com.quavavia.device.common.dto.ActionItemDTO;
import com.quavavia.device.common.dto.ActionItemResultDTO;
import com.quavavia.device.common.dto.EntityDTO;
import com.quavavia.device.common.dto.EstimateDTO;
import com.quavavia.device.common.dto.EstimateSearchDTO;
import com.quavavia.device.common.dto.ExpenseDashboardDTO;
import com.quavavia.device.common.dto.OfflineDataDTO;
import com.quavavia.device.common.dto.ProductDTO;
import com.quavavia.device.common.dto.ProductSearchDTO;
import com.quavavia.device.common.dto.PurchaseRequestDTO;
import com.quavavia.device.common.dto.SalesOrderDTO;
import com.quavavia.device.common.dto.SearchEntityDTO;
import com.quavavia.device.common.dto.TimesheetDTO;
import com.quavavia.device.common.dto.WarehouseDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.dto.billing.LoadEventDTO;
import com.quavavia.device.common.event.backend.response.ActionItemBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.EntityBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.EntityListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.EstimateBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.EstimateListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.OfflineDataBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductCategoryListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductSupplierListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.TimesheetBackendResponseEvent;
import com.quavavia.device.common.event.response.BooleanResponseEvent;
import com.quavavia.device.common.location.SensorCallbackListener;
import com.quavavia.device.common.requestResponse.RequestResponseHandlerFactory;
import com.quavavia.device.common.sync.MobiSyncService;
import com.quavavia.device.common.sync.SyncableItem;
import com.quavavia.device.common.ui.FrontEndService;
import java.util.List;
import java.util.Vector;

/**
 * Front-end entry point. Nearly every method forwards a DTO and a long id to the handler the
 * factory returns for a numeric request code, then casts the reply to the expected event type. If
 * a handler returns any other type, the cast throws ClassCastException. Methods with no id send
 * 0L, and lookups with no payload send null.
 */
public class MobiController implements FrontEndService, SensorCallbackListener {

    private MobiSyncService mobiSyncService;
    private String deviceFeatureOrder;
    private String privateLabel;
    /**
     * Starts as false. In this class it is changed only through the setter below.
     */
    private boolean neddToUpdateApplicationData = false;
    private static final String LOG_TAG;

    private MobiCacheService mobiCacheService;

    public EntityBackendResponseEvent deleteEntity(
            int parentTypeId, EntityDTO entity) {
        // This overwrites the type id on the caller's object, so the DTO passed in is changed even
        // if the request fails.
        entity.setEntityTypeId(parentTypeId);
        EntityBackendResponseEvent entityOutbondResponseEvent = (EntityBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        270, this)
                .processRequestAndResponse(0L, entity);
        return entityOutbondResponseEvent;
    }

    public EntityListBackendResponseEvent searchEntity(int parentTypeId,
                                                       SearchEntityDTO searchEntity) {
        // The caller's search DTO is changed in the same way before it is sent.
        searchEntity.setEntityTypeId(parentTypeId);
        EntityListBackendResponseEvent entityListOutbondResponseEvent = (EntityListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        268, this)
                .processRequestAndResponse(0L,
                        searchEntity);
        return entityListOutbondResponseEvent;
    }

    /**
     * The estimate id goes as the request id, separate from the DTO payload. The edit and delete
     * variants below follow the same pattern with their own request codes.
     */
    public EntityBackendResponseEvent addEstimateItem(EstimateDTO estimateDTO, long estimateId) {
        EntityBackendResponseEvent entityOutbondResponseEvent = (EntityBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        261, this)
                .processRequestAndResponse(estimateId, estimateDTO);
        return entityOutbondResponseEvent;
    }

    public EntityBackendResponseEvent editEstimateItem(EstimateDTO estimateDTO, long estimateId) {
        EntityBackendResponseEvent entityOutbondResponseEvent = (EntityBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        262, this)
                .processRequestAndResponse(estimateId, estimateDTO);
        return entityOutbondResponseEvent;
    }

    public EntityBackendResponseEvent deleteEstimateItem(EstimateDTO estimateDTO, long estimateId) {
        EntityBackendResponseEvent entityOutbondResponseEvent = (EntityBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        263, this)
                .processRequestAndResponse(estimateId, estimateDTO);
        return entityOutbondResponseEvent;
    }

    /**
     * The purchase order item calls follow the estimate item calls, with the purchase order id as
     * the request id.
     */
    public EntityBackendResponseEvent addPurchaseOrderItem(PurchaseRequestDTO purchaseRequestDTO, long purchaseOrderId) {
        EntityBackendResponseEvent entityOutbondResponseEvent = (EntityBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        274, this)
                .processRequestAndResponse(purchaseOrderId, purchaseRequestDTO);
        return entityOutbondResponseEvent;
    }

    public EntityBackendResponseEvent editPurchaseOrderItem(PurchaseRequestDTO purchaseRequestDTO, long purchaseOrderId) {
        EntityBackendResponseEvent entityOutbondResponseEvent = (EntityBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        275, this)
                .processRequestAndResponse(purchaseOrderId, purchaseRequestDTO);
        return entityOutbondResponseEvent;
    }

    public EntityBackendResponseEvent deletePurchaseOrderItem(PurchaseRequestDTO purchaseRequestDTO, long purchaseOrderId) {
        EntityBackendResponseEvent entityOutbondResponseEvent = (EntityBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        276, this)
                .processRequestAndResponse(purchaseOrderId, purchaseRequestDTO);
        return entityOutbondResponseEvent;
    }

    public EntityBackendResponseEvent checkoutPurchaseRequest(PurchaseRequestDTO purchaseRequestDTO) {
        EntityBackendResponseEvent entityOutbondResponseEvent = (EntityBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        298, this)
                .processRequestAndResponse(0L,
                        purchaseRequestDTO);
        return entityOutbondResponseEvent;
    }

    public EstimateBackendResponseEvent deleteEstimate(EstimateDTO estimateDTO) {
        EstimateBackendResponseEvent estimateOutbondResponseEvent = (EstimateBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        264, this)
                .processRequestAndResponse(0L,
                        estimateDTO);
        return estimateOutbondResponseEvent;
    }

    public EstimateBackendResponseEvent addEstimate(EstimateDTO estimateDTO) {
        EstimateBackendResponseEvent estimateOutbondResponseEvent = (EstimateBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        259, this)
                .processRequestAndResponse(0L,
                        estimateDTO);
        return estimateOutbondResponseEvent;
    }

    public EstimateBackendResponseEvent editEstimate(EstimateDTO estimateDTO) {
        EstimateBackendResponseEvent estimateOutbondResponseEvent = (EstimateBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        260, this)
                .processRequestAndResponse(0L,
                        estimateDTO);
        return estimateOutbondResponseEvent;
    }

    public EstimateListBackendResponseEvent searchEstimate(
            EstimateSearchDTO estimateSearchDTO) {
        EstimateListBackendResponseEvent estimateListOutbondResponseEvent = (EstimateListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        265, this)
                .processRequestAndResponse(0L,
                        estimateSearchDTO);
        return estimateListOutbondResponseEvent;
    }

    public ListBackendResponseEvent getWarehouseList() {
        ListBackendResponseEvent warehouseOutbondResponseEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        296, this)
                .processRequestAndResponse(0L,
                        null);
        return warehouseOutbondResponseEvent;
    }

    public ListBackendResponseEvent updateWarehouse(WarehouseDTO warehouseDTO) {
        ListBackendResponseEvent warehouseOutbondResponseEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        297, this)
                .processRequestAndResponse(0L,
                        warehouseDTO);
        return warehouseOutbondResponseEvent;
    }

    /**
     * The warehouse id is the only input; no payload is sent.
     */
    public ListBackendResponseEvent getCustomerInvoiceList(long warehouseId) {
        ListBackendResponseEvent warehouseOutbondResponseEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        319, this)
                .processRequestAndResponse(warehouseId,
                        null);
        return warehouseOutbondResponseEvent;
    }

    /**
     * Builds a count of pending offline work from local sources only; no backend handler is
     * called. Each source is read in its own try block, so if one read fails its counter keeps the
     * DTO's starting value and the other counters are still filled in.
     */
    public OfflineDataBackendResponseEvent getOfflineData() {
        OfflineDataDTO offlineDataDTO = new OfflineDataDTO();

        // Stays null if the sync service throws. Catching Throwable also swallows Errors, and the
        // loop below is then skipped.
        Vector<SyncableItem> syncableItems = null;
        try {
            syncableItems = mobiSyncService.getSyncableItemList();
        } catch (Throwable e) {
            //Eat it
            Log.e("MobiController", "Error in getting syncable item list", e);
        }
        if (syncableItems != null) {
            Log.d("OFFLINE", "syncableItems size " + syncableItems.size());
            for (int i = 0; i < syncableItems.size(); i++) {
                SyncableItem syncableItem = syncableItems.elementAt(i);
                // Null entries in the vector are skipped.
                if (syncableItem != null) {
                    // Items are counted by syncable type. A type not tested below is skipped and
                    // not counted. Each failed counter is only incremented together with its
                    // total.
                    if (syncableItem.getSyncableType() == 1) {
                        offlineDataDTO.setNumberOfFilledFormUpdates(offlineDataDTO.getNumberOfFilledFormUpdates() + 1);
                        if (syncableItem.isFailedToSyncFlag() == 1) {
                            offlineDataDTO.setNumberOfFilledFormUpdatesFailedToSync(offlineDataDTO.getNumberOfFilledFormUpdatesFailedToSync() + 1);
                        }
                    }
                    if (syncableItem.getSyncableType() == 4) {
                        offlineDataDTO.setNumberOfImages(offlineDataDTO.getNumberOfImages() + 1);
                        if (syncableItem.isFailedToSyncFlag() == 1) {
                            offlineDataDTO.setNumberOfImageUpdatesFailedToSync(offlineDataDTO.getNumberOfImageUpdatesFailedToSync() + 1);
                        }
                    }
                    if (syncableItem.getSyncableType() == 5) {
                        offlineDataDTO.setNumberOfSignatures(offlineDataDTO.getNumberOfSignatures() + 1);
                        if (syncableItem.isFailedToSyncFlag() == 1) {
                            offlineDataDTO.setNumberOfSignatureUpdatesFailedToSync(offlineDataDTO.getNumberOfSignatureUpdatesFailedToSync() + 1);
                        }
                    }
                    if (syncableItem.getSyncableType() == 3) {
                        offlineDataDTO.setNumberOfCustomerUpdates(offlineDataDTO.getNumberOfCustomerUpdates() + 1);
                        if (syncableItem.isFailedToSyncFlag() == 1) {
                            offlineDataDTO.setNumberOfCustomerUpdatesFailedToSync(offlineDataDTO.getNumberOfCustomerUpdatesFailedToSync() + 1);
                        }
                    }
                    if (syncableItem.getSyncableType() == 9) {
                        offlineDataDTO.setNumberOfPlanogramAudits(offlineDataDTO.getNumberOfPlanogramAudits() + 1);
                        if (syncableItem.isFailedToSyncFlag() == 1) {
                            offlineDataDTO.setNumberOfPlanogramAuditFailedToSync(offlineDataDTO.getNumberOfPlanogramAuditFailedToSync() + 1);
                        }
                    }
                    if (syncableItem.getSyncableType() == 12) {
                        offlineDataDTO.setNumberOfDeliveryItems(offlineDataDTO.getNumberOfDeliveryItems() + 1);
                        if (syncableItem.isFailedToSyncFlag() == 1) {
                            offlineDataDTO.setNumberOfDeliveryItemsFailedToSync(offlineDataDTO.getNumberOfDeliveryItemsFailedToSync() + 1);
                        }
                    }
                    if (syncableItem.getSyncableType() == 13) {
                        offlineDataDTO.setNumberOfStoreAudits(offlineDataDTO.getNumberOfStoreAudits() + 1);
                        if (syncableItem.isFailedToSyncFlag() == 1) {
                            offlineDataDTO.setNumberOfStoreAuditsFailedToSync(offlineDataDTO.getNumberOfStoreAuditsFailedToSync() + 1);
                        }
                    }
                    // Type 2 items add to the same work order counter that the work order list
                    // below also adds to.
                    if (syncableItem.getSyncableType() == 2) {
                        offlineDataDTO.setNumberOfWorkOrderUpdates(offlineDataDTO.getNumberOfWorkOrderUpdates() + 1);
                        if (syncableItem.isFailedToSyncFlag() == 1) {
                            offlineDataDTO.setNumberOfWorkOrderUpdatesFailedToSync(offlineDataDTO.getNumberOfWorkOrderUpdatesFailedToSync() + 1);
                        }
                    }
                }
            }
        }

        try {
            int filledFormCount = mobiCacheService.getAllFilledFormListCount();
            // The cache item count is the filled form count from the cache, not a sum of the
            // counters above.
            offlineDataDTO.setNumberOfCacheItems(filledFormCount);
            Log.e("MobiDebug", "Offline Data filledFormCount " + filledFormCount);
        } catch (Throwable e) {
            //Eat this exception
            Log.e("MobiController", "Error in getting syncable item list", e);
        }


        // Any Exception here leaves the list null and the sales order counter unchanged.
        List<SalesOrderDTO> userSalesOrderList = null;
        try {
            userSalesOrderList = mobiCacheService.getUserPendingOrderList();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error in getSyncItems getUserPendingOrderList ");
        }


        if (userSalesOrderList != null) {
            Log.d("OFFLINE", "sales orders" + userSalesOrderList.size());
            for (SalesOrderDTO salesOrder : userSalesOrderList) {
                // Only orders flagged as needing sync are counted, not the full size of the
                // pending list.
                if (salesOrder.isNeedToSync()) {
                    offlineDataDTO.setNumberOfSalesOrderUpdates(offlineDataDTO.getNumberOfSalesOrderUpdates() + 1);
                }
            }
        }


        List<LoadEventDTO> loadEventList = null;
        try {
            loadEventList = mobiCacheService.getPendingLoadEventList(false);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error in getSyncItems loadEventList ");
        }

        if (loadEventList != null) {
            Log.d("OFFLINE", "load events " + loadEventList.size());
            for (LoadEventDTO loadEvent : loadEventList) {
                loadEvent.isNeedToSync();
            }
        }

        List<WorkOrderDTO> workOrderList = null;
        try {
            workOrderList = mobiCacheService.getWorkOrderListNeedToSync();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error in getSyncItems getWorkOrderList ");
        }

        if (workOrderList != null) {
            Log.d("OFFLINE", "work orders size " + workOrderList.size());
            // This adds on top of the type 2 syncable items counted above. Only orders flagged as
            // needing sync are counted.
            for (WorkOrderDTO workOrder : workOrderList) {
                if (workOrder.isNeedToSync()) {
                    offlineDataDTO.setNumberOfWorkOrderUpdates(offlineDataDTO.getNumberOfWorkOrderUpdates() + 1);
                }
            }
        }
        List loadInventoryEvents = null;
        try {
            loadInventoryEvents = mobiCacheService.getLoadInventoryEvents(false);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error in getSyncItems getWorkOrderList ");
        }
        if (loadInventoryEvents != null) {
            // Every returned entry counts here; unlike the lists above, there is no sync-flag
            // filter. A null list leaves the counter untouched.
            offlineDataDTO.setNumberOfLoadInventoryUpdates(loadInventoryEvents.size());
        }
        // If this read fails, the location count stays unset, but the rest of the data is still
        // returned.
        try {
            offlineDataDTO.setNumberOfLocationUpdates(mobiCacheService.getLocationCount());
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error in getSyncItems getWorkOrderList ");
        }

        // The event gets the same arguments whether or not any read above failed, so a caller
        // cannot tell a zero count from a failed read.
        OfflineDataBackendResponseEvent offlineDataBackendResponseEvent = new OfflineDataBackendResponseEvent(1, false);
        offlineDataBackendResponseEvent.setOfflineData(offlineDataDTO);
        return offlineDataBackendResponseEvent;
    }

    @Override
    public BackendResponseEvent deleteSalesOrder(SalesOrderDTO salesOrderDTO) {
        BackendResponseEvent backendResponseEvent = (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(119, this)
                .processRequestAndResponse(0L,
                        salesOrderDTO);
        return backendResponseEvent;
    }

    /**
     * Only the local cache is touched here; no backend request is made.
     */
    @Override
    public SalesOrderBackendResponseEvent updatePendingSalesOrder(SalesOrderDTO salesOrderDTO) {
        try {
            // Type 1 is stored as the pending order and type 2 is saved as an order. Any other
            // type writes nothing but still reaches the success event below.
            if (salesOrderDTO.getTypeId() == 1) {
                mobiCacheService.setPendingSalesOrder(salesOrderDTO);
            } else if (salesOrderDTO.getTypeId() == 2) {
                mobiCacheService.saveSalesOrder(salesOrderDTO);
            }
            // On success, the same DTO instance is returned inside the event.
            SalesOrderBackendResponseEvent backendResponseEvent = new SalesOrderBackendResponseEvent(1,0,"",false);
            backendResponseEvent.setSalesOrder(salesOrderDTO);
            return backendResponseEvent;

        } catch (Exception e) {
            // A cache failure is returned as an event carrying the exception's localized message
            // instead of being thrown.
            return new SalesOrderBackendResponseEvent(2, 4, e.getLocalizedMessage(),false);
        }
    }

    /**
     * The first two constructor values are the same on both paths; only the boolean shows whether
     * the cache update threw.
     */
    @Override
    public BooleanResponseEvent updateLocalInventory(long salesOrderId, int salesOrderTypeId, String detail, boolean flag) {
        try {
            mobiCacheService.updateLocalInventory(salesOrderId, salesOrderTypeId, detail, flag);
            return new BooleanResponseEvent(103, 1, true);
        } catch (Exception e) {
            return new BooleanResponseEvent(103, 1, false);
        }
    }

    @Override
    public TimesheetBackendResponseEvent updateTimesheetMatchedPoi(TimesheetDTO timesheetDTO) {
        TimesheetBackendResponseEvent timesheetBackendResponseEvent = (TimesheetBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(121, this)
                .processRequestAndResponse(0L,
                        timesheetDTO);
        return timesheetBackendResponseEvent;
    }


    @Override
    public ProductBackendResponseEvent addProduct(ProductDTO productDTO) {
        ProductBackendResponseEvent productBackendResponseEvent = (ProductBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(127, this)
                .processRequestAndResponse(0L,
                        productDTO);
        return productBackendResponseEvent;
    }

    /**
     * The product id is the request id; no payload is sent.
     */
    public ProductBackendResponseEvent getProduct(long productId) {
        ProductBackendResponseEvent productBackendResponseEvent = (ProductBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(223, this)
                .processRequestAndResponse(productId,
                        null);
        return productBackendResponseEvent;
    }

    @Override
    public ProductBackendResponseEvent addProductInventory(ProductDTO productDTO) {
        ProductBackendResponseEvent productBackendResponseEvent = (ProductBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(194, this)
                .processRequestAndResponse(0L,
                        productDTO);
        return productBackendResponseEvent;
    }

    @Override
    public ProductBackendResponseEvent removeProductInventory(ProductDTO productDTO) {
        ProductBackendResponseEvent productBackendResponseEvent = (ProductBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(195, this)
                .processRequestAndResponse(0L,
                        productDTO);
        return productBackendResponseEvent;
    }

    public ListBackendResponseEvent getCheckList() {

        ListBackendResponseEvent productBackendResponseEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(277, this)
                .processRequestAndResponse(0L,
                        null);
        return productBackendResponseEvent;
    }

    public ListBackendResponseEvent getExpenseDashboardList(ExpenseDashboardDTO expenseDashboardDTO) {

        ListBackendResponseEvent listBackendResponseEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(278, this)
                .processRequestAndResponse(0L,
                        expenseDashboardDTO);
        return listBackendResponseEvent;
    }


    @Override
    public ProductBackendResponseEvent removeAllInventory(ProductDTO productDTO) {
        ProductBackendResponseEvent productBackendResponseEvent = (ProductBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(196, this)
                .processRequestAndResponse(0L,
                        productDTO);
        return productBackendResponseEvent;
    }

    @Override
    public ProductCategoryListBackendResponseEvent getProductCategoryList() {
        ProductCategoryListBackendResponseEvent productCategoryListBackendResponseEvent = (ProductCategoryListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(128, this)
                .processRequestAndResponse(0L, null);
        return productCategoryListBackendResponseEvent;
    }

    @Override
    public ProductCategoryListBackendResponseEvent getAssetCategoryList() {
        ProductCategoryListBackendResponseEvent productCategoryListBackendResponseEvent = (ProductCategoryListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(191, this)
                .processRequestAndResponse(0L, null);
        return productCategoryListBackendResponseEvent;
    }


    @Override
    public ProductSupplierListBackendResponseEvent getProductSupplierList() {
        ProductSupplierListBackendResponseEvent productSupplierListBackendResponseEvent = (ProductSupplierListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(171, this)
                .processRequestAndResponse(0L, null);
        return productSupplierListBackendResponseEvent;
    }

    public ListBackendResponseEvent searchLoadItem(ProductSearchDTO productSearchDTO) {
        ListBackendResponseEvent listBackendResponseEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(282, this)
                .processRequestAndResponse(0L,
                        productSearchDTO);
        return listBackendResponseEvent;
    }

    public ListBackendResponseEvent getUnLoadItemList(long salesOrderId) {
        ListBackendResponseEvent listBackendResponseEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(284, this)
                .processRequestAndResponse(salesOrderId,
                        null);
        return listBackendResponseEvent;
    }


    public ListBackendResponseEvent getLoadItemList(long salesOrderId) {
        ListBackendResponseEvent listBackendResponseEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(307, this)
                .processRequestAndResponse(salesOrderId,
                        null);
        return listBackendResponseEvent;
    }


    public BackendResponseEvent sendLoadEvent(LoadEventDTO loadEvent) {
        BackendResponseEvent listBackendResponseEvent = (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(283, this)
                .processRequestAndResponse(0L,
                        loadEvent);
        return listBackendResponseEvent;
    }

    public BackendResponseEvent sendDeliveryEvent(LoadEventDTO loadEvent) {
        // The whole load event is serialised to JSON for the log on every call, before the request
        // is made.
        Log.e("MobiDebug", "Send Delivery Event " + loadEvent.toJson());
        BackendResponseEvent listBackendResponseEvent = (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(285, this)
                .processRequestAndResponse(0L,
                        loadEvent);
        return listBackendResponseEvent;
    }

    public BackendResponseEvent sendDeliveryItemsEvent(LoadEventDTO loadEvent) {
        BackendResponseEvent listBackendResponseEvent = (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(290, this)
                .processRequestAndResponse(0L,
                        loadEvent);
        return listBackendResponseEvent;
    }


    public BackendResponseEvent sendPickupItemsEvent(LoadEventDTO loadEvent) {
        BackendResponseEvent listBackendResponseEvent = (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(291, this)
                .processRequestAndResponse(0L,
                        loadEvent);
        return listBackendResponseEvent;
    }


    public BackendResponseEvent sendAddPartsEvent(LoadEventDTO loadEvent) {
        BackendResponseEvent listBackendResponseEvent = (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(292, this)
                .processRequestAndResponse(0L,
                        loadEvent);
        return listBackendResponseEvent;
    }

    public BackendResponseEvent sendAddLaborServicesEvent(LoadEventDTO loadEvent) {
        BackendResponseEvent listBackendResponseEvent = (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(318, this)
                .processRequestAndResponse(0L,
                        loadEvent);
        return listBackendResponseEvent;
    }


    public String getDeviceFeatureOrder() {
        return deviceFeatureOrder;
    }

    public String getPrivateLabel() {
        return privateLabel;
    }

    public void setDeviceFeatureOrder(String deviceFeatureOrder) {
        this.deviceFeatureOrder = deviceFeatureOrder;
    }

    public void setPrivateLabel(String privateLabel) {
        this.privateLabel = privateLabel;
    }

    public boolean isNeddToUpdateApplicationData() {
        return neddToUpdateApplicationData;
    }

    public void setNeddToUpdateApplicationData(boolean neddToUpdateApplicationData) {
        this.neddToUpdateApplicationData = neddToUpdateApplicationData;
    }

    /**
     * The order item id, not an order id, is passed as the request id.
     */
    @Override
    public SalesOrderBackendResponseEvent addToShoppingCart(SalesOrderDTO salesOrderDTO, long orderItemId) {

        SalesOrderBackendResponseEvent responseEvent = (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(130, this)
                .processRequestAndResponse(orderItemId,
                        salesOrderDTO);
        return responseEvent;
    }

    /**
     * The action item DTO is changed in place before it is sent: the geo-tag check runs first,
     * then the result is attached.
     */
    public ActionItemBackendResponseEvent updateActionItem(ActionItemDTO actionItemDTO, ActionItemResultDTO actionItemResultDTO) {
        // Type 1 passes 16 to the geo-tag check; every other type passes 17.
        if (actionItemDTO.getTypeActionItemTypeId() == 1) {
            checkIfWeNeedGeoTag(actionItemDTO, 16, actionItemDTO.getActionItemId());
        } else {
            checkIfWeNeedGeoTag(actionItemDTO, 17, actionItemDTO.getActionItemId());
        }

        // Attached just before sending, so the request carries this result, and the caller's DTO
        // keeps it afterwards.
        actionItemDTO.setCurrentActionItemResult(actionItemResultDTO);
        ActionItemBackendResponseEvent backendResponseEvent = (ActionItemBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(224, this)
                .processRequestAndResponse(0L,
                        actionItemDTO);
        return backendResponseEvent;

    }
}
