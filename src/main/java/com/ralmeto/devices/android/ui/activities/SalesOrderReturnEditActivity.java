package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the status and custom fields of a return passed in the "salesReturn" extra. A return
 * against a sales order is saved as a sales order return, any other as a sales return. The saved
 * return goes back to the caller with the "checkoutFlag" it was started with.
 */
public class SalesOrderReturnEditActivity extends FormEditBaseActivity {

	protected ParcelableSalesReturn salesReturn = null;
	protected boolean checkoutFlag = false;
	private List<ParcelableIdName> customStatusList;
	private Spinner statusSpinner;
	private TableRow statusRow;

	@Override
	public void createUI() {
		layoutId = R.layout.sales_return_edit;
		setContentView(layoutId);

		Bundle bundle = getIntent().getExtras();
		if (bundle.containsKey("salesReturn")) {
			salesReturn = (ParcelableSalesReturn) bundle.getParcelable("salesReturn");
		}
		if (bundle.containsKey("salesReturnForms")) {
			workOrderForms = bundle.getParcelableArrayList("salesReturnForms");
		}
		if (bundle.containsKey("checkoutFlag")) {
			checkoutFlag = bundle.getBoolean("checkoutFlag");
		}
		readExtras(bundle);

		title = getResources().getString(R.string.sales_return_short_title);
		if (workOrderForms == null)
			getSalesReturnForms();
		getSalesReturnStatusList();

		updateFields();

		this.useNaturalOrientation = true;
	}

	/**
	 * Reads further extras of a subclass. The return is known when this runs.
	 */
	protected void readExtras(Bundle bundle) {
	}

	/**
	 * A return that names a sales order is a sales order return.
	 */
	protected boolean isSalesOrderReturn() {
		return salesReturn.getSalesOrderId() > 0;
	}

