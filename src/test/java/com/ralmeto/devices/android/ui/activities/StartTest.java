package com.ralmeto.devices.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.backend.BackendStandIn;

/** The start: launcher, sign-in against the backend stand-in, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private ProgramRun run;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        run.backend.registerUser("tech@example.com", "secret");
        run.backend.setFeatureOrder("0,1,2,3,5,7,8,99");
    }

    @After
    public void stop() {
        run.stop();
    }

    private Activity signIn(String email, String password) {
        run.launch();
        // the location disclosure, shown once
        run.press(DialogInterface.BUTTON_POSITIVE);
        Activity login = run.waitFor(LoginActivity.class, 20000);
        assertTrue("front: " + login, login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        return login;
    }

    @Test
    public void signInFromTheLauncherReachesTheMainScreenAndTheFirstDownload() {
        signIn("tech@example.com", "secret");
        Activity main = run.waitFor(MainActivity.class, 20000);
        assertTrue("front: " + main, main instanceof MainActivity);
        assertTrue(run.backend.received("/user/login.html").get(0).contains("<email>tech@example.com</email>"));
        // the four big buttons are the feature order's positions 1 to 4
        assertTrue(ProgramRun.texts(main).containsAll(Arrays.asList(
                main.getString(R.string.menu_mw_workorders), main.getString(R.string.menu_mw_customers))));
        run.settle(500);
        assertEquals(1, run.backend.received("/client/settings.html").size());
        assertEquals(1, run.backend.received("/workOrder/search.html").size());
    }

    /** The main screen left (stopped) and come back to (restarted) is bound to the background service again. */
    @Test
    public void theMainScreenComingBackIsBoundToTheServiceAgain() {
        BaseActivity main = (BaseActivity) run.signedIn(null);
        int bound = org.robolectric.Shadows.shadowOf(run.app).getBoundServiceConnections().size();
        run.leaveAndComeBack(main);
        assertEquals(bound, org.robolectric.Shadows.shadowOf(run.app).getBoundServiceConnections().size());
        assertTrue(main.boundService);
    }

    /** A linked account whose feature order ends with work orders gets the available work orders in front of them, and both in the slide menu. */
    @Test
    public void aLinkedAccountsOrderEndingWithWorkOrdersKeepsItsFeatures() {
        run.backend.answerOnce("/client/settings.html", "OK", "<clientSettings scLinkedAccount=\"Y\"/>");
        Activity main = run.signedIn("0,2,3,1");
        com.ralmeto.devices.android.RalmeToAndroidApplication app = (com.ralmeto.devices.android.RalmeToAndroidApplication) run.app;
        run.settleUntil(app::isServiceConnectionLinkedAccount, 10000);
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_customers));
        Activity customers = run.waitFor(AlphabeticalCustomerListActivity.class, 20000);
        run.settle(500);
        customers.findViewById(R.id.icon_home).performClick();
        run.settle(200);
        List<String> menu = ProgramRun.texts(customers);
        assertTrue(menu.toString(), menu.containsAll(Arrays.asList(
                main.getString(R.string.menu_mw_available_workorders), main.getString(R.string.menu_mw_workorders))));
    }

    /** The app has no check of its own before sending (an empty e-mail goes the same way): the server refuses, the screen says why. */
    @Test
    public void aWrongPasswordKeepsTheSignInScreenWithItsMessage() {
        Activity login = signIn("tech@example.com", "wrong");
        run.settle(1500);
        assertSame(login, run.front());
        assertTrue(ProgramRun.texts(login).toString(), ProgramRun.texts(login).contains(BackendStandIn.WRONG_SIGN_IN));
    }

    /** The device details sent at sign-in carry the model as it is, escaped once for the XML: "R&D 5" arrives as R&amp;D 5. */
    @Test
    public void theDeviceDetailsSentAtSignInCarryTheModelAsItIs() {
        org.robolectric.shadows.ShadowBuild.setModel("R&D 5");
        signIn("tech@example.com", "secret");
        run.waitFor(MainActivity.class, 20000);
        run.settle(1000);
        String sent = run.backend.received("/info.html").get(0);
        assertTrue(sent, sent.contains("<model>R&amp;D 5</model>"));
    }

    /** With Remember Me unchecked, the sign-in keeps no password in the persistence file. */
    @Test
    public void aSignInWithRememberMeUncheckedKeepsNoPassword() throws Exception {
        run.launch();
        run.press(DialogInterface.BUTTON_POSITIVE);
        Activity login = run.waitFor(LoginActivity.class, 20000);
        ((android.widget.CheckBox) login.findViewById(R.id.rememberMe)).setChecked(false);
        ((EditText) login.findViewById(R.id.login_email)).setText("tech@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret");
        login.findViewById(R.id.button_login).performClick();
        run.waitFor(MainActivity.class, 20000);
        run.settle(500);
        String stored;
        try (java.io.InputStream in = run.app.openFileInput("ralmeto_persistence")) {
            stored = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        assertTrue(stored, !stored.contains("LAST_PASSWORD=secret"));
    }
}
