package com.ralmeto.devices.android.ui.activities;

import static com.ralmeto.devices.android.ui.activities.WorkOrderJobSteps.SEARCH;
import static com.ralmeto.devices.android.ui.activities.WorkOrderJobSteps.rows;
import static com.ralmeto.devices.android.ui.activities.WorkOrderJobSteps.tap;
import static com.ralmeto.devices.android.ui.activities.WorkOrderJobSteps.wo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: a work order added from the list's add button, for a customer picked from the customer list, and one edited from the list's menu. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderAddJobTest {

    private static final String ADD = "/workOrder/add.html";

    private ProgramRun run;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        run.backend.putItems(SEARCH, "wolist", wo(11, "WO-11", "Fix the pump", ""));
        run.backend.putItems("/customer/search.html", "cusList",
                "<customer id=\"5\" cName=\"Acme Ltd\"><loc id=\"9\" add1=\"1 Main St\" city=\"Springfield\" zip=\"12345\"/></customer>");
        // the server gives the new work order its id and number
        run.backend.keepAdds(ADD, SEARCH, body -> wo(30, "WO-30", body.replaceAll("(?s).*<title>(.*)</title>.*", "$1"), ""));
    }

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void anAddWithoutACustomerIsRefusedThenTheAddedWorkOrderIsSentShownAndListed() {
        Activity main = run.signedIn(null);
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_workorders));
        Activity list = run.waitFor(WorkOrderListActivity.class, 20000);
        run.settle(1000);
        list.findViewById(R.id.add_new_button).performClick();
        Activity add = run.waitFor(WorkOrderAddActivity.class, 20000);
        run.settle(1000);

        ((EditText) add.findViewById(R.id.wo_add_title)).setText("New pump");
        tap(run, add, add.getString(R.string.icon_text_add));
        assertTrue(ProgramRun.texts(add).toString(), ProgramRun.texts(add).contains(add.getString(R.string.please_select_customer)));
        assertTrue(run.backend.received(ADD).isEmpty());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.error_dlg_close).performClick();
        run.settle(200);

        // the customer list opens the add screen again for the customer picked
        add.findViewById(R.id.pick_customer).performClick();
        Activity customers = run.waitFor(AlphabeticalCustomerListActivity.class, 20000);
        run.settle(1000);
        ListView customerRows = (ListView) customers.findViewById(R.id.customer_list);
        customerRows.performItemClick(customerRows.getChildAt(0), 0, 0);
        Activity forCustomer = run.waitFor(WorkOrderAddActivity.class, 20000);
        run.settle(1000);
        assertTrue(ProgramRun.texts(forCustomer).toString(), ProgramRun.texts(forCustomer).containsAll(Arrays.asList("Acme Ltd", "1 Main St, Springfield 12345")));
        ((EditText) forCustomer.findViewById(R.id.wo_add_title)).setText("New pump");
        tap(run, forCustomer, forCustomer.getString(R.string.icon_text_add));

        Activity added = run.waitFor(WorkOrderActivity.class, 20000);
        assertTrue(ProgramRun.texts(added).containsAll(Arrays.asList("WO-30", "New pump")));
        String sent = run.backend.received(ADD).get(0);
        assertTrue(sent, sent.contains("<title>New pump</title>") && sent.contains("<customer id=\"5\" />") && sent.contains("<loc id=\"9\" />"));

        // back to the list, whose reload shows the new work order
        added.finish();
        customers.finish();
        add.finish();
        run.settle(300);
        assertSame(list, run.front());
        tap(run, list, list.getString(R.string.icon_text_today));
        run.settle(1500);
        List<String> shown = rows((ListView) list.findViewById(R.id.work_orders_list));
        assertEquals(2, shown.size());
        assertTrue(shown.toString(), shown.get(1).contains("New pump") && shown.get(1).contains("WO-30"));
    }

    @Test
    public void anEditFromTheListsMenuIsSentAndTheListShowsIt() {
        run.backend.keepAdds("/workOrder/11/edit.html", SEARCH, body -> wo(11, "WO-11", body.replaceAll("(?s).*<title>(.*)</title>.*", "$1"), ""));
        Activity main = run.signedIn(null);
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_workorders));
        Activity list = run.waitFor(WorkOrderListActivity.class, 20000);
        run.settle(1000);
        ListView rows = (ListView) list.findViewById(R.id.work_orders_list);
        rows.getChildAt(0).performLongClick();
        run.settle(300);
        tap(run, list, "Edit");
        Activity edit = run.waitFor(WorkOrderEditActivity.class, 20000);
        run.settle(1000);
        assertTrue(ProgramRun.texts(edit).containsAll(Arrays.asList("WO-11", "Fix the pump")));
        ((EditText) edit.findViewById(R.id.wo_edit_desc)).setText("Fix the big pump");
        tap(run, edit, edit.getString(R.string.icon_text_save));
        run.settle(1500);
        // the edit goes to the work order's own edit path, and the screen closes on the reply
        String sent = run.backend.received("/workOrder/11/edit.html").get(0);
        assertTrue(sent, sent.contains("<woId>11</woId>") && sent.contains("<title>Fix the big pump</title>"));
        assertSame(list, run.front());
        tap(run, list, list.getString(R.string.icon_text_today));
        run.settle(1500);
        List<String> shown = rows(rows);
        assertEquals(1, shown.size());
        assertTrue(shown.toString(), shown.get(0).contains("Fix the big pump"));
    }

    /** A customer without an address, picked from the customer list, opens the add screen for it. */
    @Test
    public void aCustomerWithoutAnAddressOpensTheAddScreen() {
        run.backend.putItems("/customer/search.html", "cusList", "<customer id=\"6\" cName=\"Bare Co\"/>");
        Activity main = run.signedIn(null);
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_workorders));
        Activity list = run.waitFor(WorkOrderListActivity.class, 20000);
        run.settle(1000);
        list.findViewById(R.id.add_new_button).performClick();
        Activity add = run.waitFor(WorkOrderAddActivity.class, 20000);
        run.settle(1000);
        add.findViewById(R.id.pick_customer).performClick();
        Activity customers = run.waitFor(AlphabeticalCustomerListActivity.class, 20000);
        run.settle(1000);
        ProgramRun.tap(customers, "Bare Co");
        Activity forCustomer = run.waitFor(WorkOrderAddActivity.class, 20000);
        run.settle(1000);
        assertTrue(ProgramRun.texts(forCustomer).toString(), forCustomer != add && ProgramRun.texts(forCustomer).contains("Bare Co"));
    }
}
