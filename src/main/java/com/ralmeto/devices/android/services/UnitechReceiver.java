/*
 * Forwards barcode scan broadcasts with the "unitech.scanservice.data" action to
 * UnitechScanActivity. The intent is passed on only when it has extras and
 * UnitechScanActivity.instance() returns an activity; otherwise the scan is dropped. Before
 * forwarding, the class of the top activity in the first running task is logged.
 */
package com.ralmeto.devices.android.services;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralmeto.devices.android.ui.activities.UnitechScanActivity;

import java.util.List;

public class UnitechReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {

    if ("unitech.scanservice.data".equals(intent.getAction())) {

      System.out.println("unitech.scanservice.data!");

      Bundle extras = intent.getExtras();

      if (extras != null) {
        // Barcode Data in text format
        extras.getString("text");

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From Android 5, getRunningTasks returns only the caller's own tasks. The result here
        // feeds only the log line.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
          Log.d("topActivity", "CURRENT Activity ::"+ tasks.get(0).topActivity.getClassName());
          ActivityManager.RunningTaskInfo taskInfo = tasks.get(0);
          ComponentName componentInfo = taskInfo.topActivity;
          componentInfo.getPackageName();
        }


        // Null when no UnitechScanActivity is available, in which case the scan is ignored.
        UnitechScanActivity unitechScanActivity = UnitechScanActivity.instance();
        if (unitechScanActivity != null) {
          // The whole intent is handed over, so the activity reads the scan fields from it itself.
          unitechScanActivity.onReceiveScan(context, intent);
        }
      }
    }
  }
}
