/*
 * Lists the forms that belong to a work order, a customer or no holder, and opens the chosen one
 * for editing or searching. createUI works out the holder type, the title and any forms passed in
 * the intent, and queries forms only when none arrived. Each asynchronous result comes back
 * through updateFields(BaseQueryResultsDTO), which branches on query type and keeps only forms
 * whose holder reference is 0 or the work order type; updateForms then rebuilds the table. A row's
 * edit icon puts the form list on the application object and starts FormSearchActivity for holder
 * type 1 or FormEditActivity otherwise, both for a result.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormListActivity extends BaseActivity {

    /**
     * Request code for the form activities started from each row; onActivityResult reacts only to
     * results carrying it.
     */
    private static final int BACKTO_REQUEST_CODE = 1313;
    
    private ParcelableInstalledProduct asset;
    private ParcelableWorkOrder workOrder;
    private ParcelableCustomer customer;
    private ParcelableActionItem actionItem;
    private TableLayout tableLayout = null;
    private TableLayout formCategoryTableLayout = null;
    private List<ParcelableMobiForm> workOrderForms = null;
    private List<ParcelableFilledForm> workOrderFilledForms = null;
    private String serverIp = null;
    private DrawableManager drawableManager = new DrawableManager();
    /**
     * Same lookups as in FormCategoryListActivity: forms by id and fields by form field id, sub
     * form fields included, rebuilt on each updateForms.
     */
    private Map<Long, ParcelableMobiForm> formMap = new HashMap<Long, ParcelableMobiForm>();
    private Map<Long, ParcelableMobiField> fieldMap = new HashMap<Long, ParcelableMobiField>();
    /**
     * Sent with every forms query: 3 when a work order is present, 2 for a customer, 1 with no
     * holder or for an action item of type 4; it stays at the default 0 when none of these
     * applies.
     */
    private int formHolderTypeId;
    private long formCategoryId = 0;

    @Override
    public void createUI() {
        layoutId = R.layout.wo_properties_view;
        setContentView(layoutId);
        
        Bundle extras = getIntent().getExtras();

        // Fetch the server IP
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_SERVER_IP);
        new BaseAsyncTask(this).execute(queryRequest);

        if (extras != null) {
            workOrder = getWorkOrderFromExtras(extras);
            // An action item takes precedence: type 4 sets holder type 1 and reads the
            // FormCategoryId option with a default of 0, while any other type leaves the holder
            // type at 0. The asset is read only on this path.
            if (extras.containsKey("actionItem")) {
                actionItem = extras.getParcelable("actionItem");

                if (actionItem != null) {
                    if (actionItem.getActionItemTypeId() == 4) {
                        formCategoryId = actionItem.getLongOption("FormCategoryId", 0);
                        formHolderTypeId = 1;
                    }
                }

                if (extras.containsKey("asset")) {
                    asset = extras.getParcelable("asset");
                }
            } else if (workOrder != null) {
                formHolderTypeId = 3;
            } else if (extras.containsKey("customer")) {
                customer = extras.getParcelable("customer");
                // A customer key that holds null leaves the holder type at 0.
                if (customer != null) {
                    formHolderTypeId = 2;
                }
            } else {
                formHolderTypeId = 1;
            }
            // Forms passed in the intent let createUI skip the initial forms query.
            if (extras.containsKey("workOrderForms")) {
                workOrderForms = extras.getParcelableArrayList("workOrderForms");
            }
            if (extras.containsKey("workOrderFilledForms")) {
                workOrderFilledForms = extras
                        .getParcelableArrayList("workOrderFilledForms");
            }
        } else {
            // No extras at all means no holder, so type 1.
            formHolderTypeId = 1;
        }
        // Example: display number 42 gives the short title, " 42:", then the properties title. A
        // customer name is first passed through StringUtil.shortenString with a limit of 18.
        if (workOrder != null) {
            title = getResources().getString(R.string.work_order_short_title) + " "
                    + workOrder.getDisplayNumber() + ":"
                    + getResources().getString(R.string.wo_properties_title);
        } else if (customer != null) {
            title = StringUtil.shortenString(customer.getCustomerName(), 18) + ":"
                    + getResources().getString(R.string.wo_properties_title);
        }
        if (workOrderForms == null) {
            getWorkOrderForms(true);
        } else {
            // Forms from the intent bypass the query and are drawn through updateFields with the
            // inherited queryResult field, whose query type picks the branch taken.
            updateFields(queryResult);
        }

        useNaturalOrientation = true;
    }

    /**
     * updateFields has no branch for the category query, so its result only triggers a redraw.
     */
    public void getFormCategoryList() {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_FORM_CATEGORY_LIST);
        BaseAsyncTask queryFormsTask = new BaseAsyncTask(this);
        queryFormsTask.setShowProgressDialog(false);
        queryFormsTask.setProcessError(false);// since no forms is possible, no
                                              // error handling
        queryFormsTask.execute(queryRequest);
    }


    public void getWorkOrderForms(boolean getFromCache) {
        // Service-connection work orders use the linked-account query, which always sends holder
        // type 3; both results end in the same updateFields branch.
        if (workOrder != null && workOrder.isServiceConnectionWorkOrder()) {
            getLinkedAccountWorkOrderForms(getFromCache);
        } else {
            BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
                    QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
            queryRequest.addAttribute("formHolderType", formHolderTypeId);
            queryRequest.addAttribute("getFromCache", getFromCache);
            BaseAsyncTask queryFormsTask = new BaseAsyncTask(this);
            queryFormsTask.setProcessError(false); // since no forms is
                                                   // possible, no error
                                                   // handling
            queryFormsTask.execute(queryRequest);
        }
    }

    /**
     * Holder type 2 sends the customer id under the workOrderId key and type 3 the work order id;
     * any other type sends no id. Types 2 and 3 need customer or workOrder set.
     */
    public void getWorkOrderFilledForms() {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS);
        queryRequest.addAttribute("formHolderType", formHolderTypeId);
        if (formHolderTypeId == 2) {
            queryRequest.addAttribute("workOrderId", customer.getCustomerId());
        } else if (formHolderTypeId == 3) {
            queryRequest.addAttribute("workOrderId", workOrder.getWorkOrderId());
        }
        new BaseAsyncTask(this).execute(queryRequest);
    }

    public void getLinkedAccountWorkOrderForms(boolean getFromCache) {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_LINKED_ACCOUNT_WORKORDER_FORMS);
        queryRequest.addAttribute("formHolderType", 3);
        queryRequest.addAttribute("getFromCache", getFromCache);
        BaseAsyncTask queryFormsTask = new BaseAsyncTask(this);
        queryFormsTask.setProcessError(false); // since no forms is possible, no
                                               // error handling
        queryFormsTask.execute(queryRequest);
    }

    /**
     * Called from each updateForms, so the maps always match the workOrderForms being drawn.
     */
    private void generateFormAndFieldMaps() {
        formMap.clear();
        fieldMap.clear();
        if (workOrderForms != null) {
            for (ParcelableMobiForm mobiForm : workOrderForms) {
                addFormAndFieldsToMap(mobiForm);
            }
        }
    }

    /**
     * Depth-first: type 9 fields with a sub form recurse, and a repeated id overwrites the earlier
     * entry.
     */
    private void addFormAndFieldsToMap(ParcelableMobiForm mobiForm) {
        formMap.put(mobiForm.getId(), mobiForm);
        if (mobiForm.getFieldList() != null) {
            for (ParcelableMobiField mobiformField : mobiForm.getFieldList()) {
                fieldMap.put(mobiformField.getFormFieldId(), mobiformField);
                // field type 9 holds a sub form
                if (mobiformField.getFieldTypeId() == 9) {
                    ParcelableMobiForm subForm = mobiformField.getSubForm();
                    if (subForm != null) {
                        addFormAndFieldsToMap(subForm);
                    }
                }
            }
        }
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SERVER_IP) {
            ObjectQueryResultsDTO objQueryRslt = (ObjectQueryResultsDTO) queryResult;
            serverIp = (String) objQueryRslt.getObj();
        }
        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS ||
            queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_LINKED_ACCOUNT_WORKORDER_FORMS) {
            this.queryResult = queryResult;
            ListQueryResultsDTO list = (ListQueryResultsDTO) queryResult;
            // The cast requires the result list to be an ArrayList.
            workOrderForms = (ArrayList<ParcelableMobiForm>) list.getList();
            // Example: work order type 5 with forms whose holder references are 0, 5 and 7 keeps
            // the first two. Without a work order the whole list is kept.
            if (workOrder != null && workOrderForms != null) {
                List<ParcelableMobiForm> selectedWorkOrderForms = new ArrayList<ParcelableMobiForm>();
                for (ParcelableMobiForm mobiForm : workOrderForms) {
                    if (mobiForm.getHolderRefId() == 0 ||
                        mobiForm.getHolderRefId() == workOrder.getWorkOrderTypeId()) {
                        selectedWorkOrderForms.add(mobiForm);
                    }
                }
                // After this replacement, rendering and the list handed to the next activity
                // contain only the matching forms.
                workOrderForms = selectedWorkOrderForms;
            }

            updateFields();
        }
        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS) {
            this.queryResult = queryResult;
            ListQueryResultsDTO list = (ListQueryResultsDTO) queryResult;
            workOrderFilledForms = (ArrayList<ParcelableFilledForm>) list.getList();
            // If filled forms arrive before any form definitions, the forms are loaded from cache,
            // and that result draws the table.
            if (workOrderForms == null) {
                getWorkOrderForms(true);
            } else {
                updateFields();
            }

        } else {
            // Any other query type, such as the category list, just redraws.
            updateFields();
        }
    }

    public void updateForms() {
        this.tableLayout = (TableLayout) findViewById(R.id.wo_properties_table);
        tableLayout.setVisibility(View.VISIBLE);
        if (tableLayout != null) {
            // Each redraw clears the table before adding rows, so rows are never duplicated.
            tableLayout.removeAllViews();

            // Rebuilt first so the lookups match the rows about to be drawn.
            generateFormAndFieldMaps();
            new RalmeToAndroidApplication();
            // i counts only drawn rows, so stripes alternate among visible rows. Example: forms A
            // (default), B and C give B as row 0, shaded, and C as row 1, white.
            int i = 0;
            if (workOrderForms != null) {
                for (final ParcelableMobiForm mobiForm : workOrderForms) {
                    // Forms flagged as default never get a row.
                    if (mobiForm.isDefaultFlag()) {
                        continue;
                    }
                    if (workOrder != null) {
                        // The holder reference check is repeated here because forms passed in the
                        // intent never pass through the filter in updateFields.
                        if (mobiForm.getHolderRefId() == 0 || mobiForm.getHolderRefId() == workOrder.getWorkOrderTypeId()) {
                            createForm(mobiForm, tableLayout, i++);
                        }
                    } else {
                        createForm(mobiForm, tableLayout, i++);
                    }
                }
            }
        }
    }

    public void updateFields() {
        updateForms();
        createActionMenu();
    }

  
    
    @Override
    public void createActionMenu() {
        actionMenuItems = new ActionMenuItem[3];
        actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh",
                R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(),
                R.string.icon_text_refresh, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refresh drops both lists and reloads forms with getFromCache false, so
                        // the cache is skipped.
                        workOrderForms = null;
                        workOrderFilledForms = null;
                        getWorkOrderForms(false);
                    }
                });

        super.createActionMenu();
    }

    /**
     * Builds one table row: the name takes 0.7 and the edit icon 0.3 of a weight sum of 1, with
     * zero widths so only the weights divide the row. A null form adds nothing.
     */
    private void createForm(final ParcelableMobiForm mobiForm, TableLayout tableLayout, int rowNum) {
        final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
        if (mobiForm != null) {
            
            TableRow row = new TableRow(this);
            TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);

            // Margins are in pixels, left, top, right, bottom.
            params.setMargins(15, 10, 15, 10);

            row.setLayoutParams(params);
            row.setWeightSum(1);

            // Even row numbers get the action item background, odd ones white.
            if (rowNum % 2 == 0) {
                row.setBackgroundColor(getResources().getColor(
                        R.color.action_item_background));
            } else {
                row.setBackgroundColor(getResources().getColor(R.color.white));
            }

            final TextView nameText = new TextView(this);
            nameText.setGravity(Gravity.CENTER_VERTICAL);
            nameText.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.7f));
            nameText.setText(mobiForm.getName());
            nameText.setTextAppearance(this, R.style.propertyHeaderAppearance);

            row.addView(nameText);
            ImageView editIcon = new ImageView(this);
            editIcon.setImageDrawable(getResources().getDrawable(getDrawableId("edit_selector", R.drawable.edit_selector)));
            
            // Fixed height of 70 pixels for the icon cell.
            editIcon.setLayoutParams(new TableRow.LayoutParams(0, 70, 0.3f));
            editIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Holder type 1 forms open for searching; the others open for editing with the
                    // work order and customer extras, and customer may be null there.
                    if (formHolderTypeId == 1) {
                        Intent intent = new Intent(FormListActivity.this, FormSearchActivity.class);
                        intent.putExtra("formId", mobiForm.getId());
                        // The list handed over is workOrderForms as it stands at click time, not
                        // when the row was built.
                        mApp.setFormList(workOrderForms);
                        startActivityForResult(intent, BACKTO_REQUEST_CODE);
                    } else {
                        Intent intent = new Intent(FormListActivity.this, FormEditActivity.class);
                        intent.putExtra("formId", mobiForm.getId());
                        mApp.setFormList(workOrderForms);
                        setWorkOrderIntent(intent, workOrder);
                        intent.putExtra("customer", customer);
                        startActivityForResult(intent, BACKTO_REQUEST_CODE);
                    }
                }
            });
            row.addView(editIcon);

            tableLayout.addView(row);
        }
    }

    /**
     * Builds a single full-width row for a category: its name takes the row's whole weight sum of
     * 1. A null category adds nothing.
     */
    private void createFormCategory(final ParcelableIdName formCategory, TableLayout tableLayout) {

        if (formCategory != null) {
            TableRow row = new TableRow(this);
            TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(15, 10, 15, 10);

            row.setLayoutParams(params);
            row.setWeightSum(1);


            final TextView nameText = new TextView(this);
            nameText.setGravity(Gravity.CENTER_VERTICAL);
            nameText.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1));
            nameText.setText(formCategory.getName());
            nameText.setTextAppearance(this, R.style.propertyHeaderAppearance);

            row.addView(nameText);
            row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            tableLayout.addView(row);
        }
    }
    

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and RESULT_OK must match before the returned intent is read.
        if (requestCode == BACKTO_REQUEST_CODE && resultCode == RESULT_OK) {
            data.getBooleanExtra("BACKTO_RESULT", false);
        }

    }

}
