package com.quavavia.devices.android.services;
import android.os.RemoteException;

import com.quavavia.device.common.MobiController;
import com.quavavia.device.common.MobiEventListener;
import com.quavavia.device.common.dto.ExpenseDTO;
import com.quavavia.device.common.dto.ExpenseSearchDTO;
import com.quavavia.device.common.dto.GenericEntityDTO;
import com.quavavia.device.common.dto.GenericEntitySearchDTO;
import com.quavavia.device.common.dto.InventoryLoadDTO;
import com.quavavia.device.common.dto.ProjectDTO;
import com.quavavia.device.common.dto.SalesOrderReturnDTO;
import com.quavavia.device.common.dto.StockAdjustmentDTO;
import com.quavavia.device.common.dto.StockAuditDTO;
import com.quavavia.device.common.dto.StockAuditSearchDTO;
import com.quavavia.device.common.dto.StockReceivalDTO;
import com.quavavia.device.common.dto.StockReceivalSearchDTO;
import com.quavavia.device.common.dto.StockTransferDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.GenericEntityBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.GenericEntityListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.JobCostingBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.JobCostingListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.NotificationInfoBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.OfflineDataBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProjectBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderReturnBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.StockAuditBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.StockAuditListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.StockReceivalBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.StockTransferBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SyncItemBackendResponseEvent;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.sync.SyncableItem;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableExpense;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableExpenseSearchForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntitySearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLoadInventory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableOfflineData;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockAdjustment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockAudit;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockAuditSearchForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockReceival;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockReceivalSearchForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockTransfer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSyncItem;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import java.util.ArrayList;
import java.util.List;

/**
 * Service-side bridge from Parcelable requests to MobiController calls. Each method converts the
 * Parcelable argument to a DTO, calls the controller and wraps the response in a ParcelableEvent.
 * The wrapper carries a payload only when the status is 1.
 */
public class MobiWorkBackgroundService extends BaseBackgroundService implements MobiEventListener {

    private static final String LOG_TAG;

    /**
     * Null until a controller is attached. Every public method checks it before use and answers
     * with getNoMobicontrollerEvent() when it is missing.
     */
    private MobiController mobiController;
    private final LogService logService = AndroidLogFactory.getLogService();


