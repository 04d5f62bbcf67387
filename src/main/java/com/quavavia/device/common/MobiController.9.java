package com.quavavia.device.common;
import android.util.Log;

import com.quavavia.device.common.cache.MobiCacheService;
import com.quavavia.device.common.dto.ClientSettingsDTO;
import com.quavavia.device.common.dto.DocumentDTO;
import com.quavavia.device.common.dto.EntityActionDTO;
import com.quavavia.device.common.dto.GenericEntityDTO;
import com.quavavia.device.common.dto.GenericEntitySearchDTO;
import com.quavavia.device.common.dto.InstalledProductDTO;
import com.quavavia.device.common.dto.InvoiceDTO;
import com.quavavia.device.common.dto.NotesDTO;
import com.quavavia.device.common.dto.ProjectDTO;
import com.quavavia.device.common.dto.SendLocationsDTO;
import com.quavavia.device.common.dto.SignatureDTO;
import com.quavavia.device.common.dto.StockAuditDTO;
import com.quavavia.device.common.dto.StoreAuditDTO;
import com.quavavia.device.common.dto.billing.ConfirmExpressCheckoutDTO;
import com.quavavia.device.common.dto.billing.CreditCardDTO;
import com.quavavia.device.common.dto.billing.PaymentDTO;
import com.quavavia.device.common.dto.billing.RetainerPaymentDTO;
import com.quavavia.device.common.dto.billing.SetExpressCheckoutDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CategoryListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ConfirmExpressCheckoutBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.DocumentListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.GenericEntityBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.GenericEntityListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.InstalledProductBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.InvoiceBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PaymentDetailsBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PaypalConfigBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PermissionsBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProjectBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.RetainerBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SetExpressCheckoutBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SignatureBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.StockAuditBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.StoreAuditBackendResponseEvent;
import com.quavavia.device.common.event.response.StringResponseEvent;
import com.quavavia.device.common.location.LocationService;
import com.quavavia.device.common.location.MobiLocation;
import com.quavavia.device.common.location.MobiLocationStack;
import com.quavavia.device.common.location.SensorCallbackListener;
import com.quavavia.device.common.requestResponse.RequestResponseHandlerFactory;
import com.quavavia.device.common.ui.FrontEndService;
import com.quavavia.devices.android.services.exception.MobiWorkExceptionHandler;
import java.util.Vector;

/**
 * Front-end entry point for backend calls. Each call gets the handler for a numeric request code,
 * passing this controller, and sends a long id (0L when the call has none) plus a payload (null
 * when there is none). Each cast assumes the handler for that code returns that event type; a
 * mismatched code fails with a ClassCastException.
 */
public class MobiController implements FrontEndService, SensorCallbackListener {

  private static final String LOG_TAG;
  /**
   * Stays null until set, and sendErrorToServer passes it to the exception handler as is.
   */
  private String tokenId = null;
  /**
   * Starts at construction time, so the first heartbeat interval is measured from when the
   * controller was created.
   */
  private long lastHeartBeatTime = System.currentTimeMillis();
  private MobiLocationStack gpsLocationStack;
  private ClientSettingsDTO clientSettings;
  private boolean gpsEnabled = true; // last reported gps state, so a change is only sent once
  private MobiCacheService mobiCacheService;
  protected LocationService locationService;
  private Vector salesTaxList;
  private Vector clientDiscountList;

