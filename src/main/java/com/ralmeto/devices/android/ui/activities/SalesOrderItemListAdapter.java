/*
 * Adapts a list of invoice items to rows of the sales_order_list_item layout, showing name, price,
 * category, SKU and quantity. The currency symbol and fraction are fixed at construction and
 * format every row's price.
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

public class SalesOrderItemListAdapter extends BaseListAdapter<ParcelableInvoiceItem> {
	private String currencySymbol;
	private int currencyFraction;
	
	public SalesOrderItemListAdapter(List<ParcelableInvoiceItem> items, Context context, String currencySymbol, int currencyFraction) {
		super(items, context);
		this.currencySymbol = currencySymbol;
		this.currencyFraction = currencyFraction;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates and fills a fresh row, so the result does not depend on convertView.
		View v = inflater.inflate(R.layout.sales_order_list_item, null);
		ProductViewHolder holder = new ProductViewHolder();
		
		holder.nameText = (TextView)v.findViewById(R.id.sales_order_item_name);
		holder.priceText = (TextView)v.findViewById(R.id.sales_order_item_price);
		holder.qtyText = (TextView)v.findViewById(R.id.sales_order_item_qty);
		holder.skuText = (TextView)v.findViewById(R.id.sales_order_item_sku);
		holder.brandText = (TextView)v.findViewById(R.id.sales_order_item_brand);
		
		ParcelableInvoiceItem item = this.getItem(position);
		
		holder.nameText.setText(item.getName());
		
		holder.priceText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, item.getPrice(), currencyFraction)); 
		// The item's category fills the brand field.
		holder.brandText.setText(item.getCategory());
		holder.skuText.setText(item.getSku());

		
		// The label text is followed directly by the quantity, with no separator added here.
		holder.qtyText.setText(context.getResources().getString(R.string.sales_order_qty) + item.getQuantity());


		return v;
	}
	
	class ProductViewHolder {
		TextView nameText;
		TextView priceText;
		TextView qtyText;
		TextView skuText;
		TextView brandText;
	}

}
