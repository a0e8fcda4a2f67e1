/*
 * Takes a PayPal payment for an invoice by loading a server checkout page in a WebView. createUI
 * reads the work order, invoice id and balance from the extras, builds the title and asks the
 * server for an API token. The token reply supplies the token and server address and triggers the
 * form setup, which pre-fills the amount with the balance. Pressing pay checks the amount, shows a
 * progress dialog, runs initLibrary on a background thread and posts to hRefresh, whose success
 * case opens the checkout URL. The WebView client watches for the server's success and error pages
 * and returns to InvoiceListActivity with a matching message.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ServerData;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

/**
 * This activity is for adding a paypal payment.  THis means it will launch a
 * web page for the paypal payment.
 *
 */
public class AddPayPalPaymentActivity extends BaseActivity {
	public static final String build = "11.01.04.8174";
	private static final LogService log = AndroidLogFactory.getLogService();
	
	/**
	 * Message codes handled by hRefresh.
	 */
	protected static final int INITIALIZE_SUCCESS = 0;
	protected static final int INITIALIZE_FAILURE = 1;
	private ParcelableWorkOrder workOrder;
	
	
	private ProgressDialog mProgDialog;
	private EditText amountText;
	/**
	 * Text of the amount field captured at the pay click, sent unparsed as the amount query
	 * parameter.
	 */
	private String amount;
	private double balance;
	private long invoiceId;
	private WebView _webView;
	/**
	 * tokenId and ip arrive together in the API-token reply and are needed before launchWeb builds
	 * the URL.
	 */
	private String tokenId;
	protected String ip;
	private ProgressBar progressBar;
	private static final String LOG_TAG = AddPayPalPaymentActivity.class.getName();
	private static final String appID = "APP-PLACEHOLDER";
	
	/**
	 * Static, so one value is shared by all instances; launchWeb sends it as refId.
	 */
	public static String deviceReferenceToken;
	
	/**
	 * Created on the UI thread, so handleMessage runs there; the background thread in setWebView
	 * posts here instead of touching views. Both cases dismiss the progress dialog first.
	 */
	Handler hRefresh = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITIALIZE_SUCCESS:
				mProgDialog.cancel();
			
				launchWeb();
				
