/*
 * Assigns an installed product to a user by sending its id and the assigned user id to a URL built
 * from that id. It overrides only the request element name, the request body, the error event and
 * the type code, and inherits everything else from GetInstalledProductRequestResponseHandler.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.InstalledProductDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.InstalledProductBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;

public class AssignAssetToUserRequestResponseHandler extends GetInstalledProductRequestResponseHandler {
    private static final String LOG_TAG = AssignAssetToUserRequestResponseHandler.class.getName();
    
    public AssignAssetToUserRequestResponseHandler() {
        super();
    }
    
    @Override
    protected String getRequestElementName() {
        return "assignAsset";
    }
    
    @Override
    protected String buildSubRequest(RequestContext requestContext, String subRequest, BaseDTO input, long requestId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        
        InstalledProductDTO installedProduct = (InstalledProductDTO)input;
        
        StringBuffer sb = new StringBuffer();

        // A null input yields an empty body and leaves the request context URL unset.
        if (installedProduct != null) {
            // Both values go into attributes of an installedProduct element with no content, e.g.
            // id 15 and user 3 give <installedProduct id="15" assignedTo="3"></installedProduct>.
            sb.append("<installedProduct id=\"").append(installedProduct.getInstalledProductId());
            sb.append("\" assignedTo=\"").append(installedProduct.getAssignedToUserId());
            sb.append("\"");
            sb.append(">");
            sb.append("</installedProduct>");
    
            // The id appears in the path as well, e.g.
            // /api/device/installedProduct/15/assign.html.
            requestContext.setUrl(getUrl("/api/device/installedProduct/"+ installedProduct.getInstalledProductId() + "/assign.html"));
        }
        
        return sb.toString();
    }
    
    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorDetail) {
        return new InstalledProductBackendResponseEvent(getType(), status, errorCode, errorDetail, false);
    }
    
    @Override
    protected int getType() {
        return 1622;
    }
}
