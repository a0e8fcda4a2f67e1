package com.ralmeto.devices.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import com.rennonia.idtech.android.PaymentGateway;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 9: customers, chosen from the main screen's slide menu: the list, a customer's view, an add. */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobTest {

    private ProgramRun run;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        run.backend.putItems("/customer/search.html", "cusList",
                "<customer id=\"11\" cName=\"Zeta Plumbing\" sName=\"Active\"><loc id=\"1\" add1=\"1 Main St\" city=\"Springfield\"/></customer>",
                "<customer id=\"12\" cName=\"Acme Heating\" sName=\"Active\"><loc id=\"2\" add1=\"2 Oak Ave\" city=\"Shelbyville\"/></customer>");
        run.backend.putView("/customer/{id}/view.html", "/customer/search.html");
        run.backend.keepAdds("/customer/add.html", "/customer/search.html",
                body -> "<customer id=\"13\" cName=\"" + ProgramRun.sent(body, "cName") + "\" sName=\"New\"/>");
    }

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void theListIsSortedByNameATapShowsTheCustomerAndAnAddIsSentAndListed() {
        Activity main = run.signedIn(null);
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_customers));
        Activity list = run.waitFor(AlphabeticalCustomerListActivity.class, 20000);
        run.settle(500);
        List<String> texts = ProgramRun.texts(list);
        assertTrue(texts.toString(), texts.indexOf("Acme Heating") >= 0 && texts.indexOf("Acme Heating") < texts.indexOf("Zeta Plumbing"));

        ListView rows = list.findViewById(R.id.customer_list);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Activity view = run.waitFor(CustomerActivity.class, 20000);
        run.settle(500);
        String shown = String.join("|", ProgramRun.texts(view));
        assertTrue(shown, shown.contains("Zeta Plumbing") && shown.contains("1 Main St") && shown.contains("Springfield"));
        assertEquals(1, run.backend.received("/customer/11/view.html").size());
        view.onBackPressed();
        run.settle(300);

        list.findViewById(R.id.ff_add_new_button).performClick();
        Activity add = run.waitFor(AddCustomerActivity.class, 20000);
        run.settle(500);
        // neither a company nor a contact name: refused, nothing sent
        ProgramRun.tap(add, add.getString(R.string.icon_text_add));
        assertEquals(add.getString(R.string.add_customer_invalid_contact), ShadowToast.getTextOfLatestToast());
        assertTrue(run.backend.received("/customer/add.html").isEmpty());

        fillNewCustomer(add);
        ((EditText) add.findViewById(R.id.add_customer_phone)).setText("555-0101");
        ProgramRun.tap(add, add.getString(R.string.icon_text_add));
        Activity added = run.waitFor(CustomerActivity.class, 20000);
        run.settle(500);
        String sent = run.backend.received("/customer/add.html").get(0);
        assertTrue(sent, sent.contains("<cName>Birch Electric</cName>") && sent.contains("<phone>555-0101</phone>")
                && sent.contains("add1=\"3 Elm Rd\""));
        assertTrue(ProgramRun.texts(added).toString(), ProgramRun.texts(added).contains("Birch Electric"));

        run.chooseFromSlideMenu(added, added.getString(R.string.menu_mw_customers));
        Activity again = run.waitFor(AlphabeticalCustomerListActivity.class, 20000);
        run.settle(500);
        assertTrue(ProgramRun.texts(again).toString(), ProgramRun.texts(again).contains("Birch Electric"));
    }

    @Test
    public void aCustomersContactsAndNotesAreShownAndAnAddedContactIsSentAndListed() {
        String ann = "<ct id=\"21\" fn=\"Ann\" ln=\"Lee\" ph=\"555-0121\"/>";
        run.backend.putItems("/customer/11/contact/list.html", "contactList", ann);
        run.backend.putItems("/customer/11/notes.html", "cusNotes", "<note id=\"5\" desc=\"Gate code 4411\" uname=\"Tom\"/>");
        // the server answers an added contact with the customer's whole contact list
        run.backend.putItems("/customer/11/contacts/kept", "contactList");
        run.backend.keepAdds("/customer/11/contact/add.html", "/customer/11/contacts/kept", body -> "<contactList>" + ann
                + "<ct id=\"22\" fn=\"" + ProgramRun.sent(body, "fName") + "\" ph=\"" + ProgramRun.sent(body, "phone") + "\"/></contactList>");
        Activity view = ScreenSteps.openCustomer(run, null, 1);

        view.findViewById(R.id.row_2_icon_2).performClick();
        Activity notes = run.waitFor(CustomerNotesActivity.class, 20000);
        run.settle(500);
        assertTrue(ProgramRun.texts(notes).toString(), String.join("|", ProgramRun.texts(notes)).contains("Gate code 4411"));
        notes.onBackPressed();
        run.settle(300);

        view.findViewById(R.id.row_3_icon_1).performClick();
        Activity contacts = run.waitFor(CustomerContactListActivity.class, 20000);
        run.settle(500);
        String shown = String.join("|", ProgramRun.texts(contacts));
        assertTrue(shown, shown.contains("Ann") && shown.contains("555-0121"));
        contacts.findViewById(R.id.add_new_button).performClick();
        ((EditText) contacts.findViewById(R.id.add_customer_fname)).setText("Cy");
        ((EditText) contacts.findViewById(R.id.add_customer_phone)).setText("555-0122");
        contacts.findViewById(R.id.add_contact).performClick();
        run.settle(1000);
        String sent = run.backend.received("/customer/11/contact/add.html").get(0);
        assertTrue(sent, sent.contains("<fName>Cy</fName>") && sent.contains("<phone>555-0122</phone>"));
        shown = String.join("|", ProgramRun.texts(contacts));
        assertTrue(shown, shown.contains("Ann") && shown.contains("Cy") && shown.contains("555-0122"));
    }

    /** The gateway stand-in approves this card's token: the customer's card is saved with it. */
    @Test
    public void anApprovedCardIsSavedOnTheCustomer() {
        Activity view = ScreenSteps.openCustomer(run, null, 1);
        run.chooseAction(view, view.getString(R.string.customer_add_credit_card_button_title));
        Activity add = run.waitFor(CustomerAddCreditCardActivity.class, 20000);
        run.settle(500);
        ((EditText) add.findViewById(R.id.textCard)).setText("5555555555554444");
        ((EditText) add.findViewById(R.id.textExpirationDate)).setText("1230");
        ((EditText) add.findViewById(R.id.textCsc)).setText("321");
        PaymentGateway.approveNextToken("tok-5544");
        add.findViewById(R.id.button_add).performClick();
        run.settle(1500);
        String sent = run.backend.received("/customer/creditcard/add.html").get(0);
        assertTrue(sent, sent.contains("<customerId>11</customerId>") && sent.contains("<jwtToken>tok-5544</jwtToken>"));
        run.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(add.isFinishing());
    }

    @Test
    public void aCreditEditIsSentAndTheCustomerThenCarriesWhatTheServerKept() {
        run.backend.putItems("/customer/search.html", "cusList",
                "<customer id=\"14\" cName=\"Oak Dental\" maxCreditLimit=\"500\" creditBalance=\"200\"/>");
        run.backend.keepAdds("/customer/credit/edit.html", "/customer/search.html", body -> "<customer id=\"14\" cName=\"Oak Dental\" maxCreditLimit=\""
                + ProgramRun.sent(body, "maxCreditAvailable") + "\" creditBalance=\"" + (200 - Double.parseDouble(ProgramRun.sent(body, "balancePayment"))) + "\"/>");
        Activity view = ScreenSteps.openCustomer(run, null, 1);
        run.chooseAction(view, view.getString(R.string.icon_text_edit_customer_credit));
        Activity credit = run.waitFor(EditCustomerCreditActivity.class, 20000);
        run.settle(500);
        assertTrue(ProgramRun.texts(credit).toString(), ProgramRun.texts(credit).containsAll(List.of("500.0", "200.0")));
        ((EditText) credit.findViewById(R.id.balance_payment)).setText("50");
        ((EditText) credit.findViewById(R.id.new_max_limit)).setText("800");
        ProgramRun.tap(credit, credit.getString(R.string.icon_text_save));
        run.settle(1000);
        String sent = run.backend.received("/customer/credit/edit.html").get(0);
        assertTrue(sent, sent.contains("<customerId>14</customerId>") && sent.contains("<balancePayment>50.0</balancePayment>")
                && sent.contains("<maxCreditAvailable>800.0</maxCreditAvailable>"));
        // no receipt printed: back to the customer
        run.press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(credit.isFinishing());
        run.returnResult(credit, view);
        run.chooseAction(view, view.getString(R.string.icon_text_edit_customer_credit));
        Activity again = run.waitFor(EditCustomerCreditActivity.class, 20000);
        run.settle(500);
        assertTrue(ProgramRun.texts(again).toString(), again != credit && ProgramRun.texts(again).containsAll(List.of("800.0", "150.0")));
    }

    /** The company name and a street address, geocoded from the address (the device has no GPS fix here). */
    private static void fillNewCustomer(Activity add) {
        ((EditText) add.findViewById(R.id.add_customer_cname)).setText("Birch Electric");
        ((Spinner) add.findViewById(R.id.add_customer_location)).setSelection(0);
        ((Spinner) add.findViewById(R.id.geo_code_spinner)).setSelection(2);
        ((EditText) add.findViewById(R.id.wo_add_address1)).setText("3 Elm Rd");
    }

    @Test
    public void savingAgainAfterAnAddEditsTheAddedCustomerInsteadOfAddingItTwice() {
        run.backend.keepAdds("/customer/edit.html", "/customer/search.html",
                body -> "<customer id=\"" + ProgramRun.sent(body, "customerId") + "\" cName=\"" + ProgramRun.sent(body, "cName") + "\" sName=\"New\"/>");
        Activity main = run.signedIn(null);
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_customers));
        Activity list = run.waitFor(AlphabeticalCustomerListActivity.class, 20000);
        run.settle(500);
        list.findViewById(R.id.ff_add_new_button).performClick();
        Activity add = run.waitFor(AddCustomerActivity.class, 20000);
        run.settle(500);
        fillNewCustomer(add);
        ProgramRun.tap(add, add.getString(R.string.icon_text_add));
        Activity added = run.waitFor(CustomerActivity.class, 20000);
        run.settle(500);
        added.onBackPressed();
        assertTrue(run.waitFor(AddCustomerActivity.class, 20000) == add);

        ((EditText) add.findViewById(R.id.add_customer_cname)).setText("Birch Electric Co");
        ProgramRun.tap(add, add.getString(R.string.icon_text_add));
        run.waitFor(CustomerActivity.class, 20000);
        run.settle(500);
        assertEquals(1, run.backend.received("/customer/add.html").size());
        String sent = run.backend.received("/customer/edit.html").get(0);
        assertTrue(sent, sent.contains("<customerId>13</customerId>") && sent.contains("<cName>Birch Electric Co</cName>"));
    }
}
