/*
 * Shows one time-tracking submission: a header with submitter, approver and custom status, then
 * one summary row per user group and per asset group with total and billable time. createUI reads
 * the submission from the launching intent's extras and calls updateFields(), which binds the
 * views, fills the header text and rebuilds the rows through showTimeTrackingListLayout and
 * updateList. Queries run through BaseAsyncTask. Their results come back through
 * updateFields(BaseQueryResultsDTO), which stores crews, projects, recipients, activity types or
 * time-tracking lists in fields and usually redraws. Tapping a row opens a per-user or per-asset
 * activity with that group's entries. Back-navigation results with RESULT_OK re-query the list for
 * the project, the crew or the logged-in user.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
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
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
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
import java.util.Set;

/**
 * createUI and updateFields(BaseQueryResultsDTO) override BaseActivity hooks. layoutId, title,
 * footerItems, queryResult, slidemenu and actionSlidingMenu are inherited fields that this class
 * assigns or reads.
 */
public class TimeTrackingSubmitActivity extends BaseActivity {

	/**
	 * Container that updateList clears and refills with the header row, the user rows and the
	 * asset rows, in that order.
	 */
	private LinearLayout timeTrackingTableLayout;
	private ParcelableEntityTimeTracking currentTimeTracking;

	private Button refreshTimeTracking;
	private Button stopTimeTracking;
	private Button startTimeTracking;
	private Button addTimeTracking;
	private TableRow submitStatusRow;
	private	TableRow submittedByRow;
	private	TableRow approvedByRow;

	private TextView submitStatusText;
	private	TextView submittedByText;
	private	TextView approvedByText;

	public static final int UPDATE_TIMETRACKING_DIALOG_ID = 11;
	static final int DATE_DIALOG_ID = 13;
	static final int TODATE_DIALOG_ID = 14;
	int tYear;
	int tMonth;
	int tDay;
	int fYear;
	int fMonth;
	int fDay;
	private EditText fromDateText;
	private EditText toDateText;

	private TextView projectTimeTrackingHeader;
	private ParcelableWorkOrder workOrder;
	private ParcelableProject project;

	/**
	 * When greater than zero, getTimeTrackingList and searchTimeTrackingList query by project. At
	 * zero they fall through to the crew, then to the logged-in user.
	 */
	private long projectId;
	private ParcelableCrew crew;
	private static final int BACKTO_REQUEST_CODE = 10;
	private RelativeLayout timeTrackingSearchLayout;
	private RelativeLayout timeTrackingListLayout;
	private List<ParcelableCustomActivityType> customActivityTypeList;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult tells results apart by
	 * these values, so they must differ from BACKTO_REQUEST_CODE and from each other.
	 */
	private static final int ADD_TIME_TRACKING_CODE= 1957;
	private static final int USER_TIME_TRACKING_CODE= 1956;
	private static final int LOAD_EVENT_MOBIFORM= 1958;
	/**
	 * Set from the "timeTrackingSubmission" extra. While it is null, updateFields leaves the
	 * header text untouched and updateList draws only the column header.
	 */
	private ParcelableTimeTrackingSubmission timeTrackingSubmission;
	
