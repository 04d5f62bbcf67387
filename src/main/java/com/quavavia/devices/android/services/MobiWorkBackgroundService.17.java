package com.quavavia.devices.android.services;
import android.os.RemoteException;

import com.quavavia.device.common.MobiController;
import com.quavavia.device.common.MobiEventListener;
import com.quavavia.device.common.dto.CheckListItemDTO;
import com.quavavia.device.common.dto.EntityDTO;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.EstimateDTO;
import com.quavavia.device.common.dto.ExpenseDashboardDTO;
import com.quavavia.device.common.dto.LoadEventItemDTO;
import com.quavavia.device.common.dto.NonAvailabilityDTO;
import com.quavavia.device.common.dto.NonAvailabilitySearchDTO;
import com.quavavia.device.common.dto.ProductSearchDTO;
import com.quavavia.device.common.dto.PurchaseRequestDTO;
import com.quavavia.device.common.dto.SearchEntityDTO;
import com.quavavia.device.common.dto.billing.LoadEventDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.EntityBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.EntityListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntitySearchForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableExpenseDashboard;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLoadEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLoadEventItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNonAvailability;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseRequest;
import java.util.ArrayList;
import java.util.List;

/**
 * Exposes MobiController operations to remote callers. Each method converts its Parcelable
 * arguments to DTOs and calls the controller. A status of 1 is turned into a ParcelableEvent
 * carrying Parcelable copies of the returned DTOs. Any other status is passed back wrapped as-is,
 * and a missing controller produces getNoMobicontrollerEvent().
 */
public class MobiWorkBackgroundService extends BaseBackgroundService implements MobiEventListener {

    //Stores the reference to mobi controller class
    private MobiController mobiController;

    public ParcelableEvent searchEntity(int typeId, ParcelableEntitySearchForm entitySearchForm) throws RemoteException {
        ParcelableEvent entityListBackendResponseEvent = null;
        if(this.mobiController != null) {
            SearchEntityDTO dto = entitySearchForm.convertToDTO();
            EntityListBackendResponseEvent responseEvent = this.mobiController.searchEntity(typeId, dto);
            // Any status other than 1 is passed back wrapped, with no converted list, so callers
            // read the error from the original response.
            if (responseEvent.getStatus() != 1) {
                entityListBackendResponseEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
            } else {
                List<ParcelableBaseEntity> list = new ArrayList<ParcelableBaseEntity>();
                // A null list with status 1 gives a success event with an empty list, not a
                // failure.
                if (responseEvent.getList() != null) {
                    // Only ESTIMATE and PURCHASE_REQUEST ids are converted. Any other type id with
                    // status 1 still returns a success event, but its list is empty no matter how
                    // many items the controller returned.
                    if (typeId == EntityType.ESTIMATE.getId()) {
                        for (int i = 0; i < responseEvent.getList().size(); i++) {
                            // Each element is cast to the DTO class matching typeId. A list
                            // holding any other DTO class throws ClassCastException here instead
                            // of being skipped.
                            EstimateDTO estimateDTO = (EstimateDTO) responseEvent.getList().get(i);
                            ParcelableEstimate parcelable = new ParcelableEstimate(estimateDTO);
                            list.add(parcelable);
                        }
                    } else if (typeId == EntityType.PURCHASE_REQUEST.getId()) {
                        for (int i = 0; i < responseEvent.getList().size(); i++) {
                            PurchaseRequestDTO purchaseRequestDTO = (PurchaseRequestDTO) responseEvent.getList().get(i);
                            ParcelablePurchaseRequest parcelable = new ParcelablePurchaseRequest(purchaseRequestDTO);
                            list.add(parcelable);
                        }
                    }

                }
                // The list is typed as the common base class because it may hold either estimates
                // or purchase requests.
                entityListBackendResponseEvent = new ParcelableEvent<ParcelableBaseEntity>(ParcelableBaseEntity.class, list, responseEvent);
            }

        }
        // This fallback fires only when the controller is null, because both status branches above
        // always assign a value. Every public method ends with this check, so none of them returns
        // null.
        if(entityListBackendResponseEvent==null) {
            entityListBackendResponseEvent = getNoMobicontrollerEvent();
        }

        return entityListBackendResponseEvent;
    }

