package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.CustomStatusDTO;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomStatusListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * This class is used to Get the custom status list for workorder/
 * salesorder/delivery from backend and update corresponding UI.
 */
public class GetCustomStatusListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetCustomStatusListRequestResponseHandler.class.getName();

	// default url path for the requests
	private static final String URL_PATH = "/api/device/customer/status/list.html";

	/**
	 * These defaults are always replaced, because the only constructor sets both fields.
	 */
	private int customStatusType = 1;
	private boolean allStatus = false;

	/**
	 * Constructor.
	 * @param statusType the kind of status list to request.
	 * @param allStatus whether to request the full status list
	 */
	public GetCustomStatusListRequestResponseHandler(int statusType, boolean allStatus){
		super();
		this.customStatusType = statusType;
		this.allStatus = allStatus;
	}
	
	/**
	 * Type 12 shares the work order tag with type 2. Every type without a branch here, including
	 * the entity-based types that buildSubRequest sends to the entity endpoints, uses
	 * customerStatusList.
	 */
	protected String getRequestElementName(){
		// set the xml tag based on the status type
		if(customStatusType == 1){
			return "customerStatusList";
		} else if(customStatusType == 2 
				|| customStatusType == 12){
			return "workOrderStatusList";
		} else if(customStatusType == 3){
			return "salesOrderStatusList";
		} else if(customStatusType == 16){
			return "projectStatusList";
		} else if(customStatusType == 4){
			return "deliveryItemStatusList";
		} else {
			// fall back to the customer status list for any other type
			return "customerStatusList";
		}
	}

	/**
	 * Builds the sub-request inside existing request xml.
	 * @param action The RequestContext.
	 * @param eventXml The event xml.
	 * @param eventObj The BaseDTO.
	 * @param storeId store Id
	 * @return The request xml.
	 */
	@Override
	protected String buildSubRequest(RequestContext action, String eventXml,
			BaseDTO eventObj, long storeId) {
		// The body is raw XML fragments with no escaping. Only numeric ids, storeId and "Y" are
		// ever appended.
		StringBuilder sb = new StringBuilder();

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		//build the url
		if(customStatusType == 1){
			action.setUrl(getUrl(URL_PATH));
		} else if(customStatusType == 2){
			action.setUrl(getUrl("/api/device/workOrder/status/list.html"));
		}else if(customStatusType == 12){
			action.setUrl(getUrl("/api/device/serviceConnection/workOrder/status/list.html"));
		} else if(customStatusType == 3){
			action.setUrl(getUrl("/api/device/salesOrder/status/list.html"));
		} else if(customStatusType == 4){
			action.setUrl(getUrl("/api/device/deliveryItem/status/list.html"));
		} else if(customStatusType == 16){
			action.setUrl(getUrl("/api/device/project/status/list.html"));
		} else if(customStatusType == 13){
			// setting up abstract entity id for generic entities result responses
			sb.append("<").append("entityTypeId").append(">").append("" + EntityType.GENERIC_ENTITY.getId()).append("</").append("entityTypeId").append(">");
			// and we need to include the option set id - here we're just reusing the store id
			sb.append("<").append("optionId").append(">").append(storeId).append("</").append("optionId").append(">");
			action.setUrl(getUrl("/api/device/entity/status/list.html"));
		} else if(customStatusType == 14){
			// setting up abstract entity id for generic entities result responses
			sb.append("<").append("entityTypeId").append(">").append("" + EntityType.INSTALLED_PRODUCT.getId()).append("</").append("entityTypeId").append(">");
			action.setUrl(getUrl("/api/device/entity/status/list.html"));
		} else if(customStatusType == 17){
			// setting up abstract entity id for generic entities result responses
			sb.append("<").append("entityTypeId").append(">").append("" + EntityType.SALES_ORDER_RETURN.getId()).append("</").append("entityTypeId").append(">");
			action.setUrl(getUrl("/api/device/entity/status/list.html"));
		} else if(customStatusType == 23){
			// setting up abstract entity id for generic entities result responses
			sb.append("<").append("entityTypeId").append(">").append("" + EntityType.SALES_RETURN.getId()).append("</").append("entityTypeId").append(">");
			action.setUrl(getUrl("/api/device/entity/status/list.html"));
		} else if(customStatusType == 18){
			// setting up abstract entity id for generic entities result responses
			sb.append("<").append("entityTypeId").append(">").append("" + EntityType.EXPENSE.getId()).append("</").append("entityTypeId").append(">");
			action.setUrl(getUrl("/api/device/entity/status/list.html"));
		} else if(customStatusType == 20){
			// setting up abstract entity id for generic entities result responses
			sb.append("<").append("entityTypeId").append(">").append("" + EntityType.ESTIMATE.getId()).append("</").append("entityTypeId").append(">");
			action.setUrl(getUrl("/api/device/entity/status/list.html"));
		} else if(customStatusType == 21){
			// setting up abstract entity id for generic entities result responses
			sb.append("<").append("entityTypeId").append(">").append("" + EntityType.PURCHASE_REQUEST.getId()).append("</").append("entityTypeId").append(">");
			action.setUrl(getUrl("/api/device/entity/status/list.html"));
		} else if(customStatusType == 19){
			// expense categories use the entity category list
			sb.append("<").append("entityTypeId").append(">").append("" + EntityType.EXPENSE.getId()).append("</").append("entityTypeId").append(">");
			action.setUrl(getUrl("/api/device/entity/category/list.html"));
		} else {
			// fall back to the customer status list for any other type
			action.setUrl(getUrl(URL_PATH));
		}

		// This is appended after any type-specific elements. For example, type 14 with allStatus
		// sends the entityTypeId element followed by <allStatusList>Y</allStatusList>. For types
		// 1-4, 12 and 16 it is the whole body.
		if(this.allStatus){
			// request the full status list
			sb.append("<").append("allStatusList").append(">").append("Y").append("</").append("allStatusList").append(">");
		}


		return sb.toString();
	}

	/**
	 * Parses the custom status list response.
	 * 
	 * @param custNo
	 * @param eventObj
	 * @param gbrp GlobalXmlBackendResponseProcessor.
	 * @param childElement
	 * @return
	 */
	protected BackendResponseEvent getResponseFromXml(long custNo, BaseDTO eventObj, GlobalXmlBackendResponseProcessor gbrp, Element childElement) {
		Vector customerStatusList = new Vector();

		if(childElement == null){
			return getResponseFromCacheOrReturnError(custNo, eventObj, 2, 16, "childElement is null");
		}

		if(!childElement.getName().equals("cslist")) {
			return getResponseFromCacheOrReturnError(custNo, eventObj, 2, 16, "name is not \"clist\"");
		} 
		for(int i=0,count=childElement.getChildCount(); i<count; i++){
			// 4 is the element node type
			if(childElement.getType(i)==org.kxml.Xml.ELEMENT){
				Element nextNode = (Element)childElement.getChild(i);
				String nextElementName = null;
				if(nextNode == null){
					continue;
				}
				nextElementName = nextNode.getName();
				// Only "cstatus" children are read. A missing id defaults to 0, and color is
				// passed through as the processor returns it.
				if(nextElementName.equals("cstatus")) {
					long id = gbrp.getAttributeLongValue(nextNode, "id", 0);
					String name = gbrp.getAttributeValue(nextNode, "name");
					String color = gbrp.getAttributeValue(nextNode, "color");

					CustomStatusDTO newDTO = new CustomStatusDTO(id, name);
					newDTO.setColor(color);
					// Populate with response data
					customerStatusList.addElement(newDTO);
				}
			}
		}	

		// An empty cslist still produces a success event with an empty list.
		CustomStatusListBackendResponseEvent event = new CustomStatusListBackendResponseEvent(1);
		event.setType(this.getType());
		event.setCustomerStatusList(customerStatusList);

		return event;
	}

	@Override
	protected int getType() {
		return 1616;
	}

	/**
	 * This method retrieves an event from the cache if appropriate criteria is met otherwise
	 * it queries the backend.
	 * @param eventObj the event object to process.
	 * @return the MobiEvent response event.
	 */
	public MobiEvent processRequestAndResponse(long custNo, BaseDTO eventObj){
		// The cache is chosen by customStatusType. Types 13, 14, 17 and 23 read per-customer lists
		// keyed by custNo; the other branches read a single shared list.
		Vector cachedObjects = null;
		// if we have a cached status list, just return it.
		try{
			if(customStatusType == 1){
				cachedObjects = mC.getMobiCacheService().getCustomerCustomStatusList();
			} else if(customStatusType == 2){
				cachedObjects = mC.getMobiCacheService().getWorkOrderCustomStatusList();
			}  else if(customStatusType == 3){
				cachedObjects = mC.getMobiCacheService().getSalesOrderCustomStatusList();
			}  else if(customStatusType == 4){
				cachedObjects = mC.getMobiCacheService().getDeliveryItemCustomStatusList();
			}  else if(customStatusType == 16){
				cachedObjects = mC.getMobiCacheService().getProjectCustomStatusList();
			}  else if(customStatusType == 12){
				cachedObjects = mC.getMobiCacheService().getLinkedAccountWorkOrderCustomStatusList();
			}  else if(customStatusType == 13){
				cachedObjects = mC.getMobiCacheService().getGenericEntityCustomStatusList(custNo);
			}  else if(customStatusType == 14){
				cachedObjects = mC.getMobiCacheService().getAssetCustomStatusList(custNo);
			}  else if(customStatusType == 17){
				cachedObjects = mC.getMobiCacheService().getSalesOrderReturnCustomStatusList(custNo);
			}  else if(customStatusType == 23){
				cachedObjects = mC.getMobiCacheService().getSalesReturnCustomStatusList(custNo);
			}  else if(customStatusType == 18){
				cachedObjects = mC.getMobiCacheService().getJobCostingCustomStatusList();
			}  else if(customStatusType == 20){
				cachedObjects = mC.getMobiCacheService().getEstimateCustomStatusList();
			} else if(customStatusType == 21){
				cachedObjects = mC.getMobiCacheService().getPurchaseOrderCustomStatusList();
			} else if(customStatusType == 19){
				cachedObjects = mC.getMobiCacheService().getJobCostingCategoryList();
			} else {
				cachedObjects = mC.getMobiCacheService().getCustomerCustomStatusList();
			}

		} catch (Exception e){
			// if this dies, don't worry abotu it, just push onwards to the request
		}

		// An empty cached list counts as a miss. If an empty list was stored by updateCache, every
		// call goes back to the backend.
		if(cachedObjects == null || cachedObjects.size() <=0){
			return super.processRequestAndResponse(custNo, eventObj);
		} else {
			// create a CustomStatusListBackendResponseEvent and return it
			CustomStatusListBackendResponseEvent event = new CustomStatusListBackendResponseEvent(1, false);
			event.setCustomerStatusList(cachedObjects);
			// Cached events get the current connection status. Events parsed by getResponseFromXml
			// do not set it here.
			event.setConnectionStatus(mC.getConnectionStatus());
			return event;
		}
	}

	/**
	 * Build up a cacheable response in the case of an error.
	 * @param custNo
	 * @param eventObj
	 * @param statusCode
	 * @param subErrorCode
	 * @param statusMessage
	 * @return
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long custNo, BaseDTO eventObj, int statusCode, int subErrorCode, String statusMessage){
		// Types with no branch here read the customer status list.
		Vector cachedObjects = null;
		// if we have a cached status list, just return it.
		try{
			if(customStatusType == 1){
				cachedObjects = mC.getMobiCacheService().getCustomerCustomStatusList();
			} else if(customStatusType == 2){
				cachedObjects = mC.getMobiCacheService().getWorkOrderCustomStatusList();
			}  else if(customStatusType == 3){
				cachedObjects = mC.getMobiCacheService().getSalesOrderCustomStatusList();
			}  else if(customStatusType == 4){
				cachedObjects = mC.getMobiCacheService().getDeliveryItemCustomStatusList();
			} else if(customStatusType == 12){
				cachedObjects = mC.getMobiCacheService().getLinkedAccountWorkOrderCustomStatusList();
			} else if(customStatusType == 13){
				cachedObjects = mC.getMobiCacheService().getGenericEntityCustomStatusList(custNo);
			}  else if(customStatusType == 14){
				cachedObjects = mC.getMobiCacheService().getAssetCustomStatusList(custNo);
			}  else if(customStatusType == 17){
				cachedObjects = mC.getMobiCacheService().getSalesOrderReturnCustomStatusList(custNo);
			}  else if(customStatusType == 16){
				cachedObjects = mC.getMobiCacheService().getProjectCustomStatusList();
			}  else if(customStatusType == 18){
				cachedObjects = mC.getMobiCacheService().getJobCostingCustomStatusList();
			} else if(customStatusType == 19){
				cachedObjects = mC.getMobiCacheService().getJobCostingCategoryList();
			} else {
				cachedObjects = mC.getMobiCacheService().getCustomerCustomStatusList();
			}

		} catch (Exception e){
			// if this blows up for whatever reason, dohn't worry about it
		}


		BackendResponseEvent event = null;

		// An empty cached list is treated like no cache, and the caller gets an error event built
		// from the given codes.
		if(cachedObjects != null && cachedObjects.size() > 0){
			event = new CustomStatusListBackendResponseEvent(1, false);
			((CustomStatusListBackendResponseEvent)event).setCustomerStatusList(cachedObjects);
			((CustomStatusListBackendResponseEvent)event).setConnectionStatus(mC.getConnectionStatus());    		
		} else {
			event = getResponseEvent(statusCode, subErrorCode, statusMessage);
		}

		return event;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int statusCode,
			int subErrorCode, String statusMessage) {
		return new CustomStatusListBackendResponseEvent(getType(), statusCode, subErrorCode, statusMessage, false);
	}

	/**
	 * This caches a parsed out set of custom status objects.
	 * @param eventObj
	 * @param resultEvt
	 */
	protected void updateCache(long custNo, BaseDTO eventObj, BackendResponseEvent resultEvt){
		// The cast assumes resultEvt came from this handler. Some setters take custNo and some do
		// not. For a later call to hit the cache, each setter's keying must match the getter used
		// for the same type in processRequestAndResponse.
		CustomStatusListBackendResponseEvent response = (CustomStatusListBackendResponseEvent)resultEvt;

		// A failed cache write is ignored and never affects the response already built.
		try {
			if(customStatusType == 1){
				mC.getMobiCacheService().setCustomerCustomStatusList(response.getCustomerStatusList());
			} else if(customStatusType == 2){
				mC.getMobiCacheService().setWorkOrderCustomStatusList(response.getCustomerStatusList());
			} else if(customStatusType == 3){
				mC.getMobiCacheService().setSalesOrderCustomStatusList(response.getCustomerStatusList());
			} else if(customStatusType == 4){
				mC.getMobiCacheService().setDeliveryItemCustomStatusList(response.getCustomerStatusList());
			} else if(customStatusType == 12){
				mC.getMobiCacheService().setLinkedAccountWorkOrderCustomStatusList(response.getCustomerStatusList());
			} else if(customStatusType == 13){
				mC.getMobiCacheService().setGenericEntityCustomStatusList(response.getCustomerStatusList(), custNo);
			}  else if(customStatusType == 14){
				mC.getMobiCacheService().setAssetCustomStatusList(response.getCustomerStatusList(), custNo);
			}  else if(customStatusType == 17){
				mC.getMobiCacheService().setSalesOrderReturnCustomStatusList(response.getCustomerStatusList(), custNo);
			}  else if(customStatusType == 23){
				mC.getMobiCacheService().setSalesReturnCustomStatusList(response.getCustomerStatusList(), custNo);
			} else if(customStatusType == 18){
				mC.getMobiCacheService().setJobCostingCustomStatusList(response.getCustomerStatusList(), custNo);
			} else if(customStatusType == 20){
				mC.getMobiCacheService().setEstimateCustomStatusList(response.getCustomerStatusList(), custNo);
			} else if(customStatusType == 21){
				mC.getMobiCacheService().setPurchaseOrderCustomStatusList(response.getCustomerStatusList(), custNo);
			} else if(customStatusType == 19){
				mC.getMobiCacheService().setJobCostingCategoryList(response.getCustomerStatusList(), custNo);
			} else {
				mC.getMobiCacheService().setCustomerCustomStatusList(response.getCustomerStatusList());
			}
		}catch(Exception e){
			// if this blows up, don't worry about it.
		}
	}

	/**
	 * This returns child element name. This is used to get network response.
	 * 
	 * @return the child element name
	 */
	public String getChildElementName() {
		// This must match the name checked at the top of getResponseFromXml, or every response
		// goes to the cache-or-error path.
		return "cslist";
	}

}
