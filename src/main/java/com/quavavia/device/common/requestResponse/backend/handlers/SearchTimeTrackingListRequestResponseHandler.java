/*
 * Searches time-tracking entries for one entity and falls back to today's cached entries when the
 * reply is unusable. buildSubRequest writes entity, status, time type and date criteria from a
 * SearchEntityDTO, and puts the entity id into the endpoint path. getResponseFromXml parses each
 * timeTracking child of an entityTimeTrackingList reply. A missing or misnamed reply, or any parse
 * exception, goes to getResponseFromCacheOrReturnError instead of becoming a direct error event.
 * updateCache writes non-empty server lists to the cache, and those writes feed the date-range
 * lookup used by the fallback.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EntitySearchDTO;
import com.quavavia.device.common.dto.SearchEntityDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.TimeTrackingListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Calendar;
import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchTimeTrackingListRequestResponseHandler extends BackendRequestResponseHandler {

    private final static String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();

    @Override
    protected String buildSubRequest(RequestContext rc, String url, BaseDTO dto, long transactionID) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer sb = new StringBuffer();

        // The dto must be a non-null SearchEntityDTO: null throws NullPointerException at the
        // first getter.
        SearchEntityDTO params = (SearchEntityDTO) dto;
        sb.append("<entityId>").append(params.getEntityId()).append("</entityId>");
        sb.append("<entityTypeId>").append(params.getEntityTypeId()).append("</entityTypeId>");
        sb.append("<entityId>").append(params.getEntityId()).append("</entityId>");
        sb.append("<statusId>").append(params.getStatusId()).append("</statusId>");
        sb.append("<timeType>").append(params.getTimeType()).append("</timeType>");
        sb.append("<fromDate>").append(params.getFromDate()).append("</fromDate>");
        sb.append("<toDate>").append(params.getToDate()).append("</toDate>");
        // The entity id is part of the path, so an entity id of 42 gives
        // "/api/device/entity/42/timeTracking/search.html".
        rc.setUrl(getUrl("/api/device/entity/" + params.getEntityId() + "/timeTracking/search.html"));
        return sb.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int i, int errorCode, String msg) {
        return new TimeTrackingListBackendResponseEvent(getType(), i, errorCode, msg, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long transactionID, BaseDTO dto, GlobalXmlBackendResponseProcessor gv, Element childElement) {
        Vector retVal = new Vector();

        if (childElement == null)
        {
            // Failures here return today's cached entries when there are any, and an error event
            // otherwise.
            return getResponseFromCacheOrReturnError(transactionID, dto, 2, 16, "childElement is null");
        }
        if (!childElement.getName().equals("entityTimeTrackingList"))
        {
            return getResponseFromCacheOrReturnError(transactionID, dto,
                    2, 16, "name is not \"docList\"");
        }

        int len = childElement.getChildCount();
        for (int i=0; i < len; i++) {
            // type 4 is an element node
            if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
                Element e = (Element) childElement.getChild(i);
                if (e != null && e.getName().equals("timeTracking")) {
                    // One entry that fails to parse abandons the whole reply, and the entries
                    // parsed before it are discarded in favour of the cache fallback.
                    try {
                        retVal.addElement(XmlParsingUtil.parseTimeTracking(gv, e));
                    } catch (Exception e1) {
                        return getResponseFromCacheOrReturnError(transactionID, dto, 2, 16,
                                "error in parsing is not \"docList\"");

                    }
                }
            }
        }
        // The success event carries status 1 and the parsed list, which may be empty.
        TimeTrackingListBackendResponseEvent re = new TimeTrackingListBackendResponseEvent(1);
        re.setType(getType());

        re.setList(retVal);
        return re;
    }

    @Override
    protected int getType() {
        return 1650;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO dto, int i, int errorCode, String msg) {
        EntitySearchDTO searchDTO = (EntitySearchDTO)dto;

        Vector timeList = new Vector();

        // falls back to today's cached entries
        try
        {
            // The range covers the current calendar day in the default time zone. Milliseconds
            // keep their value from the moment of the call, so a call at 14:05:12.437 gives
            // 00:00:00.437 through 23:59:59.437.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            long startTime = cal.getTimeInMillis();
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            long endTime = cal.getTimeInMillis();
            // If the cache returns null, the size call in the log line throws, the catch below
            // absorbs it, and the null list leads to the error branch.
            timeList = mC.getMobiCacheService().getTimeTrackingListForDateRange(startTime, endTime);
            Log.e("MobiDebug", "list updated " + timeList.size() + " for dates " + startTime  + " ," + endTime  );
        }
        catch (Throwable e)
        {
            Log.e("MobiDebug", "getTimeTrackingListForDateRange failed ",e);
        }

        // return the item if it exists
        TimeTrackingListBackendResponseEvent re = null;
        // Only a non-empty list counts as a cache hit. An empty list gives an error event whose
        // message replaces the one passed in.
        if (timeList != null && timeList.size() > 0 ){
            re = new TimeTrackingListBackendResponseEvent(1, true);
            re.setList(timeList);
        }
        else {
            re = (TimeTrackingListBackendResponseEvent)getResponseEvent(i, errorCode, "No time tracking data found in cache");
        }
        return re;
    }

    @Override
    protected void updateCache(long requestId,
            BaseDTO dto, BackendResponseEvent event) {
        // The event is cast without a type check, so it must be a
        // TimeTrackingListBackendResponseEvent.
        TimeTrackingListBackendResponseEvent re = (TimeTrackingListBackendResponseEvent)event;
        if (re.getList() != null && re.getList().size() > 0){
            // Lists that came from the cache are not written back, so only fresh server results
            // update it; failures from the cache service are ignored.
            if (!re.isFromCache())
            {
                try {
                    mC.getMobiCacheService().updateTimeTrackingList(re.getList(), true);
                } catch (Exception e) {
                    // cache failures are ignored
                }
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

}
