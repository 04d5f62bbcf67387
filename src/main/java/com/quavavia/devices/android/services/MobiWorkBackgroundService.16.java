package com.quavavia.devices.android.services;
import android.os.RemoteException;

import com.quavavia.device.common.MobiController;
import com.quavavia.device.common.MobiEventListener;
import com.quavavia.device.common.dto.EntityDTO;
import com.quavavia.device.common.dto.EstimateDTO;
import com.quavavia.device.common.dto.SalesOrderReturnDTO;
import com.quavavia.device.common.dto.SalesOrderSearchDTO;
import com.quavavia.device.common.event.backend.response.EntityBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.EstimateBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.EstimateListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderReturnBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderReturnListBackendResponseEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntitySearchForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseRequest;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesSearchForm;
import java.util.ArrayList;
import java.util.List;

/**
 * Service facade that turns parcelable arguments into DTOs, passes them to the MobiController and
 * wraps each reply in a ParcelableEvent. Every method follows the same steps: convert, call only
 * when a controller is present, map status 1 to a typed payload, otherwise return the bare reply,
 * and fall back to getNoMobicontrollerEvent.
 */
public class MobiWorkBackgroundService extends BaseBackgroundService implements MobiEventListener{

        /**
         * May be null. Every method checks it before use and answers with getNoMobicontrollerEvent
         * when it is absent.
         */
        private MobiController mobiController;

        /**
         * Deletes a sales order return. On success the result holds the record the controller
         * sends back, wrapped as a ParcelableSalesReturn.
         */
        public ParcelableEvent deleteSalesOrderReturn(
            ParcelableSalesReturn object) throws RemoteException {
        ParcelableEvent pe = null;
            // The argument is converted before the controller check. A null argument therefore
            // throws NullPointerException even when no controller is set.
            SalesOrderReturnDTO salesOrderReturn = object
                    .convertToSalesOrderReturnDTO();

            if (this.mobiController != null) {
                SalesOrderReturnBackendResponseEvent lre = this.mobiController
                        .deleteSalesOrderReturn(salesOrderReturn);

                // Status 1 is the only success value. Any other status returns the controller
                // event alone, with ParcelableEvent as its class and no payload. The reply is used
                // without a null check, so a null reply throws NullPointerException.
                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(
                            ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableSalesReturn>(
                            ParcelableSalesReturn.class,
                            new ParcelableSalesReturn(lre.getSalesOrderReturn()), lre);
                }
            }
            // pe can only still be null when there is no controller, because both status branches
            // assign it. In that case the caller gets the no-controller event instead of null.
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }

