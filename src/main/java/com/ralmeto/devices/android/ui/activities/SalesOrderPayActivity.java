/*
 * Shows a sales order's paid amount, total and balance, lets the user record payments against it,
 * and returns a result that tells the caller what to refresh. The order arrives as the
 * "salesOrder" launch extra and is kept in salesOrder, which every redraw, dialog and payment
 * request reads. The picker is built from the application's configured payment types. Manual types
 * open a managed dialog that attaches a ParcelablePayment to the order and sends it with an
 * add-payment query. Processed cards go through a Simplify, Braintree or Rennonia screen, and
 * onActivityResult turns that result into a ParcelableRetainerPayment.
 * updateFields(BaseQueryResultsDTO) branches on each reply's query type, then replaces or
 * refetches the order and redraws the totals.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePayment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePaymentType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRetainerPayment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.ralmeto.devices.android.services.model.util.MathUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.bxl.BxlPrintMainActivity;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds on BaseActivity, whose fields title, layoutId, useNaturalOrientation and serverIp are set
 * or read here, along with its helpers getHttpProtocol, goToBraintreePayment and
 * getBraintreePaymentResult. createUI overrides its setup step.
 */
public class SalesOrderPayActivity extends BaseActivity{

	private static final String LOG_TAG = SalesOrderPayActivity.class.getName();
	/**
	 * Ids for the managed dialogs passed to showDialog and removeDialog. onCreateDialog switches
	 * on these values, so each one must stay distinct.
	 */
	private static final int PAYMENT_DIALOG_ID = 10;
	private static final int CASH_PAYMENT_DIALOG_ID = 11;
	private static final int CHECK_PAYMENT_DIALOG_ID = 12;
	private static final int CONFIRM_CHECKOUT_DIALOG = 13;	
	private static final int EFT_PAYMENT_DIALOG_ID = 14;	
	private static final int CUSTOMER_CREDIT_PAYMENT_DIALOG_ID = 16;
	private static final int WIRE_TRANSFER_PAYMENT_DIALOG_ID = 17;
	private static final int CREDIT_CARD_NO_PROCESS_PAYMENT_DIALOG_ID = 18;	
	private static final int VOUCHER_PAYMENT_DIALOG_ID = 19;	
	/**
	 * Request code for a pay screen's result. onActivityResult tells returning screens apart only
	 * by request code, so every code here and in the card group below must differ.
	 */
	private static final int PAY_SALES_ORDER = 1963;	
	private static final int CONFIRM_PRINT_DIALOG = 1969;	
	/**
	 * Passed by the Next button to goPrint, so the print screen starts for a result and its
	 * refresh extras are forwarded to this screen's caller.
	 */
	private static final int SALES_ORDER_PRINT = 1970;	
	
	private ScrollView parentScroll;
	private TableLayout invoiceTable;
	private TextView invoiceIdText;
	private TextView invoiceTermsText;
	private TextView invoiceDateText;
	private TextView invoiceDueDateText;
	private TableRow addPaymentRow;
	private TextView customerText;
	private TextView paidText;
	private TextView taxAmount;
	private TextView totalAmount;
	private TextView balanceAmountText;
	private Button moreButton;
	/**
	 * Refreshed from the application on each updateFields call. The payment dialogs format amounts
	 * with the ISO currency code instead.
	 */
	private String currencySymbol;
	/**
	 * The order being paid. It is set from the launch extras and replaced by add-payment replies
	 * and pay results. setNewPayment also uses it to carry each pending payment to the server.
	 */
	private ParcelableSalesOrder salesOrder;
	/**
	 * Starts as cash (4) and check (5) in createUI, but showPaymentDialog replaces it with the
	 * application's list each time the picker opens. The click handler maps a row index back to an
	 * entry of this list, so both must hold the same entries in the same order.
	 */
	private List<ParcelablePaymentType> paymentTypes;
	/**
	 * Payment type id to string resource id. It is read only to label the picker rows.
	 */
	private Map<Integer, Integer> paymentMethodNameMap = new HashMap<Integer, Integer>();
	private long workOrderId;
	private TextView paidAmount;
	private long invoiceId=0;
	/**
	 * Read from the application in createUI. The card case of the click handler branches on it: 2
	 * is Simplify, 4 is Rennonia, and 3 or any other value is Braintree.
	 */
	private int creditCardPaymentProcessorType = 0;

	/**
	 * Request codes for the card screens. onActivityResult matches them to build the retainer
	 * payment from each screen's own result extras.
	 */
	private static final int SIMPLIFY_PAYMENT_REQUEST = 1964;
	private static final int BRAINTREE_PAYMENT_REQUEST_CODE = 1966;
	private static final int RENNONIA_PAYMENT_REQUEST_CODE = 1967;

	/**
	 * Read from the launch extras and put back into every result intent built here. When true,
	 * Next prints or returns refreshWorkOrder instead of refreshSalesOrder.
	 */
	private boolean salesOrderFlowFlag = false;
	/**
	 * Token from the last QUERY_GET_BRAINTREE_CLIENT_TOKEN reply. It is needed before the
	 * Braintree screen can be opened.
	 */
	private String brainTreeClientToken;
	
	@Override
	public void createUI() {
		this.title = getResources().getString(R.string.sales_order_payment_title);
		this.layoutId = R.layout.invoice_pay_view;
		setContentView(this.layoutId);

		// The launching intent must carry a "salesOrder" parcelable. updateFields at the end of
		// this method reads salesOrder without a null check, so without that extra the first
		// render throws NullPointerException.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if(extras.containsKey("salesOrder"))
			{
				salesOrder = (ParcelableSalesOrder) extras.getParcelable("salesOrder");
				this.title = getResources().getString(R.string.sales_order_payment_title);
			}
			if(extras.containsKey("salesOrderFlowFlag"))
			{
				salesOrderFlowFlag = extras.getBoolean("salesOrderFlowFlag");
			}
		}

