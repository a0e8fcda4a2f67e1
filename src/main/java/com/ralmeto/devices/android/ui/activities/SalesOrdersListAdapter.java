/*
 * Turns each ParcelableSalesOrder in the list into a sales_orders_list_item row showing the order
 * id, the customer name, a status label and the formatted total. getView reuses a recycled row
 * when one is offered and reads that row's cached TextViews from the holder stored as its tag, so
 * every text and visibility is set again on each call. The currency settings, tax rate and price
 * permission are fixed at construction and apply to every row.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SalesOrdersListAdapter extends BaseListAdapter<ParcelableSalesOrder> {

	/**
	 * Caches a row's TextViews so that a recycled row skips the findViewById lookups; it is stored
	 * as the row view's tag.
	 */
	class SalesOrderViewHolder {
		
		TextView salesOrderIdText;
		TextView salesOrderCustomerText;
		TextView salesOrderStatusText;
		TextView salesOrderTotalText;
		
	}
	
	private Integer[] statusImages = {R.drawable.alarm_new_30x28_over, R.drawable.alarm_new_30x28_over, R.drawable.status_assigned_30x28_over, R.drawable.status_completed_30x28_over};
	private Map<Character, Integer> alphaColorIndex = new HashMap<Character, Integer>();
	
	private String currencySymbol;
	private int currencyFraction;
	private double defaultTaxRate;
	private boolean canViewPrice;
	
	/**
	 * The default tax rate is passed into each order's total calculation, and currencyFraction is
	 * the digit count given to the currency formatter.
	 */
	public SalesOrdersListAdapter(List<ParcelableSalesOrder> listItems, Context context, String currencySymbol, double defaultTaxRate, boolean canViewPrice, int currencyFraction) {
		super(listItems, context);
		this.currencySymbol = currencySymbol;
		this.defaultTaxRate = defaultTaxRate;
		this.canViewPrice = canViewPrice;
		this.currencyFraction = currencyFraction;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view;
		SalesOrderViewHolder holder;

		// A new row is inflated only when no recycled view is offered; otherwise the holder set as
		// the view's tag at creation is read back.
		if (convertView == null) 
		{
			view = inflater.inflate(R.layout.sales_orders_list_item, null);

			holder = new SalesOrderViewHolder();
			
			holder.salesOrderIdText = (TextView) view.findViewById(R.id.sales_order_id);
			holder.salesOrderCustomerText = (TextView) view.findViewById(R.id.sales_order_customer);
			holder.salesOrderStatusText = (TextView) view.findViewById(R.id.sales_order_status);
			holder.salesOrderTotalText = (TextView) view.findViewById(R.id.sales_order_total);
			
			view.setTag(holder);

		}
		else {
			view = convertView;
			holder = (SalesOrderViewHolder) view.getTag();
		}
		
		// Alternates row shading by index: positions 0, 2, 4 get the action item background and
		// positions 1, 3, 5 get white.
		if (position % 2 == 0) {
			view.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		}
		else {
			view.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		
		ParcelableSalesOrder so = getItem(position);
		
		// Orders without a positive id hide the id field instead of showing 0; both branches set
		// visibility because a recycled row may carry the previous state.
		if (so.getSalesOrderId() > 0) {
			holder.salesOrderIdText.setText("" + so.getSalesOrderId());
			holder.salesOrderIdText.setVisibility(TextView.VISIBLE);
		}
		else {
			holder.salesOrderIdText.setVisibility(TextView.GONE);
		}
		
		if (so.getCustomer() != null) {
			holder.salesOrderCustomerText.setText(so.getCustomer().getCustomerName());
		}
		else {
			holder.salesOrderCustomerText.setText("");
		}
		
		// Chooses the status label in this order: a positive status id uses the order's own status
		// string resource; otherwise an order with a positive id reads as submitted when it has a
		// non-empty external id and as in process when not; an order without an id reads as
		// pending sync if flagged, else as new.
		StringBuilder statusString = new StringBuilder();
		
		if (so.getStatusId() > 0) {
			int soStatus = so.getSalesOrderStatusString();
			// A status resource id of 0 or less leaves the status text empty.
			if (soStatus > 0) {
				statusString.append(context.getResources().getString(soStatus));
			}
		}
		else if (so.getSalesOrderId() > 0) {
			
			if (so.getExternalId() != null && so.getExternalId().length() > 0) {
				statusString.append(context.getResources().getString(R.string.sales_order_submitted));
			}
			else {
				statusString.append(context.getResources().getString(R.string.sales_order_status_in_process));
			}
		}
		else if (so.isNeedToSync()) {
			statusString.append(context.getResources().getString(R.string.sales_order_pending_ready_to_sync));
		}
		else {
			statusString.append(context.getResources().getString(R.string.sales_order_new));
		}
		
		holder.salesOrderStatusText.setText(statusString.toString());
		// The total is formatted with the default tax rate even when the permission check below
		// hides it.
		holder.salesOrderTotalText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, so.getTotal(defaultTaxRate), currencyFraction));
		
		if (canViewPrice) {
			holder.salesOrderTotalText.setVisibility(TextView.VISIBLE);
		}
		else {
			holder.salesOrderTotalText.setVisibility(TextView.GONE);
		}
		
		return view;
	}

}
