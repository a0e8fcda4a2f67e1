package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

/**
 * Adds a sales return for the customer in the "customer" extra, with its status and custom
 * fields. Started with a "salesReturn" that is already saved, it edits that return instead. An
 * action item passed in goes back to the caller with its result.
 */
public class AddSalesReturnActivity extends SalesOrderReturnEditActivity {

	private ParcelableActionItem actionItem;
	private ParcelableActionItemResult actionItemResult;

	@Override
	protected void readExtras(Bundle bundle) {
		if (bundle.containsKey("actionItem")) {
			actionItem = (ParcelableActionItem) bundle.getParcelable("actionItem");
		}
		if (bundle.containsKey("actionItemResult")) {
			actionItemResult = (ParcelableActionItemResult) bundle.getParcelable("actionItemResult");
		}
		if (salesReturn == null) {
			salesReturn = new ParcelableSalesReturn();
			if (bundle.containsKey("customer")) {
				salesReturn.setCustomer((ParcelableCustomer) bundle.getParcelable("customer"));
			}
		}
	}

	@Override
	public void createUI() {
		super.createUI();
		if (salesReturn.getSalesOrderReturnId() <= 0) {
			title = getResources().getString(R.string.add_sales_return_title);
		}
	}

	/**
	 * A return without an id is added, a saved one is edited.
	 */
	@Override
	protected void saveSalesReturn() {
		if (salesReturn.getSalesOrderReturnId() > 0) {
			super.saveSalesReturn();
			return;
		}
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SALES_RETURN);
		queryRequestDTO.addAttribute("salesReturn", this.salesReturn);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(queryRequestDTO);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResultDTO) {
		if (queryResultDTO.getQueryType() == QueryTypeEnum.QUERY_ADD_SALES_RETURN) {
			if (queryResultDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				returnSalesReturn(queryResultDTO);
			}
		} else {
			super.updateFields(queryResultDTO);
		}
	}

	/**
	 * The caller of an action item completes it from these two extras.
	 */
	@Override
	protected void putResultExtras(Intent output) {
		if (actionItem != null) {
			output.putExtra("actionItem", actionItem);
			if (actionItemResult != null) {
				output.putExtra("actionItemResult", actionItemResult);
			}
		}
	}
}
