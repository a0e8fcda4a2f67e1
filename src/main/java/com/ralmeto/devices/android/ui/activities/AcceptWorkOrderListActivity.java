package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;

/**
 * This is the implementation of the AcceptWorkOrderListActivity.class.
 */
public class AcceptWorkOrderListActivity  extends BaseActivity  { 
	
	static final int DATE_DIALOG_ID = 3;
	
	int dDay;
	int dMonth;
	int dYear;
	
	private ListView listView = null;
	
	private String workOrdersTitle = null;
	
	/**
	 * A list of work order data transfer objects.
	 * 
	 */
	java.util.List<ParcelableWorkOrder> workOrders = null;
	
	private static final String LIST_STATE = "listState";
	private Parcelable listState = null;
	
	private static final int WORKORDER_LIST_DETAILS = 1942;
	
	private boolean returnedFromDetails = false;
	
	/* (non-Javadoc)
	 * 
	 * This creates the UI for this class.
	 * 
	 * @see com.ralmeto.devices.android.ui.activities.BaseActivity#createUI()
	 */
	public void createUI() {
		
		layoutId = R.layout.available_wo_list;
		
		this.workOrdersTitle = getResources().getString(R.string.accept_work_order_list_title);
		title = this.workOrdersTitle;
		
		this.setContentView(layoutId);
		
		listView = (ListView)findViewById(R.id.work_orders_list);
		
		getAcceptWorkOrderList();
	}

	/**
	 * Starts the query for the work orders that can be accepted.
	 */
	private void getAcceptWorkOrderList() {
		
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ACCEPT_WO_LIST);
		baseAsyncTask.execute(new BaseQueryRequestDTO[]{queryRequestDTO});
	}

	/* (non-Javadoc)
	 * 
	 * This method must be implemented because we extend the BaseActivity.class. 
	 * 
	 * This sets the fields for the passed in BaseQueryResultsDTO
	 * 
	 * @see com.ralmeto.devices.android.ui.activities.BaseActivity#updateFields(com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO)
	 */
	public void updateFields(BaseQueryResultsDTO dto) {
		
		// Results of other query types leave the list untouched but still rebuild the action menu
		// below.
		if (dto.getQueryType() == QueryTypeEnum.QUERY_ACCEPT_WO_LIST ) {
			
			/* Assign the query result data transfer object to the BaseActivity's
			 * protected data member field, queryResult object.*/ 
			queryResult = dto;
			
			// Relies on QUERY_ACCEPT_WO_LIST results always arriving as a ListQueryResultsDTO.
			ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO)dto;
			
			//Set the collection
			workOrders = listQueryResultsDTO.getList();
			
			boolean openSingleAllowed = !returnedFromDetails;
			returnedFromDetails = false;
			
			if ( workOrders != null ) {
				// Exactly one acceptable order skips the list and opens the accept screen
				// directly, unless this result follows the accept screen closing; otherwise
				// the list goes through updateList instead.
				if ( workOrders.size() == 1 && openSingleAllowed ) {
					
					ParcelableWorkOrder tempWorkOrder = workOrders.get(0);
					
					Intent workOrderDetailsIntent = new Intent(this, AcceptWorkOrderActivity.class);
					
					// A null entry still opens the accept screen, just without a "workOrder"
					// extra.
					if ( tempWorkOrder != null ) {
						workOrderDetailsIntent.putExtra("workOrder", tempWorkOrder);
					}
					
					// This request code makes onActivityResult re-query when the accept screen
					// closes.
					startActivityForResult(workOrderDetailsIntent, WORKORDER_LIST_DETAILS);
				}
				else {
					updateList();
				}
			}
		}
		final RalmeToAndroidApplication app = (RalmeToAndroidApplication)this.getApplication();
		/* 
		 * Assigns the actionMenuItems to the MainMenu footer.
		 */
		this.actionMenuItems = new ActionMenuItem[5];
		/* Create the object for the Refresh ActionMenuItem
		 * We will always do the refresh to check for any new available work orders.*/
		actionMenuItems[0] = new ActionMenuItem( getDrawableId( "refresh", R.drawable.refresh ), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {

			@Override
			public void onClick(View view) {				

				getAcceptWorkOrderList();
			}
        });
		
		createActionMenu();
	}
	
	/**
	 * 
	 * This method is responsible for updating the list collection.  Usually
	 * after an update.
	 * 
	 */
	public void updateList() {
		
		listView = (ListView)findViewById(R.id.available_work_order_list);
		
		final RalmeToAndroidApplication app = (RalmeToAndroidApplication)this.getApplication();
		
		if ( workOrders != null && listView != null ) {
			
			listView.setVisibility(View.VISIBLE);
			
			// The adapter formats amounts with the application's currency code and decimal
			// precision.
			final AvailableWorkOrderListAdapter adapter = new AvailableWorkOrderListAdapter(workOrders,
					this, app.getIsoCurrencyCode(), app.getLoggedInUserId(), app.getCurrencyDecimalPrecision());
			
			listView.setAdapter(adapter);
			listView.setTextFilterEnabled(true);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            public void onItemClick( AdapterView<?> parent, View view, int position, long id) { 
	            	
	            	Object obj = adapter.getItem(position);
	            	
	            	ParcelableWorkOrder tempWorkOrder = (ParcelableWorkOrder)obj;
	            	
	            	Intent workOrderDetailsIntent = new Intent(AcceptWorkOrderListActivity.this, AcceptWorkOrderActivity.class);
	            	
	            	if ( tempWorkOrder != null ) {
	            		workOrderDetailsIntent.putExtra("workOrder", tempWorkOrder);
	            	}
	            	
	            	startActivityForResult(workOrderDetailsIntent, WORKORDER_LIST_DETAILS);
	            }
	    	});
			
			this.registerForContextMenu(listView);
			
			// The saved scroll position is applied only once, after results arrive, then cleared
			// so later refreshes do not jump back to it.
			if ( this.listState != null ) {
				listView.onRestoreInstanceState(listState);
				listState = null;
			}
		}
	}
	
	/* (non-Javadoc)
	 * 
	 * Called when the accept work order screen finishes; the list is queried again.
	 * 
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {
	    	
		// Any result code, including a cancelled accept screen, triggers a fresh query so accepted
		// orders drop out of the list.
		if ( requestCode == WORKORDER_LIST_DETAILS) {
			returnedFromDetails = true;
			getAcceptWorkOrderList();
		}
	}
	
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
		if ( listView != null ) {
			// Also kept in the field, so a list rebuilt in this same instance can pick it up.
			listState = listView.onSaveInstanceState();
			savedInstanceState.putParcelable(LIST_STATE, listState);
		}
	}
	
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Only stored here; it takes effect when the next query result rebuilds the list in
		// updateList.
		listState = savedInstanceState.getParcelable(LIST_STATE);
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		//Did the user press the back button?
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			
			// Back on a hidden list shows it again instead of leaving the screen.
			if ( this.listView != null && this.listView.getVisibility() == View.GONE ) {
				//The list is hidden, so show it again.
				updateList();
			}
			else {
				//Otherwise fall back to the super implementation of the onKeyUp method.
				super.onKeyUp(keyCode, event);
			}
		}
		else {
			super.onKeyUp(keyCode, event);
		}
		
		// Every key-up is reported as handled, whatever the super implementation returns.
		return true;
	}
	
	
	
}
