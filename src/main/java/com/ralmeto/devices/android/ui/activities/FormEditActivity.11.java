package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.MobiConditionalBO;
import com.ralmeto.devices.android.services.model.bo.MobiConditionalJoinOperatorTypeBO;
import com.ralmeto.devices.android.services.model.bo.MobiConditionalOperatorTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEquipmentSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiFormPanel;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiPanelAction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiPanelField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Shows a form one panel at a time in a TableLayout and builds the footer and action menu for each
 * panel. When filledForm and superFilledForm are different objects, the form being edited is a sub
 * form and results go back to the caller.
 */
public class FormEditActivity extends BaseActivity
{
	private static final LogService log = AndroidLogFactory.getLogService();
	private static final String LOG_TAG = FormEditActivity.class.getName();
	
	private ParcelableCustomer customer;
	private ParcelableWorkOrder workOrder;
	private HashMap<String, View> panelCustomFields = new HashMap<String, View>();
	private Map<Long, ParcelableMobiForm> formMap = new HashMap<Long, ParcelableMobiForm>();
	private Map<Long, ParcelableMobiField> fieldMap = new HashMap<Long, ParcelableMobiField>();
	private ParcelableFilledForm filledForm = null;
	private ParcelableFilledForm superFilledForm = null;	
	private boolean gotoPdfAfterSave = false;
	private Map<Long, String> panelRequiredFieldMap = new HashMap<Long, String>();
	
	// for the multiple panels
	private ImageView addButtonPerformClick = null;
	private int fIndex = 0;
	private long formFieldId = 0;
	private Stack<Long> panelStack = new Stack<Long>();
	private String tokenId = null;
	
    /**
     * Only a saved filled form (id > 0) has a PDF. tokenId is concatenated as is, so a null token
     * becomes the text "null" in the path.
     */
    public void showPdf()
    {
        // if we don't have a valid filled form bail early
        if (superFilledForm == null || superFilledForm.getFilledFormId() <= 0)
        {
            return;
        }
        
        String url = getHttpProtocol() + serverIp + "/api/device/" +
                tokenId + "/filledForm/" + superFilledForm.getFilledFormId() +
                "/pdfView.html";
        Intent i = new Intent(this, WorkOrderPdfActivity.class);
        i.putExtra("url", url);
        this.startActivityForResult(i, 1976);
    }	
	
	ParcelableMobiFormPanel currentPanel = null;
	
