/*
 * Shows a customer's current credit limit and balance, lets the user enter a payment and a new
 * limit, and sends both as a QUERY_EDIT_CUSTOMER_CREDIT request. The customer comes from the
 * "customer" intent extra or from a QUERY_GET_CUSTOMER result. updateFields(BaseQueryResultsDTO)
 * dispatches on the result's query type and redraws the form for anything except an edit result.
 * After an edit result it stores the returned customer and asks whether to print. Yes starts a
 * print activity chosen by the application's printer type, carrying the customer and the
 * customerCredit built by the save button. Cancel hands the customer back to the caller.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomerCreditUpdate;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.bxl.BxlPrintMainActivity;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

public class EditCustomerCreditActivity extends BaseActivity {

		private TextView currentMaxLimit;
		private TextView currentBalance;
		private  EditText balancePayment;
		private  EditText newMaxLimit;
		private  double balance;
		/**
		 * Id of the print dialog that onCreateDialog builds and removeConfirmPrintDialog discards.
		 */
		private static final int CONFIRM_PRINT_DIALOG = 15;
		/**
		 * Set by the save button and read later by both print paths, so printing carries the
		 * update that was just sent.
		 */
		private ParcelableCustomerCreditUpdate customerCredit;

	
	private ParcelableCustomer customer;
	

	@Override
	public void createUI() {
		layoutId = R.layout.edit_customer_credit;
		setContentView(layoutId);
		Bundle extras = getIntent().getExtras();
			if (extras.containsKey("customer")) {
				customer = (ParcelableCustomer) extras
						.getParcelable("customer");

			}
			useNaturalOrientation = true;
		updateFields(queryResult);

	}

	/**
	 * Errors are not processed and no progress dialog is shown, so this customer refresh runs
	 * silently.
	 */
	public void getCustomer(final long customerId) {
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_CUSTOMER);
		queryDTO.addAttribute("customerId", customerId);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(false);
		asyncTask.execute(queryDTO);
	}
	/**
	 * Uses BaseAsyncTask's default settings, unlike getCustomer, which turns off error processing
	 * and the progress dialog.
	 */
	protected void updateCustomerCreditUpdate(
			ParcelableCustomerCreditUpdate customerCredit)
{

BaseQueryRequestDTO queryDto = new BaseQueryRequestDTO(
		QueryTypeEnum.QUERY_EDIT_CUSTOMER_CREDIT);
queryDto.addAttribute("customerCredit", customerCredit);
BaseAsyncTask asyncTask = new BaseAsyncTask(this);

asyncTask.execute(queryDto);

	}

	public void updateFields(BaseQueryResultsDTO queryResults) {

		// QUERY_NONE, and any type not listed here, only redraws the form with the current
		// customer; QUERY_GET_CUSTOMER replaces the customer first.
		if (queryResults.getQueryType() == QueryTypeEnum.QUERY_NONE) {
			updateFields();
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER) {
			customer = (ParcelableCustomer) ((ObjectQueryResultsDTO) queryResults)
					.getObj();
			updateFields();
		} else

	if (queryResults.getQueryType() == QueryTypeEnum.QUERY_EDIT_CUSTOMER_CREDIT) 
			
			{
       
				// The edit result holds the updated customer, which both the print path and the
				// cancel path forward.
				customer = (ParcelableCustomer) ((ObjectQueryResultsDTO) queryResults).getObj();

				Intent intent = new Intent();

				final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();

		        new AlertDialog.Builder(EditCustomerCreditActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.customer_credit_print)
                .setMessage(R.string.customer_credit_print_dlg_message)
                .setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent;
						// Printer types 1 to 3 open DOPrintMainActivity, 4 to 6 open
						// BxlPrintMainActivity, and any other value falls back to
						// DOPrintMainActivity. For example, type 5 opens the Bxl screen and type 9
						// opens the DO screen.
						int printerType = mApp.getPrinterType();
						if (printerType == 1
								|| printerType == 2
								|| printerType == 3) {
							intent = new Intent(
									EditCustomerCreditActivity.this,
									DOPrintMainActivity.class);
						} else if (printerType == 4
								|| printerType == 5
								|| printerType == 6) {
							intent = new Intent(
									EditCustomerCreditActivity.this,
									BxlPrintMainActivity.class);
						} else {
							intent = new Intent(
									EditCustomerCreditActivity.this,
									DOPrintMainActivity.class);
						}
						intent.putExtra("customer", customer);
						intent.putExtra("customerCredit", customerCredit);
						// captureType 2 is sent only from this prompt; the print button in
						// onCreateDialog leaves it out.
						intent.putExtra("captureType", 2);
						startActivity(intent);
					}
		        	
		        }).setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent returnIntent = new Intent();
						// BACKTO_RESULT with RESULT_OK hands the updated customer back to the
						// activity that launched this one.
						returnIntent.putExtra("BACKTO_RESULT", true);
						returnIntent.putExtra("customer", customer);
						setResult(RESULT_OK, returnIntent);
						finish();
					}
		        	
		        }).show();
			}
				else{

						updateFields();
					}
			}


	/**
	 * Looks the views up on every call, fills them from customer when there is one, then rebuilds
	 * the back and save footer buttons.
	 */
	public void updateFields() {
		balancePayment= (EditText) findViewById(R.id.balance_payment);
		newMaxLimit = (EditText) findViewById(R.id.new_max_limit);
		currentBalance = (TextView) findViewById(R.id.current_balance);
		currentMaxLimit= (TextView) findViewById(R.id.current_max_limit);
		
		if(customer!=null) 
		{
			currentMaxLimit.setText(customer.getMaxCreditLimit()+"");
			currentBalance.setText(customer.getCreditBalance()+"");
			// Payment starts at 0 and the new limit at the current limit, so saving untouched
			// fields sends no payment and the same limit.
			balancePayment.setText("0");
			newMaxLimit.setText(""+customer.getMaxCreditLimit());
		}
		footerItems = new FooterItem[2]; 

		 footerItems[0] = new FooterItem(
				 getDrawableId("back_selector",R.drawable.back_selector), R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));
		 footerItems[1] = new FooterItem(
				 getDrawableId("save_selector",R.drawable.ok_selector),R.string.icon_text_save, new View.OnClickListener() {
					public void onClick(View view) 
					{ String availval;
						double balPay=0, availLimit=0;
					availval=balancePayment.getText().toString();
					// Each field is converted with StringUtil.getDoubleValue, with 0.0 passed as
					// the default value.
					balPay=StringUtil.getDoubleValue(availval, 0.0);
					// A new update object is built on each save, and the field keeps only the
					// latest one for printing.
					customerCredit=new ParcelableCustomerCreditUpdate();
					customerCredit.setBalancePayment(balPay);
					customerCredit.setCustomerId(customer.getCustomerId());
					availval=newMaxLimit.getText().toString();
					availLimit=StringUtil.getDoubleValue(availval, 0.0);
				
					customerCredit.setMaxCreditAvailable(availLimit);
					// A QUERY_EDIT_CUSTOMER_CREDIT result passed to updateFields then triggers the
					// print prompt.
					updateCustomerCreditUpdate(customerCredit);
						
					}
				});
		 createFooter();
	}

	public void removeConfirmPrintDialog() {
		removeDialog(CONFIRM_PRINT_DIALOG);
	}
	 @Override
	 protected Dialog onCreateDialog(int id) {
		final RalmeToAndroidApplication mApp =  
				(RalmeToAndroidApplication) getApplication();  

		String currCode = mApp.getIsoCurrencyCode();
		Dialog dialog=null;
		 switch(id) {
		 case CONFIRM_PRINT_DIALOG:
         	dialog = new Dialog(this,R.style.searchDlgTheme);
            dialog.setContentView(R.layout.sales_order_print_dialog);
            WindowManager wm = (WindowManager) getSystemService("window");
			Display display = wm.getDefaultDisplay();
			int w = display.getWidth();
			int h = display.getHeight();
			// Sizes the dialog to 6/7 of the screen width and 3/5 of the height using integer
			// math; a 1080x1920 display gives 925x1152.
			dialog.getWindow().setLayout(w*6/7, h*3/5);

            TextView message = (TextView) dialog.findViewById(R.id.sales_order_print_dlg_message);
            Button printButton = (Button) dialog.findViewById(R.id.sales_order_print);
            Button cancelButton = (Button) dialog.findViewById(R.id.sales_order_print_cancel);
            printButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	Intent intent;
                	
    				
    				// Uses the same printer-type mapping as the prompt in updateFields.
    				int printerType = mApp.getPrinterType();
    				
    				if (printerType == 1
    						|| printerType == 2
    						|| printerType == 3) {
    					intent = new Intent(
    							EditCustomerCreditActivity.this,
    							DOPrintMainActivity.class);
    				} else if (printerType == 4
    						|| printerType == 5
    						|| printerType == 6) {
    					intent = new Intent(
    							EditCustomerCreditActivity.this,
    							BxlPrintMainActivity.class);
    				} else {
    					intent = new Intent(
    							EditCustomerCreditActivity.this,
    							DOPrintMainActivity.class);
    				}
    				intent.putExtra("customer", customer);
    				intent.putExtra("customerCredit", customerCredit);
    				startActivity(intent);
                	
                }
            });
         cancelButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
            	 // removeDialog discards the dialog, so the next request for this id builds it
            	 // again through onCreateDialog.
            	 removeConfirmPrintDialog();
             }
         });
         break;
     default:
    	 dialog = super.onCreateDialog(id);
		 
		 }
		 return dialog;
		 
		 }
}
