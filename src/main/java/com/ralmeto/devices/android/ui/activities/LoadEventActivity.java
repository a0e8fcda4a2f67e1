/*
 * Builds and sends a load event, which records the items being loaded from work orders, from a
 * warehouse list, or as free items found by search or scan. createUI requests today's work orders
 * for the user and the items already loaded today, or the warehouse's items instead. updateFields
 * handles each reply by its query type, stores the data and redraws the lists through update and
 * updateLoadItemList. Row taps, barcode, rapid and RFID scans, searches and the quantity dialogs
 * all add to or remove from loadEventItemSet, the shared selection that the Load button turns into
 * a ParcelableLoadEvent. Row listeners set the current* fields before showDialog because
 * onCreateDialog reads them, and the dialogs are removed on save or cancel so that the next
 * showDialog builds them again.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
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
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.WorkOrderPartStatusType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAssetProductType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEventItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRfidTag;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPart;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPartUsed;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The screen has two tabs: to_load_content holds the items still to load, the search panel and the
 * current selection, and loaded_content lists what was loaded today without click handlers.
 * layoutId, title, queryResult, drawableManager, actionMenuItems and the scan helpers are
 * inherited from the base class chain.
 */
public class LoadEventActivity extends ImageListBaseActivity {
	/**
	 * Dialog ids are passed to showDialog and switched on in onCreateDialog. The request codes
	 * come back in onActivityResult. Single scans and rapid scans share
	 * SCAN_DELIVERY_ITEMS_REQUESTCODE and are told apart by the rapidScan flag.
	 */
	static final int DATE_DIALOG_ID = 3;
	private static final int SEARCH_WORKORDER_DIALOG_ID = 2;
	private static final int WORKORDER_LIST_DETAILS = 1942;
	private static final int EDIT_DELIVERY_ITEM_DIALOG_ID = 1956;
	private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;
	private static final int LOAD_EVENT_MOBIFORM = 1959;
	private static final int SHOW_TAGS_NOT_FOUND_DIALOG = 1970;
	private static final int PRODUCT_ADD_QTY_DIALOG_ID = 1958;
	private static final int SCAN_RFID = 1961;
	private EditText searchText;
	private ImageView searchIcon;
	private ImageView scanLoadIcon;
	private ImageView searchLoadIcon;
	private ImageView rapidScanIcon;
	
	/**
	 * The work order query. It is kept so that onActivityResult can run it again as a local search
	 * after WORKORDER_LIST_DETAILS returns.
	 */
	protected ParcelableWorkOrderSearch search = null;
	private String workOrdersTitle;
	private WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();
	private EditText assignedDateText = null;
	/**
	 * Filled by the QUERY_GET_WORK_ORDER_LIST reply and null until then. Each routine that walks
	 * it checks for null first.
	 */
	List<ParcelableWorkOrder> workOrders = null;
	private long currentDate = System.currentTimeMillis();
	private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
	private Dialog workOrderSearchDialog = null;
	private LinearLayout deliveryListLayout = null;
	private ListAdapter adapter = null;
	/**
	 * Both are filled only by addSerialNumberCheckRow: one entry per check box created, and the
	 * text of every row that is currently checked.
	 */
	private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();
	private Set<String> selectedSerialNumbers = new HashSet<String>();
	private CheckBox allSerialNmbersChecked;
	private String loadScan;
	/**
	 * Set true by scanLoadItem after a delivery-item pickup and set false when a scan returns
	 * without a result. updateFields passes it on in its pickup-status and fallback branches,
	 * where true reopens the scanner after redrawing.
	 */
	private boolean scanMode = false;
	/**
	 * These four flags start true and are never reassigned in this class. They decide which item
	 * kinds scanLoadItem and the work-order block of updateLoadItemList look at.
	 */
	private boolean assetFlag = true;
	private boolean partsFlag = true;
	private boolean deliveryItemsFlag = true;
	private boolean workOrderItemsFlag = true;
	
	/**
	 * Present only when a checklist opened this screen. After a successful send it is returned
	 * with RESULT_OK, together with the result linked to the new load event.
	 */
	private ParcelableCheckListItem checkListItem = null;
	private ParcelableCheckListItemResult checkListItemResult = null;
	/**
	 * 0 means no user id was passed in. createUI then falls back to the logged-in user.
	 */
	private long loadEventUserId = 0;
	/**
	 * Read only when no loadEventUserId extra is present. A value above 0 adds the warehouse to
	 * the load-item queries, sets the sent event's from-warehouse id, and together with the
	 * application setting switches createUI to warehouse mode.
	 */
	private long warehouseId;
	private String tokenId;
	TabHost tabs;
	int dDay;
	int dMonth;
	int dYear;
	/**
	 * Holds the event built by the Load button while the form activity is open, so that
	 * onActivityResult can attach the filled form id and send it.
	 */
	private ParcelableLoadEvent loadEvent;
	/**
	 * The selection that the Load button sends. Membership, contains and remove depend on the
	 * equality that ParcelableLoadEventItem defines, so an item rebuilt from the same work-order
	 * object matches the entry already in the set.
	 */
	private Set<ParcelableLoadEventItem> loadEventItemSet = new HashSet<ParcelableLoadEventItem>();
	private ParcelableWorkOrder currentWorkOrder;
	private ParcelableWorkOrderPart currentWorkOrderPart;
	ParcelableWorkOrderPartUsed currentWorkOrderPartUsed;
	private ParcelableDeliveryItem currentDeliveryItem;
	private ParcelableInvoiceItem currentInvoiceItem;
	private ParcelableLoadEventItem currentLoadEventItem;
	private ParcelableAssetProductType currentAssetProductType;
	private ParcelableInstalledProduct currentAsset;
	/**
	 * Assets and products picked in the search panel. They are kept so that the free-items section
	 * of updateLoadItemList can draw rows for selected items that carry only an entity id.
	 */
	private List<ParcelableInstalledProduct> freeLoadAssetList = new ArrayList<ParcelableInstalledProduct>();
	private List<ParcelableProduct> freeLoadProductList = new ArrayList<ParcelableProduct>();
	/**
	 * Reply of QUERY_GET_LOAD_ITEMS. It feeds the loaded tab and the maps that hide rows for
	 * assets and products that are already loaded.
	 */
	private List<ParcelableLoadEventItem> loadedItemsToday;
	/**
	 * Reply of QUERY_GET_WAREHOUSE_LOAD_ITEMS. It is drawn only in warehouse mode.
	 */
	private List<ParcelableLoadEventItem> warehouseLoadItems;
	private List<ParcelableRecipient> recipientList;
	private RelativeLayout searchResultScrollView;
	private LinearLayout searchResultLayout;
	/**
	 * Results shown in the search panel, from a text search, an asset-product-type search or a
	 * scan that matched more than one item.
	 */
	private List<ParcelableLoadEventItem> searchResultList = new ArrayList<ParcelableLoadEventItem>();
	/**
	 * Selections made in the search panel that are still pending. The Done button moves them into
	 * loadEventItemSet, and Cancel drops them.
	 */
	private Set<ParcelableLoadEventItem> searchLoadItemList = new HashSet<ParcelableLoadEventItem>();
	private LinearLayout searchLayout;
	private LinearLayout loadSearchLayout;
	private RelativeLayout loadItemListScrollView;
	private LinearLayout loadItemLayout;
	private Button loadButton;
	private Button cancelButton;
	private Button doneButton;
	/**
	 * True while the search panel is shown. The quantity dialog's Save uses it to choose whether
	 * the item goes to searchLoadItemList or to loadEventItemSet.
	 */
	private boolean inSearchListPanel = false;
	private Button resultCancelButton;

	/**
	 * Codes that no lookup matched. They are shown in the underlined banner above the load list
	 * and in the dialog that opens when the banner is tapped.
	 */
	protected Set<String> tagListNotFound = new HashSet<String>();
	private TextView tagsNotFoundText;
	private LinearLayout tagNotFoundLayout;
	private EditText loadEventSearchText;
	/**
	 * During a rapid scan this collects each code followed by ";". Before a single server lookup
	 * it holds the code, so that a reply with no results can record that code in tagListNotFound.
	 */
	private String scanContent = "";
	private boolean rapidScan = false;
	private LinearLayout loadedListLayout;
	 /**
	  * The codes that the local pass of the latest multiple scan missed and sent to the server.
	  * The QUERY_SCAN_MULTIPLE_LOAD_ITEM reply is checked against them to rebuild tagListNotFound.
	  */
	 protected Set<String> tagsNotFoundLocally = new HashSet<String>();
	 
	private static final long DAY_IN_MILLIS = 24*60*60*1000;

