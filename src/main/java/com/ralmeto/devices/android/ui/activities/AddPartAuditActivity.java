/*
 * Runs a screen where the user picks products from a warehouse catalog, by text search, barcode
 * scans or RFID reads, and either returns a stock audit entry with a counted quantity or returns
 * the collected selection as a load event. createUI reads the extras, binds the views and starts a
 * catalog search; async query results are handled in updateFields, which routes on the query type
 * and redraws one of three panels: the main list (updateLoadItemList), the search results
 * (updateSearchResultList) or the add-product form (updateAddProductLayout). Chosen items live in
 * loadEventItemSet, while search-panel picks wait in searchLoadItemList until Done. Codes that
 * match nothing locally are retried on the server before landing in the tags-not-found banner, and
 * scanner and form screens answer through onActivityResult, keyed by the request-code constants.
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
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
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
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.InvoiceItemInventorySourceType;
import com.ralmeto.devices.android.services.model.bo.InvoiceItemInventoryStatusType;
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
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockAuditItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWarehouse;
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
 * Keeps all screen state in fields; the panels share one layout and are switched by visibility, so
 * each draw method hides the other panels before filling its own.
 */
public class AddPartAuditActivity extends ImageListBaseActivity {
	
	 /**
	  * Request code for the barcode scanner used for item scans; onActivityResult tells a single
	  * scan, a rapid multi-scan and a cancelled rapid session apart under this one code.
	  */
	 private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;
	  
	  /**
	   * Managed-dialog id for the quantity and serial-number editor built in onCreateDialog; both
	   * remove methods dispose of it, so the next open builds it again from the current selection.
	   */
	  private static final int EDIT_PRODUCT_DIALOG_ID = 1958;
	static final int DATE_DIALOG_ID = 7;
	  
	  /**
	   * Request code for FormEditActivity, opened by sendLoadEvent when the action item names a
	   * form; its result carries the filled form id that is attached to the parked event before it
	   * is sent.
	   */
	  private static final int LOAD_EVENT_MOBIFORM = 1959;
	  
	  private static final int EDIT_DELIVERY_ITEM_DIALOG_ID = 1956;
	  
	  private static final int WORKORDER_LIST_DETAILS = 1942;
	  
	  private static final int SEARCH_WORKORDER_DIALOG_ID = 2;
	  
	  /**
	   * 1000 × 60 × 60 × 24 = 86,400,000 ms; the long literal keeps the whole product in long
	   * arithmetic.
	   */
	  private static final long DAY_IN_MILLIS = 1000L * 60 * 60* 24;
  protected ParcelableWorkOrderSearch search = null;
	  private WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();
	 
	  private EditText assignedDateText = null;
	    
	    List<ParcelableWorkOrder> workOrders = null;
	    
	    private long currentDate = System.currentTimeMillis();
	    
	    private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
	    
	    private Dialog workOrderSearchDialog = null;
	 
	    private LinearLayout deliveryListLayout = null;
	    
		 private ListAdapter adapter = null;
		 
		/**
		 * Collects every checkbox made by addSerialNumberCheckRow, in creation order.
		 */
		private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();
		
		  /**
		   * Serial numbers whose checkboxes are ticked, kept in step by each box's change
		   * listener.
		   */
		  private Set<String> selectedSerialNumbers = new HashSet<String>();
		
		/**
		 * When true, the default branch of updateFields and each search-results redraw reopen the
		 * scanner; a cancelled scan sets it back to false.
		 */
		private boolean scanMode = false;
		
		private boolean assetFlag = true;
		private boolean partsFlag = true;
		private boolean deliveryItemsFlag = true;
		private boolean workOrderItemsFlag = true;
		
		private ParcelableActionItem actionItem = null;
		private ParcelableActionItemResult actionItemResult = null;
		private long loadEventUserId = 0;
		/**
		 * The items chosen so far; Save packs them into the returned load event and the main list
		 * draws each as a checked row. Being a HashSet, adding an item equal to one already held
		 * keeps the old instance, which is why dialog saves remove before they add.
		 */
		private Set<ParcelableLoadEventItem> loadEventItemSet = new HashSet<ParcelableLoadEventItem>();
	  
		  private List<ParcelableInstalledProduct> freeLoadAssetList = new ArrayList<ParcelableInstalledProduct>();
		  private List<ParcelableProduct> freeLoadProductList = new ArrayList<ParcelableProduct>();
		  private List<ParcelableProduct> searchResultList = new ArrayList<ParcelableProduct>();
		  
		  /**
		   * Items picked and sized in the search results panel; they move into loadEventItemSet
		   * only when Done is pressed, and Cancel drops them.
		   */
		  private Set<ParcelableLoadEventItem> searchLoadItemList = new HashSet<ParcelableLoadEventItem>();
		  
		  /**
		   * True while the search results panel is shown; the edit dialog's save writes into
		   * searchLoadItemList when true and into loadEventItemSet otherwise.
		   */
		  private boolean inSearchListPanel = false;
			
		  private ParcelableCustomer customer;
		 private ParcelableInstalledProduct asset;
		  
		  TabHost tabs;
		  int dDay;
		  int dMonth;
		  int dYear;
		  private long customerId = 0;
		  private long entityActionId = 0;
		  private long entityActionMobiFormId = 0;
		  
		  private ParcelableEstimate estimate;
			private ParcelableWorkOrder workOrder;
			private ParcelableInvoice invoice;
			private ParcelableSalesOrder salesOrder;
			private ParcelableEntityAction entityAction;
			private ParcelableEntityActionUpdate entityActionUpdate; 
			 private ParcelableLoadEvent loadEvent;
			 private ParcelableWarehouse warehouse;
			 private String workOrdersTitle;
			 
			  /**
			   * Codes that neither local matching nor the server resolved; the main list shows
			   * them as an underlined banner that opens showTagsNotFoundDialog.
			   */
			  protected Set<String> tagListNotFound = new HashSet<String>();
			  
			  private int workOrderAddPartsType = 0;
			  
			  /**
			   * The catalog drawn under the selected items in the main list; each default or full
			   * product search result replaces it.
			   */
			  private List<ParcelableProduct> defaultProductList = new ArrayList<ParcelableProduct>();
			  /**
			   * The only list scanLoadItem matches scanned codes against; createUI empties it
			   * before the first search.
			   */
			  private List<ParcelableWorkOrderPart> defaultWorkOrderPartList = new ArrayList<ParcelableWorkOrderPart>();
			  
			  private String tokenId;
			
			  private LinearLayout loadItemLayout;
			  private LinearLayout userItemLayout;
			  
			  private LinearLayout catalogLayout;
			  private LinearLayout searchResultLayout;
			  private LinearLayout searchLayout;
			  private LinearLayout deliverSearchLayout;
			  
			  private LinearLayout addProductLayout;
			  
			  private LinearLayout tagNotFoundLayout;
			  private TextView tagsNotFoundText;
			  private RelativeLayout loadItemListScrollView;
			  private RelativeLayout searchResultScrollView;
			  
			  private RelativeLayout userListScrollView;
			  
			  private Button loadButton;
			  private Button cancelButton;
			  
			  private Button doneButton;
			  
			  private Button woLoadButton;
			  private Button woCancelButton;
			  
			  private Button userLoadButton;
			  private Button userCancelButton;
			  
			  private Button resultCancelButton;
			  
			  private ImageView searchIcon;
			  private ImageView scanDeliverIcon;
			  private ImageView searchDeliverIcon;
			  
			  private EditText searchText;
			  private EditText loadEventSearchText;
			  
			  protected TextView deliveryHeaderText;
			  /**
			   * During a rapid scan, the codes gathered so far, each followed by a semicolon;
			   * otherwise the last single scan, which is what gets recorded as not found when the
			   * server search returns nothing.
			   */
			  private String scanContent;
			  
			  private TableRow productNameRow;
			  private TableRow productModelRow;
			  private TableRow productSkuRow;
			  
			  private TextView productNameView;
			  private TextView productModelView;
			  private TextView productSkuView;
			  private EditText productQtyView;
			  private CheckBox allSerialNmbersChecked;
			  private EditText serialNumbersView;
			  
			  protected Button dueDateOk;
			  protected Button dueCancel;
			  
			  protected EditText dueDateText;
			  protected TableLayout dueDateLayout;
			  
			 private List<ParcelableRecipient> recipientList;

			 protected ParcelableWorkOrderPart currentWorkOrderPart;
			 
			 private long userId = 0;
			   private long warehouseId = 0;
			   
			  private ParcelableLoadEventItem currentLoadEventItem;
			  protected ParcelableProduct currentProduct;
			  private ParcelableDeliveryItem currentDeliveryItem;
			  
			  private ParcelableInstalledProduct currentAsset;
			  
			  private ParcelableWorkOrder currentWorkOrder;
			  
			  /**
			   * Set by whichever icon started the scan; decides how
			   * SCAN_DELIVERY_ITEMS_REQUESTCODE results are read in onActivityResult.
			   */
			  private boolean rapidScan = false;
			  
			  /**
			   * Codes scanLoadMultiple could not match and that were sent to the server; the
			   * QUERY_SCAN_MULTIPLE_PRODUCT_LIST reply is compared against this set to rebuild
			   * tagListNotFound.
			   */
			  protected  Set<String> tagsNotFoundLocally = new HashSet<String>();
			  protected long defaultCategoryId = 0;
			   /**
			    * Taken from the intent extras and set on every catalog search; the value 3
			    * switches the title, header label and success message to the services strings.
			    */
			   private int productTypeId = 1;
			  private List<ParcelableProduct> localProductList = new ArrayList<ParcelableProduct>();
			  private boolean currrentProductLocal = false;
			  
			 private int addToInvoiceType = 1;
			  private ImageView qtyScanImage;
			  private ImageView scanIcon;
			  private ImageView rapidScanIcon;
			  private EditText scanPartNumber;
			  /**
			   * Request codes for the RFID reader (returns a tag list), the quantity scan (each
			   * scan adds one to the count) and the warehouse location scan (fills the location
			   * field).
			   */
			  private static final int SCAN_RFID = 1961;
			  private static final int SCAN_PART_NUMBER = 1962;
			  private static final int SCAN_WH_LOC = 1963;
			  
