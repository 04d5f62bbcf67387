/*
 * Requests the builder document list for a project, taking everything from the parent handler
 * except the request body and the element name.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.network.RequestContext;

public class BuilderDocumentsRequestResponseHandler extends DocumentListsRequestResponseHandler
{

    private static final String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();

    @Override
    protected String buildSubRequest(RequestContext requestContext, String requestElementName, BaseDTO baseDTO, long projectId)
    {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer buffer = new StringBuffer();

        // The body stays empty and the project id goes into the URL path, so projectId 42 gives
        // /api/device/project/42/builderdocument/list.html.
        requestContext.setUrl(getUrl("/api/device/project/"+projectId+"/builderdocument/list.html"));

        return buffer.toString();
    }

    @Override
    protected String getRequestElementName()
    {
        return "project";
    }

}
