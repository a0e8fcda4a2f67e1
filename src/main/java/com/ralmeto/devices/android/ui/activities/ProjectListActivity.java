/*
 * Shows the user's projects in a sorted list and opens a project's detail screen when a row is
 * tapped. createUI sets the layout and title, then starts a project search through BaseAsyncTask.
 * Results reach updateFields, which branches on the query type. A project search result replaces
 * projectList. A custom status list result is stored and then opens the search dialog. After
 * either branch, the stored list is sorted by normalized name and bound to a fresh
 * ProjectListAdapter. The refresh action in the footer menu builds a new search and runs the same
 * path again.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProjectSearch;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Activity to display list of Projects
 * 
 *
 */

public class ProjectListActivity extends BaseActivity {
	
    /**
     * Dialog id passed to showDialog once the project status list query has returned.
     */
    private static final int SEARCH_PROJECT_DIALOG_ID   		= 3;

	private ListView	listView 		  = null;
	private EditText    searchText        = null;
	private ImageView   searchButton      = null;
	private LinearLayout linearList;
	/**
	 * Current search criteria, replaced by createUI and by the refresh action before each search.
	 */
	private ParcelableProjectSearch search          = null;
	/**
	 * Last project list received from a project search; other query results leave it unchanged.
	 */
	List<ParcelableProject> projectList 	      = null;
	/**
	 * Filled only when the status list query succeeds; stays null otherwise.
	 */
	private List<ParcelableIdName> projectStatusList = null;


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
    @Override
    public void createUI() {
        layoutId       = R.layout.project_list;
        // The default title string is used unless the application has a non-blank plural label for
        // the project entity type.
        title = getResources().getString(R.string.project_list_title);
        String pluralLabel = ((RalmeToAndroidApplication)getApplication()).getEntityPlural(RalmeToEntityType.PROJECT.getId());
        if (pluralLabel != null && pluralLabel.trim().length() > 0) {
        	title = pluralLabel;
        }
        rootViewId = R.id.project_list_root;
        setContentView(layoutId);
        
		getIntent().getExtras();
		search = new ParcelableProjectSearch();
		// The first load and the refresh action both set the row count to -1.
		search.setRowCount(-1);
		useNaturalOrientation	   = true; 
		searchProjectList(search);
    	
    }
	
	public void getClientSettings() {
		BaseQueryRequestDTO queryRequest = new  BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);
		BaseAsyncTask task = new BaseAsyncTask(this);
		//Do not show error messages
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(new BaseQueryRequestDTO[]{queryRequest});
	}
	
	public void getProjectStatusList() {
		BaseQueryRequestDTO queryRequest = new  BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
		// Requests the custom statuses of type 16, with the "all" flag set.
		queryRequest.addAttribute("customStatusType", 16);
		queryRequest.addAttribute("all", true);
		BaseAsyncTask task = new BaseAsyncTask(this);
		//Do not show error messages
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(new BaseQueryRequestDTO[]{queryRequest});
	}

    
    private void searchProjectList(ParcelableProjectSearch search) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new  BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PROJECT);
		queryRequest.addAttribute("projectSearch", search);
		// Unlike the two queries above, this task keeps the BaseAsyncTask defaults for error
		// handling and the progress dialog.
		task.execute(new BaseQueryRequestDTO[]{queryRequest});
    }

	@Override
    public void updateFields(BaseQueryResultsDTO baseResults) { 
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
		if (baseResults.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PROJECT) {
			// The project search result is kept as queryResult and cast to ListQueryResultsDTO
			// with no status check.
			queryResult = baseResults;
			ListQueryResultsDTO results = (ListQueryResultsDTO) baseResults;			
			projectList = results.getList();
		} else if (baseResults.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST) {
			if (baseResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) { 
				ListQueryResultsDTO results = (ListQueryResultsDTO) baseResults;
				projectStatusList = results.getList();
			}
			// The dialog opens whether or not the status list arrived, so it must cope with a null
			// projectStatusList.
			showDialog(SEARCH_PROJECT_DIALOG_ID);
		}        
		// Runs on every result, so the footer menu and list binding are rebuilt even for the
		// status list query, using the last stored projectList.
		createActionMenu();
		listView = (ListView) this.findViewById(R.id.project_list);
		String label =( (RalmeToAndroidApplication) getApplication()).getDevicePrivateLabel();
		boolean isIntcomex = "intcomex".equalsIgnoreCase(label);
		if (label != null && label.length() > 0 && isIntcomex && linearList != null) {
			// Only a device whose private label equals the one tested here, ignoring case, gets
			// this fixed background color.
			linearList.setBackgroundColor(Color.rgb(21, 63, 112));
		}
		
		if (projectList != null) {
			// Sorts in place with a case-insensitive name order. For example, "beta" and "Alpha"
			// compare as "BETA" against "ALPHA", which is positive, so Alpha comes first.
			Collections.sort(projectList, new Comparator<ParcelableProject>() {

				@Override
				public int compare(ParcelableProject object1, ParcelableProject object2) {
					String string1 = object1.getName();
					String string2 = object2.getName();
					// A null name sorts before a non-null one.
					if (string1 == null || string2 == null) {
						if (string1 == null) {
							return -1;
						} else {
							return 1;
						}
					}
					// Both names are normalized with convertToUnicodeBasicLatinAscii before they
					// are compared; if that throws, the comparison falls back to whatever values
					// the strings hold at that point.
					try {
						string1 = StringUtil.convertToUnicodeBasicLatinAscii(true, string1);
						string2 = StringUtil.convertToUnicodeBasicLatinAscii(true, string2);
						
					} catch (Exception e) {
						
					}
					return string1.toUpperCase().compareTo(string2.toUpperCase());
				}
			});

			final ProjectListAdapter adapter = new ProjectListAdapter(projectList, this);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Only non-negative positions are used to fetch an item from the adapter.
					if (position>=0) {
						ParcelableProject project = (ParcelableProject)adapter.getItem(position);
						// Opening the detail screen requires VIEW_PROJECT access; without it the
						// user sees a short toast, and the tapped project is passed to
						// ProjectViewActivity as the "project" extra.
						if (mApp.hasAccessTo(ActionTypeBO.VIEW_PROJECT)) {
							Intent viewProjectIntent = new Intent(ProjectListActivity.this, ProjectViewActivity.class);
							viewProjectIntent.putExtra("project", project);
							startActivity(viewProjectIntent);
						}
						else {
							Toast.makeText(ProjectListActivity.this,
									getResources().getString(R.string.view_project_access_not_available),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			registerForContextMenu(listView);
		}
        
	} 

	@Override
    public void createActionMenu() {

		// The array has ten slots but only the first is filled here; super.createActionMenu runs
		// after the array is built.
		actionMenuItems = new ActionMenuItem[10];
		int index = 0;
		    
		ActionMenuItem item = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
			public void onClick(View v) {
				// Refresh uses a new search object that, unlike the first load, turns off the
				// default search and asks for filled forms.
				search = new ParcelableProjectSearch();
				search.setDefaultSearch(false);
				search.setRowCount(-1);
				search.setGetFilledForms(true);
				searchProjectList(search);
			}
		});
		actionMenuItems[index++] = item;
        super.createActionMenu();
    }


	
}
