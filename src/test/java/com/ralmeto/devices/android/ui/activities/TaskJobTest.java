package com.ralmeto.devices.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import java.util.List;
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

    /** An activity added to a task, titled with an ampersand, is sent with the title encoded once. */
    @Test
    public void anActivityAddedToATaskIsSentWithItsTitleEncodedOnce() {
        run.backend.putItems("/activity/customTypeList.html", "tlist", "<type id=\"7\" name=\"Labour\"/>");
        Activity list = taskList();
        ListView rows = (ListView) list.findViewById(R.id.tasks_list);
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        Activity view = run.waitFor(TaskViewActivity.class, 20000);
        run.settle(1000);
        run.chooseAction(view, view.getString(R.string.icon_text_activities));
        Activity activities = run.waitFor(ActivityListActivity.class, 20000);
        run.settle(1000);
        run.chooseAction(activities, activities.getString(R.string.icon_text_add));
        Activity add = run.waitFor(ActivityAddActivity.class, 20000);
        assertTrue("front: " + add, add instanceof ActivityAddActivity);
        run.settle(1500);
        ((EditText) add.findViewById(R.id.activity_add_title)).setText("Parts & labour");
        ProgramRun.tap(add, add.getString(R.string.icon_text_add));
        run.settle(1500);
        List<String> sent = run.backend.received("/activity/add.html");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("<title>Parts &amp; labour</title>"));
    }

    /** An ampersand in the description is encoded once: the server must read back the typed text. */
    @Test
    public void anAddedTaskWithAnAmpersandIsSentEncodedOnce() {
        Activity list = taskList();
        list.findViewById(R.id.add_new_button).performClick();
        Activity add = run.waitFor(TaskActivity.class, 20000);
        run.settle(1000);
        ((EditText) add.findViewById(R.id.task_edit_description)).setText("Pipes & valves");
        add.findViewById(R.id.button2).performClick();
        run.settle(1500);
        String sent = run.backend.received("/task/add.html").get(0);
        assertTrue(sent, sent.contains("<desc>Pipes &amp; valves</desc>"));
    }

    /** Search text with markup characters goes to the server encoded, as text. */
    @Test
    public void aSearchTextWithAnAmpersandIsSentAsText() {
        run.backend.putItems("/recipient/list.html", "rlist", "<user id=\"2\" name=\"Tech One\"/>");
        run.backend.putItems("/task/category/list.html", "clist", "<catg id=\"4\" name=\"Repairs\"/>");
        // the list's answer names the list, so the search from the dialog goes to the same list
        run.backend.answerOnce(SEARCH, "OK", "<taskList id=\"5\"><task id=\"11\" tlId=\"5\" status=\"1\" priority=\"1\"><desc>Replace the filter</desc></task></taskList>");
        Activity list = taskList();
        run.chooseAction(list, list.getString(R.string.icon_text_search));
        run.settle(1500);
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.task_search_description)).setText("Pipes & valves");
        search.findViewById(R.id.task_search_search).performClick();
        run.settle(1500);
        List<String> sent = run.backend.received(SEARCH);
        String last = sent.get(sent.size() - 1);
        assertTrue(last, last.contains("<desc>Pipes &amp; valves</desc>"));
    }
}
