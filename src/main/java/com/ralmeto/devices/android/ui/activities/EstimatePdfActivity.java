/*
 * Shows an estimate's rendered document, then walks the user through whichever follow-up steps the
 * application has enabled. createUI reads the estimate and estimateFlowFlag from the launching
 * intent. updateFields then either hands the document URL to PdfViewActivity or loads it into the
 * embedded WebView. The Next button and the OK button of a load-error dialog both run
 * clickNextButtonProcess, which chooses signature capture, printing, e-mail or a plain return.
 * Results of those steps come back through onActivityResult, which passes a refresh flag to this
 * screen's caller and closes it.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.bxl.BxlPrintMainActivity;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class EstimatePdfActivity extends BaseActivity {

	private ParcelableEstimate estimate;
	private static final String LOG_TAG = EstimatePdfActivity.class.getName();
	private LogService log = AndroidLogFactory.getLogService();
	private WebView webView;
	/**
	 * Request codes for the follow-up screens. onActivityResult reacts only to these two, and the
	 * e-mail screen is also started with ESTIMATE_PRINT, so its result is handled the same way as
	 * printing.
	 */
	private static final int NEW_CAPTURE_SIGNATURE = 56;
	private static final int ESTIMATE_PRINT = 57;
	/**
	 * Set only when the caller passes estimateFlowFlag; while it is false, Next returns straight
	 * to the caller and skips every follow-up step.
	 */
	private boolean estimateFlowFlag = false;

	protected void createUI() {
		layoutId = R.layout.invoice_pdf_view;
		setContentView(layoutId);
		Bundle bundle = this.getIntent().getExtras();
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		serverIp = app.getServerIp();
		if (bundle != null) {
			if (bundle.containsKey("estimate")) {
				// updateFields reads this estimate's entity id without a null check, so the
				// launching intent is expected to carry an "estimate" extra.
				estimate = (ParcelableEstimate) bundle.getParcelable("estimate");
				title = getResources().getString(R.string.estimate_pdf_title);
			}
			if (bundle.containsKey("estimateFlowFlag")) {
				estimateFlowFlag = bundle.getBoolean("estimateFlowFlag");
			}
		}

		updateFields(queryResult);
	}

	public void updateFields(BaseQueryResultsDTO queryResult) {

		RalmeToAndroidApplication application = (RalmeToAndroidApplication) this.getApplication();
		application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
		Button cancelButton = (Button) findViewById(R.id.button1);
		Button nextButton = (Button) findViewById(R.id.button3);

		cancelButton.setText(getResources().getString(R.string.cancel));
		nextButton.setText(getResources().getString(R.string.next));
		if (cancelButton != null) {
			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					// The result carries refreshEstimate=true so the caller can reload the
					// estimate it shows.
					setResult(RESULT_OK, intent);
					intent.putExtra("refreshEstimate", true);
					finish();
				}
			});
		}

		// set buttonIntentions
		if (nextButton != null) {
			nextButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					clickNextButtonProcess();
				}
			});
		}

		// entity preference 2 decides whether the estimate is opened as a PDF document
		boolean isPdfDoc = application.getEntityPreferenceFlag(RalmeToEntityType.QUOTE.getId(), 2);
		webView = (WebView) findViewById(R.id.invoice_web_view);

		// The address is protocol, server IP, "/api/device/", token id, "/estimate/", entity id
		// and "/pdf.html"; for token t and entity 15 it ends in
		// "/api/device/t/estimate/15/pdf.html".
		String url = getHttpProtocol() + serverIp + "/api/device/" + application.getTokenId() + "/estimate/"
				+ estimate.getEntityId() + "/pdf.html";
		Log.e("MobiDebug", " pdf estimate " + estimate.getEntityId() + " isPdfDoc " + isPdfDoc);
		if (isPdfDoc) {

			long estimateId = estimate.getEntityId();
			Intent intent = new Intent(this, PdfViewActivity.class);
			Log.e("MobiDebug", " pdf estimate " + estimateId);
			intent.putExtra("url", url);
			// When the preference is set, the document opens in PdfViewActivity and this screen,
			// with its Cancel and Next buttons, stays underneath.
			startActivityForResult(intent, 1926);

		} else {

			String localPdfURL = getHttpProtocol() + serverIp + "/api/device/" + application.getTokenId() + "/estimate/"
					+ estimate.getEntityId() + "/pdf.html";
			// Opening at 150% with built-in zoom controls lets the user enlarge the page inside
			// the screen.
			webView.setInitialScale(150);

			webView.getSettings().setBuiltInZoomControls(true);
			// The progress dialog opened here is closed by onPageFinished in the client set below.
			showProgressDialog();
			webView.setWebViewClient(new WebViewClient() {
				// Loads followed links in this same WebView and reports them as handled, so
				// navigation stays inside the screen.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

					AlertDialog alertDialog = new AlertDialog.Builder(EstimatePdfActivity.this).create();
					// -2 is WebViewClient.ERROR_HOST_LOOKUP, a server name that could not be
					// resolved, so it gets the offline title and message; any other error shows
					// the WebView's own description.
					if (errorCode == -2) {
						alertDialog.setTitle(getResources().getString(R.string.pdf_offline));
						alertDialog.setMessage(getResources().getString(R.string.pdf_offline_message));
					} else {
						alertDialog.setTitle(getResources().getString(R.string.estimate_pdf_error));
						alertDialog.setMessage(description);
					}
					// Dismissing the error still moves on through clickNextButtonProcess, so a
					// failed load does not block the follow-up steps.
					alertDialog.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							clickNextButtonProcess();
						}
					});
					alertDialog.show();
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					closeProgressDialog();
				}

			});
			webView.loadUrl(localPdfURL);
		}

	}

	public void clickNextButtonProcess() {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) this.getApplication();

		// Options are checked in priority order and only the first enabled one runs: signature
		// capture, then printing, then e-mail. With none enabled, the screen returns to its caller
		// with refreshEstimate.
		if (estimateFlowFlag) {
			if (application.isCaptureEstimateSignatureOptionAfterCheckout()) {// require
																				// caputre
																				// customer
																				// signature
				Intent intent = new Intent(this, EstimateCaptureSignatureActivity.class);
				intent.putExtra("estimate", estimate);
				intent.putExtra("estimateFlowFlag", estimateFlowFlag);
				startActivityForResult(intent, NEW_CAPTURE_SIGNATURE);
			} else if (application.isPrintEstimateOptionAfterCheckout()) {
				// no estimate signature capture, so print estimate
				goPrint(ESTIMATE_PRINT);
			} else if (application.isSendEstimateEmailOptionAfterCheckout()) {
				// no estimate signature capture, no print pdf selection, do
				// we need send email to customer
				Intent intent = new Intent(this, EntityEmailActivity.class);
				intent.putExtra("estimate", estimate);
				intent.putExtra("estimateFlowFlag", true);
				startActivityForResult(intent, ESTIMATE_PRINT);
			} else {
				// all option passed, go back to estimate edit page
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				intent.putExtra("refreshEstimate", true);
				finish();
			}
		} else {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			intent.putExtra("refreshEstimate", true);
			finish();
		}
	}

	public void goPrint(int requestCode) {

		RalmeToAndroidApplication application = (RalmeToAndroidApplication) this.getApplication();
		Intent doPrintMainIntent = null;
		// For example, type 5 opens BxlPrintMainActivity, while type 2 and any value outside 1 to
		// 6, such as 0 or 9, open DOPrintMainActivity.
		int printerType = application.getPrinterType();

		// printer types 4 to 6 use the Bixolon print screen, all others the default one
		if (printerType == 1 || printerType == 2 || printerType == 3) {

			doPrintMainIntent = new Intent(this, DOPrintMainActivity.class);

		} else if (printerType == 4 || printerType == 5 || printerType == 6) {

			doPrintMainIntent = new Intent(this, BxlPrintMainActivity.class);
		} else {

			doPrintMainIntent = new Intent(this, DOPrintMainActivity.class);
		}

		doPrintMainIntent.putExtra("estimate", estimate);
		doPrintMainIntent.putExtra("estimateFlowFlag", estimateFlowFlag);

		// A positive code lets the print screen's result reach onActivityResult; zero or less
		// starts it without waiting for a result. clickNextButtonProcess always passes
		// ESTIMATE_PRINT.
		if (requestCode > 0)
			startActivityForResult(doPrintMainIntent, requestCode);
		else
			startActivity(doPrintMainIntent);

	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// The screen closes only on a successful result that carries refreshEstimate or
		// refreshWorkOrder. It passes the matching flag and the current estimateFlowFlag back to
		// its caller; any other result leaves the screen open.
		if ((requestCode == NEW_CAPTURE_SIGNATURE) | (requestCode == ESTIMATE_PRINT)) {
			if (resultCode == RESULT_OK) {
				if (intent != null && intent.hasExtra("refreshEstimate")) {
					Intent backToIntent = new Intent();
					setResult(RESULT_OK, backToIntent);
					backToIntent.putExtra("refreshEstimate", true);
					backToIntent.putExtra("estimateFlowFlag", estimateFlowFlag);
					finish();
				} else if (intent != null && intent.hasExtra("refreshWorkOrder")) {
					Intent backToIntent = new Intent();
					setResult(RESULT_OK, backToIntent);
					backToIntent.putExtra("refreshWorkOrder", true);
					backToIntent.putExtra("estimateFlowFlag", estimateFlowFlag);
					finish();
				}
			}
		}
	}
}
