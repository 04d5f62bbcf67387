package com.quavavia.devices.android.services;
import android.os.RemoteException;

import com.quavavia.device.common.MobiController;
import com.quavavia.device.common.MobiEventListener;
import com.quavavia.device.common.dto.EmergencyMessageDTO;
import com.quavavia.device.common.dto.EquipmentSearchDTO;
import com.quavavia.device.common.dto.InstalledProductDTO;
import com.quavavia.device.common.dto.ProductDTO;
import com.quavavia.device.common.dto.ProductSearchDTO;
import com.quavavia.device.common.dto.StoreDTO;
import com.quavavia.device.common.dto.StoreSearchDTO;
import com.quavavia.device.common.dto.UserDTO;
import com.quavavia.device.common.dto.UserSearchDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.FieldLookupBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.InstalledProductBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.RecipientListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.UserBackendResponseEvent;
import com.quavavia.device.common.event.ui.CurrentLocationEvent;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEmergency;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEquipmentSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFieldLookup;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLocation;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStatus;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStoreSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableUserSearch;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Serves remote calls by handing them to the MobiController. Parcelable arguments are converted to
 * DTOs, and backend responses are wrapped in a ParcelableEvent so they can be returned across the
 * process boundary.
 */
public class MobiWorkBackgroundService extends BaseBackgroundService implements MobiEventListener{
	
	/**
	 * While this is null, every query method returns the result of getNoMobicontrollerEvent
	 * instead of contacting the backend.
	 */
	private MobiController mobiController;
    private ParcelableEmergency emregencyWatchDog =null;
	
	/**
	 * A null emergency sends nothing. The returned event is always null, so callers get no
	 * response object from this call.
	 */
	public ParcelableEvent sendEmergencyMessage(ParcelableEmergency emergency) throws RemoteException{
		
		ParcelableEvent event =null;
		if(emergency != null){
			EmergencyMessageDTO dto =new EmergencyMessageDTO();
			dto.setEmergencyMessage(emergency.getMessage());
			dto.setEmergencyType(emergency.getType());
			dto.setEmergencyCheckinType(emergency.getCheckinType());
			dto.setEmergencyFrequencyInMinutes(emergency.getFrequency());
			
			// The message is sent to the backend first. The local check-in bookkeeping below only
			// happens after that.
			mobiController.sendEmergencyMessage(dto);
			// Only type 2 messages affect the local check-in. Check-in type 1 creates it, 3
			// cancels it, and 2 leaves it unchanged.
			if(emergency.getType() == 2){
				if (emergency.getCheckinType() == 1) {
					createEmergencyCheckin(emergency);
				}else if(emergency.getCheckinType() == 2){
					// no action for this check-in type
				} else if (emergency.getCheckinType() == 3) {
					cancelEmergencyCheckin(emergency);
				}else if (emergency.getCheckinType() == 3) {
					cancelEmergencyCheckin(emergency);
				}
			}
			
		}
		return event;
	}
	
	/**
	 * The payload is whatever emregencyWatchDog holds at the time of the call, which may be null.
	 */
	public ParcelableEvent getEmergencyWatchDogMessage() throws RemoteException{
		ParcelableEvent event = new ParcelableEvent<ParcelableEmergency>(ParcelableEmergency.class, emregencyWatchDog);
		return event;
	}
	
	
	public ParcelableEvent getInstalledProduct(long id) throws RemoteException{
		
		ParcelableEvent<ParcelableInstalledProduct> event = null;
		
		if(mobiController != null){
			InstalledProductBackendResponseEvent ipEvent = mobiController.getInstalledProduct(id);
			
			// Only status 1 is unwrapped into a payload. Any other status returns the backend
			// event alone, tagged with ParcelableEvent.class and with no payload.
			if(ipEvent.getStatus() != 1){
				event = new ParcelableEvent<ParcelableInstalledProduct>(ParcelableEvent.class, ipEvent);
			}else{
				ParcelableInstalledProduct parcelableInstalledProduct = new ParcelableInstalledProduct(ipEvent.getInstalledProduct());
				event = new ParcelableEvent<ParcelableInstalledProduct>(ParcelableInstalledProduct.class, parcelableInstalledProduct, ipEvent);
			}
			
		}
		
		// Both branches above assign the event, so it is still null here only when there is no
		// controller.
		if(event == null)
			event = getNoMobicontrollerEvent();
		
		return event;
	}
	
	

