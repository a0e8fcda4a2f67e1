/*
 * Carries one time-tracking submission for an entity: who submitted and approved it and when, with
 * their names, a custom status, and nested lists of time entries and asset entries. toJson writes
 * the whole object with Gson, and the two fromJson overloads read it back with org.json using keys
 * equal to the field names. The string overload parses the text and delegates to the JSONObject
 * overload, which passes each array element to the nested DTO's own fromJson. Parse failures are
 * caught and dropped, so bad input leaves the object partly filled instead of throwing.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeTrackingSubmissionDTO extends BaseDTO {

    private static final long serialVersionUID = 973756756425821L;
    private long entityId;
    private int entityTypeId;
    private long submittedDate;
    private long submittedBy;
    private String submittedByName;
    private long approvedDate;
    private long approvedBy;
    private String approvedByName;
    private long timeTrackingSubmissionId;
    private long customStatusId;
    private String customStatusName;

    /**
     * fromJson sets this to a new, possibly empty list once the scalar fields are read, so a
     * parsed object has no stale entries; it stays null on a new instance if no parse reaches that
     * step or a setter stores null.
     */
    private List<EntityTimeTrackingDTO> timeTrackingList;
    private List<EntityAssetTrackingDTO> assetTrackingList;

    /**
     * Gson reflects over the non-static, non-transient fields, nested lists included; with Gson's
     * default settings, null fields such as an unset name are left out of the output.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * A null or empty string returns at once with no change; text that is not a JSON object makes
     * the JSONObject constructor throw JSONException, which is swallowed, so the call does
     * nothing.
     */
    public void fromJson(String res) {
        if (res != null && res.length() > 0) {
            try {
                JSONObject jObject = new JSONObject(res);
                fromJson(jObject);
            } catch (JSONException ex) {
            }

        }
    }

    /**
     * Scalar fields whose key is absent keep their current values, so parsing into a reused
     * instance mixes old and new data, while the two lists are rebuilt from scratch.
     */
    @Override
    public void fromJson(JSONObject res) {
        if (res != null) {
            try {

                // isNull is true both for a missing key and for an explicit JSON null, so each
                // guard skips either case and leaves the field at its default of 0 or null on a
                // new instance.
                if (!res.isNull("entityId")) {
                    this.entityId = res.getLong("entityId");
                }
                if (!res.isNull("entityTypeId")) {
                    this.entityTypeId = res.getInt("entityTypeId");
                }
                if (!res.isNull("timeTrackingSubmissionId")) {
                    this.timeTrackingSubmissionId = res.getLong("timeTrackingSubmissionId");
                }
                if (!res.isNull("submittedDate")) {
                    this.submittedDate = res.getLong("submittedDate");
                }
                // A value that cannot be read as a number throws JSONException and ends the whole
                // parse: if "submittedBy" is "x", entityId, entityTypeId, timeTrackingSubmissionId
                // and submittedDate are already set, but every later field and both lists keep
                // their previous values.
                if (!res.isNull("submittedBy")) {
                    this.submittedBy = res.getLong("submittedBy");
                }
                if (!res.isNull("submittedByName")) {
                    this.submittedByName = res.getString("submittedByName");
                }
                if (!res.isNull("approvedDate")) {
                    this.approvedDate = res.getLong("approvedDate");
                }
                if (!res.isNull("approvedBy")) {
                    this.approvedBy = res.getLong("approvedBy");
                }
                if (!res.isNull("approvedByName")) {
                    this.approvedByName = res.getString("approvedByName");
                }
                
                if (!res.isNull("customStatusId")) {
                    this.customStatusId = res.getLong("customStatusId");
                }
                if (!res.isNull("customStatusName")) {
                    this.customStatusName = res.getString("customStatusName");
                }
                
                
                // The list is replaced before the key check, so a missing or null
                // "timeTrackingList" yields an empty list rather than entries from an earlier
                // parse.
                timeTrackingList = new ArrayList<EntityTimeTrackingDTO>();
                if (!res.isNull("timeTrackingList")) {
                    JSONArray ttArray = res.getJSONArray("timeTrackingList");
                    if (ttArray != null) {
                        for (int i = 0; i < ttArray.length(); i++) {
                            // getJSONObject throws for an element that is not an object, such as a
                            // bare number; the loop then stops with the entries added so far, and
                            // the asset list is not rebuilt.
                            JSONObject ttObj = ttArray.getJSONObject(i);
                            if (ttObj != null) {
                                EntityTimeTrackingDTO entityTimeTrackingDTO = new EntityTimeTrackingDTO();
                                // Each entry parses itself, and the list keeps the array's order.
                                entityTimeTrackingDTO.fromJson(ttObj);
                                timeTrackingList.add(entityTimeTrackingDTO);
                            }

                        }
                    }

                }

                // Same reset-then-fill pattern as the time list, using EntityAssetTrackingDTO for
                // each element.
                assetTrackingList = new ArrayList<EntityAssetTrackingDTO>();
                if (!res.isNull("assetTrackingList")) {
                    JSONArray atArray = res.getJSONArray("assetTrackingList");
                    if (atArray != null) {
                        for (int i = 0; i < atArray.length(); i++) {
                            JSONObject atObj = atArray.getJSONObject(i);
                            if (atObj != null) {
                                EntityAssetTrackingDTO entityAssetTrackingDTO = new EntityAssetTrackingDTO();
                                entityAssetTrackingDTO.fromJson(atObj);
                                assetTrackingList.add(entityAssetTrackingDTO);
                            }

                        }
                    }

                }

            } catch (JSONException ex) {
            }
        }
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public int getEntityTypeId() {
        return entityTypeId;
    }

    public void setEntityTypeId(int entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    public long getSubmittedDate() {
        return submittedDate;
    }

    public void setSubmittedDate(long submittedDate) {
        this.submittedDate = submittedDate;
    }

    public long getSubmittedBy() {
        return submittedBy;
    }

    public void setSubmittedBy(long submittedBy) {
        this.submittedBy = submittedBy;
    }

    public String getSubmittedByName() {
        return submittedByName;
    }

    public void setSubmittedByName(String submittedByName) {
        this.submittedByName = submittedByName;
    }

    public long getApprovedDate() {
        return approvedDate;
    }

    public void setApprovedDate(long approvedDate) {
        this.approvedDate = approvedDate;
    }

    public long getApprovedBy() {
        return approvedBy;
    }

    public void setApprovedBy(long approvedBy) {
        this.approvedBy = approvedBy;
    }

    public String getApprovedByName() {
        return approvedByName;
    }

    public void setApprovedByName(String approvedByName) {
        this.approvedByName = approvedByName;
    }

    public List<EntityTimeTrackingDTO> getTimeTrackingList() {
        return timeTrackingList;
    }

    /**
     * Stores the caller's list itself, so later changes made through either reference are shared.
     */
    public void setTimeTrackingList(List<EntityTimeTrackingDTO> timeTrackingList) {
        this.timeTrackingList = timeTrackingList;
    }

    public long getTimeTrackingSubmissionId() {
        return timeTrackingSubmissionId;
    }

    public void setTimeTrackingSubmissionId(long timeTrackingSubmissionId) {
        this.timeTrackingSubmissionId = timeTrackingSubmissionId;
    }

    public List<EntityAssetTrackingDTO> getAssetTrackingList() {
        return assetTrackingList;
    }

    public void setAssetTrackingList(List<EntityAssetTrackingDTO> assetTrackingList) {
        this.assetTrackingList = assetTrackingList;
    }

    public String getCustomStatusName() {
        return customStatusName;
    }

    public void setCustomStatusName(String customStatusName) {
        this.customStatusName = customStatusName;
    }

    public long getCustomStatusId() {
        return customStatusId;
    }

    public void setCustomStatusId(long customStatusId) {
        this.customStatusId = customStatusId;
    }

}
