/*
 * Lists work orders near the current location or a typed address, within a radius picked from a
 * spinner, and opens a work order's details when a row is tapped. createUI starts a
 * client-settings query. Its result binds the search controls, using the settings to choose the
 * radius unit, and starts a first search around the current location when no list is held yet.
 * Every query result returns through updateFields(BaseQueryResultsDTO), which branches on the
 * query type. A successful nearby result replaces the held list and rebuilds the list adapter.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableClientSettings;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.List;

public class NearByWorkOrderListActivity extends BaseActivity {

	/**
	 * Request code for the details screen; onActivityResult does nothing with what comes back.
	 */
	private static final int WORKORDER_LIST_DETAILS = 1942;
	
	private ListView listView = null;
	private EditText searchText = null;
	private Spinner radiusSpinner = null;
	private ImageView searchButton = null;
	
	private ParcelableWorkOrderSearch search = null;
	
	/**
	 * Serves as the address hint and as the text that, when typed, means search from the current
	 * location. It is replaced with the localized string just before the first automatic search.
	 */
	private String myLocationString = "My Location";
	/**
	 * Null until the first successful nearby search. Once it is set, a later settings result
	 * redraws this list instead of searching again.
	 */
	private List<ParcelableWorkOrder> workOrderList = null;
	
	/**
	 * Null until the settings query returns; while it is null, radius labels and search radii are
	 * treated as miles.
	 */
	private ParcelableClientSettings clientSettings = null;
	
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	public void createUI() {
		
		layoutId = R.layout.nearby_workorder_list;
		title = getResources().getString(R.string.nearby_wo_list_title);
		
		setContentView(layoutId);
		
		// The query is asynchronous, so the controls and the first search depend on its result
		// arriving later in updateFields.
		getClientSettings();
		
		// Unless queryResult is a nearby or settings result, this takes the last branch of
		// updateFields and binds the controls straight away.
		updateFields(queryResult);
		
		useNaturalOrientation = true;
	}
	
	public void getClientSettings() {
		
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(requestDTO);
	}
	
	private void searchNearByWorkOrderList() {
		
			BaseAsyncTask task = new BaseAsyncTask(this);
			BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_WORK_ORDER_LIST_NEARBY);
			requestDTO.addAttribute("workOrderSearch", search);
			task.setProcessError(false);
			task.execute(requestDTO);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		
		/*
		 * requested for nearby service
		 */
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_WORK_ORDER_LIST_NEARBY) {
			
			// A nearby result can arrive before the controls are bound; binding them first keeps
			// updateWorkOrderList from skipping a null listView.
			if (listView == null) {
				updateFields();
			}
			
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				
				this.queryResult = queryResult;
				
				// The nearby query's result is cast to a list result; the cast is unchecked.
				workOrderList = ((ListQueryResultsDTO<ParcelableWorkOrder>) queryResult).getList();
				
				updateWorkOrderList();
			}
			else
			{
				// Any non-success status only shows the location error dialog, and the held list
				// stays as it was.
				createErrorDialog(R.string.nearby_mylocation_error);
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS) {

			clientSettings = (ParcelableClientSettings)((ObjectQueryResultsDTO<ParcelableClientSettings>) queryResult).getObj();
			
			// Rebinding each time settings arrive rebuilds the spinner, resets its selection and
			// replaces the click listener.
			updateFields();
			
			if (workOrderList != null) {
				updateWorkOrderList();
			}
			else
			{
				search = new ParcelableWorkOrderSearch();
				// This automatic search sends radius 3 as given, without the kilometre conversion
				// the button handler applies.
				search.setRadius(3);
				search.setUseCurrentLocation(true);
				myLocationString = getResources().getString(R.string.my_location);
				
				searchNearByWorkOrderList();
			}
		}
		else
		{
			updateFields();
		}
	}

	/**
	 * Finds the controls, fills the radius spinner in the current unit, sets the address hint and
	 * attaches the search handler.
	 */
	private void updateFields() {
		
		listView = (ListView) findViewById(R.id.nearby_wo_list);
		searchButton = (ImageView) findViewById(R.id.nearby_wo_search);
		searchText = (EditText) findViewById(R.id.nearby_wo_address);
		radiusSpinner = (Spinner) findViewById(R.id.nearby_wo_radius);
		
		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		String miles = getResources().getString(R.string.genearl_miles_radius);
		
		if (clientSettings != null) {
			
			int typeId = clientSettings.getDistanceTypeId();
			// distance type 4 is kilometres
			if ( typeId == 4) {
				
				miles = getResources().getString(R.string.genearl_km_radius);
			}
		}
		
		// The radius choices are 1 to 10 in steps of 1, then 15 to 95 in steps of 5, which gives
		// 27 entries. Each entry's id is its numeric radius.
		for(int index = 1; index <= 10; index++ ) {

			adapter.add(new AdapterItem(index, index + " " + miles));
		}
		for(int index = 15; index <= 95; index+=5 ) {
			
			adapter.add(new AdapterItem(index, index + " " + miles));
		}
		
		radiusSpinner.setAdapter(adapter);
		// Index 3 is the fourth entry, which is radius 4.
		radiusSpinner.setSelection(3);
		
		searchText.setHint(myLocationString);
		
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				search = new ParcelableWorkOrderSearch();
				
				// The id is the radius in the unit that is displayed.
				int range = (int) ((AdapterItem)radiusSpinner.getSelectedItem()).getId();
				
				if (clientSettings != null) {
					int typeId = clientSettings.getDistanceTypeId();
					// A km radius is sent as whole miles, rounded up: 5 km gives 3.1 -> 4, and
					// 1 km gives 1.
					if (typeId == 4) {
						// kilometres to miles
						range = (int) Math.ceil(0.62 * range);
					}
				}
				search.setRadius(range);
				search.setUseCurrentLocation(false);
				
				String address = searchText.getText().toString();
				// An empty box, or text equal to the my-location string ignoring case, searches
				// from the current location; any other text is sent as the address.
				if (address != null && address.length() > 0) {
					
					if (myLocationString.equalsIgnoreCase(address)) {
						search.setUseCurrentLocation(true);
						search.setAddress(null);
					}else{
						search.setUseCurrentLocation(false);
						search.setAddress(address);
					}
					
				}else{
					search.setUseCurrentLocation(true);
					search.setAddress(null);
				}
				
				searchNearByWorkOrderList();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void updateWorkOrderList() {
		
		// Does nothing until both a list and the bound list view exist.
		if (workOrderList != null && listView != null) {
			
			// An empty result still replaces the adapter after the toast, so old rows disappear.
			if (workOrderList.size() == 0) {
				Toast.makeText(this, getResources().getString(R.string.no_work_orders_found), Toast.LENGTH_SHORT).show();
			}
			
			ListAdapter listAdapter = new NewWorkOrderListAdapter(workOrderList, this);
			listView.setAdapter(listAdapter);
			listView.setTextFilterEnabled(true);
			// A final copy of the adapter so the click listener can reach it.
			final ListAdapter adapter = listAdapter;
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					// The row is read from the adapter built for this list, so each click maps to
					// the list that was current when the adapter was built.
					ParcelableWorkOrder workOrder = (ParcelableWorkOrder) adapter.getItem(position);
					Intent intent = new Intent(NearByWorkOrderListActivity.this, WorkOrderActivity.class);
	            	// With no work order at that position, the details screen starts without the
	            	// extra.
	            	if (workOrder != null) {
	                    intent.putExtra("workOrder", workOrder);
	                }
					startActivityForResult(intent, WORKORDER_LIST_DETAILS);
				}
			});
			
			registerForContextMenu(listView);
		}
	}
}
