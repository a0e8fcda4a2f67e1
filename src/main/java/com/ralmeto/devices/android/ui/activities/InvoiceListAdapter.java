/*
 * Adapts a list of ParcelableInvoice to rows of the invoice_list_item layout, reusing each
 * recycled row's InvoiceViewHolder so its views are looked up once. Each row shows id, date,
 * status label, customer name, related work order and, when prices may be seen, total and balance
 * formatted with the given currency string and decimal precision. Rows alternate background
 * colours by position.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.List;

public class InvoiceListAdapter extends BaseListAdapter<ParcelableInvoice> {

	public InvoiceListAdapter(List<ParcelableInvoice> invoiceList,
			Context context, String currencyCode, boolean canViewPrice, boolean canViewCost,
			int currencyFraction) {
		super(invoiceList, context);
		// currencyCode holds whatever string the caller passes; InvoiceListActivity gives it the
		// application's currency symbol.
		this.currencyCode = currencyCode;
		this.canViewPrice = canViewPrice;
		this.canViewCost = canViewCost;
		this.currencyFraction = currencyFraction;
	}
	
	private String currencyCode;
	/**
	 * Field initializers run before the constructor body, so these defaults are always replaced by
	 * the constructor arguments.
	 */
	private boolean canViewPrice = true;
	private boolean canViewCost = false;
	private int currencyFraction;
	
	/**
	 * Status labels indexed by statusId - 1, so status ids 1 to 6 map to entries 0 to 5; e.g.
	 * statusId 3 reads entry 2, invoice_view_status_3.
	 */
	private int[] invoiceStatusStringArray = { 
			R.string.invoice_view_status_1,
			R.string.invoice_view_status_2,
			R.string.invoice_view_status_3,
			R.string.invoice_view_status_4,
			R.string.invoice_view_status_5,
			R.string.invoice_view_status_6,
	 };
	
	public View getView(int position, View convertView, ViewGroup parent) {
		final InvoiceViewHolder holder;

		// A new row is inflated only when no recycled view is given; the holder stored as its tag
		// spares later findViewById calls.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.invoice_list_item, null);
			holder = new InvoiceViewHolder();

			holder.invoiceIdText = (TextView) convertView
					.findViewById(R.id.invoice_list_id);
			holder.invoiceStatusText = (TextView) convertView
					.findViewById(R.id.invoice_list_status);
			holder.invoiceTotalText = (TextView) convertView
					.findViewById(R.id.invoice_list_total);
			holder.invoiceBalanceText = (TextView) convertView
					.findViewById(R.id.invoice_list_balance);
			holder.invoiceDateText = (TextView) convertView
					.findViewById(R.id.invoice_list_date);
			holder.invoiceCustomerText = (TextView) convertView
					.findViewById(R.id.invoice_list_customer);
			holder.invoiceRelatedEntityText = (TextView) convertView
					.findViewById(R.id.invoice_list_relatedEntity);
			holder.totalLayout = (LinearLayout) convertView
					.findViewById(R.id.invoice_total_row);
			holder.balanceLayout = (LinearLayout) convertView
					.findViewById(R.id.invoice_balance_row);

			convertView.setTag(holder);

		} else {
			holder = (InvoiceViewHolder) convertView.getTag();
		}
		
		// Set Alternate background Color for even,odd rows.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.action_item_background));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.white));
		}

		ParcelableInvoice invoice = getItem(position);
		if (invoice.getInvoiceId() > 0) {
			holder.invoiceIdText.setText("" + invoice.getInvoiceId());
		}
		
		if (invoice.getInvoiceDate() > 0) {
			holder.invoiceDateText.setText(SimpleDateUtil.formatShortDate(
					context, invoice.getInvoiceDate()));
			
		}
		StringBuilder sb =new StringBuilder();
		// Status, customer and related entity are cleared first, so a recycled row does not keep
		// the previous invoice's text when this invoice lacks a value.
		holder.invoiceStatusText.setText("");
		if ( invoice.getStatusId() > 0) {
			holder.invoiceStatusText.setText(context.getResources().getString(invoiceStatusStringArray[invoice.getStatusId()-1]));
			sb.append(context.getResources().getString(invoiceStatusStringArray[invoice.getStatusId()-1]));
		}
		holder.invoiceCustomerText.setText("");
		if(invoice.getCustomerName() !=null) {
			holder.invoiceCustomerText.setText(invoice.getCustomerName());
		}
		holder.invoiceRelatedEntityText.setText("");
		if( invoice.getWorkOrderId() >0){
			
			// Shows the workorder label followed by the id, e.g. the label, a space and 42 for
			// workOrderId 42.
			holder.invoiceRelatedEntityText.setText(context.getString(R.string.workorder) + " " + invoice.getWorkOrderId());
		}
		
		// Hidden prices make total and balance GONE rather than blank; the visible branch sets
		// them back to VISIBLE because a recycled row may have been hidden.
		if (canViewPrice) {
			holder.invoiceTotalText
					.setText(StringUtil.getFormattedCurrencyString(
							currencyCode, invoice.getTotalAmount(), currencyFraction));
			holder.invoiceBalanceText
					.setText(StringUtil.getFormattedCurrencyString(
							currencyCode, invoice.getBalance(), currencyFraction));
			
			holder.invoiceTotalText.setVisibility(View.VISIBLE);
			holder.invoiceBalanceText.setVisibility(View.VISIBLE);
		} else {
			holder.invoiceTotalText.setVisibility(View.GONE);
			holder.invoiceBalanceText.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches one row's views; created once per inflated row and kept as that row's tag.
	 */
	class InvoiceViewHolder {
		TextView invoiceIdText;
		TextView invoiceStatusText;
		TextView invoiceTotalText;
		TextView invoiceDateText;
		TextView invoiceCustomerText;
		TextView invoiceRelatedEntityText;
		TextView invoiceBalanceText;
		LinearLayout totalLayout;
		LinearLayout balanceLayout;
	}
}
