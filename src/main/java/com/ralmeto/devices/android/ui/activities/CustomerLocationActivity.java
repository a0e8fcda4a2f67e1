/*
 * Shows one address as a marker on a Google map, with menu actions to switch the map type and open
 * directions. createUI reads optional "customer" and "address" extras, checks that Play services
 * are present and requests the map asynchronously. The map can arrive before or after updateFields
 * runs. For that reason both onMapReady and updateFields draw the marker and centre the camera,
 * and every map call is guarded by a null check on googleMap. updateFields ignores its argument
 * and works only from the address extra.
 */
package com.ralmeto.devices.android.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAddress;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStatus;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.asyncTasks.BaseFragmentAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

/**
 * Customer Location Activity
 * 
 */
public class CustomerLocationActivity extends BaseFragmentActivity {

	/** Property LOG_TAG */
	private static final String LOG_TAG = CustomerLocationActivity.class.getName();
	/** Property log */
	private static final LogService log = AndroidLogFactory
			.getLogService();

	private static final int MIN_RADIUS = 100;

	/** Property customer */
	private ParcelableCustomer customer;
	/** Property address */
	private ParcelableAddress address;
	/** Property status */
	private ParcelableStatus status;
	
	private TextView addressText;
	private TextView poiContent;
	
	/** Property googleMap */
	GoogleMap googleMap;
	/**
	 * Zoom level used by both camera moves.
	 */
	private int defaultZoom = 17;
	/** Property metrics */
	DisplayMetrics metrics = null;

