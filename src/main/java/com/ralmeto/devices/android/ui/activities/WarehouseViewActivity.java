/*
 * Shows one warehouse taken from the intent's "warehouse" extra and builds a list of actions that
 * depend on the user's access rights. createUI reads the warehouse, sets the title and passes the
 * inherited queryResult to updateFields(BaseQueryResultsDTO). That method branches on the result's
 * query type. Work order form results are stored and drawn into the custom properties table. A
 * warehouse update result shows a toast and closes the screen. Any other result redraws the detail
 * view, which asks for the work order forms the first time it runs. The "make my default" action
 * changes the held warehouse and sends it back in an update query.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWarehouse;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.Iterator;

public class WarehouseViewActivity extends FormViewBaseActivity {

	/**
	 * Request code used when starting both the stock audit list and the stock receival list for a
	 * result.
	 */
	private static final int PRODUCT_REQUESTCODE = 1959;
	
	private TextView nameView;
	private TextView warehouseTypeView;
	private TextView defaultView;
	private TextView userDefaultView;
	private TextView warehouseEntityTypeName;
	
	/**
	 * Stays null when the intent has no "warehouse" extra; in that case updateFields() shows an
	 * error instead of filling the labels.
	 */
	ParcelableWarehouse warehouse;
	@Override
	public void createUI() {
		
		layoutId = R.layout.warehouse_view;
		setContentView(layoutId);

		Intent intent = getIntent();
		Bundle b = intent.getExtras();

		// The extra is read only when extras exist and contain the key, so an intent without it
		// leaves warehouse null.
		if(b != null && b.containsKey("warehouse")) {
			warehouse = b.getParcelable("warehouse");
		}
		
		if(warehouse != null) {
			// The warehouse id is appended after a space, so warehouse 42 gives the title text
			// followed by " 42".
			title = getResources().getString(R.string.warehouse_view_title) + " " + warehouse.getWarehouseId();
		} else {
			title = getResources().getString(R.string.warehouse_view_title);
		}

		// Goes through the query-type dispatcher; unless queryResult carries a work order forms or
		// warehouse update type, this ends in updateFields(), which draws the detail view.
		updateFields(queryResult);
	}

	/**
	 * Sends a client settings query with no progress dialog and with error processing turned off.
	 */
	public void getClientSettings() {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);
		BaseAsyncTask asyncTask = new BaseAsyncTask(
				WarehouseViewActivity.this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(false);
		asyncTask.execute(new BaseQueryRequestDTO[] { dto });
	}
	
	/**
	 * Sends a product query keyed by productId; error processing is off, but the progress dialog
	 * keeps the task's default setting.
	 */
	public void getProduct(long productId) {

		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT);
		dto.addAttribute("productId",productId);

		BaseAsyncTask asyncTask = new BaseAsyncTask(WarehouseViewActivity.this);
		asyncTask.setProcessError(false);

		asyncTask.execute(new BaseQueryRequestDTO[] { dto });
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {

		if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
			if(queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS ) {
				ListQueryResultsDTO tempResult = (ListQueryResultsDTO) queryResult;

				// The cast expects the result list to be an ArrayList of ParcelableMobiForm; once
				// workOrderForms is non-null, updateFields() stops requesting the forms again.
				workOrderForms = (ArrayList<ParcelableMobiForm>)tempResult.getList();
				if(workOrderForms != null) {
					updateDefaultForms();
				}
			} else {
				// Any status other than success shows the failure toast and keeps whatever forms
				// were already loaded.
				showToast(0,getResources().getString(R.string.get_customer_forms_failed));
			}
		} else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_WAREHOUSE) {
			if(queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS ) {

				ArrayList<?> results = null;
				ListQueryResultsDTO tempResult = (ListQueryResultsDTO) queryResult;
				results = (ArrayList<?>)tempResult.getList();

				// The success toast needs a non-null list, but finish() runs on every successful
				// status, so the screen closes even when the list is null.
				if(results != null) {
					String updateText = getResources().getString(R.string.warehouse_updated_successfully);
					Toast toast = Toast.makeText(WarehouseViewActivity.this, updateText, Toast.LENGTH_SHORT); 
					toast.show();
				} 
				finish();
			}
		} else {

			updateFields();
		}
	}

	/**
	 * Looks up the label views again on each call, fills them from warehouse, then rebuilds the
	 * action menu, so it can be called repeatedly.
	 */
	public void updateFields() {

		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
		nameView = (TextView) findViewById(R.id.warehouse_view_name);
		warehouseTypeView = (TextView) findViewById(R.id.warehouse_view_type);
		defaultView = (TextView) findViewById(R.id.warehouse_view_default);
		userDefaultView = (TextView) findViewById(R.id.warehouse_view_user_default);
		warehouseEntityTypeName = (TextView) findViewById(R.id.warehouse_view_entity_name);
		if(warehouse != null) {

			nameView.setText(warehouse.getName());
			// Type id 1 shows the truck label, 2 the store label, and any other id the general
			// label.
			if(warehouse.getWarehouseTypeId() == 1) {
				warehouseTypeView.setText(getResources().getString(R.string.warehouse_type_truck));
			} else if(warehouse.getWarehouseTypeId() == 2) {
				warehouseTypeView.setText(getResources().getString(R.string.warehouse_type_store));
			} else {
				warehouseTypeView.setText(getResources().getString(R.string.warehouse_type_general));
			}
			
			if(warehouse.isDefaultWarehouse()) {
				defaultView.setText(getResources().getString(R.string.warehouse_default_yes_text));
			} else {
				defaultView.setText(getResources().getString(R.string.warehouse_default_no_text));
			}
			
			if(warehouse.isUserDefaultWarehouse()) {
				userDefaultView.setText(getResources().getString(R.string.warehouse_user_default_yes_text));
			} else {
				userDefaultView.setText(getResources().getString(R.string.warehouse_user_default_no_text));
			}
			
			// A null entity name leaves the label with whatever text it already had.
			if(warehouse.getWarehouseEntityName() != null) {
				warehouseEntityTypeName.setText(warehouse.getWarehouseEntityName());
			}
			
			// we need a list of custom forms for this warehouse, so load them if not loaded yet
			if(workOrderForms == null) {
				getWorkOrderForms();
			}
			
		} else {

			// The action menu below is still built when there is no warehouse.
			showError();
		}


		LinearLayout entityMenuList = (LinearLayout) findViewById(R.id.entity_menu_list);
		// Cleared first so that repeated calls to updateFields() do not stack duplicate menu
		// items.
		entityMenuList.removeAllViews();
		
		// only allow them to make this their default warehouse if they have the right security. 
		if(mApp.hasAccessTo(ActionTypeBO.EDIT_WAREHOUSE)) {
			EntityMenuItemListViewUtil.createEntityMenuItem(getResources().getString(R.string.icon_text_make_my_default),
					entityMenuList, WarehouseViewActivity.this,
					new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WarehouseViewActivity.this, ProductInventoryActivity.class);
					if(warehouse != null) {
						// Changes the held parcelable in place, so the new entity id stays on it
						// even if the update query that follows fails.
						warehouse.setWarehouseEntityId(mApp.getLoggedInUserId());
						updateWarehouse();
					} 
				}
			}, "");
		}
		
		EntityMenuItemListViewUtil.createEntityMenuItem(getResources().getString(R.string.icon_text_product_inventory),
				entityMenuList, WarehouseViewActivity.this,
				new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WarehouseViewActivity.this, ProductInventoryActivity.class);
				if(warehouse != null) {
					// Inventory opens only when a warehouse is present; it is passed along with
					// inventoryType 1.
					intent.putExtra("inventoryType", 1);
					intent.putExtra("warehouse", warehouse);
					startActivity(intent);
				} 
			}
		}, "");
		
		if(mApp.hasAccessTo(ActionTypeBO.VIEW_STOCK_AUDIT)) {
			EntityMenuItemListViewUtil.createEntityMenuItem(getResources().getString(R.string.icon_text_add_stock_audits),
					entityMenuList, WarehouseViewActivity.this,
					new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WarehouseViewActivity.this, StockAuditListActivity.class);
					intent.putExtra("warehouse", warehouse);
					// The stock audit and stock receival lists share PRODUCT_REQUESTCODE.
					startActivityForResult(intent, PRODUCT_REQUESTCODE);
				}
			}, "");

		}
		if(mApp.hasAccessTo(ActionTypeBO.VIEW_STOCK_RECEIVAL)) {
			EntityMenuItemListViewUtil.createEntityMenuItem(getResources().getString(R.string.icon_text_add_stock_receivals),
					entityMenuList, WarehouseViewActivity.this,
					new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WarehouseViewActivity.this, StockReceivalListActivity.class);
					intent.putExtra("warehouse", warehouse);
					startActivityForResult(intent, PRODUCT_REQUESTCODE);
				}
			}, "");
		}

		// Runs after the entity menu is filled, on every call.
		createActionMenu();
	}



	/**
	 * Sends the whole warehouse parcelable; the QUERY_UPDATE_WAREHOUSE branch of updateFields
	 * handles the reply.
	 */
	public void updateWarehouse() {
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();

		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_WAREHOUSE);
		dto.addAttribute("warehouse",warehouse);
		
		BaseAsyncTask asyncTask = new BaseAsyncTask(WarehouseViewActivity.this);
		asyncTask.setProcessError(false);

		asyncTask.execute(new BaseQueryRequestDTO[] { dto });
	}

	@Override
	public void createActionMenu() {
		// A new 16-slot array, with no entries filled here, is left in the inherited field for the
		// base implementation to use.
		actionMenuItems = new ActionMenuItem[16];
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		

		super.createActionMenu();
	}

	public void getWorkOrderForms() {

		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		// Asks for the forms with formHolderType 5, quietly: no progress dialog and no error
		// processing.
		queryDTO.addAttribute("formHolderType",5);

		BaseAsyncTask asyncTask =  new BaseAsyncTask(WarehouseViewActivity.this);
		asyncTask.setShowProgressDialog(false);
		asyncTask.setProcessError(false);
		asyncTask.execute(new BaseQueryRequestDTO[] { queryDTO });
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(requestCode == 1314 && resultCode == RESULT_OK) {

			intent.getBooleanExtra("BACKTO_RESULT", false);
		} 
	}

	/**
	 * Does nothing unless the layout contains the custom properties table; it clears that table
	 * and then rebuilds the form and field maps through the inherited generateFormAndFieldMaps.
	 */
	public void updateDefaultForms() {

		customPropertiesTableLayout = (TableLayout) WarehouseViewActivity.this.findViewById(R.id.wo_custom_properties_table);
		if(customPropertiesTableLayout != null) {
			customPropertiesTableLayout.removeAllViews();

			generateFormAndFieldMaps();

			if(workOrderForms != null) {

				ParcelableMobiForm format = null;
				Iterator<ParcelableMobiForm> it = workOrderForms.iterator();
				while(it.hasNext()) {

					format = it.next();
				}
			}

		}
	}


	@Override
	public void onDestroy() {
		// After the base teardown, the custom properties table and the root view are passed to
		// unbindDrawables, and the drawableManager reference is dropped.
		super.onDestroy();
		if(customPropertiesTableLayout != null) {
			unbindDrawables(customPropertiesTableLayout);
			customPropertiesTableLayout.removeAllViews();
		}

		unbindDrawables(findViewById(R.id.customer_view_root));
		if(drawableManager != null) {
			drawableManager = null;
		}
	}


}
