package com.ralmeto.devices.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 2: offline mode from the slide menu queues a change made while offline; the status screen
 * shows the mode; going back online replays the queue, and a refused replay is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusJobTest {

    private static final String UPDATE = "/actionItem/list/update.html";
    private ProgramRun run;
    private Activity main;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        run.backend.putItems("/actionItem/global/list.html", "globalActionItemList",
                "<actionItem actionItemId=\"41\" globalActionItemId=\"41\" desc=\"Scan the meter\" actionItemTypeId=\"6\" actionItemStatusId=\"1\"/>");
        main = run.signedIn("0,1,2,3,8,15,18,24");
    }

    @After
    public void stop() {
        run.stop();
    }

    /** Goes offline from the slide menu and completes the scan task: the change waits in the queue. */
    private Activity scanWhileOffline() {
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_action_items));
        Activity items = run.waitFor(ActionItemListActivity.class, 20000);
        run.settle(800);
        run.chooseFromSlideMenu(items, main.getString(R.string.menu_mw_offline));
        run.settle(800);
        run.appFor(new IntentFilter("com.google.zxing.client.android.SCAN"));
        ListView list = (ListView) items.findViewById(R.id.action_item_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        run.settle(300);
        ShadowActivity.IntentForResult scan = shadowOf(items).getNextStartedActivityForResult();
        shadowOf(items).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "MTR-7"));
        run.settle(1500);
        assertEquals(0, run.backend.received(UPDATE).size());
        run.chooseFromSlideMenu(items, main.getString(R.string.menu_mw_status));
        Activity status = run.waitFor(StatusActivity.class, 20000);
        run.settle(1000);
        return status;
    }

    @Test
    public void aChangeMadeOfflineIsSentWhenBackOnline() {
        Activity status = scanWhileOffline();
        List<String> texts = ProgramRun.texts(status);
        assertTrue(texts.toString(), texts.contains(status.getString(R.string.offline_status_text)));
        assertTrue(texts.contains(status.getString(R.string.status_connected)));

        run.chooseFromSlideMenu(status, main.getString(R.string.menu_mw_online));
        run.settle(2500);
        assertTrue(String.join("", run.backend.received(UPDATE)).contains("<actionItemResultString>MTR-7</actionItemResultString>"));
        status.findViewById(R.id.icon_home).performClick();
        run.settle(300);
        assertTrue(ProgramRun.texts(status).contains(main.getString(R.string.menu_mw_offline)));
    }

    @Test
    public void aRefusedReplayIsNotifiedAndStaysQueued() {
        Activity status = scanWhileOffline();
        run.backend.answerOnce(UPDATE, "FAILED", "");
        run.chooseFromSlideMenu(status, main.getString(R.string.menu_mw_online));
        run.settle(2500);
        NotificationManager notifications = (NotificationManager) status.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent opens = null;
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            if (status.getString(R.string.sync_failed).equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                opens = shadowOf(n.contentIntent).getSavedIntent();
            }
        }
        assertEquals(SyncErrorsActivity.class.getName(), opens.getComponent().getClassName());

        // the refused item stays queued: Send Offline Items replays it
        status.findViewById(R.id.send_offline_items_btn).performClick();
        run.settle(2500);
        assertEquals(status.getString(R.string.offline_sync_started_successfull), ShadowToast.getTextOfLatestToast());
        assertEquals(2, run.backend.received(UPDATE).size());
    }

    @Test
    public void aboutShowsTheAppAndItsVersionAndCloses() {
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_about));
        Activity about = run.waitFor(AboutRalmetoActivity.class, 20000);
        String version = main.getString(R.string.about_version, main.getString(R.string.app_name),
                com.ralmeto.devices.android.BuildConfig.VERSION_NAME, com.ralmeto.devices.android.BuildConfig.VERSION_CODE);
        assertTrue(ProgramRun.texts(about).toString(), ProgramRun.texts(about).contains(version));
        about.findViewById(R.id.AboutCloseButton).performClick();
        assertTrue(about.isFinishing());
    }
}
