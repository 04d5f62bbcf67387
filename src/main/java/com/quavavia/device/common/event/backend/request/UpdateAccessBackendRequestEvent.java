package com.quavavia.device.common.event.backend.request;

import com.quavavia.device.common.dto.UserAccessDTO;
import com.quavavia.device.common.event.MobiEvent;

/**
 * Same UserAccessDTO payload as the service-connection request, which uses 2033 instead of 2013.
 */
public class UpdateAccessBackendRequestEvent extends MobiEvent {
    private UserAccessDTO userAccess;

    /**
     * Leaves userAccess null; set it via setUserAccess.
     */
    public UpdateAccessBackendRequestEvent() {
        super(2013, 1);
        this.userAccess = null;
    }

    public UpdateAccessBackendRequestEvent(UserAccessDTO userAccess) {
        super(2013, 1);
        this.userAccess = userAccess;
    }

    public UserAccessDTO getUserAccess() {
        return userAccess;
    }

    public void setUserAccess(UserAccessDTO userAccess) {
        this.userAccess = userAccess;
    }
}
