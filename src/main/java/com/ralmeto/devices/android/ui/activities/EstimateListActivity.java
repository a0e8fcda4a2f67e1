/*
 * Shows a searchable list of estimates, which can be narrowed to one work order or one customer
 * passed in the launching intent's extras. createEntityUI reads those extras and then starts the
 * user and custom-status requests, which run asynchronously. Their results come back through
 * updateFields, which keeps the status list and re-attaches the add-button listener. The search
 * panel builds a new search form from its spinners and date fields, and searchEntity adds the
 * work-order or customer scope before sending the query. In the work-order add flow, the add
 * screen opens the view screen, and returning from that view closes this list.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntitySearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.List;

/**
 * Estimate List screen.<br>
 * 
 */

public class EstimateListActivity extends EntityListActivity {

    /**
     * Request code for the add screen opened on the work-order path; onActivityResult matches it
     * to open the view screen for the estimate that was created.
     */
    private static int LAUNCH_ACTION_ITEM_ADD_ESTIAMTE_REQUEST = 1974;

    /**
     * Request code for the view screen opened after an add; when that screen returns, this list
     * finishes.
     */
    private static int LAUNCH_ACTION_ITEM_VIEW_ESTIMATE_REQUEST = 1975;

    /**
     * Action item from the launching extras. It is passed on to the add and view screens, and the
     * work-order add path needs it together with workOrder and multipleQuoteFlag.
     */
    private ParcelableActionItem actionItem;

    private ParcelableWorkOrder workOrder;

    /**
     * When this is true and workOrder is not null, searches are limited to that work order and the
     * add button takes the work-order path.
     */
    private boolean multipleQuoteFlag = false;

    /**
     * Filled asynchronously in updateFields; while it is still null, updateCustomStatus leaves the
     * status spinner untouched.
     */
    private List<ParcelableIdName> customStatusList;

    /**
     * Customer from the extras; it limits searches to that customer only when the work-order scope
     * does not apply.
     */
    private ParcelableCustomer customer;

    Spinner assignedToSpinner;

    EditText customerText;

    Spinner customStatusSpinner;

    /**
     * Every extra is looked up by key, so a missing key leaves its field at null or false. The two
     * requests at the end run asynchronously, so their results reach this activity later through
     * updateFields, not before this method returns.
     */
    @Override
    public void createEntityUI() {
        layoutId = R.layout.estimate_list;
        setContentView(layoutId);
        entityTypeId = EntityType.ESTIMATE.getId();
        this.mobiFormHolderTypeId = 14;

        Bundle extras = getIntent().getExtras();

        if ( extras != null ) {
            if ( extras.containsKey("actionItem") ) {
                actionItem = (ParcelableActionItem) extras.getParcelable("actionItem");
            }
            workOrder = getWorkOrderFromExtras(extras);

            if ( extras.containsKey("multipleQuoteFlag") ) {
                multipleQuoteFlag = extras.getBoolean("multipleQuoteFlag");
            }

            if ( extras.containsKey("customer") ) {
                customer = (ParcelableCustomer) extras.getParcelable("customer");
            }
        }

        title = getResources().getString(R.string.estimate_list_title);
        getUserList();

        // Get the list of custom status  
        getCustomStatusList();
    }

    /*
	 * (non-Javadoc)
	 * 
	 * @see com.ralmeto.devices.android.ui.activities.EntityListActivity
	 * #getAddEntityActivityClass()
	 */
    @Override
    protected Class getAddEntityActivityClass() {
        return AddEstimateActivity.class;
    }

    @Override
    protected Class getEntityViewActivityClass() {
        return EstimateViewActivity.class;
    }

    @Override
    protected boolean hasAddEntityAccess() {
        final RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
        return app.hasAccessTo(ActionTypeBO.ADD_QUOTE);
    }

    @Override
    protected ListAdapter getListAdapter() {
        final RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
        boolean cannotViewSalesOrderProductPrice = app
                .hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
        String currencySymbol = app.getCurrencySymbol();
        int currencyFraction = app.getCurrencyDecimalPrecision();
        return new EstimateListAdapter(entityList, this, currencySymbol, currencyFraction);
    }

    /**
     * Asks for the custom statuses of type 20 with no progress dialog and with error processing
     * turned off. The result is recognised in updateFields by its query type.
     */
    public void getCustomStatusList() {
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
        requestDTO.addAttribute("customStatusType", 20);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.setShowProgressDialog(false);
        baseAsyncTask.execute(requestDTO);
    }

