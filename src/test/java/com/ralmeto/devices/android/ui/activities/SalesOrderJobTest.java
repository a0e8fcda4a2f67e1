package com.ralmeto.devices.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 20: sales orders and sales returns, from the slide menu of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SalesOrderJobTest {

    private ProgramRun run;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
    }

    @After
    public void stop() {
        run.stop();
    }


    @Test
    public void theListShowsTheOrdersAndTheirTotalAndAnEditOfOneIsSent() {
        run.backend.putItems("/salesOrder/list.html", "solist",
                "<so id=\"601\" statusId=\"1\"><customer id=\"7\" name=\"Acme Ltd\"/>"
                        + "<item id=\"1\" productId=\"3\" name=\"Filter\" desc=\"Air filter\" qty=\"2\" price=\"15\" total=\"30\"/>"
                        + "<item id=\"2\" productId=\"4\" name=\"Belt\" desc=\"Fan belt\" qty=\"1\" price=\"10\" total=\"10\"/></so>",
                "<so id=\"602\" statusId=\"1\"><customer id=\"8\" name=\"Bolt Inc\"/>"
                        + "<item id=\"3\" productId=\"3\" name=\"Filter\" desc=\"Air filter\" qty=\"1\" price=\"15\" total=\"15\"/></so>");
        run.backend.keepAdds("/salesOrder/online/add.html", "/salesOrder/list.html",
                body -> "<so id=\"601\" statusId=\"1\" comments=\"" + ProgramRun.sent(body, "comments") + "\"><customer id=\"7\" name=\"Acme Ltd\"/></so>");
        Activity main = run.signedIn("0,1,2,6,8,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_sales_order));
        Activity list = run.waitFor(SalesOrderListActivity.class, 20000);
        assertTrue("front: " + list, list instanceof SalesOrderListActivity);
        run.settle(1000);
        ListView rows = list.findViewById(R.id.sales_orders_list);
        assertEquals(2, rows.getAdapter().getCount());
        List<String> texts = ProgramRun.texts(list);
        // each order's total is the sum of its lines; the list's total sums the orders
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Acme Ltd", "$40.00", "Bolt Inc", "$15.00", "$55.00")));

        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Activity order = run.waitFor(SalesOrderActivity.class, 20000);
        assertTrue("front: " + order, order instanceof SalesOrderActivity);
        run.settle(1000);
        assertTrue(ProgramRun.texts(order).toString(), ProgramRun.texts(order).containsAll(java.util.Arrays.asList("Air filter", "Fan belt", "$40.00")));

        run.chooseAction(order, order.getString(R.string.icon_text_edit));
        Activity edit = run.waitFor(SalesOrderEditActivity.class, 20000);
        assertTrue("front: " + edit, edit instanceof SalesOrderEditActivity);
        run.settle(1000);
        ((EditText) edit.findViewById(R.id.edit_sales_order_comments)).setText("Deliver by noon");
        edit.findViewById(R.id.button2).performClick();
        run.settle(1500);
        String sent = run.backend.received("/salesOrder/online/add.html").get(0);
        assertTrue(sent, sent.contains("<salesOrderId>601</salesOrderId>") && sent.contains("<comments>Deliver by noon</comments>"));
        assertTrue("front: " + run.front(), run.front() == order);
    }

    /** Opens the one order of the list. */
    private Activity openOnlyOrder(String item) {
        return openOnlyOrderOf("<so id=\"601\" statusId=\"1\"><customer id=\"7\" name=\"Acme Ltd\"/>" + item + "</so>");
    }

    /** Opens the one order of the list, the server's order being the given element. */
    private Activity openOnlyOrderOf(String so) {
        run.backend.putItems("/salesOrder/list.html", "solist", so);
        Activity main = run.signedIn("0,1,2,6,8,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_sales_order));
        Activity list = run.waitFor(SalesOrderListActivity.class, 20000);
        run.settle(1000);
        ListView rows = list.findViewById(R.id.sales_orders_list);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Activity order = run.waitFor(SalesOrderActivity.class, 20000);
        assertTrue("front: " + order, order instanceof SalesOrderActivity);
        run.settle(1000);
        return order;
    }

    @Test
    public void anOrderTotalTakesOffTheLinesFixedRebate() {
        Activity order = openOnlyOrder("<item id=\"1\" productId=\"3\" name=\"Filter\" desc=\"Air filter\" qty=\"2\" price=\"15\" rebate=\"5\" total=\"25\"/>");
        assertEquals("$25.00", ((android.widget.TextView) order.findViewById(R.id.sales_order_total)).getText().toString());
    }

    @Test
    public void anEditedOrderSendsItsLinesUnitOfMeasure() {
        run.backend.keepAdds("/salesOrder/online/add.html", "/salesOrder/list.html",
                body -> "<so id=\"601\" statusId=\"1\"><customer id=\"7\" name=\"Acme Ltd\"/></so>");
        Activity order = openOnlyOrder("<item id=\"1\" productId=\"3\" name=\"Filter\" desc=\"Air filter\" qty=\"2\" price=\"15\" total=\"30\" umName=\"Box\" umId=\"9\"/>");
        run.chooseAction(order, order.getString(R.string.icon_text_edit));
        Activity edit = run.waitFor(SalesOrderEditActivity.class, 20000);
        run.settle(1000);
        edit.findViewById(R.id.button2).performClick();
        run.settle(1500);
        String sent = run.backend.received("/salesOrder/online/add.html").get(0);
        assertTrue(sent, sent.contains(" umId=\"9\""));
    }

    /** A product picked on the local tab of the add screen goes into the cart as a local (type 1) item. */
    @Test
    public void aProductFromTheLocalTabIsAddedAsALocalItem() {
        run.backend.answerOnce("/client/settings.html", "OK",
                "<clientSettings displayTabsForSalesAddProduct=\"Y\" salesOrderInventoryType=\"3\"/>");
        run.backend.putItems("/product/search.html", "productList",
                "<product id=\"3\" name=\"Filter\" price=\"15\" dQty=\"5\" type=\"1\" productType=\"1\"/>");
        Activity order = openOnlyOrderOf("<so id=\"601\" statusId=\"1\"><customer id=\"7\" name=\"Acme Ltd\"/></so>");
        ProgramRun.tap(order, order.getString(R.string.icon_text_add_product));
        Activity add = run.waitFor(SalesOrderProductTabActivity.class, 20000);
        run.settle(1000);
        // the local tab, as a tap on its label selects it
        ((android.widget.TabHost) add.findViewById(R.id.tabhost)).setCurrentTab(0);
        run.settle(1000);
        ProgramRun.tap(add, "Filter");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.sales_order_add_product_qty)).setText("1");
        dialog.findViewById(R.id.sales_order_add_product_add).performClick();
        run.settle(300);
        run.returnResult(add, order);
        run.settle(1500);
        String sent = run.backend.received("/salesOrder/addToShoppingCart.html").get(0);
        assertTrue(sent, sent.contains("<typeId>1</typeId>"));
    }

    /**
     * Both return features (their rows share one label): the list shows the server's returns and a
     * row opens one (the sales return view fetches it by id; the sales order return view shows the row's).
     */
    private void returnsListShowsAndOpens(String feature, Class<? extends Activity> listScreen, int listId,
            Class<? extends Activity> viewScreen, String path, String listElement, boolean fetchedById) {
        String item = "<salesReturn id=\"701\" totalAmt=\"15\"><customer id=\"7\" name=\"Acme Ltd\"/>"
                + "<item id=\"11\" productId=\"3\" name=\"Filter\" desc=\"Air filter\" qty=\"1\" invoiceItemPrice=\"15\" invoiceItemQty=\"2\"/></salesReturn>";
        run.backend.putItems(path + "search.html", listElement, item);
        Activity main = run.signedIn("0,1,2," + feature + ",8,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_returns));
        Activity list = run.waitFor(listScreen, 20000);
        assertTrue("front: " + list, listScreen.isInstance(list));
        run.settle(1000);
        ListView rows = list.findViewById(listId);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(ProgramRun.texts(list).toString(), ProgramRun.texts(list).get(1).startsWith("701 - Acme Ltd - "));

        run.backend.answerOnce(path + "view.html", "OK", item);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Activity view = run.waitFor(viewScreen, 20000);
        assertTrue("front: " + view, viewScreen.isInstance(view));
        run.settle(1500);
        if (fetchedById) {
            assertTrue(run.backend.received(path + "view.html").get(0).contains("<salesReturnId>701</salesReturnId>"));
        }
        assertTrue(ProgramRun.texts(view).toString(), ProgramRun.texts(view).containsAll(java.util.Arrays.asList("Filter", "Acme Ltd", "$15.00")));
    }

    @Test
    public void theSalesReturnsListShowsTheReturnsAndOneOpens() {
        returnsListShowsAndOpens("39", SalesReturnListActivity.class, R.id.sales_return_list, SalesReturnActivity.class,
                "/salesReturn/v2/", "salesReturnList", true);
    }

    /** Deleting an opened sales return asks the server to delete that return, by its own id. */
    @Test
    public void aDeletedSalesReturnIsSentWithItsId() {
        returnsListShowsAndOpens("39", SalesReturnListActivity.class, R.id.sales_return_list, SalesReturnActivity.class,
                "/salesReturn/v2/", "salesReturnList", true);
        Activity view = run.front();
        run.chooseAction(view, view.getString(R.string.icon_text_discard));
        run.press(android.content.DialogInterface.BUTTON_POSITIVE);
        run.settle(1500);
        List<String> sent = run.backend.received("/salesReturn/v2/delete.html");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("<salesReturnId>701</salesReturnId>"));
    }

    /** Check, offered when no payment types are set up, opens the check dialog on a checked-out sales return, and the amount entered is paid. */
    @Test
    public void aSalesReturnIsPaidByCheck() {
        String item = "<salesReturn id=\"701\" checkout=\"Y\" totalAmt=\"15\"><customer id=\"7\" name=\"Acme Ltd\"/>"
                + "<item id=\"11\" productId=\"3\" name=\"Filter\" qty=\"1\" invoiceItemPrice=\"15\" invoiceItemQty=\"2\"/></salesReturn>";
        run.backend.putItems("/salesReturn/v2/search.html", "salesReturnList", item);
        run.backend.answerOnce("/salesReturn/v2/view.html", "OK", item);
        Activity main = run.signedIn("0,1,2,39,8,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_returns));
        Activity list = run.waitFor(SalesReturnListActivity.class, 20000);
        run.settle(1000);
        ListView rows = list.findViewById(R.id.sales_return_list);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Activity view = run.waitFor(SalesReturnActivity.class, 20000);
        run.settle(1500);
        run.chooseAction(view, view.getString(R.string.icon_text_pay));
        run.settle(300);
        ProgramRun.tap(view, view.getString(R.string.payment_method_check));
        android.app.Dialog check = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) check.findViewById(R.id.sales_order_amount)).setText("15");
        check.findViewById(R.id.sales_order_payment_cash).performClick();
        run.settle(300);
        assertEquals("$15.00", ((android.widget.TextView) view.findViewById(R.id.sales_order_paid)).getText().toString());
    }

    @Test
    public void theSalesOrderReturnsListShowsTheReturnsAndOneOpens() {
        returnsListShowsAndOpens("32", SalesOrderReturnListActivity.class, R.id.sales_return_list, SalesOrderReturnActivity.class,
                "/salesReturn/", "salesOrderReturnList", false);
    }

    private Activity customerScreen(String plan) {
        run.backend.putItems("/customer/search.html", "cusList",
                "<customer id=\"7\" cName=\"Acme Ltd\" sName=\"Active\"><loc id=\"1\" add1=\"1 Main St\" city=\"Springfield\"/></customer>");
        run.backend.putView("/customer/{id}/view.html", "/customer/search.html");
        run.backend.putItems("/salesOrder/list.html", "solist",
                "<so id=\"601\" statusId=\"1\"><customer id=\"7\" name=\"Acme Ltd\"/>"
                        + "<item id=\"1\" productId=\"3\" name=\"Filter\" desc=\"Air filter\" qty=\"2\" price=\"15\" total=\"30\"/></so>");
        run.backend.answerOnce("/client/settings.html", "OK", "<clientSettings subscriptionPlanType=\"" + plan + "\"/>");
        return ScreenSteps.openCustomer(run, "0,1,2,6,8,99", 0);
    }

    /** Sales orders stay closed on the SIMPLE plan, though the feature order holds them. */
    @Test
    public void theCustomersSalesOrdersOpenFromTheCustomerExceptOnTheSimplePlan() {
        Activity customer = customerScreen("4");
        String label = customer.getString(R.string.menu_mw_sales_order);
        assertEquals(label, ((android.widget.TextView) customer.findViewById(R.id.row_3_text_3)).getText().toString());
        customer.findViewById(R.id.row_3_icon_3).performClick();
        Activity orders = run.waitFor(CustomerSalesOrderListActivity.class, 20000);
        assertTrue("front: " + orders, orders instanceof CustomerSalesOrderListActivity);
        run.settle(1000);
        assertTrue(run.backend.received("/salesOrder/list.html").get(0).contains("<customerId>7</customerId>"));
        assertTrue(ProgramRun.texts(orders).toString(), ProgramRun.texts(orders).contains("$30.00"));
        run.stop();

        run = newRun();
        customer = customerScreen("1");
        assertTrue(ProgramRun.texts(customer).toString(), !ProgramRun.texts(customer).contains(label));
    }

    private static ProgramRun newRun() {
        try {
            return new ProgramRun();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** With store inventory the sales menu opens; the ranking lists the top three by share of target reached. */
    @Test
    public void theSalesRankingListsTheTopThreeByShareOfTarget() {
        run.backend.answerOnce("/client/settings.html", "OK", "<clientSettings useStoreInventoryForSales=\"Y\"/>");
        run.backend.putItems("/sales/ranking/list.html", "salesRankingList",
                "<salesRanking userId=\"21\" uName=\"Ann\" achievement=\"50\" target=\"100\"/>",
                "<salesRanking userId=\"22\" uName=\"Ben\" achievement=\"90\" target=\"100\"/>",
                "<salesRanking userId=\"23\" uName=\"Cid\" achievement=\"30\" target=\"200\"/>",
                "<salesRanking userId=\"24\" uName=\"Dee\" achievement=\"140\" target=\"200\"/>");
        Activity main = run.signedIn("0,1,2,6,8,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_sales_order));
        Activity menu = run.waitFor(SalesOrderMenuActivity.class, 20000);
        assertTrue("front: " + menu, menu instanceof SalesOrderMenuActivity);
        ProgramRun.rowWithText(menu.getWindow().getDecorView(), menu.getString(R.string.icon_text_view_salesrank)).performClick();
        Activity rank = run.waitFor(SalesRankActivity.class, 20000);
        assertTrue("front: " + rank, rank instanceof SalesRankActivity);
        run.settle(1000);
        ListView rows = rank.findViewById(R.id.sales_orders_rank_list);
        assertEquals(3, rows.getAdapter().getCount());
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            android.view.View row = rows.getAdapter().getView(i, null, rows);
            shown.append(((android.widget.TextView) row.findViewById(R.id.sales_rank_number)).getText()).append(' ')
                    .append(((android.widget.TextView) row.findViewById(R.id.sales_rank_name)).getText()).append(' ')
                    .append(((android.widget.TextView) row.findViewById(R.id.sales_rank_percent)).getText()).append(';');
        }
        assertEquals("1 Ben 90%;2 Dee 70%;3 Ann 50%;", shown.toString());
    }

    /** Signed in with sales order returns, Returns in the slide menu, then the list's only return. */
    private Activity openOnlySalesOrderReturn() {
        Activity main = run.signedIn("0,1,2,32,8,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_returns));
        Activity list = run.waitFor(SalesOrderReturnListActivity.class, 20000);
        run.settle(1000);
        ListView rows = list.findViewById(R.id.sales_return_list);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Activity view = run.waitFor(SalesOrderReturnActivity.class, 20000);
        run.settle(1500);
        return view;
    }

    /** A returned line with a rebate percent shows its unit price after that discount. */
    @Test
    public void aReturnedLineWithARebatePercentShowsItsPriceAfterTheDiscount() {
        run.backend.putItems("/salesReturn/search.html", "salesOrderReturnList",
                "<salesReturn id=\"701\" totalAmt=\"36\"><customer id=\"7\" name=\"Acme Ltd\"/>"
                        + "<item id=\"11\" productId=\"3\" name=\"Filter\" qty=\"2\" invoiceItemPrice=\"20\" invoiceItemQty=\"2\" rpercent=\"10\"/></salesReturn>");
        Activity view = openOnlySalesOrderReturn();
        assertEquals("$18.00", ((android.widget.TextView) view.findViewById(R.id.sales_order_item_price_after_dsicount)).getText().toString());
    }

    /** Pay on the return's screen, then the first payment type offered: that type's payment dialog. */
    private android.app.Dialog payWithFirstPaymentType(Activity view) {
        run.chooseAction(view, view.getString(R.string.icon_text_pay));
        ListView types = ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        run.settle(500);
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** A return of part of an order is paid in cash at the return's total, not at the whole order's. */
    @Test
    public void aSalesOrderReturnsCashPaymentOffersTheReturnsTotal() {
        run.backend.putItems("/salesReturn/search.html", "salesOrderReturnList",
                "<salesReturn id=\"701\" salesOrderId=\"601\" checkout=\"Y\" totalAmt=\"15\"><customer id=\"7\" name=\"Acme Ltd\"/>"
                        + "<item id=\"11\" productId=\"3\" name=\"Filter\" qty=\"1\" invoiceItemId=\"1\" invoiceItemPrice=\"15\" invoiceItemQty=\"2\"/></salesReturn>");
        run.backend.answerOnce("/salesOrder/view.html", "OK", "<so id=\"601\" statusId=\"1\"><customer id=\"7\" name=\"Acme Ltd\"/>"
                + "<item id=\"1\" productId=\"3\" name=\"Filter\" qty=\"2\" price=\"15\" total=\"30\"/>"
                + "<item id=\"2\" productId=\"4\" name=\"Belt\" qty=\"1\" price=\"10\" total=\"10\"/></so>");
        Activity view = openOnlySalesOrderReturn();
        // cash, the first payment type offered when none are set up
        android.app.Dialog cash = payWithFirstPaymentType(view);
        assertEquals("15.0", ((EditText) cash.findViewById(R.id.sales_order_amount)).getText().toString());
    }

    /** A scanned product of the linked order is sent as a return line of that order's invoice line. */
    @Test
    public void aScannedReturnProductIsSentWithItsOrdersInvoiceLine() {
        run.backend.putItems("/salesReturn/search.html", "salesOrderReturnList",
                "<salesReturn id=\"702\" salesOrderId=\"601\"><customer id=\"7\" name=\"Acme Ltd\"/></salesReturn>");
        run.backend.answerOnce("/salesOrder/view.html", "OK", "<so id=\"601\" statusId=\"1\"><customer id=\"7\" name=\"Acme Ltd\"/>"
                + "<item id=\"1\" productId=\"3\" name=\"Filter\" qty=\"2\" price=\"15\" total=\"30\"/></so>");
        run.backend.putItems("/product/search.html", "productList",
                "<product id=\"3\" name=\"Filter\" price=\"15\" type=\"1\" productType=\"1\"/>");
        run.appFor(new android.content.IntentFilter("com.google.zxing.client.android.SCAN"));
        Activity view = openOnlySalesOrderReturn();
        ProgramRun.tap(view, view.getString(R.string.icon_text_scan));
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = org.robolectric.Shadows.shadowOf(view).getNextStartedActivityForResult();
        org.robolectric.Shadows.shadowOf(view).receiveResult(scan.intent, Activity.RESULT_OK,
                new android.content.Intent().putExtra("SCAN_RESULT", "FLT-3"));
        run.settle(1500);
        String sent = run.backend.received("/salesReturn/addReturnItem.html").get(0);
        assertTrue(sent, sent.contains("<qty>1.0</qty>") && sent.contains("<invoiceItemId>1</invoiceItemId>"));
    }

    /** The type picked on the edit screen is the one the order is sent with. */
    @Test
    public void anEditedOrderIsSentWithTheTypePicked() {
        run.backend.putItems("/salesOrder/type/list.html", "salesOrderTypeList", "<soType id=\"5\" name=\"Retail\"/>", "<soType id=\"6\" name=\"Wholesale\"/>");
        run.backend.keepAdds("/salesOrder/online/add.html", "/salesOrder/list.html",
                body -> "<so id=\"601\" statusId=\"1\"><customer id=\"7\" name=\"Acme Ltd\"/></so>");
        Activity order = openOnlyOrderOf("<so id=\"601\" statusId=\"1\" typeId=\"5\"><customer id=\"7\" name=\"Acme Ltd\"/>"
                + "<item id=\"1\" productId=\"3\" name=\"Filter\" desc=\"Air filter\" qty=\"2\" price=\"15\" total=\"30\"/></so>");
        run.chooseAction(order, order.getString(R.string.icon_text_edit));
        Activity edit = run.waitFor(SalesOrderEditActivity.class, 20000);
        run.settle(1000);
        ((android.widget.Spinner) edit.findViewById(R.id.edit_sales_order_type)).setSelection(1);
        edit.findViewById(R.id.button2).performClick();
        run.settle(1500);
        String sent = run.backend.received("/salesOrder/online/add.html").get(0);
        assertTrue(sent, sent.contains("<typeId>6</typeId>"));
    }

    /** A wire transfer paid on an order is sent as a wire transfer (type 8), not as an EFT (type 7). */
    @Test
    public void aWireTransferPaymentIsSentAsAWireTransfer() {
        run.backend.answerOnce("/client/settings.html", "OK", "<clientSettings paymentMethods=\"4,8\"/>");
        Activity order = openOnlyOrderOf("<so id=\"601\" statusId=\"2\" totalAmt=\"30\" balance=\"30\"><customer id=\"7\" name=\"Acme Ltd\"/>"
                + "<item id=\"1\" productId=\"3\" name=\"Filter\" desc=\"Air filter\" qty=\"2\" price=\"15\" total=\"30\"/></so>");
        ProgramRun.tap(order, order.getString(R.string.icon_text_more));
        run.settle(300);
        ProgramRun.tap(order, order.getString(R.string.icon_text_add_pay));
        run.settle(300);
        ProgramRun.tap(order, order.getString(R.string.payment_method_wiretransfer));
        run.settle(300);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.sales_order_payment_etf).performClick();
        run.settle(1500);
        String sent = run.backend.received("/salesOrder/payment.html").get(0);
        assertTrue(sent, sent.contains("typeId=\"8\""));
    }

    /** Customer credit confirmed on the pay screen of an order without a customer is refused, as no credit is available. */
    @Test
    public void aCustomerCreditPaymentOnAnOrderWithoutACustomerIsRefused() {
        run.backend.answerOnce("/client/settings.html", "OK", "<clientSettings paymentMethods=\"9\"/>");
        Activity order = openOnlyOrderOf("<so id=\"601\" statusId=\"2\" totalAmt=\"30\" balance=\"30\">"
                + "<item id=\"1\" productId=\"3\" name=\"Filter\" desc=\"Air filter\" qty=\"2\" price=\"15\" total=\"30\"/></so>");
        // as the checkout flow's pay step opens it
        order.startActivity(new android.content.Intent(order, SalesOrderPayActivity.class)
                .putExtra("salesOrder", (android.os.Parcelable) order.getIntent().getParcelableExtra("salesOrder")));
        Activity pay = run.waitFor(SalesOrderPayActivity.class, 20000);
        run.settle(500);
        pay.findViewById(R.id.add_payment).performClick();
        run.settle(300);
        ProgramRun.tap(pay, pay.getString(R.string.payment_method_customer_credit));
        android.app.Dialog credit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        credit.findViewById(R.id.sales_order_payment_cash).performClick();
        run.settle(500);
        assertTrue(((EditText) credit.findViewById(R.id.sales_order_amount)).getError() != null);
        assertTrue(run.backend.received("/salesOrder/payment.html").isEmpty());
    }

    /** A return is paid with the customer's credit when the credit covers the return's total. */
    @Test
    public void aSalesOrderReturnIsPaidWithTheCustomersCredit() {
        run.backend.putItems("/salesReturn/search.html", "salesOrderReturnList",
                "<salesReturn id=\"701\" salesOrderId=\"601\" checkout=\"Y\" totalAmt=\"15\"><customer id=\"7\" name=\"Acme Ltd\"/>"
                        + "<item id=\"11\" productId=\"3\" name=\"Filter\" qty=\"1\" invoiceItemId=\"1\" invoiceItemPrice=\"15\" invoiceItemQty=\"2\"/></salesReturn>");
        run.backend.putItems("/customer/search.html", "cusList",
                "<customer id=\"7\" cName=\"Acme Ltd\" maxCreditLimit=\"500\" creditBalance=\"120\"/>");
        run.backend.putView("/customer/{id}/view.html", "/customer/search.html");
        run.backend.answerOnce("/client/settings.html", "OK", "<clientSettings paymentMethods=\"9\"/>");
        Activity view = openOnlySalesOrderReturn();
        android.app.Dialog credit = payWithFirstPaymentType(view);
        EditText amount = credit.findViewById(R.id.sales_order_amount);
        credit.findViewById(R.id.sales_order_payment_cash).performClick();
        run.settle(500);
        // refused, the amount field would show the credit as exceeded
        assertEquals(null, amount.getError());
    }
}
