/*
 * Lists the generic entities of one work order for servicing and lets the user pick one by typing,
 * camera scan, RFID read or server search. A picked entity either gets a serviced event recorded
 * at once or is opened in the action item group screen. createUI reads the launching extras and
 * binds views, and async results come back through updateFields, which branches on the query type.
 * A successful serviced event reloads the work order, and each reload refreshes
 * defaultGenericEntityList and redraws through updateLoadItemList, which also rebuilds
 * serviceGenericEntityMap. Optional due date and form steps keep a pending load event in a field
 * until it is sent.
 */
package com.ralmeto.devices.android.ui.activities;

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
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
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
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntityOption;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntitySearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEventItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRfidTag;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderGenericEntityServiced;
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

/**
 * Relies on inherited members such as layoutId, title, queryResult, actionMenuItems, serverIp,
 * ssl, scan, goToRfidReader, getWorkOrderFromExtras and setWorkOrderIntent. Requests are run with
 * BaseAsyncTask, and updateFields handles their result types.
 */
public class ServiceGenericEntityActivity extends BaseActivity   {

	/**
	 * Dialog ids go to showDialog, removeDialog and onCreateDialog; request codes go to
	 * startActivityForResult and are matched in onActivityResult, so two request codes sharing a
	 * value would route one screen's reply into the other's branch.
	 */
	static final int DATE_DIALOG_ID = 7;
	private static final int SEARCH_WORKORDER_DIALOG_ID = 2;
	private static final int WORKORDER_LIST_DETAILS = 1942;
	private static final int EDIT_DELIVERY_ITEM_DIALOG_ID = 1956;
	private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;
	private static final int PRODUCT_ADD_QTY_DIALOG_ID = 1958;
	private static final int LOAD_EVENT_MOBIFORM = 1959;
	private static final int PICK_CHECKOUT_CUSTOMER = 1961;
	private static final int ADD_ASSET_REQUEST = 1962;
	private static final int LAUNCH_ACTION_ITEM_GROUP_REQUEST = 1963;
	private static final int SCAN_RFID = 1965;
	private static final int VIEW_EQUIPMENT_REQUESTCODE = 1964;
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private static final long DAY_IN_MILLIS = 86400000L;

	/**
	 * Filled from a QUERY_SAVED_WORKORDER_SEARCH result in updateFields.
	 */
	protected ParcelableWorkOrderSearch search = null;

	private WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();
	
	private LinearLayout loadItemLayout;
	private LinearLayout searchLayout;
	private LinearLayout searchResultLayout;
	private ImageView searchIcon;
	protected TextView deliveryHeaderText;
	private EditText searchText;
	private Button cancelButton ;
	private Button doneButton ;
	private Button addButton ;
	protected Button addNewButton;
	private Button resultCancelButton ;
	private EditText assignedDateText = null;
	private long currentDate = System.currentTimeMillis();
	private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
	private Dialog workOrderSearchDialog = null;
	private LinearLayout deliveryListLayout = null;
	private ListAdapter adapter = null;
	private CheckBox allSerialNmbersChecked;
	/**
	 * Collects each serial number check box built by addSerialNumberCheckRow.
	 */
	private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();
	/**
	 * Serial numbers whose boxes are checked; the listener in addSerialNumberCheckRow adds and
	 * removes entries as boxes change.
	 */
	private Set<String> selectedSerialNumbers = new HashSet<String>();
	/**
	 * When true, updateSearchResultList reopens the scanner right after drawing results; a
	 * cancelled camera scan or an RFID reply without tags sets it back to false.
	 */
	private boolean scanMode = false;
	private boolean assetFlag = true;
	private boolean partsFlag = true;
	private boolean deliveryItemsFlag = true;
	private boolean workOrderItemsFlag = true;
	private RelativeLayout searchResultScrollView;
	private RelativeLayout loadItemListScrollView;
	/**
	 * Launching action item: its description becomes the title, its group id drives
	 * emptyActionItemGroup, and its options choose the due date, form and entity option.
	 */
	private ParcelableActionItem actionItem = null;
	/**
	 * Result record passed in by the caller; the Done button returns it, and a successful
	 * QUERY_SEND_DELIVERY_EVENT fills it with the delivery event id.
	 */
	private ParcelableActionItemResult actionItemResult = null;
	private long loadEventUserId = 0;
	
	/**
	 * Pending event: sendLoadEvent stores it here while a due date or form is collected, and
	 * onActivityResult sends it once the form returns a filled form id.
	 */
	private ParcelableLoadEvent loadEvent;

	private ImageView scanIcon;

	private EditText loadEventSearchText;
	private ImageView searchDeliverIcon;
	private ImageView scanDeliverIcon;
	private LinearLayout deliverSearchLayout;
	private ParcelableLoadEventItem currentLoadEventItem;
	private LinearLayout tagNotFoundLayout;

	/**
	 * Items built from multi-scan results; updateLoadEventItem reads it to carry quantity, serial
	 * numbers and selected assets over to a new item with the same entity id.
	 */
	private Set<ParcelableLoadEventItem> loadEventItemSet = new HashSet<ParcelableLoadEventItem>();
	private List<ParcelableProduct> freeLoadProductList = new ArrayList<ParcelableProduct>();
	/**
	 * Last non-empty QUERY_GET_GENERIC_ENTITY_LIST result, drawn by updateSearchResultList.
	 */
	private List<ParcelableGenericEntity> searchResultList = new ArrayList<ParcelableGenericEntity>();
	private Set<ParcelableLoadEventItem> searchLoadItemList = new HashSet<ParcelableLoadEventItem>();

	/**
	 * True while the search result panel shows; updateLoadItemList sets it back to false.
	 */
	private boolean inSearchListPanel=false;
	
	private ParcelableCustomer customer;
	private long customerId = 0;

	private ParcelableEntityAction entityAction ;
	private ParcelableEntityActionUpdate entityActionUpdate ;
	/**
	 * Used when no action item was passed: sendLoadEvent looks up this id's options in the
	 * application's entity action list, and a successful delivery event returns it to the caller.
	 */
	private long entityActionId = 0;
	/**
	 * Form to fill before sending on the entity action path; 0 means sending without a form.
	 */
	private long entityActionMobiFormId = 0;
	
	protected EditText dueDateText;
	protected Button dueDateOk;
	protected Button dueCancel;
	protected TableLayout dueDateLayout;
	/**
	 * Date picker state; dMonth is zero based as in Calendar, so March is 2. Set to today by
	 * updateDueDateLayout and to the picked date in onCreateDialog.
	 */
	int dYear;
	int dMonth;
	int dDay;
	 /**
	  * Tags that neither the local list nor the server matched; updateLoadItemList shows them as
	  * an underlined line and showTagsNotFoundDialog lists them.
	  */
	 protected Set<String> tagListNotFound = new HashSet<String>();
	private TextView tagsNotFoundText;

	private ParcelableWorkOrder workOrder;
	private ParcelableWorkOrder currentWorkOrder;
	private ParcelableWorkOrderPart currentWorkOrderPart;
	private ParcelableDeliveryItem currentDeliveryItem ;
	private int deliverAssetInitializationTypeId=0;
	private List<ParcelableGenericEntity> defaultGenericEntityList = new ArrayList<ParcelableGenericEntity>();
	
	private List<ParcelableRecipient> recipientList; 
	private boolean rapidScan = false;
	/**
	 * Tags already missed locally; a QUERY_SCAN_MULTIPLE_EQUIPMENT_LIST reply moves those the
	 * server did not match into tagListNotFound.
	 */
	protected Set<String> tagsNotFoundLocally = new HashSet<String>();
	/**
	 * Set by showTagsNotFoundDialog to the last tag it lists and read by that dialog's Add button.
	 */
	private String tagToAdd = "";
	/**
	 * Last tag with no local match; added to tagListNotFound when the server name search returns
	 * nothing.
	 */
	private String scanContent;
	private String workOrdersTitle;
	List<ParcelableWorkOrder> workOrders = null;

	private List<ParcelableGenericEntity> workOrderGenericEntityList = new ArrayList<ParcelableGenericEntity>();

	private Set<Long> workOrderLoadedGenericEntityIdSet = new HashSet<Long>();
	
	private Map<Long,Double> loadedAssetTypeCountMap = new HashMap<Long, Double>();
	
	private ParcelableGenericEntity currentGenericEntity;
	/**
	 * Set true whenever a serviced event is sent; the Done button returns it as
	 * updateGroupActionItem.
	 */
	private boolean genericEntityServiced = false;
	
	/**
	 * Group of the launching action item; left at 0 when the item has no group, which keeps
	 * emptyActionItemGroup false.
	 */
	private long actionItemGroupId;

	/**
	 * True when the launching action item is the only one in its group on the work order; then
	 * choosing an entity sends a serviced event at once instead of opening
	 * WorkOrderActionItemGroupActivity.
	 */
	private boolean emptyActionItemGroup = false;
	/**
	 * When true, an unmatched tag only raises a toast with no server search, and default entities
	 * are drawn even when already in the serviced list.
	 */
	private boolean genericEntityAssetsFlag = false;

	/**
	 * Serviced records keyed by generic entity id, rebuilt on every updateLoadItemList; it marks
	 * rows as serviced, supplies the genericEntityServiced extra and decides allAssetsDone.
	 */
	private Map<Long, ParcelableWorkOrderGenericEntityServiced> serviceGenericEntityMap = new HashMap<Long, ParcelableWorkOrderGenericEntityServiced>();

	private ParcelableGenericEntity genericEntity;
	/**
	 * Configured with the server address and SSL setting in createUI and passed, with tokenId, to
	 * LoadItemViewUtil for each row of the main list.
	 */
	private DrawableManager drawableManager = new DrawableManager();
	private String tokenId;
	/**
	 * Forms from QUERY_GET_WORKORDER_FORMS whose default flag is off; also stored on the
	 * application.
	 */
	private ArrayList<ParcelableMobiForm> workOrderForms = new ArrayList<ParcelableMobiForm>();

	/**
	 * Set once any forms reply arrives, whether or not it succeeded.
	 */
	private boolean gotAssetForms = false;

