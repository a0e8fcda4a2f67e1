package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;

import java.util.List;

/**
 * Renders each work order as one HTML-formatted text row and keeps the template text given at
 * construction.
 */
public class WorkOrderListAdapter extends BaseListAdapter<ParcelableWorkOrder> {

	private String templateText;
	
	public WorkOrderListAdapter(List<ParcelableWorkOrder> listItems, Context context, String templateText) {
		super(listItems, context);
		this.templateText = templateText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WorkOrderViewHolder holder;
		// A ViewHolder keeps references to children views to avoid unneccessary calls
		// to findViewById() on each row.
		if (convertView == null) {
			// Rows are inflated without a parent; the ListView attaches them itself.
			convertView = inflater.inflate(R.layout.wo_list_item, null);

			// Creates a ViewHolder and stores a reference to the child view
			holder = new WorkOrderViewHolder();

			holder.workOrderText = (TextView) convertView.findViewById(R.id.wo_item_text);

			convertView.setTag(holder);
		} else {  
			// Get the ViewHolder back to get fast access to the TextView
			holder = (WorkOrderViewHolder) convertView.getTag();
		}

		//alternate the row background colour
		if (position % 2 == 0) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}

		//get the object out of the data array based on position
		ParcelableWorkOrder object = getItem(position);
		
		// Status 3 overrides the alternating colour, so this check must stay after it.
		if(object.getWorkOrderStatus() == 3)  {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_header_background));
		}
		
		// Row numbers are 1-based: position 0 is shown as number 1.
		holder.workOrderText.setText(Html.fromHtml(getTemplateString(object, (position+1))));
		
		return convertView;
	}

	/**
	 * Returns the HTML passed to Html.fromHtml for one row. number is the 1-based row index.
	 */
	private String getTemplateString(ParcelableWorkOrder object, int number) {
		return "";
	}

	class WorkOrderViewHolder {
		TextView workOrderText;
	}

}
