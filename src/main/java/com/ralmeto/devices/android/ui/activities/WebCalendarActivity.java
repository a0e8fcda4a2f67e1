/*
 * Shows a schedule page in a WebView; the page's URL is built from the server address, the device
 * token and a fixed path. createUI stores the optional "date" extra, falling back to the current
 * time, then calls updateFields. updateFields builds the URL, a footer whose one item opens the
 * non-availability list, and the WebView client, then loads the page. The client keeps navigation
 * in the app: work order view links open the native work order screen and all other clicked links
 * are dropped. A load error shows a toast and an alert, and a finished page closes the progress
 * dialog.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

import java.util.List;

public class WebCalendarActivity extends BaseActivity {

	private LogService log = AndroidLogFactory.getLogService();

	/**
	 * Set in updateFields and read by startDownload, which hands it to an outside viewer.
	 */
	private String url;

	private static final int PDF_FILE_TYPE_MIMECONTENT = 1;

	private static final int NEW_CAPTURE_SIGNATURE = 56;
	private static final int SALES_ORDER_PAY = 57;
	private static final int SALES_ORDER_PRINT = 58;
	private boolean salesOrderFlowFlag = false;

	
	private int fileType = 0;
	private WebView webView;
	
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	private ProgressDialog mProgressDialog;

	private long dateTime;
	private ParcelableActionItem actionItem;
	
	private ParcelableWorkOrder workOrder;
	private static final String LOG_TAG = WebCalendarActivity.class.getName();
	
	@Override
	protected void createUI() {

		layoutId = R.layout.web_calendar_view;
		setContentView(layoutId);
		
		Bundle b = getIntent().getExtras();

		if(b != null && b.containsKey("date")) {
			// Milliseconds from the "date" extra; with no extras or no key it becomes the current
			// time.
			dateTime = b.getLong("date");
		} else {
			dateTime = System.currentTimeMillis();	
		}
		
		updateFields(queryResult);
	}

	/**
	 * Passes url to any app that handles ACTION_VIEW, then closes this screen.
	 */
	private void startDownload() {

		Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// the url carries the device token, so it is not logged
		Log.e("MobiDebug", " pdf url requested");

		startActivity(webIntent);
		finish();

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS: // we set this to 0
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("Downloading file..");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			return mProgressDialog;
		default:
			return null;
		}
	}
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {

		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		
		boolean canViewProductPrice = mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
		
		url = getHttpProtocol() +
				serverIp +
				"/api/device/" +
				mApp.getTokenId() +
		"/v3/horizontalSchedule.html";
		
		// Ten footer slots are allocated, but only slot 0 is filled before the footer is built.
		footerItems = new FooterItem[10];
		footerItems[0] = new FooterItem(getDrawableId("list",R.drawable.nav_timeoff_over),
				PrivateLabelConstantsBO.NAV_TIMEOFF.getName(),R.string.icon_text_non_availability,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(WebCalendarActivity.this, NonAvailabilityListActivity.class);
						startActivity(intent);
					}});
		createActionMenuWithFooterItems();
		
		webView = (WebView)findViewById(R.id.invoice_web_view);
		webView.setWebViewClient(new WebViewClient() {
			@Override
	        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
	        	Log.e("MobiDebug", " request intercepted");
	        	// Returning null lets the WebView load every request itself.
	        	return null;
	    }


			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Here the url parameter shadows the field; a link must contain both "/workOrder/"
				// and "/view.html" to open a work order.
				if(url.contains("/workOrder/") && url.contains("/view.html")) {
					
					long workOrderId = 0;
					// The work order id is the first value StringUtil extracts from the path; if
					// the list is null or empty it stays 0.
					List<Long> pathParameters = StringUtil.getPathParametersFromUrl(url);
					if(pathParameters != null && pathParameters.size() > 0) {
						workOrderId = (long) pathParameters.get(0);
					}
					
					// Ids of zero or less open nothing, but the link is still consumed by the
					// return below.
					if(workOrderId > 0) {
						Intent intent = new Intent(WebCalendarActivity.this, WorkOrderActivity.class);
						Log.e("MobiDebug", " pdf url " + url);
						intent.putExtra("workOrderId", workOrderId);
						startActivity(intent);
					}
				}
				// Returning true stops the WebView from loading any clicked link, so the schedule
				// page stays shown.
				return true;
			}
			
			public void onReceivedError(WebView view, int errorCode,
				    String description, String failingUrl) {
				// The error description is appended to the failure text in the toast and also
				// shown as the alert message; the OK button only closes the alert.
				Toast.makeText(WebCalendarActivity.this, (getResources().getString(R.string.calendar_view_failed) + description), Toast.LENGTH_SHORT).show();
				AlertDialog alertDialog = new AlertDialog.Builder(WebCalendarActivity.this).create();
				alertDialog.setTitle(getResources().getString(R.string.calendar_view_error));
				alertDialog.setMessage(description);
				alertDialog.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dialog, int which) {
				    	  return;
				      }
				});
				alertDialog.show();  
			}
		
			public void onPageFinished(WebView view, String url) {
				// Closes the inherited progress dialog once the page has loaded.
				closeProgressDialog();
			}
			
		});			

		// the url carries the device token, so it is not logged
		Log.e("MobiDebug", "Loading workOrderPdfActivity url");
		webView.loadUrl(url);
		// Turns on built-in zoom and JavaScript and starts at 100 percent scale.
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setInitialScale(100);
	}
}
