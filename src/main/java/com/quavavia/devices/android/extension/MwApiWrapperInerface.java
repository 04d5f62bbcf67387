/*
 * Callbacks through which MwApiWrapper reports login, device-token, tracking start, Poi status and
 * relogin events; calls can arrive from its worker pool, its timer threads or the caller's own
 * thread.
 */
package com.quavavia.devices.android.extension;

import com.quavavia.device.common.api.client.ApiResponseContext;
import com.quavavia.device.common.dto.PoiStatusDTO;

public interface MwApiWrapperInerface {
    public void onPoiStatusChanged(final PoiStatusDTO poi);
    public void onRequestLogin();
    public void onLoginSuccess(final ApiResponseContext rc);
    public void onLoginFailure(final ApiResponseContext rc);
    public void onLocationTrackingStarted(final ApiResponseContext rc);
    public void onLocationTrackingFailure(final ApiResponseContext rc);
    public void onDeviceTokenCallback(final ApiResponseContext rc);
}
