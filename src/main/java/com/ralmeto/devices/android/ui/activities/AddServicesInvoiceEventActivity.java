/*
 * Lets a user pick parts or services for a work order, invoice, sales order or estimate, and saves
 * the picks as one load event. createUI reads the launch extras and starts async catalog and
 * local-inventory queries; each result comes back through updateFields, which stores the list and
 * calls updateLoadItemList to redraw the tabs. Picks come from tapping list rows, searching,
 * barcode scans, rapid multi-scans or RFID reads, and all of them end up in the shared
 * loadEventItemSet. Tapping a row opens the add-product form, whose Add button replaces that item
 * in the set. Save either returns the event to the caller or sends it to the server, first through
 * a form when the action item names one.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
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
import android.widget.ScrollView;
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
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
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

/**
 * Uses inherited members such as layoutId, title, drawableManager, serverIp, ssl, queryResult,
 * actionMenuItems and useNaturalOrientation. It also calls the inherited helpers scan,
 * scanMultiple, goToRfidReader, updateTitle, createActionMenu and getWorkOrderFromExtras. The
 * per-item edit state lives in the current* fields, which updateAddProductLayout and the edit
 * dialog read and then clear.
 */
public class AddServicesInvoiceEventActivity extends
		ImageListBaseActivity {

	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000 ms. That is below the int limit of 2,147,483,647, so the
	 * int product does not overflow before it is widened to long.
	 */
	private static final long DAY_IN_MILLIS = 1000 * 60 * 60 * 24;

	/**
	 * Dialog ids passed to showDialog/removeDialog and matched in onCreateDialog, which builds
	 * only the EDIT_PRODUCT_DIALOG_ID case itself and hands any other id to the superclass.
	 */
	private static final int EDIT_DELIVERY_ITEM_DIALOG_ID = 1956;
	private static final int EDIT_PRODUCT_DIALOG_ID = 1958;

	/**
	 * Request codes for startActivityForResult-style launches, each matched in onActivityResult.
	 * SCAN_DELIVERY_ITEMS_REQUESTCODE serves both single and rapid scans, LOAD_EVENT_MOBIFORM the
	 * form filled before sending, SCAN_RFID the RFID reader and SCAN_PART_NUMBER the part number
	 * field of the add-product form.
	 */
	private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;
	private static final int LOAD_EVENT_MOBIFORM = 1959;
	private static final int WORKORDER_LIST_DETAILS = 1942;
	private static final int SCAN_RFID = 1961;
	private static final int SCAN_PART_NUMBER = 1962;

	protected ParcelableWorkOrderSearch search = null;
	private WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();
	private EditText assignedDateText = null;
	private Button doneButton;
	private Button cancelButton;

	List<ParcelableWorkOrder> workOrders = null;
	private long currentDate = System.currentTimeMillis();

	private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");

	private Dialog workOrderSearchDialog = null;
	private LinearLayout deliveryListLayout = null;
	private ListAdapter adapter = null;
	static final int DATE_DIALOG_ID = 7;
	int dDay;
	int dMonth;
	int dYear;
	/**
	 * Filled by addSerialNumberCheckRow. Every row's checkbox goes into the list, and its listener
	 * keeps selectedSerialNumbers equal to the serial numbers currently ticked.
	 */
	private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();
	private Set<String> selectedSerialNumbers = new HashSet<String>();
	/**
	 * When true, update and the list redraws launch the scanner again as soon as they have drawn,
	 * giving continuous scanning. onActivityResult sets it back to false whenever a scanner or
	 * RFID read returns without RESULT_OK.
	 */
	private boolean scanMode = false;
	private boolean assetFlag = true;
	private boolean partsFlag = true;
	private boolean deliveryItemsFlag = true;
	private boolean workOrderItemsFlag = true;
	private ParcelableWorkOrder currentWorkOrder;
	private ParcelableDeliveryItem currentDeliveryItem;
	private ParcelableInstalledProduct asset;
	private List<ParcelableRecipient> recipientList;
	private ParcelableActionItem actionItem = null;
	private ParcelableActionItemResult actionItemResult = null;
	private ParcelableEntityAction entityAction;
	private ParcelableEntityActionUpdate entityActionUpdate;
	private long loadEventUserId = 0;
	private Button loadButton;
	private Button woLoadButton;
	private Button woCancelButton;
	private Button userLoadButton;
	private Button userCancelButton;
	/**
	 * The picks that Save sends. Being a HashSet, it keeps an existing equal element on add, so
	 * every edit path removes the old entry first to make the new quantity and fields stick.
	 */
	private Set<ParcelableLoadEventItem> loadEventItemSet = new HashSet<ParcelableLoadEventItem>();
	private List<ParcelableInstalledProduct> freeLoadAssetList = new ArrayList<ParcelableInstalledProduct>();
	private List<ParcelableProduct> freeLoadProductList = new ArrayList<ParcelableProduct>();
	private List<ParcelableProduct> searchResultList = new ArrayList<ParcelableProduct>();
	private LinearLayout loadItemLayout;
	private LinearLayout woItemLayout;
	private LinearLayout userItemLayout;
	private RelativeLayout loadItemListScrollView;
	private RelativeLayout woListScrollView;
	private RelativeLayout userListScrollView;
	private EditText searchText;
	private EditText loadEventSearchText;
	/**
	 * Picks made in the search results panel. The panel's done button merges them into
	 * loadEventItemSet, and its cancel button discards them.
	 */
	private Set<ParcelableLoadEventItem> searchLoadItemList = new HashSet<ParcelableLoadEventItem>();
	private ParcelableLoadEvent loadEvent;
	/**
	 * Set true by updateSearchResultList and false by updateLoadItemList. The edit dialog's save
	 * button uses it to decide whether the edited item goes into searchLoadItemList or
	 * loadEventItemSet.
	 */
	private boolean inSearchListPanel = false;
	private long customerId = 0;
	private long entityActionId = 0;
	private long entityActionMobiFormId = 0;
	private static final int SEARCH_WORKORDER_DIALOG_ID = 2;
	protected ParcelableWorkOrderPart currentWorkOrderPart;
	private ParcelableCustomer customer;
	/**
	 * Codes that matched nothing locally or on the server. They are shown as an underlined line
	 * above the list that opens showTagsNotFoundDialog, and the set is rebuilt each time a
	 * multi-scan result arrives.
	 */
	protected Set<String> tagListNotFound = new HashSet<String>();
	private ImageView scanIcon;
	private ImageView searchIcon;
	private ImageView rapidScanIcon;
	/**
	 * Read from the action item option WorkOrderAddPartsType (0 when absent). A value of 2 lets
	 * catalog items exceed stock in the add-product form.
	 */
	private int workOrderAddPartsType = 0;
	private List<ParcelableProduct> defaultProductList = new ArrayList<ParcelableProduct>();
	private List<ParcelableWorkOrderPart> defaultWorkOrderPartList = new ArrayList<ParcelableWorkOrderPart>();
	private ImageView scanDeliverIcon;
	private ImageView searchDeliverIcon;
	private EditText scanPartNumber;
	/**
	 * rapidScan chooses the multi-code path in onActivityResult. scanContent accumulates single
	 * codes there as "A1;B2;" across repeated scanner launches, and on the single path it holds
	 * the code whose server lookup is pending.
	 */
	private boolean rapidScan = false;
	/**
	 * Codes sent to the server in the last multi-tag query. The QUERY_SCAN_MULTIPLE_PRODUCT_LIST
	 * result is compared against it to work out which codes are still unknown.
	 */
	protected Set<String> tagsNotFoundLocally = new HashSet<String>();
	private LinearLayout searchLayout;
	private LinearLayout deliverSearchLayout;
	private Button resultCancelButton;
	private RelativeLayout searchResultScrollView;
	private LinearLayout searchResultLayout;
	private LinearLayout tagNotFoundLayout;
	private TextView tagsNotFoundText;
	protected long defaultCategoryId = 0;
	/**
	 * Defaults to 1 and is replaced by the productTypeId extra. With 3, every title, label and
	 * message switches to the service strings and the local inventory search is skipped. With 1,
	 * the add-product form checks quantities against stock.
	 */
	private int productTypeId = 1;
	private List<ParcelableProduct> localProductList = new ArrayList<ParcelableProduct>();
	TabHost tabs;
	protected Button dueDateOk;
	protected Button dueCancel;
	protected TableLayout dueDateLayout;
	protected EditText dueDateText;
	private LinearLayout addProductLayout;
	protected ParcelableProduct currentProduct;
	private CheckBox allSerialNmbersChecked;
	protected TextView deliveryHeaderText;
	private String tokenId;
	/**
	 * True only when the row tapped came from the local inventory list. The form then marks its
	 * item with inventory type 2 and checks stock without needing the manage-inventory setting.
	 */
	private boolean currrentProductLocal = false;
	private ParcelableInvoice invoice;
	private ParcelableSalesOrder salesOrder;
	private ParcelableEstimate estimate;
	private ParcelableLoadEventItem currentLoadEventItem;
	private ParcelableWorkOrder workOrder;
	private String workOrdersTitle;
	private ParcelableInstalledProduct currentAsset;
	private String scanContent;

	@Override
	public void createUI() {
		// Must be set before setContentView below, which inflates this layout.
		layoutId = R.layout.add_services_tab_event;

		final RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		workOrdersTitle = getResources().getString(R.string.add_parts);
		// Every extra is optional. A missing key leaves the field at its declared default, so a
		// bare launch runs with productTypeId 1, no work order and customerId 0.
		Bundle extras = getIntent().getExtras();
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
			// The title switches only when productTypeId arrives as 3. Any other value keeps the
			// add_parts title set above.
			if (extras.containsKey("productTypeId")) {
				productTypeId = extras.getInt("productTypeId");

				if (productTypeId == 3) {
					workOrdersTitle = this.getResources().getString(R.string.add_services);
				}
			}
		}
		title = workOrdersTitle;

		setContentView(layoutId);
		// Starts empty. sendLoadEvent replaces it with the event being saved when a form must be
		// filled first, so onActivityResult can attach the filled form id to it.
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
		// The views built from here on use this new manager, so it needs the server address and
		// SSL flag set again.
		drawableManager = new DrawableManager();
		drawableManager.setServerIp(serverIp);
		drawableManager.setSsl(ssl);

		// A TabHost found by id, rather than one owned by a TabActivity, needs setup() before
		// addTab, or adding tabs fails.
		tabs = (TabHost) findViewById(R.id.tabhost);
		tabs.setup();

		// Each tab is half the screen wide and 64 dp tall. On a 1080 px wide screen with density
		// 3.0 that gives 540 x 192 px.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthInPx = dm.widthPixels / 2;
		int heightInPx = (int) (64 * dm.density);

		// Catalog tab first, showing catalog_layout; the work order tab second, showing
		// wo_product_layout. buildTabIndicator hides the icon, so only the title appears on each
		// tab.
		TabHost.TabSpec tspec1 = tabs.newTabSpec(getResources().getString(R.string.parts_catalog));
		tspec1.setContent(R.id.catalog_layout);
		tspec1.setIndicator(buildTabIndicator(getResources().getString(R.string.parts_catalog),
				getResources().getDrawable(R.drawable.tab_custom_active), widthInPx, heightInPx));
		tabs.addTab(tspec1);

		TabHost.TabSpec tspec2 = tabs.newTabSpec(getResources().getString(R.string.parts_wo));
		tspec2.setContent(R.id.wo_product_layout);
		tspec2.setIndicator(buildTabIndicator(getResources().getString(R.string.parts_wo),
				getResources().getDrawable(R.drawable.tab_custom_inactive), widthInPx, heightInPx));
		tabs.addTab(tspec2);
		// Only the SANITECH_ID client searches as the user types
		if (app.getClientId() != MobiConstants.SANITECH_ID) {
			loadEventSearchText.setVisibility(View.VISIBLE);
			deliveryHeaderText.setVisibility(View.GONE);
		} else {
			loadEventSearchText.setVisibility(View.VISIBLE);
			deliveryHeaderText.setVisibility(View.GONE);
			loadEventSearchText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// The search runs only once the text ends with the Enter that closes a typed
					// or wedge-scanned code and the trimmed text has at least five characters, so
					// the whole code is matched once, not each part of it on the way.
					String value = loadEventSearchText.getText().toString();
					// And then we can search accordingly
					if (value != null && value.endsWith("\n") && value.trim().length() > 4) {
						// The trimmed code is first matched against the recommended work order
						// parts. A local hit clears the field and redraws. Otherwise the code is
						// kept in scanContent and sent to the server, and the
						// QUERY_SCAN_PRODUCT_LIST branch of updateFields clears the field when the
						// reply arrives.
						value = value.trim();
						if (!scanLoadItem(value)) {
							scanContent = value;
							scanProductList(scanContent);
						} else {
							loadEventSearchText.setText("");
							updateLoadItemList(false);
						}
					}

				}
			});
		}

		// Both options fall back to the 0 passed here. A category above 0 then limits both the
		// initial searches and every section drawn by updateLoadItemList to that category.
		if (actionItem != null) {
			workOrderAddPartsType = actionItem.getIntOption("WorkOrderAddPartsType", 0);
			defaultCategoryId = actionItem.getLongOption("WorkOrderAddPartsCategory", 0);
			Log.e("MobiDebug", "WorkOrderAddPartsType: " + workOrderAddPartsType);

		}
		useNaturalOrientation = true;
		defaultProductList.clear();
		defaultWorkOrderPartList.clear();
		// Resolves the customer in order: the customerId extra, then the work order's customer,
		// then the customer extra, then the sales order's customer, then the estimate's. For
		// example, with no customerId extra and a work order whose customer id is 42, the result
		// is 42.
		if (customerId <= 0 && workOrder != null
				&& workOrder.getCustomer() != null
				&& workOrder.getCustomer() != null) {
			customerId = workOrder.getCustomer().getCustomerId();
		} else if (customerId <= 0) {
			if (customer != null) {
				customerId = customer.getCustomerId();
			} else if (salesOrder != null && salesOrder.getCustomer() != null) {
				customerId = salesOrder.getCustomer().getCustomerId();
			} else if (estimate != null && estimate.getCustomer() != null) {
				customerId = estimate.getCustomer().getCustomerId();
			}
		}
		Log.e("MobiDebug", "customerId  " + customerId);
		ParcelableProductSearch productSearch = new ParcelableProductSearch();
		if (defaultCategoryId > 0) {
			productSearch.setCategoryId(defaultCategoryId);
		}

		// Recommended parts come only from the launching work order. An empty or missing part list
		// leaves the empty default in place.
		if (workOrder != null && workOrder.getWorkOrderPartList() != null
				&& !workOrder.getWorkOrderPartList().isEmpty()) {
			defaultWorkOrderPartList = workOrder.getWorkOrderPartList();
		}

		// The catalog query uses inventory type 1. Its result replaces defaultProductList in
		// updateFields and triggers a redraw.
		searchProductList(productSearch);

		ParcelableProductSearch localProductSearch = new ParcelableProductSearch();
		if (defaultCategoryId > 0) {
			localProductSearch.setCategoryId(defaultCategoryId);
		}
		// Services have no local stock, so only parts and products query local inventory with type
		// 2.
		if (productTypeId != 3) {
			searchLocalInventoryProductList(localProductSearch);
		}

		// Hands the inherited queryResult to updateFields. For any query type without its own
		// branch, that calls update, which wires the icons and draws the first list.
		updateFields(queryResult);

	}

	/**
	 * Fills in product type, inventory type 1, the customer and any default category on the passed
	 * search, then runs the default-list query. Its result replaces defaultProductList, the same
	 * list the catalog search fills.
	 */
	private void searchDefaultProductList(ParcelableProductSearch productSearch) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_SEARCH_DEFAULT_PRODUCT_LIST);
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) this
				.getApplication();
		productSearch.setProductType(productTypeId);
		productSearch.setInventoryType(1);
		productSearch.setCustomerId(customerId);
		if (defaultCategoryId > 0) {
			productSearch.setCategoryId(defaultCategoryId);
		}
		query.addAttribute("searchProduct", productSearch);

		Log.e("MobiDebug", "searching for products with inventoryType  "
				+ productSearch.getInventoryType());
		task.execute(query);

	}

	/**
	 * Queries local inventory with inventory type 2. The category, if any, is set by the caller
	 * before this runs.
	 */
	private void searchLocalInventoryProductList(
			ParcelableProductSearch productSearch) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_SEARCH_LOCAL_PRODUCT_LIST);
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) this
				.getApplication();

		Log.e("MobiDebug", "searching for products with string  "
				+ productSearch.getDesc());
		productSearch.setProductType(productTypeId);
		productSearch.setInventoryType(2);
		productSearch.setCustomerId(customerId);

		query.addAttribute("searchProduct", productSearch);
		Log.e("MobiDebug", "searching for products with inventoryType  "
				+ productSearch.getInventoryType());
		task.execute(query);

	}

	/**
	 * Used by createUI and by both search icons. The icons pass the text of loadEventSearchText as
	 * the description and no category, so the result may include products outside
	 * defaultCategoryId until updateLoadItemList filters them.
	 */
	private void searchProductList(ParcelableProductSearch productSearch) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) this
				.getApplication();
		productSearch.setProductType(productTypeId);
		productSearch.setInventoryType(1);
		productSearch.setCustomerId(customerId);
		query.addAttribute("searchProduct", productSearch);
		Log.e("MobiDebug", "searching for products with inventoryType  "
				+ productSearch.getInventoryType());
		task.execute(query);

	}

	/**
	 * Callers set the scanContent field before calling. The reply handler records that field, not
	 * this parameter, as not found when nothing matches.
	 */
	private void scanProductList(String scanContent) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_SCAN_PRODUCT_LIST);
		ParcelableProductSearch productSearch = new ParcelableProductSearch();
		productSearch.setDesc(scanContent);
		Log.e("MobiDebug", "searching for products with string  "
				+ productSearch.getDesc());

		query.addAttribute("searchProduct", productSearch);
		productSearch.setCustomerId(customerId);
		task.execute(query);

	}

	private void scanMultipleTagsFromServer(Set<String> tagsNotFound) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_SCAN_MULTIPLE_PRODUCT_LIST);

		// All tags are sent in one request, separated by ';'
		String contentString = "";
		// For the tags {"A1", "B2"} this builds "A1;B2;", with the order set by HashSet iteration.
		// The request carries no customer id.
		StringBuilder sb = new StringBuilder();
		for (String tag : tagsNotFound) {
			sb.append(tag);
			sb.append(";");
		}
		contentString = sb.toString();
		ParcelableProductSearch productSearch = new ParcelableProductSearch();
		productSearch.setDesc(contentString);
		query.addAttribute("searchProduct", productSearch);
		task.execute(query);

	}

	/**
	 * The asset id is attached only when an asset extra was given. The QUERY_ADD_PARTS_EVENT
	 * branch of updateFields handles the server reply.
	 */
	private void querySendDeliveryEvent(ParcelableLoadEvent loadEvent) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		Log.e("MobiDebug", " send delivery event ");
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_ADD_PARTS_EVENT);

		if (asset != null) {
			loadEvent.setAssetId(asset.getInstalledProductId());
		}
		query.addAttribute("loadEvent", loadEvent);
		task.execute(query);

	}

	/**
	 * When the action item names a form (entity id above 0), the form is opened first. The event
	 * is kept in the field so that onActivityResult can add the filled form id and send it.
	 * Otherwise the event is sent at once.
	 */
	private void sendLoadEvent(ParcelableLoadEvent loadEvent) {
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		Log.e("MobiDebug", " app loadEventMobiformId "
				+ app.getLoadEventMobiformId());

		if (actionItem != null) {
			if (actionItem.getEntityId() > 0) {
				this.loadEvent = loadEvent;
				Intent i = new Intent(this,
						FormEditActivity.class);
				i.putExtra("formId", actionItem.getEntityId());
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
	 * Dispatches on the query type of the finished async task. The list branches store their
	 * results and redraw. The two add-parts and scan branches also react to the reply. Every call,
	 * including one that has just called finish, ends by rebuilding the action menu.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResults) {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		if (queryResults
				.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST) {
			this.queryResult = queryResults;
			workOrders = ((ListQueryResultsDTO) queryResults).getList();
			update(false);
		} else if (queryResults
				.getQueryType() == QueryTypeEnum.QUERY_SEARCH_DEFAULT_PRODUCT_LIST) {
			this.queryResult = queryResults;
			defaultProductList = ((ListQueryResultsDTO) queryResults).getList();
			updateLoadItemList(false);
		} else if (queryResults
				.getQueryType() == QueryTypeEnum.QUERY_SEARCH_LOCAL_PRODUCT_LIST) {
			this.queryResult = queryResults;
			localProductList = ((ListQueryResultsDTO) queryResults).getList();
			Log.e("MobiDebug", " Got restuls for searchLocalProductList "
					+ defaultProductList.size());
			updateLoadItemList(false);
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) {
			// Catalog and default searches both write defaultProductList, so whichever reply
			// arrives last decides what the catalog section shows.
			this.queryResult = queryResults;
			defaultProductList = ((ListQueryResultsDTO) queryResults).getList();
			Log.e("MobiDebug", " Got restuls for searchProductList "
					+ defaultProductList.size());
			updateLoadItemList(false);
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_SCAN_PRODUCT_LIST) {
			this.queryResult = queryResults;
			List<ParcelableProduct> products = ((ListQueryResultsDTO) queryResults)
					.getList();
			// Exactly one match is added to the selection. Several matches open the search panel
			// so the user can choose. No match records the pending scanContent in tagListNotFound
			// and redraws.
			if (products != null && products.size() > 0) {
				if (products.size() == 1) {
					ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(products
							.get(0));
					loadEventItemSet.add(loadEventItem);
					loadEventSearchText.setText("");
					// AddToInvoice comes from the action item option and is set on the same item
					// object that was just added.
					if (actionItem != null) {
						loadEventItem.setAddToInvoice(actionItem.getBooleanOption("AddToInvoice"));
					}
					updateLoadItemList(false);
				} else {
					searchResultList = products;
					updateSearchResultList();
					loadEventSearchText.setText("");
					Toast.makeText(AddServicesInvoiceEventActivity.this,
							getResources().getString(R.string.more_than_one_item_found_for_scan), Toast.LENGTH_LONG)
							.show();
				}

			} else {
				tagListNotFound.add(scanContent);
				loadEventSearchText.setText("");
				updateLoadItemList(false);
			}

		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_SCAN_MULTIPLE_PRODUCT_LIST) {
			this.queryResult = queryResults;
			tagListNotFound.clear();
			List<ParcelableProduct> products = ((ListQueryResultsDTO) queryResults)
					.getList();
			Set<String> tagsFound = new HashSet<String>();
			if (products != null && products.size() > 0) {
				for (ParcelableProduct product : products) {
					Log.d("MobiDebug", "tagListNotFound adding " + product);
					ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(product);
					if (loadEventItem.getScanCode() != null
							&& tagsNotFoundLocally.contains(loadEventItem
									.getScanCode())) {
						tagsFound.add(loadEventItem.getScanCode());
					}
					loadEventItemSet.add(loadEventItem);
				}

			}

			for (String s : tagsNotFoundLocally) {
				if (!tagsFound.contains(s)) {
					tagListNotFound.add(s);
					Log.d("MobiDebug", "tagListNotFound adding " + s);
				}
			}
			updateLoadItemList(false);

		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS) {
			this.queryResult = queryResults;

			updateLoadItemList(scanMode);
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH) {
			this.search = (ParcelableWorkOrderSearch) ((ObjectQueryResultsDTO) queryResults)
					.getObj();
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_PARTS_EVENT) {
			ObjectQueryResultsDTO objectResults = (ObjectQueryResultsDTO) queryResults;
			if (queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				String message = getResources().getString(
						R.string.successful_add_parts_event_message);
				if (productTypeId == 3) {
					message = this.getResources().getString(
							R.string.successful_add_services_event_message);
				}
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				if (this.actionItem != null) {
					Intent returnIntent = new Intent();
					setResult(RESULT_OK, returnIntent);
					returnIntent.putExtra("actionItem", this.actionItem);
					if (this.actionItemResult != null) {
						ParcelableLoadEvent loadEvent = (ParcelableLoadEvent) objectResults
								.getObj();
						if (loadEvent != null
								&& loadEvent.getLoadEventId() > 0) {
							actionItemResult
									.setEntityTypeId(RalmeToEntityType.ASSET_DELIVERY_EVENT
											.getId());
							actionItemResult.setEntityId(loadEvent
									.getLoadEventId());
							actionItemResult
									.setTimestamp(System.currentTimeMillis());
							this.actionItem
									.setActionItemStatusId(3);
							returnIntent.putExtra("actionItemResult",
									actionItemResult);
						}
					}
				}
				this.finish();
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.failed_deliver_event_message),
						Toast.LENGTH_LONG).show();
			}
		} else {
			// Any other query type, including recipients, redraws through update, which also
			// rewires the search and scan icons.
			this.update(scanMode);
		}
		// Slot 0 gets the RFID entry. Tapping it launches the RFID reader with SCAN_RFID, and the
		// tags it returns come back to onActivityResult.
		actionMenuItems = new ActionMenuItem[7];
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("nav_rfid_over",
				R.drawable.nav_rfid_over), PrivateLabelConstantsBO.RFID
				.getName(), R.string.icon_text_rfid_scan,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goToRfidReader(SCAN_RFID);
					}
				});
		createActionMenu();

	}

	/**
	 * Wires the four search and scan icons, then draws the main list. Both search icons run the
	 * catalog search with the typed text. Rapid scan sets rapidScan and clears scanContent before
	 * launching the multi-scanner, and the plain scan icon clears rapidScan so its result takes
	 * the single-code path.
	 */
	public void update(boolean scanMode) {
		searchIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String productText = loadEventSearchText.getText().toString();
				ParcelableProductSearch productSearch = new ParcelableProductSearch();
				productSearch.setDesc(productText);
				searchProductList(productSearch);
			}

		});

		rapidScanIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				rapidScan = true;
				scanContent = "";
				scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
			}

		});
		scanDeliverIcon.setOnClickListener((new View.OnClickListener() {

			public void onClick(View view) {
				rapidScan = false;
				scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
			}

		}));
		searchDeliverIcon.setOnClickListener((new View.OnClickListener() {

			public void onClick(View view) {
				String productText = loadEventSearchText.getText().toString();
				ParcelableProductSearch productSearch = new ParcelableProductSearch();
				productSearch.setDesc(productText);
				searchProductList(productSearch);
			}

		}));
		updateLoadItemList(scanMode);
	}

	/**
	 * Swaps the main list for the search results panel, sets inSearchListPanel, and redraws one
	 * row per product in searchResultList.
	 */
	public void updateSearchResultList() {
		loadItemListScrollView.setVisibility(ScrollView.GONE);
		searchResultScrollView.setVisibility(ScrollView.VISIBLE);
		searchLayout.setVisibility(LinearLayout.VISIBLE);
		deliverSearchLayout.setVisibility(LinearLayout.GONE);
		dueDateLayout.setVisibility(View.GONE);
		String title = getResources().getString(R.string.select_parts);
		if (productTypeId == 3) {
			title = this.getResources().getString(R.string.select_services);
		}
		updateTitle(title);
		inSearchListPanel = true;
		// Each pick is added to loadEventItemSet. Because the set keeps an existing equal element,
		// a pick equal to an item already selected does not change that item. The picks are then
		// cleared and the main list returns.
		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (searchLoadItemList == null || searchLoadItemList.isEmpty()) {
					Toast.makeText(
							AddServicesInvoiceEventActivity.this,
							getResources().getString(R.string.no_items_found_to_add),
							Toast.LENGTH_SHORT).show();
				} else {
					for (ParcelableLoadEventItem loadEventItem : searchLoadItemList) {
						ParcelableLoadEventItem item = new ParcelableLoadEventItem();
						item.setEntityId(loadEventItem.getEntityId());
						item.setEntityId(loadEventItem.getEntityTypeId());
						item.setQty(loadEventItem.getQty());
						item.setSerialNumbers(loadEventItem.getSerialNumbers());
						if (loadEventItem.getProduct() != null) {
							item.setProduct(loadEventItem.getProduct());
						}
						loadEventItemSet.add(loadEventItem);
					}
					searchLoadItemList.clear();
					updateLoadItemList(false);
				}
			}

		});
		resultCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				searchLoadItemList.clear();
				updateLoadItemList(false);

			}
		});
		// Each product becomes a temporary item. When an equal item is already picked, the row
		// shows the picked one, with its quantity, and is marked selected.
		searchResultLayout.removeAllViews();
		if (searchResultList != null) {
			Log.e("MobiDebug", "SearchResultList size "
					+ searchResultList.size());
			int index = 0;
			for (final ParcelableProduct product : searchResultList) {
				final ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(product);

				Log.e("MobiDebug",
						"Creating search result asset view " + product.getName());
				boolean selected = false;
				ParcelableLoadEventItem displayItem = loadEventItem;

				if (searchLoadItemList.contains(loadEventItem)) {

					for (ParcelableLoadEventItem item : searchLoadItemList) {
						if (item.equals(loadEventItem)) {
							displayItem = item;
						}
					}
					selected = true;
				}
				final ParcelableLoadEventItem clickedItem = displayItem;
				// Tapping an unpicked row opens the add-product form for that product. Tapping a
				// picked row unpicks it. In both cases the panel is redrawn.
				OnClickListener onClickListener = new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						if (!searchLoadItemList.contains(clickedItem)) {
							currentProduct = product;
							updateAddProductLayout();
						} else {
							searchLoadItemList.remove(clickedItem);
						}
						updateSearchResultList();

					}

				};
				LoadItemViewUtil.createProductView(product, searchResultLayout,
						AddServicesInvoiceEventActivity.this, onClickListener,
						selected, index, true, displayItem, drawableManager,
						tokenId, false);

				index++;
			}
			// This method has no parameter, so it reads the scanMode field. When that is true, the
			// scanner opens again right after the results are drawn.
			if (scanMode) {
				scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
			}

		}

	}

	/**
	 * Shows the main tabs and rebuilds them. Selected items and catalog products go to
	 * loadItemLayout, recommended parts to woItemLayout, and local inventory to userItemLayout.
	 * The index passed to the row builders keeps counting across all four sections.
	 */
	public void updateLoadItemList(boolean scanMode) {
		loadItemListScrollView.setVisibility(ScrollView.VISIBLE);
		searchResultScrollView.setVisibility(ScrollView.GONE);
		searchLayout.setVisibility(LinearLayout.GONE);
		deliverSearchLayout.setVisibility(LinearLayout.VISIBLE);
		dueDateLayout.setVisibility(View.GONE);
		tabs.setVisibility(View.VISIBLE);
		addProductLayout.setVisibility(View.GONE);

		inSearchListPanel = false;
		String title = getResources().getString(R.string.add_parts_list_title);
		if (productTypeId == 3) {
			title = this.getResources().getString(
					R.string.add_services_list_title);
		}
		updateTitle(title);
		loadButton.setText(getResources().getString(R.string.save));
		woLoadButton.setText(getResources().getString(R.string.save));
		// An empty selection only shows a toast. Otherwise a new event is stamped with the current
		// time and holds every selected item, the customer, and the work order and action item ids
		// when present. An invoice, sales order or estimate caller gets the event back with
		// cancelled=false. Any other caller has it sent through sendLoadEvent.
		OnClickListener onClickListenerSave = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loadEventItemSet == null || loadEventItemSet.isEmpty()) {
					Toast.makeText(
							AddServicesInvoiceEventActivity.this,
							getResources().getString(R.string.no_load_items_found),
							Toast.LENGTH_SHORT).show();
				} else {
					Log.e("MobiDebug", "loadEvent finish with inovice ");

					ParcelableLoadEvent loadEvent = new ParcelableLoadEvent();
					loadEvent.setLoadEventDate(System.currentTimeMillis());
					loadEvent
							.setEventTypeId(2);
					loadEvent
							.setLoadEventTypeId(1);
					loadEvent.setLoadEventUserId(loadEventUserId);
					loadEvent.getLoadEventItemList().addAll(loadEventItemSet);
					loadEvent.setCustomerId(customerId);
					if (workOrder != null) {
						loadEvent.setWorkOrderId(workOrder.getWorkOrderId());
					}
					if (actionItem != null) {
						loadEvent.setActionItemId(actionItem
								.getTypeActionItemId());
					}
					if (invoice != null || salesOrder != null
							|| estimate != null) {
						Log.e("MobiDebug", "loadEvent finish with invoice ");
						final Intent returnIntent = new Intent();
						returnIntent.putExtra("loadEvent", loadEvent);
						returnIntent.putExtra("cancelled", false);
						setResult(RESULT_OK, returnIntent);
						finish();
					} else {
						sendLoadEvent(loadEvent);
					}

				}
			}

		};
		loadButton.setOnClickListener(onClickListenerSave);
		woLoadButton.setOnClickListener(onClickListenerSave);

		// Cancel also returns RESULT_OK. Callers tell it apart from Save by the cancelled=true
		// extra and the missing loadEvent extra.
		OnClickListener onClickListenerCancle = new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("cancelled", true);
				setResult(RESULT_OK, returnIntent);
				finish();
			}

		};
		cancelButton.setOnClickListener(onClickListenerCancle);
		woCancelButton.setOnClickListener(onClickListenerCancle);
		Log.e("MobiDebug", " In updateLoadItemList showing work order items ");
		// The selected and work order sections are cleared here before being drawn again.
		loadItemLayout.removeAllViews();
		woItemLayout.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Unknown codes are joined with spaces and shortened with StringUtil.shortenString to a
		// limit of 40. The result is underlined and made clickable, and tapping it opens the full
		// list in showTagsNotFoundDialog.
		if (tagListNotFound != null && !tagListNotFound.isEmpty()) {
			tagNotFoundLayout.setVisibility(View.VISIBLE);
			StringBuilder sb = new StringBuilder();
			for (String tag : tagListNotFound) {
				sb.append(tag + " ");
			}
			String content = sb.toString();
			content = StringUtil.shortenString(content, 40);
			SpannableString spanString = new SpannableString(content);
			Log.e("MobiDebug", " tagsNotFound content " + content);
			spanString.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			tagsNotFoundText.setText(spanString);
			tagsNotFoundText.setMovementMethod(LinkMovementMethod.getInstance());
			tagsNotFoundText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showTagsNotFoundDialog();
				}
			});

		} else {
			tagNotFoundLayout.setVisibility(View.GONE);
		}
		// Collect the product ids of recommended parts and catalog products
		Set<Long> productIds = new HashSet<Long>();
		if (defaultWorkOrderPartList != null
				&& defaultWorkOrderPartList.size() > 0) {
			for (ParcelableWorkOrderPart workOrderPart : defaultWorkOrderPartList) {
				// A part counts as still outstanding only when something is recommended and
				// nothing is used yet. For example, recommended 2 with used 0 is included, and
				// recommended 2 with used 1 is not.
				if (workOrderPart.getQuantityRecomended() > 0
						&& workOrderPart.getQuantityUsed() <= 0) {
					productIds.add(workOrderPart.getProductId());
				}
			}
		}
		if (defaultProductList != null && defaultProductList.size() > 0) {
			for (ParcelableProduct product : defaultProductList) {
				productIds.add(product.getProductId());
			}
		}

		int index = 0;
		// The header shows the selection count, for example the parts_selected text followed by "
		// 3" for three items. It switches to the services text for productTypeId 3.
		if (loadEventItemSet != null) {
			int selectedCount = loadEventItemSet.size();
			String selectedLabel = getResources().getString(R.string.parts_selected)
					+ " " + selectedCount;
			if (productTypeId == 3) {
				selectedLabel = this.getResources().getString(
						R.string.services_selected)
						+ " " + selectedCount;
			}
			deliveryHeaderText.setText(selectedLabel);
			for (final ParcelableLoadEventItem loadEventItem : loadEventItemSet) {
				// Only items of the PRODUCT entity type are drawn here. An item with a product
				// gets a product row; otherwise one with a work order part gets a part row.
				// Tapping either opens the form preloaded from that item.
				if (loadEventItem.getEntityTypeId() == RalmeToEntityType.PRODUCT
						.getId()) {
					if (loadEventItem.getProduct() != null) {
						final ParcelableProduct product = loadEventItem
								.getProduct();

						if (product != null) {
							OnClickListener onClickListener = new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									currentLoadEventItem = loadEventItem;
									currrentProductLocal = false;
									updateAddProductLayout();
								}

							};
							LoadItemViewUtil.createProductView(product,
									loadItemLayout,
									AddServicesInvoiceEventActivity.this,
									onClickListener, true, index, false,
									loadEventItem, drawableManager, tokenId,
									false);
							index++;
						}
					} else if (loadEventItem.getWorkOrderPart() != null) {
						OnClickListener onClickListener = new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								currentLoadEventItem = loadEventItem;
								currentWorkOrderPart = loadEventItem.getWorkOrderPart();
								currrentProductLocal = false;
								updateAddProductLayout();
							}

						};
						LoadItemViewUtil.createPartView(
								loadEventItem.getWorkOrderPart(),
								loadItemLayout,
								AddServicesInvoiceEventActivity.this,
								onClickListener, true, false, index,
								loadEventItem, drawableManager, tokenId);
						index++;

					}
				}
			}
		}

		// Recommended parts use the same outstanding test as above plus the category filter. When
		// defaultCategoryId is above 0, only parts in that category show, so with category 5 a
		// part in category 7 is skipped. With 0, all outstanding parts show.
		if (defaultWorkOrderPartList != null
				&& defaultWorkOrderPartList.size() > 0) {
			for (final ParcelableWorkOrderPart workOrderPart : defaultWorkOrderPartList) {
				Log.e("MobiDebug", "workOrderPart "
						+ workOrderPart.getWorkOrderPartId() + " "
						+ workOrderPart.getProductId() + " ");
				if (workOrderPart != null
						&& workOrderPart.getQuantityRecomended() > 0
						&& workOrderPart.getQuantityUsed() <= 0) {

					if ((defaultCategoryId > 0 && defaultCategoryId == workOrderPart
							.getCategoryId()) || defaultCategoryId <= 0) {
						final ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(
								workOrderPart, workOrderPart.getWorkOrderId());
						boolean selected = false;
						ParcelableLoadEventItem tempLoadEventItem = null;
						// A row is marked selected when an equal item is in the selection. The
						// selection's own item is passed to the row builder so its edited quantity
						// is shown.
						if (loadEventItemSet.contains(loadEventItem)) {

							for (ParcelableLoadEventItem item : loadEventItemSet) {
								if (item.equals(loadEventItem)) {
									selected = true;
									tempLoadEventItem = item;
								}
							}
						}
						OnClickListener onClickListener = new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								currentWorkOrderPart = workOrderPart;
								currrentProductLocal = false;
								updateAddProductLayout();
							}

						};
						Log.e("MobiDebug",
								" adding product workOrderpart to woItemLayout ");
						LoadItemViewUtil.createPartView(workOrderPart,
								woItemLayout,
								AddServicesInvoiceEventActivity.this,
								onClickListener, selected, false, index,
								tempLoadEventItem, drawableManager, tokenId);
						index++;
					}
				}

			}
		}

		// Local rows are marked inventory type 2, matching the local search, before being compared
		// with the selection. Their click sets currrentProductLocal so the form applies the local
		// stock check.
		if (localProductList != null && localProductList.size() > 0) {
			for (final ParcelableProduct product : localProductList) {
				Log.e("MobiDebug", "loading local product "
						+ product.getProductId());
				if (product != null) {
					if ((defaultCategoryId > 0 && defaultCategoryId == product
							.getCategoryId()) || defaultCategoryId <= 0) {
						final ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(product);
						loadEventItem
								.setInventoryType(2);
						boolean selected = false;
						ParcelableLoadEventItem tempLoadEventItem = null;
						if (loadEventItemSet.contains(loadEventItem)) {

							for (ParcelableLoadEventItem item : loadEventItemSet) {
								if (item.equals(loadEventItem)) {
									selected = true;
									tempLoadEventItem = item;
								}
							}
						}
						OnClickListener onClickListener = new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								currentProduct = product;
								currrentProductLocal = true;
								updateAddProductLayout();
							}

						};
						Log.e("MobiDebug", " adding product  to userItemLayout ");
						LoadItemViewUtil.createProductView(product,
								userItemLayout,
								AddServicesInvoiceEventActivity.this,
								onClickListener, selected, index, false,
								tempLoadEventItem, drawableManager, tokenId,
								true);
						index++;
					}
				}

			}
		}

		if (defaultProductList != null && defaultProductList.size() > 0) {
			Log.e("MobiDebug",
					"loading defaultProduct size " + defaultProductList.size());
			for (final ParcelableProduct product : defaultProductList) {
				Log.e("MobiDebug", "loading defaultProduct "
						+ product.getProductId());
				if (product != null) {
					if ((defaultCategoryId > 0 && defaultCategoryId == product
							.getCategoryId()) || defaultCategoryId <= 0) {
						final ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(product);
						// Catalog products that are already selected are skipped here because the
						// first section draws them. Each selected catalog item therefore appears
						// once, at the top.
						if (!loadEventItemSet.contains(loadEventItem)) {
							boolean selected = false;
							ParcelableLoadEventItem tempLoadEventItem = null;
							if (loadEventItemSet.contains(loadEventItem)) {

								for (ParcelableLoadEventItem item : loadEventItemSet) {
									if (item.equals(loadEventItem)) {
										selected = true;
										tempLoadEventItem = item;
									}
								}
							}
							OnClickListener onClickListener = new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									currentProduct = product;
									currrentProductLocal = false;
									updateAddProductLayout();
								}

							};
							Log.e("MobiDebug",
									" adding product  to catalogItemLayout ");
							LoadItemViewUtil.createProductView(product,
									loadItemLayout,
									AddServicesInvoiceEventActivity.this,
									onClickListener, selected, index, false,
									tempLoadEventItem, drawableManager, tokenId,
									false);
							index++;
						}

					}
				}

			}
		}
		// The parameter, not the field, decides whether the scanner reopens after this redraw.
		if (scanMode) {
			scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
		}

	}

	/**
	 * The barcode tag wins over the serial number as both scan id and serial numbers. When both
	 * are null or empty, neither is set. The quantity is always 1.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(
			ParcelableInstalledProduct asset, long workOrderId) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(asset.getInstalledProductId());
		loadEventItem.setWorkOrderId(workOrderId);
		loadEventItem.setEntityTypeId(RalmeToEntityType.ASSET.getId());
		if (asset.getBarcodeTag() != null
				&& !asset.getBarcodeTag().isEmpty()) {

			loadEventItem.setScanId(asset.getBarcodeTag());
			loadEventItem.setSerialNumbers(asset.getBarcodeTag());
		} else if (asset.getSerialNumber() != null
				&& !asset.getSerialNumber().isEmpty()) {
			loadEventItem.setScanId(asset.getSerialNumber());
			loadEventItem.setSerialNumbers(asset.getSerialNumber());
		}
		loadEventItem.setAsset(asset);
		loadEventItem.setQty(1);
		return loadEventItem;
	}

	/**
	 * Carries the delivery item's full serial number list and a quantity of 1.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(
			ParcelableDeliveryItem deliveryItem, long workOrderId) {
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
	 * The entity is the part's product id with the PRODUCT type, so this item is keyed the same
	 * way as an item built from that product. The part itself is attached so the list can draw a
	 * part row for it.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(
			ParcelableWorkOrderPart workOrderPart, long workOrderId) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(workOrderPart.getProductId());
		loadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());

		loadEventItem.setQty(1);
		loadEventItem.setWorkOrderPart(workOrderPart);
		return loadEventItem;
	}

	/**
	 * Default quantity 1. The add-product form or the edit dialog replaces it with the entered
	 * value.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableProduct product) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(product.getProductId());
		loadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());

		loadEventItem.setQty(1);
		loadEventItem.setProduct(product);
		return loadEventItem;
	}

	/**
	 * No branch of updateFields names QUERY_GET_RECIPIENTS, so its reply falls through to update.
	 */
	private void getUserList() {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_RECIPIENTS);

		task.execute(query);

	}

	/**
	 * Runs without a progress dialog. The reply redraws the list while keeping scanMode.
	 */
	protected void updateDeliveryItem(ParcelableDeliveryItem deliveryItem,
			ParcelableWorkOrder workOrder) {
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS);
		query.addAttribute("workOrder", workOrder);
		query.addAttribute("deliveryItem", deliveryItem);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(false);
		task.execute(query);

	}

	/**
	 * removeDialog discards the cached dialog, so onCreateDialog builds it again with fresh values
	 * on the next show.
	 */
	public void removeEditPartDialog() {
		removeDialog(EDIT_PRODUCT_DIALOG_ID);

	}

	public void removeEditProductDialog() {
		removeDialog(EDIT_PRODUCT_DIALOG_ID);

	}

	/**
	 * Adds a one-cell row with margins of 2, 2, 10 and 2 px. The cell has width 0 and weight 1, so
	 * the header text spans the full row.
	 */
	private void addHeaderRow(String header, TableLayout tableLayout,
			Context context) {
		TableRow dataRow = new TableRow(context);
		TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		int leftMargin = 2;
		int topMargin = 2;
		int rightMargin = 10;
		int bottomMargin = 2;

		tableRowParams.setMargins(leftMargin, topMargin, rightMargin,
				bottomMargin);

		dataRow.setLayoutParams(tableRowParams);

		TextView textField = new TextView(context);

		textField.setLayoutParams(new TableRow.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 1.0f));
		textField.setText(header);
		textField.setTextAppearance(context, R.style.propertyHeaderAppearance);
		dataRow.addView(textField);

		tableLayout.addView(dataRow);
	}

	/**
	 * Adds a 20/80 split row: weight 0.2 for the checkbox and 0.8 for the label. The checkbox is
	 * kept in allSerialNmbersChecked, and no listener is attached here.
	 */
	private void addSelectAllRow(String header, TableLayout tableLayout,
			Context context) {
		TableRow dataRow = new TableRow(context);
		TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		int leftMargin = 2;
		int topMargin = 2;
		int rightMargin = 10;
		int bottomMargin = 2;

		tableRowParams.setMargins(leftMargin, topMargin, rightMargin,
				bottomMargin);

		dataRow.setLayoutParams(tableRowParams);

		CheckBox checkbox = new CheckBox(context);

		checkbox.setLayoutParams(new TableRow.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 0.2f));
		dataRow.addView(checkbox);
		allSerialNmbersChecked = checkbox;
		TextView textField = new TextView(context);

		textField.setLayoutParams(new TableRow.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 0.8f));
		textField.setText(header);

		dataRow.addView(textField);

		tableLayout.addView(dataRow);
	}

	private void addSerialNumberCheckRow(final String serialNumber,
			TableLayout tableLayout, Context context, String serialNumberTotal) {
		TableRow dataRow = new TableRow(context);
		TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		int leftMargin = 2;
		int topMargin = 2;
		int rightMargin = 10;
		int bottomMargin = 2;

		tableRowParams.setMargins(leftMargin, topMargin, rightMargin,
				bottomMargin);

		dataRow.setLayoutParams(tableRowParams);

		CheckBox checkbox = new CheckBox(context);

		checkbox.setLayoutParams(new TableRow.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 0.2f));
		dataRow.addView(checkbox);
		// The listener is attached before the initial setChecked below, so preticked numbers also
		// land in selectedSerialNumbers.
		checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					selectedSerialNumbers.add(serialNumber);
				} else if (selectedSerialNumbers.contains(serialNumber)) {
					selectedSerialNumbers.remove(serialNumber);
				}

			}
		});
		// This is a substring test, so "12" counts as present in "A123,B456" and its box starts
		// ticked.
		if (serialNumberTotal.contains(serialNumber)) {
			checkbox.setChecked(true);
		}
		serialNumberCheckBoxList.add(checkbox);
		TextView textField = new TextView(context);

		textField.setLayoutParams(new TableRow.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 0.8f));
		textField.setText(serialNumber);
		dataRow.addView(textField);

		tableLayout.addView(dataRow);
	}

	/**
	 * Routes each returning activity by request code. A non-OK return from the scanner, the RFID
	 * reader or the part number scan ends continuous scanning. A rapid scan that is cancelled
	 * still processes the codes collected so far.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == LOAD_EVENT_MOBIFORM) {
			// The filled form id is attached to the event stored by sendLoadEvent, and only then
			// is the event sent.
			if (resultCode == RESULT_OK && data.getExtras() != null) {
				long mobiformFilledId = data.getLongExtra("filledFormId", 0);
				if (loadEvent != null) {
					loadEvent.setFilledFormId(mobiformFilledId);
					querySendDeliveryEvent(loadEvent);
				}
			}
		} else if (requestCode == SCAN_DELIVERY_ITEMS_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				String contents = data.getStringExtra("SCAN_RESULT");
				String format = data.getStringExtra("SCAN_RESULT_FORMAT");
				Log.e("MobiDebug", "scan content " + contents);
				if (contents != null && contents.trim().length() > 0) {
					if (rapidScan) {

						// A ';' after the first character means the scanner returned a batch,
						// which is resolved locally, and the rest is sent to the server. A single
						// code is appended to scanContent, for example giving "A1;B2;", and the
						// scanner reopens for the next one.
						int ndx = contents.indexOf(";");
						if (ndx > 0) {
							Log.e("MobiDebug", "multiple scan contents found "
									+ contents);
							Set<String> tagsNotFound = scanLoadMultiple(contents);
							updateLoadItemList(false);
							if (tagsNotFound != null && !tagsNotFound.isEmpty()) {
								tagsNotFoundLocally = tagsNotFound;
								scanMultipleTagsFromServer(tagsNotFound);

							}

						} else {
							scanContent += contents + ";";
							Log.e("MobiDebug", "single scan item found "
									+ contents);
							scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
						}

					} else {
						// A single code is matched against recommended parts first, and only a
						// miss goes to the server. scanContent is set again afterwards, so it
						// holds the last code on both paths.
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
				// Backing out of rapid scanning processes what was collected, for example
				// "A1;B2;". Codes not matched locally go to the server in one request.
				if (rapidScan && scanContent.trim().length() > 0) {
					Set<String> tagsNotFound = scanLoadMultiple(scanContent);
					updateLoadItemList(false);
					if (tagsNotFound != null && !tagsNotFound.isEmpty()) {
						tagsNotFoundLocally = tagsNotFound;
						scanMultipleTagsFromServer(tagsNotFound);
					}

				} else {
					Log.e("MobiDebug",
							"No scan content found. Click on search icon "
									+ " to search");
				}
				scanMode = false;

			}

		} else if (requestCode == SCAN_RFID) {
			if (resultCode == RESULT_OK && data.hasExtra("rfidTagList")) {

				ArrayList<ParcelableRfidTag> rfidTagList = data
						.getParcelableArrayListExtra("rfidTagList");
				// Tag ids are joined as "T1;T2;" so the RFID batch takes the same
				// local-then-server path as a rapid scan.
				StringBuilder sb = new StringBuilder();
				if (rfidTagList != null) {
					for (ParcelableRfidTag rfidTag : rfidTagList) {
						sb.append(rfidTag.getTagId() + ";");
					}
					Set<String> tagsNotFound = scanLoadMultiple(sb.toString());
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
			if (resultCode == RESULT_OK) {
				String contents = data.getStringExtra("SCAN_RESULT");
				String format = data.getStringExtra("SCAN_RESULT_FORMAT");
				Log.e("MobiDebug", "scan content " + contents);
				if (contents != null && contents.trim().length() > 0) {
					// scanPartNumber is assigned in updateAddProductLayout. Its scan icon exists
					// only on that form, so the form has been shown before this result can arrive.
					scanPartNumber.setText(contents);
				}
			} else {
				scanMode = false;

			}

		}

	}

	/**
	 * Returns a new set of the codes that scanLoadItem could not match, and callers store it in
	 * the field of the same name. String.split drops trailing empty tokens, so "A1;B2;" yields the
	 * two codes "A1" and "B2".
	 */
	public Set<String> scanLoadMultiple(String contents) {
		Set<String> tagsNotFoundLocally = new HashSet<String>();
		if (contents != null && contents.trim().length() > 0) {
			String[] barCodeValues = contents.split(";");
			if (barCodeValues != null && barCodeValues.length > 0) {
				for (String barcodeTag : barCodeValues) {
					if (!scanLoadItem(barcodeTag)) {
						tagsNotFoundLocally.add(barcodeTag);
					}
				}
			}
		}
		return tagsNotFoundLocally;
	}

	/**
	 * Checks the code against the serial numbers of each recommended part. A case-insensitive full
	 * match adds the part with its recommended quantity, and a case-sensitive substring match adds
	 * it with quantity 1. Every matching part is added, not just the first. For example, a part
	 * with serials "SN1,SN2" gets quantity 1 for "SN2".
	 */
	public boolean scanLoadItem(String contents) {
		Log.e("MobiDebug", "scan content " + contents);
		boolean partFound = false;
		if (contents != null && contents.trim().length() > 0) {
			if (defaultWorkOrderPartList != null) {
				for (ParcelableWorkOrderPart part : defaultWorkOrderPartList) {
					if (part.getSerialNumbers() != null
							&& !part.getSerialNumbers().isEmpty()) {
						if (contents.equalsIgnoreCase(part.getSerialNumbers())) {
							ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(
									part, part.getWorkOrderId());
							loadEventItem.setQty(part.getQuantityRecomended());
							loadEventItemSet.add(loadEventItem);

							partFound = true;
						} else if (part.getSerialNumbers().contains(contents)) {
							ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(
									part, part.getWorkOrderId());
							loadEventItem.setQty(1);
							loadEventItemSet.add(loadEventItem);

							partFound = true;
						}
					}
				}
			}

		}
		return partFound;
	}

	protected void showTagsNotFoundDialog() {
		final Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.tags_not_found));
		// Unknown codes are numbered from 1 in set iteration order. Both the list and the Cancel
		// button use the no-op handler, so any tap just closes the dialog.
		final ArrayAdapter<AdapterItem> arrayAdapter = new ArrayAdapter<AdapterItem>(
				this, android.R.layout.select_dialog_item);
		arrayAdapter
				.setDropDownViewResource(android.R.layout.simple_list_item_1);
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		if (tagListNotFound != null) {
			int index = 1;
			for (String tagNotFound : tagListNotFound) {
				arrayAdapter.add(new AdapterItem(index, tagNotFound));
				index++;
			}
		}
		final TagsDialogButtonClickHandler dialogHandler = new TagsDialogButtonClickHandler();
		builder.setAdapter(arrayAdapter, dialogHandler).setPositiveButton(
				getResources().getString(R.string.general_cancel),
				dialogHandler).create();
		builder.show();

	}

	/**
	 * Does nothing on click. It exists so the dialog list and its button have a listener to call.
	 */
	private class TagsDialogButtonClickHandler implements
			android.content.DialogInterface.OnClickListener {
		public TagsDialogButtonClickHandler() {
		}

		public void onClick(DialogInterface dialog, int clicked) {
		}
	}

	private View buildTabIndicator(String tabTitle, Drawable img, int width,
			int height) {
		// Inflated against the tab widget without attaching, so the root gets layout params; they
		// are then replaced with the given width and height. The icon is hidden, so only the title
		// shows.
		View tabview = LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, tabs.getTabWidget(), false);
		TextView tv = (TextView) tabview.findViewById(R.id.title);
		ImageView iv = (ImageView) tabview.findViewById(R.id.icon);
		iv.setImageDrawable(img);
		iv.setVisibility(View.GONE);
		tv.setText(tabTitle);
		LayoutParams viewParams = new LayoutParams(width, height);
		tabview.setLayoutParams(viewParams);

		return tabview;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		final RalmeToAndroidApplication ralmeToApp = (RalmeToAndroidApplication) this
				.getApplication();
		final String currencyCode = ralmeToApp.getIsoCurrencyCode();
		Dialog dialog = null;

		switch (id) {

		case EDIT_PRODUCT_DIALOG_ID:
			dialog = new Dialog(this, R.style.addProductDlgTheme);
			dialog.setContentView(R.layout.load_item_add_dialog);
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			// The dialog takes six sevenths of the width and four sixths of the height. On 1080 x
			// 1920 that gives 925 x 1280 px after integer division.
			dialog.getWindow().setLayout(6 * width / 7, 4 * height / 6);
			TextView desc = (TextView) dialog.findViewById(R.id.load_item_desc);
			EditText qty = (EditText) dialog.findViewById(R.id.load_item_qty);
			EditText serialNumbers = (EditText) dialog
					.findViewById(R.id.load_item_sn);
			Button deliverItemCancelButton = (Button) dialog
					.findViewById(R.id.delivery_item_cancel);
			Button deliverItemSaveButton = (Button) dialog
					.findViewById(R.id.delivery_item_save);
			ParcelableLoadEventItem tempLoadEventItem = null;
			// A current product takes precedence over a work order part. A part's quantity
			// defaults to its used quantity when above 0, else to the recommended one.
			if (currentProduct != null) {
				desc.setText(currentProduct.getName());
				qty.setText("");
				tempLoadEventItem = convertToLoadEventItem(currentProduct);
			} else if (this.currentWorkOrderPart != null) {
				desc.setText(currentWorkOrderPart.getName());
				qty.setText("");
				tempLoadEventItem = convertToLoadEventItem(currentWorkOrderPart,
						currentWorkOrderPart.getWorkOrderPartId());
				if (currentWorkOrderPart.getQuantityUsed() > 0) {
					tempLoadEventItem.setQty(currentWorkOrderPart
							.getQuantityUsed());
				} else {
					tempLoadEventItem.setQty(currentWorkOrderPart
							.getQuantityRecomended());
				}
			}
			if (tempLoadEventItem != null
					&& loadEventItemSet.contains(tempLoadEventItem)) {
				// Matches the selection by entity id alone. The selected item found there supplies
				// the quantity and serial numbers shown, and becomes currentLoadEventItem.
				for (ParcelableLoadEventItem loadEventItem : loadEventItemSet) {
					if (tempLoadEventItem.getEntityId() == loadEventItem
							.getEntityId()) {
						tempLoadEventItem = loadEventItem;
						break;
					}
				}
			}
			if (tempLoadEventItem != null) {
				qty.setText("" + tempLoadEventItem.getQty());
				serialNumbers.setText(tempLoadEventItem.getSerialNumbers());
				currentLoadEventItem = tempLoadEventItem;
			}

			final EditText qtyDiag = qty;
			deliverItemSaveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Save builds a fresh item from the current product or part. It uses the typed
					// quantity, with 0 as the fallback, and the typed serial numbers.
					ParcelableLoadEventItem tempLoadEventItemDiag = null;
					if (currentProduct != null) {
						tempLoadEventItemDiag = convertToLoadEventItem(currentProduct);
					} else if (currentWorkOrderPart != null) {
						tempLoadEventItemDiag = convertToLoadEventItem(currentWorkOrderPart,
								currentWorkOrderPart.getWorkOrderId());
					}

					if (tempLoadEventItemDiag != null) {
						double qtyValue = StringUtil.getDoubleValue(
								qtyDiag.getText().toString(), 0);
						Log.e("MobiDebug",
								"loadEventItem qty in dialog save " + qtyValue);
						tempLoadEventItemDiag.setQty(qtyValue);

						tempLoadEventItemDiag.setSerialNumbers(serialNumbers.getText().toString());
						if (inSearchListPanel) {
							Log.e("MobiDebug", "In SearchPanel "
									+ tempLoadEventItemDiag);

							// In the search panel an existing pick is merged. Quantities are added
							// and serial numbers joined with a comma, so a pick of 2 with "S1"
							// edited with 3 and "S2" becomes 5 with "S2,S1". The old entry is then
							// removed so the merged one replaces it.
							if (searchLoadItemList
									.contains(tempLoadEventItemDiag)) {
								for (ParcelableLoadEventItem item : searchLoadItemList) {
									if (item.equals(tempLoadEventItemDiag)) {
										tempLoadEventItemDiag.setQty(tempLoadEventItemDiag.getQty() + item.getQty());

										if (item.getSerialNumbers() != null
												&& item.getSerialNumbers()
												.trim().length() > 0) {
											if (tempLoadEventItemDiag.getSerialNumbers() != null
													&& tempLoadEventItemDiag.getSerialNumbers().length() > 0) {
												tempLoadEventItemDiag
														.setSerialNumbers(tempLoadEventItemDiag.getSerialNumbers()
																+ ","
																+ item.getSerialNumbers());
											} else {
												tempLoadEventItemDiag.setSerialNumbers(item.getSerialNumbers());
											}
										}
									}
								}
							}
							searchLoadItemList.remove(tempLoadEventItemDiag);
							searchLoadItemList.add(tempLoadEventItemDiag);
							currentLoadEventItem = null;
							updateSearchResultList();
						} else {

							// In the main list the old entry is removed first, so the set holds
							// the edited item rather than keeping the stale equal one.
							if (loadEventItemSet
									.contains(tempLoadEventItemDiag)) {
								loadEventItemSet.remove(tempLoadEventItemDiag);
								Log.e("MobiDebug",
										"addLoadEventItem removed  size "
												+ loadEventItemSet.size());
							}
							Log.e("MobiDebug",
									"loadEventItemSize size "
											+ loadEventItemSet.size());
							Log.e("MobiDebug", "addLoadEventItem qty in  "
									+ tempLoadEventItemDiag.getQty());
							loadEventItemSet.add(tempLoadEventItemDiag);
							Log.e("MobiDebug",
									"loadEventItemSize size after "
											+ loadEventItemSet.size());
							updateLoadItemList(false);
						}
					}

					// Clears the edit target and discards the dialog, so the next edit starts from
					// a fresh dialog.
					currentWorkOrderPart = null;
					currentProduct = null;
					removeEditProductDialog();
				}

			});
			deliverItemCancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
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

	/**
	 * Hides the tabs and fills the add-product form from currentProduct. When only a work order
	 * part is current, a product is built from it first. The form's Add and Cancel buttons clear
	 * the current* fields and return to the list.
	 */
	private void updateAddProductLayout() {
		tabs.setVisibility(View.GONE);
		addProductLayout.setVisibility(View.VISIBLE);
		Log.e("MobiDebug", "SHowing addProduct screen");
		updateTitle(getResources().getString(R.string.add_part));
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		TextView salesOrderProductName = (TextView) findViewById(R.id.invoice_item_product_name);
		TextView salesOrderProductDesc = (TextView) findViewById(R.id.invoice_item_product_details);
		EditText salesOrderProductPrice = (EditText) findViewById(R.id.invoice_item_product_price);
		EditText salesOrderProductQty = (EditText) findViewById(R.id.invoice_item_product_qty);
		EditText salesOrderProductRebate = (EditText) findViewById(R.id.invoice_item_product_rebate);
		EditText serialNumbersEdit = (EditText) findViewById(R.id.invoice_item_product_serialnumbers);
		EditText descEdit = (EditText) findViewById(R.id.invoice_item_product_desc);
		TableRow priceRow = (TableRow) findViewById(R.id.invoice_item_price_row);
		TableRow qtyRow = (TableRow) findViewById(R.id.invoice_item_qty_row);
		TableRow rebateRow = (TableRow) findViewById(R.id.invoice_item_rebate_row);
		final TableRow serialNumbersRow = (TableRow) findViewById(R.id.invoice_item_serial_numbers_row);
		TableRow descRow = (TableRow) findViewById(R.id.invoice_item_desc_row);
		final CheckBox addToInvoiceEdit = (CheckBox) findViewById(R.id.add_to_invoice);
		final CheckBox convertToAssetEdit = (CheckBox) findViewById(R.id.convert_to_asset);
		ImageView addProductImage = (ImageView) findViewById(R.id.invoice_item_product_image);
		final Spinner unitOfMeasureSpinner = (Spinner) findViewById(R.id.invoice_item_unit_of_measure);
		TableRow unitOfMeasureRow = (TableRow) findViewById(R.id.invoice_item_unit_of_measure_row);
		TableRow addToInvoiceRow = (TableRow) findViewById(R.id.add_to_invoice_row);
		TableRow convertToAssetRow = (TableRow) findViewById(R.id.convert_to_asset_row);
		LinearLayout productImageLayout = (LinearLayout) findViewById(R.id.product_image_layout);
		TableRow partNumberRow = (TableRow) findViewById(R.id.invoice_item_partNumber_row);
		scanPartNumber = (EditText) findViewById(R.id.invoice_item_part_number);
		ImageView scanPartNumberIcon = (ImageView) findViewById(R.id.scan_part_number);

		TableRow manufacturerRow = (TableRow) findViewById(R.id.invoice_item_manufacturer_row);
		EditText manufacturer = (EditText) findViewById(R.id.invoice_item_manufacturer);

		final Spinner rebateAmountsSpinner = (Spinner) findViewById(R.id.invoice_item_rebate_spinner);
		// The three numeric fields accept decimals and a sign.
		salesOrderProductPrice.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_NUMBER_FLAG_SIGNED);
		salesOrderProductQty.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_NUMBER_FLAG_SIGNED);
		salesOrderProductRebate.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_NUMBER_FLAG_SIGNED);
		// A part opened from the work order tab becomes a product carrying the part's id, name,
		// categories, model and SKU, so the form below can treat both cases alike.
		if (currentWorkOrderPart != null && currentProduct == null) {
			currentProduct = new ParcelableProduct();
			currentProduct.setProductId(currentWorkOrderPart.getProductId());
			currentProduct.setName(currentWorkOrderPart.getName());
			currentProduct.setCategoryName(currentWorkOrderPart
					.getCategoryName());
			currentProduct.setSubCategoryName(currentWorkOrderPart
					.getSubCategoryName());

			currentProduct.setModel(currentWorkOrderPart.getModel());
			currentProduct.setSku(currentWorkOrderPart.getSku());
		} else {
			if (currentLoadEventItem != null && currentProduct == null) {
				currentProduct = currentLoadEventItem.getProduct();
			}
		}
		Log.e("MobiDebug",
				" currentProduct in AddInvoiceItemProductActivity 0 pricesIncludes Tax"
						+ (currentProduct != null && currentProduct.isPriceIncludesTax()));
		if (currentProduct != null) {
			salesOrderProductName.setText(currentProduct.getName());
			salesOrderProductPrice.setText("" + currentProduct.getPrice());
			salesOrderProductQty.setText("1");
			// Each description line is added only when its field is not null, and ends with a
			// newline.
			StringBuilder sb = new StringBuilder();
			if (currentProduct.getModel() != null) {
				sb.append(getResources().getString(R.string.prod_desc_model)
						+ currentProduct.getModel() + "\n");
			}
			if (currentProduct.getSku() != null) {
				sb.append(getResources().getString(R.string.prod_desc_sku)
						+ currentProduct.getSku() + "\n");
			}
			if (currentProduct.getCategoryName() != null) {
				sb.append(getResources().getString(R.string.prod_desc_category)
						+ currentProduct.getCategoryName() + "\n");
			}
			if (currentProduct.getSubCategoryName() != null) {
				sb.append(getResources().getString(R.string.prod_desc_sub_category)
						+ currentProduct.getSubCategoryName() + "\n");
			}
			if(currentProduct.getDesc() != null) {
				sb.append(getResources().getString(R.string.prod_desc_desc)
						+ currentProduct.getDesc() + "\n");
			}
			if (currentProduct.getImageUrl() != null
					&& currentProduct.getImageUrl().length() > 0) {
				addProductImage.setVisibility(View.VISIBLE);
				// The image URL is built from the protocol, the server address, the document path,
				// the image id and the session token. It is fetched off the UI thread, with the
				// no_image drawable as placeholder.
				String url = application.getHttpProtocol() + serverIp
						+ "/api/device/document/"
						+ currentProduct.getImageUrl()

						+ "/view.html?tokenId=" + application.getTokenId();
				drawableManager.fetchDrawableOnThread(url, addProductImage,
						getResources().getDrawable(R.drawable.no_image));
			} else {
				addProductImage.setVisibility(View.GONE);
				productImageLayout.setVisibility(LinearLayout.GONE);
			}
			// Generic parts also show the part number and manufacturer rows, which Add saves when
			// they are filled in.
			if (currentProduct.isGenericPart()) {
				partNumberRow.setVisibility(TableRow.VISIBLE);
				manufacturerRow.setVisibility(TableRow.VISIBLE);
			} else {
				partNumberRow.setVisibility(TableRow.GONE);
				manufacturerRow.setVisibility(TableRow.GONE);
			}
			salesOrderProductDesc.setText(sb.toString());
			descRow.setVisibility(TableRow.VISIBLE);

			unitOfMeasureRow.setVisibility(View.GONE);

			priceRow.setVisibility(TableRow.GONE);
			// Price and rebate rows appear only when an invoice, sales order or estimate is being
			// edited and the user may view prices. Price edits need CAN_EDIT_SALES_ITEM_PRICE, and
			// the rebate row needs CAN_EDIT_INVOICE_ITEM_REBATE.
			boolean viewPrice = !application
					.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
			if (invoice == null && salesOrder == null && estimate == null) {
				addToInvoiceRow.setVisibility(TableRow.GONE);
			} else {
				addToInvoiceRow.setVisibility(TableRow.GONE);
				if (viewPrice) {
					priceRow.setVisibility(TableRow.VISIBLE);
					if (application
							.hasAccessTo(ActionTypeBO.CAN_EDIT_SALES_ITEM_PRICE)) {
						salesOrderProductPrice.setEnabled(true);
					} else {
						salesOrderProductPrice.setEnabled(false);
					}
					if (application
							.hasAccessTo(ActionTypeBO.CAN_EDIT_INVOICE_ITEM_REBATE)) {
						rebateRow.setVisibility(TableRow.VISIBLE);
					} else {
						rebateRow.setVisibility(TableRow.GONE);
					}
				} else {
					priceRow.setVisibility(TableRow.GONE);
					rebateRow.setVisibility(TableRow.GONE);
				}
			}
		}
		serialNumbersRow.setVisibility(TableRow.GONE);
		boolean showAsset = false;
		// With an action item, the convert-to-asset choice comes from its option, except for
		// action item type 32. Without an action item, it is offered only for invoices.
		if (actionItem != null) {
			if (actionItem.getActionItemTypeId() != 32) {
				showAsset = actionItem
						.getBooleanOption("WorkOrderAddPartsConvertToAssetFlag");
			}
		} else {
			if (invoice != null) {
				showAsset = true;
			}
		}

		boolean showSerialNumbers = false;
		// The convert row appears only when it is offered and the product allows conversion.
		// showSerialNumbers mirrors this, and Add reads the convert flag and serial numbers only
		// in that case.
		if (showAsset && currentProduct != null
				&& currentProduct.isCanConvertIntoAsset()) {
			convertToAssetRow.setVisibility(TableRow.VISIBLE);
			showSerialNumbers = true;
		} else {
			convertToAssetRow.setVisibility(TableRow.GONE);
		}

		final boolean showSerialNumbersF = showSerialNumbers;

		ParcelableLoadEventItem tempLoadEventItem = null;
		if (currentLoadEventItem != null) {
			tempLoadEventItem = currentLoadEventItem;
		}
		// currentLoadEventItem is only the fallback. When a part or product is current, a fresh
		// item is built, and Add later replaces the matching set entry with it.
		if (currentWorkOrderPart != null) {
			tempLoadEventItem = convertToLoadEventItem(currentWorkOrderPart,
					currentWorkOrderPart.getWorkOrderId());
		} else if (currentProduct != null) {
			tempLoadEventItem = convertToLoadEventItem(currentProduct);
			if (currrentProductLocal) {
				tempLoadEventItem.setInventoryType(2);
			}
		}

		final ParcelableLoadEventItem tempLoadEventItemF = tempLoadEventItem;
		descEdit.setText("");
		addToInvoiceEdit.setChecked(true);
		convertToAssetEdit.setChecked(false);
		serialNumbersEdit.setText("");

		// Editing an existing pick refills comments, quantity and rebate from it. Otherwise the
		// quantity stays at the "1" set above.
		if (currentLoadEventItem != null) {
			descEdit.setText(currentLoadEventItem.getComments());
			salesOrderProductQty.setText("" + currentLoadEventItem.getQty());
			salesOrderProductRebate.setText(""
					+ currentLoadEventItem.getRebate());

		}

		ArrayAdapter<AdapterItem> dataAdapter = new ArrayAdapter<AdapterItem>(
				this, R.layout.multiline_spinner_item);
		dataAdapter
				.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);

		// The spinner ids matter: Add stores the rebate as a percent for id 2 and as an amount for
		// any other selection.
		dataAdapter.add(new AdapterItem(
				1L, getResources()
						.getString(R.string.rebate_amount)));
		dataAdapter.add(new AdapterItem(
				2L,
				getResources().getString(R.string.rebate_percent)));
		rebateAmountsSpinner.setAdapter(dataAdapter);

		convertToAssetEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (v instanceof CheckBox) {
					if (((CheckBox) v).isChecked()) {
						serialNumbersRow.setVisibility(TableRow.VISIBLE);
					} else {
						serialNumbersRow.setVisibility(TableRow.GONE);

					}
				}

			}

		});

		// The manage-inventory setting is read once, when the form opens.
		final boolean manageInventory = application.isManageWorkOrderInventory();

		Button okButton, cancelButton;
		cancelButton = (Button) findViewById(R.id.add_product_l_cancel);
		okButton = (Button) findViewById(R.id.add_product_l_add);
		scanPartNumberIcon.setOnClickListener((new View.OnClickListener() {

			public void onClick(View view) {
				scan(SCAN_PART_NUMBER);
			}

		}));
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Nothing happens without both an item and a product. The entity id is forced to
				// the product id before validation.
				if (tempLoadEventItemF != null && currentProduct != null) {
					tempLoadEventItemF.setEntityId(currentProduct
							.getProductId());
					boolean error = false;
					String qtyString = salesOrderProductQty.getText()
							.toString();
					double rebateValue = StringUtil
							.getDoubleValue(salesOrderProductRebate.getText()
									.toString(), 0);
					// An empty quantity is an error. A quantity that parses to 0, such as "0",
					// gets its own red message. Negative values pass neither stock check.
					if (qtyString == null || qtyString.trim().length() == 0) {
						error = true;
						String qtyError = getResources().getString(
								R.string.invalid_qty_view);
						salesOrderProductQty.setError(qtyError);
					} else {
						double qty = StringUtil.getDoubleValue(
								salesOrderProductQty.getText().toString(), 0);
						if (qty == 0) {
							error = true;
							String qtyError = getResources().getString(
									R.string.invalid_qty_zero);
							ForegroundColorSpan fgcspan = new ForegroundColorSpan(
									0xFFFF0000);
							SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
									qtyError
							);
							ssbuilder.setSpan(fgcspan, 0, qtyError.length(), 0);
							salesOrderProductQty
									.setError(ssbuilder);
						} else if (qty > 0) {
							// Quantity is checked against stock only for product type 1
							if (currrentProductLocal) {
								// Local items of product type 1 cannot exceed their stock; for
								// example, a stock of 4 rejects a quantity of 5. Catalog items are
								// checked only when work order inventory is managed, and never
								// when workOrderAddPartsType is 2.
								if (currentProduct
										.getProductType() == 1) {
									if (qty > currentProduct.getQty()) {
										error = true;
										String qtyError = getResources()
												.getString(
														R.string.invalid_qty_more);
										ForegroundColorSpan fgcspan = new ForegroundColorSpan(
												0xFFFF0000);
										SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
												qtyError
										);
										ssbuilder.setSpan(fgcspan, 0, qtyError.length(),
												0);
										salesOrderProductQty
												.setError(ssbuilder);
									}
								}
							} else {
								if (currentProduct
										.getProductType() == 1
										&& manageInventory) {
									if (qty > currentProduct.getQty()) {
										if (workOrderAddPartsType != 2) {

											error = true;
											String qtyError = getResources()
													.getString(
															R.string.invalid_qty_more);
											ForegroundColorSpan fgcspan = new ForegroundColorSpan(
													0xFFFF0000);
											SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
													qtyError
											);
											ssbuilder.setSpan(fgcspan, 0, qtyError.length(),
													0);
											salesOrderProductQty
													.setError(ssbuilder);
										}
									}
								}
							}

						}
						tempLoadEventItemF.setQty(StringUtil.getDoubleValue(
								salesOrderProductQty.getText().toString(), 0));
					}
					double price = StringUtil.getDoubleValue(
							salesOrderProductPrice.getText().toString(), 0);
					tempLoadEventItemF.setPrice(price);
					tempLoadEventItemF.setComments(descEdit
							.getText().toString());

					String partNumber = scanPartNumber.getText().toString();
					if (partNumber != null && !partNumber.isEmpty()) {
						Log.e("MobiDebug", "partNumberText " + partNumber);
						tempLoadEventItemF.setPartNumber(partNumber);
					}
					String manufacturerStr = manufacturer.getText().toString();
					if (manufacturerStr != null && !manufacturerStr.isEmpty()) {
						Log.e("MobiDebug", "manufacturerText " + manufacturerStr);
						tempLoadEventItemF.setManufacturer(manufacturerStr);
					}

					// The rebate value parsed above goes to percent or amount by the spinner
					// choice.
					AdapterItem selectedItem = (AdapterItem) rebateAmountsSpinner
							.getSelectedItem();
					if (selectedItem.getId() == 2L) {
						tempLoadEventItemF.setRebatePercent(rebateValue);
					} else {
						tempLoadEventItemF.setRebate(rebateValue);
					}
					tempLoadEventItemF.setAddToInvoice(addToInvoiceEdit
							.isChecked());
					if (showSerialNumbersF) {
						tempLoadEventItemF.setConvertToAsset(convertToAssetEdit
								.isChecked());
						String serialNumbers = serialNumbersEdit.getText()
								.toString();
						tempLoadEventItemF.setSerialNumbers(serialNumbers);
						// Converting to an asset requires serial numbers. An empty field sets the
						// error and blocks the add.
						if (convertToAssetEdit.isChecked()) {
							if (serialNumbers == null || serialNumbers.isEmpty()) {
								error = true;
								String qtyError = getResources()
										.getString(
												R.string.need_serial_numbers_for_asset_conversion);
								ForegroundColorSpan fgcspan = new ForegroundColorSpan(
										0xFFFF0000);
								SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
										qtyError
								);
								ssbuilder.setSpan(fgcspan, 0, qtyError.length(),
										0);
								serialNumbersEdit
										.setError(ssbuilder);
							}
						}
					}
					// Only a form without errors changes the selection. The old equal entry is
					// removed first so this item replaces it, then the edit state is cleared and
					// the list is redrawn.
					if (!error) {
						if (loadEventItemSet.contains(tempLoadEventItemF)) {
							loadEventItemSet.remove(tempLoadEventItemF);
						}
						loadEventItemSet.add(tempLoadEventItemF);
						currentWorkOrderPart = null;
						currentProduct = null;
						currentLoadEventItem = null;
						updateLoadItemList(false);
					}
				}
			}
		});
		// Leaves the selection unchanged, clears the quantity error and the edit state, and
		// returns to the list.
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("MobiDebug", "Back To Product Search");
				salesOrderProductQty.setError(null);
				currentWorkOrderPart = null;
				currentProduct = null;
				currentLoadEventItem = null;
				updateLoadItemList(false);
			}
		});

	}

}
