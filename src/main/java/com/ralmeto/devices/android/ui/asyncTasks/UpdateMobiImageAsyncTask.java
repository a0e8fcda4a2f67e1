/*
 * Makes sure a document image is stored in the app's private files, then shows it in an ImageView.
 * doInBackground receives the file name, the directory to check, a token and the document id. If
 * the file is absent, it downloads the document view from the server, re-encodes the bitmap as
 * PNG, saves it with openFileOutput and returns the name. onPostExecute, on the UI thread, decodes
 * that file from getFilesDir() into the view. The activity and view are held weakly, so a result
 * that arrives after either is gone is dropped.
 */
package com.ralmeto.devices.android.ui.asyncTasks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateMobiImageAsyncTask extends AsyncTask<String, Void, String> {
	private final static String LOG_TAG = UpdateMobiImageAsyncTask.class.getName();
	protected final static LogService logService = AndroidLogFactory.getLogService();
	private WeakReference<Activity> activity = null;
	private WeakReference<ImageView> imageView = null;

	// ==============================================================================================
	// Constructor
	// ==============================================================================================
	public UpdateMobiImageAsyncTask(ImageView imageView, Activity activity) {
		super();
		this.activity = new WeakReference<Activity>(activity);
		this.imageView = new WeakReference<ImageView>(imageView);
	}

	// ==============================================================================================
	// Overriden from AsyncTask
	// ==============================================================================================
	@Override
	protected String doInBackground(String... params) {

		try {

			FileOutputStream fileOutputStream = null;

			// Callers must pass the parameters in this order: file name, directory, token id,
			// document id.
			final String imageFileName = params[0];
			final String imageFilePath = params[1];
			final String tokenId = params[2];
			final String documentId = params[3];

			// The existence check uses the caller's directory, while the save and the later load
			// use the app's files directory, so downloads are skipped only when imageFilePath
			// names that same directory.
			File imageFile = new File(imageFilePath + "/" + imageFileName);

			// If the activity has already been collected, get() returns null here and the
			// resulting exception is caught below, so the task returns null.
			RalmeToAndroidApplication application = (RalmeToAndroidApplication) activity.get().getApplication();
			String serverIp = application.getServerIp();

			if (!imageFile.exists()) {

				// Download the image for the first time
				Bitmap imageFileThumbnail = null;
				Context context = (activity != null && activity.get() != null) ? activity.get().getApplicationContext() : null;

				URL url = null;

				// The server address and scheme come from the application object, and the token
				// travels as a query parameter.
				String fileUrl = application.getHttpProtocol() + serverIp + "/api/device/document/" + documentId + "/view.html?tokenId=" + tokenId;

				url = new URL(fileUrl);
				HttpURLConnection connection = (HttpURLConnection)url.openConnection();
				connection.setDoInput(true);
				connection.setInstanceFollowRedirects(true);
				// Allows 60 seconds to connect and 90 seconds for each read; a timeout ends the
				// task with null.
				connection.setReadTimeout(90000);
				connection.setConnectTimeout(60000);
				connection.connect();

				InputStream input = connection.getInputStream();
				// If the response isn't a decodable image, decodeStream returns null and compress
				// then throws, so nothing is saved and the task returns null.
				imageFileThumbnail = BitmapFactory.decodeStream(input);
				if (context != null) {
					try {
						fileOutputStream = context.openFileOutput(imageFileName, Context.MODE_PRIVATE);
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						// PNG is lossless and ignores the quality of 100; the whole encoding is
						// held in memory before it is written.
						imageFileThumbnail.compress(Bitmap.CompressFormat.PNG, 100, stream);
						byte[] bytes = stream.toByteArray();
						fileOutputStream.write(bytes);

					} finally {
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
					}
				}
			}
			// The name is returned even when no context was available to save the file;
			// onPostExecute then finds no file and leaves the view unchanged.
			return imageFileName;
		} catch (Exception e) {
			// Any failure is logged and yields null, which makes onPostExecute do nothing.
			Log.e("MobiDebug", "Error downloading image " + params[0], e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(String imageFileName) {
		if (imageFileName != null && activity != null && activity.get() != null && imageView != null && imageView.get() != null) {
			String baseDirectory = activity.get().getFilesDir().getAbsolutePath();
			String imageFilename = baseDirectory + "/" + imageFileName;
			File imageFile = new File(imageFilename);
			// A missing file is skipped silently; decodeFile can still return null for an
			// unreadable file, which would clear the view.
			if (imageFile.exists()) {
				Bitmap bm = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
				imageView.get().setImageBitmap(bm);
			}
		}

	}

}
