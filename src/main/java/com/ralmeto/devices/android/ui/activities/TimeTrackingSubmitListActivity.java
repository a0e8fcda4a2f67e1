/*
 * Lists the logged-in user's time tracking submissions and lets each one be opened for editing.
 * createUI reads the user id and starts an asynchronous submission-list query, then binds the
 * views and draws the list right away, which is empty at first. Query results come back through
 * updateFields(BaseQueryResultsDTO). It stores the submission list, crew or recipients and redraws
 * the table and footer. Tapping a row opens TimeTrackingSubmitActivity for a result, and an OK
 * return queries the list again. Every other request builder here goes through the same
 * BaseAsyncTask path. The time tracking list and search requests key their entity by project id
 * first, then crew, then the logged-in user.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCrew;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomActivityType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityAssetTracking;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntitySearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityTimeTracking;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTimeTrackingSubmission;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTimeTrackingTransaction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeTrackingSubmitListActivity extends BaseActivity {

    /**
     * Checked in onActivityResult together with ADD_TIME_TRACKING_CODE; an OK result for either
     * triggers a refresh.
     */
    private static final int BACKTO_REQUEST_CODE = 10;
    public  static final int UPDATE_TIMETRACKING_DIALOG_ID = 11;
    static final int DATE_DIALOG_ID = 13;
    static final int TODATE_DIALOG_ID = 14;
    /**
     * Request code used when a submission row opens TimeTrackingSubmitActivity, so its result can
     * be matched in onActivityResult.
     */
    private static final int ADD_TIME_TRACKING_CODE = 1957;
    private static final int LOAD_EVENT_MOBIFORM = 1958;
    private RelativeLayout timeTrackingListLayout;
    private EditText fromDateText;
    private EditText toDateText;
    int fYear;
    int fMonth;
    int fDay;
    int tYear;
    int tMonth;
    int tDay;
    private Button addTimeTracking;
    private Button startTimeTracking;
    private Button stopTimeTracking;
    private Button refreshTimeTracking;
    private RelativeLayout timeTrackingSearchLayout;
    private TextView projectTimeTrackingHeader;
    private ParcelableActionItem actionItem;
    private LinearLayout timeTrackingTableLayout;
    /**
     * Starts as an empty list so the first draw in createUI, before the query returns, shows no
     * rows. A successful query replaces it wholesale and may set it to null, which updateList
     * checks.
     */
    private List<ParcelableTimeTrackingSubmission> timeTrackingSubmissionList = new ArrayList<ParcelableTimeTrackingSubmission>();
    private int timeTrackingTransactionType = 1;
    private boolean actionStart = false;
    private static final int USER_TIME_TRACKING_CODE = 1956;
    private Map<Long, ParcelableIdName> userMap = new HashMap<Long, ParcelableIdName>();
    private long relatedCrewLeaderId = 0;
    private long preSelectedTimeTrackingTypeId = 0;
    private boolean preSelectedStopAction = false;
    private boolean preSelectionAlreadyDone = false;
    /**
     * Minute totals filled by createSubmission. They are reset at the start of each row, so after
     * updateList they hold the last row's values only.
     */
    private long totalHoursDuration = 0;
    private long totalBillingHoursDuration = 0;
    private long totalNonBillingHoursDuration = 0;
    private LinearLayout buttonsRow1;
    /**
     * When greater than zero, list and search requests use this project as their entity ahead of
     * any crew or user.
     */
    private long projectId;
    private ArrayList<ParcelableRecipient> userList = null;
    private ParcelableWorkOrder workOrder;
    private boolean crewTimeTrackingFlag = false;
    /**
     * Set from a successful crew query; when present, its id takes priority over crewId in list
     * and search requests.
     */
    private ParcelableCrew crew;
    private long crewId = 0;
    /**
     * Read once in createUI and reused by every refresh.
     */
    private long userId = 0;
    private ParcelableEntityTimeTracking currentTimeTracking;
    private ParcelableTimeTrackingSubmission timeTrackingSubmission;
    private List<ParcelableCustomActivityType> customActivityTypeList;
    
    @Override
    public void createUI() {
        layoutId = R.layout.time_tracking_submission_list;
        setContentView(layoutId);

        title = getResources().getString(R.string.time_tracking_submissions);

        // The extras are read but not used.
        getIntent().getExtras();
        RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
        this.userId = app.getLoggedInUserId();
        // The query is only started here, and its result arrives later through
        // updateFields(results). The following updateFields() call binds the views and draws
        // whatever the list holds now.
        getTimeTrackingSubmissionList(this.userId);

        // inflate view and get handle to fields
        updateFields();
        
    }
    
    /**
     * Runs asynchronously with error processing switched off on the task; the result comes back as
     * QUERY_GET_TIME_TRACKING_SUBMISSION_LIST.
     */
    public void getTimeTrackingSubmissionList(long userId) {
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_TIME_TRACKING_SUBMISSION_LIST);
        queryRequestDTO.addAttribute("userId", userId);
        BaseAsyncTask tt = new BaseAsyncTask(this);
        tt.setProcessError(false);
        tt.execute(queryRequestDTO);

    }
    
    /**
     * The crew returned by this query is stored in crew and then used as the entity for list and
     * search requests when no project id is set.
     */
    public void getCrew(long crewId) {
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CREW);
        Log.e("MobiDebug","calling get crew "+crewId);
        queryRequestDTO.addAttribute("crewId", crewId);
        BaseAsyncTask tt = new BaseAsyncTask(this);
        tt.setProcessError(false);
        tt.execute(queryRequestDTO);

    }

   /**
    * Result dispatcher for every async task this activity starts. Crew and submission results are
    * kept only on STATUS_SUCCESS. Recipients are kept whenever the list is non-null, whatever the
    * status. createActionMenu runs after every result. QUERY_NONE redraws and then still falls
    * through to the type checks below.
    */
   @Override
    public void updateFields(BaseQueryResultsDTO results) {
        QueryTypeEnum queryType = results.getQueryType();
        if (queryType == QueryTypeEnum.QUERY_NONE) {
            updateFields();
        }
        if (queryType == QueryTypeEnum.QUERY_GET_CREW) {
            if (results.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                // The cast relies on a crew query always returning an ObjectQueryResultsDTO.
                crew = (ParcelableCrew) ((ObjectQueryResultsDTO) results).getObj();            
                queryResult = results;
               updateFields();             
            }
        }
        else if (queryType == QueryTypeEnum.QUERY_GET_TIME_TRACKING_SUBMISSION_LIST) {
            if (results.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                // May be null; updateList skips drawing rows in that case.
                timeTrackingSubmissionList = ((ListQueryResultsDTO) results).getList();
                Log.e("MobiDebug","timeTrackingSubmissionList "+timeTrackingSubmissionList);
                queryResult = results;
                updateFields();
            }
        }
        
        else if (queryType == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
            List<ParcelableRecipient> users = ((ListQueryResultsDTO) results).getList();
            if (users != null) {
                userList = new ArrayList<ParcelableRecipient>();
                userList.addAll(users);
                updateFields();
            }
        }
        else if(queryType == QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA){
            // Stored without a redraw, since no code here uses this list to draw rows.
            customActivityTypeList = ((ListQueryResultsDTO) results).getList();
        }
        
        else if (queryType == QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS) {
            // A status change is followed by a fresh query rather than a local redraw, so the list
            // reflects the server's result.
            refresh();
        }
        createActionMenu();
    }
    
    /**
     * Shows the list container and rebuilds the footer before redrawing the rows. Five footer
     * slots are allocated and only the first is filled, with a refresh action.
     */
    public void showTimeTrackingListLayout(){
    	timeTrackingListLayout.setVisibility(View.VISIBLE);
        footerItems = new FooterItem[5];
      
        footerItems[0] = new FooterItem(R.drawable.refresh, PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        refresh();
                    }
                });
        createActionMenuWithFooterItems();
        updateList();
    }
    
    /**
     * Clears the table and adds one row per submission, alternating backgrounds. The first row
     * gets action_item_background, the second white, the third action_item_background again, and
     * so on.
     */
    private void updateList() {

        updateTitleText(getResources().getString(R.string.tt_submissions));
        RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
        
        // Without clearing, each refresh would append a second copy of every row.
        timeTrackingTableLayout.removeAllViews();
        boolean alt = false;
        if(timeTrackingSubmissionList != null) {
            
	        for (ParcelableTimeTrackingSubmission subm : timeTrackingSubmissionList) {
	        	createSubmission(subm, alt);
	        	alt= !alt; //toggle 
	        }
        }
        
    }
    
    /**
     * Adds a header row with the action item header background to the end of the table, so it must
     * be called before the rows to appear at the top.
     */
    public void createHeaderRow(){
    	
    	LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View timeTrackingHeaderRow = inflater.inflate(R.layout.project_time_tracking_header_row, timeTrackingTableLayout, false);
    	timeTrackingHeaderRow.setBackgroundColor(getResources().getColor(R.color.action_item_header_background));
    	timeTrackingTableLayout.addView(timeTrackingHeaderRow);    	
    }
    
    /**
     * Formats the billing and non-billing minute totals with getHoursAndMinutesString, shows "0"
     * for any result that is null or blank, and appends the row to the table.
     */
    public void createTimeTrackingTotalRow(){
    	LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    	View timeTrackingTotalRow = inflater.inflate(R.layout.project_time_tracking_total_header_row, timeTrackingTableLayout, false);
    	TextView tv3 = (TextView) timeTrackingTotalRow.findViewById(R.id.total_billing_hours);
    	TextView tv2 = (TextView) timeTrackingTotalRow.findViewById(R.id.total_non_billing_hours);
    	TextView tv = (TextView) timeTrackingTotalRow.findViewById(R.id.total_hours);

    	String totalBillingHourDurationStr =SimpleDateUtil.getHoursAndMinutesString(this.totalBillingHoursDuration);
    	if(totalBillingHourDurationStr  == null || totalBillingHourDurationStr.trim().length() <= 0 ){
    		totalBillingHourDurationStr = "0";
    	}
    	tv.setText(totalBillingHourDurationStr);
    	
    	String totalNonBillingHourDurationStr =SimpleDateUtil.getHoursAndMinutesString(this.totalNonBillingHoursDuration);
    	if(totalNonBillingHourDurationStr  == null || totalNonBillingHourDurationStr.trim().length() <= 0){
    		totalNonBillingHourDurationStr = "0";
    	}
    	tv3.setText(totalNonBillingHourDurationStr);
    	timeTrackingTableLayout.addView(timeTrackingTotalRow);
    }

    /**
     * Inflates one row for a submission, fills in the submitter, the short submitted date and the
     * custom status, and sums its durations. The row's click opens the submission for editing.
     */
    public void createSubmission(final ParcelableTimeTrackingSubmission timeTrackingSubmission, boolean alt) {
    	Log.e("MobiDebug"," adding row for submission ");
    	LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        
    	View timeTrackingSubmissionRow = inflater.inflate(R.layout.time_tracking_submission_row, timeTrackingTableLayout, false);
        
    	TextView submittedByView = (TextView) timeTrackingSubmissionRow.findViewById(R.id.submitted_by_name);
        TextView submittedDateView = (TextView) timeTrackingSubmissionRow.findViewById(R.id.submitted_date);
        TextView customStatusNameView = (TextView) timeTrackingSubmissionRow.findViewById(R.id.custom_status);
        TextView totalHoursView = (TextView) timeTrackingSubmissionRow.findViewById(R.id.total_hours);
        
        if (!alt) {
        		timeTrackingSubmissionRow.setBackgroundColor(getResources().getColor(R.color.action_item_background));
        }
        else{
        	timeTrackingSubmissionRow.setBackgroundColor(getResources().getColor(R.color.white));
        }
        submittedByView.setText(timeTrackingSubmission.getSubmittedByName());

        submittedDateView.setText(SimpleDateUtil.formatShortDate(TimeTrackingSubmitListActivity.this,timeTrackingSubmission.getSubmittedDate()));
        // The totals are reset per row, so they describe only this submission.
        this.totalHoursDuration = 0;
        this.totalBillingHoursDuration =0;
        int totalMinutes = 0;
        // A null time tracking or asset list is skipped; a submission with neither list keeps a
        // total of 0 minutes.
        if(timeTrackingSubmission.getTimeTrackingList() != null){
	        for (ParcelableEntityTimeTracking tt : timeTrackingSubmission.getTimeTrackingList()){
	        	// Adds each entry's getDurationInMinutes(1). For example, time entries of 90 and
	        	// 45 minutes plus an asset entry of 15 give totalMinutes 150, which is then
	        	// formatted for the row.
	        	int timeInMinutes = tt.getDurationInMinutes(1);
	        	this.totalHoursDuration =  this.totalHoursDuration + timeInMinutes;
	        	totalMinutes = totalMinutes + timeInMinutes;
	        }
        }
        //include asset tracking
        if(timeTrackingSubmission.getAssetTrackingList() != null){
	        for (ParcelableEntityAssetTracking tt : timeTrackingSubmission.getAssetTrackingList()){
	        	int timeInMinutes = tt.getDurationInMinutes(1);
	        	this.totalHoursDuration =  this.totalHoursDuration + timeInMinutes;
	        	totalMinutes = totalMinutes + timeInMinutes;
	        }
        }
        customStatusNameView.setText(timeTrackingSubmission.getCustomStatusName());
    	String totalDurationStr=SimpleDateUtil.getHoursAndMinutesStringFromDiffMinutes(totalMinutes);
    	// A null or blank formatted total is shown as "0" so the column is never empty.
    	if(totalDurationStr  == null || totalDurationStr.trim().length() <= 0){
    		totalDurationStr = "0";
    	}
        totalHoursView.setText(totalDurationStr);
    		
        // The listener captures this row's submission and passes it as the
        // "timeTrackingSubmission" extra. It uses ADD_TIME_TRACKING_CODE so an OK return refreshes
        // the list.
        timeTrackingSubmissionRow.setOnClickListener(new View.OnClickListener() {
				
                public void onClick(View v) {
					
                    startActivityForResult(new Intent(TimeTrackingSubmitListActivity.this, TimeTrackingSubmitActivity.class).putExtra("timeTrackingSubmission", timeTrackingSubmission),ADD_TIME_TRACKING_CODE);
				   
                }
            });
    	
        timeTrackingTableLayout.addView(timeTrackingSubmissionRow);
      
    }

    @Override
    protected void addButtons() {
    }

    /**
     * Adds the project time tracking menu items after whatever the base class puts in the menu.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

    
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.project_tt_context_menu, menu);
    }

    /**
     * Looks up the views again on every call, then redraws. It runs on first creation and after
     * each successful submission, crew or recipient result.
     */
    private void updateFields() {
    	timeTrackingListLayout = (RelativeLayout) findViewById(R.id.time_tracking_list_layout);
    	timeTrackingTableLayout = (LinearLayout)findViewById(R.id.time_tracking_list_table);
    	projectTimeTrackingHeader = (TextView)findViewById(R.id.project_time_tracking_header);
       
        showTimeTrackingListLayout();
        
    }

    /**
     * Only starts the query; the table is redrawn when the result reaches updateFields(results).
     */
    private void refresh() {
    	getTimeTrackingSubmissionList(this.userId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return for BACKTO_REQUEST_CODE or ADD_TIME_TRACKING_CODE (row taps)
		// triggers a refresh.
		if (requestCode == BACKTO_REQUEST_CODE || requestCode == ADD_TIME_TRACKING_CODE) {
			if (resultCode == RESULT_OK) {
				refresh();
			}
		}
    }
    
    /**
     * Asks for custom activity types with "cache" set to true and no progress dialog; the result
     * is stored in customActivityTypeList.
     */
    private void getCustomActivityData(){
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA);
     
        queryRequestDTO.addAttribute("cache",true); //load from cache
        BaseAsyncTask getCustomActvityDataTask = new BaseAsyncTask(this);
        getCustomActvityDataTask.setShowProgressDialog(false);
        getCustomActvityDataTask.setProcessError(false);
        getCustomActvityDataTask.execute(queryRequestDTO);   
    }
    
    
    /**
     * Chooses the entity for the query in a fixed order: project id if above zero, otherwise the
     * crew (the crew object's id first, else crewId), otherwise the logged-in user. For example,
     * projectId 0, crew null and crewId 7 send entityId 7 with the PROJECT_CREW type.
     */
    private void getTimeTrackingList() {
        RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();

        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_TIMETRACKING_LIST);
        if (projectId > 0) {
        	//action item has entity of project
            queryRequestDTO.addAttribute("entityId", projectId); 
            queryRequestDTO.addAttribute("entityTypeId", RalmeToEntityType.PROJECT.getId());
        } else if (crew != null || crewId > 0) {
		if(crew != null){
	            queryRequestDTO.addAttribute("entityId", crew.getCrewId());
		}
		else{
	            queryRequestDTO.addAttribute("entityId", crewId);
		}
            queryRequestDTO.addAttribute("entityTypeId", RalmeToEntityType.PROJECT_CREW.getId());
        } else {
            queryRequestDTO.addAttribute("entityId", app.getLoggedInUserId());
            queryRequestDTO.addAttribute("entityTypeId", RalmeToEntityType.USER.getId());
        }
        BaseAsyncTask getTimeTrackingListTask = new BaseAsyncTask(this);
        // Unlike the submission query, this one shows a progress dialog and has error processing
        // switched on.
        getTimeTrackingListTask.setShowProgressDialog(true);
        getTimeTrackingListTask.setProcessError(true);
        getTimeTrackingListTask.execute(queryRequestDTO);
    }

    
    /**
     * Sends the given transaction as a QUERY_UPDATE_TIMETRACKING request with a progress dialog
     * and error processing on.
     */
    private void startProjectTimeTracking(ParcelableTimeTrackingTransaction timeTrackingTransaction) {
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_TIMETRACKING);

        queryRequestDTO.addAttribute("timeTrackingTransaction", timeTrackingTransaction);

        BaseAsyncTask updateTimeTrackingTask = new BaseAsyncTask(this);
        updateTimeTrackingTask.setShowProgressDialog(true);
        updateTimeTrackingTask.setProcessError(true);
        updateTimeTrackingTask.execute(queryRequestDTO);
    }

    /**
     * Recipient results are kept in userList only when the returned list is non-null, and each
     * such result redraws the screen.
     */
    public void getUserList() {
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
        BaseAsyncTask userTask = new BaseAsyncTask(this);
        userTask.setProcessError(false);
        userTask.setShowProgressDialog(false);
        userTask.execute(queryRequestDTO);
    }

    /**
     * GPS is checked first, so at most one dialog appears. If both providers are off, only the GPS
     * prompt is shown.
     */
    public void checkGpsAndNetworkSettings() {
        ContentResolver contentResolver = getContentResolver();
        boolean networkEnabled = Settings.Secure.isLocationProviderEnabled(contentResolver, LocationManager.NETWORK_PROVIDER);
        boolean gpsEnabled = Settings.Secure.isLocationProviderEnabled(contentResolver, LocationManager.GPS_PROVIDER);

        if (!gpsEnabled) {
            showEnableGpsDialog(getResources().getString(R.string.enable_gps_dialog_title),getResources().getString(R.string.enable_gps_dialog_text));
            
        } else if (!networkEnabled) {
        	showEnableGpsDialog(getResources().getString(R.string.enable_network_dialog_title),getResources().getString(R.string.enable_network_dialog_text));
        }

    }

    /**
     * The OK button opens the system location settings screen. There is no other button, and
     * touching outside the dialog does not dismiss it.
     */
    public void showEnableGpsDialog(String title, String message) {
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(title);
    	builder.setMessage(message);
    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){

			public void onClick(DialogInterface dialog, int which) {
	        	Intent enableGpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	            startActivity(enableGpsIntent);
				
			}    		
    	});
    	Dialog dialog = builder.create();
    	dialog.setCanceledOnTouchOutside(false);
    	dialog.show(); 
    }
    
    /**
     * The menu key opens the sliding menu if it is hidden. The back key closes the sliding menu,
     * else the action menu, and only when neither is open finishes with RESULT_OK. True is
     * returned for every key, so the event always counts as handled, even when the superclass is
     * called.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (slidemenu != null) {
                if (!slidemenu.isMenuIsShown()) {
                    slidemenu.show();
                    
                } 
            } 
        } else if (keyCode == KeyEvent.KEYCODE_BACK) { // back key
            if (slidemenu != null && slidemenu.isMenuIsShown()) {
                slidemenu.hide();
                
            } else if(actionSlidingMenu != null && actionSlidingMenu.isMenuIsShown()) {
                actionSlidingMenu.hide();
            }
            else{
                Intent dataIntent = new Intent();

                setResult(RESULT_OK, dataIntent);
                finish();
            }
        } else {
            super.onKeyUp(keyCode, event);
        }

        return true;
    }

    /**
     * Writes the entity into the given search form, changing the caller's object. It uses the same
     * project, crew, user order as getTimeTrackingList, with the id stored as a string. For
     * example, projectId 12 sets entity id "12" with the PROJECT type.
     */
    private void searchTimeTrackingList(ParcelableEntitySearchForm searchForm) {
       RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();

		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_TIMETRACKING_LIST);
        
        if(projectId > 0){
        	searchForm.setEntityId(""+projectId);
        	searchForm.setEntityTypeId(RalmeToEntityType.PROJECT.getId());
        }
        else if(crew != null || crewId > 0){
	        if(crew != null)
	        	searchForm.setEntityId(""+crew.getCrewId());
	        else
	        	searchForm.setEntityId(""+crewId);
	        	
	        searchForm.setEntityTypeId(RalmeToEntityType.PROJECT_CREW.getId());
        }
        else{
	        searchForm.setEntityId(""+app.getLoggedInUserId());
	 		searchForm.setEntityTypeId(RalmeToEntityType.USER.getId());
        
        }
        queryRequestDTO.addAttribute("timeTrackingSearchForm", searchForm);
		BaseAsyncTask searchTimeTrackingListTask = new BaseAsyncTask(this);
		searchTimeTrackingListTask.setShowProgressDialog(true);
		searchTimeTrackingListTask.setProcessError(true);
		searchTimeTrackingListTask.execute(queryRequestDTO);
    }

}
