package com.quavavia.device.common.event.backend.request;

import com.quavavia.device.common.event.MobiEvent;

/**
 * Extends MobiEvent rather than UIEvent and defines no copy override.
 */
public class CrashDeviceBackendRequestEvent extends MobiEvent {
    public CrashDeviceBackendRequestEvent() {
        super(2037, 1);
    }
}
