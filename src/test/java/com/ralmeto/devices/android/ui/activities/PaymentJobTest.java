package com.ralmeto.devices.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        Activity invoice = ScreenSteps.openFirstInvoice(run);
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
        // more than the balance in cash: the change is shown and the amount handed over is sent
        amount.setText("150");
        pay.findViewById(R.id.button3).performClick();
        run.settle(1500);
        assertEquals(pay.getString(R.string.return_change) + " : 49.5", ShadowToast.getTextOfLatestToast());
        String sent = run.backend.received(CASH_PATH).get(0);
        assertTrue(sent, sent.contains("<paymentTypeId>4</paymentTypeId>") && sent.contains("<invoiceId>501</invoiceId>")
                && sent.contains("<amount>150.0</amount>"));
        assertTrue("front: " + run.front(), run.front() == invoice);
    }

    /** A check can't be paid above the balance: the screen says so and sends nothing. */
    @Test
    public void aCheckPaymentAboveTheBalanceIsRefused() {
        payFromTheInvoice(run.app.getString(R.string.payment_method_check));
        Activity pay = run.waitFor(AddRetainerPaymentActivity.class, 20000);
        run.settle(500);
        ((EditText) pay.findViewById(R.id.r_amount)).setText("150");
        pay.findViewById(R.id.button3).performClick();
        run.settle(300);
        assertTrue(ProgramRun.texts(pay).toString(), ProgramRun.texts(pay).contains(pay.getString(R.string.pay_amount_more_than_balance)));
        // a check goes out by the same request as cash
        assertTrue(run.backend.received(CASH_PATH).isEmpty());
    }

    /** The payment details screen opened with a payment's id and type but no work order asks for that payment and shows it. */
    @Test
    public void thePaymentDetailsWithoutAWorkOrderShowTheGivenPayment() {
        run.backend.answerOnce("/payment/77/view.html", "OK", "<payment paymentId=\"77\" typeId=\"4\" amount=\"20\" transId=\"T-77\"/>");
        Activity main = run.signedIn(null);
        main.startActivity(new android.content.Intent(main, PaymentDetailsActivity.class).putExtra("paymentId", 77L).putExtra("paymentTypeId", 4));
        Activity details = run.waitFor(PaymentDetailsActivity.class, 20000);
        run.settle(1000);
        assertEquals(1, run.backend.received("/payment/77/view.html").size());
        assertTrue(ProgramRun.texts(details).toString(), ProgramRun.texts(details).containsAll(java.util.Arrays.asList("T-77", "Cash")));
    }

    private static final String CASH_PATH = "/workOrder/9/retainer/payment/add.html";

    /** A work order's billing: a processed card payment without a billing address is refused, with one it is sent with what was typed and the screen closes. */
    @Test
    public void aWorkOrderCardPaymentIsRefusedWithoutAnAddressAndSentWithTheTypedValues() {
        run.backend.putItems(WorkOrderJobSteps.SEARCH, "wolist", WorkOrderJobSteps.wo(9, "WO-9", "Fix the pump", ""));
        run.backend.putView("/workOrder/{id}/view.html", WorkOrderJobSteps.SEARCH);
        run.backend.putItems("/workOrder/9/billing/list.html", "billingList", "<billing itemId=\"501\" typeId=\"1\" billed=\"100.5\" balance=\"100.5\"/>");
        run.backend.putItems("/billing/paymentType/list.html", "typeList", "<type id=\"4\"/>", "<type id=\"6\"/>");
        Activity workOrder = WorkOrderJobSteps.openFirstWorkOrder(run, "0,1,2,3,5,24");
        workOrder.findViewById(R.id.wo_view_billing_button).performClick();
        Activity billing = run.waitFor(WorkOrderBillingActivity.class, 20000);
        run.settle(1000);
        run.chooseAction(billing, billing.getString(R.string.icon_add_payment));
        run.settle(500);
        ProgramRun.tap(billing, "Credit Card (Processed)");
        Activity card = run.waitFor(AddCreditCardPaymentActivity.class, 20000);
        run.settle(500);
        assertEquals("100.5", ((EditText) card.findViewById(R.id.cc_amount)).getText().toString());
        ((EditText) card.findViewById(R.id.cc_first_name)).setText("Ann");
        ((EditText) card.findViewById(R.id.cc_last_name)).setText("Lee");
        ((EditText) card.findViewById(R.id.cc_number)).setText("5555555555554444");
        ((EditText) card.findViewById(R.id.cc_cid)).setText("321");
        ((Spinner) card.findViewById(R.id.cc_type)).setSelection(1);
        ((Spinner) card.findViewById(R.id.cc_exp_month)).setSelection(8);
        ((Spinner) card.findViewById(R.id.cc_exp_year)).setSelection(2);
        ProgramRun.tap(card, card.getString(R.string.icon_text_save));
        run.settle(300);
        assertTrue(ProgramRun.texts(card).toString(), ProgramRun.texts(card).contains(card.getString(R.string.cc_payment_invalid_address)));
        run.press(android.content.DialogInterface.BUTTON_POSITIVE);
        assertTrue(run.backend.received(CARD_PATH).isEmpty());

        ((EditText) card.findViewById(R.id.cc_address1)).setText("1 Main St");
        ((EditText) card.findViewById(R.id.cc_city)).setText("Springfield");
        ((EditText) card.findViewById(R.id.cc_state)).setText("IL");
        ((EditText) card.findViewById(R.id.cc_zip)).setText("62701");
        ((Spinner) card.findViewById(R.id.cc_country)).setSelection(4);
        ProgramRun.tap(card, card.getString(R.string.icon_text_save));
        run.settle(1500);
        String sent = run.backend.received(CARD_PATH).get(0);
        String year = ("" + (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 2)).substring(2);
        for (String value : new String[] {"<custId>109</custId>", "<invoiceId>501</invoiceId>", "<amount>100.5</amount>",
                "<ccNum>5555555555554444</ccNum>", "<expDate>09" + year + "</expDate>", "<cid>321</cid>", "<cardType>1</cardType>",
                "<firstName>Ann</firstName>", "<lastName>Lee</lastName>", "<address1>1 Main St</address1>", "<city>Springfield</city>",
                "<state>IL</state>", "<zipCode>62701</zipCode>", "<countryId>14</countryId>"}) {
            assertTrue(value + " in " + sent, sent.contains(value));
        }
        assertTrue(card.isFinishing());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(card).getResultCode());
        assertTrue("front: " + run.front(), run.front() == billing);
    }

    private static final String CARD_PATH = "/workOrder/9/creditcard/payment/add.html";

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

    /** An invoice from the Invoices list has no work order: checked out and paid by an approved Simplify card, the payment is sent. */
    @Test
    public void aCardApprovedAtTheCheckoutOfAListedInvoiceIsSent() {
        run.backend.answerOnce("/client/settings.html", "OK",
                "<clientSettings paymentMethods=\"4,6\" ccProcessorType=\"2\" workOrderInvoiceCheckoutPayType=\"2\"/>");
        run.backend.answerOnce("/workOrder/0/invoice/add.html", "OK",
                "<invoice id=\"501\" invoiceNumber=\"INV-501\" customerId=\"7\" totalAmt=\"120.5\" paidAmt=\"20\" balance=\"100.5\" statusId=\"6\">"
                        + "<item id=\"1\" productId=\"3\" name=\"Filter\" qty=\"2\" price=\"60.25\" total=\"120.5\"/></invoice>");
        Activity invoice = ScreenSteps.openFirstInvoice(run);
        ProgramRun.tap(invoice, invoice.getString(R.string.icon_text_checkout));
        run.settle(300);
        // "Yes" stands on the dialog's negative button
        run.press(android.content.DialogInterface.BUTTON_NEGATIVE);
        Activity pay = run.waitFor(InvoicePayActivity.class, 20000);
        run.settle(1000);
        pay.findViewById(R.id.add_payment).performClick();
        run.settle(300);
        ProgramRun.tap(pay, pay.getString(R.string.payment_method_creditcard));
        Activity card = run.waitFor(AddSimplifyPaymentActivity.class, 20000);
        run.settle(500);
        ((EditText) card.findViewById(R.id.add_simplify_payment_amount)).setText("100.5");
        ((EditText) card.findViewById(R.id.add_simplify_payment_card_number)).setText("5555555555554444");
        ((EditText) card.findViewById(R.id.add_simplify_payment_exp_month)).setText("12");
        ((EditText) card.findViewById(R.id.add_simplify_payment_exp_year)).setText("30");
        ((EditText) card.findViewById(R.id.add_simplify_payment_cvc)).setText("123");
        standin.payment.SimplifyGateway.approveNext("sc-token-1");
        ProgramRun.tap(card, card.getString(R.string.icon_text_pay));
        assertTrue(card.isFinishing());
        run.returnResult(card, pay);
        run.settle(1500);
        String sent = run.backend.received("/workOrder/0/retainer/payment/add.html").get(0);
        assertTrue(sent, sent.contains("<invoiceId>501</invoiceId>") && sent.contains("<amount>100.5</amount>") && sent.contains("sc-token-1"));
    }

    /** Swipe pressed with the amount field cleared: the card screen stays and asks for an amount instead of crashing. */
    @Test
    public void aSwipeWithTheAmountClearedAsksForAnAmount() {
        run.backend.answerOnce("/client/settings.html", "OK", "<clientSettings paymentMethods=\"4,6\" ccProcessorType=\"4\"/>");
        payFromTheInvoice(run.app.getString(R.string.payment_method_creditcard));
        Activity card = run.waitFor(AddRennoniaPaymentActivity.class, 20000);
        run.settle(500);
        ((EditText) card.findViewById(R.id.textAmount)).setText("");
        card.findViewById(R.id.button_swipe).performClick();
        run.settle(300);
        assertTrue("front: " + run.front(), run.front() == card);
        assertTrue(ProgramRun.texts(card).toString(), ProgramRun.texts(card).contains("Please enter a valid amount"));
    }
}
