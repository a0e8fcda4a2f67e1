/*
 * Shows a screen for picking which users and assets belong to a crew, then sends the choices to
 * the server as a crew transaction. createUI reads the project, crew and transaction type from the
 * intent extras. For types 4 and 5, or for a crew opened without a project, it also starts
 * background queries for all recipients and all equipment. Each reply comes back through
 * updateFields(BaseQueryResultsDTO), which stores the list and calls the private updateFields();
 * that method binds the views, builds id-to-item maps and the footer, then rebuilds every row
 * through updateList. Save compares each row's checkbox with the ids already assigned and passes
 * the resulting add and remove lists to updateCrew, whose reply goes back to the calling screen
 * before the activity finishes.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCrew;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCrewTransaction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEquipmentSearch;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddProjectCrewActivity extends BaseActivity {
	
	/**
	 * Set from the "project" extra and replaced by the server reply after a project crew update;
	 * when non-null, its unassigned users and assets are listed and updates use
	 * QUERY_UPDATE_PROJECT_CREW.
	 */
	private ParcelableProject project;
	/**
	 * Set from the "projectCrew" extra; null means no crew was passed, in which case save sends
	 * transaction type 1 instead of 2 and no crew id.
	 */
	private ParcelableCrew crew;  
	private LinearLayout userLayout;
	
	private TableRow crewNameRow;
	private TableRow crewLeaderRow;
	private EditText crewNameText;
	private Spinner crewLeaderSpinner;
    /**
     * Maps a user id to the checkbox on its row; filled by createUserRow during each rebuild and
     * read by the save handler to find checked and unchecked users.
     */
    private Map<Long, CheckBox> userCheckboxMap = new HashMap<Long, CheckBox>();
    /**
     * Maps an asset id to the checkbox on its row; for items from the equipment search the key is
     * the installed product id.
     */
    private Map<Long, CheckBox> assetCheckboxMap = new HashMap<Long, CheckBox>();
	/**
	 * Null until the QUERY_GET_RECIPIENTS reply arrives, so every consumer checks for null and
	 * simply lists fewer rows before then.
	 */
	private List<ParcelableRecipient> allUserList;
	private List<ParcelableInstalledProduct> allAssetList;
	/**
	 * Stays 0 when the extra is absent; the values 4 and 5 switch the screen into a mode with
	 * hidden name and leader rows and all project users and assets pre-checked.
	 */
	private int crewTransactionType = 0;
    
	@Override
	public void createUI() {
		layoutId = R.layout.add_project_crew;
		setContentView(layoutId);
		
		title = getResources().getString(R.string.crew_header);
		
        Bundle extras = getIntent().getExtras();
        
        // Each extra is read only when its key is present, so project and crew stay null when not
        // passed.
        if (extras.containsKey("project")) {
          	project = (ParcelableProject) extras.getParcelable("project");
          }
        if (extras.containsKey("projectCrew")) {
          	crew = (ParcelableCrew) extras.getParcelable("projectCrew");
          }       
        if(extras.containsKey("crewTransactionType")){
          	crewTransactionType = extras.getInt("crewTransactionType");
          }
        if (project != null) {
        	title = project.getName() + " " + getResources().getString(R.string.crew_header);
        }
        // A crew title replaces any project title set above, leaving just the crew name and a
        // trailing space.
        if (crew != null) {
        	title = crew.getName() + " ";
        }
        
        // The full recipient and equipment lists are fetched only when they will be shown: for
        // types 4 and 5, or when editing a crew without a project; otherwise only the project's
        // unassigned users and assets are offered.
        if(crewTransactionType == 4 || crewTransactionType == 5){
        	getUserList();
        	getAssetList();
        }else{
	        if (crew != null && project == null) {
	    		getUserList();
	    		getAssetList();
	        }
        }

		// Draws the screen at once with whatever data is on hand; replies to the queries started
		// above arrive later and each one triggers another full rebuild.
		updateFields(queryResult);
	}
	
	private void getAssetList(){
		// The task's error and progress-dialog settings are left at their defaults here, unlike
		// the user list query.
		BaseAsyncTask queryTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST);
        // An empty ParcelableEquipmentSearch is sent as the search criteria.
        queryRequest.addAttribute("searchEquipment", new ParcelableEquipmentSearch());
        queryTask.execute(queryRequest);
	}
	
	public void getUserList() {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
        BaseAsyncTask queryTask = new BaseAsyncTask(this);
        // This query runs quietly, with errors not processed and no progress dialog, because it
        // only fills optional rows.
        queryTask.setProcessError(false);
        queryTask.setShowProgressDialog(false);
        queryTask.execute(queryRequest);
      }
	
	@Override
	public void updateFields(BaseQueryResultsDTO queryResults) {
	      // Routes each reply by its query type: list replies are stored and the screen rebuilt,
	      // while update replies end the activity; createActionMenu runs after every branch.
	      if (queryResults.getQueryType() == QueryTypeEnum.QUERY_NONE) {
	    	  updateFields();
	      }else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_UPDATE_PROJECT_CREW) {
	    	// The server's copy of the project is returned to the caller under the same "project"
	    	// key it was received with, using RESULT_OK.
	    	project = (ParcelableProject)((ObjectQueryResultsDTO)(queryResults)).getObj();
	        Intent intent = new Intent();
		    intent.putExtra("project", project);
		    setResult(RESULT_OK, intent);
	        finish();
	      }else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_UPDATE_CREW) {
		  	// Same pattern for a crew with no project: the updated crew goes back under
		  	// "projectCrew" before the activity finishes.
		  	crew = (ParcelableCrew)((ObjectQueryResultsDTO)(queryResults)).getObj();
		    Intent intent = new Intent();
			intent.putExtra("projectCrew", crew);
			setResult(RESULT_OK, intent);
			finish();
		  }else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
	    	  // Keeps the recipient list so updateList and the id map in updateFields() can offer
	    	  // users who are in neither the crew nor the project list.
	    	  allUserList = ((ListQueryResultsDTO)(queryResults)).getList();
	          updateFields();
		  }else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST) {
	    	  allAssetList = ((ListQueryResultsDTO)(queryResults)).getList();
	          updateFields();
	      }
	      createActionMenu();
	    }
	
	public void updateCrew(ParcelableCrewTransaction crewTx){
    	BaseQueryRequestDTO queryRequest = null;
    	// The request type follows whether a project was passed, which in turn picks which reply
    	// branch in updateFields handles the result.
    	if (project != null) {
    		queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_PROJECT_CREW);
    	} else {
    		queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_CREW);
    	}
    	
    	queryRequest.addAttribute("crewTransaction", crewTx);
    	BaseAsyncTask queryTask = new BaseAsyncTask(this);
    	// Unlike the list queries, a save shows a progress dialog and has its errors processed,
    	// since the user is waiting on it.
    	queryTask.setProcessError(true);
    	queryTask.setShowProgressDialog(true);
    	queryTask.execute(queryRequest);
    }
	
	  /**
     * This function rebuilds the user and asset rows on the screen.
     */
    private void updateList() {
        // Rows are always rebuilt from scratch: the layout is emptied first, so calling this again
        // does not duplicate rows.
        updateTitleText(getResources().getString(R.string.manage_crew));
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        userLayout.removeAllViews();
        
        createUserHeaderRow();
        Set<Long> assignedUserIdSet = new HashSet<Long>();
        Set<Long> assignedAssetIdSet = new HashSet<Long>();
        
        // Current crew members come first and start checked; their ids go into assignedUserIdSet
        // so later sources do not add a second row for them.
        if (crew != null) {
        	if (crew.getCrewUserList() != null) {
            	for (ParcelableIdName user : crew.getCrewUserList()) {
            		createUserRow(crew, user, true);
            		assignedUserIdSet.add(user.getId());
            	}
            }
        }	
        
        if (project != null) {
        	if (project.getUnassignedUserList() != null) {
            	for (ParcelableIdName user : project.getUnassignedUserList()) {
            		// In types 4 and 5 the project's unassigned users start checked, otherwise
            		// unchecked; in both cases they are marked as shown so the full list below
            		// skips them.
            		if (crewTransactionType == 4 || crewTransactionType == 5){
            		 	createUserRow(crew, user, true);
            		}else{
            			createUserRow(crew, user, false);
            		}
            		assignedUserIdSet.add(user.getId());
            	}
            }
        }
        
        
        
        // The full recipient list is appended only for types 4 and 5 or when no project was
        // passed; e.g. recipients 3, 7 and 9 with crew member 3 add unchecked rows for 7 and 9
        // only.
        if(crewTransactionType == 4 || crewTransactionType == 5){
        	if (allUserList != null) {
        		for (ParcelableRecipient user : allUserList) {
        			if (!assignedUserIdSet.contains(user.getId())) {
        		   		// Recipients are turned into ParcelableIdName so that createUserRow takes
        		   		// the same type for every source.
        		   		ParcelableIdName idNameObj = new ParcelableIdName();
        		   		idNameObj.setId(user.getId());
        		   		idNameObj.setName(user.getName());
        		   		createUserRow(crew, idNameObj, false);
	            	}
            	}
            }
        }else{
	        if (project == null) {
	        	if (allUserList != null) {
	        		for (ParcelableRecipient user : allUserList) {
	        			if (!assignedUserIdSet.contains(user.getId())) {
	        		   		ParcelableIdName idNameObj = new ParcelableIdName();
	        		   		idNameObj.setId(user.getId());
	        		   		idNameObj.setName(user.getName());
	        		   		createUserRow(crew, idNameObj, false);
		            	}
	            	}
	            }
	        }
        }
        
        
        
        
        // The asset section repeats the user section's order, check states and de-duplication,
        // using installed product ids for items from the equipment search.
        createAssetsHeaderRow();
        
        if (crew != null) {	
            if (crew.getCrewAssetList() != null) {
            	for (ParcelableIdName asset : crew.getCrewAssetList()) {
            		createAssetRow(crew, asset, true);
            		assignedAssetIdSet.add(asset.getId());
            	}
            }
        }	
        
        if (project != null) {
            if (project.getUnassignedAssetList() != null) {
            	for (ParcelableIdName asset : project.getUnassignedAssetList()) {
            		if (crewTransactionType == 4 || crewTransactionType == 5){
           		 		createAssetRow(crew, asset, true);
           		 	}else{
           		 		createAssetRow(crew, asset, false);
           		 	}
            		assignedAssetIdSet.add(asset.getId());
            	}
            }
        }
        
        if(crewTransactionType == 4 || crewTransactionType == 5){
        	if (allAssetList != null) {
        		for (ParcelableInstalledProduct asset : allAssetList) {
        			if (!assignedAssetIdSet.contains(asset.getInstalledProductId())) {
        		   		ParcelableIdName idNameObj = new ParcelableIdName();
        		   		idNameObj.setId(asset.getInstalledProductId());
        		   		idNameObj.setName(asset.getName());
        		   		createAssetRow(crew, idNameObj, false);
	            	}
            	}
            }
        }else{
	        if (project == null) {
	        	if (allAssetList != null) {
	        		for (ParcelableInstalledProduct asset : allAssetList) {
	        			if (!assignedAssetIdSet.contains(asset.getInstalledProductId())) {
	        		   		ParcelableIdName idNameObj = new ParcelableIdName();
	        		   		idNameObj.setId(asset.getInstalledProductId());
	        		   		idNameObj.setName(asset.getName());
	        		   		createAssetRow(crew, idNameObj, false);
		            	}
	            	}
	            }
	        }
        }
    }
    
	  public void createUserHeaderRow() {
		    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    View userRow = vi.inflate(R.layout.project_crew_user_header_row, userLayout, false);
		    TextView userName = (TextView)userRow.findViewById(R.id.crew_user_header);
		    userName.setText(getResources().getString(R.string.crew_add_user_header));
		    userLayout.addView(userRow);
	  }
	    
	  public void createAssetsHeaderRow() {
		    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    View userRow = vi.inflate(R.layout.project_crew_asset_header_row, userLayout, false);
		    TextView userName = (TextView)userRow.findViewById(R.id.crew_asset_header);
		    userName.setText(getResources().getString(R.string.crew_add_asset_header));
		    userLayout.addView(userRow);
	  }

	  /**
	   * Inflates one row with a name and checkbox, ticks it from manageCrewFlag, and records the
	   * checkbox under the user's id; a later row with the same id replaces the earlier map entry.
	   */
	  public void createUserRow(final ParcelableCrew crew, ParcelableIdName user, boolean manageCrewFlag) {
		    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    View managerRow = vi.inflate(R.layout.project_add_crew_user_row, userLayout, false);
		    
		    TextView userName = (TextView)managerRow.findViewById(R.id.crew_user_name);
		    userName.setText(user.getName());  
		    CheckBox checkBox = (CheckBox)managerRow.findViewById(R.id.crew_user_name_check);
		    userName.setText(user.getName());
		    checkBox.setChecked(manageCrewFlag);
		    userCheckboxMap.put(user.getId(), checkBox);
		    userLayout.addView(managerRow);
		  }
	  
	  /**
	   * Builds asset rows from the same row layout and view ids as user rows, but records the
	   * checkbox in assetCheckboxMap.
	   */
	  public void createAssetRow(final ParcelableCrew crew, ParcelableIdName asset, boolean manageCrewFlag) {
		    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    View managerRow = vi.inflate(R.layout.project_add_crew_user_row, userLayout, false);
		    TextView assetName = (TextView)managerRow.findViewById(R.id.crew_user_name);
		    assetName.setText(asset.getName());  
		    CheckBox checkBox = (CheckBox)managerRow.findViewById(R.id.crew_user_name_check);
		    assetName.setText(asset.getName());
		    checkBox.setChecked(manageCrewFlag);
		    assetCheckboxMap.put(asset.getId(), checkBox);
		    userLayout.addView(managerRow);
		  }
    
    /**
      *
      * Update all of the screen fields.
      */
    private void updateFields() {
        // The views are looked up again on every call, so these fields are only usable after the
        // first updateFields() run.
        userLayout = (LinearLayout) findViewById(R.id.crew_user_list_layout);
		crewNameText = (EditText) findViewById(R.id.crew_name);
		crewLeaderSpinner = (Spinner) findViewById(R.id.crew_leader);
		crewLeaderRow = (TableRow) findViewById(R.id.crew_leader_row);
		crewNameRow = (TableRow) findViewById(R.id.crew_name_row);

       	RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

       	ArrayAdapter<AdapterItem> crewLeaderAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        crewLeaderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
       	// These maps turn a checkbox id back into the full ParcelableIdName for the save handler;
       	// they are final so the anonymous click listener below can capture them.
       	final Map<Long, ParcelableIdName> allProjectUserList = new HashMap<Long, ParcelableIdName>();
       	final Map<Long, ParcelableIdName> allProjectAssetList = new HashMap<Long, ParcelableIdName>();
       	
       	// In types 4 and 5 the crew name and leader are not edited, so their rows are hidden and
       	// the spinner is not given this adapter.
       	if(crewTransactionType == 4 || crewTransactionType == 5){
       		crewLeaderRow.setVisibility(View.GONE);
       		crewNameRow.setVisibility(View.GONE);
       		
	       	if (project != null) {
	        	if (project.getUnassignedUserList() != null) {
	        		for (ParcelableIdName user : project.getUnassignedUserList()) {
	        			AdapterItem adapterItem = new AdapterItem(user.getId(), user.getName());
			        	crewLeaderAdapter.add(adapterItem);
			        	allProjectUserList.put(user.getId(), user);
			        }
	        	}
	        }
	       	
	       	// Crew members are put after the project users, so a user in both lists maps to the
	       	// crew's object.
	       	if (crew != null && crew.getCrewUserList() != null) {
	       		for (ParcelableIdName user : crew.getCrewUserList()) {
	       			allProjectUserList.put(user.getId(), user);
	       		}
	       	}
	       	// Recipients fill in only ids not already mapped, so crew and project objects win over
	       	// recipient copies.
	       	if (allUserList != null) {
	       		for (ParcelableRecipient user : allUserList) {
	       			if (!allProjectUserList.containsKey(user.getId())) {
	       				ParcelableIdName idNameObj = new ParcelableIdName();
	       				idNameObj.setId(user.getId());
	       				idNameObj.setName(user.getName());
	       				allProjectUserList.put(user.getId(), idNameObj);
	       			}
	       		}
	       	}
	       	
	       	// Null entries in the equipment list are skipped; in this mode every asset from the
	       	// search is mapped, and crew or project assets put later replace entries with the same
	       	// id.
	       	if (allAssetList != null) {
	       		for (ParcelableInstalledProduct product : allAssetList) {
	       			if(product != null){
		       			ParcelableIdName idNameObj = new ParcelableIdName();
		       			idNameObj.setId(product.getInstalledProductId());
		       			idNameObj.setName(product.getName());
		       			allProjectAssetList.put(idNameObj.getId(), idNameObj);
	       			}
	            }
	        }
       	
       	}else{
	        crewLeaderRow.setVisibility(View.VISIBLE);
       		crewNameRow.setVisibility(View.VISIBLE);
	        // Zero when there is no crew, so no row matches and the spinner keeps its first item.
	        long crewLeaderId = 0;
	        if (crew != null) {
	        	crewLeaderId = crew.getCrewLeaderId();
	        }
	        int selectedIndex = 0;
	        int index = 0;
	        if (crew != null) {
	        	if (crew.getCrewUserList() != null) {
	            	// Crew members are added to the adapter first, so index equals their spinner
	            	// position; e.g. members with ids 3 and 8 and leader 8 give selectedIndex 1.
	            	for (ParcelableIdName user : crew.getCrewUserList()) {
	            		AdapterItem adapterItem = new AdapterItem(user.getId(), user.getName());
			        	crewLeaderAdapter.add(adapterItem);
			        	allProjectUserList.put(user.getId(), user);
			        	if (crewLeaderId == user.getId()) {
		        			selectedIndex = index;
		                }
			        	index++;	
		            }
	            }
	        }
	        
	        if (project != null) {
	        	if (project.getUnassignedUserList() != null) {
	        		// Project users are added after crew members and so never move selectedIndex;
	        		// they become further leader choices.
	        		for (ParcelableIdName user : project.getUnassignedUserList()) {
	        			AdapterItem adapterItem = new AdapterItem(user.getId(), user.getName());
			        	crewLeaderAdapter.add(adapterItem);
			        	allProjectUserList.put(user.getId(), user);
			        }
	        	}
	        } else if (project == null) {
		       	if (allUserList != null) {
		       		for (ParcelableRecipient user : allUserList) {
		       			if (!allProjectUserList.containsKey(user.getId())) {
			       			ParcelableIdName idNameObj = new ParcelableIdName();
			       			idNameObj.setId(user.getId());
			       			idNameObj.setName(user.getName());
			       			allProjectUserList.put(user.getId(), idNameObj);
		       			}
		            }
		        }
	        }
	        
		   	
	        crewLeaderSpinner.setAdapter(crewLeaderAdapter);
	        // Position 0 is the spinner's default, so setSelection is only needed for a later
	        // position.
	        if (selectedIndex > 0) {
	        	crewLeaderSpinner.setSelection(selectedIndex);
	        }
	        if (crew != null) {
	            crewNameText.setText(crew.getName());
	        }
	        
       	}
       	
       	// Crew assets are mapped first, then project assets replace any with the same id;
       	// equipment search items are added only when there is no project and the id is not already
       	// mapped.
       	if (crew != null) {
        	if (crew.getCrewAssetList() != null) {
            	for (ParcelableIdName asset : crew.getCrewAssetList()) {
            		allProjectAssetList.put(asset.getId(), asset);
		        }
            }
        }
        
        if (project != null) {
        	if (project.getUnassignedAssetList() != null) {
        		for (ParcelableIdName asset : project.getUnassignedAssetList()) {
        			allProjectAssetList.put(asset.getId(), asset);
		        }
        	}
        } else if (project == null) {
	       	if (allAssetList != null) {
	       		for (ParcelableInstalledProduct asset : allAssetList) {
	       			if (!allProjectAssetList.containsKey(asset.getInstalledProductId())) {
		       			ParcelableIdName idNameObj = new ParcelableIdName();
		       			idNameObj.setId(asset.getInstalledProductId());
		       			idNameObj.setName(asset.getName());
		       			allProjectAssetList.put(asset.getInstalledProductId(), idNameObj);
	       			}
	            }
	        }
        }
		
       	// The footer holds three slots, but only the cancel and save buttons are filled here.
       	footerItems = new FooterItem[3];
		
       	int cancelIconId = R.drawable.cancel_selector;
		// Cancel just finishes the activity without setting a result or sending anything.
		footerItems[0] = new FooterItem(getDrawableId("cancel_selector", cancelIconId), R.string.icon_text_cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
        		AddProjectCrewActivity.this.finish();
        	}
		});
		int saveIconId = R.drawable.save_selector;
		footerItems[1] = new FooterItem(getDrawableId("save_selector", saveIconId), R.string.icon_text_save, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save collects the screen's state into one transaction: project id, current time,
				// name, leader, type and the add and remove lists for users and assets.
				ParcelableCrewTransaction crewTx = new ParcelableCrewTransaction();
				if (project != null) {
            		crewTx.setProjectId(project.getProjectId());
            	}
				crewTx.setTimeStamp(System.currentTimeMillis());
		       	Set<Long> assignedProjectUserIdSet = new HashSet<Long>();
        	   	
        	   	// In types 4 and 5 the "already assigned" users are the project's unassigned list,
        	   	// which updateList showed checked, and the type is passed through unchanged.
        	   	if(crewTransactionType == 4 || crewTransactionType == 5){
        		   	
        		   	//set employee info
        		   	if (project != null) {
        		   		if (project.getUnassignedUserList() != null) {
        		   			for (ParcelableIdName crewUserObj : project.getUnassignedUserList()) {
        		   				assignedProjectUserIdSet.add(crewUserObj.getId());
        		   			}
        		   		}
        		   	}
        	   	
        	   		crewTx.setCrewTransactionType(crewTransactionType);
        	   }else{
        		   	// The selected leader may be null when the spinner is empty, in which case no
        		   	// leader is set.
        		   	AdapterItem adapterItem = (AdapterItem) crewLeaderSpinner.getSelectedItem();
        		   	if (adapterItem != null) {
        		   		crewTx.setCrewLeaderId(adapterItem.getId());
        		   		crewTx.setCrewLeaderName(adapterItem.getName());
        		   	}
        		   
        		   	crewTx.setName(crewNameText.getText().toString());
        		   	// With a crew the transaction type is 2, otherwise 1; the crew id is only sent
        		   	// when a crew exists.
        		   	if (crew != null) {
        		   		crewTx.setCrewTransactionType(2);
        		   	}else{
        		   		crewTx.setCrewTransactionType(1);
        		   	}
        		   	// Here the "already assigned" users are the crew's current members, matching
        		   	// the rows updateList showed checked.
        		   	if (crew != null) {
        		   		if (crew.getCrewUserList() != null) {
        		   			for (ParcelableIdName crewUserObj : crew.getCrewUserList()) {
        		   				assignedProjectUserIdSet.add(crewUserObj.getId());
        		   			}
        		   		}
        		   	}
        		   	
        		   	if (crew != null) {
    		   			crewTx.setCrewId(crew.getCrewId());
        		   	}
        	   	}
        	   	
        	   	// Only changes are sent: a checked user not yet assigned is added, an unchecked
        	   	// assigned user is removed, and unchanged rows are left out; e.g. checked 7
        	   	// unassigned goes to the new list, unchecked 3 assigned goes to the remove list.
        	   	List<ParcelableIdName> newCrewUserObjList = new ArrayList<ParcelableIdName>();
        	   	List<ParcelableIdName> removeCrewUserObjList = new ArrayList<ParcelableIdName>();
        	   	if (userCheckboxMap != null) {
        	   		Iterator<Long> crewUserIterator = userCheckboxMap.keySet().iterator();
        		   	while (crewUserIterator.hasNext()) {
        		   		long crewUserId = crewUserIterator.next();
        	        	CheckBox crewUserCheckbox = userCheckboxMap.get(crewUserId);
        	        	if (crewUserCheckbox.isChecked()) {
        	        		if (!assignedProjectUserIdSet.contains(crewUserId)) {
        	        			// The object comes from the id map built above, so the list
        	        			// carries the name as well as the id.
        	        			newCrewUserObjList.add(allProjectUserList.get(crewUserId));
        	        		}
        	        	} else {
        	        		if (assignedProjectUserIdSet.contains(crewUserId)) {
        	        			ParcelableIdName crewUserObj = (ParcelableIdName) allProjectUserList.get(crewUserId);
        	        			removeCrewUserObjList.add(crewUserObj);
        	        		}
        	        	}
        	        }
        	   	}
        	   	crewTx.setCrewNewUserList(newCrewUserObjList);
        	   	crewTx.setRemoveUserList(removeCrewUserObjList);
        	
        	   	// For assets, in every mode, "already assigned" means the crew's current assets,
        	   	// which start checked in updateList.
        	   	Set<Long> assignedProjectAssetIdSet = new HashSet<Long>();
        	   	
        	   	if (crew != null) {
            		if (crew.getCrewAssetList() != null) {
            			for (ParcelableIdName asset : crew.getCrewAssetList()) {
		            		assignedProjectAssetIdSet.add(asset.getId());
		        	   	}
            		}
        	   	}
        	   	
        	   	// Assets are diffed the same way as users: newly checked ids go to
        	   	// newCrewAssetList and unchecked assigned ids go to removeCrewAssetList.
        	   	List<ParcelableIdName> newCrewAssetList = new ArrayList<ParcelableIdName>();
        	   	List<ParcelableIdName> removeCrewAssetList = new ArrayList<ParcelableIdName>();
        	   	if (assetCheckboxMap != null) {
        	   		Iterator<Long> assetIterator = assetCheckboxMap.keySet().iterator();
        		   	while (assetIterator.hasNext()) {
        		   		long assetId = assetIterator.next();
        	        	CheckBox assetCheckbox = assetCheckboxMap.get(assetId);
        	        	if (assetCheckbox.isChecked()) {
        	        		if (!assignedProjectAssetIdSet.contains(assetId)) {
        	        			newCrewAssetList.add(allProjectAssetList.get(assetId));
        	        		}
        	        	} else {
        	        		if (assignedProjectAssetIdSet.contains(assetId)) {
        	        			ParcelableIdName assetObj = (ParcelableIdName) allProjectAssetList.get(assetId);
        	        			removeCrewAssetList.add(assetObj);
        	        		}
        	        	}
        	        }
        	   	}
        	   	crewTx.setCrewNewAssetList(newCrewAssetList);
        	   	crewTx.setRemoveAssetList(removeCrewAssetList);
        	   	
								
				// Sends the transaction; the reply is handled by an update branch of updateFields,
				// which returns the result and finishes.
				updateCrew(crewTx);
			}
		});
		// The footer is drawn from the footerItems just built, before the rows are rebuilt.
		createFooter();
		
		// Rows are rebuilt last, after the views are bound, so userLayout and the checkbox maps
		// used by save are ready.
		updateList();
    }
}
