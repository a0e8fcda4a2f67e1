package com.ralmeto.devices.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 15: the stand-alone forms, from the slide menu of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FormJobTest {

    private static final String SAVE = "/workOrder/0/form/41/edit.html";

    private ProgramRun run;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        // only forms flagged stand-alone are listed
        run.backend.putItems("/form/list.html", "formList",
                "<form id=\"41\" name=\"Site inspection\" standalone=\"Y\">"
                        + "<field formFieldId=\"401\" typeId=\"1\" name=\"Inspector\" required=\"Y\"/></form>",
                "<form id=\"42\" name=\"Van check\" standalone=\"N\"/>");
        run.backend.putItems("/filledForm/search.html", "ffList");
        // a new form starts from the server's empty filled form
        run.backend.answerOnce("/form/41/filledForm.html", "OK",
                "<filledForm formId=\"41\" formName=\"Site inspection\"><field formFieldId=\"401\" value=\"\"/></filledForm>");
        run.backend.keepAdds(SAVE, "/filledForm/search.html", body -> {
            Matcher value = Pattern.compile("<field name=\"401i0\" value=\"([^\"]*)\"").matcher(body);
            return "<filledForm id=\"51\" formId=\"41\" formName=\"Site inspection\" filledByName=\"Tech\"><field formFieldId=\"401\" value=\""
                    + (value.find() ? value.group(1) : "") + "\"/></filledForm>";
        });
    }

    @After
    public void stop() {
        run.stop();
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aStandAloneFormIsFilledRefusedWithoutItsRequiredFieldAndSent() {
        Activity main = run.signedIn("0,1,3,4,5,7,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_forms));
        Activity list = run.waitFor(StandAloneFormListActivity.class, 20000);
        run.settle(1500);
        assertTrue(ProgramRun.texts(list).toString(), ProgramRun.texts(list).contains("Site inspection"));
        assertFalse(ProgramRun.texts(list).contains("Van check"));

        ListView rows = (ListView) list.findViewById(R.id.form_list);
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        Activity search = run.waitFor(FormSearchActivity.class, 20000);
        run.settle(1000);
        search.findViewById(R.id.ff_add_new_button).performClick();
        Activity edit = run.waitFor(FormEditActivity.class, 20000);
        run.settle(1500);
        assertTrue(ProgramRun.texts(edit).toString(), ProgramRun.texts(edit).contains("Inspector 1 *"));

        edit.findViewById(R.id.buttonTwo).performClick();
        run.settle(1000);
        String refused = edit.getString(R.string.required_field) + ":Inspector " + edit.getString(R.string.required_field_missing);
        assertTrue(ProgramRun.texts(edit).toString(), ProgramRun.texts(edit).toString().contains(refused));
        assertTrue(run.backend.received(SAVE).isEmpty());
        ShadowDialog.getLatestDialog().dismiss();

        firstEditText(edit.findViewById(android.R.id.content)).setText("Ann Smith");
        edit.findViewById(R.id.buttonTwo).performClick();
        run.settle(2000);
        assertEquals(1, run.backend.received(SAVE).size());
        String sent = run.backend.received(SAVE).get(0);
        assertTrue(sent, sent.contains("<formId>41</formId>") && sent.contains("<field name=\"401i0\" value=\"Ann Smith\"/>"));
        assertSame(search, run.front());
        // Android hands the editor's result to the search screen, which searches again
        run.returnResult(edit, search);
        run.settle(1500);
        assertEquals(2, run.backend.received("/filledForm/search.html").size());
        assertTrue(ProgramRun.texts(search).toString(), ProgramRun.texts(search).contains("Inspector : Ann Smith"));
    }
}
