/*
 * Lists the packages of the current work order and shows their total weight and total volume, each
 * rounded to two decimal places. updateFields binds the list, recomputes both sums from the
 * package list and builds a refresh footer. onResume requests the work order again by id each time
 * the screen resumes.
 */
package com.ralmeto.devices.android.ui.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePackage;
import com.ralmeto.devices.android.services.model.util.MathUtil;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;

import java.util.List;

public class WorkOrderPackageListActivity extends WorkOrderBaseActivity {

	private ListView listView = null;
	private TextView totalWeight;
	private TextView totalVolume;

	@Override
	public void createUI() {
		layoutId = R.layout.wo_view_packagelist;
		setContentView(layoutId);
		super.createUI();
		
		title = getResources().getString(R.string.work_order_short_title) + " " + workOrder.getDisplayNumber() + ":"+ getResources().getString(R.string.package_list_title);
	}

	@Override
	public void updateFields() {
		
		// Views are looked up on every call because this method runs again after each reload of
		// the work order.
		listView = (ListView)findViewById(R.id.wo_package_list);
		totalWeight = (TextView)findViewById(R.id.package_weight_total);
		totalVolume = (TextView)findViewById(R.id.package_volume_total);

		if(workOrder != null) {
			
	        // A new adapter is built from the work order's package list on each call.
	        final PackageListAdapter adapter = new PackageListAdapter(workOrder.getPackageList(), this);
			//add adapter to the list
			listView.setAdapter(adapter);
			
			// Index name sensitive filter
			listView.setTextFilterEnabled(true);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				}
			});
			
			List<ParcelablePackage> packageList = workOrder.getPackageList();
			// Both sums start at 0.0, so a null or empty package list gives totals of zero.
			double weight = 0.0;
			double volume = 0.0;

			if(packageList != null) {
				// Weights and volumes are summed as doubles; e.g. weights 1.25 and 2.5 give 3.75
				// before rounding.
				for(ParcelablePackage p: workOrder.getPackageList()) {
					weight = weight + p.getWeight();
					volume = volume + p.getVolume();
				}
			}
			
			// MathUtil.round is called with 2 decimal places, and concatenating with the empty
			// string turns the result into text.
			totalWeight.setText("" + MathUtil.round(weight, 2));
			totalVolume.setText("" + MathUtil.round(volume, 2));
		}
		
		// Three footer slots are allocated and only the refresh slot is filled.
		footerItems = new FooterItem[3];

		footerItems[0] = new FooterItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
			public void onClick(View v) {
				getWorkOrder(workOrder.getWorkOrderId(), true);
			}
		});

		createActionMenuWithFooterItems();
	}
	
	@Override
	protected void onResume() {
		// Also runs on the first resume, so the work order is requested each time the screen is
		// shown.
		getWorkOrder(workOrder.getWorkOrderId(), true);
		super.onResume();
	}
}
