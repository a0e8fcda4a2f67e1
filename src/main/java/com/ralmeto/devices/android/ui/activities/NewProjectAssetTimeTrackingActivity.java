/*
 * Shows time-tracking rows for the assets of a project, a crew, or the logged-in user alone, and
 * lets the user add, start, stop, search and submit those entries. Each load is a BaseAsyncTask
 * query whose reply comes back through updateFields(BaseQueryResultsDTO). That method stores the
 * reply in the shared fields (project, crew, assetTrackingList, assetTrackingTypeList, assetList)
 * and rebuilds the table through updateFields(), showTimeTrackingListLayout() and updateList().
 * Buttons and row clicks open other activities for a result, and their results reload the list
 * with getAssetTrackingList(). The table is drawn once straight away at creation and again
 * whenever a reply arrives.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAssetTrackingTransaction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCrew;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomActivityType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityAssetTracking;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntitySearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The screen is bound to one entity, chosen in createUI from the launch extras. Every later query
 * and every started activity reads that choice from project, projectId, crew and crewId.
 */
public class NewProjectAssetTimeTrackingActivity extends BaseActivity {

    /**
     * Request code for AssetTimeTrackingActivity, which opens when a user row is clicked;
     * onActivityResult has no branch for it.
     */
    private static final int USER_TIME_TRACKING_CODE = 1956;

    private static final int ADD_TIME_TRACKING_CODE = 1957;

    /**
     * Request code that onActivityResult treats as a filled form coming back; its "filledFormId"
     * extra is passed to submitTimeTracking.
     */
    private static final int LOAD_EVENT_MOBIFORM = 1958;

    /**
     * Request code whose RESULT_OK reply reloads the tracking list.
     */
    private static final int BACKTO_REQUEST_CODE = 10;

    public static final int UPDATE_TIMETRACKING_DIALOG_ID = 11;

    //************* dialog declaration
    static final int DATE_DIALOG_ID         = 13;
    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog; DATE_DIALOG_ID picks the from
     * date of a search and TODATE_DIALOG_ID the to date.
     */
    static final int TODATE_DIALOG_ID         = 14;
    /**
     * From date of a search in Calendar form, so the month is zero-based; set to today in
     * showSearchLayout and changed by dateSetListener.
     */
    int fYear;
    int fMonth;
    int fDay;

    /**
     * To date of a search, kept the same way as the from date and changed by toDateSetListener.
     */
    int tYear;
    int tMonth;
    int tDay;

    /**
     * Entries shown in the table, shared by every row; list replies replace it only when they are
     * non-empty, so an empty reply keeps the previous entries on screen.
     */
    private ArrayList<ParcelableEntityAssetTracking> assetTrackingList = new ArrayList<ParcelableEntityAssetTracking>();

    private ParcelableProject project;
    private ParcelableCrew crew;
    private ParcelableWorkOrder workOrder;
    private long projectId;

    private LinearLayout timeTrackingTableLayout;
    private RelativeLayout timeTrackingListLayout;
    private RelativeLayout timeTrackingSearchLayout;
    private TextView projectTimeTrackingHeader;
    private Button addTimeTracking;
    private Button refreshTimeTracking;
    private LinearLayout buttonsRow1;
    private Button startTimeTracking;
    private Button stopTimeTracking;

    /**
     * Running sums in minutes, added to by createTimeTrackingRow for every matching entry;
     * updateList sets the total and billing sums back to zero before drawing a project.
     */
    private long totalHoursDuration = 0;
    private long totalBillingHoursDuration = 0;
    private long totalNonBillingHoursDuration = 0;

    private ParcelableEntityAssetTracking currentAssetTracking;

    /**
     * Only updateList changes this, setting it to 2 once when preSelectedStopAction is true; the
     * buttons send their own fixed types instead.
     */
    private int assetTrackingTransactionType = 1;
    private boolean actionStart = false;

    /**
     * Asset id to id/name pair for each asset drawn; a later asset with the same id replaces the
     * earlier one, and the map is never cleared.
     */
    private Map<Long, ParcelableIdName> assetMap = new HashMap<Long, ParcelableIdName>();

    private EditText fromDateText;
    private EditText toDateText;

    /**
     * When above zero, only the crew whose leader has this id is drawn and submitted; it comes
     * from the "assignedUserId" extra and is passed on to AddProjectAssetTrackingActivity.
     */
    private long relatedCrewLeaderId = 0;
    private long preSelectedTrackingTypeId=0;
    private boolean preSelectedStopAction = false;
    private boolean preSelectionAlreadyDone = false;

    private ParcelableActionItem actionItem;
    private List<ParcelableCustomActivityType> assetTrackingTypeList;

    /**
     * Installed products as id/name pairs, filled by the QUERY_GET_INSTALLED_PRODUCT reply and
     * passed to AddProjectAssetTrackingActivity; it stays null until that reply arrives.
     */
    private ArrayList<ParcelableIdName> assetList = null;
    /**
     * Read from the "crewTimeTrackingFlag" extra and passed unchanged to
     * AddProjectAssetTrackingActivity.
     */
    private boolean crewTimeTrackingFlag = false;

    /**
     * Crew id from the "crew" or "crewId" extra; getAssetTrackingList and searchAssetTrackingList
     * fall back to it while crew itself is still null.
     */
    private long crewId = 0;



