package com.ralmeto.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseRequest;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWarehouse;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.Calendar;
import java.util.List;

/**
 * Adds a purchase request (optionally for the project in the "project" extra), or edits the one
 * in the "entity" extra. It ships to the picked warehouse.
 */
public class AddPurchaseRequestActivity extends AddEntityActivity {
	private ParcelableProject project;
	private ParcelablePurchaseRequest purchaseRequest;
	private List<ParcelableWarehouse> warehouseList;
	private Spinner warehouseSpinner;
	private EditText dateText;
	private final Calendar neededByDate = Calendar.getInstance();

	@Override
	public void createEntityUI() {
		layoutId = R.layout.add_purchase_request;
		setContentView(layoutId);
		entityTypeId = EntityType.PURCHASE_REQUEST.getId();
		mobiFormHolderTypeId = 29;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("entity")) {
				editMode = true;
				entity = (ParcelablePurchaseRequest) extras.get("entity");
				purchaseRequest = (ParcelablePurchaseRequest) entity;
			}
			if (extras.containsKey("project")) {
				project = (ParcelableProject) extras.get("project");
			}
		}
		getWarehouseList();
	}

	private void getWarehouseList() {
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WAREHOUSE_LIST);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(query);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResults) {
		if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_WAREHOUSE_LIST) {
			warehouseList = ((ListQueryResultsDTO) queryResults).getList();
			updateWarehouse();
		} else {
			super.updateFields(queryResults);
		}
	}

	@Override
	public void updateFields() {
		super.updateFields();
		warehouseSpinner = (Spinner) findViewById(R.id.add_location);
		dateText = (EditText) findViewById(R.id.add_purchase_request_date);
		if (editMode && purchaseRequest != null && purchaseRequest.getNeededByDate() > 0) {
			neededByDate.setTimeInMillis(purchaseRequest.getNeededByDate());
		}
		dateText.setText(SimpleDateUtil.formatShortDate(this, neededByDate.getTimeInMillis()));
		dateText.setFocusable(false);
		dateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(AddPurchaseRequestActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						neededByDate.set(year, month, day);
						dateText.setText(SimpleDateUtil.formatShortDate(AddPurchaseRequestActivity.this, neededByDate.getTimeInMillis()));
					}
				}, neededByDate.get(Calendar.YEAR), neededByDate.get(Calendar.MONTH), neededByDate.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		footerItems = new FooterItem[2];
		footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector),
				R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));
		footerItems[1] = new FooterItem(getDrawableId("add_selector", R.drawable.add_selector), editMode ? R.string.icon_text_edit : R.string.icon_text_add,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						savePurchaseRequest();
					}
				});
		createFooter();
	}

	private void updateWarehouse() {
		ArrayAdapter<AdapterItem> warehouseAdapter = new ArrayAdapter<AdapterItem>(this, R.layout.multiline_spinner_item);
		warehouseAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
		int selected = 0;
		int currentPosition = 0;
		if (warehouseList != null) {
			for (ParcelableWarehouse warehouse : warehouseList) {
				if (purchaseRequest != null ? purchaseRequest.getShipTypeRefId() == warehouse.getWarehouseId() : warehouse.isUserDefaultWarehouse()) {
					selected = currentPosition;
				}
				warehouseAdapter.add(new AdapterItem(warehouse.getWarehouseId(), warehouse.getName()));
				currentPosition++;
			}
		}
		warehouseSpinner.setAdapter(warehouseAdapter);
		warehouseSpinner.setSelection(selected);
	}

	private void savePurchaseRequest() {
		ParcelablePurchaseRequest request = (editMode && purchaseRequest != null) ? purchaseRequest : new ParcelablePurchaseRequest();
		String errorResultString = fillEntity(request);
		if (errorResultString != null && !errorResultString.isEmpty()) {
			BaseQueryResultsDTO result = new BaseQueryResultsDTO();
			result.setErrorCode(24);
			result.setErrorDetails(errorResultString);
			showError(result);
			return;
		}
		request.setNeededByDate(neededByDate.getTimeInMillis());
		if (project != null) {
			request.setProjectId(project.getProjectId());
			request.setProjectName(project.getName());
			request.setProjectCrewId(project.getProjectCrewId());
			request.setProjectCrewName(project.getProjectCrewName());
		}
		AdapterItem warehouse = (AdapterItem) warehouseSpinner.getSelectedItem();
		if (warehouse != null) {
			// ship type 2: ship to warehouse
			request.setShipTypeId(2);
			request.setShipTypeRefId(warehouse.getId());
			request.setShipTypeRefName(warehouse.getName());
		}
		if (defaultFilledFormList != null && defaultFilledFormList.size() > 0) {
			request.setCustomFields(defaultFilledFormList.get(0));
		}
		addEntity(request);
	}
}
