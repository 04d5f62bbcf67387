/*
 * Builds the XML body and URL for saving a document attached to an entity; all other request and
 * response handling is inherited from DocumentListsRequestResponseHandler.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.DocumentDTO;
import com.quavavia.device.common.network.RequestContext;

// When saving a document
public class EditEntityDocumentRequestResponseHandler extends DocumentListsRequestResponseHandler
{
    private static final String LOG_TAG = EditEntityDocumentRequestResponseHandler.class.getName();

    protected String buildSubRequest(RequestContext requestContext, String language, BaseDTO baseData, long entityId)
    {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer sb = new StringBuffer();
        DocumentDTO document = (DocumentDTO) baseData;

        // A null document yields an empty body, but the URL is still set below.
        if (document != null)
        {
            // Name and note go through xmlEncodeString; the id, content, type, extension and
            // entity type are appended without encoding.
            sb.append("<documentId>").append(document.getDocumentId()).append("</documentId>");
            sb.append("<content>").append(document.getDocumentContent()).append("</content>");
            sb.append("<name>").append(xmlEncodeString(document.getName())).append("</name>");
            sb.append("<type>").append(document.getDocumentType()).append("</type>");
            sb.append("<note>").append(xmlEncodeString(document.getNote())).append("</note>");
            sb.append("<ext>").append(document.getExtension()).append("</ext>");
            sb.append("<entityId>").append(entityId).append("</entityId>");
            sb.append("<entityTypeId>").append(document.getEntityTypeId()).append("</entityTypeId>");
        }

        // The entity id appears both in this path and in the entityId element of the body.
        requestContext.setUrl(getUrl("/api/device/entity/" + entityId + "/document/edit.html"));

        return sb.toString();
    }

    @Override
    protected String getRequestElementName()
    {
        // Request element name for this save.
        return "woDoc";
    }
}
