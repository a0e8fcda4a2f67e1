/*
 * Collects credit card details for a work order's invoice, checks the billing address and submits
 * the payment as a background query. createUI reads the work order, invoice id and balance from
 * the intent extras, fills countryMap, and passes a QUERY_NONE result to updateFields so the form
 * gets bound. The Save button builds a ParcelableCreditCard from the views and passes it to
 * isValidAddress. Only a valid card reaches addCreditCardPayment. A QUERY_ADD_CREDITCARD_PAYMENT
 * result arriving at updateFields ends the screen with RESULT_OK.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCreditCard;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class AddCreditCardPaymentActivity extends BaseActivity {

	private static final LogService log = AndroidLogFactory.getLogService();
	private static final String LOG_TAG = AddCreditCardPaymentActivity.class.getName();

	private Spinner ccExpDateMonth;
	private Spinner ccExpDateYear;
	private ImageView scanCreditCard;
	private EditText firstName, lastName, amount, ccNumber, cid, address1, address2, city, state, zip;
	private Spinner ccType;
	private String[] creditCardTypes;
	private Spinner countryId;

	private ParcelableWorkOrder workOrder;
	private long invoiceId;
	private double balance;
	/**
	 * Maps the country id sent with the payment to the name shown in the country spinner. It is
	 * filled in createUI before updateFields reads it.
	 */
	private HashMap<Long, String> countryMap = new HashMap<Long, String>();

	@Override
	public void createUI() {

		layoutId = R.layout.add_cc_payment;
		setContentView(layoutId);
		Bundle extras = getIntent().getExtras();
		// The extras bundle must be present, because containsKey is called on it without a null
		// check.
		if (extras.containsKey("workOrder")) {
			workOrder = (ParcelableWorkOrder) extras.getParcelable("workOrder");
		}
		if (extras.containsKey("invoiceId")) {
			invoiceId = extras.getLong("invoiceId");
		}
		if (extras.containsKey("balance")) {
			balance = extras.getDouble("balance");
		}
		// The caller must pass a workOrder extra, since the title dereferences it here and the
		// Save handler does so again.
		title = getResources().getString(R.string.work_order_short_title) + " "
		        + workOrder.getWorkOrderId() + ":"
		        + getResources().getString(R.string.add_cc_payment_title);
		creditCardTypes = getResources().getStringArray(R.array.creditcard_types);

		countryMap.put(1l, "United States");
		countryMap.put(4l, "Argentina");
		countryMap.put(5l, "Australia");
		countryMap.put(12l, "Brazil");
		countryMap.put(14l, "Canada");
		countryMap.put(16l, "China");
		countryMap.put(29l, "France");
		countryMap.put(30l, "Germany");
		countryMap.put(37l, "India");
		countryMap.put(91l, "United Kingdom");
		
		// A QUERY_NONE result routes to the no-argument updateFields. That call binds the views
		// and builds the footer. It must come after countryMap and creditCardTypes are set,
		// because both are read there.
		updateFields(new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE));

		useNaturalOrientation = true;
	}

	/**
	 * The request carries the work order id and the card under the attribute names "workOrderId"
	 * and "payment". The matching result type is handled by updateFields(BaseQueryResultsDTO).
	 */
	protected void addCreditCardPayment(final ParcelableCreditCard creditCard, final long workOrderId) {
		final BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(
		        QueryTypeEnum.QUERY_ADD_CREDITCARD_PAYMENT);
		queryDTO.addAttribute("workOrderId", workOrderId);
		queryDTO.addAttribute("payment", creditCard);
		new BaseAsyncTask(this).execute(queryDTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Pads single-digit numbers to two characters for the month spinner. For example, 3 gives "03"
	 * and 12 gives "12".
	 */
	private String prependZero(int i) {
		if (i < 10) {
			return ("0" + i);
		} else {
			return ("" + i);
		}
	}

	@Override
	public void updateFields(BaseQueryResultsDTO result) {
		// Results of any other query type are ignored.
		if (result.getQueryType() == QueryTypeEnum.QUERY_NONE) {
			updateFields();
		} else if (result.getQueryType() == QueryTypeEnum.QUERY_ADD_CREDITCARD_PAYMENT) {
			// as the other payment screens: back to billing, which loads again when it resumes
			Intent returnIntent = new Intent();
			returnIntent.putExtra("BACKTO_RESULT", true);
			setResult(RESULT_OK, returnIntent);
			finish();
		}
	}

	/** Binds the form, fills its spinners and the amount, and builds the save footer. */
	private void updateFields() {
		firstName = (EditText) findViewById(R.id.cc_first_name);
		lastName = (EditText) findViewById(R.id.cc_last_name);
		amount = (EditText) findViewById(R.id.cc_amount);
		ccType = (Spinner) findViewById(R.id.cc_type);
		ccNumber = (EditText) findViewById(R.id.cc_number);
		ccExpDateMonth = (Spinner) findViewById(R.id.cc_exp_month);
		ccExpDateYear = (Spinner) findViewById(R.id.cc_exp_year);
		cid = (EditText) findViewById(R.id.cc_cid);
		address1 = (EditText) findViewById(R.id.cc_address1);
		address2 = (EditText) findViewById(R.id.cc_address2);
		city = (EditText) findViewById(R.id.cc_city);
		state = (EditText) findViewById(R.id.cc_state);
		zip = (EditText) findViewById(R.id.cc_zip);
		countryId = (Spinner) findViewById(R.id.cc_country);

		ccType.setAdapter(spinnerAdapter(creditCardTypes));
		String[] months = new String[12];
		// Item i holds month i + 1, so position 0 is "01" and position 11 is "12".
		for (int i = 0; i < 12; i++) {
			months[i] = prependZero(i + 1);
		}
		ccExpDateMonth.setAdapter(spinnerAdapter(months));
		// this year and the nine after it
		String[] years = new String[10];
		// If the current year is Y, the items run from Y to Y + 9.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = 0; i < years.length; i++) {
			years[i] = "" + (year + i);
		}
		ccExpDateYear.setAdapter(spinnerAdapter(years));
		// by country id, so the United States (1) comes first
		ArrayAdapter<AdapterItem> countries = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
		countries.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The TreeMap copy puts the HashMap entries in order. Each AdapterItem keeps the numeric
		// key as its id, and the Save handler reads that id back.
		for (Map.Entry<Long, String> country : new TreeMap<Long, String>(countryMap).entrySet()) {
			countries.add(new AdapterItem(country.getKey(), country.getValue()));
		}
		countryId.setAdapter(countries);
		// Prefills the amount with the balance as Java prints a double, so a balance of 12.5 shows
		// as "12.5".
		amount.setText("" + balance);

		footerItems = new FooterItem[2];
		footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));
		footerItems[1] = new FooterItem(getDrawableId("save_selector", R.drawable.save_selector), R.string.icon_text_save, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ParcelableCreditCard creditCard = new ParcelableCreditCard();
				if (workOrder.getCustomer() != null) {
					creditCard.setCustomerId(workOrder.getCustomer().getCustomerId());
				}
				creditCard.setInvoiceId(invoiceId);
				creditCard.setDate(System.currentTimeMillis());
				creditCard.setAmount(StringUtil.getDoubleValue(amount.getText().toString(), 0));
				creditCard.setFirstName(firstName.getText().toString());
				creditCard.setLastName(lastName.getText().toString());
				// The card type is stored as the spinner position, which is an index into the
				// creditcard_types array.
				creditCard.setCardType(ccType.getSelectedItemPosition());
				creditCard.setCreditCardNumber(ccNumber.getText().toString());
				// MMYY, as the app's other card screens take the expiry date
				creditCard.setExpDate(ccExpDateMonth.getSelectedItem().toString()
						+ ccExpDateYear.getSelectedItem().toString().substring(2));
				creditCard.setCID(cid.getText().toString());
				creditCard.setAddress1(address1.getText().toString());
				creditCard.setAddress2(address2.getText().toString());
				creditCard.setCity(city.getText().toString());
				creditCard.setState(state.getText().toString());
				creditCard.setZipCode(zip.getText().toString());
				// The country is sent as the string form of the selected item's countryMap key.
				// For example, the entry for key 14 gives "14".
				creditCard.setCountryId("" + ((AdapterItem) countryId.getSelectedItem()).getId());
				// An invalid address only shows the error dialog. No request is sent and the form
				// keeps its input.
				if (!isValidAddress(creditCard)) {
					createErrorDialog(R.string.cc_payment_invalid_address);
				} else {
					addCreditCardPayment(creditCard, workOrder.getWorkOrderId());
				}
			}
		});
		createFooter();
	}

	private ArrayAdapter<String> spinnerAdapter(String[] items) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	/**
	 * Returns false for a null card or for an empty or null address1, city, state or countryId.
	 * Address2, zip, the names and the card number are not checked here.
	 */
	public boolean isValidAddress(ParcelableCreditCard creditCard) {

		if (creditCard == null || creditCard.getAddress1() == null
		        || creditCard.getAddress1().length() <= 0 || creditCard.getCity() == null
		        || creditCard.getCity().length() <= 0 || creditCard.getState() == null
		        || creditCard.getState().length() <= 0 || creditCard.getCountryId() == null
		        || creditCard.getCountryId().length() <= 0) {
			return false;
		}
		return true;
	}
}
