package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFormFilledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMap;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNameValue;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.util.ValidationObject;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Edits one filled form. saveForm either saves a top-level form or returns a child form's values
 * to the parent activity as a result.
 */
public class FormEditActivity extends BaseActivity {
    /**
     * Field key to input view. Only EditText, CheckBox, DatePicker and Spinner are read, and other
     * view types are ignored on save.
     */
    private HashMap<String, View> customFields = new HashMap<String, View>();
    /**
     * Text box used when a spinner's "other" item (id -1) is selected.
     */
    private HashMap<String, EditText> otherFieldMap = new HashMap<String, EditText>();
    private Map<Long, ParcelableMobiForm> formMap = new HashMap<Long, ParcelableMobiForm>();
    private ParcelableFilledForm filledForm = null;
    private ParcelableFilledForm superFilledForm = null;
    private ParcelableDeliveryItem deliveryItem;
    private ParcelableProduct product;
    private HashMap<String, String> hiddenFields = new HashMap<String, String>();
    private HashMap<String, String> productHiddenFields = new HashMap<String, String>();
    private String parentKey;
    /**
     * Format of stored date values, for example 12/31/1999.
     */
    final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Key prefixes excluded from the saved field list.
     */
    private Set<String> removeKeySet = new HashSet<String>();
    /**
     * Field key to the display name used in "required" messages.
     */
    private Map<String, String> requiredFieldMap = new HashMap<String, String>();
    /**
     * Spinners whose first entry (id 0) does not count as a value.
     */
    private Set<String> requiredFirstFieldInvalidSet = new HashSet<String>();
    /**
     * Validation types: 1 max length, 2 min length, 3/4 long max/min, 5/6 double max/min.
     */
    private Map<String, List<ValidationObject>> requiredValidationMap = new HashMap<String, List<ValidationObject>>();
    /**
     * Field type 2 must parse as a long, type 5 as a double.
     */
    private Map<String,ParcelableMobiField>typeFieldMap=new HashMap<String,ParcelableMobiField>();
    private Map<String, String> fieldParamRealValueMap = new HashMap<String, String>();
    /**
     * Child field key to the parent field whose used values are tracked.
     */
    private Map<String, String> parentValueUsedMap = new HashMap<String, String>();
    private int fIndex=0;
    private Map<Long,String> requiredSubFormIdList=new HashMap<Long, String>();//required subforms, by form id
    private Map<String,ParcelableFormFilledProduct>inlineProductFieldMap=new HashMap<String, ParcelableFormFilledProduct>();//filled products of inline product fields
    private String focusFieldApiKey;//field to focus when returning to the previous form
    private String superFieldKey;
    private String superFilledFormAppKey;