			  private ImageView whLocScan;
			  private EditText whLocText;
			  private TableRow qtyRow;
			  private TableRow whLocRow;
			  private int addAsExpenseType = 0;
			  /**
			   * Read from the application in createUI; when on, stockable work order parts and
			   * local products are charged to the logged-in user as fulfilled.
			   */
			  private boolean manageInventory = false;
			  
			  private int defaultTabType = 0;
			  private boolean noTabs = false;
			  
	 /**
	  * Builds the screen once: reads the optional warehouse and product type extras, inflates
	  * add_part_audit, looks up every panel and button, hides the due-date table and starts the
	  * initial catalog search. That search runs asynchronously, so the catalog appears later
	  * through updateFields; the closing updateFields call with the stored queryResult draws the
	  * first state and, for a query type it has no branch for, wires the search and scan icons
	  * through update.
	  */
	 @Override
    public void createUI() 
    {
		 RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		 
		 workOrdersTitle = getResources().getString(R.string.update_inventory);
    	 Bundle bundle = this.getIntent().getExtras();
    	 // The extras are optional; without them the title stays update_inventory, productTypeId
    	 // stays 1 and catalog searches fall back to the user's own warehouse.
    	 if (bundle != null){
    		
    		 if (bundle.containsKey("warehouse")){
    			 warehouse = (ParcelableWarehouse)bundle.getParcelable("warehouse");
    		 }
    		 
    		 if (bundle.containsKey("productTypeId")){
    			 productTypeId = bundle.getInt("productTypeId");
    			 if (productTypeId == 3){
    				 workOrdersTitle = getResources().getString(R.string.add_services);
    			 }
    		 }
    	 }
    	
    	 layoutId = R.layout.add_part_audit;
    	 
		 this.title = workOrdersTitle;
    	 
    	 setContentView(layoutId);
    	 
    	 // A fresh event holder; sendLoadEvent replaces it with the request it parks while the
    	 // form screen is open.
    	 loadEvent = new ParcelableLoadEvent();
		 
		 tokenId = app.getTokenId();
		
		 drawableManager.setServerIp(serverIp);
			drawableManager.setSsl(ssl);
		 
		 searchResultScrollView = (RelativeLayout)findViewById(R.id.search_result_relative);
		 loadItemListScrollView = (RelativeLayout)findViewById(R.id.load_list_relative);
	    	
		 loadItemLayout = (LinearLayout) this.findViewById(R.id.load_list_layout); 
		 catalogLayout =  (LinearLayout) this.findViewById(R.id.catalog_layout); 
		 loadItemLayout =  (LinearLayout) this.findViewById(R.id.load_list_layout);
		 
		 userItemLayout =  (LinearLayout) this.findViewById(R.id.user_list_layout); 
		 userListScrollView =  (RelativeLayout) this.findViewById(R.id.user_list_relative);
		 searchResultLayout = (LinearLayout) this.findViewById(R.id.search_result_layout);
	    	
	    	searchIcon   = (ImageView)this.findViewById(R.id.search_product);
	    	scanDeliverIcon = (ImageView)this.findViewById(R.id.delivery_scan_product);
	    	searchDeliverIcon = (ImageView)this.findViewById(R.id.delivery_search_product);
	    	
	    	deliveryHeaderText = (TextView) this.findViewById(R.id.delivey_event_list_header);
	    	
	    	searchText = (EditText) this.findViewById(R.id.search_product_string);
			
			loadButton = (Button)this.findViewById(R.id.button_load);
			cancelButton =(Button) this.findViewById(R.id.button_cancel);
			
			doneButton = (Button)this.findViewById(R.id.button_result_add);
			
			woCancelButton=  (Button) this.findViewById(R.id.wo_button_cancel);
			woLoadButton = (Button)this.findViewById(R.id.wo_button_load);
			
			userCancelButton=  (Button) this.findViewById(R.id.user_button_cancel);
			userLoadButton = (Button)this.findViewById(R.id.user_button_load);
			
			resultCancelButton =  (Button) this.findViewById(R.id.button_result_cancel);
			
			dueDateLayout = (TableLayout)this.findViewById(R.id.due_date_layout);
			dueDateText = (EditText)this.findViewById(R.id.due_date);
			
			dueDateOk = (Button)this.findViewById(R.id.due_ok);
			dueCancel = (Button)this.findViewById(R.id.button_due_cancel);
			
			dueDateLayout.setVisibility(TableLayout.GONE);
			
			searchLayout = (LinearLayout)this.findViewById(R.id.search_scan_layout);
			deliverSearchLayout = (LinearLayout)this.findViewById(R.id.deliver_search_layout);
			
			tagsNotFoundText = (TextView)this.findViewById(R.id.tags_not_found);
			tagNotFoundLayout= (LinearLayout)this.findViewById(R.id.tag_not_found_layout);
			
			rapidScanIcon = (ImageView)this.findViewById(R.id.load_rapid_scan_product);
			 loadEventSearchText = (EditText) this.findViewById(R.id.delivery_event_search_text);
			 
			 addProductLayout =  (LinearLayout) this.findViewById(R.id.it_add_product_layout); 
	    	
	    	// A new DrawableManager replaces the one configured above, so the server address and
	    	// SSL flag are set again on it; image loads in the lists and in the add-product panel
	    	// go through this instance.
	    	drawableManager = new DrawableManager();
	    	drawableManager.setServerIp(serverIp);
	    	drawableManager.setSsl(ssl);
	    	
	    	// Read once here; the work order part conversion and
	    	// convertToLoadEventItemFromLocalProduct consult it for every item.
	    	manageInventory = app.isManageWorkOrderInventory();
	       	  
	    	Log.e("MobiDebug", " noTabs " + noTabs);
	    	 
			// userId is the inventory source for user-held stock; warehouseId is the fallback
			// warehouse for catalog searches when no warehouse extra was given.
			userId = app.getLoggedInUserId();
			warehouseId = app.getUserWarehouseId();
			
			// The main panel starts with the free-text search box visible and the selected-count
			// header hidden.
			loadEventSearchText.setVisibility(EditText.VISIBLE);
			deliveryHeaderText.setVisibility(TextView.GONE);
    	 
			useNaturalOrientation = true;
			// Both lists start empty, so the main list draws no catalog or part rows until the
			// search reply arrives.
			defaultProductList.clear();
			defaultWorkOrderPartList.clear();
		
			Log.e("MobiDebug", "customerId  " + customerId);
			// An empty search object: searchProductList fills in the product type, the
			// all-products flag, the warehouse and inventory type 1, so this asks for the whole
			// catalog of that warehouse.
			searchProductList(new ParcelableProductSearch());
			
    	this.updateFields(queryResult);
    	
    }
	 
	 /**
	  * Queries the default product list for the current product type and customer with inventory
	  * type 1, narrowed to defaultCategoryId only when it is positive; updateFields stores the
	  * reply in defaultProductList and redraws the main list.
	  */
	 private void searchDefaultProductList(ParcelableProductSearch productSearch){
	    	BaseAsyncTask searchTask = new BaseAsyncTask(this);
				BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_DEFAULT_PRODUCT_LIST);
				RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
				
				productSearch.setProductType(productTypeId);
				
				 productSearch.setInventoryType(1);
				 productSearch.setCustomerId(customerId);
				
					if (defaultCategoryId > 0){
						productSearch.setCategoryId(defaultCategoryId);
					}
			
			queryRequestDTO.addAttribute("searchProduct", productSearch);
			Log.e("MobiDebug", "searching for products with inventoryType  "+productSearch.getInventoryType());
			searchTask.execute(queryRequestDTO);
		 }
	 
	 /**
	  * Queries local inventory (inventory type 2) for the current product type and customer;
	  * updateFields stores the reply in localProductList and redraws the main list.
	  */
	 private void searchLocalInventoryProductList(ParcelableProductSearch productSearch){
	    	BaseAsyncTask searchTask = new BaseAsyncTask(this);
				BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_LOCAL_PRODUCT_LIST);
				RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
			
				Log.e("MobiDebug", "searching for products with string  "+productSearch.getDesc());
				 productSearch.setProductType(productTypeId);
				 productSearch.setInventoryType(2);
					
					productSearch.setCustomerId(customerId);
			
			queryRequestDTO.addAttribute("searchProduct", productSearch);
			Log.e("MobiDebug", "searching for products with inventoryType  "+productSearch.getInventoryType());
			searchTask.execute(queryRequestDTO);
		 }
	 
	 /**
	  * Queries the catalog with the given search text; a null argument becomes a blank search that
	  * bypasses the cache. The warehouse from the extras wins, else the user's warehouse when
	  * positive, else none is set; the reply replaces defaultProductList, so e.g. typing "valve"
	  * and tapping search shows only matching catalog rows.
	  */
	 private void searchProductList(ParcelableProductSearch productSearch){
	    	BaseAsyncTask searchTask = new BaseAsyncTask(this);
				BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
				RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
				if (productSearch == null){
					productSearch = new ParcelableProductSearch();
					productSearch.setDesc(null);					
					productSearch.setFromCache(false);
				}
				
				productSearch.setProductType(productTypeId);
				productSearch.setAllProducts(true);
					 if (warehouse != null){
						 productSearch.setWarehouseId(warehouse.getWarehouseId());
					 
					 } else if (this.warehouseId > 0){
						 productSearch.setWarehouseId(warehouseId);
					 }
			
			productSearch.setInventoryType(1);
				
			queryRequestDTO.addAttribute("searchProduct", productSearch);
			searchTask.execute(queryRequestDTO);
		 }
	 
	 /**
	  * Looks up one scanned code on the server by putting it in the search description;
	  * updateFields opens the quantity form for one hit, the search results for several, and
	  * records scanContent as not found for none.
	  */
	 private void scanProductList(String scanContent){
	    	BaseAsyncTask searchTask = new BaseAsyncTask(this);
				BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_PRODUCT_LIST);
				ParcelableProductSearch productSearch = new ParcelableProductSearch();
				
				productSearch.setDesc(scanContent);
			
				Log.e("MobiDebug", "searching for products with string  "+productSearch.getDesc());
			queryRequestDTO.addAttribute("searchProduct", productSearch);
			productSearch.setCustomerId(customerId);
			searchTask.execute(queryRequestDTO);
		 }
	 
