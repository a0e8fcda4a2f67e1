package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

import standin.payment.SimplifyGateway;

/**
 * Card payment through the Simplify gateway for the invoice in "invoiceId" (with its "balance")
 * or the sales order in "salesOrder". The card is turned into a one-time token by the gateway; the
 * token comes back to the caller as "scToken" with the "amount" to charge, and the caller records
 * the payment. Nothing is returned when the gateway refuses the card.
 */
public class AddSimplifyPaymentActivity extends BaseActivity {
	private long invoiceId;
	private double balance;
	private ParcelableSalesOrder salesOrder;
	private EditText amountText;
	private EditText cardNumberText;
	private EditText expMonthText;
	private EditText expYearText;
	private EditText cvcText;

	@Override
	public void createUI() {
		layoutId = R.layout.add_simplify_payment;
		setContentView(layoutId);
		Bundle extras = getIntent().getExtras();
		if (extras.containsKey("invoiceId")) {
			invoiceId = extras.getLong("invoiceId");
		}
		if (extras.containsKey("balance")) {
			balance = extras.getDouble("balance");
		}
		if (extras.containsKey("salesOrder")) {
			salesOrder = extras.getParcelable("salesOrder");
			invoiceId = salesOrder.getSalesOrderId();
			balance = salesOrder.getTotalAmount();
		}
		title = invoiceId + ":" + getResources().getString(R.string.add_cc_payment_title);

		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		((TextView) findViewById(R.id.add_simplify_payment_balance)).setText(app.getFormattedCurrencyString(balance));
		amountText = (EditText) findViewById(R.id.add_simplify_payment_amount);
		cardNumberText = (EditText) findViewById(R.id.add_simplify_payment_card_number);
		expMonthText = (EditText) findViewById(R.id.add_simplify_payment_exp_month);
		expYearText = (EditText) findViewById(R.id.add_simplify_payment_exp_year);
		cvcText = (EditText) findViewById(R.id.add_simplify_payment_cvc);
		amountText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		cardNumberText.setInputType(InputType.TYPE_CLASS_NUMBER);
		expMonthText.setInputType(InputType.TYPE_CLASS_NUMBER);
		expYearText.setInputType(InputType.TYPE_CLASS_NUMBER);
		cvcText.setInputType(InputType.TYPE_CLASS_NUMBER);
		amountText.setText("" + balance);

		footerItems = new FooterItem[2];
		footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));
		footerItems[1] = new FooterItem(getDrawableId("ok_selector", R.drawable.ok_selector), R.string.icon_text_pay, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
		createFooter();
		useNaturalOrientation = true;
	}

	private void pay() {
		final double amount = StringUtil.getDoubleValue(amountText.getText().toString(), 0);
		String cardNumber = cardNumberText.getText().toString().replaceAll("\\s", "");
		String expMonth = expMonthText.getText().toString().trim();
		String expYear = expYearText.getText().toString().trim();
		String cvc = cvcText.getText().toString().trim();
		if (amount <= 0) {
			Toast.makeText(this, getResources().getString(R.string.simplify_payment_invalid_amount), Toast.LENGTH_SHORT).show();
			return;
		}
		if (cardNumber.length() < 12 || expMonth.length() == 0 || expYear.length() == 0 || cvc.length() < 3) {
			Toast.makeText(this, getResources().getString(R.string.simplify_payment_invalid_card), Toast.LENGTH_SHORT).show();
			return;
		}
		SimplifyGateway.createCardToken(cardNumber, expMonth, expYear, cvc, new SimplifyGateway.Callback() {
			@Override
			public void onToken(String token) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("scToken", token);
				returnIntent.putExtra("amount", amount);
				setResult(RESULT_OK, returnIntent);
				finish();
			}

			@Override
			public void onError(String message) {
				Toast.makeText(AddSimplifyPaymentActivity.this, getResources().getString(R.string.simplify_payment_failed) + " " + message, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void updateFields(BaseQueryResultsDTO result) {
	}
}