    /**
     * Builds the Parcelable wrapper for a single entity DTO selected by type id. Returns null for
     * a non-positive id, a null dto, or any type other than ESTIMATE and PURCHASE_REQUEST.
     */
    private ParcelableBaseEntity getParcelableEntity(int entityTypeId, EntityDTO dto) {
        ParcelableBaseEntity entity = null;
        if(entityTypeId > 0 && dto != null) {
            EntityType entityType = EntityType.findByID(entityTypeId);
            // The dto is cast to the class that matches the looked-up type, so the id and the
            // dto's class must agree or a ClassCastException is thrown.
            switch (entityType) {
                case ESTIMATE:
                    entity = new ParcelableEstimate((EstimateDTO) dto);
                    break;
                case PURCHASE_REQUEST:
                    entity = new ParcelablePurchaseRequest((PurchaseRequestDTO)dto);
                    break;

            }
        }
        return entity;
    }

    /**
     * Adds the product to the given purchase request through the controller. On success it returns
     * the updated request that the controller sends back, not the one passed in.
     */
    public ParcelableEvent addPurchaseOrderItem(ParcelablePurchaseRequest parcelablePurchaseRequest,
                                                long productId) throws RemoteException {
        ParcelableEvent psResponse = null;
        // The conversion runs before the controller check, so a null argument throws
        // NullPointerException even when no controller is set.
        PurchaseRequestDTO  dto = parcelablePurchaseRequest.convertToDTO();
        if(mobiController != null) {
            EntityBackendResponseEvent responseEvent =
                    mobiController.addPurchaseOrderItem(dto, productId);
            if(responseEvent.getStatus() != 1) {
                psResponse = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
            } else {
                // A status of 1 is taken to mean getEntity() holds a PurchaseRequestDTO. Any other
                // entity class throws ClassCastException here.
                ParcelablePurchaseRequest parcelable = new ParcelablePurchaseRequest((PurchaseRequestDTO) responseEvent.getEntity());

                psResponse = new ParcelableEvent<ParcelablePurchaseRequest>(ParcelablePurchaseRequest.class, parcelable, responseEvent);
            }
        }
        if(psResponse==null) {
            psResponse = getNoMobicontrollerEvent();
        }

        return psResponse;
    }

    /**
     * Mirrors addPurchaseOrderItem. The caller receives the request returned after the item is
     * removed.
     */
    public ParcelableEvent deletePurchaseOrderItem(ParcelablePurchaseRequest parcelablePurchaseRequest,
                                                   long productId) throws RemoteException {
        ParcelableEvent psResponse = null;
        PurchaseRequestDTO  dto = parcelablePurchaseRequest.convertToDTO();
        if(mobiController != null) {
            EntityBackendResponseEvent responseEvent =
                    mobiController.deletePurchaseOrderItem(dto, productId);
            if(responseEvent.getStatus() != 1) {
                psResponse = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
            } else {
                ParcelablePurchaseRequest parcelable = new ParcelablePurchaseRequest((PurchaseRequestDTO) responseEvent.getEntity());
                psResponse = new ParcelableEvent<ParcelablePurchaseRequest>(ParcelablePurchaseRequest.class, parcelable, responseEvent);
            }
        }
        if(psResponse==null) {
            psResponse = getNoMobicontrollerEvent();
        }

        return psResponse;
    }

    /**
     * Sends the whole purchase request for checkout. On status 1 the event carries the request
     * that the controller returned.
     */
    public ParcelableEvent checkoutPurchaseRequest(ParcelablePurchaseRequest parcelablePurchaseRequest) throws RemoteException {
        ParcelableEvent psResponse = null;
        PurchaseRequestDTO  dto = parcelablePurchaseRequest.convertToDTO();
        if(mobiController != null) {
            EntityBackendResponseEvent responseEvent =
                    mobiController.checkoutPurchaseRequest(dto);
            if(responseEvent.getStatus() != 1) {
                psResponse = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
            } else {
                ParcelablePurchaseRequest parcelable = new ParcelablePurchaseRequest((PurchaseRequestDTO) responseEvent.getEntity());

                psResponse = new ParcelableEvent<ParcelablePurchaseRequest>(ParcelablePurchaseRequest.class, parcelable, responseEvent);
            }
        }
        if(psResponse==null) {
            psResponse = getNoMobicontrollerEvent();
        }

        return psResponse;
    }



