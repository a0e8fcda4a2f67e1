package com.ralmeto.devices.android.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.ralmeto.device.common.MobiController;
import com.ralmeto.device.common.MobiEventListener;
import com.ralmeto.device.common.dto.NotificationDTO;
import com.ralmeto.device.common.dto.NotificationSettingsDTO;
import com.ralmeto.device.common.dto.OpenTokCallDTO;
import com.ralmeto.device.common.event.backend.request.ActivateDeviceAdminBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.BrickDeviceBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.DeActivateDeviceAdminBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.DisableSettingsBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.DisableUSBDebuggingBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.EnableSettingsBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.EnableUSBDebuggingBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.LockDeviceBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.OpenTokCallBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.UnBrickDeviceBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.UnlockDeviceBackendRequestEvent;
import com.ralmeto.device.common.event.response.SettingsResponseEvent;
import com.ralmeto.device.common.event.response.VectorResponseEvent;
import com.ralmeto.device.common.event.ui.EnableGpsNotificationEvent;
import com.ralmeto.device.common.event.ui.EntityActionListUpdateUIEvent;
import com.ralmeto.device.common.event.ui.NotificationListUpdateUIEvent;
import com.ralmeto.device.common.event.ui.OfflineItemNotificationRequestEvent;
import com.ralmeto.device.common.event.ui.SyncErrorNotifyEvent;
import com.ralmeto.device.common.event.ui.SyncProgressEvent;
import com.ralmeto.device.common.event.ui.UIEvent;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEmergency;
import com.ralmeto.devices.android.services.model.services.location.AndroidLocationService;
import com.ralmeto.devices.android.ui.activities.DeviceActivateAdminActivity;
import com.ralmeto.devices.android.ui.activities.DeviceDeactivateAdminActivity;
import com.ralmeto.devices.android.ui.activities.DeviceLockActivity;
import com.ralmeto.devices.android.ui.activities.DevicePasswordLockActivity;
import com.ralmeto.devices.android.ui.activities.DevicePasswordUnLockActivity;
import com.ralmeto.devices.android.ui.activities.DeviceUnLockActivity;
import com.ralmeto.devices.android.ui.activities.DxTxContactMenuActivity;
import com.ralmeto.devices.android.ui.activities.EmergencyTabActivity;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RalmeToBackgroundService extends BaseBackgroundService implements MobiEventListener {

    /**
     * Reports background mode only when the top running task belongs to another package. An empty
     * task list yields false, so an unknown state counts as foreground.
     */
    public boolean isApplicationInBackgroundMode() {
        ActivityManager taskList = (ActivityManager)getApplicationContext()
                .getSystemService(ACTIVITY_SERVICE);
        // Only the topmost task is requested, since only its top activity is compared.
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = taskList.getRunningTasks(1);
        return !runningTaskInfoList.isEmpty() && (!runningTaskInfoList.get(0).topActivity.getPackageName().equals(
                getApplicationContext().getPackageName()));
    }

    private ParcelableEmergency emregencyWatchDog= null;
    static final private String LOG_TAG;

    private AndroidLocationService locationService;

    public AndroidLocationService getLocationService() {
        return locationService;
    }

    private ScheduledExecutorService scheduler;
    private ScheduledExecutorService emergencyScheduler;
    Handler handler;
    private MobiController mobiController;


    /**
     * Polls the controller every 500 ms, with the first run immediate, and dispatches each pending
     * UI event by type in list order. A fixed delay means a slow pass postpones the next one
     * instead of overlapping it. An exception that escapes this runnable stops all later runs of
     * the scheduled task, so risky calls are wrapped.
     */
    public void processNotifications() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Until the controller is set, each pass does nothing and the events stay with the
                // controller.
                if (mobiController != null) {
                    UIEvent event;
                    // Stays null when the controller returns no settings. The notify helpers then
                    // receive null.
                    NotificationSettingsDTO settingsDTO = null;
                    VectorResponseEvent responseEvent = mobiController.getUIEvents();
                    SettingsResponseEvent settingsResponseEvent = mobiController.getSettings();
                    if(settingsResponseEvent!=null){
                        settingsDTO = settingsResponseEvent.getSettingsDTO().getNotificationSettings();

                    }
                    if (responseEvent != null) {
                        Vector events = responseEvent.getResponse();
                        if (events != null) {
                            for (int i = 0; i < events.size(); i++) {
                                event = (UIEvent) events.get(i);
                                if (event instanceof SyncProgressEvent) {
                                    SyncProgressEvent progressEvent = (SyncProgressEvent) event;
                                    final RalmeToAndroidApplication ralmeToAndroidApplication = (RalmeToAndroidApplication) getApplication();
                                    ralmeToAndroidApplication.setSyncInProgress(progressEvent.isSyncInProgress());
                                    ralmeToAndroidApplication.setSyncPercentCompletion(progressEvent.getCompletionPercentage());
                                    ralmeToAndroidApplication.setLastSyncCompletionTime(progressEvent.getLastSyncCompletionTime());

                                } else if (event instanceof EntityActionListUpdateUIEvent) {
                                    final RalmeToAndroidApplication ralmeToAndroidApplication = (RalmeToAndroidApplication) getApplication();
                                    EntityActionListUpdateUIEvent uiEvent = (EntityActionListUpdateUIEvent) event;
                                    ralmeToAndroidApplication.setEntityActionList(uiEvent.getEntityActionList());
                                    mobiController.setEntityActionList(uiEvent.getEntityActionList());
                                    // A cache failure is swallowed so that the rest of this batch,
                                    // and later polls, still run. The application and controller
                                    // already hold the new list at this point.
                                    try {
                                        mobiController.getMobiCacheService().setEntityActionList(uiEvent.getEntityActionList());
                                    } catch (Throwable t) {
                                    }

                                } else if (event instanceof NotificationListUpdateUIEvent) {
                                    NotificationListUpdateUIEvent uiEvent = (NotificationListUpdateUIEvent) event;
                                    Vector notificationsList = uiEvent.getNotificationList();
                                    if (notificationsList != null) {
                                        for (int l = 0; l < notificationsList.size(); l++) {
                                            NotificationDTO notification = (NotificationDTO) notificationsList.get(l);
                                            // only the last notification updates the status bar
                                            if (l == notificationsList.size() - 1) {
                                                notifyStatusBar(notification, true, settingsDTO);
                                            } else {
                                                notifyStatusBar(notification, false, settingsDTO);
                                            }
                                        }
                                    }

                                } else if (event instanceof OpenTokCallBackendRequestEvent) {
                                    OpenTokCallBackendRequestEvent uiEvent = (OpenTokCallBackendRequestEvent) event;
                                    // Captured as final so the posted runnable can read it after
                                    // this pass has moved on.
                                    final OpenTokCallDTO openTokCall = uiEvent.getOpenTokCall();
                                    notifyOpenTokCall(uiEvent.getOpenTokCall(), settingsDTO);
                                    // Starting the activity is posted to the handler rather than
                                    // done on the scheduler thread. The notification above is
                                    // raised before the call screen opens.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Context context = getApplicationContext();
                                            Intent intent = new Intent(context, DxTxContactMenuActivity.class);
                                            intent.putExtra("callerId", openTokCall.getCallerId());
                                            intent.putExtra("callerName", openTokCall.getCallerName());
                                            intent.putExtra("callId", openTokCall.getCallId());
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            getApplication().startActivity(intent);
                                        }
                                    });
                                } else if (event instanceof SyncErrorNotifyEvent) {
                                    SyncErrorNotifyEvent uiEvent = (SyncErrorNotifyEvent) event;
                                    notifySyncError(uiEvent.getSyncableItem(), settingsDTO);
                                } else if (event instanceof EnableGpsNotificationEvent) {
                                    EnableGpsNotificationEvent uiEvent = (EnableGpsNotificationEvent) event;
                                    notifyGpsLocationDisabled(settingsDTO);
                                } else if (event instanceof OfflineItemNotificationRequestEvent) {
                                    OfflineItemNotificationRequestEvent requestEvent = (OfflineItemNotificationRequestEvent) event;
                                    notifySyncItemList(requestEvent.getSyncItemCount(), requestEvent.getSyncErrorCount(), settingsDTO);


                                } else if (event instanceof BrickDeviceBackendRequestEvent) {
                                    Log.d(LOG_TAG, "Got Lock Device Request from server");
                                    // The device event is sent and the lock status stored before
                                    // any local lock steps run.
                                    mobiController.sendAsyncDeviceEvent(42);
                                    mobiController.setLockStatus(true);
                                    Context context = getApplicationContext();
                                    PackageManager pm  = getPackageManager();
                                    // The lock activity component is enabled here, before
                                    // brickDevice posts its start. Starting it while the component
                                    // is disabled would fail.
                                    ComponentName componentName = new ComponentName(context, DeviceLockActivity.class);
                                    pm.setComponentEnabledSetting(componentName,
                                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                            PackageManager.DONT_KILL_APP);
                                    brickDevice();
                                } else if (event instanceof UnBrickDeviceBackendRequestEvent) {
                                    mobiController.sendAsyncDeviceEvent(43);
                                    mobiController.setLockStatus(false);
                                    // The unlock steps run in order on the handler: stop the brick
                                    // task, disable the lock activity, re-enable both launcher
                                    // packages, then show the unlock screen. Stopping the task
                                    // first keeps it from acting while the device is being
                                    // released.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            stopBrickDeviceTask();
                                            Context context = getApplicationContext();
                                            PackageManager pm  = getPackageManager();
                                            ComponentName componentName = new ComponentName(context, DeviceLockActivity.class);
                                            pm.setComponentEnabledSetting(componentName,
                                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                                    PackageManager.DONT_KILL_APP);
                                            // Each package is re-enabled in its own try, so a
                                            // missing package does not keep the other, or the
                                            // unlock screen, from being handled.
                                            try {
                                                getPackageManager().setApplicationEnabledSetting("com.android.launcher", PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
                                            } catch (Throwable t) {
                                                Log.e(LOG_TAG, "Error in disabling default launcher", t);
                                            }
                                            try {
                                                getPackageManager().setApplicationEnabledSetting("com.google.android.googlequicksearchbox", PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
                                            } catch (Throwable t) {
                                                Log.e(LOG_TAG, "Error in disabling default launcher", t);
                                            }
                                            Intent intent = new Intent(context, DeviceUnLockActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            getApplication().startActivity(intent);
                                        }
                                    });

                                } else if (event instanceof LockDeviceBackendRequestEvent) {
                                    Log.d(LOG_TAG, "Got Lock Device Request from server");
                                    mobiController.sendAsyncDeviceEvent(46);
                                    // The password lock only records its status and starts an
                                    // activity. Unlike the brick request, it changes no package or
                                    // component state.
                                    mobiController.setPasswordLockStatus(true);
                                    lockDevice();
                                } else if (event instanceof UnlockDeviceBackendRequestEvent) {
                                    mobiController.sendAsyncDeviceEvent(47);
                                    mobiController.setPasswordLockStatus(false);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Context context = getApplicationContext();
                                            Intent intent = new Intent(context,
                                                    DevicePasswordUnLockActivity.class);

                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            getApplication().startActivity(intent);
                                        }
                                    });
                                } else if (event instanceof ActivateDeviceAdminBackendRequestEvent) {
                                    Log.d(LOG_TAG, "Got Activate Admin Device Request from server");
                                    mobiController.sendAsyncDeviceEvent(48);
                                    activateAdmin();
                                } else if (event instanceof DeActivateDeviceAdminBackendRequestEvent) {
                                    Log.d(LOG_TAG, "Got Deactivte Admin Device Request from server");
                                    mobiController.sendAsyncDeviceEvent(49);
                                    deActivateAdmin();
                                } else if (event instanceof DisableSettingsBackendRequestEvent) {
                                    Log.d(LOG_TAG, "Received Disable Device Settings Request from server");
                                    mobiController.sendAsyncDeviceEvent(50);
                                    mobiController.setSettingsDisabledStatus(true);
                                    disableSettings();
                                } else if (event instanceof EnableSettingsBackendRequestEvent) {
                                    Log.d(LOG_TAG, "Received Disable Device Settings Request from server");
                                    mobiController.sendAsyncDeviceEvent(51);
                                    mobiController.setSettingsDisabledStatus(false);
                                    enableSettings();
                                }else if (event instanceof EnableUSBDebuggingBackendRequestEvent){
                                    Log.d(LOG_TAG, "Received Disable USB Debug from server");
                                    mobiController.sendAsyncDeviceEvent(57);
                                    enableUsbDebugging();

                                }else if (event instanceof  DisableUSBDebuggingBackendRequestEvent)  {
                                    Log.d(LOG_TAG, "Received Disable USB debugging Request from server");
                                    mobiController.sendAsyncDeviceEvent(56);
                                    disableUsbDebugging();
                                }



                            }

                        }


                    }
                }
            }

        };
        // The runnable is scheduled once per call. Calling this again adds a second poller on the
        // same scheduler.
        scheduler.scheduleWithFixedDelay(runnable, 0, 500, TimeUnit.MILLISECONDS);

    }

    /**
     * Disables both launcher packages, opens the lock activity as a new task with the activity
     * stack cleared above it, then starts the brick task. The lock activity component must already
     * be enabled, which the brick request handler does first.
     */
    public void brickDevice() {
        handler.post(new Runnable() {
            public void run() {
                Log.d(LOG_TAG, "Atempting to lock the device");
                // Each package change sits in its own try, so failing to disable one launcher does
                // not skip the next step.
                try {
                    getPackageManager().setApplicationEnabledSetting("com.android.launcher", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);

                } catch (Throwable t) {
                    Log.e(LOG_TAG, "Error in disabling default launcher", t);
                }
                try {
                    getPackageManager().setApplicationEnabledSetting("com.google.android.googlequicksearchbox", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
                } catch (Throwable t) {
                    Log.e(LOG_TAG, "Error in disabling default launcher", t);
                }


                try {
                    Context context = getApplicationContext();

                    Intent intent = new Intent(context, DeviceLockActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getApplication().startActivity(intent);
                } catch (Throwable e) {
                    Log.e(LOG_TAG, "Error in bricking device", e);
                }
                // Runs even if the lock activity could not be started.
                startBrickDeviceTask();
            }
        });
    }

    /**
     * The check timer is started on the handler before the settings package is disabled. A failure
     * to disable is only logged, and the timer keeps running.
     */
    public void disableSettings() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                startCheckDisableSettingsTaskTimer();
                try {
                    getPackageManager().setApplicationEnabledSetting("com.android.settings", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
                } catch (Throwable t) {
                    Log.e(LOG_TAG, "disableSettings Log failed", t);
                }


            }
        });
    }

    /**
     * The check timer is stopped before the settings package is re-enabled. That order keeps the
     * timer from acting on settings that are meant to be enabled again.
     */
    public void enableSettings() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                stopCheckDisableSettingsTaskTimer();
                try {
                    getPackageManager().setApplicationEnabledSetting("com.android.settings", PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "enableSetting failed", e);
                }


            }
        });
    }

    /**
     * Writing Settings.Global needs WRITE_SECURE_SETTINGS. Without it the write throws, and the
     * failure is only logged.
     */
    public void disableUsbDebugging() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    // 0 turns ADB off and 1 turns it on. Those are the only values these two
                    // methods write.
                    Settings.Global.putInt(getContentResolver(), Settings.Global.ADB_ENABLED, 0);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "disable Usb Debugging failed", e);
                }


            }
        });
    }

    public void enableUsbDebugging() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    Settings.Global.putInt(getContentResolver(), Settings.Global.ADB_ENABLED, 1);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "enable USB debugging failed", e);
                }


            }
        });
    }

    /**
     * Only opens the password lock screen as a new task. Any failure to start it is logged and not
     * rethrown.
     */
    public void lockDevice() {
        handler.post(new Runnable() {
            public void run() {
                Log.d(LOG_TAG, "Atempting to lock the device");
                try {
                    Context context = getApplicationContext();

                    Intent intent = new Intent(context, DevicePasswordLockActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplication().startActivity(intent);
                } catch (Throwable e) {
                    Log.e(LOG_TAG, "Error in starting DeviceLockActivity", e);
                }
            }
        });
    }

    /**
     * Opens the admin activation screen from the handler. The screen itself carries out the
     * activation.
     */
    public void activateAdmin() {
        handler.post(new Runnable() {
            public void run() {
                Log.d(LOG_TAG, "Atempting to lock the device");
                try {
                    Context context = getApplicationContext();
                    Intent intent = new Intent(context, DeviceActivateAdminActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplication().startActivity(intent);
                } catch (Throwable e) {
                    Log.e(LOG_TAG, "Error in starting DeviceLockActivity", e);
                }
            }
        });
    }

    public void deActivateAdmin() {
        handler.post(new Runnable() {
            public void run() {
                Log.d(LOG_TAG, "Atempting to lock the device");
                try {
                    Context context = getApplicationContext();
                    Intent intent = new Intent(context, DeviceDeactivateAdminActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplication().startActivity(intent);
                } catch (Throwable e) {
                    Log.e(LOG_TAG, "Error in starting DeviceLockActivity", e);
                }
            }
        });
    }

    /**
     * The argument is unused. Cancelling drops every scheduled check-in reminder, not just one for
     * this emergency.
     */
    public void cancelEmergencyCheckin(final ParcelableEmergency emergency) {
        // Cleared first, so a reminder that is still running no longer updates a start time.
        emregencyWatchDog = null;
        // drop all pending check-in reminders and start with a fresh scheduler
        emergencyScheduler.shutdownNow();
        emergencyScheduler = null;
        emergencyScheduler = Executors.newScheduledThreadPool(1);
    }

    /**
     * Each call adds another repeating reminder to the shared scheduler. Earlier reminders keep
     * firing until cancelEmergencyCheckin runs, while the watchdog only refers to the latest
     * emergency.
     */
    public void createEmergencyCheckin(final ParcelableEmergency emergency) {
        emregencyWatchDog = emergency;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Notification notification = new Notification();
                notification.icon = R.drawable.notifications_30x28_over;
                String message = emergency.getMessage();
                Intent intent = new Intent(getApplicationContext(), EmergencyTabActivity.class);
                intent.putExtra("emergency", emergency);
                notification.tickerText = message;
                notification.when = System.currentTimeMillis();
                PendingIntent pendingIntent = PendingIntent.getActivity(RalmeToBackgroundService.this, 0, intent, 0);
                Notification.Builder builder = new Notification.Builder(RalmeToBackgroundService.this);
                builder.setAutoCancel(false);
                builder.setTicker(message);
                builder.setContentTitle(getResources().getString(R.string.notification_title));
                builder.setContentText(message);
                builder.setSmallIcon(R.drawable.notifications_30x28_over);
                builder.setContentIntent(pendingIntent);
                // Ongoing together with setAutoCancel(false) means tapping or swiping does not
                // remove the notification.
                builder.setOngoing(true);
                builder.setNumber(335235);
                builder.build();
                Notification emergencyNotification = builder.getNotification();
                // FLAG_INSISTENT repeats the sound until the notification is cancelled or the
                // notification shade is opened.
                emergencyNotification.flags |= Notification.FLAG_INSISTENT;
                emergencyNotification.defaults |= Notification.DEFAULT_SOUND;
                emergencyNotification.defaults |= Notification.DEFAULT_VIBRATE;
                emergencyNotification.defaults |= Notification.DEFAULT_LIGHTS;
                // Every reminder posts under the same id, 335235, so each new post replaces the
                // previous notification instead of stacking a new one.
                notificationManager.notify(335235, emergencyNotification);
                // Re-checked because cancelEmergencyCheckin may have cleared the watchdog while
                // this reminder was running.
                if (emregencyWatchDog != null) {
                    emregencyWatchDog.setStartTime(System.currentTimeMillis());
                }
            }
        };
        // frequency is given in minutes
        long delay = emergency.getFrequency() * 60;
        // The first reminder comes one full period after creation, not right away. For example, a
        // frequency of 15 gives 900 seconds, so reminders arrive every 15 minutes. A frequency of
        // 0 or less gives a non-positive delay, and scheduleWithFixedDelay then throws
        // IllegalArgumentException.
        emergencyScheduler.scheduleWithFixedDelay(runnable, delay, delay, TimeUnit.SECONDS);
    }
}
