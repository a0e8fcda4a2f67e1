package com.ralmeto.devices.android.ui.activities;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFormFilledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNameValue;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductInventory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.widget.SignatureCaptureView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FormEditActivity extends BaseActivity {

    private ParcelableWorkOrder workOrder = null;
    private ParcelableEstimate estimate = null;
    private ParcelableCustomer customer = null;
    private String superFieldKey = null;
    private int formHolderTypeId = 0;
    private ParcelableProduct product = null;
    private ParcelableGenericEntity genericEntity = null;
    private TableLayout tableLayout = null;
    private HashMap<String, View> customFields = new HashMap<>();
    private HashMap<String, EditText> otherFieldMap = new HashMap<>();
    private long startTime;

    private Map<Long, ParcelableMobiForm> formMap = new HashMap<>();
    private Map<Long, ParcelableMobiField> fieldMap = new HashMap<>();

    private ParcelableFilledForm filledForm = null;
    private ParcelableFilledForm superFilledForm = null;

    private String parentKey = null;
    private long filledFormFieldId = 0l;

    private HashMap<String, String> hiddenFields = new HashMap<>();
    private HashMap<String, String> productHiddenFields = new HashMap<>();

    final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
    private Map<String, String> requiredFieldMap = new HashMap<>();

    private Map<String, String> fieldParamRealValueMap = new HashMap<>();
    private Map<String, String> fieldParamRealDisplayValueMap = new HashMap<>();

    private Map<String, String> parentValueUsedMap = new HashMap<>();

    private int fIndex = 0;
    private long formFieldId = 0L;

    private Map<String, ParcelableFormFilledProduct> inlineProductFieldMap = new HashMap<>();

    /**
     * Reads every input view into one map keyed by field key and flags empty required text fields.
     * It then writes that map into the super form and, if it is a different object, into the form
     * being edited. A validation error does not stop the write-back: visible values are still
     * stored, but the hidden and real-value maps are left out.
     */
    private void updatFilledFormsBeforeTransitionToSubForm() {

        Map<String, String> nameValueMap = new HashMap<>();

        boolean hasError = false;
        if (customFields != null) {
            for (String fieldKey : customFields.keySet()) {

                ParcelableNameValue nv = new ParcelableNameValue();
                nv.setName(fieldKey);
                View v = customFields.get(fieldKey);

                if (v instanceof EditText) {
                    EditText et = (EditText) v;
                    String fieldValue = et.getText().toString();
                    nameValueMap.put(fieldKey, fieldValue);

                    if (requiredFieldMap.containsKey(fieldKey)) {

                        if (fieldValue == null || fieldValue.trim().length() == 0) {
                            String requiredField = getResources().getString(R.string.required_field) + ":" + requiredFieldMap.get(fieldKey) + " " + getResources().getString(R.string.required_field_missing);
                            et.setError(requiredField);
                            hasError = true;
                        }

                    }

                    if (inlineProductFieldMap.containsKey(fieldKey)) {
                        // Only the quantity box of an inline product updates the product. Other
                        // keys in this map pass through as plain values.
                        if (fieldKey.contains("_qty")) {
                            // strip the "_qty" suffix to get the product field key
                            String pfKey = fieldKey.substring(0, fieldKey.length() - 4);
                            // Text that is not a number falls back to the 0.0 passed here.
                            double qty = StringUtil.getDoubleValue(fieldValue, 0.0);
                            ParcelableFormFilledProduct ep = inlineProductFieldMap.get(fieldKey);
                            ep.setQty(qty);

                            addFilledProductFieldToHiddenFields(ep, pfKey, null);
                        }

                    }
                } else if (v instanceof CheckBox) {
                    CheckBox cb = (CheckBox) v;
                    // Checkboxes are stored as "1" or "0", not as true or false.
                    String fieldValue = cb.isChecked() ? "1" : "0";
                    nameValueMap.put(fieldKey, fieldValue);

                } else if (v instanceof DatePicker) {
                    DatePicker dp = (DatePicker) v;
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
                    // Without this, the time of day is inherited from the current clock. Pinning
                    // it to noon makes the Date depend only on the picked day.
                    calendar.set(Calendar.HOUR_OF_DAY, 12);
                    Date date = calendar.getTime();
                    nameValueMap.put(fieldKey, format.format(date));
                } else if (v instanceof Spinner) {
                    Spinner spinner = (Spinner) v;
                    AdapterItem item = (AdapterItem) spinner.getSelectedItem();
                    if (item != null) {
                        // A negative id marks the "other" choice, whose text comes from the
                        // companion box in otherFieldMap. If no box is registered, no value is
                        // put, so the stored field keeps its old value.
                        if (item.getId() >= 0) {
                            nameValueMap.put(fieldKey, item.getName() + "");

                        } else {
                            if (otherFieldMap.containsKey(fieldKey)) {
                                EditText et = otherFieldMap.get(fieldKey);
                                String fieldValue = et.getText().toString();
                                nameValueMap.put(fieldKey, fieldValue);
                            }
                        }
                        // Records each value chosen here under the parent field it draws from.
                        // This happens only while editing a sub form that is a separate object
                        // from the super form. The local map shadows the field of the same name.
                        if (superFilledForm != null && superFilledForm != filledForm && parentValueUsedMap.containsKey(fieldKey)) {
                            String fieldValue = nameValueMap.get(fieldKey);
                            String parentFieldKey = parentValueUsedMap.get(fieldKey);
                            Map<String, Set<String>> parentValueUsedMap = superFilledForm.getParentValueUsedMap();
                            if (parentValueUsedMap == null) {
                                parentValueUsedMap = new HashMap<>();
                            }

                            Set<String> set;
                            if (parentValueUsedMap.containsKey(parentFieldKey)) {
                                set = parentValueUsedMap.get(parentFieldKey);
                            } else {
                                set = new HashSet<>();
                            }
                            set.add(fieldValue);
                            parentValueUsedMap.put(parentFieldKey, set);
                            superFilledForm.setParentValueUsedMap(parentValueUsedMap);
                        }
                    } else {
                        // No selection is stored as an empty string, so the field is cleared
                        // rather than kept.
                        nameValueMap.put(fieldKey, "");
                    }
                }
            }
        }

        if (!hasError) {
            // Put order sets precedence on shared keys. View values are overwritten by hidden
            // fields, then by product hidden fields, then by real parameter values.
            if (hiddenFields != null) {
                for (String fieldKey : hiddenFields.keySet()) {
                    nameValueMap.put(fieldKey, hiddenFields.get(fieldKey));
                }
            }

            if (productHiddenFields != null) {
                for (String fieldKey : productHiddenFields.keySet()) {
                    nameValueMap.put(fieldKey, productHiddenFields.get(fieldKey));
                }
            }

            if (fieldParamRealValueMap != null) {
                for (String fieldKey : fieldParamRealValueMap.keySet()) {
                    Log.e("MobiDebug", "fieldKey " + fieldKey + " realValueMap " + fieldParamRealValueMap.get(fieldKey));
                    nameValueMap.put(fieldKey, fieldParamRealValueMap.get(fieldKey));
                }
            }

        }

        // The super form is matched with bare keys, while the edited form is matched under
        // superFieldKey. The second pass is skipped when both are the same object, to avoid
        // updating it twice.
        updateForm(nameValueMap, superFilledForm, null);
        if (filledForm != superFilledForm) {
            updateForm(nameValueMap, filledForm, superFieldKey);
        }

    }


    /**
     * Writes map values back into the form tree. Keys are "<formFieldId>i<index>" at the top and
     * "<parent>_<formFieldId>i<index>" below. Rows add "_<formId>i<position in list>". For
     * example, field 42 index 0 under "7i1" is "7i1_42i0", and its third row of form 5 is
     * "7i1_42i0_5i2".
     */
    private void updateForm(Map<String, String> nameValueMap, ParcelableFilledForm pForm, String parentKey) {

        if (pForm != null) {
            List<ParcelableFilledField> list = pForm.getFieldList();
            if (list != null) {
                for (ParcelableFilledField pff : list) {

                    String fieldKey = null;
                    if (parentKey != null && parentKey.trim().length() > 0) {
                        fieldKey = parentKey + "_" + pff.getFormFieldId() + "i" + pff.getIndex();
                    } else {
                        fieldKey = "" + pff.getFormFieldId() + "i" + pff.getIndex();
                    }

                    if (nameValueMap.containsKey(fieldKey)) {
                        pff.setValue(nameValueMap.get(fieldKey));

                        // A display value is replaced only together with a value.
                        if (fieldParamRealDisplayValueMap.containsKey(fieldKey)) {
                            pff.setDisplayValue(fieldParamRealDisplayValueMap.get(fieldKey));
                        }
                    }

                    if (pff.getFilledSubForm() != null) {
                        boolean ignoreFillSubform = false;
                        // Finds the sub form slot being edited: same form id, no filled form field
                        // id on either side, matching formFieldId and matching fIndex. The edited
                        // form object is put into that slot and marked filled. That flag is what
                        // later lets its products count toward user inventory.
                        if (pff.getFilledSubForm().getFormId() == filledForm.getFormId() && filledFormFieldId == 0l && pff.getFilledFormFieldId() == 0l && formFieldId == pff.getFormFieldId() && pff.getIndex() == fIndex) {
                            // When a parent key is set, a slot whose key does not contain it is a
                            // same-shaped slot elsewhere in the tree and is left alone. This is a
                            // substring test, not a prefix test.
                            if (fieldKey == null || this.parentKey == null || fieldKey.contains(this.parentKey)) {
                            } else {
                                ignoreFillSubform = true;
                            }

                            Log.e("MobiDebug", "Filling formFieldId " + formFieldId + " fIndex " + fIndex + " field key " + fieldKey + " parentKey " + this.parentKey + " ignoreFillSubform " + ignoreFillSubform);
                            if (!ignoreFillSubform) {
                                pff.setFilledSubForm(filledForm);
                                pff.getFilledSubForm().setFilled(true);
                            }
                        }
                        // Recursion continues into the slot's current sub form, which may be the
                        // one just placed there.
                        updateForm(nameValueMap, pff.getFilledSubForm(), fieldKey);
                    } else if (pff.getFilledRowList() != null) {
                        int i = 0;
                        for (ParcelableFilledForm f : pff.getFilledRowList()) {
                            updateForm(nameValueMap, f, fieldKey + "_" + f.getFormId() + "i" + i);
                            i++;
                        }
                    } else if (pff.getFilledProduct() != null) {

                        pff.setFilledProduct(pff.getFilledProduct());
                        // Product values are written back only when a positive product id is
                        // present. Otherwise the existing product is left untouched. The suffixes
                        // match those produced by fillAllFields.
                        if (StringUtil.getLongValue(nameValueMap.get(fieldKey + "_productId"), 0L) > 0L) {
                            pff.getFilledProduct().setId(StringUtil.getLongValue(nameValueMap.get(fieldKey + "_id"), 0L));
                            pff.getFilledProduct().setPrice(StringUtil.getDoubleValue(nameValueMap.get(fieldKey + "_price"), 0.0));
                            pff.getFilledProduct().setRebate(StringUtil.getDoubleValue(nameValueMap.get(fieldKey + "_rebate"), 0.0));
                            pff.getFilledProduct().setRebatePercent(StringUtil.getDoubleValue(nameValueMap.get(fieldKey + "_rebatePercent"), 0.0));
                            pff.getFilledProduct().setQty(StringUtil.getDoubleValue(nameValueMap.get(fieldKey + "_qty"), 0.0));
                            pff.getFilledProduct().setSerialNumbers(nameValueMap.get(fieldKey + "_sn"));
                            pff.getFilledProduct().setProductId(StringUtil.getLongValue(nameValueMap.get(fieldKey + "_productId"), 0L));
                        }

                    }
                }
            }
        }

    }


    /**
     * The reverse of updateForm: flattens the form tree into the map with the same key scheme.
     * Existing keys are never overwritten, so values put in beforehand win. Product suffix keys
     * are the exception and are always overwritten.
     */
    private void fillAllFields(Map<String, String> nameValueMap, ParcelableFilledForm pForm, String parentKey) {
        if (pForm != null) {
            List<ParcelableFilledField> list = pForm.getFieldList();
            if (list != null) {
                for (ParcelableFilledField pff : list) {

                    String fieldKey = null;
                    if (parentKey != null && parentKey.trim().length() > 0) {
                        fieldKey = parentKey + "_" + pff.getFormFieldId() + "i" + pff.getIndex();
                    } else {
                        fieldKey = "" + pff.getFormFieldId() + "i" + pff.getIndex();
                    }

                    if (!nameValueMap.containsKey(fieldKey)) {
                        ParcelableMobiField pmf = fieldMap.get(pff.getFormFieldId());
                        // field type 3 stores its value as epoch milliseconds
                        if (pmf != null && pmf.getFieldTypeId() == 3) {
                            if (pff.getValue() != null && pff.getValue().trim().length() > 0) {
                                try {
                                    Date date = new Date(Long.parseLong(pff.getValue()));
                                    nameValueMap.put(fieldKey, format.format(date));
                                } catch (Throwable th) {
                                    nameValueMap.put(fieldKey, pff.getValue());
                                }
                            } else {
                                nameValueMap.put(fieldKey, pff.getValue());
                            }
                        } else {
                            nameValueMap.put(fieldKey, pff.getValue());
                        }
                    }

                    // Unlike updateForm, a field here can contribute through its sub form, its
                    // rows and its product all at once.
                    if (pff.getFilledSubForm() != null) {
                        fillAllFields(nameValueMap, pff.getFilledSubForm(), fieldKey);
                    }

                    if (pff.getFilledRowList() != null) {
                        int i = 0;
                        for (ParcelableFilledForm f : pff.getFilledRowList()) {
                            fillAllFields(nameValueMap, f, fieldKey + "_" + f.getFormId() + "i" + i);
                            i++;
                        }
                    }

                    if (pff.getFilledProduct() != null) {
                        nameValueMap.put(fieldKey + "_id", "" + pff.getFilledProduct().getId());
                        nameValueMap.put(fieldKey + "_price", "" + pff.getFilledProduct().getPrice());
                        nameValueMap.put(fieldKey + "_rebate", "" + pff.getFilledProduct().getRebate());
                        nameValueMap.put(fieldKey + "_rebatePercent", "" + pff.getFilledProduct().getRebatePercent());
                        nameValueMap.put(fieldKey + "_qty", "" + pff.getFilledProduct().getQty());
                        nameValueMap.put(fieldKey + "_sn", "" + pff.getFilledProduct().getSerialNumbers());
                        nameValueMap.put(fieldKey + "_productId", "" + pff.getFilledProduct().getProductId());
                    }
                }
            }
        }
    }


    /**
     * Clears the table first so rebuilding does not append a second copy of the form.
     */
    public void createEditForm() {
        tableLayout.removeAllViews();

        createForm(filledForm, tableLayout, superFieldKey);


    }


    /**
     * Saves the filled form. Fill time and filled date are set only when not already positive, so
     * a later save keeps the first measurement.
     */
    public void updateWorkOrderForm(final ParcelableFilledForm filledForm) {

        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_WORKORDER_FORM);
        requestDTO.addAttribute("formHolderType", formHolderTypeId);
        long timeTook = System.currentTimeMillis() - startTime;
        if (filledForm.getTimeTookToFill() <= 0l) {
            filledForm.setTimeTookToFill(timeTook);
        }

        if (filledForm.getFilledDate() <= 0l) {
            filledForm.setFilledDate(startTime);
        }

        if (filledForm.getFormName() == null || filledForm.getFormName().isEmpty()) {
            ParcelableMobiForm form = formMap.get(filledForm.getFormId());
            if (form != null) {
                filledForm.setFormName(form.getName());
            }
        }

        // Holder types 2, 3, 18 and 14 each send their entity id under the same "workOrderId"
        // attribute. Any other type sends no id.
        if (formHolderTypeId == 2 && customer != null) {
            requestDTO.addAttribute("workOrderId", customer.getCustomerId());
        } else if (formHolderTypeId == 3 && workOrder != null) {
            requestDTO.addAttribute("workOrderId", workOrder.getWorkOrderId());
        } else if (formHolderTypeId == 18 && genericEntity != null) {
            requestDTO.addAttribute("workOrderId", genericEntity.getGenericEntityId());
        } else if (formHolderTypeId == 14 && estimate != null) {
            requestDTO.addAttribute("workOrderId", estimate.getEntityId());
        }

        // Set whenever a work order is present, whatever the holder type.
        if (workOrder != null) {
            Log.e("MobiDebug", "in FormEditActivity setting filledForm.setRefId( " + workOrder.getWorkOrderId() + ")");
            filledForm.setRelatedWorkOrderId(workOrder.getWorkOrderId());
        }

        requestDTO.addAttribute("filledForm", filledForm);


        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        // a closed work order (status 3) may only be edited with the matching permission
        boolean cannotEdit = false;
        if ((formHolderTypeId == 3) && workOrder != null && workOrder.getWorkOrderStatus() == 3 && !application.hasAccessTo(ActionTypeBO.EDIT_CLOSED_WORKORDER)) {
            cannotEdit = true;
        }

        if (!cannotEdit) {
            BaseAsyncTask task = new BaseAsyncTask(FormEditActivity.this);
            task.execute(requestDTO);
            // The inventory update is started right after the form request, not after it finishes.
            // When editing is refused, neither is sent.
            updateUserInventory(filledForm);
        } else {
            Toast.makeText(FormEditActivity.this, getString(R.string.cannot_edit_closed_workorder), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the user's inventory products from this form without a progress dialog. A request is
     * sent even when no product qualifies, with no product list set.
     */
    public void updateUserInventory(final ParcelableFilledForm filledForm) {
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_USER_INVENTORY);
        ParcelableProductInventory productInventory = new ParcelableProductInventory();
        List<ParcelableProduct> products = getUserInventoryProductList(filledForm);
        if (products != null && products.size() > 0) {
            productInventory.setProductList(products);
        }
        requestDTO.addAttribute("userInventory", productInventory);
        BaseAsyncTask task = new BaseAsyncTask(FormEditActivity.this);
        task.setProcessError(false);
        task.setShowProgressDialog(false);
        task.execute(requestDTO);
    }

    public List<ParcelableProduct> getUserInventoryProductList(ParcelableFilledForm filledForm) {
        List<ParcelableProduct> invList = new ArrayList<>();
        List<ParcelableFilledField> filledFields = filledForm.getFieldList();
        for (ParcelableFilledField filledField : filledFields) {
            invList.addAll(getUserInventoryProductList(filledField));
        }
        return invList;
    }

    /**
     * A product field (type 26) counts only when its inventoryType option is "2". Its quantity is
     * cast to int, so 2.7 becomes 2. A sub form field (type 9) counts only if its sub form is
     * marked filled. Row lists are not walked.
     */
    public List<ParcelableProduct> getUserInventoryProductList(ParcelableFilledField filledField) {
        List<ParcelableProduct> invList = new ArrayList<>();
        ParcelableMobiField mobiField = fieldMap.get(filledField.getFormFieldId());
        if (mobiField != null) {
            if (mobiField.getFieldTypeId() == 26) {
                if ("2".equalsIgnoreCase(mobiField.getOption("inventoryType")) && filledField.getFilledProduct() != null) {
                    ParcelableProduct prod = new ParcelableProduct();
                    prod.setProductId(filledField.getFilledProduct().getProductId());
                    prod.setQty((int) filledField.getFilledProduct().getQty());
                    invList.add(prod);
                }
            } else if (mobiField.getFieldTypeId() == 9) {
                if (filledField.getFilledSubForm() != null && filledField.getFilledSubForm().isFilled()) {
                    invList.addAll(getUserInventoryProductList(filledField.getFilledSubForm()));
                }
            }
        }
        return invList;
    }

    public void createSignatureRow(TableLayout table) {
        // -1 and -2 are the Android MATCH_PARENT and WRAP_CONTENT constants.
        int rowWidth = -1;
        int rowHeight = -2;
        TableRow row = new TableRow(FormEditActivity.this);
        TableLayout.LayoutParams tableRowParams =
                new TableLayout.LayoutParams
                        (rowWidth, rowHeight);

        int leftMargin = 2;
        int topMargin = 4;
        int rightMargin = 4;
        int bottomMargin = 2;

        tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

        row.setLayoutParams(tableRowParams);
        row.setWeightSum(1f);

        SignatureCaptureView sv = new SignatureCaptureView(FormEditActivity.this, null);
        // Width 0 with weight 1 of a weight sum of 1 gives the view the full row width. The height
        // is 250 pixels.
        sv.setLayoutParams(new TableRow.LayoutParams(0, 250, 1f));
        row.addView(sv);
        table.addView(row);
    }

    /**
     * Builds "name : value" from the first field that can be shown as text. Sub form fields and
     * the listed types are skipped. A type 12 field adds its first row's text and does not stop
     * the loop, so a later plain field can still be appended.
     */
    private String getFirstColumnValueText(ParcelableFilledForm pf) {
        StringBuilder stringBuilder = new StringBuilder();
        if (pf != null) {
            List<ParcelableFilledField> fields = pf.getFieldList();

            if (fields != null && fields.size() > 0) {
                for (ParcelableFilledField field : fields) {
                    if (field.getFilledSubForm() != null) {

                    } else {
                        ParcelableMobiField mf = fieldMap.get(field.getFormFieldId());
                        if (mf != null && mf.getFieldTypeId() == 12) {
                            // only the first row is used
                            if (field.getFilledRowList() != null) {
                                for (ParcelableFilledForm fillForm : field.getFilledRowList()) {
                                    stringBuilder.append(getFirstColumnValueText(fillForm));
                                    break;
                                }
                            }
                        } else if (mf != null && mf.getFieldTypeId() != 13 && mf.getFieldTypeId() != 39 && mf.getFieldTypeId() != 11 && mf.getFieldTypeId() != 10 && mf.getFieldTypeId() != 16 && mf.getFieldTypeId() != 19 && mf.getFieldTypeId() != 24) {
                            stringBuilder.append(mf.getName());
                            stringBuilder.append(" : ");
                            stringBuilder.append(field.getStringValue(mf.getFieldTypeId(), FormEditActivity.this));
                            break;
                        }
                    }
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Name and quantity separated by a space. Because the quantity is a double, 3 is appended as
     * "3.0".
     */
    private String getFilledProductValueText(ParcelableFormFilledProduct pProduct) {
        StringBuilder stringBuilder = new StringBuilder();
        if (pProduct != null) {
            stringBuilder.append(pProduct.getName());
            stringBuilder.append(" ");
            stringBuilder.append(pProduct.getQty());
        }
        return stringBuilder.toString();
    }
}
