package com.ralmeto.devices.android.ui.activities;

import android.view.View;

/**
 * Starts a delivery item scan, whichever view was clicked.
 */
class ScanOnClickListener implements View.OnClickListener {

	final WorkOrderActivity activity;
	
	ScanOnClickListener(final WorkOrderActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View view)
	{
		activity.scan(WorkOrderActivity.SCAN_DELIVERY_ITEMS_REQUESTCODE);
	}
}
