package com.quavavia.devices.android.services;
import android.os.RemoteException;

import com.quavavia.device.common.MobiController;
import com.quavavia.device.common.MobiEventListener;
import com.quavavia.device.common.dto.ActivitySearchDTO;
import com.quavavia.device.common.dto.DeviceMessageDTO;
import com.quavavia.device.common.dto.MobiRuleDTO;
import com.quavavia.device.common.dto.PoiLocationDTO;
import com.quavavia.device.common.dto.PoiSearchDTO;
import com.quavavia.device.common.dto.ProductDTO;
import com.quavavia.device.common.dto.SalesOrderDTO;
import com.quavavia.device.common.dto.SalesOrderSearchDTO;
import com.quavavia.device.common.dto.TaskCategoryDTO;
import com.quavavia.device.common.dto.TimesheetDTO;
import com.quavavia.device.common.dto.UserInventorySearchDTO;
import com.quavavia.device.common.dto.WorkOrderSearchDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CategoryListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.OfflineDataBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PoiBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PoiListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.TimesheetBackendResponseEvent;
import com.quavavia.device.common.event.response.BooleanResponseEvent;
import com.quavavia.device.common.event.response.SettingsResponseEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLocation;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiRule;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableOfflineData;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePoi;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePoiSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesSearchForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStatus;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTimesheet;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import java.util.ArrayList;
import java.util.List;

/**
 * Bound service that forwards client calls to the MobiController and wraps each result in a
 * ParcelableEvent. Query methods return getNoMobicontrollerEvent() when no controller is set, so
 * callers never receive null from them.
 */
public class MobiWorkBackgroundService extends BaseBackgroundService implements MobiEventListener{
	/**
	 * Every method except showLocalNotification and removeCache checks this for null before use.
	 */
	private MobiController mobiController;

	/**
	 * Builds a snapshot of connection state, location, tracking mode and any offline data from the
	 * controller.
	 */
	public ParcelableEvent getStatus() throws RemoteException {
		ParcelableEvent event = null;

		if (mobiController != null) {
			ParcelableStatus parcelableStatus = new ParcelableStatus();
			parcelableStatus.setConnectionStatus(mobiController.getConnectionStatus());
			parcelableStatus.setLastCommunicationTime(mobiController.getLastSuccessfulConnectionTime());
			parcelableStatus.setLocation(new ParcelableLocation(mobiController.getCurrentLocation()));
			parcelableStatus.setLocationMode(mobiController.getLocationTrackingMode());

			OfflineDataBackendResponseEvent offlineData = mobiController.getOfflineData();
			// Offline data is attached only when both the response event and its payload are
			// non-null. Otherwise the status carries none.
			if (offlineData != null && offlineData.getOfflineData() != null) {
				parcelableStatus.setOfflineData(new ParcelableOfflineData(offlineData.getOfflineData()));
			}

			MobiEvent mobiEvent = new MobiEvent(2015, 1);
			mobiEvent.setConnectionStatus(mobiController.getConnectionStatus());
			event = new ParcelableEvent<ParcelableStatus>(ParcelableStatus.class, parcelableStatus, mobiEvent);
		}

		// The event stays null only when there is no controller, because the branch above always
		// assigns it.
		return event != null ? event : getNoMobicontrollerEvent();
	}

	/**
	 * Without a controller the command is dropped and the caller gets no indication of it.
	 */
	public void runCommand(int commandId, boolean silent) throws RemoteException {

		if (mobiController != null) {
			DeviceMessageDTO message = new DeviceMessageDTO();
			message.setCommandId(commandId);

			mobiController.runCommand(message, silent);
		}

	}

	public void showLocalNotification(String message) throws RemoteException {
		mobiController.getUIEvents();

		SettingsResponseEvent settings = mobiController.getSettings();

		// With no settings, null notification settings are passed on. A non-null settings event is
		// assumed to carry a non-null SettingsDTO.
		notifyLocalMessage(settings != null ? settings.getSettingsDTO().getNotificationSettings() : null, message);
	}