    @SuppressWarnings("unchecked")
	private void createPanel(final ParcelableMobiFormPanel panel, final ParcelableFilledForm form, final TableLayout tableLayout, final String formKey)
    {
        // remove all the dynamic ui fields from the panel, because if going back a panel
        // we'll recreate them dynamically for that panel
        tableLayout.removeAllViews();
            
        final ParcelableMobiForm myFormX = formMap.get(form.getFormId());
		TableRow tr = new TableRow(this);
		// row margins
	    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
	            TableLayout.LayoutParams.FILL_PARENT,
	            TableLayout.LayoutParams.WRAP_CONTENT);
	    layoutParams.setMargins(2, 10, 10, 10);
		tr.setWeightSum(1);
		tr.setLayoutParams(layoutParams);
        TextView tv1 = new TextView(this);
        tv1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1));
        tv1.setText((panel != null) ? panel.getName() : "");
        tv1.setTextAppearance(this, R.style.formHeaderAppearance);
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextSize(18.0f);
        tr.addView(tv1);
        tableLayout.addView(tr);

		// Fresh maps for every panel, so entries from the previously shown panel don't carry over
		// into this one.
		panelCustomFields = new HashMap<String, View>();
		panelRequiredFieldMap = new HashMap<Long, String>();
		
		this.currentPanel = panel;

		// Push only when the top differs, so rebuilding the same panel does not stack it twice.
		// Example: [5, 8] stays [5, 8] when panel 8 is rebuilt, and becomes [5, 8, 9] when panel 9
		// opens.
		if (panelStack != null && (panelStack.isEmpty() || panelStack.peek().longValue() != currentPanel.getMobiFormPanelId()))
		{
			// make sure we don't have duplicates
			panelStack.push(currentPanel.getMobiFormPanelId());
		}
		
        // create a map of fields that belong to the panel
		final Set<Long> currentPanelFieldList = new HashSet<Long>();
        if (currentPanel.getPanelFieldList() != null)
        {
        	for (ParcelableMobiPanelField field : (List<ParcelableMobiPanelField>) currentPanel.getPanelFieldList())
    		{
        		currentPanelFieldList.add(field.getFormFieldId());
    		}
        }
                       
        // Rows follow the order of the filled form's field list, not the panel's field list.
        // Fields not on this panel are skipped.
        if (form.getFieldList() != null)
        {
    		for (ParcelableFilledField f1 : (List<ParcelableFilledField>) form.getFieldList())
    	    {
        		if (currentPanelFieldList.contains(f1.getFormFieldId()))
        		{
        	    	ParcelableMobiField f2 = fieldMap.get(f1.getFormFieldId());
        		    
        	    	if (f2 != null)
        			{
                        createRow(tableLayout, f1, f2, formKey, 10);
        			}
        			else
        			{
        				// A filled field without a definition gets no row, but the remaining
        				// fields are still shown.
        				log.error(LOG_TAG, "FormField definition not found for " + f1.getFormFieldId());
        			}
        		}
    	    }
        }
                
        // Three slots each. The footer holds cancel, an optional previous and save/next. The menu
        // holds pdf, refresh and print. Unused slots stay null.
        footerItems = new FooterItem[3];
        actionMenuItems = new ActionMenuItem[3];

        final RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        // add the listeners
		OnClickListener refreshListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
				manualRefreshForm();
            }
        };
        
        View.OnClickListener cancelListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// This is an identity comparison. The same object means a top-level form, so
				// cancelling just closes. For a sub form, the caller gets fIndex and formFieldId
				// so it can match the cancel to its field.
				if (filledForm == superFilledForm)
				{
				    application.setSubFilledForm(null);
				    finish();
				}
				else
				{
					// we need to set the parcelable value to our sub filled form
					// back to the first activity so that it can be set in the
					// filled form field
					Intent returnIntent = new Intent();
					returnIntent.putExtra("BACKTO_RESULT", true);
					returnIntent.putExtra("cancelled", true);
					returnIntent.putExtra("fIndex", fIndex);
					returnIntent.putExtra("formFieldId", formFieldId);
					setResult(Activity.RESULT_OK, returnIntent);  
					application.setSubFilledForm(null);
					finish();
				}
			}
		};
		
		// Previous is offered only when another panel lies under the current one on the stack.
		boolean addPreviousButton = (panelStack.size() > 1);
		
		View.OnClickListener previousPanelListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (panelStack.size() > 1)
				{
					// Pops the current panel and then the one below it. Example: [5, 8, 9] on
					// panel 9 leaves [5] before panel 8 is opened.
					long panelId = panelStack.pop();
					if (panelId == currentPanel.getMobiFormPanelId() && panelStack.size() > 0)
					{
						panelId = panelStack.pop(); // go to the previous panel, if it is the current panel
					}
					createPanelWithId(panelId, form, tableLayout, formKey);
				}
			}
		};
		
		// The button reads Save only when the panel has exactly one action and it is of type 2.
		// Otherwise it reads Next. Both use the same listener.
		boolean saveAction = false;
		
		// check if we can just show the save (single action of type 2)
		if (panel.getPanelActionList() != null && panel.getPanelActionList().size() == 1 && ((ParcelableMobiPanelAction) panel.getPanelActionList().get(0)).getMobiPanelNextActionTypeId() == 2)
		{
			saveAction = true;
		}
		
		OnClickListener saveActionListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	// Only the fields of this panel are validated.
            	String validateMsg = validatePanel(currentPanelFieldList);
            	
            	// Cleared so a save from the footer does not open the PDF that the menu action
            	// asked for.
            	gotoPdfAfterSave = false;
            	if (validateMsg != null && !validateMsg.isEmpty())
            	{
        			BaseQueryResultsDTO errSvcResponse = new BaseQueryResultsDTO();
        			errSvcResponse.setErrorCode(24);
        			errSvcResponse.setErrorDetails(validateMsg.toString());
        			showError(errSvcResponse);
            	}
            	else
            	{
            		Map<String, ParcelableMobiField> apiNameFieldMap = myFormX.getApiNameFieldMap();
            		// we need to check the conditional to see what the next action and
    				// the next panel should be
                    Map<Long, ParcelableFilledField> formFieldIdFilledFieldMap = form.getFormFieldIdFilledFieldMap(); // fill-in values for current form

                    // if we are transitioning to a new panel that is a sub filled form, make sure
                    // the data from the current panel is saved
                    updatFilledFormsBeforeTransitionToSubForm();                
                    
                    if (panel.getPanelActionList() != null && panel.getPanelActionList().size() > 0)
    				{
                        // Actions are tried in list order, and the first one that moves on ends
                        // the click. A type 1 action without a next panel, or a type 3 action
                        // whose condition fails, falls through to the next action. If none
                        // applies, the user stays on this panel.
                        for (ParcelableMobiPanelAction panelAction : (List<ParcelableMobiPanelAction>) panel.getPanelActionList())
    					{                        	
    						Log.e("MobiDebug", " next action type id "+panelAction.toString());
    						if (panelAction.getMobiPanelNextActionTypeId() == 2)
    						{
    							// save the form
    							saveForm();
    							return; // we return because there could be multiple tasks in the list, but only the first one is handled
    						}
    						else if (panelAction.getMobiPanelNextActionTypeId() == 6)
    						{
    							// review the whole form before saving
    							reviewForm(true, 0, form, tableLayout, formKey);
    							return;
    						}
    						else if (panelAction.getMobiPanelNextActionTypeId() == 7)
    						{
    							// review the form, then continue with the next panel
    							reviewForm(false, panelAction.getNextMobiFormPanelId(), form, tableLayout, formKey);
    							return;
    						}
    						else if (panelAction.getMobiPanelNextActionTypeId() == 1)
    						{
    							if (panelAction.getNextMobiFormPanelId() > 0)
    							{
    								// do reverse lookup from next panel ID to next panel value
    								createPanelWithId(panelAction.getNextMobiFormPanelId(), form, tableLayout, formKey);
    								return;
    							}
    						}
    						else if (panelAction.getMobiPanelNextActionTypeId() == 3)
    						{    
    			                // go to the next panel only if the conditional expression holds
    			                boolean validConditional = false;
    							List<MobiConditionalBO> conditionList = null; 
			                	// An empty or unparsable expression leaves validConditional false,
			                	// so the action is skipped.
			                	if (panelAction.getMobiConditionalExpression() != null && panelAction.getMobiConditionalExpression().length() > 0 && (conditionList = MobiConditionalBO.getConditionalArrayListFromJson(panelAction.getMobiConditionalExpression())) != null)
                                {
			                		for (MobiConditionalBO condition : conditionList)
			                		{
			                			if (condition != null)
			                			{
		                        			// A null operand or an unknown operator leaves this
		                        			// condition false.
		                        			boolean conditionCheck = false;
			                				// get the operand results
									        String lhsValue = MobiConditionalBO.getExpressionResult(condition.getLhs(), apiNameFieldMap, formFieldIdFilledFieldMap);
				                			String rhsValue = MobiConditionalBO.getExpressionResult(condition.getRhs(), apiNameFieldMap, formFieldIdFilledFieldMap);
				                			
				                			Log.e("MobiDebug"," lhsValue "+lhsValue+" rhsValue "+rhsValue);
				                			
				                			if (lhsValue != null && rhsValue != null)
				                			{			                			
					                			MobiConditionalOperatorTypeBO operator = MobiConditionalOperatorTypeBO.findByID(condition.getOperatorType());
					                			if (operator != null)
					                			{
						                			switch (operator)
						                			{
						                				case EQUAL:
						                					// Case-insensitive. Two empty values do not count as
						                					// equal, while NOT_EQUAL below treats two empty
						                					// values as equal and so yields false.
						                					if (lhsValue.isEmpty() == false && rhsValue.isEmpty() == false && lhsValue.equalsIgnoreCase(rhsValue))
						                					{
						                						conditionCheck = true;
						                					}
						                					break;
						                				case NOT_EQUAL:
						                					if (lhsValue.equalsIgnoreCase(rhsValue) == false)
						                					{
						                						conditionCheck = true;
						                					}
						                					break;
						                				case GREATER_THAN:
						                					// Compared as doubles, with 0.0 passed to
						                					// getDoubleValue as the fallback.
						                					double lhsGtVal = StringUtil.getDoubleValue(lhsValue, 0.0);
						                					double rhsGtVal = StringUtil.getDoubleValue(rhsValue, 0.0);
						                					if (lhsGtVal > rhsGtVal)
						                					{
						                						conditionCheck = true;
						                					}
						                					break;
						                				case GREATER_THAN_OR_EQUAL_TO:
						                					double lhsGteVal = StringUtil.getDoubleValue(lhsValue, 0.0);
						                					double rhsGteVal = StringUtil.getDoubleValue(rhsValue, 0.0);
						                					if (lhsGteVal >= rhsGteVal)
						                					{
						                						conditionCheck = true;
						                					}
						                					break;
						                				case LESS_THAN:
						                					double lhsLtVal = StringUtil.getDoubleValue(lhsValue, 0.0);
						                					double rhsLtVal = StringUtil.getDoubleValue(rhsValue, 0.0);
						                					if (lhsLtVal < rhsLtVal)
						                					{
						                						conditionCheck = true;
						                					}
						                					break;
						                				case LESS_THAN_OR_EQUAL_TO:
						                					double lhsLteVal = StringUtil.getDoubleValue(lhsValue, 0.0);
						                					double rhsLteVal = StringUtil.getDoubleValue(rhsValue, 0.0);
						                					if (lhsLteVal <= rhsLteVal)
						                					{
						                						conditionCheck = true;
						                					}
						                					break;
					                					
					                                }
					                			}
				                			}
				                			
		            			            // Conditions fold left to right with no precedence,
		            			            // each join combining this result with the running
		            			            // one. Example: true, then false with OR, then false
		            			            // with AND gives (true OR false) AND false = false. A
		            			            // null join discards everything before it. If the
		            			            // first condition has AND, the result is false.
		            			            MobiConditionalJoinOperatorTypeBO joinOperator = MobiConditionalJoinOperatorTypeBO.findByID(condition.getJoinOperatorType());
		            			            if (joinOperator == null)
		            			            {
		            			            	validConditional = conditionCheck;
		            			            }
		            			            else
		            			            {
		            			            	switch (joinOperator)
		            			                {
		            				                case AND:
		            				                	if (conditionCheck && validConditional)
		            				                	{
		            				                		validConditional = true;
		            				                	}
		            				                	else
		            				                	{
		            				                		validConditional = false;
		            				                	}
		            				                	break;
		            				                case OR:
		            				                	// OR never resets a true result to false.
		            				                	if (conditionCheck || validConditional)
		            				                	{
		            				                		validConditional = true;
		            				                	}
		            				                	break;
		            			                }
		            			            }
			                			}
			                		}
                                }
			        			// A failed condition falls through to the next action in the list.
			        			if (validConditional == true && panelAction.getNextMobiFormPanelId() > 0)
			        			{
			        				createPanelWithId(panelAction.getNextMobiFormPanelId(), form, tableLayout, formKey);
			        				return;
			        			}
    						}
    					}
    				}                                                
            	}
            }
    	};
    	
		final RalmeToAndroidApplication accessApplication = (RalmeToAndroidApplication) getApplication();
		
        boolean enabled = true;
        // With this access, an already filled form can be viewed but not saved again.
        if (accessApplication.hasAccessTo(ActionTypeBO.CANNOT_EDIT_FILLED_FORMS))
        {
            enabled = false;
        }
        
        
        // PDF
        actionMenuItems[0] = new ActionMenuItem(getDrawableId("pdf_selector", R.drawable.doc_pdf), PrivateLabelConstantsBO.NAV_FORMS.getName(),
                R.string.icon_text_view_pdf, new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                    	// if we don't have a filled form id, then we should save the form
                    	if (superFilledForm != null && superFilledForm.getFilledFormId() > 0)
    					{
                    		// show the pdf
                    		showPdf();
    					}
                    	else
                    	{
                    		// save the form and show the pdf afterwards
                    		gotoPdfAfterSave = true;
                    		saveForm();
                    	}
                    }
                });
        // Refresh and print are offered only for the top-level form, not inside a sub form.
        if (filledForm == superFilledForm)
        {
            // Refresh
            actionMenuItems[1] = new ActionMenuItem(getDrawableId("refresh_selector", R.drawable.refresh_selector), 
            		PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, refreshListener);  
                        
            {
	            // Print appears only when a printer template exists for this form. Otherwise slot
	            // 2 stays null.
	            if (accessApplication.getFormDevicePrinterTemplate(filledForm.getFormId()) != null)
	            {
	            	OnClickListener listener = new OnClickListener()
	                {
	                    @Override
	                    public void onClick(View v)
	                    {            
	                    	Intent i = new Intent(FormEditActivity.this, DOPrintMainActivity.class);
            	            i.putExtra("filledForm", superFilledForm);
            	            i.putExtra("mobiForm", formMap.get(superFilledForm.getFormId()));
            	            startActivity(i);
	                    }
	                };                
                    
		            // Print
		            actionMenuItems[2] = new ActionMenuItem(getDrawableId("print_selector", R.drawable.image), PrivateLabelConstantsBO.IMAGE.getName(),
		                    R.string.icon_text_print, listener);
	            }
            }
        }
        // CANCEL
        footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector),R.string.icon_text_cancel, cancelListener);
        
        
        // Save/next moves to slot 1 when there is no previous button, leaving slot 2 null.
        int buttonIndx = 1;
        
        if (addPreviousButton)
        {
        	// BACK
            footerItems[buttonIndx] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_previous, previousPanelListener);
            buttonIndx++;
        }
        
        
        if (saveAction)
        {
        	// superFilledForm must be set here. A filled form that the user may not edit gets a
        	// save button that only shows a message.
        	if (superFilledForm.isFilled() && !enabled)
    		{
    			footerItems[buttonIndx] = new FooterItem(getDrawableId("save_selector", R.drawable.save_selector), R.string.icon_text_save, new View.OnClickListener()
    		    {
    	            @Override
    	            public void onClick(View v)
    	            {
    	            	Toast.makeText(FormEditActivity.this, getResources().getString(R.string.cannot_save_edit_form_not_allowed), Toast.LENGTH_SHORT).show();
    	            }
    	    	});  
    		}
    		else // SAVE
        	{
    			footerItems[buttonIndx] = new FooterItem(getDrawableId("save_selector", R.drawable.save_selector), R.string.icon_text_save, saveActionListener);
        	}
        }
        else
        {
        	// NEXT
            footerItems[buttonIndx] = new FooterItem(getDrawableId("save_selector", R.drawable.save_selector), R.string.icon_text_next, saveActionListener);        	
        }

        // update the action menu
        createActionMenu();
        
        // Runs only after the rows, footer and menu for this panel exist.
        if (addButtonPerformClick != null)
        {
        	addButtonPerformClick.performClick();
        }
        
		createButtons();
        createActionMenu();
        
        updateListeners();
    }
    
	/**
	 * The search runs even without a customer. In that case it carries no searchEquipment
	 * attribute.
	 */
	private void searchCustomerEquipmentList()
	{
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO search = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST);
		ParcelableEquipmentSearch eqSearch = new ParcelableEquipmentSearch();

		// A directly set customer wins over the work order's customer. An id of 0 or less means no
		// customer.
		long customerId = 0;
		if (customer != null)
		{
			customerId = customer.getCustomerId();
		}
		else if (workOrder != null && workOrder.getCustomer() != null)
		{
			customerId = workOrder.getCustomer().getCustomerId();
		}

		if (customerId > 0)
		{
			eqSearch.setCustomerId(customerId);
			search.addAttribute("searchEquipment", eqSearch);
		}
		task.execute(search);
	}
}
