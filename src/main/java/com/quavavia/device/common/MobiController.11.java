package com.quavavia.device.common;

import android.util.Log;

import com.quavavia.device.common.cache.MobiCacheService;
import com.quavavia.device.common.cache.db.CacheableEntityReadEvent;
import com.quavavia.device.common.dto.ActivityStatusChangeDTO;
import com.quavavia.device.common.dto.AddressDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.BaseListDTO;
import com.quavavia.device.common.dto.ClientSettingsDTO;
import com.quavavia.device.common.dto.ContactDTO;
import com.quavavia.device.common.dto.CustomerDTO;
import com.quavavia.device.common.dto.CustomerSearchDTO;
import com.quavavia.device.common.dto.DeviceEventDTO;
import com.quavavia.device.common.dto.DeviceEventListDTO;
import com.quavavia.device.common.dto.EntityReadEventDTO;
import com.quavavia.device.common.dto.EquipmentSearchDTO;
import com.quavavia.device.common.dto.GeoTagDTO;
import com.quavavia.device.common.dto.LocationModeDTO;
import com.quavavia.device.common.dto.MultiIdDTO;
import com.quavavia.device.common.dto.ProductSearchDTO;
import com.quavavia.device.common.dto.StoreSearchDTO;
import com.quavavia.device.common.dto.UserInventorySearchDTO;
import com.quavavia.device.common.dto.UserSearchDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.dto.WorkOrderStatusChangeDTO;
import com.quavavia.device.common.event.backend.response.AddressListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ContactListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomerListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.RecipientListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.quavavia.device.common.event.response.LocationModeResponseEvent;
import com.quavavia.device.common.location.LocationService;
import com.quavavia.device.common.location.MobiLocation;
import com.quavavia.device.common.location.SensorCallbackListener;
import com.quavavia.device.common.persistence.PersistenceService;
import com.quavavia.device.common.requestResponse.RequestResponseHandlerFactory;
import com.quavavia.device.common.ui.FrontEndService;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Front-end entry point. Each call is handed to a request/response handler picked by number, which
 * gets this controller. The controller also keeps the last GPS and network fixes for geo tags.
 */
public class MobiController implements FrontEndService, SensorCallbackListener {
	
	private static final String LOG_TAG = MobiController.class.getSimpleName();
	protected PersistenceService persistenceService;
	protected LocationService locationService;
	protected LocationModeDTO locationMode;

	private ClientSettingsDTO clientSettings;
	
	protected MobiLocation lastGpsLocation;
	protected MobiLocation lastNetworkLocation;
	
	private	String tokenId = null;
	private String serverIp = "server.example";
	private int serverPort = 80;

	private volatile boolean inGetCustomerFilledForms = false;
	private volatile boolean inGetWorkOrderFilledForms = false;
	private volatile boolean inGetWorkOrderPlanograms = false;
	private boolean newNotifications;
	private MobiCacheService mobiCacheService;

	protected void sendRemoteLogging() {
		// Sends only when a log service exists and has remote logging on.
		if ((getLogService() != null) && getLogService().isRemoteLogging()) {
			RequestResponseHandlerFactory.getRequestResponseHandler(32, this).processRequestAndResponse(0, null);
		}
	}
		
	public boolean isNewNotifications() {
		return newNotifications;
	}

	public void setNewNotifications(boolean newNotifications) {
		this.newNotifications = newNotifications;
	}


	@Override
	public BackendResponseEvent getLocationMode() {
		// Works on a copy so that the GPS fix flag is not written into the stored mode. This needs
		// locationMode to be set; the two getters below fall back to 3 and 1 when it is null.
		LocationModeDTO lmod = locationMode.copy();
		lmod.setGPSFixAvaiable(locationService.isGPSFixAvailable());
		LocationModeResponseEvent lmodE = new LocationModeResponseEvent(lmod);
		return lmodE;
	}

	public int getLocationTrackingMode() {
		if (null == locationMode) return 3;
		return locationMode.getLocationModeType();
	}

