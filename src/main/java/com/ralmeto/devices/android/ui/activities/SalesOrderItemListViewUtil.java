/*
 * Builds item rows straight into a parent view group rather than through an adapter: one static
 * method handles sales order items and one handles return items. Each method inflates
 * sales_order_list_item once per item and fills the name, index, price, category, discount and SKU
 * parts. It gives every row the same click listener and appends the rows to parent in list order.
 * Rows alternate between the action_item_background colour and white, starting with the coloured
 * one. A null or empty list adds a single blank TextView 60 pixels high instead, so each call adds
 * at least one view.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableReturnItem;
import com.ralmeto.devices.android.services.model.util.MathUtil;

import java.util.List;

public class SalesOrderItemListViewUtil  {
	private final static String LOG_TAG = SalesOrderItemListViewUtil.class.getName();

    /**
     * salesOrderType 3 hides every SKU row, defaultTaxRate is passed only to
     * getPriceAfterDiscount, canViewPrice shows or hides the unit price, and currencyFraction goes
     * to every currency format.
     */
    public static void createSalesOrderItemListView(final List<ParcelableInvoiceItem> items, 
            final ViewGroup parent,
            final Context context,
            final View.OnClickListener onClickListener,
            final String currencySymbol,
            final int salesOrderType,
            final double defaultTaxRate,
            final boolean canViewPrice,
            final int currencyFraction) {
    	 Log.d(LOG_TAG, "starting sales order list view");
    	 LayoutInflater inflater = 
    		 (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	    	 
    	 if (items != null && items.size() > 0) {
        	 boolean odd = true;
        	 int index = 0;
        	 
        	 
        	 
	         for (ParcelableInvoiceItem item : items) {
	        	 // Inflating with parent but attachToRoot false gives the row the parent's layout
	        	 // params; addView at the end attaches it.
	        	 View v = inflater.inflate(R.layout.sales_order_list_item, parent, false);
	        	 
	        	 // odd starts true, so rows 0, 2, 4 get the action item colour and rows 1, 3 get
	        	 // white.
	        	 if (odd) {
	        		 v.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
	        	 } else {
	        		 v.setBackgroundColor(context.getResources().getColor(R.color.white));
	        	 }
	        	 odd = !odd;
	        	 
	        	 TextView indexText = (TextView)v.findViewById(R.id.sales_order_item_index);
	        	 TextView nameText = (TextView)v.findViewById(R.id.sales_order_item_name);
	        	 TextView priceText = (TextView)v.findViewById(R.id.sales_order_item_price);
	        	 TextView qtyText = (TextView)v.findViewById(R.id.sales_order_item_qty);
	        	 TextView skuText = (TextView)v.findViewById(R.id.sales_order_item_sku);
	        	 TextView brandText = (TextView)v.findViewById(R.id.sales_order_item_brand);
	        	 TextView discountText = (TextView)v.findViewById(R.id.sales_order_item_discount);
	        	 TextView priceAfterDiscountText = (TextView)v.findViewById(R.id.sales_order_item_price_after_dsicount);
	        	 
	        	 TableRow brandRow = (TableRow)v.findViewById(R.id.sales_order_item_brand_row);
	        	 TableRow discountRow = (TableRow)v.findViewById(R.id.sales_order_item_discount_row);
	        	 TableRow priceAfterDiscountRow = (TableRow)v.findViewById(R.id.sales_order_item_price_after_discount_row);
	        	 TableRow skuRow = (TableRow)v.findViewById(R.id.sales_order_item_sku_row);
	        	
	        	 nameText.setText(StringUtil.shortenString(item.getName(), 40));
	        	 // The index is shown and then incremented, so rows are numbered from 0.
	        	 indexText.setText("" + index++);
	        	 priceText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, item.getPrice(), currencyFraction)); 
	        	 // The brand row appears only for a non-empty category.
	        	 if (item.getCategory() != null && item.getCategory().length() > 0) {
	        		 brandText.setText(item.getCategory());
	        		 brandRow.setVisibility(TableRow.VISIBLE);
	        	 } else {
	        		 brandRow.setVisibility(TableRow.GONE);
	        	 }
	        	 
	        	 // A positive rebate shows both discount rows. The percent goes through
	        	 // MathUtil.round with 2 before " %" is added, and the discounted price comes from
	        	 // the item's getPriceAfterDiscount with the default tax rate.
	        	 if (item.getRebatePercent() > 0) {
	        		 discountRow.setVisibility(TableRow.VISIBLE);
	        		 priceAfterDiscountRow.setVisibility(TableRow.VISIBLE);
	        		 discountText.setText(MathUtil.round(item.getRebatePercent(), 2) + " %");
	        		 priceAfterDiscountText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, item.getPriceAfterDiscount(defaultTaxRate), currencyFraction)); 
	        	 } else {
	        		 discountRow.setVisibility(TableRow.GONE);
	        		 priceAfterDiscountRow.setVisibility(TableRow.GONE);
	        	 }
	        	 
	             // The SKU row is chosen in order: order type 3 hides it; an item of type 3 with a
	             // non-empty description shows that description cut to 50 characters; anything
	             // else shows SKU and model.
	             if (salesOrderType == 3) {
	            	 skuRow.setVisibility(TableRow.GONE);
	             } else if (item.getInvoiceItemTypeId()== 3 && item.getDesc() != null && !item.getDesc().isEmpty()) {
	            	 skuText.setText(StringUtil.shortenString(item.getDesc(),50));
	            	 skuRow.setVisibility(TableRow.VISIBLE);
	             }else{
	            	 // Each non-blank SKU or model is followed by two spaces, so SKU A1 and model
	            	 // X give "A1  X  ", then cut to 40. When both are blank the text stays as
	            	 // inflated, but the row is still shown.
	            	 StringBuilder sb = new StringBuilder();
	            	 if (item.getSku() != null && item.getSku().trim().length() > 0) {
	            		 sb.append(item.getSku());
	            		 sb.append("  ");
	            	 }
	            	 if (item.getModel() != null && item.getModel().trim().length() > 0) {
	            		 sb.append(item.getModel());
	            		 sb.append("  ");
	            	 }
	            	 if (sb.toString().length() > 0) {
	            		 skuText.setText(StringUtil.shortenString(sb.toString(), 40));
	            	 }
	            	 skuRow.setVisibility(TableRow.VISIBLE);
	             }
	             
	             // A unit of measure with a positive UM quantity shows that pair, so 2 and box
	             // give "2 box"; otherwise the plain quantity is shown.
	             if (item.getUnitOfMeasure() != null && item.getUmQty() > 0) 
	            	 qtyText.setText(item.getUmQty() + " " + item.getUnitOfMeasure());
	             else
	            	 qtyText.setText(item.getQuantity() + "");
	             
	             // Processed items get "( processed )" and the quantity appended directly to the
	             // quantity text, with no space before it.
	             if (item.isFulfillmentProcessed()) {
		        	 qtyText.append("( processed )" + item.getQuantity());
	             }
	             
	             // Only the unit price text is hidden here; the discount rows still follow the
	             // rebate test above.
	             if (canViewPrice) {
	            	 priceText.setVisibility(TableRow.VISIBLE);
            	 } else {
            		 priceText.setVisibility(TableRow.GONE);
            	 }  
	            
	             v.setOnClickListener(onClickListener);
	        	 parent.addView(v);

	         }

    	 } else {
    		 // The placeholder is padded but empty, keeping a 60-pixel-high area when there are no
    		 // items.
    		 TextView placeholderText = new TextView(context);
    		 placeholderText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 60));
    		 placeholderText.setPadding(7,7,7,7);
    		 parent.addView(placeholderText);
    	 }
    	 Log.d(LOG_TAG, "end item list view");
  }
    
    /**
     * Return-item version of the same row builder. The price and rebate come from the invoice item
     * fields, the discounted price is computed here rather than by the item, SKU and model always
     * fill the SKU row, and the quantity is shown plain.
     */
    public static void createSalesReturnItemListView(final List<ParcelableReturnItem> items, 
            final ViewGroup parent,
            final Context context,
            final View.OnClickListener onClickListener,
            final String currencySymbol,final double taxRate  ,final boolean canViewPrice,
            int fraction) {
    	 Log.d(LOG_TAG, "starting sales order list view");
    	 LayoutInflater inflater = 
    		 (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	    	 
    	 if (items != null && items.size() > 0) {
        	 boolean odd = true;
        	 int index = 0;
        	 
        	 
        	 
	         for (ParcelableReturnItem item : items) {
	        	 View v = inflater.inflate(R.layout.sales_order_list_item, parent, false);
	        	 
	        	 if (odd) {
	        		 v.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
	        	 } else {
	        		 v.setBackgroundColor(context.getResources().getColor(R.color.white));
	        	 }
	        	 odd = !odd;
	        	 
	        	 TextView indexText = (TextView)v.findViewById(R.id.sales_order_item_index);
	        	 TextView nameText = (TextView)v.findViewById(R.id.sales_order_item_name);
	        	 TextView priceText = (TextView)v.findViewById(R.id.sales_order_item_price);
	        	 TextView qtyText = (TextView)v.findViewById(R.id.sales_order_item_qty);
	        	 TextView skuText = (TextView)v.findViewById(R.id.sales_order_item_sku);
	        	 TextView brandText = (TextView)v.findViewById(R.id.sales_order_item_brand);
	        	 TextView discountText = (TextView)v.findViewById(R.id.sales_order_item_discount);
	        	 TextView priceAfterDiscountText = (TextView)v.findViewById(R.id.sales_order_item_price_after_dsicount);
	        	 
	        	 TableRow brandRow = (TableRow)v.findViewById(R.id.sales_order_item_brand_row);
	        	 TableRow discountRow = (TableRow)v.findViewById(R.id.sales_order_item_discount_row);
	        	 TableRow priceAfterDiscountRow = (TableRow)v.findViewById(R.id.sales_order_item_price_after_discount_row);
	        	 TableRow skuRow = (TableRow)v.findViewById(R.id.sales_order_item_sku_row);
	        	
	        	 nameText.setText(StringUtil.shortenString(item.getProductName(), 40));
	        	 indexText.setText("" + index++);
	        	 // The price uses the return item's invoice item price and the fraction argument.
	        	 priceText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, item.getInvItemPrice(), fraction)); 
	        	 if (item.getCategory() != null && item.getCategory().length() > 0) {
	        		 brandText.setText(item.getCategory());
	        		 brandRow.setVisibility(TableRow.VISIBLE);
	        	 } else {
	        		 brandRow.setVisibility(TableRow.GONE);
	        	 }
	        	 
	        	 // Both discount rows appear only for a positive rebate percent. The price after
	        	 // discount is the unit price less that percent, e.g. 20 at 10 percent gives 18.
	        	 if (item.getInvItemRebatePercent() > 0) {
	        		 discountRow.setVisibility(TableRow.VISIBLE);
	        		 priceAfterDiscountRow.setVisibility(TableRow.VISIBLE);
	        		 discountText.setText(MathUtil.round(item.getInvItemRebatePercent(), 2) + " %");
	        		 priceAfterDiscountText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, item.getInvItemPrice() - item.getInvItemPrice() * item.getInvItemRebatePercent() / 100, fraction));
	        	 } else {
	        		 discountRow.setVisibility(TableRow.GONE);
	        		 priceAfterDiscountRow.setVisibility(TableRow.GONE);
	        	 }
	        	 	                 
            	 // There are no type-based cases here: SKU and model, each followed by two spaces,
            	 // always go to the SKU row, which is always visible.
            	 StringBuilder sb = new StringBuilder();
            	 if (item.getSku() != null && item.getSku().trim().length() > 0) {
            		 sb.append(item.getSku());
            		 sb.append("  ");
            	 }
            	 if (item.getModel() != null && item.getModel().trim().length() > 0) {
            		 sb.append(item.getModel());
            		 sb.append("  ");
            	 }
            	 if (sb.toString().length() > 0) {
            		 skuText.setText(StringUtil.shortenString(sb.toString(), 40));
            	 }
            	 skuRow.setVisibility(TableRow.VISIBLE);
	             
	             // Always the plain quantity, with no unit of measure and no processed note.
	             qtyText.setText(item.getQuantity() + "");
	             
	             if (canViewPrice) {
	            	 priceText.setVisibility(TableRow.VISIBLE);
            	 } else {
            		 priceText.setVisibility(TableRow.GONE);
            	 }  
	            
	             v.setOnClickListener(onClickListener);
	        	 parent.addView(v);

	         }

    	 } else {
    		 TextView placeholderText = new TextView(context);
    		 placeholderText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 60));
    		 placeholderText.setPadding(7,7,7,7);
    		 parent.addView(placeholderText);
    	 }
    	 Log.d(LOG_TAG, "end item list view");
  }
    
}
