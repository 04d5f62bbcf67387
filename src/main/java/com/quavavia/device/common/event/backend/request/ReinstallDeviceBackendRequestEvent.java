package com.quavavia.device.common.event.backend.request;

import com.quavavia.device.common.event.MobiEvent;

/**
 * Payload-free request; only its class and code 112 distinguish it.
 */
public class ReinstallDeviceBackendRequestEvent extends MobiEvent {
    public ReinstallDeviceBackendRequestEvent() {
        super(112, 1);
    }
}
