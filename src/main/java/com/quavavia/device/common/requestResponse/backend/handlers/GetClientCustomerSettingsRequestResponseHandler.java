/*
 * Fetches a client's customer settings from a public endpoint and returns them as a
 * CustomerSettingsDTO inside a CustomerSettingsBackendResponseEvent. buildSubRequest sends the
 * client id and builds the address with getLoginUrl. getResponseFromXml checks the
 * "customerSettings" element, parses each "form" child into the default form list and attaches
 * empty status and category lists. If any one form fails to parse, the whole reply is discarded
 * and the inherited cache-or-error fallback is used.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.CustomerSettingsDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomerSettingsBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetClientCustomerSettingsRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = GetClientCustomerSettingsRequestResponseHandler.class.getName();
    private static final String URL_PATH = "/api/device/public/customer/settings.html";
    private long requestCustomerId = 0;


    @Override
    protected String buildSubRequest(RequestContext requestContext, String urlPrefix, BaseDTO requestDto, long clientId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer xml = new StringBuffer();
        xml.append("<clientId>").append(clientId).append("</clientId>");

        // The address is built with getLoginUrl rather than getUrl, which the other handlers use.
        requestContext.setUrl(getLoginUrl(URL_PATH));
        return xml.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int type, int status, String message) {
        return new CustomerSettingsBackendResponseEvent(this.getType(), type, status, message, false);
    }


    @Override
    protected BackendResponseEvent getResponseFromXml(long clientId, BaseDTO requestDto,GlobalXmlBackendResponseProcessor parsingUtils, Element childElement) {

        Vector formList = new Vector();

        if (childElement == null) {
            // Null or misnamed elements return the error event directly with type 2 and status 16,
            // without the fallback method that a form parsing failure goes through.
            return new CustomerSettingsBackendResponseEvent(this.getType(), 2, 16, "childElement is null", false);
        } else if (!childElement.getName().equals(getChildElementName())) {
            return new CustomerSettingsBackendResponseEvent(this.getType(), 2, 16, "name is not \"customer\"", false);
        } else {

            // The value returned by parseCustomerXml is not kept; only the form children read
            // below end up in the response.
            XmlParsingUtil.parseCustomerXml(parsingUtils, childElement);

            CustomerSettingsBackendResponseEvent response = new CustomerSettingsBackendResponseEvent(1);
            response.setType(getType());

            Vector defaultFormList = new Vector();
            Vector customerStatusList = new Vector();
            Vector customerCategoryList = new Vector();

            CustomerSettingsDTO customerSettingsDTO = new CustomerSettingsDTO();

            int childCount = childElement.getChildCount();
            for (int j = 0; j < childCount; j++) {
                if (childElement.getType(j) == org.kxml.Xml.ELEMENT) {
                    Element settingsElement = (Element) childElement.getChild(j);

                    if (settingsElement != null) {

                        // Only children named "form" are read and any other settings elements are
                        // skipped, so customerStatusList and customerCategoryList always stay
                        // empty.
                        if (settingsElement.getName().equals("form")) {
                            try {
                                defaultFormList.addElement(XmlParsingUtil.parseFormXml(settingsElement, parsingUtils));
                            } catch (Exception e) {
                                mC.getLogService().error(LOG_TAG, "Error in parsing activity xml", e);
                                // One bad form ends the loop and returns the fallback, so forms
                                // parsed before it are dropped instead of being returned as a
                                // partial list.
                                return this.getResponseFromCacheOrReturnError(clientId, requestDto, 2, 16, "childElement is null");
                            }
                        }
                    }
                }
            }

            // All three lists are set on the DTO, even when empty, before the DTO is attached to
            // the response.
            customerSettingsDTO.setDefaultFormList(defaultFormList);
            customerSettingsDTO.setCustomerStatusList(customerStatusList);
            customerSettingsDTO.setCustomerCategoryList(customerCategoryList);

            response.setCustomerSettingsDTO(customerSettingsDTO);

            return response;
        }

    }

    @Override
    public String getChildElementName() {
        return "customerSettings";
    }

    @Override
    protected String getRequestElementName() {
        return "customerSettings";
    }

    @Override
    protected int getType() {
        return 1604;
    }

}
