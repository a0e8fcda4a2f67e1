package com.ralmeto.devices.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Job 29: printing a checked-out sales order: with no printer set the print screen offers the
 * paired devices, and the one chosen becomes the printer (the printer itself is a device stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class PrintingJobTest {

    private ProgramRun run;
    private BluetoothDevice printer;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        run.backend.putItems("/salesOrder/list.html", "solist",
                "<so id=\"601\" statusId=\"3\"><customer id=\"7\" name=\"Acme Ltd\"/>"
                        + "<item id=\"1\" productId=\"3\" name=\"Filter\" desc=\"Air filter\" qty=\"2\" price=\"15\" total=\"30\"/></so>");
        printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("D-O PRINTER");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void withNoPrinterSetThePairedPrinterIsChosenForTheSalesOrder() {
        Activity main = run.signedIn("0,1,2,6,8,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_sales_order));
        Activity orders = run.waitFor(SalesOrderListActivity.class, 20000);
        run.settle(1000);
        ProgramRun.tap(orders, "Acme Ltd");
        Activity order = run.waitFor(SalesOrderActivity.class, 20000);
        run.settle(1000);

        run.chooseAction(order, order.getString(R.string.icon_text_print));
        Activity print = run.waitFor(DOPrintMainActivity.class, 20000);
        run.settle(300);
        assertTrue(ProgramRun.texts(print).toString(), ProgramRun.texts(print).containsAll(List.of(
                print.getString(R.string.printer_not_configured), print.getString(R.string.select_printer))));

        print.findViewById(R.id.print_button).performClick();
        Intent pick = shadowOf(print).peekNextStartedActivityForResult().intent;
        Activity devices = run.waitFor(BluetoothDeviceListActivity.class, 20000);
        assertTrue(ProgramRun.texts(devices).toString(), ProgramRun.texts(devices).contains("D-O PRINTER\n00:11:22:33:44:55"));
        ProgramRun.tap(devices, "D-O PRINTER\n00:11:22:33:44:55");
        run.settle(300);
        assertTrue(devices.isFinishing());
        // the chosen device comes back to the print screen, as Android hands back a result
        shadowOf(print).receiveResult(pick, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
        run.settle(300);
        assertTrue(ProgramRun.texts(print).toString(), ProgramRun.texts(print).containsAll(List.of(
                "Printer's MAC Address: 00:11:22:33:44:55", print.getString(R.string.print))));
    }

    /** The printer screen's connection: a socket connected to the printer is closed when the screen stops it. */
    @Test
    public void theConnectedPrinterSocketIsClosedOnStop() throws Exception {
        Activity main = run.signedIn("0,1,2,6,8,99");
        main.startActivity(new Intent(main, PrinterActivity.class));
        PrinterActivity screen = (PrinterActivity) run.waitFor(PrinterActivity.class, 20000);
        screen.connect(printer, true);
        run.settleUntil(() -> screen.getState() == PrinterActivity.STATE_CONNECTED, 5000);
        assertEquals(PrinterActivity.STATE_CONNECTED, screen.getState());
        screen.stop();
        // the device hands out the one socket that the screen connected
        assertFalse(printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")).isConnected());
    }

    /** Bluetooth is off: the printer gives no socket. */
    @Implements(BluetoothDevice.class)
    public static class BluetoothOff extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            throw new IOException("Bluetooth is off");
        }
    }

    /** A connection whose socket can't be made fails, and the screen stops, without a crash. */
    @Test
    @Config(shadows = BluetoothOff.class)
    public void aPrinterConnectionWithBluetoothOffFailsWithoutACrash() {
        Activity main = run.signedIn("0,1,2,6,8,99");
        main.startActivity(new Intent(main, PrinterActivity.class));
        PrinterActivity screen = (PrinterActivity) run.waitFor(PrinterActivity.class, 20000);
        screen.connect(printer, true);
        run.settle(500);
        screen.stop();
        assertEquals(PrinterActivity.STATE_NONE, screen.getState());
    }
}
