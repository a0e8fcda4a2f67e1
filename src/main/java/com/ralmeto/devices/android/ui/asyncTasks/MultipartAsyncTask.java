/*
 * Uploads one local file as the body of a multipart HTTP POST on a background thread, then hands
 * the outcome to the owning activity. onPreExecute can show a progress dialog. doInBackground
 * streams the file between boundary markers, reads the response and builds a result DTO, turning
 * any Throwable into an error DTO. onPostExecute closes the dialog and dispatches by status. The
 * setters are read only inside these callbacks, so they must be called before execute().
 */
package com.ralmeto.devices.android.ui.asyncTasks;

import android.os.AsyncTask;
import android.util.Log;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.activities.BaseActivity;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MultipartAsyncTask extends AsyncTask<BaseQueryRequestDTO, Void, BaseQueryResultsDTO> {

	private final static String LOG_TAG = MultipartAsyncTask.class.getName();

	protected final static LogService logService = AndroidLogFactory.getLogService();

	private BaseActivity activity;

	/**
	 * Read in both onPreExecute and onPostExecute, so it opens and closes the dialog only if it is
	 * unchanged between the two.
	 */
	private boolean showProgressDialog = true;
	/**
	 * Chooses whether a failed result goes to showError or to updateFields.
	 */
	private boolean processError = true;
	/**
	 * Opened in doInBackground. A path that can't be opened raises an IOException, which ends as
	 * the error DTO.
	 */
	private String fileName;

	public MultipartAsyncTask(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	public BaseActivity getActivity() {
		return activity;
	}

	public void setActivity(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {

		if (showProgressDialog) {
			activity.showProgressDialog();
		}

	}

	@Override
	protected BaseQueryResultsDTO doInBackground(BaseQueryRequestDTO... params) {

		// The body becomes "--*****" CRLF, an empty line, the file bytes, CRLF, then "--*****--"
		// CRLF. The boundary must match the one sent in the Content-Type header.
		String crlf = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";

		try {
			HttpURLConnection httpUrlConnection = null;
			try {
				URL url = new URL("http://203.0.113.10/api/device/imageUpload.html");
				httpUrlConnection = (HttpURLConnection) url.openConnection();
				if (httpUrlConnection != null) {
					httpUrlConnection.setDoInput(true);
					httpUrlConnection.setDoOutput(true);
					httpUrlConnection.setUseCaches(false);
					httpUrlConnection.setRequestMethod("POST");
					httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
					httpUrlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

					DataOutputStream request = null;
					FileInputStream fileInputStream = null;
					try {
						fileInputStream = new FileInputStream(new File(fileName));
						request = new DataOutputStream(httpUrlConnection.getOutputStream());

						request.writeBytes(twoHyphens + boundary + crlf);
						request.writeBytes(crlf);

						// Chunks are min(available, 1 MiB). With 3,000,000 bytes available a chunk
						// is 1,048,576 bytes. The loop stops when read returns 0 or -1.
						int bytesAvailable = fileInputStream.available();
						int maxBufferSize = 1024 * 1024;
						int bufferSize = Math.min(bytesAvailable, maxBufferSize);
						byte[] buffer = new byte[bufferSize];

						int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
						while (bytesRead > 0) {
							request.write(buffer, 0, bufferSize);
							bytesAvailable = fileInputStream.available();
							bufferSize = Math.min(bytesAvailable, maxBufferSize);
							bytesRead = fileInputStream.read(buffer, 0, bufferSize);
						}

						request.writeBytes(crlf);
						request.writeBytes(twoHyphens + boundary + twoHyphens + crlf);
						request.flush();
					} finally {
						// Both streams are closed even when a write throws, and the file stream is
						// closed first.
						if (fileInputStream != null) {
							fileInputStream.close();
						}
						if (request != null) {
							request.close();
						}
					}
				}
			} catch (MalformedURLException e) {
				// Rethrown after logging so the outer Throwable handler builds the error DTO.
				Log.e("Debug", "error: " + e.getMessage(), e);
				throw e;
			} catch (IOException ioe) {
				Log.e("Debug", "error: " + ioe.getMessage(), ioe);
				throw ioe;
			}

			DataInputStream stream = null;
			try {
				// Opening the input stream completes the request and waits for the reply. Each
				// reply line is only logged, never parsed.
				stream = new DataInputStream(httpUrlConnection.getInputStream());
				String line;
				while ((line = stream.readLine()) != null) {
					Log.e("Debug", "Server Response " + line);
				}
			} catch (IOException ioex) {
				Log.e("Debug", "error: " + ioex.getMessage(), ioex);
				throw ioex;
			} finally {
				if (stream != null) {
					stream.close();
				}
			}

			// Takes the query type from the first request, so an empty params array throws here
			// and is turned into an error DTO.
			BaseQueryResultsDTO resultDto = new BaseQueryResultsDTO(params[0].getQueryType());
			resultDto.setStatus(QueryResultStatusType.STATUS_SUCCESS);
			return resultDto;

		} catch (Throwable e) {
			String logMessage = "Throwable in doInBackground() for activity " + activity.getLocalClassName();
			logService.error(LOG_TAG, logMessage, e);

			// Error results carry QUERY_NONE and error code 4. The details join the log message
			// directly with the exception message.
			BaseQueryResultsDTO errorDto = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);
			errorDto.setErrorCode(4);
			errorDto.setErrorDetails(logMessage + e.getMessage());
			return errorDto;
		}
	}

	@Override
	protected void onPostExecute(BaseQueryResultsDTO dto) {
		// A null result skips everything, including closing the dialog.
		if (dto != null) {
			// The title is updated before any status handling.
			activity.setFromConnectionStatusInTitle(dto);
			if (showProgressDialog == true) {
				activity.closeProgressDialog();
			}
			switch (dto.getStatus()) {
				case STATUS_FAILED:
					if (processError) {
						activity.showError(dto);
					} else {
						activity.updateFields(dto);
					}
					break;
				case STATUS_NEED_TO_LOGIN:
					activity.processLogin();
					break;
				case STATUS_SUCCESS:
					// Cached successes mark the title first, then update the fields like any other
					// success.
					if (dto.isFromCache()) {
						activity.setFromCacheInTitle();
					}
					activity.updateFields(dto);
					break;
				// Any other status uses the no-argument showError, which does not get the DTO.
				default:
					activity.showError();
					break;
			}
		}
	}

	public void setShowProgressDialog(boolean showProgressDialog) {
		this.showProgressDialog = showProgressDialog;
	}

	public void setProcessError(boolean processError) {
		this.processError = processError;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
