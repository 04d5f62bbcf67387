/*
 * Loads one customer's details, trying the cache and pending sync data before the backend.
 * processRequestAndResponse takes the id from a CustomerDTO, or else from handlerId. It answers
 * from the cache when a CustomerSearchDTO asks for it, then from a pending sync item. Otherwise it
 * sends the request for ids in the online range unless that customer is mid-sync, and ids above
 * the threshold constant are first mapped to a real id. That mapped id is kept in
 * requestCustomerId, which buildSubRequest prefers for the view URL, so the instance carries state
 * between these calls. Fresh successful responses are cached unless client settings turn that off.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ClientSettingsDTO;
import com.quavavia.device.common.dto.CustomerDTO;
import com.quavavia.device.common.dto.CustomerSearchDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;
import com.quavavia.device.common.sync.SyncableCustomerItem;
import com.quavavia.device.common.sync.SyncableItem;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetCustomerRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = GetCustomerRequestResponseHandler.class.getName();
    /**
     * Set only in the offline branch of processRequestAndResponse and never reset here. Once
     * positive, it replaces handlerId in every later buildSubRequest on this instance.
     */
    private long requestCustomerId = 0;
    @Override
    protected String buildSubRequest(RequestContext requestContext, String username, BaseDTO dto, long handlerId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        // For example, with requestCustomerId 0 and handlerId 42, the path is
        // /api/device/customer/42/view.html; with requestCustomerId 77 it becomes
        // /api/device/customer/77/view.html.
        if(requestCustomerId > 0){
            requestContext.setUrl(getUrl("/api/device/customer/"+requestCustomerId+"/view.html"));
        }else{
            requestContext.setUrl(getUrl("/api/device/customer/"+ handlerId +"/view.html"));
        }

        return "";
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new CustomerBackendResponseEvent(getType(), status, errorCode, errorMessage,false);
    }

    @Override
    public MobiEvent processRequestAndResponse(long handlerId, BaseDTO dto) {
        CustomerDTO customerDTO;
        boolean cache ;
        // handlerId is the default id, and a CustomerDTO argument overrides it below.
        long customerId = handlerId;
        if(customerId == 0){
            customerId = 0;
        }
        if(dto != null){
            if(dto instanceof CustomerDTO){
                customerDTO = (CustomerDTO)dto;
                customerId = customerDTO.getCustomerId();
                // A CustomerDTO never reads the cache. A CustomerSearchDTO's own flag decides, and
                // a null or any other DTO skips the cache.
                cache = false;
            }else if(dto instanceof CustomerSearchDTO){
                cache = ((CustomerSearchDTO) dto).isGetFromCache();
            }else {
                cache = false;
            }

        }else {
            cache = false;
        }
        if(cache){
            try{
                // Whatever the cache returns is wrapped as a status 1 event, and any Throwable
                // falls through to the sync check.
                CustomerDTO cachedCustomer = mC.getMobiCacheService().getCustomer(customerId);
                CustomerBackendResponseEvent response = new CustomerBackendResponseEvent(1, false);
                response.setCustomer(cachedCustomer);
                response.setFromCache(true);
                response.setFromSync(false);
                return response;
            }catch (Throwable e){

            }
        }
        // check from sync
        if(customerId!=0){
            try {
                // Kind 3 matches the _3 suffix of the sync reference number built below, and the
                // cast that follows requires kind 3 items to be SyncableCustomerItem instances.
                SyncableItem item = mC.getMobiSyncService().getSyncableItem(customerId, 3);
                if(item != null){
                    SyncableCustomerItem syncableCustomerItem = (SyncableCustomerItem) item;
                    CustomerBackendResponseEvent response = new CustomerBackendResponseEvent(1, false);
                    response.setCustomer(syncableCustomerItem.getCustomerDTO());
                    response.setFromCache(true);
                    // Marked both from cache and from sync, so the receiver can tell local
                    // unsynced data from a backend answer.
                    response.setFromSync(true);
                    return response;
                }
            }catch (Exception e){}
        }
        // if it is an online item
        if(customerId > 0 && customerId < 9223372034707292160L) {
            String syncRefNo = customerId+"_3";
            // While that customer is being synced, the call returns status 2 with code 26 and
            // makes no network request.
            if (mC.getMobiCacheService().ifInSyncProcess(syncRefNo)) {
                CustomerBackendResponseEvent retVal = new CustomerBackendResponseEvent(2, false);
                retVal.setErrorCode(26);
                retVal.setFromCache(false);
                retVal.setFromSync(false);
                retVal.setConnectionStatus(mC.getConnectionStatus());
                return retVal;
            }
            else
                return super.processRequestAndResponse(customerId,dto);
        }// if it is an offline item
        else if(customerId>9223372034707292160L) {
            long onlineId = mC.getMobiCacheService().getRealCustomerId(customerId);
            if (onlineId > 0) {
                // The mapped id is stored before the base call because buildSubRequest reads this
                // field for the URL, while handlerId stays the offline id.
                requestCustomerId = onlineId;
                return super.processRequestAndResponse(customerId,dto);
            }
        }
        // Reached when no branch answered, such as id 0 without a cache hit or an offline id with
        // no real id yet.
        CustomerBackendResponseEvent retVal = new CustomerBackendResponseEvent(2, false);
        retVal.setErrorCode(26);
        retVal.setFromCache(false);
        retVal.setFromSync(false);
        retVal.setConnectionStatus(mC.getConnectionStatus());
        return retVal;
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long handlerId, BaseDTO dto, GlobalXmlBackendResponseProcessor processor,
            Element childElement) {

        Vector customerList = new Vector();
        if (childElement == null) {
            // A bad root returns an error event directly, without trying
            // getResponseFromCacheOrReturnError.
            return new CustomerBackendResponseEvent(getType(), 2, 16,
                    "childElement is null", false);
        }
        String name = childElement.getName();
        if (!name.equals("customer")) {
            return new CustomerBackendResponseEvent(getType(), 2, 16,
                    "name is not \"customer\"", false);
        }

        // Here the reply root is itself the customer element, so it is parsed whole rather than
        // iterated.
        CustomerDTO customerDetail = XmlParsingUtil.parseCustomerXml(processor, childElement);

        CustomerBackendResponseEvent retVal = new CustomerBackendResponseEvent(1);
        retVal.setType(getType());
        retVal.setCustomer(customerDetail);
        return retVal;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long handlerId, BaseDTO dto, int initialStatus, int errorCode,
            String initialErrorMessage) {

        CustomerDTO customer = null;
        try {
            // A thrown cache error is swallowed and leaves customer null, which leads to the error
            // branch.
            customer = mC.getMobiCacheService().getCustomer(handlerId);
        } catch (Exception e) {
        }
        BackendResponseEvent retVal = null;
        if (customer != null) {
            CustomerBackendResponseEvent response = new CustomerBackendResponseEvent(1, true);
            response.setCustomer(customer);
            response.setConnectionStatus(mC.getConnectionStatus());
            retVal = response;
        } else {
            retVal = getResponseEvent(initialStatus, errorCode, initialErrorMessage);
        }
        return retVal;
    }

    @Override
    protected void updateCache(long handlerId, BaseDTO dto, BackendResponseEvent responseEvent) {
        // Events served from the cache or from sync are never written back, because both set
        // fromCache.
        if (responseEvent != null && responseEvent.getStatus() == 1 && !responseEvent.isFromCache()) {
            CustomerBackendResponseEvent response = (CustomerBackendResponseEvent) responseEvent;
            ClientSettingsDTO cSettings = mC.getClientSettingsDTO();
        // Missing client settings count as permission to cache.
        if(cSettings==null || cSettings.isCacheCustomer()){
            try {
                // A failing cache write is ignored and does not change the response already
                // produced.
                mC.getMobiCacheService().setCustomer(response.getCustomer());

            } catch (Exception ne) {
            }
        }
        }
    }

    @Override
    public String getChildElementName() {
        return "customer";
    }

    @Override
    protected String getRequestElementName() {
        return "cust";
    }

    @Override
    protected int getType() {
        return 1615;
    }

}
