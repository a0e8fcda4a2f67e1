/*
 * Shows an expense dashboard as one flat gauge per expense category, comparing the amount spent
 * with the budget and warning amounts. createUI loads the layout, reads the project and crew from
 * the intent, and starts two asynchronous queries: the category list and the dashboard list. Both
 * results come back through updateFields(BaseQueryResultsDTO), which tells them apart by query
 * type. The category result fills the category spinner and the dashboard result is drawn by
 * updateGauges. The date fields fYear..tDay are shared by the two date pickers, the time-type
 * spinner listener and the request builder. Views must be bound by updateFields() before any
 * request is built.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCrew;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableExpenseDashboard;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.Calendar;
import java.util.List;

/**
 * This Activity renders the expense dashboard UI
 */
public class ExpenseDashboardActivity extends BaseActivity {

	private LinearLayout chartLayout;
	private ListView listView;

	private ImageView refreshDashboard;
	private ImageView filterDashboard;
	
	/**
	 * Last dashboard list received; it stays null until the first dashboard result arrives, and
	 * updateGauges does nothing while it is null.
	 */
	private List<ParcelableExpenseDashboard> expenseDashboardList;
	private TextView totalView;
	ParcelableExpenseDashboard selectedExpenseDashboard = null;
	/**
	 * Used only when the intent has extras but no "project" extra; it is then read from the
	 * application, and a non-null project always takes precedence.
	 */
	private long projectId = 0;
	private long projectCrewId = 0;
	private ParcelableProject project;
	private ParcelableCrew projectCrew ;
	private List<ParcelableRecipient> recipientList;
	private Spinner timeTypeSpinner;
	protected EditText fromDateText;
	private View fromDateView;
	private TableRow fromDateRow;
	protected EditText toDateText;
	private View toDateView;
	private TableRow toDateRow;
	private TableRow updateGaugeTextRow;

	// for displaying different date range dialogs for from/to date
	static final int DATE_DIALOG_ID = 13;
	static final int TODATE_DIALOG_ID = 14;
	/**
	 * Selected from and to dates in Calendar field form, so months are 0-based (0 is January).
	 * They are the source of truth for the request; the text fields only need to be non-empty for
	 * the dates to be sent.
	 */
	int fYear, fMonth, fDay,tYear, tMonth, tDay;

	private TableRow categoryRow;

	private Spinner categorySpinner;

	private List<ParcelableIdName> categoryList;

	private LinearLayout dashboardListLayout;

	private TableRow filterRow;