	 /**
	  * Reads the intent extras, builds the two tabs, binds the views and starts the first queries.
	  * The views are drawn later, when updateFields handles the replies.
	  */
	 @Override	public void createUI() {
		layoutId = R.layout.load_event;

		RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
		
		workOrdersTitle = getResources().getString(R.string.load_event_list_title);
		
		// A loadEventUserId extra takes precedence. loadEventWarehouseId is read only when no user
		// id is given, so a caller that passes both gets user mode.
		final Bundle extras = this.getIntent().getExtras(); 
		if( extras != null ) { 
			if( extras.containsKey("checkListItem") ) {
				checkListItem = extras.getParcelable("checkListItem");
				checkListItemResult = extras.getParcelable("checkListItemResult");
			}
			if (extras.containsKey("loadEventUserId")) {
				loadEventUserId = extras.getLong("loadEventUserId");
			} else if (extras.containsKey("loadEventWarehouseId")) {
				warehouseId = extras.getLong("loadEventWarehouseId");
			}
		}	
		if (loadEventUserId <= 0) {
			loadEventUserId = app.getLoggedInUserId();
		}
		title = workOrdersTitle;
		setContentView(layoutId);
		
		// A placeholder event. The Load button builds its own event and sendLoadEvent stores that
		// one here.
		loadEvent = new ParcelableLoadEvent();
		setDefaultOrientation();
		
		tabs = (TabHost)findViewById(R.id.tabhost);
		tabs.setup();
	  
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Each tab indicator is half the screen wide and 64 dp tall. For example, on a
		// 1080-pixel-wide screen at density 2.625 it is 540 by 168 pixels.
		int width = metrics.widthPixels / 2;
		int height = (int) (metrics.density * 64);
		
		TabSpec connTab = tabs.newTabSpec(getResources().getString(R.string.connection_tab_title));
		connTab.setContent(R.id.to_load_content);
		connTab.setIndicator(buildTabIndicator(getResources().getString(R.string.to_be_loaded_tab_title),
				getResources().getDrawable(R.drawable.tab_custom_active), width, height));
		tabs.addTab(connTab);
		
		TabSpec actTab = tabs.newTabSpec(getResources().getString(R.string.loaded_tab_title));
		actTab.setContent(R.id.loaded_content);
	
		actTab.setIndicator(buildTabIndicator(getResources().getString(R.string.loaded_tab_title),
		       getResources().getDrawable(R.drawable.tab_custom_inactive), width, height));

		tabs.addTab(actTab);
		 
		tokenId = app.getTokenId();
		 
		searchResultScrollView = (RelativeLayout)findViewById(R.id.search_result_scroll); 
		loadItemListScrollView = (RelativeLayout)findViewById(R.id.load_list_scroll);
		loadItemLayout = (LinearLayout)findViewById(R.id.load_list_layout);
		searchResultLayout = (LinearLayout)findViewById(R.id.search_result_layout);
		
		searchIcon = (ImageView)findViewById(R.id.search_product);
		searchText = (EditText)findViewById(R.id.search_product_string);
		loadButton = (Button)findViewById(R.id.button_load);
		cancelButton = (Button)findViewById(R.id.button_cancel);
		doneButton = (Button)findViewById(R.id.button_result_add);
		resultCancelButton = (Button)findViewById(R.id.button_result_cancel);
		searchLayout = (LinearLayout)findViewById(R.id.search_scan_layout);
		loadSearchLayout = (LinearLayout)findViewById(R.id.load_search_layout);
		tagsNotFoundText = (TextView)findViewById(R.id.tags_not_found);
		searchIcon = (ImageView)findViewById(R.id.search_product);
		scanLoadIcon = (ImageView)findViewById(R.id.load_scan_product);
		searchLoadIcon = (ImageView)findViewById(R.id.load_search_product);
		rapidScanIcon = (ImageView)findViewById(R.id.load_rapid_scan_product);
		
		tagNotFoundLayout = (LinearLayout)findViewById(R.id.tag_not_found_layout);
		loadEventSearchText = (EditText)findViewById(R.id.load_event_search_text);
		loadedListLayout = (LinearLayout)findViewById(R.id.loaded_list_layout);
		loadEventSearchText.setVisibility(View.VISIBLE);
		// drawableManager gets the server address and the SSL flag here, before any row view asks
		// it for product images.
		drawableManager.setServerIp(serverIp);
		drawableManager.setSsl(ssl);
		
		loadEventSearchText.addTextChangedListener(new TextWatcher(){

			// Runs on every edit, and looks up only once the text ends with the Enter that closes a
			// typed or wedge-scanned code and the trimmed text is longer than 4 characters, so
			// typing "ABCDEFG" and Enter looks up "ABCDEFG" only, not "ABCDE" and "ABCDEF" on the
			// way. Clearing the text re-enters this method with an empty string, so it does not loop.
			public void afterTextChanged(Editable s) {
				String barcode = loadEventSearchText.getText().toString();
				if (barcode != null && barcode.endsWith("\n") && barcode.trim().length() > 4) {
					barcode = barcode.trim();
					// The code is matched against the loaded work orders first. The server is
					// queried only on a miss, and scanContent is saved first so that an empty
					// reply can list the code as not found. A local hit clears the text and
					// redraws at once.
					boolean found = scanLoadItem(barcode);
					if (!found) {
						scanContent = barcode;
						scanLoadItemFromServer(barcode);
					} else {
						loadEventSearchText.setText("");
						updateLoadItemList(false);
					}
					
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

		});
			
		// Warehouse mode needs both a warehouse id and the application setting. In that mode only
		// the warehouse item list is requested, so workOrders and loadedItemsToday stay null and
		// the work-order and loaded sections draw nothing.
		boolean loadInitializationAllWarehouse = ((RalmeToAndroidApplication)getApplication()).isLoadInitializationAllWarehouse();
		if (warehouseId > 0 && loadInitializationAllWarehouse) {
			getWarehouseLoadItemListForToday();
		} else {
			if (workOrderItemsFlag) {
				search = new ParcelableWorkOrderSearch();
				// At most 40 work orders assigned to the load user for the current time's date,
				// fetched from the server rather than from the local store.
				search.setRowCount(40);
				search.setAssignedToId(loadEventUserId);
				search.setAssignedDate(System.currentTimeMillis());
				search.setLocalSearch(false);
				getWorkOrderList(search);
			} else {
				updateFields(queryResult);
			}
			// Requested alongside the work orders, so that rows for assets and products already
			// loaded today can be hidden once both replies have arrived.
			getLoadItemListForToday();
		}
		useNaturalOrientation = true;
	}
	 
	private View buildTabIndicator(String tabName, Drawable background, int width, int height) {
	    // The indicator is inflated against the tab widget without being attached, so that TabHost
	    // can attach it itself. It is then sized explicitly by the caller's width and height.
	    View tabIndicator = getLayoutInflater().inflate(R.layout.tab_indicator, tabs.getTabWidget(), false);
	    final TextView title = (TextView) tabIndicator.findViewById(R.id.title);
	    final ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
	    icon.setImageDrawable(background);
	    title.setText(tabName);
	    tabIndicator.setLayoutParams(new LayoutParams(width, height));
	    return tabIndicator;
	}
	 
	 private void getWorkOrderList(ParcelableWorkOrderSearch search ) {
			// The reply is handled in updateFields under QUERY_GET_WORK_ORDER_LIST, which stores
			// workOrders and redraws.
			BaseAsyncTask roTask = new BaseAsyncTask(this);
			BaseQueryRequestDTO reqWorkOrderListDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST);
			reqWorkOrderListDTO.addAttribute("workOrderSearch", search);
			roTask.execute(reqWorkOrderListDTO);	 
			
	 }
	 
	 private void getWarehouseLoadItemListForToday() {
			// Same request shape as getLoadItemListForToday, but under
			// QUERY_GET_WAREHOUSE_LOAD_ITEMS, so the reply fills warehouseLoadItems instead of
			// loadedItemsToday. The progress dialog and error processing are switched off for this
			// background fetch.
			BaseAsyncTask liTask = new BaseAsyncTask(this);
			BaseQueryRequestDTO reqListDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WAREHOUSE_LOAD_ITEMS);
			reqListDTO.addAttribute("userId", loadEventUserId);
			if (warehouseId > 0) {
				reqListDTO.addAttribute("warehouseId", warehouseId);
			}
			Log.e("MobiDebug", "Query GET_LOAD_ITEMS");
			liTask.setShowProgressDialog(false);
			liTask.setProcessError(false);
			liTask.execute(reqListDTO);	
	 }
	 
