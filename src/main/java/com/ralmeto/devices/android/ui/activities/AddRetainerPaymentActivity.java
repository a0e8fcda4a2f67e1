/*
 * Android screen that records one payment of a chosen type against an invoice or work order.
 * createUI reads the launching intent's extras, sets a title from the payment type, and either
 * fetches data first (the retainer, or for customer credit also the customer) or builds the form
 * at once. Fetch and submit results come back through updateFields(BaseQueryResultsDTO), which
 * stores the fetched object and rebuilds the form, or closes the screen with RESULT_OK once a
 * payment query finishes. The submit listener validates the amount, fills a
 * ParcelableRetainerPayment, and hands it to addRetainerPayment. That method either appends the
 * payment to the in-memory invoice and returns it, or sends a type-specific add query.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRetainer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRetainerPayment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

/**
 * Numeric paymentTypeId codes drive every branch here; the inline comments name them: 1 retainer,
 * 3 third-party card, 4 cash, 5 check, 7 EFT, 8 wire transfer, 9 customer credit, 10 voucher.
 */
public class AddRetainerPaymentActivity extends BaseActivity {
	private TextView retainerBalance;
	private TextView retainerLabel;
	private EditText bankName;
	private EditText checkNumber;
	private TextView checkNumberTitle;
	private EditText amount;
	private long customerId;
	private ParcelableRetainer retainer;
	private ParcelableCustomer customer;
	private ParcelableWorkOrder workOrder;
	private ParcelableEstimate estimate;
	private long invoiceId;
	private ParcelableInvoice invoice;
	private int paymentTypeId;
	/**
	 * Amount still owed, from the "balance" extra; it pre-fills the amount field and is the upper
	 * limit checked on submit.
	 */
	private double balance;
	private long workOrderId;
	/**
	 * When true, the payment is not sent from here but attached to the invoice and returned to the
	 * caller.
	 */
	private boolean payBeforeCheckoutOption = false;
	private Spinner cardType;
	
