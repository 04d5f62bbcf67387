/*
 * Downloads the branch list and returns it as a ListBackendResponseEvent holding one parsed entry
 * per branch element. The request sets only the fixed URL. getResponseFromXml walks the children
 * of the "branchlist" element, and updateCache hands the resulting list to the cache service. This
 * handler never reads branches back from the cache. Its getResponseFromCacheOrReturnError always
 * returns the error event, and malformed replies skip even that and build the error event
 * directly.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetBranchListRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = GetBranchListRequestResponseHandler.class.getName();

    protected boolean cache = true;

    private static final String URL_TAG = "/api/device/branch/list.html";

    protected String buildSubRequest(RequestContext requestContext, String urlPrefix, BaseDTO requestDto, long parameter) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer xml = new StringBuffer();

        requestContext.setUrl(getUrl(URL_TAG));
        // Nothing is appended to the buffer, so no parameters are sent in the body; only the URL
        // identifies the request.
        return xml.toString();
    }


    protected BackendResponseEvent getResponseEvent(int type, int status, String message) {
        return new ListBackendResponseEvent(this.getType(), type, status, message, false);
    }

    public MobiEvent processRequestAndResponse(long param, BaseDTO dto) {
        return super.processRequestAndResponse(param, dto);
    }

    protected BackendResponseEvent getResponseFromXml(long param, BaseDTO requestDto, GlobalXmlBackendResponseProcessor parsingUtils, Element childElement) {
        Vector branches = new Vector();
        // Both checks return an error event at once with type 2 and status 16, without going
        // through getResponseFromCacheOrReturnError.
        if (childElement == null) {
            return new ListBackendResponseEvent(this.getType(), 2, 16, "childElement is null", false);
        } else if (!childElement.getName().equals(getChildElementName())) {
            return new ListBackendResponseEvent(this.getType(), 2, 16, "name is not \"" + getChildElementName() + "\"", false);
        } else {
            int childCount = childElement.getChildCount();

            for (int j = 0; j < childCount; j++) {
                // Only element nodes named "branch" are parsed and others are skipped, keeping
                // reply order, so a branchlist with no branch children gives a success event with
                // an empty list.
                if (childElement.getType(j) == org.kxml.Xml.ELEMENT) {
                    Element branchElement = (Element) childElement.getChild(j);

                    if (branchElement != null) {
                        if (branchElement.getName().equals("branch")) {
                            branches.addElement(XmlParsingUtil.parseBranchList(parsingUtils, branchElement));
                        }
                    }
                }
            }
            ListBackendResponseEvent response = new ListBackendResponseEvent(this.getType(), 1);
            response.setList(branches);

            return response;
        }
    }


    protected BackendResponseEvent getResponseFromCacheOrReturnError(long parameter, BaseDTO requestDto, int type, int status, String message) {

        // No cache lookup is made here, so every fallback ends in the error event from
        // getResponseEvent.
        ListBackendResponseEvent response = (ListBackendResponseEvent) getResponseEvent(type, status, message);
        return response;
    }

    protected void updateCache(long companyId, BaseDTO requestDto, BackendResponseEvent response) {
        // The cast sits outside the try, and the list is saved whatever the event's status, so
        // this relies on receiving a ListBackendResponseEvent. Exceptions from the cache service
        // are ignored.
        ListBackendResponseEvent newResponse = (ListBackendResponseEvent) response;
        try {
            this.mC.getMobiCacheService().saveBranchList(newResponse.getList());
        } catch (Exception e) {
        }
    }

    @Override
    public String getChildElementName() {
        return "branchlist";
    }

    @Override
    protected String getRequestElementName() {
        return "solist";
    }


    protected int getType() {
        return 2064;
    }
}
