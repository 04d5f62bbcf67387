/*
 * Posts an entity-action update to the backend at a fixed URL and answers with an event that
 * carries back the DTO that was sent. buildSubRequest serializes the DTO's fields as flat XML
 * elements, XML-encoding the two email fields and adding a comma-joined list of entity ids when
 * one is present. getResponseFromXml does not read the reply element; reaching it is enough to
 * report success with the request DTO attached. Failures become
 * EntityActionUpdateBackendResponseEvent errors built by getResponseEvent.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EntityActionUpdateDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.EntityActionUpdateBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class UpdateEntityActionRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = UpdateEntityActionRequestResponseHandler.class.getName();

    private static final String URL_TAG = "/api/device/entityAction/update.html";

    protected boolean cache = true;

    @Override
    protected String buildSubRequest(RequestContext context, String batchName, BaseDTO dto, long id) {

        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer sb = new StringBuffer();

        // With a null DTO the body is empty, but the URL is still set below.
        if (dto != null) {
            EntityActionUpdateDTO dto1 = (EntityActionUpdateDTO)dto;

            if (dto1 != null) {

                sb.append("<entityActionUpdateId>").append(dto1.getEntityActionUpdateId()).append("</entityActionUpdateId>");
                sb.append("<entityId>").append(dto1.getEntityId()).append("</entityId>");
                sb.append("<entityTypeId>").append(dto1.getEntityTypeId()).append("</entityTypeId>");
                sb.append("<entityActionId>").append(dto1.getEntityActionId()).append("</entityActionId>");
                sb.append("<entityActionTypeId>").append(dto1.getEntityActionTypeId()).append("</entityActionTypeId>");
                sb.append("<filledFormId>").append(dto1.getFilledFormId()).append("</filledFormId>");
                sb.append("<customStatusId>").append(dto1.getCustomStatusId()).append("</customStatusId>");
                sb.append("<customerId>").append(dto1.getInstallationCustomerId()).append("</customerId>");
                sb.append("<timestamp>").append(dto1.getTimestamp()).append("</timestamp>");
                sb.append("<dueDate>").append(dto1.getDueDate()).append("</dueDate>");
                // Only the email fields are free text and need XML encoding; the ids, timestamp
                // and due date are appended as they are.
                sb.append("<toEmail>").append(xmlEncodeString(dto1.getEmailTo())).append("</toEmail>");
                sb.append("<ccEmail>").append(xmlEncodeString(dto1.getEmailCc())).append("</ccEmail>");

                // The ids are joined with commas between them, e.g. [5, 7, 9] gives "5,7,9"; the
                // counter runs down from the list size so no comma follows the last id, and an
                // empty list yields an empty multipleIdList element.
                if (dto1.getEntityIdList() != null) {
                    StringBuilder ids = new StringBuilder();

                    int size = dto1.getEntityIdList().size();
                    for (Long id1 : dto1.getEntityIdList()) {
                        ids.append(id1.longValue());
                        if ((--size) > 0) {
                            ids.append(",");
                        }
                    }

                    sb.append("<multipleIdList>").append(ids.toString()).append("</multipleIdList>");
                }
            }
        }

        // Unlike the URLs that embed an id, this one is the same for every update.
        context.setUrl(getUrl(URL_TAG));

        return sb.toString();

    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status,
                                                    int reason, String message) {

        BackendResponseEvent event = new EntityActionUpdateBackendResponseEvent(
                getType(),
                status,
                reason,
                message, false);

        return event;
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor processor,
                                                      Element element) {

        EntityActionUpdateBackendResponseEvent event = null;

        // A null or unexpected reply element still produces this status-1 event.
        event = new EntityActionUpdateBackendResponseEvent(1);
        event.setType(getType());

        // The event returns the DTO from the request, cast back, not anything parsed from the
        // reply.
        event.setEntityActionUpdateDTO((EntityActionUpdateDTO) dto);

        return event;
    }

    @Override
    public String getChildElementName() {
        // The child element name and the request element name are the same string.
        return "updateEntityAction";
    }

    @Override
    protected String getRequestElementName() {
        return "updateEntityAction";
    }

    @Override
    protected int getType() {

        // This type is stamped on every event the handler produces.
        return 1661;
    }
}
