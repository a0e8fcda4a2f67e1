/*
 * Runs the startup screen, showing the logo and walking a chain of runtime permission requests
 * before deciding where to go. The chain asks for notifications first (API 33+), then location,
 * then a batch of other permissions. Each request's answer arrives in onRequestPermissionsResult,
 * which uses the request code to start the next step. When the chain ends, updateFields runs with
 * the stored queryResult. A QUERY_NEED_TO_LOGIN result opens either the home screen or
 * LoginActivity. Any other result starts RalmeToBackgroundService and submits a
 * QUERY_NEED_TO_LOGIN query.
 */
package com.ralmeto.devices.android.ui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.RalmeToBackgroundService;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLogin;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.lang.reflect.Method;

public class InitActivity extends  BaseActivity {

    SharedPreferences appPreferences;

    boolean isAppInstalled = false;

    /**
     * Looked up in createUI and redrawn by updateImage both there and at the start of every
     * updateFields call.
     */
    ImageView splashImage;

    /**
     * These request codes tell onRequestPermissionsResult which step of the chain has answered, so
     * they must stay distinct.
     */
    private int RALMETO_NOTIFICATIONS_PERMISSION_REQUEST_CODE = 1;
    private int RALMETO_LOCATION_PERMISSION_REQUEST_CODE = 2;
    private int RALMETO_OTHER_PERMISSION_REQUEST_CODE = 3;