    /**
     * Same shape as add and delete. Only the controller call differs.
     */
    public ParcelableEvent editPurchaseOrderItem(ParcelablePurchaseRequest parcelablePurchaseRequest,
                                                long productId) throws RemoteException {
        ParcelableEvent psResponse = null;
        PurchaseRequestDTO  dto = parcelablePurchaseRequest.convertToDTO();
        if(mobiController != null) {
            EntityBackendResponseEvent responseEvent =
                    mobiController.editPurchaseOrderItem(dto, productId);
            if(responseEvent.getStatus() != 1) {
                psResponse = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
            } else {
                ParcelablePurchaseRequest parcelable = new ParcelablePurchaseRequest((PurchaseRequestDTO) responseEvent.getEntity());
                psResponse = new ParcelableEvent<ParcelablePurchaseRequest>(ParcelablePurchaseRequest.class, parcelable, responseEvent);
            }
        }
        if(psResponse==null) {
            psResponse = getNoMobicontrollerEvent();
        }

        return psResponse;
    }


    /**
     * Returns every checklist item as a ParcelableCheckListItem. A null list with status 1 becomes
     * an empty list.
     */
    public ParcelableEvent getCheckList() throws RemoteException {
        ParcelableEvent backendResponseEvent = null;
        if(mobiController != null){
            ListBackendResponseEvent responseEvent = mobiController.getCheckList();
            if(responseEvent.getStatus() != 1) {
                backendResponseEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
            } else {
                List<ParcelableCheckListItem> list = new ArrayList<ParcelableCheckListItem>();
                if(responseEvent.getList() != null) {
                    for(int i=0; i<responseEvent.getList().size(); i++) {
                        CheckListItemDTO item = (CheckListItemDTO)responseEvent.getList().get(i);
                        ParcelableCheckListItem parcelable = new ParcelableCheckListItem(item);
                        list.add(parcelable);
                    }
                }
                backendResponseEvent = new ParcelableEvent<ParcelableCheckListItem>(ParcelableCheckListItem.class, list, responseEvent);
            }
        }
        if(backendResponseEvent==null) {
            backendResponseEvent = getNoMobicontrollerEvent();
        }

        return backendResponseEvent;
    }


    /**
     * Only the product search string is set on the search DTO. Every other search field keeps its
     * default from the DTO's constructor.
     */
    public ParcelableEvent searchLoadItem(String searchText) throws RemoteException {
        ParcelableEvent resultResponseEvent =  null;
        if(mobiController != null) {
                ProductSearchDTO productSearchDTO = new ProductSearchDTO();
                productSearchDTO.setProductSearchString(searchText);
                ListBackendResponseEvent responseEvent = mobiController.searchLoadItem(productSearchDTO);
                if(responseEvent.getStatus() != 1) {
                    resultResponseEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
                } else {
                    List<ParcelableLoadEventItem> resultListItems = new ArrayList<ParcelableLoadEventItem>();
                    if(responseEvent.getList() != null) {
                        for(int i=0; i<responseEvent.getList().size(); i++) {
                            LoadEventItemDTO dtoItem = (LoadEventItemDTO) responseEvent.getList().get(i);
                            ParcelableLoadEventItem parcelableItem = new ParcelableLoadEventItem(dtoItem);
                            resultListItems.add(parcelableItem);
                        }
                    }
                    resultResponseEvent = new ParcelableEvent<ParcelableLoadEventItem>(ParcelableLoadEventItem.class, resultListItems, responseEvent);
                }
        }

        if(resultResponseEvent==null) {
            resultResponseEvent = getNoMobicontrollerEvent();
        }

        return resultResponseEvent;
    }

