/*
 * Fetches the list of user types and keeps two copies of it in step: the one in the cache service
 * and the one set through setAllUserTypeList. processRequestAndResponse serves a non-empty cached
 * list without calling the backend. Otherwise the base flow sends an empty body to the fixed URL,
 * and getResponseFromXml turns each "userType" element into an EntityTypeDTO. updateCache stores
 * every result it receives in both places, and getResponseFromCacheOrReturnError replaces backend
 * failures with whatever list the cache holds.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EntityTypeDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetUserTypeListRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = GetUserTypeListRequestResponseHandler.class.getName();

    private static final String URL_PATH = "/api/device/user/type/list.html";


    @Override
    protected int getType() {
        return 1668;
    }

    @Override
    public String getChildElementName() {
        return "userTypeList";
    }

    @Override
    protected String getRequestElementName() {
        return "userTypeList";
    }

    @Override
    protected String buildSubRequest(RequestContext rc, String rootTagName, BaseDTO inBaseDTO, long upToDate) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        rc.setUrl(getUrl(URL_PATH));
        // The request carries no parameters, so the body is an empty string and only the URL
        // matters.
        return "";
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String message) {
        return new ListBackendResponseEvent(getType(), status, errorCode, message, false);
    }


    @Override
    protected BackendResponseEvent getResponseFromXml(long requestType, BaseDTO inBaseDTO, GlobalXmlBackendResponseProcessor gbrp, Element childElement) {
        Vector list = new Vector();

        if (childElement == null) {
            return getResponseFromCacheOrReturnError(requestType, inBaseDTO, 2, 16, "childElement is null");
        }

        if (!childElement.getName().equals("userTypeList")) {
            return getResponseFromCacheOrReturnError(requestType, inBaseDTO, 2, 16, "name is not \"clist\"");
        }

        for (int i = 0; i < childElement.getChildCount(); i++) {
            // 4 = element node
            if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
                Element e = (Element) childElement.getChild(i);
                if (e != null) {
                    if (e.getName().equals("userType")) {
                        // Missing attributes fall back to id 0 and showInMenu false: for example,
                        // <userType id="3" name="X" showInMenu="true" plural="Xs"/> becomes
                        // EntityTypeDTO(3, "X", true, "Xs").
                        long id = gbrp.getAttributeLongValue(e, "id", 0L);
                        String name = gbrp.getAttributeValue(e, "name");
                        boolean showInMenu = gbrp.getAttributeBooleanValue(e, "showInMenu", false);
                        String plural = gbrp.getAttributeValue(e, "plural");
                        EntityTypeDTO userTypeDTO = new EntityTypeDTO(id, name, showInMenu, plural);
                        list.addElement(userTypeDTO);
                    }
                }
            }
        }

        // The type is passed to the constructor and set again. The event has status 1 even when no
        // "userType" children were found.
        ListBackendResponseEvent ret = new ListBackendResponseEvent(getType(), 1, false);
        ret.setType(getType());
        ret.setList(list);
        return ret;
    }

    /**
     * Answers from the cached user type list when it is not empty, otherwise asks the backend.
     */
    @Override
    public MobiEvent processRequestAndResponse(long requestType, BaseDTO inBaseDTO) {
        Vector list = null;
        try {
            // A cache exception is swallowed and treated like an empty cache, which leads to the
            // backend request below.
            list = mC.getMobiCacheService().getUserTypeList();
        } catch (Exception ex) {
            //ignore it for now
        }
        if (list != null && list.size() > 0) {
            ListBackendResponseEvent ret = new ListBackendResponseEvent(getType(), 1, false);
            ret.setList(list);
            // Serving from the cache also refreshes the list set through setAllUserTypeList and
            // copies the current connection status onto the event.
            mC.setAllUserTypeList(list);
            ret.setConnectionStatus(mC.getConnectionStatus());
            return ret;
        }
        return super.processRequestAndResponse(requestType, inBaseDTO);
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestType, BaseDTO inBaseDTO, int status, int errorCode, String message) {

        Vector list = null;
        try {
            list = mC.getMobiCacheService().getUserTypeList();
        } catch (Throwable th) {
            //ignore it for now
        }
        BackendResponseEvent backendResponseEvent;
        // Unlike processRequestAndResponse, this accepts an empty cached list. An empty Vector in
        // the cache turns a backend failure into a status 1 event with no types, and only a null
        // list or a Throwable from the cache yields the failure event.
        if (list != null) {
            ListBackendResponseEvent ret = new ListBackendResponseEvent(getType(), 1, false);
            ret.setList(list);
            mC.setAllUserTypeList(list);
            ret.setConnectionStatus(mC.getConnectionStatus());
            backendResponseEvent = ret;
        } else {
            backendResponseEvent = getResponseEvent(status, errorCode, message);
        }

        return backendResponseEvent;
    }

    @Override
    protected void updateCache(long requestType, BaseDTO inBaseDTO, BackendResponseEvent ret) {
        ListBackendResponseEvent rle = (ListBackendResponseEvent) ret;
        try {
            // This runs without checking the event's status, so whatever list the event holds
            // overwrites both copies. Exceptions here are swallowed.
            mC.getMobiCacheService().setUserTypeList(rle.getList());
            mC.setAllUserTypeList(rle.getList());
        } catch (Exception e) {
            //ignore it
        }
    }
}
