package com.quavavia.devices.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.quavavia.devices.android";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "hyphen";
    public static final int VERSION_CODE = 2568;
    public static final String VERSION_NAME = "5.4";
    // Fields from product flavor: hyphen
    public static final String FlavorName = "";
}
