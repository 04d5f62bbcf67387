package com.quavavia.device.common.event.backend.request;

import com.quavavia.device.common.event.MobiEvent;

/**
 * Carries no data; the code 107 alone marks the request.
 */
public class ReregisterGcmBackendRequestEvent extends MobiEvent {
    public ReregisterGcmBackendRequestEvent() {
        super(107, 1);
    }
}
