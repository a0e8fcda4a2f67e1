/*
 * Form for recording a period when a user is not available, which is sent as an
 * add-non-availability query. createUI reads optional extras (an existing
 * ParcelableNonAvailability and start/end times in milliseconds) and then calls
 * updateFields(queryResult). For any result other than an add result, that call binds the views,
 * seeds both dates from the extras or the current time, and fills the hour and quarter-hour
 * spinners. The date fields open DatePickerDialogs through showDialog/onCreateDialog, and the
 * picker callbacks write into the dYear/dMonth/dDay and tYear/tMonth/tDay fields. The Add button
 * combines those fields with the spinner choices into from/to timestamps. When the async add
 * result arrives, a non-null object is returned to the caller with RESULT_OK and the activity
 * finishes.
 */
package com.ralmeto.devices.android.ui.activities;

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
import android.widget.Toast;

import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNonAvailability;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.Calendar;

public class AddNonAvailabilityActivity extends FormEditBaseActivity {

    /**
     * Read-only date displays; tapping them opens the matching date picker, and the actual date
     * values live in the int fields below.
     */
    private EditText fromDateText;
    private EditText toDateText;
    private EditText fromTimeText;
    private EditText toTimeText;
    private EditText note;
    private EditText recurringDays;
    /**
     * Hour spinners hold ids 0–23; minute spinners hold ids 0–3, each meaning a quarter hour.
     */
    private Spinner fromHourSpinner;
    private Spinner fromMinuteSpinner;
    private Spinner toHourSpinner;
    private Spinner toMinuteSpinner;

    private long fromTime = 0;
    private long toTime = 0;
    /**
     * Optional millisecond times from the "startTime"/"endTime" extras; 0 means not supplied, and
     * the current time is used instead.
     */
    private long startTime = 0;
    private long endTime = 0;

    /**
     * When supplied, this existing object is updated in place on Add rather than a new one being
     * built.
     */
    private ParcelableNonAvailability nonAvailability;

    /**
     * Dialog ids passed to showDialog and mapped to pickers in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 7;

    static final int TO_DATE_DIALOG_ID = 8;

    static final int FROM_TIME_DIALOG_ID = 9;
    static final int TO_TIME_DIALOG_ID = 10;
    /**
     * Start-date picker state, using Calendar's conventions: the month is 0-based, so 0 is
     * January.
     */
    int dYear;

    int dMonth;

    int dDay;
    /**
     * End-date picker state, with the same 0-based month.
     */
    int tYear;

    int tMonth;

    int tDay;
    int fromHour;
    int toHour;
    int fromMinute;

    int toMinute;

