/*
 * Lets the user write a new note or edit an existing one and submit it for one owning record: a
 * work order, customer, project, generic entity, installed product, expense or typed entity.
 * createUI reads the intent extras into whichever owner field applies and sets the title. It then
 * calls updateFields with a QUERY_NONE result to wire the widgets and footer. The add or edit
 * footer button copies the text and visibility into the note and calls addNote, which picks the
 * query from the first owner set and runs it on a BaseAsyncTask. Replies of the three add-note
 * query types come back through updateFields to processAddNote, which returns the note to the
 * caller and finishes.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.Toast;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableExpense;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

/**
 * This activity is for adding or editing a note.
 *
 */
public class AddNoteActivity extends BaseActivity {

    /**
     * Owner fields: createUI fills at most one of these, because its branches are else-if on the
     * extras, and addNote chooses the query from whichever is non-null.
     */
    protected ParcelableCustomer customer;
    protected ParcelableNote note;
    protected ParcelableProject project;
    protected ParcelableExpense expense;
    protected ParcelableGenericEntity genericEntity;
    protected ParcelableInstalledProduct installedProduct;
    /**
     * Type id sent with a plain entity note; addNote reads it only in the entity branch.
     */
    protected int entityTypeId;
    protected ParcelableBaseEntity entity;

    /**
     * Zero means no work order; addNote treats only values above 0 as a work-order note.
     */
    protected long workOrderId = 0;
    private EditText content;
    private CheckBox customerVisibility;
    protected TableRow customerVisibilityRow;

