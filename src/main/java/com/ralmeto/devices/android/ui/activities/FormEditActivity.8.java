package com.ralmeto.devices.android.ui.activities;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFormFilledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.controls.ScreenControl;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form editing screen that draws product fields and inline product sub-forms as table rows. It
 * opens CaptureProductActivity with request code 1959, and opens itself again with request code
 * 1313 for a nested sub-form.
 */
public class FormEditActivity extends BaseActivity {
    private ParcelableWorkOrder workOrder;
    private ParcelableCustomer customer;
    private TableLayout tableLayout = null;
    private List<ParcelableMobiForm> workOrderForms = null;
    private ParcelableFilledForm filledForm = null;
    private ParcelableFilledForm superFilledForm = null;
    private HashMap<String, String> hiddenFields = new HashMap<String, String>();
    private HashMap<String, String> productHiddenFields = new HashMap<String, String>();
    private long formId = 0;
    private String superFieldKey = null;
    private ParcelableFilledField filledProductField;

    private String addClickParamName = null;
    private ImageView addButtonPerformClick = null;
    private Map<String, String> fieldParamRealValueMap = new HashMap<String, String>();

    /**
     * Maps form field id to field name for required product fields that have no product yet.
     * Drawing a row removes the entry, and drawing an empty required product field adds it.
     */
    private Map<Long, String> requiredSubFormIdList = new HashMap<Long, String>();
    /**
     * Keyed by product id, so a later row for the same product replaces the earlier button.
     */
    private Map<Long, ImageView> productButtonMap = new HashMap<Long, ImageView>();

