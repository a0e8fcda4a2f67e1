/*
 * Declares an empty class that has no members and implements no interface.
 */
package com.ralmeto.devices.android.ui.dto.query.handler;

public class CommonRemoteQueryHandler{

}