    @Override
    public void createUI() {
        layoutId = R.layout.init;
        rootViewId = R.id.init_root;
        this.setContentView(layoutId);
        splashImage = (ImageView) findViewById(R.id.ImageSwitcher01);

        if (Build.VERSION.SDK_INT >= 24) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // request permissions
        this.updateImage();
        // On API 33+ without notification permission, only that permission is requested here, and
        // the location step follows from onRequestPermissionsResult. Otherwise the chain starts
        // directly at location.
        if (Build.VERSION.SDK_INT >= 33 &&
                !this.hasPermission(Manifest.permission.POST_NOTIFICATIONS)) {
            Log.e("MobiDebug", " post notifications permission requested ");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, RALMETO_NOTIFICATIONS_PERMISSION_REQUEST_CODE);

        } else {
            requestLocationPermissions();
        }
    }

    /**
     * Shows a one-time location disclosure where needed, then either requests location or moves on
     * to requestOtherPermissions when fine location is already granted.
     */
    public void requestLocationPermissions() {

        RalmeToAndroidApplication ralmeToAndroidApplication = (RalmeToAndroidApplication)getApplication();


        // Below API 23 no disclosure is shown and the fine-location check below decides the step
        // directly.
        if (Build.VERSION.SDK_INT >= 23) {
            // check if we've shown the disclosure already
            String disclosureAcknowledgedValue =
                    readFromSharedPreferences("locationAgreementDisclosed");

            // A null or empty stored value means the disclosure has never been acknowledged. The
            // button writes "yes", so later launches take the else branch.
            if ((disclosureAcknowledgedValue == null) ||
                    (disclosureAcknowledgedValue.isEmpty())) {
                // need to show disclosure

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(R.string.location_access_title);
                // The dialog cannot be cancelled, so the chain continues only through its single
                // button.
                builder
                        .setMessage(getResources().getString(R.string.location_access_message))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.failedDialog_close), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                writeToSharedPreferences("locationAgreementDisclosed", "yes");
                                Log.d("InitActivity", "Requesting permissions ");
                                if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                    // From Android 11, background location cannot be requested
                                    // together with foreground location.
                                    String[] locationPermissions = (Build.VERSION.SDK_INT >= 30) ?
                                            new String[]{
                                                    Manifest.permission.POST_NOTIFICATIONS,
                                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                                    Manifest.permission.ACCESS_FINE_LOCATION} :
                                            new String[]{
                                                    Manifest.permission.POST_NOTIFICATIONS,
                                                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                                    Manifest.permission.ACCESS_FINE_LOCATION};
                                    // Both arrays also include POST_NOTIFICATIONS. The answer
                                    // comes back under the location code and leads to
                                    // requestOtherPermissions.
                                    ActivityCompat.requestPermissions(InitActivity.this, locationPermissions,
                                            RALMETO_LOCATION_PERMISSION_REQUEST_CODE);
                                } else {
                                    requestOtherPermissions();
                                }
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();

            } else {
                // we've shown the disclosure
                if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // After the disclosure has been acknowledged, only coarse and fine location
                    // are requested.
                    ActivityCompat.requestPermissions(InitActivity.this, new String[]{
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION},
                            RALMETO_LOCATION_PERMISSION_REQUEST_CODE);
                } else {
                    requestOtherPermissions();
                }
            }

        } else {

            if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(InitActivity.this, new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        RALMETO_LOCATION_PERMISSION_REQUEST_CODE);
            } else {
                requestOtherPermissions();
            }

        }

    }

    /**
     * Uses READ_PHONE_STATE alone as the test for the whole batch. If it is granted, or the API is
     * below 23, the chain ends right away with updateFields on the stored result.
     */
    public void requestOtherPermissions() {

        if (Build.VERSION.SDK_INT >= 23) {
            if (!hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                Log.d("InitActivity", "Requesting permissions ");
                ActivityCompat.requestPermissions(InitActivity.this, new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.ACCESS_NETWORK_STATE,
                                Manifest.permission.INTERNET,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.BATTERY_STATS,
                                Manifest.permission.CHANGE_NETWORK_STATE,
                                Manifest.permission.ACCESS_NETWORK_STATE,
                                Manifest.permission.VIBRATE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.WAKE_LOCK,
                                Manifest.permission.WRITE_SETTINGS,
                                Manifest.permission.BLUETOOTH_ADMIN,
                                Manifest.permission.BLUETOOTH,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.NFC,
                        },
                        RALMETO_OTHER_PERMISSION_REQUEST_CODE);
            } else {
                this.updateFields(this.queryResult);
            }

        } else {
            this.updateFields(this.queryResult);
        }

    }

    /**
     * A private-label build loads the main logo through updatePrivateLabelImage by its constant
     * name, while any other build uses the bundled main_logo drawable.
     */
    public void updateImage() {
        if (((RalmeToAndroidApplication)getApplication()).needsPrivateLabel()) {
            updatePrivateLabelImage(splashImage, PrivateLabelConstantsBO.MAIN_LOGO.getName());
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.main_logo);
            splashImage.setImageDrawable(drawable);
        }
    }

    @Override
    public void updateFields(BaseQueryResultsDTO resultsDTO) {
        this.updateImage();
        queryResult = resultsDTO;
        // A QUERY_NEED_TO_LOGIN result ends the startup flow by opening another activity.
        if(resultsDTO.getQueryType()== QueryTypeEnum.QUERY_NEED_TO_LOGIN) {
            Log.e("MobiDebug", "in InitActivity going to LoginActivity");

            // When the result wraps an object, that object is treated as a ParcelableLogin. If
            // login is not needed, the home intent opens with FLAG_ACTIVITY_CLEAR_TOP. Otherwise
            // LoginActivity opens with the login object as its extra, which may be null.
            if (resultsDTO instanceof ObjectQueryResultsDTO) {
                ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) resultsDTO;
                ParcelableLogin loginObj = null;

                if ((objectQueryResultsDTO != null) && (objectQueryResultsDTO.getObj() != null)) {
                    loginObj = (ParcelableLogin) objectQueryResultsDTO.getObj();
                }

                if ((loginObj != null) && (!loginObj.isNeedToLogin())) {
                    Intent dataIntent = getHomeIntent();
                    dataIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(dataIntent);
                } else {
                    Intent dataIntent = new Intent(InitActivity.this, LoginActivity.class);
                    dataIntent.putExtra("loginInfo", loginObj);
                    startActivity(dataIntent);
                }
            } else {
                // A result that is not an ObjectQueryResultsDTO still opens LoginActivity, but
                // with the boolean true as the "loginInfo" extra.
                Intent dataIntent = new Intent(InitActivity.this, LoginActivity.class);
                dataIntent.putExtra("loginInfo", true);
                startActivity(dataIntent);
            }

        } else {
            // Any other result type starts the service first and then asks whether login is
            // needed, so the QUERY_NEED_TO_LOGIN branch above is reached on a later updateFields
            // call.
            this.startBackgroundService();
            this.checkIfLoggedIn();
        }
    }

    /**
     * API 26+ starts the service with startForegroundService, and both branches of the inner check
     * do the same thing. Older versions use startService. The application context is used for both
     * the call and the intent.
     */
    public void startBackgroundService() {
        // start the background service
        if (Build.VERSION.SDK_INT >= 26) { // Android 8.0
            if (Build.VERSION.SDK_INT >= 31) { // Android 12
                this.getApplicationContext().startForegroundService(new Intent(this.getApplicationContext(), RalmeToBackgroundService.class));
            } else {
                this.getApplicationContext().startForegroundService(new Intent(this.getApplicationContext(), RalmeToBackgroundService.class));
            }
        } else {
            this.getApplicationContext().startService(new Intent(this.getApplicationContext(), RalmeToBackgroundService.class));
        }
    }


    public void checkIfLoggedIn() {
        // The answer to this request is expected back in updateFields as a QUERY_NEED_TO_LOGIN
        // result.
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_NEED_TO_LOGIN);
        BaseAsyncTask requestSubmitTask = new BaseAsyncTask(this);
        requestSubmitTask.execute(requestDTO);
    }

    /**
     * Grant results are never read, so the chain advances whether each permission was granted or
     * denied. An unknown request code is ignored. The log text mentions notifications whichever
     * code arrives.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults){
        Log.e("MobiDebug", " post notifications permission returned ");
        if (permsRequestCode == RALMETO_NOTIFICATIONS_PERMISSION_REQUEST_CODE) {
            this.requestLocationPermissions();
        } else if (permsRequestCode == RALMETO_LOCATION_PERMISSION_REQUEST_CODE) {
            this.requestOtherPermissions();
        } else if (permsRequestCode == RALMETO_OTHER_PERMISSION_REQUEST_CODE) {
            this.updateFields(this.queryResult);
        }
    }
}
