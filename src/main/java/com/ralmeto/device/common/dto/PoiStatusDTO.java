/*
 * Plain holder for a point-of-interest status: the location id, an integer distance and a status
 * type. It neither extends BaseDTO nor has any JSON methods.
 */
package com.ralmeto.device.common.dto;

public class PoiStatusDTO {

    /**
     * TYPE_ constants run from 0 to 4; the setter does not check that poiStatusType holds one of
     * them.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_AVAILABLE_BUT_LOCATION_UNKNOWN = 1;
    public static final int TYPE_OUT_OF_BUSINESS_HOURS = 2;
    public static final int TYPE_IN_POI = 3;
    public static final int TYPE_OUT_OF_POI = 4;


    private long poiLocationId;
    private int distance;
    private int poiStatusType;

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
