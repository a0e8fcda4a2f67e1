package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.ralmeto.device.common.dto.ClientDiscountDTO;
import com.ralmeto.device.common.dto.ClientMarkupDTO;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.dto.SalesTaxDTO;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceDiscount;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceMarkup;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceTax;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import java.util.Vector;

/**
 * Sales order form with dialogs for picking a discount, markup or sales tax from the application's
 * client lists, and which returns the sales order to the caller when the user goes back.
 */
public class SalesOrderActivity extends FormViewBaseActivity {
	
	private ParcelableInvoiceDiscount currentDiscount;
	private ParcelableInvoiceMarkup currentMarkup;
	private ParcelableSalesOrder salesOrder;
	private ParcelableWorkOrder workOrder;
	private long salesOrderId;
	private ParcelableActionItem actionItem;
	private ParcelableActionItemResult actionItemResult;

	/**
	 * Shows the editable discount dialog for the entry held in currentDiscount, whose name serves
	 * as the title and as the default name.
	 */
	protected void showCustomDiscountDialog()
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		if(currentDiscount != null)
		{
			dialog.setTitle(currentDiscount.getDiscountName());
		}
		else
		{
			dialog.setTitle("");
		}

		LayoutInflater inflater = getLayoutInflater();

		View convertView = (View)inflater.inflate(R.layout.add_custom_discount, null);
		dialog.setView(convertView);
		convertView.setBackgroundColor(Color.WHITE);

		final EditText discountNameText = (EditText)convertView.findViewById(R.id.discount_name);

		final EditText amountText = (EditText)convertView.findViewById(R.id.discount_amount);

		final Spinner discountType = (Spinner)convertView.findViewById(R.id.discount_type);
		ArrayAdapter<AdapterItem> discTypeAdapter = new ArrayAdapter<AdapterItem>(this, R.layout.spinner_layout);
		discTypeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		discountType.setAdapter(discTypeAdapter);
		
		discTypeAdapter.add(new AdapterItem(1, getResources().getString(R.string.discount_percent)) );
		discTypeAdapter.add(new AdapterItem(2, getResources().getString(R.string.discount_amount)) );

		// The name field starts empty, so the name of the chosen list entry is used unless the
		// user types one.
		discountNameText.setText("");
		
