/*
 * Shows the list of form categories and opens StandAloneFormListActivity for the chosen one.
 * createUI starts asynchronous queries for the server IP and for the categories, and each result
 * is handled in updateFields(BaseQueryResultsDTO), which branches on the query type. A non-empty
 * category list gets an extra entry with id 0 for forms without a category and is bound to the
 * ListView. An empty or null list opens the standalone form list straight away with category id 0.
 * The refresh action re-runs the category query, so a refresh takes the same path.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormCategoryListActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult; FormListActivity uses the same value.
     */
    private static final int BACKTO_REQUEST_CODE = 1313;
    
    private ParcelableWorkOrder workOrder;
    private ParcelableCustomer customer;
    private TableLayout tableLayout = null;
    private TableLayout formCategoryTableLayout = null;
    private List<ParcelableMobiForm> workOrderForms = null;
    private List<ParcelableFilledForm> workOrderFilledForms = null;
    private String serverIp = null;
    private DrawableManager drawableManager = new DrawableManager();
    /**
     * Form lookup keyed by form id and field lookup keyed by form field id, including fields of
     * nested sub forms; generateFormAndFieldMaps rebuilds both from workOrderForms.
     */
    private Map<Long, ParcelableMobiForm> formMap = new HashMap<Long, ParcelableMobiForm>();
    private Map<Long, ParcelableMobiField> fieldMap = new HashMap<Long, ParcelableMobiField>();
    /**
     * createUI sets this to 1, the holder type FormListActivity falls back to when neither a work
     * order nor a customer is supplied.
     */
    private int formHolderTypeId;
    private ListView listView;

    /**
     * Categories from the latest category query; after a non-empty result the list also ends with
     * the appended id-0 entry, and the adapter reads this same list.
     */
    private List<ParcelableIdName> formCategoryList = null; 

    @Override
    public void createUI() {
        layoutId = R.layout.form_list;
        setContentView(layoutId);
        
        getIntent().getExtras();

        // Fetch the server IP
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_SERVER_IP);
        // Its result only sets serverIp in updateFields and does not touch the category list.
        new BaseAsyncTask(this).execute(queryRequest);

        formHolderTypeId = 1;
        
        title = getResources().getString(
                R.string.form_category_title);

        // The list is drawn only when this request's result reaches updateFields, not here.
        getFormCategoryList();

        
        
        updateFields(queryResult);

        useNaturalOrientation = true;
    }

    /**
     * Runs both at start-up and from the refresh action; each result replaces formCategoryList and
     * rebuilds the adapter.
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


    /**
     * Always asks for holder type 1 forms, optionally from cache; updateFields has no branch for
     * this query type, so its result only redraws the category list.
     */
    public void getWorkOrderForms(boolean getFromCache) {

        {
            BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
                    QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
            queryRequest.addAttribute("formHolderType", 1);
            queryRequest.addAttribute("getFromCache", getFromCache);
            BaseAsyncTask queryFormsTask = new BaseAsyncTask(this);
            queryFormsTask.setProcessError(false); // since no forms is
                                                   // possible, no error
                                                   // handling
            queryFormsTask.execute(queryRequest);
        }
    }



    /**
     * Clearing first keeps entries from an earlier load out of the maps; a null form list leaves
     * them empty.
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
     * Depth-first walk: the form goes in first, then each field, and any type 9 field with a sub
     * form recurses. Example: form 10 with field 100 (type 9, sub form 20 holding field 200) gives
     * formMap {10, 20} and fieldMap {100, 200}. A repeated id overwrites the earlier entry.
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
        
        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_FORM_CATEGORY_LIST) {
            this.queryResult = queryResult;
            ListQueryResultsDTO list = (ListQueryResultsDTO) queryResult;
            formCategoryList = (List<ParcelableIdName>) list.getList();

            // Example: three returned categories give four rows, the last labelled
            // no_form_category with id 0. The add changes the list held by the result object, so
            // that list must be modifiable.
            if (formCategoryList != null && formCategoryList.size() > 0) { 
                ParcelableIdName obj = new ParcelableIdName(0L, getResources().getString(R.string.no_form_category));
                formCategoryList.add(obj);
                updateFields();
            } else {
                // With no categories there is nothing to pick, so the form list opens at once with
                // category id 0, the same id as the appended entry.
                Intent intent = new Intent(this, StandAloneFormListActivity.class);
                intent.putExtra("formCategoryId", 0);
                startActivity(intent);
            }
        }

        else {
            // Any other query type, including the forms query, just redraws from the current
            // state.
            updateFields();
        }
    }

    public void updateFormCategoryList() {
        
        this.listView = (ListView) findViewById(R.id.form_list);

        // If the layout has no such list view or no categories have arrived, no adapter is set,
        // but the action menu is still built.
        if (this.listView != null && formCategoryList != null) {
            new RalmeToAndroidApplication();
            // A fresh adapter over formCategoryList replaces the rows on every redraw instead of
            // appending to them.
            final ListAdapter adapter = new FormCategoryListAdapter(
                formCategoryList, this);
            listView.setAdapter(adapter);

            listView.setTextFilterEnabled(true);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions map directly into formCategoryList, so tapping the last row sends
                    // id 0.
                    ParcelableIdName obj = (ParcelableIdName) adapter.getItem(position);

                    Intent intent = new Intent(FormCategoryListActivity.this, StandAloneFormListActivity.class);
                    intent.putExtra("formCategoryId", obj.getId());
                    startActivity(intent);
                }
            });
            registerForContextMenu(listView);
        }
        createActionMenu();
    }

    public void updateFields() {
        updateFormCategoryList();
        createActionMenu();
    }

  
    
    @Override
    public void createActionMenu() {
        actionMenuItems = new ActionMenuItem[3];
        // The refresh entry re-runs only the category query; the base createActionMenu is called
        // after the array is filled.
        actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh",
                R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(),
                R.string.icon_text_refresh, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFormCategoryList();
                    }
                });

        super.createActionMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == BACKTO_REQUEST_CODE && resultCode == RESULT_OK) {
            data.getBooleanExtra("BACKTO_RESULT", false);
        }
    }

}
