/*
 * Shows a list of expenses with their summed amount and lets the user reload, filter, open or add
 * them. createUI builds a search form for the logged-in user, narrowed to a work order when the
 * intent carries one, and searchJobCosting sends it as a job costing list query through
 * BaseAsyncTask. updateFields accepts the list result, renders rows and total, and rebuilds the
 * action menu. The shared search field is replaced by each menu action, the search panel, the
 * search dialog and the scan and open-search handlers before a new query is sent, while the f and
 * t date fields carry the custom range from the date pickers to the search button.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableExpense;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableExpenseSearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.Calendar;
import java.util.List;

public class ExpenseListActivity extends BaseListActivity {

	/**
	 * Criteria for the next list query; every action that starts a new search replaces it
	 * wholesale rather than editing it, and setDateText reads it to label the total.
	 */
	protected ParcelableExpenseSearchForm search = null;
	private LinearLayout searchLayout = null;
	private LinearLayout listLayout = null;
	private TextView totalDateView;
	private TextView totalView;
	/**
	 * Set only from the intent extras; when present it narrows the initial search and is passed on
	 * to the add screen.
	 */
	private ParcelableWorkOrder workOrder;
	/**
	 * Configured entity names for expenses; either may be null or empty, in which case labels and
	 * the title fall back to fixed string resources.
	 */
	private String pluralName;
	private String singularName;
	private ListView listView;
	private EditText toDateText, fromDateText;
	private List<ParcelableRecipient> recipientList;
	/**
	 * Rows from the latest list result; while null, updateFields() skips the adapter and shows a
	 * zero total.
	 */
	private List<ParcelableExpense> jobCostingList;
	/**
	 * Request code matched in onActivityResult to reload after an expense is added.
	 */
	static final int ADD_EXPENSE_REQUEST = 56;
	/**
	 * Dialog ids passed to showDialog and resolved in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 13;
	static final int TODATE_DIALOG_ID = 14;
	/**
	 * From and to parts of the custom range, with zero-based months as in Calendar;
	 * updateSearchLayout resets both to today.
	 */
	int fYear, fMonth, fDay;
	int tYear, tMonth, tDay;

	@Override
	public void createUI() {
		title = getResources().getString(R.string.job_costing_list_title);
		layoutId = R.layout.job_costing_list;
		setContentView(layoutId);

		// Extras are optional; without them workOrder stays null and the search is filtered by
		// user only.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			workOrder = getWorkOrderFromExtras(extras);
		}
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		singularName = mApp.getEntitySingular(RalmeToEntityType.EXPENSE.getId());
		pluralName = mApp.getEntityPlural(RalmeToEntityType.EXPENSE.getId());
		if (pluralName != null && !pluralName.isEmpty()) {
			title = pluralName;
		}
		searchLayout = (LinearLayout) this.findViewById(R.id.job_costing_search_layout);
		listLayout = (LinearLayout) this.findViewById(R.id.job_costing_list_layout);
		totalDateView = (TextView) findViewById(R.id.job_costing_list_total_date);
		totalView = (TextView) findViewById(R.id.job_costing_list_total);

		// Both branches set the user; only the work order branch also restricts the entity type
		// and id.
		search = new ParcelableExpenseSearchForm();
		if (workOrder != null) {
			search.setEntityTypeId(RalmeToEntityType.WORKORDER.getId());
			search.setEntityId(workOrder.getWorkOrderId());
			search.setExpenseUserId(mApp.getLoggedInUserId());
		} else {
			search.setExpenseUserId(mApp.getLoggedInUserId());
		}
		// Time type 1 is the default range, which setDateText labels with the today string.
		search.setTimeType(1);
		createListUI();
		searchJobCosting();
		updateFields(queryResult);
		useNaturalOrientation = true;

	}

	/**
	 * Get job costing list
	 */
	private void searchJobCosting() {
		// A new task is built on every call, since an AsyncTask instance can run only once.
		BaseAsyncTask searchTask = new BaseAsyncTask(ExpenseListActivity.this);
		BaseQueryRequestDTO searchRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_JOB_COSTING_LIST);
		// A null form gets the same defaults as createUI without a work order, namely the
		// logged-in user and time type 1; a non-null form is sent unchanged.
		if (search == null) {
			RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
			search = new ParcelableExpenseSearchForm();
			search.setExpenseUserId(mApp.getLoggedInUserId());
			search.setTimeType(1);
		}
		// The form travels under the expenseSearchForm key, and updateFields stores results of
		// this query type.
		searchRequest.addAttribute("expenseSearchForm", search);
		searchTask.execute(searchRequest);
		// The label is set when the query is sent, from the form, so it shows the requested range
		// before any result arrives.
		setDateText();
	}

	private void setDateText() {
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		if (search != null) {
			// The time type picks the label above the total; values outside 0 to 6 leave the
			// previous label in place.
			switch (search.getTimeType()) {
			case 0:
				// The custom range joins day and month text with no separator, e.g. fDay 9
				// followed by getMonthString(fMonth), then a dash and the same for the to date.
				String fromDate = String.valueOf(this.fDay);
				String fromMonth = getMonthString(this.fMonth);
				String toDate = String.valueOf(this.tDay);
				String toMonth = getMonthString(this.tMonth);
				totalDateView.setText(fromDate + fromMonth + "-" + toDate + toMonth);
				break;
			case 1:
				// This local shadows the singularName field with a fresh lookup; when set, it is
				// formatted into the plural today string.
				String pluralString = getResources().getString(R.string.expenses_today);
				String singularName = mApp.getEntitySingular(RalmeToEntityType.EXPENSE.getId());
				if (singularName != null && !singularName.isEmpty()) {
					pluralString = String.format(getResources().getString(R.string.expenses_today_plural), singularName);
				}
				totalDateView.setText(pluralString);
				break;
			case 2:
				totalDateView.setText(getResources().getString(R.string.sales_list_2));
				break;
			case 3:
				totalDateView.setText(getResources().getString(R.string.sales_list_3));
				break;
			case 4:
				totalDateView.setText(getResources().getString(R.string.sales_list_4));
				break;
			case 5:
				totalDateView.setText(getResources().getString(R.string.sales_list_5));
				break;
			case 6:
				totalDateView.setText(getResources().getString(R.string.sales_list_6));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void updateFields(BaseQueryResultsDTO results) {
		// The list view is looked up on every call so that updateFields() has it when rendering.
		listView = (ListView) findViewById(R.id.job_costing_list);
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		// Only job costing list results replace the stored result and rows; other query types
		// still reach the base class and rebuild the menu below.
		if (results.getQueryType() == QueryTypeEnum.QUERY_SEARCH_JOB_COSTING_LIST) {
			queryResult = results;
			ListQueryResultsDTO listResults = (ListQueryResultsDTO) results;
			jobCostingList = listResults.getList();
			updateFields();
		}
		super.updateFields(results);
		// Seven slots are allocated, but only the first two are always filled; slot 2 depends on
		// the add permission and the rest stay null when createActionMenu runs.
		actionMenuItems = new ActionMenuItem[7];

		// The refresh label uses the plural name, unlike setDateText, which formats the singular
		// one.
		String refreshIconLabel = getResources().getString(R.string.expenses_today);
		if (pluralName != null && pluralName.length() > 0) {
			refreshIconLabel = String.format(getResources().getString(R.string.expenses_today_plural), pluralName);
		}

		actionMenuItems[0] = new ActionMenuItem(this.getDrawableId("refresh", R.drawable.refresh_tbg), PrivateLabelConstantsBO.REFRESH.getName(),
				R.string.icon_text_job_costings_today, refreshIconLabel, new OnClickListener() {

					@Override
					public void onClick(View v) {
						// reload data
						search = new ParcelableExpenseSearchForm();
						// The fresh form is non-null, so searchJobCosting sends it as built with
						// only time type 1 set, without the user defaults it gives a null form.
						search.setTimeType(1);
						searchJobCosting();
					}

				});
		actionMenuItems[1] = new ActionMenuItem(this.getDrawableId("search", R.drawable.search_new_tbg), PrivateLabelConstantsBO.SEARCH.getName(),
				R.string.icon_text_search, new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Swaps the list for the search panel and resets the panel's controls.
						updateSearchLayout();
					}
				});
		// The same permission check gates both this menu item and the add button below.
		if (mApp.hasAccessTo(ActionTypeBO.ADD_EXPENSE)) {
			String addIconLabel = getResources().getString(R.string.icon_text_add_job_costing);
			if (pluralName != null && pluralName.length() > 0) {
				addIconLabel = String.format(getResources().getString(R.string.icon_text_add_job_costing_plural), pluralName);
			}

			actionMenuItems[2] = new ActionMenuItem(this.getDrawableId("add", R.drawable.add_tbg), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_job_costing, addIconLabel, new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Work order and user id extras are added only when this list belongs to a
					// work order; the outcome returns through onActivityResult with
					// ADD_EXPENSE_REQUEST.
					Intent addExpenseActivity = new Intent(ExpenseListActivity.this, AddExpenseActivity.class);
					if (workOrder != null) {
						setWorkOrderIntent(addExpenseActivity, workOrder);
						addExpenseActivity.putExtra("userId", mApp.getLoggedInUserId());
					}
					startActivityForResult(addExpenseActivity, ADD_EXPENSE_REQUEST);
				}
			});
		}
		// Built only after every item is placed, so the menu reflects the permission check.
		createActionMenu();
		LinearLayout addButtonLayout = (LinearLayout) findViewById(R.id.add_button_layout);
		Button addButton = (Button) findViewById(R.id.add_new_button);
		// GONE rather than INVISIBLE, so the add button takes no space when the user cannot add
		// expenses.
		if (mApp.hasAccessTo(ActionTypeBO.ADD_EXPENSE)) {
			addButtonLayout.setVisibility(View.VISIBLE);
			addButton.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {

					Intent addExpenseActivity = new Intent(ExpenseListActivity.this, AddExpenseActivity.class);
					if (workOrder != null) {
						setWorkOrderIntent(addExpenseActivity, workOrder);
						addExpenseActivity.putExtra("userId", mApp.getLoggedInUserId());
					}
					startActivityForResult(addExpenseActivity, ADD_EXPENSE_REQUEST);
				}
			});
		} else {
			addButtonLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows the loaded list and its total amount.
	 */
	private void updateFields() {
		// The visibility swap also serves the search panel's cancel button, which returns here
		// without sending a query.
		listLayout.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		String currencySymbol = mApp.getCurrencySymbol();
		int decimalPrecision = mApp.getCurrencyDecimalPrecision();

		// The total stays zero when there is no list or no list view, and that zero is still
		// displayed.
		double total = 0.0;
		if (jobCostingList != null && listView != null) {
			// Each render builds a new adapter and click listener in place of the old ones.
			final ExpenseListAdapter adapter = new ExpenseListAdapter(jobCostingList, ExpenseListActivity.this, currencySymbol, decimalPrecision);
			listView.setAdapter(adapter);
			if (jobCostingList != null) {
				// Amounts are summed as doubles, e.g. 12.5 and 7.5 give 20.0, which is then
				// formatted with the currency symbol and decimal precision.
				for (ParcelableExpense jobCosting : jobCostingList) {
					total += jobCosting.getAmount();
				}
			}
			listView.setTextFilterEnabled(true);
			listView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The row is fetched by position from this render's adapter and handed to the
					// detail screen under the expense key.
					ParcelableExpense selectedJobCosting = (ParcelableExpense) adapter.getItem(position);
					Intent intent = new Intent(ExpenseListActivity.this, ExpenseActivity.class);
					intent.putExtra("expense", selectedJobCosting);
					startActivity(intent);

				}
			});
			registerForContextMenu(listView);
		}

		totalView.setText(StringUtil.getFormattedCurrencyString(currencySymbol, total, mApp.getCurrencyDecimalPrecision()));
	}

	/** Get the recipient list */
	private void getUserList() {
		// Sends a recipient query with no attributes; updateFields stores only job costing list
		// results and passes every other type on to the base class.
		BaseAsyncTask loginTask = new BaseAsyncTask(ExpenseListActivity.this);
		BaseQueryRequestDTO queryrequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
		loginTask.execute(queryrequest);
	}

	protected void updateSearchLayout() {

		// Each call rebuilds the panel's adapters and listeners and resets both dates to today, so
		// earlier picks are lost.
		listLayout.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
		Spinner timeTypeSpinner = (Spinner) findViewById(R.id.so_search_timeType);
		Spinner rowCountSpinner = (Spinner) findViewById(R.id.search_row_count);
		final TableRow fromDateRow = (TableRow) findViewById(R.id.so_search_fromDateRow);
		final TableRow toDateRow = (TableRow) findViewById(R.id.so_search_toDateRow);
		final View fromDate = findViewById(R.id.so_search_fromDateTextView);
		final View toDate = findViewById(R.id.so_search_toDateTextView);

		fromDateText = (EditText) fromDate;
		toDateText = (EditText) toDate;

		// Adapter positions equal the item ids here, 0 to 6, which is why the listener below can
		// treat position 0 as the custom range.
		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.add(new AdapterItem((long) 0, getResources().getString(R.string.timeType_custom)));
		adapter.add(new AdapterItem((long) 1, getResources().getString(R.string.timeType_1)));
		adapter.add(new AdapterItem((long) 2, getResources().getString(R.string.timeType_2)));
		adapter.add(new AdapterItem((long) 3, getResources().getString(R.string.timeType_3)));
		adapter.add(new AdapterItem((long) 4, getResources().getString(R.string.timeType_4)));
		adapter.add(new AdapterItem((long) 5, getResources().getString(R.string.timeType_5)));
		adapter.add(new AdapterItem((long) 6, getResources().getString(R.string.timeType_6)));

		timeTypeSpinner.setAdapter(adapter);

		timeTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
				// Date rows appear only for the custom range, the one case in which the search
				// button reads them.
				if (position == 0) {
					fromDateRow.setVisibility(View.VISIBLE);
					toDateRow.setVisibility(View.VISIBLE);
				} else {
					fromDateRow.setVisibility(View.GONE);
					toDateRow.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		// One Calendar instance seeds both the from and to dates with today.
		final Calendar fc = Calendar.getInstance();
		String fCurrentDate = SimpleDateUtil.formatShortDate(ExpenseListActivity.this, fc.getTimeInMillis());
		fYear = fc.get(Calendar.YEAR);
		fMonth = fc.get(Calendar.MONTH);
		fDay = fc.get(Calendar.DAY_OF_MONTH);
		fromDateText.setText(fCurrentDate + "");
		// Add a click handler to the date button
		fromDateText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing first means a cancelled picker leaves the field empty, and the search
				// button then omits that bound.
				fromDateText.setText("");
				showDialog(DATE_DIALOG_ID);
			}
		});
		String tCurrentDate = SimpleDateUtil.formatShortDate(ExpenseListActivity.this, fc.getTimeInMillis());
		tYear = fc.get(Calendar.YEAR);
		tMonth = fc.get(Calendar.MONTH);
		tDay = fc.get(Calendar.DAY_OF_MONTH);
		toDateText.setText(tCurrentDate + "");
		// Add a click handler to the date button
		toDateText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toDateText.setText("");
				showDialog(TODATE_DIALOG_ID);
			}
		});

		ArrayAdapter<AdapterItem> rowsAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
		rowsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Offers 50 rows or, with id -1, all rows.
		rowsAdapter.add(new AdapterItem((long) 50, getResources().getString(R.string.fifty)));
		rowsAdapter.add(new AdapterItem((long) -1, getResources().getString(R.string.all)));
		rowCountSpinner.setAdapter(rowsAdapter);
		Button cancelButton = (Button) findViewById(R.id.search_cancel);
		Button searchButton = (Button) findViewById(R.id.search_search);
		searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// start build criteria
				search = new ParcelableExpenseSearchForm();
				// The local defaults to 0; if the spinner has no selection, the form's time type
				// stays unset, yet the date bounds below are still read.
				int timeType = 0;
				AdapterItem timeTypeItem = (AdapterItem) timeTypeSpinner.getSelectedItem();
				if (timeTypeItem != null) {
					timeType = (int) timeTypeItem.getId();
					search.setTimeType(timeType);
				}
				// the date range only applies to the custom time type
				if (timeType == 0) {

					StringBuilder fromDateStr = new StringBuilder();
					String fromDate = fromDateText.getText().toString();
					if (fromDate != null && fromDate.length() > 0) {
						// Dates go out as M/D/YYYY with the zero-based month raised by one, e.g.
						// fMonth 0 and fDay 9 give 1/9/ followed by the year.
						fromDateStr.append((fMonth + 1)).append("/").append(fDay).append("/").append(fYear);
						search.setFromDateStr(fromDateStr.toString());
					}
					StringBuilder toDateStr = new StringBuilder();
					String toDate = toDateText.getText().toString();
					if (toDate != null && toDate.length() > 0) {
						toDateStr.append(tMonth + 1).append("/").append(tDay).append("/").append(tYear);
						search.setToDateStr(toDateStr.toString());
					}

				}
				// The new form is non-null, so searchJobCosting sends it unchanged and relabels
				// the total.
				searchJobCosting();

			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns to the list by re-rendering the rows already held, without a query.
				updateFields();
			}
		});

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back first closes an open slide menu; only when none is shown does the base class handle
		// the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (slidemenu != null && slidemenu.isMenuIsShown()) {
				slidemenu.hide();
			} else {
				super.onKeyUp(keyCode, event);
			}
		} else {
			super.onKeyUp(keyCode, event);
		}
		// Reports the event as consumed in every case, ignoring the base class's result.
		return true;
	}

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		// Stores the picked from date, zero-based month included, for the search button and
		// setDateText, and shows it in the field.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			fYear = year;
			fMonth = monthOfYear;
			fDay = dayOfMonth;
			Calendar calStart = Calendar.getInstance();
			// Calendar.set keeps the current time of day; only the date matters for the short-date
			// text.
			calStart.set(fYear, fMonth, fDay);
			String dateText = SimpleDateUtil.formatShortDate(ExpenseListActivity.this, calStart.getTimeInMillis());
			fromDateText.setText(dateText);
		}
	};

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() {

		// Same as the from listener, but for the t fields and the to field.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			tYear = year;
			tMonth = monthOfYear;
			tDay = dayOfMonth;
			Calendar calStart = Calendar.getInstance();
			calStart.set(tYear, tMonth, tDay);
			String dateText = SimpleDateUtil.formatShortDate(ExpenseListActivity.this, calStart.getTimeInMillis());
			toDateText.setText(dateText);
		}
	};

	// the method called by the framework to create your dialog
	@Override
	protected Dialog onCreateDialog(int id) {
		// With managed dialogs Android calls this only the first time an id is shown, so each
		// picker starts at the date fields' values at that moment.
		switch (id) {

		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, dateSetListener, fYear, fMonth, fDay);
		case TODATE_DIALOG_ID:
			return new DatePickerDialog(this, toDateSetListener, tYear, tMonth, tDay);
		}
		// Unknown ids fall through to the base class.
		return super.onCreateDialog(id);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code LIST_SCAN_CODE goes to the base class. All other codes are handled here.
		if (requestCode == LIST_SCAN_CODE) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			// A successful add reloads with the current form; a cancelled or failed add leaves the
			// list as it is.
			if (requestCode == ExpenseListActivity.ADD_EXPENSE_REQUEST) {
				if (resultCode == Activity.RESULT_OK) {
					searchJobCosting();
				}
			}
		}
	}

	@Override
	public void listOpenSearch(String query) {
		BaseAsyncTask searchTask = new BaseAsyncTask(ExpenseListActivity.this);
		BaseQueryRequestDTO searchRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_JOB_COSTING_LIST);
		// The query text replaces the form with a new one that holds only that text. Without a
		// query, as after a cancelled scan, the existing form is sent as it is.
		if (query != null) {
			RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
			search = new ParcelableExpenseSearchForm();
			search.setJobCostingId(query);
		}
		// Unlike searchJobCosting, this path neither fills in a null form nor updates the total
		// label.
		searchRequest.addAttribute("expenseSearchForm", search);
		searchTask.execute(searchRequest);

	}

	@Override
	public void processListScanResult(String query) {
		BaseAsyncTask searchTask = new BaseAsyncTask(ExpenseListActivity.this);
		BaseQueryRequestDTO searchRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_JOB_COSTING_LIST);
		// Same as listOpenSearch: a non-null code replaces the form with one holding only that id,
		// and null resends the current form.
		if (query != null) {
			RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
			search = new ParcelableExpenseSearchForm();
			search.setJobCostingId(query);
		}
		searchRequest.addAttribute("expenseSearchForm", search);
		searchTask.execute(searchRequest);
	}

	@Override
	public void showSearchDialog() {
		AlertDialog.Builder searchDialogBuilder = new AlertDialog.Builder(this);
		searchDialogBuilder.setTitle(getResources().getString(R.string.select_search_method));
		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		// The item ids are 0, 1 and 3, but the click handler switches on list position, 0 to 2,
		// not on these ids.
		adapter.add(new AdapterItem(0L, getResources().getString(R.string.icon_text_today)));
		adapter.add(new AdapterItem(1L, getResources().getString(R.string.timeType_3)));
		adapter.add(new AdapterItem(3L, getResources().getString(R.string.icon_text_adv_search)));
		// The cancel button shares the handler; it arrives with a negative which value, so the
		// handler does nothing for it.
		searchDialogBuilder.setAdapter(adapter, new SearchDialogButtonClickHandler()).setPositiveButton(getResources().getString(R.string.general_cancel), new SearchDialogButtonClickHandler())

		.create();
		searchDialogBuilder.show();
	}

	private class SearchDialogButtonClickHandler implements DialogInterface.OnClickListener {

		public SearchDialogButtonClickHandler() {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
			// List taps give positions from 0 up, while dialog buttons give negative constants,
			// which this check screens out.
			if (which >= 0) {
				if (which == 0) {
					// reload data
					search = new ParcelableExpenseSearchForm();
					// Position 0 mirrors the refresh menu item: a fresh form with only time type
					// 1.
					search.setTimeType(1);
					searchJobCosting();
				} else if (which == 1) {
					// Position 1 searches time type 3, the range whose label the dialog shows.
					search = new ParcelableExpenseSearchForm();
					search.setTimeType(3);
					searchJobCosting();
				} else if (which == 2) {
					// Position 2 opens the advanced search panel instead of querying.
					updateSearchLayout();
				}
			}
		}
	}

}
