/*
 * Fetches the saved locations of one customer from the backend and returns them as a list of
 * AddressDTO objects. The request has an empty body because the customer id is put into the URL
 * path. The reply's "addressList" element is read into DTOs, one per "loc" child. There is no
 * cache: a failure returns an error event built from the given status.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.AddressDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.event.backend.response.AddressListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetCustomerAddressListRequestResponseHandler extends
        BackendRequestResponseHandler {
    private static final String LOG_TAG = GetCustomerAddressListRequestResponseHandler.class.getName();  
  
    public GetCustomerAddressListRequestResponseHandler() {
    }

    protected String buildSubRequest(RequestContext context, String unitKey,
            BaseDTO obj, long connectionHandle) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        // the customer id is passed in as the last argument
        long customerGroupId = connectionHandle;

        context.setUrl(getUrl("/api/device/customer/" + customerGroupId + "/location/list.html"));
        // The body is empty because all parameters are in the URL.
        return "";
    }

    protected BackendResponseEvent getResponseEvent(int status, int errorType, String errorMsg){
        return new AddressListBackendResponseEvent(getType(), status, errorType, errorMsg, false);
    }

    protected int getType(){
        return 1610;
    }

    protected String getRequestElementName(){
        return "cusLocList";
    }
    
    protected BackendResponseEvent getResponseFromXml(long connectionHandle,
            BaseDTO generalDTO, GlobalXmlBackendResponseProcessor gp,
            Element childElement) {
        Vector list = new Vector();

        if (childElement == null) {
            return new AddressListBackendResponseEvent(getType(), 
            								 2, 
            								 16,
            								 "childElement is null", false);
        }

        // The response is checked against "addressList", which is what getChildElementName
        // returns. This differs from the request element name, "cusLocList".
        if (!childElement.getName().equals("addressList")) {
            return new AddressListBackendResponseEvent(getType(), 
            								 2, 
            								 16,
            								 "name is not \"wolist\"", false);
        }

        // Only element children named "loc" become addresses; text nodes and other elements are
        // skipped.
        int count = childElement.getChildCount();
        for(int i=0; i < count; i++){
        	if(childElement.getType(i) == org.kxml.Xml.ELEMENT) {
        		Element loc = (Element) childElement.getChild(i);
        		if ((loc == null) || !loc.getName().equals("loc")) {
        			continue;
        		}
        		AddressDTO dto = new AddressDTO();
        		// A missing id defaults to 0, and a missing latitude or longitude defaults to 0.0.
        		// The string fields take whatever getAttributeValue returns for an absent
        		// attribute.
        		dto.setAddressId(gp.getAttributeLongValue(loc, "id", 0));
        		dto.setAddress1(gp.getAttributeValue(loc, "add1"));
        		dto.setAddress2(gp.getAttributeValue(loc, "add2"));
        		dto.setCity(gp.getAttributeValue(loc,"city"));
        		dto.setState(gp.getAttributeValue(loc, "st"));
        		dto.setCountryName(gp.getAttributeValue(loc,"cn"));
        		dto.setZipCode(gp.getAttributeValue(loc, "zip"));
        		dto.setName(gp.getAttributeValue(loc, "nm"));
        		dto.setLatitude(gp.getAttributeDoubleValue(loc, "lt", 0));
        		dto.setLongitude(gp.getAttributeDoubleValue(loc, "ln", 0));
        		list.addElement(dto);
        	}
        }

        // The success event is created with status 1, then tagged with this handler's type.
        AddressListBackendResponseEvent event = 
            new AddressListBackendResponseEvent(1);

        event.setType(getType());
        event.setList(list);

        return event;

    }

    /**
     * There is no cached data to fall back on, so this returns the error event for the given
     * status.
     */
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long connectionHandle,
            BaseDTO obj, int status, int errorType, String errorMsg) {

        AddressListBackendResponseEvent event = 
            (AddressListBackendResponseEvent) getResponseEvent(status, errorType, errorMsg);

        return event;
    }
    
    public String getChildElementName() {
        return "addressList";
    }
}
