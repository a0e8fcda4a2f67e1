package com.ralmeto.devices.android.services.model.bo;

/**
 * The Class ConstantsBO declares common constants used in the application.
 *
 */
public class ConstantsBO {
    /**
     * This is a compile-time constant, so callers inline it and must be recompiled when it
     * changes.
     */
    public static final String VERSION_NUMBER = "10.0.256";
}
