package com.quavavia.device.common.event.backend.request;

import com.quavavia.device.common.event.MobiEvent;

/**
 * Payload-free request with code 101; it holds no device details itself.
 */
public class SendDeviceInfoBackendRequestEvent extends MobiEvent {
    public SendDeviceInfoBackendRequestEvent() {
        super(101, 1);
    }
}