	public int getNetworkLocationTrackingMode() {
		if (null == locationMode) return 1;
		return locationMode.getNetworkLocationMode();
	}
	
	@Override
	public void updateLocationMode(LocationModeDTO locationMode) {

		// Only the mode type and the business-hours flag are persisted, as the strings of the
		// number and "true"/"false", before the new mode is stored and sent.
		persistenceService.persistData("locationMode", ("" + locationMode.getLocationModeType()));
		persistenceService.persistData("useBh", (locationMode.isUseBusinessHours() ? "true" : "false"));
		
		this.locationMode = locationMode;

		RequestResponseHandlerFactory.getRequestResponseHandler(71, this).processRequestAndResponse(0, this.locationMode);
	}

	public void sendDeviceEvent(DeviceEventDTO dto) {
		RequestResponseHandlerFactory.getRequestResponseHandler(72, this).processRequestAndResponse(dto.getDeviceEventTypeId(), dto);
	}

	@Override
	public void sendDeviceEvent(int deviceEventType) {
		RequestResponseHandlerFactory.getRequestResponseHandler(72, this).processRequestAndResponse(deviceEventType, new DeviceEventDTO(deviceEventType));
	}
	
	@Override
	public void sendDeviceEventList(DeviceEventListDTO deviceEventList) {
		RequestResponseHandlerFactory.getRequestResponseHandler(90, this).processRequestAndResponse(0, deviceEventList);
	}	
	
	@Override
	public void sendEntityReadEvent(int type, long entityId) {
		EntityReadEventDTO dto = new EntityReadEventDTO();
		dto.setEntityId(entityId);
		dto.setEntityType(type);
		dto.setTime(System.currentTimeMillis());
		CacheableEntityReadEvent rk = new CacheableEntityReadEvent();
		rk.setReadEvent(dto);
		
		// The new event is stored first, then every stored event is sent as one list. The store is
		// emptied before the send, so a failed send does not resend those events. Any exception
		// here is dropped silently.
		try {
			persistenceService.addEntityReadEvent(rk);
			Vector v = persistenceService.getEntityReadEvents();
			if ((null != v) && (v.size() > 0)) {
				persistenceService.removeAllEntityReadEvents();
				DeviceEventListDTO deviceEventListDTO = new DeviceEventListDTO(v);
				this.sendEntityReadEventList(deviceEventListDTO);
			}
		} catch (Exception e) {
		}
	}

	
	@Override
	public void sendEntityReadEventList(DeviceEventListDTO deviceEventList) {
		RequestResponseHandlerFactory.getRequestResponseHandler(153, this).processRequestAndResponse(0, deviceEventList);
	}

	
	/**
	 * Unlike the activity list, this runs in any network mode and removes nothing from the cache,
	 * so the same changes are read again on the next call.
	 */
	public void sendWorkOrderStatusChangeEventList() {
		List list = null;
		try {
			list = mobiCacheService.getWorkOrderStatusChangeEventList();
		} catch (Exception e) {
			Log.e(LOG_TAG, "Error in getSyncItems getWorkOrderStatusChangeEventList ");

		}
			
		if ((list != null) && (list.size() > 0))
		{
			Vector l = new Vector();
			for (Iterator i = list.iterator(); i.hasNext(); ) {
				WorkOrderStatusChangeDTO st = (WorkOrderStatusChangeDTO)i.next();
				l.add(st);
			}	
			
			BaseListDTO bl = new BaseListDTO(l);
			RequestResponseHandlerFactory.getRequestResponseHandler(135, this).processRequestAndResponse(0, bl);
		}	
	}

	
	/**
	 * Runs only when the network mode is 1. Each change is removed from the cache as it is copied,
	 * before the batch is sent, and a failed removal is ignored.
	 */
	public void sendActivityStatusChangeEventList() {

		if (this.getNetworkMode() == 1) {
			
			List list = null;
			try {
				list = mobiCacheService.getActivityStatusChangeEventList();
			} catch (Exception e) {
				Log.e(LOG_TAG, "Error in getSyncItems getActivityStatusChangeEventList ");
			}

			if ((list != null) && (list.size() > 0))
			{
				Vector l = new Vector();
				for (Iterator i = list.iterator(); i.hasNext(); ) {
					ActivityStatusChangeDTO st = (ActivityStatusChangeDTO)i.next();
					l.add(st);
					try {
						mobiCacheService.removeActivityStatusChange(st);
					} catch (Exception e) {
					}
				}	
				
				BaseListDTO bl = new BaseListDTO(l);
				RequestResponseHandlerFactory.getRequestResponseHandler(140, this).processRequestAndResponse(0, bl);
			}
		
		}
	
	}
	
