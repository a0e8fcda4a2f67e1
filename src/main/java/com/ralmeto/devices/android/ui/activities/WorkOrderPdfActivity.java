/*
 * Shows a work-order PDF whose location arrives as the "url" extra. createUI reads the work order,
 * action item, url and fileType from the extras, then forces fileType to PDF_FILE_TYPE_MIMECONTENT
 * and calls updateFields. updateFields wires the cancel and next buttons and, for that file type,
 * hands the url to PdfViewActivity; when that activity returns, onActivityResult finishes this
 * one. For any other type, the PDF is loaded in the WebView through the Google Docs viewer.
 * DownloadFileAsync saves the file to internal storage behind a progress dialog built by
 * onCreateDialog, then opens it in an external viewer.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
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
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WorkOrderPdfActivity extends BaseActivity {
	private LogService log = AndroidLogFactory.getLogService(); 
	private static final String LOG_TAG = WorkOrderPdfActivity.class.getName();
	private ParcelableActionItem actionItem;
	private ParcelableWorkOrder workOrder;
	private boolean salesOrderFlowFlag = false;
	private static final int NEW_CAPTURE_SIGNATURE = 56;
	private static final int SALES_ORDER_PAY = 57;
	private static final int SALES_ORDER_PRINT = 58;
	
	/**
	 * This value sends updateFields to PdfViewActivity; any other value takes the WebView branch.
	 */
	private static final int PDF_FILE_TYPE_MIMECONTENT = 1;
	
	private String url;
	
	private WebView webView;
	private int fileType = 0;
	
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	/**
	 * The dialog is built by onCreateDialog on the first showDialog call and is updated from
	 * onProgressUpdate on the UI thread.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Written from the download's background thread with the generated file name.
	 */
	private String currentFileName = null;
	
	/* (non-Javadoc)
	 * @see com.ralmeto.devices.android.ui.activities.BaseActivity#createUI()
	 */
	@Override
	protected void createUI() {
		layoutId = R.layout.invoice_pdf_view;
    	setContentView(layoutId);

    	Bundle extras = getIntent().getExtras();
    	if (extras != null)  {
			workOrder = getWorkOrderFromExtras(extras);
			
			if (extras.containsKey("actionItem")) {
				actionItem = (ParcelableActionItem)extras.getParcelable("actionItem");
			}
			
			if (extras.containsKey("url")) {
				url = extras.getString("url");
			}
			
			if (extras.containsKey("fileType")) {
				fileType = extras.getInt("fileType");
			}
    	}
    	// This overrides any fileType extra, so updateFields always takes the PdfViewActivity
    	// branch.
    	fileType = PDF_FILE_TYPE_MIMECONTENT;
    
    	Log.e("MobiDebug", " url " + url + " fileType " + fileType);
    	
    	updateFields(queryResult);
	}
	
	/**
	 * Runs doInBackground on a worker thread and the pre, progress and post callbacks on the UI
	 * thread. It takes a URL, publishes percentages as strings and returns the saved file name, or
	 * null on any failure.
	 */
	class DownloadFileAsync extends AsyncTask<String, String, String> {
		  
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_DOWNLOAD_PROGRESS);
		}
		 
		@Override
		protected String doInBackground(String... aurl) {
			int count;
			
			try {
				// The name is the current millisecond time followed by "mbdwn.pdf", so successive
				// downloads get distinct files.
				String fileName = "" + System.currentTimeMillis() + "mbdwn.pdf";
				currentFileName = fileName;
				
				URL url = new URL(aurl[0]);
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();
				urlConnection.setDoInput(true);
				urlConnection.connect();
	
				// The length comes from the response header and is -1 when the server does not
				// send one. Progress is computed against this value.
				int lengthOfFile = urlConnection.getContentLength();
	   
				// URL.openStream opens its own connection, separate from urlConnection, to read
				// the body.
				InputStream inputStream = new BufferedInputStream(url.openStream(), 8192);
				OutputStream outputStream = new FileOutputStream(getFilesDir().toString() + "/" + fileName);

				byte data[] = new byte[1024];
	   
				long total = 0;

				while ((count = inputStream.read(data)) != -1) {
					total += count;
					// The long arithmetic avoids int overflow on large files. For example, 4096 of
					// 8192 bytes gives 4096*100/8192 = 50, published as "50".
					publishProgress("" + (int) ((total * 100) / lengthOfFile));
					outputStream.write(data, 0, count);
				}

				outputStream.flush();
				outputStream.close();
				inputStream.close();
				return fileName;
				
			} 
			catch (Exception e) {
				// Any exception is only logged. Returning null then makes onPostExecute skip
				// opening a file.
				Log.e("MobiDebug", aurl[0], e);
			}
			return null;
		}
		  
		protected void onProgressUpdate(String... progress) {
			Log.e("MobiDebug", progress[0]);
			// The published percentage string is parsed back to an int for the horizontal bar.
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}
		 
		@Override
		protected void onPostExecute(String fileName) {
			if (fileName != null)  {
				// The path is rebuilt exactly as doInBackground wrote it. If the file is missing,
				// nothing opens and no message is shown.
				File file = new File(getFilesDir().getAbsolutePath() + "/" + fileName);
			
				if (file.exists())  {
					Log.e("MobiDebug", "opening file with pdf viewer " + fileName);
	
					Uri path = Uri.fromFile(file);
	
					Log.e("MobiDebug", "opening file with pdf viewer");
	
					Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
					pdfIntent.setDataAndType(path, "application/pdf");
					// CLEAR_TOP is set on the intent before it is handed to startActivity.
					pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	
					try {
						WorkOrderPdfActivity.this.startActivity(pdfIntent);
						Log.e("MobiDebug", "open the pdf file startActivity");

					} catch (ActivityNotFoundException e) {
						// Shown when no installed app handles "application/pdf".
						Toast.makeText(WorkOrderPdfActivity.this,
								"No Application Available to View PDF", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
			else {
				Log.e("MobiDebug", "open the pdf file no result");
			}
			
			// Runs for every outcome. It relies on onPreExecute having shown the dialog under this
			// id.
			dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
		}
	}
	
	private void startDownload() {
		new DownloadFileAsync().execute(url);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DIALOG_DOWNLOAD_PROGRESS:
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

	/* (non-Javadoc)
	 * @see com.ralmeto.devices.android.ui.activities.BaseActivity#updateFields(com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO)
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		RalmeToAndroidApplication a = (RalmeToAndroidApplication) getApplication();

		a.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
		
    	Button button = (Button) findViewById(R.id.button1);
    	Button nextButton = (Button) findViewById(R.id.button3);
    	
    	
		button.setText(getResources().getString(R.string.cancel));
		nextButton.setText(getResources().getString(R.string.next));
		// The next button is hidden, so by default only cancel is reachable.
		nextButton.setVisibility(View.GONE);
    	if (button != null)  {
    		button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The action item is put on the same Intent object that was passed to
					// setResult, before finish delivers the result to the caller.
					setResult(RESULT_OK, intent);
					if (actionItem != null) {
						intent.putExtra("actionItem", actionItem);
					}
					finish();
				}
			});
    	}

    	if (nextButton != null)  {
    		nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					// This tells the caller to refresh its sales order when it handles the result.
					intent.putExtra("refreshSalesOrder", true);
					finish();
				}
			});
    	}

    	webView = (WebView)findViewById(R.id.invoice_web_view);

    	if (fileType != PDF_FILE_TYPE_MIMECONTENT) {
	    	 webView.setVisibility(View.VISIBLE);
	         webView.getSettings().setBuiltInZoomControls(true);
	         // The progress dialog shown here is closed in onPageFinished.
	         this.showProgressDialog();
	         
	         webView.getSettings().setPluginState(WebSettings.PluginState.ON);
	         
	         webView.setWebViewClient(new WebViewClient() {
	        	@Override 
	        	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            		Toast.makeText(WorkOrderPdfActivity.this, 
            				getResources().getString(R.string.sales_order_pdf_failed) + description, 
            				Toast.LENGTH_SHORT).show();
            		
            		AlertDialog alertDialog = new AlertDialog.Builder(
            				WorkOrderPdfActivity.this).create();
            
		        	// Setting Dialog Title
		        	alertDialog.setTitle(getResources().getString(R.string.invoice_pdf_error));
		        	
		        	// Setting Dialog Message
		        	alertDialog.setMessage(description);
		        	alertDialog.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
		        		public void onClick(DialogInterface dialog, int which) {
		        		}
		        	});
		        	
		        	alertDialog.show();
	        	} 
	         
	        	public void onPageFinished(WebView view, String url) {
	  	          	closeProgressDialog();
	        	} 
	         });
	         
	         // The document URL is wrapped in the Google Docs embed viewer address so the WebView
	         // renders the PDF as a page.
	         String pdf = "http://docs.google.com/gview?embedded=true&url=" + url;
	         webView.loadUrl(pdf);
    	}
    	else  {
    		Intent intent = new Intent(this, PdfViewActivity.class);
	         Log.e("MobiDebug", " pdf url " + url);
    		intent.putExtra("url", url);
    		// Request code 1926 is not checked in onActivityResult.
    		startActivityForResult(intent, 1926);
    	}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This activity closes whatever the viewer returns, regardless of request or result code,
		// so it never stays on screen behind the viewer.
		this.finish();
	}
	
}