  public ProjectBackendResponseEvent getWorkOrderProject(long projectId) {
    return (ProjectBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(257, this)
        .processRequestAndResponse(projectId, null);
  }

  public ProjectBackendResponseEvent addProjectAction(long taskId, EntityActionDTO entityActionDTO) {
    return (ProjectBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(225, this)
        .processRequestAndResponse(taskId, entityActionDTO);
  }

  public InstalledProductBackendResponseEvent assignAssetToUser(InstalledProductDTO installedProductDTO) {
    return (InstalledProductBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(226, this)
        .processRequestAndResponse(0L, installedProductDTO);
  }

  @Override
  public GenericEntityListBackendResponseEvent searchGenericEntityList(
      GenericEntitySearchDTO searchGenericEntityDTO) {
    return (GenericEntityListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(173,
        this).processRequestAndResponse(0L, searchGenericEntityDTO);
  }

  @Override
  public GenericEntityBackendResponseEvent getGenericEntity(long genericEntityId) {
    return (GenericEntityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(174, this)
        .processRequestAndResponse(genericEntityId, null);
  }

  @Override
  public GenericEntityBackendResponseEvent addGenericEntity(GenericEntityDTO genericEntityDTO) {
    // The DTO's own id is read before the request is built, so a null DTO throws here and no
    // request is sent. The same holds for edit and delete.
    return (GenericEntityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(175, this)
        .processRequestAndResponse(genericEntityDTO.getGenericEntityId(), genericEntityDTO);
  }

  @Override
  public GenericEntityBackendResponseEvent editGenericEntity(GenericEntityDTO genericEntityDTO) {
    return (GenericEntityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(176, this)
        .processRequestAndResponse(genericEntityDTO.getGenericEntityId(), genericEntityDTO);
  }

  public ProjectBackendResponseEvent editProject(ProjectDTO projectDTO) {
    return (ProjectBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(214, this)
        .processRequestAndResponse(projectDTO.getProjectId(), projectDTO);
  }

  @Override
  public GenericEntityBackendResponseEvent deleteGenericEntity(GenericEntityDTO genericEntityDTO) {
    return (GenericEntityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(177, this)
        .processRequestAndResponse(genericEntityDTO.getGenericEntityId(), genericEntityDTO);
  }

  public ProjectBackendResponseEvent deleteProject(ProjectDTO projectDTO) {
    return (ProjectBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(215, this)
        .processRequestAndResponse(projectDTO.getProjectId(), projectDTO);
  }

  @Override
  public DocumentListBackendResponseEvent deleteTaskDocument(DocumentDTO document, long taskId) {
    return (DocumentListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(55, this)
        .processRequestAndResponse(taskId, document);
  }


  @Override
  public DocumentListBackendResponseEvent deleteWorkOrderDocument(DocumentDTO document, long taskId) {
    return (DocumentListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(56, this)
        .processRequestAndResponse(taskId, document);
  }

  @Override
  public SignatureBackendResponseEvent addWorkOrderFormSignature(long workOrderFormId,
      SignatureDTO signatureDTO) {
    return (SignatureBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(57, this)
        .processRequestAndResponse(workOrderFormId, signatureDTO);
  }

  @Override
  public PermissionsBackendResponseEvent getPermissions() {
    return (PermissionsBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(67, this)
        .processRequestAndResponse(0L, null);
  }

  @Override
  public ListBackendResponseEvent getWorkOrderBillingHistoryList(long workOrderId) {
    return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(64, this)
        .processRequestAndResponse(workOrderId, null);
  }

  @Override
  public InvoiceBackendResponseEvent getInvoiceDetails(long invoiceId) {
    return (InvoiceBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(65, this)
        .processRequestAndResponse(invoiceId, null);
  }

  @Override
  public PaymentDetailsBackendResponseEvent getPaymentDetails(PaymentDTO payment) {
    return (PaymentDetailsBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(66, this)
        .processRequestAndResponse(0L, payment);
  }

  @Override
  public SetExpressCheckoutBackendResponseEvent SetExpressCheckout(
      SetExpressCheckoutDTO setExpressCheckoutDTO) {
    return (SetExpressCheckoutBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(62,
        this).processRequestAndResponse(0L, setExpressCheckoutDTO);
  }

  @Override
  public ConfirmExpressCheckoutBackendResponseEvent confirmExpressCheckout(
      ConfirmExpressCheckoutDTO confirmExpressCheckoutDTO) {
    return (ConfirmExpressCheckoutBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(63,
        this).processRequestAndResponse(0L, confirmExpressCheckoutDTO);
  }

  @Override
  public ListBackendResponseEvent getPaymentTypeList() {
    return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(59, this)
        .processRequestAndResponse(0L, null);
  }

  @Override
  public RetainerBackendResponseEvent getRetainer(long paymentId) {
    return (RetainerBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(58, this)
        .processRequestAndResponse(paymentId, null);
  }
  @Override
  public PaypalConfigBackendResponseEvent getPaypalConfig() {
    return (PaypalConfigBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(86, this)
        .processRequestAndResponse(0L, null);
  }

  /**
   * All the retainer-style payments share request code 60 and differ only in the payment type id
   * written here. That id is written onto the caller's DTO before sending, so the caller's object
   * keeps it afterwards. A new payment kind needs its own id set the same way.
   */
  @Override
  public BackendResponseEvent addRetainerPayment(long retainerId, RetainerPaymentDTO payment) {
    payment.setPaymentTypeId(1);
    return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(60, this)
        .processRequestAndResponse(retainerId, payment);
  }
  @Override
  public BackendResponseEvent addCashPayment(long retainerId, RetainerPaymentDTO payment) {
    payment.setPaymentTypeId(4);
    return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(60, this)
        .processRequestAndResponse(retainerId, payment);
  }

  public BackendResponseEvent addEftPayment(long retainerId, RetainerPaymentDTO payment) {
    payment.setPaymentTypeId(7);
    return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(60, this)
        .processRequestAndResponse(retainerId, payment);
  }

  public BackendResponseEvent addWireTransferPayment(long retainerId, RetainerPaymentDTO payment) {
    payment.setPaymentTypeId(8);
    return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(60, this)
        .processRequestAndResponse(retainerId, payment);
  }

  public BackendResponseEvent addCustomerCreditPayment(long retainerId, RetainerPaymentDTO payment) {
    payment.setPaymentTypeId(9);
    return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(60, this)
        .processRequestAndResponse(retainerId, payment);
  }

  public BackendResponseEvent addCreditCardNoProcessPayment(long retainerId, RetainerPaymentDTO payment) {
    payment.setPaymentTypeId(3);
    return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(60, this)
        .processRequestAndResponse(retainerId, payment);
  }

  public BackendResponseEvent addVoucherPayment(long retainerId, RetainerPaymentDTO payment) {
    payment.setPaymentTypeId(10);
    return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(60, this)
        .processRequestAndResponse(retainerId, payment);
  }

  @Override
  public BackendResponseEvent addCheckPayment(long retainerId, RetainerPaymentDTO payment) {
    payment.setPaymentTypeId(5);
    return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(60, this)
        .processRequestAndResponse(retainerId, payment);
  }

  public BackendResponseEvent addSimplifyCreditCardPayment(long retainerId, RetainerPaymentDTO payment) {
    payment.setPaymentTypeId(6);
    return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(60, this)
        .processRequestAndResponse(retainerId, payment);
  }

  /**
   * Card payments use request code 61 with a CreditCardDTO and set no payment type id, unlike the
   * code 60 payments.
   */
  @Override
  public BackendResponseEvent addCreditCardPayment(long retainerId, CreditCardDTO creditCardDTO) {
    return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(61, this)
            .processRequestAndResponse(retainerId, creditCardDTO);
  }

  @Override
  public InvoiceBackendResponseEvent addInvoice(long taskId, InvoiceDTO invoice) {
    return (InvoiceBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(70, this)
        .processRequestAndResponse(taskId, invoice);
  }

  @Override
  public InvoiceBackendResponseEvent addInvoiceNote(NotesDTO note, long invoiceId) {
    return (InvoiceBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(166, this)
        .processRequestAndResponse(invoiceId, note);
  }

  @Override
  public InvoiceBackendResponseEvent addSalesInvoice(long customerId, InvoiceDTO invoice) {
    return (InvoiceBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(75, this)
            .processRequestAndResponse(customerId, invoice);
  }

  @Override
  public ListBackendResponseEvent getCountryList() {
    return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(68, this)
        .processRequestAndResponse(0L, null);

  }

  /**
   * Returns the held Vector itself, not a copy, so callers share it with the controller. It is
   * null until set.
   */
  public Vector getClientDiscountList() {
    return clientDiscountList;
  }

  public void setClientDiscountList(Vector clientDiscountList) {
    this.clientDiscountList = clientDiscountList;
  }

  /**
   * Returns the held Vector itself, not a copy. It is null until set.
   */
  public Vector getSalesTaxList() {
    return salesTaxList;
  }

  public void setSalesTaxList(Vector salesTaxList) {
    this.salesTaxList = salesTaxList;
  }

  @Override
  public ListBackendResponseEvent getStateListForCountry(long countryId) {
    return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(69, this)
        .processRequestAndResponse(countryId, null);
  }

  @Override
  public CategoryListBackendResponseEvent getPoiCategoryList() {
    return (CategoryListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(115, this)
        .processRequestAndResponse(0L, null);
  }

  public StoreAuditBackendResponseEvent saveStoreAudit(StoreAuditDTO storeAuditDTO) {
    // Runs before the request is built with code 25 and the audit's id, so any change it makes to
    // the DTO goes out with the request. The request itself is keyed with 0L, not the audit id,
    // unlike getStoreAudit.
    checkIfWeNeedGeoTag(storeAuditDTO, 25, storeAuditDTO.getStoreAuditId());
    return (StoreAuditBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(293, this)
        .processRequestAndResponse(0L, storeAuditDTO);
  }

  public StoreAuditBackendResponseEvent getStoreAudit(long storeAuditId) {
    return (StoreAuditBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(294, this)
        .processRequestAndResponse(storeAuditId, null);
  }

  public ListBackendResponseEvent getStoreAuditList(long workOrderId) {
    return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(295, this)
        .processRequestAndResponse(workOrderId, null);
  }

  public StockAuditBackendResponseEvent stockAuditUpdateInventory(
      StockAuditDTO stockAuditDTO) {
    // Same order as saveStoreAudit: the geo tag check runs first, then the request is sent with
    // 0L.
    checkIfWeNeedGeoTag(stockAuditDTO, 25, stockAuditDTO.getStockAuditId());
    return (StockAuditBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(321, this)
            .processRequestAndResponse(0L, stockAuditDTO);
  }

  public StoreAuditBackendResponseEvent storeAuditUpdateInventory(
      StoreAuditDTO storeAuditDTO) {
    checkIfWeNeedGeoTag(storeAuditDTO, 25, storeAuditDTO.getStoreAuditId());
    return (StoreAuditBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(320, this)
            .processRequestAndResponse(0L, storeAuditDTO);
  }

  public void sendErrorToServer(Throwable ex) {
    // A new handler is built on every call and carries whatever tokenId holds at that moment.
    MobiWorkExceptionHandler mobiExceptionHandler = new MobiWorkExceptionHandler(null,
        "https://serverIp/api/device/crash.html", tokenId);
    // Calls uncaughtException directly with no thread, so reporting does not depend on the error
    // having been thrown.
    mobiExceptionHandler.uncaughtException(null, ex);
  }

  @Override
  public MobiEvent sendHeartBeat() {
    Vector locationList = null;
    Vector networkLocationList = null;
    // Each list is read in its own try, so a failure on one still lets the other be read and the
    // heartbeat still goes out. A list that failed stays null inside SendLocationsDTO.
    try {
      locationList = mobiCacheService.getlocationList();
    } catch (Exception ex) {
      sendErrorToServer(ex);
    }
    try {
      networkLocationList = mobiCacheService.getNetworklocationList();
    } catch (Exception ex) {
      sendErrorToServer(ex);
    }
    Log.d(LOG_TAG, "sending heartbeat to server");
    SendLocationsDTO pojo = new SendLocationsDTO(locationList, networkLocationList);
    MobiEvent mobiEvent = RequestResponseHandlerFactory.getRequestResponseHandler(10, this)
        .processRequestAndResponse(0L, pojo);
    // Updated only after the request returns, whatever it returned. If processRequestAndResponse
    // throws, the previous time is kept.
    lastHeartBeatTime = System.currentTimeMillis();
    return mobiEvent;
  }

  @Override
  public void sendGpsProviderEvent() {
    // Does nothing until a location service is set.
    if (locationService != null) {
      boolean isGpsOn = locationService.isGpsEnabled();
      // gpsEnabled starts true, so a first check that finds GPS on sends nothing. A first check
      // that finds it off sends 6 once, and later checks send again only after the state flips.
      if (gpsEnabled != isGpsOn) {
        gpsEnabled = isGpsOn;
        // 5 = gps switched on, 6 = gps switched off
        sendAsyncDeviceEvent(isGpsOn ? 5 : 6);
      }
    }
  }

  public void addLocation(MobiLocation location) {
    // Any exception, including one from a null location, is reported and swallowed. If the push
    // throws, the database write is skipped.
    try {
      if (gpsLocationStack != null) {
        // The stack receives location.copy(), not the caller's instance, while the database gets
        // the original. When there is no stack, only the database write happens.
        gpsLocationStack.push(location.copy());
      }
      mobiCacheService.addLocatinToDB(location);
    } catch (Exception ex) {
      sendErrorToServer(ex);
    }

  }

  public void addNetworkLocation(MobiLocation location) {
    try {
      // Network locations go only to the cache and are never pushed on gpsLocationStack.
      mobiCacheService.addNetworkLocatinToDB(location);
    } catch (Exception ex) {
      sendErrorToServer(ex);
    }
  }

  @Override
  public MobiEvent sendDeviceStartup() {
    return RequestResponseHandlerFactory.getRequestResponseHandler(12, this).processRequestAndResponse(0L, null);
  }

  @Override
  public StringResponseEvent getDebugInfoSmsText() {
    return (StringResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(47, this)
        .processRequestAndResponse(0L, null);
  }

  /**
   * Null until clientSettings is assigned.
   */
  public ClientSettingsDTO getClientSettingsDTO() {
    return clientSettings;
  }
}
