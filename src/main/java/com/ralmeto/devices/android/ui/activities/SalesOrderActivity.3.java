package com.ralmeto.devices.android.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePayment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.util.MathUtil;
import com.ralmeto.devices.android.ui.bxl.BxlPrintMainActivity;
import java.util.Iterator;

/**
 * Hosts the dialogs for one sales order: editing a line item, the payment types, checkout
 * confirmation, printing and paying on customer credit.
 */
public class SalesOrderActivity extends FormViewBaseActivity {
	
	private ParcelableSalesOrder salesOrder;
	private ParcelableCustomer customerDetails = null;
	/**
	 * This is the item shown by dialog 1956. The OK handler writes its edits into this object.
	 */
	private ParcelableInvoiceItem currentInvoiceItem = null;
	
	/**
	 * Managed dialogs are built once per id and then reused until they are removed, so the amounts
	 * prefilled below reflect the order as it was when the dialog for that id was first created.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		String currencyCode= mApp.getIsoCurrencyCode();
		int currencyPrecision  = mApp.getCurrencyDecimalPrecision();
		final double defaultTaxRate = mApp.getDefaultTaxRate();
		// This permission works in the negative: a user who holds
		// CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE has the price, tax and price-with-tax rows hidden.
		boolean toDisplayPrice = !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
		
		switch(id){
		case 1956: // edit sales item product
			dialog = new Dialog(this,R.style.addProductDlgTheme);
			dialog.setContentView(R.layout.sales_order_edit_product_dialog);	
			DisplayMetrics dm = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.height =  0 * dm.heightPixels;
			params.width =  0 * dm.widthPixels;
			
			final TextView addProductName = (TextView) dialog.findViewById(R.id.sales_order_add_product_name);
			final ImageView addProductImg = (ImageView)dialog.findViewById(R.id.sales_order_add_product_img);
			final TextView addProductTax = (TextView) dialog.findViewById(R.id.sales_order_add_product_tax);
			final TextView addProductCategory = (TextView) dialog.findViewById(R.id.sales_order_add_product_category);
			final TableLayout serialNumbersTable = (TableLayout) dialog.findViewById(R.id.sales_order_serialnumbers_table);
			final TextView addProductStock = (TextView) dialog.findViewById(R.id.sales_order_add_product_stock);
			final TextView addProductPricePlusTax =  (TextView) dialog.findViewById(R.id.sales_order_add_product_price_includes_tax);
			final TableRow rebateRow = (TableRow) dialog.findViewById(R.id.rebate_row);
			final TextView productSku = (TextView) dialog.findViewById(R.id.sales_order_add_product_sku);
			
			//User Permission 
			RalmeToAndroidApplication demoMobiApp = mApp;
			final TableRow priceRow = (TableRow) dialog.findViewById(R.id.sales_order_price_row);
			final TableRow priceIncludesTaxRow = (TableRow) dialog.findViewById(R.id.sales_order_product_price_includes_tax_row);
			final TableRow taxRow = (TableRow) dialog.findViewById(R.id.sales_order_tax_row);
			
			final TableRow addProductDescRow =(TableRow) dialog.findViewById(R.id.invoice_item_desc_row);
			final EditText addProductDesc = (EditText) dialog.findViewById(R.id.invoice_item_product_desc);
			// This uses the same view id as priceRow, so both names toggle one row.
			final TableRow editPriceRow = (TableRow) dialog.findViewById(R.id.sales_order_price_row);
			
			final EditText addProductPrice = (EditText) dialog.findViewById(R.id.sales_order_add_product_price);
			final EditText addProductRebate = (EditText) dialog.findViewById(R.id.sales_order_add_product_rebate);
			final EditText addProductQty = (EditText) dialog.findViewById(R.id.sales_order_add_product_qty);
			
			// 2 is the InputType number class, which allows digits only, with no sign and no
			// decimal point.
			addProductQty.setInputType(2);
			// 12290 is the InputType number class with the decimal and signed flags added (2 +
			// 8192 + 4096), so the rebate accepts fractions and a minus sign.
			addProductRebate.setInputType(12290);
			
			addProductImg.setVisibility(View.GONE);
			
			if(toDisplayPrice){
				priceRow.setVisibility(View.VISIBLE);
				taxRow.setVisibility(View.VISIBLE);
				priceIncludesTaxRow.setVisibility(View.VISIBLE);
			}
			else{
				priceRow.setVisibility(View.GONE);
				taxRow.setVisibility(View.GONE);
				priceIncludesTaxRow.setVisibility(View.GONE);
			}	
			// With no current item, the fields keep whatever the layout gives them.
			if(currentInvoiceItem != null){
				addProductName.setText(currentInvoiceItem.getName());
				
				if(currentInvoiceItem.getCategory() != null && currentInvoiceItem.getCategory().length() > 0 ){
					addProductCategory.setText(currentInvoiceItem.getCategory());
				}
				
				if(currentInvoiceItem.getDesc() != null && currentInvoiceItem.getDesc().length() > 0){
					addProductDesc.setText(currentInvoiceItem.getDesc());
				}
				
				if(currentInvoiceItem.getSku() != null){
					productSku.setText(currentInvoiceItem.getSku());
				}
				
				addProductTax.setText(StringUtil.getFormattedCurrencyString(currencyCode,
						currentInvoiceItem.getTax() ,
						currencyPrecision));				
				addProductPricePlusTax.setText(StringUtil.getFormattedCurrencyString(currencyCode,
						currentInvoiceItem.getPricePlusTax(defaultTaxRate) ,
						currencyPrecision));
				
				addProductStock.setText(currentInvoiceItem.getQuantity()+"");
				addProductQty.setText(currentInvoiceItem.getQuantity()+"");
				
				if(toDisplayPrice){
					editPriceRow.setVisibility(View.VISIBLE);	
					// The price stays visible but read-only unless the user may edit item prices.
					if(demoMobiApp.hasAccessTo(ActionTypeBO.CAN_EDIT_SALES_ITEM_PRICE))
						addProductPrice.setEnabled(true);
					else
						addProductPrice.setEnabled(false);
				}
				else{
					editPriceRow.setVisibility(View.GONE);
				}
				// The rebate row is hidden but its field is still filled. Pressing OK therefore
				// writes the existing rebate percent back unchanged.
				rebateRow.setVisibility(View.GONE);
				addProductRebate.setText(currentInvoiceItem.getRebatePercent()+"");
			}
			
			final Button cancelButton = (Button) dialog.findViewById(R.id.sales_order_add_product_cancel);
			final Button okButton =(Button) dialog.findViewById(R.id.sales_order_add_product_add);
			okButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Edits are written straight into currentInvoiceItem, which must be
							// non-null when OK is pressed. They are applied before the order type
							// is checked, so they stay on the item in both branches below.
							final ParcelableInvoiceItem invoiceItem = currentInvoiceItem;
							
							// Quantity and unit-of-measure quantity both take the one entered
							// value. 0 is the fallback passed to each parse.
							invoiceItem.setQuantity(StringUtil.getIntValue(addProductQty.getText().toString(), 0));
							invoiceItem.setUmQty(StringUtil.getIntValue(addProductQty.getText().toString(), 0));
							invoiceItem.setRebatePercent(StringUtil.getDoubleValue(addProductRebate.getText().toString(), 0));
							invoiceItem.setPrice(StringUtil.getDoubleValue(addProductPrice.getText().toString(),0));
							invoiceItem.setDesc(addProductDesc.getText().toString());
							
							removeProductDialog();
							final Intent resultIntent = new Intent();

							// Only type 2 orders are edited here. The change goes through
							// setNewLineItem and then updateShoppingCart for the matching product.
							// Other types only get a toast.
							if(salesOrder.getTypeId() == 2) {
								
								Iterator itemIter = salesOrder.getInvoiceItemList().iterator();
								
								ParcelableInvoiceItem itemToEdit = null;
								while(itemIter.hasNext()){
									itemToEdit = (ParcelableInvoiceItem)itemIter.next();
									
									// This matches by reference, not by equals, so only the exact
									// item the dialog was opened for is replaced.
									if(itemToEdit == currentInvoiceItem){
										salesOrder.setNewLineItem(invoiceItem);
										updateShoppingCart(itemToEdit.getProductId());
										break;
									}
								}
							} else {
								showToast(Toast.LENGTH_LONG, getResources().getString(R.string.cannot_edit_local_inventory) );
								
							}
						}
					}); 
			
			cancelButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							removeProductDialog();
						}
					});
			
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling with back or an outside touch ends the whole activity. The Cancel
					// button only removes the dialog.
					finish();
				}
			});
			break;
		case 11: // cash payment
			dialog = new Dialog(this,R.style.searchDlgTheme);
			dialog.setContentView(R.layout.sales_order_pay_cash_dialog);
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			int width = display.getWidth(); 
			int height = display.getHeight(); 
			// Width and height are multiplied before they are divided, so integer division does
			// not drop the fraction to zero. A 1080 x 1920 display gives 925 x 1152.
			dialog.getWindow().setLayout((6 * width)/7,height*3/5);
			
			final TextView paymentTotal = (TextView)  dialog.findViewById(R.id.sales_order_total);
			final EditText amount = (EditText)  dialog.findViewById(R.id.sales_order_amount);
			final double total =  MathUtil.round(this.salesOrder.getTotal(defaultTaxRate)- this.salesOrder.getPaidAmount(),2);
			if(salesOrder != null){
				paymentTotal.setText(
						StringUtil.getFormattedCurrencyString(currencyCode, total ,currencyPrecision));
				amount.setText(total +"");
			}
			
			final Button cashCancelButton = (Button) dialog.findViewById(R.id.sales_order_payment_cancel);
			final Button cashOkButton =(Button) dialog.findViewById(R.id.sales_order_payment_cash);
			cashOkButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {							
							removeCashDialog();
							double am = StringUtil.getDoubleValue(amount.getText().toString(), 0);
							// A cash overpayment becomes change. The excess is shown in a toast
							// and the recorded payment is capped at the balance. With a balance of
							// 17.25 and 20 entered, the change is 2.75 and the payment is 17.25.
							// No other payment dialog here caps the amount.
							if(am > total){
								double changeVal = am - total;
								if(changeVal > 0){
									changeVal = StringUtil.roundTo2Decimals(changeVal);
									String msg = getResources().getString(R.string.return_change)+" : "+changeVal;

									Toast.makeText(SalesOrderActivity.this, msg, Toast.LENGTH_LONG).show();
									am = total;
								}
							}
							ParcelablePayment newPayment = new ParcelablePayment();
							newPayment.setAmount(am);
							newPayment.setPaymentTypeId(4);
							
							salesOrder.setNewPayment(newPayment);
							addPayment();
						}
					}); 
			
			cashCancelButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							removeCashDialog();
						}
					});
			break;
		case 12: // check payment
			dialog = new Dialog(this,R.style.searchDlgTheme);
			dialog.setContentView(R.layout.sales_order_pay_check_dialog);
			display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			width = display.getWidth(); 
			height = display.getHeight(); 
			dialog.getWindow().setLayout((6 * width)/7,height*3/5);
			
			final TextView ctotal = (TextView)  dialog.findViewById(R.id.sales_order_total);
			final EditText checkamount = (EditText)  dialog.findViewById(R.id.sales_order_amount);
			final EditText checkNumber = (EditText)  dialog.findViewById(R.id.sales_order_check_number);
			final EditText bankName = (EditText)  dialog.findViewById(R.id.sales_order_bank_name);
			if(this.salesOrder != null){

				// The amount field is prefilled with the balance still owed, rounded with the
				// currency precision. Confirming without editing records that whole balance.
				final double t =  MathUtil.round(this.salesOrder.getTotal(defaultTaxRate)- this.salesOrder.getPaidAmount(),currencyPrecision);
				
				ctotal.setText(StringUtil.getFormattedCurrencyString(currencyCode, t,
						currencyPrecision));
				checkamount.setText(t +"");
			}
			final Button checkCancelButton = (Button) dialog.findViewById(R.id.sales_order_payment_cancel);
			final Button checkOkButton =(Button) dialog.findViewById(R.id.sales_order_payment_cash);
			checkOkButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							removeCheckDialog();
							// The check amount is taken as entered, with no cap at the balance.
							// The check number and bank name are stored as typed.
							double am = StringUtil.getDoubleValue(checkamount.getText().toString(), 0);
							
							ParcelablePayment newPayment = new ParcelablePayment();
							newPayment.setAmount(am);
							newPayment.setPaymentTypeId(5);
							newPayment.setCheckNumber(checkNumber.getText().toString());
							newPayment.setBankName(bankName.getText().toString());
							salesOrder.setNewPayment(newPayment);
							addPayment();
						}
					}); 
			
			checkCancelButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							removeCheckDialog();							
						}
					});
			break;
		case 14: // EFT payment
			dialog = new Dialog(this,R.style.searchDlgTheme);
			dialog.setContentView(R.layout.sales_order_pay_eft_dialog);
			display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			width = display.getWidth(); 
			height = display.getHeight(); 
			dialog.getWindow().setLayout((6 * width)/7,height*3/5);
			
			final TextView eTotal = (TextView)  dialog.findViewById(R.id.sales_order_etf_total);
			final EditText eamount= (EditText)  dialog.findViewById(R.id.sales_order_etf_amount);
			
			final double amt = MathUtil.round(this.salesOrder.getTotal(defaultTaxRate)- this.salesOrder.getPaidAmount(),currencyPrecision);
		
			if(this.salesOrder != null){			
				eTotal.setText(StringUtil.getFormattedCurrencyString(currencyCode, amt,
						currencyPrecision));
				eamount.setText(amt +"");
			}
			
			final Button eftCancelButton = (Button) dialog.findViewById(R.id.sales_order_payment_etf_cancel);
			final Button eftOkButton =(Button) dialog.findViewById(R.id.sales_order_payment_etf);
			eftOkButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {							
							removeEftDialog();
							double am = StringUtil.getDoubleValue(eamount.getText().toString(), 0);
							
							ParcelablePayment newPayment = new ParcelablePayment();
							newPayment.setAmount(am);
							newPayment.setPaymentTypeId(7);
							salesOrder.setNewPayment(newPayment);
							addPayment();
						}
					}); 
			
			eftCancelButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {						
							removeEftDialog();							
						}
					});
			break;
		case 17: // wire transfer payment
			dialog = new Dialog(this,R.style.searchDlgTheme);
			dialog.setContentView(R.layout.sales_order_pay_eft_dialog);
			display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			width = display.getWidth(); 
			height = display.getHeight(); 
			dialog.getWindow().setLayout((6 * width)/7,height*3/5);
			
			final TextView wTotal = (TextView)  dialog.findViewById(R.id.sales_order_etf_total);
			final EditText wRef = (EditText)  dialog.findViewById(R.id.payment_reference);
			final EditText wamount= (EditText)  dialog.findViewById(R.id.sales_order_etf_amount);
			
			if(this.salesOrder != null){
				
				double wisul = MathUtil.round(this.salesOrder.getTotal(defaultTaxRate)- this.salesOrder.getPaidAmount(),currencyPrecision);
				
				wTotal.setText(StringUtil.getFormattedCurrencyString(currencyCode, wisul,
						currencyPrecision));
				wamount.setText(wisul +"");
			}
			
			final Button wCancelButton = (Button) dialog.findViewById(R.id.sales_order_payment_etf_cancel);
			final Button wOkButton =(Button) dialog.findViewById(R.id.sales_order_payment_etf);
			wOkButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {							
							removeWtDialog();
							double wam = StringUtil.getDoubleValue(wamount.getText().toString(), 0);
							
							ParcelablePayment newPayment = new ParcelablePayment();
							newPayment.setAmount(wam);
							// The reference text is stored in the check-number field. No separate
							// reference is set on the payment.
							newPayment.setCheckNumber(wRef.getText().toString());
							newPayment.setPaymentTypeId(7);
							salesOrder.setNewPayment(newPayment);
							addPayment();
						}
					}); 
			
			wCancelButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {						
							removeWtDialog();							
						}
					});
			break;
		case 18: // card payment without processing
			dialog = new Dialog(this,R.style.searchDlgTheme);
			dialog.setContentView(R.layout.sales_order_pay_eft_dialog);
			display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			width = display.getWidth(); 
			height = display.getHeight(); 
			dialog.getWindow().setLayout((6 * width)/7,height*3/5);
			
			final TextView ccTotal = (TextView)  dialog.findViewById(R.id.sales_order_etf_total);
			final EditText ccRef = (EditText)  dialog.findViewById(R.id.payment_reference);
			final EditText ccamount= (EditText)  dialog.findViewById(R.id.sales_order_etf_amount);
			
			if(this.salesOrder != null){
				
				double ccisul = MathUtil.round(this.salesOrder.getTotal(defaultTaxRate)- this.salesOrder.getPaidAmount(),currencyPrecision);
				
				ccTotal.setText(StringUtil.getFormattedCurrencyString(currencyCode, ccisul,
						currencyPrecision));
				ccamount.setText(ccisul +"");
			}
			
			final Button ccCancelButton = (Button) dialog.findViewById(R.id.sales_order_payment_etf_cancel);
			final Button ccOkButton =(Button) dialog.findViewById(R.id.sales_order_payment_etf);
			ccOkButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {							
							removeCCNoProcessDialog();
							
							double ccam = StringUtil.getDoubleValue(ccamount.getText().toString(), 0);
							
							ParcelablePayment newPayment = new ParcelablePayment();
							newPayment.setAmount(ccam);
							newPayment.setCheckNumber(ccRef.getText().toString());
							newPayment.setPaymentTypeId(3);
							salesOrder.setNewPayment(newPayment);
							addPayment();
						}
					}); 
			
			ccCancelButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {						
							removeCCNoProcessDialog();							
						}
					});
			break;
		case 19: // voucher payment
			dialog = new Dialog(this,R.style.searchDlgTheme);
			dialog.setContentView(R.layout.sales_order_pay_eft_dialog);
			display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			width = display.getWidth(); 
			height = display.getHeight(); 
			dialog.getWindow().setLayout((6 * width)/7,height*3/5);
			
			final TextView vTotal = (TextView)  dialog.findViewById(R.id.sales_order_etf_total);
			final EditText vRef = (EditText)  dialog.findViewById(R.id.payment_reference);
			final EditText vamount= (EditText)  dialog.findViewById(R.id.sales_order_etf_amount);
			
			if(this.salesOrder != null){
				
				double visul = MathUtil.round(this.salesOrder.getTotal(defaultTaxRate)- this.salesOrder.getPaidAmount(),currencyPrecision);
				
				vTotal.setText(StringUtil.getFormattedCurrencyString(currencyCode, visul,
						currencyPrecision));
				vamount.setText(visul +"");
			}
			
			final Button vCancelButton = (Button) dialog.findViewById(R.id.sales_order_payment_etf_cancel);
			final Button vOkButton =(Button) dialog.findViewById(R.id.sales_order_payment_etf);
			vOkButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {							
							removeVoucherDialog();
							
							double vx = StringUtil.getDoubleValue(vamount.getText().toString(), 0);
							
							ParcelablePayment newPayment = new ParcelablePayment();
							newPayment.setAmount(vx);
							newPayment.setPaymentTypeId(10);
							newPayment.setCheckNumber(vRef.getText().toString());
							salesOrder.setNewPayment(newPayment);
							addPayment();
						}
					}); 
			
			vCancelButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {						
							removeVoucherDialog();							
						}
					});
			break;
		case 13: // checkout confirmation
			dialog = new Dialog(this,R.style.searchDlgTheme);
			dialog.setContentView(R.layout.sales_order_checkout_confirm_dialog);
			display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			width = display.getWidth(); 
			height = display.getHeight(); 
			dialog.getWindow().setLayout((6 * width)/7,height*3/5);
			
			final TextView sMsg = (TextView)  dialog.findViewById(R.id.sales_order_checkout_dlg_message);
			
			final Button sCheckOutButton =(Button) dialog.findViewById(R.id.sales_order_checkout_dlg_checkout);
			final Button sAddProductButton =(Button) dialog.findViewById(R.id.sales_order_checkout_dlg_add_product);
			sCheckOutButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {							
							// Type 2 orders go through the online cart checkout. Other orders get
							// status 2 first, so addSalesOrder sees the new status.
							if(salesOrder.getTypeId() == 2) {
								checkoutOnlineShoppingCart();		
							} else {
								salesOrder.setStatusId(2);
								addSalesOrder();
							}	
						}
					}); 
			
			sAddProductButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {						
							Intent i = new Intent(SalesOrderActivity.this, AddSalesItemProductActivity.class);
							i.putExtra("salesOrder", salesOrder);
							// The chosen product comes back to onActivityResult under request code
							// 1959.
							startActivityForResult(i, 1959);
						}
					});
			break;
		case 15: // print confirmation
			dialog = new Dialog(this,R.style.searchDlgTheme);
			dialog.setContentView(R.layout.sales_order_print_dialog);
			display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			width = display.getWidth(); 
			height = display.getHeight(); 
			dialog.getWindow().setLayout((6 * width)/7,height*3/5);
			
			final TextView pMsg = (TextView)  dialog.findViewById(R.id.sales_order_print_dlg_message);
			
			final Button prCancelButton = (Button) dialog.findViewById(R.id.sales_order_print_cancel);
			final Button prOkButton =(Button) dialog.findViewById(R.id.sales_order_print);
			prOkButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {							
							
							int printerType = mApp.getPrinterType();
							
							Intent i;
							// Types 1 to 3, and any type not listed, print through
							// DOPrintMainActivity. Types 4 to 6 print through
							// BxlPrintMainActivity.
							switch (printerType) {
							case 1:
							case 2:
							case 3: {
								i = new Intent(SalesOrderActivity.this, DOPrintMainActivity.class);
								break;
							}
							case 4:
							case 5:
							case 6: {
								i = new Intent(SalesOrderActivity.this, BxlPrintMainActivity.class);
								break;
							}
							default:
								i = new Intent(SalesOrderActivity.this, DOPrintMainActivity.class);
								break;
							}
							
							// Customer details are attached before the order is put into the
							// intent, so the print screen receives them with the order.
							if(customerDetails != null){
								salesOrder.setCustomer(customerDetails);
							}
							
							i.putExtra("salesOrder", salesOrder);	
							i.putExtra("captureType", 2);
							startActivity(i);
							
						}
					}); 
			
			prCancelButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							removeConfirmPrintDialog();
						}
					});
			break;
		case 16: // pay on customer credit
			dialog = new Dialog(this,R.style.searchDlgTheme);
			dialog.setContentView(R.layout.sales_order_customer_credit_dialog);
			display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			width = display.getWidth(); 
			height = display.getHeight(); 
			dialog.getWindow().setLayout((6 * width)/7,height*3/5);
			
			final TextView ccTotalPayment = (TextView)  dialog.findViewById(R.id.sales_order_total);
			final EditText creditAmount= (EditText)  dialog.findViewById(R.id.sales_order_amount);
			
			if(this.salesOrder != null){
				
				double creditTotal = MathUtil.round(this.salesOrder.getTotal(defaultTaxRate)- this.salesOrder.getPaidAmount(),currencyPrecision);
				
				ccTotalPayment.setText(StringUtil.getFormattedCurrencyString(currencyCode, creditTotal,
						currencyPrecision));
				creditAmount.setText(creditTotal +"");
			}
			
			final Button ccCreditCancelButton = (Button) dialog.findViewById(R.id.sales_order_payment_cancel);
			final Button ccCreditOkButton =(Button) dialog.findViewById(R.id.sales_order_payment_cash);
			ccCreditOkButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {							
							
							double ccCreditAmount = StringUtil.getDoubleValue(creditAmount.getText().toString(), 0);
							// The entry is refused when it is more than the customer's available
							// credit. The dialog stays open with a red error on the field and
							// closes only once a payment is recorded. customerDetails must be set
							// before this dialog is shown.
							if(customerDetails.getAvailableCredit() < ccCreditAmount){
								String error = getResources().getString(R.string.credit_amount_exceeds_balance)+ " " + customerDetails.getAvailableCredit();
								ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
								SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
								// The red span covers the whole message, including the credit
								// figure appended to it.
								ssbuilder.setSpan(fgcspan, 0, error.length(), 0);
								creditAmount.setError(ssbuilder);
							}else{
								removeCreditPaymentDialog();							
								ParcelablePayment newPayment = new ParcelablePayment();
								newPayment.setAmount(ccCreditAmount);
								newPayment.setPaymentTypeId(9);
								salesOrder.setNewPayment(newPayment);
								addPayment();
								
							}
						}
					}); 
			
			ccCreditCancelButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {						
							removeCreditPaymentDialog();							
						}
					});
			break;
		default:
			// Ids not handled here are passed to the base activity.
			dialog=super.onCreateDialog(id);
			break;
		}		
		return dialog;
	}
}
