/*
 * Shows a filled form as a server-rendered PDF page. It reads the filled form and work order id
 * from the launching intent and builds a URL for that form that carries the device token. It then
 * hands the URL to PdfViewActivity and also loads it into its own WebView. createUI must run
 * first, because updateFields uses the inflated layout's buttons and WebView and reads filledForm
 * to build the URL.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class FormPdfActivity extends BaseActivity {

	private static final String LOG_TAG = "com.ralmeto.devices.android.ui.activities.FormPdfActivity";
	private ParcelableFilledForm filledForm;
	private long workOrderId;
	private WebView webView;
	private LogService log = AndroidLogFactory.getLogService();

	@Override
	protected void createUI() {
		
		layoutId = R.layout.invoice_pdf_view;
		setContentView( layoutId );

		Bundle extras = getIntent().getExtras();
		if ( extras != null ) {
			// Callers must pass a "filledForm" extra, because updateFields reads its id to build
			// the URL.
			if ( extras.containsKey( "filledForm" ) ) {
				filledForm = ( ParcelableFilledForm ) extras.getParcelable( "filledForm" );
				title = getResources().getString( R.string.form_pdf_title );
			}
			if(extras.containsKey("workOrderId"))
				workOrderId = extras.getLong("workOrderId");
		}

		// updateFields never reads its argument; what it shows depends only on filledForm and
		// application state.
		updateFields( queryResult );
	}

	public void updateFields( BaseQueryResultsDTO baseqr ) {

		RalmeToAndroidApplication mApp = ( RalmeToAndroidApplication ) getApplication();
		@SuppressWarnings("unused")
		boolean cannotViewPrice = mApp.hasAccessTo( ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE );
		Button backButton = ( Button ) findViewById( R.id.button1 );
		Button rightButton = ( Button ) findViewById( R.id.button3 );

		backButton.setText( getResources().getString( R.string.cancel ) );
		rightButton.setVisibility( View.GONE );

		if ( backButton != null ) {
			backButton.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick( View arg0 ) {

					Intent nData = new Intent();
					// Leaving through this button always reports RESULT_OK to the caller.
					setResult( RESULT_OK, nData );
					nData.putExtra( "refresh", true );
					finish();
				}
			} );
		}

		webView = ( WebView ) findViewById( R.id.invoice_web_view );
		// The URL is the protocol, then serverIp, then a path; for a form id of 42 the path reads
		// /api/device/<token>/form/42/pdf.html.
		String url = getHttpProtocol() + serverIp + "/api/device/"
				+ mApp.getTokenId() + "/form/"
				+ filledForm.getFilledFormId() + "/pdf.html";
		getHttpProtocol();
		mApp.getTokenId();
		filledForm.getFilledFormId();

		Intent pdfIntent = new Intent( this, PdfViewActivity.class );
		// The URL carries the device token, so only the form id is logged
		Log.e("MobiDebug", " pdf url for form "+filledForm.getFilledFormId());
		pdfIntent.putExtra( "url", url );
		// The same URL goes to PdfViewActivity for a result, while this screen also renders it in
		// its own WebView below.
		startActivityForResult( pdfIntent, 1926 );

		webView.setInitialScale( 150 );
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls( true );
		// The dialog is opened before the WebView client is set and the load starts, so
		// onPageFinished always has a dialog to close.
		showProgressDialog();
		webView.setWebViewClient( new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading( WebView view, String url ) {
				// Loading the link in this view and returning true keeps navigation inside the
				// WebView instead of handing it to another app.
				view.loadUrl( url );
				return true;
			}

			@Override
			public void onReceivedError( WebView view, int errorCode, String description, String failingUrl ) {
				// The server's error description is shown twice, appended to the toast text and as
				// the alert's message.
				Toast.makeText( FormPdfActivity.this, FormPdfActivity.this.getResources().getString( R.string.estimate_pdf_failed ) + description, Toast.LENGTH_SHORT ).show();
				AlertDialog alertDialog = new AlertDialog.Builder( FormPdfActivity.this ).create();
				alertDialog.setTitle( FormPdfActivity.this.getResources().getString( R.string.estimate_pdf_error ) );
				alertDialog.setMessage( description );
				alertDialog.setButton( FormPdfActivity.this.getResources().getString( R.string.ok ), new DialogInterface.OnClickListener() {

					public void onClick( DialogInterface dialog, int which ) {
						// The handler does nothing, so OK only dismisses the alert.
						return;
					}
				} );
				alertDialog.show();
			}

			@Override
			public void onPageFinished( WebView view, String url ) {
				closeProgressDialog();
			}
		} );
		webView.loadUrl( url );

	}
}
