/*
 * Holds the login name, password and needToLogin flag for the sign-in operation, and uses event
 * code 1550, the same code as LoginBackendResponseEvent. The fields start as null, null and false
 * and are filled only through the setters. The event reports success only when built with the
 * success constructor.
 */
package com.quavavia.device.common.event.backend.response;

/**
 * Response event for the sign-in operation carrying the login details
 *
 */
public class LoginDetailsBackendResponseEvent extends BackendResponseEvent {

    private String loginName;
    private String password;
    private boolean needToLogin;

    public String getLoginName() {
        return loginName;
    }

    public String getPassword() {
        return password;
    }

    public boolean isNeedToLogin() {
        return needToLogin;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNeedToLogin(boolean needToLogin) {
        this.needToLogin = needToLogin;
    }

    /**
     * Passes false as the success value, so this event reports failure by default.
     */
    public LoginDetailsBackendResponseEvent(int requestId) {
        super(1550, requestId, false);
    }

    public LoginDetailsBackendResponseEvent(int requestId, boolean success) {
        super(1550, requestId, success);
    }

    public LoginDetailsBackendResponseEvent(int requestId, int statusCode, String errorMessage) {
        super(1550, requestId, statusCode, errorMessage, false);
    }

}
