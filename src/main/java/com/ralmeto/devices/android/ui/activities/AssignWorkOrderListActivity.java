/*
 * Lists work orders that can be assigned and lets the user search for one, scan for one or tap
 * through to one. createUI wires the layout and fires an asynchronous QUERY_ASSIGN_WO_LIST
 * request. Each result comes back through updateFields, which attaches the search listeners,
 * filters the list and passes it to updateList to build the adapter and row clicks. Searches
 * filter the loaded workOrders locally first and fall back to a server-side
 * QUERY_GET_WORK_ORDER_LIST query, whose result takes the same updateFields path. Returning from
 * an opened work order reloads the list, and so do the refresh action and the default search
 * choice.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AssignWorkOrderListActivity extends BaseListActivity
{

	private ListView listView = null;
	List<ParcelableWorkOrder> workOrders = null;
	private String workOrdersTitle = null;
	/**
	 * Request code for a scan started from the scan button; onActivityResult treats its result as
	 * a search term.
	 */
	private final static int	WORKORDER_ASSET_CODE	= 1992;

	/**
	 * Request code for opening a work order; any return with it reloads the list.
	 */
	private final static int	WORKORDER_LIST_DETAILS	= 1942;
	private static final String	LIST_STATE				= "listState";
	/**
	 * Saved list scroll state, held until the next updateList applies it once and then clears it.
	 */
	private Parcelable			listState				= null;
	ListAdapter					adapter					= null;

	private Set<Long>			filteredIdList;

	private ImageView	openSearchButton;
	private EditText	openSearchText;
	private LinearLayout	openSearchLayout;
	private ImageView	scanSearchButton;

	static final int			DATE_DIALOG_ID	= 3;

	int							dYear, dMonth, dDay;

	@Override
	public void createUI()
	{
		layoutId = R.layout.available_wo_list;
		title = workOrdersTitle = getResources().getString( R.string.assign_work_order_list_title );

		setContentView( layoutId );
		openSearchLayout = (LinearLayout) findViewById( R.id.wo_open_search_layout );
		openSearchText = (EditText) findViewById( R.id.wo_id_search_text );
		openSearchButton = (ImageView) findViewById( R.id.wo_open_search );
		scanSearchButton = (ImageView) findViewById( R.id.wo_search_scan_img );
	
		this.listView = (ListView) findViewById( R.id.work_orders_list );
		
		createListUI();
		getAvailableWorkOrderList();
	}

	private void getAvailableWorkOrderList()
	{
		BaseAsyncTask bao = new BaseAsyncTask( this );
		bao.execute( new BaseQueryRequestDTO( QueryTypeEnum.QUERY_ASSIGN_WO_LIST ) );
		
	}

	@Override
	public void onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState( outState );
		if ( listView != null )
		{
			listState = listView.onSaveInstanceState();
			outState.putParcelable( LIST_STATE, listState );
		}
	}

	@Override
	public void onRestoreInstanceState( Bundle savedInstanceState )
	{
		super.onRestoreInstanceState( savedInstanceState );
		// The state is only stored here; updateList applies it the next time it sets an adapter,
		// so the restored position lands on the reloaded rows.
		listState = savedInstanceState.getParcelable( LIST_STATE );
	}

	@Override
	public void updateFields( BaseQueryResultsDTO result )
	{
		super.updateFields( result );
		
		RalmeToAndroidApplication application = ( (RalmeToAndroidApplication) getApplication() );

		// Listeners are set again on every result and replace the earlier ones, so the search
		// controls are wired once any query has answered.
		updateSearch();

		if ( result.getQueryType() == QueryTypeEnum.QUERY_ASSIGN_WO_LIST || result.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST )
		{
			queryResult = result;
			workOrders = ( (ListQueryResultsDTO) result ).getList();

			// When the app is set to hide project work orders, only orders with a project id of
			// zero or less are kept.
			if (application.isDoNotShowProjectWorkOrders())
			{
				List<ParcelableWorkOrder> workOrdersNoProject = new ArrayList<ParcelableWorkOrder>();
				for (ParcelableWorkOrder workOrder : workOrders)
				{
					if( workOrder.getProjectId() <= 0)
					{
						workOrdersNoProject.add(workOrder);
					}
				}
				workOrders = workOrdersNoProject;
			}
			
			updateList(workOrders);
		}
		
		
		// Five slots, of which only the refresh action at index 0 is filled here before
		// createActionMenu runs.
		actionMenuItems = new ActionMenuItem[5];
		actionMenuItems[0] = new ActionMenuItem( getDrawableId( "refresh", R.drawable.refresh_tbg ), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener()
		{
			@Override
			public void onClick( View view )
			{
				getAvailableWorkOrderList();
			}
		} );
		createActionMenu();
	}

	public void updateSearch()
	{

		if ( openSearchButton != null )
		{
			openSearchButton.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View view )
				{
					showSearchDialog();
				}
			} );
		}

		openSearchText.setOnEditorActionListener( new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction( TextView v, int actionId, KeyEvent event )
			{
				if ( actionId == EditorInfo.IME_ACTION_SEARCH )
				{
					String s = openSearchText.getText().toString();
					openSearch( s );
					return true;
				}
				return false;
			}
		} );

		if ( scanSearchButton != null )
		{
			scanSearchButton.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View view )
				{
					// The scan is only started once some work orders are loaded; otherwise a toast
					// is shown instead.
					if ( workOrders.size() > 0 )
					{
						scan( WORKORDER_ASSET_CODE );
					}
					else
					{
						Toast.makeText( AssignWorkOrderListActivity.this, getResources().getText( R.string.scan_result_not_found_work_order_list ), Toast.LENGTH_SHORT ).show();
					}
				}
			} );
		}
	}

	/**
	 * Sends a server-side search under the "workOrderSearch" attribute; the result comes back
	 * through updateFields as QUERY_GET_WORK_ORDER_LIST and replaces workOrders.
	 */
	private void getWorkOrderList( ParcelableWorkOrderSearch workOrderSearch )
	{
		BaseAsyncTask bao = new BaseAsyncTask( this );
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO( QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST );
		dto.addAttribute( "workOrderSearch", workOrderSearch );
		bao.execute( dto );
	}

	/**
	 * Blank text reloads the full assignable list. Otherwise the loaded work orders are filtered
	 * locally. A single match opens that work order at once, and several matches replace the shown
	 * rows with just those. No match sends the text to the server as both the work order id and
	 * the customer name.
	 */
	public void openSearch( String openSearchTextString )
	{
		boolean open = false;
		if ( openSearchTextString != null && openSearchTextString.trim().length() > 0 )
		{
			if ( openSearchTextString != null && workOrders != null )
			{
				HashSet<Long> filteredIdList = filterWorkOrderList( openSearchTextString );
				if ( filteredIdList != null && filteredIdList.size() > 0 )
				{
					open = true;
					Log.e( "MobiDebug", "filteredIdList size " + filteredIdList.size() );
					if ( filteredIdList.size() == 1 )
					{
						if ( workOrders != null )
						{
							for ( ParcelableWorkOrder workOrder : workOrders )
							{
								if ( filteredIdList.contains( workOrder.getWorkOrderId() ) )
								{
									Intent intent = new Intent( AssignWorkOrderListActivity.this, WorkOrderActivity.class );
									setWorkOrderIntent( intent, workOrder );
									openSearchText.setText( "" );
									startActivityForResult( intent, WORKORDER_LIST_DETAILS );
								}
							}
						}
					}
					else
					{
						List<ParcelableWorkOrder> filteredWorkOrders = new ArrayList<ParcelableWorkOrder>();
						if ( workOrders != null )
						{
							for ( ParcelableWorkOrder workOrder : workOrders )
							{
								if ( filteredIdList.contains( workOrder.getWorkOrderId() ) )
								{
									filteredWorkOrders.add( workOrder );
								}
							}
							updateList( filteredWorkOrders );
						}
					}

				}
			}
			if ( !open )
			{
				ParcelableWorkOrderSearch workOrderSearch = new ParcelableWorkOrderSearch();
				workOrderSearch.setWorkOrderId( openSearchTextString );
				workOrderSearch.setCustomerName( openSearchTextString );
				getWorkOrderList( workOrderSearch );
			}
			else
			{
				// A local hit clears the search field, while a server search leaves the text in
				// place.
				openSearchText.setText( "" );
			}
		}
		else
		{
			getAvailableWorkOrderList();
		}
	}

	/**
	 * Returns the ids of work orders that match the text. External id, numeric id, work order
	 * number and an asset's model, serial, SKU or tag must match whole, ignoring case. Title and
	 * customer name match as case-sensitive substrings. Example: "1042" matches a work order with
	 * id 1042 through the string conversion, and "Smith" matches customer "John Smith" but "smith"
	 * does not. A set is used so that an order matched by several assets counts once.
	 */
	public HashSet<Long> filterWorkOrderList( String searchString )
	{
		HashSet<Long> filteredList = new HashSet<Long>();

		if ( searchString != null && workOrders != null )
		{
			for ( ParcelableWorkOrder workOrder : workOrders )
			{
				if ( searchString.equalsIgnoreCase( workOrder.getExternalId() ) )
				{
					filteredList.add( workOrder.getWorkOrderId() );
				}
				else if ( searchString.equalsIgnoreCase( workOrder.getWorkOrderId() + "" ) || searchString.equalsIgnoreCase( workOrder.getWorkOrderNumber() ) || ( workOrder.getTitle() != null && workOrder.getTitle().contains(
						searchString ) ) )
				{
					filteredList.add( workOrder.getWorkOrderId() );
				}
				else if ( workOrder.getCustomerName() != null && workOrder.getCustomerName().contains( searchString ) )
				{
					filteredList.add( workOrder.getWorkOrderId() );
				}
				else if ( workOrder.getAssetList() != null )
				{
					for ( ParcelableInstalledProduct assest : workOrder.getAssetList() )
					{
						if ( searchString.equalsIgnoreCase( assest.getModelNumber() ) || searchString.equalsIgnoreCase( assest.getSerialNumber() ) || searchString.equalsIgnoreCase( assest.getSku() )
								|| searchString.equalsIgnoreCase( assest.getAssetTag() ) )
						{
							filteredList.add( workOrder.getWorkOrderId() );
						}
					}
				}
			}
		}
		return filteredList;

	}

	// update the list with the given work orders
	public void updateList( List<ParcelableWorkOrder> workOrders)
	{
		// The list view is looked up again on every call; if it isn't found, the method does
		// nothing.
		listView = (ListView) findViewById( R.id.available_work_order_list );
		
		final RalmeToAndroidApplication application = ( (RalmeToAndroidApplication) getApplication() );

		application.getLoggedInUserId();
		
		if ( workOrders != null && listView != null )
		{
			final AssignWorkOrderListActivity activity = this;
			listView.setVisibility( View.VISIBLE );

			// Remove complete WOs (status 3)
			if ( workOrders != null && workOrders.size() > 0 )
			{
				// Status 3 orders are dropped here, and the project filter is applied again so
				// that lists coming from openSearch are filtered the same way as those from
				// updateFields.
				List<ParcelableWorkOrder> filteredWorkOrders = new ArrayList<ParcelableWorkOrder>();
				for ( ParcelableWorkOrder workOrder : workOrders )
				{
					if ( workOrder.getWorkOrderStatus() != 3 )
					{
						filteredWorkOrders.add( workOrder );
					}
				}
	
				if (application.isDoNotShowProjectWorkOrders())
				{
					List<ParcelableWorkOrder> workOrdersNoProject = new ArrayList<ParcelableWorkOrder>();
					for (ParcelableWorkOrder workOrder : filteredWorkOrders)
					{
						if( workOrder.getProjectId() <= 0)
						{
							workOrdersNoProject.add(workOrder);
						}
					}
					filteredWorkOrders = workOrdersNoProject;
				}
	
				// Only the parameter is reassigned; the workOrders field keeps the list from the
				// last query, status 3 orders included, and later searches and scans still use it.
				workOrders = filteredWorkOrders;
			}
				
			// Contractors get AvailableWorkOrderListAdapter, which also takes the currency code,
			// the logged-in user id and the currency precision; everyone else gets
			// AssignWorkOrderListAdapter.
			if ( application.isContractor())
			{	
				adapter = new AvailableWorkOrderListAdapter( workOrders, this , application.getIsoCurrencyCode(), application.getLoggedInUserId(), application.getCurrencyDecimalPrecision());
			}
			else
			{
				adapter = new AssignWorkOrderListAdapter( workOrders, this );
			}
			listView.setAdapter( adapter );

			listView.setTextFilterEnabled( true );

			listView.setOnItemClickListener( new AdapterView.OnItemClickListener()
			{
				public void onItemClick( AdapterView<?> parent, View view, int position, long id )
				{
					// Rows come from the adapter built above, so position refers to the filtered
					// list, not to the workOrders field.
					ParcelableWorkOrder workOrder = (ParcelableWorkOrder) adapter.getItem( position );
					Intent intent = new Intent( activity, WorkOrderActivity.class );
					if ( workOrder != null )
					{
						setWorkOrderIntent( intent, workOrder );
					}
					startActivityForResult( intent, WORKORDER_LIST_DETAILS );
				}
			} );

			registerForContextMenu( listView );

			// Applied only once, after an adapter is set, so later refreshes don't jump back to
			// the saved position.
			if ( listState != null )
			{
				listView.onRestoreInstanceState( listState );
				listState = null;
			}
		}
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent intent )
	{
		// LIST_SCAN_CODE is left to the superclass; the scan and details codes are handled here.
		if ( requestCode == LIST_SCAN_CODE )
		{
			super.onActivityResult( requestCode, resultCode, intent );
		}
		else
		{
			switch ( requestCode )
			{
				case WORKORDER_LIST_DETAILS:
					getAvailableWorkOrderList();
					break;
				case WORKORDER_ASSET_CODE:		// open an workorder
					// The scanned text arrives in the SCAN_RESULT extra and goes through
					// openSearch like typed text; a scan that returns no intent does nothing.
					String value = null;
					String formatName = null;
					if ( intent != null )
					{
						value = intent.getStringExtra( "SCAN_RESULT" );
						formatName = intent.getStringExtra( "SCAN_RESULT_FORMAT" );
					}
					Log.e( "MobiDebug", "contents scan for work order asset code " + value );
					if ( value != null && workOrders != null )
					{
						openSearch( value );
					}
					break;
			}
		}
	}

	@Override
	public void listOpenSearch( String openSearchText )
	{
		// Ignored until a work order list has been loaded.
		if ( openSearchText != null && workOrders != null )
		{
			openSearch( openSearchText );
		}
	}

	@Override
	public void showSearchDialog()
	{
		// Offers a single choice, which reloads the full assignable list; one handler serves both
		// the list item and the cancel button.
		AlertDialog.Builder builder = new AlertDialog.Builder( this );
		builder.setTitle( getResources().getString( R.string.select_search_method ) );
		ArrayAdapter<AdapterItem> arrayAdapter = new ArrayAdapter<AdapterItem>(	this, android.R.layout.select_dialog_item );
		arrayAdapter.setDropDownViewResource( android.R.layout.simple_list_item_1 );
		final RalmeToAndroidApplication application = ( (RalmeToAndroidApplication) getApplication() );

		arrayAdapter.add( new AdapterItem( 0L, getResources().getString( R.string.icon_text_default ) ) );

		DialogInterface.OnClickListener l = new SearchDialogButtonClickHandler();
		builder.setAdapter( arrayAdapter, l ).setPositiveButton( getResources().getString( R.string.general_cancel ), l ).create();
		builder.show();
	}

	@Override
	public void processListScanResult( String value )
	{
		Log.e( "MobiDebug", "contents scan for work order asset code " + value );
		if ( value != null && workOrders != null )
		{
			openSearch( value );
		}
	}

	private class SearchDialogButtonClickHandler implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick( DialogInterface dialog, int button )
		{
			final RalmeToAndroidApplication application = ( (RalmeToAndroidApplication) getApplication() );
			// Dialog buttons pass negative values such as DialogInterface.BUTTON_POSITIVE, so this
			// check lets only list items through and the cancel button just closes the dialog.
			if ( button >= 0 )
			{
				switch ( button )
				{
					case 0:
						getAvailableWorkOrderList();
						break;
				}
			}
		}
	}

	@Override
	public boolean onKeyUp( int keyCode, KeyEvent event )
	{

		// When the list is hidden, Back rebuilds it from the loaded work orders instead of passing
		// the key to the superclass; the event is always reported as handled.
		if ( keyCode == KeyEvent.KEYCODE_BACK && listView != null && listView.getVisibility() == View.GONE ) // back key
		{
			updateList( workOrders );
		}
		else
		{
			super.onKeyUp( keyCode, event );

		}
		return true;
	}

}
