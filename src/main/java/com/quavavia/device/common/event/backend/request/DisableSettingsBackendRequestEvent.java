package com.quavavia.device.common.event.backend.request;

import com.quavavia.device.common.event.ui.UIEvent;

/**
 * Stateless, so copy() returns a fresh instance; the enable counterpart uses 2028.
 */
public class DisableSettingsBackendRequestEvent extends UIEvent {
    public DisableSettingsBackendRequestEvent() {
        super(2027, 1);
    }

    @Override
    public UIEvent copy() {
        return new DisableSettingsBackendRequestEvent();
    }
}
