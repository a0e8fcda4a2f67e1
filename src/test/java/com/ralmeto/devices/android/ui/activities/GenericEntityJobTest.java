package com.ralmeto.devices.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 17: generic entities (records of a kind the client configures), from the slide menu row
 * that the client's settings add for each kind.
 */
@RunWith(RobolectricTestRunner.class)
public class GenericEntityJobTest {

    private static final String VEHICLE = "<genericEntity id=\"801\" optionId=\"5\" name=\"Van 12\" customStatusId=\"1\" customStatus=\"In service\"/>";

    private ProgramRun run;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        // the client's settings name one kind of record, vehicles
        run.backend.answerOnce("/client/settings.html", "OK", "<clientSettings><genericEntityOptionList>"
                + "<genericEntityOption typeId=\"5\" singular=\"Vehicle\" plural=\"Vehicles\"/></genericEntityOptionList></clientSettings>");
        run.backend.putItems("/genericEntity/list.html", "geList", VEHICLE);
        run.backend.putView("/genericEntity/{id}/view.html", "/genericEntity/list.html");
        run.backend.putItems("/entity/status/list.html", "cslist", "<cstatus id=\"1\" name=\"In service\"/>");
        run.backend.putItems("/recipient/list.html", "rlist", "<user id=\"2\" name=\"Tech One\"/>");
        run.backend.keepAdds("/genericEntity/add.html", "/genericEntity/list.html", body -> "<genericEntity id=\"802\" optionId=\"5\" name=\""
                + ProgramRun.sent(body, "name") + "\" customStatusId=\"1\" customStatus=\"In service\"/>");
    }

    @After
    public void stop() {
        run.stop();
    }

    private Activity list() {
        Activity main = run.signedIn("0,1,2,3,8,99");
        // the kinds come with the settings that are fetched after sign-in; a screen opened after
        // they are in lists them in its slide menu
        RalmeToAndroidApplication app = (RalmeToAndroidApplication) run.app;
        for (long end = System.currentTimeMillis() + 10000; app.getGenericEntityOptionList() == null
                || app.getGenericEntityOptionList().isEmpty(); ) {
            assertTrue("no kinds from the settings", System.currentTimeMillis() < end);
            run.settle(100);
        }
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_customers));
        Activity customers = run.waitFor(AlphabeticalCustomerListActivity.class, 20000);
        run.settle(500);
        run.chooseFromSlideMenu(customers, "Vehicles");
        Activity list = run.waitFor(GenericEntityListActivity.class, 20000);
        assertTrue("front: " + list, list instanceof GenericEntityListActivity);
        run.settle(1500);
        return list;
    }

    @Test
    public void theListShowsTheServersRecordsOfTheKindAndOneOpens() {
        Activity list = list();
        assertTrue(ProgramRun.texts(list).toString(), ProgramRun.texts(list).containsAll(Arrays.asList("Vehicles", "Van 12", "In service")));
        assertTrue(run.backend.received("/genericEntity/list.html").get(0).contains("<genericEntityOptionId>5</genericEntityOptionId>"));
        ListView rows = list.findViewById(R.id.generic_entity_list);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Activity view = run.waitFor(GenericEntityViewActivity.class, 20000);
        assertTrue("front: " + view, view instanceof GenericEntityViewActivity);
        run.settle(1500);
        assertTrue(ProgramRun.texts(view).toString(), ProgramRun.texts(view).containsAll(Arrays.asList("Vehicle", "Van 12", "In service")));
    }

    /**
     * The add screen offers the kind's categories; a record needs a name: without one the screen says so and sends nothing; with one it is sent
     * and shown.
     */
    @Test
    public void aRecordWithoutANameIsRefusedAndANamedOneIsSentAndShown() {
        run.backend.putItems("/entity/category/list.html", "clist", "<catg id=\"3\" name=\"Light duty\"/>");
        Activity list = list();
        list.findViewById(R.id.add_new_button).performClick();
        Activity add = run.waitFor(AddGenericEntityActivity.class, 20000);
        assertTrue("front: " + add, add instanceof AddGenericEntityActivity);
        run.settle(1000);
        assertEquals("Light duty", ((Spinner) add.findViewById(R.id.add_ge_category)).getSelectedItem().toString());
        ProgramRun.tap(add, add.getString(R.string.icon_text_add));
        run.settle(300);
        assertEquals(add.getString(R.string.add_ge_invalid_name), ShadowToast.getTextOfLatestToast());
        assertTrue(run.backend.received("/genericEntity/add.html").isEmpty());

        ((EditText) add.findViewById(R.id.add_ge_name)).setText("Truck 7");
        ProgramRun.tap(add, add.getString(R.string.icon_text_add));
        Activity view = run.waitFor(GenericEntityViewActivity.class, 20000);
        assertTrue("front: " + view, view instanceof GenericEntityViewActivity);
        run.settle(1000);
        List<String> sent = run.backend.received("/genericEntity/add.html");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("<name>Truck 7</name>") && sent.get(0).contains("<categoryId>3</categoryId>"));
        assertTrue(ProgramRun.texts(view).toString(), ProgramRun.texts(view).contains("Truck 7"));
    }

    /** A note added to a record is one the contractor sees, and it is sent as such. */
    @Test
    public void aNoteAddedToARecordIsSentAsVisibleToTheContractor() {
        Activity list = list();
        ListView rows = list.findViewById(R.id.generic_entity_list);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Activity view = run.waitFor(GenericEntityViewActivity.class, 20000);
        run.settle(1500);
        view.findViewById(R.id.add_note_image).performClick();
        Activity add = run.waitFor(AddNoteActivity.class, 20000);
        assertTrue("front: " + add, add instanceof AddNoteActivity);
        run.settle(1000);
        ((EditText) add.findViewById(R.id.wo_add_note_content)).setText("Brakes checked");
        ProgramRun.tap(add, add.getString(R.string.icon_text_add));
        run.settle(1500);
        List<String> sent = run.backend.received("/entity/801/notes/add.html");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("<note>Brakes checked</note>") && sent.get(0).contains("<contractorVisible>Y</contractorVisible>"));
    }
}
