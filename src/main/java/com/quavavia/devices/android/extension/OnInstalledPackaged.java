/*
 * Callback that receives a package name together with an integer return code.
 */
package com.quavavia.devices.android.extension;

public interface OnInstalledPackaged {
    void packageInstalled(final String packageName, final int returnCode);
}