		// payment type id -> display name
		paymentMethodNameMap.put(4, R.string.payment_method_cash);
		paymentMethodNameMap.put(5, R.string.payment_method_check);
		paymentMethodNameMap.put(6, R.string.payment_method_creditcard);
		paymentMethodNameMap.put(2, R.string.payment_method_paypal);
		paymentMethodNameMap.put(1, R.string.payment_method_retainer);
		paymentMethodNameMap.put(99, R.string.payment_method_paylater);
		paymentMethodNameMap.put(7, R.string.payment_method_eft);
		paymentMethodNameMap.put(3, R.string.payment_method_creditcard_noprocess);
		paymentMethodNameMap.put(9, R.string.payment_method_customer_credit);
		paymentMethodNameMap.put(8, R.string.payment_method_wiretransfer);
		// Ids 3 and 10 map to the same label, so both rows read the same in the picker.
		paymentMethodNameMap.put(10, R.string.payment_method_creditcard_noprocess);


		// Placeholder list. showPaymentDialog overwrites it before the click handler can read it.
		paymentTypes = new ArrayList<ParcelablePaymentType>();
		paymentTypes.add(new ParcelablePaymentType(4));
		paymentTypes.add(new ParcelablePaymentType(5));
		useNaturalOrientation = true;
		
		// Fixed for the life of this screen. A change in the application's processor type is
		// picked up only on the next launch.
		creditCardPaymentProcessorType=((RalmeToAndroidApplication)getApplication()).getCreditCardProcessorType();
		
