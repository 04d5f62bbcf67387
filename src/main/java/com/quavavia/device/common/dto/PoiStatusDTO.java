package com.quavavia.device.common.dto;

/**
 * Plain class, not a BaseDTO, so it carries no JSON methods of its own.
 */
public class PoiStatusDTO {

    private int poiStatusType;
    private long poiLocationId;
    /**
     * distance is an int here, unlike the double kept in PoiLocationDTO.
     */
    private int distance;

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_AVAILABLE_BUT_LOCATION_UNKNOWN = 1; // POI is viewable but location is unknown
    public static final int TYPE_OUT_OF_BUSINESS_HOURS = 2; // POI is available but outside the current business hours
    public static final int TYPE_IN_POI = 3; // In POI
    public static final int TYPE_OUT_OF_POI = 4; // Outside POI

    public long getPoiLocationId() {
        return poiLocationId;
    }

    public void setPoiLocationId(long poiLocationId) {
        this.poiLocationId = poiLocationId;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getPoiStatusType() {
        return poiStatusType;
    }

    public void setPoiStatusType(int poiStatusType) {
        this.poiStatusType = poiStatusType;
    }
}
