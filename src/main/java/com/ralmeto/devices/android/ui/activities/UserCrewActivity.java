/*
 * Shows one crew as a vertical list of rows: a name row, then a row for each crew user and each
 * crew asset, with edit and delete controls shown only for actions the application grants.
 * createUI takes the crew from the launching intent and passes the inherited queryResult to
 * updateFields, whose QUERY_NONE branch binds the views before updateList fills the table, so the
 * binding must happen before any rebuild. Edits run in AddProjectCrewActivity and come back
 * through onActivityResult with a replacement crew, while a delete is sent as a crew transaction
 * through BaseAsyncTask. The QUERY_UPDATE_PROJECT_CREW branch of updateFields takes the returned
 * crew and rebuilds the list in place.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCrew;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCrewTransaction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

/**
 * This class displays a crew with its users and assets.
 * 
 */
public class UserCrewActivity extends BaseActivity {
    private static final int BACKTO_REQUEST_CODE = 10;
    /**
     * Request code passed to every startActivityForResult call on this screen; onActivityResult
     * acts only on results carrying this code.
     */
    private static final int EDIT_CREW_REQUEST_CODE = 12;

    /**
     * Container that receives every generated row; it stays null until updateFields() binds it, so
     * row builders must not run before that.
     */
    private LinearLayout timeTrackingTableLayout;
    private Button addCrewButton;
    private LinearLayout addCrewRow;
    /**
     * Crew being shown; it is replaced by the intent extra, by a query result of type
     * QUERY_UPDATE_PROJECT_CREW, or by an edit result, and each replacement is followed by a
     * rebuild.
     */
    private ParcelableCrew crew;
    /**
     * When null or empty, the unassigned header rows fall back to their fixed header strings
     * instead of the formatted ones.
     */
    private String projectPlural;

    public static final int UPDATE_TIMETRACKING_DIALOG_ID = 11;

    @Override
    public void createUI() {
      layoutId = R.layout.project_crew_list;// set layout id before calling
      setContentView(layoutId);

      title = getResources().getString(R.string.crew_header);// set title
      // The crew may be handed over by the calling screen
      Bundle extras = getIntent().getExtras();
      // Without a "crew" extra the field stays null, and updateList then leaves the table empty.
      if (extras.containsKey("crew"))
          crew = (ParcelableCrew) (extras.getParcelable("crew"));
      RalmeToAndroidApplication app = (RalmeToAndroidApplication)this.getApplication();
      // The title gets the crew name as a prefix, so a crew named North gives "North " followed by
      // the crew header string.
      if(crew != null)
          title = crew.getName() + " " + getResources().getString(R.string.crew_header);// set title

      updateFields(queryResult);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResults) {
      
      // QUERY_NONE is the first-display path: it binds the views and then builds the rows.
      if(queryResults.getQueryType() == QueryTypeEnum.QUERY_NONE)
      {
        updateFields();
      }
      else if(queryResults.getQueryType() == QueryTypeEnum.QUERY_UPDATE_PROJECT_CREW)
      {
          // The cast relies on this query type always arriving as an ObjectQueryResultsDTO
          // wrapping a ParcelableCrew; the table is already bound from the first display, so only
          // the rows are rebuilt.
          crew = (ParcelableCrew) ((ObjectQueryResultsDTO)queryResults).getObj();
          updateList();
      }
      // Create the action menu options of the screen
      createActionMenu();
    }
    
