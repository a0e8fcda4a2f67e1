package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceDiscount;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.bxl.BxlPrintMainActivity;
import java.util.List;
import java.util.Vector;

public class SalesOrderActivity extends FormViewBaseActivity
{
	private ParcelableSalesOrder salesOrder;
	private ParcelableCustomer customerDetails = null;
	private ParcelableInvoiceItem currentInvoiceItem = null;

	private LinearLayout itemListLayout;		
	private RelativeLayout invoiceViewLayout;
	private LinearLayout editLineItemLayout;

	private TableLayout invoiceTable;
	private TableLayout invoiceDiscountTable;
	private TextView totalAmount;
	private TextView balanceAmount;
	private TextView taxAmount;
	private TextView salesItemListHeader;
	private TextView salesOrderIdText;
	private TextView salesOrderStatusText;
	private TextView salesOrderDateText;
	private TextView customerText;
	private TableRow totalRow;
	private TableRow balanceRow;
	private TableRow taxRow;
	private TextView projectView;
	private TextView workOrderView;
	private TableRow projectRow;
	private TableRow workOrderRow;
	private ScrollView parentScroll;
	private Button editButton;
	private ImageView editTax;

	private String currencySymbol;

	public void updateFields(boolean isMoveToCapture, boolean isMoveToCaptureBarcode,boolean isMoveToPrint)
	{
		// Switches back from the line-item editor to the order view.
		invoiceViewLayout.setVisibility(View.VISIBLE);
		editLineItemLayout.setVisibility(View.GONE);

		invoiceTable  = (TableLayout)findViewById(R.id.invoice_table);
		salesOrderIdText = (TextView)findViewById(R.id.sales_order_id);
		salesOrderStatusText = (TextView)findViewById(R.id.sales_order_status);
		salesOrderDateText = (TextView)findViewById(R.id.sales_order_date);
		customerText = (TextView)findViewById(R.id.sales_order_customer);
		totalAmount = (TextView)findViewById(R.id.sales_order_total);
		balanceAmount = (TextView)findViewById(R.id.sales_order_balance);
		taxAmount = (TextView)findViewById(R.id.sales_order_tax);
		balanceAmount = (TextView)findViewById(R.id.sales_order_balance);
		totalRow = (TableRow)findViewById(R.id.sales_order_total_row);	
		balanceRow = (TableRow)findViewById(R.id.sales_order_balance_row);	
		salesItemListHeader = (TextView)findViewById(R.id.sales_order_item_list_header);
		taxRow = (TableRow)findViewById(R.id.sales_order_tax_row);
		parentScroll = (ScrollView)findViewById(R.id.parent_scroll);
		editButton = (Button)findViewById(R.id.sales_order_edit);
		workOrderRow = (TableRow)findViewById(R.id.sales_order_workorder_row);	
		workOrderView = (TextView)findViewById(R.id.sales_order_workorder);
		projectRow= (TableRow)findViewById(R.id.sales_order_project_row);	
		projectView = (TextView)findViewById(R.id.sales_order_project);
		editTax = (ImageView)findViewById(R.id.invoice_edit_tax);

		// The title gets the id only once the order has a positive id.
		if(salesOrder!= null && salesOrder.getSalesOrderId()>0)
		{
			updateTitle(title+" "+salesOrder.getSalesOrderId());
		}

		invoiceDiscountTable  = (TableLayout)findViewById(R.id.invoice_discount_table);
		StringBuilder orderId = new StringBuilder();
		RalmeToAndroidApplication mApp = ((RalmeToAndroidApplication)getApplication());
		boolean showPrice = true;
		// Holding the "cannot view price" action hides prices, so a granted access here sets
		// showPrice to false.
		if(mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE))
		{			
			showPrice = false;
		}
		int decimalPrecision = mApp.getCurrencyDecimalPrecision();

