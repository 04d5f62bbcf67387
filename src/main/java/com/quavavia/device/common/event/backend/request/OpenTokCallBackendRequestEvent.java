package com.quavavia.device.common.event.backend.request;

import com.quavavia.device.common.dto.OpenTokCallDTO;
import com.quavavia.device.common.event.ui.UIEvent;

public class OpenTokCallBackendRequestEvent extends UIEvent {
    private OpenTokCallDTO openTokCall;

    public OpenTokCallDTO getOpenTokCall() {
        return openTokCall;
    }

    public void setOpenTokCall(OpenTokCallDTO openTokCall) {
        this.openTokCall = openTokCall;
    }

    /**
     * Payload starts null; set it before copy() is called.
     */
    public OpenTokCallBackendRequestEvent() {
        super(113, 1);
        openTokCall = null;
    }

    public OpenTokCallBackendRequestEvent(OpenTokCallDTO openTokCall) {
        super(113, 1);
        this.openTokCall = openTokCall;
    }

    /**
     * Copies the payload through its own copy(); if openTokCall is still null this throws
     * NullPointerException.
     */
    @Override
    public UIEvent copy() {
        return new OpenTokCallBackendRequestEvent(this.openTokCall.copy());
    }

}
