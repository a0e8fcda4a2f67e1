/*
 * Restarts RalmeToBackgroundService after the app itself has been updated. On MY_PACKAGE_REPLACED
 * it builds an explicit intent for the service, marks it with bootLaunch "1", and starts it.
 * Android 8 and later use startForegroundService; earlier versions use a plain startService. Any
 * other action is only logged as a warning.
 */
package com.ralmeto.devices.android.services;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;

public class RalmeToAppUpdateReceiver extends BroadcastReceiver {

  private static final String LOG_TAG = RalmeToAppUpdateReceiver.class.getName();
  private final static LogService logService = AndroidLogFactory.getLogService();

  @Override
  public void onReceive(Context context, Intent intent) {
    if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
      logService.info(LOG_TAG, "Received MY_PACKAGE_REPLACED event -> trying to start the " +
          RalmeToBackgroundService.class.getName() + " service");

      // The component is built from this app's package and the service class, so the intent can
      // reach only that service.
      ComponentName cn = new ComponentName(context.getPackageName(),
          RalmeToBackgroundService.class.getName());
      Intent backgroundServiceIntent = new Intent().setComponent(cn);
      backgroundServiceIntent.putExtra("bootLaunch", "1");

      // The service should start as soon as possible, not just
      // when someone opens the RalmeTo Android Activity.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
              context.startForegroundService(backgroundServiceIntent);
          } else {
              context.startForegroundService(backgroundServiceIntent);
          }
      } else {
          context.startService(backgroundServiceIntent);
      }

    } else {
      logService.warn(LOG_TAG, "Received unexpected intent " + intent.toString());
    }
  }
}