    /**
     * If the add screen returns RESULT_OK with both an actionItem extra and an estimate extra,
     * this opens the view screen for that estimate; any other result from the add screen is
     * ignored. When the view screen returns, the list closes. Scan results go to the base class,
     * and every other request code runs the search again so the list shows the changes.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if ( (requestCode == LAUNCH_ACTION_ITEM_ADD_ESTIAMTE_REQUEST) ) {
            if ( resultCode == Activity.RESULT_OK
                    && null != (data) && null != data.getExtras()
                    && data.getExtras().containsKey("actionItem") ) {
                final ParcelableActionItem actionItemResult = (ParcelableActionItem) data.getExtras().getParcelable(
                        "actionItem");
                if ( data.getExtras().containsKey("estimate") ) {
                    final Intent viewEstimateIntent = new Intent(this, EstimateViewActivity.class);
                    // Sends this activity's own action item, not the one read back from the
                    // result.
                    viewEstimateIntent.putExtra("actionItem", actionItem);
                    viewEstimateIntent.putExtra("entity", (ParcelableEstimate) data.getExtras()
                            .getParcelable("estimate"));
                    viewEstimateIntent.putExtra("entityTypeId",
                            EntityType.ESTIMATE.getId());
                    // Attaches the work order so the view screen keeps the same scope.
                    setWorkOrderIntent(viewEstimateIntent, workOrder);
                    startActivityForResult(viewEstimateIntent, LAUNCH_ACTION_ITEM_VIEW_ESTIMATE_REQUEST);
                }
            }
        }
        else if ( (requestCode == LAUNCH_ACTION_ITEM_VIEW_ESTIMATE_REQUEST) ) {
            finish();
        }
        else if ( requestCode == LIST_SCAN_CODE ) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            searchEntity();
        }
    }

    /**
     * Keeps the custom status list only from a successful status query, and does so before the
     * base class handles the results. The add-button listener is set again on each call. When
     * workOrder, multipleQuoteFlag and actionItem are all present, it opens the add screen for a
     * result, passing the work order's customer and a new action-item result stamped with the
     * current time and the action item's type ids. Otherwise it starts the add class with no
     * extras and does not wait for a result.
     */
    @Override
    public void updateFields(BaseQueryResultsDTO resultsDTO) {
        if ( resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST
                && resultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS ) {
            customStatusList = ((ListQueryResultsDTO) resultsDTO).getList();
        }

        super.updateFields(resultsDTO);
        // add click event listener for the Add Button
        if ( addButton != null ) {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ( workOrder != null && multipleQuoteFlag && actionItem != null ) {
                        final Intent addEstimateIntent = new Intent(EstimateListActivity.this, AddEstimateActivity.class);
                        ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
                        addEstimateIntent.putExtra("actionItem", actionItem);
                        addEstimateIntent.putExtra("customer", workOrder.getCustomer());
                        actionItemResult.setTimestamp(System.currentTimeMillis());
                        actionItemResult.setTypeActionItemId(actionItem.getTypeActionItemId());
                        actionItemResult.setTypeActionItemTypeId(actionItem.getTypeActionItemTypeId());
                        addEstimateIntent.putExtra("actionItemResult", actionItemResult);
                        setWorkOrderIntent(addEstimateIntent, workOrder);
                        startActivityForResult(addEstimateIntent, LAUNCH_ACTION_ITEM_ADD_ESTIAMTE_REQUEST);
                    }
                    else {
                        Class addEntityClass = getAddEntityActivityClass();
                        Intent addEntityIntent = new Intent(EstimateListActivity.this,
                                addEntityClass);
                        startActivity(addEntityIntent);
                    }
                }
            });
        }
    }

    /**
     * The work-order scope wins over the customer scope. Either one sets time type 0 on the shared
     * search form, which replaces any time type chosen in the search panel. When neither applies,
     * the form is sent exactly as the panel built it.
     */
    @Override
    protected void searchEntity() {
        if ( workOrder != null && multipleQuoteFlag ) {
            search.setRelatedEntityId(workOrder.getWorkOrderId());
            search.setRelatedEntityTypeId(RalmeToEntityType.WORKORDER.getId());
            search.setTimeType(0);
        }
        else if ( customer != null ) {
            search.setRelatedEntityId(customer.getCustomerId());
            search.setRelatedEntityTypeId(RalmeToEntityType.CUSTOMER.getId());
            search.setTimeType(0);
        }
        // The search form and the entity type are sent as attributes of one search query, and the
        // results come back through updateFields.
        final BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        final BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_SEARCH_ENTITY);
        requestDTO.addAttribute("entitySearchForm", search);
        requestDTO.addAttribute("entityTypeId", entityTypeId);

        baseAsyncTask.setProcessError(false);
        baseAsyncTask.setShowProgressDialog(false);
        baseAsyncTask.execute(requestDTO);
    }

    /**
     * Binds the three search widgets after the base layout is updated, then fills the two
     * spinners. The status spinner only gets entries if the status list has already arrived.
     */
    @Override
    protected void updateSearchLayout() {
        super.updateSearchLayout();
        this.assignedToSpinner = (Spinner) findViewById(R.id.estimate_search_assignedTo);
        this.customerText = (EditText) findViewById(R.id.estimate_search_customer);
        this.customStatusSpinner = (Spinner) findViewById(R.id.estimate_search_customStatus);

        updateAssignedUser();
        updateCustomStatus();

        // Add an onClickListener to the search button
        searchButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // A new form is made on every click, so criteria from an earlier search are not
                // carried over; searchEntity then adds the scope on top of it.
                search = new ParcelableEntitySearchForm();

                AdapterItem timeTypeItem = (AdapterItem) timeTypeSpinner.getSelectedItem();
                AdapterItem currentItem;

                search.setOpenSearchString(customerText.getText().toString());

                // The value stays -1 when no time type is selected, and in that case the date
                // range is skipped.
                int timeType = -1;
                if ( null != timeTypeItem ) {
                    timeType = (int) timeTypeItem.getId();
                    search.setTimeType(timeType);
                }

                // The date strings are built only for time type 0, from the stored day, month and
                // year fields rather than from the text. The month gets +1, so a stored month of 0
                // prints as 1. The result has the form month/day/year with no zero padding.
                if ( 0 == timeType ) {
                    StringBuilder strBuild;

                    strBuild = new StringBuilder();
                    String fromDate = fromDateText.getText().toString();
                    // The text field only decides whether the from date is set; when it is empty,
                    // the from date stays unset.
                    if ( fromDate != null && fromDate.length() > 0 ) {
                        strBuild.append(fMonth + 1).append("/").append(fDay).append("/")
                                .append(fYear);
                        search.setFromDateStr(strBuild.toString());
                    }

                    strBuild = new StringBuilder();
                    String toDate = toDateText.getText().toString();
                    if ( toDate != null && toDate.length() > 0 ) {
                        strBuild.append(tMonth + 1).append("/").append(tDay).append("/").append(tYear);
                        search.setToDateStr(strBuild.toString());
                    }
                }

                // Get the assigned To selected item
                currentItem = (AdapterItem) assignedToSpinner.getSelectedItem();
                // A selection of id 0 ("not applicable") is still sent as assignedTo 0.
                if ( currentItem != null ) {
                    search.setAssignedTo(currentItem.getId());
                }

                // Get the selected status system id
                currentItem = (AdapterItem) customStatusSpinner.getSelectedItem();
                // The "All" entry has id 0, so choosing it sends status id 0.
                if ( currentItem != null ) {
                    search.setStatusId(currentItem.getId());
                }

                searchEntity();
            }
        });

        // add an onClickListener to the close button
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                updateFields();
            }
        });
    }

    /**
     * Fills the spinner with "All" (id 0) and then each custom status in the order received. It
     * does nothing while customStatusList is null, and an empty list gives only "All".
     */
    public void updateCustomStatus() {
        if ( null != this.customStatusList ) {
            RalmeToAndroidApplication application = (RalmeToAndroidApplication) this
                    .getApplication();

            ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
                    android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            AdapterItem item = new AdapterItem(0, getResources().getString(R.string.all));
            adapter.add(item);

            if ( customStatusList.size() > 0 ) {
                for ( ParcelableIdName csItem : customStatusList ) {
                    item = new AdapterItem(csItem.getId(), csItem.getName());
                    adapter.add(item);
                }
            }
            this.customStatusSpinner.setAdapter(adapter);
            this.customStatusSpinner.setEnabled(true);
        }
    }

    /**
     * Offers "not applicable" (id 0) first. When recipients are known, only the recipient whose id
     * equals getLoggedInUserId() is added. Without recipients, that id is added under the user's name,
     * or the assign-self text when the name is empty, but only if the id is positive. Does nothing
     * before the spinner is bound.
     */
    @Override
    public void updateAssignedUser() {
        if ( null != this.assignedToSpinner ) {
            RalmeToAndroidApplication application = (RalmeToAndroidApplication) this
                    .getApplication();

            ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
                    android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            AdapterItem item = new AdapterItem(0, getResources().getString(R.string.not_applicable));
            adapter.add(item);
            if ( this.recipientList != null && this.recipientList.size() > 0 ) {
                for ( ParcelableRecipient recipient : recipientList ) {
                    if ( recipient.getId() == application.getLoggedInUserId() ) {
                        item = new AdapterItem(recipient.getId(), recipient.getName());
                        adapter.add(item);
                    }
                }
            }
            else {
                if ( application.getLoggedInUserId() > 0 ) {
                    String assignSelf = (application.getUserName() != null && application
                            .getUserName().length() > 0) ? application.getUserName() : getResources()
                            .getString(R.string.general_assignself);

                    item = new AdapterItem(application.getLoggedInUserId(), assignSelf);
                    adapter.add(item);
                }
            }
            this.assignedToSpinner.setAdapter(adapter);
            this.assignedToSpinner.setEnabled(true);
        }
    }
}
