package com.ralmeto.devices.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowDialog;

/** Job 18: invoices, from the slide menu of the main screen and from a work order's billing. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceJobTest {

    private static final String INVOICE = "<invoice id=\"501\" invoiceNumber=\"INV-501\" customerId=\"7\" customerName=\"Acme Ltd\""
            + " totalAmt=\"120.5\" paidAmt=\"20\" balance=\"100.5\" statusId=\"1\">"
            + "<item id=\"1\" productId=\"3\" name=\"Filter\" desc=\"Air filter\" qty=\"2\" price=\"50\" total=\"100\"/></invoice>";

    private ProgramRun run;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        run.backend.putItems("/invoice/search.html", "invoiceList", INVOICE);
        run.backend.putView("/invoice/{id}/view.html", "/invoice/search.html");
        // an invoice without a work order is saved under work order 0; the server keeps its comments and lines
        run.backend.keepAdds("/workOrder/0/invoice/add.html", "/invoice/search.html",
                body -> INVOICE.substring(0, INVOICE.indexOf("<item")).replace("statusId=", "comments=\"" + ProgramRun.sent(body, "comments") + "\" statusId=")
                        + ProgramRun.sent(body, "itemList").replaceAll("<description>.*?</description>", "") + "</invoice>");
    }

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void theListShowsTheServersInvoicesOneOpensAndItsCommentsAreSaved() {
        Activity main = run.signedIn("0,1,2,42,8,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_invoices));
        Activity list = run.waitFor(InvoiceListActivity.class, 20000);
        assertTrue("front: " + list, list instanceof InvoiceListActivity);
        run.settle(1000);
        assertTrue(ProgramRun.texts(list).toString(), ProgramRun.texts(list).containsAll(Arrays.asList("Acme Ltd", "501", "$120.50")));
        assertTrue(run.backend.received("/invoice/search.html").get(0).contains("<timeType>"));
        ListView rows = list.findViewById(R.id.invoice_list);
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Activity view = run.waitFor(InvoiceViewActivity.class, 20000);
        assertTrue("front: " + view, view instanceof InvoiceViewActivity);
        run.settle(1500);
        // the view shows the server's invoice with its line, the subtotal of its lines and the balance after the payment
        assertTrue(ProgramRun.texts(view).toString(), ProgramRun.texts(view).containsAll(Arrays.asList("Air filter", "Filter", "$100.00", "$80.00")));
        view.findViewById(R.id.icon_status).performClick();
        ProgramRun.tap(view, view.getString(R.string.icon_text_edit_comments));
        Activity edit = run.waitFor(EditInvoiceCommentsActivity.class, 20000);
        assertTrue("front: " + edit, edit instanceof EditInvoiceCommentsActivity);
        ((EditText) edit.findViewById(R.id.edit_comments)).setText("Gate code 1234");
        ProgramRun.tap(edit, edit.getString(R.string.icon_text_save));
        run.settle(1500);
        assertTrue("front: " + run.front(), run.front() instanceof InvoiceViewActivity);
        String sent = run.backend.received("/workOrder/0/invoice/add.html").get(0);
        assertTrue(sent, sent.contains("<invoiceId>501</invoiceId>") && sent.contains("<comments>Gate code 1234</comments>"));
    }

    /** A line needs a quantity other than zero; the line that has one is saved and counts in the total. */
    @Test
    public void aProductLineWithZeroQuantityIsRefusedAndAGoodOneIsSavedAndTotalled() {
        run.backend.putItems("/product/search.html", "productList",
                "<product id=\"9\" name=\"Valve\" price=\"30\" type=\"1\" productType=\"1\" genericPart=\"Y\" nonInventory=\"Y\"/>");
        Activity view = ScreenSteps.openFirstInvoice(run);
        ProgramRun.tap(view, view.getString(R.string.icon_text_add_products));
        Activity add = run.waitFor(AddInvoiceItemProductActivity.class, 20000);
        assertTrue("front: " + add, add instanceof AddInvoiceItemProductActivity);
        run.settle(1000);
        ListView products = add.findViewById(R.id.it_capture_product_list);
        products.performItemClick(products.getAdapter().getView(0, null, products), 0, 0);
        run.settle(300);
        EditText qty = add.findViewById(R.id.invoice_item_product_qty);
        qty.setText("0");
        add.findViewById(R.id.add_product_l_add).performClick();
        run.settle(300);
        assertTrue(run.front() == add);
        assertTrue(run.backend.received("/workOrder/0/invoice/add.html").isEmpty());
        assertEquals(add.getString(R.string.invalid_qty_zero), String.valueOf(qty.getError()));
        qty.setText("3");
        add.findViewById(R.id.add_product_l_add).performClick();
        run.returnResult(add, view);
        Activity back = run.waitFor(InvoiceViewActivity.class, 20000);
        run.settle(1500);
        List<String> sent = run.backend.received("/workOrder/0/invoice/add.html");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("productId=\"9\"  serviceTypeId=\"0\"  price=\"30.0\""));
        assertTrue(sent.get(0), sent.get(0).contains("qty=\"3.0\""));
        // 2 x 50 + 3 x 30 = 190; less the 20 paid, 170 is due
        assertTrue(ProgramRun.texts(back).toString(), ProgramRun.texts(back).containsAll(Arrays.asList("$90.00", "$190.00", "$170.00")));
    }

    /** Billing of a work order without invoices -> Add invoice: a product line is set on the product list and saved, and the list shows the saved invoice. */
    @Test
    public void anInvoiceAddedFromTheWorkOrdersBillingShowsInItsInvoiceList() {
        Activity invoices = addAnInvoiceFromTheWorkOrdersBilling();
        String sent = run.backend.received("/workOrder/11/invoice/add.html").get(0);
        assertTrue(sent, sent.contains("<item type=\"1\"") && sent.contains("productId=\"9\"") && sent.contains("qty=\"3.0\""));
        // the list holds the saved invoice, totalled by the server from its line
        assertEquals(Arrays.asList("$90.00 | Customer 11 | 502 | Workorder 11 | Invoice View Status 1 | $90.00"),
                WorkOrderJobSteps.rows(invoices.findViewById(R.id.invoice_list)));
    }

    /** Refresh on a work order's invoice list reloads the work order and shows the invoices the server now holds for it. */
    @Test
    public void refreshOnAWorkOrdersInvoiceListShowsTheInvoicesTheServerNowHolds() {
        Activity invoices = addAnInvoiceFromTheWorkOrdersBilling();
        int viewsBeforeRefresh = run.backend.received("/workOrder/11/view.html").size();
        // meanwhile the office adds a second invoice to the work order
        run.backend.answerOnce("/workOrder/11/view.html", "OK", WorkOrderJobSteps.wo(11, "WO-11", "Fix the pump", "<invoiceList>"
                + "<invoice id=\"502\" invoiceNumber=\"INV-502\" workOrderId=\"11\" customerName=\"Customer 11\" totalAmt=\"90\" balance=\"90\" statusId=\"1\"/>"
                + "<invoice id=\"503\" invoiceNumber=\"INV-503\" workOrderId=\"11\" customerName=\"Customer 11\" totalAmt=\"40\" balance=\"40\" statusId=\"1\"/>"
                + "</invoiceList>"));
        WorkOrderJobSteps.tap(run, invoices, invoices.getString(R.string.icon_text_refresh));
        run.settle(1500);
        assertEquals(1, run.backend.received("/workOrder/11/view.html").size() - viewsBeforeRefresh);
        assertEquals(Arrays.asList("$90.00 | Customer 11 | 502 | Workorder 11 | Invoice View Status 1 | $90.00",
                "$40.00 | Customer 11 | 503 | Workorder 11 | Invoice View Status 1 | $40.00"),
                WorkOrderJobSteps.rows(invoices.findViewById(R.id.invoice_list)));
    }

    /** Billing of work order 11, which has no invoices -> Add invoice: 3 Valves at 30 are set on the product list and saved; the invoice list is in front. */
    private Activity addAnInvoiceFromTheWorkOrdersBilling() {
        run.backend.putItems(WorkOrderJobSteps.SEARCH, "wolist", WorkOrderJobSteps.wo(11, "WO-11", "Fix the pump", ""));
        run.backend.putView("/workOrder/{id}/view.html", WorkOrderJobSteps.SEARCH);
        run.backend.putItems("/product/search.html", "productList",
                "<product id=\"9\" name=\"Valve\" price=\"30\" dQty=\"4\" type=\"1\" productType=\"1\"/>");
        // the server keeps the sent invoice on the work order; the reply carries it too
        run.backend.keepAdds("/workOrder/11/invoice/add.html", WorkOrderJobSteps.SEARCH, body -> {
            String line = ProgramRun.sent(body, "itemList").replaceAll("<description>.*?</description>", "");
            double total = Double.parseDouble(ScreenSteps.attribute(line, "qty")) * Double.parseDouble(ScreenSteps.attribute(line, "price"));
            String invoice = "<invoice id=\"502\" invoiceNumber=\"INV-502\" workOrderId=\"11\" customerName=\"Customer 11\" totalAmt=\"" + total
                    + "\" balance=\"" + total + "\" statusId=\"1\">" + line + "</invoice>";
            return WorkOrderJobSteps.wo(11, "WO-11", "Fix the pump", "<invoiceList>" + invoice + "</invoiceList>") + invoice;
        });
        Activity workOrder = WorkOrderJobSteps.openFirstWorkOrder(run, "0,1,2,42,8,99");
        workOrder.findViewById(R.id.wo_view_billing_button).performClick();
        Activity billing = run.waitFor(WorkOrderBillingActivity.class, 20000);
        run.settle(1000);
        WorkOrderJobSteps.tap(run, billing, billing.getString(R.string.icon_add_invoice));
        Activity products = run.waitFor(ProductListActivity.class, 20000);
        assertTrue("front: " + products, products instanceof ProductListActivity);
        run.settle(1500);
        assertTrue(ProgramRun.texts(products).toString(), ProgramRun.texts(products).containsAll(Arrays.asList("Valve", "30.0", "4.0")));
        ProgramRun.tap(products, "Valve");
        ((EditText) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).setText("3");
        run.press(DialogInterface.BUTTON_POSITIVE);
        ProgramRun.tap(products, products.getString(R.string.icon_text_save));
        Activity invoices = run.waitFor(InvoiceListActivity.class, 20000);
        assertTrue("front: " + invoices, invoices instanceof InvoiceListActivity);
        run.settle(1000);
        return invoices;
    }
}
