/*
 * Holds one note: its text, author name, creation time, an owning order id and three visibility
 * flags. fromJson copies each present, non-null key through the setters. toJson builds JSON text
 * by hand and writes only some of the fields, so the two methods do not match: createdDate and
 * workOrderId are never written by toJson. A new instance starts as internal, not customer-visible
 * and not contractor-visible.
 */
package com.ralmeto.device.common.dto;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NotesDTO extends BaseDTO {
    private long notesId;
    private String userName;
    private String description;
    private Date createdDate;
    private boolean internalNote = true;
    private boolean customerNote = false;
    private long workOrderId;
    private boolean visibleByContractor = false;

    public NotesDTO() {
    }

    /**
     * Sets createdDate to the current time. The no-argument constructor leaves it null until it is
     * set or parsed.
     */
    public NotesDTO(String description, String userName) {
        this.description = description;
        this.userName = userName;
        this.createdDate = new Date();
    }

    public long getNotesId() {
        return notesId;
    }

    public void setNotesId(long notesId) {
        this.notesId = notesId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }
    
    public boolean isInternalNote() {
        return internalNote;
    }
    
    public void setInternalNote(boolean internalNote) {
        this.internalNote = internalNote;
    }
    
    public boolean isCustomerNote() {
        return customerNote;
    }
    
    public void setCustomerNote(boolean customerNote) {
        this.customerNote = customerNote;
    }
    
    @Override
    public void fromJson(JSONObject json) {
        if (json != null) {
            // A JSONException on any key stops the rest of the parse. Fields set before that key
            // keep their new values.
            try {
                if (!json.isNull("notesId")){
                    setNotesId(json.getLong("notesId"));
                }
                if (!json.isNull("userName")){
                    setUserName(json.getString("userName"));
                }
                if (!json.isNull("description")){
                    setDescription(json.getString("description"));
                }
                if (!json.isNull("createdDate")){
                    // createdDate is expected as epoch milliseconds, so 0 becomes midnight on 1
                    // January 1970 UTC.
                    setCreatedDate(new Date(json.getLong("createdDate")));
                }
                if(!json.isNull("visibleByContractor")){
                    setVisibleByContractor(json.getBoolean("visibleByContractor"));
                }
                if(!json.isNull("customerNote")){
                    setCustomerNote(json.getBoolean("customerNote"));
                }
                if(!json.isNull("internalNote")){
                    setInternalNote(json.getBoolean("internalNote"));
                }
            } catch (JSONException e) {
            }
        }
    }

    public long getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(long workOrderId) {
        this.workOrderId = workOrderId;
    }

    public boolean isVisibleByContractor() {
        return visibleByContractor;
    }

    public void setVisibleByContractor(boolean visibleByContractor) {
        this.visibleByContractor = visibleByContractor;
    }
    
    /**
     * notesId is written first with no leading comma, so every later entry can begin with one. A
     * null userName or description is left out entirely. JSONObject.quote wraps the text and
     * escapes quotes and control characters. For example, notesId 5 with no name or text gives
     * {"notesId":5,"internalNote":true,"customerNote":false,"visibleByContractor":false}.
     */
    public String toJson() {
        StringBuffer json = new StringBuffer();
        json.append("{");
        json.append("\"notesId\":");
        json.append(notesId);
        
        if(userName != null){
            json.append(",\"userName\":");
            json.append(JSONObject.quote(userName));
        }
        
        if(description != null) {
            json.append(",\"description\":");
            json.append(JSONObject.quote(description));
        }
        
        json.append(",\"internalNote\":");
        json.append(internalNote);
        
        json.append(",\"customerNote\":");
        json.append(customerNote);
        
        json.append(",\"visibleByContractor\":");
        json.append(visibleByContractor);
        
        json.append("}");
        return json.toString();
    }
}
