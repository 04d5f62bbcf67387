/*
 * Creates an estimate on the server, or stores it locally for later sync when the network fails.
 * buildSubRequest writes the header fields, an optional location and contact, every line item and
 * the custom-form values as XML, then sets the add endpoint. getResponseFromXml parses the
 * returned "estimate" element into an EstimateBackendResponseEvent, and updateCache stores server
 * results. On a network error, getResponseFromCacheOrReturnError gives an estimate without a
 * server id a local id near Long.MAX_VALUE. It then marks the estimate for sync, caches it and
 * returns it as a successful, cache-sourced result.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.AddressDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ContactDTO;
import com.quavavia.device.common.dto.EstimateDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.InvoiceItemDTO;
import com.quavavia.device.common.dto.NameValueDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.EntityBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.EstimateBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.List;

import org.kxml.kdom.Element;

public class AddEstimateRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = AddEstimateRequestResponseHandler.class.getName();


    /**
     * Event type code stamped on parsed replies.
     */
    protected int getType() {
        return 1663;
    }


    protected String buildSubRequest(RequestContext netContext, String token, BaseDTO requestObject, long requestId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer result = new StringBuffer();
        EstimateDTO data;

        data = (EstimateDTO) requestObject;

        result.append("<estimateId>").append(data.getEstimateId()).append("</estimateId>");
        result.append("<cStatusId>").append(data.getCustomStatusId()).append("</cStatusId>");
        // getCustomer() is dereferenced without a check, so the request estimate must carry a
        // customer.
        result.append("<customerId>").append(data.getCustomer().getCustomerId()).append("</customerId>");
        result.append("<categoryId>").append(data.getCategoryId()).append("</categoryId>");
        result.append("<createdDate>").append(data.getCreatedDate()).append("</createdDate>");
        result.append("<salesTaxId>").append(data.getSalesTaxId()).append("</salesTaxId>");
        result.append("<salesTaxRate>").append(data.getSalesTaxRate()).append("</salesTaxRate>");

        // A location with a positive id is sent as an id reference only; otherwise every address
        // attribute is written inline, with text fields encoded and country id, latitude and
        // longitude written unencoded.
        AddressDTO a = data.getAddress();
        if (a != null) {
            result.append("<loc");

            if (a.getAddressId() > 0) {
                result.append(" id=\"").append(a.getAddressId()).append("\" />");
            }
            else {
                result.append(" add1=\"").append(xmlEncodeString(a.getAddress1())).append("\" ");
                result.append(" add2=\"").append(xmlEncodeString(a.getAddress2())).append("\" ");
                result.append(" city=\"").append(xmlEncodeString(a.getCity())).append("\" ");
                result.append(" st=\"").append(xmlEncodeString(a.getState())).append("\" ");
                result.append(" zip=\"").append(xmlEncodeString(a.getZipCode())).append("\" ");
                result.append(" cnId=\"").append(a.getCountryId()).append("\" ");
                result.append(" nm=\"").append(xmlEncodeString(a.getName())).append("\" ");
                result.append(" lt=\"").append("" + a.getLatitude()).append("\" ");
                result.append(" ln=\"").append("" + a.getLongitude()).append("\" />");
            }
        }

        // Same rule for the contact: a positive contactId is sent alone, otherwise phone, names,
        // email and alternate phone are written inline with XML encoding.
        ContactDTO c = data.getContact();
        if (c != null) {
            result.append("<contact");

            if (c.getContactId() > 0) {
                result.append(" id=\"").append(c.getContactId()).append("\" />");
            }
            else {
                result.append(" phone=\"").append(xmlEncodeString(c.getPhoneNumber())).append("\" ");
                result.append(" fname=\"").append(xmlEncodeString(c.getFirstName())).append("\" ");
                result.append(" lname=\"").append(xmlEncodeString(c.getLastName())).append("\" ");
                result.append(" email=\"").append(xmlEncodeString(c.getEmail())).append("\" ");
                result.append(" altPhone=\"").append(xmlEncodeString(c.getAltPhoneNumber())).append("\" />");
            }
        }

        //  estimate items
        result.append("<itemList>");

        List<InvoiceItemDTO> items = data.getInvoiceItemList();
        InvoiceItemDTO d;
        if (items != null) {
            // Each item becomes one self-closing item element; only serial numbers, comments and
            // unit name are encoded, and numeric fields are appended directly.
            for (int i = 0; i < items.size(); i++) {
                d = items.get(i);

                result.append("<item ");
                result.append(" productId=\"").append(d.getProductId()).append("\" ");
                result.append(" serialNumbers=\"").append(xmlEncodeString(d.getSerialNumbers())).append("\" ");
                result.append(" comments=\"").append(xmlEncodeString(d.getDesc())).append("\" ");
                result.append(" invoiceItemId=\"").append(d.getInvoiceItemId()).append("\" ");

                result.append(" umQty=\"").append(d.getUmQty()).append("\" ");
                result.append(" multiplier=\"").append(d.getMultiplier()).append("\" ");
                result.append(" umName=\"").append(xmlEncodeString(d.getUnitOfMeasure())).append("\" ");
                result.append(" umId=\"").append(d.getUmId()).append("\" ");

                result.append(" qty=\"").append(d.getQuantity()).append("\" />");
            }
        }

        result.append("</itemList>");

        // Custom fields are sent only when present: the form's filled-form id, holder type and
        // form id come first, then one field element per entry of getUpdatedFieldList.
        if (data.getCustomFields() != null) {
            FilledFormDTO form;
            NameValueDTO p;

            form = data.getCustomFields();
            result.append("<DefaultFilledForm>");

            result.append("<filledFormId>").append(form.getFilledFormId()).append("</filledFormId>");
            result.append("<formHolderTypeId>").append(form.getFormHolderType()).append("</formHolderTypeId>");
            result.append("<formId>").append(form.getFormId()).append("</formId>");

            if (form.getUpdatedFieldList() != null) {
                for (int i = 0; i < form.getUpdatedFieldList().size(); i++) {
                    // The cast assumes every entry in the updated field list is a NameValueDTO.
                    p = (NameValueDTO) form.getUpdatedFieldList().elementAt(i);
                    // encode xml characters in name and value params
                    result.append("<field name=\"").append(xmlEncodeString(p.getName()));
                    result.append("\" value=\"").append(xmlEncodeString(p.getValue()));
                    result.append("\"/>");
                }
            }

            result.append("</DefaultFilledForm>");
        }


        netContext.setUrl(getUrl("/api/device/estimate/add.html"));

        return result.toString();
    }


    /**
     * Error event returned when the offline path produces nothing.
     */
    protected BackendResponseEvent getResponseEvent(int status, int errorType, String errorMessage) {
        return new EstimateBackendResponseEvent(status, errorType, errorMessage, false);
    }


    protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO requestObject,
            int status, int errorType, String errorMessage) {
        EstimateDTO entity;
        EstimateBackendResponseEvent event = null;

        // The offline fallback applies only to a non-success status whose error type
        // isNetworkError accepts.
        if (status != 1 && isNetworkError(errorType)) {
            entity = (EstimateDTO) requestObject;

            // An estimate without a server id gets a local entity id of Long.MAX_VALUE minus the
            // absolute hash code. For example, code 42 or -42 both yield Long.MAX_VALUE - 42, and
            // code 0 yields Long.MAX_VALUE, so local ids stay within 2^31 of Long.MAX_VALUE.
            if (entity.getEstimateId() <= 0) {
                int code = entity.getHashCodeForId();
                long id;
                if (code > 0) {
                    id = Long.MAX_VALUE - code;
                }
                else {
                    id = Long.MAX_VALUE + code;
                }
                entity.setEntityId(id);
            }
            // The sync flag is set before setObject so the cached copy carries it.
            entity.setNeedToSync(true);

            try {
                // The event is created only after the cache write succeeds; if setObject throws,
                // event stays null, the exception from the next block is caught, and the plain
                // error event is returned.
                mC.getMobiCacheService().setObject(entity);

                event = new EstimateBackendResponseEvent(1);
            } catch (Exception e) {
            }

            try {
                event.setEstimate(entity);
                event.setFromCache(true);
                event.setFromSync(true);
            } catch (Exception e) {

            }
        }

        if (event != null) {
            return event;
        }
        else {
            return (EstimateBackendResponseEvent) getResponseEvent(status, errorType, errorMessage);
        }
    }


    protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO requestObject, GlobalXmlBackendResponseProcessor xmlProcessor,
            Element childElement) {
        // A missing or misnamed child element goes through the fallback with status 2 and error
        // type 16, so a cached result appears only if isNetworkError accepts that type.
        if (childElement == null)
            return getResponseFromCacheOrReturnError(requestId, requestObject, 2, 16, "childElement is null");
        if (!childElement.getName().equals(getChildElementName()))
            return getResponseFromCacheOrReturnError(requestId, requestObject, 2, 16, "name is not \"wo\"");

        EstimateDTO entity = null;
        EstimateBackendResponseEvent event = null;

        entity = XmlParsingUtil.parseEstimate(xmlProcessor, childElement);

        event = new EstimateBackendResponseEvent(1);
        event.setType(getType());
        event.setEstimate(entity);

        return event;
    }


    protected void updateCache(long requestId, BaseDTO requestObject, BackendResponseEvent responseObject) {
        // Only fromCache is checked; offline results set it and are skipped because they were
        // already cached. A failed cache write prints its stack trace and is not rethrown.
        if (responseObject != null && responseObject.getStatus() == 1 && !responseObject.isFromCache()) {
            EstimateDTO entity = ((EstimateBackendResponseEvent) responseObject).getEstimate();

            try {
                mC.getMobiCacheService().setObject(entity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Name that the reply's child element must have for getResponseFromXml to parse it.
     */
    public String getChildElementName() {
        return "estimate";
    }


    protected String getRequestElementName() {
        return "estimate";
    }
}
