package com.quavavia.device.common;
import android.util.Log;

import com.quavavia.device.common.cache.MobiCacheService;
import com.quavavia.device.common.dto.ActionItemDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.DeviceEventDTO;
import com.quavavia.device.common.dto.DeviceMessageDTO;
import com.quavavia.device.common.dto.EntityActionDTO;
import com.quavavia.device.common.dto.GeoTagDTO;
import com.quavavia.device.common.dto.InventoryLoadDTO;
import com.quavavia.device.common.dto.ProductInventoryUpdateDTO;
import com.quavavia.device.common.dto.SalesOrderDTO;
import com.quavavia.device.common.dto.SalesOrderReturnDTO;
import com.quavavia.device.common.dto.StringDTO;
import com.quavavia.device.common.dto.UserInventorySearchDTO;
import com.quavavia.device.common.dto.WorkOrderAcceptRequestDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.dto.WorkOrderSearchDTO;
import com.quavavia.device.common.dto.billing.LoadEventDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.FieldLookupBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.IdBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderListBackendResponseEvent;
import com.quavavia.device.common.location.SensorCallbackListener;
import com.quavavia.device.common.requestResponse.RequestResponseHandlerFactory;
import com.quavavia.device.common.requestResponse.backend.handlers.SendOfflineItemLogContentRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SendOfflineItemLogRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SendSyncItemListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SendSyncItemRequestResponseHandler;
import com.quavavia.device.common.sync.MobiSyncService;
import com.quavavia.device.common.sync.SyncableActionItem;
import com.quavavia.device.common.sync.SyncableItem;
import com.quavavia.device.common.sync.SyncableItemList;
import com.quavavia.device.common.ui.FrontEndService;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * Controller that coordinates the device with the backend: syncing offline data, sending events,
 * and handling requests for orders, work orders, inventory and customers.
 */
public class MobiController implements FrontEndService, SensorCallbackListener {
    private static final String LOG_TAG = MobiController.class.getSimpleName();

    private String tokenId = null;
    private MobiCacheService mobiCacheService;
    private MobiSyncService mobiSyncService;
    /**
     * Starts at 1, so a first setConnectionStatus(1) is not a change and does not start a sync.
     */
    private int connectionStatus = 1;
    private long lastConnectionTime = 0;
    private long lastSuccessfulConnectionTime = 0;
    private volatile boolean inSyncProcess=false;
    private int networkMode=0;
    private int syncMaxAttemptCount;
    private long syncMaxDelay;
    private MobiEventListener listener = null;


