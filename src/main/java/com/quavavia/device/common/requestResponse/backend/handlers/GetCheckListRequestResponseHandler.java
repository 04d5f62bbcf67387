/*
 * Downloads the check list and returns its items in a ListBackendResponseEvent, using the stored
 * copy when the fallback is reached. getResponseFromXml parses each "checkListItem" child of the
 * "checkList" element. getResponseFromCacheOrReturnError reads the last stored list from the cache
 * service. updateCache stores a list only from an event with status 1 that is not flagged as
 * coming from the cache. The request body is empty and only the fixed URL is set.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetCheckListRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = GetCheckListRequestResponseHandler.class.getName();

    protected boolean cache = true;

    private static final String URL_TAG = "/api/device/checkList.html";

    protected String buildSubRequest(RequestContext requestContext, String urlPrefix, BaseDTO requestDto, long parameter) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer xml = new StringBuffer();

        requestContext.setUrl(getUrl(URL_TAG));
        return xml.toString();
    }


    protected BackendResponseEvent getResponseEvent(int type, int status, String message) {
        return new ListBackendResponseEvent(this.getType(), type, status, message, false);
    }


    protected BackendResponseEvent getResponseFromXml(long customerId, BaseDTO requestDto, GlobalXmlBackendResponseProcessor parsingUtils, Element childElement) {
        Vector checkList = new Vector();
        // This path returns an error event directly with type 2 and status 16; it does not go
        // through getResponseFromCacheOrReturnError.
        if (childElement == null) {
            return new ListBackendResponseEvent(this.getType(), 2, 16, "childElement is null", false);
        } else if (!childElement.getName().equals(getChildElementName())) {
            return new ListBackendResponseEvent(this.getType(), 2, 16, "name is not \"projectList\"", false);
        } else {
            int childCount = childElement.getChildCount();

            for (int j = 0; j < childCount; j++) {
                // Non-element nodes and elements with other names are skipped and item order
                // follows the reply, so an empty checkList yields a success event with an empty
                // list.
                if (childElement.getType(j) == org.kxml.Xml.ELEMENT) {
                    Element checkListItemElement = (Element) childElement.getChild(j);

                    if (checkListItemElement != null) {
                        if (checkListItemElement.getName().equals("checkListItem")) {
                            checkList.addElement(XmlParsingUtil.parseCheckListItem(parsingUtils, checkListItemElement));
                        }
                    }
                }
            }
            ListBackendResponseEvent response = new ListBackendResponseEvent(this.getType(), 1);
            response.setList(checkList);
            return response;
        }
    }


    protected BackendResponseEvent getResponseFromCacheOrReturnError(long parameter, BaseDTO requestDto, int type, int status, String message) {

        ListBackendResponseEvent response = null;
        Vector list = null;
        try {

            // An exception is logged and leaves list null, which falls through to the error event.
            list = mC.getMobiCacheService().getCheckListItemList();

        } catch (Exception e) {
            Log.e("MobiDebug", "Exception in reading check list ", e);
        }
        // Any non-null list counts as a hit, even an empty one, so a stored empty check list comes
        // back as an event built with 1 and true instead of the error.
        if (list != null) {
            Log.e("MobiDebug", "Check list from cache " + list.size());
            response = new ListBackendResponseEvent(this.getType(), 1, true);
            response.setList(list);
        } else {
            response = (ListBackendResponseEvent) getResponseEvent(type, status, message);
        }

        return response;
    }

    protected void updateCache(long companyId, BaseDTO requestDto, BackendResponseEvent response) {
        ListBackendResponseEvent newResponse = (ListBackendResponseEvent) response;
        try {
            // Writing only when the status is 1 and isFromCache is false keeps error events and
            // cache-served lists from overwriting the stored list. Exceptions are ignored, but the
            // cast above the try is not guarded.
            if (newResponse.getStatus() == 1 && !newResponse.isFromCache()) {
                this.mC.getMobiCacheService().setCheckListItemList(newResponse.getList());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public String getChildElementName() {
        return "checkList";
    }

    @Override
    protected String getRequestElementName() {
        return "checkList";
    }


    protected int getType() {
        return 2048;
    }
}
