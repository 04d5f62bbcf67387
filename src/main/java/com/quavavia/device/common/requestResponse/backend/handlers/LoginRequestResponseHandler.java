/*
 * Builds the device login request and turns the server's reply into a token-update event that
 * carries client settings. buildXmlHeader opens a login element with a fixed version and the
 * service uptime. buildSubRequest trims the credentials, writes them as escaped email and password
 * elements, stores the login id in a field and picks the URL from the redirect flag.
 * getResponseFromXml expects a "tkn" element whose text is the token, reads many of its attributes
 * into an UpdateTokenBackendRequestEvent and a ClientSettingsDTO, and then walks the sibling
 * elements for list sections. Because loginId is written in buildSubRequest and read in
 * getResponseFromXml, one instance must build its request before it parses the matching reply.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.AuthorizedUserDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ClientSettingsDTO;
import com.quavavia.device.common.dto.EntityPreferenceDTO;
import com.quavavia.device.common.dto.IdNameDTO;
import com.quavavia.device.common.dto.LaborPreferenceDTO;
import com.quavavia.device.common.dto.LoginDTO;
import com.quavavia.device.common.dto.MasterClientDTO;
import com.quavavia.device.common.event.backend.request.UpdateTokenBackendRequestEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.LoginBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Instance state (loginId, redirect) lasts across calls, so a handler reused for several logins
 * keeps the last redirect choice until setRedirect(false) is called.
 */
public class LoginRequestResponseHandler extends BackendRequestResponseHandler {
    
	/**
	 * Tag for the debug line in buildSubRequest; the other log lines in this class use fixed tags
	 * instead.
	 */
	private static final String LOG_TAG =
		LoginRequestResponseHandler.class.getName();
	
	@Override
	protected String getRequestElementName() {
		// Name of the root request element; buildXmlHeader writes it as the opening tag.
		return "login";
	}

	@Override
	public String getChildElementName() {
		// Every reply whose first child has another name fails the name check in
		// getResponseFromXml, which also quotes this value in its error message.
		return "tkn";
	}

	@Override
	protected int getType() {
		return 1550;
	}
	
	/**
	 * Both URL builders in buildSubRequest use this path; only the builder chosen changes between
	 * the normal and redirect cases.
	 */
	private static final String URL_PATH = "/api/device/user/login.html";
	
	/**
	 * Trimmed login id from the latest buildSubRequest call, copied onto the token event on a
	 * successful reply; null until a request is built, or when the DTO had no login id.
	 */
	private String loginId;
	
	/**
	 * When true, buildSubRequest uses getUrlNoToken instead of getLoginUrl; it is private, so
	 * setRedirect and loginRedirect are the only ways to change it.
	 */
	private boolean redirect = false;
	
	/**
	 * Unlike loginRedirect, this can also turn redirect back off.
	 */
	public void setRedirect(boolean value){
		redirect = value;
	}

	@Override
	protected String buildXmlHeader(String serverToken) {
		
		// The inherited flag is set to true every time a header is built, and nothing in this
		// class resets it.
		ignoreOffline = true;
		long startTime = mC.getServiceStartTime().getResponse();
		// The start time is treated as milliseconds because it is subtracted from
		// System.currentTimeMillis(); a start 90,000 ms before now gives uptime="90000".
		long uptime = System.currentTimeMillis() - startTime; 
		
		StringBuffer buf = new StringBuffer();
		
		// The header stops right after the opening login tag, e.g. <login version="10.0.1"
		// uptime="90000">, and no closing tag is written here.
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		buf.append("<" + getRequestElementName());
		buf.append(" version=\"" + "10.0.1" + "\"");
		buf.append(" uptime=\"" + uptime + "\">");
		
		return buf.toString();
	}
	
