package com.quavavia.device.common.event.backend.request;

import com.quavavia.device.common.event.MobiEvent;

/**
 * Payload-free; its enable counterpart uses code 111 rather than a 20xx code.
 */
public class DisableNetworkBackendRequestEvent extends MobiEvent {
    public DisableNetworkBackendRequestEvent() {
        super(2020, 1);
    }
}
