package com.quavavia.devices.android.services;
import android.os.RemoteException;

import com.quavavia.device.common.MobiController;
import com.quavavia.device.common.MobiEventListener;
import com.quavavia.device.common.dto.AvailableWorkOrderDTO;
import com.quavavia.device.common.dto.EntityActionDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.FormSearchDTO;
import com.quavavia.device.common.dto.NameValueDTO;
import com.quavavia.device.common.dto.NotesDTO;
import com.quavavia.device.common.dto.ProductCategoryDTO;
import com.quavavia.device.common.dto.ProductDTO;
import com.quavavia.device.common.dto.ProductInventoryUpdateDTO;
import com.quavavia.device.common.dto.ProductSupplierDTO;
import com.quavavia.device.common.dto.SalesAchievementDTO;
import com.quavavia.device.common.dto.SalesOrderDTO;
import com.quavavia.device.common.dto.SalesRankDTO;
import com.quavavia.device.common.dto.WorkOrderAcceptRequestDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.BraintreeClientTokenBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.FilledFormListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.IdBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductCategoryListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductSupplierListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesAchievementListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesRankingListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAvailableWorkOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityAction;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFormSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductInventory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSupplier;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesAchievement;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesRank;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWoAcceptRequest;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Background service, providing a means for user processes to access MobiController.
 */
public class MobiWorkBackgroundService extends BaseBackgroundService implements MobiEventListener {

    private static final String LOG_TAG;

    /**
     * Most entry points check this for null and fall back to getNoMobicontrollerEvent(). Those
     * noted below instead return null or use it without a check.
     */
    private MobiController mobiController;

    private final LogService logService = AndroidLogFactory.getLogService();

    /**
     * Status 1 is treated as success and returns the product from the response. Any other status
     * is passed back without a payload, so callers read the error from the wrapped response.
     */
    public ParcelableEvent addProductInventory(ParcelableProduct product) throws RemoteException {
        ParcelableEvent event = null;

        if (mobiController != null) {
            ProductDTO dto = product.convertToDto();
            ProductBackendResponseEvent responseEvent = mobiController.addProductInventory(dto);

            if (responseEvent.getStatus() != 1) {
                event = new ParcelableEvent<>(ParcelableEvent.class, responseEvent);
            } else {
                ParcelableProduct response = new ParcelableProduct(responseEvent.getProduct());
                event = new ParcelableEvent<>(ParcelableProduct.class, response, responseEvent);
            }
        }

        // A null event here only means there was no controller, because both branches above always
        // assign one.
        return (event == null) ? getNoMobicontrollerEvent() : event;
    }

    public ParcelableEvent removeProductInventory(ParcelableProduct product) throws RemoteException {
        ParcelableEvent event = null;

        if (mobiController != null) {
            ProductDTO dto = product.convertToDto();
            ProductBackendResponseEvent responseEvent = mobiController.removeProductInventory(dto);

            if (responseEvent.getStatus() != 1) {
                event = new ParcelableEvent<>(ParcelableEvent.class, responseEvent);
            } else {
                ParcelableProduct response = new ParcelableProduct(responseEvent.getProduct());
                event = new ParcelableEvent<>(ParcelableProduct.class, response, responseEvent);
            }
        }

        return (event == null) ? getNoMobicontrollerEvent() : event;
    }

    /**
     * The request DTO carries only the store and inventory type. All other product fields are left
     * at their defaults.
     */
    public ParcelableEvent removeAllInventory(int inventoryTypeId, long storeId) throws RemoteException {
        ParcelableEvent event = null;

        if (mobiController != null) {
            ProductDTO dto = new ProductDTO();
            dto.setStoreId(storeId);
            dto.setInventoryTypeId(inventoryTypeId);
            ProductBackendResponseEvent responseEvent = mobiController.removeAllInventory(dto);

            if (responseEvent.getStatus() != 1) {
                event = new ParcelableEvent<>(ParcelableEvent.class, responseEvent);
            } else {
                ParcelableProduct response = new ParcelableProduct(responseEvent.getProduct());
                event = new ParcelableEvent<>(ParcelableProduct.class, response, responseEvent);
            }
        }

        return (event == null) ? getNoMobicontrollerEvent() : event;
    }

