package com.ralmeto.devices.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;

/** Job 19: estimates, from the slide menu of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class EstimateJobTest {

    private static final String ESTIMATE = "<entity id=\"301\" name=\"Roof repair\" statusId=\"1\" statusName=\"Open\" totalAmount=\"150\" total=\"150\">"
            + "<cust id=\"7\" cn=\"Acme Ltd\" en=\"Y\"/>"
            + "<item id=\"1\" productId=\"3\" name=\"Shingle\" desc=\"Shingles\" qty=\"10\" price=\"15\" total=\"150\"/></entity>";

    private ProgramRun run;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        run.backend.putItems("/entity/search.html", "entityList", ESTIMATE);
        run.backend.putItems("/entity/status/list.html", "cslist", "<cstatus id=\"1\" name=\"Open\"/>");
        run.backend.putItems("/recipient/list.html", "rlist", "<user id=\"2\" name=\"Tech One\"/>");
        run.backend.putItems("/customer/search.html", "cusList",
                "<customer id=\"7\" cName=\"Acme Ltd\"><loc id=\"70\" add1=\"1 Main St\" city=\"Springfield\" cid=\"1\" nm=\"Office\"/></customer>");
        run.backend.keepAdds("/entity/add.html", "/entity/search.html", body -> "<entity id=\"302\" name=\""
                + ProgramRun.sent(body, "name") + "\" statusId=\"1\" statusName=\"Open\"><cust id=\"7\" cn=\"Acme Ltd\" en=\"Y\"/></entity>");
    }

    @After
    public void stop() {
        run.stop();
    }

    private Activity list() {
        return list("0,1,2,35,8,99");
    }

    private Activity list(String featureOrder) {
        Activity main = run.signedIn(featureOrder);
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_estimates));
        Activity list = run.waitFor(EstimateListActivity.class, 20000);
        assertTrue("front: " + list, list instanceof EstimateListActivity);
        run.settle(1500);
        return list;
    }

    /** The list's estimate, answered by the server with this copy: its view screen. */
    private Activity openEstimate(Activity list, String estimate) {
        run.backend.answerOnce("/entity/view.html", "OK", estimate);
        ListView rows = list.findViewById(R.id.entity_list);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Activity view = run.waitFor(EstimateViewActivity.class, 20000);
        assertTrue("front: " + view, view instanceof EstimateViewActivity);
        run.settle(1500);
        return view;
    }

    @Test
    public void theListShowsTheServersEstimatesAndOneOpensWithItsLines() {
        Activity list = list();
        assertTrue(ProgramRun.texts(list).toString(), ProgramRun.texts(list).containsAll(Arrays.asList("Roof repair", "Acme Ltd", "$150.00", "Open")));
        assertTrue(run.backend.received("/entity/search.html").get(0).contains("<entityTypeId>12</entityTypeId>"));
        Activity view = openEstimate(list, ESTIMATE);
        assertTrue(run.backend.received("/entity/view.html").get(0).contains("<entityId>301</entityId>"));
        // the line (10 x 15) and the subtotal of the lines
        assertTrue(ProgramRun.texts(view).toString(), ProgramRun.texts(view).containsAll(Arrays.asList("Shingle", "Shingles", "10.0", "$150.00")));
    }

    /** Saving without a customer is refused with the screen's message; with one picked, what was entered is sent and shown. */
    @Test
    public void anEstimateNeedsACustomerAndOnceItHasOneIsSentAndShown() {
        Activity list = list();
        list.findViewById(R.id.ff_add_new_button).performClick();
        Activity add = run.waitFor(AddEstimateActivity.class, 20000);
        assertTrue("front: " + add, add instanceof AddEstimateActivity);
        run.settle(1000);
        ((EditText) add.findViewById(R.id.add_entity_desc)).setText("Garage roof");
        ProgramRun.tap(add, add.getString(R.string.icon_text_add));
        run.settle(300);
        assertTrue(ProgramRun.texts(add).contains(add.getString(R.string.estimate_pick_customer_error)));
        assertTrue(run.backend.received("/entity/add.html").isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.error_dlg_close).performClick();

        add.findViewById(R.id.pick_customer).performClick();
        Activity customers = run.waitFor(AlphabeticalCustomerListActivity.class, 20000);
        run.settle(1000);
        ListView rows = customers.findViewById(R.id.customer_list);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        run.returnResult(customers, add);
        run.settle(1000);
        ProgramRun.tap(add, add.getString(R.string.icon_text_add));
        Activity view = run.waitFor(EstimateViewActivity.class, 20000);
        assertTrue("front: " + view, view instanceof EstimateViewActivity);
        run.settle(1000);
        List<String> sent = run.backend.received("/entity/add.html");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("<name>Garage roof</name>") && sent.get(0).contains("<customerId>7</customerId>")
                && sent.get(0).contains("<loc id=\"70\" />"));
        assertTrue(ProgramRun.texts(view).toString(), ProgramRun.texts(view).containsAll(Arrays.asList("Garage roof", "Acme Ltd")));
    }

    /** An estimate that asks for a deposit, edited and saved, still asks for the same deposit. */
    @Test
    public void anEditedEstimateKeepsItsDeposit() {
        Activity list = list();
        Activity view = openEstimate(list, ESTIMATE.replace(" totalAmount=", " depositRequired=\"Y\" depositType=\"2\" depositAmount=\"25\" totalAmount="));
        run.chooseAction(view, view.getString(R.string.icon_text_edit));
        Activity edit = run.waitFor(AddEstimateActivity.class, 20000);
        run.settle(1000);
        ProgramRun.tap(edit, edit.getString(R.string.icon_text_edit));
        run.settle(1500);
        String sent = run.backend.received("/entity/add.html").get(0);
        assertTrue(sent, sent.contains("<depositRequired>Y</depositRequired><depositType>2</depositType><depositAmount>25.0</depositAmount>"));
    }

    /** A deposit paid by credit card opens the card screen of the client's card processor. */
    @Test
    public void aDepositPaidByCardOpensTheCardScreen() {
        run.backend.answerOnce("/client/settings.html", "OK", "<clientSettings paymentMethods=\"4,6\" ccProcessorType=\"4\"/>");
        Activity list = list();
        Activity view = openEstimate(list, ESTIMATE.replace(" totalAmount=", " depositRequired=\"Y\" depositRequiredAmount=\"30\" totalAmount="));
        view.findViewById(R.id.add_deposit_btn).performClick();
        run.settle(300);
        ProgramRun.tap(view, view.getString(R.string.payment_method_creditcard));
        Activity card = run.waitFor(AddRennoniaPaymentActivity.class, 20000);
        assertTrue("front: " + card, card instanceof AddRennoniaPaymentActivity);
    }

    /** A deposit paid by a card that the Simplify gateway approves is sent as a payment of the estimate. */
    @Test
    public void aDepositPaidByAnApprovedSimplifyCardIsSent() {
        run.backend.answerOnce("/client/settings.html", "OK", "<clientSettings paymentMethods=\"4,6\" ccProcessorType=\"2\"/>");
        Activity view = openEstimate(list(), ESTIMATE.replace(" totalAmount=", " depositRequired=\"Y\" depositRequiredAmount=\"30\" totalAmount="));
        view.findViewById(R.id.add_deposit_btn).performClick();
        run.settle(300);
        ProgramRun.tap(view, view.getString(R.string.payment_method_creditcard));
        Activity card = run.waitFor(AddSimplifyPaymentActivity.class, 20000);
        run.settle(500);
        ((EditText) card.findViewById(R.id.add_simplify_payment_card_number)).setText("5555555555554444");
        ((EditText) card.findViewById(R.id.add_simplify_payment_exp_month)).setText("12");
        ((EditText) card.findViewById(R.id.add_simplify_payment_exp_year)).setText("30");
        ((EditText) card.findViewById(R.id.add_simplify_payment_cvc)).setText("123");
        standin.payment.SimplifyGateway.approveNext("sc-token-2");
        ProgramRun.tap(card, card.getString(R.string.icon_text_pay));
        run.returnResult(card, view);
        run.settle(1500);
        List<String> sent = run.backend.received("/workOrder/0/retainer/payment/add.html");
        assertTrue(sent.toString(), sent.size() == 1 && sent.get(0).contains("<amount>30.0</amount>") && sent.get(0).contains("sc-token-2"));
    }

    /** A discount of the client's whose name holds an ampersand is sent with the name encoded, as well-formed XML. */
    @Test
    public void aDiscountWhoseNameHoldsAnAmpersandIsSentEncoded() {
        run.backend.answerOnce("/client/settings.html", "OK", "<clientSettings><clientDiscountList>"
                + "<clientDiscount id=\"4\" name=\"Friends &amp; Family\" discount=\"5\" type=\"1\"/></clientDiscountList></clientSettings>");
        Activity list = list();
        RalmeToAndroidApplication app = (RalmeToAndroidApplication) run.app;
        for (long end = System.currentTimeMillis() + 10000; app.getClientDiscountList() == null || app.getClientDiscountList().isEmpty(); ) {
            assertTrue("no discounts from the settings", System.currentTimeMillis() < end);
            run.settle(100);
        }
        Activity view = openEstimate(list, ESTIMATE);
        run.chooseAction(view, view.getString(R.string.icon_text_add_discount));
        ProgramRun.tap(view, "Friends & Family");
        run.settle(1500);
        List<String> sent = run.backend.received("/discount/add.html");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("<discountName>Friends &amp; Family</discountName>"));
    }

    /** Offline, deleting one of two lines of the same product drops only that line from the estimate. */
    @Test
    public void anOfflineDeleteOfOneOfTwoLinesOfAProductKeepsTheOther() {
        Activity list = list("0,1,2,35,8,18,99");
        Activity view = openEstimate(list, ESTIMATE.replace("</entity>",
                "<item id=\"2\" productId=\"3\" name=\"Shingle\" desc=\"Ridge caps\" qty=\"4\" price=\"15\" total=\"60\"/></entity>"));
        assertTrue(ProgramRun.texts(view).toString(), ProgramRun.texts(view).containsAll(Arrays.asList("Shingles", "Ridge caps")));
        run.chooseFromSlideMenu(view, view.getString(R.string.menu_mw_offline));
        run.settle(800);
        ProgramRun.tap(view, "Ridge caps");
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        run.settle(1500);
        assertTrue(ProgramRun.texts(view).toString(), ProgramRun.texts(view).contains("Shingles") && !ProgramRun.texts(view).contains("Ridge caps"));
    }

    /** A customer with no address on file can be picked, and the estimate is sent for it. */
    @Test
    public void anEstimateForACustomerWithoutAnAddressIsSent() {
        run.backend.putItems("/customer/search.html", "cusList", "<customer id=\"8\" cName=\"Birch Co\"/>");
        Activity list = list();
        list.findViewById(R.id.ff_add_new_button).performClick();
        Activity add = run.waitFor(AddEstimateActivity.class, 20000);
        run.settle(1000);
        ((EditText) add.findViewById(R.id.add_entity_desc)).setText("Fence posts");
        add.findViewById(R.id.pick_customer).performClick();
        Activity customers = run.waitFor(AlphabeticalCustomerListActivity.class, 20000);
        run.settle(1000);
        ProgramRun.tap(customers, "Birch Co");
        run.returnResult(customers, add);
        run.settle(1000);
        ProgramRun.tap(add, add.getString(R.string.icon_text_add));
        run.waitFor(EstimateViewActivity.class, 20000);
        run.settle(1000);
        List<String> sent = run.backend.received("/entity/add.html");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("<name>Fence posts</name>") && sent.get(0).contains("<customerId>8</customerId>"));
    }
}
