/*
 * Shows a PDF from a URL passed in the launching intent. A background task downloads the file into
 * the app's internal files directory under a time-based name, and the file is then rendered in a
 * PDFView. The URL and the stored file name are saved with the instance state and restored in
 * onCreate, so a recreated activity reopens the local file instead of downloading it again.
 * updateFields chooses between the two paths: it either loads the named file or starts the
 * download, and the download loads the file when it completes.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.github.barteksc.pdfviewer.PDFView;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PdfViewActivity extends BaseActivity{

	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	private LogService log = AndroidLogFactory.getLogService();
	private static final String LOG_TAG = PdfViewActivity.class.getName();
	private PDFView pdfView;
	private ProgressDialog mProgressDialog;
	/**
	 * Source address, taken from the "url" extra, or from saved state when the intent carries
	 * none.
	 */
	private String url;
	/**
	 * Name of the downloaded file inside getFilesDir(). It stays null until a download finishes,
	 * and updateFields uses it to decide between loading and downloading.
	 */
	private String currentFileName;

	@Override
	protected void createUI() {
		layoutId = R.layout.pdf_view;
		setContentView(layoutId);
		Bundle extras = getIntent().getExtras();
		if(extras!=null && extras.containsKey("url")){
			url = extras.getString("url");
			Log.e("MobiDebug", " pdf url received");
		}

		updateFields(queryResult);
	}

	@Override
	protected void onSaveInstanceState (Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("url",url);
		outState.putString("currentFileName",currentFileName);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The fields are restored before super.onCreate, so any setup the base class runs from
		// that call already sees them.
		if(savedInstanceState!=null){

			url = savedInstanceState.getString("url");

			currentFileName = savedInstanceState.getString("currentFileName");
			Log.e("MobiDebug", " currentFileName "+currentFileName);
			super.onCreate(savedInstanceState);
		}
		else{

			super.onCreate(savedInstanceState);
		}
	}

	private void startDownload() {
		new DownloadFileAsync().execute(url);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS: //we set this to 0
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
		RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
		pdfView = (PDFView)findViewById(R.id.pdfView);
		// If a saved name points to a file that no longer exists, nothing is loaded and no new
		// download starts.
		if(currentFileName!=null){
			File file = new File(this.getFilesDir().getAbsolutePath()+"/"+currentFileName);
			if(file.exists()){
				Log.e("MobiDebug", "opening file with pdf viewer");
				pdfView.fromFile(file).load();

			}

		}
		else{
			startDownload();
		}
	}

	class DownloadFileAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... aurl) {
			int count;
			try {
				// Prefixing the current time in milliseconds gives each download a distinct file
				// name in the files directory.
				String fileName = System.currentTimeMillis()+"mbdwn.pdf";

				URL url = new URL(aurl[0]);
				HttpURLConnection urlc = (HttpURLConnection)url.openConnection();
				urlc.setDoInput(true);
				urlc.connect();

				// This length is used only as the divisor for the percentage; the body is read
				// from a second stream opened on the same URL.
				int lenghtOfFile = urlc.getContentLength(); 

				InputStream input = new BufferedInputStream(url.openStream(), 8192);
				OutputStream output = new FileOutputStream(PdfViewActivity.this.getFilesDir()+"/"+fileName);

				byte data[] = new byte[1024];

				long total = 0;

				while ((count = input.read(data)) != -1) {
					total += count;
					// total is a long, so total*100 cannot overflow an int before the division;
					// for example, 512 of 2048 bytes gives 51200/2048 = 25.
					String value = ""+((int)((total*100)/lenghtOfFile));

					publishProgress(value);
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();
				// Set here on the worker thread, so saved state and a later updateFields call
				// reuse this file.
				currentFileName = fileName;
				return fileName;

			} catch (Exception e) {
				// Any failure ends in a null result and leaves currentFileName unchanged.
				Log.e("MobiDebug", " pdf download failed",e);
			}
			return null;

		}
		@Override
		protected void onProgressUpdate(String... progress) { 
			Log.e("MobiDebug", progress[0]);
		}

		@Override
		protected void onPostExecute(String file) {
			// A null result from a failed download is only logged, and the viewer stays empty.
			if(file!=null){
				File f = new File(PdfViewActivity.this.getFilesDir().getAbsolutePath()+"/"+file);
				if(f.exists()){
					Log.e("MobiDebug", "opening file with pdf viewer");
					pdfView.fromFile(f).load();
				}
			}
			else{
				Log.e("MobiDebug", "open the pdf file no result");
			}

		}
	}
}
