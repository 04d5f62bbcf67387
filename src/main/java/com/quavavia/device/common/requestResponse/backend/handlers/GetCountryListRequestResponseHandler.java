/*
 * Downloads the list of countries and returns them as CountryDTO entries in a
 * ListBackendResponseEvent. The request has an empty body and the URL path is set directly.
 * getResponseFromXml reads each "country" child of the "countryList" element and copies its id,
 * name, locale and paypalCode attributes. A missing or misnamed element, or any exception while
 * reading, goes to the inherited getResponseFromCacheOrReturnError with type 2 and status 16.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.CountryDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetCountryListRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = GetCountryListRequestResponseHandler.class.getName();

    protected String buildSubRequest(RequestContext requestContext, String urlPrefix, BaseDTO requestDto, long fisicalCountName) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer xml = new StringBuffer();

        // The path is passed to setUrl as it stands, without getUrl. URL_PATH is declared at the
        // end of the class, which works because it is a static constant.
        requestContext.setUrl(URL_PATH);

        return xml.toString();
    }


    protected BackendResponseEvent getResponseEvent(int type, int status, String message) {
        return new ListBackendResponseEvent(this.getType(), type, status, message, false);
    }


    protected BackendResponseEvent getResponseFromXml(long companyId, BaseDTO requestDto, GlobalXmlBackendResponseProcessor parsingUtils, Element childElement) {
        Vector countryList = new Vector();
        try {
            if (childElement == null) {
                return this.getResponseFromCacheOrReturnError(companyId, requestDto, 2, 16, "childElement is null");
            } else if (!childElement.getName().equals(getChildElementName())) {
                return this.getResponseFromCacheOrReturnError(companyId, requestDto, 2, 16, "name is not \"countryList\"");
            } else {
                int childCount = childElement.getChildCount();

                for (int j = 0; j < childCount; j++) {
                    if (childElement.getType(j) == org.kxml.Xml.ELEMENT) {
                        Element countryElement = (Element) childElement.getChild(j);

                        if (countryElement != null) {
                            if (countryElement.getName().equals("country")) {
                                CountryDTO countryDTO = new CountryDTO();
                                // A missing id attribute becomes 0 through the default argument,
                                // while the string attributes are read without defaults.
                                countryDTO.setCountryId(parsingUtils.getAttributeLongValue(countryElement, "id", 0));
                                countryDTO.setName(parsingUtils.getAttributeValue(countryElement, "name"));
                                countryDTO.setLocale(parsingUtils.getAttributeValue(countryElement, "locale"));
                                countryDTO.setPaypalCountryCode(parsingUtils.getAttributeValue(countryElement, "paypalCode"));
                                countryList.addElement(countryDTO);
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            mC.getLogService().error(LOG_TAG, "Error in parsing country list", e);
            return this.getResponseFromCacheOrReturnError(companyId, requestDto, 2, 16, "Error in parsing country list");
        }

        ListBackendResponseEvent response = new ListBackendResponseEvent(this.getType(), 1);
        response.setList(countryList);
        return response;
    }

    public String getChildElementName() {
        return "countryList";
    }

    @Override
    protected String getRequestElementName() {
        return "countryList";
    }


    /**
     * Tags events from this handler; the state list handler returns the same number.
     */
    protected int getType() {
        return 1606;
    }

    private static final String URL_PATH = "/api/device/country/list.html";
}
