/*
 * Lets the user enter a permit's description, type, issuer, issue date, category, status and
 * custom form fields, then saves it and passes the result on. createUI reads the permit and any
 * parent work order, project, customer, asset or action item from the intent extras, then starts
 * async queries for forms, categories and statuses. updateFields(BaseQueryResultsDTO) sorts each
 * result by query type: lookups fill the spinners and default forms, and the add result either
 * returns to the caller or opens PermitActivity. updateFields() binds the views, seeds the date
 * picker with today and builds the footer, whose add button gathers the inputs and calls
 * addPermit. A passed permit is edited in place and its ids preselect the spinners; without one, a
 * new permit is built.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityPermit;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePermit;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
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
import java.util.Calendar;
import java.util.List;

/**
 * A null permit means a new permit is being added; otherwise its values prefill the fields and the
 * add button writes the edits back into that same object.
 */
public class AddPermitActivity extends FormEditBaseActivity {
    /**
     * Passed to showDialog by the date field's click listener and matched in onCreateDialog to
     * build the date picker.
     */
    static final int DATE_DIALOG_ID = 7;
    private ParcelablePermit permit;
    private EditText desc;
    private Spinner categorySpinner;

    private TableRow categoryRow;
    private TableRow statusRow;
    private Spinner statusTypeSpinner;
    /**
     * Filled from async results; each list stays null until its query succeeds, and the matching
     * update method hides its row while the list is null or empty.
     */
    private List<ParcelableIdName> customStatusList;
    private List<ParcelableProductCategory> permitCategoryList;
    private List<ParcelableIdName> categoryList;
    private EditText dateText;
    private ParcelableCustomer customer;
    private ParcelableInstalledProduct asset;
    private ParcelableProject project;
    private ParcelableWorkOrder workOrder;
    private ParcelableActionItem actionItem;
    private ParcelableActionItemResult actionItemResult;
    private EditText permitType;

    private EditText issuer;
    private EditText expiryDateText;
    /**
     * Starts with the passed permit's custom fields, is rebuilt by updateDefaultForms when the
     * forms arrive, and only its first entry is stored on the permit when adding.
     */
    private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();



    /**
     * Stores the picked date in dYear, dMonth and dDay, marks dateChosen and shows the date in the
     * issue date field.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    dYear = year;
                    dMonth = monthOfYear;
                    dDay = dayOfMonth;
                    dateChosen = true;
                    // DatePicker and Calendar both count months from zero, so picking 5 March
                    // gives monthOfYear 2 and cal.set(year, 2, 5) with no shift; the time of day
                    // stays at the current time from getInstance.
                    Calendar cal = Calendar.getInstance();
                    cal.set(dYear, dMonth, dDay);

                    dateText.setText(SimpleDateUtil.formatShortDate(AddPermitActivity.this, cal.getTimeInMillis()));
                }
            };
    /**
     * Set to today in updateFields() and to the picked date by the listener; the dialog opens on
     * these values and the add button builds the issue date from them.
     */
    int dYear, dMonth, dDay;
    /**
     * Stays false until the user picks a date, so an existing permit's issue date is kept unless a
     * new one is chosen.
     */
    private boolean dateChosen;

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                // The dialog opens on the stored day, which is today until a date is picked.
                return new DatePickerDialog(this, dateSetListener, dYear, dMonth, dDay);
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void createUI() {
        RalmeToAndroidApplication globalVariable = (RalmeToAndroidApplication) getApplication();

        // The default title is replaced by a formatted one when the application has a non-empty
        // singular name set for the permit entity.
        title = getResources().getString(R.string.add_permit_title);
        String entityNameSingular = globalVariable.getEntitySingular(RalmeToEntityType.PERMIT.getId());
        if (entityNameSingular != null && !entityNameSingular.isEmpty()) {
            title = String.format(getResources().getString(R.string.add_job_costing_title_plural), entityNameSingular);
        }
        layoutId = R.layout.add_permit;
        // A layout failure is only logged, so creation goes on with whatever views exist.
        try {

            setContentView(layoutId);

        } catch (Throwable t) {

            Log.e("MobiDebug", " Error in creating activity ", t);
        }
        Bundle b = getIntent().getExtras();

        // Each extra is read only if present; a missing key leaves its field null, and that null
        // later decides both the association and where the result goes.
        if (b != null) {
            if (b.containsKey("permit")) {
                permit = b.getParcelable("permit");
            }
            workOrder = getWorkOrderFromExtras(b);
            if (b.containsKey("project"))
                project = b.getParcelable("project");
            if (b.containsKey("customer"))
                customer = b.getParcelable("customer");
            if (b.containsKey("asset")) {
                asset = b.getParcelable("asset");
            }
            if (b.containsKey("actionItem")) {
                actionItem = b.getParcelable("actionItem");
            }
            if (b.containsKey("actionItemResult")) {
                actionItemResult = b.getParcelable("actionItemResult");
            }
            // Seeds the form list so the permit's custom fields are there even before the form
            // definitions arrive.
            if (permit != null && permit.getCustomFields() != null) {
                defaultFilledFormList.add(permit.getCustomFields());
            }
        }
        // Forms are fetched only when workOrderForms has no value yet, so a list that is already
        // set is reused.
        if (workOrderForms == null)
            getJobCostingForms();

        // Category and status lists are always requested; their results reach
        // updateFields(BaseQueryResultsDTO), which fills the matching spinner.
        getJobCostingCategoryList();
        getJobCostingStatusList();
        useNaturalOrientation = true;
        // The inherited queryResult is dispatched by type; any type not matched falls through to
        // updateFields(), which binds the views and builds the footer.
        updateFields(queryResult);
    }

