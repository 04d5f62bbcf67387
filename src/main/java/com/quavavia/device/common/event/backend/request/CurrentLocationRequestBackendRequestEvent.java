package com.quavavia.device.common.event.backend.request;

import com.quavavia.device.common.event.MobiEvent;

/**
 * Carries no fields; only its class and the code 106 set it apart.
 */
public class CurrentLocationRequestBackendRequestEvent extends MobiEvent {
    public CurrentLocationRequestBackendRequestEvent() {
        super(106, 1);
    }
}
