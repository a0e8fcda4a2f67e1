package com.ralmeto.devices.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 33: the server's openTokCall element opens the contact menu with the incoming call; answering
 * asks the server for a session (205) and opens the call screen with it. The call screens themselves
 * are empty in the source.
 */
@RunWith(RobolectricTestRunner.class)
public class CallJobTest {

    private static final String SESSION = "<userOpenToken><tokenId>T-1</tokenId><sessionId>S-1</sessionId></userOpenToken>";
    private ProgramRun run;
    private Activity menu;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        // the first download's work order search reply carries the call
        run.backend.answerOnce("/workOrder/search.html", "OK",
                "<wolist></wolist><openTokCall userId=\"5\" callerId=\"77\" callerName=\"Dana Field\" callId=\"9\"/>");
        run.signedIn(null);
        menu = run.waitFor(DxTxContactMenuActivity.class, 10000);
        assertTrue("front: " + menu, menu instanceof DxTxContactMenuActivity);
        assertTrue(ProgramRun.texts(menu).toString(),
                ProgramRun.texts(menu).contains(menu.getString(R.string.open_tok_call_message) + " Dana Field"));
    }

    @After
    public void stop() {
        run.stop();
    }

    /** Answering: the caller's session and the video call; back in the menu, a voice call to the triage nurse. */
    @Test
    public void answeringAsksForTheCallersSessionAndOpensTheVideoCall() {
        run.backend.answerOnce("/openTokUserToken.html", "OK", SESSION);
        run.press(DialogInterface.BUTTON_POSITIVE);
        Activity call = run.waitFor(OpenTokCallActivity.class, 10000);
        assertTrue("front: " + call, call instanceof OpenTokCallActivity);
        String sent = run.backend.received("/openTokUserToken.html").get(0);
        assertTrue(sent, sent.contains("<callId>9</callId><calleeId>77</calleeId>"));
        assertEquals("[S-1, T-1]", session(call));

        call.onBackPressed();
        run.settle(300);
        assertSame(menu, run.front());
        run.backend.answerOnce("/openTokUserToken.html", "OK", SESSION);
        row(menu, menu.getString(R.string.icon_text_audio_call)).performClick();
        Activity voice = run.waitFor(VoiceOnlyCallActivity.class, 10000);
        assertTrue("front: " + voice, voice instanceof VoiceOnlyCallActivity);
        assertTrue(run.backend.received("/openTokUserToken.html").get(1).contains("<calleeId>33132</calleeId>"));
    }

    @Test
    public void ignoringAsksForNoSession() {
        run.press(DialogInterface.BUTTON_NEGATIVE);
        run.settle(500);
        assertSame(menu, run.front());
        assertEquals(0, run.backend.received("/openTokUserToken.html").size());
    }

    private static String session(Activity call) {
        Parcelable session = call.getIntent().getParcelableExtra("openTokSession");
        Parcel parcel = Parcel.obtain();
        session.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        String result = "[" + parcel.readString() + ", " + parcel.readString() + "]";
        parcel.recycle();
        return result;
    }

    private static View row(Activity screen, String label) {
        View v = ProgramRun.showing(screen.findViewById(R.id.entity_menu_list), label);
        while (v != null && !v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

}
