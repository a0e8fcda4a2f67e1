package com.ralmeto.devices.android.ui.activities;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockAudit;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockAuditItem;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 24: products from the slide menu: the catalogue and one product in it, the warehouses, one's stock receivals and one made the user's own, a stock transfer between two, a stock audit saved and its inventory updated. */
@RunWith(RobolectricTestRunner.class)
public class ProductsJobTest {

    private ProgramRun run;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        run.backend.putItems("/product/search.html", "productList",
                "<product id=\"7\" name=\"Brass Valve\" sku=\"BV-1\" price=\"12.5\" dQty=\"3\" catName=\"Valves\"/>",
                "<product id=\"8\" name=\"Copper Pipe\" sku=\"CP-2\" price=\"4\"/>");
        run.backend.putItems("/product/category/list.html", "productCatgList");
        run.backend.putItems("/warehouse/list.html", "warehouseList",
                "<warehouse id=\"2\" name=\"Main Depot\" type=\"1\" defaultWarehouse=\"Y\"/>",
                "<warehouse id=\"6\" name=\"Van 12\" type=\"2\"/>");
    }

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void aSavedStockAuditUpdatesTheInventory() {
        Activity main = run.signedIn("0,1,17");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_products));
        Activity menu = run.waitFor(ProductMenuActivity.class, 20000);
        ProgramRun.tap(menu, menu.getString(R.string.icon_text_add_stock_audits));
        Activity audits = run.waitFor(StockAuditListActivity.class, 20000);
        run.settle(500);
        audits.findViewById(R.id.stock_audit_add_new).performClick();
        Activity audit = run.waitFor(AddStockAuditActivity.class, 20000);
        run.settle(1500);
        View row = (View) ProgramRun.showing(audit.findViewById(R.id.product_list), "Brass Valve").getParent();
        ((EditText) row.findViewById(R.id.product_actinv_text)).setText("2");
        run.backend.answerOnce("/stockAudit/save.html", "OK",
                "<stockAudit id=\"31\" name=\"Audit 31\"><item id=\"1\" productId=\"7\" name=\"Brass Valve\" qty=\"3\" auditQty=\"2\"/></stockAudit>");
        audit.findViewById(R.id.save_stock_audit).performClick();
        run.settle(1500);
        assertTrue(run.backend.received("/stockAudit/save.html").get(0).contains("auditQty=\"2.0\""));

        run.chooseAction(audit, audit.getString(R.string.icon_text_update_inventory));
        run.settle(1500);
        List<String> sent = run.backend.received("/stockAudit/updateInventory.html");
        assertTrue(sent.toString(), sent.size() == 1 && sent.get(0).contains("<stockAuditId>31</stockAuditId>"));
    }

    /** An audit opened with its items: a quantity changed there and saved before any product search is sent. */
    @Test
    public void aChangedItemOfAnOpenedAuditIsSaved() {
        Activity main = run.signedIn("0,1,17");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_products));
        Activity menu = run.waitFor(ProductMenuActivity.class, 20000);
        ParcelableStockAuditItem item = new ParcelableStockAuditItem();
        item.setProductId(7);
        item.setProductName("Brass Valve");
        item.setQty(3);
        item.setAuditQty(2);
        ParcelableStockAudit saved = new ParcelableStockAudit();
        saved.setStockAuditId(31);
        saved.addStockAuditItem(item);
        menu.startActivity(new Intent(menu, AddStockAuditActivity.class).putExtra("stockAudit", saved));
        Activity audit = run.waitFor(AddStockAuditActivity.class, 20000);
        run.settle(1000);
        View row = (View) ProgramRun.showing(audit.findViewById(R.id.product_list), "Brass Valve").getParent();
        ((EditText) row.findViewById(R.id.product_actinv_text)).setText("5");
        run.backend.answerOnce("/stockAudit/save.html", "OK",
                "<stockAudit id=\"31\" name=\"Audit 31\"><item id=\"1\" productId=\"7\" name=\"Brass Valve\" qty=\"3\" auditQty=\"5\"/></stockAudit>");
        audit.findViewById(R.id.save_stock_audit).performClick();
        run.settle(1500);
        String sent = run.backend.received("/stockAudit/save.html").get(0);
        assertTrue(sent, sent.contains("auditQty=\"5.0\""));
    }

    @Test
    public void theCatalogueShowsAProductAndAWarehouseBecomesTheUsersOwn() {
        Activity main = run.signedIn("0,1,17");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_products));
        Activity menu = run.waitFor(ProductMenuActivity.class, 20000);

        ProgramRun.tap(menu, menu.getString(R.string.icon_text_add_product_catalog));
        Activity catalogue = run.waitFor(ViewProductTabActivity.class, 20000);
        run.settle(1500);
        assertTrue(ProgramRun.texts(catalogue).toString(),
                ProgramRun.texts(catalogue).containsAll(List.of("Brass Valve (Valves)", "$12.50", "Copper Pipe", "$4.00")));
        assertTrue(run.backend.received("/product/search.html").get(0).contains("<inventoryType>2</inventoryType>"));

        ProgramRun.tap(catalogue, "Brass Valve (Valves)");
        run.settle(300);
        List<String> shown = ProgramRun.texts(catalogue);
        assertTrue(shown.toString(), shown.containsAll(List.of("Brass Valve", "BV-1", "Valves", "3.0")));
        // leaving the product closes the catalogue
        ShadowDialog.getLatestDialog().cancel();
        Activity back = run.waitFor(ProductMenuActivity.class, 20000);
        assertTrue(back == menu);

        ProgramRun.tap(menu, menu.getString(R.string.icon_text_view_warehouse_list));
        Activity warehouses = run.waitFor(WarehouseListActivity.class, 20000);
        run.settle(1000);
        assertTrue(ProgramRun.texts(warehouses).containsAll(List.of("Main Depot", "Van 12")));
        ProgramRun.tap(warehouses, "Main Depot");
        Activity warehouse = run.waitFor(WarehouseViewActivity.class, 20000);
        run.settle(500);
        assertTrue(ProgramRun.texts(warehouse).toString(), ProgramRun.texts(warehouse).contains(warehouse.getString(R.string.warehouse_default_yes_text)));

        // Stock Receivals -> add: the products to receive are searched as the warehouse inventory
        ProgramRun.tap(warehouse, warehouse.getString(R.string.icon_text_add_stock_receivals));
        Activity receivals = run.waitFor(StockReceivalListActivity.class, 20000);
        run.settle(500);
        receivals.findViewById(R.id.stock_receival_add_new).performClick();
        Activity receival = run.waitFor(ProductInventoryActivity.class, 20000);
        run.settle(1500);
        assertTrue(ProgramRun.texts(receival).toString(), ProgramRun.texts(receival).containsAll(
                List.of(receival.getString(R.string.product_warehouse_inventory_title), "Brass Valve (Valves)")));
        List<String> searches = run.backend.received("/product/search.html");
        assertTrue(searches.get(searches.size() - 1).contains("<inventoryType>1</inventoryType>"));
        receival.onBackPressed();
        receivals.onBackPressed();

        run.backend.answerOnce("/warehouse/update.html", "OK",
                "<warehouseList><warehouse id=\"2\" name=\"Main Depot\" type=\"1\" defaultWarehouse=\"Y\" userAssigned=\"Y\"/></warehouseList>");
        ProgramRun.tap(warehouse, warehouse.getString(R.string.icon_text_make_my_default));
        run.settle(1500);
        String sent = run.backend.received("/warehouse/update.html").get(0);
        assertTrue(sent, sent.contains("<warehouseId>2</warehouseId><warehouseTypeId>1</warehouseTypeId>"));
        assertTrue(warehouse.isFinishing());

        // Transfer Stock from the main depot to the van: the catalogue is listed and a picked product is sent
        warehouses.onBackPressed();
        ProgramRun.tap(menu, menu.getString(R.string.icon_text_transfer_stock));
        Activity pick = run.waitFor(TransferStockInitialActivity.class, 20000);
        run.settle(1000);
        ((Spinner) pick.findViewById(R.id.to_spinner)).setSelection(1);
        pick.findViewById(R.id.transfer_next).performClick();
        Activity transfer = run.waitFor(TransferEventActivity.class, 20000);
        run.settle(1500);
        ProgramRun.tap(transfer, "Brass Valve");
        run.settle(300);
        ProgramRun.tap(transfer, "Delivery Item Save");
        transfer.findViewById(R.id.button_result_add).performClick();
        transfer.findViewById(R.id.button_load).performClick();
        run.settle(1500);
        String transferred = run.backend.received("/loadEvent/load.html").get(0);
        assertTrue(transferred, transferred.contains("<fromWarehouseId>2</fromWarehouseId><toWarehouseId>6</toWarehouseId>")
                && transferred.contains("entityId=\"7\""));
    }
}
