/*
 * Uploads a document's content as an image for a form field, or queues it for sync when the
 * network fails. buildSubRequest writes the document fields as XML and builds a URL that embeds
 * requestId as the form id. getResponseFromXml reads the returned "doc" element's attributes and
 * nested elements into a new DocumentDTO. On a network error, getResponseFromCacheOrReturnError
 * wraps the document in a SyncableImageItem, hands it to the sync service and returns it as a
 * successful, cache-sourced result.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.DocumentDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.DocumentBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.sync.SyncableImageItem;

import org.kxml.kdom.Element;

public class AddFormImageRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = AddFormImageRequestResponseHandler.class.getName();


    /**
     * requestId serves as the form id: it fills formId and the path, for example requestId 12
     * gives /api/device/form/12/image/add.html. A null document still sets the URL but sends an
     * empty body.
     */
    protected String buildSubRequest(RequestContext netContext, String token, BaseDTO requestObject, long requestId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer result = new StringBuffer();
        DocumentDTO data;

        data = (DocumentDTO) requestObject;

        if (data != null) {
            // content and ext are appended without xmlEncodeString, while name and note are
            // encoded; serviceConnection is sent as "Y" or "N".
            result.append("<content>").append(data.getDocumentContent()).append("</content>");
            result.append("<name>").append(xmlEncodeString(data.getName())).append("</name>");
            result.append("<type>").append(data.getDocumentType()).append("</type>");
            result.append("<note>").append(xmlEncodeString(data.getNote())).append("</note>");
            result.append("<formId>").append(requestId).append("</formId>");
            result.append("<formFieldId>").append(data.getFormFieldId()).append("</formFieldId>");
            result.append("<serviceConnection>").append(data.isServiceConnection() ? "Y" : "N").append("</serviceConnection>");
            result.append("<ext>").append(data.getExtension()).append("</ext>");
        }

        netContext.setUrl(getUrl("/api/device/form/" + requestId + "/image/add.html"));

        return result.toString();
    }

    protected int getType() {
        return 1619;
    }

    /**
     * Error event built with this handler's type code; returned when no queued result could be
     * made.
     */
    protected BackendResponseEvent getResponseEvent(int status, int errorType, String errorMessage) {
        return new DocumentBackendResponseEvent(getType(), status, errorType, errorMessage, false);
    }


    protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO requestObject, GlobalXmlBackendResponseProcessor xmlProcessor,
            Element childElement) {
        if (childElement == null)
            return getResponseFromCacheOrReturnError(requestId, requestObject, 2, 16, "childElement is null");
        if (!childElement.getName().equals(getChildElementName()))
            return getResponseFromCacheOrReturnError(requestId, requestObject, 2, 16, "name is not \"doc\"");

        DocumentDTO entity;
        DocumentBackendResponseEvent event = null;

        entity = new DocumentDTO();

        // Missing attributes fall back to id 0, the current time for date, and type 1.
        entity.setDocumentId(xmlProcessor.getAttributeLongValue(childElement, "id", 0));
        entity.setCreatedDate(xmlProcessor.getAttributeLongValue(childElement, "date", System.currentTimeMillis()));
        entity.setDocumentType(xmlProcessor.getAttributeIntValue(childElement, "type", 1));
        entity.setExtension(xmlProcessor.getAttributeValue(childElement, "ext"));

        // remaining fields come from nested elements
        int childCount = childElement.getChildCount();
        // Only element children are read; unknown names are ignored, and each known name is read
        // with an empty-string default.
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
                    Element el = (Element) childElement.getChild(i);
                    if (el != null) {
                        String name = el.getName();
                        if (name.equals("cName"))
                            entity.setCreatedByName(xmlProcessor.getStringValue(el, ""));
                        else if (name.equals("name"))
                            entity.setName(xmlProcessor.getStringValue(el, ""));
                        else if (name.equals("note"))
                            entity.setNote(xmlProcessor.getStringValue(el, ""));
                        else if (name.equals("path"))
                            entity.setPath(xmlProcessor.getStringValue(el, ""));
                    }
                }
            }
        }

        event = new DocumentBackendResponseEvent(1);
        event.setType(getType());
        event.setDocument(entity);

        return event;
    }


    protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO requestObject,
            int status, int errorType, String errorMessage) {
        DocumentBackendResponseEvent event = null;

        // The queue path runs only for a non-success status whose error type isNetworkError
        // accepts.
        if (status != 1 && isNetworkError(errorType)) {
            SyncableImageItem item = new SyncableImageItem();

            DocumentDTO document = (DocumentDTO) requestObject;

            // The key joins form field id, current time and token id, for example "42_1000_7". It
            // becomes the document's uniqueId, and its hash gives the syncable object id: a hash
            // of 5 gives Long.MAX_VALUE - 5, while a negative hash wraps past Long.MAX_VALUE, so
            // -1 gives Long.MIN_VALUE.
            String keyStr = document.getFormFieldId() + "_" + System.currentTimeMillis() + "_" + mC.getTokenId();

            long requestCode = Long.MAX_VALUE - keyStr.hashCode();

            document.setUniqueId(keyStr);

            item.setSyncableObjId(requestCode);
            item.setDocumentDTO(document);
            item.setCreatedTime(System.currentTimeMillis());

            // error type 31 is queued without counting a failed attempt
            if (errorType != 31) {
                item.setAttemptCount(1);
                item.setFailedToUpdate(System.currentTimeMillis());
                item.setFailedToSyncFlag(1);
            }
            else {
                item.setAttemptCount(0);
                item.setFailedToUpdate(System.currentTimeMillis());
                item.setFailedToSyncFlag(0);
            }

            // The event exists only if the sync service accepted the item; otherwise the exception
            // from the next block is caught and the plain error event is returned.
            try {
                mC.getMobiSyncService().addSyncableItem(item);

                event = new DocumentBackendResponseEvent(1);
            } catch (Exception e) {
            }

            try {
                event.setDocument(document);
                event.setFromCache(true);
                event.setFromSync(true);
            } catch (Exception e) {
            }
        }

        if (event != null) {
            return event;
        }
        else {
            return (DocumentBackendResponseEvent) getResponseEvent(status, errorType, errorMessage);
        }
    }


    /**
     * Name that the reply's child element must have for getResponseFromXml to parse it.
     */
    public String getChildElementName() {
        return "doc";
    }


    protected String getRequestElementName() {
        return "doc";
    }
}