	public void getSalesReturnForms() {
		BaseQueryRequestDTO queryRequestDTO;
		if (isSalesOrderReturn()) {
			queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALES_ORDER_RETURN_FORMS);
			queryRequestDTO.addAttribute("formHolderType", 23);
		} else {
			queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALES_RETURN_FORMS);
			queryRequestDTO.addAttribute("formHolderType", 37);
		}
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(false);
		task.setProcessError(false);
		task.execute(queryRequestDTO);
	}

	public void getSalesReturnStatusList() {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
		// 17 is the sales order return status list, 23 the sales return one.
		queryRequestDTO.addAttribute("customStatusType", isSalesOrderReturn() ? 17 : 23);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(queryRequestDTO);
	}

	/**
	 * The result comes back as QUERY_EDIT_SALES_ORDER_RETURN or QUERY_EDIT_SALES_RETURN.
	 */
	protected void saveSalesReturn() {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(isSalesOrderReturn()
				? QueryTypeEnum.QUERY_EDIT_SALES_ORDER_RETURN : QueryTypeEnum.QUERY_EDIT_SALES_RETURN);
		queryRequestDTO.addAttribute("salesReturn", this.salesReturn);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(true);
		task.setShowProgressDialog(true);
		task.execute(queryRequestDTO);
	}

	/**
	 * Sends the saved return back to the caller and closes the screen.
	 */
	protected void returnSalesReturn(BaseQueryResultsDTO queryResultDTO) {
		ParcelableSalesReturn saved = (ParcelableSalesReturn) ((ObjectQueryResultsDTO) queryResultDTO).getObj();
		if (saved != null) {
			salesReturn = saved;
		}
		Intent output = new Intent();
		output.putExtra("salesReturn", salesReturn);
		output.putExtra("checkoutFlag", checkoutFlag);
		putResultExtras(output);
		setResult(RESULT_OK, output);
		finish();
	}

	/**
	 * Adds further extras of a subclass to the result.
	 */
	protected void putResultExtras(Intent output) {
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResultDTO) {
		if (queryResultDTO.getQueryType() == QueryTypeEnum.QUERY_NONE) {
			updateFields();
			if (customStatusList == null)
				getSalesReturnStatusList();
		} else if (queryResultDTO.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST) {
			if (queryResultDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				customStatusList = ((ListQueryResultsDTO) queryResultDTO).getList();
				updateCustomStatus();
			}
		} else if (queryResultDTO.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
			customFieldUserList = ((ListQueryResultsDTO) queryResultDTO).getList();
			if (customFieldUserList != null)
				updateDefaultForms();
		} else if (queryResultDTO.getQueryType() == QueryTypeEnum.QUERY_EDIT_SALES_ORDER_RETURN
				|| queryResultDTO.getQueryType() == QueryTypeEnum.QUERY_EDIT_SALES_RETURN) {
			if (queryResultDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				returnSalesReturn(queryResultDTO);
			}
		} else if (queryResultDTO.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_ORDER_RETURN_FORMS
				|| queryResultDTO.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_RETURN_FORMS) {
			if (queryResultDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				workOrderForms = (ArrayList<ParcelableMobiForm>) ((ListQueryResultsDTO) queryResultDTO).getList();
				if (workOrderForms != null && workOrderForms.size() > 0)
					updateDefaultForms();
			}
		} else if ((queryResultDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST)
				|| (queryResultDTO.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP)) {
			super.updateFields(queryResultDTO);
		}
	}

	@Override
	public void updateFields() {
		statusSpinner = (Spinner) findViewById(R.id.edit_sales_return_status);
		statusRow = (TableRow) findViewById(R.id.edit_sales_return_status_row);

		this.footerItems = new FooterItem[2];
		int drawableId = this.getDrawableId("back_selector", R.drawable.back_selector);
		footerItems[0] = new FooterItem(
				drawableId,
				R.string.icon_text_cancel,
				OnClickListenerUtil.createBackViewOnClickListener(this));

		drawableId = this.getDrawableId("ok_selector", R.drawable.ok_selector);
		footerItems[1] = new FooterItem(
				drawableId,
				R.string.icon_text_save,
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (customStatusList != null && customStatusList.size() > 0) {
							AdapterItem statusAdapterItem = (AdapterItem) statusSpinner.getSelectedItem();
							salesReturn.setCustomStatusId(statusAdapterItem.getId());
							salesReturn.setCustomStatus(statusAdapterItem.getName());
						}
						ParcelableFilledForm salesReturnForm = salesReturn.getCustomFields();
						if (salesReturnForm != null) {
							saveForm(salesReturnForm);
							salesReturn.setCustomFields(salesReturnForm);
						}
						saveSalesReturn();
					}
				});

		if (workOrderForms != null && workOrderForms.size() > 0)
			updateDefaultForms();
		updateCustomStatus();

		createFooter();
	}

	/**
	 * Lists the statuses with the return's own selected. A status the user cannot reach is shown
	 * as is and cannot be changed.
	 */
	public void updateCustomStatus() {
		if (statusRow == null) {
			return;
		}
		if (customStatusList != null && customStatusList.size() > 0) {
			statusRow.setVisibility(TableRow.VISIBLE);
			ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(
					this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			int statusIndex = 0;
			boolean isAccessible = false;
			int i = 0;
			long statusId = salesReturn.getCustomStatusId();
			for (ParcelableIdName status : customStatusList) {
				adapter.add(new AdapterItem(status.getId(), status.getName()));
				if (status.getId() == statusId) {
					statusIndex = i;
					isAccessible = true;
				}
				i++;
			}
			boolean isLocked = false;
			if (statusId > 0 && !isAccessible) {
				String customStatus = getResources().getString(R.string.unaccessible_custom_status);
				if (salesReturn.getCustomStatus() != null && salesReturn.getCustomStatus().length() > 0) {
					customStatus = salesReturn.getCustomStatus();
				}
				adapter.add(new AdapterItem(statusId, customStatus));
				isLocked = true;
				statusIndex = i;
			}
			statusSpinner.setAdapter(adapter);
			statusSpinner.setSelection(statusIndex);
			statusSpinner.setEnabled(!isLocked);
		} else {
			statusRow.setVisibility(TableRow.GONE);
		}
	}

	/**
	 * Rebuilds the custom-properties table from the return's own fields, or from an empty form made
	 * from the default form, which is then attached to the return so that saving fills it.
	 */
	public void updateDefaultForms() {
		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_edit_custom_properties_table);
		if (customPropertiesTableLayout != null) {
			customPropertiesTableLayout.removeAllViews();
			this.generateFormAndFieldMaps();
			if (workOrderForms != null) {
				for (ParcelableMobiForm form : workOrderForms) {
					if (form.isDefaultFlag()) {
						ParcelableFilledForm defaultForm;
						if (salesReturn.getCustomFields() != null) {
							defaultForm = salesReturn.getCustomFields();
						} else {
							defaultForm = form.createEmptyFilledForm();
							salesReturn.setCustomFields(defaultForm);
						}
						createForm(defaultForm, customPropertiesTableLayout, "", this);
					}
				}
			}
		}
	}
}
