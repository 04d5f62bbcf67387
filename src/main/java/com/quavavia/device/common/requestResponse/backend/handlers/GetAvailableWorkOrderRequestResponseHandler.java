/*
 * Fetches one available work order from the backend by id and turns the reply into a
 * WorkOrderBackendResponseEvent, falling back to a cached copy when the reply cannot be used.
 * buildSubRequest puts the id into both the XML body and the URL path. getResponseFromXml checks
 * that the reply element is named "wo" and parses it, and every failed check goes through
 * getResponseFromCacheOrReturnError, which looks the work order up in the cache by the same id.
 * updateCache writes the work order from a response event into the cache service. All cache and
 * logging work goes through the inherited mC.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class GetAvailableWorkOrderRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = GetAvailableWorkOrderRequestResponseHandler.class.getName();

    /**
     * buildSubRequest rewrites the "view" segment to insert the id, and replaceAll changes every
     * occurrence, so the word must appear here exactly once; with id 42 the path becomes
     * /api/device/available/workOrder/42/view.html.
     */
    private static final String URL_PATH = "/api/device/available/workOrder/view.html";

    protected String buildSubRequest(RequestContext requestContext, String urlPrefix, BaseDTO requestDto, long companyId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer xml = new StringBuffer();
        // The id is sent as woId even though the parameter is named companyId, and the same value
        // also goes into the URL.
        xml.append("<woId>").append(companyId).append("</woId>");

        requestContext.setUrl(getUrl(URL_PATH.replaceAll("view", companyId + "/" + "view")));
        return xml.toString();
    }

    protected BackendResponseEvent getResponseEvent(int type, int status, String message) {
        return new WorkOrderBackendResponseEvent(this.getType(), type, status, message, false);
    }

    protected BackendResponseEvent getResponseFromXml(long companyId, BaseDTO requestDto, GlobalXmlBackendResponseProcessor parsingUtils, Element childElement) {
        if (childElement == null) {
            // A missing or misnamed element is treated as a failed call with type 2 and status 16,
            // and the cache gets the first chance to answer.
            return this.getResponseFromCacheOrReturnError(companyId, requestDto, 2, 16, "childElement is null");
        } else if (!childElement.getName().equals(getChildElementName())) {
            return this.getResponseFromCacheOrReturnError(companyId, requestDto, 2, 16, "name is not \"wo\"");
        } else {

            Log.e("MobiDebug", "got response for available work order ");
            // XmlParsingUtil parses the whole work order, including its default filled forms, and
            // the event is then given this handler's type.
            WorkOrderDTO workOrder = XmlParsingUtil.parseWorkOrder(childElement, parsingUtils);
            WorkOrderBackendResponseEvent response = new WorkOrderBackendResponseEvent(1);
            response.setType(getType());
            response.setWorkOrder(workOrder);

            if (workOrder != null && workOrder.getDefaultFilledFormList() != null) {
                Log.e("MobiDebug", "workOrder defaultFilledFormList size in GetAvailableWorkOrder " + workOrder.getDefaultFilledFormList().size());
            }
            return response;
        }

    }

    protected BackendResponseEvent getResponseFromCacheOrReturnError(long companyId, BaseDTO requestDto, int type, int status, String message) {

        WorkOrderDTO workOrder = null;

        try {
            // Any exception from the cache lookup is swallowed and leaves workOrder null, which
            // sends the call to the error event below.
            workOrder = this.mC.getMobiCacheService().getAvailableWorkOrder(companyId);
            Log.e("MobiDebug", "got response for available work order from cache ");
        } catch (Exception e) {
        }
        if (workOrder != null) {
            if (workOrder != null && workOrder.getDefaultFilledFormList() != null) {
                Log.e("MobiDebug", "workOrder defaultFilledFormList size in GetAvailableWorkOrder " + workOrder.getDefaultFilledFormList().size());
            }
            // A cache hit is returned as an event built with 1 and the extra true argument, and
            // its type is not set here.
            WorkOrderBackendResponseEvent response = new WorkOrderBackendResponseEvent(1, true);
            response.setWorkOrder(workOrder);
            return response;
        } else {
            return this.getResponseEvent(type, status, message);
        }

    }

    protected void updateCache(long companyId, BaseDTO requestDto, BackendResponseEvent oldEvent) {

        // The cast sits outside the try, so any other event type throws ClassCastException to the
        // caller. Only a non-null work order is stored, cache failures are ignored, and the event
        // is not checked for a cache origin.
        WorkOrderBackendResponseEvent oldResponse = (WorkOrderBackendResponseEvent) oldEvent;

        try {
            if (oldResponse != null) {
                if (oldResponse.getWorkOrder() != null)
                    this.mC.getMobiCacheService().updateAvailableWorkOrder(oldResponse.getWorkOrder());
            }
        } catch (Exception e) {
        }

    }

    public String getChildElementName() {
        return "wo";
    }

    protected String getRequestElementName() {
        return "getwo";
    }

    /**
     * Every event this handler builds is tagged with this number.
     */
    protected int getType() {
        return 1154;
    }
}
