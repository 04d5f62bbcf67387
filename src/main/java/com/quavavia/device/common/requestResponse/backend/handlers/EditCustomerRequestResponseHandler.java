package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.AddressDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.CustomerDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.NameValueDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;
import com.quavavia.device.common.sync.SyncableCustomerItem;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Sends a customer edit to the backend. If the customer already has a pending sync item, or the
 * send fails with a network error, the edit is queued in MobiSync and cached, and the caller gets
 * a status-1 event marked as from cache and from sync.
 */
public class EditCustomerRequestResponseHandler extends BackendRequestResponseHandler
{
    private static final String LOG_TAG = EditCustomerRequestResponseHandler.class.getName();
    private static final String URL_PATH = "/api/device/customer/edit.html";

    // If this customer is already waiting in MobiSync, the modified CustomerDTO is queued there as well
    // and returned immediately from the cache, so the UI can update without waiting for the server.
    @Override
    public MobiEvent processRequestAndResponse(long requestContextId, BaseDTO data)
    {
        MobiEvent responseEvent = null;

        // We get the ID from our data object
        if (data != null)
        {
            // data must be a CustomerDTO. This cast sits outside the try, so any other BaseDTO
            // throws here instead of falling back to the normal request.
            CustomerDTO customer = (CustomerDTO)data;
            long id = customer.getCustomerId();
            // Any exception in this block falls through to the normal request, including one
            // thrown after addSyncableItem has already queued the item.
            try
            {
                // See if we can find this customer in our sync service (item type 3).
                if (mC.getMobiSyncService().getSyncableItem(id, 3) != null)
                {
                    // We found the customer in the sync service - add the new version above into the SyncService and return the
                    // resultant customer to the client.
                    SyncableCustomerItem syncableItem = new SyncableCustomerItem();
                    // The item is keyed by the same customer id used in the type-3 lookup above,
                    // so later edits to this customer take this branch again.
                    syncableItem.setSyncableObjId(customer.getCustomerId());
                    syncableItem.setCustomerDTO(customer);
                    mC.getMobiSyncService().addSyncableItem(syncableItem);

                    // In Cache
                    mC.getMobiCacheService().setCustomer(customer);

                    // Status 1: OK
                    CustomerBackendResponseEvent backendResponseEvent = new CustomerBackendResponseEvent(1);
                    backendResponseEvent.setType(getType());
                    backendResponseEvent.setConnectionStatus(mC.getConnectionStatus());
                    backendResponseEvent.setCustomer(customer);
                    backendResponseEvent.setFromCache(true);
                    backendResponseEvent.setFromSync(true);
                    // Returning here skips super.processRequestAndResponse, so no network request
                    // is made for this edit.
                    return backendResponseEvent;
                }
            }
            catch (Exception e)
            {
                // We can't use the MobiSyncService, so we'll just carry on and proceed with a normal request.
            }
        }

        // Either the data is null, or this particular customer is not stored in the MobiSyncService - just process
        // the request as normal.
        responseEvent = super.processRequestAndResponse(requestContextId, data);
        return responseEvent;
    }