    /**
     * Identical conversion to getLoadItemList. The two methods differ only in which controller
     * list they request for the estimate.
     */
    public ParcelableEvent getUnloadItemList(long estimateId) throws RemoteException {
        ParcelableEvent resultResponseEvent =  null;
        if(mobiController != null) {
            ListBackendResponseEvent responseEvent = mobiController.getUnLoadItemList(estimateId);
            if(responseEvent.getStatus() != 1) {
                resultResponseEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
            } else {
                List<ParcelableLoadEventItem> resultListItems = new ArrayList<ParcelableLoadEventItem>();
                if(responseEvent.getList() != null) {
                    for(int i=0; i<responseEvent.getList().size(); i++) {
                        LoadEventItemDTO dtoItem = (LoadEventItemDTO) responseEvent.getList().get(i);
                        ParcelableLoadEventItem parcelableItem = new ParcelableLoadEventItem(dtoItem);
                        resultListItems.add(parcelableItem);
                    }
                }
                resultResponseEvent = new ParcelableEvent<ParcelableLoadEventItem>(ParcelableLoadEventItem.class, resultListItems, responseEvent);
            }
        }

        if(resultResponseEvent==null) {
            resultResponseEvent = getNoMobicontrollerEvent();
        }

        return resultResponseEvent;
    }

    /**
     * Identical conversion to getUnloadItemList. The two methods differ only in which controller
     * list they request for the estimate.
     */
    public ParcelableEvent getLoadItemList(long estimateId) throws RemoteException {
        ParcelableEvent resultResponseEvent =  null;
        if(mobiController != null) {
            ListBackendResponseEvent responseEvent = mobiController.getLoadItemList(estimateId);
            if(responseEvent.getStatus() != 1) {
                resultResponseEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
            } else {
                List<ParcelableLoadEventItem> resultListItems = new ArrayList<ParcelableLoadEventItem>();
                if(responseEvent.getList() != null) {
                    for(int i=0; i<responseEvent.getList().size(); i++) {
                        LoadEventItemDTO dtoItem = (LoadEventItemDTO) responseEvent.getList().get(i);
                        ParcelableLoadEventItem parcelableItem = new ParcelableLoadEventItem(dtoItem);
                        resultListItems.add(parcelableItem);
                    }
                }
                resultResponseEvent = new ParcelableEvent<ParcelableLoadEventItem>(ParcelableLoadEventItem.class, resultListItems, responseEvent);
            }
        }

        if(resultResponseEvent==null) {
            resultResponseEvent = getNoMobicontrollerEvent();
        }

        return resultResponseEvent;
    }

    /**
     * Sends the load event with the event type fields exactly as they arrive from the parcelable.
     * The other send methods below overwrite those fields before sending.
     */
    public ParcelableEvent sendLoadEvent(ParcelableLoadEvent parcelableLoadEvent) throws RemoteException {
        ParcelableEvent resultEvent =  null;

        if(mobiController != null) {
                LoadEventDTO eventDTO = parcelableLoadEvent.convertToDTO();
                BackendResponseEvent responseEvent = mobiController.sendLoadEvent(eventDTO);
                if(responseEvent.getStatus() != 1) {
                    resultEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
                } else {
                    // A status of 1 with a response that is not an ObjectBackendResponseEvent, or
                    // whose object is null, leaves resultEvent null. The method then returns
                    // getNoMobicontrollerEvent() even though the controller was present and
                    // reported success, so callers cannot tell those two cases apart.
                    if(responseEvent instanceof ObjectBackendResponseEvent) {
                        ParcelableLoadEvent resultItem = new ParcelableLoadEvent();
                        if(((ObjectBackendResponseEvent)responseEvent).getObject() != null ) {
                            resultEvent = new ParcelableEvent<ParcelableLoadEvent>(ParcelableLoadEvent.class, new ParcelableLoadEvent((LoadEventDTO)((ObjectBackendResponseEvent)responseEvent).getObject()), responseEvent);
                        }
                    }

                }
        }

        if(resultEvent==null) {
                resultEvent = getNoMobicontrollerEvent();
        }

        return resultEvent;
    }