    @Override
    public void createUI() {

        layoutId = R.layout.wo_add_note;
        setContentView(layoutId);


        // getExtras() is used without a check, so the launching intent must carry extras; the note
        // key is read first so the work-order branch can tell add from edit.
        Bundle b = getIntent().getExtras();
        if (b.containsKey("note")) {
            note = (ParcelableNote) b.getParcelable("note");
        }

        // Only the first matching owner key is used, in this order: workOrderId, project,
        // customer, genericEntity, installedProduct, expense, entity. For example, workOrderId 42
        // with a note gives the work-order short title, " 42:" and the edit-note title.
        if (b.containsKey("workOrderId")) {
            workOrderId = b.getLong("workOrderId");
            if (note != null) {
                title = getResources().getString(R.string.work_order_short_title) + " " + workOrderId + ":" + getResources().getString(R.string.wo_edit_note_title);
            } else {
                title = getResources().getString(R.string.work_order_short_title) + " " + workOrderId + ":" + getResources().getString(R.string.wo_add_note_title);
            }

        } else if (b.containsKey("project")) {
            project = (ParcelableProject) b.getParcelable("project");
            if (project != null) {
                // The owner's name goes through StringUtil.shortenString with 15 as the limit and
                // is wrapped in quotes, followed by ":" and the edit-note title.
                title = " \"" + StringUtil.shortenString(project.getName(), 15) + "\":" + getResources().getString(R.string.wo_edit_note_title);
            } else {
                title = getResources().getString(R.string.wo_add_note_title);
            }

        } else if (b.containsKey("customer")) {
            customer = (ParcelableCustomer) b.getParcelable("customer");
            if (customer != null) {
                title = " \"" + StringUtil.shortenString(customer.getCustomerName(), 15) + "\":" + getResources().getString(R.string.wo_edit_note_title);
            } else {
                title = getResources().getString(R.string.wo_add_note_title);
            }

        } else if (b.containsKey("genericEntity")) {
            genericEntity = (ParcelableGenericEntity) b.getParcelable("genericEntity");
            if (genericEntity != null) {
                title = " \"" + StringUtil.shortenString(genericEntity.getName(), 15) + "\":" + getResources().getString(R.string.wo_edit_note_title);
            } else {
                title = getResources().getString(R.string.wo_add_note_title);
            }

        } else if (b.containsKey("installedProduct")) {
            installedProduct = (ParcelableInstalledProduct) b.getParcelable("installedProduct");
            if (installedProduct != null) {
                title = " \"" + StringUtil.shortenString(installedProduct.getName(), 15) + "\":" + getResources().getString(R.string.wo_edit_note_title);
            } else {
                title = getResources().getString(R.string.wo_add_note_title);
            }

        } else if (b.containsKey("expense")) {
            expense = (ParcelableExpense) b.getParcelable("expense");
            if (expense != null) {
                title = getResources().getString(R.string.wo_edit_note_title);
            } else {
                title = getResources().getString(R.string.wo_add_note_title);
            }

        } else if (b.containsKey("entity")) {
            entity = (ParcelableBaseEntity) b.getParcelable("entity");
            // The entity's type id travels as a separate int extra; a missing key yields 0 from
            // Bundle.getInt.
            entityTypeId = b.getInt("entityTypeId");
            title = getResources().getString(R.string.entity_add_note_title);
        }

        useNaturalOrientation = true;
        // Widgets are set up by calling updateFields with a QUERY_NONE result rather than waiting
        // for a server reply.
        updateFields(new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE));
    }

    /**
     * Add a note to server
     *
     * @param note
     */
    protected void addNote(final ParcelableNote note) {
        // The request type and owner attributes come from the first non-null owner in this order:
        // work order, customer, generic entity, project, installed product, expense, entity. Work
        // order and customer have their own query types; the rest share QUERY_ADD_ENTITY_NOTE with
        // an entity id and type id.
        BaseQueryRequestDTO dto;

        if (workOrderId > 0) {
            dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_NOTE);
            dto.addAttribute("workOrderId", workOrderId);

        } else if (customer != null) {
            dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_CUSTOMER_NOTE);
            dto.addAttribute("customerId", customer.getCustomerId());

        } else if (genericEntity != null) {
            dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ENTITY_NOTE);
            dto.addAttribute("entityId", genericEntity.getGenericEntityId());
            // Fixed EntityType ids identify the owner kind for the shared entity-note query; only
            // the plain entity branch takes its type id from the extras.
            dto.addAttribute("entityTypeId", EntityType.GENERIC_ENTITY.getId());

        } else if (project != null) {
            dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ENTITY_NOTE);
            dto.addAttribute("entityId", project.getProjectId());
            dto.addAttribute("entityTypeId", EntityType.PROJECT.getId());

        } else if (installedProduct != null) {
            dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ENTITY_NOTE);
            dto.addAttribute("entityId", installedProduct.getInstalledProductId());
            dto.addAttribute("entityTypeId", EntityType.INSTALLED_PRODUCT.getId());

        } else if (expense != null) {
            dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ENTITY_NOTE);
            dto.addAttribute("entityId", expense.getExpenseId());
            dto.addAttribute("entityTypeId", EntityType.EXPENSE.getId());

        } else if (entity != null) {
            dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ENTITY_NOTE);
            dto.addAttribute("entityId", entity.getEntityId());
            dto.addAttribute("entityTypeId", entityTypeId);

        } else {
            // With no owner at all nothing is sent, and the screen stays open with no message.
            dto = null;
        }

        // submit request
        if (dto != null) {
            // The note object itself is attached as the "note" attribute, and the request runs
            // asynchronously on a task bound to this activity.
            dto.addAttribute("note", note);
            BaseAsyncTask task = new BaseAsyncTask(this);
            task.execute(dto);
        }

    }

    /**
     * Update UI with add note response
     */
    protected void processAddNote(BaseQueryResultsDTO results) {
        // The cast assumes every result routed here is an ObjectQueryResultsDTO. Success is
        // checked per query type, so only the work-order case adds refreshWorkOrder.
        ObjectQueryResultsDTO objectResults = (ObjectQueryResultsDTO) results;
        if (objectResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS && results.getQueryType() == QueryTypeEnum.QUERY_ADD_NOTE) {

            // return result to previous activity
            Intent returnIntent = new Intent();
            // This is the instance the footer button filled in, so the caller receives the text,
            // flags and date set just before submission.
            returnIntent.putExtra("note", note);
            returnIntent.putExtra("refreshWorkOrder", true);
            setResult(RESULT_OK, returnIntent);

            finish();

        } else if (objectResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS && results.getQueryType() == QueryTypeEnum.QUERY_ADD_CUSTOMER_NOTE) {

            // return result to previous activity
            Intent returnIntent = new Intent();
            returnIntent.putExtra("note", note);
            setResult(RESULT_OK, returnIntent);

            finish();

        } else if (objectResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS && results.getQueryType() == QueryTypeEnum.QUERY_ADD_ENTITY_NOTE) {

            // return result to previous activity
            Intent returnIntent = new Intent();
            returnIntent.putExtra("note", note);
            setResult(RESULT_OK, returnIntent);

            finish();

        } else {
            // Reached on any non-success status of the three add-note queries.
            showError();
        }
    }

    @Override
    public void updateFields(BaseQueryResultsDTO results) {

        // QUERY_NONE means initial setup from createUI, and the three add-note types are server
        // replies; any other type is ignored.
        if (results.getQueryType() == QueryTypeEnum.QUERY_NONE) {

            // Held in a final local so the footer listeners can read the user name when clicked.
            final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();

            // initialize widgets
            customerVisibility = (CheckBox) findViewById(R.id.wo_add_note_customer_visibility);
            customerVisibilityRow = (TableRow) findViewById(R.id.wo_add_note_customer_visibility_row);
            content = (EditText) findViewById(R.id.wo_add_note_content);

            // set initial view
            if (note != null) {
                // When editing, the form starts from the note's current visibility flag and text.
                customerVisibility.setChecked(note.isVisibleByCustomer());
                content.setText(note.getNote());
            }

            // if this note can only be seen by the contractor
            // then do not display the visible by customer check box
            if (customer != null) {
                // Customer notes hide the row, but the unchanged checkbox value is still written
                // into the note on submit.
                customerVisibilityRow.setVisibility(View.GONE);
            } else {
                customerVisibilityRow.setVisibility(View.VISIBLE);
            }

            // Setup the footer.
            footerItems = new FooterItem[2];
            // Slot 0 is always cancel; slot 1 is add or edit, depending on whether a note was
            // passed in when the footer is built.
            footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));

            if (note == null) {
                footerItems[1] = new FooterItem(getDrawableId("add_selector", R.drawable.add_selector), R.string.icon_text_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The note is created on the first click; later clicks reuse and overwrite
                        // the same object.
                        if (note == null) {
                            note = new ParcelableNote();
                        }

                        // remove multiline return and return it into a newline
                        String contentStr = content.getText().toString();
                        if (contentStr != null) {
                            // Runs of CR and LF collapse into one newline, so "a\r\n\r\nb" becomes
                            // "a\nb"; blank lines between paragraphs are removed too.
                            contentStr = contentStr.replaceAll("[\r\n]+", "\n");
                        }

                        // set contents
                        note.setNoteId(note.getNoteId());
                        // Author fields are overwritten on every submit: not added by the
                        // customer, visible to the contractor, timestamped now and stamped with
                        // the current user name.
                        note.setAddedByCustomer(false);
                        note.setVisibleByCustomer(customerVisibility.isChecked());
                        note.setVisibleByContractor(true);
                        note.setDate(System.currentTimeMillis());
                        note.setUserName(mApp.getUserName());
                        note.setNote(contentStr);

                        // Empty text is rejected with a toast and nothing is sent; text made only
                        // of line breaks becomes "\n" (length 1) and passes.
                        if (contentStr.length() > 0) {
                            addNote(note);
                        } else {
                            Toast.makeText(getBaseContext(), getResources().getString(R.string.wo_add_note_reply_invalid_input), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                // Same steps as the add button; only the icon and label differ, and the edited
                // note keeps its existing id.
                footerItems[1] = new FooterItem(getDrawableId("edit_selector", R.drawable.edit_selector), R.string.icon_text_edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (note == null) {
                            note = new ParcelableNote();
                        }

                        // remove multiline return and return it into a newline
                        String contentStr = content.getText().toString();
                        if (contentStr != null) {
                            contentStr = contentStr.replaceAll("[\r\n]+", "\n");
                        }

                        // set contents
                        note.setNoteId(note.getNoteId());
                        note.setAddedByCustomer(false);
                        note.setVisibleByCustomer(customerVisibility.isChecked());
                        note.setVisibleByContractor(true);
                        note.setDate(System.currentTimeMillis());
                        note.setUserName(mApp.getUserName());
                        note.setNote(contentStr);

                        if (contentStr.length() > 0) {

                            addNote(note);
                        } else {
                            Toast.makeText(getBaseContext(), getResources().getString(R.string.wo_add_note_reply_invalid_input), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            // Called after both footer slots are assigned.
            createFooter();
        } else if (results.getQueryType() == QueryTypeEnum.QUERY_ADD_NOTE || results.getQueryType() == QueryTypeEnum.QUERY_ADD_CUSTOMER_NOTE || results.getQueryType() == QueryTypeEnum.QUERY_ADD_ENTITY_NOTE) {
            processAddNote(results);
        }
    }
}
