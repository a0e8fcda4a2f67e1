/*
 * Builds the list rows that show work orders. A row view is inflated only when no recycled view is
 * passed in, and its child views are cached in a holder stored as the view's tag. Each call then
 * fills that holder from the work order at the given position. It writes the display number with
 * the service types added, the activity text, customer, status, title, duration for a current job
 * and the address. The row background is chosen from the service-connection flag or the status
 * code.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssignWorkOrderListAdapter extends BaseListAdapter<ParcelableWorkOrder> {

	/**
	 * Caches a row's child views so that recycled rows skip findViewById. One holder is attached
	 * to each inflated row as its tag.
	 */
	class WorkOrderViewHolder {
		TextView workOrderIdText;

		TextView workOrderStatusText;

		ImageView workOrderImageView;

		TextView workOrderCustomerText;

		TextView workOrderLocText;

		TextView workOrderDurationText;

		TextView workOrderDescText;

		TextView workOrderTimeText;
		LinearLayout workOrderImageLayout;
	}

	private Map<Character, Integer> alphaColorIndex;

	private Integer[] statusImages = { 
			R.drawable.alarm_new_30x28_over,	
			R.drawable.alarm_new_30x28_over,
			R.drawable.status_assigned_30x28_over,
			R.drawable.status_completed_30x28_over
	};

	public AssignWorkOrderListAdapter(final List<ParcelableWorkOrder> listItems, final Context context) {
		super(listItems, context);
		this.alphaColorIndex = new HashMap<Character, Integer>();
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final WorkOrderViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.assigned_wo_list_item, null);

			holder = new WorkOrderViewHolder();
			holder.workOrderCustomerText = (TextView) convertView.findViewById(R.id.wo_customer_text);
			holder.workOrderStatusText = (TextView) convertView.findViewById(R.id.wo_status_text);
			holder.workOrderTimeText = (TextView) convertView.findViewById(R.id.wo_time_text);
			holder.workOrderIdText = (TextView) convertView.findViewById(R.id.wo_id_text);
			holder.workOrderImageView = (ImageView) convertView.findViewById(R.id.wo_image_view);
			holder.workOrderImageLayout = (LinearLayout) convertView.findViewById(R.id.wo_image_layout_view);
			holder.workOrderLocText = (TextView) convertView.findViewById(R.id.wo_loc_text);
			holder.workOrderDurationText = (TextView) convertView.findViewById(R.id.wo_tt_duration_view);
			holder.workOrderDescText  = (TextView) convertView.findViewById(R.id.wo_desc_text);
			// The tag lets the else branch below get the holder back when this view is recycled.
			convertView.setTag(holder);
		} else {
			holder = (WorkOrderViewHolder) convertView.getTag();
		}

		final ParcelableWorkOrder workOrder = this.getItem(position);
		// setText replaces any earlier text, so the append below starts fresh on a recycled row
		// instead of piling up.
		holder.workOrderIdText.setText(workOrder.getDisplayNumber());
		
		String serviceTypeString = workOrder.getWorkOrderServiceTypeListString();
		if (serviceTypeString != null && serviceTypeString.length() > 0) {
			// Service types are added only when non-empty, after a " : " separator, and shortened
			// with a limit of 35.
			holder.workOrderIdText.append(" : " + StringUtil.shortenString(serviceTypeString, 35));
		}
		
		String activityText = workOrder.getActivityText(context);
		if (activityText != null && activityText.length() > 0) {
			holder.workOrderTimeText.setVisibility(View.VISIBLE);
			holder.workOrderTimeText.setText(activityText);
		} else {
			holder.workOrderTimeText.setVisibility(View.GONE);
		}

		String customerName = StringUtil.shortenString(workOrder.getCustomerName(), 50);
		holder.workOrderCustomerText.setText(customerName);

		holder.workOrderStatusText.setText(workOrder.getWorkOrderStatusText(context));

		// The title is shortened with a limit of 80. A null or empty title hides the description
		// view entirely rather than showing a blank line.
		if (workOrder.getTitle() != null && !workOrder.getTitle().isEmpty()) {
			holder.workOrderDescText.setVisibility(View.VISIBLE);
			String title = StringUtil.shortenString(workOrder.getTitle(), 80);
			holder.workOrderDescText.setText(title);
		} else {
			holder.workOrderDescText.setVisibility(View.GONE);
		}

		if (workOrder.isCurrentJob()) {
			holder.workOrderImageLayout.setVisibility(View.VISIBLE);
			// The current activity is looked up with user id 0L. Its duration text fills the row
			// only when such an activity exists.
			ParcelableActivity currentWOActivity = workOrder.getCurrentActivityForUser(0L);
			if (currentWOActivity != null) {
				holder.workOrderDurationText.setText(currentWOActivity.getActualDurationText(context));
			}
		} else {
			holder.workOrderImageLayout.setVisibility(View.GONE);
		}
		
		if (workOrder.getAddress() != null) {
			holder.workOrderLocText.setText(workOrder.getAddress().getAddress(false));
		} else {
			// The address is cleared explicitly so a recycled row does not keep a previous work
			// order's address.
			holder.workOrderLocText.setText("");
		}
		
		// The service-connection check takes precedence over status code 3. In the last branch,
		// setBackgroundResource(0) removes any background, so a recycled row drops an earlier
		// highlight.
		if (workOrder.isServiceConnectionWorkOrder()) {
			convertView.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.sc_workorder_selector));
		} else if (workOrder.getWorkOrderStatus() == 3) {
			convertView.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.action_menu_bg_selected_selector));			
		} else {
			convertView.setBackgroundResource(0);
		}
		
		return convertView;
	}

	/**
	 * Returns the value mapped to the first character of a non-blank string, else 0. The key comes
	 * from the untrimmed string: for " Bob" the key is a space, while for "   " the trimmed length
	 * is 0 and the result is 0.
	 */
	private int getColor(final String full) {
		if (full != null && full.trim().length() > 0) {
			char key = full.charAt(0);
			if (this.alphaColorIndex.containsKey(key)) {
				return this.alphaColorIndex.get(key);
			}
		}
		return 0;
	}
}
