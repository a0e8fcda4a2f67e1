/*
 * Collects a new expense (date, description, amount, category, status, payment type and custom
 * form fields) and submits it to the server, optionally linked to a work order, project, customer
 * or asset passed in the launching intent. createUI reads the intent extras and starts three
 * background lookups for forms, categories and statuses. updateFields(BaseQueryResultsDTO) handles
 * each result by its query type. The no-argument updateFields binds the views, fills the spinners
 * from whatever lists have arrived, and builds the footer whose add button assembles the expense
 * and calls addJobCosting. The save result either returns the expense to the caller with RESULT_OK
 * or opens ExpenseActivity.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityExpense;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableExpense;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePaymentType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddExpenseActivity extends FormEditBaseActivity {

	/**
	 * Optional entities the expense can be linked to; addJobCosting uses only the first non-null
	 * one, in the order workOrder, project, customer, asset.
	 */
	private ParcelableCustomer customer;
	private ParcelableWorkOrder workOrder;
	private ParcelableInstalledProduct asset;
	private EditText dateText;
	private EditText desc;
	private EditText amount;

	/**
	 * Replaced on every updatePaymentType call by the application's list, or by a two-entry
	 * fallback when that list is empty.
	 */
	private List<ParcelablePaymentType> paymentTypes = new ArrayList<ParcelablePaymentType>();
	private Spinner paymentTypeSpinner;

	/**
	 * Payment type id to display string resource, filled in createUI; every id shown in the
	 * payment spinner needs an entry here, because updatePaymentType unboxes the lookup result.
	 */
	private Map<Integer, Integer> paymentMethodNameMap = new HashMap<Integer, Integer>();
	/**
	 * Passed to showDialog by the date field's click listener and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 7;
	/**
	 * Selected date parts in Calendar form, so dMonth is zero-based; set to today in updateFields,
	 * changed by dateSetListener and read when the add button saves.
	 */
	int dMonth;
	int dYear, dDay;

	private ParcelableProject project;
	private Spinner categorySpinner;
	private List<ParcelableIdName> categoryList;

	private List<ParcelableIdName> customStatusList;

	private TableRow statusRow;
	private Spinner statusTypeSpinner;

	/**
	 * Expense passed in the intent; when present it preselects the spinners, prefills description
	 * and amount, and is the object the add button fills and saves instead of a new one.
	 */
	private ParcelableExpense expense;
	/**
	 * Filled forms for the default custom forms; only the first entry is attached to the saved
	 * expense.
	 */
	private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();

	private List<ParcelableProductCategory> jobCostingCategoryList;

	/**
	 * When an action item was passed in, the save result is returned to the caller together with
	 * this item and actionItemResult.
	 */
	private ParcelableActionItem actionItem;
	private ParcelableActionItemResult actionItemResult;

	private TableRow categoryRow;

	private TableRow paymentTypeRow;
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// The picker starts from the current dYear, dMonth and dDay; dialogs opened through
		// showDialog are kept by the Activity after first creation, so later openings reuse this
		// instance.
		if (id == DATE_DIALOG_ID) {
			DatePickerDialog dialog = new DatePickerDialog(this, dateSetListener, dYear, dMonth, dDay);
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void createUI() {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		// The default title is replaced by the formatted plural string only when the application
		// has a non-empty singular name for the expense entity type.
		title = getResources().getString(R.string.add_job_costing_title);
		String entitySingular = application.getEntitySingular(RalmeToEntityType.EXPENSE.getId());
		if ((entitySingular != null) && (!entitySingular.isEmpty())) {
			title = String.format(getResources().getString(R.string.add_job_costing_title_plural),
					entitySingular);
		}

		layoutId = R.layout.add_job_costing;
		// A failure to inflate the layout is logged and not rethrown.
		try {
			setContentView(layoutId);
		} catch (Throwable e) {
			Log.e("MobiDebug", " Error in creating activity ", e);
		}

		// payment type id -> display name resource
		paymentMethodNameMap.put(4, R.string.payment_method_cash);
		paymentMethodNameMap.put(5, R.string.payment_method_check);
		paymentMethodNameMap.put(6, R.string.payment_method_creditcard);
		paymentMethodNameMap.put(3, R.string.payment_method_creditcard_noprocess);
		paymentMethodNameMap.put(2, R.string.payment_method_paypal);
		paymentMethodNameMap.put(1, R.string.payment_method_retainer);
		paymentMethodNameMap.put(7, R.string.payment_method_eft);
		paymentMethodNameMap.put(99, R.string.payment_method_paylater);
		paymentMethodNameMap.put(8, R.string.payment_method_wiretransfer);
		paymentMethodNameMap.put(9, R.string.payment_method_customer_credit);
		paymentMethodNameMap.put(10, R.string.payment_method_voucher);

		// Extras are optional and each key is read only when present.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {			
			if (bundle.containsKey("expense")) {
				expense = (ParcelableExpense) bundle.getParcelable("expense");
			}
			workOrder = getWorkOrderFromExtras(bundle);

			if (bundle.containsKey("project")) {
				project = (ParcelableProject) bundle.getParcelable("project");
			}

			if (bundle.containsKey("customer")) {
				customer = (ParcelableCustomer) bundle.getParcelable("customer");
			}
			if (bundle.containsKey("asset")) {
				asset = (ParcelableInstalledProduct) bundle.getParcelable("asset");
			}
			if (bundle.containsKey("actionItem")) {
				actionItem = (ParcelableActionItem) bundle.getParcelable("actionItem");
			}

			if (bundle.containsKey("actionItemResult")) {
				actionItemResult = (ParcelableActionItemResult) bundle.getParcelable("actionItemResult");
			}

			// Seeds the form list with the passed expense's custom fields; updateDefaultForms
			// clears and rebuilds the list once the form definitions arrive.
			if (expense != null && expense.getCustomFields() != null) {
				defaultFilledFormList.add(expense.getCustomFields());
			}
		}
		// Form definitions are requested only when the inherited workOrderForms is not already
		// set; categories and statuses are requested every time.
		if (workOrderForms == null) {
			getJobCostingForms();// get the default forms
		}
		getJobCostingCategoryList();
		getJobCostingStatusList();
		useNaturalOrientation = true;
		// Runs the result dispatch on the inherited queryResult; any query type not handled
		// explicitly falls through to the no-argument updateFields, which binds the views.
		updateFields(queryResult);
	}

	public void getJobCostingForms() {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		// Asks for forms of holder type 25 without a progress dialog; the result arrives in
		// updateFields under QUERY_GET_WORKORDER_FORMS.
		queryRequestDTO.addAttribute("formHolderType", 25);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(false);
		task.setProcessError(false);
		task.execute(queryRequestDTO);
	}

	public void getJobCostingCategoryList() {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_ENTITY_CATEGORY_LIST);
		// Of the three lookups started in createUI, only this one shows a progress dialog.
		queryRequestDTO.addAttribute("entityTypeId", EntityType.EXPENSE.getId());
		queryRequestDTO.addAttribute("optionId", 0l);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setProcessError(false);
        task.setShowProgressDialog(true);
		task.execute(queryRequestDTO);
	}

	public void getJobCostingStatusList() {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
		// Requests custom statuses of type 18 with the all flag set; the result fills
		// customStatusList through updateFields.
		queryRequestDTO.addAttribute("customStatusType", 18);
		queryRequestDTO.addAttribute("all", true);
		BaseAsyncTask task = new BaseAsyncTask(this);
        task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(queryRequestDTO);
	}

	private void addJobCosting(ParcelableExpense expense) {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_JOB_COSTING);
		// The association list gets exactly one entry, chosen by priority; for example, launched
		// with both a project and a customer, the expense is linked to the project only. With no
		// entity, the expense's association list is left untouched.
		if (workOrder != null) {
			ParcelableEntityExpense entityExpense = new ParcelableEntityExpense();
			entityExpense.setEntityId(workOrder.getWorkOrderId());
			entityExpense.setEntityTypeId(RalmeToEntityType.WORKORDER.getId());
			List<ParcelableEntityExpense> listJobCosting = new ArrayList<ParcelableEntityExpense>();
			listJobCosting.add(entityExpense);
			expense.setAssociationList(listJobCosting);
		} else if (project != null) {
			ParcelableEntityExpense entityExpense = new ParcelableEntityExpense();
			entityExpense.setEntityId(project.getProjectId());
			entityExpense.setEntityTypeId(RalmeToEntityType.PROJECT.getId());
			List<ParcelableEntityExpense> listJobCosting = new ArrayList<ParcelableEntityExpense>();
			listJobCosting.add(entityExpense);
			expense.setAssociationList(listJobCosting);
		} else if (customer != null) {
			ParcelableEntityExpense entityExpense = new ParcelableEntityExpense();
			entityExpense.setEntityId(customer.getCustomerId());
			entityExpense.setEntityTypeId(RalmeToEntityType.CUSTOMER.getId());
			List<ParcelableEntityExpense> listJobCosting = new ArrayList<ParcelableEntityExpense>();
			listJobCosting.add(entityExpense);
			expense.setAssociationList(listJobCosting);
		} else if (asset != null) {
			ParcelableEntityExpense entityExpense = new ParcelableEntityExpense();
			entityExpense.setEntityId(asset.getInstalledProductId());
			entityExpense.setEntityTypeId(RalmeToEntityType.ASSET.getId());
			List<ParcelableEntityExpense> listJobCosting = new ArrayList<ParcelableEntityExpense>();
			listJobCosting.add(entityExpense);
			expense.setAssociationList(listJobCosting);
		}
		queryRequestDTO.addAttribute("expense", expense);
		BaseAsyncTask task = new BaseAsyncTask(this);
		// Unlike the three lookups, this task keeps its default progress and error settings.
		task.execute(queryRequestDTO);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void updateFields(BaseQueryResultsDTO queryResultsDTO) {
		if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_ADD_JOB_COSTING){
			ObjectQueryResultsDTO<ParcelableExpense> objectQueryResultsDTO = (ObjectQueryResultsDTO<ParcelableExpense>) queryResultsDTO;
			ParcelableExpense expense = (ParcelableExpense) objectQueryResultsDTO.getObj();
			// A null expense in the result is treated as a failed save and reported with a toast.
			if (expense != null) {
				if (actionItem != null) {
					Intent intent = new Intent();
					// The extras are added after setResult, but to the same Intent object that
					// finish delivers to the caller.
					setResult(Activity.RESULT_OK, intent);
					intent.putExtra("actionItem", actionItem);
					intent.putExtra("expense", expense);
					intent.putExtra("actionItemResult", actionItemResult);
					finish();
				} else if (workOrder != null || project != null || customer != null || asset != null) {
					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);
					intent.putExtra("expense", expense);
					finish();
				} else {
					Intent intent = new Intent(this, ExpenseActivity.class);
					intent.putExtra("expense", expense);
					startActivity(intent);
				}
			} else {
				Toast.makeText(this, getResources().getString(R.string.add_expense_failed), Toast.LENGTH_LONG)
						.show();
			}
		} else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_ENTITY_CATEGORY_LIST) {
			// A failed lookup leaves categoryList as it was, so the category row keeps its
			// previous state.
			if (queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO<ParcelableIdName> dto = (ListQueryResultsDTO<ParcelableIdName>) queryResultsDTO;
				categoryList = (List<ParcelableIdName>) dto.getList();
				updateCategory();
			}
		} else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
			// A recipients result rebuilds the default forms, which depend on customFieldUserList.
			ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO) queryResultsDTO;
			customFieldUserList = listQueryResultsDTO.getList();
			if (customFieldUserList != null) {
				updateDefaultForms();
			}
		} else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST) {
			if (queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO<ParcelableIdName> dto = (ListQueryResultsDTO<ParcelableIdName>) queryResultsDTO;
				customStatusList = (List<ParcelableIdName>) dto.getList();
				updateCustomStatus();
			}
		} else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
			// A failed form lookup only shows a toast; defaultFilledFormList keeps whatever
			// createUI seeded.
			if (queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO<ParcelableMobiForm> dto = (ListQueryResultsDTO<ParcelableMobiForm>) queryResultsDTO;
				workOrderForms = (ArrayList<ParcelableMobiForm>) dto.getList();
				if (workOrderForms != null) {
					updateDefaultForms();
				}
			} else {
				showToast(0, getResources().getString(R.string.get_customer_forms_failed));
			}
		} else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST
				|| queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP) {
			// Field lookups and multiple-choice searches from the custom forms are handled by the
			// base class.
			super.updateFields(queryResultsDTO);
		} else {
			updateFields();
		}
	}

	@Override
	public void updateFields() {
		// Can run more than once through the dispatch fallback; each run rebinds views, rebuilds
		// the spinner adapters, resets the date to today and recreates the footer.
		categorySpinner = (Spinner) findViewById(R.id.add_job_costing_category_spinner);
		desc = (EditText) findViewById(R.id.add_job_costing_desc);

		statusRow = (TableRow) findViewById(R.id.add_job_costing_status_row);
		statusTypeSpinner = (Spinner) findViewById(R.id.add_job_costing_status_spinner);

		categoryRow = (TableRow) findViewById(R.id.add_category_row);
		amount = (EditText) findViewById(R.id.add_job_costing_amount);

		paymentTypeSpinner = (Spinner) findViewById(R.id.add_job_costing_payment_spinner);
		dateText = (EditText) findViewById(R.id.add_job_costing_date);

		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		long defaultCountryId = application.getDefaultCountryId();
		if (defaultCountryId > 0) {
			defaultCountryId = application.getDefaultCountryId();
		}
		// Fills the spinners from whatever lists have arrived so far; later lookup results call
		// the same helpers again.
		updateCategory();
		updateCustomStatus();
		updatePaymentType();

		// Today's date is shown and stored in dYear, dMonth and dDay; a passed expense's date is
		// not loaded here.
		Calendar cal = Calendar.getInstance();
		String date = SimpleDateUtil.formatShortDate(this, cal.getTimeInMillis());
		dYear = cal.get(Calendar.YEAR);
		dMonth = cal.get(Calendar.MONTH);
		dDay = cal.get(Calendar.DATE);
		dateText.setText("" + date);
		dateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDialog(DATE_DIALOG_ID);
			}
		});
		if (expense != null) {
			desc.setText(expense.getDescription());
			// The amount is shown as the plain string form of the stored double.
			amount.setText("" + expense.getAmount());
		}
		footerItems = new FooterItem[3];
		String key = "back_selector";
		footerItems[0] = new FooterItem(getDrawableId(key, R.drawable.back_selector),
				PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel,
				OnClickListenerUtil.createBackViewOnClickListener(this));

		key = "add_selector";
		footerItems[1] = new FooterItem(getDrawableId(key, R.drawable.add_selector),
				PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Saving onto the passed expense keeps its other fields, such as id and
						// association list, unless overwritten below.
						ParcelableExpense expenseToSave = new ParcelableExpense();
						if(expense != null) {
							expenseToSave = expense;
						} 
						String newDate = dateText.getText().toString();
						// The stored date comes from dYear, dMonth and dDay, not from parsing the
						// text; Calendar.set keeps the current time of day, so picking the 5th at
						// 14:30 stores the 5th at 14:30.
						if (newDate != null && newDate.length() > 0) {
							Calendar cal = Calendar.getInstance();
							cal.set(dYear, dMonth, dDay);
							Date dueDate = cal.getTime();
							expenseToSave.setExpenseDate((dueDate.getTime()));
						}
						expenseToSave.setDescription(desc.getText().toString());

						// Spinners without an adapter or selection return null, in which case
						// status, category and payment type are left as they were.
						AdapterItem adapterItem = (AdapterItem) statusTypeSpinner.getSelectedItem();
						if (adapterItem != null) {
							expenseToSave.setStatusId(adapterItem.getId());
							expenseToSave.setStatusName(adapterItem.getName());
						}

						adapterItem = (AdapterItem) categorySpinner.getSelectedItem();

						if (adapterItem != null) {
							expenseToSave.setCategoryId(adapterItem.getId());
							expenseToSave.setCategoryName(adapterItem.getName());
						}

						RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
						expenseToSave.setExpenseUserId(application.getLoggedInUserId());
						expenseToSave.setExpenseUserName(application.getUserName());

						// saveForms returns error text for the filled forms; null or empty lets
						// the save proceed, anything else is shown through showError with error
						// code 24.
						String error = saveForms(defaultFilledFormList);

						adapterItem = (AdapterItem) paymentTypeSpinner.getSelectedItem();

						if (adapterItem != null) {
							// The adapter item id is a long and is narrowed to int for the payment
							// type.
							expenseToSave.setPaymentTypeId((int) adapterItem.getId());
						}
             
						// An amount that cannot be parsed is passed with 0 as the fallback value.
						expenseToSave.setAmount(StringUtil.getDoubleValue(amount.getText().toString(), 0d));
						if (error == null || error.isEmpty()) {
							if (defaultFilledFormList != null && defaultFilledFormList.size() > 0) {
								expenseToSave.setCustomFields(defaultFilledFormList.get(0));
							}
							addJobCosting(expenseToSave);
						} else {
							BaseQueryResultsDTO dto = new BaseQueryResultsDTO();
							dto.setErrorCode(24);
							dto.setErrorDetails(error.toString());
							showError(dto);
						}
					}
				});
		createFooter();
	}

	private void updateCategory() {
		// A null or empty list hides the category row; this branch expects categoryRow to have
		// been bound by updateFields.
		if (categoryList != null && categoryList.size() > 0) {
			categoryRow.setVisibility(View.VISIBLE);
			// The spinner exists only after updateFields has bound the views; before that, the
			// list is kept and applied on the next updateFields.
			if (categorySpinner != null) {
				ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
						android.R.layout.select_dialog_item);
				adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
				categorySpinner.setAdapter(adapter);
				// Selects the entry whose id equals the expense's category, else the first; for
				// ids 3, 7, 9 and category 7 the index is 1. With no expense the target id is 0,
				// and if ids repeat the last match wins.
				int selectionIndex = 0;
				int i = 0;
				if (categoryList != null && categoryList.size() > 0) {
					long categoryId = 0;

					if (expense != null) {
						categoryId = expense.getCategoryId();
					}
					for (ParcelableIdName iterator : categoryList) {
						adapter.add(new AdapterItem(iterator.getId(), iterator.getName()));
						if (categoryId == iterator.getId()) {
							selectionIndex = i;
						}
						i++;
					}
					categorySpinner.setSelection(selectionIndex);
				}
			}
		} else {
			categoryRow.setVisibility(View.GONE);
		}
	}

	public void updateCustomStatus() {
		// Does nothing until updateFields has bound statusRow, leaving the list to be applied
		// later.
		if (statusRow != null) {
			if (customStatusList != null && customStatusList.size() > 0) {
				statusRow.setVisibility(View.VISIBLE);
				ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
						android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				int selectionIndex = 0;
				int i = 0;
				// Same selection rule as categories: the expense's status id, else index 0.
				long statusId = 0;
				if (expense != null) {
					statusId = expense.getStatusId();
				}
				for (ParcelableIdName iterator : customStatusList) {
					adapter.add(new AdapterItem(iterator.getId(), iterator.getName()));
					if (statusId == iterator.getId()) {
						selectionIndex = i;
					}
					i++;
				}
				statusTypeSpinner.setAdapter(adapter);
				statusTypeSpinner.setSelection(selectionIndex);
			} else {
				statusRow.setVisibility(View.GONE);
			}
		}
	}

	public void updatePaymentType() {
		RalmeToAndroidApplication androidApplication = (RalmeToAndroidApplication) getApplication();
		paymentTypes = androidApplication.getPaymentTypeList();
		// With no payment types from the application, ids 4 and 5 (cash and check in
		// paymentMethodNameMap) are offered.
		if (paymentTypes == null || paymentTypes.size() <= 0) {
			// fall back to cash and check
			paymentTypes = new ArrayList<ParcelablePaymentType>();
			paymentTypes.add(new ParcelablePaymentType(4));
			paymentTypes.add(new ParcelablePaymentType(5));
		}

		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		int selectionIndex = 0;
		int i = 0;
		int selectedPaymentTypeId = 0;
		if (expense != null) {
			selectedPaymentTypeId = expense.getPaymentTypeId();
		}
		for (ParcelablePaymentType paymentType : paymentTypes) {
			// Null entries are skipped and not counted, so selectionIndex stays aligned with
			// adapter positions.
			if (paymentType != null) {
				adapter.add(new AdapterItem(paymentType.getPaymentTypeId(),
						getResources().getString(paymentMethodNameMap.get(paymentType.getPaymentTypeId()))));
				if (paymentType.getPaymentTypeId() == selectedPaymentTypeId) {
					selectionIndex = i;
				}
				i++;
			}
			paymentTypeSpinner.setAdapter(adapter);
			paymentTypeSpinner.setSelection(selectionIndex);
		}
	}

	public void updateDefaultForms() {
		// Rebuilds the form list and the custom properties table from scratch, so repeated form or
		// recipient results do not duplicate forms.
		defaultFilledFormList.clear();
		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_edit_custom_properties_table);
		if (customPropertiesTableLayout != null) {
			customPropertiesTableLayout.removeAllViews();
			// The inherited form and field maps are regenerated before createForm draws each form.
			generateFormAndFieldMaps();
			if (workOrderForms != null) {
				for (ParcelableMobiForm iterator : workOrderForms) {
					// Only forms flagged as default are shown; each takes the passed expense's
					// custom fields when present, so two default forms would both use that same
					// filled form object.
					if (iterator.isDefaultFlag()) {
						ParcelableFilledForm form = iterator.createEmptyFilledForm();
						if (expense != null && expense.getCustomFields() != null) {
							form = expense.getCustomFields();
						}
						defaultFilledFormList.add(form);
						createForm(form, customPropertiesTableLayout, "", this);
					}
				}
			}
		}
	}

	/** for date picker dialog. */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			// Stores the picked date parts, with the month zero-based as the picker reports it,
			// for the add button to read.
			dYear = selectedYear;
			dMonth = selectedMonth;
			dDay = selectedDay;
			// The displayed text is rebuilt from the picked parts plus the current time of day,
			// formatted like the initial date.
			Calendar cal = Calendar.getInstance();
			cal.set(dYear, dMonth, dDay);
			String date = SimpleDateUtil.formatShortDate(AddExpenseActivity.this, cal.getTimeInMillis());
			dateText.setText(date);
		}
	};
}
