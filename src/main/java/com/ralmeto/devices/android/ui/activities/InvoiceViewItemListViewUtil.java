/*
 * Builds invoice item screens by appending inflated views straight into a caller-supplied
 * container. Because each method appends at the end, callers add a header first and then the item
 * rows. The two row builders share layout lookups and the description and cost rules, but differ
 * in layout, in showing unit price versus line total, in zebra striping and in how discounts and
 * generic parts appear. Both add one blank placeholder row when the item list is null or empty.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.services.model.util.MathUtil;

import java.util.List;

public class InvoiceViewItemListViewUtil {
	
	/**
	 * Adds one invoice_view_list_item row per item in list order, with the index label counting
	 * from 0. The same onClickListener, if given, is set on every row, so it must tell rows apart
	 * from the clicked view.
	 */
	public static void createSalesOrderItemListView(final List<ParcelableInvoiceItem> entities, final ViewGroup container,
			final Context context, final View.OnClickListener onClickListener,final String currencySymbol,boolean canViewCost,
			boolean canViewPrice,int currencyFraction) {
		  
		Log.debug(LOG_TAG, "starting invoice list view");
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (entities != null && entities.size() > 0) {
			int count=0;
			for (final ParcelableInvoiceItem entity : entities) {
				final View entityView = inflater.inflate(R.layout.invoice_view_list_item, container, false);
				TextView itemIndex = (TextView) entityView.findViewById(R.id.invoice_view_item_index);
				TextView nameText = (TextView) entityView.findViewById(R.id.invoice_view_item_name);
				TextView priceText = (TextView) entityView.findViewById(R.id.invoice_view_item_price);
				TextView qtyText = (TextView) entityView.findViewById(R.id.invoice_view_item_qty);
				
				TextView discountText = (TextView) entityView.findViewById(R.id.invoice_view_item_discount);
				TableRow discountRow = (TableRow) entityView.findViewById(R.id.invoice_view_item_discount_row);
				
				TableRow priceRow = (TableRow) entityView.findViewById(R.id.invoice_view_item_price_row);
				TableRow costRow = (TableRow) entityView.findViewById(R.id.invoice_view_item_cost_row);
				TextView costText = (TextView) entityView.findViewById(R.id.invoice_view_item_cost);
				
				TableRow descRow = (TableRow) entityView.findViewById(R.id.invoice_view_item_desc_row);
				TextView descText = (TextView) entityView.findViewById(R.id.invoice_view_item_desc);
				
				
				itemIndex.setText("" + count);
				nameText.setText(entity.getName());
				priceText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, entity.getPrice(), currencyFraction));
				qtyText.setText(""+entity.getQuantity());
				if (onClickListener != null) {
					entityView.setOnClickListener(onClickListener);
				}
				// canViewPrice only sets the starting state; the rebate check below decides the
				// discount row again, so an item with a rebate shows its discount even when prices
				// are hidden.
				if(canViewPrice){
					priceRow.setVisibility(View.VISIBLE);
					discountRow.setVisibility(View.VISIBLE);
				}else{
					priceRow.setVisibility(View.GONE);
					discountRow.setVisibility(View.GONE);
				}
				
				// Either a positive percent or a positive amount shows the discount row. When both
				// are positive, the amount is written second and replaces the percent text; for
				// example, percent 10 and amount 5 display the rounded 5 with no % sign.
				if(entity.getRebatePercent()>0.0|| entity.getRebate()>0.0){
					discountRow.setVisibility(View.VISIBLE);
					if(entity.getRebatePercent()>0.0)
					discountText.setText(MathUtil.round(entity.getRebatePercent(), currencyFraction)+" %");
					if(entity.getRebate()>0.0)
				    discountText.setText(""+MathUtil.round(entity.getRebate(), currencyFraction));
				}else{ 
					discountRow.setVisibility(View.GONE);
				}
			
				// A description is shown only when it is non-empty and differs from the name,
				// ignoring case; when it equals the name, the row keeps the visibility set in the
				// layout.
				if(entity.getDesc()!=null && !entity.getDesc().isEmpty()){
					if(!entity.getDesc().equalsIgnoreCase(entity.getName())){
						descRow.setVisibility(View.VISIBLE);
						descText.setText(entity.getDesc());
					}
				}else{
					descRow.setVisibility(View.GONE);
				}
				
				// Cost appears only when the caller allows it and the unit cost is above zero, so
				// a zero cost hides the row even for permitted users.
				if(canViewCost){
					if(entity.getCost()>0.0){
						costRow.setVisibility(View.VISIBLE);
						costText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, entity.getCost(), currencyFraction));
					}else{
						costRow.setVisibility(View.GONE);
					}
				}else{
					costRow.setVisibility(View.GONE);
				}
				container.addView(entityView);
				count++;
			}
		} else {
			// The blank placeholder is 60 pixels high with 7 pixels of padding, so the container
			// is not left empty when there are no items.
			TextView emptyTextView = new TextView(context);
			emptyTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 60));
			emptyTextView.setPadding(7, 7, 7, 7);
			container.addView(emptyTextView);
		}
		Log.debug(LOG_TAG, "end item list view");
	}
	
	/**
	 * Appends the item header, hiding its price column when canViewPrice is false.
	 */
	public static void createInvoiceItemNewHeaderView(final Context context, final ViewGroup container,boolean canViewPrice) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View entityView = inflater.inflate(R.layout.invoice_view_list_item_new_header, container, false);
		TextView priceText = (TextView) entityView.findViewById(R.id.invoice_header_price);
		if (canViewPrice) {
			priceText.setVisibility(View.VISIBLE);
		} else {
			priceText.setVisibility(View.GONE);
		}
		container.addView(entityView);
	}
	/**
	 * Appends the parts and services header, using the given invoice number as its text.
	 */
	public static void createPartsAndServiceTitleView(final Context context, final ViewGroup container,String invoiceNumber) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View entityView = inflater.inflate(R.layout.parts_and_services_header, container, false);
		TextView partsAndServices = (TextView) entityView.findViewById(R.id.parts_services_header);
		
		partsAndServices.setText(invoiceNumber);
		container.addView(entityView);
	}
	
	/**
	 * Appends the parts_and_services_item layout and applies the same price-column rule as the
	 * headers, finding the price view by the same id.
	 */
	public static void createPartsAndServicesView(final Context context, final ViewGroup container,boolean canViewPrice) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View entityView = inflater.inflate(R.layout.parts_and_services_item, container, false);
		TextView priceText = (TextView) entityView.findViewById(R.id.invoice_header_price);
		if (canViewPrice) {
			priceText.setVisibility(View.VISIBLE);
		} else {
			priceText.setVisibility(View.GONE);
		}
		container.addView(entityView);
	}

	public static void createInvoiceItemHeaderView(final Context context, final ViewGroup container,boolean canViewPrice) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View entityView = inflater.inflate(R.layout.invoice_view_list_item_header, container, false);
		TextView priceText = (TextView) entityView.findViewById(R.id.invoice_header_price);
		if (canViewPrice) {
			priceText.setVisibility(View.VISIBLE);
		} else {
			priceText.setVisibility(View.GONE);
		}
		container.addView(entityView);
	}
	public static void createInventoryItemHeaderView(final Context context, final ViewGroup container) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View entityView = inflater.inflate(R.layout.inventory_item_header, container, false);
		container.addView(entityView);
	}
	
	/**
	 * Adds one new_invoice_view_list_item row per item, showing the line total in the price column
	 * instead of the unit price.
	 */
	public static void createNewInvoiceItemListView(final List<ParcelableInvoiceItem> entities, final ViewGroup container,
			final Context context, final View.OnClickListener onClickListener,final String currencySymbol,boolean canViewCost,
			boolean canViewPrice,int currencyFraction) {
		  
		Log.debug(LOG_TAG, "starting invoice list view");
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (entities != null && entities.size() > 0) {
			int count=0;
			for (final ParcelableInvoiceItem entity : entities) {
				final View entityView = inflater.inflate(R.layout.new_invoice_view_list_item, container, false);
				TextView itemIndex = (TextView) entityView.findViewById(R.id.invoice_view_item_index);
				TextView nameText = (TextView) entityView.findViewById(R.id.invoice_view_item_name);
				TextView priceText = (TextView) entityView.findViewById(R.id.invoice_view_item_price);
				TextView qtyText = (TextView) entityView.findViewById(R.id.invoice_view_item_qty);
				
				TextView discountText = (TextView) entityView.findViewById(R.id.invoice_view_item_discount);
				TableRow discountRow = (TableRow) entityView.findViewById(R.id.invoice_view_item_discount_row);
				
				TableRow costRow = (TableRow) entityView.findViewById(R.id.invoice_view_item_cost_row);
				TextView costText = (TextView) entityView.findViewById(R.id.invoice_view_item_cost);
				
				TableRow descRow = (TableRow) entityView.findViewById(R.id.invoice_view_item_desc_row);
				TextView descText = (TextView) entityView.findViewById(R.id.invoice_view_item_desc);
				
				
				itemIndex.setText("" + count);
				nameText.setText(entity.getName());
				// A positive stored total is shown as it is; a zero or negative total falls back
				// to getTotalCalc(0.0).
				if(entity.getTotal()>0.0){
					priceText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, entity.getTotal(), currencyFraction));
				}else{
					priceText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, entity.getTotalCalc(0.0), currencyFraction));
				}
				// Rows alternate colours. Count 0 gives (0+1)%2 = 1 and a white background; count
				// 1 gives 2%2 = 0 and the action_item_background colour. So the second, fourth and
				// later even-numbered rows are shaded.
				if((count+1)%2==0){
					entityView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
				}else{
					entityView.setBackgroundColor(context.getResources().getColor(R.color.white));
				}
				qtyText.setText(""+entity.getQuantity());
				if (onClickListener != null) {
					entityView.setOnClickListener(onClickListener);
				}
				if(canViewPrice){
					priceText.setVisibility(View.VISIBLE);
					discountRow.setVisibility(View.VISIBLE);
				}else{
					priceText.setVisibility(View.GONE);
					discountRow.setVisibility(View.GONE);
				}
				// This runs after the canViewPrice branch and hides the discount row for every
				// item, so only the price text depends on canViewPrice here.
				discountRow.setVisibility(View.GONE);
			
				// A generic part is one flagged as such or named Generic Part, ignoring case, so
				// the name check lets the description take over even when the flag is unset.
				if(entity.getDesc()!=null && !entity.getDesc().isEmpty()){
					// Generic parts show their description in place of the name
					if(entity.isGenericPart() || "Generic Part".equalsIgnoreCase(entity.getName())){
						descRow.setVisibility(View.GONE);
						nameText.setText(entity.getDesc());
					}else if(!entity.getDesc().equalsIgnoreCase(entity.getName())){
						descRow.setVisibility(View.VISIBLE);
						descText.setText(entity.getDesc());
					}
				}else{
					descRow.setVisibility(View.GONE);
				}
				
				// Cost here is the line's total cost rather than the unit cost, again shown only
				// when permitted and above zero.
				if(canViewCost){
					if(entity.getTotalCost()>0.0){
						costRow.setVisibility(View.VISIBLE);
						costText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, entity.getTotalCost(), currencyFraction));
					}else{
						costRow.setVisibility(View.GONE);
					}
				}else{
					costRow.setVisibility(View.GONE);
				}
				container.addView(entityView);
				count++;
			}
		} else {
			TextView emptyTextView = new TextView(context);
			emptyTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 60));
			emptyTextView.setPadding(7, 7, 7, 7);
			container.addView(emptyTextView);
		}
		Log.debug(LOG_TAG, "end item list view");
	}
	
	/**
	 * These statics are declared after the methods but are initialised when the class loads,
	 * before any of the static methods can run.
	 */
	private static final String LOG_TAG = InvoiceViewItemListViewUtil.class.getName();
	private static final LogService Log = AndroidLogFactory.getLogService();
	

}