    /**
     * Rebuilds the whole table from the crew field: the name row first, then users, then assets.
     * One counter runs across both lists so the shading keeps alternating, for example two users
     * take rows 0 and 1 and the first asset takes row 2, which is shaded.
     */
    private void updateList ()
    {
      updateTitleText(getResources().getString(R.string.manage_crew));
      RalmeToAndroidApplication app = (RalmeToAndroidApplication)this.getApplication();
      if(crew != null)
      {
          // Clearing first is needed because this runs again after every edit or server update;
          // without it the rows would pile up.
          timeTrackingTableLayout.removeAllViews();
          createCrewNameRow (crew);
          int count = 0;
          if (crew.getCrewUserList() != null)
              for (ParcelableIdName user : crew.getCrewUserList()) {
                  createUserRow (crew, user, count++);
              }
          if (crew.getCrewAssetList() != null && crew.getCrewAssetList().size() > 0)
              for (ParcelableIdName asset : crew.getCrewAssetList()) {
                  createAssetRow (crew, asset, count++);
              }
      }
    }
    /**
     * Placeholder row that reuses the user row layout and only sets its text; it is added at the
     * current end of the table.
     */
    public void createNoUsersRow () {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View headerRow = inflater.inflate(R.layout.project_crew_user_row, timeTrackingTableLayout, false);
        TextView userName = (TextView) headerRow.findViewById(R.id.crew_user_name);
        userName.setText(getResources().getString(R.string.no_unassigned_project_users_found));
        timeTrackingTableLayout.addView(headerRow);
    }
    public void createNoAssetsRow () {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View headerRow = inflater.inflate(R.layout.project_crew_user_row, timeTrackingTableLayout, false);
        TextView userName = (TextView) headerRow.findViewById(R.id.crew_user_name);
        userName.setText(getResources().getString(R.string.no_unassigned_project_assets_found));
        timeTrackingTableLayout.addView(headerRow);
    }
    /**
     * Header row for project assets not yet in a crew. With projectPlural set to "Jobs", that
     * value is substituted into the projectSingularUnassignedAssets format string; otherwise the
     * plain header text is used.
     */
    public void createProjectUnassignedAssetHeaderRow () {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View projectUnassignedAssetHeaderRow = inflater.inflate(R.layout.project_crew_view_name_row, timeTrackingTableLayout, false);
        TextView projectUnassignedAssetHeader = (TextView) projectUnassignedAssetHeaderRow.findViewById(R.id.crew_name);
        RalmeToAndroidApplication app = (RalmeToAndroidApplication)this.getApplication();
        String projectUnassignedAssetHeaderText = getResources().getString(R.string.project_unassigned_assets_header);
        projectUnassignedAssetHeader.setText(((projectPlural != null && !projectPlural.isEmpty()) ? String.format(getResources().getString(R.string.projectSingularUnassignedAssets), projectPlural) : projectUnassignedAssetHeaderText));
        ImageView editAssetIcon = (ImageView) projectUnassignedAssetHeaderRow.findViewById(R.id.crew_edit);
        if (app.hasAccessTo (ActionTypeBO.EDIT_PROJECT_ASSETS)) {
            editAssetIcon.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // No crew is passed here, unlike the crew edit path; only the transaction type
                    // is sent.
                    Intent intent=new Intent(UserCrewActivity.this, AddProjectCrewActivity.class);
                    // crew transaction type: assign assets
                    intent.putExtra("crewTransactionType", 5);
                    startActivityForResult(intent, EDIT_CREW_REQUEST_CODE);                    
                }
            });
            editAssetIcon.setVisibility(View.VISIBLE);
        }
        else
            editAssetIcon.setVisibility(View.GONE);
        ImageView deleteAssetIcon = (ImageView) projectUnassignedAssetHeaderRow.findViewById(R.id.crew_delete);
        // Header rows never offer delete, so the icon from the shared name-row layout is always
        // hidden.
        deleteAssetIcon.setVisibility(View.GONE);
        timeTrackingTableLayout.addView(projectUnassignedAssetHeaderRow);
    }
    /**
     * Same pattern as the asset header, using the user strings and the EDIT_PROJECT_USERS
     * permission for the edit icon.
     */
    public void createProjectUnassignedUserHeaderRow () {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View projectUnassignedUserHeaderRow = inflater.inflate(R.layout.project_crew_view_name_row, timeTrackingTableLayout, false);
        TextView projectUnassignedUserHeader = (TextView) projectUnassignedUserHeaderRow.findViewById(R.id.crew_name);
        RalmeToAndroidApplication app = (RalmeToAndroidApplication)this.getApplication();
        String projectUnassignedUserHeaderText = getResources().getString(R.string.project_unassigned_users_header);
        projectUnassignedUserHeader.setText(((projectPlural != null && !projectPlural.isEmpty()) ? String.format(getResources().getString(R.string.projectSingularUnassignedUsers), projectPlural) : projectUnassignedUserHeaderText));
        ImageView editAssetIcon = (ImageView) projectUnassignedUserHeaderRow.findViewById(R.id.crew_edit);
        if (app.hasAccessTo (ActionTypeBO.EDIT_PROJECT_USERS)) {
            editAssetIcon.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Intent intent=new Intent(UserCrewActivity.this, AddProjectCrewActivity.class);
                    // crew transaction type: assign users
                    intent.putExtra("crewTransactionType", 4);
                    startActivityForResult(intent, EDIT_CREW_REQUEST_CODE);                    
                }
            });
            editAssetIcon.setVisibility(View.VISIBLE);
        }
        else
            editAssetIcon.setVisibility(View.GONE);
        ImageView deleteAssetIcon = (ImageView) projectUnassignedUserHeaderRow.findViewById(R.id.crew_delete);
        deleteAssetIcon.setVisibility(View.GONE);
        timeTrackingTableLayout.addView(projectUnassignedUserHeaderRow);
    }
    /**
     * Appends a fixed column header layout; nothing in it is filled from the crew.
     */
    public void createAssetsHeaderRow (ParcelableCrew crew) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View assetsHeaderRow = inflater.inflate(R.layout.project_crew_asset_header_row, timeTrackingTableLayout, false);
        timeTrackingTableLayout.addView(assetsHeaderRow);
    }
    /**
     * Wraps the transaction in a QUERY_UPDATE_PROJECT_CREW request under the key "crewTransaction"
     * and runs it in the background with a progress dialog and error handling turned on. The
     * matching branch of updateFields handles a result of that query type.
     */
    public void updateCrew(final ParcelableCrewTransaction crewTransaction) {
        // Send the crew transaction to the server.
        BaseQueryRequestDTO requestDto=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_PROJECT_CREW);
        requestDto.addAttribute("crewTransaction", crewTransaction);
        // Create the task which will communicate with the service
        BaseAsyncTask asyncTask=new BaseAsyncTask(this);
        asyncTask.setProcessError(true);
        asyncTask.setShowProgressDialog(true);
        asyncTask.execute(requestDto);
    }
    /**
     * The crew is final so the click listeners can capture it. Edit opens AddProjectCrewActivity
     * with this crew; delete first asks for confirmation, and each icon is hidden when its
     * permission is missing.
     */
    public void createCrewNameRow (final ParcelableCrew crew) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View crewNameRow = inflater.inflate(R.layout.project_crew_view_name_row, timeTrackingTableLayout, false);
        TextView crewNameView = (TextView) crewNameRow.findViewById(R.id.crew_name);
        crewNameView.setText(crew.getName());
        ImageView editIcon = (ImageView) crewNameRow.findViewById(R.id.crew_edit);
        RalmeToAndroidApplication app = (RalmeToAndroidApplication)this.getApplication();
        if (app.hasAccessTo (ActionTypeBO.EDIT_PROJECT_CREW)) {
            editIcon.setOnClickListener(new View.OnClickListener() {
                 @Override
                public void onClick(View v) {
                   Intent intent=new Intent(UserCrewActivity.this, AddProjectCrewActivity.class);
                   intent.putExtra("projectCrew", crew);
                   // crew transaction type: edit
                   intent.putExtra("crewTransactionType", 2);
                   startActivityForResult(intent, EDIT_CREW_REQUEST_CODE);
                }
            });
            editIcon.setVisibility(View.VISIBLE);
        }
        else
            editIcon.setVisibility(View.GONE);
        ImageView deleteIcon = (ImageView) crewNameRow.findViewById(R.id.crew_delete);
        if (app.hasAccessTo (ActionTypeBO.DELETE_PROJECT_CREW)) {
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                 @Override
                public void onClick(View v) {
                 // The dialog names the crew in its message. Choosing No passes a null listener,
                 // so the dialog just closes and nothing is sent.
                 new AlertDialog.Builder(UserCrewActivity.this)
                 .setIcon(android.R.drawable.ic_dialog_alert)
                 .setTitle(getResources().getString(R.string.delete_project_crew))
                 .setMessage(getResources().getString(R.string.delete_project_crew_confirm_message) + " " + crew.getName())
                 .setPositiveButton(getResources().getString(R.string.general_yes), new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                         ParcelableCrewTransaction crewTransaction = new ParcelableCrewTransaction();
                         // The timestamp is taken when Yes is pressed, in milliseconds since the
                         // epoch.
                         crewTransaction.setTimeStamp (System.currentTimeMillis());
                         crewTransaction.setCrewId (crew.getCrewId());
                         // crew transaction type: delete
                         crewTransaction.setCrewTransactionType (3);
                         updateCrew (crewTransaction);
                     }

                 })
                 .setNegativeButton(getResources().getString(R.string.general_no), null)
                 .show();
                }
            });
            deleteIcon.setVisibility(View.VISIBLE);
        }
        else
            deleteIcon.setVisibility(View.GONE);
        timeTrackingTableLayout.addView(crewNameRow);
    }
    /**
     * Even rowCount values get the shaded background and odd ones get white. Clicking the row
     * opens the user screen with a ParcelableRecipient built from the row's id and name.
     */
    public void createUserRow (ParcelableCrew crew, final ParcelableIdName user, int rowCount) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View timeSheetRow = inflater.inflate(R.layout.project_crew_user_row, timeTrackingTableLayout, false);
        if (rowCount%2 == 0)
            timeSheetRow.setBackgroundColor(getResources().getColor(R.color.action_item_background));
        else
            timeSheetRow.setBackgroundColor(getResources().getColor(R.color.white));
        TextView userName = (TextView) timeSheetRow.findViewById(R.id.crew_user_name);
        String userName_text = user.getName();
        // Mark the crew leader
        if (crew != null && user.getId() == crew.getCrewLeaderId())
            userName_text += " * ";
        userName.setText(userName_text);
        timeSheetRow.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick (View view) {
                Intent intent = new Intent (UserCrewActivity.this, UserViewActivity.class);
                ParcelableRecipient user_ = new ParcelableRecipient();
                user_.setId (user.getId());
                user_.setName (user.getName());
                intent.putExtra("user", user_);
                // The "getUser" flag goes with the minimal id-and-name object, so only these two
                // fields are filled here.
                intent.putExtra("getUser", true);
                startActivity(intent);
            }
        });
        timeTrackingTableLayout.addView(timeSheetRow);
    }
    /**
     * Same shading rule as user rows; clicking opens InstalledProductActivity with a
     * ParcelableInstalledProduct that carries only the asset id and name, plus the
     * "getInstalledProduct" flag.
     */
    public void createAssetRow (ParcelableCrew crew, final ParcelableIdName asset, int rowCount) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View timeSheetRow = inflater.inflate(R.layout.project_crew_user_row, timeTrackingTableLayout, false);
        if (rowCount%2 == 0)
            timeSheetRow.setBackgroundColor(getResources().getColor(R.color.action_item_background));
        else
            timeSheetRow.setBackgroundColor(getResources().getColor(R.color.white));
        TextView userName = (TextView) timeSheetRow.findViewById(R.id.crew_user_name);
        String userName_text = asset.getName();
        userName.setText(userName_text);
        timeSheetRow.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick (View view) {
                Intent intent = new Intent (UserCrewActivity.this, InstalledProductActivity.class);
                ParcelableInstalledProduct asset_ = new ParcelableInstalledProduct();
                asset_.setInstalledProductId (asset.getId());
                asset_.setName (asset.getName());
                intent.putExtra("installedProduct", asset_);
                intent.putExtra("getInstalledProduct", true);
                startActivity(intent);
            }
        });
        timeTrackingTableLayout.addView(timeSheetRow);
    }
    /**
     * This method will update the fields on the crew UI
     */
    private void updateFields() {
        // The views are looked up on every call; this runs both on first display and after each
        // edit result, before updateList uses the table.
        timeTrackingTableLayout =  (LinearLayout)findViewById(R.id.crew_list_table);
        addCrewButton =  (Button)findViewById(R.id.add_new_crew);
        addCrewRow =  (LinearLayout)findViewById(R.id.add_new_crew_row);
        RalmeToAndroidApplication app = (RalmeToAndroidApplication)this.getApplication();
        // Without EDIT_PROJECT_CREW the whole button row is hidden. With it, the button is
        // relabelled as an edit action and opens the same editor as the name row's edit icon.
        if (app.hasAccessTo (ActionTypeBO.EDIT_PROJECT_CREW)) {
            addCrewRow.setVisibility(View.VISIBLE);
            addCrewButton.setText(getResources().getString(R.string.edit_crew));
            addCrewButton.setOnClickListener(new View.OnClickListener() {
                 @Override
                public void onClick(View v) {
                   Intent intent=new Intent(UserCrewActivity.this, AddProjectCrewActivity.class);
                   intent.putExtra("projectCrew", crew);
                   // crew transaction type: edit
                   intent.putExtra("crewTransactionType", 2);
                   startActivityForResult(intent, EDIT_CREW_REQUEST_CODE);
                }
            });           
        }
        else
            addCrewRow.setVisibility(View.GONE);

        // Create the actions menu of the screen
        footerItems=new FooterItem[3];
        // Create the 3 action menu options of the screen
        createActionMenuWithFooterItems();        
        // Rows are built last, after the view lookups and the footer setup.
        updateList ();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Cancelled edits, other request codes and results without a "projectCrew" extra are
            // ignored, so the shown crew stays unchanged. A valid result replaces the crew and
            // repeats the full setup through updateFields().
            if (requestCode == EDIT_CREW_REQUEST_CODE && resultCode == RESULT_OK && data != null && data.hasExtra("projectCrew")) {
                crew = (ParcelableCrew)data.getParcelableExtra("projectCrew");
                updateFields();
            }                                       
    }

    
}