	public ParcelableEvent getUser(long id) throws RemoteException{
		
		ParcelableEvent<ParcelableRecipient> event = null;
		
		if(mobiController != null){
			// The user is returned as a ParcelableRecipient, the same type that searchUserList
			// uses.
			UserBackendResponseEvent recipientEvent = mobiController.getUser(id);
			
			if(recipientEvent.getStatus() != 1){
				event = new ParcelableEvent<ParcelableRecipient>(ParcelableEvent.class, recipientEvent);
			}else{
				ParcelableRecipient parcelable = new ParcelableRecipient(recipientEvent.getUser());
				event = new ParcelableEvent<ParcelableRecipient>(ParcelableRecipient.class, parcelable, recipientEvent);
			}
			
		}
		
		if(event == null)
			event = getNoMobicontrollerEvent();
		
		return event;
	}
	

	public ParcelableEvent getCustomerInstalledProducts(long id) throws RemoteException{
		
		ParcelableEvent<ParcelableInstalledProduct> event = null;
		
		if(mobiController != null){
			// The customer's products are returned as a list. The status check below decides
			// whether that list gets filled.
			ListBackendResponseEvent productListResponseEvent = mobiController.getCustomerInstalledProducts(id);
			
			List<ParcelableInstalledProduct> parcelableList = new ArrayList<ParcelableInstalledProduct>();
			if(productListResponseEvent.getStatus() != 1){
				event = new ParcelableEvent<ParcelableInstalledProduct>(ParcelableEvent.class, productListResponseEvent);
			}else{
				Vector<InstalledProductDTO> dtoList = productListResponseEvent.getList();
				if(dtoList != null){
					for(int i=0; i<dtoList.size(); i++){
						InstalledProductDTO dto = dtoList.get(i);
						ParcelableInstalledProduct parcelable = new ParcelableInstalledProduct(dto);
						parcelableList.add(parcelable);
					}
				}
			}
			// This event is built for every status. When the status is not 1, its payload is an
			// empty list.
			event = new ParcelableEvent<ParcelableInstalledProduct>(ParcelableInstalledProduct.class, parcelableList, productListResponseEvent);
			
		}
		
		if(event == null)
			event = getNoMobicontrollerEvent();
		
		return event;
	}
	
	public ParcelableEvent addInstalledProduct(ParcelableInstalledProduct product, long id) throws RemoteException{
		
		ParcelableEvent<ParcelableInstalledProduct> event = null;
		
		if(mobiController != null){
			// The product must not be null. It is converted before the backend call, with no
			// check.
			InstalledProductDTO dto = product.convertToDTO();
			InstalledProductBackendResponseEvent ipEvent = mobiController.addInstalledProduct(dto, id);
			
			if(ipEvent.getStatus() != 1){
				event = new ParcelableEvent<ParcelableInstalledProduct>(ParcelableEvent.class, ipEvent);
			}else{
				ParcelableInstalledProduct parcelableInstalledProduct = new ParcelableInstalledProduct(ipEvent.getInstalledProduct());
				event = new ParcelableEvent<ParcelableInstalledProduct>(ParcelableInstalledProduct.class, parcelableInstalledProduct, ipEvent);
			}
			
		}
		
		if(event == null)
			event = getNoMobicontrollerEvent();
		
		return event;
	}
	
