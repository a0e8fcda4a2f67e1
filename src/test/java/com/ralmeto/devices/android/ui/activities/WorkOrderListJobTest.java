package com.ralmeto.devices.android.ui.activities;

import static com.ralmeto.devices.android.ui.activities.WorkOrderJobSteps.SEARCH;
import static com.ralmeto.devices.android.ui.activities.WorkOrderJobSteps.rows;
import static com.ralmeto.devices.android.ui.activities.WorkOrderJobSteps.tap;
import static com.ralmeto.devices.android.ui.activities.WorkOrderJobSteps.wo;
import static org.junit.Assert.assertEquals;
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

/** Job 4: the work order list from the slide menu and the work order menu, its search and its nearby search. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderListJobTest {

    private ProgramRun run;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        run.backend.putItems(SEARCH, "wolist", wo(11, "WO-11", "Fix the pump", ""), wo(12, "WO-12", "Install meter", ""));
        run.backend.putItems("/client/settings.html", "clientSettings");
        run.backend.putItems("/recipient/list.html", "rlist", "<user id=\"3\" name=\"Tom Tech\"/>");
    }

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void theListShowsTheWorkOrdersASearchNarrowsItAndARowOpensTheWorkOrder() {
        Activity main = run.signedIn("0,1,2,3,5,21,26,27,28");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_workorders_menu));
        Activity menu = run.waitFor(WorkOrderMenuActivity.class, 20000);
        assertTrue(menu instanceof WorkOrderMenuActivity);
        tap(run, menu, menu.getString(R.string.icon_text_work_order_scheduled));
        Activity list = run.waitFor(WorkOrderListActivity.class, 20000);
        run.settle(1000);
        ListView rows = (ListView) list.findViewById(R.id.work_orders_list);
        assertEquals(Arrays.asList("1 | Customer 11 | Fix the pump | WO-11: Repair | Wo Status New",
                "2 | Customer 12 | Install meter | WO-12: Repair | Wo Status New"), rows(rows));

        // the search form from the list's actions: the customer name goes to the server, its answer replaces the list
        run.backend.answerOnce(SEARCH, "OK", "<wolist>" + wo(12, "WO-12", "Install meter", "") + "</wolist>");
        tap(run, list, list.getString(R.string.icon_text_search));
        ((EditText) list.findViewById(R.id.wo_search_cname)).setText("Customer 12");
        list.findViewById(R.id.search_search).performClick();
        run.settle(1500);
        List<String> sent = run.backend.received(SEARCH);
        String last = sent.get(sent.size() - 1);
        assertTrue(last, last.contains("<cName>Customer 12</cName>") && last.contains("<assignedForToday>N</assignedForToday>"));
        assertEquals(Arrays.asList("1 | Customer 12 | Install meter | WO-12: Repair | Wo Status New"), rows(rows));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity wo = run.waitFor(WorkOrderActivity.class, 20000);
        assertTrue(ProgramRun.texts(wo).containsAll(Arrays.asList("WO-12", "Install meter", "Customer 12")));
    }

    /** Signed in, Work orders in the slide menu, then Nearby on the list: the nearby screen. */
    private Activity openNearby() {
        Activity main = run.signedIn(null);
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_workorders));
        Activity list = run.waitFor(WorkOrderListActivity.class, 20000);
        run.settle(1000);
        tap(run, list, list.getString(R.string.icon_text_nearby));
        Activity nearby = run.waitFor(NearByWorkOrderListActivity.class, 20000);
        run.settle(1500);
        return nearby;
    }

    /** Nearby needs the device's current location: without one no search is sent and the screen says so. */
    @Test
    public void nearbyWithoutACurrentLocationIsRefused() {
        Activity nearby = openNearby();
        assertTrue(ProgramRun.texts(nearby).toString(), ProgramRun.texts(nearby).contains(nearby.getString(R.string.nearby_mylocation_error)));
        assertTrue(run.backend.received("/workOrder/nearby/list.html").isEmpty());
    }

    /** A client that counts in kilometres searching 1 km around an address asks for at least 1 mile, not 0. */
    @Test
    public void aNearbySearchOfOneKilometreAsksForOneMile() {
        run.backend.answerOnce("/client/settings.html", "OK", "<clientSettings disType=\"4\"/>");
        Activity nearby = openNearby();
        ((android.widget.Spinner) nearby.findViewById(R.id.nearby_wo_radius)).setSelection(0);
        ((EditText) nearby.findViewById(R.id.nearby_wo_address)).setText("1 Main St, Springfield");
        nearby.findViewById(R.id.nearby_wo_search).performClick();
        run.settle(1500);
        String sent = run.backend.received("/workOrder/nearby/list.html").get(0);
        assertTrue(sent, sent.contains("<radius>1</radius>"));
    }
}
