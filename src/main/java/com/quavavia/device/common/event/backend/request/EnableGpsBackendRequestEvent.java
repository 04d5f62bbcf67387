package com.quavavia.device.common.event.backend.request;

import com.quavavia.device.common.event.MobiEvent;

/**
 * Payload-free; disabling goes through DisableGpsBackendRequestEvent with code 2019.
 */
public class EnableGpsBackendRequestEvent extends MobiEvent {
    public EnableGpsBackendRequestEvent() {
        super(110, 1);
    }
}
