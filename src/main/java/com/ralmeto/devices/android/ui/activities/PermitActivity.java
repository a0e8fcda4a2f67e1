/*
 * Shows one permit's details and lets the user act on it. createUI takes the permit from the
 * "permit" intent extra and starts two asynchronous queries: one refreshes the permit by id and
 * the other loads form definitions. updateFields(BaseQueryResultsDTO) handles both kinds of result
 * by query type, stores them and redraws through the no-argument updateFields. That redraw fills
 * the labelled table rows, rebuilds the action menu and, once forms are loaded, rebuilds
 * custom-property rows from the permit's custom fields. Results from the edit and note screens
 * trigger another permit fetch.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePermit;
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

public class PermitActivity extends FormViewBaseActivity {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	public static final int ADD_NOTE_REQUEST = 56;
	public static final int EDIT_PERMIT = 57;
	public static final int ENTITY_IMAGE_REQUEST = 58;
	private ParcelablePermit permit;
	private TextView statusView;
	private TableRow statusRow;
	private TextView descView;
	private TableRow descRow;
	private TextView categoryView;
	private TableRow categoryRow;
	private TextView createdDateView;
	private TableRow createdDateRow;
	private TextView createdByView;
	private TableRow createdByRow;
	private TextView issuerView;
	private TextView issueDateView;
	private TextView expiryDateView;
	private TextView permitTypeView;

	@Override
	public void createUI() {
		// The intent must carry a "permit" extra. Its id drives the fetch below, and this copy is
		// what the screen holds until the fetched one arrives.
		permit = (ParcelablePermit) getIntent().getExtras().getParcelable("permit");
		layoutId = R.layout.permit_view;

		setContentView(layoutId);

		title = getResources().getString(R.string.permit_view_title);
		RalmeToAndroidApplication mbap = (RalmeToAndroidApplication)getApplication();
		// A non-empty singular name from the application replaces the title taken from resources.
		String tempTitle = mbap.getEntitySingular(RalmeToEntityType.EXPENSE.getId());
		if(tempTitle!=null && !tempTitle.isEmpty()){
			title = tempTitle;
		}


		if(permitTypeView!=null){
			title +=":"+permit.getPermitId();
		}
		getPermit();
		// Forms are requested only when none are held yet.
		if(workOrderForms==null){
			getPermitForms();
		}

		updateFields(queryResult);
	}


	public void getPermitForms() {
		BaseQueryRequestDTO reqDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		// The holder type value is sent with the request exactly as given.
		reqDto.addAttribute("formHolderType", 42);
		BaseAsyncTask task = new BaseAsyncTask(this);
		// The task runs without a progress dialog and without its own error handling; a failed
		// status is reported by a toast in updateFields instead.
		task.setShowProgressDialog(false);
		task.setProcessError(false);
		task.execute(reqDto);
	}


	protected void getPermit(){
		BaseQueryRequestDTO reqDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PERMIT);
		reqDto.addAttribute("permitId", permit.getPermitId());
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(reqDto);
	}


	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		// The views are looked up on every call because the no-argument updateFields and
		// updateDefaultForms rely on these fields.
		statusView = (TextView)findViewById(R.id.entity_status_view);
		descView = (TextView)findViewById(R.id.entity_desc_view);
		categoryView = (TextView)findViewById(R.id.entity_category_view);
		issueDateView = (TextView)findViewById(R.id.issue_date_view);
		expiryDateView = (TextView)findViewById(R.id.expiry_date_view);
		issuerView = (TextView) findViewById(R.id.issuer_view);
		createdDateView = (TextView)findViewById(R.id.entity_created_date_view);
		createdByView = (TextView)findViewById(R.id.entity_created_by_view);
		permitTypeView = (TextView)findViewById(R.id.permit_type_view);
		
		statusRow = (TableRow)findViewById(R.id.entity_status_row);
		descRow = (TableRow)findViewById(R.id.entity_desc_row);
		categoryRow = (TableRow)findViewById(R.id.entity_category_row);
		createdDateRow = (TableRow)findViewById(R.id.entity_created_date_row);
		createdByRow = (TableRow)findViewById(R.id.entity_created_by_row);

		if(queryResult.getQueryType()==QueryTypeEnum.QUERY_GET_PERMIT){
			// A permit result replaces the current permit object and is kept as the activity's
			// queryResult.
			permit = (ParcelablePermit)((ObjectQueryResultsDTO)queryResult).getObj();
			this.queryResult = queryResult;
			updateFields();
		}
		else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS){
			if(queryResult.getStatus()==QueryResultStatusType.STATUS_SUCCESS){
				// The list is cast to ArrayList because it is later put into an intent extra for
				// the edit screen.
				workOrderForms =  (ArrayList<ParcelableMobiForm>)((ListQueryResultsDTO)queryResult).getList();
				if(workOrderForms!=null){
					updateDefaultForms();
				}
			}
			else{
				showToast(0, getResources().getString(R.string.get_customer_forms_failed));
			}
			updateFields();
		}
		else{
			// Any other query type just redraws from the current state.
			updateFields();
		}
	}

	public void updateFields(){
		if(permit!=null){
			createActionMenu();
			footerItems = new FooterItem[3];
			updateRowText(categoryRow, categoryView,permit.getCategoryName());
			updateRowText(statusRow,statusView,permit.getStatusName());
			updateRowText(descRow,descView,permit.getDescription());
			issuerView.setText(permit.getIssuer());
			// Dates are written only when they are positive, so a zero date leaves the view's
			// existing text in place.
			if(permit.getIssueDate()>0){
				issueDateView.setText(SimpleDateUtil.formatShortDate(this, permit.getIssueDate()));
			}
			if(permit.getExpiryDate()>0){
				expiryDateView.setText(SimpleDateUtil.formatShortDate(this, permit.getExpiryDate()));
			}
			
			permitTypeView.setText(permit.getPermitType());
			
			// The created date goes through updateRowText, but when it is zero the row's
			// visibility is left as it was.
			if(permit.getCreatedDate()>0){
				updateRowText(createdDateRow, createdDateView, SimpleDateUtil.formatShortDate(this, permit.getCreatedDate()));
			}
			if(workOrderForms!=null){
				updateDefaultForms();
			}
		}
		else{
			// With no permit, for example when the fetch returned no object, an error is shown
			// instead of the fields.
			showError();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == BACKTO_REQUEST_CODE){//returning from drawer
			if(resultCode ==  RESULT_OK && data!=null){
				data.getBooleanExtra("BACKTO_RESULT", false);
			}
		}
		else if(requestCode ==  ADD_NOTE_REQUEST){
			if(resultCode==RESULT_OK&& data!=null && data.hasExtra("note")){
				// The note itself is not used here; the permit is fetched again to pick up the
				// change.
				getPermit();
			}
		}
		else if(requestCode ==  EDIT_PERMIT){
			if(resultCode==RESULT_OK&& data!=null && data.hasExtra("permit")){
				// The edited permit is shown at once and then fetched again, so the view reflects
				// the stored copy.
				permit = (ParcelablePermit)data.getParcelableExtra("permit");
				updateFields();
				getPermit();
			}
		}
	}

	public void updateDefaultForms() {
		customPropertiesTableLayout = (TableLayout)findViewById(R.id.wo_custom_properties_table);
		if(customPropertiesTableLayout!=null){
			// Clearing the table first keeps repeated redraws from stacking duplicate rows.
			customPropertiesTableLayout.removeAllViews();
		}
		else{
			return;
		}
		// The maps are regenerated on every call, after the table is cleared and before any
		// default form is built.
		generateFormAndFieldMaps();
		

		if(workOrderForms!=null){
			// One default form is built for each form flagged as default, provided the permit has
			// custom fields; with no default form the table stays empty.
			for(ParcelableMobiForm form :workOrderForms){
				if(form.isDefaultFlag() && permit.getCustomFields()!=null){
					createDefaultForm(permit.getCustomFields(), customPropertiesTableLayout);
				}
			}
		}
	}

	@Override
	public void createActionMenu() {
		// The array holds 15 slots and i fills them in order. Between four and six are used,
		// because the edit and image items depend on EDIT_PERMIT access, and the rest stay null.
		actionMenuItems = new ActionMenuItem[15];

		RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
		int i=0;
		actionMenuItems[i++] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh_tbg), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPermit();
			}
		});


		if(app.hasAccessTo(ActionTypeBO.EDIT_PERMIT)){
			actionMenuItems[i++] = new ActionMenuItem(getDrawableId("edit", R.drawable.edit_tbg), PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_customer_edit,new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent newIntent = new Intent(PermitActivity.this, AddPermitActivity.class);
					newIntent.putExtra("permit",permit);

					// Forms are passed only when at least one is loaded; otherwise the edit screen
					// gets no "workOrderForms" extra.
					if(workOrderForms!=null && workOrderForms.size()>0){
						newIntent.putExtra("workOrderForms", (ArrayList<ParcelableMobiForm>)workOrderForms);

					}
					startActivityForResult(newIntent,EDIT_PERMIT);
				}
			});
		}

		actionMenuItems[i++] = new ActionMenuItem(getDrawableId("doc_generic_over", R.drawable.documents_tbg), PrivateLabelConstantsBO.DOCUMENTS.getName(), R.string.icon_text_documents,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent(PermitActivity.this, DocumentListActivity.class);
				newIntent.putExtra("permit",permit);
				startActivity(newIntent);
			}
		});

		if(app.hasAccessTo(ActionTypeBO.EDIT_PERMIT)){
			actionMenuItems[i++] = new ActionMenuItem(getDrawableId("doc_image_over", R.drawable.image_tbg), PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_add_entity_image,new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent newIntent = new Intent(PermitActivity.this, ImageCaptureActivity.class);
					newIntent.putExtra("permit",permit);
					startActivityForResult(newIntent,ENTITY_IMAGE_REQUEST);
				}
			});
		}



		actionMenuItems[i++] = new ActionMenuItem(getDrawableId("add", R.drawable.add_tbg), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_note,new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent(PermitActivity.this, AddNoteActivity.class);
				newIntent.putExtra("permit",permit);
				newIntent.putExtra("entityTypeId",EntityType.PERMIT.getId());
				startActivityForResult(newIntent,ADD_NOTE_REQUEST);
			}
		});

		// The reminder screen is started without a request code, so returning from it does not
		// refresh the permit.
		actionMenuItems[i++] = new ActionMenuItem(getDrawableId("add", R.drawable.add_tbg), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_reminder,new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent(PermitActivity.this, AddReminderActivity.class);
				newIntent.putExtra("entityId",permit.getPermitId());
				newIntent.putExtra("entityTypeId",EntityType.PERMIT.getId());

				startActivity(newIntent);
			}
		});
		// Called last, after every item has been placed in actionMenuItems.
		super.createActionMenu();
	}

	/**
	 * Shows the row with the value when the value is non-empty and hides it otherwise. For
	 * example, a null or "" description sets descRow to GONE, which also removes its space from
	 * the table layout.
	 */
	public void updateRowText(TableRow row, TextView view, String value){
		if(value!=null && !value.isEmpty()){
			row.setVisibility(TableRow.VISIBLE);
			view.setText(value);
		}
		else{
			row.setVisibility(TableRow.GONE);
		}
	}
}