    /**
     * Generic entities
     */
    public ParcelableEvent getGenericEntityList(ParcelableGenericEntitySearch pges) throws RemoteException {
        // Dont return null
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            GenericEntitySearchDTO ges = pges.convertToGenericEntitySearchDTO();

            // Wall-clock milliseconds around the search call only, excluding conversion. For
            // example, a start of 1000 and an end of 1250 log 250.
            long start = System.currentTimeMillis();
            // The returned event is dereferenced without a null check, so the controller must
            // always return one. Every method in this class relies on the same rule.
            GenericEntityListBackendResponseEvent event = mobiController.searchGenericEntityList(ges);
            long end = System.currentTimeMillis();
            long result = end - start;
            logService.debug(LOG_TAG, "TimeForCustomerList:" + result);


            // Status 1 is the only value treated as success. Any other status goes back as a bare
            // event with no payload, so callers must check the status before reading a payload.
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else {
                List<ParcelableGenericEntity> pges2 = new ArrayList<>();

                // A null list on success becomes an empty payload list, so callers see success
                // with zero items rather than an error.
                if (event.getList() != null) {

                    logService.error(LOG_TAG, "event :" + event.getList().size());

                    // getList() is called on every pass, so the loop relies on it returning the
                    // same list each time.
                    for (int x=0; x< event.getList().size(); x++) {
                        // The cast assumes every element is a GenericEntityDTO. Any other element
                        // type throws ClassCastException and aborts the whole call, not just that
                        // item.
                        GenericEntityDTO dto = (GenericEntityDTO) event.getList().get(x);
                        pges2.add(new ParcelableGenericEntity(dto));
                    }
                }

                // The list form of the constructor: the payload is the converted list and the
                // original event rides along for its status.
                parcelableEvent = new ParcelableEvent<>(ParcelableGenericEntity.class, pges2, event);

            }
        }
        // parcelableEvent stays null only when mobiController is null, because every branch inside
        // the check assigns it. The fallback means this method never returns null.
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent getGenericEntity(long remoteId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            GenericEntityBackendResponseEvent event = mobiController.getGenericEntity(remoteId);

            if (event.getStatus() != 1) {
                // Using ParcelableEvent.class as the type marks a reply with no payload, where
                // only the wrapped event reaches the caller.
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else {
                ParcelableGenericEntity p =  new ParcelableGenericEntity(event.getGenericEntity());
                // On success the payload is rebuilt from the entity the controller returned, not
                // from the request.
                parcelableEvent = new ParcelableEvent<>(ParcelableGenericEntity.class,p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent getOfflineData() throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            OfflineDataBackendResponseEvent event = mobiController.getOfflineData();

            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else {
                ParcelableOfflineData p =  new ParcelableOfflineData(event.getOfflineData());
                parcelableEvent = new ParcelableEvent<>(ParcelableOfflineData.class,p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent sendOfflineData() throws RemoteException {
        // Returns early, so no sync items are sent while no controller is attached.
        if (mobiController == null) {
            return getNoMobicontrollerEvent();
        }
        mobiController.sendMobiSyncItems(false, false);
        MobiEvent mobiEvent = new MobiEvent(1, 1);
        mobiEvent.setConnectionStatus(mobiController.getConnectionStatus());
        // The reply is whatever getStatus() reports, not the outcome of the send. Nothing returned
        // by sendMobiSyncItems is checked here.
        ParcelableEvent parcelableEvent = getStatus();
        return parcelableEvent;
    }

    public ParcelableEvent sendSyncItem(ParcelableSyncItem item) throws RemoteException {
        ParcelableEvent parcelableEvent;
        // The conversion runs before the controller check, so a null item throws
        // NullPointerException even when no controller is attached.
        SyncableItem syncableItem = item.convertToSyncableItem();
        if (mobiController == null) {
            return getNoMobicontrollerEvent();
        }
        SyncItemBackendResponseEvent event = mobiController.sendSyncItem(syncableItem);

        if (event.getStatus() != 1) {
            parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
        } else  {
            ParcelableSyncItem p =  new ParcelableSyncItem(event.getSyncItem());
            parcelableEvent = new ParcelableEvent<>(ParcelableSyncItem.class,p, event);
        }
        // Never null: both branches above assign parcelableEvent.
        return parcelableEvent;
    }

    public ParcelableEvent loadInventory(ParcelableLoadInventory pli) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            InventoryLoadDTO loadInv = pli.convertToDTO();

            BackendResponseEvent event = mobiController.loadInventory(loadInv);

            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else {
                // The success payload is built from the request DTO loadInv, not from the
                // response. BackendResponseEvent is read here only for its status.
                ParcelableLoadInventory p =  new ParcelableLoadInventory(loadInv);
                parcelableEvent = new ParcelableEvent<>(ParcelableLoadInventory.class,p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }


    public ParcelableEvent addGenericEntity(ParcelableGenericEntity pge) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            GenericEntityDTO dto = pge.convertToDTO();

            GenericEntityBackendResponseEvent event = mobiController.addGenericEntity(dto);

            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else  {
                ParcelableGenericEntity p =  new ParcelableGenericEntity(event.getGenericEntity());
                // The payload is the entity as the controller returned it, so any values it filled
                // in during the add reach the caller.
                parcelableEvent = new ParcelableEvent<>(ParcelableGenericEntity.class,p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }


    public ParcelableEvent editGenericEntity(ParcelableGenericEntity pge) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            GenericEntityDTO dto = pge.convertToDTO();

            GenericEntityBackendResponseEvent event = mobiController.editGenericEntity(dto);

            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else  {
                ParcelableGenericEntity p =  new ParcelableGenericEntity(event.getGenericEntity());
                parcelableEvent = new ParcelableEvent<>(ParcelableGenericEntity.class,p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent getNotificationInfo() throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            NotificationInfoBackendResponseEvent event = mobiController.getNotificationInfo();
            // Unlike the other calls, the event is wrapped without a payload whatever its status.
            // The notification info reaches callers only through the event itself and through the
            // application object.
            parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            // Only a non-null info is stored, so a value already held by the application survives
            // a response that carries none. The cast requires the running Application to be a
            // MobiWorkAndroidApplication, otherwise it throws ClassCastException.
            if (event != null && event.getNotificationInfoDTO() != null){
                ((MobiWorkAndroidApplication)getApplication()).setNotificaitonInfo(event.getNotificationInfoDTO());
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent deleteGenericEntity(ParcelableGenericEntity pge) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            GenericEntityDTO dto = pge.convertToDTO();

            GenericEntityBackendResponseEvent event = mobiController.deleteGenericEntity(dto);

            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else  {
                ParcelableGenericEntity p =  new ParcelableGenericEntity(event.getGenericEntity());
                // Even a delete returns the entity from the response as payload on success, unlike
                // deleteJobCosting.
                parcelableEvent = new ParcelableEvent<>(ParcelableGenericEntity.class,p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    /**
     * Projects
     */
    public ParcelableEvent deleteProject(ParcelableProject pp) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            ProjectDTO dto = pp.convertToDTO();

            ProjectBackendResponseEvent event = mobiController.deleteProject(dto);

            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else  {
                ParcelableProject p =  new ParcelableProject(event.getProject());
                // On success the payload is the project from the response, not the one that was
                // sent.
                parcelableEvent = new ParcelableEvent<>(ParcelableProject.class, p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }


    /**
     * Expenses
     */


    public ParcelableEvent addJobCosting(ParcelableExpense pj) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        // The conversion runs before the controller check, so a null pj throws even when no
        // controller is attached. editJobCosting, updateStockAudit, adjustStock, transferStock and
        // the stock receival and sales return methods use the same order.
        ExpenseDTO job = pj.convertToDTO();

        if (mobiController != null) {
            JobCostingBackendResponseEvent event = mobiController.addJobCosting(job);

            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else  {
                ParcelableExpense p =  new ParcelableExpense(event.getJobCosting());
                parcelableEvent = new ParcelableEvent<>(ParcelableExpense.class, p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent editJobCosting(ParcelableExpense pj) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        ExpenseDTO job = pj.convertToDTO();
        if (mobiController != null) {

            JobCostingBackendResponseEvent event = mobiController.editJobCosting(job);

            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else  {
                ParcelableExpense p =  new ParcelableExpense(event.getJobCosting());
                parcelableEvent = new ParcelableEvent<>(ParcelableExpense.class, p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent getJobCosting(long remoteId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            JobCostingBackendResponseEvent event = mobiController.getJobCosting(remoteId);

            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else {
                ParcelableExpense p =  new ParcelableExpense(event.getJobCosting());
                parcelableEvent = new ParcelableEvent<>(ParcelableExpense.class,p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent searchJobCostingList(ParcelableExpenseSearchForm pess) throws RemoteException {
        // Dont return null
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            // The conversion sits inside the controller check, so a missing controller yields the
            // fallback event without touching pess.
            ExpenseSearchDTO ess = pess.convertToDTO();

            JobCostingListBackendResponseEvent event = mobiController.searchJobCostingList(ess);

            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else {
                // A null list on success yields an empty payload list, not an error.
                List<ParcelableExpense> jobs = new ArrayList<>();

                if (event.getList() != null) {
                    for (int x=0; x< event.getList().size(); x++) {
                        // Every element must be an ExpenseDTO, otherwise the cast throws and the
                        // whole search fails.
                        ExpenseDTO dto = (ExpenseDTO) event.getList().get(x);
                        jobs.add(new ParcelableExpense(dto));
                    }
                }

                // The payload class is ParcelableExpense even though the controller calls it job
                // costing. Readers must unpack it with that class.
                parcelableEvent = new ParcelableEvent<>(ParcelableExpense.class, jobs, event);

            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }


    public ParcelableEvent deleteJobCosting(ParcelableExpense pj) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            ExpenseDTO job = pj.convertToDTO();

            JobCostingBackendResponseEvent event = mobiController.deleteJobCosting(job);

            // A delete reply never carries a payload, even when the status is 1.
            parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent updateStockAudit(ParcelableStockAudit psa) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        StockAuditDTO dto = psa.convertToDTO();
        if (mobiController != null) {
            StockAuditBackendResponseEvent event = mobiController.updateStockAudit(dto);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else  {
                ParcelableStockAudit p =  new ParcelableStockAudit(event.getStockAudit());
                parcelableEvent = new ParcelableEvent<>(ParcelableStockAudit.class, p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    /**
     * adjust stock
     */

    public ParcelableEvent adjustStock(ParcelableStockAdjustment a) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        StockAdjustmentDTO dto = a.convertToDTO();

        if (mobiController != null) {
            ProductBackendResponseEvent event = mobiController.adjustStock(dto);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else  {
                // On success the payload is the resulting product, not the adjustment that was
                // sent.
                ParcelableProduct p =  new ParcelableProduct(event.getProduct());
                parcelableEvent = new ParcelableEvent<>(ParcelableProduct.class, p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }


    public ParcelableEvent transferStock(ParcelableStockTransfer pst) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        StockTransferDTO dto = pst.convertToDTO();

        if (mobiController != null) {
            StockTransferBackendResponseEvent event = mobiController.transferStock(dto);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else  {
                // The payload comes from the transfer DTO held by the response, not from the
                // request dto.
                ParcelableStockTransfer p =  new ParcelableStockTransfer(event.getStockTransferDTO());
                parcelableEvent = new ParcelableEvent<>(ParcelableStockTransfer.class, p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent addStockReceival(ParcelableStockReceival psr) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        StockReceivalDTO dto = psr.convertToDTO();
        if (mobiController != null) {
            StockReceivalBackendResponseEvent event = mobiController.addStockReceival(dto);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else  {
                // The payload is the receival from the response, so values filled in by the
                // controller reach the caller.
                ParcelableStockReceival p =  new ParcelableStockReceival(event.getStockReceivalDTO());
                parcelableEvent = new ParcelableEvent<>(ParcelableStockReceival.class, p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent updateStockReceival(ParcelableStockReceival psr) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        StockReceivalDTO dto = psr.convertToDTO();
        if (mobiController != null) {
            StockReceivalBackendResponseEvent event = mobiController.updateStockReceival(dto);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else  {
                ParcelableStockReceival p =  new ParcelableStockReceival(event.getStockReceivalDTO());
                parcelableEvent = new ParcelableEvent<>(ParcelableStockReceival.class, p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }


    public ParcelableEvent getStockReceivalList(ParcelableStockReceivalSearchForm pssf) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            StockReceivalSearchDTO dto = pssf.convertToDTO();
            ListBackendResponseEvent event = mobiController.getStockReceivalList(dto);

            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else {
                List<ParcelableStockReceival> pjc = new ArrayList<>();
                // A null list on success yields an empty payload list.
                if (event.getList() != null) {
                    for (int x=0; x< event.getList().size(); x++) {
                        // Every element must be a StockReceivalDTO, otherwise the cast throws and
                        // the whole call fails.
                        StockReceivalDTO dtoo = (StockReceivalDTO) event.getList().get(x);
                        pjc.add(new ParcelableStockReceival(dtoo));
                    }
                }
                parcelableEvent = new ParcelableEvent<>(ParcelableStockReceival.class, pjc, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent searchStockAuditList(ParcelableStockAuditSearchForm pssf) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            // This form uses convertToStockAuditSearchDTO, not the convertToDTO used by the other
            // search forms.
            StockAuditSearchDTO dto = pssf.convertToStockAuditSearchDTO();
            StockAuditListBackendResponseEvent event = mobiController.searchStockAuditList(dto);

            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else {
                List<ParcelableStockAudit> pjc = new ArrayList<>();
                if (event.getList() != null) {
                    for (int x=0; x< event.getList().size(); x++) {
                        // Every element must be a StockAuditDTO, otherwise the cast throws and the
                        // whole call fails.
                        StockAuditDTO dtoo =(StockAuditDTO) event.getList().get(x);
                        pjc.add(new ParcelableStockAudit(dtoo));
                    }
                }
                parcelableEvent = new ParcelableEvent<>(ParcelableStockAudit.class, pjc, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent addSalesOrderReturn(ParcelableSalesReturn psr) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        SalesOrderReturnDTO dto = psr.convertToSalesOrderReturnDTO();
        if (mobiController != null) {
            SalesOrderReturnBackendResponseEvent event = mobiController.addSalesOrderReturn(dto);

            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else  {
                // The payload is the sales return from the response, not the request dto.
                ParcelableSalesReturn p =  new ParcelableSalesReturn(event.getSalesOrderReturn());
                parcelableEvent = new ParcelableEvent<>(ParcelableSalesReturn.class, p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }


    public ParcelableEvent editSalesOrderReturn(ParcelableSalesReturn psr) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        SalesOrderReturnDTO dto = psr.convertToSalesOrderReturnDTO();
        if (mobiController != null) {
            SalesOrderReturnBackendResponseEvent event = mobiController.editSalesOrderReturn(dto);

            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else  {
                ParcelableSalesReturn p =  new ParcelableSalesReturn(event.getSalesOrderReturn());
                parcelableEvent = new ParcelableEvent<>(ParcelableSalesReturn.class, p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }
}
