package com.ralmeto.devices.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityAssetTracking;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import android.widget.ListView;
import android.widget.Spinner;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 14: time tracking (without the new time tracking) and the timesheets, from the slide menu. */
@RunWith(RobolectricTestRunner.class)
public class TimeTrackingJobTest {

    private ProgramRun run;
    private long start;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        start = System.currentTimeMillis() - 3600000L;
        run.backend.putItems("/activity/current.html", "currentActivity",
                "<activity id=\"61\" atId=\"3\" ast=\"" + start + "\" caFlag=\"Y\"><catName>Travel</catName><title>Drive to site</title></activity>");
        run.backend.putItems("/activity/list.html", "activityList",
                "<activity id=\"60\" atId=\"3\" ast=\"" + (start - 7200000L) + "\" aet=\"" + (start - 3600000L) + "\"><catName>Meeting</catName><title>Morning briefing</title></activity>");
    }

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void theRunningActivityIsShownAndStoppedAndThenListedAsDone() {
        // the server ends the activity it is told to stop and lists it with the day's done ones
        run.backend.keepAdds("/activity/stop.html", "/activity/list.html", body -> "<activity id=\"61\" atId=\"3\" ast=\"" + start
                + "\" aet=\"" + (start + 1800000L) + "\"><catName>Travel</catName><title>Drive to site</title></activity>");
        Activity main = run.signedIn("0,1,3,4,5,7,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_timetracking));
        Activity screen = run.waitFor(TimeTrackingActivity.class, 20000);
        run.settle(1500);
        String shown = ProgramRun.texts(screen).toString();
        assertTrue(shown, shown.contains(screen.getString(R.string.current_activity_title) + ": Travel\nDrive to site"));
        assertTrue(shown, shown.contains("Morning briefing"));

        run.backend.answerOnce("/activity/current.html", "OK", "<currentActivity/>");
        run.chooseAction(screen, screen.getString(R.string.icon_text_stop));
        run.settle(1500);
        assertTrue(run.backend.received("/activity/stop.html").get(0).contains("<activityId>61</activityId>"));
        List<String> texts = ProgramRun.texts(screen);
        assertTrue(texts.toString(), texts.contains(screen.getString(R.string.no_timetracking_activities)));
        assertTrue(texts.toString(), texts.contains("Travel\nDrive to site"));
    }

    /** The details show the visit; its map needs Google Play services, which the test device lacks. */
    @Test
    public void theTimesheetListShowsTheDaysVisitsAndOpensOne() {
        run.backend.putItems("/client/settings.html", "clientSettings");
        run.backend.putItems("/timesheet/list.html", "timesheetList",
                "<timesheet id=\"71\" st=\"" + start + "\" et=\"" + (start + 1800000L) + "\" custName=\"Acme Ltd\" typeId=\"1\" poiLocName=\"Acme yard\"/>");
        Activity main = run.signedIn("0,1,3,4,5,7,11,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_timesheet));
        Activity list = run.waitFor(TimesheetListActivity.class, 20000);
        run.settle(1500);
        List<String> texts = ProgramRun.texts(list);
        assertTrue(texts.toString(), texts.contains(list.getString(R.string.timesheet_type_1)) && !texts.contains("childElement is null"));

        ListView rows = (ListView) list.findViewById(R.id.timesheet_list);
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        Activity view = run.waitFor(TimesheetDetailsActivity.class, 20000);
        run.settle(1000);
        assertTrue(view instanceof TimesheetDetailsActivity);
        assertTrue(ProgramRun.texts(view).toString(), ProgramRun.texts(view).containsAll(Arrays.asList("Acme yard", "Acme Ltd")));

        // left and come back to, the details are bound to the background service again
        int bound = org.robolectric.Shadows.shadowOf(run.app).getBoundServiceConnections().size();
        run.leaveAndComeBack(view);
        assertEquals(bound, org.robolectric.Shadows.shadowOf(run.app).getBoundServiceConnections().size());
    }

    /** An item flagged to come after all the earlier ones can't be done while one of them is open. */
    @Test
    public void theCheckListRefusesAnItemWhoseEarlierItemsAreNotDone() {
        run.backend.putItems("/checkList.html", "checkList",
                "<checkListItem checkListItemId=\"91\" checkListItemTypeId=\"7\" checkListSectionTypeId=\"1\" name=\"Load the van\" orderIndex=\"1\"/>",
                "<checkListItem checkListItemId=\"92\" checkListItemTypeId=\"8\" checkListSectionTypeId=\"1\" name=\"Unload the van\" orderIndex=\"2\" completeAllBeforeFlag=\"Y\"/>");
        Activity main = run.signedIn("0,1,3,4,5,7,37,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_check_list));
        Activity list = run.waitFor(CheckListActivity.class, 20000);
        run.settle(1500);
        List<String> texts = ProgramRun.texts(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(list.getString(R.string.check_list_title_start_shift), "Load the van", "Unload the van")));

        ProgramRun.rowWithText(list.findViewById(R.id.check_list_layout), "Unload the van").performClick();
        run.settle(500);
        assertEquals(list.getString(R.string.complete_action_item) + " Load the van", ShadowToast.getTextOfLatestToast());
        assertTrue(run.backend.received("/checkListItem/update.html").isEmpty());
    }

    /** Each crew member's row adds up the payroll entries only, and the billable ones apart. */
    @Test
    public void crewTimeTrackingTotalsEachMembersPayrollHours() {
        run.backend.putItems("/activity/customTypeList.html", "tlist", "<type id=\"7\" name=\"Labour\"/>");
        run.backend.putItems("/recipient/list.html", "rlist", "<user id=\"5\" name=\"Ann Smith\"/>", "<user id=\"6\" name=\"Bob Jones\"/>");
        long h = 3600000L;
        // the screen counts the minutes between the times of day of start and end: all entries stay inside one day
        java.util.Calendar noon = java.util.Calendar.getInstance();
        noon.set(java.util.Calendar.HOUR_OF_DAY, 12);
        long start = noon.getTimeInMillis();
        run.backend.putItems("/entity/0/timeTracking/list.html", "entityTimeTrackingList",
                "<timeTracking id=\"95\" typeId=\"7\" userId=\"5\" billable=\"Y\" startTime=\"" + (start - 3 * h) + "\" endTime=\"" + (start - 3 * h / 2) + "\"/>",
                "<timeTracking id=\"96\" typeId=\"7\" userId=\"5\" startTime=\"" + (start - h) + "\" endTime=\"" + (start - h / 2) + "\"/>",
                "<timeTracking id=\"97\" typeId=\"7\" userId=\"5\" nonPayroll=\"Y\" billable=\"Y\" startTime=\"" + start + "\" endTime=\"" + (start + h) + "\"/>");
        Activity main = run.signedIn("0,1,3,4,5,7,38,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_crew_timetracking));
        Activity tt = run.waitFor(NewProjectTimeTrackingActivity.class, 20000);
        run.settle(1500);
        List<String> texts = ProgramRun.texts(tt);
        int ann = texts.indexOf("Ann Smith");
        int bob = texts.indexOf("Bob Jones");
        assertTrue(texts.toString(), ann > 0 && bob > 0);
        // billable 01:30 and, after the name, start and stop, the total 02:00 (the non-payroll hour left out)
        assertEquals(texts.toString(), Arrays.asList("01:30", "Ann Smith"), texts.subList(ann - 1, ann + 1));
        assertEquals(texts.toString(), "02:00", texts.get(ann + 3));
        assertEquals(texts.toString(), Arrays.asList("00:00", "Bob Jones", "00:00"), texts.subList(bob - 1, bob + 2));
    }

    /** A crew time tracking search that finds no entries shows none, not the hours listed before it. */
    @Test
    public void aCrewTimeTrackingSearchWithNoHitsShowsNoHours() {
        run.backend.putItems("/recipient/list.html", "rlist", "<user id=\"5\" name=\"Ann Smith\"/>");
        java.util.Calendar noon = java.util.Calendar.getInstance();
        noon.set(java.util.Calendar.HOUR_OF_DAY, 12);
        run.backend.putItems("/entity/0/timeTracking/list.html", "entityTimeTrackingList", "<timeTracking id=\"95\" typeId=\"7\" userId=\"5\" startTime=\""
                + noon.getTimeInMillis() + "\" endTime=\"" + (noon.getTimeInMillis() + 7200000L) + "\"/>");
        run.backend.putItems("/entity/0/timeTracking/search.html", "entityTimeTrackingList");
        Activity main = run.signedIn("0,1,3,4,5,7,38,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_crew_timetracking));
        Activity tt = run.waitFor(NewProjectTimeTrackingActivity.class, 20000);
        run.settle(1500);
        assertTrue(ProgramRun.texts(tt).toString(), ProgramRun.texts(tt).contains("02:00"));
        run.chooseAction(tt, tt.getString(R.string.icon_text_search));
        tt.findViewById(R.id.search_search).performClick();
        run.settle(1500);
        assertEquals(1, run.backend.received("/entity/0/timeTracking/search.html").size());
        List<String> texts = ProgramRun.texts(tt);
        assertTrue(texts.toString(), texts.contains("Ann Smith") && !texts.contains("02:00"));
    }

    /** Offline, a project's time tracking falls back to today's entries of that project, not of another one. */
    @Test
    public void aProjectsTimeTrackingOfflineShowsNoHoursOfAnotherProject() {
        String crew = "<projectCrewList><projectCrew id=\"61\" name=\"North Crew\" crewLeaderId=\"7\"><crew id=\"7\" name=\"Dana Fox\"/></projectCrew></projectCrewList>";
        run.backend.putItems("/project/search.html", "projectList",
                "<project id=\"51\" name=\"Library Roof\">" + crew + "</project>", "<project id=\"52\" name=\"Bridge Deck\">" + crew + "</project>");
        run.backend.putView("/project/{id}/view.html", "/project/search.html");
        java.util.Calendar noon = java.util.Calendar.getInstance();
        noon.set(java.util.Calendar.HOUR_OF_DAY, 12);
        run.backend.putItems("/entity/51/timeTracking/list.html", "entityTimeTrackingList",
                "<timeTracking id=\"98\" userId=\"7\" entityTypeId=\"14\" entityId=\"51\" startTime=\"" + noon.getTimeInMillis()
                        + "\" endTime=\"" + (noon.getTimeInMillis() + 7200000L) + "\"/>");
        Activity main = run.signedIn("0,1,2,18,30,31,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_projects));
        Activity list = run.waitFor(ProjectListActivity.class, 20000);
        run.settle(500);
        ProgramRun.tap(list, "Library Roof");
        Activity roof = run.waitFor(ProjectViewActivity.class, 20000);
        run.settle(500);
        run.chooseAction(roof, roof.getString(R.string.project_time_tracking));
        Activity roofHours = run.waitFor(NewProjectTimeTrackingActivity.class, 20000);
        run.settle(1500);
        assertTrue(ProgramRun.texts(roofHours).toString(), ProgramRun.texts(roofHours).contains("02:00"));

        roofHours.onBackPressed();
        run.settle(300);
        roof.onBackPressed();
        run.settle(300);
        ProgramRun.tap(list, "Bridge Deck");
        Activity deck = run.waitFor(ProjectViewActivity.class, 20000);
        run.settle(500);
        run.chooseFromSlideMenu(deck, main.getString(R.string.menu_mw_offline));
        run.settle(800);
        run.chooseAction(deck, deck.getString(R.string.project_time_tracking));
        Activity deckHours = run.waitFor(NewProjectTimeTrackingActivity.class, 20000);
        run.settle(1500);
        List<String> texts = ProgramRun.texts(deckHours);
        assertTrue(texts.toString(), texts.contains("Dana Fox") && !texts.contains("02:00"));
    }

    /** An asset entry deleted offline is not replayed as a time tracking entry when back online. */
    @Test
    public void anAssetEntryDeletedOfflineIsNotReplayedAsTimeTracking() {
        long start = System.currentTimeMillis() - 7200000L;
        run.backend.putItems("/timeTracking/submission/list.html", "timetrackingSubmissionList",
                "<timeTrackingSubmission id=\"3\" customStatusName=\"Open\"><assetTrackingList><assetTracking id=\"44\" typeName=\"Hoist\" assetId=\"9\" assetName=\"Lift 9\" startTime=\""
                        + start + "\" endTime=\"" + (start + 3600000L) + "\"/></assetTrackingList></timeTrackingSubmission>");
        run.backend.putItems("/entity/0/timeTracking/list.html", "entityTimeTrackingList");
        Activity main = run.signedIn("0,1,3,4,5,7,18,38,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_crew_timetracking));
        Activity tt = run.waitFor(NewProjectTimeTrackingActivity.class, 20000);
        run.settle(1500);
        run.chooseAction(tt, tt.getString(R.string.icon_text_submitted));
        Activity submissions = run.waitFor(TimeTrackingSubmitListActivity.class, 20000);
        run.settle(1500);
        ProgramRun.tap(submissions, "Open");
        Activity submission = run.waitFor(TimeTrackingSubmitActivity.class, 20000);
        run.settle(1500);
        ProgramRun.tap(submission, "Lift 9");
        Activity assets = run.waitFor(AssetTimeTrackingActivity.class, 20000);
        run.settle(1500);
        run.chooseFromSlideMenu(assets, main.getString(R.string.menu_mw_offline));
        run.settle(800);
        assets.findViewById(R.id.time_tracking_action_button).performClick();
        run.settle(300);
        ProgramRun.tap(assets, assets.getString(R.string.sales_order_item_delete));
        run.settle(1500);
        // offline, the delete waits in the queue
        assertTrue(run.backend.received("/entity/0/assetTracking/update.html").isEmpty());
        run.chooseFromSlideMenu(assets, main.getString(R.string.menu_mw_online));
        run.settle(2500);
        assertTrue(run.backend.received("/entity/0/timeTracking/update.html").isEmpty());
    }

    /** An asset's entry of the second of two types, edited and saved, keeps its type. */
    @Test
    public void anEditedAssetEntryKeepsItsType() {
        run.backend.putItems("/asset/trackingTypeList.html", "tlist", "<type id=\"5\" name=\"Crane\"/>", "<type id=\"6\" name=\"Hoist\"/>");
        java.util.Calendar noon = java.util.Calendar.getInstance();
        noon.set(java.util.Calendar.HOUR_OF_DAY, 12);
        noon.set(java.util.Calendar.MINUTE, 0);
        ParcelableEntityAssetTracking entry = new ParcelableEntityAssetTracking();
        entry.setEntityAssetTrackingId(44);
        entry.setAssetId(9);
        entry.setTrackingTypeId(6);
        entry.setTrackingTypeName("Hoist");
        entry.setStartTime(noon.getTimeInMillis());
        entry.setEndTime(noon.getTimeInMillis() + 3600000L);
        Activity main = run.signedIn("0,1,3,4,5,7,18,38,99");
        // as the crew's asset time tracking opens one asset's entries
        main.startActivity(new Intent(main, AssetTimeTrackingActivity.class).putExtra("asset", new ParcelableIdName(9, "Lift 9"))
                .putParcelableArrayListExtra("assetTrackingList", new ArrayList<>(Arrays.asList(entry))));
        Activity assets = run.waitFor(AssetTimeTrackingActivity.class, 20000);
        run.settle(1000);
        assets.findViewById(R.id.time_tracking_action_button).performClick();
        run.settle(300);
        ProgramRun.tap(assets, assets.getString(R.string.sales_order_item_edit));
        Activity edit = run.waitFor(AddProjectAssetTrackingActivity.class, 20000);
        run.settle(1500);
        edit.findViewById(R.id.start_timetracking_start).performClick();
        run.settle(1500);
        List<String> sent = run.backend.received("/entity/0/assetTracking/update.html");
        assertTrue(sent.toString(), sent.size() == 1 && sent.get(0).contains("<trackingTypeId>6</trackingTypeId>"));
    }

    /** The next activity: a custom one of a chosen type is started and the main screen comes back. */
    @Test
    public void aCustomActivityIsStartedFromTimeTracking() {
        run.backend.putItems("/activity/customTypeList.html", "tlist", "<type id=\"7\" name=\"Labour\"/>");
        run.backend.keepAdds("/activity/start.html", "/activity/list.html", body -> body.replaceAll("(?s).*<activity id=\"0\"", "<activity id=\"62\"")
                .replaceAll("(?s)</activity>.*", "</activity>"));
        Activity main = run.signedIn("0,1,3,4,5,7,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_timetracking));
        Activity screen = run.waitFor(TimeTrackingActivity.class, 20000);
        run.settle(1500);
        run.chooseAction(screen, screen.getString(R.string.icon_text_start));
        Activity next = run.waitFor(ActivityCurrentActivity.class, 20000);
        run.settle(1500);
        Spinner type = (Spinner) next.findViewById(R.id.next_activity_type);
        assertEquals(next.getString(R.string.next_activity_custom), type.getItemAtPosition(1).toString());
        type.setSelection(1);
        run.settle(300);
        Spinner custom = (Spinner) next.findViewById(R.id.next_activity_select_custom_activity);
        for (int k = 0; k < custom.getCount(); k++) {
            if ("Labour".equals(custom.getItemAtPosition(k).toString())) {
                custom.setSelection(k);
            }
        }
        run.settle(300);
        next.findViewById(R.id.button2).performClick();
        run.settle(1500);
        String sent = run.backend.received("/activity/start.html").get(0);
        assertTrue(sent, sent.contains("atId=\"3\" catId=\"7\""));
        Activity after = run.front();
        assertTrue(after + "", after instanceof MainActivity && after != main);
    }

    /** With only past activities, starting a planned one asks for one to be chosen and sends nothing. */
    @Test
    public void startingAPlannedActivityWhenNoneIsLeftAsksForOne() {
        Activity main = run.signedIn("0,1,3,4,5,7,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_timetracking));
        Activity screen = run.waitFor(TimeTrackingActivity.class, 20000);
        run.settle(1500);
        run.chooseAction(screen, screen.getString(R.string.icon_text_start));
        Activity next = run.waitFor(ActivityCurrentActivity.class, 20000);
        run.settle(1500);
        Spinner type = (Spinner) next.findViewById(R.id.next_activity_type);
        assertEquals(next.getString(R.string.next_activity_planned), type.getItemAtPosition(0).toString());
        type.setSelection(0);
        run.settle(300);
        next.findViewById(R.id.button2).performClick();
        run.settle(500);
        assertEquals(next.getString(R.string.please_select_planned_activity), ShadowToast.getTextOfLatestToast());
        assertTrue(run.backend.received("/activity/start.html").isEmpty());
        assertTrue(run.front() + "", run.front() == next);
    }

    /** A crew day submitted with no crew or project held is sent for the signed-in user. */
    @Test
    public void aSubmittedCrewDayWithoutACrewIsSentForTheUser() {
        run.backend.answerOnce("/client/settings.html", "OK", "<clientSettings uId=\"5\" uName=\"Ann Smith\"/>");
        Activity main = run.signedIn("0,1,3,4,5,7,38,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_crew_timetracking));
        Activity tt = run.waitFor(NewProjectTimeTrackingActivity.class, 20000);
        run.settle(1500);
        tt.findViewById(R.id.timetracking_refresh).performClick();
        run.settle(300);
        run.press(android.content.DialogInterface.BUTTON_NEGATIVE);
        run.settle(1500);
        String sent = run.backend.received("/timeTracking/submit.html").get(0);
        assertTrue(sent, sent.contains("<userIdList>5</userIdList>"));
    }
}
