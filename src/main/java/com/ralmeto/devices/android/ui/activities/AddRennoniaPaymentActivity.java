/*
 * Runs one card payment for an amount passed in the launching Intent, taken either from a
 * Bluetooth card reader or from a card number typed by hand or chosen from the customer's saved
 * cards. Reader payments go through CardReaderService. Typed and saved cards go through
 * ManualEntryService, which returns a transaction token, and a sale request is then posted with
 * that token. Outcome text arriving in lcdDisplay decides between success, retry and error
 * messages. A successful payment can save the card through an async query whose result comes back
 * into updateFields, and the activity finishes with RESULT_OK carrying the transaction id and
 * amount.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rennonia.idtech.android.PublicOnReceiverListener;
import com.rennonia.idtech.android.domain.CardProcessingResponse;
import com.rennonia.idtech.android.domain.RennoniaFeedback;
import com.rennonia.idtech.android.domain.RennoniaPaymentRequest;
import com.rennonia.idtech.android.domain.RennoniaResponse;
import com.rennonia.idtech.android.domain.FeedbackType;
import com.rennonia.idtech.android.domain.ReaderInterfaceMode;
import com.rennonia.idtech.android.domain.connection.Bluetooth;
import com.rennonia.idtech.android.domain.connection.BluetoothSearchType;
import com.rennonia.idtech.android.family.HasManualTokenizingSupport;
import com.rennonia.idtech.android.token.domain.TransactionToken;
import com.idtechproducts.device.Common;
import com.idtechproducts.device.ReaderInfo;
import com.idtechproducts.device.ResDataStruct;
import com.idtechproducts.device.StructConfigParameters;
import com.idtechproducts.device.audiojack.tools.FirmwareUpdateToolMsg;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomerCreditCard;
import com.ralmeto.devices.android.services.model.util.MathUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.rennonia.CreditCard;
import com.ralmeto.devices.android.ui.rennonia.PostTransactionRequest;
import com.ralmeto.devices.android.ui.rennonia.SaleTransaction;
import com.ralmeto.devices.android.ui.rennonia.SampleTransaction;
import com.ralmeto.devices.android.ui.rennonia.SampleTransactionImpl;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.ralmeto.devices.android.ui.services.CardReaderService;
import com.ralmeto.devices.android.ui.services.ManualEntryService;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * Implements the reader SDK, firmware-message and manual-tokenizing listener interfaces, so reader
 * state, token results and outcome strings all arrive as calls on this activity; that is why most
 * UI changes in these callbacks are wrapped in runOnUiThread.
 */
public class AddRennoniaPaymentActivity extends BaseActivity implements PublicOnReceiverListener, FirmwareUpdateToolMsg, HasManualTokenizingSupport {
	
	private static final int REQUEST_ENABLE_BT = 1;
	/**
	 * The TRANSACTION_* strings below are tested with contains() against the first string given to
	 * lcdDisplay, so a match anywhere in that text counts, not only an exact one.
	 */
	private static final String TRANSACTION_CARD_DECLINED = "Declined";
	private static final String TRANSACTION_FAILED_MESSAGE = "Transaction failed";
	private static final String TRANSACTION_SUCCESS_PREFIX = "Transaction successful. Transaction Id:";
	private static final String RECEIPT_SUCCESS_MESSAGE = "PostReceipt sent successfully";
	private static final String TRANSACTION_CARD_BAD_EXPIRATION = "Invalid expiration date";
	private static final String TRANSACTION_INVALID_CARD_NUMBER = "Card number is invalid";
	/**
	 * Only three letters, so any outcome text containing upper-case CSC is reported as a CSC
	 * error; because it is tested before Declined, it also wins when a declined message mentions
	 * CSC.
	 */
	private static final String TRANSACTION_INVALID_CSC = "CSC";
	private static final String TRANSACTION_DUPLICATE_PREFIX = "Duplicate Transaction";
	private static final String TRANSACTION_CONTACTLESS_FAILED = "CONTACTLESS FAILED";
	
	private Button swipeButton;
	private Button manualButton;
	private Button commandButton;
	private Button sendManualButton;
	private EditText textAmount;
	private EditText textCard;
	private EditText textExpirationDate;
	private EditText textCsc;
	private TextView status;	
	/**
	 * Scratch text that several SDK callbacks overwrite before posting doUpdateStatus to the
	 * handler; each callback replaces the whole value rather than appending.
	 */
	private String info = "";
	private CardReaderService cardReaderService;
	/**
	 * A no-argument Handler binds to the Looper of the thread that creates the activity, so posted
	 * runnables run on the UI thread.
	 */
	private Handler handler = new Handler();
	private LinearLayout swipeResultLayout;
	private LinearLayout manualResultLayout;
	private AlertDialog alertSwipe;
	private LinearLayout defaultButtonLayout;
	private LinearLayout savedCreditCardLayout;
	private LinearLayout savedCreditCardButtonLayout;
	private LinearLayout manualButtonLayout;
	