				break;
			case INITIALIZE_FAILURE:
				mProgDialog.cancel();
				Toast.makeText(AddPayPalPaymentActivity.this, "Failed to initialize PayPal", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public void setWebView() {
		mProgDialog = ProgressDialog.show(AddPayPalPaymentActivity.this, "",
				"Loading");
		// initLibrary runs off the UI thread, then INITIALIZE_SUCCESS is posted so launchWeb runs
		// back on the UI thread.
		new Thread() {
			@Override
			public void run() {
				initLibrary();
				hRefresh.sendEmptyMessage(INITIALIZE_SUCCESS);
			}
		}.start();
	}
	

	private void initLibrary() {
	}

	
	private void launchWeb() {
		// The invoice id goes in both the path and the query. For example, invoice 9 and amount
		// "25.00" give
		// .../invoice/9/paypal/setExpressCheckout.html?tokenId=...&invoiceId=9&amount=25.00&refId=...
		String mPPAddress = new String(
				"https://" + ip + "/api/device/invoice/" + invoiceId + "/paypal/setExpressCheckout.html?tokenId=" + tokenId);	
		mPPAddress += "&invoiceId=" + invoiceId;
		mPPAddress += "&amount=" + amount;
		mPPAddress += "&refId=" + deviceReferenceToken;
		
		// the api token is masked in the log
		Log.d("PAYMENT_REQUEST", mPPAddress.replaceAll("tokenId=[^&]*", "tokenId=***").replaceAll("&", "\n&"));

        _webView = new WebView(this);
		_webView.getSettings().setJavaScriptEnabled(true);
		// The WebView replaces the form layout as the whole content view.
		this.setContentView(_webView);
	
		_webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				log.debug(LOG_TAG, "Paypal Redirecting to url " + url);
				// Prefix match on the server's own success and error pages. CLEAR_TOP removes
				// activities above an existing InvoiceListActivity, and the paypalMessage extra
				// tells it the outcome.
				if(url.startsWith("https://" + ip + "/api/device/payment/success.html")) {
					Intent workOrderIntent = new Intent(AddPayPalPaymentActivity.this, InvoiceListActivity.class);
					workOrderIntent.putExtra("workOrder", workOrder);
					workOrderIntent.putExtra("paypalMessage", getResources().getString(R.string.paypal_success));
					workOrderIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(workOrderIntent);
				} else if(url.startsWith("https://" + ip + "/api/device/payment/error.html")) {
					Intent workOrderIntent = new Intent(AddPayPalPaymentActivity.this, InvoiceListActivity.class);
					workOrderIntent.putExtra("workOrder", workOrder);
					workOrderIntent.putExtra("paypalMessage", getResources().getString(R.string.paypal_failed));
					workOrderIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(workOrderIntent);
				}
				// Returning false lets the WebView load every URL itself, including the success
				// and error pages.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});

		_webView.loadUrl(mPPAddress);
		_webView.requestFocus(View.FOCUS_DOWN);		
	}
	
	@Override
	public void createUI() {

		layoutId = R.layout.add_paypal_payment;
		setContentView(layoutId);
		
		// Without a workOrder extra the title leaves out the work order number.
		Bundle b = getIntent().getExtras();
		
		if (b.containsKey("workOrder")) {
			workOrder = (ParcelableWorkOrder) b.getParcelable("workOrder");
		}
		
		if (b.containsKey("invoiceId")) {
			invoiceId = b.getLong("invoiceId");
		}

		if (b.containsKey("balance")) {
			balance = b.getDouble("balance");
		}
		
		
		// For example, display number 7 gives the short title, " 7:" and the payment title.
		title = (workOrder == null ? "" : getResources().getString(R.string.work_order_short_title) + " " + workOrder.getDisplayNumber() + ":") + getResources().getString(R.string.add_paypal_payment_title);

		// get api token
		getApiToken();

		useNaturalOrientation = true;

	}

	/**
	 * Update UI with new data
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO results) {
		// Only the API-token reply is handled; other query types are ignored.
		if (results.getQueryType() == QueryTypeEnum.QUERY_GET_API_TOKEN) {
			ObjectQueryResultsDTO data = (ObjectQueryResultsDTO) results;
			ServerData serverData = (ServerData) data.getObj();
			tokenId = serverData.getApiToken();
			ip = serverData.getServerIp();
			// Form setup waits for the token reply, so the pay button only appears once tokenId
			// and ip are known.
			updateFields();
        } 
	}

	/**
	 * Get API token
	 */
	protected void getApiToken() {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_API_TOKEN);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(dto);
	}
	
	public void updateFields() {
		amountText = (EditText) findViewById(R.id.r_amount);
		// A balance of 12.5 shows as "12.5"; with no balance extra the field starts at "0.0".
		amountText .setText(balance + "");
		
		
		footerItems = new FooterItem[2];
		footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));

		footerItems[1] = new FooterItem(getDrawableId("ok_selector", R.drawable.ok_selector), R.string.icon_text_pay, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				amount = amountText.getText().toString();
				
				// StringUtil.getDoubleValue is given 0 as the fallback, and any amount not above
				// zero shows an error dialog instead of opening checkout.
				if(StringUtil.getDoubleValue(amount, 0) <= 0) {
					createErrorDialog(R.string.cc_amount_invalid);
				}
				else {
					Toast.makeText(AddPayPalPaymentActivity.this, getResources().getString(R.string.paypal_loading_message), Toast.LENGTH_SHORT).show();
					setWebView();
				}
			}
		});
		createFooter();
	}
}
