package com.ralmeto.devices.android.ui.activities;

import static com.ralmeto.devices.android.ui.activities.WorkOrderJobSteps.SEARCH;
import static com.ralmeto.devices.android.ui.activities.WorkOrderJobSteps.wo;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.EditText;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A work order's documents, opened from the work order screen: the list, and a picture added to it. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderDocumentsJobTest {

    private ProgramRun run;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        run.backend.putItems(SEARCH, "wolist", wo(11, "WO-11", "Fix the pump", ""));
        run.backend.putView("/workOrder/{id}/view.html", SEARCH);
        run.backend.putItems("/workOrder/11/document/list.html", "docList",
                "<doc id=\"301\" type=\"1\" ext=\"jpg\" date=\"1765000000000\"><name>Meter.jpg</name><note>Meter reading</note></doc>");
    }

    @After
    public void stop() {
        run.stop();
    }

    /** Opens the add screen from the documents and takes a picture from the gallery app under this name; returns the add screen, not yet saved. */
    private Activity pictureFromTheGallery(Activity documents, String name) {
        documents.findViewById(R.id.add_new_button).performClick();
        Activity capture = run.waitFor(ImageCaptureActivity.class, 20000);
        run.settle(500);
        ProgramRun.tap(capture, capture.getString(R.string.icon_text_add_image_from_gallery));
        // the gallery hands back one picture
        Intent pick = shadowOf(capture).getNextStartedActivity();
        Uri picture = Uri.fromFile(new File(capture.getCacheDir(), name + ".jpg"));
        shadowOf(capture.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        ((EditText) capture.findViewById(R.id.image_capture_name)).setText(name);
        return capture;
    }

    @Test
    public void theWorkOrdersDocumentsAreListedAndAnAddedPictureIsSentWithTheWorkOrder() {
        Activity workOrder = WorkOrderJobSteps.openFirstWorkOrder(run, null);

        ProgramRun.tap(workOrder, workOrder.getString(R.string.icon_text_documents));
        Activity documents = run.waitFor(DocumentListActivity.class, 20000);
        run.settle(1000);
        assertTrue(ProgramRun.texts(documents).toString(), ProgramRun.texts(documents).containsAll(List.of("Meter.jpg", "Meter reading")));
        assertTrue(run.backend.received("/workOrder/11/document/list.html").get(0).contains("<workOrderId>11</workOrderId>"));

        run.appFor(IntentFilter.create(Intent.ACTION_GET_CONTENT, "image/*"));
        Activity capture = pictureFromTheGallery(documents, "Valve");
        run.backend.answerOnce("/workOrder/11/document/add.html", "OK", "<docList><doc id=\"302\" type=\"1\" ext=\"jpg\"><name>Valve</name></doc></docList>");
        ProgramRun.tap(capture, capture.getString(R.string.icon_text_save));
        run.settle(1500);
        String sent = run.backend.received("/workOrder/11/document/add.html").get(0);
        assertTrue(sent, sent.contains("<workOrderId>11</workOrderId>") && sent.contains("<name>Valve</name>"));
        assertTrue(capture.isFinishing());
    }

    /** Offline, two pictures added to the same work order both wait in the queue and are both sent when back online. */
    @Test
    public void twoPicturesAddedOfflineAreBothSentWhenBackOnline() {
        Activity workOrder = WorkOrderJobSteps.openFirstWorkOrder(run, "0,1,2,3,8,15,18");
        ProgramRun.tap(workOrder, workOrder.getString(R.string.icon_text_documents));
        Activity documents = run.waitFor(DocumentListActivity.class, 20000);
        run.settle(1000);
        run.chooseFromSlideMenu(documents, documents.getString(R.string.menu_mw_offline));
        run.settle(800);
        run.appFor(IntentFilter.create(Intent.ACTION_GET_CONTENT, "image/*"));
        for (String name : List.of("Valve", "Gauge")) {
            Activity capture = pictureFromTheGallery(documents, name);
            ProgramRun.tap(capture, capture.getString(R.string.icon_text_save));
            run.settle(1500);
            assertTrue(capture.isFinishing());
        }
        assertTrue(run.backend.received("/workOrder/11/document/add.html").isEmpty());

        run.chooseFromSlideMenu(documents, documents.getString(R.string.menu_mw_online));
        run.settle(2500);
        String sent = String.join("", run.backend.received("/workOrder/11/document/add.html"));
        assertTrue(sent, sent.contains("<name>Valve</name>") && sent.contains("<name>Gauge</name>"));
    }
}
