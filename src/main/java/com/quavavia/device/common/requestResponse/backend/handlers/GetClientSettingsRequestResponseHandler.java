/*
 * Fetches the client settings for the device and turns the backend's XML reply into a
 * ClientSettingsDTO inside a ClientSettingsBackendResponseEvent. processRequestAndResponse checks
 * the cache service first and only hands the call to the base handler when no settings are cached.
 * buildSubRequest sets the request URL and adds no body content. getResponseFromXml checks the
 * root element, reads dozens of attributes (each with its own default), then walks known child
 * sections to build lists, and saves any parsed mobi rules through the cache service. Failures
 * fall back to cached settings when there are any, and updateCache writes the parsed DTO back so
 * that later calls are answered from the cache.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.ActionItemDTO;
import com.quavavia.device.common.dto.AuthorizedUserDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ClientSettingsDTO;
import com.quavavia.device.common.dto.CustomerTypeDTO;
import com.quavavia.device.common.dto.DevicePrintViewDTO;
import com.quavavia.device.common.dto.DevicePrinterTemplateDTO;
import com.quavavia.device.common.dto.EntityPreferenceDTO;
import com.quavavia.device.common.dto.LaborPreferenceDTO;
import com.quavavia.device.common.dto.MaintenanceServiceDTO;
import com.quavavia.device.common.dto.MobiRuleActionDTO;
import com.quavavia.device.common.dto.MobiRuleDTO;
import com.quavavia.device.common.dto.NameValueDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ClientSettingsBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;
import com.quavavia.device.common.util.StringUtil;

import java.util.Hashtable;
import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * This class is used to manage a request and response to the backend.
 */

