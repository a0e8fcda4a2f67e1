/*
 * Shows one work order's accept request, lets the user accept or reject it, and lets them send a
 * question about it. The order arrives in the intent extras and is drawn at once, then a fresh
 * copy and the order's forms are requested. Each request runs on a BaseAsyncTask built with this
 * activity. The branches that handle each result type are in updateFields(BaseQueryResultsDTO): an
 * order result replaces the workOrder field and redraws the whole view, and a forms result keeps
 * only the default forms and renders the order's filled values for them. Accept and reject change
 * the status id on the order's own accept request object before it is sent, so the local status
 * changes before any reply.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableContact;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWoAcceptRequest;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.List;

public class AcceptWorkOrderActivity extends FormViewBaseActivity {

	private TableLayout tableLayout = null;
	/**
	 * Starts as the copy from the extras and is replaced by each successful fetch or status
	 * update. The menu listeners and the senders read it without a null check.
	 */
	protected ParcelableWorkOrder workOrder = null;
	private TextView woTitleView;
	private TextView woStatusView;
	private TextView woCustomerNameView;
	private TextView woServiceTypeView;
	private TextView woLocationView;
	private TextView woCustomerView;
	private TextView woAcceptStatusView;
	private TextView acceptDateView;
	private TextView availableDateView;
	private TextView modifiedDateView;
	private TableRow modifiedDateRow;
	private TableRow acceptDateRow;
	private ParcelableCustomer customer;
	private TableRow woPoiRow;
	//POI view fields begin
	private TextView woPoiCategoryName;
	private TextView woPoiLocationView;
	//POI end
	protected void getAcceptWorkOrder(long workOrderId, boolean getFromCache) {
		BaseQueryRequestDTO getWorkOrderDTO = 
			new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ACCEPT_WORK_ORDER);
		getWorkOrderDTO.addAttribute("workOrderId", workOrderId);
		BaseAsyncTask getWorkOrderTask = new BaseAsyncTask(this);
		getWorkOrderTask.setProcessError(false);
		getWorkOrderTask.execute(getWorkOrderDTO);
	}
	
	public void createUI() {
		layoutId = R.layout.accept_wo_view;
		setContentView(layoutId); 

		Bundle extras = getIntent().getExtras();
		
		// These are the label and value column fractions of each form field row: 60% for the label
		// and 40% for the value.
		formFieldLabelWidth = 0.6F;
		formFieldValueWidth = 0.4F;
		
		workOrder = getWorkOrderFromExtras(extras);
		// QUERY_NONE matches neither of the first two branches, so it reaches the fallback. With
		// an order, that branch starts a fresh fetch and draws the extras copy straight away. With
		// no order it does nothing, so the view stays unfilled.
		updateFields(new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE));
        
		if(workOrder != null) {
			getWorkOrderForms(true);
    	}
		// This title replaces the customer label that updateFields() set. For display number 42 it
		// reads as the work order title string, then a space, then 42.
		title = getResources().getString(R.string.work_order_title) + (workOrder != null ? " " + workOrder.getDisplayNumber() : ""); 
		
		useNaturalOrientation = true;

	}
	
	@Override
	public void updateFields(BaseQueryResultsDTO result) {
		
		// Both query types are read as an ObjectQueryResultsDTO that wraps a ParcelableWorkOrder,
		// and a success on either one redraws everything.
		if(result.getQueryType() == QueryTypeEnum.QUERY_GET_ACCEPT_WORK_ORDER ||
				result.getQueryType() == QueryTypeEnum.QUERY_UPDATE_WO_ACCEPT_STATUS) {
			if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				queryResult = result;
				ObjectQueryResultsDTO objectResult = (ObjectQueryResultsDTO) result;
				if (objectResult != null && objectResult.getObj() != null) {
					workOrder = (ParcelableWorkOrder) objectResult.getObj();
					updateFields();
				
					title = getResources().getString(R.string.work_order_title) + " "
							+ workOrder.getDisplayNumber();
					updateTitle(title);
					// The new order's filled forms are matched against the forms list kept from
					// the last forms result. If no forms result has arrived yet, the table is only
					// cleared.
					updateDefaultForms(); 
				}
			} else {
				showToast(Toast.LENGTH_SHORT, getResources().getString(
						R.string.get_workorder_failed));
			}
		}else if(result.getQueryType()==QueryTypeEnum.QUERY_GET_WORKORDER_FORMS || 
				result.getQueryType()==QueryTypeEnum.QUERY_GET_LINKED_ACCOUNT_WORKORDER_FORMS){
			Log.e("MobiDebug", "GET_WORKORDER_FORMS");
			if(result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO listResult = (ListQueryResultsDTO) result;
				@SuppressWarnings("unchecked")
				List<ParcelableMobiForm> forms = (ArrayList<ParcelableMobiForm>) listResult.getList();
				if(forms!=null){
					workOrderForms=new ArrayList<ParcelableMobiForm>();
					for (ParcelableMobiForm form : forms) {
						if(form.isDefaultFlag()){
							workOrderForms.add(form);
						}
					}
				Log.e("MobiDebug","update Custom fields in availableWorkOrder");
				updateDefaultForms();
				}
			}else {
				showToast(Toast.LENGTH_SHORT,getResources().getString(R.string.get_workorder_forms_failed));
			}
		}else if (workOrder != null) {
			getAcceptWorkOrder(workOrder.getWorkOrderId(), true);
			updateFields();
			if(workOrderForms!=null){
				updateDefaultForms();
			}
			
		} 
	}
	
	/**
	 * Views are looked up again on each call, so this method only works after createUI has set the
	 * content view. The title set here is overwritten by both callers right afterwards.
	 */
	public void updateFields(){
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		woTitleView = (TextView) findViewById(R.id.wo_view_title);
		woStatusView = (TextView) findViewById(R.id.wo_view_status);
		woCustomerNameView = (TextView) findViewById(R.id.wo_view_customer_title);
		woCustomerView = (TextView) findViewById(R.id.wo_view_customer);
		woLocationView = (TextView) findViewById(R.id.wo_view_location);
		woServiceTypeView = (TextView) findViewById(R.id.wo_view_service_type);
		woAcceptStatusView = (TextView) findViewById(R.id.accept_status);
		acceptDateView = (TextView) findViewById(R.id.accept_date);
		availableDateView = (TextView) findViewById(R.id.available_date);
		modifiedDateView = (TextView) findViewById(R.id.modified_date);
		modifiedDateRow = (TableRow) findViewById(R.id.modified_date_row);
		acceptDateRow = (TableRow) findViewById(R.id.accept_date_row);
		woPoiRow = (TableRow) findViewById(R.id.wo_poi_row);
		woPoiCategoryName = (TextView) findViewById(R.id.wo_poi_category_name);
		woPoiLocationView = (TextView) findViewById(R.id.wo_poi_location_view);

		String customerLabel = application.getEntitySingular(RalmeToEntityType.CUSTOMER.getId());
		if(customerLabel !=null && customerLabel.length() >0) {
			woCustomerNameView.setText(customerLabel);
		}
		title = customerLabel;
		if (workOrder != null) {
			addBackButtonHandler();

    		Intent editWOIntent = new Intent(this, WorkOrderEditActivity.class);
    		editWOIntent.putExtra("workOrder",workOrder);
    		woTitleView.setText(workOrder.getTitle());
    		// The bid status text is only written when an available work order is attached.
    		// Otherwise the view keeps whatever text it had before.
    		if (workOrder.getAvailableWorkOrder() != null) {
    			woStatusView.setText(workOrder.getWorkOrderBidStatusText(this));
    		}
        
			
			ParcelableContact contact=null;
			StringBuilder customerString=new StringBuilder();
			if(workOrder.getCustomer()!=null){
				// the last contact of the list is shown
				if (workOrder.getContactList()!=null){
					for (ParcelableContact parcelableContact : workOrder.getContactList()) {
						contact=parcelableContact;
					}
				}
				// This falls back to the customer's own contact when the order's contact list is
				// null or empty.
				if(contact==null && workOrder.getCustomer()!=null){
					contact=workOrder.getCustomer().getContact();
				}
				
			    // The if guards only the append. The setText and linkifyPhone calls run whenever a
			    // customer exists, and they write an empty string when no contact was found.
			    if( workOrder.getCustomer()!=null && contact!=null)
				customerString.append(contact.getFirstName());
					woCustomerView.setText(customerString.toString());
				
				linkifyPhone(woCustomerView);
			}
			
			woServiceTypeView.setText(workOrder.getWorkOrderServiceTypeListString());

			if (workOrder.getAddress() != null) {
				woLocationView.setText(workOrder.getBidWorkOrderLocation(this));
			}
			
			// The request's created date is shown as the available date. A date of zero or less is
			// skipped, and the view keeps its earlier text.
			if (workOrder.getAcceptRequest() != null) {
				woAcceptStatusView.setText(workOrder.getWorkOrderAcceptStatusText(this));
				if (workOrder.getAcceptRequest().getCreatedDate() > 0) {
					availableDateView.setText(SimpleDateUtil.formatShortDateAndTime(this, workOrder.getAcceptRequest().getCreatedDate()));
				}
				if (workOrder.getAcceptRequest().getAcceptedDate() > 0) {
					acceptDateView.setText(SimpleDateUtil.formatShortDateAndTime(this, workOrder.getAcceptRequest().getAcceptedDate()));
					acceptDateRow.setVisibility(View.VISIBLE);
				} else {
					acceptDateRow.setVisibility(View.GONE);
				}
				// The modified row appears only for status ids above 2 that also have a positive
				// modified date. For example, status 3, which reject sets, with a modified date
				// shows the row, while status 2 hides it.
				if (workOrder.getAcceptRequest().getStatusId() > 2 &&
					workOrder.getAcceptRequest().getModifiedDate() > 0) {
					modifiedDateView.setText(SimpleDateUtil.formatShortDateAndTime(this, workOrder.getAcceptRequest().getModifiedDate()));
					modifiedDateRow.setVisibility(View.VISIBLE);
				} else {
					modifiedDateRow.setVisibility(View.GONE);
				}
			}
			/*
			 * Start: POI field view configuration
			 */
			if(workOrder.getPoiLocation() != null) {
				woPoiRow.setVisibility(View.VISIBLE);
				// A null or blank category name falls back to the generic POI title string.
				if(workOrder.getPoiLocation().getCategoryName() != null && workOrder.getPoiLocation().getCategoryName().trim().length() > 0) {
					woPoiCategoryName.setText(workOrder.getPoiLocation().getCategoryName());
				} else {
					woPoiCategoryName.setText(getResources().getString(R.string.wo_poi_title));
				}
				StringBuilder poiLocationDesc = new StringBuilder();
				if(workOrder.getPoiLocation().getName() != null) {
					poiLocationDesc.append(workOrder.getPoiLocation().getName());
				}
				// The address goes on a second line. If the name is null, the text starts with a
				// newline. If both are null, an empty string is underlined.
				if(workOrder.getPoiLocation().getAddress() != null) {
					poiLocationDesc.append("\n");
					poiLocationDesc.append(workOrder.getPoiLocation().getAddress().getAddress());
				}
				SpannableString underlinedString = new SpannableString(poiLocationDesc);
				underlinedString.setSpan(new UnderlineSpan(), 0,underlinedString.length(), 0);
				woPoiLocationView.setText(underlinedString);
			} else {
				woPoiRow.setVisibility(View.GONE);
			}
			// The menu is rebuilt on every redraw, so the offered actions follow the current
			// accept status.
			createActionMenu();
		} else {
    		showError();
    	}
    }
 
	/**
	 * This needs a non-null workOrder. The request is stamped with the order's id, and the id is
	 * also sent as its own attribute. Unlike the fetches, the task here keeps its default error
	 * processing.
	 */
	public void changeWorkOrderAcceptStatus(ParcelableWoAcceptRequest woAccept) {
		BaseQueryRequestDTO bidWarkOrderDTO = 
			new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_WO_ACCEPT_STATUS);
		bidWarkOrderDTO.addAttribute("acceptRequest", woAccept);
		woAccept.setWorkOrderId(workOrder.getWorkOrderId());
		bidWarkOrderDTO.addAttribute("workOrderId", 
				workOrder.getWorkOrderId());
		BaseAsyncTask bidWarkOrderTask = new BaseAsyncTask(this);
		bidWarkOrderTask.execute(bidWarkOrderDTO);
		
	}

	/**
	 * The note is sent exactly as typed, and that includes an empty string.
	 */
	public void askBidQuestion(String note) {
		BaseQueryRequestDTO dto = 
			new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ASK_BID_QUESTION);
		dto.addAttribute("note", note);
		dto.addAttribute("workOrderId", workOrder.getWorkOrderId());
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(dto);
		
	}
	

	/**
	 * Slots 0 and 1 always hold refresh and ask, and accept and reject fill the slots from index 2
	 * on. For status 1, the menu gets accept at 2 and reject at 3, and the footer gets accept at 0
	 * and reject at 1. For status 2, reject goes at menu 2 and footer 0. Any other status, or a
	 * missing accept request, adds neither, and the unused slots stay null.
	 */
	@Override
	public void createActionMenu() {
		actionMenuItems = new ActionMenuItem[6];
		footerItems = new FooterItem[3];
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh",
				R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(),
				R.string.icon_text_refresh, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getAcceptWorkOrder(workOrder.getWorkOrderId(), true);
					}
				});
		
		actionMenuItems[1] = new ActionMenuItem(getDrawableId("notes",
				R.drawable.notes), PrivateLabelConstantsBO.NOTES.getName(),
				R.string.icon_text_ask, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// This shows the dialog that onCreateDialog builds for
						// ASK_QUESTION_DIALOG_ID.
						showDialog(ASK_QUESTION_DIALOG_ID);
					}
				});
		int menuItemIndex = 2;
		int footerItemsIndex = 0;
		boolean isShownAccept = false;
		boolean isShownReject = false;
		if (workOrder != null && workOrder.getAcceptRequest() != null) {
			// status 1 offers accept and reject, status 2 only reject
			if (workOrder.getAcceptRequest().getStatusId() == 1) {
				isShownAccept = true;
				isShownReject = true;
			} else if (workOrder.getAcceptRequest().getStatusId() == 2) {
				isShownAccept = false;
				isShownReject = true;
			}
			
			if (isShownAccept) {
					actionMenuItems[menuItemIndex++] = new ActionMenuItem(
						getDrawableId("ok", R.drawable.ok),
						PrivateLabelConstantsBO.OK.getName(), R.string.icon_text_accept_wo,
					new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Accept sets status 2 on the order's own request object. The footer listener
					// below does the same.
					ParcelableWoAcceptRequest woAccept = workOrder.getAcceptRequest();
					woAccept.setStatusId(2);
					changeWorkOrderAcceptStatus(woAccept);
				}
			});
				footerItems[footerItemsIndex++] = new FooterItem(
						getDrawableId("ok", R.drawable.ok),
						R.string.icon_text_accept_wo, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ParcelableWoAcceptRequest woAccept = workOrder.getAcceptRequest();
								woAccept.setStatusId(2);
								changeWorkOrderAcceptStatus(woAccept);
							}
						});
			}
			if (isShownReject) {
				actionMenuItems[menuItemIndex++] = new ActionMenuItem(
					getDrawableId("ok", R.drawable.ok), 
					PrivateLabelConstantsBO.OK.getName(), R.string.icon_text_reject_wo,
				new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reject sets status 3. After a successful update, that status together with a
				// modified date makes the modified date row visible.
				ParcelableWoAcceptRequest woAccept = workOrder.getAcceptRequest();
				woAccept.setStatusId(3);
				changeWorkOrderAcceptStatus(woAccept);
			}
		});
			footerItems[footerItemsIndex++] = new FooterItem(
					getDrawableId("ok", R.drawable.ok),
					R.string.icon_text_reject_wo, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ParcelableWoAcceptRequest woAccept = workOrder.getAcceptRequest();
							woAccept.setStatusId(3);
							changeWorkOrderAcceptStatus(woAccept);
						}
					});
			}
		}
		// The base class is called only after both arrays are filled. addButtons then maps the
		// footer items onto the layout buttons.
		super.createActionMenu();
		addButtons();
	}
	
	/**
	 * Linked-account connections use their own query type. Both form query types reach the same
	 * branch of updateFields(BaseQueryResultsDTO).
	 */
	public void getWorkOrderForms(boolean getFromCache){
		RalmeToAndroidApplication application=(RalmeToAndroidApplication)getApplication();
		if(application.isServiceConnectionLinkedAccount()){
			getLinkedAccountWorkOrderForms(getFromCache);
		}else{
		BaseQueryRequestDTO getFormsDTO=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		getFormsDTO.addAttribute("formHolderType", 3);
		getFormsDTO.addAttribute("getFromCache", getFromCache);
		BaseAsyncTask getFilledFormTask=new BaseAsyncTask(this);
		getFilledFormTask.setProcessError(false);
		getFilledFormTask.execute(getFormsDTO);
		}
		
	}
	
	public void getLinkedAccountWorkOrderForms(boolean getFromCache){
		BaseQueryRequestDTO getFormsDTO=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_LINKED_ACCOUNT_WORKORDER_FORMS);
		getFormsDTO.addAttribute("formHolderType", 3);
		getFormsDTO.addAttribute("getFromCache", getFromCache);
		BaseAsyncTask getFilledFormTask=new BaseAsyncTask(this);
		getFilledFormTask.setProcessError(false);
		getFilledFormTask.execute(getFormsDTO);
	}
	
	/**
	 * The table is cleared first, so redraws do not stack rows. For each default form, only the
	 * first filled form in the order's default list with a matching form id is rendered. A form
	 * with no match renders nothing.
	 */
	public void updateDefaultForms(){
		Log.e("Bid", "in updateDefaultForms() ");
		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_custom_properties_table); 
		// A layout without the custom properties table skips all form rendering.
		if(customPropertiesTableLayout != null) {
			customPropertiesTableLayout.removeAllViews();
			generateFormAndFieldMaps();
			if(workOrderForms!=null){
				for (ParcelableMobiForm form : workOrderForms) {
					if(form.isDefaultFlag()){
						for (ParcelableFilledForm filledForm : workOrder.getDefaultFilledFormList()) {
							Log.e("Bid", "filledForms for default "+workOrder.getDefaultFilledFormList().size() );
							if(filledForm.getFormId()==form.getId()){
								createDefaultForm(filledForm, customPropertiesTableLayout);
							break; 
							}
							
						}
					}
				}
			}
		}
	}
	

	/**
	 * Non-null footer items are placed in array order onto the three layout buttons. Text comes
	 * from the item's icon text, or from its string id when that text is null. For example, with
	 * status 2 there is one reject item: buttonOne shows reject, and buttons two and three are set
	 * to GONE.
	 */
	@Override
	protected void addButtons() {

		if (footerItems != null) {

			Button[] buttons = new Button[3];

			final LinearLayout buttonBarView = (LinearLayout) findViewById(R.id.buttons);
			Button buttonOne = (Button) findViewById(R.id.buttonOne);
			Button buttonTwo = (Button) findViewById(R.id.buttonTwo);
			Button buttonThree = (Button) findViewById(R.id.buttonThree);
			buttons[0] = buttonOne;
			buttons[1] = buttonTwo;
			buttons[2] = buttonThree;

			// footerItems is always built with length 3 in createActionMenu, so the bar is made
			// visible even when every item is null.
			if (footerItems.length > 0) {
				buttonBarView.setVisibility(View.VISIBLE);

				int j = 0;
				for (FooterItem item : footerItems) {

					if (item != null) {
						String iconText = null;
						if (item.getIconText() != null) {
							iconText = item.getIconText();
						} else {
							iconText = getResources().getString(
									item.getIconTextId());
						}

						buttons[j].setText(iconText);
						buttons[j]
								.setOnClickListener(item.getOnClickListener());
						j++;
					}
				}

				// hide the buttons without a footer item
				if (j < 3) {
					for (int i = j; i < 3; i++) {
						buttons[i].setVisibility(View.GONE);
					}
				}

			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// BACKTO_REQUEST_CODE refreshes only on RESULT_OK, while BACKTO_REFRESH_CODE refreshes on any result.
		if (requestCode == BACKTO_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// With no order loaded there is no id to refetch, so the result is ignored.
				if (workOrder != null) {
					getAcceptWorkOrder(workOrder.getWorkOrderId(), true);
				}
			}
		} else if (requestCode == BACKTO_REFRESH_CODE) {
			if (workOrder != null) {
				getAcceptWorkOrder(workOrder.getWorkOrderId(), true);
			}
		}
	}
	
	/**
	 * Back closes the slide menu if it is open and finishes the activity otherwise. Other keys go
	 * to the base class, but true is always returned, so every key-up counts as handled.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(null != slidemenu && slidemenu.isMenuIsShown()) {
				slidemenu.hide();
			} else {
				this.finish();			
			}
		} else {
			super.onKeyUp(keyCode, event);
		}
		return true;
	}
	

	/**
	 * This id ties the ask button's showDialog call to the branch in onCreateDialog.
	 */
	private static final int ASK_QUESTION_DIALOG_ID = 1957;
	private static final int BID_DIALOG_ID = 1956;

	/**
	 * This maps a dialog list choice to a custom status, writes its id and name onto the order,
	 * and sends a work order status update.
	 */
	private class DialogButtonClickHandler implements
			DialogInterface.OnClickListener {
		private final List<ParcelableIdName> customStatusList;

		public DialogButtonClickHandler(List<ParcelableIdName> list) {
			customStatusList = list;
		}

		@Override
		public void onClick(DialogInterface dialog, int clicked) {
			// Negative values, such as the DialogInterface button constants, are ignored, as is a
			// null or empty list. The dialog is dismissed only after a status is sent.
			if (clicked >= 0 && customStatusList != null && customStatusList.size() > 0) {
				ParcelableIdName selectedCustomStatusType = customStatusList
						.get(clicked);
				if (selectedCustomStatusType != null) {
					long customStatusTypeId = selectedCustomStatusType.getId();
					String customStatusName = selectedCustomStatusType.getName();
					workOrder.setCustomStatusTypeId(customStatusTypeId);
					workOrder.setCustomStatusName(customStatusName);
					BaseQueryRequestDTO bidWarkOrderDTO = 
						new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_WORK_ORDER_STATUS);
					bidWarkOrderDTO.addAttribute("workOrder", workOrder);
					BaseAsyncTask query = new BaseAsyncTask(AcceptWorkOrderActivity.this);
					query.execute(bidWarkOrderDTO);
					dialog.dismiss();
				}
			}
		}
	}

		/**
		 * The ask dialog is sized to 6/7 of the display width and 3/5 of its height. On a 1080 by
		 * 1920 display, integer division gives 925 by 1152.
		 */
		@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Every other id is handled by the base class.
		switch (id) {
		case ASK_QUESTION_DIALOG_ID: {
			dialog = new Dialog(this, R.style.searchDlgTheme);
			dialog.setContentView(R.layout.ask_bid_dialog);
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		    Display display = wm.getDefaultDisplay(); 
		    int width = display.getWidth();
		    int height = display.getHeight();
		    dialog.getWindow().setLayout(width * 6 / 7, height * 3 / 5);
	          // Activity-managed dialogs are created once per id and then reused. The listeners
	          // are wired only here, and text typed earlier stays in the box on later showings.
	          prepareAskQuestionDialog(dialog);
		}
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
		
		/**
		 * Send passes the box's current text to askBidQuestion and closes the dialog. Cancel only
		 * closes it, and the typed text is kept.
		 */
		public void prepareAskQuestionDialog(final Dialog dialog) {
			final EditText noteDescView = (EditText) dialog
					.findViewById(R.id.note_desc);
			Button cancel = (Button) dialog.findViewById(R.id.ask_cancel);
			Button add = (Button) dialog.findViewById(R.id.ask_question);
			add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String noteDesc = noteDescView.getText().toString();
					askBidQuestion(noteDesc);
					dialog.dismiss();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
}
