package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ContactDTO;
import com.quavavia.device.common.network.RequestContext;

/**
 * Adds a contact to a customer. The backend answers with the customer's contact list, parsed as
 * the list request parses it.
 */
public class AddCustomerContactRequestResponseHandler extends
        GetCustomerContactListRequestResponseHandler {
    private static final String LOG_TAG = AddCustomerContactRequestResponseHandler.class.getName();

    public AddCustomerContactRequestResponseHandler() {
    }

    protected String buildSubRequest(RequestContext context, String unitKey,
            BaseDTO obj, long connectionHandle) {

        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        ContactDTO contact = (ContactDTO) obj;
        StringBuffer sb = new StringBuffer();
        sb.append("<fName>").append(xmlEncodeString(contact.getFirstName())).append("</fName>");
        sb.append("<lName>").append(xmlEncodeString(contact.getLastName())).append("</lName>");
        sb.append("<phone>").append(xmlEncodeString(contact.getPhoneNumber())).append("</phone>");
        sb.append("<altPhone>").append(xmlEncodeString(contact.getAltPhoneNumber())).append("</altPhone>");
        sb.append("<email>").append(xmlEncodeString(contact.getEmail())).append("</email>");
        sb.append("<customerId>").append(contact.getCustomerId()).append("</customerId>");
        sb.append("<workOrderId>").append(contact.getWorkOrderId()).append("</workOrderId>");

        context.setUrl(getUrl("/api/device/customer/" + contact.getCustomerId() + "/contact/add.html"));
        return sb.toString();
    }

    protected String getRequestElementName(){
        return "addCusContact";
    }
}
