package com.ralmeto.devices.android.ui.activities;

import static com.ralmeto.devices.android.ui.activities.WorkOrderJobSteps.SEARCH;
import static com.ralmeto.devices.android.ui.activities.WorkOrderJobSteps.wo;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: a work order's PDF, opened from the work order screen, is fetched from the server and handed to the PDF view. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderPdfJobTest {

    private ProgramRun run;

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void theWorkOrdersPdfIsDownloadedFromTheServerIntoThePdfView() throws Exception {
        run = new ProgramRun();
        byte[] pdf = "%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n1 0 obj<</Type/Catalog>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n"
                .getBytes(StandardCharsets.ISO_8859_1);
        run.backend.putItems(SEARCH, "wolist", wo(11, "WO-11", "Fix the pump", ""));
        run.backend.putView("/workOrder/{id}/view.html", SEARCH);
        run.backend.putFile("/workOrder/11/pdf.html", "application/pdf", pdf);
        Activity workOrder = WorkOrderJobSteps.openFirstWorkOrder(run, "0,1,2,3,5,24");

        workOrder.findViewById(R.id.wo_view_pdf_button).performClick();
        Activity viewer = run.waitFor(PdfViewActivity.class, 20000);
        run.settle(1500);
        assertTrue(viewer instanceof PdfViewActivity);
        // the view opens the copy it downloaded into the app's files
        File[] downloaded = viewer.getFilesDir().listFiles((dir, name) -> name.endsWith("mbdwn.pdf"));
        assertEquals(1, downloaded.length);
        assertArrayEquals(pdf, Files.readAllBytes(downloaded[0].toPath()));
    }
}