	@Override
	protected String buildSubRequest(RequestContext context, 
			String serverToken, BaseDTO dto, long requestId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		// The cast requires a LoginDTO; any other BaseDTO throws ClassCastException here.
		LoginDTO loginDto = (LoginDTO)dto;
		
		String email =loginDto.getLoginId();
		if (email != null)
			email = email.trim();
		
		// Stored before the XML is built so getResponseFromXml can put the same id on the token
		// event.
		this.loginId = email;
		
		// The password is trimmed too, so leading or trailing spaces are never sent.
		String password = loginDto.getPassword();
		if (password != null)
			password = password.trim();
		
		
		
		StringBuffer buf = new StringBuffer();
		buf.append("<email>");
		// A null email or password still writes an empty element such as <email></email>, so the
		// body always has both tags.
		if (email != null)
			buf.append(escapeXml(email));
		buf.append("</email>");
		buf.append("<password>");
		if (password != null)
			buf.append(escapeXml(password));
		buf.append("</password>");
		
		// The redirect flag chooses only the URL builder; the body is the same either way.
		if (!redirect)
			context.setUrl(getLoginUrl(URL_PATH));
		else
			context.setUrl(getUrlNoToken(URL_PATH));
		
		// login always goes over SSL
		context.setSsl(true);
		
		// Returns only the two credential elements; the opening login tag comes from
		// buildXmlHeader.
		return buf.toString();
	}

	// escapes characters that would break the XML request body
	private static String escapeXml(String value) {
		// Requires a non-null value; both callers check for null first. Each character is handled
		// once, so an existing "&amp;" in the input becomes "&amp;amp;" rather than being left
		// alone; "a<b&c" becomes "a&lt;b&amp;c".
		StringBuffer out = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&apos;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int reason,
			String msg) {
		// Used for the error paths and for the empty-token case; the event it builds is never an
		// UpdateTokenBackendRequestEvent, so postProcessing skips its success steps.
		return new LoginBackendResponseEvent(status, reason, msg);
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long requestId, BaseDTO dto, int status, int reason, String msg) {
		
		// Login has no cached answer: requestId and dto are ignored and the error goes straight to
		// getResponseEvent.
		return getResponseEvent(status, reason, msg);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId,
			BaseDTO dto, GlobalXmlBackendResponseProcessor processor,
			Element childElement) {
		
		// status 2 = error, reason 16 = unhandled
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(
					requestId,
					dto, 
					2,
					16, 
					"childElement is null");
		}
		
		String name = childElement.getName();
		// Checked before the text is read, so a reply whose first child has another name becomes a
		// status 2 event instead of being parsed as a token.
		if(!name.equals(getChildElementName())) {
			return getResponseFromCacheOrReturnError(
					requestId,
					dto, 
					2,
					16, 
					"name is not \"" + getChildElementName() + "\"");
		}
		
		// The element text is the token; null or empty text leads to the "tkn is empty" error in
		// the else branch.
		String token = childElement.getText();
		
		LoginBackendResponseEvent response = null;
		