    public void sendMobiSyncItems(boolean logoutCleanup, boolean autoSync) {
        // Network mode 2 blocks only manual syncs; auto syncs still run.
        if(networkMode==2 && autoSync==false){
            Log.d("OFFLINE"," In offline mode cannot do sync process");
            return;

        }
        Log.e("OFFLINE","In sendMobiSyncItems(" + logoutCleanup + ")");
        // Only one sync runs at a time; a call made while one is running is dropped, not queued.
        if(inSyncProcess){
            return;
        }
        Log.d("OFFLINE","InSyncProcess sendMobiSyncItems(" + logoutCleanup + ")");
          // The flag is set on the calling thread before the worker starts, so a second call made
          // during thread startup already sees it and returns.
          inSyncProcess=true;

        // All sending happens on this worker thread, so the method returns at once and callers get
        // no result or completion signal.
        Thread thread=new Thread() {
            @Override
            public void run() {
                Log.d("OFFLINE","in run sendMobiSyncItems(" + logoutCleanup + ")");
                Vector syncableItems = null;
                try {
                    // Throwable is caught so that a failed read of the syncable list still lets
                    // orders, work orders, loads and returns sync below.
                    syncableItems = mobiSyncService.getSyncableItemList();
                } catch (Throwable e) {
                    Log.e(LOG_TAG, "Error in getting syncable item list", e);
                }

                if(syncableItems != null) {
                    Log.d("OFFLINE","syncableItems size "+syncableItems.size());
                    for (int i = 0; i < syncableItems.size(); i++) {
                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                        if(syncableItem != null) {
                            syncableItem.setAutoSync(autoSync);
                            // types 1, 4, 5, 7, 11, 12 and 14 are sent later in a fixed order
                            if (syncableItem.getSyncableType() != 1 &&
                                    syncableItem.getSyncableType() != 4 &&
                                    syncableItem.getSyncableType() != 5 &&
                                    syncableItem.getSyncableType() != 7 &&
                                    syncableItem.getSyncableType() != 11  &&
                                    syncableItem.getSyncableType() != 12 &&
                                    syncableItem.getSyncableType() != 14
                                    ) {
                                // Every other type is sent right away in this first pass.
                                sendSyncableItem(syncableItem);
                            }
                        }
                    }
                    //busy-wait for two seconds before going on
                    long currentTime = System.currentTimeMillis();
                    // The 2000 ms wait runs only when the syncable list was read.
                    long waitTime = currentTime + 2000;
                    while (currentTime < waitTime) {
                        currentTime = System.currentTimeMillis();
                    }
                } else {
                    Log.d("OFFLINE","syncableItems is null");
                }

                List salesOrderList = null;
                try {
                    salesOrderList = mobiCacheService.getUserPendingOrderList();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Error in getSyncItems getUserPendingOrderList ");

                }

                if (salesOrderList != null) {
                    Log.d("OFFLINE","sales orders" + salesOrderList.size());
                    for (Object object : salesOrderList) {
                        SalesOrderDTO salesOrder = (SalesOrderDTO) object;
                        if (salesOrder.isNeedToSync()) {
                            salesOrder.setAutoSync(autoSync);
                            addSalesOrder(salesOrder);
                        } else {
                            Log.d("OFFLINE","sales orders is not needToSync ");
                        }
                    }
                } else {
                    Log.d("OFFLINE","sales orders is null");
                }
                // Reset so that a failed second fetch does not reprocess the first list.
                salesOrderList = null;
                try {
                    salesOrderList = mobiCacheService.getPendingOnlineOrderList(true);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Error in getSyncItems onlineSalesOrderList ");

                }

                if (salesOrderList != null) {
                    Log.d("OFFLINE","sales orders" + salesOrderList.size());
                    for (Object object : salesOrderList) {
                        SalesOrderDTO salesOrder = (SalesOrderDTO) object;
                        if (salesOrder.isNeedToSync()) {
                            salesOrder.setAutoSync(autoSync);
                            addOnlineSalesOrder(salesOrder);
                        } else {
                            Log.e("OFFLINE","sales orders needToSync status "+salesOrder.isNeedToSync());
                        }
                    }
                } else {
                    Log.d("OFFLINE","sales orders is null");
                }
                List workOrderList = null;
                try {
                    workOrderList = mobiCacheService.getWorkOrderListNeedToSync();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Error in getSyncItems getWorkOrderList ");

                }

                if (workOrderList != null) {
                    Log.d("OFFLINE","work orders size "+workOrderList.size());
                    for (Object object : workOrderList) {
                        WorkOrderDTO workOrderDTO = (WorkOrderDTO) object;
                            if (workOrderDTO.isNeedToSync()) {
                                workOrderDTO.setAutoSync(autoSync);
                                // New work orders are added; existing ones are updated.
                                if (workOrderDTO.isNewWorkOrder()) {
                                    Log.d("OFFLINE", "sending new work order " + workOrderDTO.getWorkOrderId());
                                    addWorkOrder(workOrderDTO);
                                } else {
                                    Log.d("OFFLINE", "sending update work order " + workOrderDTO.getWorkOrderId());
                                    updateWorkOrder(workOrderDTO);
                                }
                            }
                    }
                } else {
                    Log.d("OFFLINE","work orders is null");
                }


                List loadEventList = null;
                try {
                    loadEventList = mobiCacheService.getPendingLoadEventList(true);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Error in getSyncItems loadEventList ");

                }

                if (loadEventList != null) {
                    Log.d("OFFLINE","load events " + loadEventList.size());
                    for (Object object : loadEventList) {
                        LoadEventDTO loadEventDTO=(LoadEventDTO)object;
                            // Load events are not given the autoSync flag.
                            if (loadEventDTO.isNeedToSync()) {
                                sendDeliveryEvent(loadEventDTO);
                            }
                    }
                }


                List inventoryLoadList=null;
                try {
                    inventoryLoadList = mobiCacheService.getLoadInventoryEvents(true);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Error in getSyncItems getWorkOrderList ");

                }

                if (inventoryLoadList != null) {
                    Log.d("OFFLINE","inventoryLoad size "+inventoryLoadList.size());
                    for (Object object : inventoryLoadList) {
                        InventoryLoadDTO inventoryLoadDTO = (InventoryLoadDTO) object;
                            // Inventory loads are sent without a need-to-sync check and without
                            // the autoSync flag.
                            loadInventory(inventoryLoadDTO);
                    }
                } else {
                    Log.d("OFFLINE","work orders is null");
                }
                List salesOrderReturnList = null;
                try {
                    salesOrderReturnList = mobiCacheService.getPendingSalesOrderReturnList();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Error in getSyncItems getUserPendingOrderList ");

                }

                if (salesOrderReturnList != null) {
                    Log.d("OFFLINE","sales orders" + salesOrderReturnList.size());
                    for (Object object : salesOrderReturnList) {
                        SalesOrderReturnDTO salesOrderReturnDTO = (SalesOrderReturnDTO) object;
                        if (salesOrderReturnDTO.isNeedToSync()) {
                            salesOrderReturnDTO.setAutoSync(autoSync);
                            // A return with a positive sales order id goes as an order return; an
                            // id of 0 or less goes as a standalone return.
                            if(salesOrderReturnDTO.getSalesOrderId()>0){
                                addSalesOrderReturn(salesOrderReturnDTO);
                            } else {
                                addSalesReturn(salesOrderReturnDTO);
                            }

                        } else {
                            Log.d("OFFLINE","sales orders is not needToSync ");
                        }
                    }
                } else {
                    Log.d("OFFLINE","sales orders is null");
                }

                // The remaining types go out in a fixed order so later items can depend on earlier
                // ones: forms (1), images (4), signatures (5), action items (7), then 11 and 12,
                // then 14. Adding a type here also means excluding it in the first pass, or it is
                // sent twice.
                if (syncableItems != null) {
                    //So we can have dependencies
                    //first send forms
                    for (int i = 0; i < syncableItems.size(); i++) {
                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                        if (syncableItem != null && syncableItem.getSyncableType() == 1) {
                            Log.d("OFFLINE","sending form " + syncableItem.getSyncableObjId() + " type " + syncableItem.getSyncableType() + " key " + syncableItem.getUniqueKey() + " created " + syncableItem.getCreatedTime());
                            sendSyncableItem(syncableItem);
                        }
                    }
                    //Then send images
                    for (int i = 0; i < syncableItems.size(); i++) {
                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                        if (syncableItem != null && syncableItem.getSyncableType() == 4) {
                            Log.d("OFFLINE","sending image  " + syncableItem.getUniqueKey());
                            sendSyncableItem(syncableItem);
                        }
                    }

                    //Then send signatures
                    for (int i = 0; i < syncableItems.size(); i++) {
                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                        if (syncableItem != null && syncableItem.getSyncableType() == 5) {
                            Log.d("OFFLINE","sending signature  " + syncableItem.getUniqueKey());
                            sendSyncableItem(syncableItem);
                        }
                    }

                    //Then send action items, ordered by result timestamp, as one list
                    ArrayList<SyncableItem> syncableActionItems = new ArrayList<SyncableItem>();
                    for (int i = 0; i < syncableItems.size(); i++) {
                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                        if (syncableItem != null && syncableItem.getSyncableType() == 7) {
                            Log.d("OFFLINE","sending actionItem  " + syncableItem.getUniqueKey());
                            syncableActionItems.add(syncableItem);
                        }
                    }
                    if(syncableActionItems.size() > 0) {
                        // Every type 7 item must be a SyncableActionItem, or this cast throws.
                        // Items with no action item DTO or no current result compare as equal to
                        // any other item.
                        Collections.sort(syncableActionItems, new Comparator<SyncableItem>() {
                            @Override
                            public int compare(SyncableItem t1, SyncableItem t2) {
                                ActionItemDTO a1 = ((SyncableActionItem)t1).getActionItemDTO();
                                ActionItemDTO a2 = ((SyncableActionItem)t2).getActionItemDTO();
                                if(a1 != null && a1.getCurrentActionItemResult() != null && a2 != null && a2.getCurrentActionItemResult() != null) {
                                    if (a1.getCurrentActionItemResult().getTimestamp() <= a2.getCurrentActionItemResult().getTimestamp()) {
                                        return -1;
                                    } else {
                                        return 1;
                                    }
                                }
                                return 0;
                            }
                        });
                        SyncableItemList syncableActionItemList = new SyncableItemList();
                        syncableActionItemList.setSyncableItemList(syncableActionItems);
                        // All action items go in one request, in timestamp order, rather than one
                        // request per item.
                        sendSyncableItemList(syncableActionItemList);
                    }

                    //Then send items of type 11 and 12
                    for (int i = 0; i < syncableItems.size(); i++) {
                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                        if (syncableItem != null && (syncableItem.getSyncableType() == 11 || syncableItem.getSyncableType() == 12)) {
                            Log.d("OFFLINE","sending signature  " + syncableItem.getUniqueKey());
                            sendSyncableItem(syncableItem);
                        }
                    }

                    //Then send items of type 14
                    for (int i = 0; i < syncableItems.size(); i++) {
                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                        if (syncableItem != null && syncableItem.getSyncableType() == 14) {
                            Log.d("OFFLINE","sending signature  " + syncableItem.getUniqueKey());
                            sendSyncableItem(syncableItem);
                        }
                    }
                }
                //Then send status change events
                Log.d("OFFLINE","sending work order status change event list  ");


                // Status change events go last, after every item, order, return and load has been
                // sent in this run.
                sendWorkOrderStatusChangeEventList();
                sendActivityStatusChangeEventList();
                // The flag is cleared before logout cleanup, so a new sync can start while cleanup
                // runs. If anything above throws, run() ends without reaching this line.
                inSyncProcess=false;
                Log.d("OFFLINE"," sync process is done");
                // Logout cleanup runs only after the whole sync pass has finished on this thread.
                if(logoutCleanup) {
                    logoutCleanup();
                }
            }
        };
        thread.start();
    }

