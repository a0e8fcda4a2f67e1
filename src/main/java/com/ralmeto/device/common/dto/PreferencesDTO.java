/*
 * Holds a single user preference, the font size, with no parsing of its own.
 */
package com.ralmeto.device.common.dto;

public class PreferencesDTO extends BaseDTO{
    
    private int fontSize;
    
    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }
}
