/*
 * Shows a work order's filled forms as a table of name and value rows, with icons that open the
 * form editor or signature capture. createUI reads the work order and any form lists passed in the
 * intent, asks the server for its IP, and queries whichever list is missing. Every async result
 * comes back through updateFields(BaseQueryResultsDTO), which requests the other list if needed
 * and then calls updateFields() to draw. Drawing rebuilds the id maps from the form definitions,
 * then walks each filled form and looks up each field's definition to choose a subform, signature
 * or plain row, recursing into subforms within the same table.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSignature;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkOrderPropertiesActivity extends WorkOrderBaseActivity {

    /**
     * Found again by id and cleared on each render; the row builders add their rows to this field.
     */
    private TableLayout tableLayout = null;

    /**
     * Form definitions, indexed into formMap and fieldMap at render time; null until passed in the
     * intent or fetched.
     */
    private List<ParcelableMobiForm> workOrderForms = null;
    /**
     * Filled-in forms for this work order, each drawn as a block of rows; null until passed in the
     * intent or fetched.
     */
    private List<ParcelableFilledForm> workOrderFilledForms = null;
    /**
     * Host part of signature image URLs, set when the server IP query returns and read only when a
     * signature row is built.
     */
    private String serverIp = null;

    /**
     * One manager shared by every signature image row of this activity.
     */
    private DrawableManager drawableManager = new DrawableManager();

    /**
     * Form definitions by form id, including forms nested as subforms.
     */
    private Map<Long, ParcelableMobiForm> formMap = new HashMap<Long, ParcelableMobiForm>();
    /**
     * Field definitions by formFieldId across all forms and subforms, used to find each filled
     * field's type, name and repeat type.
     */
    private Map<Long, ParcelableMobiField> fieldMap = new HashMap<Long, ParcelableMobiField>();

	@Override
	public void createUI() {

        layoutId = R.layout.wo_properties_view;
        setContentView(layoutId);

        // With no extras, workOrder and title keep whatever values they already hold.
        Bundle extras = getIntent().getExtras();

        // Get server ip to properly display images
        BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SERVER_IP);
        // Its result arrives asynchronously through updateFields(BaseQueryResultsDTO),
        // independently of the form queries issued below.
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(query);

		if (extras != null) {

			if (extras.containsKey("workOrder")) {
				workOrder = (ParcelableWorkOrder) extras.getParcelable("workOrder");
			}

            if (extras.containsKey("workOrderForms")) {
                workOrderForms = extras.getParcelableArrayList("workOrderForms");
            }

            if (extras.containsKey("workOrderFilledForms")) {
                workOrderFilledForms = extras.getParcelableArrayList("workOrderFilledForms");
            }

            // Reads workOrder, so it relies on the workOrder extra or a value already held.
            title = getResources().getString(R.string.work_order_short_title) + " " +
                    workOrder.getDisplayNumber() + ":" +
                    getResources().getString(R.string.wo_properties_title);
		}

        // Forms are fetched first when missing, and their handler then fetches filled forms if
        // those are missing too; only when both lists came in the intent is the table drawn at
        // once, through the dispatcher with the held queryResult.
        if(workOrderForms == null) {
            getWorkOrderForms();
        } else if(workOrderFilledForms == null) {
            getWorkOrderFilledForms();
        } else {
            updateFields(queryResult);
        }
	}

    public void getWorkOrderForms() {
        BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
        // Both form queries send the same formHolderType value.
        query.addAttribute("formHolderType", 3);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(query);
    }

    public void getWorkOrderFilledForms() {
        BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS);
        query.addAttribute("formHolderType", 3);
        // Needs workOrder set, so it only works after createUI has read it.
        query.addAttribute("workOrderId", workOrder.getWorkOrderId());
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(query);
    }

    /**
     * Its result type has no branch of its own in the dispatcher, so it falls through to a redraw
     * from the current lists.
     */
    protected void getWorkOrder(final long objId){
        BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORK_ORDER);
        query.addAttribute("objId", objId);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(query);
	}

    /**
     * Rebuilt on every render so the maps match the current workOrderForms; with a null list both
     * maps stay empty.
     */
    private void generateFormAndFieldMaps() {
        formMap.clear();
        fieldMap.clear();

        if(workOrderForms != null) {
            for (ParcelableMobiForm form : workOrderForms) {
                addFormAndFieldsToMap(form);
            }
        }
    }

    /**
     * Recurses into subforms so nested definitions can be found by id. Example: form 5 with field
     * 12 of type 9 whose subform 7 holds field 20 gives formMap keys 5 and 7 and fieldMap keys 12
     * and 20. A repeated id keeps the last definition put.
     */
    private void addFormAndFieldsToMap(ParcelableMobiForm form) {

        formMap.put(form.getId(), form);

        if(form.getFieldList() != null) {
            for(ParcelableMobiField field : form.getFieldList()) {

                fieldMap.put(field.getFormFieldId(), field);

                // field type 9 is a subform: register its forms and fields too
                if(field.getFieldTypeId() == 9 && field.getSubForm() != null) {
                    addFormAndFieldsToMap(field.getSubForm());
                }
            }
        }
    }

    /**
     * Routes each async result by query type. The two list queries chain: whichever arrives first
     * requests the other if it is still null, and the second to arrive triggers the draw, so the
     * table is drawn once both lists are present.
     */
    @Override
	public void updateFields(BaseQueryResultsDTO queryResults) {

        if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_SERVER_IP){
            // Only stores the IP and does not redraw.
            serverIp = (String) ((ObjectQueryResultsDTO) queryResults).getObj();
        } else if(queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS){
            queryResult = queryResults;

            // Raw cast, so element types are not checked here.
            workOrderForms = (ArrayList) ((ListQueryResultsDTO) queryResults).getList();

            if(workOrderFilledForms == null) {
                getWorkOrderFilledForms();
            } else {
                updateFields();
            }

        } else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS){
            queryResult = queryResults;

            workOrderFilledForms = (ArrayList) ((ListQueryResultsDTO) queryResults).getList();

            if(workOrderForms == null) {
                getWorkOrderForms();
            } else {
                updateFields();
            }

        } else {
            // Any other result type, such as a work order result, just redraws.
            updateFields();
        }
	}

	@Override
	public void updateFields() {

        // Clearing first keeps a redraw, such as after refresh, from stacking duplicate rows.
        tableLayout = (TableLayout) findViewById(R.id.wo_properties_table);
        tableLayout.removeAllViews();

        // Must run before createForm, which looks up every form and field in these maps.
        generateFormAndFieldMaps();

        //create form
        if(workOrderFilledForms != null) {

            // create table row per form field
            for(ParcelableFilledForm form : workOrderFilledForms) {
                createForm(form, tableLayout, false);
            }

            // The refresh footer exists only when filled forms are present; tapping it re-queries
            // them, and because workOrderForms is then set, the dispatcher draws again.
            footerItems = new FooterItem[1];
            footerItems[0] = new FooterItem(
                    getDrawableId("refresh", R.drawable.refresh),
                    PrivateLabelConstantsBO.REFRESH.getName(),
                    R.string.icon_text_refresh,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getWorkOrderFilledForms();
                        }
                    }
            );
        }

        // Called even when there are no filled forms, using whatever footerItems already holds.
        createActionMenuWithFooterItems();
	}

    /**
     * With childForm false, a header row with the form name and an edit icon is added; subforms
     * skip it, and their fields land in the same table right after the subform label row.
     */
    private void createForm(ParcelableFilledForm form, TableLayout table, boolean childForm) {

        final ParcelableMobiForm mobiForm = formMap.get(form.getFormId());

        if(!childForm) {
            TableRow tr = new TableRow(this);
            TableLayout.LayoutParams trP = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            trP.setMargins(3, 10, 3, 10);
            tr.setLayoutParams(trP);
            tr.setWeightSum(1.0f);

            TextView descr = new TextView(this);
            descr.setGravity(Gravity.CENTER_VERTICAL);
            descr.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.8f));
            descr.setText(mobiForm.getName());
            descr.setTextAppearance(this, R.style.propertyHeaderAppearance);
            tr.addView(descr);

            ImageView imageView = new ImageView(this);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.edit_selector));
            imageView.setLayoutParams(new TableRow.LayoutParams(0, 40, 0.2f));
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The editor receives both full lists, the id of the form that was tapped and
                    // the filled form it edits.
                    Intent scanIntent = new Intent(WorkOrderPropertiesActivity.this, WorkOrderPropertiesEditActivity.class);
                    scanIntent.putExtra("workOrder", workOrder);
                    scanIntent.putParcelableArrayListExtra("workOrderForms", (ArrayList) workOrderForms);
                    scanIntent.putParcelableArrayListExtra("workOrderFilledForms", (ArrayList) workOrderFilledForms);
                    scanIntent.putExtra("formId", mobiForm.getId());
                    scanIntent.putExtra("filledForm", form);
                    startActivity(scanIntent);
                }
            });

            tr.addView(imageView);
            tableLayout.addView(tr);
        }

        List<ParcelableFilledField> filledFields = form.getFieldList();

        if(filledFields != null) {
            for(ParcelableFilledField filledField : filledFields) {

                // Type 9 draws a label row and then recurses into the filled subform, type 8 draws
                // a signature row, and any other type draws a name and value row.
                ParcelableMobiField mobiField = fieldMap.get(filledField.getFormFieldId());

                if(mobiField.getFieldTypeId()==9) { // if a subform:
                    createSubFormRow(tableLayout, filledField, mobiField);
                    createForm(filledField.getFilledSubForm(), tableLayout, true);
                } else  if(mobiField.getFieldTypeId()==8) { // if signature:
                    createSignatureRow(tableLayout, filledField, mobiField, form.getFormId());
                } else {
                    createRow(tableLayout, filledField, mobiField);
                }
            }
        }
    }

    /**
     * Draws a name row with an add icon when the stored value is blank and an edit icon otherwise;
     * tapping opens signature capture for this field and form. A non-blank value also adds a
     * full-width image row below it.
     */
    private void createSignatureRow(TableLayout table, final ParcelableFilledField filledField, final ParcelableMobiField mobiField, final long formId) {

        TableRow tr = new TableRow(this);
        TableLayout.LayoutParams trP = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        trP.setMargins(2, 4, 4, 2);
        tr.setWeightSum(1.0f);
        tr.setLayoutParams(trP);

        TextView name = new TextView(this);
        name.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.8f));
        name.setText(mobiField.getName());
        tr.addView(name);

        ImageView imageView = new ImageView(this);
        final String value = filledField.getValue();

        // Blank means null or only whitespace; the same test decides whether the image row is
        // added.
        if(value != null && value.trim().length() > 0) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.edit_selector));
        } else {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.add_selector));            
        }

        imageView.setLayoutParams(new TableRow.LayoutParams(0, 40, 0.2f));
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WorkOrderPropertiesActivity.this, SignatureCaptureActivity.class);
                intent.putExtra("workOrder", workOrder);
                intent.putExtra("formFieldId", mobiField.getFormFieldId());
                intent.putExtra("formId", formId);
                intent.putExtra("name", mobiField.getName());
                startActivity(intent);
            }
        });

        tr.addView(imageView);
        tableLayout.addView(tr);

        if(value != null && value.trim().length() > 0) {

            String imageRoot = "http://" + serverIp;

            // add signature image
            String imageUrl = imageRoot + value;

            tr = new TableRow(this);
            trP = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            trP.setMargins(2, 4, 4, 2);
            tr.setWeightSum(1.0f);
            tr.setLayoutParams(trP);

            imageView = new ImageView(this);
            // FIT_XY stretches the image to the full row width and a height of 120 pixels without
            // keeping its aspect ratio.
            imageView.setLayoutParams(new TableRow.LayoutParams(0, 120, 1.0f));
            imageView.setScaleType(ScaleType.FIT_XY);
            tr.addView(imageView);

            // The no_image drawable is passed as the manager's default image.
            drawableManager.fetchDrawableOnThread(imageUrl, imageView, getResources().getDrawable(R.drawable.no_image));

            tableLayout.addView(tr);
        }
    }

    /**
     * Label row for a subform field, spanning the whole row; the subform's own rows follow it.
     */
    public void createSubFormRow(TableLayout table, ParcelableFilledField filledField, ParcelableMobiField mobiField) {

        TableRow tr = new TableRow(this);
        TableLayout.LayoutParams trP = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        trP.setMargins(2, 4, 4, 2);
        tr.setWeightSum(1.0f);

        // Determine if this field is a repeating type (repeat type 1 does not repeat):
        int index = 1;
        // The shown number is the stored index plus one for repeating fields: index 0 or repeat
        // type 1 shows the bare name, while index 2 shows the name followed by 3.
        if(mobiField.getRepeatType() != 1 && filledField.getIndex() > 0) {
            index = filledField.getIndex()+1;
        }

        // Create the field row:
        tr.setLayoutParams(trP);

        TextView name = new TextView(this);
        name.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

        if(index > 1){
            name.setText(mobiField.getName() + " " + index);
        } else {
            name.setText(mobiField.getName());
        }

        tr.addView(name);

        tableLayout.addView(tr);
    }

    /**
     * Plain field row: the name takes 0.4 of the width and the stored value 0.6, numbered the same
     * way as subform labels.
     */
    public void createRow(TableLayout table, ParcelableFilledField filledField, ParcelableMobiField mobiField) {

        TableRow tr = new TableRow(this);
        TableLayout.LayoutParams trP = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        trP.setMargins(2, 4, 4, 2);
        tr.setWeightSum(1.0f);

        // Determine if this field is a repeating type (repeat type 1 does not repeat):
        int index = 1;
        if(mobiField.getRepeatType() != 1 && filledField.getIndex() > 0) {
            index = filledField.getIndex()+1;
        }

        // Create the field row:
        tr.setLayoutParams(trP);

        TextView name = new TextView(this);
        name.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));

        if(index > 1){
            name.setText(mobiField.getName() + " " + index);
        } else {
            name.setText(mobiField.getName());
        }

        tr.addView(name);
        TextView value = new TextView(this);
        value.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.6f));
        // The stored value is shown as is, with no formatting by field type.
        value.setText(filledField.getValue());
        tr.addView(value);

        tableLayout.addView(tr);
    }

    public ParcelableSignature getSignature(long fieldId) {

        ParcelableSignature signature = null;

        return signature;
    }
}
