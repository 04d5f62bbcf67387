package com.quavavia.device.common.event.backend.request;

import com.quavavia.device.common.event.ui.UIEvent;

/**
 * Request with no payload; the paired deactivate request uses 2026.
 */
public class ActivateDeviceAdminBackendRequestEvent extends UIEvent {
    public ActivateDeviceAdminBackendRequestEvent() {
        super(2025, 1);
    }

    @Override
    public UIEvent copy() {
        return new ActivateDeviceAdminBackendRequestEvent();
    }
}
