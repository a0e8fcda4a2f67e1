/*
 * Shows one invoice's paid, total and balance amounts and lets the user record a payment against
 * it. createUI reads the invoice, work order and flow flag from the launching intent, then calls
 * updateFields(false) to fill the views. The pay button opens a dialog of payment types, and the
 * chosen type starts a payment screen or, for Braintree card payments, first queries a client
 * token. Background queries run through BaseAsyncTask and their results return to
 * updateFields(BaseQueryResultsDTO), which dispatches on query type, while screens started for a
 * result report back through onActivityResult. The invoice field is shared by nearly every method
 * and must be non-null before updateFields(false) runs.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableBalanceSheetItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePaymentType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRetainerPayment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.bxl.BxlPrintMainActivity;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvoicePayActivity extends BaseActivity {

	private static final String LOG_TAG = InvoicePayActivity.class.getName();

	/**
	 * Request codes for startActivityForResult; onActivityResult tells the returning screen apart
	 * by these values, so they must stay distinct from each other.
	 */
	private static final int PAY_INVOICE = 1963;
	private static final int EVO_PAYMENT_REQUEST = 1971 ;
	private static final int SIMPLIFY_PAYMENT_REQUEST = 1964;
	private static final int BRAINTREE_PAYMENT_REQUEST_CODE = 1966;
	private static final int RENNONIA_PAYMENT_REQUEST_CODE = 1973;
	private static final int INVOICE_PRINT = 1970;
	/**
	 * Used as a dialog id for removeDialog, not as an activity request code.
	 */
	private static final int CONFIRM_PRINT_DIALOG = 1969;

	private static final int PAYMENT_DIALOG_ID = 10;
	private static final int CASH_PAYMENT_DIALOG_ID = 11;
	private static final int CHECK_PAYMENT_DIALOG_ID =12;

	private ParcelableWorkOrder workOrder;
	private ParcelableInvoice invoice;

	private String currencySymbol;
	private TextView customerText, invoiceIdText, invoiceDateText, invoiceDueDateText, invoiceTermsText;
	private TextView paidText,paidAmount,totalAmount,balanceAmountText,taxAmount;
	private TableLayout invoiceTable;
	
	private Button moreButton;
	private ScrollView parentScroll;

	/**
	 * Maps a payment type id to its label string resource. showPaymentDialog looks up every id
	 * from the application's list here, so each such id needs an entry; ids 3 and 10 share one
	 * label.
	 */
	private Map<Integer, Integer> paymentMethodNameMap = new HashMap<Integer, Integer>();

	/**
	 * Seeded with ids 4 and 5 in createUI but replaced by the application's list each time the
	 * dialog opens. The click handler walks this same list, so dialog positions and list positions
	 * line up.
	 */
	private List<ParcelablePaymentType> paymentTypes;

	/**
	 * Taken from the work order in createUI and stays 0 when there is none; sent with invoice add,
	 * edit and card payment requests.
	 */
	private long workOrderId;

	/**
	 * Set from the billing query result; ends as the id of the last type-1 balance sheet item
	 * seen.
	 */
	private long invoiceId = 0;
	private TableRow addPaymentRow ;
	/**
	 * Read once in createUI; selects which card screen the credit card payment type opens.
	 */
	private int creditCardPaymentProcessorType = 0;
	/**
	 * Decides whether Cancel and print results report refreshInvoice or refreshWorkOrder, and
	 * whether Next offers print or email.
	 */
	private boolean invoiceFlowFlag = false;
	/**
	 * Filled from the client token query result just before the Braintree screen is opened.
	 */
	private String brainTreeClientToken ;
	
	@Override
	public void createUI() {
		// Default title; replaced by the payment title when an invoice arrives in the extras.
		title = getResources().getString(R.string.invoice_title);
		layoutId = R.layout.invoice_pay_view;

		// The layout must be set before updateFields and createButtons look views up by id.
		setContentView(layoutId);

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			if (bundle.containsKey("invoice")) {
				invoice = (ParcelableInvoice) bundle.getParcelable("invoice");
				title = getResources().getString(R.string.invoice_payment_title);
			}
		
			// workOrder may stay null; workOrderId then keeps its default of 0.
			workOrder = getWorkOrderFromExtras(bundle);

			if (workOrder != null) {
				workOrderId = workOrder.getWorkOrderId();
			}

			if (bundle.containsKey("invoiceFlowFlag")) {
				invoiceFlowFlag = bundle.getBoolean("invoiceFlowFlag");
			}

		}

		// Keys are payment type ids as returned by the application's payment type list.
		this.paymentMethodNameMap.put(4, R.string.payment_method_cash);
		this.paymentMethodNameMap.put(5, R.string.payment_method_check);
		this.paymentMethodNameMap.put(6, R.string.payment_method_creditcard);
		this.paymentMethodNameMap.put(2, R.string.payment_method_paypal);
		this.paymentMethodNameMap.put(1, R.string.payment_method_retainer);
		this.paymentMethodNameMap.put(99, R.string.payment_method_paylater);
		this.paymentMethodNameMap.put(7, R.string.payment_method_eft);
		this.paymentMethodNameMap.put(3, R.string.payment_method_creditcard_noprocess);
		this.paymentMethodNameMap.put(9, R.string.payment_method_customer_credit);
		this.paymentMethodNameMap.put(8, R.string.payment_method_wiretransfer);
		this.paymentMethodNameMap.put(10, R.string.payment_method_creditcard_noprocess);

		paymentTypes = new ArrayList<ParcelablePaymentType>();

		paymentTypes.add(new ParcelablePaymentType(4));
		paymentTypes.add(new ParcelablePaymentType(5));

		useNaturalOrientation = true;

		// Cached for the session; a change in settings is not seen until the screen is recreated.
		creditCardPaymentProcessorType = ((RalmeToAndroidApplication) getApplication()).getCreditCardProcessorType();
		// Needs invoice from the extras, because updateFields reads its totals straight away.
		updateFields(false);


	}

	/**
	 * Requires a non-null workOrder. The billing list comes back to the
	 * QUERY_GET_WORKORDER_BILLING branch of updateFields, which loads each invoice item it finds.
	 */
	public void getWorkOrderBilling() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_BILLING);
		queryRequest.addAttribute("workOrderId",workOrder.getWorkOrderId());

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(queryRequest);
	}

	/**
	 * Result returns to the QUERY_GET_INVOICE_DETAILS branch of updateFields, which replaces
	 * invoice and redraws.
	 */
	private void getInvoice(long invoiceId) {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_INVOICE_DETAILS);
		queryRequest.addAttribute("invoiceId",invoiceId);

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(queryRequest);
	}

	/**
	 * Receives every BaseAsyncTask result from this screen and branches on its query type; unknown
	 * types just redraw with the current invoice.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		ObjectQueryResultsDTO objectResultDTO;
		((RalmeToAndroidApplication) getApplication())
				.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
		// Add and edit both return the saved invoice, which replaces the local copy.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_INVOICE
				|| queryResult.getQueryType() == QueryTypeEnum.QUERY_EDIT_INVOICE) {
			objectResultDTO = (ObjectQueryResultsDTO) queryResult;
			invoice = (ParcelableInvoice) objectResultDTO.getObj();
			updateFields(false);
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_SIMPLIFY_CREDITCARD_PAYMENT) {
			// After a card payment is posted, the invoice is fetched again so paid and balance
			// include it; that result lands in the details branch below.
			getInvoice(invoice.getInvoiceId());
		}  else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_INVOICE_DETAILS) {
			objectResultDTO = (ObjectQueryResultsDTO) queryResult;
			invoice = (ParcelableInvoice) objectResultDTO.getObj();
			updateFields(false);
		} else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_BRAINTREE_CLIENT_TOKEN) {
			ObjectQueryResultsDTO token = (ObjectQueryResultsDTO) queryResult;
			if (token != null && token.getObj() != null) {
				brainTreeClientToken = ((ParcelableString) token.getObj()).getStr();
				// An empty or missing token means no Braintree screen can be opened, so only a
				// toast is shown.
				if(brainTreeClientToken != null && !brainTreeClientToken.isEmpty()){
					String transactionDetails = getResources().getString(R.string.work_order_invoice_text)+" - "+workOrder.getWorkOrderNumber();
					// Charges invoice.getBalance(); onActivityResult records the same amount when
					// the token returns.
					goToBraintreePayment(brainTreeClientToken,transactionDetails,invoice.getBalance(),getResources().getString(R.string.sales_order_pay_text),BRAINTREE_PAYMENT_REQUEST_CODE); 
				} else {
					Toast.makeText(this,getResources().getString(R.string.unable_to_pay_using_credit_card_option),Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this,getResources().getString(R.string.unable_to_pay_using_credit_card_option),Toast.LENGTH_SHORT).show();
			}
		}else if(queryResult.getQueryType() ==  QueryTypeEnum.QUERY_GET_WORKORDER_BILLING) {
			// Kept in the inherited queryResult field.
			this.queryResult = queryResult;
			ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO) queryResult;
			List list = listQueryResultsDTO.getList();
			if (list != null) {
				for (ParcelableBalanceSheetItem balanceSheetItem : (List<ParcelableBalanceSheetItem>) list) {
					// Every item with type id 1 starts its own invoice query; with several, each
					// reply overwrites invoice and the last to arrive is shown.
					if (balanceSheetItem.getTypeId() == 1) {
						// update invoice data.
						invoiceId = balanceSheetItem.getBalanceSheetItemId();
						getInvoice(invoiceId);
					}
				}
			}
			// Redraws at once with the current invoice while any detail queries are still running.
			updateFields(false);
		} else {
			updateFields(false);
		}
	}

	/**
	 * Looks views up on each call, formats the three amounts with the app's currency symbol and
	 * precision, and shows the pay row only when there is something left to pay.
	 */
	public void updateFields(boolean addMaterialFlag) {

		invoiceTable =(TableLayout) findViewById(R.id.invoice_view_table);
		invoiceIdText = (TextView) findViewById(R.id.invoice_view_id);
		paidText = (TextView) findViewById(R.id.invoice_view_paid);
		totalAmount = (TextView) findViewById(R.id.invoice_view_total);
		balanceAmountText = (TextView) findViewById(R.id.invoice_view_balance);
		parentScroll = (ScrollView) findViewById(R.id.parent_scroll);

		Button addPaymentbtn = (Button) findViewById(R.id.add_payment);
		addPaymentRow = (TableRow) findViewById(R.id.invoice_view_add_pay_row);

		RalmeToAndroidApplication currentApplication = ((RalmeToAndroidApplication) getApplication());
		currencySymbol = currentApplication.getCurrencySymbol();
		currentApplication.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE, false);
		currentApplication.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_COST, false);
		int precision = currentApplication.getCurrencyDecimalPrecision();
		
		// Total and balance are both computed with this one rate, so they stay consistent with
		// each other.
		double taxRate = getDefaultTaxRate();
		double totalAmt = invoice.getTotalCalc(taxRate);
		double balanceAmount = invoice.getBalanceCalc(taxRate);
		
		// Paid is shown as stored on the invoice; total and balance are recalculated with tax.
		paidText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, (invoice.getPaidAmount()), precision));
		totalAmount.setText(StringUtil.getFormattedCurrencyString(currencySymbol, ( totalAmt), precision));
		
		balanceAmountText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, (balanceAmount), precision));
		// Rebinds Cancel and Next on every redraw.
		createButtons();

		// Example: total 100 and balance 40 shows the row; total 100 and balance 0 hides it, as
		// does a zero total.
		if (totalAmt > 0.0 && balanceAmount > 0.0 ) {
			Log.e("MobiDebug"," setting pay row to true");
			addPaymentRow.setVisibility(View.VISIBLE);
		} else {
			Log.e("MobiDebug"," setting pay row to false");
			addPaymentRow.setVisibility(View.GONE);
		}

		// Setting the listener again replaces the old one, so repeated redraws leave a single
		// handler.
		addPaymentbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				showPaymentDialog();
			}

		});

	}

	
	/**
	 * Picks the rate by precedence: app setting, then customer rate, then invoice rate, each later
	 * positive value overriding the earlier. Example: setting 5, customer 0, invoice 8 gives 8;
	 * setting -1 with nothing else gives 0.
	 */
	public double getDefaultTaxRate(){
		double salesTaxRate = ((RalmeToAndroidApplication) getApplication()).getDefaultTaxRate();
		Log.e("MobiDebug","defaultTaxRate from settings  "+salesTaxRate);
		if (salesTaxRate < 0) {
			salesTaxRate = 0.0;
		}
		
		// Assumes a work order always carries a customer.
		if (workOrder != null && workOrder.getCustomer().getSalesTax() > 0 ) {
			salesTaxRate = workOrder.getCustomer().getSalesTax();
			Log.e("MobiDebug","defaultTaxRate from wo  "+salesTaxRate);
		}

		if (invoice != null && invoice .getSalesTaxRate() > 0 ) {
			salesTaxRate = invoice.getSalesTaxRate();
			Log.e("MobiDebug","defaultTaxRate from invoice "+salesTaxRate);
		}

		Log.e("MobiDebug","defaultTaxRate"+salesTaxRate);
		return salesTaxRate ;
	}
	
	/**
	 * An invoice with a positive id already exists on the server and is edited; otherwise it is
	 * added. Both results return to updateFields, which replaces invoice.
	 */
	private void saveInvoice() {
		if (invoice.getInvoiceId() > 0) {
			editInvoice();
		} else {
			addInvoice();
		}
	}

	private void addInvoice() {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_ADD_INVOICE);
		queryRequest.addAttribute("workOrderId", workOrderId);
		queryRequest.addAttribute("invoice", invoice);
		task.execute(queryRequest);
	}

	private void editInvoice() {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_EDIT_INVOICE);
		queryRequest.addAttribute("workOrderId", workOrderId);
		queryRequest.addAttribute("invoice", invoice);

		task.execute(queryRequest);
	}
	



	/**
	 * customerId is sent only when a work order with a customer exists. The token comes back to
	 * updateFields, which then opens the Braintree screen.
	 */
	private void getBrainTreeClientToken() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_BRAINTREE_CLIENT_TOKEN);
		if(workOrder != null && workOrder.getCustomer()!=null) {
			queryRequest.addAttribute("customerId", workOrder.getCustomer().getCustomerId());
		}
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(queryRequest);
	}


	/**
	 * Cancel always returns RESULT_OK with a refresh flag. Next, in the invoice flow, prefers
	 * printing, then emailing, and otherwise finishes the same way.
	 */
	@Override
	public void createButtons() {

		RalmeToAndroidApplication mApp = ((RalmeToAndroidApplication) getApplication());
		mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);

		Button cancel = (Button) findViewById(R.id.button1);
		Button next = (Button) findViewById(R.id.button3);
		cancel.setText(getResources().getString(R.string.cancel));
		next.setText(getResources().getString(R.string.next));

		if (cancel != null) {
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent data = new Intent();
					setResult(Activity.RESULT_OK, data);
					// The caller is told what to reload: the invoice in the invoice flow, the work
					// order otherwise.
					if(invoiceFlowFlag){
						data.putExtra("refreshInvoice", true);
					}else{
						data.putExtra("refreshWorkOrder", true);	
					}	
					finish();
				}
			});
		}

		if (next != null) {
			next.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if(invoiceFlowFlag){
						// Print and email screens both report back under INVOICE_PRINT, so
						// onActivityResult handles them alike.
						if(mApp.isPrintInvoiceOptionAfterCheckout()){
							goPrint(INVOICE_PRINT);
						} else if(mApp.isSendInvoiceEmailOptionAfterCheckout()){
							Intent emailInvoiceIntent = new Intent(InvoicePayActivity.this,EntityEmailActivity.class);
							setWorkOrderIntent(emailInvoiceIntent, workOrder);
							emailInvoiceIntent.putExtra("invoice", invoice);
							emailInvoiceIntent.putExtra("invoiceFlowFlag", true);
							startActivityForResult(emailInvoiceIntent,INVOICE_PRINT);
						} else{
							// Without print or email options, the invoice flow still reports
							// refreshWorkOrder rather than refreshInvoice.
							Intent data = new Intent();
							setResult(Activity.RESULT_OK, data);
							data.putExtra("refreshWorkOrder", true);
							finish();
						}
					} else{
						Intent data = new Intent();
						setResult(Activity.RESULT_OK, data);
						data.putExtra("refreshWorkOrder", true);
						finish();
					}

				}
			});
		}
	}

	/**
	 * Returns RESULT_OK and, when possible, the work order with this invoice as its only invoice.
	 */
	public void finishThis() {
		Intent data = new Intent();
		setResult(Activity.RESULT_OK, data);
		// return the work order with the current invoice attached.
		if (workOrder != null
				&& (workOrder.getInvoiceList() == null|| workOrder.getInvoiceList().size() > 0)) {
			// Only a saved invoice (positive id) is attached. A work order whose invoice list is
			// empty, not null, is returned without the workOrder extra.
			if (invoice != null && invoice.getInvoiceId() > 0) {
				List<ParcelableInvoice> invoiceList = new ArrayList<ParcelableInvoice>();
				invoiceList.add(invoice);
				workOrder.setInvoiceList(invoiceList);
				data.putExtra("workOrder", workOrder);
			}
		}
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// The payment screen may hand back the updated invoice; if not, the invoice is fetched
		// again by id.
		if (requestCode == PAY_INVOICE) {
			if (resultCode == RESULT_OK ) {
				if(intent.hasExtra("invoice")){
					invoice = (ParcelableInvoice) intent.getParcelableExtra("invoice");
					updateFields(false);
				} else {
					getInvoice(invoice.getInvoiceId());
				}

			}
		}else if(requestCode == INVOICE_PRINT){
			if (resultCode == Activity.RESULT_OK) {
				// Passes the print or email screen's refresh flag on to this screen's caller and
				// closes. With neither flag this screen stays open.
				if(intent.hasExtra("refreshInvoice")){
					Intent data = new Intent();
					setResult(Activity.RESULT_OK, data);
					data.putExtra("refreshInvoice", true);
					finish();
				} else if(intent.hasExtra("refreshWorkOrder")){
					Intent data = new Intent();
					setResult(Activity.RESULT_OK, data);
					data.putExtra("refreshWorkOrder", true);
					finish();
				}
			}
		} else if(requestCode == SIMPLIFY_PAYMENT_REQUEST) {
			// A payment is recorded only when a token came back; a missing amount extra records
			// 0.0.
			if (resultCode == Activity.RESULT_OK && intent.hasExtra("scToken")) {
				Toast.makeText(this, getResources().getString(R.string.simplify_token_payment_success_message), Toast.LENGTH_LONG).show();
				String token = intent.getStringExtra("scToken");
				Double amount = intent.getDoubleExtra("amount", 0.0);

				ParcelableRetainerPayment retainerPayment = new ParcelableRetainerPayment();
				if(workOrder!=null && workOrder.getCustomer()!=null) {
					retainerPayment.setCustomerId(workOrder.getCustomer().getCustomerId());
				}

				retainerPayment.setInvoiceId(invoice.getInvoiceId());
				retainerPayment.setAmount(amount);
				retainerPayment.setSimplifyTokenId(token);
				// Payment type 6 is the id the label map marks as credit card.
				retainerPayment.setPaymentTypeId(6);
				retainerPayment.setDate(System.currentTimeMillis());

				// Uses the workOrderId field, which is 0 without a work order.
				addSimplifyCreditCardPayment(retainerPayment,workOrderId);
			}
		} else if(requestCode == RENNONIA_PAYMENT_REQUEST_CODE){
			if (resultCode == Activity.RESULT_OK) {
				Log.e("MobiDebug","in rennonia payment request ");
				String transactionToken = null;
				if (intent != null && intent.hasExtra("rennoniaTransactionId")) {
					transactionToken = intent.getStringExtra("rennoniaTransactionId");
				}

				// The Rennonia transaction id is stored as both the token id and the transaction
				// id.
				if(transactionToken!=null && !transactionToken.isEmpty()){
					Toast.makeText(this, getResources().getString(R.string.simplify_token_payment_success_message), Toast.LENGTH_LONG).show();
					String token = intent.getStringExtra("scToken");
					Double amount = intent.getDoubleExtra("amount", 0.0);

					ParcelableRetainerPayment retainerPayment = new ParcelableRetainerPayment();
					if(workOrder!=null && workOrder.getCustomer()!=null) {
						retainerPayment.setCustomerId(workOrder.getCustomer().getCustomerId());
					}

					double amountToPay = intent.getDoubleExtra("amount",0.0);
					Log.e("MobiDebug" , "Rennonia payment amount in invoicePayActivity "+amountToPay);

					// This local shadows the field but takes the same value, 0 when there is no
					// work order.
					long workOrderId = 0 ;
					if (workOrder != null) {
						workOrderId = workOrder.getWorkOrderId();
					}
					retainerPayment.setInvoiceId(invoice.getInvoiceId());

					retainerPayment.setAmount(amountToPay);
					retainerPayment.setSimplifyTokenId(transactionToken);
					retainerPayment.setTransactionId(transactionToken);
					retainerPayment.setPaymentTypeId(6);
					retainerPayment.setDate(System.currentTimeMillis());

					addSimplifyCreditCardPayment(retainerPayment,workOrderId);
				}
			}
		} else if(requestCode == BRAINTREE_PAYMENT_REQUEST_CODE) {
				// Yields the payment token from the Braintree result, or null when there is none,
				// in which case nothing is recorded.
				String paymentToken = getBraintreePaymentResult(resultCode, intent);
				if (paymentToken!=null) {
					ParcelableRetainerPayment retainerPayment = new ParcelableRetainerPayment();
					// Assumes workOrder is non-null, which holds when the token request came from
					// this screen's work order flow.
					if(workOrder.getCustomer()!=null) {
						retainerPayment.setCustomerId(workOrder.getCustomer().getCustomerId());
					}
							
					retainerPayment.setInvoiceId(invoice.getInvoiceId());
					// Records invoice.getBalance(), matching the amount Braintree was asked to
					// charge.
					retainerPayment.setAmount(invoice.getBalance());
					retainerPayment.setSimplifyTokenId(paymentToken);
					retainerPayment.setPaymentTypeId(6);
					retainerPayment.setDate(System.currentTimeMillis());
					addSimplifyCreditCardPayment(retainerPayment,workOrder.getWorkOrderId());
				} 
		}
	}
	
	/**
	 * Printer types 4 to 6 use the Bxl print screen; all other values use DOPrintMainActivity. A
	 * positive request code waits for a result; otherwise the screen is started without one.
	 */
	public void goPrint(int requestCode){
		int printerType = ((RalmeToAndroidApplication) getApplication()).getPrinterType();
		Intent intent;
		if (printerType == 1
				|| printerType == 2
				|| printerType == 3) {
			intent = new Intent(this,
					DOPrintMainActivity.class);
		} else if (printerType == 4
				|| printerType == 5
				|| printerType == 6) {
			intent = new Intent(this,
					BxlPrintMainActivity.class);
		} else {
			intent = new Intent(this,
					DOPrintMainActivity.class);
		}
		
		intent.putExtra("invoice", invoice);
		setWorkOrderIntent(intent, workOrder);
		intent.putExtra("invoiceFlowFlag", invoiceFlowFlag);
		if(requestCode>0){
			startActivityForResult(intent, requestCode);
		} else {
			startActivity(intent);
		}
	}

	
	/**
	 * Builds the PDF address from the server protocol, server address, device token and invoice
	 * id, and hands it to any app that views PDFs; with none installed, a toast is shown instead.
	 */
	public void showPdf() {
		RalmeToAndroidApplication m = ((RalmeToAndroidApplication) getApplication());
		try {
			Uri uri = Uri.parse(getHttpProtocol() + serverIp + "/api/device/" + m.getTokenId() + "/invoice/" + invoice.getInvoiceId() + "/pdf.html");

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/pdf");
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
		}
	}

	
	public void removeConfirmPrintDialog(){
		removeDialog(CONFIRM_PRINT_DIALOG);
	}
	

	/***
	 * Shows the list of payment types to pick from.
	 */
	protected void showPaymentDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.pick_payment_method));

		ArrayAdapter<AdapterItem> arrayAdapter = new ArrayAdapter<AdapterItem>(
				this, android.R.layout.select_dialog_item);

		arrayAdapter
		.setDropDownViewResource(android.R.layout.simple_list_item_1);

		// Reloaded from the application each time, and this same list is what the click handler
		// indexes.
		paymentTypes = ((RalmeToAndroidApplication) getApplication()).getPaymentTypeList();

		if (paymentTypes != null && paymentTypes.size() > 0) {
			for (ParcelablePaymentType paymenttype : paymentTypes) {
				arrayAdapter
				.add(new AdapterItem(
						paymenttype.getPaymentTypeId(),
						getResources().getString(
								this.paymentMethodNameMap
								.get(paymenttype
										.getPaymentTypeId()))));
			}
		} else {
			// Placeholder for an empty list; tapping it does nothing, because the handler checks
			// that paymentTypes is non-empty.
			arrayAdapter.add(new AdapterItem(-1, getResources().getString(R.string.no_payment_types)));
		}


		// One handler class serves both the list items and the Cancel button; Cancel delivers a
		// negative which value, so the handler's which >= 0 check ignores it.
		builder.setAdapter(arrayAdapter,
				new PaymentDialogButtonClickHandler()).setPositiveButton(
						getResources().getString(R.string.general_cancel), new PaymentDialogButtonClickHandler()).create();
		builder.show();

	}
	/**
	 * Turns a tapped dialog position into a payment type and starts the matching payment flow.
	 */
	private class PaymentDialogButtonClickHandler implements
	DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			RalmeToAndroidApplication application = ((RalmeToAndroidApplication) getApplication());
			// Walks the list counting positions to find the tapped type; for example, which 2
			// selects the third type.
			if (which >= 0 && paymentTypes != null && paymentTypes.size() > 0) {
				int selected = 0;
				for (ParcelablePaymentType paymenttype : paymentTypes) {

					if (which == selected) {
						double taxRate = getDefaultTaxRate();
						// This taxed balance is what the retainer, PayPal, Simplify and Evo
						// screens receive.
						double balance = invoice.getBalanceCalc(taxRate);
						long invId= invoice.getInvoiceId();
						// Types 1, 3, 4, 5, 7, 8, 9 and 10 share the retainer payment screen and
						// are told apart by paymentTypeId; 2 is PayPal and 6 is card; any other
						// id, such as 99, does nothing.
						switch (paymenttype.getPaymentTypeId()) { 
						case 5:
						case 4:
						case 7:
						case 9:
						case 1:
						case 8:
						case 3:
						case 10:   
							Intent intent = new Intent(InvoicePayActivity.this,  AddRetainerPaymentActivity.class);
							intent.putExtra("invoice", invoice);
							intent.putExtra("invoiceId", invId);
							if (workOrder != null) {
								setWorkOrderIntent(intent, workOrder);
							}
							intent.putExtra("payBeforeCheckoutOption", false);
							intent.putExtra("balance", balance);	
							intent.putExtra("paymentTypeId", paymenttype.getPaymentTypeId());
							// Its result returns under PAY_INVOICE, where the invoice is replaced
							// or fetched again.
							startActivityForResult(intent,PAY_INVOICE);		
							break;
						case 2:
							intent = new Intent(InvoicePayActivity.this,  AddPayPalPaymentActivity.class);
							intent.putExtra("invoiceId", invId);
							if (workOrder != null) {
								setWorkOrderIntent(intent, workOrder);	
							}
							intent.putExtra("balance", balance);
							// Started without a result, so the invoice shown here is not refreshed
							// when the PayPal screen closes.
							startActivity(intent);	
							break;							
						case 6:
							// Processor types: 3 is Braintree, 2 Simplify, 4 Rennonia and 5 Evo.
							// Any other value falls back to Braintree. For Braintree, the screen
							// opens only after the client token query returns to updateFields.
							if (creditCardPaymentProcessorType == 3) {
								getBrainTreeClientToken();
							} else if (creditCardPaymentProcessorType == 2) {
								intent = new Intent(InvoicePayActivity.this, AddSimplifyPaymentActivity.class);
								intent.putExtra("invoiceId", invId);
								if (workOrder != null) {
									setWorkOrderIntent(intent, workOrder);
								}
								intent.putExtra("balance", balance);
								startActivityForResult(intent, SIMPLIFY_PAYMENT_REQUEST);
							} else if (creditCardPaymentProcessorType == 4) {
								intent = new Intent(InvoicePayActivity.this, AddRennoniaPaymentActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								// Rennonia and Braintree are charged invoice.getBalance(), not the
								// getBalanceCalc(taxRate) value that the other payment screens
								// receive.
								intent.putExtra("amountToPay", invoice.getBalance());
								startActivityForResult(intent,RENNONIA_PAYMENT_REQUEST_CODE);
							} else if (creditCardPaymentProcessorType == 5) {
								intent = new Intent(InvoicePayActivity.this, AddEvoPaymentActivity.class);
								intent.putExtra("invoiceId", invId);
								if (workOrder != null) {
									setWorkOrderIntent(intent, workOrder);
								}
								intent.putExtra("balance", balance);
								startActivityForResult(intent, EVO_PAYMENT_REQUEST);
							}else {
								getBrainTreeClientToken();
							}
							break;
						default:
							break;

						}
					}

					selected++;
				}
			}
		}
	}

	/**
	 * Shared by the Simplify, Rennonia and Braintree results; the reply reaches updateFields,
	 * which fetches the invoice again.
	 */
	protected void addSimplifyCreditCardPayment(ParcelableRetainerPayment retainerPayment,long workOrderId) {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SIMPLIFY_CREDITCARD_PAYMENT);
		queryRequest.addAttribute("workOrderId", workOrderId);
		queryRequest.addAttribute("payment", retainerPayment);

		BaseAsyncTask task = new BaseAsyncTask(InvoicePayActivity.this);
		task.execute(queryRequest);
	}


}
