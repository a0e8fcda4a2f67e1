/*
 * Shows each ParcelableProduct as a product_list_item row with its name and SKU, price, available
 * quantity and an editable quantity field. The quantity field starts at the amount of that product
 * already on the invoice given to the constructor. getView finds the product at the given position
 * and adds up the quantities of the matching invoice items.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;

import java.util.List;

public class ProductListAdapter extends BaseListAdapter<ParcelableProduct> {

	private ParcelableInvoice invoice;
	
	public ProductListAdapter(List<ParcelableProduct> listItems, Context ctx, ParcelableInvoice invoice){
		super(listItems, ctx);
		this.invoice = invoice;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = null;		
		view = (View) inflater.inflate(R.layout.product_list_item, null);
		
		ProductViewHolder holder = new ProductViewHolder();

		holder.nameText = (TextView) view.findViewById(R.id.product_name_text);
		holder.priceText = (TextView) view.findViewById(R.id.product_price_text);
		holder.availableQtyText = (TextView) view.findViewById(R.id.product_available_qty_text);
		holder.qtyText = (EditText) view.findViewById(R.id.product_qty_text);

		ParcelableProduct p = (ParcelableProduct) getItem(position);
		holder.nameText.setText(p.getNameAndSku());
		holder.priceText.setText(p.getPrice() + "");
		holder.availableQtyText.setText(p.getQty() + "");
		// Sums the quantities of every invoice item whose product id matches, and stays 0 when
		// there is no invoice, no item list or no match. The sum is cast to int after each item,
		// so quantities 2.0 then 3.5 give (int)2.0 = 2, then (int)5.5 = 5.
		int innerQty = 0;
		if(invoice != null && invoice.getInvoiceItemList() != null){
			for(ParcelableInvoiceItem piitem : invoice.getInvoiceItemList()){
				if(piitem.getProductId() == p.getProductId()){
					innerQty = (int)(innerQty + piitem.getQuantity());
				}
			}
		}
		holder.qtyText.setText(innerQty + "");
		
		return view;
	}

	static class ProductViewHolder {
		TextView nameText;
		TextView priceText;
		TextView availableQtyText;
		EditText qtyText;
	}
}
