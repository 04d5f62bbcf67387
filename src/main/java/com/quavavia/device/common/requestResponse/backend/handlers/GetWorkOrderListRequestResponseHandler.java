/*
 * Fetches a filtered list of work orders from the backend, or serves it from the device cache when
 * it can. processRequestAndResponse first decides whether the cached list may answer the search;
 * if not, it hands over to the base handler. buildSubRequest resolves a default search to the
 * saved search, optionally saves it, and writes the filter fields as XML. getResponseFromXml turns
 * a "wolist" reply into WorkOrderDTOs with their services, appointment window, location and
 * customer. updateCache stores the parsed list, and getResponseFromCacheOrReturnError falls back
 * to the cached list or an error event.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.AddressDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ContactDTO;
import com.quavavia.device.common.dto.CustomerDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.dto.WorkOrderSearchDTO;
import com.quavavia.device.common.dto.WorkOrderServiceTypeDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.util.StringUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetWorkOrderListRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = GetWorkOrderListRequestResponseHandler.class.getName();
	
	private static final String URL_TAG = "/api/device/workOrder/list.html";
	
	protected boolean cache = true;
	
	/**
	 * The request must be a WorkOrderSearchDTO or the cast throws. The method returns a run of
	 * sibling elements with no wrapper element, and it sets the target URL on reqContext as a side
	 * effect.
	 */
	protected String buildSubRequest(RequestContext reqContext, String accountId,
			BaseDTO request, long partnerProgramId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer buffer = new StringBuffer();
		
		WorkOrderSearchDTO workOrderSearch = (WorkOrderSearchDTO) request;
		// A default search is replaced by the search held in the cache when there is one. If the
		// cache returns null, the incoming DTO is sent unchanged.
		if (workOrderSearch.isDefault()) {
			WorkOrderSearchDTO defaultWorkOrderSearch = mC.getMobiCacheService().getWorkOrderSearch();
			if (defaultWorkOrderSearch!=null){
				workOrderSearch = defaultWorkOrderSearch;
			}
		}
		
		// This check runs after the default has been resolved. A saved search that still carries
		// the save flag is therefore written back each time it is used as the default.
		if (workOrderSearch.isSaveThisSearch()) {
			// Remember this search so it is used when a default search is requested
			mC.getMobiCacheService().setWorkOrderSearchItem(workOrderSearch);
		}
		
		// The woId element is left out when the id is null or empty. Every other filter element is
		// always written, even when its value is empty.
		if (workOrderSearch.getWorkOrderId()!=null&&workOrderSearch.getWorkOrderId().length()>0) {
			buffer.append("<woId>").append(xmlEncodeString(workOrderSearch.getWorkOrderId())).append("</woId>");
		}
		// Free-text fields go through xmlEncodeString so their content cannot break the XML body.
		// The numeric and boolean fields below are appended directly.
		buffer.append("<cName>").append(xmlEncodeString(workOrderSearch.getCustomerName())).append("</cName>");
		buffer.append("<address>").append(xmlEncodeString(workOrderSearch.getAddress())).append("</address>");
		buffer.append("<city>").append(xmlEncodeString(workOrderSearch.getCity())).append("</city>");
		buffer.append("<zip>").append(xmlEncodeString(workOrderSearch.getZip())).append("</zip>");
		buffer.append("<status>").append(workOrderSearch.getStatusId()).append("</status>");
		buffer.append("<rc>").append(workOrderSearch.getRowCount()).append("</rc>");
		// The boolean is sent as "Y" or "N".
		buffer.append("<assignedForToday>").append(workOrderSearch.isAssignedForToday() ? "Y" : "N").append("</assignedForToday>");
		buffer.append("<date>").append(xmlEncodeString(workOrderSearch.getDate())).append("</date>");
		buffer.append("<assignedTo>").append(workOrderSearch.getAssignedToId()).append("</assignedTo>");

		// The URL travels in reqContext rather than in the returned body.
		reqContext.setUrl(getUrl(URL_TAG));
		
		return buffer.toString();
	}
	
	public MobiEvent processRequestAndResponse(long accountId, BaseDTO request) {
		WorkOrderSearchDTO workOrderSearch = (WorkOrderSearchDTO) request;

		// The retention interval is multiplied by 60000L, so it is treated as minutes and computed
		// in long arithmetic. For example, with an interval of 15 the limit is 900000 ms. A
		// default list updated 600000 ms ago is served from the cache; one updated 1200000 ms ago
		// goes to the backend.
		boolean fetchFromCache = workOrderSearch.isLocalSearch() || (workOrderSearch.isDefault() && (System.currentTimeMillis() - mC.getMobiCacheService().getDefaultWorkOrderListUpdateTime()) < mC.getDataRetentionInterval() * 60000L);
		// local searches, and default searches within the retention interval, are answered from the cache
		if (fetchFromCache) {
			try {
				Vector workOrderList = mC.getMobiCacheService().getWorkOrderList(0);
				// A null or empty cached list, or an exception while reading it, falls through to
				// the backend call. A cache hit from here therefore never returns an empty list.
				if (workOrderList != null && workOrderList.size() > 0) {
					WorkOrderListBackendResponseEvent event = new WorkOrderListBackendResponseEvent(1, true);
					event.setList(workOrderList);
					event.setFromCache(true);
					return event;
				}
			} catch (Exception e) {
			}
		}
		return super.processRequestAndResponse(accountId, request);
	}
	
	/**
	 * This builds the status or error event for this handler, stamped with getType().
	 */
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String resultMessage) {
		return new WorkOrderListBackendResponseEvent(getType(), status, errorCode, resultMessage, false);
	}
	
	protected BackendResponseEvent getResponseFromXml(long accountId,
			BaseDTO request,
			GlobalXmlBackendResponseProcessor globalXmlBackendResponseProcessor,
			Element childElement) {
		Vector workOrders = new Vector();
		// A null root or a root not named "wolist" returns status 2 with code 16 straight away,
		// without consulting the cache.
		if (childElement == null) {
			return new WorkOrderListBackendResponseEvent(getType(),
					2, 16,
					"childElement is null", false);
		} 
		
		if (!childElement.getName().equals("wolist")) {
			return new WorkOrderListBackendResponseEvent(getType(),
					2, 16,
					"name is not \"wolist\"", false);
		}
		
		int countCC = childElement.getChildCount();
		
		// Only element children named "wo" become work orders; all other nodes are skipped.
		for ( int i = 0; i < countCC; i++) {
			// node type 4 is an element
			if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
				Element workOrderElement = (Element) childElement.getChild(i);
				if (workOrderElement != null) {
					if(workOrderElement.getName().equals("wo")){
						WorkOrderDTO workOrder = new WorkOrderDTO();
						// The DTO is added to the result before its fields are filled, so the list
						// holds the same object that is populated below.
						workOrders.addElement(workOrder);
						
						// Defaults are used when an attribute is absent: id 0, creation date now,
						// status 1, custom status 0 and type 0.
						workOrder.setWorkOrderId(globalXmlBackendResponseProcessor.getAttributeLongValue(workOrderElement, "id", 0));
						workOrder.setCreationDate(globalXmlBackendResponseProcessor.getAttributeLongValue(workOrderElement, "date", System.currentTimeMillis()));
						workOrder.setWorkOrderNumber(globalXmlBackendResponseProcessor.getAttributeValue(workOrderElement, "number"));
						workOrder.setStatus(globalXmlBackendResponseProcessor.getAttributeIntValue(workOrderElement, "status", 1));
						workOrder.setCustomStatusTypeId(globalXmlBackendResponseProcessor.getAttributeIntValue(workOrderElement, "csId", 0));
						workOrder.setCustomStatusName(globalXmlBackendResponseProcessor.getAttributeValue(workOrderElement, "csName"));
						workOrder.setTitle(globalXmlBackendResponseProcessor.getAttributeValue(workOrderElement, "title"));
						// sList holds comma-separated "id:name" pairs. For example,
						// "12:Install,7:Repair" gives two services with ids 12 and 7. Entries that
						// do not split into exactly two parts are dropped, and the id is read with
						// a default of 0.
						String serviceList = globalXmlBackendResponseProcessor.getAttributeValue(workOrderElement, "sList");
						workOrder.setWorkOrderTypeId(globalXmlBackendResponseProcessor.getAttributeLongValue(workOrderElement, "typeId", 0));
						workOrder.setWorkOrderTypeName(globalXmlBackendResponseProcessor.getAttributeValue(workOrderElement, "typeName"));
						if (serviceList!=null&&serviceList.trim().length()>0){
							Vector services = new Vector();
							Vector serviceStrings = StringUtil.getCommaSeparatedValues(serviceList);
							if (serviceStrings!=null&&serviceStrings.size()>0) {
								for (int index=0;index < serviceStrings.size();index++) {
									String serviceString = (String)serviceStrings.elementAt(index);
									Vector valString = StringUtil.split(serviceString,":");
									if (valString!=null&&valString.size()==2) {
										WorkOrderServiceTypeDTO serviceDTO = new WorkOrderServiceTypeDTO();
										serviceDTO.setId(StringUtil.getLongValue((String)valString.elementAt(0), 0));
										serviceDTO.setName((String)valString.elementAt(1));
										services.addElement(serviceDTO);
									}
								}
							}
							// The service list is set only when sList is non-blank. A non-blank
							// sList with no valid pairs sets an empty vector, not null.
							workOrder.setServiceList(services);
						}
						// Nested appt, loc and cust elements are read in document order. A
						// repeated element of the same name overwrites the earlier one, so the
						// last one wins.
						int woChildCount = workOrderElement.getChildCount();
						for (int j = 0; j < woChildCount; j++) {
							if (workOrderElement.getType(j) == org.kxml.Xml.ELEMENT) {
								Element insideEl = (Element)workOrderElement.getChild(j);
								if (insideEl!=null){
									if (insideEl.getName().equals("appt")) {
										long timeStart = globalXmlBackendResponseProcessor.getAttributeLongValue(insideEl, "st", 0);
										long timeEnd = globalXmlBackendResponseProcessor.getAttributeLongValue(insideEl, "et", 0);
										// The appointment is applied only when both st and et are
										// non-zero. If either is missing, both times stay unset.
										if (timeStart!=0&&timeEnd!=0){
											workOrder.setApptStartTime(timeStart);
											workOrder.setApptEndTime(timeEnd);
										}
									}else if (insideEl.getName().equals("loc")) {
										AddressDTO address = new AddressDTO();
										address.setAddress1(globalXmlBackendResponseProcessor.getAttributeValue(insideEl, "add1"));
										address.setAddress2(globalXmlBackendResponseProcessor.getAttributeValue(insideEl, "add2"));
										address.setCity(globalXmlBackendResponseProcessor.getAttributeValue(insideEl, "city"));
										// Inside loc the "st" attribute is the state, while inside
										// appt the same name is the start time.
										address.setState(globalXmlBackendResponseProcessor.getAttributeValue(insideEl, "st"));
										address.setCountryName(globalXmlBackendResponseProcessor.getAttributeValue(insideEl, "cn"));
										address.setZipCode(globalXmlBackendResponseProcessor.getAttributeValue(insideEl, "zip"));
										address.setName(globalXmlBackendResponseProcessor.getAttributeValue(insideEl, "nm"));
										workOrder.setAddress(address);
									}else if (insideEl.getName().equals("cust")) {
										// The customer carries the company name and a single
										// contact built from the fn and ln attributes.
										CustomerDTO customer = new CustomerDTO();
										customer.setCompanyName(globalXmlBackendResponseProcessor.getAttributeValue(insideEl, "cn"));
										ContactDTO contact = new ContactDTO();
										contact.setFirstName(globalXmlBackendResponseProcessor.getAttributeValue(insideEl, "fn"));
										contact.setLastName(globalXmlBackendResponseProcessor.getAttributeValue(insideEl, "ln"));
										customer.setContact(contact);
										workOrder.setCustomer(customer);
									}
								}
							}
						}
					}
				}
			}
		}
		
		// The event gets status 1 even when "wolist" has no "wo" children, in which case the list
		// is empty.
		WorkOrderListBackendResponseEvent event = new WorkOrderListBackendResponseEvent(1);
		event.setType(getType());
		event.setList(workOrders);
		
		return event;
	}
	
	/**
	 * Any non-null cached list, including an empty one, is returned in a status-1 event. A cache
	 * exception or a null list yields the event from getResponseEvent with the given status, code
	 * and message.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long accountId, BaseDTO request,
			int status, int errorCode, String errorMessage) {
		BackendResponseEvent dispatchEvent;
		Vector workOrders = null;
		try {
			workOrders = mC.getMobiCacheService().getWorkOrderList(0);
		} catch (Exception e) {
		}
		if (workOrders != null) {
			dispatchEvent = new WorkOrderListBackendResponseEvent(1, true);
			((WorkOrderListBackendResponseEvent) dispatchEvent).setList(workOrders);
		} else {
			dispatchEvent = getResponseEvent(status, errorCode, errorMessage);	
		}
		return dispatchEvent;
	}

	
	/**
	 * dispatchEvent must be a WorkOrderListBackendResponseEvent, because the cast happens before
	 * the try. The isDefault flag is passed to the cache, and a cache failure is swallowed so the
	 * response itself is unaffected.
	 */
	protected void updateCache(long accountId, BaseDTO request,
			BackendResponseEvent dispatchEvent) {
		WorkOrderListBackendResponseEvent event = (WorkOrderListBackendResponseEvent) dispatchEvent;
		try {
			boolean isDefault = ((WorkOrderSearchDTO) request).isDefault();
			mC.getMobiCacheService().setWorkOrderList(event.getList(), false, isDefault);
		} catch (Exception e) {
		}
	}

	/**
	 * This name must match the root name checked in getResponseFromXml.
	 */
	public String getChildElementName() {
		return "wolist";
	}
	
	protected String getRequestElementName() {
		return "wolist";
	}
	
	/**
	 * Every event this handler creates carries this type value.
	 */
	protected int getType() {
		return 1152;
	}
}
