package com.quavavia.device.common.event.backend.request;

import com.quavavia.device.common.dto.UserAccessDTO;
import com.quavavia.device.common.event.MobiEvent;

/**
 * Mirrors UpdateAccessBackendRequestEvent with the same payload type but code 2033.
 */
public class UpdateServiceConnectionAccessBackendRequestEvent extends MobiEvent {
    private UserAccessDTO userAccess;

    /**
     * userAccess is null until setUserAccess is called.
     */
    public UpdateServiceConnectionAccessBackendRequestEvent() {
        super(2033, 1);
        this.userAccess = null;
    }

    public UpdateServiceConnectionAccessBackendRequestEvent(UserAccessDTO userAccess) {
        super(2033, 1);
        this.userAccess = userAccess;
    }

    public UserAccessDTO getUserAccess() {
        return userAccess;
    }

    public void setUserAccess(UserAccessDTO userAccess) {
        this.userAccess = userAccess;
    }
}
