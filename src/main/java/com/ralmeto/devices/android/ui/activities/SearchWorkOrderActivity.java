/*
 * Builds a work order search form with customer, location and title fields, a status spinner and
 * an appointment date picker. The search button hands the three text values to doSearch, which is
 * protected so subclasses can override it. Separately, posting updateResults to handler runs
 * updateResultsInUi, which opens WorkOrderListActivity.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class SearchWorkOrderActivity extends BaseActivity {

    private EditText customerText;
    private EditText locationText;
    private EditText titleText;
    private Spinner statusSpinner;

    @Override
    public void createUI() {
        // The layout must be set before the findViewById calls below, which would otherwise find
        // no views.
        layoutId = R.layout.wo_search;
        setContentView(layoutId);

        title = getResources().getString(R.string.search_work_order_title);

        customerText = (EditText) findViewById(R.id.wo_search_customer);
        locationText = (EditText) findViewById(R.id.wo_search_location);
        titleText = (EditText) findViewById(R.id.wo_search_title);
        statusSpinner = (Spinner) findViewById(R.id.wo_search_status);

        // wo status spinner
        ArrayAdapter<CharSequence> statusAdapter = ArrayAdapter.createFromResource(
                this, R.array.wo_status_list, android.R.layout.simple_spinner_item);
        // Spinner items come from the wo_status_list array; the closed spinner uses
        // simple_spinner_item and the open list uses simple_spinner_dropdown_item.
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(statusAdapter);

        DatePicker datePicker = (DatePicker)  findViewById(R.id.wo_search_app_date);
        // init is given the picker's own current date, so it attaches the change listener without
        // moving the shown date.
        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        int day = datePicker.getDayOfMonth();
        // fire method when date is changed
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            }
        });

        Button searchButton = (Button)  findViewById(R.id.button_wo_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the three fields' text at click time, not when the form was built.
                doSearch(customerText.getText().toString(), locationText.getText().toString(),titleText.getText().toString());
            }
        });
    }

    protected void doSearch(final String customerName, final String location, final String title) {
    }

    /**
     * Created along with the activity, so it is bound to the looper of the thread that constructs
     * the activity, and runnables posted to it run there.
     */
    final Handler handler = new Handler();

    // Create runnable for posting
    final Runnable updateResults = new Runnable() {
        // Runs on the thread of the handler it is posted to, so posting it to handler starts the
        // next activity on that thread.
        public void run() {
            updateResultsInUi();
        }
    };

    private void updateResultsInUi() {

        Intent listIntent = new Intent(getApplicationContext(), WorkOrderListActivity.class);
        // Started with request code 0, so a result comes back to this activity's onActivityResult
        // with that code.
        startActivityForResult(listIntent, 0);

    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResults) {
        // No need to update fields but method must be implemented
    }
}
