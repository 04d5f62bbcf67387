/*
 * Carries one PermissionsDTO under event code 1165. Every constructor fixes that code, and the
 * permissions stay null until setPermissions is called.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.PermissionsDTO;

/**
 * Event sent to the device by the backend for permissions information
 *
 *
 */
public class PermissionsBackendResponseEvent extends BackendResponseEvent {

    private PermissionsDTO permissions;

    /**
     * Passes false as the success value, so the event reports failure by default.
     */
    public PermissionsBackendResponseEvent(int requestId) {
        super(1165, requestId, false);
    }

    /**
     * Calls the two-argument superclass constructor, which takes no request ID, so the request ID
     * is left to the superclass.
     */
    public PermissionsBackendResponseEvent(boolean success) {
        super(1165, success);
    }

    public PermissionsBackendResponseEvent(int requestId, boolean success) {
        super(1165, requestId, success);
    }

    /**
     * Forwards the status code, error message and bundle flag, keeping code 1165.
     */
    public PermissionsBackendResponseEvent(int requestId, int statusCode, String errorMessage, boolean isBundle) {
        super(1165, requestId, statusCode, errorMessage, isBundle);
    }

    public PermissionsDTO getPermissions() {
        return permissions;
    }

    public void setPermissions(PermissionsDTO permissions) {
        this.permissions = permissions;
    }

}
