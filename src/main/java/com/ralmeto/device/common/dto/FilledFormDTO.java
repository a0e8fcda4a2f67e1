/*
 * Represents one filled form: its identifiers, who filled it and when, its list of filled fields
 * and a list of name/value pairs for updated fields. fromJson(String) parses the text and hands
 * the object to fromJson(JSONObject). That method fills the scalars and rebuilds both lists, using
 * FilledFieldDTO for each field entry and NameValueDTO for each updated entry. getSyncId depends
 * on getKey and stores its result in the inherited syncableItemId. Once an id is generated or read
 * from JSON, every later call returns that same value.
 */
package com.ralmeto.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import java.util.Random;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilledFormDTO extends BaseDTO {

    private long filledFormId;
    private long formId;
    private int formHolderType;
    private long refId;
    private boolean filled;
    private String apiName;
    /**
     * Zero until set or read from JSON; the same holds for filledDate, timeTookToFill and
     * relatedWorkOrderId.
     */
    private long filledByUserId = 0;
    private String filledByUserName;
    private long filledDate = 0;
    /**
     * Both lists start empty so addFilledField and the getters work on a new object; fromJson
     * always swaps in new Vectors.
     */
    private Vector fieldList = new Vector();
    private Vector updatedFieldList = new Vector();
    private String formName;
    private long timeTookToFill = 0;
    private long relatedWorkOrderId = 0;

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public int getFormHolderType() {
        return formHolderType;
    }

    public void setFormHolderType(int formHolderType) {
        this.formHolderType = formHolderType;
    }

    public Vector getFieldList() {
        return fieldList;
    }

    public void setFieldList(Vector fieldList) {
        this.fieldList = fieldList;
    }

    public long getFilledFormId() {
        return filledFormId;
    }

    public long getFormId() {
        return formId;
    }

    public void setFilledFormId(long filledFormId) {
        this.filledFormId = filledFormId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public Vector getUpdatedFieldList() {
        return updatedFieldList;
    }

    public void setUpdatedFieldList(Vector updatedFieldList) {
        this.updatedFieldList = updatedFieldList;
    }

    public long getRefId() {
        return refId;
    }

    public void setRefId(long refId) {
        this.refId = refId;
    }

    /**
     * Appends to whatever Vector fieldList currently holds, including one installed by
     * setFieldList or fromJson.
     */
    public void addFilledField(FilledFieldDTO filledFieldDTO) {
        fieldList.addElement(filledFieldDTO);
    }

    public long getRelatedWorkOrderId() {
        return relatedWorkOrderId;
    }

    public void setRelatedWorkOrderId(long relatedWorkOrderId) {
        this.relatedWorkOrderId = relatedWorkOrderId;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Null or empty text is ignored, and text that is not a JSON object is dropped silently,
     * leaving the object unchanged.
     */
    public void fromJson(String res) {
        if(res != null && res.length() > 0) {
            try {
                JSONObject json = new JSONObject(res);
                fromJson(json);
            } catch(JSONException e) {
            }
        }
    }

    @Override
    public void fromJson(JSONObject json) {
        if(json != null) {
            try {
                if(!json.isNull("formHolderType")) {
                    setFormHolderType(json.getInt("formHolderType"));
                }
                if(!json.isNull("refId")) {
                    setRefId(json.getLong("refId"));
                }
                if(!json.isNull("filledFormId")) {
                    setFilledFormId(json.getLong("filledFormId"));
                }
                if(!json.isNull("formId")) {
                    setFormId(json.getLong("formId"));
                }
                if(!json.isNull("filled")) {
                    setFilled(json.getBoolean("filled"));
                }
                if(!json.isNull("filledByUserId")) {
                    filledByUserId = json.getLong("filledByUserId");
                }
                if(!json.isNull("filledByUserName")) {
                    filledByUserName = json.getString("filledByUserName");
                }
                if(!json.isNull("formName")) {
                    formName = json.getString("formName");
                }
                if(!json.isNull("filledDate")) {
                    filledDate = json.getLong("filledDate");
                }
                if(!json.isNull("syncableItemId")) {
                    // syncableItemId is inherited; reading it here lets getSyncId return the
                    // stored id instead of generating a new one.
                    syncableItemId = json.getLong("syncableItemId");
                }
                if(!json.isNull("timeTookToFill")) {
                    timeTookToFill = json.getLong("timeTookToFill");
                }
                if(!json.isNull("apiName")) {
                    apiName = json.getString("apiName");
                }
                if(!json.isNull("relatedWorkOrderId")) {
                    relatedWorkOrderId = json.getLong("relatedWorkOrderId");
                }

                Vector updatedFieldList = new Vector();
                if(!json.isNull("updatedFieldList")) {
                    JSONArray fieldsList = json.getJSONArray("updatedFieldList");
                    if(fieldsList != null) {
                        for(int i = 0; i < fieldsList.length(); i++) {
                            JSONObject temp = fieldsList.getJSONObject(i);
                            if(temp != null) {
                                // An entry missing "name" or "value" is still added, with that
                                // property left at NameValueDTO's default.
                                NameValueDTO dto = new NameValueDTO();
                                if(!temp.isNull("name")) {
                                    dto.setName(temp.getString("name"));
                                }
                                if(!temp.isNull("value")) {
                                    dto.setValue(temp.getString("value"));
                                }
                                updatedFieldList.addElement(dto);
                            }
                        }
                    }
                }
                setUpdatedFieldList(updatedFieldList);

                Vector fieldsList = new Vector();
                if(!json.isNull("fieldList")) {
                    JSONArray fieldList = json.getJSONArray("fieldList");
                    if(fieldList != null) {
                        for(int i = 0; i < fieldList.length(); i++) {
                            JSONObject temp = fieldList.getJSONObject(i);
                            if(temp != null) {
                                FilledFieldDTO fieldDTO = new FilledFieldDTO();
                                // Each element is reparsed from text by FilledFieldDTO.fromJson,
                                // which swallows its own errors. A malformed field therefore
                                // yields a partly filled FilledFieldDTO instead of stopping this
                                // loop.
                                fieldDTO.fromJson(temp.toString());
                                fieldsList.addElement(fieldDTO);
                            }
                        }
                    }
                }
                setFieldList(fieldsList);

            } catch(JSONException e) {
            }
        }
    }

    @Override
    public String getKey() {
        String key = "";
        if(filledFormId != 0) {
            key = filledFormId + "";
        } else {
            key = System.currentTimeMillis() + "_" + getFormId();
        }
        return key;
    }

    @Override
    public long getSyncId() {
        if(syncableItemId != 0) {
            Log.e("MobiDebug", "return syncId " + syncableItemId);
            return syncableItemId;
        }

        int hash = 0;
        long base = 0;

        String str = getKey();
        if(str != null && !str.isEmpty()) {
            hash = str.hashCode();
        } else {
            hash = (System.currentTimeMillis() + "_" + getFormId()).hashCode();
        }

        if(hash > 0) {
            base = Long.MAX_VALUE - hash;
        } else {
            base = Long.MAX_VALUE + hash;
        }

        // Subtracts a random value from 1 to 10000, so two forms whose keys hash alike usually still
        // get different ids.
        Random r = new Random();
        long syncId = base - (r.nextInt(10000) + 1);
        // Stored so the id stays stable; without it, each call would produce a new random id.
        syncableItemId = syncId;

        Log.e("MobiDebug", "creating new syncId " + syncableItemId);
        return syncId;
    }

    public boolean isFilled() {
        return filled;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public long getFilledByUserId() {
        return filledByUserId;
    }

    public void setFilledByUserId(long filledByUserId) {
        this.filledByUserId = filledByUserId;
    }

    public String getFilledByUserName() {
        return filledByUserName;
    }

    public void setFilledByUserName(String filledByUserName) {
        this.filledByUserName = filledByUserName;
    }

    public long getFilledDate() {
        return filledDate;
    }

    public void setFilledDate(long filledDate) {
        this.filledDate = filledDate;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public long getTimeTookToFill() {
        return timeTookToFill;
    }

    public void setTimeTookToFill(long timeTookToFill) {
        this.timeTookToFill = timeTookToFill;
    }
}