	public ParcelableEvent addCustomerInstalledProduct(ParcelableInstalledProduct product, long customerId) throws RemoteException{
		
		ParcelableEvent<ParcelableInstalledProduct> event = null;
		
		if(mobiController != null){
			// As in addInstalledProduct, the product must not be null because it is converted
			// without a check.
			InstalledProductDTO dto = product.convertToDTO();
			InstalledProductBackendResponseEvent ipEvent = mobiController.addCustomerInstalledProduct(dto, customerId);
			
			if(ipEvent.getStatus() != 1){
				event = new ParcelableEvent<ParcelableInstalledProduct>(ParcelableEvent.class, ipEvent);
			}else{
				ParcelableInstalledProduct parcelableInstalledProduct = new ParcelableInstalledProduct(ipEvent.getInstalledProduct());
				event = new ParcelableEvent<ParcelableInstalledProduct>(ParcelableInstalledProduct.class, parcelableInstalledProduct, ipEvent);
			}
			
		}
		
		if(event == null)
			event = getNoMobicontrollerEvent();
		
		return event;
	}
	
	public ParcelableEvent searchProductList(ParcelableProductSearch parcelableSearch) throws RemoteException{
		
		ParcelableEvent<ParcelableProduct> event = null;
		if(mobiController != null){
			ProductSearchDTO search = new ProductSearchDTO();
			// A null search is replaced by a default ProductSearchDTO, so the backend always
			// receives a search object.
			if(parcelableSearch != null)
				search = parcelableSearch.convertToDto();
			
			ProductListBackendResponseEvent backendListEvent = mobiController.searchProductList(search);
			if(backendListEvent.getStatus() != 1){
				event = new ParcelableEvent<ParcelableProduct>(ParcelableEvent.class, backendListEvent);
			}else{
				List<ParcelableProduct> parcelableList = new ArrayList<ParcelableProduct>();
				// A null list from the backend produces an empty payload list, not a null one.
				if(backendListEvent.getList() != null){
					for(int i=0; i<backendListEvent.getList().size(); i++){
						ProductDTO dto = backendListEvent.getList().get(i);
						ParcelableProduct parcel = new ParcelableProduct(dto);
						parcelableList.add(parcel);
					}
				}
				event = new ParcelableEvent<ParcelableProduct>(ParcelableProduct.class, parcelableList, backendListEvent);
			}
		}
		
		if(event == null)
			event = getNoMobicontrollerEvent();
		
		return event;
	}
	
	
	public ParcelableEvent searchEquipmentList(ParcelableEquipmentSearch parcelableSearch) throws RemoteException{
		
		ParcelableEvent<ParcelableInstalledProduct> event = null;
		if(mobiController != null){
			EquipmentSearchDTO search = new EquipmentSearchDTO();
			// A null search falls back to a default EquipmentSearchDTO.
			if(parcelableSearch != null)
				search = parcelableSearch.convertToDto();
			
			ListBackendResponseEvent backendListEvent = mobiController.searchEquipmentList(search);
			if(backendListEvent.getStatus() != 1){
				event = new ParcelableEvent<ParcelableInstalledProduct>(ParcelableEvent.class, backendListEvent);
			}else{
				List<ParcelableInstalledProduct> parcelableList = new ArrayList<ParcelableInstalledProduct>();
				if(backendListEvent.getList() != null){
					for(int i=0; i<backendListEvent.getList().size(); i++){
						// Each list element is cast to InstalledProductDTO. Any other element type
						// throws ClassCastException.
						InstalledProductDTO dto = (InstalledProductDTO)backendListEvent.getList().get(i);
						ParcelableInstalledProduct parcel = new ParcelableInstalledProduct(dto);
						parcelableList.add(parcel);
					}
				}
				event = new ParcelableEvent<ParcelableInstalledProduct>(ParcelableInstalledProduct.class, parcelableList, backendListEvent);
			}
		}
		
		if(event == null)
			event = getNoMobicontrollerEvent();
		
		return event;
	}
	
