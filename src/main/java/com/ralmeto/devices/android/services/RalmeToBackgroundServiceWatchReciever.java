/*
 * Restarts RalmeToBackgroundService on every broadcast it receives, logging each one first, with
 * no check of the action. The intent carries an alarmLaunch "1" extra rather than bootLaunch. The
 * service is started in the foreground on Android 8 through 11 and with startService before that.
 */
package com.ralmeto.devices.android.services;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;

public class RalmeToBackgroundServiceWatchReciever extends BroadcastReceiver {
  private static final String LOG_TAG = RalmeToBackgroundServiceWatchReciever.class.getName();
  private final static LogService logService = AndroidLogFactory.getLogService();

  @Override
  public void onReceive(Context context, Intent intent) {
    logService.info(LOG_TAG, "Received Watch Reciever event -> trying to start the " +
        RalmeToBackgroundService.class.getName() + " service");
      ComponentName cn = new ComponentName(context.getPackageName(),
          RalmeToBackgroundService.class.getName());
      Intent backgroundServiceIntent = new Intent().setComponent(cn);
      // The extra key differs from the boot, update and destroyed receivers, which set bootLaunch.
      backgroundServiceIntent.putExtra("alarmLaunch", "1");
      // The service should start as soon as possible, not just
      // when someone opens the RalmeTo Android Activity.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
              // Nothing is started here on Android 12 and later.
          } else {
              context.startForegroundService(backgroundServiceIntent);
          }
      } else {
          context.startService(backgroundServiceIntent);
      }

    }
}