/**
 * Sends every unmatched code in one request, each followed by a semicolon in the description, e.g.
 * {A1, B2} becomes "A1;B2;"; the order follows the set's iteration, not the scan order.
 */
private void scanMultipleTagsFromServer(Set<String> rfidsNotFound){
	    	BaseAsyncTask searchTask = new BaseAsyncTask(this);
				BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_MULTIPLE_PRODUCT_LIST);
				
				StringBuilder builderString = new StringBuilder();
				for (String rfid : rfidsNotFound){
					builderString.append(rfid);
					builderString.append(";");
				}
			
				ParcelableProductSearch productSearch = new ParcelableProductSearch();
				productSearch.setDesc(builderString.toString());
				
			queryRequestDTO.addAttribute("searchProduct", productSearch);
			searchTask.execute(queryRequestDTO);
		 }
	 
	 /**
	  * Posts the load event as an add-parts event, tagged with the installed product id when an
	  * asset is set; updateFields handles the reply under QUERY_ADD_PARTS_EVENT.
	  */
	 private void querySendDeliveryEvent(ParcelableLoadEvent request){
		 BaseAsyncTask postDeliveryEventAction = new BaseAsyncTask(this);
		 Log.e("MobiDebug", " send delivery event ");
				BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_PARTS_EVENT);
				
				if (asset != null){
					request.setAssetId(asset.getInstalledProductId());
				}
				
				queryRequestDTO.addAttribute("loadEvent", request);
				
				postDeliveryEventAction.execute(queryRequestDTO);
			    }
	
	 /**
	  * Sends the event at once unless an action item with a positive entity id is present; in that
	  * case the event is parked in loadEvent, FormEditActivity opens with that id as the form, and
	  * onActivityResult sends the event once the form returns a filled form id.
	  */
	 private void sendLoadEvent(ParcelableLoadEvent request){
		 RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		 Log.e("MobiDebug", " app loadEventMobiformId "+app.getLoadEventMobiformId());
		 if (actionItem != null){
			 if (actionItem.getEntityId() > 0){
				 loadEvent = request;
			    Intent filledFormIntent = new Intent(this, FormEditActivity.class);
			       filledFormIntent.putExtra("formId", actionItem.getEntityId());
			       filledFormIntent.putExtra("loadEventFormFlag", true);
			       startActivityForResult(filledFormIntent, LOAD_EVENT_MOBIFORM);
			 } else {
				 querySendDeliveryEvent(request);
			 }
		 } else {
			 querySendDeliveryEvent(request);
		 }		
}
	
	 /**
	  * Handles each async reply by its query type: product lists refresh the catalog or local list
	  * and redraw the main panel, scan replies resolve codes, the add-parts reply closes the
	  * screen on success, and a type with no branch goes through update. Whatever branch ran, the
	  * footer menu is rebuilt afterwards.
	  */
	 @Override
	    public void updateFields(BaseQueryResultsDTO response) {
	   	 RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
	   	if (response.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST){
	   		this.queryResult =  response;
	   		workOrders = ((ListQueryResultsDTO)response).getList();
	   		update(false);
	   	} else if (response.getQueryType() == QueryTypeEnum.QUERY_SEARCH_DEFAULT_PRODUCT_LIST){
	   		this.queryResult =  response;
	   		defaultProductList = ((ListQueryResultsDTO)response).getList();
	   			
	   		updateLoadItemList(false);
	   	} else if (response.getQueryType() == QueryTypeEnum.QUERY_SEARCH_LOCAL_PRODUCT_LIST){
	   		this.queryResult =  response;
	   		localProductList = ((ListQueryResultsDTO)response).getList();
	   		Log.e("MobiDebug", " Got restuls for searchLocalProductList "+defaultProductList.size());
	   		updateLoadItemList(false);
	   	}  else if (response.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST){
	 	   		this.queryResult =  response;
	 	 		defaultProductList = ((ListQueryResultsDTO)response).getList();
	 	   		Log.e("MobiDebug", " Got restuls for searchProductList "+defaultProductList.size());
	 	   		updateLoadItemList(false);
	 	   	} else if (response.getQueryType() == QueryTypeEnum.QUERY_SCAN_PRODUCT_LIST){
		   		this.queryResult =  response;
		 		List<ParcelableProduct> scannedProductList = ((ListQueryResultsDTO)response).getList();
		 		if(scannedProductList != null && scannedProductList.size() > 0){
		 			
		 			if (scannedProductList.size() == 1){
		 				currentProduct = (ParcelableProduct)scannedProductList.get(0);
		 				updateAddProductLayout();
		 			} else {
		 				searchResultList = scannedProductList;
		 				updateSearchResultList();
		 				loadEventSearchText.setText("");
		 				Toast.makeText(this, getResources().getString(R.string.more_than_one_item_found_for_scan), Toast.LENGTH_LONG).show();
		 			}
		   		} else {
		   			tagListNotFound.add(scanContent);
		   			loadEventSearchText.setText("");
		   			updateLoadItemList(false);
		   		}
		   	} else if (response.getQueryType() == QueryTypeEnum.QUERY_SCAN_MULTIPLE_PRODUCT_LIST){
		   		this.queryResult =  response;
		   		tagListNotFound.clear();
		 		List<ParcelableProduct> scannedProductList = ((ListQueryResultsDTO)response).getList();  
				Set<String> rfidsFound = new HashSet<String>();
		 		if(scannedProductList != null && scannedProductList.size() > 0){
		 			for (ParcelableProduct productFound : scannedProductList) {
		 				Log.d("MobiDebug", "tagListNotFound adding " + productFound);
		 				ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(productFound);
		 				if (loadEventItem.getScanCode() != null && tagsNotFoundLocally.contains(loadEventItem.getScanCode()))
		 					rfidsFound.add(loadEventItem.getScanCode());
		 				loadEventItemSet.add(loadEventItem);
		 			}
		 		}
				for (String tagNotFoundLocal : tagsNotFoundLocally) {
					if (!rfidsFound.contains(tagNotFoundLocal)) {
						tagListNotFound.add(tagNotFoundLocal);
						Log.d("MobiDebug", "tagListNotFound adding " + tagNotFoundLocal);
					}
				}
		 		updateLoadItemList(false);
	 	   	} else if (response.getQueryType() == QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS){
	 	   		this.queryResult =  response;
	 	   		updateLoadItemList(scanMode);
	 	   	} else if(response.getQueryType() == QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH){
				search = (ParcelableWorkOrderSearch)((ObjectQueryResultsDTO)response).getObj();
				
	 	   	}  else if(response.getQueryType() == QueryTypeEnum.QUERY_ADD_PARTS_EVENT){
				ObjectQueryResultsDTO objectDto = (ObjectQueryResultsDTO)response;
				if (response.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
					String msg = getResources().getString(R.string.successful_add_parts_event_message);
					if (productTypeId == 3){
						msg = getResources().getString(R.string.successful_add_services_event_message);
					}
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					if (actionItem != null){
				    	Intent intent=new Intent();
					    setResult(RESULT_OK, intent); 	
					    intent.putExtra("actionItem", actionItem);
				    	if (actionItemResult != null){
							ParcelableLoadEvent loadEventResult = (ParcelableLoadEvent)objectDto.getObj();
							if (loadEventResult != null && loadEventResult.getLoadEventId() > 0){
								actionItemResult.setEntityTypeId(RalmeToEntityType.ASSET_DELIVERY_EVENT.getId());
								actionItemResult.setEntityId(loadEventResult.getLoadEventId());
								actionItemResult.setTimestamp(System.currentTimeMillis());
								actionItem.setActionItemStatusId(3);
								intent.putExtra("actionItemResult", actionItemResult);
							}
						}
				    }
					finish();
				} else {
					Toast.makeText(this, getResources().getString(R.string.failed_deliver_event_message), Toast.LENGTH_LONG).show();
				}

			} else {
	   		update(scanMode);
	   	}
	   	
	   	// The footer menu array is recreated on every reply; its first entry opens the RFID reader
	   	// with SCAN_RFID, whose tag list comes back through onActivityResult.
	   	this.actionMenuItems = new ActionMenuItem[7];
	   	
	 	   	actionMenuItems[0] = new ActionMenuItem(this.getDrawableId("nav_rfid_over", R.drawable.nav_rfid_over), PrivateLabelConstantsBO.RFID.getName(),
	   	   			R.string.icon_text_rfid_scan,
						new View.OnClickListener() {
							public void onClick(View view) {
								goToRfidReader(SCAN_RFID);
							}
						});
	   	createActionMenu();
	    }
	 
	 /**
	  * Wires the four search and scan icons, then redraws the main list; the scanMode parameter
	  * shadows the field, and only the argument decides whether the scanner opens after drawing.
	  * Both search icons run the full catalog search with the text typed in the delivery search
	  * box.
	  */
	 public void update(boolean scanMode){
		 searchIcon.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 String searchString = loadEventSearchText.getText().toString();
				 ParcelableProductSearch productSearch = new ParcelableProductSearch();
				 productSearch.setDesc(searchString);
				 searchProductList(productSearch);
			 }
		 });
		 
		 // Rapid scan starts with an empty accumulator and the multi-scan launcher; the plain scan
		 // icon below turns rapid mode off so its result is read as one code.
		 rapidScanIcon.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 rapidScan = true;
				 scanContent = "";
				 scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
			 }
		 });
		 
		 scanDeliverIcon.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 rapidScan = false;
				 scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
			 }
		 });
		 
		 searchDeliverIcon.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 String searchString = loadEventSearchText.getText().toString();
				 ParcelableProductSearch productSearch = new ParcelableProductSearch();
				 productSearch.setDesc(searchString);
				 searchProductList(productSearch);
			 }
		 });
		 
		 updateLoadItemList(scanMode);
	 }
	 
	 /**
	  * Shows the search results panel, hiding the catalog, main list, due-date and add-product
	  * panels, and sets inSearchListPanel so dialog saves stage into searchLoadItemList. Each
	  * result product gets a row, checked when an equal staged item exists.
	  */
	 public void updateSearchResultList(){
		 
		 catalogLayout.setVisibility(LinearLayout.GONE);
		 loadItemListScrollView.setVisibility(RelativeLayout.GONE);
		 searchResultScrollView.setVisibility(RelativeLayout.VISIBLE);
		 searchLayout.setVisibility(LinearLayout.VISIBLE);
		 deliverSearchLayout.setVisibility(LinearLayout.GONE);
		 dueDateLayout.setVisibility(TableLayout.GONE);
		 
		 addProductLayout.setVisibility(LinearLayout.GONE);
		 
		 this.updateTitle(getResources().getString(R.string.update_inventory));
		 inSearchListPanel = true;
		 // Done moves every staged item into loadEventItemSet and returns to the main list; with
		 // nothing staged it only shows a toast and stays on the results.
		 doneButton.setOnClickListener(new View.OnClickListener() {
	    	    public void onClick(View v) {
	    	    	
	    	    	if (searchLoadItemList != null && !searchLoadItemList.isEmpty()){
	    	    		for (ParcelableLoadEventItem loadEventItem : searchLoadItemList){
	    	    			
	    	    			ParcelableLoadEventItem loadEventItemCopy = new ParcelableLoadEventItem();
	    	    			loadEventItemCopy.setEntityId(loadEventItem.getEntityId());
	    	    			loadEventItemCopy.setEntityId(loadEventItem.getEntityTypeId());
	    	    			
	    	    			loadEventItemCopy.setQty(loadEventItem.getQty());
	    	    			loadEventItemCopy.setSerialNumbers(loadEventItem.getSerialNumbers());
	    	    			if (loadEventItem.getProduct() != null){
	    	    			
	    	    				loadEventItemCopy.setProduct(loadEventItem.getProduct());
	    	    			
	    	    			}
	    	    			
	    	    			loadEventItemSet.add(loadEventItem);
	    	    		}
	    	    		searchLoadItemList.clear();
	    	    		updateLoadItemList(false);
	    	    	} else {
	    	    		
	    	    		Toast.makeText(AddPartAuditActivity.this, getResources().getString(R.string.no_items_found_to_add),Toast.LENGTH_SHORT).show();
	    	    	}
	    	    }
	    	});
		 
		 // Cancel discards the staged picks and returns to the main list without changing the
		 // selection.
		 resultCancelButton.setOnClickListener(new View.OnClickListener() {
	    	    public void onClick(View v) {
	    	    	searchLoadItemList.clear();
	    	    	updateLoadItemList(false);
	    	    
	    	    }
	    	});
		 
		 // Rows are rebuilt from scratch on each call, so staging or unstaging one row redraws the
		 // whole panel.
		 searchResultLayout.removeAllViews();
		 
		 if (searchResultList != null){
			 Log.e("MobiDebug", "SearchResultList size " + searchResultList.size());
			 int count = 0;
			 ParcelableLoadEventItem loadEventItem = null;
			 for (final ParcelableProduct product : searchResultList ){
				 
				 loadEventItem = convertToLoadEventItem(product);
				 boolean checked = false;
				 
				 Log.e("MobiDebug", "Creating search result asset view " + product.getName());
				 // contains only reports an equal item exists; the loop fetches the staged
				 // instance itself, which holds the quantity and serials entered in the dialog, so
				 // the row shows those values.
				 if (searchLoadItemList.contains(loadEventItem)) {
					 checked = true;
					 for (ParcelableLoadEventItem loadEventItemTmp : searchLoadItemList){
						 if (loadEventItemTmp.equals(loadEventItem)){
							 loadEventItem = loadEventItemTmp;
						 }
					 }
				 }
				
				final ParcelableLoadEventItem loadEventItemRef = loadEventItem;
				// Tapping an unstaged row opens the quantity form for that product; tapping a
				// staged row unstages it and redraws the panel.
				View.OnClickListener listener = new View.OnClickListener() {
	    	    	    public void onClick(View v) {
		    	    			if (!searchLoadItemList.contains(loadEventItemRef)){
			    	    			 currentProduct = product;
					 	    		   updateAddProductLayout();
			    	    		} else {
			    	    			searchLoadItemList.remove(loadEventItemRef);
			    	    			updateSearchResultList();
			    	    		}
		    	    	}
		    	};
		    	
		    	LoadItemViewUtil.createProductView(product, this.searchResultLayout, AddPartAuditActivity.this,
		    			listener, checked, count, true, loadEventItem,  drawableManager,tokenId,true);    	
		    
				 count++;
			 }
			 
			 // With scanMode on, the scanner reopens right after the results are drawn.
			 if (scanMode){
				 scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
			 }
		 }
		
	 }
	 
	 /**
	  * Shows the main panel and draws, in order, the tags-not-found banner, every selected product
	  * or work order part as a checked row, then each catalog product not already selected. count
	  * runs across both loops, so every row gets the next position index; performScan reopens the
	  * scanner after drawing.
	  */
	 public void updateLoadItemList(boolean performScan){
		 	 loadItemListScrollView.setVisibility(RelativeLayout.VISIBLE);
			 searchResultScrollView.setVisibility(RelativeLayout.GONE);
			 searchLayout.setVisibility(LinearLayout.GONE);
			 deliverSearchLayout.setVisibility(LinearLayout.VISIBLE);
			 dueDateLayout.setVisibility(TableLayout.GONE);
			 catalogLayout.setVisibility(LinearLayout.VISIBLE);
			 addProductLayout.setVisibility(LinearLayout.GONE);
			 inSearchListPanel = false;
			 this.updateTitle(getResources().getString(R.string.update_inventory));
			 
			 loadButton.setText(getResources().getString(R.string.save));
			 
			 // Save returns the selection as a new load event (event type 2, load event type 1,
			 // dated now) under "loadEvent" with cancelled false, adding the work order and action
			 // item ids only when those are set. An empty selection only shows a toast. The local
			 // loadEvent shadows the field, so the field keeps whatever sendLoadEvent parked.
			 View.OnClickListener loadClickListener = new View.OnClickListener() {
	    	    public void onClick(View v) {
	    	    	
	    	    	if (loadEventItemSet != null && !loadEventItemSet.isEmpty()){
	    	    		Log.e("MobiDebug", "loadEvent finish with inovice ");
	    	    		ParcelableLoadEvent loadEvent  = new ParcelableLoadEvent();
	    	    		loadEvent.setLoadEventDate(System.currentTimeMillis());
	    	    		loadEvent.setEventTypeId(2);
	    	    		loadEvent.setLoadEventTypeId(1);
	    	    		loadEvent.setLoadEventUserId(loadEventUserId);
	    	    		loadEvent.getLoadEventItemList().addAll(loadEventItemSet);
	    	    		loadEvent.setCustomerId(customerId);
	    	    		if (workOrder != null)
	    	    			loadEvent.setWorkOrderId(workOrder.getWorkOrderId());
	    	    		if (actionItem != null)
	    	    			loadEvent.setActionItemId(actionItem.getTypeActionItemId());
	    	    		
	    	    		Log.e("MobiDebug", "loadEvent finish with invoice ");
	    	    		Intent intent=new Intent();
	    	    		
		    	    	intent.putExtra("loadEvent", loadEvent);
		    	    	intent.putExtra("cancelled", false);
	    	    		setResult(RESULT_OK, intent);
	    	    		finish();
	    	    		
	    	    	} else {
	    	    		
	    	    		Toast.makeText(AddPartAuditActivity.this, getResources().getString(R.string.no_load_items_found),Toast.LENGTH_SHORT).show();
	    	    	}
	    	    }
	    	    
	    	  };
	    	  
	    	  loadButton.setOnClickListener(loadClickListener);
			 
			  // Cancel also finishes with RESULT_OK, so the caller must read the "cancelled"
			  // extra, not the result code, to tell it apart from Save.
			  View.OnClickListener cancelClickListener = new View.OnClickListener() {
		    	    public void onClick(View v) {
		    	    	Intent intent=new Intent();
		    	    	intent.putExtra("cancelled", true);
		    	    	setResult(RESULT_OK, intent);
		    	    	finish();
		    	   	 }
	    	    };
	    	    
	    	  cancelButton.setOnClickListener(cancelClickListener);
	    	  
	    	  Log.e("MobiDebug", " In updateLoadItemList showing work order items ");
			  loadItemLayout.removeAllViews();
			  
			  LayoutInflater adbInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			  
			  // The banner joins the codes with spaces, passes the text through
			  // StringUtil.shortenString with 40, underlines all of it, and a tap opens the full
			  // list in showTagsNotFoundDialog.
			  if (tagListNotFound != null && !tagListNotFound.isEmpty()){
				  tagNotFoundLayout.setVisibility(LinearLayout.VISIBLE);
				  StringBuilder buffer = new StringBuilder();
				  for (String tagNotFound : tagListNotFound){
					  buffer.append(tagNotFound+" ");
				  }
				  String text = StringUtil.shortenString(buffer.toString(), 40);
				  SpannableString content = new SpannableString(text);
				  Log.e("MobiDebug", " tagsNotFound content " + text);
				  content.setSpan(new UnderlineSpan(), 0, text.length(), 0);
				  tagsNotFoundText.setText(content);
				  tagsNotFoundText.setMovementMethod(LinkMovementMethod.getInstance());
				  tagsNotFoundText.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showTagsNotFoundDialog();
					}
					  
				  });
			  } else {
				  tagNotFoundLayout.setVisibility(LinearLayout.GONE);
			  }
			  
				  Set<Long> existingProductIds = new HashSet<Long>();
				 
					  if (defaultWorkOrderPartList != null && defaultWorkOrderPartList.size() > 0){
						  
						  for (ParcelableWorkOrderPart workOrderPart : defaultWorkOrderPartList){
								 if (workOrderPart.getQuantityRecomended() > 0 && workOrderPart.getQuantityUsed() <= 0){
									
									 existingProductIds.add(workOrderPart.getProductId());
									
								 }
						   }
					  }
				
				  if (defaultProductList != null && defaultProductList.size() > 0){
					  
					  for (ParcelableProduct product : defaultProductList){
						  existingProductIds.add(product.getProductId());
					  }
				  }
			  
			  int count = 0;
			
			  if (loadEventItemSet != null){
				 
					 // The header counts selected items, e.g. three picks show parts_selected
					 // followed by " 3", or services_selected when productTypeId is 3.
					 String itemsLabel =  getResources().getString(R.string.parts_selected) + " "+loadEventItemSet.size();
					
					 if (productTypeId == 3){
						itemsLabel= getResources().getString(R.string.services_selected) + " "+loadEventItemSet.size();
						
					 }
					 
					 deliveryHeaderText.setText(itemsLabel);
				  
				for (final ParcelableLoadEventItem loadEventItemList : loadEventItemSet){
					  
					  // Only product-type items are drawn: an item with a product gets a product
					  // row, one with only a work order part gets a part row, and items of other
					  // entity types get no row.
					  if (loadEventItemList.getEntityTypeId() == RalmeToEntityType.PRODUCT.getId()){

						 if (loadEventItemList.getProduct() != null ){
							 final ParcelableProduct product = loadEventItemList.getProduct();
								 
							 if (product != null){
								 // Tapping a selected product row makes it current and opens the
								 // quantity form for it.
								 View.OnClickListener listener = new View.OnClickListener() {
					    	    	    public void onClick(View v) {
						    	    		      currentLoadEventItem = loadEventItemList;
						    	    		      currentProduct = product;
						    	    			currrentProductLocal = false;
							    	    		updateAddProductLayout();
						    	    	}
						    	};
								  
						    	LoadItemViewUtil.createProductView(product, this.loadItemLayout, AddPartAuditActivity.this,
						    			listener, true, count, false, loadEventItemList, drawableManager,tokenId,false);
						    	count++;
							 }
						 } else if (loadEventItemList.getWorkOrderPart() != null){
							 
							 // Tapping a selected part row makes that item current and opens the
							 // quantity form.
							 View.OnClickListener listener = new View.OnClickListener() {
				    	    	    public void onClick(View v) {
				    	    	    	
				    	    	    	currentLoadEventItem = loadEventItemList;
				    	    	    	
				    	    	    	currrentProductLocal = false;
				    	    	    	updateAddProductLayout();
				    	    	}
				    	    };
				    	    
				    	   LoadItemViewUtil.createPartView( loadEventItemList.getWorkOrderPart(), this.loadItemLayout, this,
				    			   listener, true, false, count , loadEventItemList, drawableManager,tokenId);
				    	    
				    	    count++;
						 }
					  } 
					  
				  }
				     
			  }
			    
			  // Catalog rows follow the selection; a product whose converted item equals a
			  // selected one is skipped because it was already drawn above as checked, so the rows
			  // drawn here are unchecked and carry no load item.
			  if (defaultProductList != null && defaultProductList.size() > 0){
				  Log.e("MobiDebug", "loading defaultProduct size " + defaultProductList.size());
				    	
				    	for (final ParcelableProduct product : defaultProductList){
				    		Log.e("MobiDebug", "loading defaultProduct " + product.getProductId());
				    		
				    		if (product != null){
				    			if (!loadEventItemSet.contains(convertToLoadEventItem(product))){
				    				ParcelableLoadEventItem itemLoadEventTmp = null;
					    			boolean checked = false;
				    				if (loadEventItemSet.contains(convertToLoadEventItem(product))){
					    				for (ParcelableLoadEventItem itemLoadEvent : loadEventItemSet){
					    					if (itemLoadEvent.equals(convertToLoadEventItem(product))){
					    						itemLoadEventTmp = itemLoadEvent; 
					    					}
					    				}
					    				checked = true;
					    			}
					    			
					    			View.OnClickListener listener = new View.OnClickListener() {
					    	    	    public void onClick(View v) {
						    	    		      currentProduct = product;
						    	    			currrentProductLocal = false;
						    	    			Log.e("MobiDebug", " calling updateAddProductLayout () ");
						    	    			updateAddProductLayout();
						    	    	}
					    	    	};
				    	    	  
				    	    	    Log.e("MobiDebug", " adding product  to catalogItemLayout ");
				    	    	    LoadItemViewUtil.createProductView(product, loadItemLayout, AddPartAuditActivity.this,
				    	    	    		listener, checked, count, false,itemLoadEventTmp,  drawableManager,tokenId,true);
				    	    	    
				    	    	    count++;
				    			}
				    		}
				    	
				    	}
				  
			  }
			  
			  // Reopening the scanner after the redraw lets a scan session continue straight from
			  // the refreshed list.
			  if (performScan){
				  scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
			  }
			  
		 }
	 
	 /**
	  * Wraps an asset as an ASSET item with quantity 1, using the barcode tag as both scan id and
	  * serial number, or the serial number when no tag is set; with neither, both stay unset.
	  */
	 private ParcelableLoadEventItem convertToLoadEventItem(ParcelableInstalledProduct asset, long workOrderId){
		 ParcelableLoadEventItem item = new ParcelableLoadEventItem();
		 item.setEntityId(asset.getInstalledProductId());
		 item.setWorkOrderId(workOrderId);
		 item.setEntityTypeId(RalmeToEntityType.ASSET.getId());
		 
		 if (asset.getBarcodeTag() != null && !asset.getBarcodeTag().isEmpty()){
			 item.setScanId((asset.getBarcodeTag()));
			 item.setSerialNumbers(asset.getBarcodeTag());
		 } else if (asset.getSerialNumber() != null && !asset.getSerialNumber().isEmpty()){
			 item.setScanId((asset.getSerialNumber()));	
			 item.setSerialNumbers(asset.getSerialNumber());
		 }
		 item.setAsset(asset);
		 item.setQty(1);
		 return item;
	 }
	 
	 /**
	  * Wraps a delivery item as a DELIVERY_ITEM item with quantity 1 and its total serial numbers.
	  */
	 private ParcelableLoadEventItem convertToLoadEventItem(ParcelableDeliveryItem deliveryItem, long workOrderId){
		 ParcelableLoadEventItem item = new ParcelableLoadEventItem();
		 item.setEntityId(deliveryItem.getDeliveryItemId());
		
		 item.setWorkOrderId(workOrderId);
		 item.setEntityTypeId(RalmeToEntityType.DELIVERY_ITEM.getId());
		 
		 item.setSerialNumbers(deliveryItem.getSerialNumbersTotal());
		
		 item.setQty(1);
		 item.setDeliveryItem(deliveryItem);
		 return item;
	 }
	 
	 /**
	  * Wraps a work order part under its product id as a PRODUCT item with quantity 1. With
	  * manageInventory on and a part that is neither generic, non-inventory nor of product type 3,
	  * the stock comes from the logged-in user and is marked FULFILLED; every other part gets
	  * source 0 and NON_INVENTORY.
	  */
	 private ParcelableLoadEventItem convertToLoadEventItem(ParcelableWorkOrderPart workOrderPart,long workOrderId){
		 ParcelableLoadEventItem item = new ParcelableLoadEventItem();
		 item.setEntityId(workOrderPart.getProductId());
		 item.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
		 	
		 item.setQty(1);
		 item.setWorkOrderPart(workOrderPart);
		 RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
		 if(manageInventory && !workOrderPart.isGenericPart() && !workOrderPart.isNonInventory() && workOrderPart.getProductTypeId() != 3){
			item.setInventorySourceId(userId);
			item.setInventorySourceType(RalmeToEntityType.USER.getId());
		    item.setInventoryStatus(InvoiceItemInventoryStatusType.FULFILLED.getId());
		} else {
			item.setInventorySourceId(0);
			item.setInventorySourceType(0);
			item.setInventoryStatus(InvoiceItemInventoryStatusType.NON_INVENTORY.getId());
		}
		
		return item;
	 }
	 
	 /**
	  * Wraps a catalog product as a PRODUCT item with quantity 1. Non-inventory, generic or type 3
	  * products get source 0 and NON_INVENTORY; all others are committed against the user's
	  * warehouse from the application, e.g. warehouse 12 gives source 12, type WAREHOUSE, status
	  * COMMITTED.
	  */
	 private ParcelableLoadEventItem convertToLoadEventItem(ParcelableProduct product){
		 ParcelableLoadEventItem item = new ParcelableLoadEventItem();
		 item.setEntityId(product.getProductId());
		 item.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
		 	
		 item.setQty(1);
		 item.setProduct(product);
		 RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
		 if(product.isNonInventory() || product.isGenericPart() || product.getProductType() == 3){
			item.setInventorySourceId(0);
			item.setInventorySourceType(0);
			item.setInventoryStatus(InvoiceItemInventoryStatusType.NON_INVENTORY.getId());
		} else {
			item.setInventorySourceId(app.getUserWarehouseId());
			item.setInventorySourceType(InvoiceItemInventorySourceType.WAREHOUSE.getId());
			item.setInventoryStatus(InvoiceItemInventoryStatusType.COMMITTED.getId());
		}
		
		return item;
	 }
	 
