/*
 * Runs a filtered work-order search against the backend and turns the reply into a list of
 * WorkOrderDTO objects. buildSubRequest takes a WorkOrderSearchDTO and may swap it for a search
 * saved in the cache. It may also save the search, sets the request URL, and returns the inner XML
 * elements of the query. getResponseFromXml reads a "wolist" element into work orders with their
 * appointment times. The cached custom work-order list is shared by three paths: a local search
 * reads it before any network call, the error fallback reads it, and updateCache overwrites it
 * with the list of a response event.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.dto.WorkOrderSearchDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetCustomWorkOrderListRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = GetCustomWorkOrderListRequestResponseHandler.class.getName();    
    private static final String URL_TAG = "/api/device/workOrder/custom/list.html";

	protected boolean cache = true;

    public GetCustomWorkOrderListRequestResponseHandler() {	
	}
        
    protected String buildSubRequest(RequestContext context, String unitKey,
            BaseDTO obj, long connectionHandle) {

        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        
        // The cast requires callers to pass a WorkOrderSearchDTO; any other BaseDTO throws
        // ClassCastException here.
        WorkOrderSearchDTO dto = (WorkOrderSearchDTO)obj;
        
        // A default search is replaced by the saved one, so every field written below comes from
        // the saved search. If nothing is saved, the default DTO is used as it is.
        if(dto.isDefault()){
        	WorkOrderSearchDTO savedDTO = mC.getMobiCacheService().getWorkOrderSearch();
        	if(savedDTO!=null){
        		dto = savedDTO;
        	}
        }
        
        // This check runs after the swap, so the save flag is read from whichever DTO is now in
        // use.
        if(dto.isSaveThisSearch()){
        	mC.getMobiCacheService().setWorkOrderSearchItem(dto);
        }
        		
        StringBuffer buffer = new StringBuffer();
        
        // The work order id is the only optional element: it is left out when null or empty. Every
        // other element is always written, even if it is blank.
        if(dto.getWorkOrderId()!=null && dto.getWorkOrderId().length()>0)
        	buffer.append("<woId>" + xmlEncodeString(dto.getWorkOrderId()) + "</woId>");
        
        buffer.append("<cName>" + xmlEncodeString(dto.getCustomerName()) + "</cName>");
        buffer.append("<address>" + xmlEncodeString(dto.getAddress()) + "</address>");
        buffer.append("<city>" + xmlEncodeString(dto.getCity()) + "</city>");
        buffer.append("<zip>" + xmlEncodeString(dto.getZip()) + "</zip>");
        // Numeric fields such as status, row count, assignee and radius are appended as their
        // plain string form, without XML encoding.
        buffer.append("<status>" + dto.getStatusId() + "</status>");

        buffer.append("<rc>" + dto.getRowCount() + "</rc>");
        // The boolean is sent as "Y" or "N".
        buffer.append("<assignedForToday>" + (dto.isAssignedForToday() ? "Y" : "N") + "</assignedForToday>");
        buffer.append("<date>" + xmlEncodeString(dto.getDate()) + "</date>");
        
        buffer.append("<assignedTo>" + dto.getAssignedToId() + "</assignedTo>");
        
        buffer.append("<radius>" + dto.getRadius() + "</radius>");

        // The URL is stored on the context as a side effect. The returned string holds only the
        // inner elements and has no enclosing element.
        context.setUrl(getUrl(URL_TAG));

        return buffer.toString();
    }
            
    public MobiEvent processRequestAndResponse(long connectionHandle, BaseDTO dto) {
        
        // A local search is answered from the cache only when the cached list is non-empty. A null
        // or empty list, or any exception thrown by the cache, falls through to the normal backend
        // round trip.
        if(((WorkOrderSearchDTO)dto).isLocalSearch()) {
            
            try {
                Vector list =  mC.getMobiCacheService().getCustomWorkOrderList();
                if(list != null && list.size() > 0) {
                    WorkOrderListBackendResponseEvent event = 
                        new WorkOrderListBackendResponseEvent(1, true);
                    event.setList(list);
                    event.setFromCache(true);
                    return event;
                }
            }
            catch(Exception e) {
            }
        }
        
        return super.processRequestAndResponse(connectionHandle, dto);
    }

    /**
     * Builds the error event for this handler, tagged with getType() so that success and failure
     * events share one type code.
     */
    protected BackendResponseEvent getResponseEvent(int status,
            int errorType, String errorMsg) {
        return
            new WorkOrderListBackendResponseEvent(getType(), status, errorType, errorMsg, false);
    }

    protected BackendResponseEvent getResponseFromXml(long connectionHandle,
            BaseDTO generalDTO, GlobalXmlBackendResponseProcessor gp,
            Element childElement) {
        Vector list = new Vector();

        // A missing or misnamed top element produces an error event instead of an empty successful
        // list.
        if (childElement == null) {
            return new WorkOrderListBackendResponseEvent(
            		getType(),
                    2,
                    16,
                    "childElement is null", false);
        }

        if (!childElement.getName().equals("wolist")) {
            return new WorkOrderListBackendResponseEvent(
            		getType(),
                    2,
                    16,
                    "name is not \"wolist\"", false);
        }

        // Non-element children, such as text or whitespace, are skipped. So are elements not named
        // "wo".
        int count = childElement.getChildCount();
        for(int i=0; i < count; i++){
        	if(childElement.getType(i) == org.kxml.Xml.ELEMENT) {
        		Element wo = (Element) childElement.getChild(i);
        		if ((wo == null) || !wo.getName().equals("wo")) {
        			continue;
        		}

        		WorkOrderDTO dto = new WorkOrderDTO();

        		// Defaults for missing attributes: the id becomes 0, the creation date becomes the
        		// current time, and the status becomes 1.
        		dto.setWorkOrderId(gp.getAttributeLongValue(wo, "id", 0));
        		dto.setCreationDate(gp.getAttributeLongValue(wo, "date", System.currentTimeMillis()));
        		dto.setWorkOrderNumber(gp.getAttributeValue(wo, "number"));
        		dto.setStatus(gp.getAttributeIntValue(wo, "status", 1));
        		dto.setCustomStatusTypeId(gp.getAttributeIntValue(wo, "csId", 0));
        		dto.setCustomStatusName(gp.getAttributeValue(wo, "csName"));
        		dto.setTitle(gp.getAttributeValue(wo, "title"));
        		
        		gp.getAttributeValue(wo, "sList");

				dto.setWorkOrderTypeId(gp.getAttributeLongValue(wo, "typeId", 0));
				dto.setWorkOrderTypeName(gp.getAttributeValue(wo, "typeName"));
				
        		// The DTO is added before its appointments are read. Because the list holds this
        		// same object, the appointment times set below still appear in the result.
        		list.addElement(dto);
        		
        		// the last appointment with both start and end time wins
        		int childCount = wo.getChildCount();
        		for(int j=0; j < childCount; j++){
        			if(wo.getType(j) == org.kxml.Xml.ELEMENT) {
        				Element appt = (Element) wo.getChild(j);
        				if (appt == null || !appt.getName().equals("appt")) {
        					continue;
        				}
        				// An appointment with a missing or zero start or end is ignored. For
        				// example, appt(st=100, et=200) followed by appt(st=300, et=0) leaves
        				// 100/200 on the work order.
        				long apptStartTime = gp.getAttributeLongValue(appt, "st", 0);
        				long apptEndTime = gp.getAttributeLongValue(appt, "et", 0);
        				if(apptStartTime == 0 || apptEndTime == 0){
        					continue;
        				}
        				dto.setApptStartTime(apptStartTime);
        				dto.setApptEndTime(apptEndTime);
        			}
        		}
        	}
        }
        
        // The success event is built with status 1, and its type is set separately afterwards.
        WorkOrderListBackendResponseEvent event = new WorkOrderListBackendResponseEvent(
                1);
        
        event.setType(getType());
        event.setList(list);

        return event;
    }
    
    protected int getType(){
        return 1152;
    }

    protected String getRequestElementName(){
        return "wolist";
    }
    
    /**
     * Unlike the local-search path, any non-null cached list is returned here, even an empty one.
     * An exception from the cache is treated as if there were no cache, and the caller's error is
     * returned.
     */
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long connectionHandle,
            BaseDTO obj, int status, int errorType, String errorMsg) {
        
        BackendResponseEvent event;
        
        Vector list = null;
        
        try {
            list =  mC.getMobiCacheService().getCustomWorkOrderList();
        }
        catch(Exception e) {
        }
        
        if(list != null) {
            event = new WorkOrderListBackendResponseEvent(1, true);
            ((WorkOrderListBackendResponseEvent)event).setList(list);
        }
        else {
            // The cast matches what getResponseEvent builds.
            event = (WorkOrderListBackendResponseEvent) getResponseEvent(status, errorType, errorMsg);
        }
                
        return event;
    }
    
    /**
     * Replaces the cached custom list with the list from the event. Cache failures are swallowed,
     * so they never change the response already produced.
     */
    protected void updateCache(long connectionHandle, BaseDTO generalDTO,
            BackendResponseEvent event) {
      
        WorkOrderListBackendResponseEvent realEvent = (WorkOrderListBackendResponseEvent) event;
      
        try {
            mC.getMobiCacheService().setCustomWorkOrderList(realEvent.getList());
        }
          catch(Exception e) {
        }
    }

 
    /**
     * This name must match the check in getResponseFromXml. It is also the same name that
     * getRequestElementName returns.
     */
    public String getChildElementName() {
      return "wolist";
    }
}
