/*
 * Builds a vertical menu of sales-order actions inside the entity_menu layout, each item wired to
 * open another activity. createUI sets the title and layout and then delegates to updateFields,
 * which rebuilds the list from scratch. The add-order entry appears only when the application
 * grants the ADD_SALESORDER action, and where it leads depends on whether the application runs in
 * store-inventory mode.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class SalesOrderMenuActivity extends BaseActivity
{	
      
    /**
     * Create the UI
     */
    public void createUI()    
    {   
		title = getResources().getString(R.string.sales_order_menu_title);
		layoutId = R.layout.entity_menu;
		setContentView(layoutId);
		updateFields(queryResult);        
    }
    @Override
	public void updateFields(BaseQueryResultsDTO queryResult) {

		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.entity_menu_list);
		// Clearing first keeps a repeated updateFields call from appending a second copy of every
		// menu item.
		linearLayout.removeAllViews();

		// Today
		EntityMenuItemListViewUtil.createEntityMenuItem(getResources().getString(R.string.icon_text_today_details), linearLayout, this, new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(SalesOrderMenuActivity.this, SalesOrderListActivity.class);
				startActivity(i);
			}
		},null);

		// Add Sales Order
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
		// Without ADD_SALESORDER access this item is not created at all, so the menu shows three
		// entries instead of four.
		if(mApp.hasAccessTo(ActionTypeBO.ADD_SALESORDER)){
			EntityMenuItemListViewUtil.createEntityMenuItem(getResources().getString(R.string.icon_text_add_sales_order), linearLayout, SalesOrderMenuActivity.this, new View.OnClickListener() {
				public void onClick(View v) {
					// In store-inventory mode the customer is fixed to the application's assigned
					// store, so the customer picker is skipped and a new order with type id 3 and
					// that customer is handed straight to SalesOrderActivity.
					if (mApp.isSalesOrderStoreInventory()) {
						ParcelableSalesOrder salesOrder = new ParcelableSalesOrder();
						ParcelableCustomer customer = new ParcelableCustomer();
						customer.setCustomerId(mApp.getAssignedCustomerId());
						customer.setCompanyName(mApp.getStoreName());
						salesOrder.setCustomer(customer);
						salesOrder.setTypeId(3);
						salesOrder.setTypeName("");
						Intent i = new Intent(SalesOrderMenuActivity.this, SalesOrderActivity.class);
						i.putExtra("salesOrder", salesOrder);
						startActivity(i);
					} else {
						// Otherwise the order starts from the alphabetical customer list, which is
						// launched with salesOrderFlag set to true.
						Intent i = new Intent(SalesOrderMenuActivity.this, AlphabeticalCustomerListActivity.class);
						i.putExtra("salesOrderFlag", true);
						startActivity(i);
					}
				}
			},null);
		}

		// View Targets
		EntityMenuItemListViewUtil.createEntityMenuItem(getResources().getString(R.string.icon_text_view_targets), linearLayout, SalesOrderMenuActivity.this, new View.OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(SalesOrderMenuActivity.this, SalesAchievementActivity.class);
				startActivity(i);
			}
		},null);

		// View Sales Rank
		EntityMenuItemListViewUtil.createEntityMenuItem(getResources().getString(R.string.icon_text_view_salesrank), linearLayout, SalesOrderMenuActivity.this, new View.OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(SalesOrderMenuActivity.this, SalesRankActivity.class);
				startActivity(i);
			}
		},null);
	}
}