	public void createUI() {
		layoutId = R.layout.add_retainer_payment;
		setContentView(layoutId);
	
		// Extras are read in a fixed order, so later keys win: a "customerId" extra replaces the
		// id taken from the work order's customer, and an "invoice" extra replaces both the
		// "invoiceId" extra and the work order's id.
		Bundle extras = getIntent().getExtras();
		if (extras.containsKey("workOrder")) {
			this.workOrder  = extras.getParcelable("workOrder");
			if ((workOrder != null) &&	(workOrder.getCustomer() != null)) {
				this.customerId = workOrder.getCustomer().getCustomerId();
		       	this.customer = workOrder.getCustomer();
		       	workOrderId = workOrder.getWorkOrderId();
			}
		}
		if (extras.containsKey("invoiceId")) {
			this.invoiceId = extras.getLong("invoiceId");
		}
		
		if (extras.containsKey("payBeforeCheckoutOption")) {
			this.payBeforeCheckoutOption = extras.getBoolean("payBeforeCheckoutOption");
		}
		
		if (extras.containsKey("customerId")) {
		       this.customerId = extras.getLong("customerId");
		}
		if (extras.containsKey("estimate")) {
		       this.estimate = extras.getParcelable("estimate");
		}
		if (extras.containsKey("invoice")) {
			invoice = (ParcelableInvoice) extras.getParcelable("invoice");
			if (invoice != null) {
				invoiceId = invoice.getInvoiceId();
				workOrderId = invoice.getWorkOrderId();
			}
		}
		
		if (extras.containsKey("balance")) {
			this.balance  = extras.getDouble("balance");
		}
		if (extras.containsKey("paymentTypeId")) {
			this.paymentTypeId  = extras.getInt("paymentTypeId");
		}
		// Only the retainer type waits for a fetch before building the form; the other types pass
		// the inherited queryResult to updateFields(BaseQueryResultsDTO) so the form is built at
		// once.
		if (this.paymentTypeId == 1) { // retainer
			title = invoiceId + ":" + getResources().getString(R.string.add_retainer_payment_title);
			getRetainer();//QueryTypeEnum.QUERY_GET_RETAINER	
		} else if (this.paymentTypeId == 4) { // cash
			title = invoiceId + ":" + getResources().getString(R.string.add_cash_payment_title);
			updateFields(queryResult);
		} else if (this.paymentTypeId == 9) { // customer credit
			title = invoiceId + ":" + getResources().getString(R.string.add_customer_credit_payment_title);
			updateFields(queryResult);
			// Customer credit builds the form first, then fetches the customer so the available
			// credit can be shown when the result arrives and the form is rebuilt.
			if (workOrder != null
					&& workOrder.getCustomer() != null) {
				getCustomer(workOrder.getCustomer().getCustomerId());
			}
		} else if (this.paymentTypeId == 8) { // wire transfer
			title = invoiceId + ":" + getResources().getString(R.string.add_customer_wire_transfer_title);
			updateFields(queryResult);
		} else if (this.paymentTypeId == 7) { // EFT
			title = invoiceId + ":" + getResources().getString(R.string.add_eft_payment_title);
			updateFields(queryResult);
		} else if (this.paymentTypeId == 5) { // check
			title = invoiceId + ":" + getResources().getString(R.string.add_check_payment_title);
			updateFields(queryResult);
		} else if (this.paymentTypeId == 3) { // third party credit card
			title = invoiceId + ":" + getResources().getString(R.string.add_third_party_credit_card_payment_title);
			updateFields(queryResult);
		} else if (this.paymentTypeId == 10) { // voucher
			title = invoiceId + ":" + getResources().getString(R.string.voucher_payment_title);
			updateFields(queryResult);
		}
		useNaturalOrientation = true;
	}
	/**
	 * Retrieves the customer, used for the available customer credit. 
	 * 
	 * @param customerId
	 */
	public void getCustomer(long customerId) {
		BaseQueryRequestDTO queryObject = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER);
		queryObject.addAttribute("customerId", customerId);
		BaseAsyncTask queryAsyncTask = new BaseAsyncTask(this);
		queryAsyncTask.setProcessError(false);
		queryAsyncTask.setShowProgressDialog(false);
		queryAsyncTask.execute(queryObject);
	}
	
	/**
	 * Retrieves the available customer retainers. 
	 */
	protected void getRetainer() {
		BaseQueryRequestDTO queryObject = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RETAINER);
		// The work order's customer takes precedence over the customerId field here, even when a
		// "customerId" extra was given.
		if (workOrder != null && workOrder.getCustomer() != null) {
			queryObject.addAttribute("customerId", workOrder.getCustomer().getCustomerId());
		} else {
			queryObject.addAttribute("customerId", customerId);
		}
		
		BaseAsyncTask queryAsyncTask = new BaseAsyncTask(this);
		queryAsyncTask.execute(queryObject);
	}
	
	/**
	 * Submits the payment, or adds it to the invoice and returns the invoice
	 * when paying before checkout.
	 */
	protected void addRetainerPayment(final ParcelableRetainerPayment payment, final long workOrderId) {
		// The local path needs a non-null invoice, which exists only if the "invoice" extra was
		// supplied; a negative invoiceId also takes this path.
		if (payBeforeCheckoutOption == true || invoiceId < 0) {
			invoice.addPayment(payment);
			Intent returnIntent = new Intent();
			returnIntent.putExtra("invoice",invoice);
			setResult(RESULT_OK, returnIntent);
			finish();
		} else {
			BaseQueryRequestDTO queryObject = null;
			// Each supported type maps to its own add query; any other paymentTypeId leaves
			// queryObject null and nothing is sent or returned.
			if (paymentTypeId == 1) {
				queryObject = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_RETAINER_PAYMENT);
			} else if (paymentTypeId == 4) {
				queryObject = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_CASH_PAYMENT);
			} else if (paymentTypeId == 9) {
				queryObject = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_CUSTOMER_CREDIT_PAYMENT);
			} else if (paymentTypeId == 7) {
				queryObject = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_EFT_PAYMENT);
			} else if (paymentTypeId == 3) {
				queryObject = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_CREDITCARD_NOPROCESS_PAYMENT);
			} else if (paymentTypeId == 10) {
				queryObject = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_VOUCHER_PAYMENT);
			} else if (paymentTypeId == 5) {
				queryObject = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_CHECK_PAYMENT);
			} else if (paymentTypeId == 8) {
				queryObject = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_WIRE_TRANSFER_PAYMENT);
			}
			if (queryObject != null) {
				queryObject.addAttribute("workOrderId", workOrderId);
				queryObject.addAttribute("payment", payment);
				BaseAsyncTask asyncTask = new BaseAsyncTask(this);
				asyncTask.execute(queryObject);
			}
		}
	}
	
	@Override
	public void updateFields(final BaseQueryResultsDTO queryResults) {
		// QUERY_GET_RETAINER and QUERY_GET_CUSTOMER results are cast to ObjectQueryResultsDTO, so
		// those queries must answer with that results type.
		if (queryResults.getQueryType() == QueryTypeEnum.QUERY_NONE) {
			updateFields();
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_RETAINER) {
			retainer = (ParcelableRetainer) ((ObjectQueryResultsDTO)queryResults).getObj();
			updateFields();
		}  else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER) {
			customer = (ParcelableCustomer) ((ObjectQueryResultsDTO)queryResults).getObj();
			updateFields();
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_RETAINER_PAYMENT 
				|| queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_CASH_PAYMENT 
				|| queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_EFT_PAYMENT 
				|| queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_CHECK_PAYMENT
				|| queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_CREDITCARD_NOPROCESS_PAYMENT
				|| queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_CUSTOMER_CREDIT_PAYMENT
				|| queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_WIRE_TRANSFER_PAYMENT
				|| queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_VOUCHER_PAYMENT) {
			// Any finished add-payment query closes the screen, flagging BACKTO_RESULT for the
			// caller, unlike the local path, which returns the invoice.
			Intent returnIntent = new Intent();
			returnIntent.putExtra("BACKTO_RESULT",true);
			setResult(RESULT_OK,returnIntent);
			finish();
		}
	}

	/**
	 * Views are looked up again on each call because this runs several times, once per result, and
	 * each call resets row visibility and the amount text from the current fields.
	 */
	public void updateFields() {
		amount = (EditText)findViewById(R.id.r_amount);
		retainerBalance = (TextView) findViewById(R.id.r_balance);
		TableRow balance_row = (TableRow)findViewById(R.id.r_balance_row);	
		TableRow checknumber_row = (TableRow) findViewById(R.id.check_number_row);
		TableRow bankname_row = (TableRow)findViewById(R.id.bank_name_row);
		TableRow cardtype_row = (TableRow)findViewById(R.id.card_type_row);	
		retainerLabel = (TextView) findViewById(R.id.r_balance_label);
		bankName = (EditText)findViewById(R.id.bank_name);
		checkNumber = (EditText)findViewById(R.id.check_number);
		cardType = (Spinner)findViewById(R.id.card_type);
		checkNumberTitle = (TextView) findViewById(R.id.check_number_title);
		// The card type row starts hidden; only the third-party card branch shows it again.
		cardtype_row.setVisibility(View.GONE);
		// For retainers nothing is filled until the retainer has been fetched; while it is null no
		// branch runs and the rows keep their layout defaults.
		if (paymentTypeId == 1 && retainer != null) {
			amount.setText("" + balance);
			retainerBalance.setText("" + retainer.getAmount());
			checknumber_row.setVisibility(View.GONE);
			bankname_row.setVisibility(View.GONE);
		} else if (paymentTypeId == 4) {
			amount.setText("" + balance);
			checknumber_row.setVisibility(View.GONE);
			bankname_row.setVisibility(View.GONE);
			balance_row.setVisibility(View.GONE);
		} else if (paymentTypeId == 9) {
			amount.setText("" + balance);
			// The customer arrives in a later result, so the first build leaves the balance label
			// unchanged and the rebuild after QUERY_GET_CUSTOMER shows the available credit.
			if (customer != null) {
				retainerLabel.setText(R.string.customer_credit_available_balance);
				retainerBalance.setText("" + customer.getAvailableCredit());
			}
			checknumber_row.setVisibility(View.GONE);
			bankname_row.setVisibility(View.GONE);
		} else if (paymentTypeId == 7) {
			amount.setText("" + balance);
			checknumber_row.setVisibility(View.GONE);
			bankname_row.setVisibility(View.GONE);
			balance_row.setVisibility(View.GONE);
		} else if (paymentTypeId == 8) {
			amount.setText("" + balance);
			checknumber_row.setVisibility(View.GONE);
			bankname_row.setVisibility(View.GONE);
			balance_row.setVisibility(View.GONE);
		} else if (paymentTypeId == 3) {
			amount.setText("" + balance);
			// For card payments the check number row is reused for the authorization code, and
			// later the chosen card name is stored in the payment's bank name.
			checknumber_row.setVisibility(View.VISIBLE);
			checkNumberTitle.setText(getResources().getString(R.string.authorization_code));
			bankname_row.setVisibility(View.GONE);
			balance_row.setVisibility(View.GONE);
			cardtype_row.setVisibility(View.VISIBLE);
			ArrayAdapter<AdapterItem> spinnerArrayAdapter = new ArrayAdapter<AdapterItem>(this,android.R.layout.simple_spinner_item);
			spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Ids follow the card choices; id 0 means no card type and is not stored on submit,
			// and "other" uses id 9.
			spinnerArrayAdapter.add(new AdapterItem(0,getResources().getString(R.string.card_type_na)));
			spinnerArrayAdapter.add(new AdapterItem(1, getResources().getString(R.string.card_type_american_experss)));
			spinnerArrayAdapter.add(new AdapterItem(2, getResources().getString(R.string.card_type_discover_card)));
			spinnerArrayAdapter.add(new AdapterItem(3, getResources().getString(R.string.card_type_master_card)));
			spinnerArrayAdapter.add(new AdapterItem(4, getResources().getString(R.string.card_type_visa_card)));
			spinnerArrayAdapter.add(new AdapterItem(9, getResources().getString(R.string.card_type_other)));
			cardType.setAdapter(spinnerArrayAdapter);
			cardType.setSelection(0);
		}  else if (paymentTypeId == 10) {
			amount.setText("" + balance);
			checknumber_row.setVisibility(View.GONE);
			bankname_row.setVisibility(View.GONE);
			balance_row.setVisibility(View.GONE);
		} else if (paymentTypeId == 5) {
			amount.setText("" + balance);
			checknumber_row.setVisibility(View.VISIBLE);
			checkNumberTitle.setText(getResources().getString(R.string.check_number));
			bankname_row.setVisibility(View.VISIBLE);
			balance_row.setVisibility(View.GONE);
		}
	
		Button cancel = (Button)findViewById(R.id.button1);
		Button submit = (Button)findViewById(R.id.button3);
		cancel.setText(getResources().getString(R.string.cancel));
		submit.setText(getResources().getString(R.string.icon_text_pay));
		// setOnClickListener replaces any earlier listener, so rebuilding does not stack handlers
		// on the buttons.
		cancel.setOnClickListener(com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil.createBackViewOnClickListener(this));
		
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Text that does not parse falls back to 0 and is therefore rejected by the amount
				// check below.
				double amountd = StringUtil.getDoubleValue(amount.getText().toString(),0);
				boolean errorFound = false;
				if (amountd <= 0) {
					createErrorDialog(R.string.cc_amount_invalid);
					errorFound = true;
				} else if (amountd > balance) {
					if (paymentTypeId != 4) {
						createErrorDialog(R.string.pay_amount_more_than_balance);
						errorFound = true;
					} else {
						double changeAmount = amountd - balance;
						if (changeAmount > 0) {
							// Rounding happens only for the message; the payment amount is not
							// rounded.
							changeAmount = StringUtil.roundTo2Decimals(changeAmount);
							String message = getResources().getString(R.string.return_change)+" : " + changeAmount;
							Toast errorToast = Toast.makeText(AddRetainerPaymentActivity.this,message,  Toast.LENGTH_LONG);
							errorToast.show();
						}
					}
				}
				if (!errorFound) {
					ParcelableRetainerPayment payment = new ParcelableRetainerPayment();
					// The customer id is set only when a customer object is known; the customerId
					// field from the extras is not used here.
					if (customer != null) {
						payment.setCustomerId(customer.getCustomerId());
					}
					payment.setInvoiceId(invoiceId);
					payment.setAmount(amountd);
					payment.setRetainer(retainer);
					if (estimate != null) {
						payment.setEstimateId(estimate.getEntityId());
					}
					// Bank name and check number are read only for check and card types; other
					// types leave them unset.
					if (paymentTypeId == 5) {
						payment.setBankName(bankName.getText().toString());
						payment.setCheckNumber(checkNumber.getText().toString());
					} else if (paymentTypeId == 3) {
						AdapterItem selectedItem = (AdapterItem)cardType.getSelectedItem();
						if (selectedItem != null && selectedItem.getId() > 0) {
							payment.setBankName(selectedItem.getName());
						}
						payment.setCheckNumber(checkNumber.getText().toString());
					}
					// Customer credit is checked against the fetched available credit. Example:
					// credit 30, amount 40 marks the field with a red error and blocks submit. If
					// the customer has not loaded yet, the check is skipped.
					if (paymentTypeId == 9 
							&& customer != null 
							&& amountd > customer.getAvailableCredit()) {
						String message = getResources().getString(R.string.credit_amount_exceeds_balance) + " " + customer.getAvailableCredit();
						String errorEsMessage = new String(message);
						// Set text color
						ForegroundColorSpan fgcspan = new ForegroundColorSpan(
								Color.RED);
						SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
								errorEsMessage);
						// The span covers the whole message so the field error shows fully in red.
						ssbuilder.setSpan(fgcspan, 0, errorEsMessage.length(),
								0);
						amount.setError(ssbuilder);
						errorFound = true;
					}

					// Type and timestamp are set even when an error was found, but the payment is
					// then discarded.
					payment.setPaymentTypeId(paymentTypeId);
					payment.setDate(System.currentTimeMillis());
					if (!errorFound) {
						addRetainerPayment(payment, workOrderId);
					}
				}
			}
		});
	}
}
