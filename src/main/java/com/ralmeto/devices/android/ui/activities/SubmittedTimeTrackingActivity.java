/*
 * Shows one user's time tracking entries as a list sorted by start time, with a regular total and
 * a billable total, and sends every change through AddProjectTimeTrackingActivity or a background
 * query. createUI reads the optional launch extras, falls back to the logged-in user, requests the
 * list when none was passed, and builds the list screen through updateFields(). Queries run in
 * BaseAsyncTask, and their results are handled in updateFields(BaseQueryResultsDTO). That method
 * keeps only the current user's entries from list results, reloads after updates and rebuilds the
 * screen. One layout holds a list container, a details container and a search container, switched
 * by visibility, and the tapped row is shared between them through currentTimeTracking. Submitting
 * covers the current day and may first pass through a form screen.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomActivityType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntitySearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityTimeTracking;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTimeTrackingTransaction;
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
 * The hooks overridden here are createUI, updateFields(BaseQueryResultsDTO) and addButtons. The
 * fields layoutId, title, footerItems and queryResult are assigned below but not declared in this
 * class; they come from the base class chain.
 */
public class SubmittedTimeTrackingActivity extends BaseActivity
{

    /**
     * Request code for every launch of AddProjectTimeTrackingActivity. A RESULT_OK under it closes
     * this screen when a work order was passed in, and reloads the list otherwise.
     */
    private static final int ADD_TIME_TRACKING_CODE = 1957;
    /**
     * Request code for the form screen opened before submitting. Its RESULT_OK carries
     * filledFormId, which is passed on to submitTimeTracking.
     */
    private static final int LOAD_EVENT_MOBIFORM = 1958;
    /**
     * A RESULT_OK under this request code only reloads the list in onActivityResult.
     */
    private static final int BACKTO_REQUEST_CODE = 10;
    public static final int UPDATE_TIMETRACKING_DIALOG_ID = 11;

    /**
     * Header text set to today's date on every showTimeTrackingListLayout call; it does not depend
     * on the entries shown.
     */
    private TextView dateText;

    /**
     * Entries on screen, taken from the launch extras or from list query results; only the current
     * user's entries are kept from query results. updateList sorts this list in place, and the
     * whole list is passed to AddProjectTimeTrackingActivity on each launch.
     */
    private ArrayList<ParcelableEntityTimeTracking> timeTrackingList;
    /**
     * Activity types that updateList uses to decide whether an entry's minutes count as billable.
     * While it is null, every entry with a custom type id above 0 counts as billable.
     */
    private List<ParcelableCustomActivityType> customActivityTypeList;
    private ParcelableProject project;
    /**
     * The user whose entries are listed and totalled. After createUI it is never null, because a
     * missing extra is replaced by the logged-in user.
     */
    private ParcelableIdName user;
    /**
     * When non-null, a successful add or edit closes this screen instead of reloading it. It is
     * also forwarded to the add screen by the add, start and stop buttons.
     */
    private ParcelableWorkOrder workOrder;
    private ParcelableActionItem actionItem;
    /**
     * Stays 0 unless a project extra is given. Any value above 0 scopes the list and search
     * queries to that project instead of to the user.
     */
    private long projectId;
    private Button addTimeTracking;
    private Button refreshTimeTracking;
    private Button startTimeTracking;
    private Button stopTimeTracking;
    private int timeTrackingTransactionType=1;
    private LinearLayout timeTrackingTableLayout;
    private LinearLayout buttonsRow1;
    /**
     * The entry last picked from a row or from its action button. The details view, the edit
     * launch and deleteTimeTracking all read it, so it has to be set before any of them run.
     */
    private ParcelableEntityTimeTracking currentTimeTracking;
    private boolean actionStart = false;

    private Map<Long, CheckBox> userCheckboxMap = new HashMap<Long, CheckBox>();
    private Map<Long, ParcelableIdName> userMap = new HashMap<Long, ParcelableIdName>();

    private Map<Long, CheckBox> crewAllCheckMap = new HashMap<Long, CheckBox>();
    private Map<Long, List<CheckBox>> crewCheckboxMap = new HashMap<Long, List<CheckBox>>();
    private long relatedCrewLeaderId = 0;

    private TextView userNameText;
    private TextView billingTotal;
    private TextView total;

    /**
     * Read from the action item's TimeTrackingType option in createUI when the action item type is
     * 38 or 29; it stays 0 otherwise.
     */
    private long preSelectedTimeTrackingTypeId = 0;
    private boolean preSelectedStopAction = false;
    private boolean preSelectionAlreadyDone = false;

    // Search fields - START
    private EditText fromDateText;
    private EditText toDateText;
    /**
     * From-date parts for the search. The month is zero-based as in Calendar, so the search adds 1
     * when it builds the date text. updateSearchLayout seeds them with today and dateSetListener
     * changes them.
     */
    int fYear;
    int fMonth;
    int fDay;
    /**
     * To-date parts, seeded by updateSearchLayout and changed by toDateSetListener, with the same
     * zero-based month.
     */
    int tYear;
    int tMonth;
    int tDay;

    /**
     * Dialog ids passed to showDialog. onCreateDialog turns 13 into the from-date picker and 14
     * into the to-date picker.
     */
    static final int DATE_DIALOG_ID = 13;
    static final int TODATE_DIALOG_ID = 14;

