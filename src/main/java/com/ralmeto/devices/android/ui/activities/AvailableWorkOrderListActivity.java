/*
 * Shows the list of available work orders. createUI inflates the layout and starts a background
 * query. updateFields takes the returned list, stores it in workOrders, rebuilds the refresh
 * action menu and calls updateList to bind an AvailableWorkOrderListAdapter. Tapping a row opens
 * AvailableWorkOrderActivity for a result, and returning from it runs the query again. The scroll
 * state is saved with the instance, read back into listState on restore, and applied once on the
 * next updateList.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.List;

/**
 * Available Work Orders list on a Work Order (WO) table of the App
 * 
 */
public class AvailableWorkOrderListActivity extends BaseActivity {

	private static final String LIST_STATE = "listState";
	/**
	 * Request code for the details screen started from a row click, so onActivityResult reloads
	 * only when that screen returns.
	 */
	private static final int WORKORDER_LIST_DETAILS = 1942;

	private ListView listView = null;
	List<ParcelableWorkOrder> workOrders = null;
	private String workOrdersTitle = null;
	/**
	 * Scroll state held between restore and the next list binding; updateList applies it once and
	 * then nulls it.
	 */
	private Parcelable listState = null;
	static final int DATE_DIALOG_ID = 3;
	int dYear;
	int dMonth;
	int dDay;

	@Override
	public void createUI() {
		layoutId = R.layout.available_wo_list;
		// title and workOrdersTitle both receive the same string resource.
		title = workOrdersTitle = getResources().getString(R.string.available_work_order_list_title);
		setContentView(layoutId);
		listView = (ListView) findViewById(R.id.work_orders_list);

		// The list is filled later, when the query result arrives, so the view starts without an
		// adapter.
		getAvailableWorkOrderList();
	}

	/**
	 * Used for the first load, the refresh action and the return from details, so every path
	 * fetches the whole list again with a new task and request.
	 */
	private void getAvailableWorkOrderList() {

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_AVAILABLE_WORK_ORDER_LIST));
	}

	public void updateFields(BaseQueryResultsDTO queryResults) {
		// Results of any other query type skip the list update but still rebuild the action menu
		// below.
		if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_AVAILABLE_WORK_ORDER_LIST) {
			queryResult = queryResults;
			// Unchecked cast: this query type is expected to come back as a list result of
			// ParcelableWorkOrder.
			workOrders = ((ListQueryResultsDTO<ParcelableWorkOrder>) queryResults).getList();
			updateList();
		}

		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		// Only slot 0 is filled, so the other four entries of the five-slot array stay null when
		// createActionMenu runs.
		actionMenuItems = new ActionMenuItem[5];
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh",
				R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(),
				R.string.icon_text_refresh, new View.OnClickListener() {
					public void onClick(View v) {
						getAvailableWorkOrderList();
					}
				});

		createActionMenu();
	}

	public void updateList() {
		listView = (ListView) findViewById(R.id.available_work_order_list);
		final RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		// With no data yet or no list view in the layout, nothing is bound and the view keeps its
		// current state.
		if (workOrders != null && listView != null) {
			listView.setVisibility(View.VISIBLE);
			// A new adapter is built on every call, using the currency code, user id and decimal
			// precision read from the application.
			final ListAdapter adapter = new AvailableWorkOrderListAdapter(
					workOrders, this,
					application.getIsoCurrencyCode(), application.getLoggedInUserId(),
					application.getCurrencyDecimalPrecision());

			listView.setAdapter(adapter);
			listView.setTextFilterEnabled(true);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> av, View v, int index,
						long arg3) {
					// The item is read from the adapter at the clicked position; a null item still
					// opens the details screen, just without the workOrder extra.
					ParcelableWorkOrder workOrder = (ParcelableWorkOrder) adapter
							.getItem(index);
					Intent workOrderActivity = new Intent(
							AvailableWorkOrderListActivity.this,
							AvailableWorkOrderActivity.class);
					if (workOrder != null) {
						workOrderActivity.putExtra("workOrder", workOrder);
					}
					startActivityForResult(workOrderActivity,
							WORKORDER_LIST_DETAILS);
				}
			});
			registerForContextMenu(listView);
			// Restoring after setAdapter lets the saved position apply to the new rows; clearing
			// it keeps later refreshes from jumping back to it.
			if (listState != null) {
				listView.onRestoreInstanceState(listState);
				listState = null;
			}
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reload the list after returning from the work order details
		if (requestCode == WORKORDER_LIST_DETAILS) {
			getAvailableWorkOrderList();
		}

	}

	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (listView != null) {
			// Also kept in listState, so a later updateList in this same instance restores this
			// position as well.
			listState = listView.onSaveInstanceState();
			savedInstanceState.putParcelable(LIST_STATE, listState);
		}
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		listState = savedInstanceState.getParcelable(LIST_STATE);
	}

	/**
	 * Always reports the key as handled; when the list is hidden (GONE), Back rebinds and shows it
	 * instead of passing the key to the superclass.
	 */
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (listView != null && listView.getVisibility() == View.GONE) {
				updateList();
			} else {
				super.onKeyUp(keyCode, event);
			}
		} else {
			super.onKeyUp(keyCode, event);
		}
		return true;
	}
}
