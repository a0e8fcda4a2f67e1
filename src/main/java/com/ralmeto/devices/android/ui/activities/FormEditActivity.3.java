package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Activity that edits a ParcelableFilledForm, possibly a subform inside a larger tree, and returns
 * the outcome to its caller through the result intent. Views and listener maps are keyed by form
 * field id.
 */
public class FormEditActivity extends BaseActivity {

    private TableLayout tableLayout = null;
    private Map<Long, ParcelableMobiField> fieldMap = new HashMap<>();
    private ParcelableFilledForm filledForm = null;
    private ParcelableWorkOrder workOrder;
    private String superFieldKey;
    private boolean finishOnSave = true;
    private ParcelableCheckListItem checkListItem;
    private ParcelableCheckListItemResult checkListItemResult;
    private ParcelableActionItem actionItem;
    private ParcelableActionItemResult actionItemResult;
    private long entityActionId;

    private Map<Long, View> mobiFormFields = new HashMap<>();

    // Map of Field to list of dependent Fields
    private Map<Long, List<Long>> listenerMap = new HashMap<>();

    // Map of Field to list of dependent Fields
    private Map<Long, List<Long>> computeListenerMap = new HashMap<>();
    /**
     * Computed field id to the EditText that shows its result.
     */
    private Map<Long, EditText> computeFieldMap = new HashMap<>();
    /**
     * Computed field id to the expression passed to evaluateExpression.
     */
    private Map<Long, String> computeSourceMap = new HashMap<>();
    /**
     * Field ids whose typed text is sent to getSelectDataSourceValuesForField on Done.
     */
    private Set<Long> selectDataSourceSet = new HashSet<Long>();
    private ScrollView formScrollView;
    private boolean loadEventFormFlag = false;
    private List<ParcelableProject> projectList;
    private ParcelableProject project;
    private boolean assetFormFlag = false;
    ParcelableInstalledProduct asset;


    /**
     * Clears every filled form and the sub filled form held by the application before finishing,
     * so the caller must read results from the intent. Extras put on the same Intent after
     * setResult still travel, since the result is delivered on finish. Only the first set of
     * action item, checklist item, entity action id or event-form flag adds its extras.
     */
    private void finishOnSave(ParcelableFilledForm resultFilledForm) {
        RalmeToAndroidApplication application = ((RalmeToAndroidApplication) getApplication());
        application.removeAllFilledForms();
        Intent intent = new Intent();
        intent.putExtra("BACKTO_RESULT", true);
        setResult(RESULT_OK, intent);
        if (actionItem != null) {
            intent.putExtra("actionItem", actionItem);
            actionItem.setActionItemStatusId(3);
            // A new result is created only when none was passed in; its timestamp is the save
            // time.
            if (actionItemResult == null) {
                actionItemResult = new ParcelableActionItemResult();
                actionItemResult.setTimestamp(System.currentTimeMillis());
                actionItemResult.setTypeActionItemId(actionItem.getTypeActionItemId());
                actionItemResult.setTypeActionItemTypeId(actionItem.getTypeActionItemTypeId());
            }
            if (resultFilledForm != null) {
                actionItemResult.setEntityId(resultFilledForm.getFilledFormId());
                actionItemResult.setEntityTypeId(actionItem.getEntityTypeId());
                actionItem.setActionItemStatusId(3);
            }
            if (assetFormFlag && asset != null)
                actionItemResult.setAssetId(asset.getInstalledProductId());
            intent.putExtra("actionItemResult", actionItemResult);
        } else if (checkListItem != null) {
            intent.putExtra("checkListItem", checkListItem);
            // The checklist result goes back only when a form was saved and a result object was
            // supplied; otherwise only the item is returned.
            if (resultFilledForm != null && checkListItemResult != null) {

                checkListItemResult.setResultEntityId(resultFilledForm.getFilledFormId());
                checkListItemResult.setResultEntityTypeId(EntityType.FORMS.getId());
                intent.putExtra("checkListItemResult", checkListItemResult);
            }
        } else if (entityActionId > 0) {

            intent.putExtra("entityActionId", entityActionId);
            if (resultFilledForm != null)
                intent.putExtra("filledFormId", resultFilledForm.getFilledFormId());

        } else if (loadEventFormFlag) {
            if (resultFilledForm != null) {
                intent.putExtra("filledFormId", resultFilledForm.getFilledFormId());
            }
        }
        application.setSubFilledForm(null);

        this.finish();
    }

