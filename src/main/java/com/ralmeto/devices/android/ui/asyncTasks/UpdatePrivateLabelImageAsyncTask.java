/*
 * Downloads an image off the UI thread, saves a copy in the app's private storage and shows it in
 * an ImageView when done. doInBackground returns the image name if the file is already on disk or
 * after a fetch. It returns null if the file is absent and no download was asked for, or if any
 * step throws. onPostExecute gets that name on the UI thread and decodes the file from the
 * activity's files directory. The view and activity are held weakly, so the task does not keep
 * them alive.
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

public class UpdatePrivateLabelImageAsyncTask extends AsyncTask<String, Void, String> {

	private static final String LOG_TAG = UpdatePrivateLabelImageAsyncTask.class.getName();
	protected static final LogService logService = AndroidLogFactory.getLogService();
	
	/**
	 * Both referents may be cleared by the time the task finishes, so onPostExecute checks each
	 * reference and its referent before use.
	 */
	private WeakReference<ImageView> imageView = null;
	private WeakReference<Activity> activity = null;	
	
	public UpdatePrivateLabelImageAsyncTask(ImageView imageView,Activity activity) {
					
		this.imageView = new WeakReference<ImageView> (imageView);
		this.activity = new WeakReference<Activity> (activity);
		
	}
	
	@Override
	protected String doInBackground(String... params) {
		try {

			// params needs at least three entries: image name, directory to check and client name;
			// an optional fourth entry turns on the download.
			String imageName = params[0];
			String filesDir = params[1];
			String mClientName = params[2];
            String sForceDonwload = null;
            if(params.length>3)
            	sForceDonwload = params[3];
            // Only a case-insensitive "true" turns on download: "TRUE" does, while "yes" or a
            // missing fourth entry does not.
            boolean downloadFlag = (sForceDonwload !=null && "true".equalsIgnoreCase(sForceDonwload))?true:false;      			
			RalmeToAndroidApplication application = (RalmeToAndroidApplication)activity.get().getApplication();
			String host = application.getServerIp();							
			
			// Check if the image is already present, if so return its name
			File file = new File(filesDir + "/" + imageName);
			if (file.exists()) {
				return imageName;
			} 
			// If the image is not present and download is not true
			// return null
			else if (!downloadFlag) {
				return null;
			}
			Bitmap bm;
			Context context;
			if (activity != null && activity.get() != null)
				context = activity.get().getApplicationContext();
			else
				context=null;
			// For client "c1" and image "logo.png" this gives protocol + host +
			// "/img/privateLabel/c1/logo.png".
			String strURL = application.getHttpProtocol() + host + "/img/privateLabel/" + mClientName	+ "/" + imageName;
			URL myFileUrl = new URL(strURL);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			if (null != conn) {
				conn.setDoInput(true);
				conn.setInstanceFollowRedirects(true);
				conn.setReadTimeout(90000);
				conn.setConnectTimeout(60000);
				conn.connect();
				InputStream is = conn.getInputStream();
				// The decoded bitmap is re-encoded as PNG at quality 100 before writing, so the
				// stored file is PNG whatever format the server sent.
				bm = BitmapFactory.decodeStream(is);
				if (context != null) {
					FileOutputStream fos = null;
					try {
						fos = context.openFileOutput(imageName,
								Context.MODE_PRIVATE);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
						byte[] b = baos.toByteArray();
						fos.write(b);
					} finally {
						if (fos != null)
							fos.close();
					}
				}
			}
			return imageName;
		} catch (Exception e) {
			Log.e("MobiDebug", "Error in downloading privatelable params[0]", e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String imageName) {
		if (imageName != null && activity != null && activity.get() != null && imageView != null && imageView.get()  != null) {
			// Convert a valid image name to drawable and set on the
			// imageview
			String fileCanonicalPath = activity.get().getFilesDir().getAbsolutePath() + "/" + imageName;
			File imgFile = new File(fileCanonicalPath);
			// A name returned without a saved file, as when no context was available for the
			// write, fails this check and nothing is shown.
			if (imgFile.exists()) {
				Bitmap myBitmap = BitmapFactory.decodeFile(imgFile
						.getAbsolutePath());
				imageView.get().setImageBitmap(myBitmap);
			}
		}
	}
	
}