    /**
     * Picking a start date also sets the end date to the same day. A one-day range is the default
     * until the end date is picked separately.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            dYear = year;
            dMonth = monthOfYear;
            dDay = dayOfMonth;
            Calendar cal = Calendar.getInstance();
            cal.set(dYear, dMonth, dDay);
            fromDateText.setText(SimpleDateUtil.formatShortDate(AddNonAvailabilityActivity.this, cal
                .getTimeInMillis()));

            tYear = year;
            tMonth = monthOfYear;
            tDay = dayOfMonth;
            toDateText.setText(SimpleDateUtil.formatShortDate(AddNonAvailabilityActivity.this, cal.getTimeInMillis()));
        }

    };

    /**
     * Changes only the end date, leaving the start date untouched.
     */
    private DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            tYear = year;
            tMonth = monthOfYear;
            tDay = dayOfMonth;
            Calendar cal = Calendar.getInstance();
            cal.set(tYear, tMonth, tDay);
            toDateText.setText(SimpleDateUtil.formatShortDate(AddNonAvailabilityActivity.this, cal.getTimeInMillis()));
        }

    };

    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG_ID:
            return new DatePickerDialog(this, dateSetListener, dYear, dMonth, dDay);
        case TO_DATE_DIALOG_ID:
            return new DatePickerDialog(this, toDateSetListener, tYear, tMonth, tDay);
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void createUI() {

        RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
        title = getResources().getString(R.string.add_non_availability_title);
        String expenseSingular = app.getEntitySingular(RalmeToEntityType.EXPENSE.getId());
        if (expenseSingular != null && !expenseSingular.isEmpty()) {
            title = String.format(getResources().getString(R.string.add_job_costing_title_plural), expenseSingular);
        }
        layoutId = R.layout.add_non_availability;
        // If inflating the layout throws, the error is logged and setup continues.
        try {
            setContentView(layoutId);
        } catch (Throwable e) {
            Log.e("MobiDebug", " Error in creating activity ", e);
        }

        Bundle extras = getIntent().getExtras();
        // Every extra is optional; with no extras, the form starts empty with today's date for
        // both ends.
        if (extras != null) {
            if (extras.containsKey("nonAvailability")) {

                this.nonAvailability = (ParcelableNonAvailability) extras.getParcelable("nonAvailability");
            }
            if (extras.containsKey("startTime")) {
                startTime = extras.getLong("startTime");
            }

            if (extras.containsKey("endTime")) {
                endTime = extras.getLong("endTime");
            }
        }
        useNaturalOrientation = true;
        updateFields(queryResult);
    }

    private void addNonAvailability(ParcelableNonAvailability newNonAvailability) {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_NON_AVAILABILITY);
        queryRequest.addAttribute("nonAvailability", newNonAvailability);
        new BaseAsyncTask(AddNonAvailabilityActivity.this).execute(queryRequest);

    }

    public void updateFields(BaseQueryResultsDTO queryResults) {
        if (queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_NON_AVAILABILITY) {
            // An add result is expected to be an ObjectQueryResultsDTO wrapping the saved
            // ParcelableNonAvailability.
            ObjectQueryResultsDTO result = (ObjectQueryResultsDTO) queryResults;

            ParcelableNonAvailability na = (ParcelableNonAvailability) result.getObj();
            // A null object is treated as failure: a toast is shown and the form stays open so the
            // user can retry.
            if (na != null) {
                Intent returnIntent = new Intent();
                // The saved object goes back through setResult, so the caller must have used
                // startActivityForResult to receive it.
                returnIntent.putExtra("nonAvailability", na);
                setResult(RESULT_OK, returnIntent);
                finish();
            } else {
                Toast toast = Toast.makeText(this, this.getResources().getString(R.string.add_expense_failed),
                    Toast.LENGTH_LONG);
                toast.show();
            }
        } else {
            updateFields();
        }
    }

    public void updateFields() {
        fromDateText = (EditText) findViewById(R.id.from_date);

        toDateText = (EditText) findViewById(R.id.to_date);

        fromHourSpinner = (Spinner) findViewById(R.id.from_time_hour);
        fromMinuteSpinner = (Spinner) findViewById(R.id.from_time_minute);
        toHourSpinner = (Spinner) findViewById(R.id.to_time_hour);
        toMinuteSpinner = (Spinner) findViewById(R.id.to_time_minute);

        note = (EditText) findViewById(R.id.note);

        recurringDays = (EditText) findViewById(R.id.recurring_days);

        final RalmeToAndroidApplication app = (RalmeToAndroidApplication) this.getApplication();
        StringBuilder dateBuilder = new StringBuilder();
        Calendar cal = Calendar.getInstance();
        // Start date seed: startTime when positive, otherwise now; the picker fields are synced to
        // the same Calendar so the dialog opens on the shown date.
        if (startTime > 0) {
            cal.setTimeInMillis(startTime);
        }
        dateBuilder.append(SimpleDateUtil.formatShortDate(AddNonAvailabilityActivity.this, cal.getTimeInMillis()));
        dYear = cal.get(Calendar.YEAR);
        dMonth = cal.get(Calendar.MONTH);
        dDay = cal.get(Calendar.DAY_OF_MONTH);
        fromDateText.setText(dateBuilder.toString());
        fromDateText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });

        ArrayAdapter<AdapterItem> spinnerArrayAdapter = new ArrayAdapter<AdapterItem>(this,
            android.R.layout.simple_spinner_item);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Hours 0–23 with a leading zero below 10, e.g. id 7 shows "07"; the id is the hour
        // itself.
        for (int i = 0; i < 24; i++) {
            String value = "" + i;
            if (i < 10) {
                value = "0" + i;
            }
            spinnerArrayAdapter.add(new AdapterItem(i, value));
        }
        fromHourSpinner.setAdapter(spinnerArrayAdapter);

        spinnerArrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Four quarter-hour choices: ids 0,1,2,3 show "00","15","30","45"; only id 0 needs padding
        // to get two digits.
        for (int i = 0; i < 4; i++) {
            String value = "" + (i * 15);
            if (i == 0) {
                value = "0" + (i * 15);
            }
            spinnerArrayAdapter.add(new AdapterItem(i, value));
        }
        fromMinuteSpinner.setAdapter(spinnerArrayAdapter);

        spinnerArrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (int i = 0; i < 24; i++) {
            String value = "" + i;
            if (i < 10) {
                value = "0" + i;
            }
            spinnerArrayAdapter.add(new AdapterItem(i, value));
        }
        toHourSpinner.setAdapter(spinnerArrayAdapter);

        spinnerArrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (int i = 0; i < 4; i++) {
            String value = "" + (i * 15);
            if (i == 0) {
                value = "0" + (i * 15);
            }
            spinnerArrayAdapter.add(new AdapterItem(i, value));
        }
        toMinuteSpinner.setAdapter(spinnerArrayAdapter);

        dateBuilder = new StringBuilder();
        cal = Calendar.getInstance();
        // End date seed follows the same rule with endTime.
        if (endTime > 0) {
            cal.setTimeInMillis(endTime);
        }
        dateBuilder.append(SimpleDateUtil.formatShortDate(AddNonAvailabilityActivity.this, cal.getTimeInMillis()));
        tYear = cal.get(Calendar.YEAR);
        tMonth = cal.get(Calendar.MONTH);
        tDay = cal.get(Calendar.DAY_OF_MONTH);
        toDateText.setText(dateBuilder.toString());

        toDateText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(TO_DATE_DIALOG_ID);
            }
        });

        // Slots 0 and 1 are filled below (cancel and add).
        footerItems = new FooterItem[3];

        footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector),
            PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel, OnClickListenerUtil
                .createBackViewOnClickListener(this));

        footerItems[1] = new FooterItem(getDrawableId("add_selector", R.drawable.add_selector),
            PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ParcelableNonAvailability na = new ParcelableNonAvailability();
                    RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
                    // With an existing object, its fields are overwritten, and fields not set here
                    // keep their old values.
                    if (nonAvailability != null) {
                        na = nonAvailability;
                    }
                    String date = fromDateText.getText().toString();

                    Calendar cal = Calendar.getInstance();
                    // The date fields are only applied when the text box is non-empty; otherwise
                    // the calendar keeps today's date.
                    if (date != null && date.length() > 0) {
                        cal.set(dYear, dMonth, dDay);
                    }
                    // Only hour and minute are overwritten. Seconds and milliseconds stay at the
                    // current clock values from getInstance.
                    cal.set(Calendar.HOUR_OF_DAY, (int) ((AdapterItem) fromHourSpinner.getSelectedItem()).getId());
                    // The minute spinner id is converted to minutes: id 2 × 15 = 30, so picking
                    // "30" stores minute 30.
                    cal.set(Calendar.MINUTE, ((int) ((AdapterItem) fromMinuteSpinner.getSelectedItem()).getId()) * 15);
                    na.setFromDate(cal.getTimeInMillis());

                    date = toDateText.getText().toString();

                    cal = Calendar.getInstance();
                    if (date != null && date.length() > 0) {
                        cal.set(tYear, tMonth, tDay);
                    }
                    cal.set(Calendar.HOUR_OF_DAY, (int) ((AdapterItem) toHourSpinner.getSelectedItem()).getId());
                    cal.set(Calendar.MINUTE, ((int) ((AdapterItem) toMinuteSpinner.getSelectedItem()).getId()) * 15);
                    na.setToDate(cal.getTimeInMillis());

                    na.setNote(note.getText().toString());
                    na.setUserId(app.getLoggedInUserId());
                    // Recurring days stuff
                    int days = StringUtil.getIntValue(recurringDays.getText().toString(), 0);
                    // Only a positive count marks the entry recurring; 0 or a negative number
                    // leaves the recurring fields as they were.
                    if (days > 0) {
                        na.setRecurring(true);
                        na.setRecurringXDays(days);
                    }
                    Log.e("MobiDebug", na.convertToDTO().toJson());

                    // Sends the entry asynchronously; the outcome arrives later in
                    // updateFields(BaseQueryResultsDTO).
                    addNonAvailability(na);

                }
            });

        createFooter();
    }

    private String getTimeString(int fromHour, int fromMinute) {
        StringBuilder builder = new StringBuilder();
        if (fromHour < 9) {
            builder.append("0");
        }
        builder.append(fromHour);
        builder.append(":");
        if (fromMinute < 9) {
            builder.append("0");
        }
        builder.append(fromMinute);
        return builder.toString();
    }
}
