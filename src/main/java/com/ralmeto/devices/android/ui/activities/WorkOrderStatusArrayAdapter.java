/*
 * An ArrayAdapter of strings with no initial items that renders each item with the layout resource
 * passed as statusSpinnerTextview.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.widget.ArrayAdapter;

public class WorkOrderStatusArrayAdapter extends ArrayAdapter<String> 
{
	public WorkOrderStatusArrayAdapter(int currentStatus, Context context, int statusSpinnerTextview) {
		super(context, statusSpinnerTextview);
	}

}
