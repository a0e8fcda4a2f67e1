package com.ralmeto.devices.android.ui.activities;

import static com.ralmeto.devices.android.ui.activities.WorkOrderJobSteps.SEARCH;
import static com.ralmeto.devices.android.ui.activities.WorkOrderJobSteps.wo;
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

/** Job 23: permits, opened from the work order screen: the work order's permits, and an added one sent with it and listed. */
@RunWith(RobolectricTestRunner.class)
public class PermitJobTest {

    private ProgramRun run;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        run.backend.putItems(SEARCH, "wolist", wo(11, "WO-11", "Fix the pump", ""));
        run.backend.putView("/workOrder/{id}/view.html", SEARCH);
        run.backend.putItems("/permit/search.html", "permitList",
                "<permit id=\"81\" desc=\"Roof works\" issuer=\"City Hall\" permitType=\"Building\"/>");
        run.backend.keepAdds("/permit/add.html", "/permit/search.html",
                body -> "<permit id=\"82\" desc=\"" + ProgramRun.sent(body, "description") + "\" issuer=\"" + ProgramRun.sent(body, "issuer")
                        + "\" permitType=\"" + ProgramRun.sent(body, "permitType") + "\"/>");
    }

    @After
    public void stop() {
        run.stop();
    }


    @Test
    public void theListShowsThePermitsAndAnAddIsSentAndListed() {
        Activity workOrder = WorkOrderJobSteps.openFirstWorkOrder(run, null);
        ProgramRun.tap(workOrder, workOrder.getString(R.string.permit_list_title));
        Activity list = run.waitFor(PermitListActivity.class, 20000);
        assertTrue("front: " + list, list instanceof PermitListActivity);
        run.settle(1000);
        String search = run.backend.received("/permit/search.html").get(0);
        assertTrue(search, search.contains("<entityId>11</entityId><entityTypeId>1</entityTypeId>"));
        ListView rows = list.findViewById(R.id.permit_list);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(ProgramRun.texts(list).contains("City Hall"));

        list.findViewById(R.id.add_new_button).performClick();
        Activity add = run.waitFor(AddPermitActivity.class, 20000);
        assertTrue("front: " + add, add instanceof AddPermitActivity);
        run.settle(1000);
        ((EditText) add.findViewById(R.id.add_job_costing_desc)).setText("Scaffold");
        ((EditText) add.findViewById(R.id.permit_issuer)).setText("Harbour Board");
        ((EditText) add.findViewById(R.id.permit_type)).setText("Street");
        add.findViewById(R.id.button2).performClick();
        run.settle(1000);
        // added for the work order: the permit goes back to the list, which searches again
        assertTrue(add.isFinishing());
        String sent = run.backend.received("/permit/add.html").get(0);
        assertTrue(sent, sent.contains("<issuer>Harbour Board</issuer>") && sent.contains("<permitType>Street</permitType>")
                && sent.contains("<description>Scaffold</description>") && sent.contains("<association entityId=\"11\"  entityTypeId=\"1\""));
        run.returnResult(add, list);
        run.settle(1000);
        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(ProgramRun.texts(list).contains("Harbour Board"));

        // the view asks the server for the permit again (the id goes in the body)
        run.backend.answerOnce("/permit/view.html", "OK",
                "<permit id=\"82\" desc=\"Scaffold\" issuer=\"Harbour Board\" permitType=\"Street\"/>");
        ProgramRun.tap(list, "Harbour Board");
        Activity view = run.waitFor(PermitActivity.class, 20000);
        assertTrue("front: " + view, view instanceof PermitActivity);
        run.settle(1000);
        assertTrue(ProgramRun.texts(view).toString(), ProgramRun.texts(view).containsAll(java.util.Arrays.asList("Scaffold", "Harbour Board", "Street")));
        assertTrue(run.backend.received("/permit/view.html").get(0).contains("<permitId>82</permitId>"));
    }

    /** The first work order's permits. */
    private Activity openThePermitList() {
        Activity workOrder = WorkOrderJobSteps.openFirstWorkOrder(run, null);
        ProgramRun.tap(workOrder, workOrder.getString(R.string.permit_list_title));
        Activity list = run.waitFor(PermitListActivity.class, 20000);
        run.settle(1000);
        return list;
    }

    /** The first work order's permits, then the list's City Hall permit, the server answering its view with the given copy. */
    private Activity openCityHallPermit(String permit) {
        Activity list = openThePermitList();
        run.backend.answerOnce("/permit/view.html", "OK", permit);
        ProgramRun.tap(list, "City Hall");
        Activity view = run.waitFor(PermitActivity.class, 20000);
        run.settle(1000);
        return view;
    }

    /** An opened permit shows the server's current copy of it, not only what the list had. */
    @Test
    public void anOpenedPermitShowsTheServersCurrentCopy() {
        Activity view = openCityHallPermit("<permit id=\"81\" desc=\"Roof works\" issuer=\"County Office\" permitType=\"Building\"/>");
        assertTrue("front: " + view, view instanceof PermitActivity);
        assertTrue(ProgramRun.texts(view).toString(), ProgramRun.texts(view).contains("County Office"));
    }

    /** A permit edited without picking a date is sent with its own issue date, not today's. */
    @Test
    public void anEditedPermitKeepsItsIssueDate() {
        Activity view = openCityHallPermit(
                "<permit id=\"81\" desc=\"Roof works\" issuer=\"City Hall\" permitType=\"Building\" issueDate=\"1500000000000\"/>");
        run.chooseAction(view, view.getString(R.string.icon_text_customer_edit));
        Activity edit = run.waitFor(AddPermitActivity.class, 20000);
        assertTrue("front: " + edit, edit instanceof AddPermitActivity);
        run.settle(1000);
        edit.findViewById(R.id.button2).performClick();
        run.settle(1000);
        String sent = run.backend.received("/permit/add.html").get(0);
        assertTrue(sent, sent.contains("<issueDate>1500000000000</issueDate>"));
    }

    /** Refresh searches the permits again and lists the one the server has since. */
    @Test
    public void refreshListsAPermitAddedSince() {
        Activity list = openThePermitList();
        run.backend.putItems("/permit/search.html", "permitList",
                "<permit id=\"83\" desc=\"Crane lift\" issuer=\"Port Authority\" permitType=\"Lifting\"/>");
        run.chooseAction(list, list.getString(R.string.icon_text_refresh));
        run.settle(1000);
        assertEquals(2, run.backend.received("/permit/search.html").size());
        assertTrue(ProgramRun.texts(list).toString(), ProgramRun.texts(list).contains("Port Authority"));
    }

    /** Text typed in the list's search field is what the search sends, not the criteria of the list before. */
    @Test
    public void theListSearchSendsTheTypedText() {
        Activity list = openThePermitList();
        EditText searchText = list.findViewById(R.id.wo_id_search_text);
        searchText.setText("81");
        searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        run.settle(1000);
        String search = run.backend.received("/permit/search.html").get(1);
        assertTrue(search, search.contains("<openSearchStr>81</openSearchStr>"));
    }
}
