/*
 * Lets a user build a set of products or work order parts, or services when the product type is 3,
 * and save them as a load event for a work order, asset, invoice, sales order or estimate.
 * createUI reads the launching intent, works out the customer and loads a default list, either
 * from the work order's own parts or through a server query. Every asynchronous reply comes back
 * through updateFields, which branches on the query type and redraws. The user adds items by text
 * search, barcode scan or RFID scan, and edits each one in the add-product panel or the edit
 * dialog. All of these paths share the selection in loadEventItemSet and the current product, part
 * and item fields. Save either hands the event back to the caller or sends it to the server, in
 * some cases after a form has been filled.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.view.MotionEvent;
import android.view.View;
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
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AddPartsEventActivity extends ImageListBaseActivity  {
	private static final int WORKORDER_LIST_DETAILS = 1942;
    
    private static final int SEARCH_WORKORDER_DIALOG_ID = 2;
    private static final int EDIT_DELIVERY_ITEM_DIALOG_ID = 1956 ;
	/**
	 * Dialog id used by onCreateDialog and by both remove methods below. removeDialog drops the
	 * cached dialog, so the next time it is shown it is rebuilt from the current product or part.
	 */
	private static final int EDIT_PRODUCT_DIALOG_ID = 1958;
    /**
     * Request codes for startActivityForResult. onActivityResult branches on these values, so each
     * one must differ from the others.
     */
    private static final int LOAD_EVENT_MOBIFORM = 1959;
    private static final int SCAN_RFID = 1961;
	private static final int SCAN_PART_NUMBER = 1962;
	private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;	  
    static final int DATE_DIALOG_ID = 7;
    
    private ParcelableDeliveryItem currentDeliveryItem;
    protected ParcelableWorkOrderSearch search = null;
   
    private LinearLayout loadItemLayout;
	private LinearLayout searchResultLayout;
	private LinearLayout searchLayout;
	private EditText searchText;
	/**
	 * Selected item being edited after a tap in the main list. It is null when a product or part
	 * that is not yet selected is opened, and updateAddProductLayout then builds a fresh item.
	 */
	private ParcelableLoadEventItem currentLoadEventItem;
	private ParcelableWorkOrder currentWorkOrder;
	private Button loadButton;
	private Button cancelButton;
	private Button resultCancelButton;
	private RelativeLayout searchResultScrollView;
	private RelativeLayout loadItemListScrollView;
	private ImageView searchIcon;
	private CheckBox allSerialNmbersChecked;
	private String workOrdersTitle;
	private List<ParcelableRecipient> recipientList;
	
    private WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();

    private EditText assignedDateText = null;
    
    List<ParcelableWorkOrder> workOrders =null;
    private long currentDate = System.currentTimeMillis();
    /**
     * Formats dates as month/day/year, for example 03/07/2024.
     */
    private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");

    private String tokenId = null;	
    private Dialog workOrderSearchDialog = null;
    private LinearLayout deliveryListLayout = null;
    
    private ListAdapter adapter=null;
  
    /**
     * The checkbox list and the label set are filled by addSerialNumberCheckRow. Checking a box
     * adds its label to selectedSerialNumbers and unchecking removes it.
     */
    private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();
    private Set<String> selectedSerialNumbers = new HashSet<String>();
    
    private ParcelableWorkOrder workOrder;
	private ParcelableCustomer customer;
	private ParcelableEntityAction entityAction;
	private ParcelableEntityActionUpdate entityActionUpdate;
	private ParcelableSalesOrder salesOrder;  
	private ParcelableEstimate estimate;  	
	private ParcelableInvoice invoice;
	private ParcelableInstalledProduct asset;
	private ParcelableInstalledProduct currentAsset;
	/**
	 * Click handlers set these two fields before opening the add-product panel or the edit dialog.
	 * Whichever is non-null decides which convertToLoadEventItem overload builds the edited item.
	 * Both are cleared after a save or a cancel.
	 */
	protected ParcelableWorkOrderPart currentWorkOrderPart;
	protected ParcelableProduct currentProduct;

	private ImageView scanIcon;
	private ImageView rapidScanIcon;
	
	int dMonth;
	int dDay;
	int dYear;
	
	protected Button dueDateOk;
	private Button doneButton;
	protected EditText dueDateText;
	protected Button dueCancel;
	protected TableLayout dueDateLayout;

    
    /**
     * When true, updateLoadItemList and updateSearchResultList start the scanner again after
     * redrawing. A cancelled scan or RFID read sets it back to false.
     */
    private boolean scanMode=false;
    
    private boolean assetFlag = true;
    private boolean partsFlag = true;
    private boolean deliveryItemsFlag = true;
    private boolean workOrderItemsFlag = true;

	private ParcelableActionItem actionItem=null;
	private ParcelableActionItemResult actionItemResult=null;
	/**
	 * Copied onto every load event built by Save. It stays 0 when the intent has no
	 * loadEventUserId.
	 */
	private long loadEventUserId=0;
	/**
	 * Holds the event while a form activity is open, so that the LOAD_EVENT_MOBIFORM result can
	 * attach the filled form id and send it.
	 */
	private ParcelableLoadEvent loadEvent = null;

	
	/**
	 * The current selection. Because it is a HashSet, membership depends on
	 * ParcelableLoadEventItem equality. add keeps an equal entry that is already present, so the
	 * code removes an entry before adding its replacement.
	 */
	private Set<ParcelableLoadEventItem> loadEventItemSet = new HashSet<ParcelableLoadEventItem>();
	private List<ParcelableInstalledProduct> freeLoadAssetList = new ArrayList<ParcelableInstalledProduct>();

	private List<ParcelableProduct> freeLoadProductList = new ArrayList<ParcelableProduct>();
    private List<ParcelableProduct> searchResultList = new ArrayList<ParcelableProduct>();
	/**
	 * Picks made in the search result panel. Done copies them into loadEventItemSet and Cancel
	 * discards them.
	 */
	private Set<ParcelableLoadEventItem> searchLoadItemList = new HashSet<ParcelableLoadEventItem>();

	/**
	 * True while the search result panel is shown. The edit dialog's save uses it to decide
	 * whether the item goes into searchLoadItemList or into loadEventItemSet.
	 */
	private boolean inSearchListPanel=false;
	/**
	 * An explicit customerId extra is kept. When it is 0 or below, createUI falls back to the
	 * customer of the work order, customer, sales order or estimate extras.
	 */
	private long customerId=0;
	private long entityActionId=0;
	private long entityActionMobiFormId=0;
	private EditText loadEventSearchText;
	private TextView tagsNotFoundText;
	/**
	 * Scanned codes that matched nothing. They are shown underlined in the not-found bar and
	 * listed in showTagsNotFoundDialog.
	 */
	protected Set<String> tagListNotFound = new HashSet<String>();
    private LinearLayout tagNotFoundLayout;
    /**
     * The last single scanned code, or in rapid scan the accumulated codes each followed by ';'.
     * The single-scan reply adds it to tagListNotFound when the server finds nothing.
     */
    private String scanContent;
    /**
     * Read from the action item option. A value of 1 uses the work order's parts as the default
     * list, and 2 adds inventory type 2 to the product searches.
     */
    private int workOrderAddPartsType = 0;
    private ImageView searchDeliverIcon;
    private ImageView scanDeliverIcon;
    private LinearLayout deliverSearchLayout;
    private List<ParcelableProduct> defaultProductList = new ArrayList<ParcelableProduct>();
    private List<ParcelableWorkOrderPart> defaultWorkOrderPartList = new ArrayList<ParcelableWorkOrderPart>();
    
    /**
     * When true, onActivityResult treats a barcode result as part of a batch and matches it
     * locally before asking the server.
     */
    private boolean rapidScan=false;
    /**
     * The tags last sent in a multi-tag server query. The reply compares the returned scan codes
     * against this set to find the tags that stay unmatched.
     */
    protected Set<String> tagsNotFoundLocally = new HashSet<String>();
    /**
     * When above 0, it is added to the default product search and used to filter the default part
     * and product rows.
     */
    protected long defaultCategoryId=0;
	/**
	 * 1000 × 60 × 60 × 24 = 86,400,000 milliseconds.
	 */
	private static final long DAY_IN_MILLIS = 1000 * 60 * 60 * 24;
	private LinearLayout addProductLayout;
	/**
	 * Defaults to 1 when the intent has no productTypeId. The value 3 switches titles and messages
	 * to their services wording.
	 */
	private int productTypeId=1;
	private EditText scanPartNumber;
   
    
    @Override
    public void createUI()  {
    	// Must be set before setContentView below, which inflates it.
    	layoutId=R.layout.add_parts_event;
        RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();  		  	
        
  		workOrdersTitle = getResources().getString(R.string.add_parts);

        // Every key is optional. A missing key leaves the field at its default of null or 0.
        Bundle extras = getIntent().getExtras();

		if(extras!=null){
			if(extras.containsKey("actionItem")){	
				actionItem=(ParcelableActionItem)extras.getParcelable("actionItem");
			}
			if(extras.containsKey("actionItemResult")){
				actionItemResult=(ParcelableActionItemResult)extras.getParcelable("actionItemResult");
			}
  			if(extras.containsKey("entityActionId")){
  				entityActionId =extras.getLong("entityActionId");
  			}
  			if(extras.containsKey("entityActionMobiFormId")){
  				entityActionMobiFormId =extras.getLong("entityActionMobiFormId");
  			}
  			if(extras.containsKey("entityAction")){
  				entityAction =(ParcelableEntityAction)extras.getParcelable("entityAction");
  			}
  			if(extras.containsKey("entityActionUpdate")){
  				entityActionUpdate =(ParcelableEntityActionUpdate)extras.getParcelable("entityActionUpdate");
  			}
			if(extras.containsKey("loadEventUserId")){
				loadEventUserId =extras.getLong("loadEventUserId");
			}
			if(extras.containsKey("customerId")){
				customerId =extras.getLong("customerId");
			}
			if(extras.containsKey("customer")){
				customer =(ParcelableCustomer)extras.getParcelable("customer");
			}
			// The work order comes from a helper in the base class rather than from a plain extras
			// lookup.
			workOrder = getWorkOrderFromExtras(extras);		    
			
			
			if(extras.containsKey("asset")){
				asset =(ParcelableInstalledProduct)extras.getParcelable("asset");
			}			
			if(extras.containsKey("invoice")){
				invoice =(ParcelableInvoice)extras.getParcelable("invoice");
			}
			if(extras.containsKey("salesOrder")){
				salesOrder =(ParcelableSalesOrder)extras.getParcelable("salesOrder");
			}
			if(extras.containsKey("estimate")){
				estimate =(ParcelableEstimate)extras.getParcelable("estimate");
			}			
			if(extras.containsKey("productTypeId")){
				productTypeId = extras.getInt("productTypeId");
				// product type 3 stands for services
				if(productTypeId == 3){
					workOrdersTitle = getResources().getString(R.string.add_services);
				}
			}
			
		}
    	// Assigned after the extras are read, because productTypeId 3 replaces the title with the
    	// services text.
    	title = workOrdersTitle;

        setContentView(layoutId); 

		// Empty placeholder. sendLoadEvent replaces it with the real event before a form is
		// opened.
		loadEvent = new ParcelableLoadEvent();

    	tokenId= application.getTokenId();
    	
		drawableManager.setServerIp(serverIp);
		drawableManager.setSsl(ssl);
        
        searchResultScrollView = (RelativeLayout) findViewById(R.id.search_result_relative);
        loadItemListScrollView = (RelativeLayout) findViewById(R.id.load_list_relative);
	    loadItemLayout = (LinearLayout)findViewById(R.id.load_list_layout);
	    searchResultLayout = (LinearLayout)findViewById(R.id.search_result_layout);
	    searchIcon = (ImageView)findViewById(R.id.search_product);
        searchText = (EditText)findViewById(R.id.search_product_string);
        
        loadButton = (Button)findViewById(R.id.button_load);
        cancelButton = (Button)findViewById(R.id.button_cancel);
        doneButton = (Button)findViewById(R.id.button_result_add);
        resultCancelButton = (Button)findViewById(R.id.button_result_cancel);
        
        dueDateLayout = (TableLayout)findViewById(R.id.due_date_layout);
        dueDateText = (EditText) findViewById(R.id.due_date);
        dueDateOk = (Button) findViewById(R.id.due_ok);
        dueCancel = (Button) findViewById(R.id.button_due_cancel);
        dueDateLayout.setVisibility(View.GONE);
		searchLayout = (LinearLayout)findViewById(R.id.search_scan_layout);
		deliverSearchLayout = (LinearLayout)findViewById(R.id.wo_open_search_layout);
		tagsNotFoundText = (TextView)findViewById(R.id.tags_not_found);
		tagNotFoundLayout = (LinearLayout) findViewById(R.id.tag_not_found_layout);
		addProductLayout = (LinearLayout) findViewById(R.id.it_add_product_layout);
		
 		// A new DrawableManager replaces the existing one, so the server address and SSL flag are
 		// set again. Product images in the lists and in the add-product panel are loaded through
 		// this instance.
 		drawableManager = new DrawableManager();
		drawableManager.setServerIp(serverIp);
		drawableManager.setSsl(ssl);
		
	       searchDeliverIcon = (ImageView)findViewById(R.id.wo_open_search);
	       scanDeliverIcon = (ImageView)findViewById(R.id.wo_search_scan_img);
	       

           // Reassigns searchText to the work order search field. From here on, the touch listener
           // and both search icon listeners read this field rather than the one looked up earlier.
           searchText = (EditText) findViewById(R.id.wo_id_search_text);
           // Search when the drawable on the right of the search field is tapped
           searchText.setOnTouchListener(new View.OnTouchListener()
           {
               // Index into getCompoundDrawables, which returns the left, top, right and bottom
               // drawables in that order.
               final int DRAWABLE_RIGHT = 2;

               @Override
               public boolean onTouch(View v, MotionEvent event)
               {
                   if(event.getAction() == MotionEvent.ACTION_UP)
                   {
                       // A release counts as a tap on the icon when its X lies within the
                       // drawable's width of the field's right edge. For example, with right =
                       // 1000 and a 60-pixel icon, any X of 940 or more runs the search.
                       if(event.getRawX() >= searchText.getRight() - 
                          searchText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())
                       {
                        	String searchString = searchText.getText().toString();
                        	ParcelableProductSearch search = new ParcelableProductSearch();
                        	search.setDesc(searchString);
                        	searchProductList(search);
                           // Returning true consumes the event, so the tap does not also move the
                           // cursor. Other touches return false and keep normal editing.
                           return true;
                       }
                   }
                   return false;
               }
           });		
			
		
		if(actionItem!=null){
			// Both options default to 0 when the action item does not set them.
			workOrderAddPartsType = actionItem.getIntOption("WorkOrderAddPartsType", 0);
			defaultCategoryId = actionItem.getLongOption("WorkOrderAddPartsCategory", 0);
			Log.e("MobiDebug","WorkOrderAddPartsType: "+workOrderAddPartsType);
		}
		
		useNaturalOrientation=true;
		defaultProductList.clear();
		defaultWorkOrderPartList.clear();
		// The first source that has a customer wins, in this order: work order, customer extra,
		// sales order, estimate. If none has one, customerId stays 0.
		if(customerId<=0){
			  if(workOrder!=null && workOrder.getCustomer()!=null){
			  	customerId = workOrder.getCustomer().getCustomerId();
			  }else if(customer!=null){
			  	customerId = customer.getCustomerId();
			  }else if(salesOrder!=null && salesOrder.getCustomer()!=null){
			  	customerId = salesOrder.getCustomer().getCustomerId();
			  }else if(estimate!=null && estimate.getCustomer()!=null){
			  	customerId = estimate.getCustomer().getCustomerId();
			  }
		}
		Log.e("MobiDebug","customerId  "+customerId);
		ParcelableProductSearch search = new ParcelableProductSearch();
		if(defaultCategoryId>0){
			search.setCategoryId(defaultCategoryId);
		}
		// With type 1 and a work order that has parts, the default list is those parts and no
		// server query runs. In every other case the default products are requested, and the reply
		// arrives in updateFields.
		if(workOrderAddPartsType==1 && workOrder!=null
				&& workOrder.getWorkOrderPartList()!=null && !workOrder.getWorkOrderPartList().isEmpty()){
			defaultWorkOrderPartList = workOrder.getWorkOrderPartList();
		}else{
			searchDefaultProductList(search);
		}
         
		// Runs the dispatcher once with the queryResult held by the base class, so the list and
		// the action menu are drawn before any asynchronous reply. The query type that result
		// carries decides the branch.
		updateFields(queryResult);
    
    }
    /**
     * Requests the default product list with product type, customer, optional category and, for
     * add-parts type 2, inventory type 2. The reply redraws the main list through the
     * QUERY_SEARCH_DEFAULT_PRODUCT_LIST branch.
     */
    private void searchDefaultProductList(ParcelableProductSearch search){
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_DEFAULT_PRODUCT_LIST);	
		
		RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();  		  	
        if(workOrderAddPartsType==2){
            search.setInventoryType(2);
        }
        search.setProductType(productTypeId);
		search.setCustomerId(customerId);
		if(defaultCategoryId>0){
			search.setCategoryId(defaultCategoryId);
		}
        baseQueryRequestDTO.addAttribute("searchProduct",search);
        baseAsyncTask.execute(baseQueryRequestDTO);      	
    }	
    /**
     * Free-text product search with product type, customer and type-2 inventory filter but no
     * category. Its reply also replaces defaultProductList, so results appear in the main list
     * rather than in the search result panel.
     */
    private void searchProductList(ParcelableProductSearch search){
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);	
		
		RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();  		  	
		
        Log.e("MobiDebug","searching for products with string  "+search.getDesc());
 		search.setProductType(productTypeId);
		if(workOrderAddPartsType==2){
			search.setInventoryType(2);
		}
		search.setCustomerId(customerId);
        baseQueryRequestDTO.addAttribute("searchProduct",search);
        baseAsyncTask.execute(baseQueryRequestDTO);      	
    }
    
    /**
     * Looks up one scanned code on the server. The reply adds a single match to the selection,
     * opens the search panel for several matches, or records scanContent as not found.
     */
    private void scanProductList(String searchString){
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_PRODUCT_LIST);	
		ParcelableProductSearch search = new ParcelableProductSearch();
		search.setDesc(searchString);
        Log.e("MobiDebug","searching for products with string  "+search.getDesc());
        baseQueryRequestDTO.addAttribute("searchProduct",search);
		search.setCustomerId(customerId);
        baseAsyncTask.execute(baseQueryRequestDTO);      	
    }
    
    /**
     * Joins the unmatched tags into one description, each followed by ';'. For example {A, B}
     * becomes "A;B;", in whatever order the set iterates. The reply is handled under
     * QUERY_SCAN_MULTIPLE_PRODUCT_LIST.
     */
    private void scanMultipleTagsFromServer(Set<String> tagListNotFound){
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_MULTIPLE_PRODUCT_LIST);	
        Iterator<String> tagPtrs = tagListNotFound.iterator();
        
    	StringBuilder buf = new StringBuilder();
        while(tagPtrs.hasNext()){
                String key = tagPtrs.next();
                buf.append(key);
                buf.append(";");
        }
		ParcelableProductSearch search = new ParcelableProductSearch();
		search.setDesc(buf.toString());
        baseQueryRequestDTO.addAttribute("searchProduct",search);
        baseAsyncTask.execute(baseQueryRequestDTO);      	
    }
    

    
    /**
     * Attaches the asset id when an asset extra was given and sends the event. Success or failure
     * is reported in the QUERY_ADD_PARTS_EVENT branch of updateFields.
     */
    private void querySendDeliveryEvent(ParcelableLoadEvent loadEvent) {
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);   
		Log.e("MobiDebug"," send delivery event ");
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_PARTS_EVENT);
        
		if(asset!=null){
			loadEvent.setAssetId(asset.getInstalledProductId());
		}
	
        baseQueryRequestDTO.addAttribute("loadEvent",loadEvent);
        
        baseAsyncTask.execute(baseQueryRequestDTO);        
    }    
    

	/**
	 * When the action item points to a form (entity id above 0), the event is kept in the field
	 * and FormEditActivity is started. The event is only sent once that form returns with
	 * RESULT_OK. Without an action item or a form, the event is sent right away.
	 */
	private void sendLoadEvent(ParcelableLoadEvent loadEvent){
		RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();  		  					
		 Log.e("MobiDebug"," app loadEventMobiformId "+application.getLoadEventMobiformId());

		if(actionItem!=null){
			if(actionItem.getEntityId()>0){
				this.loadEvent = loadEvent;
				Intent intent =new Intent(this,FormEditActivity.class);
				intent.putExtra("formId",actionItem.getEntityId());
				intent.putExtra("loadEventFormFlag",true);
				startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
			}else{
				querySendDeliveryEvent(loadEvent);
			}
		}else{
				querySendDeliveryEvent(loadEvent);
		}

	}
    
    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
    	
    	ObjectQueryResultsDTO objectQueryResultsDTO = null;
    	
    	RalmeToAndroidApplication application =(RalmeToAndroidApplication)getApplication(); 	
    	
        // Dispatches on the reply's query type. Each branch stores what it needs and redraws one
        // of the panels.
        if(queryResult.getQueryType()==QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST){
        	this.queryResult=queryResult;
        	ListQueryResultsDTO listQueryResultDTO = (ListQueryResultsDTO)queryResult;   
        	this.workOrders = (List<ParcelableWorkOrder>)listQueryResultDTO.getList();
        	update(false);
        }else if(queryResult.getQueryType()==QueryTypeEnum.QUERY_SEARCH_DEFAULT_PRODUCT_LIST){
         	this.queryResult=queryResult;
        	ListQueryResultsDTO listQueryResultDTO = (ListQueryResultsDTO)queryResult;   
        	this.defaultProductList = (List<ParcelableProduct>)listQueryResultDTO.getList();
        	updateLoadItemList(false);
        }else if(queryResult.getQueryType()==QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST){
         	this.queryResult=queryResult;
        	ListQueryResultsDTO listQueryResultDTO = (ListQueryResultsDTO)queryResult;   
        	this.defaultProductList = (List<ParcelableProduct>)listQueryResultDTO.getList();
        	updateLoadItemList(false);
        }else if(queryResult.getQueryType()==QueryTypeEnum.QUERY_SCAN_PRODUCT_LIST){
         	this.queryResult=queryResult;
        	ListQueryResultsDTO listQueryResultDTO = (ListQueryResultsDTO)queryResult;   
        	List<ParcelableProduct>productList = (List<ParcelableProduct>)listQueryResultDTO.getList();
			if(productList!=null && productList.size()>0){
				if(productList.size()==1){
					ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(productList.get(0));
					this.loadEventItemSet.add(loadEventItem);
					if(actionItem!=null){
						loadEventItem.setAddToInvoice(actionItem.getBooleanOption("AddToInvoice"));
					}

					updateLoadItemList(false);
				}else{
					searchResultList=productList;
					updateSearchResultList();
					String message = getResources().getString(R.string.more_than_one_item_found_for_scan);
					Toast.makeText(this, message,Toast.LENGTH_LONG).show();	
				}
			}else{
				tagListNotFound.add(scanContent);
				updateLoadItemList(false);
			}
        }else if(queryResult.getQueryType()==QueryTypeEnum.QUERY_SCAN_MULTIPLE_PRODUCT_LIST){
         	this.queryResult=queryResult;
        	ListQueryResultsDTO listQueryResultDTO = (ListQueryResultsDTO)queryResult;   
        	this.tagListNotFound.clear();
        	List<ParcelableProduct>productList = (List<ParcelableProduct>)listQueryResultDTO.getList();
			Set<String>locallyRecovedTags = new HashSet<String>();
        	if(productList!=null && productList.size()>0){
					Iterator<ParcelableProduct>productPtrs = productList.iterator();
					while(productPtrs.hasNext()){
						ParcelableProduct product = productPtrs.next();
						Log.d("MobiDebug","tagListNotFound adding "+product);
						ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(product);
						if(loadEventItem.getScanCode()!=null && tagsNotFoundLocally.contains(loadEventItem.getScanCode())){
							locallyRecovedTags.add(loadEventItem.getScanCode());
						}
						loadEventItemSet.add(loadEventItem);
					}
          }
          Iterator<String> tagPtrs = tagsNotFoundLocally.iterator();
          while(tagPtrs.hasNext()){
              String tagId = tagPtrs.next();
              if(!locallyRecovedTags.contains(tagId)){
                  tagListNotFound.add(tagId);
				  Log.d("MobiDebug","tagListNotFound adding "+tagId);
              }
            }
        	updateLoadItemList(false);
        }else if(queryResult.getQueryType()==QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS){
         	this.queryResult=queryResult;      	
			updateLoadItemList(scanMode);
        }else if(queryResult.getQueryType()==QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH){
        	objectQueryResultsDTO = (ObjectQueryResultsDTO)queryResult;
            search = (ParcelableWorkOrderSearch)objectQueryResultsDTO.getObj();
		} else if (queryResult.getQueryType()==QueryTypeEnum.QUERY_ADD_PARTS_EVENT) {
			objectQueryResultsDTO = (ObjectQueryResultsDTO) queryResult;
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				String message = getResources().getString(R.string.successful_add_parts_event_message);
				if(productTypeId == 3){
					message = getResources().getString(R.string.successful_add_services_event_message);
				}
				Toast.makeText(this,message,Toast.LENGTH_LONG).show();
				if(actionItem!= null){
					Intent intent = new Intent();
					this.setResult(RESULT_OK, intent);
					intent.putExtra("actionItem",actionItem);
					if(actionItemResult!=null){
						ParcelableLoadEvent loadEvent = (ParcelableLoadEvent) objectQueryResultsDTO.getObj();
						if(loadEvent!=null && loadEvent.getLoadEventId()>0){
							actionItemResult.setEntityTypeId(RalmeToEntityType.ASSET_DELIVERY_EVENT.getId());
							actionItemResult.setEntityId(loadEvent.getLoadEventId());
							actionItemResult.setTimestamp(System.currentTimeMillis());
							actionItem.setActionItemStatusId(3);
							intent.putExtra("actionItemResult",actionItemResult);						
						}
					}
				}
				finish();			
			} else {
				String message = getResources().getString(R.string.failed_deliver_event_message);
				Toast.makeText(this,message,Toast.LENGTH_LONG).show();
			}
		} else  {
			// Any other query type, including the recipients reply, only rebinds the search and
			// scan listeners and redraws.
			update(scanMode);
		}
          
        // The action menu is rebuilt after every reply. Only the first of the seven slots is
        // filled here, with the RFID button, which starts the reader with the SCAN_RFID request
        // code.
        actionMenuItems = new ActionMenuItem[7];
        
        int rfidIconId = getDrawableId("nav_rfid_over", R.drawable.nav_rfid_over);
        ActionMenuItem rfidButton =  new ActionMenuItem(rfidIconId,PrivateLabelConstantsBO.RFID.getName(),R.string.icon_text_rfid_scan,    		
			new View.OnClickListener() {
			public void onClick(View view) {
				goToRfidReader(SCAN_RFID);
			}
		});
        actionMenuItems[0]=rfidButton;
       
        createActionMenu();
       
    }


    
    /**
     * Binds the search and scan icon listeners, then redraws the main list. Both search icons run
     * the same free-text search on searchText.
     */
    public void update(boolean scanMode)  {
    
        searchIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	String searchString = searchText.getText().toString();
            	ParcelableProductSearch search = new ParcelableProductSearch();
            	search.setDesc(searchString);
                searchProductList(search);
            }
        });
        

        
        scanDeliverIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
				// Clears rapid scan so that the barcode result is handled as one code.
				rapidScan=false;
            	scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
            }
        });  
        
        searchDeliverIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	String searchString = searchText.getText().toString();
            	ParcelableProductSearch search = new ParcelableProductSearch();
            	search.setDesc(searchString);
                searchProductList(search);
            }
        });              
        
        updateLoadItemList(scanMode);
    }   
    
 	
	/**
	 * Shows the search result panel and binds its Done and Cancel buttons. Done moves every pick
	 * from searchLoadItemList into the selection, then returns to the main list.
	 */
	public void updateSearchResultList(){
        loadItemListScrollView.setVisibility(View.GONE);
        searchResultScrollView.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
        deliverSearchLayout.setVisibility(View.GONE);
        dueDateLayout.setVisibility(View.GONE);
  		String title = getResources().getString(R.string.select_parts);
		if(productTypeId == 3){
			title = getResources().getString(R.string.select_services);
		}
		updateTitle(title);

    	inSearchListPanel=true;
		doneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
                if(searchLoadItemList!=null && !searchLoadItemList.isEmpty()){
                    Iterator<ParcelableLoadEventItem> loadItemPtrs = searchLoadItemList.iterator();
                    while(loadItemPtrs.hasNext()){
                        ParcelableLoadEventItem loadItem = loadItemPtrs.next();
                        ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
                        loadEventItem.setEntityId(loadItem.getEntityId());
                        loadEventItem.setEntityId(loadItem.getEntityTypeId());
                        loadEventItem.setQty(loadItem.getQty());
                        loadEventItem.setSerialNumbers(loadItem.getSerialNumbers());
                        if(loadItem.getProduct()!=null){
                            loadEventItem.setProduct(loadItem.getProduct());
                        }
                        // The picked entry itself goes into the selection. If an equal entry is
                        // already there, HashSet.add keeps the existing one and ignores the new
                        // pick.
                        loadEventItemSet.add(loadItem);
                    }
                    searchLoadItemList.clear();
                    updateLoadItemList(false);
                }else{
        			Toast.makeText(AddPartsEventActivity.this,getResources().getString(R.string.no_items_found_to_add),
							   	Toast.LENGTH_SHORT).show();

                }				
			}
		});

		resultCancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
                    searchLoadItemList.clear();
                    updateLoadItemList(false);

			}
		});
        searchResultLayout.removeAllViews();

        // Each result is converted to an item so it can be compared with the picks. If an equal
        // item was already picked, that instance, with its edited quantity, is passed to the row
        // view and the row is drawn as selected.
        if(searchResultList!=null){
			Log.e("MobiDebug","SearchResultList size "+searchResultList.size());
			int i=0;
            
            Iterator<ParcelableProduct> productPtrs = searchResultList.iterator();
            while(productPtrs.hasNext()){
                final ParcelableProduct product = productPtrs.next();
                
            	
            	ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(product);
				Log.e("MobiDebug","Creating search result asset view "+product.getName());
                boolean selected=false;
                if(searchLoadItemList.contains(loadEventItem)){
                    
                    Iterator<ParcelableLoadEventItem> loadItemPtrs = searchLoadItemList.iterator();
                    while(loadItemPtrs.hasNext()){
                        ParcelableLoadEventItem loadItem = loadItemPtrs.next();
                        if(loadItem.equals(loadEventItem)){
                                loadEventItem=loadItem;
                        }
                    }
                    selected=true;
                }
                
                final ParcelableLoadEventItem loadEventItem1 = loadEventItem;
                View.OnClickListener onClickListener = new View.OnClickListener() {                     
                    @Override 
                    public void onClick(View v) {  
                         // Tapping a product that is not picked opens the add-product panel for
                         // it. Tapping a picked one unpicks it. In both cases the panel is
                         // redrawn.
                         if(!searchLoadItemList.contains(loadEventItem1)){
                             currentProduct = product;
                              currentLoadEventItem=null;
                             updateAddProductLayout();
                         }else{
                                searchLoadItemList.remove(loadEventItem1);
                         }
                         updateSearchResultList();
                    }
                 };
                LoadItemViewUtil.createProductView(product, searchResultLayout,this,onClickListener,selected,i,true,loadEventItem,drawableManager,tokenId,false);
                i++;
            }           

		    // In scan mode the scanner starts again straight after the results are drawn.
		    if(scanMode){
    			scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
		    }
        }
    }  
   
	/**
	 * Shows the main panel and rebinds Save and Cancel. The list is drawn in three sections:
	 * selected items, then recommended work order parts, then default products. The row counter i
	 * runs across all three sections.
	 */
	public void updateLoadItemList(boolean scanMode){
        loadItemListScrollView.setVisibility(View.VISIBLE);
        searchResultScrollView.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        deliverSearchLayout.setVisibility(View.VISIBLE);
        dueDateLayout.setVisibility(View.GONE);
        addProductLayout.setVisibility(View.GONE);
    	inSearchListPanel=false;
  		String title = getResources().getString(R.string.add_parts_list_title);
		if(productTypeId == 3){
			title = getResources().getString(R.string.add_services_list_title);
		}
 		updateTitle(title);
 		loadButton.setText(getResources().getString(R.string.save));
        loadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Save needs at least one selected item. The built event is returned to the caller
                // as the "loadEvent" extra when an invoice, sales order or estimate was given;
                // otherwise it goes to sendLoadEvent.
                if(loadEventItemSet!=null && !loadEventItemSet.isEmpty()){
	        			Log.e("MobiDebug","loadEvent finish with inovice ");

                    ParcelableLoadEvent loadEvent = new ParcelableLoadEvent();
                    loadEvent.setLoadEventDate(System.currentTimeMillis());
                    loadEvent.setEventTypeId(2);
        			loadEvent.setLoadEventTypeId(1);
        			loadEvent.setLoadEventUserId(loadEventUserId);
                    loadEvent.getLoadEventItemList().addAll(loadEventItemSet);
                    loadEvent.setCustomerId(customerId);
					if(workOrder!=null){
						loadEvent.setWorkOrderId(workOrder.getWorkOrderId());						
					}
					if(actionItem!=null){
						loadEvent.setActionItemId(actionItem.getTypeActionItemId());
					}
					if(invoice!=null || salesOrder!=null || estimate!=null){
        			Log.e("MobiDebug","loadEvent finish with invoice ");
        				  Intent intent = new Intent();
                          intent.putExtra("loadEvent",loadEvent);
                          intent.putExtra("cancelled",false);
	                     setResult(RESULT_OK, intent);
	                     finish();
					}else{
						sendLoadEvent(loadEvent);
					}
                }else{
         			Toast.makeText(AddPartsEventActivity.this,
         				   	getResources().getString(R.string.no_load_items_found),
         				   	Toast.LENGTH_SHORT).show();
                }
             }
        });
	
        // Cancel also returns RESULT_OK, so callers tell it apart from Save by the "cancelled"
        // extra.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                
                          Intent intent = new Intent();
                          intent.putExtra("cancelled",true);
		                  setResult(RESULT_OK, intent);
                          finish();
                
                                  
            }
        });
        
        Log.e("MobiDebug"," In updateLoadItemList showing work order items ");
        
		loadItemLayout.removeAllViews();

        LayoutInflater inflater = (LayoutInflater)getSystemService
        (Context.LAYOUT_INFLATER_SERVICE);
        // The unmatched codes are joined with spaces, passed through StringUtil.shortenString with
        // 40, and underlined. Tapping them lists them all in a dialog.
        if(tagListNotFound!=null && !tagListNotFound.isEmpty()){
            tagNotFoundLayout.setVisibility(View.VISIBLE);
            StringBuilder buf = new StringBuilder();
        	Iterator<String> tagsNotFoundPtr = tagListNotFound.iterator();
        	while(tagsNotFoundPtr.hasNext()){
        	    buf.append(tagsNotFoundPtr.next()+" ");
        	}
        	String content = StringUtil.shortenString(buf.toString(),40);
        	SpannableString spanString = new SpannableString(content);
        	Log.e("MobiDebug"," tagsNotFound content "+content);
        	spanString.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            tagsNotFoundText.setText(spanString);
            tagsNotFoundText.setMovementMethod(LinkMovementMethod.getInstance());
            
            tagsNotFoundText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
    				AddPartsEventActivity.this.showTagsNotFoundDialog();
                        
                }
            });
        }else{
            tagNotFoundLayout.setVisibility(View.GONE);
        }
    
      int i=0;

      Set<Long>entityIdSet = new HashSet<Long>();
      if(defaultWorkOrderPartList!=null && defaultWorkOrderPartList.size()>0){
        Iterator<ParcelableWorkOrderPart> workOrderPartPtr = defaultWorkOrderPartList.iterator();
        while(workOrderPartPtr.hasNext()){
            ParcelableWorkOrderPart workOrderPart = workOrderPartPtr.next();
        	if(workOrderPart.getQuantityRecomended()>0 && workOrderPart.getQuantityUsed()<=0){
                entityIdSet.add(workOrderPart.getProductId());
        	}
        }
      }
      
      if(defaultProductList!=null && defaultProductList.size()>0){
        Iterator<ParcelableProduct> assetPtr = defaultProductList.iterator();
        while(assetPtr.hasNext()){
            ParcelableProduct product = assetPtr.next();
            entityIdSet.add(product.getProductId());
        }
      }  
        
      String partsSelected = loadEventItemSet.size()+" "+getResources().getString(R.string.parts_selected);
	  if(productTypeId == 3){
		  partsSelected = loadEventItemSet.size()+" "+getResources().getString(R.string.services_selected);
	  }
    

      // Only items of the PRODUCT entity type are drawn here. A product row is drawn when the item
      // carries a product, otherwise a part row. Tapping either one reopens the editor with that
      // item.
      if(loadEventItemSet!=null){
        Iterator<ParcelableLoadEventItem> loadeventitemlist = loadEventItemSet.iterator();
        while(loadeventitemlist.hasNext()){
        	ParcelableLoadEventItem loadEventItem = loadeventitemlist.next();
        	if(loadEventItem.getEntityTypeId()==RalmeToEntityType.PRODUCT.getId()){
        		if(loadEventItem.getProduct()!=null){
        			final ParcelableProduct product = loadEventItem.getProduct();
        			if(product==null) continue;
                  final ParcelableLoadEventItem loadItem = loadEventItem;
                  View.OnClickListener onClickListener = new View.OnClickListener() {                     
                        @Override 
                        public void onClick(View v) {  
                            currentLoadEventItem=loadItem;
                  			 currentProduct=null;
                			 updateAddProductLayout();
                        }
                     };
              
        			LoadItemViewUtil.createProductView(product, loadItemLayout,this,onClickListener,true,i,false,loadEventItem,drawableManager,tokenId, false);
        			i++;
        		}else if(loadEventItem.getWorkOrderPart()!=null){
        			final ParcelableWorkOrderPart workOrderPart = loadEventItem.getWorkOrderPart();
        			if(workOrderPart==null) continue;
                  final ParcelableLoadEventItem loadItem = loadEventItem;
                  View.OnClickListener onClickListener = new View.OnClickListener() {                     
                        @Override 
                        public void onClick(View v) {  
                            currentLoadEventItem=loadItem;
                  			 currentProduct=null;
                			 updateAddProductLayout();
                        }
                     };
              
        			LoadItemViewUtil.createPartView(workOrderPart, loadItemLayout,this,onClickListener,true,false,i,loadEventItem,drawableManager,tokenId);
        			i++;
        		}
        	}
        }
    }
    
    // Shows work order parts that have a recommended quantity and nothing used yet. A part already
    // in the selection is skipped, so it is not drawn twice.
    if(defaultWorkOrderPartList!=null && defaultWorkOrderPartList.size()>0){
        Iterator<ParcelableWorkOrderPart> workOrderPartPtr = defaultWorkOrderPartList.iterator();
        while(workOrderPartPtr.hasNext()){
            final ParcelableWorkOrderPart workOrderPart = workOrderPartPtr.next();
            if(workOrderPart==null || workOrderPart.getQuantityRecomended()<=0 || workOrderPart.getQuantityUsed()>0) continue;
	        // && binds tighter than ||, so a row passes when no category is set, or when its
	        // category equals defaultCategoryId. For example, category 5 with a part in category 7
	        // is hidden, while category 0 shows every part.
	        if(defaultCategoryId>0 && defaultCategoryId==workOrderPart.getCategoryId() || defaultCategoryId<=0){
            ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(workOrderPart,workOrderPart.getWorkOrderId());
            if(this.loadEventItemSet.contains(loadEventItem)){
                continue;
            }
            boolean selected = false;
            ParcelableLoadEventItem selectedWorkOrderPart =null;
            if(this.loadEventItemSet.contains(loadEventItem)){
                Iterator<ParcelableLoadEventItem> workOrderPartPtrLoc = loadEventItemSet.iterator();
                while(workOrderPartPtrLoc.hasNext()){
                    ParcelableLoadEventItem workOrderPartItem = workOrderPartPtrLoc.next(); 
                    if(workOrderPartItem.equals(loadEventItem)){
                        selectedWorkOrderPart=workOrderPartItem;
                    }
                }
                selected = true;
            }
            View.OnClickListener onClickListener = new View.OnClickListener() {                     
                  @Override 
                  public void onClick(View v) {  
                      currentWorkOrderPart = workOrderPart; 
            			 currentProduct=null;
           			 	 currentLoadEventItem=null;
            			 updateAddProductLayout();

                  }
               };
            
            LoadItemViewUtil.createPartView(workOrderPart, loadItemLayout, this,onClickListener,selected,false,i,selectedWorkOrderPart,drawableManager,tokenId);
            i++;
	        }
        }
    }	  	
        	  
        // Default products follow the same category filter, and the same skip for products that
        // are already selected.
        if(defaultProductList!=null && defaultProductList.size()>0){
            Iterator<ParcelableProduct> productPtr = defaultProductList.iterator();
            while(productPtr.hasNext()){
                final ParcelableProduct product = productPtr.next();
				Log.e("MobiDebug","loading product "+product.getProductId());
				if(product==null) continue;
		        if(defaultCategoryId>0 && defaultCategoryId==product.getCategoryId() || defaultCategoryId<=0){
                final ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(product);
                if(this.loadEventItemSet.contains(loadEventItem)){
                    continue;
                }
                boolean selected = false;
                ParcelableLoadEventItem selectedProduct =null;
                if(this.loadEventItemSet.contains(loadEventItem)){
                    Iterator<ParcelableLoadEventItem> productPtrLoc = loadEventItemSet.iterator();
                    while(productPtrLoc.hasNext()){
                        ParcelableLoadEventItem productItem = productPtrLoc.next(); 
                        if(productItem.equals(loadEventItem)){
                            selectedProduct=productItem;
                        }
                    }
                    selected = true;
                }
				View.OnClickListener onClickListener = new View.OnClickListener() {                     
					  @Override 
					  public void onClick(View v) {  
						  currentProduct = product;
            			  currentLoadEventItem=null;
                		  updateAddProductLayout();
                     }	  
                };
                LoadItemViewUtil.createProductView(product, loadItemLayout,this,onClickListener,selected,i,false,selectedProduct,drawableManager,tokenId, false);
                i++;
		        }
            }
      }
        
    // Scan mode starts the scanner again after the list is redrawn.
    if(scanMode){
        scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
    }
    }     

   
 	
	
	/**
	 * Asset items take the barcode tag as scan id and serial number, or the serial number when
	 * there is no barcode tag. The quantity is always 1.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableInstalledProduct asset, long workOrderId) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
        loadEventItem.setEntityId(asset.getInstalledProductId());
        loadEventItem.setWorkOrderId(workOrderId);
        loadEventItem.setEntityTypeId(RalmeToEntityType.ASSET.getId());
        if(asset.getBarcodeTag()!=null && !asset.getBarcodeTag().isEmpty()) {
            loadEventItem.setScanId(asset.getBarcodeTag());
            loadEventItem.setSerialNumbers(asset.getBarcodeTag());
        }else if(asset.getSerialNumber()!=null && !asset.getSerialNumber().isEmpty()) {
            loadEventItem.setScanId(asset.getSerialNumber());
            loadEventItem.setSerialNumbers(asset.getSerialNumber());
        }
        loadEventItem.setAsset(asset);
        loadEventItem.setQty(1);
        
		return loadEventItem;
	}


	/**
	 * Delivery items carry all of the delivery item's serial numbers with a quantity of 1.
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
	 * A work order part becomes a PRODUCT-type item keyed by its product id, with quantity 1. The
	 * callers set a different quantity afterwards when they need one.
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
	 * Keyed by product id, with type PRODUCT and quantity 1. The selection and the pick list
	 * compare items through these fields as ParcelableLoadEventItem defines equality.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(final ParcelableProduct product) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
        loadEventItem.setEntityId(product.getProductId());
        loadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
        loadEventItem.setQty(1);
		loadEventItem.setProduct(product);
        
		return loadEventItem;
	}	 

	/**
	 * Requests the recipients. Its reply takes the default branch of updateFields.
	 */
	private void getUserList() {
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
        baseAsyncTask.execute(baseQueryRequestDTO);
  }
  
	 
	/**
	 * Runs without a progress dialog. The reply redraws through the
	 * QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS branch.
	 */
	protected void updateDeliveryItem(
			ParcelableDeliveryItem deliveryItem, ParcelableWorkOrder workOrder) {
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS);
		baseQueryRequestDTO.addAttribute("workOrder",workOrder);
		baseQueryRequestDTO.addAttribute("deliveryItem",deliveryItem);	   			
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setShowProgressDialog(false);
        baseAsyncTask.execute(baseQueryRequestDTO);	
		
	}	    
	
	
	/**
	 * Both methods discard the same dialog, so it is rebuilt with fresh values the next time it is
	 * shown.
	 */
	public void removeEditPartDialog() {
		removeDialog(EDIT_PRODUCT_DIALOG_ID);
	}	
	public void removeEditProductDialog() {
		removeDialog(EDIT_PRODUCT_DIALOG_ID);
	}

	
	/**
	 * Adds a one-cell row that fills the width, styled as a property header.
	 */
	private void addHeaderRow(String title,TableLayout layout,Context context) {
		TableRow moduleRow = new TableRow(context);
		TableLayout.LayoutParams moduleRowLayout = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);
		moduleRowLayout.setMargins(2,2,10,2);
		moduleRow.setLayoutParams(moduleRowLayout);

		TextView moduleValueText = new TextView(context);
		moduleValueText.setLayoutParams(new TableRow.LayoutParams(
				0,TableRow.LayoutParams.WRAP_CONTENT,1f));
		moduleValueText.setText(title);				
		moduleValueText.setTextAppearance(context, R.style.propertyHeaderAppearance);

		moduleRow.addView(moduleValueText);

		layout.addView(moduleRow);				

	}
	
	/**
	 * Adds a checkbox and label row split 20/80, and keeps the checkbox in allSerialNmbersChecked.
	 */
	private void addSelectAllRow(String title,TableLayout layout,Context context) {
		TableRow moduleRow = new TableRow(context);
		TableLayout.LayoutParams moduleRowLayout = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);
		moduleRowLayout.setMargins(2,2,10,2);
		moduleRow.setLayoutParams(moduleRowLayout);

		CheckBox checkBox = new CheckBox(context);
		checkBox.setLayoutParams(new TableRow.LayoutParams(
				0,TableRow.LayoutParams.WRAP_CONTENT,0.2f));

		moduleRow.addView(checkBox);				



		allSerialNmbersChecked = checkBox;

		TextView moduleValueText = new TextView(context);
		moduleValueText.setLayoutParams(new TableRow.LayoutParams(
				0,TableRow.LayoutParams.WRAP_CONTENT,0.8f));
		moduleValueText.setText(title);				

		moduleRow.addView(moduleValueText);

		layout.addView(moduleRow);				

	}	
	
	/**
	 * Adds one serial-number checkbox row and records the box in serialNumberCheckBoxList.
	 */
	private void addSerialNumberCheckRow(final String label,TableLayout layout,Context context,String serialNumbersDelivered) {
		TableRow moduleRow = new TableRow(context);
		TableLayout.LayoutParams moduleRowLayout = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);
		moduleRowLayout.setMargins(2,2,10,2);
		moduleRow.setLayoutParams(moduleRowLayout);

		CheckBox checkBox = new CheckBox(context);
		checkBox.setLayoutParams(new TableRow.LayoutParams(
				0,TableRow.LayoutParams.WRAP_CONTENT,0.2f));

		moduleRow.addView(checkBox);				
		
		// The listener is attached before the initial setChecked, so a label that starts checked
		// is also added to selectedSerialNumbers.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                
                        if(isChecked){
	                        	selectedSerialNumbers.add(label);
                        } 
                        else
                        {
                        	if(selectedSerialNumbers.contains(label)){
                        		selectedSerialNumbers.remove(label);
                        	}
                        }
                }
            });
		// This is a substring test. With "SN10,SN11" delivered, a label of "SN1" also starts
		// checked.
		if(serialNumbersDelivered.contains(label)){
			checkBox.setChecked(true);
		}

		serialNumberCheckBoxList.add(checkBox);

		TextView moduleValueText = new TextView(context);
		moduleValueText.setLayoutParams(new TableRow.LayoutParams(
				0,TableRow.LayoutParams.WRAP_CONTENT,0.8f));
		moduleValueText.setText(label);				

		moduleRow.addView(moduleValueText);

		layout.addView(moduleRow);				

	}		

	
	  @Override
	  public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==LOAD_EVENT_MOBIFORM){
			// The form's result is used only with RESULT_OK and extras. A missing filledFormId is
			// sent as 0.
			if(resultCode == RESULT_OK && data.getExtras()!=null){
	        	long filledFormId = data.getLongExtra("filledFormId",0);
	        	if(loadEvent!=null){
	        		loadEvent.setFilledFormId(filledFormId);
	        		querySendDeliveryEvent(loadEvent);
	        	}
			}
		}else if(requestCode==SCAN_DELIVERY_ITEMS_REQUESTCODE){ 
	       if (resultCode == RESULT_OK) { 
	          String contents = data.getStringExtra("SCAN_RESULT");
	          String format = data.getStringExtra("SCAN_RESULT_FORMAT");
	          Log.e("MobiDebug","scan content "+contents);
	          // Handle successful scan
	          if(contents!=null && contents.trim().length()>0){
					if(rapidScan){
						// In rapid scan, a result with no ';' at a position above 0 counts as one
						// code: it is appended to scanContent and the scanner opens again. A
						// result such as "A;B" (';' at 1) is handled as a batch. Batch codes are
						// matched locally first, and only the leftovers go to the server.
						int seperatorPos = contents.indexOf(";");
		        		if(seperatorPos<=0){ //check for the single occurence
	        				scanContent = scanContent+contents+";";
	        				Log.e("MobiDebug","single scan item found "+contents);
	            			scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
		        		}else{
	        				Log.e("MobiDebug","multiple scan contents found "+contents);							
		        			Set<String> tagsNotFound = scanLoadMultiple(contents);
								updateLoadItemList(false);
		        			if(tagsNotFound!=null && !tagsNotFound.isEmpty()){
		        				tagsNotFoundLocally = tagsNotFound;
		        				scanMultipleTagsFromServer(tagsNotFound);
		        			}	
		        		}
					}else{
						// A single code is first matched against the work order parts' serial
						// numbers. When that fails, the code is stored in scanContent before the
						// server query, so the reply can name it if nothing matches.
						boolean result = scanLoadItem(contents);				
					    if(!result){
					        scanContent=contents;
					    	scanProductList(contents);
					    }else{
								updateLoadItemList(false);
					    }
					    scanContent=contents;
					  }
	          	}
	        } else { 
	          // Handle cancel
	        	if(rapidScan && scanContent.trim().length()>0){
	        		Set<String> tagsNotFound = scanLoadMultiple(scanContent);
								updateLoadItemList(false);
	    			if(tagsNotFound!=null && !tagsNotFound.isEmpty()){
	    				tagsNotFoundLocally = tagsNotFound;
	    				scanMultipleTagsFromServer(tagsNotFound);
	    			}
	        	}else{
	        		Log.e("MobiDebug","No scan content found. Click on search icon  to search");
	        	}
	          this.scanMode = false;
	        }
        }else if(requestCode==SCAN_RFID){ 
	       // Each RFID tag id is followed by ';' and the whole list is matched like a rapid-scan
	       // batch. Unmatched tags are remembered in tagsNotFoundLocally and looked up on the
	       // server.
	       if (resultCode == RESULT_OK && data.hasExtra("rfidTagList")) {
		    	   ArrayList<ParcelableRfidTag> rfidTagArrayList = data.getParcelableArrayListExtra("rfidTagList");
				   StringBuilder buf = new StringBuilder();
		      	   if(rfidTagArrayList!=null){
		    		   	Iterator<ParcelableRfidTag> tagListPtrs = rfidTagArrayList.iterator();
		    		   	while(tagListPtrs.hasNext()){
		    		   		ParcelableRfidTag rfidTag = tagListPtrs.next();
		    		   		String content = rfidTag.getTagId();
		    		   		buf.append(content+";");
		    		   	}
							Set<String> tagsNotFound = scanLoadMultiple(buf.toString());
								updateLoadItemList(false);
							if(tagsNotFound!=null && !tagsNotFound.isEmpty()){
							    //Do it for the not found tags
								tagsNotFoundLocally = tagsNotFound;
								scanMultipleTagsFromServer(tagsNotFound);
							}
		      	   }

          } else { 
	          this.scanMode = false;
	        }
       }else if(requestCode==SCAN_PART_NUMBER){ 
	       // A scanned part number only fills the part number field of the add-product panel.
	       // Nothing is looked up.
	       if (resultCode == RESULT_OK) { 
	          String contents = data.getStringExtra("SCAN_RESULT");
	          String format = data.getStringExtra("SCAN_RESULT_FORMAT");
	          Log.e("MobiDebug","scan content "+contents);
	          // Handle successful scan
	          if(contents!=null && contents.trim().length()>0){
	        		scanPartNumber.setText(contents);
	          }
			}else{
	          this.scanMode = false;
			}
		}
    }  
	  
	/**
	 * Split drops trailing empty strings, so "A;B;" gives A and B. An empty middle entry, as in
	 * "A;;B", reaches scanLoadItem as "" and is returned as unmatched. The returned set holds the
	 * codes that no part matched.
	 */
	public Set<String> scanLoadMultiple(String contents) {
		Set<String> tagList = new HashSet<String>();
		
		if(contents!=null && contents.trim().length()>0){
		    String[] tags =contents.split(";");
		    if(tags!=null && tags.length>0){
		            for(int x=0;x<tags.length;x++){
		                String tagContent = tags[x];
						boolean result = scanLoadItem(tagContent);				
					    if(!result){
				            tagList.add(tagContent);
					    }
		            }
		    }			
		}
        return tagList;
	}
	  
	/**
	 * Compares the code with each work order part that has serial numbers. If the whole serial
	 * string matches, ignoring case, the part is added with its recommended quantity. If the code
	 * only appears inside the string, case-sensitive, the part is added with quantity 1. For
	 * "SN1,SN2", scanning "sn1,sn2" gives the recommended quantity and "SN2" gives 1. It returns
	 * true if any part matched.
	 */
	public boolean scanLoadItem(String contents) {
		Log.e("MobiDebug","scan content "+contents);
		boolean itemFound=false;
     	if(contents!=null && contents.trim().length()>0){
				// Match the scanned content against the serial numbers of the work order parts
				if(defaultWorkOrderPartList!=null){
					Iterator<ParcelableWorkOrderPart> workOrderPartPtrs =defaultWorkOrderPartList.iterator();
                	while(workOrderPartPtrs.hasNext()){
						ParcelableWorkOrderPart workOrderPart = workOrderPartPtrs.next();
						if(workOrderPart.getSerialNumbers()==null || workOrderPart.getSerialNumbers().isEmpty()) continue;
					   	if(contents.equalsIgnoreCase(workOrderPart.getSerialNumbers())){
                            ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(workOrderPart,workOrderPart.getWorkOrderId()); 
                            loadEventItem.setQty(workOrderPart.getQuantityRecomended());
                            this.loadEventItemSet.add(loadEventItem);
                            itemFound=true;
					   	}else if(workOrderPart.getSerialNumbers().contains(contents)){
                            ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(workOrderPart,workOrderPart.getWorkOrderId());
                            loadEventItem.setQty(1); 
                            this.loadEventItemSet.add(loadEventItem);
                            itemFound=true;
					   }
                
					}
				}
			}
     	return itemFound;
  }
    /**
     * Lists the unmatched codes numbered from 1. Choosing a code or Cancel does nothing beyond the
     * dialog's own dismissal.
     */
    protected void showTagsNotFoundDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.tags_not_found));

			ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.select_dialog_item);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            RalmeToAndroidApplication mobiApplication = (RalmeToAndroidApplication)getApplication();
            if(tagListNotFound!=null){
                Iterator<String> tagsNotFoundPtr = tagListNotFound.iterator();
                int count=1;
                while(tagsNotFoundPtr.hasNext()){
                	String tagId = tagsNotFoundPtr.next();
                    arrayAdapter.add(new AdapterItem(count,tagId));
                    count++;
                }
            }
		builder.setAdapter(arrayAdapter,new TagsDialogButtonClickHandler())
		.setPositiveButton(getResources().getString(R.string.general_cancel), new TagsDialogButtonClickHandler())
		.create();

        builder.show();
    	
    }	
    private class TagsDialogButtonClickHandler implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int clicked) {


        }
    }    
	@Override
	protected Dialog onCreateDialog(int id) {
    	RalmeToAndroidApplication ralmeToApplication = (RalmeToAndroidApplication)getApplication();
    	String currencyISOCode = ralmeToApplication.getIsoCurrencyCode();
		Dialog dialog=null;
	    switch(id) {
	    case EDIT_PRODUCT_DIALOG_ID:
			// The dialog takes 6/7 of the display width and 4/6 of the height. On a 1080×1920
			// display that is 925×1280 pixels.
			dialog = new Dialog(this, R.style.addProductDlgTheme);
			dialog.setContentView(R.layout.load_item_add_dialog);
	        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
	        dialog.getWindow().setLayout((width * 6) / 7, (height * 4) / 6);	    	

	        TextView deliveryItemValueText = (TextView) dialog.findViewById(R.id.load_item_desc);    	  						        	   
	        final EditText qtyEdit = (EditText) dialog.findViewById(R.id.load_item_qty);    	              
	        final EditText serialNumberEdit = (EditText) dialog.findViewById(R.id.load_item_sn);  
	                	                   		                   	                   	                    	                    
	 		Button cancelDetailsButton = (Button)dialog.findViewById(R.id.delivery_item_cancel);
			Button closeDetailsButton = (Button)dialog.findViewById(R.id.delivery_item_save);
			    	
			// The edit target is the current product, or else the current work order part. A part
			// starts with its used quantity when that is above 0, otherwise with its recommended
			// quantity.
			ParcelableLoadEventItem lTempLoadEventItem = null;
			if(currentProduct!=null){
				deliveryItemValueText.setText(currentProduct.getName());
				qtyEdit.setText("");
				lTempLoadEventItem = convertToLoadEventItem(currentProduct);
			}else if(currentWorkOrderPart!=null){
				deliveryItemValueText.setText(currentWorkOrderPart.getName());
				qtyEdit.setText("");
				lTempLoadEventItem = convertToLoadEventItem(currentWorkOrderPart,currentWorkOrderPart.getWorkOrderPartId());
				if(currentWorkOrderPart.getQuantityUsed()>0){
					lTempLoadEventItem.setQty(currentWorkOrderPart.getQuantityUsed());
				}else{
					lTempLoadEventItem.setQty(currentWorkOrderPart.getQuantityRecomended());
				}
			}
	    	
	    	final ParcelableLoadEventItem tempLoadEventItem = lTempLoadEventItem;
	    	// If an equal item is already selected, the selected entry with the same entity id
	    	// supplies the quantity and serial numbers shown in the dialog.
	    	if(tempLoadEventItem!=null){
	    	    //If load item exists in load event list, just load it from that list
	    	    if(loadEventItemSet.contains(tempLoadEventItem)){
	    	        Iterator<ParcelableLoadEventItem> itemPtrs = this.loadEventItemSet.iterator();
	    	        while(itemPtrs.hasNext()){
	    	        	ParcelableLoadEventItem loadItem = itemPtrs.next();
	    	        	if(tempLoadEventItem.getEntityId()==loadItem.getEntityId()){
	    	        		lTempLoadEventItem = loadItem;
	    	        		break;
	    	        	}
	    	        }
	    	    }
	    	}    	
	    	if(lTempLoadEventItem!=null){
	    		qtyEdit.setText(""+lTempLoadEventItem.getQty()); 
	            serialNumberEdit.setText(lTempLoadEventItem.getSerialNumbers());
        		currentLoadEventItem=lTempLoadEventItem;
	    	}
		    	
	    	
		
			// Save builds a fresh item from the current product or part. An empty or non-numeric
			// quantity becomes 0.
			closeDetailsButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					ParcelableLoadEventItem loadEventItem=null;
					if(currentProduct!=null){
						loadEventItem = convertToLoadEventItem(currentProduct);
					}else if(currentWorkOrderPart!=null){
						loadEventItem = convertToLoadEventItem(currentWorkOrderPart, currentWorkOrderPart.getWorkOrderId());
					}
					if(loadEventItem!=null){
						double qty = StringUtil.getDoubleValue(qtyEdit.getText().toString(), 0);
		    			Log.e("MobiDebug","loadEventItem qty in dialog save "+qty);
						loadEventItem.setQty(qty);
						loadEventItem.setSerialNumbers(serialNumberEdit.getText().toString());
						
						
		    		   	// In the search panel, a pick that already exists is merged. The
		    		   	// quantities are added and the serial numbers are joined with the new ones
		    		   	// first, so 2 with "A" plus 3 with "B" gives 5 with "B,A". remove before
		    		   	// add is needed because HashSet.add would keep the old entry.
		    		   	if(inSearchListPanel){
		    				Log.e("MobiDebug","In SearchPanel "+loadEventItem);
		    			    if(searchLoadItemList.contains(loadEventItem)){
		    			        
		    			        Iterator<ParcelableLoadEventItem> lloadItemPtrs = searchLoadItemList.iterator();
		    			        while(lloadItemPtrs.hasNext()){
		    			            ParcelableLoadEventItem loadItem = lloadItemPtrs.next();
		    			            if(loadItem.equals(loadEventItem)){
		    			            	loadEventItem.setQty(loadItem.getQty()+loadEventItem.getQty());
		    			            	if(loadItem.getSerialNumbers()!=null && loadItem.getSerialNumbers().trim().length()>0){
		    			            		if(loadEventItem.getSerialNumbers()!=null && loadEventItem.getSerialNumbers().length()>0){
		    			            			loadEventItem.setSerialNumbers(loadEventItem.getSerialNumbers()+","+loadItem.getSerialNumbers());
		    			            		}else{
		    			            			loadEventItem.setSerialNumbers(loadItem.getSerialNumbers());
		    			            		}
		    			            	}
		    			                
		    			            }
		    			        }
		    			    }
		    				
		    		    		searchLoadItemList.remove(loadEventItem);
		    		    		searchLoadItemList.add(loadEventItem);
		    			        currentLoadEventItem=null;
		    		    		updateSearchResultList();
		    		    	}else{
								// In the main panel the new item replaces an equal selected item,
								// so quantity and serial numbers are overwritten rather than
								// summed.
								if(loadEventItemSet.contains(loadEventItem)){
									loadEventItemSet.remove(loadEventItem);
		        			    	Log.e("MobiDebug","addLoadEventItem removed "+" size "+loadEventItemSet.size());
								}
		        			    Log.e("MobiDebug","loadEventItemSize size "+loadEventItemSet.size());
		        			    Log.e("MobiDebug","addLoadEventItem qty in  "+loadEventItem.getQty());
								loadEventItemSet.add(loadEventItem);
		        			    Log.e("MobiDebug","loadEventItemSize size after "+loadEventItemSet.size());
								updateLoadItemList(false);
		    		    	}
	            	}
					// The current fields are cleared and the dialog is discarded, so the next edit
					// starts from fresh state.
					currentWorkOrderPart=null;

	    			  currentProduct=null;
					  removeEditProductDialog();
							}
	    	});
	
			cancelDetailsButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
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
     * Shows the add-product panel for the current product, part or selected item, and binds Add
     * and Cancel. Add writes the form into one item and puts it into the selection in place of any
     * equal item.
     */
    private void updateAddProductLayout() {
        RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();
		loadItemListScrollView.setVisibility(View.GONE);
		addProductLayout.setVisibility(View.VISIBLE);
		updateTitle(getResources().getString(R.string.add_part));
		
		TextView productNameText = (TextView) findViewById(R.id.invoice_item_product_name);
		TextView productModelText = (TextView) findViewById(R.id.invoice_item_product_model);
		TextView productSkuText = (TextView) findViewById(R.id.invoice_item_product_sku);
		TableRow productNameRow = (TableRow) findViewById(R.id.invoice_item_product_name_row);
		TableRow productModelRow = (TableRow) findViewById(R.id.invoice_item_product_model_row);
		TableRow productSkuRow = (TableRow) findViewById(R.id.invoice_item_product_sku_row);
		
		final EditText productPriceText = (EditText) findViewById(R.id.invoice_item_product_price);
        final EditText productCostText = (EditText) findViewById(R.id.invoice_item_product_cost);
		final EditText productQtyText = (EditText) findViewById(R.id.invoice_item_product_qty);
		final EditText productRebateText = (EditText) findViewById(R.id.invoice_item_product_rebate);
		final EditText serialNumbersText = (EditText) findViewById(R.id.invoice_item_product_serialnumbers);
		final EditText descText = (EditText) findViewById(R.id.invoice_item_product_desc);

        TableRow priceRow = (TableRow) findViewById(R.id.invoice_item_price_row);
        TableRow costRow = (TableRow) findViewById(R.id.invoice_item_cost_row);
		TableRow qtyRow = (TableRow) findViewById(R.id.invoice_item_qty_row);
		TableRow rebateRow = (TableRow) findViewById(R.id.invoice_item_rebate_row);
		
        final TableRow serialnumbersRow = (TableRow) findViewById(R.id.invoice_item_serial_numbers_row);
        TableRow descRow = (TableRow) findViewById(R.id.invoice_item_desc_row);        
        
        final CheckBox addToInvoiceCheckBox = (CheckBox)findViewById(R.id.add_to_invoice);
        final CheckBox convertToAssetCheckBox = (CheckBox)findViewById(R.id.convert_to_asset);
        ImageView productImage = (ImageView) findViewById(R.id.invoice_item_product_image);
        Spinner unitOfMeasureSpinner = (Spinner) findViewById(R.id.invoice_item_unit_of_measure);
        TableRow unitOfMeasureRow = (TableRow) findViewById(R.id.invoice_item_unit_of_measure_row);
        
        TableRow addToInvoiceRow = (TableRow)findViewById(R.id.add_to_invoice_row);
        TableRow convertToAssetRow = (TableRow)findViewById(R.id.convert_to_asset_row);
		LinearLayout productImageLayout = (LinearLayout)findViewById(R.id.product_image_layout);

		final TableRow partNumberRow = (TableRow)findViewById(R.id.invoice_item_partNumber_row);
		scanPartNumber = (EditText)findViewById(R.id.invoice_item_part_number);
		ImageView scanPartNumberIcon = (ImageView) findViewById(R.id.scan_part_number);

		final TableRow manufacturerRow = (TableRow)findViewById(R.id.invoice_item_manufacturer_row);
		final EditText manufacturerView = (EditText)findViewById(R.id.invoice_item_manufacturer);

		final Spinner rebateSpinner = (Spinner) findViewById(R.id.invoice_item_rebate_spinner);
        // All four amount fields accept signed decimals, so negative values can be typed.
        productPriceText.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED);
        productCostText.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED);
		productQtyText.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED);
		productRebateText.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_NUMBER_FLAG_SIGNED);
		
		if(currentWorkOrderPart!=null && currentProduct==null){
			currentProduct = new ParcelableProduct();
			currentProduct.setProductId(currentWorkOrderPart.getProductId());
			currentProduct.setName(currentWorkOrderPart.getName());
			currentProduct.setCategoryName(currentWorkOrderPart.getCategoryName());
			currentProduct.setSubCategoryName(currentWorkOrderPart.getSubCategoryName());
			currentProduct.setModel(currentWorkOrderPart.getModel());
			currentProduct.setSku(currentWorkOrderPart.getSku());
		}else if(currentLoadEventItem!=null && currentProduct==null){
			currentProduct = currentLoadEventItem.getProduct(); 
		}
		if(currentProduct!=null) {
			if(currentProduct.isKit()){
				updateTitle(getResources().getString(R.string.add_kit));				
			}
			productNameText.setText(currentProduct.getName());
		    // A price of 0 or less leaves the field empty rather than showing 0.0.
		    if(currentProduct.getPrice()>0.0){
				productPriceText.setText(""+currentProduct.getPrice());
		    }else{
                productPriceText.setText("");
		    }
				
			productCostText.setText(""+currentProduct.getCost());
			
			// The quantity starts at 1. A selected item's own quantity replaces this further down.
			productQtyText.setText("1");
			StringBuilder descBuf = new StringBuilder();
			if(currentProduct.getModel()!=null){
				descBuf.append(getResources().getString(R.string.prod_desc_model)+currentProduct.getModel()+"\n");
			}
			if(currentProduct.getSku()!=null){
				descBuf.append(getResources().getString(R.string.prod_desc_sku)+currentProduct.getSku()+"\n");
			}
			if(currentProduct.getCategoryName()!=null){
				descBuf.append(getResources().getString(R.string.prod_desc_category)+currentProduct.getCategoryName()+"\n");
			}
			if(currentProduct.getSubCategoryName()!=null){
				descBuf.append(getResources().getString(R.string.prod_desc_sub_category)+currentProduct.getSubCategoryName()+"\n");
			}
			if(currentProduct.getDesc()!=null){
				descBuf.append(getResources().getString(R.string.prod_desc_desc)+currentProduct.getDesc()+"\n");
			}
			if(currentProduct.getImageUrl()!=null && currentProduct.getImageUrl().length()>0){
				productImage.setVisibility(View.VISIBLE);
				// The image address is built from the protocol, the server address, the image id
				// and the session token.
				String partImageUrl = application.getHttpProtocol()+serverIp+"/api/device/document/"+currentProduct.getImageUrl()+"/view.html?tokenId="+application.getTokenId();
				drawableManager.fetchDrawableOnThread(partImageUrl,productImage,getResources().getDrawable(R.drawable.no_image));
			}else{
				productImage.setVisibility(View.GONE);
				productImageLayout.setVisibility(View.GONE);
			}

			if(currentProduct.isGenericPart()){
				partNumberRow.setVisibility(View.VISIBLE);
				manufacturerRow.setVisibility(View.VISIBLE);
			}else{
				partNumberRow.setVisibility(View.GONE);
				manufacturerRow.setVisibility(View.GONE);
			}

			if(currentProduct.getModel()!=null && !currentProduct.getModel().isEmpty()){
				productModelRow.setVisibility(View.VISIBLE);
				productModelText.setText(currentProduct.getModel());
			}else{
				productModelRow.setVisibility(View.GONE);
			}

			if(currentProduct.getSku()!=null && !currentProduct.getSku().isEmpty()){
				productSkuRow.setVisibility(View.VISIBLE);
				productSkuText.setText(currentProduct.getSku());
			}else{
				productSkuRow.setVisibility(View.GONE);
			}

			descRow.setVisibility(View.VISIBLE);
			unitOfMeasureRow.setVisibility(View.GONE);		
			priceRow.setVisibility(View.GONE);	
			costRow.setVisibility(View.GONE);
            // The price row appears only for an invoice, sales order or estimate, and only when
            // the user may view prices. Editing the price and showing the rebate row each need a
            // further permission. The cost row needs both the entity preference flag and the cost
            // permission.
            boolean managePricing = !application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
            if(invoice!=null || salesOrder!=null || estimate!=null){
				addToInvoiceRow.setVisibility(View.GONE);
			if(managePricing){
					priceRow.setVisibility(View.VISIBLE);
				if(application.hasAccessTo(ActionTypeBO.CAN_EDIT_SALES_ITEM_PRICE)){
					productPriceText.setEnabled(true);
				}else{
					productPriceText.setEnabled(false);
				}
				if(application.hasAccessTo(ActionTypeBO.CAN_EDIT_INVOICE_ITEM_REBATE)){
					rebateRow.setVisibility(View.VISIBLE);
				}else{
					rebateRow.setVisibility(View.GONE);
				}

			}else{
				priceRow.setVisibility(View.GONE);
            }
			if(application.getEntityPreferenceFlag(RalmeToEntityType.QUOTE.getId(),4)){
			if(application.hasAccessTo(ActionTypeBO.CAN_EDIT_QUOTE_COST)){
					costRow.setVisibility(View.VISIBLE);
				}else{
					costRow.setVisibility(View.GONE);
				}
			}else{
				costRow.setVisibility(View.GONE);
			}
			}else{
				addToInvoiceRow.setVisibility(View.GONE);
			}
		}
		
		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,R.layout.multiline_spinner_item );
        adapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);

        adapter.add(new AdapterItem(1,getResources().getString(R.string.rebate_amount)));
        adapter.add(new AdapterItem(2,getResources().getString(R.string.rebate_percent)));

		rebateSpinner.setAdapter(adapter);

		serialnumbersRow.setVisibility(View.GONE);
			  
		// The asset option comes from the action item, except for type 32. Without an action item
		// it is on for an invoice or sales order, and off for an estimate alone. The row is shown
		// only when the product also allows conversion.
		boolean convertToAsset = false;
        if(actionItem!=null){
			// action item type 32 never offers asset conversion
			if(actionItem.getActionItemTypeId()!=32){
				convertToAsset = actionItem.getBooleanOption("WorkOrderAddPartsConvertToAssetFlag");
			}
        }else if(invoice!=null || salesOrder!=null){
			convertToAsset=true;
		}
        if(convertToAsset && currentProduct!=null && currentProduct.isCanConvertIntoAsset()){
        	convertToAssetRow.setVisibility(View.VISIBLE);
        	convertToAsset=true;
	    }else{
	    	convertToAssetRow.setVisibility(View.GONE);
        	convertToAsset=false;
	    }
        final boolean sendAssetData = convertToAsset;
       
        // A current part or product produces a fresh item. The selected item is used as is only
        // when neither exists, which is the case when it has no product. Add replaces the selected
        // entry by equality.
        ParcelableLoadEventItem lTempLoadEventItem = null;
        if(currentLoadEventItem!=null){
            lTempLoadEventItem=currentLoadEventItem;
        }
        if(currentWorkOrderPart!=null){
        	lTempLoadEventItem = convertToLoadEventItem(currentWorkOrderPart,currentWorkOrderPart.getWorkOrderId());
        }else if(currentProduct!=null){
        	lTempLoadEventItem = convertToLoadEventItem(currentProduct);
        }
        final ParcelableLoadEventItem tempLoadEventItem = lTempLoadEventItem;
        
        // The fields are cleared first so that values from a previous edit do not carry over. A
        // selected item then fills comments, quantity and rebate.
        descText.setText("");
        addToInvoiceCheckBox.setChecked(true);
        convertToAssetCheckBox.setChecked(false);
        serialNumbersText.setText("");
        productRebateText.setText("");
        if(currentLoadEventItem!=null){
            descText.setText(currentLoadEventItem.getComments());
            productQtyText.setText(""+currentLoadEventItem.getQty());
            
            productRebateText.setText(""+currentLoadEventItem.getRebate());
        }
        
        // The serial numbers row is shown only while conversion to an asset is checked.
        convertToAssetCheckBox.setOnClickListener(new View.OnClickListener() {    
            
            @Override 
            public void onClick(View v) {
                if (v instanceof CheckBox) {
                    if(   ((CheckBox) v).isChecked()) {
			        	serialnumbersRow.setVisibility(View.VISIBLE);
                    } else {
			        	serialnumbersRow.setVisibility(View.GONE);
                    }
                }
            }
         });  
        
        boolean trackInventory = application.isManageWorkOrderInventory();
        if(salesOrder!=null && trackInventory){
            application.hasAccessTo(ActionTypeBO.MANAGE_SALES_ORDER_INVENTORY);
        }
        
		Button cancelDetailsButton = (Button)findViewById(R.id.add_product_l_cancel);
		Button closeDetailsButton = (Button)findViewById(R.id.add_product_l_add);

		scanPartNumberIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				scan(SCAN_PART_NUMBER);
			}
		});

        View.OnClickListener onClickListener = new View.OnClickListener() {
			public void onClick(View view) {
				if(tempLoadEventItem!=null){
				    if(currentProduct!=null){
				        tempLoadEventItem.setEntityId(currentProduct.getProductId());
				    }
					String productQtyStr = productQtyText.getText().toString(); 
			    
				    boolean errorFound=false;
					
				    // An empty quantity is an error. A quantity that parses to 0, including text
				    // that is not a number, is flagged in red. In both cases nothing is saved.
				    if (productQtyStr == null || productQtyStr.trim().length() == 0) {
				    	String message = getResources().getString(R.string.invalid_qty_view); 
				    	errorFound=true;
				    	productQtyText.setError(message);
				    }else{
				    	if(StringUtil.getDoubleValue(productQtyText.getText().toString(), 0)==0){
							String message = getResources().getString(R.string.invalid_qty_zero); 
							ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
							SpannableStringBuilder ssbuilder = new SpannableStringBuilder(message);
							ssbuilder.setSpan(fgcspan, 0, message.length(), 0);
							productQtyText.setError(ssbuilder);
							errorFound=true;
				    	}
				    	tempLoadEventItem.setQty(StringUtil.getDoubleValue(productQtyText.getText().toString(), 0));
				    }
					double price = StringUtil.getDoubleValue(productPriceText.getText().toString(), 0);
					tempLoadEventItem.setPrice(price);
					RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();
		    		if(application.getEntityPreferenceFlag(RalmeToEntityType.QUOTE.getId(),4)){
		    		if(application.hasAccessTo(ActionTypeBO.CAN_EDIT_QUOTE_COST)){
						double cost = StringUtil.getDoubleValue(productCostText.getText().toString(), 0);
						tempLoadEventItem.setCost(cost);
	                }
					}
					// Spinner item 2 stores the value as a rebate percentage, and anything else as
					// an amount. The adapter always holds both choices, so a selection exists.
					double rebate = StringUtil.getDoubleValue(productRebateText.getText().toString(), 0);
					AdapterItem selectedAdapterItem = (AdapterItem)rebateSpinner.getSelectedItem();
					if(selectedAdapterItem.getId()==2){
						tempLoadEventItem.setRebatePercent(rebate);
					}else{
						tempLoadEventItem.setRebate(rebate);
					}

					String commentsStr = descText.getText().toString();
					if(commentsStr!=null){
						// Runs of carriage returns and line feeds collapse to one newline, so
						// "a\r\n\r\nb" becomes "a\nb".
						commentsStr = commentsStr.replaceAll("[\r\n]+","\n");
					}
					tempLoadEventItem.setComments(commentsStr);
					String partNumberText = scanPartNumber.getText().toString();
					// The part number and manufacturer are set only when they are non-empty, so
					// blank fields leave the item's values unchanged.
					if(partNumberText!=null && !partNumberText.isEmpty()){
						Log.e("MobiDebug","partNumberText "+partNumberText);
						tempLoadEventItem.setPartNumber(partNumberText);
					}

					String manufacterText = manufacturerView.getText().toString();
					if(manufacterText!=null && !manufacterText.isEmpty()){
						Log.e("MobiDebug","manufacturerText "+manufacterText);
						tempLoadEventItem.setManufacturer(manufacterText);
					}

					tempLoadEventItem.setAddToInvoice(addToInvoiceCheckBox.isChecked());

					if(sendAssetData){
						tempLoadEventItem.setConvertToAsset(convertToAssetCheckBox.isChecked());
						String serialNumbers = serialNumbersText.getText().toString();
						tempLoadEventItem.setSerialNumbers(serialNumbers);
						// Converting to an asset requires serial numbers. Without them the field
						// is flagged and the save stops.
						if(convertToAssetCheckBox.isChecked() && (serialNumbers==null || serialNumbers.isEmpty())){
				        	String message = getResources().getString(R.string.need_serial_numbers_for_asset_conversion);
							ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
							SpannableStringBuilder ssbuilder = new SpannableStringBuilder(message);
							ssbuilder.setSpan(fgcspan, 0, message.length(), 0);
				        	serialNumbersText.setError(ssbuilder);
				        	errorFound=true;
						}
					}
					if(!errorFound){
    		    		// remove before add, because HashSet.add keeps an equal entry that is
    		    		// already present. It then clears the current fields and returns to the
    		    		// main list.
    		    		if(loadEventItemSet.contains(tempLoadEventItem)){
    		    			loadEventItemSet.remove(tempLoadEventItem);
    		    		}
    			    	loadEventItemSet.add(tempLoadEventItem);
						currentWorkOrderPart=null;
		    			  currentProduct=null;
						updateLoadItemList(false);
					}
				}
			}
		};
		
		closeDetailsButton.setOnClickListener(onClickListener);  		
		
		// Cancel drops the form's values, clears the current product and part, and returns to the
		// main list.
		cancelDetailsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Log.e("MobiDebug","Back To Product Search");
				currentWorkOrderPart=null;
				currentProduct=null;
				updateLoadItemList(false);
			}
		});
	}
}
