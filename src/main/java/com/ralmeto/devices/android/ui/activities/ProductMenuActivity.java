/*
 * Builds a menu of product actions, adding some entries only when the user has an access right or
 * the device has the stores feature. Each entry opens another screen for a result under the same
 * request code. createUI sets the title, reads an optional store from the launching intent, then
 * calls updateFields to rebuild the menu. When a screen returns OK with an "addProduct" extra,
 * onActivityResult passes that product to addProduct, which sends a QUERY_ADD_PRODUCT request
 * through BaseAsyncTask.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.DeviceFeatureType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

/**
 * This activity performs actions and displays data related to Product data.
 */
public class ProductMenuActivity extends BaseActivity {
	
	/**
	 * Every menu entry launches its screen with this code, and onActivityResult only acts on
	 * results that carry it.
	 */
	private static final int PRODUCT_REQUESTCODE = 1959;
	
	/**
	 * Set only from a "store" extra and null otherwise; it decides where the store inventory entry
	 * leads and whether the inventory check entry is shown.
	 */
	private ParcelableStore store;

	String productPlural;
	
	
	/**
	 * Initializes activity fields.
	 */
	@Override
	public void createUI() {
		title = getResources().getString(R.string.product_menu_title);
		productPlural = ((RalmeToAndroidApplication)getApplication()).getEntityPlural(RalmeToEntityType.PRODUCT.getId());
		// A configured plural name for products replaces the default title, but only when it is
		// non-empty.
		if(productPlural != null && !productPlural.isEmpty()){
			title = productPlural;
		}
		layoutId = R.layout.entity_menu;
		setContentView(layoutId);

		Bundle bundle = getIntent().getExtras();
		if(bundle != null && bundle.containsKey("store"))
		{
			store = (ParcelableStore)bundle.getParcelable("store");
		}

		// updateFields calls getQueryType on queryResult, so queryResult must be non-null by this
		// point.
		updateFields(queryResult);
	}