    public ParcelableEvent getProductCategoryList() throws RemoteException {
        ParcelableEvent pe = null;

        if (mobiController != null) {
            ProductCategoryListBackendResponseEvent event = mobiController.getProductCategoryList();

            if (event.getStatus() != 1) {
                pe = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                List<ParcelableProductCategory> result = new ArrayList<>();

                // A null list from the backend yields an empty payload list, not a null one. Each
                // element must be a ProductCategoryDTO, or the cast throws.
                if (event.getList() != null) {
                    for (int i = 0; i < event.getList().size(); i++) {
                        ProductCategoryDTO productCategoryDTO = (ProductCategoryDTO) event.getList().get(i);
                        result.add(new ParcelableProductCategory(productCategoryDTO));
                    }
                }

                pe = new ParcelableEvent<>(ParcelableProductCategory.class, result, event);
            }
        }

        return (pe == null) ? getNoMobicontrollerEvent() : pe;
    }

    public ParcelableEvent getAssetCategoryList() throws RemoteException {
        ParcelableEvent pe = null;

        if (mobiController != null) {
            ProductCategoryListBackendResponseEvent event = mobiController.getAssetCategoryList();

            if (event.getStatus() != 1) {
                pe = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                List<ParcelableProductCategory> result = new ArrayList<>();

                // Same null-to-empty handling and element cast as getProductCategoryList.
                if (event.getList() != null) {
                    for (int i = 0; i < event.getList().size(); i++) {
                        ProductCategoryDTO productCategoryDTO = (ProductCategoryDTO) event.getList().get(i);
                        result.add(new ParcelableProductCategory(productCategoryDTO));
                    }
                }

                pe = new ParcelableEvent<>(ParcelableProductCategory.class, result, event);
            }
        }

        return (pe == null) ? getNoMobicontrollerEvent() : pe;
    }

    public ParcelableEvent getProductSupplierList() throws RemoteException {
        ParcelableEvent pe = null;

        if (mobiController != null) {
            ProductSupplierListBackendResponseEvent event = mobiController.getProductSupplierList();

            if (event.getStatus() != 1) {
                pe = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                List<ParcelableProductSupplier> result = new ArrayList<>();

                // A null list yields an empty payload. Each element must be a ProductSupplierDTO.
                if (event.getList() != null) {
                    for (int i = 0; i < event.getList().size(); i++) {
                        ProductSupplierDTO productSupplierDTO = (ProductSupplierDTO) event.getList().get(i);
                        result.add(new ParcelableProductSupplier(productSupplierDTO));
                    }
                }

                pe = new ParcelableEvent<>(ParcelableProductSupplier.class, result, event);
            }
        }

        return (pe == null) ? getNoMobicontrollerEvent() : pe;
    }

    /**
     * The order is converted before the controller check, so a null order throws even when the
     * fallback event would otherwise be returned.
     */
    public ParcelableEvent addToShoppingCart(ParcelableSalesOrder salesOrder, long userId) throws RemoteException {
        ParcelableEvent result = null;

        SalesOrderDTO salesOrderDTO = salesOrder.convertToSalesOrderDTO();
        if (mobiController != null) {
            SalesOrderBackendResponseEvent event = mobiController.addToShoppingCart(salesOrderDTO,userId);

            if (event.getStatus() != 1) {
                result = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                ParcelableSalesOrder res = new ParcelableSalesOrder(event.getSalesOrder());
                result = new ParcelableEvent<>(ParcelableSalesOrder.class, res, event);
            }
        }
        return (result == null) ? getNoMobicontrollerEvent() : result;
    }

    /**
     * Converted before the controller check, as in addToShoppingCart.
     */
    public ParcelableEvent checkoutOnlineOrder(ParcelableSalesOrder salesOrder) throws RemoteException {
        ParcelableEvent result = null;

        SalesOrderDTO salesOrderDTO = salesOrder.convertToSalesOrderDTO();
        if (mobiController != null) {
            SalesOrderBackendResponseEvent event = mobiController.checkoutOnlineOrder(salesOrderDTO);

            if (event.getStatus() != 1) {
                result = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                ParcelableSalesOrder res = new ParcelableSalesOrder(event.getSalesOrder());
                result = new ParcelableEvent<>(ParcelableSalesOrder.class, res, event);
            }
        }
        return (result == null) ? getNoMobicontrollerEvent() : result;
    }

    /**
     * Converted before the controller check, as in addToShoppingCart.
     */
    public ParcelableEvent deleteFromShoppingCart(ParcelableSalesOrder salesOrder, long userId) throws RemoteException {
        ParcelableEvent result = null;

        SalesOrderDTO salesOrderDTO = salesOrder.convertToSalesOrderDTO();
        if (mobiController != null) {
            SalesOrderBackendResponseEvent event = mobiController.deleteFromShoppingCart(salesOrderDTO,userId);

            if (event.getStatus() != 1) {
                result = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                ParcelableSalesOrder res = new ParcelableSalesOrder(event.getSalesOrder());
                result = new ParcelableEvent<>(ParcelableSalesOrder.class, res, event);
            }
        }
        return (result == null) ? getNoMobicontrollerEvent() : result;
    }