    /**
     * Stores the picked from-date in fYear, fMonth and fDay, which the search button later
     * formats, and shows it in the from field. The Calendar keeps the current time of day, but
     * only the day reaches the short date shown.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            fYear = year;
            fMonth = monthOfYear;
            fDay = dayOfMonth;
            Calendar cal = Calendar.getInstance();
            cal.set(fYear, fMonth, fDay);
            fromDateText.setText(SimpleDateUtil.formatShortDate(SubmittedTimeTrackingActivity.this, cal.getTimeInMillis()));
        }
    };

    /**
     * Counterpart of dateSetListener for the to-date: it fills tYear, tMonth and tDay and the to
     * field.
     */
    private DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            tYear = year;
            tMonth = monthOfYear;
            tDay = dayOfMonth;
            Calendar cal = Calendar.getInstance();
            cal.set(tYear, tMonth, tDay);
            toDateText.setText(SimpleDateUtil.formatShortDate(SubmittedTimeTrackingActivity.this, cal.getTimeInMillis()));
        }
    };

    // Search Fields - END

    @Override
    public void createUI()
    {
        // This layout holds the list, details and search containers together. updateFields() looks
        // them up later, so setContentView must run before it.
        layoutId = R.layout.user_time_tracking_list;
        setContentView(layoutId);

        title = getResources().getString(R.string.time_tracking_title);

        Bundle extras = getIntent().getExtras();
        RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();

        // Each extra is optional and read only when present. A project also sets projectId, which
        // decides how later queries are scoped.
        if (extras != null)
        {
            if (extras.containsKey("project"))
            {
                project = extras.getParcelable("project");
                if (project != null)
                {
                    projectId = project.getProjectId();
                }
            }
            if (extras.containsKey("timeTrackingList"))
            {
                timeTrackingList = extras.getParcelableArrayList("timeTrackingList");
            }
            if (extras.containsKey("customActivityTypeList"))
            {
                customActivityTypeList = extras.getParcelableArrayList("customActivityTypeList");
            }
            if (extras.containsKey("user"))
            {
                user = extras.getParcelable("user");
            }
            if (extras.containsKey("actionItem"))
            {
                actionItem = extras.getParcelable("actionItem");
            }
            // Read with no default, so the work order stays null when the extra is absent.
            workOrder = getWorkOrderFromExtrasNoDefault(extras);
        }

        // Without a user extra the logged-in user is used. getTimeTrackingList,
        // searchTimeTrackingList and the list filtering all rely on user being set from here on.
        if (user == null)
        {
            user = new ParcelableIdName();
            user.setId(mApp.getLoggedInUserId());
            user.setName(mApp.getUserName());
        }

        // The query runs in the background, so updateFields() below first builds the screen with a
        // null list. updateList skips the table and totals until the result arrives and triggers
        // another rebuild.
        if (timeTrackingList == null)
        {
            getTimeTrackingList();
        }

        updateFields();

        // An action item of type 38 or 29 opened for a work order can go straight to the add
        // screen. Its TimeTrackingActionType option becomes the transaction type sent there; 0 or
        // below skips the launch and leaves only the list.
        if (workOrder != null && actionItem != null)
        {
            if (actionItem != null && (actionItem.getActionItemTypeId() == 38
                    || actionItem.getActionItemTypeId() == 29))
            {
                // Kept in preSelectedTimeTrackingTypeId; 0 when the option is absent.
                preSelectedTimeTrackingTypeId = actionItem.getLongOption("TimeTrackingType", 0);
                int actionTypeId = actionItem.getIntOption("TimeTrackingActionType", 0);
                if (actionTypeId > 0)
                {
                    // add pre selected entry
                    Intent intent = new Intent(SubmittedTimeTrackingActivity.this, AddProjectTimeTrackingActivity.class);
                    intent.putExtra("project", project);
                    Log.e("MobiDebug", "actionTypeId " + actionTypeId);
                    intent.putParcelableArrayListExtra("timeTrackingList", timeTrackingList);
                    intent.putExtra("user", user);
                    setWorkOrderIntent(intent, workOrder);
                    intent.putExtra("actionItem", actionItem);
                    intent.putExtra("timeTrackingTransactionType", actionTypeId);

                    // Uses the same request code as the buttons. Because workOrder is non-null on
                    // this path, a RESULT_OK closes this screen rather than reloading it.
                    startActivityForResult(intent, ADD_TIME_TRACKING_CODE);
                }
            }
        }
    }

    /**
     * Requests one project by id with error processing turned off. Only a successful result
     * replaces project and rebuilds the screen.
     */
    public void getProject(long projectId)
    {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PROJECT);
        queryRequest.addAttribute("projectId", projectId);
        BaseAsyncTask bT = new BaseAsyncTask(SubmittedTimeTrackingActivity.this);
        bT.setProcessError(false);
        bT.execute(queryRequest);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResult)
    {

        // QUERY_NONE is checked on its own, and the chain below does not match it, so it only
        // rebuilds the screen and then the action menu.
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_NONE)
        {
            updateFields();
        }
        // A failed project query changes nothing except the action menu rebuilt at the end.
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_PROJECT)
        {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS)
            {
                // The result object is also kept in the inherited queryResult field.
                project = (ParcelableProject) ((ObjectQueryResultsDTO) queryResult).getObj();
                this.queryResult = queryResult;
                updateFields();
            }
        }
        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_TIMETRACKING_LIST || queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_TIMETRACKING_LIST)
        {
            // Plain list loads and search results are handled the same way, so a search replaces
            // the whole list shown.
            List<ParcelableEntityTimeTracking> timeTrackingListTemp = ((ListQueryResultsDTO) queryResult).getList();
            // A null result leaves timeTrackingList unchanged. Any other result, an empty one
            // too, replaces it, narrowed to entries whose user id equals the current user's id.
            if (timeTrackingListTemp != null)
            {
                ArrayList<ParcelableEntityTimeTracking> modifiedList = new ArrayList<ParcelableEntityTimeTracking>();
                for (ParcelableEntityTimeTracking timeTracking : timeTrackingListTemp)
                {
                    // For example, if three entries are returned and one belongs to another user,
                    // two are kept, and only those two are drawn and totalled.
                    if (timeTracking.getUserId() == user.getId())
                    {
                        modifiedList.add(timeTracking);
                    }
                }
                timeTrackingList = modifiedList;
            }
            updateFields();
        }
        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_TIMETRACKING)
        {
            ((ListQueryResultsDTO) queryResult).getList();
            // An update, such as an edit or delete, reloads the whole list from the server instead
            // of patching the local copy.
            refresh();
        }
        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA)
        {
            // Stored for updateList's billable check but not redrawn here, so the totals use the
            // new types on the next updateList.
            customActivityTypeList = ((ListQueryResultsDTO) queryResult).getList();
        }
        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS)
        {
            refresh();
        }

        // Runs for every result type, including types with no branch above, such as the submit
        // query.
        createActionMenu();

    }

    /**
     * Three sibling containers from the content layout, looked up in updateFields().
     * showTimeTrackingListLayout, showTimeTrackingEditLayout and updateSearchLayout each make one
     * of them visible and hide the other two.
     */
    private RelativeLayout timeTrackingListLayout;
    private RelativeLayout timeTrackingEditLayout;
    private RelativeLayout timeTrackingSearchLayout;
    private LinearLayout userNameLayout;

    /**
     * Looks the views up again on every call, so repeated calls rebind the same views and redraw
     * the list from memory without a new query.
     */
    public void showTimeTrackingListLayout()
    {
        timeTrackingListLayout.setVisibility(View.VISIBLE);
        timeTrackingEditLayout.setVisibility(View.GONE);
        timeTrackingSearchLayout.setVisibility(View.GONE);

        // These buttons must be bound before addButtons, which sets their listeners and the
        // visibility of buttonsRow1.
        buttonsRow1 = ((LinearLayout) findViewById(R.id.buttons_icons));
        addTimeTracking = (Button) findViewById(R.id.timetracking_add);
        refreshTimeTracking = (Button) findViewById(R.id.timetracking_refresh);
        startTimeTracking = (Button) findViewById(R.id.timetracking_start);
        stopTimeTracking = (Button) findViewById(R.id.timetracking_stop);

        userNameLayout = (LinearLayout) findViewById(R.id.user_name_layout);
        userNameText = (TextView) findViewById(R.id.user_name_text);
        dateText = (TextView) findViewById(R.id.date_text);

        billingTotal = (TextView) findViewById(R.id.billable_total_hours_text);
        total = (TextView) findViewById(R.id.total_hours_text);

        RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();

        // user is set after createUI, so the name is shown whenever this runs after creation.
        if (user != null)
        {
            userNameText.setText(user.getName());
        }

        dateText.setText(SimpleDateUtil.formatShortDate(this, System.currentTimeMillis()));

        // Twenty slots are allocated and only the first two are filled, with refresh and search;
        // the other slots stay null.
        footerItems = new FooterItem[20];

        footerItems[0] = new FooterItem(R.drawable.refresh, PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                refresh();
            }
        });

        footerItems[1] = new FooterItem(R.drawable.search, PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search, new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                updateSearchLayout();
            }
        });

        // The footer items must be filled before this call, because the menu is built from them.
        createActionMenuWithFooterItems();

        addButtons();

        // updateList draws the rows and calls addButtons again. setOnClickListener replaces a
        // view's listener, so each button ends up with a single listener.
        updateList();
    }

    /**
     * Fills the details container from currentTimeTracking. Fields whose value is null are not
     * cleared and keep the text of an entry shown earlier; with no current entry nothing is
     * filled.
     */
    public void showTimeTrackingEditLayout()
    {
        timeTrackingListLayout.setVisibility(View.GONE);
        timeTrackingEditLayout.setVisibility(View.VISIBLE);
        timeTrackingSearchLayout.setVisibility(View.GONE);

        RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();

        TextView timeTrackingTypeText = (TextView) findViewById(R.id.view_timetracking_type);
        TextView timeTrackingNoteText = (TextView) findViewById(R.id.view_timetracking_note);
        TextView timeTrackingStartTimeText = (TextView) findViewById(R.id.view_timetracking_starttime);
        TextView timeTrackingUserText = (TextView) findViewById(R.id.view_timetracking_user);
        TextView timeTrackingDateText = (TextView) findViewById(R.id.view_timetracking_date);
        TextView timeTrackingStopTimeText = (TextView) findViewById(R.id.view_timetracking_stoptime);
        TextView timeTrackingBillingText = (TextView) findViewById(R.id.view_timetracking_billing);
        TextView timeTrackingExceptionText = (TextView) findViewById(R.id.view_timetracking_exception);
        TextView timeTrackingStatusText = (TextView) findViewById(R.id.view_timetracking_status);
        TableLayout exceptionTable = (TableLayout) findViewById(R.id.view_exception_table);
        Button startTimeTrackingCancel = (Button) findViewById(R.id.start_timetracking_cancel);
        Button startTimeTrackingEdit = (Button) findViewById(R.id.start_timetracking_edit);

        TableRow typeRow = (TableRow) findViewById(R.id.view_timetracking_type_row);

        if (currentTimeTracking != null)
        {
            if (currentTimeTracking.getCustomActivityTypeName() != null)
            {
                timeTrackingTypeText.setText(currentTimeTracking.getCustomActivityTypeName());
            }
            if (currentTimeTracking.getNotes() != null)
            {
                timeTrackingNoteText.setText(currentTimeTracking.getNotes());
            }
            timeTrackingUserText.setText(currentTimeTracking.getUserName());
            timeTrackingDateText.setText(currentTimeTracking.getDateText(SubmittedTimeTrackingActivity.this));
            timeTrackingStartTimeText.setText(SimpleDateUtil.formatMilitaryTime(this, currentTimeTracking.getStartTime()));
            timeTrackingStopTimeText.setText(SimpleDateUtil.formatMilitaryTime(this, currentTimeTracking.getEndTime()));
            // Billable is shown as the general yes or no string.
            if (currentTimeTracking.isBillable())
            {
                timeTrackingBillingText.setText(getResources().getString(R.string.general_yes));
            }
            else
            {
                timeTrackingBillingText.setText(getResources().getString(R.string.general_no));
            }
            if (currentTimeTracking.getStatus() != null)
            {
                timeTrackingStatusText.setText(currentTimeTracking.getStatus());
            }
        }

        // Edit opens the add screen with transaction type 4 and the shown entry. It passes no work
        // order or action item, so after RESULT_OK onActivityResult decides only from this
        // activity's own workOrder field.
        startTimeTrackingEdit.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(SubmittedTimeTrackingActivity.this, AddProjectTimeTrackingActivity.class);
                intent.putExtra("project", project);
                intent.putParcelableArrayListExtra("timeTrackingList", timeTrackingList);
                intent.putExtra("user", user);

                intent.putExtra("currentTimeTracking", currentTimeTracking);
                intent.putExtra("timeTrackingTransactionType", 4);

                startActivityForResult(intent, ADD_TIME_TRACKING_CODE);

            }
        });

        // Cancel returns through showTimeTrackingListLayout, which redraws the list from memory.
        startTimeTrackingCancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                showTimeTrackingListLayout();
            }
        });

    }

    /**
     * Maps an exception code to its label. Codes 0 to 10 each have their own string; any other
     * value, such as -1 or 11, falls back to the label for 0.
     */
    private String getExceptionTypeName(int exception)
    {
        switch (exception)
        {
            case 0:
                return getResources().getString(R.string.timetracking_exception_0);
            case 1:
                return getResources().getString(R.string.timetracking_exception_1);
            case 2:
                return getResources().getString(R.string.timetracking_exception_2);
            case 3:
                return getResources().getString(R.string.timetracking_exception_3);
            case 4:
                return getResources().getString(R.string.timetracking_exception_4);
            case 5:
                return getResources().getString(R.string.timetracking_exception_5);
            case 6:
                return getResources().getString(R.string.timetracking_exception_6);
            case 7:
                return getResources().getString(R.string.timetracking_exception_7);
            case 8:
                return getResources().getString(R.string.timetracking_exception_8);
            case 9:
                return getResources().getString(R.string.timetracking_exception_9);
            case 10:
                return getResources().getString(R.string.timetracking_exception_10);
        }
        return getResources().getString(R.string.timetracking_exception_0);
    }

    /**
     * Needs the button fields that showTimeTrackingListLayout binds; before that call they are
     * still null.
     */
    @Override
    protected void addButtons()
    {
        LinearLayout buttons_icons = (LinearLayout) findViewById(R.id.buttons_icons);
        LinearLayout buttons_icons_second_row = (LinearLayout) findViewById(R.id.buttons_icons_second_row);
        // Add sends transaction type 3 together with the work order and action item. The result
        // comes back under ADD_TIME_TRACKING_CODE.
        addTimeTracking.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(SubmittedTimeTrackingActivity.this, AddProjectTimeTrackingActivity.class);
                intent.putExtra("project", project);
                intent.putParcelableArrayListExtra("timeTrackingList", timeTrackingList);
                intent.putExtra("user", user);
                setWorkOrderIntent(intent, workOrder);
                intent.putExtra("actionItem", actionItem);
                intent.putExtra("timeTrackingTransactionType", 3);

                startActivityForResult(intent, ADD_TIME_TRACKING_CODE);

            }
        });

        // The button bound as refreshTimeTracking opens the submit confirmation rather than
        // reloading; the footer refresh item is what reloads.
        refreshTimeTracking.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                checkoutSubmitConfirmation();
            }
        });

        // In shift time tracking mode the start and stop row is hidden and no listeners are set on
        // it. Otherwise start sends type 1 and stop sends type 2, each with the work order and
        // action item.
        if (!((RalmeToAndroidApplication) getApplication()).isShiftTimeTracking())
        {
            buttonsRow1.setVisibility(View.VISIBLE);
            startTimeTracking.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(SubmittedTimeTrackingActivity.this, AddProjectTimeTrackingActivity.class);
                    intent.putExtra("project", project);
                    intent.putParcelableArrayListExtra("timeTrackingList", timeTrackingList);
                    intent.putExtra("user", user);
                    setWorkOrderIntent(intent, workOrder);
                    intent.putExtra("actionItem", actionItem);
                    intent.putExtra("timeTrackingTransactionType", 1);

                    startActivityForResult(intent, ADD_TIME_TRACKING_CODE);

                }
            });

            stopTimeTracking.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(SubmittedTimeTrackingActivity.this, AddProjectTimeTrackingActivity.class);
                    intent.putExtra("project", project);
                    intent.putParcelableArrayListExtra("timeTrackingList", timeTrackingList);
                    intent.putExtra("user", user);
                    setWorkOrderIntent(intent, workOrder);
                    intent.putExtra("actionItem", actionItem);
                    intent.putExtra("timeTrackingTransactionType", 2);

                    startActivityForResult(intent, ADD_TIME_TRACKING_CODE);

                }
            });
        }
        else
        {
            buttonsRow1.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the table from timeTrackingList and recomputes both totals. When the list is null,
     * the table and totals keep whatever they showed before.
     */
    private void updateList()
    {
        updateTitleText(getResources().getString(R.string.tt_title));
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        if (timeTrackingList != null)
        {
            timeTrackingTableLayout.removeAllViews();
            // Sorts the field's list in place, earliest start time first, so the order also
            // changes for the list later passed to other screens. A null entry compares equal to
            // every other entry.
            Collections.sort(timeTrackingList, new Comparator<ParcelableEntityTimeTracking>()
            {

                @Override
                public int compare(ParcelableEntityTimeTracking ptt1, ParcelableEntityTimeTracking ptt2)
                {
                    if (ptt1 != null && ptt2 != null)
                    {
                        return Long.compare(ptt1.getStartTime(), ptt2.getStartTime());
                    }
                    else
                    {
                        return 0;
                    }
                }
            });

            // rowCount counts only drawn rows; isOddRow starts true, so the first row gets the
            // shaded background.
            int rowCount = 0;
            int totalRegularTime = 0;
            int totalbillableTime = 0;
            boolean isOddRow = true;
            for (ParcelableEntityTimeTracking timeTracking : timeTrackingList)
            {
                // With a non-null user, only that user's entries count. This repeats the filtering
                // done on query results, but it also applies to a list passed in the extras.
                if ((user != null && timeTracking.getUserId() == user.getId()) || user == null)
                {
                    createTimeTrackingRow(timeTracking, isOddRow, rowCount);
                    isOddRow = !isOddRow;
                    rowCount++;
                    // Minutes come from getDurationInMinutes(1). Non-payroll entries get a row but
                    // add to neither total; every other entry adds to the regular total and,
                    // depending on its activity type, to the billable one. For example, 60 minutes
                    // of a billable type, 30 of a non-billable type and 15 non-payroll give a
                    // regular total of 90 minutes and a billable total of 60.
                    int currentTime = timeTracking.getDurationInMinutes(1);
                    if (!timeTracking.isNonPayroll())
                    {
                        totalRegularTime += currentTime;
                        if (timeTracking.getCustomActivityTypeId() > 0)
                        {
                            // Linear search by id; the first type with a matching id is used.
                            ParcelableCustomActivityType currentType = null;
                            if (customActivityTypeList != null)
                            {
                                for (ParcelableCustomActivityType type : customActivityTypeList)
                                {
                                    if (type.getId() == timeTracking.getCustomActivityTypeId())
                                    {
                                        currentType = type;
                                        break;
                                    }
                                }
                            }
                            // unknown activity types count as billable
                            if (currentType == null || currentType.isBillable())
                            {
                                totalbillableTime += currentTime;
                            }
                        }
                        else
                        {
                            // Entries whose custom type id is 0 or below always count as billable.
                            totalbillableTime += currentTime;
                        }
                    }
                }
            }
            // Totals are summed as whole minutes in int and formatted by SimpleDateUtil only at
            // the end.
            String timeText =
                    SimpleDateUtil.getHoursAndMinutesStringFromDiffMinutes(totalbillableTime);
            billingTotal.setText(timeText);

            timeText =
                    SimpleDateUtil.getHoursAndMinutesStringFromDiffMinutes(totalRegularTime);
            total.setText(timeText);
        }

        // Runs even when the list is null, so the button listeners are in place before the first
        // result arrives.
        addButtons();
    }

    /**
     * Appends a row with a label and a total to the same table the entries use. The total is
     * formatted by SimpleDateUtil.getHoursAndMinutesString rather than by the minutes-based helper
     * used for the header totals.
     */
    public void createTotalTimeTrackingRow(String type, long totalTime)
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.user_total_time_tracking_item, timeTrackingTableLayout, false);

        TextView timeTrackingTypeText = (TextView) rowView.findViewById(R.id.time_tracking_type);
        TextView timeTrackingTotalText = (TextView) rowView.findViewById(R.id.time_tracking_item_time);

        timeTrackingTypeText.setText(type);
        timeTrackingTotalText.setText(SimpleDateUtil.getHoursAndMinutesString(totalTime));

        timeTrackingTableLayout.addView(rowView);
    }

    /**
     * Adds one row for an entry. The entry is captured by the row's listeners, so tapping the row
     * or its action button makes that entry currentTimeTracking.
     */
    public void createTimeTrackingRow(final ParcelableEntityTimeTracking timeTracking, boolean oddRow, int rowCount)
    {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with attachToRoot false, so the table's layout parameters apply, and then added
        // to the table explicitly at the end.
        View rowView = inflater.inflate(R.layout.user_time_tracking_item, timeTrackingTableLayout, false);

        // oddRow true gives the shaded background; false gives white.
        if (!oddRow)
        {
            rowView.setBackgroundColor(getResources().getColor(R.color.white));
        }
        else
        {
            rowView.setBackgroundColor(getResources().getColor(R.color.action_item_background));
        }

        TextView timeTrackingTypeText = (TextView) rowView.findViewById(R.id.time_tracking_type);
        TextView timeTrackingTypeRelatedText = (TextView) rowView.findViewById(R.id.time_tracking_type_related);
        TextView timeTrackingStartTimeText = (TextView) rowView.findViewById(R.id.time_tracking_start_time);
        TextView timeTrackingStopTimeText = (TextView) rowView.findViewById(R.id.time_tracking_stop_time);
        ImageView timeTrackingStopTimeImage = (ImageView) rowView.findViewById(R.id.crew_user_stop_time_image);
        TextView timeTrackingDurationTimeText = (TextView) rowView.findViewById(R.id.time_tracking_duration_time);
        ImageView timeTrackingActionButton = (ImageView) rowView.findViewById(R.id.time_tracking_action_button);

        StringBuilder typeName = new StringBuilder();

        // The type line shows only the custom activity name and stays empty when there is none.
        if (timeTracking.getCustomActivityTypeName() != null && !timeTracking.getCustomActivityTypeName().isEmpty())
        {
            typeName.append(timeTracking.getCustomActivityTypeName());
        }

        timeTrackingTypeText.setText(typeName);
        // getRelatedEntity returns an empty string for entries not tied to a project, work order
        // or task, and the second line is then hidden.
        String type = getRelatedEntity(timeTracking);
        if (type != null && !type.isEmpty())
        {
            timeTrackingTypeRelatedText.setText(type);
            timeTrackingTypeRelatedText.setVisibility(View.VISIBLE);
        }
        else
        {
            timeTrackingTypeRelatedText.setVisibility(View.GONE);
        }

        {
            // A time of 0 or below counts as unset and leaves its text view untouched.
            if (timeTracking.getStartTime() > 0)
            {
                timeTrackingStartTimeText.setText(SimpleDateUtil.formatMilitaryTime(this, timeTracking.getStartTime()));
            }
            if (timeTracking.getEndTime() > 0)
            {
                timeTrackingStopTimeText.setText(SimpleDateUtil.formatMilitaryTime(this, timeTracking.getEndTime()));
            }

            // The duration is set for every entry, including entries that are still running.
            timeTrackingDurationTimeText.setText(timeTracking.getDurationInMinutesAsHhMm(1));

            // An entry counts as finished only when both times are above 0. Otherwise the stop
            // column shows an image instead of the time.
            if (timeTracking.getStartTime() > 0 && timeTracking.getEndTime() > 0)
            {
                timeTrackingStopTimeText.setVisibility(View.VISIBLE);
                timeTrackingStopTimeImage.setVisibility(View.GONE);
                timeTrackingStopTimeText.setText(SimpleDateUtil.formatMilitaryTime(this, timeTracking.getEndTime()));
            }
            else
            {
                // still running: show the running indicator instead of a stop time
                timeTrackingStopTimeText.setVisibility(View.GONE);
                timeTrackingStopTimeImage.setVisibility(View.VISIBLE);
                timeTrackingStopTimeImage.setImageDrawable(getResources().getDrawable(R.drawable.timetracking_all_orange));

                timeTrackingStopTimeText.setText("");
            }
        }

        // The action button opens an edit and delete menu for this entry. currentTimeTracking is
        // set before the menu appears, so deleteTimeTracking, which reads that field, acts on this
        // row.
        timeTrackingActionButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(final View view)
            {
                View.OnClickListener editListener = new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // Edit uses transaction type 4 and, like the details view's edit button,
                        // passes no work order or action item.
                        currentTimeTracking = timeTracking;
                        Intent intent = new Intent(SubmittedTimeTrackingActivity.this, AddProjectTimeTrackingActivity.class);
                        intent.putExtra("project", project);
                        intent.putParcelableArrayListExtra("timeTrackingList", timeTrackingList);
                        intent.putExtra("user", user);

                        intent.putExtra("currentTimeTracking", currentTimeTracking);
                        intent.putExtra("timeTrackingTransactionType", 4);

                        startActivityForResult(intent, ADD_TIME_TRACKING_CODE);
                    }
                };
                View.OnClickListener deleteListener = new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        deleteTimeTracking();
                    }
                };
                currentTimeTracking = timeTracking;

                showMenuDialog(editListener, deleteListener, view, timeTracking.getCustomActivityTypeName());
            }
        });

        // A tap elsewhere on the row opens the details container for this entry.
        rowView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                currentTimeTracking = timeTracking;
                showTimeTrackingEditLayout();
            }
        });

        timeTrackingTableLayout.addView(rowView);
    }

    /**
     * Builds a two-item menu titled with the activity type name. Edit is added first and Delete
     * second, and the handler acts on the item's position, not on the AdapterItem ids 2 and 1.
     */
    protected void showMenuDialog(View.OnClickListener editListener, View.OnClickListener deleteListener, View view, String name)
    {
        AlertDialog.Builder menuDialogBuilder = new AlertDialog.Builder(SubmittedTimeTrackingActivity.this);
        menuDialogBuilder.setTitle(name);
        ArrayAdapter<AdapterItem> dropDownListAdapter;
        dropDownListAdapter = new ArrayAdapter<AdapterItem>(SubmittedTimeTrackingActivity.this, android.R.layout.select_dialog_item);
        dropDownListAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

        dropDownListAdapter.add(new AdapterItem(2, getResources().getString(R.string.sales_order_item_edit)));
        dropDownListAdapter.add(new AdapterItem(1, getResources().getString(R.string.sales_order_item_delete)));

        ShowMenuDialogButtonClickHandler handler = new ShowMenuDialogButtonClickHandler(editListener, deleteListener, view);
        // One handler serves both the list items and the Cancel button. The Cancel button reports
        // which as DialogInterface.BUTTON_POSITIVE, which is -1, so it matches neither branch and
        // the dialog just closes.
        menuDialogBuilder.setAdapter(dropDownListAdapter, handler).setPositiveButton(getResources().getString(R.string.general_cancel), handler).create();

        menuDialogBuilder.show();
    }

    /**
     * Holds the edit and delete listeners and the tapped view, so the menu choice can be forwarded
     * to them.
     */
    private class ShowMenuDialogButtonClickHandler implements Dialog.OnClickListener
    {
        private View.OnClickListener editListener;
        private View.OnClickListener deleteListener;
        private View view;

        public ShowMenuDialogButtonClickHandler(View.OnClickListener editListener, View.OnClickListener deleteListener, View view)
        {
            this.editListener = editListener;
            this.deleteListener = deleteListener;
            this.view = view;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // Positions 0 and 1 follow the order in which showMenuDialog adds its items;
            // reordering those items would swap edit and delete.
            if (which == 0)
            {
                if (editListener != null)
                {
                    editListener.onClick(view);
                }
            }
            else if (which == 1)
            {
                if (deleteListener != null)
                {
                    deleteListener.onClick(view);
                }
            }
        }
    }

    /**
     * Looks up the three containers and the table, then shows the list container. The lookups must
     * come first because every show method uses these fields. It is called at creation, after list
     * and project results, and when the search is cancelled.
     */
    private void updateFields()
    {

        timeTrackingListLayout = (RelativeLayout) findViewById(R.id.time_tracking_list_layout);
        timeTrackingEditLayout = (RelativeLayout) findViewById(R.id.time_tracking_edit_layout);
        timeTrackingSearchLayout = (RelativeLayout) findViewById(R.id.time_tracking_search_layout);

        timeTrackingTableLayout = (LinearLayout) findViewById(R.id.time_tracking_list_table);

        showTimeTrackingListLayout();

    }

    /**
     * Builds the related-entity label as the entity's display name, a space and its id. Both ids
     * must be above 0, and entity types other than project, work order and task give an empty
     * string. For example, a work order entry with id 42 and no configured singular name gives the
     * workorder string resource followed by " 42".
     */
    public String getRelatedEntity(ParcelableEntityTimeTracking timeTracking)
    {
        String typeName = "";
        if (timeTracking.getEntityTypeId() > 0 && timeTracking.getEntityId() > 0)
        {
            if (timeTracking.getEntityTypeId() == RalmeToEntityType.PROJECT.getId())
            {
                RalmeToAndroidApplication app = (RalmeToAndroidApplication) (getApplication());
                // The application's configured singular name is used first; a null or empty name
                // falls back to the string resource. The two branches below follow the same rule.
                String projectText = app.getEntitySingular(RalmeToEntityType.PROJECT.getId());
                if (projectText == null || projectText.isEmpty())
                {
                    projectText = getResources().getString(R.string.project);
                }
                typeName = projectText + " " + timeTracking.getEntityId();
            }
            else if (timeTracking.getEntityTypeId() == RalmeToEntityType.WORKORDER.getId())
            {
                RalmeToAndroidApplication app = (RalmeToAndroidApplication) (getApplication());
                String workorderText = app.getEntitySingular(RalmeToEntityType.WORKORDER.getId());
                if (workorderText == null || workorderText.isEmpty())
                {
                    workorderText = getResources().getString(R.string.workorder);
                }
                typeName = workorderText + " " + timeTracking.getEntityId();
            }
            else if (timeTracking.getEntityTypeId() == RalmeToEntityType.TASK.getId())
            {
                RalmeToAndroidApplication app = (RalmeToAndroidApplication) (getApplication());
                String taskText = app.getEntitySingular(RalmeToEntityType.TASK.getId());
                if (taskText == null || taskText.isEmpty())
                {
                    taskText = getResources().getString(R.string.task);
                }
                typeName = taskText + " " + timeTracking.getEntityId();
            }
        }
        return typeName;
    }

    /**
     * A reload always uses the plain list query, so any search results shown are replaced by the
     * unfiltered list.
     */
    private void refresh()
    {
        getTimeTrackingList();
    }

    /**
     * Request codes other than the three below, and results other than RESULT_OK, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        if (requestCode == BACKTO_REQUEST_CODE)
        {
            if (resultCode == RESULT_OK)
            {
                refresh();
            }
        }
        else if (requestCode == LOAD_EVENT_MOBIFORM)
        {
            if (resultCode == RESULT_OK)
            {
                if (data.getExtras() != null)
                {
                    // A missing filledFormId extra submits with 0, the same value used when no
                    // form is configured.
                    submitTimeTracking(data.getLongExtra("filledFormId", 0));
                }
            }
        }
        else if (requestCode == ADD_TIME_TRACKING_CODE)
        {
            if (resultCode == RESULT_OK)
            {
                // When this screen was opened for a work order, a saved entry ends it instead of
                // reloading the list.
                if (workOrder != null)
                {
                    finish();
                }
                else
                {
                    refresh();
                }
            }
        }
    }

    /**
     * Requests the custom activity types with the cache attribute set, with no progress dialog and
     * no error processing. Its result fills customActivityTypeList.
     */
    private void getCustomActivityData()
    {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA);
        queryRequest.addAttribute("cache", true);
        BaseAsyncTask bT = new BaseAsyncTask(SubmittedTimeTrackingActivity.this);
        bT.setShowProgressDialog(false);
        bT.setProcessError(false);
        bT.execute(queryRequest);
    }

    /**
     * Scopes by project when projectId is above 0; otherwise it scopes by the user's id with
     * entity type 0. Unlike the project and activity type queries, it shows progress and processes
     * errors.
     */
    private void getTimeTrackingList()
    {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_TIMETRACKING_LIST);

        if (projectId > 0)
        {
            queryRequest.addAttribute("entityId", projectId);
            queryRequest.addAttribute("entityTypeId", RalmeToEntityType.PROJECT.getId());
        }
        else
        {
            queryRequest.addAttribute("entityId", user.getId());
            queryRequest.addAttribute("entityTypeId", 0);
        }

        BaseAsyncTask bT = new BaseAsyncTask(SubmittedTimeTrackingActivity.this);
        bT.setShowProgressDialog(true);
        bT.setProcessError(true);

        bT.execute(queryRequest);
    }

    /**
     * Uses the same scoping as getTimeTrackingList but writes it onto the search form as strings.
     * The form is changed in place before it is sent.
     */
    private void searchTimeTrackingList(ParcelableEntitySearchForm searchForm)
    {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_TIMETRACKING_LIST);

        if (projectId > 0)
        {
            searchForm.setEntityId(projectId + "");
            searchForm.setEntityTypeId(RalmeToEntityType.PROJECT.getId());
        }
        else
        {
            searchForm.setEntityId(user.getId() + "");
            searchForm.setEntityTypeId(0);
        }

        queryRequest.addAttribute("timeTrackingSearchForm", searchForm);

        BaseAsyncTask bT = new BaseAsyncTask(SubmittedTimeTrackingActivity.this);
        bT.setShowProgressDialog(true);
        bT.setProcessError(true);

        bT.execute(queryRequest);
    }

    /**
     * Sends a prepared transaction as an update query; its result reloads the list through
     * updateFields.
     */
    private void startProjectTimeTracking(ParcelableTimeTrackingTransaction timeTracking)
    {

        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_TIMETRACKING);
        queryRequest.addAttribute("timeTrackingTransaction", timeTracking);
        BaseAsyncTask bT = new BaseAsyncTask(this);
        bT.setShowProgressDialog(true);
        bT.setProcessError(true);

        bT.execute(queryRequest);
    }

    /**
     * Sends a type 5 transaction for currentTimeTracking's id as an update query, and the result
     * reloads the list. currentTimeTracking must already be set, which the action button does
     * before it shows the menu.
     */
    private void deleteTimeTracking()
    {
        ParcelableTimeTrackingTransaction timeTrackingTransaction = new ParcelableTimeTrackingTransaction();
        timeTrackingTransaction.setTimeTrackingId(currentTimeTracking.getEntityTimeTrackingId());
        timeTrackingTransaction.setTimeTrackingTransactionType(5);

        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_TIMETRACKING);

        queryRequest.addAttribute("timeTrackingTransaction", timeTrackingTransaction);
        BaseAsyncTask bT = new BaseAsyncTask(this);
        bT.setShowProgressDialog(true);
        bT.setProcessError(true);

        bT.execute(queryRequest);
    }

    /**
     * GPS is checked first. When both providers are off only the GPS dialog appears; the network
     * dialog appears only when GPS is on and the network provider is off. With both on, nothing is
     * shown.
     */
    public void checkGpsAndNetworkSettings()
    {
        ContentResolver resolver = getContentResolver();
        boolean networkEnabled = Settings.Secure.isLocationProviderEnabled(resolver, LocationManager.NETWORK_PROVIDER);
        boolean gpsEnabled = Settings.Secure.isLocationProviderEnabled(resolver, LocationManager.GPS_PROVIDER);

        if (!gpsEnabled)
        {
            showEnableGpsDialog(getResources().getString(R.string.enable_gps_dialog_title), getResources().getString(R.string.enable_gps_dialog_text));
        }
        else if (!networkEnabled)
        {
            showEnableGpsDialog(getResources().getString(R.string.enable_network_dialog_title), getResources().getString(R.string.enable_network_dialog_text));
        }
    }

    /**
     * The only button opens the system location settings, and a touch outside the dialog does not
     * close it.
     */
    public void showEnableGpsDialog(String title, String message)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(SubmittedTimeTrackingActivity.this);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int which)
            {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        Dialog alertDialog = dialog.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Shows the search container and rebuilds its spinners, default dates and listeners on every
     * call, so dates picked earlier are reset to today.
     */
    protected void updateSearchLayout()
    {
        timeTrackingListLayout.setVisibility(View.GONE);
        timeTrackingEditLayout.setVisibility(View.GONE);
        timeTrackingSearchLayout.setVisibility(View.VISIBLE);

        final Spinner timeTypeSpinner = (Spinner) findViewById(R.id.so_search_timeType);
        final Spinner rowCountSpinner = (Spinner) findViewById(R.id.search_row_count);
        TableRow fromDateTableRow = (TableRow) findViewById(R.id.so_search_fromDateRow);
        TableRow toDateTableRow = (TableRow) findViewById(R.id.so_search_toDateRow);
        fromDateText = (EditText) findViewById(R.id.so_search_fromDateTextView);
        toDateText = (EditText) findViewById(R.id.so_search_toDateTextView);

        ArrayAdapter<AdapterItem> dropDownListAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        dropDownListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Ids 1 to 6 of these items become the search form's time type.
        dropDownListAdapter.add(new AdapterItem(1, getResources().getString(R.string.timeType_1)));
        dropDownListAdapter.add(new AdapterItem(2, getResources().getString(R.string.timeType_2)));
        dropDownListAdapter.add(new AdapterItem(3, getResources().getString(R.string.timeType_3)));
        dropDownListAdapter.add(new AdapterItem(4, getResources().getString(R.string.timeType_4)));
        dropDownListAdapter.add(new AdapterItem(5, getResources().getString(R.string.timeType_5)));
        dropDownListAdapter.add(new AdapterItem(6, getResources().getString(R.string.timeType_6)));

        timeTypeSpinner.setAdapter(dropDownListAdapter);

        // The date rows are hidden, although their fields are still filled here and read by the
        // search button.
        fromDateTableRow.setVisibility(View.GONE);
        toDateTableRow.setVisibility(View.GONE);

        timeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        // Both dates start as today; one Calendar instance seeds both the from and to fields.
        Calendar cal = Calendar.getInstance();
        String fDate = SimpleDateUtil.formatShortDate(this, cal.getTimeInMillis());
        fYear = cal.get(Calendar.YEAR);
        fMonth = cal.get(Calendar.MONTH);
        fDay = cal.get(Calendar.DAY_OF_MONTH);

        fromDateText.setText(fDate + "");

        fromDateText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The field is cleared before the picker opens. If the picker is dismissed without
                // a date, the field stays empty and the search skips that bound when it builds a
                // date range.
                fromDateText.setText("");
                // showDialog creates the dialog for an id once through onCreateDialog and reuses
                // it afterwards, so fYear, fMonth and fDay seed only the first picker shown.
                showDialog(DATE_DIALOG_ID);
            }
        });

        String tDate = SimpleDateUtil.formatShortDate(this, cal.getTimeInMillis());
        tYear = cal.get(Calendar.YEAR);
        tMonth = cal.get(Calendar.MONTH);
        tDay = cal.get(Calendar.DAY_OF_MONTH);
        toDateText.setText(tDate + "");
        toDateText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toDateText.setText("");
                showDialog(TODATE_DIALOG_ID);
            }
        });

        dropDownListAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        dropDownListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Row limit choices are 50 and -1 for all; the search button reads only the time type and
        // the dates.
        dropDownListAdapter.add(new AdapterItem(50, getResources().getString(R.string.fifty)));
        dropDownListAdapter.add(new AdapterItem(-1, getResources().getString(R.string.all)));

        rowCountSpinner.setAdapter(dropDownListAdapter);

        Button searchCancel = (Button) findViewById(R.id.search_cancel);
        Button searchSearch = (Button) findViewById(R.id.search_search);
        searchSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ParcelableEntitySearchForm parcelableSearchForm = new ParcelableEntitySearchForm();

                // 0 stands for no time type; a selected item replaces it with that item's id.
                int entityCondition = 0;
                AdapterItem selectedItem = (AdapterItem) timeTypeSpinner.getSelectedItem();
                if (selectedItem != null)
                {
                    entityCondition = (int) selectedItem.getId();
                    parcelableSearchForm.setTimeType(entityCondition);
                }

                // date range is only sent when no time type is selected
                if (entityCondition == 0)
                {

                    String value = null;
                    StringBuilder fixed = new StringBuilder();

                    value = fromDateText.getText().toString();
                    if (value != null && value.length() > 0)
                    {
                        // Dates are sent as month/day/year, with the zero-based month raised by 1.
                        // For example, month index 2 and day 7 give "3/7/" followed by the year.
                        // The text field is only checked for being non-empty; the parts come from
                        // the stored fields.
                        fixed.append(fMonth + 1).append("/").append(fDay).append("/").append(fYear);
                        parcelableSearchForm.setFromDateStr(fixed.toString());
                    }

                    fixed = new StringBuilder();
                    value = toDateText.getText().toString();
                    if (value != null && value.length() > 0)
                    {
                        fixed.append(tMonth + 1).append("/").append(tDay).append("/").append(tYear);
                        parcelableSearchForm.setToDateStr(fixed.toString());
                    }
                }

                // Results come back as QUERY_SEARCH_TIMETRACKING_LIST and replace the list just as
                // a normal load does.
                searchTimeTrackingList(parcelableSearchForm);
            }
        });
        searchCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel rebuilds the list screen from the list in memory.
                updateFields();
            }
        });
    }

    /**
     * Sends one transaction covering today, from 00:00:00 to 23:59:59 on the device's clock, for
     * the current user. filledFormId is 0 when no form was filled. The result has no branch in
     * updateFields beyond rebuilding the action menu.
     */
    public void submitTimeTracking(long filledFormId)
    {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SUBMIT_TIMETRACKING_LIST);

        // submit covers the whole current day
        ParcelableTimeTrackingTransaction timeTrackingTransaction = new ParcelableTimeTrackingTransaction();
        Calendar calStart = Calendar.getInstance();
        calStart.set(Calendar.HOUR_OF_DAY, 0);
        calStart.set(Calendar.MINUTE, 0);
        calStart.set(Calendar.SECOND, 0);
        timeTrackingTransaction.setStartTime(calStart.getTimeInMillis());
        Calendar calStop = Calendar.getInstance();
        calStop.set(Calendar.HOUR_OF_DAY, 23);
        calStop.set(Calendar.MINUTE, 59);
        calStop.set(Calendar.SECOND, 59);
        timeTrackingTransaction.setStopTime(calStop.getTimeInMillis());

        timeTrackingTransaction.setFilledFormId(filledFormId);

        // user is set after createUI, so the list holds exactly that one user.
        if (user != null)
        {
            List<ParcelableIdName> userIdList = new ArrayList<ParcelableIdName>();
            userIdList.add(user);
            timeTrackingTransaction.setUserIdList(userIdList);
        }

        queryRequest.addAttribute("timeTrackingTransaction", timeTrackingTransaction);

        BaseAsyncTask bT = new BaseAsyncTask(SubmittedTimeTrackingActivity.this);
        bT.setShowProgressDialog(true);
        bT.setProcessError(true);

        bT.execute(queryRequest);

    }

    /**
     * Asks before submitting. The negative button, labelled yes, submits; the positive one,
     * labelled no, does nothing. When a form id above 0 is configured, the form screen opens
     * first, and the submit happens in onActivityResult once it returns RESULT_OK.
     */
    public void checkoutSubmitConfirmation() {

        final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();

        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.confirm_submit)
                .setMessage(R.string.confirm_submit_message)
                .setNegativeButton(R.string.general_yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if(mApp.getTimeTrackingSubmitMobiFormId() > 0) {
                            Intent intent = new Intent(SubmittedTimeTrackingActivity.this, FormEditActivity.class);
                            intent.putExtra("formId", mApp.getTimeTrackingSubmitMobiFormId());
                            intent.putExtra("loadEventFormFlag", true);
                            startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
                        }
                        else {
                            submitTimeTracking(0);
                        }
                    }

                })

                .setPositiveButton(R.string.general_no, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }

                }).show();

    }


    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            case DATE_DIALOG_ID:
                // Pickers are seeded from the stored date parts, with the month kept zero-based as
                // DatePickerDialog expects.
                return new DatePickerDialog(this, dateSetListener, fYear, fMonth, fDay);
            case TODATE_DIALOG_ID:
                return new DatePickerDialog(this, toDateSetListener, tYear, tMonth, tDay);
        }
        // Only ids 13 and 14 are handled here; any other id goes to the base class.
        return super.onCreateDialog(id);
    }

}
