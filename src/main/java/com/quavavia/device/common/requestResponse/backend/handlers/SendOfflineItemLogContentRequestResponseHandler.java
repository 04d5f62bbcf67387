/*
 * Uploads the serialized content of one pending sync item under the server log id carried on the
 * item, then removes the item from sync storage. The body is an optional geo tag followed by an
 * offlineItemLog element whose CDATA holds XML chosen by the item's type code. getResponseFromXml
 * stores the id attribute of the response's offlineItemLog child in offlineItemLogId.
 * removeSyncItem does its storage work only when that id is above 0, and for customer and
 * filled-form items it also reconciles customer ids created on the device with the server's ids.
 * Two paths end in removeSyncItem: updateCache on status 1, and the error path unless it reports a
 * network error.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.CustomerDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.GeoTagDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlRequestUtil;
import com.quavavia.device.common.sync.SyncableActionItem;
import com.quavavia.device.common.sync.SyncableCustomerItem;
import com.quavavia.device.common.sync.SyncableDeliveryItem;
import com.quavavia.device.common.sync.SyncableFilledFormItem;
import com.quavavia.device.common.sync.SyncableImageItem;
import com.quavavia.device.common.sync.SyncableItem;
import com.quavavia.device.common.sync.SyncablePlanogramAudit;
import com.quavavia.device.common.sync.SyncableSignatureItem;
import com.quavavia.device.common.sync.SyncableStoreAudit;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SendOfflineItemLogContentRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = SendOfflineItemLogContentRequestResponseHandler.class.getName();
    /**
     * The constructor fixes this to offlineItemLog, the same name getResponseFromXml requires of
     * the response child.
     */
    String childElementName;
    /**
     * Only getResponseFromXml sets this; removeSyncItem reads it. Nothing resets it, so a reused
     * instance keeps the id from its last parsed response.
     */
    private long offlineItemLogId = 0;

    public SendOfflineItemLogContentRequestResponseHandler() {
        childElementName = "offlineItemLog";
    }



    @Override
    public String getChildElementName() {
        return childElementName;
    }

    /**
     * Type 0 is stamped on every response event this handler builds.
     */
    protected int getType() {
        return 0;
    }

    protected String getRequestElementName() {
        return "offlineItemLogContent";
    }


    protected String buildSubRequest(RequestContext requestContext, String clientType, BaseDTO requestDTO, long requestId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer xml = new StringBuffer();
        SyncableItem item = (SyncableItem) requestDTO;

        // The geo tag is looked up by the item's object id; when one exists, its request XML comes
        // before the offlineItemLog element.
        GeoTagDTO geoTagDTO = mC.getMobiCacheService().getGeoTag(item.getSyncableObjId());

        if (geoTagDTO != null) {
            xml.append(createGeoTagRequest(geoTagDTO));
        }
        // The id comes from the item; SendOfflineItemLogRequestResponseHandler sets it from its
        // own response before it calls sendOfflineItemLogContent.
        xml.append("<offlineItemLog id=\"").append(item.getOfflineItemLogId()).append("\">");

        // Each listed type code casts the item to the matching Syncable subclass and serializes
        // its DTO. A code that doesn't match the item's real class throws ClassCastException. Any
        // other code leaves xmlData empty, which gives an empty CDATA section.
        String xmlData = "";
        if (item.getSyncableType() == 1) {
            SyncableFilledFormItem syncable = (SyncableFilledFormItem) item;
            xmlData = XmlRequestUtil.getSyncFilledFormXml(syncable.getFilledFormDTO());
        }
        else if (item.getSyncableType() == 3) {
            SyncableCustomerItem syncable = (SyncableCustomerItem) item;
            xmlData = XmlRequestUtil.getSyncCustomerXml(syncable.getCustomerDTO());
        }
        else if (item.getSyncableType() == 9) {
            SyncablePlanogramAudit syncable = (SyncablePlanogramAudit) item;
            xmlData = XmlRequestUtil.getSyncPlanogramAuditXml(syncable.getPlanogramAuditDTO());
        }
        else if (item.getSyncableType() == 13) {
            SyncableStoreAudit syncable = (SyncableStoreAudit) item;
            xmlData = XmlRequestUtil.getSyncStoreAuditXml(syncable.getStoreAuditDTO());
        }
        else if (item.getSyncableType() == 12) {
            SyncableDeliveryItem syncable = (SyncableDeliveryItem) item;
            xmlData = XmlRequestUtil.getSyncDeliveryItemXml(syncable.getDeliveryItemDTO());
        }
        else if (item.getSyncableType() == 4) {
            SyncableImageItem syncable = (SyncableImageItem) item;
            xmlData = XmlRequestUtil.getSyncImageXml(syncable.getDocumentDTO());
        }
        else if (item.getSyncableType() == 5) {
            SyncableSignatureItem syncable = (SyncableSignatureItem) item;
            xmlData = XmlRequestUtil.getSyncSignatureXml(syncable.getSignatureDTO());
        }
        else if (item.getSyncableType() == 7) {
            SyncableActionItem syncable = (SyncableActionItem) item;
            xmlData = XmlRequestUtil.getSyncActionItemXml(syncable.getActionItemDTO());
        }

        // The payload is wrapped in CDATA, so its own markup travels as text inside offlineItemLog
        // and is not read as child elements.
        xml.append("<![CDATA[");
        xml.append(xmlData);
        xml.append("]]>");
        xml.append("</offlineItemLog>");

        requestContext.setUrl(getUrl("/api/device/offlineItem/logContent.html"));

        return xml.toString();
    }

    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorDetails) {
        return new BackendResponseEvent(getType(), status, errorCode, errorDetails, false);
    }

    /**
     * Retrieve response event from xml response.
     */
    protected BackendResponseEvent getResponseFromXml(long responseStart, BaseDTO requestDTO, GlobalXmlBackendResponseProcessor processor, Element childElement) {
        Vector responseList = new Vector();
        BackendResponseEvent response = null;

        // A missing or differently named child gives status 2 with error code 16 and leaves
        // offlineItemLogId unchanged.
        if (childElement == null) {
            response = new BackendResponseEvent(getType(), 2, 16, "childElement is null", false);
        } else if (!childElement.getName().equals("offlineItemLog")) {
            response = new BackendResponseEvent(getType(), 2, 16, "name is not \"offlineItem\"", false);
        } else {


            // Reads the id attribute with 0 as the fallback. Without an id, removeSyncItem later
            // does nothing beyond clearing the in-sync mark.
            offlineItemLogId = processor.getAttributeLongValue(childElement, "id", 0);


            // Any correctly named child counts as status 1, whatever its id value.
            response = new BackendResponseEvent(1);
            response.setType(getType());
        }


        return response;
    }

    /**
     * Both the status-1 branch and the other branch call removeSyncItem; they differ only in
     * logging. So a failure that isn't a network error is treated the same way as a success.
     */
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO requestDTO, int status, int errorCode, String errorDetails) {
        BackendResponseEvent response;
        Log.e("OFFLINE", " in getResponseFromCacheOrReturnError ");
        response = getResponseEvent(status, errorCode, errorDetails);

        SyncableItem syncItem = (SyncableItem) requestDTO;
        // A network error skips removeSyncItem, so the item's in-sync mark and sync entry are left
        // untouched here.
        if (!response.isNetworkError()) {
            if (response.getStatus() != 1) {

                Log.d("OFFLINE", "sendSyncItem failed to send " + syncItem.getSyncableObjId() + " type " + syncItem.getSyncableType() + " key " + syncItem.getUniqueKey() +
                        " created " + syncItem.getCreatedTime());
                removeSyncItem(requestId, requestDTO, response);
            } else {
                removeSyncItem(requestId, requestDTO, response);

            }
        }
        return response;
    }
    /**
     * First clears the item's in-sync mark. Then, only when a log id above 0 was parsed, it
     * removes the item from sync storage and reconciles customer and form data. Any Throwable in
     * that block is logged with the response's error details and swallowed.
     */
    protected void removeSyncItem(long requestId, BaseDTO requestDTO, BackendResponseEvent response) {
        SyncableItem syncItem = (SyncableItem) requestDTO;
        Log.d("OFFLINE", "in updateCache  syncitem  " + syncItem.getSyncableObjId() + " type " + syncItem.getSyncableType() + " key " + syncItem.getUniqueKey() + " created " + syncItem.getCreatedTime());
        mC.getMobiCacheService().removeFromInSyncProcess(syncItem.getUniqueKey());

        try {
            if (offlineItemLogId > 0) {

                mC.getMobiSyncService().removeSyncableItem(syncItem);

                // For customer items (type 3), work happens only when the response is a
                // CustomerBackendResponseEvent.
                if (syncItem.getSyncableType() == 3) {
                    if (response.getStatus() == 1) {
                        if (response instanceof CustomerBackendResponseEvent) {
                            CustomerDTO syncableObj = ((SyncableCustomerItem) syncItem).getCustomerDTO();

                            CustomerDTO updated = ((CustomerBackendResponseEvent) response).getCustomer();
                            if (syncableObj != null && updated != null) {
                                try {
                                    // Only a customer created on the device is replaced. Its local
                                    // id is mapped to the server's id, which the filled-form
                                    // branch below looks up through getRealCustomerId.
                                    if (syncableObj.isNewCustomer()) {
                                        mC.getMobiCacheService().putSyncIdRealCustomerId(syncableObj.getCustomerId(), updated.getCustomerId());
                                        // replace the locally created customer with the one returned by the server
                                        mC.getMobiCacheService().removeCustomer(syncableObj);
                                        mC.getMobiCacheService().setCustomer(updated);
                                    }
                                } catch (Exception e) {
                                    Log.e("SYNC", "process failed after customer sync", e);
                                }

                            }
                        }

                    } else {
                        // For any status other than 1, the customer DTO held on the device is
                        // written back to the cache.
                        if (response instanceof CustomerBackendResponseEvent) {
                            CustomerDTO syncableObj = ((SyncableCustomerItem) syncItem).getCustomerDTO();
                            try {
                                mC.getMobiCacheService().setCustomer(syncableObj);
                            } catch (Exception e) {
                                Log.e("SYNC", "process failed after customer sync", e);
                            }
                        }
                    }
                } else if (syncItem.getSyncableType() == 1 && response.getStatus() == 1) {
                    FilledFormDTO filledFormDTO = ((SyncableFilledFormItem) syncItem).getFilledFormDTO();
                    if (filledFormDTO != null && filledFormDTO.getFormHolderType() == 2) {
                        // refId must exceed the fixed threshold before a mapped id is looked up. A
                        // result of 0 or less leaves the form unchanged. Otherwise refId is
                        // replaced and the form is saved; for example, refId 500 mapped to 9001
                        // becomes 9001.
                        if (filledFormDTO.getRefId() > -9223372034707292161L) {
                            // check if real server id for this offline customer id exists
                            long realCustomerId = mC.getMobiCacheService().getRealCustomerId(filledFormDTO.getRefId());
                            if (realCustomerId > 0) {
                                filledFormDTO.setRefId(realCustomerId);
                                try {
                                    mC.getMobiCacheService().setFilledForm(filledFormDTO);
                                } catch (Exception e) {
                                    Log.e("SYNC", "process failed after customer sync", e);
                                }
                            }
                        }
                    }
                }

            }

        } catch (Throwable tthr) {
            Log.e("OFFLINE", "removeSyncItem failed to error  " + response.getErrorCode() + " : " + response.getErrorDetails() + " for syncitem " + syncItem.getSyncableObjId() +
                    " type " + syncItem.getSyncableType() + " key " + syncItem.getUniqueKey() +
                    " created " + syncItem.getCreatedTime(), tthr);

        }
    }
        @Override
    protected void updateCache(long requestId, BaseDTO requestDTO, BackendResponseEvent response) {
        SyncableItem syncItem = (SyncableItem) requestDTO;
        Log.d("OFFLINE", "in updateCache  syncitem  " + syncItem.getSyncableObjId() + " type " + syncItem.getSyncableType() + " key " + syncItem.getUniqueKey() + " created " + syncItem.getCreatedTime());
        mC.getMobiCacheService().removeFromInSyncProcess(syncItem.getUniqueKey());

        if (response.getStatus() == 1) {
            removeSyncItem(requestId, requestDTO, response);
        }

    }
}
