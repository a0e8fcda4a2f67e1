/*
 * Edits only an invoice's comment text. createUI reads the invoice and work order id from the
 * intent extras, then updateFields() fills the text box and builds the Cancel and Save footer.
 * Save copies the comment into the invoice. An invoice with a positive id is then sent to the
 * server as QUERY_EDIT_INVOICE, whose result returns through updateFields(BaseQueryResultsDTO) and
 * finishes the screen. Any other invoice is handed straight back as the activity result.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

public class EditInvoiceCommentsActivity extends FormEditBaseActivity {
    private ParcelableInvoice invoice;
    private EditText comments;
    /**
     * Sent with the edit request; it stays 0 when the extra is absent.
     */
    private long workOrderId;

    private ParcelableSettings settings;

    /**
     * Extras are read before updateFields() runs, because that method and its footer depend on
     * whether an invoice arrived.
     */
    public void createUI() {
        layoutId = R.layout.invoice_edit_comments;
        setContentView(layoutId);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("invoice")) {
                invoice = extras.getParcelable("invoice");
            }
            if (extras.containsKey("workOrderId")) {
                workOrderId = extras.getLong("workOrderId");
            }
        }
        title = getResources().getString(R.string.edit_invoice_comments_screen_title);
        updateFields();
    }

    /**
     * Requests the settings in the background with error processing off and a progress dialog
     * shown; the result falls through to the final branch of updateFields(BaseQueryResultsDTO).
     */
    protected void getSettings() {
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SETTINGS);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.setShowProgressDialog(true);
        baseAsyncTask.execute(requestDTO);
    }

    /**
     * Dispatches a finished query by type. Only the sales order and invoice edit results have
     * their own handling; everything else rebinds the view.
     */
    public void updateFields(BaseQueryResultsDTO baseQueryResultsDTO) {
        if (baseQueryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_EDIT_WO_INVOICE) {
            ParcelableSalesOrder parcelableSalesOrder = (ParcelableSalesOrder) ((ObjectQueryResultsDTO) baseQueryResultsDTO).getObj();
            Intent intent = new Intent(this, SalesOrderActivity.class);
            intent.putExtra("salesOrder", parcelableSalesOrder);
            startActivity(intent);
        } else if (baseQueryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_EDIT_INVOICE) {
            // The server's copy replaces the local invoice, so the caller receives the saved
            // state.
            this.invoice = (ParcelableInvoice) ((ObjectQueryResultsDTO) baseQueryResultsDTO).getObj();
            Intent intent = new Intent();
            intent.putExtra("BACKTO_RESULT", true);
            intent.putExtra("cancelled", false);
            intent.putExtra("invoice", invoice);
            setResult(Activity.RESULT_OK, intent);
            this.finish();
        } else {
            updateFields();
        }
    }

    /**
     * Fills the comment box from the invoice, leaving it unchanged when the comment is null, and
     * rebuilds both footer buttons on every call.
     */
    public void updateFields() {
        comments = (EditText) findViewById(R.id.edit_comments);
        if (invoice != null) {
            if (invoice.getComments() != null) {
                comments.setText(invoice.getComments());
            }
        }

        footerItems = new FooterItem[2];
        // Cancel returns RESULT_OK with the invoice as received or last saved, without the typed
        // comment, and with "cancelled" set to false.
        footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("BACKTO_RESULT", true);
                intent.putExtra("cancelled", false);
                intent.putExtra("invoice", invoice);
                setResult(Activity.RESULT_OK, intent);
                EditInvoiceCommentsActivity.this.finish();
            }
        });
        // Label and icon are Add when no invoice arrived and Save otherwise.
        int textResId = R.string.icon_text_add;
        int imageResId = getDrawableId("save_selector", R.drawable.add_selector);
        if (invoice != null) {
            textResId = R.string.icon_text_save;
            imageResId = getDrawableId("save_selector", R.drawable.save_selector);
        }
        footerItems[1] = new FooterItem(imageResId, textResId, new View.OnClickListener() {
            public void onClick(View v) {
                // The comment is copied into the invoice before either branch, so both the server
                // request and the returned result carry it. Without an invoice extra (the Add
                // label), a new invoice carries it back.
                if (invoice == null) {
                    invoice = new ParcelableInvoice();
                }
                invoice.setComments(comments.getText().toString());

                // Only an invoice with an id above 0 goes to the server.
                if (invoice.getInvoiceId() > 0) {
                    editInvoice();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("BACKTO_RESULT", true);
                    intent.putExtra("cancelled", false);
                    intent.putExtra("invoice", invoice);
                    setResult(Activity.RESULT_OK, intent);
                    EditInvoiceCommentsActivity.this.finish();
                }
            }
        });
        createFooter();
    }

    /**
     * Sends the work order id and the invoice with its new comment; the reply arrives in
     * updateFields(BaseQueryResultsDTO).
     */
    private void editInvoice() {
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_INVOICE);
        baseQueryRequestDTO.addAttribute("workOrderId", workOrderId);
        baseQueryRequestDTO.addAttribute("invoice", invoice);
        baseAsyncTask.execute(baseQueryRequestDTO);
    }
}