    /**
     * Adds one row per product: name, SKU and a status button. Weights are 0.4 + 0.4 + 0.15 = 0.95
     * of the row's sum of 1. Tapping the button edits the product's sub-form in a nested instance
     * of this activity.
     */
    public void createProductSubFormRow(final String fieldKey, TableLayout TL, final ParcelableFilledField field,
            final ParcelableMobiField mobiField, final ParcelableProduct product,
            final ParcelableFilledForm filledSubForm, final int index) {
        TableRow row = new TableRow(this);
        TableLayout.LayoutParams rowLayoutParams = new TableLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowLayoutParams.setMargins(10, 10, 2, 10);
        row.setWeightSum(1f);
        row.setLayoutParams(rowLayoutParams);
        // The row is already built, but with a null field nothing is added to the table.
        if (field == null) {
            Log.e("MOBITRACK", "subform row field is null ");
            return;
        }
        if (field.getFilledSubForm() == null) {
            Log.e("MOBITRACK", "subform row field.getFileldSubForm() is null");
        }
        TextView editTextTitle = new TextView(this);
        boolean isFilled = filledSubForm != null && filledSubForm.isFilled();
        // Any product that gets a row no longer counts as missing, whether or not its sub-form is
        // filled.
        requiredSubFormIdList.remove(mobiField.getFormFieldId());
        editTextTitle.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));
        final String fieldTitle = product.getName();
        editTextTitle.setText(fieldTitle);
        row.addView(editTextTitle);
        String skuText = "" + product.getSku();
        TextView textView = new TextView(this);
        textView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));
        textView.setText(StringUtil.shortenString(skuText, 30));
        row.addView(textView);
        final ImageView editButton = new ImageView(this);
        if (isFilled) {
            editButton.setImageDrawable(getResources().getDrawable(getDrawableId("edit_selector", R.drawable.checkbox_checked_mobi)));
        } else {
            editButton.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.checkbox_checked_gry)));
        }
        editButton.setLayoutParams(getImageLayoutParamsProduct());
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
                Intent intent = new Intent(FormEditActivity.this, FormEditActivity.class);
                intent.putExtra("formId", formId);
                intent.putExtra("superFormId", superFilledForm.getFormId());
                application.setFormList(workOrderForms);
                hiddenFields.put(fieldKey + "_productId", "" + product.getProductId());
                setWorkOrderIntent(intent, workOrder);
                intent.putExtra("customer", customer);
                intent.putExtra("product", product);
                Log.e("MobiDebug", "delivery rejected " + product.getQuantityRejected());
                // The index must be on the sub-form before it is handed to the intent, so the
                // nested screen knows which repeat it edits.
                filledSubForm.setFilledIndex(index);
                getSuperFieldKey(field);
                intent.putExtra("superFieldKey", fieldKey);
                intent.putExtra("formName", fieldTitle);
                intent.putExtra("fIndex", index);
                intent.putExtra("filledForm", filledSubForm);
                intent.putExtra("addedNewField", false);
                // Filled forms are brought up to date first, so the parent form stored below
                // carries the current values.
                updatFilledFormsBeforeTransitionToSubForm();
                // The same key goes into the intent and into the application map, so the nested
                // screen can look up the parent form.
                intent.putExtra("superFilledFormAppKey", getApplicationFilledFormMapKey());
                String superFilledFormKey = getApplicationFilledFormMapKey();
                Log.e("MobiDebug", " setting super filledForm with key " + superFilledFormKey);
                application.setFilledForm(superFilledFormKey, superFilledForm);
                intent.putExtra("filledFormFieldId", field.getFilledFormFieldId());
                intent.putExtra("formFieldId", field.getFormFieldId());
                intent.putExtra("inlineSubform", true);
                // 1313 marks the return from a nested sub-form; product capture uses 1959.
                startActivityForResult(intent, 1313);
            }
        });
        productButtonMap.put(product.getProductId(), editButton);
        row.addView(editButton);
        tableLayout.addView(row);
    }

    /**
     * Button height by screen size bucket: 3 gives 70, 2 gives 55, any other value gives 40. Width
     * 0 with weight 0.15 lets the row weights share the width.
     */
    private TableRow.LayoutParams getImageLayoutParamsProduct() {
        final int screenSize = ScreenControl.getScreenSize(this);
        TableRow.LayoutParams imageLayoutParams;
        switch (screenSize) {
            case 3:
                imageLayoutParams = new TableRow.LayoutParams(0, 70, 0.15f);
                break;
            case 2:
                imageLayoutParams = new TableRow.LayoutParams(0, 55, 0.15f);
                break;
            default:
                imageLayoutParams = new TableRow.LayoutParams(0, 40, 0.15f);
                break;
        }
        return imageLayoutParams;
    }

    /**
     * Same buckets as the product variant, but taller (80/65/50) and with weight 0.2.
     */
    private TableRow.LayoutParams getImageLayoutParams() {
        final int screenSize = ScreenControl.getScreenSize(this);
        TableRow.LayoutParams imageLayoutParams;
        switch (screenSize) {
            case 3:
                imageLayoutParams = new TableRow.LayoutParams(0, 80, 0.2f);
                break;
            case 2:
                imageLayoutParams = new TableRow.LayoutParams(0, 65, 0.2f);
                break;
            default:
                imageLayoutParams = new TableRow.LayoutParams(0, 50, 0.2f);
                break;
        }
        return imageLayoutParams;
    }

    /**
     * Draws a product field. With a filled product it shows title, value and a menu button, plus a
     * + row after the last repeat. Without one it shows the title and, when adding is allowed, a +
     * row.
     */
    public void createProductRow(final String fieldKey, TableLayout TL,  final ParcelableFilledField field,  final ParcelableMobiField mobiField) {
        TableRow row = null;
        TextView editTextTitle = null;
        row = new TableRow(this);
        TableLayout.LayoutParams rowLayoutParams = new TableLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowLayoutParams.setMargins(10, 10, 2, 10);
        row.setWeightSum(1f);
        row.setLayoutParams(rowLayoutParams);
        final ParcelableFormFilledProduct filledFormProductPArcelable = field.getFilledProduct();
        editTextTitle = new TextView(this);
        // Only "1", in any case, blocks adding. A missing option leaves adding allowed.
        boolean cannotAddOnDevice = "1".equalsIgnoreCase(mobiField.getOption("cannotAddOnDevice"));
        // Computed once so the + row appears only under the repeat whose index equals the highest
        // index.
        final int maxIndex = getMaxProductIndex(field);
        if (filledFormProductPArcelable != null) {
            int index = field.getIndex();
            editTextTitle.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.35f));
            // Repeat type 1 shows the bare name. Otherwise the 0-based index is shown 1-based, so
            // index 0 gives "Name 1".
            String productTitle = mobiField.getRepeatType() == 1 ? mobiField.getName() : mobiField.getName() + " " + (index + 1);
            editTextTitle.setText(productTitle);
            row.addView(editTextTitle);
            requiredSubFormIdList.remove(mobiField.getFormFieldId());
            //we add the quantity and product id to hidden fields here
            addFilledProductFieldToHiddenFields(filledFormProductPArcelable, fieldKey, field.getFilledSubForm());

            String filledFormValue = getFilledProductValueText(filledFormProductPArcelable);
            TextView textView = new TextView(this);
            textView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f));
            String shortenSubFormText = StringUtil.shortenString(filledFormValue, 30);
            textView.setText(shortenSubFormText);
            row.addView(textView);
            final ImageView editButton = new ImageView(this);
            editButton.setImageDrawable(getResources().getDrawable(getDrawableId("edit_selector", R.drawable.edit_selector)));
            editButton.setLayoutParams(getImageLayoutParamsProduct());
            final android.view.View.OnClickListener editClickListener = new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(FormEditActivity.this, CaptureProductActivity.class);
                    intent.putExtra("filledFormFieldId", mobiField.getFormFieldId());
                    intent.putExtra("fieldKey",  fieldKey);
                    intent.putExtra("name", mobiField.getName());
                    intent.putExtra("mobiField", mobiField);
                    // The work order's customer wins over this screen's customer. With neither, no
                    // customerId extra is sent.
                    if (workOrder != null && workOrder.getCustomer() != null) {
                        intent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
                    } else if (customer != null) {
                        intent.putExtra("customerId", customer.getCustomerId());
                    }
                    intent.putExtra("filledProduct", filledFormProductPArcelable);
                    ParcelableFilledForm filledSubForm = field.getFilledSubForm();
                    // An empty sub-form is made from the field definition so the capture screen
                    // gets a form. This stays null only if the field has no sub-form definition.
                    if (filledSubForm == null && mobiField.getSubForm() != null) {
                        filledSubForm = mobiField.getSubForm().createEmptyFilledForm();
                    }
                    intent.putExtra("filledProductFilledForm", filledSubForm);
                    // Remembers which field the 1959 result belongs to. It must be set before the
                    // launch.
                    filledProductField = field;
                    updatFilledFormsBeforeTransitionToSubForm();
                    startActivityForResult(intent, 1959);
                }
            };
            editButton.setOnClickListener(editClickListener);

            final ImageView deleteButton = new ImageView(this);
            deleteButton.setImageDrawable(getResources().getDrawable(getDrawableId("delete_selector", R.drawable.delete_selector)));
            final TableRow.LayoutParams imageLayoutParamsProduct = getImageLayoutParamsProduct();
            deleteButton.setLayoutParams(imageLayoutParamsProduct);
            final OnClickListener deleteClickListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Strips the trailing "i<index>" to get the parent key. For example,
                    // "12i0_34i2" with index 2 gives "12i0_34". A match at position 0, or no
                    // match, leaves the key empty.
                    int index = fieldKey.lastIndexOf("i" +field.getIndex());
                    String superFieldKey = "";
                    if (index > 0)  {
                        superFieldKey = fieldKey.substring(0, index);
                    }
                   filledForm.removeFilledField(field, productHiddenFields, superFieldKey, mobiField);
                   // Redraws the form so the removed product's rows disappear.
                   updateFields();
                }
            };
            deleteButton.setOnClickListener(deleteClickListener);
            // Only this menu button is put in the row, so the weights are 0.35 + 0.5 + 0.15 = 1.0.
            // Edit and delete are reached through the listeners passed to showMenuDialog.
            final ImageView showContextMenuButton = new ImageView(this);
            showContextMenuButton.setImageDrawable(getResources().getDrawable(getDrawableId("menu_selector", R.drawable.action_menu_grey)));
            //show menu for editing or deleting the field
            final OnClickListener showMenuDialogButtonListener = new OnClickListener() {
                public void onClick(View v) {
                    showMenuDialog(editClickListener, deleteClickListener, showContextMenuButton, productTitle);
                }
            };
            final TableRow.LayoutParams imageLayoutParamsProduct2 = getImageLayoutParamsProduct();
            showContextMenuButton.setLayoutParams(imageLayoutParamsProduct);
            showContextMenuButton.setOnClickListener(showMenuDialogButtonListener);
            row.addView(showContextMenuButton);
            tableLayout.addView(row);
            //if it is editable and repeatable, and this is the last product, offer a + button to add another one
            if (!cannotAddOnDevice && !mobiField.isReadOnlyOnDevice() &&  mobiField.getRepeatType() != 1 && field.getIndex() == maxIndex) {
                row = new TableRow(this);
                TableLayout.LayoutParams rowLayoutParams3 = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                rowLayoutParams3.setMargins(10, 10, 2, 10);
                row.setWeightSum(1f);
                row.setLayoutParams(rowLayoutParams3);
                TextView emptyLayout = new TextView(this);
                emptyLayout.setTextAppearance(this, R.style.propertyHeaderAppearance);
                emptyLayout.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f));
                row.addView(emptyLayout);
                final ImageView addButton = new ImageView(this);
                addButton.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.add_selector)));
                // Fixed height 70 and weight 0.4 between two 0.3 spacers, so 0.3 + 0.4 + 0.3 = 1.0
                // centres the button.
                addButton.setLayoutParams(new TableRow.LayoutParams(0, 70, 0.4f));
                addButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new repeat gets index + 1 and is added to the form before capture
                        // starts, so it exists when the 1959 result comes back.
                        ParcelableFilledField createdField = field.createEmptyFilledField(field.getIndex()+1);
                        filledForm.addFilledField(createdField);
                        Intent intent = new Intent(FormEditActivity.this, CaptureProductActivity.class);
                        intent.putExtra("formId", formId);
                        intent.putExtra("filledFormFieldId", mobiField.getFormFieldId());
                        String newFieldKey = fieldKey;

                        // Replaces the trailing index with index + 1. For example, "34i2" becomes
                        // "34i3", and "34i9" becomes "34i10". A key that does not end in the index
                        // is reused unchanged.
                        if (fieldKey.endsWith(""+field.getIndex())) {
                            newFieldKey = fieldKey.substring(0, fieldKey.length() - ("" + field.getIndex()).length());
                            newFieldKey = newFieldKey + (field.getIndex()+1);
                        }
                        if (workOrder != null && workOrder.getCustomer() != null) {
                            intent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
                        } else if (customer != null) {
                            intent.putExtra("customerId", customer.getCustomerId());
                        }
                        intent.putExtra("fieldKey", newFieldKey);
                        // Seeds the hidden value for the new key with "0" until a product is
                        // captured.
                        hiddenFields.put(newFieldKey, "0");
                        intent.putExtra("name", mobiField.getName());
                        intent.putExtra("mobiField", mobiField);
                        intent.putExtra("fIndex", createdField.getIndex());
                        ParcelableFilledForm filledSubForm = field.getFilledSubForm();
                        if (filledSubForm == null && mobiField.getSubForm() != null) {
                            filledSubForm = mobiField.getSubForm().createEmptyFilledForm();
                        }
                        intent.putExtra("filledProductFilledForm", filledSubForm);
                        filledProductField = createdField;
                        updatFilledFormsBeforeTransitionToSubForm();
                        startActivityForResult(intent, 1959);
                    }
                });
                row.addView(addButton);
                emptyLayout = new TextView(this);
                emptyLayout.setTextAppearance(this, R.style.propertyHeaderAppearance);
                emptyLayout.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f));
                row.addView(emptyLayout);
                // The product row went to tableLayout, but this + row goes to TL. They land in the
                // same table only when the caller passes tableLayout.
                TL.addView(row);
            }
        } else {
            //no product filled yet: show the field title and, when adding is allowed, a + button
            if (mobiField.isRequired()) {
                // An empty required field is registered as missing by its form field id.
                requiredSubFormIdList.put(mobiField.getFormFieldId(), mobiField.getName());
            }
            TextView text = new TextView(this);
            int index = field.getIndex();
            // Weight 1.0 lets the title take the whole row, since this row has no other views.
            text.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

            String productTitle = mobiField.getRepeatType() == 1 ? mobiField.getName() : mobiField.getName() + " " + (index + 1);
            text.setText(productTitle);
            row.addView(text);
            tableLayout.addView(row);
            //if it is not read only and can be added on the device, display a + button to add
            if (!cannotAddOnDevice && !mobiField.isReadOnlyOnDevice()) {
                row = new TableRow(this);
                TableLayout.LayoutParams rowLayoutParams3 = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                rowLayoutParams3.setMargins(10, 10, 2, 10);
                row.setWeightSum(1f);
                row.setLayoutParams(rowLayoutParams3);
                TextView emptyLayout = new TextView(this);
                emptyLayout.setTextAppearance(this, R.style.propertyHeaderAppearance);
                emptyLayout.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f));
                row.addView(emptyLayout);
                final ImageView addButton = new ImageView(this);
                addButton.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.add_selector)));
                addButton.setLayoutParams(new TableRow.LayoutParams(0, 70, 0.4f));
                addButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FormEditActivity.this, CaptureProductActivity.class);
                        intent.putExtra("filledFormFieldId", mobiField.getFormFieldId());
                        intent.putExtra("fieldKey", fieldKey);
                        intent.putExtra("name", mobiField.getName());
                        intent.putExtra("mobiField", mobiField);
                        // In this branch the filled product is always null, so the extra carries
                        // null.
                        intent.putExtra("filledProduct", filledFormProductPArcelable);
                        if (workOrder != null && workOrder.getCustomer() != null) {
                            intent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
                        } else if (customer != null) {
                            intent.putExtra("customerId", customer.getCustomerId());
                        }
                        filledProductField = field;
                        intent.putExtra("fIndex", field.getIndex());
                        ParcelableFilledForm filledSubForm = field.getFilledSubForm();
                        if (filledSubForm == null && mobiField.getSubForm() != null) {
                            filledSubForm = mobiField.getSubForm().createEmptyFilledForm();
                        }
                        intent.putExtra("filledProductFilledForm", filledSubForm);
                        updatFilledFormsBeforeTransitionToSubForm();
                        Log.e("MobiDebug", " before product view the size of fieldParamRealValueMap "+ fieldParamRealValueMap.values());
                        startActivityForResult(intent, 1959);
                    }
                });
                // The key compared here has the form superFieldKey_formFieldId i index. It must
                // match addClickParamName for this + button to be kept.
                if (addClickParamName != null && addClickParamName.equals(getSuperFieldKey(field))) {
                    this.addButtonPerformClick = addButton ;
                }
                row.addView(addButton);
                emptyLayout = new TextView(this);
                emptyLayout.setTextAppearance(this, R.style.propertyHeaderAppearance);
                emptyLayout.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f));
                row.addView(emptyLayout);
                TL.addView(row);
            }
        }
    }

    //adds the new field to the sub form (at any depth) that matches the currently edited filled form
    private void updateSuperFilledForm(ParcelableFilledForm form, ParcelableFilledField newField, String parentKey) {
        // The match is by form id and filled form id, but never the edited form object itself, so
        // a copy of it inside the tree receives the field.
        List<ParcelableFilledField> fieldList = form.getFieldList();
        if (fieldList == null) {
            return;
        }
        // Depth-first search. The return ends only the current level, so the callers still search
        // sibling branches after a match deeper down.
        for (ParcelableFilledField field : fieldList) {
            if (field.getFilledSubForm() != null) {
                ParcelableFilledForm filledSubForm = field.getFilledSubForm();
                if (filledForm != filledSubForm && filledSubForm.getFormId() == filledForm.getFormId()
                    && filledSubForm.getFilledFormId() == filledForm.getFilledFormId()) {
                    filledSubForm.addFilledField(newField, parentKey);
                    return;
                }
                updateSuperFilledForm(filledSubForm, newField, parentKey);
            }
        }
    }

    /**
     * With superFieldKey "12i0", form field 34 and index 2, this gives "12i0_34i2". A null or
     * blank superFieldKey gives "34i2".
     */
    private String getSuperFieldKey(ParcelableFilledField field) {
        if (superFieldKey != null && superFieldKey.trim().length() > 0) {
            return superFieldKey + "_" + field.getFormFieldId() + "i" + field.getIndex();
        }
        return field.getFormFieldId() + "i" + field.getIndex();
    }

}
