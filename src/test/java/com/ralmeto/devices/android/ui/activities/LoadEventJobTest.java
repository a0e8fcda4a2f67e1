package com.ralmeto.devices.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 25: a truck load from the work order list's action menu: nothing to load is refused, a found item is loaded. */
@RunWith(RobolectricTestRunner.class)
public class LoadEventJobTest {

    private ProgramRun run;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        // the server knows the code, without a quantity
        run.backend.putItems("/loadItem/search.html", "loadEventItemList",
                "<loadEventItem entityTypeId=\"5\" entityId=\"7\"><product id=\"7\" name=\"Brass Valve\" sku=\"BV-1\"/></loadEventItem>");
        run.backend.putItems("/loadItem/list/today.html", "loadEventItemList",
                "<loadEventItem entityTypeId=\"12\" entityId=\"8\"><product id=\"8\" name=\"Copper Pipe\" sku=\"CP-2\"/></loadEventItem>");
    }

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void aScannedItemWithoutQuantityIsLoadedAsOne() {
        Activity main = run.signedIn("0,1");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_workorders));
        Activity orders = run.waitFor(WorkOrderListActivity.class, 20000);
        run.settle(1000);
        run.chooseAction(orders, orders.getString(R.string.icon_text_load));
        Activity load = run.waitFor(LoadEventActivity.class, 20000);
        run.settle(1000);
        assertTrue(run.backend.received("/loadItem/list/today.html").size() > 0);

        load.findViewById(R.id.button_load).performClick();
        run.settle(300);
        assertEquals(load.getString(R.string.no_load_items_found), ShadowToast.getTextOfLatestToast());
        assertEquals(0, run.backend.received("/loadEvent/load.html").size());

        ((EditText) load.findViewById(R.id.load_event_search_text)).setText(" BV-1 ");
        load.findViewById(R.id.load_search_product).performClick();
        run.settle(1000);
        assertTrue(run.backend.received("/loadItem/search.html").get(0).contains("<searchString>BV-1</searchString>"));
        // the found item redrew the lists: today's load shows once on the Loaded tab
        assertEquals(1, Collections.frequency(ProgramRun.texts(load), "Copper Pipe"));

        run.backend.answerOnce("/loadEvent/load.html", "OK", "<loadEvent loadEventId=\"55\" loadEventType=\"1\"/>");
        load.findViewById(R.id.button_load).performClick();
        run.settle(1500);
        String sent = run.backend.received("/loadEvent/load.html").get(0);
        assertTrue(sent, sent.contains("<loadEventTypeId>1</loadEventTypeId>"));
        assertTrue(sent, sent.contains("<loadEventItem entityTypeId=\"5\"  entityId=\"7\" ") && sent.contains("qty=\"1.0\""));
        assertEquals(load.getString(R.string.successful_load_event_message), ShadowToast.getTextOfLatestToast());
    }

    /** A serial typed a character at a time and ended with Enter chooses the loaded item with that whole serial. */
    @Test
    public void aTypedSerialUnloadsTheItemWithThatWholeSerial() {
        run.backend.putItems("/loadItem/unload/list.html", "loadEventItemList",
                "<loadEventItem entityTypeId=\"15\" entityId=\"9\"><deliveryItem id=\"9\" serialNumbersTotal=\"SN100234,SN100567\"/></loadEventItem>");
        Activity main = run.signedIn("0,1");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_workorders));
        Activity orders = run.waitFor(WorkOrderListActivity.class, 20000);
        run.settle(1000);
        run.chooseAction(orders, orders.getString(R.string.icon_text_unload_event));
        Activity unload = run.waitFor(UnLoadEventActivity.class, 20000);
        run.settle(1000);
        EditText search = unload.findViewById(R.id.load_event_search_text);
        for (char c : "SN100234\n".toCharArray()) {
            search.append(String.valueOf(c));
        }
        run.settle(500);
        unload.findViewById(R.id.button_load).performClick();
        run.settle(1500);
        String sent = run.backend.received("/loadEvent/unload.html").get(0);
        assertTrue(sent, sent.contains("serialNumbers=\"SN100234\"") && sent.contains("qty=\"1.0\""));
    }

    /** On the delivery screen a code typed a character at a time is looked up whole, once its Enter comes. */
    @Test
    public void aCodeTypedOnTheDeliveryScreenIsLookedUpWholeOnItsEnter() {
        Activity main = run.signedIn("0,1");
        main.startActivity(new android.content.Intent(main, DeliveryEventActivity.class));
        Activity delivery = run.waitFor(DeliveryEventActivity.class, 20000);
        run.settle(1000);
        EditText code = delivery.findViewById(R.id.delivery_event_search_text);
        for (char c : "SN-4471\n".toCharArray()) {
            code.append(String.valueOf(c));
        }
        run.settle(1500);
        List<String> searches = run.backend.received("/equipment/search.html");
        assertEquals(searches.toString(), 1, searches.size());
        assertTrue(searches.get(0), searches.get(0).contains(">SN-4471<"));
    }

    /** On the load screen a code typed a character at a time is looked up whole, once its Enter comes. */
    @Test
    public void aCodeTypedOnTheLoadScreenIsLookedUpWholeOnItsEnter() {
        Activity main = run.signedIn("0,1");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_workorders));
        Activity orders = run.waitFor(WorkOrderListActivity.class, 20000);
        run.settle(1000);
        run.chooseAction(orders, orders.getString(R.string.icon_text_load));
        Activity load = run.waitFor(LoadEventActivity.class, 20000);
        run.settle(1000);
        EditText code = load.findViewById(R.id.load_event_search_text);
        for (char c : "BV-100\n".toCharArray()) {
            code.append(String.valueOf(c));
        }
        run.settle(1500);
        List<String> searches = run.backend.received("/loadItem/search.html");
        assertEquals(searches.toString(), 1, searches.size());
        assertTrue(searches.get(0), searches.get(0).contains("<searchString>BV-100</searchString>"));
    }
}