    /**
     * getContact() is dereferenced unconditionally, so it must be non-null; the address and the
     * form list are optional. Text fields go through xmlEncodeString, while numeric ids are
     * appended as they are.
     */
    protected String buildSubRequest(RequestContext requestContext, String language, BaseDTO data, long entityId)
    {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        CustomerDTO inCustomerPost = (CustomerDTO) data;
        StringBuffer sb = new StringBuffer();
        sb.append("<customerId>").append(inCustomerPost.getCustomerId()).append("</customerId>");
        sb.append("<contactId>").append(inCustomerPost.getContact().getContactId()).append("</contactId>");
        sb.append("<fName>").append(xmlEncodeString(inCustomerPost.getContact().getFirstName())).append("</fName>");
        sb.append("<lName>").append(xmlEncodeString(inCustomerPost.getContact().getLastName())).append("</lName>");
        sb.append("<phone>").append(xmlEncodeString(inCustomerPost.getContact().getPhoneNumber())).append("</phone>");
        sb.append("<altPhone>").append(xmlEncodeString(inCustomerPost.getContact().getAltPhoneNumber())).append("</altPhone>");
        sb.append("<email>").append(xmlEncodeString(inCustomerPost.getContact().getEmail())).append("</email>");
        sb.append("<cName>").append(xmlEncodeString(inCustomerPost.getCompanyName())).append("</cName>");
        sb.append("<sType>").append(inCustomerPost.getCustomerStatusTypeId()).append("</sType>");

        // The loc element is written only when an address is set. Each attribute carries its own
        // surrounding spaces, e.g. <loc id="5"  add1="..."  .../>, which XML allows.
        AddressDTO adr = inCustomerPost.getAddress();
        if (adr != null)
        {
            sb.append("<loc");
            sb.append(" id=\"" + adr.getAddressId() + "\" ");
            sb.append(" add1=\"" + xmlEncodeString(adr.getAddress1()) + "\" ");
            sb.append(" add2=\"" + xmlEncodeString(adr.getAddress2()) + "\" ");
            sb.append(" city=\"" + xmlEncodeString(adr.getCity()) + "\" ");
            sb.append(" st=\"" + xmlEncodeString(adr.getState()) + "\" ");
            sb.append(" zip=\"" + xmlEncodeString(adr.getZipCode()) + "\" ");
            sb.append(" cnId=\"" + adr.getCountryId() + "\" ");
            sb.append(" nm=\"" + xmlEncodeString(adr.getName()) + "\" ");
            sb.append(" lt=\"" + adr.getLatitude() + "\" ");
            sb.append(" ln=\"" + adr.getLongitude() + "\" ");
            sb.append("/>");
        }

        // Process the new field data
        if (inCustomerPost.getDefaultFilledFormList() != null && inCustomerPost.getDefaultFilledFormList().size() > 0)
        {
            for (int i = 0; i < inCustomerPost.getDefaultFilledFormList().size(); i++)
            {
                FilledFormDTO ff = (FilledFormDTO) inCustomerPost.getDefaultFilledFormList().get(i);
                sb.append("<DefaultFilledForm>");
                sb.append("<filledFormId>").append(ff.getFilledFormId()).append("</filledFormId>");
                sb.append("<formHolderTypeId>").append(ff.getFormHolderType()).append("</formHolderTypeId>");
                sb.append("<formId>").append(ff.getFormId()).append("</formId>");

                // A null updated-field list still writes the form's ids, just with no field
                // elements.
                if (ff.getUpdatedFieldList() != null)
                {
                    for (int j = 0; j < ff.getUpdatedFieldList().size(); j++)
                    {
                        NameValueDTO nvd = (NameValueDTO) ff.getUpdatedFieldList().elementAt(j);
                        sb.append("<field name=\"").append(xmlEncodeString(nvd.getName()));
                        sb.append("\" value=\"").append(xmlEncodeString(nvd.getValue()));
                        sb.append("\"/>");
                    }
                }
                sb.append("</DefaultFilledForm>");
            }
        }
        // The URL is set on the request context as a side effect, so it is in place whenever a
        // body is built.
        requestContext.setUrl(getUrl(URL_PATH));
        return sb.toString();
    }

    protected int getType()
    {
        // Type code stamped on every event this handler produces.
        return 1616;
    }


    protected BackendResponseEvent getResponseEvent(int status, int error, String errorMessage)
    {
        return new CustomerBackendResponseEvent(getType(), status, error, errorMessage, false);
    }

    /**
     * A missing or misnamed element gives a status 2, error 16 event and never reaches the parser.
     * Unlike the estimate and purchase-order handlers, this case is not routed through
     * getResponseFromCacheOrReturnError.
     */
    protected BackendResponseEvent getResponseFromXml(long requestContextId, BaseDTO transactionData,
                                                      GlobalXmlBackendResponseProcessor requestProcessor, Element childElement)
    {
        Vector inventoryList = new Vector();
        String invalidResponseMessage = null;
        CustomerBackendResponseEvent customerResponseEvent = null;
        CustomerDTO customer = null;

        // Status 2: error, error 16: XML parsing
        if (childElement == null)
        {
            invalidResponseMessage = "childElement is null";
            customerResponseEvent = new CustomerBackendResponseEvent(getType(), 2,
                    16, invalidResponseMessage, false);
        }
        else
        {
            String name = childElement.getName();
            if (!name.equals(getChildElementName()))
            {
                invalidResponseMessage = "name is not \"customer\"";
                customerResponseEvent = new CustomerBackendResponseEvent(getType(), 2,
                        16, invalidResponseMessage, false);
            }
        }

        if (invalidResponseMessage == null)
        {
            customer = XmlParsingUtil.parseCustomerXml(requestProcessor, childElement);
            customerResponseEvent = new CustomerBackendResponseEvent(1);
            customerResponseEvent.setType(getType());
            customerResponseEvent.setCustomer(customer);
        }
        return customerResponseEvent;
    }