    private boolean sendSyncableItem(SyncableItem syncableItem){
        SendSyncItemRequestResponseHandler requestResponseHandler=new SendSyncItemRequestResponseHandler();
        requestResponseHandler.setMobiController(this);
        boolean removeFlag=false;

        try{
            // An item is handed to the offline item log instead of being sent only when all three
            // hold: its failed flag is 1, its attempt count exceeds syncMaxAttemptCount, and more
            // than syncMaxDelay ms have passed since its created time. For example, with a limit
            // of 3 and a delay of 60000, an item created 90 s ago with 4 attempts goes to the log,
            // while one with 3 attempts is sent again.
            if(syncableItem.isFailedToSyncFlag()==1) {
                long elapsedTimeSinceLastTry = System.currentTimeMillis() - syncableItem.getCreatedTime();
                if(syncableItem.getAttemptCount()>syncMaxAttemptCount && elapsedTimeSinceLastTry > syncMaxDelay){
                    removeFlag= true;
                }
            }
        }catch(Throwable t){

        }


        if(!removeFlag){
            Log.d("OFFLINE","Removed syncitem "  + syncableItem.getSyncableObjId() + " type " + syncableItem.getSyncableType() + " key " + syncableItem.getUniqueKey() + " created " + syncableItem.getCreatedTime());
            // The item is marked as in the sync process before the request is made.
            mobiCacheService.addInSyncProcess(syncableItem);
            MobiEvent mobiEvent=requestResponseHandler.processRequestAndResponse(syncableItem.getSyncableObjId(), syncableItem);
            if(mobiEvent!=null){
                // A status other than 1 is only logged here; the item is not dropped.
                if(mobiEvent.getStatus()!=1){
                    Log.e("OFFLINE","Removed syncitem failed to send "  + syncableItem.getSyncableObjId() + " type " + syncableItem.getSyncableType() + " key " + syncableItem.getUniqueKey() + " created " + syncableItem.getCreatedTime());
                }

            }
        }else {
            // too many failed attempts: report the item to the offline item log instead
            Log.e("OFFLINE","sending log request as number of tires seems to completed. "+syncableItem.getOfflineItemLogId());
            // A positive offline item log id takes the content call; otherwise the log call is
            // made.
            if(syncableItem.getOfflineItemLogId()>0){
                sendOfflineItemLogContent(syncableItem);
            }else{
                sendOfflineItemLog(syncableItem);
            }
        }
        // Always true, whatever the outcome of the send.
        return true;
    }