	/**
	 * Replaced by list query results only when a non-empty list arrives, so an empty result keeps
	 * the previous entries.
	 */
	private ArrayList<ParcelableEntityTimeTracking> timeTrackingList = new ArrayList<ParcelableEntityTimeTracking>();
	private int timeTrackingTransactionType = 1;
	private boolean actionStart = false;
	private Map<Long, ParcelableIdName> userMap = new HashMap<Long, ParcelableIdName>();
	private long relatedCrewLeaderId = 0;
	private long preSelectedTimeTrackingTypeId = 0;
	private boolean preSelectedStopAction = false;
	private boolean preSelectionAlreadyDone = false;
	private LinearLayout buttonsRow1;
	/**
	 * createUser and createAsset reset these to zero for each row they build, so after updateList
	 * they hold the minutes of the last row drawn.
	 */
	private long totalHoursDuration = 0;
	private long totalBillingHoursDuration = 0;
	private long totalNonBillingHoursDuration = 0;
	/**
	 * Stays null until a QUERY_GET_RECIPIENTS result arrives with a non-null list.
	 */
	private ArrayList<ParcelableRecipient> userList = null;
	private boolean crewTimeTrackingFlag = false;
	private long crewId = 0;
	private ParcelableActionItem actionItem;
	@Override
	public void createUI() {
		layoutId = R.layout.time_tracking_submission_view;
		setContentView(layoutId);
		title = getResources().getString(R.string.time_tracking_submission);
		Bundle bundle = getIntent().getExtras();

		RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
		if(bundle.containsKey("timeTrackingSubmission")){
			timeTrackingSubmission = bundle.getParcelable("timeTrackingSubmission");
		}

		// Must come after setContentView, or findViewById inside updateFields finds no views.
		updateFields();
	}

