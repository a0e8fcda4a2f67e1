/*
 * Shows the filled forms of one entity, taken from the launching intent's extras, merged with the
 * filled forms of its work order, each with a checkbox, and lets the user pick a target work order
 * to copy the checked forms to. createUI reads the extras and starts two background queries. Each
 * result comes back through updateFields, which stores its list and rebuilds the whole table from
 * both lists, so the table is right whichever query finishes first. The select button packs the
 * checked ids and opens the work order list for a result, and onActivityResult hands the chosen
 * target id back to this activity's caller.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableLayout.LayoutParams;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityCopyForms;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEquipment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFormSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Copy Filled Form List Activity.
 * <p>
 * Lists the filled forms of the specified entity together with the filled forms
 * of its work order, so that the checked ones can be copied to a target work order.
 */
public class CopyFilledFormListActivity extends BaseActivity {

	/** request code for the intent result */
	private static final int BACKTO_REQUEST_CODE = 1313;

	/**
	 * Only the date picker listener reads this; while it is null, a picked date updates the date
	 * text but is not stored anywhere.
	 */
	protected ParcelableFormSearch search = null;

	private ListView listView = null;
	
	/**
	 * Result of the entity filled form query; it is null until that query returns, and
	 * showFormListPanel skips a null list.
	 */
	List<ParcelableFilledForm> filledFormList = null; 
	/**
	 * Result of the work order filled form query; these forms are listed after the entity forms
	 * and are kept across refresh, since refresh does not re-run that query.
	 */
	List<ParcelableFilledForm> associatedFormList = null;

	private Parcelable listState = null;

	/**
	 * Read from the extras; it is needed for the associated-forms query and for the select button,
	 * which does nothing while this is null.
	 */
	private ParcelableWorkOrder workOrder;

	private ParcelableCustomer customer;
	
	private ParcelableRecipient user;
	
	private ParcelableEquipment asset;

	private LinearLayout searchPanel;

	private EditText nameText;

	private EditText dateText;

	private Spinner rowCount;

	private Button searchButton;

	private Button cancelButton;

	private CheckBox allFormsCheckbox;

	private Button addNewButton;

	private Spinner createdBySpinner;
	
	private List<ParcelableRecipient> recipientList;
	
	private ParcelableMobiForm mobiForm;

	private List<ParcelableMobiForm> workOrderForms = null;
	
	private long formId = 0;

	private LinearLayout listPanel;

	private TableLayout filledFormListLayout;
	
	/**
	 * Maps each displayed filled form id to its row checkbox; it is cleared and refilled on every
	 * table rebuild, and read by the select-all box and the select button.
	 */
	private Map<Long,CheckBox> filledFormCheckboxMap = new HashMap<Long,CheckBox>();

	/** This method is called when the activity is created.
	 */
	@Override
	public void createUI() {
		layoutId = R.layout.copy_filled_form_list;
		title = getResources().getString(R.string.form_search_title);

		// Every extra is optional; without extras the queries below run with no entity and no work
		// order.
		Bundle curSearch = getIntent().getExtras();
		if (curSearch != null) {
			if (curSearch.containsKey("workOrderForms")) {
				// This list from the caller is replaced if a QUERY_GET_WORKORDER_FORMS result
				// later arrives in updateFields.
				workOrderForms = curSearch.getParcelableArrayList("workOrderForms");
			}
			workOrder = getWorkOrderFromExtras(curSearch);
			if(curSearch.containsKey("customer")){
				customer = (ParcelableCustomer)curSearch.getParcelable("customer");
			}
			if(curSearch.containsKey("user")){
				user = (ParcelableRecipient)curSearch.getParcelable("user");
			}
			if(curSearch.containsKey("asset")){
				asset = (ParcelableEquipment)curSearch.getParcelable("asset");
			}

		}

		// Replaces the search title set above, so the copy-list title is the one shown.
		title = getResources().getString(R.string.copy_filled_form_list_title);
		setTitle(title);

		setContentView(layoutId);		
		// Both queries run in the background and may finish in either order; updateFields handles
		// each one as it arrives.
		getEntityFilledFormList();
		getAssociatedFilledFormList();
		// Passes the queryResult field inherited from the base activity; updateFields stores and
		// lists it only when its type is one of the three handled query types, but always rebuilds
		// the action menu.
		this.updateFields(queryResult);
	}

