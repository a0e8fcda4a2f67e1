package com.ralmeto.devices.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLogin;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-in and a list through the service's own request path against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RalmeToBackgroundServiceSignInTest {

    private BackendRun run;
    private RalmeToBackgroundService service;

    @Before
    public void setUp() throws Exception {
        run = new BackendRun();
        run.backend.registerUser("tech@example.com", "s3cret");
        run.backend.setFeatureOrder("0,1,3,2");
        run.backend.putItems("/workOrder/search.html", "wolist",
                "<wo id=\"101\" number=\"WO-101\" title=\"Boiler check\" status=\"2\"><cust id=\"501\" cn=\"Acme Heating\" en=\"Y\"/></wo>",
                "<wo id=\"102\" number=\"WO-102\" title=\"Pump &amp; valve\" status=\"3\"><cust id=\"502\" cn=\"Bay &amp; Co\" en=\"Y\"/></wo>");
        service = run.startService();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void signInKeepsTheTokenAndAListReturnsTheItemsTheServerHolds() throws Exception {
        ParcelableEvent login = service.login("tech@example.com", "s3cret", true);
        run.awaitSignInApplied();

        assertTrue(login.isBooleanResult());
        assertFalse(((ParcelableLogin) service.needToLogin().getObj()).isNeedToLogin());
        assertEquals("0,1,3,2", ((RalmeToAndroidApplication) service.getApplication()).getDeviceFeatureOrder());

        ParcelableEvent<ParcelableWorkOrder> result = service.getWorkOrders(new ParcelableWorkOrderSearch());

        assertEquals(1, result.getStatus());
        assertFalse(result.isFromCache());
        List<ParcelableWorkOrder> list = result.getList();
        assertEquals(2, list.size());
        assertEquals(101, list.get(0).getWorkOrderId());
        assertEquals("WO-101", list.get(0).getWorkOrderNumber());
        assertEquals("Boiler check", list.get(0).getTitle());
        assertEquals(2, list.get(0).getWorkOrderStatus());
        assertEquals(501, list.get(0).getCustomer().getCustomerId());
        assertEquals("Acme Heating", list.get(0).getCustomer().getCompanyName());
        assertEquals(102, list.get(1).getWorkOrderId());
        assertEquals("Pump & valve", list.get(1).getTitle());
        assertEquals(3, list.get(1).getWorkOrderStatus());
        assertEquals(502, list.get(1).getCustomer().getCustomerId());
        assertEquals("Bay & Co", list.get(1).getCustomer().getCompanyName());
    }

    /** The device info that a sign-in sends reports 3 GiB of available memory as that byte count. */
    @Test
    public void signInSendsTheAvailableMemoryInBytesAbove2GiB() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 3L * 1024 * 1024 * 1024;
        shadowOf((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        service.login("tech@example.com", "s3cret", true);
        run.awaitSignInApplied();

        String info = String.join("", run.backend.received("/info.html"));
        assertTrue(info, info.contains("<flshsz>3221225472</flshsz>"));
    }

    @Test
    public void aWrongPasswordFailsAndKeepsNoToken() throws Exception {
        ParcelableEvent login = service.login("tech@example.com", "wrong", true);

        assertFalse(login.isBooleanResult());
        assertTrue(((ParcelableLogin) service.needToLogin().getObj()).isNeedToLogin());
        assertEquals(1, run.backend.received("/user/login.html").size());
    }
}
