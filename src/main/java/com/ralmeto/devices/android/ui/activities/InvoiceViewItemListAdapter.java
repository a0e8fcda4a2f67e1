/*
 * Adapter that turns a list of invoice items into rows showing name, price, cost and a labelled
 * quantity, formatting money with the currency symbol and fraction digits given at construction.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;

import java.util.List;

public class InvoiceViewItemListAdapter extends BaseListAdapter<ParcelableInvoiceItem>{
	private String currencySymbol;
	private int currencyFraction;
	/**
	 * currencyFraction is the number of fraction digits passed to the currency formatter for both
	 * price and cost.
	 */
	public InvoiceViewItemListAdapter(List<ParcelableInvoiceItem> entities,
			Context context,final String currencySymbol,int currencyFraction) {
		super(entities, context);
		this.currencySymbol = currencySymbol;
		this.currencyFraction=currencyFraction;
		

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated from invoice_view_list_item on each call and filled from the item
		// at position; the quantity text is the sales_order_qty string followed directly by the
		// number.
		View entityView = inflater.inflate(R.layout.invoice_view_list_item, null);
		ProductViewHolder holder = new ProductViewHolder();
		holder.nameText = (TextView) entityView.findViewById(R.id.invoice_view_item_name);
		holder.priceText = (TextView) entityView.findViewById(R.id.invoice_view_item_price);
		holder.qtyText = (TextView) entityView.findViewById(R.id.invoice_view_item_qty);
		holder.costText = (TextView) entityView.findViewById(R.id.invoice_view_item_cost);
		ParcelableInvoiceItem invoiceItem = getItem(position);
		holder.nameText.setText(invoiceItem.getName());
		holder.priceText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, invoiceItem.getPrice(), currencyFraction));
		holder.costText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, invoiceItem.getCost(), currencyFraction));
		holder.qtyText.setText(context.getResources().getString(R.string.sales_order_qty) + invoiceItem.getQuantity());
		return entityView;
	}
	
	class ProductViewHolder {
		TextView nameText;
		TextView priceText;
		TextView qtyText;
		TextView costText;
	}

}
