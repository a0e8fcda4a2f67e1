/*
 * Lets the user pick parts, or services when the product type is 3, for a work order or document
 * and turn the picks into one load event. Items can be picked from three tabs: catalog products,
 * work order parts and the user's own inventory. They can also be picked by text search, a single
 * barcode scan, text typed or wedge-scanned into the search field, rapid multi-scan or RFID reads.
 * Every pick passes through the add-product panel and ends up in loadEventItemSet, the selection
 * that every list redraw reads. Server queries run on BaseAsyncTask and come back through
 * updateFields, which uses the query type to choose how each list or the selection is updated. On
 * save, the event is handed back to the caller when an invoice, sales order or estimate was passed
 * in. Otherwise it is sent to the server, and a form is filled in first when the action item names
 * one.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.MobiConstants;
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
import java.util.List;
import java.util.Set;

public class AddPartsInvoiceEventActivity extends ImageListBaseActivity {
	static final int DATE_DIALOG_ID = 7;
	private LinearLayout searchResultLayout;
	private LinearLayout tagNotFoundLayout;
	private TextView tagsNotFoundText;
	private Button woLoadButton;
	private Button userLoadButton;
	private Button loadButton;
	private Button cancelButton;
	private Button doneButton;
	private Button woCancelButton;
	private Button userCancelButton;
	private Button resultCancelButton;
	protected TableLayout dueDateLayout;
	protected EditText dueDateText;
	protected Button dueDateOk;
	protected Button dueCancel;
	private ParcelableWorkOrder currentWorkOrder;
	protected ParcelableWorkOrderSearch search = null;
	private WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();
	private EditText assignedDateText = null;
	List<ParcelableWorkOrder> workOrders = null;
	private long currentDate = System.currentTimeMillis();
	private static final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000l;
	private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
	private RelativeLayout searchResultScrollView;
	int dYear;
	int dMonth;
	int dDay;
	/**
	 * These ids feed two dispatchers: onCreateDialog handles only EDIT_PRODUCT_DIALOG_ID
	 * specially, and onActivityResult routes on SCAN_DELIVERY_ITEMS_REQUESTCODE,
	 * LOAD_EVENT_MOBIFORM, SCAN_RFID and SCAN_PART_NUMBER, so a new code must not reuse any of
	 * those values.
	 */
	private static final int EDIT_DELIVERY_ITEM_DIALOG_ID = 1956;
	private static final int EDIT_PRODUCT_DIALOG_ID = 1958;
	private static final int SEARCH_WORKORDER_DIALOG_ID = 2;
	private static final int WORKORDER_LIST_DETAILS = 1942;
	private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;
	private CheckBox allSerialNmbersChecked;
	private Dialog workOrderSearchDialog = null;
	private ImageView scanIcon;
	private ImageView rapidScanIcon;
	private ImageView searchIcon;
	private EditText searchText;
	private RelativeLayout loadItemListScrollView;
	private RelativeLayout woListScrollView;
	TabHost tabs;
	private RelativeLayout userListScrollView;
	private LinearLayout deliveryListLayout = null;
	private LinearLayout loadItemLayout;
	private LinearLayout woItemLayout;
	private LinearLayout userItemLayout;
	private LinearLayout addProductLayout;
	private ListAdapter adapter = null;
	/**
	 * Filled by addSerialNumberCheckRow. Each checkbox's listener keeps selectedSerialNumbers in
	 * step with its checked state, adding or removing that row's serial text.
	 */
	private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();
	private Set<String> selectedSerialNumbers = new HashSet<String>();

	/**
	 * When present, querySendDeliveryEvent copies this installed product's id onto the outgoing
	 * event as its asset id.
	 */
	private ParcelableInstalledProduct asset;
	private ParcelableInstalledProduct currentAsset;
	protected ParcelableProduct currentProduct;
	protected ParcelableWorkOrderPart currentWorkOrderPart;
	private ParcelableCustomer customer;
	private ParcelableDeliveryItem currentDeliveryItem;
	private ParcelableLoadEventItem currentLoadEventItem;
	/**
	 * If any of invoice, salesOrder or estimate is non-null, save returns the event to the caller
	 * instead of sending it, and the add panel may show price and rebate rows.
	 */
	private ParcelableInvoice invoice;
	private ParcelableSalesOrder salesOrder;
	private ParcelableEstimate estimate;
	private ParcelableLoadEvent loadEvent;
	private List<ParcelableRecipient> recipientList;
	private String scanContent;
	private String tokenId;
	protected TextView deliveryHeaderText;
	private ImageView scanDeliverIcon;
	private ImageView searchDeliverIcon;
	private LinearLayout searchLayout;
	private LinearLayout deliverSearchLayout;
	/**
	 * Passed to the list redraws so they reopen the barcode scanner afterwards. It is reset to
	 * false when a scan activity comes back without RESULT_OK.
	 */
	private boolean scanMode = false;
	private boolean assetFlag = true;
	private boolean partsFlag = true;
	private boolean deliveryItemsFlag = true;
	private boolean workOrderItemsFlag = true;
	private ParcelableActionItem actionItem = null;

	private ParcelableActionItemResult actionItemResult = null;
	private long loadEventUserId = 0l;
	private String workOrdersTitle;
	private long customerId = 0;
	private ParcelableWorkOrder workOrder;
	/**
	 * The current selection that save turns into the event's item list. Because it is a HashSet,
	 * an edited item replaces the stored one by removing the equal entry and adding the new
	 * object.
	 */
	private Set<ParcelableLoadEventItem> loadEventItemSet = new HashSet<ParcelableLoadEventItem>();
	private List<ParcelableInstalledProduct> freeLoadAssetList = new ArrayList<ParcelableInstalledProduct>();
	private List<ParcelableProduct> freeLoadProductList = new ArrayList<ParcelableProduct>();
	/**
	 * Products from a scan that matched more than one item, shown in the search result panel so
	 * the user can choose.
	 */
	private List<ParcelableProduct> searchResultList = new ArrayList<ParcelableProduct>();
	/**
	 * Picks staged in the search result panel. They join loadEventItemSet only when the done
	 * button is pressed, and cancel discards them.
	 */
	private Set<ParcelableLoadEventItem> searchLoadItemList = new HashSet<ParcelableLoadEventItem>();
	private static final int LOAD_EVENT_MOBIFORM = 1959;
	/**
	 * True while the search result panel is showing. The edit dialog's save uses it to decide
	 * whether the item goes to the staged picks or to the selection.
	 */
	private boolean inSearchListPanel = false;
	private long entityActionId = 0l;
	private long entityActionMobiFormId = 0l;
	private ParcelableEntityAction entityAction;
	private ParcelableEntityActionUpdate entityActionUpdate;
	/**
	 * Codes that matched nothing locally or on the server. updateLoadItemList shows them as an
	 * underlined link that opens showTagsNotFoundDialog.
	 */
	protected Set<String> tagListNotFound = new HashSet<String>();
	private int workOrderAddPartsType = 0;
	private List<ParcelableProduct> defaultProductList = new ArrayList<ParcelableProduct>();
	private List<ParcelableWorkOrderPart> defaultWorkOrderPartList = new ArrayList<ParcelableWorkOrderPart>();
	private boolean rapidScan = false;
	private EditText loadEventSearchText;
	/**
	 * Codes from a batch scan that scanLoadItem could not match. They are sent to the server, and
	 * the reply handler works out from them which codes stay in tagListNotFound.
	 */
	protected Set<String> tagsNotFoundLocally = new HashSet<String>();
	/**
	 * A value of 0 or below means no category filter. A positive value limits the catalog, work
	 * order and user-inventory tabs to that category and is set on the product searches.
	 */
	protected long defaultCategoryId = 0l;
	/**
	 * Stays 1 unless the caller passes productTypeId. A value of 3 switches titles, toasts and tab
	 * count to the service variants and skips the user-inventory query.
	 */
	private int productTypeId = 1;
	private EditText scanPartNumber;
	private List<ParcelableProduct> localProductList = new ArrayList<ParcelableProduct>();
	/**
	 * Set to true only when the pick came from the user-inventory tab. It makes the add panel
	 * preselect the user's own inventory (spinner id 0) instead of the warehouse (id 1).
	 */
	private boolean currrentProductLocal = false;
	private long warehouseId = 0l;

	private static final int SCAN_RFID = 1961;
	private static final int SCAN_PART_NUMBER = 1962;
	private static final int SEARCH_INVENTORY_ACTIVITY = 1963;

	/**
	 * Reads the optional extras, builds the three-tab layout and starts the catalog query, plus
	 * the user-inventory query for non-service types. It then runs updateFields once so listeners
	 * and lists exist before any result arrives. The lists fill in later, when each query's result
	 * comes back through updateFields.
	 */
	@Override
	public void createUI() {
		layoutId = R.layout.add_parts_tab_event;
		final RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();

		workOrdersTitle = getResources().getString(R.string.add_parts);
		// Each key is optional. An absent key leaves the field at its declared default, for
		// example customerId 0 or productTypeId 1.
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("actionItem")) {
				actionItem = extras.getParcelable("actionItem");
			}
			if (extras.containsKey("actionItemResult")) {
				actionItemResult = extras.getParcelable("actionItemResult");
			}
			if (extras.containsKey("entityActionId")) {
				entityActionId = extras.getLong("entityActionId");
			}
			if (extras.containsKey("entityActionMobiFormId")) {
				entityActionMobiFormId = extras.getLong("entityActionMobiFormId");
			}
			if (extras.containsKey("entityAction")) {
				entityAction = extras.getParcelable("entityAction");
			}
			if (extras.containsKey("entityActionUpdate")) {
				entityActionUpdate = extras.getParcelable("entityActionUpdate");
			}
			if (extras.containsKey("loadEventUserId")) {
				loadEventUserId = extras.getLong("loadEventUserId");
			}

			if (extras.containsKey("customerId")) {
				customerId = extras.getLong("customerId");
			}

			if (extras.containsKey("customer")) {
				customer = extras.getParcelable("customer");
			}

			workOrder = getWorkOrderFromExtras(extras);
			if (extras.containsKey("asset")) {
				asset = extras.getParcelable("asset");
			}
			if (extras.containsKey("invoice")) {
				invoice = extras.getParcelable("invoice");
			}

			if (extras.containsKey("salesOrder")) {
				salesOrder = extras.getParcelable("salesOrder");
			}

			if (extras.containsKey("estimate")) {
				estimate = extras.getParcelable("estimate");
			}

			if (extras.containsKey("productTypeId")) {
				productTypeId = extras.getInt("productTypeId");
				if (productTypeId == 3) {
					workOrdersTitle = getResources().getString(R.string.add_services);
				}
			}
		}
		title = workOrdersTitle;
		setContentView(layoutId);
		loadEvent = new ParcelableLoadEvent();
		tokenId = app.getTokenId();
		drawableManager.setServerIp(serverIp);
		drawableManager.setSsl(ssl);
		searchResultScrollView = (RelativeLayout) findViewById(R.id.search_result_relative);
		loadItemListScrollView = (RelativeLayout) findViewById(R.id.load_list_relative);
		loadItemLayout = (LinearLayout) findViewById(R.id.load_list_layout);
		loadItemLayout = (LinearLayout) findViewById(R.id.load_list_layout);
		woItemLayout = (LinearLayout) findViewById(R.id.wo_list_layout);
		userItemLayout = (LinearLayout) findViewById(R.id.user_list_layout);
		woListScrollView = (RelativeLayout) findViewById(R.id.wo_list_relative);
		userListScrollView = (RelativeLayout) findViewById(R.id.user_list_relative);
		searchResultLayout = (LinearLayout) findViewById(R.id.search_result_layout);
		searchIcon = (ImageView) findViewById(R.id.search_product);
		scanDeliverIcon = (ImageView) findViewById(R.id.delivery_scan_product);
		searchDeliverIcon = (ImageView) findViewById(R.id.delivery_search_product);
		deliveryHeaderText = (TextView) findViewById(R.id.delivey_event_list_header);
		searchText = (EditText) findViewById(R.id.search_product_string);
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
		deliverSearchLayout = (LinearLayout) findViewById(R.id.deliver_search_layout);
		tagsNotFoundText = (TextView) findViewById(R.id.tags_not_found);
		tagNotFoundLayout = (LinearLayout) findViewById(R.id.tag_not_found_layout);
		rapidScanIcon = (ImageView) findViewById(R.id.load_rapid_scan_product);
		loadEventSearchText = (EditText) findViewById(R.id.delivery_event_search_text);
		addProductLayout = (LinearLayout) findViewById(R.id.it_add_product_layout);

		// A new DrawableManager replaces the inherited one here, so the server address and SSL
		// flag must be set again on this instance. Every product image in the lists and the add
		// panel loads through it.
		drawableManager = new DrawableManager();

		drawableManager.setServerIp(serverIp);
		drawableManager.setSsl(ssl);

		tabs = (TabHost) findViewById(R.id.tabhost);
		tabs.setup();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Tabs split the screen width evenly in whole pixels. For example, 1080 px gives three
		// tabs of 360 px, or two of 540 for services. The height is 64 dp scaled by density, so
		// 128 px at density 2.0.
		int tabWidth = metrics.widthPixels / 3;
		// services show only two tabs, so each tab is wider
		if (productTypeId == 3) {
			tabWidth = metrics.widthPixels / 2;
		}
		int tabHeight = (int) (64 * metrics.density);
		// Only the first tab, the catalog, gets the active background drawable. The work order and
		// user tabs use the inactive one.
		TabHost.TabSpec catalogSpec = tabs.newTabSpec(getResources().getString(R.string.parts_catalog));
		catalogSpec.setContent(R.id.catalog_layout);
		catalogSpec.setIndicator(buildTabIndicator(getResources().getString(R.string.parts_catalog),
				getResources().getDrawable(R.drawable.tab_custom_active), tabWidth, tabHeight));
		tabs.addTab(catalogSpec);

		TabHost.TabSpec woSpec = tabs.newTabSpec(getResources().getString(R.string.parts_wo));
		woSpec.setContent(R.id.wo_product_layout);
		woSpec.setIndicator(buildTabIndicator(getResources().getString(R.string.parts_wo),
				getResources().getDrawable(R.drawable.tab_custom_inactive), tabWidth, tabHeight));
		tabs.addTab(woSpec);

		// The user-inventory tab exists only for non-service types. This matches createUI skipping
		// searchLocalInventoryProductList when productTypeId is 3.
		if (productTypeId != 3) {
			TabHost.TabSpec userSpec = tabs.newTabSpec(getResources().getString(R.string.parts_user));
			userSpec.setContent(R.id.user_product_layout);
			userSpec.setIndicator(buildTabIndicator(getResources().getString(R.string.parts_user),
					getResources().getDrawable(R.drawable.tab_custom_inactive), tabWidth, tabHeight));
			tabs.addTab(userSpec);
		}

		// Both branches show the search field and hide the header. Only the else branch attaches
		// the watcher that reacts to Enter-terminated input, and it runs when the application's
		// client id equals that one constant.
		if (app.getClientId() != MobiConstants.SANITECH_ID) {
			loadEventSearchText.setVisibility(View.VISIBLE);
			deliveryHeaderText.setVisibility(View.GONE);
		} else {
			loadEventSearchText.setVisibility(View.VISIBLE);
			deliveryHeaderText.setVisibility(View.GONE);
			loadEventSearchText.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable editable) {
					String searchString = loadEventSearchText.getText().toString();
					// Fires only when the text ends with the Enter that closes a typed or
					// wedge-scanned code and the trimmed text has five or more characters, so the
					// whole code is matched once, not each part of it on the way. Clearing the
					// field on a match runs this watcher again with empty text, so the clearing
					// does not start another lookup.
					if (searchString != null && searchString.endsWith("\n") && searchString.trim().length() > 4) {
						searchString = searchString.trim();
						// The typed code is first matched against the work order parts' serial
						// numbers. If none match, the code is kept in scanContent and looked up on
						// the server, and the reply is handled in the QUERY_SCAN_PRODUCT_LIST
						// branch of updateFields.
						if (!scanLoadItem(searchString)) {
							scanContent = searchString;
							scanProductList(scanContent);
						} else {
							loadEventSearchText.setText("");
							updateLoadItemList(false);
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

			});
		}

		// Both options default to 0 when the action item lacks them. A 0 category leaves the
		// searches and tabs unfiltered.
		if (actionItem != null) {
			workOrderAddPartsType = actionItem.getIntOption("WorkOrderAddPartsType", 0);
			defaultCategoryId = actionItem.getLongOption("WorkOrderAddPartsCategory", 0);
			Log.e("MobiDebug", "WorkOrderAddPartsType: " + workOrderAddPartsType);
		}

		useNaturalOrientation = true;
		// The default lists are emptied before the queries below, whose results replace them
		// through updateFields.
		defaultProductList.clear();
		defaultWorkOrderPartList.clear();

		// An explicit customerId extra wins. Otherwise the first available source is used, in this
		// order: the work order's customer, the customer extra, the sales order's customer, then
		// the estimate's customer. If none is present, the value stays 0.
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
		ParcelableProductSearch searchProduct = new ParcelableProductSearch();
		if (defaultCategoryId > 0) {
			searchProduct.setCategoryId(defaultCategoryId);
		}
		
		// The work order's parts feed the work order tab and are the only list scanLoadItem
		// matches scanned codes against. A null or empty part list leaves the default list empty.
		if (this.workOrder != null && this.workOrder.getWorkOrderPartList() != null && !this.workOrder.getWorkOrderPartList().isEmpty()) {
			defaultWorkOrderPartList = this.workOrder.getWorkOrderPartList();
		}
		// The catalog query runs asynchronously, with inventory type 1 set by searchProductList.
		// Its result replaces defaultProductList in updateFields and redraws the catalog tab.
		searchProductList(searchProduct);

		// A separate search object is built so the second query does not change the object already
		// attached to the first request. searchLocalInventoryProductList sets inventory type 2 on
		// whatever it receives.
		searchProduct = new ParcelableProductSearch();
		if (defaultCategoryId > 0) {
			searchProduct.setCategoryId(defaultCategoryId);
		}
		
		if (productTypeId != 3) {
			searchLocalInventoryProductList(searchProduct);
		}

		// Runs the result handler with whatever queryResult currently holds. A query type with no
		// branch of its own ends in update(scanMode), which wires the icons, draws the lists and
		// builds the action menu.
		updateFields(queryResult);

	}

	/**
	 * Fills the search with the product type, inventory type 1, customer and optional category,
	 * then queues QUERY_SEARCH_DEFAULT_PRODUCT_LIST. Its result replaces defaultProductList.
	 */
	private void searchDefaultProductList(ParcelableProductSearch search) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_DEFAULT_PRODUCT_LIST);
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		search.setProductType(productTypeId);
		search.setInventoryType(1);
		search.setCustomerId(customerId);
		if (defaultCategoryId > 0) {
			search.setCategoryId(defaultCategoryId);
		}

		query.addAttribute("searchProduct", search);
		Log.e("MobiDebug", "searching for products with inventoryType  " + search.getInventoryType());
		task.execute(query);

	}
	
	/**
	 * Same request shape as the catalog search but with inventory type 2. The result becomes
	 * localProductList, which the user-inventory tab draws.
	 */
	private void searchLocalInventoryProductList(ParcelableProductSearch search) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_LOCAL_PRODUCT_LIST);
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		Log.e("MobiDebug", "searching for products with string  " + search.getDesc());
		search.setProductType(productTypeId);
		search.setInventoryType(2);
		search.setCustomerId(customerId);

		query.addAttribute("searchProduct", search);
		Log.e("MobiDebug", "searching for products with inventoryType  " + search.getInventoryType());
		task.execute(query);
	}

	/**
	 * Used by createUI and both search icons. The icon searches pass a fresh object with only the
	 * typed text, so they carry no category unless one was set before the call. The result
	 * replaces defaultProductList.
	 */
	private void searchProductList(ParcelableProductSearch search) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		search.setProductType(productTypeId);
		search.setInventoryType(1);
		search.setCustomerId(customerId);

		query.addAttribute("searchProduct", search);
		Log.e("MobiDebug", "searching for products with inventoryType  " + search.getInventoryType());
		task.execute(query);
	}

	/**
	 * Sends only the scanned text and the customer id. In updateFields, one hit is added to the
	 * selection, several open the search panel, and none adds scanContent to tagListNotFound.
	 */
	private void scanProductList(String scanContent) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_PRODUCT_LIST);
		ParcelableProductSearch search = new ParcelableProductSearch();
		search.setDesc(scanContent);
		Log.e("MobiDebug", "searching for products with string  " + search.getDesc());
		query.addAttribute("searchProduct", search);
		search.setCustomerId(customerId);
		task.execute(query);

	}

	/**
	 * Joins the codes with a trailing semicolon, so the set {A, B} becomes "A;B;" or "B;A;", since
	 * HashSet order is not fixed. The reply lands in the QUERY_SCAN_MULTIPLE_PRODUCT_LIST branch.
	 */
	private void scanMultipleTagsFromServer(Set<String> tags) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_MULTIPLE_PRODUCT_LIST);
		StringBuilder sb = new StringBuilder();
		for (String tag : tags) {
			sb.append(tag);
			sb.append(";");
		}
		ParcelableProductSearch search = new ParcelableProductSearch();
		search.setDesc(sb.toString());
		query.addAttribute("searchProduct", search);
		task.execute(query);

	}

	/**
	 * Sends the finished event as QUERY_ADD_PARTS_EVENT. The asset extra, when present, is stamped
	 * onto the event first, and the reply is handled in updateFields.
	 */
	private void querySendDeliveryEvent(ParcelableLoadEvent loadEvent) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		Log.e("MobiDebug", " send delivery event ");
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_PARTS_EVENT);
		if (asset != null) {
			loadEvent.setAssetId(asset.getInstalledProductId());

		}
		query.addAttribute("loadEvent", loadEvent);
		task.execute(query);
	}

	/**
	 * When the action item names a form (entity id above 0), the event is parked in this.loadEvent
	 * and FormEditActivity is opened. The send then happens in onActivityResult, after the form
	 * returns RESULT_OK with extras. Otherwise the event is sent at once, and the app-level form
	 * id is only logged.
	 */
	private void sendLoadEvent(ParcelableLoadEvent loadEvent) {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		long loadEventMobiaformId = application.getLoadEventMobiformId();
		Log.e("MobiDebug", " app loadEventMobiformId " + loadEventMobiaformId);
		if (actionItem != null) {
			if (actionItem.getEntityId() > 0) {

				this.loadEvent = loadEvent;
				Intent startIntent = new Intent(this, FormEditActivity.class);
				startIntent.putExtra("formId", actionItem.getEntityId());
				startIntent.putExtra("loadEventFormFlag", true);
				startActivityForResult(startIntent, LOAD_EVENT_MOBIFORM);
			} else {
				querySendDeliveryEvent(loadEvent);
			}

		} else {
			querySendDeliveryEvent(loadEvent);
		}

	}

	/**
	 * Dispatches each async result by query type. The list queries replace their backing list and
	 * redraw, the scan queries update the selection and the not-found set, and the add-parts
	 * result finishes the screen on success. Every path then rebuilds the action menu with its
	 * single RFID entry.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO results) {
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		if (results.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST) {
			queryResult = results;

			ListQueryResultsDTO listResults = (ListQueryResultsDTO) results;
			workOrders = listResults.getList();

			update(false);
		} else if (results.getQueryType() == QueryTypeEnum.QUERY_SEARCH_DEFAULT_PRODUCT_LIST) {
			queryResult = results;

			ListQueryResultsDTO listResults = (ListQueryResultsDTO) results;

			defaultProductList = listResults.getList();
			updateLoadItemList(false);
		} else if (results.getQueryType() == QueryTypeEnum.QUERY_SEARCH_LOCAL_PRODUCT_LIST) {
			queryResult = results;

			ListQueryResultsDTO listResults = (ListQueryResultsDTO) results;

			localProductList = listResults.getList();
			Log.e("MobiDebug", " Got restuls for searchLocalProductList "  + defaultProductList.size());			
			
			updateLoadItemList(false);

		} else if (results.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) {
			queryResult = results;

			ListQueryResultsDTO listResults = (ListQueryResultsDTO) results;

			defaultProductList = listResults.getList();
			Log.e("MobiDebug", " Got restuls for searchProductList "  + defaultProductList.size());			
			
			updateLoadItemList(false);

		} else if (results.getQueryType() == QueryTypeEnum.QUERY_SCAN_PRODUCT_LIST) {
			queryResult = results;
			ListQueryResultsDTO listResults = (ListQueryResultsDTO) results;
			// With exactly one match, that product becomes a selected item and the field is
			// cleared. With two or more, the user chooses in the search panel. An empty or null
			// list records the last scanned code as not found.
			List<ParcelableProduct> localList = listResults.getList();
			if (localList != null && localList.size() > 0) {
				if (localList.size() == 1) {
					ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(localList.get(0));
					loadEventItemSet.add(loadEventItem);
					loadEventSearchText.setText("");
					// The flag is set on the object already placed in the set, so it travels with
					// the saved item.
					if (actionItem != null) {
						loadEventItem.setAddToInvoice(actionItem.getBooleanOption("AddToInvoice"));

					}
					updateLoadItemList(false);
				} else {
					searchResultList = localList;
					updateSearchResultList();
					loadEventSearchText.setText("");
					Toast.makeText(this, getResources().getString(R.string.more_than_one_item_found_for_scan), Toast.LENGTH_LONG).show();

				}
			} else {
				tagListNotFound.add(scanContent);
				loadEventSearchText.setText("");
				updateLoadItemList(false);
			}

		} else if (results.getQueryType() == QueryTypeEnum.QUERY_SCAN_MULTIPLE_PRODUCT_LIST) {
			queryResult = results;
			// The not-found set is rebuilt from scratch. Every product returned is added to the
			// selection, and each code from tagsNotFoundLocally that no returned scan code matches
			// stays not found. For example, local misses {A, B} and a server hit with scan code A
			// leave {B}.
			tagListNotFound.clear();
			ListQueryResultsDTO listResults = (ListQueryResultsDTO) results;
			List<ParcelableProduct> localList = listResults.getList();
			Set<String> foundTags = new HashSet<String>();
			if (localList != null && localList.size() > 0) {
				for (ParcelableProduct product : localList) {
					Log.d("MobiDebug", "tagListNotFound adding " + product);
					ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(product);
					if (loadEventItem.getScanCode() != null) {
						if (tagsNotFoundLocally.contains(loadEventItem.getScanCode())) {
							foundTags.add(loadEventItem.getScanCode());
						}

					}
					loadEventItemSet.add(loadEventItem);
				}

			}
			for (String serialNmber : tagsNotFoundLocally) {
				if (!foundTags.contains(serialNmber)) {
					tagListNotFound.add(serialNmber);
					Log.d("MobiDebug", "tagListNotFound adding " + serialNmber);

				}
			}

			updateLoadItemList(false);

		} else if (results.getQueryType() == QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS) {
			queryResult = results;
			updateLoadItemList(scanMode);
		} else if (results.getQueryType() == QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH) {
			search = (ParcelableWorkOrderSearch) ((ObjectQueryResultsDTO) results).getObj();
		} else if (results.getQueryType() == QueryTypeEnum.QUERY_ADD_PARTS_EVENT) {
			ObjectQueryResultsDTO loadResult = (ObjectQueryResultsDTO) results;
			if (results.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				String message = getResources().getString(R.string.successful_add_parts_event_message);
				String addServicesMssg = getResources().getString(R.string.successful_add_services_event_message);
		        String msg = (productTypeId == 3)?addServicesMssg:message;
				Toast.makeText(this,msg , Toast.LENGTH_LONG).show();
				if (actionItem != null) {
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);

					intent.putExtra("actionItem", actionItem);
					if (actionItemResult != null) {
						ParcelableLoadEvent result = (ParcelableLoadEvent) loadResult.getObj();
						if (result != null) {
							if (result.getLoadEventId() > 0) {
								actionItemResult.setEntityTypeId(RalmeToEntityType.ASSET_DELIVERY_EVENT.getId());
								actionItemResult.setEntityId(result.getLoadEventId());
								actionItemResult.setTimestamp(System.currentTimeMillis());
								actionItem.setActionItemStatusId(3);
								intent.putExtra("actionItemResult", actionItemResult);
							}
						}
					}
				}
				finish();
			}else {
				Toast.makeText(this, getResources().getString(R.string.failed_deliver_event_message), Toast.LENGTH_LONG).show();
			}

		} else {
			update(scanMode);
		}
		// The menu array has seven slots, but only the first is filled here: the RFID reader,
		// whose result comes back under SCAN_RFID.
		actionMenuItems = new ActionMenuItem[7];
		actionMenuItems[0] = new ActionMenuItem(
				getDrawableId("nav_rfid_over", R.drawable.nav_rfid_over),
				PrivateLabelConstantsBO.RFID.getName(), R.string.icon_text_rfid_scan,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goToRfidReader(SCAN_RFID);
					}
				});

		createActionMenu();

	}

	/**
	 * Re-wires the icon listeners on each call and then redraws the lists. Both search icons read
	 * loadEventSearchText and search the catalog. Rapid scan empties the scanContent accumulator
	 * before opening the multi-scanner.
	 */
	public void update(boolean scanMode) {
		searchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchString = loadEventSearchText.getText().toString();
				ParcelableProductSearch search = new ParcelableProductSearch();
				search.setDesc(searchString);
				searchProductList(search);
			}
		});
		rapidScanIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rapidScan = true;
				scanContent = "";
				scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
			}
		});
		scanDeliverIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rapidScan = false;
				scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
			}

		});

		searchDeliverIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchString = loadEventSearchText.getText().toString();
				ParcelableProductSearch search = new ParcelableProductSearch();
				search.setDesc(searchString);
				searchProductList(search);
			}
		});

		updateLoadItemList(scanMode);
	}

	/**
	 * Swaps the tab lists for the search result panel and marks inSearchListPanel. Done moves the
	 * staged picks into the selection, and cancel drops them; both return to the lists.
	 */
	public void updateSearchResultList() {
		loadItemListScrollView.setVisibility(View.GONE);
		searchResultScrollView.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.VISIBLE);
		deliverSearchLayout.setVisibility(View.GONE);
		dueDateLayout.setVisibility(View.GONE);
		inSearchListPanel = true;
		String title = getResources().getString(R.string.select_parts);
		String service = getResources().getString(R.string.select_services);
		String mytitle = (productTypeId == 3)?service:title;
		updateTitle(mytitle);
		
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (searchLoadItemList != null && !searchLoadItemList.isEmpty()) {
					for (ParcelableLoadEventItem loadEventItem : searchLoadItemList) {
						ParcelableLoadEventItem eventItem = new ParcelableLoadEventItem();
						eventItem.setEntityId(loadEventItem.getEntityId());
						eventItem.setEntityId(loadEventItem.getEntityTypeId());
						eventItem.setQty(loadEventItem.getQty());
						eventItem.setSerialNumbers(loadEventItem.getSerialNumbers());
						if (loadEventItem.getProduct() != null) {
							eventItem.setProduct(loadEventItem.getProduct());
						}
						loadEventItemSet.add(loadEventItem);
					}
					searchLoadItemList.clear();
					updateLoadItemList(false);
				} else {
					Toast.makeText(AddPartsInvoiceEventActivity.this, getResources().getString(R.string.no_items_found_to_add),
							Toast.LENGTH_SHORT).show();
				}
			}

		});
		resultCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchLoadItemList.clear();
				updateLoadItemList(false);
			}

		});

		searchResultLayout.removeAllViews();
		if (searchResultList != null) {
			Log.e("MobiDebug", "SearchResultList size " + searchResultList.size());
			int interval = 0;
			for (final ParcelableProduct product : searchResultList) {
				final ParcelableLoadEventItem convertLoadItem = convertToLoadEventItem(product);
				boolean selected = false;
				Log.e("MobiDebug", "Creating search result asset view " + product.getName());
				// If this product is already staged, the staged copy is shown instead of the plain
				// conversion, so the row reflects its edited quantity.
				ParcelableLoadEventItem currentItem = convertLoadItem;
				if (searchLoadItemList.contains(convertLoadItem)) {
					selected = true;
					for (ParcelableLoadEventItem item : searchLoadItemList) {
						if (item.equals(convertLoadItem)) {
							currentItem = item;
						}
					}
				}
				final ParcelableLoadEventItem loadEventItem = currentItem;
				// Tapping an unstaged product opens the add panel for it. Tapping a staged one
				// unstages it. Either way the panel is redrawn.
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!searchLoadItemList.contains(loadEventItem)) {
							currentProduct = product;
							updateAddProductLayout();
						} else {
							searchLoadItemList.remove(loadEventItem);

						}
						updateSearchResultList();

					}

				};

				LoadItemViewUtil.createProductView(product, searchResultLayout, this, listener, selected, interval, true,
						currentItem, drawableManager, tokenId, false);
				interval++;
			}
			// In scan mode the scanner opens again right after the results are drawn, so the user
			// can keep scanning.
			if (scanMode) {
				scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
			}
		}
	}

	/**
	 * Central redraw of the tab screen. It hides the search and add panels, re-wires save and
	 * cancel on all three tabs and rebuilds the not-found link. It then fills the catalog layout
	 * (selected items first, then unselected catalog products), the work order layout and the
	 * user-inventory layout from the current lists.
	 */
	public void updateLoadItemList(boolean scanMode) {
		loadItemListScrollView.setVisibility(View.VISIBLE);
		searchResultScrollView.setVisibility(View.GONE);
		searchLayout.setVisibility(View.GONE);
		deliverSearchLayout.setVisibility(View.VISIBLE);
		dueDateLayout.setVisibility(View.GONE);
		tabs.setVisibility(View.VISIBLE);
		addProductLayout.setVisibility(View.GONE);
		inSearchListPanel = false;
		
		String title = getResources().getString(R.string.add_parts_list_title);
		String service = getResources().getString(R.string.add_services_list_title);
		String mytitle = (productTypeId == 3)?service:title;
		updateTitle(mytitle);

		loadButton.setText(getResources().getString(R.string.save));
		woLoadButton.setText(getResources().getString(R.string.save));
		userLoadButton.setText(getResources().getString(R.string.save));
		
		// Saving with an empty selection only shows a toast. Otherwise the event carries the
		// current time, event type 2, load event type 1, the user and customer ids, every selected
		// item and, when present, the work order and action item ids.
		View.OnClickListener copyLoadListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loadEventItemSet == null || loadEventItemSet.isEmpty()) {
					Toast.makeText(AddPartsInvoiceEventActivity.this, getResources().getString(R.string.no_load_items_found),
							Toast.LENGTH_SHORT).show();
				} else {
					Log.e("MobiDebug", "loadEvent finish with inovice ");
					ParcelableLoadEvent event = new ParcelableLoadEvent();
					event.setLoadEventDate(System.currentTimeMillis());

					event.setEventTypeId(2);
					event.setLoadEventTypeId(1);
					event.setLoadEventUserId(loadEventUserId);
					event.getLoadEventItemList().addAll(loadEventItemSet);
					event.setCustomerId(customerId);

					if (workOrder != null) {
						event.setWorkOrderId(workOrder.getWorkOrderId());
					}
					if (actionItem != null) {
						event.setActionItemId(actionItem.getTypeActionItemId());
					}
					// If any of invoice, salesOrder or estimate was passed in, the event goes back
					// to the caller unsent, with cancelled set to false. Otherwise sendLoadEvent
					// posts it, possibly after a form.
					if (invoice != null || salesOrder != null || estimate != null) {
						Log.e("MobiDebug", "loadEvent finish with invoice ");
						Intent intent = new Intent();
						intent.putExtra("loadEvent", event);
						intent.putExtra("cancelled", false);
						
						setResult(RESULT_OK, intent);	
						
						finish();
					} else {
						sendLoadEvent(event);
					}
				}
			}
		};
		loadButton.setOnClickListener(copyLoadListener);
		woLoadButton.setOnClickListener(copyLoadListener);
		userLoadButton.setOnClickListener(copyLoadListener);
		// Cancel also reports RESULT_OK, so callers tell it apart only by the cancelled extra
		// being true.
		View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("cancelled", true);
				setResult(RESULT_OK, intent);	
				finish();
			}
		};
		cancelButton.setOnClickListener(cancelListener);
		woCancelButton.setOnClickListener(cancelListener);
		userCancelButton.setOnClickListener(cancelListener);
		
		
		Log.e("MobiDebug", " In updateLoadItemList showing work order items ");

		loadItemLayout.removeAllViews();
		woItemLayout.removeAllViews();
		userItemLayout.removeAllViews();

		// Counts the rows drawn across all three layouts and is passed to the view builders as
		// each row's index.
		int interval = 0;

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (tagListNotFound != null && !tagListNotFound.isEmpty()) {
			tagNotFoundLayout.setVisibility(View.VISIBLE);
			StringBuilder sb = new StringBuilder();
			for (String serialNmber : tagListNotFound) {
				sb.append(serialNmber + " ");
			}
			// The joined codes are cut with StringUtil.shortenString to 40 before display. The
			// dialog opened by tapping the link lists every code in full.
			String notFoundTags = StringUtil.shortenString(sb.toString(), 40);
			SpannableString tags = new SpannableString(notFoundTags);
			Log.e("MobiDebug", " tagsNotFound content " + notFoundTags);

			tags.setSpan(new UnderlineSpan(), 0, notFoundTags.length(), 0);
			tagsNotFoundText.setText(tags);
			tagsNotFoundText.setMovementMethod(LinkMovementMethod.getInstance());
			tagsNotFoundText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTagsNotFoundDialog();

				}

			});
		} else {
			tagNotFoundLayout.setVisibility(View.GONE);
		}

		Set<Long> workOrderPartsAdded = new HashSet<Long>();
		if (defaultWorkOrderPartList != null && defaultWorkOrderPartList.size() > 0) {
			for (ParcelableWorkOrderPart wop : defaultWorkOrderPartList) {
				if (wop.getQuantityRecomended() > 0 && wop.getQuantityUsed() <= 0) {
					workOrderPartsAdded.add(wop.getProductId());

				}

			}
		}
		if (defaultProductList != null && defaultProductList.size() > 0) {
			for (ParcelableProduct product : defaultProductList) {
				workOrderPartsAdded.add(product.getProductId());

			}
		}
		// The header shows the selection size, for example the parts_selected text followed by "
		// 3" for three items, or the services text when the type is 3.
		int loadItemListSize = 0;
		if (loadEventItemSet != null) {
			loadItemListSize = loadEventItemSet.size();
			title = getResources().getString(R.string.parts_selected) + " " + loadItemListSize;
			service = getResources().getString(R.string.services_selected) + " " + loadItemListSize;
		    mytitle = (productTypeId == 3)?service:title;		    
			deliveryHeaderText.setText(mytitle);
			for (final ParcelableLoadEventItem loadEventItem : loadEventItemSet) {
				// Only PRODUCT-type items are drawn in the selected section. An item with a
				// product object gets a product row, one without a product but with a work order
				// part gets a part row, and any other item is not drawn.
				if (loadEventItem.getEntityTypeId() == RalmeToEntityType.PRODUCT.getId()) {
					if (loadEventItem.getProduct() != null) {
						ParcelableProduct product = loadEventItem.getProduct();
						if (product != null) {
							View.OnClickListener listener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									currentLoadEventItem = loadEventItem;
									currrentProductLocal = false;
									updateAddProductLayout();

								}

							};
							LoadItemViewUtil.createProductView(product, loadItemLayout, this, listener, true, interval, false,
									loadEventItem, drawableManager, tokenId, false);

							interval++;
						}
					} else if (loadEventItem.getWorkOrderPart() != null) {
						View.OnClickListener listener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								currentLoadEventItem = loadEventItem;
								currrentProductLocal = false;
								updateAddProductLayout();

							}

						};
						LoadItemViewUtil.createPartView(loadEventItem.getWorkOrderPart(), loadItemLayout, this, listener, true,
								false, interval, loadEventItem, drawableManager, tokenId);
						interval++;
					}
				}
			}

		}
		// A part is listed only if at least one unit is recommended and none is used yet. Because
		// && binds before ||, the category test reads (category set and equal) or (no category).
		// So category 12 shows only parts of category 12, while 0 shows them all.
		if (defaultWorkOrderPartList != null && defaultWorkOrderPartList.size() > 0) {
			for (final ParcelableWorkOrderPart workOrderPart : defaultWorkOrderPartList) {
				Log.e("MobiDebug", "workOrderPart " + workOrderPart.getWorkOrderPartId() + " " + workOrderPart.getProductId() + " ");
				if (workOrderPart != null) {
					if (workOrderPart.getQuantityRecomended() > 0 && workOrderPart.getQuantityUsed() <= 0) {
						if (defaultCategoryId > 0 && defaultCategoryId == workOrderPart.getCategoryId() || defaultCategoryId<=0) {
						final ParcelableLoadEventItem convertToWorkOrderLoadItem = convertToLoadEventItem(workOrderPart, workOrderPart.getWorkOrderId());
						ParcelableLoadEventItem currentItem = null;
						boolean selected = false;
						// When the part is already selected, the stored item is found so the row
						// can show its saved quantity and be marked selected.
						if (loadEventItemSet.contains(convertToWorkOrderLoadItem)) {
							selected = true;
							for (ParcelableLoadEventItem loadEventItem : loadEventItemSet) {
								if (loadEventItem.equals(convertToWorkOrderLoadItem)) {
									currentItem = loadEventItem;
								}
							}
						}
						View.OnClickListener listener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								currentWorkOrderPart = workOrderPart;
								currrentProductLocal = false;
								updateAddProductLayout();

							}

						};
						Log.e("MobiDebug", " adding product workOrderpart to woItemLayout ");
						LoadItemViewUtil.createPartView(workOrderPart, woItemLayout, this, listener, selected, false, interval,
								currentItem, drawableManager, tokenId);
						interval++;
						}

					}
				}
			}

		}
	
		if (localProductList != null && localProductList.size() > 0) {
			for (final ParcelableProduct product : localProductList) {
				Log.e("MobiDebug", "loading local product " + product.getProductId());
				if (product != null) {
					// Same category rule as the work order tab. Each converted item is tagged with
					// inventory type 2 before the selection lookup.
					if (defaultCategoryId > 0 && defaultCategoryId == product.getCategoryId() || defaultCategoryId<=0) {
					final ParcelableLoadEventItem convertLoadItem = convertToLoadEventItem(product);
					convertLoadItem.setInventoryType(2); 
					ParcelableLoadEventItem currentItem = null;
					boolean selected = false;
					if (loadEventItemSet.contains(convertLoadItem)) {
						selected = true;
						for (ParcelableLoadEventItem loadEventItem : loadEventItemSet) {
							if (loadEventItem.equals(convertLoadItem)) {
								currentItem = loadEventItem;
							}
						}
					}
										
					View.OnClickListener listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							currentProduct = product;
							currrentProductLocal = true;
							updateAddProductLayout();
						}

					};
					Log.e("MobiDebug", " adding product  to userItemLayout ");
					LoadItemViewUtil.createProductView(product, userItemLayout, this, listener, selected, interval, false,
							currentItem, drawableManager, tokenId, true);
					interval++;
					}
				}
			}		
		}

		
		if (defaultProductList != null && defaultProductList.size() > 0) {
			Log.e("MobiDebug", "loading defaultProduct size " + defaultProductList.size());
			for (final ParcelableProduct product : defaultProductList) {
				Log.e("MobiDebug", "loading defaultProduct " + product.getProductId());
				if (product != null) {
					if (defaultCategoryId > 0 && defaultCategoryId == product.getCategoryId() || defaultCategoryId<=0) {
						ParcelableLoadEventItem converted = convertToLoadEventItem(product);
						// Catalog products already in the selection are skipped, because the
						// selected section above already draws them in the same layout.
						if (!loadEventItemSet.contains(converted)) {
							ParcelableLoadEventItem currentItem = null;
							boolean selected = false;
							if (loadEventItemSet.contains(converted)) {
								selected = true;
								for (ParcelableLoadEventItem loadEventItem : loadEventItemSet) {
									if (loadEventItem.equals(converted)) {
										currentItem = loadEventItem;
									}
								}
							}
	
							View.OnClickListener listener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									currentProduct = product;
									currrentProductLocal = false;
									updateAddProductLayout();
								}
	
							};
							Log.e("MobiDebug", " adding product  to catalogItemLayout ");
							LoadItemViewUtil.createProductView(product, loadItemLayout, this, listener, selected, interval, false, currentItem,
									drawableManager, tokenId, false);
							interval++;
						}
					}
				}
			}

		}
		// Scan mode reopens the scanner once the lists are drawn.
		if (scanMode) {
			scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
		}
	}

	/**
	 * The scan id and serial number prefer the asset's barcode tag and fall back to its serial
	 * number. If both are null or empty, neither is set. The quantity is always 1.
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
		loadEventItem.setQty(1);
		return loadEventItem;
	}

	/**
	 * The delivery item's total serial numbers become the item's serial numbers. The quantity
	 * starts at 1.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableDeliveryItem deliveryItem, long workOrderId) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(deliveryItem.getDeliveryItemId());
		loadEventItem.setWorkOrderId(workOrderId);
		loadEventItem.setEntityTypeId(RalmeToEntityType.DELIVERY_ITEM.getId());
		loadEventItem.setSerialNumbers(deliveryItem.getSerialNumbersTotal());
		loadEventItem.setQty(1);
		loadEventItem.setDeliveryItem(deliveryItem);
		return loadEventItem;

	}
	
	/**
	 * The item's entity id is the part's product id with entity type PRODUCT, and the part object
	 * rides along for display. The quantity starts at 1; scanLoadItem and the edit dialog then
	 * overwrite it.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableWorkOrderPart workOrderPart, long workOrderId) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(workOrderPart.getProductId());
		loadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
		loadEventItem.setQty(1);
		loadEventItem.setWorkOrderPart(workOrderPart);
		return loadEventItem;

	}
	
	/**
	 * Starting point for every product pick: entity id is the product id, type PRODUCT, quantity
	 * 1. Callers set any other fields afterwards.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableProduct product) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(product.getProductId());
		loadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
		loadEventItem.setQty(1);
		loadEventItem.setProduct(product);
		
		return loadEventItem;

	}
	
	private void getUserList() {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);

		task.execute(query);
	}

	/**
	 * Runs without a progress dialog. The reply branch in updateFields only redraws with the
	 * current scanMode.
	 */
	protected void updateDeliveryItem(ParcelableDeliveryItem currentDeliveryItem, ParcelableWorkOrder currentWorkOrder) {
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS);
		query.addAttribute("workOrder", currentWorkOrder);
		query.addAttribute("deliveryItem", currentDeliveryItem);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(false);
		task.execute(query);
	}

	public void removeEditPartDialog() {
		removeDialog(EDIT_PRODUCT_DIALOG_ID);
	}

	/**
	 * removeDialog drops the managed dialog, so the next showDialog call rebuilds it through
	 * onCreateDialog with the current product or part.
	 */
	public void removeEditProductDialog() {
		removeDialog(EDIT_PRODUCT_DIALOG_ID);
	}

	/**
	 * The spacing values are passed to setMargins unscaled, so they act as pixels: 2 on three
	 * sides and 10 on the right. The text cell has weight 1.0 and zero width, so it fills the row.
	 */
	private void addHeaderRow(String headerText, TableLayout tl, Context context) {
		TableRow tableRow = new TableRow(context);
		TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		int HORIZONTAL_SPACING_DIP = 2;
		int HORIZONTAL_SPACING_PXLS = HORIZONTAL_SPACING_DIP;
		int RIGHT_HORIZONTAL_SPACING_DIP = 10;
		int RIGHT_HORIZONTAL_SPACING_PXLS = RIGHT_HORIZONTAL_SPACING_DIP;
		tableParams.setMargins(HORIZONTAL_SPACING_PXLS, HORIZONTAL_SPACING_PXLS, RIGHT_HORIZONTAL_SPACING_PXLS, HORIZONTAL_SPACING_PXLS);
		tableRow.setLayoutParams(tableParams);
		TextView value = new TextView(context);
		TableRow.LayoutParams valueParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		value.setLayoutParams(valueParams);
		value.setText(headerText);
		value.setTextAppearance(context, R.style.propertyHeaderAppearance);
		tableRow.addView(value);

		tl.addView(tableRow);
	}

	/**
	 * Same row margins as addHeaderRow, with the checkbox and label splitting the width 0.2 to
	 * 0.8. The checkbox is kept in allSerialNmbersChecked.
	 */
	private void addSelectAllRow(String headerText, TableLayout tl, Context context) {
		TableRow tableRow = new TableRow(context);
		TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		int HORIZONTAL_SPACING_DIP = 2;
		int HORIZONTAL_SPACING_PXLS = HORIZONTAL_SPACING_DIP;
		int RIGHT_HORIZONTAL_SPACING_DIP = 10;
		int RIGHT_HORIZONTAL_SPACING_PXLS = RIGHT_HORIZONTAL_SPACING_DIP;
		tableParams.setMargins(HORIZONTAL_SPACING_PXLS, HORIZONTAL_SPACING_PXLS, RIGHT_HORIZONTAL_SPACING_PXLS, HORIZONTAL_SPACING_PXLS);
		tableRow.setLayoutParams(tableParams);
		final CheckBox checkBox = new CheckBox(context);
		TableRow.LayoutParams checkBParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f);
		checkBox.setLayoutParams(checkBParams);
		tableRow.addView(checkBox);
		allSerialNmbersChecked = checkBox;
		TextView value = new TextView(context);
		TableRow.LayoutParams valueParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.8f);
		value.setLayoutParams(valueParams);
		value.setText(headerText);
		tableRow.addView(value);
		tl.addView(tableRow);
	}

	/**
	 * The listener is attached before the initial setChecked, so a pre-checked row also lands in
	 * selectedSerialNumbers. Pre-checking is a substring test; for example, "AB12,CD34" contains
	 * "CD34", so that row starts checked.
	 */
	private void addSerialNumberCheckRow(final String headerText, TableLayout tl, Context context, String serialNumbers) {
		TableRow tableRow = new TableRow(context);
		TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		int HORIZONTAL_SPACING_DIP = 2;
		int HORIZONTAL_SPACING_PXLS = HORIZONTAL_SPACING_DIP;
		int RIGHT_HORIZONTAL_SPACING_DIP = 10;
		int RIGHT_HORIZONTAL_SPACING_PXLS = RIGHT_HORIZONTAL_SPACING_DIP;
		tableParams.setMargins(HORIZONTAL_SPACING_PXLS, HORIZONTAL_SPACING_PXLS, RIGHT_HORIZONTAL_SPACING_PXLS, HORIZONTAL_SPACING_PXLS);
		tableRow.setLayoutParams(tableParams);
		final CheckBox checkBox = new CheckBox(context);
		TableRow.LayoutParams checkBParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f);
		checkBox.setLayoutParams(checkBParams);
		tableRow.addView(checkBox);

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					selectedSerialNumbers.add(headerText);
				} else {
					if (selectedSerialNumbers.contains(headerText)) {
						selectedSerialNumbers.remove(headerText);
					}
				}

			}

		});
		if (serialNumbers.contains(headerText)) {
			checkBox.setChecked(true);
		}
		serialNumberCheckBoxList.add(checkBox);

		TextView value = new TextView(context);
		TableRow.LayoutParams valueParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.8f);
		value.setLayoutParams(valueParams);
		value.setText(headerText);
		tableRow.addView(value);
		tl.addView(tableRow);
	}

	/**
	 * Routes each returned activity by request code: the form before sending, single or rapid
	 * barcode scans, RFID reads, and the part-number scan for the add panel. A result that fits no
	 * branch is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		String scanResult;
		// Only RESULT_OK with extras sends the parked event, with the filled form id defaulting to
		// 0 when absent. A cancelled form falls through and nothing is sent.
		if (requestCode == LOAD_EVENT_MOBIFORM) {
			if (resultCode == RESULT_OK && intent.getExtras() != null) {
				long filledFormId = intent.getLongExtra("filledFormId", 0l);
				if (loadEvent != null) {
					loadEvent.setFilledFormId(filledFormId);
					querySendDeliveryEvent(loadEvent);
				}
				return;
			}
		} else if (requestCode == SCAN_DELIVERY_ITEMS_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				scanResult = intent.getStringExtra("SCAN_RESULT");
				String scanformat = intent.getStringExtra("SCAN_RESULT_FORMAT");
				Log.e("MobiDebug", "scan content " + scanResult);
				if (scanResult != null && scanResult.trim().length() > 0) {
					if (rapidScan) {

						// A result with no semicolon, or with one only at position 0, counts as
						// one code: it is appended, so "A" then "B" build "A;B;", and the
						// multi-scanner reopens. A result with a later semicolon is treated as a
						// finished batch.
						if (scanResult.indexOf(";") <= 0) {
							// collect single scans until the scanner is closed
							scanContent = scanContent + scanResult + ";";
							Log.e("MobiDebug", "single scan item found " + scanResult);
							scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
						} else {
							Log.e("MobiDebug", "multiple scan contents found " + scanResult);
							// Codes matched locally go straight into the selection. The remaining
							// ones become tagsNotFoundLocally and are queried in one server
							// request.
							Set<String> notFound = scanLoadMultiple(scanResult);
							updateLoadItemList(false);
							if (notFound != null && !notFound.isEmpty()) {
								tagsNotFoundLocally = notFound;
								scanMultipleTagsFromServer(notFound);
							}
						}
					} else {
						if (!scanLoadItem(scanResult)) {
							// unknown scan item, look it up on the server
							scanContent = scanResult;
							scanProductList(scanResult);
						} else {
							// scanned item was added to loadEventItemSet
							updateLoadItemList(false);

						}
						// The last single scan is kept in scanContent, which the scan reply
						// handler records when the server finds nothing.
						scanContent = scanResult;

					}
				}
			} else {
				// Closing the rapid scanner flushes the accumulated codes, for example "A;B;".
				// Codes not matched locally go to the server as one batch, as for a
				// scanner-delivered batch.
				if (rapidScan && scanContent.trim().length() > 0) {
					Set<String> notFound = scanLoadMultiple(scanContent);
					updateLoadItemList(false);
					if (notFound != null && !notFound.isEmpty()) {
						tagsNotFoundLocally = notFound;
						scanMultipleTagsFromServer(notFound);
					}
				}else {
					Log.e("MobiDebug", "No scan content found. Click on search icon  to search");

				}
	
				scanMode = false;
			}
		} else if (requestCode == SCAN_RFID) {
			// RFID tag ids are joined with semicolons and go through the same local-then-server
			// batch path as rapid scans.
			if (resultCode == RESULT_OK && intent.hasExtra("rfidTagList")) {
				ArrayList<ParcelableRfidTag> tagList = intent.getParcelableArrayListExtra("rfidTagList");
				StringBuilder sb = new StringBuilder();
				if (tagList != null) {
					for (ParcelableRfidTag tag : tagList) {
						sb.append(tag.getTagId() + ";");
					}
					Set<String> notFound = scanLoadMultiple(sb.toString());
					updateLoadItemList(false);
					if (notFound != null && !notFound.isEmpty()) {
						tagsNotFoundLocally = notFound;
						scanMultipleTagsFromServer(notFound);
					}
				}
			} else {
				scanMode = false;
			}
		} else if (requestCode == SCAN_PART_NUMBER) {
			// The scanned code only fills the part number field. The add button reads it from
			// there.
			if (resultCode == RESULT_OK) {
				scanResult = intent.getStringExtra("SCAN_RESULT");
				String scanformat = intent.getStringExtra("SCAN_RESULT_FORMAT");
				Log.e("MobiDebug", "scan content " + scanResult);
				if (scanResult != null && scanResult.trim().length() > 0) {
					scanPartNumber.setText(scanResult);
					
				}
			} else {
				scanMode = false;
			}
		}
	}

	/**
	 * String.split drops trailing empty strings, so "A;B;" yields A and B. Each code that
	 * scanLoadItem cannot match goes into the returned set, and null or blank input returns an
	 * empty set.
	 */
	public Set<String> scanLoadMultiple(String scanContent) {
		Set<String> notFoundScanItems = new HashSet<String>();
		if (scanContent != null && scanContent.trim().length() > 0) {
			String[] contents = scanContent.split(";");
			if (contents != null && contents.length > 0) {
				for (String itemId : contents) {
					if (!scanLoadItem(itemId)) {
						notFoundScanItems.add(itemId);
					}
				}
			}
		}
		return notFoundScanItems;
	}

	/**
	 * Matches only against serial numbers of the work order parts. An exact, case-insensitive
	 * match adds the part with its recommended quantity; otherwise a case-sensitive substring
	 * match adds it with quantity 1. With serials "SN1,SN2", scanning "sn1,sn2" gives the
	 * recommended quantity, while "SN2" gives 1. Every matching part is added, and the method
	 * returns true if any matched.
	 */
	public boolean scanLoadItem(String scanContent) {
		Log.e("MobiDebug", "scan content " + scanContent);
		boolean found = false;
		if (scanContent != null && scanContent.trim().length() > 0) {
			if (defaultWorkOrderPartList != null) {
				for (ParcelableWorkOrderPart workOrderPart : defaultWorkOrderPartList) {
					if (workOrderPart.getSerialNumbers() != null && !workOrderPart.getSerialNumbers().isEmpty()) {
						if (scanContent.equalsIgnoreCase(workOrderPart.getSerialNumbers())) {
							ParcelableLoadEventItem item = convertToLoadEventItem(workOrderPart, workOrderPart.getWorkOrderId());
							item.setQty(workOrderPart.getQuantityRecomended());
							loadEventItemSet.add(item);
							found = true;
						} else if (workOrderPart.getSerialNumbers().contains(scanContent)) {
							ParcelableLoadEventItem item = convertToLoadEventItem(workOrderPart, workOrderPart.getWorkOrderId());
							item.setQty(1);
							loadEventItemSet.add(item);
							found = true;
						}
					}
				}
			}
		}
		return found;
	}

	/**
	 * Lists every not-found code with a running index starting at 1.
	 */
	protected void showTagsNotFoundDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getResources().getString(R.string.tags_not_found));
		ArrayAdapter<AdapterItem> ad = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		ad.setDropDownViewResource(android.R.layout.simple_list_item_1);
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		int index = 1;
		if (tagListNotFound != null) {
			for (String scanId : tagListNotFound) {
				ad.add(new AdapterItem(index, scanId));
				index++;
			}
		}

		builder.setAdapter(ad, new TagsDialogButtonClickHandler())
				.setPositiveButton(getResources().getString(R.string.general_cancel), new TagsDialogButtonClickHandler()).create();
		builder.show();
	}

	/**
	 * The handler performs no action. The dialog closes after a list pick or the button without
	 * changing any state.
	 */
	private class TagsDialogButtonClickHandler implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int clicked) {
		}
	}

	/**
	 * The icon drawable is set but the icon is hidden, so only the text shows. The fixed layout
	 * params give the tab the width and height computed in createUI.
	 */
	private View buildTabIndicator(String tabText, Drawable drawable, int itemWidth, int itemHeight) {
		final View tabIndicator = getLayoutInflater().inflate(R.layout.tab_indicator, tabs.getTabWidget(), false);
		final TextView title = (TextView) tabIndicator.findViewById(R.id.title);
		final ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		icon.setImageDrawable(drawable);
		icon.setVisibility(View.GONE);
		title.setText(tabText);
		tabIndicator.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
		return tabIndicator;
	}

	/**
	 * Builds the edit dialog at 6/7 of the display width and 4/6 of its height, using integer
	 * math. For example, 1080x1920 gives 925x1280.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();

		String currencyName = app.getIsoCurrencyCode();

		switch (id) {

		case EDIT_PRODUCT_DIALOG_ID: {
			dialog = new Dialog(this, R.style.addProductDlgTheme);

			dialog.setContentView(R.layout.load_item_add_dialog);
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();

			// set dialog size
			dialog.getWindow().setLayout((6 * width) / 7, (4 * height) / 6);

			TextView desc = (TextView) dialog.findViewById(R.id.load_item_desc);
			EditText item_qty = (EditText) dialog.findViewById(R.id.load_item_qty);

			EditText item_sn = (EditText) dialog.findViewById(R.id.load_item_sn);

			Button cancelButton = (Button) dialog.findViewById(R.id.delivery_item_cancel);
			Button saveButton = (Button) dialog.findViewById(R.id.delivery_item_save);
			ParcelableLoadEventItem selected = null;

			// A product pick starts at quantity 1. A part pick uses its used quantity when that is
			// above 0, otherwise its recommended quantity.
			if (currentProduct != null) {

				desc.setText(currentProduct.getName());
				item_qty.setText(""); 
				selected = convertToLoadEventItem(currentProduct);
			} else if (currentWorkOrderPart != null) {
				desc.setText(currentWorkOrderPart.getName());
				item_qty.setText("");
				selected = convertToLoadEventItem(currentWorkOrderPart, currentWorkOrderPart.getWorkOrderPartId());
				if (currentWorkOrderPart.getQuantityUsed() > 0) {
					selected.setQty(currentWorkOrderPart.getQuantityUsed());
				} else {
					selected.setQty(currentWorkOrderPart.getQuantityRecomended());
				}
			}

			if (selected != null) {
				// If an equal item is already selected, the first stored item with the same entity
				// id replaces the fresh one, so the dialog shows the saved quantity and serial
				// numbers.
				if (loadEventItemSet.contains(selected)) {

					for (ParcelableLoadEventItem deliveryItem : loadEventItemSet) {
						if (selected.getEntityId() == deliveryItem.getEntityId()) {
							selected = deliveryItem;
							break;
						}
					}
				}
			}
			if (selected != null) {
				item_qty.setText("" + selected.getQty());
				item_sn.setText(selected.getSerialNumbers());
				currentLoadEventItem = selected;

			}

			// Save builds a fresh item and takes its quantity from the field, with unparsable text
			// giving 0. In the search panel, it merges with an equal staged item: staged 2 with
			// "S1" plus new 3 with "S2" becomes 5 with "S2,S1". Outside the panel, it replaces any
			// equal selected item. The current pick is then cleared and the dialog removed.
			saveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ParcelableLoadEventItem loadEventItem = null;

					if (currentProduct != null) {
						loadEventItem = convertToLoadEventItem(currentProduct);
					} else if (currentWorkOrderPart != null) {
						loadEventItem = convertToLoadEventItem(currentWorkOrderPart, currentWorkOrderPart.getWorkOrderId());
					}
					if (loadEventItem != null) {
						double qty = StringUtil.getDoubleValue(item_qty.getText().toString(), 0);
						Log.e("MobiDebug", "loadEventItem qty in dialog save " + qty);
						loadEventItem.setQty(qty);
						loadEventItem.setSerialNumbers(item_sn.getText().toString());
						if (inSearchListPanel) {
							Log.e("MobiDebug", "In SearchPanel " + loadEventItem);
							if (searchLoadItemList.contains(loadEventItem)) {
								for (ParcelableLoadEventItem item : searchLoadItemList) {
									if (item.equals(loadEventItem)) {
										loadEventItem.setQty(loadEventItem.getQty() + item.getQty());
										if (item.getSerialNumbers() != null && item.getSerialNumbers().trim().length() > 0) {
											if (loadEventItem.getSerialNumbers() != null && loadEventItem.getSerialNumbers().length() > 0) {
												loadEventItem.setSerialNumbers(loadEventItem.getSerialNumbers() + "," + item.getSerialNumbers());
											} else {
												loadEventItem.setSerialNumbers(item.getSerialNumbers());
											}
										}
									}
								}
							}
							// Removing and then adding swaps the merged object in for the older
							// equal entry, since HashSet.add ignores an element equal to one
							// already present.
							searchLoadItemList.remove(loadEventItem);
							searchLoadItemList.add(loadEventItem);
							currentLoadEventItem = null;

							updateSearchResultList();
						} else {
							if (loadEventItemSet.contains(loadEventItem)) {

								boolean removed = loadEventItemSet.remove(loadEventItem);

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
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					removeEditProductDialog();
				}

			});

			break;

		}

		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	/**
	 * Shows the add panel for the current pick, which may be a product, a work order part or a
	 * selected item. The panel fills its rows according to product type, permissions and options.
	 * The add button writes the form into a new item that replaces any equal entry in
	 * loadEventItemSet; cancel returns to the lists unchanged.
	 */
	private void updateAddProductLayout() {
		tabs.setVisibility(View.GONE);
		addProductLayout.setVisibility(View.VISIBLE);
		Log.e("MobiDebug", "SHowing addProduct screen");
		updateTitle(getResources().getString(R.string.add_part));
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();

		TextView productName = (TextView) findViewById(R.id.invoice_item_product_name);
		TextView productDetail = (TextView) findViewById(R.id.invoice_item_product_details);
		EditText productPrice = (EditText) findViewById(R.id.invoice_item_product_price);
		EditText productQty = (EditText) findViewById(R.id.invoice_item_product_qty);
		EditText productRebate = (EditText) findViewById(R.id.invoice_item_product_rebate);
		TableRow invoiceRebateRow = (TableRow) findViewById(R.id.invoice_item_rebate_row);

		EditText productSerialNumbers = (EditText) findViewById(R.id.invoice_item_product_serialnumbers);
		EditText productDesc = (EditText) findViewById(R.id.invoice_item_product_desc);
		TableRow priceRow = (TableRow) findViewById(R.id.invoice_item_price_row);
		TableRow qtyRow = (TableRow) findViewById(R.id.invoice_item_qty_row);
		TableRow serialRow = (TableRow) findViewById(R.id.invoice_item_serial_numbers_row);
		TableRow descRow = (TableRow) findViewById(R.id.invoice_item_desc_row);
		CheckBox addToInvoice = (CheckBox) findViewById(R.id.add_to_invoice);
		CheckBox convertToAsset = (CheckBox) findViewById(R.id.convert_to_asset);
		ImageView imageView = (ImageView) findViewById(R.id.invoice_item_product_image);
		Spinner unitOfMeasure = (Spinner) findViewById(R.id.invoice_item_unit_of_measure);
		TableRow unitOfMeasureRow = (TableRow) findViewById(R.id.invoice_item_unit_of_measure_row);
		TableRow addInvoiceRow = (TableRow) findViewById(R.id.add_to_invoice_row);
		TableRow assetconvertRow = (TableRow) findViewById(R.id.convert_to_asset_row);

		LinearLayout productImageLayout = (LinearLayout) findViewById(R.id.product_image_layout);
		
		TableRow partNumberRow = (TableRow)findViewById(R.id.invoice_item_partNumber_row);
		scanPartNumber = (EditText)findViewById(R.id.invoice_item_part_number);
		ImageView scanPartNumberIcon = (ImageView)findViewById(R.id.scan_part_number);
		
		TableRow manufacturerRow = (TableRow)findViewById(R.id.invoice_item_manufacturer_row);
		EditText manufacturer = (EditText)findViewById(R.id.invoice_item_manufacturer);
		
		TextView productModel = (TextView) findViewById(R.id.invoice_item_product_model);
		TextView productSku = (TextView) findViewById(R.id.invoice_item_product_sku);
		
		TableRow productNameRow = (TableRow) findViewById(R.id.invoice_item_product_name_row);
		TableRow productModelRow = (TableRow) findViewById(R.id.invoice_item_product_model_row);
		TableRow productSkuRow = (TableRow) findViewById(R.id.invoice_item_product_sku_row);
		TableRow inventorySourceRow = (TableRow)findViewById(R.id.add_inventory_row);
		Spinner inventorySource = (Spinner)findViewById(R.id.item_inventory);
		TextView productInventoryText = (TextView)findViewById(R.id.invoice_item_product_inventory);
		TableRow productInventoryRow = (TableRow)findViewById(R.id.invoice_item_product_inventory_row);

		Spinner rebateSpinner = (Spinner) findViewById(R.id.invoice_item_rebate_spinner);
		
		productPrice.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		productQty.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		productRebate.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);

		productRebate.setText("");
		final boolean manageWorkOrderInventory = mApp.isManageWorkOrderInventory();
		 warehouseId = mApp.getUserWarehouseId();
		 
		// A work order part has no product object, so one is built from the part's fields to fill
		// the form. A selected item supplies its own product, or its part when it has no product.
		if (currentLoadEventItem != null && currentProduct == null && currentWorkOrderPart == null
				&& currentLoadEventItem.getProduct() == null) {
			currentWorkOrderPart = currentLoadEventItem.getWorkOrderPart();
		}
		if(currentWorkOrderPart != null && currentProduct == null){
			currentProduct = new ParcelableProduct();
			currentProduct.setProductId(currentWorkOrderPart.getProductId());
			currentProduct.setName(currentWorkOrderPart.getName());
			currentProduct.setCategoryName(currentWorkOrderPart.getCategoryName());
			currentProduct.setSubCategoryName(currentWorkOrderPart.getSubCategoryName());
			currentProduct.setModel(currentWorkOrderPart.getModel());
			currentProduct.setSku(currentWorkOrderPart.getSku());
    	} else if(currentLoadEventItem != null && currentProduct==null){
    		currentProduct = currentLoadEventItem.getProduct();
    	}
		Log.e("MobiDebug"," currentProduct in AddInvoiceItemProductActivity 0 pricesIncludes Tax" + currentProduct.isPriceIncludesTax());

		if (currentProduct != null) {
			
			productName.setText(currentProduct.getName());
			productPrice.setText("" +  currentProduct.getPrice());
			productQty.setText("1");	
			// Product type 1 that is not generic shows the image, model and SKU rows when they
			// have values. A generic type 1 hides the image layout. Type 3 keeps the layout but
			// hides the image, model and SKU. Part number and manufacturer rows are hidden in all
			// three cases.
			if (currentProduct.getProductType() == 1 && !currentProduct.isGenericPart()) {
				productImageLayout.setVisibility(View.VISIBLE);	
				partNumberRow.setVisibility(View.GONE);
				manufacturerRow.setVisibility(View.GONE);
								
				if (currentProduct.getImageUrl() != null && currentProduct.getImageUrl().length() > 0) {
					imageView.setVisibility(View.VISIBLE);			
					// The image URL is built from the app's HTTP protocol, the server address, the
					// product's image reference and the session token, with the no_image drawable
					// passed as the fallback image.
					String imageUrl = mApp.getHttpProtocol() + serverIp + "/api/device/document/" + currentProduct.getImageUrl() + "/view.html?tokenId=" + mApp.getTokenId();
					drawableManager.fetchDrawableOnThread(imageUrl, imageView, getResources().getDrawable(R.drawable.no_image));
				} else {
					imageView.setVisibility(View.GONE);
				}
				if (currentProduct.getModel() != null && !currentProduct.getModel().isEmpty()) {

					productModelRow.setVisibility(View.VISIBLE);
					productModel.setText(currentProduct.getModel());
				} else {
					productModelRow.setVisibility(View.GONE);
				}
				if (currentProduct.getSku() != null && !currentProduct.getSku().isEmpty()) {
					productSkuRow.setVisibility(View.VISIBLE);
					productSku.setText(currentProduct.getSku());
				} else {
					productSkuRow.setVisibility(View.GONE);
				}
			} else if (currentProduct.getProductType() == 1 && currentProduct.isGenericPart()) {
				productImageLayout.setVisibility(View.GONE);
				partNumberRow.setVisibility(View.GONE);
				manufacturerRow.setVisibility(View.GONE);
			} else if(currentProduct.getProductType() == 3){
				productImageLayout.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
				productSkuRow.setVisibility(View.GONE);
				productModelRow.setVisibility(View.GONE);
				partNumberRow.setVisibility(View.GONE);
				manufacturerRow.setVisibility(View.GONE);
			}
			descRow.setVisibility(View.VISIBLE);
			unitOfMeasureRow.setVisibility(View.GONE);
			priceRow.setVisibility(View.GONE);
			// The price row stays hidden unless an invoice, sales order or estimate is present and
			// the user lacks the CANNOT_VIEW_PRODUCT_PRICE restriction. Editing the price and
			// showing the rebate row each need their own permission.
			boolean canViewPrice = true;
			if (mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE)) {
				canViewPrice = false;
			}
			if(invoice != null || salesOrder != null || estimate != null){
				addInvoiceRow.setVisibility(View.GONE);
				if (canViewPrice) {
					priceRow.setVisibility(View.VISIBLE);
					invoiceRebateRow.setVisibility(View.VISIBLE);
					if (mApp.hasAccessTo(ActionTypeBO.CAN_EDIT_SALES_ITEM_PRICE)) {
						productPrice.setEnabled(true);
					} else {
						productPrice.setEnabled(false);
					}
					if (mApp.hasAccessTo(ActionTypeBO.CAN_EDIT_INVOICE_ITEM_REBATE)) {
						invoiceRebateRow.setVisibility(View.VISIBLE);
					} else {
						invoiceRebateRow.setVisibility(View.GONE);
					}
				} else {
					priceRow.setVisibility(View.GONE);
				}
			}else{
				addInvoiceRow.setVisibility(View.GONE);
			}
		}
			
		serialRow.setVisibility(View.GONE);
		// Rebate spinner ids are read back on add: id 1 means an amount, id 2 means a percent.
		ArrayAdapter<AdapterItem> rebateAdapter = new ArrayAdapter<AdapterItem>(this, R.layout.multiline_spinner_item);
		rebateAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
		rebateAdapter.add(new AdapterItem(1L, getResources().getString(R.string.rebate_amount)));
		rebateAdapter.add(new AdapterItem(2L, getResources().getString(R.string.rebate_percent)));

		rebateSpinner.setAdapter(rebateAdapter);

		// With an action item, the convert option comes from WorkOrderAddPartsConvertToAssetFlag,
		// except when its type id is 32. Without an action item, it is on only when an invoice is
		// present. Either way, the row shows only if the product also allows conversion.
		boolean convertToAssetFlag = false;
		if (actionItem != null) {
			if(actionItem.getActionItemTypeId() != 32){
				convertToAssetFlag = actionItem.getBooleanOption("WorkOrderAddPartsConvertToAssetFlag");
			}
			
		} else {
			if (invoice != null) {
				convertToAssetFlag = true;
			}
		}
		if (convertToAssetFlag && currentProduct != null && currentProduct.isCanConvertIntoAsset()) {
			assetconvertRow.setVisibility(View.VISIBLE);
			convertToAssetFlag = true;
		} else {
			assetconvertRow.setVisibility(View.GONE);
			convertToAssetFlag = false;
		}
		final boolean sendAssetData = convertToAssetFlag;
		
		// A work order part or a product pick yields a freshly converted item, overriding the
		// selected item kept first. The add button fills this object and swaps it for any equal
		// entry.
		final ParcelableLoadEventItem tmpLoadEventItem;
		ParcelableLoadEventItem otherTmpItem = null; 
		
		if(currentLoadEventItem != null){
			otherTmpItem = currentLoadEventItem;
		}
		if(currentWorkOrderPart != null){
			otherTmpItem = convertToLoadEventItem(currentWorkOrderPart, currentWorkOrderPart.getWorkOrderId());
		}else if(currentProduct != null){
			otherTmpItem = convertToLoadEventItem(currentProduct);
		}
			tmpLoadEventItem = otherTmpItem;
		productDesc.setText("");
		addToInvoice.setChecked(true);
		convertToAsset.setChecked(false);
		productSerialNumbers.setText("");
		// Editing an existing pick restores its comments, quantity and rebate, replacing the
		// quantity of 1 set earlier.
		if (currentLoadEventItem != null) {
			productDesc.setText(currentLoadEventItem.getComments());
			productQty.setText("" + currentLoadEventItem.getQty());
			productRebate.setText("" + currentLoadEventItem.getRebate());
		}
		
		final TableRow serialRowTab = serialRow;
		// The serial number row follows the convert-to-asset checkbox, because conversion needs
		// serial numbers.
		convertToAsset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v instanceof CheckBox) {
					CheckBox buttonchecked = (CheckBox) v;
					if (buttonchecked.isChecked()) {
						serialRowTab.setVisibility(View.VISIBLE);
					} else {
						serialRowTab.setVisibility(View.GONE);
					}

				}
			}

		});
		// The inventory rows appear only when work order inventory is managed and the item is not
		// generic, not non-inventory and not product type 3. Availability is the warehouse plus
		// the user quantity, for example 4 + 2 shown as 6.0, and tapping it opens the inventory
		// search.
		final boolean inventorySourceVisible = manageWorkOrderInventory && !tmpLoadEventItem.isGenericPart() && !tmpLoadEventItem.isNonInventory() && (!(tmpLoadEventItem.getProductTypeId() == 3));
		if (inventorySourceVisible) {
			productInventoryRow.setVisibility(View.VISIBLE);
			double productInventory = currentProduct.getQtyAvailable() + currentProduct.getUserQtyAvailable();
			productInventoryText.setText("" + productInventory);
			
			SpannableString content = new SpannableString("" + productInventory);		    
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);		    
			productInventoryText.setText(content);
			
			productInventoryText.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent inIntent = new Intent(AddPartsInvoiceEventActivity.this, SearchInventoryActivity.class);
					inIntent.putExtra("product", currentProduct);
					startActivityForResult(inIntent,SEARCH_INVENTORY_ACTIVITY);
				}
			});
			inventorySourceRow.setVisibility(View.VISIBLE);
			ArrayAdapter<AdapterItem> inventoryTypeAdapter = new ArrayAdapter<AdapterItem>(this,
					R.layout.multiline_spinner_item);
			inventoryTypeAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
			
			String inventoryString = getResources().getString(R.string.inventory);
			String wareHouseInventoryString = getResources().getString(R.string.warehouse_inventory);
			String wareHouseString = wareHouseInventoryString;
			if(mApp.getUserWarehouseName() != null && !mApp.getUserWarehouseName().isEmpty()){
				wareHouseString = mApp.getUserWarehouseName() + " " + inventoryString;
			}
			// Spinner ids are read on add: 0 is the user's own stock, 1 is the warehouse and 2 is
			// non-inventory. The warehouse label falls back to the generic string when the user
			// has no warehouse name.
			inventoryTypeAdapter.add(new AdapterItem(0, mApp.getUserName()+" "+inventoryString));
			inventoryTypeAdapter.add(new AdapterItem(1, wareHouseString));
			inventoryTypeAdapter.add(new AdapterItem(2, getResources().getString(R.string.non_inventory)));
			inventorySource.setAdapter(inventoryTypeAdapter);
			if(currrentProductLocal){
				inventorySource.setSelection(0);
			} else {
				inventorySource.setSelection(1);
			}
			
		} else {
			inventorySourceRow.setVisibility(View.GONE);
			productInventoryRow.setVisibility(View.GONE);
		}

		Button cancelButton = (Button) findViewById(R.id.add_product_l_cancel);
		Button addButton = (Button) findViewById(R.id.add_product_l_add);
		
		scanPartNumberIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				scan(SCAN_PART_NUMBER);
			}
		});
		// Validates the form and writes every field into tmpLoadEventItem. An empty quantity or
		// one that parses to 0, including unparsable text, is flagged on the field. With
		// convert-to-asset checked, empty serial numbers are also flagged. Any error keeps the
		// panel open and leaves the selection untouched.
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				boolean errorInForm = false;
				if (tmpLoadEventItem != null) {
					tmpLoadEventItem.setEntityId(currentProduct.getProductId());
					String qty = productQty.getText().toString();
					double rebate = StringUtil.getDoubleValue(productRebate.getText().toString(), 0);
					if (qty == null || qty.trim().length() == 0) {
						String invalidQtyString = getResources().getString(R.string.invalid_qty_view);
						productQty.setError(invalidQtyString);
						errorInForm = true;
	
					} else {
						double QtyInt = StringUtil.getDoubleValue(productQty.getText().toString(), 0);
						if (QtyInt == 0) {
							String invalidQtyZeroString = getResources().getString(R.string.invalid_qty_zero);
							ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
							SpannableStringBuilder ssbuilder = new SpannableStringBuilder(invalidQtyZeroString);
							ssbuilder.setSpan(fgcspan, 0, invalidQtyZeroString.length(), 0);
							productQty.setError(ssbuilder);
							errorInForm = true;
						}
						tmpLoadEventItem.setQty(StringUtil.getDoubleValue(productQty.getText().toString(), 0));
					}
	
					// An unparsable or empty price is stored as 0.
					double price = StringUtil.getDoubleValue(productPrice.getText().toString(), 0);
					tmpLoadEventItem.setPrice(price);
					
					tmpLoadEventItem.setComments(productDesc.getText().toString());
					tmpLoadEventItem.setRebate(rebate);
					
					// setRebate has already stored the value above. Choosing percent (id 2) also
					// records it as the rebate percent.
					if (((AdapterItem) rebateSpinner.getSelectedItem()).getId() == 2L) {
						tmpLoadEventItem.setRebatePercent(rebate);
					} else {
						tmpLoadEventItem.setRebate(rebate);
					}
					
					String partNumberString = scanPartNumber.getText().toString();
					if(partNumberString != null && !partNumberString.isEmpty()){
						Log.e("MobiDebug", "partNumberText " + partNumberString);
						tmpLoadEventItem.setPartNumber(partNumberString);	
					}
					
					String manufacturerString = manufacturer.getText().toString();
					if(manufacturerString != null && !manufacturerString.isEmpty()){
						Log.e("MobiDebug", "manufacturerText " + manufacturerString);
						tmpLoadEventItem.setManufacturer(manufacturerString);
					}
				
					tmpLoadEventItem.setAddToInvoice(addToInvoice.isChecked());
					if (sendAssetData) {
						tmpLoadEventItem.setConvertToAsset(convertToAsset.isChecked());
						String serialNumbers = productSerialNumbers.getText().toString();
						tmpLoadEventItem.setSerialNumbers(serialNumbers);

						if (convertToAsset.isChecked() && (serialNumbers == null || serialNumbers.isEmpty())) {
							errorInForm = true;
							String serialNumbersString = getResources()
									.getString(R.string.need_serial_numbers_for_asset_conversion);
							ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
							SpannableStringBuilder ssbuilder = new SpannableStringBuilder(serialNumbersString);
							ssbuilder.setSpan(fgcspan, 0, serialNumbersString.length(), 0);
							productSerialNumbers.setError(ssbuilder);
						}
					}
					// This uses the same visibility test as the inventory rows. Ids 0 and 1 mark
					// the item fulfilled from the logged-in user or from the user's warehouse,
					// while id 2 marks it non-inventory with no source. Items outside the test are
					// always non-inventory.
					if (manageWorkOrderInventory && !tmpLoadEventItem.isGenericPart() && !tmpLoadEventItem.isNonInventory()
							&& tmpLoadEventItem.getProductTypeId() != 3) {
						AdapterItem item = (AdapterItem)inventorySource.getSelectedItem();
						if(item.getId()==0){
							tmpLoadEventItem.setInventoryStatus(InvoiceItemInventoryStatusType.FULFILLED.getId());
							tmpLoadEventItem.setInventorySourceId(mApp.getLoggedInUserId());
							tmpLoadEventItem.setInventorySourceType(InvoiceItemInventorySourceType.USER.getId());
						} else if(item.getId()==1){
							tmpLoadEventItem.setInventoryStatus(InvoiceItemInventoryStatusType.FULFILLED.getId());
							tmpLoadEventItem.setInventorySourceId(warehouseId);
							tmpLoadEventItem.setInventorySourceType(InvoiceItemInventorySourceType.WAREHOUSE.getId());
						}else if(item.getId()==2){
							tmpLoadEventItem.setInventoryStatus(InvoiceItemInventoryStatusType.NON_INVENTORY.getId());
							tmpLoadEventItem.setInventorySourceId(0);
							tmpLoadEventItem.setInventorySourceType(0);
						}else if(item.getId()==3){
							tmpLoadEventItem.setInventoryStatus(InvoiceItemInventoryStatusType.BACK_ORDER.getId());
							tmpLoadEventItem.setInventorySourceId(0);
							tmpLoadEventItem.setInventorySourceType(0);
							tmpLoadEventItem.setPartStatus(WorkOrderPartStatusType.MISSING.getId());
						}
					} else {
						tmpLoadEventItem.setInventoryStatus(InvoiceItemInventoryStatusType.NON_INVENTORY.getId());
						tmpLoadEventItem.setInventorySourceId(0);
						tmpLoadEventItem.setInventorySourceType(0);
					}
					// Only an error-free form replaces any equal selected item with this one,
					// clears the current pick and returns to the tab lists.
					if (!errorInForm) {
						if (loadEventItemSet.contains(tmpLoadEventItem)) {
							loadEventItemSet.remove(tmpLoadEventItem);
						}
						loadEventItemSet.add(tmpLoadEventItem);
						currentWorkOrderPart = null;
						currentProduct = null;
						currentLoadEventItem = null;
						updateLoadItemList(false);
					}
				}
			}
	
		});
		// Clears the quantity error and the current pick, then returns to the lists without
		// touching the selection.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.e("MobiDebug", "Back To Product Search");
				productQty.setError(null);
				currentWorkOrderPart = null;
				currentProduct = null;
				currentLoadEventItem = null;
				updateLoadItemList(false);
			}
		});

	}
}
