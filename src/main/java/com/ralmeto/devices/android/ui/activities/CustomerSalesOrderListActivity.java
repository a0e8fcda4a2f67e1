package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.List;

/**
 * Lists one customer's sales orders. With salesReturnFlag a picked order starts a new return
 * against it; otherwise the order is opened.
 */
public class CustomerSalesOrderListActivity extends BaseActivity {

	private ParcelableCustomer customer;
	private boolean salesReturnFlag = false;
	private List<ParcelableSalesOrder> salesOrderList;
	private ListView listView;

	@Override
	public void createUI() {
		title = getResources().getString(R.string.sales_order_list_title);
		layoutId = R.layout.customer_sales_order_list;
		setContentView(layoutId);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("customer")) {
				customer = (ParcelableCustomer) extras.getParcelable("customer");
				if (customer != null && customer.getCustomerName() != null) {
					title = customer.getCustomerName();
				}
			}
			if (extras.containsKey("salesReturnFlag")) {
				salesReturnFlag = extras.getBoolean("salesReturnFlag");
			}
		}
		listView = (ListView) findViewById(R.id.customer_sales_orders_list);
		getSalesOrders();
		updateFields(queryResult);
		useNaturalOrientation = true;
	}

	private void getSalesOrders() {
		BaseAsyncTask listQueryTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO slOQueryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_SALES_ORDER_LIST);
		slOQueryRequest.addAttribute("customerId",
				customer != null ? customer.getCustomerId() : 0L);
		listQueryTask.execute(slOQueryRequest);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResultsDTO) {
		if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_ORDER_LIST) {
			queryResult = queryResultsDTO;
			salesOrderList = ((ListQueryResultsDTO) queryResultsDTO).getList();
			updateList();
		}
		actionMenuItems = new ActionMenuItem[5];
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh",
				R.drawable.refresh_tbg), PrivateLabelConstantsBO.REFRESH
				.getName(), R.string.icon_text_refresh,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getSalesOrders();
					}
				});
		createActionMenu();
	}

	private void updateList() {
		if (salesOrderList == null) {
			return;
		}
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		final CustomerSalesOrdersListAdapter adapter = new CustomerSalesOrdersListAdapter(
				salesOrderList, this, mApp.getCurrencySymbol(),
				mApp.getDefaultTaxRate(), mApp.getCurrencyDecimalPrecision());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ParcelableSalesOrder order = adapter.getItem(position);
				Intent intent;
				if (salesReturnFlag) {
					intent = new Intent(CustomerSalesOrderListActivity.this,
							SalesOrderReturnActivity.class);
					intent.putExtra("customer", customer);
				} else {
					intent = new Intent(CustomerSalesOrderListActivity.this,
							SalesOrderActivity.class);
				}
				intent.putExtra("salesOrder", order);
				startActivity(intent);
			}
		});
	}
}
