/*
 * Lets the user pick a source and a destination for a stock transfer, then passes both to
 * TransferEventActivity. createUI starts two BaseAsyncTask queries, one for warehouses and one for
 * recipients. Each result reaches updateFields(BaseQueryResultsDTO), which stores its list and
 * rebuilds both spinners. Each spinner lists every warehouse followed by every recipient, so a
 * selected entry is resolved back to a warehouse or a user by matching both id and name. The
 * transfer button refuses a transfer whose ends are the same warehouse or the same user; otherwise
 * it sends four ids, with zero for each unused side.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWarehouse;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.List;

public class TransferStockInitialActivity extends BaseActivity {

	// ////////////////////////////////////////////////////////////////////////
	// Constants
	// ////////////////////////////////////////////////////////////////////////
	private static final int VIEW_WAREHOUSE_REQUESTCODE = 0x854;

	// ////////////////////////////////////////////////////////////////////////
	// Member Variables
	// ////////////////////////////////////////////////////////////////////////
	private ListView listView = null;
	private Spinner fromSpinner;
	private Spinner toSpinner;
	private Button cancelButton;
	private Button transferButton;

	private ParcelableWarehouse currentWarehouse = null;
	List<ParcelableWarehouse> warehouseList = null;
	/**
	 * Null until the recipient query result arrives; the lookups and spinner builders treat null
	 * as an empty list.
	 */
	List<ParcelableRecipient> userList = null;

	// ////////////////////////////////////////////////////////////////////////
	// Methods
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void createUI() {

		layoutId = R.layout.transfer_stock_initial;
		title = getResources().getString(R.string.transfer_stock);
		setContentView(layoutId);
		this.getIntent().getExtras();

		useNaturalOrientation = true;
		// Each query's result is handled on its own in updateFields, which rebuilds the spinners
		// from whichever lists are set at that moment.
		getWarehouseList();
		getUserList();
		updateFields(queryResult);
	}

	protected void getUserList() {
		// Get the recipients without a progress dialog or error handling
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_RECIPIENTS);
		BaseAsyncTask bat = new BaseAsyncTask(this);
		// Unlike the warehouse query, this one turns off error processing and the progress dialog;
		// while userList is null the spinners list warehouses only.
		bat.setProcessError(false);
		bat.setShowProgressDialog(false);
		bat.execute(queryRequest);
	}

	private void getWarehouseList() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_WAREHOUSE_LIST);
		BaseAsyncTask bat = new BaseAsyncTask(this);
		bat.execute(queryRequest);
	}

	/**
	 * Picks the list to refresh by query type. A result of any other type changes no list, but
	 * still reaches updateFields(), which rebinds the views and listeners and rebuilds both
	 * spinners again.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO resultData) {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) this
				.getApplication();
		// refresh the warehouse list
		if (resultData.getQueryType() == QueryTypeEnum.QUERY_GET_WAREHOUSE_LIST) {
			this.queryResult = resultData;
			this.warehouseList = ((ListQueryResultsDTO) resultData)
					.getList();
			this.updateFrom();
			this.updateTo();
		} else if (resultData.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
			// refresh the users list
			this.queryResult = resultData;
			this.userList = ((ListQueryResultsDTO) resultData)
					.getList();
			this.updateFrom();
			this.updateTo();
		}

		updateFields(); // update the fields
	}

	/**
	 * Looks up the spinners and buttons and attaches their listeners; updateFrom and updateTo
	 * dereference fromSpinner and toSpinner, so they need this lookup to have run.
	 */
	public void updateFields() {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) this
				.getApplication();
		String currency = application.getCurrencySymbol();

		fromSpinner = (Spinner) findViewById(R.id.from_spinner);
		toSpinner = (Spinner) findViewById(R.id.to_spinner);
		cancelButton = (Button) findViewById(R.id.transfer_cancel);
		transferButton = (Button) findViewById(R.id.transfer_next);

		footerItems = new FooterItem[2];

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				// Returns RESULT_OK rather than RESULT_CANCELED and marks the cancel only through
				// these two boolean extras, so the caller must read them to tell a cancel from a
				// success.
				intent.putExtra("BACKTO_RESULT",
						true);
				intent.putExtra("cancelled", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		transferButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				long fromWarehouseId = 0;
				long toWarehouseId = 0;
				long fromUserId = 0;
				long toUserId = 0;
				// Each entry is tried first as a warehouse, then as a user; an entry matching
				// neither leaves both of that end's ids at zero.
				AdapterItem selectedItem = (AdapterItem) fromSpinner.getSelectedItem();
				if(selectedItem != null){
					ParcelableWarehouse warehouse = getWarehouseWithName(selectedItem);
					if(warehouse != null){
						fromWarehouseId = warehouse.getWarehouseId();
					} else 
					{
						ParcelableRecipient user = getUserWithName(selectedItem);
						if(user != null){
							fromUserId = user.getId();
						}
					}
				}
				selectedItem = (AdapterItem) toSpinner.getSelectedItem();
				if(selectedItem != null){
					ParcelableWarehouse warehouse = getWarehouseWithName(selectedItem);
					if(warehouse != null){
						toWarehouseId = warehouse.getWarehouseId();
					} else 
					{
						ParcelableRecipient user = getUserWithName(selectedItem);
						if(user != null){
							toUserId = user.getId();
						}
					}
				}
				
				// Only same-kind matches are refused. Warehouse 5 to warehouse 5 is blocked, but
				// warehouse 5 to a user whose id is also 5 goes through, because the ids sit in
				// different fields. A zero id never counts as a match.
				boolean preventNavigation = false;
				if(fromWarehouseId > 0
					&& toWarehouseId > 0
					&& fromWarehouseId == toWarehouseId){
						Toast.makeText(TransferStockInitialActivity.this, getResources().getString(R.string.transfer_stock_origin_destination_match), Toast.LENGTH_SHORT).show();
						preventNavigation = true;
				}

				if(toUserId > 0
					&& fromUserId > 0
					&& fromUserId == toUserId){
						Toast.makeText(TransferStockInitialActivity.this, getResources().getString(R.string.transfer_stock_origin_destination_match), Toast.LENGTH_SHORT).show();
						preventNavigation = true;
				}
				
				if(!preventNavigation){
					// Example: from warehouse 5 to user 7 sends fromWarehouseId 5, toWarehouseId
					// 0, fromUserId 0 and toUserId 7.
					Intent intent = new Intent(TransferStockInitialActivity.this, TransferEventActivity.class);
					intent.putExtra("fromWarehouseId", fromWarehouseId);
					intent.putExtra("toWarehouseId", toWarehouseId);
					intent.putExtra("fromUserId", fromUserId);
					intent.putExtra("toUserId", toUserId);
					startActivity(intent);			
				}
			}
		});

		updateFrom();
		updateTo();
	}

	/**
	 * Matches on id and, ignoring case, on name, because warehouses and recipients share one
	 * spinner and can share an id. Returns the first match, or null for a null item or an empty or
	 * null list.
	 */
	public ParcelableWarehouse getWarehouseWithName(AdapterItem adapterItem) {
		ParcelableWarehouse warehouse = null;

		if (adapterItem != null) {
			if (warehouseList != null && warehouseList.size() > 0) {
				for (ParcelableWarehouse tmpWarehouse : warehouseList) {
					if (tmpWarehouse.getWarehouseId() == adapterItem.getId()) {
						if (tmpWarehouse.getName().equalsIgnoreCase(
								adapterItem.getName())) {
							warehouse = tmpWarehouse;
							break;
						}
					}
				}
			}
		}

		return warehouse;
	}

	/**
	 * Same matching over userList; it runs only when no warehouse matched, so a warehouse wins
	 * when a warehouse and a recipient agree on both id and name.
	 */
	public ParcelableRecipient getUserWithName(AdapterItem adapterItem) {
		ParcelableRecipient user = null;

		if (adapterItem != null) {
			if (userList != null && userList.size() > 0) {
				for (ParcelableRecipient recipient : userList) {
					if (recipient.getId() == adapterItem.getId()) {
						if (recipient.getName().equalsIgnoreCase(
								adapterItem.getName())) {
							user = recipient;
							break;
						}
					}
				}
			}
		}

		return user;
	}

	private void updateFrom() {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) this
				.getApplication();

		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.select_dialog_item);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		fromSpinner.setAdapter(adapter);

		// i runs on across both loops, so recipients follow the warehouses: with three warehouses,
		// the second recipient is at index 4. The last flagged warehouse sets the default. A
		// recipient equal to the logged-in user overrides it because recipients come later. With
		// no match, index 0 is selected.
		int defaultIndex = 0;
		int i = 0;
		if (warehouseList != null && warehouseList.size() > 0) {
			for (ParcelableWarehouse warehouse : warehouseList) {
				adapter.add(new AdapterItem(warehouse.getWarehouseId(),
						warehouse.getName()));
				if (warehouse.isUserDefaultWarehouse()
						|| warehouse.isDefaultWarehouse()) {
					defaultIndex = i;
				}
				i++;
			}
		}

		if (userList != null && userList.size() > 0) {
			for (ParcelableRecipient recipient : userList) {
				adapter.add(new AdapterItem(recipient.getId(), recipient
						.getName()));
				if (recipient.getId() == application.getLoggedInUserId()) {
					defaultIndex = i;
				}
				i++;
			}
		}

		fromSpinner.setSelection(defaultIndex);
	}

	/**
	 * Builds the same entries and default as updateFrom, so both spinners start on the same item.
	 */
	private void updateTo() {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) this
				.getApplication();

		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.select_dialog_item);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		toSpinner.setAdapter(adapter);

		int defaultIndex = 0;
		int i = 0;
		if (warehouseList != null && warehouseList.size() > 0) {
			for (ParcelableWarehouse warehouse : warehouseList) {
				adapter.add(new AdapterItem(warehouse.getWarehouseId(),
						warehouse.getName()));
				if (warehouse.isUserDefaultWarehouse()
						|| warehouse.isDefaultWarehouse()) {
					defaultIndex = i;
				}
				i++;
			}
		}

		if (userList != null && userList.size() > 0) {
			for (ParcelableRecipient recipient : userList) {
				adapter.add(new AdapterItem(recipient.getId(), recipient
						.getName()));
				if (recipient.getId() == application.getLoggedInUserId()) {
					defaultIndex = i;
				}
				i++;
			}
		}

		toSpinner.setSelection(defaultIndex);
	}

	@Override
	public void createActionMenu() {
		// footer items
		actionMenuItems = new ActionMenuItem[3];

		super.createActionMenu();
	}

	/**
	 * Reloads warehouses for VIEW_WAREHOUSE_REQUESTCODE whatever the result code; other codes are
	 * ignored, and the base implementation is not called.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Check which request we're responding to
		if (requestCode == VIEW_WAREHOUSE_REQUESTCODE) {
			getWarehouseList();
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes without setResult, so a caller that started this for a result gets
		// RESULT_CANCELED, unlike the RESULT_OK the cancel button returns.
		finish();
	}
}
