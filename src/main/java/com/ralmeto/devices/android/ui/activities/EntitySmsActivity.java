/*
 * Lets the user enter a phone number and record an SMS action against an invoice, estimate or
 * sales order. createUI reads the entity, the flow flags, any pending entity action and any preset
 * phone contact from the launching intent's extras. It then calls updateFields, which fills the
 * phone field and wires the buttons through createButtons. Send passes the typed number to
 * sendSMS, which builds an entity-action update request and runs it on a BaseAsyncTask. When a
 * result of that query type comes back, the activity finishes with RESULT_OK. Cancel finishes at
 * once and returns the flow flags to the caller.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.Toast;

import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityAction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityActionUpdate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class EntitySmsActivity extends BaseActivity
{
	private EditText txtPhoneNo;
	private EditText txtMessage;	
	/**
	 * createUI sets at most one of invoice, estimate and salesOrder because it uses an else-if
	 * chain with the order invoice, estimate, sales order. sendSMS checks them in the same order.
	 */
	private ParcelableInvoice invoice;
	private ParcelableEstimate estimate;
	private ParcelableWorkOrder workOrder;
	private ParcelableSalesOrder salesOrder;
	private long invoiceId = 0;
	private String brainTreeClientToken;
	private int creditCardPaymentProcessorType = 0;
	private String currencySymbol;
	/**
	 * The three flow flags default to false when absent from the extras. They are never changed
	 * here, only echoed back on cancel.
	 */
	private boolean invoiceFlowFlag = false;
	private boolean salesOrderFlowFlag = false;
	private boolean estimateFlowFlag = false;
	private String phoneContact;
	/**
	 * When present, its id is copied onto the update, with action type id 1.
	 */
	private ParcelableEntityAction entityAction;
	private TableLayout invoiceTable;
	
	@Override
	protected void createUI()
	{
		layoutId = R.layout.entity_sms_action;
		setContentView(layoutId);
		// With no extras every field keeps its default, so the phone field stays empty and sendSMS
		// sets no entity.
		final Bundle extras = getIntent().getExtras();
		if (extras != null) 
        {
            if(extras.containsKey("invoice"))
            {
            	this.invoice = extras.getParcelable("invoice");
            }
            else if(extras.containsKey("estimate"))
            {
            	this.estimate = extras.getParcelable("estimate");
            }
            else if(extras.containsKey("salesOrder"))
            {
            	this.salesOrder = extras.getParcelable("salesOrder");
            }
            
            // The work order is read outside the else-if chain, so it can be set alongside an
            // invoice, estimate or sales order.
            this.workOrder = getWorkOrderFromExtras(extras);
            if(extras.containsKey("invoiceFlowFlag"))
            {
            	this.invoiceFlowFlag = extras.getBoolean("invoiceFlowFlag");
            }
            
            if(extras.containsKey("salesOrderFlowFlag"))
            {
            	this.salesOrderFlowFlag = extras.getBoolean("salesOrderFlowFlag");
            }
            
            if(extras.containsKey("estimateFlowFlag"))
            {
            	this.estimateFlowFlag = extras.getBoolean("estimateFlowFlag");
            }
            
            if(extras.containsKey("entityAction"))
            {
            	this.entityAction = extras.getParcelable("entityAction");
            }
            
            if(extras.containsKey("phoneContact"))
            {
            	this.phoneContact = extras.getString("phoneContact");
            }
        }
		updateFields();
	}
	
	@Override
	public void updateFields(BaseQueryResultsDTO baseResultDTO)
	{
		final RalmeToAndroidApplication appContext = (RalmeToAndroidApplication)this.getApplication();
		// Only the entity-action update result closes the screen, returning RESULT_OK with
		// refreshWorkOrder set. Any other query type just refreshes the fields.
		if(baseResultDTO.getQueryType() == QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION)
		{
			Intent data = new Intent();
	    	setResult(Activity.RESULT_OK, data);
	    	data.putExtra("refreshWorkOrder", true);
	        finish();
		}
		else
		{
			updateFields();
		}
	}
	
	/**
	 * A non-empty phoneContact extra wins. Otherwise the estimate's number is written first and
	 * can then be overwritten by the work order's. For example, if both have numbers, the work
	 * order's is shown. The sales order's number is used only when there is no work order. The
	 * invoice's contact is never consulted.
	 */
	public void updateFields()
	{
		this.title = getResources().getString(R.string.sms_title);
		
		this.txtPhoneNo = (EditText)this.findViewById(R.id.phone_number);
		if(phoneContact != null && !phoneContact.isEmpty())
		{
			this.txtPhoneNo.setText(phoneContact);
		}
		else
		{
			if(this.estimate != null && this.estimate.getCustomer() != null 
					&& this.estimate.getCustomer().getContact() != null && this.estimate.getCustomer().getContact().getPhoneNumber() != null)
			{
				this.txtPhoneNo.setText(this.estimate.getCustomer().getContact().getPhoneNumber());
			}
			
			// A work order's contact takes precedence over the estimate's
			if(this.workOrder != null){
				if(this.workOrder != null && this.workOrder.getCustomer() != null && this.workOrder.getCustomer().getContact() != null)
				{
					if(this.workOrder != null && this.workOrder.getCustomer() != null && this.workOrder.getCustomer().getContact() != null 
							&& this.workOrder.getCustomer().getContact().getPhoneNumber() != null)
					{
						this.txtPhoneNo.setText(this.workOrder.getCustomer().getContact().getPhoneNumber());
					}
				}
			}
			else if(this.salesOrder != null)
			{
				if(this.salesOrder != null && this.salesOrder.getCustomer() != null && this.salesOrder.getCustomer().getContact() != null && this.salesOrder.getCustomer().getContact().getPhoneNumber() != null)
				{
					this.txtPhoneNo.setText(this.salesOrder.getCustomer().getContact().getPhoneNumber());
				}
			}
		}
		
		// createButtons runs on every refresh. setOnClickListener replaces any earlier listener,
		// so the buttons end up with one listener each rather than several.
		createButtons();
	}
	
	@Override
	public void createButtons()
	{
		final RalmeToAndroidApplication appContext = (RalmeToAndroidApplication)this.getApplication();
		Button cancelEmailButton = null;
		Button sendEmailButton = null;

			// Create cancel and send buttons
			cancelEmailButton = (Button)this.findViewById(R.id.button1);
			sendEmailButton = (Button)this.findViewById(R.id.button3);
			
			
			cancelEmailButton.setText(getResources().getString(R.string.cancel));
			sendEmailButton.setText(getResources().getString(R.string.send));
			
			if (cancelEmailButton != null)
			{
				cancelEmailButton.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) 
					{
						// Besides refreshInvoice, the result carries the three flow flags, so the
						// caller can tell which flow launched this screen.
						Intent data = new Intent();
				    	setResult(Activity.RESULT_OK, data);
				        data.putExtra("refreshInvoice", true);    
				        data.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
				        data.putExtra("invoiceFlowFlag", invoiceFlowFlag);
				        data.putExtra("estimateFlowFlag", estimateFlowFlag);
				        finish();
					}
				});
			}
		
			if (sendEmailButton != null)
			{
				sendEmailButton.setOnClickListener(new View.OnClickListener() {
		
					@Override
					public void onClick(View v) 
					{
						// Only an empty string is rejected here. A whitespace-only number such as
						// "   " has length 3, so it passes on to sendSMS, where the trimmed check
						// catches it.
						String phoneNo = txtPhoneNo.getText().toString(); 
				        if (phoneNo.length()>0)
				        {
				        	sendSMS(phoneNo);		        	
				        }
				        else 
				        {
				        	Toast.makeText(getBaseContext(), 
		       	                 getResources().getString(R.string.sms_invalid_input), 
		       	                 Toast.LENGTH_SHORT).show();         	        	
				        }
					}
				});
			}	
	}

	/**
	 * The number typed into the phone field arrives as toEmailAddress and is stored through
	 * setEmailTo.
	 */
	public void sendSMS(String toEmailAddress)
	{
		
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION);
		ParcelableEntityActionUpdate entityActionUpdate = new ParcelableEntityActionUpdate();
		
		if(entityAction != null){
			entityActionUpdate.setEntityActionTypeId(1);
			entityActionUpdate.setEntityActionId(entityAction.getEntityActionId());
		}
		// If none of the three entities is set, this method leaves the entity id and type unset.
		// The work order is not used here.
		if(invoice != null)
		{
			entityActionUpdate.setEntityId(invoice.getInvoiceId());
			entityActionUpdate.setEntityTypeId(RalmeToEntityType.INVOICE.getId());
		}
		else if(estimate != null)
		{
			entityActionUpdate.setEntityId(estimate.getEntityId());
			entityActionUpdate.setEntityTypeId(RalmeToEntityType.QUOTE.getId());
		}
		else if(salesOrder != null)
		{
			entityActionUpdate.setEntityId(salesOrder.getSalesOrderId());
			entityActionUpdate.setEntityTypeId(RalmeToEntityType.SALES_ORDER.getId());
		}
		
		entityActionUpdate.setEmailTo(toEmailAddress);
		
		// This check runs after the update object is built but before it is attached or queued, so
		// a blank value sends nothing. For example, "   " trims to length 0 and shows the
		// email_to_empty toast.
		if (toEmailAddress == null || toEmailAddress.trim().length() <= 0)
		{
			showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.email_to_empty));
			return;
		}
		
		requestDTO.addAttribute("entityActionUpdate", entityActionUpdate);
		
		//Send the Update Request to the Async Task
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		// The task runs with this activity. updateFields(BaseQueryResultsDTO) closes the screen
		// only for a result of type QUERY_UPDATE_ASSET_ENTITY_ACTION, the type built above.
		baseAsyncTask.execute(requestDTO);

	}
}
