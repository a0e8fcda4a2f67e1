package com.ralmeto.devices.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 22: expenses, from the slide menu of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseJobTest {

    private ProgramRun run;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        run.backend.putItems("/expense/search.html", "expenseList",
                "<expense id=\"71\" categoryName=\"Fuel\" amount=\"12.5\" desc=\"Diesel\"/>",
                "<expense id=\"72\" categoryName=\"Meals\" amount=\"30\" desc=\"Lunch\"/>");
        run.backend.keepAdds("/expense/add.html", "/expense/search.html",
                body -> "<expense id=\"73\" amount=\"" + ProgramRun.sent(body, "amount") + "\" desc=\"" + ProgramRun.sent(body, "description") + "\"/>");
    }

    @After
    public void stop() {
        run.stop();
    }


    @Test
    public void theListShowsTheExpensesAndTheirTotalAndAnAddIsSentAndListed() {
        Activity main = run.signedIn("0,1,2,34,8,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_expenses));
        Activity list = run.waitFor(ExpenseListActivity.class, 20000);
        assertTrue("front: " + list, list instanceof ExpenseListActivity);
        run.settle(1000);
        // the total is the sum of the rows' amounts
        assertTrue(ProgramRun.texts(list).toString(), ProgramRun.texts(list).contains("$42.50"));
        assertTrue(run.backend.received("/expense/search.html").get(0).contains("<timeType>1</timeType>"));
        ListView rows = list.findViewById(R.id.job_costing_list);
        assertEquals(2, rows.getAdapter().getCount());

        list.findViewById(R.id.add_new_button).performClick();
        Activity add = run.waitFor(AddExpenseActivity.class, 20000);
        assertTrue("front: " + add, add instanceof AddExpenseActivity);
        run.settle(1000);
        ((EditText) add.findViewById(R.id.add_job_costing_desc)).setText("Parking");
        ((EditText) add.findViewById(R.id.add_job_costing_amount)).setText("8.25");
        add.findViewById(R.id.button2).performClick();
        Activity view = run.waitFor(ExpenseActivity.class, 20000);
        assertTrue("front: " + view, view instanceof ExpenseActivity);
        String sent = run.backend.received("/expense/add.html").get(0);
        assertTrue(sent, sent.contains("<amount>8.25</amount>") && sent.contains("<description>Parking</description>"));
        run.settle(1000);
        assertTrue(ProgramRun.texts(view).toString(), ProgramRun.texts(view).contains("Parking"));

        view.onBackPressed();
        add.onBackPressed();
        run.settle(300);
        run.chooseAction(list, list.getString(R.string.expenses_today));
        run.settle(1000);
        assertEquals(3, rows.getAdapter().getCount());
        assertTrue(ProgramRun.texts(list).toString(), ProgramRun.texts(list).contains("$50.75"));
    }

    /** Text typed in the list's search field is what the search sends, not the criteria of the list before. */
    @Test
    public void theListSearchSendsTheTypedText() {
        Activity main = run.signedIn("0,1,2,34,8,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_expenses));
        Activity list = run.waitFor(ExpenseListActivity.class, 20000);
        run.settle(1000);
        EditText searchText = list.findViewById(R.id.wo_id_search_text);
        searchText.setText("72");
        searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        run.settle(1000);
        java.util.List<String> asked = run.backend.received("/expense/search.html");
        assertEquals(2, asked.size());
        assertTrue(asked.get(1), asked.get(1).contains("<openSearchStr>72</openSearchStr>"));
    }
}