	private Spinner filterSpinner;
	private static final int SERIES_NR = 2;
	public static final int  COLOR_GREEN = Color.parseColor("#62c51a");
	public static final int  COLOR_ORANGE = Color.parseColor("#ff6c0a");
	public static final int  COLOR_BLUE = Color.parseColor("#23bae9");
	public static final int  COLOR_RED = Color.parseColor("#ff0000");

	
	/**
	 * Stores the picked from date in fYear/fMonth/fDay and shows it formatted in the from field;
	 * toDateSetListener below does the same for the to date.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			fYear = year;
			fMonth = monthOfYear;
			fDay = dayOfMonth;

			// Calendar.set(year, month, day) leaves the current time of day in place, so the
			// formatted value and later millis carry the hour of the call.
			Calendar calendar = Calendar.getInstance();
			calendar.set(fYear, fMonth, fDay);
			fromDateText.setText(SimpleDateUtil.formatShortDate(ExpenseDashboardActivity.this,
					calendar.getTimeInMillis()));

		}
	};

	private DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			tYear = year;
			tMonth = monthOfYear;
			tDay = dayOfMonth;

			Calendar calendar = Calendar.getInstance();
			calendar.set(tYear, tMonth, tDay);
			toDateText.setText(SimpleDateUtil.formatShortDate(ExpenseDashboardActivity.this,
					calendar.getTimeInMillis()));

		}
	};

	/**
	 * Legacy managed dialogs: each picker opens on the date currently held in the matching f or t
	 * fields; any other id falls through to the base class.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, dateSetListener, fYear, fMonth, fDay);
		case TODATE_DIALOG_ID:
			return new DatePickerDialog(this, toDateSetListener, tYear, tMonth, tDay);
		default:
			break;
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		
	}
	/** Get the job costing category list for expenses */
	public void getJobCostingCategoryList() {
		// Asks for the expense entity's categories with option 0; the result comes back as
		// QUERY_GET_ENTITY_CATEGORY_LIST in updateFields(BaseQueryResultsDTO).
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_CATEGORY_LIST);
		queryRequest.addAttribute("entityTypeId", EntityType.EXPENSE.getId());
		queryRequest.addAttribute("optionId", Long.valueOf(0));
		BaseAsyncTask getJobCostingCategoryListTask=  new BaseAsyncTask(this);
		getJobCostingCategoryListTask.setProcessError(false);
		getJobCostingCategoryListTask.setShowProgressDialog(true);
		getJobCostingCategoryListTask.execute(queryRequest);

	}
	
	/** Get the expense dashboard list for the selected project */
	private void getExpenseDashboard() {
		// Builds one ParcelableExpenseDashboard filter from the project, crew, category spinner,
		// time-type spinner and date fields, then sends it with no progress dialog.
		BaseAsyncTask getJobCostingDashboardTask=  new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_EXPENSE_DASHBOARD_LIST);
		ParcelableExpenseDashboard expenseDashboard = new ParcelableExpenseDashboard();
		// Project scope: a parcelled project wins over the application's project id; with neither,
		// no associate entity is set.
		if (project != null) {
			expenseDashboard.setAssociateEntityId(project.getProjectId());
			expenseDashboard.setAssociateEntityTypeId(RalmeToEntityType.PROJECT.getId());
		} else if (projectId > 0) {
			expenseDashboard.setAssociateEntityId(projectId);
			expenseDashboard.setAssociateEntityTypeId(RalmeToEntityType.PROJECT.getId());
		}
		
		if (projectCrew != null ) {
			expenseDashboard.setAssociateRefId(projectCrew.getCrewId());
		}else if (projectCrewId > 0 ){
			expenseDashboard.setAssociateEntityId(projectId);
			expenseDashboard.setAssociateEntityTypeId(RalmeToEntityType.PROJECT.getId());
		}
		
		// categoryList is null until the category result arrives, so the first request usually
		// carries no category; selecting the "All" item sends id 0.
		if (categoryList != null){
			AdapterItem selectedItem = (AdapterItem) categorySpinner.getSelectedItem();
			if (selectedItem != null) {
				expenseDashboard.setCategoryId(selectedItem.getId());
			}
		}

		// timeTypeId stays 0 when nothing is selected, which falls into the custom-range branch
		// below.
		int timeTypeId = 0;
		AdapterItem selectedItem = (AdapterItem) timeTypeSpinner.getSelectedItem();
		if (selectedItem != null) {
			timeTypeId = (int) selectedItem.getId();
			expenseDashboard.setTimeTypeId(timeTypeId);
		}
		if (timeTypeId > 0) {

			// month based time types are sent as explicit date ranges
			if(timeTypeId >= 75){
				// For ids 75 and above, the range the spinner listener already stored in
				// fYear..tDay carries the month, so the type id is reset to 0. For example, id 77
				// is sent as type 0 with March 1 to March 31 of this year.
				expenseDashboard.setTimeTypeId(0);
			}

			// Dates are sent whenever the text fields are non-empty, even for the non-month preset
			// types. Those fields start out as today's date from updateTimeSearchLayout.
			String startTimeStr = fromDateText.getText().toString();
			if (startTimeStr != null && startTimeStr.length() > 0) {

				Calendar startTimeCal = Calendar.getInstance();
				startTimeCal.set(fYear, fMonth, fDay);
				expenseDashboard.setStartDate(startTimeCal.getTimeInMillis());
			}
				String endTimeStr = toDateText.getText().toString();
			if (endTimeStr != null && endTimeStr.length() > 0) {
				Calendar endTimeCal = Calendar.getInstance();
				endTimeCal.set(tYear, tMonth, tDay);
				expenseDashboard.setEndDate(endTimeCal.getTimeInMillis());
			}
		} else {
			// Custom range (id 0): the dates come from the pickers or from the today defaults.
			String startTimeStr = fromDateText.getText().toString();
			if (startTimeStr != null && startTimeStr.length() > 0) {
				Calendar startTimeCal = Calendar.getInstance();
				startTimeCal.set(fYear, fMonth, fDay);
				expenseDashboard.setStartDate(startTimeCal.getTimeInMillis());
			}
				String endTimeStr = toDateText.getText().toString();
			if (endTimeStr != null && endTimeStr.length() > 0) {
				Calendar endTimeCal = Calendar.getInstance();
				endTimeCal.set(tYear, tMonth, tDay);
				expenseDashboard.setEndDate(endTimeCal.getTimeInMillis());
			}
		}
		// The result comes back as QUERY_GET_EXPENSE_DASHBOARD_LIST and is drawn by updateGauges.
		queryRequest.addAttribute("expenseDashboard", expenseDashboard);
		getJobCostingDashboardTask.setProcessError(false);
		getJobCostingDashboardTask.setShowProgressDialog(false);
		getJobCostingDashboardTask.execute(queryRequest);
	}

	@Override
	public void createUI() {

		RalmeToAndroidApplication application = (RalmeToAndroidApplication) this.getApplication();
		String task = getResources().getString(R.string.expenses_today);
		String createLabelText = application.getEntityPlural(RalmeToEntityType.EXPENSE.getId());
		 title = getResources().getString(R.string.expense_dashboard_title);
		layoutId = R.layout.expense_dashboard;
		// setContentView must run before updateFields(), because that method looks up every view
		// by id.
		setContentView(layoutId);
		
		// A "project" extra wins. Without it the project id comes from the application. The crew
		// is taken only when a "projectCrew" extra is present.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if(extras.containsKey("project"))
				project = (ParcelableProject) extras.getParcelable("project");
			else
				projectId = application.getProjectId();
			if(extras.containsKey("projectCrew"))
				projectCrew = (ParcelableCrew) extras.getParcelable("projectCrew");
			
		}
		// Order matters: the category query is started, then views and spinners are bound, then
		// the dashboard query reads the spinners, so updateFields() must come before
		// getExpenseDashboard().
		getJobCostingCategoryList();
		updateFields();
		getExpenseDashboard();
		useNaturalOrientation = true;
	}

	@Override
	public void updateFields(final BaseQueryResultsDTO queryResultsDTO) {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) this.getApplication();


		// Dispatches on query type. Each branch keeps the result in the inherited queryResult
		// before casting it to a list.
		if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_ENTITY_CATEGORY_LIST) {

			queryResult = queryResultsDTO;
			categoryList = ((ListQueryResultsDTO) queryResult).getList();
			updateCategory();
		} else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_EXPENSE_DASHBOARD_LIST) {

			queryResult = queryResultsDTO;
			expenseDashboardList = ((ListQueryResultsDTO) queryResult).getList();
			// On an empty list a toast is shown, and updateGauges still runs so that it clears the
			// old gauges. A null list leaves the current gauges on screen.
			if (expenseDashboardList != null && !expenseDashboardList.isEmpty()) {
				updateGauges();
			} else {
				Toast.makeText(ExpenseDashboardActivity.this,
						getResources().getString(R.string.no_expense_dashboard_data_found), Toast.LENGTH_SHORT)
						.show();
				updateGauges();
			}
		} else {
			// Any other result type re-binds the views, listeners and action menu through
			// updateFields().
			updateFields();
		}
	}

	@Override
	public void createActionMenu() {
		// Create the action menu
		actionMenuItems = new ActionMenuItem[5];

		// Only slot 0 is filled here: a refresh item that runs the same query as the refresh icon.
		// super.createActionMenu builds the menu from the array.
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh),
				PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getExpenseDashboard();

					}
				});
		// Call the Base view to do default creation
		super.createActionMenu();
	}
	
	/**
	 * Binds every view used by the activity, sets up the time-type spinner and date fields, and
	 * wires the refresh and filter icons. It runs again for unrecognised query results, which also
	 * rebuilds the date defaults and the action menu.
	 */
	private void updateFields() {
		timeTypeSpinner = (Spinner) findViewById(R.id.so_search_timeType);
		fromDateRow = (TableRow) findViewById(R.id.so_search_fromDateRow);
		toDateRow = (TableRow) findViewById(R.id.so_search_toDateRow);
		fromDateView = findViewById(R.id.so_search_fromDateTextView);
		toDateView = findViewById(R.id.so_search_toDateTextView);
		refreshDashboard = (ImageView) findViewById(R.id.refresh_dashboard);
		filterDashboard = (ImageView) findViewById(R.id.filter_dashboard);
		categorySpinner = (Spinner) findViewById(R.id.add_job_costing_category_spinner);
		categoryRow = (TableRow) findViewById(R.id.add_category_row);
		filterSpinner = (Spinner) findViewById(R.id.add_job_costing_filter_spinner);
		filterRow = (TableRow) findViewById(R.id.add_filter_row);
		dashboardListLayout = (LinearLayout) findViewById(R.id.dashboard_list_view);
		updateGaugeTextRow = (TableRow) findViewById(R.id.updating_dashboards_row);
		// Must run after the two date views are found, because it casts them to the EditText
		// fields the listeners write to.
		updateTimeSearchLayout();
		

		refreshDashboard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getExpenseDashboard();

			}
		});
		filterDashboard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Filter re-renders the list already loaded with the selected category and sends
				// no new query. Refresh does query the server again.
				updateGauges() ;
			}
		});
		createActionMenu();
	}
	
	protected void updateGauges(){
		// Clears the container on each call, so the gauges are rebuilt from scratch. An empty list
		// leaves the container empty.
		if (expenseDashboardList != null  ) {
			dashboardListLayout.removeAllViews();

		if (expenseDashboardList.size() > 0) {
			updateGaugeTextRow.setVisibility(View.VISIBLE);
			// categoryId 0 means no filter. It is 0 either when the category list is missing or
			// when the "All" item, id 0, is selected.
			long categoryId = 0;
			if(categoryList != null){
				AdapterItem selectedItem = (AdapterItem) categorySpinner.getSelectedItem();
				if(selectedItem != null){
					categoryId = selectedItem.getId();
				}
			}
		for (ParcelableExpenseDashboard expenseDashboard : expenseDashboardList) {

			// only show dashboards of the selected category, all when none is selected
			boolean addExpense = true;
			if (categoryId > 0 && expenseDashboard.getCategoryId() != categoryId) {
				addExpense = false;
			}

			if (addExpense) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflates with attachToRoot false so that createFlatGauge can fill the view
				// before addView attaches it.
				View dashboardView = inflater.inflate(R.layout.expense_dashboard_view, dashboardListLayout, false);
				createFlatGauge(dashboardView, expenseDashboard);
				if (dashboardView != null) {
					dashboardListLayout.addView(dashboardView);
				}
			}
		}
		// The "updating" row is shown only while the loop builds the views and is hidden again
		// once all gauges are added.
		updateGaugeTextRow.setVisibility(View.GONE);
		}
	}
	}

	/**
	 * Fills one dashboard row with its category name, formatted amounts and a percent bar. The
	 * bar's colour comes from comparing the expense with the budget and warning amounts.
	 */
	protected void createFlatGauge(View gaugeView, ParcelableExpenseDashboard expenseDashboard) {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) this.getApplication();
		double expense = expenseDashboard.getExpenseAmount();
		double budget = expenseDashboard.getBudgetAmount();
		double warning = expenseDashboard.getWarningAmount();
		((TextView) gaugeView.findViewById(R.id.expense_dashboard_category)).setText(expenseDashboard.getCategoryName());
		((TextView) gaugeView.findViewById(R.id.expense_dashboard_amounts)).setText(getResources().getString(
				R.string.expense_dashboard_amounts, application.getFormattedCurrencyString(expense),
				application.getFormattedCurrencyString(budget)));
		((TextView) gaugeView.findViewById(R.id.expense_dashboard_warning)).setText(getResources().getString(
				R.string.expense_dashboard_warning, application.getFormattedCurrencyString(warning)));
		// a flat gauge: the bar is the expense over the budget, red past the budget and orange
		// past the warning amount
		ProgressBar gauge = (ProgressBar) gaugeView.findViewById(R.id.expense_dashboard_gauge);
		gauge.setMax(100);
		// Percent of budget spent, capped at 100. For example, expense 150 and budget 200 give 75;
		// expense 300 and budget 200 give 100. A budget of 0 or less gives 0 and avoids the
		// division.
		gauge.setProgress(budget > 0 ? (int) Math.min(100, expense * 100 / budget) : 0);
		// Red beats orange. Expense 300 over budget 200 is red. Expense 150 with warning 120 is
		// orange. Expense 100 with warning 120, or with warning 0, is green. With budget 0 any
		// positive expense is red.
		int color = expense > budget ? COLOR_RED : (warning > 0 && expense >= warning ? COLOR_ORANGE : COLOR_GREEN);
		gauge.setProgressTintList(ColorStateList.valueOf(color));
	}

	/**
	 * Adds a tappable row with a type name and description to parent, followed by a divider.
	 * Tapping it opens SalesOrderActivity with the given sales order.
	 */
	public void createcreateSalesOrderType(final String typeName, final String typeDesc, final long typeId,
			ViewGroup parent, ParcelableSalesOrder entity) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View salesOrderView = inflater.inflate(R.layout.sales_order_type_item, parent, false);
		TextView salesOrderTypeName = (TextView) salesOrderView.findViewById(R.id.sales_order_type_name);
		TextView salesOrderTypeDesc = (TextView) salesOrderView.findViewById(R.id.sales_order_type_desc);
		salesOrderTypeName.setText(typeName);
		salesOrderTypeDesc.setText(typeDesc);
		salesOrderView.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bg_selected_selector));
		salesOrderView.setClickable(true);
		final ParcelableSalesOrder salesOrder = entity;
		salesOrderView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// sOrder is the same object the caller passed in, so setTypeName changes that
				// instance before it is put in the intent.
				ParcelableSalesOrder sOrder = salesOrder;
				sOrder.setTypeName(typeName);
				Intent intent1 = new Intent(ExpenseDashboardActivity.this, SalesOrderActivity.class);
				intent1.putExtra("salesOrder", sOrder);

				startActivity(intent1);

			}
		});
		parent.addView(salesOrderView);
		// inflate with a root and no attach flag attaches the divider to parent directly, placing
		// it after the row.
		inflater.inflate(R.layout.menu_divider, parent);
	}

	protected void updateTimeSearchLayout() {
		// Casts the bound date views, so the layout must declare both as EditText.
		fromDateText = (EditText) fromDateView;
		toDateText = (EditText) toDateView;

		final ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Id 0 is the custom range, which shows the date rows. Ids 75 to 86 are treated as month
		// presets by the listener below, and the other ids are sent as plain time-type ids.
		adapter.add(new AdapterItem(0, getResources().getString(R.string.timeType_custom)));
		adapter.add(new AdapterItem(4, getResources().getString(R.string.timeType_4)));
		adapter.add(new AdapterItem(6, getResources().getString(R.string.timeType_6)));
		adapter.add(new AdapterItem(19, getResources().getString(R.string.timeType_19)));
		adapter.add(new AdapterItem(75, getResources().getString(R.string.timeType_75)));
		adapter.add(new AdapterItem(76, getResources().getString(R.string.timeType_76)));
		adapter.add(new AdapterItem(77, getResources().getString(R.string.timeType_77)));
		adapter.add(new AdapterItem(78, getResources().getString(R.string.timeType_78)));
		adapter.add(new AdapterItem(79, getResources().getString(R.string.timeType_79)));
		adapter.add(new AdapterItem(80, getResources().getString(R.string.timeType_80)));
		adapter.add(new AdapterItem(81, getResources().getString(R.string.timeType_81)));
		adapter.add(new AdapterItem(82, getResources().getString(R.string.timeType_82)));
		adapter.add(new AdapterItem(83, getResources().getString(R.string.timeType_83)));
		adapter.add(new AdapterItem(84, getResources().getString(R.string.timeType_84)));
		adapter.add(new AdapterItem(85, getResources().getString(R.string.timeType_85)));
		adapter.add(new AdapterItem(86, getResources().getString(R.string.timeType_86)));
		timeTypeSpinner.setAdapter(adapter);
		timeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Position 0 is the custom item added first, so both date rows are shown for
				// manual entry with the pickers.
				if (position == 0) {
					fromDateRow.setVisibility(View.VISIBLE);
					toDateRow.setVisibility(View.VISIBLE);
				}else {
					AdapterItem selectedItem = (AdapterItem) adapter.getItem(position);
					if(selectedItem.getId() >= 75){
						
						// ids from 75 on map to the months of the current year
						int month = (int)selectedItem.getId()- 75;
						Calendar calendar = Calendar.getInstance();
						// Uses the current year; month is 0-based, so id 75 gives January 1 and id
						// 86 gives December 1.
						calendar.set(calendar.get(Calendar.YEAR), month, 1);
						
						fYear = calendar.get(Calendar.YEAR);
						fMonth = calendar.get(Calendar.MONTH);
						fDay = calendar.get(Calendar.DATE);						
						fromDateText.setText(SimpleDateUtil.formatShortDate(ExpenseDashboardActivity.this,
								calendar.getTimeInMillis()));
						
						// For months 0 to 10, the end date is the first of the next month minus
						// one day. For example, id 76 gives March 1 minus a day, which is February
						// 28, or the 29th in a leap year. December (month 11) is set to the 31st
						// directly.
						if(month < 11){
							calendar.set(calendar.get(Calendar.YEAR), month + 1, 1);
							calendar.add(Calendar.DATE, -1);
						}else{
							calendar.set(calendar.get(Calendar.YEAR), month , 31);
						}
						
						tYear = calendar.get(Calendar.YEAR);
						tMonth = calendar.get(Calendar.MONTH);
						tDay = calendar.get(Calendar.DATE);
						toDateText.setText(SimpleDateUtil.formatShortDate(ExpenseDashboardActivity.this,
								calendar.getTimeInMillis()));

						fromDateRow.setVisibility(View.GONE);
						toDateRow.setVisibility(View.GONE);
						
					} else {
						// Non-month presets hide both date rows and leave fYear..tDay and the text
						// fields unchanged.
						fromDateRow.setVisibility(View.GONE);
						toDateRow.setVisibility(View.GONE);
					}
					
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		
		// Selects position 1 (id 4) as the default, so the custom date rows start hidden once the
		// listener runs.
		timeTypeSpinner.setSelection(1);

		// Both from and to start at today, both in the fields and in the text shown, which keeps
		// the non-empty checks in getExpenseDashboard true.
		Calendar calendar = Calendar.getInstance();
		final String formattedShortDate = SimpleDateUtil.formatShortDate(this, calendar.getTimeInMillis());
		fYear = calendar.get(Calendar.YEAR);
		fMonth = calendar.get(Calendar.MONTH);
		fDay = calendar.get(Calendar.DATE);
		fromDateText.setText("" + formattedShortDate);
		fromDateText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showDialog(DATE_DIALOG_ID);
			}
		});
		final String formattedToDate = SimpleDateUtil.formatShortDate(this, calendar.getTimeInMillis());
		tYear = calendar.get(Calendar.YEAR);
		tMonth = calendar.get(Calendar.MONTH);
		tDay = calendar.get(Calendar.DATE);
		toDateText.setText("" + formattedToDate);
		toDateText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Get the date for todate
				showDialog(TODATE_DIALOG_ID);
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		// Back first closes the slide menu if it is open. Only otherwise does it reach the base
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			
			if(slidemenu != null && slidemenu.isMenuIsShown())
				slidemenu.hide();
			else
				super.onKeyUp(keyCode, event);
		}else{
			super.onKeyUp(keyCode, event);
		}
		// Always reports the key as handled, whatever the base class returned.
		return true;
	}
	private void updateCategory() {

		// With no categories the whole category row is hidden and the spinner keeps no adapter, so
		// its selection stays null.
		if (categoryList != null && categoryList.size() > 0) {
			categoryRow.setVisibility(View.VISIBLE);
			if (categorySpinner != null) {
				final ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
						android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				categorySpinner.setAdapter(adapter);
				if (categoryList != null && categoryList.size() > 0) {
					// The "All" entry with id 0 is added first, so it is the default selection and
					// means no category filter.
					adapter.add(new AdapterItem(0, getResources().getString(R.string.expense_all_category)));
					for (ParcelableIdName category : categoryList) {

						adapter.add(new AdapterItem(category.getId(), category.getName()));
					}
				}

			}
		} else {
			categoryRow.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
