/*
 * Fetches the filled forms of several work orders in one request. The ids are sent as a
 * comma-separated "woIdList". getResponseFromXml walks three levels: "workOrder" elements under
 * "woFormList", their "filledFormList" children, and the "filledForm" entries inside. Each parsed
 * form is tagged with holder type 3 and the id of its work order. The forms are written to the
 * filled form cache, and the returned event carries no list.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.MultiIdDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetWorkOrderListFilledFormsRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = GetWorkOrderListFilledFormsRequestResponseHandler.class.getName();
    
    private static final String URL_PATH = "/api/device/workOrder/filledForm/list.html";    
    
    public GetWorkOrderListFilledFormsRequestResponseHandler () {}

    protected String buildSubRequest(RequestContext requestData, String elementName, BaseDTO dto, long typeOfRequest) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer sb = new StringBuffer();        
        // The dto must be a MultiIdDTO. Any other type or null fails before the URL is set.
        MultiIdDTO multiIdDTO = (MultiIdDTO)dto;
        sb.append("<woIdList>").append(multiIdDTO.getCommaSeparatedIdList()).append("</woIdList>");
        String url = getUrl(URL_PATH);
        requestData.setUrl(url);
        return sb.toString();
    }

    protected int getType() {
        return 1614;
    }

    @Override
    protected String getRequestElementName() {
        return "woFormList";
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int responseType,
            int eventType, String errorMessage) {
        return new ListBackendResponseEvent(getType(), responseType, eventType, errorMessage, 
                false);
    }

    @Override
    public MobiEvent processRequestAndResponse(long typeOfRequest, BaseDTO dto) {
        return super.processRequestAndResponse(typeOfRequest, dto);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO tObjectDetails,
            GlobalXmlBackendResponseProcessor responseProcessor, Element childElement) {
        
        if (childElement == null) {
            return this.getResponseFromCacheOrReturnError(id, tObjectDetails, 2, 16, "childElement is null");
        }
        
        // sanity check
        String name = childElement.getName();
        if(!name.equals("woFormList")) {
            return this.getResponseFromCacheOrReturnError(id, tObjectDetails, 2, 16, "name is not \"wo\"");
        }
        // collect the filled forms of every work order; they go to the cache, not into the event
        Vector myList = new Vector();
        int count = childElement.getChildCount();
        for(int i = 0;i < count;++i){
            if(childElement.getType(i) == org.kxml.Xml.ELEMENT){
                Element el2 = (Element) childElement.getChild(i);
                if(el2 != null){
                    String workOrderTag = el2.getName();
                    if(workOrderTag.equals("workOrder")) {
                        // The work order id is read once per "workOrder" element and applied to
                        // every filled form nested under it.
                        long woId = responseProcessor.getAttributeLongValue(el2, "id", 0L);
                        int count2 = el2.getChildCount();
                        for (int j = 0;j < count2;++j) {
                            if(el2.getType(j) == org.kxml.Xml.ELEMENT) {
                                Element el3 = (Element) el2.getChild(j);
                                if (el3 != null) {
                                    String elementName = el3.getName();
                                    // Only "filledFormList" children of a work order are descended
                                    // into. Any other child elements of the work order are
                                    // ignored.
                                    if(elementName.equals("filledFormList")) {
                                        int count3 = el3.getChildCount();
                                        for (int k = 0; k < count3; k++) {
                                            if(el3.getType(k) == org.kxml.Xml.ELEMENT) {
                                                Element el4 = (Element) el3.getChild(k);
                                                if (el4 != null) {
                                                    String formName = el4.getName();
                                                    if (formName.equals("filledForm")) {
                                                        FilledFormDTO filledFormDTO = XmlParsingUtil.parseFilledFormXml(el4, responseProcessor);
                                                        // The holder type and ref id set by the parser are
                                                        // overwritten here, so the cached forms are always
                                                        // keyed to the enclosing work order.
                                                        filledFormDTO.setFormHolderType(3);
                                                        filledFormDTO.setRefId(woId);
                                                        Log.e("MobiDebug", "adding filled form to filledForm list in getWorkOrderFilledFormList " + 
                                                                filledFormDTO.getRefId() + " " + filledFormDTO.getFormHolderType() + " " + filledFormDTO.getFormId() + 
                                                                filledFormDTO.getFilledFormId());
                                                        myList.addElement(filledFormDTO);
                                                    }
                                                }
                                            }
                                        }                                        
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The success event has response code 1 but no list is set. Callers must read the forms
        // from the cache. For example, two work orders with 2 and 1 filled forms put 3 DTOs into
        // the cache.
        ListBackendResponseEvent listResponseEvent = new ListBackendResponseEvent(getType(), 1);
        // A reply with no filled forms leaves the cache untouched instead of replacing it with an
        // empty list. Cache errors are swallowed, so the success event is returned anyway.
        if(myList.size() > 0) {
            try {
                mC.getMobiCacheService().setFilledFormList(myList);
            }catch (Exception e) {
                
            }
        }
        return listResponseEvent;
    }

    @Override
    public String getChildElementName() {
        // This matches both getRequestElementName and the name check in getResponseFromXml.
        return "woFormList";
    }
}