	public ParcelableEvent searchUserList(ParcelableUserSearch parcelableSearch) throws RemoteException{
		
		ParcelableEvent<ParcelableRecipient> event = null;
		if(mobiController != null){
			UserSearchDTO search = new UserSearchDTO();
			// A null search falls back to a default UserSearchDTO.
			if(parcelableSearch != null)
				search = parcelableSearch.convertToDto();
			
			RecipientListBackendResponseEvent backendListEvent = mobiController.searchUserList(search);
			if(backendListEvent.getStatus() != 1){
				event = new ParcelableEvent<ParcelableRecipient>(ParcelableEvent.class, backendListEvent);
			}else{
				List<ParcelableRecipient> parcelableList = new ArrayList<ParcelableRecipient>();
				// Users come from getUserList, not getList. A null list gives an empty payload.
				if(backendListEvent.getUserList() != null){
					for(int i=0; i<backendListEvent.getUserList().size(); i++){
						UserDTO dto = backendListEvent.getUserList().get(i);
						ParcelableRecipient parcel = new ParcelableRecipient(dto);
						parcelableList.add(parcel);
					}
				}
				event = new ParcelableEvent<ParcelableRecipient>(ParcelableRecipient.class, parcelableList, backendListEvent);
			}
		}
		
		if(event == null)
			event = getNoMobicontrollerEvent();
		
		return event;
	}
	
	public ParcelableEvent searchStoreList(ParcelableStoreSearch parcelableSearch) throws RemoteException{
		
		ParcelableEvent<ParcelableStore> event = null;
		if(mobiController != null){
			StoreSearchDTO search = new StoreSearchDTO();
			// A null search falls back to a default StoreSearchDTO.
			if(parcelableSearch != null)
				search = parcelableSearch.convertToDto();
			
			ListBackendResponseEvent backendListEvent = mobiController.searchStoretList(search);
			if(backendListEvent.getStatus() != 1){
				event = new ParcelableEvent<ParcelableStore>(ParcelableEvent.class, backendListEvent);
			}else{
				List<ParcelableStore> parcelableList = new ArrayList<ParcelableStore>();
				if(backendListEvent.getList() != null){
					for(int i=0; i<backendListEvent.getList().size(); i++){
						// Each list element is cast to StoreDTO. Any other element type throws
						// ClassCastException.
						StoreDTO dto = (StoreDTO) backendListEvent.getList().get(i);
						ParcelableStore parcel = new ParcelableStore(dto);
						parcelableList.add(parcel);
					}
				}
				event = new ParcelableEvent<ParcelableStore>(ParcelableStore.class, parcelableList, backendListEvent);
			}
		}
		
		if(event == null)
			event = getNoMobicontrollerEvent();
		
		return event;
	}
	
	public ParcelableEvent searchStoreProductList(ParcelableProductSearch parcelableSearch) throws RemoteException{
		
		ParcelableEvent<ParcelableProduct> event = null;
		if(mobiController != null){
			ProductSearchDTO search = new ProductSearchDTO();
			// A null search falls back to a default ProductSearchDTO. The store product query is
			// called here.
			if(parcelableSearch != null)
				search = parcelableSearch.convertToDto();
			
			ProductListBackendResponseEvent backendListEvent = mobiController.searchStoreProductList(search);
			if(backendListEvent.getStatus() != 1){
				event = new ParcelableEvent<ParcelableProduct>(ParcelableEvent.class, backendListEvent);
			}else{
				List<ParcelableProduct> parcelableList = new ArrayList<ParcelableProduct>();
				if(backendListEvent.getList() != null){
					for(int i=0; i<backendListEvent.getList().size(); i++){
						ProductDTO dto = backendListEvent.getList().get(i);
						ParcelableProduct parcel = new ParcelableProduct(dto);
						parcelableList.add(parcel);
					}
				}
				event = new ParcelableEvent<ParcelableProduct>(ParcelableProduct.class, parcelableList, backendListEvent);
			}
		}
		
		if(event == null)
			event = getNoMobicontrollerEvent();
		
		return event;
	}
	