	private ProgressBar readerProgressBar;
	private ImageView rennoniaImageView;
	private Button manualProcessButton;
	/**
	 * Gates the configuration retry in handleConfigurationErrors; deviceConnected sets it to false
	 * once the reader is up.
	 */
	private boolean applyRennoniaConfiguration = false;
	private boolean manualPayment = false;
	private Button manualCancelButton;
	/**
	 * Counts configuration retries against maxTimesToConfigureReader; it is not reset anywhere in
	 * this class, so the limit covers the whole life of the activity.
	 */
	private int numTimesAttemptedToConfigureReader = 0;
	private int maxTimesToConfigureReader = 5;
	private ManualEntryService manualEntryService;
	/**
	 * Comes from the "customer" Intent extra; while it is null no card is saved and the saved-card
	 * query is sent with a null customer attribute.
	 */
	private ParcelableCustomer customer = null;
	private Button manualSavedCardButton;
	private Spinner savedCardsSpinner;
	private Button savedCardProcessButton;
	private Button savedCardSwitchManualButton;
	private Button savedCardCancelButton;
	private CheckBox saveCreditCardCheckBox;
	/**
	 * Kept in the same order as the spinner adapter so that a spinner position can be used
	 * directly as an index here.
	 */
	private List<ParcelableCustomerCreditCard> savedCardList;
	/**
	 * Set once the manual entry screen opens; after that, reader feedback is ignored and
	 * deviceConnected no longer rewrites the status text.
	 */
	private boolean isDoingManualTransaction = false;
	private boolean startSwipe = false;
	/**
	 * Read from the Intent; stays 0 when the extra is missing, and the amount field then shows
	 * "0.00".
	 */
	private double amountToPay = 0;
	/**
	 * Parsed from the success text in lcdDisplay and returned to the caller as the
	 * "rennoniaTransactionId" extra.
	 */
	private String transactionId;
	/**
	 * The amount text captured when a reader transaction or sale starts; showPaymentSucess returns
	 * this value, not the live field, as the "amount" extra.
	 */
	private String lockedPaymentAmount = "";
	/**
	 * Created by initializeReader and reused by startTransaction, so a transaction must not start
	 * before the reader has been initialized.
	 */
	private Bluetooth bluetooth;
	
	private boolean succesfulTransaction;
	private String publicKey;
	private String apiKey;
	/**
	 * Token from the last successful tokenization; stored on a newly saved card so that a later
	 * saved-card payment can send it in place of a card number.
	 */
	private String jwtToken;

	private Runnable doUpdateStatus = new Runnable() {
		public void run() {
		}
	};
	
	@Override
	public void createUI() {
		
		// Intent extras must be read before updateFields runs, because updateFields writes
		// amountToPay into the amount field.
		title = getResources().getString(R.string.add_third_party_credit_card_payment_title);
		RalmeToAndroidApplication ralmeto = (RalmeToAndroidApplication) getApplication();
		layoutId = R.layout.add_rennonia_payment;
		setContentView(layoutId);
		
		// Both extras are optional; with no extras at all the activity still opens, with a zero
		// amount and no customer.
		Bundle objBundle = getIntent().getExtras();
		if (objBundle != null) {
			if (objBundle.containsKey("amountToPay")) {
				amountToPay = objBundle.getDouble("amountToPay");
			}
			if (objBundle.containsKey("customer")) {
				customer = objBundle.getParcelable("customer");
			}
		}
		// Only a positive amount is passed to MathUtil.round with 2 as its second argument; zero
		// and negative values are kept as given.
		if (amountToPay > 0) {
			amountToPay = MathUtil.round(amountToPay, 2);
		}
		
		super.useNaturalOrientation = true;
		
		// Drops listeners of an existing reader service before this activity wires up its own.
		if (cardReaderService != null) {
			cardReaderService.unregisterListen();
		}
		
		
		// The keys must be loaded before initializeReader, because initCardReaderService passes
		// getPaymentsPublicKey() into the new CardReaderService.
		publicKey = ralmeto.getRennoniaPaymentPublicKey();
		apiKey = ralmeto.getRennoniaApiKey();
		
		// Uses the shared instance obtained through getInstance with this activity as its
		// argument; token results come back through successfulTransactionToken or
		// handleManualEntryError.
		if (manualEntryService == null) {
			manualEntryService = ManualEntryService.getInstance(this);
		}
		
		setDefaultOrientation();
		
		//update fields based on initial query
		updateFields(queryResult);


		//Initialize the rennonia reader
		initializeReader();
		
	}
	
