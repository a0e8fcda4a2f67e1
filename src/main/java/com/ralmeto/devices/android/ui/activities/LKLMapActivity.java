/*
 * Shows users' last known locations as markers on a Google map and lets the user narrow them to
 * one person through a spinner. createUI asks for the map asynchronously and starts two background
 * queries, one for recipients and one for locations. Both results come back through updateFields,
 * which either fills the spinner or redraws the markers and fits the camera around them. A
 * location result can arrive before the map is ready, so it is kept in queryResult and onMapReady
 * replays it. Picking a spinner entry replaces lklSearch and runs the location query again.
 */
package com.ralmeto.devices.android.ui.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLastKnownLocation;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLklSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStatus;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseFragmentAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.List;

/**
 * Map activity showing the last known locations of users.
 */
public class LKLMapActivity extends BaseFragmentActivity implements OnMapReadyCallback {

	private static final LogService log = AndroidLogFactory.getLogService();

    /** The tag to use when logging this class. */
    private static final String LOG_TAG = LKLMapActivity.class.getName();

	/* Default zoom */
	private int defaultZoom = 17;
	private static final int MIN_RADIUS = 100;
	/* Map model */
	private GoogleMap googleMap;
	/* LKL Search */
	private ParcelableLklSearch lklSearch;
    private TextView poiContent;
    private ParcelableStatus status;

    private List<ParcelableLastKnownLocation> lastKnownLocationList = null;

    private Spinner userSpinner;
	private List<ParcelableRecipient> userList;
	DisplayMetrics metrics = null;

	@Override
	protected void createUI() {
		layoutId = R.layout.lkl_map;
		setContentView(layoutId);

		useNaturalOrientation = true;

		// When Play services are missing, no map is requested and googleMap stays null. Every map
		// call in this class is then skipped by its null check, while the queries below still run.
		if (isGooglePlayServicesAvailable()) {
			SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map);

			SupportMapFragment map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
			map.getMapAsync(this);
		}

		userSpinner = (Spinner) findViewById(R.id.user_spinner);

		// Runs quietly in the background, and its result fills the user spinner through
		// updateFields.
		getUserList();