	public ParcelableEvent removeCache() throws RemoteException {
		mobiController.sendHeartBeat();
        mobiController.removeCache();

		MobiEvent mobiEvent = new MobiEvent(1, 1);
		mobiEvent.setConnectionStatus(mobiController.getConnectionStatus());
		// The payload is an empty string, so the event mainly carries the connection status read
		// after the cache was removed.
		return new ParcelableEvent<ParcelableString>(ParcelableString.class, new ParcelableString(""), mobiEvent);
	}

	public ParcelableEvent<ParcelableTimesheet> getTimesheetList(String day) throws RemoteException {
		ParcelableEvent event = null;

		if (mobiController != null) {
			ActivitySearchDTO activitySearchDTO = new ActivitySearchDTO();
			activitySearchDTO.setDate(day);
			ListBackendResponseEvent backendResult = mobiController.getTimesheetList(activitySearchDTO);
			// Any status other than 1 is a failure. The backend event itself is forwarded so the
			// caller sees its status, with no converted payload. Every backend call below follows
			// the same rule.
			if (backendResult.getStatus() != 1) {
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
			}
			else {
				List<ParcelableTimesheet> timesheetList = new ArrayList<>();
				// A success with a null list yields an empty list, not a failure event.
				if (backendResult.getList() != null) {
					for (int i = 0; i < backendResult.getList().size(); i++) {
						// Every list element must be a TimesheetDTO, or the cast throws
						// ClassCastException.
						TimesheetDTO timesheet = (TimesheetDTO) backendResult.getList().get(i);
                        timesheetList.add(new ParcelableTimesheet(timesheet));
					}
				}
				event = new ParcelableEvent(ParcelableTimesheet.class, timesheetList, backendResult);
			}
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

	public ParcelableEvent searchPoi(ParcelablePoiSearch poiSearch) throws RemoteException {
		ParcelableEvent event = null;
		if (mobiController != null) {
			// Each search field is copied by hand. A field added to ParcelablePoiSearch reaches
			// the controller only if it is also copied here.
			PoiSearchDTO poiSearchDTO = new PoiSearchDTO();
			poiSearchDTO.setAddress(poiSearch.getAddress());
			poiSearchDTO.setFromCurrentLocation(poiSearch.isFromCurrentLocation());
			poiSearchDTO.setLatitude(poiSearch.getLatitude());
			poiSearchDTO.setLongitude(poiSearch.getLongitude());
			poiSearchDTO.setRadius(poiSearch.getRadius());
			poiSearchDTO.setRowCount(poiSearch.getRowCount());
			poiSearchDTO.setName(poiSearch.getName());
			poiSearchDTO.setCategoryId(poiSearch.getCategoryId());
			poiSearchDTO.setNearBy(poiSearch.isNearBy());

			PoiListBackendResponseEvent backendResult = mobiController.searchPoi(poiSearchDTO);
			if (backendResult.getStatus() != 1) {
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
			}
			else {
				List<ParcelablePoi> poiList = new ArrayList<>();
				if (backendResult.getList() != null) {
					for (int i = 0; i < backendResult.getList().size(); i++) {
						PoiLocationDTO poi = (PoiLocationDTO) backendResult.getList().get(i);
						poiList.add(new ParcelablePoi(poi));
					}
				}
				event = new ParcelableEvent(ParcelablePoi.class, poiList, backendResult);
			}
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

	public ParcelableEvent editPoi(ParcelablePoi poi) throws RemoteException {
		ParcelableEvent event = null;
		if (mobiController != null) {
			// The POI is converted only when a controller is present, so a null argument without a
			// controller still yields the no-controller event.
			PoiLocationDTO tmpPoi = poi.convertTo();
			PoiBackendResponseEvent backendResult = mobiController.editPoi(tmpPoi);
			if (backendResult.getStatus() != 1) {
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
			}
			else {
				event = new ParcelableEvent(ParcelablePoi.class, new ParcelablePoi(backendResult.getPoi()), backendResult);
			}
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

	public ParcelableEvent addPoi(ParcelablePoi poi) throws RemoteException {
		ParcelableEvent event = null;
		if (mobiController != null) {
			PoiLocationDTO tmpPoi = poi.convertTo();
			PoiBackendResponseEvent backendResult = mobiController.addPoi(tmpPoi);
			if (backendResult.getStatus() != 1) {
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
			}
			else {
				event = new ParcelableEvent(ParcelablePoi.class, new ParcelablePoi(backendResult.getPoi()), backendResult);
			}
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}


	public ParcelableEvent getDeviceActionMobiRuleList() throws RemoteException {
		ParcelableEvent event = null;
		if (mobiController != null) {
			ListBackendResponseEvent backendResult = mobiController.getDeviceActionMobiRuleList();
			if (backendResult.getStatus() != 1) {
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
			}
			else {
				List<ParcelableMobiRule> newList = new ArrayList<>();
				if (backendResult.getList() != null) {
					for (int i = 0; i < backendResult.getList().size(); i++) {
						Object obj = backendResult.getList().get(i);
						newList.add(new ParcelableMobiRule((MobiRuleDTO) obj));
					}
				}
				event = new ParcelableEvent(ParcelableMobiRule.class, newList, backendResult);
			}
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

	/**
	 * Returns the task categories of POIs as id/name pairs.
	 */
	public ParcelableEvent<ParcelableIdName> getPoiCategoryList() throws RemoteException {
		ParcelableEvent event = null;
		if (mobiController != null) {

			CategoryListBackendResponseEvent backendResult = mobiController.getPoiCategoryList();
			if (backendResult.getStatus() != 1) {
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
			}
			else {
				List<ParcelableIdName> categoryList = new ArrayList<>();
				// Categories come from getCategoryList(), not getList(). Each element must be a
				// TaskCategoryDTO, and only its id and name reach the client.
				if (backendResult.getCategoryList() != null) {
					for (int i = 0; i < backendResult.getCategoryList().size(); i++) {
						TaskCategoryDTO category = (TaskCategoryDTO) backendResult.getCategoryList().get(i);
						categoryList.add(new ParcelableIdName(category.getTaskCategoryId(), category.getTaskCategoryName()));
					}
				}
				event = new ParcelableEvent(ParcelableIdName.class, categoryList, backendResult);
			}
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

    /**
     * Returns the cached work order search parameters, or empty ones if none are cached.
     */
	public ParcelableEvent getSavedWorkOrderSearch() throws RemoteException {
		ParcelableEvent event = null;
		if (mobiController != null) {

			// Read from the controller's cache service, with no backend call, so the event carries
			// no backend status.
			WorkOrderSearchDTO workOrderSearchDTO = mobiController.getMobiCacheService().getWorkOrderSearch();

			if(workOrderSearchDTO == null) {
				workOrderSearchDTO = new WorkOrderSearchDTO();
			}

			event = new ParcelableEvent<>(ParcelableWorkOrderSearch.class, new ParcelableWorkOrderSearch(workOrderSearchDTO));
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

    /**
     * Adds a new sales order.
     */
	public ParcelableEvent addSalesOrder(ParcelableSalesOrder parcelableSalesOrder) throws RemoteException {
		// Conversion runs before the controller check, so a null argument throws even when there
		// is no controller. The other sales order mutators below share this order.
		SalesOrderDTO salesOrderDTO = parcelableSalesOrder.convertToSalesOrderDTO();

		ParcelableEvent event = null;

		if (mobiController != null) {
			SalesOrderBackendResponseEvent backendResult = mobiController.addSalesOrder(salesOrderDTO);
			if (backendResult.getStatus() != 1) {
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
			}
			else {
				event = new ParcelableEvent(ParcelableSalesOrder.class, new ParcelableSalesOrder(backendResult.getSalesOrder()), backendResult);
			}
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

	/**
	 * Updates a pending sales order.
	 */
	public ParcelableEvent updatePendingSalesOrder(ParcelableSalesOrder parcelableSalesOrder) throws RemoteException {
		SalesOrderDTO salesOrderDTO = parcelableSalesOrder.convertToSalesOrderDTO();

		ParcelableEvent event = null;

		if (mobiController != null) {
			SalesOrderBackendResponseEvent backendResult = mobiController.updatePendingSalesOrder(salesOrderDTO);
			if (backendResult.getStatus() != 1) {
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
			}
			else {
				event = new ParcelableEvent(ParcelableSalesOrder.class, new ParcelableSalesOrder(backendResult.getSalesOrder()), backendResult);
			}
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

	/**
	 * Edits a sales order.
	 */
	public ParcelableEvent editSalesOrder(ParcelableSalesOrder parcelableSalesOrder) throws RemoteException {
		SalesOrderDTO salesOrderDTO = parcelableSalesOrder.convertToSalesOrderDTO();

		ParcelableEvent event = null;

		if (mobiController != null) {
			SalesOrderBackendResponseEvent backendResult = mobiController.editSalesOrder(salesOrderDTO);
			if (backendResult.getStatus() != 1) {
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
			}
			else {
				event = new ParcelableEvent(ParcelableSalesOrder.class, new ParcelableSalesOrder(backendResult.getSalesOrder()), backendResult);
			}
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

	/**
	 * Adds a payment to a sales order.
	 */
	public ParcelableEvent addSalesOrderPayment(ParcelableSalesOrder parcelableSalesOrder) throws RemoteException {
		SalesOrderDTO salesOrderDTO = parcelableSalesOrder.convertToSalesOrderDTO();

		ParcelableEvent event = null;

		if (mobiController != null) {
			SalesOrderBackendResponseEvent backendResult = mobiController.addSalesOrderPayment(salesOrderDTO);
			if (backendResult.getStatus() != 1) {
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
			}
			else {
				event = new ParcelableEvent(ParcelableSalesOrder.class, new ParcelableSalesOrder(backendResult.getSalesOrder()), backendResult);
			}
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

    /**
     * Gets a single sales order
     */
	public ParcelableEvent getSalesOrder(long salesOrderId) throws RemoteException {
        ParcelableEvent event = null;

        if (mobiController != null) {
            SalesOrderBackendResponseEvent backendResult = mobiController.getSalesOrder(salesOrderId);
            if (backendResult.getStatus() != 1) {
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
            }
            else {
                event = new ParcelableEvent(ParcelableSalesOrder.class, new ParcelableSalesOrder(backendResult.getSalesOrder()), backendResult);
            }
        }

        return event != null ? event : getNoMobicontrollerEvent();
	}

    /**
     * Gets a list of sales orders
     */
    public ParcelableEvent getSalesOrderList(long dateFilter) throws RemoteException {
        ParcelableEvent event = null;

        if (mobiController != null) {
            SalesOrderListBackendResponseEvent backendResult = mobiController.getSalesOrderList(dateFilter);
            if (backendResult.getStatus() != 1) {
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
            }
            else {
				List<ParcelableSalesOrder> newList = new ArrayList<>();
                if (backendResult.getList() != null) {
                    for (int i = 0; i < backendResult.getList().size(); i++) {
						SalesOrderDTO sales = (SalesOrderDTO) backendResult.getList().get(i);
                        newList.add(new ParcelableSalesOrder(sales));
                    }
                }
                event = new ParcelableEvent(ParcelableSalesOrder.class, newList, backendResult);
            }
        }

        return event != null ? event : getNoMobicontrollerEvent();
    }

    public  ParcelableEvent searchSalesOrderList(ParcelableSalesSearchForm parcelableSalesSearch) throws RemoteException {
        ParcelableEvent event = null;

        if (mobiController != null) {
            // Unlike the sales order mutators, the search form is converted only inside the
            // controller check.
            SalesOrderSearchDTO salesOrderSearch = parcelableSalesSearch.convertToSalesOrderSearchDTO();
            SalesOrderListBackendResponseEvent backendResult = mobiController.searchSalesOrderList(salesOrderSearch);
            if (backendResult.getStatus() != 1) {
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
            }
            else {
                List<ParcelableSalesOrder> newList = new ArrayList<>();
                if (backendResult.getList() != null) {
                    for (int i = 0; i < backendResult.getList().size(); i++) {
                        SalesOrderDTO workOrder = (SalesOrderDTO) backendResult.getList().get(i);
                        newList.add(new ParcelableSalesOrder(workOrder));
                    }
                }
                event = new ParcelableEvent(ParcelableSalesOrder.class, newList, backendResult);
            }
        }

        return event != null ? event : getNoMobicontrollerEvent();
    }

    /**
     * Gets a list of pending sales orders
     */
    public ParcelableEvent getPendingSalesOrderList(long dateFilter) throws RemoteException {
        ParcelableEvent event = null;

        if (mobiController != null) {
            SalesOrderListBackendResponseEvent backendResult = mobiController.getPendingSalesOrderList(dateFilter);
            if (backendResult.getStatus() != 1) {
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
            }
            else {
                List<ParcelableSalesOrder> newList = new ArrayList<>();
                if (backendResult.getList() != null) {
                    for (int i = 0; i < backendResult.getList().size(); i++) {
						SalesOrderDTO so = (SalesOrderDTO) backendResult.getList().get(i);
                        newList.add(new ParcelableSalesOrder(so));
                    }
                }
                event = new ParcelableEvent(ParcelableSalesOrder.class, newList, backendResult);
            }
        }

        return event != null ? event : getNoMobicontrollerEvent();
    }

    /**
	 * Deletes a sales order.
	 */
	public ParcelableEvent deleteSalesOrder(ParcelableSalesOrder order) throws RemoteException {
		ParcelableEvent event = null;

		if (mobiController != null) {
			BackendResponseEvent backendResult = mobiController.deleteSalesOrder(order.convertToSalesOrderDTO());
			// No status branch: the backend event is forwarded as is on success and on failure,
			// and never carries a sales order payload.
			event = new ParcelableEvent(ParcelableEvent.class, backendResult);
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

	public ParcelableEvent updateTimesheetMatchedPoi(long timesheetId, long poiId) throws RemoteException {
		// Only the two ids are sent. The timesheet and the POI are otherwise left at their
		// defaults.
		TimesheetDTO timesheet = new TimesheetDTO();
		timesheet.setTimesheetId(timesheetId);
		PoiLocationDTO poi = new PoiLocationDTO();
		poi.setLocationId(poiId);
		timesheet.setMatchedPoi(poi);

		ParcelableEvent event = null;

		if (mobiController != null) {
			TimesheetBackendResponseEvent backendResult = mobiController.updateTimesheetMatchedPoi(timesheet);
			if (backendResult.getStatus() != 1) {
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
			}
			else {
				event = new ParcelableEvent(ParcelableTimesheet.class, new ParcelableTimesheet(backendResult.getTimesheet()), backendResult);
			}
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

	public ParcelableEvent getUserProductList() throws RemoteException {
		ParcelableEvent event = null;

		if (mobiController != null) {
			UserInventorySearchDTO search = new UserInventorySearchDTO();
			// The search sets no criteria other than the sync flag.
			search.setForceSync(false);

			ProductListBackendResponseEvent backendResult = mobiController.getUserProductList(search);
			if (backendResult.getStatus() != 1) {
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
			}
			else {
				List<ParcelableProduct> newList = new ArrayList<>();
				if (backendResult.getList() != null) {
					for (int i = 0; i < backendResult.getList().size(); i++) {
						ProductDTO obj = (ProductDTO) backendResult.getList().get(i);
						newList.add(new ParcelableProduct(obj));
					}
				}
				event = new ParcelableEvent(ParcelableProduct.class, newList, backendResult);
			}
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

	public ParcelableEvent updateLocalInventory(long productId, int quantity, String operation, boolean sync) throws RemoteException {
		ParcelableEvent event = null;

		if (mobiController != null) {
			BooleanResponseEvent backendResult = mobiController.updateLocalInventory(productId, quantity, operation, sync);
			if (backendResult.getStatus() != 1) {
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
			}
			else {
				// On success the payload is only the boolean result, and the backend event is not
				// attached, unlike the other success events.
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult.isResponseTrue());
			}
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

	public ParcelableEvent addProduct(ParcelableProduct product) throws RemoteException {
		ParcelableEvent event = null;

		if (mobiController != null) {
			ProductDTO prod = product.convertToDto();
			ProductBackendResponseEvent backendResult = mobiController.addProduct(prod);
			if (backendResult.getStatus() != 1) {
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
			}
			else {
				event = new ParcelableEvent<>(ParcelableProduct.class, new ParcelableProduct(backendResult.getProduct()), backendResult);
			}
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

	public ParcelableEvent getProduct(long productId) throws RemoteException {
		ParcelableEvent event = null;

		if (mobiController != null) {
			ProductBackendResponseEvent backendResult = mobiController.getProduct(productId);
			if (backendResult.getStatus() != 1) {
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
			}
			else {
				event = new ParcelableEvent<>(ParcelableProduct.class, new ParcelableProduct(backendResult.getProduct()), backendResult);
			}
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}



}