    /**
     * Converted before the controller check, as in addToShoppingCart.
     */
    public ParcelableEvent updateShoppingCart(ParcelableSalesOrder salesOrder, long userId) throws RemoteException {
        ParcelableEvent result = null;

        SalesOrderDTO salesOrderDTO = salesOrder.convertToSalesOrderDTO();
        if (mobiController != null) {
            SalesOrderBackendResponseEvent event = mobiController.updateShoppingCart(salesOrderDTO,userId);

            if (event.getStatus() != 1) {
                result = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                ParcelableSalesOrder res = new ParcelableSalesOrder(event.getSalesOrder());
                result = new ParcelableEvent<>(ParcelableSalesOrder.class, res, event);
            }
        }
        return (result == null) ? getNoMobicontrollerEvent() : result;
    }

    /**
     * Unlike most methods here, this returns null rather than getNoMobicontrollerEvent() when
     * there is no controller. The entity action is converted before that check, so a null argument
     * throws even then.
     */
    public ParcelableEvent executeEntityAction(ParcelableEntityAction entityAction, long creatorId) {
        ParcelableEvent result = null;

        EntityActionDTO entityActionDTO = entityAction.convertToDTO();
        if (mobiController != null) {
            IdBackendResponseEvent event = mobiController.executeEntityAction(entityActionDTO, creatorId);

            if (event.getStatus() != 1) {
                result = new ParcelableEvent<>(ParcelableIdName.class, event);
            } else {
                // On success only the id is filled in; the name in ParcelableIdName stays unset.
                ParcelableIdName res = new ParcelableIdName();
                res.setId(event.getId());
                result = new ParcelableEvent<>(ParcelableIdName.class, res, event);
            }
        }

        return result;
    }

    /**
     * The update DTO is built before the controller check. With no controller this returns null,
     * and the backend response is forwarded as is, with no payload for either status.
     */
    public ParcelableEvent updateProductInventory(ParcelableProductInventory productInventory) {
        ParcelableEvent result = null;

        ProductInventoryUpdateDTO productInventoryUpdateDTO = new ProductInventoryUpdateDTO();
        productInventoryUpdateDTO.setStoreId(productInventory.getStoreId());
        if (productInventory.getProductList() != null) {
            Vector<NameValueDTO> nvList = new Vector<>();
            for (ParcelableProduct item : productInventory.getProductList()) {
                NameValueDTO nv = new NameValueDTO();
                // Each product becomes one name/value pair keyed by its id in decimal text. With
                // skuCheck on, the value is the inventory status; otherwise it is the quantity.
                // For example, product 42 with qty 3 and skuCheck off gives name "42", value "3".
                nv.setName("" + item.getProductId());
                if (productInventory.isSkuCheck()) {
                    nv.setValue("" + item.getInventoryStatus());
                } else {
                    nv.setValue("" + item.getQty());
                }
                nvList.add(nv);
            }
            // A null product list leaves the updated inventory list unset on the DTO rather than
            // empty.
            productInventoryUpdateDTO.setUpdatedInventoryList(nvList);
        }
        productInventoryUpdateDTO.setSkuCheck(productInventory.isSkuCheck());

        if (mobiController != null) {
            BackendResponseEvent event = mobiController.updateProductInventory(productInventoryUpdateDTO);
            result = new ParcelableEvent<>(ParcelableEvent.class, event);
        }

        return result;
    }

    /**
     * Every listed product is pushed into the local cache one at a time, and any exception for one
     * product is only logged, so the remaining products are still processed. The method takes no
     * null check on mobiController; a failure from it lands in the same per-product catch. The
     * caller always gets the same fixed response, whatever happened per product.
     */
    public ParcelableEvent updateUserInventory(ParcelableProductInventory productInventory) throws RemoteException {
        if (productInventory.getProductList() != null) {
            for (ParcelableProduct product : productInventory.getProductList()) {
                try {
                    mobiController.getMobiCacheService().updateLocalInventory(product.getProductId(), product.getQty(),
                            product.getSerialNumbers(), true);
                } catch (Exception e) {
                    logService.debug(LOG_TAG, "error in updating user inventory for product " + product.getProductId());
                }
            }
        }
        BackendResponseEvent event = new BackendResponseEvent(1633, 1, 0, "", false);
        return new ParcelableEvent<>(ParcelableEvent.class, event);
    }

