/*
 * Restarts RalmeToBackgroundService whenever this receiver fires. No action is checked, so any
 * broadcast delivered here triggers the start. The intent carries bootLaunch "0", unlike the boot
 * and update receivers, which pass "1".
 */
package com.ralmeto.devices.android.services;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;

public class RalmeToBackgroundServiceDestroyedReceiver extends BroadcastReceiver {
  private static final String LOG_TAG = RalmeToBackgroundServiceDestroyedReceiver.class.getName();
  private final static LogService logService = AndroidLogFactory.getLogService();

  @Override
  public void onReceive(Context context, Intent intent) {
      ComponentName cn = new ComponentName(context.getPackageName(),
          RalmeToBackgroundService.class.getName());
      Intent backgroundServiceIntent = new Intent().setComponent(cn);
      backgroundServiceIntent.putExtra("bootLaunch", "0");
      // Before Android 8 startService is used; versions 8 through 11 need startForegroundService.
      if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
              // Nothing is started here on Android 12 and later.
          } else {
              context.startForegroundService(backgroundServiceIntent);
          }
      }
      else{
        context.startService(backgroundServiceIntent);
      }
    }

}
