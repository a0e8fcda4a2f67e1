/*
 * Shows a paged list of work orders and lets the user refresh it, search it, open nearby orders,
 * add one and act on an entry through a context menu. Each server request goes through a
 * BaseAsyncTask, and every result comes back to updateFields, which branches on the query type and
 * then rebuilds the action menu. The list and the search form share the screen, and only one of
 * them is visible at a time. The search field holds the current criteria; refresh, the search
 * button and the date picker all write to it. dYear, dMonth and dDay carry the chosen date from
 * the form to the picker and on to the search. Saved list scroll state waits in listState until
 * the next updateList applies it.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.controls.WorkOrderContextMenuControl;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CustomWorkOrderListActivity extends BaseActivity {

	/**
	 * Bundle key under which the list view's scroll state is saved and restored.
	 */
	private static final String LIST_STATE = "listState";

	private static final long DAY_IN_MILLIS = 86400000;

	/**
	 * Current search criteria, replaced wholesale by refresh, the search button and a saved-search
	 * result; the other handlers read whichever object is current.
	 */
	protected ParcelableWorkOrderSearch search = null;

	private WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();

	private ListView listView = null;

	private EditText assignedDateText = null;
	/**
	 * Request code for the work order screen, so onActivityResult can tell its return apart and
	 * reload the list.
	 */
	private static final int WORKORDER_LIST_DETAILS = 1942;
	private Button addButton;

	List<ParcelableWorkOrder> workOrders = null;
	/**
	 * Set when the activity is built and reset by refresh; it feeds the title and the date fields
	 * of the refresh search.
	 */
	private long currentDate = System.currentTimeMillis();
	/**
	 * Formats refresh dates with the same MM/dd/yyyy pattern that updateSearchLayout parses back
	 * from search.getDate().
	 */
	private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
	private LinearLayout addButtonLayout;
	/**
	 * Base title; refresh and search append a date or a search label to it.
	 */
	private String workOrdersTitle = null;
	private Parcelable listState = null;
	/**
	 * Loaded lazily on the first search tap, then reused so later taps open the form without
	 * another request.
	 */
	private List<ParcelableRecipient> recipientList;

	private void viewWorkOrder(ParcelableWorkOrder workOrder) {

		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		workOrderContextMenuControl.viewWorkOrder(this, workOrder, true, application);
	}

	static final int DATE_DIALOG_ID = 3;
	private static final int SEARCH_WORKORDER_DIALOG_ID = 2;

	int dYear;
	int dMonth;
	int dDay;

	@Override
	public void createUI() {
		layoutId = R.layout.wo_list;
		workOrdersTitle = getResources().getString(R.string.work_order_list_title);
		title = workOrdersTitle;
		setContentView(layoutId);

		// Default criteria of ten rows; the list request below is built from this object.
		search = new ParcelableWorkOrderSearch();
		search.setRowCount(10);
		search.setDefault(true);
		listView = ((ListView) findViewById(R.id.work_orders_list));
		searchLayout = ((LinearLayout) findViewById(R.id.work_orders_search_layout));
		addButtonLayout = (LinearLayout) findViewById(R.id.result_button_layout);
		addButton = (Button) findViewById(R.id.add_new_button);
		// Runs in the background; its result only replaces the search field in updateFields and
		// does not reload the list, so the request below keeps the object built here.
		getSavedWorkOrderSearch();
		search.setLocalSearch(false);
		getCustomWorkOrderList(search);
	}

	private void getSavedWorkOrderSearch() {

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH);
		// Both flags are turned off for this background lookup, while the list request keeps the
		// task's defaults.
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(false);
		asyncTask.execute(new BaseQueryRequestDTO[] { queryDTO });
	}

	private void getCustomWorkOrderList(ParcelableWorkOrderSearch search) {
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_CUSTOM_WORK_ORDER_LIST);
		// The request carries the search object itself, so the task sees the criteria as they are
		// when it runs.
		queryDTO.addAttribute("workOrderSearch", search);

		asyncTask.execute(new BaseQueryRequestDTO[] { queryDTO });
	}

	@Override
	public void updateFields(final BaseQueryResultsDTO dto) {
		// Every result type lands here; after the branch for its type, the action menu and add
		// button are rebuilt whatever the query was.
		if (dto.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOM_WORK_ORDER_LIST) {
			this.queryResult = dto;
			workOrders = ((ListQueryResultsDTO) dto).getList();
			updateList();
		} else if (dto.getQueryType() == QueryTypeEnum.QUERY_EDIT_WORK_ORDER) {
			if (dto.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				// No new list is fetched: closeWorkOrder already changed the item inside
				// workOrders, so rebuilding the adapter from the same list shows the new status.
				updateList();
			} else {
				showToast(Toast.LENGTH_SHORT, this
						.getResources().getString(R.string.edit_workorder_failed));
			}
		} else if (dto.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
			recipientList = ((ListQueryResultsDTO) dto).getList();
			updateSearchLayout();
		} else if (dto.getQueryType() == QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH) {
			// Only replaces the criteria; the list on screen still comes from the earlier request
			// until the user refreshes, searches or returns from a work order.
			search = (ParcelableWorkOrderSearch) ((ObjectQueryResultsDTO) dto)
					.getObj();
			Log.e("MobiDebug", "SavedSEarch " + search.toString());
		}

		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();

		actionMenuItems = new ActionMenuItem[5];

		actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh),
				PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Refresh drops any custom criteria and asks for today's orders assigned
						// to the logged-in user; status 2 is the same id the search form lists as
						// assigned.
						search = new ParcelableWorkOrderSearch();
						search.setRowCount(10);
						search.setAssignedForToday(true);
						currentDate = (System.currentTimeMillis());
						search.setDate(df.format(new Date(currentDate)));
						search.setAssignedDate(currentDate);
						search.setAssignedToId(mApp.getLoggedInUserId());
						search.setStatusId(2);
						search.setDefault(true);
						titleView.setText(workOrdersTitle + " " + SimpleDateUtil
								.formatShortDate(CustomWorkOrderListActivity.this, currentDate));
						getCustomWorkOrderList(search);
					}
				});

		actionMenuItems[1] = new ActionMenuItem(getDrawableId("search", R.drawable.search),
				PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The first tap fetches recipients, and the form opens when that result
						// reaches updateFields; later taps reuse the cached list.
						if (recipientList == null) {
							getUserList();
						} else {
							updateSearchLayout();
						}
					}
				});

		actionMenuItems[2] = new ActionMenuItem(getDrawableId("location", R.drawable.location),
				PrivateLabelConstantsBO.NEARBY.getName(), R.string.icon_text_nearby, new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CustomWorkOrderListActivity.this,
								NearByWorkOrderListActivity.class);
						startActivity(intent);
					}
				});

		// The add button shows only for users with add-work-order access; it opens the customer
		// list with a flag asking for a new order to be added.
		if (mApp.hasAccessTo(ActionTypeBO.ADD_WORKORDER)) {
			addButtonLayout.setVisibility(View.VISIBLE);
			addButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					Intent intent = new Intent(CustomWorkOrderListActivity.this,
							AlphabeticalCustomerListActivity.class);
					intent.putExtra("addWorkOrderFlag", true);
					startActivity(intent);
				}
			});
		} else {
			addButtonLayout.setVisibility(View.GONE);
		}

		createActionMenu();
	}

	/**
	 * Rebuilds the adapter from workOrders each time and switches from the form back to the list.
	 * Before the first list result arrives it returns early, leaving the screen as it is.
	 */
	public void updateList() {
		// Looked up again each time, since this can run from the cancel button, the back key or a
		// result callback.
		listView = ((ListView) findViewById(R.id.work_orders_list));
		if (workOrders == null || listView == null) {
			return;
		}
		listView.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);

		final ListAdapter adapter = new CustomWorkOrderListAdapter(workOrders, this);

		listView.setAdapter(adapter);
		listView.setTextFilterEnabled(true);
		listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ParcelableWorkOrder workOrders = (ParcelableWorkOrder) adapter
								.getItem(position);

						Intent intent = new Intent(CustomWorkOrderListActivity.this, WorkOrderActivity.class);
						if (workOrders != null) {
							intent.putExtra("workOrder", workOrders);
						}
						// Started for a result so that returning from the details screen reloads
						// the list through onActivityResult.
						startActivityForResult(intent, WORKORDER_LIST_DETAILS);
					}
				});

		registerForContextMenu(listView);

		// Saved scroll state is applied once and then cleared, so later rebuilds do not jump back
		// to the old position.
		if (listState != null) {
			listView.onRestoreInstanceState(listState);
			listState = null;
		}
	}

	private LinearLayout searchLayout = null;

	private void getUserList() {
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO proDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);

		asyncTask.execute(new BaseQueryRequestDTO[] { proDTO });
	}

	/**
	 * Fills the search form from the current criteria and swaps it in for the list. Its button
	 * handlers close over the form views and build the next search object.
	 */
	protected void updateSearchLayout() {
		listView.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);

		final EditText cNameText = (EditText) findViewById(R.id.wo_search_cname);
		final Spinner statusSpinner = (Spinner) findViewById(R.id.wo_search_status);
		final EditText workOrderIdText = (EditText) findViewById(R.id.wo_search_woid);
		final Spinner rowCount = (Spinner) findViewById(R.id.search_row_count);

		assignedDateText = (EditText) findViewById(R.id.wo_search_assignedDateTextView);

		final Spinner assignedTo = (Spinner) findViewById(R.id.wo_search_assignedTo);

		ArrayAdapter<AdapterItem> sta = new ArrayAdapter<AdapterItem>(
				this, android.R.layout.simple_spinner_item);
		final CheckBox saveThisSearch = (CheckBox) findViewById(R.id.wo_search_save_this_search);

		sta
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The ids match the adapter positions 0 to 3, so a status id can be passed straight to
		// setSelection below.
		sta.add(new AdapterItem(0, getResources().getString(R.string.wo_status_all)));
		sta.add(new AdapterItem(1, getResources().getString(R.string.wo_status_new)));
		sta.add(new AdapterItem(2, getResources().getString(R.string.wo_status_assigned)));
		sta.add(new AdapterItem(3, getResources().getString(R.string.wo_status_closed)));

		statusSpinner.setAdapter(sta);

		if (search != null) {
			// Status 0 (all) needs no call, because position 0 is already the spinner's default.
			if (search.getStatusId() > 0 && search.getStatusId() < 4) {
				statusSpinner.setSelection(search.getStatusId());
			}

			cNameText.setText(search.getCustomerName());
			if (search.getWorkOrderId() != null) {
				workOrderIdText.setText(search.getWorkOrderId());
			}
			if (search.isSaveThisSearch()) {
				saveThisSearch.setChecked(true);
			}
		}

		String dateString = null;

		Date currentDate = null;
		// Falls back to today when the saved date is missing or cannot be parsed; the empty catch
		// leaves currentDate null for that case.
		if (search != null && search.getDate() != null && search.getDate().length() > 0) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
			try {
				currentDate = dateFormat.parse(search.getDate());
			} catch (ParseException e) {
			}
		}

		Calendar cal = Calendar.getInstance();
		if (currentDate != null) {
			cal.setTimeInMillis(currentDate.getTime());
		}

		dateString = SimpleDateUtil.formatShortDate(this, cal.getTimeInMillis());

		// Seeds the date picker's opening date; onDateSet overwrites these and the search button
		// reads them.
		dYear = cal.get(Calendar.YEAR);
		dMonth = cal.get(Calendar.MONTH);
		dDay = cal.get(Calendar.DAY_OF_MONTH);
		// The field starts empty, so a date enters the search only if the user picks one in this
		// form.
		assignedDateText.setText("");
		assignedDateText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				assignedDateText.setText("");
				showDialog(DATE_DIALOG_ID);
			}
		});

		ArrayAdapter<AdapterItem> assToA = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.simple_spinner_item);

		assToA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Position 0 is the not-applicable entry with id -1; a search with no assignee sends -1.
		assToA.add(new AdapterItem(-1, getResources().getString(R.string.general_na)));

		long selectedID = 0;

		if (search != null) {
			if (search.getAssignedToId() > 0) {
				selectedID = search.getAssignedToId();

			}
		}

		int cnt = 0;
		int selectedPosition = 0;
		if (recipientList != null && recipientList.size() > 0) {
			for (ParcelableRecipient rec : recipientList) {
				// Only type-1 recipients are listed. cnt counts the entries added so far, so
				// selectedPosition matches the adapter index; the second type-1 recipient sits at
				// position 2, after the N/A entry.
				if (rec.getType() == 1) {
					cnt++;
					assToA.add(new AdapterItem(rec.getId(), rec
							.getName()));
					if (selectedID == rec.getId()) {
						selectedPosition = cnt;
					}
				}
			}
		}

		assignedTo.setAdapter(assToA);
		assignedTo.setSelection(selectedPosition);

		if (search != null) {
			if (search.getAssignedToId() == 10) {
				rowCount.setSelection(0);
			} else if (search.getRowCount() == 20) {
				rowCount.setSelection(1);
			} else if (search.getRowCount() == 50) {
				rowCount.setSelection(2);
			} else {
				rowCount.setSelection(3);
			}
		}

		ArrayAdapter<AdapterItem> rowCountAdapter = new ArrayAdapter<AdapterItem>(
				this, android.R.layout.simple_spinner_item);

		rowCountAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		rowCountAdapter.add(new AdapterItem(10, getResources().getString(R.string.ten)));
		rowCountAdapter.add(new AdapterItem(20, getResources().getString(R.string.twenty)));
		rowCountAdapter.add(new AdapterItem(50, getResources().getString(R.string.fifty)));
		rowCountAdapter.add(new AdapterItem(-1, getResources().getString(R.string.all)));
		rowCount.setAdapter(rowCountAdapter);

		// Maps the stored row count to its spinner position: 10 to 0, 20 to 1, 50 to 2, and any
		// other value, including -1 for all, to 3.
		if (search != null) {
			if (search.getRowCount() == 10) {
				rowCount.setSelection(0);
			} else if (search.getRowCount() == 20) {
				rowCount.setSelection(1);
			} else if (search.getRowCount() == 50) {
				rowCount.setSelection(2);
			} else {
				rowCount.setSelection(3);
			}
		}

		final Button cancelButton = (Button) findViewById(R.id.search_cancel);
		final Button searchButton = (Button) findViewById(R.id.search_search);

		searchButton
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each search starts from a new object, so criteria from the previous
						// search never carry over.
						search = new ParcelableWorkOrderSearch();

						search.setSaveThisSearch(saveThisSearch
								.isChecked());

						search.setCustomerName(cNameText.getText()
								.toString());
						String woId = workOrderIdText.getText()
								.toString();
						if (woId != null && woId.length() > 0) {
							search.setWorkOrderId(woId);
						}
						AdapterItem adapter = (AdapterItem) rowCount
								.getSelectedItem();
						if (adapter != null) {
							// The adapter item id is the row count itself, so choosing "all"
							// stores -1.
							search.setRowCount((int) adapter.getId());
						}

						adapter = (AdapterItem) assignedTo
								.getSelectedItem();

						long value = adapter.getId();
						search.setAssignedToId(value);

						StringBuilder dateSb = new StringBuilder();
						String selectedDate = assignedDateText
								.getText().toString();
						// A date is sent only when the field has text, which happens after
						// onDateSet. Calendar months start at zero, so dMonth 0 and dDay 5 produce
						// "1/5/" followed by the year.
						if (selectedDate != null && selectedDate.length() > 0) {
							dateSb.append(dMonth + 1).append("/")
									.append(dDay).append("/").append(dYear);
							search.setDate(dateSb.toString());
						}

						AdapterItem statusId = (AdapterItem) statusSpinner
								.getSelectedItem();

						if (statusId != null) {
							search.setStatusId((int) statusId.getId());
						}

						search.setAssignedForToday(false);
						// Marks the criteria as user-defined rather than the refresh default or
						// today's list.
						search.setDefault(false);
						titleView.setText(workOrdersTitle + " "
								+ getResources()
										.getString(R.string.wo_search_title));

						getCustomWorkOrderList(search);
					}
				});

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				updateList();
			}
		});

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this,
					dateSetListener,
					dYear, dMonth, dDay);

		}
		return super.onCreateDialog(id);
	}

	/**
	 * Stores the picked date for the search button and shows it formatted in the field; the
	 * non-empty text is what lets the button include the date.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year,
				int monthOfYear, int dayOfMonth) {

			dYear = year;
			dMonth = monthOfYear;
			dDay = dayOfMonth;

			Calendar cal = Calendar.getInstance();
			cal.set(dYear, dMonth, dDay);

			if (search != null) {
				search.setAssignedDate(cal.getTimeInMillis());
			}

			assignedDateText.setText(SimpleDateUtil
					.formatShortDate(CustomWorkOrderListActivity.this, cal
							.getTimeInMillis()));

		}

	};

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.wo_context_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The position indexes the adapter that updateList attached, so it points at the work
		// order that was long-pressed.
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		ParcelableWorkOrder workOrder = (ParcelableWorkOrder) listView
				.getAdapter().getItem(info.position);

		switch (item.getItemId()) {
		case R.id.cmenu_wo_view:
			viewWorkOrder(workOrder);
			return true;
		case R.id.cmenu_wo_customer:
			viewWorkOrderCustomer(workOrder);
			return true;
		case R.id.cmenu_wo_edit:
			editWorkOrder(workOrder);
			return true;
		case R.id.cmenu_wo_directions:
			viewDirections(workOrder);
			return true;
		case R.id.cmenu_wo_close:
			closeWorkOrder(workOrder);
			return true;
		case R.id.cmenu_wo_notes:
			viewWorkOrderNotes(workOrder);
			return true;
		default:
			return true;
		}
	}

	/**
	 * Sets status 3, the id the search form lists as closed, on the list's own object before
	 * sending the edit. The result comes back to updateFields as QUERY_EDIT_WORK_ORDER.
	 */
	public void closeWorkOrder(ParcelableWorkOrder workOrder) {
		if (workOrder != null) {
			BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(
					QueryTypeEnum.QUERY_EDIT_WORK_ORDER);
			workOrder.setWorkOrderStatus(3);
			queryDTO.addAttribute("workOrder", workOrder);
			BaseAsyncTask asyncTask = new BaseAsyncTask(this);
			asyncTask.execute(new BaseQueryRequestDTO[] { queryDTO });
		}
	}

	public void editWorkOrder(ParcelableWorkOrder workOrder) {
		Intent intent = new Intent(this, WorkOrderEditActivity.class);
		if (workOrder != null) {
			intent.putExtra("workOrder", workOrder);
		}
		startActivity(intent);
	}

	public void viewWorkOrderCustomer(ParcelableWorkOrder workOrder) {
		Intent intent = new Intent(this, CustomerActivity.class);
		if (workOrder != null) {
			intent.putExtra("customer", workOrder.getCustomer());
		}
		startActivity(intent);
	}

	public void viewWorkOrderNotes(ParcelableWorkOrder workOrder) {
		Intent intent = new Intent(this, WorkOrderNotesActivity.class);
		if (workOrder != null) {
			intent.putExtra("workOrder", workOrder);
		}
		startActivity(intent);
	}

	public void viewDirections(ParcelableWorkOrder workOrder) {
		String addressParam = null;
		if (workOrder.getAddress() != null) {
			// Prefer latitude and longitude if they are available. Otherwise
			// use street address
			if ((workOrder.getAddress().getLatitude() == 0)
					&& (workOrder.getAddress().getLongitude() == 0)) {
				addressParam = Uri.encode(workOrder.getAddress().getAddress());
			}
			else {
				addressParam = workOrder.getAddress().getLatitude() + ","
						+ workOrder.getAddress().getLongitude();
			}
		}
		// Opens a maps directions URI with the destination built above, using whatever app handles
		// the view action.
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
				Uri.parse("http://maps.google.com/maps?daddr=" + addressParam));
		startActivity(intent);
	}

	/**
	 * Launches from the given activity rather than from this one, passing the work order when
	 * there is one.
	 */
	public void viewProperties(Activity ctw, ParcelableWorkOrder workOrder) {
		Intent intent = new Intent(ctw, FormListActivity.class);
		if (workOrder != null) {
			intent.putExtra("workOrder", workOrder);
		}
		ctw.startActivity(intent);
	}

	public void addActivity(Activity ctw, ParcelableWorkOrder workOrder) {
		Intent appointmentIntent = new Intent(ctw, ActivityAddActivity.class);
		if (workOrder != null) {
			appointmentIntent.putExtra("workOrder", workOrder);
		}

		// Always flags the new activity as an appointment, whether or not a work order was given.
		appointmentIntent.putExtra("appointment", true);
		ctw.startActivity(appointmentIntent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Any result code from the details screen reloads the list with the current criteria,
		// marked as a local search.
		case (WORKORDER_LIST_DETAILS):
			search.setLocalSearch(true);
			getCustomWorkOrderList(search);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (listView != null) {
			// Also kept in the field, so a list rebuilt in this same instance scrolls back to this
			// position.
			listState = listView.onSaveInstanceState();
			outState.putParcelable(LIST_STATE, listState);
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Not applied here: the list arrives later, and updateList restores the position once the
		// adapter is set.
		listState = savedInstanceState.getParcelable(LIST_STATE);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back closes the search form and returns to the list
		if (keyCode == KeyEvent.KEYCODE_BACK && listView != null
				&& listView.getVisibility() == View.GONE) {
			this.updateList();
		} else
			super.onKeyUp(keyCode, event);
		// The key is reported as handled in both branches, and super's return value is discarded.
		return true;
	}

}
