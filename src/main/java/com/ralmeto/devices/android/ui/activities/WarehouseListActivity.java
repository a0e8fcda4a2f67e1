/*
 * Lists warehouses fetched asynchronously and routes a tapped warehouse according to the mode
 * given in the launching intent's extras. createUI reads the mode, draws the screen, then requests
 * the list. BaseAsyncTask delivers the list to updateFields(BaseQueryResultsDTO), which stores it
 * and rebuilds the list, footer and menu through updateFields(). In load or unload selection mode,
 * a tap starts the matching event screen with the warehouse id and closes this one. Otherwise it
 * opens the warehouse view and reloads the list when that returns.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWarehouse;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.List;

public class WarehouseListActivity extends BaseActivity {
	private static final int VIEW_WAREHOUSE_REQUESTCODE = 2132;
	private LinearLayout searchProductLayout;
	private ListView listView = null;
	private ParcelableWarehouse currentWarehouse = null;
	List<ParcelableWarehouse> warehouseList = null;

	private boolean storeFieldFlag = false;
	private boolean goToInventoryPage = false;

	/**
	 * At most one of these is set, because createUI reads the second key only when the first is
	 * absent.
	 */
	private boolean selectLoadWarehouseFlag = false;
	private boolean selectUnLoadWarehouseFlag = false;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void createUI() {
		layoutId = R.layout.warehouse_list;

		title = getResources().getString(R.string.warehouse_list_title);
		setContentView(layoutId);

		Bundle extras = getIntent().getExtras();
		if (extras != null) { 
			if (extras.containsKey("selectLoadWarehouseFlag")) {
				selectLoadWarehouseFlag = extras.getBoolean("selectLoadWarehouseFlag");
				title = getResources().getString(R.string.select_warehouse);
			} else if (extras.containsKey("selectUnLoadWarehouseFlag")) {
				selectUnLoadWarehouseFlag = extras.getBoolean("selectUnLoadWarehouseFlag");
				title = getResources().getString(R.string.select_warehouse);
			} 
		}

		// Draws the footer and menu before any data arrives; the list stays unset until the query
		// result comes back.
		updateFields();
		useNaturalOrientation = true;

		getWarehouseList();
	}

	private void getWarehouseList() {
		BaseQueryRequestDTO baseRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WAREHOUSE_LIST);
		new BaseAsyncTask(this).execute(baseRequestDTO);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO baseQueryResultsDTO) {
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		if (baseQueryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_WAREHOUSE_LIST) {
			queryResult = baseQueryResultsDTO;
			// An empty or null list only adds a toast, and the screen is still rebuilt below.
			warehouseList = (List<ParcelableWarehouse>) ((ListQueryResultsDTO) baseQueryResultsDTO).getList();
			if (warehouseList == null || warehouseList.size() == 0) {
				Toast.makeText(this, getResources().getString(R.string.no_warehouses_found), Toast.LENGTH_SHORT).show();
			}
		}
		updateFields();
	}

	public void updateFields() {
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		String pricePrefix = app.getCurrencySymbol();
		listView = (ListView) findViewById(R.id.capture_product_list);
		searchProductLayout = (LinearLayout) findViewById(R.id.search_product_layout);
		String username = app.getUserName();
		// Reads the current list, which a new query result replaces before this runs again.
		List<ParcelableWarehouse> warehouseList = this.warehouseList;
		if (warehouseList != null) {
			final WarehouseListAdapter adapter = new WarehouseListAdapter(warehouseList, this, username);
			listView.setAdapter(adapter);
			listView.setTextFilterEnabled(true);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					 currentWarehouse = (ParcelableWarehouse) adapter.getItem(position);
					
						// Both selection modes pass only the warehouse id and finish, so going
						// back skips this list.
						if (selectLoadWarehouseFlag) {
							Intent intent = new Intent(WarehouseListActivity.this, LoadEventActivity.class);
							intent.putExtra("loadEventWarehouseId", currentWarehouse.getWarehouseId());
							startActivity(intent);
							finish();
						} else if (selectUnLoadWarehouseFlag) {
							Intent intent = new Intent(WarehouseListActivity.this, UnLoadEventActivity.class);
							intent.putExtra("unloadEventWarehouseId", currentWarehouse.getWarehouseId());
							startActivity(intent);
							finish();
						} else {
							Intent intent = new Intent(WarehouseListActivity.this, WarehouseViewActivity.class);
							intent.putExtra("warehouse", currentWarehouse);
							// Browsing waits for a result so onActivityResult can refresh the
							// list.
							startActivityForResult(intent, VIEW_WAREHOUSE_REQUESTCODE);
						} 
				}
			});

			registerForContextMenu(listView);
		}

		footerItems = new FooterItem[2];

		footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The cancel button reports RESULT_OK with the cancelled extra set, not
				// RESULT_CANCELED.
				intent.putExtra("BACKTO_RESULT", true);
				intent.putExtra("cancelled", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		searchProductLayout.setVisibility(View.VISIBLE);

		createActionMenu();
	}

	@Override
	public void createActionMenu() {
		// Sizes the action menu array to three slots before the base class builds the menu.
		actionMenuItems = new ActionMenuItem[3];

		super.createActionMenu();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reload the list whenever the warehouse view returns, whatever its result
		if (requestCode == VIEW_WAREHOUSE_REQUESTCODE) {
			getWarehouseList();
		} 

	}
	
    @Override
    public void onBackPressed() {
        // Closing here sets no result, so a caller waiting on this activity receives
        // RESULT_CANCELED.
        finish();
    }
}
