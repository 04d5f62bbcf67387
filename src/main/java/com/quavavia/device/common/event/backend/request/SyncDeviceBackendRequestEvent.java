package com.quavavia.device.common.event.backend.request;

import com.quavavia.device.common.event.MobiEvent;

/**
 * Carries no fields; the class and code 108 are its whole content.
 */
public class SyncDeviceBackendRequestEvent extends MobiEvent {
    public SyncDeviceBackendRequestEvent() {
        super(108, 1);
    }
}
