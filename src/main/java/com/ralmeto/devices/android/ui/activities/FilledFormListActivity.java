/*
 * Lists the filled forms attached to one entity (work order, customer, asset or user) passed in
 * the launching intent, and lets the user open or add forms. createUI reads the extras and starts
 * an async query. Each result comes back through updateFields, which branches on the query type,
 * stores the data and rebuilds the list panel and the refresh action. Opening a form, or adding
 * one for an action item, starts FormEditActivity for a result. onActivityResult then reloads the
 * list or sends an action-item update, whose result reloads the list again. The list's scroll
 * state is saved and put back across state restores.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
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
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilledFormListActivity extends BaseActivity {

	/**
	 * Request code for opening a form from the list. Any return with it reloads the list.
	 */
	private static final int BACKTO_REQUEST_CODE = 1313;
	/**
	 * Dialog id that onCreateDialog maps to the date picker.
	 */
	static final int DATE_DIALOG_ID = 3;
	/**
	 * Request code for the add-new form flow. Its result may carry an action item to update.
	 */
	private static final int LAUNCH_ACTION_ITEM_REQUEST = 1314;
	/**
	 * Bundle key under which the list view's saved state is stored.
	 */
	private static final String LIST_STATE = "listState";
	private ParcelableActionItem actionItem;

	private Button addNewButton;

	private ParcelableEquipment asset;

	/**
	 * Date picker fields. They seed the dialog and are overwritten by the date listener.
	 */
	int dDay;
	int dMonth;
	int dYear;
	private LinearLayout buttonLayout;
	private Button cancelButton;

	private Spinner createdBySpinner;

	private ParcelableCustomer customer;

	private EditText dateText;

	private LinearLayout listPanel;
	
	private EditText nameText;

	/**
	 * Gets the picked date only when a search object has been set.
	 */
	protected ParcelableFormSearch search = null;

	private ListView listView = null;

	private Spinner rowCount;

	private Button searchButton;

	private LinearLayout searchPanel;

	private List<ParcelableRecipient> recipientList;
	List<ParcelableFilledForm> filledFormList = null;
	/**
	 * Saved list state kept until showFormListPanel applies it to a rebuilt list.
	 */
	private Parcelable listState = null;
	private List<ParcelableMobiForm> workOrderForms = null;
	private long formId = 0;
	/**
	 * Form id taken from the extras. It is sent as the form to create when adding and switches
	 * updateFields to its copying branch. It stays 0 when absent.
	 */
	private long specificFormId;
	private ParcelableRecipient user;
	private ParcelableWorkOrder workOrder;
	private ParcelableMobiForm mobiForm;

	/**
	 * DatePicker months are zero-based, as are Calendar's, so they pass straight through.
	 * Calendar.getInstance keeps the current time of day, so the stored millis include it.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			dYear = year;
			dMonth = monthOfYear;
			dDay = dayOfMonth;
			Calendar calendar = Calendar.getInstance();
			calendar.set(dYear, dMonth, dDay);
			if (search != null) {
				search.setCreatedDate(calendar.getTimeInMillis());
			}
			dateText.setText(SimpleDateUtil.formatShortDate(FilledFormListActivity.this, calendar.getTimeInMillis()));
		}
	};

	/**
	 * Views are set up only after the extras are read, because the query built in
	 * getEntityFilledFormList depends on which entity fields were filled.
	 */
	@Override
	public void createUI() {

		layoutId = R.layout.filled_form_list;
		title = getResources().getString(R.string.form_search_title);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("workOrderForms")) {
				workOrderForms = extras.getParcelableArrayList("workOrderForms");
			}
			workOrder = getWorkOrderFromExtras(extras);
			if (extras.containsKey("customer")) {
				customer = extras.getParcelable("customer");
			}
			if (extras.containsKey("user")) {
				user = extras.getParcelable("user");
			}
			if (extras.containsKey("asset")) {
				asset = extras.getParcelable("asset");
			}
			if (extras.containsKey("actionItem")) {
				actionItem = extras.getParcelable("actionItem");
			}
			if (extras.containsKey("formId")) {
				this.specificFormId = extras.getLong("formId");
				Log.e("MobiDebug", "specific form id " + this.specificFormId);
			}
		}
		
		title = getResources().getString(R.string.filled_form_list_title);
		setTitle(title);
		setContentView(layoutId);
		getEntityFilledFormList();
		updateFields(queryResult);
	}

    /**
     * Asks for forms with formHolderType 1. The reply lands in updateFields' work-order-forms
     * branch.
     */
    public void getStandaloneForms() {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
        queryRequest.addAttribute("formHolderType", 1);
        new BaseAsyncTask(this).execute(queryRequest);
    }

	/**
	 * Checks run in a fixed order and each later non-null entity overwrites the earlier one, so
	 * user wins over asset, asset over customer, and customer over work order. If both a work
	 * order and a customer are passed, the customer id and type are sent. With none, entity id and
	 * type both go as 0.
	 */
	private void getEntityFilledFormList() {
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_FILLED_FORM_LIST);
		long entityId = 0;
		int entityType = 0;
		if (workOrder != null) {
			entityId = workOrder.getWorkOrderId();
			entityType = RalmeToEntityType.WORKORDER.getId();
		}
		if (customer != null) {
			entityId = customer.getCustomerId();
			entityType = RalmeToEntityType.CUSTOMER.getId();
		}
		if (asset != null) {
			entityId = asset.getEquipmentId();
			entityType = RalmeToEntityType.ASSET.getId();
		}
		if (user != null) {
			entityId = user.getId();
			entityType = RalmeToEntityType.USER.getId();
		}

		baseQueryRequestDTO.addAttribute("entityId", entityId);
		baseQueryRequestDTO.addAttribute("entityTypeId", entityType);
		baseQueryRequestDTO.addAttribute("optionId", 0);
		baseAsyncTask.execute(baseQueryRequestDTO);
		
	}

	@Override
	public void updateFields(BaseQueryResultsDTO baseQueryResultsDTO) {
		// Dispatches on the query type of the async result. Every branch falls through to rebuild
		// the action menu.
		if (baseQueryResultsDTO.getQueryType() == (QueryTypeEnum.QUERY_GET_ENTITY_FILLED_FORM_LIST)) {
			queryResult = baseQueryResultsDTO;
			List<ParcelableFilledForm> filledFormList = (List<ParcelableFilledForm>) ((ListQueryResultsDTO) baseQueryResultsDTO).getList();
			// With a specific form id, every returned form is copied into a new list and each one
			// is logged. No entry is dropped here.
			if (specificFormId > 0) {
				// A null result list leaves the previously held list in place.
				if (filledFormList != null) {
					this.filledFormList = new ArrayList<ParcelableFilledForm>();
					for (ParcelableFilledForm filledForm : filledFormList) {
						Log.e("MobiDebug", "filledForm form id  and specificFormId " + filledForm.getFormId() + " " + specificFormId);
						this.filledFormList.add(filledForm);
					}
				}
			} else {
				this.filledFormList = filledFormList;
			}
			showFormListPanel();
		} else if (baseQueryResultsDTO.getQueryType() == (QueryTypeEnum.QUERY_UPDATE_ACTION_ITEM)) {
			queryResult = baseQueryResultsDTO;
			ParcelableActionItem actionItem = (ParcelableActionItem) ((ObjectQueryResultsDTO) baseQueryResultsDTO).getObj();
			if (actionItem != null) {
				// Sets status id 3 on the returned object only when its two type ids are equal.
				// The reload that follows fetches the list again from the query.
				if (actionItem.getTypeActionItemId() == actionItem.getTypeActionItemTypeId()) {
					actionItem.setActionItemStatusId(3);
				}
			}
			refresh();
		} else if (baseQueryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
	        queryResult = baseQueryResultsDTO;
	        // Stored as the list that form clicks forward to FormEditActivity.
	        workOrderForms = (ArrayList<ParcelableMobiForm>) ((ListQueryResultsDTO) queryResult).getList();
	        showFormListPanel();
	    }
		RalmeToAndroidApplication ralmeToApplication = (RalmeToAndroidApplication) getApplication();
		// Five slots are allocated, but only index 0, the refresh action, is filled here.
		actionMenuItems = new ActionMenuItem[5];

		int actionID = getDrawableId("refresh", R.drawable.refresh);

		actionMenuItems[0] = new ActionMenuItem(actionID, PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});

		createActionMenu();

	}

	/**
	 * Looks up its views on every call, so it can run again after each query result.
	 */
	public void showFormListPanel() {
		listView = (ListView) findViewById(R.id.filled_form_list);
		buttonLayout = (LinearLayout) findViewById(R.id.result_button_layout);
		
        addNewButton = (Button) findViewById(R.id.ff_add_new_button);

		Map<Character, Integer> alphaColorIndex = new HashMap<Character, Integer>();
		// The add-new button is shown only when the activity was launched with an action item.
		if (actionItem != null) {
			buttonLayout.setVisibility(View.VISIBLE);
			addNewButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FilledFormListActivity.this, FormEditActivity.class);
					// Passes specificFormId, which is 0 when no form id came in the extras.
					intent.putExtra("formId", specificFormId);
					intent.putExtra("actionItem", actionItem);
					setWorkOrderIntent(intent, workOrder);
					intent.putExtra("formWorkOrderId", true);
					startActivityForResult(intent, LAUNCH_ACTION_ITEM_REQUEST);
				}
			});
		} else {
			buttonLayout.setVisibility(View.GONE);
		}
		// Without a loaded list or a list view, the adapter and click handling are not set up.
		if (filledFormList != null && listView != null) {
			final ListAdapter adapter = new EntityFilledFormListAdapter(filledFormList, this);
			listView.setAdapter(adapter);
			listView.setTextFilterEnabled(true);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ParcelableFilledForm filledForm = (ParcelableFilledForm) adapter.getItem(position);
					Intent intent = new Intent(FilledFormListActivity.this, FormEditActivity.class);
					if (filledForm != null) {
						intent.putExtra("filledForm", filledForm);
						intent.putExtra("formId", filledForm.getFormId());
					}
	                // Fewer than 15 forms travel in the intent extras. A larger or null list is
	                // handed to the application object instead. With 20 forms, for example, they
	                // go through setFormList.
	                if (workOrderForms != null && workOrderForms.size() < 15) {
	                  intent.putParcelableArrayListExtra("workOrderForms", (ArrayList<ParcelableMobiForm>) workOrderForms);
	                } else {
	                  ((RalmeToAndroidApplication) getApplication()).setFormList(workOrderForms);
	                }
					startActivityForResult(intent, BACKTO_REQUEST_CODE);
				}
			});
			// Long presses on rows open the menu inflated in onCreateContextMenu.
			registerForContextMenu(listView);
			// The saved state is applied once and then cleared, so a later rebuild after a refresh
			// does not jump back to an old scroll position.
			if (listState != null) {
				listView.onRestoreInstanceState(listState);
				listState = null;
			}
		}
	}

	private void getUserList() {
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
		baseAsyncTask.execute(baseQueryRequestDTO);
	}

	/**
	 * Reloads by running the entity query again. The result rebuilds the panel through
	 * updateFields.
	 */
	private void refresh() {
		getEntityFilledFormList();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, dateSetListener, dYear, dMonth, dDay);
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.wo_context_menu, menu);
	}

	/**
	 * The list state is also kept in the field as well as written to the bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (listView != null) {
			listState = listView.onSaveInstanceState();
			outState.putParcelable(LIST_STATE, listState);
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only stored here. It takes effect when showFormListPanel next builds the list.
		listState = savedInstanceState.getParcelable(LIST_STATE);
	}
	
	/**
	 * The appointment id is copied into the result only when a work order is present and its
	 * appointment id is positive. The reply comes back through the action-item branch of
	 * updateFields.
	 */
	public void updateActionItem(ParcelableActionItem actionItem, ParcelableActionItemResult actionItemResult) {
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_ACTION_ITEM);
		if (actionItemResult != null) {
			if (workOrder != null && workOrder.getAppointmentId() > 0) {
				actionItemResult.setAppointmentId(workOrder.getAppointmentId());
			}
		}
		baseQueryRequestDTO.addAttribute("actionItem", actionItem);
		baseQueryRequestDTO.addAttribute("actionItemResult", actionItemResult);
		baseAsyncTask.execute(baseQueryRequestDTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked, so cancelling a form also reloads the list.
		if (requestCode == BACKTO_REQUEST_CODE) {
			refresh();
		} else if (requestCode == LAUNCH_ACTION_ITEM_REQUEST) {
			// Both the action item and its result must be present in the returned extras before an
			// update is sent.
			if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null && data.getExtras().containsKey("actionItem")) {
				ParcelableActionItem actionItem = data.getExtras().getParcelable("actionItem");
				Log.e("MobiDebug", "serviceAssets updateActionItem " + true);
				ParcelableActionItemResult actionItemResult = data.getExtras().getParcelable("actionItemResult");
				if (actionItem != null && actionItemResult != null) {
					updateActionItem(actionItem, actionItemResult);
				}
			}
		}
	}

}
