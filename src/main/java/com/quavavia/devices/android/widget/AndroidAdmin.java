package com.quavavia.devices.android.widget;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device administrator component of the app. Activating it lets the backend's lock, password-lock
 * and settings commands act on the device; the policies it asks for are in its manifest entry.
 */
public class AndroidAdmin extends DeviceAdminReceiver {
}
