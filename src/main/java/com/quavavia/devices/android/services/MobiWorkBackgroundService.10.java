package com.quavavia.devices.android.services;
import android.os.RemoteException;

import com.quavavia.device.common.MobiController;
import com.quavavia.device.common.MobiEventListener;
import com.quavavia.device.common.dto.AddressDTO;
import com.quavavia.device.common.dto.ContactDTO;
import com.quavavia.device.common.dto.CustomerDTO;
import com.quavavia.device.common.dto.DeliveryItemDTO;
import com.quavavia.device.common.dto.InvoiceDTO;
import com.quavavia.device.common.dto.InvoiceItemDTO;
import com.quavavia.device.common.dto.LocationModeDTO;
import com.quavavia.device.common.dto.NotesDTO;
import com.quavavia.device.common.dto.ProductDTO;
import com.quavavia.device.common.dto.ProjectDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.dto.WorkOrderPartDTO;
import com.quavavia.device.common.dto.WorkOrderPartUsedDTO;
import com.quavavia.device.common.dto.billing.BalanceSheetItemDTO;
import com.quavavia.device.common.dto.billing.SetExpressCheckoutDTO;
import com.quavavia.device.common.event.backend.response.AddressListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ContactListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.DeliveryItemBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.InvoiceBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProjectBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderPartBackendResponseEvent;
import com.quavavia.device.common.event.response.LocationModeResponseEvent;
import com.quavavia.device.common.event.ui.CurrentLocationEvent;
import com.quavavia.device.common.location.MobiLocation;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAddress;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableBalanceSheetItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableContact;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLocationMode;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSetExpCheckout;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPart;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPartUsed;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Wraps MobiController calls into ParcelableEvent results. Each method that returns an event falls
 * back to getNoMobicontrollerEvent() when no controller is set. A backend status other than 1 is
 * passed back as the raw response event, with no payload.
 */
