/*
 * Lets the user enter a card number, an MMYY expiration date and a CSC, then saves that card for
 * the customer passed in the "customer" extra. The add button builds a CreditCard and hands it to
 * ManualEntryService. The service reports back through the HasManualTokenizingSupport callbacks: a
 * token, a card-processing response or an error string. On a token, successfulTransactionToken
 * sends a QUERY_ADD_CUSTOMER_CREDIT_CARD request through BaseAsyncTask, and updateFields turns
 * that query type's result into a success or failure dialog. The tokenizer gets its keys from the
 * getters at the end of the class, which createUI fills from the application object.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rennonia.idtech.android.domain.CardProcessingResponse;
import com.rennonia.idtech.android.family.HasManualTokenizingSupport;
import com.rennonia.idtech.android.token.domain.TransactionToken;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomerCreditCard;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.rennonia.CreditCard;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.ralmeto.devices.android.ui.services.ManualEntryService;

public class CustomerAddCreditCardActivity extends BaseActivity implements HasManualTokenizingSupport {
	
	/**
	 * Read from the "customer" extra in createUI. Its customer id is copied onto the card sent
	 * after a token arrives.
	 */
	private ParcelableCustomer customer = null;
	private EditText textCard;
	private EditText textExpirationDate;
	private EditText textCsc;
	private Button addCardButton;
	private Button cancelButton;
	private ManualEntryService manualEntryService;
	/**
	 * Both keys are copied from the application in createUI and handed out only through the
	 * getters below.
	 */
	private String publicKey;
	private String apiKey;


	/**
	 * Binds the form views and button listeners on every call, so the fields are assigned even
	 * before any query has run. It reacts only to results of QUERY_ADD_CUSTOMER_CREDIT_CARD.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult){
		textCard = (EditText) findViewById(R.id.textCard);
		textExpirationDate = (EditText) findViewById(R.id.textExpirationDate);
		textCsc = (EditText) findViewById(R.id.textCsc);
		addCardButton = (Button) findViewById(R.id.button_add);
		cancelButton = (Button) findViewById(R.id.button_cancel);

		addCardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(
					final View v) {
				addCreditCard();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(
					final View v) {
				finish();
			}
		});

		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_CUSTOMER_CREDIT_CARD) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				// The dialog is not cancelable, so Confirm is the only way out, and Confirm closes
				// the activity once the card is saved.
				AlertDialog dialog = new AlertDialog.Builder(CustomerAddCreditCardActivity.this).setTitle("Success").setMessage("Successfully Added Credit Card").setPositiveButton(
						"Confirm", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								CustomerAddCreditCardActivity.this.finish();
							}
						}).create();
				dialog.setCancelable(false);
				dialog.show();
			} else {
				// On failure, Confirm only dismisses the dialog and keeps the form and its values,
				// so the user can try again.
				AlertDialog dialog = new AlertDialog.Builder(CustomerAddCreditCardActivity.this).setTitle(title).setMessage("Failed to Add Credit Card").setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(	DialogInterface dialog, int which) {
							}
						}).create();
				dialog.setCancelable(false);
				dialog.show();
			}
		}
	}

	/**
	 * Order matters: the keys and the service must be ready before the user can press add, and
	 * updateFields must bind the EditTexts before the default values are written into them.
	 */
	protected void createUI() {
		layoutId =	R.layout.customer_add_credit_card;
		setContentView(layoutId);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if(bundle.containsKey("customer")){
				this.customer = (ParcelableCustomer) bundle.getParcelable("customer");
			}
		}

		RalmeToAndroidApplication application = (RalmeToAndroidApplication)this.getApplication();
		this.publicKey = application.getRennoniaPaymentPublicKey();
		this.apiKey = application.getRennoniaApiKey();

		// An existing service is kept. This activity is passed in as the host whose callbacks
		// receive the tokenizing outcome.
		if (manualEntryService == null) {
			manualEntryService = ManualEntryService.getInstance(CustomerAddCreditCardActivity.this);
		}

		updateFields(queryResult);

		// Default test values
		textCard.setText("4111111111111111");
		textExpirationDate.setText("0920");
		textCsc.setText("999");
	}

	/**
	 * The raw field text is passed on unchecked. The outcome comes back through
	 * successfulTransactionToken, handleCardProcessingResponse or handleManualEntryError.
	 */
	private void addCreditCard() {
		CreditCard creditCard = new CreditCard();
		creditCard.setCard(textCard.getText().toString());
		creditCard.setExpirationDateMMYY(textExpirationDate.getText().toString());
		creditCard.setCsc(textCsc.getText().toString());

		manualEntryService.createTransactionToken(creditCard);
	}

	@Override
	public void successfulTransactionToken(TransactionToken transactionToken) {
		ParcelableCustomerCreditCard pcc = new ParcelableCustomerCreditCard();
		pcc.setCreditCardNumber(textCard.getText().toString());
		pcc.setCSC(textCsc.getText().toString());
		pcc.setExpirationDate(textExpirationDate.getText().toString());
		pcc.setCustomerId(this.customer.getCustomerId());
		pcc.setJWTToken(transactionToken.getTransactionToken());

		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_CUSTOMER_CREDIT_CARD);
		queryDTO.addAttribute("pcc", pcc);

		BaseAsyncTask asyncTask = new BaseAsyncTask (CustomerAddCreditCardActivity.this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(false);
		asyncTask.execute(queryDTO);
	}

	@Override
	public void handleCardProcessingResponse(CardProcessingResponse response) {
		Log.i("Manual Entry Error", String.valueOf(response));
		AlertDialog dialog = new AlertDialog.Builder(CustomerAddCreditCardActivity.this).setTitle(title)
				.setMessage(response.getDisplayMessage())
				.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(	DialogInterface dialog, int which) {
							}
						}).create();
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void handleManualEntryError(String string) {
		Log.i("Manual Entry Error", String.valueOf(string));
		AlertDialog dialog = new AlertDialog.Builder(CustomerAddCreditCardActivity.this).setTitle(title)
				.setMessage(string)
				.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(	DialogInterface dialog, int which) {
					}
				}).create();
		dialog.setCancelable(false);
		dialog.show();
	}

	public String getTestApiKey (){
		return apiKey;
	}

	@Override
	public String getPaymentsPublicKey() {
		return publicKey;
	}

	@Override
	public String getPaymentsBaseUrl() {return "https://gateway.rennonia.net";
	}
}