    /**
     * Sets only the event type id. The load event type stays whatever the parcelable carried.
     */
    public ParcelableEvent sendDeliveryEvent(ParcelableLoadEvent parcelableLoadEvent) throws RemoteException {
        ParcelableEvent resultEvent =  null;

        if(mobiController != null) {
            LoadEventDTO eventDTO = parcelableLoadEvent.convertToDTO();
            eventDTO.setEventTypeId(1); //For Delivery Event
            BackendResponseEvent responseEvent = mobiController.sendDeliveryEvent(eventDTO);
            if(responseEvent.getStatus() != 1) {
                resultEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
            } else {
                if(responseEvent instanceof ObjectBackendResponseEvent) {
                    ParcelableLoadEvent resultItem = new ParcelableLoadEvent();
                    if(((ObjectBackendResponseEvent)responseEvent).getObject() != null ) {
                        resultEvent = new ParcelableEvent<ParcelableLoadEvent>(ParcelableLoadEvent.class, new ParcelableLoadEvent((LoadEventDTO)((ObjectBackendResponseEvent)responseEvent).getObject()), responseEvent);
                    }
                }

            }
        }

        if(resultEvent==null) {
            resultEvent = getNoMobicontrollerEvent();
        }

        return resultEvent;
    }

    /**
     * Event type 2 with load event type 1. Any values set by the caller for these two fields are
     * replaced.
     */
    public ParcelableEvent addPartsEvent(ParcelableLoadEvent parcelableLoadEvent) throws RemoteException {
        ParcelableEvent resultEvent =  null;

        if(mobiController != null) {
            LoadEventDTO eventDTO = parcelableLoadEvent.convertToDTO();
            eventDTO.setEventTypeId(2); //For Add Parts
            eventDTO.setLoadEventType(1); //For Loading Event
            BackendResponseEvent responseEvent = mobiController.sendAddPartsEvent(eventDTO);
            if(responseEvent.getStatus() != 1) {
                resultEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
            } else {
                if(responseEvent instanceof ObjectBackendResponseEvent) {
                    ParcelableLoadEvent resultItem = new ParcelableLoadEvent();
                    if(((ObjectBackendResponseEvent)responseEvent).getObject() != null ) {
                        resultEvent = new ParcelableEvent<ParcelableLoadEvent>(ParcelableLoadEvent.class, new ParcelableLoadEvent((LoadEventDTO)((ObjectBackendResponseEvent)responseEvent).getObject()), responseEvent);
                    }
                }

            }
        }

        if(resultEvent==null) {
            resultEvent = getNoMobicontrollerEvent();
        }

        return resultEvent;
    }


    /**
     * Event type 4 with load event type 1. Any values set by the caller for these two fields are
     * replaced.
     */
    public ParcelableEvent addLaborServicesEvent(ParcelableLoadEvent parcelableLoadEvent) throws RemoteException {
        ParcelableEvent resultEvent =  null;

        if(mobiController != null) {
            LoadEventDTO eventDTO = parcelableLoadEvent.convertToDTO();
            eventDTO.setEventTypeId(4); //For Add Labor Services
            eventDTO.setLoadEventType(1); //For Loading Event
            BackendResponseEvent responseEvent = mobiController.sendAddLaborServicesEvent(eventDTO);
            if(responseEvent.getStatus() != 1) {
                resultEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
            } else {
                if(responseEvent instanceof ObjectBackendResponseEvent) {
                    ParcelableLoadEvent resultItem = new ParcelableLoadEvent();
                    if(((ObjectBackendResponseEvent)responseEvent).getObject() != null ) {
                        resultEvent = new ParcelableEvent<ParcelableLoadEvent>(ParcelableLoadEvent.class, new ParcelableLoadEvent((LoadEventDTO)((ObjectBackendResponseEvent)responseEvent).getObject()), responseEvent);
                    }
                }

            }
        }

        if(resultEvent==null) {
            resultEvent = getNoMobicontrollerEvent();
        }

        return resultEvent;
    }