public class MobiWorkBackgroundService extends BaseBackgroundService
		implements MobiEventListener {
	/**
	 * May be null. Every method checks it before use and never assumes it is set.
	 */
	private MobiController mobiController;

	/**
	 * Returns the billing history as a list of ParcelableBalanceSheetItem on status 1. Any other
	 * status returns the backend event unchanged.
	 */
	public ParcelableEvent getWorkOrderBillingHistoryList(long workOrderId) throws RemoteException {
		ParcelableEvent parecelableEvent = null;
		if (mobiController != null) {
			ListBackendResponseEvent billingHistoryEvent = mobiController.getWorkOrderBillingHistoryList(workOrderId);
			// Status 1 is the only success value these methods accept. Every other status,
			// including 0, is treated as a failure.
			if (billingHistoryEvent.getStatus() != 1) {
				parecelableEvent = new ParcelableEvent(ParcelableEvent.class, billingHistoryEvent);
			} else {
				List<ParcelableBalanceSheetItem> balanceSheetItems = new ArrayList<ParcelableBalanceSheetItem>();
				// A null list with status 1 still counts as success and returns an empty list
				// rather than a failure.
				if (billingHistoryEvent.getList()!=null){
					for(int i=0;i<billingHistoryEvent.getList().size();i++){
						// Each element is cast to BalanceSheetItemDTO, so an element of any other
						// type throws ClassCastException here.
						BalanceSheetItemDTO balanceSheetItem = (BalanceSheetItemDTO) billingHistoryEvent.getList().get(i);
						balanceSheetItems.add(new ParcelableBalanceSheetItem(balanceSheetItem));
					}
				}
				parecelableEvent = new ParcelableEvent<ParcelableBalanceSheetItem>(ParcelableBalanceSheetItem.class, balanceSheetItems, billingHistoryEvent);
			}
		}
		if (parecelableEvent == null)
			parecelableEvent = getNoMobicontrollerEvent();

		return parecelableEvent;
	}


	/**
	 * The DTO is built before the controller check, so a null argument throws NullPointerException
	 * even when no controller is set.
	 */
	public ParcelableEvent setExpressCheckout(ParcelableSetExpCheckout setExpCheckoutParcelable) throws RemoteException {
		ParcelableEvent parecelableEvent = null;
		SetExpressCheckoutDTO setExpressCheckoutDTO = new SetExpressCheckoutDTO();
		setExpressCheckoutDTO.setAmount(setExpCheckoutParcelable.getAmount());
		setExpressCheckoutDTO.setCustomerId(setExpCheckoutParcelable.getCustomerId());
		setExpressCheckoutDTO.setDate(setExpCheckoutParcelable.getDate());
		setExpressCheckoutDTO.setInvoiceId(setExpCheckoutParcelable.getInvoiceId());
		setExpressCheckoutDTO.setPaymentTypeId(setExpCheckoutParcelable.getPaymentTypeId());
		setExpressCheckoutDTO.setToken(setExpCheckoutParcelable.getToken());

		if (mobiController != null) {
			// The checkout response is wrapped whatever its status. Unlike the other calls, no
			// success payload is extracted.
			parecelableEvent = new ParcelableEvent(ParcelableEvent.class, mobiController.SetExpressCheckout(setExpressCheckoutDTO));
		}
		if (parecelableEvent == null)
			parecelableEvent = getNoMobicontrollerEvent();

		return parecelableEvent;
	}

	/**
	 * The token is wrapped as is. No status is checked, so a null token is returned inside a
	 * normal event.
	 */
	public ParcelableEvent getApiToken() throws RemoteException {
		if (mobiController == null)
			return getNoMobicontrollerEvent();
		ParcelableEvent parecelableEvent = null;
		String token = mobiController.getTokenId();
		parecelableEvent = new ParcelableEvent<String>(ParcelableEvent.class, token);
		return parecelableEvent;
	}

	/**
	 * The invoice is converted before the controller check, so a null invoice throws even without
	 * a controller.
	 */
	public ParcelableEvent addInvoice(final ParcelableInvoice parcelableInvoice, long paymentTypeId) throws RemoteException {
		ParcelableEvent resultEvent = null;

		InvoiceDTO invoiceDto = parcelableInvoice.convertToDTO();

		if (mobiController != null) {
			InvoiceBackendResponseEvent invoiceBackendResponseEvent = mobiController.addInvoice(paymentTypeId, invoiceDto);
			if (invoiceBackendResponseEvent.getStatus() != 1) {
				resultEvent = new ParcelableEvent<Integer>(ParcelableEvent.class, invoiceBackendResponseEvent);
			} else {
				ParcelableInvoice parcelableInvoiceR = new ParcelableInvoice(invoiceBackendResponseEvent.getInvoice());
				resultEvent = new ParcelableEvent<ParcelableInvoice>(
						ParcelableInvoice.class, parcelableInvoiceR, invoiceBackendResponseEvent);
			}
		}
		if (resultEvent == null)
			resultEvent = getNoMobicontrollerEvent();
		return resultEvent;
	}

	/**
	 * On success the response carries the whole invoice, not just the note.
	 */
	public ParcelableEvent addInvoiceNote(final ParcelableNote parcelableNote, long invoiceId) throws RemoteException {
		ParcelableEvent resultEvent = null;

		NotesDTO invoiceNote = parcelableNote.convertToDTO();

		if (mobiController != null) {
			InvoiceBackendResponseEvent invoiceBackendResponseEvent = mobiController.addInvoiceNote(invoiceNote, invoiceId);
			if (invoiceBackendResponseEvent.getStatus() != 1) {
				resultEvent = new ParcelableEvent<Integer>(ParcelableEvent.class, invoiceBackendResponseEvent);
			} else {
				resultEvent = new ParcelableEvent<ParcelableInvoice>(
						ParcelableInvoice.class,
						new ParcelableInvoice(invoiceBackendResponseEvent.getInvoice()), invoiceBackendResponseEvent);
			}
		}
		if (resultEvent == null)
			resultEvent = getNoMobicontrollerEvent();
		return resultEvent;
	}

	/**
	 * Only the item lines are copied into a new InvoiceDTO. Other fields of the passed invoice are
	 * not sent; the customer is given separately.
	 */
	public ParcelableEvent addSalesInvoice(long customerId, final ParcelableInvoice parcelableInvoice) throws RemoteException {
		ParcelableEvent resultEvent = null;
		InvoiceDTO invoice = new InvoiceDTO();
		Vector<InvoiceItemDTO> itemList = new Vector<InvoiceItemDTO>();
		// A null item list sends an empty vector rather than a null list.
		if (parcelableInvoice.getInvoiceItemList()!=null){
			for (ParcelableInvoiceItem parcelableInvoiceItem:parcelableInvoice.getInvoiceItemList()){
				InvoiceItemDTO invoiceItemDTO = new InvoiceItemDTO();
				invoiceItemDTO.setInvoiceId(parcelableInvoiceItem.getInvoiceId());
				invoiceItemDTO.setInvoiceItemId(parcelableInvoiceItem.getInvoiceItemId());
				invoiceItemDTO.setInvoiceItemTypeId(parcelableInvoiceItem.getInvoiceItemTypeId());
				invoiceItemDTO.setPrice(parcelableInvoiceItem.getPrice());
				invoiceItemDTO.setProductId(parcelableInvoiceItem.getProductId());
				invoiceItemDTO.setServiceTypeId(parcelableInvoiceItem.getServiceTypeId());
				invoiceItemDTO.setQuantity(parcelableInvoiceItem.getQuantity());
				invoiceItemDTO.setRebate(parcelableInvoiceItem.getRebate());
				invoiceItemDTO.setRebatePercent(parcelableInvoiceItem.getRebatePercent());
				itemList.add(invoiceItemDTO);
			}
		}
		invoice.setInvoiceItemList(itemList);

		if (mobiController != null) {
			InvoiceBackendResponseEvent invoiceBackendResponseEvent = mobiController.addSalesInvoice(customerId, invoice);
			if (invoiceBackendResponseEvent.getStatus() != 1) {
				resultEvent = new ParcelableEvent<Integer>(ParcelableEvent.class, invoiceBackendResponseEvent);
			} else {
				ParcelableInvoice parcelableInvoiceR = new ParcelableInvoice(invoiceBackendResponseEvent.getInvoice());
				resultEvent = new ParcelableEvent<ParcelableInvoice>(
						ParcelableInvoice.class, parcelableInvoiceR, invoiceBackendResponseEvent);
			}
		}
		if (resultEvent == null)
			resultEvent = getNoMobicontrollerEvent();
		return resultEvent;
	}

	/**
	 * There is no status check here. The controller result is cast to LocationModeResponseEvent
	 * and always wrapped with its LocationModeDTO.
	 */
	public ParcelableEvent getLocationMode() throws RemoteException {
		ParcelableEvent resultEvent = null;

		if (mobiController != null) {
			LocationModeResponseEvent locationModeBackendResponseEvent = (LocationModeResponseEvent) mobiController.getLocationMode();
			resultEvent = new ParcelableEvent<ParcelableLocationMode>(ParcelableLocationMode.class,
					new ParcelableLocationMode(locationModeBackendResponseEvent.getLocationModeDTO()),
					locationModeBackendResponseEvent);
		}

		if (resultEvent == null)
			resultEvent = getNoMobicontrollerEvent();

		return resultEvent;

	}

	/**
	 * Only the mode type id is copied. The returned event carries an empty string whenever a
	 * controller is present, whatever the update did.
	 */
	public ParcelableEvent updateLocationMode(final ParcelableLocationMode parcelableLocationMode) throws RemoteException {
		ParcelableEvent parecelableEvent = null;

		LocationModeDTO locationModeDTO = new LocationModeDTO();

		locationModeDTO.setLocationModeType(parcelableLocationMode.getLocationModeTypeId());

		if (mobiController != null) {
			mobiController.updateLocationMode(locationModeDTO);
			parecelableEvent = new ParcelableEvent<String>(ParcelableEvent.class, "");
		}

		if (parecelableEvent == null)
			parecelableEvent = getNoMobicontrollerEvent();

		return parecelableEvent;
	}

	/**
	 * With no controller this is a silent no-op. Nothing is returned to report it.
	 */
	public void sendDeviceEvent(int deviceEventId) throws RemoteException {
		if (mobiController != null) {
			mobiController.sendDeviceEvent(deviceEventId);
		}
	}

	/**
	 * Silent no-op when there is no controller, like sendDeviceEvent.
	 */
	public void sendEntityReadEvent(int entityType,long entityId) throws RemoteException {
		if (mobiController != null) {
			mobiController.sendEntityReadEvent(entityType, entityId);
		}
	}
	/**
	 * Same pattern as the billing history. Status 1 with a null list returns an empty product
	 * list, and each element must be a ProductDTO.
	 */
	public ParcelableEvent getProductList() throws RemoteException {
		ParcelableEvent parecelableEvent = null;
		if (mobiController != null) {
			ProductListBackendResponseEvent prodListEvent = mobiController.getProductList();
			if (prodListEvent.getStatus() != 1) {
				parecelableEvent = new ParcelableEvent(ParcelableEvent.class, prodListEvent);
			} else {
				List<ParcelableProduct> prodList = new ArrayList<ParcelableProduct>();
				if (prodListEvent.getList()!=null){
					for(int i=0;i<prodListEvent.getList().size();i++){
						ProductDTO prodentDTO = (ProductDTO) prodListEvent.getList().get(i);
						prodList.add(new ParcelableProduct(prodentDTO));
					}
				}
				parecelableEvent = new ParcelableEvent<ParcelableProduct>(ParcelableProduct.class, prodList, prodListEvent);
			}
		}
		if (parecelableEvent == null)
			parecelableEvent = getNoMobicontrollerEvent();

		return parecelableEvent;
	}

	/**
	 * Status 1 with a null list yields an empty address list. Each element must be an AddressDTO.
	 */
	public ParcelableEvent getCustomerAddressList(final long customerId) throws RemoteException {
		ParcelableEvent parecelableEvent = null;
		if (mobiController != null) {
			AddressListBackendResponseEvent addressListEvent = mobiController.getCustomerAddressList(customerId);
			if (addressListEvent.getStatus() != 1) {
				parecelableEvent = new ParcelableEvent(ParcelableEvent.class, addressListEvent);
			} else {
				List<ParcelableAddress> addressList = new ArrayList<ParcelableAddress>();
				if (addressListEvent.getList()!=null) {
					for (int i = 0; i < addressListEvent.getList().size(); i++) {
						AddressDTO addressDto = (AddressDTO) addressListEvent.getList().get(i);
						addressList.add(new ParcelableAddress(addressDto));
					}
				}
				parecelableEvent = new ParcelableEvent<ParcelableAddress>(ParcelableAddress.class, addressList, addressListEvent);
			}
		}
		if (parecelableEvent == null)
			parecelableEvent = getNoMobicontrollerEvent();

		return parecelableEvent;
	}

	/**
	 * Despite the variable name, no sorting is done here. Contacts keep the order the backend
	 * gave.
	 */
	public ParcelableEvent getCustomerContactList(long customerId) throws RemoteException {
		ParcelableEvent parecelableEvent = null;
		if (mobiController != null) {
			ContactListBackendResponseEvent contactListEvent = mobiController.getCustomerContactList(customerId);
			if (contactListEvent.getStatus() != 1) {
				parecelableEvent = new ParcelableEvent(ParcelableEvent.class, contactListEvent);
			} else {
				List<ParcelableContact> sortedcontactList = new ArrayList<ParcelableContact>();
				if (contactListEvent.getList()!=null) {
					for (int i = 0; i < contactListEvent.getList().size(); i++) {
						ContactDTO contactDTO = (ContactDTO) contactListEvent.getList().get(i);
						sortedcontactList.add(new ParcelableContact(contactDTO));
					}
				}
				parecelableEvent = new ParcelableEvent<ParcelableContact>(ParcelableContact.class, sortedcontactList, contactListEvent);
			}
		}
		if (parecelableEvent == null)
			parecelableEvent = getNoMobicontrollerEvent();

		return parecelableEvent;

	}

	/**
	 * When the address asks for the current location, coordinates from the device replace any on
	 * the converted DTO.
	 */
	public ParcelableEvent addWorkOrder(final ParcelableWorkOrder parcelableWorkOrder) throws RemoteException {
		ParcelableEvent resultEvent = null;
		if (mobiController != null) {
			WorkOrderDTO workOrderDtoToAdd = parcelableWorkOrder.convertToDTO();
			ParcelableAddress address = parcelableWorkOrder.getAddress();
			if (address != null && address.isUseCurrentLocation()) {
					AddressDTO addressDTO = workOrderDtoToAdd.getAddress();
					// The converted DTO may have no address. One is created so the coordinates
					// have somewhere to go.
					if (addressDTO == null) {
						addressDTO = new AddressDTO();
						workOrderDtoToAdd.setAddress(addressDTO);
					}
					CurrentLocationEvent currentLocationEvent = mobiController.getCurrentLocation();
					// A GPS fix is preferred over a network fix, and only a valid one is used. If
					// neither is valid, or the event is null, the work order is sent with whatever
					// coordinates convertToDTO produced.
					if (currentLocationEvent!=null) {
						if (currentLocationEvent.getGpsLocation()!=null && currentLocationEvent.getGpsLocation().isValid()) {
							addressDTO.setLatitude(currentLocationEvent.getGpsLocation().getLatitude());
							addressDTO.setLongitude(currentLocationEvent.getGpsLocation().getLongitude());
						} else if (currentLocationEvent.getNetworkLocation()!=null && currentLocationEvent.getNetworkLocation().isValid()) {
							addressDTO.setLatitude(currentLocationEvent.getNetworkLocation().getLatitude());
							addressDTO.setLongitude(currentLocationEvent.getNetworkLocation().getLongitude());
						}
					}
			}
			WorkOrderBackendResponseEvent workOrderBackendResponseEvent = mobiController.addWorkOrder(workOrderDtoToAdd);
			if (workOrderBackendResponseEvent.getStatus() != 1) {
				resultEvent = new ParcelableEvent<Integer>(ParcelableEvent.class, workOrderBackendResponseEvent);
			} else {
				ParcelableWorkOrder parcelableWorkOrderR = new ParcelableWorkOrder(workOrderBackendResponseEvent.getWorkOrder());
				resultEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableWorkOrder.class, parcelableWorkOrderR, workOrderBackendResponseEvent);
			}
		}
		if (resultEvent == null)
			resultEvent = getNoMobicontrollerEvent();
		return resultEvent;
	}

	/**
	 * The customer DTO is built field by field from the parcelable. Only the contact and address
	 * fields listed here reach the backend.
	 */
	public ParcelableEvent editCustomer(final ParcelableCustomer parcelableCustomer) throws RemoteException {
		ParcelableEvent resultEvent = null;

		if (mobiController != null) {
			CustomerDTO customerDTO = new CustomerDTO();
			customerDTO.setCustomerId(parcelableCustomer.getCustomerId());
			customerDTO.setCompanyName(parcelableCustomer.getCompanyName());
			customerDTO.setCustomerBusinessTypeId(parcelableCustomer.getCustomerBusinessTypeId());
			customerDTO.setCustomerStatusTypeId(parcelableCustomer.getCustomerStatusTypeId());
			// With no contact, none is set on the DTO rather than an empty one.
			if (parcelableCustomer.getContact() != null) {
				ParcelableContact parcelableContact = parcelableCustomer.getContact();
				ContactDTO contactDTO = new ContactDTO();
				contactDTO.setContactId(parcelableContact.getContactId());
				contactDTO.setFirstName(parcelableContact.getFirstName());
				contactDTO.setLastName(parcelableContact.getLastName());
				contactDTO.setPhoneNumber(parcelableContact.getPhoneNumber());
				contactDTO.setEmail(parcelableContact.getEmail());
				customerDTO.setContact(contactDTO);
			}
			ParcelableAddress parcelableAddress = parcelableCustomer.getAddress();
			if (parcelableAddress != null) {
				AddressDTO addressDTO = new AddressDTO();
				addressDTO.setAddressId(parcelableAddress.getAddressId());
				addressDTO.setAddress1(parcelableAddress.getAddress1());
				addressDTO.setAddress2(parcelableAddress.getAddress2());
				addressDTO.setName(parcelableAddress.getName());
				addressDTO.setCity(parcelableAddress.getCity());
				addressDTO.setState(parcelableAddress.getState());
				addressDTO.setZipCode(parcelableAddress.getZipCode());
				addressDTO.setLatitude(parcelableAddress.getLatitude());
				addressDTO.setLongitude(parcelableAddress.getLongitude());
				addressDTO.setCountryId(parcelableAddress.getCountryId());
				// Coordinates copied just above are overwritten below when the current location is
				// requested.
				addressDTO.setCurrentLocation(parcelableAddress.isUseCurrentLocation());
				if (addressDTO.isCurrentLocation()) {
					// Only the last GPS fix is consulted here. Unlike addWorkOrder, there is no
					// fallback to a network location.
					MobiLocation mobiLocation = mobiController.getLastGpsLocation();
					// Without a valid fix the edit is never sent. A failure event with status 2
					// and error code 35 is built locally and returned at once.
					if (mobiLocation==null || !mobiLocation.isValid()) {
						CustomerBackendResponseEvent customerBackendResponseEvent = new CustomerBackendResponseEvent(2);
						customerBackendResponseEvent.setErrorCode(35);
						customerBackendResponseEvent.setErrorDetails("GPS Location not available unable to use current location for the customer update, please check location settings or choose another option for customer update");
						resultEvent = new ParcelableEvent<Integer>(ParcelableEvent.class, customerBackendResponseEvent);
						return resultEvent;
					}
					addressDTO.setLatitude(mobiLocation.getLatitude());
					addressDTO.setLongitude(mobiLocation.getLongitude());
				}
				customerDTO.setAddress(addressDTO);
			}

			// Get the forms
			List<ParcelableFilledForm> parcelableDefaultFilledFormList = parcelableCustomer.getDefaultFilledFormList();
			// The DTO always gets a vector of converted forms. It is empty when the parcelable has
			// none.
			Vector defaultFilledFormList = new Vector<>();
			if (parcelableDefaultFilledFormList!=null) {
				for (ParcelableFilledForm parcelableFilledForm:parcelableDefaultFilledFormList){
					defaultFilledFormList.add(parcelableFilledForm.convertToFilledFormDTO());
				}
			}
			customerDTO.setDefaultFilledFormList(defaultFilledFormList);
			// The DTO is passed on only after the address check above, so a rejected location
			// never reaches the backend.
			CustomerBackendResponseEvent customerBackendResponseEvent = mobiController.editCustomer(customerDTO);
			if (customerBackendResponseEvent.getStatus() != 1) {
				resultEvent = new ParcelableEvent<Integer>(ParcelableEvent.class, customerBackendResponseEvent);
			} else {
				ParcelableCustomer parcelableCustomerR = new ParcelableCustomer(customerBackendResponseEvent.getCustomer());
				resultEvent = new ParcelableEvent<ParcelableCustomer>(
						ParcelableCustomer.class, parcelableCustomerR, customerBackendResponseEvent);
			}
		}
		if (resultEvent == null)
			resultEvent = getNoMobicontrollerEvent();
		return resultEvent;
	}

	/**
	 * convertToDTO replaces the freshly created ProjectDTO. The form list set below overrides
	 * whatever forms the conversion produced.
	 */
	public ParcelableEvent editProject(final ParcelableProject parcelableProject) throws RemoteException {
		ParcelableEvent resultEvent = null;
		if (mobiController != null) {
			ProjectDTO projectDTO = new ProjectDTO();
			projectDTO = parcelableProject.convertToDTO();

			// Add the list of filled forms to the project
			List<ParcelableFilledForm> parcelableDefaultFilledFormList = parcelableProject.getDefaultFilledFormList();
			// A null form list becomes an empty vector, so the project is always sent with a
			// non-null list.
			Vector defaultFilledFormList = new Vector<>();
			if (parcelableDefaultFilledFormList!=null) {
				for (ParcelableFilledForm parcelableFilledForm:parcelableDefaultFilledFormList){
					defaultFilledFormList.add(parcelableFilledForm.convertToFilledFormDTO());
				}
			}
			projectDTO.setDefaultFilledFormList(defaultFilledFormList);

			ProjectBackendResponseEvent projectBackendResponseEvent = mobiController.editProject(projectDTO);
			if (projectBackendResponseEvent.getStatus() != 1) {
				resultEvent = new ParcelableEvent<Integer>(ParcelableEvent.class, projectBackendResponseEvent);
			} else {
				ParcelableProject parcelableProjectR = new ParcelableProject(projectBackendResponseEvent.getProject());
				resultEvent = new ParcelableEvent<ParcelableProject>(ParcelableProject.class, parcelableProjectR, projectBackendResponseEvent);
			}
		}
		if (resultEvent == null)
			resultEvent = getNoMobicontrollerEvent();
		return resultEvent;
	}

	/**
	 * The work order is sent along with the item. Only the updated delivery item comes back as the
	 * payload.
	 */
	public ParcelableEvent updateDeliveryItem(final ParcelableWorkOrder parcelableWorkOrder, final ParcelableDeliveryItem parcelableDeliveryItem) throws RemoteException {
		ParcelableEvent resultEvent = null;
		if (mobiController != null) {
			WorkOrderDTO workOrderDTO = parcelableWorkOrder.convertToDTO();
			DeliveryItemDTO deliveryItemDTO = parcelableDeliveryItem.convertToDTO();
			DeliveryItemBackendResponseEvent deliveryItemBackendResponseEvent = mobiController.updateDeliveryItem(workOrderDTO, deliveryItemDTO);
			if (deliveryItemBackendResponseEvent.getStatus() != 1) {
				resultEvent = new ParcelableEvent<Integer>(ParcelableEvent.class, deliveryItemBackendResponseEvent);
			} else {
				ParcelableDeliveryItem parcelableDeliveryItemR = new ParcelableDeliveryItem(deliveryItemBackendResponseEvent.getDeliveryItem());
				resultEvent = new ParcelableEvent<ParcelableDeliveryItem>(
						ParcelableDeliveryItem.class, (ParcelableDeliveryItem) parcelableDeliveryItemR, deliveryItemBackendResponseEvent);
			}
		}
		if (resultEvent == null)
			resultEvent = getNoMobicontrollerEvent();

		return resultEvent;
	}

	/**
	 * This mirrors updateDeliveryItem but calls the pickup update on the controller.
	 */
	public ParcelableEvent updateDeliveryItemPickupStatus(final ParcelableWorkOrder parcelableWorkOrder, final ParcelableDeliveryItem parcelableDeliveryItem) throws RemoteException {
		ParcelableEvent resultEvent = null;
		if (mobiController != null) {
			WorkOrderDTO workOrderDTO = parcelableWorkOrder.convertToDTO();
			DeliveryItemDTO deliveryItemDTO = parcelableDeliveryItem.convertToDTO();
			DeliveryItemBackendResponseEvent deliveryItemBackendResponseEvent = mobiController.updateDeliveryItemPickup(workOrderDTO, deliveryItemDTO);
			if (deliveryItemBackendResponseEvent.getStatus() != 1) {
				resultEvent = new ParcelableEvent<Integer>(ParcelableEvent.class, deliveryItemBackendResponseEvent);
			} else {
				ParcelableDeliveryItem parcelableDeliveryItemR = new ParcelableDeliveryItem(deliveryItemBackendResponseEvent.getDeliveryItem());
				resultEvent = new ParcelableEvent<ParcelableDeliveryItem>(
						ParcelableDeliveryItem.class, (ParcelableDeliveryItem) parcelableDeliveryItemR, deliveryItemBackendResponseEvent);
			}
		}
		if (resultEvent == null)
			resultEvent = getNoMobicontrollerEvent();

		return resultEvent;
	}

	/**
	 * The payload is the part returned by the backend, not the one passed in.
	 */
	public ParcelableEvent updateWorkOrderPart(final ParcelableWorkOrder parcelableWorkOrder, final ParcelableWorkOrderPart parcelableWorkOrderPart) throws RemoteException {
		ParcelableEvent resultEvent = null;
		if (mobiController != null) {
			WorkOrderDTO workOrderDTO = parcelableWorkOrder.convertToDTO();
			WorkOrderPartDTO workOrderPartDTO = parcelableWorkOrderPart.convertToDTO();
			WorkOrderPartBackendResponseEvent workOrderPartBackendResponseEvent = mobiController.updateWorkOrderPart(workOrderDTO, workOrderPartDTO);
			if (workOrderPartBackendResponseEvent.getStatus() != 1) {
				resultEvent = new ParcelableEvent<Integer>(ParcelableEvent.class, workOrderPartBackendResponseEvent);
			} else {
				ParcelableWorkOrderPart parcelableWorkOrderPartR = new ParcelableWorkOrderPart(workOrderPartBackendResponseEvent.getWorkOrderPartDTO());
				resultEvent = new ParcelableEvent<ParcelableWorkOrderPart>(
						ParcelableWorkOrderPart.class, (ParcelableWorkOrderPart) parcelableWorkOrderPartR, workOrderPartBackendResponseEvent);
			}
		}
		if (resultEvent == null)
			resultEvent = getNoMobicontrollerEvent();
		return resultEvent;
	}

	public ParcelableEvent updateWorkOrderPartUsed(final ParcelableWorkOrderPartUsed parcelableWorkOrderPartUsed) throws RemoteException {
		ParcelableEvent resultEvent = null;
		if (mobiController != null) {
			WorkOrderPartUsedDTO workOrderPartUsedDTO = parcelableWorkOrderPartUsed.convertToDTO();
			ObjectBackendResponseEvent objectBackendResponseEvent = mobiController.updateWorkOrderPartUsed(workOrderPartUsedDTO);
			if (objectBackendResponseEvent.getStatus() != 1) {
				resultEvent = new ParcelableEvent<Integer>(ParcelableEvent.class, objectBackendResponseEvent);
			} else {
				// The generic response object must be a WorkOrderPartUsedDTO. Any other type
				// throws ClassCastException.
				WorkOrderPartUsedDTO workOrderPartUsedDTOR = (WorkOrderPartUsedDTO) objectBackendResponseEvent.getObject();
				ParcelableWorkOrderPartUsed parcelableWorkOrderPartUsedR = new ParcelableWorkOrderPartUsed(workOrderPartUsedDTOR);
				resultEvent = new ParcelableEvent<ParcelableWorkOrderPartUsed>(
						ParcelableWorkOrderPartUsed.class, (ParcelableWorkOrderPartUsed) parcelableWorkOrderPartUsedR, objectBackendResponseEvent);
			}
		}
		if (resultEvent == null)
			resultEvent = getNoMobicontrollerEvent();
		return resultEvent;
	}

}
