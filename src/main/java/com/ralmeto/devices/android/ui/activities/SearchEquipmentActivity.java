/*
 * Finds installed products (assets) by typed text, QR scan, NFC tag, RFID scan or category
 * filters, then lets the user open, pick, register, add or check in/out the match. Each search
 * builds a BaseQueryRequestDTO and runs it through a BaseAsyncTask.
 * updateFields(BaseQueryResultsDTO) has a branch for each of those query types, which fills the
 * list, opens a detail or add screen, or finishes. Screens started for a result come back through
 * onActivityResult, routed by the request codes, and may start new searches or the multiple
 * check-in prompt. Fields such as equipmentList, assetSearch, currentEquipment, entityActionUpdate
 * and assetCheckinMode are shared by all these callbacks, so what each leaves behind shapes the
 * next step.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralmeto.device.common.dto.EntityActionDTO;
import com.ralmeto.device.common.dto.EntityFieldSelectionDTO;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableBeacon;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityActionUpdate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEquipmentSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSubCategory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRfidTag;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Relies on fields inherited from FormEditBaseActivity (layoutId, title, queryResult, footerItems,
 * actionMenuItems, serverIp, ssl, customPropertiesTableLayout), which createUI and the menu
 * builders fill before the base class uses them.
 */
public class SearchEquipmentActivity extends FormEditBaseActivity {
	/**
	 * Request codes route results in onActivityResult; each value must stay distinct from the
	 * others or two flows would share one branch.
	 */
	private static final int QR_CODE_REQUESTCODE = 2131;
	private static final int VIEW_EQUIPMENT_REQUESTCODE = 2132;
	private static final int ADD_EQUIPMENT_REQUESTCODE = 2133;
	private static final int ADD_ASSET_REQUESTCODE = 2134;
	/**
	 * Used when a check-in/out form is filled before the entity action update is sent.
	 */
	private static final int CHECK_INOUT_ENTITY_ACTION = 2135;
	private static final int SCAN_RFID = 2136;

	private ListView listView = null;
	private EditText searchText = null;
	private EditText scanText = null;
	private ImageView searchButton = null;
	private ImageView scanButton = null;
	private ImageView advancedSearchImage = null;
	/**
	 * The asset last tapped or the single scan or NFC match; read by updateEquipment and handed to
	 * detail screens.
	 */
	private ParcelableInstalledProduct currentEquipment = null;
    private ParcelableCustomer customer = null;
    private ParcelableCustomer assetCustomer = null;
    private ParcelableWorkOrder workOrder;
    private ParcelableBeacon beacon;
	private Spinner categorySpinner;
	private Spinner subCategorySpinner;
	private List<ParcelableProductCategory> productCategoryList;
	/**
	 * The list shown in the list view and scanned by getProductByID; replaced by every list-type
	 * query result.
	 */
	List<ParcelableInstalledProduct> equipmentList = null;
	private ListAdapter adapter;
	protected DrawableManager drawableManager = new DrawableManager();

	private Button addButton;
	private LinearLayout addButtonLayout;
	private LinearLayout searchProductLayout;
	private LinearLayout addProductLayout;
	private LinearLayout advancedSearchProductLayout;
	private ImageView assetListView;
	/**
	 * A value of 2 starts a QR scan as soon as the screen opens; any other value goes through the
	 * cached-list or search path.
	 */
	private int searchMode = 1;
	/**
	 * When true, tapping a row returns that asset to the caller as the activity result instead of
	 * opening its details.
	 */
	private boolean assetFieldFlag = false;
	private String nfcTag;
	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;
	/**
	 * Scan text passed in by the caller; when set, a search with no hits opens the add screen and
	 * a single hit opens its details at once.
	 */
	private String actionItemScanContent = null;
	private EntityActionDTO entityAction;
	private AlertDialog confirmDialog = null;
	private ParcelableEntityActionUpdate entityActionUpdate;
	/**
	 * True while a multiple check-in/out is running: tapped or scanned assets are added to
	 * entityActionUpdate instead of being opened.
	 */
	private boolean assetCheckinMode = false;
	private long entityActionId;
	private String assetNamePlural;
	private String assetNameSingular;
	/**
	 * Zero means no type filter; a positive id filters the cached list and is stamped on typed,
	 * NFC and advanced searches.
	 */
	private long assetTypeId = 0;
	/**
	 * Criteria of the last search, kept so the same search can be rerun after an asset is added.
	 */
	private ParcelableEquipmentSearch assetSearch;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Reads the launch extras, then picks the first data source in this order: an NFC tag lookup,
	 * a list passed in as is, an immediate QR scan, the cached application list (filtered by
	 * type), or a server search. Categories are then requested and the views are built.
	 */
	@Override
	public void createUI() {
		layoutId = R.layout.search_equipment;
		title = getResources().getString(R.string.asset_list_title);
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		assetNamePlural = application.getEntityPlural(RalmeToEntityType.ASSET.getId());
		// The application's plural name for assets replaces the default title only when it is
		// non-empty; a typePlural extra can replace it again below.
		if(assetNamePlural != null && !assetNamePlural.isEmpty()) {
			title = assetNamePlural;
		}
		setContentView(layoutId);
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// The two customer extras are exclusive: when "customer" is present, "assetCustomer"
			// is not read.
			if (extras.containsKey("customer")) {
	            customer = (ParcelableCustomer) extras.getParcelable("customer");
	        } else if (extras.containsKey("assetCustomer")) {
	        	assetCustomer = (ParcelableCustomer) extras.getParcelable("assetCustomer");
	        }
			workOrder = getWorkOrderFromExtras(extras);
			if (extras.containsKey("searchMode")) {
				searchMode = extras.getInt("searchMode");
			}
			if (extras.containsKey("assetFieldFlag")) {
				assetFieldFlag = extras.getBoolean("assetFieldFlag");
			}
			if (extras.containsKey("beaconTag")) {
				beacon = (ParcelableBeacon) extras.getParcelable("beaconTag");
			}
			if (extras.containsKey("scanContent")) {
				actionItemScanContent = extras.getString("scanContent");
			}
			if (extras.containsKey("assetList")) {
				equipmentList = extras.getParcelableArrayList("assetList");
			}
			if (extras.containsKey("assetTypeId")) {
				assetTypeId = extras.getLong("assetTypeId");
				// The type names are read only when an asset type id is passed, so a lone
				// typeSingular or typePlural extra is ignored.
				if (extras.containsKey("typeSingular")) {
					assetNameSingular = extras.getString("typeSingular");
				}
				if (extras.containsKey("typePlural")) {
					assetNamePlural = extras.getString("typePlural");
					if(assetNamePlural != null && !assetNamePlural.isEmpty()) {
						title = assetNamePlural;
					}
				}

			}

			if (extras.containsKey("nfcTag")) {
				nfcTag = extras.getString("nfcTag");
			}
		}
		useNaturalOrientation = true;
		// A non-empty NFC tag wins over every other source, so a passed list or scan content is
		// not used in that case.
		if (nfcTag != null && !nfcTag.isEmpty()) {
			searchNfcEquipment(nfcTag);
		} else if (equipmentList != null && equipmentList.size() > 0) {
			// the passed asset list is shown as is
		} else {
			if (searchMode == 2) {
				scan(QR_CODE_REQUESTCODE);
			} else {
				if (application.getAssetList() != null) {
					// Builds a new filtered list so the cached list is left as it was; e.g.
					// assetTypeId 5 and cached types 5, 7, 5 leave two assets to show.
					if (assetTypeId > 0) {
						List<ParcelableInstalledProduct> assetList = new ArrayList<ParcelableInstalledProduct>();
						for (ParcelableInstalledProduct asset : application
								.getAssetList()) {
							if (asset.getTypeId() == assetTypeId) {
								assetList.add(asset);
							}
						}
						equipmentList = assetList;
					} else {
						equipmentList = application.getAssetList();
					}

				}

				// With a non-empty cache, a customer search runs only when assetCustomer is set;
				// otherwise the cache is shown without a request. With an empty cache, scan
				// content drives a typed search, else a customer search runs.
				if (equipmentList != null && equipmentList.size() > 0) {
					if(assetCustomer != null) {
						searchCustomerEquipmentList("");
					}
				} else {
					if (actionItemScanContent != null
							&& !actionItemScanContent.isEmpty()) {
						searchEquipmentList(actionItemScanContent);
					} else {
						searchCustomerEquipmentList("");
					}

				}
			}
		}
		// Requested on every create regardless of which branch ran above, so the advanced search
		// spinners can be filled.
		getAssetCategoryList();
		drawableManager.setServerIp(serverIp);
		drawableManager.setSsl(ssl);

