/*
 * Shows a customer's or the whole account's sales orders in a list, with a totals bar, an
 * advanced-search form and actions that start a new order. Each query is built as a
 * BaseQueryRequestDTO and run through a BaseAsyncTask. Results are handled in
 * updateFields(BaseQueryResultsDTO), which stores the returned list by query type and then redraws
 * through the private updateFields(). The list and search layouts share one screen, and only one
 * of them is visible at a time. The date fields fYear/fMonth/fDay and tYear/tMonth/tDay are shared
 * by the date pickers, the search button and setDateText, so the search form must seed them before
 * either picker opens.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesSearchForm;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class SalesOrderListActivity extends BaseListActivity {
	/**
	 * Last search form built by a menu action, the search dialog or the search button; setDateText
	 * reads its time type to label the totals bar.
	 */
	protected ParcelableSalesSearchForm search = null;
	private List<ParcelableSalesOrder> salesOrderList;
	/**
	 * Filled only by a pending-orders result; these orders are listed ahead of salesOrderList but
	 * left out of the totals.
	 */
	private List<ParcelableSalesOrder> pendingSalesOrderList;
	private ListView listView;
	private TextView totalView;
	private TextView totalQtyView;
	private TextView totalDateView;
	private LinearLayout totalLayout = null;
	private LinearLayout searchLayout = null;
	private LinearLayout listLayout = null;
	/**
	 * Order most recently built by an add action; createSalesOrderTypeDialog hands it to each type
	 * item it creates.
	 */
	private ParcelableSalesOrder newSalesOrder;
	private ParcelableCustomer customer;
	private EditText fromDateText;
	private EditText toDateText;
	/**
	 * From and to date parts as DatePicker reports them, with months zero-based;
	 * updateSearchLayout resets them to today and the picker listeners overwrite them.
	 */
	int fYear, tYear;
	int fMonth, tMonth;
	int fDay, tDay;
	/**
	 * Ids passed to showDialog and matched in onCreateDialog to choose which picker to build.
	 */
	static final int DATE_DIALOG_ID = 13;
	static final int TODATE_DIALOG_ID = 14;
	private List<ParcelableRecipient> recipientList;
			
	/**
	 * Dialog id that onCreateDialog maps to the full-screen order type menu.
	 */
	private static final int SHOW_SALES_ORDER_TYPE_DIALOG_ID = 3;

	/**
	 * Handles clicks in the search method dialog.
	 */
	private class SearchDialogButtonClickHandler implements
			DialogInterface.OnClickListener {
		/**
		 * Gets both the list item taps and the positive button; list items report their position
		 * (0 to 3, matching showSearchDialog's order), while button constants are negative.
		 */
		public void onClick(DialogInterface dialog, int which) {
			RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();

			switch (which) {
			// The positive button is labelled as cancel, so it only closes the dialog.
			case Dialog.BUTTON_POSITIVE:

				break;
			default:
				// list items have non-negative positions
				if (which >= 0) {
					// Positions 1 and 2 run a time-type search, but position 0 reloads through
					// getSalesOrders, which sends only the customer id and ignores the new form.
					if (which == 0) {
						// Today
						search = new ParcelableSalesSearchForm();
						search.setTimeType(1);
						getSalesOrders();
					} else if (which == 1) {
						// Yesterday
						search = new ParcelableSalesSearchForm();
						search.setTimeType(2);
						searchSalesOrders();
					} else if (which == 2) {
						// This week
						search = new ParcelableSalesSearchForm();
						search.setTimeType(3);
						searchSalesOrders();
					} else if (which == 3) {
						// Advanced search: show the search fields
						updateSearchLayout();

					}
				}
				break;
			}// end select statement
		}// -- end of onClick()
	}

	/**
	 * Stores the chosen start date and echoes it into fromDateText; the stored parts, not the
	 * text, are later used to build the search string.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		// the callback received when the user "sets" the date in the
		// dialog

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			fYear = year;
			fMonth = monthOfYear;
			fDay = dayOfMonth;

			Calendar c = Calendar.getInstance();
			// Calendar.set keeps the current time of day, and formatShortDate only needs the date
			// part of the millis.
			c.set(fYear, fMonth, fDay);
			fromDateText
					.setText(SimpleDateUtil
							.formatShortDate(SalesOrderListActivity.this, c
									.getTimeInMillis()));
		}
	};

	private DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// the callback received when the user "sets" the date in the
		// dialog

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			tYear = year;
			tMonth = monthOfYear;
			tDay = dayOfMonth;

			Calendar c = Calendar.getInstance();
			c.set(tYear, tMonth, tDay);
			toDateText
					.setText(SimpleDateUtil
							.formatShortDate(SalesOrderListActivity.this, c
									.getTimeInMillis()));
		}
	};

	/**
	 * Requests pending orders for the current customer without a progress dialog or error
	 * handling; the result fills pendingSalesOrderList.
	 */
	private void getPendingSalesOrders() {
		BaseAsyncTask listQueryTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO pendingSLOQueryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_PENDING_SALES_ORDER_LIST);
		// With no customer extra, 0L is sent as the customer id.
		pendingSLOQueryRequest.addAttribute(
				"customerId",
				customer != null ? customer.getCustomerId() : 0L);
		listQueryTask.setProcessError(false);
		listQueryTask.setShowProgressDialog(false);
		listQueryTask.execute(pendingSLOQueryRequest);
	}

	/**
	 * Default load: lists orders for the passed customer, or 0L when there is none, then labels
	 * the totals bar as today before any result comes back.
	 */
	private void getSalesOrders() {
		BaseAsyncTask listQueryTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO slOQueryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_SALES_ORDER_LIST);
		slOQueryRequest.addAttribute("customerId",
				customer != null ? customer.getCustomerId() : 0L);
		listQueryTask.setProcessError(false);
		listQueryTask.setShowProgressDialog(false);
		listQueryTask.execute(slOQueryRequest);
		// Set directly because this query carries no search form for setDateText to read.
		totalDateView.setText(getResources().getString(
				R.string.sales_list_today));
	}

	/**
	 * Searches sales orders with the current search form.
	 */
	private void searchSalesOrders() {
		// Runs the current search form with the task's default progress and error settings, unlike
		// the two get queries.
		BaseAsyncTask listQueryTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO slOQueryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_SEARCH_SALES_ORDER_LIST);
		slOQueryRequest.addAttribute(
				"salesSearchForm", search);
		// The label is updated as soon as the task starts, so it describes the request even while
		// the old rows are still shown.
		listQueryTask.execute(slOQueryRequest);
		setDateText();
	}

	/**
	 * Labels the totals bar from the search form's time type; a null form or a type outside 0 to 6
	 * leaves the previous text.
	 */
	private void setDateText() {
		if (search != null) {
			switch (search.getTimeType()) {
			case 0:
				// Custom range: day number followed by the month text, a dash, then the end day
				// and month; fDay 3 and tDay 9 give 3, month text, -9, month text.
				totalDateView.setText(fDay + getMonthString(fMonth) + "-" + tDay
						+ getMonthString(tMonth));
				break;
			case 1:
				totalDateView.setText(getResources().getString(
						R.string.sales_list_1));
				break;
			case 2:
				totalDateView.setText(getResources().getString(
						R.string.sales_list_2));
				break;
			case 3:
				totalDateView.setText(getResources().getString(
						R.string.sales_list_3));
				break;
			case 4:
				totalDateView.setText(getResources().getString(
						R.string.sales_list_4));
				break;
			case 5:
				totalDateView.setText(getResources().getString(
						R.string.sales_list_5));
				break;
			case 6:
				totalDateView.setText(getResources().getString(
						R.string.sales_list_6));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Called to build the screen: reads the optional customer extra, binds the totals views,
	 * starts the default load and draws with the inherited queryResult.
	 */
	@Override
	public void createUI() {
		title = getResources().getString(R.string.sales_order_list_title);
		layoutId = R.layout.sales_order_list;
		setContentView(layoutId);
		Bundle extras = getIntent().getExtras();
		// The customer is optional; without it queries send 0L as the id and the add actions fall
		// back to store inventory or customer selection.
		if (extras != null && extras.containsKey("customer")) {
			customer = (ParcelableCustomer) extras.getParcelable("customer");
		}

		totalLayout = (LinearLayout) findViewById(R.id.sales_orders_total_layout);
		searchLayout = (LinearLayout) findViewById(R.id.sales_orders_search_layout);
		listLayout = (LinearLayout) findViewById(R.id.sales_orders_list_layout);
		totalDateView = (TextView) findViewById(R.id.sales_order_list_total_date);
		totalView = (TextView) findViewById(R.id.sales_order_list_total);
		totalQtyView = (TextView) findViewById(R.id.sales_order_list_total_qty);
		createListUI();
		getSalesOrders();
		updateFields(queryResult);
		useNaturalOrientation = true;
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResultsDTO) {
		// The list view is looked up again on each result, so private updateFields can rely on it
		// being bound.
		listView = (ListView) findViewById(R.id.sales_orders_list);
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		// The three list queries each store the result and redraw; any other query type only
		// rebuilds the menu and buttons below.
		if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_PENDING_SALES_ORDER_LIST) {
			queryResult = queryResultsDTO;
			pendingSalesOrderList = ((ListQueryResultsDTO) queryResultsDTO)
					.getList();
			updateFields();
		} else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_ORDER_LIST) {
			queryResult = queryResultsDTO;			
			salesOrderList = ((ListQueryResultsDTO) queryResultsDTO).getList();
			updateFields();
		} else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_SALES_ORDER_LIST) {
			queryResult = queryResultsDTO;
			salesOrderList = ((ListQueryResultsDTO) queryResultsDTO).getList();
			updateFields();
		}
		// Ten slots are allocated, but only 0 to 3 are always filled; slot 4 depends on access
		// rights and the rest stay null.
		actionMenuItems = new ActionMenuItem[10];
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh",
				R.drawable.refresh_tbg), PrivateLabelConstantsBO.REFRESH
				.getName(), R.string.icon_text_sales_today,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getSalesOrders();
					}
				});

		// Slots 1 and 2 repeat the yesterday and this-week searches from the search dialog, using
		// time types 2 and 3.
		actionMenuItems[1] = new ActionMenuItem(getDrawableId("refresh",
				R.drawable.search_new_tbg), PrivateLabelConstantsBO.REFRESH
				.getName(), R.string.icon_text_sales_yesterday,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Yesterday's sales orders
						search = new ParcelableSalesSearchForm();
						search.setTimeType(2);
						searchSalesOrders();
					}
				});

		actionMenuItems[2] = new ActionMenuItem(getDrawableId("refresh",
				R.drawable.search_new_tbg), PrivateLabelConstantsBO.REFRESH
				.getName(), R.string.icon_text_sales_this_week,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This Week's sales orders
						search = new ParcelableSalesSearchForm();
						search.setTimeType(3);
						searchSalesOrders();
					}
				});

		actionMenuItems[3] = new ActionMenuItem(getDrawableId("search",
				R.drawable.search_new_tbg),
				PrivateLabelConstantsBO.SEARCH.getName(),
				R.string.icon_text_search, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						updateSearchLayout();
					}
				});

		// The add slot is created only when the user may add orders; the same check controls the
		// add button further down.
		if (mApp.hasAccessTo(ActionTypeBO.ADD_SALESORDER)) {
			actionMenuItems[4] = new ActionMenuItem(getDrawableId(
					"add", R.drawable.add_tbg),
					PrivateLabelConstantsBO.ADD.getName(),
					R.string.icon_text_add_sales_order,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Store inventory mode takes precedence over a passed customer: the
							// order gets a customer built from the assigned id and store name,
							// plus type 3.
							if (mApp.isSalesOrderStoreInventory()) {
								// Store inventory orders skip customer selection
								// and go straight to the order screen.
								ParcelableSalesOrder newSLO = new ParcelableSalesOrder();
								ParcelableCustomer pc = new ParcelableCustomer();
								pc.setCustomerId(mApp.getAssignedCustomerId());
								pc.setCompanyName(mApp.getStoreName());
								newSLO.setCustomer(pc);
								newSalesOrder = newSLO;
								// Type 3 marks a store inventory order and type 2 a customer
								// order; both start with an empty type name.
								newSLO.setTypeId(3);
								newSLO.setTypeName("");
								Intent salesOrderIntent = new Intent(
										SalesOrderListActivity.this,
										SalesOrderActivity.class);
								salesOrderIntent.putExtra("salesOrder", newSLO);
								startActivity(salesOrderIntent);
							} else if (customer != null) {								
								ParcelableSalesOrder newSLO = new ParcelableSalesOrder();
								newSLO.setCustomer(customer);
								newSalesOrder = newSLO;
								newSLO.setTypeId(2);
								newSLO.setTypeName("");
								Intent salesOrderIntent = new Intent(
										SalesOrderListActivity.this,
										SalesOrderActivity.class);
								salesOrderIntent.putExtra("salesOrder", newSLO);
								startActivity(salesOrderIntent);
							} else {
								// Launch alpha customer list
								Intent newIntent = new Intent(
										SalesOrderListActivity.this,
										AlphabeticalCustomerListActivity.class);
								// NO_HISTORY keeps the customer picker off the back stack once the
								// user leaves it; salesOrderFlag tells the picker that it was
								// opened to start an order.
								newIntent
										.setFlags(newIntent.getFlags()
												| Intent.FLAG_ACTIVITY_NO_HISTORY);
								newIntent.putExtra("salesOrderFlag", true);
								startActivity(newIntent);
							}
						}
					});
		}
		// The base class runs after actionMenuItems is filled, and createActionMenu runs after
		// that, so the menu is built from the new array.
		super.updateFields(queryResultsDTO);
		createActionMenu();

		LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.result_button_layout);
		Button addButton = (Button) findViewById(R.id.add_new_button);
		// Same three-way choice as the add menu slot; without add access the whole button row is
		// removed from the layout.
		if (mApp.hasAccessTo(ActionTypeBO.ADD_SALESORDER)) {
			buttonLayout.setVisibility(View.VISIBLE);
			addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mApp.isSalesOrderStoreInventory()) {
						// Store inventory orders skip customer selection
						// and go straight to the order screen.
						ParcelableSalesOrder newSLO = new ParcelableSalesOrder();
						ParcelableCustomer pc = new ParcelableCustomer();
						pc.setCustomerId(mApp.getAssignedCustomerId());
						pc.setCompanyName(mApp.getStoreName());
						newSLO.setCustomer(pc);
						newSalesOrder = newSLO;
						newSLO.setTypeId(3);
						newSLO.setTypeName("");
						Intent salesOrderIntent = new Intent(
								SalesOrderListActivity.this,
								SalesOrderActivity.class);
						salesOrderIntent.putExtra("salesOrder", newSLO);
						startActivity(salesOrderIntent);
					} else if (customer != null) {					
						ParcelableSalesOrder newSLO = new ParcelableSalesOrder();
						newSLO.setCustomer(customer);
						newSalesOrder = newSLO;
						newSLO.setTypeId(2);
						newSLO.setTypeName("");
						Intent salesOrderIntent = new Intent(
								SalesOrderListActivity.this,
								SalesOrderActivity.class);
						salesOrderIntent.putExtra("salesOrder", newSLO);
						startActivity(salesOrderIntent);
					} else {
						// launch alpha customer list
						Intent newIntent = new Intent(
								SalesOrderListActivity.this,
								AlphabeticalCustomerListActivity.class);
						newIntent.setFlags(newIntent.getFlags()
								| Intent.FLAG_ACTIVITY_NO_HISTORY);
						newIntent.putExtra("salesOrderFlag", true);
						startActivity(newIntent);
					}
				}
			});
		}
		else {
			buttonLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Redraws from the stored lists: shows the list in place of the search form, applies
	 * visibility rules for totals, price and quantity, and recomputes the totals.
	 */
	private void updateFields() {
		listLayout.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);

		RalmeToAndroidApplication application = ((RalmeToAndroidApplication) this.getApplication());
		// hide the totals for client ids above 13000
		if (application.getClientId() > 13000) {
			totalLayout.setVisibility(View.GONE);
		} else {
			totalLayout.setVisibility(View.VISIBLE);
		}

		// Holding CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE switches prices off in the rows and hides
		// the total amount.
		boolean showPrice = true;
		if (((RalmeToAndroidApplication) getApplication())
				.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE)) {
			showPrice = false;
		}

		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this
				.getApplication();
		String currencySymbol = mApp.getCurrencySymbol();
		int decimalPrecision = mApp.getCurrencyDecimalPrecision();
		ListAdapter listAdapter;
		double total = 0;
		int totalQty = 0;

		// check if the slo list has data before adding to the list view
		if (salesOrderList != null || pendingSalesOrderList != null) {
			if (listView != null) {
				// Combined list with pending orders first; for example, 2 pending and 5 regular
				// orders give 7 rows, with the pending ones in positions 0 and 1.
				List<ParcelableSalesOrder> finalList = new ArrayList<ParcelableSalesOrder>();
				if (pendingSalesOrderList != null) {
					finalList.addAll(pendingSalesOrderList);
				}
				if (salesOrderList != null) {
					finalList.addAll(salesOrderList);
				}
				listAdapter = new SalesOrdersListAdapter(finalList, this,
						currencySymbol, mApp.getDefaultTaxRate(), showPrice,
						decimalPrecision);
				listView.setAdapter(listAdapter);

				// sum of order totals and quantities
				if (salesOrderList != null) {
					Iterator<ParcelableSalesOrder> sloIter = salesOrderList
							.iterator();
					while (sloIter.hasNext()) {
						ParcelableSalesOrder order = sloIter.next();
						total += order.getTotal(mApp.getDefaultTaxRate());
						totalQty += order.getTotalQuantity();
					}
				}
				listView.setTextFilterEnabled(true);
				// The clicked row is looked up through the adapter, so positions follow the
				// combined pending-then-regular order.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Get the item that was clicked
						ParcelableSalesOrder order = (ParcelableSalesOrder) listAdapter
								.getItem(position);
						Intent intent = new Intent(SalesOrderListActivity.this,
								SalesOrderActivity.class);
						intent.putExtra("salesOrder", order);
						startActivity(intent);
					}
				});

				registerForContextMenu(listView);
			}
		}
		// The amount text is always set, even when the view is hidden because prices are not
		// shown.
		if (showPrice) {
			totalView.setVisibility(View.VISIBLE);
		} else {
			totalView.setVisibility(View.GONE);
		}

		totalView.setText(StringUtil.getFormattedCurrencyString(currencySymbol,
				total, decimalPrecision));

		// Quantity is shown only in store inventory mode, e.g. a total quantity of 5 shows as 5pc.
		if (mApp.isSalesOrderStoreInventory()) {
			totalQtyView.setText(totalQty + "pc");
			totalQtyView.setVisibility(View.VISIBLE);
		} else
			totalQtyView.setVisibility(View.GONE);
	}
	
	/**
	 * Requests the recipient list with no attributes, so its error and progress settings are the
	 * task defaults.
	 */
	private void getUserList(){
		BaseAsyncTask listQueryTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO slOQueryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_RECIPIENTS);
		listQueryTask.execute(slOQueryRequest);
	}

	
	/**
	 * Builds a full-screen menu with two order types, each wrapped in dividers; picking one opens
	 * the order screen with newSalesOrder.
	 */
	protected Dialog createSalesOrderTypeDialog() {
		Dialog d = new Dialog(this, R.style.menuDlgTheme);
		d.setContentView(R.layout.sales_order_type_menu);
		WindowManager.LayoutParams lp = d.getWindow().getAttributes();
		// Make the dialog full screen
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		d.getWindow().setAttributes(lp);
		LinearLayout menu = (LinearLayout) d
				.findViewById(R.id.salesOrderTypeDialogLayout);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// add initial divider
		inflater.inflate(R.layout.menu_divider, menu);
		// add menu items
		createcreateSalesOrderType("Order Later", "Warehouse Inventory", 1,
				menu, newSalesOrder);
		// Ids 1 and 2 go with the two names, but the click handler below only copies the name onto
		// the order.
		createcreateSalesOrderType("Order Now", "Inventory on hand", 2, menu,
				newSalesOrder);
		return d;
	}

	/**
	 * Adds one clickable type row and its trailing divider to the given layout; the row's listener
	 * keeps the order passed in here.
	 */
	public void createcreateSalesOrderType(final String typeName,
			final String typeDesc, final long typeId,
			final ViewGroup layout, final ParcelableSalesOrder newSalesOrder) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated against the parent so its layout parameters apply, but not attached, so it can
		// be styled before addView.
		View item = inflater.inflate(R.layout.sales_order_type_item, layout,
				false);
		TextView textName = (TextView) item.findViewById(R.id.sales_order_type_name);
		TextView textDesc = (TextView) item.findViewById(R.id.sales_order_type_desc);
		textName.setText(typeName);
		textDesc.setText(typeDesc);
		item.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.menu_bg_selected_selector));
		item.setClickable(true);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the name is set; the order's type id stays as the add action left it.
				newSalesOrder.setTypeName(typeName);
				Intent salesOrderIntent = new Intent(SalesOrderListActivity.this,
						SalesOrderActivity.class);
				salesOrderIntent.putExtra("salesOrder",
						newSalesOrder);
				startActivity(salesOrderIntent);
				
			}
		});
		layout.addView(item);
		// divider
		inflater.inflate(R.layout.menu_divider, layout);
	}

	/**
	 * Swaps the list for the search form and rebuilds its spinners and date fields; each call
	 * resets both dates to today and re-registers all listeners.
	 */
	protected void updateSearchLayout() {
		listLayout.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);

		final Spinner timeTypeSpinner = (Spinner) findViewById(R.id.so_search_timeType);
		final Spinner rowCountSpinner = (Spinner) findViewById(R.id.search_row_count);

		final TableRow fromDateRow = (TableRow) findViewById(R.id.so_search_fromDateRow);
		final TableRow toDateRow = (TableRow) findViewById(R.id.so_search_toDateRow);

		fromDateText = (EditText) findViewById(R.id.so_search_fromDateTextView);
		toDateText = (EditText) findViewById(R.id.so_search_toDateTextView);
		
		// Time-type items use ids 0 to 6 in the same order as their positions, so position 0 is
		// the custom range and ids 1 to 6 match setDateText's cases.
		ArrayAdapter<AdapterItem> spinnerAdapter = new ArrayAdapter<AdapterItem>(
				this, android.R.layout.simple_spinner_item);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerAdapter.add(new AdapterItem(
				0L, getResources()
						.getString(R.string.timeType_custom)));
		spinnerAdapter.add(new AdapterItem(1L,
				getResources().getString(R.string.timeType_1)));
		spinnerAdapter
				.add(new AdapterItem(2L,
						getResources().getString(R.string.timeType_2)));
		spinnerAdapter.add(new AdapterItem(
				3L, getResources().getString(
						R.string.timeType_3)));
		spinnerAdapter.add(new AdapterItem(4L,
				getResources().getString(R.string.timeType_4)));
		spinnerAdapter.add(new AdapterItem(
				5L, getResources().getString(
						R.string.timeType_5)));
		spinnerAdapter.add(new AdapterItem(
				6L, getResources().getString(
						R.string.timeType_6)));
		timeTypeSpinner.setAdapter(spinnerAdapter);

		timeTypeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Date rows are shown only for the custom type, the only one whose dates
						// the search button reads.
						if (position == 0) {
							fromDateRow.setVisibility(View.VISIBLE);
							toDateRow.setVisibility(View.VISIBLE);
						} else {
							fromDateRow.setVisibility(View.GONE);
							toDateRow.setVisibility(View.GONE);
						}
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// From Date Button
		Calendar c = Calendar.getInstance();
		// Both date texts and both sets of date fields start at today, so a search left unchanged
		// covers a single day.
		String dateStr = SimpleDateUtil.formatShortDate(
				SalesOrderListActivity.this, c.getTimeInMillis());
		fYear = c.get(Calendar.YEAR);
		fMonth = c.get(Calendar.MONTH);
		fDay = c.get(Calendar.DAY_OF_MONTH);

		fromDateText.setText("" + dateStr);
		// Tapping clears the text before the picker opens; if the picker is dismissed without a
		// date, the empty text makes the search leave this bound out.
		fromDateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fromDateText.setText("");
				showDialog(DATE_DIALOG_ID);
			}
		});

		dateStr = SimpleDateUtil.formatShortDate(SalesOrderListActivity.this,
				c.getTimeInMillis());
		tYear = c.get(Calendar.YEAR);
		tMonth = c.get(Calendar.MONTH);
		tDay = c.get(Calendar.DAY_OF_MONTH);

		toDateText.setText("" + dateStr);
		toDateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toDateText.setText("");
				showDialog(TODATE_DIALOG_ID);
			}
		});

		// Two row-count choices, 50 and -1 for all; the search button below does not read this
		// spinner.
		ArrayAdapter<AdapterItem> rowCountAdapter = new ArrayAdapter<AdapterItem>(
				this, android.R.layout.simple_spinner_item);
		rowCountAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		rowCountAdapter.add(new AdapterItem(50L, getResources().getString(
				R.string.fifty)));
		rowCountAdapter.add(new AdapterItem(-1L, getResources().getString(
				R.string.all)));
		rowCountSpinner.setAdapter(rowCountAdapter);
		Button cancel = (Button) findViewById(R.id.search_cancel);
		Button searchButton = (Button) findViewById(R.id.search_search);
		// Builds a new form from the spinner choice and, for the custom type only, the date range,
		// then runs searchSalesOrders.
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// handle search action
				search = new ParcelableSalesSearchForm();
				int timeType = 0;
				AdapterItem item = (AdapterItem) timeTypeSpinner
						.getSelectedItem();
				// With nothing selected, timeType stays 0 and the custom range is used.
				if (item != null) {
					timeType = (int) item.getId();
					search.setTimeType(timeType);
				}

				// the date range applies to the custom time type only
				if (timeType == 0) {
					// A bound is sent only when its text is not empty, so a cleared field gives an
					// open-ended range.
					StringBuilder fromDateSB;
					fromDateSB = new StringBuilder();
					String fromDate = fromDateText.getText().toString();
					if (fromDate != null && fromDate.length() > 0) {
						// Months are stored zero-based, so 1 is added: fMonth 0 and fDay 5 are
						// written as 1/5/ followed by the year.
						fromDateSB.append(fMonth + 1).append("/")
								.append(fDay).append("/").append(fYear);
						search.setFromDateStr(fromDateSB.toString());
					}
					StringBuilder toDateSB;
					toDateSB = new StringBuilder();
					String toDate = toDateText.getText().toString();
					if (toDate != null && toDate.length() > 0) {
						toDateSB.append(tMonth + 1).append("/")
								.append(tDay).append("/").append(tYear);
						search.setToDateStr(toDateSB.toString());
					}
				}

				searchSalesOrders();
			}
		});

		// Cancel goes back to the list drawn from the stored data, without a new query.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateFields();
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// LIST_SCAN_CODE goes to the base class. Any other code reloads the list, whatever the
		// result code.
		if (requestCode == LIST_SCAN_CODE) {
			// Scan results go to the base class, which hands the scanned text to
			// processListScanResult.
			super.onActivityResult(requestCode, resultCode, intent);
		} else {
			// else reload list
			getSalesOrders();
		}
	}

	@Override
	public void listOpenSearch(String openSearchValue) {
		// Searches by customer name alone; this path skips setDateText, so the date label keeps
		// its previous text.
		ParcelableSalesSearchForm osSearch = new ParcelableSalesSearchForm();
		osSearch.setCustomerName(openSearchValue);

		BaseAsyncTask querySearchTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO querySearchRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_SEARCH_SALES_ORDER_LIST);
		querySearchRequest.addAttribute(
				"salesSearchForm", osSearch);
		querySearchTask.execute(querySearchRequest);
	}

	/**
	 * Searches sales orders using the scanned value as the customer name.
	 */
	@Override
	public void processListScanResult(String searchValue) {
		// Same query as listOpenSearch, with the scanned text as the customer name; a result is
		// stored like any other search.
		ParcelableSalesSearchForm osSearch = new ParcelableSalesSearchForm();
		osSearch.setCustomerName(searchValue);

		BaseAsyncTask querySearchTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO querySearchRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_SEARCH_SALES_ORDER_LIST);
		querySearchRequest.addAttribute(
				"salesSearchForm", osSearch);
		querySearchTask.execute(querySearchRequest);
	}


	/**
	 * Back first closes an open slide menu instead of leaving the screen; other keys go to the
	 * base class.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Handle back button for the slide menu
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (slidemenu != null && slidemenu.isMenuIsShown()) {
				slidemenu.hide();
			} else
				super.onKeyUp(keyCode, event);
		}//end if
		else
			super.onKeyUp(keyCode, event);
		// Returns true on every path, so the key is always reported as handled.
		return true;
	}

	/**
	 * Dialogs shown through showDialog are created once per id and then reused, so the picker
	 * dates read here only seed the first time each picker opens.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case SHOW_SALES_ORDER_TYPE_DIALOG_ID:
			return createSalesOrderTypeDialog();
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, dateSetListener, fYear, fMonth,
					fDay);
		case TODATE_DIALOG_ID:
			return new DatePickerDialog(this, toDateSetListener, tYear, tMonth,
					tDay);
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Reloads the sales order list when the activity restarts.
	 */
	@Override
	public void onRestart() {
		// Reloads the default list whenever the activity comes back into view, e.g. after
		// returning from the order screen or the customer picker.
		super.onRestart();
		getSalesOrders();
	}

	/**
	 * Offers today, yesterday, this week and advanced search; item ids 0 to 3 match the positions
	 * that SearchDialogButtonClickHandler checks.
	 */
	@Override
	public void showSearchDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(
				R.string.select_search_method));
		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.select_dialog_item);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		adapter.add(new AdapterItem(0L, getResources().getString(
				R.string.icon_text_sales_today)));
		adapter.add(new AdapterItem(1L, getResources().getString(
				R.string.icon_text_sales_yesterday)));
		adapter.add(new AdapterItem(2L, getResources().getString(
				R.string.icon_text_sales_this_week)));
		adapter.add(new AdapterItem(3L, getResources().getString(
				R.string.icon_text_adv_search)));

		// One handler instance serves the list taps and another the cancel-labelled button.
		builder.setAdapter(adapter, new SearchDialogButtonClickHandler())
				.setPositiveButton(getResources().getString(R.string.general_cancel),
						new SearchDialogButtonClickHandler()).create();
		builder.show();
	}
}//end sales order list activity
