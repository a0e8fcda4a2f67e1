/*
 * Represents one filled-in form field: its ids, value and display value, plus an optional nested
 * sub-form, a list of sub-form rows, an asset-to-filled-form id map and a product entry. fromJson
 * rebuilds each nested part by handing the sub-object, as text, to FilledFormDTO.fromJson or
 * FilledProductFieldDTO.fromJson. FilledFormDTO in turn parses its field list through this class,
 * so nested forms are read recursively. toJson lets Gson write the whole tree under the same field
 * names that fromJson reads.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;
import com.ralmeto.device.common.util.StringUtil;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilledFieldDTO extends BaseDTO {

    private long formFieldId;
    private int index;
    private boolean lastIndex;
    private long filledFormFieldId;
    private FilledFormDTO filledSubForm;
    private String value;
    private String displayValue;
    private String path;
    private String apiName;
    /**
     * Starts as an empty Vector so addFilledSubFormRow can append before any setter or fromJson
     * call; fromJson always replaces it with a new Vector.
     */
    private Vector filledRowList = new Vector();
    /**
     * Starts null and stays null until setAssetIdFilledFormIdMap or fromJson runs; fromJson fills
     * it with Long keys and Long values.
     */
    private Hashtable assetIdFilledFormIdMap;
    private FilledProductFieldDTO filledProduct = null;

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Vector getFilledRowList() {
        return filledRowList;
    }

    public void setFilledRowList(Vector filledRowList) {
        this.filledRowList = filledRowList;
    }

    public boolean isLastIndex() {
        return lastIndex;
    }

    public void setLastIndex(boolean lastIndex) {
        this.lastIndex = lastIndex;
    }

    public int getIndex() {
        return index;
    }

    public String getValue() {
        return value;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getFormFieldId() {
        return formFieldId;
    }

    public void setFormFieldId(long formFieldId) {
        this.formFieldId = formFieldId;
    }

    public long getFilledFormFieldId() {
        return filledFormFieldId;
    }

    public void setFilledFormFieldId(long filledFormFieldId) {
        this.filledFormFieldId = filledFormFieldId;
    }

    public FilledFormDTO getFilledSubForm() {
        return filledSubForm;
    }

    public void setFilledSubForm(FilledFormDTO filledSubForm) {
        this.filledSubForm = filledSubForm;
    }

    /**
     * Appends to whatever Vector is currently held; after setFilledRowList(null) this call throws
     * NullPointerException.
     */
    public void addFilledSubFormRow(FilledFormDTO filledSubFormRow) {
        filledRowList.addElement(filledSubFormRow);
    }

    public Hashtable getAssetIdFilledFormIdMap() {
        return assetIdFilledFormIdMap;
    }

    public void setAssetIdFilledFormIdMap(Hashtable assetIdFilledFormIdMap) {
        this.assetIdFilledFormIdMap = assetIdFilledFormIdMap;
    }

    public FilledProductFieldDTO getFilledProduct() {
        return filledProduct;
    }

    public void setFilledProduct(FilledProductFieldDTO filledProduct) {
        this.filledProduct = filledProduct;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Null or empty text changes nothing, and scalar keys that are missing or JSON null keep their
     * current values. filledSubForm and filledProduct are replaced only when their keys are
     * present. The row list and the asset map are always replaced, so a call with "{}" empties
     * both. Any JSONException is swallowed silently, keeping whatever was assigned before the
     * failing key.
     */
    public void fromJson(String res) {
        if(res != null && res.length() > 0) {
            try {
                JSONObject json = new JSONObject(res);

                if(!json.isNull("filledFormFieldId")) {
                    setFilledFormFieldId(json.getLong("filledFormFieldId"));
                }
                if(!json.isNull("formFieldId")) {
                    setFormFieldId(json.getLong("formFieldId"));
                }
                if(!json.isNull("index")) {
                    setIndex(json.getInt("index"));
                }
                if(!json.isNull("lastIndex")) {
                    setLastIndex(json.getBoolean("lastIndex"));
                }
                if(!json.isNull("value")) {
                    setValue(json.getString("value"));
                }
                if(!json.isNull("path")) {
                    setPath(json.getString("path"));
                }
                if(!json.isNull("displayValue")) {
                    setDisplayValue(json.getString("displayValue"));
                }
                if(!json.isNull("apiName")) {
                    apiName = json.getString("apiName");
                }
                if(!json.isNull("filledSubForm")) {
                    // The sub-form is created before getJSONObject runs. If the value is not an
                    // object, the exception leaves filledSubForm as a new, empty FilledFormDTO and
                    // skips every key after it.
                    filledSubForm = new FilledFormDTO();
                    JSONObject jFilledSubForm = json.getJSONObject("filledSubForm");
                    if(jFilledSubForm != null) {
                        filledSubForm.fromJson(jFilledSubForm.toString());
                    }
                }

                // Rows are collected in a local Vector and installed only at setFilledRowList
                // below. An element that is not an object therefore aborts parsing before the old
                // list is replaced.
                Vector fromsList = new Vector();
                if(!json.isNull("filledRowList")) {
                    JSONArray formList = json.getJSONArray("filledRowList");
                    if(formList != null && formList.length() > 0) {

                        for(int i = 0; i < formList.length(); i++) {
                            JSONObject temp = formList.getJSONObject(i);
                            if(temp != null) {
                                FilledFormDTO filledForm = new FilledFormDTO();
                                filledForm.fromJson(temp.toString());
                                fromsList.add(filledForm);
                            }
                        }
                    }
                }
                setFilledRowList(fromsList);

                // Reset before reading, so entries from an earlier map never survive a second
                // fromJson call.
                assetIdFilledFormIdMap = new Hashtable();
                if(!json.isNull("assetIdFilledFormIdMap")) {
                    JSONObject jsonObject = json.getJSONObject("assetIdFilledFormIdMap");
                    if(jsonObject != null) {
                        Iterator keysIterator = jsonObject.keys();
                        while(keysIterator.hasNext()) {
                            // JSON object keys are always strings, and getString turns a numeric
                            // value into its text. So {"15":42} becomes the entry 15L -> 42L
                            // through StringUtil.getLongValue(..., 0L). Gson writes the Long keys
                            // as strings, which matches this path.
                            String assetId = (String) keysIterator.next();
                            String formId = jsonObject.getString(assetId);
                            assetIdFilledFormIdMap.put(StringUtil.getLongValue(assetId, 0L), StringUtil.getLongValue(formId, 0L));
                        }
                    }
                }
                
                if(!json.isNull("filledProduct")) {
                    // As with filledSubForm, a non-object value leaves a new, empty
                    // FilledProductFieldDTO here.
                    filledProduct = new FilledProductFieldDTO();
                    JSONObject jFilledProduct = json.getJSONObject("filledProduct");
                    if(jFilledProduct != null) {
                        filledProduct.fromJson(jFilledProduct.toString());
                    }
                }

            } catch(JSONException e) {
            }
        }
    }
}
