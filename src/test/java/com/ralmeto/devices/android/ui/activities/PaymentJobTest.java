package com.ralmeto.devices.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 30: payments, from the Pay action of an invoice. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobTest {

    private ProgramRun run;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        run.backend.putItems("/invoice/search.html", "invoiceList",
                "<invoice id=\"501\" invoiceNumber=\"INV-501\" workOrderId=\"9\" customerId=\"7\" customerName=\"Acme Ltd\" totalAmt=\"120.5\" paidAmt=\"20\" balance=\"100.5\" statusId=\"1\">"
                        + "<item id=\"1\" productId=\"3\" name=\"Filter\" desc=\"Air filter\" qty=\"2\" price=\"60.25\" total=\"120.5\"/>"
                        + "<payment id=\"1\" typeId=\"4\" amount=\"20\"/></invoice>");
        run.backend.putView("/invoice/{id}/view.html", "/invoice/search.html");
    }

    @After
    public void stop() {
        run.stop();
    }

    private Activity payFromTheInvoice(String method) {
        Activity main = run.signedIn("0,1,2,42,8,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_invoices));
        Activity list = run.waitFor(InvoiceListActivity.class, 20000);
        run.settle(1000);
        ListView rows = list.findViewById(R.id.invoice_list);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Activity invoice = run.waitFor(InvoiceViewActivity.class, 20000);
        run.settle(1500);
        run.chooseAction(invoice, invoice.getString(R.string.icon_text_pay));
        run.settle(300);
        ListView methods = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < methods.getAdapter().getCount(); i++) {
            if (methods.getAdapter().getItem(i).toString().equals(method)) {
                methods.performItemClick(methods.getAdapter().getView(i, null, methods), i, i);
                run.settle(300);
                return invoice;
            }
        }
        throw new AssertionError("no payment method " + method);
    }

    @Test
    public void aCashPaymentIsCheckedAgainstTheBalanceAndSent() {
        Activity invoice = payFromTheInvoice(run.app.getString(R.string.payment_method_cash));
        Activity pay = run.waitFor(AddRetainerPaymentActivity.class, 20000);
        assertTrue("front: " + pay, pay instanceof AddRetainerPaymentActivity);
        run.settle(500);
        EditText amount = pay.findViewById(R.id.r_amount);
        // the invoice's balance: its lines less what was paid
        assertEquals("100.5", amount.getText().toString());

        amount.setText("0");
        pay.findViewById(R.id.button3).performClick();
        run.settle(300);
        assertTrue(ProgramRun.texts(pay).toString(), ProgramRun.texts(pay).contains(pay.getString(R.string.cc_amount_invalid)));
        run.press(android.content.DialogInterface.BUTTON_POSITIVE);
        amount.setText("150");
        pay.findViewById(R.id.button3).performClick();
        run.settle(300);
        assertTrue(ProgramRun.texts(pay).toString(), ProgramRun.texts(pay).contains(pay.getString(R.string.pay_amount_more_than_balance)));
        run.press(android.content.DialogInterface.BUTTON_POSITIVE);
        assertTrue(run.backend.received(CASH_PATH).isEmpty());

        amount.setText("60");
        pay.findViewById(R.id.button3).performClick();
        run.settle(1500);
        String sent = run.backend.received(CASH_PATH).get(0);
        assertTrue(sent, sent.contains("<paymentTypeId>4</paymentTypeId>") && sent.contains("<invoiceId>501</invoiceId>")
                && sent.contains("<amount>60.0</amount>"));
        assertTrue("front: " + run.front(), run.front() == invoice);
    }

    private static final String CASH_PATH = "/workOrder/9/retainer/payment/add.html";

    /** The card gateway stand-in refuses: the screen takes the card, asks the gateway, and no payment reaches the backend. */
    @Test
    public void aCardPaymentGoesToTheGatewayWhichRefusesAndNothingIsPaid() {
        run.backend.answerOnce("/client/settings.html", "OK", "<clientSettings paymentMethods=\"4,6\" ccProcessorType=\"4\"/>");
        payFromTheInvoice(run.app.getString(R.string.payment_method_creditcard));
        Activity card = run.waitFor(AddRennoniaPaymentActivity.class, 20000);
        assertTrue("front: " + card, card instanceof AddRennoniaPaymentActivity);
        run.settle(500);
        // the reader stand-in finds no reader
        assertTrue(ProgramRun.texts(card).toString(), ProgramRun.texts(card).contains("No card reader found"));
        assertEquals("100.50", ((EditText) card.findViewById(R.id.textAmount)).getText().toString());
        card.findViewById(R.id.button_manual).performClick();
        ((EditText) card.findViewById(R.id.textCard)).setText("4111111111111111");
        ((EditText) card.findViewById(R.id.textExpirationDate)).setText("1230");
        ((EditText) card.findViewById(R.id.textCsc)).setText("123");
        card.findViewById(R.id.button_process_manual_payment).performClick();
        run.settle(1500);
        assertTrue("front: " + run.front(), run.front() == card);
        assertTrue(run.backend.received(CASH_PATH).isEmpty());
        assertTrue(run.backend.received("/workOrder/9/creditcard/payment/add.html").isEmpty());
    }
}