    /**
     * Returns the larger of currentMax and every filled-form id in this tree whose form id equals
     * this.filledForm's form id. It descends through subforms only, not row lists. Example:
     * currentMax 5 with matching ids 3 and 8 below gives 8.
     */
    private long getMaxFilledFormIdForForm(long currentMax, long formId, ParcelableFilledForm currentFilledForm) {
        long maxFilledFormId = currentMax;
        if (currentFilledForm.getFormId() == (filledForm.getFormId()) && currentFilledForm.getFilledFormId() > maxFilledFormId) {
            maxFilledFormId = currentFilledForm.getFilledFormId();
        }
        if (currentFilledForm.getFieldList() != null) {
            for (ParcelableFilledField parcelableFilledField : currentFilledForm.getFieldList()) {
                if (parcelableFilledField.getFilledSubForm() != null) {
                    maxFilledFormId = getMaxFilledFormIdForForm(maxFilledFormId, formId, parcelableFilledField.getFilledSubForm());
                }
            }
        }

        return maxFilledFormId;
    }

    /**
     * Rebuilds the path key of every filled field. At the field matching superFieldKey whose
     * subform has this.filledForm's form id, it marks that subform filled and makes it
     * this.filledForm. A key is formFieldId + "i" + index, joined to the parent key with "_"; a
     * row adds rowFormId + "i" + rowIndex. Example: field 12 index 0 gives "12i0"; its row 2 of
     * form 40 gives "12i0_40i2"; field 5 index 0 in that row gives "12i0_40i2_5i0".
     */
    private void checkAndUpdateFilledFormWithMax(ParcelableFilledForm currentFilledForm, String fieldKey) {

        if (currentFilledForm != null) {
            List<ParcelableFilledField> filledFieldList = currentFilledForm.getFieldList();
            if (filledFieldList != null) {
                for (ParcelableFilledField parcelableFilledField : filledFieldList) {

                    String currentFieldKey = null;
                    if (fieldKey != null && fieldKey.trim().length() > 0) {
                        currentFieldKey = fieldKey + "_" + parcelableFilledField.getFormFieldId() + "i" + parcelableFilledField.getIndex();
                    } else {
                        currentFieldKey = parcelableFilledField.getFormFieldId() + "i" + parcelableFilledField.getIndex();
                    }
                    if (currentFieldKey.equalsIgnoreCase(superFieldKey)
                            && parcelableFilledField.getFilledSubForm() != null
                            && parcelableFilledField.getFilledSubForm().getFormId() == this.filledForm.getFormId()) {
                        // Only time we update super form filledForm
                        parcelableFilledField.getFilledSubForm().setFilled(true);
                        this.filledForm = parcelableFilledField.getFilledSubForm();
                        // This return ends only the current level of recursion; enclosing calls
                        // keep scanning their remaining fields.
                        return;
                    }
                    if (parcelableFilledField.getFilledSubForm() != null) {
                        checkAndUpdateFilledFormWithMax(parcelableFilledField.getFilledSubForm(), currentFieldKey);
                    } // check and update subfields of each filledField
                    else if (parcelableFilledField.getFilledRowList() != null) {
                        int rowIndex = 0;
                        for (ParcelableFilledForm rowFilledForm : parcelableFilledField.getFilledRowList()) {
                            checkAndUpdateFilledFormWithMax(rowFilledForm, currentFieldKey + "_" + rowFilledForm.getFormId() + "i" + rowIndex);
                            rowIndex++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks only at the top-level fields of this.filledForm; subFilledForm serves only as a null
     * check. Returns the highest index among fields with this form field id that hold a subform,
     * or 0, so one entry at index 0 and no entries give the same result. Example: indices 0, 1, 3
     * give 3.
     */
    private int getMaxIndex(ParcelableFilledForm subFilledForm, long mobiFormFieldId) {
        List<ParcelableFilledField> filledFields = filledForm.getFieldList();
        int maxIndex = 0;
        if (filledFields != null && subFilledForm != null) {
            for (ParcelableFilledField filledField : filledForm.getFieldList()) {
                if (filledField.getFilledSubForm() != null && filledField.getFormFieldId() == mobiFormFieldId) {
                    if (filledField.getIndex() > maxIndex) {
                        maxIndex = filledField.getIndex();
                    }
                }
            }
        }

        return maxIndex;
    }

    /**
     * Like getMaxIndex, but counts every top-level field with the same form field id, with or
     * without a subform. Returns 0 when the field list is null.
     */
    private int getMaxProductIndex(ParcelableFilledField filledField) {
        List<ParcelableFilledField> filledFields = filledForm.getFieldList();
        int maxIndex = 0;
        if (filledFields != null) {
            for (ParcelableFilledField filledField1 : filledForm.getFieldList()) {
                if (filledField1.getFormFieldId() == filledField.getFormFieldId()) {
                    if (filledField1.getIndex() > maxIndex) {
                        maxIndex = filledField1.getIndex();
                    }
                }
            }
        }

        return maxIndex;
    }

    /**
     * Depth-first search, through subforms and row forms, for the node with this.filledForm's
     * filled-form id. The first match becomes this.filledForm, so edits land in the tree's own
     * object, and the search stops there. Requires this.filledForm to be non-null.
     */
    private boolean checkAndUpdateFilledForm(ParcelableFilledForm currentFilledForm) {
        if (currentFilledForm == null) {
            return false;
        } else if (currentFilledForm.getFilledFormId() == this.filledForm.getFilledFormId()) {
            this.filledForm = currentFilledForm;

            return true;
        }

        if (currentFilledForm.getFieldList() != null) {

            for (ParcelableFilledField parcelableFilledField : currentFilledForm.getFieldList()) {
                if (parcelableFilledField.getFilledSubForm() != null) {
                    if (checkAndUpdateFilledForm(parcelableFilledField.getFilledSubForm())) {

                        return true;
                    }
                } else if (parcelableFilledField.getFilledRowList() != null) {
                    for (ParcelableFilledForm rowFilledForm : parcelableFilledField.getFilledRowList()) {
                        if (checkAndUpdateFilledForm(rowFilledForm)) {

                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * A work order with a project yields a one-entry list built from the work order, with no
     * search. Otherwise the search runs when there is no filled form or when the form has a field
     * of type 36. fieldMap is regenerated first so that check can resolve field types.
     */
    public void getProjectList() {
        boolean showProjectFormList = false;
        if (workOrder != null && workOrder.getProjectId() > 0) {
            // This local shadows the project field, which this method leaves unchanged.
            ParcelableProject project = new ParcelableProject();
            project.setProjectId(workOrder.getProjectId());
            project.setName(workOrder.getProjectName());
            projectList = new ArrayList<>();
            projectList.add(project);

        } else {
            if (filledForm != null) {
                // Check whether the form has a select project field (field type 36)
                generateFormAndFieldMaps();
                List<ParcelableFilledField> parcelableFilledFields = filledForm.getFieldList();
                if (parcelableFilledFields != null && parcelableFilledFields.size() > 0) {
                    for (ParcelableFilledField field : parcelableFilledFields) {
                        ParcelableMobiField formField = fieldMap.get(field.getFormFieldId());
                        if (formField != null && formField.getFieldTypeId() == 36) {
                            showProjectFormList = true;
                            break;
                        }
                    }
                }
            } else {
                showProjectFormList = true;
            }
        }

        if (showProjectFormList) {
            searchProjectList();
        }
    }


    /**
     * Field maps are regenerated, and the listener maps and selectDataSourceSet emptied, before
     * createEditForm refills them. Listeners are attached only afterwards.
     */
    public void updateFields() {
        formScrollView = (ScrollView) this
                .findViewById(R.id.form_scroll_view);
        tableLayout = (TableLayout) findViewById(R.id.wo_properties_table);
        tableLayout.removeAllViews();
        generateFormAndFieldMaps();
        if (listenerMap != null) {
            listenerMap.clear();
        }
        if (computeListenerMap != null) {
            computeListenerMap.clear();
        }
        if (selectDataSourceSet != null) {
            selectDataSourceSet.clear();
        }

        // Build the edit form from the filledForm
        if (filledForm != null) {
            createEditForm();
        }
        if (selectDataSourceSet != null) {
            // Only EditText views get the lookup; other view types in the set are skipped.
            for (final Long fieldId : selectDataSourceSet) {
                // Get view for fieldId and add listener to it
                View view = mobiFormFields.get(fieldId);
                if (view != null && view instanceof EditText) {
                    final EditText editText = (EditText) view;
                    // A TextView holds only one editor-action listener, so this one is replaced if
                    // updateListeners or updateComputed later set one on the same EditText.
                    editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v,
                                                      int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                String s = editText.getText().toString();
                                // Fetch the data source values matching the entered text
                                getSelectDataSourceValuesForField(fieldId, s);
                                return true; // consume.
                            }
                            return false; // pass on to other listeners.
                        }
                    });

                }
            }
        }
        // Runs after createEditForm so mobiFormFields holds the new views. updateComputed runs
        // last, so its editor and focus listeners win over these on shared fields.
        updateListeners();
        updateComputed();
        Log.e("MOBITRACK", "exit updateFields()");

    }

    /**
     * For each field, listeners go only on the last dependant in its list. The counter advances
     * even when a view is missing, so if the last dependant has no view, that field gets no
     * trigger.
     */
    public void updateListeners() {
        if (listenerMap != null) {
            for (final Long fieldId : listenerMap.keySet()) {
                final List<Long> dependantFieldIdList = listenerMap.get(fieldId);
                int i = 0;
                for (Long dependantFieldId : dependantFieldIdList) {

                    // Get view for dependantFieldId and add listener to it

                    final View view = mobiFormFields.get(dependantFieldId);
                    if (view != null) {
                        // Add a change listener only on the last dependant field - else we will get too many triggers
                        if (i == (dependantFieldIdList.size() - 1)) {
                            if (view instanceof EditText) {
                                final EditText editText = (EditText) view;
                                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                    @Override
                                    public boolean onEditorAction(TextView v,
                                                                  int actionId, KeyEvent event) {
                                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                                            // Look up values for the field
                                            getLookupValuesForField(fieldId, dependantFieldIdList);
                                            return true; // consume.
                                        }
                                        return false; // pass on to other listeners.
                                    }
                                });
                                // hasFocus is ignored, so the lookup runs both when the field
                                // gains focus and when it loses it.
                                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        // Look up values for the field
                                        getLookupValuesForField(fieldId, dependantFieldIdList);
                                    }
                                });
                            }
                            // TODO add for other types of Views
                            else if (view instanceof CheckBox) {
                                CheckBox checkBox = (CheckBox) view;
                            } else if (view instanceof DatePicker) {
                                DatePicker datePicker = (DatePicker) view;
                            } else if (view instanceof Spinner) {
                                Spinner spinner = (Spinner) view;
                                // Spinners commonly report their initial selection once laid out,
                                // so this lookup can run without user action.
                                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, final View view, int pos, long id) {
                                        getLookupValuesForField(fieldId, dependantFieldIdList);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                    }
                                });
                            }
                        }
                    }
                    i++;
                }
            }


        }
    }

    /**
     * Each EditText dependant of a computed field gets three triggers: Done, any focus change and
     * every text change, so the expression is re-evaluated on each keystroke. A view holds only
     * one editor-action and one focus listener, so when a dependant feeds several computed fields
     * only the last in HashMap iteration order keeps those two, while TextWatchers add up and
     * serve all of them.
     */
    public void updateComputed() {
        if (computeListenerMap != null) {
            for (final Long fieldId : computeListenerMap.keySet()) {
                // Add listeners to each dependant field so the computed field is re-evaluated
                List<Long> dependantFieldIdList = computeListenerMap.get(fieldId);

                for (Long dependantFieldId : dependantFieldIdList) {

                    // Get view for dependantFieldId and add listener to it
                    Log.e("MobiDebug", "tryin to find  addListener found for dependantFieldId " + dependantFieldId);
                    View view = mobiFormFields.get(dependantFieldId);
                    if (view != null && view instanceof EditText) {
                        Log.e("MobiDebug", "editText to addListener found for dependantFieldId " + dependantFieldId);
                        final EditText editText = (EditText) view;
                        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v,
                                                          int actionId, KeyEvent event) {
                                if (actionId == EditorInfo.IME_ACTION_DONE) {
                                    // Recompute the computed field
                                    if (computeSourceMap.containsKey(fieldId)) {
                                        String expression = computeSourceMap.get(fieldId);
                                        double value = evaluateExpression(expression);
                                        if (computeFieldMap.containsKey(fieldId)) {
                                            EditText thisField = computeFieldMap.get(fieldId);
                                            thisField.setText("" + StringUtil.getDecimalStringRoundTo3(value));
                                        }
                                    }
                                    return true; // consume.
                                }
                                return false; // pass on to other listeners.
                            }
                        });
                        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                // Recompute the computed field
                                if (computeSourceMap.containsKey(fieldId)) {
                                    String expression = computeSourceMap.get(fieldId);
                                    double value = evaluateExpression(expression);
                                    if (computeFieldMap.containsKey(fieldId)) {
                                        EditText thisField = computeFieldMap.get(fieldId);
                                        thisField.setText("" + StringUtil.getDecimalStringRoundTo3(value));
                                    }
                                }
                            }
                        });

                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                                if (computeSourceMap.containsKey(fieldId)) {
                                    String expression = computeSourceMap.get(fieldId);
                                    double value = evaluateExpression(expression);
                                    if (computeFieldMap.containsKey(fieldId)) {
                                        EditText thisField = computeFieldMap.get(fieldId);
                                        // setText fires the TextWatchers on the computed field
                                        // itself, so a computed field that is also a dependant of
                                        // another one updates that one in turn.
                                        thisField.setText("" + StringUtil.getDecimalStringRoundTo3(value));
                                    }
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });

                    }
                }

            }


        }
    }

}
