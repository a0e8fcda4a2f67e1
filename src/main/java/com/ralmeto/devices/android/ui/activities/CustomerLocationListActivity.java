/*
 * Lists one customer's addresses and opens a tapped address in the Google Maps app. createUI reads
 * the "customer" extra and fetches the addresses from the server only when the customer carries no
 * list. The QUERY_GET_CUSTOMER_ADDRESS_LIST result is stored on the customer itself, so redraws
 * always read customer.getAddressList(). The Refresh menu item repeats the fetch.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAddress;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.List;

/**
 * Activity to show the list of a Customer's locations
 * 
 */
public class CustomerLocationListActivity extends BaseActivity {

	private static final int SEARCH_EQUIPMENT_REQUESTCODE = 2123;
	private ListView listView = null;
	private ParcelableCustomer customer = null;
	/**
	 * Holds the last fetched list, the same list that is set on the customer.
	 */
	private List<ParcelableAddress> addressList = null;

	/*
	 * (non-Javadoc)
	 * @see com.ralmeto.devices.android.ui.activities.BaseActivity#createUI()
	 */
	@Override
	public void createUI() {
		
		layoutId = R.layout.customer_location_list;
		setContentView(layoutId);
		Bundle bundle = getIntent().getExtras();
		// Without a customer no title is set and nothing is fetched, so the list stays empty.
		if (bundle != null && bundle.containsKey("customer")) {
			customer = (ParcelableCustomer) bundle.getParcelable("customer");
		}
		if (customer != null) {
			title = this.getResources().getString(R.string.address_list_title);
		}
		useNaturalOrientation = true;
		//Getting customer addressList
		if (customer != null) {
			// Only a null list triggers a fetch; an empty list counts as loaded.
			if(customer.getAddressList() == null){
				this.getCustomerAddressList();
			}
		}
		updateFields( queryResult);
	}

	/**
	 * Method to get customer address list from server
	 */
	protected void getCustomerAddressList() {
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER_ADDRESS_LIST);
		// Needs a non-null customer; both callers check for one first.
		query.addAttribute("customerId", customer.getCustomerId());
		new BaseAsyncTask(this).execute(query);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralmeto.devices.android.ui.activities.BaseActivity#updateFields(com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO)
	 */
	public void updateFields(BaseQueryResultsDTO queryResult) {
		RalmeToAndroidApplication app = (RalmeToAndroidApplication)this.getApplication();
		listView = (ListView) findViewById(R.id.customer_location_list_view);
		
		// Customer is non-null here because this query is only sent when one exists; the fetched
		// list replaces whatever the customer held.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER_ADDRESS_LIST) {
			addressList = ((ListQueryResultsDTO<ParcelableAddress>) queryResult).getList();
			customer.setAddressList(addressList);
			this.queryResult = queryResult;
		}
		// With no addresses, the list view keeps whatever adapter it already had.
		if (customer != null && customer.getAddressList() != null && customer.getAddressList().size() > 0) {
			
			final LocationListAdapter adapter = new LocationListAdapter(customer.getAddressList(), this);
			listView.setAdapter(adapter);
			listView.setTextFilterEnabled(true);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					//Get the selected address
					ParcelableAddress location = (ParcelableAddress) adapter.getItem(position);
					showInMap(location);
				}
				
			});
		}
		
		createActionMenu();
	}
	
	/**
	 * Method to show the selected Location on Map
	 * @param location selected location on the list
	 */
	public void showInMap(ParcelableAddress location) {
		RalmeToAndroidApplication app = (RalmeToAndroidApplication)this.getApplication();
		if(location != null) {
			try {
				// Falls back to "0,0" when either coordinate is zero, leaving Maps to search the
				// address text in the query. Latitude 41.9 and longitude 12.5 give
				// "geo:41.9,12.5?q=" followed by the address.
				String coordinates = "0,0";
				if(location.getLatitude() != 0 && location.getLongitude() != 0) {
					coordinates = location.getLatitude() + "," + location.getLongitude();
				} 
				Uri gmmIntentUri = Uri.parse("geo:" + coordinates + "?q=" + location.getAddress());
				Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
				// Limits the intent to the Google Maps app; if it cannot be started, the exception
				// is caught below and shown as a long toast.
				mapIntent.setPackage("com.google.android.apps.maps");
				startActivity(mapIntent);
		        
		    } catch (Throwable t) {
		    	Toast.makeText( this, "Navigation Failed " + t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		    }
			
		} else {
			// A null location gets an explanation dialog with only a cancel button.
			AlertDialog.Builder dialog = new AlertDialog.Builder(this)
					.setTitle(this.getResources().getString(R.string.map_to_no_address_title))
					.setMessage(this.getResources().getString(R.string.map_to_no_address))
					.setNegativeButton(R.string.general_cancel, null);
			dialog.show();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ralmeto.devices.android.ui.activities.BaseActivity#createActionMenu()
	 */
	@Override
	public void createActionMenu() {
		
		// Only the Refresh entry is filled in.
		actionMenuItems = new ActionMenuItem[3];

		actionMenuItems[0] = new ActionMenuItem( getDrawableId("refresh", R.drawable.refresh),
				PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, 
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Refresh fetches again and updateFields replaces the customer's list with
						// the result.
						if(customer != null) {
							getCustomerAddressList();
						}
					}
				});

		super.createActionMenu();
	}

	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}
	
}
