/*
 * Holds two strings, a device features value and a private label. copy() builds a new instance
 * that carries only these two values.
 */
package com.quavavia.device.common.dto;

public class FeaturesDTO extends BaseDTO
{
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
    
    public FeaturesDTO copy()
    {
    	// Only these two fields are copied, so inherited BaseDTO fields start at their defaults.
    	// The strings are immutable, so sharing them keeps the copy independent for these fields.
    	FeaturesDTO features = new FeaturesDTO();
    	features.setDeviceFeatures(deviceFeatures);
    	features.setPrivateLabel(privateLabel);
    	return features;
    }
}
