/*
 * Builds the request for attaching a document to an existing sales order. buildSubRequest writes
 * the document fields and the parent order id as XML elements and points the request context at
 * that order's document add URL. Response handling is inherited from
 * DocumentListsRequestResponseHandler.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.DocumentDTO;
import com.quavavia.device.common.network.RequestContext;

public class AddSalesOrderDocumentRequestResponseHandler extends DocumentListsRequestResponseHandler {
    private static final String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();

    @Override
    protected String getRequestElementName() {
        return "woDoc";
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String objectGuid, BaseDTO requestObject, long parentId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer request = new StringBuffer();
        
        DocumentDTO dto = (DocumentDTO) requestObject;
        // A null document leaves the body empty, but the URL is still set because it depends only
        // on parentId.
        if (dto != null) {
            // Only name and note pass through xmlEncodeString; content, type and extension are
            // appended exactly as the DTO returns them.
            request.append("<content>").append(dto.getDocumentContent()).append("</content>");
            request.append("<name>").append(xmlEncodeString(dto.getName())).append("</name>");
            request.append("<type>").append(dto.getDocumentType()).append("</type>");
            request.append("<note>").append(xmlEncodeString(dto.getNote())).append("</note>");
            request.append("<ext>").append(dto.getExtension()).append("</ext>");
            request.append("<salesOrderId>").append(parentId).append("</salesOrderId>");
        }
        requestContext.setUrl(getUrl("/api/device/salesOrder/" + parentId + "/document/add.html"));
        
        return request.toString();
    }

}