	/**
	 * Taken from the work order extra in createUI and left at 0 without one; sent with add and
	 * edit requests and used for reloads after them.
	 */
	private long workOrderId = 0;

	/**
	 * Read from the action item option GenericEntityOptionId, 0 when absent; sent with server name
	 * searches and used to look up the option handed to the add screen.
	 */
	private long genericEntityOptionId = 0;

	private ParcelableGenericEntity initialGenericEntity;
	 
	
	/**
	 * Reads the launching extras, inflates the layout, binds views and listeners and works out
	 * emptyActionItemGroup, then fills defaultGenericEntityList and draws through updateFields
	 * with the inherited queryResult.
	 */
	@Override
	public void createUI() {
		// layoutId must be set before setContentView below uses it.
		layoutId = R.layout.service_assets;	
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		
		// Default title, replaced by the action item's description when one is passed.
		workOrdersTitle = getResources().getString(R.string.service_assets);

		Bundle extras = this.getIntent().getExtras();

		if (extras != null) {		
			if (extras.containsKey("actionItem")) {
				actionItem = extras.getParcelable("actionItem");
				workOrdersTitle = actionItem.getDesc();

				if (actionItem!=null && actionItem.getActionItemGroupId()>0) {
					actionItemGroupId = actionItem.getActionItemGroupId();
				}
				
				if(actionItem!=null) {
					genericEntityOptionId = actionItem.getLongOption("GenericEntityOptionId", 0);
				}
			}
			
			if (extras.containsKey("actionItemResult")) {
				actionItemResult = extras.getParcelable("actionItemResult");
			}			
			
			if(extras.containsKey("entityActionId")){				
				entityActionId = extras.getLong("entityActionId");
			}
			if(extras.containsKey("entityActionMobiFormId")){				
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
			
			// The inherited helper reads the work order extra; workOrderId stays 0 when it yields
			// null.
			workOrder = this.getWorkOrderFromExtras(extras);
			if(workOrder!=null){
				workOrderId = workOrder.getWorkOrderId();
			}
			if (extras.containsKey("genericEntity")) {
				genericEntity = (ParcelableGenericEntity)extras.getParcelable("genericEntity");				
			}	
			
		}

		title = workOrdersTitle;

		// setContentView must run before the findViewById calls below, which find nothing without
		// it.
		this.setContentView(layoutId);
		
		// Fresh empty event; sendLoadEvent replaces it with the event being sent before a due date
		// or form step.
		loadEvent = new ParcelableLoadEvent();
		
		//set orientation
		setDefaultOrientation();
		
		searchResultScrollView = (RelativeLayout) findViewById(R.id.search_result_relative);		
		loadItemListScrollView = (RelativeLayout) findViewById(R.id.load_list_relative);		
			
		loadItemLayout = (LinearLayout) findViewById(R.id.load_list_layout);
		searchResultLayout = (LinearLayout) findViewById(R.id.search_result_layout);		
		this.searchIcon = (ImageView) findViewById(R.id.search_product);		
		scanDeliverIcon = (ImageView) findViewById(R.id.delivery_scan_product);
		searchDeliverIcon = (ImageView) findViewById(R.id.delivery_search_product);
		this.deliveryHeaderText = (TextView) findViewById(R.id.delivey_event_list_header);		
		searchText = (EditText)findViewById(R.id.search_product_string);
		cancelButton = (Button) findViewById(R.id.button_cancel);
		addButton = (Button) findViewById(R.id.button_add);
		doneButton = (Button) findViewById(R.id.button_result_select);
		addNewButton = (Button) findViewById(R.id.button_result_add);
		resultCancelButton = (Button) findViewById(R.id.button_result_cancel);
		dueDateLayout = (TableLayout) findViewById(R.id.due_date_layout);
		dueDateText = (EditText)findViewById(R.id.due_date);
    	dueDateOk = (Button)findViewById(R.id.due_ok);
    	dueCancel= (Button)findViewById(R.id.button_due_cancel);
		// The due date panel starts hidden; only updateDueDateLayout shows it.
		dueDateLayout.setVisibility(View.GONE);
		
		searchLayout = (LinearLayout) findViewById(R.id.search_scan_layout);		
		deliverSearchLayout = (LinearLayout) findViewById(R.id.deliver_search_layout);
		tagsNotFoundText = (TextView) findViewById(R.id.tags_not_found);
		tagNotFoundLayout = (LinearLayout) findViewById(R.id.tag_not_found_layout);
		loadEventSearchText = (EditText)findViewById(R.id.delivery_event_search_text);
		
		// Token, server address and SSL flag go to the image loader before any row is drawn.
		this.tokenId = app.getTokenId();
		drawableManager.setServerIp(this.serverIp);
		drawableManager.setSsl(this.ssl);
		
		// A group counts as empty when no other item on the work order shares its id. Example:
		// group 5 holding items 10 and 11, launched from 10, gives false; holding only 10 gives
		// true. Without a work order, action items or group id the flag keeps its false default.
		if (workOrder!=null && workOrder.getActionItemList().size()>0 && actionItemGroupId > 0) {
			List<ParcelableActionItem> actionItemList = workOrder.getActionItemList();

			List<ParcelableActionItem> actionItemListInGroup = new ArrayList<ParcelableActionItem>();
			
			if (actionItemList!=null && actionItemList.size() > 0){	
				emptyActionItemGroup = true;
				for(ParcelableActionItem actionItem: actionItemList) {
					if (actionItem.getActionItemGroupId() == actionItemGroupId && actionItem.getActionItemId() != this.actionItem.getActionItemId() ) {
						emptyActionItemGroup = false; // still has other action items in the group
					}
				}
			}
		}
		
		// The text box is the main entry point; the header line is hidden.
		loadEventSearchText.setVisibility(View.VISIBLE);
		deliveryHeaderText.setVisibility(View.GONE);
	
		// Each edit tries only a local match; reaching the server needs the keyboard search action
		// or the search icon.
		loadEventSearchText.addTextChangedListener( new TextWatcher() {

			public void afterTextChanged(Editable s) {
				// this will be after completely changed
				searchOpenText(false);
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				// this will be before changing
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// this will be on change
			}

		});
		loadEventSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        public boolean onEditorAction(TextView v, int actionId,
	                KeyEvent event) {
	            // The search action runs the lookup with server fallback; returning true marks the
	            // action handled.
	            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	            	searchOpenText(true);
	                return true;
	            }
	            return false;
	        }
	    });
	
		// Order matters: the default list must be filled before updateFields draws rows from it.
		updateDefaultGenericEntity();
		updateFields(this.queryResult);
	}

	
	/**
	 * Copies the work order's entity list into defaultGenericEntityList, clearing it first so
	 * repeated reloads do not duplicate entries; with no work order or no list the old contents
	 * stay. Also reads GenericEntityInitTypeId from the action item, 0 when absent.
	 */
	public void updateDefaultGenericEntity() {
		
		if(actionItem!=null){
			deliverAssetInitializationTypeId = actionItem.getIntOption("GenericEntityInitTypeId",0);
		}
		this.useNaturalOrientation =true;
		
		if (workOrder!=null && workOrder.getGenericEntityList() != null) {
			defaultGenericEntityList.clear();
			for(ParcelableGenericEntity genericEntity : workOrder.getGenericEntityList()){				
				this.defaultGenericEntityList.add(genericEntity);
			}
		}
	
	}
	
	/**
	 * Needs at least five characters after trimming, so "A12 " is ignored and "A1234" is tried. A
	 * local match by tag or name leads to a serviced event or the group screen; no match leads to
	 * a toast, a server name search when goToServer is true, or nothing.
	 */
	private void searchOpenText(boolean goToServer) {
		
		// This local shadows the field of the same name; only the trimmed tag is stored in the
		// field.
		String scanContent =loadEventSearchText.getText().toString();
		if(scanContent!=null && scanContent.trim().length()>4) {
			String tag = scanContent.trim();
			ParcelableGenericEntity foundScanResult = this.scanLoadItem(tag);
			if(foundScanResult==null){
				// Remembered so an empty server reply can add it to tagListNotFound.
				this.scanContent = tag;
				
				if(genericEntityAssetsFlag){
					Toast toast = Toast.makeText(this, this.getResources().getString(R.string.checkpoint_not_found)+" "+this.scanContent, Toast.LENGTH_LONG);
					toast.show();
				} else if (goToServer) {
					scanGenericEntitySearch(tag);					
				}
			} else {
				// Clearing the box fires afterTextChanged again with empty text, which stops at
				// the length check.
				loadEventSearchText.setText("");
				if (emptyActionItemGroup){
					genericEntityServiced = true;
					
					// Direct path: workOrder must be set, since its id is read here.
					sendWorkOrderGenericEntityServiced(foundScanResult,workOrder.getWorkOrderId());
				} else {
					// Group path passes the group action item, the work order, a fresh result
					// stamped with the current time and the action item's type ids, and the
					// matched entity; the reply is handled under LAUNCH_ACTION_ITEM_GROUP_REQUEST.
					Intent intent = new Intent(this, WorkOrderActionItemGroupActivity.class);
					intent.putExtra("groupActionItem", actionItem);	
					
					setWorkOrderIntent(intent,workOrder);					
					Log.e("MobiDebug", " set workOrder to extras "+workOrder.getWorkOrderId());
					
					ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
					actionItemResult.setTimestamp(System.currentTimeMillis());
					actionItemResult.setTypeActionItemId(actionItem.getTypeActionItemId());
					actionItemResult.setTypeActionItemTypeId(actionItem.getTypeActionItemTypeId());
					intent.putExtra("actionItemResult", actionItemResult);
					
					intent.putExtra("genericEntity", foundScanResult);
					
					this.startActivityForResult(intent, ServiceGenericEntityActivity.LAUNCH_ACTION_ITEM_GROUP_REQUEST);
										
				}
			}
		}
	}
		
	/**
	 * Sends the given search as QUERY_SEARCH_DEFAULT_ASSET_LIST; updateFields has no branch for
	 * this type, so the reply ends in its final branch, update(scanMode).
	 */
	private void searchdefaultGenericEntityList(ParcelableEquipmentSearch equipmentSearch) {
		BaseAsyncTask ataskObj = new BaseAsyncTask(ServiceGenericEntityActivity.this);
				
		
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_DEFAULT_ASSET_LIST);
		
		queryRequest.addAttribute("searchEquipment",equipmentSearch);			
				
		ataskObj.execute(queryRequest);
	}

	/**
	 * Wraps the text in an equipment search and sends QUERY_SEARCH_EQUIPMENT_LIST from the search
	 * icon; like other unlisted types, its reply ends in update(scanMode).
	 */
	private void searchEquipmentList(String content) {
		BaseAsyncTask ataskObj = new BaseAsyncTask(ServiceGenericEntityActivity.this);
				
		
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST);
		
		ParcelableEquipmentSearch searchWorkOrder = new ParcelableEquipmentSearch();
		searchWorkOrder.setDesc(content);
		queryRequest.addAttribute("searchEquipment",searchWorkOrder);			
				
		ataskObj.execute(queryRequest);
		
	}

	/**
	 * Requests forms for holder type 18 with no progress dialog and error processing off; the
	 * QUERY_GET_WORKORDER_FORMS branch shows a toast when the status is not success.
	 */
	public void getAssetForms() {			
				
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		
		queryRequest.addAttribute("formHolderType",18);	
		
		BaseAsyncTask ataskObj = new BaseAsyncTask(this);
		ataskObj.setShowProgressDialog(false);	
		ataskObj.setProcessError(false);
				    			 	
		ataskObj.execute(queryRequest);
	}
	
	/**
	 * Server lookup by name, limited to genericEntityOptionId; the QUERY_GET_GENERIC_ENTITY_LIST
	 * branch shows results in the search panel or records the tag as not found.
	 */
	private void scanGenericEntitySearch(String content) {
		BaseAsyncTask ataskObj = new BaseAsyncTask(ServiceGenericEntityActivity.this);
				
		
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_GENERIC_ENTITY_LIST);
		
		ParcelableGenericEntitySearch searchWorkOrder = new ParcelableGenericEntitySearch();
		searchWorkOrder.setName(content);	
		searchWorkOrder.setGenericEntityOptionId(genericEntityOptionId);
		
    	queryRequest.addAttribute("search",searchWorkOrder);			
				
		ataskObj.execute(queryRequest);
		
	}
	
    /**
     * Joins tags with a trailing separator, e.g. {"A1","B2"} gives "A1;B2;" in set iteration
     * order, and sends QUERY_SCAN_MULTIPLE_EQUIPMENT_LIST; the reply fills loadEventItemSet and
     * tagListNotFound.
     */
    private void scanMultipleTagsFromServer(Set<String> tagListNotFound2) {
		BaseAsyncTask ataskObj = new BaseAsyncTask(ServiceGenericEntityActivity.this);
				
		
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_MULTIPLE_EQUIPMENT_LIST);
		
		
		StringBuilder builder = new StringBuilder();			
		for(String tag: tagListNotFound2){
			builder.append(tag);
			builder.append(";");
		}		
		ParcelableEquipmentSearch searchWorkOrder = new ParcelableEquipmentSearch();
		searchWorkOrder.setDesc(builder.toString());
		queryRequest.addAttribute("searchEquipment",searchWorkOrder);			
				    				
		ataskObj.execute(queryRequest);
	}

	/**
	 * Events are sent here as QUERY_SEND_WORKORDER_GENERICENTITY_SERVICED_EVENT, whose success
	 * branch reloads the work order; a null event sends nothing. genericEntityServiced is set
	 * before the request, whatever its outcome.
	 */
	private void querySendDeliveryEvent(ParcelableLoadEvent aLoadEvent) {
		
		if (aLoadEvent != null ) {
			BaseAsyncTask ataskObj = new BaseAsyncTask(this);
			Log.e("MobiDebug", " send delivery event ");
			genericEntityServiced = true;
			BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEND_WORKORDER_GENERICENTITY_SERVICED_EVENT);
			queryRequest.addAttribute("loadEvent", aLoadEvent);				
		    ataskObj.execute(queryRequest);
		}
	}
	

	/**
	 * Chooses the steps before sending. With an action item, the DueDate option opens the due date
	 * panel, else an entity id above 0 opens that form first, else the event goes out now. From an
	 * entity action, its JSON DUE_DATE option and entityActionMobiFormId decide the same way. With
	 * neither, it is sent at once. Deferred paths keep the event in this.loadEvent for the later
	 * step.
	 */
	private void sendLoadEvent(ParcelableLoadEvent loadEvent) {
		RalmeToAndroidApplication app = (RalmeToAndroidApplication)this.getApplication();
		Log.e("MobiDebug", " app loadEventMobiformId "+app.getLoadEventMobiformId());
		if (actionItem != null) {
			if (actionItem.getBooleanOption("DueDate")) {
				this.loadEvent = loadEvent;
				updateDueDateLayout();	
			} else {
				if (actionItem.getEntityId()>0){
					this.loadEvent = loadEvent;
					Intent intent = new Intent(this, FormEditActivity.class);
					intent.putExtra("formId", actionItem.getEntityId());	
					intent.putExtra("loadEventFormFlag", true);					
					startActivityForResult(intent, LOAD_EVENT_MOBIFORM);					 					
				} else { 				
					querySendDeliveryEvent(loadEvent);
				}
			}
		} else if (entityActionId>0){
			
			// handle action items when called from entity form
			Vector entityActionList = app.getEntityActionList();
			
			boolean dueDateFlag = false;
			EntityActionDTO es = null;
			if(entityActionList!=null){
				// Linear search: es is reset after each miss, so it ends null when no entry has
				// this id, and null entries are passed over.
				for(int i=0;i<entityActionList.size();i++){
					es = (EntityActionDTO)entityActionList.get(i);				
					
					if(es!=null && es.getEntityActionId()==this.entityActionId){					
						break;						
					}
					es=null;
				}
			}
			
			if(es!=null){
				// Options arrive as a JSON object of strings, e.g. {"DUE_DATE":"true"}; missing or
				// empty text leaves an empty map, so DUE_DATE falls back to false.
				Map options = new HashMap();
				String optionsStr = es.getOptions();
				if(optionsStr!=null && optionsStr.length()>0){
					
					Type type = new TypeToken<HashMap<String, String>>(){}.getType();						
					
					options = new Gson().fromJson(optionsStr, type);				
				}
				dueDateFlag = EntityActionDTO.getBooleanOption(options,"DUE_DATE",false);
									
			}
			
			if (dueDateFlag) {
				this.loadEvent = loadEvent;
				updateDueDateLayout();	
			} else {
				if (this.entityActionMobiFormId>0){
					this.loadEvent = loadEvent;
					Intent intent = new Intent(this, FormEditActivity.class);
					intent.putExtra("formId", this.entityActionMobiFormId);
					
					intent.putExtra("loadEventFormFlag", true);	
					startActivityForResult(intent, LOAD_EVENT_MOBIFORM);					 					
				} else { 				
					querySendDeliveryEvent(loadEvent);
				}
			}

		}else {
			
			querySendDeliveryEvent(loadEvent);			
		} 
	}


	/**
	 * Branches on the query type of each finished request; most branches store the result in
	 * queryResult and redraw a panel, and any type not listed ends in update(scanMode). The action
	 * menu is rebuilt after every branch.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO aQueryResults) {
		RalmeToAndroidApplication app = (RalmeToAndroidApplication)this.getApplication();
		if(aQueryResults.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST) {		
			this.queryResult = aQueryResults;	
			this.workOrders = ((ListQueryResultsDTO<ParcelableWorkOrder>)aQueryResults).getList();		
			update(false);			
		}  else if(aQueryResults.getQueryType() == QueryTypeEnum.QUERY_SEND_WORKORDER_GENERICENTITY_SERVICED_EVENT) {	
			ObjectQueryResultsDTO<ParcelableLoadEvent> result = (ObjectQueryResultsDTO)aQueryResults;
			if(aQueryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS){

				// Success reloads the work order so the newly serviced entity shows as serviced;
				// workOrder must be set. Failure only shows a toast.
				this.getWorkOrder(workOrder.getWorkOrderId(),true);				
			} else {
				
				Toast toast = Toast.makeText(this, this.getResources().getString(R.string.failed_deliver_event_message), Toast.LENGTH_LONG);
				toast.show();
			}
		}  else if(aQueryResults.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER) {		
			this.queryResult = aQueryResults;
			ParcelableWorkOrder reloadedWorkOrder = ((ObjectQueryResultsDTO<ParcelableWorkOrder>)aQueryResults).getObj();
			// A null reload keeps the current work order; defaults are then rebuilt and the list
			// redrawn.
			if (reloadedWorkOrder != null) {
				this.workOrder = reloadedWorkOrder;
			}
			updateDefaultGenericEntity();
			
			updateLoadItemList(false);
		}  else if(aQueryResults.getQueryType() == QueryTypeEnum.QUERY_GET_GENERIC_ENTITY_LIST) {		
			this.queryResult = aQueryResults;
			List<ParcelableGenericEntity> searchResultList = ((ListQueryResultsDTO<ParcelableGenericEntity>)aQueryResults).getList();
			// Any non-empty result, even one match, goes to the search panel for the user to
			// choose, and the box is cleared. An empty result records the last unmatched tag and
			// returns to the list.
			if(searchResultList!=null && searchResultList.size()>0){ 
				this.searchResultList = searchResultList;							
		
				updateSearchResultList();	
				this.loadEventSearchText.setText("");
				Toast.makeText(this,
						this.getResources().getString(R.string.more_than_one_item_found_for_scan), Toast.LENGTH_LONG).show();
				
			} else {
				tagListNotFound.add(this.scanContent);
				this.loadEventSearchText.setText("");
			
				updateLoadItemList(false);
			}			
		}  else if(aQueryResults.getQueryType() == QueryTypeEnum.QUERY_SCAN_MULTIPLE_EQUIPMENT_LIST) {		
			this.queryResult = aQueryResults;
			// Rebuilt from scratch: it ends with the tags from tagsNotFoundLocally that no
			// returned item's scan code matched. Example: tagsNotFoundLocally {T1,T2} and one
			// returned item with barcode T1 leaves tagListNotFound {T2}.
			tagListNotFound.clear();
			List<ParcelableInstalledProduct> existingEquipmentList = ((ListQueryResultsDTO<ParcelableInstalledProduct>)aQueryResults).getList();
			Set<String> foundTagsLocallySet = new HashSet<String>();
			if(existingEquipmentList!=null && existingEquipmentList.size()>0){
				for (ParcelableInstalledProduct equipment: existingEquipmentList) {
					boolean foundLocally = false;
					// Equipment whose asset product type is a product on the work order becomes an
					// asset product type item carrying the equipment id, taking earlier values
					// through updateLoadEventItem; other equipment becomes an item of its own. The
					// scan code is the barcode tag, else the serial number.
					if (workOrder.getAssetProductTypeList()!=null && workOrder.getAssetProductTypeList().size()>0){
						for (ParcelableAssetProductType assetProductType : workOrder.getAssetProductTypeList()) {
							if (assetProductType.getProductId() == equipment.getAssetProductTypeId()) {
								ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(assetProductType,workOrder.getWorkOrderId());								
								this.updateLoadEventItem(loadEventItem);
								loadEventItem.addAsset(equipment.getInstalledProductId());
								this.loadEventItemSet.add(loadEventItem);
								foundLocally = true;
								String equipmentScanCode = convertToLoadEventItem(equipment,0).getScanCode();
								if (equipmentScanCode !=null && tagsNotFoundLocally.contains(equipmentScanCode)) {
									foundTagsLocallySet.add(equipmentScanCode);									
								}
								// Only the first matching product type is used.
								break;
							}
						}
					}
					if(foundLocally==false){
						ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(equipment,0);
						this.loadEventItemSet.add(loadEventItem);
						if (loadEventItem.getScanCode() !=null && tagsNotFoundLocally.contains(loadEventItem.getScanCode())) {
							foundTagsLocallySet.add(loadEventItem.getScanCode());									
						}
					}
				}
			}
			
			for(String tag: this.tagsNotFoundLocally){
				if(!foundTagsLocallySet.contains(tag)){
					tagListNotFound.add(tag);
					Log.d("MobiDebug","tagListNotFound adding "+tag);
				}
			}
			
			updateLoadItemList(false);
		} else if(aQueryResults.getQueryType() == QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS) {		
			this.queryResult = aQueryResults;
			
			// Redraws the list, keeping scanMode.
			updateLoadItemList(this.scanMode);
		} else if(aQueryResults.getQueryType() == QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH) {		
			
			this.search =((ObjectQueryResultsDTO<ParcelableWorkOrderSearch>)aQueryResults).getObj();		
						
		} else if(aQueryResults.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {		
			// Marked as received even on failure; default-flagged forms are dropped and the rest
			// stored here and on the application.
			this.gotAssetForms = true;
			if(aQueryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
				Log.e("MobiDebug", "asset forms received ");				
				
				ArrayList<ParcelableMobiForm> assetForms = (ArrayList<ParcelableMobiForm>)((ListQueryResultsDTO<ParcelableMobiForm>)aQueryResults).getList();
					
				if(assetForms!=null){
					
					ArrayList<ParcelableMobiForm> list = new ArrayList<ParcelableMobiForm>();
					for(ParcelableMobiForm form: assetForms){
						if(!form.isDefaultFlag()){
							list.add(form);
						}
					}					
					this.workOrderForms = list;
					app.setAssetFormList(workOrderForms);
				
				}
				
			} else {
				showToast(Toast.LENGTH_SHORT,this.getResources().getString(R.string.get_workorder_forms_failed));
			}
		} else if(aQueryResults.getQueryType() == QueryTypeEnum.QUERY_SEND_DELIVERY_EVENT) {	
			ObjectQueryResultsDTO<ParcelableLoadEvent> result = (ObjectQueryResultsDTO)aQueryResults;
			// Success gives the caller RESULT_OK. With an action item, the reply carries it and,
			// when a result record exists and the returned event id is above 0, that record filled
			// with the delivery event's type and id. With an entity action, it carries the id and
			// the update filled likewise plus the filled form id. The activity then finishes;
			// failure shows a toast and stays.
			if(aQueryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
				Toast toast = Toast.makeText(this, this.getResources().getString(R.string.successful_deliver_event_message), Toast.LENGTH_LONG);
				toast.show(); 
				
				if (actionItem != null) {
					Intent intent = new Intent();
					setResult(RESULT_OK,intent);
					intent.putExtra("actionItem", actionItem);						
					if(actionItemResult!=null){
						ParcelableLoadEvent resultEvent = result.getObj();
							if(resultEvent!=null && resultEvent.getLoadEventId()>0){
								actionItemResult.setEntityTypeId(RalmeToEntityType.ASSET_DELIVERY_EVENT.getId());
								actionItemResult.setEntityId(resultEvent.getLoadEventId());
								actionItemResult.setTimestamp(System.currentTimeMillis());
								actionItem.setActionItemStatusId(3);	
								intent.putExtra("actionItemResult", actionItemResult);
							}
					}
				} else if (entityActionId > 0) {
					Intent intent = new Intent();
					setResult(RESULT_OK,intent);
					intent.putExtra("entityActionId", entityActionId);						
					if(entityActionUpdate!=null){
						ParcelableLoadEvent resultEvent = result.getObj();
							if(resultEvent!=null && resultEvent.getLoadEventId()>0){								
								entityActionUpdate.setFilledFormId(resultEvent.getFilledFormId());
								entityActionUpdate.setEntityTypeId(RalmeToEntityType.ASSET_DELIVERY_EVENT.getId());
								entityActionUpdate.setEntityId(resultEvent.getLoadEventId());
								intent.putExtra("entityActionUpdate", entityActionUpdate);
							}
					}					
				}  
				this.finish();
			} else {
				Toast toast = Toast.makeText(this, this.getResources().getString(R.string.failed_deliver_event_message), Toast.LENGTH_LONG);
				toast.show();
			}
		}else {
			update(this.scanMode);
		}
		
		// Rebuilt after each result with seven slots, of which only the first is filled here: an
		// RFID button whose reply arrives under SCAN_RFID.
		actionMenuItems = new ActionMenuItem[7];

		actionMenuItems[0] = new ActionMenuItem(
				this.getDrawableId("nav_rfid_over",
						R.drawable.nav_rfid_over),
				PrivateLabelConstantsBO.RFID.getName(),
				R.string.icon_text_rfid_scan, new View.OnClickListener() {
					public void onClick(View v) {
						goToRfidReader(SCAN_RFID);
					}
				});
		
		this.createActionMenu();
		
	}

	/**
	 * Re-attaches the three icon listeners, then redraws the list with createLoadEvent passed on.
	 * The search icon runs an equipment search of searchText, the scan icon a camera scan, and the
	 * deliver-search icon a local then server lookup of the text box.
	 */
	public void update(final boolean createLoadEvent) {
		this.searchIcon.setOnClickListener(new View.OnClickListener() {
    		  public void onClick(View v) {    			  
    			  String currentEquipmentStr =  searchText.getText().toString();
    			  searchEquipmentList(currentEquipmentStr);    			  
    	      } 
    	});	
		
		
		this.scanDeliverIcon.setOnClickListener(new View.OnClickListener() {
    		  public void onClick(View v) {    			  
    			  
    			  // rapidScan must be false, or onActivityResult ignores the returned tag.
    			  rapidScan=false;
    			  scan(ServiceGenericEntityActivity.SCAN_DELIVERY_ITEMS_REQUESTCODE);
    	      } 
    	});
		
		// Both branches attach the same action, searchOpenText(true).
		if(genericEntityAssetsFlag){
			this.searchDeliverIcon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {    			  
					searchOpenText(true);
				} 
			});
			
			
		} else {
			this.searchDeliverIcon.setOnClickListener(new View.OnClickListener() {
	    		  public void onClick(View v) {    			  
	    			  
	    			  searchOpenText(true);
	    	      } 
	    	});
		}
		
		
		updateLoadItemList(createLoadEvent);
		
	}
	
	/**
	 * Switches to the search panel and draws one row per entry in searchResultList. Tapping a row
	 * acts like a local match: a direct serviced event or the group screen. Cancel clears the
	 * search selection and returns to the list; add opens AddGenericEntityActivity, whose OK reply
	 * reloads the work order.
	 */
	public void updateSearchResultList() {
		
		this.loadItemListScrollView.setVisibility(View.GONE);
		this.searchResultScrollView.setVisibility(View.VISIBLE);
		
		this.searchLayout.setVisibility(View.VISIBLE);		
		this.deliverSearchLayout.setVisibility(View.GONE);
		this.dueDateLayout.setVisibility(View.GONE);
		
		String title = getResources().getString(R.string.select_assets_for_service);
		this.updateTitle(title);
		
		inSearchListPanel=true;
		doneButton.setVisibility(View.GONE);
		addNewButton.setOnClickListener(new View.OnClickListener() {
    		  public void onClick(View v) {                  
    			
    			  Intent intent = new Intent(ServiceGenericEntityActivity.this, AddGenericEntityActivity.class);	
    			  intent.putExtra("addNewGenericEntityInService",true);
    				intent.putExtra("workOrderId",true);
    				startActivityForResult(intent,ADD_ASSET_REQUEST);
    	      } 
    	});	
		
		this.resultCancelButton.setOnClickListener(new View.OnClickListener() {
    		  public void onClick(View v) {                  			     
    			  searchLoadItemList.clear();
    			  updateLoadItemList(false);
    	      } 
    	});	
		
		
		
		searchResultLayout.removeAllViews();		
	
		Set<ParcelableLoadEventItem> searchLoadProductList = new HashSet<ParcelableLoadEventItem>();
		
		if(searchResultList!=null){
			Log.e("MobiDebug", "SearchResultList size "+searchResultList.size());
			// count gives each row its position, starting at 0.
			int count = 0;
			for(final ParcelableGenericEntity genericEntity: searchResultList) {
						
				ParcelableLoadEventItem searchItem = convertToLoadEventItem(genericEntity,0);
						
				Log.e("MobiDebug", "Creating search result genericEntity view "+genericEntity.getName());
				
				searchLoadItemList.contains(searchItem);
				
				// Built per row, capturing that row's entity through the final loop variable.
				View.OnClickListener myOnClickListener = new View.OnClickListener() {
					public void onClick(View v) {                  
						
						if (emptyActionItemGroup){
							
							genericEntityServiced = true;
							
							sendWorkOrderGenericEntityServiced(genericEntity,workOrder.getWorkOrderId());
							
						} else {
							Intent intent = new Intent(ServiceGenericEntityActivity.this, WorkOrderActionItemGroupActivity.class);
							intent.putExtra("groupActionItem", actionItem);	
							
							setWorkOrderIntent(intent,workOrder);					
							Log.e("MobiDebug", " set workOrder to extras "+workOrder);
							
							ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
							actionItemResult.setTimestamp(System.currentTimeMillis());
							actionItemResult.setTypeActionItemId(actionItem.getTypeActionItemId());
							actionItemResult.setTypeActionItemTypeId(actionItem.getTypeActionItemTypeId());
							intent.putExtra("actionItemResult", actionItemResult);
							
							intent.putExtra("genericEntity", genericEntity);
								
							startActivityForResult(intent, ServiceGenericEntityActivity.LAUNCH_ACTION_ITEM_GROUP_REQUEST);
						}					
					
					} 
				};
				// The same listener serves row tap and menu tap; rows are drawn as not serviced,
				// with no image loader or token.
				LoadItemViewUtil.createGenericEntityView(genericEntity,searchResultLayout,this,myOnClickListener,myOnClickListener,false,count++,true,null,null);
				
	    	} 
			// In scan mode the scanner reopens at once so several tags can be scanned in a row;
			// cancelling a scan clears scanMode.
			if (this.scanMode) {
				ServiceGenericEntityActivity.this.scan(
						ServiceGenericEntityActivity.SCAN_DELIVERY_ITEMS_REQUESTCODE);
			} 
		}
		
	}	

	/**
	 * Draws the main list: first every serviced record on the work order, marked serviced, then
	 * each default entity not already drawn. Also relabels the two bottom buttons as Add and Done
	 * and shows or hides the tags-not-found line.
	 */
	public void updateLoadItemList(boolean createLoadEvent) {
		
		this.loadItemListScrollView.setVisibility(View.VISIBLE);
		this.searchResultScrollView.setVisibility(View.GONE);
		
		this.searchLayout.setVisibility(View.GONE);		
		this.deliverSearchLayout.setVisibility(View.VISIBLE);
		this.dueDateLayout.setVisibility(View.GONE);
		inSearchListPanel=false;
		if (actionItem!=null) {
			String title = actionItem.getDesc();	
			this.updateTitle(title);
		} else {
			String title = getResources().getString(R.string.service_assets);	
			this.updateTitle(title);
		}
		
		// The cancel button becomes Add: it opens AddGenericEntityActivity for this work order,
		// with the entity option when the application has one and the action item set to status 3;
		// an OK reply reloads the work order.
		this.cancelButton.setText(getResources().getString(R.string.add));
		cancelButton.setOnClickListener(new View.OnClickListener() {
    		  public void onClick(View v) {                  
    			    		
    			  Intent intent = new Intent(ServiceGenericEntityActivity.this, AddGenericEntityActivity.class);    		    	
    			  intent.putExtra("workOrderId",workOrderId);  
    			  intent.putExtra("addNewAssetInService",true);
    			  RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
    			  
    			  ParcelableGenericEntityOption option= app.getGenericEntityOption(genericEntityOptionId);
    			  if(option!=null){
    				  intent.putExtra("genericEntityOption", option);			      		  
    			  }
    			  if(actionItem!=null){
    				  actionItem.setActionItemStatusId(3);
    				    					
        			  intent.putExtra("actionItem", actionItem);
    			  }
    			 
    			  startActivityForResult(intent,ADD_ASSET_REQUEST);
    	      } 
    	});	
		
		// The add button becomes Done: it returns the work order, the action item and its result,
		// whether anything was serviced, allAssetsDone and a refresh request, then finishes.
		this.addButton.setText(getResources().getString(R.string.done));
		addButton.setOnClickListener(new View.OnClickListener() {
    		  public void onClick(View v) {   
    			  Intent intent = new Intent();
					setResult(RESULT_OK,intent);
					setWorkOrderIntent(intent,workOrder);	
					
					if(actionItem!=null){
						
						actionItem.setActionItemStatusId(3);
												
						intent.putExtra("actionItem", actionItem);
						if(actionItemResult!=null){
							
							intent.putExtra("actionItemResult", actionItemResult);
						}
						intent.putExtra("updateGroupActionItem", genericEntityServiced);	
					}
										
					
					// allAssetsDone stays true only if every default entity id is in
					// serviceGenericEntityMap as of the last draw. Example: defaults 4 and 7 with
					// only 4 serviced gives false; an empty default list gives true.
					boolean allAssetsDone = true;
					if (defaultGenericEntityList != null) {
						for (ParcelableGenericEntity genericEntity : defaultGenericEntityList){
							if (serviceGenericEntityMap.containsKey(genericEntity.getGenericEntityId()) == false) {
								allAssetsDone = false;
							}
						}
					}
					intent.putExtra("allAssetsDone", allAssetsDone);
					
					intent.putExtra("refreshWorkOrder", true);
					finish();
    	      } 
    	});	
		
		Log.e("MobiDebug", " In updateLoadItemList showing work order items ");
		loadItemLayout.removeAllViews();		
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(
	            Context.LAYOUT_INFLATER_SERVICE);
		
		// Not-found tags are joined with spaces, e.g. "T1 T2 ", passed through
		// StringUtil.shortenString with 40, underlined over the whole text and made tappable to
		// open showTagsNotFoundDialog.
		if(this.tagListNotFound!=null && !this.tagListNotFound.isEmpty()){ 			
			tagNotFoundLayout.setVisibility(View.VISIBLE);	
			StringBuilder strBuilder = new StringBuilder();
			for(String tagNotFound: this.tagListNotFound){
				strBuilder.append(tagNotFound+" ");
			}
			String content = StringUtil.shortenString(strBuilder.toString(),40);
			SpannableString tagsNotFoundStr = new SpannableString(content);
			Log.e("MobiDebug", " tagsNotFound content "+content);
			tagsNotFoundStr.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			tagsNotFoundText.setText(tagsNotFoundStr);
			tagsNotFoundText.setMovementMethod(LinkMovementMethod.getInstance());
			tagsNotFoundText.setOnClickListener(new View.OnClickListener() {
	    		  public void onClick(View v) {                  
	    			  ServiceGenericEntityActivity.this.showTagsNotFoundDialog();  
	    	      } 
	    	});	
		} else {
			tagNotFoundLayout.setVisibility(View.GONE);
		} 
		Set<Long> assetSet = new HashSet<Long>();
		if(defaultGenericEntityList!=null && defaultGenericEntityList.size()>0){
			for(ParcelableGenericEntity genericEntity: defaultGenericEntityList){
				assetSet.add(genericEntity.getGenericEntityId());
			}
		}
		
		Set<Long> genericEntityServicedSet = new HashSet<Long>(); 
		int count = 0;
		
		// A new map each draw, so entries from an earlier state of the work order do not linger.
		serviceGenericEntityMap = new HashMap<Long, ParcelableWorkOrderGenericEntityServiced>();
		
		if(workOrder!=null && workOrder.getWorkOrderGenericEntityServicedList()!=null){
			for(final ParcelableWorkOrderGenericEntityServiced servicedGenericEntity :workOrder.getWorkOrderGenericEntityServicedList()){
				Log.e("MobiDebug", "genericEntityServiced in list "+servicedGenericEntity.getGenericEntityId());
					
					// Serviced rows send another serviced event when the group is empty, or else
					// reopen the group screen with both the serviced record and its entity.
					View.OnClickListener myOnClickListener = new View.OnClickListener() {
						public void onClick(View v) {         
							if (emptyActionItemGroup){
								genericEntityServiced = true;
								sendWorkOrderGenericEntityServiced(servicedGenericEntity.getGenericEntity(),workOrder.getWorkOrderId());
							} else {
								Intent intent = new Intent(ServiceGenericEntityActivity.this, WorkOrderActionItemGroupActivity.class);
								intent.putExtra("groupActionItem", actionItem);	
	
								setWorkOrderIntent(intent,workOrder);	
								
								Log.e("MobiDebug", " set workOrder to extras "+workOrder);
								ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
								actionItemResult.setTimestamp(System.currentTimeMillis());
								actionItemResult.setTypeActionItemId(actionItem.getTypeActionItemId());
								actionItemResult.setTypeActionItemTypeId(actionItem.getTypeActionItemTypeId());
								intent.putExtra("actionItemResult", actionItemResult);
								
								intent.putExtra("genericEntityServiced", servicedGenericEntity);
								intent.putExtra("genericEntity",servicedGenericEntity.getGenericEntity());															
								
								startActivityForResult(intent, ServiceGenericEntityActivity.LAUNCH_ACTION_ITEM_GROUP_REQUEST);
							}
						} 
					};
					Log.e("MobiDebug", "genericEntityServiced adding to the list "+servicedGenericEntity.getGenericEntityId()+" "+servicedGenericEntity.getGenericEntity());					
					genericEntityServicedSet.add(servicedGenericEntity.getGenericEntityId());
					serviceGenericEntityMap.put(servicedGenericEntity.getGenericEntityId(), servicedGenericEntity);
					// Rows are marked serviced; count continues across both loops, so after two
					// serviced rows the first default row gets index 2.
					LoadItemViewUtil.createGenericEntityView(servicedGenericEntity.getGenericEntity(),loadItemLayout,this,myOnClickListener,myOnClickListener,true,count++,false,drawableManager,tokenId);			
				 
			}
			 
		}
		
		if(defaultGenericEntityList!=null && defaultGenericEntityList.size()>0){
			for(final ParcelableGenericEntity defaultGenericEntity: defaultGenericEntityList){
				if(defaultGenericEntity == null) {
					continue;
				}
				
				// Entities already drawn as serviced are skipped unless genericEntityAssetsFlag is
				// set, in which case the default row is drawn as well.
				if (genericEntityServicedSet.contains(defaultGenericEntity.getGenericEntityId()) && !genericEntityAssetsFlag){
					continue;
				}
		    	
				Log.e("MobiDebug", "genericEntityServiced list does not have "+defaultGenericEntity.getGenericEntityId());
				// True only when genericEntityAssetsFlag let a serviced entity past the check
				// above.
				boolean serviced = serviceGenericEntityMap.containsKey(defaultGenericEntity.getGenericEntityId());
		    	
		    	View.OnClickListener myOnClickListener = new View.OnClickListener() {
		    		  public void onClick(View v) {                  
		    			    		
		    			  if (emptyActionItemGroup){
								genericEntityServiced = true;
								
								sendWorkOrderGenericEntityServiced(defaultGenericEntity,workOrder.getWorkOrderId());
							} else {
		    			  Intent intent = new Intent(ServiceGenericEntityActivity.this, WorkOrderActionItemGroupActivity.class);
		    			  intent.putExtra("groupActionItem", actionItem);	
		    			  
		    			  setWorkOrderIntent(intent,workOrder);		
		    			 
		    				Log.e("MobiDebug", " set workOrder to extras "+workOrder);
							ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
							actionItemResult.setTimestamp(System.currentTimeMillis());
							// actionItem is checked on this path before its type ids are copied.
							if (actionItem != null) {
								actionItemResult.setTypeActionItemId(actionItem.getTypeActionItemId());
								actionItemResult.setTypeActionItemTypeId(actionItem.getTypeActionItemTypeId());
							}
							intent.putExtra("actionItemResult", actionItemResult);
							
		    			  intent.putExtra("genericEntity", defaultGenericEntity);
		    		
		    			  // An existing serviced record goes along so the group screen can show
		    			  // it.
		    			  if (serviceGenericEntityMap.containsKey(defaultGenericEntity.getGenericEntityId())){
		    				  intent.putExtra("genericEntityServiced",serviceGenericEntityMap.get(defaultGenericEntity.getGenericEntityId()));
		    			  }
		    							    			     		   			      			    
		    			  startActivityForResult(intent,LAUNCH_ACTION_ITEM_GROUP_REQUEST);
		    			}
		    	      } 
		    	};	
				// Adding the id makes a repeated id later in defaultGenericEntityList be skipped,
				// unless genericEntityAssetsFlag is set.
				genericEntityServicedSet.add(defaultGenericEntity.getGenericEntityId());
				// Default rows get a separate menu listener that opens the View/Edit dialog.
				View.OnClickListener myMenuClickListener = new View.OnClickListener() {
		    		  public void onClick(View v) {                  
		    			  showMenuDialog(defaultGenericEntity);
		    	      } 
		    	};	
			
		    		
				LoadItemViewUtil.createGenericEntityView(defaultGenericEntity,loadItemLayout,this,myOnClickListener,myMenuClickListener,serviced,count++,false,drawableManager,tokenId);									
			}
		}
	
	}


	/**
	 * Offers View at position 0 and Edit at position 1. One handler class serves the list and the
	 * Cancel button; Cancel passes DialogInterface.BUTTON_POSITIVE, which is -1, matches neither
	 * branch, and so only closes the dialog.
	 */
	protected void showMenuDialog(final ParcelableGenericEntity genericEntity) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle(genericEntity.getName());
		
		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
      
        RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
        
        adapter.add(new AdapterItem(0,getResources().getString(R.string.view)));
        adapter.add(new AdapterItem(1,getResources().getString(R.string.edit)));
        builder.setAdapter(adapter, new AssetDialogButtonClickHandler(genericEntity));
		
		builder.setPositiveButton(getResources().getString(R.string.general_cancel), new AssetDialogButtonClickHandler(genericEntity) ).create();
        builder.show();		
	}
	
	/**
	 * Returns true when the set holds an equal item, judged by the item's own equals and hashCode,
	 * and then copies quantity, serial numbers and selected assets into searchItem from every held
	 * item with the same entity id; false leaves searchItem untouched.
	 */
	public boolean updateLoadEventItem(ParcelableLoadEventItem searchItem) {
		
		if (loadEventItemSet.contains(searchItem)) {
			for(ParcelableLoadEventItem loadEventItem: loadEventItemSet){
				if(loadEventItem.getEntityId()==searchItem.getEntityId()){
					searchItem.setQty(loadEventItem.getQty());
					
					searchItem.setSerialNumbers(loadEventItem.getSerialNumbers());
					searchItem.setAssetListSelectedForAssetProductType(loadEventItem.getAssetListSelectedForAssetProductType());
				}
			}
			return true;
		} 
		return false;
	}
	
	/**
	 * Asset product type item for one work order, with quantity 1.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableAssetProductType assetProductType, long workOrderId) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(assetProductType.getAssetProductTypeId());
		loadEventItem.setWorkOrderId(workOrderId);
		loadEventItem.setEntityTypeId(RalmeToEntityType.ASSET_PRODUCT_TYPE.getId());
		loadEventItem.setQty(1.0);
		
		return loadEventItem;
			
	}
	
	
	/**
	 * Generic entity item with quantity 1 that keeps the entity; a non-empty tag becomes both scan
	 * id and serial numbers, otherwise both stay unset.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableGenericEntity asset,long entityId) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(asset.getGenericEntityId());
		loadEventItem.setEntityTypeId(RalmeToEntityType.GENERIC_ENTITY.getId());
	
		if(asset.getTag()!=null && !asset.getTag().isEmpty()){
			loadEventItem.setScanId(asset.getTag());
			loadEventItem.setSerialNumbers(asset.getTag());
		}

		loadEventItem.setGenericEntity(asset);
		loadEventItem.setQty(1.0);
		return loadEventItem;
	}
	
	/**
	 * The barcode tag wins over the serial number for scan id and serial numbers: barcode "" and
	 * serial "SN9" gives "SN9"; with neither, both stay unset. Quantity is 1.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableInstalledProduct asset,long workOrderId) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(asset.getInstalledProductId());
		loadEventItem.setEntityTypeId(RalmeToEntityType.ASSET.getId());
	
		if(asset.getBarcodeTag()!=null && !asset.getBarcodeTag().isEmpty()){
			loadEventItem.setScanId(asset.getBarcodeTag());
			loadEventItem.setSerialNumbers(asset.getBarcodeTag());
		} else if (asset.getSerialNumber()!=null && !asset.getSerialNumber().isEmpty()){
			loadEventItem.setScanId(asset.getSerialNumber());
			loadEventItem.setSerialNumbers(asset.getSerialNumber());			
		}

		loadEventItem.setAsset(asset);

		loadEventItem.setQty(1.0);
		return loadEventItem;
	}
	
	/**
	 * Delivery item for one work order, carrying the item's total serial numbers, with quantity 1.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableDeliveryItem deliveryItem,long workOrderId) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(deliveryItem.getDeliveryItemId());
		loadEventItem.setWorkOrderId(workOrderId);
		loadEventItem.setEntityTypeId(RalmeToEntityType.DELIVERY_ITEM.getId());
	
		loadEventItem.setSerialNumbers(deliveryItem.getSerialNumbersTotal());
	
		loadEventItem.setQty(1.0);
		return loadEventItem;
	}

	
	/**
	 * Builds a one-item load event for the entity on this work order, stamped with the current
	 * time, the logged-in user and type ids 6 and 1, sends it through querySendDeliveryEvent and
	 * returns the item. The tag is copied to serial numbers even when it is null.
	 */
	private ParcelableLoadEventItem sendWorkOrderGenericEntityServiced(ParcelableGenericEntity genericEntity, long workOrderId) {
		RalmeToAndroidApplication app = (RalmeToAndroidApplication)this.getApplication();
		
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(genericEntity.getGenericEntityId());
		loadEventItem.setWorkOrderId(workOrderId);
		loadEventItem.setEntityTypeId(RalmeToEntityType.GENERIC_ENTITY.getId());
	
		loadEventItem.setSerialNumbers(genericEntity.getTag());
		
	
		loadEventItem.setQty(1.0);
		
		ParcelableLoadEvent loadEvent = new ParcelableLoadEvent();
    	loadEvent.setLoadEventDate(System.currentTimeMillis());
    	loadEvent.setEventTypeId(6);
    	
    	loadEvent.setLoadEventTypeId(1);   		    	
	
    	loadEvent.setLoadEventUserId(app.getLoggedInUserId());
    	loadEvent.setWorkOrderId(workOrderId);		
    	
    	loadEvent.getLoadEventItemList().add(loadEventItem);
    	
    	Log.e("MobiDebug", "Sending sendWorkOrderGenericEntityServiced() "+genericEntity);
    	querySendDeliveryEvent(loadEvent);
		
		return loadEventItem;
	}
	
	/**
	 * Work order part item: the part's product id with the product entity type, quantity 1.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(
			ParcelableWorkOrderPart part,long workOrderId) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(part.getProductId());
		loadEventItem.setWorkOrderId(workOrderId);
		loadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
	
		loadEventItem.setQty(1.0);
		return loadEventItem;
	}
    
	/**
	 * Product item with no quantity and no work order set.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableProduct product) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(product.getProductId());
		loadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
	
		return loadEventItem;
	}

	/**
	 * QUERY_GET_RECIPIENTS has no branch in updateFields, so its reply ends in update(scanMode).
	 */
	private void getUserList(){
    	
		BaseAsyncTask ataskObj = new BaseAsyncTask(this); 
    	
    	BaseQueryRequestDTO queryRequest =  new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
    
    	ataskObj.execute(queryRequest);
    }
	
	/**
	 * Sends the pickup status with no progress dialog; the reply redraws the list, keeping
	 * scanMode.
	 */
	protected void updateDeliveryItem(ParcelableDeliveryItem currentDeliveryItem2, ParcelableWorkOrder workOrder2) {
    	
    	BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS);
	
      	queryRequest.addAttribute("workOrder",workOrder2);	      	
		queryRequest.addAttribute("deliveryItem",currentDeliveryItem2);
    				    	
		BaseAsyncTask ataskObj = new BaseAsyncTask(this);
		ataskObj.setShowProgressDialog(false);
    	ataskObj.execute(queryRequest);

	}

	/**
	 * removeDialog discards the managed dialog, so the next showDialog with this id builds it
	 * again through onCreateDialog.
	 */
	public void removeEditDeliveryItemDialog() {
		removeDialog(EDIT_DELIVERY_ITEM_DIALOG_ID);
	}

	public void removeLoadItemDialog() {
		removeDialog(PRODUCT_ADD_QTY_DIALOG_ID);
	}

	/**
	 * Full-width row holding one weighted text in propertyHeaderAppearance, with margins 2, 2, 10,
	 * 2 in pixels.
	 */
	private void addHeaderRow(String text, TableLayout tableLayout, Context context) {
		TableRow row = new TableRow(context);
		TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		rowParams.setMargins(2, 2, 10, 2);
		row.setLayoutParams(rowParams);
		
		TextView headerText = new TextView(context);
		headerText.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
		headerText.setText(text);
		headerText.setTextAppearance(context, R.style.propertyHeaderAppearance);
		row.addView(headerText);
		
		tableLayout.addView(row);
	}

	/**
	 * Check box and caption share the row 20/80 by weight; the box is kept in
	 * allSerialNmbersChecked.
	 */
	private void addSelectAllRow(String text, TableLayout tableLayout, Context context) {
		TableRow row = new TableRow(context);
		TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		rowParams.setMargins(2, 2, 10, 2);
		row.setLayoutParams(rowParams);
		
		CheckBox selectAllBox = new CheckBox(context);
		selectAllBox.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f));
		row.addView(selectAllBox);
		allSerialNmbersChecked = selectAllBox;
		
		TextView captionText = new TextView(context);
		captionText.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f));
		captionText.setText(text);
		row.addView(captionText);
		
		tableLayout.addView(row);
	}

	/**
	 * One row per serial number with the same 20/80 split; the box joins serialNumberCheckBoxList.
	 * Delivered status is a substring test on serialNumbersDelivered, not a match against split
	 * entries.
	 */
	private void addSerialNumberCheckRow(final String serialNumber, TableLayout tableLayout, Context context, String serialNumbersDelivered) {
		TableRow row = new TableRow(context);
		TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		rowParams.setMargins(2, 2, 10, 2);
		row.setLayoutParams(rowParams);
		
		CheckBox serialNumberBox = new CheckBox(context);
		serialNumberBox.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f));
		row.addView(serialNumberBox);
		// Attached before the initial setChecked below, so a number already delivered also lands
		// in selectedSerialNumbers.
		serialNumberBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					selectedSerialNumbers.add(serialNumber);
				} else if (selectedSerialNumbers.contains(serialNumber)) {
					selectedSerialNumbers.remove(serialNumber);
				}
			}
		});
		// serial numbers already delivered start out checked
		if (serialNumbersDelivered.contains(serialNumber)) {
			serialNumberBox.setChecked(true);
		}
		serialNumberCheckBoxList.add(serialNumberBox);
		
		TextView serialNumberText = new TextView(context);
		serialNumberText.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f));
		serialNumberText.setText(serialNumber);
		row.addView(serialNumberText);
		
		tableLayout.addView(row);
	}
	