	public MobiLocation getEmptyLocation() {
		MobiLocation mobiLocation = locationService.getEmptyLocation();
		mobiLocation.setInBusinessHours(isBusinessHours());
		// Marked as turned off by the user whenever manual location tracking is off.
		mobiLocation.setTunredOffByUser(!isManualLocationTracking());
		mobiLocation.setTurnedOffByClient(isTurnedOffByClient());
		mobiLocation.setAccelrometerStatusMoving(false);
		mobiLocation.setAccelerometerOn(false);
		
		return mobiLocation;
	}
	
	/**
	 * Always reports the accelerometer as off and not moving, whatever the location held before.
	 */
	public void updateLocationWithAccelemeroterStatus(MobiLocation mobiLocation) {
		mobiLocation.setAccelrometerStatusMoving(false);
		mobiLocation.setAccelerometerOn(false);
	}
	
	
	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}
	
	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public void setServerPort(int port) {
		this.serverPort = port;
	}
	
	@Override
	public CustomerListBackendResponseEvent getCustomerList(CustomerSearchDTO searchDTO) {
		CustomerListBackendResponseEvent cl = (CustomerListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(73, this).processRequestAndResponse(0, searchDTO);
		
		// Filled forms are fetched only for a successful (status 1) answer that did not come from
		// the cache.
		if ((cl != null) && (cl.getStatus() == 1) && !cl.isFromCache()) {
			Vector customerList = cl.getList();
			if ((customerList != null) && (customerList.size() > 0)) {
				getFilledFormsForCustomerList(customerList);
			}
		}
		
		return cl;

	}

	/**
	 * Customers with a filled form are fetched in id batches of 20 on a background thread. When
	 * the customer cache is turned off in the client settings, nothing is cached and no forms are
	 * fetched. Missing settings count as caching on.
	 */
	public void getFilledFormsForCustomerList(Vector customerList) {
		if ((customerList != null) && (customerList.size() > 0)) {
			Vector ids = new Vector();
			
        	boolean cache = (null == clientSettings) || clientSettings.isCacheCustomer();
			if (cache) {
				try {
					// The list is cached before the busy-flag check, so it is stored even when a
					// fetch is already running and this call fetches nothing.
					mobiCacheService.setCustomerList(customerList);
				} catch (Exception e) {
				}
				if (!inGetCustomerFilledForms) {
					// Set here and cleared only by the worker thread after its last batch, so at
					// most one customer form fetch runs at a time.
					inGetCustomerFilledForms = true;
					for (int i = 0; i < customerList.size(); i++) {
						CustomerDTO customer = (CustomerDTO)customerList.elementAt(i);
						if (customer.hasFilledForm()) {
							ids.add(Long.valueOf(customer.getCustomerId()));
						}
					}
					
					int maxNumberOfCustomers = 20;
					Vector chunks = new Vector();
					// Integer division plus the inclusive loop below gives size/20 + 1 batches: 45
					// ids make 3 batches of 20, 20 and 5. 40 ids also make 3, the last empty, and
					// every batch is sent even when empty.
					int nrOfChunks = ids.size()/maxNumberOfCustomers;
					for (int i = 0; i <= nrOfChunks; i++) {
						chunks.addElement(new MultiIdDTO());
					}
					
					for (int i = 0; i < ids.size(); i++) {
						int chunkNr = i/maxNumberOfCustomers;
						if (chunkNr >= chunks.size()) {
							chunkNr = chunks.size() - 1;
						}
						MultiIdDTO idList = (MultiIdDTO)chunks.elementAt(chunkNr);
						idList.addId("" + (Long)ids.elementAt(i));
					}
					
					new Thread() {
						public void run() {
							for (int i = 0; i < chunks.size(); i++) {
								MultiIdDTO dTO = (MultiIdDTO)chunks.elementAt(i);
								RequestResponseHandlerFactory.getRequestResponseHandler(108, MobiController.this).processRequestAndResponse(0, dTO);
							}
							inGetCustomerFilledForms = false;
						}
					}.start();
				}
			}
		}
	}
	
	/**
	 * Same batching as the customer version, but in batches of 50 and with no cache setting check:
	 * 120 ids make 3 batches of 50, 50 and 20.
	 */
	public void getFilledFormsForWorkOrderList(Vector workOrderList) {
		if ((workOrderList != null) && (workOrderList.size() > 0)) {
			Vector ids = new Vector();
			
				if (!inGetWorkOrderFilledForms) {
					inGetWorkOrderFilledForms = true;
					for (int i = 0; i < workOrderList.size(); i++) {
						WorkOrderDTO workOrder = (WorkOrderDTO)workOrderList.elementAt(i);
						ids.add(Long.valueOf(workOrder.getWorkOrderId()));
					}
					
					int maxNumberOfWorkOrders = 50;
					Vector chunks = new Vector();
					int nrOfChunks = ids.size()/maxNumberOfWorkOrders;
					for (int i = 0; i <= nrOfChunks; i++) {
						chunks.addElement(new MultiIdDTO());
					}
					
					for (int i = 0; i < ids.size(); i++) {
						int chunkNr = i/maxNumberOfWorkOrders;
						if (chunkNr >= chunks.size()) {
							chunkNr = chunks.size() - 1;
						}
						MultiIdDTO idList = (MultiIdDTO)chunks.elementAt(chunkNr);
						idList.addId("" + (Long)ids.elementAt(i));
					}
					
					new Thread() {
						public void run() {
							for (int i = 0; i < chunks.size(); i++) {
								MultiIdDTO dTO = (MultiIdDTO)chunks.elementAt(i);
								RequestResponseHandlerFactory.getRequestResponseHandler(146, MobiController.this).processRequestAndResponse(0, dTO);
							}
							inGetWorkOrderFilledForms = false;
						}
					}.start();
				}
			
		}
	}

	/**
	 * Same batching as the work order form fetch, with its own busy flag, so planograms and forms
	 * can load at the same time.
	 */
	public void getPlanogramListForWorkOrderList(Vector workOrderList) {
		if ((workOrderList != null) && (workOrderList.size() > 0)) {
			Vector ids = new Vector();
			
				if (!inGetWorkOrderPlanograms) {
					inGetWorkOrderPlanograms = true;
					for (int i = 0; i < workOrderList.size(); i++) {
						WorkOrderDTO workOrder = (WorkOrderDTO)workOrderList.elementAt(i);
						ids.add(Long.valueOf(workOrder.getWorkOrderId()));
					}
					
					int maxNumberOfWorkOrders = 50;
					Vector chunks = new Vector();
					int nrOfChunks = ids.size()/maxNumberOfWorkOrders;
					for (int i = 0; i <= nrOfChunks; i++) {
						chunks.addElement(new MultiIdDTO());
					}
					
					for (int i = 0; i < ids.size(); i++) {
						int chunkNr = i/maxNumberOfWorkOrders;
						if (chunkNr >= chunks.size()) {
							chunkNr = chunks.size() - 1;
						}
						MultiIdDTO idList = (MultiIdDTO)chunks.elementAt(chunkNr);
						idList.addId("" + (Long)ids.elementAt(i));
					}
					
					new Thread() {
						public void run() {
							for (int i = 0; i < chunks.size(); i++) {
								MultiIdDTO dTO = (MultiIdDTO)chunks.elementAt(i);
								RequestResponseHandlerFactory.getRequestResponseHandler(249, MobiController.this).processRequestAndResponse(0, dTO);
							}
							inGetWorkOrderPlanograms = false;
						}
					}.start();
				}
			
		}
	}
	
	@Override
	public ProductListBackendResponseEvent getProductList() {
		ProductListBackendResponseEvent resp = (ProductListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(74, this).processRequestAndResponse(0, null);
		return resp;
	}

	@Override
	public ProductListBackendResponseEvent searchProductList(ProductSearchDTO searchDTO) {
		ProductListBackendResponseEvent resp = (ProductListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(105, this).processRequestAndResponse(0, searchDTO);
		return resp;
	}
	
	public ProductListBackendResponseEvent searchStoreProductList(ProductSearchDTO searchDTO) {
		ProductListBackendResponseEvent resp = (ProductListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(141, this).processRequestAndResponse(0, searchDTO);
		return resp;
	}
	
	
	@Override
	public ProductListBackendResponseEvent searchOnlineCatalogProductList(ProductSearchDTO searchDTO) {
		ProductListBackendResponseEvent resp = (ProductListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(134, this).processRequestAndResponse(0, searchDTO);
		return resp;
	}

	@Override
	public ProductListBackendResponseEvent getUserProductList(UserInventorySearchDTO searchDTO) {
		ProductSearchDTO searchDTO2 = new ProductSearchDTO();
		searchDTO2.setInventoryType(2);
		searchDTO2.setProductType(1);
		ProductListBackendResponseEvent resp = (ProductListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(105, this).processRequestAndResponse(0, searchDTO2);
		return resp;
	}
	
	@Override
	public AddressListBackendResponseEvent getCustomerAddressList(
			long customerId) {
		AddressListBackendResponseEvent resp = (AddressListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(76, this).processRequestAndResponse(customerId, null);
		return resp;
	}

	public ContactListBackendResponseEvent getCustomerContactList(
			long customerId) {
		ContactListBackendResponseEvent resp = (ContactListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(207, this).processRequestAndResponse(customerId, null);
		return resp;
	}

	public ContactListBackendResponseEvent addCustomerContact(
			ContactDTO contactDTO) {
		ContactListBackendResponseEvent resp = (ContactListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(302, this).processRequestAndResponse(0, contactDTO);
		return resp;
	}

	@Override
	public ListBackendResponseEvent searchEquipmentList(
			EquipmentSearchDTO dto) {
		ListBackendResponseEvent resp = (ListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(148, this).processRequestAndResponse(0, dto);
		return resp;
	}
	
	public RecipientListBackendResponseEvent searchUserList(UserSearchDTO dto) {
		RecipientListBackendResponseEvent resp = (RecipientListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(208, this).processRequestAndResponse(0, dto);
		return resp;
	}	

	public ListBackendResponseEvent searchStoretList(
			StoreSearchDTO dto) {
		ListBackendResponseEvent resp = (ListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(189, this).processRequestAndResponse(0, dto);
		return resp;
	}
	
	public ListBackendResponseEvent getAllProductList(
			ProductSearchDTO searchDTO) {
		ListBackendResponseEvent resp = (ListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(147, this).processRequestAndResponse(0, searchDTO);
		return resp;
	}
	
	public ListBackendResponseEvent getPriceLists() {
		ListBackendResponseEvent resp = (ListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(279, this).processRequestAndResponse(0, null);
		return resp;
	}	

	/**
	 * Pages through all products 500 at a time from startIndex. It blocks the caller: between
	 * pages it spins on the clock for about one second. A page of 499 or 500 items asks for the
	 * next one. A failed status or a shorter page ends the loop.
	 */
	public void getAllProductList(int startIndex) {
		 
		ProductListBackendResponseEvent resp = null;
		ProductSearchDTO searchRow = new ProductSearchDTO();
		boolean stop = false;
		int chunkSize = 500;
		searchRow.setStart(startIndex);
		searchRow.setCount(chunkSize);
		while(!stop) {
			searchRow.setStart(startIndex);
			resp = (ProductListBackendResponseEvent)this.getAllProductList(searchRow);
			if ((resp == null) || (resp.getStatus() != 1)) {
				stop = true;
			} else {
				if (resp.getList() == null || resp.getList().size() < (chunkSize -1)) {
					stop = true;
				} else {
					
					//wait for 1 sec
					long time = System.currentTimeMillis();
					long endTime = time + 1000;
					while (time < endTime) {
						time = System.currentTimeMillis();
					}
					startIndex = startIndex + chunkSize;
				}
			} 
			// Checked after the increment. Starting from 0, the last page requested starts at
			// 120000, which is at most 241 pages.
			if (startIndex > 120000) {
				stop = true;
			}
		}	
	}
	
	@Override
	public WorkOrderBackendResponseEvent addWorkOrder(WorkOrderDTO workOrderDTO) {
		checkIfWeNeedGeoTag(workOrderDTO, 1, 0);
		WorkOrderBackendResponseEvent resp = (WorkOrderBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(77, this).processRequestAndResponse(0, workOrderDTO);
		return resp;
	}

	/**
	 * When objWithGeo is null, the tag goes on a new local object the caller never sees, but an
	 * invalid tag still starts the location lookup. The lookup reports back to this controller.
	 */
	public void checkIfWeNeedGeoTag(BaseDTO objWithGeo, int type, long sourceId) {
		GeoTagDTO geoTag = getGeoTag(type, sourceId);
		if ((objWithGeo == null) && (geoTag != null)) {
			objWithGeo = new BaseDTO();
		}
		if ((objWithGeo != null) && (geoTag != null)) {
			objWithGeo.setGeoTag(geoTag);
			if ((geoTag != null) && !geoTag.isValid()) {
				locationService.getGeoTagLocation(geoTag, this);
			}
		}
	}
	
	@Override
	public CustomerBackendResponseEvent addCustomer(CustomerDTO customerDTO) {
		// The geo tag is taken before the address is touched. The address coordinates below come
		// from the last GPS fix whenever it is valid, whatever its age.
		checkIfWeNeedGeoTag(customerDTO, 4, 0);

		AddressDTO adr = customerDTO.getAddress();

		if ((adr != null) && customerDTO.getAddress().isCurrentLocation()) {
			if ((lastGpsLocation != null) && lastGpsLocation.isValid()) {
				adr.setLatitude(lastGpsLocation.getLatitude());
				adr.setLongitude(lastGpsLocation.getLongitude());
			}
		}
			
		CustomerBackendResponseEvent resp = (CustomerBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(78, this).processRequestAndResponse(0, customerDTO);
		return resp;
	}
	/**
	 * Returns null unless client settings exist and require a tag for this type. A GPS fix younger
	 * than 5 minutes (300000 ms) is preferred, then a network fix younger than 10 minutes (600000
	 * ms), else an empty location.
	 */
	private GeoTagDTO getGeoTag(int type, long sourceId) {
		GeoTagDTO geoTagDTO = null;
		if ((clientSettings != null) && clientSettings.isGeoTagRequiredFor(type)) {
			geoTagDTO = new GeoTagDTO();
			geoTagDTO.setGeoTagType(type);
			geoTagDTO.setRefId(sourceId);
			// Plain concatenation: tokenId "ab", time 1234 and type 4 give "ab12344". A null
			// tokenId becomes the text "null".
			geoTagDTO.setUniqueId("" + tokenId + System.currentTimeMillis() + type);
			geoTagDTO.setActionTime(System.currentTimeMillis());
			long time = System.currentTimeMillis();
			if ((lastGpsLocation != null) && (((time - lastGpsLocation.getTimestamp()) < (5 * 60 * 1000))))  {
				geoTagDTO.setLocation(lastGpsLocation.copy());
			} else {
				if ((lastNetworkLocation != null) && (((time - lastNetworkLocation.getTimestamp()) < (10 * 60 * 1000))))  {
					geoTagDTO.setLocation(lastNetworkLocation.copy());
				} else {
					geoTagDTO.setLocation(getEmptyLocation());
				}
			
			}
		}
		return geoTagDTO;
	}
	
}