	public ParcelableEvent searchOnlineProductList(ParcelableProductSearch parcelableSearch) throws RemoteException{
		
		ParcelableEvent<ParcelableProduct> event = null;
		if(mobiController != null){
			ProductSearchDTO search = new ProductSearchDTO();
			if(parcelableSearch != null)
				search = parcelableSearch.convertToDto();
			
			// A null search falls back to a default ProductSearchDTO. This method queries the
			// online catalog, not the store list.
			ProductListBackendResponseEvent backendListEvent = mobiController.searchOnlineCatalogProductList(search);
			if(backendListEvent.getStatus() != 1){
				event = new ParcelableEvent<ParcelableProduct>(ParcelableEvent.class, backendListEvent);
			}else{
				List<ParcelableProduct> parcelableList = new ArrayList<ParcelableProduct>();
				if(backendListEvent.getList() != null){
					for(int i=0; i<backendListEvent.getList().size(); i++){
						ProductDTO dto = backendListEvent.getList().get(i);
						ParcelableProduct parcel = new ParcelableProduct(dto);
						parcelableList.add(parcel);
					}
				}
				event = new ParcelableEvent<ParcelableProduct>(ParcelableProduct.class, parcelableList, backendListEvent);
			}
		}
		
		if(event == null)
			event = getNoMobicontrollerEvent();
		
		return event;
	}
	

	public ParcelableEvent getFieldLookupValues(long fieldId, String searchString) throws RemoteException{
		
		ParcelableEvent<ParcelableFieldLookup> event = null;
		
		if(mobiController != null){
			// The field id and search string are passed through unchanged. Only status 1 yields a
			// ParcelableFieldLookup payload.
			FieldLookupBackendResponseEvent fieldLookupResponseEvent = mobiController.getFieldLookupValues(fieldId, searchString);
			
			if(fieldLookupResponseEvent.getStatus() != 1){
				event = new ParcelableEvent<ParcelableFieldLookup>(ParcelableEvent.class, fieldLookupResponseEvent);
			}else{
				ParcelableFieldLookup parcel = new ParcelableFieldLookup(fieldLookupResponseEvent.getFieldLookup());
				event = new ParcelableEvent<ParcelableFieldLookup>(ParcelableFieldLookup.class, parcel, fieldLookupResponseEvent);
			}
			
		}
		
		if(event == null)
			event = getNoMobicontrollerEvent();
		
		return event;
	}
	
	public ParcelableEvent searchFieldMultipleChoiceValues(long formFieldId, String value) throws RemoteException{
		
		ParcelableEvent<ParcelableFieldLookup> event = null;
		
		if(mobiController != null){
			// Same response handling as getFieldLookupValues, but against the multiple-choice
			// values of a form field.
			FieldLookupBackendResponseEvent fieldLookupResponseEvent = mobiController.searchFieldMultipleChoiceValues(formFieldId, value);
			
			if(fieldLookupResponseEvent.getStatus() != 1){
				event = new ParcelableEvent<ParcelableFieldLookup>(ParcelableEvent.class, fieldLookupResponseEvent);
			}else{
				ParcelableFieldLookup parcel = new ParcelableFieldLookup(fieldLookupResponseEvent.getFieldLookup());
				event = new ParcelableEvent<ParcelableFieldLookup>(ParcelableFieldLookup.class, parcel, fieldLookupResponseEvent);
			}
			
		}
		
		if(event == null)
			event = getNoMobicontrollerEvent();
		
		return event;
	}
	
