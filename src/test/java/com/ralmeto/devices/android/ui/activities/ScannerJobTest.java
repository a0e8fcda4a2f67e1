package com.ralmeto.devices.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;
import android.widget.Spinner;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 31: a scan task's barcode comes back from the scanner the settings name and is sent as the task's result. */
@RunWith(RobolectricTestRunner.class)
public class ScannerJobTest {

    private ProgramRun run;
    private Activity items;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        run.backend.putItems("/actionItem/global/list.html", "globalActionItemList",
                "<actionItem actionItemId=\"41\" globalActionItemId=\"41\" desc=\"Scan the meter\" actionItemTypeId=\"6\" actionItemStatusId=\"1\"/>");
    }

    @After
    public void stop() {
        run.stop();
    }

    /** Chooses the scanner in the settings, saves, and taps the scan task in the action item list. */
    private Activity tapScanTaskWith(int scannerPosition) {
        Activity main = run.signedIn("0,1,2,3,8,24");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_settings));
        Activity settings = run.waitFor(SettingsActivity.class, 20000);
        run.settle(800);
        ((Spinner) settings.findViewById(R.id.settings_scan_type)).setSelection(scannerPosition);
        settings.findViewById(R.id.button2).performClick();
        run.settle(800);
        run.chooseFromSlideMenu(settings, main.getString(R.string.menu_mw_action_items));
        items = run.waitFor(ActionItemListActivity.class, 20000);
        run.settle(800);
        ListView list = (ListView) items.findViewById(R.id.action_item_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        run.settle(300);
        return run.front();
    }

    @Test
    public void theUnitechScanServicesBarcodeIsSentAsTheScanTasksResult() {
        Activity scanner = tapScanTaskWith(3);
        assertTrue("front: " + scanner, scanner instanceof UnitechScanActivity);
        // the scan service broadcasts what it read; the device's running task is the scan screen
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(scanner, UnitechScanActivity.class);
        shadowOf((ActivityManager) scanner.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        run.app.sendBroadcast(new Intent("unitech.scanservice.data").setPackage(run.app.getPackageName()).putExtra("text", "MTR-0042"));
        run.settle(300);
        scanner.findViewById(R.id.button_done).performClick();
        returnResult(scanner);
        run.settle(1500);
        String sent = String.join("", run.backend.received("/actionItem/list/update.html"));
        assertTrue(sent, sent.contains("MTR-0042"));
    }

    /** Zebra (the default) goes through the zxing scanner app; a blank read changes nothing, a code is sent. */
    @Test
    public void theScannerAppsResultIsSentAndABlankReadIsNot() {
        run.appFor(new IntentFilter("com.google.zxing.client.android.SCAN"));
        tapScanTaskWith(0);
        ShadowActivity.IntentForResult scan = shadowOf(items).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        shadowOf(items).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "   "));
        run.settle(1000);
        assertEquals(0, run.backend.received("/actionItem/list/update.html").size());
        shadowOf(items).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", " 4006381333931 ")
                .putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
        run.settle(1500);
        String sent = String.join("", run.backend.received("/actionItem/list/update.html"));
        assertTrue(sent, sent.contains(">4006381333931<") || sent.contains("\"4006381333931\""));
    }

    /** Hands what the scanner screen finished with back to the screen that started it, as Android does. */
    private void returnResult(Activity scanner) {
        ShadowActivity shadow = shadowOf(scanner);
        ShadowActivity.IntentForResult started = shadowOf(items).getNextStartedActivityForResult();
        shadowOf(items).receiveResult(started != null ? started.intent : scanner.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }
}