	/**
	 * Asynchronous. The project reaches the project field only through the QUERY_GET_PROJECT
	 * branch of the query callback, and only on a success status.
	 */
	public void getProject(final long projectId){
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PROJECT);
		requestDTO.addAttribute("projectId", projectId);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.execute(requestDTO);
	}

	/**
	 * Asynchronous. The crew is stored by the QUERY_GET_CREW branch of the callback on success,
	 * and getTimeTrackingList then prefers its id over crewId.
	 */
	public void getCrew(final long crewId){
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CREW);
		requestDTO.addAttribute("crewId", crewId);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.execute(requestDTO);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void updateFields(BaseQueryResultsDTO queryResults) {
		if(QueryTypeEnum.QUERY_NONE==queryResults.getQueryType()){
			updateFields();
		}
		if(queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_CREW){
			if(queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
				crew=(ParcelableCrew) ((ObjectQueryResultsDTO)queryResults).getObj();
				// Kept in the inherited queryResult field before the redraw.
				this.queryResult=queryResults;
				updateFields();
			}

		}
		else if(queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_PROJECT){
			if(queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
				project=(ParcelableProject) ((ObjectQueryResultsDTO)queryResults).getObj();
				queryResult=queryResults;
				updateFields();
			}
		}
		else if(queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS){
			// A null list leaves userList as it was and skips the redraw.
			List<ParcelableRecipient> users = ((ListQueryResultsDTO)queryResults).getList();
			if(users != null){
				this.userList = new ArrayList<ParcelableRecipient>();
				this.userList.addAll(users);
				updateFields();
			}
		}
		else if(queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_TIMETRACKING_LIST){
			List<ParcelableEntityTimeTracking> list = (List<ParcelableEntityTimeTracking>) ((ListQueryResultsDTO)queryResults).getList();
			// Only a non-empty list replaces timeTrackingList. An empty or null list keeps the old
			// entries, but the screen is still redrawn.
			if(list != null && list.size() >0){
				this.timeTrackingList = new ArrayList<ParcelableEntityTimeTracking>();
				this.timeTrackingList.addAll(list);
			}
			updateFields();
		}
		else if(queryResults.getQueryType() == QueryTypeEnum.QUERY_SEARCH_TIMETRACKING_LIST){
			List<ParcelableEntityTimeTracking> list = (List<ParcelableEntityTimeTracking>) ((ListQueryResultsDTO)queryResults).getList();
			if(list != null && list.size() >0){
				this.timeTrackingList = new ArrayList<ParcelableEntityTimeTracking>();
				this.timeTrackingList.addAll(list);
			}
			updateFields();
		}

		else if(queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA){
			// Stored without a redraw. It is read later, when a user row is tapped, and copied
			// into that activity's extras.
			customActivityTypeList = (List<ParcelableCustomActivityType>) ((ListQueryResultsDTO)queryResults).getList();
			
		}
		else if(queryResults.getQueryType() == QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS){
			// A status change re-queries the list, and the new list comes back through the
			// QUERY_GET_TIMETRACKING_LIST branch.
			refresh();
		}		
		else if(queryResults.getQueryType() == QueryTypeEnum.QUERY_UPDATE_TIMETRACKING){
			// An update returns the full list, handled like a list query: replaced only when
			// non-empty, then redrawn.
			List<ParcelableEntityTimeTracking> list = (List<ParcelableEntityTimeTracking>) ((ListQueryResultsDTO)queryResults).getList();
			if(list != null && list.size() >0){
				this.timeTrackingList = new ArrayList<ParcelableEntityTimeTracking>();
				this.timeTrackingList.addAll(list);
			}
			updateFields();
		}
		createActionMenu();
	}

	/**
	 * Allocates five footer slots but sets only slot 0, a refresh action.
	 * createActionMenuWithFooterItems then builds the menu from footerItems before the rows are
	 * rebuilt.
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
	 * Rebuilds the table from timeTrackingSubmission alone, grouped by the submission's own
	 * grouping methods; timeTrackingList is not read here.
	 */
	private void updateList(){
		updateTitleText(getResources().getString(R.string.time_tracking_submission));

		RalmeToAndroidApplication app=(RalmeToAndroidApplication)getApplication();

		timeTrackingTableLayout.removeAllViews();
		createHeaderRow();
		// With no submission, only the column header row remains.
		if(timeTrackingSubmission == null){
			return;
		}
		
		// Rows alternate their background colour
		Map<Long, List<ParcelableEntityTimeTracking>> userTimeTrackingMap = timeTrackingSubmission.groupTimeTracking();
		// alt starts false, so the first row gets action_item_background, the second white, and so
		// on. For groups A, B and C that gives background, white, background.
		boolean alt = false;
		Set<Long> keys = userTimeTrackingMap.keySet();
		for(Long key : keys){
			List<ParcelableEntityTimeTracking> userTimeTrackingList = userTimeTrackingMap.get(key);
			// A null group is skipped without flipping alt, so the stripes stay unbroken.
			if(userTimeTrackingList != null ){
				createUser(userTimeTrackingList, alt);
				if(!alt){
					alt = true;
				}
				else{
					alt = false;
				}
			}
		}
		
		// Asset rows restart the stripe at false, so the first asset row has the same colour as
		// the first user row.
		Map<Long, List<ParcelableEntityAssetTracking>> assetTrackingMap = timeTrackingSubmission.groupAssetTracking();
		alt = false;
		keys = assetTrackingMap.keySet();
		for(Long key : keys){
			List<ParcelableEntityAssetTracking> userTimeTrackingList = assetTrackingMap.get(key);
			if(userTimeTrackingList != null ){
				createAsset(userTimeTrackingList, alt);
				if(!alt){
					alt = true;
				}
				else{
					alt = false;
				}
			}
		}
	}
	
	/**
	 * Inflated with the table as parent but attachToRoot false, so it gets the table's layout
	 * params and is then added explicitly at the current end.
	 */
	public void createHeaderRow(){
		
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View cell =  inflater.inflate(R.layout.time_tracking_submission_header, timeTrackingTableLayout, false);
		cell.setBackgroundColor(getResources().getColor(R.color.action_item_header_background));
		timeTrackingTableLayout.addView(cell);
	}
	
	/**
	 * Sums one user's entries: non-payroll entries are left out, and billable entries count toward
	 * both totals. For entries of 60 billable, 30 non-billable and 45 non-payroll minutes, the
	 * total is 90 and the billing figure 60. The user id and name come from the first entry, so
	 * the group must hold at least one entry.
	 */
	public void createUser(final List<ParcelableEntityTimeTracking> userTimeTrackingList, boolean alt){
		
		ParcelableEntityTimeTracking timeTracking = null;
		if(userTimeTrackingList != null && userTimeTrackingList.size() > 0){
			timeTracking =userTimeTrackingList.get(0);
		}
		final ParcelableIdName selectedUser = new ParcelableIdName(timeTracking.getUserId(), timeTracking.getUserName());

		// The field totals restart for each user row. The local ints are what this row displays.
		totalHoursDuration = 0;
		totalBillingHoursDuration = 0;
		int totalDuration = 0;
		int totalBillingDuration = 0;
		if(userTimeTrackingList != null){
			for(ParcelableEntityTimeTracking tt:userTimeTrackingList){
				if(!tt.isNonPayroll()){
					int duration = tt.getDurationInMinutes(1);
					if(tt.isBillable()){
						totalBillingDuration += duration;						
						totalBillingHoursDuration += duration;
					}
					totalHoursDuration  += duration;
					totalDuration += duration;
				}
			}
		}
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View cell =  inflater.inflate(R.layout.time_tracking_submission_user_row, timeTrackingTableLayout, false);
		if(!alt)
			cell.setBackgroundColor(getResources().getColor(R.color.action_item_background));
		else
			cell.setBackgroundColor(getResources().getColor(R.color.white));
		TextView userName =(TextView) cell.findViewById(R.id.crew_user_name);
		TextView displayBillingHours =(TextView)cell.findViewById(R.id.crew_user_billing_hours);
		TextView displayTotalHours =(TextView) cell.findViewById(R.id.crew_user_total_hours);
		// Minutes are turned into a display string by SimpleDateUtil. A null or blank result is
		// shown as 0.
		String totalHours = SimpleDateUtil.getHoursAndMinutesStringFromDiffMinutes(totalDuration);
		displayTotalHours.setText(totalHours == null || totalHours.trim().length() <=0 ? "0" :totalHours);
		String billingHours = SimpleDateUtil.getHoursAndMinutesStringFromDiffMinutes(totalBillingDuration);
		displayBillingHours.setText(billingHours == null || billingHours.trim().length() <=0 ? "0" :billingHours);
		userName.setText(selectedUser.getName());
		// An UnderlineSpan over the whole name marks it as tappable.
		SpannableString content = new SpannableString(""+ selectedUser.getName());
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		userName.setText(content);
		// The listener captures this group's list and user. It copies the list into a new
		// ArrayList for the extras. Activity types are added only if the QUERY_ADD_ACTIVITY_DATA
		// result has already arrived.
		View.OnClickListener clickListener=new View.OnClickListener() {

			public void onClick(View view) {

				Intent intent = new Intent(TimeTrackingSubmitActivity.this, UserTimeTrackingActivity.class);
				ArrayList<ParcelableEntityTimeTracking> filteredTimeTrackingList = new ArrayList<ParcelableEntityTimeTracking>();
				filteredTimeTrackingList.addAll(userTimeTrackingList);
				intent.putExtra("timeTrackingList", filteredTimeTrackingList);
				intent.putExtra("project", project);
				intent.putExtra("user", selectedUser);
				if(customActivityTypeList != null){
					ArrayList<ParcelableCustomActivityType> activityTypeList = new ArrayList<ParcelableCustomActivityType>();
					activityTypeList.addAll(customActivityTypeList);
					intent.putExtra("customActivityTypeList", activityTypeList);
				}
				startActivityForResult(intent, USER_TIME_TRACKING_CODE);
			}
		};
		// Both the name and the whole row open the same activity.
		userName.setOnClickListener(clickListener);
		cell.setOnClickListener(clickListener);
		timeTrackingTableLayout.addView(cell);
	}

	
	/**
	 * Like createUser, but for an asset group. Every entry counts, with no payroll filter, so 60
	 * billable and 30 non-billable minutes give a total of 90 and billing of 60. The tap opens
	 * AssetTimeTrackingActivity without the activity-type list.
	 */
	public void createAsset(final List<ParcelableEntityAssetTracking> userTimeTrackingList, boolean alt){
		
		ParcelableEntityAssetTracking timeTracking = null;
		if(userTimeTrackingList != null && userTimeTrackingList.size() > 0){
			timeTracking =userTimeTrackingList.get(0);
		}
		// The asset's id and name from the first entry are wrapped in a ParcelableIdName. The row
		// label and the "user" extra then handle assets the same way as users.
		final ParcelableIdName selectedUser = new ParcelableIdName(timeTracking.getAssetId(), timeTracking.getAssetName());

		totalHoursDuration = 0;
		totalBillingHoursDuration = 0;
		int totalDuration = 0;
		int totalBillingDuration = 0;
		if(userTimeTrackingList != null){
			for(ParcelableEntityAssetTracking tt:userTimeTrackingList){
				int duration = tt.getDurationInMinutes(1);
				if(tt.isBillable()){
					totalBillingDuration += duration;						
					totalBillingHoursDuration += duration;
				}
				totalHoursDuration  += duration;
				totalDuration += duration;
			}
		}
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View cell =  inflater.inflate(R.layout.time_tracking_submission_user_row, timeTrackingTableLayout, false);
		if(!alt)
			cell.setBackgroundColor(getResources().getColor(R.color.action_item_background));
		else
			cell.setBackgroundColor(getResources().getColor(R.color.white));
		TextView userName =(TextView) cell.findViewById(R.id.crew_user_name);
		TextView displayBillingHours =(TextView)cell.findViewById(R.id.crew_user_billing_hours);
		TextView displayTotalHours =(TextView) cell.findViewById(R.id.crew_user_total_hours);
		String totalHours = SimpleDateUtil.getHoursAndMinutesStringFromDiffMinutes(totalDuration);
		displayTotalHours.setText(totalHours == null || totalHours.trim().length() <=0 ? "0" :totalHours);
		String billingHours = SimpleDateUtil.getHoursAndMinutesStringFromDiffMinutes(totalBillingDuration);
		displayBillingHours.setText(billingHours == null || billingHours.trim().length() <=0 ? "0" :billingHours);
		userName.setText(selectedUser.getName());
		SpannableString content = new SpannableString(""+ selectedUser.getName());
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		userName.setText(content);
		View.OnClickListener clickListener=new View.OnClickListener() {

			public void onClick(View view) {

				Intent intent = new Intent(TimeTrackingSubmitActivity.this, AssetTimeTrackingActivity.class);
				ArrayList<ParcelableEntityAssetTracking> filteredTimeTrackingList = new ArrayList<ParcelableEntityAssetTracking>();
				filteredTimeTrackingList.addAll(userTimeTrackingList);
				intent.putExtra("assetTrackingList", filteredTimeTrackingList);
				intent.putExtra("project", project);
				intent.putExtra("user", selectedUser);
				startActivityForResult(intent, USER_TIME_TRACKING_CODE);
			}
		};
		userName.setOnClickListener(clickListener);
		cell.setOnClickListener(clickListener);
		timeTrackingTableLayout.addView(cell);
	}

	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.project_tt_context_menu, menu);
	}

	/**
	 * Looks up all views again on each call, fills the header rows, then rebuilds the list. It
	 * runs from createUI and from most query results.
	 */
	private void updateFields() {
		timeTrackingListLayout = (RelativeLayout) findViewById(R.id.time_tracking_list_layout); 
		timeTrackingTableLayout = (LinearLayout) findViewById(R.id.time_tracking_list_table);
		submitStatusRow = (TableRow) findViewById(R.id.submission_status_row);
		submittedByRow = (TableRow) findViewById(R.id.submission_by_row);
		approvedByRow = (TableRow) findViewById(R.id.approved_by_row);
		submitStatusText = (TextView)findViewById(R.id.submission_status);
		submittedByText = (TextView)findViewById(R.id.submission_by);
		approvedByText = (TextView)findViewById(R.id.approved_by);
		
		if(timeTrackingSubmission != null){
			StringBuilder submittedBy = new StringBuilder();
			if(timeTrackingSubmission.getSubmittedByName() != null){
				submittedBy.append(timeTrackingSubmission.getSubmittedByName());
			}
			// The submitted date is appended even when the submitter name is null, so the text can
			// start with a space.
			submittedBy.append((" " + SimpleDateUtil.formatShortDate(this, timeTrackingSubmission.getSubmittedDate())));
			submittedByText.setText(submittedBy.toString());
			StringBuilder approvedBy = new StringBuilder();
			// The approver line stays empty unless an approver name exists; the approved date is
			// shown only together with it.
			if(timeTrackingSubmission.getApprovedByName() != null){
				approvedBy.append(timeTrackingSubmission.getApprovedByName());
				approvedBy.append((" " + SimpleDateUtil.formatShortDate(this, timeTrackingSubmission.getApprovedDate())));
			}
			approvedByText.setText(approvedBy.toString());
			// When there is no custom status name, the status text keeps whatever it showed
			// before.
			if(timeTrackingSubmission.getCustomStatusName() != null){
				submitStatusText.setText(timeTrackingSubmission.getCustomStatusName());
			}
		}
		showTimeTrackingListLayout();
	}


	/**
	 * Only re-runs the list query; the redraw happens when its result arrives.
	 */
	private void refresh(){
		getTimeTrackingList();
	}

	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent intent){
		if(requestCode == BACKTO_REQUEST_CODE){
			if(resultCode==Activity.RESULT_OK) {
				refresh();
			}
		}
		else if(requestCode == ADD_TIME_TRACKING_CODE){
			if(resultCode==Activity.RESULT_OK) {
					// A returned list is stored first. Both paths refresh, and a non-empty query
					// result then replaces the stored list.
					if(intent.hasExtra("timeTrackingList")){
						this.timeTrackingList = intent.getParcelableArrayListExtra("timeTrackingList");
						refresh();
					}
					else{
						refresh();
					}
			}
		}
	}

	/**
	 * Sends the "cache" attribute as true and runs without a progress dialog. The result lands in
	 * customActivityTypeList with no redraw.
	 */
	private void getCustomActivityData(){
		BaseQueryRequestDTO baseRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA);
		baseRequestDTO.addAttribute("cache", true);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.execute(baseRequestDTO);
	}

	/**
	 * Chooses the entity to query in priority order. It is the project when projectId > 0;
	 * otherwise the crew, using the loaded crew's id or crewId if no crew object exists; otherwise
	 * the logged-in user. For example, projectId 0, crew null and crewId 7 give entityId 7 with
	 * the PROJECT_CREW type.
	 */
	private void getTimeTrackingList(){
		RalmeToAndroidApplication app=(RalmeToAndroidApplication)getApplication();

		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_TIMETRACKING_LIST);

		if(projectId > 0){
			requestDTO.addAttribute("entityId", projectId);
			requestDTO.addAttribute("entityTypeId", RalmeToEntityType.PROJECT.getId());
		}
		else if(crew != null || crewId > 0){
			if(crew != null)
			requestDTO.addAttribute("entityId", crew.getCrewId());
			else{
				requestDTO.addAttribute("entityId", crewId);
			}
			requestDTO.addAttribute("entityTypeId", RalmeToEntityType.PROJECT_CREW.getId());
		}		
		else{
			requestDTO.addAttribute("entityId", app.getLoggedInUserId());
			requestDTO.addAttribute("entityTypeId", RalmeToEntityType.USER.getId());
		}

		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		// A progress dialog is shown for this query, unlike the background lookups.
		baseAsyncTask.setShowProgressDialog(true);
		baseAsyncTask.setProcessError(true);
		baseAsyncTask.execute(requestDTO);
	}

	/**
	 * Sends the transaction as a QUERY_UPDATE_TIMETRACKING request. The returned list replaces
	 * timeTrackingList when non-empty.
	 */
	private void startProjectTimeTracking(ParcelableTimeTrackingTransaction timeTrackingTransaction){
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_TIMETRACKING);
		requestDTO.addAttribute("timeTrackingTransaction", timeTrackingTransaction);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setShowProgressDialog(true);
		baseAsyncTask.setProcessError(true);
		baseAsyncTask.execute(requestDTO);
	}
	
	/**
	 * Runs without a progress dialog. The result fills userList through the QUERY_GET_RECIPIENTS
	 * branch.
	 */
	public void getUserList(){
		BaseQueryRequestDTO baseRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.execute(baseRequestDTO);
	}
	
	/**
	 * GPS is checked first, so at most one dialog appears: for GPS if it is off, otherwise for the
	 * network provider if that is off.
	 */
	public void checkGpsAndNetworkSettings(){
		boolean enabledNetwork = false;
		boolean enabledGPS = false;
		ContentResolver contentResolver = getContentResolver();
		enabledNetwork = android.provider.Settings.Secure.isLocationProviderEnabled(contentResolver, LocationManager.NETWORK_PROVIDER); 
		enabledGPS = android.provider.Settings.Secure.isLocationProviderEnabled(contentResolver, LocationManager.GPS_PROVIDER);
		if(!enabledGPS){
			showEnableGpsDialog(getResources().getString(R.string.enable_gps_dialog_title), getResources().getString(R.string.enable_gps_dialog_text));
		}
		else if(!enabledNetwork){
			showEnableGpsDialog(getResources().getString(R.string.enable_network_dialog_title), getResources().getString(R.string.enable_network_dialog_text));
		}
}

	/**
	 * The dialog cannot be dismissed by touching outside it. OK opens the system location source
	 * settings screen.
	 */
	public void showEnableGpsDialog(String titleText, String textMsg){

		AlertDialog.Builder builler = new AlertDialog.Builder(TimeTrackingSubmitActivity.this);
		builler.setTitle(titleText);
		builler.setMessage(textMsg);

		builler.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				Intent callGPSSettingIntent = new Intent(
						android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(callGPSSettingIntent);
			}

		});

		AlertDialog alert = builler.create();
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Menu key shows the slide menu; back closes an open menu or finishes with RESULT_OK
		if( keyCode == KeyEvent.KEYCODE_MENU){
			if(slidemenu != null && !slidemenu.isMenuIsShown()){
				slidemenu.show();
			}
		}
		else if( keyCode == KeyEvent.KEYCODE_BACK){
			if(slidemenu != null && slidemenu.isMenuIsShown()){
				slidemenu.hide();
			}
			else if(actionSlidingMenu !=null && actionSlidingMenu.isMenuIsShown()){
				actionSlidingMenu.hide();
			}
			else{
				// An empty intent with RESULT_OK lets the calling activity's onActivityResult
				// react to this screen closing.
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				finish();
				
			}
		}
		else{
			super.onKeyUp(keyCode, event);
		}

		return true;
	}

	/**
	 * Writes the entity id, as a string, and the entity type into the caller's form, choosing
	 * project first, then crew, then logged-in user. It sends the form under
	 * "timeTrackingSearchForm", and results return as QUERY_SEARCH_TIMETRACKING_LIST.
	 */
	private void searchTimeTrackingList(ParcelableEntitySearchForm searchForm){
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();

		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_TIMETRACKING_LIST);

		if(projectId > 0){
			searchForm.setEntityId(""+projectId);
			searchForm.setEntityTypeId(RalmeToEntityType.PROJECT.getId());
		}
		else if(crew != null || crewId > 0){
			if(crew != null)
			searchForm.setEntityId(""+crew.getCrewId());
			else{
				searchForm.setEntityId(""+crew.getCrewId());
			}
			searchForm.setEntityTypeId(RalmeToEntityType.PROJECT_CREW.getId());
		}		
		else{
			searchForm.setEntityId(""+app.getLoggedInUserId());
			searchForm.setEntityTypeId(RalmeToEntityType.USER.getId());
		}
		// The form is modified in place, so the caller's object keeps the entity values set here.
		requestDTO.addAttribute("timeTrackingSearchForm", searchForm);

		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setShowProgressDialog(true);
		baseAsyncTask.setProcessError(true);
		baseAsyncTask.execute(requestDTO);
	}

}
