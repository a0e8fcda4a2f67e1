package com.ralmeto.devices.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 26: stores from the slide menu: the list, one store, its audits, a new audit of the store's products; a planogram audit. */
@RunWith(RobolectricTestRunner.class)
public class StoresJobTest {

    private ProgramRun run;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        run.backend.putItems("/store/list.html", "storeList",
                "<store id=\"3\" name=\"Corner Shop\" chain=\"Acme\" region=\"North\"/>",
                "<store id=\"4\" name=\"Mall Kiosk\" chain=\"Acme\"/>");
        run.backend.putItems("/store/3/audit/list.html", "storeAuditList",
                "<storeAudit id=\"91\" storeId=\"3\" storeName=\"Corner Shop\" auditDate=\"1765000000000\" auditByName=\"Tech One\"/>");
        run.backend.putItems("/product/category/list.html", "productCatgList");
        run.backend.putItems("/product/search.html", "productList",
                "<product id=\"7\" name=\"Brass Valve\" sku=\"BV-1\" price=\"12.5\" dQty=\"3\"/>");
        run.backend.keepAdds("/store/3/audit.html", "/store/3/audit/list.html",
                body -> "<storeAudit id=\"92\" storeId=\"3\" storeName=\"Corner Shop\" auditDate=\"1765100000000\" auditByName=\"Tech Two\"/>");
    }

    @After
    public void stop() {
        run.stop();
    }

    /** Signs in with these features and opens Corner Shop from the store list. */
    private Activity openCornerShop(String features) {
        return openStore(features, "Corner Shop : Acme");
    }

    /** Signs in with these features and opens the store with this row in the store list. */
    private Activity openStore(String features, String row) {
        Activity main = run.signedIn(features);
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_store));
        Activity list = run.waitFor(StoreListActivity.class, 20000);
        run.settle(1000);
        ProgramRun.tap(list, row);
        return run.waitFor(StoreViewActivity.class, 20000);
    }

    @Test
    public void aStoreIsOpenedAndItsAuditSendsTheShelfPrice() {
        Activity main = run.signedIn("0,1,20");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_store));
        Activity list = run.waitFor(StoreListActivity.class, 20000);
        run.settle(1000);
        assertTrue(ProgramRun.texts(list).toString(), ProgramRun.texts(list).containsAll(List.of("Corner Shop : Acme", "Mall Kiosk : Acme")));

        ProgramRun.tap(list, "Corner Shop : Acme");
        Activity store = run.waitFor(StoreViewActivity.class, 20000);
        assertTrue(ProgramRun.texts(store).containsAll(List.of("Corner Shop", "Acme", "North")));

        ProgramRun.tap(store, store.getString(R.string.icon_text_store_audits));
        Activity audits = run.waitFor(StoreAuditListViewActivity.class, 20000);
        run.settle(1000);
        assertTrue(ProgramRun.texts(audits).toString(), ProgramRun.texts(audits).containsAll(List.of("91", "Tech One")));
        assertTrue(run.backend.received("/store/3/audit/list.html").get(0).contains("<storeId>3</storeId>"));

        // the first tap fetches the categories, the next one offers them
        audits.findViewById(R.id.store_new_audit).performClick();
        run.settle(1000);
        audits.findViewById(R.id.store_new_audit).performClick();
        run.settle(300);
        ProgramRun.tap(audits, audits.getString(R.string.all_product_categories));
        Activity audit = run.waitFor(AddStoreAuditActivity.class, 20000);
        run.settle(1000);
        assertTrue(ProgramRun.texts(audit).contains("Brass Valve"));

        ((EditText) audit.findViewById(R.id.product_price_text)).setText("11.25");
        ProgramRun.tap(audit, audit.getString(R.string.save));
        run.settle(1500);
        String sent = run.backend.received("/store/3/audit.html").get(0);
        assertTrue(sent, sent.contains("<storeId>3</storeId>") && sent.contains("qty=\"3.0\" price=\"11.25\" outOfStock=\"N\" productId=\"7\""));
        assertEquals(audit.getString(R.string.store_audit_saved_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(audit.isFinishing());
    }

    /** The notes that come with a store in the list reach the store's screen. */
    @Test
    public void aStoresNotesReachTheStoreScreen() {
        run.backend.putItems("/store/list.html", "storeList",
                "<store id=\"5\" name=\"Depot\" chain=\"Acme\"><note id=\"61\" date=\"1765000000000\" desc=\"Back door only\" uname=\"Tech One\"/></store>");
        Activity store = openStore("0,1,20", "Depot : Acme");
        List<ParcelableNote> notes = ((ParcelableStore) store.getIntent().getParcelableExtra("store")).getNoteList();
        assertEquals(1, notes.size());
        assertEquals("Back door only", notes.get(0).getNote());
    }

    /** Each of a store's filled default forms reaches the store's screen, not only the last one. */
    @Test
    public void allOfAStoresFilledFormsReachTheStoreScreen() {
        run.backend.putItems("/store/list.html", "storeList",
                "<store id=\"5\" name=\"Depot\" chain=\"Acme\"><filledForm id=\"71\" formId=\"8\"/><filledForm id=\"72\" formId=\"9\"/></store>");
        Activity store = openStore("0,1,20", "Depot : Acme");
        List<ParcelableFilledForm> forms = ((ParcelableStore) store.getIntent().getParcelableExtra("store")).getDefaultFilledFormList();
        assertEquals(2, forms.size());
        assertEquals(8, forms.get(0).getFormId());
    }

    /** Two of the store's audits edited while offline both wait in the queue and both go out when back online. */
    @Test
    public void twoAuditsEditedOfflineAreBothSentWhenBackOnline() {
        run.backend.putItems("/store/3/audit/list.html", "storeAuditList",
                "<storeAudit id=\"93\" storeId=\"3\" storeName=\"Corner Shop\" auditDate=\"1765050000000\" auditByName=\"Tech Three\"/>");
        Activity store = openCornerShop("0,1,18,20");
        ProgramRun.tap(store, store.getString(R.string.icon_text_store_audits));
        Activity audits = run.waitFor(StoreAuditListViewActivity.class, 20000);
        run.settle(1000);
        run.chooseFromSlideMenu(audits, audits.getString(R.string.menu_mw_offline));
        run.settle(800);

        for (String id : List.of("91", "93")) {
            ProgramRun.tap(audits, id);
            Activity audit = run.waitFor(AddStoreAuditActivity.class, 20000);
            run.settle(1000);
            ProgramRun.tap(audit, audit.getString(R.string.save));
            run.settle(1500);
            assertTrue(audit.isFinishing());
        }
        assertEquals(0, run.backend.received("/store/3/audit.html").size());

        run.chooseFromSlideMenu(audits, audits.getString(R.string.menu_mw_online));
        run.settle(2500);
        String sent = String.join("", run.backend.received("/store/3/audit.html"));
        assertTrue(sent, sent.contains("<storeAuditId>91</storeAuditId>") && sent.contains("<storeAuditId>93</storeAuditId>"));
    }

    /** A new planogram audit starts from the planogram's cells: each goes to the server with its place and quantity. */
    @Test
    public void aPlanogramAuditSendsThePlanogramsCells() {
        run.backend.putItems("/store/3/planogram/list.html", "planogramList",
                "<planogram id=\"44\" storeId=\"3\" name=\"Endcap A\" desc=\"Front endcap\" nCol=\"2\" nRow=\"1\" maxPoints=\"10\">"
                        + "<planogramCell id=\"1\" cellTypeId=\"1\" columnId=\"1\" rowId=\"1\" colSpan=\"1\" rowSpan=\"1\" points=\"6\" qty=\"4\" productId=\"7\"/>"
                        + "<planogramCell id=\"2\" cellTypeId=\"1\" columnId=\"2\" rowId=\"1\" colSpan=\"1\" rowSpan=\"1\" points=\"4\" qty=\"2\" productId=\"8\"/></planogram>");
        run.backend.putView("/planogram/{id}/view.html", "/store/3/planogram/list.html");
        run.backend.answerOnce("/store/3/planogram/44/audit.html", "OK", "<planogramAudit id=\"501\" planogramId=\"44\"/>");
        Activity store = openCornerShop("0,1,20");
        ProgramRun.tap(store, store.getString(R.string.icon_text_planograms));
        Activity planograms = run.waitFor(PlanogramListActivity.class, 20000);
        run.settle(1000);
        ProgramRun.tap(planograms, "Endcap A");
        Activity planogram = run.waitFor(PlanogramViewActivity.class, 20000);
        run.settle(1000);
        assertTrue(ProgramRun.texts(planogram).contains("Front endcap"));

        planogram.findViewById(R.id.planogram_new_audit).performClick();
        Activity audit = run.waitFor(AddPlanogramAuditActivity.class, 20000);
        run.settle(1000);
        audit.findViewById(R.id.send_audit_button).performClick();
        run.settle(1500);
        String sent = run.backend.received("/store/3/planogram/44/audit.html").get(0);
        assertTrue(sent, sent.contains("<planogramId>44</planogramId>") && sent.contains("<storeId>3</storeId>"));
        assertTrue(sent, sent.contains("cellId=\"1\" qty=\"4\" columnId=\"1\" rowId=\"1\"")
                && sent.contains("cellId=\"2\" qty=\"2\" columnId=\"2\" rowId=\"1\""));
        assertEquals(audit.getString(R.string.planogram_audit_saved), ShadowToast.getTextOfLatestToast());
    }
}
