package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.InvoiceItemInventoryStatusType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEventItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the labor and services done on a work order action item. Services found by the search
 * are added with the quantity entered, and save sends them as one labor services event. The action
 * item goes back to the caller with a result pointing at the new event.
 */
public class AddLaborServicesEventActivity extends BaseActivity {

	private static final int LOAD_EVENT_MOBIFORM = 1959;

	private ParcelableActionItem actionItem = null;
	private ParcelableActionItemResult actionItemResult = null;
	private ParcelableWorkOrder workOrder;
	private long customerId;
	private ParcelableLoadEvent loadEvent;

	private EditText searchText;
	private EditText qtyText;
	private ListView searchResultListView;
	private ListView itemListView;
	private List<ParcelableProduct> productList;
	private List<ParcelableLoadEventItem> loadEventItemList = new ArrayList<ParcelableLoadEventItem>();

	@Override
	public void createUI() {
		title = getResources().getString(R.string.add_services);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("actionItem")) {
				actionItem = (ParcelableActionItem) extras.getParcelable("actionItem");
			}
			if (extras.containsKey("actionItemResult")) {
				actionItemResult = (ParcelableActionItemResult) extras.getParcelable("actionItemResult");
			}
			if (extras.containsKey("customerId")) {
				customerId = extras.getLong("customerId");
			}
			workOrder = getWorkOrderFromExtras(extras);
		}

		layoutId = R.layout.add_labor_services_event;
		setContentView(layoutId);

		searchText = (EditText) findViewById(R.id.labor_search_text);
		qtyText = (EditText) findViewById(R.id.labor_qty_text);
		searchResultListView = (ListView) findViewById(R.id.labor_search_result_list);
		itemListView = (ListView) findViewById(R.id.labor_item_list);

		((Button) findViewById(R.id.labor_search_button)).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				ParcelableProductSearch search = new ParcelableProductSearch();
				search.setDesc(searchText.getText().toString());
				searchProductList(search);
			}
		});
		searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					loadEventItemList.add(convertToLoadEventItem(productList.get(position)));
				} catch (NumberFormatException e) {
					return;
				}
				updateLoadItemList();
			}
		});
		// A tap on an added line removes it again.
		itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				loadEventItemList.remove(position);
				updateLoadItemList();
			}
		});
		((Button) findViewById(R.id.labor_save_button)).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (loadEventItemList.isEmpty()) {
					Toast.makeText(AddLaborServicesEventActivity.this,
							getResources().getString(R.string.no_load_items_found), Toast.LENGTH_SHORT).show();
					return;
				}
				ParcelableLoadEvent event = new ParcelableLoadEvent();
				event.setLoadEventDate(System.currentTimeMillis());
				event.setEventTypeId(4);
				event.setLoadEventTypeId(1);
				event.getLoadEventItemList().addAll(loadEventItemList);
				event.setCustomerId(customerId);
				if (workOrder != null) {
					event.setWorkOrderId(workOrder.getWorkOrderId());
				}
				if (actionItem != null) {
					event.setActionItemId(actionItem.getTypeActionItemId());
				}
				sendLoadEvent(event);
			}
		});
		((Button) findViewById(R.id.labor_cancel_button)).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});

		updateLoadItemList();
		useNaturalOrientation = true;
	}

	/**
	 * Searches the services (product type 3) for the work order's customer.
	 */
	private void searchProductList(ParcelableProductSearch search) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		search.setProductType(3);
		search.setInventoryType(1);
		search.setCustomerId(customerId);
		request.addAttribute("searchProduct", search);
		task.execute(request);
	}

	/**
	 * Services are not stocked, so the line takes no inventory. The quantity entered applies, 1
	 * when none is.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableProduct product) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(product.getProductId());
		loadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
		String qty = qtyText.getText().toString().trim();
		loadEventItem.setQty(qty.isEmpty() ? 1.0 : Double.parseDouble(qty));
		loadEventItem.setProduct(product);
		loadEventItem.setPartName(product.getName());
		if (workOrder != null) {
			loadEventItem.setWorkOrderId(workOrder.getWorkOrderId());
		}
		loadEventItem.setInventorySourceId(0);
		loadEventItem.setInventorySourceType(0);
		loadEventItem.setInventoryStatus(InvoiceItemInventoryStatusType.NON_INVENTORY.getId());
		return loadEventItem;
	}

	/**
	 * When the action item names a form, the event is sent only after that form is filled (see
	 * LOAD_EVENT_MOBIFORM).
	 */
	private void sendLoadEvent(ParcelableLoadEvent event) {
		if (actionItem != null && actionItem.getEntityId() > 0) {
			this.loadEvent = event;
			Intent intent = new Intent(this, FormEditActivity.class);
			intent.putExtra("formId", actionItem.getEntityId());
			intent.putExtra("loadEventFormFlag", true);
			startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
		} else {
			querySendLaborServicesEvent(event);
		}
	}

	private void querySendLaborServicesEvent(ParcelableLoadEvent event) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_LABOR_SERVICES_EVENT);
		request.addAttribute("loadEvent", event);
		task.execute(request);
	}

	private void updateLoadItemList() {
		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_list_item_1);
		for (ParcelableLoadEventItem item : loadEventItemList) {
			adapter.add(new AdapterItem(item.getEntityId(), item.getProduct().getName() + " x " + item.getQty()));
		}
		itemListView.setAdapter(adapter);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO result) {
		if (result.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) {
			queryResult = result;
			productList = ((ListQueryResultsDTO) result).getList();
			if (productList == null) {
				productList = new ArrayList<ParcelableProduct>();
			}
			ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_list_item_1);
			for (ParcelableProduct product : productList) {
				adapter.add(new AdapterItem(product.getProductId(), product.getName()));
			}
			searchResultListView.setAdapter(adapter);
		} else if (result.getQueryType() == QueryTypeEnum.QUERY_ADD_LABOR_SERVICES_EVENT) {
			if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				Toast.makeText(this, getResources().getString(R.string.successful_add_services_event_message),
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				if (actionItem != null) {
					intent.putExtra("actionItem", actionItem);
					ParcelableLoadEvent resultLoadEvent = (ParcelableLoadEvent) ((ObjectQueryResultsDTO) result).getObj();
					// On a saved event the result points at the new load event and the item is
					// given status 3.
					if (actionItemResult != null && resultLoadEvent != null && resultLoadEvent.getLoadEventId() > 0) {
						actionItemResult.setEntityTypeId(RalmeToEntityType.ASSET_DELIVERY_EVENT.getId());
						actionItemResult.setEntityId(resultLoadEvent.getLoadEventId());
						actionItemResult.setTimestamp(System.currentTimeMillis());
						actionItem.setActionItemStatusId(3);
						intent.putExtra("actionItemResult", actionItemResult);
					}
				}
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(this, getResources().getString(R.string.failed_deliver_event_message),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == LOAD_EVENT_MOBIFORM) {
			if (resultCode == Activity.RESULT_OK && intent != null && loadEvent != null) {
				loadEvent.setFilledFormId(intent.getLongExtra("filledFormId", 0));
				querySendLaborServicesEvent(loadEvent);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
}
