package com.ralmeto.devices.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.widget.EditText;
import com.google.firebase.messaging.RemoteMessage;
import com.ralmeto.device.common.MobiController_TimerTask_BrickDeviceTask;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.MobiFirebaseMessagingService;
import com.ralmeto.devices.android.services.RalmeToBackgroundService;
import com.ralmeto.devices.android.widget.AndroidAdmin;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 34: a server command rides on the reply to the heartbeat that a push MW_COMMAND asks for;
 * the app carries it out and acknowledges it with its device event.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAdminJobTest {

    private ProgramRun run;
    private MobiFirebaseMessagingService push;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        run.signedIn(null);
        push = Robolectric.buildService(MobiFirebaseMessagingService.class).create().get();
        run.settle(200);
    }

    @After
    public void stop() {
        run.stop();
    }

    /** The server pushes MW_COMMAND (screen: the one the command opens, or null); the heartbeat it triggers gets the command in its reply's cmd element. */
    private Activity command(String cmd, Class<? extends Activity> screen) {
        run.backend.answerOnce("/heartbeat.html", "OK", "<cmd>" + cmd + "</cmd>");
        Bundle data = new Bundle();
        data.putString("MW_COMMAND", "1");
        push.onMessageReceived(new RemoteMessage(data));
        Activity front = screen != null ? run.waitFor(screen, 10000) : null;
        run.settle(screen != null ? 500 : 1500);
        return front;
    }

    private boolean acknowledged(int deviceEvent) {
        List<String> events = run.backend.received("/event/add.html");
        return String.join("", events).contains("<type>" + deviceEvent + "</type>");
    }

    @Test
    public void lockDeviceLocksTheScreenUntilUnlockDevice() {
        Activity lock = command("LOCK_DEVICE", DeviceLockActivity.class);
        assertTrue("front: " + lock, lock instanceof DeviceLockActivity);
        assertTrue(ProgramRun.texts(lock).contains(lock.getString(R.string.device_locked_message)));
        assertTrue(acknowledged(42));
        lock.onBackPressed();
        assertSame(lock, run.front());

        Activity unlocked = command("UNLOCK_DEVICE", DeviceUnLockActivity.class);
        assertTrue("front: " + unlocked, unlocked instanceof DeviceUnLockActivity);
        assertTrue(lock.isFinishing());
        assertTrue(acknowledged(43));
    }

    /**
     * Android ends the service; the next push binds it again, which creates it without starting it:
     * a LOCK_DEVICE command still locks the screen.
     */
    @Test
    public void lockDeviceLocksTheScreenWhenAPushOnlyBindsTheService() {
        run.service().onDestroy();
        RalmeToBackgroundService bound = Robolectric.buildService(RalmeToBackgroundService.class).create().get();
        shadowOf(run.app).setComponentNameAndServiceForBindService(
                new ComponentName(run.app, RalmeToBackgroundService.class), bound.onBind(new Intent()));
        push = Robolectric.buildService(MobiFirebaseMessagingService.class).create().get();
        run.settle(200);

        Activity lock = command("LOCK_DEVICE", DeviceLockActivity.class);
        assertTrue("front: " + lock, lock instanceof DeviceLockActivity);
        assertTrue(acknowledged(42));
        // the device stays locked: its brick task would go on running into the next test
        bound.stopBrickDeviceTask();
    }

    /**
     * LOCK_DEVICE comes twice, then UNLOCK_DEVICE, and the user goes to another app: nothing tries
     * to bring the lock screen back (with the lock screen disabled, each try fails and is logged).
     */
    @Test
    public void unlockDeviceAfterARepeatedLockDeviceStopsBringingTheLockScreenBack() {
        command("LOCK_DEVICE", DeviceLockActivity.class);
        command("LOCK_DEVICE", null);
        command("UNLOCK_DEVICE", DeviceUnLockActivity.class);
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("device.other", "App");
        shadowOf((ActivityManager) run.app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
        String task = MobiController_TimerTask_BrickDeviceTask.class.getName();
        int tries = ShadowLog.getLogsForTag(task).size();
        run.settle(2500);
        assertEquals(tries, ShadowLog.getLogsForTag(task).size());
    }

    /** DISABLE_SETTINGS comes twice, then ENABLE_SETTINGS: the settings app stays enabled. */
    @Test
    public void enableSettingsAfterARepeatedDisableSettingsKeepsTheSettingsAppEnabled() {
        PackageInfo settingsApp = new PackageInfo();
        settingsApp.packageName = "com.android.settings";
        shadowOf(run.app.getPackageManager()).installPackage(settingsApp);
        command("DISABLE_SETTINGS", null);
        command("DISABLE_SETTINGS", null);
        assertTrue(acknowledged(50));
        command("ENABLE_SETTINGS", null);
        assertTrue(acknowledged(51));
        run.settle(2500);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, run.app.getPackageManager().getApplicationEnabledSetting("com.android.settings"));
    }

    /** The heartbeat's reply brings two messages: each one's notification clears when tapped, not only the last one's. */
    @Test
    public void eachNotificationOfABatchClearsWhenTapped() {
        run.backend.answerOnce("/heartbeat.html", "OK", "<nfList><msg id=\"71\" from=\"Dispatch\"><sub>Truck late</sub></msg>"
                + "<msg id=\"72\" from=\"Dispatch\"><sub>Truck here</sub></msg></nfList>");
        Bundle data = new Bundle();
        data.putString("MW_COMMAND", "1");
        push.onMessageReceived(new RemoteMessage(data));
        run.settle(1500);
        NotificationManager notifications = (NotificationManager) run.app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int id : new int[] {71, 72}) {
            assertTrue("message " + id, (shadowOf(notifications).getNotification(id).flags & Notification.FLAG_AUTO_CANCEL) != 0);
        }
    }

    @Test
    public void thePasswordLockOpensOnlyForTheSignInPassword() {
        Activity lock = command("LOCK_PASSWORD_DEVICE", DevicePasswordLockActivity.class);
        assertTrue("front: " + lock, lock instanceof DevicePasswordLockActivity);
        assertTrue(acknowledged(46));
        EditText password = (EditText) lock.findViewById(R.id.device_password_lock_password);
        password.setText("guess");
        lock.findViewById(R.id.device_password_lock_unlock).performClick();
        assertEquals(lock.getString(R.string.device_wrong_password),
                ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        assertEquals("", password.getText().toString());
        assertTrue(!lock.isFinishing());
        password.setText(ProgramRun.PASSWORD);
        lock.findViewById(R.id.device_password_lock_unlock).performClick();
        assertTrue(lock.isFinishing());
    }

    @Test
    public void activateDeviceAdminAsksAndroidUntilGrantedThenDeactivateRemovesIt() {
        run.appFor(new IntentFilter(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN));
        Activity admin = command("ACTIVATE_DEVICE_ADMIN", DeviceActivateAdminActivity.class);
        assertTrue("front: " + admin, admin instanceof DeviceActivateAdminActivity);
        assertTrue(acknowledged(48));
        ComponentName receiver = new ComponentName(admin, AndroidAdmin.class);
        ShadowActivity.IntentForResult ask = shadowOf(admin).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.intent.getAction());
        assertEquals(receiver, ask.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // refused: asked again
        shadowOf(admin).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(admin).getNextStartedActivityForResult().intent.getAction());
        // granted: the about screen
        DevicePolicyManager dpm = (DevicePolicyManager) admin.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(receiver);
        shadowOf(admin).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertTrue(run.waitFor(AboutDigiTrackELActivity.class, 5000) instanceof AboutDigiTrackELActivity);

        command("DEACTIVATE_DEVICE_ADMIN", DeviceDeactivateAdminActivity.class);
        assertTrue(acknowledged(49));
        assertTrue(!dpm.isAdminActive(receiver));
    }

    @Test
    public void usbDebuggingCommandsSwitchAdbAndAreAcknowledged() {
        Settings.Global.putInt(run.app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        command("DISABLE_USB_DEBUG", null);
        assertEquals(0, Settings.Global.getInt(run.app.getContentResolver(), Settings.Global.ADB_ENABLED, -1));
        assertTrue(acknowledged(56));
        command("ENABLE_USB_DEBUG", null);
        assertEquals(1, Settings.Global.getInt(run.app.getContentResolver(), Settings.Global.ADB_ENABLED, -1));
        assertTrue(acknowledged(57));
    }

    /**
     * The server holds this APK under /android/, signed as the app is: the command fetches it into
     * the app's own files, not shared storage, and hands it to the installer from there.
     */
    private void installsTheServersApkFromTheAppsOwnFiles(String command, String name) throws Exception {
        byte[] apk = ("the server's " + name).getBytes("UTF-8");
        run.backend.putFile("/android/" + name, "application/vnd.android.package-archive", apk);
        Signature key = new Signature("0102030405");
        shadowOf(run.app.getPackageManager()).getInternalMutablePackageInfo(run.app.getPackageName()).signatures = new Signature[] {key};
        File own = new File(run.app.getFilesDir(), "download/" + name);
        PackageInfo archive = new PackageInfo();
        archive.packageName = run.app.getPackageName();
        archive.signatures = new Signature[] {key};
        shadowOf(run.app.getPackageManager()).setPackageArchiveInfo(own.getPath(), archive);
        PackageInstaller installer = run.app.getPackageManager().getPackageInstaller();

        command(command, null);
        run.settleUntil(() -> !installer.getAllSessions().isEmpty(), 10000);

        assertEquals(1, run.backend.received("/android/" + name).size());
        assertTrue(own.getPath(), own.exists() && Arrays.equals(apk, Files.readAllBytes(own.toPath())));
        assertTrue(!new File(Environment.getExternalStorageDirectory(), "download/" + name).exists());
        assertEquals(1, installer.getAllSessions().size());
    }

    /** REINSTALL: the server's APK is installed from the app's own files. */
    @Test
    public void reinstallInstallsTheServersApkFromTheAppsOwnFiles() throws Exception {
        installsTheServersApkFromTheAppsOwnFiles("REINSTALL", "RalmeTo.apk");
    }

    /** CRASH_DEVICE: the server's system crash APK is installed from the app's own files. */
    @Test
    public void crashDeviceInstallsTheServersSystemCrashApkFromTheAppsOwnFiles() throws Exception {
        installsTheServersApkFromTheAppsOwnFiles("CRASH_DEVICE", "RalmeTo_SystemCrash.apk");
    }
}
