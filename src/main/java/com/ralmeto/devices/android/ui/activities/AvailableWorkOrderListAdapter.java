/*
 * Binds each available work order to an available_wo_list_item row, reusing recycled rows through
 * a WorkOrderViewHolder kept as the view tag. A row shows the display number with a shortened
 * service type list, a date, a status, a price, the title and the location. What status, date and
 * price appear depends on what the work order carries: a bid record takes priority; otherwise
 * accept-request and assignment data fill the row. Currency code and decimal precision are fixed
 * for each adapter instance.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWoAssign;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.List;

/**
 * Adapter to find the Available Work Orders list on a WO table
 * 
 */
public class AvailableWorkOrderListAdapter extends
		BaseListAdapter<ParcelableWorkOrder> {
	private String currencyCode;
	private int currencyFraction;
	private long userId;

	public AvailableWorkOrderListAdapter(List<ParcelableWorkOrder> listItems,
			Context context, String currencyCode, long userId,
			int currencyFraction) {
		super(listItems, context);
		this.currencyCode = currencyCode;
		this.currencyFraction = currencyFraction;
		this.userId = userId;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		WorkOrderViewHolder holder;
		// Rows are inflated and their child views looked up once; a recycled row gets its holder
		// back from the tag, so the fields below are set on every call to overwrite the previous
		// item's data.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.available_wo_list_item,
					null);
			holder = new WorkOrderViewHolder();
			holder.workOrderStatusText = (TextView) convertView
					.findViewById(R.id.wo_status_text);
			holder.workOrderLocText = (TextView) convertView
					.findViewById(R.id.wo_customer_loc_text);
			holder.workOrderIdText = (TextView) convertView
					.findViewById(R.id.wo_id_text);
			holder.workOrderDescText = (TextView) convertView
					.findViewById(R.id.wo_desc_text);
			holder.workOrderPriceText = (TextView) convertView
					.findViewById(R.id.wo_price_text);
			holder.workOrderDateText = (TextView) convertView
					.findViewById(R.id.wo_date_text);

			convertView.setTag(holder);
		} else {
			holder = (WorkOrderViewHolder) convertView.getTag();
		}
		ParcelableWorkOrder aWorkOrder = (ParcelableWorkOrder) getItem(position);
		// setText followed by append gives "number : service types", with the service type list
		// shortened to a limit of 35.
		holder.workOrderIdText.setText(aWorkOrder.getDisplayNumber());
		String svcType = aWorkOrder.getWorkOrderServiceTypeListString();
		if (svcType != null && svcType.length() > 0) {
			holder.workOrderIdText.append(" : "
					+ StringUtil.shortenString(svcType, 35));
		}
		String createdText = aWorkOrder.getCreatedDateText(context);
		// A null or empty created date hides the date view; the accept or assign branches below
		// may show it again with their own date.
		if (createdText == null || createdText.length() <= 0) {
			holder.workOrderDateText.setVisibility(View.GONE);
		} else {
			holder.workOrderDateText.setVisibility(View.VISIBLE);
			holder.workOrderDateText.setText(createdText);
		}

		if (aWorkOrder.getAvailableWorkOrder() != null) {
			// A bid status id of exactly 7 gets the selected-selector background; any other id
			// resets the background to none, which also clears a highlight left on a recycled row.
			if (aWorkOrder.getAvailableWorkOrder().getBidStatusTypeId() == 7) {
				Resources resources = convertView.getResources();
				convertView
						.setBackgroundDrawable(resources
								.getDrawable(R.drawable.action_menu_bg_selected_selector));
			} else {
				convertView.setBackgroundResource(0);
			}

			holder.workOrderStatusText.setText(aWorkOrder
					.getWorkOrderBidStatusText(context));
			double bidPrice = aWorkOrder.getBidPriceText(context);
			// In the bid branch the price view is always visible; a bid price of zero or less
			// shows an empty string instead of a formatted zero.
			holder.workOrderPriceText.setVisibility(View.VISIBLE);
			if (bidPrice > 0) {
				holder.workOrderPriceText.setText(""
						+ StringUtil.getFormattedCurrencyString(currencyCode,
								bidPrice, currencyFraction));
			} else {
				holder.workOrderPriceText.setText("");
			}
		} else {
			// Without a bid record, an accept request or an assignment hides the price view; if
			// neither is present, the status and price views are not touched in this call.
			if (aWorkOrder.getAcceptRequest() != null) {
				aWorkOrder.getAcceptRequest();

				holder.workOrderStatusText.setText(aWorkOrder
						.getWorkOrderAcceptStatusText(context));
				// A created date of zero or less counts as none and hides the date view.
				if (aWorkOrder.getAcceptRequest().getCreatedDate() > 0) {
					holder.workOrderDateText.setVisibility(View.VISIBLE);
					holder.workOrderDateText.setText(SimpleDateUtil
							.formatShorterDate(context, aWorkOrder
									.getAcceptRequest().getCreatedDate()));
				} else {
					holder.workOrderDateText.setVisibility(View.GONE);
				}
				holder.workOrderPriceText.setVisibility(View.GONE);
			}
			// Checked after the accept request, so an assignment with a positive date replaces the
			// accept date set just above.
			if (aWorkOrder.getAssign() != null) {
				ParcelableWoAssign assignRequest = aWorkOrder.getAssign();
				if (assignRequest.getAssignDate() > 0) {
					holder.workOrderDateText.setVisibility(View.VISIBLE);
					holder.workOrderDateText.setText(SimpleDateUtil
							.formatShorterDate(context,
									assignRequest.getAssignDate()));
				} else {
					holder.workOrderDateText.setVisibility(View.GONE);
				}
				holder.workOrderPriceText.setVisibility(View.GONE);
			}
		}
		String originalDescription = aWorkOrder.getTitle();
		// The title is shortened to a limit of 400 before display.
		String shortDesc = StringUtil.shortenString(originalDescription, 400);
		holder.workOrderDescText.setText(shortDesc);
		holder.workOrderLocText.setText(aWorkOrder
				.getBidWorkOrderLocation(context));
		return convertView;
	}

	/**
	 * Caches the six text views of one row so getView skips repeated findViewById calls.
	 */
	class WorkOrderViewHolder {
		TextView workOrderStatusText;
		TextView workOrderLocText;
		TextView workOrderIdText;
		TextView workOrderDescText;
		TextView workOrderPriceText;
		TextView workOrderDateText;

	}

}
