/*
 * Wraps a time tracking transaction DTO as a syncable item of the time tracking type, writing JSON
 * with Gson but reading it back through the DTO's fromJson.
 */
package com.quavavia.device.common.sync;

import com.google.gson.Gson;
import com.quavavia.device.common.dto.TimeTrackingTransactionDTO;

public class SyncableTimeTracking extends SyncableItem {

    private static final long serialVersionUID = -3685288877966002524L;
    private TimeTrackingTransactionDTO timeTrackingDTO;

    public TimeTrackingTransactionDTO getTimeTrackingDTO() {
        return timeTrackingDTO;
    }

    public void setTimeTrackingDTO(TimeTrackingTransactionDTO timeTrackingDTO) {
        this.timeTrackingDTO = timeTrackingDTO;
    }

    public SyncableTimeTracking() { syncableType = SYNC_OBJ_TYPE_TIME_TRACKING; }

    @Override
    public String getDataInJson() {
        if (timeTrackingDTO == null) return null;
        // Gson writes the DTO here, while reading uses the DTO's own parser, so both must agree on
        // field names for a round trip.
        return new Gson().toJson(timeTrackingDTO);
    }

    @Override
    public void readDataFromJson(String json) {
        if (json != null && json.length() > 0) {
            // Null or empty input skips this, leaving any earlier DTO in place.
            timeTrackingDTO = new TimeTrackingTransactionDTO();
            timeTrackingDTO.fromJson(json);
        }

    }


}