	public ParcelableEvent getConnectionStatus() throws RemoteException{
		
		ParcelableEvent<ParcelableStatus> event = null;
		if(mobiController != null){
			ParcelableStatus status = new ParcelableStatus();
			status.setConnectionStatus(mobiController.getConnectionStatus());
			status.setLastCommunicationTime(mobiController.getLastSuccessfulConnectionTime());
			
			CurrentLocationEvent locationEvent = mobiController.getCurrentLocation();
			
			// The location is set only when the controller reports one. Otherwise the status has
			// no location.
			if(locationEvent != null)
				status.setLocation(new ParcelableLocation(locationEvent));
			
			status.setLocationMode(mobiController.getLocationTrackingMode());
			// Controller settings are copied into the application object only when the controller
			// asks for it, so a routine status poll does not repeat this large copy.
			if(mobiController.isNeddToUpdateApplicationData()){
				MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();
				app.setConnectionStatus(mobiController.getConnectionStatus());
				// The application keeps the same ParcelableStatus instance that is returned in the
				// event below, not a separate copy.
				app.setStatus(status);
				app.setProductType(mobiController.getProductType());
				app.setContractor(mobiController.isContractor());
				app.setDeviceFeatureOrder(mobiController.getDeviceFeatureOrder());
				app.setDevicePrivateLabel(mobiController.getPrivateLabel());
				app.setUserId(mobiController.getUserId());
				app.setProjectId(mobiController.getProjectId());
				app.setServerIp(mobiController.getServerIp());
				app.setSecureCall(mobiController.isSsl());
				app.setDefaultCountryId(mobiController.getDefaultCountryId());
				app.setClientId(mobiController.getClientId());
				app.setCurrencyId(mobiController.getCurrencyId());
				app.setUseCustomWoList(mobiController.isUseCustomWoList());
				app.setSalesOrderStoreInventory(mobiController.isSalesOrderStoreInventory());
				app.setManageSalesOrderInventory(mobiController.isManageSalesOrderInventory());
				app.setSalesOrderCheckoutPrintOption(mobiController.isSalesOrderCheckoutPrintOption());
				app.setCaptureEstimateSignatureOptionAfterCheckout(mobiController.isCaptureEstimateSignatureOptionAfterCheckout());
				app.setShowEstimatePdfOptionAfterCheckout(mobiController.isShowEstimatePdfOptionAfterCheckout());
				app.setSendEstimateEmailOptionAfterCheckout(mobiController.isSendEstimateEmailOptionAfterCheckout());
				app.setSendInvoiceEmailOptionAfterCheckout(mobiController.isSendInvoiceEmailOptionAfterCheckout());
				app.setSendSalesOrderEmailOptionAfterCheckout(mobiController.isSendSalesOrderEmailOptionAfterCheckout());
				app.setPrintEstimateOptionAfterCheckout(mobiController.isPrintEstimateOptionAfterCheckout());
				app.setDoNotShowClosedWorkOrders(mobiController.isDoNotShowClosedWorkOrders());
				app.setDoNotShowProjectWorkOrders(mobiController.isDoNotShowProjectWorkOrders());
				app.setPrintInvoiceOptionAfterCheckout(mobiController.isPrintInvoiceOptionAfterCheckout());
				app.setCaptureInvoiceSignatureOptionAfterCheckout(mobiController.isCaptureInvoiceSignatureOptionAfterCheckout());
				app.setShowInvoicePdfOptionAfterCheckout(mobiController.isShowInvoicePdfOptionAfterCheckout());
				app.setFollowSalesOrderCheckoutFlow(mobiController.isFollowSalesOrderCheckoutFlow());
				app.setDefaultPOShippingAddress(mobiController.getDefaultPOShippingAddress());
				app.setCaptureSalesOrderSignatureOptionAfterCheckout(mobiController.isCaptureSalesOrderSignatureOptionAfterCheckout());
				app.setShowSalesOrderPdfOptionAfterCheckout(mobiController.isShowSalesOrderPdfOptionAfterCheckout());
				app.setDisplayTabsForSalesAddProduct(mobiController.isDisplayTabsForSalesAddProduct());
				app.setWorkOrderSignatureOption(mobiController.isWorkOrderSignatureOption());
				app.setSalesOrderInventoryType(mobiController.getSalesOrderInventoryType());
				app.setHideFormsInWorkOrderScreen(mobiController.isHideFormsInWorkOrderScreen());
				app.setManageWorkOrderInventory(mobiController.isManageWorkOrderInventory());
				app.setWorkOrderInventoryType(mobiController.getWorkOrderInventoryType());
				app.setLoadInventoryType(mobiController.getLoadInventoryType());
				app.setSalesOrderCheckoutPayOption(mobiController.getSalesOrderCheckoutPayOption());
				app.setScanActionItemNotFoundtMobiFormId(mobiController.getScanActionItemNotFoundMobiFormId());
				app.setWorkOrderInvoiceCheckoutPayOption(mobiController.getWorkOrderInvoiceCheckoutPayOption());
				app.setMaxLineItems(mobiController.getMaxLineItems());
				app.setNetworkMode(mobiController.getNetworkMode());
				app.setScanType(mobiController.getScanType());
				app.setPrinterType(mobiController.getPrinterType());
				app.setPrinterClientName(mobiController.getPrinterClientName());
				app.setPrinterAddress(mobiController.getPrinterAddress());
				app.setScanMode(mobiController.getScanMode());
				app.setSalesOrderPrintHeaderText(mobiController.getSalesOrderPrintHeaderText());
				app.setSalesOrderPrintFooterText(mobiController.getSalesOrderPrintFooterText());
				app.setDeviceWoAddPanelType(mobiController.getDeviceWoAddPanelType());
				app.setCustomerLastFirst(mobiController.isCustomerLastFirst());
				app.setTokenId(mobiController.getTokenId());
				app.setPaymentMethodList(mobiController.getPaymentMethods());
				app.setCreditCardProcessorType(mobiController.getCcPrcoessorType());
				app.setGenericEntityOptionList(mobiController.getGenericEntityOptionList());
				
				app.setCustomerTypeList(mobiController.getCustomerTypeList());
				app.setClientDiscountList(mobiController.getClientDiscountList());
				app.setSalesTaxList(mobiController.getSalesTaxList());
				app.setMasterClientDTO(mobiController.getMasterClientDto());
				app.setMaintenanceServiceList(mobiController.getMaintenanceServiceList());
				app.setAuthorizedUserList(mobiController.getAuthorizedUserList());
				app.setGenericMaintenanceServiceList(mobiController.getGenericMaintenanceServiceList());
				
				app.setFormDevicePrinterFormatList(mobiController.getFormDevicePrinterFormatList());
				app.setEntityActionList(mobiController.getEntityActionList());
				app.setCurrencyDecimalPrecision(mobiController.getCurrencyDecimalPrecision());
				app.setCalendarTimeInMilitary(mobiController.isCalendarTimeInMilitary());
				// The application's asset type list is replaced only when the controller has one.
				// A null from the controller leaves the previous list in place.
				if(mobiController.getAllAssetTypeList() != null)
				{
					app.setAssetTypeList(mobiController.getAllAssetTypeList());
				}
				// User types follow the same rule: a null from the controller keeps the
				// application's current list.
				if(mobiController.getAllUserTypeList() != null) 
				{
					app.setUserTypeList(mobiController.getAllUserTypeList());
				}
				// The flag is cleared only after every value above has been copied. Later status
				// polls skip the copy until the controller sets the flag again.
				mobiController.setNeddToUpdateApplicationData(false);
				
				// Business hours are stored as their string form, and only when the controller has
				// them.
				if(null != mobiController.getBusinessHours()) {
					app.setBusinessHoursString(mobiController.getBusinessHours().toString());
				}
			}
			// 1 when a token is present, 3 otherwise
			int eventCode = 1;
			String tokenId = mobiController.getTokenId();
			// A zero-length token counts as missing, the same as null.
			if(tokenId == null || tokenId.length()<=0)
				eventCode = 3;
			
			// Every status response uses code 2015. Only the second argument changes with the
			// token.
			MobiEvent mobiEvent = new MobiEvent(2015, eventCode);
			mobiEvent.setConnectionStatus(mobiController.getConnectionStatus());
			event = new ParcelableEvent<ParcelableStatus>(ParcelableStatus.class, status, mobiEvent);
		}
		
		if(event == null)
			event = getNoMobicontrollerEvent();
		
		return event;
	}
}
