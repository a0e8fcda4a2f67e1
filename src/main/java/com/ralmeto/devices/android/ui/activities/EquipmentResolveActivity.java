/*
 * Lets the user record a resolution for one piece of equipment on a work order, then moves on to
 * the installed-product screen. createUI reads the equipment and the work order id from the
 * intent, sets the title and feeds a locally made QUERY_NONE result into updateFields to build the
 * screen. The resolve footer button stores the typed text on the equipment, hides the keyboard and
 * sends a QUERY_EDIT_EQUIPMENT request. When that query's result reaches updateFields,
 * updateResolveEquipment opens InstalledProductActivity with the updated equipment.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEquipment;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

public class EquipmentResolveActivity extends BaseActivity
{
	private TextView typeView;
	private TextView modelView;
	private TextView snView;
	private EditText resolutionView;
	
	private ParcelableEquipment equipment = null;
	private long workOrderId;
	
	@Override
	public void createUI()
	{
		//  Get intent Bundle
		Bundle bundle = getIntent().getExtras();
			
		// Get parcel from the bundle 
		equipment = bundle.getParcelable("equipment");
		// Bundle.getLong returns 0 when the extra is absent.
		workOrderId = bundle.getLong("workOrderId");
			
		// The title joins the short work-order label, a space, the id, a colon and the equipment
		// title; with id 42 it reads as that label followed by "42:" and the equipment title.
		layoutId =  R.layout.equipment_resolve;
		setContentView(layoutId);
		
		//  Update Header
		title = getResources().getString(R.string.work_order_short_title) + " " + workOrderId + ":" +getResources().getString(R.string.equipment_view_title);
		
		//  Update Ui
		updateFields(new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE));
	}
	
	public void updateFields(BaseQueryResultsDTO queryResult)
	{
		// The QUERY_NONE result comes from createUI; it builds the screen only when equipment was
		// supplied, and otherwise shows an error.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_NONE)
		{
			if(equipment != null)
			{
				snView = (TextView) findViewById(R.id.equipment_resolve_sn);
				modelView = (TextView) findViewById(R.id.equipment_resolve_model);
				typeView = (TextView) findViewById(R.id.equipment_resolve_type);
				resolutionView = (EditText) findViewById(R.id.equipment_view_resolution);
				
				//  Update Fields
				snView.setText(equipment.getSerialNumber());
				modelView.setText(equipment.getMakeAndModel());
				typeView.setText(equipment.getEquipmentTypeName());
				
				//  Update Footer
				footerItems = new FooterItem[2];
				// Two footer items: cancel goes back, and resolve submits the resolution.
				footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));
				footerItems[1] = new FooterItem(getDrawableId("ok_selector", R.drawable.ok_selector), R.string.icon_text_resolve, new View.OnClickListener() {

					public void onClick(View v) 
					{
						// The resolution text is read when the button is tapped, so the text at
						// that moment is what gets sent.
						equipment.setResolution(resolutionView.getText().toString());
						
						//hide view soft keyboard input
					    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					    // The keyboard is hidden only when a view holds focus, because the window
					    // token comes from that view.
					    if(getCurrentFocus()!=null){
					    	inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					    }
						
						
						resolveEquipmentProcess(equipment, workOrderId);
						
					}
				});
				
				createFooter();
			}
			else
			{
				//  Error
				showError();
			}
		}
		else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_EDIT_EQUIPMENT)
		{
			updateResolveEquipment(queryResult);
		}
	}

	protected void resolveEquipmentProcess(final ParcelableEquipment equipment, final long workOrderId)
	{
		//  Set up Query DTO
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_EQUIPMENT);
		
		//  Set Work Order Id
		queryDTO.addAttribute("workOrderId", workOrderId);
		
		//  Update Data 
		queryDTO.addAttribute("equipment", equipment);
				
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(queryDTO);
	}

	/**
	 * Runs for any QUERY_EDIT_EQUIPMENT result without checking its status; it sets the held
	 * equipment's status to 2 and passes it on with the work order id.
	 */
	protected void updateResolveEquipment(BaseQueryResultsDTO queryResult)
	{
		//  Installed Product Activity
		Intent installedIntent = new Intent(this, InstalledProductActivity.class);
		
		//  Update Equipment Status
		equipment.setEquipmentStatus(2);
		
		//  Update Parcels
		installedIntent.putExtra("equipment", equipment);
		installedIntent.putExtra("workOrderId", workOrderId);
		
		startActivity(installedIntent);
	}
}
