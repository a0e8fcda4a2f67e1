package com.ralmeto.devices.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.services.model.bo.DeviceFeatureType;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: assets (installed products, equipment), from the slide menu of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AssetJobTest {

    private static final String PUMP = "<installedProduct id=\"901\" customerId=\"7\" customerName=\"Acme Ltd\" name=\"Pump P-200\" sn=\"SN-77\" model=\"P200\" status=\"Active\" statusId=\"1\"/>";
    private static final String BOILER = "<installedProduct id=\"902\" customerId=\"7\" customerName=\"Acme Ltd\" name=\"Boiler B-9\" sn=\"SN-78\" model=\"B9\" status=\"Active\" statusId=\"1\"/>";

    private ProgramRun run;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        run.backend.putItems("/equipment/search.html", "InstalledProducts", PUMP, BOILER);
        run.backend.putView("/installedProduct/{id}/view.html", "/equipment/search.html");
        run.backend.putItems("/recipient/list.html", "rlist", "<user id=\"2\" name=\"Tech One\"/>");
    }

    @After
    public void stop() {
        run.stop();
    }

    private Activity search(String featureOrder) {
        Activity main = run.signedIn(featureOrder);
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_assets));
        Activity list = run.waitFor(SearchEquipmentActivity.class, 20000);
        assertTrue("front: " + list, list instanceof SearchEquipmentActivity);
        run.settle(1500);
        return list;
    }

    @Test
    public void theSearchShowsTheServersAssetsAndOneOpens() {
        Activity list = search("0,1,2,25,8,99");
        ListView rows = list.findViewById(R.id.capture_product_list);
        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(ProgramRun.texts(list).toString(), ProgramRun.texts(list).containsAll(Arrays.asList("Pump P-200", "SN-77", "Acme Ltd")));
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Activity view = run.waitFor(InstalledProductActivity.class, 20000);
        assertTrue("front: " + view, view instanceof InstalledProductActivity);
        run.settle(1500);
        assertTrue(ProgramRun.texts(view).toString(), ProgramRun.texts(view).containsAll(Arrays.asList("Pump P-200", "SN-77", "P200", "Active")));
    }

    @Test
    public void anAddedAssetIsSentAndShown() {
        run.backend.keepAdds("/workOrder/0/installedProduct/add.html", "/equipment/search.html",
                body -> "<installedProduct id=\"903\" name=\"" + attribute(body, "name") + "\" sn=\"" + attribute(body, "sn") + "\" status=\"Active\" statusId=\"1\"/>");
        Activity list = search("0,1,2,25,8,99");
        list.findViewById(R.id.add_new_button).performClick();
        Activity add = run.waitFor(AddAssetActivity.class, 20000);
        assertTrue("front: " + add, add instanceof AddAssetActivity);
        run.settle(1000);
        ((EditText) add.findViewById(R.id.add_ip_name)).setText("Chiller C-1");
        ((EditText) add.findViewById(R.id.add_serial_number)).setText("SN-90");
        ProgramRun.tap(add, add.getString(R.string.icon_text_add));
        Activity view = run.waitFor(InstalledProductActivity.class, 20000);
        assertTrue("front: " + view, view instanceof InstalledProductActivity);
        run.settle(1000);
        List<String> sent = run.backend.received("/workOrder/0/installedProduct/add.html");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("sn=\"SN-90\"") && sent.get(0).contains("name=\"Chiller C-1\""));
        assertTrue(ProgramRun.texts(view).toString(), ProgramRun.texts(view).containsAll(Arrays.asList("Chiller C-1", "SN-90")));
    }

    /** On the SIMPLE plan assets are refused even though the feature order names them. */
    @Test
    public void theSimplePlanRefusesAssets() {
        run.backend.answerOnce("/client/settings.html", "OK", "<clientSettings subscriptionPlanType=\"1\"></clientSettings>");
        run.signedIn("0,1,2,25,8,99");
        run.settle(1500);
        RalmeToAndroidApplication app = (RalmeToAndroidApplication) run.app;
        assertTrue(app.hasFeature(DeviceFeatureType.CUSTOMERS));
        assertFalse(app.hasFeature(DeviceFeatureType.ASSETS));
    }

    /** The dashboard lists the server's assets by name, whatever order they came in. */
    @Test
    public void theDashboardListsTheAssetsByName() {
        Activity main = run.signedIn("0,1,2,33,8,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_assets_dashboard));
        Activity dashboard = run.waitFor(AssetListActivity.class, 20000);
        assertTrue("front: " + dashboard, dashboard instanceof AssetListActivity);
        run.settle(1500);
        List<String> texts = ProgramRun.texts(dashboard);
        assertTrue(texts.toString(), texts.indexOf("Boiler B-9") >= 0 && texts.indexOf("Boiler B-9") < texts.indexOf("Pump P-200"));
    }

    static String attribute(String xml, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\s" + name + "=\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : "";
    }
}
