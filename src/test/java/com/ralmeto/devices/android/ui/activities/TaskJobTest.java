package com.ralmeto.devices.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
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
import org.robolectric.shadows.ShadowToast;

/** Job 13: tasks, from the slide menu of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobTest {

    private static final String SEARCH = "/task/taskList/5/search.html";

    private ProgramRun run;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        run.backend.putItems("/task/taskList/list.html", "listOfTaskList",
                "<taskList id=\"5\" private=\"N\"><name>Field jobs</name></taskList>");
        run.backend.putItems(SEARCH, "taskList",
                "<task id=\"11\" tlId=\"5\" status=\"1\" priority=\"1\"><desc>Replace the filter</desc><tlName>Field jobs</tlName></task>",
                "<task id=\"12\" tlId=\"5\" status=\"1\" priority=\"2\"><desc>Check the pump</desc><tlName>Field jobs</tlName></task>");
        // the server gives a new task the next id
        run.backend.putView("/task/{id}/view.html", SEARCH);
        // the server gives a new task the next id
        run.backend.keepAdds("/task/add.html", SEARCH, body -> {
            Matcher task = Pattern.compile("<task (.*</task>)", Pattern.DOTALL).matcher(body);
            return task.find() ? "<task id=\"13\" priority=\"3\" " + task.group(1) : "";
        });
    }

    @After
    public void stop() {
        run.stop();
    }

    private Activity taskList() {
        Activity main = run.signedIn("0,1,3,4,5,7,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_tasks));
        Activity list = run.waitFor(TaskListActivity.class, 20000);
        run.settle(1500);
        return list;
    }

    @Test
    public void theListShowsTheTasksOfTheListAndATapOpensOne() {
        Activity list = taskList();
        assertTrue(ProgramRun.texts(list).toString(),
                ProgramRun.texts(list).containsAll(java.util.Arrays.asList("Field jobs", "Replace the filter", "Check the pump")));
        assertTrue(run.backend.received(SEARCH).get(0).contains("<taskListId>5</taskListId><categoryId>0</categoryId><assignedTo>0</assignedTo><statusId>1</statusId>"));

        ListView rows = (ListView) list.findViewById(R.id.tasks_list);
        rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));
        Activity view = run.waitFor(TaskViewActivity.class, 20000);
        run.settle(1000);
        assertTrue(view instanceof TaskViewActivity);
        assertTrue(ProgramRun.texts(view).toString(), ProgramRun.texts(view).contains("Check the pump"));
    }

    @Test
    public void anAddedTaskNeedsADescriptionAndThenShowsInTheList() {
        Activity list = taskList();
        list.findViewById(R.id.add_new_button).performClick();
        Activity add = run.waitFor(TaskActivity.class, 20000);
        run.settle(1000);
        add.findViewById(R.id.button2).performClick();
        run.settle(300);
        assertEquals(add.getString(R.string.required_field_missing), ShadowToast.getTextOfLatestToast());
        assertTrue(run.backend.received("/task/add.html").isEmpty());

        ((EditText) add.findViewById(R.id.task_edit_description)).setText("Bring a ladder");
        add.findViewById(R.id.button2).performClick();
        run.settle(1500);
        String sent = run.backend.received("/task/add.html").get(0);
        assertTrue(sent, sent.contains("tlId=\"5\"") && sent.contains("<desc>Bring a ladder</desc>"));
        Activity shown = run.front();
        assertTrue(shown + " " + ProgramRun.texts(shown), shown instanceof TaskListActivity && shown != list
                && ProgramRun.texts(shown).contains("Bring a ladder"));
    }

    /** Opens the screen's action menu with its status icon and taps the row with this label. */
    private void chooseFromActionMenu(Activity screen, int label) {
        screen.findViewById(R.id.icon_status).performClick();
        run.settle(100);
        View row = row(screen.findViewById(R.id.actionSlideMenu), screen.getString(label));
        assertTrue("no action " + screen.getString(label) + " in " + ProgramRun.texts(screen), row != null);
        row.performClick();
    }

    private static View row(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return ((View) view.getParent()).hasOnClickListeners() ? (View) view.getParent() : view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void setTime(Activity screen, int field, int hour) {
        screen.findViewById(field).performClick();
        run.settle(100);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hour, 0);
        run.press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void anActivityOfATaskEndingBeforeItStartsIsRefusedAndOtherwiseSent() {
        run.backend.putItems("/activity/customTypeList.html", "tlist", "<type id=\"7\" name=\"Travel\"/>");
        run.backend.putItems("/activity/list.html", "activityList");
        run.backend.keepAdds("/activity/add.html", "/activity/list.html", body -> body.replaceAll("(?s).*<activity ", "<activity id=\"81\" ")
                .replaceAll("(?s)</activity>.*", "</activity>"));
        Activity list = taskList();
        ListView rows = (ListView) list.findViewById(R.id.tasks_list);
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        Activity view = run.waitFor(TaskViewActivity.class, 20000);
        run.settle(1000);
        chooseFromActionMenu(view, R.string.icon_text_activities);
        Activity activities = run.waitFor(ActivityListActivity.class, 20000);
        run.settle(1000);
        chooseFromActionMenu(activities, R.string.icon_text_add);
        Activity add = run.waitFor(ActivityAddActivity.class, 20000);
        run.settle(1000);
        ((EditText) add.findViewById(R.id.activity_add_title)).setText("Fit the filter");
        setTime(add, R.id.activity_add_start_time, 10);
        setTime(add, R.id.activity_add_end_time, 9);
        add.findViewById(R.id.button2).performClick();
        run.settle(500);
        assertTrue(ProgramRun.texts(add).toString(), ProgramRun.texts(add).contains(add.getString(R.string.end_time_less_than_start_time_error)));
        assertTrue(run.backend.received("/activity/add.html").isEmpty());
        ShadowDialog.getLatestDialog().dismiss();

        setTime(add, R.id.activity_add_end_time, 11);
        add.findViewById(R.id.button2).performClick();
        run.settle(1500);
        String sent = run.backend.received("/activity/add.html").get(0);
        Matcher times = Pattern.compile("st=\"(\\d+)\" et=\"(\\d+)\" tId=\"11\"").matcher(sent);
        assertTrue(sent, sent.contains("atId=\"2\"") && sent.contains("<title>Fit the filter</title>") && times.find()
                && Long.parseLong(times.group(2)) > Long.parseLong(times.group(1)));
        // added from a task, the screen closes back to the task's activities
        assertSame(activities, run.front());
    }
}
