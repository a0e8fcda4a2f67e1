package com.ralmeto.devices.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: the parts of a work order, opened from the work order screen: the parts used, one edited, a part added from the catalog. */
@RunWith(RobolectricTestRunner.class)
public class PartsJobTest {

    private static final String SEAL = "<workOrderPartUsed id=\"71\" pid=\"81\" wid=\"11\" pName=\"Pump seal\" qty=\"2\" price=\"12.5\" productTypeId=\"1\" partStatus=\"1\" invStatus=\"5\"/>";

    private ProgramRun run;

    private static String wo(String partsUsed) {
        return "<wo id=\"11\" number=\"WO-11\" title=\"Fix the pump\" status=\"1\" typeName=\"Repair\">"
                + "<cust id=\"111\" cn=\"Customer 11\" en=\"Y\"/><workOrderPartUsedList>" + partsUsed + "</workOrderPartUsedList></wo>";
    }

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        run.backend.putItems("/workOrder/search.html", "wolist", wo(SEAL));
        run.backend.putView("/workOrder/{id}/view.html", "/workOrder/search.html");
        run.backend.putItems("/product/search.html", "productList",
                "<product id=\"82\" name=\"Drive belt\" sku=\"DB-1\" price=\"30\" type=\"1\" qtyAvailable=\"5\"/>");
        // the server puts the sent part on the work order; the reply carries the load event
        run.backend.keepAdds("/loadEvent/addParts.html", "/workOrder/search.html", body -> "<loadEvent/>" + wo(SEAL
                + "<workOrderPartUsed id=\"72\" pid=\"82\" wid=\"11\" pName=\"Drive belt\" qty=\"" + ScreenSteps.attribute(body, "qty")
                + "\" price=\"30\" productTypeId=\"1\" partStatus=\"1\" invStatus=\"5\"/>"));
    }

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void thePartsUsedAreShownOneIsEditedInTheEditorAndAPartAddedFromTheCatalogIsSentAndShownAZeroQuantityIsRefused() {
        Activity workOrder = WorkOrderJobSteps.openFirstWorkOrder(run, null);
        workOrder.findViewById(R.id.wo_view_parts_button).performClick();
        Activity parts = run.waitFor(PartsAndServicesActivity.class, 20000);
        run.settle(500);
        List<String> shown = ProgramRun.texts(parts);
        assertTrue(shown.toString(), shown.containsAll(List.of(parts.getString(R.string.parts_used), "Pump seal", "2.0")));

        // the line editor shows only once a row is edited, and goes when the edit is saved
        EditText editQty = parts.findViewById(R.id.sales_order_add_product_qty);
        assertFalse(editQty.isShown());
        ProgramRun.tap(parts, "Pump seal");
        run.settle(200);
        ProgramRun.tap(parts, parts.getString(R.string.sales_order_item_edit));
        run.settle(200);
        assertTrue(editQty.isShown());
        assertEquals("2.0", editQty.getText().toString());
        editQty.setText("4");
        run.backend.answerOnce("/workOrder/11/workOrderPartUsed/edit.html", "OK", SEAL.replace("qty=\"2\"", "qty=\"4\""));
        parts.findViewById(R.id.sales_order_add_product_add).performClick();
        run.settle(1000);
        assertTrue(run.backend.received("/workOrder/11/workOrderPartUsed/edit.html").get(0).contains("<qty>4.0</qty>"));
        assertFalse(editQty.isShown());
        assertTrue(ProgramRun.texts(parts).toString(), ProgramRun.texts(parts).contains("4.0"));

        ProgramRun.tap(parts, parts.getString(R.string.icon_text_add_products));
        Activity add = run.waitFor(AddPartsServicesEventActivity.class, 20000);
        run.settle(500);
        ProgramRun.tap(add, "Drive belt");
        EditText qty = add.findViewById(R.id.invoice_item_product_qty);
        qty.setText("0");
        add.findViewById(R.id.add_product_l_add).performClick();
        // refused: the quantity says why and the part stays on the add panel
        assertNotNull(qty.getError());
        assertEquals(View.VISIBLE, add.findViewById(R.id.it_add_product_layout).getVisibility());
        qty.setText("3");
        qty.setError(null);
        add.findViewById(R.id.add_product_l_add).performClick();
        run.settle(200);
        assertEquals(View.GONE, add.findViewById(R.id.it_add_product_layout).getVisibility());
        ProgramRun.tap(add, add.getString(R.string.save));
        assertTrue(add.isFinishing());
        assertSame(parts, run.waitFor(PartsAndServicesActivity.class, 20000));
        run.returnResult(add, parts);
        run.settle(1500);
        String sent = run.backend.received("/loadEvent/addParts.html").get(0);
        assertTrue(sent, sent.contains("<workOrderId>11</workOrderId>") && sent.contains("entityId=\"82\"") && sent.contains("qty=\"3.0\""));
        shown = ProgramRun.texts(parts);
        assertTrue(shown.toString(), shown.containsAll(List.of("Pump seal", "Drive belt", "3.0")));
    }

    /** A rebate entered as a percent is sent as that percent alone, not also as an amount. */
    @Test
    public void aPartAddedWithAPercentRebateIsSentWithThePercentOnly() {
        Activity workOrder = WorkOrderJobSteps.openFirstWorkOrder(run, null);
        workOrder.findViewById(R.id.wo_view_parts_button).performClick();
        Activity parts = run.waitFor(PartsAndServicesActivity.class, 20000);
        run.settle(500);
        ProgramRun.tap(parts, parts.getString(R.string.icon_text_add_products));
        Activity add = run.waitFor(AddPartsServicesEventActivity.class, 20000);
        run.settle(500);
        ProgramRun.tap(add, "Drive belt");
        ((EditText) add.findViewById(R.id.invoice_item_product_qty)).setText("3");
        ((EditText) add.findViewById(R.id.invoice_item_product_rebate)).setText("10");
        ((android.widget.Spinner) add.findViewById(R.id.invoice_item_rebate_spinner)).setSelection(1);
        add.findViewById(R.id.add_product_l_add).performClick();
        run.settle(200);
        ProgramRun.tap(add, add.getString(R.string.save));
        run.returnResult(add, parts);
        run.settle(1500);
        String sent = run.backend.received("/loadEvent/addParts.html").get(0);
        assertTrue(sent, sent.contains("rebatePercent=\"10.0\"") && sent.contains("rebate=\"0.0\""));
    }

    /** On the add parts screen of the client that looks up typed codes, a code typed a character at a time is looked up whole, once its Enter comes. */
    @Test
    public void aCodeTypedOnTheAddPartsScreenIsLookedUpWholeOnItsEnter() {
        run.backend.answerOnce("/client/settings.html", "OK", "<clientSettings cId=\"9689\"/>");
        Activity main = run.signedIn("0,1");
        main.startActivity(new android.content.Intent(main, AddPartsInvoiceEventActivity.class));
        Activity add = run.waitFor(AddPartsInvoiceEventActivity.class, 20000);
        run.settle(1000);
        int before = run.backend.received("/product/search.html").size();
        EditText code = add.findViewById(R.id.delivery_event_search_text);
        for (char c : "DB-100\n".toCharArray()) {
            code.append(String.valueOf(c));
        }
        run.settle(1500);
        List<String> searches = run.backend.received("/product/search.html");
        assertEquals(searches.toString(), before + 1, searches.size());
        assertTrue(searches.get(before), searches.get(before).contains(">DB-100<"));
    }
}
