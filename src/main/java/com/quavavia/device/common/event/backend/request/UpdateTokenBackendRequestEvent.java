package com.quavavia.device.common.event.backend.request;

import com.quavavia.device.common.event.backend.response.LoginBackendResponseEvent;

/**
 * Reuses the login response's fields and constructors but is retagged as type 103.
 */
public class UpdateTokenBackendRequestEvent extends LoginBackendResponseEvent {
    /**
     * Not set by the constructors; stays 0 until setLoginType is called.
     */
    int loginType;

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public UpdateTokenBackendRequestEvent(int loginType)
    {
        super(loginType);
        // Runs after super(), so 103 replaces whatever type the superclass set.
        this.type = 103;

    }

    public UpdateTokenBackendRequestEvent(int loginType, boolean turnOn)
    {
        super(loginType, turnOn);
        // Same retagging as above; keep all three constructors in step.
        this.type = 103;

    }

    public UpdateTokenBackendRequestEvent(int loginType, int protocolVersion, String protocolVersionString)
    {
        super(loginType, protocolVersion, protocolVersionString);
        this.type = 103;
    }
}
