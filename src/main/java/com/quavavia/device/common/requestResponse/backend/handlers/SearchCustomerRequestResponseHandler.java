/*
 * Searches customers, reusing GetCustomerListRequestResponseHandler for everything except the
 * request body, URL, request element name and type. A default search is answered from the cached
 * customer list when that list is non-empty. Otherwise, and for every non-default search, the
 * inherited processRequestAndResponse sends a searchCus request. Building the body also sets the
 * inherited cache field to false whenever a customer id, name or status filter is present.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.CustomerSearchDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.CustomerListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;

import java.util.Vector;

public class SearchCustomerRequestResponseHandler extends GetCustomerListRequestResponseHandler {
    private static final String LOG_TAG = SearchCustomerRequestResponseHandler.class.getName();
    private static final String URL_TAG = "/api/device/customer/search.html";
   
    @Override
    public MobiEvent processRequestAndResponse(long id, BaseDTO baseDto) {
    	CustomerSearchDTO cusReq = (CustomerSearchDTO) baseDto;
    	CustomerListBackendResponseEvent dat = null;
    	// A null DTO or a non-default search goes straight to the network path.
    	if(cusReq != null && cusReq.isDefaultSearch()) {   		
    		Vector cusVect = null;
    		
    		try {
    			// A failing cache read is ignored and treated like an empty cache.
    			cusVect = mC.getMobiCacheService().getCustomerList();
    		}
    		catch(Exception ignore) {}
    		
    		if(cusVect!= null && cusVect.size() > 0) {
    			// The cached event is built with 1 and true and carries the current connection
    			// status.
    			dat = new CustomerListBackendResponseEvent(1, true);
    			dat.setList(cusVect);
    			dat.setConnectionStatus((mC.getConnectionStatus()));
    			return dat;
    		}
    	}
    	
    	return super.processRequestAndResponse(id, baseDto);
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String name, BaseDTO dto, long id) {
    	mC.getLogService().debug(LOG_TAG, "-> buildRequest");
    	CustomerSearchDTO reqDto = (CustomerSearchDTO) dto;
        StringBuffer strBuff = new StringBuffer();


            // Only three filters clear cache: a customer id above 0, any non-null name (even an
            // empty one), and a status id above 0. With id 0, a null name and status 0, the field
            // keeps its previous value; parent hierarchy and customer type never change it.
            if (reqDto.getCustomerId() > 0) {
                cache = false;
            }
            // The tag is written even when the id is 0, as are all the other tags below.
            strBuff.append("<cid>").append(reqDto.getCustomerId()).append("</cid>");

            if (reqDto.getCustomerName() != null) {
                cache = false;
            }
            strBuff.append("<name>").append(xmlEncodeString(reqDto.getCustomerName())).append("</name>");

            strBuff.append("<parentHierarchy>").append(xmlEncodeString(reqDto.getParentHierarchy())).append("</parentHierarchy>");
            strBuff.append("<customerTypeId>").append(reqDto.getCustomerTypeId()).append("</customerTypeId>");

            if (reqDto.getCustomerStatusId() > 0) {
                cache = false;
            }

            strBuff.append("<csId>").append(reqDto.getCustomerStatusId()).append("</csId>");
            strBuff.append("<rc>").append(reqDto.getRowCount()).append("</rc>");
            // filledForms is always sent as 0.
            strBuff.append("<filledForms>").append(0).append("</filledForms>");
            strBuff.append("<branchList>").append(reqDto.getBranchIdsWithCommaSeperated()).append("</branchList>");

        requestContext.setUrl(getUrl(URL_TAG));

        return strBuff.toString();
    }

    @Override
    protected String getRequestElementName() {
        return "searchCus";
    }

    @Override
    protected int getType() {
        return 1610;
    }

}