		// Passes the inherited queryResult through the dispatcher; a query type no branch matches
		// falls to updateFields(), which binds the views and listeners.
		updateFields(queryResult);
	}

	/**
	 * Unlike the typed search, sets the customer id instead of the asset type id; it still
	 * replaces assetSearch, so a rerun after an add repeats this customer search.
	 */
	private void searchCustomerEquipmentList(String searchString) {
		BaseAsyncTask task = new BaseAsyncTask(this);

		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST);
		assetSearch = new ParcelableEquipmentSearch();
		assetSearch.setDesc(searchString);
		if(assetCustomer != null) {
			// Logged at error level under the shared debug tag, though it only traces the customer
			// id.
			Log.e("MobiDebug", " searchCustomerEquipmentList("+assetCustomer.getCustomerId()+")");
			assetSearch.setCustomerId(assetCustomer.getCustomerId());
		}
		queryRequestDTO.addAttribute("searchEquipment", assetSearch);
		task.execute(queryRequestDTO);
	}

	private void searchEquipmentList(String searchString) {
		BaseAsyncTask task = new BaseAsyncTask(this);

		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST);
		assetSearch = new ParcelableEquipmentSearch();
		assetSearch.setDesc(searchString);
		assetSearch.setAssetTypeId(assetTypeId);
		queryRequestDTO.addAttribute("searchEquipment", assetSearch);
		task.execute(queryRequestDTO);
	}

	/**
	 * Stores the tag id in nfcTag so that, if nothing matches, the add screen receives it.
	 */
	private void searchNfcEquipment(String nfcTagId) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		nfcTag = nfcTagId;
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_NFC_LIST);
		assetSearch = new ParcelableEquipmentSearch();
		assetSearch.setDesc(nfcTagId);
		assetSearch.setAssetTypeId(assetTypeId);
		queryRequestDTO.addAttribute("searchEquipment", assetSearch);
		task.execute(queryRequestDTO);
	}

	/**
	 * Sends currentEquipment with the remove flag and customer id; the status-change branch of
	 * updateFields finishes the activity when the reply arrives.
	 */
	private void updateEquipment(boolean removeFlag, long customerId) {
		BaseAsyncTask task = new BaseAsyncTask(this);

		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHANGE_INSTALLED_PRODUCT_STATUS);
		queryRequestDTO.addAttribute("installedProduct", currentEquipment);
		queryRequestDTO.addAttribute("removeFlag", removeFlag);
		queryRequestDTO.addAttribute("customerId", customerId);
		task.execute(queryRequestDTO);
	}

	/**
	 * Keeps the caller's object as assetSearch and stamps the asset type id onto that same object
	 * before sending it.
	 */
	private void searchEquipmentList(ParcelableEquipmentSearch searchEquipment) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST);
		assetSearch = searchEquipment;
		assetSearch.setAssetTypeId(assetTypeId);
		queryRequestDTO.addAttribute("searchEquipment", searchEquipment);
		task.execute(queryRequestDTO);
	}

	/**
	 * Dispatches on the result's query type; every branch that fills the list also stores the
	 * result in queryResult.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResultsDTO) {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST) {
			queryResult = queryResultsDTO;
			equipmentList = ((ListQueryResultsDTO) queryResultsDTO).getList();
			// No hits: with scan content the user is sent to add a new asset carrying that
			// content, otherwise only a toast is shown.
			if (equipmentList == null || equipmentList.size() == 0) {
				if (actionItemScanContent != null
						&& actionItemScanContent.length() > 0) {
					Toast.makeText(
							this,
							getResources().getString(R.string.no_equipment_found),
							Toast.LENGTH_SHORT).show();

					Intent intent = null;
					EntityFieldSelectionDTO entityFieldSeleciton = application
							.getEntityFieldSeleciton(RalmeToEntityType.ASSET
									.getId());

					// The field-selection add screen is used only when the asset field selection
					// has a non-empty device add order; otherwise the plain add screen is used.
					if (entityFieldSeleciton != null
							&& entityFieldSeleciton.getDeviceAddOrder() != null
							&& !entityFieldSeleciton.getDeviceAddOrder()
									.isEmpty()) {
						intent = new Intent(this,
								AddAssetFieldSelectionActivity.class);

					} else {
						intent = new Intent(this, AddAssetActivity.class);
					}
					if(workOrder != null) {
						intent.putExtra("workOrder", workOrder);
					}
					if (customer != null) {
						intent.putExtra("customer", customer);
					}
					intent.putExtra("assetTypeId", assetTypeId);
					intent.putExtra("typeSingular", assetNameSingular);
					intent.putExtra("typePlural", assetNamePlural);
					intent.putExtra("actionItemScanContent", actionItemScanContent);
					// Started with ADD_EQUIPMENT_REQUESTCODE, so returning from it without a new
					// asset finishes this screen too.
					startActivityForResult(intent, ADD_EQUIPMENT_REQUESTCODE);

				} else {
					Toast.makeText(
							this,
							getResources().getString(R.string.no_equipment_found),
							Toast.LENGTH_SHORT).show();
				}
			} else if (equipmentList.size() == 1) {
				// One hit from a scan: in check-in mode its id is appended to the pending update
				// and the confirm prompt is shown; otherwise its detail screen opens directly.
				if (actionItemScanContent != null
						&& actionItemScanContent.length() > 0) {
					assetSearch = new ParcelableEquipmentSearch();
					currentEquipment = equipmentList.get(0);
					if(assetCheckinMode && entityActionUpdate != null) {
						entityActionUpdate.getEntityIdList().add(currentEquipment.getInstalledProductId());
						confirmStopMultipleCheckin();
						return;
					}
					Intent intent = new Intent(this,
							InstalledProductActivity.class);
					intent.putExtra("customer", customer);
					setWorkOrderIntent(intent, workOrder);
					intent.putExtra("installedProduct", currentEquipment);
					startActivityForResult(intent, VIEW_EQUIPMENT_REQUESTCODE);
				} else {
					// One hit from a typed search is shown like any list, but unlike the many-hit
					// case it does not replace the application's cached list.
					updateFields();
					searchProductLayout.setVisibility(View.VISIBLE);
					addProductLayout.setVisibility(View.GONE);
					advancedSearchProductLayout.setVisibility(View.GONE);
				}
			} else {
				updateFields();
				// Caching the list lets createUI show it next time without a server round trip.
				application.setAssetList(equipmentList);
				searchProductLayout.setVisibility(View.VISIBLE);
				addProductLayout.setVisibility(View.GONE);
				advancedSearchProductLayout.setVisibility(View.GONE);
			}
		} else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_ADD_INSTALLED_PRODUCT) {
			// Reply to the beacon registration sent by editAsset; the screen finishes whether it
			// worked or not.
			if (queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				Toast.makeText(this,
						getResources().getString(R.string.beacon_register_asset_successfull),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getResources().getString(R.string.beacon_register_asset_failed),
						Toast.LENGTH_SHORT).show();

			}
			finish();
		} else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_NFC_LIST) {
			// NFC lookup: the first match opens its details; with none, an add screen starts with
			// the tag id so the new asset can carry it.
			queryResult = queryResultsDTO;
			equipmentList = ((ListQueryResultsDTO) queryResultsDTO).getList();
			if (equipmentList != null && equipmentList.size() > 0) {
				Intent intent = new Intent(this, InstalledProductActivity.class);
				currentEquipment = equipmentList.get(0);
				intent.putExtra("customer", customer);
				setWorkOrderIntent(intent, workOrder);
				intent.putExtra("installedProduct", currentEquipment);
				startActivityForResult(intent, VIEW_EQUIPMENT_REQUESTCODE);
			} else {
				Intent intent = null;
				EntityFieldSelectionDTO entityFieldSeleciton = application
						.getEntityFieldSeleciton(RalmeToEntityType.ASSET.getId());

				if (entityFieldSeleciton != null
						&& entityFieldSeleciton.getDeviceAddOrder() != null
						&& !entityFieldSeleciton.getDeviceAddOrder().isEmpty()) {
					intent = new Intent(this,
							AddAssetFieldSelectionActivity.class);

				} else {
					intent = new Intent(this, AddAssetActivity.class);
				}
				if (customer != null) {
					intent.putExtra("customer", customer);
				}
				if(workOrder != null) {
					setWorkOrderIntent(intent, workOrder);
				}
				intent.putExtra("nfcTag", nfcTag);
				startActivityForResult(intent, ADD_EQUIPMENT_REQUESTCODE);
			}
		} else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION) {
			// After a check-in/out update, the list is refreshed: the customer's products when the
			// update names an installation customer and a customer is known, otherwise a plain
			// text search.
			if (queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				Toast.makeText(this,
						getResources().getString(R.string.update_successfull),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getResources().getString(R.string.update_failed),
						Toast.LENGTH_SHORT).show();

			}
			if (entityActionUpdate != null) {
				if (entityActionUpdate.getInstallationCustomerId() > 0
						&& customer != null) {
					getCustomerInstalledProducts();
				} else {
					searchEquipmentList("");
				}
			} else {
				searchEquipmentList("");
			}

		} else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER_INSTALLED_PRODUCTS) {
			// Customer products replace the list and the basic search panel is shown again.
			queryResult = queryResultsDTO;
			equipmentList = ((ListQueryResultsDTO) queryResultsDTO).getList();
			searchProductLayout.setVisibility(View.VISIBLE);
			addProductLayout.setVisibility(View.GONE);
			advancedSearchProductLayout.setVisibility(View.GONE);
			updateFields();

		} else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_CHANGE_INSTALLED_PRODUCT_STATUS) {
			finish();
		} else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST
				|| queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP) {
			// Field lookups belong to the inherited form handling, so they are passed to the base
			// class.
			super.updateFields(queryResultsDTO);
		} else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_ASSET_CATEGORY_LIST) {
			// A failed category request changes nothing, so the spinners keep only their "all"
			// entry.
			if (queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				productCategoryList = ((ListQueryResultsDTO) queryResultsDTO)
						.getList();
				updateCategory();
				// Category 0 is the "all" entry, so the sub-category spinner is reset to just its
				// "all" entry unless some category really has id 0.
				updateSubCategory(0);
			}

		} else {
			updateFields();
		}

	}

	/**
	 * Runs quietly: no progress dialog and no error processing, since the categories only feed the
	 * advanced search.
	 */
	public void getAssetCategoryList() {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ASSET_CATEGORY_LIST);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(queryRequestDTO);
	}

	/**
	 * Looks up the views again and rebinds the adapter and all listeners on every call, so it can
	 * run after each list result.
	 */
	@Override
	public void updateFields() {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		application.getCurrencySymbol();
		listView = (ListView) findViewById(R.id.capture_product_list);
		searchProductLayout = (LinearLayout) findViewById(R.id.search_product_layout);
		addProductLayout = (LinearLayout) findViewById(R.id.add_product_layout);
		advancedSearchProductLayout = (LinearLayout) findViewById(R.id.advanced_search_product_layout);
		addButton = (Button) findViewById(R.id.add_new_button);
		addButtonLayout = (LinearLayout) findViewById(R.id.add_button_layout);
		// Without the add permission the add button is left without a click listener.
		if (application.hasAccessTo(ActionTypeBO.ADD_EQUIPMENT)) {
			addButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent intent = null;
					RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
					EntityFieldSelectionDTO entityFieldSeleciton = application
							.getEntityFieldSeleciton(RalmeToEntityType.ASSET.getId());

					if (entityFieldSeleciton != null
							&& entityFieldSeleciton.getDeviceAddOrder() != null
							&& !entityFieldSeleciton.getDeviceAddOrder().isEmpty()) {
						intent = new Intent(SearchEquipmentActivity.this,
								AddAssetFieldSelectionActivity.class);

					} else {
						intent = new Intent(SearchEquipmentActivity.this,
								AddAssetActivity.class);
					}
					if(workOrder != null) {
						intent.putExtra("workOrder", workOrder);
					}
					if (customer != null) {
						intent.putExtra("customer", customer);
					}
					intent.putExtra("assetTypeId", assetTypeId);
					intent.putExtra("typeSingular", assetNameSingular);
					intent.putExtra("typePlural", assetNamePlural);
					startActivityForResult(intent, ADD_ASSET_REQUESTCODE);
				}
			});
		}
		scanText = (EditText) findViewById(R.id.advanced_search_scan_text);
		// The adapter and row clicks are only set up when a list exists; with no list the previous
		// adapter stays in place.
		if (equipmentList != null) {

			if (customer != null) {
				adapter = new SearchImageEquipmentListAdapter(equipmentList,
						this, drawableManager, application.getTokenId(), false, false);
			} else {
				adapter = new SearchImageEquipmentListAdapter(equipmentList,
						this, drawableManager, application.getTokenId(), true, false);
			}

			listView.setAdapter(adapter);

			listView.setTextFilterEnabled(true);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					currentEquipment = (ParcelableInstalledProduct) adapter.getItem(position);
					// Beacon mode: the beacon tag id is attached, and also used as the serial
					// number when the asset has none, then the asset is saved with editAsset,
					// whose reply finishes the screen.
					if (beacon != null) {
						currentEquipment.setBeaconTag(beacon.getTagId());
						if (currentEquipment.getSerialNumber() == null || currentEquipment.getSerialNumber().isEmpty()) {
							currentEquipment.setSerialNumber(beacon.getTagId());
						}
						editAsset(currentEquipment);

					} else {
						if (assetFieldFlag) {
							Intent returnIntent = new Intent();
							// Picker mode returns the id as a string, the whole asset and its name
							// to the caller.
							returnIntent
									.putExtra("ASSET_ID", ""+ currentEquipment.getInstalledProductId());
							returnIntent.putExtra("asset", currentEquipment);
							returnIntent.putExtra("ASSET_NAME", currentEquipment.getName());

							setResult(RESULT_OK, returnIntent);
							finish();
						} else {
							// During a multiple check-in the tapped asset is queued rather than
							// opened, and the confirm prompt is offered again.
							if(assetCheckinMode && entityActionUpdate != null) {
								entityActionUpdate.getEntityIdList().add(currentEquipment.getInstalledProductId());
								confirmStopMultipleCheckin();
							} else {
								Intent intent = new Intent(
										SearchEquipmentActivity.this,
										InstalledProductActivity.class);
								intent.putExtra("customer", customer);
								// The work order goes in as a plain extra here, while the scan and
								// NFC paths use setWorkOrderIntent.
								intent.putExtra("workOrder", workOrder);
								intent.putExtra("installedProduct", currentEquipment);
								startActivityForResult(intent,
										VIEW_EQUIPMENT_REQUESTCODE);
							}
						}
					}
				}

			});
			registerForContextMenu(listView);
		}

		assetListView = (ImageView) findViewById(R.id.wo_open_search);
		scanButton = (ImageView) findViewById(R.id.wo_search_scan_img);
		searchText = (EditText) findViewById(R.id.wo_id_search_text);
		searchText.setOnTouchListener(new View.OnTouchListener() {
			// Index into getCompoundDrawables(), which returns left, top, right, bottom in that
			// order.
			final int DRAWABLE_RIGHT = 2;
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Fires when the finger lifts over the right drawable's width; e.g. a right
					// edge of 600 and a 48-wide icon trigger the search from raw x 552 on.
					if (event.getRawX() >= (searchText.getRight() -
							searchText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
						String searchString = searchText.getText().toString();
						searchEquipmentList(searchString);
						return true;
					}
				}
				// Returning false leaves any other touch to the EditText, so focusing and typing
				// still work.
				return false;
			}
		});

		assetListView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showSearchDialog();
			}
		});
		scanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				scan(QR_CODE_REQUESTCODE);
			}

		});


		// The cancel footer ends with RESULT_OK and marks the cancel through the BACKTO_RESULT and
		// cancelled extras instead of the result code.
		footerItems = new FooterItem[2];
		footerItems[0] = new FooterItem(
				getDrawableId("back_selector", R.drawable.back_selector),
				R.string.icon_text_cancel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("BACKTO_RESULT", true);
						intent.putExtra("cancelled", true);
						setResult(RESULT_OK, intent);
						finish();
					}

				});

		// Every rebuild returns to the basic search panel, hiding the add and advanced panels.
		searchProductLayout.setVisibility(View.VISIBLE);
		addProductLayout.setVisibility(View.GONE);
		advancedSearchProductLayout.setVisibility(View.GONE);
		createActionMenu();
	}

	/**
	 * Saves the asset with work order id 0; used only after a beacon tag has been attached to the
	 * tapped asset.
	 */
	private void editAsset(ParcelableInstalledProduct currentEquipment2) {

		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_INSTALLED_PRODUCT);
		queryRequestDTO.addAttribute("installedProduct", currentEquipment2);
		queryRequestDTO.addAttribute("workOrderId", 0l);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(queryRequestDTO);

	}

	/**
	 * Fills the 15 slots one after another: search at 0, add at 1 when permitted, cancel when
	 * there is a customer or work order, then NFC and RFID. With add permission and a customer,
	 * slots 0 to 4 are used; with neither, slots 0 to 2.
	 */
	@Override
	public void createActionMenu() {
	    actionMenuItems = new ActionMenuItem[15];
	    // search
	    actionMenuItems[0] = new ActionMenuItem(getDrawableId("search", R.drawable.search_new_tbg),
				PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_adv_search, new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	updateAdvancedSearchProductLayout();
	        }
	    });

		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		int actionIndex = 1;
		if (application.hasAccessTo(ActionTypeBO.ADD_EQUIPMENT)) {
			// add
			actionMenuItems[1] = new ActionMenuItem(getDrawableId("add", R.drawable.add_tbg),
					PrivateLabelConstantsBO.ADD.getName(),
					R.string.icon_text_add, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = null;
					RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
					EntityFieldSelectionDTO entityFieldSeleciton = application
							.getEntityFieldSeleciton(RalmeToEntityType.ASSET.getId());


					if (entityFieldSeleciton != null
							&& entityFieldSeleciton.getDeviceAddOrder() != null
							&& !entityFieldSeleciton.getDeviceAddOrder().isEmpty()) {
						intent = new Intent(SearchEquipmentActivity.this,
								AddAssetFieldSelectionActivity.class);

					} else {
						intent = new Intent(SearchEquipmentActivity.this,
								AddAssetActivity.class);
					}
					if(workOrder != null) {
						intent.putExtra("workOrder", workOrder);
					}
					if (customer != null) {
						intent.putExtra("customer", customer);
					}
					intent.putExtra("assetTypeId", assetTypeId);
					intent.putExtra("typeSingular", assetNameSingular);
					intent.putExtra("typePlural", assetNamePlural);
					startActivityForResult(intent, ADD_ASSET_REQUESTCODE);
						}
					});
			// The next optional item goes right after add, so no gap is left when add is missing.
			actionIndex = 2;
		}
		if(customer != null || workOrder != null) {
			actionMenuItems[actionIndex++] = new ActionMenuItem(
					getDrawableId("back", R.drawable.back_tbg),
					PrivateLabelConstantsBO.CANCEL.getName(),
					R.string.icon_text_cancel, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("BACKTO_RESULT", true);
							intent.putExtra("cancelled", true);
							setResult(RESULT_OK, intent);
							finish();
						}
					});

		}
		// The beacon scan screen is started without a request code, so nothing comes back to
		// onActivityResult from it.
		actionMenuItems[actionIndex++] = new ActionMenuItem(getDrawableId("nav_nfc_over", R.drawable.nav_nfc_tbg), PrivateLabelConstantsBO.NFC.getName(),
				R.string.icon_text_beacon_scan, new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SearchEquipmentActivity.this,
						ScanBeaconActivity.class);
				startActivity(intent);
			}
		});
		// Its tag list comes back under SCAN_RFID and becomes an rfid text search.
		actionMenuItems[actionIndex++] = new ActionMenuItem(getDrawableId("nav_rfid_over", R.drawable.nav_rfid_tbg), PrivateLabelConstantsBO.RFID.getName(),
				R.string.icon_text_rfid_scan, new View.OnClickListener() {
			public void onClick(View v) {
				goToRfidReader(SCAN_RFID);
			}
		});
		super.createActionMenu();
	}

	/**
	 * Checks every item without stopping at a match, so with a duplicate id the last one wins;
	 * returns null when the list is null or has no match.
	 */
	public ParcelableInstalledProduct getProductByID(long productId) {
		ParcelableInstalledProduct result = null;
		if (equipmentList != null) {
			for (ParcelableInstalledProduct product : equipmentList) {
				if (product.getInstalledProductId() == productId) {
					result = product;
				}
			}
		}
		return result;
	}

	/**
	 * Enables NFC foreground dispatch with no filters or tech lists, so any tag seen while this
	 * screen is in front is delivered here as ACTION_TAG_DISCOVERED through onNewIntent.
	 */
	@Override
	public void onResume() {
		super.onResume();

		nfcAdapter = NfcAdapter.getDefaultAdapter(this);

		if (nfcAdapter != null) {
			// SINGLE_TOP makes the tag intent reach this instance instead of a new one; the intent
			// is mutable so the system can add the tag extras to it.
			pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
					getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
			Log.d("MobiDebug", "enabling the nfcAdapter.foregroundDispatch");
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
		}

	}

	/**
	 * Foreground dispatch must be turned off before the activity leaves the foreground, which is
	 * why it happens in onPause.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (nfcAdapter != null) {
			Log.d("MobiDebug", "disabling the nfcAdapter.foregroundDispatch");
			nfcAdapter.disableForegroundDispatch(this);

		}

	}

	/**
	 * Under null-filter foreground dispatch, tags arrive as ACTION_TAG_DISCOVERED. For NDEF tags
	 * the tag id is only taken after ndef.connect() succeeds. If any step throws, nfcTag stays null and the
	 * read-failed toast is shown instead of a search.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		//when an NFC tag is found
		if (intent != null && NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {

			// Shadows the field on purpose: the field is written only once reading the id has
			// succeeded.
			String nfcTag = null;
			Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			if (tagFromIntent != null) {
				Ndef ndef = Ndef.get(tagFromIntent);

				try {
					StringBuilder nfcTagData = new StringBuilder();
					if (ndef != null) {
						ndef.connect();
						nfcTagData.append("tag type "+ndef.getType().toString());
					}
					// The raw tag id is turned into hex text, which is what the NFC search sends;
					// tags without NDEF skip connect but still yield an id.
					nfcTag = StringUtil.bin2hex(tagFromIntent.getId());
					nfcTagData.append("\n tag Id "+nfcTag);

					this.nfcTag = nfcTag;

					Toast.makeText(this, getResources().getString(R.string.nfc_tag_found)+" "+nfcTag, Toast.LENGTH_SHORT).show();

				} catch (Exception e) {
					Log.e("MobiDebug", "Cannot Read From Tag.", e);
				}

			}
			// An empty id counts as a failed read, the same as an exception.
			if (nfcTag != null && nfcTag.length() > 0) {
				searchNfcEquipment(nfcTag);
			} else {
				Toast.makeText(this, getResources().getString(R.string.nfc_read_failed), Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Switches to the advanced panel and rebinds its buttons each time it opens; the category
	 * spinner is refilled from the latest productCategoryList.
	 */
	private void updateAdvancedSearchProductLayout() {
		searchProductLayout.setVisibility(View.GONE);
		addProductLayout.setVisibility(View.GONE);
		advancedSearchProductLayout.setVisibility(View.VISIBLE);

		final EditText advName = (EditText) findViewById(R.id.advanced_search_name);
		final EditText advSku = (EditText) findViewById(R.id.advanced_search_sku);

		categorySpinner = (Spinner) findViewById(R.id.advanced_search_category);
		subCategorySpinner = (Spinner) findViewById(R.id.advanced_search_sub_category);

        Button cancelButton = (Button) findViewById(R.id.advanced_search_cancel);

        Button searchButton = (Button) findViewById(R.id.advanced_search_search);

        ImageView scanButton = (ImageView) findViewById(R.id.advanced_search_scan_img);
		scanText = (EditText) findViewById(R.id.advanced_search_scan_text);
		updateCategory();
		scanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				scan(QR_CODE_REQUESTCODE);
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Spinner entries carry ids, and the "all" entries carry 0; the basic search text
				// is cleared so it does not show a stale query.
				ParcelableEquipmentSearch search = new ParcelableEquipmentSearch();
				search.setDesc(advName.getText().toString());
				search.setSku(advSku.getText().toString());
				search.setCategoryId(((AdapterItem) categorySpinner
						.getSelectedItem()).getId());
				search.setSubCategoryId(((AdapterItem) subCategorySpinner
						.getSelectedItem()).getId());
				searchText.setText("");
				searchEquipmentList(search);

			}
		});


        // Cancel only swaps the panels back; the advanced fields keep what was typed.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            	searchProductLayout.setVisibility(View.VISIBLE);
        		addProductLayout.setVisibility(View.GONE);
        		advancedSearchProductLayout.setVisibility(View.GONE);
            }
        });

	}

	/**
	 * Routes each returning screen by its request code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

        if (requestCode == QR_CODE_REQUESTCODE) {
            if (resultCode == RESULT_OK) {
                // The scanned text goes into both search fields and runs a typed search; whether
                // no hits lead to the add screen depends on the scanContent extra passed at
                // launch.
                String contents = intent.getStringExtra("SCAN_RESULT");
                intent.getStringExtra("SCAN_RESULT_FORMAT");
                if (contents != null && contents.length() > 0) {
                	scanText.setText(contents);
                	searchText.setText(contents);
                	searchEquipmentList(contents);

                } else {
                	// An empty or cancelled scan closes the screen only for users without the
                	// search permission; others stay on the list.
                	if(!application.hasAccessTo(ActionTypeBO.SEARCH_EQUIPMENT)) {
                		finish();
                	}
                }
            } else {
            	if(!application.hasAccessTo(ActionTypeBO.SEARCH_EQUIPMENT)) {
            		finish();
            	}
            }
        } else if (requestCode == ADD_EQUIPMENT_REQUESTCODE || requestCode == ADD_ASSET_REQUESTCODE) {
			// A returned asset reruns the last search, or an empty-criteria search if none ran
			// yet; with no asset, only the auto-started add flow also closes this screen.
			if (intent != null && intent.hasExtra("asset")) {
				if(assetSearch == null) {
					assetSearch = new ParcelableEquipmentSearch();
				}
				searchEquipmentList(assetSearch);
			} else {
				if (requestCode == ADD_EQUIPMENT_REQUESTCODE) {
					finish();
				}
			}

		} else if (requestCode == SCAN_RFID) {
			if (intent != null && intent.hasExtra("rfidTagList")) {
				ArrayList<ParcelableRfidTag> tagList = intent
						.getParcelableArrayListExtra("rfidTagList");
				if (tagList != null) {
					// Each tag becomes "rfid:" plus its id and a semicolon, e.g. tags A1 and B2
					// give "rfid:A1;rfid:B2;", sent as search text.
					StringBuilder content = new StringBuilder();
					for (ParcelableRfidTag tag : tagList) {
						content.append("rfid:"+tag.getTagId());
						content.append(";");
					}
					searchEquipmentList(content.toString());
				}
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.no_rfid_tags_found),
						Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == CHECK_INOUT_ENTITY_ACTION) {
			if (resultCode == RESULT_OK) {
				// The update is sent only once a form id above 0 comes back and both an update and
				// an entity action id are held.
				long formId = 0l;
				if (intent.hasExtra("filledFormId")) {
					formId  = intent.getLongExtra("filledFormId", 0l);
				}
				if(entityActionUpdate != null && entityActionId > 0 && formId > 0) {
					entityActionUpdate.setFilledFormId(formId);
					updateEntityAction(entityActionUpdate);
				}

			}
		} else if (requestCode == VIEW_EQUIPMENT_REQUESTCODE) {
			// A finishValue of 1 closes this screen; it is read only from an OK result, so any
			// other result leaves action at 0.
			int action = 0;
			if (resultCode == RESULT_OK) {
				if (intent.hasExtra("finishValue")) {
					action = intent.getIntExtra("finishValue", 0);
				}
				if(intent.hasExtra("assetCheckinMode")) {
					assetCheckinMode = intent.getBooleanExtra("assetCheckinMode", false);
				}
				if(intent.hasExtra("entityActionId")) {
					entityActionId = intent.getLongExtra("entityActionId", 0l);
				}
				if(intent.hasExtra("entityActionUpdate")) {
					entityActionUpdate = intent.getParcelableExtra("entityActionUpdate");
				}
				if(intent.hasExtra("customer")) {
					customer = (ParcelableCustomer) intent.getParcelableExtra("customer");
				}
				// A customer, either kept from before or returned by the detail screen, makes the
				// list refresh to that customer's products.
				if(customer != null) {
					getCustomerInstalledProducts();
				}
				// Picks the first application entity action with the returned id; if none matches,
				// entityAction keeps any earlier value and the prompt may still use it.
				if(entityActionUpdate != null && entityActionId > 0) {
					Vector<EntityActionDTO> entityActionList = application.getEntityActionList();
					if(entityActionList != null) {
						for(int i =0; i < entityActionList.size(); i++) {
							EntityActionDTO action2 = entityActionList.get(i);
							if(action2 != null && action2.getEntityActionId() == entityActionId) {
								entityAction = action2;
								break;
							}
						}
					}

					if(entityAction != null) {
						confirmStopMultipleCheckin();
					}
				}


			}
			if (action == 1) {
				finish();
			}
		}
	}

	/**
	 * Needs customer set; each shown caller checks that before calling.
	 */
	protected void getCustomerInstalledProducts() {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER_INSTALLED_PRODUCTS);
		queryRequestDTO.addAttribute("customerId", customer.getCustomerId());
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(queryRequestDTO);
	}

	/**
	 * Finishes without setting a result, so the caller gets the default canceled result rather
	 * than the cancel extras the footer sends.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Clears the custom properties table when the current layout has one.
	 */
	public void updateDefaultForms() {
		this.customPropertiesTableLayout = (android.widget.TableLayout) this
				.findViewById(R.id.wo_edit_custom_properties_table);

		if (customPropertiesTableLayout != null) {
			customPropertiesTableLayout.removeAllViews();
		}

	}

	/**
	 * Unbinds drawables from the custom properties table and the root view, drops the drawable
	 * manager and asks for garbage collection.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		if (customPropertiesTableLayout != null) {
			unbindDrawables(customPropertiesTableLayout);
			customPropertiesTableLayout.removeAllViews();
		}

		unbindDrawables(findViewById(R.id.customer_view_root));
		if (drawableManager != null) {
			drawableManager = null;
		}
		System.gc();
	}

	/**
	 * Does nothing until the advanced panel has looked up the spinner; the first entry is always
	 * "all" with id 0, and choosing any entry rebuilds the sub-category spinner.
	 */
	private void updateCategory() {
		if (categorySpinner != null) {
			// first create the spinner with components & set as adapter
			final ArrayAdapter<AdapterItem> statusTypeAdapter = new ArrayAdapter<AdapterItem>(
					this, android.R.layout.simple_spinner_item);
			statusTypeAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			statusTypeAdapter.add(new AdapterItem(0, getResources().getString(R.string.product_category_all)));

			if (productCategoryList != null && productCategoryList.size() > 0) {
				for (ParcelableProductCategory category : productCategoryList) {

					statusTypeAdapter
							.add(new AdapterItem(category.getProductCategoryId(),
									category.getName()));
				}
			}

			categorySpinner.setAdapter(statusTypeAdapter);
			categorySpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							AdapterItem statusName = (AdapterItem) statusTypeAdapter
									.getItem(position);
							updateSubCategory(statusName.getId());

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}

					});
		}
	}

	/**
	 * Builds an "all" entry with id 0 followed by the chosen category's sub-categories, if any.
	 */
	private void updateSubCategory(long categoryId) {
		List<ParcelableProductSubCategory> subCategories = getSubCategories(categoryId);
		if (subCategorySpinner != null) {
			// first create the spinner with components & set as adapter
			final ArrayAdapter<AdapterItem> statusTypeAdapter = new ArrayAdapter<AdapterItem>(
					this, android.R.layout.simple_spinner_item);
			statusTypeAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			statusTypeAdapter.add(new AdapterItem(0, getResources().getString(R.string.product_sub_category_all)));

			if (subCategories != null && subCategories.size() > 0) {
				for (ParcelableProductSubCategory subCategory : subCategories) {

					statusTypeAdapter.add(new AdapterItem(subCategory
							.getProductSubCategoryId(), subCategory.getName()));
				}
			}

			subCategorySpinner.setAdapter(statusTypeAdapter);

		}
	}

	/**
	 * Returns the first category whose id matches; null when the list is empty or nothing matches,
	 * so the spinner then has only "all".
	 */
	private List<ParcelableProductSubCategory> getSubCategories(long categoryId) {
		if (productCategoryList != null && productCategoryList.size() > 0) {
			for (ParcelableProductCategory category : productCategoryList) {
				if (category.getProductCategoryId() == categoryId) {
					return category.getSubCategoryList();
				}
			}
		}
		return null;
	}

	/**
	 * Shows at most one prompt at a time, since confirmDialog is non-null while one is open. It
	 * needs check-in mode and an entity action with non-empty options text, parsed from JSON into
	 * a string map; the CHECK_IN option picks check-in or check-out wording.
	 */
	public void confirmStopMultipleCheckin() {

		if (confirmDialog == null) {
			if (assetCheckinMode) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				if (entityAction != null && entityAction.getOptions() != null && entityAction.getOptions().length() > 0) {
					final Type type = new TypeToken<HashMap<String, String>>(){}.getType();
					final Map <String,String> actionPropertyMap = new Gson().fromJson(entityAction.getOptions(), type);
					if (EntityActionDTO.getBooleanOption(actionPropertyMap, "CHECK_IN", false)) {
						builder.setMessage(R.string.confirm_stop_multiple_checkin).setTitle(
											R.string.confirm_stop_multiple_checkin_title);
					} else {
						builder.setMessage(R.string.confirm_stop_multiple_checkout).setTitle(
								R.string.confirm_stop_multiple_checkout_title);
					}

					// Yes keeps the check-in going, so more tapped or scanned assets keep being
					// added to the same update.
					builder.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							assetCheckinMode = true;
							confirmDialog.dismiss();
							confirmDialog = null;
						}
					});

					// Done sends the update: if the MOBIFORM_ID option is above 0 a form is filled
					// first and the update follows in onActivityResult, otherwise it is sent at
					// once.
					builder.setNegativeButton(R.string.no_checkin_done, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if (entityActionUpdate != null) {
								long formId = EntityActionDTO.getLongOption(actionPropertyMap, "MOBIFORM_ID", 0);
								if (formId > 0) {
									Intent intent = new Intent(SearchEquipmentActivity.this,
											FormEditActivity.class);
									intent.putExtra("formId", formId);
									intent.putExtra("entityActionId", entityActionId);
									intent.putExtra("entityActionUpdate", entityActionUpdate);
									startActivityForResult(intent, CHECK_INOUT_ENTITY_ACTION);
								} else {
									updateEntityAction(entityActionUpdate);
									assetCheckinMode = false;
								}
							}
							// Clearing the reference lets the next call build a fresh prompt.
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

	/**
	 * Leaves check-in mode before sending, so taps during the request open assets normally; the
	 * reply is handled by the entity action update branch of updateFields.
	 */
	public void updateEntityAction(ParcelableEntityActionUpdate entityActionUpdate) {
		BaseAsyncTask task = new BaseAsyncTask(this);

		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION);

		assetCheckinMode = false;
		queryRequestDTO.addAttribute("entityActionUpdate", entityActionUpdate);

		task.execute(queryRequestDTO);
	}

	/**
	 * Offers three methods whose item positions 0, 1 and 2 match their ids: default search, the
	 * asset list screen and the advanced panel.
	 */
	public void showSearchDialog() {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(getResources().getString(R.string.select_search_method));
		final ArrayAdapter<AdapterItem> statusTypeAdapter = new ArrayAdapter<AdapterItem>(
				this, android.R.layout.select_dialog_item);
		statusTypeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		statusTypeAdapter.add(new AdapterItem(0, getResources().getString(R.string.icon_text_default)));
		statusTypeAdapter.add(new AdapterItem(1, getResources().getString(R.string.icon_text_asset_list)));

		statusTypeAdapter.add(new AdapterItem(2, getResources().getString(R.string.icon_text_adv_search)));

		adb.setAdapter(statusTypeAdapter,
				new SearchDialogButtonClickHandler())
				.setPositiveButton(getResources().getString(R.string.general_cancel),
				new SearchDialogButtonClickHandler()).create();
		adb.show();
	}


	private class SearchDialogButtonClickHandler implements
			DialogInterface.OnClickListener {

		public SearchDialogButtonClickHandler() {

		}

		@Override
		public void onClick(DialogInterface dialog, int clicked) {
			RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
			// The Cancel button arrives as a negative button code, so this check ignores it while
			// list choices come in as positions from 0.
			if (clicked >= 0) {
				if(clicked == 0) {
					searchEquipmentList("");
				} else if(clicked == 1) {
					Intent intent = new Intent(SearchEquipmentActivity.this, AssetListActivity.class);
					intent.putExtra("assetTypeId", assetTypeId);
					intent.putExtra("typeSingular", assetNameSingular);
					intent.putExtra("typePlural", assetNamePlural);
					startActivity(intent);
				} else if(clicked == 2) {
					updateAdvancedSearchProductLayout();
				}
            }
		}

	}

}
