/*
 * Renders one row per sales order, showing the customer name and order id, a status text, the
 * total formatted in the given currency, and the short created date. Row views are recycled, with
 * a holder stored in each view's tag. The status text comes from a priority chain: the order's own
 * status, then whether it is saved and submitted, then its sync state.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.List;

public class CustomerSalesOrdersListAdapter extends BaseListAdapter<ParcelableSalesOrder>{
	
	/**
	 * Symbol, tax rate and fraction digits are fixed at construction and used for every row's
	 * total.
	 */
	private String currencySymobl;
	private double defaultTaxRate;
	private int currencyFraction;

	public CustomerSalesOrdersListAdapter(List<ParcelableSalesOrder> list, Context context, String currencySymbol, double taxRate, int fraction) {
		super(list, context);
		currencySymobl = currencySymbol;
		defaultTaxRate = taxRate;
		currencyFraction = fraction;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SalesOrderViewHolder holder;
		
		// Inflates only when no recycled view is offered; the holder cached in the tag saves
		// repeating the four findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.customer_sales_orders_list_item,null);
			holder = new SalesOrderViewHolder();
			
			holder.salesOrderIdText = (TextView) convertView.findViewById(R.id.sales_order_id);
			holder.salesOrderStatusText = (TextView) convertView.findViewById(R.id.sales_order_status);
			holder.salesOrderTotalText = (TextView) convertView.findViewById(R.id.sales_order_total);
			holder.salesOrderDateText = (TextView) convertView.findViewById(R.id.sales_order_date);
			
			convertView.setTag(holder);
		} else {
			holder = (SalesOrderViewHolder) convertView.getTag();
		}

		// CHANGE LIST ROW COLOR
		if (position % 2 == 0) {
			// Even positions (0, 2, …) get the action item background and odd ones get white; the
			// color is set on every call because a recycled view keeps its old color.
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.action_item_background));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.white));
		}

		ParcelableSalesOrder order = getItem(position);

		// A saved order (positive id) shows the trimmed name plus its id, e.g. " Store A " with id
		// 42 becomes "Store A (42):"; an unsaved order shows the bare name only when a customer is
		// set.
		if(order.getSalesOrderId() > 0){
			holder.salesOrderIdText.setText(order.getCustomer().getCustomerName().trim()+" ("+order.getSalesOrderId()+"):");
		}else{
			if(order.getCustomer() != null){
			holder.salesOrderIdText.setText(order.getCustomer().getCustomerName());
			}
		}
		
		StringBuilder soStatus = new StringBuilder();
		
		// A positive status id uses the order's status string resource, and only when that
		// resource id is positive; otherwise the id and sync branches below decide.
		if(order.getStatusId() > 0){
			
			int salesOrderStatusString = order.getSalesOrderStatusString();
			
			if(salesOrderStatusString > 0){
				soStatus.append(context.getResources().getString(salesOrderStatusString));
			}
		
		}else if(order.getSalesOrderId() > 0){
			
			// For a saved order without a status, a non-empty external id means submitted; a null
			// or empty one means in process.
			if(order.getExternalId() != null && order.getExternalId().length() > 0){
				soStatus.append(context.getResources().getString(R.string.sales_order_submitted));
			}else{
				soStatus.append(context.getResources().getString(R.string.sales_order_status_in_process));
			}
			
		}else{
			
			// An unsaved order reads as pending sync when flagged for sync, otherwise as new.
			if(order.isNeedToSync()){
				soStatus.append(context.getResources().getString(R.string.sales_order_pending_ready_to_sync));
		    }else{
		    	soStatus.append(context.getResources().getString(R.string.sales_order_new));
		    }
			
		}
		
		holder.salesOrderStatusText.setText(soStatus.toString());
		
		// The total is computed with the default tax rate given at construction, not a per-order
		// rate.
		holder.salesOrderTotalText.setText(StringUtil.getFormattedCurrencyString(currencySymobl, order.getTotal(defaultTaxRate), currencyFraction));
		
		holder.salesOrderDateText.setText(SimpleDateUtil.formatShortDate(context, order.getCreatedDate()));

		return convertView;
	}

	class SalesOrderViewHolder {

		TextView salesOrderIdText;
		TextView salesOrderStatusText;
		TextView salesOrderTotalText;
		TextView salesOrderDateText;
		
		
	}

}
