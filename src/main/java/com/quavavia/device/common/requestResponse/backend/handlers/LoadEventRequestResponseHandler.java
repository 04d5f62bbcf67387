/*
 * Sends a load or unload event, with its item list, to the backend and reports the server's
 * confirmed copy as an ObjectBackendResponseEvent. buildSubRequest serializes the LoadEventDTO
 * into XML and picks the endpoint from the event type. getResponseFromXml parses the returned
 * loadEvent element through XmlParsingUtil.parseLoadEvent. On network failures,
 * getResponseFromCacheOrReturnError saves the event to the mobile cache, flagged for later upload,
 * and reports success.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.LoadEventItemDTO;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.dto.billing.LoadEventDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;
import com.quavavia.device.common.sync.SyncableCustomerItem;

import java.util.Vector;

import org.kxml.kdom.Element;

public class LoadEventRequestResponseHandler extends BackendRequestResponseHandler{

	private static final String LOG_TAG = LoadEventRequestResponseHandler.class.getName();
	
	/**
	 * requestObject must be a LoadEventDTO. The header fields are written in a fixed order,
	 * followed by the item list.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext,	String childElement, BaseDTO requestObject, long requestId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer buf = new StringBuffer();
        LoadEventDTO loadEvent = ((LoadEventDTO) requestObject);
     
        buf.append("<loadEventTypeId>").append(loadEvent.getLoadEventType()).append("</loadEventTypeId>");
        buf.append("<loadEventDate>").append(loadEvent.getLoadEventDate()).append("</loadEventDate>");
        buf.append("<loadEventUserId>").append(loadEvent.getLoadEventUserId()).append("</loadEventUserId>");
        buf.append("<filledFormId>").append(loadEvent.getFilledFormId()).append("</filledFormId>");
        buf.append("<dueDate>").append(loadEvent.getDueDate()).append("</dueDate>");
        buf.append("<fromWarehouseId>").append(loadEvent.getFromWarehouseId()).append("</fromWarehouseId>");
        buf.append("<toWarehouseId>").append(loadEvent.getToWarehouseId()).append("</toWarehouseId>");
        
        buf.append("<loadEventItemList>");
        
        Vector itemList = loadEvent.getLoadEventItemList();
        // A null item list still produces an empty loadEventItemList element.
        if (itemList != null)
        {
            for (int i = 0; i < itemList.size(); i++)
            {
                LoadEventItemDTO item = (LoadEventItemDTO) itemList.elementAt(i);

                // Each selected asset becomes its own ASSET item with qty 1 and the parent item's
                // work order id, and the parent's serial numbers and scan id are not sent.
                // Example: one such item with assets 5 and 9 yields two loadEventItem elements,
                // one with entityId 5 and one with entityId 9. Items with no selection or another
                // entity type are sent as a single element with their own quantity.
                if(item.getAssetListSelectedForAssetProductType()!=null && item.getAssetListSelectedForAssetProductType().size()>0 && item.getEntityTypeId() == MobiWorkEntityType.ASSET_PRODUCT_TYPE.getId() ) {

                	
                	// in case it is asset product type, and the user has selected assets, then send a load event item for every asset selected
                	for(long entityId:item.getAssetListSelectedForAssetProductType()) {
                		
                		
                        buf.append("<loadEventItem entityTypeId=\"").append(MobiWorkEntityType.ASSET.getId()).append("\" ");
                		buf.append(" entityId=\"").append(entityId).append("\" ");
                        buf.append(" workOrderId=\"").append(item.getWorkOrderId()).append("\" ");
                        buf.append(" qty=\"").append(1).append("\" ");
                        buf.append("/>");
                	}
                	
                }
                else {
	                buf.append("<loadEventItem entityTypeId=\"").append(item.getEntityTypeId()).append("\" ");
	                buf.append(" entityId=\"").append(item.getEntityId()).append("\" ");
	                // Serial numbers and scan id go through xmlEncodeString, while the numeric
	                // fields are appended as they are.
	                buf.append(" serialNumbers=\"").append(xmlEncodeString(item.getSerialNumbers())).append("\" ");
	                buf.append(" scanId=\"").append(xmlEncodeString(item.getScanId())).append("\" ");
	                buf.append(" workOrderId=\"").append(item.getWorkOrderId()).append("\" ");
	                buf.append(" qty=\"").append(item.getQty()).append("\" ");
	                buf.append("/>");
                }
            }
        }

        buf.append("</loadEventItemList>");     

        // 1 = load, anything else = unload
        if (loadEvent.getLoadEventType() == 1)
		{
			requestContext.setUrl(getUrl("/api/device/loadEvent/load.html"));
		}
		else
		{
			requestContext.setUrl(getUrl("/api/device/loadEvent/unload.html"));
		}
        // Writes the whole request body to the Android log at error level under the MobiDebug tag.
        Log.e("MobiDebug", "the request " + buf.toString());
		return buf.toString();
	}

	@Override
	public String getChildElementName() {
		return "loadEvent";
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int backendStatus, int hyphenStatus, String message) {
		return new BackendResponseEvent(getType(), backendStatus, hyphenStatus, message, false);
	}

	/**
	 * The reply's loadEvent element is parsed into a new LoadEventDTO and returned as the event's
	 * object, so callers receive the server's version instead of the one they sent.
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO loadEventObject, GlobalXmlBackendResponseProcessor responseProcessor, Element childElement) {
		Vector woList = new Vector();

        if (childElement == null)
        {
        	return new ProductListBackendResponseEvent(getType(), 2, 16, "childElement is null",false);
        }

        if (!childElement.getName().equals("loadEvent"))
        {
        	return new ProductListBackendResponseEvent(getType(), 2, 16, "name is not \"productList\"",false);
        }

        LoadEventDTO confirmedLoadEvent = XmlParsingUtil.parseLoadEvent(childElement, responseProcessor);
        
        ObjectBackendResponseEvent response = new ObjectBackendResponseEvent(1);
        response.setType(getType());

        response.setObject(confirmedLoadEvent);
        return response;
	}

	/**
	 * Only a failed status that isNetworkError classifies as a network error triggers the offline
	 * save. Any other failure, and any success status, only wraps the given values.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO requestObject, int backendStatus, int hyphenStatus, String message) {
		if (backendStatus != 1 && isNetworkError(hyphenStatus))
		{
			// just save the entities locally here...
			LoadEventDTO loadEvent = (LoadEventDTO) requestObject;

            SyncableCustomerItem item = new SyncableCustomerItem();
			// A local id is derived from the DTO's hash to give the saved event a large positive
			// id. Example: hash 100 gives Long.MAX_VALUE - 100, and hash -100 gives Long.MAX_VALUE
			// + (-100), the same value. Hash 0 gives Long.MAX_VALUE.
			long localId = 0;
            int hash = loadEvent.getHashCodeForId();
            if (hash > 0)
            {
            	localId = Long.MAX_VALUE - hash;
            }
            else
            {
            	localId = Long.MAX_VALUE +hash;
            }

            // The same number is used as the device-side string id and as the load event id.
            loadEvent.setDeviceLoadEventId("" + localId); // to have some uniqueness
            loadEvent.setLoadEventId(localId);

            // If the stored id is not positive, the current time in milliseconds is used instead.
            if(loadEvent.getLoadEventId() <= 0) {
            	loadEvent.setLoadEventId(System.currentTimeMillis());
            }
            try
            {
            	// needToSync marks the saved event for upload later. A save failure returns the
            	// original error status.
            	loadEvent.setNeedToSync(true);
            	mC.getMobiCacheService().saveLoadEvent(loadEvent);
            }
            catch (Exception e)
            {
            	Log.e(LOG_TAG, "Could not save load event locally", e);
            	return getResponseEvent(backendStatus, hyphenStatus, message);
            }

			// After a successful local save the status becomes 1, so the returned event reports
			// success but keeps the original hyphenStatus and message.
			backendStatus = 1;
		}
		return getResponseEvent(backendStatus, hyphenStatus, message);
	}

	@Override
	protected String getRequestElementName() {
		return "loadEvent";
	}

	@Override
	protected int getType() {
		return 1629;
	}

}
