/*
 * Shows the forms for one asset on a work order in three sections (forms filled on this work
 * order, forms filled earlier for the asset, and recommended forms), plus a second panel listing
 * every work order form, and opens FormEditActivity for the tapped row. createUI reads the work
 * order, action item and asset from the intent extras and starts async queries. Each query result
 * comes back through updateFields(BaseQueryResultsDTO), which stores it in a field and redraws
 * through updateFields(), which calls updateForms and createActionMenu. When the editor returns an
 * action item result, an update query is sent, and its completion reloads the work order, which
 * triggers a redraw. The workOrder, actionItem, asset and form-list fields are shared by all of
 * these steps.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderAssetActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderAssetServiced;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServiceAssetsFormListActivity extends BaseActivity {

	private TableLayout tableLayout = null;
	private TableLayout formCategoryTableLayout = null;

	/**
	 * Work order forms kept sorted by name; getMobiForm searches this list to turn a form id into
	 * a name, and the refresh menu item sets it to null before reloading.
	 */
	private List<ParcelableMobiForm> workOrderForms = null;
	private List<ParcelableFilledForm> workOrderFilledForms = null;
	/**
	 * Forms filled before for this asset and action item, set by the
	 * QUERY_GET_ASSET_ACTIONITEM_PREVIOUSLY_FILLED_FORMS result; they drive the "previously
	 * completed" section.
	 */
	private List<ParcelableFilledForm> previouslyFilledFormsPerAsset = null;

	/**
	 * Set from the result of the QUERY_GET_SERVER_IP query that createUI starts.
	 */
	private String serverIp = null;
	private DrawableManager drawableManager = new DrawableManager();

	private Button cancelButton;
	private Button allFormsButton;
	private Button allFormsCancelButton;
	private RelativeLayout allFormsRelativeLayout;
	private LinearLayout allFormsListLayout;
	private LinearLayout formsListLayout;
	private RelativeLayout assetFormsRelativeLayout;
	/**
	 * Keyed by form id, and fieldMap by form field id; generateFormAndFieldMaps fills both,
	 * including forms nested inside fields of type 9.
	 */
	private Map<Long, ParcelableMobiForm> formMap = new HashMap<Long, ParcelableMobiForm>();
	private Map<Long, ParcelableMobiField> fieldMap = new HashMap<Long, ParcelableMobiField>();
	/**
	 * Taken from the action item's "FormCategoryId" option, with 0 when that option is absent;
	 * updateForms reads the option again itself.
	 */
	private long formCategoryId = 0;
	private ParcelableActionItem actionItem;
	private ParcelableInstalledProduct asset;
	private ParcelableCustomer customer;
	private ParcelableWorkOrder workOrder;
	/**
	 * Sent as "formHolderType" in the form queries; getWorkOrderFilledForms also uses it to choose
	 * which id it sends (2 sends the customer id, 3 sends the work order id).
	 */
	private int formHolderTypeId;
	
    /**
     * Request codes for FormEditActivity and other children; onActivityResult handles BACKTO,
     * FILLED_FORM and SAVE_FORM, and any other code returns with no action.
     */
    private static final int BACKTO_REQUEST_CODE = 1313;
    private static final int FILLED_FORM_REQUEST_CODE = 1314;
    private static final int SAVE_FROM_PREVIOUS_FILLED_FORM_REQUEST_CODE = 1315;
    private static final int NEW_FORM_REQUEST_CODE = 1316;
    private static final int SAVE_FORM_REQUEST_CODE = 1317;

	/**
	 * Binds the layout and views, reads the extras, builds the title, then starts the forms and
	 * previously-filled queries. It finally passes the inherited queryResult through the same
	 * dispatcher that async results use.
	 */
	@Override
	// This method handles putting up the first screen to show the update
	// fields.
	public void createUI() {
		final Bundle extras;

		layoutId = R.layout.service_assets_form_list;

		setContentView(layoutId);

		extras = getIntent().getExtras();

		BaseQueryRequestDTO queryRequest;
		BaseAsyncTask updateWoTask = null;
		
		queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SERVER_IP);
		updateWoTask = new BaseAsyncTask(ServiceAssetsFormListActivity.this);
		// Runs asynchronously; serverIp is only set once updateFields receives the
		// QUERY_GET_SERVER_IP result.
		updateWoTask.execute(queryRequest);

		workOrderForms = ((RalmeToAndroidApplication) getApplication()).getWorkOrderFormList();

		// now sort forms by name
		Collections.sort(workOrderForms,
				new Comparator<ParcelableMobiForm>() {
					public int compare(ParcelableMobiForm mobiFormOne,
							ParcelableMobiForm mobiFormTwo) {
						return mobiFormOne.getName().compareTo(mobiFormTwo.getName());
					}
				});

		// The holder type is 1 on every path through createUI.
		formHolderTypeId = 1;

		if (extras != null) {
			this.workOrder = getWorkOrderFromExtras(extras);
			if (extras.containsKey("actionItem")) {
				actionItem = (ParcelableActionItem) extras
						.getParcelable("actionItem");
				if (actionItem != null) {
					// A category of 0 makes updateForms skip the category filter and recommend
					// forms by asset type only.
					this.formCategoryId = actionItem.getLongOption("FormCategoryId", 0L);
					formHolderTypeId = 1;
				}
			}			
			if (extras.containsKey("asset")) {
				this.asset = (ParcelableInstalledProduct) extras
						.getParcelable("asset");
			}
		} else {
			formHolderTypeId = 1;
		}

		
		// For example, desc "Inspection" and asset tag "A-17" give the title "Inspection A-17".
		// With no asset, the title keeps a trailing space. When actionItem is null, the title is
		// left unchanged.
		if (actionItem != null) {
			if (actionItem.getDesc() != null && !actionItem.getDesc().isEmpty()) {
				this.title = actionItem.getDesc() + " " + (this.asset != null ? this.asset.getAssetTag() : "");
			} else {
				this.title = this.getResources().getString(R.string.general_forms) + " " + (this.asset != null ? this.asset.getAssetTag() : "");
			}
		}
		
		formsListLayout = (LinearLayout) findViewById(R.id.forms_list_layout);
		cancelButton = (Button) findViewById(R.id.cancel_button);	
		allFormsButton = (Button) findViewById(R.id.all_forms_button);
		allFormsCancelButton = (Button) findViewById(R.id.all_forms_cancel_button);
		assetFormsRelativeLayout =  (RelativeLayout) findViewById(R.id.load_list_relative);
		allFormsRelativeLayout =  (RelativeLayout) findViewById(R.id.all_forms_layout);
		allFormsListLayout = (LinearLayout) findViewById(R.id.all_forms_list_layout); 
		
		// The cached forms and the previously filled forms arrive later as separate results, and
		// each one triggers a redraw.
		getWorkOrderForms(true);
		getAssetActionItemPreviouslyFilledForms();
		updateFields(queryResult);
		useNaturalOrientation = true;
	}

		
	/**
	 * Result handling for this query type falls into the last branch of updateFields, which only
	 * redraws the screen.
	 */
	public void getFormCategoryList() {

		final BaseQueryRequestDTO queryRequest;
		BaseAsyncTask updateWoTask;

		// make sure we don't show an error when it fails. this will
		// fail if there is not network connectivity and we want it to
		// fail gracefully by just not showing forms.
		queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_FORM_CATEGORY_LIST);
		updateWoTask = new BaseAsyncTask(this);
		// Turning off the progress dialog and error processing keeps a failed lookup silent.
		updateWoTask.setShowProgressDialog(false);
		updateWoTask.setProcessError(false);

		updateWoTask.execute(queryRequest);
	}

	public void getWorkOrderForms(boolean getFromCache) {

		final BaseQueryRequestDTO queryRequest;
		BaseAsyncTask updateWoTask;

		// make sure we don't show an error when it fails. this will
		// fail if there is not network connectivity and we want it to
		// fail gracefully by just not showing forms.
		queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		// The getFromCache flag is passed through unchanged; the refresh menu item passes false,
		// and createUI passes true.
		queryRequest.addAttribute("formHolderType", formHolderTypeId);
		queryRequest.addAttribute("getFromCache", getFromCache);
		updateWoTask = new BaseAsyncTask(this);
		updateWoTask.setProcessError(false);

		updateWoTask.execute(queryRequest);
	}


	/**
	 * Same as getWorkOrderForms but always uses holder type 3.
	 */
	public void getLinkedAccountWorkOrderForms(boolean getFromCache) {

		final BaseQueryRequestDTO queryRequest;
		BaseAsyncTask updateWoTask;

		// make sure we don't show an error when it fails. this will
		// fail if there is not network connectivity and we want it to
		// fail gracefully by just not showing forms.
		queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_LINKED_ACCOUNT_WORKORDER_FORMS);
		queryRequest.addAttribute("formHolderType", 3);
		queryRequest.addAttribute("getFromCache", getFromCache);
		updateWoTask = new BaseAsyncTask(this);
		updateWoTask.setProcessError(false);

		updateWoTask.execute(queryRequest);
	}

	public void getWorkOrderFilledForms() {

		BaseQueryRequestDTO queryRequest;
		BaseAsyncTask updateWoTask;

		// make sure we don't show an error when it fails. this will fail if
		// there is not network connectivity and we want it to fail gracefully
		// by just not showing forms.

		queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS);

		queryRequest.addAttribute("formHolderType", formHolderTypeId);
		// Holder type 2 sends the customer id under the key "workOrderId" and type 3 sends the
		// work order id; type 1 sends no id.
		if (formHolderTypeId == 2) {
			queryRequest.addAttribute("workOrderId", customer.getCustomerId());
		} else if (formHolderTypeId == 3) {
			queryRequest.addAttribute("workOrderId", workOrder.getWorkOrderId());
		}
		
		updateWoTask = new BaseAsyncTask(this);
		updateWoTask.setProcessError(false);

		updateWoTask.execute(queryRequest);
	}


	/**
	 * Asks for forms filled earlier for this action item and, when there is an asset, for that
	 * asset.
	 */
	public void getAssetActionItemPreviouslyFilledForms() {

		BaseQueryRequestDTO queryRequest;
		BaseAsyncTask updateWoTask;

		// make sure we don't show an error when it fails. this will fail if
		// there is not network connectivity and we want it to fail gracefully
		// by just not showing forms.

		queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_ASSET_ACTIONITEM_PREVIOUSLY_FILLED_FORMS);
		queryRequest.addAttribute("actionItem", actionItem);
		if (this.asset != null ) {
			queryRequest.addAttribute("assetId", asset.getInstalledProductId());
		}
		if (this.workOrder != null) {
			// The work order id is written onto the same actionItem object that was added to the
			// request, and that object is also put into later FormEditActivity intents.
			actionItem.setWorkOrderId(workOrder.getWorkOrderId());
		}
		updateWoTask = new BaseAsyncTask(this);
		updateWoTask.setProcessError(false);

		updateWoTask.execute(queryRequest);
	}


	/**
	 * Clears both maps first, so forms that are no longer in workOrderForms do not linger.
	 */
	private void generateFormAndFieldMaps() {
		ParcelableMobiForm form;

		formMap.clear();
		fieldMap.clear();

		if (workOrderForms != null) {
			for (Iterator<ParcelableMobiForm> formIter = (Iterator<ParcelableMobiForm>) workOrderForms
					.iterator(); formIter.hasNext();) {
				form = (ParcelableMobiForm) formIter.next();
				this.addFormAndFieldsToMap(form);

			}
		}
	}

	/**
	 * Recurses into the sub form of each field of type 9. Entries with an id that is already
	 * present overwrite the earlier entry.
	 */
	private void addFormAndFieldsToMap(ParcelableMobiForm form) {
		ParcelableMobiForm aForm;
		ParcelableMobiField field;

		formMap.put(form.getId(), form);
		if (form.getFieldList() != null) {
			for (Iterator<ParcelableMobiField> fieldIter = form.getFieldList()
					.iterator(); fieldIter.hasNext();) {
				field = (ParcelableMobiField) fieldIter.next();
				fieldMap.put(field.getFormFieldId(), field);
				// field type 9 holds a sub form
				if (field.getFieldTypeId() == 9
						&& field.getSubForm() != null) {
					aForm = field.getSubForm();
					this.addFormAndFieldsToMap(aForm);
				}
			}
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void updateFields(BaseQueryResultsDTO queryResult) {
		ObjectQueryResultsDTO objQueryResult;

		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SERVER_IP) {
			objQueryResult = (ObjectQueryResultsDTO) queryResult;
			serverIp = (String) objQueryResult
					.getObj();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_ACTION_ITEM) {
			// After the action item update finishes, reloads the work order so that the new result
			// appears in the completed section; that reload comes back through the
			// QUERY_GET_WORK_ORDER branch.
			this.getWorkOrder(workOrder.getWorkOrderId(), true);
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER) {
			// A failed reload leaves the screen as it was.
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				this.queryResult = queryResult;
				objQueryResult = (ObjectQueryResultsDTO) queryResult;
				// A result with no object keeps the previous workOrder.
				if (objQueryResult != null && objQueryResult.getObj() != null) {
					workOrder = (ParcelableWorkOrder) objQueryResult.getObj();
				}
				updateFields();
			}
		} 
		else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
			// save these off so we don't call it again
			this.queryResult = queryResult;
			// Replaces the list held since createUI and sorts it by name again, so getMobiForm and
			// showAllForms see the fresh forms.
			this.workOrderForms = (ArrayList<ParcelableMobiForm>) ((ListQueryResultsDTO) queryResult)
					.getList(); 
			
			// now sort forms by name
			Collections.sort(this.workOrderForms,
					new Comparator<ParcelableMobiForm>() {
						public int compare(ParcelableMobiForm mobiFormOne,
								ParcelableMobiForm mobiFormTwo) {
							return mobiFormOne.getName().compareTo(mobiFormTwo.getName());
						}
					});
			updateFields();
		} 
		else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_ASSET_ACTIONITEM_PREVIOUSLY_FILLED_FORMS) {
			// save these off so we don't call it again
			this.queryResult = queryResult;
			this.previouslyFilledFormsPerAsset =  (ArrayList<ParcelableFilledForm>) ((ListQueryResultsDTO) queryResult)
					.getList();
			Log.e("MobiDebug", " In QUERY_GET_ASSET_ACTIONITEM_PREVIOUSLY_FILLED_FORMS forms per asset ");
			updateFields();
		}
		else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS) {
			// save these off so we don't call it again
			this.queryResult = queryResult;
			this.workOrderFilledForms = (ArrayList<ParcelableFilledForm>) ((ListQueryResultsDTO) queryResult)
					.getList();
			
			// When the forms are not loaded yet, they are fetched first; that result then does the
			// redraw.
			if (this.workOrderForms == null) {
				this.getWorkOrderForms(true);
			} else {
				updateFields();
			}
		} else {
			// Any other query type only redraws.
			updateFields();
		}
	}

	/**
	 * update the layout to show forms for this asset
	 */
	public void updateForms() {
		// Shows the asset panel and hides the all-forms panel, so this method also works as the
		// back action from showAllForms.
		assetFormsRelativeLayout.setVisibility(View.VISIBLE);
		allFormsRelativeLayout.setVisibility(View.GONE);
		Log.e("MobiDebug", " In updateLoadItemList showing work order items ");

		// Clearing first keeps repeated redraws from duplicating rows.
		formsListLayout.removeAllViews();
		boolean showPricing;
		RalmeToAndroidApplication application =  (RalmeToAndroidApplication) getApplication();
		showPricing = application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE, false);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		HashSet<Long> formIds = new HashSet<Long>();
		ParcelableMobiForm mobiForm;

		// this is where we will get a list of all of the forms that may be
		// viewed as part of the InstalledProduct list.
		List<ParcelableWorkOrderAssetServiced> workOrderAssetList = workOrder
				.getWorkOrderAssetServicedList();

		InvoiceViewItemListViewUtil.createPartsAndServiceTitleView(getApplicationContext(), formsListLayout, getResources().getString(R.string.forms_completed));
		
		Set<Long> completedFormIds = new HashSet<Long>();
		if (workOrderAssetList != null && workOrderAssetList.size() > 0) {

			long mobiFormId;
			String mobiFormName;
			
			for (Iterator<ParcelableWorkOrderAssetServiced> workOrderWorkOrderAssetsIter = workOrderAssetList
					.iterator(); workOrderWorkOrderAssetsIter.hasNext();) {
				ParcelableWorkOrderAssetServiced workOrderAsset = (ParcelableWorkOrderAssetServiced) workOrderWorkOrderAssetsIter
						.next();
				// Only rows for this asset count; each of its action item results becomes one
				// completed row, and its form id is recorded in completedFormIds.
				if (workOrderAsset.getAssetId() == asset.getInstalledProductId()) {

					List<ParcelableWorkOrderAssetActionItemResult> actionItems = workOrderAsset
							.getActionItemResultList();
					if (actionItems != null) {
						int rowCount = 0;
						
						for (Iterator<ParcelableWorkOrderAssetActionItemResult> actionItemIterator = actionItems.iterator(); actionItemIterator
								.hasNext();) {
							ParcelableWorkOrderAssetActionItemResult workOrderAssetActionItem = (ParcelableWorkOrderAssetActionItemResult) actionItemIterator
									.next();
							
							mobiFormId = workOrderAssetActionItem.getActionItemEntityId();
							long filledFormId = workOrderAssetActionItem.getActionItemResultId();
							mobiForm = this.getMobiForm(mobiFormId);
							
							if (mobiForm != null) {
								mobiFormName = mobiForm.getName(); 
							} else {
								// A form that is missing from workOrderForms is shown with an
								// empty name.
								mobiFormName = "";
							}
							
							
							completedFormIds.add(mobiFormId);

							addFormView(formsListLayout, rowCount++, mobiFormName, mobiFormId, filledFormId, true, workOrderAssetActionItem, null);
						}
					}
				}
			}
		}
		
		// add empty row if needed
		if (completedFormIds.size() <= 0) {
			addEmptyRow(formsListLayout);		
		}
		
		
		boolean previousFormFound = false;

		InvoiceViewItemListViewUtil.createPartsAndServiceTitleView(getApplicationContext(), formsListLayout, getResources().getString(R.string.forms_previously_completed));

		int rowCount = 0;
		long mobiFormId;
		String mobiFormName;

		if (this.previouslyFilledFormsPerAsset != null) {
			for (Iterator<ParcelableFilledForm> formIterator = previouslyFilledFormsPerAsset
					.iterator(); formIterator.hasNext();) {
				ParcelableFilledForm workOrderFilledForm = (ParcelableFilledForm) formIterator.next();
									
				long filledFormId = workOrderFilledForm.getFilledFormId();
				mobiFormId = workOrderFilledForm.getFormId();

				// if this form has been completed this iteration do not add it again from the previously
				// filled forms list
				if (completedFormIds.contains(mobiFormId)) {
					continue;
				}

				mobiForm = this.getMobiForm(mobiFormId);
				if (mobiForm != null) {
					mobiFormName = mobiForm.getName(); 
				} else {
					// Falls back to the name stored on the filled form when the form is not in
					// workOrderForms.
					mobiFormName = workOrderFilledForm.getFormName();
				}
				
				// These rows get a yellow icon and a short filled-date suffix from addFormView.
				addFormView(formsListLayout, rowCount++, mobiFormName, mobiFormId, filledFormId, false, null, workOrderFilledForm);
				previousFormFound = true;
			}
		}
		
		if (!previousFormFound) {
			addEmptyRow(formsListLayout);
		}
		
		InvoiceViewItemListViewUtil.createPartsAndServiceTitleView(getApplicationContext(), formsListLayout, getResources().getString(R.string.forms_recommended));

		// A category greater than 0 selects the three-tier search; otherwise forms are recommended
		// by asset type only.
		long fillFormCategoryId = actionItem.getLongOption("FormCategoryId", 0L);
		Log.e("MobiDebug", " fill form categoryId " + fillFormCategoryId);

		List<ParcelableMobiForm> assetForms = application.geAssetFormList();
		Set<Long> foundFormKeys = new HashSet<Long>();
				
		// Tiers in order: asset forms that match both the category and the asset type; then asset
		// forms that match the category; then work order forms that match the category. For
		// example, with category 5 and asset type 12, a form with category 5 and holder ref 12
		// stops the search at the first tier. No placeholder row is added in this branch.
		if (fillFormCategoryId > 0) {
			boolean categoryFound = false;
			ParcelableMobiForm mobiFormIter;

			if (assetForms != null) {
				// now sort forms by name
				Collections.sort(assetForms,
						new Comparator<ParcelableMobiForm>() {
							public int compare(ParcelableMobiForm mobiFormOne,
									ParcelableMobiForm mobiFormTwo) {
								return mobiFormOne.getName().compareTo(mobiFormTwo.getName());
							}
						});
			}
			
			Log.e("MobiDebug", "assetForm size ");
			rowCount = 0;
			if (assetForms != null && !assetForms.isEmpty()) {				
				// try to get to filter by asset form first
				for (Iterator<ParcelableMobiForm> formIterator = assetForms
						.iterator(); formIterator.hasNext();) {
					mobiFormIter = formIterator.next();
							
				     Log.e("MobiDebug", "assetForm mobiFormIter assetType " + this.asset.getTypeId() + " formHolderRefId " + mobiFormIter.getHolderRefId() + " categoryId " + mobiFormIter.getFormCategoryId()); 
				     
					if (mobiFormIter != null
					// check for the category
							&& mobiFormIter.getFormCategoryId() == fillFormCategoryId
							// check for the type of product
							&& (this.asset.getTypeId() > 0 && mobiFormIter.getHolderRefId() > 0 && this.asset.getTypeId() == mobiFormIter.getHolderRefId())) {
						// Marked found even when the form is then skipped as completed or already
						// listed, so a match suppresses the later tiers even if it adds no row.
						categoryFound = true;
						// if this form has been completed this iteration do not add it again from the previously
						// filled forms list
						if (!completedFormIds.contains(mobiFormIter.getId()) && !foundFormKeys.contains(mobiFormIter.getId())) {
							mobiFormId = mobiFormIter.getId();
							mobiFormName = mobiFormIter.getName(); 
							
							foundFormKeys.add(mobiFormId);
	
							addFormView(formsListLayout, rowCount++, mobiFormName, mobiFormId, 0, false, null, null);
						}
					}
				}
				
				// just filter by category
				if (!categoryFound) {
					for (Iterator<ParcelableMobiForm> formIterator = assetForms
							.iterator(); formIterator.hasNext();) {
						mobiFormIter = formIterator.next();
						if (mobiFormIter != null
								// check for the category
								&& mobiFormIter.getFormCategoryId() == fillFormCategoryId) {
							categoryFound = true;
							// if this form has been completed this iteration do not add it again from the previously
							// filled forms list
							if (!completedFormIds.contains(mobiFormIter.getId()) && !foundFormKeys.contains(mobiFormIter.getId())) {
								mobiFormId = mobiFormIter.getId();
								mobiFormName = mobiFormIter.getName();										
								
								foundFormKeys.add(mobiFormId);
		
								addFormView(formsListLayout, rowCount++, mobiFormName, mobiFormId, 0, false, null, null);
							}
						}
					}
				}
			}
			

			// just grab forms with this categories... if anyone cares
			if (!categoryFound && workOrderForms != null) {
				for (Iterator<ParcelableMobiForm> formIterator = workOrderForms
						.iterator(); formIterator.hasNext();) {
					mobiFormIter = (ParcelableMobiForm) formIterator.next();
					if (mobiFormIter != null
							&& mobiFormIter.getFormCategoryId() == fillFormCategoryId) {
						// if this form has been completed this iteration do not add it again from the previously
						// filled forms list
						if (!completedFormIds.contains(mobiFormIter.getId()) && !foundFormKeys.contains(mobiFormIter.getId())) {
							mobiFormId = mobiFormIter.getId();
							mobiFormName = mobiFormIter.getName();										
							
							foundFormKeys.add(mobiFormId);
	
							addFormView(formsListLayout, rowCount++, mobiFormName, mobiFormId, 0, false, null, null);
						}
					}
				}
			}
		} else {
			// Without a category: asset forms that match the asset type are used, or every asset
			// form if none match. A placeholder row is added only when assetForms is non-empty and
			// no row was added.
			rowCount = 0;
			
			if (assetForms != null && !assetForms.isEmpty()) {				
				boolean foundFilter = false;
				boolean formAdded = false;
				ParcelableMobiForm mobiFormIter;
				// try to get to filter by asset form first
				for (Iterator<ParcelableMobiForm> formIterator = assetForms
						.iterator(); formIterator.hasNext();) {
					mobiFormIter = formIterator.next();
				     Log.e("MobiDebug", "assetForm mobiFormIter assetType " + this.asset.getTypeId() + " formHolderRefId " + mobiFormIter.getHolderRefId() + " categoryId " + mobiFormIter.getFormCategoryId()); 
					if (this.asset.getTypeId() > 0 && mobiFormIter.getHolderRefId() > 0 && this.asset.getTypeId() == mobiFormIter.getHolderRefId()) {
						// Set before the completed check, so if every type match is already
						// completed, the fallback is skipped and only the placeholder row appears.
						foundFilter = true;
 
						// if this form has been completed this iteration do not add it again from the previously
						// filled forms list
						if (!completedFormIds.contains(mobiFormIter.getId()) && !foundFormKeys.contains(mobiFormIter.getId())) {
							mobiFormId = mobiFormIter.getId();
							mobiFormName = mobiFormIter.getName(); 				
										
							foundFormKeys.add(mobiFormId);
	
							addFormView(formsListLayout, rowCount++, mobiFormName, mobiFormId, 0, false, null, null);
							formAdded = true;
						}
					}
				}
				

				if (!foundFilter) {
					for (Iterator<ParcelableMobiForm> formIterator = assetForms
							.iterator(); formIterator.hasNext();) {
						mobiFormIter = formIterator.next();
						// if this form has been completed this iteration do not add it again from the previously
						// filled forms list
						if (!completedFormIds.contains(mobiFormIter.getId()) && !foundFormKeys.contains(mobiFormIter.getId())) {
							mobiFormId = mobiFormIter.getId();
							mobiFormName = mobiFormIter.getName(); 										
							
							foundFormKeys.add(mobiFormId);
	
							addFormView(formsListLayout, rowCount++, mobiFormName, mobiFormId, 0, false, null, null);
							formAdded = true;
						}
					}
				}
			
				if (!formAdded) {
					addEmptyRow(formsListLayout);
				}
			}
		}
		
		// Listeners are set again on every redraw, replacing the previous ones.
		cancelButton.setOnClickListener(new OnClickListener() {

			// Returns RESULT_OK with a "cancelled" extra, so the caller tells a cancel apart by
			// the extra and not by the result code.
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("cancelled", true);
				setResult(BaseActivity.RESULT_OK, intent);
				
				finish();
				return;
			}
		});
		
		allFormsButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				showAllForms();
			}
		});

	
	}
	

	/**
	 * Same as updateForms, except shows all work order forms
	 */
	public void showAllForms() {
		// Every work order form is listed in name order with no exclusions; since each row has
		// filledFormId 0 and no previous form, every icon is red.
		assetFormsRelativeLayout.setVisibility(View.GONE);
		allFormsRelativeLayout.setVisibility(View.VISIBLE);
		allFormsListLayout.removeAllViews();
		
		boolean showPricing;
		RalmeToAndroidApplication application =  (RalmeToAndroidApplication) getApplication();
		showPricing = application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE, false);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
		long mobiFormId;
		String mobiFormName;

		if (workOrderForms != null) {
			int row = 0;
			for (Iterator<ParcelableMobiForm> formIterator = workOrderForms.iterator(); formIterator
					.hasNext();) {
				ParcelableMobiForm mobiFormIter = (ParcelableMobiForm) formIterator.next();
				
				mobiFormId = mobiFormIter.getId();
				mobiFormName = mobiFormIter.getName(); 

				addFormView(allFormsListLayout, row++, mobiFormName, mobiFormId, 0, false, null, null);
			}
		}
		
	
		// Returns to the asset panel by rebuilding it.
		allFormsCancelButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				updateForms();
			}
		});

	}
	/**
	 * Redraws the sections and rebuilds the action menu; every successful data path ends here.
	 */
	public void updateFields() {
		updateForms();
		createActionMenu();
	}

	public void addEmptyRow(LinearLayout item) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with attachToRoot false so that layout params come from the parent, then added
		// explicitly.
		View emptyRow = inflater.inflate(R.layout.service_assets_form_list_item_empty, item, false);

		item.addView(emptyRow);
	}
	
	/**
	 * Builds one row and adds it to the given layout. The row index counts from 0 within each
	 * section and only sets the striping: even rows get the action item background and odd rows
	 * get white.
	 */
	public void addFormView(LinearLayout formsListLayout, int row, String mobiFormName, final long mobiFormId, final long filledFormId, boolean completed, final ParcelableWorkOrderAssetActionItemResult actionItemResult, final ParcelableFilledForm previousFilledForm) {
	
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View workOrderFormItem = inflater.inflate(R.layout.service_assets_form_list_item, formsListLayout, false);
		ImageView completeIcon = null;
		
		TextView workOrderFormItemName = (TextView) workOrderFormItem.findViewById(R.id.wo_form_item_name);
		
		completeIcon = (ImageView) workOrderFormItem.findViewById(R.id.wo_form_item_img);

		if (row % 2 == 0) {
			workOrderFormItem.setBackgroundColor(getResources().getColor(R.color.action_item_background));
		} else {
			workOrderFormItem.setBackgroundColor(getResources().getColor(R.color.white));
		}
	
		workOrderFormItemName.setText(mobiFormName);
		// Icon rule: an own filled form (filledFormId > 0, completed) is green; a filled id that
		// is not completed, or a previous form, is yellow; anything else is red.
		if (filledFormId > 0) {
			if (completed) {
				completeIcon.setImageDrawable(getResources().getDrawable(R.drawable.delivery_assets_grn));
			} else {
				completeIcon.setImageDrawable(getResources().getDrawable(R.drawable.delivery_assets_yel));
			}

		} else if (previousFilledForm != null) {
			completeIcon.setImageDrawable(getResources().getDrawable(R.drawable.delivery_assets_yel));
		} else {
			completeIcon.setImageDrawable(getResources().getDrawable(R.drawable.delivery_assets_red));
		}
		

		if (previousFilledForm != null) {
			workOrderFormItemName.setText(mobiFormName + " " + '(' + SimpleDateUtil.formatShortDate(this, previousFilledForm.getFilledDate())
					+ ')');

		}
		
		workOrderFormItem.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(ServiceAssetsFormListActivity.this, FormEditActivity.class);

				// Only forms filled on this work order open by their filledFormId. A previous form
				// instead passes the object returned by copyFilledForm under "filledForm", so the
				// editor starts from that earlier data.
				if (filledFormId > 0 && previousFilledForm == null) {
					intent.putExtra("filledFormId", filledFormId);
				}

				intent.putExtra("formId", mobiFormId);
				intent.putExtra("actionItem", actionItem);
				
				setWorkOrderIntent(intent, workOrder);				
				
				intent.putExtra("formWorkOrderId", true);

				if (asset != null) {
					intent.putExtra("asset", asset);
					intent.putExtra("assetFormFlag", true);
				}
				
				if (previousFilledForm != null) {
					intent.putExtra("filledForm", previousFilledForm.copyFilledForm());
				}
				// With an asset, the editor gets an action item result. A completed row reuses its
				// result string and ids; otherwise zero ids and an empty string describe a new
				// result. Either way, the related entity is this form.
				if (asset != null) {
					if (actionItemResult != null) {
						ParcelableActionItemResult result = new ParcelableActionItemResult();
						result.setActionItemResultString(actionItemResult.getActionItemResultString());
						result.setAssetId(asset.getInstalledProductId());
						result.setActionItemResultId(actionItemResult.getActionItemResultId());
						result.setTypeActionItemId(actionItemResult.getWorkOrderActionItemId());
						result.setActionItemRelatedEntityId(mobiFormId);
						result.setActionItemRelatedEntityTypeId(RalmeToEntityType.MOBI_FORM.getId());
						intent.putExtra("actionItemResult", result);
					} else {
						ParcelableActionItemResult result = new ParcelableActionItemResult();
						result.setActionItemResultString("");
						result.setAssetId(asset.getInstalledProductId());
						result.setActionItemResultId(0);
						result.setTypeActionItemId(0);
						result.setActionItemRelatedEntityId(mobiFormId);
						result.setActionItemRelatedEntityTypeId(RalmeToEntityType.MOBI_FORM.getId());
						intent.putExtra("actionItemResult", result);
					}
				}
				
				// An own filled form uses SAVE_FORM_REQUEST_CODE, which only redraws on return.
				// All other rows use FILLED_FORM_REQUEST_CODE, whose returned result can update
				// the action item.
				if (filledFormId > 0 && previousFilledForm == null) {
					if (filledFormId > 0 && previousFilledForm == null) {
						// do not add the prepopulated form data
						int requestCode = SAVE_FORM_REQUEST_CODE;
						startActivityForResult(intent, requestCode);				
					}
				} else {			
					int requestCode = FILLED_FORM_REQUEST_CODE;
					
					startActivityForResult(intent, requestCode);
				}
			}
		});
		formsListLayout.addView(workOrderFormItem);
	}


	/**
	 * Linear search that returns the first form with the id; it returns null when the list is
	 * null, for example after refresh, or when no form matches.
	 */
	public ParcelableMobiForm getMobiForm(long mobiFormId) {
		if (this.workOrderForms != null) {
			for (Iterator<ParcelableMobiForm> mobiFormIterator = this.workOrderForms
					.iterator(); mobiFormIterator
					.hasNext();) {
				ParcelableMobiForm aMobiForm = (ParcelableMobiForm) mobiFormIterator
						.next();
				if (aMobiForm.getId() == mobiFormId) {
					return aMobiForm;
				}
			}
		}
		return null;
	}

	@Override
	public void createActionMenu() { 
		// Array of three slots, of which only the refresh item is filled here before the base
		// class builds the menu.
		actionMenuItems = new ActionMenuItem[3];
	
		actionMenuItems[0] = new ActionMenuItem(
				getDrawableId("refresh", R.drawable.refresh),
				PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh,
				new View.OnClickListener() {
					public void onClick(View v) {
						// reset work order forms to null so this all currently looks up forms and
						// then updates
						workOrderForms = null;
						workOrderFilledForms = null;
						getWorkOrderForms(false);
					}
				});
		
		super.createActionMenu();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ParcelableActionItemResult actionItemResult = null;
		// BACKTO redraws only on RESULT_OK. SAVE_FORM redraws whatever the result code.
		switch (requestCode) {
		case BACKTO_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				updateFields();
			}
			break;
		case FILLED_FORM_REQUEST_CODE:
			if (data != null && data.getExtras() != null) {
				// When the editor returns a result, the asset id is stamped on it and the action
				// item update is sent; the redraw waits for the work order reload that follows the
				// update.
				if (data.getExtras().containsKey("actionItemResult")) {
					actionItemResult = (ParcelableActionItemResult) data.getExtras().getParcelable("actionItemResult");
					if (asset != null) {
						Log.e("MobiDebug", " Updating ActionItemResult assetId " + asset.getInstalledProductId());
						actionItemResult.setAssetId(asset.getInstalledProductId());
					}
					if (actionItem != null && actionItemResult != null) {
						this.updateActionItem(actionItem, actionItemResult);
					}
				} else {
					// Without a returned result, the screen simply redraws.
					updateFields();
				}
			} else {
				updateFields();
			}
			
			break;

		case SAVE_FORM_REQUEST_CODE:
			updateFields();
			break;

		}
	}
	
	/**
	 * this method will update the ActionItem by marking it completed and adding a result
	 * 
	 * @param actionItem
	 * @param actionItemResult
	 */
	public void updateActionItem(ParcelableActionItem actionItem, ParcelableActionItemResult actionItemResult) {
		BaseAsyncTask createTask = new BaseAsyncTask(this);
		final BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_UPDATE_ACTION_ITEM);

		queryRequest.addAttribute("actionItem", actionItem);
		
		if (asset != null) {
			actionItemResult.setAssetId(asset.getInstalledProductId());
		}
		
		if (actionItemResult != null && workOrder != null && workOrder.getAppointmentId() > 0) {
			actionItemResult.setAppointmentId(workOrder.getAppointmentId());
		}
		
		queryRequest.addAttribute("actionItemResult", actionItemResult);
		createTask.execute(queryRequest);
	}
	
	/**
	 * load work order for use in this activity
	 * 
	 * @param workOrderId
	 */
	protected void getWorkOrder(final long workOrderId, boolean refresh) {
		final BaseQueryRequestDTO queryRequest;
		BaseAsyncTask updateWoTask;

		queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_WORK_ORDER);
		queryRequest.addAttribute("objId", workOrderId);
		queryRequest.addAttribute("refresh", true);
		updateWoTask = new BaseAsyncTask(this);
		updateWoTask.setProcessError(false);
		updateWoTask.execute(queryRequest);
    }
	
	@Override
	public void onBackPressed() {

		Log.d("CDA", "onBackPressed Called");

		Log.e("MobiDebug","workOrder is not null EstimateActivity");
		Intent intent = new Intent();
		setResult(BaseActivity.RESULT_OK, intent);
		intent.putExtra("cancelled", true);
		finish();
	}
}
