/*
 * Shows one planogram's name, description, status, category and notes, and below them that
 * planogram's audits for a store, with a button to start a new audit. createUI reads the
 * planogram, store, customer, action item and planogram id from the launching intent and draws
 * what it has. It then asks BaseAsyncTask for the audit list and, when no planogram object was
 * passed, for the planogram by id. Each answer comes back through
 * updateFields(BaseQueryResultsDTO), which stores it in a field and redraws through
 * updateFields(). AddPlanogramAuditActivity gets the planogram and audit through the application
 * object and everything else as intent extras, and its result returns through onActivityResult.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePlanogram;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePlanogramAudit;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.services.model.util.MathUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
 * This Activity displays a planogram's details, its notes
 * and the list of its audits for the store
 */
public class PlanogramViewActivity extends FormViewBaseActivity {
	/**
	 * Request codes 56, 57 and BACKTO_REQUEST_CODE are all told apart in onActivityResult, so they
	 * must stay distinct.
	 */
	public static final int ADD_NOTE_REQUEST = 56;

	/**
	 * Used only when the audit screen is opened for an action item, so that screen's result can be
	 * passed on to this activity's caller.
	 */
	private final static int LAUNCH_ACTION_ITEM_REQUEST = 57;

	/**
	 * Bundle keys for onSaveInstanceState and onRestoreInstanceState; only the store and the
	 * planogram are kept across a restart.
	 */
	private static final String SAVED_PLANOGRAM = "savedPlanogram";
	private static final String SAVED_STORE = "savedStore";

	private ParcelableStore store;
	private ParcelableCustomer customer;
	private TextView nameView;
	private TextView descView;
	/**
	 * Taken from the intent extra, then replaced by the planogram object's id when one was passed;
	 * it stays 0 when neither is present.
	 */
	private long planogramId;

	private TextView customStatusTypeView;
	private TextView categoryView;
	private TableLayout notesTable;
	private TextView notesText;

	private TableRow customStatusRow;
	private TableRow categoryRow;

	private ParcelableActionItem actionItem;

	private ParcelablePlanogram planogram;

	/**
	 * Looked up again on every updateFields call, since the audit rows are rebuilt into it each
	 * time.
	 */
	private LinearLayout planogramAuditListLayout = null;

	/**
	 * Stays null until the audit list query succeeds; while null, updateFields draws no audit
	 * rows.
	 */
	private List<ParcelablePlanogramAudit> planogramAuditList = null;

	private ImageView planogramNewAuditButton;

	@Override
	public void createUI() {
		// Create the view
		layoutId = R.layout.planogram_view;
		setContentView(layoutId);

		// Read the store and other relevant data items from the intent
		final Bundle bundle = getIntent().getExtras();
		// Every extra is optional; a missing key leaves its field null, or 0 for the id.
		if (bundle != null) {
			if (bundle.containsKey("planogram")) {
				planogram = bundle.getParcelable("planogram");
			}
			if (bundle.containsKey("store")) {
				store = (ParcelableStore) bundle.getParcelable("store");
			}
			if (bundle.containsKey("actionItem")) {
				actionItem = bundle.getParcelable("actionItem");
			}
			if (bundle.containsKey("customer")) {
				customer = bundle.getParcelable("customer");
			}
			if (bundle.containsKey("planogramId")) {
				planogramId = bundle.getLong("planogramId");
			}
		}

		// The planogram may still be null here, in which case only the new-audit button and the
		// action menu are set up and the text fields keep their layout defaults.
		updateFields();

		// get planogram audit list by store and planogram id
		long storeId = 0;
		// The store's own id wins; otherwise the customer's store id if positive, else its
		// customer id. For example a customer with store id 0 and customer id 42 gives 42. With
		// neither, 0 is sent.
		if (store != null) {
			storeId = store.getStoreId();
		} else if (customer != null) {
			storeId = customer.getStoreId() > 0 ? customer.getStoreId() : customer.getCustomerId();
		}
		
		// Without a planogram object the planogram is fetched by the extra id, and the audit query
		// below is sent with that same id without waiting for it.
		if (planogram != null) {
			planogramId = planogram.getPlanogramId();
		}else{
			getPlanogram(planogramId);
		}
		getStorePlanogramAuditList(planogramId, storeId);

		useNaturalOrientation = true;
	}

