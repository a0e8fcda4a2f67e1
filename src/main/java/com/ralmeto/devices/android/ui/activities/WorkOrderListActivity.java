/*
 * Shows the logged-in user's work orders for one day as a list, and lets the user step between
 * days, search, scan codes, and open, edit, close or copy forms into a work order. createUI builds
 * a default search of ten rows for today, assigned to the logged-in user, and starts several
 * background queries through BaseAsyncTask. Each result comes back through updateFields, which
 * branches on the query type, filters and stores the list, and then rebuilds the footer action
 * menu. updateList sorts and binds the stored list, and updateSearchLayout swaps the list for a
 * search form that builds a new search when submitted. The shared `search` field holds the current
 * criteria: the footer buttons, the search dialog and the search form replace it, while onResume
 * and the detail-screen result handler reuse it as it stands.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralmeto.device.common.dto.EntityActionDTO;
import com.ralmeto.device.common.dto.EntityActionTypeBO;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityCopyForms;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.controls.WorkOrderContextMenuControl;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class WorkOrderListActivity extends BaseListActivity {

	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms. The previous-day and next-day actions add it to or
	 * subtract it from currentDate as plain arithmetic, with no calendar logic.
	 */
	private static final long DAY_IN_MILLIS =  24 * 60 * 60 * 1000;
	/**
	 * Request code used when a row or a scan match opens WorkOrderActivity; onActivityResult
	 * checks for it to decide whether to refresh the list or re-run the current search.
	 */
	private static final int WORKORDER_LIST_DETAILS = 1942;
	/**
	 * onActivityResult treats this request code as a scanner result: it reads the SCAN_RESULT
	 * extra and looks the text up in the loaded list.
	 */
	private static final int WORKORDER_ASSET_CODE = 1992; // scan code

	private static final int SEARCH_WORKORDER_DIALOG_ID = 2;
	/**
	 * showDialog passes this id, and onCreateDialog answers it with a date picker seeded from
	 * dYear, dMonth and dDay.
	 */
	static final int DATE_DIALOG_ID = 3;
	/**
	 * The current criteria. Default, day-step and search-form actions replace the whole object
	 * rather than editing it. A saved search returned by the server also replaces it, and onResume
	 * sends it as it stands.
	 */
	protected ParcelableWorkOrderSearch search = null;
	private WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();
	private ListView listView = null;
	private RelativeLayout listRelativeLayout;
	private TextView noWorkOrderListView;
	private EditText assignedDateText = null;
	/**
	 * Holds the list from the last QUERY_GET_WORK_ORDER_LIST result, after the closed and project
	 * filters. It is null until that first result arrives, and updateList and the scan lookup do
	 * nothing while it is null.
	 */
	List<ParcelableWorkOrder> workOrders = null;
	/**
	 * The day being viewed, in milliseconds. The default actions reset it to now, and the
	 * previous/next actions move it by one DAY_IN_MILLIS step each.
	 */
	private long currentDate = System.currentTimeMillis();
	/**
	 * Produces the zero-padded month/day/four-digit-year strings put into search.setDate;
	 * updateSearchLayout parses that same pattern back.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
	private String workOrdersTitle = null;
	/**
	 * The date picker's selection. dMonth is zero-based as in Calendar, so the search button adds
	 * one when it writes the date string.
	 */
	int  dYear;
	int  dMonth;
	int  dDay;
	/**
	 * If this dialog is showing when the activity pauses, onPause dismisses it and finishes the
	 * activity.
	 */
	private Dialog workOrderSearchDialog = null;
	private LinearLayout searchLayout = null;
	private LinearLayout addButtonLayout;
	private Button addButton, moreButton;
	private ListAdapter adapter = null;
	/**
	 * Set from intent extras when the list is opened to choose a target for copying forms. While
	 * entityCopyForms is non-null, tapping a row copies forms into that work order instead of
	 * opening it.
	 */
	private ParcelableWorkOrder fromCopyWorkOrder;
	private ParcelableEntityCopyForms  entityCopyForms;
	/**
	 * While this extra is present, updateFields keeps project work orders even when the
	 * application is set to hide them.
	 */
	private ParcelableCheckListItem checkListItem;
	private ParcelableCustomer customer;
	/**
	 * Loaded by QUERY_GET_RECIPIENTS the first time search is opened. Once it is loaded, later
	 * searches open the form without asking the server again.
	 */
	private List<ParcelableRecipient> recipientList;
	/**
	 * Work-order actions flagged list-only, in the order the application returned them. The More
	 * dialog lists them in the same order, so a clicked index maps straight back to an entry here.
	 * The list stays null unless the user may add work orders.
	 */
	private List<EntityActionDTO> listEntityActionList = null;

	/**
	 * Fetched in the background at startup. If it has not arrived when the search form opens, the
	 * custom-status spinner gets no adapter.
	 */
	private List<ParcelableIdName> customStatusList;
	/**
	 * Records the picked date, stores it on the current search as the assigned date, and shows it
	 * short-formatted. Calendar.set changes only the date, so the stored millis keep the current
	 * time of day. assignedDateText must already have been looked up by updateSearchLayout.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener =
		new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				dYear = year;
				dMonth = monthOfYear;
				dDay = dayOfMonth;

				Calendar assignedDate = Calendar.getInstance();

				assignedDate.set(dYear, dMonth, dDay);
				if(search != null){
					search.setAssignedDate(assignedDate.getTimeInMillis());
				}
				assignedDateText.setText(SimpleDateUtil.formatShortDate(WorkOrderListActivity.this, assignedDate.getTimeInMillis()));
			}
		};


		/**
		 * Delegates to the shared context-menu control, passing this activity and the application.
		 */
		private void viewWorkOrder(ParcelableWorkOrder workOrder) {
			RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
			workOrderContextMenuControl.viewWorkOrder(this, workOrder, true, mApp);
		}

		/**
		 * Sets the layout and title, seeds the default search, and reads the optional copy and
		 * customer extras. It then configures the Add and More buttons and fires the list query,
		 * followed by the saved-search and custom-status queries.
		 */
		@Override
		public void createUI() {

			layoutId = R.layout.wo_list;
			workOrdersTitle = getResources().getString(R.string.work_order_list_title);
			RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this.getApplication();
			// A configured plural name replaces the default title only when it has visible text; a
			// value of only spaces keeps the resource string.
			String tmpStr = mApp.getEntityPlural(RalmeToEntityType.WORKORDER.getId());
			if(tmpStr != null && tmpStr.trim().length() > 0){
				workOrdersTitle = tmpStr;
			}
			title = workOrdersTitle;
			setContentView(layoutId);

			// These default values also appear in the refresh action, in the first option of the
			// search dialog and in refreshWorkOrderList; keep all four in step when changing them.
			search = new ParcelableWorkOrderSearch();
			search.setRowCount(10);
			search.setAssignedForToday(true);

			currentDate = System.currentTimeMillis();
			search.setDate(df.format(new Date(currentDate)));
			search.setAssignedDate(currentDate);
			search.setAssignedToId(mApp.getLoggedInUserId());
			search.setStatusId(-1);
			search.setDefault(true);
			listView = (ListView) findViewById(R.id.work_orders_list);
			searchLayout = (LinearLayout) findViewById(R.id.work_orders_search_layout);
			noWorkOrderListView = (TextView) findViewById(R.id.no_work_orders_text);
			addButtonLayout = (LinearLayout) findViewById(R.id.result_button_layout); 
			addButton = (Button) findViewById(R.id.add_new_button);
			moreButton = (Button) findViewById(R.id.more_button);
			listRelativeLayout = (RelativeLayout) findViewById(R.id.wo_list_relative_layout);

			// Each extra is optional and is read only if its key is present, so any of the four
			// fields may remain null afterwards.
			Intent intent = getIntent();
			if(intent != null){
				Bundle extras = intent.getExtras();

				if(extras != null){

					if(extras.containsKey("fromCopyWorkOrder")){
						fromCopyWorkOrder = (ParcelableWorkOrder) extras.getParcelable("fromCopyWorkOrder");
					}
					if(extras.containsKey("entityCopyForms")){
						entityCopyForms = (ParcelableEntityCopyForms) extras.getParcelable("entityCopyForms");
					}
					if(extras.containsKey("checkListItem")){
						checkListItem = (ParcelableCheckListItem) extras.getParcelable("checkListItem");
					}
					if(extras.containsKey("customer")){
						customer = (ParcelableCustomer) extras.getParcelable("customer");
					}
				}
			}

			createListUI();

			// Both the Add button and the More button depend on ADD_WORKORDER access. Without it,
			// listEntityActionList stays null, which is why showMoreOptionsDialog and its handler
			// check for null.
			if (mApp.hasAccessTo(ActionTypeBO.ADD_WORKORDER)) {
				addButtonLayout.setVisibility(View.VISIBLE);
				addButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {


						Intent intent = new Intent(WorkOrderListActivity.this, WorkOrderAddActivity.class);

						intent.putExtra("addWorkOrderFlag", true);
						startActivity(intent);

					}
				});


				listEntityActionList = new ArrayList<EntityActionDTO>();
				Vector<EntityActionDTO> arrEntityActionList = mApp.getEntityActionList();

				if (arrEntityActionList != null && arrEntityActionList.size() > 0) {

					for (int i=0; i< arrEntityActionList.size(); i++) {

						EntityActionDTO entityActionDTO = arrEntityActionList.get(i);


						// Logs each entity action as JSON at error level while scanning them.
						Log.e("MobiDebug"," entityAction "+entityActionDTO.toJson());

						// Keeps an action only if it is list-only and belongs to the work-order
						// entity type; for example, a list-only action on customers is skipped.
						if (entityActionDTO.isListOnlyAction() && entityActionDTO.getEntityTypeId() == RalmeToEntityType.WORKORDER.getId()) {

							listEntityActionList.add(entityActionDTO);
						}
					}
				}

				// More appears only when at least one matching action was found; otherwise the
				// button is removed from the layout.
				if (listEntityActionList != null && listEntityActionList.size() > 0) {
					moreButton.setVisibility(View.VISIBLE);
					moreButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							showMoreOptionsDialog();

						}
					});

				} else {
					moreButton.setVisibility(View.GONE);
				}


			} else {
				addButtonLayout.setVisibility(View.GONE);
			}

			// There are three start modes. Copy mode filters by the source work order's customer
			// and address. A customer extra alone filters by that customer. Otherwise the default
			// search is used. Each path issues the list query exactly once.
			if(fromCopyWorkOrder != null && entityCopyForms != null){
				search.setDefault(false);
				if(fromCopyWorkOrder.getCustomer() != null){
					search.setCustomerId(fromCopyWorkOrder.getCustomer().getCustomerId());
				}

				if(fromCopyWorkOrder.getAddress() != null){
					search.setAddressId(fromCopyWorkOrder.getAddress().getAddressId());
				}

				// In copy mode, the customer extra is used only when the source work order carries
				// no customer of its own.
				if(fromCopyWorkOrder.getCustomer() == null && customer != null){
					search.setCustomerId(customer.getCustomerId());
				}
				getWorkOrderList(search);
			} else if (customer != null) {
				search.setDefault(false);
				search.setCustomerId(customer.getCustomerId());
				getWorkOrderList(search);
			}else {
				getWorkOrderList(search);
			}

			// Both queries run silently after the list query. A saved search returned here
			// replaces `search` but does not reload the list by itself; it takes effect on the
			// next load that reuses the field, such as onResume.
			getSavedWorkOrderSearch();
			getWorkOrderStatusList();


			// Flag read by the base class; it is set after the UI has been built.
			useNaturalOrientation = true;

		}

		/**
		 * Public entry point that forwards typed open-search text to openSearch.
		 */
		public void listOpenSearch(String openSearchText){
			openSearch(openSearchText);
		}



		/**
		 * Fetches the user's saved search with no progress dialog and with error processing turned
		 * off, so a failure does not interrupt the list screen.
		 */
		private void getSavedWorkOrderSearch() {
			BaseAsyncTask saveWorkOrderSearchTask= new BaseAsyncTask(this);
			BaseQueryRequestDTO  baseQueryRequestDTO = new BaseQueryRequestDTO (QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH);
			saveWorkOrderSearchTask.setProcessError(false);
			saveWorkOrderSearchTask.setShowProgressDialog(false);
			saveWorkOrderSearchTask.execute(baseQueryRequestDTO);
		}

		/**
		 * Every list reload goes through here. The criteria travel as the "workOrderSearch"
		 * attribute, and the answer comes back to updateFields as QUERY_GET_WORK_ORDER_LIST.
		 */
		private void getWorkOrderList(ParcelableWorkOrderSearch search){
			BaseAsyncTask  workOrderListTask = new BaseAsyncTask(this);
			BaseQueryRequestDTO  baseQueryRequestDTO = new BaseQueryRequestDTO (QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST);
			baseQueryRequestDTO.addAttribute("workOrderSearch", search);
			workOrderListTask.execute(baseQueryRequestDTO);
		}
		/**
		 * shows dialog for selection of more options 
		 */
		protected void  showMoreOptionsDialog() {

			// Offers the list-only actions by name. The adapter keeps listEntityActionList's order
			// so the click handler can match entries by position.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.more_options));
			ArrayAdapter<AdapterItem> items = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
			items.setDropDownViewResource(android.R.layout.simple_list_item_1);

			if (listEntityActionList != null && listEntityActionList.size() > 0) {
				for (EntityActionDTO listEntityAction : listEntityActionList) {

					items.add(new AdapterItem(listEntityAction.getEntityActionId(), listEntityAction.getName()));
				}
			}

			// The same handler serves the rows and Cancel. Android passes the positive button as a
			// negative `which` value, which matches no row index.
			builder.setAdapter(items, new MoreOptionsDialogButtonClickHandler())
			.setPositiveButton(getResources().getString(R.string.general_cancel), new MoreOptionsDialogButtonClickHandler())
			.create();
			builder.show();
		}
		@Override
		public void updateFields(BaseQueryResultsDTO queryResultsDTO) {
			super.updateFields(queryResultsDTO);

			final RalmeToAndroidApplication mApp =
				(RalmeToAndroidApplication) getApplication();
			// When the custom list is enabled, every result opens CustomWorkOrderListActivity
			// instead of being processed here, and the action menu is not rebuilt.
			if(mApp.isUseCustomWoList()) {
				Intent intent = new Intent(this, CustomWorkOrderListActivity.class);
				startActivity(intent);

			} else {
				if(queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST){
					queryResult = queryResultsDTO;

					// The filters below build new lists instead of removing entries in place, and
					// each filter reassigns workOrders.
					workOrders = ((ListQueryResultsDTO)queryResultsDTO).getList();

					if(workOrders != null && workOrders.size() > 0){
						// Global admins always see closed work orders. For anyone else with the
						// option on, statuses [1, 3, 2] become [1, 2].
						if(!mApp.isGlobalAdmin() && mApp.isDoNotShowClosedWorkOrders()){
							List<ParcelableWorkOrder> tempWorkOrders = new ArrayList<ParcelableWorkOrder>();
							Iterator<ParcelableWorkOrder> itr = workOrders.iterator();
							while(itr.hasNext()){
								ParcelableWorkOrder workOrder = itr.next();
								// 3 is the closed status
								if(workOrder.getWorkOrderStatus() != 3){
									tempWorkOrders.add(workOrder);
								}
							}
							workOrders = tempWorkOrders;
						}

						// Drops any work order with a positive project id, unless a checklist item
						// came in with the intent.
						if(checkListItem == null && mApp.isDoNotShowProjectWorkOrders()){
							List<ParcelableWorkOrder> tempWorkOrders = new ArrayList<ParcelableWorkOrder>();
							Iterator<ParcelableWorkOrder> itr = workOrders.iterator();
							while(itr.hasNext()){
								ParcelableWorkOrder workOrder = itr.next();
								if(workOrder.getProjectId() <= 0){
									tempWorkOrders.add(workOrder);
								}
							}
							workOrders = tempWorkOrders;
						}

					}
					// Runs even for an empty result, so the "no work orders" text appears; a null
					// list leaves the screen unchanged.
					updateList();
				} else if(queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_EDIT_WORK_ORDER){

					// A successful close redisplays the in-memory list, whose entry was already
					// marked closed locally, instead of asking the server again.
					if(queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
						updateList();
					} else {
						showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.edit_workorder_failed));
					}
				} else if(queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST){
					if(queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
						customStatusList = ((ListQueryResultsDTO)queryResultsDTO).getList();
						// Logs the size of the returned list; a success with a null list would
						// throw here.
						Log.d("MobiDebug"," workOrder customStatusList "+customStatusList.size());

					}
				} else if(queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS){
					recipientList = ((ListQueryResultsDTO)queryResultsDTO).getList();
					// The recipients were requested by opening search, so their arrival opens the
					// form.
					updateSearchLayout();
				} else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_ENTITY_COPY_FORMS) {

					// On success or failure alike, the activity returns RESULT_OK with the target
					// work-order id and closes.
					if(queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
						Toast.makeText(this, getResources().getString(R.string.entity_forms_copy_successfull), Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(this, getResources().getString(R.string.entity_forms_copy_failed), Toast.LENGTH_LONG).show();
					}

					Intent returnIntent = new Intent();
					returnIntent.putExtra("copyToWorkOrderId", entityCopyForms.getToEntityId());
					setResult(RESULT_OK,returnIntent);
					finish();
				}  else if(queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH){
					ParcelableWorkOrderSearch savedSearch = (ParcelableWorkOrderSearch) ((ObjectQueryResultsDTO)queryResultsDTO).getObj();
					// A null saved search keeps the current criteria.
					if(savedSearch != null){
						search = savedSearch;
					}
				} else {
					updateList();
				}

				// Twelve slots are allocated and the first seven are filled below; the menu is
				// rebuilt after every processed result.
				actionMenuItems = new ActionMenuItem[12];

				actionMenuItems[0] = new ActionMenuItem(
						getDrawableId("refresh",
								R.drawable.refresh_tbg), PrivateLabelConstantsBO.REFRESH.getName(),
								R.string.icon_text_today,
								new View.OnClickListener() {
							// Resets to today's default search and puts today's date in the title.
							public void onClick(View v) {
								search = new ParcelableWorkOrderSearch();
								search.setRowCount(10);
								search.setAssignedForToday(true);
								currentDate = System.currentTimeMillis();
								search.setDate(df.format(new Date(currentDate)));
								search.setAssignedDate(currentDate);
								search.setAssignedToId(mApp.getLoggedInUserId());
								search.setStatusId(-1);
								search.setDefault(true);
								titleView.setText(workOrdersTitle + " " + SimpleDateUtil.formatShortDate(WorkOrderListActivity.this, currentDate));
								getWorkOrderList(search);
							}
						}

						);
				actionMenuItems[1] = new ActionMenuItem(
						getDrawableId("back",
								R.drawable.back_tbg), PrivateLabelConstantsBO.PREVIOUS.getName(),
								R.string.icon_text_prev_day,
								new View.OnClickListener() {
							// Moves back one day. Unlike the default search, assignedForToday is
							// false, so the explicit date decides the result.
							public void onClick(View v) {
								search = new ParcelableWorkOrderSearch();
								search.setRowCount(10);
								currentDate = currentDate - DAY_IN_MILLIS;
								titleView.setText(workOrdersTitle + " " + SimpleDateUtil.formatShortDate(WorkOrderListActivity.this, currentDate));
								search.setDate(df.format(new Date(currentDate)));
								search.setAssignedDate(currentDate);
								search.setAssignedToId(mApp.getLoggedInUserId());
								search.setAssignedForToday(false);
								search.setStatusId(-1);
								search.setDefault(true);
								getWorkOrderList(search);
							}

						});
				actionMenuItems[2] = new ActionMenuItem(
						getDrawableId("next",
						R.drawable.next_tbg), PrivateLabelConstantsBO.NEXT.getName(),
						R.string.icon_text_next_day,
						new View.OnClickListener() {
					// Same as the previous-day action, but it moves forward one day.
					public void onClick(View v) {
						search = new ParcelableWorkOrderSearch();
						search.setRowCount(10);
						currentDate = currentDate + DAY_IN_MILLIS;
						titleView.setText(workOrdersTitle + " " + SimpleDateUtil.formatShortDate(WorkOrderListActivity.this, currentDate));
						search.setDate(df.format(new Date(currentDate)));
						search.setAssignedDate(currentDate);
						search.setAssignedForToday(false);
						search.setStatusId(-1);
						search.setAssignedToId(mApp.getLoggedInUserId());
						search.setDefault(true);
						getWorkOrderList(search);
					}

				});
				actionMenuItems[3] = new ActionMenuItem(
						getDrawableId("search",
						R.drawable.search_new_tbg), PrivateLabelConstantsBO.SEARCH.getName(),
						R.string.icon_text_search,
						new View.OnClickListener() {
					// On the first use, recipients are fetched and their result opens the form; on
					// later uses the form opens at once.
					public void onClick(View v) {
						if(recipientList != null){
							updateSearchLayout();
						} else {
							getUserList();
						}

					}

				});
				actionMenuItems[4] = new ActionMenuItem(
						getDrawableId("location",
						R.drawable.location_tbg), PrivateLabelConstantsBO.NEARBY.getName(),
						R.string.icon_text_nearby,
						new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(WorkOrderListActivity.this, NearByWorkOrderListActivity.class);
						startActivity(intent);
					}

				});
				// Read once when the menu is built, so a change to the setting shows only after
				// the next rebuild.
				final boolean pickWarehouse = mApp.isPickWarehouseForLoadUnload();
				actionMenuItems[5] = new ActionMenuItem(
						getDrawableId("products",
						R.drawable.nav_load_tbg), PrivateLabelConstantsBO.NAV_LOAD.getName(),
						R.string.icon_text_load,
						new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent;
						// With warehouse picking on, Load first goes to a warehouse chooser,
						// flagged for loading; otherwise it opens the load event screen directly.
						if (pickWarehouse) {
							intent = new Intent(WorkOrderListActivity.this, WarehouseListActivity.class);

							intent.putExtra("selectLoadWarehouseFlag", true);

						} else {
							intent = new Intent(WorkOrderListActivity.this, LoadEventActivity.class);
						}

						startActivity(intent);
					}

				});

				actionMenuItems[6] = new ActionMenuItem(
						getDrawableId("products",
						R.drawable.nav_unload_tbg), PrivateLabelConstantsBO.NAV_UNLOAD.getName(),
						R.string.icon_text_unload_event,
						new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent;
						// Same choice as Load, but the chooser is flagged for unloading.
						if (pickWarehouse) {
							intent = new Intent(WorkOrderListActivity.this, WarehouseListActivity.class);
							intent.putExtra("selectUnLoadWarehouseFlag", true);
						} else {
							intent = new Intent(WorkOrderListActivity.this, UnLoadEventActivity.class);
						}
						startActivity(intent);
					}

				});

				createActionMenu();

			}

		}

		/**
		 * Blank text is ignored. Otherwise the loaded list is searched first. If nothing matches,
		 * the server is queried with the text as both work-order id and customer name, using a
		 * local search object that leaves the `search` field untouched.
		 */
		public void openSearch(String openSearchTextString){
			if(openSearchTextString != null && openSearchTextString.trim().length() > 0){
				boolean found = false;
				if(openSearchTextString != null && workOrders != null){
					found = findAssetInWorkOrderList(openSearchTextString);
				}
				if(!found){
					ParcelableWorkOrderSearch search = new ParcelableWorkOrderSearch();
					search.setWorkOrderId(openSearchTextString);
					search.setCustomerName(openSearchTextString);

					getWorkOrderList(search);
				} else {
					// A local match has already opened the work order, so the typed text is
					// cleared.
					openSearchText.setText("");
				}
			}
		}

		/**
		 * Does nothing until both the list and its view exist. When the list is empty it shows the
		 * "no work orders" text but still binds the empty adapter.
		 */
		public void updateList(){
			if(workOrders != null && listView != null){

				if(workOrders.size() > 0){
					noWorkOrderListView.setVisibility(View.GONE);
				} else {
					noWorkOrderListView.setVisibility(View.VISIBLE);
				}
				listView.setVisibility(View.VISIBLE);
				listRelativeLayout.setVisibility(View.VISIBLE);
				if(workOrders.size() > 0 ){
					// This sorts workOrders in place by the start time of the active activity.
					// Work orders without an active activity are placed after the others.
					Collections.sort(workOrders, new Comparator<ParcelableWorkOrder>() {

						public int compare(ParcelableWorkOrder object1,
								ParcelableWorkOrder object2) {
							if(object1.getActiveActivity() != null && object2.getActiveActivity() != null){
								long t1 = object1.getActiveActivity().getStartTime();
								long t2 = object2.getActiveActivity().getStartTime();
								if(t1 < t2){
									return -1;
								}else if(t1 > t2){
									return 1;
								}
								return 0;
							}
							if(object1.getActiveActivity() != null){
								return -1;
							}
							if(object2.getActiveActivity() != null){
								return 1;
							}
							return 0;
						}
					});
				}
				// Hides the search form and shows the list in its place; the Cancel button and the
				// Back key rely on this.
				searchLayout.setVisibility(View.GONE);
				RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
				// A new adapter is built each time. The click handler reads rows from this field,
				// so positions refer to the sorted list.
				adapter = new NewWorkOrderListAdapter(workOrders, WorkOrderListActivity.this);
				listView.setAdapter(adapter);
				listView.setTextFilterEnabled(true);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						final ParcelableWorkOrder workOrder  = (ParcelableWorkOrder) adapter.getItem(position);
						if (workOrder != null) {
							// In copy mode, a tap sets the tapped work order as the copy target
							// and starts the copy; its result then closes this screen.
							if(entityCopyForms != null){
								entityCopyForms.setToEntityId(workOrder.getWorkOrderId());
								copyEntityForms(entityCopyForms);
							}else{
								Intent intent = new Intent(WorkOrderListActivity.this, WorkOrderActivity.class);
								if(workOrder != null){
									WorkOrderListActivity.this.setWorkOrderIntent(intent, workOrder);
								}
								// Started for a result so that onActivityResult can refresh the
								// list or re-run the search when the detail screen returns.
								WorkOrderListActivity.this.startActivityForResult(intent, WORKORDER_LIST_DETAILS);

							}
						}

					}
				});
				registerForContextMenu(listView);

			}
		}

		/**
		 * Its result arrives as QUERY_GET_RECIPIENTS, and updateFields then opens the search form.
		 */
		private void getUserList() {
			BaseAsyncTask  userListTask = new BaseAsyncTask(this);
			BaseQueryRequestDTO  baseQueryRequestDTO = new BaseQueryRequestDTO (QueryTypeEnum.QUERY_GET_RECIPIENTS);
			userListTask.execute(baseQueryRequestDTO);
		}
		/**
		 * Error processing is turned off on the task; updateFields shows a success or failure
		 * toast based on the returned status.
		 */
		private void copyEntityForms(ParcelableEntityCopyForms  entityCopyForms){
			BaseAsyncTask copyEntityFormsTask = new BaseAsyncTask(this);
			BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO (QueryTypeEnum.QUERY_ENTITY_COPY_FORMS);
			baseQueryRequestDTO.addAttribute("copyForms", entityCopyForms);
			copyEntityFormsTask.setProcessError(false);
			copyEntityFormsTask.execute(baseQueryRequestDTO);
		}


		/**
		 * Hides the list and rebuilds every spinner of the search form from the current `search`,
		 * each time the form is opened.
		 */
		protected void   updateSearchLayout(){

			listRelativeLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			noWorkOrderListView.setVisibility(View.GONE);

			searchLayout.setVisibility(View.VISIBLE);
			final EditText cNameText = (EditText) findViewById(R.id.wo_search_cname);
			final Spinner statusSpinner = (Spinner) findViewById(R.id.wo_search_status);
			final EditText workOrderIdText = (EditText) findViewById(R.id.wo_search_woid);
			final Spinner rowCount = (Spinner) findViewById(R.id.search_row_count);
			final Spinner customStatusSpinner = (Spinner) findViewById(R.id.wo_search_custom_status);
			assignedDateText = (EditText) findViewById(R.id.wo_search_assignedDateTextView);
			final Spinner assignedTo = (Spinner) findViewById(R.id.wo_search_assignedTo);
			ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(
					this, android.R.layout.simple_spinner_item);
			final CheckBox saveThisSearch = (CheckBox)findViewById(R.id.wo_search_save_this_search);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Status rows by position: 0 is -1 (assigned and closed), 1 is new, 2 is assigned, 3
			// is closed and 4 is 0 (all). Ids 1 to 3 equal their positions, so
			// setSelection(statusId) works for them; any other id leaves position 0 selected.
			adapter.add(new AdapterItem(-1,
					getResources().getString(R.string.wo_assigned_and_closed)));
			adapter.add(new AdapterItem(1,
					getResources().getString(R.string.wo_status_new)));
			adapter.add(new AdapterItem(2,
					getResources().getString(R.string.wo_status_assigned)));
			adapter.add(new AdapterItem(3,
					getResources().getString(R.string.wo_status_closed)));
			adapter.add(new AdapterItem(0,
					getResources().getString(R.string.wo_status_all)));

			statusSpinner.setAdapter(adapter);
			ArrayAdapter<AdapterItem> customStatusAdapter = new ArrayAdapter<AdapterItem>(
					this, android.R.layout.simple_spinner_item);
			customStatusAdapter.add(new AdapterItem(0,
					getResources().getString(R.string.wo_status_all)));
			// Without loaded custom statuses the spinner gets no adapter, so getSelectedItem
			// returns null later and the custom status is left unset.
			if (customStatusList != null && customStatusList.size() > 0) {

				customStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				for (ParcelableIdName parcelableIdName : customStatusList) {
					customStatusAdapter.add(new AdapterItem(parcelableIdName.getId(),
							parcelableIdName.getName()));
				}
				customStatusSpinner.setAdapter(customStatusAdapter);

			}

			if (search != null) {
				if(search.getStatusId() > 0 && search.getStatusId() < 4){
					statusSpinner.setSelection(search.getStatusId());
				}

				cNameText.setText(search.getCustomerName());
				if (search.getWorkOrderId() != null) {
					workOrderIdText.setText(search.getWorkOrderId());
				}

				if(search.isSaveThisSearch()){
					saveThisSearch.setChecked(true);
				}
			}

			// Parses the stored MM/dd/yyyy date; if the text is missing or unparsable, the
			// calendar stays on today.
			Date assignedDate = null;
			if ((search != null) && (search.getDate() != null) && (search.getDate().length() > 0)) {
				SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
				try {
					assignedDate = formatter.parse(search.getDate());
				} catch (ParseException e) {
					// ignore, but no real harm, it will default to today
				}
			}
			Calendar assignedDateCal = Calendar.getInstance();
			if (assignedDate != null) {
				assignedDateCal.setTimeInMillis(assignedDate.getTime());
			}
			String dateStr = SimpleDateUtil.formatShortDate(this, assignedDateCal.getTimeInMillis());
			// Seeds the picker fields from the shown date, so the picker opens on the same day the
			// text displays.
			dYear = assignedDateCal.get(Calendar.YEAR);
			dMonth = assignedDateCal.get(Calendar.MONTH);
			dDay = assignedDateCal.get(Calendar.DAY_OF_MONTH);
			
			assignedDateText.setText(dateStr + "");

			assignedDateText.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Clears the text before the picker opens. If the picker is cancelled, the
					// text stays empty and the search button leaves the date off the search.
					assignedDateText.setText("");
					showDialog(DATE_DIALOG_ID);

				}
			});

			adapter = new ArrayAdapter<AdapterItem>(this,
					android.R.layout.simple_spinner_item);
			adapter
			.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Assignee rows by position: 0 is N/A (id 0), 1 is Unassigned (id -1), and after those
			// come recipients of type 1.
			adapter.add(new AdapterItem(0, getResources().getString(R.string.general_na)));
			adapter.add(new AdapterItem(-1, getResources().getString(R.string.unassigned)));

			long searchAssignedToId = 0;

			if(search != null &&  search.getAssignedToId() > 0){
				searchAssignedToId = search.getAssignedToId();
			}

			// count starts at 1 and rises before each add, so it equals the new row's position.
			// For example, recipients of types [1, 2, 1] whose third entry matches give idx 3,
			// which is that entry's row. If nothing matches, idx 0 selects N/A.
			int count = 1;
			int idx = 0;

			if (recipientList != null && recipientList.size() > 0) {

				for (ParcelableRecipient recipient : recipientList) {
					if (recipient.getType() == 1) {

						count++;
						adapter.add(new AdapterItem(recipient.getId(), recipient
								.getName()));
						if (searchAssignedToId == recipient.getId()) {
							idx = count;
						}
					}
				}
			}

			assignedTo.setAdapter(adapter);
			assignedTo.setSelection(idx);

			if(search != null){

				if(search.getAssignedToId() == 10){
					rowCount.setSelection(0);
				} else if (search.getRowCount() == 20) {
					rowCount.setSelection(1);
				} else if (search.getRowCount() == 50) {
					rowCount.setSelection(2);
				} else {	
					rowCount.setSelection(3);
				}

			}

			// Row-count rows are 10, 20, 50 and "All" (-1); any other stored row count selects
			// "All".
			adapter = new ArrayAdapter<AdapterItem>(this,
					android.R.layout.simple_spinner_item);
			adapter
			.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter.add(new AdapterItem(10, getResources().getString(R.string.ten)));
			adapter.add(new AdapterItem(20, getResources().getString(R.string.twenty)));
			adapter.add(new AdapterItem(50, getResources().getString(R.string.fifty)));
			adapter.add(new AdapterItem(-1, getResources().getString(R.string.all)));

			rowCount.setAdapter(adapter);

			if(search != null){
				if (search.getRowCount() == 10) {
					rowCount.setSelection(0);
				} else if (search.getRowCount() == 20) {
					rowCount.setSelection(1);
				} else if (search.getRowCount() == 50) {
					rowCount.setSelection(2);
				} else {	
					rowCount.setSelection(3);
				}
			}

			Button cancelButton = (Button) findViewById(R.id.search_cancel);

			Button searchButton = (Button) findViewById(R.id.search_search);

			// Submitting builds a brand-new search from the form. Fields the form does not cover,
			// such as the assigned millis and the assignedForToday flag, start fresh.
			searchButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					search = new ParcelableWorkOrderSearch();
					search.setSaveThisSearch(saveThisSearch.isChecked());
					search.setCustomerName(cNameText.getText().toString());
					String woIdStr = workOrderIdText.getText().toString();
					if (woIdStr != null && woIdStr.length() > 0) {
						search.setWorkOrderId(woIdStr);
					}


					// The selected row's id becomes the row count, so "All" sends -1.
					AdapterItem adapterItem = (AdapterItem) rowCount.getSelectedItem();

					if(adapterItem != null) {
						search.setRowCount((int)adapterItem.getId());

					}

					AdapterItem adapterItemAssigned = (AdapterItem) assignedTo.getSelectedItem();
					// The assignee spinner always holds at least the two fixed rows, so a
					// selection exists here.
					long assignedToId = adapterItemAssigned.getId();
					search.setAssignedToId(assignedToId);

					StringBuilder strDate = new StringBuilder();
					String assignedDateString = assignedDateText.getText().toString();

					if (assignedDateString != null && assignedDateString.length() > 0) {
						// Builds the date without zero-padding, unlike df. For example, dMonth 2
						// and dDay 7 give "3/7/" followed by the year.
						strDate.append(dMonth + 1).append("/").append(dDay).append("/").append(dYear);
						search.setDate(strDate.toString());
					}

					AdapterItem statusItem = (AdapterItem) statusSpinner.getSelectedItem();

					if (statusItem != null) {
						search.setStatusId((int)statusItem.getId());
					}

					AdapterItem customStatusItem = (AdapterItem) customStatusSpinner.getSelectedItem();

					if (customStatusItem != null) {
						search.setCustomStatusId(customStatusItem.getId());
					}


					/* Set the assigned today to default to false since we are searching */
					search.setAssignedForToday(false);
					// Marks the search as non-default; the default searches set true.
					search.setDefault(false);


					// The title now names the search instead of a date.
					titleView.setText(workOrdersTitle + " " + getResources().getString(R.string.wo_search_title));

					getWorkOrderList(search);

				}
			});

			cancelButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// Returns to the list already loaded, without a new query.
					updateList();

				}
			});

		}




		/**
		 * Android's managed dialogs call this only the first time an id is shown and reuse the
		 * dialog afterwards, so the picker's start date comes from dYear, dMonth and dDay at that
		 * moment.
		 */
		@Override
		protected Dialog onCreateDialog(int id) {         
			switch (id) {
			case DATE_DIALOG_ID:
				return new DatePickerDialog(this, dateSetListener, dYear, dMonth, dDay);
			default:
				return super.onCreateDialog(id);           
			}
		}

		/**
		 * updateList registers the list for this menu; every row gets the same work-order menu.
		 */
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			super.onCreateContextMenu(menu, v, menuInfo);
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.wo_context_menu, menu);

		}

		/**
		 * info.position indexes the list view's current adapter, which holds the sorted list.
		 * Every item id, known or not, is reported as handled.
		 */
		public boolean onContextItemSelected(MenuItem item) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			ListAdapter adapter = listView.getAdapter();
			ParcelableWorkOrder workOrder  = (ParcelableWorkOrder)adapter.getItem(info.position);


			switch (item.getItemId()) {
			case R.id.cmenu_wo_customer:
				viewWorkOrderCustomer(workOrder);
				return true;
			case R.id.cmenu_wo_directions:
				viewDirections(workOrder);
				return true;
			case R.id.cmenu_wo_notes:
				viewWorkOrderNotes(workOrder);
				return true;

			case R.id.cmenu_wo_close:
				closeWorkOrder(workOrder);
				return true;
			case R.id.cmenu_wo_view:
				viewWorkOrder(workOrder);
				return true;
			case R.id.cmenu_wo_edit:
				editWorkOrder(workOrder);
				return true;
			default:
				return true;
			}

		}


		/**
		 * Sets the status on the passed object itself before sending the edit. On success,
		 * updateFields redisplays the list; on failure it shows a toast.
		 */
		public void closeWorkOrder(ParcelableWorkOrder workOrder) {
			if (workOrder != null) {
				BaseQueryRequestDTO editWorkOrderRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_WORK_ORDER);
				// 3 is the closed status
				workOrder.setWorkOrderStatus(3);
				editWorkOrderRequest.addAttribute("workOrder", workOrder);
				BaseAsyncTask updateWorkOrderTask = new BaseAsyncTask(this);
				updateWorkOrderTask.execute(editWorkOrderRequest);
			}
		}

		/**
		 * Passes the id in the intent and the full object through the application, by way of
		 * setWorkOrderIntent.
		 */
		public void  editWorkOrder(ParcelableWorkOrder workOrder) {
			Intent intent = new Intent(this, WorkOrderEditActivity.class);
			if(workOrder != null){
				setWorkOrderIntent(intent, workOrder);
			}
			startActivity(intent);
		}
		/**
		 * Passes the work order's customer as the "customer" extra; a null work order opens the
		 * screen with no extra.
		 */
		public void  viewWorkOrderCustomer(ParcelableWorkOrder workOrder) {
			Intent intent = new Intent(this, CustomerActivity.class);
			if(workOrder != null){
				intent.putExtra("customer", workOrder.getCustomer());
			}
			startActivity(intent);
		}
		public void  viewWorkOrderNotes(ParcelableWorkOrder workOrder) {

			Intent intent = new Intent(this, WorkOrderNotesActivity.class);
			if(workOrder != null){
				intent.putExtra("workOrder", workOrder);
			}
			startActivity(intent);

		}
		/**
		 * Uses the coordinates when they are set. When latitude and longitude are both exactly 0,
		 * it sends the URI-encoded address text instead. For example, 40.5 and -73.2 give
		 * "40.5,-73.2" as the destination.
		 */
		public void viewDirections(ParcelableWorkOrder workOrder){
			String destinationAddressString = null;
			if(workOrder.getAddress() != null){
				if(workOrder.getAddress().getLatitude() == 0 &&  workOrder.getAddress().getLongitude() == 0){
					destinationAddressString = Uri.encode(workOrder.getAddress().getAddress());
				}else{
					destinationAddressString = workOrder.getAddress().getLatitude() + "," + workOrder.getAddress().getLongitude(); 
				}
			}

			// Opens a maps directions URL with the destination parameter through ACTION_VIEW,
			// leaving the choice of app to Android.
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW,  
					Uri.parse("http://maps.google.com/maps?daddr=" + destinationAddressString));  
			startActivity(intent);

		}

		/**
		 * Starts the form list from the given activity rather than this one, passing the work
		 * order as an extra.
		 */
		public void viewProperties(Activity activity, ParcelableWorkOrder workOrder) {

			Intent intent  = new Intent(activity, FormListActivity.class);
			if(workOrder != null){
				intent.putExtra("workOrder", workOrder);
			}
			activity.startActivity(intent);
		}

		/**
		 * Opens the add-activity screen with the appointment flag always true.
		 */
		public void addActivity(Activity activity, ParcelableWorkOrder workOrder) {

			Intent intent = new Intent(activity, ActivityAddActivity.class);
			if(workOrder != null){
				intent.putExtra("workOrder", workOrder);
			}
			intent.putExtra("appointment", true);
			activity.startActivity(intent);
		}


		/**
		 * Clears the open-search box first, then branches on the request code.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent intent) {
			Log.e("MobiDebug", " workOrderList onActivityResult " + requestCode + " " + resultCode);
			RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this.getApplication();
			openSearchText.setText("");
			// List scans go back to the base class unchanged.
			if(requestCode == LIST_SCAN_CODE){
				super.onActivityResult(requestCode, resultCode, intent);
			}else if ( requestCode== WORKORDER_LIST_DETAILS) {
				if(intent != null){
					// A detail screen that asks for a refresh resets the list to today's default
					// search.
					if(intent.getBooleanExtra("refreshWorkOrderList",false)){
						Log.e("MobiDebug", " workOrder List calling refreshWorkOrderList ");
						refreshWorkOrderList();
					}else if(mApp.getClientId() != 9689L){
						// Re-run the search locally for the work orders already shown
						search.setLocalSearch(true);
						// The ids of the rows on screen are attached, so the re-run covers the
						// same work orders. When workOrders is null, no id list is attached.
						List<Long> woIdList = new ArrayList<Long>();
						if(workOrders != null){
							for(ParcelableWorkOrder workOrder : workOrders){
								woIdList.add(workOrder.getWorkOrderId());
							}
							search.setWoIdList(woIdList);
						}

						Log.e("MobiDebug", " workOrder List search " + search.toString());
						getWorkOrderList(search);
					}

				}
			}else if(requestCode == WORKORDER_ASSET_CODE){
				// Same lookup as processListScanResult; a toast reports when no loaded work order
				// matches.
				boolean found = false;
				String contents = null;
				if(intent != null){
					contents = intent.getStringExtra("SCAN_RESULT");	
					intent.getStringExtra("SCAN_RESULT_FORMAT");
				}

				Log.e("MobiDebug", "contents scan for work order asset code " + contents);
				if(contents != null && workOrders != null){
					found = findAssetInWorkOrderList(contents);
				}
				if(!found){
					Toast.makeText(this, this.getResources().getString(R.string.scan_result_not_found_work_order_list), Toast.LENGTH_LONG).show();
				}

			}else{
				// Any other request code refreshes if the returning screen asked for it, then lets
				// the base class handle the result.
				if(intent != null){
					if(intent.getBooleanExtra("refreshWorkOrderList",false)){
						refreshWorkOrderList();
					}
				}
				super.onActivityResult(requestCode, resultCode, intent);

			}

		}
		/**
		 * Same default search as createUI. It also puts today's date in the title before
		 * reloading.
		 */
		public void refreshWorkOrderList(){
			RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this.getApplication();
			search = new ParcelableWorkOrderSearch();
			search.setRowCount(10);
			search.setAssignedForToday(true);
			currentDate = System.currentTimeMillis();
			search.setDate(df.format(new Date(currentDate)));
			search.setAssignedDate(currentDate);
			search.setAssignedToId(mApp.getLoggedInUserId());
			search.setStatusId(-1);
			search.setDefault(true);
			titleView.setText(workOrdersTitle + " " + SimpleDateUtil.formatShortDate(WorkOrderListActivity.this, currentDate));
			getWorkOrderList(search);
		}

		/**
		 * Each work order is checked in this order: external id, then id, number or title, then
		 * action-item scan codes, then asset model, serial or SKU. Every match starts
		 * WorkOrderActivity. For example, "123" matches work-order id 123 because the id is
		 * compared as text.
		 */
		public boolean findAssetInWorkOrderList(String contents){
			boolean found = false;
			if(contents != null && workOrders != null){
				for (ParcelableWorkOrder workOrder : workOrders) {

					if (contents.equalsIgnoreCase(workOrder.getExternalId())) {
						found = true;
						Intent intent = new Intent(this, WorkOrderActivity.class);
						this.setWorkOrderIntent(intent, workOrder);
						openSearchText.setText("");
						this.startActivityForResult(intent, WORKORDER_LIST_DETAILS);
					}  else if (contents.equalsIgnoreCase(workOrder.getWorkOrderId() + "") || contents.equalsIgnoreCase(workOrder.getWorkOrderNumber())
							|| (workOrder.getTitle() != null && workOrder.getTitle().equalsIgnoreCase(contents))
							) {
						found = true;
						Intent intent = new Intent(this, WorkOrderActivity.class);
						this.setWorkOrderIntent(intent, workOrder);
						openSearchText.setText("");
						this.startActivityForResult(intent, WORKORDER_LIST_DETAILS);

						Log.e("MobiDebug", "WorkOrder GOund got " + contents);
					}
					// found is not reset between work orders, so action-item and asset checks run
					// only until the first match anywhere in the list.
					if (!found && workOrder.getActionItemList() != null) {
						for (ParcelableActionItem actionItem : workOrder.getActionItemList()) {
							if (contents.equalsIgnoreCase(actionItem.getScanCode())) {

								found = true;
								Intent intent = new Intent(this, WorkOrderActivity.class);
								this.setWorkOrderIntent(intent, workOrder);
								// Action-item and asset matches also pass the scanned text and the
								// matched item.
								intent.putExtra("assetScan", contents);
								intent.putExtra("actionItem", actionItem);
								openSearchText.setText("");
								this.startActivityForResult(intent, WORKORDER_LIST_DETAILS);
							}
						} 

					}

					if (!found && workOrder.getAssetList() != null) {

						for (ParcelableInstalledProduct asset : workOrder.getAssetList()) {

							if (contents.equalsIgnoreCase(asset.getModelNumber())
									|| contents.equalsIgnoreCase(asset.getSerialNumber())
									|| contents.equalsIgnoreCase(asset.getSku())) {

								found = true;
								Intent intent = new Intent(this, WorkOrderActivity.class);
								this.setWorkOrderIntent(intent, workOrder);
								intent.putExtra("assetScan", contents);
								intent.putExtra("asset", asset);
								openSearchText.setText("");
								this.startActivityForResult(intent, WORKORDER_LIST_DETAILS);
							}
						} 

					}

				}
			}
			return found;
		}
		/**
		 * Only the id goes in the intent; the full object is handed over by storing it on the
		 * application.
		 */
		public void setWorkOrderIntent(Intent intent, ParcelableWorkOrder workOrder) {
			RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this.getApplication();
			intent.putExtra("workOrderId", workOrder.getWorkOrderId());
			mApp.setWorkOrder(workOrder);
		}
		public void getWorkOrderStatusList(){

			BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
			// Asks for custom statuses of type 2, silently: with no progress dialog and with error
			// processing off.
			baseQueryRequestDTO.addAttribute("customStatusType", 2);

			BaseAsyncTask customStatusListTask = new BaseAsyncTask(this);
			customStatusListTask.setProcessError(false);
			customStatusListTask.setShowProgressDialog(false);
			customStatusListTask.execute(baseQueryRequestDTO);

		}

		/**
		 * Dismissing the search dialog also finishes the activity; the base pause still runs
		 * afterwards.
		 */
		public void onPause(){
			if (workOrderSearchDialog != null && workOrderSearchDialog.isShowing()) {
				workOrderSearchDialog.dismiss();
				this.finish();
			}
			super.onPause();
		}
		public void onResume(){
			super.onResume();
			RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this.getApplication();

			// Every resume, apart from the client id tested here, reloads with the current search,
			// so criteria chosen earlier persist.
			if(mApp.getClientId() != 9689L){
				getWorkOrderList(search);
			}
		}

		/**
		 * Back while the search form is showing, which means the list is hidden, returns to the
		 * list instead of leaving. The method always reports the key as handled.
		 */
		public boolean onKeyUp(int keyCode,
				KeyEvent event){
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if(listView != null && listView.getVisibility() == View.GONE){
					updateList();
				}else {
					super.onKeyUp(keyCode, event);
				}
			}else{
				super.onKeyUp(keyCode, event);
			}
			return true;
		}



		/**
		 * Its five options mirror the footer: default, previous day, next day, nearby and advanced
		 * search. SearchDialogButtonClickHandler dispatches on these positions.
		 */
		@Override
		public void showSearchDialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.select_search_method));
			ArrayAdapter<AdapterItem> items = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
			items.setDropDownViewResource(android.R.layout.simple_list_item_1);
			RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this.getApplication();

			items.add(new AdapterItem(0, getResources().getString(R.string.icon_text_default)));
			items.add(new AdapterItem(1, getResources().getString(R.string.icon_text_prev_day)));
			items.add(new AdapterItem(2, getResources().getString(R.string.icon_text_next_day)));
			items.add(new AdapterItem(3, getResources().getString(R.string.icon_text_nearby)));
			items.add(new AdapterItem(4, getResources().getString(R.string.icon_text_adv_search)));

			builder.setAdapter(items, new SearchDialogButtonClickHandler())
			.setPositiveButton(getResources().getString(R.string.general_cancel), new SearchDialogButtonClickHandler())
			.create();
			builder.show();
		}


		/**
		 * Handles a scan result passed in as text, using the same lookup and not-found toast as
		 * the asset-code path.
		 */
		@Override
		public void processListScanResult(String contents) {

			Log.e("MobiDebug", "contents scan for work order asset code " + contents);
			boolean found = false;
			if(contents != null && workOrders != null){
				found = findAssetInWorkOrderList(contents);
			}
			if(!found){
				Toast.makeText(this, this.getResources().getString(R.string.scan_result_not_found_work_order_list), Toast.LENGTH_LONG).show();
			}
		}




		/**
		 * Walks the actions while counting to find the clicked position, parses that action's
		 * options JSON into a string map, and acts only on the add-work-order action type.
		 * Cancel's negative index matches nothing.
		 */
		private class MoreOptionsDialogButtonClickHandler implements DialogInterface.OnClickListener {
			public void onClick(DialogInterface dialog, int clicked) {

				if (listEntityActionList != null && listEntityActionList.size() > 0) {

					int i = 0;
					for (EntityActionDTO listEntityAction : listEntityActionList) {
						if (clicked == i) {

							Map<String, String> optionsMap = new HashMap<String, String>();

							String jsonString = listEntityAction.getOptions();

							// An empty or missing options string leaves an empty map, so the
							// lookups below fall back to their defaults.
							if (jsonString != null && jsonString.length() > 0) {

								Type type = new TypeToken<HashMap<String, String>>(){}.getType();
								Gson gson = new Gson();

								optionsMap = gson.fromJson(jsonString, type);
							}


							if (listEntityAction.getEntityActionTypeId() == EntityActionTypeBO.WO_ADD_WORKORDER.getId()) {

								// Missing keys fall back to the defaults passed here: 0 for
								// customer category, 0 for customer and -1 for work-order type.
								long customerCategoryId = EntityActionDTO.getLongOption(optionsMap, "CUSTOMER_CATEGORY_ID", 0L);
								long customerId = EntityActionDTO.getLongOption(optionsMap, "CUSTOMER_ID", 0L);
								long workOrderTypeId = EntityActionDTO.getLongOption(optionsMap, "WO_TYPE_ID", -1L);

								Intent intent = new Intent(WorkOrderListActivity.this, WorkOrderAddActivity.class);

								intent.putExtra("customerId", customerId);
								intent.putExtra("entityActionId", listEntityAction.getEntityActionId());
								intent.putExtra("workOrderTypeId", workOrderTypeId);
								intent.putExtra("customerCategoryId", customerCategoryId);
								startActivity(intent);
							} 

						}
						i++;

					}



				}
			}
		}
		private class SearchDialogButtonClickHandler implements DialogInterface.OnClickListener {
			public void onClick(DialogInterface dialog, int clicked) {
				// The negative index of Cancel is ignored. Positions 0 to 3 repeat the default,
				// previous-day, next-day and nearby actions, and any other position opens the
				// advanced search.
				if (clicked >= 0) {
					final RalmeToAndroidApplication mApp =
						(RalmeToAndroidApplication) getApplication();
					if (clicked == 0) {
						search = new ParcelableWorkOrderSearch();
						search.setRowCount(10);
						search.setAssignedForToday(true);
						currentDate = System.currentTimeMillis();
						search.setDate(df.format(new Date(currentDate)));
						search.setAssignedDate(currentDate);
						search.setAssignedToId(mApp.getLoggedInUserId());
						search.setStatusId(-1);
						search.setDefault(true);
						titleView.setText(workOrdersTitle + " " + SimpleDateUtil.formatShortDate(WorkOrderListActivity.this, currentDate));
						getWorkOrderList(search);
					} else if (clicked == 1) {

						search = new ParcelableWorkOrderSearch();
						search.setRowCount(10);
						currentDate = currentDate - DAY_IN_MILLIS;
						titleView.setText(workOrdersTitle + " " + SimpleDateUtil.formatShortDate(WorkOrderListActivity.this, currentDate));
						search.setDate(df.format(new Date(currentDate)));
						search.setAssignedDate(currentDate);
						search.setAssignedToId(mApp.getLoggedInUserId());
						search.setAssignedForToday(false);
						search.setStatusId(-1);
						search.setDefault(true);
						getWorkOrderList(search);
					} else if (clicked == 2) {
						search = new ParcelableWorkOrderSearch();
						search.setRowCount(10);

						currentDate = currentDate + DAY_IN_MILLIS;
						titleView.setText(workOrdersTitle + " " + SimpleDateUtil.formatShortDate(WorkOrderListActivity.this, currentDate));
						search.setDate(df.format(new Date(currentDate)));
						search.setAssignedDate(currentDate);
						search.setAssignedForToday(false);
						search.setStatusId(-1);
						search.setAssignedToId(mApp.getLoggedInUserId());
						search.setDefault(true);
						getWorkOrderList(search);

					} else if (clicked == 3) {


						Intent intent = new Intent(WorkOrderListActivity.this, NearByWorkOrderListActivity.class);
						startActivity(intent);
					} else {
						if(recipientList != null){
							updateSearchLayout();
						} else {
							getUserList();
						}
					}
				}
			}
		}
}
