/*
 * Shows one timesheet, passed in the "timesheet" intent extra, as a table of label and value rows.
 * Where the recorded locations allow it, the screen also draws either a marker or a path on a
 * Google map. Every query result (client settings, or a changed matched POI) comes back through
 * updateFields(BaseQueryResultsDTO), which stores the new data and rebuilds the table. Because the
 * map arrives asynchronously, the table is drawn once straight away and drawn again from
 * onMapReady, so the map drawing that needs a non-null googleMap can happen then. A button lets
 * the user open a second table of candidate POIs and send one of them back as the timesheet's new
 * matched POI.
 */
package com.ralmeto.devices.android.ui.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableClientSettings;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePoi;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRawLocation;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTimesheet;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.services.model.util.MathUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseFragmentAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.ArrayList;
import java.util.List;

public class TimesheetDetailsActivity extends BaseFragmentActivity {

    /**
     * Main detail table. updateFields() clears and refills it on every refresh.
     */
    private TableLayout table;
    /**
     * Candidate-POI table. It stays unfilled until updatePoiTable runs after the "update POI"
     * button is pressed.
     */
    private TableLayout updateTable;
    private ParcelableTimesheet timesheet = null;
    /**
     * Null until the QUERY_GET_CLIENT_SETTINGS response is handled. Until then, distances use the
     * default unit.
     */
    private ParcelableClientSettings clientSettings = null;
    private int defaultZoom = 17;
    /**
     * Set in onMapReady. It stays null when Play Services are missing or the map is not ready yet,
     * and drawMarker and addPolylines then draw nothing.
     */
    GoogleMap googleMap;

