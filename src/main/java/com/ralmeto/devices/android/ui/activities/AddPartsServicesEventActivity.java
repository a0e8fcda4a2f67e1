/*
 * Lets the user build a list of parts, or of services when productTypeId is 3, held as
 * ParcelableLoadEventItem entries in loadEventItemSet. createUI reads the launching extras, builds
 * a catalog tab and a tab of the user's own stock, and starts async product queries. updateFields
 * sorts each query result by its type into the product lists and redraws the page through
 * updateLoadItemList. Tapping a product opens the inline form from updateAddProductLayout, whose
 * save sets quantity, price, rebate and inventory source and puts the item into the set. Barcode,
 * rapid-scan and RFID codes come back through onActivityResult; they are matched first against the
 * work order's own parts and then sent to the server, and codes nobody recognises collect in
 * tagListNotFound. The Save button hands the set back to the caller as a ParcelableLoadEvent in
 * the result intent.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.InvoiceItemInventorySourceType;
import com.ralmeto.devices.android.services.model.bo.InvoiceItemInventoryStatusType;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.WorkOrderPartStatusType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityAction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityActionUpdate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEventItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRfidTag;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPart;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;
import com.ralmeto.devices.android.ui.controls.WorkOrderContextMenuControl;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AddPartsServicesEventActivity extends ImageListBaseActivity {

	/**
	 * Filled only by the QUERY_SAVED_WORKORDER_SEARCH branch of updateFields; nothing in this
	 * class reads it afterwards.
	 */
	protected ParcelableWorkOrderSearch search = null;

	static final int DATE_DIALOG_ID = 7;
	private static final int WORKORDER_LIST_DETAILS = 1942;

	private LinearLayout searchLayout;

	private RelativeLayout searchResultScrollView;
	private RelativeLayout loadItemListScrollView;
	private LinearLayout loadItemLayout;
	private LinearLayout userItemLayout;
	private RelativeLayout userListScrollView;
	private LinearLayout deliverSearchLayout;
	private LinearLayout searchResultLayout;
	private ImageView searchDeliverIcon;
	private ImageView scanDeliverIcon;
	private ImageView searchIcon;
	private ImageView scanIcon;
	private EditText searchText;

	private Button loadButton;
	private Button cancelButton;
	private Button doneButton;
	private Button resultCancelButton;
	private Button userLoadButton;
	private Button userCancelButton;

	private Button woCancelButton;
	private Button woLoadButton;
	private TextView tagsNotFoundText;
	private LinearLayout tagNotFoundLayout;
	private ImageView rapidScanIcon;

	private LinearLayout addProductLayout;

	private WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();
	private EditText assignedDateText = null;

	List<ParcelableWorkOrder> workOrders = null;
	private long currentDate = System.currentTimeMillis();
	private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
	private static final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000;
	private Dialog workOrderSearchDialog = null;
	private static final int SEARCH_WORKORDER_DIALOG_ID = 2;

	int dYear;
	int dMonth;
	int dDay;

	private LinearLayout deliveryListLayout = null;
	private ListAdapter adapter = null;

	private String tokenId;

	private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();
	private Set<String> selectedSerialNumbers = new HashSet<String>();

	private ParcelableLoadEvent loadEvent;

	/**
	 * Request codes for startActivityForResult, each handled by its own branch of
	 * onActivityResult; EDIT_PRODUCT_DIALOG_ID is instead the id that onCreateDialog and
	 * removeDialog use.
	 */
	private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;
	private static final int EDIT_DELIVERY_ITEM_DIALOG_ID = 1956;

	private static final int EDIT_PRODUCT_DIALOG_ID = 1958;
	private static final int LOAD_EVENT_MOBIFORM = 1959;
	private CheckBox allSerialNmbersChecked;

	/**
	 * When true, updateLoadItemList and updateSearchResultList reopen the scanner once they have
	 * redrawn, which keeps a scan session going; a cancelled scan in onActivityResult sets it back
	 * to false.
	 */
	private boolean scanMode = false;

	private boolean assetFlag = true;

	private boolean partsFlag = true;
	private boolean deliveryItemsFlag = true;

	private boolean workOrderItemsFlag = true;

	private ParcelableWorkOrder workOrder;
	private ParcelableWorkOrder currentWorkOrder;

	private ParcelableInvoice invoice;
	private ParcelableSalesOrder salesOrder;

	private ParcelableEstimate estimate;

	private ParcelableActionItem actionItem = null;
	private ParcelableActionItemResult actionItemResult = null;

	private ParcelableDeliveryItem currentDeliveryItem;
	private ParcelableLoadEventItem currentLoadEventItem;
	private ParcelableInstalledProduct currentAsset;
	private long loadEventUserId = 0;

	private String workOrdersTitle;
	/**
	 * The items picked so far, and exactly what the Save button returns. Because it is a HashSet,
	 * ParcelableLoadEventItem.equals decides what counts as a duplicate; this is why updates
	 * elsewhere remove an equal item before adding its replacement.
	 */
	private Set<ParcelableLoadEventItem> loadEventItemSet = new HashSet<ParcelableLoadEventItem>();
	private List<ParcelableInstalledProduct> freeLoadAssetList = new ArrayList<ParcelableInstalledProduct>();

	private List<ParcelableProduct> freeLoadProductList = new ArrayList<ParcelableProduct>();
	/**
	 * Products shown in the search-result panel; updateFields fills it when one scan code matches
	 * more than one product.
	 */
	private List<ParcelableProduct> searchResultList = new ArrayList<ParcelableProduct>();

	/**
	 * Picks made inside the search-result panel. They stay separate from loadEventItemSet until
	 * the panel's Done button moves them across; the panel's cancel button throws them away.
	 */
	private Set<ParcelableLoadEventItem> searchLoadItemList = new HashSet<ParcelableLoadEventItem>();
	/**
	 * Tells the edit dialog's save handler which set to write to: searchLoadItemList when true,
	 * loadEventItemSet when false.
	 */
	private boolean inSearchListPanel = false;

	private long customerId = 0;
	private ParcelableCustomer customer;
	private long entityActionId = 0;
	private long entityActionMobiFormId = 0;

	private List<ParcelableRecipient> recipientList;

	private ParcelableEntityAction entityAction;
	private ParcelableEntityActionUpdate entityActionUpdate;
	private int workOrderAddPartsType = 0;

	protected ParcelableWorkOrderPart currentWorkOrderPart;
	/**
	 * Catalog products, replaced by each QUERY_SEARCH_PRODUCT_LIST or
	 * QUERY_SEARCH_DEFAULT_PRODUCT_LIST result and drawn on the catalog tab.
	 */
	private List<ParcelableProduct> defaultProductList = new ArrayList<ParcelableProduct>();
	/**
	 * The work order's own parts. scanLoadItem matches scanned codes against their serial numbers
	 * before anything is asked of the server.
	 */
	private List<ParcelableWorkOrderPart> defaultWorkOrderPartList = new ArrayList<ParcelableWorkOrderPart>();

	private ParcelableInstalledProduct asset;

	private static final int SEARCH_INVENTORY_ACTIVITY = 1963;

	private static final int SCAN_PART_NUMBER = 1962;

	private boolean rapidScan = false;
	/**
	 * Codes from the last batch scan that did not match a work order part; the
	 * QUERY_SCAN_MULTIPLE_PRODUCT_LIST result is compared against this set to decide which codes
	 * are still unknown.
	 */
	protected Set<String> tagsNotFoundLocally = new HashSet<String>();
	private static final int SCAN_RFID = 1961;

	/**
	 * In rapid-scan mode this collects each single scan followed by ";" until the scanner is
	 * cancelled. In single-scan mode it holds the last code, so a server reply with no products
	 * can record that code as not found.
	 */
	private String scanContent;
	/**
	 * Codes that neither the work order parts nor the server matched; updateLoadItemList shows
	 * them as an underlined banner that opens a dialog.
	 */
	protected Set<String> tagListNotFound = new HashSet<String>();
	protected long defaultCategoryId = 0;

	protected ParcelableProduct currentProduct;

	/**
	 * Set from the productTypeId extra. A value of 3 switches titles and messages to the services
	 * strings, skips the local-inventory query and fixes the catalog tab first; it is also sent on
	 * every product search.
	 */
	private int productTypeId = 1;
	protected Button dueCancel;
	protected Button dueDateOk;
	protected EditText dueDateText;
	protected TableLayout dueDateLayout;
	/**
	 * The user's own stock, returned by the inventoryType 2 query and drawn on the user tab.
	 */
	private List<ParcelableProduct> localProductList = new ArrayList<ParcelableProduct>();
	private EditText scanPartNumber;
	/**
	 * True when the product came from the user tab. The inventory spinner in the add form then
	 * starts on the user's stock (option 0) rather than the warehouse (option 1).
	 */
	private boolean currrentProductLocal = false;
	/**
	 * Decides how the add-to-invoice flag is set on save: 0 or 1 show a spinner with that default,
	 * 2 forces true, 3 forces false. The starting value 4 applies only without an action item and
	 * leaves the flag untouched. With an action item the option is read again in
	 * updateAddProductLayout and defaults to 1.
	 */
	private int addToInvoiceType = 4;
	private long userId = 0;
	private long warehouseId = 0;
	/**
	 * When 1, generic and non-inventory products get an expense spinner in the add form.
	 */
	private int addAsExpenseType = 0;

	/**
	 * Whether items draw stock from inventory. It starts from the application flag, and for a
	 * sales order it also needs MANAGE_SALES_ORDER_INVENTORY access.
	 */
	private boolean manageInventory = false;

	TabHost tabs;
	/**
	 * 2 puts the catalog tab first and any other value puts the user tab first. An action item
	 * overrides this with its AddPartsDefaultTabType option, which defaults to 0, so an action
	 * item without that option opens on the user tab.
	 */
	private int defaultTabType = 2;

	/** Create the parts and services UI */
	public void createUI() {

		// Every optional extra is read before the layout is built, because the title, tab order,
		// customer id and inventory rules all depend on them.
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		workOrdersTitle = getResources().getString(R.string.add_parts);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			if (extras.containsKey("actionItem")) {
				actionItem = (ParcelableActionItem) extras.getParcelable("actionItem");

			}
			if (extras.containsKey("actionItemResult")) {
				actionItemResult = (ParcelableActionItemResult) extras.getParcelable("actionItemResult");

			}
			if (extras.containsKey("entityActionId")) {
				entityActionId = extras.getLong("entityActionId");
			}

			if (extras.containsKey("entityActionMobiFormId")) {
				entityActionMobiFormId = extras.getLong("entityActionMobiFormId");
			}
			if (extras.containsKey("entityAction")) {
				entityAction = (ParcelableEntityAction) extras.getParcelable("entityAction");
			}

			if (extras.containsKey("entityActionUpdate")) {
				entityActionUpdate = (ParcelableEntityActionUpdate) extras
						.getParcelable("entityActionUpdate");
			}

			if (extras.containsKey("loadEventUserId")) {
				loadEventUserId = extras.getLong("loadEventUserId");
			}
			if (extras.containsKey("customerId")) {
				customerId = extras.getLong("customerId");
			}
			if (extras.containsKey("customer")) {
				customer = (ParcelableCustomer) extras.getParcelable("customer");
			}

			workOrder = getWorkOrderFromExtras(extras);

			if (extras.containsKey("asset")) {
				asset = (ParcelableInstalledProduct) extras.getParcelable("asset");
			}

			if (extras.containsKey("invoice")) {
				invoice = (ParcelableInvoice) extras.getParcelable("invoice");
			}

			if (extras.containsKey("salesOrder")) {
				salesOrder = (ParcelableSalesOrder) extras.getParcelable("salesOrder");
			}

			if (extras.containsKey("estimate")) {
				estimate = (ParcelableEstimate) extras.getParcelable("estimate");
			}

			// productTypeId 3 swaps the screen title to the services string before the title field
			// is set below.
			if (extras.containsKey("productTypeId")) {
				productTypeId = extras.getInt("productTypeId");
				if (productTypeId == 3) {
					workOrdersTitle = getResources().getString(R.string.add_services);
				}
			}

		}

		layoutId = R.layout.add_parts_services_event;

		title = workOrdersTitle;

		setContentView(layoutId);
		// A blank event; sendLoadEvent replaces it when a form has to be filled before sending.
		loadEvent = new ParcelableLoadEvent();

		tokenId = app.getTokenId();
		drawableManager.setServerIp(serverIp);
		drawableManager.setSsl(ssl);

		searchResultScrollView = (RelativeLayout) findViewById(R.id.search_result_relative);

		loadItemListScrollView = (RelativeLayout) findViewById(R.id.load_list_relative);
		loadItemLayout = (LinearLayout) findViewById(R.id.load_list_layout);

		loadItemLayout = (LinearLayout) findViewById(R.id.load_list_layout);
		userItemLayout = (LinearLayout) findViewById(R.id.user_list_layout);
		userListScrollView = (RelativeLayout) findViewById(R.id.user_list_relative);
		searchResultLayout = (LinearLayout) findViewById(R.id.search_result_layout);
		searchDeliverIcon = (ImageView) findViewById(R.id.wo_open_search);
		scanDeliverIcon = (ImageView) findViewById(R.id.wo_search_scan_img);
		searchText = (EditText) findViewById(R.id.wo_id_search_text);

		// getCompoundDrawables returns left, top, right, bottom, so index 2 is the icon on the
		// right. A finger lifted at or beyond the text field's right edge minus that icon's width
		// counts as a tap on the icon. It runs a catalog search by description and consumes the
		// event; other touches fall through to normal editing.
		searchText.setOnTouchListener(new OnTouchListener() {
			final int DRAWABLE_RIGHT = 2;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (event.getRawX() >= (searchText.getRight() - searchText.getCompoundDrawables()[DRAWABLE_RIGHT]
							.getBounds().width())) {

						String s = searchText.getText().toString();
						ParcelableProductSearch search = new ParcelableProductSearch();
						search.setDesc(s);
						searchProductList(search);

						return true;
					}
				}
				return false;
			}
		});

		loadButton = (Button) findViewById(R.id.button_load);

		cancelButton = (Button) findViewById(R.id.button_cancel);

		doneButton = (Button) findViewById(R.id.button_result_add);
		woCancelButton = (Button) findViewById(R.id.wo_button_cancel);
		woLoadButton = (Button) findViewById(R.id.wo_button_load);
		userCancelButton = (Button) findViewById(R.id.user_button_cancel);
		userLoadButton = (Button) findViewById(R.id.user_button_load);

		resultCancelButton = (Button) findViewById(R.id.button_result_cancel);
		dueDateLayout = (TableLayout) findViewById(R.id.due_date_layout);
		dueDateText = (EditText) findViewById(R.id.due_date);
		dueDateOk = (Button) findViewById(R.id.due_ok);
		dueCancel = (Button) findViewById(R.id.button_due_cancel);

		dueDateLayout.setVisibility(View.GONE);
		searchLayout = (LinearLayout) findViewById(R.id.search_scan_layout);
		deliverSearchLayout = (LinearLayout) findViewById(R.id.wo_open_search_layout);

		tagsNotFoundText = (TextView) findViewById(R.id.tags_not_found);
		tagNotFoundLayout = (LinearLayout) findViewById(R.id.tag_not_found_layout);
		rapidScanIcon = (ImageView) findViewById(R.id.load_rapid_scan_product);
		addProductLayout = (LinearLayout) findViewById(R.id.it_add_product_layout);

		// Replaces the manager configured earlier with a fresh one that gets the same server
		// address and SSL setting.
		drawableManager = new DrawableManager();
		drawableManager.setServerIp(serverIp);
		drawableManager.setSsl(ssl);

		// For example, a sales order on an application that manages work order inventory still
		// shows no inventory choices unless the user also has MANAGE_SALES_ORDER_INVENTORY.
		manageInventory = app.isManageWorkOrderInventory();
		if (salesOrder != null && manageInventory) {
			manageInventory = app.hasAccessTo(ActionTypeBO.MANAGE_SALES_ORDER_INVENTORY);
		}
 
		tabs = (TabHost) findViewById(R.id.tabhost);
		tabs.setup();

		// Action item options override the add-parts type, the category filter used by the
		// searches below, and the tab order.
		if (actionItem != null) {
			workOrderAddPartsType = actionItem.getIntOption("WorkOrderAddPartsType", 0);
			defaultCategoryId = actionItem.getLongOption("WorkOrderAddPartsCategory", 0);
			defaultTabType = actionItem.getIntOption("AddPartsDefaultTabType", 0);

			Log.e("MobiDebug", "WorkOrderAddPartsType: " + workOrderAddPartsType);

		}

		// Each tab is half the screen width. The height is 64 dp turned into pixels: at density
		// 2.0 that is 128 pixels.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int tabWidth = metrics.widthPixels / 2;
		if (productTypeId == 3) {
			tabWidth = metrics.widthPixels / 2;
		}

		// The first tab added becomes the one TabHost shows, so the order of addTab calls decides
		// which list the user sees first.
		int tabHeight = (int) (64 * metrics.density);
		/** Tabs for the parts catalog and the user's parts */
		if (productTypeId != 3) {
			if (defaultTabType == 2) {
				TabSpec usersTab = tabs.newTabSpec(getResources().getString(R.string.parts_catalog));
				usersTab.setContent(R.id.catalog_layout);
				usersTab.setIndicator(buildTabIndicator(getResources().getString(R.string.parts_catalog), getResources()
						.getDrawable(R.drawable.tab_custom_active), tabWidth, tabHeight));
				tabs.addTab(usersTab);

				TabSpec assetsTab = tabs.newTabSpec(getResources().getString(R.string.parts_user));
				assetsTab.setContent(R.id.user_product_layout);
				assetsTab.setIndicator(buildTabIndicator(getResources().getString(R.string.parts_user), getResources()
						.getDrawable(R.drawable.tab_custom_inactive), tabWidth, tabHeight));
				tabs.addTab(assetsTab);

			} else {

				TabSpec usersTab = tabs.newTabSpec(getResources().getString(R.string.parts_user));
				usersTab.setContent(R.id.user_product_layout);
				usersTab.setIndicator(buildTabIndicator(getResources().getString(R.string.parts_user), getResources()
						.getDrawable(R.drawable.tab_custom_inactive), tabWidth, tabHeight));
				tabs.addTab(usersTab);

				TabSpec assetsTab = tabs.newTabSpec(getResources().getString(R.string.parts_catalog));
				assetsTab.setContent(R.id.catalog_layout);
				assetsTab.setIndicator(buildTabIndicator(getResources().getString(R.string.parts_catalog), getResources()
						.getDrawable(R.drawable.tab_custom_active), tabWidth, tabHeight));
				tabs.addTab(assetsTab);
			}
		} else {
			// Services always show the catalog first, whatever defaultTabType says.
			TabSpec assetsTab = tabs.newTabSpec(getResources().getString(R.string.parts_catalog));
			assetsTab.setContent(R.id.catalog_layout);
			assetsTab.setIndicator(buildTabIndicator(getResources().getString(R.string.parts_catalog), getResources()
					.getDrawable(R.drawable.tab_custom_active), tabWidth, tabHeight));
			tabs.addTab(assetsTab);

			TabSpec usersTab = tabs.newTabSpec(getResources().getString(R.string.parts_user));
			usersTab.setContent(R.id.user_product_layout);
			usersTab.setIndicator(buildTabIndicator(getResources().getString(R.string.parts_user), getResources()
					.getDrawable(R.drawable.tab_custom_inactive), tabWidth, tabHeight));
			tabs.addTab(usersTab);

		}

		// These ids become the inventory source when an item is taken from the user's stock or
		// from their warehouse.
		userId = app.getLoggedInUserId();
		warehouseId = app.getUserWarehouseId();

		useNaturalOrientation = true;
		defaultProductList.clear();
		defaultWorkOrderPartList.clear();

		// An explicit customerId extra wins. Otherwise the customer comes from the first of work
		// order, customer, sales order and estimate that has one; if none does, it stays 0.
		if (customerId <= 0) {
			if (workOrder != null && workOrder.getCustomer() != null) {
				customerId = workOrder.getCustomer().getCustomerId();
			} else if (customer != null) {
				customerId = customer.getCustomerId();
			} else if (salesOrder != null && salesOrder.getCustomer() != null) {
				customerId = salesOrder.getCustomer().getCustomerId();
			} else if (estimate != null && estimate.getCustomer() != null) {
				customerId = estimate.getCustomer().getCustomerId();
			}
		}

		Log.e("MobiDebug", "customerId  " + customerId);

		ParcelableProductSearch search = new ParcelableProductSearch();
		if (defaultCategoryId > 0) {
			search.setCategoryId(defaultCategoryId);
		}

		// Only a non-empty part list replaces the list cleared just above, so scanning has nothing
		// to match when the work order has no parts.
		if (workOrder != null && workOrder.getWorkOrderPartList() != null
				&& !workOrder.getWorkOrderPartList().isEmpty()) {
			defaultWorkOrderPartList = workOrder.getWorkOrderPartList();
		}

		// Services have no local stock, so the user-tab query runs only for parts, filtered by the
		// default category when one is set.
		if (productTypeId != 3) {

			ParcelableProductSearch lsearch = new ParcelableProductSearch();
			if (defaultCategoryId > 0) {
				lsearch.setCategoryId(defaultCategoryId);
			}
			searchLocalInventoryProductList(lsearch);

		}

		// Catalog search with the default category, if any; its result fills defaultProductList.
		searchProductList(search);

		// Draws the page from the inherited queryResult. This also attaches the scan and search
		// icon listeners through update and builds the action menu.
		updateFields(queryResult);

	}

	/**
	 * Catalog query of type QUERY_SEARCH_DEFAULT_PRODUCT_LIST with inventoryType 1, limited to the
	 * customer and the default category; its result replaces defaultProductList in updateFields.
	 */
	private void searchDefaultProductList(ParcelableProductSearch search) {
		BaseAsyncTask task = new BaseAsyncTask(this);

		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_DEFAULT_PRODUCT_LIST);
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		search.setProductType(productTypeId);
		search.setInventoryType(1);
		search.setCustomerId(customerId);
		if (defaultCategoryId > 0) {
			search.setCategoryId(defaultCategoryId);
		}

		request.addAttribute("searchProduct", search);
		Log.e("MobiDebug", "searching for products with inventoryType  " + search.getInventoryType());
		task.execute(request);

	}

	/**
	 * User-stock query with inventoryType 2. It sets no category itself, so the caller must put
	 * one on the search object.
	 */
	private void searchLocalInventoryProductList(ParcelableProductSearch search) {
		BaseAsyncTask task = new BaseAsyncTask(this);

		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_LOCAL_PRODUCT_LIST);
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		Log.e("MobiDebug", "searching for products with string  " + search.getDesc());
		search.setProductType(productTypeId);
		search.setInventoryType(2);
		search.setCustomerId(customerId);
		request.addAttribute("searchProduct", search);

		Log.e("MobiDebug", "searching for products with inventoryType  " + search.getInventoryType());
		task.execute(request);

	}

	/**
	 * Catalog query with inventoryType 1. It adds no category, so searches from the search icons
	 * cover every category, while createUI's first search carries the default one.
	 */
	private void searchProductList(ParcelableProductSearch search) {
		BaseAsyncTask task = new BaseAsyncTask(this);

		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		search.setProductType(productTypeId);
		search.setInventoryType(1);
		search.setCustomerId(customerId);

		request.addAttribute("searchProduct", search);
		Log.e("MobiDebug", "searching for products with inventoryType  " + search.getInventoryType());
		task.execute(request);

	}

	/**
	 * Asks the server which products match one scanned code, sent as the description. The
	 * QUERY_SCAN_PRODUCT_LIST branch of updateFields handles one, several or no matches.
	 */
	private void scanProductList(String searchString) {
		BaseAsyncTask task = new BaseAsyncTask(this);

		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_PRODUCT_LIST);
		ParcelableProductSearch search = new ParcelableProductSearch();
		search.setDesc(searchString);
		Log.e("MobiDebug", "searching for products with string  " + search.getDesc());
		request.addAttribute("searchProduct", search);
		search.setCustomerId(customerId);
		task.execute(request);

	}

	/**
	 * Joins the tags into one description with a trailing separator, e.g. {A, B} becomes "A;B;" in
	 * HashSet iteration order. Everything returned is handled by the
	 * QUERY_SCAN_MULTIPLE_PRODUCT_LIST branch.
	 */
	private void scanMultipleTagsFromServer(Set<String> tags) {
		BaseAsyncTask task = new BaseAsyncTask(this);

		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_MULTIPLE_PRODUCT_LIST);
		StringBuilder sb = new StringBuilder();
		for (String tag : tags) {
			sb.append(tag);
			sb.append(";");

		}
		ParcelableProductSearch search = new ParcelableProductSearch();

		search.setDesc(sb.toString());
		request.addAttribute("searchProduct", search);
		task.execute(request);

	}

	/**
	 * When the screen was opened for an asset, the event carries the asset id. The
	 * QUERY_ADD_PARTS_EVENT result finishes the activity on success.
	 */
	private void querySendDeliveryEvent(ParcelableLoadEvent loadEvent) {

		BaseAsyncTask task = new BaseAsyncTask(this);
		Log.e("MobiDebug", " send delivery event ");
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_PARTS_EVENT);
		if (asset != null) {
			loadEvent.setAssetId(asset.getInstalledProductId());
		}
		request.addAttribute("loadEvent", loadEvent);
		task.execute(request);
	}

	/**
	 * When the action item points to a form (entity id above 0), the event is stored in the
	 * loadEvent field and FormEditActivity is opened. The LOAD_EVENT_MOBIFORM branch of
	 * onActivityResult attaches the filled form id and sends the event; otherwise it is sent at
	 * once.
	 */
	private void sendLoadEvent(ParcelableLoadEvent loadEvent) {
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		Log.e("MobiDebug", " app loadEventMobiformId " + app.getLoadEventMobiformId());
		if (actionItem != null) {

			if (actionItem.getEntityId() > 0) {
				this.loadEvent = loadEvent;
				Intent intent = new Intent(this, FormEditActivity.class);
				intent.putExtra("formId", actionItem.getEntityId());
				intent.putExtra("loadEventFormFlag", true);
				startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
			} else {
				querySendDeliveryEvent(loadEvent);
			}

		} else {
			querySendDeliveryEvent(loadEvent);
		}
	}

	/**
	 * update the fields in the page.
	 * 
	 * @param result
	 */
	public void updateFields(BaseQueryResultsDTO result) {
		// Handles each async result by its query type. Every branch then rebuilds the footer
		// action menu, including the success branch that has already called finish.
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		if (result.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST) {
			queryResult = result;
			workOrders = ((ListQueryResultsDTO) result).getList();
			update(false);
		}

		else if (result.getQueryType() == QueryTypeEnum.QUERY_SEARCH_DEFAULT_PRODUCT_LIST) {
			queryResult = result;
			defaultProductList = ((ListQueryResultsDTO) result).getList();

			updateLoadItemList(false);
		} else if (result.getQueryType() == QueryTypeEnum.QUERY_SEARCH_LOCAL_PRODUCT_LIST) {
			queryResult = result;
			localProductList = ((ListQueryResultsDTO) result).getList();
			Log.e("MobiDebug", " Got restuls for searchLocalProductList " + defaultProductList.size());
			updateLoadItemList(false);
		} else if (result.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) {
			queryResult = result;
			defaultProductList = ((ListQueryResultsDTO) result).getList();
			Log.e("MobiDebug", " Got restuls for searchProductList " + defaultProductList.size());
			updateLoadItemList(false);
		} else if (result.getQueryType() == QueryTypeEnum.QUERY_SCAN_PRODUCT_LIST) {
			queryResult = result;
			List<ParcelableProduct> inventoryItemList = ((ListQueryResultsDTO) result).getList();

			// One match opens the add form for that product. Several matches show the
			// search-result panel with a toast. No match records the scanned code as not found and
			// redraws the list.
			if (inventoryItemList != null && inventoryItemList.size() > 0) {
				if (inventoryItemList.size() == 1) {
					currentProduct = (ParcelableProduct) inventoryItemList.get(0);
					updateAddProductLayout();

				} else {
					searchResultList = inventoryItemList;
					updateSearchResultList();
					Toast.makeText(this, getResources().getString(R.string.more_than_one_item_found_for_scan),
							Toast.LENGTH_LONG).show();
				}
			} else {
				tagListNotFound.add(scanContent);
				updateLoadItemList(false);
			}
		} else if (result.getQueryType() == QueryTypeEnum.QUERY_SCAN_MULTIPLE_PRODUCT_LIST) {
			// The not-found list is rebuilt from scratch. Every returned product is added to the
			// selection, and a locally unmatched tag counts as found only if a returned item's
			// scan code equals it. For example, tags {X, Y} with one product scanning as X leave
			// tagListNotFound as {Y}.
			queryResult = result;
			tagListNotFound.clear();
			List<ParcelableProduct> inventoryItemList = ((ListQueryResultsDTO) result).getList();
			Set<String> tagsFound = new HashSet<String>();
			if (inventoryItemList != null && inventoryItemList.size() > 0) {

				for (ParcelableProduct product : inventoryItemList) {
					Log.d("MobiDebug", "tagListNotFound adding " + product);
					ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(product);
					if (loadEventItem.getScanCode() != null && tagsNotFoundLocally.contains(loadEventItem.getScanCode()))
						tagsFound.add(loadEventItem.getScanCode());

					loadEventItemSet.add(loadEventItem);

				}

			}

			for (String tag : tagsNotFoundLocally) {
				if (!tagsFound.contains(tag)) {
					tagListNotFound.add(tag);
					Log.d("MobiDebug", "tagListNotFound adding " + tag);
				}
			}
			updateLoadItemList(false);
		} else if (result.getQueryType() == QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS) {
			queryResult = result;
			updateLoadItemList(scanMode);
		} else if (result.getQueryType() == QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH) {
			search = (ParcelableWorkOrderSearch) ((ObjectQueryResultsDTO) result).getObj();

		} else if (result.getQueryType() == QueryTypeEnum.QUERY_ADD_PARTS_EVENT) {

			// On success a toast uses the parts or services wording and the activity closes. When
			// launched for an action item, RESULT_OK carries the action item; if an
			// actionItemResult exists and the server returned an event id above 0, it is filled
			// with the delivery-event entity type, that id and the current time, and the action
			// item status is set to 3.
			ObjectQueryResultsDTO objResult = (ObjectQueryResultsDTO) result;
			if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {

				String toastText = getResources().getString(R.string.successful_add_parts_event_message);
				if (productTypeId == 3) {
					toastText = getResources().getString(R.string.successful_add_services_event_message);
				}
				Toast.makeText(this, toastText, Toast.LENGTH_LONG).show();
				if (actionItem != null) {
					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);
					intent.putExtra("actionItem", actionItem);
					if (actionItemResult != null) {
						ParcelableLoadEvent resultLoadEvent = (ParcelableLoadEvent) objResult.getObj();
						if (resultLoadEvent != null && resultLoadEvent.getLoadEventId() > 0) {
							actionItemResult.setEntityTypeId(RalmeToEntityType.ASSET_DELIVERY_EVENT.getId());
							actionItemResult.setEntityId(resultLoadEvent.getLoadEventId());
							actionItemResult.setTimestamp(System.currentTimeMillis());
							actionItem.setActionItemStatusId(3);
							intent.putExtra("actionItemResult", actionItemResult);
						}
					}
				}

				AddPartsServicesEventActivity.this.finish();

			} else {
				// On failure the activity stays open with the selection unchanged, so the user can
				// try again.
				Toast.makeText(this, getResources().getString(R.string.failed_deliver_event_message), Toast.LENGTH_LONG)
						.show();
			}
		} else {
			update(scanMode);

		}

		// Only the first of the seven slots is filled: an RFID entry that opens the reader with
		// SCAN_RFID, whose tags come back in onActivityResult.
		actionMenuItems = new ActionMenuItem[7];

		int scanResource = getDrawableId("nav_rfid_over", R.drawable.nav_rfid_over);
		actionMenuItems[0] = new ActionMenuItem(scanResource, PrivateLabelConstantsBO.RFID.getName(),
				R.string.icon_text_rfid_scan, new OnClickListener() {
					public void onClick(View view) {
						goToRfidReader(SCAN_RFID);
					}
				});

		createActionMenu();
	}

	

	/**
	 * update the page with the scan and search handlers and the load list
	 */
	public void update(boolean scanMode) {

		// The scan icon starts a single-scan session (rapidScan false). Its result goes to the
		// SCAN_DELIVERY_ITEMS_REQUESTCODE branch of onActivityResult.
		scanDeliverIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				rapidScan = false;
				scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);

			}
		});

		// Same description search as tapping the text field's right icon.
		searchDeliverIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				String s = searchText.getText().toString();
				ParcelableProductSearch search = new ParcelableProductSearch();
				search.setDesc(s);
				searchProductList(search);
			}
		});

		updateLoadItemList(scanMode);

	}

	/**
	 * Update the page with the product list view
	 */
	public void updateSearchResultList() {
		// Switches from the item list to the search-result panel and marks inSearchListPanel, so
		// the edit dialog saves into searchLoadItemList.
		loadItemListScrollView.setVisibility(View.GONE);
		searchResultScrollView.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.VISIBLE);
		deliverSearchLayout.setVisibility(View.GONE);
		dueDateLayout.setVisibility(View.GONE);

		String title1 = getResources().getString(R.string.select_parts);
		if (productTypeId == 3) {
			title1 = getResources().getString(R.string.select_services);
		}
		updateTitle(title1);

		inSearchListPanel = true;

		// Done moves every panel pick into loadEventItemSet. A pick equal to one already in the
		// set is not added again, since add on a HashSet keeps the existing element. With no picks
		// it only shows a toast.
		doneButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (searchLoadItemList != null && !searchLoadItemList.isEmpty()) {

					for (ParcelableLoadEventItem searchLoadEventItem : searchLoadItemList) {

						ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
						loadEventItem.setEntityId(searchLoadEventItem.getEntityId());
						loadEventItem.setEntityId(searchLoadEventItem.getEntityTypeId());
						loadEventItem.setQty(searchLoadEventItem.getQty());
						loadEventItem.setSerialNumbers(searchLoadEventItem.getSerialNumbers());
						if (searchLoadEventItem.getProduct() != null)
							loadEventItem.setProduct(searchLoadEventItem.getProduct());

						loadEventItemSet.add(searchLoadEventItem);
					}
					searchLoadItemList.clear();
					updateLoadItemList(false);

				} else {
					Toast.makeText(AddPartsServicesEventActivity.this,
							getResources().getString(R.string.no_items_found_to_add), Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Cancel throws away the panel picks and returns to the item list.
		resultCancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				searchLoadItemList.clear();
				updateLoadItemList(false);
			}
		});

		searchResultLayout.removeAllViews();

		if (searchResultList != null) {
			Log.e("MobiDebug", "SearchResultList size " + searchResultList.size());
			int id = 0;

			// If an equal item is already picked, the view is drawn checked and bound to the
			// picked instance, so it shows that quantity and those serials. Tapping an unpicked
			// product opens the add form; tapping a picked one removes it and redraws the panel.
			for (final ParcelableProduct product : searchResultList) {

				ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(product);
				Log.e("MobiDebug", "Creating search result asset view " + product.getName());
				boolean isChecked = false;
				ParcelableLoadEventItem checkedLoadEventItem = loadEventItem;
				if (searchLoadItemList.contains(loadEventItem)) {
					isChecked = true;
					for (ParcelableLoadEventItem loadEventItem2 : searchLoadItemList) {
						if (loadEventItem2.equals(loadEventItem)) {
							checkedLoadEventItem = loadEventItem2;
						}
					}

				}
				final ParcelableLoadEventItem selectedLoadEventItem = checkedLoadEventItem;
				OnClickListener listener = new OnClickListener() {
					public void onClick(View arg0) {
						if (!searchLoadItemList.contains(selectedLoadEventItem)) {
							currentProduct = product;
							updateAddProductLayout();
						} else {
							searchLoadItemList.remove(selectedLoadEventItem);
							updateSearchResultList();
						}
					}
				};
				LoadItemViewUtil.createProductView(product, searchResultLayout, this, listener, isChecked, id, true,
						selectedLoadEventItem, drawableManager, tokenId, false);
				id++;
			}

			if (scanMode) {
				scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
			}
		}
	}

	/**
	 * Update the UI with the load list
	 */
	public void updateLoadItemList(boolean scanMode) {
		// Main list view. It shows the tabs and hides the search panel and the add form. It clears
		// currentLoadEventItem so a later tap does not reuse the last item edited.
		loadItemListScrollView.setVisibility(View.VISIBLE);

		searchResultScrollView.setVisibility(View.GONE);
		searchLayout.setVisibility(View.GONE);
		deliverSearchLayout.setVisibility(View.VISIBLE);
		dueDateLayout.setVisibility(View.GONE);
		tabs.setVisibility(View.VISIBLE);
		addProductLayout.setVisibility(View.GONE);

		inSearchListPanel = false;
		currentLoadEventItem = null;

		String title1 = getResources().getString(R.string.add_parts_list_title);
		if (productTypeId == 3) {
			title1 = getResources().getString(R.string.add_services_list_title);
		}
		updateTitle(title1);
		loadButton.setText(getResources().getString(R.string.save));
		userLoadButton.setText(getResources().getString(R.string.save));

		// Shared by the Save buttons on both tabs. It packs the selection into a new event with
		// event type 2, load type 1, the current time, the load user, the customer, and the work
		// order and action item ids when present. The event goes back in the result intent; with
		// nothing selected only a toast appears.
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (loadEventItemSet != null && !loadEventItemSet.isEmpty()) {

					Log.e("MobiDebug", "loadEvent finish with inovice ");
					ParcelableLoadEvent loadEvent = new ParcelableLoadEvent();
					loadEvent.setLoadEventDate(System.currentTimeMillis());
					loadEvent.setEventTypeId(2);
					loadEvent.setLoadEventTypeId(1);
					loadEvent.setLoadEventUserId(loadEventUserId);
					loadEvent.getLoadEventItemList().addAll(loadEventItemSet);
					loadEvent.setCustomerId(customerId);
					if (workOrder != null) {
						loadEvent.setWorkOrderId(workOrder.getWorkOrderId());
					}
					if (actionItem != null) {
						loadEvent.setActionItemId(actionItem.getTypeActionItemId());
					}

					Log.e("MobiDebug", "loadEvent finish with invoice ");
					Intent intent = new Intent();
					intent.putExtra("loadEvent", loadEvent);
					intent.putExtra("cancelled", false);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					Toast.makeText(AddPartsServicesEventActivity.this,
							getResources().getString(R.string.no_load_items_found), Toast.LENGTH_SHORT).show();
				}

			}
		};
		loadButton.setOnClickListener(listener);
		userLoadButton.setOnClickListener(listener);
		// Cancel also returns RESULT_OK, so callers must read the "cancelled" extra rather than
		// the result code to tell a cancel from a save.
		OnClickListener listener2 = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("cancelled", true);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		};
		cancelButton.setOnClickListener(listener2);

		userCancelButton.setOnClickListener(listener2);

		Log.e("MobiDebug", " In updateLoadItemList showing work order items ");
		loadItemLayout.removeAllViews();
		userItemLayout.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int resId = 0;

		// The not-found tags are joined with spaces, shortened through StringUtil.shortenString
		// with a limit of 40, and underlined. The full list is only in the dialog that opens on
		// tap.
		if (tagListNotFound != null && !tagListNotFound.isEmpty()) {
			tagNotFoundLayout.setVisibility(View.VISIBLE);
			StringBuilder builder = new StringBuilder();
			for (Iterator iterator = tagListNotFound.iterator(); iterator.hasNext();) {
				String tag = (String) iterator.next();

				builder.append((tag + " "));
			}
			String content = StringUtil.shortenString(builder.toString(), 40);
			SpannableString notFoundStr = new SpannableString(content);
			Log.e("MobiDebug", " tagsNotFound content " + content);
			notFoundStr.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			tagsNotFoundText.setText(notFoundStr);
			tagsNotFoundText.setMovementMethod(LinkMovementMethod.getInstance());
			tagsNotFoundText.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {

					showTagsNotFoundDialog();
				}
			});

		} else {
			tagNotFoundLayout.setVisibility(View.GONE);
		}

		Set<Long> workOrderPartIdSet = new HashSet<Long>();
		if (defaultWorkOrderPartList != null && defaultWorkOrderPartList.size() > 0) {
			for (ParcelableWorkOrderPart part : defaultWorkOrderPartList) {
				if (part.getQuantityRecomended() > 0 && part.getQuantityUsed() <= 0) {
					workOrderPartIdSet.add(part.getProductId());
				}
			}
		}
		if (defaultProductList != null && defaultProductList.size() > 0) {
			for (ParcelableProduct product : defaultProductList) {
				workOrderPartIdSet.add(product.getProductId());
			}
		}

		int count = 0;

		// Selected items go first on the catalog tab, drawn checked. Only product entity types are
		// shown: one backed by a product opens the add form with the item itself, and one backed
		// by a work order part also sets currentWorkOrderPart so the form is built from the part.
		if (loadEventItemSet != null) {

			count = loadEventItemSet.size();
			String partsString = getResources().getString(R.string.parts_selected);
			if (productTypeId == 3) {
				partsString = getResources().getString(R.string.services_selected);
			}

			// resId keeps counting across all three lists below, so no two views created in one
			// redraw share an id.
			for (final ParcelableLoadEventItem loadEventItem : loadEventItemSet) {

				if (loadEventItem.getEntityTypeId() == RalmeToEntityType.PRODUCT.getId()) {

					if (loadEventItem.getProduct() != null ) {
						ParcelableProduct product = loadEventItem.getProduct();
						if (product != null) {
							OnClickListener itemListener = new OnClickListener() {
								public void onClick(View arg0) {

									currentLoadEventItem = loadEventItem;
									currrentProductLocal = false;
									updateAddProductLayout();
								}
							};
							LoadItemViewUtil.createProductView(product, loadItemLayout, this, itemListener, true, resId,
									false, loadEventItem, drawableManager, tokenId, false);
							resId++;
						}

					} else if (loadEventItem.getWorkOrderPart() != null) {
						OnClickListener itemListener = new OnClickListener() {
							public void onClick(View arg0) {
								currentLoadEventItem = loadEventItem;
								currentWorkOrderPart = loadEventItem.getWorkOrderPart();
								currrentProductLocal = false;
								updateAddProductLayout();
							}
						};
						LoadItemViewUtil.createPartView(loadEventItem.getWorkOrderPart(), loadItemLayout, this,
								itemListener, true, false, resId, loadEventItem, drawableManager, tokenId);

						resId++;
					}

				}
			}
		}

		// User-stock products are shown when no default category is set, or when their category
		// equals it. Each is converted with the local-stock rule and given inventory type 2 before
		// the selection is checked.
		if (localProductList != null && localProductList.size() > 0) {
			for (final ParcelableProduct product : localProductList) {
				Log.e("MobiDebug", "loading local product " + product.getProductId());
				if (product != null) {
					boolean categoryFound = false;

					// For example, with defaultCategoryId 5 a product in category 7 is skipped;
					// with defaultCategoryId 0 every local product is drawn.
					if (defaultCategoryId > 0 && defaultCategoryId == product.getCategoryId()) {
						categoryFound = true;
					} else if (defaultCategoryId <= 0) {
						categoryFound = true;
					}
					if (categoryFound) {
						ParcelableLoadEventItem loadEventItem = convertToLoadEventItemFromLocalProduct(product);
						loadEventItem.setInventoryType(2);
						boolean isChecked = false;
						ParcelableLoadEventItem checkedLoadEventItem = null;
						if (loadEventItemSet.contains(loadEventItem)) {
							isChecked = true;
							for (ParcelableLoadEventItem loadEventItem2 : loadEventItemSet) {
								if (loadEventItem2.equals(loadEventItem)) {
									checkedLoadEventItem = loadEventItem2;
								}
							}

						}

						// Marks the product as local, so the inventory spinner in the add form
						// starts on the user's stock.
						OnClickListener itemListener = new OnClickListener() {
							public void onClick(View arg0) {
								currentProduct = product;
								currrentProductLocal = true;
								updateAddProductLayout();
							}
						};

						Log.e("MobiDebug", " adding product  to userItemLayout ");

						LoadItemViewUtil.createProductView(product, userItemLayout, this, itemListener, isChecked, resId,
								false, checkedLoadEventItem, drawableManager, tokenId, true);
						resId++;
					}
				}
			}
		}

		// Selected catalog products were already drawn above with their chosen quantities, so only
		// unselected ones are added here, unchecked.
		if (defaultProductList != null && defaultProductList.size() > 0) {
			Log.e("MobiDebug", "loading defaultProduct size " + defaultProductList.size());
			for (final ParcelableProduct product : defaultProductList) {
				Log.e("MobiDebug", "loading defaultProduct " + product.getProductId());
				if (product != null) {

					ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(product);

					if (!loadEventItemSet.contains(loadEventItem)) {

						boolean isChecked = false;
						ParcelableLoadEventItem checkedLoadEventItem = null;
						if (loadEventItemSet.contains(loadEventItem)) {
							isChecked = true;
							for (ParcelableLoadEventItem loadEventItem2 : loadEventItemSet) {
								if (loadEventItem2.equals(loadEventItem)) {
									checkedLoadEventItem = loadEventItem2;
								}
							}

						}

						OnClickListener itemListener = new OnClickListener() {
							public void onClick(View arg0) {
								currentProduct = product;

								currrentProductLocal = false;
								Log.e("MobiDebug", " calling updateAddProductLayout () ");

								updateAddProductLayout();
							}
						};

						Log.e("MobiDebug", " adding product  to catalogItemLayout ");

						LoadItemViewUtil.createProductView(product, loadItemLayout, this, itemListener, isChecked, resId,
								false, checkedLoadEventItem, drawableManager, tokenId, false);
						resId++;
					}
				}
			}
		}

		if (scanMode) {
			scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
		}
	}

	/**
	 * An asset always counts as quantity 1. Its scan id and serial number come from the barcode
	 * tag when present, else from the serial number; with neither, both stay unset.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableInstalledProduct asset, long workOrderId) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(asset.getInstalledProductId());
		loadEventItem.setWorkOrderId(workOrderId);
		loadEventItem.setEntityTypeId(RalmeToEntityType.ASSET.getId());
		if (asset.getBarcodeTag() != null && !asset.getBarcodeTag().isEmpty()) {
			loadEventItem.setScanId(asset.getBarcodeTag());
			loadEventItem.setSerialNumbers(asset.getBarcodeTag());
		} else if (asset.getSerialNumber() != null && !asset.getSerialNumber().isEmpty()) {
			loadEventItem.setScanId(asset.getSerialNumber());
			loadEventItem.setSerialNumbers(asset.getSerialNumber());
		}
		loadEventItem.setAsset(asset);
		loadEventItem.setQty(1.0);
		return loadEventItem;

	}

	/**
	 * A delivery item counts as quantity 1 and carries all of its serial numbers as one string.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableDeliveryItem deliveryItem, long workOrderId) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(deliveryItem.getDeliveryItemId());
		loadEventItem.setWorkOrderId(workOrderId);
		loadEventItem.setEntityTypeId(RalmeToEntityType.DELIVERY_ITEM.getId());
		loadEventItem.setSerialNumbers(deliveryItem.getSerialNumbersTotal());
		loadEventItem.setQty(1.0);
		loadEventItem.setDeliveryItem(deliveryItem);
		return loadEventItem;

	}

	/**
	 * The item has no stock source (NON_INVENTORY) when inventory is not managed or the part is
	 * generic, non-inventory or a service (type 3). Otherwise it is marked FULFILLED from the
	 * logged-in user's stock.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableWorkOrderPart workOrderPart, long workOrderId) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(workOrderPart.getProductId());
		loadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
		loadEventItem.setQty(1.0);
		loadEventItem.setWorkOrderPart(workOrderPart);
		loadEventItem.setPartName(workOrderPart.getName());
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();

		if (!manageInventory || (workOrderPart.isGenericPart() || workOrderPart.isNonInventory())
				|| workOrderPart.getProductTypeId() == 3) {

			loadEventItem.setInventorySourceId(0);
			loadEventItem.setInventorySourceType(0);
			loadEventItem.setInventoryStatus(InvoiceItemInventoryStatusType.NON_INVENTORY.getId());

		} else {
			loadEventItem.setInventorySourceId(userId);
			loadEventItem.setInventorySourceType(RalmeToEntityType.USER.getId());
			loadEventItem.setInventoryStatus(InvoiceItemInventoryStatusType.FULFILLED.getId());

		}

		return loadEventItem;

	}

	/**
	 * Unlike the other product conversions this ignores manageInventory: any stocked product is
	 * COMMITTED from the user's warehouse. The add form's save decides the final status anyway.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableProduct product) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(product.getProductId());
		loadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
		loadEventItem.setQty(1.0);
		loadEventItem.setProduct(product);
		loadEventItem.setPartName(product.getName());
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		if (product.isNonInventory() || product.isGenericPart() || product.getProductType() == 3) {

			loadEventItem.setInventorySourceId(0);
			loadEventItem.setInventorySourceType(0);
			loadEventItem.setInventoryStatus(InvoiceItemInventoryStatusType.NON_INVENTORY.getId());
		} else {
			loadEventItem.setInventorySourceId(app.getUserWarehouseId());
			loadEventItem.setInventorySourceType(InvoiceItemInventorySourceType.WAREHOUSE.getId());
			loadEventItem.setInventoryStatus(InvoiceItemInventoryStatusType.COMMITTED.getId());

		}

		return loadEventItem;

	}

	/**
	 * Same rule as for work order parts, but for a product from the user tab: stocked items are
	 * FULFILLED from the user's own stock.
	 */
	private ParcelableLoadEventItem convertToLoadEventItemFromLocalProduct(ParcelableProduct product) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(product.getProductId());
		loadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
		loadEventItem.setQty(1.0);
		loadEventItem.setProduct(product);
		loadEventItem.setPartName(product.getName());
		if (!manageInventory || (product.isGenericPart() || product.isNonInventory())
				|| product.getProductType() == 3) {

			loadEventItem.setInventorySourceId(0);
			loadEventItem.setInventorySourceType(0);
			loadEventItem.setInventoryStatus(InvoiceItemInventoryStatusType.NON_INVENTORY.getId());

		} else {
			loadEventItem.setInventorySourceId(userId);
			loadEventItem.setInventorySourceType(InvoiceItemInventorySourceType.USER.getId());
			loadEventItem.setInventoryStatus(InvoiceItemInventoryStatusType.FULFILLED.getId());

		}

		return loadEventItem;

	}

	/**
	 * QUERY_GET_RECIPIENTS has no branch of its own in updateFields, so its result reaches the
	 * final branch, which redraws the list.
	 */
	private void getUserList() {
		BaseAsyncTask task = new BaseAsyncTask(this);

		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);

		task.execute(query);
	}

	/**
	 * Runs without a progress dialog. The QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS result redraws
	 * the list and keeps any scan session going.
	 */
	protected void updateDeliveryItem(ParcelableDeliveryItem deliveryItem, ParcelableWorkOrder workOrder) {
		BaseQueryRequestDTO updateDeliveryItemQuery = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS);

		updateDeliveryItemQuery.addAttribute("workOrder", workOrder);
		updateDeliveryItemQuery.addAttribute("deliveryItem", deliveryItem);

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(false);
		task.execute(updateDeliveryItemQuery);

	}

	/**
	 * removeDialog drops the cached dialog, so the next showDialog calls onCreateDialog again and
	 * picks up the current product or part. Both remove methods drop the same dialog id.
	 */
	public void removeEditPartDialog() {
		removeDialog(EDIT_PRODUCT_DIALOG_ID);

	}

	public void removeEditProductDialog() {
		removeDialog(EDIT_PRODUCT_DIALOG_ID);

	}

	/**
	 * One full-width row holding a label in the header text style.
	 */
	private void addHeaderRow(String property, TableLayout tableLayout, Context context) {
		TableRow tr = new TableRow(context);
		TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		tableParams.setMargins(2, 2, 10, 2);
		tr.setLayoutParams(tableParams);

		TextView labelTextView = new TextView(context);
		TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f);
		labelTextView.setLayoutParams(tableRowParams);
		labelTextView.setText(property);
		labelTextView.setTextAppearance(context, R.style.propertyHeaderAppearance);
		tr.addView(labelTextView);

		tableLayout.addView(tr);
	}

	/**
	 * The checkbox takes 20% of the row and the label 80%. The checkbox is kept in
	 * allSerialNmbersChecked so the caller can wire it up.
	 */
	private void addSelectAllRow(String property, TableLayout tableLayout, Context context) {
		TableRow tr = new TableRow(context);
		TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		tableParams.setMargins(2, 2, 10, 2);
		tr.setLayoutParams(tableParams);
		CheckBox checkBox = new CheckBox(context);
		TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f);
		checkBox.setLayoutParams(tableRowParams);
		tr.addView(checkBox);
		allSerialNmbersChecked = checkBox;

		TextView labelTextView = new TextView(context);
		tableRowParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f);
		labelTextView.setLayoutParams(tableRowParams);
		labelTextView.setText(property);
		tr.addView(labelTextView);

		tableLayout.addView(tr);
	}

	/**
	 * Adds one checkbox row per serial number, and the checkbox is recorded in
	 * serialNumberCheckBoxList.
	 */
	private void addSerialNumberCheckRow(final String serialNumber, TableLayout tableLayout, Context context,
			String serialNumbersDelivered) {
		TableRow tr = new TableRow(context);
		TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		tableParams.setMargins(2, 2, 10, 2);
		tr.setLayoutParams(tableParams);
		CheckBox checkBox = new CheckBox(context);
		TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f);
		checkBox.setLayoutParams(tableRowParams);
		tr.addView(checkBox);

		// The listener is attached before the pre-check below, so a serial already delivered also
		// lands in selectedSerialNumbers. Swapping the two steps would show it checked without
		// selecting it.
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					selectedSerialNumbers.add(serialNumber);
				} else {
					if (selectedSerialNumbers.contains(serialNumber)) {
						selectedSerialNumbers.remove(serialNumber);
					}
				}
			}
		});
		if (serialNumbersDelivered.contains(serialNumber)) {
			checkBox.setChecked(true);
		}
		serialNumberCheckBoxList.add(checkBox);
		TextView labelTextView = new TextView(context);
		tableRowParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f);
		labelTextView.setLayoutParams(tableRowParams);
		labelTextView.setText(serialNumber);
		tr.addView(labelTextView);

		tableLayout.addView(tr);
	}

	/**
	 * Handles the results of the form, scanner, RFID reader and part-number scanner launched from
	 * this screen. Scanned codes are matched against the work order's own parts first; codes still
	 * unmatched are sent to the server.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// A cancelled form sends nothing and the screen stays as it was. A missing filledFormId
		// sends the event with form id 0.
		if (requestCode == LOAD_EVENT_MOBIFORM) {
			if (resultCode == Activity.RESULT_OK) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					long filledFormId = intent.getLongExtra("filledFormId", 0);
					if (loadEvent != null) {
						loadEvent.setFilledFormId(filledFormId);
						querySendDeliveryEvent(loadEvent);
					}

				}
			}
		} else if (requestCode == SCAN_DELIVERY_ITEMS_REQUESTCODE) {
			// In rapid mode a single code, with no ";" after the first character, is appended to
			// scanContent and the scanner reopens at once. Content that contains ";" is a batch
			// and is processed immediately. Single-scan mode tries the work order parts first and
			// asks the server only on a miss.
			if (resultCode == Activity.RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				Log.e("MobiDebug", "scan content " + contents);
				if (contents != null && contents.trim().length() > 0) {
					if (rapidScan) {
						if (contents.indexOf(";") <= 0) {
							scanContent = scanContent + contents + ";";
							Log.e("MobiDebug", "single scan item found " + contents);
							scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
						} else {
							Log.e("MobiDebug", "multiple scan contents found " + contents);
							// Batch path, shared with the RFID branch and with cancel in rapid
							// mode: local matches are added and drawn right away, and the rest go
							// to the server in one request, remembered in tagsNotFoundLocally.
							Set<String> tagsNotFound = scanLoadMultiple(contents);
							updateLoadItemList(false);

							if (tagsNotFound != null && !tagsNotFound.isEmpty()) {
								tagsNotFoundLocally = tagsNotFound;
								scanMultipleTagsFromServer(tagsNotFound);
							}

						}

					} else {
						// scanContent is set to the code before the server query, so a reply with
						// no products can record that code as not found.
						if (!scanLoadItem(contents)) {
							scanContent = contents;
							scanProductList(scanContent);

						} else {
							updateLoadItemList(false);
						}

						scanContent = contents;

					}

				}

			} else {
				// Cancelling the scanner ends a rapid session: the codes gathered so far in
				// scanContent are processed as one batch.
				if (rapidScan == true && scanContent.trim().length() > 0) {
					Set<String> tagsNotFound = scanLoadMultiple(scanContent);
					updateLoadItemList(false);

					if (tagsNotFound != null && !tagsNotFound.isEmpty()) {
						tagsNotFoundLocally = tagsNotFound;
						scanMultipleTagsFromServer(tagsNotFound);
					}
				} else {
					Log.e("MobiDebug", "No scan content found. Click on search icon  to search");
				}
				// Stops the list from reopening the scanner after it redraws.
				scanMode = false;
			}

		} else if (requestCode == SCAN_RFID) {

			// Each RFID tag id is joined with ";" and handled by the same batch path as rapid
			// scans.
			if (resultCode == Activity.RESULT_OK && intent.hasExtra("rfidTagList")) {

				@SuppressWarnings("unchecked")
				ArrayList<ParcelableRfidTag> rfidTagList = intent.getParcelableArrayListExtra("rfidTagList");
				StringBuilder builder = new StringBuilder();
				if (rfidTagList != null) {
					for (Iterator iterator = rfidTagList.iterator(); iterator.hasNext();) {
						ParcelableRfidTag parcelableRfidTag = (ParcelableRfidTag) iterator.next();

						builder.append((parcelableRfidTag.getTagId() + ";"));
					}

					Set<String> tagsNotFound = scanLoadMultiple(builder.toString());
					updateLoadItemList(false);

					if (tagsNotFound != null && !tagsNotFound.isEmpty()) {
						tagsNotFoundLocally = tagsNotFound;
						scanMultipleTagsFromServer(tagsNotFound);
					}

				}
			} else {
				scanMode = false;
			}

		} else if (requestCode == SCAN_PART_NUMBER) {
			// Only fills the part-number field of the open add form; nothing is matched or
			// searched.
			if (resultCode == Activity.RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				Log.e("MobiDebug", "scan content " + contents);
				if (contents != null && contents.trim().length() > 0) {
					scanPartNumber.setText(contents);
				}
			} else {
				scanMode = false;
			}
		}

	}

	/**
	 * Splits on ";" and returns the tokens scanLoadItem could not match. String.split drops
	 * trailing empty tokens, so "A;B;" is checked as A and B.
	 */
	public Set<String> scanLoadMultiple(String contents) {
		Set<String> tagsNotFound = new HashSet<String>();

		if (contents != null && contents.trim().length() > 0) {
			String[] contentTokens = contents.split(";");
			if (contentTokens != null && contentTokens.length > 0) {
				for (String contentToken : contentTokens) {
					if (!scanLoadItem(contentToken)) {
						tagsNotFound.add(contentToken);
					}
				}
			}
		}

		return tagsNotFound;

	}

	/**
	 * Tries the code against every work order part that has serial numbers, so one code can add
	 * several parts; returns true if any matched.
	 */
	public boolean scanLoadItem(String contents) {
		Log.e("MobiDebug", "scan content " + contents);
		boolean assetsFound = false;

		if (contents != null && contents.trim().length() > 0) {
			if (defaultWorkOrderPartList != null) {
				for (ParcelableWorkOrderPart part : defaultWorkOrderPartList) {
					if (part.getSerialNumbers() != null && !part.getSerialNumbers().isEmpty()) {
						// An exact match, ignoring case, with the whole serial string takes the
						// part's recommended quantity; a code found inside the string takes
						// quantity 1. For serials "S1,S2", scanning "S1,S2" adds the recommended
						// quantity and scanning "S2" adds 1. If an equal item is already selected,
						// the HashSet keeps the old one.
						if (contents.equalsIgnoreCase(part.getSerialNumbers())) {
							assetsFound = true;
							ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(part,
									part.getWorkOrderId());
							loadEventItem.setQty(part.getQuantityRecomended());
							loadEventItemSet.add(loadEventItem);
						} else if (part.getSerialNumbers().contains(contents)) {
							assetsFound = true;
							ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(part,
									part.getWorkOrderId());
							loadEventItem.setQty(1);
							loadEventItemSet.add(loadEventItem);
						}
					}
				}
			}

		}

		return assetsFound;
	}

	/** BEGIN BLOCK Methods for Dialogs */

	protected void showTagsNotFoundDialog() {

		// Lists every not-found tag, numbered from 1 as the adapter ids. The handler does nothing,
		// so choosing a tag or the cancel button only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.tags_not_found));
		ArrayAdapter<AdapterItem> arrayAdapter = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.select_dialog_item);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();

		if (tagListNotFound != null) {
			int resourceId = 1;
			for (String tagNotFound : tagListNotFound) {
				arrayAdapter.add(new AdapterItem(resourceId, tagNotFound));
				resourceId++;
			}
		}

		TagsDialogButtonClickHandler onclickHandler = new TagsDialogButtonClickHandler();
		builder.setAdapter(arrayAdapter, onclickHandler)
				.setPositiveButton(getResources().getString(R.string.general_cancel), onclickHandler).create();

		builder.show();

	}

	/**
	 * Intentionally empty: the AlertDialog closes on an item or button click by itself, and no
	 * other action is taken.
	 */
	private class TagsDialogButtonClickHandler implements Dialog.OnClickListener {

		public void onClick(DialogInterface dialog, int clicked) {

		}

	}

	/** END BLOCK Methods for Dialogs */

	/**
	 * Create View for tab
	 * 
	 * @param string
	 *            : The text to be displayed in the view
	 * @param drawable
	 *            : The drawable to be displayed in the tab
	 */
	private View buildTabIndicator(String string, Drawable drawable, int tabWidth, int tabHeight) {
		View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator,
				tabs.getTabWidget(), // tab widget is the parent
				false); // do not attach to the parent

		// The icon is hidden, so only the text shows; the drawable passed in is set but never
		// seen. The view is inflated against the tab widget for its layout rules but not attached,
		// and TabSpec.setIndicator adds it.
		final TextView tv = (TextView) tabIndicator.findViewById(R.id.title);
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		icon.setImageDrawable(drawable);
		icon.setVisibility(View.GONE);
		tv.setText(string);

		tabIndicator.setLayoutParams(new ViewGroup.LayoutParams(tabWidth, tabHeight));

		return tabIndicator;
	}

	/**
	 * Builds the edit-item dialog used by showDialog with EDIT_PRODUCT_DIALOG_ID; other ids go to
	 * the base class. The dialog is created once and cached until removeEditProductDialog drops
	 * it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) this.getApplication();

		String currencyCode = app.getIsoCurrencyCode();

		switch (id) {
		case EDIT_PRODUCT_DIALOG_ID:
			dialog = new Dialog(this, R.style.addProductDlgTheme);
			dialog.setContentView(R.layout.load_item_add_dialog);
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			// The dialog is sized from the screen with integer division: a 1080 by 1920 display
			// gives 925 by 1280.
			dialog.getWindow().setLayout(width * 6 / 7, height * 4 / 6);
			final TextView desc = (TextView) dialog.findViewById(R.id.load_item_desc);

			final EditText qty = (EditText) dialog.findViewById(R.id.load_item_qty);
			final EditText serialNumbers = (EditText) dialog.findViewById(R.id.load_item_sn);

			Button cancel = (Button) dialog.findViewById(R.id.delivery_item_cancel);
			Button save = (Button) dialog.findViewById(R.id.delivery_item_save);
			ParcelableLoadEventItem loadEventItem = null;
			// currentProduct wins over currentWorkOrderPart. A part starts at its used quantity
			// when that is above 0, else at its recommended quantity.
			if (currentProduct != null) {
				desc.setText(currentProduct.getName());
				qty.setText("");
				loadEventItem = convertToLoadEventItem(currentProduct);
			} else if (currentWorkOrderPart != null) {
				desc.setText(currentWorkOrderPart.getName());
				qty.setText("");
				loadEventItem = convertToLoadEventItem(currentWorkOrderPart, currentWorkOrderPart.getWorkOrderPartId());
				if (currentWorkOrderPart.getQuantityUsed() > 0) {
					loadEventItem.setQty(currentWorkOrderPart.getQuantityUsed());
				} else
					loadEventItem.setQty(currentWorkOrderPart.getQuantityRecomended());
			}
			// If the item is already selected, the selected instance with the same entity id takes
			// its place, so the fields show what was chosen before.
			if (loadEventItem != null && loadEventItemSet.contains(loadEventItem)) {
				for (ParcelableLoadEventItem loadEventItem2 : loadEventItemSet) {
					if (loadEventItem.getEntityId() == loadEventItem2.getEntityId()) {
						loadEventItem = loadEventItem2;
						break;
					}
				}
			}
			if (loadEventItem != null) {
				qty.setText((loadEventItem.getQty() + ""));
				serialNumbers.setText(loadEventItem.getSerialNumbers());
				currentLoadEventItem = loadEventItem;
			}

			// Save rebuilds the item from scratch and reads quantity and serials from the dialog.
			// StringUtil.getDoubleValue with default 0 turns blank or unparsable input into
			// quantity 0. Afterwards the current product and part are cleared and the cached
			// dialog is dropped.
			save.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					ParcelableLoadEventItem loadEventItem = null;
					if (currentProduct != null) {
						loadEventItem = convertToLoadEventItem(currentProduct);
					} else if (currentWorkOrderPart != null) {
						loadEventItem = convertToLoadEventItem(currentWorkOrderPart,
								currentWorkOrderPart.getWorkOrderId());
					}
					if (loadEventItem != null) {
						double qtyEnteredValue = StringUtil.getDoubleValue(qty.getText().toString(), 0);
						Log.e("MobiDebug", "loadEventItem qty in dialog save " + qtyEnteredValue);

						loadEventItem.setQty(qtyEnteredValue);
						loadEventItem.setSerialNumbers(serialNumbers.getText().toString());

						if (inSearchListPanel) {
							Log.e("MobiDebug", "In SearchPanel " + loadEventItem);
							if (searchLoadItemList.contains(loadEventItem)) {

								for (ParcelableLoadEventItem availableLoadEventItem : searchLoadItemList) {
									if (availableLoadEventItem.equals(loadEventItem)) {
										// In the search panel an equal pick is merged rather than
										// replaced: quantities add up and serials are joined with
										// a comma. A pick of 2 with "A", saved again with 3 and
										// "B", becomes 5 with "B,A".
										loadEventItem.setQty(loadEventItem.getQty() + availableLoadEventItem.getQty());
										if (availableLoadEventItem.getSerialNumbers() != null
												&& availableLoadEventItem.getSerialNumbers().trim().length() > 0) {
											if (loadEventItem.getSerialNumbers() == null
													|| loadEventItem.getSerialNumbers().length() <= 0) {
												loadEventItem.setSerialNumbers((availableLoadEventItem
														.getSerialNumbers()));
											} else {
												loadEventItem.setSerialNumbers((loadEventItem.getSerialNumbers() + ","
														+ availableLoadEventItem.getSerialNumbers()));
											}

										}

									}
								}
							}
							// remove then add is needed because add alone keeps the old equal
							// element in the HashSet.
							searchLoadItemList.remove(loadEventItem);
							searchLoadItemList.add(loadEventItem);

							currentLoadEventItem = null;
							updateSearchResultList();

						} else {

							// Outside the search panel the new item replaces any equal selected
							// item outright; nothing is merged.
							if (loadEventItemSet.contains(loadEventItem)) {
								loadEventItemSet.remove(loadEventItem);

								Log.e("MobiDebug", "addLoadEventItem removed  size " + loadEventItemSet.size());
							}
							
							Log.e("MobiDebug", "loadEventItemSize size " + loadEventItemSet.size());

							Log.e("MobiDebug", "addLoadEventItem qty in  " + loadEventItem.getQty());
							loadEventItemSet.add(loadEventItem);
							Log.e("MobiDebug", "loadEventItemSize size after " + loadEventItemSet.size());
							
							
							updateLoadItemList(false);

						}

					}

					currentWorkOrderPart = null;
					currentProduct = null;
					removeEditProductDialog();

				}
			});

			cancel.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					removeEditProductDialog();
				}
			});
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;

		}
		return dialog;
	}

	private void updateAddProductLayout() {
		// Replaces the tabs with the inline add form for currentProduct, currentWorkOrderPart or
		// currentLoadEventItem, in that order of precedence. Save writes a freshly built item into
		// loadEventItemSet; cancel returns to the list.
		tabs.setVisibility(View.GONE);
		addProductLayout.setVisibility(View.VISIBLE);
		updateTitle(getResources().getString(R.string.add_part));

		final RalmeToAndroidApplication app = (RalmeToAndroidApplication) this.getApplication();

		TextView productNameTextView = (TextView) findViewById(R.id.invoice_item_product_name);
		TextView productModelTextView = (TextView) findViewById(R.id.invoice_item_product_model);
		TextView productSkuTextView = (TextView) findViewById(R.id.invoice_item_product_sku);
		TableRow productNameRow = (TableRow) findViewById(R.id.invoice_item_product_name_row);
		TableRow productModelRow = (TableRow) findViewById(R.id.invoice_item_product_model_row);
		TableRow productSkuRow = (TableRow) findViewById(R.id.invoice_item_product_sku_row);
		final EditText productPrice = (EditText) findViewById(R.id.invoice_item_product_price);
		final EditText productCost = (EditText) findViewById(R.id.invoice_item_product_cost);
		final EditText productQty = (EditText) findViewById(R.id.invoice_item_product_qty);
		final EditText serialNumbers = (EditText) findViewById(R.id.invoice_item_product_serialnumbers);
		final EditText descText = (EditText) findViewById(R.id.invoice_item_product_desc);

		final TableRow priceRow = (TableRow) findViewById(R.id.invoice_item_price_row);
		final TableRow costRow = (TableRow) findViewById(R.id.invoice_item_cost_row);
		final TableRow qtyRow = (TableRow) findViewById(R.id.invoice_item_qty_row);
		final TableRow serialNumbersRow = (TableRow) findViewById(R.id.invoice_item_serial_numbers_row);
		final TableRow descRow = (TableRow) findViewById(R.id.invoice_item_desc_row);
		final Spinner addToInvoice = (Spinner) findViewById(R.id.add_to_invoice);
		final Spinner addAsExpense = (Spinner) findViewById(R.id.add_as_expense);
		final TableRow addAsExpenseRow = (TableRow) findViewById(R.id.add_as_expense_row);

		final Spinner convertToAsset = (Spinner) findViewById(R.id.convert_to_asset);
		final ImageView photo = (ImageView) findViewById(R.id.invoice_item_product_image);
		final Spinner uofm = (Spinner) findViewById(R.id.invoice_item_unit_of_measure);
		final TableRow uofmRow = (TableRow) findViewById(R.id.invoice_item_unit_of_measure_row);
		final TableRow addToInvoiceRow = (TableRow) findViewById(R.id.add_to_invoice_row);
		final TableRow convertToAssetRow = (TableRow) findViewById(R.id.convert_to_asset_row);

		final LinearLayout productImageLayout = (LinearLayout) findViewById(R.id.product_image_layout);

		TableRow partNumberRow = (TableRow) findViewById(R.id.invoice_item_partNumber_row);
		scanPartNumber = (EditText) findViewById(R.id.invoice_item_part_number);
		ImageView scanPartNumberImg = (ImageView) findViewById(R.id.scan_part_number);
		TableRow manufacturerRow = (TableRow) findViewById(R.id.invoice_item_manufacturer_row);
		final EditText manufacturerEditText = (EditText) findViewById(R.id.invoice_item_manufacturer);

		final TableRow inventoryRow = (TableRow) findViewById(R.id.add_inventory_row);

		final Spinner itemInventory = (Spinner) findViewById(R.id.item_inventory);
		TextView inventoryText = (TextView) findViewById(R.id.invoice_item_product_inventory);
		TableRow productInventoryRow = (TableRow) findViewById(R.id.invoice_item_product_inventory_row);

		final EditText productRebate = (EditText) findViewById(R.id.invoice_item_product_rebate);
		TableRow rebateRow = (TableRow) findViewById(R.id.invoice_item_rebate_row);
		final Spinner rebateSpinner = (Spinner) findViewById(R.id.invoice_item_rebate_spinner);

		productPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_NUMBER_FLAG_SIGNED);
		productQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_NUMBER_FLAG_SIGNED);
		productRebate.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_NUMBER_FLAG_SIGNED);

		productRebate.setText("");

		// A work order part has no ParcelableProduct, so one is built from the part's id, name,
		// categories, model and SKU for the form and for save.
		if (currentWorkOrderPart != null && currentProduct == null) {
			currentProduct = new ParcelableProduct();
			currentProduct.setProductId(currentWorkOrderPart.getProductId());
			currentProduct.setName(currentWorkOrderPart.getName());
			currentProduct.setCategoryName(currentWorkOrderPart.getCategoryName());
			currentProduct.setSubCategoryName(currentWorkOrderPart.getSubCategoryName());
			currentProduct.setModel(currentWorkOrderPart.getModel());
			currentProduct.setSku(currentWorkOrderPart.getSku());
		} else if (currentLoadEventItem != null && currentProduct == null) {
			currentProduct = currentLoadEventItem.getProduct();
		}

		Log.e("MobiDebug", " currentProduct in AddInvoiceItemProductActivity 0 pricesIncludes Tax"
				+ currentProduct.isPriceIncludesTax());

		if (currentProduct != null) {
			productNameTextView.setText(currentProduct.getName());

			productPrice.setText("" + currentProduct.getPrice());
			productQty.setText("1");

			// Type 1 non-generic products show the image, model and SKU. Generic type 1 products
			// hide the image section. Services (type 3) show the section without photo, SKU or
			// model.
			if (currentProduct.getProductType() == 1
					&& !currentProduct.isGenericPart()) {
				productImageLayout.setVisibility(View.VISIBLE);
				partNumberRow.setVisibility(View.GONE);
				manufacturerRow.setVisibility(View.GONE);

				if (currentProduct.getImageUrl() != null && currentProduct.getImageUrl().length() > 0) {
					photo.setVisibility(View.VISIBLE);
					// The image is fetched from the server's document endpoint with the session
					// token in the query; no_image is the placeholder.
					String imageUrl = app.getHttpProtocol() + serverIp + "/api/device/document/"
							+ currentProduct.getImageUrl() + "/view.html?tokenId=" + app.getTokenId();
					drawableManager.fetchDrawableOnThread(imageUrl, photo,
							getResources().getDrawable(R.drawable.no_image));
				} else {
					photo.setVisibility(View.GONE);
				}
				if (currentProduct.getModel() != null && !currentProduct.getModel().isEmpty()) {
					productModelRow.setVisibility(View.VISIBLE);
					productModelTextView.setText(currentProduct.getModel());
				} else {
					productModelRow.setVisibility(View.GONE);
				}

				if (currentProduct.getSku() != null && !currentProduct.getSku().isEmpty()) {
					productSkuRow.setVisibility(View.VISIBLE);
					productSkuTextView.setText(currentProduct.getSku());
				} else {
					productSkuRow.setVisibility(View.GONE);
				}

			} else if (currentProduct.getProductType() == 1
					&& currentProduct.isGenericPart()) {
				productImageLayout.setVisibility(View.GONE);
				partNumberRow.setVisibility(View.GONE);
				manufacturerRow.setVisibility(View.GONE);

			} else if (currentProduct.getProductType() == 3) {
				productImageLayout.setVisibility(View.VISIBLE);
				photo.setVisibility(View.GONE);

				productSkuRow.setVisibility(View.GONE);
				productModelRow.setVisibility(View.GONE);
				partNumberRow.setVisibility(View.GONE);
				manufacturerRow.setVisibility(View.GONE);

			}
			uofmRow.setVisibility(View.GONE);

			// The price row appears only for users without CANNOT_VIEW_PRODUCT_PRICE. Editing it
			// needs CAN_EDIT_SALES_ITEM_PRICE, and the rebate row needs
			// CAN_EDIT_INVOICE_ITEM_REBATE.
			priceRow.setVisibility(View.GONE);

			if (!app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE)) {
				priceRow.setVisibility(View.VISIBLE);
				if (app.hasAccessTo(ActionTypeBO.CAN_EDIT_SALES_ITEM_PRICE)) {
					productPrice.setEnabled(true);

				} else {
					productPrice.setEnabled(false);

				}

				if (app.hasAccessTo(ActionTypeBO.CAN_EDIT_INVOICE_ITEM_REBATE)) {
					rebateRow.setVisibility(View.VISIBLE);
				} else {
					rebateRow.setVisibility(View.GONE);
				}

			} else {
				priceRow.setVisibility(View.GONE);

			}

			if (!app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_COST)) {
				costRow.setVisibility(View.VISIBLE);
				// Cost editing is governed by the same CAN_EDIT_SALES_ITEM_PRICE access as price
				// editing.
				if (app.hasAccessTo(ActionTypeBO.CAN_EDIT_SALES_ITEM_PRICE)) {
					productCost.setEnabled(true);

				} else {
					productCost.setEnabled(false);

				}
			} else {
				costRow.setVisibility(View.GONE);

			}

		}

		serialNumbersRow.setVisibility(View.GONE);

		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this.getApplication();

		if (actionItem != null) {
			boolean converttoAsset = actionItem.getBooleanOption("WorkOrderAddPartsConvertToAssetFlag");
			// Read again on every form build, so the invoice and expense behaviour follows the
			// action item's options.
			addToInvoiceType = actionItem.getIntOption("WorkOrderAddPartsAddToInvoiceTypeId", 1);
			addAsExpenseType = actionItem.getIntOption("WorkOrderAddPartsExpenseTypeId", 0);

		}
		// Choosing the second entry of the convert-to-asset spinner shows the serial-number row;
		// the first hides it.
		if (currentProduct != null && currentProduct.isCanConvertIntoAsset()) {
			convertToAssetRow.setVisibility(View.VISIBLE);

			ArrayAdapter<AdapterItem> convertToAssetAdapter = new ArrayAdapter<AdapterItem>(this,
					R.layout.multiline_spinner_item);
			convertToAssetAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
			convertToAssetAdapter.add(new AdapterItem(0, getResources().getString(R.string.do_not_convert_to_asset)));
			convertToAssetAdapter.add(new AdapterItem(1, getResources().getString(R.string.convert_to_asset)));

			convertToAsset.setAdapter(convertToAssetAdapter);

			OnItemSelectedListener listener = new OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long id) {
					if (pos == 1) {
						serialNumbersRow.setVisibility(View.VISIBLE);
					} else {
						serialNumbersRow.setVisibility(View.GONE);
					}

				}

				public void onNothingSelected(AdapterView<?> arg0) {
				}
			};
			convertToAsset.setOnItemSelectedListener(listener);
		} else {
			convertToAssetRow.setVisibility(View.GONE);
		}

		// Types 0 and 1 let the user choose; any other type hides the choice
		if (addToInvoiceType == 0 || addToInvoiceType == 1) {
			addToInvoiceRow.setVisibility(View.VISIBLE);

			ArrayAdapter<AdapterItem> addToInvoiceAdapter = new ArrayAdapter<AdapterItem>(this,
					R.layout.multiline_spinner_item);
			addToInvoiceAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
			addToInvoiceAdapter.add(new AdapterItem(0, getResources().getString(R.string.add_to_invoice)));
			addToInvoiceAdapter.add(new AdapterItem(1, getResources().getString(R.string.do_not_add_to_invoice)));

			addToInvoice.setAdapter(addToInvoiceAdapter);

			// sets the default setting
			if (addToInvoiceType == 0)
				addToInvoice.setSelection(0);
			else if (addToInvoiceType == 1)
				addToInvoice.setSelection(1);

		} else {
			addToInvoiceRow.setVisibility(View.GONE);
		}

		// The expense choice is offered only when expense type 1 is configured and the product is
		// generic or non-inventory, the same test save uses before reading the spinner.
		if (addAsExpenseType == 1 && currentProduct != null
				&& (currentProduct.isGenericPart() || currentProduct.isNonInventory())) {
			addAsExpenseRow.setVisibility(View.VISIBLE);
			ArrayAdapter<AdapterItem> addAsExpenseAdapter = new ArrayAdapter<AdapterItem>(this,
					R.layout.multiline_spinner_item);
			addAsExpenseAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
			addAsExpenseAdapter.add(new AdapterItem(0, getResources().getString(
					R.string.not_applicable)));
			addAsExpenseAdapter.add(new AdapterItem(1, getResources().getString(
					R.string.add_as_expense)));

			addAsExpense.setAdapter(addAsExpenseAdapter);
		} else {
			addAsExpenseRow.setVisibility(View.GONE);
		
		}

		serialNumbers.setText("");

		// An item being edited prefills its saved quantity in place of the default 1.
		if (currentLoadEventItem != null) {
			descText.setText(currentLoadEventItem.getComments());
			productQty.setText("" + currentLoadEventItem.getQty());

		}

		final ParcelableLoadEventItem loadEventItem = (currentLoadEventItem != null) ? currentLoadEventItem : null;
		final ParcelableWorkOrderPart workOrderPart = (currentWorkOrderPart != null) ? currentWorkOrderPart : null;
		final ParcelableProduct product = (currentProduct != null) ? currentProduct : null;

		// Save fills this object. It is built fresh from the part, else from the product, and only
		// when neither exists is the selected item itself used, so the later remove and add swap
		// in a new instance.
		final ParcelableLoadEventItem fLoadEventItem = (workOrderPart != null) ? convertToLoadEventItem(workOrderPart,
				workOrderPart.getWorkOrderId()) : ((product != null) ? convertToLoadEventItem(product) : loadEventItem);

		// Inventory choices appear only for stocked parts when inventory is managed. The shown
		// quantity is warehouse plus user stock: 5 and 2 show "7.0", underlined, and tapping it
		// opens SearchInventoryActivity for the product.
		if (manageInventory && (!currentProduct.isGenericPart() && !currentProduct.isNonInventory())
				&& currentProduct.getProductType() != 3) {
			productInventoryRow.setVisibility(View.VISIBLE);
			double qtyAvailable = currentProduct.getQtyAvailable();
			qtyAvailable = qtyAvailable + currentProduct.getUserQtyAvailable();

			inventoryText.setText(qtyAvailable + "");
			SpannableString content = new SpannableString(qtyAvailable + "");
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			inventoryText.setText(content);
			inventoryText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(AddPartsServicesEventActivity.this, SearchInventoryActivity.class);
					intent.putExtra("product", currentProduct);
					startActivityForResult(intent, SEARCH_INVENTORY_ACTIVITY);
				}
			});

			inventoryRow.setVisibility(View.VISIBLE);
			ArrayAdapter<AdapterItem> inventoryOptionAdapter = new ArrayAdapter<AdapterItem>(this,
					R.layout.multiline_spinner_item);
			inventoryOptionAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);

			String warehouseInventoryString = getResources().getString(R.string.warehouse_inventory);
			String warehouseInventoryLabel = getResources().getString(R.string.inventory);

			if (app.getUserWarehouseName() != null && !app.getUserWarehouseName().isEmpty()) {
				warehouseInventoryString = app.getUserWarehouseName() + " "
						+ getResources().getString(R.string.inventory);
			}

			// Option ids map to inventory sources on save: 0 the user's stock, 1 the user's
			// warehouse, 2 non-inventory, 3 back order.
			inventoryOptionAdapter.add(new AdapterItem(0, app.getUserName() + " " + warehouseInventoryLabel));
			inventoryOptionAdapter.add(new AdapterItem(1, warehouseInventoryString));
			inventoryOptionAdapter.add(new AdapterItem(2, getResources().getString(R.string.non_inventory)));
			inventoryOptionAdapter.add(new AdapterItem(3, getResources().getString(R.string.back_order)));
			itemInventory.setAdapter(inventoryOptionAdapter);
			// Local products start on the user's stock and catalog products on the warehouse.
			if (currrentProductLocal) {
				itemInventory.setSelection(0);
			} else {
				itemInventory.setSelection(1);

			}

		} else {
			productInventoryRow.setVisibility(View.GONE);
			inventoryRow.setVisibility(View.GONE);
		}

		descText.setText("");

		// Rebate type id 1 means an amount and 2 a percentage; save reads the id to decide which
		// field gets the value.
		ArrayAdapter<AdapterItem> rebateTypeAdapter = new ArrayAdapter<AdapterItem>(this,
				R.layout.multiline_spinner_item);
		rebateTypeAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
		rebateTypeAdapter.add(new AdapterItem(1, getResources().getString(R.string.rebate_amount)));
		rebateTypeAdapter.add(new AdapterItem(2, getResources().getString(R.string.rebate_percent)));

		rebateSpinner.setAdapter(rebateTypeAdapter);

		scanPartNumberImg.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				scan(SCAN_PART_NUMBER);
			}

		});

		Button cancel = (Button) findViewById(R.id.add_product_l_cancel);
		Button save = (Button) findViewById(R.id.add_product_l_add);

		// Validates the quantity, works out inventory status and source, price, rebate, comments
		// and invoice and expense flags, then swaps the item into loadEventItemSet. Any error
		// leaves the form open.
		save.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				boolean hasErrors = false;

				if (fLoadEventItem != null) {
					fLoadEventItem.setEntityId(currentProduct.getProductId());

					String qtyText = productQty.getText().toString();
					// A blank quantity fails. A quantity that parses to 0, or does not parse and
					// so defaults to 0, also fails, with a red message.
					if (qtyText == null || qtyText.trim().length() == 0) {

						qtyText = getResources().getString(R.string.invalid_qty_view);
						productQty.setError(qtyText);
						hasErrors = true;
					} else {
						if (StringUtil.getDoubleValue(productQty.getText().toString(), 0) == 0) {
							qtyText = getResources().getString(R.string.invalid_qty_zero);
							ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
							SpannableStringBuilder ssbuilder = new SpannableStringBuilder(qtyText);
							ssbuilder.setSpan(fgcspan, 0, qtyText.length(), 0);
							productQty.setError(ssbuilder);
							hasErrors = true;
						}
						fLoadEventItem.setQty(StringUtil.getDoubleValue(productQty.getText().toString(), 0));
					}

					fLoadEventItem.setPartStatus(WorkOrderPartStatusType.USED.getId());
					// Non-stocked items on a sales order whose application manages work order
					// inventory become OPEN; other non-stocked items become NON_INVENTORY. Neither
					// has a source.
					if (!manageInventory || (currentProduct.isGenericPart() || currentProduct.isNonInventory())
							|| currentProduct.getProductType() == 3) {

						if (salesOrder != null && app.isManageWorkOrderInventory()) {
							fLoadEventItem.setInventoryStatus(InvoiceItemInventoryStatusType.OPEN.getId());
						} else {
							fLoadEventItem.setInventoryStatus(InvoiceItemInventoryStatusType.NON_INVENTORY.getId());
						}

						fLoadEventItem.setInventorySourceId(0);
						fLoadEventItem.setInventorySourceType(0);

					} else {

						// Ids 0 and 1 are FULFILLED from the logged-in user or the user's
						// warehouse. Id 2 has no source.
						AdapterItem selectedWarehouse = (AdapterItem) itemInventory.getSelectedItem();
						if (selectedWarehouse.getId() == 0) {

							fLoadEventItem.setInventoryStatus(InvoiceItemInventoryStatusType.FULFILLED.getId());

							fLoadEventItem.setInventorySourceId(mApp.getLoggedInUserId());
							fLoadEventItem.setInventorySourceType(InvoiceItemInventorySourceType.USER.getId());
						} else if (selectedWarehouse.getId() == 1) {
							fLoadEventItem.setInventoryStatus(InvoiceItemInventoryStatusType.FULFILLED.getId());

							fLoadEventItem.setInventorySourceId(warehouseId);
							fLoadEventItem.setInventorySourceType(InvoiceItemInventorySourceType.WAREHOUSE.getId());
						} else if (selectedWarehouse.getId() == 2) {
							fLoadEventItem.setInventoryStatus(InvoiceItemInventoryStatusType.NON_INVENTORY.getId());

							fLoadEventItem.setInventorySourceId(0);
							fLoadEventItem.setInventorySourceType(0);
						} else if (selectedWarehouse.getId() == 3) {
							// A back order also marks the part MISSING rather than USED.
							fLoadEventItem.setInventoryStatus(InvoiceItemInventoryStatusType.BACK_ORDER.getId());
							fLoadEventItem.setInventorySourceId(0);
							fLoadEventItem.setInventorySourceType(0);
							fLoadEventItem.setPartStatus(WorkOrderPartStatusType.MISSING.getId());
						}

					}
					double price = StringUtil.getDoubleValue(productPrice.getText().toString(), 0);
					fLoadEventItem.setPrice(price);

					double rebateEnteredValue = StringUtil.getDoubleValue(productRebate.getText().toString(), 0);

					fLoadEventItem.setRebate(rebateEnteredValue);

					// For a percentage the amount rebate is set to 0 and the value goes to
					// rebatePercent. For example, 10 with type 2 means 10 percent, not 10 currency
					// units.
					long rebateTypeId = ((AdapterItem) rebateSpinner.getSelectedItem()).getId();
					if (rebateTypeId == 2) {
						fLoadEventItem.setRebate(0);
						fLoadEventItem.setRebatePercent(rebateEnteredValue);
					} else {
						fLoadEventItem.setRebate(rebateEnteredValue);
					}

					String comments = descText.getText().toString();
					if (comments != null) {
						// Each run of carriage returns and line feeds becomes one newline, so
						// "a\r\n\r\nb" is stored as "a\nb".
						comments = comments.replaceAll("[\r\n]+", "\n");
					}
					fLoadEventItem.setComments(comments);
					fLoadEventItem.setGenericPart(currentProduct.isGenericPart());

					String partNumberText = scanPartNumber.getText().toString();
					if (partNumberText != null && !partNumberText.isEmpty()) {
						Log.e("MobiDebug", "partNumberText " + partNumberText);
						fLoadEventItem.setPartNumber(partNumberText);
					}
					String manufacturerText = manufacturerEditText.getText().toString();
					if (manufacturerText != null && !manufacturerText.isEmpty()) {
						Log.e("MobiDebug", "manufacturerText " + manufacturerText);
						fLoadEventItem.setManufacturer(manufacturerText);
					}

					// Types 0 and 1 use the spinner, where id 0 means add. 2 forces add and 3
					// forbids it; any other type leaves the flag as it was.
					if (addToInvoiceType == 0 || addToInvoiceType == 1) {

						AdapterItem addSelectedToInvoice = (AdapterItem) addToInvoice.getSelectedItem();
						if (addSelectedToInvoice != null) {
							if (addSelectedToInvoice.getId() == 0) {
								fLoadEventItem.setAddToInvoice(true);
							} else {
								fLoadEventItem.setAddToInvoice(false);
							}
						}

					} else if (addToInvoiceType == 2) {
						fLoadEventItem.setAddToInvoice(true);
					} else if (addToInvoiceType == 3) {
						fLoadEventItem.setAddToInvoice(false);
					}


					// The flag is only ever set to true here, never reset to false.
					if (addAsExpenseType == 1 && currentProduct != null
							&& (currentProduct.isGenericPart() || currentProduct.isNonInventory())) {

						AdapterItem selectedAddAsExpense = (AdapterItem) addAsExpense.getSelectedItem();
						if (selectedAddAsExpense != null) {
							Log.e("MobiDebug",
									" AddPartsServicesEvent addAsExpenseType " + selectedAddAsExpense.getId());
							if (selectedAddAsExpense.getId() == 1) {
								fLoadEventItem.setAddAsExpense(true);
							}
						}

					}

					Log.e("MobiDebug",
							" AddPartsServicesEvent addAsExpenseType " + fLoadEventItem.isAddAsExpense());

					

					// Conversion into an asset is disabled
					if (false) {
						AdapterItem serialNumberUofm = (AdapterItem) convertToAsset.getSelectedItem();

						if (serialNumberUofm != null && serialNumberUofm.getId() == 1) {
							String sNumbers = serialNumbers.getText().toString();
							if (sNumbers != null && sNumbers.isEmpty()) {
								String sNumbersTextMsg = getResources().getString(
										R.string.need_serial_numbers_for_asset_conversion);
								hasErrors = true;
								ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
								SpannableStringBuilder ssbuilder = new SpannableStringBuilder(sNumbersTextMsg);
								ssbuilder.setSpan(fgcspan, 0, sNumbersTextMsg.length(), 0);
								serialNumbers.setError(ssbuilder);

							} else {
								fLoadEventItem.setConvertToAsset(true);
								fLoadEventItem.setSerialNumbers(sNumbers);
							}

						}
					} else {
						fLoadEventItem.setConvertToAsset(false);

					}

					// Only a valid form replaces the selected item, clears the current product and
					// part, and returns to the list.
					if (!hasErrors) {

						if (loadEventItemSet.contains(fLoadEventItem)) {
							loadEventItemSet.remove(fLoadEventItem);
						}

						loadEventItemSet.add(fLoadEventItem);
						currentWorkOrderPart = null;
						currentProduct = null;
						updateLoadItemList(false);
					}
				}

			}
		});

		// Drops the current product and clears any quantity error before going back to the list;
		// the selection is not changed.
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				Log.e("MobiDebug", "Back To Product Search");
				productQty.setError(null);
				currentProduct = null;
				updateLoadItemList(false);

			}
		});
	}

}
