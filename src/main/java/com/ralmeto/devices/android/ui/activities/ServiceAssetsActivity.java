/*
 * Lets a user pick the assets of a work order for service and records each pick, either by sending
 * a serviced load event straight to the server or by opening a per-asset action item group or form
 * list screen. createUI reads the work order, action item and entity action from the intent
 * extras, works out whether the action item's group holds any other item, fills defaultAssetList
 * through updateDefaultAssets and starts server queries through BaseAsyncTask. Each query result
 * comes back through updateFields, which switches on the query type, stores the data in fields and
 * redraws one of three panels: the asset list, the search results or the due-date form. Typed,
 * barcode and RFID input are all matched against defaultAssetList by scanLoadItem, with a server
 * scan query as the fallback when nothing matches locally. Child screens report back through
 * onActivityResult, which mostly refetches the work order so the serviced rows are drawn again.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralmeto.device.common.dto.EntityActionDTO;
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
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEventItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRfidTag;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderAssetServiced;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPart;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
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

public class ServiceAssetsActivity extends BaseActivity  {

	/**
	 * Request and dialog ids. onActivityResult and onCreateDialog tell results apart only by these
	 * values, so each must stay distinct from the others; all eleven values in this block
	 * currently differ from one another.
	 */
	private static final int EDIT_DELIVERY_ITEM_DIALOG_ID = 1956;
	private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;
	private static final int PRODUCT_ADD_QTY_DIALOG_ID = 1958;
	private static final int LOAD_EVENT_MOBIFORM = 1959;
	private static final int ADD_ASSET_REQUEST = 1962;
	private static final int LAUNCH_ACTION_ITEM_GROUP_REQUEST = 1963;
	private static final int SCAN_RFID = 1965;
	private static final int VIEW_EQUIPMENT_REQUESTCODE = 1964;
	private static final int PICK_CHECKOUT_CUSTOMER = 1961;
	private static final int SEARCH_WORKORDER_DIALOG_ID = 2;
	private static final int WORKORDER_LIST_DETAILS = 1942;
	
    /**
     * Set from the object returned by a QUERY_SAVED_WORKORDER_SEARCH result in updateFields.
     */
    protected ParcelableWorkOrderSearch search = null;
    
    private WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();

    private EditText assignedDateText = null;
    /**
     * Replaced by the list from a QUERY_GET_WORK_ORDER_LIST result, which then calls update(false)
     * to redraw.
     */
    List<ParcelableWorkOrder> workOrders = null;
    private long currentDate = System.currentTimeMillis();
    private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
    
    /**
     * showDialog with this id, from a tap on the due date field, makes onCreateDialog build the
     * date picker.
     */
    static final int DATE_DIALOG_ID = 7;

    private Dialog workOrderSearchDialog = null;
    
    private LinearLayout deliveryListLayout = null;
	
	private ListAdapter adapter = null;
	
    /**
     * Every checkbox made by addSerialNumberCheckRow is appended here; nothing in this class
     * clears the list, so it keeps growing across calls.
     */
    private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();
   
    /**
     * Kept in step with the serial number checkboxes by their change listener: checking adds the
     * serial number, unchecking removes it.
     */
    private Set<String> selectedSerialNumbers = new HashSet<String>();
	
    /**
     * The scan icon sets this to false before starting the scanner, and a scan result is acted on
     * only while it is false.
     */
    private boolean rapidScan = false;
    /**
     * Holds the last scanned or typed text that had no local match; the QUERY_SCAN_EQUIPMENT_LIST
     * branch adds it to tagListNotFound when the server finds nothing either.
     */
    private String scanContent;
    /**
     * Passed on to updateLoadItemList by the pickup-status and fallback branches of updateFields;
     * a cancelled scan resets it to false.
     */
    private boolean scanMode = false;
    private boolean assetFlag = true;
    private boolean partsFlag = true;
    private boolean deliveryItemsFlag = true;
    private boolean workOrderItemsFlag = true;
    
    
	private ParcelableDeliveryItem currentDeliveryItem;
	private ParcelableLoadEventItem currentLoadEventItem;
	
	private ParcelableWorkOrderPart currentWorkOrderPart;
	
	private ParcelableInstalledProduct currentAsset;
	private ParcelableAssetProductType currentAssetProductType;
	/**
	 * Starts as the service assets string and is replaced by the action item's description when
	 * one is passed in; it becomes the screen title.
	 */
	private String workOrdersTitle;
    protected Button addNewButton;
	protected TextView deliveryHeaderText;
	private LinearLayout loadItemLayout;
	private EditText loadEventSearchText;
	protected TableLayout dueDateLayout;
	protected EditText dueDateText;
	protected Button dueDateOk;
	/**
	 * Year, zero-based month and day for the due date; updateDueDateLayout sets them to today, the
	 * date picker overwrites them, and the OK handler builds the due date from them.
	 */
	int dYear;
	int dMonth;
	int dDay;
	protected Button dueCancel;
	
	/**
	 * addSelectAllRow stores its checkbox here, so the field refers to the select-all box made by
	 * the most recent call.
	 */
	private CheckBox allSerialNmbersChecked;
	
	private ImageView scanIcon;
	private ImageView searchIcon;
	
    private EditText searchText;
    private Button cancelButton;
    private Button addButton;
    private Button doneButton;
    
    private LinearLayout searchLayout;
    private RelativeLayout searchResultScrollView;
    private RelativeLayout loadItemListScrollView;
    private ImageView scanDeliverIcon;
    private ImageView searchDeliverIcon;
    
    private LinearLayout searchResultLayout;
    private Button resultCancelButton;
	/**
	 * Read from the extras in createUI and replaced by each QUERY_GET_WORK_ORDER result; most
	 * click paths read its id, so those paths need it to be non-null.
	 */
	private ParcelableWorkOrder workOrder;
	private LinearLayout deliverSearchLayout;
	private List<ParcelableRecipient> recipientList;
	
	/**
	 * When present, it supplies the screen title and the options read here, and it is returned
	 * with status 3 when the screen finishes through Done.
	 */
	private ParcelableActionItem actionItem = null;
	private ParcelableActionItemResult actionItemResult = null;
	
	/**
	 * Copied from the extras when present; stays 0 otherwise.
	 */
	private long loadEventUserId = 0;
	/**
	 * Created empty in createUI and replaced by sendLoadEvent; it is held while the due date or
	 * form step runs and is then sent by querySendDeliveryEvent.
	 */
	private ParcelableLoadEvent loadEvent;
	
	/** For holding a list of parts and assets in a single object */
	private Set<ParcelableLoadEventItem> loadEventItemSet = new HashSet<ParcelableLoadEventItem>();
	private List<ParcelableInstalledProduct> freeLoadAssetList = new ArrayList<ParcelableInstalledProduct>();
	private List<ParcelableProduct> freeLoadProductList = new ArrayList<ParcelableProduct>();
	/**
	 * Rows drawn by updateSearchResultList; replaced by the results of the equipment search,
	 * product type search and scan queries.
	 */
	private List<ParcelableInstalledProduct> searchResultList = new ArrayList<ParcelableInstalledProduct>();
	/**
	 * Only used to mark search rows as selected; the search panel's cancel button clears it.
	 */
	private Set<ParcelableLoadEventItem> searchLoadItemList = new HashSet<ParcelableLoadEventItem>();
	/**
	 * True while the search result panel is showing and false once updateLoadItemList draws the
	 * asset list again.
	 */
	private boolean inSearchListPanel = false;
	
	
	/**
	 * Copied from the extras when present; stays 0 otherwise.
	 */
	private long customerId = 0;
	private ParcelableCustomer customer;
	/**
	 * Set only when the passed action item has a positive group id; at 0 the group check in
	 * createUI is skipped and emptyActionItemGroup stays false.
	 */
	private long actionItemGroupId;
	private String tokenId;
	/**
	 * Used by sendLoadEvent and the due date handlers only when no action item was passed in; 0
	 * means none.
	 */
	private long entityActionId = 0;
	/**
	 * Form to fill before sending the event on the entity action path; 0 sends without a form.
	 */
	private long entityActionMobiFormId = 0;
	private ParcelableEntityAction entityAction;
	private ParcelableEntityActionUpdate entityActionUpdate;
	
	/**
	 * Tags shown in the underlined banner above the asset list; filled by failed single scans and
	 * rebuilt by each multiple-scan result.
	 */
	protected Set<String> tagListNotFound = new HashSet<String>();
	
	private TextView tagsNotFoundText;
	private LinearLayout tagNotFoundLayout;
	/**
	 * Read from the action item's DeliverAssetInitializationType option; updateDefaultAssets uses
	 * it to pick where defaultAssetList comes from, and 0 leaves the list as it is.
	 */
	private int deliverAssetInitializationTypeId = 0;
	/**
	 * The list that scans are matched against and that the asset list draws; updateDefaultAssets
	 * and the default-asset and customer-product query results replace or refill it.
	 */
	private List<ParcelableInstalledProduct> defaultAssetList = new ArrayList<ParcelableInstalledProduct>();
	
	/**
	 * True when the action item's group holds no item other than the action item itself; picking
	 * an asset then sends the serviced event directly instead of opening the group screen.
	 */
	private boolean emptyActionItemGroup = false;
	/**
	 * Set when the assets come from the work order's first generic entity; unmatched scans then
	 * give a toast instead of a server search, and serviced rows are not drawn separately.
	 */
	private boolean genericEntityAssetsFlag = false;
	
    /**
     * Read by the multiple-scan branch of updateFields: any tag in it that no returned asset
     * matches goes to tagListNotFound.
     */
    protected Set<String> tagsNotFoundLocally = new HashSet<String>();
	/**
	 * Set by showTagsNotFoundDialog to the last tag it lists and passed to AddAssetActivity by
	 * that dialog's Add button.
	 */
	private String tagToAdd = ""; 
	private List<ParcelableInstalledProduct> workOrderLoadedAssetList = new ArrayList<ParcelableInstalledProduct>();
	private Set<Long> workOrderLoadedAssetIdSet = new HashSet<Long>();
	private Map<Long, Double > loadedAssetTypeCountMap = new HashMap<Long, Double >();
	/**
	 * Copied from the "asset" extra when present.
	 */
	private ParcelableInstalledProduct initialAsset;
	/**
	 * Set to true whenever a serviced event is about to be sent; Done returns it as
	 * updateGroupActionItem.
	 */
	private boolean assetsServiced = false;
	
	private static final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000;
	
	/**
	 * Asset id to serviced record, rebuilt from the work order on each updateLoadItemList; it
	 * decides allAssetsDone and whether the assetServiced extra is attached.
	 */
	private Map<Long, ParcelableWorkOrderAssetServiced> serviceAssetMap = new HashMap<Long, ParcelableWorkOrderAssetServiced>();
	/**
	 * Given the server address and SSL setting in createUI, then handed with tokenId to the asset
	 * list rows.
	 */
	private DrawableManager drawableManager = new DrawableManager();

	/**
	 * The non-default forms from the last successful QUERY_GET_WORKORDER_FORMS result; the same
	 * list is stored in the application.
	 */
	private ArrayList<ParcelableMobiForm> workOrderForms = new ArrayList<ParcelableMobiForm>();
	/**
	 * Set when the forms result arrives, whether or not it succeeded.
	 */
	private boolean gotAssetForms = false;
	/**
	 * Copied from the work order in createUI and 0 when there is none; used by the add-asset
	 * screens and by the refetch after an asset is added.
	 */
	private long workOrderId = 0;
	/**
	 * Read from the action item's FillMultipleFormsPerAsset option; in every click and typed-input
	 * path it is checked before emptyActionItemGroup, so it decides first whether the form list
	 * screen opens.
	 */
	private boolean fillMultipleFormsPerAsset = false;

    /**
     * Builds the screen from the intent extras, finds the views, starts the forms query, works out
     * emptyActionItemGroup, wires the search field and icon, fills the default asset list and does
     * the first render. The order matters: extras must be read before the group check and
     * updateDefaultAssets, and the views must be found before updateFields draws into them.
     */
    @Override
    public void createUI() {

        // layoutId has to be set before setContentView further down uses it.
        layoutId = R.layout.service_assets;
    	RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
    	workOrdersTitle = getResources().getString(R.string.service_assets);
    	// With no extras every field keeps its default, so workOrder stays null and the group and
    	// default-asset steps do nothing.
    	Bundle extras = getIntent().getExtras();
    	if (extras != null) {
    		
    		if (extras.containsKey("actionItem")) {
    			actionItem = (ParcelableActionItem) extras.getParcelable("actionItem");
    			workOrdersTitle = actionItem.getDesc();
    			if(actionItem != null) {
    				// A group id of 0 or less is ignored, which leaves actionItemGroupId at 0 and
    				// skips the emptyActionItemGroup check below.
    				if(actionItem.getActionItemGroupId() > 0) {
    					this.actionItemGroupId = actionItem.getActionItemGroupId();
    				}
    			}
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
    			entityActionUpdate = (ParcelableEntityActionUpdate) extras.getParcelable("entityActionUpdate");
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
    		

    		// workOrderId stays 0 when no work order is returned from the extras.
    		workOrder = getWorkOrderFromExtras(extras);
    		if(workOrder != null) {
        		workOrderId = workOrder.getWorkOrderId();
    		}
    		
    		if (extras.containsKey("asset")) {
    			initialAsset = (ParcelableInstalledProduct) extras.getParcelable("asset");
    		}
    		
    	}
    	
        title = workOrdersTitle;   	
        
        setContentView(layoutId);
        
        
        // A fresh empty event, so loadEvent is non-null before any result handler reads it.
        loadEvent = new ParcelableLoadEvent();
        
        setDefaultOrientation();
		
		
		searchResultScrollView = (RelativeLayout) findViewById(R.id.search_result_relative);
		loadItemListScrollView = (RelativeLayout) findViewById(R.id.load_list_relative);
		loadItemLayout = (LinearLayout) findViewById(R.id.load_list_layout);
		searchResultLayout = (LinearLayout) findViewById(R.id.search_result_layout);
		searchIcon = (ImageView) findViewById(R.id.search_product);

		scanDeliverIcon = (ImageView) findViewById(R.id.delivery_scan_product);
        searchDeliverIcon = (ImageView) findViewById(R.id.delivery_search_product);
        deliveryHeaderText = (TextView) findViewById(R.id.delivey_event_list_header);
        
        searchText = (EditText) findViewById(R.id.search_product_string);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        addButton = (Button) findViewById(R.id.button_add);
        
        doneButton = (Button) findViewById(R.id.button_result_select);
        addNewButton = (Button) findViewById(R.id.button_result_add);
        resultCancelButton = (Button) findViewById(R.id.button_result_cancel);
        
        dueDateLayout = (TableLayout) findViewById(R.id.due_date_layout);
        dueDateText = (EditText) findViewById(R.id.due_date);
        dueDateOk = (Button) findViewById(R.id.due_ok);
        dueCancel = (Button) findViewById(R.id.button_due_cancel);
        // The due date panel stays hidden until updateDueDateLayout shows it.
        dueDateLayout.setVisibility(View.GONE);

        searchLayout = (LinearLayout) findViewById(R.id.search_scan_layout);
        deliverSearchLayout = (LinearLayout) findViewById(R.id.deliver_search_layout);
        
        tagsNotFoundText = (TextView) findViewById(R.id.tags_not_found);
        tagNotFoundLayout  = (LinearLayout) findViewById(R.id.tag_not_found_layout);

        loadEventSearchText = (EditText) findViewById(R.id.delivery_event_search_text);
		
		// The session token goes to each asset list row along with drawableManager.
		tokenId = app.getTokenId();
		
		drawableManager.setServerIp(serverIp);
		drawableManager.setSsl(ssl);
		
		// Runs with no progress dialog and no error processing; the forms arrive later through the
		// QUERY_GET_WORKORDER_FORMS branch of updateFields.
		getAssetForms();
		
		// emptyActionItemGroup turns true first and back to false only if another item shares the
		// group. Example: group 7 with items A and B and actionItem A gives false because of B;
		// group 7 holding only A gives true. With actionItemGroupId 0 the loop never runs and the
		// flag stays false.
		if(workOrder != null) {
        	if(workOrder.getActionItemList().size()>0) {
        		if (actionItemGroupId > 0) {
        			List<ParcelableActionItem> itemList = workOrder.getActionItemList();
        			List<ParcelableActionItem> groupActionItems = new ArrayList<ParcelableActionItem>();
        			if(itemList != null && itemList.size() > 0) {
        				emptyActionItemGroup = true;
    	    			for(ParcelableActionItem item : itemList ) {
    	    				if(item.getActionItemGroupId() == this.actionItemGroupId) {
    	    					if(item.getActionItemId() != actionItem.getActionItemId()) {
    	    						emptyActionItemGroup = false;
    	    					}
    	    				}
    	    			}
        			}
        		}
        	}
        }
		
		// The search text field is shown and the list header hidden, so typed input goes through
		// searchOpenText.
		loadEventSearchText.setVisibility(View.VISIBLE);
		deliveryHeaderText.setVisibility(View.GONE);
		// Each edit runs a local-only lookup, so text that fully matches a default asset acts at
		// once without pressing search, while partial text never queries the server.
		loadEventSearchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				searchOpenText(false);
			}
		});
		
		// The keyboard search action runs the same lookup but falls back to a server scan, or to
		// listing all equipment when the field is empty.
		loadEventSearchText.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					searchOpenText(true);
	                return true;
	            }
				return false;
			}
		});

		

		// Reads searchText, not loadEventSearchText, and lists equipment matching that text in the
		// search panel.
		searchIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
	        	String text = searchText.getText().toString();
	        	searchEquipmentList(text);
			}});
		
		// Must run after workOrder and actionItem are set, since both decide which default assets
		// are loaded.
		updateDefaultAssets();
		
		// True only when an action item exists and its FillMultipleFormsPerAsset option is set.
		fillMultipleFormsPerAsset  =  actionItem != null && actionItem.getBooleanOption("FillMultipleFormsPerAsset");
		
		// Renders using the base class's queryResult; its query type picks the branch, and any
		// type not handled there falls to update(scanMode), which wires the icons and draws the
		// asset list.
		updateFields(queryResult);
    }
    
    
    /**
     * Fills defaultAssetList according to deliverAssetInitializationTypeId. Types 1 and 4 copy
     * assets from the work order at once and return; types 5 and 3 start a query whose result
     * replaces the list later in updateFields. Each QUERY_GET_WORK_ORDER result calls this again,
     * so types 1 and 4 follow the refreshed work order and types 3 and 5 issue a new query.
     */
    public void updateDefaultAssets() {
		if(actionItem != null) {
			deliverAssetInitializationTypeId = actionItem.getIntOption("DeliverAssetInitializationType", 0);
		}
		useNaturalOrientation  = true;
    	if(deliverAssetInitializationTypeId > 0) {
    		// Without a work order or asset list, type 1 falls through to the later checks, none
    		// of which match, so the list is left unchanged.
    		if(deliverAssetInitializationTypeId == 1) { // get assets attached to workorder
		    	if(workOrder != null && workOrder.getAssetList() != null) {
	    			defaultAssetList.clear();
		    		for(ParcelableInstalledProduct asset : workOrder.getAssetList()) {
		    			// Only assets whose work order asset status id is 0 or below are kept;
		    			// statuses 0 and 2, for example, keep just the first asset.
		    			if(asset.getWorkOrderAssetStatusTypeId() <= 0) {
		    				defaultAssetList.add(asset);
		    			}
		    		}
		    		
		    		return;
		    	}
    		}
    		// Only the first generic entity is read. The flag is set even when that entity has no
    		// assets, which leaves defaultAssetList empty.
    		if(deliverAssetInitializationTypeId == 4) { // get assets of the work order's first generic entity
		    	if(workOrder != null && workOrder.getGenericEntityList() != null) {
	    			defaultAssetList.clear();
	            	genericEntityAssetsFlag = true;
	            	if(workOrder.getGenericEntityList().size() > 0) {
	            		ParcelableGenericEntity genericEntity = (ParcelableGenericEntity) workOrder.getGenericEntityList().get(0);
	            		if(genericEntity != null && genericEntity.getAssetList() != null && genericEntity.getAssetList().size() > 0) {
	    		    		for(ParcelableInstalledProduct asset : genericEntity.getAssetList()) {
	    		    			defaultAssetList.add(asset);
	    		    		}
	    		    		return;
	            		}
	            	}
	            	return;
		    	}
    		}
    		if(deliverAssetInitializationTypeId == 5) { // Downloaded asset list for Customer
		    	// Type 5 needs a customer on the work order, yet searchCustomerEquipmentList
		    	// prefers the customer passed in the extras when there is one.
		    	if(workOrder != null && workOrder.getCustomer() != null ) {
		    		searchCustomerEquipmentList();
		    		return;
		    	}
    		} 
    		if(deliverAssetInitializationTypeId == 3) { // Download default asset list from server
    			// This local search shadows the field of the same name; only the list type id is
    			// set on it.
    			ParcelableEquipmentSearch search = new ParcelableEquipmentSearch();
    			search.setSearchListTypeId(deliverAssetInitializationTypeId);
    			searchDefaultAssetList(search);
    		}
    	}
    }
    
    /**
     * Resolves typed or scanned text to an asset in defaultAssetList. On a match, the asset goes
     * to the form list, is sent as serviced, or opens the action item group, depending on the
     * flags. Empty text lists all equipment when a server search is asked for. Whitespace-only text passes the empty check,
     * trims to "", and is then treated as not found.
     */
    private void searchOpenText(boolean doServerSearch) {
    	// The field text is never null here; empty text skips the lookup entirely.
    	String val = loadEventSearchText.getText().toString();
    	if(val != null && !val.isEmpty()) {
    		val = val.trim();
        	// scanLoadItem compares the trimmed text, ignoring case, with each default asset's
        	// serial number, barcode tag and asset tag.
        	ParcelableInstalledProduct asset = scanLoadItem(val);
        	if(asset == null) {
      	      scanContent = val;
      	      // In generic-entity mode no server search happens, even when one is asked for; the
      	      // user only gets a toast.
      	      if (genericEntityAssetsFlag) {
      	    	  Toast.makeText(ServiceAssetsActivity.this, 
      	    			  getResources().getString(R.string.checkpoint_not_found)+ " "+scanContent, Toast.LENGTH_LONG).show();
      	      } else if (doServerSearch){
      	    	  // The server reply arrives in the QUERY_SCAN_EQUIPMENT_LIST branch of
      	    	  // updateFields, which either shows the matches or records scanContent as not
      	    	  // found.
      	    	  scanEquipmentList(val);
      	      }
        	} else {
    	      // Clearing the field fires the TextWatcher again with empty text, which does nothing
    	      // because no server search is asked for.
    	      loadEventSearchText.setText("");


        	// The form list screen takes precedence; the flag is only true when actionItem exists.
        	if(fillMultipleFormsPerAsset) {
	    				Intent intent = new Intent(ServiceAssetsActivity.this, ServiceAssetsFormListActivity.class);
	    				intent.putExtra("actionItem", actionItem);
		                setWorkOrderIntent(intent, workOrder);
		                Log.e("MobiDebug", " set workOrder to extras "+workOrder.getWorkOrderId());
	    				// A new result carrying the current time and the action item's type ids is
	    				// built for the child screen; the local shadows the actionItemResult
	    				// field, which stays unchanged.
	    				ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
	    				actionItemResult.setTimestamp(System.currentTimeMillis());
	    				actionItemResult.setTypeActionItemId(actionItem.getTypeActionItemId());
	    				actionItemResult.setTypeActionItemTypeId(actionItem.getTypeActionItemTypeId());
	   				    intent.putExtra("actionItemResult", actionItemResult);
	    				intent.putExtra("asset", asset);
	    				startActivityForResult(intent, LAUNCH_ACTION_ITEM_GROUP_REQUEST);
					} else {
	            	  // With no other items in the group, the asset is sent as serviced at once
	            	  // and the reply triggers a work order refetch.
	            	  if (emptyActionItemGroup) {
	            		  assetsServiced = true;
	            		  sendWorkOrderAssetServiced(asset, workOrder.getWorkOrderId());
	                  } else {
	        				// Otherwise the group screen opens for this asset; its result in
	        				// onActivityResult refetches the work order on RESULT_OK.
	        				Intent intent = new Intent(ServiceAssetsActivity.this, WorkOrderActionItemGroupActivity.class);
	        				intent.putExtra("groupActionItem", actionItem);
			                setWorkOrderIntent(intent, workOrder);
			                Log.e("MobiDebug", " set workOrder to extras "+workOrder.getWorkOrderId());
	        				ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
	        				actionItemResult.setTimestamp(System.currentTimeMillis());
	        				actionItemResult.setTypeActionItemId(actionItem.getTypeActionItemId());
	        				actionItemResult.setTypeActionItemTypeId(actionItem.getTypeActionItemTypeId());
	       				    intent.putExtra("actionItemResult", actionItemResult);
	       				 intent.putExtra("genericEntityAssetsFlag", genericEntityAssetsFlag);
	        				intent.putExtra("asset", asset);
	        				startActivityForResult(intent, LAUNCH_ACTION_ITEM_GROUP_REQUEST);
	                  }	
					}
        	}
    	} else if (doServerSearch) {
    		// Empty text with a server search asked for lists all equipment in the search panel.
    		searchAllEquipmentList();
    	}
    	
    }
    
    /**
     * Result arrives as QUERY_SEARCH_DEFAULT_ASSET_LIST and replaces defaultAssetList before the
     * asset list is redrawn.
     */
    private void searchDefaultAssetList(ParcelableEquipmentSearch searchEquipment) {
        BaseAsyncTask taskRunner = new BaseAsyncTask(this);
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_DEFAULT_ASSET_LIST);
		request.addAttribute("searchEquipment", searchEquipment);
        taskRunner.execute(request);
    }
    
    /**
     * An empty description asks for all equipment; the list is shown in the search panel.
     */
    private void searchAllEquipmentList() {
        BaseAsyncTask taskRunner = new BaseAsyncTask(this);
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST);
		ParcelableEquipmentSearch searchEquipment = new ParcelableEquipmentSearch();
		searchEquipment.setDesc("");
		request.addAttribute("searchEquipment", searchEquipment);
        taskRunner.execute(request);
    }
    
    /**
     * Result arrives as QUERY_SEARCH_EQUIPMENT_LIST and replaces searchResultList.
     */
    private void searchEquipmentList(String searchString) {
        BaseAsyncTask taskRunner = new BaseAsyncTask(this);
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST);
		ParcelableEquipmentSearch searchEquipment = new ParcelableEquipmentSearch();
		searchEquipment.setDesc(searchString);
		request.addAttribute("searchEquipment", searchEquipment);
        taskRunner.execute(request);
    }
    
    /**
     * The customer passed in the extras is used before the work order's customer; with neither, no
     * request is sent and the screen keeps its current list.
     */
    private void searchCustomerEquipmentList() {

        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER_INSTALLED_PRODUCTS);
        
        if (customer != null) {
    		request.addAttribute("customerId", customer.getCustomerId());

            BaseAsyncTask taskRunner = new BaseAsyncTask(this);
            taskRunner.execute(request);
        } else if (workOrder != null && workOrder.getCustomer() != null ) {
    		request.addAttribute("customerId", workOrder.getCustomer().getCustomerId());

            BaseAsyncTask taskRunner = new BaseAsyncTask(this);
            taskRunner.execute(request);
        }
	}
    
    /**
     * Asks for the forms with form holder type 6, with no progress dialog and no error processing;
     * failure is reported by the toast in updateFields instead.
     */
    public void getAssetForms() {
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);

        request.addAttribute("formHolderType", 6);
        
        BaseAsyncTask taskRunner = new BaseAsyncTask(this);
    	taskRunner.setShowProgressDialog(false);
    	taskRunner.setProcessError(false);
    	
        taskRunner.execute(request);
    }
    /**
     * The reply is cut down in updateFields to assets with no inventory holder or held by the
     * logged-in user or the truck warehouse.
     */
    private void searchAssetProductTypeList(String searchString) {
        BaseAsyncTask taskRunner = new BaseAsyncTask(this);
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_ASSET_PRODUCT_TYPE_LIST);
		ParcelableEquipmentSearch searchEquipment = new ParcelableEquipmentSearch();
		searchEquipment.setDesc(searchString);
		request.addAttribute("searchEquipment", searchEquipment);
        taskRunner.execute(request);
    }
    
    
    /**
     * Used when typed or scanned text has no local match; scanContent must already hold that text
     * for the not-found case.
     */
    private void scanEquipmentList(String searchString) {
    	BaseAsyncTask taskRunner = new BaseAsyncTask(this);
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_EQUIPMENT_LIST);
		ParcelableEquipmentSearch searchEquipment = new ParcelableEquipmentSearch();
		searchEquipment.setDesc(searchString);
		request.addAttribute("searchEquipment", searchEquipment);
        taskRunner.execute(request);
    }
    
    /**
     * Joins the tags into one description, each followed by a semicolon: tags A and B give "A;B;"
     * in whatever order the set yields them. The reply is handled by the multiple-scan branch of
     * updateFields.
     */
    private void scanMultipleTagsFromServer(Set<String> tags) {
    	BaseAsyncTask taskRunner = new BaseAsyncTask(this);
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_MULTIPLE_EQUIPMENT_LIST);
        
        StringBuilder sb = new StringBuilder();
        for(String tag : tags) {
        	sb.append(tag);
        	sb.append(";");
        }
        
		ParcelableEquipmentSearch searchEquipment = new ParcelableEquipmentSearch();
		searchEquipment.setDesc(sb.toString());
		request.addAttribute("searchEquipment", searchEquipment);
        taskRunner.execute(request);

		
	}

	/**
	 * A null event sends nothing. assetsServiced is set before the request, so Done reports it
	 * even if the request later fails; the reply is handled as
	 * QUERY_SEND_WORKORDER_ASSETS_SERVICED_EVENT, which refetches the work order on success.
	 */
	private void querySendDeliveryEvent(ParcelableLoadEvent loadEvent) {
    	if(loadEvent != null) {
    		BaseAsyncTask taskRunner = new BaseAsyncTask(this);
        	 Log.e("MobiDebug", " send delivery event ");
        	 
        	 assetsServiced = true;
        	 

        	 
         	 BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEND_WORKORDER_ASSETS_SERVICED_EVENT);
        	 

         	request.addAttribute("loadEvent", loadEvent);
             taskRunner.execute(request);
    	}
    }

    
    /**
     * Chooses the step before sending. With an action item: its DueDate option opens the due date
     * panel, else a positive entity id opens that form, else the event is sent. With an entity
     * action: its DUE_DATE option or form id do the same. The event is stored in the field first,
     * since those steps send it later.
     */
    private void sendLoadEvent(ParcelableLoadEvent loadEvent) {
		RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
		Log.e("MobiDebug", " app loadEventMobiformId "+app.getLoadEventMobiformId() );
		if(actionItem != null) {
			if(actionItem.getBooleanOption("DueDate")) {
		    	this.loadEvent = loadEvent;
				updateDueDateLayout();					
			} else if(actionItem.getEntityId() > 0) {
				this.loadEvent = loadEvent;
				Intent intent = new Intent(ServiceAssetsActivity.this, FormEditActivity.class);
				intent.putExtra("formId", actionItem.getEntityId());
				intent.putExtra("loadEventFormFlag", true);
				startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
			} else {
				querySendDeliveryEvent(loadEvent);
			}
		} else if (entityActionId > 0) { 
			
			// Finds the entity action with the matching id in the application's list by linear
			// search; with no match the options stay unread and the due date flag stays false.
			Vector entityActionList = app.getEntityActionList();
			EntityActionDTO entityActionDto = null;
			
			if(entityActionList != null) {
				for(int i = 0; i < entityActionList.size(); i++) {
					EntityActionDTO dto = (EntityActionDTO) entityActionList.get(i);
					if(dto != null && dto.getEntityActionId() == entityActionId) {
						entityActionDto = dto;
						break;
					}
				}
			}
			boolean dueDateOptionFlag = false;
			if (entityActionDto != null) {
		    	Map<String, String> optionMap = new HashMap<String, String>();
		    	// An empty or missing options string leaves the map empty, so DUE_DATE falls back
		    	// to false.
		    	if (entityActionDto.getOptions() != null && entityActionDto.getOptions().length() > 0) {
		    		// The anonymous TypeToken subclass keeps the generic map type so Gson can
		    		// build a HashMap of strings.
		    		Type type = new TypeToken<HashMap<String, String>>() {}.getType();
		    		Gson gson = new Gson();
		    		optionMap = gson.fromJson(entityActionDto.getOptions(), type);
		    	}
		    	dueDateOptionFlag = EntityActionDTO.getBooleanOption(optionMap, "DUE_DATE", false);
			}
			
			if(dueDateOptionFlag) {
		    	this.loadEvent = loadEvent;
				updateDueDateLayout();					
			} else if (entityActionMobiFormId > 0) {
				this.loadEvent = loadEvent;
				Intent intent = new Intent(ServiceAssetsActivity.this, FormEditActivity.class);
				intent.putExtra("formId", entityActionMobiFormId);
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
     * Routes each query result by its type: stores lists or objects in fields and redraws the
     * matching panel. Every branch then rebuilds the action menu, so the RFID scan item is present
     * after any result.
     */
    @Override
    public void updateFields(BaseQueryResultsDTO result) {
    	RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
        if (result.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST) {
            queryResult = result;
            ListQueryResultsDTO listResult = (ListQueryResultsDTO)result;
            workOrders = (List<ParcelableWorkOrder>)listResult.getList();
            update(false);
        } else if (result.getQueryType() == QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST) {
        	
            queryResult = result;
            ListQueryResultsDTO listResult = (ListQueryResultsDTO)result;
            searchResultList = (List<ParcelableInstalledProduct>)listResult.getList();
            updateSearchResultList();
        } else if (result.getQueryType() == QueryTypeEnum.QUERY_SEND_WORKORDER_ASSETS_SERVICED_EVENT) {
        	
        	// Success refetches the work order, and that reply redraws the list with the new
        	// serviced record; failure only shows a toast.
        	ObjectQueryResultsDTO objDTO = (ObjectQueryResultsDTO) result;
        	
        	if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
        		
        		getWorkOrder(workOrder.getWorkOrderId(), true);
        	} else {
        		Toast.makeText(ServiceAssetsActivity.this, 
        				getResources().getString(R.string.failed_deliver_event_message), Toast.LENGTH_LONG).show();
        	}
        } else if(result.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER_INSTALLED_PRODUCTS) {
            queryResult = result;
            ListQueryResultsDTO listResult = (ListQueryResultsDTO)result;
            // The customer's installed products become the default asset list.
            defaultAssetList = (List<ParcelableInstalledProduct>)listResult.getList();
            updateLoadItemList(false);
        } else if (result.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER) {
            
            queryResult = result;
            ObjectQueryResultsDTO objResult = (ObjectQueryResultsDTO)result;
            // The new work order replaces the field, then the default assets are worked out again
            // from it before redrawing.
            workOrder = (ParcelableWorkOrder)objResult.getObj();
            updateDefaultAssets();
            updateLoadItemList(false);
        } else if (result.getQueryType() == QueryTypeEnum.QUERY_SEARCH_ASSET_PRODUCT_TYPE_LIST) {
            
        	queryResult = result;
        	
        	ListQueryResultsDTO listResult = (ListQueryResultsDTO)result;
            
            List<ParcelableInstalledProduct> assetList = (List<ParcelableInstalledProduct>)listResult.getList();
            
            // Keeps an asset that has no inventory holder, or is held by the logged-in user as a
            // user holder, or by the truck warehouse as a warehouse holder. Example: holder type
            // user with id 42 is kept when user 42 is logged in and dropped for user 43.
            List<ParcelableInstalledProduct> onTruckAssetList = new ArrayList<ParcelableInstalledProduct>();
            if (assetList != null) {
		    	for (ParcelableInstalledProduct asset: assetList) {
		    		Log.e("MobiDebug","asset id "+asset.getInstalledProductId() +" invEntTypeId "+asset.getInventoryEntityTypeId()+ 
		    			" invEntId "+asset.getInventoryEntityId() + " userId "+app.getLoggedInUserId()+" warehouseId "+app.getTruckWarehouseId());
		    		if (asset.getInventoryEntityId() > 0) {
		    			if (asset.getInventoryEntityTypeId() ==  RalmeToEntityType.USER.getId() &&
		    					asset.getInventoryEntityId() == app.getLoggedInUserId()) {
		    				onTruckAssetList.add(asset);
		    			} else if (asset.getInventoryEntityTypeId() ==  RalmeToEntityType.WAREHOUSE.getId() &&
		    					asset.getInventoryEntityId() == app.getTruckWarehouseId()) {
		    				onTruckAssetList.add(asset);
		    			}
		    		} else {
		    			onTruckAssetList.add(asset);
		    		}
		    	}
		    	
		    	// When the reply list is null, searchResultList keeps its previous contents, but
		    	// the search panel is still shown.
		    	searchResultList = onTruckAssetList;
            }
            updateSearchResultList();
        } else if (result.getQueryType() == QueryTypeEnum.QUERY_SEARCH_DEFAULT_ASSET_LIST) {
            queryResult = result;
            ListQueryResultsDTO listResult = (ListQueryResultsDTO)result;
            defaultAssetList = (List<ParcelableInstalledProduct>)listResult.getList();
            updateLoadItemList(false);
        } else if(result.getQueryType() == QueryTypeEnum.QUERY_SCAN_EQUIPMENT_LIST) {
            queryResult = result;
            ListQueryResultsDTO listResult = (ListQueryResultsDTO)result;
            
            List<ParcelableInstalledProduct> newSearchResultList = (List<ParcelableInstalledProduct>)listResult.getList();
            // Any server match moves to the search panel so the user picks the asset, and a toast
            // says more than one item was found.
            if (newSearchResultList != null && newSearchResultList.size() > 0) {
                searchResultList = newSearchResultList;
            	updateSearchResultList();
            	loadEventSearchText.setText("");
 		      	Toast.makeText(ServiceAssetsActivity.this, getResources().getString(R.string.more_than_one_item_found_for_scan), Toast.LENGTH_LONG).show();
            } else {
        		// No match: scanContent joins the not-found tags and the list is redrawn with the
        		// banner.
        		tagListNotFound.add(scanContent);
      	      loadEventSearchText.setText("");

            	updateLoadItemList(false);

            }
        }  else if (result.getQueryType() == QueryTypeEnum.QUERY_SCAN_MULTIPLE_EQUIPMENT_LIST) {
        	queryResult = result;

      	    // Each multiple-scan reply replaces the banner contents instead of adding to them.
      	    tagListNotFound.clear();
            ListQueryResultsDTO listResult = (ListQueryResultsDTO)result;
            
            List<ParcelableInstalledProduct> newSearchResultList = (List<ParcelableInstalledProduct>)listResult.getList();
            Set<String> tagsFound = new HashSet<String>();
          
            if (newSearchResultList != null && newSearchResultList.size() > 0) {
            	for (ParcelableInstalledProduct asset: newSearchResultList) {
	      	    	boolean productAddedFromWorkOrder = false;
	      	    	// An asset whose asset product type id equals a product id in the work order's
	      	    	// asset product type list goes into the set as that product type's item with
	      	    	// the asset id added; otherwise it goes in as a plain asset item. This branch
	      	    	// reads workOrder without a null check.
	      	    	if (workOrder.getAssetProductTypeList() != null && workOrder.getAssetProductTypeList().size() > 0) {
		      	    	for (ParcelableAssetProductType assetProductType : workOrder.getAssetProductTypeList()) {
		      	    		if (assetProductType.getProductId() == asset.getAssetProductTypeId()) {
		      	    			ParcelableLoadEventItem loadItem = convertToLoadEventItem(assetProductType, workOrder.getWorkOrderId()); 
		      	    			// If an equal item is already in the set, its quantity, serial
		      	    			// numbers and selected assets are copied onto the new item.
		      	    			updateLoadEventItem(loadItem);
		      	    			loadItem.addAsset(asset.getInstalledProductId());
		      	    			loadEventItemSet.add(loadItem);
	    	    				String assetScanCode = convertToLoadEventItem(asset, 0).getScanCode();
	    	    				if(assetScanCode != null && tagsNotFoundLocally.contains(assetScanCode)) {
	    	    					tagsFound.add(assetScanCode);
	    	    				}
		      	    			productAddedFromWorkOrder = true;
		      	    			 break;
		      	    		}
		      	    	}
	      	    	}
	      	    	if (!productAddedFromWorkOrder) {
	      	    		ParcelableLoadEventItem loadItem = convertToLoadEventItem(asset, 0); 
	      	    		loadEventItemSet.add(loadItem);
   	    				if(loadItem.getScanCode() != null && tagsNotFoundLocally.contains(loadItem.getScanCode())) {
   	    					tagsFound.add(loadItem.getScanCode());
   	    				}
	      	    	}
	      		}
            }
            
            // Tags that no returned asset's scan code matched go to the banner. Example: local
            // tags T1 and T2 with one returned asset scanning as T1 leave T2 in the banner.
            for(String tagNotFound : tagsNotFoundLocally) {
            	if(!tagsFound.contains(tagNotFound)) {
            		tagListNotFound.add(tagNotFound);
            		Log.d("MobiDebug", "tagListNotFound adding "+tagNotFound);
            	}
            }
            
          	updateLoadItemList(false);

	    } else if (result.getQueryType() == QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS) {
            // A pickup status reply redraws the list and keeps the current scanMode.
            queryResult = result;
            updateLoadItemList(scanMode);
        } else if (result.getQueryType() == QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH) {
            ObjectQueryResultsDTO objResult = (ObjectQueryResultsDTO)result;
            search = (ParcelableWorkOrderSearch)objResult.getObj();
        } else if (result.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
        	
        	// Set before the status check, so it is true after any reply, failed or not.
        	gotAssetForms = true;
        	
        	if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
        		Log.e("MobiDebug", "asset forms received ");
        		ListQueryResultsDTO listResult = (ListQueryResultsDTO)result;
        		ArrayList<ParcelableMobiForm> forms = (ArrayList<ParcelableMobiForm>)listResult.getList();
        		if (forms != null) {
        			workOrderForms = new ArrayList<ParcelableMobiForm>();
        			for (ParcelableMobiForm detailForm : forms) {
        				// Default forms are left out of both the field and the application's list.
        				if (!detailForm.isDefaultFlag()){
        					workOrderForms.add(detailForm);
        				}
        			}
        			app.setAssetFormList(workOrderForms);
        		}
        	} else {
        		showToast(0, getResources().getString(R.string.get_workorder_forms_failed));
        	}
        } else if (result.getQueryType() == QueryTypeEnum.QUERY_SEND_DELIVERY_EVENT) {
        	
        	ObjectQueryResultsDTO objDTO = (ObjectQueryResultsDTO) result;
        	
        	// On success the screen finishes in both paths below; the action item gets status 3
        	// and a result entity only when the returned event has a positive id.
        	if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
        		Toast.makeText(ServiceAssetsActivity.this, 
        				getResources().getString(R.string.successful_deliver_event_message), Toast.LENGTH_LONG).show();

            	if (actionItem != null) {
                	Intent intent = new Intent();
                	setResult(Activity.RESULT_OK, intent);
                	intent.putExtra("actionItem", actionItem); 
                	if(actionItemResult != null) {
                		ParcelableLoadEvent newLoadEvent = (ParcelableLoadEvent)  objDTO.getObj();
                		if (newLoadEvent != null && newLoadEvent.getLoadEventId() > 0) {
	                		actionItemResult.setEntityTypeId(RalmeToEntityType.ASSET_DELIVERY_EVENT.getId());
	        				actionItemResult.setEntityId(newLoadEvent.getLoadEventId());
	        				actionItemResult.setTimestamp(System.currentTimeMillis());
	                		actionItem.setActionItemStatusId(3);
	                		intent.putExtra("actionItemResult", actionItemResult); 
                		}
                	}
            	} else if (entityActionId > 0) {
                	Intent intent = new Intent();
                	setResult(Activity.RESULT_OK, intent);
                	intent.putExtra("entityActionId", entityActionId); 
                	if(entityActionUpdate != null) {
                		ParcelableLoadEvent loadEvent = (ParcelableLoadEvent)  objDTO.getObj();
                		// The returned event's filled form id, type and id go onto
                		// entityActionUpdate before it is returned.
                		if (loadEvent != null && loadEvent.getLoadEventId() > 0) {
                			entityActionUpdate.setFilledFormId(loadEvent.getFilledFormId());
	                		entityActionUpdate.setEntityTypeId(RalmeToEntityType.ASSET_DELIVERY_EVENT.getId());
	        				entityActionUpdate.setEntityId(loadEvent.getLoadEventId());
	        				intent.putExtra("entityActionUpdate", entityActionUpdate);
                		}
                	}
            	}
        		finish();
        	} else {
        		Toast.makeText(ServiceAssetsActivity.this, getResources().getString(R.string.failed_deliver_event_message), Toast.LENGTH_LONG).show();
        	}
        } else {
            // Every other query type, including ones not listed above, redraws through
            // update(scanMode).
            update(scanMode);
        }
        
        // The menu is rebuilt with seven slots on each result, and only the first, the RFID scan,
        // is filled here.
        actionMenuItems = new ActionMenuItem[7];
        actionMenuItems[0] = new ActionMenuItem(getDrawableId("nav_rfid_over", R.drawable.nav_rfid_over), PrivateLabelConstantsBO.RFID.getName(), R.string.icon_text_rfid_scan, new OnClickListener() {

            @Override
            public void onClick(View v) {
            	// The RFID reader's tag list returns in onActivityResult under SCAN_RFID.
            	goToRfidReader(SCAN_RFID);
            }
        });
        
        createActionMenu();
        
	}
    
    /**
     * Wires the scan and search icons, then draws the asset list. Called on each fallback result,
     * each call replaces the previous listeners; both branches of the flag attach the same search
     * handler.
     */
    public void update(boolean scanMode) {
    	scanDeliverIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		    	  // Clears rapidScan so the scan result is acted on in onActivityResult.
		    	  rapidScan = false;
	        	  scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
			}
    	});
		if (genericEntityAssetsFlag) {
		    searchDeliverIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					searchOpenText(true);
				}
			});
		} else {
		    searchDeliverIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					searchOpenText(true);
		        	
		    	}});
		}
		
    	updateLoadItemList(scanMode);
    }
    
	/**
	 * Shows the search result panel, hides the asset list and due date panel, and draws one row
	 * per search result whose tap follows the same form-list, direct-send or group-screen choice
	 * as the other paths.
	 */
	public void updateSearchResultList() {
		loadItemListScrollView.setVisibility(View.GONE);
		searchResultScrollView.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
        deliverSearchLayout.setVisibility(View.GONE);
        dueDateLayout.setVisibility(View.GONE);
		updateTitle(getResources().getString(R.string.select_assets_for_service));
		inSearchListPanel = true;

		// Done is hidden in this panel; Add New opens the add-asset screen, and a RESULT_OK from
		// it refetches the work order.
		doneButton.setVisibility(View.GONE);
		addNewButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ServiceAssetsActivity.this, AddAssetActivity.class);
				intent.putExtra("addNewAssetInService", true);
				if (workOrder !=null) {
	    			setWorkOrderIntent(intent, workOrder);
    			}
				intent.putExtra("workOrderId", workOrderId);
				startActivityForResult(intent, ADD_ASSET_REQUEST);
			}
			
		});
		
		// Cancel clears the selection and returns to the asset list without sending anything.
		resultCancelButton.setOnClickListener(new OnClickListener() {

			

			@Override
			public void onClick(View arg0) {
				searchLoadItemList.clear();
				updateLoadItemList(false); 
			}
			
		});
		
        searchResultLayout.removeAllViews();
    	Set<ParcelableInstalledProduct> searchResultLoadItemList = new HashSet<ParcelableInstalledProduct>();

    	
        if(searchResultList != null) {
        	Log.e("MobiDebug", "SearchResultList size "+searchResultList.size());
        } 
		if(searchResultList != null) {
			int assetRowCount = 0;
			for(final ParcelableInstalledProduct asset : searchResultList ) {
				// The load item is built only to test membership in searchLoadItemList, which
				// depends on how ParcelableLoadEventItem compares for equality.
				ParcelableLoadEventItem loadItem = convertToLoadEventItem(asset, 0); 
				Log.e("MobiDebug", "Creating search result asset view "+asset.getName());
				boolean itemSelected = searchLoadItemList.contains(loadItem);
	        	
		    	OnClickListener clickListener = new OnClickListener() {
		            public void onClick(View b) {

		            	if (fillMultipleFormsPerAsset) {
		            		
		    				Intent intent = new Intent(ServiceAssetsActivity.this, ServiceAssetsFormListActivity.class);
		    				intent.putExtra("actionItem", actionItem);
			                setWorkOrderIntent(intent, workOrder);
			                Log.e("MobiDebug", " set workOrder to extras "+workOrder.getWorkOrderId());
		    				ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
		    				actionItemResult.setTimestamp(System.currentTimeMillis());
		    				actionItemResult.setTypeActionItemId(actionItem.getTypeActionItemId());
		    				actionItemResult.setTypeActionItemTypeId(actionItem.getTypeActionItemTypeId());
		   				    intent.putExtra("actionItemResult", actionItemResult);
		    				intent.putExtra("asset", asset);
		    				startActivityForResult(intent, LAUNCH_ACTION_ITEM_GROUP_REQUEST);
		          	  } else {
				            if (emptyActionItemGroup) {
				            	  assetsServiced = true;
				            	  sendWorkOrderAssetServiced(asset, workOrder.getWorkOrderId());
				            } else {
				            	Intent intent = new Intent(ServiceAssetsActivity.this, WorkOrderActionItemGroupActivity.class);
				            	intent.putExtra("groupActionItem", actionItem);
				                setWorkOrderIntent(intent, workOrder);
				                Log.e("MobiDebug", " set workOrder to extras "+workOrder);
				            	ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
				            	actionItemResult.setTimestamp(System.currentTimeMillis());
				            	actionItemResult.setTypeActionItemId(actionItem.getTypeActionItemId());
				            	actionItemResult.setTypeActionItemTypeId(actionItem.getTypeActionItemTypeId());
				            	intent.putExtra("actionItemResult", actionItemResult);
				            	intent.putExtra("asset", asset);
				            	startActivityForResult(intent, LAUNCH_ACTION_ITEM_GROUP_REQUEST);
				            }
		          	  }

		            }
		            
		    	};
		    	// Search rows get the same listener twice, their running row index and null for
		    	// the image manager and token, unlike the asset list rows.
		    	LoadItemViewUtil.createAssetView(asset, searchResultLayout, this, clickListener, clickListener, itemSelected, assetRowCount, true, null, null);
		    	assetRowCount++;
			}
			// Reads the scanMode field, as this method takes no parameter; when set, the scanner
			// starts again straight after drawing.
			if(scanMode) {
				scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
			}

        } 
			
	}

	/**
	 * Shows the asset list panel and rebuilds it: first a row for each serviced record on the work
	 * order, then a row for each default asset not already drawn. It also rewires Add and Done and
	 * refreshes the not-found banner; serviceAssetMap is rebuilt here, so Done and the click
	 * handlers see the state of the last redraw.
	 */
	public void updateLoadItemList(boolean scanMode) {
		loadItemListScrollView.setVisibility(View.VISIBLE);
		searchResultScrollView.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        deliverSearchLayout.setVisibility(View.VISIBLE);
        dueDateLayout.setVisibility(View.GONE);
        inSearchListPanel = false;
		if(actionItem != null) {
			updateTitle(actionItem.getDesc());
		} else {
			updateTitle(getResources().getString(R.string.service_assets));
		}

		// The cancel button is relabelled Add; it opens the add-asset screen and marks any action
		// item with status 3 before passing it along.
		cancelButton.setText(getResources().getString(R.string.add));
	
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ServiceAssetsActivity.this, AddAssetActivity.class);
    			intent.putExtra("workOrderId", workOrderId);
				intent.putExtra("addNewAssetInService", true);
    			if(actionItem != null) {
    				actionItem.setActionItemStatusId(3);
        			intent.putExtra("actionItem", actionItem);
    			}
				startActivityForResult(intent, ADD_ASSET_REQUEST);
			}
			
		});
		
		// The add button is relabelled Done; it returns RESULT_OK with the work order, the action
		// item at status 3, the result, updateGroupActionItem and allAssetsDone, then finishes.
		addButton.setText(getResources().getString(R.string.done));
	
		addButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
                
                setWorkOrderIntent(intent, workOrder);

                if (actionItem != null) {
                	actionItem.setActionItemStatusId(3);
        			intent.putExtra("actionItem", actionItem);
        			if (actionItemResult != null) {
        				intent.putExtra("actionItemResult", actionItemResult);
        			}
        			intent.putExtra("updateGroupActionItem", assetsServiced);
        		} 
                
          		// True only when every default asset id has a serviced record. Example: defaults
          		// 10 and 11 with only 10 serviced give false; a null or empty default list gives
          		// true.
          		boolean allAssetsDone = true;
                if(defaultAssetList != null) {
                	for(ParcelableInstalledProduct asset : defaultAssetList ) {
                		if(!serviceAssetMap.containsKey(asset.getInstalledProductId())) {
                			allAssetsDone = false;
                		}
                	}
                }
                
              	intent.putExtra("allAssetsDone", allAssetsDone);
              	intent.putExtra("refreshWorkOrder", true);
        		finish();
			}
			
		});
		
    	
		
        LayoutInflater li;
        Log.e("MobiDebug", " In updateLoadItemList showing work order items ");
        loadItemLayout.removeAllViews();
        li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The banner joins the tags with spaces, passes the text through StringUtil.shortenString
        // with 40, underlines it and opens the not-found dialog when tapped.
        if (tagListNotFound == null || tagListNotFound.isEmpty()) {
        	tagNotFoundLayout.setVisibility(View.GONE);
        } else {
        	tagNotFoundLayout.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            for(final String tagNotFound : tagListNotFound ) {
            	sb.append(tagNotFound+" ");
            }
      	    String content = StringUtil.shortenString(sb.toString(), 40);
    		SpannableString tagsNotFoundDisplay = new SpannableString(content);
    		Log.e("MobiDebug", " tagsNotFound content "+content);
    		tagsNotFoundDisplay.setSpan(new UnderlineSpan(), 0, content.length(), 0);
    		tagsNotFoundText.setText(tagsNotFoundDisplay);
    		tagsNotFoundText.setMovementMethod(LinkMovementMethod.getInstance());
    		tagsNotFoundText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showTagsNotFoundDialog();
				}} );
        }
        
        /* Collect the installed product ids of the default assets */
        Set<Long> assetSet = new HashSet<Long>();

        if(defaultAssetList != null && defaultAssetList.size() > 0) {
            for(ParcelableInstalledProduct asset : defaultAssetList) {
        		assetSet.add(asset.getInstalledProductId());
	        }
		}

        // Ids drawn so far; the default asset loop skips any id already in it.
        Set<Long> assetServicedList = new HashSet<Long>();
        // Rebuilt from scratch so a record missing from the refreshed work order no longer counts
        // as serviced.
        serviceAssetMap = new HashMap<Long, ParcelableWorkOrderAssetServiced>();
        int assetRowCount = 0;
        
        // Serviced rows are drawn checked, and a tap passes the serviced record to the child
        // screen. In generic-entity mode they are recorded in the map but not drawn.
        if(workOrder != null && workOrder.getWorkOrderAssetServicedList() != null) {
			for(final ParcelableWorkOrderAssetServiced assetServiced : workOrder.getWorkOrderAssetServicedList() ) {
				Log.e("MobiDebug", "assetServiced in list "+assetServiced.getAssetId());
        		OnClickListener clickListener = new OnClickListener() {
                    public void onClick(View b) {

                		if (fillMultipleFormsPerAsset) {
		    				Intent intent = new Intent(ServiceAssetsActivity.this, ServiceAssetsFormListActivity.class);
		    				intent.putExtra("actionItem", actionItem);
			                setWorkOrderIntent(intent, workOrder);
			                Log.e("MobiDebug", " set workOrder to extras "+workOrder.getWorkOrderId());
		    				ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
		    				actionItemResult.setTimestamp(System.currentTimeMillis());
		    				actionItemResult.setTypeActionItemId(actionItem.getTypeActionItemId());
		    				actionItemResult.setTypeActionItemTypeId(actionItem.getTypeActionItemTypeId());
		   				    intent.putExtra("actionItemResult", actionItemResult);
		    				intent.putExtra("asset", assetServiced.getAsset());
		    				intent.putExtra("assetServiced", assetServiced);
		    				startActivityForResult(intent, LAUNCH_ACTION_ITEM_GROUP_REQUEST);
		          	  } else {
		                    if(emptyActionItemGroup) {
		                  	  assetsServiced  = true;
		                  	  sendWorkOrderAssetServiced(assetServiced.getAsset(), workOrder.getWorkOrderId());
		                    } else {
				            	Intent intent = new Intent(ServiceAssetsActivity.this, WorkOrderActionItemGroupActivity.class);
				            	intent.putExtra("groupActionItem", actionItem);
				                setWorkOrderIntent(intent, workOrder);
				                Log.e("MobiDebug", " set workOrder to extras "+workOrder);
				            	ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
				            	actionItemResult.setTimestamp(System.currentTimeMillis());
				            	actionItemResult.setTypeActionItemId(actionItem.getTypeActionItemId());
				            	actionItemResult.setTypeActionItemTypeId(actionItem.getTypeActionItemTypeId());
				            	intent.putExtra("actionItemResult", actionItemResult);
		            	   
				            	intent.putExtra("assetServiced", assetServiced);
				            	intent.putExtra("asset", assetServiced.getAsset());
				            	startActivityForResult(intent, LAUNCH_ACTION_ITEM_GROUP_REQUEST);
		                    }
		          	  }
                    }
        		};

        		Log.e("MobiDebug", "assetServiced adding to the list "+assetServiced.getAssetId());
        		assetServicedList.add(assetServiced.getAssetId());
        		serviceAssetMap.put(assetServiced.getAssetId(), assetServiced);
        		if (!genericEntityAssetsFlag) {
	            	LoadItemViewUtil.createAssetView(assetServiced.getAsset(), loadItemLayout, this, clickListener, clickListener, true, assetRowCount, false, drawableManager, tokenId);
	                assetRowCount++;
        		}
			}
        } 
       // Outside generic-entity mode a default asset that is already serviced, or repeats an id
       // drawn earlier, is skipped; in that mode every default asset is drawn, serviced or not.
       if((defaultAssetList != null) && (defaultAssetList.size() > 0)) {
	        for(final ParcelableInstalledProduct asset : defaultAssetList) {
	        	// Skip assets already listed as serviced, unless they belong to a generic entity
	        	if(asset == null || (assetServicedList.contains(asset.getInstalledProductId())&& !genericEntityAssetsFlag)) {
					continue;
	        	}
	        	Log.e("MobiDebug", "assetServiced list does not have "+asset.getInstalledProductId());
	        	// Outside generic-entity mode serviced assets were skipped above, so this is only
	        	// true in generic-entity mode, where it marks the row as checked.
	        	final boolean itemSelected = serviceAssetMap.containsKey(asset.getInstalledProductId());
		    	OnClickListener clickListener2 = new OnClickListener() {
		            public void onClick(View b) {
	
		            	if (fillMultipleFormsPerAsset) {
		    				Intent intent = new Intent(ServiceAssetsActivity.this, ServiceAssetsFormListActivity.class);
		    				intent.putExtra("actionItem", actionItem);
			                setWorkOrderIntent(intent, workOrder);
			                Log.e("MobiDebug", " set workOrder to extras "+workOrder.getWorkOrderId());
		    				ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
		    				actionItemResult.setTimestamp(System.currentTimeMillis());
		    				actionItemResult.setTypeActionItemId(actionItem.getTypeActionItemId());
		    				actionItemResult.setTypeActionItemTypeId(actionItem.getTypeActionItemTypeId());
		   				    intent.putExtra("actionItemResult", actionItemResult);
		    				intent.putExtra("asset", asset);
		    				startActivityForResult(intent, LAUNCH_ACTION_ITEM_GROUP_REQUEST);
		          	  } else {
		                    if(emptyActionItemGroup) {
		                  	  assetsServiced  = true;
		                    	  sendWorkOrderAssetServiced(asset, workOrder.getWorkOrderId());
		                    } else {
				            	Intent intent = new Intent(ServiceAssetsActivity.this, WorkOrderActionItemGroupActivity.class);
				            	intent.putExtra("groupActionItem", actionItem);
				                setWorkOrderIntent(intent, workOrder);
				                Log.e("MobiDebug", " set workOrder to extras "+workOrder);
				            	ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
				            	actionItemResult.setTimestamp(System.currentTimeMillis());
				            	actionItemResult.setTypeActionItemId(actionItem.getTypeActionItemId());
				            	actionItemResult.setTypeActionItemTypeId(actionItem.getTypeActionItemTypeId());
				            	intent.putExtra("actionItemResult", actionItemResult);
		            	   
				            	intent.putExtra("asset", asset);
				            	if(serviceAssetMap.containsKey(asset.getInstalledProductId())) {
			            	   
				            		intent.putExtra("assetServiced", serviceAssetMap.get(asset.getInstalledProductId()));
				            	}
				            	startActivityForResult(intent, LAUNCH_ACTION_ITEM_GROUP_REQUEST);
		                    }
		          	  }
	                }
	    		};
	    		// Recording the id makes later repeats of the same asset skip outside
	    		// generic-entity mode.
	    		assetServicedList.add(asset.getInstalledProductId());
		    	// The second listener given to the row opens the view or edit menu for this asset.
		    	OnClickListener clickListener3 = new OnClickListener() {
		            public void onClick(View b)
		            {
		            	showMenuDialog(asset);
	                }
		    		};
		    	LoadItemViewUtil.createAssetView(asset, loadItemLayout, this, clickListener2, clickListener3, itemSelected, assetRowCount, false, drawableManager, tokenId);
	            assetRowCount++;
	        }
        } 
	}
	
	/**
	 * Offers View (position 0) and Edit (position 1) for one asset. The cancel button shares the
	 * same handler, but the positive button reports DialogInterface.BUTTON_POSITIVE, which is -1,
	 * so neither branch runs and the dialog just closes.
	 */
	protected void showMenuDialog(ParcelableInstalledProduct asset) {
    	
        final Context c = ServiceAssetsActivity.this;
 	    	
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(asset.getName());
        final ArrayAdapter<AdapterItem> adapterArray= new ArrayAdapter<AdapterItem>(c, android.R.layout.select_dialog_item);
        adapterArray.setDropDownViewResource(android.R.layout.simple_list_item_1);
    	RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();

		adapterArray.add( new AdapterItem( 0, getResources().getString(R.string.view)));
		adapterArray.add( new AdapterItem( 1, getResources().getString(R.string.edit)));
		
	    builder.setAdapter(adapterArray, new AssetDialogButtonClickHandler(asset)).setPositiveButton(getResources().getString(R.string.general_cancel), new AssetDialogButtonClickHandler(asset)).create();
	
	    builder.show();
    	
	}

	/**
	 * Returns whether an equal item is already in loadEventItemSet; if so, it copies quantity,
	 * serial numbers and selected assets from the set entry with the same entity id. The
	 * membership test goes by the item's equality, while the copy goes by entity id.
	 */
	public boolean updateLoadEventItem(ParcelableLoadEventItem loadItem) {
		if(loadEventItemSet.contains(loadItem)) {
			for(ParcelableLoadEventItem itemInSet : loadEventItemSet) {
				if(itemInSet.getEntityId() == loadItem.getEntityId()) {
					loadItem.setQty(itemInSet.getQty());
					loadItem.setSerialNumbers(itemInSet.getSerialNumbers());
					loadItem.setAssetListSelectedForAssetProductType(itemInSet.getAssetListSelectedForAssetProductType());
				}
			}
			
			return true;
		}
		
		return false;
	}

	/**
	 * Builds a product type item with quantity 1 whose entity id is the asset product type id.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableAssetProductType assetProductType, long workOrderId) {
    	ParcelableLoadEventItem loadItem = new ParcelableLoadEventItem();
    	loadItem.setEntityId(assetProductType.getAssetProductTypeId());
    	loadItem.setWorkOrderId(workOrderId);
    	loadItem.setEntityTypeId(RalmeToEntityType.ASSET_PRODUCT_TYPE.getId());
   	    loadItem.setQty(1.0);
   	    
		return loadItem;
	}
	
	/**
	 * The scan id and serial numbers come from the barcode tag, or from the serial number when the
	 * barcode tag is null or empty; with neither, both stay unset and the scan code read later is
	 * null. Example: empty barcode and serial S1 give S1.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableInstalledProduct asset, long workOrderId) {
    	ParcelableLoadEventItem loadItem = new ParcelableLoadEventItem();
    	loadItem.setEntityId(asset.getInstalledProductId());
    	loadItem.setEntityTypeId(RalmeToEntityType.ASSET.getId());

    	if (asset.getBarcodeTag() != null && !asset.getBarcodeTag().isEmpty()) {
    		loadItem.setScanId(asset.getBarcodeTag());
    		loadItem.setSerialNumbers(asset.getBarcodeTag());
    	} else if (asset.getSerialNumber() != null && !asset.getSerialNumber().isEmpty()) {
    		loadItem.setScanId(asset.getSerialNumber());
    		loadItem.setSerialNumbers(asset.getSerialNumber());
    	}
    	
    	loadItem.setAsset(asset);
  	    loadItem.setQty(1.0);
		return loadItem;
	}

	/**
	 * A delivery item entry with its total serial numbers and quantity 1.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableDeliveryItem deliveryItem, long workOrderId) {
    	ParcelableLoadEventItem loadItem = new ParcelableLoadEventItem();
    	loadItem.setEntityId(deliveryItem.getDeliveryItemId());
    	loadItem.setWorkOrderId(workOrderId);
    	loadItem.setEntityTypeId(RalmeToEntityType.DELIVERY_ITEM.getId());
    	loadItem.setSerialNumbers(deliveryItem.getSerialNumbersTotal());
  	    loadItem.setQty(1.0);
		return loadItem;
	}
	
	/**
	 * Wraps one asset in a single-item load event with event type 5, load event type 1, the
	 * current time and the logged-in user, and sends it through querySendDeliveryEvent. Unlike the
	 * asset converter above, the serial number is always the asset's serial number, never its
	 * barcode tag.
	 */
	private ParcelableLoadEventItem sendWorkOrderAssetServiced(ParcelableInstalledProduct asset, long workOrderId) {
    	RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
    	ParcelableLoadEventItem loadItem = new ParcelableLoadEventItem();
    	loadItem.setEntityId(asset.getInstalledProductId());
    	loadItem.setWorkOrderId(workOrderId);
    	loadItem.setEntityTypeId(RalmeToEntityType.ASSET.getId());
    	loadItem.setSerialNumbers(asset.getSerialNumber());
  	    loadItem.setQty(1.0);

   	    
   	    ParcelableLoadEvent event = new ParcelableLoadEvent();
		event.setLoadEventDate(System.currentTimeMillis());
    	event.setEventTypeId(5);
    	event.setLoadEventTypeId(1);
		event.setLoadEventUserId(app.getLoggedInUserId());
		event.setWorkOrderId(workOrderId);
		event.getLoadEventItemList().add(loadItem);
		
   	    Log.e("MobiDebug", "Sending sendWorkOrderAssetServiced() "+asset);
		querySendDeliveryEvent(event);
		
		return loadItem;
	}
	
	/**
	 * A part becomes a product item keyed by its product id with quantity 1.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableWorkOrderPart workOrderPart, long workOrderId) {
    	ParcelableLoadEventItem loadItem = new ParcelableLoadEventItem();
    	loadItem.setEntityId(workOrderPart.getProductId());
    	loadItem.setWorkOrderId(workOrderId);
    	loadItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
  	    loadItem.setQty(1.0);
		return loadItem;
	}
	
	
	/**
	 * A product item with no quantity and no work order id set.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableProduct product) {
    	ParcelableLoadEventItem loadItem = new ParcelableLoadEventItem();
    	loadItem.setEntityId(product.getProductId());
    	loadItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
		return loadItem;
	}
	
	/**
	 * Method that gets list of recipients
	 */
	private void getUserList() {
        // updateFields has no branch for QUERY_GET_RECIPIENTS, so the reply falls through to
        // update(scanMode).
        BaseAsyncTask taskRunner = new BaseAsyncTask(this);
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
        taskRunner.execute(request);
	}
	
	
	
	/**
	 * Method which sends Update DeliveryItem Pickup Status to Server
	 */
	protected void updateDeliveryItem(ParcelableDeliveryItem deliveryItems, ParcelableWorkOrder workOrder) {
		// Sent without a progress dialog; the reply redraws the asset list and keeps scanMode.
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS);
		
		request.addAttribute("workOrder", workOrder);
		request.addAttribute("deliveryItem", deliveryItems);
        
		BaseAsyncTask taskRunner = new BaseAsyncTask(this);
		taskRunner.setShowProgressDialog(false);
        taskRunner.execute(request);
	}
	
	/**
	 * Removes edit delivery item dialog from screen
	 */
	public void removeEditDeliveryItemDialog() {
		// removeDialog discards the cached dialog, so the next showDialog with this id builds a
		// new one.
		removeDialog(EDIT_DELIVERY_ITEM_DIALOG_ID);
	}

	
	/**
	 * Removes the product quantity dialog from the screen
	 */
	public void removeLoadItemDialog() {
    	// As above, the next showDialog with this id builds a fresh quantity dialog.
    	removeDialog(PRODUCT_ADD_QTY_DIALOG_ID);
	}
	
	/**
	 * Adds one full-width row holding a header text; the zero width with weight 1 lets the text
	 * take the whole row.
	 */
	private void addHeaderRow(String headerString, TableLayout dialogTableLayout, Context context) {
		TableRow tableRow = new TableRow(context);
		TableLayout.LayoutParams tableRowParams = 
			  new TableLayout.LayoutParams
			  (TableLayout.LayoutParams.FILL_PARENT, 
			   TableLayout.LayoutParams.WRAP_CONTENT);

			int leftMargin=2;
			int topMargin=2;
			int rightMargin=10;
			int bottomMargin=2;

			// Margins are left 2, top 2, right 10 and bottom 2, given in pixels.
			tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
			tableRow.setLayoutParams(tableRowParams);
	
	
        TextView rowText1 = new TextView(context);
        TableRow.LayoutParams textParams3 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f);
        rowText1.setLayoutParams(textParams3);
        rowText1.setText(headerString);
        rowText1.setTextAppearance(context, R.style.propertyHeaderAppearance);
        tableRow.addView(rowText1);
        dialogTableLayout.addView(tableRow);
		
	}
	
	/**
	 * Adds a row with a checkbox taking 20 percent and the label 80 percent of the width. No
	 * listener is attached here, so the box by itself changes no serial number selection.
	 */
	private void addSelectAllRow(String text, TableLayout dialogTableLayout, Context context) {
		TableRow tableRow = new TableRow(context);
		TableLayout.LayoutParams tableRowParams = 
			  new TableLayout.LayoutParams
			  (TableLayout.LayoutParams.FILL_PARENT, 
			   TableLayout.LayoutParams.WRAP_CONTENT);

			int leftMargin=2;
			int topMargin=2;
			int rightMargin=10;
			int bottomMargin=2;

			tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
			tableRow.setLayoutParams(tableRowParams);
		
		CheckBox checkBox = new CheckBox(context);
		TableRow.LayoutParams textParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f);
		checkBox.setLayoutParams(textParams);
		tableRow.addView(checkBox);
		allSerialNmbersChecked = checkBox;

        TextView headerText = new TextView(context);
        TableRow.LayoutParams textParamsHeader = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f);
        headerText.setLayoutParams(textParamsHeader);
        headerText.setText(text);
        tableRow.addView(headerText);

        
        dialogTableLayout.addView(tableRow);
	}
	
	
	/**
	 * Adds a row with a checkbox and serial number; the listener keeps selectedSerialNumbers in
	 * step with the box.
	 */
	private void addSerialNumberCheckRow(final String serialNumber, TableLayout dialogTableLayout, Context context, String serialNumbersDelivered) {
		TableRow tableRow = new TableRow(context);
		TableLayout.LayoutParams tableRowParams = 
			  new TableLayout.LayoutParams
			  (TableLayout.LayoutParams.FILL_PARENT, 
			   TableLayout.LayoutParams.WRAP_CONTENT);

			int leftMargin=2;
			int topMargin=2;
			int rightMargin=10;
			int bottomMargin=2;

			tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
			tableRow.setLayoutParams(tableRowParams);
			
		CheckBox checkBox = new CheckBox(context);
		TableRow.LayoutParams textParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f);
		checkBox.setLayoutParams(textParams);
		tableRow.addView(checkBox);
		
		// The listener is attached before setChecked below, so pre-checking a delivered serial
		// number also adds it to selectedSerialNumbers.
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					selectedSerialNumbers.add(serialNumber);
				} else {
					if(selectedSerialNumbers.contains(serialNumber)) {
						selectedSerialNumbers.remove(serialNumber);
					}
				}
			}
		});
		
		// This is a substring test on the delivered string: delivered "A123,B4" pre-checks both
		// "A123" and "A12".
		if (serialNumbersDelivered.contains(serialNumber)) {
			checkBox.setChecked(true);
		}
		
		serialNumberCheckBoxList.add(checkBox);

        TextView serialNumberText = new TextView(context);
        TableRow.LayoutParams textParamsHeader = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f);
        serialNumberText.setLayoutParams(textParamsHeader);
        serialNumberText.setText(serialNumber);
        tableRow.addView(serialNumberText);

        dialogTableLayout.addView(tableRow);
	}
	
	/**
	 * Handles the results of the activities started from this screen
	 */
	@Override
    public void onActivityResult (int requestCode,
                                                int resultCode,
                                                Intent data) {
		 // Clearing the field fires the TextWatcher below. With empty text and no server search
		 // asked for, searchOpenText() does nothing, so setText("") here and in the scan handlers
		 // starts no equipment query.
		 loadEventSearchText.setText("");
		// A filled form id is put on the held loadEvent, which is then sent; a cancelled form or
		// missing extras sends nothing.
		if (requestCode == LOAD_EVENT_MOBIFORM) {
			if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
				long filledFormId = data.getLongExtra("filledFormId", 0);
				if(loadEvent != null) {
					loadEvent.setFilledFormId(filledFormId);
					querySendDeliveryEvent(loadEvent);
				}
			}
		}else if (requestCode == PICK_CHECKOUT_CUSTOMER) {
			if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
				long customerId = data.getLongExtra("customerId", 0);
				if(loadEvent != null) {
					loadEvent.setCustomerId(customerId);
					querySendDeliveryEvent(loadEvent);
				}
			}
		} else if (requestCode == ADD_ASSET_REQUEST) {
			if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
				getWorkOrder(workOrderId, true);
			} 
		} else if (requestCode == SCAN_DELIVERY_ITEMS_REQUESTCODE) {
			  // Acts only on non-blank content while rapidScan is false. An unmatched scan shows a
			  // toast in generic-entity mode or starts a server scan; a match is sent as serviced
			  // when the group is empty or else opens the group screen. This path chooses only
			  // between those two and does not read fillMultipleFormsPerAsset.
			  if (resultCode == Activity.RESULT_OK) {
				    String contents = data.getStringExtra("SCAN_RESULT");
				    String format = data.getStringExtra("SCAN_RESULT_FORMAT");
				    Log.e("MobiDebug", "scan content "+contents + "rapidSCan "+rapidScan);
				    
				    if(contents != null && contents.trim().length() > 0 && !rapidScan) {
				        ParcelableInstalledProduct asset = scanLoadItem(contents);
				        Log.e("MobiDebug", "foundScanResult "+asset);
				        
				        if(asset == null) {
				      	      scanContent = contents;
				      	      if (genericEntityAssetsFlag) {
				      	    	  Toast.makeText(ServiceAssetsActivity.this, 
				      	    			  getResources().getString(R.string.checkpoint_not_found)+ " "+scanContent, Toast.LENGTH_LONG).show();
				      	      }
				      	      else{
				      	    	  scanEquipmentList(contents);
				      	      }
			        	} else {
			      	      loadEventSearchText.setText("");

			      	      Log.e("MobiDebug", "Sending sendWorkOrderAssetServiced() "+emptyActionItemGroup);
			              if(emptyActionItemGroup) {
	            		  	  assetsServiced  = true;
			                  sendWorkOrderAssetServiced(asset, workOrder.getWorkOrderId());
			              } else {
			      	    	  Log.e("MobiDebug", "Sending WorkOrderActionItemGroupActivity ");
				            	Intent intent = new Intent(ServiceAssetsActivity.this, WorkOrderActionItemGroupActivity.class);
				            	intent.putExtra("groupActionItem", actionItem);
				                Log.e("MobiDebug", " set workOrder to extras "+workOrder.getWorkOrderId());
				                setWorkOrderIntent(intent, workOrder);
				            	ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
				            	actionItemResult.setTimestamp(System.currentTimeMillis());
				            	actionItemResult.setTypeActionItemId(actionItem.getTypeActionItemId());
				            	actionItemResult.setTypeActionItemTypeId(actionItem.getTypeActionItemTypeId());
				            	intent.putExtra("actionItemResult", actionItemResult);
			            	   
				            	intent.putExtra("asset", asset);
				            	startActivityForResult(intent, LAUNCH_ACTION_ITEM_GROUP_REQUEST);

			              }
			        	}
			        	// scanContent holds the scanned text after both outcomes, matched or not.
			        	scanContent = contents;
				    } 
			} else {
					// A cancelled or failed scan only logs and clears scanMode.
					if(!rapidScan || scanContent.trim().length() <= 0) {
						Log.e("MobiDebug", "No scan content found. Click on search icon  to search");
					}

			    scanMode = false;
			}
		} else if (requestCode == LAUNCH_ACTION_ITEM_GROUP_REQUEST) {
			// RESULT_OK refetches the work order so the new serviced record shows; anything else
			// redraws from the current data.
			Log.e("MobiDebug", " resultCode "+resultCode);
			 // Call WO to populate the list
			if (resultCode == Activity.RESULT_OK) {
				getWorkOrder(workOrder.getWorkOrderId(), true);
		   }
			else {
				  updateLoadItemList(false);
			  }
		} else if (requestCode == SCAN_RFID) {
			// Tag ids are joined with semicolons and matched locally; each matched asset is sent
			// as serviced with its own request, but only when the group is empty, and unmatched
			// tags are dropped. Example: tags T1 and T2 with only T1 among the defaults send one
			// event for T1.
			if (resultCode == Activity.RESULT_OK && data.hasExtra("rfidTagList")) {
				ArrayList<ParcelableRfidTag> rfidTagList = data.getParcelableArrayListExtra("rfidTagList");
				StringBuilder tagIdList = new StringBuilder();
				if(rfidTagList != null) {
					for (ParcelableRfidTag rfidTag : rfidTagList) {
						tagIdList.append(rfidTag.getTagId()+";");
					}
					List<ParcelableInstalledProduct> assetList = scanLoadMultiple(tagIdList.toString());
					if(assetList != null && !assetList.isEmpty()) {
						
						for (ParcelableInstalledProduct asset : assetList ) {
		      	      	      loadEventSearchText.setText("");

		      	      		  Log.e("MobiDebug", "Sending sendWorkOrderAssetServiced() "+emptyActionItemGroup);
		      	      		  if (emptyActionItemGroup) {
		      	      			  assetsServiced = true;
		      	      			  sendWorkOrderAssetServiced(asset, workOrder.getWorkOrderId());
		      	      		  } 
            		
						}
					} 
				}

			} else {
			    scanMode = false;
			}
		}
	}
	
	

	/**
	 * Splits the text on semicolons and returns the default assets matched by each piece, in scan
	 * order, one entry per matching piece. String.split drops trailing empty pieces, so "T1;T2;"
	 * yields T1 and T2; an empty leading piece matches nothing.
	 */
	public List<ParcelableInstalledProduct> scanLoadMultiple(String contents) {

		List<ParcelableInstalledProduct> assetList = new ArrayList<ParcelableInstalledProduct>();
         Set<String> tagsNotFoundLocally = new HashSet<String>();
    	 
         
    	 if(contents != null && contents.trim().length() > 0) {
    		  String [] scanList = contents.split(";");
    		  if(scanList != null && scanList.length > 0) {
	    		  for (String scannedTag : scanList ) {
	    			    ParcelableInstalledProduct asset = scanLoadItem(scannedTag);
	    			    if(asset != null) {
	    			    	assetList.add(asset);
	    			    } 
	          	    	
	    		    }
    		  }

    	    }
		return assetList;
	}

	/**
	 * Returns the first default asset, in list order, whose serial number, barcode tag or asset
	 * tag equals the text ignoring case; blank text or no match gives null. The text is not
	 * trimmed here, so " S1" does not match S1.
	 */
	public ParcelableInstalledProduct scanLoadItem(String contents) {
		
  	      Log.e("MobiDebug", "scan content "+contents);
	
	    	if(contents != null && contents.trim().length() > 0) {
	      	      
	      	    if(defaultAssetList != null) {
	      	      for (ParcelableInstalledProduct asset: defaultAssetList) {
	      	    	  Log.e("MobiDebug","Asset tag "+asset.getAssetTag() +" sn "+asset.getSerialNumber()+" contents "+contents);
	      	    	  if(contents.equalsIgnoreCase(asset.getSerialNumber())
	      	    		  || contents.equalsIgnoreCase(asset.getBarcodeTag())
	      	    		  || contents.equalsIgnoreCase(asset.getAssetTag()))
	      	    			  return asset;
	      	      	}
	  		      	
	      	    } 

   	       } 
		return null;
	}
	
	
	/**
	 * Builds the date picker starting at dYear, dMonth and dDay. showDialog reuses the dialog
	 * built on its first call, so this start date applies only to that first build.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DATE_DIALOG_ID) {
			return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					dYear = year;
					dMonth = monthOfYear;
					dDay = dayOfMonth;
					Calendar c = Calendar.getInstance();
					// Only year, month and day are set, so the time of day stays at the current
					// time.
					c.set(dYear, dMonth, dDay);
					dueDateText.setText(SimpleDateUtil.formatShortDate(ServiceAssetsActivity.this, c.getTimeInMillis()) + "");
				}
			}, dYear, dMonth, dDay);
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Shows only the due date panel, with today as the default date and as the picker's state. OK
	 * stores the chosen date on entityActionUpdate and loadEvent, then opens the form or sends the
	 * event; Cancel does the same without a date.
	 */
	public void updateDueDateLayout() {
		loadItemListScrollView.setVisibility(View.GONE);
		searchResultScrollView.setVisibility(View.GONE);
        searchLayout.setVisibility( View.GONE);
        deliverSearchLayout.setVisibility( View.GONE);
        dueDateLayout.setVisibility(View.VISIBLE);
      	
        Calendar cal = Calendar.getInstance();
        String defaultDateStr = SimpleDateUtil.formatShortDate(this, cal.getTimeInMillis());
        
         dYear = cal.get(Calendar.YEAR);
         dMonth = cal.get(Calendar.MONTH);
         dDay = cal.get(Calendar.DAY_OF_MONTH);

		dueDateText.setText(""+defaultDateStr);
	    
      	
	  	dueDateText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			} });
	  	
		
		dueDateOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String dueDate = dueDateText.getText().toString();
				// The field is filled with today's date above, so this check passes unless the
				// text has been cleared.
				if (dueDate != null && dueDate.length() > 0) {
					Calendar cal = Calendar.getInstance();
					cal.set(dYear, dMonth, dDay);

					if (entityActionUpdate != null) {
						entityActionUpdate.setDueDate(cal.getTime().getTime());
					}
					dueDateLayout.setVisibility(View.GONE);
					if(loadEvent != null) {
						loadEvent.setDueDate(cal.getTime().getTime());
					}
					if (actionItem != null) {
						if(actionItem.getEntityId() > 0) {
							Intent intent = new Intent(ServiceAssetsActivity.this, FormEditActivity.class);
							intent.putExtra("formId", actionItem.getEntityId());
							intent.putExtra("loadEventFormFlag", true);
							startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
						} else {
							querySendDeliveryEvent(loadEvent);
						}
					} else if (entityActionId > 0) {
						if (entityActionMobiFormId > 0) {
							Intent intent = new Intent(ServiceAssetsActivity.this, FormEditActivity.class);
							intent.putExtra("formId", entityActionMobiFormId);
							intent.putExtra("loadEventFormFlag", true);
							startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
						} else {
							querySendDeliveryEvent(loadEvent);
						}
					} else {
						querySendDeliveryEvent(loadEvent);
					}
				}
			}
		});
		dueCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (actionItem != null) {
					if(actionItem.getEntityId() > 0) {
						Intent intent = new Intent(ServiceAssetsActivity.this, FormEditActivity.class);
						intent.putExtra("formId", actionItem.getEntityId());
						intent.putExtra("loadEventFormFlag", true);
						startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
					} else {
						querySendDeliveryEvent(loadEvent);
					}
				} else if (entityActionId > 0) { 
					if (entityActionMobiFormId > 0) {
						Intent intent = new Intent(ServiceAssetsActivity.this, FormEditActivity.class);
						intent.putExtra("formId", entityActionMobiFormId);
						intent.putExtra("loadEventFormFlag", true);
						startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
					} else {
						querySendDeliveryEvent(loadEvent);
					}
				} else {
					querySendDeliveryEvent(loadEvent);
				}
			}
		});
		
		
	}

	/**
	 * Lists the not-found tags, numbered from 1; tapping a tag does nothing and Cancel closes the
	 * dialog. Add appears only when some tag is non-empty and opens the add-asset screen with
	 * tagToAdd, the last tag the set yielded, in an order HashSet does not define.
	 */
	protected void showTagsNotFoundDialog() {
		 
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.tags_not_found));

		final ArrayAdapter<AdapterItem> adapterArray = new ArrayAdapter<AdapterItem>(
				ServiceAssetsActivity.this,
				android.R.layout.select_dialog_item);
		adapterArray
				.setDropDownViewResource(android.R.layout.simple_list_item_1);
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();

		tagToAdd = null; 
		if (tagListNotFound != null) {
			int i = 1;
			for (String tagNotFound : tagListNotFound) {
				adapterArray.add(new AdapterItem(i, tagNotFound));
				tagToAdd = tagNotFound; 
				i++;
			}
		}

		builder.setAdapter(adapterArray, new TagsDialogButtonClickHandler());
		builder.setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        dialog.cancel();
		    }
		});
		if (tagToAdd != null && !tagToAdd.isEmpty()) {
			builder.setPositiveButton(R.string.general_add, new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			    	Intent intent = new Intent(ServiceAssetsActivity.this, AddAssetActivity.class);
					intent.putExtra("addNewAssetInService", true);
					intent.putExtra("assetTagToAdd", tagToAdd);
					intent.putExtra("workOrderId", workOrderId);
					startActivityForResult(intent, ADD_ASSET_REQUEST);
			    }
			});
		}
		builder.create();

		builder.show();
	}
    
    /**
     * Handles a tap on a listed tag; it takes no action.
     */
    private class TagsDialogButtonClickHandler implements
 			DialogInterface.OnClickListener {
 		public TagsDialogButtonClickHandler() {
 		}

 		@Override
 		public void onClick(DialogInterface dialog, int clicked) {
 			// Selecting a tag from the list does nothing
 		}

 	}
    
    /**
     * Handles the asset menu: position 0 opens the group screen with the asset and its serviced
     * record when one is known, position 1 opens the edit screen. onActivityResult has no branch
     * for the edit request code, so returning from edit only clears the search field.
     */
    private class AssetDialogButtonClickHandler implements
    	DialogInterface.OnClickListener {
    	
    	private ParcelableInstalledProduct asset;
    	
    	
		public AssetDialogButtonClickHandler(ParcelableInstalledProduct asset) {
			this.asset = asset;
		}

		@Override
    	public void onClick(DialogInterface dialog, int clicked) {
    		if (clicked == 0) {
				Intent intent = new Intent(ServiceAssetsActivity.this, WorkOrderActionItemGroupActivity.class);
				intent.putExtra("groupActionItem", actionItem);
				setWorkOrderIntent(intent, workOrder);
                Log.e("MobiDebug", " set workOrder to extras "+workOrder.getWorkOrderId());
            	ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
            	actionItemResult.setTimestamp(System.currentTimeMillis());
            	actionItemResult.setTypeActionItemId(actionItem.getTypeActionItemId());
            	actionItemResult.setTypeActionItemTypeId(actionItem.getTypeActionItemTypeId());
    	    	intent.putExtra("actionItemResult", actionItemResult);
	    	   
    	    	intent.putExtra("asset", asset);
            	if(serviceAssetMap.containsKey(asset.getInstalledProductId())) {
    	    	   
            		intent.putExtra("assetServiced", serviceAssetMap.get(asset.getInstalledProductId()));
            	}
            	startActivityForResult(intent, LAUNCH_ACTION_ITEM_GROUP_REQUEST);
    		} else if (clicked == 1) {
				Intent intent = new Intent(ServiceAssetsActivity.this, AddAssetActivity.class);
           		intent.putExtra("installedProduct", asset);
				intent.putExtra("addNewAssetInService", true);
				intent.putExtra("workOrderId", workOrderId);
				startActivityForResult(intent, VIEW_EQUIPMENT_REQUESTCODE);
            	
    		}
    	}

    }
    
	

    /**
     * Make a query to get the work order details
     * @param workOrderId
     */
    protected void getWorkOrder(final long workOrderId, boolean refresh) {
        
        // Asks for the work order by id as objId with refresh true and without error processing;
        // the QUERY_GET_WORK_ORDER reply replaces workOrder, recomputes the default assets and
        // redraws the list.
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORK_ORDER);
        
        request.addAttribute("objId", workOrderId);
        request.addAttribute("refresh", true);
        BaseAsyncTask taskRunner = new BaseAsyncTask(this);
    	taskRunner.setProcessError(false);
    	
        taskRunner.execute(request);
    }





}
