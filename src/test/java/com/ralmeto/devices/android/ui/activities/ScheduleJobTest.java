package com.ralmeto.devices.android.ui.activities;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewSwitcher;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.widget.CalendarView;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 12: the schedule (clients up to 18000), its weekly calendar and the non-availability list. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobTest {

    private ProgramRun run;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        long nine = System.currentTimeMillis() / 3600000L * 3600000L;
        run.backend.putItems("/activity/list.html", "activityList",
                "<activity id=\"21\" atId=\"3\" st=\"" + nine + "\" et=\"" + (nine + 3600000L) + "\"><catName>Meeting</catName><title>Team meeting</title></activity>");
        run.backend.putItems("/nonAvailability/list.html", "nonAvailabilityList",
                "<nonAvailability id=\"31\" fromDate=\"" + nine + "\" toDate=\"" + (nine + 7200000L) + "\" note=\"Dentist\"/>");
    }

    @After
    public void stop() {
        run.stop();
    }

    private static String tag(String body, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(body);
        return m.find() ? m.group(1) : "";
    }

    @Test
    public void theScheduleShowsTheDaysActivitiesOpensOneAndTheWeek() {
        Activity main = run.signedIn("0,1,3,4,5,7,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_schedule));
        Activity list = run.waitFor(ScheduleListActivity.class, 20000);
        run.settle(1500);
        assertTrue(ProgramRun.texts(list).toString(), ProgramRun.texts(list).contains("Meeting"));
        List<String> asked = run.backend.received("/activity/list.html");
        assertTrue(asked.toString(), asked.get(asked.size() - 1).contains("<days>1</days><asFlag>N</asFlag>"));

        ListView rows = (ListView) list.findViewById(R.id.schedule_list);
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        Activity view = run.waitFor(ActivityViewActivity.class, 20000);
        assertTrue(view + " " + ProgramRun.texts(view), view instanceof ActivityViewActivity && ProgramRun.texts(view).contains("Team meeting"));
        view.finish();
        run.settle(300);

        run.chooseAction(list, list.getString(R.string.icon_text_calendar_weekly));
        Activity week = run.waitFor(CalendarWeekActivity.class, 20000);
        run.settle(1000);
        assertTrue(week instanceof CalendarWeekActivity);
        // the week calendar asks for the time off of the default range
        assertTrue(run.backend.received("/nonAvailability/list.html").get(0).contains("<defaultDateRange>Y</defaultDateRange>"));
        // and the activities of its seven days, each shown in the week with its title
        asked = run.backend.received("/activity/list.html");
        assertTrue(asked.toString(), asked.get(asked.size() - 1).contains("<days>7</days><asFlag>N</asFlag>"));
        assertTrue(ProgramRun.texts(week).toString(), ProgramRun.texts(week).stream().anyMatch(t -> t.contains("Team meeting")));
        // the week before asks for its own seven days, where today's activity has no column
        int before = asked.size();
        CalendarView page = (CalendarView) ((ViewSwitcher) week.findViewById(R.id.switcher)).getCurrentView();
        page.goPrevious();
        run.settle(1000);
        asked = run.backend.received("/activity/list.html");
        long weekBefore = page.getFirstDay().toMillis(true);
        assertTrue(asked.toString(), asked.size() == before + 1 && asked.get(before).contains("<date>" + weekBefore + "</date><days>7</days>")
                && weekBefore < System.currentTimeMillis() - 6 * 86400000L);
        assertTrue(ProgramRun.texts(week).toString(), ProgramRun.texts(week).stream().noneMatch(t -> t.contains("Team meeting")));
        week.finish();
        run.settle(300);

        // the web calendar runs on the Flutter stand-in (no engine here)
        run.chooseAction(list, list.getString(R.string.icon_text_calendar_web));
        assertTrue(run.waitFor(FlutterCalendarActivity.class, 20000) instanceof FlutterCalendarActivity);
    }

    /** The week calendar's Daily entry opens the day calendar, not the schedule list. */
    @Test
    public void theWeeksDailyEntryOpensTheDayCalendar() {
        Activity main = run.signedIn("0,1,3,4,5,7,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_schedule));
        Activity list = run.waitFor(ScheduleListActivity.class, 20000);
        run.settle(1000);
        run.chooseAction(list, list.getString(R.string.icon_text_calendar_weekly));
        Activity week = run.waitFor(CalendarWeekActivity.class, 20000);
        run.settle(1000);
        run.chooseAction(week, week.getString(R.string.icon_text_daily));
        Activity day = run.waitFor(CalendarDayActivity.class, 20000);
        assertTrue("front: " + day, day instanceof CalendarDayActivity);
        // the day's own query is answered before the run stops, so nothing of it reaches the next test
        run.settle(1500);
    }

    @Test
    public void addedTimeOffIsSentAndTheListShowsIt() {
        run.backend.keepAdds("/nonAvailability/add.html", "/nonAvailability/list.html", body -> "<nonAvailability id=\"32\" fromDate=\""
                + tag(body, "fromDate") + "\" toDate=\"" + tag(body, "toDate") + "\" note=\"" + tag(body, "note") + "\"/>");
        Activity main = run.signedIn("0,1,3,4,5,7,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_schedule));
        Activity list = run.waitFor(ScheduleListActivity.class, 20000);
        run.settle(1000);
        run.chooseAction(list, list.getString(R.string.icon_text_non_availability));
        Activity timeOff = run.waitFor(NonAvailabilityListActivity.class, 20000);
        run.settle(1000);
        assertTrue(ProgramRun.texts(timeOff).toString(), ProgramRun.texts(timeOff).contains("Dentist"));

        timeOff.findViewById(R.id.button_add).performClick();
        Activity add = run.waitFor(AddNonAvailabilityActivity.class, 20000);
        run.settle(500);
        ((EditText) add.findViewById(R.id.note)).setText("Training day");
        ((EditText) add.findViewById(R.id.recurring_days)).setText("7");
        add.findViewById(R.id.button2).performClick();
        run.settle(1500);
        String sent = run.backend.received("/nonAvailability/add.html").get(0);
        assertTrue(sent, sent.contains("<recurringDays>7</recurringDays><recurring>Y</recurring>") && sent.contains("<note>Training day</note>"));
        assertTrue(add.isFinishing());
        // Android hands the result to the list that asked for it
        run.returnResult(add, timeOff);
        run.settle(1500);
        assertTrue(ProgramRun.texts(timeOff).toString(), ProgramRun.texts(timeOff).containsAll(Arrays.asList("Dentist", "Training day")));
    }
}