	@Override
	public void updateFields(BaseQueryResultsDTO results) {
		
		// Views and click listeners are bound again on every call, so calling this method again
		// for a query result replaces the listeners instead of adding more.
		status = (TextView) findViewById(R.id.status_text);
		defaultButtonLayout = (LinearLayout) findViewById(R.id.result_button_layout);
		manualButtonLayout = (LinearLayout) findViewById(R.id.manual_payment_button_layout);
		savedCreditCardLayout = (LinearLayout) findViewById(R.id.saved_card_layout);
		savedCreditCardButtonLayout = (LinearLayout) findViewById(R.id.saved_card_payment_button_layout);
		
		swipeButton = (Button) findViewById(R.id.button_swipe);
		manualButton = (Button) findViewById(R.id.button_manual);
		
		commandButton = (Button) findViewById(R.id.button_command);
		manualProcessButton = (Button) findViewById(R.id.button_process_manual_payment);
		manualCancelButton = (Button) findViewById(R.id.cancel_manual_payment);
		manualSavedCardButton = (Button) findViewById(R.id.use_previous_card);
		savedCardProcessButton = (Button) findViewById(R.id.button_process_saved_card_payment);
		savedCardSwitchManualButton = (Button) findViewById(R.id.saved_card_switch_manual);
		savedCardCancelButton = (Button) findViewById(R.id.saved_card_cancel_manual_payment);
		savedCardsSpinner = (Spinner) findViewById(R.id.previous_card_spinner);
		
		rennoniaImageView = (ImageView) findViewById(R.id.rennoniaProgressImage);
		readerProgressBar = (ProgressBar) findViewById(R.id.reader_connection_progress);
		manualResultLayout = (LinearLayout) findViewById(R.id.manual_layout);
		swipeResultLayout = (LinearLayout) findViewById(R.id.swipe_layout);
		saveCreditCardCheckBox = (CheckBox) findViewById(R.id.save_credit_card_checkbox);
		textCard = (EditText) findViewById(R.id.textCard);
		textExpirationDate = (EditText) findViewById(R.id.textExpirationDate);
		textCsc = (EditText) findViewById(R.id.textCsc);
		textAmount = (EditText) findViewById(R.id.textAmount);
        // Locale.US forces a dot as the decimal separator so that Double.valueOf can parse the
        // field later; for example, 12.5 is shown as "12.50".
        DecimalFormat formatter = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        textAmount.setText(formatter.format(amountToPay));
        
		swipeButton.setOnClickListener(new SwipeButtonListener());
		manualButton.setOnClickListener(new ManualButtonListener());
		manualProcessButton.setOnClickListener(new ManualProcessButtonListener());
		// The same button becomes "Done" after a payment succeeds; finishing returns whatever
		// result was set, RESULT_OK after showPaymentSucess.
		commandButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AddRennoniaPaymentActivity.this.finish();
			}
		});
		
		manualCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AddRennoniaPaymentActivity.this.finish();
			}
		});
		
		
		manualSavedCardButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSavedCreditCardsLayout();
			}
		});
		// Once the saved-card layout is visible, its buttons can pay with the chosen card, switch
		// to manual entry, or leave without paying.
		savedCardProcessButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 processSavedCard();
			}
		});
		savedCardSwitchManualButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ManualPaymentUI();
			}
		});
		savedCardCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AddRennoniaPaymentActivity.this.finish();
			}
		});
		

		/*
		 * Check the type of the returned query: a saved card means the payment is done,
		 * a card list fills the saved card spinner
		 */
		if (results.getQueryType() == QueryTypeEnum.QUERY_ADD_CUSTOMER_CREDIT_CARD) {
			// Reached whenever the card save query returns, whatever its status, so a failed save
			// still ends on the success screen, because the payment itself already went through.
			showPaymentSucess();
		}
		
		if (results.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER_CREDIT_CARD_LIST) {
			
			/*
			 * Handle the success or failure
			 */
			if (results.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				// The cast relies on a card list query always returning a ListQueryResultsDTO.
				populateSavedCreditCardSpinner(((ListQueryResultsDTO)results).getList());
			}
			else {
				// The dialog's button only closes it; setCancelable(false) stops the dialog from
				// being closed any other way.
				AlertDialog myAlert = new AlertDialog.Builder(this)
			       .setTitle(title)
			       .setMessage("Failed to Add Credit Card")
			       .setPositiveButton("Confirm",
			            new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int which) {
			            }})
			       .create();
				myAlert.setCancelable(false);
				myAlert.show();
			}
		}
	}
	
	/**
	 * Fills the spinner in list order so that item positions match savedCardList indices; a null
	 * list leaves both the spinner and savedCardList as they were.
	 */
	private void populateSavedCreditCardSpinner(List<ParcelableCustomerCreditCard> list) {
		
		if (list != null) {
			//store the saved card list so when the user picks one we can easily determine the card associated with the item
			savedCardList = list;
			ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);

			int listSize = list.size();
			for (int x = 0; x < listSize; x++) {
				ParcelableCustomerCreditCard item = list.get(x);
				// The stored number is the last four digits saved by showSavingCreditCard, so a
				// card saved as "4242" is shown as "XXXX-XXXX-XXXX-4242".
				adapter.add(new AdapterItem(x, "XXXX-XXXX-XXXX-" + item.getCreditCardNumber()));
			}

			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			savedCardsSpinner.setAdapter(adapter);

		}
	}
	
	/**
	 * Starts a reader transaction only if the amount field parses as a number.
	 */
	public class SwipeButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				// Only checks that the text parses: an empty or non-numeric field such as "abc"
				// throws here and nothing starts, while a negative number passes.
				Double.valueOf(textAmount.getText().toString());
			} catch (NumberFormatException e) {
				updateInfoText("Please enter a valid amount");
				return;
			}
			// Disables the amount field, so a transaction restarted from feedback sees the same
			// amount as the first one.
			onPaymentProcessing();
			readerProgressBar.setVisibility(View.VISIBLE);
			swipeButton.setText(R.string.button_swipeortap);
			updateInfoText("Please Insert or Swipe a Credit Card");
			swipeResultLayout.setVisibility(View.VISIBLE);
			manualResultLayout.setVisibility(View.GONE);
			startSwipe = true;
			// The outcome reaches this activity through feedback, lcdDisplay or timeout rather
			// than through the response returned here.
			startTransaction();
		}
	}
	

	/**
	 * Sends the typed card for tokenization; a token leads to a sale, an error re-enables Process.
	 */
	private class ManualProcessButtonListener implements View.OnClickListener {
		
		/*
		 * Send a manual transaction through the rennonia service
		 */
		@Override
		public void onClick(View v) {
			
			showManualPaymentProcessing();			
			
			// The fields go to the token request exactly as typed; checking the card number,
			// expiry and CSC is left to the service and to the outcome messages handled in
			// lcdDisplay.
			CreditCard creditcard = new CreditCard();
			creditcard.setCard(textCard.getText().toString());
			creditcard.setExpirationDateMMYY(textExpirationDate.getText().toString());
			creditcard.setCsc(textCsc.getText().toString());
			
			manualProcessButton.setEnabled(false);
			manualEntryService.createTransactionToken(creditcard);
			// Entry buttons and Process stay disabled while a token is pending, which keeps the
			// same card from being submitted twice; a failure re-enables Process.
			manualButton.setEnabled(false);
			commandButton.setEnabled(true);
			swipeButton.setEnabled(false);
		}
	}
	/**
	 * Opens the manual entry layout without starting any request.
	 */
	private class ManualButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ManualPaymentUI();
		}
	}

	
	
	
	/**
	 * Show the saved credit cards
	 */
	private void showSavedCreditCardsLayout() {
		// Swaps the manual entry layouts for the saved-card layouts before the card list query
		// returns, so the spinner can be empty for a moment.
		manualResultLayout.setVisibility(View.GONE);
		savedCreditCardLayout.setVisibility(View.VISIBLE);
		savedCreditCardButtonLayout.setVisibility(View.VISIBLE);
		manualButtonLayout.setVisibility(View.GONE);
		
		//make a query to get the customers credit card list
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER_CREDIT_CARD_LIST);
		// The customer is sent even when it is null; updateFields handles the reply under
		// QUERY_GET_CUSTOMER_CREDIT_CARD_LIST and fills the spinner on success.
		queryRequest.addAttribute("customer", customer);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(false);
		asyncTask.execute(queryRequest);
	}
	
	
	@Override
	public void handleCardProcessingResponse(CardProcessingResponse cardProcessingResponse) {
	}

	@Override
	public void successfulTransactionToken(final TransactionToken transactionToken) {
		// Only the button and dialog changes are posted to the UI thread; the token is stored and
		// the sale started on the calling thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ResDataStruct resDataStruct = new ResDataStruct();

				if (alertSwipe != null && alertSwipe.isShowing()) {
					alertSwipe.dismiss();
				}
				manualButton.setEnabled(true);
				swipeButton.setEnabled(true);
				commandButton.setEnabled(true);
			}
		});
		// Stored before the sale starts, so showSavingCreditCard can attach it to the saved card
		// after a successful payment.
		jwtToken = transactionToken.getTransactionToken();
		runSampleTransaction(transactionToken);
	}

	/**
	 * Posts a sale for the current amount text, using the token, the API key and the gateway base
	 * URL.
	 */
	private void runSampleTransaction(TransactionToken transactionToken) {
		/*
		 * Setup the payment and credit card details
		 */
		
		lockedPaymentAmount = textAmount.getText().toString();

		// This activity is passed to doSale as the callback target for the sale result.
		SampleTransaction sampleTransaction = new SampleTransactionImpl();
		PostTransactionRequest postTransactionRequest = new PostTransactionRequest();
		postTransactionRequest.setTransactionToken(transactionToken);
		// The API key loaded from the application in createUI.
		postTransactionRequest.setApiKey(getTestApiKey());
		postTransactionRequest.setBaseUrl(getPaymentsBaseUrl());
		
		// The amount goes over as text, so "12.50" is sent exactly as it appears in the field.
		SaleTransaction saleTransaction = new SaleTransaction(lockedPaymentAmount);
		saleTransaction.setSoftwareTypeVersion("v1.0");
		saleTransaction.setSoftwareType("RalmeTo Android");
		
		postTransactionRequest.setSaleTransaction(saleTransaction);
		
		sampleTransaction.doSale(postTransactionRequest, this);
	}
	


	/**
	 * Show manual entry errors in the status text
	 */
	@Override
	public void handleManualEntryError(String message) {
		// updateInfoText already posts to the UI thread; the button change needs its own
		// runOnUiThread because this callback can arrive off the UI thread.
		updateInfoText(message);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				manualProcessButton.setEnabled(true);
			}
		});
	}

	@Override
	public void handleConfigurationErrors(String message) {
		// Retries the Rennonia configuration only for the VP3300 Bluetooth reader while
		// applyRennoniaConfiguration is set, and at most maxTimesToConfigureReader (5) times;
		// deviceConnected clears the flag, so a connected reader is not reconfigured here.
		if (cardReaderService.device_getDeviceType() == ReaderInfo.DEVICE_TYPE.DEVICE_VP3300_BT && (applyRennoniaConfiguration && numTimesAttemptedToConfigureReader < maxTimesToConfigureReader)) {
			// The attempt number is printed before it is incremented, so the first retry reads
			// "Attempt 0"; once the counter reaches 5 the else branch runs instead.
			info = "\nThe reader failed to configure. Error - " + message + ". Attempt " + numTimesAttemptedToConfigureReader + "\n";
			handler.post(doUpdateStatus);
			numTimesAttemptedToConfigureReader++;
			cardReaderService.applyRennoniaConfiguration();
		} else {
			// Without a retry, the swipe and command buttons are re-enabled so the user can try
			// again or leave.
			info = "\nThe reader failed to configure. Error - " + message;
			handler.post(doUpdateStatus);
			swipeButton.setEnabled(true);
			commandButton.setEnabled(true);

			

		}
	}
	
	
	/**
	 * Builds the reader service for the Bluetooth reader type, the gateway URL and the public key;
	 * a failure to set the device type only shows a toast and setup continues.
	 */
	private void initCardReaderService() {
		ReaderInfo.DEVICE_TYPE selectedDeviceName = ReaderInfo.DEVICE_TYPE.DEVICE_VP3300_BT;
		String testBaseUrl = getPaymentsBaseUrl();
		String testPublicKey = getPaymentsPublicKey();
		cardReaderService = new CardReaderService(selectedDeviceName, this, this, testBaseUrl, testPublicKey, true);
		boolean isDeviceSet = cardReaderService.device_setDeviceType(selectedDeviceName);
		if (!isDeviceSet) {
			Toast.makeText(AddRennoniaPaymentActivity.this, "Issue setting device type", Toast.LENGTH_LONG).show();
		}
		// Contactless is turned off on the service right after it is created.
		cardReaderService.setContactless(false);
	}

	/**
	 * Creates the service only once but builds a new Bluetooth descriptor on each call; the
	 * connection result arrives later through deviceConnected or deviceDisconnected.
	 */
	public void initializeReader() {
		if (cardReaderService == null) {
			initCardReaderService();
		}
		// CONNECT_TO_FIRST_FOUND connects to the first matching reader found, with no list for the
		// user to pick from.
		bluetooth = new Bluetooth(ReaderInterfaceMode.RENNONIA_READER_INTERFACE_3_IN_1, BluetoothSearchType.CONNECT_TO_FIRST_FOUND);
		cardReaderService.startConnection(bluetooth);
	}

	/**
	 * Starts a reader transaction for the amount entered by the user.
	 */
	RennoniaResponse startTransaction() {
		// Reads the field again on each call, including restarts from feedback, which is why the
		// field is locked while a payment runs.
		lockedPaymentAmount = textAmount.getText().toString(); 
		// Double.valueOf throws on text that does not parse; the swipe button checks the text
		// first, and the field stays disabled afterwards.
		RennoniaPaymentRequest rennoniaPaymentRequest = new RennoniaPaymentRequest(Double.valueOf(lockedPaymentAmount), 0.00, 0, 60, null);
		return cardReaderService.startTransaction(rennoniaPaymentRequest, bluetooth);
	}

	@Override
	public void bluetoothDevices(List<BluetoothDevice> bluetoothDevices) {
		// The device list is only logged, because the search connects on its own.
		Log.i("GOT DEVICES", String.valueOf(bluetoothDevices));
	}

	/**
	 * Show reader feedback in the status text
	 */
	@Override
	public void feedback(final RennoniaFeedback rennoniaFeedback) {
		// Once manual entry is active, all reader feedback is dropped so that it cannot overwrite
		// the manual status text.
		if (isDoingManualTransaction) {
			return;
		}
		
		if (rennoniaFeedback.getFeedbackType() == FeedbackType.FEEDBACK_BLUETOOTH) {
			if (isDoingManualTransaction) {
				return;
			}
			updateInfoText(rennoniaFeedback.getMessage());
		} else if (rennoniaFeedback.getFeedbackType() == FeedbackType.FEEDBACK_USER_ACTION) {
			updateInfoText(rennoniaFeedback.getMessage());
			// A contactless failure starts a new transaction for the same locked amount, so the
			// reader asks for the card again.
			if (rennoniaFeedback.getMessage().contains(TRANSACTION_CONTACTLESS_FAILED)) {
				startTransaction();
			}
		} else if (rennoniaFeedback.getFeedbackType() == FeedbackType.FEEDBACK_INFO) {
			updateInfoText(rennoniaFeedback.getMessage());
		} else {
			updateInfoText(rennoniaFeedback.getMessage());
		}

	}

	@Override
	public void lcdDisplay(int mode, String[] lcdDisplayStrings, int delay, byte[] logo, byte b) {
	}

	@Override
	public void lcdDisplay(int mode, final String[] lcdDisplayStrings, int delay) {

		// A null or empty array returns before anything is posted, so the code below can safely
		// read element zero.
		if (lcdDisplayStrings == null || lcdDisplayStrings.length <= 0) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The order of the tests matters: each line is tested with contains() and the
				// first match wins, so the failure text is checked before the success text and the
				// specific errors are checked before Declined.
				if (lcdDisplayStrings[0].contains(TRANSACTION_FAILED_MESSAGE)) {
					showPaymentFailed();
				}
				else if(lcdDisplayStrings[0].contains(TRANSACTION_SUCCESS_PREFIX)){
					if (lcdDisplayStrings[0].contains(TRANSACTION_SUCCESS_PREFIX)) {
						// Takes the text after the first colon, so "Transaction successful.
						// Transaction Id: 123" gives " 123" with its leading space.
						String[] split = lcdDisplayStrings[0].split(":");
						transactionId = split[1];
						// When the box is ticked, success is shown only after the card save query
						// returns to updateFields.
						if (saveCreditCardCheckBox.isChecked()) {
							showSavingCreditCard();
						}
						else {
							showPaymentSucess();
						}
					}
				} 
				else if (lcdDisplayStrings[0].contains(TRANSACTION_DUPLICATE_PREFIX)) {
					showManualPaymentProcessingFailed();
					updateInfoText("Duplicate Transaction. Please try again.");
				}
				else if (lcdDisplayStrings[0].contains(TRANSACTION_INVALID_CARD_NUMBER)) {
					showManualPaymentProcessingFailed();
					updateInfoText("Card number is invalid. Please try again.");
				}
				else if (lcdDisplayStrings[0].contains(TRANSACTION_INVALID_CSC)) {
					showManualPaymentProcessingFailed();
					updateInfoText("Card CSC is Invalid. Please try again.");
				}
				else if (lcdDisplayStrings[0].contains(TRANSACTION_CARD_DECLINED)) {
					showManualPaymentProcessingFailed();
					updateInfoText("Card was Declined by Issuer. Please try again.");
				}				
				else if (lcdDisplayStrings[0].contains(TRANSACTION_CARD_BAD_EXPIRATION)) {
					showManualPaymentProcessingFailed();
					updateInfoText(TRANSACTION_CARD_BAD_EXPIRATION);
				} else {
					Log.d("LCD INFO: ", lcdDisplayStrings[0]);
				}
			}
		});
	}
	
	/**
	 * Only re-enables manual Process; the reader controls are left as they are.
	 */
	public void showPaymentFailed(){
		manualProcessButton.setEnabled(true);
	}

	@Override
	public void timeout(int timeoutSourceId) {
		// Resets the screen so another attempt can be made: it closes any open dialog, re-enables
		// the swipe and Process buttons, and changes the swipe label to try again.
		if (alertSwipe != null) {
			if (alertSwipe.isShowing()) {
				alertSwipe.dismiss();
			}
		}
		updateInfoText("Reader Timed Out. Please Try Again.");
		swipeButton.setEnabled(true);
		swipeButton.setAlpha(1f);
		manualProcessButton.setEnabled(true);
		manualProcessButton.setAlpha(1f);
		swipeButton.setText(R.string.button_try_again);
		readerProgressBar.setVisibility(View.GONE);
		commandButton.setEnabled(true);
		
	}

	@Override
	public void dataInOutMonitor(byte[] dataIn, boolean isIncoming) {
	}

	@Override
	public void ICCNotifyInfo(byte[] dataNotify, String strMessage) {
		// The ICC data is hex-encoded and logged only when a non-empty message comes with it.
		if ((strMessage != null) && (strMessage.length() > 0)) {
			String strHex = Common.getHexStringFromBytes(dataNotify);
			Log.d("Demo Info >>>>>", "dataNotify=" + strHex);
			info = "ICC Notification Info: " + strMessage + "\nResp: " + strHex;
			handler.post(doUpdateStatus);
		}
	}

	@Override
	public void msgToConnectDevice() {
		info = "\nConnect device...\n";
		handler.post(doUpdateStatus);
	}

	@Override
	public void msgAudioVolumeAdjustFailed() {
		info = "SDK could not adjust volume...";
		handler.post(doUpdateStatus);

	}

	@Override
	public void LoadXMLConfigFailureInfo(int requiredFileType, String strMessage) {
		info = "XML loading error...";
		handler.post(doUpdateStatus);

	}

	@Override
	public void autoConfigProgress(int progressValue) {
		Log.i("WATCH", "autoConfigProgress");

	}

	@Override
	public void autoConfigCompleted(StructConfigParameters profile) {
		Log.i("WATCH", "autoConfigCompleted");
	}

	@Override
	public void deviceConnected() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Clears the retry flag first, so configuration errors after a connection are not
				// retried.
				applyRennoniaConfiguration = false;
				swipeButton.setEnabled(true);
				swipeButton.setAlpha(1f);
				rennoniaImageView.setImageResource(R.drawable.rennonia_swipe_card_image);
				// During manual entry the status text and command button are left alone, so
				// connect events do not replace the manual messages.
				if (!isDoingManualTransaction){
					commandButton.setEnabled(true);
					updateInfoText("Reader Connected. \n Press Process Payment");
				}
				readerProgressBar.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void deviceDisconnected() {
		// A swipe dialog left open is closed before the screen switches back to searching.
		if (alertSwipe != null) {
			if (alertSwipe.isShowing()) {
				alertSwipe.dismiss();
			}
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				status.setText(R.string.reader_state_searching);
				readerProgressBar.setVisibility(View.VISIBLE);
				// Swipe stays disabled and dimmed until deviceConnected enables it again; the
				// command button stays usable so the user can still leave.
				swipeButton.setEnabled(false);
				swipeButton.setAlpha(0.5f);
				commandButton.setEnabled(true);
				rennoniaImageView.setImageResource(R.drawable.rennonia_connecting_reader);
				if (!isDoingManualTransaction){
					readerProgressBar.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	@Override
	public void isReady() {
	}

	@Override
	public void onReceiveMsgChallengeResult(int arg0, byte[] arg1) {
		

	}

	@Override
	public void onReceiveMsgUpdateFirmwareProgress(final int progress) {
		// The message depends on whether the SDK reports bootloader mode: the percentage is shown
		// only while the update itself runs.
		if (Common.getBootLoaderMode()) {
			info = "Firmware update is in process... (" + progress + "%)";
		} else {
			info = "Firmware update initialization is in process...";
		}
		handler.post(doUpdateStatus);
	}

	@Override
	public void onReceiveMsgUpdateFirmwareResult(int arg0) {
		

	}

	@Override
	public void msgBatteryLow() {
		Log.i("WATCH", "msgBatteryLow");
	}

	@Override
	public void deviceConfigured() {
		Log.i("WATCH", "device is configured");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only for the Bluetooth reader type and request code REQUEST_ENABLE_BT; if Bluetooth
		// stays off, the buttons are re-enabled so the user is not stuck.
		if (cardReaderService.device_getDeviceType() == ReaderInfo.DEVICE_TYPE.DEVICE_VP3300_BT) {
			if (requestCode == REQUEST_ENABLE_BT) {
				if (resultCode == Activity.RESULT_OK) {
					Toast.makeText(AddRennoniaPaymentActivity.this, "Bluetooth has turned on, now searching for device", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AddRennoniaPaymentActivity.this, "Problem in Bluetooth Turning ON", Toast.LENGTH_SHORT).show();
					swipeButton.setEnabled(true);
					commandButton.setEnabled(true);
				}
			}
		}

	}

	public void updateInfoText(final String updateText) {
		// Can be called from any thread because the text change is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				status.setText(updateText);
				status.invalidate();
			}
		});
	}

	public void releaseSDK() {

		// Unregisters the listeners before releasing the service, so no callback reaches this
		// activity during or after the release.
		if (cardReaderService != null) {
			cardReaderService.unregisterListen();
			cardReaderService.release();
		}
	}

	public String getTestApiKey() {
		return apiKey;
	}

	@Override
	public String getPaymentsPublicKey() {
		return publicKey;
	}

	@Override
	public String getPaymentsBaseUrl() {
		// A fixed gateway address shared by the reader service and by sale requests.
		return "https://gateway.rennonia.net";
	}

	@Override
	protected void onDestroy() {
		// Frees the reader service before the base class tears the activity down.
		if (cardReaderService != null) {
			releaseSDK();
		}
		super.onDestroy();
	}

	
	public void onPaymentProcessing(){
		// The amount field is locked from the start of a reader payment until the activity ends.
		swipeButton.setEnabled(false);
		manualButton.setEnabled(false);
		swipeButton.setAlpha(.5f);
		manualButton.setAlpha(.5f);
		textAmount.setEnabled(false);
		
	}
	
	public void showPaymentSucess(){
		// The shown amount is parsed from the amount field, while the returned amount comes from
		// lockedPaymentAmount.
		updateInfoText("Amount Paid: " + ((RalmeToAndroidApplication) getApplication()).getFormattedCurrencyString(Double.valueOf(textAmount.getText().toString())) + "\nTransaction ID: " + transactionId);
		Intent data = new Intent();
		// Extras are put on the Intent after setResult; they still reach the caller because the
		// same Intent object is kept as the result.
		setResult(Activity.RESULT_OK, data);
		data.putExtra("rennoniaTransactionId", transactionId);
		// StringUtil.getDoubleValue is given 0 as its second argument, as the value to use when
		// lockedPaymentAmount does not parse.
		double doubleValue = StringUtil.getDoubleValue(lockedPaymentAmount, 0);
		Log.e("MobiDebug", "Rennonia payment amount " + doubleValue);
		data.putExtra("amount", doubleValue);
		// Leaves only the default button row, with the command button relabelled "Done", so
		// finishing is the only step left.
		swipeButton.setVisibility(View.INVISIBLE);
		manualButton.setVisibility(View.INVISIBLE);
		readerProgressBar.setVisibility(View.GONE);
		savedCreditCardButtonLayout.setVisibility(View.GONE);
		defaultButtonLayout.setVisibility(View.VISIBLE);
		manualButtonLayout.setVisibility(View.GONE);
		rennoniaImageView.setImageResource(R.drawable.rennonia_success_check);
		commandButton.setText("Done");
	}
	public void showSavingCreditCard(){
		updateInfoText("Saving Credit Card..");
		
		// Without a customer there is nothing to attach the card to, so the flow goes straight to
		// success.
		if (customer == null) {//exit since no customer is available for saving
			showPaymentSucess();
			return;
		}
		ParcelableCustomerCreditCard newCard = new ParcelableCustomerCreditCard();
		// Only the last four digits of the typed number are stored; after a reader payment the
		// field may be empty, and then an empty string is saved.
		newCard.setCreditCardNumber(lastFourDigits(textCard.getText().toString()));
		newCard.setExpirationDate(textExpirationDate.getText().toString());
		newCard.setCustomerId(customer.getCustomerId());
		newCard.setJWTToken(jwtToken);
		
		BaseQueryRequestDTO addCardQueryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_CUSTOMER_CREDIT_CARD);
		addCardQueryRequest.addAttribute("pcc", newCard);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(false);
		// The reply comes back into updateFields as QUERY_ADD_CUSTOMER_CREDIT_CARD, which shows
		// success.
		asyncTask.execute(addCardQueryRequest);
	}
	
	private static String lastFourDigits(String number) {
		// Removes every non-digit before cutting, so "4111 1111 1111 1234" gives "1234", while
		// "12" is returned unchanged because it has no more than four digits.
		String digits = number.replaceAll("\\D", "");
		return digits.length() > 4 ? digits.substring(digits.length() - 4) : digits;
	}
	
	public void ManualPaymentUI(){
		swipeResultLayout.setVisibility(View.GONE);
		defaultButtonLayout.setVisibility(View.GONE);
		manualButtonLayout.setVisibility(View.VISIBLE);
		manualResultLayout.setVisibility(View.VISIBLE);
		readerProgressBar.setVisibility(View.GONE);
		// Setting this flag here mutes reader feedback for the rest of the activity.
		isDoingManualTransaction = true;
		manualResultLayout.setVisibility(View.VISIBLE);
		savedCreditCardLayout.setVisibility(View.GONE);
		savedCreditCardButtonLayout.setVisibility(View.GONE);
		manualButtonLayout.setVisibility(View.VISIBLE);
		updateInfoText("");
	}
	
	public void showManualPaymentProcessing(){
		// Shows progress while a token request is pending; success or failure is shown later by
		// other callbacks.
		readerProgressBar.setVisibility(View.VISIBLE);
		updateInfoText("Processing...");
	}
	
	public void showManualPaymentProcessingFailed(){
		// Lets the user correct the fields and press Process again after an error.
		readerProgressBar.setVisibility(View.GONE);
		manualProcessButton.setEnabled(true);
	}
	
	
	/**
	 * Requests a transaction token for the saved credit card selected in the spinner
	 */
	private void processSavedCard() {
		// Position -1 (no selection) or an empty or missing list returns without a request.
		int position = savedCardsSpinner.getSelectedItemPosition();
		if (savedCardList == null || position < 0 || position >= savedCardList.size()) {
			return;
		}
		readerProgressBar.setVisibility(View.VISIBLE);
		
		// Spinner positions equal savedCardList indices because the adapter is filled in list
		// order; nothing is sent until the card list query has returned a card.
		ParcelableCustomerCreditCard ccard = savedCardList.get(position);
		CreditCard creditcard = new CreditCard();
		// The saved token goes in the card slot with the stored expiry and no CSC; the result
		// arrives through successfulTransactionToken, just as for typed cards.
		creditcard.setCard(ccard.getJWTToken());
		creditcard.setExpirationDateMMYY(ccard.getExpirationDate());
		manualEntryService.createTransactionToken(creditcard);
	}
	
	private String emvErrorCodes(int errorCode) {
		// Maps a code to its name and returns an empty string for any code not listed; for
		// example, 0x5009 gives "CARD_REJECTED" and 0x9999 gives "".
		String errMsg = "";
		if (errorCode == 0x00) {
			errMsg = "APPROVED_OFFLINE";
		}
		else if (errorCode == 0x01) {
			errMsg = "DECLINED_OFFLINE";
		}
		else if (errorCode == 0x02) {
			errMsg = "APPROVED";
		}
		else if (errorCode == 0x03) {
			errMsg = "DECLINED";
		}
		else if (errorCode == 0x04) {
			errMsg = "GO_ONLINE";
		}
		else if (errorCode == 0x05) {
			errMsg = "CALL_YOUR_BANK";
		}
		else if (errorCode == 0x06) {
			errMsg = "NOT_ACCEPTED";
		}
		else if (errorCode == 0x07) {
			errMsg = "USE_MAGSTRIPE";
		}
		else if (errorCode == 0x08) {
			errMsg = "TIME_OUT";
		}
		else if (errorCode == 0x10) {
			errMsg = "START_TRANS_SUCCESS";
		}
		else if (errorCode == 0x11) {
			errMsg = "MSR_SUCCESS";
		}
		else if (errorCode == 0x12) {
			errMsg = "TRANSACTION_CANCELED";
		}
		else if (errorCode == 0x7A) {
			errMsg = "CTLS_TWO_CARDS";
		}
		else if (errorCode == 0x7E) {
			errMsg = "CTLS_TERMINATE";
		}
		else if (errorCode == 0x7D) {
			errMsg = "CTLS_TERMINATE_TRY_ANOTHER";
		}
		else if (errorCode == 0x80) {
			errMsg = "MSR_SWIPE_CAPTURED";
		}
		else if (errorCode == 0x81) {
			errMsg = "REQUEST_ONLINE_PIN";
		}
		else if (errorCode == 0x82) {
			errMsg = "REQUEST_SIGNATURE";
		}
		else if (errorCode == 0x83) {
			errMsg = "FALLBACK_TO_CONTACT";
		}
		else if (errorCode == 0x84) {
			errMsg = "FALLBACK_TO_OTHER";
		}
		else if (errorCode == 0x85) {
			errMsg = "REVERSAL_REQUIRED";
		}
		else if (errorCode == 0x86) {
			errMsg = "ADVISE_REQUIRED";
		}
		else if (errorCode == 0x88) {
			errMsg = "NO_ADVISE_REVERSAL_REQUIRED";
		}
		else if (errorCode == 0xFF) {
			errMsg = "UNABLE_TO_REACH_HOST";
		}
		else if (errorCode == 0x1001) {
			errMsg = "FILE_ARG_INVALID";
		}
		else if (errorCode == 0x1002) {
			errMsg = "FILE_OPEN_FAILED";
		}
		else if (errorCode == 0x1003) {
			errMsg = "FILE_OPERATION_FAILED";
		}
		else if (errorCode == 0x2001) {
			errMsg = "MEMORY_NOT_ENOUGH";
		}
		else if (errorCode == 0x3001) {
			errMsg = "SMARTCARD_OK";
		}
		else if (errorCode == 0x3002) {
			errMsg = "SMARTCARD_FAIL";
		}
		else if (errorCode == 0x3003) {
			errMsg = "SMARTCARD_INIT_FAILED";
		}
		else if (errorCode == 0x3004) {
			errMsg = "FALLBACK_SITUATION";
		}
		else if (errorCode == 0x3005) {
			errMsg = "SMARTCARD_ABSENT";
		}
		else if (errorCode == 0x3006) {
			errMsg = "SMARTCARD_TIMEOUT";
		}
		else if (errorCode == 0x3007) {
			errMsg = "MSR_CARD_ERROR";
		}
		else if (errorCode == 0x5001) {
			errMsg = "PARSING_TAGS_FAILED";
		}
		else if (errorCode == 0x5002) {
			errMsg = "CARD_DATA_ELEMENT_DUPLICATE";
		}
		else if (errorCode == 0x5003) {
			errMsg = "DATA_FORMAT_INCORRECT";
		}
		else if (errorCode == 0x5004) {
			errMsg = "APP_NO_TERM";
		}
		else if (errorCode == 0x5005) {
			errMsg = "APP_NO_MATCHING";
		}
		else if (errorCode == 0x5006) {
			errMsg = "AMANDATORY_OBJECT_MISSING";
		}
		else if (errorCode == 0x5007) {
			errMsg = "APP_SELECTION_RETRY";
		}
		else if (errorCode == 0x5008) {
			errMsg = "AMOUNT_ERROR_GET";
		}
		else if (errorCode == 0x5009) {
			errMsg = "CARD_REJECTED";
		}
		else if (errorCode == 0x5010) {
			errMsg = "AIP_NOT_RECEIVED";
		}
		else if (errorCode == 0x5011) {
			errMsg = "AFL_NOT_RECEIVEDE";
		}
		else if (errorCode == 0x5012) {
			errMsg = "AFL_LEN_OUT_OF_RANGE";
		}
		else if (errorCode == 0x5013) {
			errMsg = "SFI_OUT_OF_RANGE";
		}
		else if (errorCode == 0x5014) {
			errMsg = "AFL_INCORRECT";
		}
		else if (errorCode == 0x5015) {
			errMsg = "EXP_DATE_INCORRECT";
		}
		else if (errorCode == 0x5016) {
			errMsg = "EFF_DATE_INCORRECT";
		}
		else if (errorCode == 0x5017) {
			errMsg = "ISS_COD_TBL_OUT_OF_RANGE";
		}
		else if (errorCode == 0x5018) {
			errMsg = "CRYPTOGRAM_TYPE_INCORRECT";
		}
		else if (errorCode == 0x5019) {
			errMsg = "PSE_BY_CARD_NOT_SUPPORTED";
		}
		else if (errorCode == 0x5020) {
			errMsg = "USER_LANGUAGE_SELECTED";
		}
		else if (errorCode == 0x5021) {
			errMsg = "SERVICE_NOT_ALLOWED";
		}
		else if (errorCode == 0x5022) {
			errMsg = "NO_TAG_FOUND";
		}
		else if (errorCode == 0x5023) {
			errMsg = "CARD_BLOCKED";
		}
		else if (errorCode == 0x5024) {
			errMsg = "LEN_INCORRECT";
		}
		else if (errorCode == 0x5025) {
			errMsg = "CARD_COM_ERROR";
		}
		else if (errorCode == 0x5026) {
			errMsg = "TSC_NOT_INCREASED";
		}
		else if (errorCode == 0x5027) {
			errMsg = "HASH_INCORRECT";
		}
		else if (errorCode == 0x5028) {
			errMsg = "ARC_NOT_PRESENCED";
		}
		else if (errorCode == 0x5029) {
			errMsg = "ARC_INVALID";
		}
		else if (errorCode == 0x5030) {
			errMsg = "COMM_NO_ONLINE";
		}
		else if (errorCode == 0x5031) {
			errMsg = "TRAN_TYPE_INCORRECT";
		}
		else if (errorCode == 0x5032) {
			errMsg = "APP_NO_SUPPORT";
		}
		else if (errorCode == 0x5033) {
			errMsg = "APP_NOT_SELECT";
		}
		else if (errorCode == 0x5034) {
			errMsg = "LANG_NOT_SELECT";
		}
		else if (errorCode == 0x5035) {
			errMsg = "TERM_DATA_NOT_PRESENCED";
		}
		else if (errorCode == 0x6001) {
			errMsg = "CVM_TYPE_UNKNOWN";
		}
		else if (errorCode == 0x6002) {
			errMsg = "CVM_AIP_NOT_SUPPORTED";
		}
		else if (errorCode == 0x6003) {
			errMsg = "CVM_TAG_8E_MISSING";
		}
		else if (errorCode == 0x6004) {
			errMsg = "CVM_TAG_8E_FORMAT_ERROR";
		}
		else if (errorCode == 0x6005) {
			errMsg = "CVM_CODE_IS_NOT_SUPPORTED";
		}
		else if (errorCode == 0x6006) {
			errMsg = "CVM_COND_CODE_IS_NOT_SUPPORTED";
		}
		else if (errorCode == 0x6007) {
			errMsg = "CVM_NO_MORE";
		}
		else if (errorCode == 0x6008) {
			errMsg = "PIN_BYPASSED_BEFORE";
		}
		else if (errorCode == 0xFFFF) {
			errMsg = "UNKONWN";
		}
		return errMsg;
	}


}
