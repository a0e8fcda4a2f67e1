package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiFormPanel;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiPanelField;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

	public class FormEditActivity extends BaseActivity {
	private static final LogService log = AndroidLogFactory.getLogService();
		private static final String LOG_TAG = FormEditActivity.class.getName();
		
		private HashMap<String, View> panelCustomFields = new HashMap<String, View>();
		private Map<Long, ParcelableMobiForm> formMap = new HashMap<Long, ParcelableMobiForm>();
		private Map<Long, ParcelableMobiField> fieldMap = new HashMap<Long, ParcelableMobiField>();
		private ParcelableFilledForm filledForm = null;
		private ParcelableFilledForm superFilledForm = null;
		private boolean gotoPdfAfterSave = false;
		private Map<Long, String> panelRequiredFieldMap = new HashMap<Long, String>();
		private ImageView addButtonPerformClick = null;
		private int fIndex = 0;
		private long formFieldId = 0;
		/**
		 * Ids of visited panels. The top is the latest.
		 */
		private Stack<Long> panelStack = new Stack<Long>();
		ParcelableMobiFormPanel currentPanel = null;
		
		/**
		 * Rebuilds tableLayout as a read-only review of every panel on panelStack, then sets up
		 * the footer. saveForm picks Save or Next.
		 */
		private void reviewForm(final boolean saveForm, final long nextActionPanelId,  final ParcelableFilledForm form, final TableLayout tableLayout, final String formKey) {
			tableLayout.removeAllViews();
			
			final ParcelableMobiForm mobiForm = formMap.get(form.getFormId());
			Log.e("MobiDebug", "in reviewForm saveForm, nextActionPanelId "+saveForm+","+nextActionPanelId);	
			//Create title
			TableRow headerRow = new TableRow(this);
			TableLayout.LayoutParams rowLayoutParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			rowLayoutParams.setMargins(2, 10, 10, 10);
			headerRow.setWeightSum(1);
			headerRow.setLayoutParams(rowLayoutParams);		
			TextView labelTxtView = new TextView(this);
			labelTxtView.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT, 1f));
			labelTxtView.setText(getResources().getString(R.string.panel_review_title)+" "+mobiForm.getName());
			labelTxtView.setTextAppearance(this, R.style.formHeaderAppearance);	
			labelTxtView.setGravity(Gravity.CENTER);
			labelTxtView.setTextSize(18);
			headerRow.addView(labelTxtView);
			tableLayout.addView(headerRow);
			
			// Fresh maps on every render, so entries from an earlier panel view do not carry over.
			panelCustomFields = new HashMap<String, View>();
			panelRequiredFieldMap = new HashMap<Long, String>();
			
			Stack<Long> pStack= null;
			if(this.panelStack != null){
				// Clone the stack so that popping below does not empty the real panelStack, which
				// the Previous button and prevExists still read.
				pStack = (Stack<Long>) this.panelStack.clone();
			}
			List <Long> panelIds = new ArrayList<Long>();
			
			
			
			if (pStack != null) {
				while (!pStack.empty()) {
					panelIds.add((long) pStack.pop());
				}
			}
			
			
			List<ParcelableFilledField> fields = form.getFieldList();
			
			if (panelIds.size()>0)
			{
				// pStack was popped top-first, so walking panelIds backwards lists panels from the
				// bottom of the stack up, in the order they were pushed.
				for (int ii=panelIds.size()-1; ii>=0; ii--) {
				Long panelId = panelIds.get(ii);
				
				ParcelableMobiFormPanel panel = getPanel(panelId,  form);
			
				
				Set<Long> panelFieldsSet = new HashSet<Long>();
				// If a panel is missing or has no field list, its set stays empty, so it shows
				// neither a header nor any rows.
				if (panel != null && panel.getPanelFieldList() != null) {
					for (ParcelableMobiPanelField field : panel.getPanelFieldList()) {
						panelFieldsSet.add(field.getFormFieldId());
					}
					//Create title
					headerRow = new TableRow(this);
					rowLayoutParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					rowLayoutParams.setMargins(2, 10, 10, 10);
					headerRow.setWeightSum(1);
					headerRow.setLayoutParams(rowLayoutParams);		
					labelTxtView = new TextView(this);
					labelTxtView.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT, 1f));
					labelTxtView.setText(panel.getName());
					labelTxtView.setTextAppearance(this, R.style.formHeaderAppearance);	
					labelTxtView.setGravity(Gravity.CENTER);
					labelTxtView.setTextSize(18);
					headerRow.addView(labelTxtView);
					tableLayout.addView(headerRow);
				}
				
				
				if (fields != null) {
					for (ParcelableFilledField field : fields) {
		
						// Rows follow the order of the form's field list, not the panel's order. A
						// field found in several visited panels gets a row under each one.
						if( panelFieldsSet.contains(field.getFormFieldId())){
							
							ParcelableMobiField mobiField = fieldMap.get(field.getFormFieldId());
							if (mobiField != null) {
								createReviewRow(tableLayout, field, mobiField, formKey, 10);
							}else{
								// A field with no definition is logged and skipped, and the rest
								// of the review still renders.
								log.error(LOG_TAG, "FormField definition not found for "+field.getFormFieldId());
							}
						
							
						}
					}
				}
			}
			}
			
			// There are three slots. The footer gets Cancel, an optional Previous, then Save or
			// Next, so it never overflows. Slots left unfilled stay null.
			footerItems = new FooterItem[3];
			actionMenuItems = new ActionMenuItem[3];
			
			//Refresh button
			final RalmeToAndroidApplication ralmeToApplication = (RalmeToAndroidApplication) this.getApplication();	
			OnClickListener onClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					manualRefreshForm();
				}
			};				
			final OnClickListener cancelOnCancelEdit = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// This is a reference comparison: the same object means the top-level form is
					// being edited, and a different one means a subform. Only a subform cancel
					// tells the parent cancelled, fIndex and formFieldId.
					if(filledForm == superFilledForm){
						Intent returnIntent = new Intent();
						//Set the resultCode based on what user did on the form
						returnIntent.putExtra("BACKTO_RESULT", true); 
						
						setResult(Activity.RESULT_OK, returnIntent); 
						
						ralmeToApplication.setSubFilledForm(null); //On return nullify global var.. it is required by parent form..
						finish();
					}else{
						Intent returnIntent = new Intent();
						//Set the resultCode based on what user did on the form
						returnIntent.putExtra("BACKTO_RESULT", true); 
						returnIntent.putExtra("cancelled", true); //Whenever Cancel is pressed, then set this flag to indicate to the parent form to Null out the variable.
						returnIntent.putExtra("fIndex", fIndex); 
						
						returnIntent.putExtra("formFieldId", formFieldId); 
						Log.e("MobiDebug", "cancelled in subForm "+true+" "+filledForm.getFilledFormId()+" formFieldId "+formFieldId+"i"+fIndex);
						setResult(Activity.RESULT_OK, returnIntent); 
						ralmeToApplication.setSubFilledForm(null); //On return nullify global var.. it is required by parent form..
						finish();
					}
				}
			};
			
			boolean prevExists = false;
			// Previous is offered only when there is a panel below the current one on the stack.
			if(panelStack.size()>1){
				prevExists = true;
			}
			
			//Previous Button  
			OnClickListener onPreviousButton = new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(panelStack.size()>1){
						long topPanelId = panelStack.peek();
						
						
						// Pop only when the top of the stack is the panel on screen, so the panel
						// below it is shown. Otherwise the top is shown again and stays on the
						// stack.
						if(topPanelId == currentPanel.getMobiFormPanelId() && panelStack.size()>0){
							topPanelId = panelStack.pop();
						}
						createPanelWithId(topPanelId, form, tableLayout, formKey);
					}
				}
			};	
			Set<Long> currentPanelFieldList = new HashSet<Long>();
			// currentPanel is used here without a null check, so it must be set before reviewForm
			// runs.
			if (currentPanel.getPanelFieldList() != null) {
				for (ParcelableMobiPanelField field : currentPanel.getPanelFieldList()) {
					currentPanelFieldList.add(field.getFormFieldId());
				}
			}
			//Next Button  
			final Set<Long> currentPanelFieldList1 = currentPanelFieldList;
			final OnClickListener onClickListener1 = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the current panel's fields are validated, not every panel listed in the
					// review.
					String returnMsg = validatePanel(currentPanelFieldList1);
					gotoPdfAfterSave = false;
					if (returnMsg != null && !returnMsg.isEmpty()) {
						BaseQueryResultsDTO results = new BaseQueryResultsDTO();
						results.setErrorCode(24);
						results.setErrorDetails(returnMsg.toString());
						showError(results);
					} else {
						
						mobiForm.getApiNameFieldMap();
						form.getFormFieldIdFilledFieldMap();
						updatFilledFormsBeforeTransitionToSubForm();
						// When saveForm is false, a nextActionPanelId of zero or less means there
						// is no next panel, so the form is saved instead.
						if(saveForm){
							saveForm();
						}else{
							if(nextActionPanelId>0){
								createPanelWithId(nextActionPanelId, form, tableLayout, formKey);
							}else{
								saveForm();
							}
						}
					}
				}
			};
	
			//Check for permission
			boolean allowEdit = true;
			
			RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();
			if (application.hasAccessTo(ActionTypeBO.CANNOT_EDIT_FILLED_FORMS)) {
				allowEdit = false;
			}
			// Refresh and print appear only for the top-level form. Print also needs a printer
			// template for that form's id.
			if(filledForm == superFilledForm){
				actionMenuItems[0] = new ActionMenuItem(this.getDrawableId("refresh_selector", R.drawable.refresh_selector), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, onClickListener);	 			
				 if (filledForm == superFilledForm && application.getFormDevicePrinterTemplate(filledForm.getFormId())!= null) {
					 onClickListener = new OnClickListener() {
							@Override
							public void onClick(View v) {
								//Go to the appropriate View
								Intent intent = new Intent(FormEditActivity.this,DOPrintMainActivity.class);
								intent.putExtra("filledForm", superFilledForm);
								// This looks up the top-level form's id and shadows the outer
								// mobiForm.
								ParcelableMobiForm mobiForm = formMap.get((superFilledForm.getFormId()));
								intent.putExtra("mobiForm", mobiForm);
								startActivity(intent);
							}
						};
					 actionMenuItems[1] = new ActionMenuItem(this.getDrawableId("print_selector", R.drawable.image), PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_print, onClickListener);
				}
			}
			
			
			footerItems[0] = new FooterItem(this.getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, cancelOnCancelEdit);
			int menuCtr = 1;
			if(prevExists){
				footerItems[menuCtr++] = new FooterItem(this.getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_previous, onPreviousButton);
			}
			//Save or Next button
			if(saveForm){
				// Saving is blocked only for a form that is already filled when the user lacks
				// edit access. An unfilled form can still be saved.
				if(superFilledForm.isFilled() && !allowEdit){
					footerItems[menuCtr++] = new FooterItem(this.getDrawableId("save_selector", R.drawable.save_selector), R.string.icon_text_save, new OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(FormEditActivity.this, getResources().getString(R.string.cannot_save_edit_form_not_allowed), Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					footerItems[menuCtr++] = new FooterItem(this.getDrawableId("save_selector", R.drawable.save_selector), R.string.icon_text_save, onClickListener1);
				}
			}else{
				footerItems[menuCtr++] = new FooterItem(this.getDrawableId("save_selector", R.drawable.save_selector), R.string.icon_text_next, onClickListener1);
			}
			if (addButtonPerformClick != null) {
				addButtonPerformClick.performClick();
			}
			createButtons();
			createActionMenu();
			
		}

	}