    public void getJobCostingForms() {
        BaseQueryRequestDTO d = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
        d.addAttribute("formHolderType", 42);

        BaseAsyncTask task = new BaseAsyncTask(this);
        // Runs in the background with no progress dialog; a failed result is handled in
        // updateFields by a toast.
        task.setShowProgressDialog(false);
        task.setProcessError(false);
        task.execute(d);
    }


    public void getJobCostingCategoryList() {
        BaseQueryRequestDTO d = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_CATEGORY_LIST);
        d.addAttribute("entityTypeId", EntityType.PERMIT.getId());
        d.addAttribute("optionId", Long.valueOf(0));

        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setProcessError(false);
        // Unlike the other two lookups, this one shows a progress dialog while it runs.
        task.setShowProgressDialog(true);
        task.execute(d);
    }

    public void getJobCostingStatusList() {
        BaseQueryRequestDTO d = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
        d.addAttribute("customStatusType", 28);
        // Asks for every status of the given status type, not a subset.
        d.addAttribute("all", true);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setProcessError(false);
        task.setShowProgressDialog(false);
        task.execute(d);
    }

    /**
     * Links the permit to at most one parent, in the order work order, project, customer, asset;
     * with both a project and a customer passed, only the project is linked, and with none passed
     * no association list is set.
     */
    private void addPermit(ParcelablePermit permit) {
        BaseQueryRequestDTO d = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_PERMIT);
        if (workOrder != null) {
            ParcelableEntityPermit association = new ParcelableEntityPermit();
            association.setEntityId(workOrder.getWorkOrderId());
            association.setEntityTypeId(RalmeToEntityType.WORKORDER.getId());
            List<ParcelableEntityPermit> associationList = new ArrayList<ParcelableEntityPermit>();
            associationList.add(association);
            permit.setAssociationList(associationList);

        } else if (project != null) {
            ParcelableEntityPermit association = new ParcelableEntityPermit();
            association.setEntityId(project.getProjectId());
            association.setEntityTypeId(RalmeToEntityType.PROJECT.getId());
            List<ParcelableEntityPermit> associationList = new ArrayList<ParcelableEntityPermit>();
            associationList.add(association);
            permit.setAssociationList(associationList);

        } else if (customer != null) {
            ParcelableEntityPermit association = new ParcelableEntityPermit();
            association.setEntityId(customer.getCustomerId());
            association.setEntityTypeId(RalmeToEntityType.CUSTOMER.getId());
            List<ParcelableEntityPermit> associationList = new ArrayList<ParcelableEntityPermit>();
            associationList.add(association);
            permit.setAssociationList(associationList);

        } else if (asset != null) {
            ParcelableEntityPermit association = new ParcelableEntityPermit();
            association.setEntityId(asset.getInstalledProductId());
            association.setEntityTypeId(RalmeToEntityType.ASSET.getId());
            List<ParcelableEntityPermit> associationList = new ArrayList<ParcelableEntityPermit>();
            associationList.add(association);
            permit.setAssociationList(associationList);
        }
        // The permit goes in the request as an object attribute; the save result comes back as
        // QUERY_ADD_PERMIT.
        d.addAttribute("permit", permit);

        // No progress or error flags are set here, so the task's own defaults apply to the save.
        BaseAsyncTask task = new BaseAsyncTask(this);

        task.execute(d);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        // A null object in the add result is treated as a failed save and shows a toast.
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_PERMIT) {
            ParcelablePermit permit = (ParcelablePermit) ((ObjectQueryResultsDTO) queryResult).getObj();
            if (permit != null) {
                // For an action item, the caller gets back the action item, the saved permit and
                // the action item result, and this screen closes.
                if (actionItem != null) {
                    Intent i = new Intent();
                    this.setResult(Activity.RESULT_OK, i);
                    i.putExtra("actionItem", actionItem);
                    i.putExtra("permit", permit);
                    i.putExtra("actionItemResult", actionItemResult);
                    this.finish();

                } else if (workOrder == null && project == null
                        && customer == null && asset == null) {
                    Intent i = new Intent(this, PermitActivity.class);
                    i.putExtra("permit", permit);
                    this.startActivity(i);

                } else {
                    // With a parent entity, the saved permit is returned to the caller and this
                    // screen closes.
                    Intent i = new Intent();
                    this.setResult(Activity.RESULT_OK, i);
                    i.putExtra("permit", permit);
                    this.finish();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.add_expense_failed), Toast.LENGTH_LONG).show();
            }

        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_ENTITY_CATEGORY_LIST) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                // A failed category lookup leaves categoryList unchanged, so the row stays as it
                // was.
                categoryList = ((ListQueryResultsDTO) queryResult).getList();
                updateCategory();
            }
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {

            // The user list is stored and the default forms are rebuilt only when it is not null.
            customFieldUserList = ((ListQueryResultsDTO) queryResult).getList();
            if (customFieldUserList != null)
                updateDefaultForms();
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                customStatusList = ((ListQueryResultsDTO) queryResult).getList();
                updateCustomStatus();
            }
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                // The list is cast to ArrayList to match the inherited field; a successful result
                // rebuilds the default forms.
                workOrderForms = (ArrayList<ParcelableMobiForm>) ((ListQueryResultsDTO) queryResult).getList();
                if (workOrderForms != null)
                    updateDefaultForms();
            } else {
                showToast(0, getResources().getString(R.string.get_customer_forms_failed));
            }
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST || queryResult.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP) {
            // Multiple-choice search and field lookup results belong to the custom form fields and
            // are handled by the parent class.
            super.updateFields(queryResult);
        } else {
            updateFields();
        }
    }

    @Override
    public void updateFields() {
        categorySpinner = (Spinner) findViewById(R.id.add_job_costing_category_spinner);
        desc = (EditText) findViewById(R.id.add_job_costing_desc);
        statusRow = (TableRow) findViewById(R.id.add_job_costing_status_row);
        statusTypeSpinner = (Spinner) findViewById(R.id.add_job_costing_status_spinner);
        categoryRow = (TableRow) findViewById(R.id.add_category_row);

        // dateText is looked up twice; the later lookup of the issue date field is the one that
        // the picker and the add button use.
        dateText = (EditText) findViewById(R.id.add_job_costing_date);
        issuer = (EditText) findViewById(R.id.permit_issuer);
        permitType = (EditText) findViewById(R.id.permit_type);
        dateText = (EditText) findViewById(R.id.permit_issue_date);
        RalmeToAndroidApplication globalVariable = (RalmeToAndroidApplication) getApplication();
        if (globalVariable.getDefaultCountryId() > 0) {
            Long defaultCountryId = globalVariable.getDefaultCountryId();
        }


        // Calling both updates here covers lists that arrived before the views were bound; calls
        // from result handling cover lists that arrive later.
        updateCategory();

        updateCustomStatus();

        // get the current date
        Calendar c = Calendar.getInstance();
        String sdate = SimpleDateUtil.formatShortDate(this, c.getTimeInMillis());
        // Seeds the picker with today so it opens on the current date when no date has been
        // picked.
        dYear = c.get(Calendar.YEAR);
        dMonth = c.get(Calendar.MONTH);
        dDay = c.get(Calendar.DAY_OF_MONTH);
        dateText.setText(sdate + "");
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });
        // An existing permit prefills only the text fields; its category and status are
        // preselected by the spinner updates.
        if (permit != null) {
            desc.setText(permit.getDescription());
            permitType.setText(permit.getPermitType());
            issuer.setText(permit.getIssuer());
        }
        // The cancel item goes back through OnClickListenerUtil, and the add item collects the
        // inputs and saves.
        footerItems = new FooterItem[3];
        footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_tbg), PrivateLabelConstantsBO.CANCEL.getName(),
                R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));
        footerItems[1] = new FooterItem(getDrawableId("add_selector", R.drawable.add_tbg), PrivateLabelConstantsBO.ADD.getName(),
                R.string.icon_text_add, new View.OnClickListener() {
            public void onClick(View v) {
                // When editing, the passed permit itself is changed, so fields left untouched keep
                // their old values.
                ParcelablePermit addedpermit = new ParcelablePermit();

                if (permit != null) {
                    addedpermit = permit;
                }

                String dateStr = dateText.getText().toString();
                // The issue date is set only when the field shows text and, for a passed permit,
                // a date was picked. The value comes from dYear/dMonth/dDay, not from parsing the text.
                if (dateStr != null && dateStr.length() > 0 && (permit == null || dateChosen)) {
                    Calendar cal = Calendar.getInstance();
                    cal.set(dYear, dMonth, dDay);
                    addedpermit.setIssueDate(cal.getTime().getTime());
                }
                addedpermit.setDescription(desc.getText().toString());


                // A hidden or empty spinner gives a null selection, which leaves the permit's
                // status unchanged.
                AdapterItem statusItem = (AdapterItem) statusTypeSpinner.getSelectedItem();
                if (statusItem != null) {
                    addedpermit.setStatusId(statusItem.getId());
                    addedpermit.setStatusName(statusItem.getName());
                }

                // Category works like status: with no selection, the category id and name are left
                // as they were.
                AdapterItem categoryItem = (AdapterItem) categorySpinner.getSelectedItem();
                if (categoryItem != null) {
                    addedpermit.setCategoryId(categoryItem.getId());
                    addedpermit.setCategoryName(categoryItem.getName());
                }

                RalmeToAndroidApplication globalVariable = (RalmeToAndroidApplication) getApplication();


                // Permit type and issuer are always overwritten, even with empty text.
                addedpermit.setPermitType(permitType.getText().toString());
                addedpermit.setIssuer(issuer.getText().toString());

                // A non-empty message from saveForms stops the save and is shown as an error
                // result with code 24; an empty or null message lets the save go on.
                String errorMessage = saveForms(defaultFilledFormList);
                if (errorMessage != null && !errorMessage.isEmpty()) {
                    BaseQueryResultsDTO d = new BaseQueryResultsDTO();
                    d.setErrorCode(24);
                    d.setErrorDetails(errorMessage.toString());
                    showError(d);
                } else {
                    // Only the first filled form is attached, even when several default forms were
                    // built.
                    if (defaultFilledFormList != null && defaultFilledFormList.size() > 0)
                        addedpermit.setCustomFields(defaultFilledFormList.get(0));

                    addPermit(addedpermit);
                }
            }
        });
        createFooter();
    }

    /**
     * Fills the category spinner and preselects the permit's category; with no permit the id to
     * match is 0, so the first item is selected unless an item with id 0 appears.
     */
    private void updateCategory() {
        if (categoryList != null && categoryList.size() > 0) {
            categoryRow.setVisibility(View.VISIBLE);
            if (categorySpinner != null) {
                int i = 0;
                int selectedIndex = 0;
                // The adapter is attached before the items are added; adding to an ArrayAdapter
                // updates the attached spinner.
                ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                categorySpinner.setAdapter(adapter);
                if (categoryList != null && categoryList.size() > 0) {
                    long selectedCategoryId = 0;
                    if (permit != null) {
                        selectedCategoryId = permit.getCategoryId();

                    }
                    for (ParcelableIdName category : categoryList) {
                        adapter.add(new AdapterItem(category.getId(), category.getName()));
                        // For ids [5, 9, 12] and a permit category of 12, selectedIndex becomes 2;
                        // with no match it stays 0, and with duplicate ids the last match wins.
                        if (category.getId() == selectedCategoryId) {
                            selectedIndex = i;
                        }
                        i++;
                    }
                    categorySpinner.setSelection(selectedIndex);
                }
            }
        } else {
            // An empty or missing list hides the whole category row.
            categoryRow.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until updateFields() has bound statusRow, so an early status result waits for
     * the later call from there.
     */
    public void updateCustomStatus() {
        if (statusRow != null) {
            if (customStatusList != null && customStatusList.size() > 0) {
                statusRow.setVisibility(View.VISIBLE);
                int i = 0;
                int selectedIndex = 0;
                ArrayAdapter<AdapterItem> statusAdapter;
                statusAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
                statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Uses the same matching as categories: the permit's status id picks the index,
                // and the first entry is used when none matches.
                long selectedStatusId = 0;
                if (permit != null) {
                    selectedStatusId = permit.getStatusId();

                }
                for (ParcelableIdName status : customStatusList) {
                    statusAdapter.add(new AdapterItem(status.getId(), status.getName()));
                    if (status.getId() == selectedStatusId) {
                        selectedIndex = i;
                    }
                    i++;
                }
                // Here the adapter is filled before it is attached to the spinner.
                statusTypeSpinner.setAdapter(statusAdapter);
                statusTypeSpinner.setSelection(selectedIndex);
            } else {
                statusRow.setVisibility(View.GONE);
            }
        }
    }

    public void updateDefaultForms() {
        // Rebuilds from scratch on each call so repeated results do not add the same forms twice.
        defaultFilledFormList.clear();
        customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_edit_custom_properties_table);
        if (customPropertiesTableLayout != null) {
            customPropertiesTableLayout.removeAllViews();
            generateFormAndFieldMaps();
            if (workOrderForms != null) {
                for (ParcelableMobiForm form : workOrderForms) {
                    // Only forms flagged as default are shown; a passed permit's custom fields
                    // replace the empty form, so each default form gets that same object.
                    if (form.isDefaultFlag()) {
                        ParcelableFilledForm filledForm = form.createEmptyFilledForm();
                        if (permit != null && permit.getCustomFields() != null) {
                            filledForm = permit.getCustomFields();
                        }
                        defaultFilledFormList.add(filledForm);
                        // Each filled form is drawn into the custom properties table, which was
                        // cleared above.
                        createForm(filledForm, customPropertiesTableLayout, "", this);
                    }
                }
            }
        }
    }


}
