/*
 * Fetches an entity's time-tracking entries from the server and, when that reply cannot be used,
 * falls back to today's entries held by the cache service. buildSubRequest puts the entity id into
 * both the URL path and the body. getResponseFromXml parses each timeTracking child of an
 * entityTimeTrackingList reply and abandons the whole list on the first parse error.
 * getResponseFromCacheOrReturnError builds the fallback from the cache. updateCache hands any
 * fresh, non-empty server list to the cache service.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EntitySearchDTO;
import com.quavavia.device.common.dto.EntityTimeTrackingDTO;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.TimeTrackingListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Calendar;
import java.util.Vector;

import org.kxml.kdom.Element;

public class GetEntityTimeTrackingListRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();

    @Override
    protected String buildSubRequest(RequestContext requestContext, String request, BaseDTO requestDTO, long sessionID) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer strBuffer = new StringBuffer();
        // requestDTO must be an EntitySearchDTO; any other type throws ClassCastException here.
        EntitySearchDTO entityDTO = (EntitySearchDTO)requestDTO;

        strBuffer.append("<entityId>").append(entityDTO.getEntityId()).append("</entityId>");
        strBuffer.append("<entityTypeId>").append(entityDTO.getEntityTypeId()).append("</entityTypeId>");
        // The path is built per request from the entity id, so for id 7 it is
        // /api/device/entity/7/timeTracking/list.html.
        requestContext.setUrl(getUrl("/api/device/entity/" + entityDTO.getEntityId() + "/timeTracking/list.html"));
        return strBuffer.toString();
    }


    @Override
    protected BackendResponseEvent getResponseEvent(int responseType, int responseStatus, String message) {
        return new TimeTrackingListBackendResponseEvent(getType(), responseType, responseStatus, message, false);
    }

    /**
     * Constructs "factory" event which is based on the response xml code.
     */
    protected BackendResponseEvent getResponseFromXml(long sessionID, BaseDTO requestDTO,
                                                      GlobalXmlBackendResponseProcessor responseProcessor,
                                                      Element childElement) {
        Vector list = new Vector();
        if (childElement == null)
        {
            return getResponseFromCacheOrReturnError(sessionID, requestDTO,
                    2,
                    16,
                    "childElement is null");
        }
        //Check element name
        if (!childElement.getName().equals("entityTimeTrackingList"))
            return getResponseFromCacheOrReturnError(sessionID, requestDTO,
                                                    2,
                                                    16,
                                                    "name is not \"docList\"");
        // get element subelements
        int ecount = childElement.getChildCount();

        // Children that are not elements, are null or have another name are skipped. An empty
        // reply yields a success event with an empty list, which updateCache then leaves out of
        // the cache.
        for (int i = 0; i < ecount; i++) {
            // only element nodes are parsed
            if (childElement.getType(i) != org.kxml.Xml.ELEMENT) continue;

            Element element = (Element) childElement.getChild(i);
            if (element == null) continue;

            //If this is the timeTracking element --parse
            if (element.getName().equals("timeTracking")) {
                // A single malformed entry discards every entry already parsed and switches to the
                // cache fallback instead of returning a partial list.
                try {
                    list.addElement(XmlParsingUtil.parseTimeTracking(responseProcessor, element));
                } catch (Exception ex) {
                    return getResponseFromCacheOrReturnError(sessionID, requestDTO,
                            2,
                            16,
                            "error in parsing is not \"docList\"");
                }
            }
        }
        TimeTrackingListBackendResponseEvent listBackendResponseEvent = new TimeTrackingListBackendResponseEvent(1);
        listBackendResponseEvent.setType(getType());
        listBackendResponseEvent.setList(list);
        return listBackendResponseEvent;
    }

    protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO requestData,
                                                                     int responseStatus, int errorCode,
                                                                     String errorMessage) {
        EntitySearchDTO entityDTO = (EntitySearchDTO)requestData;
        // Starts as an empty Vector, so if the cache call throws before assigning, the empty list
        // leads to the error branch below.
        Vector timeTrackingDTOs = new Vector();
        // The fallback covers the current day in the device's default time zone. For an entity other
        // than a user (type 0 or 10), only that entity's entries are kept.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 00);
        cal.set(Calendar.MINUTE, 00);
        // Milliseconds are reset as well, so the range is 00:00:00.000 to 23:59:59.999.
        cal.set(Calendar.SECOND, 00);
        cal.set(Calendar.MILLISECOND, 0);
        long startDateMilis = cal.getTimeInMillis();
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        // These are epoch milliseconds for the start and end of the day in which the method runs.
        long endDateMillis = cal.getTimeInMillis();

        try {
            timeTrackingDTOs = mC.getMobiCacheService().getTimeTrackingListForDateRange
                    (startDateMilis, endDateMillis);
            // If the cache returns null, this size() call throws, and the catch leaves
            // timeTrackingDTOs null, which the check below handles.
            Log.e("MobiDebug", "list updated " + timeTrackingDTOs.size() + " for dates " + startDateMilis + " ," +  endDateMillis);
            if (entityDTO.getEntityTypeId() != 0 && entityDTO.getEntityTypeId() != MobiWorkEntityType.USER.getId()) {
                // Walking backwards keeps each removal from shifting entries not yet visited:
                // removing index 2 of three leaves indices 0 and 1 in place. If the filter throws
                // midway, the partly filtered list is kept.
                for (int i = timeTrackingDTOs.size() - 1; i >= 0; i--) {
                    if (((EntityTimeTrackingDTO) timeTrackingDTOs.get(i)).getEntityId() != entityDTO.getEntityId()) {
                        timeTrackingDTOs.remove(i);
                    }
                }
            }
        } catch (Throwable t) {
            Log.e("MobiDebug", "getTimeTrackingListForDateRange failed ", t);
        }

        BackendResponseEvent event = null;
        // Only a non-empty list counts as a hit. An empty day returns the error event with a fixed
        // message in place of errorMessage.
        if (timeTrackingDTOs != null && timeTrackingDTOs.size() > 0  ) {
            // This event is built with status 1 and the flag true, where getResponseEvent passes
            // false.
            TimeTrackingListBackendResponseEvent resultEvent = new TimeTrackingListBackendResponseEvent(1,true);

            resultEvent.setList(timeTrackingDTOs);

            event =  resultEvent;

        } else {
            event =  (TimeTrackingListBackendResponseEvent) getResponseEvent(responseStatus,
                    errorCode,
                    "No time tracking data found in cache");
        }

        return event;
    }

    @Override
    protected void updateCache(long requestId, BaseDTO requestData, BackendResponseEvent event) {
        TimeTrackingListBackendResponseEvent trackingEvent = (TimeTrackingListBackendResponseEvent)event;
        // Only a non-empty list that did not come from the cache is passed on; the event's status
        // is not checked. Exceptions from the cache service are dropped.
        if (trackingEvent.getList() != null && trackingEvent.getList().size() > 0 && !trackingEvent.isFromCache()) {
            try {
                mC.getMobiCacheService().updateTimeTrackingList(trackingEvent.getList(), true);
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public String getChildElementName() {
        return "entityTimeTrackingList";
    }

    @Override
    protected String getRequestElementName() {
        return "entityTimeTrackingList";
    }

    protected int getType() {
        return 1650;
    }


}