    /**
     * Requests the client settings asynchronously. The QUERY_GET_CLIENT_SETTINGS branch of
     * updateFields stores the response and redraws the table.
     */
    public void getClientSettings() {
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);
        BaseFragmentAsyncTask baseAsyncTask = new BaseFragmentAsyncTask(this);
        baseAsyncTask.execute(queryRequestDTO);
    }

    @Override
    public void createUI() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null && bundle.containsKey("timesheet")) {
            timesheet = bundle.getParcelable("timesheet");
        }

        title = getResources().getString(R.string.timesheet_view_title);
        layoutId = R.layout.timesheet_view;
        setContentView(layoutId);

        // The map is only set up when Play Services report SUCCESS. Otherwise the platform's error
        // dialog for that status is shown, with request code 10.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());

        if (status != ConnectionResult.SUCCESS) { // Google Play Services are
            // not available

            int requestCode = 10;
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status,
                    this, requestCode);
            dialog.show();

        } else { // Google Play Services are available

            // Getting reference to the SupportMapFragment
            SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);


            // Getting GoogleMap object from the fragment
            fm.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap1) {
                    // The callback's map is copied into the field so that drawMarker and
                    // addPolylines, called from updateFields, can use it.
                    googleMap = googleMap1;

                    // Enabling MyLocation Layer of Google Map
                    if (ContextCompat.checkSelfPermission(TimesheetDetailsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        // The my-location layer is turned on only when fine location permission
                        // has already been granted. No permission is requested here.
                        googleMap.setMyLocationEnabled(true);
                    }
                    // The table is drawn again now that googleMap is set, so the marker or path
                    // that was skipped on the first pass gets drawn.
                    updateFields(queryResult);
                }
            });

        }
        useNaturalOrientation = true;
        // The first render happens here, before any map exists, so the text rows show without
        // waiting for the map callback.
        updateFields(queryResult);
    }

    /**
     * Asks for the timesheet's matched POI to become poiId. The reply carries the updated
     * timesheet, which the QUERY_UPDATE_MATCHED_POI branch of updateFields puts in place of the
     * current one before redrawing.
     */
    public void updateMatchedPoi(long timesheetId, long poiId) {
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_UPDATE_MATCHED_POI);
        queryRequestDTO.addAttribute("timesheetId", timesheetId);
        queryRequestDTO.addAttribute("poiId", poiId);
        BaseFragmentAsyncTask baseAsyncTask = new BaseFragmentAsyncTask(this);
        baseAsyncTask.execute(queryRequestDTO);

    }

    @Override
    public void updateFields(BaseQueryResultsDTO result) {
        // Query types other than the three handled here are ignored and leave the screen as it is.
        if (result.getQueryType() == QueryTypeEnum.QUERY_NONE) {
            updateFields();
        } else if (result.getQueryType() == QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS) {
            this.clientSettings = ((ParcelableClientSettings) ((ObjectQueryResultsDTO) result)
                    .getObj());
            updateFields();
        } else if (result.getQueryType() == QueryTypeEnum.QUERY_UPDATE_MATCHED_POI) {
            // The returned object replaces the whole timesheet, so every row is rebuilt from the
            // server's version, including the matched POI and its candidate list.
            this.timesheet = (ParcelableTimesheet) ((ObjectQueryResultsDTO) result)
                    .getObj();
            updateFields();
        }
    }

    private void updateFields() {
        table = (TableLayout) findViewById(R.id.timesheet_view_table);
        updateTable = (TableLayout) findViewById(R.id.timesheet_update_table);
        // The table is emptied first so that repeated calls, from createUI, onMapReady and each
        // query result, do not stack duplicate rows.
        table.removeAllViews();
        if (timesheet != null) {
            // The footer is only created when a timesheet exists. Without the "timesheet" extra,
            // the screen shows an empty table and no footer.
            footerItems = new FooterItem[3];
            createFooter();

            createNormalRow(table, R.string.timesheet_type_text, timesheet
                    .getType(this));
            createNormalRow(table,
                    R.string.timesheet_view_date,
                    SimpleDateUtil.formatShortDate(this,
                            timesheet.getStartTime()));
            createNormalRow(table, R.string.timesheet_view_time, timesheet
                    .getTimeText(this));
            // The duration is the end time minus the start time. For example, a start of 1,000,000
            // and an end of 4,600,000 give 3,600,000 ms to format.
            createNormalRow(table, R.string.timesheet_view_duration,
                    SimpleDateUtil.creationDurationString(
                            timesheet.getEndTime() - timesheet.getStartTime(),
                            this, true, false));


            //location
            if (timesheet.getGeoLocationList() != null && timesheet.getGeoLocationList().size() > 0) {
                Drawable marker = getResources().getDrawable(R.drawable.marker);
                marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
                ParcelableRawLocation firstLocation = timesheet.getGeoLocationList().get(0);
                // Type ids 2, 4 and 6 get a single marker at the first recorded location, type id
                // 3 gets the full path, and any other type id draws nothing on the map.
                if (timesheet.getTimesheetTypeId() == 2 ||
                        timesheet.getTimesheetTypeId() == 6
                        || timesheet.getTimesheetTypeId() == 4) { // marker at the first location
                    drawMarker(firstLocation);
                } else if (timesheet.getTimesheetTypeId() == 3) {
                    addPolylines();
                }
            }

            // poi
            if (timesheet.getPoiLocationName() != null
                    && timesheet.getPoiLocationName().length() > 0) {
                StringBuilder poiStringBuilder = new StringBuilder();
                poiStringBuilder.append(timesheet.getPoiLocationName());
                if (timesheet.getMatchedPoi() != null && timesheet.getMatchedPoi().getAddress() != null) {
                    poiStringBuilder.append("\n");
                    poiStringBuilder.append(timesheet.getMatchedPoi()
                            .getAddress().getAddress(false));

                }
                createNormalRow(table, R.string.timesheet_view_poi,
                        poiStringBuilder.toString());
            }

            // customer
            if (timesheet.getCustomerName() != null
                    && timesheet.getCustomerName().length() > 0) {
                createNormalRow(table, R.string.timesheet_view_customer,
                        timesheet.getCustomerName());
            }
            // path
            if (timesheet.getTimesheetTypeId() == 3) {
                // Unit ids: 4 means kilometres, and 2, or any other value, means miles. When the
                // settings are missing they are requested now, and the redraw after their arrival
                // shows the chosen unit. That second pass finds clientSettings set, so it does not
                // request them again.
                int distanceTypeId = 2;
                if (clientSettings != null) {
                    distanceTypeId = clientSettings.getDistanceTypeId();
                } else {
                    getClientSettings();
                }

                String distanceText = "";
                if (distanceTypeId == 4) {// kms
                    distanceText = MathUtil.convertToKms(timesheet.getDistance()) +
                            " "
                            + this.getResources().getString(
                            R.string.general_km);
                } else {// miles default
                    distanceText = MathUtil.convertToMiles(timesheet
                            .getDistance()) +
                            " "
                            + this.getResources().getString(
                            R.string.general_miles);
                }

                createNormalRow(table, R.string.timesheet_view_distance,
                        distanceText);
            }

            List<ParcelablePoi> poiList = timesheet.getMatchedPoiList();
            // The "update POI" button appears only when there is a current match and at least one
            // candidate POI.
            if (timesheet.getMatchedPoi() != null && poiList != null
                    && poiList.size() > 0) {
                TableRow dataRow = new TableRow(this);
                android.widget.TableLayout.LayoutParams layout = new android.widget.TableLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                layout.setMargins(2, 2, 10, 2);
                dataRow.setLayoutParams(layout);

                TextView left1 = new TextView(this);
                android.widget.TableRow.LayoutParams layoutRow = new android.widget.TableRow.LayoutParams(
                        0, LayoutParams.WRAP_CONTENT, 0.2f);
                left1.setLayoutParams(layoutRow);
                left1.setText("");
                dataRow.addView(left1);

                Button button = new Button(this);
                layoutRow = new android.widget.TableRow.LayoutParams(0,
                        LayoutParams.WRAP_CONTENT, 0.6f);
                button.setLayoutParams(layoutRow);

                button.setText(R.string.timesheet_update_poi);
                button.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_small));
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // This only fills and shows the candidate table. The change itself happens
                        // later, from a candidate row's button.
                        updatePoiTable();
                    }
                });

                dataRow.addView(button);

                left1 = new TextView(this);
                layoutRow = new android.widget.TableRow.LayoutParams(0,
                        LayoutParams.WRAP_CONTENT, 0.2f);
                left1.setLayoutParams(layoutRow);
                left1.setText("");
                dataRow.addView(left1);
                table.addView(dataRow);

            }

        }
    }

    /**
     * Lists every candidate POI except the one already matched, each with its own button for
     * choosing it. It uses the current timesheet, so it assumes a timesheet has been loaded.
     */
    public void updatePoiTable() {
        final List<ParcelablePoi> poiList = timesheet.getMatchedPoiList();
        updateTable.setVisibility(View.VISIBLE);
        // The table is cleared before refilling, so pressing the button again does not duplicate
        // the list.
        updateTable.removeAllViews();
        // When there is no match, matchedId stays 0, so a candidate whose id is 0 would also be
        // skipped.
        long matchedId = 0;
        if (timesheet.getMatchedPoi() == null) {
            matchedId = 0;
        } else {
            matchedId = timesheet.getMatchedPoi().getPoiId();
        }

        if (poiList != null && poiList.size() > 0) {
            createRow(getResources().getString(
                    R.string.timesheet_matched_poi_list), updateTable, true);
            for (ParcelablePoi poi : poiList) {
                if (poi.getPoiId() == matchedId) {
                    continue;
                }
                StringBuilder poiStringBuilder = new StringBuilder();

                // The text is the title, then a newline if a title was added, then the address
                // followed by a trailing newline. For example, title "Depot" and address "1 Main
                // St" give "Depot\n1 Main St\n", and a missing title gives just "1 Main St\n".
                if (poi.getTitle() != null) {
                    poiStringBuilder.append(poi.getTitle());
                }
                if (poi.getAddress() != null) {
                    if (poiStringBuilder.toString().length() > 0) {
                        poiStringBuilder.append("\n");
                    }
                    poiStringBuilder.append(poi.getAddress()
                            .getAddress(false));
                    poiStringBuilder.append("\n");

                }
                createMatchedPoiRow(poi.getPoiId(),
                        poiStringBuilder.toString(), updateTable);
            }
        }
    }

    /**
     * Adds a row that splits its width 40/60 between the label, read from a string resource, and
     * its value.
     */
    private void createNormalRow(TableLayout table, int textId, String text) {
        TableRow dataRow = new TableRow(this);
        TableLayout.LayoutParams layout = new TableLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layout.setMargins(2, 2, 10, 2);
        dataRow.setLayoutParams(layout);

        TextView left1 = new TextView(this);
        TableRow.LayoutParams layoutRow = new TableRow.LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 0.4f);
        left1.setLayoutParams(layoutRow);
        left1.setText(getResources().getString(textId));
        dataRow.addView(left1);

        TextView right1 = new TextView(this);
        layoutRow = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,
                0.6f);
        right1.setLayoutParams(layoutRow);
        right1.setText(text);
        dataRow.addView(right1);

        table.addView(dataRow);

    }

    /**
     * Adds one full-width cell. When flag is true, the text gets the header style
     * propertyHeaderAppearance.
     */
    private void createRow(String text, TableLayout table, boolean flag) {
        TableRow dataRow = new TableRow(this);
        TableLayout.LayoutParams layout = new TableLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layout.setMargins(2, 2, 10, 2);
        dataRow.setLayoutParams(layout);

        TextView left1 = new TextView(this);
        TableRow.LayoutParams layoutRow = new TableRow.LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 1.0f);
        left1.setLayoutParams(layoutRow);

        left1.setText(text);
        if (flag) {
            left1.setTextAppearance(this, R.style.propertyHeaderAppearance);
        }
        dataRow.addView(left1);

        table.addView(dataRow);
    }

    /**
     * Adds a candidate row, with its text at 0.65 weight and a choose button at 0.35.
     */
    private void createMatchedPoiRow(final long poiId, String text,
                                     TableLayout table) {
        TableRow dataRow = new TableRow(this);
        TableLayout.LayoutParams layout = new TableLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layout.setMargins(2, 2, 2, 2);
        dataRow.setLayoutParams(layout);

        TextView left1 = new TextView(this);
        TableRow.LayoutParams layoutRow = new TableRow.LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 0.65f);
        left1.setLayoutParams(layoutRow);
        left1.setGravity(Gravity.TOP);
        left1.setText(text);
        dataRow.addView(left1);

        Button button = new Button(this);
        layoutRow = new android.widget.TableRow.LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 0.35f);
        button.setLayoutParams(layoutRow);

        button.setText(this.getResources().getString(R.string.update_poi));
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // poiId is captured when the row is built, but the timesheet id is read when the
                // button is clicked.
                updateMatchedPoi(timesheet.getTimesheetId(), poiId);
            }
        });

        button.setGravity(Gravity.CENTER_VERTICAL);
        dataRow.addView(button);

        table.addView(dataRow);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // table is null if updateFields never ran, so it is guarded. The form root is passed to
        // unbindDrawables without a check.
        if (table != null) {
            unbindDrawables(table);
            table.removeAllViews();
        }
        unbindDrawables(findViewById(R.id.form_edit_root));
    }

    private void drawMarker(ParcelableRawLocation raw) {

        // Creating a marker
        if (raw != null && googleMap != null) {
            MarkerOptions markerOptions = new MarkerOptions();

            // Setting the position for the marker
            markerOptions.position(new LatLng(raw.getLatitude(), raw.getLongitude()));

            // The marker is always placed. It gets a title and snippet only when a matched POI
            // exists, and the snippet is empty when that POI has no address.
            if (timesheet.getMatchedPoi() != null) {
                // Setting the title for the marker.
                // This will be displayed on taping the marker
                markerOptions.title(timesheet.getMatchedPoi().getName());
                markerOptions.snippet(timesheet.getMatchedPoi().getAddress() != null ? timesheet.getMatchedPoi().getAddress().getAddress() : "");
            }
            // Placing the marker on the map
            googleMap.addMarker(markerOptions);
        }
    }

    public void addPolylines() {

        // Drawing the timesheet path as a polyline in the Google Map
        if (googleMap != null) {
            ArrayList<LatLng> points = new ArrayList<LatLng>();
            PolylineOptions lineOptions = new PolylineOptions();
            // Points are added in the order of getGeoLocationList, so the line links the locations
            // in their recorded order. Width and colour are set on every pass, but the last values
            // are the ones that count.
            for (ParcelableRawLocation point : timesheet.getGeoLocationList()) {
                points.add(new LatLng(point.getLatitude(), point
                        .getLongitude()));


                lineOptions.width(10);
                lineOptions.color(Color.RED);

                Log.d("onPostExecute", "onPostExecute lineoptions decoded");

            }
            // All points are added to one PolylineOptions, so the path is drawn as a single line
            // on the map.
            lineOptions.addAll(points);

            googleMap.addPolyline(lineOptions);
        }
    }

}
