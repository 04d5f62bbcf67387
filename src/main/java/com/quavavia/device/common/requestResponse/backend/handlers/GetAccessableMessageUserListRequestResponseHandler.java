/*
 * Provides the message recipients, users and groups, serving them from cache before asking the
 * backend. processRequestAndResponse returns the cached users whenever that list is non-empty and
 * only otherwise runs the base request flow. buildSubRequest sends an empty body to a fixed
 * recipient-list URL. getResponseFromXml expects an "rlist" element whose "user" children are
 * parsed by XmlParsingUtil.parseUser and whose "group" children become GroupDTOs. updateCache
 * stores both lists, and getResponseFromCacheOrReturnError uses them when the reply element is
 * missing or misnamed.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.GroupDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.RecipientListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetAccessableMessageUserListRequestResponseHandler extends BackendRequestResponseHandler {
  private static final String LOG_TAG = GetAccessableMessageUserListRequestResponseHandler.class.getName();
  private static final String URL_PATH = "/api/device/message/recipient/list.html";

  public String getChildElementName() {
    return "rlist";
  }
  
  @Override
  protected String getRequestElementName() {
    return "recipientlist";
  }

  @Override
  protected int getType() {
    return 1403;
  }

  @Override
  protected String buildSubRequest(RequestContext requestContext, String requestId,
                                   BaseDTO request, long dateTime) {
    mC.getLogService().debug(LOG_TAG, "-> buildRequest");

    StringBuffer requestData = new StringBuffer();
    requestContext.setUrl(getUrl("/api/device/message/recipient/list.html"));
    return requestData.toString();
  }
  
  protected BackendResponseEvent getResponseEvent(int result, int errorType, String errorMessage) {
	    return new RecipientListBackendResponseEvent(getType(),result,errorType,errorMessage, false);
  }
  @Override
  protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO requestEntity, GlobalXmlBackendResponseProcessor processor, org.kxml.kdom.Element childElement) {

	  RecipientListBackendResponseEvent backendResponseEvent = null;
	  Vector userList = null, groupList = null;
	  {
	      // Both lists are created before the element checks; on the fallback path they are
	      // discarded.
	      userList = new Vector(); 
	      groupList = new Vector(); 
	      if (childElement == null)   
	    	  return  getResponseFromCacheOrReturnError(requestId, requestEntity, 2, 0x10,  "childElement is null");  
	      if (!childElement.getName().equals("rlist")) 
	    	  return  getResponseFromCacheOrReturnError(requestId, requestEntity, 2, 0x10,  "name is not \"rlist\"");	
	      
	      int n = childElement.getChildCount();
	      
	      for (int i = 0; i< n; i++) {
	    	  // type 4: element child
	    	  if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
		          Element child = (Element)childElement.getChild(i);
		          if (child != null) {
		        	  String child_name = child.getName();
		              // Example: an rlist with one user, one group with id 7 and one other element
		              // gives one user and GroupDTO(7, name). The other element is ignored.
		              if (child_name.equals("user")) {
		                  userList.addElement(XmlParsingUtil.parseUser(processor, child));    	  
		              }  
		              else if (child_name.equals("group")) {
		            	  // The group id defaults to 0 when the attribute is absent; the name is
		            	  // taken as getAttributeValue returns it.
		            	  long id = processor.getAttributeLongValue(child, "id", 0);
		            	  String name = processor.getAttributeValue(child, "name");
		                  groupList.addElement(new GroupDTO(id, name));    	  
		              }  
		          }  
		      }
	      }
	      
		      // Both lists are set even when empty, so a valid rlist with no children yields empty
		      // lists rather than an error.
		      backendResponseEvent	= new RecipientListBackendResponseEvent(1);      
	           backendResponseEvent.setType(getType());
	          backendResponseEvent.setUserList(userList);
	          backendResponseEvent.setGroupList(groupList);
   }
    
    return backendResponseEvent;
  }
  

  public MobiEvent processRequestAndResponse(long requestId, BaseDTO requestEntity) {
	  MobiEvent event = null;
      //try to check cache first
      Vector cached_users = null;
      try {
          cached_users =mC.getMobiCacheService().getMessageUserList();

      } catch(Exception e){
      }
      // An empty or null cached user list counts as a miss and the backend is called. A non-empty
      // list skips the network request entirely.
      if (cached_users != null && cached_users.size() > 0 ) {
    	  // Built with the flag set to false, the same value used by the cache fallback below.
    	  RecipientListBackendResponseEvent backendResponseEvent = new RecipientListBackendResponseEvent(1, false);      
          backendResponseEvent.setType(getType());
          backendResponseEvent.setUserList(cached_users);
          // This group lookup sits outside the try, so an exception here propagates, unlike one
          // from the user-list lookup. Groups are attached only when non-null, so the event may
          // carry users without groups.
          Vector cached_groups = mC.getMobiCacheService().getGroupListCache().getList();
          if ( cached_groups != null)
                  backendResponseEvent.setGroupList(cached_groups);
          event = backendResponseEvent;   
          return event;
      }
      else event = super.processRequestAndResponse(requestId, requestEntity);
    	
      return event;
  }  
  
  protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO requestEntity, int result, int errorType, String message){
	  RecipientListBackendResponseEvent backendResponseEvent;
	  //check cache
	    
       Vector cached_users = null;      
	    // This catch takes any Throwable, wider than the Exception catch in
	    // processRequestAndResponse.
	    try {
	      cached_users =mC.getMobiCacheService().getMessageUserList();
	    } catch(Throwable th){
	    }
	    
        Vector cached_groups = mC.getMobiCacheService().getGroupListCache().getList();
           

        // Here both lists must be non-null, and an empty user list is accepted. Example: no cached
        // users but a non-null group list gives a cached event with zero users, a case
        // processRequestAndResponse would send to the backend.
        if (cached_users != null && cached_groups != null 
        		){    
        	backendResponseEvent = new RecipientListBackendResponseEvent(1, false);      
            
          backendResponseEvent.setUserList(cached_users);
          backendResponseEvent.setGroupList(cached_groups);

        } else
             backendResponseEvent = (RecipientListBackendResponseEvent)getResponseEvent(result, errorType, message);
    return backendResponseEvent;
  	  
  }
  protected void updateCache(long requestId, BaseDTO requestEntity, BackendResponseEvent event) {
	    RecipientListBackendResponseEvent backendResponseEvent =(RecipientListBackendResponseEvent) event;
     // A failure writing the user list is swallowed. The group write runs after it regardless, but
     // exceptions from that write propagate.
     try {	    	
         mC.getMobiCacheService().setMessageUserList(backendResponseEvent.getUserList());
	        
     } catch(Exception e){
     }
     mC.getMobiCacheService().setGroupListCache(((RecipientListBackendResponseEvent)event).getGroupList());
	  
  }


}
