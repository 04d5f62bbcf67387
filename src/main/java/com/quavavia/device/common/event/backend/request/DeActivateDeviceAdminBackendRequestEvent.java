package com.quavavia.device.common.event.backend.request;

import com.quavavia.device.common.event.ui.UIEvent;

/**
 * Counterpart of the activate request (2025); carries no state to copy.
 */
public class DeActivateDeviceAdminBackendRequestEvent extends UIEvent {
    public DeActivateDeviceAdminBackendRequestEvent() {
        super(2026, 1);
    }

    @Override
    public UIEvent copy() {
        return new DeActivateDeviceAdminBackendRequestEvent();
    }
}
