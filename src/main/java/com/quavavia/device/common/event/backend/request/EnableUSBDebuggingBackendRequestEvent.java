package com.quavavia.device.common.event.backend.request;

import com.quavavia.device.common.event.ui.UIEvent;

/**
 * Paired with the disable request (2035); no state, so copy() just constructs anew.
 */
public class EnableUSBDebuggingBackendRequestEvent extends UIEvent {
    public EnableUSBDebuggingBackendRequestEvent() {
        super(2036, 1);
    }

    @Override
    public UIEvent copy() {
        return new EnableUSBDebuggingBackendRequestEvent();
    }
}
