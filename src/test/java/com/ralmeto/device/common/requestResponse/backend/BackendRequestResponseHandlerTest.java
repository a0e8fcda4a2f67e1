package com.ralmeto.device.common.requestResponse.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.services.BackendRun;
import com.ralmeto.devices.android.services.RalmeToBackgroundService;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLogin;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMessage;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules every backend request rests on (reply status, token, redirect, request body), through
 * the service's own request path against the backend stand-in, signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendRequestResponseHandlerTest {

    private static final String MESSAGES = "/message/list.html";
    private static final String PASSWORD = "p<a&ss\"word'";

    private BackendRun run;
    private RalmeToBackgroundService service;

    @Before
    public void setUp() throws Exception {
        run = new BackendRun();
        run.backend.registerUser("tech@example.com", PASSWORD);
        service = run.startService();
        assertTrue(service.login("tech@example.com", PASSWORD, false).isBooleanResult());
        run.awaitSignInApplied();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void aReplyWithoutOkStatusIsAFailure() throws Exception {
        run.backend.answerOnce(MESSAGES, null, "<msglist><msg id=\"9\" from=\"Dispatch\"><sub>Stale</sub></msg></msglist>");

        ParcelableEvent<ParcelableMessage> result = service.getMessages();

        assertEquals(2, result.getStatus());
        assertEquals(null, result.getList());
    }

    @Test
    public void loginClearsTheToken() throws Exception {
        assertStatusClearsTheToken("LOGIN");
    }

    @Test
    public void reloginClearsTheToken() throws Exception {
        assertStatusClearsTheToken("RELOGIN");
    }

    @Test
    public void disabledClearsTheToken() throws Exception {
        assertStatusClearsTheToken("DISABLED");
    }

    /** The reply asks for a sign-in (error 17), and the next request is refused without a call. */
    private void assertStatusClearsTheToken(String status) throws Exception {
        assertFalse(needToLogin());
        run.backend.answerOnce(MESSAGES, status, "");

        ParcelableEvent<ParcelableMessage> result = service.getMessages();

        assertEquals(2, result.getStatus());
        assertEquals(17, result.getErrorCode());
        assertTrue(needToLogin());
        service.getMessages();
        assertEquals(1, run.backend.received(MESSAGES).size());
    }

    @Test
    public void aRedirectIsStoredAndTheRequestSentAgain() throws Exception {
        run.backend.putItems(MESSAGES, "msglist",
                "<msg id=\"31\" from=\"Dispatch\" status=\"2\"><sub>Gate code</sub></msg>",
                "<msg id=\"32\" from=\"Office\" status=\"1\"><sub>Parts &lt;ready&gt;</sub></msg>");
        run.backend.answerOnce(MESSAGES, "REDIRECT", "<redirect domain=\"127.0.0.1\"/>");

        ParcelableEvent<ParcelableMessage> result = service.getMessages();

        assertEquals(1, result.getStatus());
        assertFalse(result.isFromCache());
        assertEquals(2, run.backend.received(MESSAGES).size());
        assertEquals("127.0.0.1", service.getBackendServerIpAddress().getStringResult());
        List<ParcelableMessage> list = result.getList();
        assertEquals(2, list.size());
        assertEquals(31, list.get(0).getMessageId());
        assertEquals("Dispatch", list.get(0).getSender());
        assertEquals("Gate code", list.get(0).getSubject());
        assertEquals(2, list.get(0).getStatus());
        assertEquals(32, list.get(1).getMessageId());
        assertEquals("Parts <ready>", list.get(1).getSubject());
    }

    @Test
    public void aRequestCarriesTheHeaderTheTokenAndEscapedText() throws Exception {
        ParcelableWorkOrderSearch search = new ParcelableWorkOrderSearch();
        search.setCustomerName("Smith & Sons <\"Ltd\"> 'x'");

        service.getWorkOrders(search);

        String token = ((RalmeToAndroidApplication) service.getApplication()).getTokenId();
        String sent = null;
        for (String body : run.backend.received("/workOrder/search.html")) {
            if (body.contains("Smith")) {
                sent = body;
            }
        }
        assertTrue(sent, sent.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><wolist version=\"10.0.256\"><id>"
                + token + "</id><ofs>"));
        assertTrue(sent, sent.contains("<cName>Smith &amp; Sons &lt;&quot;Ltd&quot;&gt; &apos;x&apos;</cName>"));
        assertTrue(sent, sent.endsWith("</wolist>"));
        assertTrue(run.backend.received("/user/login.html").get(0).contains(
                "<password>p&lt;a&amp;ss&quot;word&apos;</password>"));
    }

    private boolean needToLogin() throws Exception {
        return ((ParcelableLogin) service.needToLogin().getObj()).isNeedToLogin();
    }
}