    /**
     * This is the only entry point that wraps the controller call in a try. Any exception, a null
     * DTO from convertToDTO, or a missing result all end in the same fixed response that
     * updateUserInventory returns, not in getNoMobicontrollerEvent().
     */
    public ParcelableEvent updateWoAcceptStatus(ParcelableWoAcceptRequest parcelableWoAcceptRequest) throws RemoteException {
        ParcelableEvent result = null;

        WorkOrderAcceptRequestDTO workOrderAcceptRequestDTO = parcelableWoAcceptRequest.convertToDTO();
        if(workOrderAcceptRequestDTO!=null) {
            try {
                BackendResponseEvent event = mobiController.updateWoAcceptStatus(workOrderAcceptRequestDTO);
                // Only a WorkOrderBackendResponseEvent can carry a work order back. Any other
                // response type is forwarded without a payload, whatever its status.
                if(event instanceof  WorkOrderBackendResponseEvent) {
                    WorkOrderBackendResponseEvent workOrderBackendResponseEvent = (WorkOrderBackendResponseEvent)event;
                    if(workOrderBackendResponseEvent.getStatus()!=1) {
                        // The failure case is tagged with ParcelableString rather than
                        // ParcelableEvent, so callers must not rely on the tag class alone to tell
                        // failures apart.
                        result = new ParcelableEvent<>(ParcelableString.class, workOrderBackendResponseEvent);
                    } else {
                        ParcelableWorkOrder response = new ParcelableWorkOrder(workOrderBackendResponseEvent.getWorkOrder());
                        result = new ParcelableEvent<>(ParcelableWorkOrder.class, response, workOrderBackendResponseEvent);
                    }
                } else {
                    result = new ParcelableEvent<>(ParcelableEvent.class, event);
                }
            } catch(Exception e) {
                logService.debug(LOG_TAG, "error in updating wo accept request " + workOrderAcceptRequestDTO.getAcceptedDate());
            }
        }

        if(result==null) {
            BackendResponseEvent event = new BackendResponseEvent(1633, 1, 0, "", false);
            result = new ParcelableEvent<>(ParcelableEvent.class, event);
        }
        return result;
    }

    public ParcelableEvent searchFilledFormList(ParcelableFormSearch formSearch) throws RemoteException {
        ParcelableEvent result = null;

        if (mobiController != null) {
            FormSearchDTO formSearchDTO = formSearch.convertToFormSearchDTO();
            FilledFormListBackendResponseEvent event = mobiController.searchFilledFormList(formSearchDTO);
            // The failure case is tagged ParcelableString. On success a null list becomes an empty
            // one, and each element must be a FilledFormDTO.
            if (event.getStatus() != 1) {
                result = new ParcelableEvent<>(ParcelableString.class, event);
            } else {
                List<ParcelableFilledForm> res = new ArrayList<>();
                if (event.getList() != null) {
                    for (int i = 0; i < event.getList().size(); i++) {
                        res.add(new ParcelableFilledForm((FilledFormDTO) event.getList().get(i)));
                    }
                }
                result = new ParcelableEvent<>(ParcelableFilledForm.class, res, event);
            }
        }
        return (result == null) ? getNoMobicontrollerEvent() : result;
    }

    public ParcelableEvent getEntityFilledFormList(long entityId, long optionId, int entityTypeId) throws RemoteException {
        ParcelableEvent result = null;

        if (mobiController != null) {
            // The search carries only the entity id, entity type and option id; other search
            // fields keep their defaults.
            FormSearchDTO formSearchDTO = new FormSearchDTO();
            formSearchDTO.setEntityId(entityId);
            formSearchDTO.setEntityTypeId(entityTypeId);
            formSearchDTO.setOptionId(optionId);
            FilledFormListBackendResponseEvent event = mobiController.getEntityFilledFormList(formSearchDTO);
            if (event.getStatus() != 1) {
                result = new ParcelableEvent<>(ParcelableString.class, event);
            } else {
                List<ParcelableFilledForm> res = new ArrayList<>();
                if (event.getList() != null) {
                    for (int i = 0; i < event.getList().size(); i++) {
                        res.add(new ParcelableFilledForm((FilledFormDTO) event.getList().get(i)));
                    }
                }
                result = new ParcelableEvent<>(ParcelableFilledForm.class, res, event);
            }
        }
        return (result == null) ? getNoMobicontrollerEvent() : result;
    }

