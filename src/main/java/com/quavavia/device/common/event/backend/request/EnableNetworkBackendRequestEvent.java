package com.quavavia.device.common.event.backend.request;

import com.quavavia.device.common.event.MobiEvent;

/**
 * Counterpart of the disable-network request (2020); carries no data.
 */
public class EnableNetworkBackendRequestEvent extends MobiEvent {
    public EnableNetworkBackendRequestEvent() {
        super(111, 1);
    }
}
