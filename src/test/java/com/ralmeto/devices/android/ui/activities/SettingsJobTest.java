package com.ralmeto.devices.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 3: the settings screen saves what was chosen into the persistence file and shows it again. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    private ProgramRun run;
    private Activity main;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        main = run.signedIn("0,1,2,3,8");
        // the sign-in's late replies, which store the server's scan type, land first
        run.settle(2000);
    }

    @After
    public void stop() {
        run.stop();
    }

    private Activity openSettings(Activity from) {
        run.chooseFromSlideMenu(from, main.getString(R.string.menu_mw_settings));
        Activity settings = run.waitFor(SettingsActivity.class, 20000);
        run.settle(800);
        return settings;
    }

    @Test
    public void savedSettingsGoToThePersistenceFileAndShowAgain() throws IOException {
        Activity settings = openSettings(main);
        CheckBox sound = (CheckBox) settings.findViewById(R.id.settings_notification_sound);
        // nothing stored yet: every notification option shows as on
        assertTrue(sound.isChecked());
        sound.setChecked(false);
        // the second scanner, Pidion
        ((Spinner) settings.findViewById(R.id.settings_scan_type)).setSelection(1);
        ((TextView) settings.findViewById(R.id.settings_printer_mac_address)).setText("00:11:22:33:44:55");
        settings.findViewById(R.id.button2).performClick();
        run.settle(800);
        assertEquals(settings.getString(R.string.settings_saved),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());

        List<String> stored = Arrays.asList(persistenceFile().split("\n"));
        assertTrue(stored.toString(), stored.containsAll(Arrays.asList(
                "SCAN_TYPE=2", "NOTIFICATION_SOUND=false", "NOTIFICATION_LIGHTS=true", "PRINTER_ADDRESS=00:11:22:33:44:55")));

        settings.finish();
        Activity again = openSettings(main);
        assertFalse(((CheckBox) again.findViewById(R.id.settings_notification_sound)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.settings_notification_vibrate)).isChecked());
        assertEquals(main.getString(R.string.scanner_type_pidion),
                ((Spinner) again.findViewById(R.id.settings_scan_type)).getSelectedItem().toString());
    }

    private String persistenceFile() throws IOException {
        try (InputStream in = run.app.openFileInput("ralmeto_persistence")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A saved Honeywell scanner (type 5) shows again, so a second save keeps it. */
    @Test
    public void aSavedHoneywellScannerShowsAgain() {
        Activity settings = openSettings(main);
        ((Spinner) settings.findViewById(R.id.settings_scan_type)).setSelection(4);
        settings.findViewById(R.id.button2).performClick();
        run.settle(800);

        settings.finish();
        Activity again = openSettings(main);
        assertEquals(main.getString(R.string.scanner_type_honeywell),
                ((Spinner) again.findViewById(R.id.settings_scan_type)).getSelectedItem().toString());
    }
}
