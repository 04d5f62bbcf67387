/*
 * Builds the XML body that reports a triggered rule event. The body holds the rule id and trigger
 * timestamp as elements, then an optional propertyMap with one property element per map entry,
 * with name and value both XML-encoded. The constructor sets the inherited synchronousRequest
 * flag, so every instance carries it before any request is built. On the error path the response
 * event comes straight from the given status, error code and details.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.MobiRuleEventTriggerDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

import java.util.Iterator;

public class SendMobiRuleEventRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = SendMobiRuleEventRequestResponseHandler.class.getName();
    private static final String URL_PATH = "/api/device/mobiRule/event.html";

    public SendMobiRuleEventRequestResponseHandler()
    {
        synchronousRequest = true;
    }
    protected int getType()
    {
        return 1609;
    }

    protected String getRequestElementName()
    {
        return "dEvent";
    }

    protected String buildSubRequest(RequestContext requestContext, String clientType, BaseDTO requestDTO, long requestId)
    {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer xml = new StringBuffer();
        MobiRuleEventTriggerDTO dto = (MobiRuleEventTriggerDTO) requestDTO;

        xml.append("<mobiRuleId>").append(dto.getMobiRuleId()).append("</mobiRuleId>");
        xml.append("<etime>").append(dto.getTriggerTimestamp()).append("</etime>");

        // A null map leaves out the propertyMap element entirely; an empty map still writes an
        // empty <propertyMap></propertyMap> pair.
        if (dto.getPropertyMap() != null) {
            xml.append("<propertyMap>");
            Iterator<String> iterator = dto.getPropertyMap().keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = dto.getPropertyMap().get(key);
                // An entry k=v produces <property name="k"  value="v" />, with two spaces between
                // the attributes. Entries follow the map's key iteration order, and each value is
                // fetched again by key.
                xml.append("<property name=\"").append(xmlEncodeString(key)).append("\" ");
                xml.append(" value=\"").append(xmlEncodeString(value)).append("\"");
                xml.append(" />");
            }
            xml.append("</propertyMap>");
        }

        requestContext.setUrl(getUrl(URL_PATH));

        return xml.toString();
    }

    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorDetails)
    {
        return new BackendResponseEvent(getType(), status, errorCode, errorDetails, false);
    }

    protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO requestDTO, int status, int errorCode, String errorDetails)
    {
        BackendResponseEvent response;

        if (status != 1)
        {
            isNetworkError(errorCode);
        }
        // The returned event is built from the given status and error values in every case, with
        // nothing looked up from a cache.
        response = getResponseEvent(status, errorCode, errorDetails);


        return response;
    }
}