	/**
	 * The answer arrives in updateFields(BaseQueryResultsDTO) as QUERY_GET_PLANOGRAM.
	 */
	private void getPlanogram(long planogramId) {
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PLANOGRAM);
		baseQueryRequestDTO.addAttribute("planogramId", planogramId);
		baseAsyncTask.execute(baseQueryRequestDTO);
	}

	/**
	 * Runs without a progress dialog and with error processing turned off; its answer reaches the
	 * last branch of updateFields(BaseQueryResultsDTO), which only redraws.
	 */
	public void getClientSettings() {
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.execute(baseQueryRequestDTO);
	}

	/**
	 * Error processing is turned off on the task; a failed status still reaches
	 * updateFields(BaseQueryResultsDTO), which shows a toast for it.
	 */
	public void getStorePlanogramAuditList(final long planogramId, final long storeId) {
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_STORE_PLANOGRAM_AUDIT_LIST);
		baseQueryRequestDTO.addAttribute("storeId", storeId);
		baseQueryRequestDTO.addAttribute("planogramId", planogramId);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.execute(baseQueryRequestDTO);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO result) {
		// Dispatches on the query type, as every async task started here reports back through this
		// one method.
		if (result.getQueryType() == QueryTypeEnum.QUERY_GET_STORE_PLANOGRAM_AUDIT_LIST) {
			if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				planogramAuditList = ((ListQueryResultsDTO) result).getList();
				queryResult = result;
			} else {
				showToast(Toast.LENGTH_LONG, getResources().getString(R.string.get_store_planogram_audit_list_failed));
			}
			// Redraws after success and failure alike; on failure any list from an earlier call is
			// kept and drawn again.
			updateFields();
		} else if (result.getQueryType() == QueryTypeEnum.QUERY_GET_PLANOGRAM) {
			// The result is cast to ObjectQueryResultsDTO and its object becomes the planogram
			// shown from now on and handed to the audit screen.
			planogram = (ParcelablePlanogram) ((ObjectQueryResultsDTO) result).getObj();
			updateFields();
		} else {
			// Answers to the client settings and work order form queries land here and only
			// trigger a redraw.
			updateFields();
		}
	}

	/**
	 * Can be called any number of times: each call finds the views again and sets the new-audit
	 * click listener anew, replacing the one from the previous call.
	 */
	public void updateFields() {
		final RalmeToAndroidApplication ctr = (RalmeToAndroidApplication) getApplication();
		nameView = ((TextView) findViewById(R.id.planogram_name));
		descView = ((TextView) findViewById(R.id.planogram_desc));
		customStatusTypeView = ((TextView) findViewById(R.id.planogram_status));
		categoryView = ((TextView) findViewById(R.id.planogram_category));
		notesTable = ((TableLayout) findViewById(R.id.planogram_notes_table));
		notesText = ((TextView) findViewById(R.id.planogram_view_notes));
		planogramAuditListLayout = (LinearLayout) findViewById(R.id.planogram_audit_list_layout);
		planogramNewAuditButton = (ImageView) findViewById(R.id.planogram_new_audit);
		customStatusRow = (TableRow) findViewById(R.id.planogram_status_row);
		categoryRow = (TableRow) findViewById(R.id.planogram_category_row);

		// Without ADD_PLANOGRAM_AUDIT the button gets no listener, so tapping it does nothing.
		if (ctr.hasAccessTo(ActionTypeBO.ADD_PLANOGRAM_AUDIT)) {
			planogramNewAuditButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(PlanogramViewActivity.this, AddPlanogramAuditActivity.class);
					RalmeToAndroidApplication ctr = (RalmeToAndroidApplication) getApplication();
					ctr.setPlanogram(planogram);
					// Clearing the audit makes sure the audit screen does not receive one left in
					// the application by an earlier row tap.
					ctr.setPlanogramAudit(null);
					i.putExtra("store", store);
					i.putExtra("planogramId", planogramId);
					i.putExtra("customer", customer);
					// With an action item, its first result is passed too and the screen is
					// started for a result, so onActivityResult can pass that result back up.
					if (actionItem != null) {
						i.putExtra("actionItem", actionItem);
						if (actionItem.getActionResultList() != null && actionItem.getActionResultList().size() > 0) {
							i.putExtra("actionItemResult", (Parcelable) actionItem.getActionResultList().get(0));
						}

						startActivityForResult(i, LAUNCH_ACTION_ITEM_REQUEST);
					} else {
						startActivity(i);
					}
				}
			});
		}

		if (planogram != null) {
			nameView.setText(planogram.getName());
			descView.setText(planogram.getDescription());

			// The status and category rows are hidden when their text is null or empty.
			if (planogram.getCustomStatus() != null && !planogram.getCustomStatus().isEmpty()) {
				customStatusTypeView.setText(planogram.getCustomStatus());
				customStatusRow.setVisibility(View.VISIBLE);
			} else {
				customStatusRow.setVisibility(View.GONE);
			}

			if (planogram.getCategoryName() != null && !planogram.getCategoryName().isEmpty()) {
				categoryView.setText(planogram.getCategoryName());
				categoryRow.setVisibility(View.VISIBLE);
			} else {
				categoryRow.setVisibility(View.GONE);
			}

			StringBuilder s = new StringBuilder();
			// Notes are joined with newlines, and a newline is only added once the text is
			// non-empty, so leading empty notes add nothing. For example notes "" and "B" give
			// "B", while "A", "" and "B" give "A", a blank line, then "B".
			if (planogram.getNoteList() != null && planogram.getNoteList().size() > 0) {
				for (ParcelableNote note : planogram.getNoteList()) {
					if (s.toString().length() > 0) {
						s.append("\n");
					}
					s.append(note.getNote());
				}
				// If every note is empty, the notes table keeps whatever visibility it already
				// had.
				if (s.toString().length() > 0) {
					notesText.setText(s.toString());
					notesTable.setVisibility(View.VISIBLE);
				}
			} else {
				notesTable.setVisibility(View.GONE);
			}
		}
		// Audit rows are drawn only once the list query has succeeded.
		if (planogramAuditList != null) {
			updatePlanogramAuditList();
		}
		createActionMenu();
	}

	public void updatePlanogramAuditList() {
		final RalmeToAndroidApplication ctr = (RalmeToAndroidApplication) getApplication();

		// All rows are removed first, so repeated calls rebuild the list rather than adding
		// duplicate rows.
		planogramAuditListLayout.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		if (planogramAuditList != null) {
			// newest audits first
			Collections.sort(planogramAuditList, new Comparator<ParcelablePlanogramAudit>() {
				@Override
				public int compare(ParcelablePlanogramAudit planogramAudit1, ParcelablePlanogramAudit planogramAudit2) {
					if (planogramAudit1 == null || planogramAudit2 == null) {
						return 0;
					} else if (planogramAudit1.getCreatedDate() > planogramAudit2.getCreatedDate()) {
						return -1;
					} else if (planogramAudit1.getCreatedDate() < planogramAudit2.getCreatedDate()) {
						return 1;
					} else {
						return 0;
					}
				}
			});
			// count drives the row colours: the first row, count 0, gets the action item
			// background, the second white, and so on.
			int count = 0;
			for (final ParcelablePlanogramAudit audit : planogramAuditList) {
				View itemLayout = inflater.inflate(R.layout.planogram_audit_list_item, planogramAuditListLayout, false);

				if (count % 2 == 0) {
					itemLayout.setBackgroundColor(getResources().getColor(R.color.action_item_background));
				} else {
					itemLayout.setBackgroundColor(getResources().getColor(R.color.white));
				}
				TextView userName = (TextView) itemLayout.findViewById(R.id.planogram_audit_user_name);
				TextView planogramCreateDate = (TextView) itemLayout.findViewById(R.id.planogram_audit_date_name);
				TextView facing = (TextView) itemLayout.findViewById(R.id.planogram_audit_facing);
				TextView compliance = (TextView) itemLayout.findViewById(R.id.planogram_audit_compliance);
				TextView points = (TextView) itemLayout.findViewById(R.id.planogram_audit_points);
				count++;
				userName.setText(audit.getCreatedByName());
				planogramCreateDate.setText(SimpleDateUtil.formatShortDateAndTime(PlanogramViewActivity.this, audit.getCreatedDate()));
				compliance.setVisibility(View.VISIBLE);
				// Compliance, facing and points are each computed by the audit against the current
				// planogram and rounded to two places; only the first two get a percent sign.
				compliance.setText(MathUtil.round(audit.getCompliancePercent(planogram), 2) + "%");
				facing.setText(MathUtil.round(audit.getFacingPercent(planogram), 2) + "%");
				points.setVisibility(View.VISIBLE);
				points.setText(MathUtil.round(audit.getPlanogramTotalPoints(planogram), 2) + "");

				// Without VIEW_PLANOGRAM_AUDIT the rows show figures but cannot be tapped.
				if (ctr.hasAccessTo(ActionTypeBO.VIEW_PLANOGRAM_AUDIT)) {
					itemLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(PlanogramViewActivity.this, AddPlanogramAuditActivity.class);
							RalmeToAndroidApplication ctr = (RalmeToAndroidApplication) getApplication();
							// The final loop variable is captured, so each row's listener hands
							// over its own audit together with the planogram.
							ctr.setPlanogramAudit(audit);
							ctr.setPlanogram(planogram);
							i.putExtra("store", store);
							i.putExtra("planogramId", planogramId);
							i.putExtra("customer", customer);
							if (actionItem != null) {
								i.putExtra("actionItem", actionItem);
								if (actionItem.getActionResultList() != null && actionItem.getActionResultList().size() > 0) {
									i.putExtra("actionItemResult", (Parcelable) actionItem.getActionResultList().get(0));
								}

								startActivityForResult(i, LAUNCH_ACTION_ITEM_REQUEST);
							} else {
								startActivity(i);
							}
						}
					});
				}

				planogramAuditListLayout.addView(itemLayout);
			}
		}
	}

	/**
	 * Runs without a progress dialog or error processing; the answer reaches the last branch of
	 * updateFields(BaseQueryResultsDTO).
	 */
	public void getWorkOrderForms() {
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		baseQueryRequestDTO.addAttribute("formHolderType", 21);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.execute(baseQueryRequestDTO);
	}

	/**
	 * Same settings and form holder type as getWorkOrderForms, for the filled form query.
	 */
	public void getWorkOrderFilledForms() {
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS);
		baseQueryRequestDTO.addAttribute("formHolderType", 21);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.execute(baseQueryRequestDTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == BACKTO_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				data.getBooleanExtra("BACKTO_RESULT", false);
			}
		} else if (requestCode == ADD_NOTE_REQUEST) {
			// The returned note is appended to the planogram held in memory, and updateFields then
			// rebuilds the joined notes text.
			if (resultCode == RESULT_OK && data.hasExtra("note")) {
				ParcelableNote note = data.getParcelableExtra("note");
				planogram.addNote(note);
				updateFields();
			}
		} else if (requestCode == LAUNCH_ACTION_ITEM_REQUEST) {
			Intent i = new Intent();
			// The audit screen's returned intent becomes this activity's result unchanged. On
			// RESULT_OK this activity also finishes, so its caller receives that intent; otherwise
			// it stays open.
			setResult(RESULT_OK, data);
			if (resultCode == RESULT_OK) {
				if (data.getExtras() != null && data.getExtras().containsKey("actionItem") && data.getExtras().containsKey("actionItemUpdated")) {
					i.putExtra("actionItem", (ParcelableActionItem) data.getExtras().getParcelable("actionItem"));
					i.putExtra("actionItemResult", (ParcelableActionItemResult) data.getExtras().getParcelable("actionItemResult"));
				}
				finish();
			}
		}
	}

	/**
	 * Does nothing when the layout has no custom properties table. The table is cleared before
	 * forms are drawn, so repeated calls do not stack them.
	 */
	public void updateDefaultForms() {
		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_custom_properties_table);
		if (customPropertiesTableLayout != null) {
			customPropertiesTableLayout.removeAllViews();

			generateFormAndFieldMaps();

			if (workOrderForms != null) {
				for (ParcelableMobiForm form : workOrderForms) {
					// Only forms flagged as default are shown; for each, the planogram's first
					// filled form with the same form id is drawn read-only and the search stops
					// there.
					if (form.isDefaultFlag()) {

						// display read-only default field forms
						if (planogram.getDefaultFilledFormList() != null) {
							for (ParcelableFilledForm filledForm : planogram.getDefaultFilledFormList()) {
								if (filledForm.getFormId() == form.getId()) {
									createDefaultForm(filledForm, customPropertiesTableLayout);
									break;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Only the store and the planogram are saved; the customer, action item, planogram id and
	 * audit list are not written to the bundle.
	 */
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		if (store != null) {
			outState.putParcelable(SAVED_STORE, store);
		}
		if (planogram != null) {
			outState.putParcelable(SAVED_PLANOGRAM, planogram);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The audit list is fetched again on each resume when both store and planogram are known,
		// so it reflects changes made while another screen was in front; the immediate redraw
		// shows the data already held.
		if (store != null && planogram != null) {
			getStorePlanogramAuditList(planogram.getPlanogramId(), store.getStoreId());
		}
		updateFields();
	}

	@Override
	public void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);
		// A key that was not saved reads back as null, so a missing store or planogram resets the
		// field to null.
		store = (ParcelableStore) inState.getParcelable(SAVED_STORE);
		planogram = (ParcelablePlanogram) inState.getParcelable(SAVED_PLANOGRAM);

		// As in onResume, the audit list is only refetched when both the store and the planogram
		// are known.
		if (store != null && planogram != null) {
			getStorePlanogramAuditList(planogram.getPlanogramId(), store.getStoreId());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drawables are unbound and views removed from the custom properties table and from the
		// customer_view_root view before the drawable manager reference is dropped.
		if (customPropertiesTableLayout != null) {
			unbindDrawables(customPropertiesTableLayout);
			customPropertiesTableLayout.removeAllViews();
		}
		
		unbindDrawables(findViewById(R.id.customer_view_root));

		if (drawableManager != null) {
			drawableManager = null;
		}

	}
}
