/*
 * Handles Firebase Cloud Messaging callbacks for the app, forwarding command messages to
 * RalmeToBackgroundService and turning text messages into system notifications. onCreate starts
 * binding to the background service, and the connection callback fills localService and opens
 * bindLatch. Message handling blocks on that latch before using localService. A new push token is
 * posted to the server when the server address and a device token are known, and it is always
 * saved in shared preferences. MW_MESSAGE payloads build a notification whose tap opens an
 * activity chosen by the LINK_TYPE data field.
 */
package com.ralmeto.devices.android.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.network.GcmUtility;
import com.ralmeto.devices.android.ui.activities.AlarmListActivity;
import com.ralmeto.devices.android.ui.activities.MainActivity;
import com.ralmeto.devices.android.ui.activities.TaskViewActivity;
import com.ralmeto.devices.android.ui.activities.WorkOrderActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

public class MobiFirebaseMessagingService extends FirebaseMessagingService {

  static final int MOBI_REGISTER_JOB_ID=1659;
  /** Notification constants. */
  public static final int NOTIFICATION_ID = 1;
  NotificationCompat.Builder builder;
  /** Binding */
  protected volatile RalmeToBackgroundService localService;
  /**
   * Opened either by the first service connection or by a refused bind in onCreate; once at zero
   * it stays open, so later awaitBind calls return at once.
   */
  private final CountDownLatch bindLatch = new CountDownLatch(1);
  /**
   * Set true on connection and false on disconnection; onCreate only starts a bind while it is
   * false.
   */
  protected boolean boundService = false;
  private NotificationManager mNotificationManager;
  /**
   * Shared source of randomness for the registration retry wait and for notification ids.
   */
  private Random rand = new Random();
  /** Defines callbacks for service binding, passed to bindService(). */
  private ServiceConnection mConnection = new ServiceConnection() {

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
      Log.e("MobiDebug", "registration onServiceConnected "
          + getClass().getName());
      // We've bound to LocalService, cast the IBinder and get LocalService
      // instance
      RalmeToBackgroundService.LocalBinder binder = (RalmeToBackgroundService.LocalBinder) service;
      localService = binder.getService();
      boundService = true;
      // Releases any thread parked in awaitBind now that localService is set.
      bindLatch.countDown();

    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
      // Only the flag is cleared; localService keeps its last reference.
      boundService = false;
    }
  };
  @SuppressLint({"ServiceCast", "NewApi"})
  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @SuppressLint("NewApi")
  @Override
  public void onCreate() {
    /**************************************************************************
     * Bind to service
     *************************************************************************/
    super.onCreate();


    if (!boundService) {
      Intent serviceIntent = new Intent();
      Intent bindIntent = new Intent(this, RalmeToBackgroundService.class);
      // When bindService returns false no connection callback will follow, so the latch is opened
      // here to keep awaitBind from waiting indefinitely; localService then stays null and the
      // command branches skip the call.
      if (!bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE)) {
        bindLatch.countDown();
      }

    }
  }

  final Handler mHandler = new Handler();

  /**
   * Blocks the caller until binding resolves. On interrupt it restores the interrupt flag and
   * returns early, possibly with localService still null, which is why callers check for null.
   */
  private void awaitBind() {
    try {
      bindLatch.await();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  // Helper for showing tests
  void toast(final CharSequence text) {
    // Posts to the handler created with this service, so the Toast is shown on that thread's
    // looper rather than on the messaging thread.
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(MobiFirebaseMessagingService.this, text, Toast.LENGTH_SHORT).show();
      }
    });
  }


  @Override
  public void onNewToken(String token) {
    super.onNewToken(token);
    Log.e("MobiDebug", " registration onNewToken " + token);
    RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
    // Registration is sent only when both the server address and a non-empty device token are
    // known; the token is stored below in every case.
    if (application.getServerIp() != null && application.getTokenId() != null && !application.getTokenId().isEmpty()){
      sendGcmRegIdToServer(token);
    }

    storeRegistrationId(this,token);
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    super.onMessageReceived(remoteMessage);

    // Null for data-only messages, in which case sendNotification falls back to a big-text style
    // built from the message value.
    RemoteMessage.Notification notification = remoteMessage.getNotification();

    Map<String, String> data = remoteMessage.getData();

    Log.e("MobiDebug", " FCM message data " + data.keySet().toString());

    for (String key : data.keySet()) {
      Log.e("MobiDebug", " FCM Message Data " + key + " = " + data.get(key));
    }

    // update MW COMMAND
    String value;
    // The keys are tested in this order and only the first one present is handled, so a message
    // carrying both MW_COMMAND and MW_MESSAGE only runs the command.
    if (data.containsKey("MW_COMMAND")) {
        Log.e("MobiDebug" ,"  processing message MW_COMMAND ");

        value = data.get("MW_COMMAND");
        if (!GcmUtility.isInShutdownMode(getApplicationContext())) {
            // Waits for the background service binding on the messaging thread before the command
            // can be run.
            awaitBind();
            if (localService != null) {
                try {
                    int messageType = StringUtil.getIntValue(value, 0);
                    // The value is parsed as an int command type; the MW_COMMAND_EXECUTE_NOW
                    // branch below is the same except that it passes true.
                    this.localService.runCommand(messageType, false);
                } catch (RemoteException e) {
                    Log.e("MobiDebug", " Error processing message " + value, e);
                }
            }
        } else {
            Log.e("MobiDebug",
                    " user in shutdown mode " + "ignoring " + " processing GCM message " + value);
        }

    } else if (data.containsKey("MW_COMMAND_EXECUTE_NOW")) {
        value = data.get("MW_COMMAND_EXECUTE_NOW");
        Log.e("MobiDebug" ,"  processing message MW_COMMAND_EXECUTE_NOW ");
        Log.e("MobiDebug", "Received message " + value);
        if (!GcmUtility.isInShutdownMode(getApplicationContext())) {

          awaitBind();
          if (localService != null) {
              try {
                  int messageType = StringUtil.getIntValue(value, 0);
                  this.localService.runCommand(messageType, true);
              } catch (RemoteException e) {
                  Log.e("MobiDebug", " Error processing message " + value, e);
              }
          }
        } else {
            Log.e("MobiDebug",
                    " user in shutdown mode " + "ignoring " + " processing GCM message " + value);
        }
    } else if (data.containsKey("MW_MESSAGE")) {
        // update MW MESSAGE
        Log.e("MobiDebug" ,"  processing message MW_MESSAGE ");
        value = data.get("MW_MESSAGE");
        // The MW_MESSAGE value becomes the notification text when the message has no notification
        // payload.
        sendNotification(notification, data, value);

    }



  }

  /**
   * Register this account/device pair within the server.
   *
   */
  public boolean sendGcmRegIdToServer(final String regId) {
    Log.e("MobiDebug", "registering device (regId = " + regId + ")");
    String serverUrl = null;
    Map<String, String> params = new HashMap<String, String>();
    // Attempt to register twice (sleeping a random delay).
    final int maxAttempts = 2;
    // nextInt(1000) yields 0 to 999, so the wait is 2000 to 2999 ms; for example, a draw of 437
    // gives a 2437 ms pause before attempt 2.
    final int retryWaitTime = rand.nextInt(1000) + 2000;

    RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
    serverUrl = "https://" + application.getServerIp() + "/api/device/gcm/register.html";
    String tokenId = application.getTokenId();
    params.put("deviceTokenId", tokenId);
    params.put("regId", regId);
    long backoff = +retryWaitTime;
    for (int i = 1; i <= maxAttempts; i++) {
      Log.d("MobiDebug", "Attempt #" + i + " to register");
      try {
        GcmUtility.post(serverUrl, params);
        return true;
      } catch (IOException e) {
        // Here we are simplifying and retrying on any error; in a real
        // application, it should retry only on unrecoverable errors
        // (like HTTP error code 503).
        Log.e("MobiDebug", "Failed to register on attempt  regId " + regId, e);
        // The final failure skips the sleep and falls through to the failure report.
        if (i == maxAttempts) { // last attempt
          break;
        }
        try {
          Log.d("MobiDebug", "Sleeping for " + backoff + " ms before retry");
          Thread.sleep(backoff);
        } catch (InterruptedException e1) {
          // Activity finished before we complete - exit.
          Log.d("MobiDebug", "Thread interrupted: abort remaining retries!");
          Thread.currentThread().interrupt();
          return false;
        }
        // With two attempts only one sleep ever happens, so the doubled value is not used by a
        // later wait.
        backoff *= 2;
      }
    }
    // If we got here, the registration never succeeds.
    new HashMap<String, String>();
    // params still holds regId from above, so the failure post carries deviceTokenId, regId and
    // eventId 26.
    params.put("deviceTokenId",tokenId);
    params.put("eventId", "26");
    // Any Throwable is swallowed, so a failed report only logs and the method still returns false.
    try {
      GcmUtility.post(serverUrl, params);
    } catch (Throwable e) {
      Log.d("MobiDebug", "Failed to post unable to register event");
    }

    return false;
  }


  /**
   * Stores the registration id and app versionCode in the
   * application's
   * {@code SharedPreferences}.
   *
   * @param context
   *            application's context.
   * @param regId
   *            registration id
   */
  public void storeRegistrationId(Context context, String regId) {
    // The preferences file is named after the background service class's simple name, so other
    // readers of registration_id must open the same file name.
    final SharedPreferences prefs = context.getSharedPreferences(
            RalmeToBackgroundService.class.getSimpleName(), Context.MODE_PRIVATE);
    int appVersion = getAppVersion(context);
    Log.e("MobiDebug", "Saving registration Id on app version " + appVersion);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString("registration_id", regId);
    editor.putInt("appVersion", appVersion);

    // commit writes synchronously on this thread, so the id and version are on disk when the
    // method returns.
    editor.commit();
  }
  /**
   * @return Application's version code from the {@code PackageManager}.
   */
  private static int getAppVersion(Context context) {
    // A missing package entry for the app's own package is turned into an unchecked
    // RuntimeException instead of returning a default.
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
              context.getPackageName(), 0);
      return packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      // should never happen
      throw new RuntimeException("Could not get package name: " + e);
    }
  }
  /**
   * Chooses the tap target from the data: LINK_TYPE 1 opens WorkOrderActivity, 2 opens
   * TaskViewActivity, any other value opens AlarmListActivity, and no LINK_TYPE opens
   * MainActivity. For example, LINK_TYPE "2" with LINK_ID "57" opens the task view with a
   * ParcelableTask whose id is 57.
   */
  private void sendNotification(RemoteMessage.Notification notification, Map<String, String> messageData,
                                   String messsage) {

    Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.mobi_icon_80x80);
    String title = getResources().getString(R.string.notification_title);
    Intent intent;
    if (messageData.containsKey("LINK_TYPE")) {

      int linkType = StringUtil.getIntValue(messageData.get("LINK_TYPE"), 0);
      long linkId = StringUtil.getLongValue(messageData.get("LINK_ID"), 0L);
      String name = null;
      if (linkType == 1) {
        intent = new Intent(this, WorkOrderActivity.class);
        ParcelableWorkOrder workOrder = new ParcelableWorkOrder();
        workOrder.setWorkOrderId(linkId);
        intent.putExtra("workOrder", workOrder);
        // Marks the work order as dirty alongside an object that carries only its id.
        intent.putExtra("workOrderDirty", true);
        name = getResources().getString(R.string.ralmeto_workorder_notification);
      } else if (linkType == 2) {
        intent = new Intent(this, TaskViewActivity.class);
        ParcelableTask task = new ParcelableTask();
        task.setTaskId(linkId);
        intent.putExtra("task", task);
        name = getResources().getString(R.string.ralmeto_task_notification);
      } else {
        intent = new Intent(this, AlarmListActivity.class);
      }

    } else {
      intent = new Intent(this, MainActivity.class);
    }
    // CLEAR_TOP removes activities above an existing instance of the target, so tapping reuses
    // that instance instead of stacking another copy on top of it.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


    // The same random number, 1 to 9999, serves as the PendingIntent request code and the
    // notification id, so separate messages only replace each other when their numbers collide.
    int notificationId = getRandomNumberInRange(1, 9999);
    // FLAG_ONE_SHOT lets the pending intent fire once, and FLAG_IMMUTABLE stops the receiver from
    // changing its extras.
    PendingIntent pending = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);



    // The channel must exist before posting on Android O and later; "default" here matches the id
    // registered in initChannels.
    initChannels(this);
    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default");

    // A notification payload supplies the title and body; otherwise the raw message is shown as
    // expandable big text with no title.
    if (notification != null) {
      builder.setContentTitle(notification.getTitle()).setContentText(notification.getBody());
      builder.setContentInfo(notification.getTitle());
    } else {
      // Be a lot of text. Convert it to big text!
      NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
      style.setBigContentTitle(null);
      style.bigText(messsage);
      builder.setStyle(style).setContentTitle(null).setContentText(messsage);
    }
    builder.setAutoCancel(true)
        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setContentIntent(pending)
        .setLargeIcon(bm).setColor(Color.RED).setLights(Color.RED, 1000, 300)
        .setDefaults(Notification.DEFAULT_VIBRATE).setSmallIcon(R.drawable.notifications_30x28_over);

    NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    mNotificationManager.notify(notificationId, builder.build());

  }
  /**
   * Returns a value from min to max, inclusive: for (1, 9999), nextInt(9999) gives 0 to 9998, and
   * adding 1 gives 1 to 9999. It throws when min is not below max.
   */
  private int getRandomNumberInRange(int min, int max) {

    if (min >= max) {
      throw new IllegalArgumentException("max must be greater than min");
    }

    return rand.nextInt((max - min) + 1) + min;
  }
  public void initChannels(Context context) {
    // Channels do not exist before API 26, so older devices return here and the builder's channel
    // id is ignored.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return;
    }
    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    NotificationChannel channel = new NotificationChannel("default", "Channel name", NotificationManager.IMPORTANCE_DEFAULT);
    channel.setDescription("Channel description");
    // Each call re-registers the same "default" id; for an existing channel the system keeps the
    // user's settings and only updates the name and description.
    notificationManager.createNotificationChannel(channel);
  }
}