/**
 * Like the catalog conversion but for products held in local stock: with manageInventory on and a
 * stockable product, the source is the logged-in user with status FULFILLED; otherwise source 0
 * and NON_INVENTORY.
 */
private ParcelableLoadEventItem convertToLoadEventItemFromLocalProduct(ParcelableProduct product){
		 ParcelableLoadEventItem item = new ParcelableLoadEventItem();
		 item.setEntityId(product.getProductId());
		 item.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
		 	
		 item.setQty(1);
		 item.setProduct(product);
		 if(manageInventory && !product.isGenericPart() && !product.isNonInventory() && product.getProductType() != 3){
			item.setInventorySourceId(userId);
			item.setInventorySourceType(InvoiceItemInventorySourceType.USER.getId());
		    item.setInventoryStatus(InvoiceItemInventoryStatusType.FULFILLED.getId());
		} else {
			item.setInventorySourceId(0);
			item.setInventorySourceType(0);
			item.setInventoryStatus(InvoiceItemInventoryStatusType.NON_INVENTORY.getId());
		}
		
		return item;
	 }
	 
	 /**
	  * Requests the recipient list; updateFields has no branch for QUERY_GET_RECIPIENTS, so such a
	  * reply goes through update.
	  */
	 private void getUserList(){
	    	new BaseAsyncTask(this).execute(new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS));
	 }
	 
	 /**
	  * Posts a pickup status change for the delivery item within the work order, without a
	  * progress dialog; the reply redraws the main list with the current scanMode.
	  */
	 protected void updateDeliveryItem(ParcelableDeliveryItem deliveryItem,ParcelableWorkOrder workOrder){
			
			BaseQueryRequestDTO queryRequestDTOdeliveryItem = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS);
				
				queryRequestDTOdeliveryItem.addAttribute("workOrder", workOrder);
				queryRequestDTOdeliveryItem.addAttribute("deliveryItem", deliveryItem);            	
			BaseAsyncTask updateDeliveryItem = new BaseAsyncTask(this);
			updateDeliveryItem.setShowProgressDialog(false);
			updateDeliveryItem.execute(queryRequestDTOdeliveryItem);
			
	 }
	 
	 /**
	  * Both remove methods drop the same dialog id; removing rather than dismissing makes
	  * onCreateDialog run again, so the next open reads the current product or part afresh.
	  */
	 public void removeEditPartDialog() {
			removeDialog(EDIT_PRODUCT_DIALOG_ID);
		}
	 
	 public void removeEditProductDialog() {
			removeDialog(EDIT_PRODUCT_DIALOG_ID);
		}

	 /**
	  * Lists every unresolved code numbered from 1, e.g. {A, B} shows entries 1 and 2; tapping an
	  * entry or the cancel-labelled button only closes the dialog, since the handler does nothing.
	  */
	 protected void showTagsNotFoundDialog(){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.tags_not_found));
			
			ArrayAdapter<AdapterItem>  adapter = new ArrayAdapter<AdapterItem>(this,
					android.R.layout.select_dialog_item);
			adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
			final RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
			
			if (tagListNotFound != null){
				int count = 1;
			
				for (String noTag : tagListNotFound){
					adapter.add( new AdapterItem(count++,noTag) );
					 
				}
				
			}
		
			builder.setAdapter(adapter,new TagsDialogButtonClickHandler() )
					.setPositiveButton(getResources().getString(R.string.general_cancel),
							new TagsDialogButtonClickHandler()).create();
			builder.show();
		}	
	 
	 /**
	  * Does nothing; the dialog closes by itself on a list tap or button press.
	  */
	 private class TagsDialogButtonClickHandler implements DialogInterface.OnClickListener {

			@Override
			public void onClick(DialogInterface dialog, int clicked) {
				
			}
	 }
	 
	 /**
	  * Inflates a tab_indicator view with the title text set, the icon hidden and a fixed width
	  * and height; it takes layout parameters from the tab widget without attaching to it, so tabs
	  * must be set before this is called.
	  */
	 private View buildTabIndicator(String text, Drawable icon,  int indicatorWidth, int indicatorHeight) {
		    final View tabIndicator = getLayoutInflater().inflate(R.layout.tab_indicator,
		            tabs.getTabWidget(),
		            false);
		    final TextView tv = (TextView) tabIndicator.findViewById( R.id.title );
		    final ImageView imageView = (ImageView)tabIndicator.findViewById(R.id.icon);
		    imageView.setImageDrawable(icon);
		    imageView.setVisibility(ImageView.GONE);
		    tv.setText( text );
		    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(indicatorWidth,indicatorHeight);
		    
		    tabIndicator.setLayoutParams(lp);
		    
		    return tabIndicator;
		}
	 
	 /**
	  * Builds the edit dialog for EDIT_PRODUCT_DIALOG_ID and passes other ids to the base class.
	  * The dialog takes 6/7 of the display width and 4/6 of its height, e.g. 1080×1920 gives
	  * 925×1280. It prefills from currentProduct, else currentWorkOrderPart, and saving writes a
	  * freshly converted item either to the search staging set or to the selection.
	  */
	 @Override
	protected Dialog onCreateDialog(int id) {
		
		Dialog dialog;
		 final RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		 
		 app.getIsoCurrencyCode();
		  
		  switch (id) {
		      
		      case EDIT_PRODUCT_DIALOG_ID:
			       	dialog = new Dialog(this, R.style.addProductDlgTheme);
			          dialog.setContentView(R.layout.load_item_add_dialog);
			          
			          WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			          Display d = wm.getDefaultDisplay(); 

			          int dlgWidth = d.getWidth() * 6 / 7;
			          int dlgHeight = d.getHeight() * 4 / 6;
			       
			          dialog.getWindow().setLayout(dlgWidth, dlgHeight);
			          
			          final TextView productName = (TextView)dialog.findViewById(R.id.load_item_desc);
			          final EditText productQty = (EditText)dialog.findViewById(R.id.load_item_qty);
			          
			          final EditText productSerialNumber = (EditText)dialog.findViewById(R.id.load_item_sn);
			          
			          Button cancelDialogButton = (Button)dialog.findViewById(R.id.delivery_item_cancel);
			          Button saveDialogButton = (Button)dialog.findViewById(R.id.delivery_item_save);
			          ParcelableLoadEventItem loadEventItem = null;
			          if (currentProduct != null){
			        	  productName.setText(currentProduct.getName()); 
			        	  
			        	  productQty.setText("");
			        	  loadEventItem = convertToLoadEventItem(currentProduct);
			          } else if(currentWorkOrderPart != null){
			        	  productName.setText(currentWorkOrderPart.getName()); 
			        	  
			        	  productQty.setText("");
			        	  loadEventItem = convertToLoadEventItem(currentWorkOrderPart, currentWorkOrderPart.getWorkOrderPartId());
			        	 
			        	  if (currentWorkOrderPart.getQuantityUsed() > 0)
			        		  loadEventItem.setQty(currentWorkOrderPart.getQuantityUsed());
			        	  else 
			        		  loadEventItem.setQty(currentWorkOrderPart.getQuantityRecomended());
			          }
			          
			          // Reuse the already selected item with the same entity id, if any
			          if (loadEventItem != null && loadEventItemSet.contains(loadEventItem)){
			        	  for (ParcelableLoadEventItem loadEventItemFromSet : loadEventItemSet){
				    			if (loadEventItemFromSet.getEntityId() == loadEventItem.getEntityId()){
				    				loadEventItem = loadEventItemFromSet;
				    				break;
				    			}
				    		}
			          }
			          
			          // The fields show the reused item's values, so reopening a selected product
			          // shows its saved quantity and serials.
			          if (loadEventItem != null){
				    		  productQty.setText(""+loadEventItem.getQty());
				    		  productSerialNumber.setText(loadEventItem.getSerialNumbers());
				    		  currentLoadEventItem = loadEventItem;
			        	  }
			          
			          // Save converts the current product or part again, then applies the entered
			          // quantity, parsed with 0.0 given as the default, and the entered serials.
			          saveDialogButton.setOnClickListener(new View.OnClickListener() {
			      	    public void onClick(View v) {
			      	    	
			      	    	ParcelableLoadEventItem  loadItem = null;
			      	    	if (currentProduct != null ){
			      	    		loadItem = convertToLoadEventItem(currentProduct);
			      	    	} else if (currentWorkOrderPart != null){
			      	    		loadItem = convertToLoadEventItem(currentWorkOrderPart, currentWorkOrderPart.getWorkOrderId());
			      	    	}
			      	    	
			      	    	if (loadItem != null){
			      	    	
			      	    	double value =  StringUtil.getDoubleValue(productQty.getText().toString(), 0.0);
			      	    	Log.e("MobiDebug", "loadEventItem qty in dialog save " + value);
		      	    		loadItem.setQty(value);
		      	    		loadItem.setSerialNumbers(productSerialNumber.getText().toString());
		      	    
		      	    		// In the search panel an equal staged item is merged: quantities add
		      	    		// and serial lists join with a comma, e.g. staged 2 with "S1" plus
		      	    		// entered 3 with "S2" gives 5 with "S2,S1". The old entry is removed
		      	    		// before adding because the set would otherwise keep it.
		      	    		if (inSearchListPanel){
		      	    			Log.e("MobiDebug", "In SearchPanel " + loadItem);
		      	    			if (searchLoadItemList.contains(loadItem)){
		      	    				for (ParcelableLoadEventItem searchItem : searchLoadItemList){
		      	    					if (searchItem.equals(loadItem)){
		      	    						loadItem.setQty(loadItem.getQty() + searchItem.getQty());
		      	    						if (searchItem.getSerialNumbers() != null && searchItem.getSerialNumbers().trim().length() > 0){
		      	    							if (loadItem.getSerialNumbers() != null && loadItem.getSerialNumbers().length() > 0){
		      	    								loadItem.setSerialNumbers(loadItem.getSerialNumbers() + "," + searchItem.getSerialNumbers());
		      	    							} else {
		      	    								loadItem.setSerialNumbers(searchItem.getSerialNumbers());
		      	    							}
		      	    						}
		      	    					}
		      	    				}
		      	    			}
		      	    			searchLoadItemList.remove(loadItem);
		      	    			searchLoadItemList.add(loadItem);
		      	    			currentLoadEventItem = null;
		      	    			
		      	    			updateSearchResultList();
		      	    		} else {
		      	    			// In the main panel the entry replaces an equal selected item
		      	    			// outright, quantity included, instead of merging; removing first
		      	    			// makes the set hold the new instance.
		      	    			if (loadEventItemSet.contains(loadItem)){
		      	    				loadEventItemSet.remove(loadItem);
		      	    				Log.e("MobiDebug", "addLoadEventItem removed  size " + loadEventItemSet.size());
		      	    			}
		      	    			Log.e("MobiDebug", "loadEventItemSize size " + loadEventItemSet.size());
		      	    			Log.e("MobiDebug", "addLoadEventItem qty in  " + loadItem.getQty());
		      	    			loadEventItemSet.add(loadItem);
		      	    			Log.e("MobiDebug", "loadEventItemSize size after " + loadEventItemSet.size());
		      	    			updateLoadItemList(false);
		      	    		}
			      	    	}
			      	    	// Clearing both current references keeps the next dialog from picking
			      	    	// up this product or part.
			      	    	currentWorkOrderPart = null;
			      	    	currentProduct = null;
			      	    	removeEditProductDialog();
			      	   	 }
			      	    });
			          
			          cancelDialogButton.setOnClickListener(new View.OnClickListener() {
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
		  * Appends a full-width header row, margins 2/2/10/2, with the label styled by
		  * propertyHeaderAppearance.
		  */
		 private void addHeaderRow(String label,  TableLayout dynamicTableLayout, Context context){
			 TableRow tr = new TableRow(context);
				 
	    		 TableLayout.LayoutParams tlp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);                        			
	    		 tlp.setMargins(2,2,10,2);
	    		 tr.setLayoutParams(tlp);
	    		 TextView textView= new TextView(context);
	    		 textView.setLayoutParams(new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
	    		
	    		 textView.setText(label);
	    		 textView.setTextAppearance(context, R.style.propertyHeaderAppearance);
	    		 tr.addView(textView);
				 
				dynamicTableLayout.addView(tr);
		 }

		 /**
		  * Appends a row with a checkbox at 0.2 weight and the label at 0.8, and keeps the
		  * checkbox in allSerialNmbersChecked; no listener is attached to it here.
		  */
		 private void addSelectAllRow(String label,  TableLayout dynamicTableLayout, Context context){
			 TableRow tr = new TableRow(context);
				 
	    		 TableLayout.LayoutParams tlp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);                        			
	    		 tlp.setMargins(2,2,10,2);
	    		 tr.setLayoutParams(tlp);
	    		 
	    		 CheckBox checkBox = new CheckBox(context);
	    		 checkBox.setLayoutParams(new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT, 0.2f));
	    		 tr.addView(checkBox);
	    		 allSerialNmbersChecked = checkBox;
	    		 
	    		 TextView textView= new TextView(context);
	    		 textView.setLayoutParams(new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT, 0.8f));
	    		 textView.setText(label);
	    		 tr.addView(textView);
				 
				dynamicTableLayout.addView(tr);
		 }
		 
		/**
		 * Appends a checkbox row for one serial number whose listener keeps selectedSerialNumbers
		 * in step with the box. The box is pre-ticked when serialNumbersDelivered contains the
		 * serial as a substring, and because the listener is attached first, that pre-tick also
		 * adds the serial to the set; serialNumbersDelivered must not be null.
		 */
		private void addSerialNumberCheckRow(final String serialNumber, TableLayout serialnumbersLayout, Context context, String serialNumbersDelivered){
			 
				TableRow tr = new TableRow(context);
					 
		    		 TableLayout.LayoutParams tlp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);                        			
		    		 tlp.setMargins(2,2,10,2);
		    		 tr.setLayoutParams(tlp);
		    		 
		    		 CheckBox checkBox = new CheckBox(context);
		    		 checkBox.setLayoutParams(new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT, 0.2f));
		    		 tr.addView(checkBox);
		    		 
		    		 checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								if (isChecked){
									if (!selectedSerialNumbers.contains(serialNumber)){
										selectedSerialNumbers.add(serialNumber);
									}
								} else {
									if (selectedSerialNumbers.contains(serialNumber)){
										selectedSerialNumbers.remove(serialNumber);
									}
								}
							}
		    			
		    		 });
		    		 
		    		 if (serialNumbersDelivered.contains(serialNumber)){
		    			
		    			 checkBox.setChecked(true);
		    		 }
		    		 
		    		 serialNumberCheckBoxList.add(checkBox);
		    		
		    		 TextView textView= new TextView(context);
		    		 textView.setLayoutParams(new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT, 0.8f));
		    		 textView.setText(serialNumber);
		    		 tr.addView(textView);
					 
		    		 serialnumbersLayout.addView(tr);
			 }
	 
	 /**
	  * Routes each returning screen by request code: the form result sends the parked event, item
	  * scans and RFID reads select items, the quantity scan bumps the count and the location scan
	  * fills the location field.
	  */
	 @Override
		 public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		  
		     if (requestCode == LOAD_EVENT_MOBIFORM) {

		    	 if (resultCode == RESULT_OK) { 
		    		 Bundle bundle = intent.getExtras();
		    		 if (bundle != null){
		    			 long filledFormId = bundle.getLong("filledFormId");
		    			 // The event was parked by sendLoadEvent; the filled form id is attached
		    			 // before it is sent as an add-parts event.
		    			 if (loadEvent != null){
		    				 loadEvent.setFilledFormId(filledFormId);
		    				
		    				querySendDeliveryEvent(loadEvent);
		    			 }
		    		 }
		    	 }
		     } else if (requestCode ==  SCAN_DELIVERY_ITEMS_REQUESTCODE) {
			    	  
		    	 if (resultCode == RESULT_OK) {
		    	            String contents = intent.getStringExtra("SCAN_RESULT");
		    	            String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
		    	            Log.e("MobiDebug", "scan content "+contents);
		    	        
		    	         // Empty or blank scan results are ignored.
		    	         if (contents != null && contents.trim().length() > 0){
		    	        	// Rapid scan keeps collecting codes until the scanner returns several at once or is closed
		    	        	if (rapidScan){
		    	        	// A semicolon after the first character means the scanner returned
		    	        	// several codes at once: they are matched locally, the list redrawn
		    	        	// and leftovers sent to the server. A lone code is appended with a
		    	        	// trailing semicolon and the scanner reopened, e.g. "A1" then "B2"
		    	        	// leaves "A1;B2;".
		    	        	if (contents.indexOf(";") > 0){
		    	        		Log.e("MobiDebug", "multiple scan contents found "+contents);
		    	        		Set<String> notFoundTags = scanLoadMultiple(contents);
		    	        		updateLoadItemList(false);
		    	        		if (notFoundTags != null && !notFoundTags.isEmpty()){
		    	        			tagsNotFoundLocally = notFoundTags;
		    	        			scanMultipleTagsFromServer(notFoundTags);
		    	        		}
		    	        	} else {
		    	        		scanContent= scanContent + contents + ";";
		    	        		Log.e("MobiDebug", "single scan item found "+contents);
		    	        		scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
		    	        	}
		    	        } else {
		    	        	
		    	        	// A single scan that matches locally is added at once; otherwise the
		    	        	// code is looked up on the server, and scanContent keeps it so an
		    	        	// empty server answer can record it as not found.
		    	        	if (!scanLoadItem(contents)){
		    	        		scanContent = contents;
		    	        		scanProductList(contents);
		    	        	} else {		    	        
		    	        		updateLoadItemList(false);
		    	        	}
		    	        	scanContent = contents;
		    	        	
		    	        }
		    	         }
		    	        } else {
		    	           	// A cancelled rapid session still processes the codes gathered so far,
		    	           	// e.g. "A1;B2;" yields A1 and B2; with nothing gathered only a log
		    	           	// line is written. scanMode is cleared either way.
		    	           	if (rapidScan && scanContent.trim().length() > 0){
		    	            	Set<String> notFoundTags = scanLoadMultiple(scanContent);
		    	        		updateLoadItemList(false);
		    	        		if (notFoundTags != null && !notFoundTags.isEmpty()){
		    	        			tagsNotFoundLocally = notFoundTags;
		    	        			scanMultipleTagsFromServer(notFoundTags);
		    	        		}
		    	            } else 
		    	        		Log.e("MobiDebug", "No scan content found. Click on search icon  to search");
		    	       
		    	        	scanMode = false;
		    	        }
		    	    } else if (requestCode ==  SCAN_RFID) {
			    	    // RFID tag ids are joined with semicolons and go through the same
			    	    // local-then-server matching as a rapid scan.
			    	    if (resultCode == RESULT_OK && intent.hasExtra("rfidTagList")){
			    	        	ArrayList<ParcelableRfidTag> rfidTagList = intent.getParcelableArrayListExtra("rfidTagList");
			    	        	StringBuilder builderString = new StringBuilder();
			    	        	if (rfidTagList != null){
			    	        		for (ParcelableRfidTag rfidTag : rfidTagList){
			    	        			builderString.append(rfidTag.getTagId()+";");
			    	        		}
			    	        		Set<String> notFoundTags = scanLoadMultiple(builderString.toString());
			    	        		updateLoadItemList(false);
			    	        		if (notFoundTags != null && !notFoundTags.isEmpty()){
			    	        			tagsNotFoundLocally = notFoundTags;
			    	        			scanMultipleTagsFromServer(notFoundTags);
			    	        		}
			    	            }
			    	        	
			    	        } else {
			    	        	scanMode = false;
			    	        }
			    	  } else if (requestCode ==  SCAN_PART_NUMBER) {
			    	    // Each successful part number scan adds one to the audit quantity field
			    	    // and the scanned text itself is not used, e.g. "4" becomes "5"; the field
			    	    // is parsed with 0 given as the default.
			    	    if (resultCode == RESULT_OK){
			    	        	String contents = intent.getStringExtra("SCAN_RESULT");
			    	            String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
			    	            Log.e("MobiDebug", "scan content "+contents);
			    	            if (contents != null && contents.trim().length() > 0){
		    	        	
			    	            	int qty = StringUtil.getIntValue(productQtyView.getText().toString(), 0);
			    	            	qty = qty +1;
			    	            	productQtyView.setText(""+qty);
			    	            }
			    	        	
			    	        } else {
			    	        	scanMode = false;
			    	        }
			    	  } else if (requestCode ==  SCAN_WH_LOC) {
			    	    // The scanned warehouse location replaces the location field text.
			    	    if (resultCode == RESULT_OK){
			    	        	String contents = intent.getStringExtra("SCAN_RESULT");
			    	            String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
			    	            Log.e("MobiDebug", "scan content "+contents);
			    	            if (contents != null && contents.trim().length() > 0){
		    	        	
			    	           whLocText.setText(contents);
			    	            }
			    	        	
			    	        } else {
			    	        	scanMode = false;
			    	        }
			    	  }
			
		      }
		 
		 /**
		  * Splits on semicolons and tries each piece with scanLoadItem, returning the pieces that
		  * matched nothing; String.split drops trailing empty pieces, so "A1;B2;" tries only A1
		  * and B2. Null or blank input returns an empty set.
		  */
		 public Set<String> scanLoadMultiple(String contents){
	    	 Set<String> tagsNotFound = new HashSet<String>();
	     	if (contents != null && contents.trim().length() > 0){
     		String[] contentArr = contents.split(";");
     		if (contentArr != null && contentArr.length > 0){
     			for (String content: contentArr){
     				if (!scanLoadItem(content))
     					tagsNotFound.add(content);
     			}
     		}
		
	    	}
	     	return tagsNotFound;
		 }
		 
		 /**
		  * Matches a code against the serial numbers of defaultWorkOrderPartList and adds an item
		  * for every part that matches, so one code can select several parts. An exact match
		  * ignoring case selects the part at its recommended quantity; a case-sensitive substring
		  * match selects it at quantity 1, e.g. serials "SN1,SN2" with code "SN2". Returns true
		  * when any part matched.
		  */
		 public boolean scanLoadItem(String contents){
			 boolean foundInList = false;
			 Log.e("MobiDebug", "scan content "+contents);
	    	 
			 if (contents != null && contents.trim().length() > 0){
				 if (defaultWorkOrderPartList != null){
					 for (ParcelableWorkOrderPart workOrderPart : defaultWorkOrderPartList){
						 if (workOrderPart.getSerialNumbers() != null && !workOrderPart.getSerialNumbers().isEmpty()){
							 if (contents.equalsIgnoreCase(workOrderPart.getSerialNumbers())){
								 ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(workOrderPart, workOrderPart.getWorkOrderId());
								 loadEventItem.setQty(workOrderPart.getQuantityRecomended());
						    	 	loadEventItemSet.add(loadEventItem);
																
									foundInList = true;
							 } else if (workOrderPart.getSerialNumbers().contains(contents)){
								 ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(workOrderPart, workOrderPart.getWorkOrderId());
									 loadEventItem.setQty(1.0);
									 loadEventItemSet.add(loadEventItem);
									 foundInList = true;
							 }
						 }
					 }
				 }
	    	}
	    
			return foundInList;
		 }
 
 /**
  * Shows the add-product panel for currentProduct: name, model, SKU, recorded quantity and image,
  * a field for the counted quantity and a warehouse location field, each with a scan icon. Add
  * returns a stock audit item and closes the screen; Cancel goes back to the main list.
  */
 private void updateAddProductLayout(){
		
	 	catalogLayout.setVisibility(LinearLayout.GONE);
		searchResultScrollView.setVisibility(RelativeLayout.GONE);
		searchLayout.setVisibility(LinearLayout.GONE);
		 deliverSearchLayout.setVisibility(LinearLayout.VISIBLE);
		 dueDateLayout.setVisibility(TableLayout.GONE);
			addProductLayout.setVisibility(LinearLayout.VISIBLE);
				
			this.updateTitle(getResources().getString(R.string.update_inventory));
			
		 RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
			 productNameView = (TextView) findViewById(R.id.invoice_item_product_name);
			 productModelView = (TextView) findViewById(R.id.invoice_item_product_model);
			 productSkuView =  (TextView) findViewById(R.id.invoice_item_product_sku);
			 
			 productNameRow = (TableRow)findViewById(R.id.invoice_item_product_name_row);
			 productModelRow = (TableRow)findViewById(R.id.invoice_item_product_model_row);
			 productSkuRow = (TableRow)findViewById(R.id.invoice_item_product_sku_row);
		
			  TextView productQty = (TextView)findViewById(R.id.current_item_qty);
			 ImageView productImage = (ImageView)findViewById(R.id.invoice_item_product_image);
			LinearLayout productImageLayout = (LinearLayout)findViewById(R.id.product_image_layout);
			
			productQtyView = (EditText)findViewById(R.id.audit_item_qty);
			serialNumbersView = (EditText)findViewById(R.id.invoice_item_product_serialnumbers);
			
			qtyRow = (TableRow)this.findViewById(R.id.audit_item_qty_row);
			qtyScanImage = (ImageView)findViewById(R.id.scan_item_qty);
			
			whLocRow = (TableRow)this.findViewById(R.id.audit_item_warehouseLocation_row);
			whLocText = (EditText)findViewById(R.id.audit_item_wh_loc);
			whLocScan =  (ImageView)findViewById(R.id.scan_wh_loc);
		
			// Signed decimals are allowed, so counts like 2.5 or -1 can be entered; only blank and
			// zero are rejected on Add.
			productQtyView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
			
			if (currentProduct != null){
				Log.e("MobiDebug", " currentProduct in AddInvoiceItemProductActivity 0 pricesIncludes Tax" + currentProduct.isPriceIncludesTax());
				
				  productNameView.setText(currentProduct.getName());
				  
		    	  productQtyView.setText(""); 
		    	  productQty.setText(""+currentProduct.getQty());
		    	  productModelView.setText(currentProduct.getModel());
		    	  productSkuView.setText(currentProduct.getSku());
		    	  
		    	  // The image address is built from the app's protocol, the server address, the
		    	  // product's image path and the session token, and fetched through
		    	  // drawableManager with no_image as the fallback drawable; without an image path
		    	  // the whole image area is hidden.
		    	  if (currentProduct.getImageUrl() != null && currentProduct.getImageUrl().length() > 0){
		    		  productImage.setVisibility(ImageView.VISIBLE);
		    		  String downloadImage= app.getHttpProtocol() + serverIp+ "/api/device/document/" + currentProduct.getImageUrl() +"/view.html?tokenId="+app.getTokenId();
		    		 
					drawableManager.fetchDrawableOnThread(downloadImage, productImage, getResources().getDrawable(R.drawable.no_image));
		    	 } else { 
		    		  productImage.setVisibility(ImageView.GONE);
		    		  productImageLayout.setVisibility(LinearLayout.GONE);
		    	  }
			}
			
		Button addProductCancel = (Button) findViewById(R.id.add_product_l_cancel);	
	    Button addProductAdd = (Button) findViewById(R.id.add_product_l_add);
	    
	    whLocScan.setOnClickListener(new View.OnClickListener(){
 	            public void onClick(View v) {
	    	    	scan(SCAN_WH_LOC);
				}
 	    });
 		
	    qtyScanImage.setOnClickListener(new View.OnClickListener(){
 	            public void onClick(View v) {
	    	    	scan(SCAN_PART_NUMBER);
				}
 	    });
	    
	    // Add needs currentProduct set. The audit item carries the location text, the product id
	    // and name, the product's recorded quantity and the entered count; blank shows
	    // invalid_qty_view and a value parsing to zero shows invalid_qty_zero in red, both keeping
	    // the form open. Otherwise the result holds "auditItem" with "BACKTO_RESULT" true.
	    addProductAdd.setOnClickListener(new View.OnClickListener() {
	    	
    	    public void onClick(View v) {
				ParcelableStockAuditItem auditItem = new ParcelableStockAuditItem();
				auditItem.setWarehouseLocation(whLocText.getText().toString());
				auditItem.setProductId(currentProduct.getProductId());
				auditItem.setProductName(currentProduct.getName());
				auditItem.setQty(currentProduct.getQty());
				
				String qtyStr = productQtyView.getText().toString();
				
				if (qtyStr == null || qtyStr.trim().length() == 0){
					String noQty = getResources().getString(R.string.invalid_qty_view);
		    		productQtyView.setError(noQty);
		    		return;
				} else {
					if (StringUtil.getDoubleValue(productQtyView.getText().toString(), 0.0) == 0)
					{
						 String msg = getResources().getString(R.string.invalid_qty_zero);
				        	
				        	ForegroundColorSpan red = new ForegroundColorSpan(Color.RED);
				        	SpannableStringBuilder ssbuilder = new SpannableStringBuilder(msg);
				            ssbuilder.setSpan(red, 0, msg.length(), 0);
				        	
				        	productQtyView.setError(ssbuilder);
				        	return;
					}
					auditItem.setAuditQty(StringUtil.getDoubleValue(productQtyView.getText().toString(), 0.0));
					
				}
				
    	    	Intent intent=new Intent();
    	    	
    	    	intent.putExtra("BACKTO_RESULT", true);
    	    	intent.putExtra("auditItem", auditItem); 
    	    	
                setResult(RESULT_OK, intent); 	
    	        finish();
    	    }
    	});

    	// Cancel clears any quantity error so it does not show when the form opens again, and
    	// returns to the main list without setting a result.
    	addProductCancel.setOnClickListener(new View.OnClickListener() {
    	    public void onClick(View v) {
    	  
    	    	Log.e("MobiDebug", "Back To Product Search");
    	    	productQtyView.setError(null);
    	    	updateLoadItemList(false);
    	    }
    	});
    	
}

	}
