/*
 * Shows the customers found near a place in a list. createUI sets the layout and first asks for
 * the client settings. updateFields(BaseQueryResultsDTO) then branches on the result's query type.
 * A settings result builds the footer, the search box and the radius spinner with the right
 * distance unit, then either redraws cached customers or starts a default nearby search. A nearby
 * result stores the customer list and binds it to the list view, where tapping a row opens that
 * customer. The search button builds a new nearby search from the typed text and the chosen
 * radius.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableClientSettings;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomersNearBy;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.List;

/**
 * Activity to show the list of all Customers
 * 
 */
public class CustomerListActivity extends BaseActivity {

	private ListView listView = null;
	private EditText searchText = null;
	private Spinner radiusSpinner = null;
	private ImageView searchButton = null;
	private ParcelableCustomersNearBy search = null;
	
	/**
	 * Hint text for the search box, replaced by the localized string when settings arrive. The
	 * button compares typed text to it ignoring case, so entering the hint text itself searches
	 * from the current location.
	 */
	private String myLocationString = "My Location";
	
	/**
	 * Set only by a successful nearby search; when it is non-null, a later settings result redraws
	 * these customers instead of searching again.
	 */
	private List<ParcelableCustomer> customers = null;
	/**
	 * Null until the settings query returns; while null, radius labels use miles and the list
	 * adapter gets distance option 2.
	 */
	private ParcelableClientSettings clientSettings = null;
	
	/*
	 * (non-Javadoc)
	 * @see
	 * com.ralmeto.devices.android.ui.activities.BaseActivity#onCreateContextMenu
	 * (android.view.ContextMenu, android.view.View,
	 * android.view.ContextMenu.ContextMenuInfo)
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Modifies the UI
	 */
	@Override
	public void createUI() {
		layoutId = R.layout.customer_list;
		title = this.getResources().getString(R.string.customer_list_title);
		setContentView(layoutId);
		
		// Settings are requested first because their result is what triggers the first nearby
		// search.
		getClientSettings();
		
		// Redraws from the activity's current result, which the nearby branch of updateFields
		// keeps up to date.
		updateFields( queryResult);

	}

