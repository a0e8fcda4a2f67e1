/*
 * Holds two strings, deviceFeatures and privateLabel, and can copy them into a fresh instance.
 */
package com.ralmeto.device.common.dto;

public class FeaturesDTO extends BaseDTO {
    private String deviceFeatures;
    private String privateLabel;

    public String getDeviceFeatures() {
        return deviceFeatures;
    }

    public String getPrivateLabel() {
        return privateLabel;
    }

    public void setDeviceFeatures(String deviceFeatures) {
        this.deviceFeatures = deviceFeatures;
    }

    public void setPrivateLabel(String privateLabel) {
        this.privateLabel = privateLabel;
    }

    /**
     * The new object shares the same String references, which is harmless because strings are
     * immutable. Fields inherited from BaseDTO stay at the defaults of a new instance.
     */
    public FeaturesDTO copy() {
        FeaturesDTO dto = new FeaturesDTO();
        dto.setDeviceFeatures(getDeviceFeatures());
        dto.setPrivateLabel(getPrivateLabel());
        return dto;
    }
}
