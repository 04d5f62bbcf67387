package com.quavavia.device.common.event.backend.request;

import com.quavavia.device.common.event.ui.UIEvent;

/**
 * Carries no data; UnBrickDeviceBackendRequestEvent uses the neighbouring code 2024.
 */
public class BrickDeviceBackendRequestEvent extends UIEvent {
    public BrickDeviceBackendRequestEvent() {
        super(2023, 1);
    }

    @Override
    public UIEvent copy() {
        return new BrickDeviceBackendRequestEvent();
    }
}
