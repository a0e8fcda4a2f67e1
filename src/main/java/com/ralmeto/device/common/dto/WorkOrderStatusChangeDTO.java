/*
 * Holds one status change of a work order (its work order id, status id and change time), readable
 * from a JSON string or object and written back with Gson. Equality and hashing depend on
 * changeTime alone.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderStatusChangeDTO extends BaseDTO {

    private long workOrderId;
    private long statusId;
    private long changeTime;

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
     * @return the changeTime
     */
    public long getChangeTime() {
        return changeTime;
    }

    /**
     * @param changeTime the changeTime to set
     */
    public void setChangeTime(long changeTime) {
        this.changeTime = changeTime;
    }

    /**
     * @return the statusId
     */
    public long getStatusId() {
        return statusId;
    }

    /**
     * @param statusId the statusId to set
     */
    public void setStatusId(long statusId) {
        this.statusId = statusId;
    }

    /**
     * Equal when changeTime matches, whatever the work order and status ids. For example, (work
     * order 5, status 2, time 1000) equals (work order 9, status 3, time 1000), so a HashSet keeps
     * only one of them.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof WorkOrderStatusChangeDTO)) {
            return false;
        }
        WorkOrderStatusChangeDTO statusChange = (WorkOrderStatusChangeDTO)obj;
        return statusChange.changeTime == changeTime;
    }

    @Override
    public int hashCode() {
        // Hashes changeTime alone, matching equals; Long.hashCode of 1000 is 1000.
        Long hash = new Long(changeTime);
        return hash.hashCode();
    }

    /**
     * initialize from json string
     *@param data -- json string
     */
    public void fromJson(String data) {
        // A null or empty string leaves the fields unchanged, and the catch below silently drops
        // malformed text.
        if (data != null && data.length() > 0) {
            try {
                JSONObject res = new JSONObject(data);
               
                // Delegates to the JSONObject overload, which copies only keys that are present
                // and non-null.
                fromJson(res);
            } catch (JSONException e) {
            }

        }
    }

    /**
     * Initialize from json
     *
     * @param res -- json as Objet
     */
    @Override
    public void fromJson(JSONObject res) {
        if (res != null) {
            try {
                if (!res.isNull("workOrderId")) {
                    this.workOrderId = res.getLong("workOrderId");
                } 
                if (!res.isNull("statusId")) {
                    this.statusId = res.getLong("statusId");
                } 
                if (!res.isNull("changeTime")) {
                    this.changeTime = res.getLong("changeTime");
                } 
            } catch (JSONException ex) {
            }
        }
    }

    public String toJson() {
         Gson gs = new Gson();
         return gs.toJson(this);
    }


}
