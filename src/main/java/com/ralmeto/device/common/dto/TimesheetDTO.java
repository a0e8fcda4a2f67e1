/*
 * Holds one timesheet segment for a user: a type code, start and end times, a matched point of
 * interest or a list of them, customer details, a distance and a list of geolocations. It is a
 * plain holder of getters and setters with no parsing of its own, and getDuration is the only
 * value it derives.
 */
package com.ralmeto.device.common.dto;

import java.util.Vector;

public class TimesheetDTO extends BaseDTO {
    
    /**
     * Codes 1 to 11 for timesheetTypeId; setTimesheetTypeId stores any int without checking it
     * against these.
     */
    public static final int TIMESHEET_TYPE_ONE_LOCATION_KNOWN=1;
    public static final int TIMESHEET_TYPE_IDLE=2;
    public static final int TIMESHEET_TYPE_MOVING=3;
    public static final int TIMESHEET_TYPE_IDLE_TO_MOVING=4;
    public static final int TIMESHEET_TYPE_MOVING_TO_IDLE=5;
    public static final int TIMESHEET_TYPE_IN_POI=6;
    public static final int TIMESHEET_TYPE_UNKNOWN=7;
    public static final int TIMESHEET_TYPE_AVAILABLE_BUT_LOCATION_UNKNOWN=8;
    public static final int TIMESHEET_TYPE_AVAILABLE_BUT_OUT_OF_BUSINESS_HOURS=9;
    public static final int TIMESHEET_TYPE_OUT_OF_POI=10;
    public static final int TIMESHEET_TYPE_IN_FREQUENCY_MODE=11;
    
    private static final long serialVersionUID = 5677358236498235291L;
    private long timesheetId;
    private long userId;
    private int timesheetTypeId;
    private PoiLocationDTO matchedPoi;
    /**
     * Raw Vectors, here and for geoLocationList, so element types are not enforced; the setters
     * store the given Vector itself.
     */
    private Vector matchedPoiList;
    private long startTime;
    private long endTime;
    private long customerId;
    private String customerName;
    private String poiLocationName;
    private double distance;
    private Vector geoLocationList;

    public TimesheetDTO() {
    }

    
    public Vector getGeoLocationList() {
        return geoLocationList;
    }

    public void setGeoLocationList(Vector geoLocationList) {
        this.geoLocationList = geoLocationList;
    }
    
    public long getTimesheetId() {
        return timesheetId;
    }

    public long getUserId() {
        return userId;
    }

    public int getTimesheetTypeId() {
        return timesheetTypeId;
    }

    public PoiLocationDTO getMatchedPoi() {
        return matchedPoi;
    }

    public Vector getMatchedPoiList() {
        return matchedPoiList;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public double getDistance() {
        return distance;
    }

    public String getPoiLocationName() {
        return poiLocationName;
    }

    public void setTimesheetId(long timesheetId) {
        this.timesheetId = timesheetId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setTimesheetTypeId(int timesheetTypeId) {
        this.timesheetTypeId = timesheetTypeId;
    }

    public void setMatchedPoi(PoiLocationDTO matchedPoi) {
        this.matchedPoi = matchedPoi;
    }

    public void setMatchedPoiList(Vector matchedPoiList) {
        this.matchedPoiList = matchedPoiList;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setPoiLocationName(String poiLocationName) {
        this.poiLocationName = poiLocationName;
    }

    // duration in whole minutes, regardless of the order of start and end
    public int getDuration(){
        // Dividing by 60000 treats the times as milliseconds, and integer division drops the
        // remainder: start 0 and end 150000 give 150000 / 60000 = 2 minutes.
        long duration = endTime - startTime;
        if(duration>0){
            return (int) (duration / 60000);
        }
        // Reached when end is before or equal to start: start 150000 and end 0 give a difference
        // of -150000, and the reversed subtraction again yields 2; equal times give 0.
        return (int) ((startTime-endTime) / 60000);
    }
}
