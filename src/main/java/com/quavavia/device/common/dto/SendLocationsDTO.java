/*
 * Bundles collected location Vectors for sending, optionally with a battery level or a second
 * network-location Vector. Each constructor fills only its own fields, so otherwise batteryLevel
 * stays 0 or networkLocations stays null.
 */
package com.quavavia.device.common.dto;

import java.util.Vector;

public class SendLocationsDTO extends BaseDTO {

    /**
     * Raw Vectors: the element type is not declared, and the constructors and setters keep the
     * caller's Vector reference rather than a copy.
     */
    private Vector locations;
    private int batteryLevel;
    private Vector networkLocations;

    public SendLocationsDTO(Vector locations, int batteryLevel){
        this.locations = locations;
        this.batteryLevel = batteryLevel;
    }
    public SendLocationsDTO(Vector locations)
    {
        this.locations = locations;
    }
    public SendLocationsDTO(Vector locations, Vector networkLocations)
    {
        this.locations = locations;
        this.networkLocations = networkLocations;
    }

    public Vector getLocations() {
        return locations;
    }

    public void setLocations(Vector locations) {
        this.locations = locations;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public Vector getNetworkLocations() {
        return networkLocations;
    }

    public void setNetworkLocations(Vector networkLocations) {
        this.networkLocations = networkLocations;
    }
}
