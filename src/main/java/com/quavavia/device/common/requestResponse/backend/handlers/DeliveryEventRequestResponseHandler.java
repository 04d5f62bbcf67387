/*
 * Builds the XML body of a load-event request from a LoadEventDTO and chooses the endpoint from
 * its event type and load-event type. A reply whose child element is loadEvent is parsed back into
 * a LoadEventDTO and returned in an ObjectBackendResponseEvent. If the request fails with a
 * network error, the request DTO gets a locally derived id, is flagged for sync and saved to the
 * cache. For event type 3 with a work order, the cached work order's delivery items also take the
 * delivered status, quantity and serial numbers of the matching load-event items. That cached
 * result is then returned instead of the error.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.DeliveryItemDTO;
import com.quavavia.device.common.dto.LoadEventItemDTO;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.dto.billing.LoadEventDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.kxml.kdom.Element;

public class DeliveryEventRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = DeliveryEventRequestResponseHandler.class.getName();


    public DeliveryEventRequestResponseHandler() {
    }

    /**
     * Appends one tag per header field with the getter values as they are; only serialNumbers and
     * scanId on items go through xmlEncodeString. Besides returning the body, it sets the request
     * URL on requestContext, so the URL is only known after this call.
     */
    protected String buildSubRequest(RequestContext requestContext, String method, BaseDTO baseDTO, long deviceRequestResponseId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer buffer = new StringBuffer();

        LoadEventDTO loadEventDTO = (LoadEventDTO)baseDTO;
        buffer.append("<loadEventTypeId>").append(loadEventDTO.getLoadEventType()).append("</loadEventTypeId>");
        buffer.append("<loadEventDate>").append(loadEventDTO.getLoadEventDate()).append("</loadEventDate>");
        buffer.append("<loadEventUserId>").append(loadEventDTO.getLoadEventUserId()).append("</loadEventUserId>");
        buffer.append("<deviceLoadEventId>").append(loadEventDTO.getDeviceLoadEventId()).append("</deviceLoadEventId>");
        buffer.append("<customerId>").append(loadEventDTO.getCustomerId()).append("</customerId>");
        buffer.append("<workOrderId>").append(loadEventDTO.getWorkOrderId()).append("</workOrderId>");

        buffer.append("<actionItemId>").append(loadEventDTO.getActionItemId()).append("</actionItemId>");
        buffer.append("<filledFormId>").append(loadEventDTO.getFilledFormId()).append("</filledFormId>");
        buffer.append("<eventRefId>").append(loadEventDTO.getEventRefId()).append("</eventRefId>");
        buffer.append("<dueDate>").append(loadEventDTO.getDueDate()).append("</dueDate>");
        
        buffer.append("<fromWarehouseId>").append(loadEventDTO.getFromWarehouseId()).append("</fromWarehouseId>");
        buffer.append("<toWarehouseId>").append(loadEventDTO.getToWarehouseId()).append("</toWarehouseId>");

        buffer.append("<loadEventItemList>");
        // A null item list still yields an empty loadEventItemList element, so the body always has
        // the same outer shape.
        Vector v = loadEventDTO.getLoadEventItemList();

        if (v != null) {
            for (int i = 0; i < v.size(); i++) {
                LoadEventItemDTO loadEventItemDTO = (LoadEventItemDTO)v.elementAt(i);
                //
                // An Asset Product Type item with selected assets is sent as one
                // Asset entry per selected asset, each with a quantity of 1.
                //
                if( loadEventItemDTO.getAssetListSelectedForAssetProductType() != null && loadEventItemDTO.getAssetListSelectedForAssetProductType().size() > 0 && loadEventItemDTO.getEntityTypeId() == MobiWorkEntityType.ASSET_PRODUCT_TYPE.getId() ) {
                	// Example: an Asset Product Type item with three selected asset ids becomes
                	// three loadEventItem elements, each with the ASSET entity type id, one asset
                	// id, the item's work order id and qty 1. The item's own serialNumbers,
                	// scanId, flags and quantity are not sent. An empty selection or another
                	// entity type falls to the else branch.
                	for( long assetId : loadEventItemDTO.getAssetListSelectedForAssetProductType() ) {
                		buffer.append("<loadEventItem entityTypeId=\"").append(MobiWorkEntityType.ASSET.getId()).append("\" ");
                		buffer.append(" entityId=\"").append(assetId).append("\" ");
                		buffer.append(" workOrderId=\"").append(loadEventItemDTO.getWorkOrderId()).append("\" ");
                		buffer.append(" qty=\"").append(1).append("\" />");                		
                	}
                } else {
                	// The normal item is sent whole, with the two boolean flags written as Y or N.
                	buffer.append("<loadEventItem entityTypeId=\"").append(loadEventItemDTO.getEntityTypeId()).append("\" ");
                    buffer.append(" entityId=\"").append(loadEventItemDTO.getEntityId()).append("\" ");
                    buffer.append(" serialNumbers=\"").append(xmlEncodeString(loadEventItemDTO.getSerialNumbers())).append("\" ");
                    buffer.append(" scanId=\"").append(xmlEncodeString(loadEventItemDTO.getScanId())).append("\" ");
                    buffer.append(" workOrderId=\"").append(loadEventItemDTO.getWorkOrderId()).append("\" ");
                    buffer.append(" addToInvoice=\"").append(loadEventItemDTO.isAddToInvoice() ? "Y" : "N").append("\" ");
                    buffer.append(" convertToAsset=\"").append(loadEventItemDTO.isConvertToAsset() ? "Y" : "N").append("\" ");
                    buffer.append(" statusId=\"").append(loadEventItemDTO.getStatusId()).append("\" ");
                    buffer.append(" laborPrefTypeId=\"").append(loadEventItemDTO.getLaborPreferenceType()).append("\" ");
                    buffer.append(" qty=\"").append(loadEventItemDTO.getQty()).append("\" />");
                }
            }
        }

        buffer.append("</loadEventItemList>");
		Log.e("MobiDebug", " DeliveryEventRequestResponseHandler ");
		// URL choice: eventTypeId 2 gives addParts and 4 gives addLaborServices. For 3,
		// loadEventType 1 gives deliveryItems and any other value gives pickupItems. Every other
		// eventTypeId uses delivery when loadEventType is 1, else pickup. Example: eventTypeId 3
		// with loadEventType 2 goes to pickupItems.
		if(loadEventDTO.getEventTypeId() == 2){
//			add parts
			requestContext.setUrl(getUrl("/api/device/loadEvent/addParts.html"));
		} else if(loadEventDTO.getEventTypeId() == 4){
//			add labor services
			requestContext.setUrl(getUrl("/api/device/loadEvent/addLaborServices.html"));
		} else if(loadEventDTO.getEventTypeId() == 3){
			if(loadEventDTO.getLoadEventType() == 1){
				requestContext.setUrl(getUrl("/api/device/loadEvent/deliveryItems.html"));			
			} else {
				requestContext.setUrl(getUrl("/api/device/loadEvent/pickupItems.html"));
			}
		} else if(loadEventDTO.getLoadEventType() == 1){
			requestContext.setUrl(getUrl("/api/device/loadEvent/delivery.html"));			
		} else {
			requestContext.setUrl(getUrl("/api/device/loadEvent/pickup.html"));
		}
		Log.e("MobiDebug", "the request "+buffer.toString());
        return buffer.toString();
    }

    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMsg) {
        return new ObjectBackendResponseEvent(getType(), status, errorCode, errorMsg, false);
    }

    /**
     * Any child other than one named loadEvent yields a status 2, code 16 event without parsing.
     * The event carries the DTO parsed from the reply, not the request DTO.
     */
    protected BackendResponseEvent getResponseFromXml(long deviceRequestResponseId, BaseDTO requestBaseDTO, GlobalXmlBackendResponseProcessor pr, Element childElement) {
        Vector productDTOList = new Vector();

        if (childElement == null) return new ObjectBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
        if (!childElement.getName().equals("loadEvent")) return new ObjectBackendResponseEvent(getType(), 2, 16, "name is not \"productList\"", false);

        LoadEventDTO loadEventDTO = XmlParsingUtil.parseLoadEvent(childElement, pr);

        ObjectBackendResponseEvent objectBackendResponseEvent = new ObjectBackendResponseEvent(1);
        objectBackendResponseEvent.setType(getType());
        objectBackendResponseEvent.setObject(loadEventDTO);
        return objectBackendResponseEvent;
    }

    /**
     * The offline path runs only when the status is not 1 and isNetworkError accepts the code. All
     * other failures go straight to getResponseEvent with the values they came in with.
     */
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long deviceRequestResponseId, BaseDTO requestBaseDTO, int status, int errorCode, String errorMsg) {
        ObjectBackendResponseEvent originalEvent = null;
        if( status != 1 && isNetworkError(errorCode) ) {

            LoadEventDTO loadEventDTO = (LoadEventDTO)requestBaseDTO;
			Log.e("MobiDebug", "network issue adding to locl db");
            // offline: derive a local id from the DTO's hash code
            int origHash = loadEventDTO.getHashCodeForId();
            // Both branches give Long.MAX_VALUE minus the hash's magnitude. Example: a hash of 5
            // or of -5 both yield Long.MAX_VALUE - 5, and a hash of 0 yields Long.MAX_VALUE.
            long uniqueId = 0;
            if(origHash > 0){
                uniqueId = Long.MAX_VALUE - origHash;
            } else {
                uniqueId = Long.MAX_VALUE + origHash;
            }

            // The device id string and the numeric load-event id get the same derived value.
            loadEventDTO.setDeviceLoadEventId(""+uniqueId);
            loadEventDTO.setLoadEventId(uniqueId);
            if (loadEventDTO.getLoadEventId() <= 0) {
                loadEventDTO.setLoadEventId(System.currentTimeMillis());
            }

            try {
                // copy the delivered status, quantity and serial numbers onto the
                // matching delivery items of the cached work order
                if( loadEventDTO.getWorkOrderId() > 0 && loadEventDTO.getEventTypeId() == 3 ) {
                	WorkOrderDTO woDto = mC.getMobiCacheService().getWorkOrder( loadEventDTO.getWorkOrderId() );
	                
                	if( woDto != null ) {
	                	boolean updateWorkOrder = false;
	                	
	                	// Load-event items are keyed by entity id. If two items share an entity
	                	// id, the later one replaces the earlier, and null items are skipped.
	                	Map<Long, LoadEventItemDTO> deliveryItemMap = new HashMap<Long, LoadEventItemDTO>();	                
		                Vector loadEventItemListDTO = loadEventDTO.getLoadEventItemList();
		                if( loadEventItemListDTO != null ) {	    	             
		                    for (int i = 0; i < loadEventDTO.getLoadEventItemList().size(); i++) {
		                    	LoadEventItemDTO loadEventItemDTO = (LoadEventItemDTO) loadEventDTO.getLoadEventItemList().get(i);
		                    	if( loadEventItemDTO != null ) {
		                    		deliveryItemMap.put(loadEventItemDTO.getEntityId(), loadEventItemDTO);
		                    	}
		                    }	                	
		                }	                
	
		                if( woDto.getDeliveryItemList() != null ) {
		                	for( int i=0; i < woDto.getDeliveryItemList().size(); i++ ) {
		                		DeliveryItemDTO deliveryItemDTO = (DeliveryItemDTO) woDto.getDeliveryItemList().get(i);
		                		// A delivery item matches when its deliveryItemId equals a
		                		// load-event item's entityId. Example: an item with entityId 42
		                		// and qty 3 sets quantityDelivered 3 on delivery item 42, along
		                		// with its status and serial numbers.
		                		if( deliveryItemDTO != null  && deliveryItemMap.containsKey(deliveryItemDTO.getDeliveryItemId())) {
			                		LoadEventItemDTO loadEventItemDTOTemp = deliveryItemMap.get(deliveryItemDTO.getDeliveryItemId());
			                		if( loadEventItemDTOTemp != null ) {
			                			deliveryItemDTO.setStatusId(loadEventItemDTOTemp.getStatusId());
			                			deliveryItemDTO.setQuantityDelivered(loadEventItemDTOTemp.getQty());
			                			deliveryItemDTO.setSerialNumbersDelivered(loadEventItemDTOTemp.getSerialNumbers());
			                			updateWorkOrder = true;
			                		}
		                		}
		                	}
		                }
		                
		                // The work order is written back only when at least one delivery item was
		                // changed.
		                if( updateWorkOrder ) {
		                	mC.getMobiCacheService().setWorkOrder( woDto );
		                }
	                
                	}
                }

                // The flag is set before saving, so the stored copy is the one marked for sync.
                loadEventDTO.setNeedToSync(true);
                mC.getMobiCacheService().saveLoadEvent(loadEventDTO);
                originalEvent = new ObjectBackendResponseEvent(1);
                
                originalEvent.setObject(loadEventDTO);
                // Both flags mark the event as built from the local cache and sync path rather
                // than from a server reply.
                originalEvent.setFromCache(true);
                originalEvent.setFromSync(true);
                // After a network error the status becomes 1 only when the local save succeeded.
                status = 1;
            }
            catch (Exception e) {
                // the event stays null when saving fails
                Log.e(LOG_TAG, "saving load event locally failed", e);
            }
        }

        // The cached event is used when the save path produced one; otherwise a plain event is
        // built from the status and code, which are unchanged when the save threw.
        return originalEvent != null ? originalEvent : (ObjectBackendResponseEvent)getResponseEvent(status, errorCode, errorMsg);
    }

    protected void updateCache(long deviceRequestResponseId, BaseDTO requestBaseDTO, BackendResponseEvent responseEvent) {
        if (responseEvent.getStatus() == 1) {
            LoadEventDTO loadEventDTO = (LoadEventDTO)requestBaseDTO;
        }
    }

    /**
     * Type code placed on every event this handler builds.
     */
    protected int getType() {
        return 1629;
    }

    protected String getRequestElementName() {
        return "loadEvent";
    }

    /**
     * Matches the name that getResponseFromXml requires of the reply's child element.
     */
    public String getChildElementName() {
        return "loadEvent";
    }
}
