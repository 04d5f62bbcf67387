package com.quavavia.device.common.event.backend.request;

import com.quavavia.device.common.event.MobiEvent;

/**
 * Code 2019 differs from EnableGpsBackendRequestEvent's 110; both carry no data.
 */
public class DisableGpsBackendRequestEvent extends MobiEvent {
    public DisableGpsBackendRequestEvent() {
        super(2019, 1);
    }
}
