/*
 * Creates a customer on the backend and, when the backend cannot be reached, keeps the customer
 * locally for later sync. buildSubRequest writes contact, company and status, an optional signup
 * client id, an optional location and the default filled forms. Along the way it saves the address
 * country as the last used country; signup customers are sent to a public path on the login
 * server, others to the regular add path. getResponseFromXml parses a returned customer element.
 * getResponseFromCacheOrReturnError turns a network error for a non-signup customer into a success
 * event backed by a locally cached customer with a generated id, and the isSignup field carries
 * the signup decision from request building to that fallback.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.AddressDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.CustomerDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.NameValueDTO;
import com.quavavia.device.common.dto.SettingsDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;
import com.quavavia.device.common.sync.SyncableCustomerItem;

import java.util.Vector;

import org.kxml.kdom.Element;

public class AddCustomerRequestResponseHandler extends BackendRequestResponseHandler{
	
	private static final String LOG_TAG = AddCustomerRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/customer/add.html";
	/**
	 * Only buildSubRequest writes this field, and only to true, when the customer is a signup with
	 * a positive client id. getResponseFromCacheOrReturnError reads it, so its value reflects
	 * requests built earlier by the same instance.
	 */
	private boolean isSignup = false;
	
	@Override
	protected String buildSubRequest(RequestContext request, String sessionToken, BaseDTO data, long serialNumber) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		// There are no null checks: a null customer or a null contact fails on the first getter
		// below.
		CustomerDTO customer = (CustomerDTO) data;
		StringBuffer str = new StringBuffer();

		str.append("<").append("fName").append(">");
		str.append(xmlEncodeString(customer.getContact().getFirstName()));
		str.append("</").append("fName").append(">");

		str.append("<").append("lName").append(">");
		str.append(xmlEncodeString(customer.getContact().getLastName()));
		str.append("</").append("lName").append(">");

		str.append("<").append("phone").append(">");
		str.append(xmlEncodeString(customer.getContact().getPhoneNumber()));
		str.append("</").append("phone").append(">");
		
		str.append("<").append("altPhone").append(">");
		str.append(xmlEncodeString(customer.getContact().getAltPhoneNumber()));
		str.append("</").append("altPhone").append(">");

		str.append("<").append("email").append(">");
		str.append(xmlEncodeString(customer.getContact().getEmail()));
		str.append("</").append("email").append(">");

		str.append("<").append("cName").append(">");
		str.append(xmlEncodeString(customer.getCompanyName()));
		str.append("</").append("cName").append(">");

		str.append("<").append("sType").append(">");
		str.append(customer.getCustomerStatusTypeId());
		str.append("</").append("sType").append(">");
		
		// Both the clientId element and the isSignup flag need a signup with a client id above 0.
		// A signup with id 0 still goes to the login URL below but does not set isSignup.
		if (customer.isSignup() && customer.getSignupClientId() > 0) {
			//send the client id if this is a signup
			str.append("<").append("clientId").append(">");
			str.append(customer.getSignupClientId());
			str.append("</").append("clientId").append(">");
			isSignup = true;
		}

		AddressDTO address = customer.getAddress();
		// Without an address, no loc element is written and the stored country id and settings are
		// left as they were.
		if(address != null) {
			str.append("<").append("loc");
			str.append(" add1").append("=\"").append(xmlEncodeString(address.getAddress1())).append("\" ");
			str.append(" add2").append("=\"").append(xmlEncodeString(address.getAddress2())).append("\" ");
			str.append(" city").append("=\"").append(xmlEncodeString(address.getCity())).append("\" ");
			str.append(" st").append("=\"").append(xmlEncodeString(address.getState())).append("\" ");
			str.append(" zip").append("=\"").append(xmlEncodeString(address.getZipCode())).append("\" ");
		
			// Building the request has a side effect. The country id is persisted under
			// LAST_COUNTRY_ID and copied into the settings together with the current network mode,
			// and the settings are written back through mC.setSettings, whatever the request's
			// later outcome.
			mC.getPersistenceService().persistData("LAST_COUNTRY_ID", "" + address.getCountryId());
			SettingsDTO settings = mC.getSettings().getSettingsDTO();
	        settings.setLastCountryId(address.getCountryId());
	        settings.setNetworkMode(mC.getNetworkMode());
			mC.setSettings(settings);
			
			str.append(" cnId").append("=\"").append(address.getCountryId()).append("\" ");
			str.append(" nm").append("=\"").append(xmlEncodeString(address.getName())).append("\" ");
			str.append(" currentLoc").append("=\"").append(address.isCurrentLocation()?"Y":"N").append("\" ");
			str.append(" lt").append("=\"").append("" + address.getLatitude()).append("\" ");
			str.append(" ln").append("=\"").append("" + address.getLongitude()).append("\" ");
			str.append("/>");
		}
		
		// default filled form
		if ((customer.getDefaultFilledFormList() != null) && (customer.getDefaultFilledFormList().size() > 0)){
			// Uses the same DefaultFilledForm layout as the installed-product handler: three id
			// elements per form, then one self-closing field element per updated name/value pair.
			// The fields are skipped when the field list is null.
			for (int i = 0; i < customer.getDefaultFilledFormList().size(); i++) {
				FilledFormDTO filledFormDTO = (FilledFormDTO) customer.getDefaultFilledFormList().get(i);
				str.append("<").append("DefaultFilledForm").append(">");
				// filled form id
				str.append("<").append("filledFormId").append(">");
				str.append(filledFormDTO.getFilledFormId());
				str.append("</").append("filledFormId").append(">");
				// form holder type id
				str.append("<").append("formHolderTypeId").append(">");
				str.append(filledFormDTO.getFormHolderType());
				str.append("</").append("formHolderTypeId").append(">");
				// form id
				str.append("<").append("formId").append(">");
				str.append(filledFormDTO.getFormId());
				str.append("</").append("formId").append(">");
			
				if (filledFormDTO.getUpdatedFieldList() != null) {
					for (int j = 0; j < filledFormDTO.getUpdatedFieldList().size(); j++) {
						NameValueDTO nameValueDTO = (NameValueDTO) filledFormDTO.getUpdatedFieldList().elementAt(j);
						str.append("<").append("field").append(" ");
						str.append("name").append("=\"").append(xmlEncodeString(nameValueDTO.getName())).append("\" ");
						str.append("value").append("=\"").append(xmlEncodeString(nameValueDTO.getValue())).append("\"");
						str.append("/>");
					}
				}
				str.append("</").append("DefaultFilledForm").append(">");
			}
		}

		// This check uses isSignup() alone, without the client id condition, so the target server
		// depends only on the DTO flag.
		if(customer.isSignup()) {
			//change the url to the login server if this is a "signup" customer creation
			request.setUrl(this.getLoginUrl("/api/device/public/customer/add.html"));
		} else {
			request.setUrl(getUrl(URL_PATH));
		}
		return str.toString();
	}
	
	@Override
	protected BackendResponseEvent getResponseEvent(int resultCode, int errorCode, String errorMessage) {
		return new CustomerBackendResponseEvent(this.getType(), resultCode, errorCode, errorMessage, false);
	}
	
	@Override
	public String getChildElementName() {
		return "customer";
	}
	
	/**
	 * A null or misnamed child element yields an error event with result code 2 and error code 16
	 * directly, without going through the cache fallback. Only an element named customer is parsed
	 * and returned with result type 1.
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long jobId, BaseDTO data, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		int resultType = 1;
		Vector<Exception> errorVector = new Vector<>();
		if (childElement == null) {
			return new CustomerBackendResponseEvent(this.getType(), 2, 16, "childElement is null", false);
		}

		if (childElement.getName().equals("customer")) {
			// parse the customer xml
			CustomerDTO customerDTO = XmlParsingUtil.parseCustomerXml(xmlProcessor, childElement);
			CustomerBackendResponseEvent event = new CustomerBackendResponseEvent(resultType);
			event.setType(this.getType());
			event.setCustomer(customerDTO);
			return event;
		} else {
			return new CustomerBackendResponseEvent(this.getType(), 2, 16, 
					"name is not \"" + "customer" + "\"", false);
		}
	}
	
	/**
	 * Offline creation happens only when the result code is not 1, isSignup is false and
	 * isNetworkError accepts the error code. Every other case, including result code 1, falls
	 * through to getResponseEvent with the codes passed in.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long jobId, BaseDTO data, int resultCode, int errorCode, String errorMessage) {
		CustomerBackendResponseEvent responseEvent = null;
		
		if(resultCode != 1 && !isSignup
				&& isNetworkError(errorCode)) {
			
			SyncableCustomerItem syncableCustomer = new SyncableCustomerItem();
			CustomerDTO customerToPersist = (CustomerDTO)data;
			
			//generate and set the customer Id for local persistence
			int randomHash = customerToPersist.getHashCodeForId();
			long id = 0;
			// Both branches give Long.MAX_VALUE minus the absolute hash, so local ids count down
			// from the top of the long range. Hash 5 and hash -5 both give MAX_VALUE - 5, hash 0
			// gives MAX_VALUE, and Integer.MIN_VALUE still fits at MAX_VALUE - 2147483648.
			if (randomHash > 0) {
				id = Long.MAX_VALUE - randomHash;
			} else {
				id = Long.MAX_VALUE + randomHash;
			}
			customerToPersist.setCustomerId(id);
			syncableCustomer.setSyncableObjId(customerToPersist.getCustomerId());
			
			syncableCustomer.setCreatedTime(System.currentTimeMillis());
			// Error code 31 records the item with attempt count 0 and failed flag 0. Any other
			// accepted network error records one attempt and sets the failed flag to 1; both cases
			// stamp the failure time.
			if(errorCode != 31) {
				syncableCustomer.setAttemptCount(1);
				syncableCustomer.setFailedToUpdate(System.currentTimeMillis());
				syncableCustomer.setFailedToSyncFlag(1);
			} else {
				syncableCustomer.setAttemptCount(0);
				syncableCustomer.setFailedToUpdate(System.currentTimeMillis());
				syncableCustomer.setFailedToSyncFlag(0);
			}
			syncableCustomer.setCustomerDTO(customerToPersist);
			// The item is registered with the sync service before the customer and geo tag are
			// cached. responseEvent is assigned only after all three calls, so if any of them
			// throws, the catch sees null and returns the ordinary error event, even though
			// earlier calls may already have taken effect.
			try {
				//add syncable item and set Customer in DC
				mC.getMobiSyncService().addSyncableItem(syncableCustomer);
				mC.getMobiCacheService().setCustomer(customerToPersist);
				if (customerToPersist.getGeoTag() != null) {
					mC.getMobiCacheService().setGeoTag(syncableCustomer.getSyncableObjId(), customerToPersist.getGeoTag());
				}

				responseEvent = new CustomerBackendResponseEvent(1);
			} catch (Exception e) {
				return responseEvent == null ? (CustomerBackendResponseEvent)getResponseEvent(resultCode, errorCode, errorMessage) : responseEvent;
			}
			
			// The success event is filled with the locally cached customer and marked as coming
			// from cache and from sync. Any exception here is swallowed and the event is still
			// returned.
			try {
				responseEvent.setCustomer(customerToPersist);
				responseEvent.setFromCache(true);
				responseEvent.setFromSync(true);
				
			} catch (Exception e) {

			}
		}
		// responseEvent is non-null only on the offline path; otherwise the codes passed in are
		// wrapped by getResponseEvent into a CustomerBackendResponseEvent.
		return responseEvent == null ? (CustomerBackendResponseEvent)getResponseEvent(resultCode, errorCode, errorMessage) : responseEvent;
	}
	
	@Override
	protected void postProcessing(long jobId, BaseDTO data, BackendResponseEvent event){
		super.postProcessing(jobId, data, event);
	}
	
	@Override
	protected String getRequestElementName() {
		return "addCust";
	}

	@Override
	protected int getType() {
		return 1615;
	}
}
