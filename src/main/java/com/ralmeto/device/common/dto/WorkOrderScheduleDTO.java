package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A schedule entry that ties a work order to a scheduleDate and a duration, both held as longs.
 * fromJson fills it and toJson writes it.
 */
public class WorkOrderScheduleDTO extends BaseDTO {

    private long workOrderScheduleId;
    private long workOrderId;
    private long scheduleDate;
    private long duration;


    /**
     * All four fields are primitives, so Gson always writes every key, using the same names
     * fromJson reads. A field left unset appears as 0.
     */
    public String toJson() {
        Gson gs = new Gson();
        return gs.toJson(this);
    }

    /**
     * @return the workOrderScheduleId
     */
    public long getWorkOrderScheduleId() {
        return workOrderScheduleId;
    }

    /**
     * @param workOrderScheduleId the workOrderScheduleId to set
     */
    public void setWorkOrderScheduleId(long workOrderScheduleId) {
        this.workOrderScheduleId = workOrderScheduleId;
    }

    /**
     * @return the workOrderId
     */
    public long getWorkOrderId() {
        return workOrderId;
    }

    /**
     * @param workOrderId the workOrderId to set
     */
    public void setWorkOrderId(long workOrderId) {
        this.workOrderId = workOrderId;
    }

    /**
     * @return the scheduleDate
     */
    public long getScheduleDate() {
        return scheduleDate;
    }

    /**
     * @param scheduleDate the scheduleDate to set
     */
    public void setScheduleDate(long scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    /**
     * @return the duration
     */
    public long getDuration() {
        return duration;
    }

    /**
     * @param duration the duration to set
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Initialize from json
     *
     * @param res -- json as Objet
     */
    @Override
    public void fromJson(JSONObject res) {
        if (res != null) {
            // A missing or null key keeps the current value. A wrongly typed value stops parsing
            // at that key, after the earlier fields are already updated.
            try {                
                if (!res.isNull("workOrderId")) {
                    this.workOrderId = res.getLong("workOrderId");
                }
                if (!res.isNull("workOrderScheduleId")) {
                    this.workOrderScheduleId = res.getLong("workOrderScheduleId");
                }
                if (!res.isNull("scheduleDate")) {
                    this.scheduleDate = res.getLong("scheduleDate");
                }
                if (!res.isNull("duration")) {
                    this.duration = res.getLong("duration");
                }
            } catch (JSONException ex) {
            }
        }
    }


}
