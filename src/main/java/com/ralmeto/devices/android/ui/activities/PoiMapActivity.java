/*
 * Shows one POI, received as the "poi" intent extra, on a Google Map with a marker and a radius
 * circle, and centres the camera on it. createUI checks for Google Play services first. Only when
 * they are available does it load the map fragment asynchronously and draw the POI, once
 * onMapReady delivers a non-null map. The action menu offers editing the POI, switching the map
 * type and opening directions. The handlers that touch the map check googleMap for null, because
 * it stays null until the map is ready and whenever Play services are missing.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralmeto.device.common.api.model.GeoLocation;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePoi;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class PoiMapActivity extends BaseFragmentActivity {
    private static final int MIN_RADIUS = 100;
    private static final LogService log = AndroidLogFactory.getLogService();
    private static final String LOG_TAG = PoiMapActivity.class.getName();

    private TextView poiContent;
    private EditText addressBox;
    private SeekBar seekBar;
    private ImageView addressSearchButton;
    private ImageView satelliteButton;

    /**
     * Set only in onMapReady; null before then and whenever Play services were unavailable.
     */
    GoogleMap googleMap;

    /**
     * POI from the intent extra; while it is null, drawPoi draws nothing and directions do
     * nothing.
     */
    private ParcelablePoi poi;

    /**
     * Zoom level drawPoi uses when centring on the POI.
     */
    private int defaultZoom = 17;
    DisplayMetrics metrics = null;

    private GeoLocation lastGeoLocation;

    @Override
    protected void createUI() {
        Bundle extras = getIntent().getExtras();
        // The key matches the one PoiListActivity puts in its item-click intent.
        if (extras != null && extras.containsKey("poi")) {
            poi = (ParcelablePoi)extras.getParcelable("poi");
        }
        layoutId = R.layout.poi_map;
        setContentView(layoutId);

        // Getting status
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());

        // Showing status
        if (status != ConnectionResult.SUCCESS) { // Google Play Services are not available
            int requestCode = 10;
            // In this branch only the error dialog is shown, and no map callback is registered.
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
            dialog.show();
        } else { // Google Play Services are available
            SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // The map loads asynchronously, so drawing waits for onMapReady instead of running in
            // createUI.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap loadedMap) {
                    googleMap = loadedMap;

                    // Check if we were successful in obtaining the map.
                    if (googleMap != null) {
                        // The my-location layer is enabled only when fine location permission is
                        // already granted; no permission is requested here.
                        if (ContextCompat.checkSelfPermission(PoiMapActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
                            googleMap.setMyLocationEnabled(true);
                        }

                        // drawPoi uses googleMap without checking it, so it is called only here,
                        // after the null test.
                        drawPoi();
                    }
                }
            });
        }
        useNaturalOrientation = true;

        updateFields(queryResult);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResultParam) {
        // The argument is ignored; this only looks up the content view and builds the menu.
        poiContent = (TextView) findViewById(R.id.poi_content);

        createActionMenu();
    }

    @Override
    public void createActionMenu() {
        // All five slots are filled: edit, normal, satellite, terrain and directions.
        actionMenuItems = new ActionMenuItem[5];

        // EDIT
        ActionMenuItem editMenuItem = new ActionMenuItem(
            getDrawableId("edit", R.drawable.edit),
            PrivateLabelConstantsBO.EDIT.getName(),
            R.string.icon_text_edit,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PoiMapActivity.this, AddPoiActivity.class);
                    // Passes the same POI on so that AddPoiActivity edits it, whereas the list's
                    // add action sends no extra.
                    intent.putExtra("poi", poi);
                    PoiMapActivity.this.startActivity(intent);
                }
            }
        );
        actionMenuItems[0] = editMenuItem;

        // NORMAL MAP
        ActionMenuItem normalMapMenuItem = new ActionMenuItem(
            getDrawableId("map", R.drawable.map),
            PrivateLabelConstantsBO.MAP.getName(),
            R.string.icon_text_normal,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The map-type actions do nothing until the map is ready.
                    if (googleMap != null) googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        );
        actionMenuItems[1] = normalMapMenuItem;

        // SATELLITE
        ActionMenuItem satelliteMenuItem = new ActionMenuItem(
            getDrawableId("map", R.drawable.map),
            PrivateLabelConstantsBO.MAP.getName(),
            R.string.icon_text_satellite,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (googleMap != null) googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }
            }
        );
        actionMenuItems[2] = satelliteMenuItem;

        // TERRAIN
        ActionMenuItem terrainMenuItem = new ActionMenuItem(
            getDrawableId("map", R.drawable.map),
            PrivateLabelConstantsBO.MAP.getName(),
            R.string.icon_text_terrain,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (googleMap != null) googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                }
            }
        );
        actionMenuItems[3] = terrainMenuItem;

        // DIRECTIONS
        ActionMenuItem directionsMenuItem = new ActionMenuItem(
            getDrawableId("directions", R.drawable.directions),
            PrivateLabelConstantsBO.DIRECTIONS.getName(),
            R.string.icon_text_directions,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (poi != null && poi.getAddress() != null) {
                        String location;
                        // Without valid coordinates the URL-encoded address text becomes the
                        // destination; otherwise "latitude,longitude" is used, e.g. 40.5 and -3.7
                        // give "40.5,-3.7".
                        if (!poi.getAddress().isValidLatLong()) {
                            location = Uri.encode(poi.getAddress().getAddress());
                        } else {
                            location = poi.getAddress().getLatitude() + "," + poi.getAddress().getLongitude();
                        }
                        // Opened as an ACTION_VIEW intent on a Google Maps directions URL with the
                        // POI as its daddr destination, so the system picks the app that handles
                        // it.
                        Intent searchIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?daddr=" + location));
                        startActivity(searchIntent);
                    }
                }
            }
        );
        actionMenuItems[4] = directionsMenuItem;

        super.createActionMenu();
    }

    private void drawPoi() {
        // Needs both a POI and its address; the same latitude and longitude feed the marker, the
        // circle centre and the camera.
        if (poi != null && poi.getAddress() != null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(poi.getAddress().getLatitude(), poi.getAddress().getLongitude()));
            // Title and snippet are set only when the POI has a name, so an unnamed POI gets a
            // marker without info-window text.
            if (poi.getName() != null) {
                markerOptions.title(poi.getName());
                markerOptions.snippet(poi.getAddress().getAddress());
            }
            googleMap.addMarker(markerOptions);
            // The circle radius comes from poi.getRadius() and is in metres for CircleOptions,
            // drawn with a red outline and a blue fill.
            googleMap.addCircle(new CircleOptions()
                    .center(new LatLng(poi.getAddress().getLatitude(), poi.getAddress().getLongitude()))
                    .radius(poi.getRadius()).strokeColor(Color.RED)
                    .fillColor(Color.BLUE));
            // moveCamera jumps without animation to zoom level defaultZoom, 17.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(poi.getAddress().getLatitude(), poi.getAddress().getLongitude()), defaultZoom));
        }
    }

    /**
     * Adds a bare marker at point, with no title, and only once the map exists.
     */
    private void drawMarker(LatLng point){
        // Creating an instance of MarkerOptions
        MarkerOptions markerOptions = new MarkerOptions();

        // Setting latitude and longitude for the marker
        markerOptions.position(point);

        if (googleMap != null) {
            // Adding marker on the Google Map
            googleMap.addMarker(markerOptions);
        }
    }

    public void clearGoogleMap() {
        // Removes every marker and circle, including those drawn by drawPoi.
        if (googleMap != null) googleMap.clear();
    }
}