    private boolean sendSyncableItemList(SyncableItemList syncableItemList){
        SendSyncItemListRequestResponseHandler sendSyncItemListRequestResponseHandler = new SendSyncItemListRequestResponseHandler();
        sendSyncItemListRequestResponseHandler.setMobiController(this);
        // The request id is 0; the list carries the items.
        sendSyncItemListRequestResponseHandler.processRequestAndResponse(0, syncableItemList);
        return true;
    }

    public BackendResponseEvent sendOfflineItemLog(SyncableItem syncableItem){
        SendOfflineItemLogRequestResponseHandler responseHandler=new SendOfflineItemLogRequestResponseHandler();
        responseHandler.setMobiController(this);
        return (BackendResponseEvent) responseHandler.processRequestAndResponse(0, syncableItem);
    }

    public BackendResponseEvent sendOfflineItemLogContent(SyncableItem syncableItem){
        SendOfflineItemLogContentRequestResponseHandler responseHandler=new SendOfflineItemLogContentRequestResponseHandler();
        responseHandler.setMobiController(this);
        return (BackendResponseEvent) responseHandler.processRequestAndResponse(0, syncableItem);
    }

    /**
     * Returns null if the sync service throws.
     */
    public Vector getMobiSyncItems(){
        Vector syncableItems=null;
        try {
            syncableItems = mobiSyncService.getSyncableItemList();
        }catch (Exception ex){
        }
        return syncableItems;
    }

