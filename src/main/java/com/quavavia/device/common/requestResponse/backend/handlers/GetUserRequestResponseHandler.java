/*
 * Looks up one user by id, answering from the cached user list when it can and otherwise from the
 * backend's "user" element. processRequestAndResponse and getResponseFromCacheOrReturnError both
 * scan the cached list for an id equal to requestType, and both mark a hit with
 * setFromCache(true). A backend reply is parsed as a whole by XmlParsingUtil.parseUser.
 * updateCache stores only fresh, successful users, and the fromCache flag keeps cache hits from
 * being written back.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.UserDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.UserBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Class to handle Request and Response to Backend for a single user
 */
public class GetUserRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = GetUserRequestResponseHandler.class.getName();

    @Override
    protected int getType() {
        return 1648;
    }

    @Override
    public String getChildElementName() {
        return "user";
    }

    @Override
    protected String getRequestElementName() {
        return "user";
    }

    @Override
    protected String buildSubRequest(RequestContext rc, String rootTagName, BaseDTO inBaseDTO, long upToDate) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        // The user id arrives as upToDate and goes only into the URL path, so the body stays
        // empty: for example, 5 gives /api/device/user/5/view.html.
        rc.setUrl(getUrl("/api/device/user/" + upToDate + "/view.html"));
        StringBuffer sb = new StringBuffer();
        return sb.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String message) {
        return new UserBackendResponseEvent(getType(), status, errorCode, message, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long requestType, BaseDTO inBaseDTO, GlobalXmlBackendResponseProcessor gbrp, Element childElement) {
        Vector userList = new Vector();
        // Both rejection paths build the failure event directly and bypass the cache fallback that
        // getResponseFromCacheOrReturnError offers.
        if (childElement == null) {
            return getResponseEvent(2, 16, "childElement is null");
        }
        if (!childElement.getName().equals(getChildElementName())) {
            return getResponseEvent(2, 16, "name is not \"" + getChildElementName() + "\"");
        }

        // The child element itself is the user, so it is parsed directly instead of by walking its
        // children.
        UserDTO userDTO = XmlParsingUtil.parseUser(gbrp, childElement);
        UserBackendResponseEvent ret = new UserBackendResponseEvent(1);
        ret.setUser(userDTO);

        return ret;
    }

    /**
     * Answers from the cached user list when the user is there, otherwise asks the backend.
     */
    @Override
    public MobiEvent processRequestAndResponse(long requestType, BaseDTO inBaseDTO) {
        // The scan is linear and stops at the first id equal to requestType. Any cache exception
        // is swallowed, so a failing cache falls through to the backend call.
        UserDTO user = null;
        try {
            Vector userList = mC.getMobiCacheService().getUserList();
            if (userList != null && userList.size() > 0) {
                for (int i = 0; i < userList.size(); i++) {
                    if (((UserDTO) userList.elementAt(i)).getId() == requestType) {
                        user = (UserDTO) userList.elementAt(i);
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            //ignore it for now
        }
        if (user != null) {
            UserBackendResponseEvent ret = new UserBackendResponseEvent(1, false);
            ret.setFromCache(true);
            ret.setUser(user);
            return ret;
        }
        return super.processRequestAndResponse(requestType, inBaseDTO);
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestType, BaseDTO inBaseDTO, int status, int errorCode, String message) {

        // This repeats the lookup from processRequestAndResponse. When a cached user matches, a
        // status 1 event replaces the failure described by status, errorCode and message.
        UserDTO user = null;
        try {
            Vector userList = mC.getMobiCacheService().getUserList();
            if (userList != null && userList.size() > 0) {
                for (int i = 0; i < userList.size(); i++) {
                    if (((UserDTO) userList.elementAt(i)).getId() == requestType) {
                        user = (UserDTO) userList.elementAt(i);
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            //ignore it for now
        }
        BackendResponseEvent backendResponseEvent;
        if (user != null) {
            UserBackendResponseEvent ret = new UserBackendResponseEvent(1, false);
            ret.setFromCache(true);
            backendResponseEvent = ret;
            ret.setUser(user);
        } else {
            backendResponseEvent = getResponseEvent(status, errorCode, message);
        }
        return backendResponseEvent;
    }

    @Override
    protected void updateCache(long requestType, BaseDTO inBaseDTO, BackendResponseEvent ret) {
        UserBackendResponseEvent abr = (UserBackendResponseEvent) ret;
        try {
            // Requiring a non-cached status 1 event that holds a user means cache hits and
            // failures never rewrite the cache. Exceptions from the cache service are swallowed.
            if (!abr.isFromCache() && abr.getStatus() == 1 && abr.getUser() != null) {
                mC.getMobiCacheService().setUser(abr.getUser());
            }
        } catch (Exception e) {
            //ignore it
        }
    }

}
