package com.quavavia.device.common.event.backend.request;

import com.quavavia.device.common.event.ui.UIEvent;

/**
 * No fields, so copy() needs nothing beyond a new instance; enable uses 2036.
 */
public class DisableUSBDebuggingBackendRequestEvent extends UIEvent {
    public DisableUSBDebuggingBackendRequestEvent() {
        super(2035, 1);
    }

    @Override
    public UIEvent copy() {
        return new DisableUSBDebuggingBackendRequestEvent();
    }
}
