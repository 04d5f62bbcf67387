/*
 * Asks the backend to execute an entity action and turns the reply into an event that carries an
 * id. buildSubRequest writes four fields from the action DTO into the body, plus the caller's long
 * argument. It sets the URL from the action id. getResponseFromXml reads the "id" attribute of the
 * reply element, and getResponseEvent builds the plain event used for error results of type 1301.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EntityActionDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.IdBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class ExecuteEntityActionRequestResponseHandler extends BackendRequestResponseHandler {
  private static final String LOG_TAG = ExecuteEntityActionRequestResponseHandler.class.getName();
  private static final String URL_PATH = "/api/device/entityAction/execute.html";

  @Override
  protected int getType() {
    return 1301;
  }

  @Override
  protected String getRequestElementName() {
    return "executeEntityAction";
  }

  @Override
  public String getChildElementName() {
    return "entityActionResponse";
  }

  @Override
  protected String buildSubRequest(RequestContext requestContext, String requestId,
                                   BaseDTO request, long dateTime) {
    mC.getLogService().debug(LOG_TAG, "-> buildRequest");

    EntityActionDTO executeActionRequest = (EntityActionDTO) request;
    StringBuffer requestData = new StringBuffer();
    requestData.append("<entityActionId>" + executeActionRequest.getEntityActionId()
        + "</entityActionId>");
    requestData.append("<entityTypeId>" + executeActionRequest.getEntityTypeId()
        + "</entityTypeId>");
    requestData.append("<entityRefId>" + executeActionRequest.getEntityRefId()
        + "</entityRefId>");
    requestData.append("<entityActionTypeId>" + executeActionRequest.getEntityActionTypeId()
        + "</entityActionTypeId>");
    // The entityId element carries the long argument passed to buildSubRequest, not a field of the
    // DTO.
    requestData.append("<entityId>" + dateTime + "</entityId>");

    // The URL built here, which includes the action id, is what the request uses; the URL_PATH
    // constant is not read anywhere in this class.
    requestContext.setUrl(getUrl("/api/device/entityAction/" + executeActionRequest.getEntityActionId()+ "/execute.html"));
    
    return requestData.toString();
  }

  protected BackendResponseEvent getResponseEvent(int result, int errorType, String errorMessage) {
    BackendResponseEvent backendResponseEvent;
    backendResponseEvent = new BackendResponseEvent(getType(),
        result, errorType,  errorMessage, false);
    return backendResponseEvent;
  }

  protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO requestEntity, GlobalXmlBackendResponseProcessor processor, org.kxml.kdom.Element childElement) {
    
    Vector errorMessages = new Vector();
    long res = 0;
    // A missing reply element is not treated as an error. The event is still built, with id 0,
    // which is the default passed to getAttributeLongValue.
    if (childElement != null) {
        res = processor.getAttributeLongValue(childElement, "id", 0);
    }
    // The success event gets its type set after construction, so it reports 1301 just as the
    // events from getResponseEvent do.
    IdBackendResponseEvent backendResponseEvent = new IdBackendResponseEvent(1);
             backendResponseEvent.setType(getType());
             backendResponseEvent.setId(res);
  
    return backendResponseEvent;
    
  }
  
}
