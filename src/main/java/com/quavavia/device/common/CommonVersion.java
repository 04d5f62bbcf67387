package com.quavavia.device.common;

public class CommonVersion {
	/**
	 * This is a compile-time constant, so other classes inline its value when they are compiled.
	 */
	public static final String VERSION = "10.0.1";
}