	/**
	 * Updates values within the activity fields.
	 */
	public void updateFields(BaseQueryResultsDTO queryResult) {
		
		// A result from an add-product query shows a success toast before the menu is rebuilt.
		if(queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_PRODUCT){
			
			Toast toaster = Toast.makeText(this, getResources().getString(R.string.add_product_to_store_successfull), Toast.LENGTH_SHORT);
			toaster.show();
		}
		
		LinearLayout entityMenuListLayout = (LinearLayout) findViewById(R.id.entity_menu_list);
		// Clearing first keeps repeated calls from stacking duplicate menu entries.
		entityMenuListLayout.removeAllViews();

		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)this.getApplication();
		EntityMenuItemListViewUtil.createEntityMenuItem(getResources()
				.getString(R.string.icon_text_add_product_catalog),	entityMenuListLayout,
				this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An application setting picks between the tabbed product view and the
						// plain catalog; both return under the same request code.
						if(mApp.isDisplayTabsForSalesAddProduct())
						{
							Intent intent = new Intent(ProductMenuActivity.this, ViewProductTabActivity.class);
							startActivityForResult(intent, PRODUCT_REQUESTCODE);							
						}else{
							Intent intent = new Intent(ProductMenuActivity.this, ProductCatalogActivity.class);
							startActivityForResult(intent, PRODUCT_REQUESTCODE);							
						}						
					}
				}, "");

		EntityMenuItemListViewUtil.createEntityMenuItem(getResources()
				.getString(R.string.icon_text_add_product_user_inventory),
				entityMenuListLayout, this, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(ProductMenuActivity.this, ProductInventoryActivity.class);
						// The same inventory screen serves several menu entries, and only the
						// inventoryType extra differs: 2 here, 1 for the warehouse entry and 4 for
						// the store entries.
						intent.putExtra("inventoryType", 2);
						startActivityForResult(intent, PRODUCT_REQUESTCODE);						
					}
				}, "");

		EntityMenuItemListViewUtil.createEntityMenuItem(getResources()
				.getString(R.string.icon_text_add_product_warehouse_inventory),
				entityMenuListLayout, this, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(ProductMenuActivity.this, ProductInventoryActivity.class);
						intent.putExtra("inventoryType", 1);					
						startActivityForResult(intent, PRODUCT_REQUESTCODE);
						
					}
				}, "");
		

		// The warehouse list entry is added only when the user has VIEW_WAREHOUSE access.
		if(mApp.hasAccessTo(ActionTypeBO.VIEW_WAREHOUSE))
		{
		    EntityMenuItemListViewUtil.createEntityMenuItem(getResources()
				.getString(R.string.icon_text_view_warehouse_list),
				entityMenuListLayout, this, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(ProductMenuActivity.this, WarehouseListActivity.class);
						startActivityForResult(intent, PRODUCT_REQUESTCODE);						
					}
				}, "");
		}
		    
	    EntityMenuItemListViewUtil.createEntityMenuItem(getResources()
					.getString(R.string.icon_text_search_inventory),
				entityMenuListLayout, this, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(ProductMenuActivity.this, SearchInventoryActivity.class);
						// Sends the same inventoryType value as the warehouse inventory entry.
						intent.putExtra("inventoryType", 1);
						startActivityForResult(intent, PRODUCT_REQUESTCODE);
						
					}
				}, "");
		
		// Both store-related entries depend on the device having the STORES feature.
		if(hasDeviceFeature(DeviceFeatureType.STORES.getId()))
		{
			EntityMenuItemListViewUtil.createEntityMenuItem(getResources()
					.getString(R.string.icon_text_add_product_store_inventory),
					entityMenuListLayout, this, new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {					
							
							if(store != null)
							{
								// The store is already known, go straight to its inventory
								Intent intent = new Intent(ProductMenuActivity.this, ProductInventoryActivity.class);						
								intent.putExtra("inventoryType", 4);
								intent.putExtra("store", store);
								startActivityForResult(intent, PRODUCT_REQUESTCODE);
								
							}else{
								// With no store known, the store list opens first;
								// goToInventoryPage and inventoryType are passed on so that
								// choosing a store can lead to its inventory.
								Intent intent = new Intent(ProductMenuActivity.this, StoreListActivity.class);
								intent.putExtra("inventoryType", 4);
								intent.putExtra("goToInventoryPage", true);
								startActivityForResult(intent, PRODUCT_REQUESTCODE);
							}					
						}
					}, "");
					
					// The inventory check needs a specific store, so this entry exists only when
					// one came with the launching intent.
					if(store != null)
					{
						EntityMenuItemListViewUtil.createEntityMenuItem(getResources()
								.getString(R.string.icon_text_product_inventory_check),
								entityMenuListLayout, this, new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										
										Intent intent = new Intent(ProductMenuActivity.this, StoreInventoryCheckActivity.class);
										intent.putExtra("inventoryType", 4);
										intent.putExtra("store", store);
										startActivityForResult(intent, PRODUCT_REQUESTCODE);
										
									}
								}, "");
					}
		}
	    
	    // The stock audit entry is added only when the user has VIEW_STOCK_AUDIT access.
	    if(mApp.hasAccessTo(ActionTypeBO.VIEW_STOCK_AUDIT)) {
	    EntityMenuItemListViewUtil.createEntityMenuItem(getResources()
				.getString(R.string.icon_text_add_stock_audits),
				entityMenuListLayout, this, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(ProductMenuActivity.this, StockAuditListActivity.class);
						startActivityForResult(intent, PRODUCT_REQUESTCODE);
					}
				}, "");
	    }
		EntityMenuItemListViewUtil.createEntityMenuItem(getResources()
				.getString(R.string.icon_text_transfer_stock),
				entityMenuListLayout, this, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ProductMenuActivity.this, TransferStockInitialActivity.class);
						startActivityForResult(intent, PRODUCT_REQUESTCODE);
					}
				}, "");
	            
		
	}
	
	/**
	 * Wraps the product in a QUERY_ADD_PRODUCT request under the "product" attribute, marks it to
	 * be added to the store, and runs the request in the background on a BaseAsyncTask.
	 */
	protected void addProduct(final ParcelableProduct parcelableProduct)
	{
		BaseQueryRequestDTO addProduct = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_ADD_PRODUCT);
		addProduct.addAttribute("product", parcelableProduct);
		parcelableProduct.setAddToStore(true);
		new BaseAsyncTask(this).execute(addProduct);
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Cancelled results and results for other request codes are ignored.
		if(requestCode == PRODUCT_REQUESTCODE && resultCode == Activity.RESULT_OK){
			// Only a returned "addProduct" extra that holds a non-null product starts an add.
			if(intent.hasExtra("addProduct")){
				ParcelableProduct parcelableProduct = (ParcelableProduct)intent.getParcelableExtra("addProduct");
				if(parcelableProduct != null)
				{
					addProduct(parcelableProduct);
				}
			}
		}
	}
}
