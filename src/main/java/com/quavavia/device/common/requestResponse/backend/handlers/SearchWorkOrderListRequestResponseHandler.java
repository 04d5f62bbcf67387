/*
 * Searches work orders, either by answering from the local cache or by building an XML query for
 * the backend search endpoint. processRequestAndResponse decides first: local searches and default
 * searches whose cached list is still within the retention interval are filtered from the cached
 * work order lists, and anything else goes to the base class. The base class then uses
 * buildSubRequest to form the query, getResponseFromXml to turn the reply into work orders, and
 * updateCache to store fresh results. When the reply is missing or malformed,
 * getResponseFromCacheOrReturnError falls back to a filtered view of the cached list.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.ActivityDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.dto.WorkOrderSearchDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;
import com.quavavia.device.common.util.DateUtils;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchWorkOrderListRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = SearchWorkOrderListRequestResponseHandler.class.getName();
	private static final String URL_TAG = "/api/device/workOrder/search.html";

	protected boolean cache = true;

	public SearchWorkOrderListRequestResponseHandler()
	{
		super();
	}

	@Override
	protected String buildSubRequest(RequestContext context, String cookie, BaseDTO request, long messageId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		WorkOrderSearchDTO search = (WorkOrderSearchDTO)request;


		// A default request carries no criteria of its own, so the last saved search from the
		// cache replaces it when one exists; the original object is used when the cache holds
		// none.
		if (search.isDefault())
		{
			// If is defualt, then just populate with the current search
			if ( mC.getMobiCacheService().getWorkOrderSearch() != null)
			{
				search = mC.getMobiCacheService().getWorkOrderSearch();
			}
		}

		// Saving happens after the default substitution, so a default request with the save flag
		// stores the cached search it was replaced by.
		if (search.isSaveThisSearch())
		{
			mC.getMobiCacheService().setWorkOrderSearchItem(search);
		}

		StringBuffer xml = new StringBuffer();


		// The work order id element is sent only for a non-empty id, while the customer, address,
		// city and zip elements are always sent, even when empty.
		if (search.getWorkOrderId() != null && search.getWorkOrderId().length()>0)
		{
			xml.append("<woId>").append(xmlEncodeString(search.getWorkOrderId())).append("</woId>");
		}

		xml.append("<cName>").append(xmlEncodeString(search.getCustomerName())).append("</cName>");
		xml.append("<address>").append(xmlEncodeString(search.getAddress())).append("</address>");
		xml.append("<city>").append(xmlEncodeString(search.getCity())).append("</city>");
		xml.append("<zip>").append(xmlEncodeString(search.getZip())).append("</zip>");
		xml.append("<status>").append(search.getStatusId()).append("</status>");
		// The custom status is sent only when positive; zero or a negative value omits the
		// element.
		if ( search.getCustomStatusId() > 0) {
			xml.append("<customStatus>").append(search.getCustomStatusId()).append("</customStatus>");
		}
		xml.append("<rc>").append(search.getRowCount()).append("</rc>");;
		xml.append("<assignedForToday>").append(search.isAssignedForToday()?"Y":"N").append("</assignedForToday>");
		xml.append("<date>").append(xmlEncodeString(search.getDate())).append("</date>");
		xml.append("<assignedTo>").append(search.getAssignedToId()).append("</assignedTo>");

		xml.append("<customerId>").append(search.getCustomerId()).append("</customerId>");
		xml.append("<addressId>").append(search.getAddressId()).append("</addressId>");
		xml.append("<branchList>").append(search.getBranchIdsWithCommaSeperated()).append("</branchList>");

		// The endpoint URL is set on the context as a side effect; the returned string holds only
		// the inner search elements.
		context.setUrl(getUrl(URL_TAG));

		return xml.toString();
	}


	/**
	 * Answer local searches and a still-current default list from the cache, otherwise query the backend
	 */
	@Override
	public MobiEvent processRequestAndResponse(long messageId, BaseDTO request) {

		WorkOrderSearchDTO search = (WorkOrderSearchDTO)request;
		boolean localSearch = search.isLocalSearch();
		// The retention interval is multiplied out to milliseconds in long arithmetic; with an
		// interval of 15, the limit is 15 × 60 × 1000 = 900000 ms, so a default list updated
		// 600000 ms ago counts as current.
		boolean cacheCurrent = search.isDefault() && ( (System.currentTimeMillis() - mC.getMobiCacheService().getDefaultWorkOrderListUpdateTime()) < (mC.getDataRetentionInterval() * 60l * 1000l));
		boolean useCache = cacheCurrent;

		// Override if local search is true
		if ( localSearch )
		{
			useCache = true;
		}

		if (useCache)
		{
			// Query locally
			try {
				// Any exception while reading the cache is caught below, and the request then goes
				// to the backend instead.
				Vector allFoundList = new Vector();
				Vector allCached = mC.getMobiCacheService().getWorkOrderList();

				// If search Ids are provided then look for work orders by work order ids
				if (search.getWoIdList() != null && search.getWoIdList().size() > 0){
					// The ids go into a set so each cached work order needs only one membership
					// check, whatever the length of the id list.
					Set<Long> searchIdSet = new HashSet<>();
					searchIdSet.addAll(search.getWoIdList());
					if (allCached != null	&& allCached.size() > 0) {
						for (int i = 0; i < allCached.size(); i++) {
							WorkOrderDTO workOrder = (WorkOrderDTO) allCached.get(i);
							if (searchIdSet.contains(workOrder.getWorkOrderId())) {
								allFoundList.add(workOrder);
							}
						}
					}
				} else {
					// Without ids, only cached work orders whose active activity belongs to the
					// logged-in user are returned; orders with no active activity are skipped.
					if (allCached != null	&& allCached.size() > 0) {
						for (int i = 0; i < allCached.size(); i++) {
							WorkOrderDTO workOrder = (WorkOrderDTO) allCached.get(i);
							ActivityDTO curActiveActivity = workOrder
									.getActiveActivity();
							if (  curActiveActivity != null && curActiveActivity.getUserId() == mC.getUserId()) {
								allFoundList.add(workOrder);
							}
						}
					}

					// When assigned lists are enabled, the whole assigned list is appended
					// unfiltered after the user's own orders.
					if (mC.isShowAssignedWorkOrderList()) {
						Vector assignedAllCached = mC.getMobiCacheService()
								.getWorkOrderListAssigned();

						if (assignedAllCached != null
								&& assignedAllCached.size() > 0) {

							allFoundList.addAll(assignedAllCached);
						}
					}
				}

				// The event is built with status 1, which the handlers here treat as success, and
				// is flagged as coming from the cache so updateCache does not write it back.
				WorkOrderListBackendResponseEvent resEvent = new WorkOrderListBackendResponseEvent(1, true);
				resEvent.setList(allFoundList);
				resEvent.setFromCache(true);
				return resEvent;
			} catch (Exception e) {
			}
		}

		return super.processRequestAndResponse(messageId, request);

	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int error,
			String message) {

		return new WorkOrderListBackendResponseEvent(this.getType(),status,error,message, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long messageId, BaseDTO request, GlobalXmlBackendResponseProcessor responseProcessor,
                                                      Element childElement) {

		WorkOrderSearchDTO search = (WorkOrderSearchDTO)request;

		// Both malformed cases use the cache fallback with status 2 and error 16, so the caller
		// may still get a cached list instead of an error.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(messageId,request,2,16, "childElement is null");
		} else if (!childElement.getName().equals("wolist")) {
			return getResponseFromCacheOrReturnError(messageId,request,2,16, "name is not \"wo\"");
		}else {

			Vector list = new Vector();
			Vector notes = new Vector();
			// Only element children named "wo" are parsed, text and other nodes are skipped, and
			// work orders the parser returns as null are dropped.
			for (int x=0; x < childElement.getChildCount(); x++)
			{
				// 4 marks an element node
				if (childElement.getType(x) == org.kxml.Xml.ELEMENT){
					Element curEl = (Element)childElement.getChild(x);
					if (curEl != null && curEl.getName().equals("wo"))
					{
						WorkOrderDTO wo = XmlParsingUtil.parseWorkOrder(curEl,responseProcessor);
						if (wo != null)
						{
							list.addElement(wo);
						}
					}
				}
			}


			// The parsed list is returned with status 1 and this handler's type, even when it is
			// empty.
			WorkOrderListBackendResponseEvent event = new WorkOrderListBackendResponseEvent(1);
			event.setType(this.getType());
			event.setList(list);
			return event;
		}

	}

	// On failure fall back to the cached work order list when one is available
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long messageId, BaseDTO request,
			int status, int error, String message) {
		BackendResponseEvent event = null;

		WorkOrderSearchDTO search = (WorkOrderSearchDTO)request;

		Vector cachedList = null;

		long serchStartTime = System.currentTimeMillis();
		// The three branches below pick the fallback list: by id list, by today's assignments, or
		// the full cached list when neither applies.
		Log.e("MobiDebug", "Error for searchDto.isAssignedForToday " + search.isAssignedForToday() + " userId " + mC.getUserId());
		try {
			cachedList = mC.getMobiCacheService().getWorkOrderList();
			Vector searchResultList = new Vector();

			if (search.getWoIdList() != null && search.getWoIdList().size() > 0) {
				Set<Long> searchIdSet = new HashSet<>();
				searchIdSet.addAll(search.getWoIdList());
				if (cachedList != null && cachedList.size() > 0) {
					for (int i = 0; i < cachedList.size(); i++) {
						WorkOrderDTO workOrder = (WorkOrderDTO) cachedList.get(i);
						if (searchIdSet.contains(workOrder.getWorkOrderId())) {
							searchResultList.add(workOrder);
						}
					}
				}
				cachedList = searchResultList;
			} else if (search.isAssignedForToday()) {
				// Today's range runs from the start to the end of the current date as DateUtils
				// computes them, and an activity starting at either bound is kept.
				Date currDate = new Date(System.currentTimeMillis());
				Date sDate = DateUtils.getStart(currDate);
				Date eDate = DateUtils.getEnd(currDate);
				Log.e("MobiDebug", " sDate " + sDate + " eDate "  + eDate);
				// For the one client id excluded here, the full cached list is kept without the
				// today filter.
				if (mC.getClientId() != 9689) {
					if (cachedList != null && cachedList.size() > 0) {
						Log.e("MobiDebug", " workOrder list cached " + cachedList.size() + " ");
						for (int i = 0; i < cachedList.size(); i++) {
							WorkOrderDTO workOrder = (WorkOrderDTO) cachedList.get(i);

							ActivityDTO curActiveActivity = workOrder.getActiveActivity();
							if (curActiveActivity != null && curActiveActivity.getUserId() == mC.getUserId()) {
								if ((curActiveActivity.getStartTime() >= sDate.getTime() &&
										curActiveActivity.getStartTime() <= eDate.getTime())) {
									searchResultList.add(workOrder);
								} else {
									Log.e("MobiDebug","Work Order For not for TODAY" + curActiveActivity.toJson());
								}
							}
						}

					}

					cachedList = searchResultList;
				}
			}

		} catch (Exception e) {
		}

		long searchTime = System.currentTimeMillis() - serchStartTime;
		Log.e("MobiDebug", "Work Order databse search took  " + searchTime);
		// A cached list, even an empty or unfiltered one, is returned as a successful event, and
		// the failure's status, error and message are dropped; they are used only when no cached
		// list could be read.
		if (cachedList  != null) {
			event = new WorkOrderListBackendResponseEvent(1, true);

			((WorkOrderListBackendResponseEvent)event).setList( cachedList);
		} else {
			event = this.getResponseEvent(status, error, message);
		}

		return event;
	}

	@Override
	protected void updateCache(long messageId, BaseDTO request,	BackendResponseEvent resEvent) {

		// Store a freshly fetched list in the cache
		WorkOrderListBackendResponseEvent evt = (WorkOrderListBackendResponseEvent)resEvent;
		try {
			boolean isDefault = ((WorkOrderSearchDTO)request).isDefault() ;
			// Lists answered from the cache are not stored again; the default flag is passed so
			// the cache can treat the default list separately.
			if (!evt.isFromCache()) {
				Log.e("MobiDebug"," updateCache workOrderList for work orders getResponseFromCacheOrReturnError()");
				mC.getMobiCacheService().setWorkOrderList(evt.getList(), true, isDefault);
			}
		} catch (Exception e){};
	}

	@Override
	public String getChildElementName() {
		return "wolist";
	}

	@Override
	protected int getType() {
		return 1152;
	}

	@Override
	protected String getRequestElementName() {
		return "wolist";
	}

}
