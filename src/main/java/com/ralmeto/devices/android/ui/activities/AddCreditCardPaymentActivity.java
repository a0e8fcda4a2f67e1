package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCreditCard;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

import java.util.HashMap;

/**
 * Screen for entering a credit card payment on a work order. The work order, invoice id and
 * balance come from intent extras and are each read only when present.
 */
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
	private HashMap<Long, String> countryMap = new HashMap<Long, String>();

	@Override
	public void createUI() {

		layoutId = R.layout.add_cc_payment;
		setContentView(layoutId);
		Bundle extras = getIntent().getExtras();
		if (extras.containsKey("workOrder")) {
			workOrder = (ParcelableWorkOrder) extras.getParcelable("workOrder");
		}
		if (extras.containsKey("invoiceId")) {
			invoiceId = extras.getLong("invoiceId");
		}
		if (extras.containsKey("balance")) {
			balance = extras.getDouble("balance");
		}
		// The title dereferences workOrder, so this screen needs the "workOrder" extra.
		title = getResources().getString(R.string.work_order_short_title) + " "
		        + workOrder.getWorkOrderId() + ":"
		        + getResources().getString(R.string.add_cc_payment_title);
		creditCardTypes = getResources().getStringArray(R.array.creditcard_types);

		// Keys are numeric country ids stored as longs. They are not contiguous, and only these
		// ten are listed.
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
		
		updateFields(new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE));

		useNaturalOrientation = true;
	}

	/**
	 * The result arrives later through the task and updateFields, not as a return value.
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
	 * Pads to two digits, e.g. 7 -> "07" and 12 -> "12".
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
	}

	/**
	 * A null card fails, as does a null or empty address1, city, state or country id. Address2 and
	 * zip are not checked.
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
