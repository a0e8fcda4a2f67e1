package com.ralmeto.devices.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 23: permits. Nothing in the program opens the permit list (no feature id, no menu row, no
 * button), so the run opens it from the main screen the way its callers would.
 */
@RunWith(RobolectricTestRunner.class)
public class PermitJobTest {

    private ProgramRun run;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        run.backend.putItems("/permit/search.html", "permitList",
                "<permit id=\"81\" desc=\"Roof works\" issuer=\"City Hall\" permitType=\"Building\"/>");
        run.backend.keepAdds("/permit/add.html", "/permit/search.html",
                body -> "<permit id=\"82\" desc=\"" + ProgramRun.sent(body, "description") + "\" issuer=\"" + ProgramRun.sent(body, "issuer")
                        + "\" permitType=\"" + ProgramRun.sent(body, "permitType") + "\"/>");
    }

    @After
    public void stop() {
        run.stop();
    }


    @Test
    public void theListShowsThePermitsAndAnAddIsSentAndListed() {
        Activity main = run.signedIn(null);
        main.startActivity(new Intent(main, PermitListActivity.class));
        Activity list = run.waitFor(PermitListActivity.class, 20000);
        assertTrue("front: " + list, list instanceof PermitListActivity);
        run.settle(1000);
        assertEquals(1, run.backend.received("/permit/search.html").size());
        ListView rows = list.findViewById(R.id.permit_list);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(ProgramRun.texts(list).contains("City Hall"));

        list.findViewById(R.id.add_new_button).performClick();
        Activity add = run.waitFor(AddPermitActivity.class, 20000);
        assertTrue("front: " + add, add instanceof AddPermitActivity);
        run.settle(1000);
        ((EditText) add.findViewById(R.id.add_job_costing_desc)).setText("Scaffold");
        ((EditText) add.findViewById(R.id.permit_issuer)).setText("Harbour Board");
        ((EditText) add.findViewById(R.id.permit_type)).setText("Street");
        // the view asks the server for the permit again (the id goes in the body)
        run.backend.answerOnce("/permit/view.html", "OK",
                "<permit id=\"82\" desc=\"Scaffold\" issuer=\"Harbour Board\" permitType=\"Street\"/>");
        add.findViewById(R.id.button2).performClick();
        Activity view = run.waitFor(PermitActivity.class, 20000);
        assertTrue("front: " + view, view instanceof PermitActivity);
        String sent = run.backend.received("/permit/add.html").get(0);
        assertTrue(sent, sent.contains("<issuer>Harbour Board</issuer>") && sent.contains("<permitType>Street</permitType>")
                && sent.contains("<description>Scaffold</description>"));
        run.settle(1000);
        assertTrue(ProgramRun.texts(view).toString(), ProgramRun.texts(view).containsAll(java.util.Arrays.asList("Scaffold", "Harbour Board", "Street")));
        assertTrue(run.backend.received("/permit/view.html").get(0).contains("<permitId>82</permitId>"));

        view.onBackPressed();
        add.onBackPressed();
        run.settle(300);
        ExpenseJobTest.chooseFromActionMenu(list, list.getString(R.string.icon_text_search));
        list.findViewById(R.id.search_search).performClick();
        run.settle(1000);
        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(ProgramRun.texts(list).contains("Harbour Board"));
    }
}
