/*
 * Shows the planograms of one store, passed in as the "store" intent extra, as a scrolling list.
 * createUI reads the store, sets the layout and starts a planogram-list query through
 * BaseAsyncTask keyed by the store's id. updateFields keeps only results of that query type,
 * builds the list with PlanogramListAdapter and sets up the footer refresh action. Tapping a row
 * opens PlanogramViewActivity with the planogram and the store. The list's scroll position is
 * carried across instance-state cycles in listState and reapplied the next time the list is built.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFormSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePlanogram;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PlanogramListActivity extends BaseActivity {
    private LinearLayout searchPanel;
    private LinearLayout listPanel;
    private EditText nameText;
    private EditText dateText;
    private Button addNewButton;
    private Button cancelButton;
    private Button searchButton;
    private Spinner rowCount;
    private Spinner createdBySpinner;

    protected ParcelableFormSearch search = null;
    private ListView listView = null;

    /**
     * Scroll state waiting to be applied to the list; set by onRestoreInstanceState or
     * onSaveInstanceState and cleared once showPlanogramListPanel has restored it.
     */
    private Parcelable listState = null;
    private static final String LIST_STATE = "listState";
    private ParcelableCustomer customer;

    private List<ParcelableRecipient> recipientList;
    private ParcelableStore store;
    private List<ParcelablePlanogram> planogramList = null;
    private long formId = 0;

    /**
     * Request code that makes onActivityResult reload the list; any other code is ignored.
     */
    private static final int BACKTO_REQUEST_CODE = 1313;

    @Override
    public void createUI() {
        layoutId = R.layout.planogram_list;
        title = getResources().getString(R.string.form_search_title);

        // Get necessary arguments.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without a store extra, store stays null and getStorePlanogramList only shows a toast
            // instead of querying.
            if (extras.containsKey("store")) {
                store = extras.getParcelable("store");
            }

        }
        title = getResources().getString(R.string.planogram_list_title);

        this.setTitle(title);
        this.setContentView(layoutId);
        getStorePlanogramList();
        // Builds the view from the inherited queryResult field, not from the query just started;
        // updateFields replaces the list only when the result's query type is the store planogram
        // list.
        updateFields(queryResult);

        useNaturalOrientation = true;
    }

    /**
     * Fetch the list of planograms for the current store, or show a message
     * if no store is known.
     */
    public void getStorePlanogramList() {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_STORE_PLANOGRAM_LIST);

        if (store != null) {
            // The query is keyed by the store id, so the request goes out only when a store is
            // known.
            queryRequest.addAttribute("storeId", store.getStoreId());
            BaseAsyncTask asyncTask = new BaseAsyncTask(this);
            asyncTask.execute(queryRequest);
        } else {
            Toast.makeText(
                    this,
                    getResources().getString(
                            R.string.no_store_found_no_planogram_list),
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Update the various view elements.
     *
     * @param baseQueryResultsDTO the results of the last query
     */
    @SuppressWarnings("unchecked")
    @Override
    public void updateFields(BaseQueryResultsDTO baseQueryResultsDTO) {
        // Results of other query types leave queryResult and planogramList untouched but still
        // rebuild the action menu below.
        if (baseQueryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_STORE_PLANOGRAM_LIST) {
            queryResult = baseQueryResultsDTO;
            // The cast expects a list result whose list holds planograms.
            planogramList = (ArrayList<ParcelablePlanogram>) ((ListQueryResultsDTO) baseQueryResultsDTO)
                    .getList();
            showPlanogramListPanel();
        }

        final RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

        // Set up the action menu items.
        actionMenuItems = new ActionMenuItem[5];


        // The refresh action reruns the query for the same store.
        actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh",
                R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(),
                R.string.icon_text_refresh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        // Create the footer action menu.
        createActionMenu();
    }

    /**
     * Does nothing when no list has arrived yet or the layout lacks the list view; otherwise
     * installs a new adapter on each call, so a refresh replaces the whole list.
     */
    public void showPlanogramListPanel() {
        listView = (ListView) findViewById(R.id.planogram_list_view);
        final HashMap<Long, ParcelablePlanogram> completedPlanogramMap = new HashMap<Long, ParcelablePlanogram>();

        if (planogramList != null && listView != null) {
            final ListAdapter adapter = new PlanogramListAdapter(planogramList, this);
            listView.setAdapter(adapter);
            listView.setTextFilterEnabled(true);
            // Go to the planogram view.

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The planogram is taken from the adapter by position, so the tapped row and
                    // the opened planogram stay in step.
                    ParcelablePlanogram planogram = (ParcelablePlanogram) adapter.getItem(position);

                    Intent intent = new Intent(PlanogramListActivity.this,
                            PlanogramViewActivity.class);
                    intent.putExtra("planogram", planogram);
                    intent.putExtra("store", store);
                    startActivity(intent);
                }
            });
            // Register the context menu.
            registerForContextMenu(listView);
            // Saved scroll state is applied once and then cleared, so later rebuilds after a
            // refresh do not reapply it.
            if (listState != null) {
                listView.onRestoreInstanceState(listState);
                listState = null;
            }
        }
    }

    /**
     * Initiate a call to retrieve a list of recipients.
     */
    private void getUserList() {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_RECIPIENTS);
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.execute(queryRequest);
    }

    /**
     * Reload the planogram list of the current store.
     */
    private void refresh() {
        getStorePlanogramList();
    }

    /**
     * dYear, dMonth and dDay seed the date picker and hold the last picked date; they stay zero
     * until a date is set.
     */
    static final int DATE_DIALOG_ID = 3;
    int dYear;
    int dMonth;
    int dDay;

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            dYear = year;
            dMonth = monthOfYear;
            dDay = dayOfMonth;
            // Calendar.set changes only year, month and day, so the stored millis keep the current
            // time of day; monthOfYear is zero-based, the same as Calendar expects, so no
            // adjustment is needed.
            Calendar cal = Calendar.getInstance();

            cal.set(dYear, dMonth, dDay);

            // With no search object the picked date is only shown in dateText.
            if (search != null) {
                search.setCreatedDate(cal.getTimeInMillis());
            }

            dateText.setText(SimpleDateUtil.formatShortDate(
                    PlanogramListActivity.this, cal.getTimeInMillis()));

        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // Only DATE_DIALOG_ID gets a date picker, opened on the last picked date; other ids
            // fall through to the default handling.
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, dateSetListener, dYear, dMonth,
                        dDay);
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater menuInflater = getMenuInflater();
        // Each view registered for a context menu, here the planogram list, gets the
        // wo_context_menu items on a long press.
        menuInflater.inflate(R.menu.wo_context_menu, menu);
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The scroll position is saved under LIST_STATE only once the list view has been looked
        // up.
        if (listView != null) {
            listState = listView.onSaveInstanceState();
            savedInstanceState.putParcelable(LIST_STATE, listState);
        }

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The state is kept in listState and applied by showPlanogramListPanel the next time the
        // list is built, not here.
        listState = savedInstanceState.getParcelable(LIST_STATE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only BACKTO_REQUEST_CODE reloads the list; resultCode and data are not read.
        switch (requestCode) {
            case BACKTO_REQUEST_CODE:
                refresh();
                break;
            default:
                break;
        }
    }

}