public class GetClientSettingsRequestResponseHandler extends
		BackendRequestResponseHandler {

	/**
	 * Tag for the debug message written in buildSubRequest; it is the fully qualified class name
	 * rather than a short tag.
	 */
	private static final String LOG_TAG = GetClientSettingsRequestResponseHandler.class
			.getName();
	/**
	 * Relative path that getUrl turns into the full request URL inside buildSubRequest.
	 */
	private static final String URL_TAG = "/api/device/client/settings.html";

	/**
	 * Builds the status event for a failed exchange, with the type from getType (1604) and the
	 * caller's codes. getResponseFromCacheOrReturnError calls it only when the cache holds no
	 * settings, so an error event reaches the caller only when there is nothing cached to return
	 * instead.
	 */
	protected BackendResponseEvent getResponseEvent(int responseStatusCode, int responseSubStatusCode,
				String responseSubStatusMessage) {
			return new ClientSettingsBackendResponseEvent(this.getType(), responseStatusCode, responseSubStatusCode, responseSubStatusMessage, false);
	}

	public GetClientSettingsRequestResponseHandler() {
		super();
	}

	/**
	 * The settings request needs nothing beyond the URL, so the returned sub-request body is an
	 * empty string and only the RequestContext is changed. The employee number, DTO and reference
	 * id passed in do not affect what is built.
	 */
	protected String buildSubRequest(RequestContext rc, String employeeNumber,
			BaseDTO baseDTO, long referenceId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		// Setting the URL on the shared RequestContext is the only way this method shapes the
		// request. Without it the context would keep whatever URL it already had.
		rc.setUrl(getUrl(URL_TAG));
		return "";
	}

	/**
	 * Cache-first lookup. While the cache service returns a non-null ClientSettingsDTO, the
	 * backend is never contacted and the stored object is returned as is. A fresh fetch happens
	 * only after the cached settings are gone and the cache returns null.
	 */
	public MobiEvent processRequestAndResponse(long referenceId, BaseDTO baseDTO) {
		// cached client settings are returned without contacting the backend
			ClientSettingsDTO csDTO = mC.getMobiCacheService().getClientSettings();
			if (csDTO != null) {
				// Same status 1 and false flag that getResponseFromCacheOrReturnError uses for its
				// cached answer, so callers see a cache hit the same way on both paths.
				ClientSettingsBackendResponseEvent event = new ClientSettingsBackendResponseEvent(1, false);
				event.setClientSettingsDTO(csDTO);
				return event;
			}
		// Reached only on a cache miss. From here on the base handler's flow runs with the same
		// reference id and DTO.
		return super.processRequestAndResponse(referenceId, baseDTO);
	}
	/**
	 * Parses the "clientSettings" element into a new ClientSettingsDTO and returns it in a status
	 * 1 event. An element that is missing or has the wrong name does not throw; it goes to the
	 * cache fallback instead.
	 */
	protected BackendResponseEvent getResponseFromXml(
			long referenceId,
			BaseDTO baseDTO,
			GlobalXmlBackendResponseProcessor globalHandler,
			Element childElement) {

		
		// A null element means there is nothing to parse. Cached settings win if present;
		// otherwise the result is an error event with status 2 and sub-status 16 carrying this
		// message.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(referenceId, baseDTO, 2, 16, "childElement is null");
		}

		String elementName = childElement.getName();
		// The name check is exact and case-sensitive, so "ClientSettings" takes the same 2/16
		// fallback. The expected name matches getChildElementName and getRequestElementName.
		if (!elementName.equals("clientSettings")) {
			return getResponseFromCacheOrReturnError(referenceId, baseDTO,
					2, 16,
					"name is not \"clientSettings\"");
		}

		// From here on each attribute is read through globalHandler with a default as the last
		// argument, so a missing attribute never stops parsing; it just yields that default (0 for
		// most ids).
		long clientId = globalHandler.getAttributeLongValue(childElement,
				"cId", 0);

		long projectId = globalHandler.getAttributeLongValue(childElement, "projectId",
				0);
		long userId = globalHandler.getAttributeLongValue(childElement, "uId", 0);
		String userName = globalHandler.getAttributeValue(childElement,"uName");
		long supervisorId = globalHandler.getAttributeLongValue(childElement,
				"supervisorId", 0);
		String supervisorName = globalHandler.getAttributeValue(childElement,"supervisorName");
		long assignedStoreId = globalHandler.getAttributeLongValue(childElement, "sId", 0);
		long assignedCustomerId = globalHandler.getAttributeLongValue(childElement, "custId", 0);
		// The customer type and currency ids default to 1 rather than 0, unlike the other ids read
		// above.
		int customerTypeId = globalHandler.getAttributeIntValue(childElement,
				"cType", 1);
		int currencyId = globalHandler.getAttributeIntValue(childElement,
				"currencyId", 1);
		boolean woEquipment = globalHandler.getAttributeBooleanValue(
				childElement, "woEquipment", false);
		boolean woContReq = globalHandler.getAttributeBooleanValue(childElement,
				"woContReq", false);
		boolean pCreateWo = globalHandler.getAttributeBooleanValue(childElement,
				"pCreateWo", false);
		int dAddWoPanelTyp = globalHandler.getAttributeIntValue(childElement,
				"dAddWoPanelTyp", 1);
		boolean dShowSJPanel = globalHandler.getAttributeBooleanValue(
				childElement, "dShowSJPanel", false);
		boolean custLastFirst = globalHandler.getAttributeBooleanValue(
				childElement, "custLastFirst", false);
		boolean woHasTwoLocations = globalHandler.getAttributeBooleanValue(
				childElement, "woHasTwoLocations", false);
		// One of the few flags that defaults to true; the others read so far default to false when
		// the attribute is absent.
		boolean cacheCustomer = globalHandler.getAttributeBooleanValue(
				childElement, "cacheCustomer", true);
		boolean useCustomWo = globalHandler.getAttributeBooleanValue(
				childElement, "useCustomWo", false);
		boolean captureNetworkLoc = globalHandler.getAttributeBooleanValue(
				childElement, "captureNetworkLoc", false);
		boolean taskTimeTracking = globalHandler.getAttributeBooleanValue(
				childElement, "taskTimeTracking", false);
		boolean shiftTimeTracking = globalHandler.getAttributeBooleanValue(
				childElement, "shiftTimeTracking", false);
		// Both this and the next flag use the same boolean helper with a false default, so an
		// older response without these attributes turns both features off.
		boolean useStoreInventoryForSales = globalHandler
				.getAttributeBooleanValue(childElement,
						"useStoreInventoryForSales", false);
		boolean connectToServiceConnection = globalHandler
				.getAttributeBooleanValue(childElement,
						"connectToServiceConnection", false);

		// attrs used to set capture to checkout options and offline sync
		// interval settings

		int salesOrderCheckoutPayType = globalHandler.getAttributeIntValue(
				childElement, "salesOrderCheckoutPayType", 1);
		// Read with the same default of 1 as the sales order pay type above; both are stored as
		// pay options further down.
		int workOrderInvoiceCheckoutPayType = globalHandler
				.getAttributeIntValue(childElement,
						"workOrderInvoiceCheckoutPayType", 1);
		int offlineAutoSyncIntervalInMin = globalHandler.getAttributeIntValue(
				childElement, "offlineAutoSyncIntervalInMin", 0); // default no
																	// auto
																	// sync

		boolean salesOrderCheckoutPrintOption = globalHandler
				.getAttributeBooleanValue(childElement,
						"salesOrderCheckoutPrintOption", false); // default no
																	// print
																	// after
																	// sales
																	// checkout
		boolean manageWoInv = globalHandler.getAttributeBooleanValue(
				childElement, "manageWorkOrderInventory", true);
		boolean manageSoInv = globalHandler.getAttributeBooleanValue(
				childElement, "manageSalesOrderInventory", true);

		boolean doNotShowClosedWorkOrders = globalHandler
				.getAttributeBooleanValue(childElement,
						"doNotShowClosedWorkOrders", false);
		boolean doNotShowProjectWorkOrders = globalHandler
				.getAttributeBooleanValue(childElement,
						"doNotShowProjectWorkOrders", false);
		// Read from the "workOrderSignatureOption" attribute and passed unchanged to
		// setWorkOrderSignatureOption.
		boolean showWorkOrderSignatureCapture = globalHandler
				.getAttributeBooleanValue(childElement,
						"workOrderSignatureOption", false); // default no
		// Integer attribute with default 0, passed unchanged to setHideFormsInWorkOrderScreen
		// further down.
		int showFormsInDeviceWorkOrderScreen = globalHandler
				.getAttributeIntValue(childElement,
						"showFormsInDeviceWorkOrderScreen", 0);
		boolean showProductImagesInDevice = globalHandler
				.getAttributeBooleanValue(childElement,
						"showProductImagesInDevice", false);
		boolean calendarTimeInMilitary = globalHandler
				.getAttributeBooleanValue(childElement,
						"calendarTimeInMilitary", true); // default yes

		boolean displayTabsForSalesAddProduct = globalHandler
				.getAttributeBooleanValue(childElement,
						"displayTabsForSalesAddProduct", false);
		// Read from "showFormCategoryList" and stored with setShowFormCategoryList.
		boolean showFormCategoryOnForm = globalHandler
				.getAttributeBooleanValue(childElement, "showFormCategoryList",
						false);
		// Read from "useNewTimeTracking" and stored with setUseNewTimeTracking.
		boolean isDeviceTimeTrackingEnabled = globalHandler
				.getAttributeBooleanValue(childElement, "useNewTimeTracking",
						false);
		int printerType = globalHandler.getAttributeIntValue(childElement,
				"printerType", 0);
		// Stored with setPrinterClientName; this String helper takes no default argument, so what
		// an absent attribute yields depends on globalHandler.
		String printerName = globalHandler.getAttributeValue(childElement,
				"printerName");
		// Both inventory types default to 3 when the server leaves them out, a different default
		// from the load inventory type (1) read below.
		int workOrderInventoryType = globalHandler.getAttributeIntValue(
				childElement, "workOrderInventoryType",
				3);
		int salesOrderInventoryType = globalHandler.getAttributeIntValue(
				childElement, "salesOrderInventoryType",
				3);
		// Long country id with default 0, stored unchanged with setDefaultCountryId.
		long defaultCountryId = globalHandler.getAttributeLongValue(
				childElement, "defaultCountryId", 0);
		int defaultLoadInventoryType = globalHandler.getAttributeIntValue(
				childElement, "loadInventoryType",
				1);
	
		// Default 0 is stored as is with setMaxLineItems; no range check is done here.
		int maxLineItems = globalHandler.getAttributeIntValue(childElement,
				"maxLineItems", 0);
		
		boolean checkGpsOnStartTask = globalHandler.getAttributeBooleanValue(childElement, "checkGpsOnStartTask", false);
		boolean bgCheckGpsEnableNotification = globalHandler.getAttributeBooleanValue(childElement, "bgCheckGpsEnableNotification", false);
		//The default tax rate.  If not sent from server, set to -1.
		double defaultTaxRate = globalHandler.getAttributeDoubleValue(childElement,
				"defaultTaxRate", -1);
		// Payment methods stay a raw attribute string here; any splitting is left to the DTO's
		// users.
		String  payMeth = globalHandler.getAttributeValue(childElement,"paymentMethods");
		int ccProcessorType = globalHandler.getAttributeIntValue(childElement, "ccProcessorType", 0);
		// Read as an int and widened to long at the copy below for
		// setScanActionItemNotFoundMobiFormId, so the stored id can only hold values in the int
		// range.
		int scanActionItemNotFoundMobiFormId = globalHandler.getAttributeIntValue(childElement, "scanActionItemNotFoundMobiFormId", 0);
		boolean hideSnippetWoStatusIfCustomStatusPresent =  globalHandler.getAttributeBooleanValue(childElement,"hideWorkOrderStatusIfCustomStatus",false);
		boolean scLinkedAccount =  globalHandler.getAttributeBooleanValue(childElement,"scLinkedAccount",false);
		long scanActionItemNotFoundMobiFormIdLong = scanActionItemNotFoundMobiFormId;
		// Read from "showAssignedWorkOrderList" and stored with setShowAssignedWorkOrderList.
		boolean isShowAssignedWorkOrderList = globalHandler.getAttributeBooleanValue(childElement,"showAssignedWorkOrderList",false);
		boolean scCanBid = globalHandler.getAttributeBooleanValue(childElement,"scCanBid",false);
	
		
		// The checkout options come in groups of print or follow-flow, pdf and signature flags for
		// invoices, sales orders and estimates, each defaulting to false.
		boolean printInvoiceOptionAfterCheckout = globalHandler.getAttributeBooleanValue(childElement,  "printInvoiceOptionAfterCheckout", false);
		boolean showInvoicePdfOptionAfterCheckout = globalHandler.getAttributeBooleanValue(childElement,  "showInvoicePdfOptionAfterCheckout", false);
		boolean captureInvoiceSignatureOptionAfterCheckout = globalHandler.getAttributeBooleanValue(childElement,  "captureInvoiceSignatureOptionAfterCheckout", false);
		
		// Read from "followSalesOrderCheckoutFlow" and stored with
		// setFollowSalesOrderCheckoutFlow.
		boolean showSalesOrderCheckoutOption = globalHandler.getAttributeBooleanValue(childElement,  "followSalesOrderCheckoutFlow", false);
		boolean showSalesOrderPdfOptionAfterCheckout = globalHandler.getAttributeBooleanValue(childElement,  "showSalesOrderPdfOptionAfterCheckout", false);
		boolean captureSalesOrderSignatureOptionAfterCheckout = globalHandler.getAttributeBooleanValue(childElement,  "captureSalesOrderSignatureOptionAfterCheckout", false);

		boolean printEstimateOptionAfterCheckout = globalHandler.getAttributeBooleanValue(childElement,  "printEstimateOptionAfterCheckout", false);
		boolean showEstimatePdfOptionAfterCheckout = globalHandler.getAttributeBooleanValue(childElement,  "showEstimatePdfOptionAfterCheckout", false);
		boolean captureEstimateSignatureOptionAfterCheckout = globalHandler.getAttributeBooleanValue(childElement,  "captureEstimateSignatureOptionAfterCheckout", false);
	
		// The email options come from the "send...EmailOptionAfterCheckout" attributes and are
		// stored with the matching setSend...EmailOptionAfterCheckout setters.
		boolean emailEstimateOptionAfterCheckout = globalHandler.getAttributeBooleanValue(childElement,  "sendEstimateEmailOptionAfterCheckout", false);
		boolean emailSalesOrderOptionAfterCheckout = globalHandler.getAttributeBooleanValue(childElement,  "sendSalesOrderEmailOptionAfterCheckout", false);
		boolean emailInvoiceOptionAfterCheckout = globalHandler.getAttributeBooleanValue(childElement,  "sendInvoiceEmailOptionAfterCheckout", false);
		// Both values are ints with default 0; the precision goes to setCurrencyDecimalPrecision
		// unchanged.
		int defaultPOShippingAddress = globalHandler.getAttributeIntValue(childElement, "defaultPOShippingAddress", 0);
		int currencyDecimalPrecision = globalHandler.getAttributeIntValue(childElement, "currencyDecimalPrecision", 0);
	
		// The attribute name is "disType", and its default of 2 applies when it is absent.
		int distanceTypeId = globalHandler.getAttributeIntValue(childElement, "disType", 2);
		String productDetailsUrl = globalHandler.getAttributeValue(childElement, "productDetailsUrl");
		
		// A new DTO is built for every response and nothing is merged from the cached one. An
		// attribute missing from the reply therefore gets its default here, not its earlier cached
		// value.
		ClientSettingsDTO csDTO = new ClientSettingsDTO();
		csDTO.setClientId(clientId);
		csDTO.setCurrencyDecimalPrecision(currencyDecimalPrecision);
		csDTO.setProductDetailsUrl(productDetailsUrl);
		csDTO.setUserId(userId);
		csDTO.setProjectId(projectId);
		csDTO.setSupervisorId(supervisorId);
		csDTO.setSupervisorName(supervisorName);
		csDTO.setUserName(userName);
		csDTO.setCurrencyId(currencyId);

		csDTO.setCanPartnerCreateWorkOrder(pCreateWo);
		csDTO.setWorkOrderContactRequired(woContReq);
		csDTO.setWorkOrderHasEquipment(woEquipment);
		
		csDTO.setDefaultCustomerTypeId(customerTypeId);
		csDTO.setDeviceAddWorkOrderPanelTypeId(dAddWoPanelTyp);

		csDTO.setShowStartJobPanel(dShowSJPanel);
		csDTO.setCustRefLastFirst(custLastFirst);
		csDTO.setWoHasTwoLocations(woHasTwoLocations);
		// The distance type from "disType" is set in this group of location settings rather than
		// beside where it was read.
		csDTO.setDistanceTypeId(distanceTypeId);

		csDTO.setCacheCustomer(cacheCustomer);
		csDTO.setUseCustomWo(useCustomWo);
		csDTO.setCaptureNetworkLoc(captureNetworkLoc);

		csDTO.setTaskTimeTracking(taskTimeTracking);
		csDTO.setUseTimeTrackingShifts(shiftTimeTracking);
		csDTO.setUseStoreInventoryForSales(useStoreInventoryForSales);

		csDTO.setSalesOrderInventoryType(salesOrderInventoryType);

		csDTO.setSalesOrderCheckoutPayOption(salesOrderCheckoutPayType);
		csDTO.setSalesOrderCheckoutPrintOption(salesOrderCheckoutPrintOption);

		csDTO.setWorkOrderInvoiceCheckoutPayOption(workOrderInvoiceCheckoutPayType);
		
		csDTO.setAssignedStoreId(assignedStoreId);
		csDTO.setAssignedCustomerId(assignedCustomerId);
		
		csDTO.setBackgroundCheckGpsEnableNotification(bgCheckGpsEnableNotification);
		csDTO.setCheckGpsNetworkProvidersOnStartTask(checkGpsOnStartTask);
	
		
		// When the server sent no "defaultTaxRate", the stored rate is the -1 default.
		csDTO.setDefaultTaxRate(defaultTaxRate);
		csDTO.setMaxLineItems(maxLineItems);
		csDTO.setScLinkedAccount(scLinkedAccount);
		csDTO.setScCanBid(scCanBid);
		
		
		
		// this value is in minutes
		csDTO.setOfflineAutoSyncIntervalInMin(offlineAutoSyncIntervalInMin);
		csDTO.setManageWorkOrderInventory(manageWoInv);
		csDTO.setManageSalesOrderInventory(manageSoInv);
		// Work order inventory type defaults to 3 when absent, the same as the sales order type
		// stored earlier.
		csDTO.setWorkOrderInventoryType(workOrderInventoryType);
		csDTO.setWorkOrderSignatureOption(showWorkOrderSignatureCapture);
		csDTO.setDisplayTabsForSalesAddProduct(displayTabsForSalesAddProduct);
		csDTO.setPaymentMethods(payMeth);
		csDTO.setCcProcessorType(ccProcessorType);
		
		csDTO.setShowAssignedWorkOrderList(isShowAssignedWorkOrderList);

		csDTO.setCalendarTimeInMilitary(calendarTimeInMilitary);
		csDTO.setShowFormCategoryList(showFormCategoryOnForm);

		// The integer read from "showFormsInDeviceWorkOrderScreen" goes to this setter without
		// conversion.
		csDTO.setHideFormsInWorkOrderScreen(showFormsInDeviceWorkOrderScreen);

		// Uses the long copy made from the int attribute read earlier.
		csDTO.setScanActionItemNotFoundMobiFormId(scanActionItemNotFoundMobiFormIdLong);
		
		csDTO.setDoNotShowClosedWorkOrders(doNotShowClosedWorkOrders);
		csDTO.setShowProductImagesInDevice(showProductImagesInDevice);
		csDTO.setLoadInventoryType(defaultLoadInventoryType);
		csDTO.setPrinterClientName(printerName);			
		csDTO.setDefaultCountryId(defaultCountryId);
		csDTO.setHideWorkOrderStatusIfCustomStatusPresent(hideSnippetWoStatusIfCustomStatusPresent);
		csDTO.setDoNotShowProjectWorkOrders(doNotShowProjectWorkOrders);
		
		//capture to checkout settings.
		csDTO.setPrintInvoiceOptionAfterCheckout(printInvoiceOptionAfterCheckout);
		csDTO.setCaptureInvoiceSignatureOptionAfterCheckout(captureInvoiceSignatureOptionAfterCheckout);
		csDTO.setShowInvoicePdfOptionAfterCheckout(showInvoicePdfOptionAfterCheckout);
		
		csDTO.setFollowSalesOrderCheckoutFlow(showSalesOrderCheckoutOption);
		csDTO.setCaptureSalesOrderSignatureOptionAfterCheckout(captureSalesOrderSignatureOptionAfterCheckout);
		csDTO.setShowSalesOrderPdfOptionAfterCheckout(showSalesOrderPdfOptionAfterCheckout);
		
		csDTO.setDefaultPOShippingAddress(defaultPOShippingAddress);
		csDTO.setPrintEstimateOptionAfterCheckout(printEstimateOptionAfterCheckout);
		csDTO.setCaptureEstimateSignatureOptionAfterCheckout(captureEstimateSignatureOptionAfterCheckout);
		csDTO.setShowEstimatePdfOptionAfterCheckout(showEstimatePdfOptionAfterCheckout);

		csDTO.setSendEstimateEmailOptionAfterCheckout(emailEstimateOptionAfterCheckout);
		csDTO.setSendInvoiceEmailOptionAfterCheckout(emailInvoiceOptionAfterCheckout);
		csDTO.setSendSalesOrderEmailOptionAfterCheckout(emailSalesOrderOptionAfterCheckout);
		
		//device time tracking
		csDTO.setUseNewTimeTracking(isDeviceTimeTrackingEnabled);
		
		// These four ids are read after the other setters have run, but the order does not matter
		// since nothing reads csDTO before it is returned.
		long loadMobiformId = globalHandler.getAttributeLongValue(childElement, "loadEventMobiformId", 0);
		long unloadMobiformId = globalHandler.getAttributeLongValue(childElement, "unloadEventMobiformId", 0);
		long userWarehouseId = globalHandler.getAttributeLongValue(childElement, "userWarehouseId", 0);
		long truckWarehouseId = globalHandler.getAttributeLongValue(childElement, "truckWarehouseId", 0);
		csDTO.setLoadEventMobiformId(loadMobiformId);
		csDTO.setUnloadEventMobiformId(unloadMobiformId);
		csDTO.setTruckWarehouseId(truckWarehouseId);
		csDTO.setUserWarehouseId(userWarehouseId);

		
		// Each direct child is looked at once. Text or whitespace nodes fail the ELEMENT type
		// check, and element names with no branch below are ignored. Every list section except
		// geoTagSettings replaces its list through a setter, so if a section appears twice the
		// later one wins.
		int count = childElement.getChildCount();
		// if there are child sections then parse each known one
		
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				Element element2 = null;
				if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
					element2 = (org.kxml.kdom.Element) childElement.getChild(i);

					// The element text is split on commas and each piece becomes an int through
					// StringUtil.getIntValue with default 0. Pieces that come out as 0 are
					// dropped, so "12,0,7" adds tags 12 and 7. Tags are added one at a time, so a
					// repeated section adds to the earlier tags instead of replacing them.
					if (element2.getName().equals("geoTagSettings")) {
						String geoTagString = globalHandler.getStringValue(
								element2, "");
						if (geoTagString != null) {
							Vector list = null;

							list = StringUtil.split(geoTagString, ",");
							for (int j = 0; j < list.size(); j++) {
								String tagIdString = (String) list.elementAt(j);
								if (tagIdString != null) {
									int tagId = StringUtil.getIntValue(
											tagIdString, 0);
									if (tagId != 0) {
										csDTO.addGeoTag(new Integer(tagId));
									}
								}
							}
						}
					} else if (element2.getName().equals("deviceTemplateViews")) {
						// Each "deviceTemplateView" child becomes a NameValueDTO whose name is the
						// type attribute as a decimal string and whose value is the text
						// attribute. For example type 3 with text "Hi" gives name "3" and value
						// "Hi". A section with no matching children still sets an empty list.
						Vector list = new Vector();
						int numOfElementsInList = element2.getChildCount();

						for (int j = 0; j < numOfElementsInList; j++) {
							Element element3 = null;

							// Reset for each child; only an element named "deviceTemplateView"
							// gets past the checks below and adds an entry.
							int deviceTemplateViewType = 0;
							String text = "";

							if (element2.getType(j) == org.kxml.Xml.ELEMENT) {
								element3 = (org.kxml.kdom.Element) element2
										.getChild(j);
								if (element3 != null
										&& element3.getName().equals(
												"deviceTemplateView")) {
									deviceTemplateViewType = globalHandler
											.getAttributeIntValue(element3,
													"type", 0);
									text = globalHandler.getAttributeValue(
											element3, "text");

									NameValueDTO deviceTemplateNV = new NameValueDTO();
									deviceTemplateNV.setName(""
											+ deviceTemplateViewType);
									deviceTemplateNV.setValue(text);
									list.add(deviceTemplateNV);

								}
							} // end if element2.getType() == element
						} // numOfElementsInList

						csDTO.setDeviceTemplateViewList(list);
					} // end of deviceTemplate
					else if (element2.getName().equals("devicePrintViewList")) {
						// Each "devicePrintView" child becomes a DevicePrintViewDTO with its type
						// (default 0) plus header and footer text. Children with other names are
						// skipped, so the list can be shorter than the child count.
						Vector list = new Vector();
						int numOfElementsInList = element2.getChildCount();

						for (int j = 0; j < numOfElementsInList; j++) {
							Element element3 = null;

							int devicePrintViewType = 0;
							String headerText = "";
							String footerText = "";

							if (element2.getType(j) == org.kxml.Xml.ELEMENT) {
								element3 = (org.kxml.kdom.Element) element2
										.getChild(j);
								if (element3 != null
										&& element3.getName().equals(
												"devicePrintView")) {
									devicePrintViewType = globalHandler
											.getAttributeIntValue(element3,
													"type", 0);
									headerText = globalHandler
											.getAttributeValue(element3,
													"headerText");
									footerText = globalHandler
											.getAttributeValue(element3,
													"footerText");

									DevicePrintViewDTO devicePrintViewNV = new DevicePrintViewDTO();
									devicePrintViewNV.setType(devicePrintViewType);
									devicePrintViewNV.setHeaderText(headerText);
									devicePrintViewNV.setFooterText(footerText);
									list.add(devicePrintViewNV);

								}
							} // end if element2.getType() == element
						} // numOfElementsInList

						csDTO.setDevicePrintViewList(list);
					}
					// EntityPreference handling
					else if (element2.getName().equals("entityPreferences")) {
						// Each "entityPreference" child gives an EntityPreferenceDTO holding type,
						// singular and plural labels, and the long "entityPrefFlag" value (default
						// 0).
						Vector list = new Vector();
						int numOfElementsInList = element2.getChildCount();

						for (int j = 0; j < numOfElementsInList; j++) {
							Element element3 = null;

							int type = 0;
							String customerSingular = "";
							String customerPlural = "";
							long entityPrefFlag = 0L;

							if (element2.getType(j) == org.kxml.Xml.ELEMENT) {
								element3 = (org.kxml.kdom.Element) element2
										.getChild(j);
								if (element3 != null
										&& element3.getName().equals(
												"entityPreference")) {
									type = globalHandler.getAttributeIntValue(
											element3, "type", 0);
									customerSingular = globalHandler
											.getAttributeValue(element3,
													"singular");
									customerPlural = globalHandler
											.getAttributeValue(element3,
													"plural");
									entityPrefFlag = globalHandler
											.getAttributeLongValue(element3,
													"entityPrefFlag", 0);

									EntityPreferenceDTO eValueDTO = new EntityPreferenceDTO();
									eValueDTO.setType(type);
									eValueDTO.setSingular(customerSingular);
									eValueDTO.setPlural(customerPlural);
									eValueDTO
											.setEntityPrefencesFlag(entityPrefFlag);
									list.add(eValueDTO);
								}
							} // end if element2.getType() == element
						} // numOfElementsInList

						csDTO.setEntityPrefernceList(list);
					}
					// LaborPreference handling
					else if (element2.getName().equals("laborPreferences")) {
						// Each "laborPreference" child becomes a LaborPreferenceDTO with type,
						// name, product id, add-to-invoice flag and the options string. The
						// options value is also written to the log.
						Log.d("DEBUG_TAG", "Labor Preferences found");

						Vector list = new Vector();
						int numOfElementsInList = element2.getChildCount();

						for (int j = 0; j < numOfElementsInList; j++) {
							Element element3 = null;

							int type = 0;
							long productId = 0;
							String name = "";
							String options = "";
							boolean addToInvoice = false;

							if (element2.getType(j) == org.kxml.Xml.ELEMENT) {
								element3 = (org.kxml.kdom.Element) element2
										.getChild(j);
								if (element3 != null
										&& element3.getName().equals(
												"laborPreference")) {
									type = globalHandler.getAttributeIntValue(
											element3, "type", 0);
									name = globalHandler.getAttributeValue(
											element3, "name");
									productId = globalHandler
											.getAttributeLongValue(element3,
													"productId", 0);
									addToInvoice = globalHandler
											.getAttributeBooleanValue(element3,
													"addToInvoice", false);
									options = globalHandler.getAttributeValue(
											element3, "options");
									LaborPreferenceDTO laborPrefDTO = new LaborPreferenceDTO();
									laborPrefDTO.setType(type);
									laborPrefDTO.setName(name);
									laborPrefDTO.setProductId(productId);
									laborPrefDTO.setAddToInvoice(addToInvoice);
									laborPrefDTO.setOptions(options);
									Log.e("DEBUG_TAG",
											"LaborPreference options " + options);
									list.add(laborPrefDTO);
								}
							} // end if element2.getType() == element
						} // numOfElementsInList

						csDTO.setLaborPreferenceList(list);
					}
					// maintenanceServiceList handling
					else if (element2.getName().equals(
							"maintenanceServiceList")) {
						// Each "maintenanceService" child becomes a MaintenanceServiceDTO. The id
						// and woTypeId are read with the int helper and widened into long locals,
						// so both are limited to the int range.
						Vector list = new Vector();
						int numOfElementsInList = element2.getChildCount();

						for (int j = 0; j < numOfElementsInList; j++) {
							Element element3 = null;

							long id = 0;
							String name = "";
							String shortName = "";
							long woTypeId = 0;

							if (element2.getType(j) == org.kxml.Xml.ELEMENT) {
								element3 = (org.kxml.kdom.Element) element2
										.getChild(j);

								if (element3 != null
										&& element3.getName().equals(
												"maintenanceService")) {
									id = globalHandler.getAttributeIntValue(
											element3, "id", 0);
									name = globalHandler.getAttributeValue(
											element3, "name");
									shortName = globalHandler
											.getAttributeValue(element3,
													"shortName");
									woTypeId = globalHandler
											.getAttributeIntValue(element3,
													"woTypeId", 0);

									MaintenanceServiceDTO eValueDTO = new MaintenanceServiceDTO();
									eValueDTO.setMaintenanceName(name);
									eValueDTO.setWorkOrderTypeId(woTypeId);
									eValueDTO.setShortName(shortName);
									eValueDTO.setMaintenanceServiceId(id);
									list.add(eValueDTO);
								}
							} // end if element2.getType() == element
						} // numOfElementsInList

						csDTO.setMaintenanceServiceList(list);
					}
					// genericMaintenanceServiceList handling
					else if (element2.getName().equals(
							"genericMaintenanceServiceList")) {
						// Parsed like maintenanceServiceList, with entityReferenceId and
						// entityTypeId added. It is stored through its own setter, so the two
						// lists stay separate.
						Vector list = new Vector();
						int numOfElementsInList = element2.getChildCount();

						for (int j = 0; j < numOfElementsInList; j++) {
							Element element3 = null;

							long id = 0;
							String name = "";
							String shortName = "";
							long woTypeId = 0;
							int entityReferenceId = 0;
							int entityTypeId = 0;

							if (element2.getType(j) == org.kxml.Xml.ELEMENT) {
								element3 = (org.kxml.kdom.Element) element2
										.getChild(j);

								if (element3 != null
										&& element3.getName().equals(
												"genericMaintenanceService")) {
									id = globalHandler.getAttributeIntValue(
											element3, "id", 0);
									name = globalHandler.getAttributeValue(
											element3, "name");
									shortName = globalHandler
											.getAttributeValue(element3,
													"shortName");
									woTypeId = globalHandler
											.getAttributeIntValue(element3,
													"woTypeId", 0);
									entityReferenceId = globalHandler
											.getAttributeIntValue(element3,
													"entityReferenceId", 0);
									entityTypeId = globalHandler
											.getAttributeIntValue(element3,
													"entityTypeId", 0);

									MaintenanceServiceDTO eValueDTO = new MaintenanceServiceDTO();
									eValueDTO.setMaintenanceName(name);
									eValueDTO.setShortName(shortName);
									eValueDTO.setWorkOrderTypeId(woTypeId);
									eValueDTO.setMaintenanceServiceId(id);
									eValueDTO
											.setEntityReferenceId(entityReferenceId);
									eValueDTO.setEntityTypeId(entityTypeId);
									list.add(eValueDTO);
								}
							} // end if element2.getType() == element
						} // numOfElementsInList

						csDTO.setGenericMaintenanceServiceList(list);
					}
					
					// genericEntityOptionList handling
					else if (element2.getName().equals(
							"genericEntityOptionList")) {
						// Parsing of each "genericEntityOption" is left to XmlParsingUtil; only
						// the element name is checked here.
						Vector list = new Vector();
						int numOfElementsInList = element2.getChildCount();

						for (int j = 0; j < numOfElementsInList; j++) {
							Element element3 = null;

							if (element2.getType(j) == org.kxml.Xml.ELEMENT) {
								element3 = (org.kxml.kdom.Element) element2
										.getChild(j);
								
								if (element3 != null
										&& element3.getName().equals(
												"genericEntityOption")) {
									list.add(XmlParsingUtil.parseGenericEntityOption(globalHandler, element3));
								}
							} // end if element2.getType() == element
						} // numOfElementsInList

						csDTO.setGenericEntityList(list);
					}
					else if (element2.getName().equalsIgnoreCase("customerTypeList"))
					{
						Log.d("MobiDebug","parsing customer type List");
						Vector list = new Vector();
						int numOfElementsInList = element2.getChildCount();

						for (int j = 0; j < numOfElementsInList; j++) {
							Element element3 = null;

							if (element2.getType(j) == org.kxml.Xml.ELEMENT) {
								element3 = (org.kxml.kdom.Element) element2
										.getChild(j);
								
								if (element3 != null
										&& element3.getName().equals(
												"customerType")) {
									CustomerTypeDTO ctDTO = XmlParsingUtil.parseCustomerType(globalHandler, element3);
									list.add(ctDTO);
									Log.e("MobiDebug","customerType json "+ ctDTO.toJson());
								}
							} // end if element2.getType() == element
						} // numOfElementsInList

						csDTO.setCustomerTypeList(list);
						
					}
					else if (element2.getName().equals(
					"clientDiscountList")) {
						// Each "clientDiscount" child is parsed by XmlParsingUtil and the results
						// are stored in document order.
						Vector list = new Vector();
						int numOfElementsInList = element2.getChildCount();

						for (int j = 0; j < numOfElementsInList; j++) {
							Element element3 = null;

							if (element2.getType(j) == org.kxml.Xml.ELEMENT) {
								element3 = (org.kxml.kdom.Element) element2.getChild(j);								
								if (element3 != null && element3.getName().equals("clientDiscount")) {
									list.add(XmlParsingUtil.parseClientDiscount(globalHandler, element3));
								}
							} // end if element2.getType() == element
						} // numOfElementsInList
						csDTO.setClientDiscountList(list);
					}
					else if (element2.getName().equals(
					"salesTaxList")) {
						// Each "salesTax" child is parsed by XmlParsingUtil; other children of the
						// section are skipped.
						Vector list = new Vector();
						int numOfElementsInList = element2.getChildCount();

						for (int j = 0; j < numOfElementsInList; j++) {
							Element element3 = null;

							if (element2.getType(j) == org.kxml.Xml.ELEMENT) {
								element3 = (org.kxml.kdom.Element) element2
										.getChild(j);
								
								if (element3 != null
										&& element3.getName().equals(
												"salesTax")) {
									list.add(XmlParsingUtil.parseSalesTax(globalHandler, element3));
								}
							} // end if element2.getType() == element
						} // numOfElementsInList

						csDTO.setSalesTaxList(list);
					}
					
					else if (element2.getName().equals("authorizedUserList")) {

						Log.d("DEBUG_TAG",
								"Authorized User List");

						// Each "authorizedUser" child gives an AuthorizedUserDTO with the user id
						// (long, default 0), name and code.
						Vector list = new Vector();
						int numOfElementsInList = element2.getChildCount();

						for (int j = 0; j < numOfElementsInList; j++) {
							Element element3 = null;

							long authUserId = 0;
							String name = "";
							String code = "";

							if (element2.getType(j) == org.kxml.Xml.ELEMENT) {
								element3 = (org.kxml.kdom.Element) element2
										.getChild(j);
								if (element3 != null
										&& element3.getName().equals(
												"authorizedUser")) {
									authUserId = globalHandler
											.getAttributeLongValue(element3,
													"userId", 0);
									name = globalHandler.getAttributeValue(
											element3, "name");
									code = globalHandler.getAttributeValue(
											element3, "code");

									AuthorizedUserDTO authUserNV = new AuthorizedUserDTO();
									authUserNV.setUserId(authUserId);
									authUserNV.setName(name);
									authUserNV.setCode(code);
									list.add(authUserNV);
								}
							} // end if element2.getType() == element
						} // numOfElementsInList

						csDTO.setAuthorizedUserList(list);
					} // end of authorizedUser
					
					else if (element2.getName().equals(
							"devicePrinterTemplateList")) {
								Vector list = new Vector();
								int numOfElementsInList = element2.getChildCount();

								for (int j = 0; j < numOfElementsInList; j++) {
									Element element3 = null;

									// The template's "referenceId" attribute goes into
									// templateReferenceId because Java does not allow a local
									// variable to reuse the name of the method's referenceId
									// parameter.
									long id = 0; long templateReferenceId = 0; String content = ""; int offset = 0; int printTypeId = 0;

									if (element2.getType(j) == org.kxml.Xml.ELEMENT) {
										element3 = (org.kxml.kdom.Element) element2
												.getChild(j);

										if (element3 != null
												&& element3.getName().equals(
														"devicePrinterTemplate")) {
											id = globalHandler.getAttributeLongValue(element3, "id", 0);
											templateReferenceId = globalHandler.getAttributeLongValue(element3, "referenceId", 0);
											content = globalHandler.getAttributeValue(element3, "content");
											offset = globalHandler.getAttributeIntValue(element3, "contentOffset", 0);
											printTypeId = globalHandler.getAttributeIntValue(element3, "printerTypeId", 0);
											
											DevicePrinterTemplateDTO fpfDTO = new DevicePrinterTemplateDTO();
											fpfDTO.setContent(content);
											fpfDTO.setOffset(offset);
											fpfDTO.setReferenceId(templateReferenceId);
											fpfDTO.setId(id);
											fpfDTO.setPrintTypeId(printTypeId);
											
											list.add(fpfDTO);
										}
									} // end if element2.getType() == element
								} // numOfElementsInList
								
								// The list of printer templates is stored with
								// setFormDevicePrinterFormatList.
								csDTO.setFormDevicePrinterFormatList(list);
							} // end of devicePrinterTemplateList
					
					else if (element2.getName().equals("mobiRules")) {
						// Each "mobiRule" child becomes a MobiRuleDTO with id, name and type. Its
						// "propertyMap" child is turned into a Hashtable of property name to
						// value. Hashtable throws NullPointerException on a null key or value, so
						// a property whose name or value the helper returns as null would stop
						// parsing. A repeated property name keeps the last value, and a second
						// propertyMap replaces the first.
						Vector list = new Vector();
						int numOfElementsInList = element2.getChildCount();

						for (int j = 0; j < numOfElementsInList; j++) {
							Element element3 = null;

							int type = 0;
							long id = 0;
							String name = "";

							if (element2.getType(j) == org.kxml.Xml.ELEMENT) {
								element3 = (org.kxml.kdom.Element) element2
										.getChild(j);
								if (element3 != null
										&& element3.getName().equals("mobiRule")) {
									type = globalHandler.getAttributeIntValue(
											element3, "type", 0);
									id = globalHandler
											.getAttributeLongValue(element3,
													"id", 0);
									name = globalHandler.getAttributeValue(
											element3, "name");
									
									MobiRuleDTO rule = new MobiRuleDTO();
									rule.setId(id);
									rule.setName(name);
									rule.setType(type);
									
									//finish setting up rule here.
									int ruleCount = element3.getChildCount();
									if (ruleCount > 0) {
										for (int k = 0; k < ruleCount; k++) {
											Element rElement = null;
											if (element3.getType(k) == org.kxml.Xml.ELEMENT) {
												rElement = (org.kxml.kdom.Element)element3.getChild(k);
												if (rElement.getName().equals("propertyMap")) {
													Hashtable propertyMap = new Hashtable();
													int propertyCount = rElement.getChildCount();
													//loop through properties
													for (int p = 0; p < propertyCount; p++) {
														Element pElement = null;
														if (rElement.getType(p) == org.kxml.Xml.ELEMENT) {
															pElement = (org.kxml.kdom.Element)rElement.getChild(p);
															if (pElement != null && pElement.getName().equals("property")) {
																String propertyName = globalHandler.getAttributeValue(pElement, "name");
																String propertyValue = globalHandler.getAttributeValue(pElement, "value");
																propertyMap.put(propertyName, propertyValue);
															}
														}
													}
													//when done looping through properties set them on MobiRule DTO.
													rule.setPropertyMap(propertyMap);
												}
											}
										}
									}
									//when rule is finished - add to list and move to next rule.
									list.add(rule);
								}
							} // end if element2.getType() == element
						} // numOfElementsInList

						csDTO.setMobiRuleList(list);
					} // end of mobiRules
					
					// deviceActionMobiRule handling
					else if (element2.getName().equals("deviceActionMobiRules")) {
						// Parsed like mobiRules, but a rule can also hold a "mobiRuleActionList".
						// Each "mobiRuleAction" in it becomes a MobiRuleActionDTO with id and
						// type. Every non-null result of XmlParsingUtil.parseActionItem for its
						// "actionItem" children is passed to setActionItem in document order. Rule
						// properties and actions are independent children, so either may be
						// missing.
						Vector list = new Vector();
						int numOfElementsInList = element2.getChildCount();

						for (int j = 0; j < numOfElementsInList; j++) {
							Element element3 = null;

							int type = 0;
							long id = 0;
							String name = "";

							if (element2.getType(j) == org.kxml.Xml.ELEMENT) {
								element3 = (org.kxml.kdom.Element) element2
										.getChild(j);
								if (element3 != null
										&& element3.getName().equals("deviceActionMobiRule")) {
									type = globalHandler.getAttributeIntValue(
											element3, "type", 0);
									id = globalHandler
											.getAttributeLongValue(element3,
													"id", 0);
									name = globalHandler.getAttributeValue(
											element3, "name");
									
									MobiRuleDTO rule = new MobiRuleDTO();
									rule.setId(id);
									rule.setName(name);
									rule.setType(type);
								
									
									//finish setting up rule here.
									int ruleCount = element3.getChildCount();
									if (ruleCount > 0) {
										for (int k = 0; k < ruleCount; k++) {
											Element rElement = null;
											if (element3.getType(k) == org.kxml.Xml.ELEMENT) {
												rElement = (org.kxml.kdom.Element)element3.getChild(k);
												if (rElement.getName().equals("propertyMap")) {
													Hashtable propertyMap = new Hashtable();
													int propertyCount = rElement.getChildCount();
													//loop through properties
													for (int p = 0; p < propertyCount; p++) {
														Element pElement = null;
														if (rElement.getType(p) == org.kxml.Xml.ELEMENT) {
															pElement = (org.kxml.kdom.Element)rElement.getChild(p);
															if (pElement != null && pElement.getName().equals("property")) {
																String propertyName = globalHandler.getAttributeValue(pElement, "name");
																String propertyValue = globalHandler.getAttributeValue(pElement, "value");
																propertyMap.put(propertyName, propertyValue);
															}
														}
													}
													//when done looping through properties set them on MobiRule DTO.
													rule.setPropertyMap(propertyMap);
												} else if (rElement.getName().equals("mobiRuleActionList")) {
													Vector actionList = new Vector();
													int actionListCount = rElement.getChildCount();
													//loop through mobiRuleActionList
													for (int ph = 0; ph < actionListCount; ph++) {
														Element pElement = null;
														if (rElement.getType(ph) == org.kxml.Xml.ELEMENT) {
															pElement = (org.kxml.kdom.Element)rElement.getChild(ph);
															if (pElement != null && pElement.getName().equals("mobiRuleAction")) {
																MobiRuleActionDTO actDTO = new MobiRuleActionDTO();
																int actionType = globalHandler.getAttributeIntValue(pElement, "type", 0);
																actDTO.setId(globalHandler.getAttributeLongValue(pElement, "id", 0));
																actDTO.setType(actionType);
																
																int actionItemsCount = pElement.getChildCount();
																for (int aI = 0; aI < actionItemsCount; aI++) {
																	Element aIElement = null;
																	if (pElement.getType(aI) == org.kxml.Xml.ELEMENT) {
																		aIElement = (org.kxml.kdom.Element)pElement.getChild(aI);
																		if (aIElement != null && aIElement.getName().equals("actionItem")) {
																			ActionItemDTO aI1 = XmlParsingUtil.parseActionItem(globalHandler, aIElement);
																			if (aI1 != null) {
																				actDTO.setActionItem(aI1);
																			}
																		}
																	}
																}
																actionList.add(actDTO);
															}
														}
													}
													//when done looping through actions set them on MobiRule DTO.
													rule.setActionList(actionList);
												}
											}
										}
									}
									//when rule is finished - add to list and move to next rule.
									list.add(rule);
								}
							} // end if element2.getType() == element
						} // numOfElementsInList

						csDTO.setDeviceActionMobiRuleList(list);
					} // end of deviceActionMobiRule
					
				} // end of if childElement.getType(i) == element
			} // end of for (number of children)
		} // end of if (count > 0)
		//Store copy of mobirules in database.
		Vector rList = new Vector();
		// Plain mobi rules go first and device action rules after them in one combined Vector, so
		// the cache service gets all rules in a single call.
		if (csDTO != null && csDTO.getMobiRuleList() != null && csDTO.getMobiRuleList().size() > 0) {
			rList.addAll(csDTO.getMobiRuleList());
		}
		if (csDTO != null && csDTO.getDeviceActionMobiRuleList() != null && csDTO.getDeviceActionMobiRuleList().size() > 0) {
			rList.addAll(csDTO.getDeviceActionMobiRuleList());
		}
		
		// Nothing is saved when neither section produced rules, so rules stored by an earlier call
		// stay as they were. A failure while saving is only logged, and the settings event is
		// still returned.
		if (rList != null && rList.size() > 0) {
			try {
				mC.getMobiCacheService().setMobiRules(rList);
			} catch (Exception ex) {
				Log.e("MobiRules","Failed to save mobirules to database " , ex);
			}
		}
		
		// Success event with status 1 built from the freshly parsed DTO; it uses the one-argument
		// constructor, unlike the cached path.
		ClientSettingsBackendResponseEvent csBRE = new ClientSettingsBackendResponseEvent(
				1);
		csBRE.setClientSettingsDTO(csDTO);

		return csBRE;
	}

	/**
	 * Shared fallback for parse failures. Cached settings are returned as a status 1 event when
	 * present; otherwise the given codes become an error event. For example, a root element named
	 * "settings" with an empty cache gives status 2, sub-status 16 and the name message.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long referenceId,
			BaseDTO baseDTO,
			int responseStatusCode, int responseSubStatusCode,
			String responseSubStatusMessage) {
		ClientSettingsDTO csDTO = mC.getMobiCacheService().getClientSettings();
		if (csDTO != null) {
			ClientSettingsBackendResponseEvent csBRE = new ClientSettingsBackendResponseEvent(
					1, false);
			csBRE.setClientSettingsDTO(csDTO);
			return csBRE;
		} else {
			return getResponseEvent(responseStatusCode, responseSubStatusCode,
					responseSubStatusMessage);
		}
	}

	
	/**
	 * Stores the event's DTO as the cached client settings, and processRequestAndResponse then
	 * answers from this cache. The cast requires a ClientSettingsBackendResponseEvent and throws
	 * ClassCastException for any other event type.
	 */
	protected void updateCache(long referenceId, BaseDTO baseDTO,
				BackendResponseEvent backendResponseEvent) {
		
		ClientSettingsBackendResponseEvent csBRE = (ClientSettingsBackendResponseEvent)backendResponseEvent;
		mC.getMobiCacheService().setClientSettings(csBRE.getClientSettingsDTO());
		
	}

	/**
	 * Must match the name getResponseFromXml checks for, or every reply takes the fallback path.
	 */
	public String getChildElementName() {
		return "clientSettings";
	}

	/**
	 * Same element name as getChildElementName.
	 */
	protected String getRequestElementName() {
		return "clientSettings";
	}


	/**
	 * Type code carried by events built in getResponseEvent.
	 */
	protected int getType() {
		return 1604;
	}

}
