package com.ralmeto.devices.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: prospects, chosen from the main screen's slide menu: the list, a prospect's view, an add. */
@RunWith(RobolectricTestRunner.class)
public class ProspectJobTest {

    private static final String HARBOR =
            "<entity id=\"31\" name=\"Harbor Cafe\" firstName=\"Ann\" lastName=\"Lee\" phone=\"555-0131\" percentage=\"25\" countryId=\"1\"/>";

    private ProgramRun run;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        run.backend.putItems("/entity/search.html", "entityList",
                HARBOR);
        run.backend.putItems("/customer/status/list.html", "cslist");
        run.backend.putItems("/entity/status/list.html", "cslist", "<cstatus id=\"4\" name=\"Warm\"/>");
        run.backend.putItems("/entity/category/list.html", "clist", "<catg id=\"6\" name=\"Retail\"/>");
        run.backend.keepAdds("/entity/add.html", "/entity/search.html",
                body -> "<entity id=\"32\" name=\"" + ProgramRun.sent(body, "companyName") + "\" firstName=\""
                        + ProgramRun.sent(body, "firstName") + "\" percentage=\"" + ProgramRun.sent(body, "percentage")
                        + "\" countryId=\"" + ProgramRun.sent(body, "countryId") + "\"/>");
    }

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void theListShowsTheProspectsATapShowsOneAndAnAddIsSentAndShown() {
        Activity main = run.signedIn("0,1,2,41,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_Prospects));
        Activity list = run.waitFor(ProspectsListActivity.class, 20000);
        run.settle(500);
        assertTrue(ProgramRun.texts(list).toString(), String.join("|", ProgramRun.texts(list)).contains("Harbor Cafe"));

        // the view asks for the whole prospect (its id is in the request body)
        run.backend.answerOnce("/entity/view.html", "OK", HARBOR);
        ListView rows = list.findViewById(R.id.entity_list);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity view = run.waitFor(ProspectViewActivity.class, 20000);
        run.settle(500);
        String shown = String.join("|", ProgramRun.texts(view));
        assertTrue(shown, shown.contains("Harbor Cafe") && shown.contains("Ann") && shown.contains("555-0131"));
        view.onBackPressed();
        run.settle(300);

        list.findViewById(R.id.ff_add_new_button).performClick();
        Activity add = run.waitFor(AddProspectActivity.class, 20000);
        run.settle(500);
        ((EditText) add.findViewById(R.id.company_name)).setText("Pier Bakery");
        ((EditText) add.findViewById(R.id.first_name)).setText("Bo");
        run.backend.answerOnce("/entity/view.html", "OK", "<entity id=\"32\" name=\"Pier Bakery\" firstName=\"Bo\" countryId=\"1\"/>");
        ProgramRun.tap(add, add.getString(R.string.icon_text_add));
        Activity added = run.waitFor(ProspectViewActivity.class, 20000);
        run.settle(500);
        String sent = run.backend.received("/entity/add.html").get(0);
        // the status and category the screen offers first go with it
        assertTrue(sent, sent.contains("<companyName>Pier Bakery</companyName>") && sent.contains("<firstName>Bo</firstName>")
                && sent.contains("<statusId>4</statusId>") && sent.contains("<cateagoryId>6</cateagoryId>"));
        shown = String.join("|", ProgramRun.texts(added));
        assertTrue(shown, shown.contains("Pier Bakery"));

        run.chooseFromSlideMenu(added, added.getString(R.string.menu_mw_Prospects));
        Activity again = run.waitFor(ProspectsListActivity.class, 20000);
        run.settle(500);
        assertTrue(ProgramRun.texts(again).toString(), ProgramRun.texts(again).contains("Pier Bakery"));
    }

    /** A search for a custom time range sends the range's dates. */
    @Test
    public void aSearchForACustomTimeRangeSendsItsDates() {
        Activity main = run.signedIn("0,1,2,41,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_Prospects));
        Activity list = run.waitFor(ProspectsListActivity.class, 20000);
        run.settle(500);
        run.chooseAction(list, list.getString(R.string.icon_text_search));
        run.settle(300);
        // the second choice is the custom range; both dates start at today
        ((android.widget.Spinner) list.findViewById(R.id.so_search_timeType)).setSelection(1);
        list.findViewById(R.id.search_search).performClick();
        run.settle(1000);
        java.util.Calendar today = java.util.Calendar.getInstance();
        String date = (today.get(java.util.Calendar.MONTH) + 1) + "/" + today.get(java.util.Calendar.DAY_OF_MONTH) + "/" + today.get(java.util.Calendar.YEAR);
        java.util.List<String> sent = run.backend.received("/entity/search.html");
        String last = sent.get(sent.size() - 1);
        assertTrue(last, last.contains("<timeType>0</timeType>") && last.contains("<fromDate>" + date + "</fromDate>")
                && last.contains("<toDate>" + date + "</toDate>"));
    }

    /** A prospect saved without a country opens like any other. */
    @Test
    public void aProspectWithoutACountryOpens() {
        String dock = "<entity id=\"33\" name=\"Dock Diner\" firstName=\"Bo\" lastName=\"Ray\"/>";
        run.backend.putItems("/entity/search.html", "entityList", dock);
        Activity main = run.signedIn("0,1,2,41,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_Prospects));
        Activity list = run.waitFor(ProspectsListActivity.class, 20000);
        run.settle(500);
        run.backend.answerOnce("/entity/view.html", "OK", dock);
        ProgramRun.tap(list, "Dock Diner");
        Activity view = run.waitFor(ProspectViewActivity.class, 20000);
        run.settle(500);
        assertTrue("front: " + view, view instanceof ProspectViewActivity);
        String shown = String.join("|", ProgramRun.texts(view));
        assertTrue(shown, shown.contains("Dock Diner") && shown.contains("Bo"));
    }
}
