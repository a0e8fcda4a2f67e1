package com.ralmeto.devices.android.ui.activities;

import static com.ralmeto.devices.android.ui.activities.WorkOrderJobSteps.SEARCH;
import static com.ralmeto.devices.android.ui.activities.WorkOrderJobSteps.rows;
import static com.ralmeto.devices.android.ui.activities.WorkOrderJobSteps.tap;
import static com.ralmeto.devices.android.ui.activities.WorkOrderJobSteps.wo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 5: a work order opened from the list, its notes (an added note is sent and listed) and its status change. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderViewJobTest {

    private static final String OLD_NOTE = "<note id=\"1\" desc=\"Old note\" uname=\"Tom\"/>";
    /** A service assets item (type 36) that lists the customer's assets (option 5), and the two items of its group; a service generic entity item (type 42) and the two items of its group. */
    private static final String SERVICE_ASSETS = "<actionItemList><actionItem actionItemId=\"61\" workOrderActionItemId=\"61\" desc=\"Service boilers\" actionItemTypeId=\"36\""
            + " actionItemGroupId=\"9\" optionData=\"[{&quot;first&quot;:&quot;DeliverAssetInitializationType&quot;,&quot;second&quot;:&quot;5&quot;}]\"/>"
            + "<actionItem actionItemId=\"62\" desc=\"Check pressure\" actionItemTypeId=\"3\" actionItemGroupId=\"9\"/>"
            + "<actionItem actionItemId=\"63\" desc=\"Bleed radiators\" actionItemTypeId=\"3\" actionItemGroupId=\"9\"/>"
            // a service generic entity item (type 42) and the two items of its group
            + "<actionItem actionItemId=\"81\" workOrderActionItemId=\"81\" desc=\"Inspect hydrants\" actionItemTypeId=\"42\" actionItemGroupId=\"10\"/>"
            + "<actionItem actionItemId=\"82\" desc=\"Flush hydrant\" actionItemTypeId=\"3\" actionItemGroupId=\"10\"/>"
            + "<actionItem actionItemId=\"83\" desc=\"Paint hydrant\" actionItemTypeId=\"3\" actionItemGroupId=\"10\"/></actionItemList>";

    private static final String BOILER_FORM = "<form id=\"61\" name=\"Boiler checklist\"><field formFieldId=\"601\" typeId=\"2\" name=\"Pressure\" rT=\"1\"/>"
            + "<field formFieldId=\"602\" typeId=\"8\" name=\"Signature\" rT=\"1\"/></form>";
    private static final String BOILER_FILLED = "<filledForm id=\"71\" formId=\"61\" formName=\"Boiler checklist\">"
            + "<field formFieldId=\"601\" value=\"12\"/><field formFieldId=\"602\" value=\"\"/></filledForm>";

    private ProgramRun run;
    private Activity workOrder;

    @Before
    public void openTheWorkOrder() throws Exception {
        run = new ProgramRun();
        run.backend.putItems(SEARCH, "wolist", wo(11, "WO-11", "Fix the pump", "<noteList>" + OLD_NOTE + "</noteList>" + SERVICE_ASSETS));
        run.backend.putView("/workOrder/{id}/view.html", SEARCH);
        // the sign-in's sync keeps the forms and which of them belong on work orders (holder type 3)
        run.backend.putItems("/form/list.html", "formList", BOILER_FORM);
        run.backend.putItems("/form/clientMobiForm/list.html", "clientMobiFormList", "<clientMobiForm clientMobiFormId=\"91\" formHolderTypeId=\"3\" mobiFormId=\"61\"/>");
        workOrder = WorkOrderJobSteps.openFirstWorkOrder(run, "0,1,2,3,5,24");
        assertTrue(ProgramRun.texts(workOrder).containsAll(Arrays.asList("WO-11", "Fix the pump", "Repair", "Customer 11")));
    }

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void anAddedNoteIsSentAndTheNotesListShowsItAnEmptyNoteIsRefused() {
        // the server keeps the note on the work order, which the notes screen loads again
        run.backend.keepAdds("/workOrder/11/notes/add.html", SEARCH, body -> wo(11, "WO-11", "Fix the pump",
                "<noteList>" + OLD_NOTE + "<note id=\"2\" desc=\"" + body.replaceAll("(?s).*<note>(.*)</note>.*", "$1") + "\" uname=\"Me\"/></noteList>"));
        workOrder.findViewById(R.id.wo_view_notes_button).performClick();
        Activity notes = run.waitFor(WorkOrderNotesActivity.class, 20000);
        ListView noteRows = (ListView) notes.findViewById(R.id.wo_notes_list);
        assertEquals(1, rows(noteRows).size());
        tap(run, notes, notes.getString(R.string.icon_text_add));
        Activity add = run.waitFor(AddNoteActivity.class, 20000);

        tap(run, add, add.getString(R.string.icon_text_add));
        assertEquals(add.getString(R.string.wo_add_note_reply_invalid_input), ShadowToast.getTextOfLatestToast());
        assertSame(add, run.front());
        assertTrue(run.backend.received("/workOrder/11/notes/add.html").isEmpty());

        ((EditText) add.findViewById(R.id.wo_add_note_content)).setText("Pump replaced");
        tap(run, add, add.getString(R.string.icon_text_add));
        assertSame(notes, run.waitFor(WorkOrderNotesActivity.class, 20000));
        run.returnResult(add, notes);
        run.settle(1500);
        assertTrue(run.backend.received("/workOrder/11/notes/add.html").get(0).contains("<note>Pump replaced</note>"));
        List<String> shown = rows(noteRows);
        assertEquals(2, shown.size());
        assertTrue(shown.toString(), shown.get(1).contains("Pump replaced"));
    }

    @Test
    public void aPickedStatusIsSentAndShown() {
        run.backend.putItems("/workOrder/status/list.html", "cslist", "<cstatus id=\"4\" name=\"On site\"/>", "<cstatus id=\"5\" name=\"Done\"/>");
        workOrder.findViewById(R.id.wo_view_status_button).performClick();
        run.settle(1500);
        tap(run, workOrder, "On site");
        run.settle(1500);
        assertTrue(run.backend.received("/workOrder/statusChangeList.html").get(0).contains("<woStatusEvent woId=\"11\""));
        assertTrue(run.backend.received("/workOrder/statusChangeList.html").get(0).contains("statusId=\"4\""));
        // the screen shows the new status and still the work order's number
        List<String> shown = ProgramRun.texts(workOrder);
        assertTrue(shown.toString(), shown.contains(workOrder.getString(R.string.wo_view_status, "On site")) && shown.contains("WO-11"));
    }

    /**
     * The properties screen asks for the work order forms and the filled forms of this work order (form holder type 3) and
     * shows them; the edit icon beside a form's name opens its fields, and Save sends an edited value.
     */
    @Test
    public void thePropertiesShowTheWorkOrdersFilledFormsAndAnEditedValueIsSent() {
        run.backend.putItems("/workOrder/11/filledForm/list.html", "filledFormList", BOILER_FILLED);
        run.backend.keepAdds("/workOrder/11/form/61/edit.html", "/workOrder/11/filledForm/list.html",
                body -> BOILER_FILLED.replace("\"12\"", body.replaceAll("(?s).*<field name=\"601i0\" value=(\"[^\"]*\").*", "$1")));
        workOrder.findViewById(R.id.wo_view_properties_button).performClick();
        Activity properties = run.waitFor(WorkOrderPropertiesActivity.class, 20000);
        run.settle(1500);
        assertEquals(1, run.backend.received("/workOrder/11/filledForm/list.html").size());
        assertSame(properties, run.front());
        assertTrue(ProgramRun.texts(properties).toString(), ProgramRun.texts(properties).equals(Arrays.asList(
                properties.getString(R.string.work_order_short_title) + " WO-11:" + properties.getString(R.string.wo_properties_title),
                "Boiler checklist", "Pressure", "12", "Signature")));

        // the edit icon beside the form's name
        ((ViewGroup) ScreenSteps.shown(properties, "Boiler checklist").getParent()).getChildAt(1).performClick();
        Activity editor = run.waitFor(WorkOrderPropertiesEditActivity.class, 20000);
        run.settle(500);
        ((EditText) ScreenSteps.shown(editor, "12")).setText("15");
        tap(run, editor, editor.getString(R.string.icon_text_save));
        Activity shown = run.waitFor(WorkOrderPropertiesActivity.class, 20000);
        run.settle(1500);
        String sent = run.backend.received("/workOrder/11/form/61/edit.html").get(0);
        assertTrue(sent, sent.contains("<formHolderTypeId>3</formHolderTypeId>") && sent.contains("<field name=\"601i0\" value=\"15\"/>"));
        assertTrue(ProgramRun.texts(shown).toString(), ProgramRun.texts(shown).contains("15"));
    }

    /** The form editor of a filled form with a stored signature asks the app's server for the signature's image, as the properties screen does. */
    @Test
    public void theFormEditorLoadsAStoredSignatureFromTheServer() {
        run.backend.putItems("/workOrder/11/filledForm/list.html", "filledFormList", BOILER_FILLED.replace("value=\"\"", "value=\"/sig/81.png\""));
        run.backend.putFile("/sig/81.png", "image/png", new byte[0]);
        workOrder.findViewById(R.id.wo_view_properties_button).performClick();
        Activity properties = run.waitFor(WorkOrderPropertiesActivity.class, 20000);
        run.settle(1500);
        int askedByProperties = run.backend.received("/sig/81.png").size();
        ((ViewGroup) ScreenSteps.shown(properties, "Boiler checklist").getParent()).getChildAt(1).performClick();
        run.waitFor(WorkOrderPropertiesEditActivity.class, 20000);
        run.settle(1500);
        assertEquals(askedByProperties + 1, run.backend.received("/sig/81.png").size());
    }

    /** Properties, the signature field's icon: a drawn signature is sent for that field of that form. */
    @Test
    public void aSignatureOnThePropertiesIsSentWithItsFieldAndForm() {
        run.backend.putItems("/workOrder/11/filledForm/list.html", "filledFormList", BOILER_FILLED);
        run.backend.answerOnce("/signature/add.html", "OK", "<signature id=\"81\" url=\"/sig/81.png\"/>");
        workOrder.findViewById(R.id.wo_view_properties_button).performClick();
        Activity properties = run.waitFor(WorkOrderPropertiesActivity.class, 20000);
        run.settle(1500);
        ((ViewGroup) ScreenSteps.shown(properties, "Signature").getParent()).getChildAt(1).performClick();
        Activity sign = run.waitFor(SignatureCaptureActivity.class, 20000);
        View pad = sign.findViewById(R.id.sig_cap_test);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 40, 0));
        tap(run, sign, sign.getString(R.string.icon_text_accept));
        run.settle(1500);
        String sent = run.backend.received("/signature/add.html").get(0);
        assertTrue(sent, ProgramRun.sent(sent, "formFieldId").equals("602") && ProgramRun.sent(sent, "formId").equals("61")
                && !ProgramRun.sent(sent, "content").isEmpty());
        assertSame(properties, run.front());
    }

    @Test
    public void anAssignmentToAPickedUserIsSentAndTheWorkOrderShowsIt() {
        run.backend.putItems("/recipient/list.html", "rlist", "<user id=\"3\" name=\"Tom Tech\"/>");
        run.backend.keepAdds("/workOrder/11/editAssignment.html", SEARCH, body -> wo(11, "WO-11", "Fix the pump",
                "<activityList><activity id=\"41\" userId=\"3\" uname=\"Tom Tech\" caFlag=\"Y\"/></activityList>"));
        workOrder.findViewById(R.id.wo_view_assign_button).performClick();
        Activity assign = run.waitFor(WorkOrderAssignActivity.class, 20000);
        run.settle(1000);
        assign.findViewById(R.id.assigned_user_spinner).performClick();
        run.settle(300);
        // the check box in Tom Tech's row (the only user row)
        assertTrue(ProgramRun.texts(assign).contains("Tom Tech"));
        View row = (View) ((View) assign.findViewById(R.id.crew_name)).getParent();
        row.findViewById(R.id.crew_check_all).performClick();
        assign.findViewById(R.id.assign_user_done).performClick();
        assign.findViewById(R.id.assign_save).performClick();
        run.settle(1500);
        String sent = run.backend.received("/workOrder/11/editAssignment.html").get(0);
        assertTrue(sent, sent.contains("<woId>11</woId>") && sent.contains("<assignedTo>3,</assignedTo>"));
        assertSame(workOrder, run.front());
        run.returnResult(assign, workOrder);
        run.settle(1500);
        assertTrue(ProgramRun.texts(workOrder).toString(), ProgramRun.texts(workOrder).contains(workOrder.getString(R.string.wo_view_assigned_to, "Tom Tech")));
    }

    /** The action item list's search sends the from date picked in its date picker and the to date shown. */
    @Test
    public void anActionItemSearchSendsThePickedDates() {
        String list = "/actionItem/global/list.html";
        run.backend.putItems(list, "globalActionItemList");
        run.chooseFromSlideMenu(workOrder, workOrder.getString(R.string.menu_mw_action_items));
        Activity items = run.waitFor(ActionItemListActivity.class, 20000);
        run.settle(1000);
        run.chooseAction(items, items.getString(R.string.icon_text_search));
        items.findViewById(R.id.action_item_search_fromDate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2025, Calendar.MARCH, 5);
        run.press(DialogInterface.BUTTON_POSITIVE);
        int asked = run.backend.received(list).size();
        items.findViewById(R.id.search_search).performClick();
        run.settle(1500);
        String search = run.backend.received(list).get(asked);
        assertTrue(search, !ProgramRun.sent(search, "fromDate").isEmpty() && !ProgramRun.sent(search, "toDate").isEmpty());
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(Long.parseLong(ProgramRun.sent(search, "fromDate")));
        assertEquals(Arrays.asList(2025, Calendar.MARCH, 5), Arrays.asList(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * ACTION_ITEMS in the slide menu: the action item list, and an item marked completed there. The work order's service
     * assets item lists the customer's assets, and the one picked opens its group's items for that asset.
     */
    @Test
    public void anActionItemMarkedCompletedIsSentAndAServiceAssetsItemOpensItsGroupForThePickedAsset() {
        String item = "<actionItem actionItemId=\"31\" workOrderActionItemId=\"31\" desc=\"Check valve\" actionItemTypeId=\"3\" workOrderId=\"11\"";
        run.backend.putItems("/actionItem/global/list.html", "globalActionItemList", item + "/>");
        run.backend.answerOnce("/actionItem/list/update.html", "OK", "<actionItemList>" + item + " actionItemStatusId=\"3\"/></actionItemList>");
        run.chooseFromSlideMenu(workOrder, workOrder.getString(R.string.menu_mw_action_items));
        Activity items = run.waitFor(ActionItemListActivity.class, 20000);
        run.settle(1500);
        assertTrue(ProgramRun.texts(items).contains("Check valve"));
        tap(run, items, "Check valve");
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.action_item_completed).performClick();
        run.settle(1500);
        String sent = run.backend.received("/actionItem/list/update.html").get(0);
        assertTrue(sent, sent.contains("<actionItemId>31</actionItemId>") && sent.contains("<actionItemStatusId>3</actionItemStatusId>"));

        run.backend.putItems("/customer/111/installedProduct/list.html", "InstalledProducts", "<installedProduct id=\"71\" sn=\"SN-71\" name=\"Boiler 71\"/>");
        items.onBackPressed();
        tap(run, workOrder, "Service boilers");
        Activity assets = run.waitFor(ServiceAssetsActivity.class, 20000);
        run.settle(1500);
        assertTrue(assets.toString(), assets instanceof ServiceAssetsActivity && ProgramRun.texts(assets).contains("Boiler 71"));
        tap(run, assets, "Boiler 71");
        Activity group = run.waitFor(WorkOrderActionItemGroupActivity.class, 20000);
        run.settle(1000);
        assertTrue(ProgramRun.texts(group).toString(), ProgramRun.texts(group).containsAll(Arrays.asList("Boiler 71", "Check pressure", "Bleed radiators")));
    
        group.onBackPressed();
        assets.onBackPressed();
        run.backend.putItems("/genericEntity/list.html", "geList", "<genericEntity id=\"91\" name=\"Hydrant 91\"/>");
        tap(run, workOrder, "Inspect hydrants");
        Activity entities = run.waitFor(ServiceGenericEntityActivity.class, 20000);
        run.settle(1000);
        EditText search = entities.findViewById(R.id.delivery_event_search_text);
        search.setText("Hydrant");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        run.settle(1500);
        tap(run, entities, "Hydrant 91");
        Activity entityGroup = run.waitFor(WorkOrderActionItemGroupActivity.class, 20000);
        run.settle(1000);
        run.backend.answerOnce("/actionItem/list/update.html", "OK",
                "<actionItemList><actionItem actionItemId=\"82\" desc=\"Flush hydrant\" actionItemTypeId=\"3\" actionItemStatusId=\"3\"/></actionItemList>");
        tap(run, entityGroup, "Flush hydrant");
        run.settle(1500);
        sent = run.backend.received("/actionItem/list/update.html").get(1);
        assertTrue(sent, sent.contains("<actionItemId>82</actionItemId>") && sent.contains("<genericEntityId>91</genericEntityId>"));
}

    /** The customer screen, when the app no longer holds its work order (Android ended the process meanwhile): Refresh loads it by its id. */
    @Test
    public void theCustomerScreenWithoutItsWorkOrderLoadsItOnRefresh() {
        workOrder.findViewById(R.id.wo_view_customer_button).performClick();
        ((com.ralmeto.devices.android.RalmeToAndroidApplication) run.app).setWorkOrder(null);
        Activity customer = run.waitFor(WorkOrderCustomerActivity.class, 20000);
        run.press(android.content.DialogInterface.BUTTON_POSITIVE);
        tap(run, customer, customer.getString(R.string.icon_text_refresh));
        run.settle(1500);
        assertTrue(ProgramRun.texts(customer).toString(), ProgramRun.texts(customer).contains("Customer 11"));
    }

    @Test
    public void aNoteTheServerRefusesLeavesTheAddScreenOpen() {
        run.backend.answerOnce("/workOrder/11/notes/add.html", "FAILED", "");
        workOrder.findViewById(R.id.wo_view_notes_button).performClick();
        Activity notes = run.waitFor(WorkOrderNotesActivity.class, 20000);
        tap(run, notes, notes.getString(R.string.icon_text_add));
        Activity add = run.waitFor(AddNoteActivity.class, 20000);
        ((EditText) add.findViewById(R.id.wo_add_note_content)).setText("Pump replaced");
        tap(run, add, add.getString(R.string.icon_text_add));
        run.settle(1500);
        assertEquals(1, run.backend.received("/workOrder/11/notes/add.html").size());
        assertTrue(!add.isFinishing());
    }

    /** A delivery item's dialog closed with the back key, then another delivery item tapped: the dialog shows the tapped item. */
    @Test
    public void aDeliveryItemTappedAfterAnotherItemsDialogWasClosedShowsTheTappedItem() {
        run.backend.answerOnce("/workOrder/11/view.html", "OK", wo(11, "WO-11", "Fix the pump", "<deliveryItemList><deliveryItem id=\"51\" name=\"Valve kit\" qty=\"2\"/>"
                + "<deliveryItem id=\"52\" name=\"Meter\" qty=\"5\"/></deliveryItemList>"));
        tap(run, workOrder, workOrder.getString(R.string.icon_text_refresh));
        run.settle(1500);
        tap(run, workOrder, "Valve kit");
        org.robolectric.shadows.ShadowDialog.getLatestDialog().onBackPressed();
        run.settle(200);
        tap(run, workOrder, "Meter");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Meter", ((android.widget.TextView) dialog.findViewById(R.id.delivery_item_name)).getText().toString());
        assertEquals("5.0", ((EditText) dialog.findViewById(R.id.delivery_item_qty)).getText().toString());
    }

    /** Assign: a duration picked before the user picker is opened and closed is the one sent. */
    @Test
    public void aDurationPickedBeforeTheUserPickerIsSent() {
        run.backend.putItems("/recipient/list.html", "rlist", "<user id=\"3\" name=\"Tom Tech\"/>");
        run.backend.keepAdds("/workOrder/11/editAssignment.html", SEARCH, body -> wo(11, "WO-11", "Fix the pump", ""));
        workOrder.findViewById(R.id.wo_view_assign_button).performClick();
        Activity assign = run.waitFor(WorkOrderAssignActivity.class, 20000);
        run.settle(1000);
        ((android.widget.Spinner) assign.findViewById(R.id.assigned_duration_hour)).setSelection(3);
        assign.findViewById(R.id.assigned_user_spinner).performClick();
        run.settle(300);
        assign.findViewById(R.id.assign_user_done).performClick();
        assign.findViewById(R.id.assign_save).performClick();
        run.settle(1500);
        String sent = run.backend.received("/workOrder/11/editAssignment.html").get(0);
        assertEquals(sent, 3 * 3600000L, Long.parseLong(ProgramRun.sent(sent, "endTime")) - Long.parseLong(ProgramRun.sent(sent, "startTime")));
    }
}