            return pe;
    }
        /**
         * Marks the return for checkout and submits it. On success the result carries the record
         * returned by the controller.
         */
        public ParcelableEvent checkoutSalesOrderReturn(
                ParcelableSalesReturn object) throws RemoteException {
            ParcelableEvent pe = null;
            SalesOrderReturnDTO salesOrderReturn = object
                    .convertToSalesOrderReturnDTO();
            // The checkout flag is set on the converted DTO before the call, so the controller
            // sees it whatever the parcelable carried.
            salesOrderReturn.setCheckout(true);
            if (this.mobiController != null) {
                SalesOrderReturnBackendResponseEvent lre = this.mobiController
                        .checkoutSalesOrderReturn(salesOrderReturn);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(
                            ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableSalesReturn>(
                            ParcelableSalesReturn.class,
                            new ParcelableSalesReturn(lre.getSalesOrderReturn()), lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }
            return pe;
        }

        /**
         * Loads one sales order return by id. The id is passed through as given, so zero or
         * negative values are left to the controller.
         */
        public ParcelableEvent getSalesOrderReturn(long salesOrderReturnId) throws RemoteException {
            ParcelableEvent pe = null;
            if (this.mobiController != null) {
                SalesOrderReturnBackendResponseEvent lre = this.mobiController
                        .getSalesOrderReturn(salesOrderReturnId);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(
                            ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableSalesReturn>(
                            ParcelableSalesReturn.class,
                            new ParcelableSalesReturn(lre.getSalesOrderReturn()), lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }

            return pe;
        }

        /**
         * Searches sales order returns with the converted form and wraps each result. A successful
         * result may hold an empty list.
         */
        public ParcelableEvent searchSalesOrderReturn(ParcelableSalesSearchForm object) throws RemoteException {
            ParcelableEvent pe = null;
            if (this.mobiController != null) {
                // Here the conversion happens inside the controller check, so the form is never
                // touched when there is no controller.
                SalesOrderSearchDTO searchForm = object.convertToSalesOrderSearchDTO();

                SalesOrderReturnListBackendResponseEvent lre = this.mobiController.searchSalesOrderReturnList(searchForm);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lre);
                } else {
                    List<ParcelableSalesReturn> pList = new ArrayList<ParcelableSalesReturn>();

                    // A null list from the controller becomes an empty list. A successful search
                    // therefore always carries a list payload, which may hold zero items.
                    if (lre.getList() != null) {
                        for (int i = 0; i < lre.getList().size(); ++i) {
                            // Each element is cast to SalesOrderReturnDTO. Any other element type
                            // throws ClassCastException and the whole search fails.
                            SalesOrderReturnDTO salesOrderReturnDTO = (SalesOrderReturnDTO) lre.getList().get(i);
                            ParcelableSalesReturn p = new ParcelableSalesReturn(salesOrderReturnDTO);
                            pList.add(p);
                        }
                    }

                    pe = new ParcelableEvent<ParcelableSalesReturn>(ParcelableSalesReturn.class, pList, lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }
            return pe;
        }

        /**
         * Sends the whole return together with the SKU id to add an item. The success payload is
         * the record the controller returns, not the argument.
         */
        public ParcelableEvent addSalesOrderReturnItem(
                ParcelableSalesReturn salesOrder, long skuId) throws RemoteException {
            ParcelableEvent pe = null;
            SalesOrderReturnDTO sod = salesOrder.convertToSalesOrderReturnDTO();


            if (this.mobiController != null) {
                SalesOrderReturnBackendResponseEvent lre = this.mobiController
                        .addSalesOrderReturnItem(sod, skuId);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableSalesReturn>(
                            ParcelableSalesReturn.class,
                            new ParcelableSalesReturn(lre.getSalesOrderReturn()) , lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }

            return pe;
        }

        /**
         * Removes the SKU's item from the return. Like the other item calls, it sends the full
         * return and takes the controller's record as the result.
         */
        public ParcelableEvent deleteSalesOrderReturnItem(
                ParcelableSalesReturn salesOrder, long skuId) throws RemoteException {
            ParcelableEvent pe = null;
            SalesOrderReturnDTO sod = salesOrder.convertToSalesOrderReturnDTO();


            if (this.mobiController != null) {
                SalesOrderReturnBackendResponseEvent lre = this.mobiController
                        .deleteSalesOrderReturnItem(sod, skuId);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableSalesReturn>(
                            ParcelableSalesReturn.class,
                            new ParcelableSalesReturn(lre.getSalesOrderReturn()),lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }

            return pe;
        }

        /**
         * Edits the SKU's item using the values carried in the converted return. The success
         * payload is the record the controller returns.
         */
        public ParcelableEvent editSalesOrderReturnItem(
                ParcelableSalesReturn salesOrder, long skuId) throws RemoteException {
            ParcelableEvent pe = null;

            SalesOrderReturnDTO sod = salesOrder.convertToSalesOrderReturnDTO();


            if (this.mobiController != null) {
                SalesOrderReturnBackendResponseEvent lre = this.mobiController
                        .editSalesOrderReturnItem(sod, skuId);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableSalesReturn>(
                            ParcelableSalesReturn.class,
                            new ParcelableSalesReturn(lre.getSalesOrderReturn()), lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }

            return pe;
        }

        /**
         * Creates a sales return. The SalesReturn methods call a separate set of controller
         * methods from the SalesOrderReturn ones, but they share the same DTO and event types.
         */
        public ParcelableEvent addSalesReturn(ParcelableSalesReturn salesOrder) throws RemoteException {
            ParcelableEvent pe = null;

            SalesOrderReturnDTO sod = salesOrder.convertToSalesOrderReturnDTO();


            if (this.mobiController != null) {
                SalesOrderReturnBackendResponseEvent lre = this.mobiController.addSalesReturn(sod);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableSalesReturn>(
                            ParcelableSalesReturn.class,
                            new ParcelableSalesReturn(lre.getSalesOrderReturn()), lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }

            return pe;
        }

        /**
         * Updates a sales return from the converted argument. On success the record returned by
         * the controller replaces the caller's copy in the payload.
         */
        public ParcelableEvent editSalesReturn(ParcelableSalesReturn salesOrder) throws RemoteException {
            ParcelableEvent pe = null;

            SalesOrderReturnDTO sod = salesOrder.convertToSalesOrderReturnDTO();


            if (this.mobiController != null) {
                SalesOrderReturnBackendResponseEvent lre = this.mobiController.editSalesReturn(sod);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableSalesReturn>(
                            ParcelableSalesReturn.class,
                            new ParcelableSalesReturn(lre.getSalesOrderReturn()), lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }

            return pe;
        }

        /**
         * Deletes a sales return. The argument is converted before the controller check, as in the
         * other single-record calls.
         */
        public ParcelableEvent deleteSalesReturn(ParcelableSalesReturn salesOrderReturn) throws RemoteException {
            ParcelableEvent pe = null;
            SalesOrderReturnDTO salesOrderReturnDTO = salesOrderReturn
                    .convertToSalesOrderReturnDTO();

            if (this.mobiController != null) {
                SalesOrderReturnBackendResponseEvent lre = this.mobiController
                        .deleteSalesReturn(salesOrderReturnDTO);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(
                            ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableSalesReturn>(
                            ParcelableSalesReturn.class,
                            new ParcelableSalesReturn(lre.getSalesOrderReturn()), lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }

            return pe;
        }

        /**
         * Submits a sales return for checkout, with the checkout flag forced on.
         */
        public ParcelableEvent checkoutSalesReturn(
                ParcelableSalesReturn object) throws RemoteException {
            ParcelableEvent pe = null;
            SalesOrderReturnDTO salesOrderReturn = object
                    .convertToSalesOrderReturnDTO();
            // The same checkout flag as in checkoutSalesOrderReturn is set before the call, so
            // checkoutSalesReturn receives it.
            salesOrderReturn.setCheckout(true);
            if (this.mobiController != null) {
                SalesOrderReturnBackendResponseEvent lre = this.mobiController
                        .checkoutSalesReturn(salesOrderReturn);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(
                            ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableSalesReturn>(
                            ParcelableSalesReturn.class,
                            new ParcelableSalesReturn(lre.getSalesOrderReturn()), lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }
            return pe;
        }

        /**
         * Loads one sales return by id and wraps it on success.
         */
        public ParcelableEvent getSalesReturn(long SalesOrderReturnId) throws RemoteException {
            ParcelableEvent pe = null;
            if (this.mobiController != null) {
                SalesOrderReturnBackendResponseEvent lre = this.mobiController
                        .getSalesReturn(SalesOrderReturnId);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(
                            ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableSalesReturn>(
                            ParcelableSalesReturn.class,
                            new ParcelableSalesReturn(lre.getSalesOrderReturn()), lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }

            return pe;
        }


        /**
         * Searches sales returns. The form is only converted when a controller exists.
         */
        public ParcelableEvent searchSalesReturn(
                ParcelableSalesSearchForm object) throws RemoteException {
            ParcelableEvent pe = null;
            if (this.mobiController != null) {
                SalesOrderSearchDTO searchForm = object
                        .convertToSalesOrderSearchDTO();

                SalesOrderReturnListBackendResponseEvent lre = this.mobiController
                        .searchSalesReturnList(searchForm);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(
                            ParcelableEvent.class, lre);
                } else {
                    List<ParcelableSalesReturn> pList = new ArrayList<ParcelableSalesReturn>();

                    if (lre.getList() != null) {
                        for (int i = 0; i < lre.getList().size(); ++i) {
                            // Each element is cast to SalesOrderReturnDTO. A mismatched element
                            // throws ClassCastException.
                            SalesOrderReturnDTO salesOrderReturnDTO = (SalesOrderReturnDTO) lre
                                    .getList().get(i);
                            ParcelableSalesReturn p = new ParcelableSalesReturn(salesOrderReturnDTO);
                            pList.add(p);
                        }
                    }

                    pe = new ParcelableEvent<ParcelableSalesReturn>(
                            ParcelableSalesReturn.class, pList, lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }
            return pe;
        }

        /**
         * Adds the SKU as an item to a sales return. The full return is sent along with the SKU
         * id.
         */
        public ParcelableEvent addSalesReturnItem(ParcelableSalesReturn salesOrder,
                                                  long skuId) throws RemoteException {
            ParcelableEvent pe = null;
            SalesOrderReturnDTO sod = salesOrder.convertToSalesOrderReturnDTO();


            if (this.mobiController != null) {
                SalesOrderReturnBackendResponseEvent lre = this.mobiController
                        .addSalesReturnItem(sod, skuId);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableSalesReturn>(
                            ParcelableSalesReturn.class,
                            new ParcelableSalesReturn(lre.getSalesOrderReturn()),lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }

            return pe;
        }

        /**
         * Removes the SKU's item from a sales return. The success payload is the controller's
         * record.
         */
        public ParcelableEvent deleteSalesReturnItem(ParcelableSalesReturn salesOrder,
                                                     long skuId) throws RemoteException {
            ParcelableEvent pe = null;
            SalesOrderReturnDTO sod = salesOrder.convertToSalesOrderReturnDTO();


            if (this.mobiController != null) {
                SalesOrderReturnBackendResponseEvent lre = this.mobiController
                        .deleteSalesReturnItem(sod, skuId);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableSalesReturn>(
                            ParcelableSalesReturn.class,
                            new ParcelableSalesReturn(lre.getSalesOrderReturn()), lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }

            return pe;
        }

        /**
         * Edits the SKU's item on a sales return, using the values carried in the converted
         * argument.
         */
        public ParcelableEvent editSalesReturnItem(ParcelableSalesReturn salesOrder,
                                                   long skuId) throws RemoteException {
            ParcelableEvent pe = null;

            SalesOrderReturnDTO sod = salesOrder.convertToSalesOrderReturnDTO();


            if (this.mobiController != null) {
                SalesOrderReturnBackendResponseEvent lre = this.mobiController
                        .editSalesReturnItem(sod, skuId);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableSalesReturn>(
                            ParcelableSalesReturn.class,
                            new ParcelableSalesReturn(lre.getSalesOrderReturn()), lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }

            return pe;
        }

        /**
         * Deletes an estimate. On success the estimate from the reply is wrapped as a
         * ParcelableEstimate.
         */
        public ParcelableEvent deleteEstimate(
                ParcelableEstimate estimateOrder) throws RemoteException {
            ParcelableEvent pe = null;
            EstimateDTO estDTO = estimateOrder.convertToDTO();

            if (this.mobiController != null) {
                EstimateBackendResponseEvent lre = this.mobiController
                        .deleteEstimate(estDTO);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(
                            ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableEstimate>(
                            ParcelableEstimate.class,
                            new ParcelableEstimate(lre.getEstimate()), lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }

            return pe;
        }

        /**
         * Creates an estimate. The payload is the estimate the controller returns, which may
         * differ from the argument.
         */
        public ParcelableEvent addEstimate(
                ParcelableEstimate estimateOrder) throws RemoteException {
            ParcelableEvent pe = null;

            EstimateDTO estDTO = estimateOrder.convertToDTO();

            if (this.mobiController != null) {
                EstimateBackendResponseEvent lre = this.mobiController
                        .addEstimate(estDTO);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(
                            ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableEstimate>(
                            ParcelableEstimate.class,
                            new ParcelableEstimate(lre.getEstimate()), lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }

            return pe;
        }

        /**
         * Updates an estimate and returns the controller's version on success.
         */
        public ParcelableEvent editEstimate(
                ParcelableEstimate estimateOrder) throws RemoteException {
            ParcelableEvent pe = null;

            EstimateDTO estDTO = estimateOrder.convertToDTO();

            if (this.mobiController != null) {
                EstimateBackendResponseEvent lre = this.mobiController
                        .editEstimate(estDTO);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(
                            ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableEstimate>(
                            ParcelableEstimate.class,
                            new ParcelableEstimate(lre.getEstimate()), lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }

            return pe;
        }

    /**
     * Lists estimates. On success each element is wrapped, and a null list gives an empty payload.
     */
    public ParcelableEvent searchEstimate(
            ParcelableEntitySearchForm object) throws RemoteException {
        ParcelableEvent pe = null;
        if (this.mobiController != null) {
            // the search form is not passed on; the controller gets no filter
            EstimateListBackendResponseEvent lre = this.mobiController
                    .searchEstimate(null);

            if (lre.getStatus() != 1) {
                pe = new ParcelableEvent<ParcelableEvent>(
                        ParcelableEvent.class, lre);
            } else {
                List<ParcelableEstimate> pList = new ArrayList<ParcelableEstimate>();

                if (lre.getList() != null) {
                    for (int i = 0; i < lre.getList().size(); ++i) {
                        // Each element is cast to EstimateDTO. A mismatched element throws
                        // ClassCastException.
                        EstimateDTO estimate = (EstimateDTO) lre
                                .getList().get(i);
                        ParcelableEstimate p = new ParcelableEstimate(estimate);
                        pList.add(p);
                    }
                }

                pe = new ParcelableEvent<ParcelableEstimate>(
                        ParcelableEstimate.class, pList, lre);
            }
        }
        if (pe == null) {
            return this.getNoMobicontrollerEvent();
        }

        return pe;
    }


    /**
     * Estimate item calls get back a generic entity event, unlike the sales return calls, which
     * get typed events.
     */
    public ParcelableEvent addEstimateItem(ParcelableEstimate estimateOrder,
                                           long skuId) throws RemoteException {
        ParcelableEvent pe = null;
        EstimateDTO ed = estimateOrder.convertToDTO();

        if (this.mobiController != null) {
            EntityBackendResponseEvent lre = this.mobiController
                    .addEstimateItem(ed, skuId);

            if (lre.getStatus() != 1) {
                pe = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lre);
            } else {
                // The controller answers with a generic entity event, so the payload is cast back
                // to EstimateDTO. A reply holding another entity type throws ClassCastException.
                pe = new ParcelableEvent<ParcelableEstimate>(
                        ParcelableEstimate.class,
                        new ParcelableEstimate((EstimateDTO) lre.getEntity()), lre);
            }
        }
        if (pe == null) {
            return this.getNoMobicontrollerEvent();
        }

        return pe;
    }

    /**
     * Removes the SKU's item from the estimate. The reply payload is cast to EstimateDTO as in
     * addEstimateItem.
     */
    public ParcelableEvent deleteEstimateItem(ParcelableEstimate estimateOrder,
                                              long skuId) throws RemoteException {
        ParcelableEvent pe = null;
        EstimateDTO ed = estimateOrder.convertToDTO();

        if (this.mobiController != null) {
            EntityBackendResponseEvent lre = this.mobiController
                    .deleteEstimateItem(ed, skuId);

            if (lre.getStatus() != 1) {
                pe = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lre);
            } else {
                pe = new ParcelableEvent<ParcelableEstimate>(
                        ParcelableEstimate.class,
                        new ParcelableEstimate((EstimateDTO) lre.getEntity()), lre);
            }
        }
        if (pe == null) {
            return this.getNoMobicontrollerEvent();
        }

        return pe;
    }

    /**
     * Edits the SKU's item on the estimate, with the same cast of the reply payload.
     */
    public ParcelableEvent editEstimateItem(ParcelableEstimate estimateOrder,
                                            long skuId) throws RemoteException {
        ParcelableEvent pe = null;

        EstimateDTO ed = estimateOrder.convertToDTO();


        if (this.mobiController != null) {
            EntityBackendResponseEvent lre = this.mobiController
                    .editEstimateItem(ed, skuId);

            if (lre.getStatus() != 1) {
                pe = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lre);
            } else {
                pe = new ParcelableEvent<ParcelableEstimate>(
                        ParcelableEstimate.class,
                        new ParcelableEstimate((EstimateDTO) lre.getEntity()), lre);
            }
        }
        if (pe == null) {
            return this.getNoMobicontrollerEvent();
        }

        return pe;
    }


    /**
     * Fetches an entity by type code and id. The same entityType later decides which wrapper
     * getParcelableEntity builds.
     */
    public ParcelableEvent getEntity(int entityType, long skuId)
            throws RemoteException {
        ParcelableEvent pe = null;

        if (this.mobiController != null) {
            EntityBackendResponseEvent lre = this.mobiController
                    .getEntity(entityType, skuId);

            if (lre.getStatus() != 1) {
                pe = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lre);
            } else {
                // The payload is wrapped according to entityType, while the event is always typed
                // as ParcelableBaseEntity, so callers see one base type for every kind.
                pe = new ParcelableEvent<ParcelableBaseEntity>(
                        ParcelableBaseEntity.class,
                        getParcelableEntity(entityType, lre.getEntity()), lre);
            }
        }
        if (pe == null) {
            return this.getNoMobicontrollerEvent();
        }

        return pe;
    }

    /**
     * The reply is rebuilt through getParcelableEntity with the same entityType, so the type code
     * picks both the controller path and the wrapper that comes back.
     */
    public ParcelableEvent addEntity(int entityType, ParcelableBaseEntity entity) throws RemoteException {
        ParcelableEvent pe = null;
        EntityDTO ed = null;
        // Only estimates and purchase requests are converted. Any other subtype, or a null entity,
        // leaves ed null, and the controller then receives null as the entity.
        if (entity instanceof ParcelableEstimate){
            ed = ((ParcelableEstimate)entity).convertToDTO();
        } else if (entity instanceof ParcelablePurchaseRequest) {
            ed = ((ParcelablePurchaseRequest)entity).convertToDTO();
        }

        if (this.mobiController != null) {
            EntityBackendResponseEvent lre = this.mobiController
                    .addEntity(entityType, ed);

            if (lre.getStatus() != 1) {
                pe = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lre);
            } else {
                pe = new ParcelableEvent<ParcelableBaseEntity>(
                        ParcelableBaseEntity.class,
                        getParcelableEntity(entityType, lre.getEntity()), lre);
            }
        }
        if (pe == null) {
            return this.getNoMobicontrollerEvent();
        }

        return pe;
    }


    public ParcelableEvent deleteEntity(int entityType, ParcelableBaseEntity entity)
            throws RemoteException {
        ParcelableEvent pe = null;
        EstimateDTO ed = null;
        // Only an estimate is converted here, unlike in addEntity. A purchase request or any other
        // subtype reaches the controller as null.
        if (entity instanceof ParcelableEstimate){
            ed = ((ParcelableEstimate)entity).convertToDTO();
        }

        if (this.mobiController != null) {
            EntityBackendResponseEvent lre = this.mobiController
                    .deleteEntity(entityType, ed);

            if (lre.getStatus() != 1) {
                pe = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lre);
            } else {
                pe = new ParcelableEvent<ParcelableBaseEntity>(
                        ParcelableBaseEntity.class,
                        getParcelableEntity(entityType, lre.getEntity()), lre);
            }
        }
        if (pe == null) {
            return this.getNoMobicontrollerEvent();
        }

        return pe;
    }
}
