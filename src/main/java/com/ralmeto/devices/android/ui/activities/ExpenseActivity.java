/*
 * Shows one expense as a table of labelled rows plus any default custom-form fields, with an
 * action menu for refreshing, editing, documents, images, notes and reminders. createUI fires a
 * background query for the expense and, if no forms are held yet, one for the expense forms.
 * updateFields(BaseQueryResultsDTO) handles each result according to its query type. The
 * no-argument updateFields redraws everything from the shared expense and workOrderForms fields,
 * so every arriving result, refresh or edit leads to a full redraw. Screens opened from the menu
 * report back through onActivityResult, which reloads the expense after a note or an edit.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableExpense;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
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
import java.util.HashMap;
import java.util.Map;

public class ExpenseActivity extends FormViewBaseActivity {

	private TextView statusView, descView, categoryView, expenseDateView, expenseUserView, createdDateView, createdByView, amountView, paymentView;
	private TableRow statusRow, descRow, categoryRow, expenseDateRow, createdDateRow, expenseUserRow,createdByRow, amountRow, paymentRow;
	private ParcelableExpense expense;
	/**
	 * Request codes for screens started from the action menu; onActivityResult acts on the note
	 * and edit codes.
	 */
	public static final int ADD_NOTE_REQUEST = 56;
	public static final int EDIT_EXPENSE = 57;
	public static final int ENTITY_IMAGE_REQUEST = 58;
	/**
	 * Maps a payment type id to a string resource. It is filled in createUI and read when the
	 * payment row is drawn; an id not in the map leaves the payment text as it was.
	 */
	private Map<Integer, Integer> paymentMethodNameMap = new HashMap<Integer, Integer>();

	@Override
	public void createUI() {

		// getExtras() is used without a null check, and getExpense reads this expense's id, so the
		// launching intent must carry an "expense" extra. That copy seeds the title and the query
		// until the server's copy replaces it.
		expense = (ParcelableExpense) this.getIntent().getExtras().getParcelable("expense");
		layoutId = R.layout.expense_view;

		setContentView(layoutId);
		
		title = getResources().getString(R.string.expense_view_title);
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
	
		// A non-empty custom singular label replaces the default title, and the expense id is
		// appended to whichever title is used, so label "Cost" with id 42 gives "Cost:42".
		String customizedEntityLabel = app.getEntitySingular(RalmeToEntityType.EXPENSE.getId());
		if (customizedEntityLabel != null && !customizedEntityLabel.isEmpty()) {
			title = customizedEntityLabel;
		}
		
		if(expense!=null)
			title += ":"+expense.getExpenseId();

		getExpense();

		// Forms already held in workOrderForms are reused, so the forms query runs only when none
		// are held.
		if (workOrderForms == null)
			getExpenseForms();
		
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
		
		updateFields(queryResult);

	}

	public void getExpenseForms() {

		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		queryRequest.addAttribute("formHolderType", 25);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		// Runs without a progress dialog; a failed status is turned into a toast by updateFields.
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.execute(queryRequest);
	}
	
	protected void getExpense() {

		// Its result reaches updateFields, where the returned object replaces the expense field.
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_JOB_COSTING);
		queryRequest.addAttribute("expenseId", expense.getExpenseId());
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(queryRequest);

	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {

		// Views are looked up again for every result, so whichever query finishes first still
		// finds the rows before the redraw uses them.
		statusView = (TextView) findViewById(R.id.entity_status_view);
		descView = (TextView) findViewById(R.id.entity_desc_view);
		categoryView = (TextView) findViewById(R.id.entity_category_view);
		expenseDateView = (TextView) findViewById(R.id.expense_date_view);
		expenseUserView = (TextView) findViewById(R.id.expense_user_view);
		createdDateView = (TextView) findViewById(R.id.entity_created_date_view);
		createdByView = (TextView) findViewById(R.id.entity_created_by_view);
		amountView = (TextView) findViewById(R.id.expense_amount_view);
		paymentView = (TextView) findViewById(R.id.expense_payment_view);
		
		statusRow = (TableRow) findViewById(R.id.entity_status_row);
		descRow = (TableRow) findViewById(R.id.entity_desc_row);
		categoryRow = (TableRow) findViewById(R.id.entity_category_row);
		expenseDateRow = (TableRow) findViewById(R.id.expense_date_row);
		expenseUserRow = (TableRow) findViewById(R.id.expense_user_row);
		
		createdDateRow = (TableRow) findViewById(R.id.entity_created_date_row);
		createdByRow = (TableRow) findViewById(R.id.entity_created_by_row);
		amountRow = (TableRow) findViewById(R.id.expense_amount_row);
		paymentRow = (TableRow) findViewById(R.id.expense_payment_row);

		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_JOB_COSTING) {
			// The returned object replaces expense even when it is null; in that case the redraw
			// below shows the error state.
			ObjectQueryResultsDTO _queryResult = (ObjectQueryResultsDTO) queryResult;
			expense = (ParcelableExpense) _queryResult.getObj();
			this.queryResult = queryResult;
			updateFields();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {

			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO) queryResult;
				workOrderForms = (ArrayList<ParcelableMobiForm>) listQueryResultsDTO.getList();
				// The redraw below calls updateDefaultForms again because forms are now held. Each
				// call clears the table first, so the second pass rebuilds the rows rather than
				// duplicating them.
				if (workOrderForms != null && expense != null) {
					updateDefaultForms();
				}
			} else {
				showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.get_customer_forms_failed));
			}
			// Runs on success and on failure alike, so the expense rows are drawn even when the
			// forms could not be loaded.
			updateFields();
		}else {
			updateFields();
		}

	}

	public void updateFields() {

		if (expense != null) {
			createActionMenu();
			// The footer is reset to three null slots on every redraw.
			footerItems = new FooterItem[3];
			updateRowText(categoryRow,categoryView, expense.getCategoryName());
			updateRowText(statusRow, statusView, expense.getStatusName());
			updateRowText(descRow, descView, expense.getDescription());
			updateRowText(expenseUserRow, expenseUserView, expense.getExpenseUserName());
			
			// A date of 0 or less leaves the row's visibility as the layout or an earlier draw set
			// it.
			if (expense.getExpenseDate() > 0) {
				updateRowText(expenseDateRow, expenseDateView, SimpleDateUtil.formatShortDate( this ,expense.getExpenseDate()));
			}
			if (expense.getCreatedDate() > 0) {
				updateRowText(createdDateRow, createdDateView, SimpleDateUtil.formatShortDate( this ,expense.getCreatedDate()));
			}
			// The amount is always written and its row is never hidden, unlike the other fields.
			amountView.setText(expense.getAmount() + "");
			updateRowText(createdByRow, createdByView, expense.getCreatedBy());
			// For example, payment type 5 shows the row with the check label, 99 shows the
			// pay-later label, and 0 hides the row.
			if(expense.getPaymentTypeId()>0){
				paymentRow.setVisibility(TableRow.VISIBLE);
				
				if(paymentMethodNameMap.containsKey(expense.getPaymentTypeId())){
					paymentView.setText(getResources().getString(paymentMethodNameMap.get(expense.getPaymentTypeId())));
				}
				
			}else{
				paymentRow.setVisibility(TableRow.GONE);
			}
			if (workOrderForms != null) {
				updateDefaultForms();
			}
			

		} else {			
			// Without an expense, no rows or menu are built and the inherited error display is
			// shown instead.
			showError();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == BACKTO_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				intent.getBooleanExtra("BACKTO_RESULT", false);
			}
		} else if (requestCode == ADD_NOTE_REQUEST) {

			if (resultCode == RESULT_OK) {
				// A returned note only triggers a reload, so the screen shows the server's copy of
				// the expense with the note included.
				if (intent != null && intent.hasExtra("note")) {
					getExpense();
				}
			}

		} else if (requestCode == EDIT_EXPENSE) {

			if (resultCode == RESULT_OK) {
				if (intent != null && intent.hasExtra("expense")) {
					// The edited expense is shown at once, then fetched again so the screen ends
					// up with the server's version.
					expense = (ParcelableExpense) intent.getParcelableExtra("expense");
					updateFields();
					getExpense();
				}
			}
		}
	}

	public void updateDefaultForms() {

		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_custom_properties_table);
		if (customPropertiesTableLayout != null) {
			// Clearing first means repeated calls leave only one set of rows.
			customPropertiesTableLayout.removeAllViews();
			generateFormAndFieldMaps();

			if (workOrderForms != null) {
				for (ParcelableMobiForm mobiForm : workOrderForms) {
					// Each default form causes createDefaultForm to run with the expense's custom
					// fields. The expense must be non-null here, and both callers check that
					// before calling.
					if (mobiForm.isDefaultFlag()) {
						if (expense.getCustomFields() != null) {
							createDefaultForm(expense.getCustomFields(), customPropertiesTableLayout);
						}
					}
				}
			}
		}
	}

	public void createActionMenu() {

		// Entries are packed from index 0 in the order added. Without EDIT_EXPENSE access, the
		// edit and image entries are skipped, leaving four entries at 0 to 3; with access there
		// are six at 0 to 5, and every slot after them stays null.
		actionMenuItems = new ActionMenuItem[15];
		int actionMenuIndex = 0;

		actionMenuItems[actionMenuIndex++] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh_tbg),
				PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {

					public void onClick(View v) {
						getExpense();
					}
				});

		RalmeToAndroidApplication application = (RalmeToAndroidApplication) this.getApplication();

		if (application.hasAccessTo(ActionTypeBO.EDIT_EXPENSE)) {

			actionMenuItems[actionMenuIndex++] = new ActionMenuItem(getDrawableId("edit", R.drawable.edit_tbg),
					PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_customer_edit, new View.OnClickListener() {
						public void onClick(View v) {

							Intent addExpenseIntent = new Intent(ExpenseActivity.this, AddExpenseActivity.class);
							addExpenseIntent.putExtra("expense", expense);
							// Forms are passed to the edit screen only when at least one is held.
							if (workOrderForms != null && workOrderForms.size() > 0) {
								addExpenseIntent.putExtra("workOrderForms", (ArrayList<ParcelableMobiForm>) workOrderForms);
							}
							startActivityForResult(addExpenseIntent, EDIT_EXPENSE);
						}
					});

		}

		actionMenuItems[actionMenuIndex++] = new ActionMenuItem(getDrawableId("doc_generic_over",
				R.drawable.documents_tbg), PrivateLabelConstantsBO.DOCUMENTS.getName(), R.string.icon_text_documents, new View.OnClickListener() {

			public void onClick(View v) {
				Intent _intent = new Intent(ExpenseActivity.this, DocumentListActivity.class);
				_intent.putExtra("expense", expense);
				startActivity(_intent);

			}
		});

		if (application.hasAccessTo(ActionTypeBO.EDIT_EXPENSE))
			actionMenuItems[actionMenuIndex++] = new ActionMenuItem(getDrawableId("doc_image_over", R.drawable.image_tbg),
					PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_add_entity_image, new View.OnClickListener() {

						public void onClick(View v) {
							Intent _intent = new Intent(ExpenseActivity.this, ImageCaptureActivity.class);
							_intent.putExtra("expense", expense);
							startActivityForResult(_intent, ENTITY_IMAGE_REQUEST);

						}
					});

		actionMenuItems[actionMenuIndex++] = new ActionMenuItem(getDrawableId("add", R.drawable.add_tbg), PrivateLabelConstantsBO.ADD.getName(),
				R.string.icon_text_add_note, new View.OnClickListener() {

					public void onClick(View v) {
						Intent addNoteIntent = new Intent(ExpenseActivity.this, AddNoteActivity.class);
						addNoteIntent.putExtra("expense", expense);
						addNoteIntent.putExtra("entityTypeId", EntityType.EXPENSE.getId());
						startActivityForResult(addNoteIntent, ADD_NOTE_REQUEST);

					}
				});

		actionMenuItems[actionMenuIndex++] = new ActionMenuItem(getDrawableId("add", R.drawable.add_tbg), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_reminder,
				new View.OnClickListener() {

					public void onClick(View v) {
						Intent _intent = new Intent(ExpenseActivity.this, AddReminderActivity.class);
						_intent.putExtra("entityId", expense.getExpenseId());
						_intent.putExtra("entityTypeId", EntityType.EXPENSE.getId());
						// The reminder screen is started without a result, so nothing is reloaded
						// when it closes.
						startActivity(_intent);
					}
				});

		// The base menu step runs last, after every entry above is in place.
		super.createActionMenu();
	}

	
	public void updateRowText(TableRow row, TextView view, String text) {

		// Null or empty text hides the whole row, so a missing field disappears instead of showing
		// a blank value.
		if (text != null && !text.isEmpty()) {
			row.setVisibility(TableRow.VISIBLE);
			view.setText(text);
		} else {
			row.setVisibility(TableRow.GONE);
		}

	}
	

}
