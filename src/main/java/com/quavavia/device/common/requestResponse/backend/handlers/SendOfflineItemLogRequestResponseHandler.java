/*
 * Sends a metadata record for one pending sync item as a self-closing offlineItemLog element,
 * preceded by the item's geo tag when one is cached. The record holds the item's type code,
 * creation time, last failed attempt, attempt count, error code and message. getResponseFromXml
 * keeps the id from the response's offlineItemLog child in offlineItemLogId. On status 1 with an
 * id above 0, updateCache stores that id on the item, adds the item through addSyncableItem and
 * calls sendOfflineItemLogContent. SendOfflineItemLogContentRequestResponseHandler writes the id
 * it reads from the item into its own offlineItemLog element.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.GeoTagDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.sync.SyncableItem;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SendOfflineItemLogRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = SendOfflineItemLogRequestResponseHandler.class.getName();
    /**
     * The constructor fixes this to offlineItemLog, the name getResponseFromXml checks for.
     */
    String childElementName;
    /**
     * Filled by getResponseFromXml and read by updateCache. It stays 0 until a response with an id
     * is parsed and keeps its last value afterwards.
     */
    private long offlineItemLogId = 0;

    public SendOfflineItemLogRequestResponseHandler() {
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
        return "offlineItemLogList";
    }


    protected String buildSubRequest(RequestContext requestContext, String clientType, BaseDTO requestDTO, long requestId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer xml = new StringBuffer();
        SyncableItem item = (SyncableItem) requestDTO;
        GeoTagDTO geoTagDTO = mC.getMobiCacheService().getGeoTag(item.getSyncableObjId());

        if (geoTagDTO != null) {
            xml.append(createGeoTagRequest(geoTagDTO));
        }
        xml.append("<offlineItemLog ");

        // Every attribute value except errorMessage is appended as it is; only errorMessage passes
        // through xmlEncodeString.
        xml.append(" deviceCacheTypeId=\"").append(item.getSyncableType()).append("\"");
        xml.append(" deviceCreated=\"").append(item.getCreatedTime()).append("\"");
        xml.append(" lastAttempt=\"").append(item.getFailedToUpdate()).append("\"");
        xml.append(" attemptCount=\"").append(item.getAttemptCount()).append("\"");
        // The message is the error code, a colon, then the message text. For example, 5 and
        // "timeout" give "5:timeout", and a null message becomes "5:null" through string
        // concatenation.
        xml.append(" errorMessage=\"").append(xmlEncodeString(item.getSyncFailErrorCode() + ":" + item.getSyncFailErrorMessage())).append("\" />");

        requestContext.setUrl(getUrl("/api/device/offlineItem/log.html"));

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


            // This id is what updateCache later attaches to the item before the content upload.
            offlineItemLogId = processor.getAttributeLongValue(childElement, "id", 0);


            response = new BackendResponseEvent(1);
            response.setType(getType());
        }


        return response;
    }

    /**
     * For status 1 this calls updateCache directly. Any other status is only logged, so this path
     * does not clear the item's in-sync mark.
     */
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO requestDTO, int status, int errorCode, String errorDetails) {
        BackendResponseEvent response;
        Log.e("OFFLINE", " in getResponseFromCacheOrReturnError ");
        response = getResponseEvent(status, errorCode, errorDetails);

        SyncableItem syncItem = (SyncableItem) requestDTO;
        if (response.getStatus() != 1) {


            Log.d("OFFLINE", "sendSyncItem failed to send " + syncItem.getSyncableObjId() + " type " + syncItem.getSyncableType() + " key " + syncItem.getUniqueKey() +
                    " created " + syncItem.getCreatedTime() );

        } else {
            updateCache(requestId,  requestDTO,  response);
        }


        return response;
    }

    @Override
    protected void updateCache(long requestId, BaseDTO requestDTO, BackendResponseEvent response) {
        SyncableItem syncItem = (SyncableItem) requestDTO;
        Log.d("OFFLINE", "in updateCache  syncitem  " + syncItem.getSyncableObjId() + " type " + syncItem.getSyncableType() + " key " + syncItem.getUniqueKey() + " created " + syncItem.getCreatedTime());
        // The in-sync mark is cleared before the status check, so it is cleared on failure as
        // well.
        mC.getMobiCacheService().removeFromInSyncProcess(syncItem.getUniqueKey());

        if (response.getStatus() != 1) {
            Log.d("OFFLINE", "sendSyncItem failed to send " + syncItem.getSyncableObjId() + " type " + syncItem.getSyncableType() + " key " + syncItem.getUniqueKey() +
                    " created " + syncItem.getCreatedTime() );
        } else {
            try {
                // An id of 0 or less skips both re-adding the item and the content upload.
                if (offlineItemLogId > 0) {

                    // The id must be set before addSyncableItem and sendOfflineItemLogContent, so
                    // the stored item and the content request both carry it.
                    syncItem.setOfflineItemLogId(offlineItemLogId);
                    mC.getMobiSyncService().addSyncableItem(syncItem);
                    mC.sendOfflineItemLogContent(syncItem);

                }
            }
            catch (Throwable tthr) {
                // A Throwable from the add or send step is logged with the response details and
                // not rethrown.
                Log.e("OFFLINE", "removeSyncItem failed to error  " + response.getErrorCode() + " : " + response.getErrorDetails() + " for syncitem " + syncItem.getSyncableObjId() +
                        " type " + syncItem.getSyncableType() + " key " + syncItem.getUniqueKey() +
                        " created " + syncItem.getCreatedTime(), tthr);

            }
        }
    }

}
