/*
 * Shows the installed products of the work order held by the base activity as a list, where
 * tapping a row opens that product's detail screen. The footer offers refresh and add actions.
 * createUI sets the layout, calls the base createUI, then builds the title from the work order.
 * updateFields binds the list and footer. onResume asks for the work order again by id, with the
 * flag set to true, every time the screen returns.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;

public class WorkOrderInstalledProductActivity extends WorkOrderBaseActivity {

	private ListView listView = null;

	@Override
	public void createUI() {
		// setContentView runs before super.createUI so this layout is already in place when the
		// base method runs.
		layoutId = R.layout.wo_view_installedproduct;
		setContentView(layoutId);
		super.createUI();
		
		// The title reads workOrder, so workOrder must already be set here. It is the short title,
		// a space, the display number, a colon and the section title, e.g. "<short>
		// 1042:<section>".
		title = getResources().getString(R.string.work_order_short_title) + " " + workOrder.getDisplayNumber() + ":"+ getResources().getString(R.string.installed_product_title);
	}

	@Override
	public void updateFields() {
		
		listView = (ListView)findViewById(R.id.wo_installed_product_list);

		// With a null work order the list gets no adapter, but the footer below is still built.
		if(workOrder != null) {
			
			final ListAdapter adapter = new InstalledProductListAdapter(workOrder.getAssetList(), this);
	    	
			//add adapter to the list
			listView.setAdapter(adapter);
			
			// Index name sensitive filter
			listView.setTextFilterEnabled(true);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					// The row at the tapped position is sent together with the whole current work
					// order.
					ParcelableInstalledProduct installedProduct =  (ParcelableInstalledProduct)adapter.getItem(position);
		    	    
		    	    Intent intent = new Intent(WorkOrderInstalledProductActivity.this, InstalledProductActivity.class);
		    	    intent.putExtra("installedProduct", installedProduct);
		    	    intent.putExtra("workOrder", workOrder);
		    	    startActivity(intent);
				}
			});
		}
		
		// Three footer slots are allocated; this method fills the first two.
		footerItems = new FooterItem[3];

		// Refresh makes the same call that onResume makes.
		footerItems[0] = new FooterItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
			public void onClick(View v) {
				getWorkOrder(workOrder.getWorkOrderId(), true);
			}
		});

		// No result is requested; returning here goes through onResume, which requests the work
		// order again.
		footerItems[1] = new FooterItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add, new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(WorkOrderInstalledProductActivity.this, AddInstalledProductActivity.class);
				intent.putExtra("workOrder", workOrder);
				startActivity(intent);
			}
		});

		// The footer array has to be filled before this call builds the menu from it.
		createActionMenuWithFooterItems();
	}

	@Override
	protected void onResume() {
		// Also runs on the first resume after creation, so the request is made each time the
		// screen is shown.
		getWorkOrder(workOrder.getWorkOrderId(), true);
		super.onResume();
	}
}
