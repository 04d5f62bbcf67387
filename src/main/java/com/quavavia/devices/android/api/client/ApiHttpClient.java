/*
 * Empty class with no fields or methods.
 */
package com.quavavia.devices.android.api.client;

public class ApiHttpClient {
}
