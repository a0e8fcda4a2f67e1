package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import com.ralmeto.devices.android.ProgramRun;

/** Test-only step for the job tests: an entry of a screen's action menu, tapped as a user taps it. */
final class JobTaps {

    private JobTaps() {
    }

    /** Opens the screen's action menu (the status icon in its title) and taps the entry with this text. */
    static void action(com.ralmeto.devices.android.ProgramRun run, Activity screen, String text) {
        screen.findViewById(com.ralmeto.devices.android.R.id.icon_status).performClick();
        run.settle(200);
        ProgramRun.tap(screen, text);
    }

}
