/*
 * Receives push-message intents and turns each one into a call on RalmeToBackgroundService.
 * onHandleIntent first binds to that service if it is not yet bound. It blocks the worker thread
 * on a one-shot latch until mConnection's onServiceConnected stores the service instance. It then
 * checks the extras for one of three keys, in a fixed order, and runs a command or shows a local
 * notification unless GcmUtility reports shutdown mode. The boundService and localService fields
 * are shared between the worker thread and the connection callback.
 */
package com.ralmeto.devices.android;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

import androidx.core.app.NotificationCompat;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.services.GcmBroadcastReceiver;
import com.ralmeto.devices.android.services.RalmeToBackgroundService;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.services.model.services.network.GcmUtility;
import com.ralmeto.devices.android.ui.activities.MainActivity;

/**
 * Handles push messages one intent at a time on the IntentService worker thread. Each message is
 * forwarded to RalmeToBackgroundService through a local binding.
 */
public class GCMIntentService extends IntentService {


    /**
     * Tag passed to every logService call in this class.
     */
    private static final String LOG_TAG = GCMIntentService.class.getName();

    NotificationCompat.Builder builder;

    /**
     * Receives the error for a failed service call and the info line for a message skipped in
     * shutdown mode.
     */
    private final LogService logService = AndroidLogFactory.getLogService();

    public GCMIntentService() {
        super("GcmIntentService");
    }

    private NotificationManager mNotificationManager;
    public static final int NOTIFICATION_ID = 1;
    /**
     * Written by onServiceConnected; it stays null if bindService returned false, and then every
     * branch below skips its service call.
     */
    protected RalmeToBackgroundService localService;
    /**
     * Set to true in onServiceConnected and to false in onServiceDisconnected; while it is true,
     * later intents skip binding.
     */
    protected boolean boundService = false;
    /**
     * A latch with count 1 cannot be reset, so after the first connection any later await returns
     * at once.
     */
    private final CountDownLatch bindLatch = new CountDownLatch(1);

    @Override
    protected void onHandleIntent(Intent intent) {

        Bundle extras = intent.getExtras();

        Log.e("MobiDebug", "  processing message ");

        // Binding completes asynchronously, so localService is set only once onServiceConnected
        // runs. This worker thread waits for that before handling the message.
        if (!boundService) {
            Intent serviceIntent = new Intent(this,RalmeToBackgroundService.class);
            // When bindService returns false no wait happens and handling continues with whatever
            // localService already holds.
            if (bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE)) {
                try {
                    // Blocks the IntentService worker thread; the connection callback runs on the
                    // main thread, so it can still count the latch down.
                    bindLatch.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; handling then goes on, and localService may
                    // still be null.
                    Thread.currentThread().interrupt();
                }
            }
        }

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle

            // Only one key is handled per intent, checked in this order, so an intent carrying
            // both MW_COMMAND and MW_COMMAND_EXECUTE_NOW takes only this branch.
            if (intent.hasExtra("MW_COMMAND")) {
                Log.e("MobiDebug", "  processing message MW_COMMAND ");
                String messageValue = intent.getStringExtra("MW_COMMAND");
                if (!GcmUtility.isInShutdownMode(getApplicationContext()))
                {
                    if (localService != null) {
                        try {
                            // Parses the payload as the command id, with 0 passed as the default
                            // argument.
                            int commandId = StringUtil.getIntValue(messageValue, 0);
                            // This branch differs from MW_COMMAND_EXECUTE_NOW only in this false
                            // flag.
                            localService.runCommand(commandId, false);
                        } catch (RemoteException e) {
                            logService.error(LOG_TAG, " Error processing message " + messageValue, e);
                        }
                    }
                } else {
                    logService.info(LOG_TAG, " user in shutdown mode ignoring  processing GCM message " + messageValue);
                }

            }
            else if (intent.hasExtra("MW_COMMAND_EXECUTE_NOW")) {
                String messageValue = intent.getStringExtra("MW_COMMAND_EXECUTE_NOW");
                Log.e("MobiDebug", "  processing message MW_COMMAND_EXECUTE_NOW ");
                logService.info(LOG_TAG, "Received message " + messageValue);
                if (!GcmUtility.isInShutdownMode(getApplicationContext())){
                    if (localService != null) {
                        try {
                            int commandId = StringUtil.getIntValue(messageValue, 0);
                            // Same path as MW_COMMAND, but with the flag set to true.
                            localService.runCommand(commandId, true);
                        } catch (RemoteException e) {
                            logService.error(LOG_TAG, " Error processing message " + messageValue, e);
                        }
                    }
                } else {
                    logService.info(LOG_TAG, " user in shutdown mode ignoring  processing GCM message " + messageValue);
                }
            }
            else if (intent.hasExtra("MW_MESSAGE")) {
                Log.e("MobiDebug", "  processing message MW_MESSAGE ");
                String message = intent.getStringExtra("MW_MESSAGE");
                if (!GcmUtility.isInShutdownMode(getApplicationContext())){
                    if (localService != null) {
                        try {
                            // The payload text is passed to the service unchanged.
                            localService.showLocalNotification(message);
                        } catch (RemoteException e) {
                            logService.error(LOG_TAG, " Error processing message " + message, e);
                        }
                    }
                } else {
                    logService.info(LOG_TAG, " user in shutdown mode ignoring  processing GCM message " + message);
                }

            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }


    /**
     * Builds a notification that opens MainActivity and posts it through the system
     * NotificationManager.
     */
    private void generateNotification(Context context, String body) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        //APPLICATION DRAWABLE
        new Notification().icon = R.drawable.notifications_30x28_over;

        Intent notificationIntent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front instead of
        // stacking a new instance.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Android 12 and later require a PendingIntent to declare mutability, so FLAG_IMMUTABLE is
        // passed.
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder notificationCompat = new Notification.Builder(context);
        notificationCompat.setAutoCancel(false);

        notificationCompat.setTicker("App Notification");

        notificationCompat.setContentTitle(this.getResources().getString(R.string.notification_title));
        notificationCompat.setContentText(body);

        //APPLICATION DRAWABLE
        notificationCompat.setSmallIcon(R.drawable.notifications_30x28_over);
        notificationCompat.setContentIntent(intent);
        notificationCompat.setOngoing(true);
        notificationCompat.build();

        Notification notification = notificationCompat.getNotification();

        // Sound, vibration and lights come from the user's system defaults.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_LIGHTS;

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // A fixed id of 0 means each post replaces the previous notification instead of adding
        // another.
        notificationManager.notify(0, notification);
    }

    /**
     * These callbacks run on the main thread and write fields that the worker thread in
     * onHandleIntent reads.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            Log.e("MobiDebug", "onServiceConnected " + getClass().getName());
            // We've bound to LocalService, cast the IBinder and get LocalService instance
            RalmeToBackgroundService.LocalBinder binder = (RalmeToBackgroundService.LocalBinder) service;
            // The cast holds only for an in-process binding that returns
            // RalmeToBackgroundService.LocalBinder.
            localService = binder.getService();
            // Both fields are written before countDown, and the latch gives the awaiting worker
            // thread a consistent view of them.
            boundService = true;
            bindLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared, and localService keeps its last reference; the next intent
            // binds again.
            boundService = false;
        }
    };


}
