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

/** Job 21: purchase requests, from the slide menu's purchase orders row. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseOrderJobTest {

    private ProgramRun run;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        run.backend.putItems("/entity/search.html", "entityList",
                "<entity id=\"91\" name=\"Copper pipe\" statusName=\"Requested\" shipTypeId=\"2\" shipTypeRefId=\"5\" shipTypeRefName=\"Main store\"/>");
        run.backend.putItems("/warehouse/list.html", "warehouseList",
                "<warehouse id=\"5\" name=\"Main store\"/>", "<warehouse id=\"6\" name=\"Van 2\"/>");
        run.backend.keepAdds("/entity/add.html", "/entity/search.html",
                body -> "<entity id=\"92\" name=\"" + ProgramRun.sent(body, "name") + "\" shipTypeRefId=\"" + ProgramRun.sent(body, "shipTypeRefId") + "\"/>");
    }

    @After
    public void stop() {
        run.stop();
    }


    @Test
    public void theListShowsTheRequestsAndAnAddIsSentAndListed() {
        Activity main = run.signedIn("0,1,2,36,8,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_purchase_orders));
        Activity list = run.waitFor(PurchaseOrderListActivity.class, 20000);
        assertTrue("front: " + list, list instanceof PurchaseOrderListActivity);
        run.settle(1000);
        assertTrue(ProgramRun.texts(list).containsAll(java.util.Arrays.asList("Copper pipe", "Requested")));
        assertTrue(run.backend.received("/entity/search.html").get(0).contains("<entityTypeId>"));
        ListView rows = list.findViewById(R.id.entity_list);
        assertEquals(1, rows.getAdapter().getCount());

        // the view asks the server for the request again (the id goes in the body)
        run.backend.answerOnce("/entity/view.html", "OK",
                "<entity id=\"91\" name=\"Copper pipe\" statusName=\"Requested\" shipTypeId=\"2\" shipTypeRefId=\"5\" shipTypeRefName=\"Main store\"/>");
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Activity view = run.waitFor(PurchaseRequestViewActivity.class, 20000);
        assertTrue("front: " + view, view instanceof PurchaseRequestViewActivity);
        run.settle(1000);
        assertTrue(run.backend.received("/entity/view.html").get(0).contains("<entityId>91</entityId>"));
        assertTrue(ProgramRun.texts(view).toString(), ProgramRun.texts(view).contains("Copper pipe")
                && !ProgramRun.texts(view).contains("Error 16"));
        view.onBackPressed();
        run.settle(500);

        list.findViewById(R.id.ff_add_new_button).performClick();
        Activity add = run.waitFor(AddPurchaseRequestActivity.class, 20000);
        assertTrue("front: " + add, add instanceof AddPurchaseRequestActivity);
        run.settle(1000);
        assertTrue(ProgramRun.texts(add).contains("Main store"));
        ((EditText) add.findViewById(R.id.add_entity_desc)).setText("Brass valves");
        add.findViewById(R.id.button2).performClick();
        run.settle(1500);
        String sent = run.backend.received("/entity/add.html").get(0);
        // shipped to the warehouse picked (the first), ship type 2
        assertTrue(sent, sent.contains("<name>Brass valves</name>") && sent.contains("<shipTypeId>2</shipTypeId>")
                && sent.contains("<shipTypeRefId>5</shipTypeRefId>"));
        assertTrue("front: " + run.front(), run.front() == list);
        run.chooseAction(list, list.getString(R.string.entity_list_today));
        run.settle(1000);
        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(ProgramRun.texts(list).contains("Brass valves"));
    }
}
