/*
 * Lets the user build an invoice for a work order passed in the launching intent, then sends it as
 * an add-invoice query. createUI reads the work order and builds the title, then calls
 * updateFields(queryResult). For any result other than an add-invoice result, that call binds the
 * form views and builds a cancel/save footer. The save button creates a ParcelableInvoice and
 * hands it to addWorkOrderInvoice, which runs it through BaseAsyncTask with this activity. When a
 * result of type QUERY_ADD_INVOICE comes back through updateFields, the user is sent to
 * InvoiceListActivity for the same work order.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

public class AddInvoiceActivity extends BaseActivity {

    /**
     * Parcelable work order taken from the "workOrder" extra; the title, the id label and the save
     * handler all dereference it, so the extra must be present.
     */
    private ParcelableWorkOrder workOrder;
    private EditText rateText;
    private EditText nbHours;
    private EditText costOfParts;
    private EditText taxAmount;
    private TextView workOrderIdText;
    private TableLayout invoiceTable;

    @Override
    public void createUI() {
        // The layout has to be set before updateFields runs, because updateFields looks up every
        // view with findViewById.
        layoutId = R.layout.add_invoice;
        setContentView(layoutId);
        Bundle extras = getIntent().getExtras();
        if (extras.containsKey("workOrder")) {
            workOrder = extras.getParcelable("workOrder");
        }
        title = getResources().getString(R.string.work_order_short_title) + " " + workOrder.getDisplayNumber() + ":"
            + getResources().getString(R.string.add_invoice_title);
        useNaturalOrientation = true;
        updateFields(queryResult);

    }

    private void addWorkOrderInvoice(ParcelableInvoice newInv, long workOrderId) {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_INVOICE);
        queryRequest.addAttribute("workOrderId", workOrderId);
        queryRequest.addAttribute("invoice", newInv);
        new BaseAsyncTask(this).execute(queryRequest);
    }

    public void updateFields(BaseQueryResultsDTO queryResults) {
        // An add-invoice result means the save finished, so this navigates away; any other result
        // type just (re)binds the form.
        if (queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_INVOICE) {
            // Send user to activity to list invoices
            Intent intent = new Intent(this, InvoiceListActivity.class);
            // The list screen gets the same work order back so it can show that order's invoices.
            intent.putExtra("workOrder", workOrder);
            // With CLEAR_TOP, if an InvoiceListActivity is already on the back stack, the
            // activities above it, including this form, are removed, so Back does not return to
            // the filled-in form.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            updateFields();
        }

    }

    public void updateFields() {
        invoiceTable = (TableLayout) findViewById(R.id.invoice_table);

        workOrderIdText = (TextView) findViewById(R.id.invoice_workorder_id);

        rateText = (EditText) findViewById(R.id.invoice_rate);

        nbHours = (EditText) findViewById(R.id.invoice_hours);

        costOfParts = (EditText) findViewById(R.id.invoice_costofparts);

        taxAmount = (EditText) findViewById(R.id.invoice_tax);

        workOrderIdText.setText("" + workOrder.getWorkOrderId());

        // Slot 0 is the cancel/back action and slot 1 the save action; createFooter at the end
        // renders this array.
        footerItems = new FooterItem[2];

        footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector),
            PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel, OnClickListenerUtil
                .createBackViewOnClickListener(this));

        footerItems[1] = new FooterItem(getDrawableId("ok_selector", R.drawable.ok_selector),
            PrivateLabelConstantsBO.SAVE.getName(), R.string.icon_text_add, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ParcelableInvoice invoice = new ParcelableInvoice();

                    invoice.setWorkOrderId(workOrder.getWorkOrderId());
                    // The tax text is parsed as a double with 0 passed as the fallback value.
                    invoice.setTax(StringUtil.getDoubleValue(taxAmount.getText().toString(), 0));

                    addWorkOrderInvoice(invoice, workOrder.getWorkOrderId());

                }
            });

        createFooter();
    }

}
