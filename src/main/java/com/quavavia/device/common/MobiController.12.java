package com.quavavia.device.common;

import android.util.Log;
import com.quavavia.device.common.dto.AddressDTO;
import com.quavavia.device.common.dto.CustomerDTO;
import com.quavavia.device.common.dto.CustomerSearchDTO;
import com.quavavia.device.common.dto.DeliveryItemDTO;
import com.quavavia.device.common.dto.EmergencyMessageDTO;
import com.quavavia.device.common.dto.GeoTagDTO;
import com.quavavia.device.common.dto.InstalledProductDTO;
import com.quavavia.device.common.dto.InvoiceDiscountDTO;
import com.quavavia.device.common.dto.InvoiceTaxDTO;
import com.quavavia.device.common.dto.NearByCustomerSearchDTO;
import com.quavavia.device.common.dto.PoiLocationDTO;
import com.quavavia.device.common.dto.PoiSearchDTO;
import com.quavavia.device.common.dto.SearchSalesAchievementDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.dto.WorkOrderPartDTO;
import com.quavavia.device.common.dto.WorkOrderPartUsedDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomStatusListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomerListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.DeliveryItemBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.InstalledProductBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.NotesListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PoiBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PoiListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesAchievementListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesRankingListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SyncItemBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.UserBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderPartBackendResponseEvent;
import com.quavavia.device.common.location.LocationService;
import com.quavavia.device.common.location.MobiLocation;
import com.quavavia.device.common.location.SensorCallbackListener;
import com.quavavia.device.common.location.SensorService;
import com.quavavia.device.common.requestResponse.RequestResponseHandlerFactory;
import com.quavavia.device.common.sync.MobiSyncService;
import com.quavavia.device.common.sync.SyncableItem;
import com.quavavia.device.common.ui.FrontEndService;
import java.util.Vector;

/**
 * Front-end entry point. Each call hands an id (0L when there is none) and a DTO to the handler
 * the factory returns for a fixed numeric code. It returns that handler's result cast to the
 * expected event type, so a handler returning another type makes the cast throw
 * ClassCastException.
 */
