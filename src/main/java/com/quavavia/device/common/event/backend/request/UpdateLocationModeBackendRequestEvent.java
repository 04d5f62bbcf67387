package com.quavavia.device.common.event.backend.request;

import com.quavavia.device.common.dto.LocationModeDTO;
import com.quavavia.device.common.event.MobiEvent;

public class UpdateLocationModeBackendRequestEvent extends MobiEvent {

    /**
     * Leaves locationMode null; supply it with setLocationMode. Both constructors share code 104.
     */
    public UpdateLocationModeBackendRequestEvent() {
        super(104, 1);
        locationMode = null;
    }

    /**
     * Keeps the passed DTO reference without copying it.
     */
    public UpdateLocationModeBackendRequestEvent(LocationModeDTO locationModeDTO) {
        super(104, 1);
        this.locationMode = locationModeDTO;
    }

    private LocationModeDTO locationMode;

    public LocationModeDTO getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(LocationModeDTO locationMode) {
        this.locationMode = locationMode;
    }

}
