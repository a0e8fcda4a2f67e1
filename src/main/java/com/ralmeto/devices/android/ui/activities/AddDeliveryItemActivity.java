/*
 * Lets the user add a delivery or pickup item to a work order, together with the default custom
 * forms for delivery items. createUI reads the work order, work order id, pickup flag and an
 * optional existing item from the extras. It then starts a background fetch of the forms and calls
 * updateFields to bind the views. When the forms result arrives, updateDefaultForms renders the
 * default forms into a table and collects them in defaultFilledFormList. The Add button copies the
 * field values into a ParcelableDeliveryItem, saves the shown forms into it and sends
 * QUERY_ADD_DELIVERY_ITEM. A returned item goes back to the caller with RESULT_OK. The scan icon
 * fills the serial number through onActivityResult.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.Toast;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.ArrayList;
import java.util.List;

public class AddDeliveryItemActivity extends FormEditBaseActivity {

    private EditText name, serialNumber, qty;
    private ImageView scanSerialNumber;

    /**
     * This is the request code the scan is started with, and onActivityResult matches it to route
     * the scan result to the serial number field.
     */
    public static int SCAN_SERIAL_NUMBER = 1981;

    private Spinner typeSpinner;
    private Spinner statusTypeSpinner;

    private List<ParcelableIdName> typeList;
    private List<ParcelableIdName> customStatusList;

    /**
     * Defaults to 0 when the extra is absent. The value is copied onto the new item and set again
     * in addDeliveryItem.
     */
    long workOrderId = 0;
    /**
     * When true, this changes the title, preselects the pickup type, sets the item's pickup flag
     * and chooses the pickup wording for the failure toast.
     */
    private boolean pickupFlag = false;
    private ParcelableWorkOrder workOrder;
    private ParcelableDeliveryItem deliveryItem;

    /**
     * Shared state: updateDefaultForms fills this list, and the Add handler saves and attaches the
     * same instance to the new item.
     */
    private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();

    @Override
    public void createUI() {
        title = getResources().getString(R.string.add_delivery_item_title);
        RalmeToAndroidApplication ma = (RalmeToAndroidApplication) getApplication();
        layoutId = R.layout.add_delivery_item;
        // A layout failure is only logged, and creation continues past it.
        try {
            setContentView(layoutId);
        } catch (Throwable th) {
            String LOG_TAG = "MobiDebug";
            Log.e(LOG_TAG, " Error in creating activity ", th);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            workOrder = this.getWorkOrderFromExtras(extras);
            if (extras.containsKey("workOrderId")) {
                workOrderId = extras.getLong("workOrderId");
            }
            if (extras.containsKey("pickupFlag")) {
                pickupFlag = extras.getBoolean("pickupFlag");
            }
            if (extras.containsKey("deliveryItem")) {
                deliveryItem = (ParcelableDeliveryItem) extras.getParcelable("deliveryItem");
            }
        }
        // Replaces the delivery title set at the top when the screen adds a pickup.
        if (pickupFlag) {
            updateTitle(getResources().getString(R.string.add_pickup_item_title));
        }

        // The forms arrive asynchronously, so updateDefaultForms can run after the views are
        // already bound by the updateFields call below.
        getDeliveryItemForms();

        useNaturalOrientation = true;
        // The inherited queryResult is handed to updateFields. Any type other than the two handled
        // ones falls through to binding the form.
        updateFields(this.queryResult);

    }

    /**
     * Requests the forms for holder type 30 without a progress dialog. A non-success status shows
     * the toast in updateFields.
     */
    public void getDeliveryItemForms() {
        final BaseQueryRequestDTO formsRequest = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
        formsRequest.addAttribute("formHolderType", 30);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setShowProgressDialog(false);
        task.setProcessError(false);
        task.execute(formsRequest);
    }

    /**
     * Logs the item as JSON before sending it. The result returns as QUERY_ADD_DELIVERY_ITEM.
     */
    private void addDeliveryItem(ParcelableDeliveryItem deliveryItem, long workOrderId) {
        BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_ADD_DELIVERY_ITEM);
        deliveryItem.setWorkOrderId(workOrderId);
        queryDTO.addAttribute("deliveryItem", deliveryItem);
        Log.e("MobiDebug", "addDeliveryItem is " + deliveryItem.convertToDTO().toJson());
        new BaseAsyncTask(this).execute(queryDTO);
    }

    /**
     * Empties the name and serial number fields, then rebinds the form. Rebinding resets name to
     * the work order text and quantity to 1.
     */
    private void clearForm() {
        name.setText("");
        serialNumber.setText("");
        updateFields();
    }
    
    @Override
    public void updateFields(final BaseQueryResultsDTO result) {
        if (result.getQueryType() == QueryTypeEnum.QUERY_ADD_DELIVERY_ITEM) {
            // The item in the result decides the outcome. A non-null item closes the screen, and a
            // null one keeps it open with the matching failure toast.
            final ParcelableDeliveryItem dItem = (ParcelableDeliveryItem) ((ObjectQueryResultsDTO) result).getObj();
            if (dItem != null) {
                Intent intent = new Intent();
                intent.putExtra("deliveryItem", dItem);
                this.setResult(Activity.RESULT_OK, intent);
                this.finish();
            } else {
                if (pickupFlag) {
                    Toast.makeText(this,
                            getResources().getString(R.string.add_pickup_item_failed),
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this,
                            getResources().getString(R.string.add_delivery_item_failed),
                            Toast.LENGTH_LONG).show();
                }
            }
        } else if (result.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
            if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                final List<ParcelableMobiForm> dForms = (List<ParcelableMobiForm>) ((ListQueryResultsDTO) result)
                        .getList();
                // Stores the fetched forms in the inherited workOrderForms field, which
                // updateDefaultForms reads.
                this.workOrderForms = (ArrayList<ParcelableMobiForm>) dForms;
                if (this.workOrderForms != null) {
                    updateDefaultForms();
                }
            } else {
                showToast(Toast.LENGTH_SHORT,
                        getResources().getString(R.string.get_customer_forms_failed));
            }
        } else {
            // Both the initial call and any other result type rebind the whole form.
            updateFields();
        }
    }

    @Override
    public void updateFields() {
        name = (EditText) findViewById(R.id.add_di_name);
        serialNumber = (EditText) findViewById(R.id.add_di_serial_number);
        scanSerialNumber = (ImageView) findViewById(R.id.scan_product_serial_number);
        qty = (EditText) findViewById(R.id.add_di_qty);
        typeSpinner = (Spinner) findViewById(R.id.add_di_type);

        scanSerialNumber.setOnClickListener(new View.OnClickListener() {
            public void onClick(View vl) {
                scan(SCAN_SERIAL_NUMBER);
            }
        });

        ArrayAdapter<AdapterItem> typeAdapter = new ArrayAdapter<AdapterItem>(this,
                android.R.layout.simple_spinner_item);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The ids 0, 1 and 2 become the item's delivery item type id. Items are added in id order,
        // so position 1 matches the pickup id 1 chosen below.
        AdapterItem a1 = new AdapterItem(0, getResources().getString(
                R.string.delivery_item_type_delivery));
        typeAdapter.add(a1);

        AdapterItem a2 = new AdapterItem(1, getResources().getString(
                R.string.delivery_item_type_pickup));
        typeAdapter.add(a2);

        AdapterItem a3 = new AdapterItem(2, getResources().getString(
                R.string.delivery_item_type_pickup_and_delivery));
        typeAdapter.add(a3);

        typeSpinner.setAdapter(typeAdapter);
        if (pickupFlag) {
            typeSpinner.setSelection(1);
        }

        // The default name is the work order's display number and a space, then the customer name
        // when there is one. Without a work order it is empty.
        StringBuilder name1 = new StringBuilder();

        if (workOrder != null) {
            name1.append(workOrder.getDisplayNumber());
            name1.append(" ");
            if (workOrder.getCustomer() != null && workOrder.getCustomer().getCustomerName() != null) {
                name1.append(workOrder.getCustomer().getCustomerName());
            }
        }
        name.setText(name1.toString());

        footerItems = new FooterItem[3];
        qty.setText("1");
        footerItems[0] = new FooterItem(getDrawableId("back_selector",
                R.drawable.back_selector), PrivateLabelConstantsBO.CANCEL.getName(),
                R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));

        footerItems[1] = new FooterItem(getDrawableId("add_selector", R.drawable.add_selector),
                PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add, new View.OnClickListener() {
                    public void onClick(View vl) {
                        ParcelableDeliveryItem dItem = new ParcelableDeliveryItem();
                        dItem.setName(name.getText().toString());
                        dItem.setSerialNumbersTotal(serialNumber.getText().toString());
                        double qtyVal = StringUtil.getDoubleValue(qty.getText().toString(), 0);
                        dItem.setQuantity(qtyVal);
                        dItem.setPickup(pickupFlag);
                        dItem.setWorkOrderId(workOrderId);
                        AdapterItem pr = (AdapterItem) typeSpinner.getSelectedItem();
                        if (pr != null) {
                            // The spinner item's long id is narrowed to int for the type id.
                            dItem.setDeliveryItemTypeId((int) pr.getId());
                        }
                        // saveForms runs on the shared list just before it is attached, so the
                        // item carries the forms that updateDefaultForms built.
                        saveForms(defaultFilledFormList);
                        dItem.setDefaultFilledFormList(defaultFilledFormList);
                        addDeliveryItem(dItem, workOrderId);
                    }
                });
        createFooter();
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent intent) {

        RalmeToAndroidApplication ma = (RalmeToAndroidApplication) getApplication();

        // Other request codes are left to the base class.
        if (requestCode == SCAN_SERIAL_NUMBER) {
            if (resultCode == Activity.RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                intent.getStringExtra("SCAN_RESULT_FORMAT");
                // Handle successful scan
                if (contents != null && contents.length() > 0) {
                    serialNumber.setText(contents);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.no_scan_result),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.no_scan_result),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Only default forms with holderRefId 0 are shown. For an existing deliveryItem, its filled
     * form with the same form id is shown. Otherwise a new empty filled form is created. The shown
     * forms are collected for saving on Add. The list is cleared first, so repeated calls do not
     * duplicate entries.
     */
    public void updateDefaultForms() {
        defaultFilledFormList.clear();
        customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_edit_custom_properties_table);
        // Without the table in the layout nothing is rendered, and the list stays empty.
        if (customPropertiesTableLayout != null) {
            customPropertiesTableLayout.removeAllViews();
            generateFormAndFieldMaps();

            if (workOrderForms != null) {
                for (ParcelableMobiForm form : workOrderForms) {
                    if (form.isDefaultFlag() == true) {
                        if (form.getHolderRefId() == 0) {
                            // When the existing item has a form list but none of its entries
                            // matches this form id, the form is skipped and no empty one is
                            // created.
                            if (deliveryItem != null
                                    && deliveryItem.getDefaultFilledFormList() != null) {
                                for (ParcelableFilledForm deliveryItemForm : deliveryItem
                                        .getDefaultFilledFormList()) {
                                    if (deliveryItemForm.getFormId() == form.getId()) {
                                        defaultFilledFormList.add(deliveryItemForm);
                                        createForm(deliveryItemForm, customPropertiesTableLayout, "", this);
                                        // Stops at the first filled form with the matching id, so
                                        // each default form is added at most once.
                                        break;
                                    }
                                }
                            } else {
                                ParcelableFilledForm filledForm = form.createEmptyFilledForm();
                                defaultFilledFormList.add(filledForm);
                                createForm(filledForm, customPropertiesTableLayout, "", this);
                            }
                        }
                    }
                }
            }
        }
    }

}