    /**
     * Collects values from all field views, validates them, and then either saves the form or
     * returns to the parent. Errors are gathered into sb and shown together in one message.
     */
    private void saveForm() {
      	Log.e("MobiDebug"," in saveForm() ");
        HashMap<String, String> existedValue = new HashMap<String, String>();
        List<ParcelableNameValue> fieldList = new ArrayList<ParcelableNameValue>();
        boolean isInvaidInput = false;
        boolean isShowpopup=false; //true when the form has panels (popup form)

        //Check if superFilledForm is formPopup type
        if(filledForm== superFilledForm){
            // Only a top-level form, where both references point to the same object, can set
            // isShowpopup. A non-empty panel list makes it a popup form, and every error check
            // below then lets the save proceed.
            ParcelableMobiForm curForm=formMap.get(filledForm.getFormId());
            if(curForm!=null) {
                filledForm.setFormName(curForm.getName());
                if (curForm.getPanelList() != null && curForm.getPanelList().size() > 0) {
                    isShowpopup = true;
                }
            }
        }

        StringBuilder sb=new StringBuilder();	// collected error messages

        // read field which entered from customer
        if (this.customFields != null) {
            for (String fieldName : this.customFields.keySet()) {
                ParcelableNameValue fieldValue = new ParcelableNameValue();
                fieldValue.setName(fieldName);
                View view = this.customFields.get(fieldName);

                if (view instanceof EditText) {
                    EditText etext = (EditText) view;
                    String value = etext.getText().toString();
                    existedValue.put(fieldName, value);

                    if (this.requiredFieldMap.containsKey(fieldName)) {
                        if ((value == null) || (value.trim().length() == 0)) {
                            isInvaidInput = true;
                            String error_not_allow_empty=getResources().getString(R.string.required_field)+":"+this.requiredFieldMap.get(fieldName)+" "+getResources().getString(R.string.required_field_missing);
                            sb.append("\n"+error_not_allow_empty);
                        }
                    }
                    //we use to update these products which are in filledform
                    //process fields which are "sub_product_qty"
                    if(this.inlineProductFieldMap.containsKey(fieldName)&&fieldName.contains("_qty")){
                        // Drops the last four characters, the "_qty" suffix: "sub_product_qty"
                        // becomes "sub_product".
                        String productFieldKey=fieldName.substring(0,fieldName.length()-4);//_qty
                        // Text that does not parse as a number is read with the 0.0 fallback, so
                        // it sets the quantity to 0.
                        double qty=StringUtil.getDoubleValue(value,0.0);
                        ParcelableFormFilledProduct pfiledProduct=this.inlineProductFieldMap.get(fieldName);
                        pfiledProduct.setQty(qty);
                        this.addFilledProductFieldToHiddenFields(pfiledProduct,productFieldKey,null);
                    }

                  // add the max length, min length, max, min validate
                    if (value.trim().length() > 0) {
                        if (this.requiredValidationMap.containsKey(fieldName)) {
                            List<ValidationObject> validationList = this.requiredValidationMap.get(fieldName);
                            for (ValidationObject validationObject : validationList) {
                                if (validationObject != null) {
                                    if (validationObject.getValidationType() == 1) {  //check the max length
                                        int maxLength = validationObject.getIntValue(0);
                                        // A limit of 0 or less turns the length check off. The
                                        // length is taken on the untrimmed text, so surrounding
                                        // spaces count.
                                        if (value.length() > maxLength && maxLength > 0) {
                                            isInvaidInput = true;
                                            String error_msg=validationObject.getMobiFieldName()+" "+getResources().getString(R.string.validation_max_length)+" "+maxLength;
                                            sb.append("\n"+error_msg);
                                        }
                                    } else if (validationObject.getValidationType() == 2) {  //check the min length
                                        int minLength = validationObject.getIntValue(0);
                                        if (value.length() < minLength && minLength > 0) {
                                            isInvaidInput = true;
                                            String error_msg=validationObject.getMobiFieldName()+" "+getResources().getString(R.string.validation_min_length)+" "+minLength;
                                            sb.append("\n"+error_msg);
                                        }
                                    } else if (validationObject.getValidationType() == 3) { //read max number
                                        long maxValue = validationObject.getLongValue(0L);
                                        long fieldValueNum = StringUtil.getLongValue(value, 0L);
                                        // Text that does not parse falls back to 0L. For example,
                                        // "abc" passes a max of 10 but fails a min of 5.
                                        if (fieldValueNum > maxValue) {
                                            isInvaidInput = true;
                                            String error_msg=validationObject.getMobiFieldName()+" "+getResources().getString(R.string.validation_max_number)+" "+maxValue;
                                            sb.append("\n"+error_msg);
                                        }
                                    } else if (validationObject.getValidationType() == 4) { //read min number
                                        long minValue = validationObject.getLongValue(0L);
                                        long fieldValueNum = StringUtil.getLongValue(value, 0L);
                                        if (fieldValueNum < minValue) {
                                            isInvaidInput = true;
                                            String error_msg=validationObject.getMobiFieldName()+" "+getResources().getString(R.string.validation_min_number)+" "+minValue;
                                            sb.append("\n"+error_msg);
                                        }
                                    }else if (validationObject.getValidationType() == 5) { //read max double
                                        double maxValue = validationObject.getDoubleValue(0.0);
                                        double fieldValueNum = StringUtil.getDoubleValue(value, 0.0);
                                        if (fieldValueNum > maxValue) {
                                            isInvaidInput = true;
                                            String error_msg=validationObject.getMobiFieldName()+" "+getResources().getString(R.string.validation_max_number)+" "+maxValue;
                                            sb.append("\n"+error_msg);
                                        }
                                    } else if (validationObject.getValidationType() == 6) { //read min double
                                        double minValue = validationObject.getDoubleValue(0.0);
                                        double fieldValueNum = StringUtil.getDoubleValue(value, 0.0);
                                        if (fieldValueNum < minValue) {
                                            isInvaidInput = true;
                                            String error_msg=validationObject.getMobiFieldName()+" "+getResources().getString(R.string.validation_min_number)+" "+minValue;
                                            sb.append("\n"+error_msg);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (view instanceof CheckBox) {
                    CheckBox ckBox = (CheckBox) view;
                    // Check boxes are stored as "1" or "0".
                    existedValue.put(fieldName, ckBox.isChecked() ? "1" : "0");
                } else if (view instanceof DatePicker) {

                    DatePicker datePicker = (DatePicker) view;
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    // Only the date reaches the stored string, because format writes MM/dd/yyyy
                    // and drops the hour. DatePicker months are 0-based like Calendar months, so
                    // the month needs no adjustment.
                    calendar.set(Calendar.HOUR_OF_DAY, 12);
                    Date date = calendar.getTime();
                    existedValue.put(fieldName, format.format(date));
                } else if (view instanceof Spinner) {
                    //	 Validation for required Fields
                    Spinner spinner = (Spinner) view;
                    AdapterItem item = (AdapterItem) spinner.getSelectedItem();
                    Log.e("MobiDebug"," Spinner key  "+fieldName);
                    if (item != null) {
                        if (this.requiredFieldMap.containsKey(fieldName)) {
                            // Id 0 is an error only for a required spinner listed in
                            // requiredFirstFieldInvalidSet. Otherwise the first entry's name is
                            // saved like any other choice. Id -1 takes its value from the
                            // companion text box in otherFieldMap, and nothing is stored if there
                            // is none.
                            if (item.getId() == 0 && this.requiredFirstFieldInvalidSet.contains(fieldName)) {
                                existedValue.put(fieldName, "");
                                String error_not_allow_first_value=getResources().getString(R.string.required_field)+":"+this.requiredFieldMap.get(fieldName)+" "+getResources().getString(R.string.required_field_missing);
                                sb.append("\n"+error_not_allow_first_value);
                                isInvaidInput = true;
                            } else if (item.getId() == -1) {
                                if (this.otherFieldMap.containsKey(fieldName)) {
                                    existedValue.put(fieldName, otherFieldMap.get(fieldName).getText().toString());
                                }
                            } else {
                                existedValue.put(fieldName, item.getName()+"");
                            }
                        } else {
                        	Log.e("MobiDebug"," Spinner key  "+fieldName+" item "+item.getId()+" name "+item.getName());
                            // For optional spinners every id from 0 up, including the first entry,
                            // stores the item name. Negative ids fall back to the companion text
                            // box.
                            if (item.getId() >= 0) {
                                existedValue.put(fieldName, item.getName()+"");
                            } else if (this.otherFieldMap.containsKey(fieldName)) {
                                existedValue.put(fieldName, otherFieldMap.get(fieldName).getText().toString());
                            }
                        }

                        //update parentValueUsedMap of superFilledform
                        if(this.superFilledForm!=null&&this.superFilledForm!=this.filledForm){
                            if(this.parentValueUsedMap.containsKey(fieldName)){
                                String selectValue = existedValue.get(fieldName);
                                String parentField=this.parentValueUsedMap.get(fieldName);
                                Map<String,Set<String>> tmpPvalueMap=this.superFilledForm.getParentValueUsedMap();
                                if(tmpPvalueMap==null){
                                    tmpPvalueMap=new HashMap<String, Set<String>>();
                                }
                                Set<String> pvset=tmpPvalueMap.containsKey(parentField)?tmpPvalueMap.get(parentField):new HashSet<String>();
                                pvset.add(selectValue);
                                tmpPvalueMap.put(parentField,pvset);
                                this.superFilledForm.setParentValueUsedMap(tmpPvalueMap);
                            }
                        }
                    } else {
                        // No selection stores an empty string. It is reported only when the field
                        // is required.
                        existedValue.put(fieldName, "");
                        if (this.requiredFieldMap.containsKey(fieldName)) {
                            isInvaidInput = true;
                            String error_not_allow_first_value=getResources().getString(R.string.required_field)+":"+this.requiredFieldMap.get(fieldName)+" "+getResources().getString(R.string.required_field_missing);
                            sb.append("\n"+error_not_allow_first_value);
                        }
                    }
                }
            }
        }

        //Put error message to popup view
        if (isInvaidInput&&!isShowpopup) {
            if(!isFinishing()) {
                BaseQueryResultsDTO result = new BaseQueryResultsDTO();
                result.setErrorCode(24);
                result.setErrorDetails(sb.toString());
                showError(result);
            }
        } else {
            // Hidden, product-hidden and real-value maps are merged after the view values, in this
            // order. A later map overwrites an earlier one, and all of them overwrite a value
            // typed into a view with the same key.
            if (this.hiddenFields != null) {
                for (String fieldName : this.hiddenFields.keySet()) {
                    existedValue.put(fieldName, this.hiddenFields.get(fieldName));
                }
            }

            if (this.productHiddenFields != null) {
                for (String fieldName : this.productHiddenFields.keySet()) {
                    existedValue.put(fieldName, this.productHiddenFields.get(fieldName));
                }
            }

            if (this.fieldParamRealValueMap != null) {
                for (String fieldName : this.fieldParamRealValueMap.keySet()) {
                    existedValue.put(fieldName, this.fieldParamRealValueMap.get(fieldName));
                }
            }

            //use the current filled form as super form when both belong to the same form
            if (this.filledForm != this.superFilledForm) {
                if (this.filledForm != null && this.superFilledForm != null) {
                    if (this.filledForm.getFormId() == this.superFilledForm.getFormId()) {
                        this.superFilledForm = this.filledForm;
                    }
                }
            }

            //in case of one filledform and no second filledforms(follow-up filledform)
            if (this.filledForm == this.superFilledForm) {
                if (this.superFilledForm != null) {
                    fillAllFields(existedValue, this.superFilledForm, null);
                }

                // Applied again after fillAllFields so these values are the last written for their
                // keys.
                if (this.fieldParamRealValueMap != null) {
                	Log.e("MobiDebug","in saveForm() the size of fieldParamRealValueMap "+fieldParamRealValueMap.size());
                    for (String fKey : this.fieldParamRealValueMap.keySet()) {
                        existedValue.put(fKey, this.fieldParamRealValueMap.get(fKey));
                        Log.e("MobiDebug"," fieldParamRealValueMap field key "+fKey+" value "+ this.fieldParamRealValueMap.get(fKey));
                    }
                }
                //add field must has value
                if (this.superFieldKey != null && this.superFieldKey.trim().length() > 0 && !existedValue.containsKey(this.superFieldKey)) {
                    existedValue.put(this.superFieldKey, "0");
                }

                Set<String> set = existedValue.keySet();

                // removeKeySet holds prefixes, not whole keys. For example, "abc" also drops
                // "abc_1" from the update list.
                for (String key : set) {
                    boolean isProcess = true;
                    if (this.removeKeySet.size() > 0) {
                        for (String removeKey : this.removeKeySet) {
                            if (key.startsWith(removeKey)) {
                                isProcess = false;
                            }
                        }
                    }
                    if (isProcess) {
                        ParcelableNameValue obj = new ParcelableNameValue();
                        obj.setName(key);
                        obj.setValue(existedValue.get(key));
                        fieldList.add(obj);
                    }
                }
                this.superFilledForm.setUpdatedFieldList(fieldList);

                //update filledform before transiting to subform page
                updatFilledFormsBeforeTransitionToSubForm();

                //before update, check required field list.
                Map<String, String> fUMap = superFilledForm.getFieldUpdateValueMap();
                if (this.requiredFieldMap != null) {
                    for (String rfkey : this.requiredFieldMap.keySet()) {
                        if (fUMap.containsKey(rfkey)) {
                            String rvalue = fUMap.get(rfkey);
                            if (rvalue == null || rvalue.length() <= 0) {
                                isInvaidInput = true;
                                String error_not_allow_null=getResources().getString(R.string.required_field)+":"+this.requiredFieldMap.get(rfkey)+" "+getResources().getString(R.string.required_field_missing);
                                sb.append("\n"+error_not_allow_null);
                            }
                        }
                    }
                }

                //verify the field type validation
                if(!isInvaidInput||isShowpopup) //check error
                if(this.typeFieldMap!=null){
                    for(String tfKey:this.typeFieldMap.keySet()){
                        if(fUMap.containsKey(tfKey)){
                            String tfValue=fUMap.get(tfKey);
                            if(tfValue==null||tfValue.trim().length()<=0) continue;
                            ParcelableMobiField mfield=this.typeFieldMap.get(tfKey);
                            if(mfield!=null){
                                if(mfield.getFieldTypeId()== 2) {
                                    try {
                                        Long lv=Long.parseLong(tfValue);    // check if the value is long, if not go to catch
                                    } catch (Throwable t) {
                                        isInvaidInput = true;
                                        String error_type_validation=getResources().getString(R.string.required_field)+":"+mfield.getName()+" "+getResources().getString(R.string.invalid_data_value);
                                        sb.append("\n"+error_type_validation);
                                    }
                                }else if(mfield.getFieldTypeId()== 5){
                                    try {
                                        Double dv=Double.parseDouble(tfValue);
                                    } catch (Throwable t) {
                                        isInvaidInput = true;
                                        String error_type_validation=getResources().getString(R.string.required_field)+":"+mfield.getName()+" "+getResources().getString(R.string.invalid_data_value);
                                        sb.append("\n"+error_type_validation);
                                    }
                                }
                            }
                        }
                    }
                }


                //start check require second level formid
                if ((!isInvaidInput||isShowpopup)&&!this.requiredSubFormIdList.isEmpty()) {
                    for(Long reqId:this.requiredSubFormIdList.keySet()){
                        isInvaidInput=true;
                        String error_required_subform=getResources().getString(R.string.required_field)+":"+this.requiredSubFormIdList.get(reqId)+" "+getResources().getString(R.string.required_field_missing);
                        sb.append("\n"+error_required_subform);
                    }
                }

                // A popup form is saved and stored in the application even when errors were
                // collected.
                if (isInvaidInput && !isShowpopup) {
                    if(!isFinishing()) {
                        //displays error details
                        BaseQueryResultsDTO result = new BaseQueryResultsDTO();
                        result.setErrorCode(24);
                        result.setErrorDetails(sb.toString());
                        showError(result);
                    }
                } else {
                	Log.e("MobiDebug"," syncId before sending it to backend"+this.superFilledForm.getSyncId());
                    updateWorkOrderForm(this.superFilledForm);
                    ((RalmeToAndroidApplication) FormEditActivity.this.getApplication()).setFilledForm(getApplicationFilledFormMapKey(), this.superFilledForm);
                }

            } else {                    //some inline subformfilledform be found

                //start check require second level formid
                if ((!isInvaidInput||isShowpopup)&&!this.requiredSubFormIdList.isEmpty()) {
                    for(Long reqId:this.requiredSubFormIdList.keySet()){
                        isInvaidInput=true;
                        String error_required_subform=getResources().getString(R.string.required_field)+":"+this.requiredSubFormIdList.get(reqId)+" "+getResources().getString(R.string.required_field_missing);
                        sb.append("\n"+error_required_subform);
                    }

                }
                // Child form branch: the values are handed back to the parent activity instead of
                // being sent from here.
                Log.e("MobiDebug", "update form with subform details " + fIndex);
                if (isInvaidInput&&!isShowpopup) {
                    BaseQueryResultsDTO result = new BaseQueryResultsDTO();
                    result.setErrorCode(24);
                    result.setErrorDetails(sb.toString());
                    showError(result);
                } else {    //return to parent filledform

                    this.updateForm(existedValue, this.superFilledForm, null);
                    Intent intent = new Intent();
                    intent.putExtra("BACKTO_RESULT", true);
                    intent.putExtra("parentKey", this.parentKey);
                    intent.putExtra("productHiddenFields", new ParcelableMap(this.productHiddenFields));
                    // setResult keeps this same Intent object, so extras added after this call and
                    // before finish() still reach the caller.
                    this.setResult(RESULT_OK, intent);
                    intent.putExtra("inlineSubformFields", new ParcelableMap(existedValue));
                    // When both deliveryItem and product are set, the update runs twice and
                    // inlineFilledForm is put twice with the same form.
                    if (this.deliveryItem != null) {
                        intent.putExtra("deliveryItem", this.deliveryItem);
                        this.updatFilledFormsBeforeTransitionToSubForm();
                        intent.putExtra("inlineFilledForm", this.filledForm);
                    }
                    if (this.product != null) {
                        intent.putExtra("product", this.product);
                        this.updatFilledFormsBeforeTransitionToSubForm();
                        intent.putExtra("inlineFilledForm", this.filledForm);
                    }
                    RalmeToAndroidApplication app = (RalmeToAndroidApplication) this.getApplication();

                    // Falls back to this activity's own key when no parent key was passed in.
                    if (this.superFilledFormAppKey == null || this.superFilledFormAppKey.isEmpty()) {
                        this.superFilledFormAppKey = this.getApplicationFilledFormMapKey();
                    }
                    app.setFilledForm(this.superFilledFormAppKey, this.superFilledForm);
                    // The sub filled form is cleared once the parent form has been stored.
                    app.setSubFilledForm(null);
                    if (this.focusFieldApiKey != null && !this.focusFieldApiKey.isEmpty()) {
                        intent.putExtra("focusFieldApiKey", this.focusFieldApiKey);
                    }
                    finish();
                }

            }
        }
    }


}
