/*
 * Sends a time-tracking transaction for one entity to the backend and returns the entity
 * time-tracking list as an event. The request body comes entirely from XmlRequestUtil, and the
 * reply is read as an entityTimeTrackingList element whose timeTracking children are each parsed
 * into a DTO. When the call has to be answered locally, getResponseFromCacheOrReturnError rebuilds
 * the effect on the cache: it closes open entries of the listed users, adds new entries, queues
 * the whole transaction for sync and returns today's cached list. updateCache writes
 * server-supplied lists into the cache and leaves locally built ones alone.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EntityTimeTrackingDTO;
import com.quavavia.device.common.dto.IdNameDTO;
import com.quavavia.device.common.dto.TimeTrackingTransactionDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.TimeTrackingListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;
import com.quavavia.device.common.requestResponse.backend.XmlRequestUtil;
import com.quavavia.device.common.sync.SyncableTimeTracking;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.kxml.kdom.Element;

public class UpdateEntityTimeTrackingListRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();


    @Override
    protected String buildSubRequest(RequestContext context, String batchName, BaseDTO dto, long id) {

        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer sb = new StringBuffer();

        // The DTO must be a TimeTrackingTransactionDTO; the entity id for the URL comes from it
        // rather than from the id argument.
        TimeTrackingTransactionDTO dto1 = (TimeTrackingTransactionDTO) dto;

        sb.append(XmlRequestUtil.getSyncTimeTrackingXml(dto1));

        // For example, entity 17 gives /api/device/entity/17/timeTracking/update.html.
        context.setUrl(getUrl("/api/device/entity/" + dto1.getEntityId() + "/timeTracking/update.html"));

        return sb.toString();

    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status,
                                                    int reason, String message) {

        BackendResponseEvent event = new TimeTrackingListBackendResponseEvent(
                getType(),
                status,
                reason,
                message, false);

        return event;
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor processor,
                                                      Element element) {
        Vector<EntityTimeTrackingDTO> list = new Vector<EntityTimeTrackingDTO>();

        if (element == null) {
            // Malformed replies return an error event and do not go through the offline fallback.
            return getResponseEvent(2, 16,
                    "childElement is null");
        }

        if (!element.getName().equals("entityTimeTrackingList")) {
            return getResponseEvent(2, 16,
                    "name is not \"docList\"");
        }

        // Only element children named timeTracking are parsed; text nodes and elements with other
        // names are skipped without error.
        int size = element.getChildCount();

        for (int i = 0; i < size; i++) {

            // 4 = element node
            if(element.getType(i) == org.kxml.Xml.ELEMENT) {
                Element e = (Element) element.getChild(i);

                if (e != null && e.getName().equals("timeTracking")) {

                    try {
                        list.addElement(XmlParsingUtil.parseTimeTracking(processor, e));
                    } catch (Exception ex) {
                        // One unparseable entry throws away the whole list and returns an error
                        // event.
                        return getResponseEvent(2, 16,
                                "error in parsing is not \"docList\"");
                    }
                }
            }
        }

        // An empty reply list still yields a status-1 event.
        TimeTrackingListBackendResponseEvent event  = new TimeTrackingListBackendResponseEvent(1);
        event.setType(getType());
        event.setList(list);

        return event;
    }


    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status,
                                                                     int reason, String message) {

        // Offline fallback: close open cached time entries of the request's users, add new
        // entries to the cache, queue the transaction for sync and return today's cached list.

        TimeTrackingTransactionDTO request = (TimeTrackingTransactionDTO) dto;

        // Starts empty so that, if the request is null and the cache read below fails, the error
        // event is returned.
        Vector<EntityTimeTrackingDTO> list = new Vector<EntityTimeTrackingDTO>();

        // start and stop bound today in the device time zone: start is 00:00:00.000 and stop is
        // 23:59:59.999.
        Calendar calendar = Calendar.getInstance();
        int hour = 0;
        int minute = 0;
        int second = 0;
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);

        // The same Calendar is reused for stop, so start has to be read before its fields are
        // overwritten.
        long start = calendar.getTimeInMillis();

        hour = 23;
        minute = 59;
        second = 59;
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 999);

        long stop = calendar.getTimeInMillis();

        // Neither status nor reason is checked: every failure that reaches this method changes the
        // cache and queues the transaction.
        if (request != null) {

            try {

                // The set removes duplicate user ids and gives a quick membership test for the
                // loop over cached entries.
                Set<Long> userSet = new HashSet<Long>();


                if (request.getUserIdList() != null) {

                    int uCnt = 0;
                    int usize = request.getUserIdList().size();

                    while (uCnt < usize) {

                        // Each entry is cast to IdNameDTO; any other type throws, the outer catch
                        // swallows it, and cache update and sync queueing are both skipped.
                        IdNameDTO idNameDTO = (IdNameDTO) request.getUserIdList().get(uCnt);

                        userSet.add(idNameDTO.getId());

                        uCnt++;
                    }

                }

                List<EntityTimeTrackingDTO> trackings = new ArrayList<EntityTimeTrackingDTO>();

                boolean updateTimeTrackings = false;

                // transaction types 1 and 2 close open time entries
                if(request.getTimeTransactionType() == 1 ||
                        request.getTimeTransactionType() == 2 ) {

                    updateTimeTrackings = true;
                }


                // This fetches only entries in today's range, so open entries from earlier days
                // are not closed here.
                list = mC.getMobiCacheService().getTimeTrackingListForDateRange(start, stop);

                if (list != null && list.size() > 0) {

                    int tCnt = 0;
                    int tsize = list.size();

                    EntityTimeTrackingDTO timeTrackingDTO = null;

                    while (tCnt < tsize) {

                        timeTrackingDTO = list.get(tCnt);

                        /**
                         * if there was a time tracking for this user then add it to be processed.
                         */
                        if (userSet.contains(timeTrackingDTO.getUserId())) {

                            // An entry counts as open when its end time is zero or negative.
                            if (updateTimeTrackings && timeTrackingDTO.getEndTime() <= 0) {

                                // The end time is the request's stop time, else its start time,
                                // else the current clock; e.g. stop 0 and start 1000 close the
                                // entry at 1000.
                                if (request.getStopTime() > 0) {
                                    timeTrackingDTO.setEndTime(request.getStopTime());
                                } else if (request.getStartTime() > 0) {
                                    timeTrackingDTO.setEndTime(request.getStartTime());
                                } else {
                                    timeTrackingDTO.setEndTime(System.currentTimeMillis());
                                }

                                /**
                                 * update the end time on any open time entries.
                                 */
                                trackings.add(timeTrackingDTO);
                                Log.e("MobiDebug", "update timeTracking id " + timeTrackingDTO.getEntityTimeTrackingId());
                            }

                        }
                        tCnt++;
                    }
                }

                if (request != null) {

                    Log.e("MobiDebug", "timetracking transaction " + request.getTimeTransactionType());

                    // transaction types 1 and 3 create new time entries
                    if(request.getTimeTransactionType() == 1 ||
                            request.getTimeTransactionType() == 3) {

                        // New entries are created only for users in the request, one entry per
                        // list element, duplicates included.
                        if (request.getUserIdList() != null ) {

                            int cnt = 0;
                            int size = request.getUserIdList().size();

                            while (cnt < size) {

                                IdNameDTO idNameDTO = (IdNameDTO) request.getUserIdList().get(cnt);

                                EntityTimeTrackingDTO timeTracking = new EntityTimeTrackingDTO();

                                timeTracking.setStartTime(request.getStartTime());
                                timeTracking.setEndTime(request.getStopTime());
                                timeTracking.setUserId(idNameDTO.getId());
                                timeTracking.setEntityId(request.getEntityId());
                                timeTracking.setEntityTypeId(request.getEntityTypeId());
                                timeTracking.setNotes(request.getNotes());
                                timeTracking.setCustomActivityTypeId(request.getCustomActivityTypeId());
                                timeTracking.setCustomActivityTypeName(request.getCustomActivityTypeName());

                                // A local id is derived from the entry's hash and moved near
                                // Long.MAX_VALUE: a hash of 5 gives Long.MAX_VALUE - 5, and a hash
                                // of -5 gives the same value.
                                long trackingId = timeTracking.getHashCodeForId();

                                if (trackingId > 0) {
                                    trackingId = Long.MAX_VALUE - trackingId;
                                } else {
                                    trackingId += Long.MAX_VALUE;
                                }

                                timeTracking.setEntityTimeTrackingId(trackingId);
                                Log.e("MobiDebug", "add timeTracking id " + timeTracking.getEntityTimeTrackingId());

                                // Closed and new entries go into one list so they reach the cache
                                // in a single update.
                                trackings.add(timeTracking);

                                cnt++;
                            }
                        }
                    }

                }

                try {
                    Log.e("MobiDebug", "update timeTrackingList size " + trackings.size());

                    if (trackings.size() > 0) {
                        // Called with false here and with true in updateCache.
                        mC.getMobiCacheService().updateTimeTrackingList(trackings, false);
                    }

                    SyncableTimeTracking syncableTimeTracking = new SyncableTimeTracking();
                    // The whole request transaction is queued, not the individual entries built
                    // above.
                    syncableTimeTracking.setTimeTrackingDTO(request);

                    // If the cache update throws, this line is not reached, so nothing is queued
                    // for sync.
                    mC.getMobiSyncService().addSyncableItem(syncableTimeTracking);

                } catch (Throwable ex) {
                }

            } catch (Throwable t) {
            }
        }

        try {
            // The list is read again so the result includes the entries just written; if the read
            // throws, the earlier list is kept.
            list = mC.getMobiCacheService().getTimeTrackingListForDateRange(start, stop);
        }
        catch (Throwable t) { }

        TimeTrackingListBackendResponseEvent event;

        if (list != null && list.size() > 0) {

            // Any cached entries for today give a success event, even though the server call
            // failed; an empty result falls back to an error event with the original status.
            event = new TimeTrackingListBackendResponseEvent(1, true);
            event.setList(list);
        }
        else {
            // The cast holds because getResponseEvent here always builds a
            // TimeTrackingListBackendResponseEvent.
            event = (TimeTrackingListBackendResponseEvent) getResponseEvent(status, reason, message);
        }

        return event;
    }

    @Override
    protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {

        TimeTrackingListBackendResponseEvent event = (TimeTrackingListBackendResponseEvent) responseEvent;

        // Only non-empty lists are written, and events flagged as from the cache are skipped.
        if (event.getList() != null && event.getList().size() > 0 && !event.isFromCache()) {

            try {
                // Cache write failures are swallowed and do not change the event.
                mC.getMobiCacheService().updateTimeTrackingList(event.getList(), true);
            } catch (Exception e) {
            }
        }

    }

    @Override
    public String getChildElementName() {
        // Must match the name that getResponseFromXml checks.
        return "entityTimeTrackingList";
    }

    @Override
    protected String getRequestElementName() {
        return "updateEntityTimeTrackingList";
    }

    @Override
    protected int getType() {

        return 1650;
    }

}
