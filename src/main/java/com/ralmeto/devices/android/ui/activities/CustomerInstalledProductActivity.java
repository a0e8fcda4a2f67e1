/*
 * Shows the installed products (assets) of a customer or of a work order, lets the user search,
 * scan, add or open them, and drives a check-in/check-out over several assets. createUI reads the
 * launch extras and picks the list source: a customer query, the work order's asset list, or a
 * search screen. The results of the background queries are handled in
 * updateFields(BaseQueryResultsDTO), which switches on the query type and redraws through
 * updateFields(). In check-in mode the ids of picked assets build up in entityActionUpdate.
 * confirmStopMultipleCheckin then asks whether to keep picking or finish, and finishing may pass
 * through the due date form and FormEditActivity before updateEntityAction sends the update.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralmeto.device.common.dto.EntityActionDTO;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityActionUpdate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEquipmentSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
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

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class CustomerInstalledProductActivity extends BaseActivity {

	private ListView listView = null;
	private ListAdapter adapter;
	private ParcelableCustomer customer = null;
	private ParcelableWorkOrder workOrder = null;
	/**
	 * Rows currently shown. Each query result or the work order's asset list replaces it
	 * wholesale, and it may be null, in which case no adapter or item click handler is installed.
	 */
	private List<ParcelableInstalledProduct> installedProductList = null;
	ImageView searchButton = null;
	ImageView scanButton = null;
	ImageView customerAssetsButton = null;
	private EditText searchText;

	private ParcelableEquipmentSearch assetSearch;
	/**
	 * Distinct request codes (2124, 2123, 2131, 1956) let onActivityResult tell the child
	 * activities apart. Opening an asset's details also uses SEARCH_EQUIPMENT_REQUESTCODE, so its
	 * RESULT_OK is handled like a search result.
	 */
	private static final int ADD_EQUIPMENT_REQUESTCODE = 2124;
	private static final int SEARCH_EQUIPMENT_REQUESTCODE = 2123;
	/**
	 * Last scanned code, set only by a successful scan. While it is non-empty, a single search hit
	 * in check-in mode counts as a pick.
	 */
	private String actionItemScanContent;

	/**
	 * True while tapped or scanned assets are added to entityActionUpdate instead of opening their
	 * details. A launch extra or a search result sets it, and updateEntityAction clears it when
	 * the update is sent.
	 */
	private boolean assetCheckinMode;
	/**
	 * Entity action whose id matches entityActionId in the application's list. Its JSON options
	 * decide check-in versus check-out, the due date step and the form. When it is null,
	 * confirmStopMultipleCheckin shows no dialog.
	 */
	private EntityActionDTO currentEntityAction;

	protected EditText customerText;
	// For due date
	int dYear;
	/**
	 * Date chosen for the due date. The month is zero-based, as in Calendar and DatePicker, so
	 * March is stored as 2.
	 */
	int dMonth;
	int dDay;
	protected EditText dueDateText;
	protected Button dueDateOk;

	// Temp storage until API is called
	ParcelableEntityActionUpdate entityActionUpdate;
	/**
	 * Zero when no extra supplied it. Every step that finishes the action requires it to be
	 * greater than zero.
	 */
	private long entityActionId;
	protected TableLayout dueDateLayout;
	protected LinearLayout listLayout;

	/**
	 * Id passed to showDialog by the due date field, so that onCreateDialog builds the date
	 * picker.
	 */
	static final int DATE_DIALOG_ID = 7;

	@Override
	protected Dialog onCreateDialog(int id) {
		// The picker starts at dYear/dMonth/dDay. Activity keeps a managed dialog after its first
		// creation, so later showDialog calls reuse it rather than coming back here.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, dateSetListener, dYear, dMonth, dDay);
		}
		return super.onCreateDialog(id);
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			dYear = year;
			dMonth = monthOfYear;
			dDay = dayOfMonth;
			Calendar c = Calendar.getInstance();
			c.set(dYear, dMonth, dDay);
			dueDateText.setText(SimpleDateUtil.formatShortDate(CustomerInstalledProductActivity.this, c
					.getTimeInMillis()));
		}
	};

	private AlertDialog confirmDialog = null;
	/**
	 * Receives the server address and SSL flag in createUI and is handed to each list adapter.
	 */
	protected DrawableManager drawableManager = new DrawableManager();

	@Override
	public void createUI() {
		// Launch extras read here are customer, work order, entityActionUpdate (its presence turns
		// on check-in mode) and entityActionId.
		layoutId = R.layout.customer_view_installedproduct;
		setContentView(layoutId);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		if (bundle != null) {
			if (bundle.containsKey("customer")) {
				customer = (ParcelableCustomer) bundle.getParcelable("customer");
			}
			workOrder = getWorkOrderFromExtras(bundle);
			if (bundle.containsKey("entityActionUpdate")) {
				entityActionUpdate = (ParcelableEntityActionUpdate) bundle.getParcelable("entityActionUpdate");
				assetCheckinMode = true;
			} 
			if (bundle.containsKey("entityActionId")) {
				entityActionId = bundle.getLong("entityActionId");
			}
		}
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		// Linear scan that keeps the first action with the same id. With id 0 or no list,
		// currentEntityAction stays null.
		if (entityActionId > 0) {
			Vector entityActionList = (Vector) application.getEntityActionList();
			if (entityActionList != null) {
				for (int i = 0; i < entityActionList.size(); i++) {
					EntityActionDTO entityAction = (EntityActionDTO) entityActionList.get(i);
					if (entityAction != null && entityAction.getEntityActionId() == entityActionId) {
						currentEntityAction = entityAction;
						break;
					}
				}
			}
		}

		drawableManager.setServerIp(serverIp);
		drawableManager.setSsl(ssl);

		// Falls back to a string resource when the application has no plural name for assets. With
		// a customer the title is the name passed through StringUtil.shortenString with 15, then
		// ":", then the plural.
		String entityPlural = application.getEntityPlural(RalmeToEntityType.ASSET.getId());
		if (entityPlural == null || entityPlural.isEmpty()) {
			entityPlural = this.getResources().getString(R.string.installed_products_title);
		}
		if(customer != null) {
			title = StringUtil.shortenString(customer.getCustomerName(), 15) + ":" + entityPlural;
		} else if (workOrder != null) {
			title = this.getResources().getString(R.string.work_order_short_title) + " " + workOrder.getDisplayNumber() + ":" + entityPlural;
		} else {
			title = this.getResources().getString(R.string.installed_product_title);
		}

		useNaturalOrientation = true;

		// A customer's list loads in the background, and a work order's asset list is used at
		// once. With neither, the search screen opens in mode 1 and its result comes back under
		// SEARCH_EQUIPMENT_REQUESTCODE.
		if (customer != null) {
			getCustomerInstalledProducts();
		} else if (workOrder != null) {
			installedProductList = workOrder.getAssetList();
		} else {
			Intent i = new Intent(this, SearchEquipmentActivity.class);
			i.putExtra("searchMode", 1);
			if (customer != null) {
				i.putExtra("customer", customer);
			}
			if (workOrder != null) {
				setWorkOrderIntent(i, workOrder);
			}
			startActivityForResult(i, SEARCH_EQUIPMENT_REQUESTCODE);
		}
		updateFields(queryResult);
	}

	protected void getCustomerInstalledProducts() {
		// customerId comes from the customer, then from the work order's customer, else it is 0L.
		// The list comes back as QUERY_GET_CUSTOMER_INSTALLED_PRODUCTS.
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER_INSTALLED_PRODUCTS);
		if (customer != null) {
			queryDTO.addAttribute("customerId", customer.getCustomerId());
		} else if (workOrder != null && workOrder.getCustomer() != null) {
			queryDTO.addAttribute("customerId", workOrder.getCustomer().getCustomerId());
		} else {
			queryDTO.addAttribute("customerId", 0l);
		}
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(queryDTO);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		ParcelableInstalledProduct installedProduct;
		final RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		// Each branch stores the result and the list before redrawing. An update result only shows
		// a toast and reloads the customer list, and that reload's own result redraws the screen.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST) {
			// Search result list
			this.queryResult = queryResult;
			ListQueryResultsDTO listQueryResult = (ListQueryResultsDTO) queryResult;
			installedProductList = (List<ParcelableInstalledProduct>) listQueryResult.getList();
			if (installedProductList == null || installedProductList.size() == 0) {
				Toast.makeText(this, this.getResources().getString(R.string.no_equipment_found), Toast.LENGTH_SHORT)
						.show();
			} else if (installedProductList.size() == 1) {
				// Exactly one hit after a scan, in check-in mode, counts as a pick: its id is
				// appended to the pending update and the user is asked whether to stop.
				if (actionItemScanContent != null && actionItemScanContent.length() > 0) {
					assetSearch = new ParcelableEquipmentSearch();
					installedProduct = (ParcelableInstalledProduct) installedProductList.get(0);
					if (assetCheckinMode && entityActionUpdate != null) {
						entityActionUpdate.getEntityIdList().add(installedProduct.getInstalledProductId());
						// Do not call the API unless Due Date has been updated
						confirmStopMultipleCheckin();
					} 
				}
			}
			updateFields();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER_INSTALLED_PRODUCTS) {
			ListQueryResultsDTO listQueryResult = (ListQueryResultsDTO) queryResult;
			installedProductList = (List<ParcelableInstalledProduct>) listQueryResult.getList();
			this.queryResult = queryResult;
			updateFields();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER) {
			ObjectQueryResultsDTO objQueryResult = (ObjectQueryResultsDTO) queryResult;
			// The refreshed work order replaces the stored one, so later refreshes and intents
			// carry the new copy.
			workOrder = (ParcelableWorkOrder) objQueryResult.getObj();
			installedProductList = workOrder.getAssetList();
			this.queryResult = queryResult;
			updateFields();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION) {
			// Regardless of failure or success, refresh the results list
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				Toast.makeText(this, this.getResources().getString(R.string.update_successfull), Toast.LENGTH_SHORT)
						.show();
				getCustomerInstalledProducts();
			} else {
				Toast.makeText(this, this.getResources().getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
				getCustomerInstalledProducts();
			}
		} else {
			updateFields();
		}
	}

	protected void updateFields() {
		// Looks the views up again and reattaches every listener on each call. It always returns
		// the screen to the list and hides the due date form, so a refresh during due date entry
		// drops back to the list.
		searchButton = (ImageView) findViewById(R.id.customer_equipment_search);
		scanButton = (ImageView) findViewById(R.id.customer_equipment_scan);
		customerAssetsButton = (ImageView) findViewById(R.id.asset_list_view);
		searchText = (EditText) findViewById(R.id.search_product_string);
		listLayout = (LinearLayout) findViewById(R.id.list_layout);
		dueDateLayout = (TableLayout) findViewById(R.id.due_date_layout);
		customerText = (EditText) findViewById(R.id.customer_text);
		dueDateText = (EditText) findViewById(R.id.due_date);
		dueDateOk = (Button) findViewById(R.id.due_ok);

		listLayout.setVisibility(View.VISIBLE);
		dueDateLayout.setVisibility(View.GONE);

		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		if (application.hasAccessTo(ActionTypeBO.SEARCH_EQUIPMENT)) {
			searchButton.setVisibility(View.VISIBLE);
		} else {
			searchButton.setVisibility(View.GONE);
		}
		listView = (ListView) findViewById(R.id.customer_installed_product_list);
		// The adapter and click handler are set only when there are rows. With an empty or null
		// list the previous adapter stays in the ListView.
		if (installedProductList != null && installedProductList.size() > 0) {
			// The adapter flags depend on the source: the fifth argument is false for a customer
			// and true otherwise, and disableSearch is true whenever a work order is present.
			boolean disableSearch = workOrder != null;
			if (customer != null) {
				adapter = new SearchImageEquipmentListAdapter(installedProductList, this, drawableManager,
						application.getTokenId(), false, disableSearch);
			} else {
				adapter = new SearchImageEquipmentListAdapter(installedProductList, this, drawableManager,
						application.getTokenId(), true, disableSearch);
			}
			listView.setAdapter(adapter);
			listView.setTextFilterEnabled(true);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> a, View v, int position, long id) {
					ParcelableInstalledProduct installedProduct = (ParcelableInstalledProduct) adapter
							.getItem(position);
					// In check-in mode a tap appends the asset id to the pending update and asks
					// whether to stop. Otherwise it opens the asset's details with the customer
					// and work order attached.
					if (assetCheckinMode && entityActionUpdate != null) {
						// Do not call the API unless Due Date has been updated
						entityActionUpdate.getEntityIdList().add(installedProduct.getInstalledProductId());
						confirmStopMultipleCheckin();
					} else {
						Intent intent = new Intent(CustomerInstalledProductActivity.this,
								InstalledProductActivity.class);
						intent.putExtra("installedProduct", installedProduct);
						if (customer != null) {
							intent.putExtra("customer", customer);
						}
						if (workOrder != null) {
							setWorkOrderIntent(intent, workOrder);
						}

						startActivityForResult(intent, SEARCH_EQUIPMENT_REQUESTCODE);
					}
				}
			});

		}

		scanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The scan returns under QR_CODE_REQUESTCODE with the code in the SCAN_RESULT
				// extra.
				scan(QR_CODE_REQUESTCODE);
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEquipmentList(searchText.getText().toString());
			}
		});

		customerAssetsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reloads by customer, falling back to the work order's customer and then to id 0.
				getCustomerInstalledProducts();
			}
		});

		createActionMenu();
	}

	protected void getWorkOrder(long workOrderId) {
		// The task receives refresh true and setProcessError(false). The work order comes back as
		// QUERY_GET_WORK_ORDER, and its asset list replaces the shown list.
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORK_ORDER);
		queryDTO.addAttribute("objId", workOrderId);
		queryDTO.addAttribute("refresh", true);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.execute(queryDTO);
	}

	@Override
	public void createActionMenu() {
		// Slot 1 stays null without ADD_EQUIPMENT access, and slot 2 is not filled here, so the
		// array passed to the base class holds nulls.
		actionMenuItems = new ActionMenuItem[3];
		actionMenuItems[0] = new ActionMenuItem(this.getDrawableId("refresh", R.drawable.refresh),
				PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Refresh does nothing when neither a customer nor a work order is set.
						if (customer != null) {
							getCustomerInstalledProducts();
						} else if (workOrder != null) {
							getWorkOrder(workOrder.getWorkOrderId());
						}
					}
				});

		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		if (application.hasAccessTo(ActionTypeBO.ADD_EQUIPMENT)) {
			actionMenuItems[1] = new ActionMenuItem(this.getDrawableId("add", R.drawable.add),
					PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(CustomerInstalledProductActivity.this,
									AddInstalledProductActivity.class);
							if (workOrder != null) {
								setWorkOrderIntent(intent, workOrder);
							}
							if (customer != null) {
								intent.putExtra("customer", customer);
							}
							// Whatever the add screen returns, including a cancel, the list is
							// reloaded under ADD_EQUIPMENT_REQUESTCODE.
							startActivityForResult(intent, ADD_EQUIPMENT_REQUESTCODE);
						}
					});
		}
		super.createActionMenu();
	}

	private static final int QR_CODE_REQUESTCODE = 2131;
	private static final int CHECK_INOUT_ENTITY_ACTION = 1956;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		String value;
		// A search or detail result may turn on check-in mode, select a new entity action (the
		// same lookup as in createUI), and replace the pending update and the customer.
		if (requestCode == SEARCH_EQUIPMENT_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				if (intent.hasExtra("assetCheckinMode")) {
					assetCheckinMode = intent.getBooleanExtra("assetCheckinMode", false);
				}
				if (intent.hasExtra("entityActionId")) {
					entityActionId = intent.getLongExtra("entityActionId", 0);
					RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
					if (entityActionId > 0) {
						Vector entityActionList = (Vector) application.getEntityActionList();
						if (entityActionList != null) {
							for (int i = 0; i < entityActionList.size(); i++) {
								EntityActionDTO entityAction = (EntityActionDTO) entityActionList.get(i);
								if (entityAction != null && entityAction.getEntityActionId() == entityActionId) {
									currentEntityAction = entityAction;
									break;
								}
							}
						}
					}
				}
				if (intent.hasExtra("entityActionUpdate")) {
					entityActionUpdate = intent.getParcelableExtra("entityActionUpdate");
				}
				if (intent.hasExtra("customer")) {
					customer = (ParcelableCustomer) (intent.getParcelableExtra("customer"));
				}
				if (customer != null) {
					getCustomerInstalledProducts();
				}
				// The stop prompt appears only when an update, a positive action id and check-in
				// mode are all present.
				if (entityActionUpdate != null && entityActionId > 0) {
					if (assetCheckinMode) {
						confirmStopMultipleCheckin();
					}
				}
			}
		} else if (requestCode == QR_CODE_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				value = intent.getStringExtra("SCAN_RESULT");
				intent.getStringExtra("SCAN_RESULT_FORMAT");
				if (value != null && value.length() > 0) {
					// The scanned value goes into the search box and is searched at once. Keeping
					// it lets a single hit be taken as a pick.
					actionItemScanContent = value;
					searchText.setText(value);
					searchEquipmentList(value);
				}
			}
		} else if (requestCode == ADD_EQUIPMENT_REQUESTCODE) {
			if (customer != null) {
				getCustomerInstalledProducts();
			} else if (workOrder != null) {
				getWorkOrder(workOrder.getWorkOrderId());
			}
		} else if (requestCode == CHECK_INOUT_ENTITY_ACTION) {
			// Check/Checkout
			if (resultCode == RESULT_OK) {
				// The update is sent only when the form returned a positive filledFormId.
				// Otherwise nothing is sent and check-in mode stays on, so the user can keep
				// picking.
				long filledFormId = 0;
				if (intent.hasExtra("filledFormId")) {
					filledFormId = intent.getLongExtra("filledFormId", 0);	
				}
				// Update the entity action at this point since the form has been completed (or equivalent)
				if (entityActionUpdate != null && entityActionId > 0 && filledFormId > 0) {
					entityActionUpdate.setFilledFormId(filledFormId);
					updateEntityAction(entityActionUpdate);
				}
			}
		}
	}

	private void searchEquipmentList(String text) {
		// Only the description is set on a fresh search object. The hits come back as
		// QUERY_SEARCH_EQUIPMENT_LIST.
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST);
		assetSearch = new ParcelableEquipmentSearch();
		assetSearch.setDesc(text);
		queryDTO.addAttribute("searchEquipment", assetSearch);
		task.execute(queryDTO);
	}

	public void confirmStopMultipleCheckin() {
		// The null check on confirmDialog means at most one dialog is open at a time, and each
		// button clears it for the next pick. The options JSON is parsed into a string map, where
		// CHECK_IN, DUE_DATE and MOBIFORM_ID default to false, false and 0.
		if (confirmDialog == null && assetCheckinMode) {
			// 1. Instantiate an AlertDialog.Builder with its constructor
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String optionsString = null;
			if (currentEntityAction != null) {
				Map<String, String> map = new HashMap<String, String>();
				if (currentEntityAction.getOptions() != null && currentEntityAction.getOptions().length() > 0) {
					optionsString = currentEntityAction.getOptions();
					Type type = new TypeToken<HashMap<String, String>>() {
					}.getType();
					map = new Gson().fromJson(optionsString, type);

					final boolean checkin = EntityActionDTO.getBooleanOption(map, "CHECK_IN", false);
					final boolean dueDateFlag = EntityActionDTO.getBooleanOption(map, "DUE_DATE", false);
					final long mobiFormId = EntityActionDTO.getLongOption(map, "MOBIFORM_ID", 0);

					if (checkin) {
						builder.setMessage(R.string.confirm_stop_multiple_checkin).setTitle(
								R.string.confirm_stop_multiple_checkin_title);
					} else {
						// Must be checkout
						builder.setMessage(R.string.confirm_stop_multiple_checkout).setTitle(
								R.string.confirm_stop_multiple_checkout_title);
					}
					// 2. Add the buttons
					builder.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
						// Yes keeps picking: check-in mode stays on and the dialog is cleared for
						// the next asset.
						public void onClick(DialogInterface dialog, int id) {
							// User clicked OK button
							assetCheckinMode = true;
							confirmDialog.dismiss();
							confirmDialog = null;
						}
					});
					builder.setNegativeButton(R.string.no_checkin_done, new DialogInterface.OnClickListener() {
						// Finishing: a check-out with DUE_DATE shows the due date form first.
						// Otherwise a positive MOBIFORM_ID opens the form and the update waits for
						// CHECK_INOUT_ENTITY_ACTION, and with neither the update is sent now. For
						// example, CHECK_IN false with DUE_DATE true leads to the due date form.
						public void onClick(DialogInterface dialog, int id) {
							if (entityActionUpdate != null) {
								if (dueDateFlag && !checkin) {
									updateDueDateLayout();
								} else {
									if (mobiFormId > 0) {
										Intent intent = new Intent(CustomerInstalledProductActivity.this, FormEditActivity.class);
										intent.putExtra("formId", mobiFormId);
										intent.putExtra("entityActionId", entityActionId);
										intent.putExtra("entityActionUpdate", entityActionUpdate);
										startActivityForResult(intent, CHECK_INOUT_ENTITY_ACTION);
									} else {
										updateEntityAction(entityActionUpdate);
										assetCheckinMode = false;
									}
								}
							}
							confirmDialog.dismiss();
							confirmDialog = null;
						}
					});
					confirmDialog = builder.create();	

					confirmDialog.show();
				}
			}
		}
	}


	public void updateDueDateLayout() {
		// Swaps the list for the due date form, starting at today's date, and shows the pending
		// update's customer name read-only.
		listLayout.setVisibility(View.GONE);
		dueDateLayout.setVisibility(View.VISIBLE);
		
		final Calendar c = Calendar.getInstance();
		final String dateString = SimpleDateUtil.formatShortDate(CustomerInstalledProductActivity.this, c
				.getTimeInMillis());
		dYear = c.get(Calendar.YEAR);
		dMonth = c.get(Calendar.MONTH);
		dDay = c.get(Calendar.DAY_OF_MONTH);
		dueDateText.setText("" + dateString);
		dueDateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}

		});
		if (entityActionUpdate != null) {
			customerText.setText(entityActionUpdate.getCustomerName());
			customerText.setEnabled(false);
			
		}

		dueDateOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK with a non-empty date writes the chosen date into the update as epoch
				// milliseconds and returns to the list. It then makes the same form-or-send choice
				// as the dialog, reading MOBIFORM_ID from the options again.
				String t = dueDateText.getText().toString();
				if (t != null && t.length() > 0) {
					// Create Due Date for Entity Action
					Calendar c = Calendar.getInstance();
					c.set(dYear, dMonth, dDay);
					entityActionUpdate.setDueDate(c.getTime().getTime());
					listLayout.setVisibility(View.VISIBLE);
					dueDateLayout.setVisibility(View.GONE);

					if (entityActionUpdate != null) {
						// Check for form id
						String optionsString = null;

						Map<String, String> map = new HashMap<String, String>();
						if (currentEntityAction.getOptions() != null && currentEntityAction.getOptions().length() > 0) {
							optionsString = currentEntityAction.getOptions();
							Type type = new TypeToken<HashMap<String, String>>() {
							}.getType();
							map = new Gson().fromJson(optionsString, type);
						}

						long mobiFormId = EntityActionDTO.getLongOption(map, "MOBIFORM_ID", 0);
						if (mobiFormId > 0) {
							Intent intent = new Intent(CustomerInstalledProductActivity.this, FormEditActivity.class);
							intent.putExtra("formId", mobiFormId);
							intent.putExtra("entityActionId", entityActionId);
							intent.putExtra("entityActionUpdate", entityActionUpdate);
							startActivityForResult(intent, CHECK_INOUT_ENTITY_ACTION);
						} else {
							updateEntityAction(entityActionUpdate);
							assetCheckinMode = false;
						}
					}
				}
			}
		});

	}
	public void updateEntityAction(ParcelableEntityActionUpdate entityActionUpdate) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION);
		// Check-in mode is cleared before sending, so later taps open details again. The reply,
		// success or failure, shows a toast and reloads the customer list.
		assetCheckinMode = false;

		queryDTO.addAttribute("entityActionUpdate", entityActionUpdate);

		task.execute(queryDTO);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the image manager reference after the base teardown.
		if (drawableManager != null) {
			drawableManager = null;
		}
		System.gc();
	}
}