    public void setConnectionStatus(int connectionStatus) {
        // The old status is kept so sync runs only on a change into status 1, not on every call
        // that reports 1.
        int oldStatus=this.connectionStatus;
        this.connectionStatus = connectionStatus;
        // Updated on every call, whatever the status; the successful time is set only for status
        // 1.
        this.lastConnectionTime = System.currentTimeMillis();

            if (this.connectionStatus == 1) {
                lastSuccessfulConnectionTime = System.currentTimeMillis();
                if(this.connectionStatus!=oldStatus) {
                    //now connected so lets sync
                    sendMobiSyncItems(false, false);
                    UserInventorySearchDTO userProductDTO=new UserInventorySearchDTO();
                    // Forces a product list refresh after reconnecting.
                    userProductDTO.setForceSync(true);
                    getUserProductList(userProductDTO);

                }
            }

        // The listener is told on every call, even when the status did not change.
        if(this.listener != null) {
            this.listener.onChangeConnectionStatus();
        }
    }

    @Override
    public FieldLookupBackendResponseEvent getFieldLookupValues(long fieldId, String searchString) {
        StringDTO searchStringDTO = new StringDTO();
        searchStringDTO.setS(searchString);
        return (FieldLookupBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(106, this).processRequestAndResponse(fieldId, searchStringDTO);
    }

    @Override
    public FieldLookupBackendResponseEvent searchFieldMultipleChoiceValues(long fieldId, String searchKey) {
        StringDTO searchStringDTO = new StringDTO();
        searchStringDTO.setS(searchKey);
        return (FieldLookupBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(138, this).processRequestAndResponse(fieldId, searchStringDTO);
    }

    @Override
    public BackendResponseEvent updateProductInventory(ProductInventoryUpdateDTO productInventoryUpdateDTO){
        return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(142,this)
                        .processRequestAndResponse(0, productInventoryUpdateDTO);
    }

    public IdBackendResponseEvent executeEntityAction(EntityActionDTO entityActionDTO, long relatedId) {
        return (IdBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(198, this).processRequestAndResponse(relatedId, entityActionDTO);
    }

    public WorkOrderListBackendResponseEvent getAcceptWorkOrderList(WorkOrderSearchDTO workOrderSearchDTO){
        return (WorkOrderListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(199,this)
                .processRequestAndResponse(0, workOrderSearchDTO);
    }

    public WorkOrderListBackendResponseEvent getAssignWorkOrderList(WorkOrderSearchDTO workOrderSearchDTO){
        WorkOrderListBackendResponseEvent listBackendResponseEvent= (WorkOrderListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(200,this)
                .processRequestAndResponse(0, workOrderSearchDTO);
        // Filled forms are fetched only for a non-empty list with status 1 that did not come from
        // cache; cached results skip the extra fetch.
        if (listBackendResponseEvent != null && listBackendResponseEvent.getList() != null && listBackendResponseEvent.getList().size() > 0 && listBackendResponseEvent.getStatus() == 1 && listBackendResponseEvent.isFromCache() == false) {
            Log.e("MobiDebug", " get Filled Form List and planogram list cache " + listBackendResponseEvent.isFromCache());
            getFilledFormsForWorkOrderList(listBackendResponseEvent.getList());
        }
        return listBackendResponseEvent;
    }

    public WorkOrderBackendResponseEvent updateWoAcceptStatus(WorkOrderAcceptRequestDTO workOrderAcceptRequestDTO){
        return (WorkOrderBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(201,this)
                .processRequestAndResponse(0, workOrderAcceptRequestDTO);
    }

    public BackendResponseEvent loadInventory(InventoryLoadDTO inventoryLoadDTO){
        return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(203,this)
                .processRequestAndResponse(0,inventoryLoadDTO);
    }

    public void sendAsyncDeviceEvent(final int eventId) {
        // Device events are sent only with a non-empty token; otherwise they are dropped without
        // any error.
        if (this.tokenId != null && this.tokenId.length() > 0) {
            // Run on new thread
            new Thread() {
                @Override
                public void run() {
                    sendDeviceEvent(eventId);
                }
            }.start();
        }
    }

    public void sendAsyncDeviceEvent(final DeviceEventDTO event) {
        // Same token rule as the id variant; the event is sent on a new thread.
        if (this.tokenId != null && this.tokenId.length() > 0) {
            // Run on new thread
            new Thread() {
                @Override
                public void run() {
                    sendDeviceEvent(event);
                }
            }.start();
        }
    }

    @Override
    public void sendGeoTag(GeoTagDTO dto) {
        // The geo tag is wrapped in a BaseDTO before sending.
        BaseDTO geoTagDtoRequest = new BaseDTO();
        geoTagDtoRequest.setGeoTag(dto);
        RequestResponseHandlerFactory.getRequestResponseHandler(107, this).processRequestAndResponse(0L, geoTagDtoRequest);
    }

    public long getLastSuccessfulConnectionTime(){
        return this.lastSuccessfulConnectionTime;
    }
    /**
     * Persistence runs on its own thread; any exception is swallowed.
     */
    public void updateCustomersToPersistence(final Vector customerList) {
        // Run on a separate thread so it never runs on the UI thread
        new Thread() {
            @Override
            public void run() {
                try {
                    mobiCacheService.setCustomerList(customerList);
                } catch (Exception ex) {
                }
            }
        }.start();
    }
    @Override
    public void runCommand(final DeviceMessageDTO deviceMessageDTO, boolean offlineTransaction) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Log.d(LOG_TAG,"Handling DeviceMessageEvent : "+ deviceMessageDTO.getCommandId());
                    sendHeartBeat();
                } catch (Exception e) {
                }
            }
        }.start();
    }
}
