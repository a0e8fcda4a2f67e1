/*
 * Base for screens that show one work order. It holds the current work order, hands context menu
 * creation and selection to a shared WorkOrderContextMenuControl, and routes query results.
 * createUI reads the work order from the intent extras, then calls the no-argument updateFields.
 * getWorkOrder starts a BaseAsyncTask for a work order query. updateFields(BaseQueryResultsDTO)
 * takes a successful work order result, replaces the stored work order and calls the no-argument
 * updateFields, which subclasses override to redraw.
 */
package com.ralmeto.devices.android.ui.activities;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.controls.WorkOrderContextMenuControl;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

public abstract class WorkOrderBaseActivity extends BaseActivity {

	/**
	 * Stays null until createUI or a successful work order query sets it, and menu selection
	 * passes it as it is.
	 */
	protected ParcelableWorkOrder workOrder = null;
	
	protected WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();
		
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		
		workOrderContextMenuControl.onCreateContextMenu(this, menu, v, menuInfo);
	}
	
	public boolean onContextItemSelected(MenuItem item) {		
		// Selection is handled entirely by the control, and the superclass is not consulted.
		return workOrderContextMenuControl.onContextItemSelected(this, item, workOrder);		
	}
	
	@Override
	public void createUI() {	
		workOrder = getWorkOrderFromExtras(getIntent().getExtras());
		// A QUERY_NONE result only triggers the redraw hook. It changes neither the work order nor
		// the stored query result.
		updateFields(new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE));
	}
	
	protected void getWorkOrder(final long workOrderId, final boolean forceRefresh) {		
		final BaseQueryRequestDTO req = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORK_ORDER);
		// The request carries the work order id under "objId" and the refresh flag under
		// "refresh".
		req.addAttribute("objId", workOrderId);
		req.addAttribute("refresh", forceRefresh);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.execute(req);
	}
	
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		// A failed work order query is ignored: the work order and the stored result stay
		// unchanged and nothing is redrawn. Query types other than these two are ignored as well.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				this.queryResult = queryResult;
				workOrder = (ParcelableWorkOrder) ((ObjectQueryResultsDTO) queryResult).getObj();
				updateFields();
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_NONE) {
			updateFields();
		}
	}
	
	/**
	 * Empty hook run after each accepted result. Subclasses put their field updates here.
	 */
	public void updateFields() {
		
	}

}