		// the default would be success
		if (token != null && token.length() != 0) {
			// This event is returned through the LoginBackendResponseEvent variable, so its class
			// must extend LoginBackendResponseEvent; postProcessing relies on its type to
			// recognize success.
			UpdateTokenBackendRequestEvent tokenEvent = 
					new UpdateTokenBackendRequestEvent(
							1);			
			// Token and loginId travel together; loginId is the value buildSubRequest stored, not
			// one read from the reply.
			tokenEvent.setToken(token);
			tokenEvent.setLoginId(loginId);

			ClientSettingsDTO clientSettings = new ClientSettingsDTO();

			// From here on each attribute is read with the last argument as its fallback; a reply
			// without prd sets product type 2, and one without scanType sets 1.
			tokenEvent.setProductType(
					processor.getAttributeIntValue(
							childElement, "prd",
							2));


			// Client and project ids go on the settings DTO rather than on the event, with 0 as
			// the fallback.
			clientSettings.setClientId(processor.getAttributeLongValue(childElement,"cId",0));
			clientSettings.setProjectId(processor.getAttributeLongValue(childElement,"projectId",0));

			tokenEvent.setContractor(
					processor.getAttributeBooleanValue(
							childElement, "contractor", false));

			tokenEvent.setDeviceFeatureOrder(
					processor.getAttributeValue(
							childElement, "featureOrder"));

			tokenEvent.setPrivateLabel(
					processor.getAttributeValue(
							childElement, "privateLabel"));

			tokenEvent.setRedirectIp(
					processor.getAttributeValue(
							childElement, "redirectIp"));

			tokenEvent.setRedirectPort(
					processor.getAttributeValue(
							childElement, "redirectPort"));

			tokenEvent.setUseSsl(
					processor.getAttributeBooleanValue(
							childElement, "useSsl", false));

			tokenEvent.setUseCustomWoList(
					processor.getAttributeBooleanValue(
							childElement, "useCustomWo", false));

			tokenEvent.setCaptureNetworkLoc(
					processor.getAttributeBooleanValue(
							childElement, "captureNetworkLoc", false)); 
		
			tokenEvent.setTaskTimeTracking(
					processor.getAttributeBooleanValue(
							childElement, "taskTimeTracking", false)); 

			tokenEvent.setUseTimeTrackingShifts(
					processor.getAttributeBooleanValue(
							childElement, "shiftTimeTracking", false)); 

			tokenEvent.setScLinkedAccount(
					processor.getAttributeBooleanValue(
							childElement, "scLinkedAccount", false)); 

			tokenEvent.setScCanBid(
					processor.getAttributeBooleanValue(childElement,
							"scCanBid", false)); 

			tokenEvent.setSalesOrderInventoryType(
					processor.getAttributeIntValue(childElement, 
							"salesOrderInventoryType", 
							1)); 

			tokenEvent.setScanType(
					processor.getAttributeIntValue(childElement, 
							"scanType",
							1)); 

			boolean manageSalesOrderInventory = 
					processor.getAttributeBooleanValue(childElement, 
							"manageSalesOrderInventory",true);

			tokenEvent.setDoNotShowClosedWorkOrders(
					processor.getAttributeBooleanValue(childElement, 
							"doNotShowClosedWorkOrders",false)); 

			tokenEvent.setManageSalesOrderInventory(manageSalesOrderInventory);

			boolean salesOrderCheckoutPrintOption = 
					processor.getAttributeBooleanValue(childElement, 
							"salesOrderCheckoutPrintOption", false);


			tokenEvent.setDoNotShowProjectWorkOrders(
					processor.getAttributeBooleanValue(childElement, 
							"doNotShowProjectWorkOrders", false)); 

			tokenEvent.setSalesOrderCheckoutPrintOption(
					salesOrderCheckoutPrintOption);

		

			tokenEvent.setDisplayTabsForSalesAddProduct(
					processor.getAttributeBooleanValue(childElement, 
							"displayTabsForSalesAddProduct", true));
			
			tokenEvent.setWorkOrderSignatureOption(
					processor.getAttributeBooleanValue(childElement, 
							"workOrderSignatureOption", true));
			
			// The attribute and setter names differ: the wire name
			// showFormsInDeviceWorkOrderScreen feeds setHideFromsInWorkOrderScreen unchanged, so
			// match server changes by attribute name.
			tokenEvent.setHideFromsInWorkOrderScreen(
					processor.getAttributeIntValue(childElement, 
							"showFormsInDeviceWorkOrderScreen",
							0));

			tokenEvent.setShowProductImagesInDevice(
					processor.getAttributeBooleanValue(childElement, 
							"showProductImagesInDevice", false));
			
			// The attribute hideWorkOrderStatusIfCustomStatus feeds a setter with a longer name;
			// both names are used as they stand.
			tokenEvent.setHideWorkOrderStatusIfCustomStatusPresent(
					processor.getAttributeBooleanValue(childElement, 
							"hideWorkOrderStatusIfCustomStatus", false));
			
			tokenEvent.setShowFormCategoryList(
					processor.getAttributeBooleanValue(childElement, 
							"showFormCategoryList", false));

            // new time tracking for time entries
            boolean useNewTimeTracking = 
					processor.getAttributeBooleanValue(childElement, 
							"useNewTimeTracking", false);
            
            
            tokenEvent.setPrinterType(
					processor.getAttributeIntValue(childElement, 
							"printerType",0));
			tokenEvent.setPrinterClientName(
					processor.getAttributeValue(childElement, 
							"printerName"));
			
			tokenEvent.setCalendarTimeInMilitary(
					processor.getAttributeBooleanValue(childElement, 
							"calendarTimeInMilitary", true));

			boolean manageWorkOrderInventory = 
					processor.getAttributeBooleanValue(childElement, 
							"manageWorkOrderInventory",true);
			
			tokenEvent.setShowAssignedWorkOrderList(
					processor.getAttributeBooleanValue(childElement, 
							"showAssignedWorkOrderList",false));
			
			// Fallback 3 applies when the attribute is missing; the value is set together with
			// manageWorkOrderInventory further down.
			int workOrderInventoryType =
					processor.getAttributeIntValue(childElement, 
							"workOrderInventoryType",
							3);

			tokenEvent.setDefaultCountryId(
					processor.getAttributeLongValue(childElement, 
							"defaultCountryId",1));
			
			tokenEvent.setLoadInventoryType(
					processor.getAttributeIntValue(childElement, 
							"loadInventoryType",
							1));
			
			tokenEvent.setManageWorkOrderInventory(manageWorkOrderInventory);
			tokenEvent.setWorkOrderInventoryType(workOrderInventoryType);
			// The attribute salesOrderCheckoutPayType lands in setSalesOrderCheckoutPayOption; the
			// work order invoice pair below follows the same pattern.
			tokenEvent.setSalesOrderCheckoutPayOption(
					processor.getAttributeIntValue(childElement, 
							"salesOrderCheckoutPayType",
							1));

			tokenEvent.setScanActionItemNotFoundMobiFormId(
					processor.getAttributeLongValue(childElement, 
							"scanActionItemNotFoundMobiFormId",0));
			
			tokenEvent.setWorkOrderInvoiceCheckoutPayOption(
					processor.getAttributeIntValue(childElement, 
							"workOrderInvoiceCheckoutPayType",
							1));
			
			tokenEvent.setOfflineAutoSyncIntervalInMin(
					processor.getAttributeIntValue(childElement, 
							"offlineAutoSyncIntervalInMin",0));
			
			tokenEvent.setUseStoreInventoryForSales(
					processor.getAttributeBooleanValue(childElement, 
							"useStoreInventoryForSales",false));
			
			//ESTIMATE INVOICE CHECKOUT ATTRIBUTES
			
			boolean printInvoiceOptionAfterCheckout = 
					processor.getAttributeBooleanValue(childElement, 
							"printInvoiceOptionAfterCheckout",false);
			
			boolean showInvoicePdfOptionAfterCheckout = 
					processor.getAttributeBooleanValue(childElement, 
							"showInvoicePdfOptionAfterCheckout",false);
			
			// The capture...SignatureOptionAfterCheckout attributes are read into show...Signature
			// locals and then passed to the capture... setters, so the local names do not match
			// the wire names.
			boolean showInvoiceSignatureOptionAfterCheckout =
					processor.getAttributeBooleanValue(childElement, 
							"captureInvoiceSignatureOptionAfterCheckout",false);
			
			// These checkout options go on the settings DTO, not on the event; the settings are
			// attached to the event only at the end.
			clientSettings.setPrintInvoiceOptionAfterCheckout(printInvoiceOptionAfterCheckout);	
			clientSettings.setCaptureInvoiceSignatureOptionAfterCheckout(showInvoiceSignatureOptionAfterCheckout);
			clientSettings.setShowInvoicePdfOptionAfterCheckout(showInvoicePdfOptionAfterCheckout);
			
			boolean followSalesOrderCheckoutFlow = 
					processor.getAttributeBooleanValue(childElement, 
							"followSalesOrderCheckoutFlow",false);
			
			boolean showSalesOrderPdfOptionAfterCheckout =
					processor.getAttributeBooleanValue(childElement, 
							"showSalesOrderPdfOptionAfterCheckout",false);
			
			boolean showSalesOrderSignatureOptionAfterCheckout =
					processor.getAttributeBooleanValue(childElement, 
							"captureSalesOrderSignatureOptionAfterCheckout",false);
			
			int defaultPOShippingAddress = 
					processor.getAttributeIntValue(childElement, 
							"defaultPOShippingAddress",0);
			
			
			clientSettings.setFollowSalesOrderCheckoutFlow(followSalesOrderCheckoutFlow);
			clientSettings.setCaptureSalesOrderSignatureOptionAfterCheckout(showSalesOrderSignatureOptionAfterCheckout);
			clientSettings.setShowSalesOrderPdfOptionAfterCheckout(showSalesOrderPdfOptionAfterCheckout);
			clientSettings.setDefaultPOShippingAddress(defaultPOShippingAddress);
			
		    boolean printEstimateOptionAfterCheckout = 
					processor.getAttributeBooleanValue(childElement, 
							"printEstimateOptionAfterCheckout",false);
			
			boolean showEstimatePdfOptionAfterCheckout = 
					processor.getAttributeBooleanValue(childElement, 
							"showEstimatePdfOptionAfterCheckout",false);
			
			boolean showEstimateSignatureOptionAfterCheckout =
					processor.getAttributeBooleanValue(childElement, 
							"captureEstimateSignatureOptionAfterCheckout",false);
			
			boolean sendEstimateEmailOptionAfterCheckout =
					processor.getAttributeBooleanValue(childElement, 
							"sendEstimateEmailOptionAfterCheckout",false);
			
			boolean sendSalesOrderEmailOptionAfterCheckout =
					processor.getAttributeBooleanValue(childElement, 
							"sendSalesOrderEmailOptionAfterCheckout",false);
			
			boolean sendInvoiceEmailOptionAfterCheckout =
					processor.getAttributeBooleanValue(childElement, 
							"sendInvoiceEmailOptionAfterCheckout",false);
			
			Log.e("MobiDebug", " sendInvoiceEmailOptionAfterCheckout is " + sendInvoiceEmailOptionAfterCheckout);
	
		
			
			clientSettings.setSendEstimateEmailOptionAfterCheckout(sendEstimateEmailOptionAfterCheckout);
			
			
			clientSettings.setSendInvoiceEmailOptionAfterCheckout(sendInvoiceEmailOptionAfterCheckout);
			
			clientSettings.setSendSalesOrderEmailOptionAfterCheckout(sendSalesOrderEmailOptionAfterCheckout);
			
			clientSettings.setPrintEstimateOptionAfterCheckout(printEstimateOptionAfterCheckout);	
			
			clientSettings.setCaptureEstimateSignatureOptionAfterCheckout(showEstimateSignatureOptionAfterCheckout);
			
			clientSettings.setShowEstimatePdfOptionAfterCheckout(showEstimatePdfOptionAfterCheckout);
			
			//END ESTIMATE INVOICE CHECKOUT ATTRIBUTES
			
			// new time tracking for time entries
			clientSettings.setUseNewTimeTracking(useNewTimeTracking);
			

			// Mobiform ids, warehouse ids and currency precision fall back to 0 and are stored on
			// the settings DTO; productDetailsUrl is read without a fallback argument.
			long loadEventMobiformId = 
					processor.getAttributeLongValue(childElement, 
							"loadEventMobiformId",0);
			long unloadEventMobiformId =
					processor.getAttributeLongValue(childElement, 
							"unloadEventMobiformId",0);
			
			long userWarehouseId = 
					processor.getAttributeLongValue(childElement, 
							"userWarehouseId",0);
			long truckWarehouseId =
					processor.getAttributeLongValue(childElement, 
							"truckWarehouseId",0);
			
			int currencyDecimalPrecision = 
					processor.getAttributeIntValue(childElement, 
							"currencyDecimalPrecision",0);
			
			String productDetailsUrl = 
					processor.getAttributeValue(childElement, 
							"productDetailsUrl");
			
			clientSettings.setLoadEventMobiformId(loadEventMobiformId);
			clientSettings.setUnloadEventMobiformId(unloadEventMobiformId);
			clientSettings.setCurrencyDecimalPrecision(currencyDecimalPrecision);
			clientSettings.setProductDetailsUrl(productDetailsUrl);
			
			clientSettings.setTruckWarehouseId(truckWarehouseId);
			clientSettings.setUserWarehouseId(userWarehouseId);
			
			// Line-item limit and card processor type go back onto the token event, both with
			// fallback 0.
			tokenEvent.setMaxLineItems(
						processor.getAttributeIntValue(childElement, 
								"maxLineItems", 0));	
			
			tokenEvent.setCcProcessorType(
						processor.getAttributeIntValue(childElement, 
								"ccProcessorType",0));	
			
			tokenEvent.setRegionSecurityEnabled(
					processor.getAttributeBooleanValue(childElement, 
							"isRegionSecurityEnabled", false));
			
			tokenEvent.setHasBuildProApiConnector(
					processor.getAttributeBooleanValue(childElement, 
							"hasBuildProApiConnector", false));
			
			
			// List sections are siblings of the tkn element, so the loop scans every child of its
			// parent, including tkn itself, which matches no section name and is passed over.
			Element parentElement = childElement.getParentElement();
			int count = parentElement.getChildCount();
			
			// node type 4 is an element node
			if(count>0){
				for(int i=0;i<count;i++){
					// The type test must come before the cast, because a text or whitespace node
					// between elements would otherwise throw ClassCastException.
					if (parentElement.getType(i) == org.kxml.Xml.ELEMENT) {
						Element newElement = (Element) parentElement.getChild(i);
						// Each recognized section builds a new list from its own children and
						// passes it to one settings setter; unknown names are ignored, and a
						// repeated section calls the setter again with a list from that occurrence
						// only.
						if(newElement.getName().equals("entityPreferences")){
							Log.d("DEBUG_TAG","Entity Preferences found");
							Vector<EntityPreferenceDTO> entityPreferenceDTOList = new Vector<EntityPreferenceDTO>();
						
							int childCount = newElement.getChildCount();
							
							for(int j=0;j<childCount;j++){
								if (newElement.getType(j) == org.kxml.Xml.ELEMENT) {
									Element childElement1 = (Element) newElement
											.getChild(j);
									
									// Only entityPreference children are collected; other element
									// names in the section are skipped, and an empty section still
									// sets an empty list.
									if (childElement1 != null
											&& childElement1.getName().equals(
													"entityPreference")) {
										
										Log.d("DEBUG_TAG","Entity Preference found");
										
										
										int entityPreferenceType = 
												processor.getAttributeIntValue(childElement1, 
														"type", 0);
										
										String singular = processor.getAttributeValue(childElement1, 
														"singular");
										
										String plural = processor.getAttributeValue(childElement1, 
														"plural");
										// The flag is read as a long, falling back to 0.
										long entityPrefFlag = processor.getAttributeLongValue(childElement1, "entityPrefFlag", 0);
										
									
										EntityPreferenceDTO	 entityPreferenceDTO =new EntityPreferenceDTO();
										entityPreferenceDTO.setType(entityPreferenceType);
										entityPreferenceDTO.setSingular(singular);
										entityPreferenceDTO.setPlural(plural);
										entityPreferenceDTO.setEntityPrefencesFlag(entityPrefFlag);
										entityPreferenceDTOList.add(entityPreferenceDTO);
								}
								}
								
							}
							
							clientSettings.setEntityPrefernceList(entityPreferenceDTOList);
						}else if(newElement.getName().equals("masterClient")){
							// The masterClient element's own id and name describe the master, and
							// its subClient children become id/name pairs in child order.
							MasterClientDTO	 masterClientDTO =new MasterClientDTO();
							
							long masterClientId = 
									processor.getAttributeLongValue(newElement, 
											"id", 0);
							String masterClientName =processor.getAttributeValue(newElement, "name");
										
							
							masterClientDTO.setMasterClientName(masterClientName);
							
							masterClientDTO.setMasterClientId(masterClientId);
							
							List<IdNameDTO> idNameDTOList = new ArrayList<IdNameDTO>();
							int childCount = newElement.getChildCount();
							
							for(int j=0;j<childCount;j++){
								if (newElement.getType(j) == org.kxml.Xml.ELEMENT) {
									Element childElement1 = (Element) newElement
											.getChild(j);
									
									if (childElement1 != null
											&& childElement1.getName().equals(
													"subClient")) {
										long subClientId = processor.getAttributeLongValue(childElement1,"id",0);
										String subClientName  = processor.getAttributeValue(childElement1,"name");
										IdNameDTO idNameDTO = new IdNameDTO();
										idNameDTO.setId(subClientId);
										idNameDTO.setName(subClientName);
										idNameDTOList.add(idNameDTO);
								}
								masterClientDTO.setSubClientList(idNameDTOList);
								}
								
							}
							
							
							// Set once per masterClient element, after its children are scanned.
							clientSettings.setMasterClient(masterClientDTO);
						
						}else if(newElement.getName().equals("genericEntityOptionList")){
							Log.d("DEBUG_TAG","Generic Entity Option List");
							// The raw Vectors in this and the customer type, discount and tax
							// sections hold whatever the matching XmlParsingUtil parser returns
							// for each child.
							Vector genericEntityOptionDTOList = new Vector();
						
							int childCount = newElement.getChildCount();
							
							for(int j=0;j<childCount;j++){
								if (newElement.getType(j) == org.kxml.Xml.ELEMENT) {
									Element childElement1 = (Element) newElement
											.getChild(j);
									
									if (childElement1 != null
											&& childElement1.getName().equals(
													"genericEntityOption")) {
										
										genericEntityOptionDTOList.add(
												XmlParsingUtil.parseGenericEntityOption(processor, childElement1));
								}
								}
								
							}
							
							clientSettings.setGenericEntityList(genericEntityOptionDTOList);
						}else if(newElement.getName().equals("customerTypeList")){
							
							Vector customerTypeDTOList = new Vector();
						
							int childCount = newElement.getChildCount();
							
							for(int j=0;j<childCount;j++){
								if (newElement.getType(j) == org.kxml.Xml.ELEMENT) {
									Element childElement1 = (Element) newElement
											.getChild(j);
									
									if (childElement1 != null
											&& childElement1.getName().equals(
													"customerType")) {
										
										customerTypeDTOList.add(
												XmlParsingUtil.parseCustomerType(processor, childElement1));
								}
								}
								
							}
							clientSettings.setCustomerTypeList(customerTypeDTOList);
						}else if(newElement.getName().equals("laborPreferences")){
							Log.d("DEBUG_TAG","Labor Preferences List");
							Vector<LaborPreferenceDTO> laborPreferenceDTOList = new Vector<LaborPreferenceDTO>();
						
							int childCount = newElement.getChildCount();
							
							for(int j=0;j<childCount;j++){
								if (newElement.getType(j) == org.kxml.Xml.ELEMENT) {
									Element childElement1 = (Element) newElement
											.getChild(j);
									
									if (childElement1 != null
											&& childElement1.getName().equals(
													"laborPreference")) {
										
										// Each laborPreference becomes one DTO holding type, name,
										// productId, addToInvoice and the raw options string.
										int type = processor.getAttributeIntValue(childElement1, "type", 0);
										String laborName = processor.getAttributeValue(childElement1, "name");

										long productId = processor.getAttributeLongValue(childElement1, "productId", 0);

										boolean addToInvoice = processor.getAttributeBooleanValue(childElement1, "addToInvoice", false);
										String options = processor.getAttributeValue(childElement1,"options");

										LaborPreferenceDTO	 laborPreferenceDTO = new LaborPreferenceDTO();
										laborPreferenceDTO.setType(type);
										laborPreferenceDTO.setName(laborName);
										laborPreferenceDTO.setProductId(productId);
										laborPreferenceDTO.setAddToInvoice(addToInvoice);
										laborPreferenceDTO.setOptions(options);

										Log.e("DEBUG_TAG","LaborPreference options " + options);
										laborPreferenceDTOList.add(laborPreferenceDTO);
								}
								}
								
							}
							clientSettings.setLaborPreferenceList(laborPreferenceDTOList);
						}

						else if(newElement.getName().equals("clientDiscountList")){
							Vector clientDiscountDTOList = new Vector();
						
							int childCount = newElement.getChildCount();
							
							for(int j=0;j<childCount;j++){
								if (newElement.getType(j) == org.kxml.Xml.ELEMENT) {
									Element childElement1 = (Element) newElement
											.getChild(j);
									
									if (childElement1 != null
											&& childElement1.getName().equals(
													"clientDiscount")) {
										
										clientDiscountDTOList.add(
												XmlParsingUtil.parseClientDiscount(processor, childElement1));
								}
								}
								
							}
							clientSettings.setClientDiscountList(clientDiscountDTOList);
						}else if(newElement.getName().equals("salesTaxList")){
							Vector salesTaxDTOList = new Vector();
						
							int childCount = newElement.getChildCount();
							
							for(int j=0;j<childCount;j++){
								if (newElement.getType(j) == org.kxml.Xml.ELEMENT) {
									Element childElement1 = (Element) newElement
											.getChild(j);
									
									if (childElement1 != null
											&& childElement1.getName().equals(
													"salesTax")) {
										
										salesTaxDTOList.add(
												XmlParsingUtil.parseSalesTax(processor, childElement1));
								}
								}
								
							}
							clientSettings.setSalesTaxList(salesTaxDTOList);
						}

					else if (newElement.getName().equals("authorizedUserList")) {
						Log.d("DEBUG_TAG","Authorized User List");
						Vector<AuthorizedUserDTO> authorizedUserDTOList = new Vector<AuthorizedUserDTO>();

						int childCount = newElement.getChildCount();

						for(int j=0;j<childCount;j++){
							if (newElement.getType(j) == org.kxml.Xml.ELEMENT) {
								Element childElement1 = (Element) newElement
										.getChild(j);

								if (childElement1 != null
										&& childElement1.getName().equals(
										"authorizedUser")) {


									// Each authorizedUser keeps userId (fallback 0), name and code
									// as read.
									long userId = processor.getAttributeLongValue(childElement1,"userId",0);
									String  userName = processor.getAttributeValue(childElement1,"name");
									String code = processor.getAttributeValue(childElement1,"code");
									AuthorizedUserDTO authorizedUserDTO = new AuthorizedUserDTO();
									authorizedUserDTO.setUserId(userId);
									authorizedUserDTO.setName(userName);
									authorizedUserDTO.setCode(code);
									authorizedUserDTOList.add(authorizedUserDTO);
								}
							}

						}
						clientSettings.setAuthorizedUserList(authorizedUserDTOList);
					}


				}
					
				
					
					
				}
				
			}
			
			// The settings are attached only after every section has been parsed, so the event
			// carries all the lists found in the reply.
			tokenEvent.setClientSettings(clientSettings);
			response = tokenEvent;
		} else {
			// The cast holds because getResponseEvent in this class always builds a
			// LoginBackendResponseEvent.
			response = (LoginBackendResponseEvent) getResponseEvent(
					2,
					16, 
					"tkn is empty");
		}
		
		return response;
	}

	@Override
	protected void postProcessing(long requestId, BaseDTO dto,
			BackendResponseEvent response) {
		// Base processing runs first for every response, success or not.
		super.postProcessing(requestId, dto, response);
		
		// The cast needs every response reaching here to be a LoginBackendResponseEvent, and each
		// return path in this class produces one.
		LoginBackendResponseEvent loginResponse =
			(LoginBackendResponseEvent)response;
		// Both tests are needed: error events from getResponseEvent are plain
		// LoginBackendResponseEvent objects and fail the instanceof test whatever their status.
		if (loginResponse.getStatus() == 1 &&
			loginResponse instanceof UpdateTokenBackendRequestEvent) {
			
			// The token event is processed first, then clearCache and sendDeviceInfo run in that
			// order, and only for a successful login.
			mC.processEvent((UpdateTokenBackendRequestEvent)loginResponse);
			
			mC.clearCache();
			
			mC.sendDeviceInfo();
		}
	}

	@Override
	public void loginRedirect() {
		// Affects this and later buildSubRequest calls; the flag stays true until
		// setRedirect(false) is called.
		redirect = true;
	}

}
