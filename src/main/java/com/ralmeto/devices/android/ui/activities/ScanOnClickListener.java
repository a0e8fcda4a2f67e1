package com.ralmeto.devices.android.ui.activities;

import android.view.View;

/**
 * Calls scan with the same fixed constant whichever view was clicked.
 */
class ScanOnClickListener implements View.OnClickListener {

	final WorkOrderActivity activity;
	
	ScanOnClickListener(final WorkOrderActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View view)
	{
		activity.scan(0x7a5);
	}
}
