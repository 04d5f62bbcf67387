package com.quavavia.device.common.event.backend.request;

import com.quavavia.device.common.event.ui.UIEvent;

/**
 * Counterpart of the lock request (2021) but, unlike it, holds no password to copy.
 */
public class UnlockDeviceBackendRequestEvent extends UIEvent {
    public UnlockDeviceBackendRequestEvent() {
        super(2022, 1);
    }

    @Override
    public UIEvent copy() {
        return new UnlockDeviceBackendRequestEvent();
    }
}