		if(salesOrder!= null)
		{
			// The id text joins the order id and external id with a slash, e.g. 1024 and "A-7"
			// give "1024/A-7".
			if( salesOrder.getSalesOrderId()> 0 )
			{
				orderId.append( salesOrder.getSalesOrderId());
			}	

			if(salesOrder.getExternalId()!= null&& salesOrder.getExternalId().length() > 0)
			{
				orderId.append("/");
				orderId.append(salesOrder.getExternalId());
			}
			salesOrderIdText.setText(orderId.toString());

			if( salesOrder.getWorkOrderId() > 0)
			{	
				// The id is converted to text and underlined so it reads as a link. The click
				// reads the order's id at click time.
				SpannableString content = new SpannableString( ""+salesOrder.getWorkOrderId());
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				workOrderView.setText(content);
				workOrderView.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						Intent woIntent = new Intent(SalesOrderActivity.this,WorkOrderActivity.class);
						woIntent.putExtra("workOrderId", salesOrder.getWorkOrderId());
						startActivity(woIntent);					

					}
				});							

				workOrderRow.setVisibility(View.VISIBLE);
			}
			else
			{
				workOrderRow.setVisibility(View.GONE);
			}
			if( salesOrder.getProjectId() > 0)
			{
				projectRow.setVisibility(View.VISIBLE);

				SpannableString content = new SpannableString(""+salesOrder.getProjectId());
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				projectView.setText(content);

				projectView.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						Intent pIntent = new Intent(SalesOrderActivity.this,ProjectViewActivity.class);
						pIntent.putExtra("projectId", salesOrder.getProjectId());
						startActivity(pIntent);					

					}
				});
			}
			else
			{
				projectRow.setVisibility(View.GONE);
			}
			currencySymbol = mApp.getCurrencySymbol();

			// The builder is reused for the status text.
			orderId = new StringBuilder();

			// A positive status id uses its string resource. A resource id of 0 or less adds no
			// text.
			if(salesOrder.getStatusId()> 0)
			{
				int orderTypeString = salesOrder.getSalesOrderStatusString();
				if(orderTypeString > 0)
				{
					orderId.append(getResources().getString(orderTypeString));
				}
			}
			else
			{
				// With no status id, the status is derived. A saved order shows "submitted" if it
				// has an external id and "in process" otherwise. An unsaved order shows "pending
				// sync" if flagged, otherwise "new".
				if(salesOrder.getSalesOrderId()> 0)
				{
					if(salesOrder.getExternalId()!= null && salesOrder.getExternalId().length()>0)
					{
						orderId.append(getResources().getString(R.string.sales_order_submitted));
					}
					else
					{
						orderId.append(getResources().getString(R.string.sales_order_status_in_process));
					}					
				}
				else if(salesOrder.isNeedToSync())
				{
					orderId.append(getResources().getString(R.string.sales_order_pending_ready_to_sync));
				}
				else
				{
					orderId.append(getResources().getString(R.string.sales_order_new));
				}				
			}

			// A custom status follows the main status after a slash.
			if( salesOrder.getCustomStatus()!=null && salesOrder.getCustomStatus().length()> 0)
			{
				orderId.append("/");
				orderId.append(salesOrder.getCustomStatus());
			}
			salesOrderStatusText.setText(orderId.toString());

			if(salesOrder.getCustomer()!= null)
			{			
				customerText.setText(salesOrder.getCustomer().getCustomerName());
			}
			// The date is set only when positive; otherwise any earlier text stays.
			if(salesOrder.getCreatedDate() > 0)
			{
				salesOrderDateText.setText(SimpleDateUtil.formatShortDate(this, (salesOrder.getCreatedDate())));
			}
			itemListLayout = (LinearLayout)findViewById(R.id.invoice_item_list_layout);
			// Earlier rows are cleared first, since this method can run again on the same views;
			// without this, items would be listed twice.
			itemListLayout.removeAllViews();
			InvoiceViewItemListViewUtil.createInvoiceItemHeaderView(getApplicationContext(), itemListLayout,showPrice);
			invoiceTable.setVisibility(View.VISIBLE);
			double taxRate = getDefaultTaxRate();


			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			List<ParcelableInvoiceItem> invoiceItemList = salesOrder.getInvoiceItemList();
			OnClickListener viewInvoiceTableLayout  = null;

			// Line items can only be edited while the order is still open
			if(salesOrder.getStatusId()<= 1)
			{
				// The listener is built only while the status is 1 or lower. For higher statuses
				// null is passed to the list builder.
				viewInvoiceTableLayout  = new OnClickListener() {

					public void onClick(View v) 
					{
						TextView invoiceItemText = null;
						invoiceItemText = (TextView)v.findViewById(R.id.sales_order_item_index);
						int itemIndex = 0;
						if(invoiceItemText != null)
						{
							// The row index is read from the row's own text view. A missing view
							// or non-numeric text falls back to 0, which selects the first item.
							itemIndex = StringUtil.getIntValue(invoiceItemText.getText().toString(), 0);
						}
						int i = 0;
						// If the index is past the end of the list, currentInvoiceItem keeps its
						// earlier value and the menu dialog still opens.
						for(ParcelableInvoiceItem item : salesOrder.getInvoiceItemList())
						{
							if(i == itemIndex)
							{
								currentInvoiceItem = item;
								break;
							}
							i++;
						}
						showSalesItemMenuDialog();

					}                    

				};
			}
			InvoiceViewItemListViewUtil.createNewInvoiceItemListView(invoiceItemList, itemListLayout,SalesOrderActivity.this,
					viewInvoiceTableLayout,currencySymbol,false,showPrice,decimalPrecision);
			taxAmount.setText(StringUtil.getFormattedCurrencyString(currencySymbol, salesOrder.getCalcTax(taxRate),decimalPrecision));
			totalAmount.setText(StringUtil.getFormattedCurrencyString(currencySymbol, salesOrder.getTotal(taxRate),decimalPrecision));
			// Balance is total minus paid, e.g. total 100.00 and paid 40.00 give 60.00. It goes
			// negative when the paid amount exceeds the total.
			double balance = salesOrder.getTotal(taxRate) - salesOrder.getPaidAmount();
			balanceAmount.setText(StringUtil.getFormattedCurrencyString(currencySymbol, balance,decimalPrecision));

			if(showPrice)
			{
				totalRow.setVisibility(View.VISIBLE);
				taxRow.setVisibility(View.VISIBLE);
				balanceRow.setVisibility(View.VISIBLE);

			}
			else
			{
				totalRow.setVisibility(View.GONE);
				taxRow.setVisibility(View.GONE);
				balanceRow.setVisibility(View.GONE);
			}
			// This check runs after the showPrice block and decides the final state. Totals appear
			// only when showPrice is true and the type is not 3; type 3 hides them whatever the
			// permission.
			if(salesOrder.getTypeId() == 3)
			{
				balanceRow.setVisibility(View.GONE);
				taxRow.setVisibility(View.GONE);
				totalRow.setVisibility(View.GONE);
			}
			else
			{
				if(showPrice)
				{
					balanceRow.setVisibility(View.VISIBLE);
					taxRow.setVisibility(View.VISIBLE);
					totalRow.setVisibility(View.VISIBLE);
				}
				else
				{
					balanceRow.setVisibility(View.GONE);
					taxRow.setVisibility(View.GONE);
					totalRow.setVisibility(View.GONE);
				}
			}

			if(salesOrder != null && salesOrder.getInvoiceItemList()!= null && salesOrder.getInvoiceItemList().size() > 0)
			{
				// Action button 2 is shown only when the order has at least one line item.
				resetVisibilityFoButtonItem(2, View.VISIBLE);
			}
			else
			{
				resetVisibilityFoButtonItem(2, View.GONE);
			}
			Vector availableDiscounts = mApp.getClientDiscountList();

			// The discount table depends on the client discount list, not on the order. If the
			// client list is empty, the order's own discounts are not drawn.
			if(availableDiscounts != null && availableDiscounts.size() > 0)
			{
				invoiceDiscountTable.setVisibility(View.VISIBLE);
				// Cleared for the same reason, so repeated calls do not stack discount rows.
				invoiceDiscountTable.removeAllViews();

				TableRow discountHeader = new TableRow(this);
				TableLayout.LayoutParams tableheaderParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
				tableheaderParams.setMargins(1, 1, 1, 1);
				// Header cell weights are .35 + .15 + .5 = 1.0 to match the weight sum. Without
				// the add icon they total .85.
				discountHeader.setWeightSum(1.0f);
				discountHeader.setLayoutParams(tableheaderParams);
				TextView discountHeaderName = new TextView(this);
				discountHeaderName.setTextSize(15);
				TableRow.LayoutParams discountHeaderMarginName = new TableRow.LayoutParams(0,50,.35f);
				discountHeaderName.setLayoutParams(discountHeaderMarginName);
				discountHeaderName.setText(getResources().getString(R.string.discounts));
				discountHeaderName.setGravity(Gravity.LEFT);
				
				discountHeader.addView(discountHeaderName);

				Vector discountsLinked = mApp.getClientDiscountList();

				if(discountsLinked != null && discountsLinked.size() >0)
				{
					ImageView addToInvoiceDiscount = new ImageView(this);
					addToInvoiceDiscount.setImageDrawable(this.getResources().getDrawable(R.drawable.add_grey));

					TableRow.LayoutParams addParams = new TableRow.LayoutParams(0,50,.15f);
					addToInvoiceDiscount.setLayoutParams(addParams);

					addToInvoiceDiscount.setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View view) {
									showDiscountDialog();
								}

							});
					discountHeader.addView(addToInvoiceDiscount);


				}				

				TextView discountHeaderAmount = new TextView(this);
				discountHeaderAmount.setTextSize(15);
				TableRow.LayoutParams discountHeaderPriceMarginName = new TableRow.LayoutParams(0,50,.5f);

				discountHeaderAmount.setLayoutParams(discountHeaderPriceMarginName);
				discountHeaderAmount.setText("");
				discountHeaderAmount.setGravity(Gravity.LEFT);
				discountHeader.addView(discountHeaderAmount);
				invoiceDiscountTable.addView(discountHeader);

				//Populate linked Discounts
				List<ParcelableInvoiceDiscount> discounts = salesOrder.getDiscountList();
				if(discounts != null)
				{
					for(final ParcelableInvoiceDiscount discount : discounts)
					{
						TableRow tableRow = new TableRow(this);
						TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
						tableParams.setMargins(1, 1, 4, 1);
						// Row weights are .15 (delete) + .6 (name) + .25 (amount) = 1.0.
						tableRow.setWeightSum(1.0f);
						tableRow.setLayoutParams(tableParams);

						//delete icon
						ImageView deleteImage = new ImageView(this);
						deleteImage.setImageDrawable(this.getResources().getDrawable(R.drawable.delete_grey));

						TableRow.LayoutParams deleteParams = new TableRow.LayoutParams(0,50,.15f);
						deleteImage.setLayoutParams(deleteParams);

						deleteImage.setOnClickListener(
								new OnClickListener() {

									@Override
									public void onClick(View view) {
										// Each listener captures the final discount of its own
										// row, so delete removes that entry.
										removeDiscountFromSalesOrder(discount);
									}

								});
						tableRow.addView(deleteImage);


						TextView discountName = new TextView(this);
						discountHeaderAmount.setGravity(Gravity.RIGHT);
						TableRow.LayoutParams discountNameMarginName = new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,.6f);
						discountName.setLayoutParams(discountNameMarginName);
						discountName.setText(discount.getDiscountName());	
						// Discount type 1 is a percentage discount
						if(discount.getDiscountType() == 1)
						{
							discountName.append(" "+discount.getDiscount()+"%");
						}
						tableRow.addView(discountName);


						TextView discountAmount = new TextView(this);
						TableRow.LayoutParams discountPriceMarginAmount = new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,.25f);
						discountAmount.setGravity(Gravity.RIGHT);
						discountAmount.setLayoutParams(discountPriceMarginAmount);

						// Percentage discounts get their amount from the order using the tax rate.
						// Other types show the stored discount value directly as a currency
						// amount.
						if(discount.getDiscountType() == 1)
						{
							discountAmount.setText(StringUtil.getFormattedCurrencyString(currencySymbol, 
									salesOrder.getDiscountAmount(discount, taxRate),decimalPrecision));
						}
						else
						{
							discountAmount.setText(StringUtil.getFormattedCurrencyString(currencySymbol, 
									discount.getDiscount(),decimalPrecision));
						}
						tableRow.addView(discountAmount);

						invoiceDiscountTable.addView(tableRow);
					}
				}
			}
			else
			{
				invoiceDiscountTable.setVisibility(View.GONE);
			}

			// Manual tax editing is offered only when a positive rate exists and sales tax is not
			// automated. INVISIBLE keeps the icon's space in the layout.
			if(taxRate > 0 && mApp.isAutomatedSalesTax() == false)
			{
				editTax.setVisibility(View.VISIBLE);
				editTax.setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View view) {
								showTaxDialog();
							}

						});
			}
			else
			{
				editTax.setVisibility(View.INVISIBLE);
			}

			// Buttons, menu and forms are rebuilt after the order data is on screen.
			createButtons();
			createActionMenu();
			updateDefaultForms();
			// Only one follow-up action runs per call, in this order: capture (type 3 only), then
			// print, then barcode scan.
			if(isMoveToCapture && salesOrder.getTypeId()== 3)
			{
				showDialog(13);
			}
			else if(isMoveToPrint && !mApp.isFollowSalesOrderCheckoutFlow())
			{
				
				// The print prompt is offered only when the checkout flow setting is off.
				new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.sales_order_print)
				.setMessage(R.string.sales_order_print_dlg_message).setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton)
					{
						Intent printIntent = null;
						int printerType = mApp.getPrinterType();
						// Printer types 4 to 6 go to the Bxl print screen. Types 1 to 3 and any
						// other value go to DOPrintMainActivity.
						if(printerType == 1
 								|| printerType == 2
 								|| printerType == 3){					
 							printIntent = new Intent(SalesOrderActivity.this, DOPrintMainActivity.class);
 						}
 						else if(printerType == 4
 								|| printerType == 5
 								|| printerType == 6)
 						{
 							printIntent = new Intent(SalesOrderActivity.this, BxlPrintMainActivity.class);
 						}
 						else
 						{
 							printIntent = new Intent(SalesOrderActivity.this, DOPrintMainActivity.class);
 						}
 						if(customerDetails != null)
 						{
 							// When customer details are loaded, they replace the order's customer
 							// before it is parcelled, so the print screen gets them. This also
 							// changes the salesOrder field itself.
 							salesOrder.setCustomer(customerDetails);
 						}
 							printIntent.putExtra("salesOrder", salesOrder);
						printIntent.putExtra("captureType", 2);

						startActivity(printIntent);
					}
				}
			 )	
			.setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton){
				}
			} ).show();
			}
			else if(isMoveToCaptureBarcode)
			{
				scan(1961);
			}
		}
	}

}
