/*
 * Declares an empty class with no fields or methods.
 */
package com.ralmeto.devices.android.api.client;

public class ApiHttpClient {
}
