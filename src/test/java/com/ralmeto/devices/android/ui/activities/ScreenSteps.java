package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Steps the job tests share: reading what was sent, finding what shows a text, opening a listed customer or invoice. */
final class ScreenSteps {

    private ScreenSteps() {
    }


    static String attribute(String xml, String name) {
        Matcher m = Pattern.compile("\\s" + name + "=\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    /** The visible view showing this text. */
    static View shown(Activity screen, String label) {
        View found = ProgramRun.showing(screen.getWindow().getDecorView(), label);
        if (found == null) {
            throw new AssertionError("nothing shows " + label + " in " + ProgramRun.texts(screen));
        }
        return found;
    }

    /** Signed in with this feature order, Customers in the slide menu, then the list's row at this position: its customer screen. */
    static Activity openCustomer(ProgramRun run, String featureOrder, int row) {
        Activity main = run.signedIn(featureOrder);
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_customers));
        Activity list = run.waitFor(AlphabeticalCustomerListActivity.class, 20000);
        run.settle(500);
        ListView rows = list.findViewById(R.id.customer_list);
        // the list fills once the background service answers the search, which may come late
        run.settleUntil(() -> rows.getChildCount() > row, 20000);
        rows.performItemClick(rows.getChildAt(row), row, row);
        Activity customer = run.waitFor(CustomerActivity.class, 20000);
        run.settle(500);
        return customer;
    }

    /** Signed in, Invoices in the slide menu, then the list's first invoice: its invoice screen. */
    static Activity openFirstInvoice(ProgramRun run) {
        Activity main = run.signedIn("0,1,2,42,8,99");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_invoices));
        Activity list = run.waitFor(InvoiceListActivity.class, 20000);
        run.settle(1000);
        ListView rows = list.findViewById(R.id.invoice_list);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Activity invoice = run.waitFor(InvoiceViewActivity.class, 20000);
        run.settle(1500);
        return invoice;
    }
}