		dialog.setPositiveButton(getResources().getString(R.string.general_cancel), new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				
				
			}
		});
		
		// Save is wired to the negative button and Cancel to the positive one, and the Cancel
		// listener is empty, so Cancel only closes the dialog.
		dialog.setNegativeButton(getResources().getString(R.string.general_save), new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				//custom discount - create invoice discount and add to estimate
				double discountAmnt = StringUtil.getDoubleValue(amountText.getText().toString(), 0.00d);
				
				// The spinner ids are 1 for percent and 2 for amount, and that id is stored as the
				// discount type.
				int discountTypeInt = (int)((AdapterItem)discountType.getSelectedItem()).getId();
								
				ParcelableInvoiceDiscount invoiceDiscount = new ParcelableInvoiceDiscount();
				invoiceDiscount.setDiscount(discountAmnt);
				
				String currentName = discountNameText.getText().toString();
				
				if(currentName != null && !currentName.isEmpty())
				{
					invoiceDiscount.setDiscountName(currentName);
					
				}
				else
				{
					// An empty name falls back to the name of the entry that opened this dialog.
					invoiceDiscount.setDiscountName(currentDiscount.getDiscountName());
					
				}
				invoiceDiscount.setDiscountType(discountTypeInt);
				
				addDiscountToEstimate(invoiceDiscount);
			}
		});
		
	dialog.show();

	}

	/**
	 * Same flow as the custom discount dialog, but reusing the discount layout and its view ids to
	 * build a markup.
	 */
	protected void showCustomMarkupDialog()
	{
	AlertDialog.Builder dialog = new AlertDialog.Builder(this);

	if(currentMarkup != null)
	{
		dialog.setTitle(currentMarkup.getMarkupName());
	}
	else
	{
		dialog.setTitle("");
	}

	LayoutInflater inflater = getLayoutInflater();

	View convertView = (View)inflater.inflate(R.layout.add_custom_discount, null);
	dialog.setView(convertView);
	convertView.setBackgroundColor(Color.WHITE);

	final EditText discountNameText = (EditText)convertView.findViewById(R.id.discount_name);

	final EditText amountText = (EditText)convertView.findViewById(R.id.discount_amount);

	final Spinner discountType = (Spinner)convertView.findViewById(R.id.discount_type);
	ArrayAdapter<AdapterItem> discTypeAdapter = new ArrayAdapter<AdapterItem>(this, R.layout.spinner_layout);
	discTypeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
	discountType.setAdapter(discTypeAdapter);
	
	discTypeAdapter.add(new AdapterItem(1, getResources().getString(R.string.discount_percent)) );
	discTypeAdapter.add(new AdapterItem(2, getResources().getString(R.string.discount_amount)) );

	discountNameText.setText("");
		
	dialog.setPositiveButton(getResources().getString(R.string.general_cancel), new DialogInterface.OnClickListener() {			
		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			
			
		}
	});
	
	dialog.setNegativeButton(getResources().getString(R.string.general_save), new DialogInterface.OnClickListener() {			
		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			//custom markup - create invoice markup and add to invoice
			double discountAmnt = StringUtil.getDoubleValue(amountText.getText().toString(), 0.00d);
				
			int discountTypeInt = (int)((AdapterItem)discountType.getSelectedItem()).getId();
				
			ParcelableInvoiceMarkup invoiceMarkup = new ParcelableInvoiceMarkup();
			invoiceMarkup.setMarkup(discountAmnt);
				
			String currentName = discountNameText.getText().toString();
				
			if(currentName != null && !currentName.isEmpty())
			{
				invoiceMarkup.setMarkupName(currentName);				
			}
			else
			{
				// An empty name falls back to the name of the markup entry that opened this
				// dialog.
				invoiceMarkup.setMarkupName(currentMarkup.getMarkupName());				
			}
			invoiceMarkup.setMarkupType(discountTypeInt);
			
			addMarkupToInvoice(invoiceMarkup);			
		}
	});
	
	dialog.show();
	}
	
	/**
	 * Lists the application's client discounts, and a tap is resolved by list position in
	 * DiscountClickHandler, not by the stored discount id.
	 */
	protected void showDiscountDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.select_discount));

		ArrayAdapter<AdapterItem> discountTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		discountTypeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
	
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
		Vector discountList = mApp.getClientDiscountList();
		
		// A null or empty list still shows the dialog, with only the Cancel button.
		if(discountList != null && discountList.size()>0)
		{
			for(int i=0;i<discountList.size();i++)
			{
				ClientDiscountDTO discount = (ClientDiscountDTO)discountList.get(i);
				
				discountTypeAdapter.add(new AdapterItem(discount.getClientDiscountId(), discount.getDiscountName()));
			}
		}
		
		builder.setAdapter(discountTypeAdapter, new DiscountClickHandler()).setPositiveButton(getResources().getString(R.string.general_cancel), new DiscountClickHandler()).create();
		builder.show();
	}
	
	protected void showMarkupDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.select_markup));

		ArrayAdapter<AdapterItem> markupTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		markupTypeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
	
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
		Vector markupList = mApp.getClientMarkupList();
		
		if(markupList != null && markupList.size()>0)
		{
			for(int i=0;i<markupList.size();i++)
			{
				ClientMarkupDTO markup = (ClientMarkupDTO)markupList.get(i);
				
				markupTypeAdapter.add(new AdapterItem(markup.getClientMarkupId(), markup.getMarkupName()));
			}
		}
		
		builder.setAdapter(markupTypeAdapter, new MarkupClickHandler()).setPositiveButton(getResources().getString(R.string.general_cancel), new MarkupClickHandler()).create();
		builder.show();
	}
	
	/**
	 * Sends an add-markup request for this sales order, and salesOrder must be set because its
	 * invoice id is read.
	 */
	private void addMarkupToInvoice(ParcelableInvoiceMarkup markup)
	{		
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_MARKUP);
		// The entity id comes from the salesOrderId field here.
		markup.setEntityId(salesOrderId);
		markup.setEntityTypeId(RalmeToEntityType.SALES_ORDER.getId());
		markup.setInvoiceId(salesOrder.getInvoiceId());
		
		request.addAttribute("markup", markup);
		
		task.execute(request);					
	}
	
	/**
	 * Sends a remove-markup request, and the entity id here comes from salesOrder itself, so
	 * salesOrder must be set.
	 */
	private void removeMarkupFromInvoice(ParcelableInvoiceMarkup markup)
	{
		Log.e("MobiDebug", "Removing markup from invoice "+markup);
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_REMOVE_MARKUP);
		
		markup.setEntityId(salesOrder.getSalesOrderId());
		markup.setEntityTypeId(RalmeToEntityType.SALES_ORDER.getId());
		markup.setInvoiceId(salesOrder.getInvoiceId());
		
		request.addAttribute("markup", markup);
		
		task.execute(request);
	}
	
	protected void showTaxDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.select_tax));

		ArrayAdapter<AdapterItem> taxTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		taxTypeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
	
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
		Vector taxList = mApp.getSalesTaxList();
		
		if(taxList != null && taxList.size()>0)
		{
			for(int i=0;i<taxList.size();i++)
			{
				SalesTaxDTO tax = (SalesTaxDTO)taxList.get(i);
				
				// The label joins name, rate and a percent sign, so a tax named "State" with rate
				// 8.25 shows as "State 8.25%".
				taxTypeAdapter.add(new AdapterItem(tax.getSalesTaxId(), tax.getSalesTaxName()+" "+tax.getRate()+"%"));
			}
		}
		
		builder.setAdapter(taxTypeAdapter, new SalesTaxClickHandler()).setPositiveButton(getResources().getString(R.string.general_cancel), new SalesTaxClickHandler()).create();
		builder.show();
	}
	
	private class DiscountClickHandler implements DialogInterface.OnClickListener{
		
		public DiscountClickHandler()
		{
			
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
			
			// Item taps arrive with which as the list position (0 or more), while the Cancel
			// button shares this handler and arrives with a negative button constant, so this
			// check makes Cancel do nothing.
			if(which >= 0)
			{
				Vector discountList = mApp.getClientDiscountList();
				
				if(discountList != null && discountList.size()>0)
				{
					// The tapped position is matched against the list as it is read now, so it
					// maps to the right entry only while the application list keeps the order used
					// to fill the dialog's adapter.
					for(int i=0;i<discountList.size();i++)
					{
						if(which == i)
						{
							ClientDiscountDTO discount = (ClientDiscountDTO)discountList.get(i);
							
							// Entries of type 3 are kept in currentDiscount and opened in the
							// custom dialog instead of being added directly.
							if(discount.getDiscountType() == 3)
							{
								//custom discount
								currentDiscount = new ParcelableInvoiceDiscount();
								currentDiscount.setDiscount(discount.getDiscount());
								currentDiscount.setDiscountName(discount.getDiscountName());
								currentDiscount.setDiscountType(discount.getDiscountType());
							
								showCustomDiscountDialog();
							}
							else
							{
								//normal discount
								ParcelableInvoiceDiscount invoiceDiscount = new ParcelableInvoiceDiscount();
								invoiceDiscount.setDiscount(discount.getDiscount());
								invoiceDiscount.setDiscountName(discount.getDiscountName());
								invoiceDiscount.setDiscountType(discount.getDiscountType());

								addDiscountToEstimate(invoiceDiscount);						
							}
						}
					}
				}
			}
	
		}
	}
	
	private class MarkupClickHandler implements DialogInterface.OnClickListener{
		
		public MarkupClickHandler()
		{
			
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
			
			if(which >= 0)
			{
				Vector markupList = mApp.getClientMarkupList();
				
				if(markupList != null && markupList.size()>0)
				{
					// The tapped position is matched against the list read at click time, which
					// must keep the same order as the adapter built in showMarkupDialog.
					for(int i=0;i<markupList.size();i++)
					{
						if(which == i)
						{
							ClientMarkupDTO discount = (ClientMarkupDTO)markupList.get(i);
							
							if(discount.getMarkupType() == 3)
							{
								//custom markup
								currentMarkup = new ParcelableInvoiceMarkup();
								currentMarkup.setMarkup(discount.getMarkup());
								currentMarkup.setMarkupName(discount.getMarkupName());
								currentMarkup.setMarkupType(discount.getMarkupType());
							
								showCustomMarkupDialog();
							}
							else
							{
								//normal markup
								ParcelableInvoiceMarkup invoiceMarkup = new ParcelableInvoiceMarkup();
								invoiceMarkup.setMarkup(discount.getMarkup());
								invoiceMarkup.setMarkupName(discount.getMarkupName());
								invoiceMarkup.setMarkupType(discount.getMarkupType());
														
								addMarkupToInvoice(invoiceMarkup);						
							}
						}
					}
				}
			}
	
		}
	}
	
	private class SalesTaxClickHandler implements DialogInterface.OnClickListener{
		
		public SalesTaxClickHandler()
		{
			
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
			
			if(which >= 0)
			{
				Vector taxList = mApp.getSalesTaxList();
				
				if(taxList != null && taxList.size()>0)
				{
					// Position matching relies on the tax list keeping the order used to build the
					// adapter in showTaxDialog.
					for(int i=0;i<taxList.size();i++)
					{
						if(which == i)
						{
							SalesTaxDTO tax = (SalesTaxDTO)taxList.get(i);
							
							ParcelableInvoiceTax estimateTax = new ParcelableInvoiceTax();
							estimateTax.setRate(tax.getRate());
							estimateTax.setSalesTaxName(tax.getSalesTaxName());
							estimateTax.setSalesTaxId(tax.getSalesTaxId());
														
							// Only rate, name and id are copied from the list entry into the
							// invoice tax.
							updateInvoiceTax(estimateTax);						
						}
					}
				}
			}
	
		}
	}

	@Override
	public void onBackPressed()
	{
		Log.d("CDA", "onBackPressed Called");
		Log.e("MobiDebug", "workOrder is not null EstimateActivity");
		// Success is always reported, and salesOrder may be null when it is put into the extras.
		Intent result = new Intent();
		setResult(Activity.RESULT_OK, result);
		result.putExtra("salesOrder", salesOrder);
		if(workOrder != null)
		{
			if(actionItem != null)
			{
				if(actionItemResult != null)
				{
					// The action item and its result go back only once the sales order has an id
					// above zero, and that id becomes the result id.
					if(salesOrder != null && salesOrder.getSalesOrderId() > 0)
					{
						actionItemResult.setActionItemResultId(salesOrder.getSalesOrderId());
						actionItem.setActionItemStatusId(3);
						result.putExtra("actionItem", actionItem);
						result.putExtra("actionItemResult", actionItemResult);											
					}
				}
			}
		}
		// finish() is called here, which ends the activity and delivers the result set above.
		finish();
	}
}
