package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesSearchForm;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.List;

/**
 * Lists the sales returns (feature SALES_RETURNS). A row opens the return; add picks a customer,
 * then adds a return for that customer and opens it.
 */
public class SalesReturnListActivity extends BaseListActivity {

	private static final int CUSTOMER_REQUESTCODE = 1956;
	private static final int ADD_SALES_RETURN_REQUESTCODE = 1960;
	private ListView listView;
	private List<ParcelableSalesReturn> salesReturnList;
	private ParcelableSalesSearchForm search = new ParcelableSalesSearchForm();

	@Override
	public void createUI() {
		title = getResources().getString(titleId());
		layoutId = R.layout.sales_return_list;
		setContentView(layoutId);
		listView = (ListView) findViewById(R.id.sales_return_list);
		createListUI();
		searchSalesReturns();
		updateFields(queryResult);
		useNaturalOrientation = true;
	}

	/** The list's title. */
	protected int titleId() {
		return R.string.sales_return_list_title;
	}

	/** The query that fetches the list. */
	protected QueryTypeEnum listQueryType() {
		return QueryTypeEnum.QUERY_GET_SALES_RETURN_LIST;
	}

	private void searchSalesReturns() {
		BaseAsyncTask listQueryTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(listQueryType());
		queryRequest.addAttribute("salesSearchForm", search);
		listQueryTask.execute(queryRequest);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResultsDTO) {
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		if (queryResultsDTO.getQueryType() == listQueryType()) {
			queryResult = queryResultsDTO;
			salesReturnList = ((ListQueryResultsDTO) queryResultsDTO).getList();
			updateList();
		}

		actionMenuItems = new ActionMenuItem[5];
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh",
				R.drawable.refresh_tbg), PrivateLabelConstantsBO.REFRESH
				.getName(), R.string.icon_text_refresh,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						searchSalesReturns();
					}
				});
		actionMenuItems[1] = new ActionMenuItem(getDrawableId("search",
				R.drawable.search_new_tbg),
				PrivateLabelConstantsBO.SEARCH.getName(),
				R.string.icon_text_search, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showSearchDialog();
					}
				});
		if (mApp.hasAccessTo(ActionTypeBO.ADD_SALESORDER)) {
			actionMenuItems[2] = new ActionMenuItem(getDrawableId("add",
					R.drawable.add_tbg), PrivateLabelConstantsBO.ADD.getName(),
					R.string.icon_text_add, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							addSalesReturn();
						}
					});
		}
		super.updateFields(queryResultsDTO);
		createActionMenu();
	}

	private void updateList() {
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.simple_list_item_1);
		if (salesReturnList != null) {
			for (ParcelableSalesReturn salesReturn : salesReturnList) {
				StringBuilder sb = new StringBuilder();
				sb.append(salesReturn.getSalesOrderReturnId());
				if (salesReturn.getCustomer() != null) {
					sb.append(" - ").append(salesReturn.getCustomer().getCustomerName());
				}
				sb.append(" - ").append(SimpleDateUtil.formatShortDate(this, salesReturn.getCreatedDate()));
				sb.append(" - ").append(StringUtil.getFormattedCurrencyString(mApp.getCurrencySymbol(),
						salesReturn.getTotal(mApp.getDefaultTaxRate()), mApp.getCurrencyDecimalPrecision()));
				adapter.add(new AdapterItem(salesReturn.getSalesOrderReturnId(), sb.toString()));
			}
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openSalesReturn(salesReturnList.get(position));
			}
		});
	}

	/** Add: picks a customer first; the picked customer comes back in onActivityResult. */
	protected void addSalesReturn() {
		Intent intent = new Intent(this, AlphabeticalCustomerListActivity.class);
		intent.putExtra("customerFieldFlag", true);
		startActivityForResult(intent, CUSTOMER_REQUESTCODE);
	}

	/**
	 * The return is opened by id, so the view loads it with its items.
	 */
	protected void openSalesReturn(ParcelableSalesReturn salesReturn) {
		Intent intent = new Intent(SalesReturnListActivity.this,
				SalesReturnActivity.class);
		intent.putExtra("salesReturnId", salesReturn.getSalesOrderReturnId());
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CUSTOMER_REQUESTCODE) {
			if (resultCode == RESULT_OK && data != null && data.hasExtra("customer")) {
				Intent intent = new Intent(this, AddSalesReturnActivity.class);
				ParcelableCustomer customer = data.getParcelableExtra("customer");
				intent.putExtra("customer", customer);
				startActivityForResult(intent, ADD_SALES_RETURN_REQUESTCODE);
			}
		} else if (requestCode == ADD_SALES_RETURN_REQUESTCODE) {
			if (resultCode == RESULT_OK && data != null && data.hasExtra("salesReturn")) {
				ParcelableSalesReturn salesReturn = data.getParcelableExtra("salesReturn");
				if (salesReturn != null) {
					openSalesReturn(salesReturn);
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		searchSalesReturns();
	}

	@Override
	public void listOpenSearch(String openSearchValue) {
		search = new ParcelableSalesSearchForm();
		search.setCustomerName(openSearchValue);
		searchSalesReturns();
	}

	@Override
	public void processListScanResult(String searchValue) {
		search = new ParcelableSalesSearchForm();
		search.setCustomerName(searchValue);
		searchSalesReturns();
	}

	@Override
	public void showSearchDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.select_search_method));
		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.select_dialog_item);
		// The ids are the search time types: today, yesterday, this week.
		adapter.add(new AdapterItem(1L, getResources().getString(R.string.icon_text_sales_today)));
		adapter.add(new AdapterItem(2L, getResources().getString(R.string.icon_text_sales_yesterday)));
		adapter.add(new AdapterItem(3L, getResources().getString(R.string.icon_text_sales_this_week)));
		final ArrayAdapter<AdapterItem> timeTypes = adapter;
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				search = new ParcelableSalesSearchForm();
				search.setTimeType((int) timeTypes.getItem(which).getId());
				searchSalesReturns();
			}
		}).setPositiveButton(getResources().getString(R.string.general_cancel), null);
		builder.show();
	}
}