		// First render of the totals and first binding of the buttons.
		updateFields(false);
	}

	/**
	 * Sends a QUERY_GET_SALES_ORDER request for the given id through a BaseAsyncTask bound to this
	 * activity.
	 */
	private void getSalesOrder(long salesOrderId) {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALES_ORDER);
		queryRequestDTO.addAttribute("salesOrderId", salesOrderId);
		BaseAsyncTask addPayClassAsyncTask = new BaseAsyncTask(this);
		addPayClassAsyncTask.execute(queryRequestDTO);
	}

	/**
	 * Sends the whole salesOrder as a QUERY_ADD_SALES_ORDER_PAYMENT request, so callers must
	 * attach the new payment with setNewPayment first. The reply branch in
	 * updateFields(BaseQueryResultsDTO) takes the returned order in place of the local copy.
	 */
	private void addPayment() {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SALES_ORDER_PAYMENT);
		queryRequestDTO.addAttribute("salesOrder", salesOrder);
		BaseAsyncTask addPayClassAsyncTask = new BaseAsyncTask(this);
		addPayClassAsyncTask.execute(queryRequestDTO);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResDTO) {
		boolean canViewProductPrice = ((RalmeToAndroidApplication) getApplication()).hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);

		// The add-payment reply carries the updated order. It replaces the local copy before the
		// redraw, so the paid and balance figures include the new payment.
		if (queryResDTO.getQueryType() == QueryTypeEnum.QUERY_ADD_SALES_ORDER_PAYMENT) {
			salesOrder = (ParcelableSalesOrder) ((ObjectQueryResultsDTO) queryResDTO).getObj();
			updateFields(false);
		}else if (queryResDTO.getQueryType() == QueryTypeEnum.QUERY_ADD_SIMPLIFY_CREDITCARD_PAYMENT) {
			// After a card-payment reply, the order is fetched again by id instead of being read
			// from the reply.
			getSalesOrder(salesOrder.getSalesOrderId());
		} else if (queryResDTO.getQueryType() == QueryTypeEnum.QUERY_GET_BRAINTREE_CLIENT_TOKEN) {
			ObjectQueryResultsDTO objectQueryResultsDTO=(ObjectQueryResultsDTO)queryResDTO;

			// A missing reply object and an empty token show the same toast, and neither opens a
			// payment screen.
			if(objectQueryResultsDTO != null && objectQueryResultsDTO.getObj() != null) {
				ParcelableString parcelableString = (ParcelableString) objectQueryResultsDTO.getObj();
				brainTreeClientToken = parcelableString.getStr();
				if(brainTreeClientToken != null && !brainTreeClientToken.isEmpty()) {
					// For order 42 the title is the sales order label followed by " - 42". The
					// order's balance is passed as the amount, and BRAINTREE_PAYMENT_REQUEST_CODE
					// routes the screen's result back to onActivityResult.
					String invoiceTitle = getResources().getString(R.string.sales_order_id_text)+ " - "+salesOrder.getSalesOrderId();
					goToBraintreePayment(brainTreeClientToken, invoiceTitle, salesOrder.getBalance(), getResources().getString(R.string.sales_order_pay_text), BRAINTREE_PAYMENT_REQUEST_CODE);
				} else {
					// Unable to get token, so display error message.
					Toast.makeText(SalesOrderPayActivity.this, getResources().getString(R.string.unable_to_pay_using_credit_card_option), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(SalesOrderPayActivity.this, getResources().getString(R.string.unable_to_pay_using_credit_card_option), Toast.LENGTH_SHORT).show();
			}

		} else {
			// Every other query type only redraws from the current salesOrder.
			updateFields(false);
		}
	}

	/**
	 * Redraws paid, total and balance from salesOrder and rebinds the buttons. The views are
	 * looked up again on each call, so this works both on first render and after any reply.
	 */
	public void updateFields(boolean payFocus) {
		invoiceTable = (TableLayout) findViewById(R.id.invoice_view_table);
		invoiceIdText = (TextView) findViewById(R.id.invoice_view_id);
		paidText = (TextView) findViewById(R.id.invoice_view_paid);
		totalAmount = (TextView) findViewById(R.id.invoice_view_total);
		balanceAmountText = (TextView) findViewById(R.id.invoice_view_balance);
		parentScroll = (ScrollView) findViewById(R.id.parent_scroll);
		Button addPaymentButton = (Button) findViewById(R.id.add_payment);
		addPaymentRow = (TableRow) findViewById(R.id.invoice_view_add_pay_row);

		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();

		currencySymbol = mApp.getCurrencySymbol();
		int decimalPrecision = mApp.getCurrencyDecimalPrecision();
		
		boolean canViewProductPrice = mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE, false);
		boolean canViewProductCost = mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_COST, false);

		// The application's default tax rate feeds getTotalCalc for the total and also for the
		// balance while nothing has been paid.
		double defaultTaxRate=mApp.getDefaultTaxRate();
			
		paidText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, salesOrder.getPaidAmount(), decimalPrecision));
		totalAmount.setText(StringUtil.getFormattedCurrencyString(currencySymbol, salesOrder.getTotalCalc(defaultTaxRate),	decimalPrecision));

		double balanceAmount=0;
		// While nothing is paid, the balance shown is the computed total. Once anything is paid,
		// the order's own balance is used. Example: a total of 107.50 with 0 paid shows a balance
		// of 107.50. With 50 paid, the figure comes from getBalance instead.
		if(salesOrder.getPaidAmount() <= 0){
			balanceAmount=salesOrder.getTotalCalc(defaultTaxRate);
		}else{
			balanceAmount=salesOrder.getBalance();
		}
		balanceAmountText.setText(StringUtil.getFormattedCurrencyString(currencySymbol,balanceAmount,decimalPrecision));

		// Cancel and Next are rebound on every redraw.
		createButtons();

		// A balance of zero or less hides the add-payment row, so a fully paid order offers no new
		// payment.
		if(balanceAmount>0){
			addPaymentRow.setVisibility(View.VISIBLE);
		}else{
			addPaymentRow.setVisibility(View.GONE);
		}

		// The add-payment button always opens the payment picker, whatever the balance.
		addPaymentButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPaymentDialog();
			}
		});

	}

	/**
	 * Asks the server for a Braintree client token. The customer id is added only when the order
	 * has a customer. The payment screen opens later, from the token reply in updateFields.
	 */
	private void getBrainTreeClientToken() {
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_BRAINTREE_CLIENT_TOKEN);
		if(salesOrder != null && salesOrder.getCustomer() != null) {
			baseQueryRequestDTO.addAttribute("customerId", this.salesOrder.getCustomer().getCustomerId());
		}
		BaseAsyncTask getClientTokenAsyncTask = new BaseAsyncTask(this);
		getClientTokenAsyncTask.execute(baseQueryRequestDTO);
	}

	/**
	 * Labels button1 as Cancel and button3 as Next and binds their clicks. Both handlers capture
	 * mApp, so the print option is read when Next is tapped, not when it is bound.
	 */
	public void createButtons() {
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		final boolean canViewProductPrice = mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);

		Button cancelButton = (Button) findViewById(R.id.button1);
		Button nextButton = (Button) findViewById(R.id.button3);

		cancelButton.setText(getResources().getString(R.string.cancel));
		nextButton.setText(getResources().getString(R.string.next));

		if (cancelButton != null) {

			// Cancel still returns RESULT_OK with refreshSalesOrder, so the caller reloads the
			// order even though no step was confirmed here.
			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent result = new Intent();
					setResult(Activity.RESULT_OK, result);
					result.putExtra("refreshSalesOrder", true);
					result.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
					finish();
				}
			});
		}

		if (nextButton != null) {

			nextButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// In the sales order flow, Next prints when the application's checkout print
					// option is on, and otherwise returns refreshWorkOrder. Outside that flow,
					// Next returns refreshSalesOrder just as Cancel does.
					if(salesOrderFlowFlag){
						if(mApp.isSalesOrderCheckoutPrintOption()){
							// SALES_ORDER_PRINT is positive, so goPrint starts the print screen
							// for a result, and onActivityResult forwards its refresh flag.
							goPrint(SALES_ORDER_PRINT);
						}else{
							Intent result = new Intent();
							setResult(Activity.RESULT_OK, result);
							result.putExtra("refreshWorkOrder", true);
							result.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
							finish();
						}
					}else{

						Intent result = new Intent();
						setResult(Activity.RESULT_OK, result);
						result.putExtra("refreshSalesOrder", true);
						result.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
						finish();
					}
				}
			});
		}
	}

	/**
	 * Returns the current salesOrder object itself instead of a refresh flag, together with the
	 * flow flag.
	 */
	public void finishThis() {
		Intent result = new Intent();
		setResult(Activity.RESULT_OK, result);
		result.putExtra("salesOrder", salesOrder);
		result.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
		finish();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A PAY_SALES_ORDER result either hands back the updated order, which is used as it is, or
		// lacks it, in which case the order is fetched again by id. A result other than RESULT_OK
		// changes nothing.
		if (requestCode == PAY_SALES_ORDER) {
			if (resultCode == Activity.RESULT_OK) {
				if(data.hasExtra("salesOrder")){
					salesOrder = (ParcelableSalesOrder) data.getParcelableExtra("salesOrder");
					updateFields(false);
				} else{
					getSalesOrder(salesOrder.getSalesOrderId());
				}
			}
		}else if (requestCode == SALES_ORDER_PRINT) {
			// Print results pass their refresh flag on to this screen's caller and close this
			// screen. refreshSalesOrder is checked first. A result with neither flag leaves this
			// screen open.
			if (resultCode == Activity.RESULT_OK) {
				if(data.hasExtra("refreshSalesOrder")){
					Intent result = new Intent();
					setResult(Activity.RESULT_OK, result);
					result.putExtra("refreshSalesOrder", true);
					result.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
					finish();
				}else if(data.hasExtra("refreshWorkOrder")){
					Intent result = new Intent();
					setResult(Activity.RESULT_OK, result);
					result.putExtra("refreshWorkOrder", true);
					result.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
					finish();
				}
			}
		} else if (requestCode == SIMPLIFY_PAYMENT_REQUEST) {

			if (resultCode == Activity.RESULT_OK) {
				// Only a result carrying scToken records a payment. The amount is the one the
				// Simplify screen returns, or 0.0 when that extra is absent.
				if (data.hasExtra("scToken")) {
					Toast.makeText(SalesOrderPayActivity.this,getResources().getString(R.string.simplify_token_payment_success_message), Toast.LENGTH_LONG).show();
					String token = data.getStringExtra("scToken");
					Double amount = data.getDoubleExtra("amount", 0.0);

					ParcelableRetainerPayment newPayment = new ParcelableRetainerPayment();
					if(salesOrder.getCustomer() != null) {
						newPayment.setCustomerId(salesOrder.getCustomer().getCustomerId());
					}
					// setInvoiceId receives the sales order id. The retainer payment then goes
					// through the same add-payment request as the dialog payments.
					newPayment.setInvoiceId(salesOrder.getSalesOrderId());
					newPayment.setAmount(amount);
					newPayment.setSimplifyTokenId(token);
					// Payment type 6 is the processed credit card type in paymentMethodNameMap.
					// The same id is used for the Braintree and Rennonia results below.
					newPayment.setPaymentTypeId(6);
					// Stamped with the device clock in milliseconds, not a server time.
					newPayment.setDate(System.currentTimeMillis());
					addSimplifyCreditCardPayment(newPayment, salesOrder.getSalesOrderId());

				}
			}

		} else if (requestCode == BRAINTREE_PAYMENT_REQUEST_CODE) {
			// getBraintreePaymentResult returns the payment token or null. A null result records
			// nothing.
			String paymentToken = getBraintreePaymentResult(resultCode, data);
			if(paymentToken != null) {
				ParcelableRetainerPayment newPayment = new ParcelableRetainerPayment();
				if(salesOrder.getCustomer() != null) {
					newPayment.setCustomerId(salesOrder.getCustomer().getCustomerId());
				}
				newPayment.setInvoiceId(salesOrder.getSalesOrderId());

				// The amount charged is the order's balance at the moment the result arrives. The
				// Braintree screen does not return one.
				double amount=salesOrder.getBalance();
				newPayment.setAmount(amount);
				newPayment.setSimplifyTokenId(paymentToken);
				newPayment.setPaymentTypeId(6);
				newPayment.setDate(System.currentTimeMillis());
				addSimplifyCreditCardPayment(newPayment, salesOrder.getSalesOrderId());

			}
		} else if (requestCode == RENNONIA_PAYMENT_REQUEST_CODE) {
			String rennoniaTransactionId = null;
			// data can be null here, for example when the Rennonia screen is left without a
			// result. A missing or empty transaction id records nothing.
			if(data != null && data.hasExtra("rennoniaTransactionId")) {
				rennoniaTransactionId = data.getStringExtra("rennoniaTransactionId");
			}
			if(rennoniaTransactionId != null && !rennoniaTransactionId.isEmpty()) {
				ParcelableRetainerPayment newPayment = new ParcelableRetainerPayment();
				if(salesOrder.getCustomer() != null) {
					newPayment.setCustomerId(salesOrder.getCustomer().getCustomerId());
				}
				// The amount applied is the one the Rennonia screen returns, not the amountToPay
				// sent to it. It is 0.0 when the extra is absent.
				double paymentAmountToApply = data.getDoubleExtra("amount", 0.0);
				newPayment.setInvoiceId(salesOrder.getSalesOrderId());
				newPayment.setAmount(paymentAmountToApply);
				// The Rennonia transaction id fills the token, the transaction id and the check
				// number fields.
				newPayment.setSimplifyTokenId(rennoniaTransactionId);
				newPayment.setTransactionId(rennoniaTransactionId);
				newPayment.setCheckNumber(rennoniaTransactionId);
				newPayment.setCheckNumber(rennoniaTransactionId);
				newPayment.setPaymentTypeId(6);
				newPayment.setDate(System.currentTimeMillis());
				addSimplifyCreditCardPayment(newPayment, salesOrder.getSalesOrderId());
			}
		}
	}


	/**
	 * Picks the print screen from the application's printer type. Types 4, 5 and 6 open
	 * BxlPrintMainActivity, and every other value, including 1 to 3, opens DOPrintMainActivity. A
	 * positive returnType becomes the request code, so the result comes back to onActivityResult.
	 * Zero or less starts the screen with no result.
	 */
	public void goPrint(int returnType) {
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();

		int printFormat =mApp.getPrinterType();

		Intent printPreview =null;

		if(printFormat==1 || printFormat==2 || printFormat==3){
			printPreview = new Intent(this, DOPrintMainActivity.class);
		}else if(printFormat==4 || printFormat==5 || printFormat==6){
			printPreview = new Intent(this, BxlPrintMainActivity.class);
		}else{
			printPreview = new Intent(this, DOPrintMainActivity.class);
		}

		// The print screen gets the order and the flow flag, so it can return the matching refresh
		// flag.
		printPreview.putExtra("salesOrder", salesOrder);
		printPreview.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);

		if (returnType > 0) {
			startActivityForResult(printPreview, returnType);
		} else {
			startActivity(printPreview);
		}
	}

	/**
	 * Opens the server's PDF view of the order in an app that handles application/pdf. The URL
	 * joins the base protocol, serverIp, the application's token id and the order id. If no such
	 * app exists, the ActivityNotFoundException is caught and a short toast is shown.
	 */
	public void showPdf(){
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		try {
			Uri uri = Uri.parse(getHttpProtocol() + serverIp + "/api/device/"+ mApp.getTokenId() + "/salesOrder/"+salesOrder.getSalesOrderId()+"/pdf.html");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/pdf");
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast toast = Toast.makeText(this, "No Application Available to View PDF", Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * Builds the payment picker with one row per configured payment type, labeled through
	 * paymentMethodNameMap and kept in list order, so a row's index equals its list index. Each id
	 * must be a key of the map, because get returns null for any other id and unboxing that for
	 * getString throws NullPointerException. A null or empty list shows a single no-payment-types
	 * row.
	 */
	protected void showPaymentDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.pick_payment_method));
		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		// Reassigns the shared field, so the click handler walks exactly the list these rows were
		// built from.
		paymentTypes = mApp.getPaymentTypeList();

		if (paymentTypes != null && paymentTypes.size() > 0) {

			for (ParcelablePaymentType paymentType : paymentTypes) {
				AdapterItem item = new AdapterItem(paymentType.getPaymentTypeId(), getResources().getString(paymentMethodNameMap.get(paymentType.getPaymentTypeId())));
				adapter.add(item);

			}
		} else {
			// No payment types configured
			AdapterItem item = new AdapterItem(-1L, getResources().getString(R.string.no_payment_types));
			adapter.add(item);
		}

		// One handler serves both row taps and the cancel button. The cancel button reports which
		// as DialogInterface.BUTTON_POSITIVE, which is negative, so the handler ignores it.
		builder.setAdapter(adapter, new PaymentDialogButtonClickHandler())
				.setPositiveButton(getResources().getString(R.string.general_cancel), new PaymentDialogButtonClickHandler())
				.create()
		;
		builder.show();
	}

	/**
	 * Maps the tapped row back to its payment type by walking paymentTypes up to the row index,
	 * then opens the matching dialog or card flow. As an inner class it reaches the activity's
	 * fields and showDialog directly.
	 */
	private class PaymentDialogButtonClickHandler implements DialogInterface.OnClickListener {
		public PaymentDialogButtonClickHandler() {
		}

		public void onClick(DialogInterface dialog, int which) {

			int The_Index = which;

			// The no-payment-types row is shown only when the list is null or empty, so this guard
			// also makes tapping that row do nothing.
			if (The_Index >= 0 && paymentTypes != null && paymentTypes.size() > 0) {
				// Example: with types [4, 5, 6], a tap on row 2 stops at the third entry, id 6,
				// and starts the card flow. The loop returns after the first match. Ids without a
				// case, such as 1, 2 or 99, fall through to default and do nothing.
				int i = 0;
				for (ParcelablePaymentType paymentType : paymentTypes) {
					if (which == i) {
						switch (paymentType.getPaymentTypeId()) {
						case 4: // cash
							showDialog(CASH_PAYMENT_DIALOG_ID);
							break;
						case 5: // check
							showDialog(CHECK_PAYMENT_DIALOG_ID);
							break;
						case 3: // credit card, not processed
							showDialog(CREDIT_CARD_NO_PROCESS_PAYMENT_DIALOG_ID);
							break;
						case 6: // credit card
							// Processor type 3 and any unlisted type fetch a Braintree client
							// token; the payment screen opens only when that token comes back in
							// updateFields. Type 2 opens the Simplify screen and type 4 opens the
							// Rennonia screen, each for a result.
							if (creditCardPaymentProcessorType == 3) {
								getBrainTreeClientToken();
							} else if (creditCardPaymentProcessorType == 2) {
								Intent intent = new Intent(SalesOrderPayActivity.this,AddSimplifyPaymentActivity.class);
								// The Simplify screen receives the whole order, and its result
								// comes back under SIMPLIFY_PAYMENT_REQUEST.
								intent.putExtra("salesOrder", salesOrder);
								startActivityForResult(intent, SIMPLIFY_PAYMENT_REQUEST);
							}else if (creditCardPaymentProcessorType == 4) {
								Intent intent = new Intent(SalesOrderPayActivity.this,AddRennoniaPaymentActivity.class);
								// FLAG_ACTIVITY_SINGLE_TOP reuses the Rennonia screen if it is
								// already on top instead of stacking another one. The order's
								// current balance is sent as the amount to pay.
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.putExtra("amountToPay", salesOrder.getBalance());
								startActivityForResult(intent, RENNONIA_PAYMENT_REQUEST_CODE);
							} else {
								getBrainTreeClientToken();
							}
							break;
						case 7: // EFT
							showDialog(EFT_PAYMENT_DIALOG_ID);
							break;
						case 9: // customer credit
							showDialog(CUSTOMER_CREDIT_PAYMENT_DIALOG_ID);
							break;
						case 8: // wire transfer
							showDialog(WIRE_TRANSFER_PAYMENT_DIALOG_ID);
							break;
						case 10: // voucher
							showDialog(VOUCHER_PAYMENT_DIALOG_ID);
							break;
						default:
							break;
						}
						return;
					}
					i++;
				}
			}
		}
	}

	/**
	 * removeDialog discards the managed dialog instead of just hiding it. The next showDialog with
	 * that id therefore rebuilds it in onCreateDialog with the current balance prefilled. Each
	 * remove method below works the same way for its own id.
	 */
	public void removeCashDialog(){
		removeDialog(CASH_PAYMENT_DIALOG_ID);
	}

	public void removeCreditPaymentDialog(){
		removeDialog(CUSTOMER_CREDIT_PAYMENT_DIALOG_ID);
	}

	public void removeEftDialog(){
		removeDialog(EFT_PAYMENT_DIALOG_ID);
	}
	
	public void removeWtDialog(){
		removeDialog(WIRE_TRANSFER_PAYMENT_DIALOG_ID);
	}
	
	public void removeCCNoProcessDialog(){
		removeDialog(CREDIT_CARD_NO_PROCESS_PAYMENT_DIALOG_ID);
	}

	public void removeVoucherDialog(){
		removeDialog(VOUCHER_PAYMENT_DIALOG_ID);
	}

	public void removeCheckDialog(){
		removeDialog(CHECK_PAYMENT_DIALOG_ID);
	}

	/**
	 * Attaches a card payment built from a Simplify, Braintree or Rennonia result to salesOrder
	 * and sends the same QUERY_ADD_SALES_ORDER_PAYMENT request that addPayment sends. The reply
	 * therefore replaces salesOrder and redraws the totals.
	 */
	protected void addSimplifyCreditCardPayment(final ParcelableRetainerPayment newCreditCardPayment, final long invId) {

		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SALES_ORDER_PAYMENT);
		salesOrder.setNewPayment(newCreditCardPayment);
		queryRequestDTO.addAttribute("salesOrder", salesOrder);
		BaseAsyncTask addPayClassAsyncTask = new BaseAsyncTask(this);
		addPayClassAsyncTask.execute(queryRequestDTO);
	}

	/**
	 * Builds a payment dialog the first time showDialog asks for its id. Each dialog is sized from
	 * the display and prefilled with the open balance: getTotal at the default tax rate minus the
	 * paid amount, passed through MathUtil.round at the currency precision. Confirm handlers
	 * attach a ParcelablePayment carrying the type id and send it with addPayment. Ids without a
	 * case go to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;

		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		final String isoCurrencyCode = mApp.getIsoCurrencyCode();
		final int decimalPrecision = mApp.getCurrencyDecimalPrecision();
		boolean viewprice=mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
		
		switch (id) {

		case CASH_PAYMENT_DIALOG_ID:
				dialog = new Dialog(this,R.style.searchDlgTheme);
				dialog.setContentView(R.layout.sales_order_pay_cash_dialog);

				WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();
				// Example: on a 1080 by 1920 display the window is 925 by 1152, because 1080*6/7
				// truncates to 925 and 1920*3/5 is exactly 1152. The other cases size their
				// windows the same way.
				dialog.getWindow().setLayout(width * 6 / 7, height * 3 / 5);

				
				final TextView receivedAmount = (TextView) dialog.findViewById(R.id.sales_order_total);
				final EditText amountView = (EditText) dialog.findViewById(R.id.sales_order_amount);
				// Example: a total of 107.50 with 50 paid gives 57.5. It is shown formatted with
				// the ISO code and prefilled as "57.5" by string concatenation.
				final double balance = MathUtil.round(salesOrder.getTotal(mApp.getDefaultTaxRate())-salesOrder.getPaidAmount(),decimalPrecision);
				
				if(salesOrder != null) {
					receivedAmount.setText(StringUtil.getFormattedCurrencyString(isoCurrencyCode, balance, decimalPrecision));
					amountView.setText("" + balance);
				}

				Button cancelButton = (Button) dialog.findViewById(R.id.sales_order_payment_cancel);
				Button cashButton = (Button) dialog.findViewById(R.id.sales_order_payment_cash);

				cashButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {						
						// The dialog is removed before the amount is read. The listener still
						// holds amountView, so its text remains available.
						removeCashDialog();
						double paidAmount = StringUtil.getDoubleValue(amountView.getText().toString(), 0);
						// Overpaying records only the balance and shows the change in a toast.
						// Example: with a balance of 57.5 and 60 entered, the toast shows change
						// of 2.5 and the payment is 57.5. An amount at or below the balance is
						// recorded as entered.
						if (paidAmount > balance) {
							double remainingAmount = paidAmount - balance;
							if(remainingAmount > 0) {
								remainingAmount = StringUtil.roundTo2Decimals(remainingAmount);
								String message = getResources().getString(R.string.return_change) +  " : " + remainingAmount;
								Toast.makeText(SalesOrderPayActivity.this, message, Toast.LENGTH_LONG).show();
								paidAmount = balance;
							}
						}
						ParcelablePayment newPayment = new ParcelablePayment();
						newPayment.setAmount(paidAmount);
						// Type 4 is cash, the same id whose picker case opened this dialog.
						newPayment.setPaymentTypeId(4);
						salesOrder.setNewPayment(newPayment);
						addPayment();
					}
				});

				cancelButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						removeCashDialog();
					}
				});

			break;
		case CHECK_PAYMENT_DIALOG_ID:
			dialog = new Dialog(this,R.style.searchDlgTheme);
			dialog.setContentView(R.layout.sales_order_pay_check_dialog);

			WindowManager wm1 = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display display1 = wm1.getDefaultDisplay();
			int width1 = display1.getWidth();
			int height1 = display1.getHeight();
			dialog.getWindow().setLayout(width1 * 6 / 7, height1 * 3 / 5);

			final TextView receivedAmount1 = (TextView) dialog.findViewById(R.id.sales_order_total);
			final EditText checkAmountView = (EditText) dialog.findViewById(R.id.sales_order_amount);
			final EditText checkView = (EditText) dialog.findViewById(R.id.sales_order_check_number);
			final EditText bankNameView = (EditText) dialog.findViewById(R.id.sales_order_bank_name);

			if(salesOrder != null) {
				// The check dialog fills in the balance only when an order is present.
				final double balance1 = MathUtil.round(salesOrder.getTotal(mApp.getDefaultTaxRate())-salesOrder.getPaidAmount(),decimalPrecision);
				receivedAmount1.setText(StringUtil.getFormattedCurrencyString(isoCurrencyCode, balance1, decimalPrecision));
				checkAmountView.setText("" + balance1);
			}

			Button cancelButton1 = (Button) dialog.findViewById(R.id.sales_order_payment_cancel);
			Button cashButton1 = (Button) dialog.findViewById(R.id.sales_order_payment_cash);

			cashButton1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeCheckDialog();

					// Unlike cash, a check amount above the balance is recorded as entered. The
					// check number and bank name are sent as typed, even when empty.
					double paidAmount = StringUtil.getDoubleValue(checkAmountView.getText().toString(), 0);

					ParcelablePayment newPayment = new ParcelablePayment();
					newPayment.setAmount(paidAmount);
					newPayment.setPaymentTypeId(5);
					newPayment.setCheckNumber(checkView.getText().toString());
					newPayment.setBankName(bankNameView.getText().toString());

					salesOrder.setNewPayment(newPayment);
					addPayment();

				}
			});

			cancelButton1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeCheckDialog();
				}
			});

			break;

		case EFT_PAYMENT_DIALOG_ID:
			
			dialog = new Dialog(this,R.style.searchDlgTheme);
			// EFT records only the amount and type 7. It has no reference field.
			dialog.setContentView(R.layout.sales_order_pay_eft_dialog);

			WindowManager wmeft = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display displayeft = wmeft.getDefaultDisplay();
			int widtheft = displayeft.getWidth();
			int heighteft = displayeft.getHeight();
			dialog.getWindow().setLayout(widtheft * 6 / 7, heighteft * 3 / 5);

			final TextView receivedAmountEft = (TextView) dialog.findViewById(R.id.sales_order_etf_total);
			final EditText eftAmountView = (EditText) dialog.findViewById(R.id.sales_order_etf_amount);
			// The same open-balance figure as in the cash case, shown with the EFT layout's own
			// total and amount ids.
			final double eftbalance = MathUtil.round(salesOrder.getTotal(mApp.getDefaultTaxRate())-salesOrder.getPaidAmount(),decimalPrecision);
			
			if(salesOrder != null) {
				
				receivedAmountEft.setText(StringUtil.getFormattedCurrencyString(isoCurrencyCode, eftbalance, decimalPrecision));
				eftAmountView.setText("" + eftbalance);
			}

			Button cancelButtonEft = (Button) dialog.findViewById(R.id.sales_order_payment_etf_cancel);
			Button cashButtonEft = (Button) dialog.findViewById(R.id.sales_order_payment_etf);

			cashButtonEft.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeEftDialog();
					double paidAmount = StringUtil.getDoubleValue(eftAmountView.getText().toString(), 0);
					ParcelablePayment newPayment = new ParcelablePayment();
					newPayment.setAmount(paidAmount);
					newPayment.setPaymentTypeId(7);
					salesOrder.setNewPayment(newPayment);
					addPayment();
				}
			});

			cancelButtonEft.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeEftDialog();
				}
			});

			break;

		case CUSTOMER_CREDIT_PAYMENT_DIALOG_ID:

			dialog = new Dialog(this, R.style.searchDlgTheme);
			// The customer credit dialog uses the cash layout's ids, but its confirm handler
			// checks the amount against the customer's available credit.
			dialog.setContentView(R.layout.sales_order_customer_credit_dialog);

			WindowManager ccwm = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display cedisplay = ccwm.getDefaultDisplay();
			int ccwidth = cedisplay.getWidth();
			int ccheight = cedisplay.getHeight();
			dialog.getWindow().setLayout(ccwidth * 6 / 7, ccheight * 3 / 5);

			final TextView receivedAmountCC = (TextView) dialog.findViewById(R.id.sales_order_total);
			final EditText creditAmountView = (EditText) dialog.findViewById(R.id.sales_order_amount);

			if (salesOrder != null) {
				final double ccbalance = MathUtil.round(salesOrder.getTotal(mApp.getDefaultTaxRate())-salesOrder.getPaidAmount(),decimalPrecision);
				receivedAmountCC.setText(StringUtil.getFormattedCurrencyString(isoCurrencyCode, ccbalance, decimalPrecision));
				creditAmountView.setText("" + ccbalance);
			}

			Button ccCancelButton = (Button) dialog.findViewById(R.id.sales_order_payment_cancel);
			Button ccCreditButton = (Button) dialog.findViewById(R.id.sales_order_payment_cash);

			ccCreditButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					double paidAmount = StringUtil.getDoubleValue(creditAmountView.getText().toString(), 0);
					// An amount above the customer's available credit marks the field with a red
					// error and leaves the dialog open. The dialog is removed only on the accepted
					// path. An order without a customer has no available credit, so it counts as 0.
					double availableCredit = salesOrder.getCustomer() != null ? salesOrder.getCustomer().getAvailableCredit() : 0;
					if (availableCredit < paidAmount) {
						String msg = getResources().getString(R.string.credit_amount_exceeds_balance) + " " + availableCredit;
						SpannableStringBuilder span = new SpannableStringBuilder(msg);
						ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
						span.setSpan(fcs, 0, msg.length(), 0);
						// setError puts a red message on the amount field. The user can edit the
						// amount and confirm again, or cancel.
						creditAmountView.setError(span);
					} else {
						removeCreditPaymentDialog();

						ParcelablePayment newPayment = new ParcelablePayment();
						newPayment.setAmount(paidAmount);
						newPayment.setPaymentTypeId(9);
						salesOrder.setNewPayment(newPayment);
						addPayment();
					}
				}
			});

			ccCancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeCreditPaymentDialog();
				}
			});

			break;

		case WIRE_TRANSFER_PAYMENT_DIALOG_ID:

			dialog = new Dialog(this,R.style.searchDlgTheme);
			// Wire transfer reuses the EFT layout and its reference field. The reference is stored
			// in the payment's check number field, with type 8.
			dialog.setContentView(R.layout.sales_order_pay_eft_dialog);

			WindowManager wmwt = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display displaywt = wmwt.getDefaultDisplay();
			int widthwt = displaywt.getWidth();
			int heightwt = displaywt.getHeight();
			dialog.getWindow().setLayout(widthwt * 6 / 7, heightwt * 3 / 5);

			final TextView receivedAmountWt = (TextView) dialog.findViewById(R.id.sales_order_etf_total);
			final EditText wtAmountView = (EditText) dialog.findViewById(R.id.sales_order_etf_amount);
			final EditText referenceView = (EditText) dialog.findViewById(R.id.payment_reference);

			if(salesOrder != null) {
				final double wtbalance = MathUtil.round(salesOrder.getTotal(mApp.getDefaultTaxRate())-salesOrder.getPaidAmount(),decimalPrecision);
				receivedAmountWt.setText(StringUtil.getFormattedCurrencyString(isoCurrencyCode, wtbalance, decimalPrecision));
				wtAmountView.setText("" + wtbalance);
			}

			Button wtCancelButtonEft = (Button) dialog.findViewById(R.id.sales_order_payment_etf_cancel);
			Button wtCashButtonEft = (Button) dialog.findViewById(R.id.sales_order_payment_etf);

			wtCashButtonEft.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeWtDialog();
					double paidAmount = StringUtil.getDoubleValue(wtAmountView.getText().toString(), 0);
					ParcelablePayment newPayment = new ParcelablePayment();
					newPayment.setAmount(paidAmount);
					newPayment.setPaymentTypeId(8);
					newPayment.setCheckNumber(referenceView.getText().toString());
					salesOrder.setNewPayment(newPayment);
					addPayment();
				}
			});

			wtCancelButtonEft.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeWtDialog();
				}
			});

			break;
			
		case CREDIT_CARD_NO_PROCESS_PAYMENT_DIALOG_ID:

			dialog = new Dialog(this,R.style.searchDlgTheme);
			// Also uses the EFT layout. The reference goes into the check number field, with type
			// 3, the card payment that is not processed.
			dialog.setContentView(R.layout.sales_order_pay_eft_dialog);

			WindowManager wmcc = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display displaycc = wmcc.getDefaultDisplay();
			int widthcc = displaycc.getWidth();
			int heightcc = displaycc.getHeight();
			dialog.getWindow().setLayout(widthcc * 6 / 7, heightcc * 3 / 5);

			final TextView receivedAmountcc = (TextView) dialog.findViewById(R.id.sales_order_etf_total);
			final EditText ccAmountView = (EditText) dialog.findViewById(R.id.sales_order_etf_amount);
			final EditText ccreferenceView = (EditText) dialog.findViewById(R.id.payment_reference);

			if(salesOrder != null) {
				final double ccbalance = MathUtil.round(salesOrder.getTotal(mApp.getDefaultTaxRate())-salesOrder.getPaidAmount(),decimalPrecision);
				receivedAmountcc.setText(StringUtil.getFormattedCurrencyString(isoCurrencyCode, ccbalance, decimalPrecision));
				ccAmountView.setText("" + ccbalance);
			}

			Button ccCancelButtonEft = (Button) dialog.findViewById(R.id.sales_order_payment_etf_cancel);
			Button ccCashButtonEft = (Button) dialog.findViewById(R.id.sales_order_payment_etf);

			ccCashButtonEft.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeCCNoProcessDialog();
					double paidAmount = StringUtil.getDoubleValue(ccAmountView.getText().toString(), 0);
					ParcelablePayment newPayment = new ParcelablePayment();
					newPayment.setAmount(paidAmount);
					newPayment.setCheckNumber(ccreferenceView.getText().toString());
					newPayment.setPaymentTypeId(3);
					salesOrder.setNewPayment(newPayment);
					addPayment();
				}
			});

			ccCancelButtonEft.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeCCNoProcessDialog();
				}
			});

			break;
			
		case VOUCHER_PAYMENT_DIALOG_ID:

			dialog = new Dialog(this,R.style.searchDlgTheme);
			// Voucher uses the same EFT layout and reference handling and records type 10. The
			// picker labels it like type 3.
			dialog.setContentView(R.layout.sales_order_pay_eft_dialog);

			WindowManager vwm = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display displayv = vwm.getDefaultDisplay();
			int widthv = displayv.getWidth();
			int heightv = displayv.getHeight();
			dialog.getWindow().setLayout(widthv * 6 / 7, heightv * 3 / 5);

			final TextView receivedAmountv = (TextView) dialog.findViewById(R.id.sales_order_etf_total);
			final EditText vAmountView = (EditText) dialog.findViewById(R.id.sales_order_etf_amount);
			final EditText vreferenceView = (EditText) dialog.findViewById(R.id.payment_reference);

			if(salesOrder != null) {
				final double ccbalance = MathUtil.round(salesOrder.getTotal(mApp.getDefaultTaxRate())-salesOrder.getPaidAmount(),decimalPrecision);
				receivedAmountv.setText(StringUtil.getFormattedCurrencyString(isoCurrencyCode, ccbalance, decimalPrecision));
				vAmountView.setText("" + ccbalance);
			}

			Button vCancelButtonEft = (Button) dialog.findViewById(R.id.sales_order_payment_etf_cancel);
			Button vCashButtonVoucher = (Button) dialog.findViewById(R.id.sales_order_payment_etf);

			vCashButtonVoucher.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeVoucherDialog();
					double paidAmount = StringUtil.getDoubleValue(vAmountView.getText().toString(), 0);
					ParcelablePayment newPayment = new ParcelablePayment();
					newPayment.setAmount(paidAmount);
					newPayment.setCheckNumber(vreferenceView.getText().toString());
					newPayment.setPaymentTypeId(10);
					salesOrder.setNewPayment(newPayment);
					addPayment();
				}
			});

			vCancelButtonEft.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeVoucherDialog();
				}
			});

			break;
			
		default:
			// Ids without a case here, for example PAYMENT_DIALOG_ID, are left to the superclass.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
}
