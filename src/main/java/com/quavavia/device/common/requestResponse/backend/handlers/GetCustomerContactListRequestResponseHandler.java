/*
 * Fetches the contacts of one customer from the backend. The customer id is placed in the URL
 * path, and the request body is empty. The reply's "contactList" element is scanned for "ct"
 * children, and each one is turned into a contact by XmlParsingUtil.parseContact. There is no
 * cache: on failure the caller gets an error event with the given status.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ContactListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetCustomerContactListRequestResponseHandler extends
        BackendRequestResponseHandler {
    private static final String LOG_TAG = GetCustomerContactListRequestResponseHandler.class.getName();  
  
    public GetCustomerContactListRequestResponseHandler() {
    }

    protected String buildSubRequest(RequestContext context, String unitKey,
            BaseDTO obj, long connectionHandle) {

        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        // the customer id is passed in as the last argument
        long customerGroupId = connectionHandle;
        
        context.setUrl(getUrl("/api/device/customer/" + customerGroupId + "/contact/list.html"));
        // All parameters are in the URL, so no body elements are sent.
        return "";
    }

    protected BackendResponseEvent getResponseEvent(int status, int errorType, String errorMsg){
        return new ContactListBackendResponseEvent(getType(), status, errorType, errorMsg, false);
    }

    protected int getType(){
        return 1647;
    }

    protected String getRequestElementName(){
        return "cusContactList";
    }
    
    protected BackendResponseEvent getResponseFromXml(long connectionHandle,
            BaseDTO generalDTO, GlobalXmlBackendResponseProcessor gp,
            Element childElement) {
        Vector list = new Vector();

        if (childElement == null) {
            return new ContactListBackendResponseEvent(getType(), 
            								 2, 
            								 16,
            								 "childElement is null", false);
        }

        // The expected top element is "contactList", which matches getChildElementName. The
        // request element is "cusContactList".
        if (!childElement.getName().equals("contactList")) {
            return new ContactListBackendResponseEvent(getType(), 
            								 2, 
            								 16,
            								 "name is not \"wolist\"", false);
        }

        int count = childElement.getChildCount();
        for(int i=0; i < count; i++){
        	if(childElement.getType(i) == org.kxml.Xml.ELEMENT) {
        		Element ct = (Element) childElement.getChild(i);
        		// Non-element nodes and elements not named "ct" are skipped.
        		if ((ct == null) || !ct.getName().equals("ct")) {
        			continue;
        		}
        		// Field mapping is left to the shared helper, and its result is added without a
        		// null check.
        		list.addElement(XmlParsingUtil.parseContact(gp, ct));
        	}
        }

        // The success event starts with status 1, and this handler's type is set afterwards.
        ContactListBackendResponseEvent event = 
            new ContactListBackendResponseEvent(1);

        event.setType(getType());
        event.setList(list);

        return event;

    }

    /**
     * With no cache, this returns the error event for the given status.
     */
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long connectionHandle,
            BaseDTO obj, int status, int errorType, String errorMsg) {

        ContactListBackendResponseEvent event = 
            (ContactListBackendResponseEvent) getResponseEvent(status, errorType, errorMsg);

        return event;
    }
    
    public String getChildElementName() {
        return "contactList";
    }
}
