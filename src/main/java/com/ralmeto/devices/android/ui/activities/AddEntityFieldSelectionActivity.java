/*
 * Builds a screen for adding or editing an entity: it lays out one labelled table row per field
 * type, fills the category and status spinners from server answers, renders the default custom
 * forms, and sends add or delete requests. createUI sets the title, runs the createEntityUI hook
 * and fires three independent async queries. Their results may come back in any order, and each is
 * routed by query type through updateFields(BaseQueryResultsDTO). addField creates the rows,
 * spinners and edit views that those results later fill. Date pickers, the scanner and image
 * capture write back into the field most recently remembered in dateText, scanText or
 * entityImageView. fillEntity then copies the selections into an entity and saves the default
 * forms.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ralmeto.device.common.dto.EntityFieldDataTypeBO;
import com.ralmeto.device.common.dto.EntityFieldSelectionDTO;
import com.ralmeto.device.common.dto.EntityFieldTypeInterface;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * This activity allows the user to create a new entity.
 *
 */
public class AddEntityFieldSelectionActivity extends FormEditBaseActivity {
    
    /**
     * Sent with the category list, add and delete requests, and passed to the image capture
     * screen; 0 until set.
     */
    protected int entityTypeId = 0;
    
    /**
     * Sent as the "formHolderType" attribute of the entity forms query.
     */
    protected int mobiFormHolderTypeId = 0;
    
    /**
     * Sent as the "customStatusType" attribute of the status list query.
     */
    protected int customStatusTypeId = 0;

    /**
     * Null until a successful category list result arrives; updateCategory turns it into spinner
     * items.
     */
    protected List<ParcelableIdName> categoryList;
    
    /**
     * Null until a successful status list result arrives; updateCustomStatus turns it into spinner
     * items.
     */
    protected List<ParcelableIdName> customStatusList;
    
    /**
     * Created by addField for a CUSTOM_STATUS field; fillEntity reads its selected item.
     */
    protected Spinner statusSpinner;
    
    protected Spinner categorySpinner;
    
    /**
     * Created by addField for an IMAGE field; receives the image fetched after a capture.
     */
    protected ImageView entityImageView;
    
    /**
     * Image id returned by the capture screen as "IMAGE_RESULT"; stored only while entityImageView
     * exists.
     */
    protected String entityImageId;
    
    /**
     * Set by addField for a CUSTOM_STATUS field; updateCustomStatus does nothing while this is
     * null.
     */
    protected TableRow statusRow;
    
    /**
     * Set by addField for a CATEGORY field; updateCategory does nothing while this is null, and
     * hides the row when there are no categories.
     */
    protected TableRow categoryRow;
    
    /**
     * Set by addField for an IMAGE field and made visible once a captured image path comes back.
     */
    protected TableRow imageRow;
    
    protected TableRow descriptionRow;
    
    /**
     * Its text becomes the entity name in fillEntity.
     */
    protected EditText descriptionText;

    /**
     * Maps a field id to its input view for TEXT, TEXT_WITH_SCAN, DATE, CATEGORY and CUSTOM_STATUS
     * fields; it must be assigned before addField runs, because addField puts into it without a
     * check.
     */
    protected Map<Integer, View> fieldViewMap;
    
    /**
     * Entity being edited; in editMode its category, status and custom fields preselect the
     * screen.
     */
    protected ParcelableBaseEntity entity;
    
    protected String entitySingularName;
    
    protected String entityPluralName;
    
    /**
     * Row weights sum to 1 through createRow: label 0.30 plus editor 0.70 fills the row.
     */
    protected float fieldLabelWidth = .30f;
    
    protected float fieldEditWidth = .70f;
    
    /**
     * Scan and image fields use 0.55 so that, with the 0.12 icon and the 0.30 label, they take
     * 0.97 of the row.
     */
    protected float scanFieldEditWidth = .55f;
    
    protected TableLayout fieldListTable;
    
    protected EntityFieldSelectionDTO fieldSelectionDTO;
    
    /**
     * The edit text that the next scan result is written into; set when a scan icon is tapped.
     */
    protected EditText scanText;

    /**
     * ActivityInfo orientation recorded in createUI and reapplied when a child activity returns.
     */
    protected int orientationComingIn;
    
