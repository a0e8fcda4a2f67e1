package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Edits a filled form. Sub-forms are opened as nested instances of this activity, and the parent
 * form is shared through the application object.
 */
public class FormEditActivity extends BaseActivity {

    /**
     * UI Components
     */
    private TableLayout tableLayout = null;

    /**
     * Data objects
     */
    private List<ParcelableMobiForm> workOrderForms = null;
    private ParcelableFilledForm filledForm = null;
    private ParcelableFilledForm superFilledForm = null;
    private ParcelableWorkOrder workOrder;
    private ParcelableCustomer customer;
    private String superFieldKey;
    private HashMap<String, String> hiddenFields = new HashMap<String, String>();
    private HashMap<String, String> productHiddenFields = new HashMap<String, String>();
    private long formId = 0;

    private Set<String> removeKeySet = new HashSet<String>();

    // Key of the sub-form whose add button is to be clicked, and that button.
    private String addClickParamName = null;
    private ImageView addButtonPerformClick = null;

    // The list of subForms that are still pending completion (required).
    private Map<Long, String> requiredSubFormIdList = new HashMap<Long, String>();
    private Map<Long, ImageView> deliveryItemButtonMap = new HashMap<Long, ImageView>();


    /**
     * Builds the table rows for one sub-form field. An unfilled sub-form gets a title row and an
     * add-button row. A filled one gets a title, value and menu row, plus an add row after the
     * last repeating entry. Every button opens a nested FormEditActivity with request code 1313.
     */
    public void createSubFormRow(final String fieldKey, TableLayout table, final ParcelableFilledField field,
                                 final ParcelableMobiField mobiField) {

        TableRow row = new TableRow(this);
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 10, 2, 10);
        row.setWeightSum(1f);
        row.setLayoutParams(layoutParams);

        // Nothing to build without a field
        if (field == null) {
            // Returning here adds nothing to the table, and the row built above is dropped.
            Log.e("MOBITRACK", "subform row field is null ");
            return;
        }

        if (field != null && field.getFilledSubForm() == null) {
            Log.e("MOBITRACK", "subform row field.getFileldSubForm() is null");
        }

        ParcelableFilledForm subForm = null;
        if (field != null)
            subForm = field.getFilledSubForm();

        TextView textView = new TextView(this);
        int maxIndex = 0;
        if (field != null)
            maxIndex = getMaxIndex(field.getFilledSubForm(), field.getFormFieldId());

        // Field has not been filled yet.  Make a form entry for it.
        if (subForm == null || !subForm.isFilled()) {
            // A required sub-form with no filled entry is recorded by its form field id. Any
            // filled entry with the same id clears it in the other branch, so there is one entry
            // per field id, not per instance.
            if (mobiField.isRequired()) {
                requiredSubFormIdList.put(mobiField.getFormFieldId(), mobiField.getName());
            }
            // An unfilled sub-form puts its key into removeKeySet.
            removeKeySet.add(getSuperFieldKey(field));
            textView = new TextView(this);
            final int index = field.getIndex();
            textView.setLayoutParams(new TableRow.LayoutParams(
                    0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
            final String fieldTitle;
            // Repeat type 1 is shown without a number. Otherwise the 0-based index becomes a
            // 1-based suffix, for example index 2 gives "Name 3".
            if (mobiField.getRepeatType() != 1) {
                fieldTitle = mobiField.getName() + " " + (index + 1);
            } else {
                fieldTitle = mobiField.getName();
            }
            textView.setText(fieldTitle);
            row.addView(textView);
            tableLayout.addView(row);

            // A view can belong to only one parent, so the title row is finished and a fresh row
            // is built for the button line. Reusing the old row would throw when it is added a
            // second time.
            row = new TableRow(this);
            layoutParams = new TableLayout.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 10, 2, 10);
            row.setWeightSum(1f);
            row.setLayoutParams(layoutParams);

            // Empty text views with weights 0.3, 0.4 and 0.3 around the button fill the weight sum
            // of 1 and centre the button.
            textView = new TextView(this);
            textView.setTextAppearance(this, R.style.propertyHeaderAppearance);
            textView.setLayoutParams(new TableRow.LayoutParams(
                    0, TableRow.LayoutParams.WRAP_CONTENT, 0.3f));
            row.addView(textView);

            if (!mobiField.isReadOnlyOnDevice()) {
                ImageView button = new ImageView(this);
                button.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.add_selector)));
                // Width 0 lets the 0.4 weight decide the width. The height is fixed at 70 pixels.
                button.setLayoutParams(new TableRow.LayoutParams(
                        0, 70, 0.4f));
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        ParcelableFilledForm subForm = field.getFilledSubForm();

