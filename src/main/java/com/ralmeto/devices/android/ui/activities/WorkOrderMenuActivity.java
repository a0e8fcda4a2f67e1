/*
 * Builds the work order menu: a vertical list of entries, each opening a different work order list
 * screen, plus a bids entry for some accounts. createUI sets the title and layout, then calls
 * updateFields with the stored queryResult. updateFields also runs for later query results. Each
 * call clears the menu container before adding the entries again, so repeated calls do not stack
 * duplicate entries. A result of the add-product query type also shows a short success toast.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class WorkOrderMenuActivity extends BaseActivity {

	private static final int PRODUCT_REQUESTCODE = 1959;
	
    //parceable store object
	private ParcelableStore store;
	
	@Override
	public void createUI() {
		title = getResources().getString(R.string.work_order_menu_title);
		layoutId = R.layout.entity_menu;
		setContentView(layoutId);
		
		updateFields(queryResult);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResultsDTO) {
		
		//check to see if we are adding a product
		if(queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_ADD_PRODUCT) {
			// The toast appears first, and the menu is rebuilt below for every query type, not
			// only this one.
			Toast.makeText(WorkOrderMenuActivity.this, getResources().getString(R.string.add_product_to_store_successfull), Toast.LENGTH_SHORT).show();
		}

    	LinearLayout menulist = (LinearLayout) findViewById(R.id.entity_menu_list);
    	// Clearing first is what keeps repeated updateFields calls from duplicating the entries.
    	menulist.removeAllViews();

        // The application object supplies the client id and linked-account flag that decide
        // whether the bids entry is added.
        final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
        
        // Entries are created in call order: scheduled, assigned and available, then bids when the
        // condition below holds.
        EntityMenuItemListViewUtil.createEntityMenuItem(getResources().getString(R.string.icon_text_work_order_scheduled), menulist, this, new View.OnClickListener() {
	        @Override
	        public void onClick(View v)
	        {
        		// Each entry's listener starts its list screen with no extras.
        		Intent intent = new Intent(WorkOrderMenuActivity.this, WorkOrderListActivity.class);
				startActivity(intent);
	        }
        }, "");

        EntityMenuItemListViewUtil.createEntityMenuItem(getResources().getString(R.string.icon_text_work_order_assigned), menulist, this, new View.OnClickListener() {
	        @Override
	        public void onClick(View v)
	        {
        		Intent intent = new Intent(WorkOrderMenuActivity.this, AssignWorkOrderListActivity.class);
				startActivity(intent);
	        }
        }, "");
        
        EntityMenuItemListViewUtil.createEntityMenuItem(getResources().getString(R.string.icon_text_work_order_available), menulist, this, new View.OnClickListener() {
	        @Override
	        public void onClick(View v)
	        {
        		Intent intent = new Intent(WorkOrderMenuActivity.this, AcceptWorkOrderListActivity.class);
				startActivity(intent);
	        }
        }, "");
        
        //show bids only for client 747 or when accessing a service connection linked account
        if(mApp.getClientId() == 747L || mApp.isServiceConnectionLinkedAccount()) {
	        EntityMenuItemListViewUtil.createEntityMenuItem(getResources().getString(R.string.icon_text_work_order_bids), menulist, this, new View.OnClickListener() {
		        @Override
		        public void onClick(View v)
		        {
	        		Intent intent = new Intent(WorkOrderMenuActivity.this, AvailableWorkOrderListActivity.class);
					startActivity(intent);
		        }
	        }, "");
        }
	}
}
