/*
 * Shows a project's crews, with their users and assets, followed by the project's unassigned users
 * and assets, as rows appended to one LinearLayout that is cleared and refilled on every rebuild.
 * createUI reads the project from the launching intent and passes the inherited queryResult to
 * updateFields. A QUERY_NONE result binds the views and builds the list. A crew-update result
 * replaces the project and rebuilds. Edit icons and the add button open AddProjectCrewActivity
 * with a numeric crewTransactionType and EDIT_CREW_REQUEST_CODE, and a project returned from it
 * triggers a full rebind. Crew deletion instead sends a transaction through updateCrew as a
 * QUERY_UPDATE_PROJECT_CREW request.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCrew;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCrewTransaction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomActivityType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityTimeTracking;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.List;

public class ProjectCrewActivity extends BaseActivity {

    /**
     * Replaced only by a non-empty QUERY_GET_TIMETRACKING_LIST result; a null or empty result
     * keeps whatever list was held before.
     */
    private List<ParcelableEntityTimeTracking> timeTrackingList;

    private List<ParcelableCustomActivityType> customActivityTypeList;

    /**
     * Every row builder appends to this container, but it is only assigned in updateFields(), so
     * that method must run before updateList or any create*Row call.
     */
    private LinearLayout timeTrackingTableLayout;
    private LinearLayout addCrewRow;
    private Button addCrewButton;
    /**
     * Comes from the "project" intent extra and is later replaced by a crew-update result or by
     * the project returned from AddProjectCrewActivity; while null, updateList draws no rows at
     * all.
     */
    private ParcelableProject project;
    /**
     * Plural label for the project entity type; when null or empty, the unassigned headers fall
     * back to their fixed strings.
     */
    private String projectPlural;

    private static final int BACKTO_REQUEST_CODE = 10;
    /**
     * Shared by every launch of AddProjectCrewActivity, so onActivityResult handles add, rename
     * and unassigned-list edits the same way.
     */
    private static final int EDIT_CREW_REQUEST_CODE = 12;

    public static final int UPDATE_TIMETRACKING_DIALOG_ID = 11;

    @Override
    public void createUI() {
        // layoutId is recorded before setContentView, and title gets a default that is overridden
        // below when a project is present.
        layoutId = R.layout.project_crew_list;
        setContentView(layoutId);
        title = getResources().getString(R.string.crew_header);
        // Get the Intent that started this activity and get data for screen
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without this extra the project stays null, the title keeps the plain crew header and the
        // list stays empty.
        if (bundle.containsKey("project")) {
            project = (ParcelableProject) bundle.getParcelable("project");
        }

        // Looked up once here and read by both unassigned header builders.
        projectPlural = ((RalmeToAndroidApplication) getApplication()).getEntityPlural(RalmeToEntityType.PROJECT.getId());

        if (project != null) {
            // The title becomes the project name, a space, then the crew header string.
            title = project.getName() + " " + getResources().getString(R.string.crew_header);
        }
        // The initial result is expected to be QUERY_NONE so that the views get bound; other query
        // types assume that binding has already happened.
        updateFields(queryResult);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryDTO) {

        // The first pass looks up the views, wires the add button and builds the whole list.
        if (queryDTO.getQueryType() == QueryTypeEnum.QUERY_NONE) {
            updateFields();
            
        } else if (queryDTO.getQueryType() == QueryTypeEnum.QUERY_GET_TIMETRACKING_LIST) {
            // The cast relies on the query type matching the result class: list queries carry a
            // ListQueryResultsDTO, and the crew update carries an ObjectQueryResultsDTO.
            ListQueryResultsDTO listQueryResults = (ListQueryResultsDTO) queryDTO;
            List list = listQueryResults.getList();
            if (list != null && list.size() > 0) {

                timeTrackingList = (List<ParcelableEntityTimeTracking>) list;
            }
            updateList();

        } else if (queryDTO.getQueryType() == QueryTypeEnum.QUERY_UPDATE_PROJECT_CREW) {
            
            // The crew update returns the whole updated project, so replacing it and rebuilding
            // shows every crew change at once.
            ObjectQueryResultsDTO objQueryResultsDTO = (ObjectQueryResultsDTO) queryDTO;
            project = (ParcelableProject)objQueryResultsDTO.getObj();
            // This reuses the views bound in the QUERY_NONE path and does not look them up again.
            updateList();
        }
        // The action menu is recreated after every kind of result, including unhandled query
        // types.
        createActionMenu();
    }
    
    /**
     * Clears the container, then appends rows in a fixed order: for each visible crew a name row,
     * its users and its assets; then the unassigned-users header with its rows or a placeholder;
     * then the unassigned-assets header with its rows or a placeholder.
     */
    private void updateList() {

        // The title text is replaced with tt_title on every rebuild, not with the title set in
        // createUI.
        updateTitleText(getResources().getString(R.string.tt_title));
        
        RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();

        if (project != null) {
            List<ParcelableCrew> crews = project.getCrewList();

            // Without clearing, each rebuild would append a second copy of every row.
            timeTrackingTableLayout.removeAllViews();
            
            if (crews != null ) {
                for (final ParcelableCrew crew : crews) {
                    // A crew is shown only if the logged-in user leads it, has access to its
                    // leader, leads the project, has access to the project leader, or is a service
                    // manager on the project; otherwise its header, users and assets are all
                    // skipped.
                    if (crew.getCrewLeaderId() == app.getLoggedInUserId()
                            || app.hasAccessToUser(crew.getCrewLeaderId())
                            || app.getLoggedInUserId() == project.getProjectLeaderId()
                            || app.hasAccessToUser(project.getProjectLeaderId())
                            || (project.isServiceManager(app.getLoggedInUserId()))) {
                        
                        //create the crew header row
                        createCrewNameRow(crew);
                        
                        // The index carries on from users into assets so the stripes keep
                        // alternating; with 3 users at indices 0 to 2, the first asset gets index
                        // 3 and a white background.
                        int index = 0;
                        if (crew.getCrewUserList() != null) {
                            for (ParcelableIdName pidName : crew.getCrewUserList()) {
                                createUserRow(crew, pidName, index);
                                index++;
                            }
                        }
                        
                        if (crew.getCrewAssetList() != null && crew.getCrewAssetList().size() > 0) {
                            for (ParcelableIdName pidName : crew.getCrewAssetList()) {
                                createAssetRow(crew, pidName, index);
                                index++;
                            }
                        }
                    }
                }
            }
            //handle any unassigned users and assets
            createProjectUnassignedUserHeaderRow();

            // Unassigned users are listed only with EDIT_PROJECT_CREW access and a non-empty list;
            // without that access the "none found" placeholder appears even when the list has
            // entries.
            if (app.hasAccessTo(ActionTypeBO.EDIT_PROJECT_CREW) 
                    && this.project.getUnassignedUserList() != null && this.project.getUnassignedUserList().size() > 0) {  
                // The index restarts at 0, so each section begins with a shaded row.
                int index = 0;
                for (ParcelableIdName pidName : project.getUnassignedUserList()) {
                    createUserRow(null, pidName, index);
                    index++;
                }
            } else {
                createNoUsersRow();
            }

            // The assets header follows the user section and goes through the same access check,
            // again using EDIT_PROJECT_CREW rather than EDIT_PROJECT_ASSETS.
            createProjectUnassignedAssetHeaderRow();          
            //handle any unassigned assets
            if (app.hasAccessTo(ActionTypeBO.EDIT_PROJECT_CREW) 
                    && this.project.getUnassignedAssetList() != null && this.project.getUnassignedAssetList().size() > 0) {  
                int index = 0;
                for (ParcelableIdName pidName : project.getUnassignedAssetList()) {
                    createAssetRow(null, pidName, index);
                    index++;
                }
            }
            else {
                createNoAssetsRow();
            }
            
        }


    }

    /**
     * Reuses the user row layout with only the name text set: no stripe colour and no click
     * handler.
     */
    public void createNoUsersRow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.project_crew_user_row, timeTrackingTableLayout, false);
        
        TextView user_name = (TextView)rowView.findViewById(R.id.crew_user_name);
        user_name.setText(getResources().getString(R.string.no_unassigned_project_users_found));
        
        timeTrackingTableLayout.addView(rowView);        
    }
    
    /**
     * Same placeholder layout as createNoUsersRow, with the text for no unassigned assets.
     */
    public void createNoAssetsRow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.project_crew_user_row, timeTrackingTableLayout, false);
        
        TextView user_name = (TextView)rowView.findViewById(R.id.crew_user_name);
        user_name.setText(getResources().getString(R.string.no_unassigned_project_assets_found));
        
        timeTrackingTableLayout.addView(rowView);        
    }
    
    /**
     * Header for the unassigned-assets section; the edit icon needs EDIT_PROJECT_ASSETS and the
     * delete icon is always hidden.
     */
    public void createProjectUnassignedAssetHeaderRow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.project_crew_view_name_row, timeTrackingTableLayout, false);
        
        TextView crew_name = (TextView)rowView.findViewById(R.id.crew_name);
        RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
        String temp = getResources().getString(R.string.project_unassigned_assets_header);
        
        // When a plural label exists, String.format substitutes it into
        // projectSingularUnassignedAssets; otherwise the fixed header text is kept.
        if(projectPlural != null && !projectPlural.isEmpty()) {
            String singular = getResources().getString(R.string.projectSingularUnassignedAssets);
            temp =  String.format(singular, projectPlural);
        }
        
        crew_name.setText(temp);

        ImageView edit = (ImageView) rowView.findViewById(R.id.crew_edit);
        if (app.hasAccessTo(ActionTypeBO.EDIT_PROJECT_ASSETS)) {
            edit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent addCrewIntent = new Intent(ProjectCrewActivity.this, AddProjectCrewActivity.class);
                    // The listener reads the project field at click time, so it passes the latest
                    // project even after rebuilds. The transaction codes used on this screen are 1
                    // add crew, 2 crew name, 3 delete crew, 4 unassigned users and 5 unassigned
                    // assets.
                    addCrewIntent.putExtra("project", project);
                    // unassigned asset list transaction
                    addCrewIntent.putExtra("crewTransactionType", 5);

                    startActivityForResult(addCrewIntent, EDIT_CREW_REQUEST_CODE);
                }
            });

            edit.setVisibility(View.VISIBLE);

        } else {
            // GONE also drops the icon's space from the row layout, unlike INVISIBLE.
            edit.setVisibility(View.GONE);
        }
        
        ImageView delete = (ImageView) rowView.findViewById(R.id.crew_delete);
        // Unassigned sections cannot be deleted, so the delete icon never shows here.
        delete.setVisibility(View.GONE);
        
        timeTrackingTableLayout.addView(rowView);        
    }
    
    /**
     * Mirrors the asset header, but it is gated by EDIT_PROJECT_USERS, sends transaction type 4
     * and formats projectSingularUnassignedUsers.
     */
    public void createProjectUnassignedUserHeaderRow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.project_crew_view_name_row, timeTrackingTableLayout, false);
        String temp;
        TextView crew_name = (TextView)rowView.findViewById(R.id.crew_name);
        RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
        temp = getResources().getString(R.string.project_unassigned_users_header);
        if(projectPlural != null && !projectPlural.isEmpty()) {
            String singular = getResources().getString(R.string.projectSingularUnassignedUsers);
            temp =  String.format(singular, projectPlural);
        }
        crew_name.setText(temp);

        ImageView edit = (ImageView) rowView.findViewById(R.id.crew_edit);
        if (app.hasAccessTo(ActionTypeBO.EDIT_PROJECT_USERS)) {
            edit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent addCrewIntent = new Intent(ProjectCrewActivity.this, AddProjectCrewActivity.class);
                    // unassigned user list transaction
                    addCrewIntent.putExtra("crewTransactionType", 4);
                    addCrewIntent.putExtra("project", project);

                    startActivityForResult(addCrewIntent, EDIT_CREW_REQUEST_CODE);
                }
            });

            edit.setVisibility(View.VISIBLE);

        } else {
            edit.setVisibility(View.GONE);
        }
        
        ImageView delete = (ImageView) rowView.findViewById(R.id.crew_delete);
        delete.setVisibility(View.GONE);
        
        timeTrackingTableLayout.addView(rowView);        
    }
    
    /**
     * Inflates the asset header layout and appends it as is; no field in it is set from the crew.
     */
    public void createAssetsHeaderRow(ParcelableCrew crew) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.project_crew_asset_header_row, timeTrackingTableLayout, false);
        timeTrackingTableLayout.addView(rowView);        
    }

    
    /**
     * Wraps the transaction under the key "crewTransaction" in a QUERY_UPDATE_PROJECT_CREW request
     * and runs it on a BaseAsyncTask that shows a progress dialog; the updateFields branch for
     * that query type expects the updated project as its object.
     */
    public void updateCrew(ParcelableCrewTransaction crewTransaction) {
        
        BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_PROJECT_CREW);
        queryDTO.addAttribute("crewTransaction", crewTransaction);
        
        // Initiate AsyncTask
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setProcessError(true);              
        task.setShowProgressDialog(true);
        task.execute(queryDTO);
    }
    
    /**
     * Crew header row; editing needs EDIT_PROJECT_CREW and deleting needs DELETE_PROJECT_CREW, and
     * each icon is hidden without its permission.
     */
    public void createCrewNameRow(final ParcelableCrew crew) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.project_crew_view_name_row, timeTrackingTableLayout, false);

        TextView temp = (TextView) rowView.findViewById(R.id.crew_name);
        temp.setText(crew.getName());

        ImageView edit = (ImageView) rowView.findViewById(R.id.crew_edit);
        RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
        if (app.hasAccessTo(ActionTypeBO.EDIT_PROJECT_CREW)) {
            edit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Unlike the add button, this passes the crew itself as "projectCrew" along
                    // with the project and type 2.
                    Intent addCrewIntent = new Intent(ProjectCrewActivity.this, AddProjectCrewActivity.class);
                    addCrewIntent.putExtra("project", project);
                    addCrewIntent.putExtra("projectCrew", crew);
                    // crew name transaction
                    addCrewIntent.putExtra("crewTransactionType", 2);

                    startActivityForResult(addCrewIntent, EDIT_CREW_REQUEST_CODE);
                }
            });

            edit.setVisibility(View.VISIBLE);

        } else {
            edit.setVisibility(View.GONE);
        }

        ImageView delete = (ImageView) rowView.findViewById(R.id.crew_delete);
        if (app.hasAccessTo(ActionTypeBO.DELETE_PROJECT_CREW)) {
            delete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Deletion requires confirmation in a dialog that names the crew; the No
                    // button has no listener and only closes the dialog.
                    new AlertDialog.Builder(ProjectCrewActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getResources().getString(R.string.delete_project_crew))
                            .setMessage(getResources().getString(R.string.delete_project_crew_confirm_message) + " " + crew.getName())
                            .setPositiveButton(getResources().getString(R.string.general_yes),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            // The delete transaction carries only the project id,
                                            // the current time in milliseconds, the crew id and
                                            // type 3; it goes straight to updateCrew without
                                            // opening AddProjectCrewActivity.
                                            ParcelableCrewTransaction transaction = new ParcelableCrewTransaction();
                                            transaction.setProjectId(project.getProjectId());
                                            transaction.setTimeStamp(System.currentTimeMillis());
                                            transaction.setCrewId(crew.getCrewId());
                                            // delete crew transaction
                                            transaction.setCrewTransactionType(3);

                                            updateCrew(transaction);
                                        }
                                    }).setNegativeButton(getResources().getString(R.string.general_no),null).show();
                }
            });

            delete.setVisibility(View.VISIBLE);

        } else {
            delete.setVisibility(View.GONE);
        }

        
        timeTrackingTableLayout.addView(rowView);
    }
    
    /**
     * Even indexes get the action_item_background colour and odd ones white; crew is null for
     * unassigned users.
     */
    public void createUserRow(ParcelableCrew crew, final ParcelableIdName user, int index) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.project_crew_user_row, timeTrackingTableLayout, false);

        if (index % 2 == 0) {
            rowView.setBackgroundColor(getResources().getColor(R.color.action_item_background));
        } else {
            rowView.setBackgroundColor(getResources().getColor(R.color.white));
        }

        TextView tempName = (TextView) rowView.findViewById(R.id.crew_user_name);
        String name = user.getName();
        // The crew leader's name gets a " * " suffix; unassigned rows have no crew and are never
        // marked.
        if (crew != null && user.getId() == crew.getCrewLeaderId()) {
            name += " * ";
        }
        tempName.setText(name);

        
        // Tapping opens UserViewActivity with a ParcelableRecipient holding only the id and name,
        // plus a getUser extra set to true.
        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent userViewIntent = new Intent(ProjectCrewActivity.this, UserViewActivity.class);
                ParcelableRecipient user2 = new ParcelableRecipient();
                user2.setId(user.getId());
                user2.setName(user.getName()); 
                userViewIntent.putExtra("user", user2);
                userViewIntent.putExtra("getUser", true);
                startActivity(userViewIntent);            
            }
        });
        timeTrackingTableLayout.addView(rowView);
    }

    /**
     * Striped like user rows but without a leader marker; crew is null for unassigned assets.
     */
    public void createAssetRow(ParcelableCrew crew, final ParcelableIdName asset, int index) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.project_crew_user_row, timeTrackingTableLayout, false);

        if (index % 2 == 0) {
            rowView.setBackgroundColor(getResources().getColor(R.color.action_item_background));
        } else {
            rowView.setBackgroundColor(getResources().getColor(R.color.white));
        }

        TextView tempName = (TextView) rowView.findViewById(R.id.crew_user_name);
        tempName.setText(asset.getName());

        // Tapping opens InstalledProductActivity with a ParcelableInstalledProduct holding only
        // the asset id and name, plus a getInstalledProduct extra set to true.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addCrewIntent = new Intent(ProjectCrewActivity.this, InstalledProductActivity.class);
                ParcelableInstalledProduct installedProduct = new ParcelableInstalledProduct();
                installedProduct.setInstalledProductId(asset.getId());
                installedProduct.setName(asset.getName());
                addCrewIntent.putExtra("installedProduct", installedProduct);
                addCrewIntent.putExtra("getInstalledProduct", true);
                startActivity(addCrewIntent);
            }
        });

        timeTrackingTableLayout.addView(rowView);
    }

    /**
     * Binds the views, shows the add-crew row only with ADD_PROJECT_CREW access, rebuilds the
     * footer menu and then the list; it runs both on the first QUERY_NONE result and after a
     * successful edit.
     */
    private void updateFields() {

        timeTrackingTableLayout = (LinearLayout) findViewById(R.id.crew_list_table);
        addCrewButton = (Button) findViewById(R.id.add_new_crew);
        addCrewRow = (LinearLayout) findViewById(R.id.add_new_crew_row);

        RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
        if (app.hasAccessTo(ActionTypeBO.ADD_PROJECT_CREW)) {
            addCrewRow.setVisibility(View.VISIBLE);
            addCrewButton.setText(getResources().getString(R.string.add_crew));
            addCrewButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Adding a crew sends only the project and type 1, with no crew extra.
                    Intent addCrewIntent = new Intent(ProjectCrewActivity.this, AddProjectCrewActivity.class);
                    addCrewIntent.putExtra("project", project);
                    ParcelableCrew projectCrew = new ParcelableCrew();

                    // add crew transaction
                    addCrewIntent.putExtra("crewTransactionType", 1);

                    startActivityForResult(addCrewIntent, EDIT_CREW_REQUEST_CODE);
                }
            });

        } else {
            addCrewRow.setVisibility(View.GONE);
        }

        // Initiate createActionMenuWithFooterItems
        footerItems = new FooterItem[3];
        createActionMenuWithFooterItems();

        // build the crew list
        updateList();
    }

    /**
     * Only a RESULT_OK from EDIT_CREW_REQUEST_CODE that carries a "project" extra changes
     * anything; a cancel or a result without that extra leaves the screen as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == EDIT_CREW_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.hasExtra("project")) {
                    project = (ParcelableProject) data.getParcelableExtra("project");
                    // The full updateFields() path looks up the views again and re-registers the
                    // add-button listener before rebuilding, rather than calling updateList alone.
                    updateFields();
                }

            }
        }

    }
}
