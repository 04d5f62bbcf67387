/*
 * Looks up the display values of a form field for a search term, with a cache fallback.
 * buildSubRequest puts the long argument into the URL and the XML-encoded term into the body.
 * getResponseFromXml checks that the reply element is "lookupResponse" and collects the text of
 * each "value" child, in document order, into a FieldLookupDTO wrapped in an event. updateCache
 * stores a result under its lookup string, and getResponseFromCacheOrReturnError reads it back by
 * request id and the same string.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.FieldLookupDTO;
import com.quavavia.device.common.dto.StringDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.FieldLookupBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class FieldLookupRequestResponseHandler extends BackendRequestResponseHandler {
  private static final String LOG_TAG = FieldLookupRequestResponseHandler.class.getName();
  private static final String URL_TAG = "/api/device/mobiField/lookup.html";
  @Override
  protected String getRequestElementName() {
    return "fieldLookup";
  }

  @Override
  public String getChildElementName() {
    return "lookupResponse";
  }

  @Override
  protected int getType() {
    return 1611;
  }

  @Override
  protected String buildSubRequest(RequestContext requestContext, String requestId,
                                   BaseDTO requestDto, long fieldId) {
    mC.getLogService().debug(LOG_TAG, "-> buildRequest");
    requestContext.setUrl(getUrl("/api/device/mobiField/" + fieldId + "/lookup.html"));
    StringDTO lookupTermDto = (StringDTO) requestDto;
    StringBuffer requestData = new StringBuffer();
    // The term is XML-encoded because it is free text placed inside an element, so characters such
    // as < or & cannot break the body. The field id only goes into the URL.
    requestData.append("<lookupString>" + xmlEncodeString(lookupTermDto.getS()) + "</lookupString>");   

    return requestData.toString();
  }

  @Override
  public MobiEvent processRequestAndResponse(long requestId, BaseDTO requestEntity) {
	  // Delegates unchanged to the base class flow.
	  return super.processRequestAndResponse(requestId, requestEntity);	  
  }
  protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO requestEntity, GlobalXmlBackendResponseProcessor processor, org.kxml.kdom.Element childElement) {

	  FieldLookupBackendResponseEvent backendResponseEvent = null;
	  BackendResponseEvent event = null;
  	
	  FieldLookupDTO lookupDTO = null;
	  {
	      Vector issuesVector = new Vector();    	
	      
	      // A missing or misnamed reply element returns an error event directly (result 2, error
	      // type 0x10). Unlike the work order and recipient handlers, this path does not consult
	      // the cache.
	      if (childElement == null)   {
	    	  event = getResponseEvent(2, 0x10,  "childElement is null");  
	    	  return event;  
	      }	
	      if (!childElement.getName().equals("lookupResponse")) {
	    	  event = getResponseEvent(2, 0x10,  "name is not \"lookupResponse\"");
	    	  return event;
	      }	
	      lookupDTO = new FieldLookupDTO();
	      // The DTO carries requestId as its field id. updateCache hands this DTO to the cache
	      // together with the term, and the cache fallback looks entries up by requestId and term.
	      lookupDTO.setMobiFormFieldId(requestId);
	      Vector listValues = new Vector();
	      int n = childElement.getChildCount();
	      
	      // Only element children named "value" are kept; other elements and non-element nodes are
	      // skipped. Example: a reply with value A, an element x and value B gives the list [A,
	      // B]. A value with no text is stored as the default "".
	      for (int i = 0; i< n; i++) {
	    	  // type 4: element child
	    	  if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
		          Element child = (Element)childElement.getChild(i);
		          if (child != null) {
		        	  String name = child.getName();
		              if (name.equals("value")) {
		                  listValues.addElement(processor.getStringValue(child, ""));
		              }  
		          }  
		      }
	      }
	      lookupDTO.setDispalyValueList(listValues); 
	      
	      // The success event is constructed with 1 and typed 1611, while error results come from
	      // getResponseEvent with the given result code.
	      backendResponseEvent	= new FieldLookupBackendResponseEvent(1);      
           backendResponseEvent.setType(getType());
           backendResponseEvent.setFieldLookup(lookupDTO);
   }
    
    return backendResponseEvent;
  }

  protected BackendResponseEvent getResponseEvent(int result, int errorType, String errorMessage) {
	  FieldLookupBackendResponseEvent backendResponseEvent;
	  backendResponseEvent = new FieldLookupBackendResponseEvent(getType(),
			  result, errorType,  errorMessage, false);
	  return backendResponseEvent;
  }
  
  protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO requestEntity, int result, int errorType, String message){
	  BackendResponseEvent backendResponseEvent = null;
	    // The cache key combines requestId and the lookup string. A known field looked up with a
	    // different term is therefore a miss and falls through to the error event.
	    FieldLookupDTO field = mC.getMobiCacheService().getFieldLookup(requestId, ((StringDTO)requestEntity).getS());
	    if (field != null) {
	      
	      // Built with the boolean flag set to true, whereas getResponseEvent passes false.
	      backendResponseEvent = new FieldLookupBackendResponseEvent(1, true);
	      ((FieldLookupBackendResponseEvent) backendResponseEvent).setFieldLookup(field);
	    }
	    else { //finally return error if not cached
	      backendResponseEvent = getResponseEvent(result, errorType, message);
	    }    
	    return backendResponseEvent;
  	  
  }
  protected void updateCache(long requestId, BaseDTO requestEntity, BackendResponseEvent responseEvent) {    	    	
	  // The cast requires the event to have come from this handler, and requestEntity must be the
	  // StringDTO whose term becomes the cache key.
	  FieldLookupBackendResponseEvent fieldLookupBackendResponseEvent = (FieldLookupBackendResponseEvent)responseEvent;
	  FieldLookupDTO field = fieldLookupBackendResponseEvent.getFieldLookup();
	  mC.getMobiCacheService().addFieldLookup(field,((StringDTO)requestEntity).getS());
  }

  
}
