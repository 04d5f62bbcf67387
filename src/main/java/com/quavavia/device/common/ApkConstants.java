package com.quavavia.device.common;

/**
 * Int ids for the APK builds; each value must stay distinct.
 */
public class ApkConstants {
	public static final int MOBIWORK_APK = 1;
	public static final int DIGICEL_DIGIFINDME_EL_APK = 2;
	public static final int ELECTROLUX_APK = 3;
}
