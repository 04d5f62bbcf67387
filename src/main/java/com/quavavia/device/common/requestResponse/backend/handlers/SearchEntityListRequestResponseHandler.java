/*
 * Searches entities of a type chosen by the request. The body comes entirely from
 * XmlRequestUtil.buildEntitySearchRequest and is posted to a fixed URL. The reply must be an
 * entityList element. Each of its entity children is parsed with the EntityType looked up from the
 * request's entity type id, and the results are returned in an EntityListBackendResponseEvent.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.SearchEntityDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.EntityListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;
import com.quavavia.device.common.requestResponse.backend.XmlRequestUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchEntityListRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = SearchEntityListRequestResponseHandler.class.getName();
	private static final String URL_TAG = "/api/device/entity/search.html";
	
    /**
     * Declared true here; nothing in this class reads or writes it.
     */
    protected boolean cache = true;

        @Override
    protected String buildSubRequest(RequestContext requestContext, String name, BaseDTO dto, long id) {
    	mC.getLogService().debug(LOG_TAG, "-> buildRequest");
    	StringBuffer strBuff = new StringBuffer();
    	
    	// A null DTO yields an empty body; the URL is still set.
    	if(dto != null) {
    		SearchEntityDTO reqDTO = (SearchEntityDTO) dto;
    		if(reqDTO != null) {
    			strBuff.append(XmlRequestUtil.buildEntitySearchRequest(reqDTO));
    		}
    	}
    	
    	requestContext.setUrl(getUrl(URL_TAG));

    	return strBuff.toString();
    }


    @Override
    protected String getRequestElementName() {
        return "entityList";
    }
    

   @Override
    protected BackendResponseEvent getResponseEvent(int type, int error, String extraData) {
        return new EntityListBackendResponseEvent(getType(),type, error, extraData, false);
    }

   @Override
   protected BackendResponseEvent getResponseFromXml(long id, BaseDTO request, GlobalXmlBackendResponseProcessor processor, Element childElement) {

	   //Fetch the request object and determine the data type to be populated
	   SearchEntityDTO request2 = (SearchEntityDTO)request;
	   // The cast and lookup run before the reply is checked, so the request must be a
	   // SearchEntityDTO even when the reply turns out to be an error. The same entity type is
	   // used for every child.
	   EntityType entityType = EntityType.findByID(request2.getEntityTypeId());
	   Vector list = new Vector();
	   
	   // A null element or a name other than "entityList" returns type 2 with error 16.
	   if(childElement == null) {
		   return new EntityListBackendResponseEvent(getType(), 2, 16, "childElement is null",false);
	   } else if(!childElement.getName().equals("entityList")) {
		   return new EntityListBackendResponseEvent(getType(), 2, 16, "name is not \"entityList\"",false);		   
	   }

	   int cnt = childElement.getChildCount();

	   // Only element nodes named "entity" are parsed; all others are skipped, and document order
	   // is kept.
	   for(int i=0;i<cnt;i++) {
		   if (childElement.getType (i) == org.kxml.Xml.ELEMENT) {
			   Element       child = (Element)childElement.getChild(i);
			   // xml parsing and populate and add to list
			   if(child == null || !child.getName().equals("entity")) {
				   continue;
			   }
			   list.addElement(XmlParsingUtil.parseEntity(processor, child, entityType));
		   }
	   }

	   // Returned with 1 even when no child matched, giving an empty list.
	   EntityListBackendResponseEvent evt = new EntityListBackendResponseEvent(1);
	   evt.setType(getType());
	   evt.setList(list);

	   return evt;
   }
   
   /**
    * The request element and the reply child share the name "entityList", and getResponseFromXml
    * checks its own copy of the literal.
    */
   @Override
   public String getChildElementName() {
       return "entityList";
   }

   @Override
   protected int getType() {
       // Value 1667 is set on every event this handler builds.
       return 1667;
   }

}