    /**
     * Uses the same event type id as sendPickupItemsEvent. The two differ only in load event type,
     * 1 here and 2 there.
     */
    public ParcelableEvent sendDeliveryItemsEvent(ParcelableLoadEvent parcelableLoadEvent) throws RemoteException {
        ParcelableEvent resultEvent =  null;

        if(mobiController != null) {
            LoadEventDTO eventDTO = parcelableLoadEvent.convertToDTO();
            eventDTO.setEventTypeId(3); //For Delivery Items
            eventDTO.setLoadEventType(1); //For delivery items
            BackendResponseEvent responseEvent = mobiController.sendDeliveryItemsEvent(eventDTO);
            if(responseEvent.getStatus() != 1) {
                resultEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
            } else {
                if(responseEvent instanceof ObjectBackendResponseEvent) {
                    ParcelableLoadEvent resultItem = new ParcelableLoadEvent();
                    if(((ObjectBackendResponseEvent)responseEvent).getObject() != null ) {
                        resultEvent = new ParcelableEvent<ParcelableLoadEvent>(ParcelableLoadEvent.class, new ParcelableLoadEvent((LoadEventDTO)((ObjectBackendResponseEvent)responseEvent).getObject()), responseEvent);
                    }
                }

            }
        }

        if(resultEvent==null) {
            resultEvent = getNoMobicontrollerEvent();
        }

        return resultEvent;
    }

    /**
     * Shares event type 3 with sendDeliveryItemsEvent. Load event type 2 is what separates pickup
     * from delivery.
     */
    public ParcelableEvent sendPickupItemsEvent(ParcelableLoadEvent parcelableLoadEvent) throws RemoteException {
        ParcelableEvent resultEvent =  null;

        if(mobiController != null) {
            LoadEventDTO eventDTO = parcelableLoadEvent.convertToDTO();
            eventDTO.setEventTypeId(3); //For Delivery Items
            eventDTO.setLoadEventType(2); //For pickup items
            BackendResponseEvent responseEvent = mobiController.sendPickupItemsEvent(eventDTO);
            if(responseEvent.getStatus() != 1) {
                resultEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
            } else {
                if(responseEvent instanceof ObjectBackendResponseEvent) {
                    ParcelableLoadEvent resultItem = new ParcelableLoadEvent();
                    if(((ObjectBackendResponseEvent)responseEvent).getObject() != null ) {
                        resultEvent = new ParcelableEvent<ParcelableLoadEvent>(ParcelableLoadEvent.class, new ParcelableLoadEvent((LoadEventDTO)((ObjectBackendResponseEvent)responseEvent).getObject()), responseEvent);
                    }
                }

            }
        }

        if(resultEvent==null) {
            resultEvent = getNoMobicontrollerEvent();
        }

        return resultEvent;
    }

    /**
     * Converts the filter and returns each matching dashboard entry as a
     * ParcelableExpenseDashboard. A null list with status 1 becomes an empty list.
     */
    public ParcelableEvent getExpenseDashboardList(ParcelableExpenseDashboard parcelableExpenseDashboard)
            throws RemoteException {
        ParcelableEvent expenseDashboardList =  null;
        // Converted before the controller check, so a null argument throws NullPointerException
        // even without a controller.
        ExpenseDashboardDTO dto = parcelableExpenseDashboard.covnertToDTO();
        if(mobiController != null) {
            ListBackendResponseEvent responseEvent =
                    mobiController.getExpenseDashboardList(dto);
                if(responseEvent.getStatus() != 1) {
                    expenseDashboardList = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
                } else {
                    List<ParcelableExpenseDashboard> list = new ArrayList<>();
                    if(responseEvent.getList() != null) {
                        for(int i=0; i < responseEvent.getList().size(); i++) {
                            ExpenseDashboardDTO d = (ExpenseDashboardDTO)responseEvent.getList().get(i);
                            ParcelableExpenseDashboard parcelable = new ParcelableExpenseDashboard(d);
                            list.add(parcelable);
                        }
                    }
                    expenseDashboardList = new ParcelableEvent<ParcelableExpenseDashboard>(ParcelableExpenseDashboard.class, list, responseEvent);
                }

        }

        if(expenseDashboardList==null) {
            expenseDashboardList = getNoMobicontrollerEvent();
        }

        return expenseDashboardList;
    }