    /**
     * A success status or a non-network error returns the plain event from getResponseEvent. Only
     * network errors queue the customer for a later sync.
     */
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestContextId, BaseDTO data, int status, int error, String errorMessage)
    {
        CustomerDTO customer = null;
        CustomerBackendResponseEvent customerResponseEvent = null;
        if (status == 1 || !isNetworkError(error))
        {
            // It is not a network-related error - just return the event as normal.
        }
        else
        {
            // It IS network related - try and store it to our SyncManager for later transmission
            SyncableCustomerItem syncableItem = new SyncableCustomerItem();
            customer = (CustomerDTO) data;

            // An id of 0 has no server id yet. This assigns a placeholder counted down from
            // Long.MAX_VALUE so the sync item and cache entry get a non-zero key, e.g. hash 12345
            // gives 9223372036854763462. The change is written into the caller's DTO.
            if (customer.getCustomerId() == 0)
            {
                customer.setCustomerId(Long.MAX_VALUE - customer.getHashCodeForId());
            }

            syncableItem.setSyncableObjId(customer.getCustomerId());
            syncableItem.setCustomerDTO(customer);
            syncableItem.setCreatedTime(System.currentTimeMillis());

            // Error 31: object lock
            if (error == 31)
            {
                // don't bother incrementing attempt count because this doesn't count as an attempt
                syncableItem.setAttemptCount(0);

                // Set the last-attempted-sync-time to NOW
                syncableItem.setFailedToUpdate(System.currentTimeMillis()); // Init to current time
                syncableItem.setFailedToSyncFlag(0);
            }
            else
            {
                syncableItem.setAttemptCount(1); // This top-level failed update counts as an attempted sync.
                syncableItem.setFailedToUpdate(System.currentTimeMillis()); // Init to current time
                syncableItem.setFailedToSyncFlag(1);
            }

            try
            {
                // The sync item is added before the cache is updated. If either call throws, the
                // event is still null in the catch, so the original error is returned.
                mC.getMobiSyncService().addSyncableItem(syncableItem);
                // We need to put the customer object into the cache as well to ensure that it is displayed
                mC.getMobiCacheService().setCustomer(customer);

                customerResponseEvent = new CustomerBackendResponseEvent(1);
                customerResponseEvent.setType(getType());
            }
            catch (Exception e)
            {
                // Could not store to syncservice - just return the error
                if (customerResponseEvent == null)
                {
                    // If the request to add it to MobiSyncService failed for some reason, return the
                    // original error.
                    customerResponseEvent = (CustomerBackendResponseEvent) getResponseEvent(status, error, errorMessage);
                }
                return customerResponseEvent;
            }

            // Failures while filling in the event are ignored, so a status-1 event is still
            // returned.
            try
            {
                // Marked as OK and coming from sync/cache so the UI knows the request is not completed yet but
                // is sitting in the Sync manager and should be treated "as normal".
                customerResponseEvent.setCustomer(customer);
                customerResponseEvent.setConnectionStatus(mC.getConnectionStatus());
                customerResponseEvent.setFromSync(true);
                customerResponseEvent.setFromCache(true);
            }
            catch (Exception e)
            {

            }
        }

        // Reached on the non-network branch, where no event has been built yet.
        if (customerResponseEvent == null)
        {
            customerResponseEvent = (CustomerBackendResponseEvent) getResponseEvent(status, error, errorMessage);
        }

        return customerResponseEvent;
    }

    protected void postProcessing(long requestContextId, BaseDTO data, BackendResponseEvent responseEvent)
    {
        super.postProcessing(requestContextId, data, responseEvent);
    }

    @Override
    public String getChildElementName()
    {
        return "customer";
    }

    @Override
    protected String getRequestElementName()
    {
        return "editCust";
    }
}