    /**
     * Returns null instead of getNoMobicontrollerEvent() when there is no controller.
     */
    public ParcelableEvent getSalesAchievementList(int achievementType, int eventTypeKey, int numberToLoad) throws RemoteException {
        ParcelableEvent result = null;

        if (mobiController != null) {
            SalesAchievementListBackendResponseEvent event = mobiController.getSalesAchievementList(achievementType,
                    eventTypeKey, numberToLoad);

            if (event.getStatus() != 1) {
                result = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                List<ParcelableSalesAchievement> res = new ArrayList<>();
                // A null achievement list becomes an empty payload. Each element must be a
                // SalesAchievementDTO.
                if (event.getSalesAchievementList() != null) {
                    for (int i = 0; i < event.getSalesAchievementList().size(); i++) {
                        res.add(new ParcelableSalesAchievement((SalesAchievementDTO) event.getSalesAchievementList().get(i)));
                    }
                }
                result = new ParcelableEvent<>(ParcelableSalesAchievement.class, res, event);
            }
        }
        return result;
    }

    /**
     * Returns null instead of getNoMobicontrollerEvent() when there is no controller.
     */
    public ParcelableEvent getSalesRankingList(int metricId, int salesMetricCodeId,
                                                    int interval, int topRank) throws RemoteException {
        ParcelableEvent result = null;

        if (mobiController != null) {
            SalesRankingListBackendResponseEvent event = mobiController.getSalesRankingList(metricId,
                    salesMetricCodeId, interval, topRank);

            if (event.getStatus() != 1) {
                result = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                List<ParcelableSalesRank> res = new ArrayList<>();
                // A null ranking list becomes an empty payload. Each element must be a
                // SalesRankDTO.
                if (event.getSalesRankingList() != null) {
                    for (int i = 0; i < event.getSalesRankingList().size(); i++) {
                        res.add(new ParcelableSalesRank((SalesRankDTO) event.getSalesRankingList().get(i)));
                    }
                }
                result = new ParcelableEvent<>(ParcelableSalesRank.class, res, event);
            }
        }
        return result;
    }

    public ParcelableEvent changeWorkOrderBidStatus(ParcelableAvailableWorkOrder availableWorkOrder, long userId) throws RemoteException {
        ParcelableEvent result = null;

        if (mobiController != null) {
            AvailableWorkOrderDTO availableWorkOrderDTO = availableWorkOrder.convertToDTO();
            BackendResponseEvent event = mobiController.changeWorkOrderBidStatus(availableWorkOrderDTO, userId);
            // Same rule as updateWoAcceptStatus: only a work order response carries a payload, and
            // failures are tagged ParcelableString. Unlike that method, exceptions are not caught
            // here.
            if (event instanceof WorkOrderBackendResponseEvent) {
                WorkOrderBackendResponseEvent backendResponseEvent = (WorkOrderBackendResponseEvent) event;
                if (backendResponseEvent.getStatus() != 1) {
                    result = new ParcelableEvent<>(ParcelableString.class, backendResponseEvent);
                } else {
                    ParcelableWorkOrder response = new ParcelableWorkOrder(backendResponseEvent.getWorkOrder());
                    result = new ParcelableEvent<>(ParcelableWorkOrder.class, response, backendResponseEvent);
                }
            } else {
                result = new ParcelableEvent<>(ParcelableEvent.class, event);
            }
        }
        return (result == null) ? getNoMobicontrollerEvent() : result;
    }

    public ParcelableEvent askBidQuestion(String question, long userId) throws RemoteException {
        ParcelableEvent result = null;

        if (mobiController != null) {
            // The question becomes the description of a new note. The backend response is
            // forwarded whatever its status.
            NotesDTO notesDTO = new NotesDTO();
            notesDTO.setDescription(question);
            BackendResponseEvent event = mobiController.askBidQuestion(notesDTO, userId);
            result = new ParcelableEvent<>(ParcelableEvent.class, event);
        }
        return (result == null) ? getNoMobicontrollerEvent() : result;
    }

    public ParcelableEvent getBrainTreeClientToken(long userId) throws RemoteException {
        ParcelableEvent result = null;

        if (mobiController != null) {
            // The declared type already matches, so the instanceof test below fails only when the
            // controller returns null. In that case an empty token string is sent back with a null
            // response.
            BraintreeClientTokenBackendResponseEvent event = mobiController.getBraintreeClientToken(userId);

            if (event instanceof BraintreeClientTokenBackendResponseEvent) {
                BraintreeClientTokenBackendResponseEvent tokenEvent = (BraintreeClientTokenBackendResponseEvent) event;
                ParcelableString response = new ParcelableString(tokenEvent.getClientToken());
                result = new ParcelableEvent<>(ParcelableString.class, response, tokenEvent);
            } else {
                result = new ParcelableEvent<>(ParcelableString.class, new ParcelableString(""), event);
            }
        }
        return (result == null) ? getNoMobicontrollerEvent() : result;
    }
}
