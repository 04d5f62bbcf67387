/*
 * Searches users on the backend and turns the returned "userList" element into a recipient list
 * event, using the cached user list as a fallback. buildSubRequest sends the search fields, and
 * getResponseFromXml parses each "user" child with XmlParsingUtil.parseUser. The overridden
 * getResponseFromCacheOrReturnError answers failures from the cached list when that list has
 * entries. updateCache writes a result back to the cache service only for searches that ask for
 * all users, so narrower search results never replace the cached full list.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.UserDTO;
import com.quavavia.device.common.dto.UserSearchDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.RecipientListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetUserListRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = GetUserListRequestResponseHandler.class.getName();

    private static final String URL_PATH = "/api/device/user/search.html";

    @Override
    protected int getType() {
        return 1403;
    }

    @Override
    public String getChildElementName() {
        return "userList";
    }

    @Override
    protected String getRequestElementName() {
        return "userList";
    }

    @Override
    protected String buildSubRequest(RequestContext rc, String rootTagName, BaseDTO inBaseDTO, long upToDate) {
        // inBaseDTO must be a non-null UserSearchDTO. The two text fields pass through
        // xmlEncodeString before insertion, while the user id and the row count are appended as
        // numbers.
        UserSearchDTO userSearchDTO = (UserSearchDTO) inBaseDTO;

        StringBuffer sb = new StringBuffer();
        sb.append("<searchString>").append(xmlEncodeString(userSearchDTO.getOpenSearchString())).append("</searchString>");
        sb.append("<name>").append(xmlEncodeString(userSearchDTO.getName())).append("</name>");
        sb.append("<userId>").append(userSearchDTO.getUserId()).append("</userId>");
        sb.append("<rc>").append(userSearchDTO.getRowCount()).append("</rc>");

        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        rc.setUrl(getUrl(URL_PATH));
        return sb.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String message) {
        return new RecipientListBackendResponseEvent(getType(), status, errorCode, message, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long requestType, BaseDTO inBaseDTO, GlobalXmlBackendResponseProcessor gbrp, Element childElement) {
        Vector userList = new Vector();
        Vector empGroupList = new Vector();
        if (childElement == null) {
            return getResponseFromCacheOrReturnError(requestType, inBaseDTO, 2, 16, "childElement is null");
        }
        if (!childElement.getName().equals("userList")) {
            return getResponseFromCacheOrReturnError(requestType, inBaseDTO, 2, 16, "name is not \"rlist\"");
        }
        // Only element children named "user" are added, so a reply without any gives a success
        // event with an empty user list.
        for (int i = 0; i < childElement.getChildCount(); i++) {
            // 4 = element node
            if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
                Element e = (Element) childElement.getChild(i);
                if (e != null) {
                    if (e.getName().equals("user")) {
                        UserDTO user = XmlParsingUtil.parseUser(gbrp, e);
                        userList.addElement(user);
                    }
                }
            }
        }
        // No group list is set on this success event, whereas the cache fallback sets an empty
        // one.
        RecipientListBackendResponseEvent ret = new RecipientListBackendResponseEvent(1);
        ret.setType(getType());
        ret.setUserList(userList);

        return ret;
    }


    @Override
    public MobiEvent processRequestAndResponse(long requestType, BaseDTO inBaseDTO) {
        // This override only delegates to the base flow and does no cache check of its own before
        // the backend call.
        return super.processRequestAndResponse(requestType, inBaseDTO);
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestType, BaseDTO inBaseDTO, int status, int errorCode, String message) {
        Vector userList = null;
        // Any exception from the cache service is swallowed and treated like an empty cache, which
        // leads to the failure event below.
        try {
            userList = mC.getMobiCacheService().getUserList();

        } catch (Exception ex) {
            //ignore it for now
        }
        BackendResponseEvent backendResponseEvent;
        // A non-empty cache answers with the whole cached list and an empty group list. This
        // ignores the search fields in inBaseDTO and the status, error code and message passed in.
        if (userList != null && userList.size() > 0) {
            RecipientListBackendResponseEvent ret = new RecipientListBackendResponseEvent(1, false);
            ret.setUserList(userList);
            ret.setGroupList(new Vector());
            backendResponseEvent = ret;

        } else {
            backendResponseEvent = getResponseEvent(status, errorCode, message);
        }

        return backendResponseEvent;
    }


    @Override
    protected void updateCache(long requestType, BaseDTO inBaseDTO, BackendResponseEvent ret) {
        RecipientListBackendResponseEvent rle = (RecipientListBackendResponseEvent) ret;
        try {
            // The cast of inBaseDTO sits inside the try, so a null or differently typed input
            // leaves the cache untouched instead of throwing.
            if (((UserSearchDTO) inBaseDTO).isAllUsers()) {
                mC.getMobiCacheService().setUserList(rle.getUserList());
            }
        } catch (Exception e) {
            //ignore it
        }
    }
}
