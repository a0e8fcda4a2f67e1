/*
 * Shows one user's profile, their maintenance status and work-order actions, and their default
 * custom-property forms, and refreshes them from the server. createUI reads the user from the
 * launching intent and may start two asynchronous queries, one for the work-order forms and one
 * for the full user record. Each reply reaches updateFields, which stores it and redraws through
 * updateScreen. updateScreen fills the optional detail rows and builds maintenance blocks by
 * matching the user's maintenance records to the app's configured user maintenance services. It
 * then adds buttons that open WorkOrderAddActivity, renders default forms and rebuilds the action
 * menu.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralmeto.device.common.dto.EntityActionDTO;
import com.ralmeto.device.common.dto.EntityActionTypeBO;
import com.ralmeto.device.common.dto.MaintenanceServiceDTO;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityMaintenance;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class UserViewActivity extends FormViewBaseActivity {

    /**
     * Request code checked in onActivityResult; a RESULT_OK reply that carries a "note" extra
     * makes the screen reload the user from the server.
     */
    static final public int ADD_NOTE_REQUEST = 56;

    /**
     * User being displayed. It starts as the parcel passed in the intent and is replaced whole
     * when a QUERY_GET_USER call succeeds, so every redraw reads whichever copy arrived last.
     */
    private ParcelableRecipient user;

    /**
     * Value views are looked up again on each updateFields call, just before updateScreen writes
     * into them.
     */
    private TextView nameView,
            companyNameView,
            emailView,
            phoneNumberView,
            jobTitleView,
            commentsView,
            addressView,
            reportsToNameView;
    /**
     * A row is hidden together with its label when the matching user value is null or empty, so
     * missing data leaves no blank lines on screen.
     */
    private TableRow companyRow,
            emailRow,
            phoneRow,
            jobTitleRow,
            commentsRow,
            addressRow,
            reportsToRow;

    /**
     * Receives the maintenance blocks and action buttons that updateScreen builds in code rather
     * than from the layout.
     */
    private TableLayout assetMaintenanceTable;

    @Override
    public void createUI() {
        // The "user" extra supplies the record to show, and the optional "getUser" flag asks for a
        // fresh server copy that carries any additional profile details.
        Bundle extras = getIntent().getExtras();
        if (extras.containsKey("user")) {
            user = (ParcelableRecipient) extras.getParcelable("user");
        }

        // Defaults to false, so without the extra the screen shows only the passed parcel.
        boolean getUser = false;
        if (extras.containsKey("getUser")) {
            getUser = extras.getBoolean("getUser");
        }


        layoutId = R.layout.user_view;
        setContentView(layoutId);

        // The title is the localized label plus the user name cut by StringUtil.shortenString to
        // 13, so it depends on the user extra having been supplied.
        title = getResources().getString(R.string.user_view_title) + ":"+ StringUtil.shortenString(user.getName(),13);
        // Forms are requested only while workOrderForms is null, so a form list that is already
        // held is reused instead of fetched again.
        if (workOrderForms == null)
            this.getInstalledProductForms();
        /**
         * checking for additional information in the view screen so we call get user to see if there is any additional profile information
         */
        if(getUser)
            this.getUserDetails();

        // Draws the screen at once from queryResult, before either asynchronous query has
        // answered; their replies arrive later through updateFields.
        updateFields(queryResult);
    }

    /**
     * Requests the forms with the built in properties.
     */
    public void getInstalledProductForms() {
        // Asks for the work-order forms of holder type 13; updateFields recognizes the reply by
        // its QUERY_GET_WORKORDER_FORMS type.
        BaseQueryRequestDTO requestObj = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
        requestObj.addAttribute("formHolderType", 13);
        BaseAsyncTask task = new BaseAsyncTask(this);
        // The call runs with no progress dialog and with processError set to false; updateFields
        // shows its own toast when the status is not a success.
        task.setShowProgressDialog(false);
        task.setProcessError(false);
        task.execute(requestObj);
    }

    /**
     * Description: The method perform the server call to get user information
     */
    protected void getUserDetails() {
        // Requests the user by id with the task's default settings; a successful reply replaces
        // the user field in updateFields. It is also called from onActivityResult and from the
        // refresh menu item.
        BaseQueryRequestDTO requestObj = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_USER);
        requestObj.addAttribute("userId", this.user.getId());
        new BaseAsyncTask(this).execute(requestObj);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO results) {
        // Views are fetched on every call, so updateScreen always works with views from the
        // current layout.
        nameView = findViewById(R.id.user_name_view);
        companyNameView = findViewById(R.id.user_company_name_view);
        emailView = findViewById(R.id.email_view);
        phoneNumberView = findViewById(R.id.phone_view);
        commentsView = findViewById(R.id.comments_view);
        reportsToNameView = findViewById(R.id.reports_to_view);
        jobTitleView = findViewById(R.id.job_title_view);
        addressView = findViewById(R.id.address_view);
        companyRow = (TableRow) findViewById(R.id.company_name_view_row);
        emailRow = (TableRow) findViewById(R.id.email_view_row);
        phoneRow = (TableRow) findViewById(R.id.phone_view_row);
        commentsRow = (TableRow) findViewById(R.id.comments_view_row);
        reportsToRow = (TableRow) findViewById(R.id.reports_to_view_row);
        jobTitleRow = (TableRow) findViewById(R.id.job_title_view_row);
        addressRow = (TableRow) findViewById(R.id.address_view_row);
        TableLayout installedProductNotesTable = (TableLayout) this
                .findViewById(R.id.installed_product_notes_table);
        assetMaintenanceTable = (TableLayout) this
                .findViewById(R.id.installed_product_maintenance_table);


        // Branches on the reply's query type: a forms list, a user record, or anything else, which
        // goes straight to the redraw using the current user.
        if(results.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
            if (results.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                //used the passed in object
                ListQueryResultsDTO listResults = (ListQueryResultsDTO) results;
                // The stored list is the source for updateDefaultForms, both here and in every
                // later updateScreen.
                workOrderForms = (ArrayList<ParcelableMobiForm>) listResults.getList();
                // Forms are drawn here and again near the end of updateScreen, which runs just
                // below; each pass clears the table first, so one copy remains.
                if(workOrderForms != null)
                    updateDefaultForms();
            }
            else {
                // On failure workOrderForms keeps its old value; while it stays null, createUI
                // asks for the forms again.
                this.showToast(0, getResources().getString(R.string.get_customer_forms_failed));
            }
        }
        else if(results.getQueryType() == QueryTypeEnum.QUERY_GET_USER) {
            if(results.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                // The whole user is swapped for the server object, including the maintenance
                // records and default filled forms read below.
                ObjectQueryResultsDTO objResults = (ObjectQueryResultsDTO) results;
                //found the user so lets set it
                this.user = (ParcelableRecipient) objResults.getObj();
            } else {
                // On failure the earlier user object stays in place and is redrawn unchanged.
                this.showToast(0, getResources().getString(R.string.get_user_failed));
            }
        }

        // Runs for every reply type and status, so the screen is redrawn even after a failure.
        updateScreen();
    }

    /**
     * @Description: Updates the view with all the information that is there for a defined user
     */
    public void updateScreen(){
        //Update the screen fields.

        if(user!=null){
            // A null user skips all drawing and goes to showError; everything in this branch
            // assumes user is set.
            nameView.setText(user.getName());
            // Each optional field follows the same rule: it is shown with its row only when
            // non-null and non-empty, otherwise the row is GONE. For example, an email of "" hides
            // the email row.
            if(user.getEmail() != null && !user.getEmail().isEmpty()){
                emailRow.setVisibility(View.VISIBLE);
                emailView.setText(user.getEmail());
            }else{
                emailRow.setVisibility(View.GONE);
            }
            if(user.getPhoneNumber() != null && !user.getPhoneNumber().isEmpty()){
                phoneRow.setVisibility(View.VISIBLE);
                phoneNumberView.setText(user.getPhoneNumber());
            }else{
                phoneRow.setVisibility(View.GONE);
            }
            if(user.getCompanyName() != null && !user.getCompanyName().isEmpty()){
                companyRow.setVisibility(View.VISIBLE);
                companyNameView.setText(user.getCompanyName());
            }else{
                companyRow.setVisibility(View.GONE);
            }
            if(user.getReportsToName() != null && !user.getReportsToName().isEmpty()){
                reportsToRow.setVisibility(View.VISIBLE);
                reportsToNameView.setText(user.getReportsToName());
            }else{
                reportsToRow.setVisibility(View.GONE);
            }
            if(user.getJobTitle() != null && !user.getJobTitle().isEmpty()){
                jobTitleRow.setVisibility(View.VISIBLE);
                jobTitleView.setText(user.getJobTitle());
            }else{
                jobTitleRow.setVisibility(View.GONE);
            }
            if(user.getComments() != null && !user.getComments().isEmpty()){
                commentsRow.setVisibility(View.VISIBLE);
                commentsView.setText(user.getComments());
            }else{
                commentsRow.setVisibility(View.GONE);
            }
            // Address works differently: only null is tested, and visibility is set on addressView
            // itself, not on addressRow; the text comes from getAddress(false).
            if(user.getAddress() != null) {
                addressView.setVisibility(View.VISIBLE);
                addressView.setText(user.getAddress().getAddress(false));
            }
            else{
                addressView.setVisibility(View.GONE);
            }

            /** Add maintenance to the user */
            final RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
            // Entity actions held by the application drive both button loops below; a null vector
            // means neither loop adds buttons.
            Vector<EntityActionDTO> entityActionList = app.getEntityActionList();

            // The table is cleared only on this path, before the blocks for the user's maintenance
            // records are rebuilt.
            if(user.getEntityMaintenanceList() != null){
                assetMaintenanceTable.removeAllViews();

                // Records are keyed by maintenance service type id; if two records share an id,
                // the later one in the list wins.
                Map<Long, ParcelableEntityMaintenance> entityMaintenanceMap = new HashMap<Long, ParcelableEntityMaintenance>();
                // go through the maintenance list attached to the user and only include ones we should have in our list
                List<ParcelableEntityMaintenance> maintenanceList = user.getEntityMaintenanceList();

                if (maintenanceList != null) {
                    for (ParcelableEntityMaintenance  maintenance : maintenanceList) {
                        entityMaintenanceMap.put(maintenance.getMaintenanceServiceTypeId(),maintenance);
                    }
                }

                // Services configured for the USER entity type (second argument 0L). Their order
                // sets the order of the blocks.
                Vector<MaintenanceServiceDTO>  maintenanceServiceList = app.getEntityMaintenanceServiceList(RalmeToEntityType.USER.getId(), 0L);
                // ok have list of services.. need to setup a single layout for each service.
                if (maintenanceServiceList != null) {
                    int size =  maintenanceServiceList.size();
                    for (int k = 0; k < maintenanceServiceList.size(); k++) {
                        final MaintenanceServiceDTO maintenanceServiceDTO = (MaintenanceServiceDTO) maintenanceServiceList.get(k);
                        if (maintenanceServiceDTO == null)
                            continue;

                        // A service is shown only when its maintenance service id equals some
                        // record's service type id, which is the key of the map above. Services
                        // with no matching record are skipped.
                        if (!entityMaintenanceMap.containsKey(maintenanceServiceDTO.getMaintenanceServiceId()))
                            continue;

                        // ok we have one.. lets use it!
                        final ParcelableEntityMaintenance selectedAssetMaintenance = entityMaintenanceMap.get(maintenanceServiceDTO.getMaintenanceServiceId());

                        // create a view for selected
                        TableRow newRow = new TableRow(this);
                        // Each shown service gets a header row, a last-date row, a status row and
                        // zero or more action rows, appended in that order.
                        TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT);
                        rowParams.setMargins(5, 5, 5, 5);
                        newRow.setLayoutParams(rowParams);
                        newRow.setWeightSum(1);

                        TextView headerTextView = new TextView(this);
                        headerTextView.setGravity(Gravity.CENTER_VERTICAL);
                        TableRow.LayoutParams textLayout = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,1);
                        headerTextView.setLayoutParams(textLayout);
                        headerTextView.setText(maintenanceServiceDTO.getMaintenanceName());
                        // A non-empty short name is appended in parentheses. For example, the name
                        // "Safety Training" with the short name "ST" gives "Safety Training(ST)".
                        if (maintenanceServiceDTO.getShortName() != null && !maintenanceServiceDTO.getShortName().isEmpty())
                            headerTextView.append( "(" + maintenanceServiceDTO.getShortName()  + ")");

                        headerTextView.setTextAppearance(this, R.style.propertyHeaderAppearance);
                        newRow.addView(headerTextView);
                        assetMaintenanceTable.addView(newRow);


                        TableRow dateRow = new TableRow(this);
                        TableLayout.LayoutParams dateLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                        dateLayoutParams.setMargins(5, 5, 5, 5);
                        dateRow.setLayoutParams(dateLayoutParams);
                        dateRow.setWeightSum(1);

                        TextView dateLabel = new TextView(this);
                        dateLabel.setGravity(Gravity.CENTER_VERTICAL);
                        // Label and value split the row 0.3 to 0.7 by weight; the status row below
                        // uses the same split.
                        dateLabel.setLayoutParams(new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,.3F));
                        dateLabel.setText(getResources().getString(R.string.last_maintenance_date));
                        dateRow.addView(dateLabel);

                        TextView dateField = new TextView(this);
                        dateField.setGravity(Gravity.CENTER_VERTICAL);
                        dateField.setLayoutParams(new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,.7F));
                        // The date is written only when days since maintenance is above zero; at
                        // zero or below, the value cell stays empty.
                        if (selectedAssetMaintenance.getDaysSinceMaintenance() > 0)
                            dateField.setText(SimpleDateUtil.formatShortDate(this,selectedAssetMaintenance.getLastMaintenanceDate()));
                        dateRow.addView(dateField);

                        assetMaintenanceTable.addView(dateRow);

                        // add status info here..

                        TableRow statusRow = new TableRow(this);
                        TableLayout.LayoutParams statusLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                        statusLayoutParams.setMargins(5, 5, 5, 5);
                        statusRow.setLayoutParams(statusLayoutParams);
                        statusRow.setWeightSum(1);

                        TextView statusTextView = new TextView(this);
                        statusTextView.setGravity(Gravity.CENTER_VERTICAL);
                        statusTextView.setLayoutParams(new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,.3F));
                        statusTextView.setText(getResources().getString(R.string.maintenance_status));
                        statusRow.addView(statusTextView);

                        LinearLayout statusLinearLayout = new LinearLayout(this);
                        // The status cell is 120 pixels high and the image is 60 by 60; these
                        // layout params take raw pixel values.
                        statusLinearLayout.setLayoutParams(new TableRow.LayoutParams(0,120,.7F));
                        statusLinearLayout.setOrientation(LinearLayout.HORIZONTAL);


                        // ok add image here!
                        ImageView imageView = new ImageView(this);
                        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(60,60);

                        imageView.setLayoutParams(imageViewParams);

                        statusLinearLayout.addView(imageView);
                        statusRow.addView(statusLinearLayout);
                        assetMaintenanceTable.addView(statusRow);

                        // Status codes map to drawables: 1 to ok, 2 to warning and 3 to error; any
                        // other value leaves the image empty. The same code filters the action
                        // buttons below.
                        int status = selectedAssetMaintenance.getStatus();
                        switch (status) {
                            case 1:
                            {
                                imageView.setImageDrawable(getResources().getDrawable(R.drawable.assets_ok));
                                break;
                            }
                            case 2:
                            {
                                imageView.setImageDrawable(getResources().getDrawable(R.drawable.assets_warning));
                                break;
                            }
                            case 3:
                            {
                                imageView.setImageDrawable(getResources().getDrawable(R.drawable.assets_error));
                                break;
                            }
                        }

                        if (entityActionList != null) {
                            for (int l = 0; l < entityActionList.size(); l++) {
                                final EntityActionDTO entityAction = (EntityActionDTO)entityActionList.get(l);
                                if (entityAction == null)
                                    continue;
                                // Both button loops consider only actions whose entity type is 10.
                                if (entityAction.getEntityTypeId() != 10)
                                    continue;

                                Map<String, String> optionsMap = new HashMap<String, String>();
                                if (entityAction.getOptions() != null && entityAction.getOptions().length() > 0)  {
                                    //pull out the options and see if we need to filter anything out?
                                    Type type = new TypeToken<HashMap<String, String>>() {}.getType();
                                    // Options are a JSON object of string pairs parsed with Gson.
                                    // Null or empty options leave an empty map, so every lookup
                                    // falls back to its default.
                                    optionsMap = new Gson().fromJson(entityAction.getOptions(), type);
                                }

                                if (entityAction.getEntityActionTypeId() == EntityActionTypeBO.ADD_GENERIC_MAINTENANCE_WORK_ORDER.getId())  {
                                    long maintenanceTypeId = EntityActionDTO.getLongOption(optionsMap, "MAINT_TYPE_ID", -1);

                                    String maintenanceStatusList = EntityActionDTO.getStringOption(optionsMap, "MAINT_STATUS_LIST","");
                                    // Status filter: an empty list or one containing "ALL" allows
                                    // every status, "yellow" allows status 2, and "red" allows
                                    // status 3. For example, "yellow,red" shows no button for
                                    // status 1 but does show one for status 3.
                                    boolean showLink = false;
                                    if (maintenanceStatusList == null || maintenanceStatusList.length() == 0)
                                        showLink = true;
                                    else if (maintenanceStatusList.contains("ALL"))
                                        showLink = true;
                                    else if (status == 2 && maintenanceStatusList.contains("yellow"))
                                        showLink = true;
                                    else if (status == 3 && maintenanceStatusList.contains("red"))
                                        showLink = true;

                                    if (!showLink)
                                        continue;

                                    // The action must also target this record's maintenance
                                    // service type; MAINT_TYPE_ID is -1 when absent.
                                    if (maintenanceTypeId != selectedAssetMaintenance.getMaintenanceServiceTypeId())
                                        continue;

                                    TableRow actionRow = new TableRow(this);
                                    // The row and its button are fixed at 150 pixels high, with
                                    // 10-pixel margins.
                                    TableLayout.LayoutParams  tableLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 150);
                                    tableLayoutParams.setMargins(10, 10, 10, 10);
                                    actionRow.setLayoutParams(tableLayoutParams);
                                    actionRow.setWeightSum(1);

                                    Button actionButton = new Button(this);
                                    actionButton.setBackgroundResource(R.drawable.button_small);
                                    TableRow.LayoutParams rowParamsButton = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, 150);
                                    actionButton.setLayoutParams(rowParamsButton);
                                    actionButton.setText(entityAction.getName());
                                    actionButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent i = new Intent(UserViewActivity.this,
                                                    WorkOrderAddActivity.class);
                                            // The entity id is written onto the record at click
                                            // time, so the parcel sent to WorkOrderAddActivity
                                            // carries the current user's id. The work-order type
                                            // comes from the service, not from the options.
                                            selectedAssetMaintenance.setEntityId(user.getId());
                                            i.putExtra("entityMaintenance", selectedAssetMaintenance);
                                            i.putExtra("entityActionId", entityAction.getEntityActionId());
                                            i.putExtra("workOrderTypeId", maintenanceServiceDTO.getWorkOrderTypeId());
                                            startActivity(i);
                                        }
                                    });
                                    actionRow.addView(actionButton);
                                    assetMaintenanceTable.addView(actionRow);
                                }
                            }

                        }

                    } // end for
                }
            }

            // A second pass adds buttons for generic work orders that are not tied to a
            // maintenance service. These buttons are added whether or not the user has maintenance
            // records.
            if (entityActionList != null) {
                for (int l = 0; l < entityActionList.size(); l++) {
                    final EntityActionDTO entityAction = (EntityActionDTO)entityActionList.get(l);
                    if (entityAction == null)
                        continue;
                    if (entityAction.getEntityTypeId() != 10)
                        continue;

                    Map<String, String> optionsMap = new HashMap<String, String>();
                    if (entityAction.getOptions() != null && entityAction.getOptions().length() > 0)  {
                        //pull out the options and see if we need to filter anything out?
                        Type type = new TypeToken<HashMap<String, String>>() {}.getType();
                        optionsMap = new Gson().fromJson(entityAction.getOptions(), type);
                    }
                    if (entityAction.getEntityActionTypeId() == EntityActionTypeBO.ADD_GENERIC_MAINTENANCE_WORK_ORDER.getId())  {
                        long maintenanceTypeId = EntityActionDTO.getLongOption(optionsMap, "MAINT_TYPE_ID", -1);
                        final long woTypeId = EntityActionDTO.getLongOption(optionsMap, "WO_TYPE_ID", -1);
                        // An action is kept only when MAINT_TYPE_ID is absent or at most 0 and
                        // WO_TYPE_ID is positive. For example, {"WO_TYPE_ID":"7"} passes, but
                        // adding "MAINT_TYPE_ID":"3" skips it here, so it can appear only in a
                        // maintenance block.
                        if (maintenanceTypeId > 0 || woTypeId <=0)
                            continue;

                        TableRow actionRow = new TableRow(this);
                        TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 150);
                        tableLayoutParams.setMargins(10, 10, 10, 10);
                        actionRow.setLayoutParams(tableLayoutParams);
                        actionRow.setWeightSum(1);

                        Button actionButton = new Button(this);
                        actionButton.setBackgroundResource(R.drawable.button_small);
                        TableRow.LayoutParams rowParamsButton = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, 150);
                        actionButton.setLayoutParams(rowParamsButton);
                        actionButton.setText(entityAction.getName());

                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(UserViewActivity.this,
                                        WorkOrderAddActivity.class);
                                // Unlike the maintenance buttons, this sends the user id as
                                // entityId and takes the work-order type from WO_TYPE_ID; no
                                // maintenance record is sent.
                                i.putExtra("entityId", user.getId());
                                i.putExtra("entityActionId", entityAction.getEntityActionId());
                                i.putExtra("workOrderTypeId", woTypeId);
                                startActivity(i);
                            }
                        });
                        actionRow.addView(actionButton);
                        assetMaintenanceTable.addView(actionRow);
                    }
                }

            }

            // Default forms are drawn only once the forms list has arrived.
            if (workOrderForms != null)
                updateDefaultForms();

        } else {
            showError();
        }
        // The menu is rebuilt on every redraw, including the error path.
        this.createActionMenu();
    }

    /**
     * Both branches check resultCode before reading the intent, so a cancelled return never
     * touches it. A matching result calls getUserDetails, and its reply redraws the screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1314 reloads the user only when the returned intent sets BACKTO_RESULT to
        // true.
        if(requestCode == 1314){
            if (resultCode == RESULT_OK && intent.getBooleanExtra("BACKTO_RESULT", false)) {
                this.getUserDetails();
            }
        }else if(requestCode == UserViewActivity.ADD_NOTE_REQUEST) {
            if (resultCode == RESULT_OK && intent.hasExtra("note")) {
                this.getUserDetails();
            }
        }

    }

    /**
     Constructs the custom properties forms table for the user view activity
     */

    public void updateDefaultForms()
    {
        customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_custom_properties_table);
        // Does nothing when the current layout has no custom properties table.
        if (customPropertiesTableLayout != null)
        {
            customPropertiesTableLayout.removeAllViews();
            generateFormAndFieldMaps(); //this updates map with all forms currently displayed on activity so dups can be removed later

            if (workOrderForms != null)
            {
                for (ParcelableMobiForm form : workOrderForms)
                {
                    // Only forms flagged as default are drawn, and only when the user holds a
                    // filled form with the same id; a default form with no filled copy is left
                    // out.
                    if (form.isDefaultFlag())
                    {
                        //ok need to see if we have a file payload with data for this form..
                        for (ParcelableFilledForm filledForm : user.getDefaultFilledFormList())
                        {
                            if (filledForm.getFormId() == form.getId())
                            {
                                createDefaultForm(filledForm, customPropertiesTableLayout);
                                // Stops at the first matching filled form, so each default form is
                                // drawn at most once even when the user has several filled copies.
                                break;
                            }
                        }
                    }
                }
            }
        }

    }


    @Override
    public void createActionMenu() {
        // The array has 15 slots, but only index 0 is filled here, with the refresh item; the rest
        // stay null when super.createActionMenu is called.
        actionMenuItems = new ActionMenuItem[15];
        int i = 0;
        final RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();

        // The refresh item reloads the user from the server, and the reply redraws the screen
        // through updateFields.
        actionMenuItems[i++] = new ActionMenuItem(
                getDrawableId("refresh", R.drawable.refresh),
                PrivateLabelConstantsBO.REFRESH.getName(),
                R.string.icon_text_refresh,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UserViewActivity.this.getUserDetails();
                    }
                });

        super.createActionMenu();
    }

}