                        Intent intent = new Intent(FormEditActivity.this, FormEditActivity.class);
                        intent.putExtra("formId", formId);
                        // superFilledForm is read when the button is clicked and must be set by
                        // then.
                        intent.putExtra("superFormId", superFilledForm.getFormId());
                        RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
                        app.setFormList(workOrderForms);
                        setWorkOrderIntent(intent, workOrder);
                        intent.putExtra("customer", customer);
                        intent.putExtra("filledForm", subForm);
                        intent.putExtra("addedNewField", false);
                        intent.putExtra("superFieldKey", getSuperFieldKey(field));
                        intent.putExtra("isAdd", true);
                        intent.putExtra("formName", fieldTitle);
                        intent.putExtra("filledFormFieldId", field.getFilledFormFieldId());
                        intent.putExtra("formFieldId", field.getFormFieldId());
                        intent.putExtra("parentKey", superFieldKey);
                        intent.putExtra("fIndex", field.getIndex());
                        // The pending click for this sub-form is handled now
                        if (addClickParamName != null && addClickParamName.equals(getSuperFieldKey(field))) {
                            addClickParamName = null;
                            addButtonPerformClick = null;
                        }
                        // Order matters here: the filled forms are brought up to date first, then
                        // superFilledForm is stored under the same key passed in
                        // superFilledFormAppKey, and only then is the child started. The child
                        // finds the parent form through that key.
                        updatFilledFormsBeforeTransitionToSubForm();
                        intent.putExtra("superFilledFormAppKey", getApplicationFilledFormMapKey());
                        String key = getApplicationFilledFormMapKey();
                        Log.e("MobiDebug", " setting super filledForm with key " + key);
                        app.setFilledForm(key, superFilledForm);
                        startActivityForResult(intent, 1313);
                    }
                });
                // Remember the button whose sub-form key matches the pending click, so it can be
                // clicked later without the user.
                if (addClickParamName != null && addClickParamName.equals(getSuperFieldKey(field))) {
                    addButtonPerformClick = button;
                }
                row.addView(button);
            }
            textView = new TextView(this);
            textView.setTextAppearance(this, R.style.propertyHeaderAppearance);
            textView.setLayoutParams(new TableRow.LayoutParams(
                    0, TableRow.LayoutParams.WRAP_CONTENT, 0.3f));
            row.addView(textView);

            table.addView(row);
        } else {
            final int index = field.getIndex();
            // A filled entry clears the pending-required mark for this field id, even if other
            // instances of the same field are still empty.
            requiredSubFormIdList.remove(Long.valueOf(mobiField.getFormFieldId()));
            textView.setLayoutParams(new TableRow.LayoutParams(
                    0, TableRow.LayoutParams.WRAP_CONTENT, 0.4f));
            final String fieldTitle;
            if (mobiField.getRepeatType() != 1)
                fieldTitle = mobiField.getName() + " " + (index + 1);
            else
                fieldTitle = mobiField.getName();
            textView.setText(fieldTitle);
            row.addView(textView);

            String text = getFirstColumnValueText(subForm);
            textView = new TextView(this);
            textView.setLayoutParams(new TableRow.LayoutParams(
                    0, TableRow.LayoutParams.WRAP_CONTENT, 0.4f));
            // The first column value is cut to at most 30 characters.
            textView.setText(StringUtil.shortenString(text, 30));
            row.addView(textView);

            // Build up the edit button
            final ImageView button = new ImageView(this);
            button.setImageDrawable(getResources().getDrawable(getDrawableId("edit_selector", R.drawable.edit_selector)));
            button.setLayoutParams(getImageLayoutParamsProduct());
            final View.OnClickListener editListener = new View.OnClickListener() {
                public void onClick(View view) {
                    RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
                    ParcelableFilledForm subForm = field.getFilledSubForm();

                    Intent intent = new Intent(FormEditActivity.this, FormEditActivity.class);
                    intent.putExtra("formId", formId);
                    intent.putExtra("superFormId", superFilledForm.getFormId());
                    app.setFormList(workOrderForms);
                    if (workOrder != null) {
                        app.setWorkOrder(workOrder);
                        intent.putExtra("workOrderId", workOrder.getWorkOrderId());
                    }
                    intent.putExtra("customer", customer);
                    // The index is set on the sub-form before it is parceled into the intent, so
                    // the child receives it.
                    subForm.setFilledIndex(field.getIndex());
                    intent.putExtra("superFieldKey", getSuperFieldKey(field));
                    intent.putExtra("formName", fieldTitle);
                    intent.putExtra("fIndex", field.getIndex());
                    intent.putExtra("filledForm", subForm);

                    intent.putExtra("addedNewField", false);
                    updatFilledFormsBeforeTransitionToSubForm();
                    intent.putExtra("superFilledFormAppKey", getApplicationFilledFormMapKey());
                    String key = getApplicationFilledFormMapKey();
                    Log.e("MobiDebug", " setting super filledForm with key " + key);
                    app.setFilledForm(key, superFilledForm);
                    intent.putExtra("filledFormFieldId", field.getFilledFormFieldId());
                    intent.putExtra("formFieldId", field.getFormFieldId());
                    startActivityForResult(intent, 1313);
                }
            };
            button.setOnClickListener(editListener);
            // Build up the delete button
            final ImageView deleteButton = new ImageView(this);
            deleteButton.setImageDrawable(getResources().getDrawable(getDrawableId("delete_selector", R.drawable.delete_selector)));
            TableRow.LayoutParams imageLayoutParams = getImageLayoutParamsProduct();
            deleteButton.setLayoutParams(imageLayoutParams);
            final View.OnClickListener deleteListener = new View.OnClickListener() {
                public void onClick(View view) {
                    // Parent key is fieldKey cut before its last "i<index>". For example, "ai0bi2"
                    // with index 2 gives lastIndex 4 and parentKey "ai0b". If the marker is
                    // missing or at position 0, parentKey stays "".
                    int lastIndex = fieldKey.lastIndexOf("i" + field.getIndex());
                    String parentKey = "";
                    if (lastIndex > 0) {
                        parentKey = fieldKey.substring(0, lastIndex);
                    }
                    filledForm.removeFilledField(field, productHiddenFields, parentKey, mobiField);
                    // The table is rebuilt after the field is removed from filledForm.
                    updateFields();
                }
            };
            deleteButton.setOnClickListener(deleteListener);

            // Build up the menu button
            final ImageView menuButton = new ImageView(this);
            menuButton.setImageDrawable(getResources().getDrawable(getDrawableId("menu_selector", R.drawable.action_menu_grey)));
            getImageLayoutParamsProduct();
            menuButton.setLayoutParams(imageLayoutParams);
            menuButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Popup dialog allowing editing and deleting
                    showMenuDialog(editListener, deleteListener, menuButton, fieldTitle);
                }
            });
            // Only the menu button goes into the row. Edit and delete are reached through the menu
            // dialog.
            row.addView(menuButton);

            tableLayout.addView(row);

            // Add button after the last entry when the repeat type is not 1
            if (!mobiField.isReadOnlyOnDevice()
                    && mobiField.getRepeatType() != 1
                    && field.getIndex() == maxIndex) {
                row = new TableRow(this);
                layoutParams = new TableLayout.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(10, 10, 2, 10);
                row.setWeightSum(1f);
                row.setLayoutParams(layoutParams);

                textView = new TextView(this);
                textView.setTextAppearance(this, R.style.propertyHeaderAppearance);
                textView.setLayoutParams(new TableRow.LayoutParams(
                        0, TableRow.LayoutParams.WRAP_CONTENT, 0.3f));
                row.addView(textView);

                final ImageView addButton = new ImageView(this);
                addButton.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.add_selector)));
                addButton.setLayoutParams(new TableRow.LayoutParams(
                        0, 70, 0.4f));
                addButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();

                        // The new field takes index + 1. This is only reached from the last entry,
                        // so it is appended after the existing ones. It is added to filledForm
                        // before the child starts, and the child is told addedNewField is true.
                        ParcelableFilledField fld = field.createEmptyFilledField(field.getIndex() + 1);
                        ParcelableFilledForm dependentForm = fld.getFilledSubForm();
                        dependentForm.setFilledIndex(fld.getIndex());
                        filledForm.addFilledField(fld, superFieldKey);

                        Intent intent = new Intent(FormEditActivity.this, FormEditActivity.class);
                        intent.putExtra("formId", formId);
                        intent.putExtra("superFormId", superFilledForm.getFormId());
                        app.setFormList(workOrderForms);
                        setWorkOrderIntent(intent, workOrder);
                        intent.putExtra("customer", customer);
                        intent.putExtra("addedNewField", true);
                        intent.putExtra("filledForm", dependentForm);
                        intent.putExtra("superFilledFormAppKey", getApplicationFilledFormMapKey());
                        String parentKey = getSuperFieldKey(fld);
                        intent.putExtra("superFieldKey", parentKey);
                        // The name always carries a number here, because this row exists only when
                        // the repeat type is not 1.
                        String formName = mobiField.getName()
                                + " " + (fld.getIndex() + 1);
                        intent.putExtra("fIndex", fld.getIndex());
                        intent.putExtra("formName", formName);
                        intent.putExtra("formFieldId", fld.getFormFieldId());
                        intent.putExtra("isAdd", true);
                        intent.putExtra("parentKey", parentKey);
                        updatFilledFormsBeforeTransitionToSubForm();
                        ParcelableFilledForm form = filledForm;
                        ParcelableFilledForm superForm = superFilledForm;
                        String key = getApplicationFilledFormMapKey();
                        Log.e("MobiDebug", " setting super filledForm with key " + key);
                        app.setFilledForm(key, superFilledForm);
                        startActivityForResult(intent, 1313);
                    }
                });
                row.addView(addButton);

                textView = new TextView(this);
                textView.setTextAppearance(this, R.style.propertyHeaderAppearance);
                textView.setLayoutParams(new TableRow.LayoutParams(
                        0, TableRow.LayoutParams.WRAP_CONTENT, 0.3f));
                row.addView(textView);

                table.addView(row);
            }
        }

    }


    /**
     * Builds one row for a delivery item: the name, with the serial numbers on a second line when
     * present, the quantity, and a checkbox-style button whose image shows whether the sub-form is
     * filled.
     */
    public void createDeliveryItemSubFormRow(final String fieldKey, TableLayout table, final ParcelableFilledField field,
                                             final ParcelableMobiField mobiField, final ParcelableDeliveryItem deliveryItem, final ParcelableFilledForm filledSubForm,
                                             final int index, final String focusFieldApiKey) {
        TableRow row = new TableRow(this);
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 10, 2, 10);
        row.setWeightSum(1f);
        row.setLayoutParams(layoutParams);

        // Nothing to build without a field
        if (field == null) {
            return;
        }

        if (field != null)
            field.getFilledSubForm();

        TextView textView = new TextView(this);
        boolean subFormFilled = filledSubForm != null && filledSubForm.isFilled();

        // Delivery item rows always clear the pending-required mark for their field, whether the
        // sub-form is filled or not.
        requiredSubFormIdList.remove(Long.valueOf(mobiField.getFormFieldId()));

        textView.setLayoutParams(new TableRow.LayoutParams(
                0, TableRow.LayoutParams.WRAP_CONTENT, 0.4f));
        final String fieldTitle = deliveryItem.getName();
        textView.setText(fieldTitle);
        if (deliveryItem.getSerialNumbersTotal() != null && !deliveryItem.getSerialNumbersTotal().isEmpty()) {
            textView.append("\n" + deliveryItem.getSerialNumbersTotal());
        }
        row.addView(textView);

        String text = "" + deliveryItem.getQuantity();
        textView = new TextView(this);
        textView.setLayoutParams(new TableRow.LayoutParams(
                0, TableRow.LayoutParams.WRAP_CONTENT, 0.4f));
        textView.setText(StringUtil.shortenString(text, 30));
        row.addView(textView);

        final ImageView editButton = new ImageView(this);

        if (subFormFilled) {
            editButton.setImageDrawable(getResources().getDrawable(getDrawableId("edit_selector", R.drawable.checkbox_checked_mobi)));

        } else {
            editButton.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.checkbox_checked_gry)));
        }

        editButton.setLayoutParams(getImageLayoutParamsProduct());
        if (!deliveryItem.isCanPartiallyDeliver()) {
            // A disabled button ignores clicks, so a delivery item that cannot be partially
            // delivered cannot open its sub-form.
            editButton.setEnabled(false);
        }


        final View.OnClickListener editListener = new View.OnClickListener() {
            public void onClick(View view) {
                RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
                Intent intent = new Intent(FormEditActivity.this, FormEditActivity.class);
                // The delivery item id is stored in hiddenFields under fieldKey +
                // "_deliveryItemId" before the sub-form opens.
                hiddenFields.put(fieldKey + "_deliveryItemId", deliveryItem.getDeliveryItemId() + "");
                intent.putExtra("formId", formId);
                intent.putExtra("superFormId", superFilledForm.getFormId());
                app.setFormList(workOrderForms);
                setWorkOrderIntent(intent, workOrder);
                intent.putExtra("customer", customer);
                intent.putExtra("deliveryItem", deliveryItem);
                // filledSubForm is dereferenced on click, so it must not be null for this row.
                filledSubForm.setFilledIndex(index);
                getSuperFieldKey(field);
                // Unlike the other sub-form rows, the key passed on is fieldKey itself.
                intent.putExtra("superFieldKey", fieldKey);
                intent.putExtra("formName", fieldTitle);
                intent.putExtra("fIndex", index);
                intent.putExtra("filledForm", filledSubForm);

                intent.putExtra("addedNewField", false);
                updatFilledFormsBeforeTransitionToSubForm();
                intent.putExtra("superFilledFormAppKey", getApplicationFilledFormMapKey());
                app.setFilledForm(getApplicationFilledFormMapKey(), superFilledForm);
                intent.putExtra("filledFormFieldId", field.getFilledFormFieldId());
                intent.putExtra("formFieldId", field.getFormFieldId());
                // Marks the child as an inline sub-form and passes the field it should focus.
                intent.putExtra("inlineSubform", true);
                intent.putExtra("focusFieldApiKey", focusFieldApiKey);
                startActivityForResult(intent, 1313);
            }
        };
        editButton.setOnClickListener(editListener);

        // Buttons are stored by delivery item id. A later row with the same id replaces the stored
        // button.
        deliveryItemButtonMap.put(deliveryItem.getDeliveryItemId(), editButton);
        row.addView(editButton);

        tableLayout.addView(row);
    }

}
