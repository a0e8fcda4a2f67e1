package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import java.util.ArrayList;
import java.util.List;

/** Steps the work order job tests share: the stand-in's work orders, the first work order opened, a tap on a labelled view, a list's rows. */
final class WorkOrderJobSteps {

    static final String SEARCH = "/workOrder/search.html";

    private WorkOrderJobSteps() {
    }

    /** A work order as the search and view replies carry it (each has its customer). */
    static String wo(long id, String number, String title, String inner) {
        return "<wo id=\"" + id + "\" number=\"" + number + "\" title=\"" + title + "\" status=\"1\" typeName=\"Repair\">"
                + "<cust id=\"" + (id + 100) + "\" cn=\"Customer " + id + "\" en=\"Y\"/>" + inner + "</wo>";
    }

    /** From the launcher, signed in with this feature order: Work orders in the slide menu, then the list's first work order. */
    static Activity openFirstWorkOrder(ProgramRun run, String featureOrder) {
        Activity main = run.signedIn(featureOrder);
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_workorders));
        Activity list = run.waitFor(WorkOrderListActivity.class, 20000);
        run.settle(1000);
        ListView rows = (ListView) list.findViewById(R.id.work_orders_list);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity workOrder = run.waitFor(WorkOrderActivity.class, 20000);
        run.settle(500);
        return workOrder;
    }

    /** Taps the view showing this label (ProgramRun.tap); the action slide menu is opened when the label is not on the screen or in its dialog. */
    static void tap(ProgramRun run, Activity screen, String label) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        boolean inDialog = dialog != null && dialog.isShowing() && ProgramRun.showing(dialog.getWindow().getDecorView(), label) != null;
        if (!inDialog && ProgramRun.showing(screen.getWindow().getDecorView(), label) == null && screen.findViewById(R.id.icon_status) != null) {
            // the screen's actions are in the action slide menu that the title's status icon opens
            screen.findViewById(R.id.icon_status).performClick();
            run.settle(100);
        }
        ProgramRun.tap(screen, label);
        run.settle(200);
    }

    /** The texts of every row of a list, as its adapter draws them (not only the rows on screen). */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            List<String> texts = new ArrayList<>();
            collect(row, texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
