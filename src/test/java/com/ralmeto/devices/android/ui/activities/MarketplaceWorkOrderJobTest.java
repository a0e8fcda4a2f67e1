package com.ralmeto.devices.android.ui.activities;

import static com.ralmeto.devices.android.ui.activities.WorkOrderJobSteps.rows;
import static com.ralmeto.devices.android.ui.activities.WorkOrderJobSteps.tap;
import static com.ralmeto.devices.android.ui.activities.WorkOrderJobSteps.wo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 7: the marketplace work orders: a bid on an available work order, accepting an offered one, the list of work orders to assign. */
@RunWith(RobolectricTestRunner.class)
public class MarketplaceWorkOrderJobTest {

    private static final String AVAILABLE = "/available/workOrder/search.html";
    private static final String BID = "/workOrder/changeBidStatus.html";
    private static final String ACCEPT_LIST = "/workOrder/acceptWorkOrder/search.html";
    private static final String ACCEPT = "/workOrder/changeAcceptStatus.html";

    private ProgramRun run;
    private Activity main;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        run.backend.putItems(AVAILABLE, "wolist", wo(21, "WO-21", "Paint the fence", "<availableWo id=\"7\" bidStatusTypeId=\"1\" customerOfferPrice=\"200\"/>"));
        run.backend.putItems(ACCEPT_LIST, "wolist", wo(22, "WO-22", "Mow the lawn", "<acceptRequest id=\"8\" workOrderId=\"22\" statusId=\"1\"/>"));
        main = run.signedIn("0,1,2,3,5,21,26,27,28");
    }

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void aBidOfZeroIsRefusedAPositiveBidIsSentAndItsStatusShown() {
        // the server keeps the bid: status 11 with the contractor's price
        run.backend.keepAdds(BID, AVAILABLE, body -> wo(21, "WO-21", "Paint the fence", "<availableWo id=\"7\" bidStatusTypeId=\"11\" customerOfferPrice=\"200\" contractorBid=\""
                + body.replaceAll("(?s).*<bidPrice>(.*)</bidPrice>.*", "$1") + "\"/>"));
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_available_workorders));
        Activity list = run.waitFor(AvailableWorkOrderListActivity.class, 20000);
        run.settle(1000);
        ListView rows = (ListView) list.findViewById(R.id.available_work_order_list);
        assertEquals(1, rows(rows).size());
        assertTrue(rows(rows).get(0), rows(rows).get(0).contains("Paint the fence") && rows(rows).get(0).contains("$200.00"));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity available = run.waitFor(AvailableWorkOrderActivity.class, 20000);
        run.settle(1000);

        tap(run, available, available.getString(R.string.icon_text_place_bid));
        Dialog bid = ShadowDialog.getLatestDialog();
        EditText price = (EditText) bid.findViewById(R.id.bid_price);
        price.setText("0");
        bid.findViewById(R.id.send_bid).performClick();
        run.settle(300);
        assertEquals(available.getString(R.string.bid_price_cannot_be_zero), String.valueOf(price.getError()));
        assertTrue(bid.isShowing());
        assertTrue(run.backend.received(BID).isEmpty());

        price.setText("150");
        bid.findViewById(R.id.send_bid).performClick();
        run.settle(1500);
        String sent = run.backend.received(BID).get(0);
        assertTrue(sent, sent.contains("<woId>21</woId>") && sent.contains("<bidStatusTypeId>11</bidStatusTypeId>") && sent.contains("<bidPrice>150.0</bidPrice>"));
        // the reply's work order: the bid is the provider's now, so placing another is no longer offered
        java.util.List<String> shown = ProgramRun.texts(available);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(available.getString(R.string.bid_status_provider_bid), "$150.00"))
                && !shown.contains(available.getString(R.string.icon_text_place_bid)));
    }

    @Test
    public void anOfferedWorkOrderIsAccepted() {
        run.backend.keepAdds(ACCEPT, ACCEPT_LIST, body -> wo(22, "WO-22", "Mow the lawn", "<acceptRequest id=\"8\" workOrderId=\"22\" statusId=\""
                + body.replaceAll("(?s).*<acceptStatusId>(\\d+)</acceptStatusId>.*", "$1") + "\"/>"));
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_workorders_menu));
        Activity menu = run.waitFor(WorkOrderMenuActivity.class, 20000);
        tap(run, menu, menu.getString(R.string.icon_text_work_order_available));
        // the only offered work order opens at once
        Activity accept = run.waitFor(AcceptWorkOrderActivity.class, 20000);
        run.settle(1000);
        assertTrue(ProgramRun.texts(accept).containsAll(Arrays.asList("Mow the lawn", accept.getString(R.string.accept_status_REQUESTED),
                accept.getString(R.string.icon_text_accept_wo))));
        tap(run, accept, accept.getString(R.string.icon_text_accept_wo));
        run.settle(1500);
        String sent = run.backend.received(ACCEPT).get(0);
        assertTrue(sent, sent.contains("<woId>22</woId>") && sent.contains("<acceptStatusId>2</acceptStatusId>"));
        assertTrue(ProgramRun.texts(accept).contains(accept.getString(R.string.accept_status_ACCEPTED)));
        assertTrue(!ProgramRun.texts(accept).contains(accept.getString(R.string.icon_text_accept_wo)));
    }

    @Test
    public void theAcceptScreenOpenedWithOnlyAWorkOrderIdThatTheAppNoLongerHoldsStillOpens() {
        // as when the system brings the screen back after the app's process was restarted
        main.startActivity(new Intent(main, AcceptWorkOrderActivity.class).putExtra("workOrderId", 22L));
        Activity accept = run.waitFor(AcceptWorkOrderActivity.class, 20000);
        run.settle(500);
        assertTrue(accept instanceof AcceptWorkOrderActivity && !accept.isFinishing());
        assertTrue(ProgramRun.texts(accept).toString(), ProgramRun.texts(accept).contains(accept.getString(R.string.work_order_title)));
    }

    @Test
    public void theAssignListShowsTheWorkOrdersToAssignAndARowOpensOne() {
        run.backend.putItems("/workOrder/assign/search.html", "wolist", wo(13, "WO-13", "Unassigned job", ""), wo(14, "WO-14", "Another job", ""));
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_workorders_menu));
        Activity menu = run.waitFor(WorkOrderMenuActivity.class, 20000);
        tap(run, menu, menu.getString(R.string.icon_text_work_order_assigned));
        Activity list = run.waitFor(AssignWorkOrderListActivity.class, 20000);
        run.settle(1500);
        ListView rows = (ListView) list.findViewById(R.id.available_work_order_list);
        assertEquals(Arrays.asList("Customer 13 | Unassigned job | WO-13 : Repair | Wo Status New",
                "Customer 14 | Another job | WO-14 : Repair | Wo Status New"), rows(rows));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity wo = run.waitFor(WorkOrderActivity.class, 20000);
        assertTrue(ProgramRun.texts(wo).toString(), ProgramRun.texts(wo).containsAll(Arrays.asList("WO-13", "Unassigned job")));
    }
}
