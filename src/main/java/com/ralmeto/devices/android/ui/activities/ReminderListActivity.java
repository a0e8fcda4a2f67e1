/*
 * Lists reminders and lets the user refine the search. When a customer is passed in the intent,
 * the list shows that customer's reminders; otherwise it shows reminders due from today through
 * ten days ahead. createUI builds a ParcelableReminderSearch and hands it to searchReminderList,
 * which runs an asynchronous query. updateFields takes the result of that query type, keeps the
 * list and calls updateList to show it. The search action swaps the list for a form whose dates
 * are held in the dYear/dMonth/dDay and tYear/tMonth/tDay fields, and the form's search button
 * rebuilds the criteria and queries again.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableReminder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableReminderSearch;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReminderListActivity extends BaseActivity {

    /**
     * The last list received from the reminder search query; it stays null until a result arrives,
     * and updateList does nothing while it is null.
     */
    private List<ParcelableReminder> reminderList = null;
    private ListView listView = null;
    /**
     * Set only when the intent carries a "customer" extra; it selects customer filtering over date
     * filtering in createUI.
     */
    private ParcelableCustomer customer;
    /**
     * Current search criteria. createUI replaces this initial instance, and the form's search
     * button replaces it again.
     */
    private ParcelableReminderSearch reminderSearch = new ParcelableReminderSearch();
    private EditText fromDateText = null;
    private EditText toDateText = null;
    private LinearLayout searchLayout = null;

    @Override
    public void createUI() {
        layoutId = R.layout.reminders;
        title = getResources().getString(R.string.reminders_title);

        setContentView(layoutId);
        Bundle ex = getIntent().getExtras();
        // The extras bundle may be absent, so it is checked before reading the optional customer.
        if (ex != null && ex.containsKey("customer")) {
            customer = (ParcelableCustomer) ex.getParcelable("customer");
        }
        listView = (ListView) findViewById(R.id.reminders_list);
        searchLayout = (LinearLayout) findViewById(R.id.reminders_search_layout);
        reminderSearch = new ParcelableReminderSearch();

        Calendar cal = Calendar.getInstance();

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);
        // Hours, minutes and seconds are set to zero so the range starts at midnight today.
        cal.set(year, month, day, 0, 0, 0);
        Date date = cal.getTime();
        // Calendar is lenient, so day + 10 rolls into the next month when needed. For example,
        // January 25 becomes February 4 at midnight.
        cal.set(year, month, day + 10, 0, 0, 0);
        Date date2 = cal.getTime();
        if (customer != null) {
            // A customer search filters by entity id and type and sets no date range.
            reminderSearch.setEntityId(customer.getCustomerId());
            reminderSearch.setEntityTypeId(EntityType.CUSTOMER.getId());
        } else {
            // Dates are passed as strings holding milliseconds since the epoch, the format
            // updateSearchLayout parses back with StringUtil.
            reminderSearch.setFromDate(date.getTime() + "");
            reminderSearch.setToDate(date2.getTime() + "");
        }
        searchReminderList();
    }

    /**
     * Sends the current reminderSearch as the "searchForm" attribute of a reminder list query.
     * updateFields recognizes the result by that query type.
     */
    public void searchReminderList() {
        BaseAsyncTask task = new BaseAsyncTask(this);
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_REMINDER_LIST);
        request.addAttribute("searchForm", reminderSearch);
        task.execute(request);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        // Results of other query types are not stored, but the action menu is rebuilt whatever the
        // type.
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_REMINDER_LIST) {
            this.queryResult = queryResult;
            // A result of this query type is cast to ListQueryResultsDTO to read its reminders.
            reminderList = ((ListQueryResultsDTO) queryResult).getList();
            updateList();
        }
        createActionMenu();
    }

    /**
     * Shows the list and hides the search form. A new adapter is built on each call, so the list
     * reflects the latest reminderList.
     */
    public void updateList() {
        if (reminderList != null && listView != null) {
            listView.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            final ReminderListAdapter adapter = new ReminderListAdapter(reminderList, this);
            listView.setAdapter(adapter);
            listView.setTextFilterEnabled(true);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> adapterView, View view, int i, long x) {
                    ParcelableReminder selected = (ParcelableReminder) adapter.getItem(i);
                    Intent intent = new Intent(getApplicationContext(), ReminderActivity.class);
                    // The extra key must match the "reminder" key ReminderActivity reads in
                    // createUI.
                    intent.putExtra("reminder", selected);
                    startActivity(intent);
                }
            });
            registerForContextMenu(listView);
        }
    }

    @Override
    public void createActionMenu() {
        // The three slots are refresh, search and add. Each gets a drawable found by name, with a
        // packaged drawable passed as the fallback.
        actionMenuItems = new ActionMenuItem[3];
        actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh_tbg),
                PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {

            public void onClick(View view) {
                // Refresh reruns the query with the current criteria, including any narrowing from
                // an earlier search.
                searchReminderList();
            }
        });
        actionMenuItems[1] = new ActionMenuItem(getDrawableId("search", R.drawable.search_tbg),
                PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search, new View.OnClickListener() {

            public void onClick(View view) {
                updateSearchLayout();
            }
        });
        actionMenuItems[2] = new ActionMenuItem(getDrawableId("add", R.drawable.add_tbg), PrivateLabelConstantsBO.ADD.getName(),
                R.string.icon_text_add, new View.OnClickListener() {

                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), AddReminderActivity.class);
                        // The add screen is opened for a result under ADD_REQUEST_CODE.
                        startActivityForResult(intent, ADD_REQUEST_CODE);
                    }
                });
        super.createActionMenu();
    }

    /**
     * Hides the list and shows the search form, filled from the current criteria. A stored date
     * that is missing, empty or parses to zero or less shows today's date instead.
     */
    protected void updateSearchLayout() {
        listView.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        final EditText descText = (EditText) findViewById(R.id.reminders_search_desc);
        final EditText customerText = (EditText) findViewById(R.id.reminders_search_customer);

        Spinner lotList = (Spinner) findViewById(R.id.search_row_count);

        fromDateText = (EditText) findViewById(R.id.reminders_search_fromDate);
        toDateText = (EditText) findViewById(R.id.reminders_search_toDate);

        if (reminderSearch != null) {
            customerText.setText(reminderSearch.getCustomerName());
            descText.setText(reminderSearch.getDescription());

        }
        long tempUnixDate = 0;
        Calendar calendar = Calendar.getInstance();

        if (reminderSearch != null && reminderSearch.getFromDate() != null && reminderSearch.getFromDate().length() > 0) {
            // A fallback of 0 means a value that cannot be read leaves the calendar at the current
            // time.
            tempUnixDate = StringUtil.getLongValue(reminderSearch.getFromDate(), 0);
            if (tempUnixDate > 0) {
                calendar.setTimeInMillis(tempUnixDate);
            }
        }
        String startDateStr = SimpleDateUtil.formatShortDate(this, calendar.getTimeInMillis());
        // Seeding the from-date fields here makes the date picker open on the date shown in the
        // field.
        dYear = calendar.get(Calendar.YEAR);
        dMonth = calendar.get(Calendar.MONTH);
        dDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromDateText.setText("" + startDateStr);
        fromDateText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // The text is cleared before the picker opens. If the picker is dismissed without
                // a date, the field stays empty and the next search sends no from date.
                fromDateText.setText("");
                showDialog(FROM_DATE_DIALOG_ID);
            }
        });

        // A fresh calendar is needed so an unset to date falls back to today, not to the from
        // date.
        calendar = Calendar.getInstance();
        if (reminderSearch != null && reminderSearch.getToDate() != null && reminderSearch.getToDate().length() > 0) {
            tempUnixDate = StringUtil.getLongValue(reminderSearch.getToDate(), 0);
            if (tempUnixDate > 0) {
                calendar.setTimeInMillis(tempUnixDate);
            }
        }

        startDateStr = SimpleDateUtil.formatShortDate(this, calendar.getTimeInMillis());
        tYear = calendar.get(Calendar.YEAR);
        tMonth = calendar.get(Calendar.MONTH);
        tDay = calendar.get(Calendar.DAY_OF_MONTH);
        toDateText.setText("" + startDateStr);
        toDateText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                toDateText.setText("");
                showDialog(TO_DATE_DIALOG_ID);
            }
        });

        Button cancelBtn = (Button) findViewById(R.id.search_cancel);
        Button searchOnlyBtn = (Button) findViewById(R.id.search_search);

        searchOnlyBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // A fresh criteria object replaces the old one, so the customer entity filter set
                // in createUI is not carried into this search.
                reminderSearch = new ParcelableReminderSearch();
                reminderSearch.setCustomerName(customerText.getText().toString());
                reminderSearch.setDescription(descText.getText().toString());

                String dateText = fromDateText.getText().toString();
                if (dateText != null && dateText.length() > 0) {
                    Calendar calendar = Calendar.getInstance();
                    // The from date starts at 00:00:00 of the chosen day, taken from the picker
                    // fields rather than parsed from the text.
                    calendar.set(dYear, dMonth, dDay, 0, 0, 0);
                    long unix = calendar.getTimeInMillis();
                    reminderSearch.setFromDate("" + unix);
                }

                dateText = toDateText.getText().toString();
                if (dateText != null && dateText.length() > 0) {
                    Calendar calendar = Calendar.getInstance();
                    // The to date ends at 23:59:59 so the whole chosen day is included. For
                    // example, tDay 5 gives 23:59:59 on day 5.
                    calendar.set(tYear, tMonth, tDay, 23, 59, 59);
                    long unix = calendar.getTimeInMillis();
                    reminderSearch.setToDate("" + unix);
                }
                searchReminderList();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Cancel returns to the list only when a list has been received. Otherwise
                // updateList does nothing and the form stays visible.
                updateList();
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Android calls onCreateDialog for an id only the first time showDialog uses it and then
        // reuses that dialog. So the starting date comes from the d and t fields as they were at
        // first display.
        switch (id) {
            case FROM_DATE_DIALOG_ID:
                return new DatePickerDialog(this, dateSetListener, dYear, dMonth, dDay);
            case TO_DATE_DIALOG_ID:
                return new DatePickerDialog(this, toDateSetListener, tYear, tMonth, tDay);
            default:
                return super.onCreateDialog(id);
        }
    }

    /**
     * The callback received when the user "sets" the date in the dialog
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            dYear = year;
            dMonth = monthOfYear;
            dDay = dayOfMonth;
            Calendar calendar = Calendar.getInstance();
            // This set keeps the current time of day. The search button recomputes the from date
            // at midnight from dYear, dMonth and dDay.
            calendar.set(dYear, dMonth, dDay);

            if (reminderSearch != null) {
                reminderSearch.setFromDate("" + calendar.getTimeInMillis());
            }
            fromDateText.setText(SimpleDateUtil.formatShortDate(ReminderListActivity.this, calendar.getTimeInMillis()));
        }
    };

    private DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            tYear = year;
            tMonth = monthOfYear;
            tDay = dayOfMonth;
            Calendar calendar = Calendar.getInstance();
            // As with the from date, the stored value keeps the current time of day until the
            // search button resets it to 23:59:59.
            calendar.set(tYear, tMonth, tDay);
            if (reminderSearch != null) {
                reminderSearch.setToDate("" + calendar.getTimeInMillis());
            }
            toDateText.setText(SimpleDateUtil.formatShortDate(ReminderListActivity.this, calendar.getTimeInMillis()));
        }
    };
    /**
     * These ids tell onCreateDialog which picker to build; each id is used with showDialog from
     * one date field.
     */
    static final int FROM_DATE_DIALOG_ID = 3;
    static final int TO_DATE_DIALOG_ID = 4;

    /**
     * Request code passed to startActivityForResult when the add screen is opened.
     */
    private static final int ADD_REQUEST_CODE = 1956;

    /**
     * Pending from and to dates from the form and pickers, in Calendar terms with a zero-based
     * month.
     */
    int dYear, dMonth, dDay;
    int tYear, tMonth, tDay;
}