/**
 * Click handler for showMenuDialog: 0 opens the group screen for the entity with its serviced
 * record if any, 1 opens AddGenericEntityActivity to edit it with the option id and work order id,
 * and any other value does nothing. An OK reply with extras reloads the work order in both cases.
 */
private class AssetDialogButtonClickHandler implements 
		DialogInterface.OnClickListener{

	private ParcelableGenericEntity genericEntity;
	
	public AssetDialogButtonClickHandler(ParcelableGenericEntity genericEntity){
		this.genericEntity = genericEntity;
	}

	@Override
	public void onClick(DialogInterface dialog, int clicked) {
		
		// actionItem and workOrder must be set on this path, since both are read without a check.
		if(clicked == 0){		 	
			Intent intent = new Intent(ServiceGenericEntityActivity.this, WorkOrderActionItemGroupActivity.class);
			intent.putExtra("groupActionItem", actionItem);	
			
			setWorkOrderIntent(intent,workOrder);		
			Log.e("MobiDebug", " set workOrder to extras "+workOrder.getWorkOrderId());
			ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
			actionItemResult.setTimestamp(System.currentTimeMillis());
			actionItemResult.setTypeActionItemId(actionItem.getTypeActionItemId());
			actionItemResult.setTypeActionItemTypeId(actionItem.getTypeActionItemTypeId());
			intent.putExtra("actionItemResult", actionItemResult);
		  intent.putExtra("genericEntity", genericEntity);
		  if (serviceGenericEntityMap.containsKey(genericEntity.getGenericEntityId())){
			  intent.putExtra("genericEntityServiced",serviceGenericEntityMap.get(genericEntity.getGenericEntityId()));
		  }
						    			     		   			      			    
		  startActivityForResult(intent,LAUNCH_ACTION_ITEM_GROUP_REQUEST);
		
	}
		
		if(clicked == 1 ){
				
			  Intent intent = new Intent(ServiceGenericEntityActivity.this, AddGenericEntityActivity.class);
			  intent.putExtra("genericEntityOptionId",genericEntityOptionId);
			  intent.putExtra("genericEntity", genericEntity);
			  intent.putExtra("addNewGenericEntityInService", true);
				intent.putExtra("workOrderId",workOrderId);		
    			 
				startActivityForResult(intent,ADD_ASSET_REQUEST);
			
		} 
		}
	
}	
	
