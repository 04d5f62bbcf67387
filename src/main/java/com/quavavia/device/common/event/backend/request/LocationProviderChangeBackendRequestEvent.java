package com.quavavia.device.common.event.backend.request;

import com.quavavia.device.common.event.MobiEvent;

public class LocationProviderChangeBackendRequestEvent extends MobiEvent {
    /**
     * Allowed values of locationProviderChangeType, 1 to 6.
     */
    public static final int TURN_ON_GPS = 1;
    public static final int TURN_ON_NETWORK = 2;
    public static final int TURN_OFF_GPS = 3;
    public static final int TURN_OFF_NETWORK = 4;
    public static final int RESTART_GPS = 5;
    public static final int RESTART_NETWORK = 6;

    private final int locationProviderChangeType;

    public int getLocationProviderChangeType() {
        return locationProviderChangeType;
    }

    /**
     * The type is not range-checked; pass one of the TURN_ON, TURN_OFF or RESTART constants above.
     */
    public LocationProviderChangeBackendRequestEvent(
            int locationProviderChangeType) {
        super(105, 1);
        this.locationProviderChangeType = locationProviderChangeType;
    }
}