    @Override
    public void createUI() {
        // The layout is set first because updateFields() looks up every view by id in it.
        layoutId = R.layout.new_project_asset_tracking_list;

        setContentView(layoutId);

        title = getResources().getString(R.string.asset_tracking_title);

        // Assumes the launch intent has extras, since containsKey is called on the bundle
        // directly.
        Bundle extras = getIntent().getExtras();

        // Only the first matching key is used, in the order project, crew, crewId, projectId. A
        // full object sets both the object and its id. A bare id sets only the id and asks the
        // server for the object.
        if (extras.containsKey("project")) {
            project = extras.getParcelable("project");
            projectId = project.getProjectId();
        }
        else if (extras.containsKey("crew")) {
            crew = extras.getParcelable("crew");
            crewId = crew.getCrewId();
        }
        else if (extras.containsKey("crewId")) {
            crewId = extras.getLong("crewId");
            // The crew arrives later through the QUERY_GET_CREW reply; until then crew is null, so
            // the first drawing of the table shows no crew rows.
            getCrew(crewId);
        }
        else if (extras.containsKey("projectId")) {
            projectId = extras.getLong("projectId");
            // Only projectId is known until the QUERY_GET_PROJECT reply sets project. The list
            // query already asks for project entries by id, but updateList draws project rows only
            // once project is set.
            getProject(projectId);
        }

        if (extras.containsKey("crewTimeTrackingFlag")) {
            crewTimeTrackingFlag = extras.getBoolean("crewTimeTrackingFlag");
        }

        if (extras.containsKey("actionItem"))
            actionItem = (ParcelableActionItem) extras.getParcelable("actionItem");

        if (extras.containsKey("assignedUserId"))
            relatedCrewLeaderId = extras.getLong("assignedUserId");

        workOrder = getWorkOrderFromExtrasNoDefault(extras);

        // Both queries run in the background, and updateFields() draws the table at once with
        // whatever is already loaded. Every reply then draws it again.
        getAssetTrackingTypeList();
        getAssetTrackingList();
        updateFields();
    }

    /**
     * Asks for the tracking types, allowing a cached answer and no progress dialog or error
     * handling. A successful reply fills assetTrackingTypeList, which row clicks pass on.
     */
    private void getAssetTrackingTypeList() {
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_ASSET_TRACKING_TYPE_LIST);

        // Lets the request be answered from cached data.
        request.addAttribute("cache", true);

