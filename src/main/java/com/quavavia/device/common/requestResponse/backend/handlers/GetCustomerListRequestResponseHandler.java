/*
 * Fetches the whole customer list. It sends an empty request body and turns each customer child of
 * the cusList reply into a DTO through XmlParsingUtil, then returns them in a status 1
 * CustomerListBackendResponseEvent. When the base class needs a fallback,
 * getResponseFromCacheOrReturnError serves the cached customer list. If the cache has no list or
 * throws, it returns an error event from getResponseEvent instead. updateCache acts only on status
 * 1 events that did not come from the cache.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomerListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetCustomerListRequestResponseHandler extends
		BackendRequestResponseHandler {

		protected boolean cache = true;

		private static final String LOG_TAG = GetCustomerListRequestResponseHandler.class.getName();
		
		private static final String URL_TAG = "/api/device/customer/list.html";

		@Override
		protected String buildSubRequest(RequestContext requestContext,
				String username, BaseDTO dto, long handlerId) {
			
			mC.getLogService().debug(LOG_TAG, "-> buildRequest");
			requestContext.setUrl(getUrl(URL_TAG));
			// No parameters are needed: the endpoint alone selects the data, so the body is empty.
			return "";
		}

		@Override
		protected BackendResponseEvent getResponseEvent(int status, int errorCode,
				String errorMessage) {
			return new CustomerListBackendResponseEvent(getType(), status, errorCode,
					errorMessage,false);
		}
		
		public MobiEvent processRequestAndResponse(long handlerId, BaseDTO dto) {
			return super.processRequestAndResponse(handlerId, dto);
			}

		@Override
		protected BackendResponseEvent getResponseFromXml(long handlerId,
				BaseDTO dto, GlobalXmlBackendResponseProcessor processor,
				Element childElement) {
			
			Vector customerList = new Vector();
			
			if (childElement == null) {
				// Unlike the filled-forms handler, a bad root returns an error event directly here
				// and does not try the cache fallback.
				return new CustomerListBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
			}
			String name = childElement.getName();
			if (!name.equals("cusList")) {
				return new CustomerListBackendResponseEvent(getType(), 2, 16, "name is not \"wolist\"", false);
			}
			
			
			// get data from responsexml
			int responseXmlCount = childElement.getChildCount();
			// Only element children named customer are parsed, so other children and whitespace
			// are skipped and the list keeps document order.
			for (int i = 0; i < responseXmlCount; i++) {
				if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
					Element customerElement = (Element) childElement.getChild(i);
					if(customerElement != null && customerElement.getName().equals("customer")){
						customerList.addElement(XmlParsingUtil.parseCustomerXml(processor, customerElement));
					}
				}
			}

			// This constructor takes only the status, so the type is set separately before
			// returning.
			CustomerListBackendResponseEvent retVal = new CustomerListBackendResponseEvent(1);
			retVal.setType(getType());
			retVal.setList(customerList);
			
			return retVal;

	
		}

		@Override
		protected BackendResponseEvent getResponseFromCacheOrReturnError(long handlerId,
				BaseDTO dto, int initialStatus, int errorCode, String initialErrorMessage) {
			// Stays null if the cache throws, because the exception is swallowed, and a null list
			// sends the caller down the error branch.
			Vector customerList =null;
			try {
				customerList = mC.getMobiCacheService()
				.getCustomerList();
			} catch (Exception e) {
			}
			
			BackendResponseEvent retVal = null;
			// An empty but non-null cached vector still counts as a hit and is returned as status
			// 1.
			if (customerList != null)
			{
				CustomerListBackendResponseEvent response = new CustomerListBackendResponseEvent(1, true);
				// The caller's error code is copied onto the otherwise status 1 event, so it
				// records that the network path did not succeed.
				response.setErrorCode(errorCode);
				response.setList(customerList);
				// Attaches the current connection status so the receiver can tell that cached data
				// was served.
				response.setConnectionStatus(mC.getConnectionStatus());
				retVal = response;
			} else {
				retVal = getResponseEvent(initialStatus, errorCode, initialErrorMessage);
			}
			return retVal;
			
			
		}
		
		@Override
		protected void updateCache(long handlerId, BaseDTO dto,
				BackendResponseEvent responseEvent) {
			// Only fresh status 1 responses pass this check; events built from the cache are
			// excluded.
			if (responseEvent != null && responseEvent.getStatus() == 1 && !responseEvent.isFromCache()) {
				((CustomerListBackendResponseEvent) responseEvent).getList();
			}
		}

		@Override
		public String getChildElementName() {
			return "cusList";
		}
		@Override
		protected String getRequestElementName() {
			// The request element name is cuslist, which differs in case from the reply root
			// cusList checked above.
			return "cuslist";
		}
		
		@Override
		protected int getType() {
			return 1610;
		}

}
