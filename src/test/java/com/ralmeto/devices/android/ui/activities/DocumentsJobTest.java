package com.ralmeto.devices.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 28: a customer's documents: the list, one PDF handed to the outside viewer, then deleted; an image picked from the gallery, previewed and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsJobTest {

    private ProgramRun run;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        run.backend.putItems("/customer/search.html", "cusList", "<customer id=\"12\" cName=\"Acme Plumbing\" type=\"1\"/>");
        run.backend.putView("/customer/{id}/view.html", "/customer/search.html");
        run.backend.putItems("/customer/12/document/list.html", "docList",
                "<doc id=\"301\" type=\"2\" ext=\"pdf\" date=\"1765000000000\"><name>Quote.pdf</name><note>Signed quote</note>"
                        + "<path>/docs/12/Quote 1.pdf</path></doc>");
    }

    @After
    public void stop() {
        run.stop();
    }

    private Activity documents() {
        Activity main = run.signedIn("0,1,2");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_customers));
        Activity customers = run.waitFor(AlphabeticalCustomerListActivity.class, 20000);
        run.settle(1000);
        ProgramRun.tap(customers, "Acme Plumbing");
        Activity customer = run.waitFor(CustomerActivity.class, 20000);
        run.settle(1000);

        run.chooseAction(customer, customer.getString(R.string.icon_text_documents));
        Activity documents = run.waitFor(DocumentListActivity.class, 20000);
        run.settle(1000);
        return documents;
    }

    @Test
    public void aCustomersPdfIsOpenedInTheViewerAndDeleted() {
        Activity documents = documents();
        assertTrue(ProgramRun.texts(documents).containsAll(List.of("Quote.pdf", "Signed quote")));
        assertTrue(run.backend.received("/customer/12/document/list.html").get(0).contains("<customerId>12</customerId>"));

        ProgramRun.tap(documents, "Quote.pdf");
        Activity document = run.waitFor(ImageViewActivity.class, 20000);
        run.settle(1000);
        IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
        browser.addDataScheme("https");
        run.appFor(browser);
        document.findViewById(R.id.button_open_pdf).performClick();
        Intent viewer = shadowOf(document).getNextStartedActivity();
        // the file name is encoded inside the document's address, the address inside the viewer's
        assertTrue(viewer.getDataString(), viewer.getDataString().startsWith("https://docs.google.com/viewer?url=https%3A%2F%2F")
                && viewer.getDataString().endsWith("%2Fdocs%2F12%2FQuote%25201.pdf&embedded=true"));
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());

        run.backend.answerOnce("/customer/12/document/301/delete.html", "OK", "<docList></docList>");
        run.chooseAction(document, document.getString(R.string.icon_text_delete));
        run.settle(1500);
        assertEquals("<documentId>301</documentId>", between(run.backend.received("/customer/12/document/301/delete.html").get(0)));
        assertTrue(document.isFinishing());
    }

    @Test
    public void anImagePickedFromTheGalleryIsPreviewedAndUploaded() {
        // a 3x2 PNG, as the gallery's content provider hands it over
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR4nGP4z8AAQQxwFgBB0gX7h/C5SAAAAABJRU5ErkJggg==");
        Uri picked = Uri.parse("content://media/external/images/media/7");
        Activity documents = documents();
        shadowOf(documents.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png));
        documents.findViewById(R.id.add_new_button).performClick();
        Activity capture = run.waitFor(ImageCaptureActivity.class, 20000);
        run.appFor(IntentFilter.create(Intent.ACTION_GET_CONTENT, "image/*"));
        ProgramRun.tap(capture, capture.getString(R.string.icon_text_add_image_from_gallery));
        Intent gallery = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());

        shadowOf(capture).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Bitmap preview = ((BitmapDrawable) ((ImageView) capture.findViewById(R.id.image_capture_preview)).getDrawable()).getBitmap();
        assertEquals("3x2", preview.getWidth() + "x" + preview.getHeight());
        run.backend.answerOnce("/customer/12/document/add.html", "OK", "<docList></docList>");
        ProgramRun.tap(capture, capture.getString(R.string.icon_text_save));
        run.settle(1500);
        String sent = run.backend.received("/customer/12/document/add.html").get(0);
        assertTrue(sent, sent.contains("<content>" + Base64.getEncoder().encodeToString(png) + "</content>") && sent.contains("<type>1</type>"));
        assertTrue(capture.isFinishing());
    }

    private static String between(String body) {
        return body.substring(body.indexOf("<documentId>"), body.indexOf("</documentId>") + "</documentId>".length());
    }
}