/**
 * Tapping a listed tag only closes the dialog.
 */
private class TagsDialogButtonClickHandler implements 
		DialogInterface.OnClickListener{


	public TagsDialogButtonClickHandler(){		
	}

	@Override
	public void onClick(DialogInterface dialog, int clicked) {
		// selecting a tag in the list takes no action
	}
	}

/**
 * Branches on the request code; the search box is cleared first, which fires the text watcher with
 * empty text and so does nothing.
 */
@Override
public void onActivityResult(final int requestCode, int resultCode, Intent data) {
		
	loadEventSearchText.setText("");
    // Form reply: the filled form id, 0 when absent, goes onto the pending event, which is then
    // sent; an OK reply must carry an intent, since data is read directly.
    if(requestCode ==this.LOAD_EVENT_MOBIFORM){
    	if (resultCode == RESULT_OK && data.getExtras()!=null) {
    		
    		long filledFormId = data.getLongExtra("filledFormId", 0);
    		
    		if(loadEvent!=null){
    			loadEvent.setFilledFormId(filledFormId);
    			querySendDeliveryEvent(loadEvent);
    		}
    	}
    	
    } else if(requestCode ==this.PICK_CHECKOUT_CUSTOMER){
    	// Customer reply: the chosen customer id goes onto the pending event, which is then sent.
    	if (resultCode == RESULT_OK && data.getExtras()!=null) {
    		
    		long customerIdLocal = data.getLongExtra("customerId", 0);
    		
    		if(loadEvent!=null){
    			loadEvent.setCustomerId(customerIdLocal);
    			querySendDeliveryEvent(loadEvent);
    		}
    	}
    	
    }  else if(requestCode ==this.ADD_ASSET_REQUEST){
    	// An entity was added or edited, so the work order is reloaded to show it.
    	if (resultCode == RESULT_OK && data.getExtras()!=null) {
    		getWorkOrder(workOrderId,true);
    	}
    
    } else if (requestCode==SCAN_DELIVERY_ITEMS_REQUESTCODE) {
		   // A returned tag goes through the same local match as the text box, but with no minimum
		   // length and, when unmatched, a server name search unless genericEntityAssetsFlag is
		   // set. A rapid scan result is only logged. A cancelled scan clears scanMode, which
		   // stops the automatic rescan in updateSearchResultList.
		   if (resultCode == RESULT_OK) {
			   String tag = data.getStringExtra("SCAN_RESULT");
			   data.getStringExtra("SCAN_RESULT_FORMAT"); 
			   Log.e("MobiDebug", "scan content "+tag+"rapidSCan "+rapidScan);
			   // Handle successful scan
			   if (tag != null && tag.trim().length() > 0 && !this.rapidScan) {
				   
					
				ParcelableGenericEntity foundScanResult = this.scanLoadItem(tag);
				Log.e("MobiDebug", "foundScanResult "+foundScanResult);
				if(foundScanResult==null){
					this.scanContent = tag;					
					
					if(genericEntityAssetsFlag){
						Toast toast = Toast.makeText(this, this.getResources().getString(R.string.checkpoint_not_found)+" "+this.scanContent, Toast.LENGTH_LONG);
						toast.show();
					} else {
						scanGenericEntitySearch(tag);
					}
				} else {
					loadEventSearchText.setText("");
					Log.e("MobiDebug", "Sending sendWorkOrderAssetServiced() "+emptyActionItemGroup);
					if (emptyActionItemGroup){
						genericEntityServiced = true;
						sendWorkOrderGenericEntityServiced(foundScanResult,workOrder.getWorkOrderId());
					} else {
						Log.e("MobiDebug", "Sending WorkOrderActionItemGroupActivity ");
						Intent intent = new Intent(this, WorkOrderActionItemGroupActivity.class);
						
						intent.putExtra("groupActionItem", actionItem);	
						Log.e("MobiDebug", " set workOrder to extras "+workOrder.getWorkOrderId());
						setWorkOrderIntent(intent,workOrder);				
						
						ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
						actionItemResult.setTimestamp(System.currentTimeMillis());
						actionItemResult.setTypeActionItemId(actionItem.getTypeActionItemId());
						actionItemResult.setTypeActionItemTypeId(actionItem.getTypeActionItemTypeId());
						intent.putExtra("actionItemResult", actionItemResult);
						
						intent.putExtra("genericEntity", foundScanResult);
						
						startActivityForResult(intent, ServiceGenericEntityActivity.LAUNCH_ACTION_ITEM_GROUP_REQUEST);
					}					
				}
			   
				// Stored for matched tags as well as unmatched ones.
				this.scanContent = tag;			
		       }
		       
		   } else {
			   if(!this.rapidScan || this.scanContent.trim().length()<=0) {
				   Log.e("MobiDebug", "No scan content found. Click on search icon  to search");
			   }
		       scanMode = false;
		   } 	   
	} else if (requestCode == LAUNCH_ACTION_ITEM_GROUP_REQUEST) {
		   // The group screen reported changes, so the work order is reloaded.
		   if (resultCode == RESULT_OK && data!=null && data.getExtras()!=null) {
			   getWorkOrder(workOrder.getWorkOrderId(),true);
		   }
	} else if (requestCode == ServiceGenericEntityActivity.SCAN_RFID) {
		// Tag ids are joined as "E1;E2;" and matched locally through scanLoadMultiple; each match
		// sends its own serviced event, and only when emptyActionItemGroup is true. Unmatched tags
		// lead to nothing here. A reply without a tag list clears scanMode.
		if (resultCode == RESULT_OK && data.hasExtra("rfidTagList")){
			List<ParcelableRfidTag> rfidList = data.getParcelableArrayListExtra("rfidTagList");
									
			StringBuilder builder = new StringBuilder();
			
			if (rfidList != null) {			
				
				for (ParcelableRfidTag rfidTag: rfidList){
					builder.append(rfidTag.getTagId());
					builder.append(";");
				}			
				List<ParcelableGenericEntity> foundScanResultList = scanLoadMultiple(builder.toString());
					
				if(foundScanResultList!=null && !foundScanResultList.isEmpty()){
									
					for (ParcelableGenericEntity foundScanResult: foundScanResultList) {
						loadEventSearchText.setText("");
						Log.e("MobiDebug", "Sending sendWorkOrderAssetServiced() "+emptyActionItemGroup);
						if (emptyActionItemGroup){
							genericEntityServiced = true;
							sendWorkOrderGenericEntityServiced(foundScanResult,workOrder.getWorkOrderId());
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
 * Splits on ';', and String.split drops trailing empty strings, so "E1;E2;" gives ["E1","E2"].
 * Each part is matched with scanLoadItem and misses are left out; null or blank content gives an
 * empty list.
 */
public List<ParcelableGenericEntity> scanLoadMultiple(String content) {
	
	List<ParcelableGenericEntity> genericEntityList = new ArrayList<ParcelableGenericEntity>();
	Set<String> tagListNotFound = new HashSet<String>();	
	if (content != null && content.trim().length() > 0) {
	
	  String[] multiScanArr = content.split(";");
		
		if(multiScanArr!=null && multiScanArr.length!=0){
			for(String tag : multiScanArr) {
				
					ParcelableGenericEntity genericEntity = this.scanLoadItem(tag);
					
					if (genericEntity != null) {
						genericEntityList.add(genericEntity);
					} 
				
			}
			
		}
	}
	return genericEntityList;
	
}

/**
 * Returns the first entry of defaultGenericEntityList whose tag or name equals the tag ignoring
 * case, e.g. "ab-12" matches tag "AB-12". equalsIgnoreCase is false for a null tag or name, so
 * such entries can still match on the other field. Null, blank or unmatched input gives null, and
 * the tag is not trimmed here.
 */
public ParcelableGenericEntity scanLoadItem(String tag) {
	Log.e("MobiDebug", "scan content "+tag);
	ParcelableGenericEntity genericEntity = null;
	if (tag != null && tag.trim().length() > 0) {
	 
	    if (defaultGenericEntityList != null) {
	    	
	    	for (ParcelableGenericEntity scanGenericEntity : defaultGenericEntityList ) {
	    		if (tag.equalsIgnoreCase(scanGenericEntity.getTag()) || tag.equalsIgnoreCase(scanGenericEntity.getName()) ) {
	    			genericEntity = scanGenericEntity;	    			
	    			break;
	    		}
	    	}	    	
	    		 
	    }
   
	}		
	
	return genericEntity;
}

/**
 * Only DATE_DIALOG_ID is built here: the picker opens on dYear/dMonth/dDay, and a picked date is
 * stored back in those fields and shown as a short date in the due date box. Other ids go to the
 * superclass.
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
				// Calendar.set(year, month, day) keeps the current time of day.
				c.set(dYear, dMonth, dDay);
				dueDateText.setText(SimpleDateUtil.formatShortDate(ServiceGenericEntityActivity.this, c.getTimeInMillis()) + "");
			}
		}, dYear, dMonth, dDay);
	}
	return super.onCreateDialog(id);
}

/**
 * Shows only the due date panel, filled with today, and seeds the picker fields; tapping the box
 * opens the picker.
 */
public void updateDueDateLayout() {
	this.loadItemListScrollView.setVisibility(View.GONE);
	this.searchResultScrollView.setVisibility(View.GONE);
	
	this.searchLayout.setVisibility(View.GONE);		
	this.deliverSearchLayout.setVisibility(View.GONE);
	this.dueDateLayout.setVisibility(View.VISIBLE);
	Calendar cal =   Calendar.getInstance();
	String dueDate =SimpleDateUtil.formatShortDate(this,cal.getTimeInMillis());
	dYear= cal.get(Calendar.YEAR);
	dMonth= cal.get(Calendar.MONTH); 
	dDay= cal.get(Calendar.DATE); 
	dueDateText.setText(""+dueDate);
	this.dueDateText.setOnClickListener(new View.OnClickListener() {
  		  public void onClick(View v) {
  			  showDialog(DATE_DIALOG_ID);
  	      } 
  	});	
	// With a non-empty box, the picked date at the current time of day goes onto the entity action
	// update and the pending event. The same form-or-send choice as sendLoadEvent then follows:
	// the action item's form, the entity action's form, or sending at once. An empty box does
	// nothing.
	this.dueDateOk.setOnClickListener(new View.OnClickListener() {
  		  public void onClick(View v) {
  			  
  			  String dueDate = dueDateText.getText().toString();
  			  if (dueDate !=null && dueDate.length() > 0) {
  				  Calendar cal = Calendar.getInstance();
  				  cal.set(dYear, dMonth, dDay);
  				  if (entityActionUpdate!=null){
  					  entityActionUpdate.setDueDate(cal.getTime().getTime());
  				  }
  				dueDateLayout.setVisibility(View.GONE);
				if (loadEvent!=null){
					loadEvent.setDueDate(cal.getTime().getTime());
				}
					
				if (actionItem != null) {
					if (actionItem.getEntityId()>0){
						
						Intent intent = new Intent(ServiceGenericEntityActivity.this, FormEditActivity.class);
						intent.putExtra("formId", actionItem.getEntityId());
						intent.putExtra("loadEventFormFlag", true);
						startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
					} else {				
						querySendDeliveryEvent(loadEvent);
					}
				} else if (entityActionId>0){
					
					
					if (entityActionMobiFormId>0){						
						
						Intent intent = new Intent(ServiceGenericEntityActivity.this, FormEditActivity.class);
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
	// Cancel skips the date but follows the same form-or-send chain, so the event is still sent.
	this.dueCancel.setOnClickListener(new View.OnClickListener() {
  		  public void onClick(View v) {
				
				if (actionItem != null) {
					if (actionItem.getEntityId()>0){
						
						Intent intent = new Intent(ServiceGenericEntityActivity.this, FormEditActivity.class);
						intent.putExtra("formId", actionItem.getEntityId());						
						intent.putExtra("loadEventFormFlag", true);
						startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
					} else {				
						querySendDeliveryEvent(loadEvent);
					}
				} else if (entityActionId>0){
					
					
					if (entityActionMobiFormId>0){						
						
						Intent intent = new Intent(ServiceGenericEntityActivity.this, FormEditActivity.class);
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
     * Lists tagListNotFound numbered from 1. tagToAdd ends as the last tag in set iteration order,
     * so Add, shown only when such a tag exists, opens AddGenericEntityActivity with that single
     * tag; with T1 and T2 listed, only one is passed. Cancel just closes.
     */
    protected void showTagsNotFoundDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle(getResources().getString(R.string.tags_not_found));
		
		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
      
        RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
        tagToAdd = null;
        
        if (tagListNotFound != null) {
        	int count = 1;
        	for(String tag: tagListNotFound) {
        		adapter.add(new AdapterItem(count++,tag));
        		tagToAdd = tag; 
        	}
        }
        builder.setAdapter(adapter, new TagsDialogButtonClickHandler());
		
		builder.setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                 dialog.cancel();
            }
           
       });
		
		if (tagToAdd!=null && tagToAdd.isEmpty() ==false) {
			    
	      builder.setPositiveButton(R.string.general_add, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	            	
					Intent intent = new Intent(ServiceGenericEntityActivity.this,AddGenericEntityActivity.class);
					
					intent.putExtra("addNewAssetInService",true);
					intent.putExtra("assetTagToAdd", tagToAdd);
					intent.putExtra("workOrderId",workOrderId);
					startActivityForResult(intent,ADD_ASSET_REQUEST);
	                 
	            }
	         });
		}    
       builder.create();
       builder.show();		
	}


/**
 * Errors are not processed by the task. A failed reload reaches updateFields, which keeps the
 * current work order when none is returned.
 */
protected void getWorkOrder(long workOrderId,boolean refresh) {
	
	// The reply lands in the QUERY_GET_WORK_ORDER branch, which rebuilds the defaults and redraws
	// the list.
	BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORK_ORDER);
	
	queryRequest.addAttribute("objId", workOrderId);
	queryRequest.addAttribute("refresh", true);
	BaseAsyncTask ataskObj = new BaseAsyncTask(this);
	ataskObj.setProcessError(false);
    ataskObj.execute(queryRequest);
}
	
}