	/* (non-Javadoc)
	 * @see com.ralmeto.devices.android.ui.activities.BaseFragmentActivity#createUI()
	 */
	@Override
	protected void createUI() {
		layoutId = R.layout.customer_location_map;
		setContentView(layoutId);
		useNaturalOrientation = true;

		Intent intent = getIntent();
		Bundle bundle = getIntent().getExtras();
		// Both extras are optional; with no address, the map stays empty and the address text is
		// never set.
		if (bundle != null) {
			if (bundle.containsKey("customer")) {
				customer = (ParcelableCustomer) bundle
						.getParcelable("customer");
			}
			if (bundle.containsKey("address")) {
				address = (ParcelableAddress) bundle
						.getParcelable("address");
			}
		}
		// Getting status of Google Play services
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
		// Showing status
		if (status != ConnectionResult.SUCCESS) { // Google Play Services are not available
			// Request code 10 is passed to the Play services error dialog; the map is then never
			// requested, googleMap stays null and every map action does nothing.
			GooglePlayServicesUtil.getErrorDialog(status, this, 10).show();  
		} else {
            // Getting reference to the SupportMapFragment of the layout
            SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // Getting GoogleMap object from the fragment
            fm.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMapP) {
                    // Stored so the menu handlers and later updateFields calls can reach the map
                    // once it is ready.
                    googleMap = googleMapP;
                    if (googleMap != null) {

                        // The my-location layer is turned on only if fine location permission is
                        // already granted; nothing here asks for it.
                        if (ContextCompat.checkSelfPermission(CustomerLocationActivity.this,
                                Manifest.permission.ACCESS_FINE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
                            googleMap.setMyLocationEnabled(true);
                        }

                        // Drawn again here because an updateFields call made before the map was
                        // ready skipped the marker and camera move.
                        if (address != null && address.isValidLatLong()) {
                            drawLocation(address);
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(address.getLatitude(), address.getLongitude()), defaultZoom));
                        }

                    }
                }
            });


		}
		// Looked up before updateFields, which writes the formatted address into it.
		addressText = (TextView)this
					.findViewById(R.id.location_address_text);

		updateFields( queryResult);

	}

	/**
	 * Sends a QUERY_STATUS request through a fragment-aware task.
	 */
	public void getStatus() {

		BaseQueryRequestDTO query = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_STATUS);
		new BaseFragmentAsyncTask(this).execute(query);
	}

	/* (non-Javadoc)
	 * @see com.ralmeto.devices.android.ui.activities.BaseFragmentActivity#updateFields(com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO)
	 */
	public void updateFields(BaseQueryResultsDTO queryResult) {

		// The map is cleared before redrawing so repeated calls do not stack markers.
		if (address != null) {
			addressText.setText(address.getAddress(true));
			this.clearGoogleMap();
			if(address.isValidLatLong()){
				// Bounds built from a single point have that point as their centre, so the camera
				// centres on the address.
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				builder.include(new com.google.android.gms.maps.model.LatLng(address.getLatitude(), address.getLongitude()));
				drawLocation(address);
				if(googleMap != null) {
					googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(builder.build().getCenter(), defaultZoom));
				}
			}
		}
		// The action menu is rebuilt on every update.
		createActionMenu();
	}//end method updateFields

	/* (non-Javadoc)
	 * @see com.ralmeto.devices.android.ui.activities.BaseActivity#createActionMenu()
	 */
	@Override
	public void createActionMenu() {

		// Entries 0 to 3 are filled in: three map types and directions.
		actionMenuItems = new ActionMenuItem[5];
		
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("map", R.drawable.map),
				PrivateLabelConstantsBO.MAP.getName(), R.string.icon_text_normal,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(googleMap != null) {
							googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
						}
					}
				});

		actionMenuItems[1] = new ActionMenuItem(getDrawableId("map", R.drawable.map),
				PrivateLabelConstantsBO.MAP.getName(), R.string.icon_text_satellite,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(googleMap != null) {
							googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
						}
					}
				});

		actionMenuItems[2] = new ActionMenuItem(getDrawableId("map", R.drawable.map),
				PrivateLabelConstantsBO.MAP.getName(), R.string.icon_text_terrain,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(googleMap != null) {
							googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
						}
					}
				});
		
		actionMenuItems[3] = new ActionMenuItem(getDrawableId("directions", R.drawable.directions),
				PrivateLabelConstantsBO.DIRECTIONS.getName(), R.string.icon_text_directions,
				new View.OnClickListener() {
					@Override 
					public void onClick(View v) {
						if(address != null) {
							String destString = null;
							if (address != null) {
								// Latitude and longitude both exactly 0 count as having no
								// coordinates, so the URI-encoded address text is used; otherwise
								// e.g. 40.5 and -73.2 become "40.5,-73.2" as the daddr value.
								if(address.getLatitude() == 0 && address.getLongitude() == 0) {
									destString = Uri.encode(address.getAddress());
								} else {
									destString = Double.valueOf(address.getLatitude()).toString() + "," + Double.valueOf(address.getLongitude()).toString();
								}
								// A plain ACTION_VIEW on a maps URL, so any app that handles the
								// link can open it.
								Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr="+destString));
								CustomerLocationActivity.this.startActivity(intent);
							}
						}
					}
				});

		// Called after the array is filled, so the base class sees all entries.
		super.createActionMenu();

	}

	/**
	 * Callers check isValidLatLong first. The title and snippet are set only when the address has
	 * a name; otherwise the marker is unlabeled.
	 */
	private void drawLocation(ParcelableAddress address) {
		// Create marker
		MarkerOptions mo = new MarkerOptions();
		mo.position(new com.google.android.gms.maps.model.LatLng(address.getLatitude(), address.getLongitude()));
		if (address.getName() != null) {
			mo.title(address.getName());
			mo.snippet(address.getAddress(false));
		}
		// Add marker to the map
		if(googleMap != null) {
			googleMap.addMarker(mo);
		}
	}
	
	private void drawMarker(LatLng latlngP) {
        // Create marker    
        MarkerOptions mo = new MarkerOptions();
        mo.position(latlngP);
        // Add marker to the map
        if(googleMap != null) {
        	googleMap.addMarker(mo);
        }
	}

	/**
	 * Removes all markers and overlays; does nothing before the map is ready.
	 */
	public void clearGoogleMap (){
		if(googleMap != null) {
			googleMap.clear();
		}
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

}
