/*
 * Handles a tap on a delivery item row. It reads the row's index text, makes the delivery item at
 * that position in the work order's list the activity's current item, then removes and reshows the
 * edit delivery item dialog.
 */
package com.ralmeto.devices.android.ui.activities;

import android.view.View;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;

class DeliveryItemOnClickListener implements View.OnClickListener {

	final WorkOrderActivity activity;
	
	DeliveryItemOnClickListener(final WorkOrderActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View view)
	{
		TextView index = (TextView)view.findViewById(R.id.delivery_item_index);
		// If the row has no index view, the index stays 0 and the first delivery item is selected.
		int itemIndex = 0;
		if(index != null)
		{
			itemIndex = StringUtil.getIntValue(index.getText().toString(), 0);
		}
		int i = 0;
		// The counter tracks list position. If the index is past the end of the list, the loop
		// ends without a match and currentDeliveryItem keeps its earlier value.
		for(final ParcelableDeliveryItem item: activity.workOrder.getDeliveryItemList())
		{	
			if(i == itemIndex)
			{
				activity.currentDeliveryItem = item;
				break;
			}
			i++;
		}
		// The current item is set before the dialog is removed and shown again.
		activity.removeEditDeliveryItemDialog();
		activity.showDialog(WorkOrderActivity.EDIT_DELIVERY_ITEM_DIALOG_ID);
		
	}
}
