/*
 * Searches for customers near a place and returns them as a list of CustomerDTOs, each of which
 * may carry an address and a contact. buildSubRequest writes the address text, latitude,
 * longitude, radius and row count from a NearByCustomerSearchDTO into the body and points the
 * request at a fixed location-search URL. getResponseFromXml walks each customer element of a
 * cusList reply, reads its attributes and then its loc and ct children. Nothing is cached:
 * updateCache does nothing, and getResponseFromCacheOrReturnError only wraps the codes it is given
 * in an error event.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.AddressDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ContactDTO;
import com.quavavia.device.common.dto.CustomerDTO;
import com.quavavia.device.common.dto.NearByCustomerSearchDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomerListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class NearByCustomerRequestResponseHandler extends BackendRequestResponseHandler {

    /**
     * Tag passed to the log service for this handler's debug lines.
     */
    static private final String LOG_TAG = NearByCustomerRequestResponseHandler.class.getName();

    /**
     * Fixed search path, passed to getUrl when the request is built; the URL does not depend on
     * the DTO.
     */
    static private final String URL_TAG = "/api/device/customer/search/location.html";

    /**
     * The body is empty, so search results are never written to the mobi cache.
     */
    protected void updateCache(long mobiFormFieldId, BaseDTO baseDTO, BackendResponseEvent dto) {
    }

    /**
     * With no cache to consult, this only builds an error event that carries the given status,
     * code and message.
     */
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long mobiFormFieldId, BaseDTO baseDTO, int statusCode, int errorCode, String errorMessage) {
        return(((CustomerListBackendResponseEvent)getResponseEvent(statusCode, errorCode, errorMessage)));
    }

    /**
     * Each event built here carries getType and has no customer list attached.
     */
    protected BackendResponseEvent getResponseEvent(int status, int resultCode, String result) {
       return(new CustomerListBackendResponseEvent(getType(), status, resultCode, result, false));
    }

    protected BackendResponseEvent getResponseFromXml(long mobiFormFieldId, BaseDTO baseDTO, GlobalXmlBackendResponseProcessor backendResponseXmlProcessor, Element parent) {

        // The list is created before the checks, and it is returned empty when the root has no
        // customer elements.
        Vector customerList = new Vector();

        // A null or wrongly named root returns an error event with status 2 and code 16 directly,
        // without going through the cache hook.
        if (parent == null)
            return(new CustomerListBackendResponseEvent(getType(), 2, 16, "childElement is null", false));

        if(!parent.getName().equals("cusList"))
            return(new CustomerListBackendResponseEvent(getType(), 2, 16, "name is not \"wolist\"", false));

        int count = parent.getChildCount();

        // Only element children named customer produce entries; the continue below skips every
        // other element.
        for(int i=0;i<count;i++) {
            // 4: element node
            if(parent.getType(i) == org.kxml.Xml.ELEMENT) {
                Element childElement = (Element)parent.getChild(i);
                if (childElement == null || childElement.getName().equals("customer") == false)
                    continue;

                // Each customer is added before its fields are filled, so the list keeps the
                // document order of the customer elements.
                CustomerDTO customer = new CustomerDTO();
                customerList.addElement(customer);

                // The numeric reads pass 0 as the third argument, except the business type, which
                // passes 1.
                customer.setCustomerId(backendResponseXmlProcessor.getAttributeLongValue(childElement, "id", 0));
                customer.setCompanyName(backendResponseXmlProcessor.getAttributeValue(childElement, "name"));
                customer.setCustomerBusinessTypeId(backendResponseXmlProcessor.getAttributeIntValue(childElement, "type", 1));
                customer.setCustomerStatusTypeId(backendResponseXmlProcessor.getAttributeLongValue(childElement, "sType", 0));
                customer.setCustomerStatusName(backendResponseXmlProcessor.getAttributeValue(childElement, "sName"));
                customer.setDistance(backendResponseXmlProcessor.getAttributeDoubleValue(childElement, "dist", 0));

                // This second loop examines only the direct children of the current customer
                // element.
                int childCount = childElement.getChildCount();

                for(int j=0;j<childCount;j++) {
                    if(childElement.getType(j) == org.kxml.Xml.ELEMENT) {
                        Element element = (Element)childElement.getChild(j);
                        if (element == null) {
                            continue;
                        } else {
                            // Each loc child builds a fresh address and calls setAddress, so if
                            // several loc children appear, the last one wins.
                            if (element.getName().equals("loc")) {
                                 AddressDTO address = new AddressDTO();
                                 address.setAddress1(backendResponseXmlProcessor.getAttributeValue(element, "add1"));
                                 address.setAddress2(backendResponseXmlProcessor.getAttributeValue(element, "add2"));
                                 address.setCity(backendResponseXmlProcessor.getAttributeValue(element, "city"));
                                 address.setState(backendResponseXmlProcessor.getAttributeValue(element, "st"));
                                 address.setCountryName(backendResponseXmlProcessor.getAttributeValue(element, "cn"));
                                 address.setCountryId(backendResponseXmlProcessor.getAttributeLongValue(element, "cid", 0));
                                 address.setZipCode(backendResponseXmlProcessor.getAttributeValue(element, "zip"));
                                 address.setName(backendResponseXmlProcessor.getAttributeValue(element, "nm"));
                                 address.setLatitude(backendResponseXmlProcessor.getAttributeDoubleValue(element, "lt", 0));
                                 address.setLongitude(backendResponseXmlProcessor.getAttributeDoubleValue(element, "ln", 0));
                                 // The address id is read as an int, while the country id above is
                                 // read as a long.
                                 address.setAddressId(backendResponseXmlProcessor.getAttributeIntValue(element, "id", 0));
                                 customer.setAddress(address);
                            } else if (element.getName().equals("ct")) {
                                ContactDTO contact = new ContactDTO();
                                contact.setFirstName(backendResponseXmlProcessor.getAttributeValue(element, "fn"));
                                contact.setLastName(backendResponseXmlProcessor.getAttributeValue(element, "ln"));
                                contact.setEmail(backendResponseXmlProcessor.getAttributeValue(element, "email"));
                                contact.setPhoneNumber(backendResponseXmlProcessor.getAttributeValue(element, "ph"));
                                contact.setPhoneExt(backendResponseXmlProcessor.getAttributeValue(element, "phExt"));
                                contact.setContactId(backendResponseXmlProcessor.getAttributeIntValue(element, "id", 0));
                                customer.setContact(contact);
                            }
                        }
                    }
                }
            }
        }

        // The success event is built with status 1, and the type is set after construction, as in
        // the other handlers.
        CustomerListBackendResponseEvent networkEvent = new CustomerListBackendResponseEvent(1);
        networkEvent.setType(getType());
        networkEvent.setList(customerList);
        return(networkEvent);
    }

    /**
     * Writes the elements in a fixed order (addressString, lat, lon, radius, rc) as an inner
     * fragment, without the enclosing request element.
     */
    protected String buildSubRequest(RequestContext requestContext, String baseUrl, BaseDTO baseDTO, long mobiFormFieldId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer stringBuffer = new StringBuffer();
        // This cast fails with a ClassCastException if baseDTO is not a NearByCustomerSearchDTO.
        NearByCustomerSearchDTO nearByCus = (NearByCustomerSearchDTO)baseDTO;

        // Only the free-text address is passed through xmlEncodeString; the numeric values below
        // are appended with StringBuffer's own conversion for their type.
        stringBuffer.append("<addressString>").
                     append(xmlEncodeString(nearByCus.getAddress())).
                     append("</addressString>");

        stringBuffer.append("<lat>").
                     append(nearByCus.getLatitude()).
                     append("</lat>");

        stringBuffer.append("<lon>").
                     append(nearByCus.getLongitude()).
                     append("</lon>");

        stringBuffer.append("<radius>").
                     append(nearByCus.getRadius()).
                     append("</radius>");

        stringBuffer.append("<rc>").
                     append(nearByCus.getRowCount()).
                     append("</rc>");

        // The URL is stored on the request context only after the body is complete.
        String url = getUrl(URL_TAG);
        requestContext.setUrl(url);

        return(stringBuffer.toString());
    }

    @Override
    protected String getRequestElementName() {
        // Name of the element that wraps the search fragment.
        return("nearByCus");
    }
   
    @Override
    public String getChildElementName() {
        // Must match the literal checked in getResponseFromXml.
        return("cusList");
    } 

    @Override
    protected int getType() {
        // Type code stamped on every event this handler builds.
        return 1610;
    }
}
