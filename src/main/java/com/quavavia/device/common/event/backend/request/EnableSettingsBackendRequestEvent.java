package com.quavavia.device.common.event.backend.request;

import com.quavavia.device.common.event.ui.UIEvent;

/**
 * Stateless counterpart of DisableSettingsBackendRequestEvent (2027); copy() makes a fresh
 * instance.
 */
public class EnableSettingsBackendRequestEvent extends UIEvent {
    public EnableSettingsBackendRequestEvent() {
        super(2028, 1);
    }

    @Override
    public UIEvent copy() {
        return new EnableSettingsBackendRequestEvent();
    }
}
