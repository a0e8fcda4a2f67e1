package com.ralmeto.devices.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 11: projects (list, view, crew edit) and users (list, view), chosen from the main screen's slide menu. */
@RunWith(RobolectricTestRunner.class)
public class ProjectUserJobTest {

    private ProgramRun run;

    /** The project with these users in its one crew; the others are unassigned. */
    private static String project(String crewUserIds) {
        StringBuilder crew = new StringBuilder();
        StringBuilder unassigned = new StringBuilder();
        for (String[] user : new String[][] {{"7", "Dana Fox"}, {"8", "Eli Park"}}) {
            String row = "<" + "%s id=\"" + user[0] + "\" name=\"" + user[1] + "\"/>";
            if (("," + crewUserIds + ",").contains("," + user[0] + ",")) {
                crew.append(String.format(row, "crew"));
            } else {
                unassigned.append(String.format(row, "user"));
            }
        }
        return "<project id=\"51\" name=\"Library Roof\" customStatus=\"Open\" projectLeaderName=\"Dana Fox\">"
                + "<projectCrewList><projectCrew id=\"61\" name=\"North Crew\" crewLeaderId=\"7\" crewLeaderName=\"Dana Fox\">"
                + crew + "</projectCrew></projectCrewList><unassignedUserList>" + unassigned + "</unassignedUserList></project>";
    }

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        run.backend.putItems("/project/search.html", "projectList", project("7"));
        run.backend.putView("/project/{id}/view.html", "/project/search.html");
        run.backend.putItems("/project/status/list.html", "cslist", "<cstatus id=\"2\" name=\"Open\"/>");
        run.backend.keepAdds("/project/51/crew/update.html", "/project/search.html",
                body -> project("7," + ProgramRun.sent(body, "newUserList")));
        run.backend.putItems("/user/search.html", "userList",
                "<user id=\"7\" name=\"Dana Fox\" firstName=\"Dana\" lastName=\"Fox\" phone=\"555-0107\" email=\"dana@example.com\" jobTitle=\"Foreman\"/>",
                "<user id=\"8\" name=\"Eli Park\" firstName=\"Eli\" lastName=\"Park\" phone=\"555-0108\"/>");
        run.backend.putView("/user/{id}/view.html", "/user/search.html");
        run.backend.putItems("/expense/dashboard.html", "expenseDashboardList",
                "<expenseDashboard categoryId=\"3\" categoryName=\"Fuel\" expenseAmount=\"120\" budgetAmount=\"500\" warningAmount=\"400\"/>",
                "<expenseDashboard categoryId=\"4\" categoryName=\"Meals\" expenseAmount=\"80\" budgetAmount=\"60\" warningAmount=\"50\"/>");
    }

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void aProjectIsListedAndShownAndAUserAddedToItsCrewIsSentAndShownInTheCrew() {
        Activity main = run.signedIn("0,1,2,30,31,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_projects));
        Activity list = run.waitFor(ProjectListActivity.class, 20000);
        run.settle(500);
        assertTrue(ProgramRun.texts(list).toString(), ProgramRun.texts(list).contains("Library Roof"));
        ListView rows = list.findViewById(R.id.project_list);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity view = run.waitFor(ProjectViewActivity.class, 20000);
        run.settle(500);
        assertTrue(ProgramRun.texts(view).containsAll(List.of("Library Roof", "Open")));
        assertEquals(1, run.backend.received("/project/51/view.html").size());

        // the project's expenses: each budget as a gauge with its category, expense and budget
        run.chooseAction(view, view.getString(R.string.project_expenses));
        Activity expenses = run.waitFor(ExpenseDashboardActivity.class, 20000);
        run.settle(1000);
        assertTrue(run.backend.received("/expense/dashboard.html").get(0).contains("<associationEntityId>51</associationEntityId>"));
        assertTrue(ProgramRun.texts(expenses).toString(), ProgramRun.texts(expenses).containsAll(List.of("Fuel",
                expenses.getString(R.string.expense_dashboard_amounts, "$120.00", "$500.00"), "Meals")));
        expenses.onBackPressed();
        run.settle(300);

        run.chooseAction(view, view.getString(R.string.project_crew));
        Activity crew = run.waitFor(ProjectCrewActivity.class, 20000);
        run.settle(300);
        List<String> before = ProgramRun.texts(crew);
        assertTrue(before.toString(), before.indexOf("Eli Park") > before.indexOf(crew.getString(R.string.project_unassigned_users_header)));

        ((View) ScreenSteps.shown(crew, "North Crew").getParent()).findViewById(R.id.crew_edit).performClick();
        Activity edit = run.waitFor(AddProjectCrewActivity.class, 20000);
        run.settle(300);
        View eli = (View) ScreenSteps.shown(edit, "Eli Park").getParent();
        ((CheckBox) eli.findViewById(R.id.crew_user_name_check)).setChecked(true);
        long saved = System.currentTimeMillis();
        ProgramRun.tap(edit, edit.getString(R.string.icon_text_save));
        Activity back = run.waitFor(ProjectCrewActivity.class, 20000);
        assertTrue(edit.isFinishing());
        run.returnResult(edit, back);
        String sent = run.backend.received("/project/51/crew/update.html").get(0);
        assertTrue(sent, sent.contains("<crewId>61</crewId>") && sent.contains("<crewTransactionType>2</crewTransactionType>")
                && sent.contains("<newUserList>8</newUserList>"));
        // the time of the save, not the crew's id
        assertTrue(sent, Long.parseLong(ProgramRun.sent(sent, "transactionTime")) >= saved);
        List<String> after = ProgramRun.texts(back);
        assertTrue(after.toString(), after.indexOf("Eli Park") >= 0
                && after.indexOf("Eli Park") < after.indexOf(back.getString(R.string.project_unassigned_users_header)));
    }

    @Test
    public void theUsersAreListedAndATapShowsOne() {
        Activity main = run.signedIn("0,1,2,30,31,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_users));
        Activity list = run.waitFor(UserListActivity.class, 20000);
        run.settle(500);
        assertTrue(ProgramRun.texts(list).containsAll(List.of("Dana Fox", "Eli Park")));
        ProgramRun.tap(list, "Dana Fox");
        Activity view = run.waitFor(UserViewActivity.class, 20000);
        run.settle(500);
        String shown = String.join("|", ProgramRun.texts(view));
        assertTrue(shown, shown.contains("Dana Fox") && shown.contains("555-0107") && shown.contains("Foreman"));
    }
}
