/*
 * Builds the request for an entity's document list. It inherits the list handling from
 * DocumentListsRequestResponseHandler and supplies only the request element name and a body with
 * the entity id and entity type id. It also points the request at a URL that embeds the entity id.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EntitySearchDTO;
import com.quavavia.device.common.network.RequestContext;

public class EntityDocumentsRequestResponseHandler extends DocumentListsRequestResponseHandler {
  private static final String LOG_TAG = EntityDocumentsRequestResponseHandler.class.getName();

  @Override
  protected String getRequestElementName() {
    return "entityDocList";
  }

  @Override
  protected String buildSubRequest(RequestContext requestContext, String requestId,
                                   BaseDTO request, long workOrdeId) {
    mC.getLogService().debug(LOG_TAG, "-> buildRequest");

    StringBuffer requestData = new StringBuffer();
    EntitySearchDTO searchDto = (EntitySearchDTO) request;
    requestData.append("<entityId>" + searchDto.getEntityId() + "</entityId>");
    requestData.append("<entityTypeId>" + searchDto.getEntityTypeId()
        + "</entityTypeId>");

    // The URL is set as a side effect on the request context. The long parameter is not used, so
    // only the search DTO decides the path, e.g. entity id 5 gives
    // /api/device/entity/5/document/list.html before getUrl adds its part.
    requestContext.setUrl(getUrl("/api/device/entity/" + searchDto.getEntityId()+ "/document/list.html"));

    return requestData.toString();
  }

}
