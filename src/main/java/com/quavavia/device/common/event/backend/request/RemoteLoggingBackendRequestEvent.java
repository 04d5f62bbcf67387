package com.quavavia.device.common.event.backend.request;

import com.quavavia.device.common.event.MobiEvent;

public class RemoteLoggingBackendRequestEvent extends MobiEvent {
    private boolean turnOn = false;

    /**
     * There is no no-arg constructor, so turnOn is always set explicitly.
     */
    public RemoteLoggingBackendRequestEvent(boolean turnOn) {
        super(100, 1);
        this.turnOn = turnOn;
    }

    public boolean isTurnOn() {
        return turnOn;
    }

    public void setTurnOn(boolean turnOn) {
        this.turnOn = turnOn;
    }
}
