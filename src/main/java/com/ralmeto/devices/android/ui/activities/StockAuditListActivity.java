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

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockAudit;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockAuditSearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWarehouse;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.List;

/**
 * Lists stock audits, narrowed to the warehouse when one is given. Rows open the audit; the add
 * button starts a new one. The list is searched again when either returns.
 */
public class StockAuditListActivity extends BaseActivity {

	private static final int STOCK_AUDIT_REQUEST = 1956;
	private ParcelableWarehouse warehouse;
	private List<ParcelableStockAudit> stockAuditList = null;

	@Override
	public void createUI() {
		layoutId = R.layout.stock_audit_list;
		setContentView(layoutId);
		title = getResources().getString(R.string.stock_audit_title);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("warehouse")) {
			warehouse = (ParcelableWarehouse) bundle.getParcelable("warehouse");
		}

		final RalmeToAndroidApplication mApp = ((RalmeToAndroidApplication) getApplication());
		ImageView newAuditView = (ImageView) findViewById(R.id.stock_audit_add_new);
		newAuditView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mApp.hasAccessTo(ActionTypeBO.ADD_STOCK_AUDIT)) {
					Intent intent = new Intent(StockAuditListActivity.this, AddStockAuditActivity.class);
					if (warehouse != null) {
						intent.putExtra("warehouse", warehouse);
					}
					startActivityForResult(intent, STOCK_AUDIT_REQUEST);
				}
			}
		});
		createActionMenu();
		getStockAuditList();
	}

	public void getStockAuditList() {
		ParcelableStockAuditSearchForm stockAuditSearchForm = new ParcelableStockAuditSearchForm();
		if (warehouse != null) {
			stockAuditSearchForm.setWarehouseId(warehouse.getWarehouseId());
		}
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_STOCK_AUDIT_LIST);
		dto.addAttribute("stockAuditSearchForm", stockAuditSearchForm);
		BaseAsyncTask task = new BaseAsyncTask(this);
		// A failed query is handled in updateFields with a toast.
		task.setProcessError(false);
		task.execute(dto);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void updateFields(BaseQueryResultsDTO dto) {
		if (dto.getQueryType() == QueryTypeEnum.QUERY_GET_STOCK_AUDIT_LIST) {
			if (dto.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				stockAuditList = ((ListQueryResultsDTO) dto).getList();
				queryResult = dto;
				updateStockAuditList();
			} else {
				showToast(Toast.LENGTH_LONG, getResources().getString(R.string.get_store_planogram_audit_list_failed));
			}
		}
	}

	public void updateStockAuditList() {
		LinearLayout stockAuditListLayout = (LinearLayout) findViewById(R.id.stock_audit_list_layout);
		stockAuditListLayout.removeAllViews();
		if (stockAuditList == null) {
			return;
		}
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int i = 0;
		for (final ParcelableStockAudit stockAudit : stockAuditList) {
			View rowView = inflater.inflate(R.layout.stock_audit_list_item, stockAuditListLayout, false);
			if (i % 2 == 0) {
				rowView.setBackgroundColor(getResources().getColor(R.color.action_item_background));
			} else {
				rowView.setBackgroundColor(getResources().getColor(R.color.white));
			}
			((TextView) rowView.findViewById(R.id.stock_audit_name)).setText(stockAudit.getName());
			if (stockAudit.getCreatedDate() > 0) {
				((TextView) rowView.findViewById(R.id.stock_audit_date)).setText(SimpleDateUtil.formatShortDate(this, stockAudit.getCreatedDate()));
			}
			((TextView) rowView.findViewById(R.id.stock_audit_created_by)).setText(stockAudit.getCreatedByName());
			rowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(StockAuditListActivity.this, StockAuditViewActivity.class);
					intent.putExtra("stockAudit", stockAudit);
					if (warehouse != null) {
						intent.putExtra("warehouse", warehouse);
					}
					startActivityForResult(intent, STOCK_AUDIT_REQUEST);
				}
			});
			stockAuditListLayout.addView(rowView);
			i++;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == STOCK_AUDIT_REQUEST) {
			getStockAuditList();
		}
	}
}
