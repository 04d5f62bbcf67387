/*
 * Holds a single static version string shared as a compile-time constant.
 */
package com.quavavia.devices.android.services.model.bo;

/**
 * Constants Container
 *
 */
public class ConstantsBO {
    public static final String VERSION_NUMBER = "10.0.1";
}
