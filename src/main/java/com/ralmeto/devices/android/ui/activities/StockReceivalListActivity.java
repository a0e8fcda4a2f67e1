/*
 * Lists stock receivals in RECEIVED status, limited to the warehouse from the extras when one is
 * given. createUI sets up the views, then requests the list through BaseAsyncTask, and
 * updateFields(dto) stores the result and redraws. Rows are sorted newest first and striped.
 * Tapping a row opens UpdateStockReceivalActivity, and the add icon opens ProductInventoryActivity
 * in add-receival mode; both need the matching permission and share one request code.
 * onActivityResult merges a returned receival into the cached list by id and redraws.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.StockReceivalSearchDTO;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockReceival;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockReceivalSearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWarehouse;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StockReceivalListActivity extends FormViewBaseActivity {

	/**
	 * One request code covers both the add and the update launches, so onActivityResult handles
	 * their results the same way.
	 */
	private static final int        UPDATE_STOCK_RECEIVAL   = 1956;
	private ImageView               newAuditView;
	private LinearLayout            stockReceivalListLayout = null;
	private ParcelableWarehouse     warehouse;
	private List<ParcelableStockReceival> stockReceivalList = null;
	/**
	 * Status id n maps to index n - 1; for example id 2 gives receival_status_2.
	 */
	private int[]                         invoiceStatusStringArray;

	public StockReceivalListActivity() {
		invoiceStatusStringArray = new int[] { R.string.receival_status_1, R.string.receival_status_2, R.string.receival_status_3 };
	}

	@Override
	public void createUI() {
		layoutId = R.layout.stock_receival_list;
		// The content view is set first because updateFields looks up the add icon and the list
		// layout by id.
		setContentView(layoutId);

		Bundle bundle = getIntent().getExtras();
		title = getResources().getString(R.string.stock_receival_list_title);
		if (bundle != null) {
			if (bundle.containsKey("warehouse")) {
				warehouse = (ParcelableWarehouse) bundle.getParcelable("warehouse");
			}
		}

		// The first updateFields wires the add icon while the list is still null;
		// getStockReceivalList then loads asynchronously and redraws through updateFields(dto).
		updateFields();
		getStockReceivalList();

	}

	/**
	 * Requests client settings without a progress dialog, and setProcessError(false) is passed to
	 * the task.
	 */
	public void getClientSettings() {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(dto);

	}

	public void getStockReceivalList() {

		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_STOCK_RECEIVAL_LIST);
		StockReceivalSearchDTO stockReceivalSearch = new StockReceivalSearchDTO();
		// Only receivals with RECEIVED status are requested.
		stockReceivalSearch.setStockReceivalStatusTypeId(StockReceivalStatusTypeBO.RECEIVED.getId());
		ParcelableStockReceivalSearchForm stockReceivalSearchForm = new ParcelableStockReceivalSearchForm(stockReceivalSearch);
		if (warehouse != null) {
			stockReceivalSearch.setWarehouseId(warehouse.getWarehouseId());
		}
		dto.addAttribute("stockReceivalSearchForm", stockReceivalSearchForm);
		BaseAsyncTask task = new BaseAsyncTask(this);
		// setProcessError(false) is passed to the task; updateFields(dto) checks the result status
		// and shows a toast on failure.
		task.setProcessError(false);
		task.execute(dto);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO dto) {
		if (dto.getQueryType() == QueryTypeEnum.QUERY_GET_STOCK_RECEIVAL_LIST) {
			if (dto.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				// The list is replaced only on success.
				stockReceivalList = ((ListQueryResultsDTO) dto).getList();

				queryResult = dto;
			} else {
				showToast(Toast.LENGTH_LONG, getResources().getString(R.string.get_store_planogram_audit_list_failed));
			}
			// It redraws in both cases; after a failure the previous list stays on screen.
			updateFields();
		} else {
			updateFields();
		}

	}

	public void updateFields() {
		final RalmeToAndroidApplication mApp = ((RalmeToAndroidApplication) getApplication());
		newAuditView = (ImageView) findViewById(R.id.stock_receival_add_new);
		stockReceivalListLayout = (LinearLayout) findViewById(R.id.stock_receival_list_layout);

		// The listener is set again on every call. A user without ADD_STOCK_RECEIVAL access gets
		// no response.
		newAuditView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mApp.hasAccessTo(ActionTypeBO.ADD_STOCK_RECEIVAL)) {
					Intent intent = new Intent(StockReceivalListActivity.this, ProductInventoryActivity.class);
					intent.putExtra("addReceivalMode", true);
					intent.putExtra("inventoryType", 1);
					if (warehouse != null) {
						intent.putExtra("warehouse", warehouse);
					}
					startActivityForResult(intent, UPDATE_STOCK_RECEIVAL);
				}
			}
		});

		// A null or empty list skips the redraw, so rows drawn earlier stay visible.
		if (stockReceivalList != null && stockReceivalList.size() > 0) {
			updateStockReceivalList();
		}
		createActionMenu();
	}

	public void updateStockReceivalList() {
			final RalmeToAndroidApplication mApp = ((RalmeToAndroidApplication) getApplication());
			stockReceivalListLayout.removeAllViews();
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (stockReceivalList != null) {
				// Sorts the cached list in place. For example, created dates 100, 300, 200 become
				// 300, 200, 100.
				Collections.sort(stockReceivalList, new Comparator<ParcelableStockReceival>() {
					public int compare(ParcelableStockReceival c1, ParcelableStockReceival c2) {
						// newest first; 0 if either receival is null
						if (c1 != null && c2 != null) {

							if (c1.getStockReceivalDTO().getCreatedDate() > c2.getStockReceivalDTO().getCreatedDate()) {
								return -1;

							} else if (c1.getStockReceivalDTO().getCreatedDate() < c2.getStockReceivalDTO().getCreatedDate()) {
								return 1;
							} else {
								return 0;
							}
						} else {
							return 0;
						}
					}
				});
				int i = 0;
				for (final ParcelableStockReceival receival : stockReceivalList) {

					View rowView = inflater.inflate(R.layout.stock_receival_list_item, stockReceivalListLayout, false);
					// Stripes are applied after sorting, so they follow display order: even rows
					// get action_item_background and odd rows white.
					if (i % 2 == 0) {
						rowView.setBackgroundColor(getResources().getColor(R.color.action_item_background));
					} else {
						rowView.setBackgroundColor(getResources().getColor(R.color.white));
					}
					TextView productNameText = (TextView) rowView.findViewById(R.id.stock_receival_product_name);
					TextView dateText = (TextView) rowView.findViewById(R.id.stock_receival_date);
					TextView fromText = (TextView) rowView.findViewById(R.id.stock_receival_from);
					TextView qtyText = (TextView) rowView.findViewById(R.id.stock_receival_qty);
					TextView statusText = (TextView) rowView.findViewById(R.id.stock_receival_status);
					productNameText.setText(receival.getStockReceivalDTO().getProductName());
					// A created date of zero or less leaves the date blank.
					if (receival.getStockReceivalDTO().getCreatedDate() > 0) {
						dateText.setText(SimpleDateUtil.formatShortDate(this, receival.getStockReceivalDTO().getCreatedDate()));
					}
					// Only ids 1 and 2 pass this check; any other id leaves the status blank.
					if (receival.getStockReceivalDTO().getStockReceivalStatusId() < 3 && receival.getStockReceivalDTO().getStockReceivalStatusId() > 0) {
						statusText.setText(getResources().getString(invoiceStatusStringArray[receival.getStockReceivalDTO().getStockReceivalStatusId() - 1]));
					}

					// The source is the client name when it is non-empty, otherwise the supplier
					// name when it is non-null, otherwise blank.
					if (receival.getStockReceivalDTO().getFromClientName() != null && receival.getStockReceivalDTO().getFromClientName().length() > 0) {
						fromText.setText(receival.getStockReceivalDTO().getFromClientName());
					} else if (receival.getStockReceivalDTO().getSupplierName() != null) {
						fromText.setText(receival.getStockReceivalDTO().getSupplierName());
					}

					// ACCEPTED receivals show the accepted quantity; all others show the received
					// quantity.
					if (receival.getStockReceivalDTO().getStockReceivalStatusId() == StockReceivalStatusTypeBO.ACCEPTED.getId()) {
						qtyText.setText("" + receival.getStockReceivalDTO().getAcceptedQty());
					} else {
						qtyText.setText("" + receival.getStockReceivalDTO().getReceivedQty());
					}
					rowView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The row opens only for users with UPDATE_STOCK_RECEIVAL access.
							if (mApp.hasAccessTo(ActionTypeBO.UPDATE_STOCK_RECEIVAL)) {
								Intent intent = new Intent(StockReceivalListActivity.this, UpdateStockReceivalActivity.class);
								intent.putExtra("stockReceival", receival);
								startActivityForResult(intent, UPDATE_STOCK_RECEIVAL);
							}
						}

					});

					stockReceivalListLayout.addView(rowView);

					i++;
				}

			}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matching ids get their DTO and filled-form list replaced; a receival that is not already
		// cached is not added. The list is redrawn only on RESULT_OK.
		if (requestCode == UPDATE_STOCK_RECEIVAL) {
			if (resultCode == RESULT_OK) {
				if (data.hasExtra("stockReceival")) {
					ParcelableStockReceival srecival = (ParcelableStockReceival) data.getParcelableExtra("stockReceival");
					if (stockReceivalList != null) {
						for (ParcelableStockReceival str : stockReceivalList) {
							if (str.getStockReceivalDTO().getStockReceivalId() == srecival.getStockReceivalDTO().getStockReceivalId()) {
								str.setStockReceivalDTO(srecival.getStockReceivalDTO());
								str.setDefaultFilledFormList(srecival.getDefaultFilledFormList());
							}
						}
					}
				}
				updateStockReceivalList();
			}
		}
	}

}