        BaseAsyncTask query = new BaseAsyncTask(this);
        query.setShowProgressDialog(false);
        query.setProcessError(false);
        query.execute(request);
    }

    public void getProject(long projectId) {
        // call for a project information;
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_PROJECT);

        request.addAttribute("projectId", projectId);

        BaseAsyncTask query = new BaseAsyncTask(this);
        query.setProcessError(false);
        query.execute(request);
    }

    public void getCrew(long crewId) {
        //call for a crew information
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_CREW);

        request.addAttribute("crewId", crewId);

        BaseAsyncTask query = new BaseAsyncTask(this);
        query.setProcessError(false);
        query.execute(request);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {

        // This check stands alone rather than being part of the chain below, so a QUERY_NONE reply
        // redraws here and still reaches createActionMenu at the end.
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_NONE) {
            updateFields();
        }

        // The crew and project replies are used only on success and are kept in queryResult; on
        // failure the screen keeps its current state without a redraw.
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CREW) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                crew = (ParcelableCrew) ((ObjectQueryResultsDTO) queryResult)
                        .getObj();
                this.queryResult = queryResult;

                updateFields();
            }
        }
        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_PROJECT) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                project = (ParcelableProject) ((ObjectQueryResultsDTO) queryResult)
                        .getObj();
                this.queryResult = queryResult;

                updateFields();
            }
        }
        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_INSTALLED_PRODUCT) {
            // Each installed product becomes an id/name pair, so a product with id 7 named "Pump"
            // becomes ParcelableIdName(7, "Pump") in assetList.
            ListQueryResultsDTO result = (ListQueryResultsDTO)queryResult;

            if (result != null && result.getList() != null) {
                assetList = new ArrayList<ParcelableIdName>();
                for (ParcelableInstalledProduct product : (List<ParcelableInstalledProduct>)result.getList()) {
                    assetList.add(new ParcelableIdName(product.getInstalledProductId(), product.getName()));
                }

                updateFields();
            }
        }
        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_ASSETTRACKING_LIST) {
            List list = ((ListQueryResultsDTO)queryResult).getList();
            // A null or empty reply leaves assetTrackingList unchanged but the table is still
            // redrawn. A fresh list is built on a non-empty reply, so the earlier entries are
            // dropped rather than merged.
            if (list!=null && list.size() > 0) {
                Log.e("MobiDebug","timetracking list received size "+list.size());
                assetTrackingList = new ArrayList<ParcelableEntityAssetTracking>();
                assetTrackingList.addAll(list);
            }

            updateFields();
        }
        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_ASSETTRACKING_LIST) {
            List list = ((ListQueryResultsDTO)queryResult).getList();
            if (list!=null && list.size() > 0) {
                Log.e("MobiDebug","timetracking list received size "+list.size());
                assetTrackingList = new ArrayList<ParcelableEntityAssetTracking>();
                assetTrackingList.addAll(list);
            }

            updateFields();
        }
        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_ASSET_TRACKING_TYPE_LIST) {
            // Only a successful reply replaces the types; on failure the earlier list, or null,
            // stays. This reply does not cause a redraw.
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS)
                assetTrackingTypeList = ((ListQueryResultsDTO)queryResult).getList();
        }
        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA) {
            // assetTrackingTypeList is filled here, from the QUERY_ADD_ACTIVITY_DATA reply, and
            // from a successful QUERY_GET_ASSET_TRACKING_TYPE_LIST reply.
            // Until then it is null, and the row click leaves out the "assetTrackingTypeList"
            // extra.
            assetTrackingTypeList = ((ListQueryResultsDTO)queryResult).getList();
        }
        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS) {
            // A change of activity status is not applied locally; the whole list is fetched again
            // and redrawn when that reply arrives.
            refresh();
        }
        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_ASSETTRACKING) {
            // Reply to startProjectAssetTracking, handled like a list reply: non-empty results
            // replace the entries, then the table is redrawn.
            List list = ((ListQueryResultsDTO)queryResult).getList();
            if (list!=null && list.size() > 0) {
                assetTrackingList = new ArrayList<ParcelableEntityAssetTracking>();
                assetTrackingList.addAll(list);
            }

            updateFields();
        }

        // Runs after every reply type, whether or not a branch matched.
        createActionMenu();
    }

    /**
     * Shows the list panel, hides the search panel, rebuilds the footer actions and redraws the
     * table. updateFields() calls it, and so does the search panel's cancel button, through
     * updateFields().
     */
    public void showTimeTrackingListLayout() {
        timeTrackingListLayout.setVisibility(View.VISIBLE);
        timeTrackingSearchLayout.setVisibility(View.GONE);

        // The array has room for five items; slots 0 to 2 are filled here.
        footerItems = new FooterItem[5];

        // Edit opens crew management for the screen's crew if there is one, otherwise for the
        // project. With neither set, the click does nothing.
        footerItems[0] = new FooterItem(R.drawable.edit_tbg, PrivateLabelConstantsBO.EDIT
                .getName(), R.string.icon_text_manage_crew, new View.OnClickListener() {

            public void onClick(View v) {
                if (crew != null) {
                    Intent intent = new Intent(NewProjectAssetTimeTrackingActivity.this,
                            UserCrewActivity.class);

                    intent.putExtra("crew",crew);

                    intent.putExtra("workOrder", workOrder);

                    startActivityForResult(intent, ADD_TIME_TRACKING_CODE);
                }
                else if (project != null) {
                    Intent intent = new Intent(NewProjectAssetTimeTrackingActivity.this,
                            ProjectCrewActivity.class);

                    intent.putExtra("project",project);

                    startActivityForResult(intent, ADD_TIME_TRACKING_CODE);
                }
            }
        });
        // Refresh sends the list query again, and its reply redraws the table.
        footerItems[1] = new FooterItem(R.drawable.refresh_tbg, PrivateLabelConstantsBO.REFRESH
                .getName(), R.string.icon_text_refresh, new View.OnClickListener() {

            public void onClick(View v) {
                getAssetTrackingList();
            }
        });
        // Opens the submitted-entries list for the project; project may be null when the screen
        // was opened for a crew or a user.
        footerItems[2] = new FooterItem(R.drawable.list_tbg, PrivateLabelConstantsBO.LIST
                .getName(), R.string.icon_text_submitted, new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(NewProjectAssetTimeTrackingActivity.this, TimeTrackingSubmitListActivity.class);
                intent.putExtra("project", project);

                startActivityForResult(intent, ADD_TIME_TRACKING_CODE);
            }
        });

        // Builds the action menu from the footerItems just set, so these must be assigned first.
        createActionMenuWithFooterItems();

        updateList();
    }


    /**
     * Switches to the search panel and sets up its fields. Each call creates new adapters and
     * listeners and resets both dates to today.
     */
    protected void showSearchLayout() {
        timeTrackingListLayout.setVisibility(View.GONE);
        timeTrackingSearchLayout.setVisibility(View.VISIBLE);

        final Spinner timeTypeSpinner = (Spinner)findViewById(R.id.so_search_timeType);

        final Spinner rowCountSpinner = (Spinner)findViewById(R.id.search_row_count);

        final TableRow fromDateRow = (TableRow)findViewById(R.id.so_search_fromDateRow);
        final TableRow toDateRow = (TableRow)findViewById(R.id.so_search_toDateRow);

        final View fromDateView = findViewById(R.id.so_search_fromDateTextView);
        final View toDateView = findViewById(R.id.so_search_toDateTextView);
        fromDateText = (EditText) fromDateView;
        toDateText = (EditText) toDateView;

        // Time types carry ids 1 to 6. The search button reads the id of the selected item as the
        // form's time type.
        ArrayAdapter<AdapterItem> timeTypeAdapter= new ArrayAdapter<AdapterItem>(this,android.R.layout.simple_spinner_item);
        timeTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeTypeAdapter.add(new AdapterItem(1, getResources().getString(R.string.timeType_1)));
        timeTypeAdapter.add(new AdapterItem(2, getResources().getString(R.string.timeType_2)));
        timeTypeAdapter.add(new AdapterItem(3, getResources().getString(R.string.timeType_3)));
        timeTypeAdapter.add(new AdapterItem(4, getResources().getString(R.string.timeType_4)));
        timeTypeAdapter.add(new AdapterItem(5, getResources().getString(R.string.timeType_5)));
        timeTypeAdapter.add(new AdapterItem(6, getResources().getString(R.string.timeType_6)));
        timeTypeSpinner.setAdapter(timeTypeAdapter);

        // Both date rows start hidden. The time type listener below does nothing, so they stay
        // hidden.
        fromDateRow.setVisibility(View.GONE);
        toDateRow.setVisibility(View.GONE);

        AdapterView.OnItemSelectedListener timeTypeListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        };
        timeTypeSpinner.setOnItemSelectedListener(timeTypeListener);

        // One Calendar gives both dates, so from and to both start as today in the fields and in
        // the picker seeds.
        final Calendar cal = Calendar.getInstance();
        String fromDate = SimpleDateUtil.formatShortDate(this, cal.getTimeInMillis());

        fYear = cal.get(Calendar.YEAR);
        fMonth = cal.get(Calendar.MONTH);
        fDay = cal.get(Calendar.DAY_OF_MONTH);
        fromDateText.setText(""+fromDate);

        // A tap clears the field before opening the picker. If the picker is dismissed without a
        // choice, the field stays empty and that date is left out of the search.
        fromDateText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                fromDateText.setText("");

                showDialog(DATE_DIALOG_ID);
            }
        });

        String toDate = SimpleDateUtil.formatShortDate(this, cal.getTimeInMillis());

        tYear = cal.get(Calendar.YEAR);
        tMonth = cal.get(Calendar.MONTH);
        tDay = cal.get(Calendar.DAY_OF_MONTH);
        toDateText.setText(""+toDate);

        toDateText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                toDateText.setText("");

                showDialog(TODATE_DIALOG_ID);
            }
        });

        // Row count choices carry ids 50 and -1 under their labels.
        ArrayAdapter<AdapterItem> rowAdapter= new ArrayAdapter<AdapterItem>(this,android.R.layout.simple_spinner_item);
        rowAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rowAdapter.add(new AdapterItem(50, getResources().getString(R.string.fifty)));
        rowAdapter.add(new AdapterItem(-1, getResources().getString(R.string.all)));
        rowCountSpinner.setAdapter(rowAdapter);

        final Button cancel = (Button) findViewById(R.id.search_cancel);

        Button search = (Button) findViewById(R.id.search_search);
        // Builds a search form from the panel and sends it. The reply comes back as
        // QUERY_SEARCH_ASSETTRACKING_LIST and replaces the shown entries only when it is
        // non-empty.
        search.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ParcelableEntitySearchForm searchForm = new ParcelableEntitySearchForm();

                // Every adapter item has an id of 1 to 6, so val stays 0 only when the spinner has
                // no selection.
                Object o = timeTypeSpinner.getSelectedItem();
                int val = 0;
                if (o!=null && o instanceof AdapterItem) {
                    AdapterItem item = (AdapterItem)o;
                    val = (int)item.getId();
                    searchForm.setTimeType(val);
                }

                // Dates are added only when no time type was read, and each only when its field is
                // not empty.
                if (val==0) {
                    StringBuilder sb = new StringBuilder();
                    String dateText = fromDateText.getText().toString();
                    if (dateText!=null && dateText.length() > 0) {
                        // The string is built from the stored picker fields, not from the shown
                        // text. Calendar months are zero-based, so fMonth 2 with fDay 7 gives
                        // "3/7/" followed by the year.
                        sb.append(fMonth+1);
                        sb.append("/");
                        sb.append(fDay);
                        sb.append("/");
                        sb.append(fYear);
                        searchForm.setFromDateStr(sb.toString());
                    }

                    sb = new StringBuilder();
                    dateText = toDateText.getText().toString();
                    if (dateText!=null && dateText.length() > 0) {
                        sb.append(tMonth+1);
                        sb.append("/");
                        sb.append(tDay);
                        sb.append("/");
                        sb.append(tYear);
                        searchForm.setToDateStr(sb.toString());
                    }
                }

                Log.e("MobiDebug", "TimeTracking search data "+searchForm.convertToDTO().toJson());

                searchAssetTrackingList(searchForm);
            }
        });

        // Cancel goes back to the list by rebuilding the whole screen through updateFields().
        cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                updateFields();
            }
        });
    }

    /**
     * Wires the action buttons. It runs from updateFields() and again from updateList(), and each
     * call replaces the earlier listeners, so repeated calls leave one listener per button.
     */
    @Override
    protected void addButtons() {

        // Add, start and stop all open AddProjectAssetTrackingActivity with the same extras. Only
        // "assetTrackingTransactionType" differs: 3 here, 1 for start, 2 for stop.
        addTimeTracking.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(NewProjectAssetTimeTrackingActivity.this, AddProjectAssetTrackingActivity.class);
                intent.putExtra("project", project);
                if (crew != null)
                    intent.putExtra("crew", crew);
                intent.putParcelableArrayListExtra("assetTrackingList",assetTrackingList);
                intent.putExtra("assignedUserId",relatedCrewLeaderId);
                intent.putExtra("crewTimeTrackingFlag",crewTimeTrackingFlag);

                setWorkOrderIntent(intent, workOrder);

                intent.putExtra("actionItem", actionItem);
                intent.putExtra("assetTrackingTransactionType", 3);
                intent.putParcelableArrayListExtra("assetList", assetList);

                startActivityForResult(intent, ADD_TIME_TRACKING_CODE);
            }
        });

        // The button held in refreshTimeTracking asks for submit confirmation; it does not reload
        // the list.
        refreshTimeTracking.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                checkoutSubmitConfirmation();
            }
        });

        // The start and stop row is shown only when the application is not in shift time tracking;
        // otherwise that row is hidden and its buttons are left unwired.
        if (!((RalmeToAndroidApplication) getApplication()).isShiftTimeTracking()) {
            buttonsRow1.setVisibility(View.VISIBLE);

            startTimeTracking.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    Intent intent = new Intent(NewProjectAssetTimeTrackingActivity.this, AddProjectAssetTrackingActivity.class);
                    intent.putExtra("project", project);
                    if (crew != null)
                        intent.putExtra("crew", crew);
                    intent.putParcelableArrayListExtra("assetTrackingList",assetTrackingList);
                    intent.putExtra("assignedUserId",relatedCrewLeaderId);
                    intent.putExtra("crewTimeTrackingFlag",crewTimeTrackingFlag);

                    setWorkOrderIntent(intent, workOrder);
                    intent.putExtra("assetTrackingTransactionType", 1);
                    intent.putExtra("actionItem", actionItem);
                    intent.putParcelableArrayListExtra("assetList", assetList);

                    startActivityForResult(intent, ADD_TIME_TRACKING_CODE);
                }
            });

            stopTimeTracking.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    Intent intent = new Intent(NewProjectAssetTimeTrackingActivity.this, AddProjectAssetTrackingActivity.class);
                    intent.putExtra("project", project);
                    if (crew != null)
                        intent.putExtra("crew", crew);
                    intent.putParcelableArrayListExtra("assetTrackingList",assetTrackingList);
                    intent.putExtra("assignedUserId",relatedCrewLeaderId);
                    intent.putExtra("crewTimeTrackingFlag",crewTimeTrackingFlag);

                    setWorkOrderIntent(intent, workOrder);
                    intent.putExtra("actionItem", actionItem);
                    intent.putExtra("assetTrackingTransactionType", 2);
                    intent.putParcelableArrayListExtra("assetList", assetList);

                    startActivityForResult(intent, ADD_TIME_TRACKING_CODE);
                }
            });
        }
        else {
            buttonsRow1.setVisibility(View.GONE);
        }
    }

    /**
     * Submits the current day's entries for the screen's assets, tying them to filledFormId, which
     * the confirmation dialog passes as 0. The window runs from 00:00:00 to 23:59:59 local time
     * today.
     */
    public void submitTimeTracking(long filledFormId) {

        BaseQueryRequestDTO request = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_SUBMIT_ASSETTRACKING_LIST);

        ParcelableAssetTrackingTransaction assetTrackingTransaction = new ParcelableAssetTrackingTransaction();

        // Two separate Calendar instances are used so that changing the stop time cannot move the
        // start time that was already read.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY,0);
        c.set(Calendar.MINUTE,0);
        c.set(Calendar.SECOND,0);
        assetTrackingTransaction.setStartTime(c.getTimeInMillis());
        c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY,23);
        c.set(Calendar.MINUTE,59);
        c.set(Calendar.SECOND,59);
        assetTrackingTransaction.setStopTime(c.getTimeInMillis());
        assetTrackingTransaction.setFilledFormId(filledFormId);
        RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();

        // Asset choice follows the screen's entity: a crew's own assets, or the project crews the
        // user may see, or the logged-in user alone.
        if (crew!=null) {
            assetTrackingTransaction.setAssetIdList(crew.getCrewAssetList());
        }
        else if (project!=null) {
            // A project without crews gives an empty asset list rather than a null one.
            List<ParcelableCrew> crewList = project.getCrewList();
            if (crewList == null)
                crewList = new ArrayList<ParcelableCrew>();
            List<ParcelableIdName> assetList = new ArrayList<ParcelableIdName>();
            for (ParcelableCrew crew : crewList) {
                // A crew counts when the user leads it, has access to its leader, leads the
                // project, has access to the project leader, or is a service manager of the
                // project. updateList uses the same test, so what is submitted matches what is
                // drawn.
                if (crew.getCrewLeaderId() == app.getLoggedInUserId() || app.hasAccessToUser(crew.getCrewLeaderId()) ||
                        app.getLoggedInUserId() == project.getProjectLeaderId() || app.hasAccessToUser(project.getProjectLeaderId()) ||
                        project.isServiceManager(app.getLoggedInUserId())) {

                    // When a related crew leader is set, every other crew is skipped, even a crew
                    // the user may see.
                    if (relatedCrewLeaderId > 0 && relatedCrewLeaderId != crew.getCrewLeaderId())
                        continue;

                    assetList.addAll(crew.getCrewAssetList());
                }
            }

            assetTrackingTransaction.setAssetIdList(assetList);
        }
        else {
            // With no crew or project, the logged-in user stands as the only asset, with their id
            // and name.
            List<ParcelableIdName> assetList = new ArrayList<ParcelableIdName>();
            assetList.add(new ParcelableIdName(app.getLoggedInUserId(),app.getUserName()));
            assetTrackingTransaction.setAssetIdList(assetList);
        }

        request.addAttribute("timeTrackingTransaction", assetTrackingTransaction);

        BaseAsyncTask query = new BaseAsyncTask(this);
        query.setShowProgressDialog(true);
        query.setProcessError(true);
        query.execute(request);
    }

    /**
     * Shows a yes/no dialog before submitting. Nothing is sent unless the yes choice is pressed.
     */
    public void checkoutSubmitConfirmation() {
        RalmeToAndroidApplication app = (RalmeToAndroidApplication)this.getApplication();

        AlertDialog.Builder onCompleteAlert = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.confirm_asset_submit)
                .setMessage(R.string.confirm_asset_submit_message);

        // The yes label sits on the negative button, and that button submits; the no label sits on
        // the positive button and only closes the dialog.
        onCompleteAlert.setNegativeButton(R.string.general_yes,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        submitTimeTracking(0);

                    }
                });
        onCompleteAlert.setPositiveButton(R.string.general_no,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

        onCompleteAlert.show();
    }

    /**
     * Clears the table and rebuilds it: the header row, then for a project a name row per visible
     * crew followed by its asset rows, or else the screen crew's asset rows alone.
     */
    private void updateList() {
        updateTitleText(getResources().getString(R.string.asset_tracking_title));

        RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();

        // Rows are appended in createTimeTrackingRow, so the old views must be removed first or
        // every redraw would repeat them.
        timeTrackingTableLayout.removeAllViews();

        // Wires the buttons again. This is a second call on the updateFields() path and only
        // replaces the same listeners.
        addButtons();

        createHeaderRow();

        // The project branch is chosen once project is set. A screen opened with only a projectId
        // draws just the header until the project reply arrives.
        if (project!=null) {
            List<ParcelableCrew> crewList = project.getCrewList();
            // These sums restart for every project redraw, so they do not keep growing across
            // reloads.
            totalHoursDuration = 0;
            totalBillingHoursDuration = 0;

            if (crewList != null) {
                for (ParcelableCrew crew : crewList) {
                    if (crew.getCrewLeaderId()==app.getLoggedInUserId() || app.hasAccessToUser(crew.getCrewLeaderId()) ||
                            app.getLoggedInUserId()==project.getProjectLeaderId() || app.hasAccessToUser(project.getProjectLeaderId()) ||
                            project.isServiceManager(app.getLoggedInUserId())) {

                        // A related crew leader id narrows the view to that leader's crew. For
                        // example, 42 hides every crew led by anyone else.
                        if (relatedCrewLeaderId > 0 && relatedCrewLeaderId != crew.getCrewLeaderId())
                            continue;

                        createCrewNameRow(crew);

                        if (crew.getCrewAssetList()!=null) {
                            // Shading restarts for each crew, so every crew's first asset row gets
                            // the tinted background.
                            boolean colorAlternator = false;
                            for (ParcelableIdName asset : crew.getCrewAssetList()) {
                                assetMap.put(asset.getId(),asset);
                                createTimeTrackingRow(asset, colorAlternator);
                                colorAlternator = !colorAlternator;
                            }
                        }
                    }
                }
            }

            // The stop preselection is used once; preSelectionAlreadyDone keeps later redraws from
            // applying it again.
            if (!preSelectionAlreadyDone && preSelectedStopAction) {
                preSelectionAlreadyDone = true;
                assetTrackingTransactionType = 2;
            }
        }
        else {
            // Used for a crew screen, and also for a user screen, where crew is null and only the
            // header is drawn.
            boolean colorAlternator = false;
            if (crew!=null && crew.getCrewAssetList()!=null) {
                for (ParcelableIdName asset : crew.getCrewAssetList()) {
                    assetMap.put(asset.getId(),asset);
                    createTimeTrackingRow(asset, colorAlternator);
                    colorAlternator = !colorAlternator;
                }
            }
        }
    }

    /**
     * Adds the column header row on the header background colour. The layout is inflated with
     * attachToRoot false and then added to the table here.
     */
    public void createHeaderRow() {
        LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View sectionRow = inflater.inflate(R.layout.project_asset_time_tracking_header_row, timeTrackingTableLayout, false);
        sectionRow.setBackgroundColor(getResources().getColor(R.color.action_item_header_background));
        timeTrackingTableLayout.addView(sectionRow);
    }

    /**
     * Adds a row holding the crew's name above that crew's asset rows.
     */
    public void createCrewNameRow(ParcelableCrew crew) {
        LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View sectionRow = inflater.inflate(R.layout.new_project_time_tracking_crew_row, timeTrackingTableLayout, false);

        TextView crewNameText = (TextView) sectionRow.findViewById(R.id.crew_name);
        crewNameText.setText(crew.getName());

        timeTrackingTableLayout.addView(sectionRow);
    }

    /**
     * Adds one row for an asset, summing that asset's entries into billing and total minutes and
     * showing its first start and latest stop. Clicking the row opens that asset's entries in
     * AssetTimeTrackingActivity.
     */
    public void createTimeTrackingRow(final ParcelableIdName selectedUser, boolean isAlternator) {

        LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View sectionRow = inflater.inflate(R.layout.new_project_time_tracking_user_row, timeTrackingTableLayout, false);

        // Rows alternate between the item background and white, driven by the flag the caller
        // flips after each row.
        if (!isAlternator)
            sectionRow.setBackgroundColor(getResources().getColor(R.color.action_item_background));
        else
            sectionRow.setBackgroundColor(getResources().getColor(R.color.white));

        TextView crewUserName = (TextView) sectionRow.findViewById(R.id.crew_user_name);
        TextView crewUserStartTime = (TextView) sectionRow.findViewById(R.id.crew_user_start_time);
        TextView crewUserStopTime = (TextView) sectionRow.findViewById(R.id.crew_user_stop_time);
        ImageView crewUserStopTimeImage = (ImageView) sectionRow.findViewById(R.id.crew_user_stop_time_image);
        TextView crewUserBillingHours = (TextView) sectionRow.findViewById(R.id.crew_user_billing_hours);
        TextView crewUserTotalHours = (TextView) sectionRow.findViewById(R.id.crew_user_total_hours);

        crewUserName.setText(selectedUser.getName());

        // Zero means not seen. startTime keeps the earliest start among this asset's entries.
        long startTime = 0;
        long endTime = 0;
        int mins = 0;
        int minsBilling = 0;
        int minsNonBilling = 0;

        List<ParcelableEntityAssetTracking> assetTrackingsForUser = new ArrayList<ParcelableEntityAssetTracking>();

        if (assetTrackingList != null) {
            // Sorts the shared list in place by ascending start time, with nulls treated as equal,
            // so the loop below meets each asset's entries from earliest to latest.
            Collections.sort(assetTrackingList,new Comparator<ParcelableEntityAssetTracking>() {
                @Override
                public int compare(ParcelableEntityAssetTracking parcelableEntityAssetTracking, ParcelableEntityAssetTracking parcelableEntityAssetTracking1) {
                    if (parcelableEntityAssetTracking!=null && parcelableEntityAssetTracking1!=null) {
                        if (parcelableEntityAssetTracking.getStartTime() > parcelableEntityAssetTracking1.getStartTime())
                            return 1;
                        else if (parcelableEntityAssetTracking.getStartTime() < parcelableEntityAssetTracking1.getStartTime())
                            return -1;
                    }
                    return 0;
                }
            });

            // Entries are matched to the row by asset id. Each match adds its minutes to the row
            // sums and also to the screen-wide totals.
            for (ParcelableEntityAssetTracking tracking : assetTrackingList) {
                if (tracking.getAssetId() == selectedUser.getId()) {
                    assetTrackingsForUser.add(tracking);
                    // The minutes come from the entry itself. Billable entries go to the billing
                    // sum and the others to the non-billing sum, while mins and totalHoursDuration
                    // get both.
                    int minutes = tracking.getDurationInMinutes(1);

                    if (tracking.getEndTime() <= 0) {
                        String trackingTypeName = tracking.getTrackingTypeName();
                    }

                    if (tracking.isBillable()) {
                        minsBilling += minutes;
                        totalBillingHoursDuration += minutes;
                    }
                    else {
                        minsNonBilling += minutes;
                        totalNonBillingHoursDuration += minutes;
                    }
                    totalHoursDuration += minutes;
                    mins += minutes;
                    // Because of the sort, the first match sets startTime. For example, entries
                    // starting at 08:00 and 10:30 give 08:00 as the start.
                    if (tracking.getStartTime() < startTime || startTime==0)
                        startTime = tracking.getStartTime();
                    // end time of the latest entry; 0 while it is still running
                    if (tracking.getEndTime() > 0)
                        endTime = tracking.getEndTime();
                    else
                        endTime = 0;
                }
            }
        }

        // The formatter's text is shown as it comes back, and "0" is used when it returns null or
        // blank, so a row with no entries shows 0 in both hour columns.
        String totalTimeText = "";
        String billingTimeText = "";

        String minsNonBillingText = SimpleDateUtil.getHoursAndMinutesStringFromDiffMinutes(minsNonBilling);
        if (minsNonBillingText!=null && minsNonBillingText.trim().length()>0)
            minsNonBillingText.trim();

        String minsText = SimpleDateUtil.getHoursAndMinutesStringFromDiffMinutes(mins);
        if (minsText!=null && minsText.trim().length()>0)
            totalTimeText = minsText;
        else
            totalTimeText = "0";

        crewUserTotalHours.setText(totalTimeText);

        minsText = SimpleDateUtil.getHoursAndMinutesStringFromDiffMinutes(minsBilling);
        if (minsText!=null && minsText.trim().length()>0)
            billingTimeText = minsText;
        else
            billingTimeText = "0";

        crewUserBillingHours.setText(billingTimeText);

        // The start column stays empty when the asset has no entries.
        if (startTime > 0)
            crewUserStartTime.setText(SimpleDateUtil.formatMilitaryTime(this,startTime));
        else
            crewUserStartTime.setText("");

        // A set stop time is shown as text. A start with no stop, where the latest entry is still
        // running, shows the orange icon instead of a time. No entries at all leave both columns
        // blank.
        if (endTime > 0) {
            crewUserStopTime.setVisibility(View.VISIBLE);
            crewUserStopTimeImage.setVisibility(View.GONE);
            crewUserStopTime.setText(SimpleDateUtil.formatMilitaryTime(this,endTime));
        }
        else if (startTime > 0) {
            crewUserStopTime.setVisibility(View.GONE);
            crewUserStopTimeImage.setVisibility(View.VISIBLE);
            crewUserStopTimeImage.setImageDrawable(getResources().getDrawable(R.drawable.timetracking_all_orange));
        }
        else {
            crewUserStopTime.setVisibility(View.VISIBLE);
            crewUserStopTimeImage.setVisibility(View.GONE);
            crewUserStopTime.setText("");
        }

        crewUserName.setText(selectedUser.getName());
        // The name is shown underlined as a sign that it can be clicked; this replaces the plain
        // text set above.
        SpannableString spannableString = new SpannableString(""+selectedUser.getName());
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);

        crewUserName.setText(spannableString);

        // Entries are collected at click time from the current assetTrackingList, so the opened
        // screen gets this asset's entries from the latest reply, not from when the row was drawn.
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(NewProjectAssetTimeTrackingActivity.this, AssetTimeTrackingActivity.class);

                // Only this asset's entries are passed, kept in the sorted order from above.
                ArrayList<ParcelableEntityAssetTracking> assetTrackingListForUser = new ArrayList<ParcelableEntityAssetTracking>();
                if (assetTrackingList != null) {
                    for (ParcelableEntityAssetTracking tracking : assetTrackingList) {
                        if (tracking.getAssetId() == selectedUser.getId()) {
                            assetTrackingListForUser.add(tracking);
                        }
                    }
                }

                intent.putExtra("assetTrackingList", assetTrackingListForUser);
                intent.putExtra("project",project);
                intent.putExtra("asset",selectedUser);
                if (assetTrackingTypeList!=null) {
                    ArrayList<ParcelableCustomActivityType> assetTrackingTypes = new ArrayList<ParcelableCustomActivityType>();
                    assetTrackingTypes.addAll(assetTrackingTypeList);
                    intent.putExtra("assetTrackingTypeList", assetTrackingTypes);
                }
                startActivityForResult(intent,USER_TIME_TRACKING_CODE);
            }
        };

        // The name and the whole row share one listener, so a tap on either opens the same screen.
        crewUserName.setOnClickListener(listener);

        sectionRow.setOnClickListener(listener);

        timeTrackingTableLayout.addView(sectionRow);
    }

    /**
     * Adds the project time-tracking menu items after the items added by the superclass.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.project_tt_context_menu, menu);
    }

    /**
     * Looks up the views, shows today's date in the header, wires the buttons and switches to the
     * list panel, which redraws the table. Every reply that changes data comes through here, and
     * so does the search panel's cancel button.
     */
    private void updateFields() {
        timeTrackingListLayout = (RelativeLayout) findViewById(R.id.time_tracking_list_layout);
        timeTrackingTableLayout = (LinearLayout) findViewById(R.id.time_tracking_list_table);
        projectTimeTrackingHeader = (TextView) findViewById(R.id.project_time_tracking_header);

        timeTrackingSearchLayout = (RelativeLayout) findViewById(R.id.time_tracking_search_layout);

        addTimeTracking = (Button) findViewById(R.id.timetracking_add);
        refreshTimeTracking = (Button) findViewById(R.id.timetracking_refresh);
        startTimeTracking = (Button) findViewById(R.id.timetracking_start);
        stopTimeTracking = (Button) findViewById(R.id.timetracking_stop);
        buttonsRow1 = (LinearLayout) findViewById(R.id.buttons_icons);

        // The header shows today's date, not the date range of any search.
        String date = SimpleDateUtil.formatShortDate(this, System.currentTimeMillis());
        projectTimeTrackingHeader.setText(date);

        addButtons();

        showTimeTrackingListLayout();

    }

    /**
     * A refresh is a new list query. The table changes only when its reply arrives.
     */
    private void refresh() {
        getAssetTrackingList();
    }

    /**
     * Reloads the list after a screen it started returns RESULT_OK, and submits when a filled form
     * comes back. Results from a cancel leave the screen as it is.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent intent) {
        if (requestCode == BACKTO_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                refresh();
            }
        }
        else if (requestCode == LOAD_EVENT_MOBIFORM) {
            // Submits only when extras came back. A missing "filledFormId" submits with 0, as the
            // confirmation dialog does.
            if (resultCode == RESULT_OK && intent.getExtras()!=null) {
                long filledFormId = intent.getLongExtra("filledFormId", 0);

                submitTimeTracking(filledFormId);
            }
        }
        else if (requestCode == ADD_TIME_TRACKING_CODE) {
            if (resultCode == RESULT_OK) {
                // A returned list is shown at the next redraw, and the refresh then replaces it if
                // the server reply is non-empty. Either way the list is fetched again.
                if (intent.hasExtra("assetTrackingList")) {
                    assetTrackingList = intent.getParcelableArrayListExtra("assetTrackingList");
                    refresh();
                }
                else {
                    refresh();
                }
            }
        }
    }

    /**
     * Asks for custom activity data, allowing a cached answer and no progress dialog. The reply's
     * list is stored as assetTrackingTypeList.
     */
    private void getCustomActivityData() {
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA);

        request.addAttribute("cache",true);

        BaseAsyncTask query = new BaseAsyncTask(this);
        query.setShowProgressDialog(false);
        query.setProcessError(false);
        query.execute(request);
    }

    /**
     * Loads entries for the screen's entity, with a progress dialog and error handling. The reply
     * goes through the QUERY_GET_ASSETTRACKING_LIST branch and redraws the table.
     */
    private void getAssetTrackingList() {

        RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();

        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ASSETTRACKING_LIST);

        // A project id wins over any crew. With projectId 0 and a crew, or only crewId, the crew
        // id is sent with the crew entity type. With neither, the logged-in user's id is sent with
        // the user entity type.
        if (projectId>0) {
            request.addAttribute("entityId",projectId);
            request.addAttribute("entityTypeId",RalmeToEntityType.PROJECT.getId());
        }
        else if (crew!=null || crewId>0) {
            // crewId is used while the crew object is still loading, so the list can be asked for
            // before the QUERY_GET_CREW reply arrives.
            if (crew!=null)
                request.addAttribute("entityId",crew.getCrewId());
            else
                request.addAttribute("entityId",crewId);

            request.addAttribute("entityTypeId",RalmeToEntityType.PROJECT_CREW.getId());
        }
        else {
            request.addAttribute("entityId",app.getLoggedInUserId());
            request.addAttribute("entityTypeId",RalmeToEntityType.USER.getId());
        }

        BaseAsyncTask query = new BaseAsyncTask(this);
        query.setShowProgressDialog(true);
        query.setProcessError(true);
        query.execute(request);
    }

    /**
     * Sends the given transaction as QUERY_UPDATE_ASSETTRACKING. A non-empty reply replaces the
     * shown entries and redraws the table.
     */
    private void startProjectAssetTracking(ParcelableAssetTrackingTransaction tracking) {
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_ASSETTRACKING);
        request.addAttribute("assetTrackingTransaction",tracking);

        BaseAsyncTask query = new BaseAsyncTask(this);
        query.setShowProgressDialog(true);
        query.setProcessError(true);
        query.execute(request);
    }

    /**
     * Asks for recipients without a progress dialog or error handling.
     * updateFields(BaseQueryResultsDTO) has no branch for this reply, so it only rebuilds the
     * action menu.
     */
    public void getUserList() {
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_RECIPIENTS);

        BaseAsyncTask query = new BaseAsyncTask(this);
        query.setProcessError(false);
        query.setShowProgressDialog(false);
        query.execute(request);
    }

    /**
     * Asks for installed products. The reply becomes assetList, which add, start and stop pass on.
     */
    public void getAssetList() {
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_INSTALLED_PRODUCT);

        BaseAsyncTask query = new BaseAsyncTask(this);
        query.setProcessError(false);
        query.setShowProgressDialog(false);
        query.execute(request);
    }

    /**
     * Check GPS and network setting
     */
    public void checkGpsAndNetworkSettings() {
        // GPS is checked first and the network provider second, so at most one dialog appears. The
        // network dialog shows only when GPS is on and the network provider is off.
        ContentResolver contentResolver = getContentResolver();
        boolean gpsStatus = Settings.Secure.isLocationProviderEnabled(contentResolver,
                LocationManager.NETWORK_PROVIDER);

        if( !Settings.Secure.isLocationProviderEnabled(contentResolver, LocationManager.GPS_PROVIDER)){
            showEnableGpsDialog(
                    getResources().getString(R.string.enable_gps_dialog_title),
                    getResources().getString(R.string.enable_gps_dialog_text));
        }
        else if(!gpsStatus){
            showEnableGpsDialog(
                    getResources().getString(R.string.enable_network_dialog_title),
                    getResources().getString(R.string.enable_network_dialog_text));
        }
    }

    /**
     * Ask user to enable GPS
     */
    public void showEnableGpsDialog(String titleText, String textMsg) {
        // The dialog's only button opens the system location settings. Closing the dialog with
        // back leaves the settings unchanged.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleText);
        builder.setMessage(textMsg);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface,
                                        int i) {
                        Intent intent1 = new Intent(
                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent1);
                    }
                });

        Dialog dialog = builder.create();
        // A tap outside does not dismiss the dialog, so the user has to press OK or back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Handles the menu and back keys and returns true for every key, so the key is always reported
     * as handled. Other keys go to the superclass, whose result is ignored.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key only opens the slide menu and never closes it.
        if (keyCode==KeyEvent.KEYCODE_MENU) {
            if (slidemenu!=null && !slidemenu.isMenuIsShown()) {
                slidemenu.show();
            }
        }
        else if (keyCode==KeyEvent.KEYCODE_BACK) {
            // Back closes an open slide menu first, then an open action menu. Only with both
            // closed does it finish with RESULT_OK, which the calling screen receives.
            if (slidemenu!=null && slidemenu.isMenuIsShown()) {
                slidemenu.hide();
            }
            else if (actionSlidingMenu!=null && actionSlidingMenu.isMenuIsShown()) {
                actionSlidingMenu.hide();
            }
            else {
                Intent intent = new Intent();

                setResult(RESULT_OK,intent);

                finish();
            }
        }
        else {
            super.onKeyUp(keyCode, event);
        }

        return true;
    }

    /**
     * Sends the search form for the screen's entity. The entity is chosen with the same precedence
     * as getAssetTrackingList, but the form takes the id as a string.
     */
    private void searchAssetTrackingList(ParcelableEntitySearchForm searchForm) {

        RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();

        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_ASSETTRACKING_LIST);

        // A project id of 15 becomes the entity id "15" with the project entity type.
        if (projectId>0) {
            searchForm.setEntityId(""+projectId);
            searchForm.setEntityTypeId(RalmeToEntityType.PROJECT.getId());
        }
        else if (crew!=null || crewId>0) {
            if (crew!=null)
                searchForm.setEntityId(""+crew.getCrewId());
            else
                searchForm.setEntityId(""+crewId);

            searchForm.setEntityTypeId(RalmeToEntityType.PROJECT_CREW.getId());
        }
        else {
            searchForm.setEntityId(""+app.getLoggedInUserId());
            searchForm.setEntityTypeId(RalmeToEntityType.USER.getId());
        }

        request.addAttribute("timeTrackingSearchForm",searchForm);

        BaseAsyncTask query = new BaseAsyncTask(this);
        query.setShowProgressDialog(true);
        query.setProcessError(true);
        query.execute(request);
    }

    /**
     * Builds the date pickers for the two search fields, seeded from the stored from or to date.
     * Android's managed dialogs call this once per id and reuse the dialog afterwards, so later
     * openings show the picker's own last state.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        // Each picker gets its own listener, so a choice updates only its own date fields.
        case DATE_DIALOG_ID:
            dialog = new DatePickerDialog(this, dateSetListener, fYear, fMonth, fDay);
            break;
        case TODATE_DIALOG_ID:
            dialog = new DatePickerDialog(this, toDateSetListener, tYear, tMonth, tDay);
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    /**
     * Stores the picked from date, which the search button reads, and shows it in the from field
     * using the short date format.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            fYear = year;
            fMonth = monthOfYear;
            fDay = dayOfMonth;
            // The Calendar is used only to format the shown text. The search string is built from
            // fYear, fMonth and fDay, not from this text.
            Calendar calendar = Calendar.getInstance();
            calendar.set(fYear, fMonth, fDay);
            fromDateText.setText(SimpleDateUtil.formatShortDate(NewProjectAssetTimeTrackingActivity.this, calendar.getTimeInMillis()));
        }
    };

    /**
     * Same as the from listener, for the to date and toDateText.
     */
    private DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            tYear = year;
            tMonth = monthOfYear;
            tDay = dayOfMonth;
            Calendar calendar = Calendar.getInstance();
            calendar.set(tYear, tMonth, tDay);
            toDateText.setText(SimpleDateUtil.formatShortDate(NewProjectAssetTimeTrackingActivity.this, calendar.getTimeInMillis()));
        }
    };
}
