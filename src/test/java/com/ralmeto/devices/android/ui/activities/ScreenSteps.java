package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.view.View;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Steps the customer, prospect, project/user and parts job tests share: reading what was sent, tapping what a user taps. */
final class ScreenSteps {

    private ScreenSteps() {
    }


    static String attribute(String xml, String name) {
        Matcher m = Pattern.compile("\\s" + name + "=\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    /** The visible view showing this text. */
    static View shown(Activity screen, String label) {
        View found = ProgramRun.showing(screen.getWindow().getDecorView(), label);
        if (found == null) {
            throw new AssertionError("nothing shows " + label + " in " + ProgramRun.texts(screen));
        }
        return found;
    }

    /** Opens the title's action menu and taps the row with this label. */
    static void chooseAction(ProgramRun run, Activity screen, String label) {
        screen.findViewById(R.id.icon_status).performClick();
        run.settle(100);
        View found = ProgramRun.showing(screen.findViewById(R.id.actionSlideMenu), label);
        if (found == null) {
            throw new AssertionError("no action " + label + " in " + ProgramRun.texts(screen));
        }
        while (!found.hasOnClickListeners() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        found.performClick();
        run.settle(100);
    }

}
