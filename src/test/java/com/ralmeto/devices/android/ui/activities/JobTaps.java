package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import org.robolectric.shadows.ShadowDialog;

/** Test-only taps for the job tests: a row, button or list item by its text, as a user taps it. */
final class JobTaps {

    private JobTaps() {
    }

    /** Taps what shows this text on the screen or in the dialog over it. */
    static void tap(Activity screen, String text) {
        View view = find(screen.getWindow().getDecorView(), text);
        if (view == null && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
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

    private static View find(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
