/*
 * Fetches the list of message recipients, both users and groups, preferring cached data over a
 * backend call. processRequestAndResponse answers straight from the cache service when it holds a
 * non-empty user list, and otherwise passes the request to the superclass. buildSubRequest
 * supplies only the URL, with an empty body. getResponseFromXml turns the "rlist" element into
 * separate user and group vectors, and updateCache writes both back to the cache. When the reply
 * is unusable, getResponseFromCacheOrReturnError still prefers cached users over an error event.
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

public class GetMessageRecipientListRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = GetMessageRecipientListRequestResponseHandler.class.getName();
	
	private static final String URL_PATH = "/api/device/recipient/list.html";

	public String getChildElementName() {
		return "rlist";
	}
	
	protected String getRequestElementName() {
		return "recipientlist";
	}
	
	/**
	 * Sends no request parameters: the empty string is the whole body fragment, and the URL is the
	 * fixed recipient list path resolved through getUrl.
	 */
	protected String buildSubRequest(RequestContext context, String clientId, BaseDTO dto, long recAppId) {
        this.mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        context.setUrl(this.getUrl(URL_PATH));

		return ("");
	}

	protected BackendResponseEvent getResponseEvent(int errorCode, int errorType, String errorMessage) {
		return new RecipientListBackendResponseEvent(
                this.getType(),
				errorCode,
				errorType,
				errorMessage,
                false
		);
	}

    /**
     * Builds an event with code 1 from the "rlist" element. A null or misnamed element goes
     * instead to getResponseFromCacheOrReturnError with code 2 and type 16, so cached users can
     * still answer.
     */
    protected BackendResponseEvent getResponseFromXml(long requestType, BaseDTO requestDto, GlobalXmlBackendResponseProcessor xmlParser,
			Element childElement) {
        Vector userList = new Vector();
        Vector groupList = new Vector();

        String name;
        int actions;
        int childCount;

        if(childElement == null) {
			return this.getResponseFromCacheOrReturnError(requestType, requestDto, 2,
					16, "childElement is null");
		}

		name = childElement.getName();

		if(!name.equals("rlist")) {
			return this.getResponseFromCacheOrReturnError(requestType, requestDto, 2,
					16, "name is not \"rlist\"");
		}

		childCount = childElement.getChildCount();

		// Only element children are read. Text nodes and elements other than user or group are
		// skipped, so an empty rlist yields an event holding two empty vectors.
		for(actions = 0; actions < childCount; ++actions) {
			// 4 is the element node type
			if(childElement.getType(actions) == org.kxml.Xml.ELEMENT) {
				Element element = (Element)childElement.getChild(actions);

				if(element != null) {
					GroupDTO gDto = null;
					
					// User entries are parsed by XmlParsingUtil.parseUser. Group entries are built
					// here from the id attribute, which defaults to 0 when missing, and the name
					// attribute.
					if (element.getName().equals("user")) {
						userList.addElement(XmlParsingUtil.parseUser(xmlParser, element));
					} else if (element.getName().equals("group")) {
						long id = xmlParser.getAttributeLongValue(element, "id", 0L);
						String groupName = xmlParser.getAttributeValue(element, "name");
						gDto = new GroupDTO(id, groupName);
						
						groupList.addElement(gDto);
					}					
				}
			}
		}

        RecipientListBackendResponseEvent backendResponseEvent = new RecipientListBackendResponseEvent(1);

        backendResponseEvent.setType(this.getType());
        backendResponseEvent.setUserList(userList);
        backendResponseEvent.setGroupList(groupList);

        return backendResponseEvent;
    }

    /**
     * Checks the cache first. A non-empty cached user list answers without calling the superclass,
     * and the cached group list is added only when it is non-null. An exception from getUserList
     * is swallowed and treated like an empty cache, so the request then goes through
     * super.processRequestAndResponse.
     */
    public MobiEvent processRequestAndResponse(long requestType, BaseDTO requestDto) {
        Vector userList = null;
        try {
            userList = this.mC.getMobiCacheService().getUserList();
        } catch(Exception e) {
        }

        // answer from the cache when a user list is already cached
        if(userList != null && userList.size() > 0) {
            RecipientListBackendResponseEvent response = new RecipientListBackendResponseEvent(1, false);

            response.setUserList(userList);
            Vector groupList = this.mC.getMobiCacheService().getGroupListCache().getList();

            if(groupList != null) {
                response.setGroupList(groupList);
            }

            return response;
        } else {
            return super.processRequestAndResponse(requestType, requestDto);
        }
    }

    /**
     * On a cache hit, the event carries the cached users but an empty group vector, not the cached
     * groups. Otherwise the error event from getResponseEvent is returned; the cast holds because
     * that method always builds a RecipientListBackendResponseEvent.
     */
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestType, BaseDTO requestDto, int errorCode, int errorType,
			String errorMessage) {
        Vector userList = null;

        try {
        	userList = this.mC.getMobiCacheService().getUserList();
        } catch(Exception e) {
        }

        RecipientListBackendResponseEvent response;

        if(userList != null && userList.size() > 0) {
            response = new RecipientListBackendResponseEvent(1, false);

            response.setUserList(userList);
            response.setGroupList(new Vector());
        } else {
            response = (RecipientListBackendResponseEvent)this.getResponseEvent(errorCode, errorType, errorMessage);
        }

        return response;
	}
	
	/**
	 * Assumes the response is a RecipientListBackendResponseEvent. A failure while storing the
	 * user list is ignored, and the group list is stored afterward in either case.
	 */
	protected void updateCache(long requestType, BaseDTO requestDto, BackendResponseEvent response) {
        RecipientListBackendResponseEvent rListEvent = (RecipientListBackendResponseEvent)response;
        
        try {
        	this.mC.getMobiCacheService().setUserList(rListEvent.getUserList());
        } catch(Exception e){
        	
        }
        
        this.mC.getMobiCacheService().setGroupListCache(rListEvent.getGroupList());
	}
	
	protected int getType() {
		return 1403;
	}

}
