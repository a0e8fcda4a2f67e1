package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.view.View;
import com.ralmeto.devices.android.ProgramRun;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Steps the customer, prospect, project/user and parts job tests share: reading what was sent, finding what shows a text. */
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
}
