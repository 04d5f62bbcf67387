/*
 * Declares an empty public class that has no fields, methods or behavior.
 */
package com.quavavia.device.common.util;

public class UtilTest {
}
