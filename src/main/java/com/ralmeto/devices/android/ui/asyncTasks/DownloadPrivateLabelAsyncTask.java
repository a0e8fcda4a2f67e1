/*
 * Downloads every image named in PrivateLabelConstantsBO from the server's private-label path into
 * the app's files directory, then tells the activity to refresh. doInBackground takes the label
 * folder as params[0] and an optional "true" in params[1] that forces already existing files to be
 * downloaded again. onPreExecute shows a horizontal progress dialog, onProgressUpdate advances it
 * after each item, and onPostExecute dismisses it and calls updateFields with an empty QUERY_NONE
 * result. The activity is held weakly, so each stage rereads it and does nothing once it has gone.
 */
package com.ralmeto.devices.android.ui.asyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.activities.BaseActivity;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the private label logos and icons into the app's files directory.
 */
public class DownloadPrivateLabelAsyncTask extends AsyncTask<String, Integer, Boolean> {

    private WeakReference<BaseActivity> activity = null;
    /**
     * Created only in onPreExecute when the activity exists and the flag is on; otherwise it stays
     * null, which the later stages check.
     */
    private ProgressDialog progressDialog;
    /**
     * Read in onPreExecute, so it has to be set before execute().
     */
    private boolean showProgressDialog = true;

    private static final String LOG_TAG = DownloadPrivateLabelAsyncTask.class.getName();
    protected static final LogService logService = AndroidLogFactory.getLogService();

    public DownloadPrivateLabelAsyncTask(BaseActivity activity) {
        this.activity = new WeakReference<BaseActivity>(activity);
    }

    /**
     * Get activity
     * 
     * @return
     */
    public BaseActivity getActivity() {
        return this.activity.get();
    }

    /**
     * Set activity
     * 
     * @param activity
     */
    public void setActivity(BaseActivity activity) {
        this.activity = new WeakReference<BaseActivity>(activity);
    }

    /**
     * Displays progress dialog
     */
    protected void onPreExecute() {
        if (this.activity.get() != null && showProgressDialog) {
            progressDialog = new ProgressDialog(activity.get());
            progressDialog.setMessage("Downloading your custom logos and icons. Please wait.");
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        if (activity != null && activity.get() != null) {
            String activityClassName = activity.get().getLocalClassName();
            String dataDirectory = activity.get().getFilesDir().getAbsolutePath();
            Context context = activity.get().getApplicationContext();
            PrivateLabelConstantsBO[] privateLabelConstants = PrivateLabelConstantsBO.values();
            // Matched case-insensitively, so "TRUE" also forces a download. Without a second
            // parameter, only files that are absent get fetched.
            boolean forceDownload = params != null && params.length > 1 && "true".equalsIgnoreCase(params[1]);

            RalmeToAndroidApplication app = (RalmeToAndroidApplication) activity.get().getApplication();
            String serverIp = app.getServerIp();

            // Progress is the integer percentage of items processed; with 3 items it goes 33, 66,
            // 100.
            int totalSize = privateLabelConstants.length;
            int i = 0;
            for (PrivateLabelConstantsBO privateLabelConstant : privateLabelConstants) {
                String file = privateLabelConstant.getName();
                File dataFile = new File(dataDirectory + "/" + file);
                i++;
                // The try covers one item, so a failed download is logged and the loop still
                // publishes progress and moves on to the next item.
                try {
                    if (!dataFile.exists() || forceDownload) {
                        // params[0] becomes the path segment between the private-label root and
                        // the file name.
                        String fileUrl = app.getHttpProtocol() + serverIp + "/img/privateLabel/" + params[0] + "/" + file;

                        HttpURLConnection connection = (HttpURLConnection) new URL(fileUrl).openConnection();

                        connection.setDoInput(true);
                        connection.setInstanceFollowRedirects(true);
                        // Timeouts are in milliseconds: 90 seconds to read and 60 seconds to
                        // connect.
                        connection.setReadTimeout(90000);
                        connection.setConnectTimeout(60000);
                        connection.connect();

                        FileOutputStream outputStream = null;
                        InputStream inputStream = null;
                        try {
                            inputStream = connection.getInputStream();
                            // The response is decoded and re-encoded as PNG at quality 100, so a
                            // decodable image is stored as PNG under the constant's name.
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                            // openFileOutput writes into the same files directory that
                            // dataDirectory was read from, so the existence check above sees files
                            // written here.
                            outputStream = context.openFileOutput(file, Context.MODE_PRIVATE);
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                            outputStream.write(byteArrayOutputStream.toByteArray());
                        } finally {
                            if (outputStream != null) {
                                outputStream.close();
                            }
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        }
                    }
                } catch (Throwable t) {
                    String msg = "Throwable in doInBackground() for activity " + activityClassName;
                    logService.error(LOG_TAG, msg, t);
                }
                // Published after every item whether it was skipped, downloaded or failed, so the
                // bar always reaches 100.
                this.publishProgress(i * 100 / totalSize);
            }

        } else {
            logService.error(LOG_TAG, "Activity does not exist ");
        }

        // Always true, even when downloads failed or the activity was gone, so onPostExecute
        // refreshes whenever an activity is still present.
        return true;
    }

    @Override
    public void onProgressUpdate(Integer... progress) {
        if (progressDialog != null) {
            // progress[0] is the percentage computed in doInBackground, on the 0 to 100 scale set
            // by setMax.
            progressDialog.setProgress(progress[0]);
        }
    }

    /**
     * This function is called in the UI thread after the downloads have been completed.
     * Closes the progress dialog and updates the UI.
     * 
     * @param results
     */
    @Override
    protected void onPostExecute(Boolean results) {
        if (results != null && activity != null && activity.get() != null) {

            BaseActivity activity = this.activity.get();

            // Control any dialogs before killing activity
            if (activity != null && !activity.isFinishing()) {
                // Errors while dismissing are only logged, so the refresh below still runs.
                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Throwable t) {
                        Log.e("MobiDebug", "Error in dismissing progress dialog", t);
                    }
                }

                // An empty QUERY_NONE result signals the activity to refresh its fields once all
                // downloads have been attempted.
                activity.updateFields(new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE));
            }
        }
    }

    public void setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
    }
}