	/** Queries for the standalone forms. */
	public void getStandaloneForms()
	{
				
		// Asks for forms with formHolderType 1; the result lands in the QUERY_GET_WORKORDER_FORMS
		// branch of updateFields.
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		queryRequest.addAttribute("formHolderType", 1);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(queryRequest);
	}
	
	/** Queries for the filled forms of the specified entity.
	 */
	private void getEntityFilledFormList()
	{
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_ENTITY_FILLED_FORM_LIST);
		// Each later non-null entity overrides the earlier one, so precedence runs user, asset,
		// customer, work order. For example, with both a work order and a customer in the extras,
		// the customer id and customer type are sent. With none, both values stay 0.
		long entityId = 0;
		int entityTypeId = 0;
		if (workOrder != null) {
			entityId = workOrder.getWorkOrderId();
			entityTypeId = RalmeToEntityType.WORKORDER.getId();
		} 
		if (customer != null) {
			entityId = customer.getCustomerId();
			entityTypeId = RalmeToEntityType.CUSTOMER.getId();
		}
		
		if (asset != null) {
			entityId = asset.getEquipmentId();
			entityTypeId = RalmeToEntityType.ASSET.getId();
		}
		
		if (user != null) {
			entityId = user.getId();
			entityTypeId = RalmeToEntityType.USER.getId();
		}
		queryRequest.addAttribute("entityId", entityId);
		queryRequest.addAttribute("entityTypeId", entityTypeId);
		queryRequest.addAttribute("optionId", 0);
		baseAsyncTask.execute(queryRequest);
		
	}
	
	/** Queries for the filled forms of the work order.
	 */
	private void getAssociatedFilledFormList()
	{
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS);
		// Without a work order, the request goes out with no workOrderId or formHolderType
		// attribute.
		if (workOrder != null) {
			long woId = workOrder.getWorkOrderId();
			queryRequest.addAttribute("workOrderId", workOrder.getWorkOrderId());
			queryRequest.addAttribute("formHolderType", 3);
		} 
		baseAsyncTask.execute(queryRequest);
		
		
	}
	
	/** update filled form list
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		
		// Each of the three handled query types stores its list and rebuilds the table; any other
		// type goes straight to the action menu.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_ENTITY_FILLED_FORM_LIST) {
			this.queryResult = queryResult;
			ListQueryResultsDTO listResults = (ListQueryResultsDTO) queryResult;
			filledFormList = (List<ParcelableFilledForm>) listResults.getList();
			showFormListPanel();
		}
		else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS) {
			this.queryResult = queryResult;
			ListQueryResultsDTO listResults = (ListQueryResultsDTO) queryResult;
			associatedFormList = (List<ParcelableFilledForm>) listResults.getList();
			showFormListPanel();
		}
		else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
			this.queryResult = queryResult;
			ListQueryResultsDTO listResults = (ListQueryResultsDTO) queryResult;
			workOrderForms = (ArrayList<ParcelableMobiForm>) listResults.getList();
			showFormListPanel();
		}
		
		
		

		RalmeToAndroidApplication appState = (RalmeToAndroidApplication) this
				.getApplication();
		// The array has five slots, but only slot 0, the refresh item, is filled here, and the
		// menu is rebuilt on every result.
		actionMenuItems = new ActionMenuItem[5];
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh),
				PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						refresh();
					}
				});

		createActionMenu();
		
	}

	/** Displays the entity filled forms and the work order filled forms in one
	 * table, each with a checkbox, followed by the select button row.
	 */
	public void showFormListPanel() {
		// Get the form list panel
		allFormsCheckbox = (CheckBox)this.findViewById(R.id.copy_forms_all);
		filledFormListLayout = (TableLayout)this.findViewById(R.id.filled_form_list_table);
		// Clearing the table and the checkbox map first keeps a rebuild from duplicating rows when
		// the second query result arrives.
		filledFormListLayout.removeAllViews();
		filledFormCheckboxMap.clear();
		// This local list shadows the field and holds the entity forms first, then the work order
		// forms. A filled form id present in both lists gets two rows, but the map keeps only the
		// later row's checkbox.
		List filledFormList = new ArrayList();
		if (this.filledFormList != null ) {
			filledFormList.addAll(this.filledFormList);
		}
		if (this.associatedFormList != null) {
			filledFormList.addAll(this.associatedFormList);
		}
		// With no forms at all, the table stays empty and no select button row is added.
		if ( filledFormList.size() > 0 && filledFormListLayout != null ) {
		  
			for (ParcelableFilledForm filledForm: (List<ParcelableFilledForm>)filledFormList) {
				// Each row also registers its checkbox in filledFormCheckboxMap, which the
				// select-all box and the select button depend on.
				createRow(filledForm);
			}
			
			createButtonRow();
		}
		// Setting the listener on each rebuild replaces the earlier one; toggling the box applies
		// the same checked state to every checkbox in the map, overriding any boxes set by hand.
		allFormsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				for (Long filledFormId: filledFormCheckboxMap.keySet()) {
					CheckBox filledFormCheckbox = filledFormCheckboxMap.get(filledFormId);
					filledFormCheckbox.setChecked(isChecked);					
				}
				
			}
		});
		
	}
	/** Displays a single row for the specified filled form: a checkbox on
	 * the left and the form name, first column value and filled date on
	 * the right.
	 * @param filledForm The filled form to display.
	 */
	public void createRow(ParcelableFilledForm filledForm) {
		TableRow row = new TableRow(this);

		LayoutParams layoutParams = new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(4, 4, 4, 4);
		// A weight sum of 1 with weights .1 and .9 gives the checkbox a tenth of the row width and
		// the label the rest.
		row.setWeightSum(1);
		row.setLayoutParams(layoutParams);
		CheckBox checkBox = new CheckBox(this);
		TableRow.LayoutParams fillLayoutParams = new TableRow.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, .1f);
		checkBox.setLayoutParams(fillLayoutParams);
		row.addView(checkBox);

		TextView label = new TextView(this);
		fillLayoutParams = new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, .9f);
		label.setLayoutParams(fillLayoutParams);
		String firstColumnValueText = filledForm.getFirstColumnValueText(this);
		String formLabel = filledForm.getFormName();
		// The first column value is added, after " - ", only when it is present.
		if (firstColumnValueText != null)
			formLabel += (" - " + firstColumnValueText);
		// The formatted filled date is appended right after the name or value, with no separator
		// added here.
		formLabel += SimpleDateUtil.formatShortDateAndTime(this, filledForm.getFilledDate());
		label.setText(formLabel);
		row.addView(label);
		
		// Keyed by filled form id, so a later row with the same id replaces the earlier checkbox
		// in the map.
		filledFormCheckboxMap.put(filledForm.getFilledFormId(),checkBox);
		filledFormListLayout.addView(row);
	}
	
	/**
	 * Adds a final row with the select-target button centred between two empty labels, using
	 * weights .2, .6 and .2.
	 */
	public void createButtonRow() {
		TableRow row = new TableRow(this);
		LayoutParams layoutParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(4, 4, 4, 4);
		row.setWeightSum(1);
		row.setLayoutParams(layoutParams);
		
		TextView label = new TextView(this);
		TableRow.LayoutParams fillLayoutParams = new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, .2f);
		label.setLayoutParams(fillLayoutParams);
		row.addView(label);

		Button button = new Button(this);
		fillLayoutParams = new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, .6f);
		button.setLayoutParams(fillLayoutParams);
		button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_small));
		button.setText(getResources().getString(R.string.button_text_select_target_wo));
		
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				ParcelableEntityCopyForms entityForms = new ParcelableEntityCopyForms();
				entityForms.setAssociatedForms(false);
				// Without a source work order there is nothing to copy from, so the click does
				// nothing.
				if (workOrder == null) {
					return;
				}
				entityForms.setFromEntityId(workOrder.getWorkOrderId());
				entityForms.setEntityTypeId(EntityType.WORKORDER.getId());
				StringBuilder sb = new StringBuilder();;
				// Iteration follows HashMap order, not row order; with forms 12 and 40 checked,
				// the list may come out as "12,40" or "40,12".
				for (Long filledFormId: filledFormCheckboxMap.keySet()) {
					CheckBox filledFormCheckbox = filledFormCheckboxMap.get(filledFormId);
					if (filledFormCheckbox.isChecked()) {
						sb.append(filledFormId);
						sb.append(",");
					}
				}
				String formIdList = sb.toString();
				// Drops the trailing comma; with nothing checked, the list stays an empty string
				// and the target screen still opens.
				if (formIdList.endsWith(",")) {
					formIdList = formIdList.substring(0,formIdList.length()-1);
				}
				entityForms.setFormIdList(formIdList);
				Intent i = new Intent(CopyFilledFormListActivity.this,WorkOrderListActivity.class);
				i.putExtra("fromCopyWorkOrder", workOrder);
				i.putExtra("entityCopyForms", entityForms);
				// The work order list returns its choice through onActivityResult under this
				// request code.
				startActivityForResult(i, CopyFilledFormListActivity.BACKTO_REQUEST_CODE);
				
			}
		});
 		row.addView(button);
 
		label = new TextView(this);
		fillLayoutParams = new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, .2f);
		label.setLayoutParams(fillLayoutParams);
		row.addView(label);
		filledFormListLayout.addView(row);
	}	

	/**
	 * Requests the recipient list; updateFields has no branch for this query type, so its result
	 * only rebuilds the action menu.
	 */
	private void getUserList()
	{
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
		baseAsyncTask.execute(queryRequest);
	}
	
	/** Refresh the list of filled forms. */
	private void refresh() {
		// Only the entity query is re-run; the cached work order forms are merged in again when
		// its result rebuilds the table.
		getEntityFilledFormList();
	}
	
    static final int DATE_DIALOG_ID = 3;

    /**
     * Seed values for the date picker; they start at 0 until a date is picked, and the month is
     * zero-based, as in Calendar and DatePicker.
     */
    int dYear;
    int dMonth;
    int dDay;

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG_ID:
            return new DatePickerDialog(this,
                        dateSetListener,
                        dYear, dMonth, dDay);
        }
        return super.onCreateDialog(id);
    }
    
	
	private DatePickerDialog.OnDateSetListener dateSetListener =
	 new DatePickerDialog.OnDateSetListener() {
	
	        @Override
	        public void onDateSet(DatePicker view, int year, 
	                                  int monthOfYear, int dayOfMonth) {
	        	dYear = year;
	        	dMonth = monthOfYear;
	        	dDay = dayOfMonth;
	        	// Calendar.getInstance starts from the current moment and only the year, month and
	        	// day are replaced, so the stored time keeps the current time of day.
	        	Calendar date = Calendar.getInstance();
                date.set(dYear, dMonth, dDay);
                if (search != null) {
                	search.setCreatedDate(date.getTimeInMillis());
                }
		      	dateText.setText(SimpleDateUtil.formatShortDate(CopyFilledFormListActivity.this, date.getTimeInMillis()));
	                  	
	        }
	 };
	
	 @Override	
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean done = false;
		// Results for any other request code are ignored.
		if (requestCode == BACKTO_REQUEST_CODE) {
        	// see if there is a workorder id
        	if (data != null && data.hasExtra("copyToWorkOrderId")) {
        		long toWorkOrderId = data.getLongExtra("copyToWorkOrderId", 0);
        		// Only a positive id is forwarded; a missing or zero id falls through to the plain
        		// RESULT_OK below.
        		if (toWorkOrderId > 0) {
        			// return the target work order id to the caller
        			Intent i = new Intent();
        			i.putExtra("copyToWorkOrderId", toWorkOrderId);
        			this.setResult(RESULT_OK, i);
        			done = true;
        			this.finish();
        		}
        	}
        	if (!done) {
            	// The activity finishes with RESULT_OK and no data even when no target was chosen,
            	// so the caller must check for the copyToWorkOrderId extra.
            	this.setResult(RESULT_OK, null);
        		this.finish();
        	}
        }
    }
}