    protected long entityCategoryId;
    
    protected long entityStatusId;
    
    protected ParcelableFilledForm entityCustomFields;
    
    /**
     * The date field that the shared date picker writes into; set when that field is tapped.
     */
    protected EditText dateText;
    
    /**
     * The time picker writes its result here when it is not null.
     */
    protected EditText timeText;
    
    /**
     * Request code passed to scan and matched in onActivityResult.
     */
    protected int READ_SCAN = 1999;
    
    /**
     * Dialog ids shared by showDialog and onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 7;
    static final int START_TIME_DIALOG_ID = 8;
    
    /**
     * Request code for the image capture screen, matched in onActivityResult.
     */
    static final int ENTITY_IMAGE_CAPTURE = 9;
    
    /**
     * Last picked date, with a zero-based month as in Calendar; dYear 0 means nothing was picked,
     * so the picker opens on today.
     */
    int dDay;
    int dMonth;
    int dYear;
    /**
     * Start at 0, so the time picker opens at 00:00 until a time is picked.
     */
    int startHour;
    int startMinute;
    
    /**
     * Stores the picked time and writes it as zero-padded HH:mm, e.g. 9 and 5 give "09:05".
     */
    private TimePickerDialog.OnTimeSetListener startTimeSetListener
    = new TimePickerDialog.OnTimeSetListener() {
        
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            
            startHour = hourOfDay;
            startMinute = minute;
            if (timeText != null) {
                timeText.setText(getTimeString(startHour, startMinute));
            }
        }
    };

    /**
     * Stores the picked date and writes it in short date form into the remembered date field.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = 
        new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            dYear = year;
            dMonth = monthOfYear;
            dDay = dayOfMonth;
            Calendar calendarNow = Calendar.getInstance();
            // set changes only year, month and day, so the time of day stays at the current time
            // in the millis passed to the formatter.
            calendarNow.set(dYear, dMonth, dDay);
            if (dateText != null) {
                dateText.setText(SimpleDateUtil.formatShortDate(AddEntityFieldSelectionActivity.this, calendarNow.getTimeInMillis()));
            }
        }
    };
    
    /**
     * This list holds the default filled forms of the entity. The user of this list must
     * take care that the forms are saved if the activity 
     * is stopped.
     */
    protected List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
    
    /**
     * Under Activity's managed dialog API this runs only the first time an id is shown; later
     * showDialog calls reuse that dialog, so every date field shares one picker.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog = null;
        switch (id) {
        case DATE_DIALOG_ID:
            // date picker with the last selected date, or today if none was picked yet
            if (dYear == 0) {
                Calendar today = Calendar.getInstance();
                dYear = today.get(Calendar.YEAR);
                dMonth = today.get(Calendar.MONTH);
                dDay = today.get(Calendar.DAY_OF_MONTH);
            }
            dialog = new DatePickerDialog(this, dateSetListener, dYear, dMonth, dDay);
            break;
        case START_TIME_DIALOG_ID:
            // set time picker 
            dialog = new TimePickerDialog(this, startTimeSetListener, startHour, startMinute, false);
            break;
        default:
            // Ids other than the date and time ones are left to the base activity.
            dialog = super.onCreateDialog(id);
        }
        
        return dialog;
    }

    
    /**
     * Create the layout, finds the views and initializes things before the screen is shown. 
     */
    @Override
    public void createUI() {
        
        //get the resources
        title = getResources().getString(R.string.add_entity_screen_title);

        //use the edit title when editing
        if (editMode) {
            title = getResources().getString(R.string.edit_entity_screen_title);
        }

        // Subclass hook that runs before any query is fired.
        createEntityUI();
        
        //get the category list
        getCategoryList();
        
        //get the custom status list
        getStatusList();
        
        //get the mobi forms
        getEntityForms();

        // No-op here; subclasses can refresh their fields at this point.
        updateFields();
        
        useNaturalOrientation = true;
        //set the screen orientation to the current orientation
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationComingIn = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; 
        } else {
            orientationComingIn = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; 
        }                                 
    }
    
    /**
     * Runs without a progress dialog and with error processing off; the result is handled in
     * updateFields, which shows a toast on failure.
     */
    public void getEntityForms() {
        //send the server a request for the forms to populate the screen
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_FORMS);
        baseQueryRequestDTO.addAttribute("formHolderType", mobiFormHolderTypeId);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setShowProgressDialog(false);
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.execute(baseQueryRequestDTO);
    }
    
    /**
     * optionId is always sent as 0; this request shows a progress dialog while it runs.
     */
    public void getCategoryList() {
        
        //send the server a request for the category list
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_CATEGORY_LIST);
        baseQueryRequestDTO.addAttribute("entityTypeId", entityTypeId);
        baseQueryRequestDTO.addAttribute("optionId", 0L);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.setShowProgressDialog(true);
        baseAsyncTask.execute(baseQueryRequestDTO);
    }
    
    /**
     * Failure is silent: updateFields acts on this result only when it succeeds.
     */
    public void getStatusList() {
        
        //send the server a request for the status list
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
        baseQueryRequestDTO.addAttribute("customStatusType", customStatusTypeId);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.setShowProgressDialog(false);
        baseAsyncTask.execute(baseQueryRequestDTO);
                        
    }
    
    /**
     * Its result matches no branch in updateFields, so it reaches the no-argument updateFields.
     */
    public void getClientSettings() {
        
        //send the server a request for the client settings
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.setShowProgressDialog(true);
        baseAsyncTask.execute(baseQueryRequestDTO);
    }

    /**
     * A successful result stores the recipients and rebuilds the default forms so that their
     * fields can use the list.
     */
    protected void getAssignableUserList() {
        
        //send the server a request for the user list
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.setShowProgressDialog(false);
        baseAsyncTask.execute(baseQueryRequestDTO);
    }

    /**
     * Uses the task's default progress and error settings; on its result updateFields finishes the
     * screen and returns the added entity.
     */
    protected void addEntity(ParcelableBaseEntity entity) {
        //send the server a request to add the entity
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ENTITY);
        baseQueryRequestDTO.addAttribute("entity", entity);
        baseQueryRequestDTO.addAttribute("entityTypeId", entityTypeId);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.execute(baseQueryRequestDTO);
    }
    
    /**
     * The delete result has no branch of its own in updateFields and falls through to the
     * no-argument updateFields.
     */
    protected void deleteEntity(ParcelableBaseEntity entity) {
        //send the server a request to delete the entity
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_ENTITY);
        baseQueryRequestDTO.addAttribute("entity", entity);
        baseQueryRequestDTO.addAttribute("entityTypeId", entityTypeId);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.execute(baseQueryRequestDTO);
    }

    /**
     * Hook for subclasses, called from createUI.
     */
    public void createEntityUI() {

    }
    
    /**
     * The results of the task come in here. Either fields are updated or
     * a new task fired.
     */
    @Override
    public void updateFields(BaseQueryResultsDTO queryResultsDTO) {

        // Dispatches on query type. List results replace the matching list and redraw their views
        // only on success, and search or lookup results go to the base class. An add result closes
        // the screen.
        if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST) {
            if (queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                ListQueryResultsDTO listQueryresultsDTO = (ListQueryResultsDTO) queryResultsDTO;
                // Unchecked cast; the list items must be ParcelableIdName.
                customStatusList = (List<ParcelableIdName>)listQueryresultsDTO.getList();
                updateCustomStatus();
            }
        } else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
            if (queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                ListQueryResultsDTO customFieldResults = (ListQueryResultsDTO) queryResultsDTO;
                customFieldUserList = customFieldResults.getList();
                if (customFieldUserList != null) {
                    // The default forms are rebuilt so that user-type fields see the new recipient
                    // list.
                    updateDefaultForms();
                }
            }
        } else if ((queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST)
                || (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP)) {
            // Multiple choice search and field lookup results are handled by FormEditBaseActivity.
            super.updateFields(queryResultsDTO);
        } else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_ENTITY_FORMS) {
            if (queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {

                ListQueryResultsDTO listQueryresultsDTO = (ListQueryResultsDTO) queryResultsDTO;
                // The cast requires the returned list to be an ArrayList of ParcelableMobiForm.
                workOrderForms = (ArrayList<ParcelableMobiForm>) listQueryresultsDTO.getList();
                // add UI stuff
                if (workOrderForms != null) {
                    updateDefaultForms();
                }
            } else {
                // The forms query is the only one here whose failure is shown to the user.
                showToast(0, getResources().getString(R.string.get_workorder_forms_failed));
            }
        } else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_ENTITY_CATEGORY_LIST) {
            if (queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                ListQueryResultsDTO listQueryresultsDTO = (ListQueryResultsDTO) queryResultsDTO;
                categoryList = (List<ParcelableIdName>) listQueryresultsDTO.getList();
                updateCategory();
            }    
                
        } else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_ADD_ENTITY) {
            // The add result is used without checking its status, and its object is cast to
            // ParcelableBaseEntity.
            ObjectQueryResultsDTO objQueryResultsDTO = (ObjectQueryResultsDTO) queryResultsDTO;
            ParcelableBaseEntity addedEntity = (ParcelableBaseEntity) objQueryResultsDTO.getObj();
            
            Intent data = new Intent();
            // The extra is added after setResult to the same Intent object, and that object is
            // what finish hands back to the caller.
            setResult(RESULT_OK, data);
            data.putExtra("entity", addedEntity);
            finish();
        } else {
            // Any other query type, including client settings and delete, ends here.
            updateFields();
        }
    }
    
    /**
     * copies the UI attributes to the entity
     * @param newEntity
     */
    public String fillEntity(ParcelableBaseEntity newEntity) {
        // Sets the name from descriptionText, the creation time to now and the creator to the
        // current user name. Status and category are set only when their spinner has a selected
        // item. It returns what saveForms reports for the default filled forms.
        RalmeToAndroidApplication ralmeToAndroidApplication = (RalmeToAndroidApplication) getApplication();
        
        newEntity.setName(descriptionText.getText().toString());
        
        newEntity.setCreatedDate(System.currentTimeMillis());
        newEntity.setCreatedBy(ralmeToAndroidApplication.getUserName());
        
        // getSelectedItem gives null when the spinner has no items, so the entity keeps its status
        // in that case.
        AdapterItem item = (AdapterItem)statusSpinner.getSelectedItem();
        if (item != null) {
            newEntity.setCustomStatusId(item.getId());
            newEntity.setCustomStatus(item.getName());
        }
        
        item = (AdapterItem)categorySpinner.getSelectedItem();
        if (item != null) {
            newEntity.setCategoryId(item.getId());
            newEntity.setCategoryName(item.getName());
        }
        
        String errorMessage = saveForms(defaultFilledFormList);
        
        return errorMessage;
    }
    
    /**
     * update the category drop list.
     */
    public void updateCategory() {
        // Safe to call before either input is ready: it runs both from the category result and
        // from addField, so whichever of those comes last fills the spinner.
        if (categoryRow != null) {
            if ((categoryList != null) && (categoryList.size() > 0)) {
                categoryRow.setVisibility(View.VISIBLE);
                if (categorySpinner != null) {
                    // The adapter is attached before items are added; ArrayAdapter.add notifies
                    // the spinner of each new item.
                    ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
                            android.R.layout.select_dialog_item);
                    adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

                    categorySpinner.setAdapter(adapter);

                    if ((categoryList != null) && (categoryList.size() > 0)) {

                        // default to nothing
                        long categoryId = 0;
                        
                        // if editing an entity find the current category
                        if (editMode && (entity != null)) {
                            // In edit mode the entity's current category is preselected. For
                            // category ids [5, 8, 12] and an entity category of 8, selectedIndex
                            // becomes 1; with no match it stays at 0.
                            categoryId = entity.getCategoryId();
                        }
                        
                        int index = 0;
                        int selectedIndex = 0;
                        for (ParcelableIdName category : categoryList) {
                            adapter.add(new AdapterItem(category.getId(), category.getName()));
                            if (category.getId() == categoryId) {
                                selectedIndex = index;
                            }
                            index++;
                        }
                        categorySpinner.setSelection(selectedIndex);
                    }
                }
            } else {
                categoryRow.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * update the status drop list.
     */
    public void updateCustomStatus() {

        // Works like updateCategory, but the row is only made visible and never hidden, and the
        // adapter is filled before it is attached.
        RalmeToAndroidApplication ralmeToAndroidApplication = (RalmeToAndroidApplication) getApplication();
        
        if (statusRow != null) {
            if ((customStatusList != null) && (customStatusList.size() > 0)) {
                statusRow.setVisibility(View.VISIBLE);
                ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
                        android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // default to nothing
                long statusId = 0;
                
                // if editing an entity find the current status
                if (editMode && (entity != null)) {
                    // Same matching as for categories: the index of the entity's status id, or 0
                    // when it is not found or when adding.
                    statusId = entity.getCustomStatusId();
                }
                
                int index = 0;
                int selectedIndex = 0;
                for (ParcelableIdName customStatus : customStatusList) {
                    adapter.add(new AdapterItem(customStatus.getId(), customStatus.getName()));
                    if (customStatus.getId() == statusId) {
                        selectedIndex = index;
                    }
                    index++;
                }
                statusSpinner.setAdapter(adapter);
                statusSpinner.setSelection(selectedIndex);
            } 
        }

    }
    

    /**
     * Rebuilds from scratch on each call, because both the forms result and the recipient result
     * call it. Old rows and the old filled form list are cleared first.
     */
    public void updateDefaultForms() {
        defaultFilledFormList.clear();
        // get the custom properties layout
        customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_edit_custom_properties_table);

        if (customPropertiesTableLayout != null) {
            customPropertiesTableLayout.removeAllViews();
            // generate the maps for layout
            generateFormAndFieldMaps();

            // start the layout job
            if (workOrderForms != null) {
                for (ParcelableMobiForm mobiForm : workOrderForms) {
                    // Only forms flagged as default are shown and collected for saving.
                    if (mobiForm.isDefaultFlag()) {
                        ParcelableFilledForm filledForm = mobiForm.createEmptyFilledForm();

                        // replace with entities filled forms
                        if (editMode && (entity.getCustomFields() != null)) {
                            // In edit mode the entity must be set; its custom fields replace the
                            // empty form, and that same object is used for every default form.
                            filledForm = entity.getCustomFields();
                        }
                        defaultFilledFormList.add(filledForm);
                        createForm(filledForm, customPropertiesTableLayout, "", this);
                    }
                }
            }
        }
        
    }

    /**
     * Zero-pads both parts to two digits, e.g. (14, 30) gives "14:30" and (7, 0) gives "07:00".
     */
    private String getTimeString(int hr, int minute) {
        StringBuilder sb = new StringBuilder();
        if (hr < 10) {
            sb.append("0");
        }
        sb.append(hr);
        sb.append(":");
        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute);
        
        return sb.toString();
        
    }
    
    /**
     * Splits a comma-separated string into ids and keeps only values above 0, e.g. "3,0,7" gives
     * [3, 7]; null or empty input gives an empty list.
     */
    public List<Integer> getFieldIdList(String fieldIdString) {
        List<Integer> fieldIdList = new ArrayList<Integer>();
        // parse the fields
        if ((fieldIdString != null) && (fieldIdString.isEmpty() == false)) {
            String[] fieldIdArray = fieldIdString.split(",");
            if ((fieldIdArray != null) && (fieldIdArray.length > 0)) {

                // add custom fields
                for (String fieldIdString1 : fieldIdArray) {
                    // Each token is parsed with a default of 0, so tokens that yield 0 are dropped
                    // by the check below.
                    int fieldId = StringUtil.getIntValue(fieldIdString1, 0);
                    if (fieldId > 0) {
                        fieldIdList.add(fieldId);
                    }
                }
            }
        }
        return fieldIdList;
    }
    
    
    /**
     * Add a field to the list by creating a row with a label and an edit view in it.
     * @param entityFieldInterface
     */
    public TableRow addField(EntityFieldTypeInterface entityFieldInterface) {

        // Returns null for a null field and for NOT_IMPLEMENTED and CUSTOM types. Otherwise it
        // returns a labelled row that the caller must add to a table; a type with no branch gets a
        // row with the label only.
        if (entityFieldInterface == null) {
            return null;
        }
        
        if (entityFieldInterface.getDataType() == EntityFieldDataTypeBO.NOT_IMPLEMENTED) {
            return null;
        }

        if (entityFieldInterface.getDataType() == EntityFieldDataTypeBO.CUSTOM) {
            return null;
        }
        
        TableRow fieldRow = createRow();
        addFieldLabel(entityFieldInterface, fieldRow);

        if (entityFieldInterface.getDataType() == EntityFieldDataTypeBO.TEXT) {
            final EditText editText = new EditText(this);
            // A width of 0 with a weight makes the editor take its weight's share of the row.
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, fieldEditWidth);
            editText.setLayoutParams(layoutParams);
            fieldRow.addView(editText);

            fieldViewMap.put(entityFieldInterface.getId(), editText);
            
        } else if (entityFieldInterface.getDataType() == EntityFieldDataTypeBO.TEXT_WITH_SCAN) {
            final EditText editText = new EditText(this);
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, scanFieldEditWidth);
            editText.setLayoutParams(layoutParams);
            fieldRow.addView(editText);

            fieldViewMap.put(entityFieldInterface.getId(), editText);    
        
            final ImageView imageView = new ImageView(this);
            // The scan icon is 100 pixels high and takes a weight of 0.12.
            TableRow.LayoutParams paramsExample = new TableRow.LayoutParams(0, 100, .12f);
            imageView.setLayoutParams(paramsExample);
            imageView.setImageDrawable(getDrawable(R.drawable.installed_products_selector));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The target field is remembered here because the scan result arrives later in
                    // onActivityResult, with no reference to the field.
                    scanText = editText;
                    scan(READ_SCAN);
                }
            });
            fieldRow.addView(imageView);
            
        } else if (entityFieldInterface.getDataType() == EntityFieldDataTypeBO.DATE) {
            final EditText editText = new EditText(this);
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, fieldEditWidth);
            editText.setLayoutParams(layoutParams);
            fieldRow.addView(editText);
            
            fieldViewMap.put(entityFieldInterface.getId(), editText);    
            editText.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The tapped field is remembered so that the shared date picker writes into
                    // it.
                    dateText = editText;
                    showDialog(DATE_DIALOG_ID);
                }
            });
            

        } else if (entityFieldInterface.getDataType() == EntityFieldDataTypeBO.IMAGE) {
            
            // The image view is not put into fieldViewMap; the captured image is tracked by
            // entityImageId instead.
            this.imageRow = fieldRow;
            
            entityImageView = new ImageView(this);
            TableRow.LayoutParams paramsExample = new TableRow.LayoutParams(0, 100, scanFieldEditWidth);
            entityImageView.setLayoutParams(paramsExample);

            entityImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            fieldRow.addView(entityImageView);
            
            ImageView imageView = new ImageView(this);
            paramsExample = new TableRow.LayoutParams(0, 100, .12f);
            imageView.setLayoutParams(paramsExample);
            imageView.setImageDrawable(getDrawable(R.drawable.image_grey));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            fieldRow.addView(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent captureIntent = new Intent(AddEntityFieldSelectionActivity.this, ImageCaptureActivity.class);
                    captureIntent.putExtra("entityImage", true);
                    captureIntent.putExtra("entityTypeId", entityTypeId);
                    captureIntent.putExtra("captureType", 1);
                    if (entity != null) {
                        // The entity id is sent only when an entity is being edited.
                        captureIntent.putExtra("entityId", entity.getEntityId());
                    }
                    startActivityForResult(captureIntent, ENTITY_IMAGE_CAPTURE);
                }
             });
            
        } else if (entityFieldInterface.getDataType() == EntityFieldDataTypeBO.CATEGORY) {
            
            // The row is kept so that updateCategory can fill or hide it; calling updateCategory
            // right away covers a category list that arrived before this field was built.
            this.categoryRow = fieldRow;
            
            categorySpinner = new Spinner(this);
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, fieldEditWidth);
            categorySpinner.setLayoutParams(layoutParams);
            fieldRow.addView(categorySpinner);
         
            fieldViewMap.put(entityFieldInterface.getId(), categorySpinner);   
       
            updateCategory();
            
        } else if (entityFieldInterface.getDataType() == EntityFieldDataTypeBO.CUSTOM_STATUS) {

            // The row is kept so that updateCustomStatus can fill it; calling it right away covers
            // a status list that arrived first.
            this.statusRow = fieldRow;
            
            statusSpinner = new Spinner(this);
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, fieldEditWidth);
            statusSpinner.setLayoutParams(layoutParams);
            fieldRow.addView(statusSpinner);
            
            fieldViewMap.put(entityFieldInterface.getId(), statusSpinner);   
            
            updateCustomStatus();
        }

        return fieldRow;
    }
    
    /**
     * create a table row with margins and a weight sum of 1.
     *
     * @return the new row
     */
    public TableRow createRow() {
        // The row fills the parent width with 4-pixel margins, and a weight sum of 1 makes child
        // weights act as fractions of the row.
        TableRow row = new TableRow(this);
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(4, 4, 4, 4);
        row.setLayoutParams(layoutParams);
        row.setWeightSum(1);
        return row;
    }

    /**
     * Add a text view for the label of the field
     *
     * @param entityFieldInterface
     * @param row
     */
    public void addFieldLabel(EntityFieldTypeInterface entityFieldInterface, TableRow row) {
        // The label text comes from the field type's string resource id.
        String label = getResources().getString(entityFieldInterface.getResourceId());
        addFieldLabel(label, row);
    }

    /**
     * Add a text view for the label of the field
     *
     * @param label
     * @param row
     */
    public void addFieldLabel(String label, TableRow row) {
        // Labels may wrap across lines and use a 14sp size, the default unit of setTextSize.
        TextView textView = new TextView(this);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, fieldLabelWidth);
        textView.setLayoutParams(layoutParams);
        textView.setSingleLine(false);
        textView.setTextSize(14f);
        textView.setText(label);
        row.addView(textView);
    }
    
    /**
     * This method captures the result of the scan, image or other from the child activity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        RalmeToAndroidApplication ralmeToAndroidApplication = (RalmeToAndroidApplication) getApplication();
        Log.e("MobiDebug", "requestCode scan " + requestCode);
        
        //set the screen orientation back to what it was before calling the scanner. This helps with certain
        //devices that don't set the orientation back well.
        if (this.orientationComingIn > 0) {
            setRequestedOrientation(orientationComingIn);
        }
        
        // result of scan
        if (requestCode == READ_SCAN) {
            String scanResult;
            if (resultCode == RESULT_OK) {
                // Handle successful scan
                scanResult = intent.getStringExtra("SCAN_RESULT");
                String scanFormat = intent.getStringExtra("SCAN_RESULT_FORMAT");
                if ((scanResult != null) && (scanResult.length() > 0)) {
                    if (scanText != null) {
                        // set the text on the field
                        scanText.setText(scanResult);
                    }
                } else {
                    // An empty scan and a cancelled scan show the same toast.
                    Toast.makeText(this, getResources().getString(R.string.no_scan_result), Toast.LENGTH_SHORT).show();
                }
                // Handle cancel
            } else {
                Toast.makeText(this, getResources().getString(R.string.no_scan_result), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == ENTITY_IMAGE_CAPTURE) {
            if (resultCode == RESULT_OK) {
                // Handle successful capture
                String imageId = intent.getStringExtra("IMAGE_RESULT");
                String imagePath = intent.getStringExtra("IMAGE_PATH");
                if (entityImageView != null) {
                    entityImageId = imageId;
                    if ((imagePath != null) && (imagePath.trim().length() > 0) && (imageRow != null)) {
                        imageRow.setVisibility(View.VISIBLE);
                        // The URL is made by joining the protocol prefix, serverIp and the
                        // returned path; "no_image" is shown until the fetch completes.
                        String baseUrl = getHttpProtocol() + serverIp;
                        String urlString = baseUrl + imagePath;
                        drawableManager.fetchDrawableOnThread(urlString, entityImageView, getResources().getDrawable(R.drawable.no_image));
                    } 
                }
            } 
            
        } else {
            // Other request codes are handled by the base activity.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    
    /**
     * Update the fields
     */
    @Override
    public void updateFields() {
        
    }
  
}
