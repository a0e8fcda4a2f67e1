/*
 * Builds and sends a delivery event for assets picked from a default list, a server search, typed
 * or wedge-scanned codes, camera scans or RFID reads. createUI reads the launch extras, builds two
 * tabs and seeds defaultAssetList, either from the work order's own assets or by an asynchronous
 * server search. Scanned codes are first matched locally against that list by scanLoadItem, and
 * only unmatched ones go to the server. Replies reach updateFields, which branches on the query
 * type and redraws either the search-result panel or the load-item panel, all sharing
 * loadEventItemSet as the selection. The load button turns that set into a ParcelableLoadEvent;
 * sendLoadEvent routes it through an optional due-date panel, form and customer picker before
 * querySendDeliveryEvent posts it, and a successful reply sets the activity result and finishes.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralmeto.device.common.dto.EntityActionDTO;
import com.ralmeto.device.common.dto.EntityFieldSelectionDTO;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAssetProductType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityAction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityActionUpdate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEquipmentSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEventItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRfidTag;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPart;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class DeliveryEventActivity extends BaseActivity {

	/**
	 * Filled only from a QUERY_SAVED_WORKORDER_SEARCH reply in updateFields.
	 */
	protected ParcelableWorkOrderSearch search = null;

	private static final int WORKORDER_LIST_DETAILS = 1942;
	private static final int SEARCH_WORKORDER_DIALOG_ID = 2;

	// Due Date Implementation
	static final int DATE_DIALOG_ID = 7;

	/**
	 * Read from the launch extras and left null when the activity starts without extras; the uses
	 * below check it for null before reading its asset or asset product type lists.
	 */
	private ParcelableWorkOrder workOrder;

	private WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();

	private EditText assignedDateText = null;

	List<ParcelableWorkOrder> workOrders = null;

	private long currentDate = System.currentTimeMillis();

	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000, small enough for int arithmetic before it widens to long.
	 */
	static private final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000;

	/**
	 * Pattern gives a two-digit month, a two-digit day and a four-digit year separated by slashes.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");

	private String workOrdersTitle;

	private Dialog workOrderSearchDialog = null;

	private LinearLayout deliveryListLayout = null;

	protected Button addNewButton;

	private ListAdapter adapter = null;

	/**
	 * One entry per row built by addSerialNumberCheckRow, in the order the rows were added.
	 */
	private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();

	/**
	 * Holds the serial numbers whose row checkbox is currently checked; the row listener adds on
	 * check and removes on uncheck.
	 */
	private Set<String> selectedSerialNumbers = new HashSet<String>();

	/**
	 * Passed to update and updateLoadItemList, which reopen the barcode scanner when it is true;
	 * it is set back to false when a scan or RFID read returns without a usable result.
	 */
	private boolean scanMode = false;

	private boolean assetFlag = true;

	private boolean partsFlag = true;

	private boolean deliveryItemsFlag = true;

	private boolean workOrderItemsFlag = true;

	/**
	 * In single-scan mode the last code looked up, which the not-found branch of updateFields
	 * records; in rapid mode the codes gathered so far, each followed by a semicolon, for example
	 * A1;B2;.
	 */
	private String scanContent;

	/**
	 * ADD_ASSET_REQUEST and SCAN_RFID are request codes that onActivityResult switches on to tell
	 * returning screens apart.
	 */
	private static final int ADD_ASSET_REQUEST = 1962;

	private static final int SCAN_RFID = 1963;

	private ParcelableActionItem actionItem = null;

	private ParcelableActionItemResult actionItemResult = null;

	/**
	 * Copied onto each event built by the load button; 0 when the extra is absent.
	 */
	private long loadEventUserId = 0;

	/**
	 * The selection being built: the pick, scan and add paths end by putting a
	 * ParcelableLoadEventItem here, and the load button sends its contents. As a HashSet it keeps
	 * one element per equal item under ParcelableLoadEventItem's own equals and hashCode, and add
	 * leaves an existing equal element in place.
	 */
	private Set<ParcelableLoadEventItem> loadEventItemSet = new HashSet<ParcelableLoadEventItem>();

	private static final int EDIT_DELIVERY_ITEM_DIALOG_ID = 1956;

	private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;

	private static final int PRODUCT_ADD_QTY_DIALOG_ID = 1958;

	private RelativeLayout searchResultScrollView;

	private RelativeLayout loadItemListScrollView;

	private LinearLayout loadItemLayout;

	private ImageView searchIcon;

	private ImageView scanDeliverIcon;

	private ImageView searchDeliverIcon;

	private EditText searchText;

	protected TextView deliveryHeaderText;

	private Button loadButton;

	private Button cancelButton;

	// Due Date Implementation
	protected TableLayout dueDateLayout;

	protected EditText dueDateText;

	/**
	 * Year, zero-based month as in Calendar.MONTH, and day of the due date; set to today by
	 * updateDueDateLayout, changed by the date picker, and read by the due-date OK button instead
	 * of parsing the text field.
	 */
	int dYear, dMonth, dDay;

	protected Button dueDateOk;

	protected Button dueCancel;

	private Button resultCancelButton;

	private LinearLayout searchResultLayout;

	/**
	 * Assets checked in the search panel; updateLoadItemList draws the entry from here, matched by
	 * installed product id, in place of the asset held by the load item.
	 */
	private List<ParcelableInstalledProduct> freeLoadAssetList = new ArrayList<ParcelableInstalledProduct>();

	private List<ParcelableProduct> freeLoadProductList = new ArrayList<ParcelableProduct>();

	/**
	 * Rows of the search panel; replaced by each equipment or asset-product-type search reply and
	 * by a scan with several matches, and appended to when a new asset comes back from the add
	 * screen.
	 */
	private List<ParcelableInstalledProduct> searchResultList = new ArrayList<ParcelableInstalledProduct>();

	/**
	 * Items checked in the search panel but not yet added; Done moves them into loadEventItemSet
	 * and the result cancel button discards them.
	 */
	private Set<ParcelableLoadEventItem> searchLoadItemList = new HashSet<ParcelableLoadEventItem>();

	private LinearLayout searchLayout;

	private Button doneButton;

	/**
	 * True while the search panel is showing; updateLoadItemList sets it back to false.
	 */
	private boolean inSearchListPanel = false;

	/**
	 * Copied onto the event; while it is 0 or negative, querySendDeliveryEvent sends the user to
	 * the customer picker before posting.
	 */
	private long customerId = 0;

	/**
	 * When positive and no action item was passed, sendLoadEvent looks up the matching entity
	 * action for its options, and the success path returns this id.
	 */
	private long entityActionId = 0;

	private long entityActionMobiFormId = 0;

	private ParcelableEntityAction entityAction;

	private ParcelableEntityActionUpdate entityActionUpdate;

	private ParcelableCustomer customer;

	private LinearLayout deliverSearchLayout;

	private LinearLayout tagNotFoundLayout;

	/**
	 * Codes found neither locally nor by the server; shown as an underlined line that opens
	 * showTagsNotFoundDialog.
	 */
	protected Set<String> tagListNotFound = new HashSet<String>();

	private TextView tagsNotFoundText;

	/**
	 * Read from the action item's DeliverAssetInitializationType option; 0 when there is no action
	 * item or the option is missing, and at 0 no default list is built.
	 */
	private int deliverAssetInitializationTypeId = 0;// 1 uses the work order assets, other positive values search a default list

	/**
	 * The only list scanLoadItem matches codes against; its assets are drawn on the load panel as
	 * checkable rows.
	 */
	private List<ParcelableInstalledProduct> defaultAssetList = new ArrayList<ParcelableInstalledProduct>();

	TabHost tabs;

	/**
	 * True from a tap on the rapid-scan icon until that scan session ends; chooses the accumulate
	 * branch in onActivityResult.
	 */
	private boolean rapidScan = false;

	private ImageView rapidScanIcon;

	/**
	 * The batch of codes last sent to the server in one multiple lookup; the reply is compared
	 * with it to decide which codes stay not found.
	 */
	protected Set<String> tagsNotFoundLocally = new HashSet<String>();

	/**
	 * Set by showTagsNotFoundDialog to one not-found code; while it is non-empty, an asset
	 * returned by the add screen goes straight into loadEventItemSet instead of the search panel,
	 * and the field is then set to null.
	 */
	private String tagToAdd = "";

	private EditText loadEventSearchText;

	/**
	 * Work order assets owned by the work order's customer, filled once in createUI; they are
	 * shown on the second tab and kept out of the search and default-list rows.
	 */
	private List<ParcelableInstalledProduct> workOrderLoadedAssetList = new ArrayList<ParcelableInstalledProduct>();

	private Set<Long> workOrderLoadedAssetIdSet = new HashSet<Long>();

	/**
	 * Count of those assets per asset product type id, held as doubles; three assets of type 5 and
	 * one of type 8 give {5=3.0, 8=1.0}.
	 */
	private Map<Long, Double> loadedAssetTypeCountMap = new HashMap<Long, Double>();

	private ParcelableInstalledProduct currentAsset;

	private ParcelableInstalledProduct initialAsset;

	private ParcelableWorkOrderPart currentWorkOrderPart;

	/**
	 * Set when an asset product type row is tapped and cleared by Done; while set, Done folds
	 * matching picks into that type's item.
	 */
	private ParcelableAssetProductType currentAssetProductType;

	private ParcelableDeliveryItem currentDeliveryItem;

	private ParcelableLoadEventItem currentLoadEventItem;

	// My Loaded View
	private LinearLayout loadedListLayout;

	/**
	 * Replaced by the application's plural name for assets each time the search panel opens; the
	 * load panel header uses whatever it holds then.
	 */
	private String assetNamePlural = "Assets"; // sensible default

	/**
	 * The event waiting for a due date, a form or a customer; the later steps read this field, so
	 * each detour stores it first.
	 */
	private ParcelableLoadEvent loadEvent;

	/**
	 * Reads the launch extras, builds the tabs and finds the views, then seeds the default and
	 * already-loaded asset lists before drawing the first screen. Views can only be found after
	 * setContentView, and the text watcher and every later redraw rely on the fields assigned
	 * here.
	 */
	@Override
	public void createUI() {

		// Set before setContentView below, which inflates it.
		layoutId = R.layout.delivery_event;
		final RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();

		workOrdersTitle = getResources().getString(R.string.delivery_event_list_title);

		// Null when the activity is started without extras; the fields read below then keep their
		// defaults.
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {

			if (bundle.containsKey("actionItem")) {
				actionItem = bundle.getParcelable("actionItem");
			}

			if (bundle.containsKey("actionItemResult")) {
				actionItemResult = bundle.getParcelable("actionItemResult");
			}

			if (bundle.containsKey("entityActionId")) {
				entityActionId = bundle.getLong("entityActionId");
			}

			if (bundle.containsKey("entityActionMobiFormId")) {
				entityActionMobiFormId = bundle.getLong("entityActionMobiFormId");
			}

			if (bundle.containsKey("entityAction")) {
				entityAction = bundle.getParcelable("entityAction");
			}

			if (bundle.containsKey("entityActionUpdate")) {
				entityActionUpdate = bundle.getParcelable("entityActionUpdate");
			}

			if (bundle.containsKey("loadEventUserId")) {
				loadEventUserId = bundle.getLong("loadEventUserId");
			}

			if (bundle.containsKey("customerId")) {
				customerId = bundle.getLong("customerId");
			}

			if (bundle.containsKey("customer")) {
				customer = bundle.getParcelable("customer");
			}

			// Only reached with extras, so workOrder stays null otherwise.
			workOrder = getWorkOrderFromExtras(bundle);

			if (bundle.containsKey("asset")) {
				initialAsset = (ParcelableInstalledProduct) bundle.getParcelable("asset");
			}

		}

		title = workOrdersTitle;
		setContentView(layoutId);

		// An empty placeholder; the load button builds the real event and sendLoadEvent stores it
		// here before any detour.
		loadEvent = new ParcelableLoadEvent();

		setDefaultOrientation();

		tabs = (TabHost) findViewById(R.id.tabhost);
		// A TabHost looked up by id must have setup called before tabs are added.
		tabs.setup();

		// Setup indicator
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Each of the two tabs gets half the screen width, for example 540 px each on a 1080 px
		// wide display.
		int tabWidth = metrics.widthPixels / 2;

		// 64 density-independent pixels in physical pixels, for example 128 at a density of 2.0;
		// the cast drops any fraction.
		int adjHeight = (int) ((64 * metrics.density));
		TabHost.TabSpec tabSpec = tabs.newTabSpec(getResources().getString(R.string.connection_tab_title));
		tabSpec.setContent(R.id.to_load_content);
		tabSpec.setIndicator(buildTabIndicator(getResources().getString(R.string.assets_to_deliver_tab_title),
				getResources().getDrawable(R.drawable.tab_custom_active), tabWidth, adjHeight));
		tabs.addTab(tabSpec);

		tabSpec = tabs.newTabSpec(getResources().getString(R.string.loaded_tab_title));
		tabSpec.setContent(R.id.loaded_content);

		tabSpec.setIndicator(buildTabIndicator(getResources().getString(R.string.assets_delivered_tab_title),
				getResources().getDrawable(R.drawable.tab_custom_inactive), tabWidth, adjHeight));
		tabs.addTab(tabSpec);

		searchResultScrollView = (RelativeLayout) findViewById(R.id.search_result_relative);

		loadItemListScrollView = (RelativeLayout) findViewById(R.id.load_list_relative);

		loadItemLayout = (LinearLayout) findViewById(R.id.load_list_layout);

		searchResultLayout = (LinearLayout) findViewById(R.id.search_result_layout);

		// top panel

		searchIcon = (ImageView) findViewById(R.id.search_product);
		scanDeliverIcon = (ImageView) findViewById(R.id.delivery_scan_product);

		searchDeliverIcon = (ImageView) findViewById(R.id.delivery_search_product);

		deliveryHeaderText = (TextView) findViewById(R.id.delivey_event_list_header);

		searchText = (EditText) findViewById(R.id.search_product_string);

		loadButton = (Button) findViewById(R.id.button_load);
		cancelButton = (Button) findViewById(R.id.button_cancel);

		// Add Selected
		doneButton = (Button) findViewById(R.id.button_result_select);
		addNewButton = (Button) findViewById(R.id.button_result_add);

		// close search
		resultCancelButton = (Button) findViewById(R.id.button_result_cancel);

		// Due Date Implementation

		dueDateLayout = (TableLayout) findViewById(R.id.due_date_layout);

		dueDateText = (EditText) findViewById(R.id.due_date);

		dueDateOk = (Button) findViewById(R.id.due_ok);

		dueCancel = (Button) findViewById(R.id.button_due_cancel);

		// Hidden until sendLoadEvent needs a due date.
		dueDateLayout.setVisibility(View.GONE);

		searchLayout = (LinearLayout) findViewById(R.id.search_scan_layout);

		deliverSearchLayout = (LinearLayout) findViewById(R.id.deliver_search_layout);

		tagsNotFoundText = (TextView) findViewById(R.id.tags_not_found);

		tagNotFoundLayout = (LinearLayout) findViewById(R.id.tag_not_found_layout);

		rapidScanIcon = (ImageView) findViewById(R.id.load_rapid_scan_product);

		loadEventSearchText = (EditText) findViewById(R.id.delivery_event_search_text);

		loadedListLayout = (LinearLayout) findViewById(R.id.loaded_list_layout);

		// The text box is the entry point for typed and wedge-scanned codes; the header line it
		// replaces stays hidden.
		loadEventSearchText.setVisibility(View.VISIBLE);
		deliveryHeaderText.setVisibility(View.GONE);

		loadEventSearchText.addTextChangedListener(new TextWatcher() {
			/**
			 * This is after the text has been changed.
			 * 
			 * @param editable
			 */
			public void afterTextChanged(Editable editable) {

				// Get the current text in the edit text.
				String text = loadEventSearchText.getText().toString();

				// The lookup runs only once the text ends with the Enter that closes a typed or
				// wedge-scanned code and the trimmed text is longer than 4 characters. For
				// example, "AB12" and Enter is ignored and "AB123" and Enter is looked up, not
				// each part of it on the way.
				if (text != null && text.endsWith("\n") && text.trim().length() > 4) {
					// Trimming drops the closing newline and surrounding spaces before the code is
					// matched.
					String scanItem = text.trim();
					// Check if the entry is a product known already. If not
					// search for it.
					if (!scanLoadItem(scanItem)) {
						// Kept so a reply with no matches can record this code as not found; the
						// text stays in place until that reply clears it.
						scanContent = scanItem;
						scanEquipmentList(scanContent);
					} else {
						// Clearing the text fires afterTextChanged again with an empty string,
						// which fails the length test, so it does not loop.
						loadEventSearchText.setText("");
						updateLoadItemList(false);
					}
				}
			}

			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}
		});

		if (actionItem != null) {
			// Defaults to 0 when the option is missing, which builds no default list.
			deliverAssetInitializationTypeId = actionItem.getIntOption("DeliverAssetInitializationType", 0);
			Log.e("MobiDebug", "DeliverAssetInitializationType: " + deliverAssetInitializationTypeId);
		}

		useNaturalOrientation = true;

		if (deliverAssetInitializationTypeId > 0) {

			// With type 1 and a work order carrying assets, the default list is that work order's
			// assets whose status type id is 1; any other positive value, or type 1 without such a
			// list, asks the server instead.
			if (deliverAssetInitializationTypeId == 1 && workOrder != null && workOrder.getAssetList() != null) {// WorkOrder Assets of Current WorkOrder

				defaultAssetList.clear();

				for (ParcelableInstalledProduct asset : workOrder.getAssetList()) {

					if (asset.getWorkOrderAssetStatusTypeId() == 1) {
						defaultAssetList.add(asset);
					}
				}

			} else {// others create default search list

				ParcelableEquipmentSearch equipmentSearch = new ParcelableEquipmentSearch();
				equipmentSearch.setSearchListTypeId(deliverAssetInitializationTypeId);

				// Asynchronous: the reply replaces defaultAssetList in updateFields and redraws
				// the load panel.
				searchDefaultAssetList(equipmentSearch);
			}
		}

		if (initialAsset != null) {

			// A starting asset passed in is preselected, with no work order id.
			ParcelableLoadEventItem lei = convertToLoadEventItem(initialAsset, 0);

			loadEventItemSet.add(lei);
		}

		// Work order assets owned by the work order's own customer count as already loaded: they
		// go on the second tab, are kept out of the selectable rows and are counted per asset
		// product type.
		if (workOrder != null && workOrder.getAssetList() != null) {

			for (ParcelableInstalledProduct asset : workOrder.getAssetList()) {

				if (workOrder.getCustomer() != null && asset.getCustomerId() == workOrder.getCustomer().getCustomerId()) {

					workOrderLoadedAssetIdSet.add(asset.getInstalledProductId());
					workOrderLoadedAssetList.add(asset);

					if (asset.getAssetProductTypeId() > 0 && asset.getAssetProductTypeId() > 0) {

						// The first asset of a type stores 1.0 and each further one adds 1, so two
						// assets of type 7 end at 2.0.
						if (loadedAssetTypeCountMap.containsKey(asset.getAssetProductTypeId())) {

							double cnt = loadedAssetTypeCountMap.get(asset.getAssetProductTypeId());
							loadedAssetTypeCountMap.put(asset.getAssetProductTypeId(), cnt + 1);

						} else {
							loadedAssetTypeCountMap.put(asset.getAssetProductTypeId(), 1.0);
						}
					}
				}
			}
		}

		// Draws the first screen through the same dispatcher used for server replies, with the
		// queryResult held by the base activity; a query type that no branch matches falls through
		// to update, which wires the icons and draws the load panel.
		updateFields(queryResult);
	}

	/**
	 * Inflated against the tab widget with attachToRoot false, so the TabHost attaches it and the
	 * given width and height apply.
	 */
	private View buildTabIndicator(String title, Drawable drawable, int tabWidth, int tabHeight) {
		View tabIndicator = getLayoutInflater().inflate(R.layout.tab_indicator, tabs.getTabWidget(), false);

		TextView tabTextView = (TextView) tabIndicator.findViewById(R.id.title);
		ImageView tabImageView = (ImageView) tabIndicator.findViewById(R.id.icon);
		tabImageView.setImageDrawable(drawable);
		tabTextView.setText(title);
		tabIndicator.setLayoutParams(new ViewGroup.LayoutParams(tabWidth, tabHeight));
		return tabIndicator;
	}

	/**
	 * Call to the server to search load items
	 * 
	 * @param search
	 */
	private void searchLoadItem(String search) {

		// Each search helper builds one request, attaches its search value and runs it on a new
		// BaseAsyncTask created for this activity.
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_LOAD_ITEM);
		query.addAttribute("searchString", search);

		task.execute(query);
	}

	/**
	 * Call to the server to get the default asset list
	 * 
	 * @param search
	 */
	private void searchDefaultAssetList(ParcelableEquipmentSearch search) {

		// The list type in the search object picks which default list the server builds; the reply
		// is handled by the QUERY_SEARCH_DEFAULT_ASSET_LIST branch of updateFields.
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_DEFAULT_ASSET_LIST);
		query.addAttribute("searchEquipment", search);

		task.execute(query);
	}

	/**
	 * Call to the server to search equipment
	 * 
	 * @param search
	 */
	private void searchEquipmentList(String search) {

		// Used by the search icon with the typed text; the reply replaces searchResultList and
		// opens the search panel.
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST);
		ParcelableEquipmentSearch equipmentSearch = new ParcelableEquipmentSearch();
		equipmentSearch.setDesc(search);
		query.addAttribute("searchEquipment", equipmentSearch);

		task.execute(query);
	}

	/**
	 * Call to the server to search assets of an asset product type
	 * 
	 * @param search
	 */
	private void searchAssetProductTypeList(String search) {

		// Called from an asset product type row with a string such as assetProductType:12; the
		// reply is filtered by inventory holder in updateFields before it is shown.
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_ASSET_PRODUCT_TYPE_LIST);
		ParcelableEquipmentSearch equipmentSearch = new ParcelableEquipmentSearch();
		equipmentSearch.setDesc(search);
		query.addAttribute("searchEquipment", equipmentSearch);

		task.execute(query);
	}

	/**
	 * Call to the server to look up a scanned code
	 * 
	 * @param search
	 */
	private void scanEquipmentList(String search) {

		// Looks up one code that scanLoadItem did not find locally; updateFields adds a single
		// match automatically, lists several, and records none as not found.
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_EQUIPMENT_LIST);
		ParcelableEquipmentSearch equipmentSearch = new ParcelableEquipmentSearch();
		equipmentSearch.setDesc(search);
		query.addAttribute("searchEquipment", equipmentSearch);

		task.execute(query);
	}

	/**
	 * Call to the server to look up several scanned codes at once
	 * 
	 * @param searchContent
	 */
	private void scanMultipleTagsFromServer(Set<String> searchContent) {

		// Joins the codes into one string, each followed by a semicolon; {A1, B2} becomes A1;B2;
		// or B2;A1;, since a HashSet has no fixed order.
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_MULTIPLE_EQUIPMENT_LIST);

		StringBuilder sb = new StringBuilder();

		for (String s : searchContent) {
			sb.append(s);
			sb.append(";");
		}

		ParcelableEquipmentSearch equipmentSearch = new ParcelableEquipmentSearch();
		equipmentSearch.setDesc(sb.toString());
		query.addAttribute("searchEquipment", equipmentSearch);

		task.execute(query);
	}

	/**
	 * Send the Delivery Event.
	 * 
	 * @param loadEvent
	 */
	private void querySendDeliveryEvent(ParcelableLoadEvent loadEvent) {

		// A null event is ignored. Without a customer id above 0 the event is stored and the
		// customer list opened; its result in onActivityResult sets the customer and calls back
		// here, so the request built above runs only once a customer is known.
		if (loadEvent != null) {

			BaseAsyncTask task = new BaseAsyncTask(this);
			Log.e("MobiDebug", " send delivery event ");

			BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEND_DELIVERY_EVENT);

			// get customer first
			if (loadEvent.getCustomerId() <= 0) {

				this.loadEvent = loadEvent;

				Intent i = new Intent(DeliveryEventActivity.this, AlphabeticalCustomerListActivity.class);
				i.putExtra("pickCheckoutCustomerFlag", true);
				i.putExtra("loadEvent", loadEvent);

				startActivityForResult(i, PICK_CHECKOUT_CUSTOMER);
			} else {
				query.addAttribute("loadEvent", loadEvent);

				task.execute(query);
			}
		}
	}

	/**
	 * Request code for the customer picker opened before sending.
	 */
	private static final int PICK_CHECKOUT_CUSTOMER = 1961;

	/**
	 * Request code for the form filled before sending; the returned filled form id goes onto the
	 * event.
	 */
	private static final int LOAD_EVENT_MOBIFORM = 1959;

	/**
	 * Chooses the step that runs before the event is posted. An action item decides by its DueDate
	 * option, then by its entity id naming a form; otherwise a positive entityActionId decides by
	 * the DUE_DATE option of the matching entity action, then by entityActionMobiFormId. With
	 * neither, or when no option applies, the event is posted directly. The event is stored in the
	 * field before any detour because the due-date buttons and onActivityResult read it from
	 * there.
	 */
	private void sendLoadEvent(ParcelableLoadEvent loadEvent) {

		final RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		Log.e("MobiDebug", " app loadEventMobiformId " + application.getLoadEventMobiformId());

		if (actionItem != null) {

			if (actionItem.getBooleanOption("DueDate")) {

				this.loadEvent = loadEvent;

				updateDueDateLayout();
			} else if (actionItem.getEntityId() > 0) {

				this.loadEvent = loadEvent;

				Intent i = new Intent(DeliveryEventActivity.this, FormEditActivity.class);
				i.putExtra("formId", actionItem.getEntityId());

				// we can set this flag that this is load event mobiform
				// edit
				i.putExtra("loadEventFormFlag", true);

				startActivityForResult(i, LOAD_EVENT_MOBIFORM);

			} else {

				querySendDeliveryEvent(loadEvent);
			}

		} else if (entityActionId > 0) {

			// Scans the application's cached entity actions for the one whose id equals
			// entityActionId; action stays null when the list is null or has no match, and the
			// options then stay empty.
			Vector actions = application.getEntityActionList();

			EntityActionDTO action = null;

			if (actions != null) {

				for (int i = 0; i < actions.size(); i++) {

					EntityActionDTO action0 = (EntityActionDTO) actions.get(i);

					if (action0 != null && action0.getEntityActionId() == entityActionId) {
						action = action0;
						break;
					}
				}
			}

			Map<String, String> options = new HashMap<String, String>();
			boolean dueDateOption = false;
			if (action != null) {

				if (action.getOptions() != null && action.getOptions().length() > 0) {

					// A TypeToken subclass keeps the generic map type that erasure would otherwise
					// lose, so Gson builds a map of strings from the JSON options.
					Type type = new TypeToken<HashMap<String, String>>() {
					}.getType();
					options = new Gson().fromJson(action.getOptions(), type);

				}
				// Reads DUE_DATE from the parsed map with false passed as the fallback.
				dueDateOption = EntityActionDTO.getBooleanOption(options, "DUE_DATE", false);

			}
			if (dueDateOption) {

				this.loadEvent = loadEvent;

				updateDueDateLayout();

			} else if (entityActionMobiFormId > 0) {

				this.loadEvent = loadEvent;

				Intent i = new Intent(DeliveryEventActivity.this, FormEditActivity.class);
				i.putExtra("formId", entityActionMobiFormId);
				// we can set this flag that this is load event mobiform
				// edit
				i.putExtra("loadEventFormFlag", true);

				startActivityForResult(i, LOAD_EVENT_MOBIFORM);

			} else {
				querySendDeliveryEvent(loadEvent);
			}

		} else {
			querySendDeliveryEvent(loadEvent);
		}

	}

	/**
	 * Receives query results and branches on their query type: search replies fill or filter the
	 * search panel, scan replies add matches to loadEventItemSet or record misses, and a send
	 * reply finishes the activity on success. Every call ends by rebuilding the action menu.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {

		final RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST) {

			this.queryResult = queryResult;

			ListQueryResultsDTO listResult = (ListQueryResultsDTO) queryResult;

			workOrders = listResult.getList();

			// A work order list reply stores the list and runs the general redraw without
			// reopening the scanner.
			update(false);

		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST) {

			this.queryResult = queryResult;

			ListQueryResultsDTO listResult = (ListQueryResultsDTO) queryResult;

			searchResultList = listResult.getList();

			updateSearchResultList();

		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_ASSET_PRODUCT_TYPE_LIST) {

			this.queryResult = queryResult;

			ListQueryResultsDTO listResult = (ListQueryResultsDTO) queryResult;

			List<ParcelableInstalledProduct> resultList = listResult.getList();

			// Only assets the current user can hand over are kept: those held by the logged-in
			// user, those held by the truck warehouse, and those with no inventory holder. An
			// asset held by user 42 is kept when user 42 is logged in, while one held by a
			// warehouse other than the truck's is dropped.
			List<ParcelableInstalledProduct> filteredList = new ArrayList<ParcelableInstalledProduct>();

			if (resultList != null) {

				for (ParcelableInstalledProduct asset : resultList) {

					Log.e("MobiDebug", "asset id " + asset.getInstalledProductId() + " invEntTypeId "
							+ asset.getInventoryEntityTypeId() + " invEntId " + asset.getInventoryEntityId() + " userId "
							+ application.getLoggedInUserId() + " warehouseId " + application.getTruckWarehouseId());

					if (asset.getInventoryEntityId() > 0) {

						if (asset.getInventoryEntityTypeId() == RalmeToEntityType.USER.getId()
								&& asset.getInventoryEntityId() == application.getLoggedInUserId()) {
							filteredList.add(asset);
						} else if (asset.getInventoryEntityTypeId() == RalmeToEntityType.WAREHOUSE.getId()
								&& asset.getInventoryEntityId() == application.getTruckWarehouseId()) {
							filteredList.add(asset);
						}

					} else { // no inv entity, can still load

						filteredList.add(asset);
					}

				}

				// When the reply has no list, searchResultList keeps its previous rows.
				searchResultList = filteredList;
			}

			updateSearchResultList();

		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_DEFAULT_ASSET_LIST) {

			this.queryResult = queryResult;

			ListQueryResultsDTO listResult = (ListQueryResultsDTO) queryResult;

			// Replaces the default list; items already in loadEventItemSet stay selected.
			defaultAssetList = listResult.getList();

			updateLoadItemList(false);

		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SCAN_EQUIPMENT_LIST) {

			this.queryResult = queryResult;

			ListQueryResultsDTO listResult = (ListQueryResultsDTO) queryResult;

			List<ParcelableInstalledProduct> assetList = listResult.getList();

			// automatically add the unique item found

			if (assetList != null && assetList.size() > 0) {

				// A single match is added without asking; it goes under the work order's asset
				// product type whose product id equals the asset's type id, or, with no such type,
				// as an asset item of its own.
				if (assetList.size() == 1) {
					ParcelableInstalledProduct asset = assetList.get(0);

					// check if it matches an asset product type of the work
					// order. If so, load it under that type. If not create a
					// new LoadEventItem
					boolean loadEventItemCreated = false;

					if (workOrder != null && workOrder.getAssetProductTypeList() != null
							&& workOrder.getAssetProductTypeList().size() > 0) {
						for (ParcelableAssetProductType assetProductType : workOrder.getAssetProductTypeList()) {

							if (assetProductType.getProductId() == asset.getAssetProductTypeId()) {

								ParcelableLoadEventItem lei = convertToLoadEventItem(assetProductType, workOrder.getWorkOrderId());

								// update with previous value if present
								updateLoadEventItem(lei);
								// The type item carries the matched asset's id in its asset list.
								lei.addAsset(asset.getInstalledProductId());

								loadEventItemSet.add(lei);

								loadEventItemCreated = true;
								break;
							}

						}
					}

					if (!loadEventItemCreated) {
						ParcelableLoadEventItem lei = convertToLoadEventItem(asset, 0);
						loadEventItemSet.add(lei);
					}

					// Update the textbox for easier adding to the list
					loadEventSearchText.setText("");
					updateLoadItemList(false);

				} else {// more than one item
					// Several matches are shown as search rows for the user to choose from.
					searchResultList = assetList;
					updateSearchResultList();
					loadEventSearchText.setText("");
					Toast.makeText(DeliveryEventActivity.this, (getResources().getString(R.string.more_than_one_item_found_for_scan)),
							Toast.LENGTH_LONG).show();
				}

			} else {
				// No match: the code kept in scanContent is listed as not found.
				tagListNotFound.add(scanContent);
				loadEventSearchText.setText("");
				updateLoadItemList(false);
			}

		}
		// add multiple assets any list using manual typing or scan
		else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SCAN_MULTIPLE_EQUIPMENT_LIST) {

			this.queryResult = queryResult;

			ListQueryResultsDTO listResult = (ListQueryResultsDTO) queryResult;

			// The not-found list is rebuilt from this batch alone, dropping codes from earlier
			// batches.
			tagListNotFound.clear();

			List<ParcelableInstalledProduct> assetList = listResult.getList();

			Set<String> tagsFound = new HashSet<String>();

			// automatically add the items found
			if (assetList != null && assetList.size() > 0) {

				// Each returned asset is filed the same way as a single scan match; the scan code
				// of its converted asset item marks which sent codes the server found.
				for (ParcelableInstalledProduct asset : assetList) {

					// check if it matches an asset product type of the work
					// order. If so, load it under that type. If not create a
					// new LoadEventItem
					boolean loadEventItemCreated = false;

					if (workOrder != null && workOrder.getAssetProductTypeList() != null
							&& workOrder.getAssetProductTypeList().size() > 0) {
						for (ParcelableAssetProductType assetProductType : workOrder.getAssetProductTypeList()) {

							if (assetProductType.getProductId() == asset.getAssetProductTypeId()) {

								ParcelableLoadEventItem lei = convertToLoadEventItem(assetProductType, workOrder.getWorkOrderId());

								// update with previous value if present
								updateLoadEventItem(lei);
								lei.addAsset(asset.getInstalledProductId());

								loadEventItemSet.add(lei);

								ParcelableLoadEventItem assetLei = convertToLoadEventItem(asset, 0);
								if (assetLei.getScanCode() != null) {// found

									if (tagsNotFoundLocally.contains(assetLei.getScanCode())) {
										tagsFound.add(assetLei.getScanCode());
									}
								}

								loadEventItemCreated = true;
								break;
							}

						}
					}

					if (!loadEventItemCreated) {

						ParcelableLoadEventItem lei = convertToLoadEventItem(asset, 0);
						loadEventItemSet.add(lei);

						// also check and update for tag not found
						if (lei.getScanCode() != null) {// found

							if (tagsNotFoundLocally.contains(lei.getScanCode())) {
								tagsFound.add(lei.getScanCode());
							}
						}
					}
				}
			}

			// tags the server did not return stay not found
			for (String tagScanned : tagsNotFoundLocally) {

				// After sending A1, B2 and C3 and getting back assets whose scan codes are A1 and
				// C3, only B2 is listed as not found.
				if (!tagsFound.contains(tagScanned)) {
					tagListNotFound.add(tagScanned);
					Log.d("MobiDebug", "tagListNotFound adding " + tagScanned);
				}
			}

			updateLoadItemList(false);

		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS) {

			this.queryResult = queryResult;
			// A pickup status reply only redraws the load panel, reopening the scanner when
			// scanMode is set.
			updateLoadItemList(scanMode);
		}

		else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH) {

			search = (ParcelableWorkOrderSearch) ((ObjectQueryResultsDTO) queryResult).getObj();

		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEND_DELIVERY_EVENT) {

			ObjectQueryResultsDTO objResult = (ObjectQueryResultsDTO) queryResult;

			// Success toasts, returns RESULT_OK to the caller and finishes; failure toasts and
			// leaves the screen open so Load can be pressed again.
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {

				Toast.makeText(DeliveryEventActivity.this, getResources().getString(R.string.successful_deliver_event_message),
						Toast.LENGTH_LONG).show();

				if (actionItem != null) {

					Intent result = new Intent();
					// setResult keeps a reference to this Intent, so the extras added below still
					// travel with it when finish runs.
					setResult(RESULT_OK, result);

					result.putExtra("actionItem", actionItem);

					if (actionItemResult != null) {

						ParcelableLoadEvent result1 = (ParcelableLoadEvent) objResult.getObj();

						// The action item result is filled only when the reply carries an event
						// with an id above 0: it records the delivery event type, that id and the
						// current time.
						if (result1 != null && result1.getLoadEventId() > 0) {

							actionItemResult.setEntityTypeId(RalmeToEntityType.ASSET_DELIVERY_EVENT.getId());
							actionItemResult.setEntityId(result1.getLoadEventId());
							actionItemResult.setTimestamp(System.currentTimeMillis());

							// update status of the action Item

							actionItem.setActionItemStatusId(3);

							result.putExtra("actionItemResult", actionItemResult);
						}

					}

				} else if (entityActionId > 0) {

					Intent result = new Intent();
					setResult(RESULT_OK, result);

					result.putExtra("entityActionId", entityActionId);

					if (entityActionUpdate != null) {

						ParcelableLoadEvent result1 = (ParcelableLoadEvent) objResult.getObj();

						if (result1 != null && result1.getLoadEventId() > 0) {

							// The entity action update takes the filled form id and the new
							// event's type and id, again only for an id above 0.
							entityActionUpdate.setFilledFormId(result1.getFilledFormId());

							entityActionUpdate.setEntityTypeId(RalmeToEntityType.ASSET_DELIVERY_EVENT.getId());
							entityActionUpdate.setEntityId(result1.getLoadEventId());

							result.putExtra("entityActionUpdate", entityActionUpdate);
						}

					}

				}

				finish();

			} else {
				Toast.makeText(DeliveryEventActivity.this, getResources().getString(R.string.failed_deliver_event_message),
						Toast.LENGTH_LONG).show();
			}

		}

		else {
			update(scanMode);
		}

		// Only the first slot is set here, an RFID entry that opens the reader under SCAN_RFID,
		// whose tag list onActivityResult handles.
		actionMenuItems = new ActionMenuItem[7];
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("nav_rfid_over", R.drawable.nav_rfid_over),
				PrivateLabelConstantsBO.RFID.getName(), R.string.icon_text_rfid_scan, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goToRfidReader(SCAN_RFID);
					}
				});

		createActionMenu();
	}

	/**
	 * Rewires the top-panel icons, then draws the load panel. setOnClickListener replaces any
	 * earlier listener, so repeated calls leave one listener per icon.
	 */
	public void update(boolean scanMode) {

		searchIcon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				String search = searchText.getText().toString();

				searchEquipmentList(search);
			}
		});

		rapidScanIcon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				// Rapid mode starts with an empty accumulator so codes from an earlier session are
				// not resent.
				rapidScan = true;
				scanContent = "";

				scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
			}
		});

		// scan individual items
		scanDeliverIcon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				// Single mode: each scan is looked up as soon as it returns.
				rapidScan = false;

				scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);

			}
		});

		searchDeliverIcon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				// Reopens the search panel with whatever rows the last search left.
				updateSearchResultList();

			}
		});

		// the all important load item list
		updateLoadItemList(scanMode);

	}

	/**
	 * Shows the search panel, wires its Done, Add New and Cancel buttons, and draws one row per
	 * search result not already selected. Each row click toggles the asset in searchLoadItemList
	 * and calls this method again to redraw all rows.
	 */
	public void updateSearchResultList() {
		loadItemListScrollView.setVisibility(View.GONE);
		searchResultScrollView.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.VISIBLE);
		deliverSearchLayout.setVisibility(View.GONE);
		// update the title

		final RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		dueDateLayout.setVisibility(View.GONE);

		String titleInitial = getResources().getString(R.string.select_assets_for_delivery);
		// The title uses the application's plural name for assets when it has one, otherwise the
		// plain resource string.
		assetNamePlural = application.getEntityPlural(RalmeToEntityType.ASSET.getId());
		if (assetNamePlural != null && !assetNamePlural.isEmpty()) {
			titleInitial = String.format(getResources().getString(R.string.select_entity_for_delivery), assetNamePlural);
		}

		updateTitle(titleInitial);

		inSearchListPanel = true;

		doneButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				if (searchLoadItemList != null && !searchLoadItemList.isEmpty()) {

					boolean loaded;

					// check if user is loading just one of the asset types if
					// they need multiple
					if (currentAssetProductType != null) {

						Log.e("MobiDebug", "currentAssetProductType is not null");

						// After an asset product type row was tapped, picks of that type are
						// folded into the type's item up to its quantity, and other picks are
						// added as they are. With a quantity of 2 and three matching picks, two
						// join the type item and the third is added as an asset item of its own;
						// HashSet order decides which.
						int loadedQty = 0;

						for (ParcelableLoadEventItem loadItem : searchLoadItemList) {

							loaded = false;

							if (loadItem.getEntityTypeId() == RalmeToEntityType.ASSET.getId() && loadItem.getAsset() != null
									&& loadItem.getAsset().getAssetProductTypeId() == currentAssetProductType.getProductId()) {

								Log.e("MobiDebug", "currentAssetProductType matches the asset");

								if (loadedQty < currentAssetProductType.getQty()) {

									ParcelableLoadEventItem lei = convertToLoadEventItem(currentAssetProductType,
											currentAssetProductType.getWorkOrderId());

									// update with previous value if present
									updateLoadEventItem(lei);
									if (lei.getAssetListSelectedForAssetProductType() != null) {
										Log.e("MobiDebug",
												"asset list so far " + lei.getAssetListSelectedForAssetProductType().size());
									}

									loadedQty++;

									if (lei != null) {
										lei.addAsset(loadItem.getEntityId());
									}

									loadEventItemSet.add(lei);

									loaded = true;
								}
							}

							if (!loaded)
							{
								ParcelableLoadEventItem lei = new ParcelableLoadEventItem();
								lei.setEntityId(loadItem.getEntityId());
								lei.setEntityId(loadItem.getEntityTypeId());
								lei.setQty(loadItem.getQty());
								lei.setSerialNumbers(loadItem.getSerialNumbers());
								loadEventItemSet.add(loadItem);
							}
						}

						// Cleared so the next Done uses the plain path.
						currentAssetProductType = null;

					} else {

						// Without a current type, each pick is added as its own item.
						for (ParcelableLoadEventItem loadItem : searchLoadItemList) {

							ParcelableLoadEventItem lei = new ParcelableLoadEventItem();
							lei.setEntityId(loadItem.getEntityId());
							lei.setEntityId(loadItem.getEntityTypeId());
							lei.setQty(loadItem.getQty());
							lei.setSerialNumbers(loadItem.getSerialNumbers());
							loadEventItemSet.add(loadItem);

						}
					}

					// Pending picks are emptied before returning to the load panel.
					searchLoadItemList.clear();

					updateLoadItemList(false);

				} else {
					Toast.makeText(DeliveryEventActivity.this, (getResources().getString(R.string.no_items_found_to_add)),
							Toast.LENGTH_SHORT).show();
				}

			}

		});

		// to add a new asset
		addNewButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				// Check if the user has enabled dependable dropdowns for asset
				// add
				EntityFieldSelectionDTO entityFieldSeleciton = application.getEntityFieldSeleciton(RalmeToEntityType.ASSET.getId());

				Intent i;

				// The field-selection add screen is used when the application has a device add
				// order configured for assets; otherwise the plain add screen.
				if (entityFieldSeleciton != null && entityFieldSeleciton.getDeviceAddOrder() != null && !entityFieldSeleciton.getDeviceAddOrder().isEmpty()) {
					i = new Intent(DeliveryEventActivity.this, AddAssetFieldSelectionActivity.class);
				} else {
					i = new Intent(DeliveryEventActivity.this, AddAssetActivity.class);
				}

				// The new asset comes back under ADD_ASSET_REQUEST; with tagToAdd empty it is
				// appended to the results and pre-checked.
				i.putExtra("addNewAssetInDelivery", true);
				startActivityForResult(i, ADD_ASSET_REQUEST);

			}

		});

		resultCancelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				// Cancel discards unsaved picks; items already added stay in loadEventItemSet.
				searchLoadItemList.clear();
				updateLoadItemList(false);
			}

		});

		// clear the searchLoadList
		searchResultLayout.removeAllViews();

		// Ids already selected, either as asset items or inside an asset product type item's asset
		// list, so their search rows are hidden; a type item holding assets 11 and 12 hides rows
		// for both.
		Set<Long> loadedAssetSet = new HashSet<Long>();
		if (this.loadEventItemSet != null) {
			for (ParcelableLoadEventItem lei : this.loadEventItemSet) {

				if (lei.getEntityTypeId() == RalmeToEntityType.ASSET.getId()) {
					loadedAssetSet.add(lei.getEntityId());
				} else if (lei.getEntityTypeId() == RalmeToEntityType.ASSET_PRODUCT_TYPE.getId()
						&& lei.getAssetListSelectedForAssetProductType() != null) {
					for (Long id : lei.getAssetListSelectedForAssetProductType()) {
						loadedAssetSet.add(id);
					}
				}
			}
		}
		int colorCount = 0;

		if (searchResultList != null) {

			Log.e("MobiDebug", "SearchResultList size " + searchResultList.size());

			for (final ParcelableInstalledProduct asset : searchResultList) {

				// Work order assets, matched by list equality, and already selected ids are
				// skipped.
				if (!workOrderLoadedAssetList.contains(asset) && !loadedAssetSet.contains(asset.getInstalledProductId())) {

					// create back since there can be more than one item
					final ParcelableLoadEventItem loadEventItemAsset = convertToLoadEventItem(asset, 0);

					Log.e("MobiDebug", "Creating search result asset view " + asset.getName());

					boolean selected = searchLoadItemList.contains(loadEventItemAsset);

					View.OnClickListener checkListener = new View.OnClickListener() {
						public void onClick(View v) {

							if (!searchLoadItemList.contains(loadEventItemAsset)) {
								searchLoadItemList.add(loadEventItemAsset);

								// also add it to freeloadList just incase the
								// user add new and then uncheck.
								freeLoadAssetList.add(asset);
							} else {
								searchLoadItemList.remove(loadEventItemAsset);
							}

							// create UI again. Set the checkbox accordingly

							updateSearchResultList();

						}
					};

					LoadItemViewUtil.createAssetView(asset, searchResultLayout, this, checkListener, checkListener, selected, colorCount,
							true, null, null);
					colorCount++;
				}
			}

			// In scan mode the scanner reopens right after the redraw.
			if (scanMode) {
				scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
			}

		}

	}

	/**
	 * Shows the load panel and redraws it from current state: the not-found line, selected assets,
	 * default-list rows, asset product type rows for initialization type 1, and the read-only
	 * second tab. Load and Cancel are wired each time; the selected and default-list rows change
	 * loadEventItemSet and call this method again.
	 */
	public void updateLoadItemList(boolean scanMode) {

		loadItemListScrollView.setVisibility(View.VISIBLE);
		searchResultScrollView.setVisibility(View.GONE);
		searchLayout.setVisibility(View.GONE);
		deliverSearchLayout.setVisibility(View.VISIBLE);
		dueDateLayout.setVisibility(View.GONE);
		inSearchListPanel = false;

		updateTitle(getResources().getString(R.string.delivery_event_list_title));

		loadButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				if (loadEventItemSet != null && !loadEventItemSet.isEmpty()) {

					// The event is built when Load is tapped, from the set as it is then; three
					// selected items give an event with three load items, stamped with the current
					// time, the load user, the customer and, when present, the work order and
					// action item type ids.
					ParcelableLoadEvent loadEvent = new ParcelableLoadEvent();
					loadEvent.setLoadEventDate(System.currentTimeMillis());
					loadEvent.setLoadEventTypeId(1);
					loadEvent.setEventTypeId(1);
					loadEvent.setLoadEventUserId(loadEventUserId);

					loadEvent.getLoadEventItemList().addAll(loadEventItemSet);

					loadEvent.setCustomerId(customerId);

					if (workOrder != null) {
						loadEvent.setWorkOrderId(workOrder.getWorkOrderId());
					}

					if (actionItem != null) {

						loadEvent.setActionItemId(actionItem.getTypeActionItemId());
					}

					sendLoadEvent(loadEvent);

				} else {
					// An empty selection only shows a toast.
					Toast.makeText(DeliveryEventActivity.this, (getResources().getString(R.string.no_load_items_found)),
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				// Finishes without setting a result, so the caller gets RESULT_CANCELED.
				finish();

			}
		});

		Log.e("MobiDebug", " In updateLoadItemList showing work order items ");

		// clear the loadItemList
		loadItemLayout.removeAllViews();

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// there was something not found show the text
		if (tagListNotFound != null && !tagListNotFound.isEmpty()) {

			tagNotFoundLayout.setVisibility(View.VISIBLE);

			// Codes are joined with a trailing space each, for example A1 B2 , shortened with a
			// limit of 40, underlined over the whole text, and made tappable to open the not-found
			// dialog.
			StringBuilder sb = new StringBuilder();
			for (String tag : tagListNotFound) {
				sb.append(tag + " ");
			}

			String tagsNotFound = StringUtil.shortenString(sb.toString(), 40);

			SpannableString content = new SpannableString(tagsNotFound);

			Log.e("MobiDebug", " tagsNotFound content " + tagsNotFound);

			content.setSpan(new UnderlineSpan(), 0, tagsNotFound.length(), 0);
			tagsNotFoundText.setText(content);

			tagsNotFoundText.setMovementMethod(LinkMovementMethod.getInstance());

			tagsNotFoundText.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {

					showTagsNotFoundDialog();
				}
			});
		} else {// hide view
			tagNotFoundLayout.setVisibility(View.GONE);
		}

		int colorCount = 0;

		// Default-list ids: selected assets also in the default list are drawn once, as a checked
		// default row, instead of twice.
		Set<Long> loadedAssetSet = new HashSet<Long>();

		if (defaultAssetList != null && defaultAssetList.size() > 0) {

			for (ParcelableInstalledProduct ap : defaultAssetList) {
				loadedAssetSet.add(ap.getInstalledProductId());
			}
		}

		if (this.loadEventItemSet != null) {

			// Update the number of items selected

			int itemsSelected = this.loadEventItemSet.size();

			String titleInitial = getResources().getString(R.string.assets_selected);
			if (assetNamePlural != null && !assetNamePlural.isEmpty()) {
				titleInitial = String.format(getResources().getString(R.string.entity_selected), assetNamePlural);
			}

			// The count is the size of the set, so an asset product type item counts once however
			// many assets it holds.
			deliveryHeaderText.setText(itemsSelected + " " + titleInitial);

			for (ParcelableLoadEventItem loadEventItem : this.loadEventItemSet) {

				if (loadEventItem.getEntityTypeId() == RalmeToEntityType.ASSET.getId()) {

					ParcelableInstalledProduct asset = loadEventItem.getAsset();

					// prefer the matching asset from the free load list
					if (asset != null && freeLoadAssetList != null) {
						for (ParcelableInstalledProduct freeAsset : freeLoadAssetList) {
							if (freeAsset.getInstalledProductId() == loadEventItem.getEntityId()) {
								asset = freeAsset;
								break;
							}
						}
					}

					// Only assets outside the default list are drawn here, always checked; tapping
					// one removes it.
					if (asset != null && !loadedAssetSet.contains(asset.getInstalledProductId())) {

						final ParcelableLoadEventItem loadEventItemAsset = loadEventItem;

						View.OnClickListener checkListener = new View.OnClickListener() {
							public void onClick(View v) {

								if (loadEventItemSet.contains(loadEventItemAsset)) {
									loadEventItemSet.remove(loadEventItemAsset);

								}

								// create UI again. Set the checkbox accordingly

								updateLoadItemList(false);

							}
						};

						LoadItemViewUtil.createAssetView(asset, loadItemLayout, this, checkListener, checkListener, true, colorCount, false,
								null, null);
						colorCount++;
					}

				}

			}
		}

		if (defaultAssetList != null && defaultAssetList.size() > 0) {
			// create asset view

			for (final ParcelableInstalledProduct asset : defaultAssetList) {

				// Default assets already loaded on the work order are left out; the rest toggle
				// their membership in loadEventItemSet.
				if (asset != null && !workOrderLoadedAssetIdSet.contains(asset.getInstalledProductId())) {

					// create back since there can be more than one item
					final ParcelableLoadEventItem loadEventItemAsset = convertToLoadEventItem(asset, 0);

					boolean selected = loadEventItemSet.contains(loadEventItemAsset);

					View.OnClickListener checkListener = new View.OnClickListener() {
						public void onClick(View v) {

							if (!loadEventItemSet.contains(loadEventItemAsset)) {
								loadEventItemSet.add(loadEventItemAsset);
							} else {
								loadEventItemSet.remove(loadEventItemAsset);
							}

							// create UI again. Set the checkbox accordingly

							updateLoadItemList(false);

						}
					};

					LoadItemViewUtil.createAssetView(asset, loadItemLayout, this, checkListener, checkListener, selected, colorCount, false,
							null, null);
					colorCount++;
				}
			}
		}

		// Recounted per asset product type on each redraw, the same way createUI fills
		// loadedAssetTypeCountMap.
		Map<Long, Double> loadedQtyMap = new HashMap<Long, Double>();

		if (workOrder != null && workOrder.getAssetList() != null) {

			for (ParcelableInstalledProduct asset : workOrder.getAssetList()) {

				if (workOrder.getCustomer() != null && asset.getCustomerId() == workOrder.getCustomer().getCustomerId()) {

					if (asset.getAssetProductTypeId() > 0 && asset.getAssetProductTypeId() > 0) {

						if (loadedQtyMap.containsKey(asset.getAssetProductTypeId())) {

							double cnt = loadedQtyMap.get(asset.getAssetProductTypeId());
							loadedQtyMap.put(asset.getAssetProductTypeId(), cnt + 1);

						} else {
							loadedQtyMap.put(asset.getAssetProductTypeId(), 1d);
						}
					}
				}
			}
		}

		// Each type row shows what is still to load after subtracting assets already on the work
		// order. When the loaded count covers the quantity, the row is hidden and that quantity is
		// consumed from the count; otherwise the row is drawn. Type 5 with quantity 2 and 3 loaded
		// is hidden and leaves 1; type 8 with quantity 3 and 1 loaded gets a loaded qty of 2 and
		// leaves 0; a type with nothing loaded gets 0.
		if (deliverAssetInitializationTypeId > 0 && deliverAssetInitializationTypeId == 1 && workOrder != null) {

			if (workOrder.getAssetProductTypeList() != null && workOrder.getAssetProductTypeList().size() > 0) {
				for (final ParcelableAssetProductType assetProductType : workOrder.getAssetProductTypeList()) {

					double loadedQty = 0;

					// Expected load qty should be lessened by the number
					// already loaded

					if (loadedQtyMap.containsKey(assetProductType.getProductId())) {
						loadedQty = loadedQtyMap.get(assetProductType.getProductId());
					}

					// this work order asset product type has been loaded, 1 at
					// a time, take it out
					if (loadedQty >= assetProductType.getQty()) {

						loadedQtyMap.put(assetProductType.getProductId(), loadedQty - assetProductType.getQty());

					} else {
						double expectedLoadItemQty = 0;

						// partially loaded which does not make up the expected
						// number

						// we now need the number of items expected
						if (loadedQty > 0) {
							expectedLoadItemQty = assetProductType.getQty() - loadedQty;
							loadedQtyMap.put(assetProductType.getProductId(), (double) 0);
						}

						ParcelableLoadEventItem lei = convertToLoadEventItem(assetProductType, workOrder.getWorkOrderId());

						// update with previous value if present
						boolean loaded = updateLoadEventItem(lei);

						lei.setLoadedQty(expectedLoadItemQty);

						Log.e("MobiDebug", "assetProductType=" + assetProductType.getProductId() + " loaded " + loaded);

						View.OnClickListener checkListener = new View.OnClickListener() {
							public void onClick(View v) {

								// Tapping stores the type for Done and searches assets of that
								// type; the reply opens the search panel.
								currentAssetProductType = assetProductType;

								ParcelableEquipmentSearch searchEquipment = new ParcelableEquipmentSearch();

								searchAssetProductTypeList("assetProductType:" + assetProductType.getProductId());

							}

						};

						LoadItemViewUtil.createAssetProductView(assetProductType, loadItemLayout, this, checkListener, loaded, true,
								colorCount, lei, null, null);
						colorCount++;
					}
				}

			}

		}

		// Get the loaded assets to show a view

		loadedListLayout.removeAllViews();

		// The second tab lists the work order's own loaded assets with no click listeners, so it
		// is read-only.
		if (workOrderLoadedAssetList != null) {

			for (final ParcelableInstalledProduct asset : workOrderLoadedAssetList) {

				convertToLoadEventItem(asset, (workOrder != null) ? workOrder.getWorkOrderId() : 0);

				LoadItemViewUtil.createAssetView(asset, loadedListLayout, this, null, null, true, colorCount, false, null, null);
				colorCount++;

			}
		}

		if (scanMode) {
			scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
		}
	}

	// copies qty, serial numbers and selected assets of a matching item
	// already in the set.
	// return true if already in the loadeventitem set
	public boolean updateLoadEventItem(ParcelableLoadEventItem loadEventItem) {

		// Equality under ParcelableLoadEventItem's own equals decides the return value; the copy
		// loop then matches by entity id alone, and when several elements share it, the last one
		// iterated wins.
		if (this.loadEventItemSet.contains(loadEventItem)) {

			for (ParcelableLoadEventItem item : this.loadEventItemSet) {
				if (item.getEntityId() == loadEventItem.getEntityId()) {
					loadEventItem.setQty(item.getQty());
					loadEventItem.setSerialNumbers(item.getSerialNumbers());
					loadEventItem.setAssetListSelectedForAssetProductType(item.getAssetListSelectedForAssetProductType());
				}
			}

			return true;
		}

		return false;
	}

	/**
	 * Builds an asset product type item with a quantity of 1 for the given work order; its entity
	 * id is read from getAssetProductTypeId.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableAssetProductType product, long workOrderId) {

		ParcelableLoadEventItem lei = new ParcelableLoadEventItem();
		lei.setEntityId(product.getAssetProductTypeId());
		lei.setWorkOrderId(workOrderId);
		lei.setEntityTypeId(RalmeToEntityType.ASSET_PRODUCT_TYPE.getId());
		lei.setQty(1);

		return lei;
	}

	/**
	 * The scan id and serial numbers come from the barcode tag when it is non-empty, else from the
	 * serial number, and stay unset when both are empty; an empty barcode tag and serial SN9 give
	 * SN9. The asset itself is attached so views can draw it.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableInstalledProduct asset, long workOrderId) {

		ParcelableLoadEventItem lei = new ParcelableLoadEventItem();
		lei.setEntityId(asset.getInstalledProductId());
		lei.setEntityTypeId(RalmeToEntityType.ASSET.getId());

		if (asset.getBarcodeTag() != null && !asset.getBarcodeTag().isEmpty()) {
			lei.setScanId(asset.getBarcodeTag());
			lei.setSerialNumbers(asset.getBarcodeTag());
		} else if (asset.getSerialNumber() != null && !asset.getSerialNumber().isEmpty()) {
			lei.setScanId(asset.getSerialNumber());
			lei.setSerialNumbers(asset.getSerialNumber());
		}

		lei.setAsset(asset);
		lei.setQty(1);

		return lei;
	}

	/**
	 * The serial numbers come from getSerialNumbersTotal.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableDeliveryItem deliveryItem, long workOrderId) {

		ParcelableLoadEventItem lei = new ParcelableLoadEventItem();
		lei.setEntityId(deliveryItem.getDeliveryItemId());
		lei.setWorkOrderId(workOrderId);
		lei.setEntityTypeId(RalmeToEntityType.DELIVERY_ITEM.getId());
		lei.setSerialNumbers(deliveryItem.getSerialNumbersTotal());
		lei.setQty(1);

		return lei;
	}

	/**
	 * A work order part becomes a product item keyed by its product id.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableWorkOrderPart part, long workOrderId) {

		ParcelableLoadEventItem lei = new ParcelableLoadEventItem();
		lei.setEntityId(part.getProductId());
		lei.setWorkOrderId(workOrderId);
		lei.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
		lei.setQty(1);

		return lei;
	}

	/**
	 * A product item with no quantity or work order id set.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableProduct product) {

		ParcelableLoadEventItem lei = new ParcelableLoadEventItem();
		lei.setEntityId(product.getProductId());
		lei.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());

		return lei;
	}

	/**
	 * A recipients reply matches no branch of updateFields, so it reaches the general redraw.
	 */
	private void getUserList() {

		BaseAsyncTask task = new BaseAsyncTask(this);

		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);

		task.execute(query);
	}

	/**
	 * Runs without a progress dialog; the reply only redraws the load panel.
	 */
	protected void updateDeliveryItem(ParcelableDeliveryItem deliveryItem, ParcelableWorkOrder workOrder) {

		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS);

		query.addAttribute("workOrder", workOrder);
		query.addAttribute("deliveryItem", deliveryItem);

		BaseAsyncTask task = new BaseAsyncTask(this);

		task.setShowProgressDialog(false);

		task.execute(query);
	}

	private List<ParcelableRecipient> recipientList;

	/**
	 * removeDialog drops the managed dialog so the next showDialog builds a fresh one.
	 */
	public void removeEditDeliveryItemDialog() {
		removeDialog(EDIT_DELIVERY_ITEM_DIALOG_ID);
	}

	public void removeLoadItemDialog() {
		removeDialog(PRODUCT_ADD_QTY_DIALOG_ID);
	}

	/**
	 * Zero width with weight 1.0 lets the header text fill the row.
	 */
	private void addHeaderRow(String content, TableLayout table, Context context) {

		TableRow tr = new TableRow(context);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(2, 2, 10, 2);
		tr.setLayoutParams(params);

		TextView rowName = new TextView(context);
		rowName.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
		rowName.setText(content);

		rowName.setTextAppearance(context, R.style.propertyHeaderAppearance);

		tr.addView(rowName);

		table.addView(tr);

	}

	private CheckBox allSerialNmbersChecked;

	/**
	 * The checkbox is kept in allSerialNmbersChecked; the row splits its width 0.2 to the checkbox
	 * and 0.8 to the label.
	 */
	private void addSelectAllRow(String content, TableLayout table, Context context) {

		TableRow tr = new TableRow(context);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(2, 2, 10, 2);
		tr.setLayoutParams(params);

		CheckBox checkBox = new CheckBox(context);
		checkBox.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f));
		tr.addView(checkBox);

		allSerialNmbersChecked = checkBox;

		TextView rowName = new TextView(context);
		rowName.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f));
		rowName.setText(content);

		tr.addView(rowName);

		table.addView(tr);

	}

	private void addSerialNumberCheckRow(final String content, TableLayout table, Context context, String selectedSerial) {

		TableRow tr = new TableRow(context);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(2, 2, 10, 2);
		tr.setLayoutParams(params);

		CheckBox checkBox = new CheckBox(context);
		checkBox.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f));
		tr.addView(checkBox);

		// The listener is attached before setChecked below, so pre-checking a row also adds its
		// serial to selectedSerialNumbers.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					selectedSerialNumbers.add(content);
				} else if (selectedSerialNumbers.contains(content)) {
					selectedSerialNumbers.remove(content);
				}
			}
		});

		// Pre-checked when selectedSerial contains content as a substring.
		if (selectedSerial.contains(content)) {
			checkBox.setChecked(true);
		}

		serialNumberCheckBoxList.add(checkBox);

		TextView rowName = new TextView(context);
		rowName.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f));
		rowName.setText(content);

		tr.addView(rowName);

		table.addView(tr);

	}

	/**
	 * Resumes whichever step launched another screen, keyed by the request code. The search text
	 * is cleared first so the text box starts empty after any returned screen.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		loadEventSearchText.setText("");

		if (requestCode == LOAD_EVENT_MOBIFORM) {

			if (resultCode == RESULT_OK) {
				if (data.getExtras() != null) {

					// The filled form id, 0 when missing, goes onto the stored event before it is
					// posted; the post can still detour to the customer picker.
					long formId = data.getLongExtra("filledFormId", 0);

					if (loadEvent != null) {
						loadEvent.setFilledFormId(formId);

						querySendDeliveryEvent(loadEvent);
					}

				}
			}
		} else if (requestCode == PICK_CHECKOUT_CUSTOMER) {

			if (resultCode == RESULT_OK) {
				if (data.getExtras() != null) {

					// A missing customer id reads as 0, and querySendDeliveryEvent then opens the
					// picker again.
					long customerId = data.getLongExtra("customerId", 0);

					if (loadEvent != null) {
						loadEvent.setCustomerId(customerId);

						querySendDeliveryEvent(loadEvent);
					}

				}
			}
		}

		else if (requestCode == ADD_ASSET_REQUEST) {

			if (resultCode == RESULT_OK && data.getExtras() != null) {

				ParcelableInstalledProduct parcelableAsset = (ParcelableInstalledProduct) data.getParcelableExtra("asset");
				if (parcelableAsset != null) {
					// A code chosen from the not-found dialog sends the new asset straight into
					// the selection; otherwise it is appended to the search rows and pre-checked
					// there.
					if (tagToAdd != null && !tagToAdd.isEmpty()) {
						tagToAdd = null;
						loadEventItemSet.add(convertToLoadEventItem(parcelableAsset, 0));
						updateLoadItemList(false);
					} else {
						// checkbox
						if (searchResultList != null) {
							searchResultList.add(parcelableAsset);
						}

						ParcelableLoadEventItem item = convertToLoadEventItem(parcelableAsset, 0);

						if (searchLoadItemList != null) {
							searchLoadItemList.add(item);
						}

						updateSearchResultList();
					}

				}
			}
		} else if (requestCode == SCAN_DELIVERY_ITEMS_REQUESTCODE) {

			if (resultCode == RESULT_OK) {

				String contents = data.getStringExtra("SCAN_RESULT");
				data.getStringExtra("SCAN_RESULT_FORMAT");
				Log.e("MobiDebug", "scan content " + contents);

				if (contents != null && contents.trim().length() > 0) {

					if (rapidScan) { // rapid scan

						// In rapid mode a result with no semicolon after its first character is
						// one code: it is appended with a semicolon and the scanner reopens, so A1
						// then B2 build A1;B2;. A result with one is treated as a full list and
						// matched at once.
						if (contents.indexOf(";") <= 0) { // does not contain
															// semi colon
							// append to current

							scanContent += (contents + ";");

							Log.e("MobiDebug", "single scan item found " + contents);

							// continue rapid scanning
							scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
						} else { // a string of ids
							Log.e("MobiDebug", "multiple scan contents found " + contents);

							final Set<String> tagsNotLocal = scanLoadMultiple(contents);

							rapidScan = false;

							updateLoadItemList(false);

							if (tagsNotLocal != null && !tagsNotLocal.isEmpty()) {
								// Replaced, not merged, so the reply is compared against this
								// batch only.
								tagsNotFoundLocally = tagsNotLocal;

								scanMultipleTagsFromServer(tagsNotLocal);
							}
						}
					} else {// single mode

						// check current items
						if (!scanLoadItem(contents)) {

							// Nothing matched locally, so the server is asked; the code is kept
							// for its not-found branch.
							scanContent = contents;

							// Query server; return one object
							scanEquipmentList(scanContent);
						} else {
							updateLoadItemList(false);
						}

						scanContent = contents;

					}

				}

			} else {
				// Leaving the scanner in rapid mode ends the session: the codes gathered so far
				// are matched locally, and the rest sent to the server in one request.
				if (rapidScan && scanContent.trim().length() > 0) {

					final Set<String> tagsNotLocal = scanLoadMultiple(scanContent);
					updateLoadItemList(false);

					// retrieve info from server
					if (tagsNotLocal != null && !tagsNotLocal.isEmpty()) {
						tagsNotFoundLocally = tagsNotLocal;

						scanMultipleTagsFromServer(tagsNotLocal);
					}
				} else {
					Log.e("MobiDebug", "No scan content found. Click on search icon  to search");
				}
				// Any scan that returns without RESULT_OK stops scan mode.
				scanMode = false;
			}

		}

		else if (requestCode == SCAN_RFID) {

			if (resultCode == RESULT_OK && data.hasExtra("rfidTagList")) {
				// RFID tag ids are joined with semicolons and go through the same
				// local-then-server matching as a rapid scan.
				ArrayList<ParcelableRfidTag> scanRfidContent = data.getParcelableArrayListExtra("rfidTagList");
				final Set<String> tagsNotLocal;

				StringBuilder inContent = new StringBuilder();

				if (scanRfidContent != null) {
					for (ParcelableRfidTag tag : scanRfidContent) {
						inContent.append(tag.getTagId() + ";");
					}

					tagsNotLocal = scanLoadMultiple(inContent.toString());

					updateLoadItemList(false);

					// retrieve info from server
					if (tagsNotLocal != null && !tagsNotLocal.isEmpty()) {
						tagsNotFoundLocally = tagsNotLocal;

						scanMultipleTagsFromServer(tagsNotLocal);
					}
				}

			} else {
				scanMode = false;
			}

		}

	}

	/**
	 * Rapid scan many items without viewing results on the list. First check
	 * current list.
	 * 
	 * @param contents
	 * @return Set of items not found in the current list.
	 */
	public Set<String> scanLoadMultiple(String contents) {

		// Splits on semicolons, and a trailing separator adds no empty code: A1;B2; gives A1 and
		// B2. Each code is matched locally, and those with no match are returned for a server
		// lookup.
		Set<String> tagsNotLocal = new HashSet<String>();

		if (contents != null && contents.trim().length() > 0) {

			String[] scanItems = contents.split(";");

			if (scanItems != null && scanItems.length > 0) {

				for (String scanItem : scanItems) {

					if (!scanLoadItem(scanItem)) {

						tagsNotLocal.add(scanItem);
					}
				}
			}
		}

		return tagsNotLocal;
	}

	/**
	 * 
	 * check if the item scanned is currently in the list
	 * 
	 * @param scanContent
	 * @return true if a matching asset was added to the load items
	 */
	public boolean scanLoadItem(String scanContent) {

		// Compares the code, ignoring case, with each default asset's serial number, barcode tag
		// and asset tag, and adds an item for every asset that matches, not only the first; ab12
		// matches an asset whose barcode tag is AB12. Returns false for a null or blank code or
		// when nothing matches.
		Log.e("MobiDebug", "scan content " + scanContent);

		boolean itemFound = false;

		if (scanContent != null && scanContent.trim().length() > 0)// has a
																	// scanContent
																	// code
		{
			// look for the code in the default asset list
			if (defaultAssetList != null) {

				for (ParcelableInstalledProduct asset : defaultAssetList) {

					if (scanContent.equalsIgnoreCase(asset.getSerialNumber()) || scanContent.equalsIgnoreCase(asset.getBarcodeTag())
							|| scanContent.equalsIgnoreCase(asset.getAssetTag())) {

						ParcelableLoadEventItem lei = convertToLoadEventItem(asset, 0);

						loadEventItemSet.add(lei);
						itemFound = true;
					}
				}
			}
		}

		return itemFound;

	}

	// Due Date Implementation
	public void updateDueDateLayout() {

		// Hides the other panels and shows the due-date panel preset to today. OK stamps the
		// chosen date on the stored event and on entityActionUpdate, then takes the same
		// form-or-post step sendLoadEvent would; Cancel takes that step with no due date.
		loadItemListScrollView.setVisibility(View.GONE);
		searchResultScrollView.setVisibility(View.GONE);
		searchLayout.setVisibility(View.GONE);
		deliverSearchLayout.setVisibility(View.GONE);
		dueDateLayout.setVisibility(View.VISIBLE);

		// set the date for due date

		Calendar c = Calendar.getInstance();

		String date = SimpleDateUtil.formatShortDate(DeliveryEventActivity.this, c.getTimeInMillis());

		dYear = c.get(Calendar.YEAR);
		dMonth = c.get(Calendar.MONTH);
		dDay = c.get(Calendar.DAY_OF_MONTH);

		dueDateText.setText(date + "");

		dueDateText.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				// Activity keeps the dialog built by the first showDialog for this id and reuses
				// it on later calls.
				showDialog(DATE_DIALOG_ID);
			}
		});

		dueDateOk.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				String dueDate = dueDateText.getText().toString();

				if (dueDate != null && dueDate.length() > 0) {

					Calendar calendar = Calendar.getInstance();
					// set changes only year, month and day, so the due date keeps the current time
					// of day.
					calendar.set(dYear, dMonth, dDay);

					if (entityActionUpdate != null) {
						entityActionUpdate.setDueDate(calendar.getTime().getTime());
					}

					// use the due date. close the layout, go to the next

					dueDateLayout.setVisibility(View.GONE);

					if (loadEvent != null) {

						loadEvent.setDueDate(calendar.getTime().getTime());
					}

					if (actionItem != null) {

						if (actionItem.getEntityId() > 0) {

							Intent i = new Intent(DeliveryEventActivity.this, FormEditActivity.class);
							i.putExtra("formId", actionItem.getEntityId());

							// we can set this flag that this is load event
							// mobiform
							// edit
							i.putExtra("loadEventFormFlag", true);

							startActivityForResult(i, LOAD_EVENT_MOBIFORM);

						} else {

							querySendDeliveryEvent(loadEvent);
						}

					}

					else if (entityActionId > 0) {

						if (entityActionMobiFormId > 0) {
							Intent i = new Intent(DeliveryEventActivity.this, FormEditActivity.class);
							i.putExtra("formId", entityActionMobiFormId);
							// we can set this flag that this is load event
							// mobiform
							// edit
							i.putExtra("loadEventFormFlag", true);

							startActivityForResult(i, LOAD_EVENT_MOBIFORM);
						} else {
							querySendDeliveryEvent(loadEvent);
						}

					} else {
						querySendDeliveryEvent(loadEvent);
					}
				}
			}
		});

		dueCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				if (actionItem != null) {

					if (actionItem.getEntityId() > 0) {

						Intent i = new Intent(DeliveryEventActivity.this, FormEditActivity.class);
						i.putExtra("formId", actionItem.getEntityId());

						// we can set this flag that this is load event mobiform
						// edit
						i.putExtra("loadEventFormFlag", true);

						startActivityForResult(i, LOAD_EVENT_MOBIFORM);

					} else {
						querySendDeliveryEvent(loadEvent);
					}

				}

				else if (entityActionId > 0) {

					if (entityActionMobiFormId > 0) {
						Intent i = new Intent(DeliveryEventActivity.this, FormEditActivity.class);
						i.putExtra("formId", entityActionMobiFormId);
						// we can set this flag that this is load event mobiform
						// edit
						i.putExtra("loadEventFormFlag", true);

						startActivityForResult(i, LOAD_EVENT_MOBIFORM);

					} else {
						querySendDeliveryEvent(loadEvent);
					}

				} else {
					querySendDeliveryEvent(loadEvent);
				}
			}
		});

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The date picker starts at dYear, dMonth and dDay; a picked date updates those fields and
		// the text. Other ids go to the base class.
		if (id == DATE_DIALOG_ID) {
			return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					dYear = year;
					dMonth = monthOfYear;
					dDay = dayOfMonth;
					Calendar c = Calendar.getInstance();
					c.set(dYear, dMonth, dDay);
					dueDateText.setText(SimpleDateUtil.formatShortDate(DeliveryEventActivity.this, c.getTimeInMillis()) + "");
				}
			}, dYear, dMonth, dDay);
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Lists the not-found codes numbered from 1 and offers Add only when at least one exists.
	 * tagToAdd ends as the last code iterated, which a HashSet does not fix; that code is passed
	 * to the add screen as assetTagToAdd, so its reply goes straight into the selection.
	 */
	protected void showTagsNotFoundDialog() {

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

		dialogBuilder.setTitle(getResources().getString(R.string.tags_not_found));

		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);

		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

		final RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();

		// Reset first so an empty list leaves no Add button.
		tagToAdd = null;

		if (tagListNotFound != null) {

			int count = 1;

			for (String tag : tagListNotFound) {
				AdapterItem adapterItem = new AdapterItem(count, tag);

				adapter.add(adapterItem);

				tagToAdd = tag;
				count++;

			}
		}

		dialogBuilder.setAdapter(adapter, new TagsDialogButtonClickHandler());

		dialogBuilder.setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		if (tagToAdd != null && !tagToAdd.isEmpty()) {

			dialogBuilder.setPositiveButton(R.string.general_add, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {

					// Check if the user has enabled dependable dropdowns for
					// asset add
					EntityFieldSelectionDTO entityFieldSeleciton = app.getEntityFieldSeleciton(RalmeToEntityType.ASSET.getId());

					Intent i;

					if (entityFieldSeleciton != null && entityFieldSeleciton.getDeviceAddOrder() != null
							&& !entityFieldSeleciton.getDeviceAddOrder().isEmpty()) {
						i = new Intent(DeliveryEventActivity.this, AddAssetFieldSelectionActivity.class);
					} else {
						i = new Intent(DeliveryEventActivity.this, AddAssetActivity.class);
					}

					i.putExtra("addNewAssetInDelivery", true);
					i.putExtra("assetTagToAdd", tagToAdd);
					startActivityForResult(i, ADD_ASSET_REQUEST);
				}
			});
		}

		dialogBuilder.create();
		dialogBuilder.show();

	}

	/**
	 * AlertDialog still closes after a list tap even though this listener does nothing.
	 */
	private class TagsDialogButtonClickHandler implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int clicked) {
			// selecting a listed tag does nothing; new assets are added with the add button
		}
	}

}
