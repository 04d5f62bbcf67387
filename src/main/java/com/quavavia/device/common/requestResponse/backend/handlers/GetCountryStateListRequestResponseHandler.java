/*
 * Downloads the states of one country and returns them as CountryStateDTO entries in a
 * ListBackendResponseEvent. The country id is placed in the URL path and the body is empty.
 * getResponseFromXml reads the name and code attributes of each "state" child of the "stateList"
 * element. A missing or misnamed element, or any exception during the walk, goes to the inherited
 * getResponseFromCacheOrReturnError with type 2 and status 16 and drops any states already read.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.CountryStateDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetCountryStateListRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = GetCountryStateListRequestResponseHandler.class.getName();

    protected String buildSubRequest(RequestContext requestContext, String urlPrefix, BaseDTO requestDto, long countryId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer xml = new StringBuffer();

        // The country id is spliced into the path, so id 7 gives
        // /api/device/country/7/state/list.html, and the path goes to setUrl directly without
        // getUrl.
        requestContext.setUrl("/api/device/country/" + countryId + "/state/list.html");
        return xml.toString();
    }


    protected BackendResponseEvent getResponseEvent(int type, int status, String message) {
        return new ListBackendResponseEvent(this.getType(), type, status, message, false);
    }


    /**
     * The long parameter plays no part in parsing; it is only passed on to the fallback.
     */
    protected BackendResponseEvent getResponseFromXml(long employeeId, BaseDTO requestDto, GlobalXmlBackendResponseProcessor parsingUtils, Element childElement) {
        Vector stateList = new Vector();
        try {
            if (childElement == null) {
                return this.getResponseFromCacheOrReturnError(employeeId, requestDto, 2, 16, "childElement is null");
            } else if (!childElement.getName().equals(getChildElementName())) {
                return this.getResponseFromCacheOrReturnError(employeeId, requestDto, 2, 16, "name is not \"stateList\"");
            } else {
                int childCount = childElement.getChildCount();

                for (int j = 0; j < childCount; j++) {
                    // Non-element nodes and elements not named "state" are skipped, so an empty
                    // stateList gives a success event with an empty list.
                    if (childElement.getType(j) == org.kxml.Xml.ELEMENT) {
                        Element stateElement = (Element) childElement.getChild(j);
                        if (stateElement != null) {
                            if (stateElement.getName().equals("state")) {
                                CountryStateDTO stateDTO = new CountryStateDTO();
                                stateDTO.setStateName(parsingUtils.getAttributeValue(stateElement, "name"));
                                stateDTO.setStateCode(parsingUtils.getAttributeValue(stateElement, "code"));
                                stateList.addElement(stateDTO);

                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            mC.getLogService().error(LOG_TAG, "Error in parsing state list", e);
            return this.getResponseFromCacheOrReturnError(employeeId, requestDto, 2, 16, "Error in parsing state list");
        }

        ListBackendResponseEvent response = new ListBackendResponseEvent(this.getType(), 1);
        response.setList(stateList);
        return response;
    }

    public String getChildElementName() {
        return "stateList";
    }

    @Override
    protected String getRequestElementName() {
        return "stateList";
    }


    /**
     * The country list handler returns the same number, so events from the two handlers carry the
     * same type.
     */
    protected int getType() {
        return 1606;
    }

}