    /**
     * Builds the search DTO from the raw range and flag on every call, even when there is no
     * controller.
     */
    public ParcelableEvent getNonAvailabilityList(long fromDate, long toDate,
                                                  boolean defaultDefaultRange) throws RemoteException {
        ParcelableEvent parcelableEvent = null;

        NonAvailabilitySearchDTO naSearchDTO = new NonAvailabilitySearchDTO();
        naSearchDTO.setFromDate(fromDate);
        naSearchDTO.setToDate(toDate);
        naSearchDTO.setDefaultDateRange(defaultDefaultRange);
        if(mobiController != null) {
            ListBackendResponseEvent responseEvent =
                    mobiController.getNonAvailabilityList(naSearchDTO);
            if(responseEvent.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, responseEvent);
            } else {
                List<ParcelableNonAvailability> list = new ArrayList<>();
                if(responseEvent.getList() != null) {
                    for(int i=0; i < responseEvent.getList().size(); i++) {
                        NonAvailabilityDTO d = (NonAvailabilityDTO)responseEvent.getList().get(i);
                        ParcelableNonAvailability parcelable = new ParcelableNonAvailability(d);
                        list.add(parcelable);
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelableNonAvailability>(ParcelableNonAvailability.class, list, responseEvent);
            }

        }

        if(parcelableEvent==null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }

        return parcelableEvent;
    }

    /**
     * Sends the new entry and returns the entry that the controller sends back in getObject().
     */
    public ParcelableEvent addNonAvailability(ParcelableNonAvailability naParcelable) throws RemoteException {
        ParcelableEvent naEvent = null;
        NonAvailabilityDTO naDto = naParcelable.convertToDTO();
        if(mobiController != null) {
            ObjectBackendResponseEvent responseEvent = mobiController.addNonAvailability(naDto);
            if(responseEvent.getStatus() != 1) {
                naEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
            } else {
                // Status 1 is taken to mean getObject() holds a NonAvailabilityDTO. Any other
                // class throws ClassCastException.
                ParcelableNonAvailability parcelableItem =
                        new ParcelableNonAvailability((NonAvailabilityDTO)responseEvent.getObject());
                naEvent = new ParcelableEvent<ParcelableNonAvailability>(ParcelableNonAvailability.class, parcelableItem, responseEvent);
            }

        }

        if(naEvent==null) {
            naEvent = getNoMobicontrollerEvent();
        }


        return naEvent;
    }

    /**
     * The request DTO carries only the id and the delete-all flag. The controller decides from the
     * flag how many entries are removed.
     */
    public ParcelableEvent deleteNonAvailability(long itemId, boolean flag) throws RemoteException {
        ParcelableEvent naEvent = null;
        NonAvailabilityDTO dto = new NonAvailabilityDTO();
        dto.setId(itemId);
        dto.setDeleteAllFlag(flag);

        if(mobiController != null) {
            ObjectBackendResponseEvent responseEvent = mobiController.deleteNonAvailability(dto);
            if(responseEvent.getStatus() != 1) {
                naEvent = new ParcelableEvent<ParcelableEvent> (ParcelableEvent.class, responseEvent);
            } else {
                // On success the event carries the object the controller returned for the
                // deletion, cast to NonAvailabilityDTO.
                ParcelableNonAvailability parcelableItem =
                        new ParcelableNonAvailability((NonAvailabilityDTO)responseEvent.getObject());
                naEvent = new ParcelableEvent<ParcelableNonAvailability>(ParcelableNonAvailability.class, parcelableItem, responseEvent);
            }

        }

        if(naEvent==null) {
            naEvent = getNoMobicontrollerEvent();
        }

        return naEvent;
    }

}
