package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import com.ralmeto.devices.android.ProgramRun;
import org.robolectric.shadows.ShadowDialog;

/** Test-only taps for the job tests: a row, button or list item by its text, as a user taps it. */
final class JobTaps {

    private JobTaps() {
    }

    /** Taps what shows this text on the screen or in the dialog over it. */
    static void tap(Activity screen, String text) {
        View view = ProgramRun.showing(screen.getWindow().getDecorView(), text);
        if (view == null && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            view = ProgramRun.showing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        }
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.hasOnClickListeners()) {
                at.performClick();
                return;
            }
            if (at.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) at.getParent();
                int position = list.getPositionForView(at);
                list.performItemClick(at, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    /** Opens the screen's action menu (the status icon in its title) and taps the entry with this text. */
    static void action(com.ralmeto.devices.android.ProgramRun run, Activity screen, String text) {
        screen.findViewById(com.ralmeto.devices.android.R.id.icon_status).performClick();
        run.settle(200);
        tap(screen, text);
    }

}