	public void getClientSettings() {
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);
		new BaseAsyncTask(this).execute(query);
	}
	
	/**
	 * A new task and request are built on each call; the search object travels as the
	 * "customerSearch" attribute.
	 */
	private void searchCustomerList(ParcelableCustomersNearBy search) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_CUSTOMERS_NEARBY);
		query.addAttribute("customerSearch", search);
		// Error processing is switched off on this task, and updateFields instead shows its own
		// location error dialog when the status is not a success.
		task.setProcessError(false);
		task.execute(query);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralmeto.devices.android.ui.activities.BaseActivity#updateFields(com
	 * .ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO)
	 */
	public void updateFields(BaseQueryResultsDTO queryResult) {
		
		if(queryResult.getQueryType() == QueryTypeEnum.QUERY_CUSTOMERS_NEARBY) {
			// A null list view means the controls have not been built yet, so they are looked up
			// first; otherwise updateCustomers would find no view and bind nothing.
			if(listView == null) {
				// we came in here before we were initialized
				updateFields();
			}
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				
				// Kept as the activity's current result, which createUI hands back to
				// updateFields.
				this.queryResult = queryResult;
				customers = ((ListQueryResultsDTO<ParcelableCustomer>) queryResult).getList();
	
				updateCustomers();
			} else {
				createErrorDialog(R.string.nearby_mylocation_error);
			}
		} else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS) {
			clientSettings = (ParcelableClientSettings)((ObjectQueryResultsDTO<ParcelableClientSettings>) queryResult).getObj();
			// Controls are rebuilt here so the radius labels pick up the unit from the settings
			// just received.
			updateFields();
			if(customers != null) {
				updateCustomers();
			} else {
				// Default first search: radius 3 around the device's current location with no
				// address, sent without the kilometer conversion that the button applies.
				search =  new ParcelableCustomersNearBy();
				search.setRadius(3);
				search.setFromCurrentLocation(true);
				myLocationString = this.getResources().getString(R.string.my_location);
				searchCustomerList(search);
			}
		
		} else {
			updateFields();
		}

	}//end method updateFields

	private void updateFields() {
		
		// Only the Add entry is filled in.
		footerItems = new FooterItem[3];

		footerItems[0] = new FooterItem(getDrawableId("add", R.drawable.add),
				PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CustomerListActivity.this, AddCustomerActivity.class);
						CustomerListActivity.this.startActivity(intent);
					}
				});

		createActionMenuWithFooterItems();

		listView = (ListView) findViewById(R.id.customer_list);
		searchButton = (ImageView) findViewById(R.id.nearby_search);
		searchText = (EditText) findViewById(R.id.nearby_address);
		radiusSpinner = (Spinner) findViewById(R.id.nearby_radius);
		
		ArrayAdapter<AdapterItem> spinnerArrayAdapter = new ArrayAdapter<AdapterItem>(this,
                android.R.layout.simple_spinner_item); 
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Miles by default; distance type 4 switches the label to kilometers.
		String radiusUnit = getResources().getString(R.string.genearl_miles_radius);
		// distance type 4 means kilometers
		if(clientSettings!= null && clientSettings.getDistanceTypeId() == 4) {
			radiusUnit = getResources().getString(R.string.genearl_km_radius);
		}
		// Radius choices are 1 to 10 in steps of 1, then 15 to 95 in steps of 5, giving 27 items;
		// each item's id holds the number and its label reads e.g. "15 " plus the unit.
		for(int i = 1; i <= 10; i++) {
			spinnerArrayAdapter.add(new AdapterItem(i, i + " " + radiusUnit));
		}
		for(int i = 15; i <= 95; i = i + 5) {
			spinnerArrayAdapter.add(new AdapterItem(i, i + " " + radiusUnit));
		}
		radiusSpinner.setAdapter(spinnerArrayAdapter);
		// Index 3 preselects the fourth item, radius 4.
		radiusSpinner.setSelection(3);
		
		searchText.setHint(myLocationString);
		searchButton.setOnClickListener (new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search = new ParcelableCustomersNearBy();
				// The id of the chosen item is the radius number shown in its label.
				int searchRadius = (int)((AdapterItem)radiusSpinner.getSelectedItem()).getId();
				// convert kilometers to miles
				if(clientSettings != null && clientSettings.getDistanceTypeId() == 4) {
					// The value is rounded up, so 10 km becomes ceil(6.2) = 7 and 1 km becomes 1.
					searchRadius = (int)Math.ceil(searchRadius * .62);
				}
				search.setRadius(searchRadius);
				search.setFromCurrentLocation(false);
				// Empty text or text equal to the hint searches from the current location; any
				// other text is sent as the address.
				String searchString = searchText.getText().toString();
				if(searchString != null && searchString.length() > 0) {
					if(myLocationString.equalsIgnoreCase(searchString)) {
						search.setFromCurrentLocation(true);
						search.setAddress(null);
					} else {
						search.setFromCurrentLocation(false);
						search.setAddress(searchString);
					}
				} else {
					search.setFromCurrentLocation(true);
					search.setAddress(null);
				}
				searchCustomerList(search);
			}
		});

	}

	/**
	 * Binds only once both the customers and the list view exist, so it is a no-op until both a
	 * nearby result and the built controls are in place. A new adapter is created on every call.
	 */
	private void updateCustomers() {
		if (customers != null && listView != null) {
			// Without settings the adapter gets option 2; otherwise it gets the client's distance
			// type id.
			int distanceOption = 2;
			if(clientSettings != null){
				distanceOption = clientSettings.getDistanceTypeId();
			}
			final NearByCustomerListAdapter adapter = new NearByCustomerListAdapter(
					customers, this, distanceOption);

			listView.setAdapter(adapter);
			listView.setTextFilterEnabled(true);
			// Tapping a row passes that customer under the "customer" extra, the key the detail
			// screen reads.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Get the selected customer object
					ParcelableCustomer obj = (ParcelableCustomer) adapter
							.getItem(position);
					Intent intent = new Intent(CustomerListActivity.this,
							CustomerActivity.class);
					intent.putExtra("customer", obj);
					CustomerListActivity.this.startActivity(intent);
				}
			});
			// Adding Context Menu to the customer list
			registerForContextMenu(listView);
		}
	}

}
