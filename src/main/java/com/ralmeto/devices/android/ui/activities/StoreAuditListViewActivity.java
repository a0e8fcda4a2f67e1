/*
 * Android activity that lists the audits recorded for one store, newest first, and lets a user
 * with the add-audit permission open a new or existing audit in AddStoreAuditActivity. createUI
 * reads the store, action item, customer and store id from the intent extras, then sends
 * asynchronous queries for the audit list and the product categories. Their replies come back
 * through updateFields(BaseQueryResultsDTO), which stores the lists and rebuilds the rows. A new
 * audit needs a product category, taken from an action item option or picked from a dialog once
 * the categories are loaded. When an action item is present, the audit screen is started for a
 * result; its reply becomes this activity's result, and RESULT_OK also closes this screen.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStoreAudit;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StoreAuditListViewActivity extends FormViewBaseActivity {
	
	private LinearLayout storeAuditListLayout = null;
	private ParcelableStore store;
	/**
	 * Stays null until an audit-list query succeeds; updateFields only rebuilds the rows when it
	 * is non-null.
	 */
	private List<ParcelableStoreAudit> storeAuditList = null;
	private TextView descView;
	/**
	 * Stays null until a category query succeeds; until then, clicking the new-audit button
	 * re-sends the query instead of showing the category dialog.
	 */
	private List<ParcelableProductCategory> productCategoryList;
	/**
	 * Bundle key under which onSaveInstanceState stores the store and onRestoreInstanceState reads
	 * it back.
	 */
	private static final String SAVED_STORE = "savedStore";

	public static final int ADD_NOTE_REQUEST = 56;
	/**
	 * Request code used whenever AddStoreAuditActivity is launched with an action item;
	 * onActivityResult matches on it.
	 */
	private static final int LAUNCH_ACTION_ITEM_REQUEST = 57;

	private ParcelableActionItem actionItem;
	private ParcelableCustomer customer;

	private ImageView storeNewAuditButton;
	/**
	 * Filled in createUI from the customer or the "storeId" extra; the audit query in createUI
	 * works out its own local id instead.
	 */
	private long storeId;

	@Override
	public void createUI() {
		layoutId = R.layout.store_audit_list_view;
		setContentView(layoutId);
		// store whose audits are queried; taken only from the store or customer
		long auditStoreId = 0;
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("store")) {
				store = (ParcelableStore) extras.getParcelable("store");
			}
			if (extras.containsKey("actionItem")) {
				actionItem = (ParcelableActionItem) extras.getParcelable("actionItem");
			}
			if (extras.containsKey("customer")) {
				customer = (ParcelableCustomer) extras.getParcelable("customer");
				// Without a store extra, the customer's store id is used if positive, else the
				// customer id; for example store id 0 and customer id 12 gives 12.
				if (store == null) {
					if (customer.getStoreId() > 0)
						storeId = customer.getStoreId();
					else
						storeId = customer.getCustomerId();
				}
			}
			// Read after the customer block, so an explicit "storeId" extra overrides the value
			// taken from the customer.
			if (extras.containsKey("storeId")) {
				storeId = extras.getLong("storeId");
			}
		}
		// Runs before any query returns, so the button listener and title are set up at once;
		// audit rows only appear when the list arrives.
		updateFields();
		
		title = getResources().getString(R.string.store_audit_list_title);

		// Same store-or-customer fallback as above; with neither extra present, the audit query is
		// sent with id 0.
		if (store != null)
		{
			auditStoreId = store.getStoreId();
			title = StringUtil.shortenString(store.getName(), 20) + " " + getResources().getString(R.string.audit_list_title);

		} else if (customer != null) {
			if (customer.getStoreId() > 0)
				auditStoreId = customer.getStoreId();
			else
				auditStoreId = customer.getCustomerId();
		}
	    
		// Both queries run asynchronously, and their replies reach updateFields(response) in no
		// fixed order.
		getStoreAuditList(auditStoreId);
		getProductCategoryList();
        
        useNaturalOrientation = true;

	}
	
	/**
	 * Sends a client-settings query with no progress dialog and no error processing; its reply
	 * matches neither list branch of updateFields(response), so it only triggers a refresh.
	 */
	public void getClientSettings() {

		BaseQueryRequestDTO request =
			new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);

        BaseAsyncTask task = new BaseAsyncTask(this);
  	    task.setProcessError(false);
  	    task.setShowProgressDialog(false);
        task.execute(request);

	}

	/**
	 * The given id is sent as the "storeId" attribute; the progress dialog is left at the task's
	 * default.
	 */
	public void getStoreAuditList(long storeId) {
		BaseQueryRequestDTO request =
			new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_STORE_AUDIT_LIST);
		request.addAttribute("storeId", storeId);


		BaseAsyncTask task = new BaseAsyncTask(this);
  	    task.setProcessError(false);
        task.execute(request);
	}
	
	@Override
	public void updateFields(BaseQueryResultsDTO response) {
		// Dispatches on the reply's query type; each branch that stores a list then rebuilds the
		// screen through updateFields().
		if (response.getQueryType() == QueryTypeEnum.QUERY_GET_STORE_AUDIT_LIST) {
			if (response.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO result = (ListQueryResultsDTO)response;
				// Replaces any earlier list; the unchecked cast relies on this query type
				// returning audits.
				storeAuditList = (List<ParcelableStoreAudit>)result.getList();
				queryResult = response;
			} else {
				// On failure a toast is shown, but the screen is still refreshed using whatever
				// list was held before.
				showToast(1,
						getResources().getString(R.string.get_store_planogram_audit_list_failed));
			}
			updateFields();
		} else if (response.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST) {
			// A failed category query is ignored without a refresh, so productCategoryList stays
			// as it was.
			if (response.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO result = (ListQueryResultsDTO)response;
				productCategoryList = (List<ParcelableProductCategory>)result.getList();
				updateFields();
			}
			
		} else {
			// Any other reply, such as client settings or work-order forms, only refreshes the
			// screen.
			updateFields();
		}
	}

	/**
	 * Called from createUI, onResume and every query reply, so it looks up the views again and
	 * re-attaches the button listener each time.
	 */
	public void updateFields() {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		descView = (TextView) this.findViewById(R.id.store_audit_list_title);
		storeAuditListLayout = (LinearLayout) this.findViewById(R.id.store_audit_list_layout);
		storeNewAuditButton = (ImageView)this.findViewById(R.id.store_new_audit);
		// Without this permission no listener is set, and the new-audit button does nothing.
		if (application.hasAccessTo(ActionTypeBO.ADD_STORE_AUDIT)) 
		{
			storeNewAuditButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					long productCategoryId = 0;
					if (actionItem != null) {
						// The action item's "ProductCategoryType" option, defaulting to 0, skips
						// the dialog when it is positive.
						productCategoryId = actionItem.getIntOption("ProductCategoryType", 0);
					}
					if (productCategoryId > 0) {
						addNewStoreAudit(productCategoryId);
					} else {					
						// If categories are not loaded yet, the click only re-sends the query; the
						// user must click again after it returns to get the dialog.
						if ((productCategoryList == null)) {
							getProductCategoryList();
						} else {
							showProductCategoryDialog();
						}
					}
				}
			});
		}
		if (store != null) {
			descView.setText(store.getName() + " " + getResources().getString(R.string.store_audit_list));
		} 
		if (storeAuditList != null) {
			updateStoreAuditList();
		}
		// The base class's action menu is rebuilt on every refresh.
		createActionMenu();
	}
	
	/**
	 * Runs without progress dialog or error processing; a successful reply fills
	 * productCategoryList and refreshes the screen.
	 */
	public void getProductCategoryList() {
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
        task.setShowProgressDialog(false);
		task.execute(request);
	}

	protected void showProductCategoryDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				StoreAuditListViewActivity.this);
		dialogBuilder.setTitle(getResources().getString(R.string.pick_product_category));
		ArrayAdapter<AdapterItem> productCategoryAdapter = new ArrayAdapter<AdapterItem>(
				StoreAuditListViewActivity.this,
				android.R.layout.select_dialog_item);
		productCategoryAdapter
				.setDropDownViewResource(android.R.layout.simple_list_item_1);
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		
		// The "all categories" entry sits at position 0, so the list's category i (from zero)
		// appears at dialog position i + 1; the click handler relies on this offset.
		productCategoryAdapter.add(new AdapterItem(-1L, getResources().getString(R.string.all_product_categories)));
		if (productCategoryList != null && productCategoryList.size() > 0) {
			for (ParcelableProductCategory productCategory : productCategoryList) {
				productCategoryAdapter.add(new AdapterItem(productCategory.getProductCategoryId(), productCategory.getName()));
			}
		} 
		
		// The cancel label is put on the positive button with no listener, so it only dismisses
		// the dialog.
		dialogBuilder
				.setAdapter(productCategoryAdapter,
						new ProductCategoryDialogButtonClickHandler())
				.setPositiveButton(getResources().getString(R.string.general_cancel),
						null).create();

		// show the alert dialog
		dialogBuilder.show();
	}
	
	/**
	 * Maps a dialog position back to a category id using the one-slot offset made by the "all
	 * categories" entry.
	 */
	private class ProductCategoryDialogButtonClickHandler implements
			 DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int clicked) {

			RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
			long productCategoryId = 0;
			// Position 0 ("all categories") keeps id 0, not the -1 stored in the adapter item; for
			// example, clicking position 2 matches the second category when cnt reaches 2.
			if (clicked > 0) {
				if (productCategoryList != null && productCategoryList.size() > 0) {
					int cnt = 0;
					for (ParcelableProductCategory productCategory : productCategoryList) {
						cnt++;
						if (clicked == cnt) {
							productCategoryId = productCategory.getProductCategoryId();
						}
					}
				} 
			} 
			// Runs for every click, so choosing "all categories" starts an audit with category id
			// 0.
			addNewStoreAudit(productCategoryId);
			
			
		}
	}

	
	/**
	 * Opens the audit screen for a new audit; store and customer are passed even when null, along
	 * with the chosen category id.
	 */
	private void addNewStoreAudit(long productCategoryId) {
		Intent intent = new Intent(this, AddStoreAuditActivity.class);
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		intent.putExtra("store", store);
		intent.putExtra("customer", customer);
		intent.putExtra("productCategoryId", productCategoryId);
		// With an action item, only the first entry of its result list is passed, and the screen
		// is started for a result so its outcome returns to onActivityResult.
		if (actionItem != null) {
			intent.putExtra("actionItem",	actionItem);
			if (actionItem.getActionResultList() != null
					&& actionItem.getActionResultList().size() > 0) {
				Parcelable actionResult = (Parcelable) actionItem.getActionResultList().get(0);
				intent.putExtra("actionItemResult", actionResult);
			}
			startActivityForResult(intent, LAUNCH_ACTION_ITEM_REQUEST);
		} else {
			startActivity(intent);
		}
	}

	public void updateStoreAuditList() {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		// Clears the old rows first so repeated refreshes do not pile up duplicate entries.
		storeAuditListLayout.removeAllViews();
		LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (storeAuditList != null) {
			// newest audits first
			Collections.sort(storeAuditList, new Comparator<ParcelableStoreAudit>() {

				@Override
				public int compare(ParcelableStoreAudit leftValue,
						ParcelableStoreAudit rightValue) {
					if (leftValue != null && rightValue != null) {
						if (leftValue.getAuditedDate() > rightValue.getAuditedDate()) {
							return -1;
						} else if (leftValue.getAuditedDate() < rightValue.getAuditedDate()) {
							return 1;
						} else {
							return 0;
						}					
					} else {
						return 0;
					}
				}
			});
			int cnt = 0;
			for (final ParcelableStoreAudit audit : storeAuditList) {
				View form_button = li.inflate(R.layout.store_audit_list_item, storeAuditListLayout, false);
				// Even-numbered rows (0, 2, 4…) get the action-item background and odd ones white,
				// giving alternating stripes.
				if (cnt % 2 == 0) {
					form_button.setBackgroundColor(this.getResources().getColor(R.color.action_item_background));					
				} else {
					form_button.setBackgroundColor(this.getResources().getColor(R.color.white));					
				}
				TextView auditUserName =(TextView)form_button.findViewById(R.id.store_audit_user);
				TextView auditDate =(TextView)form_button.findViewById(R.id.store_audit_date);
				TextView auditId =(TextView)form_button.findViewById(R.id.store_audit_id);
				TextView auditStoreName =(TextView)form_button.findViewById(R.id.store_audit_store_name);
				TextView auditProductCategoryName =(TextView)form_button.findViewById(R.id.store_audit_product_category);
				cnt++;
				
				auditUserName.setText(audit.getAuditedByName());
				auditDate.setText(SimpleDateUtil.formatShortDateAndTime(StoreAuditListViewActivity.this, audit.getAuditedDate()));
				auditId.setText(audit.getStoreAuditId() + "");
				
                // The store name row is hidden when the name is null or empty; otherwise it is
                // shortened to 50 characters.
                if (audit.getStoreName() != null && !audit.getStoreName().isEmpty()) {
                    auditStoreName.setVisibility(View.VISIBLE);
                    auditStoreName.setText( StringUtil.shortenString(audit.getStoreName(), 50));
                } else {
                    auditStoreName.setVisibility(View.GONE);
                }
                // A null category name leaves the label at its layout default; otherwise it is
                // shortened to 30 characters.
                if (audit.getProductCategoryName() != null ) {
                	auditProductCategoryName.setText( StringUtil.shortenString(audit.getProductCategoryName(), 30));
                }
                // Rows open the existing audit, passed as "storeAudit", only for users allowed to
                // add audits; the extras match addNewStoreAudit.
                if (application.hasAccessTo(ActionTypeBO.ADD_STORE_AUDIT)) 
                {
                	form_button.setOnClickListener(new View.OnClickListener() {
                		public void onClick(View view) {
                			Intent intent = new Intent(StoreAuditListViewActivity.this, AddStoreAuditActivity.class);
                			intent.putExtra("store", store);
                			intent.putExtra("customer", customer);
                			intent.putExtra("storeAudit", audit);
                			if (actionItem != null) {
                				intent.putExtra("actionItem",	actionItem);
                				if (actionItem.getActionResultList() != null
                						&& actionItem.getActionResultList().size() > 0) {
                					Parcelable actionResult = (Parcelable) actionItem.getActionResultList().get(0);
                					intent.putExtra("actionItemResult", actionResult);
                				}
                				startActivityForResult(intent, LAUNCH_ACTION_ITEM_REQUEST);
                			} else {
                				startActivity(intent);
                			}
                		}
                	});
                }

				storeAuditListLayout.addView(form_button);
			}
		}
	}

	/**
	 * Requests work-order forms for form holder type 21 with no progress dialog; the reply only
	 * refreshes the screen.
	 */
	public void getWorkOrderForms() {
		BaseQueryRequestDTO request =
			new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		request.addAttribute("formHolderType", 21);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(false);
		task.setProcessError(false);
		task.execute(request);
	}


	/**
	 * Same request pattern as getWorkOrderForms, for filled forms of form holder type 21.
	 */
	public void getWorkOrderFilledForms() {
		BaseQueryRequestDTO request =
			new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS);
		request.addAttribute("formHolderType", 21);

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(false);
		task.setProcessError(false);
		task.execute(request);

	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == BACKTO_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				data.getBooleanExtra("BACKTO_RESULT", false);
			}
		} else if (requestCode == LAUNCH_ACTION_ITEM_REQUEST) {
			Intent intent = new Intent(); 
			// The audit screen's reply data is set as this activity's result before its result
			// code is checked.
			setResult(RESULT_OK, data);
			if (resultCode == RESULT_OK) {
				if (data.getExtras() != null &&
						data.getExtras().containsKey("actionItem") &&
						data.getExtras().containsKey("actionItemUpdated")) {
					intent.putExtra("actionItem", (ParcelableActionItem) data.getExtras().getParcelable("actionItem"));
					intent.putExtra("actionItemResult", (ParcelableActionItemResult) data.getExtras().getParcelable("actionItemResult"));
				}
				// Only a RESULT_OK reply closes this screen, handing that result back to whoever
				// started it.
				finish();
			}
			
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Only the store is saved; the action item and customer are not put in the bundle.
		if (store != null)
			savedInstanceState.putParcelable(SAVED_STORE, store);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-queries on each resume so audits added or edited in the audit screen show up; this
		// only happens when a store is known.
		if (store != null) {
			getStoreAuditList(store.getStoreId());
		}
        updateFields();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restoring with a saved store sends an audit query here, and onResume, which follows,
		// sends another.
		store = (ParcelableStore) savedInstanceState.getParcelable(SAVED_STORE);
		if (store != null)
			getStoreAuditList(store.getStoreId());
	}
	

    @Override
    public void onDestroy() {

        super.onDestroy();
        if ( customPropertiesTableLayout != null ) {
            unbindDrawables(customPropertiesTableLayout);
            customPropertiesTableLayout.removeAllViews();
        }

        final View fullView = this.findViewById(R.id.customer_view_root);
        unbindDrawables(fullView);
        if (drawableManager != null)
            drawableManager = null;
    }

}
