package com.quavavia.device.common.event.backend.request;

import com.quavavia.device.common.event.ui.UIEvent;

/**
 * Reverse of BrickDeviceBackendRequestEvent (2023); stateless, so copy() builds a fresh instance.
 */
public class UnBrickDeviceBackendRequestEvent extends UIEvent {
    public UnBrickDeviceBackendRequestEvent() {
        super(2024, 1);
    }

    @Override
    public UIEvent copy() {
        return new UnBrickDeviceBackendRequestEvent();
    }
}