		updateFields(queryResult);
		// This first request carries lklSearch as null, since lklSearch is only set once a spinner
		// entry is picked.
		getLastKnownLocationList();

	}

	public boolean isGooglePlayServicesAvailable() {
		GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
		int status = googleApiAvailability.isGooglePlayServicesAvailable(this);
		// Any status other than SUCCESS makes the map unavailable. Only errors the user can
		// resolve get a dialog; the others just return false.
		if(status != ConnectionResult.SUCCESS) {
			if(googleApiAvailability.isUserResolvableError(status)) {
				googleApiAvailability.getErrorDialog(this, status, 2404).show();
			}
			return false;
		}
		return true;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		Log.e("MobiDebug", "in onMapReady(" + googleMap + ")");
		this.googleMap = googleMap;
        // The my-location layer is turned on only when fine location permission is already
        // granted, and no permission is requested here.
        if(googleMap != null && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            googleMap.setMyLocationEnabled(true);
        }
		// Replays the stored location result, so markers that arrived before the map existed get
		// drawn now; drawLastKnownLocation skipped them while googleMap was null.
		updateFields(queryResult);
    }

	public void getStatus() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_STATUS);
		BaseFragmentAsyncTask baseAsyncTask = new BaseFragmentAsyncTask(this);
		baseAsyncTask.execute(queryRequest);
	}

	protected void getUserList() {
		final BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
		final BaseFragmentAsyncTask baseAsyncTask = new BaseFragmentAsyncTask(this);
		// Errors are not processed and no progress dialog is shown, so a failed recipient query
		// leaves the spinner unfilled without a message. updateFields accepts a recipient result
		// only when its status is success.
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.execute(request);
	}

	public void getLastKnownLocationList() {
		BaseFragmentAsyncTask task = new BaseFragmentAsyncTask(this);
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_LAST_KNOWN_LOCATIONS);
		// The search object under the key lklSearch carries the user filter set by the spinner,
		// either "ALL" or one user id as text.
		request.addAttribute("lklSearch", lklSearch);
		task.execute(request);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		// Location results are stored in queryResult so that onMapReady can replay them; recipient
		// results are not stored.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_LAST_KNOWN_LOCATIONS) {
			// Get the LKL list that was returned
			ListQueryResultsDTO listQueryResult = (ListQueryResultsDTO) queryResult;
			lastKnownLocationList = listQueryResult.getList();
			this.queryResult = listQueryResult;
			// Old markers are removed before drawing, so each result replaces the previous set
			// instead of adding to it.
			clearGoogleMap();
			// Draw the markers
			if (lastKnownLocationList != null) {
				int numValidItems = 0;
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				for (ParcelableLastKnownLocation lkl : lastKnownLocationList) {
					// Entries without a valid location are neither drawn nor counted in the
					// bounds.
					if(lkl.isValidLocation()) {
						builder.include(new LatLng(lkl.getValidLatitude(),
								lkl.getValidLongitude()));
						this.drawLastKnownLocation(lkl);
						numValidItems += 1;
					}
				}

				// With no valid entries the builder is never built, because building an empty
				// LatLngBounds.Builder throws. The camera then stays where it was.
				if(numValidItems > 0) {
					LatLngBounds bounds = builder.build();
					if(googleMap != null) {
						// Fits every drawn marker in view with 20 pixels of padding; for example,
						// markers in two cities give a view that spans both.
						googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20));
					}
				}
			} else {
				// A null list gets a toast, while an empty list only clears the map without a
				// message.
				Toast.makeText(this, getResources().getString(R.string.no_lkl_found), Toast.LENGTH_SHORT).show();
			}
		}

		if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS &&
				queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
			ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO) queryResult;
			userList = (List<ParcelableRecipient>) listQueryResultsDTO.getList();
			updateUserSpinner();
		}

		// The action menu is rebuilt after every result, whatever its query type.
		createActionMenu();
	}

	@Override
	public void createActionMenu() {
		// Each entry switches the map type when tapped and does nothing until the map is ready.
		actionMenuItems = new ActionMenuItem[5];

		actionMenuItems[0] = new ActionMenuItem(getDrawableId("map", R.drawable.map),
				PrivateLabelConstantsBO.MAP.getName(),
				R.string.icon_text_normal,
			new View.OnClickListener() {
				public void onClick(View v) {
					if (googleMap != null) googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				}
			}
		);

		actionMenuItems[1] = new ActionMenuItem(getDrawableId("map", R.drawable.map),
				PrivateLabelConstantsBO.MAP.getName(),
				R.string.icon_text_satellite,
			new View.OnClickListener() {
				public void onClick(View v) {
					if (googleMap != null) googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				}
			}
		);

		actionMenuItems[2] = new ActionMenuItem(getDrawableId("map", R.drawable.map),
				PrivateLabelConstantsBO.MAP.getName(),
				R.string.icon_text_terrain,
			new View.OnClickListener() {
				public void onClick(View v) {
					if (googleMap != null) googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				}
			}
		);

		super.createActionMenu();
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	private void drawLastKnownLocation(ParcelableLastKnownLocation lastKnownLocation) {
		MarkerOptions marker = new MarkerOptions();
		//longitude and latitude of where to draw marker
		LatLng point = new LatLng(lastKnownLocation.getValidLatitude(), lastKnownLocation.getValidLongitude());
		//add the point and marker to the map
		Log.e("MobiDebug", "Displaying lastKnownLocation " + lastKnownLocation.getValidLatitude() + " " + lastKnownLocation.getValidLongitude());
		marker.position(point);
		// Without a user name the marker gets only its position, with no title and no timestamp
		// snippet.
		if (lastKnownLocation.getUserName() != null) {
			marker.title(lastKnownLocation.getUserName());
			String dateTimeString = SimpleDateUtil.formatShortDateAndTime(this, lastKnownLocation.getValidTimestamp());
			// The snippet reads as the localized timestamp label, a colon and the short date and
			// time of the location.
			marker.snippet(getResources().getString(R.string.timestamp) + ": " + dateTimeString);
		}

		if(googleMap != null) {
			googleMap.addMarker(marker);
			Log.e("MobiDebug", " in drawLastKnownLocation ");
		} else {
			Log.e("MobiDebug", "googleMap is null in drawLastKnownLocation");
		}
	}
    
    private void drawMarker(LatLng point) {
	MarkerOptions marker = new MarkerOptions();
	marker.position(point);
	if(googleMap != null) googleMap.addMarker(marker);
    }

    public void updateUserSpinner() {
	
	final RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();		
	final ArrayAdapter<AdapterItem> userAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
		
	userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	// The all-users entry with id 0 is added first, so it always sits at position 0 and each
	// listed user comes one place after its order in the filtered list.
	AdapterItem item = new AdapterItem(0L, getResources().getString(R.string.all_users));
	userAdapter.add(item);
	
	if(userList != null && userList.size() > 0) {
		for(ParcelableRecipient user : userList) {
			// Only users the application grants access to are listed; the others are left out of
			// the spinner.
			if(application.hasAccessToUser(user.getId())) {
				item = new AdapterItem(user.getId(), user.getName());
				userAdapter.add(item);
			}
		}	
	}
	userSpinner.setAdapter(userAdapter);
	
	userSpinner.setOnItemSelectedListener(
			new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
						long arg3) {		
					// Each selection builds a new ParcelableLklSearch and fetches again. Position
					// 0 asks for "ALL", and another position sends that item's id as text, for
					// example id 42 becomes "42".
					if(position == 0) {
						lklSearch = new ParcelableLklSearch();
						lklSearch.setUserIdList("ALL");
					} else {
						AdapterItem item = (AdapterItem)userAdapter.getItem(position);
						lklSearch = new ParcelableLklSearch();
						lklSearch.setUserIdList("" + item.getId());
					}
					getLastKnownLocationList();
				}

				public void onNothingSelected(AdapterView<?> arg0) {
				}
			}
	);
}
    
    
    public void clearGoogleMap() {
    	if (googleMap != null) googleMap.clear();
	}
}
