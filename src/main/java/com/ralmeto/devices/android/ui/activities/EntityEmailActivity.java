/*
 * Lets the user email an invoice, estimate or sales order from a form with To and Cc fields.
 * createUI reads the document from the launching intent's extras, along with optional flow flags,
 * a work order, an entity action and a contact address. It then calls updateFields, which
 * pre-fills the recipient and wires the buttons through createButtons. Pressing send builds an
 * entity-action update request and runs it on a BaseAsyncTask. updateFields(BaseQueryResultsDTO)
 * closes the screen with RESULT_OK on the update query's result and rebuilds the fields for any
 * other result.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.Toast;

import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityAction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityActionUpdate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

import java.util.ArrayList;

public class EntityEmailActivity extends BaseActivity {

    private static final String LOG_TAG = EntityEmailActivity.class
            .getName();
    private EditText emailToText;
    private EditText emailCcText;
    /**
     * createUI loads only one of invoice, estimate and salesOrder, checking them in that order.
     * sendEntityEmail chooses the entity to update in the same order.
     */
    private ParcelableInvoice invoice;
    private long invoiceId = 0l;
    private ParcelableWorkOrder workOrder;
    private ParcelableSalesOrder salesOrder;
    private ParcelableEstimate estimate;
    private int creditCardPaymentProcessorType = 0;
    private String brainTreeClientToken;
    private String currencySymbol;
    private TableLayout invoiceTable;
    /**
     * The flow flags default to false when absent from the extras. Only the cancel button passes
     * them back to the caller.
     */
    private boolean invoiceFlowFlag= false;
    private boolean salesOrderFlowFlag= false;
    private boolean estimateFlowFlag= false;
    /**
     * When present, its id is copied onto the update request so that this entity action is the one
     * referenced.
     */
    private ParcelableEntityAction entityAction;
    /**
     * Takes priority over every other source when pre-filling the To field, unless it is null or
     * empty.
     */
    private String emailContact;


    @Override
    public void createUI() {

        // The layout must be set before updateFields looks up the email fields and buttons by id.
        title = getResources().getString(R.string.send_email);
        layoutId = R.layout.send_email_view;

        setContentView(layoutId);

        // Without extras nothing is loaded, but updateFields still runs and leaves the To field
        // blank.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Because this is an else-if chain, extras holding both an invoice and an estimate
            // yield only the invoice.
            if (extras.containsKey("invoice")) {
                invoice= extras.getParcelable("invoice");
            } else if (extras.containsKey("estimate")) {
                estimate= extras.getParcelable("estimate");
            } else if (extras.containsKey("salesOrder")) {
                salesOrder= extras.getParcelable("salesOrder");
            }

            // The work order is read whatever document was found. It is used only to pre-fill the
            // recipient and in finishThis.
            workOrder = getWorkOrderFromExtras(extras);

            if (extras.containsKey("invoiceFlowFlag")) {
                invoiceFlowFlag = extras.getBoolean("invoiceFlowFlag");
            }
            if (extras.containsKey("salesOrderFlowFlag")) {
                salesOrderFlowFlag = extras.getBoolean("salesOrderFlowFlag");
            }
            if (extras.containsKey("estimateFlowFlag")) {
                estimateFlowFlag = extras.getBoolean("estimateFlowFlag");
            }
            if (extras.containsKey("entityAction")) {
                entityAction = extras.getParcelable("entityAction");
            }
            if (extras.containsKey("emailContact")) {
                emailContact = extras.getString("emailContact");
            }
        }
        updateFields();
    }

    private void sendEntityEmail(String emailTo, String emailCc) {

        // The request is always built, but it is executed only when the To address is non-blank.
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION);
        ParcelableEntityActionUpdate entityActionUpdate= new ParcelableEntityActionUpdate();
        // The action type id is 1 whether or not an entity action was passed. The action id is
        // added only when one was.
        entityActionUpdate.setEntityActionTypeId(1);
        if (entityAction!= null) {
           entityActionUpdate.setEntityActionTypeId(1);
           entityActionUpdate.setEntityActionId(entityAction.getEntityActionId());
        }

        // If no document was loaded, the update carries no entity id or type. An estimate is sent
        // as the QUOTE entity type using its entity id.
        if (invoice!= null) {
            entityActionUpdate.setEntityId(invoice.getInvoiceId());
            entityActionUpdate.setEntityTypeId(RalmeToEntityType.INVOICE.getId());
        } else if (estimate!= null) {
            entityActionUpdate.setEntityId(estimate.getEntityId());
            entityActionUpdate.setEntityTypeId(RalmeToEntityType.QUOTE.getId());
        } else if (salesOrder!= null) {
            entityActionUpdate.setEntityId(salesOrder.getSalesOrderId());
            entityActionUpdate.setEntityTypeId(RalmeToEntityType.SALES_ORDER.getId());
        }
        entityActionUpdate.setEmailTo(emailTo);
        entityActionUpdate.setEmailCc(emailCc);

        // A To value of only spaces counts as empty: "  " trims to length 0, so a toast is shown
        // and nothing is sent. The Cc value is not checked.
        if (emailTo != null && emailTo.trim().length() > 0) {
            queryRequest.addAttribute("entityActionUpdate", entityActionUpdate);
            BaseAsyncTask task = new BaseAsyncTask(this);
            task.execute(queryRequest);
        }
        else
        {
        	showToast(Toast.LENGTH_SHORT, (getResources().getString(R.string.email_to_empty)));
        }
    }


    /**
     * Results from any activity started from here are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    @Override
    public void updateFields(BaseQueryResultsDTO results) {
        RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
        app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);

        // The update query's result means the email request finished, so the screen closes. Any
        // other query type only re-runs the field setup from the current state.
        if (results.getQueryType() == QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            intent.putExtra("refreshWorkOrder", true);
            finish();
        } else {
            updateFields();
        }
    }

    /**
     * Fills the To field from the first available source: emailContact, then the work order's,
     * sales order's or estimate's customer contact. An invoice alone gives no pre-filled address.
     */
    public void updateFields() {
        emailToText = (EditText) findViewById(R.id.email_to);
        //pre-fill the recipient from the contact, work order, sales order or estimate
        if (emailContact != null && !emailContact.isEmpty()) {
            emailToText.setText(emailContact);
        } else if (workOrder != null) {
            Log.e("MobiDebug","Work Order "+workOrder.convertToDTO().toJson());
            // Each branch starts from an empty string, so a missing customer, contact or email
            // leaves the field blank instead of setting null.
            String email = "";
            if (workOrder.getCustomer() != null && workOrder.getCustomer().getContact() != null && workOrder.getCustomer().getContact().getEmail() != null) {
                Log.e("MobiDebug","Work Order email "+workOrder.getCustomer().getContact().getEmail());
                email = workOrder.getCustomer().getContact().getEmail();
            }
            emailToText.setText(email);
        } else if (salesOrder != null) {
            String email = "";
            if (salesOrder.getCustomer() != null && salesOrder.getCustomer().getContact() != null && salesOrder.getCustomer().getContact().getEmail() != null) {
                email = salesOrder.getCustomer().getContact().getEmail();
            }
            emailToText.setText(email);
        } else if (estimate != null) {
            String email = "";
            if (estimate.getCustomer() != null && estimate.getCustomer().getContact() != null && estimate.getCustomer().getContact().getEmail() != null) {
                email = estimate.getCustomer().getContact().getEmail();
            }
            emailToText.setText(email);
        }
        // The Cc field is never pre-filled. Both fields must be looked up before createButtons,
        // because the send listener reads them.
        emailCcText = (EditText) findViewById(R.id.email_cc);
        createButtons();
    }

    @Override
    public void createButtons() {
        RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
        // button1 acts as cancel and button3 as send; their labels are set here from string
        // resources.
        Button cancelButton = (Button) findViewById(R.id.button1);
        Button nextButton = (Button) findViewById(R.id.button3);


        cancelButton.setText(getResources().getString(R.string.cancel));

        nextButton.setText(getResources().getString(R.string.send_email));

        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancel also reports RESULT_OK, supplying refreshInvoice and the flow flags
                    // exactly as createUI read them.
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    intent.putExtra("refreshInvoice", true);
                    intent.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
                    intent.putExtra("invoiceFlowFlag", invoiceFlowFlag);
                    intent.putExtra("estimateFlowFlag", estimateFlowFlag);
                    finish();
                }
            });
        }


        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Both fields are read at click time, so edits made after pre-filling are what
                    // gets sent.
                    String emailTo = emailToText.getText().toString();
                    String emailCc = emailCcText.getText().toString();

                    sendEntityEmail(emailTo, emailCc);
                }
            });
        }
    }


    /**
     * Replaces the work order's invoice list with just the current invoice, and only when that
     * list is null or non-empty and the invoice id is positive. For example, a work order holding
     * two invoices with a current invoice id of 42 is returned holding only invoice 42. Otherwise
     * it finishes without extras.
     */
    public void finishThis() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        if (workOrder != null && (workOrder.getInvoiceList() == null || workOrder.getInvoiceList().size() > 0)) {
            if (invoice != null && invoice.getInvoiceId() > 0) {
                ArrayList<ParcelableInvoice> newInvoiceList = new ArrayList<ParcelableInvoice>();
                newInvoiceList.add(invoice);
                workOrder.setInvoiceList(newInvoiceList);
                intent.putExtra("workOrder", workOrder);
            }
        }
        finish();
    }
}
