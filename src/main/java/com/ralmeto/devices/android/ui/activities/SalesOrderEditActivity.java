/*
 * Lets the user edit a sales order passed in the launching intent: its custom status, its type,
 * its comments and the fields of its default custom form. createUI reads the extras and starts
 * background lookups for the status list, the type list and, when the caller passed none, the
 * forms. It then builds the views through updateFields(). Each lookup answer comes back through
 * updateFields(BaseQueryResultsDTO), which picks a branch by query type and redraws the matching
 * part of the screen. The save button copies the user's choices into salesOrder and sends it; when
 * that request answers, the activity returns the order as its result and finishes.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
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

public class SalesOrderEditActivity extends FormEditBaseActivity {
	
	/**
	 * The order being edited, taken from the "salesOrder" extra or from a QUERY_GET_SALES_ORDER
	 * result; the status, type, form and save code read it without a null check.
	 */
	ParcelableSalesOrder salesOrder = null;	
	/**
	 * Null until the status lookup succeeds; while it is null or empty the status row is hidden
	 * and saving leaves the order's status alone.
	 */
	private List<ParcelableIdName> customStatusList;
	private Spinner statusSpinner;
	private TableRow statusRow;
	/**
	 * Types follow the same rule: null or empty hides the type row, and saving leaves the order's
	 * type alone.
	 */
	private List<ParcelableIdName> typeList;
	private Spinner typeSpinner;
	private TableRow typeRow;
	private EditText commentsText;
	private boolean checkoutFlag = false;

	@Override
	public void createUI() {
		layoutId = R.layout.sales_order_edit;
		setContentView(layoutId);
		
		// getExtras() returns null when the intent carries no extras, so this activity must be
		// started with at least one.
		Bundle bundle = getIntent().getExtras();
		if (bundle.containsKey("salesOrder")) {
			salesOrder = (ParcelableSalesOrder)bundle.getParcelable("salesOrder");
		}
		
		if (bundle.containsKey("salesOrderForms")) {
			
			workOrderForms = bundle.getParcelableArrayList("salesOrderForms");
		}
		
		if (bundle.containsKey("checkoutFlag")) {
			
			checkoutFlag = bundle.getBoolean("checkoutFlag");
		}
		
		// Forms are fetched only when the caller passed none; the answer lands in the forms branch
		// of updateFields.
		if(workOrderForms==null)
			getSalesOrderForms();
		
		if (salesOrder != null) {
			title = getResources().getString(R.string.edit_sales_order_short_title);
		}
		// Both lists are requested on every create; updateFields() below hides their rows until
		// each answer arrives.
		getSalesOrderStatusList();
		getSalesOrderTypeList();
		
		
		updateFields();
		
		this.useNaturalOrientation = true;
		
	}
	
	/**
	 * Requests the forms with formHolderType 7 and no progress dialog; a non-success status is
	 * reported by a toast in the forms branch of updateFields.
	 */
	public void getSalesOrderForms(){
		
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALES_ORDER_FORMS);
		
		queryRequestDTO.addAttribute("formHolderType", 7);
		
		
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(false);
		task.setProcessError(false);
		task.execute(queryRequestDTO);	
	}
	
	/**
	 * Its answer takes the same branch as the pre-checkout save: the order is returned with
	 * RESULT_OK and the activity finishes.
	 */
	protected void updateSalesOrder(final ParcelableSalesOrder salesOrder) {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_SALES_ORDER);
		queryRequestDTO.addAttribute("salesOrder", this.salesOrder);

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(queryRequestDTO);
	
	}
	
	

	/**
	 * Requests custom statuses of type 3 in the background; success stores the list and rebuilds
	 * the status spinner, and a failed answer changes nothing.
	 */
	public void getSalesOrderStatusList() {
		
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
		queryRequestDTO.addAttribute("customStatusType", 3);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(queryRequestDTO);
	}

	public void getSalesOrderTypeList() {
		
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALES_ORDER_TYPE_LIST);		
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(queryRequestDTO);
	}

	/**
	 * Single callback for every request started here, branching on the result's query type; any
	 * type not listed is ignored.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResultDTO) {
		// Stores the result and the order without redrawing anything.
		if (queryResultDTO.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_ORDER) {
			this.queryResult = queryResultDTO;
			ObjectQueryResultsDTO resultsDTO = ((ObjectQueryResultsDTO)queryResultDTO);
			salesOrder = (ParcelableSalesOrder)resultsDTO.getObj();
		} else if (queryResultDTO.getQueryType() == QueryTypeEnum.QUERY_NONE) {
			// On QUERY_NONE the views are rebuilt and any list that is still missing is requested
			// again.
			updateFields();
			
			if(customStatusList==null)
				getSalesOrderStatusList();
			if(typeList==null)
				getSalesOrderTypeList();
			
		}else if (queryResultDTO.getQueryType() ==  QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST) {
			if (queryResultDTO.getStatus()==QueryResultStatusType.STATUS_SUCCESS){
				customStatusList = ((ListQueryResultsDTO)queryResultDTO).getList();
				
				updateCustomStatus();
			}
		}
		else if (queryResultDTO.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
			customFieldUserList = 
					((ListQueryResultsDTO)queryResultDTO).getList();
			
			if(customFieldUserList!=null)
				updateDefaultForms();				
						
		}else if (queryResultDTO.getQueryType() ==  QueryTypeEnum.QUERY_GET_SALES_ORDER_TYPE_LIST) {
			if (queryResultDTO.getStatus()==QueryResultStatusType.STATUS_SUCCESS){
				typeList = ((ListQueryResultsDTO)queryResultDTO).getList();
				
				updateSalesOrderType();
			}
		} else if ((queryResultDTO.getQueryType() == QueryTypeEnum.QUERY_EDIT_SALES_ORDER) || (queryResultDTO.getQueryType() == QueryTypeEnum.QUERY_ADD_BEFORE_CHECKOUT_SALES_ORDER)) {
			Intent output = new Intent();
			output.putExtra("salesOrder", salesOrder);
			setResult(RESULT_OK, output);
			finish();
		} else if ((queryResultDTO.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_ORDER_FORMS)) {	
			
			if( queryResultDTO.getStatus()==QueryResultStatusType.STATUS_SUCCESS){
				workOrderForms = (ArrayList<ParcelableMobiForm>)((ListQueryResultsDTO)queryResultDTO).getList();										
				
				if (workOrderForms!=null && workOrderForms.size()>0)
					updateDefaultForms();
				
			}
			else {				
				showToast(0, getResources().getString(R.string.get_salesorder_forms_failed));
			}			
			
		}else if((queryResultDTO.getQueryType()==QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST) || 
				(queryResultDTO.getQueryType()==QueryTypeEnum.QUERY_FIELD_LOOKUP) ){
			
			// Field searches and lookups raised by the custom form are left to the base class.
			super.updateFields(queryResultDTO);
		}
	}
	
	
	/**
	 * Looks up the views, builds a two-item footer (cancel, then save) and fills the form, status
	 * and type areas from whatever has loaded so far, so it can run again after any result.
	 */
	@Override
	public void updateFields() {

		statusSpinner = (Spinner) findViewById(R.id.edit_sales_order_status);
		statusRow = (TableRow) findViewById(R.id.edit_sales_order_status_row);
		
		typeSpinner = (Spinner)findViewById(R.id.edit_sales_order_type);
		typeRow = (TableRow)findViewById(R.id.edit_sales_order_type_row);
		
		commentsText = (EditText) findViewById(R.id.edit_sales_order_comments);
		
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
						
						// The chosen status is copied only when a list is loaded; with statuses 5
						// and 8 and the second one picked, the order gets id 8 and that item's
						// name.
						AdapterItem statusAdapterItem = (AdapterItem)statusSpinner.getSelectedItem();
												
						if (customStatusList != null && customStatusList.size() > 0) {									
								
								salesOrder.setCustomStatusId(statusAdapterItem.getId());
								salesOrder.setCustomStatus(statusAdapterItem.getName());
						}
						
						
						if (typeList != null && typeList.size() > 0) {
							AdapterItem typeAdapterItem = (AdapterItem)typeSpinner.getSelectedItem();
							salesOrder.setTypeId((int) typeAdapterItem.getId());
						}
						
						// The order's filled form goes through saveForm and is set back on the
						// order before sending.
						ParcelableFilledForm salesOrderForm = salesOrder.getCustomFields();
						saveForm(salesOrderForm);
						salesOrder.setCustomFields(salesOrderForm);	
						
						salesOrder.setComments(commentsText.getText().toString());
						
						// Its answer reaches the QUERY_ADD_BEFORE_CHECKOUT_SALES_ORDER branch,
						// which finishes the activity.
						updatePendingSalesOrder();

					}
				});
		
		if(workOrderForms!=null && workOrderForms.size()>0)
			updateDefaultForms();
		updateCustomStatus();
		updateSalesOrderType();
		
		createFooter();
	}
	
	/**
	 * Unlike the lookups, this save shows a progress dialog and turns on the task's error
	 * processing.
	 */
	private void updatePendingSalesOrder() {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_BEFORE_CHECKOUT_SALES_ORDER);
		queryRequestDTO.addAttribute("salesOrder", this.salesOrder);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(true);
		task.setShowProgressDialog(true);
		task.execute(queryRequestDTO);

	}
	
	/**
	 * Needs the views looked up by updateFields(). Adds every status in list order and selects the
	 * one matching the order's status id, or the first when none matches.
	 */
	public void updateCustomStatus(){
		if (customStatusList != null && customStatusList.size() > 0) {
			statusRow.setVisibility(TableRow.VISIBLE);

			ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(
					this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			int statusIndex = 0;
			boolean isAccessible = false;
			boolean isLocked = false;
			int i = 0;		
			// With statuses 5, 8, 9 and an order status of 9, the index ends at 2; an order status
			// of 0 matches nothing, keeps index 0 and leaves the spinner enabled.
			long statusId = salesOrder.getStatusId();
			for (ParcelableIdName  status: customStatusList) {
				adapter.add(new AdapterItem(status.getId(), status.getName()));
				if (status.getId() == statusId) {
					statusIndex = i;
					isAccessible = true;
				}
				
				i++;					
			}
			
			// A status outside the accessible list is shown as-is and cannot be changed
			if (salesOrder != null && statusId > 0 && !isAccessible) {
				// When the order has no status name, the unaccessible_custom_status string labels
				// the extra item.
				String customStatus= getResources().getString(R.string.unaccessible_custom_status);
				if (salesOrder.getCustomStatus() != null && salesOrder.getCustomStatus().length() > 0) {
					customStatus = salesOrder.getCustomStatus();
				}
				
				adapter.add(new AdapterItem(salesOrder.getStatusId(), customStatus));
				isLocked = true;
				// After the loop, i equals the list size, so with three statuses the extra item
				// sits at index 3.
				statusIndex = i;
			}
			
			statusSpinner.setAdapter(adapter);
			statusSpinner.setSelection(statusIndex);
			
			if (isLocked) {
				statusSpinner.setEnabled(false);
			}
			
			statusSpinner.setAdapter(adapter);
			statusSpinner.setSelection(statusIndex);
			
			
		} else {
			statusRow.setVisibility(TableRow.GONE);
		}
	}
	
	/**
	 * Works like the status spinner but adds no extra item and never locks: a type missing from
	 * the list selects the first entry, while types 1, 2, 4 with an order type of 4 select index
	 * 2. Does nothing while typeRow is null.
	 */
	public void updateSalesOrderType() {
		if (typeRow != null) {
			if (typeList != null && typeList.size() > 0) {
				typeRow.setVisibility(TableRow.VISIBLE);
				
				ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
				int typeIndex = 0;
				int i = 0 ;		
				long typeId = salesOrder.getTypeId();
							
				for (ParcelableIdName type : typeList) {
					adapter.add(new AdapterItem(type.getId(), type.getName()));
					if (type.getId() == typeId) {
						typeIndex = i;
					}
					i++;					
				}
				typeSpinner.setAdapter(adapter);
				typeSpinner.setSelection(typeIndex);
			} else {
				typeRow.setVisibility(TableRow.GONE);
			}
		}
	}
	
	/**
	 * Called from updateFields() and from the forms and recipients results, so the table is
	 * cleared first to keep fields from being added twice.
	 */
	public void updateDefaultForms(){
		customPropertiesTableLayout = 
				( TableLayout )findViewById(R.id.wo_edit_custom_properties_table);
		
		if (customPropertiesTableLayout != null) {
			
			customPropertiesTableLayout.removeAllViews();
			this.generateFormAndFieldMaps();
			if(workOrderForms!=null){
				for(ParcelableMobiForm form: workOrderForms){
					// Only default forms are drawn. The order's existing filled form is reused, so
					// entered values survive a redraw; an empty one is created and attached only
					// when the order has none.
					if(form.isDefaultFlag()){
						
						ParcelableFilledForm defaultForm = null;
						
						if(salesOrder.getCustomFields()!=null){
							defaultForm = salesOrder.getCustomFields();
						}
						else{
							defaultForm = form.createEmptyFilledForm();						
							salesOrder.setCustomFields(defaultForm);						
						}
						
						
						createForm(defaultForm,
								customPropertiesTableLayout, "", this);
					}
				}
			}
		}
	}
}