	 private void getLoadItemListForToday() {
			// The warehouse id is sent only when it is positive. The reply becomes
			// loadedItemsToday, which drives the loaded tab and the filters for already-loaded
			// items.
			BaseAsyncTask liTask = new BaseAsyncTask(this);
			BaseQueryRequestDTO reqListDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_LOAD_ITEMS);
			reqListDTO.addAttribute("userId", loadEventUserId);
			if (warehouseId > 0) {
				reqListDTO.addAttribute("warehouseId", warehouseId);
			}
			Log.e("MobiDebug", "Query GET_LOAD_ITEMS");
			liTask.setShowProgressDialog(false);
			liTask.setProcessError(false);
			liTask.execute(reqListDTO);	
	 }
	 
	 private void searchLoadItem(String searchString) {
			// Used both for free text from the search box and for the "assetProductType:<id>"
			// string sent when an asset product type row is tapped. The results open the search
			// panel.
			BaseAsyncTask roTask = new BaseAsyncTask(this);
			BaseQueryRequestDTO reqWorkOrderListDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_LOAD_ITEM);
			reqWorkOrderListDTO.addAttribute("searchString", searchString);
			roTask.execute(reqWorkOrderListDTO);	 
	 }
	 
	 private void scanLoadItemFromServer(String searchString) {
			// The reply is handled in the QUERY_SCAN_LOAD_ITEM branch of updateFields. One result
			// is matched to a work order, several open the search panel, and none records
			// scanContent as not found.
			BaseAsyncTask roTask = new BaseAsyncTask(this);
			BaseQueryRequestDTO reqWorkOrderListDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_LOAD_ITEM);
			reqWorkOrderListDTO.addAttribute("searchString", searchString);
			roTask.execute(reqWorkOrderListDTO);	 
	 }
	 /**
	  * The codes are joined with a trailing ";" each. For example, {"A","B"} becomes "A;B;" or
	  * "B;A;", because a HashSet has no fixed order.
	  */
	 private void scanMultipleTagsFromServer(Set<String> tagsNotFound) {
		 Log.e("MobiDebug", "Searching for multiple tags " + tagsNotFound);
		BaseAsyncTask roTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO reqWorkOrderListDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_MULTIPLE_LOAD_ITEM);
		StringBuilder builder = new StringBuilder();
		for (String t : tagsNotFound) {
			builder.append(t);
			builder.append(";");
		}
			reqWorkOrderListDTO.addAttribute("searchString", builder.toString());
			roTask.execute(reqWorkOrderListDTO);	 
	 }
	 
	private void querySendLoadEvent(ParcelableLoadEvent loadEvent) {
		BaseAsyncTask roTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO sendLoadEventDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEND_LOAD_EVENT);
		// In warehouse mode the event records the warehouse as its source just before it is sent,
		// whichever path built it.
		if (warehouseId > 0) {
			loadEvent.setFromWarehouseId(warehouseId);
		}
		sendLoadEventDTO.addAttribute("loadEvent", loadEvent);
		roTask.execute(sendLoadEventDTO);		
	}
	 
		private void sendLoadEvent(ParcelableLoadEvent loadEvent) {
			RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
			Log.e("MobiDebug", " app loadEventMobiformId " +app.getLoadEventMobiformId());
			// When the application has a load-event form, the event is parked in this.loadEvent
			// and the form is opened. The send then happens in onActivityResult under
			// LOAD_EVENT_MOBIFORM, and only if the form returns RESULT_OK with extras.
			if(app.getLoadEventMobiformId() > 0) {
				this.loadEvent = loadEvent;
				//Show form
				Intent intent = new Intent(this, FormEditActivity.class);  
				intent.putExtra("formId", app.getLoadEventMobiformId());
				intent.putExtra("loadEventFormFlag", true);
				startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
			} else {
				querySendLoadEvent(loadEvent);
			}
		}
		
		@Override
		public void updateFields(BaseQueryResultsDTO dto) {
			RalmeToAndroidApplication app 	= (RalmeToAndroidApplication)getApplication();
			
			if(dto.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST ) {
				// Storing the list and redrawing through update also rewires the search and scan
				// icons.
				queryResult = dto;
				ListQueryResultsDTO resultsDTO = (ListQueryResultsDTO)dto;
				workOrders = resultsDTO.getList();
				update(false);

			} else if (dto.getQueryType() == QueryTypeEnum.QUERY_GET_WAREHOUSE_LOAD_ITEMS) {
				queryResult = dto;
				ListQueryResultsDTO liResultsDTO = (ListQueryResultsDTO)dto;
				warehouseLoadItems = liResultsDTO.getList();
				update(false);
			} else if (dto.getQueryType() == QueryTypeEnum.QUERY_GET_LOAD_ITEMS) {
				queryResult = dto;
				ListQueryResultsDTO liResultsDTO = (ListQueryResultsDTO)dto;
				loadedItemsToday = liResultsDTO.getList();
				update(false);
			} else if (dto.getQueryType() == QueryTypeEnum.QUERY_SEARCH_LOAD_ITEM) {
				queryResult = dto;
				ListQueryResultsDTO searchResultsDTO = (ListQueryResultsDTO)dto;
				searchResultList = searchResultsDTO.getList();
				updateSearchResultList();
			} else if (dto.getQueryType() == QueryTypeEnum.QUERY_SCAN_LOAD_ITEM) {
				// A reply to a single scan that missed locally. What happens depends on whether
				// exactly one item, several items or none came back.
				queryResult = dto;
				ListQueryResultsDTO searchResultsDTO = (ListQueryResultsDTO)dto;
				List<ParcelableLoadEventItem> searchFoundResults = searchResultsDTO.getList();
				if (searchFoundResults != null && searchFoundResults.size() > 0) {
					if (searchFoundResults.size() == 1) {
						boolean found = false;
						ParcelableLoadEventItem sr = searchFoundResults.get(0);
						// A single product is matched against work-order parts by product id.
						if (RalmeToEntityType.PRODUCT.getId() == sr.getEntityTypeId() && workOrders != null && workOrders.size() > 0) {
							for(ParcelableWorkOrder workOrder : workOrders) {
								if (workOrder.getWorkOrderPartList() != null && workOrder.getWorkOrderPartList().size() > 0) {
									for (ParcelableWorkOrderPart part : workOrder.getWorkOrderPartList()) {
										if (part.getProductId() == sr.getEntityId()) {
											// Only a part that still has quantity left to pick up
											// is counted. For example, with 3 recommended and 1
											// picked up, the count becomes 2 and the part's item
											// joins the selection. The break ends the search
											// within this work order's parts.
											int lastPickupQty = (int) part.getQuantityPickedUp();
 											if (lastPickupQty < part.getQuantityRecomended()) {
 												lastPickupQty += 1;
 												part.setQuantityPickedUp(lastPickupQty);
 												if (part.getQuantityPickedUp() == part.getQuantityRecomended()) {
 													part.setWorkOrderPartStatusTypeId(2);
 												} else {
 													part.setWorkOrderPartStatusTypeId(2);
 												}
 												ParcelableLoadEventItem evtItem = convertToLoadEventItem(part, workOrder.getWorkOrderId());
 												loadEventItemSet.add(evtItem);
 												found = true;
 												break;
 											}
										}
									}
								}	
							}
						} else if (RalmeToEntityType.ASSET.getId() == sr.getEntityTypeId() || RalmeToEntityType.ASSET_PRODUCT_TYPE.getId() == sr.getEntityTypeId()) {
							if (workOrders != null && workOrders.size() > 0) {
								for(ParcelableWorkOrder workOrder : workOrders) {
									if (workOrder.getAssetList() != null && workOrder.getAssetList().size() > 0) {
										for (ParcelableInstalledProduct assetItem : workOrder.getAssetList()) {
											if (assetItem.getInstalledProductId() == sr.getAsset().getInstalledProductId()) {
												ParcelableLoadEventItem evtItem = convertToLoadEventItem(assetItem, workOrder.getWorkOrderId());
 												loadEventItemSet.add(evtItem);
 												found = true;
 												break;
											}
										}
									}
									// found carries over between work orders, so once it is set,
									// later work orders skip the asset product type check.
									if (!found) {
										if (workOrder.getAssetProductTypeList() != null && workOrder.getAssetProductTypeList().size() > 0) {
											for (ParcelableAssetProductType assetPt : workOrder.getAssetProductTypeList()) {
												if (assetPt.getProductId() == sr.getAsset().getAssetProductTypeId()) {
												ParcelableLoadEventItem evtItem = convertToLoadEventItem(assetPt, workOrder.getWorkOrderId());
												// The existing entry's qty, serials and asset list
												// are copied onto the new type item before the
												// scanned asset id is added to it.
												updateLoadEventItem(evtItem);
												evtItem.addAsset(sr.getEntityId());
												loadEventItemSet.add(evtItem);
												found = true;
												break;
												}
											}
										}
									}
								}
							}							
						}
						// With no work-order match, the server's item itself is selected, with its
						// quantity raised to 1 if it is zero or negative.
						if (!found) {
							if (sr.getQty() <= 0) {
								sr.setQty(1);
							}
							loadEventItemSet.add(sr);
							loadEventSearchText.setText("");
						}
						//After scan done, close search dialog
						updateLoadItemList(false);
					} else {
						// Several matches are left for the user to pick in the search panel
						// instead of guessing one.
						searchResultList = searchFoundResults;
						loadEventSearchText.setText("");
						updateSearchResultList();
						Toast.makeText(this, getResources().getString(R.string.more_than_one_item_found_for_scan), Toast.LENGTH_LONG).show();
					}
				} else {
					// An empty reply lists the code that the caller saved in scanContent before
					// sending the request.
					tagListNotFound.add(scanContent);
					loadEventSearchText.setText("");
					updateLoadItemList(false);
				}
			} else if (dto.getQueryType() == QueryTypeEnum.QUERY_SCAN_MULTIPLE_LOAD_ITEM) {
				queryResult = dto;
				// The not-found list is rebuilt from this reply, so codes recorded by earlier
				// single scans are dropped here.
				tagListNotFound.clear();
				ListQueryResultsDTO searchResultsDTO = (ListQueryResultsDTO)dto;
				List<ParcelableLoadEventItem> searchFoundResults = searchResultsDTO.getList();
				// Collects the codes from tagsNotFoundLocally that the server resolved. Anything
				// left over is not found.
				Set<String> scansFound = new HashSet<String>();
					if (searchFoundResults != null && searchFoundResults.size() > 0) {
						for (ParcelableLoadEventItem sr : searchFoundResults) {
							Log.e("MobiDebug", "tagListNotFound adding " + sr);
							boolean found = false;
							if (workOrders != null) {
								for(ParcelableWorkOrder workOrder : workOrders) {
									if (workOrder.getAssetProductTypeList() != null && workOrder.getAssetProductTypeList().size() > 0) {
										for (ParcelableAssetProductType assetPt : workOrder.getAssetProductTypeList()) {
											// Each result is tried against the asset product types
											// of every work order. The first match in a work order
											// adds the scanned asset to that type's item.
											if (assetPt.getProductId() == sr.getAsset().getAssetProductTypeId()) {
												ParcelableLoadEventItem evtItem = convertToLoadEventItem(assetPt, workOrder.getWorkOrderId());
												updateLoadEventItem(evtItem);
												evtItem.addAsset(sr.getEntityId());
												loadEventItemSet.add(evtItem);
												if (sr.getScanCode() != null && tagsNotFoundLocally.contains(sr.getScanCode())) {
													scansFound.add(sr.getScanCode());
												}
												found = true;
												break;
											}
										}
									}
								}
							}
							// Results that match no asset product type are selected as returned.
							if (!found) {
								if (sr.getScanCode() != null && tagsNotFoundLocally.contains(sr.getScanCode())) {
									scansFound.add(sr.getScanCode());
								}
								loadEventItemSet.add(sr);
							}
							
						} 	
				}
				// For example, if the local pass missed {A, B, C} and the server returned items
				// scanned as A and C, then scansFound is {A, C} and only B is listed as not found.
				for (String t : tagsNotFoundLocally) {
					if (!scansFound.contains(t)) {
						tagListNotFound.add(t);
						Log.d("MobiDebug", "tagListNotFound adding " + t);
					}
				}
				updateLoadItemList(false);
			} else if (dto.getQueryType() == QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS ) {
				// After a pickup-status update the list is redrawn, and the scanner reopens if
				// scanMode is still true.
				queryResult = dto;
				updateLoadItemList(scanMode);
			} else if (dto.getQueryType() == QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH) {
				ObjectQueryResultsDTO resultsDTO = (ObjectQueryResultsDTO)dto;
				
				// A saved search replaces the current work order query but does not run it.
				this.search = (ParcelableWorkOrderSearch)resultsDTO.getObj();
			} else if (dto.getQueryType() == QueryTypeEnum.QUERY_SEND_LOAD_EVENT) {
				ObjectQueryResultsDTO respResultsDTO = (ObjectQueryResultsDTO)dto;
				// On success a toast is shown and the screen closes. On failure only a toast is
				// shown and the selection stays, so the user can press Load again.
				if (dto.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
					Toast.makeText(this, getResources().getString(R.string.successful_load_event_message), Toast.LENGTH_LONG).show();
					// Only a screen opened from a checklist returns data. The checklist result is
					// linked to the new load event only when the server returned an id above 0.
					if (checkListItem != null) {
						Intent intent = new Intent();
						setResult(Activity.RESULT_OK, intent);
						intent.putExtra("checkListItem", checkListItem);
						if (checkListItemResult != null) { 
							ParcelableLoadEvent loadEventResp = (ParcelableLoadEvent)respResultsDTO.getObj();
							if (loadEventResp != null && loadEventResp.getLoadEventId() > 0) {
								checkListItemResult.setResultEntityTypeId(RalmeToEntityType.LOAD_EVENT.getId());
								checkListItemResult.setResultEntityId(loadEventResp.getLoadEventId());
								intent.putExtra("checkListItemResult", checkListItemResult);
							}
						}
					}
					finish();
				} else {
					Toast.makeText(this, getResources().getString(R.string.failed_load_event_message), Toast.LENGTH_LONG).show();
				}
			} else {
				update(scanMode);
			}
			// The action menu is rebuilt after every reply. Its RFID entry opens the reader with
			// SCAN_RFID, and onActivityResult handles the result.
			actionMenuItems = new ActionMenuItem[7];
			actionMenuItems[0] = new ActionMenuItem(getDrawableId("nav_rfid_over", R.drawable.nav_rfid_over),PrivateLabelConstantsBO.RFID.getName(),R.string.icon_text_rfid_scan, new OnClickListener() {
				public void onClick(View v) {
					goToRfidReader(SCAN_RFID);
				}
			});
			createActionMenu();			
		}

		/**
		 * The listeners are rebound on every call before the list is redrawn. The scanMode
		 * parameter hides the field of the same name.
		 */
		public void update(boolean scanMode) {
			searchIcon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String s = searchText.getText().toString();
					searchLoadItem(s);
				}
			});
			
			scanLoadIcon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Resets the accumulated scan state so that a single scan does not append to a
					// previous rapid batch.
					rapidScan = false;
					scanContent = "";
					scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
				}
			});
			rapidScanIcon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The scanner is opened in multiple mode. onActivityResult keeps adding codes
					// to scanContent until the scanner returns without a result.
					rapidScan = true;
					scanContent = "";
					scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
				}
			});
			searchLoadIcon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Sends the typed text straight to the server. Unlike the Enter path of the
					// text watcher, it neither tries a local match nor needs a minimum length.
					String barcode = loadEventSearchText.getText().toString();
					if (barcode != null && barcode.trim().length() > 0) {
						barcode = barcode.trim();
						scanLoadItemFromServer(barcode);
					}
				}
			});

			updateLoadItemList(scanMode);	
		}
		
		public void updateSearchResultList() {
			// Hides the load list and shows the search panel. The flag set next makes the quantity
			// dialog save into the pending search selection.
			loadItemListScrollView.setVisibility(View.GONE);
			loadSearchLayout.setVisibility(View.GONE);
			searchResultScrollView.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.VISIBLE);
			inSearchListPanel = true;
			
			// Done moves the pending search selections into loadEventItemSet. How it does this
			// depends on whether an asset product type row started the search.
			doneButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					boolean found = false;
					if (searchLoadItemList != null && !searchLoadItemList.isEmpty()) {
						// currentAssetProductType is set when the search came from tapping an
						// asset product type row. Matching assets are then attached to that type's
						// item up to its quantity.
						if (currentAssetProductType != null) {
							Log.e("MobiDebug", "currentAssetProductType is not null");
							int count = 0;
							for (ParcelableLoadEventItem li : searchLoadItemList) {
								found = false;
								if (li.getEntityTypeId() == RalmeToEntityType.ASSET.getId() && li.getAsset() != null && li.getAsset().getAssetProductTypeId() == currentAssetProductType.getProductId()) {
									Log.e("MobiDebug", "currentAssetProductType matches the asset");
									// For example, with a type quantity of 2 and three matching
									// assets selected, the first two assets are added to the
									// type's item and the third is added on its own as a plain
									// asset.
									if (count < currentAssetProductType.getQty()) {
										found = true;
										count += 1;
										
										ParcelableLoadEventItem evtItem = convertToLoadEventItem(currentAssetProductType, currentAssetProductType.getWorkOrderId());
										updateLoadEventItem(evtItem);
										if (evtItem.getAssetListSelectedForAssetProductType() != null) {
											Log.e("MobiDebug", "asset list so far " +evtItem.getAssetListSelectedForAssetProductType().size());
										}
			 							if (evtItem != null) {
				 							evtItem.addAsset(li.getEntityId());
											}
			 							loadEventItemSet.add(evtItem);
									}
								}
								if (!found) {
									ParcelableLoadEventItem evtItem = new ParcelableLoadEventItem();
									evtItem.setEntityId(li.getEntityId());
									evtItem.setEntityId(li.getEntityTypeId());
									evtItem.setQty(li.getQty());
									evtItem.setSerialNumbers(li.getSerialNumbers());
		 							loadEventItemSet.add(li);
								}
							}
							// Clearing the type means the next Done treats its selections as plain
							// items.
							currentAssetProductType = null;
						} else {
							for (ParcelableLoadEventItem li : searchLoadItemList) {
								ParcelableLoadEventItem evtItem = new ParcelableLoadEventItem();
								evtItem.setEntityId(li.getEntityId());
								evtItem.setEntityId(li.getEntityTypeId());
								evtItem.setQty(li.getQty());
								evtItem.setSerialNumbers(li.getSerialNumbers());
								loadEventItemSet.add(li);
							}
						}
						// The pending selection is cleared before the load list is shown again, so
						// reopening the search starts empty.
						searchLoadItemList.clear();
						updateLoadItemList(false);
					} else {
						Toast.makeText(LoadEventActivity.this, 
								getResources().getString(R.string.no_items_found_to_add), 
										Toast.LENGTH_SHORT).show();
					}
				}
			});	
			
			resultCancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Cancel drops the pending selections and returns to the load list. Anything
					// already in loadEventItemSet stays.
					searchLoadItemList.clear();
					updateLoadItemList(false);
				}
			});	

			searchResultLayout.removeAllViews();
			
			if (searchResultList != null) {
				Log.e("MobiDebug", "SearchResultList size " +searchResultList.size());
				// Collects the asset ids that are loaded today or already selected, whether
				// directly or through an asset product type item, so that those assets are not
				// offered again.
				Set<Long> existingList = new HashSet<Long>();
				int itemCount = 0;
				if (loadedItemsToday != null) {
					for (ParcelableLoadEventItem load : loadedItemsToday) {
						if (load.getAsset() != null) {
							existingList.add(load.getAsset().getInstalledProductId());
						}
					}
				}
				if (loadEventItemSet != null) {
					for (ParcelableLoadEventItem li : loadEventItemSet) {
						if (li.getEntityTypeId() == RalmeToEntityType.ASSET.getId()) {
							existingList.add(li.getEntityId());
						} else if (li.getEntityTypeId() == RalmeToEntityType.ASSET_PRODUCT_TYPE.getId()) {
							List<Long> assetList = li.getAssetListSelectedForAssetProductType();

							if (assetList != null) {
								for (Long assetId : assetList) {
									existingList.add(assetId);
								}
							}
						}
					}
				}
				// Each result is redrawn from scratch on every call, so a tap that changes the
				// selection rebuilds the whole panel.
				for (ParcelableLoadEventItem r : searchResultList) {
					if(r.getEntityTypeId() == RalmeToEntityType.ASSET.getId()) {
						final ParcelableInstalledProduct asset = (ParcelableInstalledProduct)r.getAsset();
						if (!existingList.contains(asset.getInstalledProductId())) {
						
							final ParcelableLoadEventItem loadEventItemAsset = convertToLoadEventItem(asset,0);
							Log.e("MobiDebug", "Creating search result asset view " +asset.getName());
							boolean isSelected = false;
							// The row is built from a fresh item with work order id 0, so whether
							// it shows as selected depends on ParcelableLoadEventItem equality
							// with the pending entries.
							if (searchLoadItemList.contains(loadEventItemAsset)) {
								isSelected = true;
							}
							OnClickListener listener = new OnClickListener() {
								public void onClick(View view) {
		 							if(!searchLoadItemList.contains(loadEventItemAsset)){
		 								// Remembering the asset lets the free-items section draw
		 								// its row after Done, because the selected item may carry
		 								// only an id.
		 								searchLoadItemList.add(loadEventItemAsset);
		 								freeLoadAssetList.add(asset);
									} else {
				 						searchLoadItemList.remove(loadEventItemAsset);
									}
		 							updateSearchResultList();
			 					}
							};
							LoadItemViewUtil.createAssetView(asset,searchResultLayout, this, listener, listener,isSelected,itemCount,true, null,null);
							itemCount += 1;
						}
					} else if (r.getEntityTypeId() == RalmeToEntityType.PRODUCT.getId())  {
						final ParcelableProduct product = (ParcelableProduct)r.getProduct();
						ParcelableLoadEventItem li = convertToLoadEventItem(product);
						boolean isSelected = false;
						// If an equal product is already pending, the pending instance is used
						// instead, so that the row and the quantity dialog show the quantity the
						// user chose.
						if (searchLoadItemList.contains(li)) {
							isSelected = true;
							for (ParcelableLoadEventItem liter : searchLoadItemList) {
								if (liter.equals(li)) {
									li = liter;
								}
							}
						}
						final ParcelableLoadEventItem loadEventItemFinal = li;
						
						OnClickListener listener = new OnClickListener() {
							public void onClick(View view) {
								currentLoadEventItem = loadEventItemFinal;
								// Opens the quantity dialog for this product, and onCreateDialog
								// reads currentLoadEventItem. The product is kept so that the
								// free-items section can draw it later.
								showDialog(PRODUCT_ADD_QTY_DIALOG_ID);
								freeLoadProductList.add(product);
		 					}
						};
						LoadItemViewUtil.createProductView(product,searchResultLayout, this, listener, isSelected,itemCount,true, loadEventItemFinal,drawableManager,tokenId,false);
						itemCount += 1;
					}
				}
				// The scanMode parameter reopens the scanner once the panel is drawn.
				if (scanMode) {
					scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
				}
			}
		}

		/**
		 * Redraws the load tab and the loaded tab from the current state, in this order: the
		 * not-found banner, warehouse items, the blocks for each work order, the free selections,
		 * and then today's loaded items.
		 */
		public void updateLoadItemList(boolean scanMode) {
			loadItemListScrollView.setVisibility(View.VISIBLE);
			loadSearchLayout.setVisibility(View.VISIBLE);
			searchResultScrollView.setVisibility(View.GONE);
			searchLayout.setVisibility(View.GONE);
			inSearchListPanel = false;
			updateTitle(getResources().getString(R.string.select_items_for_load));
			// Load builds a new event from the current time, the load user and every selected
			// item, then passes it to sendLoadEvent. An empty selection only shows a toast.
			loadButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (loadEventItemSet != null && !loadEventItemSet.isEmpty()) {
						ParcelableLoadEvent loadEvent = new ParcelableLoadEvent();
						loadEvent.setLoadEventDate(System.currentTimeMillis());
						loadEvent.setLoadEventTypeId(1);
						loadEvent.setLoadEventUserId(loadEventUserId);
						loadEvent.getLoadEventItemList().addAll(loadEventItemSet);
						sendLoadEvent(loadEvent);
					} else {
						Toast.makeText(LoadEventActivity.this, 
								getResources().getString(R.string.no_load_items_found), 
										Toast.LENGTH_SHORT).show();
					}
				}
			});	
			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					finish();
				}
			});	
			
			// Both lists are cleared first, because every path rebuilds all of their rows.
			loadItemLayout.removeAllViews();
			loadedListLayout.removeAllViews();
			// The banner appears only when codes are missing. Tapping it opens
			// showTagsNotFoundDialog with the full list.
			if (tagListNotFound != null && !tagListNotFound.isEmpty()) {
				tagNotFoundLayout.setVisibility(View.VISIBLE);
				StringBuilder tagsNotFoundSB = new StringBuilder();
				for (String t: tagListNotFound) {
					tagsNotFoundSB.append(t + " ");
				}
				// The codes are joined with spaces and passed through StringUtil.shortenString
				// with a limit of 40, so a long list is cut in the banner but not in the dialog.
				String content = StringUtil.shortenString(tagsNotFoundSB.toString(), 40);
				SpannableString underline = new SpannableString(content );
				Log.e("MobiDebug", " tagsNotFound content " + content);
				underline.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				tagsNotFoundText.setText(underline);
				tagsNotFoundText.setMovementMethod(LinkMovementMethod.getInstance());
				tagsNotFoundText.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						showTagsNotFoundDialog();
					}
				});
				
			} else {
				tagNotFoundLayout.setVisibility(View.GONE);
			}
			// Lookups built from today's loaded items, used to hide rows that are already loaded
			// and to count loaded assets per asset product type.
			Map<Long, ParcelableLoadEventItem> assetLoadedItems = new HashMap<Long, ParcelableLoadEventItem>();
			Map<Long, ParcelableLoadEventItem> productLoadedItems = new HashMap<Long, ParcelableLoadEventItem>();
			Map<Long, ParcelableLoadEventItem> deliveryLoadedItems = new HashMap<Long, ParcelableLoadEventItem>();
			Map<Long, Double> assetProductTypeQty = new HashMap<Long, Double>();
			
			// For example, two assets of type 7, each loaded today with qty 1, give
			// assetProductTypeQty {7: 2.0}.
			if (loadedItemsToday != null) {
				for (ParcelableLoadEventItem load : loadedItemsToday) {
					if (load.getEntityTypeId() == RalmeToEntityType.ASSET.getId()) {
						assetLoadedItems.put(load.getEntityId(), load);
						if (load.getAsset() != null && load.getAsset().getAssetProductTypeId() > 0) {
							if (assetProductTypeQty.containsKey(load.getAsset().getAssetProductTypeId())) {
								double qty = assetProductTypeQty.get(load.getAsset().getAssetProductTypeId());
								assetProductTypeQty.put(load.getAsset().getAssetProductTypeId(), qty + load.getQty());
							} else {
								assetProductTypeQty.put(load.getAsset().getAssetProductTypeId(), load.getQty());
							}
						}
					} else if (load.getEntityTypeId() == RalmeToEntityType.PRODUCT.getId()) {
						productLoadedItems.put(load.getEntityId(), load);
					} 
				}
			}
			LayoutInflater inflater =(LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			
			RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
			boolean loadInitializationAllWarehouse = app.isLoadInitializationAllWarehouse();
			// itemCount runs across every section of both tabs and is passed to each row view.
			int itemCount = 0;
			if (warehouseId > 0 && loadInitializationAllWarehouse && warehouseLoadItems != null) {
				for (ParcelableLoadEventItem r : warehouseLoadItems) {
					// isSelected is captured when the row is drawn. A tap only adds the item, and
					// each add redraws, so tapping a selected warehouse row does nothing.
					boolean isSelected = loadEventItemSet.contains(r);

					OnClickListener listener = new OnClickListener() {
						public void onClick(View view) {
							if (!isSelected) {
								loadEventItemSet.add(r);
								updateLoadItemList(false);
							}
						}
					};
					if (r.getEntityTypeId() == RalmeToEntityType.ASSET.getId()) {
						final ParcelableInstalledProduct asset = (ParcelableInstalledProduct)r.getAsset();
						LoadItemViewUtil.createAssetView(asset,loadItemLayout, this, listener,null,isSelected,itemCount, false, null, null);
						itemCount += 1;
					} else if (r.getEntityTypeId() == RalmeToEntityType.PRODUCT.getId())  {
						final ParcelableProduct product = (ParcelableProduct)r.getProduct();
						LoadItemViewUtil.createProductView(product,loadItemLayout, this, listener, isSelected,itemCount,false, r,drawableManager,tokenId , false);
						itemCount += 1;
					} else if (r.getEntityTypeId() == RalmeToEntityType.DELIVERY_ITEM.getId())  {
						final ParcelableDeliveryItem deliveryItem = r.getDeliveryItem();
						OnClickListener deliveryClick = new OnClickListener() {
							public void onClick(View view) {
								if(!isSelected){
									loadEventItemSet.add(r);
									updateLoadItemList(false);
								}

							}
						};
						final ParcelableLoadEventItem loadEvtItem = r;
						LoadItemViewUtil.createDeliveryItemView(deliveryItem, loadItemLayout, this,
								deliveryClick, isSelected, true, itemCount,
								loadEvtItem, true);

						itemCount += 1;
					} 
				}
			}
			
			// Build a list of assets, replacements and kits per work order
			if(workOrders != null) {
				Log.e("MobiDebug", " workOrders " +workOrders.size());
				// Work orders are drawn from last to first. scanLoadItem walks them in the same
				// order.
				for(int i = workOrders.size() -1; i >= 0; i--) {
					ParcelableWorkOrder workOrder = workOrders.get(i);
					Log.e("MobiDebug", " workOrder " +workOrder.getWorkOrderId());
					List<ParcelableInstalledProduct> aInstalledProductItems = new ArrayList<ParcelableInstalledProduct>();
					List<ParcelableDeliveryItem> dItems =  new ArrayList<ParcelableDeliveryItem>();
					List<ParcelableWorkOrderPart> rItems =  new ArrayList<ParcelableWorkOrderPart>();
					List<ParcelableWorkOrderPartUsed> rUsedItems =  new ArrayList<ParcelableWorkOrderPartUsed>();
					List<ParcelableInvoiceItem> kItems =  new ArrayList<ParcelableInvoiceItem>();
					List<ParcelableAssetProductType> aPTypes = new ArrayList<ParcelableAssetProductType>();
					// hasItems decides whether the block gets its header and closing line.
					// Delivery items of type 1 do not set it and are never drawn.
					boolean hasItems = false;
					if(assetFlag) {
						if (workOrder.getAssetList() != null && workOrder.getAssetList().size() > 0 ) {
							for(ParcelableInstalledProduct installedProduct : workOrder.getAssetList()) {
								// Only assets whose work-order asset status type id is 1 are
								// offered. scanLoadItem uses the same test.
								if(installedProduct.getWorkOrderAssetStatusTypeId() == 1) {
									aInstalledProductItems.add(installedProduct);
									hasItems = true;
								}
							}
						}
						if (workOrder.getAssetProductTypeList() != null && !workOrder.getAssetProductTypeList().isEmpty() ) {
							for(ParcelableAssetProductType aPType : workOrder.getAssetProductTypeList()) {
								aPTypes.add(aPType);
								hasItems = true;
							}
						}
					}
					if(deliveryItemsFlag) {
						if (workOrder.getDeliveryItemList() != null && workOrder.getDeliveryItemList().size() > 0 ) {
							for(ParcelableDeliveryItem delItem : workOrder.getDeliveryItemList()) {
								dItems.add(delItem);
								if (delItem.getDeliveryItemTypeId() != 1) {
									hasItems = true;
								}
							}
						}
					}
					if(partsFlag) {					
						if (workOrder.getWorkOrderPartList() != null && workOrder.getWorkOrderPartList().size() > 0 ) {
							for(ParcelableWorkOrderPart part : workOrder.getWorkOrderPartList()) {
								rItems.add(part);
								hasItems = true;
							}
						}
						// The invoice item ids referenced by the parts used. An invoice kit item
						// already represented by a part used is not listed again.
						Set<Long> invoiceItemIds = new HashSet<Long>();
						if (workOrder.getWorkOrderPartsUsedList() != null && workOrder.getWorkOrderPartsUsedList().size() > 0 ) {
							for(ParcelableWorkOrderPartUsed part : workOrder.getWorkOrderPartsUsedList()) {
								Log.e("MobiDebug", "PartUsed " + part.getPartStatus());
								if (part.getInvoiceItemId() > 0) {
									invoiceItemIds.add(part.getInvoiceItemId());
								}
								// A part used is listed only if its product type id is not 3 and
								// its status is recommended, missing, required or waiting for
								// delivery.
								if (part.getProductTypeId() != 3 
										&& (part.getPartStatus() == WorkOrderPartStatusType.RECOMMENDED.getId() 
												|| part.getPartStatus() == WorkOrderPartStatusType.MISSING.getId()
												|| part.getPartStatus() == WorkOrderPartStatusType.REQUIRED.getId()
												|| part.getPartStatus() == WorkOrderPartStatusType.WAITING_FOR_DELIVERY.getId())) {
									rUsedItems.add(part);
									hasItems = true;
								}
							}
						}
						if (workOrder.getInvoiceList() != null && workOrder.getInvoiceList().size() > 0 ) {
							// Only the first invoice's items are considered. An item must have
							// inventory status 0 and item type 2 and not be referenced by a part
							// used.
							for(ParcelableInvoiceItem invoice : workOrder.getInvoiceList().get(0).getInvoiceItemList()) {
								if (invoice != null)
									if (invoice.getInventoryStatus() == 0
											&& invoice.getInvoiceItemTypeId() == 2) {
										
										if (!invoiceItemIds.contains(invoice.getInvoiceItemId())) {
											kItems.add(invoice);
										}
									}
							}
						}
						//end of if(partsFlag)
					}
					
					
					// Create work order entry before each work order for assets, replaces and kits
					if(hasItems) {
						View woHeaderView = inflater.inflate(R.layout.delivery_list_work_order_name, loadItemLayout, false);
						TextView woNameView = (TextView) woHeaderView.findViewById(R.id.delivery_wo_name_view);
						woNameView.setText(getResources().getString(R.string.wo_short_abbrev) + " " + workOrder.getDisplayNumber());
						woHeaderView.setClickable(true);
						loadItemLayout.addView(woHeaderView);
						//Line view
						View line = inflater.inflate(R.layout.line_view, loadItemLayout, false);
						loadItemLayout.addView(line);
					}
					for(final ParcelableInstalledProduct asset : aInstalledProductItems) {
						// Assets loaded today are hidden. The others toggle in and out of the
						// selection when tapped.
						if (!assetLoadedItems.containsKey(asset.getInstalledProductId())) {
						
							final ParcelableLoadEventItem loadEventItemAsset = convertToLoadEventItem(asset,workOrder.getWorkOrderId());
							// Refreshes the new item with the stored qty and serials, and reports
							// whether the row should look selected.
							boolean isSelected = updateLoadEventItem(loadEventItemAsset); 
							OnClickListener listener = new OnClickListener() {
								public void onClick(View view) {
		 							if(!loadEventItemSet.contains(loadEventItemAsset)){
										loadEventItemSet.add(loadEventItemAsset);
									} else {
				 						loadEventItemSet.remove(loadEventItemAsset);
									}
									updateLoadItemList(false);
			 					}
							};
							LoadItemViewUtil.createAssetView(asset,loadItemLayout, this, listener, listener,isSelected,itemCount, false, drawableManager, null);
							itemCount += 1;
						}
					}
					for(final ParcelableDeliveryItem dItem : dItems) {
						if (dItem.getDeliveryItemTypeId() != 1) {
							if (!deliveryLoadedItems.containsKey(dItem.getDeliveryItemId())) {
								final ParcelableLoadEventItem loadEventItemAsset = convertToLoadEventItem(dItem,workOrder.getWorkOrderId());
								final ParcelableWorkOrder v_Workorder = workOrder;
								final boolean isSelected = updateLoadEventItem(loadEventItemAsset); 
								OnClickListener listener = new OnClickListener() {
									public void onClick(View view) {
			 							if(!loadEventItemSet.contains(loadEventItemAsset)){
											// A single-unit delivery item is added directly.
											// Anything else opens the edit dialog for a partial or
											// full pickup quantity.
											if (dItem.getQuantity() == 1) {
												loadEventItemSet.add(loadEventItemAsset);
												updateLoadItemList(false);
											} else {
												currentDeliveryItem = dItem;
												currentWorkOrderPart = null;
												currentWorkOrderPartUsed = null;
												currentWorkOrder = v_Workorder;
												currentInvoiceItem = null;
												// The old dialog is removed before showDialog, so
												// onCreateDialog builds it again for this delivery
												// item instead of reusing the one built for a
												// previous item.
												removeEditDeliveryItemDialog();
												showDialog(EDIT_DELIVERY_ITEM_DIALOG_ID);
											}
										} else {
					 						loadEventItemSet.remove(loadEventItemAsset);
					 						updateLoadItemList(false);
										}
			 					}
								};
								boolean bSelected = isSelected;
								
								
								LoadItemViewUtil.createDeliveryItemView(dItem, loadItemLayout, this,
										listener, bSelected, true, itemCount, loadEventItemAsset, true);

								itemCount += 1;
							}
						}
					}
					for(final ParcelableWorkOrderPart part : rItems) {
						if (!productLoadedItems.containsKey(part.getProductId())) {
							final ParcelableLoadEventItem loadEventItemAsset = convertToLoadEventItem(part, workOrder.getWorkOrderId());
							final ParcelableWorkOrder v_workOrder = workOrder;
							boolean isSelected = updateLoadEventItem(loadEventItemAsset); 
							OnClickListener listener = new OnClickListener() {
								public void onClick(View view) {
			 							if(!loadEventItemSet.contains(loadEventItemAsset)){
											// A part with a recommended quantity of exactly 1 is
											// added directly. Otherwise the quantity dialog opens
											// with currentWorkOrderPart set and the other current*
											// fields cleared.
											if (part.getQuantityRecomended() == 1) {
												loadEventItemSet.add(loadEventItemAsset);
												updateLoadItemList(false);
											} else {
												currentWorkOrderPart = part;
												currentDeliveryItem = null;
												currentWorkOrderPartUsed = null;
												currentWorkOrder = v_workOrder;
												currentInvoiceItem = null;
												showDialog(PRODUCT_ADD_QTY_DIALOG_ID);
											}
										} else {
					 						loadEventItemSet.remove(loadEventItemAsset);
										}
			 						}
								};
								boolean bSelected = isSelected;
								LoadItemViewUtil.createPartView(part, loadItemLayout, this, listener, bSelected, true, itemCount, loadEventItemAsset,drawableManager,tokenId);

								itemCount += 1;
						}
					}
					for(final ParcelableWorkOrderPartUsed part : rUsedItems) {
						if (!productLoadedItems.containsKey(part.getProductId())) {
							Log.e("MobiDebug", "PartUsed adding " + part.getPartStatus());
							final ParcelableLoadEventItem loadEventItemAsset = convertToLoadEventItem(part, workOrder.getWorkOrderId());
							final ParcelableWorkOrder v_workOrder = workOrder;
							boolean isSelected = updateLoadEventItem(loadEventItemAsset); 
							OnClickListener listener = new OnClickListener() {
								public void onClick(View view) {
			 							if(!loadEventItemSet.contains(loadEventItemAsset)){
											// The same flow as for parts, keyed on the part used's
											// quantity and on currentWorkOrderPartUsed.
											if (part.getQuantity() == 1) {
												loadEventItemSet.add(loadEventItemAsset);
												updateLoadItemList(false);
											} else {
												currentWorkOrderPartUsed = part;
												currentWorkOrderPart = null;
												currentDeliveryItem = null;
												currentWorkOrder = v_workOrder;
												currentInvoiceItem = null;
												showDialog(PRODUCT_ADD_QTY_DIALOG_ID);
											}
										} else {
					 						loadEventItemSet.remove(loadEventItemAsset);
										}
			 					}
								};
								boolean bSelected = isSelected;
								LoadItemViewUtil.createPartUsedViewLoad(part, loadItemLayout, this, listener, bSelected, true, itemCount, loadEventItemAsset,drawableManager,tokenId);

								itemCount += 1;
						}
					}
					for(final ParcelableInvoiceItem invItem : kItems) {
						if (!productLoadedItems.containsKey(invItem.getProductId())) {
							final ParcelableLoadEventItem loadEventItemAsset = convertToLoadEventItem(invItem, workOrder.getWorkOrderId());
							final ParcelableWorkOrder v_workOrder = workOrder;
							boolean isSelected = updateLoadEventItem(loadEventItemAsset); 
							OnClickListener listener = new OnClickListener() {
								public void onClick(View view) {
			 							if(!loadEventItemSet.contains(loadEventItemAsset)){
											// Only an invoice item quantity of exactly 1.0 is
											// added without the quantity dialog.
											if (invItem.getQuantity() == 1.0) {
												loadEventItemSet.add(loadEventItemAsset);
												updateLoadItemList(false);
											} else {
													currentInvoiceItem = invItem;
													currentWorkOrderPart = null;
													currentWorkOrderPartUsed = null;
													currentDeliveryItem = null;
													currentWorkOrder = v_workOrder;
		 										showDialog(PRODUCT_ADD_QTY_DIALOG_ID);
											}
										} else {
					 						loadEventItemSet.remove(loadEventItemAsset);
										}
									}
								};
								boolean bSelected = isSelected;
								LoadItemViewUtil.createInvoiceItemView(invItem,loadItemLayout, this, listener, bSelected, true, itemCount, loadEventItemAsset,drawableManager,tokenId);
								itemCount += 1;
						}
					}
					
					// Loaded assets of a type are spread over this work order's asset product type
					// entries in list order. The running count starts again for each work order,
					// but within a work order it grows with every entry, whatever the entry's
					// product id.
					double lastAssetProductTypeCount = 0;
					for(final ParcelableAssetProductType assetProductType : aPTypes) {
						Log.e("MobiDebug", "assetProductTypeId " + assetProductType.getProductId());
						double existingQty = 0;
						if (assetProductTypeQty.containsKey(assetProductType.getProductId())) {
							existingQty = assetProductTypeQty.get(assetProductType.getProductId());
						}
						// For example, with {7: 3} loaded, an entry for type 7 needing 2 sees 3,
						// is hidden, and adds 2 to the count. The next entry for type 7 needing 4
						// sees 3 minus 2, which is 1, so it is shown with 3 passed to
						// setLoadedQty.
						existingQty = existingQty - lastAssetProductTypeCount;
						Log.e("MobiDebug", "assetProductTypeId " +assetProductType.getProductId() 
								+ " qty needed " +assetProductType.getQty()  + " remaining qty loaded " +existingQty);
						
						if (!(assetProductType.getQty() <= existingQty)) {
							double qty  = 0;
							// When nothing of the type remains loaded, qty stays 0 and the running
							// count is unchanged.
							if (existingQty > 0) {
								qty = assetProductType.getQty() - existingQty;
								lastAssetProductTypeCount += qty;
							}
							final ParcelableLoadEventItem loadEventItemAssetProduct = convertToLoadEventItem(assetProductType, workOrder.getWorkOrderId());

							boolean isSelected = updateLoadEventItem(loadEventItemAssetProduct); 
							loadEventItemAssetProduct.setLoadedQty(qty);
							Log.e("MobiDebug", "assetProductType=" +assetProductType.getProductId() + " loaded " +isSelected  + " partial load " +qty);
							OnClickListener listener = new OnClickListener() {
								public void onClick(View view) {
									// Tapping a type row does not select it. It searches for
									// assets of that type, and the search panel's Done attaches
									// the chosen assets through currentAssetProductType.
									currentAssetProductType = assetProductType;
									currentWorkOrderPart = null;
									currentDeliveryItem = null;
									currentInvoiceItem = null;
									currentWorkOrderPartUsed = null;
									String s = "assetProductType:" +assetProductType.getProductId();
									searchLoadItem(s);
			 					}
							};
							LoadItemViewUtil.createAssetProductView(assetProductType, loadItemLayout, this, listener, isSelected, true, itemCount, loadEventItemAssetProduct,drawableManager,tokenId);
							itemCount += 1;
						} else {
							lastAssetProductTypeCount += assetProductType.getQty();
						}
					}

					if(hasItems) {
						View line = inflater.inflate(R.layout.line_view, loadItemLayout, false);
						loadItemLayout.addView(line);
					}
				}
			}
			// Closing line for the work-order blocks. After it come the selections without a work
			// order.
			if (loadEventItemSet != null) {
				if (loadEventItemSet.size() > 0) {
					View line = inflater.inflate(R.layout.line_view, loadItemLayout, false);
					loadItemLayout.addView(line);
				}
				for (final ParcelableLoadEventItem li : loadEventItemSet) {
					// Only items without a work order are drawn here. Items tied to a work order
					// already appear, marked as selected, in that work order's block.
					if (li.getWorkOrderId() <= 0) {
						Log.e("MobiDebug", "loading event item " +li.getEntityTypeId() + " " +li.getEntityId());
						if (li.getEntityTypeId() == RalmeToEntityType.ASSET.getId()) {
							boolean found = false;
							ParcelableInstalledProduct asset = null;
							// The asset cached by the search panel is preferred, and the item's
							// own asset is the fallback. Without either, no row is drawn, although
							// the item stays selected.
							if (freeLoadAssetList != null) {
								for (ParcelableInstalledProduct assetP : freeLoadAssetList) {
									if (assetP.getInstalledProductId() == li.getEntityId()) {
										asset = assetP;
										found = true;
										break;
									}
								}
							}
							if (!found) {
								if (li.getAsset() != null) {
									asset = li.getAsset();
								}
							}

							if (asset != null) {
								OnClickListener listener = new OnClickListener() {
									public void onClick(View view) {
										loadEventItemSet.remove(li);
										updateLoadItemList(false);
									}
								};
								LoadItemViewUtil.createAssetView(asset,loadItemLayout, this, listener, listener, true, itemCount, false, null, null);
								itemCount += 1; 
							}

						} else if (li.getEntityTypeId() == RalmeToEntityType.PRODUCT.getId()) {
							boolean found = false;
							ParcelableProduct product = null;
							if (freeLoadProductList != null) {
								for (ParcelableProduct productP : freeLoadProductList) {
									if (productP.getProductId() == li.getEntityId()) {
										product = productP;
										found = true;
										break;
									}
								}
							}
							if (!found) {
								if (li.getProduct() != null) {
									product = li.getProduct();
									found = true;
								}
							}
							if (found) {
								// The qty is set on a new ParcelableProduct built from the
								// product's DTO, not on the cached product, so each entry shows
								// its own quantity.
								final ParcelableProduct productEntry = new ParcelableProduct(product.convertToDto());
								productEntry.setQty(li.getQty());
								
								OnClickListener listener = new OnClickListener() {
									public void onClick(View view) {
										loadEventItemSet.remove(li);
										updateLoadItemList(false);
									}
								};
								
								LoadItemViewUtil.createProductView(productEntry,loadItemLayout, this, listener, true, itemCount, false, li,drawableManager,tokenId,false);
								itemCount += 1;
							}
							
						} else if (li.getEntityTypeId() == RalmeToEntityType.ASSET_PRODUCT_TYPE.getId()) {
							boolean found = false;
							ParcelableProduct product = null;
							if (freeLoadProductList != null) {
								for (ParcelableProduct productP : freeLoadProductList) {
									if (li.getAssetProductType() != null && productP.getProductId() == li.getAssetProductType().getProductId()) {
										product = productP;
										found = true;
										break;
									}
								}
							}
							if (!found) {
								if (li.getProduct() != null) {
									product = li.getProduct();
								}
							}
							
							// A type row needs the item's asset product type. The product found
							// above is not used for drawing it.
							if (li.getAssetProductType() != null) {
								final ParcelableAssetProductType assetPType = li.getAssetProductType();
								OnClickListener listener = new OnClickListener() {
									public void onClick(View view) {
										loadEventItemSet.remove(li);
										updateLoadItemList(false);
									}
								};
								
								LoadItemViewUtil.createAssetProductView(assetPType,loadItemLayout, this, listener, true, false, itemCount, li, drawableManager, tokenId);
								itemCount += 1;
							}
						} 
					}
				}
				if (loadEventItemSet.size() > 0) {
					View line = inflater.inflate(R.layout.line_view, loadItemLayout, false);
					loadItemLayout.addView(line);
				}
			}

			
			if (loadedItemsToday != null) {
				for (ParcelableLoadEventItem li : loadedItemsToday) {
					if (li.getEntityTypeId() == RalmeToEntityType.ASSET.getId()) {
						// Loaded items are drawn as selected with no listeners, so the loaded tab
						// is read-only.
						LoadItemViewUtil.createAssetView(li.getAsset(),loadedListLayout, this, null, null, true, itemCount, false, null, null);
						itemCount += 1; 
	
					} else if (li.getEntityTypeId() == RalmeToEntityType.PRODUCT.getId()) {
						LoadItemViewUtil.createProductView(li.getProduct(),loadedListLayout, this, null, true, itemCount, false, li,drawableManager,tokenId, false);
						itemCount += 1;
	
					} else if (li.getEntityTypeId() == RalmeToEntityType.DELIVERY_ITEM.getId()) {
						ParcelableDeliveryItem deliveryItem = li.getDeliveryItem();
						LoadItemViewUtil.createDeliveryItemView(deliveryItem, loadedListLayout, this,
								null, true, true, itemCount, li, true);

						itemCount += 1;
					}	
				}
			}					
			// The scanMode parameter reopens the scanner after the redraw.
			if (scanMode) {
				scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
			}
		}

	/**
	 * Keys the item by the type's asset product type id with qty 1, while the matching code
	 * elsewhere compares the type's product id.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableAssetProductType assetProductType,
			long workOrderId) {
		ParcelableLoadEventItem evtItem = new ParcelableLoadEventItem();
		evtItem.setEntityId(assetProductType.getAssetProductTypeId());
		evtItem.setWorkOrderId(workOrderId);
		evtItem.setEntityTypeId(RalmeToEntityType.ASSET_PRODUCT_TYPE.getId());
		evtItem.setQty(1);
		return evtItem;
	} 

	/**
	 * The scan id and serials come from the barcode tag when it is non-empty, otherwise from the
	 * serial number. For example, barcode "B1" and serial "S1" give "B1", and an empty barcode
	 * gives "S1". With neither, both stay unset.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableInstalledProduct asset, long workOrderId) {
		ParcelableLoadEventItem evtItem = new ParcelableLoadEventItem();
		evtItem.setEntityId(asset.getInstalledProductId());
		evtItem.setWorkOrderId(workOrderId);
		evtItem.setEntityTypeId(RalmeToEntityType.ASSET.getId());
		if (asset.getBarcodeTag() != null && !asset.getBarcodeTag().isEmpty()) {
			evtItem.setScanId(asset.getBarcodeTag());
			evtItem.setSerialNumbers(asset.getBarcodeTag());
		} else if (asset.getSerialNumber() != null && !asset.getSerialNumber().isEmpty()) {
			evtItem.setScanId(asset.getSerialNumber());
			evtItem.setSerialNumbers(asset.getSerialNumber());
		}
		evtItem.setQty(1);
		evtItem.setAsset(asset);
		return evtItem;
	}

	/**
	 * Returns whether the set holds an equal item. If so, it copies qty, serials and the selected
	 * asset list from every set entry with the same entity id, whatever its type, so the last such
	 * entry wins.
	 */
	public boolean updateLoadEventItem(ParcelableLoadEventItem loadEventItem) {
		boolean isSelected = false;
		if(loadEventItemSet.contains(loadEventItem)) {
			//Check if we already have the qty
			isSelected = true;
			for (ParcelableLoadEventItem li : loadEventItemSet) {
				if (li.getEntityId() == loadEventItem.getEntityId()) {
					loadEventItem.setQty(li.getQty());
					loadEventItem.setSerialNumbers(li.getSerialNumbers());
					loadEventItem.setAssetListSelectedForAssetProductType(li.getAssetListSelectedForAssetProductType());
				}
			}
		}
		return isSelected;
	} 

	/**
	 * Carries the delivery item itself and its full serial list, with qty 1. The edit dialog's
	 * Save overrides the qty and serials.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableDeliveryItem deliveryItem,
			long workOrderId) {
		ParcelableLoadEventItem evtItem = new ParcelableLoadEventItem();
		evtItem.setEntityId(deliveryItem.getDeliveryItemId());
		evtItem.setWorkOrderId(workOrderId);
		evtItem.setEntityTypeId(RalmeToEntityType.DELIVERY_ITEM.getId());
		evtItem.setSerialNumbers(deliveryItem.getSerialNumbersTotal());
		evtItem.setQty(1);
		evtItem.setDeliveryItem(deliveryItem);
		return evtItem;
	} 

	
	/**
	 * Invoice items, parts and parts used all become PRODUCT items keyed by product id, so those
	 * sources share entity ids for the same product.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableInvoiceItem invItem, long workOrderId) {
		ParcelableLoadEventItem evtItem = new ParcelableLoadEventItem();
		evtItem.setEntityId(invItem.getProductId());
		evtItem.setWorkOrderId(workOrderId);
		evtItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
		evtItem.setQty(1);
		return evtItem;
	}

	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableWorkOrderPart woPart,
			long workOrderId) {
		ParcelableLoadEventItem evtItem = new ParcelableLoadEventItem();
		evtItem.setEntityId(woPart.getProductId());
		evtItem.setWorkOrderId(workOrderId);
		evtItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
		evtItem.setQty(1);
		return evtItem;
	}
	
	/**
	 * Unlike a plain part, it also records the part-used id.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableWorkOrderPartUsed woPartUsed,
			long workOrderId) {
		ParcelableLoadEventItem evtItem = new ParcelableLoadEventItem();
		evtItem.setEntityId(woPartUsed.getProductId());
		evtItem.setWorkOrderId(workOrderId);
		evtItem.setWorkOrderPartUsedId(woPartUsed.getWorkOrderPartUsedId());
		evtItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
		evtItem.setQty(1);
		return evtItem;
	}
	
	/**
	 * Used for search results. No work order id is set, and the product travels with the item so
	 * that it can be drawn later.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableProduct product) {
		ParcelableLoadEventItem evtItem = new ParcelableLoadEventItem();
		evtItem.setEntityId(product.getProductId());
		evtItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
		evtItem.setProduct(product);
		evtItem.setQty(1);
		return evtItem;
	}
	

	private void getUserList() {
		BaseAsyncTask roTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO reqRecipientListDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
		roTask.execute(reqRecipientListDTO);				
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
		String isoCode = app.getIsoCurrencyCode();
		switch(id) {
			case EDIT_DELIVERY_ITEM_DIALOG_ID: {
				/// create the dialog here
				dialog = new Dialog(this, R.style.deliveryDlgTheme);
				dialog.setContentView(R.layout.delivery_item_edit_dialog);
				/** Get the screen size to size the dialog */
				WindowManager windowManager = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
	            int smallestWidth = windowManager.getDefaultDisplay().getWidth();
	            int smallestHeight = windowManager.getDefaultDisplay().getHeight();

	            // The multiplication happens before the integer division. For example, a 1080 by
	            // 1920 display gives a dialog of 925 by 1280 pixels.
	            dialog.getWindow().setLayout(6*smallestWidth/7, 4*smallestHeight/6);
	            TextView deliveryItemNameText = (TextView)dialog.findViewById(R.id.delivery_item_name);
	            TextView deliveryItemDescText = (TextView)dialog.findViewById(R.id.delivery_item_desc);
	            TableRow deliveryItemDescTextRow = (TableRow)dialog.findViewById(R.id.delivery_item_desc_row);
	            EditText deliveryQtyTest = (EditText)dialog.findViewById(R.id.delivery_item_qty);
	            Spinner deliveryTypeSpinner = (Spinner)dialog.findViewById(R.id.delivery_type_spinner);
	            TextView deliveryItemQty = (TextView)dialog.findViewById(R.id.delivery_qty);
	            TextView deliveryLabelText = (TextView)dialog.findViewById(R.id.delivery_item_qty_label);
	            EditText deliverySerialNumberEditText = (EditText)dialog.findViewById(R.id.serial_numbers);
	            ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, R.layout.multiline_spinner_item);
	            adapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
	            adapter.add(new AdapterItem(0, getResources().getString(R.string.complete_pickup)));
	            adapter.add(new AdapterItem(1, getResources().getString(R.string.partial_pickup)));
	            adapter.add(new AdapterItem(2, getResources().getString(R.string.no_pickup)));
	            deliveryTypeSpinner.setAdapter(adapter);
	            
	            deliveryLabelText.setText(getResources().getString(R.string.pickup_qty));
	            
	            // All fields and buttons are filled only when a delivery item is set. Without one,
	            // the dialog opens with an empty layout and no button handlers.
	            if(currentDeliveryItem != null) {
		            
		            
		            if(currentDeliveryItem.getGeId() > 0) {
		            	if (currentDeliveryItem.getShortText() != null && currentDeliveryItem.getShortText().length() >0) {
		            		deliveryItemNameText.setText(currentDeliveryItem.getShortText());
		            	} 
		            	else if (currentDeliveryItem.getName() != null && currentDeliveryItem.getName().length() >0) {
		            		deliveryItemNameText.setText(currentDeliveryItem.getGeName());
		            	} 
		            	if (currentDeliveryItem.getLongText() != null && currentDeliveryItem.getLongText().length() >0) { 
		            		deliveryItemNameText.setText(currentDeliveryItem.getLongText());		        		            		
		            	}
		            } else {
		            	if (currentDeliveryItem.getDesc() != null && currentDeliveryItem.getDesc().length() >0) { 
		            		deliveryItemDescTextRow.setVisibility(View.VISIBLE);
		            		deliveryItemDescText.setText(currentDeliveryItem.getDesc());
		            	}	            	
		            	deliveryItemNameText.setText(currentDeliveryItem.getName());		            	
		            }
		            deliveryItemQty.setText(currentDeliveryItem.getQuantity() + "");
		            
		            // Prefills the quantity picked up so far, or the full quantity when nothing
		            // has been picked up yet.
		            if(currentDeliveryItem.getQuantityPickedUp() > 0) {
		            	deliveryQtyTest.setText(currentDeliveryItem.getQuantityPickedUp() + "");
		            } else {
		            	deliveryQtyTest.setText(currentDeliveryItem.getQuantity() + "");
		            }
		            if (currentDeliveryItem.getSerialNumbersPickedUp() != null && !currentDeliveryItem.getSerialNumbersPickedUp().isEmpty()) {
		            	deliverySerialNumberEditText.setText(currentDeliveryItem.getSerialNumbersPickedUp());
		            }
		            // Pickup status 3 selects the first spinner entry and 2 selects the second.
		            // Anything else selects the third. Save maps the first two entries back to 3
		            // and 2.
		            if(currentDeliveryItem.getPickupStatusId() == 3) {
		            	deliveryTypeSpinner.setSelection(0);
		            } else if(currentDeliveryItem.getPickupStatusId() == 2) {
		            	deliveryTypeSpinner.setSelection(1);		            
		            } else {
		            	deliveryTypeSpinner.setSelection(2);	
		            }

		            Button cancelB = (Button)dialog.findViewById(R.id.delivery_item_cancel);
		            Button saveB = (Button)dialog.findViewById(R.id.delivery_item_save);
		            saveB.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							ParcelableDeliveryItem deliveryItem = currentDeliveryItem;
							AdapterItem selectedPickupStatus = (AdapterItem)deliveryTypeSpinner.getSelectedItem();
							if(selectedPickupStatus.getId() == 0){
								deliveryItem.setPickupStatusId(3);
							} else if(selectedPickupStatus.getId() == 1){
								deliveryItem.setPickupStatusId(2);	
							} else {
								deliveryItem.setStatusId(1);
							}
							// The quantity text is parsed with StringUtil.getDoubleValue, with 0
							// as the fallback argument. The same value becomes the load item's qty
							// below.
							deliveryItem.setQuantityPickedUp(StringUtil.getDoubleValue(deliveryQtyTest.getText().toString(), 0));
							deliveryItem.setSerialNumbersPickedUp(deliverySerialNumberEditText.getText().toString());
							
							ParcelableLoadEventItem evtItem = convertToLoadEventItem(currentDeliveryItem, currentWorkOrder.getWorkOrderId());
							evtItem.setQty(StringUtil.getDoubleValue(deliveryQtyTest.getText().toString(), 0));
							evtItem.setSerialNumbers(deliverySerialNumberEditText.getText().toString());
							// The dialog is removed before the set changes, so the next delivery
							// row tap builds a fresh dialog.
							removeEditDeliveryItemDialog();
							loadEventItemSet.add(evtItem);
							updateLoadItemList(false);
						}
					});
		            cancelB.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View view) {
							removeEditDeliveryItemDialog();
						}
		            });
	            }
			}
			break;
			
			// currentLoadEventItem is checked first, then currentWorkOrderPart, then
			// currentWorkOrderPartUsed. Only the search panel's Save clears currentLoadEventItem.
			case PRODUCT_ADD_QTY_DIALOG_ID: {
				/// create the dialog here
				dialog = new Dialog(this, R.style.addProductDlgTheme);
				dialog.setContentView(R.layout.load_item_add_dialog);
				/** Get the screen size to size the dialog */
				WindowManager windowManager = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
	            int smallestWidth = windowManager.getDefaultDisplay().getWidth();
	            int smallestHeight = windowManager.getDefaultDisplay().getHeight();

	            dialog.getWindow().setLayout(6*smallestWidth/7, 4*smallestHeight/6);
	            TextView loadItemDesc = (TextView)dialog.findViewById(R.id.load_item_desc);
	            EditText loadItemQtyET = (EditText)dialog.findViewById(R.id.load_item_qty);
	            EditText loadItemSNET = (EditText)dialog.findViewById(R.id.load_item_sn);
	            Button cancelLoadItemB = (Button)dialog.findViewById(R.id.delivery_item_cancel);
	            Button saveLoadItemB = (Button)dialog.findViewById(R.id.delivery_item_save);
	            
	            if(currentLoadEventItem != null) {
	            	if(currentLoadEventItem.getEntityTypeId() == RalmeToEntityType.PRODUCT.getId()) {
	            		final ParcelableProduct product = currentLoadEventItem.getProduct();
	            		if (product != null) {
	            			loadItemDesc.setText(product.getName());
	            			// A product from the search panel starts at quantity 1. Work-order
	            			// parts start at their recommended or used quantity.
	            			loadItemQtyET.setText("1");
	            		}
	            	}
		        }  else if(currentWorkOrderPart != null) {
		        	loadItemDesc.setText(currentWorkOrderPart.getProductName());
		        	loadItemQtyET.setText(currentWorkOrderPart.getQuantityRecomended() + "");
		        } else if(currentWorkOrderPartUsed != null) {
		        	loadItemDesc.setText(currentWorkOrderPartUsed.getProductName());
		        	loadItemQtyET.setText(currentWorkOrderPartUsed.getQuantity() + "");
		        }
	            saveLoadItemB.setOnClickListener(new android.view.View.OnClickListener() {		            	
					public void onClick(View v) {
						ParcelableLoadEventItem loadEventItem = null;
						// Save rebuilds the item from the same source order that filled the
						// dialog, then applies the typed quantity and serial numbers.
						if (currentLoadEventItem != null) {
							loadEventItem = convertToLoadEventItem(currentLoadEventItem.getProduct());
							loadEventItem.setProduct(currentLoadEventItem.getProduct());
						} else if(currentWorkOrderPart != null) {
							loadEventItem = convertToLoadEventItem(currentWorkOrderPart, currentWorkOrderPart.getWorkOrderId());
						} else if(currentWorkOrderPartUsed != null) {
							loadEventItem = convertToLoadEventItem(currentWorkOrderPartUsed, currentWorkOrderPartUsed.getWorkOrderId());
						} else {
							loadEventItem = new ParcelableLoadEventItem();
							loadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
							loadEventItem.setEntityId(loadEventItem.getEntityId());
						}
						loadEventItem.setQty(StringUtil.getDoubleValue(loadItemQtyET.getText().toString(), 0));
						loadEventItem.setSerialNumbers(loadItemSNET.getText().toString());
						
						if (inSearchListPanel) {
							Log.e("MobiDebug", "In SearchPanel " + loadEventItem);
							
							// HashSet.add keeps an existing equal element, so the old entry is
							// removed first and the item with the new quantity replaces it.
							if(searchLoadItemList.contains(loadEventItem)) {
								searchLoadItemList.remove(loadEventItem);
							} 
							searchLoadItemList.add(loadEventItem);
							currentLoadEventItem = null;
							updateSearchResultList();
						} else {
							// The same replacement for the main selection, so that a changed
							// quantity is not lost behind an equal older entry.
							if(loadEventItemSet.contains(loadEventItem)) {
								loadEventItemSet.remove(loadEventItem);
							} 
							loadEventItemSet.add(loadEventItem);
							updateLoadItemList(false);
						}
						// Removing the dialog makes the next showDialog build it again from the
						// current* fields.
						removeLoadItemDialog();
					}
				});
	            cancelLoadItemB.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View view) {
						removeLoadItemDialog();
					}
	            });

			}
			break;
			
			case SHOW_TAGS_NOT_FOUND_DIALOG: {
				/// create the dialog here
				dialog = new Dialog(this, R.style.UptakeCustomTheme);
				dialog.setContentView(R.layout.load_tags_not_found_dialog);
				/** Get the screen size to size the dialog */
				DisplayMetrics metrics = new DisplayMetrics();
        		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
	            WindowManager.LayoutParams params = getWindow().getAttributes();
	            params.height = metrics.heightPixels * (0/10);
	            params.width = metrics.widthPixels * (0/10);
	            
	    	
	            ListView tagsNotFoundListView = (ListView)dialog.findViewById(R.id.tags_not_found_list_view);
	            // The array is sized to the set before toArray, so it holds exactly the current
	            // not-found codes.
	            String[] tags = new String[tagListNotFound.size()];

	            tags = tagListNotFound.toArray(tags);
	    		ArrayAdapter<String> loansListAdapter= new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,android.R.id.text1, tags);
	    		
	    		Button saveLoadItemB = (Button)dialog.findViewById(R.id.tags_not_found_dlg_cancel);
	    		saveLoadItemB.setOnClickListener(new android.view.View.OnClickListener() {
					
					public void onClick(View v) {
							removeTagsNotFoundDialog();
						}
					});
			}
			break;
		
			default: {
				dialog = super.onCreateDialog(id);
			}
		}
		return dialog;		
	}

	/**
	 * Sends a delivery item's pickup state with its work order. The reply takes the
	 * QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS branch, which redraws with scanMode.
	 */
	protected void updateDeliveryItem(ParcelableDeliveryItem deliveryItem,
			ParcelableWorkOrder workOrder) {
		BaseQueryRequestDTO updateWorkOrderPartStatusDTO =
			new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS);
		updateWorkOrderPartStatusDTO.addAttribute("workOrder", workOrder);
		updateWorkOrderPartStatusDTO.addAttribute("deliveryItem", deliveryItem);
		
		BaseAsyncTask updateTask = new BaseAsyncTask(this);
		updateTask.setShowProgressDialog(false);
		updateTask.execute(updateWorkOrderPartStatusDTO);
		
		
	}
	
	public void removeEditDeliveryItemDialog() {
		removeDialog(EDIT_DELIVERY_ITEM_DIALOG_ID);
	}

	public void removeLoadItemDialog() {
		removeDialog(PRODUCT_ADD_QTY_DIALOG_ID);
	}
	
    /**
     * Adds a single full-width label row styled as a header, with margins of 2, 2, 10 and 2.
     */
    private void addHeaderRow(String headerText, TableLayout deliveryDetails,Context context) {
    	TableRow headerRow = new TableRow(context);
    
		TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rowParams.setMargins(2, 2, 10, 2);
		headerRow.setLayoutParams(rowParams);
	
		TextView label = new TextView(context);
		TableRow.LayoutParams tableParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
		label.setLayoutParams(tableParams);
		label.setText(headerText);
		label.setTextAppearance(context, R.style.propertyHeaderAppearance);
	
		headerRow.addView(label);
		deliveryDetails.addView(headerRow);
    }
	
    /**
     * Adds a row with a check box at weight 0.2 and a label at 0.8. The box is kept in
     * allSerialNmbersChecked and no listener is attached here.
     */
    private void addSelectAllRow(String text, TableLayout serialNumbersTable,Context context) {
    	TableRow serialRow = new TableRow(context);
    
		TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rowParams.setMargins(2, 2, 10, 2);
		serialRow.setLayoutParams(rowParams);
		
		CheckBox selectAll = new CheckBox(context);
		

		TableRow.LayoutParams tableParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f);
		selectAll.setLayoutParams(tableParams);
		serialRow.addView(selectAll);
		
		this.allSerialNmbersChecked = selectAll;
		//add label
		TextView label = new TextView(context);
		tableParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.8f);
		label.setLayoutParams(tableParams);
		label.setText(text);
	
		serialRow.addView(label);
		serialNumbersTable.addView(serialRow);
	}
    /**
     * Adds one serial number row whose check box keeps selectedSerialNumbers in sync with its
     * checked state.
     */
    private void addSerialNumberCheckRow(final String text, TableLayout serialNumbersTable,Context context, String serialNumbersDelivered) {
    	TableRow serialRow = new TableRow(context);
    
		TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rowParams.setMargins(2, 2, 10, 2);
		serialRow.setLayoutParams(rowParams);
		
		CheckBox checkBox = new CheckBox(context);
		
		//Check box
		TableRow.LayoutParams tableParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f);
		checkBox.setLayoutParams(tableParams);
		serialRow.addView(checkBox);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
		    public void onCheckedChanged(CompoundButton v, boolean checked) {  
		    	if (checked) {
		    		selectedSerialNumbers.add(text);
		    	} else {
		    		if (selectedSerialNumbers.contains(text)) {
		    			selectedSerialNumbers.remove(text);
		    		}
		    	}
		    }  
		});  
		// The listener is attached before setChecked, so pre-checking also adds the number to
		// selectedSerialNumbers. The test is a substring test: "SN1" counts as delivered in
		// "SN10,SN11".
		if (serialNumbersDelivered.contains(text)) {
			checkBox.setChecked(true);
		}
		this.serialNumberCheckBoxList.add(checkBox);
		
		//add label
		TextView label = new TextView(context);
		tableParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.8f);
		label.setLayoutParams(tableParams);
		label.setText(text);
	
		serialRow.addView(label);
		serialNumbersTable.addView(serialRow);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 	
		if(requestCode == WORKORDER_LIST_DETAILS) {
			// Returning from work order details runs the saved query again against local data.
			search.setLocalSearch(true);
			getWorkOrderList(search);
		} else if(requestCode == LOAD_EVENT_MOBIFORM ) {
			// The event parked by sendLoadEvent is sent only when the form returns RESULT_OK with
			// extras. filledFormId falls back to 0 if absent.
			if(resultCode == Activity.RESULT_OK && data.getExtras() != null) {	
				long filledFormId = data.getLongExtra("filledFormId", 0);
				if(loadEvent != null) {
					loadEvent.setFilledFormId(filledFormId);
					querySendLoadEvent(loadEvent);
				}
			}
		} else if (requestCode == SCAN_DELIVERY_ITEMS_REQUESTCODE) {
			boolean found = false;
			if (resultCode == android.app.Activity.RESULT_OK) {
				//handle scan result
				String contents = data.getStringExtra("SCAN_RESULT");
				String format = data.getStringExtra("SCAN_RESULT_FORMAT");
				Log.e("MobiDebug", "scan content " +contents);
				if (contents != null && contents.trim().length() > 0) {
					if (rapidScan) {
						// A result without a ";" after its first character counts as one code, so
						// it is appended and the scanner is reopened. For example, "A" then "B"
						// build "A;B;". A result like "A;B;" is treated as a whole batch at once.
						if (contents.indexOf(";") <= 0) {
							scanContent += contents + ";";
							Log.e("MobiDebug", "single scan item found " +contents);
							scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
						} else {
							Log.e("MobiDebug", "multiple scan contents found " +contents);
							// The local pass selects what it can and returns the misses. Only the
							// misses go to the server, remembered in tagsNotFoundLocally for the
							// reply.
							Set<String> tagsNotFound = scanLoadMultiple(contents);
							updateLoadItemList(false);
							if (tagsNotFound != null && !tagsNotFound.isEmpty()) {
								this.tagsNotFoundLocally = tagsNotFound;
								scanMultipleTagsFromServer(tagsNotFound);
							}
						} 
					} else {
						Log.e("MobiDebug", "not a rapid scan found " +contents);
						// Same path as the text watcher: a local match first, then the server,
						// with the code saved in scanContent for a not-found reply.
						found = scanLoadItem(contents);
						if (!found) {
							scanContent = contents;
							scanLoadItemFromServer(contents);
						} else {
							updateLoadItemList(false);
						}
					}
				} else {
					Log.e("MobiDebug", "No scan content found. Click on search icon  to search");
				}
			} else {
				// A scanner that returns without a result ends a rapid scan, and the collected
				// scanContent is processed as one batch.
				if (rapidScan && scanContent.trim().length() > 0) {
					Set<String> tagsNotFound = scanLoadMultiple(scanContent);
					updateLoadItemList(false);
					if (tagsNotFound != null && !tagsNotFound.isEmpty()) {
						this.tagsNotFoundLocally = tagsNotFound;
						scanMultipleTagsFromServer(tagsNotFound);
					}					
				} else {
					Log.e("MobiDebug", "No scan content found. Click on search icon  to search");
				}
				scanMode = false;
			}
		} else if (requestCode == SCAN_RFID) {
			// The RFID tag ids are joined with ";" and go through the same local and server batch
			// path as a rapid scan.
			if (resultCode == android.app.Activity.RESULT_OK && data.hasExtra("rfidTagList")) {
				List<ParcelableRfidTag> tagList = data.getParcelableArrayListExtra("rfidTagList");
				StringBuilder contentBuilder = new StringBuilder();
				if (tagList != null) {
					for (ParcelableRfidTag tag : tagList) {
						contentBuilder.append(tag.getTagId() + ";");
					}
					Log.e("MobiDebug", "Rfid scan list " +contentBuilder.toString());
					Set<String> tagsNotFound = scanLoadMultiple(contentBuilder.toString());
					updateLoadItemList(false);
					if (tagsNotFound != null && !tagsNotFound.isEmpty()) {
						Log.e("MobiDebug", "tagsNotFound " +tagsNotFound);
						this.tagsNotFoundLocally = tagsNotFound;
						scanMultipleTagsFromServer(tagsNotFound);
					}
				}

			} else {
				scanMode = false;
			}
		} 
	}

	/**
	 * Splits a ";" separated batch and tries each distinct code once with scanLoadItem. Returns
	 * the codes that did not match. For example, "A;B;A;" scans A and B once each.
	 */
	public Set<String> scanLoadMultiple(String contents) {
		Set<String> scannedContentSet = new HashSet<String>();
		Set<String> tagsNotFound = new HashSet<String>();
		
		if (contents != null && contents.trim().length() > 0) {
			String[] contentsList = contents.split(";");
			if (contentsList != null && contentsList.length > 0) {
				for (String content : contentsList) {
					if (!scannedContentSet.contains(content)) {
						boolean found = scanLoadItem(content);
						if (!found) {
							tagsNotFound.add(content);
						} 
						scannedContentSet.add(content);
					}
				}
			}
		}
		return tagsNotFound;
	}
	
	/**
	 * Looks a code up in the loaded work orders, from last to first, and adds matches to
	 * loadEventItemSet. Asset matches set the result to true, and a delivery pickup returns true
	 * at once. Part matches update the part's serial list only.
	 */
	public boolean scanLoadItem(String contents) {
		Log.e("MobiDebug", "scan content " +contents);
		boolean found = false;
		if (contents != null && contents.trim().length() > 0) {
			if (workOrders != null) {
				// both are kept across work orders
				ParcelableDeliveryItem deliveryItemFound = null;
				boolean itemFound = false;
				for(int i = workOrders.size() -1; i >= 0; i--) {
					ParcelableWorkOrder workOrder = workOrders.get(i);
					if (assetFlag) {
						if (workOrder.getAssetList() != null && workOrder.getAssetList().size() > 0 ) {
							for(ParcelableInstalledProduct installedProduct : workOrder.getAssetList()) {
								Log.e("MobiDebug", "comparing serialNumber " +installedProduct.getSerialNumber() + " with " +contents);
								// Case-insensitive matching against serial number, barcode tag and
								// asset tag. Every matching asset in every work order is added,
								// not just the first.
								if(installedProduct.getWorkOrderAssetStatusTypeId() == 1
										&& (contents.equalsIgnoreCase(installedProduct.getSerialNumber())
											|| contents.equalsIgnoreCase(installedProduct.getBarcodeTag())
											|| contents.equalsIgnoreCase(installedProduct.getAssetTag()))) {
									ParcelableLoadEventItem loadEvent = convertToLoadEventItem(installedProduct, workOrder.getWorkOrderId());
									loadEventItemSet.add(loadEvent);
									found = true;
								}
							}
						}
					}
					if (deliveryItemsFlag) {
						if (workOrder.getDeliveryItemList() != null && workOrder.getDeliveryItemList().size() > 0 ) {
							Log.e("MobiDebug", " find scanned item workOrder delivery item list " +workOrder.getDeliveryItemList().size());
							// A work order with a single delivery item whose external id contains
							// the code picks that item without checking the item itself.
							if (workOrder.getDeliveryItemList().size() == 1
									&& workOrder.getExternalId() != null && workOrder.getExternalId().contains(contents)) {
								deliveryItemFound = workOrder.getDeliveryItemList().get(0);
							} 
							if (deliveryItemFound == null) {
								for(ParcelableDeliveryItem deliveryItem : workOrder.getDeliveryItemList()) {
									Log.e("MobiDebug", "comparing serialNumbersTotal " +deliveryItem.getSerialNumbersTotal() + " with " +contents);
									// A serial number in the item's total list that has not been
									// picked up yet is appended to the picked-up list, and that
									// counts as a match.
									if (deliveryItem.getSerialNumbersTotal().contains(contents)
											&& !deliveryItem.getSerialNumbersPickedUp().contains(contents)) { 
										StringBuilder serialNumbersSB = new StringBuilder();
										if (deliveryItem.getSerialNumbersPickedUp() != null) {
											serialNumbersSB.append(deliveryItem.getSerialNumbersPickedUp());
										}
										// A separator is added unless the list already ends with
										// one. For example, "S1" becomes "S1,X", and an empty list
										// becomes ",X".
										if (!serialNumbersSB.toString().endsWith(",")) {
											serialNumbersSB.append(",");
										}
										serialNumbersSB.append(contents);
										deliveryItem.setSerialNumbersPickedUp(serialNumbersSB.toString());
										itemFound = true;
									} else if (deliveryItem.getGeId() > 0) {
										if (deliveryItem.getGeName() == null
												|| !contents.equalsIgnoreCase(deliveryItem.getGeName())) {
											if (deliveryItem.getCustomFields() != null){
												for (ParcelableFilledField cfield :deliveryItem.getCustomFields().getFieldList()) {
													if (cfield.getValue() != null && cfield.getValue().equalsIgnoreCase(contents)) {
														itemFound = true;
														break;
													}
												}
											}
										} else {
											itemFound = true;
										}
										
									} else if (deliveryItem.getModel() != null && contents.equalsIgnoreCase(deliveryItem.getModel())) {
										itemFound = true;
									} else if (deliveryItem.getSku() != null  && contents.equalsIgnoreCase(deliveryItem.getSku())) {
										itemFound = true;
									} else if (deliveryItem.getName() != null && deliveryItem.getName().contains(contents)) {
										itemFound = true;	
									} else if (deliveryItem.getDesc()!= null && deliveryItem.getDesc().contains(contents)) {
										itemFound = true;	
									}
									if (itemFound) {
										deliveryItemFound = deliveryItem;
										break;
									}
									
								}
							}
							// Each match picks up one more unit until the full quantity is
							// reached. For example, with quantity 3 and 1 picked up, a scan gives
							// 2 and status 2, the next gives 3 and status 3, and later scans of
							// that item add nothing.
							if (deliveryItemFound != null) {
								ParcelableDeliveryItem dItem = deliveryItemFound;
								double tagetQty = dItem.getQuantity();
								double pickedupQty = dItem.getQuantityPickedUp();
								if (pickedupQty < tagetQty) {
									pickedupQty += 1;
									dItem.setQuantityPickedUp(pickedupQty);
									if (dItem.getQuantityPickedUp() == dItem.getQuantity()) {
										dItem.setPickupStatusId(3);
									} else {
										dItem.setPickupStatusId(2);
									}
									ParcelableLoadEventItem loadEvent = convertToLoadEventItem(dItem, workOrder.getWorkOrderId());
									loadEventItemSet.add(loadEvent);
									// scanMode is set for the pickup-status and fallback redraws
									// in updateFields, which then reopen the scanner.
									scanMode = true;
									return true;
								}
							}
						}
					}
					// itemFound is reset for each work order's parts. The first matching part ends
					// the loop, and the method's result is unchanged.
					if (partsFlag) {					
						if (workOrder.getWorkOrderPartList() != null && workOrder.getWorkOrderPartList().size() > 0 ) {
							itemFound = false;
							for(ParcelableWorkOrderPart part : workOrder.getWorkOrderPartList()) {
								if (part.getSerialNumbers().contains(contents)) {
									StringBuilder serialNumbersSB = new StringBuilder();
									if (part.getSerialNumbers() != null) {
										serialNumbersSB.append(part.getSerialNumbers());
									}
									if (!serialNumbersSB.toString().endsWith(",")) {
										serialNumbersSB.append(",");
									}
									serialNumbersSB.append(contents);
									part.setSerialNumbers(serialNumbersSB.toString());
									itemFound = true;
								} else if (part.getModel() != null && contents.equalsIgnoreCase(part.getModel())
										||part.getSku() != null && contents.equalsIgnoreCase(part.getSku()) 
										||part.getName() != null && part.getName().contains(contents)) {
									itemFound = true;
								}
								if (itemFound) {
									break;
								}
							}
						} else {
							itemFound = false;
						}
					}
				}						
			}
		}
		return found;
	}
	
	public void removeTagsNotFoundDialog() {
		removeDialog(SHOW_TAGS_NOT_FOUND_DIALOG);
	}
	
	 protected void showTagsNotFoundDialog() {
		// Lists each not-found code numbered from 1, in the set's order. Both handlers are empty,
		// so choosing a code or the cancel-labelled button just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.tags_not_found));
			ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
			adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
			
			RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
			if (tagListNotFound != null) {
				int i = 1;
				for (String tagNotFound : tagListNotFound) {
					adapter.add(new AdapterItem(i, tagNotFound));
					i+=1;
				}
			}
			
			builder.setAdapter(adapter, new TagsDialogButtonClickHandler())
			  .setPositiveButton(getResources().getString(R.string.general_cancel), new TagsDialogButtonClickHandler()).create();
			builder.show();
	}

	  /**
	   * A dialog click handler that does nothing, so each click only closes the dialog.
	   */
	  private class TagsDialogButtonClickHandler implements DialogInterface.OnClickListener {
	        public TagsDialogButtonClickHandler() {
	        }
	        public void onClick(DialogInterface dialog, int clicked) {
	        }
	 }

}