public class MobiController
  implements FrontEndService, SensorCallbackListener
{
  private static final String LOG_TAG;
  protected LocationService locationService;
  protected MobiLocation lastGpsLocation;
  protected MobiLocation lastNetworkLocation;

  private SensorService sensorService;
  /**
   * When false, processCurrentLocationRequestEvent does nothing.
   */
  private boolean manualLocationTracking = true;
  private String tokenId = null;
  private MobiSyncService mobiSyncService;

  /**
   * Does nothing unless manualLocationTracking is set. The tag always uses type 100 and refId 0.
   */
  private void processCurrentLocationRequestEvent()
  {
    if (this.manualLocationTracking)
    {
      final GeoTagDTO geoTag = new GeoTagDTO();
      geoTag.setGeoTagType(100);
      geoTag.setRefId(0L);
      // The parts are joined as text, not added: tokenId "T7" at time 1500 gives "T71500100".
      // While tokenId is still null, the prefix is the text null.
      geoTag.setUniqueId(this.tokenId + System.currentTimeMillis() + 100);
      geoTag.setActionTime(System.currentTimeMillis());

      if (this.lastGpsLocation != null) {
        geoTag.setLocation(this.lastGpsLocation.copy());
      }
      // Send right away when the last GPS fix suffices, otherwise ask the location service for one
      if (geoTag.isValid()) {
        // Both branches start a new thread, so this method returns before the tag is sent or
        // located.
        new Thread() {
			@Override
			public void run() {
				sendGeoTag(geoTag);
			}
		}.start();
      }else{
          new Thread() {
    			@Override
    			public void run() {
    				MobiController.this.locationService.getGeoTagLocation(geoTag, MobiController.this);
    			}
    		}.start();
      }
    }
  }

  public ObjectBackendResponseEvent addDiscount(InvoiceDiscountDTO discountDTO)
  {
    ObjectBackendResponseEvent objectBackendResponseEvent = null;

    objectBackendResponseEvent = (ObjectBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(303, this).processRequestAndResponse(0L, discountDTO);

    return objectBackendResponseEvent;
  }

  public ObjectBackendResponseEvent removeDiscount(InvoiceDiscountDTO discountDTO)
  {
    ObjectBackendResponseEvent objectBackendResponseEvent = null;

    objectBackendResponseEvent = (ObjectBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(306, this).processRequestAndResponse(0L, discountDTO);

    return objectBackendResponseEvent;
  }

  public ObjectBackendResponseEvent updateTax(InvoiceTaxDTO invoiceTaxDTO)
  {
    ObjectBackendResponseEvent objectBackendResponseEvent = null;

    objectBackendResponseEvent = (ObjectBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(305, this).processRequestAndResponse(0L, invoiceTaxDTO);

    return objectBackendResponseEvent;
  }

  public ObjectBackendResponseEvent cloneEstimate(long estimateId) {
    ObjectBackendResponseEvent objectBackendResponseEvent = null;

    objectBackendResponseEvent = (ObjectBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(304, this).processRequestAndResponse(estimateId, null);

    return objectBackendResponseEvent;
  }

  @Override
  public CustomerBackendResponseEvent editCustomer(CustomerDTO customer)
  {
    CustomerBackendResponseEvent customerBackendResponseEvent = null;

    // The geotag check runs before the edit request, with type 5. The work-order updates below
    // pass 2.
    checkIfWeNeedGeoTag(customer, 5, 0L);

    customerBackendResponseEvent = (CustomerBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(87, this).processRequestAndResponse(0L, customer);

    return customerBackendResponseEvent;
  }

  @Override
  public DeliveryItemBackendResponseEvent updateDeliveryItem(WorkOrderDTO workOrderDTO, DeliveryItemDTO deliveryItemDTO)
  {
    DeliveryItemBackendResponseEvent deliveryItemBackendResponseEvent = null;

    checkIfWeNeedGeoTag(workOrderDTO, 2, 0L);

    // workOrderDTO must not be null: it is checked for a geotag first and then supplies the id
    // sent with the item.
    deliveryItemBackendResponseEvent = (DeliveryItemBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(164, this).processRequestAndResponse(workOrderDTO.getWorkOrderId(), deliveryItemDTO);

    return deliveryItemBackendResponseEvent;
  }

  public WorkOrderPartBackendResponseEvent updateWorkOrderPart(WorkOrderDTO workOrderDTO, WorkOrderPartDTO workOrderPartDTO)
  {
    WorkOrderPartBackendResponseEvent workOrderPartBackendResponseEvent = null;
    checkIfWeNeedGeoTag(workOrderDTO, 2, 0L);

    workOrderPartBackendResponseEvent = (WorkOrderPartBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(248, this).processRequestAndResponse(workOrderDTO.getWorkOrderId(), workOrderPartDTO);

    return workOrderPartBackendResponseEvent;
  }

  public ObjectBackendResponseEvent updateWorkOrderPartUsed(WorkOrderPartUsedDTO workOrderDTO)
  {
    ObjectBackendResponseEvent workOrderPartBackendResponseEvent = null;

    workOrderPartBackendResponseEvent = (ObjectBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(299, this).processRequestAndResponse(0L, workOrderDTO);

    return workOrderPartBackendResponseEvent;
  }
  public DeliveryItemBackendResponseEvent updateDeliveryItemPickup(WorkOrderDTO workOrderDTO, DeliveryItemDTO deliveryItemDTO)
  {
    DeliveryItemBackendResponseEvent deliveryItemBackendResponseEvent = null;

    checkIfWeNeedGeoTag(workOrderDTO, 2, 0L);

    deliveryItemBackendResponseEvent = (DeliveryItemBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(170, this).processRequestAndResponse(workOrderDTO.getWorkOrderId(), deliveryItemDTO);

    return deliveryItemBackendResponseEvent;
  }


  @Override
  public CustomerListBackendResponseEvent searchCustomer(CustomerSearchDTO customerSearchDTO)
  {
    CustomerListBackendResponseEvent customerListBackendResponseEvent = null;

    // The branch field is filled from the selected branch items before the request, so the handler
    // receives it inside the DTO.
    customerSearchDTO.setBranchIdsWithCommaSeperated(setBranchIdsWithCommaSeperated(customerSearchDTO.getSelectedBranchItems()));
    customerListBackendResponseEvent = (CustomerListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(79, this).processRequestAndResponse(0L, customerSearchDTO);

    // Filled forms are fetched only for a fresh, successful (status 1), non-empty result. Cached
    // or empty results are returned untouched.
    if ((customerListBackendResponseEvent != null) && (customerListBackendResponseEvent.getStatus() == 1) && (!(customerListBackendResponseEvent.isFromCache())) && 
      (customerListBackendResponseEvent.getList() != null) && (customerListBackendResponseEvent.getList().size() > 0))
    {
      getFilledFormsForCustomerList(customerListBackendResponseEvent.getList());
    }

    return customerListBackendResponseEvent;
  }

  @Override
  public BackendResponseEvent deleteFilledForm(long formId)
  {
    BackendResponseEvent baseResponseEvent = null;

    baseResponseEvent = (BackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(82, this).processRequestAndResponse(formId, null);

    return baseResponseEvent;
  }

  /**
   * Each listed statusType maps to its own handler. isFromCache is read only for other types,
   * choosing 129 when true and 85 when false.
   */
  @Override
  public CustomStatusListBackendResponseEvent getCustomStatusList(int statusType, boolean isFromCache)
  {
    CustomStatusListBackendResponseEvent customStatusListBackendResponseEvent = null;

    if (statusType == 2)
      customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(109, this).processRequestAndResponse(0L, null);
    else if (statusType == 14)
      customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(192, this).processRequestAndResponse(0L, null);
    else if (statusType == 3)
      customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(125, this).processRequestAndResponse(0L, null);
    else if (statusType == 4)
      customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(163, this).processRequestAndResponse(0L, null);
    else if (statusType == 12)
      customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(168, this).processRequestAndResponse(0L, null);
    else if (statusType == 18)
      customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(255, this).processRequestAndResponse(0L, null);
    else if (statusType == 20)
      customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(272, this).processRequestAndResponse(0L, null);
    else if (statusType == 17)
      customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(288, this).processRequestAndResponse(0L, null);
    else if (statusType == 23)
      customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(317, this).processRequestAndResponse(0L, null);
    else if (statusType == 21)
      customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(273, this).processRequestAndResponse(0L, null);
    else if (statusType == 19)
      customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(256, this).processRequestAndResponse(0L, null);
    else if (isFromCache)
      customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(129, this).processRequestAndResponse(0L, null);
    else {
      customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(85, this).processRequestAndResponse(0L, null);
    }

    return customStatusListBackendResponseEvent;
  }

  /**
   * Returns 1 when no sensor service is set.
   */
  public int getAccelerometerStatus() {
	  if(sensorService != null) {
		  return sensorService.getAccelorometerStatus();
	  }

	  return 1;
  }

  /**
   * Returns -1 when no sensor service is set.
   */
  public long getAccelerometerElapsedTimeSinceLatUpdate() {
	  if(this.sensorService != null) {
		  return this.sensorService.getAccelerometerElapsedTimeSinceLatUpdate();
	  }
	  return -1l;
  }

  /**
   * Uses a copy of the last GPS fix and falls back to the network location when that fix is
   * missing or invalid. If both fail, error 1610 is returned and no search is sent.
   */
  @Override
  public CustomerListBackendResponseEvent nearByCustomerList(NearByCustomerSearchDTO nearByCustomerSearchDTO)
  {
    CustomerListBackendResponseEvent customerListBackendResponseEvent = null;
    if (nearByCustomerSearchDTO.isFromCurrentLocation())
    {
      MobiLocation currentLocation = null;

      if (this.lastGpsLocation != null) {
        currentLocation = this.lastGpsLocation.copy();
      }

      if ((currentLocation == null) || (!(currentLocation.isValid()))) {
        currentLocation = this.locationService.getNetworkLocation();
        if ((currentLocation == null) || (!(currentLocation.isValid()))){
            return new CustomerListBackendResponseEvent(1610, 2, 7, "Unable to find current location", false);

        }else{
          nearByCustomerSearchDTO.setLatitude(currentLocation.getLatitude());
          nearByCustomerSearchDTO.setLongitude(currentLocation.getLongitude());
        }
      }

      // Reached with either the GPS copy or a valid network location, so currentLocation is
      // non-null here.
      nearByCustomerSearchDTO.setLatitude(currentLocation.getLatitude());
      nearByCustomerSearchDTO.setLongitude(currentLocation.getLongitude());
    }

    customerListBackendResponseEvent = (CustomerListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(88, this).processRequestAndResponse(0L, nearByCustomerSearchDTO);

    return customerListBackendResponseEvent;
  }

  /**
   * Unlike nearByCustomerList, this asks the location service for a GPS location instead of
   * reading lastGpsLocation. If neither source is valid, the search is still sent with the
   * coordinates already in the DTO.
   */
  @Override
  public PoiListBackendResponseEvent searchPoi(PoiSearchDTO poiSearchDTO)
  {
    PoiListBackendResponseEvent poiListBackendResponseEvent = null;
    if (poiSearchDTO.isFromCurrentLocation())
    {
      MobiLocation currentLocation = this.locationService.getGpsLocation();
      if ((currentLocation != null) && (currentLocation.isValid())) {
        poiSearchDTO.setLatitude(currentLocation.getLatitude());
        poiSearchDTO.setLongitude(currentLocation.getLongitude());
      } else {
        currentLocation = this.locationService.getNetworkLocation();
        if ((currentLocation != null) && (currentLocation.isValid())) {
          poiSearchDTO.setLatitude(currentLocation.getLatitude());
          poiSearchDTO.setLongitude(currentLocation.getLongitude());
        }
      }
    }
    poiListBackendResponseEvent = (PoiListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(112, this).processRequestAndResponse(0L, poiSearchDTO);

    return poiListBackendResponseEvent;
  }

  @Override
  public BackendResponseEvent deleteInvoice(long invoiceId)
  {
    BackendResponseEvent deletedInvoiceStatusEvent = null;

    deletedInvoiceStatusEvent = (BackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(89, this).processRequestAndResponse(invoiceId, null);

    return deletedInvoiceStatusEvent;
  }

  public void restartAccelerometer() {
    if (this.sensorService != null)
      this.sensorService.stopListener();
  }

  @Override
  public void onAccelerationStatusChanged(int status)
  {
    Log.d(LOG_TAG, "Entry Accelerometer onStatusChangeEvent(" + status + ")");

    Log.d(LOG_TAG, "Exit Accelerometer onStatusChangeEvent(" + status + ")");
  }

  @Override
  public void sendEmergencyMessage(EmergencyMessageDTO message)
  {
    MobiLocation currentLocation = null;

    if (this.lastGpsLocation != null) {
      currentLocation = this.lastGpsLocation.copy();
    }
    // The message carries whatever getGpsLocation returns at this moment. It is not checked for
    // null or validity before sending.
    currentLocation = this.locationService.getGpsLocation();
    if (!(this.locationService.isGpsOn())) {
      startGpsListener(true);
    }
    message.setLocation(currentLocation);

    // The handler's result is dropped, so the caller gets no status for the send.
    RequestResponseHandlerFactory.getRequestResponseHandler(91, this).processRequestAndResponse(0L, message);
  }

  @Override
  public NotesListBackendResponseEvent getCustomerNotes(long customerId)
  {
    NotesListBackendResponseEvent customerNotesEvent = null;

    customerNotesEvent = (NotesListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(95, this).processRequestAndResponse(customerId, null);

    return customerNotesEvent;
  }

  /**
   * The cached flag travels in a fresh search DTO whose other fields keep their defaults.
   */
  @Override
  public CustomerBackendResponseEvent getCustomer(long customerId, boolean cached)
  {
    CustomerBackendResponseEvent customerBackendResponseEvent = null;

    CustomerSearchDTO customerSearchDTO = new CustomerSearchDTO();
    customerSearchDTO.setGetFromCache(cached);

    customerBackendResponseEvent = (CustomerBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(97, this).processRequestAndResponse(customerId, customerSearchDTO);

    return customerBackendResponseEvent;
  }

  @Override
  public InstalledProductBackendResponseEvent getInstalledProduct(long installedProductId)
  {
    InstalledProductBackendResponseEvent installedProductBackendResponseEvent = null;
    installedProductBackendResponseEvent = (InstalledProductBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(101, this).processRequestAndResponse(installedProductId, null);

    return installedProductBackendResponseEvent;
  }

  public UserBackendResponseEvent getUser(long userId)
  {
    UserBackendResponseEvent userBackendResponseEvent = null;

    userBackendResponseEvent = (UserBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(209, this).processRequestAndResponse(userId, null);

    return userBackendResponseEvent;
  }

  @Override
  public ListBackendResponseEvent getCustomerInstalledProducts(long customerId)
  {
    ListBackendResponseEvent installedProductListBackendResponseEvent = null;

    installedProductListBackendResponseEvent = (ListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(102, this).processRequestAndResponse(customerId, null);

    return installedProductListBackendResponseEvent;
  }

  /**
   * A null DTO is answered with error 1622 and no handler is called.
   */
  @Override
  public InstalledProductBackendResponseEvent addInstalledProduct(InstalledProductDTO installedProductDTO, long customerId)
  {
    InstalledProductBackendResponseEvent installedProductBackendResponseEvent = null;

    if (installedProductDTO != null) {
      if ((installedProductDTO.getCurrentAddress() != null) && (installedProductDTO.getCurrentAddress().isCurrentLocation())) {
        MobiLocation currentLocation = null;
        // A fix counts only if it is valid and under 120000 ms (two minutes) old. A fix taken at
        // 1,000,000 is used at 1,119,999 but not at 1,120,000. GPS is tried before network.
        if ((this.lastGpsLocation != null) && (this.lastGpsLocation.isValid()) && (System.currentTimeMillis() - this.lastGpsLocation.getTimestamp() < 120000L)) {
          currentLocation = this.lastGpsLocation.copy();
        }
        else if ((this.lastNetworkLocation != null) && (this.lastNetworkLocation.isValid()) && (System.currentTimeMillis() - this.lastNetworkLocation.getTimestamp() < 120000L)) {
          currentLocation = this.lastNetworkLocation.copy();
        }
        // With no fresh fix, the product is still sent and keeps whatever coordinates the address
        // already holds. All three branches use handler 103.
        if (currentLocation != null) {
          installedProductDTO.getCurrentAddress().setLatitude(currentLocation.getLatitude());
          installedProductDTO.getCurrentAddress().setLongitude(currentLocation.getLongitude());
          installedProductBackendResponseEvent = (InstalledProductBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(103, this).processRequestAndResponse(customerId, installedProductDTO);
        }

        else {
          installedProductBackendResponseEvent = (InstalledProductBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(103, this).processRequestAndResponse(customerId, installedProductDTO);
        }

      }
      else
      {
        installedProductBackendResponseEvent = (InstalledProductBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(103, this).processRequestAndResponse(customerId, installedProductDTO);
      }

    }
    else installedProductBackendResponseEvent = new InstalledProductBackendResponseEvent(1622, 2, 16, "InstalledProduct is empty or null", false);

    return installedProductBackendResponseEvent;
  }

  @Override
  public InstalledProductBackendResponseEvent addCustomerInstalledProduct(InstalledProductDTO installedProductDTO, long customerId)
  {
    InstalledProductBackendResponseEvent installedProductBackendResponseEvent = null;

    installedProductBackendResponseEvent = (InstalledProductBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(159, this).processRequestAndResponse(customerId, installedProductDTO);

    return installedProductBackendResponseEvent;
  }

  @Override
  public NotesListBackendResponseEvent getWorkOrderLocationNotes(long id)
  {
    NotesListBackendResponseEvent workOrderNotesEvent = null;

    workOrderNotesEvent = (NotesListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(126, this).processRequestAndResponse(id, null);

    return workOrderNotesEvent;
  }

  public SyncItemBackendResponseEvent sendSyncItem(SyncableItem syncableItem) {
    SyncableItem syncItem = null;
    SyncableItem latestSyncableItem = null;

    try
    {
      syncItem = getMobiSyncService().getSyncableItem(syncableItem.getSyncableObjId(), syncableItem.getSyncableType());
    }
    catch (Throwable e) {
      Log.e("MobiDebug", "Error in sendSyncItem ", e);
    }

    // Both lookups read the stored item by object id and type. If the first throws or finds
    // nothing, nothing is sent and the 2047 error event is returned.
    if (syncItem != null) {
      sendSyncableItem(syncItem);
      try {
        // Reloaded after sending so the sync time is stamped on the item as it stands after the
        // send.
        latestSyncableItem = getMobiSyncService().getSyncableItem(syncableItem.getSyncableObjId(), syncableItem.getSyncableType());
        if (latestSyncableItem != null)
          latestSyncableItem.setSyncTime(System.currentTimeMillis());
      }
      catch (Throwable e)
      {
        if (latestSyncableItem != null) {
          // The flag is set only when the throw came after the reload returned an item. If the
          // reload itself throws, nothing is flagged and the 2047 error event below is returned.
          latestSyncableItem.setFailedToSyncFlag(1);
        }
      }

    }

    // Starts as success (status 1) and is replaced by the 2047 error whenever no reloaded item
    // exists.
    SyncItemBackendResponseEvent event = new SyncItemBackendResponseEvent(1, false);
    if (latestSyncableItem != null)
      event.setSyncItem(latestSyncableItem);
    else {
      event = new SyncItemBackendResponseEvent(2047, 2, 22, "Failed to get sync objet", false);
    }

    return event;
  }

  /**
   * timeType is passed both as the request id and inside the DTO; getSalesRankingList does the
   * same.
   */
  @Override
  public SalesAchievementListBackendResponseEvent getSalesAchievementList(int timeType, int month, int year)
  {
    SalesAchievementListBackendResponseEvent salesAchievementListBackendResponseEvent = null;

    SearchSalesAchievementDTO searchSalesAchievementDTO = new SearchSalesAchievementDTO();
    searchSalesAchievementDTO.setTimeType(timeType);
    searchSalesAchievementDTO.setMonth(month);
    searchSalesAchievementDTO.setYear(year);
    salesAchievementListBackendResponseEvent = (SalesAchievementListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(155, this).processRequestAndResponse(timeType, searchSalesAchievementDTO);

    return salesAchievementListBackendResponseEvent;
  }
  @Override
  public SalesRankingListBackendResponseEvent getSalesRankingList(int timeType, int kpiType, int month, int year) {
    SalesRankingListBackendResponseEvent salesRankingListBackendResponseEvent = null;

    SearchSalesAchievementDTO searchSalesAchievementDTO = new SearchSalesAchievementDTO();
    searchSalesAchievementDTO.setKpiType(kpiType);
    searchSalesAchievementDTO.setTimeType(timeType);
    searchSalesAchievementDTO.setMonth(month);
    searchSalesAchievementDTO.setYear(year);
    salesRankingListBackendResponseEvent = (SalesRankingListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(156, this).processRequestAndResponse(timeType, searchSalesAchievementDTO);

    return salesRankingListBackendResponseEvent;
  }

  /**
   * A current-location address takes GPS if it is valid and within 15 minutes, otherwise network
   * within 30. Without either, 1628 is returned and handler 113 is never called.
   */
  @Override
  public PoiBackendResponseEvent addPoi(PoiLocationDTO poiLocationDTO)
  {
    PoiBackendResponseEvent poiBackendResponseEvent = null;

    // poiLocationDTO must not be null. A null address skips the location step and is sent as it
    // is.
    AddressDTO addressDTO = poiLocationDTO.getAddress();

    if ((addressDTO != null) && (poiLocationDTO.getAddress().isCurrentLocation())) {
      if ((this.lastGpsLocation != null) && (this.lastGpsLocation.isValid()) && (this.lastGpsLocation.isWitInLastMinutes(15))) {
        addressDTO.setLatitude(this.lastGpsLocation.getLatitude());
        addressDTO.setLongitude(this.lastGpsLocation.getLongitude());
      } else if ((this.lastNetworkLocation != null) && (this.lastNetworkLocation.isValid()) && (this.lastNetworkLocation.isWitInLastMinutes(30))) {
        addressDTO.setLatitude(this.lastNetworkLocation.getLatitude());
        addressDTO.setLongitude(this.lastNetworkLocation.getLongitude());
      }
      else {
        return new PoiBackendResponseEvent(1628, 2, 7, "Unable to get your current location", false);
      }

    }

    poiBackendResponseEvent = (PoiBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(113, this).processRequestAndResponse(0L, poiLocationDTO);

    return poiBackendResponseEvent;
  }

  /**
   * Same location rules as addPoi; only the handler code, 114, differs.
   */
  @Override
  public PoiBackendResponseEvent editPoi(PoiLocationDTO poiLocationDTO)
  {
    PoiBackendResponseEvent poiBackendResponseEvent = null;
    AddressDTO addressDTO = poiLocationDTO.getAddress();

    if ((addressDTO != null) && (poiLocationDTO.getAddress().isCurrentLocation())) {
      if ((this.lastGpsLocation != null) && (this.lastGpsLocation.isValid()) && (this.lastGpsLocation.isWitInLastMinutes(15))) {
        addressDTO.setLatitude(this.lastGpsLocation.getLatitude());
        addressDTO.setLongitude(this.lastGpsLocation.getLongitude());
      } else if ((this.lastNetworkLocation != null) && (this.lastNetworkLocation.isValid()) && (this.lastNetworkLocation.isWitInLastMinutes(30))) {
        addressDTO.setLatitude(this.lastNetworkLocation.getLatitude());
        addressDTO.setLongitude(this.lastNetworkLocation.getLongitude());
      }
      else {
        return new PoiBackendResponseEvent(1628, 2, 7, "Unable to get your current location", false);
      }

    }

    poiBackendResponseEvent = (PoiBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(114, this).processRequestAndResponse(0L, poiLocationDTO);

    return poiBackendResponseEvent;
  }

  /**
   * Collects items of the given type whose failed flag is 1. Any throwable while reading is
   * swallowed, including one from an unset mobiSyncService. That leaves the list empty or holding
   * the items found so far. The event is always built with status 1.
   */
  public ListBackendResponseEvent getSyncErrorList(int syncErrorType)
  {
    Vector errorList = new Vector();
    try {
      Vector list = this.mobiSyncService.getSyncableItemList();
      if (list != null) {
        for (int i = 0; i < list.size(); ++i) {
          SyncableItem syncableItem = (SyncableItem)list.get(i);

          if ((syncableItem.getSyncableType() == syncErrorType) && (syncableItem.isFailedToSyncFlag() == 1))
            errorList.add(syncableItem);
        }
      }
    }
    catch (Throwable localThrowable)
    {
    }

    ListBackendResponseEvent event = new ListBackendResponseEvent(1401, 1, false);
    event.setList(errorList);
    return event;
  }
}
