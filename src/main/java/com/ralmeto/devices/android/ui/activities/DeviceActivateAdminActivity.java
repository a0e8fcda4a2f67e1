/*
 * Ensures that the AndroidAdmin component is an active device administrator before going to
 * AboutDigiTrackELActivity. In onCreate, an inactive admin triggers the system add-admin prompt
 * with RESULT_ENABLE. An already active one opens the about screen straight away. In
 * onActivityResult, acceptance opens the about screen and refusal shows the prompt again, so the
 * user keeps getting the prompt until admin is granted.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.services.RemoteBackgroundServiceInterface;
import com.ralmeto.devices.android.widget.AndroidAdmin;

public class DeviceActivateAdminActivity extends Activity implements View.OnClickListener {
    // Intent log tag
    private String LOG_TAG = BaseActivity.class.getName();
    /**
     * One log service shared by all instances; LOG_TAG is replaced with the runtime class name at
     * the start of onCreate.
     */
    protected static final LogService logService = AndroidLogFactory.getLogService();
    private GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;
    /**
     * Request code for the add-admin prompt, matched again in onActivityResult.
     */
    static final int RESULT_ENABLE = 1;

    DevicePolicyManager deviceManger;
    ActivityManager activityManager;
    ComponentName compName;
    RemoteBackgroundServiceInterface service;

    private static final int VIEW_IMEI_DIALOG_ID= 234;

    boolean currentFocus;
    boolean isPaused;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOG_TAG = this.getClass().getName();
        logService.debug(LOG_TAG, "Entry onCreate() ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_digicellel);

        deviceManger = (DevicePolicyManager)getSystemService(
                Context.DEVICE_POLICY_SERVICE);
        activityManager = (ActivityManager)getSystemService(
                Context.ACTIVITY_SERVICE);
        // Names the AndroidAdmin receiver as the admin both to check and to request.
        compName = new ComponentName(this, AndroidAdmin.class);

        boolean active = deviceManger.isAdminActive(compName);
        if (!active) {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, compName);
            // The explanation text is shown by the system admin prompt.
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "Elearning mandate.");
            startActivityForResult(intent, RESULT_ENABLE);
        }else
        {
            Intent intent = new Intent(this,AboutDigiTrackELActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP makes an existing instance of the about activity in the task
            // come forward with the activities above it cleared, instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case RESULT_ENABLE:
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent(this,AboutDigiTrackELActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    // Keep asking until device admin is granted
                    Log.i("AdminSetup", "Admin enable FAILED!");
                    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, compName);
                    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                            "Elearning mandate.");
                    startActivityForResult(intent, RESULT_ENABLE);
                }
                // Handled results return here, so only other request codes reach the superclass.
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
