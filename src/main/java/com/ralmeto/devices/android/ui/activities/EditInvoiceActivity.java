/*
 * Edits an invoice's invoice date, due date, status, net terms, comments and default custom form,
 * then sends the changes in a background query and hands the saved invoice back to the calling
 * screen. createUI reads the invoice, the work order's forms and the work order id from the intent
 * extras, then calls updateFields(), which binds the views, fills the date fields and both
 * spinners, rebuilds the custom form table and builds the Cancel and Save footer. The date pickers
 * write the chosen day into the iYear/iMonth/iDay and dYear/dMonth/dDay fields, and Save reads
 * those fields when it copies the form back into the invoice. Query results come back through
 * updateFields(BaseQueryResultsDTO), which on QUERY_EDIT_INVOICE stores the returned invoice, sets
 * it as the activity result and finishes.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.ralmeto.device.common.dto.InvoiceTermsType;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditInvoiceActivity extends FormEditBaseActivity {
    /**
     * Invoice being edited; it stays null when no "invoice" extra arrives, which gives the second
     * footer button the Add label and makes Save create a new invoice.
     */
    private ParcelableInvoice invoice;
    private EditText invoiceDate, dueDate, comments;
    private Spinner statusSpinner, terms;
    /**
     * Filled forms that Save persists; element 0 becomes the invoice's custom fields, and while
     * the list is empty Save does nothing.
     */
    private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
    /**
     * Due date parts in Calendar terms, with the month zero-based (0 is January); set by
     * updateFields() and the due date picker, read by Save.
     */
    int dYear, dMonth, dDay;
    /**
     * Invoice date parts in the same form as the due date parts, set by updateFields() and the
     * invoice date picker.
     */
    int iYear, iMonth, iDay;
    private long workOrderId;

    private ParcelableSettings settings;
    private TableRow statusRow;
    /**
     * Status labels in id order: the label at index n belongs to status id n + 1.
     */
    private int[] invoiceStatusStringArray = {R.string.invoice_view_status_1, R.string.invoice_view_status_2, R.string.invoice_view_status_3, R.string.invoice_view_status_4};
    final static int[] invoiceStatusValues = {1, 1, 2, 3, 4};
    final static int[] invoiceTermsValues = {0, 15, 20, 30, 45, 60, 90, 120, 150, 180};
    /**
     * Ids passed to showDialog by the date fields' click listeners and matched in onCreateDialog.
     */
    final static int INVOICE_DATE_DIALOG_ID = 71, DUE_DATE_DIALOG_ID = 72;
    private boolean cannotModifyStatus = false;
    final static Map<Integer, String> termsStrings = new HashMap<Integer, String>();


    /**
     * Builds a date picker seeded with the stored date parts. Managed dialogs are created once per
     * id, so a picker opened again reuses its first instance instead of re-reading the fields. Any
     * other id goes to the superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch(id){
            case INVOICE_DATE_DIALOG_ID:
                return new DatePickerDialog(this, dateSetListener, iYear, iMonth, iDay);
            case DUE_DATE_DIALOG_ID:
                return new DatePickerDialog(this, dueDateSetListener, dYear, dMonth, dDay);
        }
        return super.onCreateDialog(id);
    }

    /**
     * Extras are read before updateFields() runs, because that method needs invoice and
     * workOrderForms already set. When an invoice arrives, its stored custom fields become the
     * only entry of defaultFilledFormList, so Save writes the edits back into that same form.
     */
    public void createUI() {
        layoutId = R.layout.invoice_edit;
        setContentView(layoutId);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("invoice")) {
                invoice = extras.getParcelable("invoice");
                defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
                defaultFilledFormList.add(invoice.getCustomFields());
            }
            if (extras.containsKey("invoiceForms")) {
                workOrderForms = extras.getParcelableArrayList("invoiceForms");
            }
            if (extras.containsKey("workOrderId")) {
                workOrderId = extras.getLong("workOrderId");
            }
        }
        // The title is set before the views are filled.
        title = getResources().getString(R.string.edit_invoice_screen_title);
        updateFields();
    }

    public void getInvoiceForms() {
    }

    /**
     * Requests the settings in the background with error processing off and a progress dialog
     * shown; the result arrives in updateFields(BaseQueryResultsDTO) under QUERY_GET_SETTINGS.
     */
    protected void getSettings() {
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SETTINGS);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.setShowProgressDialog(true);
        baseAsyncTask.execute(requestDTO);
    }

    /**
     * Dispatches a finished query by its type; each branch casts the result to the DTO shape that
     * query returns.
     */
    public void updateFields(BaseQueryResultsDTO baseQueryResultsDTO) {
        if (baseQueryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_EDIT_WO_INVOICE) {
            // The returned sales order opens on its own screen, and this screen stays open beneath
            // it.
            ParcelableSalesOrder parcelableSalesOrder = (ParcelableSalesOrder) ((ObjectQueryResultsDTO) baseQueryResultsDTO).getObj();
            Intent intent = new Intent(this, SalesOrderActivity.class);
            intent.putExtra("salesOrder", parcelableSalesOrder);
            startActivity(intent);
        } else if (baseQueryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_EDIT_INVOICE) {
            // The server's copy replaces the local invoice, so the caller receives the saved state
            // rather than the edited copy.
            this.invoice = (ParcelableInvoice) ((ObjectQueryResultsDTO) baseQueryResultsDTO).getObj();
            Intent intent = new Intent();
            intent.putExtra("BACKTO_RESULT", true);
            intent.putExtra("cancelled", false);
            intent.putExtra("invoice", invoice);
            setResult(Activity.RESULT_OK, intent);
            this.finish();
        } else if (baseQueryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
            // Forms are rebuilt only when a recipient list actually came back.
            this.customFieldUserList = ((ListQueryResultsDTO) baseQueryResultsDTO).getList();
            if (this.customFieldUserList != null) {
                updateDefaultForms();
            }
        } else if (baseQueryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_SETTINGS) {
            // Settings are kept only on success, but the views are refreshed either way.
            if (baseQueryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                settings = (ParcelableSettings) ((ObjectQueryResultsDTO) baseQueryResultsDTO).getObj();
            }
            updateFields();
        } else if (baseQueryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST || baseQueryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP) {
            // Multiple-choice search and field lookup results are handled by the base class.
            super.updateFields(baseQueryResultsDTO);
        } else {
            updateFields();
        }
    }

    /**
     * Binds the views and, when there is an invoice, fills them from it. It runs again after
     * several query results, so each run rebuilds the adapters, the listeners and the footer from
     * scratch.
     */
    public void updateFields() {
        statusSpinner = (Spinner) findViewById(R.id.invoice_status);
        invoiceDate = (EditText) findViewById(R.id.invoice_date);
        dueDate = (EditText) findViewById(R.id.due_date);
        terms = (Spinner) findViewById(R.id.invoice_terms);
        statusRow = (TableRow) findViewById(R.id.invoice_status_row);
        comments = (EditText) findViewById(R.id.edit_comments);
        if (invoice != null) {
            StringBuilder sb = new StringBuilder();
            Calendar calendar = Calendar.getInstance();
            // An invoice date of 0 or less leaves the calendar at the current time, so a missing
            // date shows today, and Save writes today back.
            if (invoice.getInvoiceDate() > 0) {
                calendar.setTimeInMillis(invoice.getInvoiceDate());
            }
            // These parts seed both the invoice date picker and the value that Save stores.
            iYear = calendar.get(Calendar.YEAR);
            iMonth = calendar.get(Calendar.MONTH);
            iDay = calendar.get(Calendar.DAY_OF_MONTH);
            sb.append(SimpleDateUtil.formatShortDate(this, calendar.getTimeInMillis()));
            invoiceDate.setText(sb.toString());
            invoiceDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(INVOICE_DATE_DIALOG_ID);
                }
            });

            StringBuilder sbDueDate = new StringBuilder();
            Calendar calendarDueDate = Calendar.getInstance();
            // The due date follows the same rule: 0 or less shows and saves today.
            if (invoice.getDueDate() > 0) {
                calendarDueDate.setTimeInMillis(invoice.getDueDate());
            }
            sbDueDate.append(SimpleDateUtil.formatShortDate(this, calendarDueDate.getTimeInMillis()));
            dYear = calendarDueDate.get(Calendar.YEAR);
            dMonth = calendarDueDate.get(Calendar.MONTH);
            dDay = calendarDueDate.get(Calendar.DAY_OF_MONTH);
            dueDate.setText(sbDueDate.toString());
            dueDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(DUE_DATE_DIALOG_ID);
                }
            });
            // Status ids start at 1, in the order of invoiceStatusStringArray
            int i = 0;
            ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, R.layout.spinner_layout);
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            // The selected position is the one whose derived id matches the invoice's status. For
            // example, status 3 selects index 2. A status outside 1 to 4 leaves the selection on
            // the first entry.
            for (int index = 0; index < invoiceStatusStringArray.length; index++) {
                int statusId = index + 1;
                adapter.add(new AdapterItem(statusId, getResources().getString(invoiceStatusStringArray[index])));
                if (invoice.getStatusId() == statusId) {
                    i = index;
                }
            }
            statusSpinner.setAdapter(adapter);
            statusSpinner.setSelection(i);

            i = 0;
            int position = 0;
            adapter = new ArrayAdapter<AdapterItem>(this, R.layout.spinner_layout);
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            // Adds one item per InvoiceTermsType in enum order. The position whose id equals the
            // invoice's net terms is selected, and the first entry is selected when none matches.
            for (InvoiceTermsType status : InvoiceTermsType.values()) {
                adapter.add(new AdapterItem(status.getId(), InvoiceTermsType.getName(this, status.getId())));

                if (invoice.getNetTerms() == status.getId()) {
                    i = position;
                }
                position++;
            }
            terms.setAdapter(adapter);
            terms.setSelection(i);

            // A null comment leaves the text box with whatever it already holds.
            if (invoice.getComments() != null) {
                comments.setText(invoice.getComments());
            }
        }

        // The custom form table is rebuilt here only when the work order supplied forms.
        if (workOrderForms != null && workOrderForms.size() > 0) {
            updateDefaultForms();
        }

        // Two footer buttons, Cancel and Save/Add, which createFooter() renders at the end of this
        // method.
        footerItems = new FooterItem[2];
        // Cancel returns RESULT_OK with the invoice object as it was received or last saved,
        // without copying any edited fields into it, and with "cancelled" set to false.
        footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("BACKTO_RESULT", true);
                intent.putExtra("cancelled", false);
                intent.putExtra("invoice", invoice);
                setResult(Activity.RESULT_OK, intent);
                EditInvoiceActivity.this.finish();
            }
        });
        // Label and icon default to Add and switch to Save when an invoice exists; both try the
        // "save_selector" drawable first and differ only in their fallback.
        int textResId = R.string.icon_text_add;
        int imageResId = getDrawableId("save_selector", R.drawable.add_selector);
        if (invoice != null) {
            textResId = R.string.icon_text_save;
            imageResId = getDrawableId("save_selector", R.drawable.save_selector);
        }
        footerItems[1] = new FooterItem(imageResId, textResId, new View.OnClickListener() {
            public void onClick(View v) {
                // Save works only when at least one filled form exists; with an empty list the tap
                // has no effect.
                if (defaultFilledFormList != null && defaultFilledFormList.size() > 0) {
                    // The forms are saved before element 0 is attached to the invoice as its
                    // custom fields.
                    saveForms(defaultFilledFormList);
                    // Without an invoice extra (the Add label), a new invoice takes the form.
                    if (invoice == null) {
                        invoice = new ParcelableInvoice();
                    }
                    invoice.setCustomFields(defaultFilledFormList.get(0));
                    AdapterItem item = (AdapterItem) statusSpinner.getSelectedItem();
                    if (item != null) {
                        invoice.setStatusId((int) item.getId());
                    }

                    // A date is written only when its field shows text. Calendar.set changes only
                    // year, month and day, so the stored millis keep the time of day at which Save
                    // ran.
                    String dateText = invoiceDate.getText().toString();
                    if (dateText != null && dateText.length() > 0) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(iYear, iMonth, iDay);
                        invoice.setInvoiceDate(calendar.getTimeInMillis());
                    }
                    String dueDateText = dueDate.getText().toString();
                    if (dueDateText != null && dueDateText.length() > 0) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(dYear, dMonth, dDay);
                        invoice.setDueDate(calendar.getTimeInMillis());
                    }

                    invoice.setComments(comments.getText().toString());

                    // The terms id is stored twice: as numeric net terms and as its decimal
                    // string. For example, id 30 gives 30 and "30".
                    item = (AdapterItem) terms.getSelectedItem();
                    if (item != null) {
                        invoice.setNetTerms((int) item.getId());
                        invoice.setTerms((int) item.getId() + "");
                    }
                    // The result of this request arrives in updateFields(BaseQueryResultsDTO),
                    // which finishes the screen.
                    editInvoice();
                }
            }
        });
        createFooter();
    }

    /**
     * Rebuilds the custom-property table from the work order's default forms, where holderRefId is
     * 0. The list is cleared unless the invoice has stored custom fields, because then element 0
     * holds the invoice's own form.
     */
    public void updateDefaultForms() {
        if (invoice == null || invoice.getCustomFields() == null) {
            defaultFilledFormList.clear();
        }

        // When the layout has no custom property table, nothing is drawn, even if the list was
        // just cleared.
        customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_edit_custom_properties_table);
        if (customPropertiesTableLayout != null) {
            customPropertiesTableLayout.removeAllViews();
            // Runs before any form is drawn into the emptied table.
            generateFormAndFieldMaps();

            if (workOrderForms != null) {
                for (ParcelableMobiForm form : workOrderForms) {
                    // Only default forms with a holderRefId of 0 are used.
                    if (form.isDefaultFlag() && form.getHolderRefId() == 0) {

                        if (invoice != null && invoice.getCustomFields() != null) {
                            // With stored custom fields, only the form whose id matches theirs is
                            // drawn. The return stops at the first match, so at most one form
                            // appears, and the table stays empty when none matches.
                            if (invoice.getCustomFields().getFormId() == form.getId()) {
                                createForm(invoice.getCustomFields(), customPropertiesTableLayout, "", this);
                                return;
                            }
                        } else {
                            // Without stored custom fields, each qualifying form gets a new empty
                            // filled form, which is added to the list and drawn. Save persists all
                            // of them but attaches only element 0 to the invoice.
                            ParcelableFilledForm filledForm = form.createEmptyFilledForm();
                            defaultFilledFormList.add(filledForm);
                            createForm(filledForm, customPropertiesTableLayout, "", this);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the work order id, which is 0 when the extra was absent, together with the invoice as
     * a QUERY_EDIT_INVOICE request.
     */
    private void editInvoice() {
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_INVOICE);
        baseQueryRequestDTO.addAttribute("workOrderId", workOrderId);
        baseQueryRequestDTO.addAttribute("invoice", invoice);
        baseAsyncTask.execute(baseQueryRequestDTO);
    }

    /**
     * Stores the chosen invoice date parts and reformats the field. The picker's month is
     * zero-based like Calendar.MONTH, so it goes straight into Calendar.set.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    iYear = year;
                    iMonth = monthOfYear;
                    iDay = dayOfMonth;

                    Calendar calendar = Calendar.getInstance();
                    calendar.set(iYear, iMonth, iDay);
                    invoiceDate.setText(SimpleDateUtil.formatShortDate(EditInvoiceActivity.this, calendar.getTimeInMillis()));
                }
            };

    /**
     * Same handling as the invoice date listener, but for the due date parts and field.
     */
    private DatePickerDialog.OnDateSetListener dueDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    dYear = year;
                    dMonth = monthOfYear;
                    dDay = dayOfMonth;

                    Calendar calendardDue = Calendar.getInstance();
                    calendardDue.set(dYear, dMonth, dDay);
                    dueDate.setText(SimpleDateUtil.formatShortDate(EditInvoiceActivity.this, calendardDue.getTimeInMillis()));
                }
            };

}
