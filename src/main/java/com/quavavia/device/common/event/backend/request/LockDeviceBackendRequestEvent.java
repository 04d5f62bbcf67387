package com.quavavia.device.common.event.backend.request;

import com.quavavia.device.common.event.ui.UIEvent;

public class LockDeviceBackendRequestEvent extends UIEvent {

    public LockDeviceBackendRequestEvent() {
        super(2021, 1);
    }

    /**
     * The password is this event's only state, so it must be carried into the copy.
     */
    @Override
    public UIEvent copy() {
        LockDeviceBackendRequestEvent e = new LockDeviceBackendRequestEvent();
        e.setLockPassword(this.lockPassword);
        return e;
    }

    private String lockPassword;

    public String getLockPassword() {
        return lockPassword;
    }

    public void setLockPassword(String lockPassword) {
        this.lockPassword = lockPassword;
    }

}
