/*
 * Gathers the assets for a delivery event into loadEventItemSet and sends them to the server as
 * one ParcelableLoadEvent. Assets arrive by camera scan, rapid multi-scan, RFID read, text search,
 * a preset default list, the work order's product types, or a newly created asset; each path goes
 * through convertToLoadEventItem and redraws with updateLoadItemList. Every server query runs on a
 * BaseAsyncTask and comes back through updateFields, which branches on the query type. The Load
 * button builds the event and sendLoadEvent routes it through an optional due date panel, an
 * optional form and a customer picker before QUERY_SEND_DELIVERY_EVENT; a successful send finishes
 * the activity with a result. The load list, search results and due date panels share one screen
 * and are switched by visibility.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

/**
 * Activity that drives the delivery load flow; layout binding, extras and first draw happen in
 * createUI, and all later screen state is rebuilt from the fields below.
 */
public class OldDeliveryEventActivity extends BaseActivity {

  /**
   * Package-visible id passed to showDialog when the due date field is tapped.
   */
  static final int DATE_DIALOG_ID = 7;
  private static final int SEARCH_WORKORDER_DIALOG_ID = 2;
  /**
   * Request and dialog ids; onActivityResult tells the returning activities apart by these values.
   */
  private static final int WORKORDER_LIST_DETAILS = 1942;
  private static final int EDIT_DELIVERY_ITEM_DIALOG_ID = 1956;
  private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;
  private static final int LOAD_EVENT_MOBIFORM = 1959;
  private static final int PICK_CHECKOUT_CUSTOMER = 1961;
  private static final int SCAN_RFID = 1962;
  
  /**
   * Derived from the work order list id: 1942 + 16 gives 1958, which removeLoadItemDialog passes
   * to removeDialog.
   */
  private static final int PRODUCT_ADD_QTY_DIALOG_ID = WORKORDER_LIST_DETAILS + 16;

  /**
   * Filled in by the QUERY_SAVED_WORKORDER_SEARCH branch of updateFields.
   */
  protected ParcelableWorkOrderSearch search = null;

  private WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();
  private EditText assignedDateText = null;
  /**
   * Set from a QUERY_GET_WORK_ORDER_LIST result before update redraws the screen.
   */
  List<ParcelableWorkOrder> workOrders = null;
  private long currentDate = System.currentTimeMillis();
  /**
   * Month/day/year pattern, for example 03/07/2024 style text.
   */
  private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
  /**
   * 1000 * 60 * 60 * 24 = 86,400,000, which still fits in int arithmetic before widening to long.
   */
  private static final long DAY_IN_MILLIS = 1000 * 60 * 60 * 24;
  private Dialog workOrderSearchDialog = null;
  private String workOrdersTitle;

  private LinearLayout deliveryListLayout = null;

  private ListAdapter adapter = null;

  /**
   * When true, redrawing the load list or search panel relaunches the scanner; it is reset to
   * false when a scan returns without RESULT_OK.
   */
  private boolean scanMode = false;
  private boolean assetFlag = true;
  private boolean partsFlag = true;
  private boolean deliveryItemsFlag = true;
  private boolean workOrderItemsFlag = true;

  private ParcelableActionItem actionItem = null;
  private ParcelableActionItemResult actionItemResult = null;
  /**
   * Copied from the loadEventUserId extra into each event the Load button builds; stays 0 if the
   * extra is absent.
   */
  private long loadEventUserId = 0;
  /**
   * Holds the event while a due date panel, form or customer picker is open, so the result
   * callbacks can finish and send it.
   */
  private ParcelableLoadEvent loadEvent;
  /**
   * The items the Load button sends; every add path (scan, search, default list, RFID, new asset)
   * puts items here and each redraw reads it. If an equal item is already present, HashSet.add
   * keeps the existing one.
   */
  private Set<ParcelableLoadEventItem> loadEventItemSet = new HashSet<ParcelableLoadEventItem>();
  /**
   * Assets picked in the search panel; the load list prefers an entry here over the item's own
   * asset when the installed product id matches.
   */
  private List<ParcelableInstalledProduct> freeLoadAssetList = new ArrayList<ParcelableInstalledProduct>();
  private List<ParcelableProduct> freeLoadProductList = new ArrayList<ParcelableProduct>();  

  /**
   * Assets currently shown in the search panel, replaced by each QUERY_SEARCH_EQUIPMENT_LIST
   * result or by a multi-hit scan.
   */
  private List<ParcelableInstalledProduct> searchResultList = new ArrayList<ParcelableInstalledProduct>();
  /**
   * Items ticked in the search panel; Done moves them into loadEventItemSet and both Done and
   * Cancel clear it.
   */
  private Set<ParcelableLoadEventItem> searchLoadItemList = new HashSet<ParcelableLoadEventItem>();
    
  private boolean inSearchListPanel = false;
  
  /**
   * Customer for the event; 0 or less makes querySendDeliveryEvent open the customer picker first.
   */
  private long customerId = 0;

  private long entityActionId = 0;
  private long entityActionMobiFormId = 0;
  private ParcelableEntityAction entityAction;
  private ParcelableEntityActionUpdate entityActionUpdate;
  
  /**
   * Codes shown in the not-found banner; the multi-scan server branch clears and rebuilds it.
   */
  protected Set<String> tagListNotFound = new HashSet<String>();
  /**
   * Codes that missed locally in the last multi-scan, kept so the server reply can be compared
   * against them; must be set before scanMultipleTagsFromServer runs.
   */
  protected Set<String> tagsNotFoundLocally = new HashSet<String>();
  
  /**
   * Taken from the actionItem option DeliverAssetInitializationType: 0 means no preset list, 1
   * means the work order's assets plus its product types, any other positive value is sent as the
   * search list type of a server query.
   */
  private int deliverAssetInitializationTypeId = 0;
  /**
   * Preset assets offered for loading; scanLoadItem matches scanned codes only against this list.
   */
  private List<ParcelableInstalledProduct> defaultAssetList = new ArrayList<ParcelableInstalledProduct>();
  
  /**
   * Work order from the extras; supplies product types for matching scanned assets and its id for
   * the event.
   */
  private ParcelableWorkOrder workOrder;
  private ParcelableWorkOrder currentWorkOrder;
  private ParcelableWorkOrderPart currentWorkOrderPart;
  /**
   * Asset passed in the extras; createUI puts it in the load set at start.
   */
  private ParcelableInstalledProduct initialAsset;
  
  private ParcelableDeliveryItem currentDeliveryItem;
  
  private ParcelableInstalledProduct currentAsset;
  private ParcelableAssetProductType currentAssetProductType;
  
  private ParcelableLoadEventItem currentLoadEventItem;
  
  /**
   * Shares its value with SCAN_RFID; because onActivityResult tests the ADD_ASSET_REQUEST branch
   * first, a result carrying rfidTagList must be excluded there so it reaches the SCAN_RFID
   * branch.
   */
  private final static int ADD_ASSET_REQUEST = 1962;

  private List<ParcelableRecipient> recipientList;

  /* Delivery fields */
  private ParcelableCustomer customer;
  private ImageView scanDeliverIcon;
  private ImageView searchDeliverIcon;
  private ImageView searchIcon;
  private ImageView scanIcon;
  private EditText searchText;
 
  /**
   * The select-all box created by addSelectAllRow, with the per-number boxes and the chosen
   * numbers collected by addSerialNumberCheckRow.
   */
  private CheckBox allSerialNmbersChecked;
  private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();
  private Set<String> selectedSerialNumbers = new HashSet<String>();
 
  private Button doneButton;
  protected Button addNewButton;
  private Button resultCancelButton;
  private Button loadButton;
  private Button cancelButton;

  private RelativeLayout searchResultScrollView;
  private RelativeLayout loadItemListScrollView;
  private LinearLayout loadItemLayout;
  private LinearLayout searchResultLayout;
  private LinearLayout searchLayout;
  private LinearLayout deliverSearchLayout;
  protected TextView deliveryHeaderText;
  /**
   * Package-visible so LoadEventSearchWatcher can read typed or wedge-scanned codes and clear the
   * field after a local hit.
   */
  EditText loadEventSearchText;

  protected TableLayout dueDateLayout;
  protected EditText dueDateText;
  protected Button dueDateOk;
  protected Button dueCancel;
  /**
   * Due date parts as Calendar fields; dMonth is zero-based, so March is 2. The due date OK
   * handler builds the date from these, not from the text field.
   */
  int dYear;
  int dMonth;
  int dDay;

  private LinearLayout tagNotFoundLayout;
  private TextView tagsNotFoundText;
  private ImageView rapidScanIcon;
  /**
   * True while a rapid multi-scan is collecting codes into scanContent.
   */
  private boolean rapidScan = false;
  /**
   * Last scanned code, or in rapid mode the codes gathered so far, each followed by a semicolon;
   * the single-scan server branch of updateFields records it as not found, so it must be set
   * before scanEquipmentList runs.
   */
  String scanContent;
  /**
   * Tag offered for creation from the not-found dialog; when non-empty, a returned new asset goes
   * straight into the load set instead of the search panel.
   */
  private String tagToAdd="";
  
  @Override
  public void createUI() {

    // Reads the launch extras, binds every view, then fills the preset asset list from the work
    // order or from the server before the first draw.
    layoutId = R.layout.delivery_event;
    RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
    workOrdersTitle = getResources().getString(R.string.delivery_event_list_title);
    Bundle extras = getIntent().getExtras();
    // Each extra is optional; fields keep their defaults (0 or null) when a key is missing.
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

      if (extras.containsKey("workOrder")) {
        workOrder = (ParcelableWorkOrder) extras.getParcelable("workOrder");
      }

      if (extras.containsKey("asset")) {
        initialAsset = (ParcelableInstalledProduct) extras.getParcelable("asset");
      }

    }
    this.title = workOrdersTitle;
    this.setContentView(layoutId);
    // Placeholder only. The event that is actually sent is built fresh in the Load button handler
    // and stored here by sendLoadEvent or querySendDeliveryEvent.
    loadEvent = new ParcelableLoadEvent();
    // Views are looked up once here; the panel methods only toggle visibility and rebind
    // listeners.
    searchResultScrollView = (RelativeLayout) findViewById(R.id.search_result_relative);
    loadItemListScrollView = (RelativeLayout) findViewById(R.id.load_list_relative);
    
    loadItemLayout = (LinearLayout) findViewById(R.id.load_list_layout);
    searchResultLayout = (LinearLayout) findViewById(R.id.search_result_layout);

    searchIcon = (ImageView)findViewById(R.id.search_product);
    scanDeliverIcon = (ImageView)findViewById(R.id.delivery_scan_product);
    searchDeliverIcon = (ImageView)findViewById(R.id.delivery_search_product);

    deliveryHeaderText = (TextView)findViewById(R.id.delivey_event_list_header);

    searchText = (EditText)findViewById(R.id.search_product_string);
    loadButton = (Button)findViewById(R.id.button_load);
    cancelButton = (Button)findViewById(R.id.button_cancel);
    doneButton = (Button)findViewById(R.id.button_result_select);
    addNewButton = (Button)findViewById(R.id.button_result_add);
    resultCancelButton = (Button)findViewById(R.id.button_result_cancel);

    dueDateLayout = (TableLayout)findViewById(R.id.due_date_layout);
    dueDateText = (EditText)findViewById(R.id.due_date);
    dueDateOk = (Button) findViewById(R.id.due_ok);
    dueCancel = (Button) findViewById(R.id.button_due_cancel);
    dueDateLayout.setVisibility(View.GONE);
    
    searchLayout = (LinearLayout)findViewById(R.id.search_scan_layout);
    deliverSearchLayout = (LinearLayout)findViewById(R.id.deliver_search_layout);
    
    tagsNotFoundText = (TextView)findViewById(R.id.tags_not_found);
    tagNotFoundLayout = (LinearLayout)findViewById(R.id.tag_not_found_layout);
    rapidScanIcon = (ImageView)findViewById(R.id.load_rapid_scan_product);
    

    loadEventSearchText = (EditText)findViewById(R.id.delivery_event_search_text);
    // Hidden at start; codes typed into it are handled by LoadEventSearchWatcher.
    loadEventSearchText.setVisibility(View.GONE);
    
    deliveryHeaderText.setVisibility(View.VISIBLE);

    if (actionItem != null) {
    	deliverAssetInitializationTypeId = actionItem.getIntOption("DeliverAssetInitializationType", 0);
    	Log.e("MobiDebug", "DeliverAssetInitializationType: " + deliverAssetInitializationTypeId);
    }
    
    useNaturalOrientation = true;
    
    // Type 1 builds the preset list locally from work order assets whose status type is 1; any
    // other positive type asks the server, whose reply lands in the
    // QUERY_SEARCH_DEFAULT_ASSET_LIST branch of updateFields.
    if (deliverAssetInitializationTypeId > 0) {

    	/* type 1: preload the work order assets with status type 1 */
    	if (deliverAssetInitializationTypeId == 1
    			&& workOrder != null && workOrder.getAssetList() != null) {             
          defaultAssetList.clear();
          for (ParcelableInstalledProduct asset: workOrder.getAssetList()) {
            if (asset.getWorkOrderAssetStatusTypeId() == 1) {
            	defaultAssetList.add(asset);
            }
          }
    	} else {
        // The server path runs asynchronously, so the first draw may show no preset assets until
        // the reply arrives.
        ParcelableEquipmentSearch objSearch = new ParcelableEquipmentSearch();
        objSearch.setSearchListTypeId(deliverAssetInitializationTypeId);
  	    searchDefaultAssetList(objSearch);
      }     
    }
    
    // The asset from the extras is loaded up front as a plain asset item with no work order id.
    if (initialAsset != null) {
      ParcelableLoadEventItem loadItem = convertToLoadEventItem(initialAsset, 0);
      loadEventItemSet.add(loadItem);
    }
    
    // Reuses the result dispatcher for the first draw; whatever branch runs, its tail rebuilds the
    // action menu.
    updateFields(queryResult);

  }
    
  /**
   * Asks the server for the preset asset list of the given search list type; the result replaces
   * defaultAssetList.
   */
  private void searchDefaultAssetList(ParcelableEquipmentSearch objSearch) {
    BaseAsyncTask task = new BaseAsyncTask(this);
    BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_DEFAULT_ASSET_LIST);
    dto.addAttribute("searchEquipment", objSearch);
    task.execute(dto);
  }
  
  /**
   * Free-text search; the reply opens the search panel with the hits, letting the user pick any
   * number of them.
   */
  private void searchEquipmentList(String scanContent) {
    BaseAsyncTask task = new BaseAsyncTask(this);
    BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST);
    ParcelableEquipmentSearch objSearch = new ParcelableEquipmentSearch();
    objSearch.setDesc(scanContent);
    dto.addAttribute("searchEquipment", objSearch);
    task.execute(dto);
  }
  
  /**
   * Same request shape as searchEquipmentList but a different query type, whose reply is
   * auto-loaded when exactly one asset matches. Package-visible for LoadEventSearchWatcher.
   */
  final void scanEquipmentList(String scanContent) {
    BaseAsyncTask task = new BaseAsyncTask(this);
    BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_EQUIPMENT_LIST);
    ParcelableEquipmentSearch objSearch = new ParcelableEquipmentSearch();
    objSearch.setDesc(scanContent);
    dto.addAttribute("searchEquipment", objSearch);
    task.execute(dto);
  }

  /**
   * Joins the codes with a trailing semicolon each, so {A, B} becomes "A;B;" in HashSet iteration
   * order, and sends them as one description.
   */
  private void scanMultipleTagsFromServer(Set<String> scanTagSet) {
    BaseAsyncTask task = new BaseAsyncTask(this);
    BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_MULTIPLE_EQUIPMENT_LIST);
    StringBuilder tags = new StringBuilder();
    for (String aTag: scanTagSet) {
    	tags.append(aTag);
    	tags.append(";");
    }
    ParcelableEquipmentSearch objSearch = new ParcelableEquipmentSearch();
    objSearch.setDesc(tags.toString());
    dto.addAttribute("searchEquipment", objSearch);
    task.execute(dto);
  }
  
  /**
   * Final step of every send path. With no customer yet, the event is stored and the customer
   * picker opens; the PICK_CHECKOUT_CUSTOMER result sets the customer and calls this again, which
   * then sends.
   */
  private void querySendDeliveryEvent(ParcelableLoadEvent loadEvent) {
    
	if (loadEvent != null) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		Log.e("MobiDebug", " send delivery event ");
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEND_DELIVERY_EVENT);
		if (loadEvent.getCustomerId() <= 0) {
			Intent intent = new Intent(this, AlphabeticalCustomerListActivity.class);
			intent.putExtra("pickCheckoutCustomerFlag", true);
			intent.putExtra("loadEvent", loadEvent);
			this.loadEvent = loadEvent;
			startActivityForResult(intent, PICK_CHECKOUT_CUSTOMER);
		} else {
			dto.addAttribute("loadEvent", loadEvent);
			task.execute(dto);
		}
    }
    
  }
  
  @SuppressWarnings("unchecked")
private void sendLoadEvent(ParcelableLoadEvent loadEvent) {
    RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
    Log.e("MobiDebug", " app loadEventMobiformId " + app.getLoadEventMobiformId());
    if (actionItem != null) {
      if (actionItem.getBooleanOption("DueDate")) {
        // Stored before each detour so the due date handlers and LOAD_EVENT_MOBIFORM result find
        // the event.
        this.loadEvent = loadEvent;
        updateDueDateLayout();        
      } else if (actionItem.getEntityId() > 0) {
          this.loadEvent = loadEvent;
          Intent intent = new Intent(this, FormEditActivity.class);
          intent.putExtra("formId", actionItem.getEntityId());
          intent.putExtra("loadEventFormFlag", true);
          startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
      } else {
        querySendDeliveryEvent(loadEvent);
      }
    } else if (entityActionId > 0) {
    	
      // Linear search by id; the first matching entry wins and a null list or no match leaves
      // dueDateFlag false.
      Vector<EntityActionDTO> entityActionsList = app.getEntityActionList();
      EntityActionDTO matchedEntityAction = null;
      if (entityActionsList != null) {
        for (int i = 0; i < entityActionsList
            .size(); i++) {
          EntityActionDTO entityActionDTO = entityActionsList
              .get(i);
          
          if (entityActionDTO != null) {
            if (entityActionDTO.getEntityActionId() == entityActionId) {
              matchedEntityAction = entityActionDTO;
              break;
            }
          }
        }
      }
      boolean dueDateFlag = false;
      if (matchedEntityAction != null) {
        Map<String, String> actionItemOptions = new HashMap<String, String>();
        // Options are a JSON object of string pairs; an empty or null string leaves the map empty,
        // so DUE_DATE falls back to false.
        if (matchedEntityAction.getOptions() != null && matchedEntityAction.getOptions().length() > 0) {
          Type type = new TypeToken<HashMap<String, String>>() {
          }.getType();
          Gson gson = new Gson();
          actionItemOptions = (Map<String, String>) gson.fromJson(matchedEntityAction.getOptions(), type);
        }
        dueDateFlag = EntityActionDTO.getBooleanOption(actionItemOptions, "DUE_DATE", false);
      }

      if (dueDateFlag) {
        this.loadEvent = loadEvent;
        updateDueDateLayout();        
      } else if (entityActionMobiFormId > 0) {
          this.loadEvent = loadEvent;
          Intent intent = new Intent(this, FormEditActivity.class);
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
  
  @Override
  public void updateFields(BaseQueryResultsDTO result) {

    RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
    if (result.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST) {
      queryResult = result;
      workOrders = ((ListQueryResultsDTO<ParcelableWorkOrder>) result).getList();
      update(false);
    }
    else if (result.getQueryType() == QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST) {
      queryResult = result;
      searchResultList = ((ListQueryResultsDTO<ParcelableInstalledProduct>) result).getList();
      updateSearchResultList();
    }
    else if (result.getQueryType() == QueryTypeEnum.QUERY_SEARCH_DEFAULT_ASSET_LIST) {
      queryResult = result;
      defaultAssetList = ((ListQueryResultsDTO<ParcelableInstalledProduct>) result).getList();
      updateLoadItemList(false);
    }
    else if (result.getQueryType() == QueryTypeEnum.QUERY_SCAN_EQUIPMENT_LIST) {
      queryResult = result;

      // One hit is loaded at once, several hits open the search panel for a choice, and none
      // records the code in tagListNotFound.
      List<ParcelableInstalledProduct> scanResultList = ((ListQueryResultsDTO<ParcelableInstalledProduct>) result).getList();
      if (scanResultList != null && scanResultList.size() > 0) {
        if (scanResultList.size() == 1) {
          boolean matchFlag = false;
          ParcelableInstalledProduct asset = scanResultList.get(0);
          // If the asset's product type id matches a product type on the work order, the asset is
          // attached to that product-type item, keeping any quantity, serials and assets already
          // loaded for it via updateLoadEventItem.
          if (workOrder != null && workOrder.getAssetProductTypeList() != null && workOrder.getAssetProductTypeList().size() > 0) {
            /* search locally and match asset to product type */
            for (ParcelableAssetProductType assetProductType : workOrder.getAssetProductTypeList()) {
              if (assetProductType.getProductId() == asset.getAssetProductTypeId()) {
                ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(assetProductType, workOrder.getWorkOrderId());
                updateLoadEventItem(loadEventItem);
                loadEventItem.addAsset(asset.getInstalledProductId());
                loadEventItemSet.add(loadEventItem);
                matchFlag = true;
                break;
              }
            }
          }
          if (!matchFlag) {
            /* no matching product type: load the asset itself */
            ParcelableLoadEventItem tmpLoadEventItem = convertToLoadEventItem(asset, 0);
            loadEventItemSet.add(tmpLoadEventItem);
          }
          loadEventSearchText.setText("");
          updateLoadItemList(false);          
        } else {
          searchResultList = scanResultList;
          updateSearchResultList();                    
          loadEventSearchText.setText("");
          Toast.makeText(this, getResources().getString(R.string.more_than_one_item_found_for_scan), Toast.LENGTH_LONG).show();
        }
      } else {
        /* no match found */
        tagListNotFound.add(this.scanContent);
        loadEventSearchText.setText("");
        updateLoadItemList(false);
      }
    }
    else if (result.getQueryType() == QueryTypeEnum.QUERY_SCAN_MULTIPLE_EQUIPMENT_LIST) {
      queryResult = result;
      // Starts from empty so only codes missed both locally and on the server remain; for example
      // local misses {A, B} and a server hit with scan code A leave {B}.
      tagListNotFound.clear();

      List<ParcelableInstalledProduct> scanResultList = ((ListQueryResultsDTO<ParcelableInstalledProduct>) result).getList();
      Set<String> scannedTagSet = new HashSet<String>();
      if (scanResultList != null && scanResultList.size() > 0) {
        for (ParcelableInstalledProduct asset : scanResultList) {
          
          boolean matchFlag = false;
          if (workOrder != null && workOrder.getAssetProductTypeList() != null && workOrder.getAssetProductTypeList().size() > 0) {
            /* search locally and match asset to product type */
            for (ParcelableAssetProductType assetProductType : workOrder.getAssetProductTypeList()) {
              if (assetProductType.getProductId() == asset.getAssetProductTypeId()) {
                ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(assetProductType, workOrder.getWorkOrderId());
                updateLoadEventItem(loadEventItem);
                loadEventItem.addAsset(asset.getInstalledProductId());
                loadEventItemSet.add(loadEventItem);
                matchFlag = true;
                // Scan code is taken from a fresh plain-asset conversion, so a hit attached to a
                // product type can still be ticked off against the local misses.
                String assetScanCode = convertToLoadEventItem(asset, 0).getScanCode();
                if (assetScanCode != null && tagsNotFoundLocally.contains(assetScanCode)) {
                	scannedTagSet.add(assetScanCode);
                }                
                break;
              }
            }
          }
          
          if (!matchFlag) {
            ParcelableLoadEventItem tmpLoadEventItem = convertToLoadEventItem(asset, 0);
            loadEventItemSet.add(tmpLoadEventItem);
            if (tmpLoadEventItem.getScanCode() != null && tagsNotFoundLocally.contains(tmpLoadEventItem.getScanCode())) {
            	scannedTagSet.add(tmpLoadEventItem.getScanCode());
            }            
          }                    
          
        }
      }
      
      /* determine tags not matched to server */
      for (String scannedTag: tagsNotFoundLocally) {
    	  if (!scannedTagSet.contains(scannedTag)) {
			 tagListNotFound.add(scannedTag);
			 Log.d("MobiDebug", "tagListNotFound adding " + scannedTag);
    	  }
      }
      updateLoadItemList(false);          
    } 
    else if (result.getQueryType() == QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS) {    	
      queryResult = result;
      // Redraw after a pickup status update, relaunching the scanner if scan mode is on.
      updateLoadItemList(scanMode);          
    }
    else if (result.getQueryType() == QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH) {
      ObjectQueryResultsDTO<ParcelableWorkOrderSearch> response = (ObjectQueryResultsDTO<ParcelableWorkOrderSearch>) result;
      search = response.getObj();
    } else if (result.getQueryType() == QueryTypeEnum.QUERY_SEND_DELIVERY_EVENT) {
      ObjectQueryResultsDTO<ParcelableLoadEvent> response = (ObjectQueryResultsDTO<ParcelableLoadEvent>) result;

      // On success the result intent carries the action item or entity action id, plus the saved
      // event's id when the server returned a positive one; on failure the activity stays open
      // with its items.
      if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
        Toast.makeText(this, getResources().getString(R.string.successful_deliver_event_message),
            Toast.LENGTH_LONG).show();
        if (actionItem != null) {
          Intent intent = new Intent();
          setResult(RESULT_OK, intent);
          intent.putExtra("actionItem", actionItem);
          if (actionItemResult != null) {
            ParcelableLoadEvent loadEventResult = response.getObj();
            if (loadEventResult != null && loadEventResult.getLoadEventId() > 0) {
              actionItemResult.setEntityTypeId(RalmeToEntityType.ASSET_DELIVERY_EVENT.getId());
              actionItemResult.setEntityId(loadEventResult.getLoadEventId());
              actionItemResult.setTimestamp(System.currentTimeMillis());
              // Marks the action item with status id 3 alongside the result entity details.
              actionItem.setActionItemStatusId(3);
              intent.putExtra("actionItemResult", actionItemResult);
            }
          }
        } else if (entityActionId > 0) {
          Intent intent = new Intent();
          setResult(RESULT_OK, intent);
          intent.putExtra("entityActionId", entityActionId);
          if (entityActionUpdate != null) {
            ParcelableLoadEvent loadEventResult = response.getObj();
            if (loadEventResult != null && loadEventResult.getLoadEventId() > 0) {
              // The form id comes from the server's copy of the event, not from the one sent.
              entityActionUpdate.setFilledFormId(loadEventResult.getFilledFormId());
              entityActionUpdate.setEntityTypeId(RalmeToEntityType.ASSET_DELIVERY_EVENT.getId());
              entityActionUpdate.setEntityId(loadEventResult.getLoadEventId());
              intent.putExtra("entityActionUpdate", entityActionUpdate);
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
    // Rebuilt after every result; slot 0 is the RFID scan action, whose reply arrives as
    // SCAN_RFID.
    actionMenuItems = new ActionMenuItem[7];

    actionMenuItems[0] = new ActionMenuItem(getDrawableId("nav_rfid_over", R.drawable.nav_rfid_over),
        PrivateLabelConstantsBO.RFID.getName(), R.string.icon_text_rfid_scan, new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            goToRfidReader(SCAN_RFID);
          }
        });
    
    createActionMenu();

  }

  /**
   * Binds the search, rapid scan, scan and open-search icons, then redraws the load list; scanMode
   * is passed through so a redraw can relaunch the scanner.
   */
  public void update(boolean scanMode) {

    searchIcon.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        
        String searchText = OldDeliveryEventActivity.this.searchText.getText().toString();
        
        searchEquipmentList(searchText);
      }
    });
    
    rapidScanIcon.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        // Rapid scan starts with an empty buffer so codes from a previous batch are not resent.
        rapidScan = true;
        scanContent = ""; 
        scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
      }
    });
    
    scanDeliverIcon.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
    	// Plain scan turns rapid mode off so the result is handled as a single code.
    	rapidScan = false;
        scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
      }
    });
    
    
    searchDeliverIcon.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        
        
        // Reopens the search panel with the last search results and current ticks.
        updateSearchResultList();
      }
    });

    
    updateLoadItemList(scanMode);
    

  }
  
  /**
   * Shows the search result panel and rebinds its Done, Add New and Cancel buttons on each call,
   * then redraws one row per result.
   */
  public void updateSearchResultList() {
    loadItemListScrollView.setVisibility(View.GONE);
    searchResultScrollView.setVisibility(View.VISIBLE);
    searchLayout.setVisibility(View.VISIBLE);
    deliverSearchLayout.setVisibility(View.GONE);
    dueDateLayout.setVisibility(View.GONE);
    
    String titleParam = getResources().getString(R.string.select_assets_for_delivery);
    updateTitle(titleParam );
    
     inSearchListPanel = true;
    
     doneButton.setOnClickListener(new View.OnClickListener() {
       
       @Override
       public void onClick(View v) {
         
         if ( searchLoadItemList == null || searchLoadItemList.isEmpty() ) {
              Toast.makeText(OldDeliveryEventActivity.this, getResources().getString(R.string.no_items_found_to_add), Toast.LENGTH_SHORT).show();
         } else {
      
          // When the search was started from a work order product type row, matching assets are
          // attached to that product type up to its quantity. Example: quantity 2 with three
          // matching assets ticked puts the first two, in set iteration order, under the product
          // type and the third in as a plain asset.
          if (currentAssetProductType != null) {
            Log.e("MobiDebug", "currentAssetProductType is not null");
            int selectedCurrentQty = 0;
            for (ParcelableLoadEventItem loadEventItem : searchLoadItemList) {
              boolean availableFlag = false;
              if (loadEventItem.getEntityTypeId() == RalmeToEntityType.ASSET.getId() 
            		  && loadEventItem.getAsset() != null) {
            	if (loadEventItem.getAsset().getAssetProductTypeId() 
            			== currentAssetProductType.getProductId()) {
            		Log.e("MobiDebug", "currentAssetProductType matches the asset");
            		if (selectedCurrentQty < currentAssetProductType.getQty()) {
            			selectedCurrentQty ++;
            			availableFlag = true;
            		    ParcelableLoadEventItem newLoadEventItem = convertToLoadEventItem(currentAssetProductType, currentAssetProductType.getWorkOrderId());
            		    updateLoadEventItem(newLoadEventItem);
            		    if (newLoadEventItem.getAssetListSelectedForAssetProductType() != null) {
            		    	Log.e("MobiDebug", "asset list so far " + newLoadEventItem.getAssetListSelectedForAssetProductType().size());
            		    }
            		    if (newLoadEventItem != null) {
              		       newLoadEventItem.addAsset(loadEventItem.getEntityId());
            		    }
       		    	    loadEventItemSet.add(newLoadEventItem);
            			
            		}
            	}
              }
              // Items not attached to the product type are added to the load set as they were
              // ticked.
              if (!availableFlag) {
            	  ParcelableLoadEventItem newLoadEventItem = new ParcelableLoadEventItem();
            	  newLoadEventItem.setEntityId(loadEventItem.getEntityId());
            	  newLoadEventItem.setEntityId(loadEventItem.getEntityTypeId());
            	  newLoadEventItem.setQty(loadEventItem.getQty());
            	  newLoadEventItem.setSerialNumbers(loadEventItem.getSerialNumbers());
            	  loadEventItemSet.add(loadEventItem);
              }
           
	         }
            // Cleared so later searches are not attached to this product type.
            currentAssetProductType = null;
	         
          } else {
        	  // No product type context: every ticked item goes into the load set unchanged.
        	  for (ParcelableLoadEventItem searchLoadItem : searchLoadItemList) {
        		  ParcelableLoadEventItem newLoadEventItem = new ParcelableLoadEventItem();
            	  newLoadEventItem.setEntityId(searchLoadItem.getEntityId());
            	  newLoadEventItem.setEntityId(searchLoadItem.getEntityTypeId());
            	  newLoadEventItem.setQty(searchLoadItem.getQty());
            	  newLoadEventItem.setSerialNumbers(searchLoadItem.getSerialNumbers());
            	  loadEventItemSet.add(searchLoadItem);        		  
              }
          }
          
	      // Selection is emptied after the move so the next search starts unticked.
	      searchLoadItemList.clear();
	      updateLoadItemList(false);
         }
         
       }
     });
     
     // A newly created asset returns as ADD_ASSET_REQUEST; with tagToAdd empty it is added to the
     // results and ticked.
     addNewButton.setOnClickListener(new View.OnClickListener() {
       
       @Override
       public void onClick(View v) {
    	  Intent intent = new Intent(OldDeliveryEventActivity.this, AddInstalledProductActivity.class);
    	  intent.putExtra("addNewAssetInDelivery", true);
    	  startActivityForResult(intent, ADD_ASSET_REQUEST);
       }
     });
     
     resultCancelButton.setOnClickListener(new View.OnClickListener() {
       
       @Override
       public void onClick(View v) {
         // Discards the ticks and returns to the load list without loading anything.
         searchLoadItemList.clear();
         updateLoadItemList(false);        
       }
     });
    
    searchResultLayout.removeAllViews();
   
    if (searchResultList != null) {

      Log.e("MobiDebug", "SearchResultList size " + searchResultList.size());
      int lineCount = 0;
      // Each row's tick state comes from searchLoadItemList, and a tap toggles membership and
      // redraws the whole panel.
      for (final ParcelableInstalledProduct asset : searchResultList) {
        final ParcelableLoadEventItem loadEventItemAsset = convertToLoadEventItem(asset, 0);
        
        Log.e("MobiDebug", "Creating search result asset view " + asset.getName());
        
        boolean checked = searchLoadItemList.contains(loadEventItemAsset);
        View.OnClickListener clickListener = new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            if (!searchLoadItemList.contains(loadEventItemAsset)) {
              searchLoadItemList.add(loadEventItemAsset);
              // The picked asset is also remembered so the load list can draw it from this copy.
              freeLoadAssetList.add(asset);
            } else {
              searchLoadItemList.remove(loadEventItemAsset);
            }
            updateSearchResultList();
          }
        };
        LoadItemViewUtil.createAssetView(asset, searchResultLayout, this, clickListener, clickListener, checked, lineCount, true, null, null);
        lineCount++;
       }
      
      // In scan mode the scanner reopens once the results are drawn.
      if (scanMode) {
        scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
      }
    }

  }
  
  /**
   * Shows the load list panel, rebinds Load and Cancel, and redraws the banner, loaded assets,
   * preset assets and work order product types in that order, numbering rows with a shared
   * lineCount.
   */
  public void updateLoadItemList(boolean scanMode) {
    loadItemListScrollView.setVisibility(View.VISIBLE);
    searchResultScrollView.setVisibility(View.GONE);
    
    searchLayout.setVisibility(View.GONE);
    deliverSearchLayout.setVisibility(View.VISIBLE);
    dueDateLayout.setVisibility(View.GONE);
    
    
    inSearchListPanel = false;
    String titleParam = getResources().getString(R.string.delivery_event_list_title);
    updateTitle(titleParam );
    

    loadButton.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        
        // Nothing is sent with an empty load set; otherwise a new event is built from the current
        // set and user, customer, work order and action item.
        if ( loadEventItemSet == null || loadEventItemSet.isEmpty() ) {     
             Toast.makeText(OldDeliveryEventActivity.this, getResources().getString(R.string.no_load_items_found), Toast.LENGTH_SHORT).show();
        } else {
          ParcelableLoadEvent loadEvent = new ParcelableLoadEvent();
          loadEvent.setLoadEventDate(System.currentTimeMillis());
          // Load event type and event type are both set to 1 for every event this screen builds.
          loadEvent.setLoadEventTypeId(1);
          loadEvent.setEventTypeId(1);
          loadEvent.setLoadEventUserId(loadEventUserId);
          // Copies the set's items into the event's list, so later changes to the set do not
          // change this event's contents.
          loadEvent.getLoadEventItemList().addAll(loadEventItemSet);
          loadEvent.setCustomerId(customerId);
          if (workOrder  != null) {
            loadEvent.setWorkOrderId(workOrder.getWorkOrderId());
          }
          if (actionItem  != null) {
            loadEvent.setActionItemId(actionItem.getTypeActionItemId());
          }
          sendLoadEvent(loadEvent);
        }
        
      }
    });
    
    cancelButton.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
    	finish();
      }
    });
    
    Log.e("MobiDebug", " In updateLoadItemList showing work order items " );
    loadItemLayout.removeAllViews();

    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
    
    int lineCount = 0;
    
    // The banner lists the not-found codes separated by spaces, shortened by
    // StringUtil.shortenString to 40, underlined and tappable to open the not-found dialog.
    if (tagListNotFound != null && !tagListNotFound.isEmpty()) {

      tagNotFoundLayout.setVisibility(View.VISIBLE);
      StringBuilder tagsNotFound = new StringBuilder();
      for (String curTagNotFound: tagListNotFound) {        
        tagsNotFound.append(curTagNotFound + " ");
      }
      String tagMsg = StringUtil.shortenString(tagsNotFound.toString(), 40);
      SpannableString content = new SpannableString(tagMsg);
      Log.e("MobiDebug", " tagsNotFound content " + tagMsg );
      content.setSpan(new UnderlineSpan(), 0, tagMsg.length(), 0);
      tagsNotFoundText.setText(content);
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
    
    // Ids of preset assets, so they are drawn once in the preset section below and skipped among
    // the loaded assets.
    Set<Long> defaultLoadedAssetSet = new HashSet<Long>();
    if (defaultAssetList != null && defaultAssetList.size() > 0) {
      for (ParcelableInstalledProduct asset: defaultAssetList) {          
    	defaultLoadedAssetSet.add(asset.getInstalledProductId());
      }
    }    
    
// Only asset items are drawn here; product-type items show as checked rows in the product type
// section.
if (loadEventItemSet != null) {
  int loadEventItemCount = loadEventItemSet.size();
  deliveryHeaderText.setText(getResources().getString(R.string.assets_selected) + " " + loadEventItemCount);
  for (final ParcelableLoadEventItem loadEventItem : loadEventItemSet) {

    Log.e("MobiDebug", "loading event item " + loadEventItem.getEntityTypeId() + " " + loadEventItem.getEntityId());

    
    if (loadEventItem.getEntityTypeId() == RalmeToEntityType.ASSET.getId()) {
      ParcelableInstalledProduct selectedAsset = null;
      if (loadEventItem.getAsset() != null) {
        selectedAsset = loadEventItem.getAsset();
      } 
      
      // When the item has an asset, a search-picked copy with the same installed product id
      // replaces it for display.
      if (selectedAsset != null && freeLoadAssetList != null) {
        for (ParcelableInstalledProduct asset : freeLoadAssetList) {
          if (asset.getInstalledProductId() == loadEventItem.getEntityId()) {
            selectedAsset = asset;
            break;
          }
        }
      }
  
     if (selectedAsset != null && !defaultLoadedAssetSet.contains(selectedAsset.getInstalledProductId())) {

        View.OnClickListener clickListener = new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            // Tapping a loaded asset unloads it and redraws.
            if (loadEventItemSet.contains(loadEventItem)) {
              loadEventItemSet.remove(loadEventItem);
            } 
            updateLoadItemList(false);
          }
        };
        LoadItemViewUtil.createAssetView(selectedAsset, loadItemLayout, this, clickListener, clickListener, true, lineCount, false, null, null);
        lineCount ++;
      }
    }
  }
}

    if (defaultAssetList != null && defaultAssetList.size() > 0) {
       // Preset assets are shown ticked when their item is in the load set; a tap adds the item
       // and redraws, it does not remove it.
       for (final ParcelableInstalledProduct asset: defaultAssetList) {  
    	 if (asset != null) {
           final ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(asset, 0);
           boolean checked = loadEventItemSet.contains(loadEventItem);
           View.OnClickListener clickListener = new View.OnClickListener() {

             @Override
             public void onClick(View view) {
               loadEventItemSet.add(loadEventItem);
               updateLoadItemList(false);            
             }
           };
           LoadItemViewUtil.createAssetView(asset,loadItemLayout,this, clickListener, clickListener, checked, lineCount, false, null, null);
           lineCount ++;
    	 }
      }
    } 
    
    // Product type rows appear only for initialization type 1, each checked when an equal item is
    // loaded, with quantity and asset picks copied in by updateLoadEventItem.
    if (deliverAssetInitializationTypeId > 0 
    	&& deliverAssetInitializationTypeId == 1) {
      if (workOrder != null && workOrder.getAssetProductTypeList() != null && workOrder.getAssetProductTypeList().size() > 0) {
         for (final ParcelableAssetProductType assetProductType: workOrder.getAssetProductTypeList()) { 
            
            ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(assetProductType, workOrder.getWorkOrderId());
            boolean checked = updateLoadEventItem(loadEventItem);
            Log.e("MobiDebug", "assetProductType=" + assetProductType.getProductId() + " loaded " + checked);

            
            View.OnClickListener clickListener = new View.OnClickListener() {

              @Override
              public void onClick(View view) {
                // Remembered so the Done handler in the search panel attaches the picks to this
                // product type.
                currentAssetProductType = assetProductType;               
                ParcelableEquipmentSearch objSearch = new ParcelableEquipmentSearch();
                // The search text carries a prefix plus the product id, for example
                // assetProductType:42.
                searchEquipmentList("assetProductType:" + assetProductType.getProductId());  
                
              }
              
            };            
            
            LoadItemViewUtil.createAssetProductView(assetProductType, loadItemLayout, this, clickListener, checked, true, lineCount, loadEventItem, null, null);

            lineCount ++ ;            
         }
      }    	
    } 

    // Reopens the scanner after drawing when scan mode is on.
    if (scanMode) {
      scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
    }
    
  }  

  /**
   * Returns whether an equal item is already loaded; if so, copies quantity, serials and attached
   * assets from every loaded item with the same entity id into the given one, the last such item
   * winning. Example: a loaded product type item with id 12 and quantity 3 gives a fresh id 12
   * item quantity 3 and returns true.
   */
  public boolean updateLoadEventItem(ParcelableLoadEventItem loadEventItem) {
	
	boolean checked = false;
	
	if (loadEventItemSet.contains(loadEventItem)) {
	    checked = true;
	    for (ParcelableLoadEventItem tmpLoadEventItem: loadEventItemSet) {
	      // Compares entity ids only, so an item of another entity type with the same id also
	      // supplies its values.
	      if (tmpLoadEventItem.getEntityId() == loadEventItem.getEntityId()) {
	        loadEventItem.setQty(tmpLoadEventItem.getQty());
	        loadEventItem.setSerialNumbers(tmpLoadEventItem.getSerialNumbers());
	        loadEventItem.setAssetListSelectedForAssetProductType(tmpLoadEventItem.getAssetListSelectedForAssetProductType());
	      }
	    }
	}
	return checked;
  }
  
  /**
   * Product-type item: the entity id is the asset product type id, quantity starts at 1, and
   * assets are attached later with addAsset.
   */
  private ParcelableLoadEventItem convertToLoadEventItem(ParcelableAssetProductType assetProductType, long workOrderId) {
    ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
	loadEventItem.setEntityId(assetProductType.getAssetProductTypeId());
	loadEventItem.setWorkOrderId(workOrderId);
    loadEventItem.setEntityTypeId(RalmeToEntityType.ASSET_PRODUCT_TYPE.getId());
	loadEventItem.setQty(1);  
    return loadEventItem;    
  }
    
  /**
   * Plain asset item with quantity 1; the barcode tag is used as scan id and serial when
   * non-empty, otherwise the serial number. Example: barcode empty and serial S1 gives scan id S1;
   * neither set leaves them unset.
   */
  private ParcelableLoadEventItem convertToLoadEventItem(ParcelableInstalledProduct asset, long workOrderId) {
    ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
    loadEventItem.setEntityId(asset.getInstalledProductId());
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
   * Delivery item entry carrying the delivery item's total serial numbers and quantity 1.
   */
  private ParcelableLoadEventItem convertToLoadEventItem(ParcelableDeliveryItem deliveryItem, long workOrderId) {
	    ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
	    loadEventItem.setEntityId(deliveryItem.getDeliveryItemId());
	    loadEventItem.setWorkOrderId(workOrderId);
	    loadEventItem.setEntityTypeId(RalmeToEntityType.DELIVERY_ITEM.getId());
	    loadEventItem.setSerialNumbers(deliveryItem.getSerialNumbersTotal());
	    loadEventItem.setQty(1);  
	    return loadEventItem;    
  }

  /**
   * Work order part becomes a product item keyed by the part's product id, quantity 1.
   */
  private ParcelableLoadEventItem convertToLoadEventItem(ParcelableWorkOrderPart part, long workOrderId) {
    ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
    loadEventItem.setEntityId(part.getProductId());
    loadEventItem.setWorkOrderId(workOrderId);
    loadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
    loadEventItem.setQty(1);  
    return loadEventItem;    
  }
  
  /**
   * Product item without work order or quantity.
   */
  private ParcelableLoadEventItem convertToLoadEventItem(ParcelableProduct product) {
    ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
    loadEventItem.setEntityId(product.getProductId());
    loadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
    return loadEventItem;    
  }
  
  /**
   * Requests the recipient list; no branch of updateFields handles this type, so its reply falls
   * through to update(scanMode).
   */
  private void getUserList () {
    
    BaseAsyncTask task = new BaseAsyncTask(this);
    BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);      
    
    task.execute(dto);
  
  }
  
  /**
   * Sends a pickup status change without a progress dialog; the reply redraws the load list in the
   * current scan mode.
   */
  protected void updateDeliveryItem(ParcelableDeliveryItem deliveryItem, ParcelableWorkOrder targetWorkOrder) {

    BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS);
    dto.addAttribute("workOrder", targetWorkOrder);
    dto.addAttribute("deliveryItem", deliveryItem);

    BaseAsyncTask task = new BaseAsyncTask(this);
    task.setShowProgressDialog(false);
    task.execute(dto);   

  }

  public void removeEditDeliveryItemDialog(){
    removeDialog(EDIT_DELIVERY_ITEM_DIALOG_ID);
  }

  public void removeLoadItemDialog(){
    removeDialog(PRODUCT_ADD_QTY_DIALOG_ID);
  }
    
  /**
   * Adds a full-width row holding one label that takes all the row's weight.
   */
  private void addHeaderRow(String label, TableLayout table, Context context) {
    
    TableRow tableRow = new TableRow(context); 
    TableLayout.LayoutParams params = new TableLayout.LayoutParams( TableLayout.LayoutParams.FILL_PARENT, 
        TableLayout.LayoutParams.WRAP_CONTENT);
    params.setMargins(2,2,10,2);          
    tableRow.setLayoutParams(params);
    
    TextView header = new TextView(context);
    TableRow.LayoutParams headerTextParams = new TableRow.LayoutParams(0,
        TableRow.LayoutParams.WRAP_CONTENT,1.0f);
    header.setLayoutParams(headerTextParams);
    header.setText(label);
    header.setTextAppearance(context,R.style.propertyHeaderAppearance);
    tableRow.addView(header);

    table.addView(tableRow);
       
  }
  
  /**
   * Adds the select-all row, a checkbox at 20 percent width and label at 80 percent, and keeps the
   * checkbox in allSerialNmbersChecked.
   */
  private void addSelectAllRow(String label, TableLayout table, Context context) {
    
    TableRow tableRow = new TableRow(context); 
    TableLayout.LayoutParams params = new TableLayout.LayoutParams( TableLayout.LayoutParams.FILL_PARENT, 
        TableLayout.LayoutParams.WRAP_CONTENT);
    params.setMargins(2,2,10,2);          
    tableRow.setLayoutParams(params);
    
    CheckBox checkBox = new CheckBox(context);
    TableRow.LayoutParams headerTextParams = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT, 0.20f);
    checkBox.setLayoutParams(headerTextParams);
    tableRow.addView(checkBox);
    allSerialNmbersChecked = checkBox;
    
    TextView header = new TextView(context);
    headerTextParams = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,0.80f);
    header.setLayoutParams(headerTextParams);
    header.setText(label);
    tableRow.addView(header);

    table.addView(tableRow);
       
  } 
  
  /**
   * One checkbox row per serial number; ticking adds the label to selectedSerialNumbers and
   * unticking removes it.
   */
  private void addSerialNumberCheckRow(final String label, TableLayout table, Context context, String serialNumberTotal) {
    
    TableRow tableRow = new TableRow(context); 
    TableLayout.LayoutParams params = new TableLayout.LayoutParams( TableLayout.LayoutParams.FILL_PARENT, 
        TableLayout.LayoutParams.WRAP_CONTENT);
    params.setMargins(2,2,10,2);          
    tableRow.setLayoutParams(params);
    
    CheckBox checkBox = new CheckBox(context);
    TableRow.LayoutParams headerTextParams = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT, 0.20f);
    checkBox.setLayoutParams(headerTextParams);
    tableRow.addView(checkBox);

    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
          selectedSerialNumbers.add(label);
        } else {
          if (selectedSerialNumbers.contains(label)) {
            selectedSerialNumbers.remove(label);
          }
        }
      }
    });

    // The listener is set before pre-ticking so a pre-ticked number also lands in
    // selectedSerialNumbers. The test is a substring check on the total string.
    if (serialNumberTotal.contains(label)) {
      checkBox.setChecked(true);
    }
    serialNumberCheckBoxList.add(checkBox);
    
    TextView header = new TextView(context);
    headerTextParams = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,0.80f);
    header.setLayoutParams(headerTextParams);
    header.setText(label);
    tableRow.addView(header);

    table.addView(tableRow);
       
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    
    // Cleared on every return so a stale typed code is not looked up again.
    loadEventSearchText.setText("");
    
    // Form finished: its filled form id (0 if missing) is set on the stored event, which then goes
    // through the customer check and is sent.
    if(requestCode == LOAD_EVENT_MOBIFORM){
      if (resultCode == RESULT_OK && data.getExtras() != null){
        long filledFormId = data.getLongExtra("filledFormId",0);
        if (loadEvent != null) {
          loadEvent.setFilledFormId(filledFormId);
          querySendDeliveryEvent(loadEvent);
        }
      }
    } else if(requestCode == PICK_CHECKOUT_CUSTOMER) {
      if (resultCode == RESULT_OK && data.getExtras() != null){
        long customerId = data.getLongExtra("customerId",0);
        if (loadEvent != null) {
          loadEvent.setCustomerId(customerId);
          querySendDeliveryEvent(loadEvent);
        }
      } 
    } else if (requestCode == ADD_ASSET_REQUEST && (data == null || !data.hasExtra("rfidTagList"))) {
        /* RFID reads share this request code and are handled in the SCAN_RFID branch */
        if (resultCode == RESULT_OK && data.getExtras() != null) {
          ParcelableInstalledProduct newAsset = (ParcelableInstalledProduct) data
              .getParcelableExtra("asset");

          // With no pending tag the new asset joins the search results already ticked; with a tag
          // from the not-found dialog it goes straight into the load set and the tag is cleared.
          if (newAsset != null) {
        	String tag = tagToAdd;
            if (tag == null || tag.isEmpty()) {
                if (searchResultList != null) {
            	    searchResultList.add(newAsset);  
                }
                ParcelableLoadEventItem newLoadEventItem = convertToLoadEventItem(newAsset, 0);
                if (searchLoadItemList != null) {
                    searchLoadItemList.add(newLoadEventItem);          
                }
                updateSearchResultList();
            } else {
            	tagToAdd = null;
              ParcelableLoadEventItem newLoadEventItem = convertToLoadEventItem(newAsset, 0);
            	loadEventItemSet.add(newLoadEventItem);
  	          updateLoadItemList(false);
            }
          }
        }
      
    } else if (requestCode == SCAN_DELIVERY_ITEMS_REQUESTCODE) {

      // Rapid mode collects codes: each single read is appended with a semicolon and the scanner
      // relaunches; a read that itself contains a semicolon after its first character ends the
      // batch. Example: reads A, then B;C give "A;" then "A;B;C" for matching.
      if (resultCode == RESULT_OK) {
        String contents = data.getStringExtra("SCAN_RESULT");
        String format = data.getStringExtra("SCAN_RESULT_FORMAT");
        Log.e("MobiDebug", "scan content " + contents);
        

        if (contents != null && contents.trim().length() > 0) {
          
          if (this.rapidScan) {
        	  
        	  /* check for multiple semi colon separated contents */
        	  if (contents.indexOf(";") > 0) {
        		  
        		  Log.e("MobiDebug", "multiple scan contents found " + contents);
        		  
        		  // Local misses go to the server in one request, and tagsNotFoundLocally is set
        		  // first so the reply can be compared against them.
        		  Set<String> scanTagListNotFound = scanLoadMultiple(scanContent + contents);
        		  this.rapidScan = false;
        		  updateLoadItemList(false);
        		  if (scanTagListNotFound != null && !scanTagListNotFound.isEmpty()) {
        			  tagsNotFoundLocally = scanTagListNotFound;
        			  scanMultipleTagsFromServer(scanTagListNotFound);
        		  }
        	  } else {
        	    scanContent = scanContent + contents + ";";          
        	    Log.e("MobiDebug", "single scan item found " + contents);
        	    scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
        	  }
          } else {

              // Single scan: a local preset match loads at once; otherwise the code is stored in
              // scanContent and the server is asked.
              boolean assetFoundLocally = scanLoadItem(contents);
              
              if (!assetFoundLocally) {
                 scanContent = contents;
                 scanEquipmentList(contents);
              } else {
                 updateLoadItemList(false);
              }
              
              // Recorded after either path, so scanContent always holds the last single code.
              scanContent = contents;
          
          }

        }
      } else { 
        
        /* scanning ended: in rapid scan mode, process the tags collected so far */
        if (this.rapidScan && scanContent.trim().length() > 0) {
          
      	  // Cancelling the scanner during a rapid scan processes the codes gathered so far, for
      	  // example "A;B;" checks A and B.
      	  Set<String> scanTagListNotFound = scanLoadMultiple(scanContent);
          updateLoadItemList(false);
      	  if (scanTagListNotFound != null && !scanTagListNotFound.isEmpty()) {
      		 tagsNotFoundLocally = scanTagListNotFound;
			 scanMultipleTagsFromServer(scanTagListNotFound);
      	  }
        } else {
          Log.e("MobiDebug", "No scan content found. Click on search icon  to search");
        }
        // Any non-OK return ends scan mode so redraws stop reopening the scanner.
        scanMode = false;
      }
    }  else if (requestCode == SCAN_RFID) {
      
      // RFID tag ids are joined with semicolons and go through the same local-then-server matching
      // as a rapid scan.
      if (resultCode == RESULT_OK && data.hasExtra("rfidTagList")) {
          ArrayList<ParcelableRfidTag> tagList = data.getParcelableArrayListExtra("rfidTagList");
          StringBuilder tagContents = new StringBuilder();
          if (tagList != null) {
        	  for (ParcelableRfidTag curTag: tagList) {
        		  tagContents.append(curTag.getTagId() + ";");
        	  }
          
        	  Set<String> scanTagList = scanLoadMultiple(tagContents.toString());
        	  updateLoadItemList(false);
        	  if (scanTagList != null && !scanTagList.isEmpty()) {
        		  tagsNotFoundLocally = scanTagList;
        	      scanMultipleTagsFromServer(scanTagList);
        	  }
          }
      } else { 
          
              scanMode = false;
      }
    }  

  }
  
  /**
   * Splits on semicolons and checks each piece against the preset list, returning a local set of
   * misses separate from the field of the same name. Trailing empty pieces are dropped by split,
   * so "A;B;" gives A and B; an empty middle piece, as in "A;;B", is never matched and lands in
   * the returned set.
   */
  public Set<String> scanLoadMultiple(String multiTag) {
	  
	  Set<String> tagListNotFound = new HashSet<String>();
      if (multiTag != null && multiTag.trim().length() > 0) {

        String[] scanContents = multiTag.split(";");
        if (scanContents != null && scanContents.length > 0) { 
          for (String eachTag: scanContents) {
        	boolean assetFoundLocally = scanLoadItem(eachTag);
        	
        	if (!assetFoundLocally) {
        		tagListNotFound.add(eachTag);
        	}
          }
        }
      }	  
      return tagListNotFound;
  }
  
  /**
   * Case-insensitive match of the code against each preset asset's serial number, barcode tag and
   * asset tag, without trimming. There is no break, so a code matching two preset assets loads
   * both; returns true if any matched.
   */
  public boolean scanLoadItem(String scnContent) {

    Log.e("MobiDebug", "scan content " + scnContent);
	boolean assetFound = false;
    if (scnContent != null && scnContent.trim().length() > 0) {
      
      // A null or empty preset list means no local hit, and callers fall back to the server.
      if (defaultAssetList != null)
      for (ParcelableInstalledProduct asset : defaultAssetList) {
        if (scnContent.equalsIgnoreCase(asset.getSerialNumber()) || 
            scnContent.equalsIgnoreCase(asset.getBarcodeTag()) ||
            scnContent.equalsIgnoreCase(asset.getAssetTag()) ) {
          ParcelableLoadEventItem loadEventItemAsset = convertToLoadEventItem(asset, 0);
          loadEventItemSet.add(loadEventItemAsset);
          assetFound = true;
        }
           
      }
    }
    return assetFound;
  } 
  
  /**
   * Shows only the due date panel, prefilled with today; OK applies the chosen date and Cancel
   * sends without one, both then opening the form or sending exactly as sendLoadEvent would after
   * its due date step.
   */
  public void updateDueDateLayout() {
    
    loadItemListScrollView.setVisibility(View.GONE);
    searchResultScrollView.setVisibility(View.GONE);
    searchLayout.setVisibility(View.GONE);
    deliverSearchLayout.setVisibility(View.GONE);
    dueDateLayout.setVisibility(View.VISIBLE);

    final Calendar c = Calendar.getInstance();
    
    // The text shows today's date, and the field values start at today so OK without picking uses
    // today.
    String dateStr = SimpleDateUtil.formatShortDate(this, c.getTimeInMillis());
    dYear = c.get(Calendar.YEAR);
    dMonth = c.get(Calendar.MONTH);
    dDay = c.get(Calendar.DATE);
    
    dueDateText.setText("" + dateStr);
    dueDateText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDialog(DATE_DIALOG_ID);
      }
    });
    
    dueDateOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String dueDate = dueDateText.getText().toString();
        
        if (dueDate != null && dueDate.length() > 0) {
          // Built from dYear, dMonth and dDay; the time of day is kept from the current moment.
          Calendar butter = Calendar.getInstance();
          butter.set(dYear, dMonth, dDay);          
          
          // The due date goes on both the entity action update and the pending event.
          if (entityActionUpdate != null) {
        	  
        	  entityActionUpdate.setDueDate(butter.getTime().getTime());
          }
          
          dueDateLayout.setVisibility(View.GONE);
          
          if (loadEvent != null) {
            loadEvent.setDueDate(butter.getTime().getTime());
          }
          
          if (actionItem != null) {
            if (actionItem.getEntityId() > 0) {
                Intent intent = new Intent(OldDeliveryEventActivity.this, FormEditActivity.class);
                intent.putExtra("formId", actionItem.getEntityId());
                intent.putExtra("loadEventFormFlag", true);
                startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
            } else {
              querySendDeliveryEvent(loadEvent);
            }
          } else if (entityActionId > 0) {
            if (entityActionMobiFormId > 0) {
                Intent intent = new Intent(OldDeliveryEventActivity.this, FormEditActivity.class);
                intent.putExtra("formId", entityActionMobiFormId);
                intent.putExtra("loadEventFormFlag", true);
                startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
            } else {
              querySendDeliveryEvent(loadEvent);
            }
          }  else {
            querySendDeliveryEvent(loadEvent);
          } 
        }
      }
    });

    dueCancel.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        // Cancel skips the due date but still continues to the form or the send.
        if (actionItem != null) {
          if (actionItem.getEntityId() > 0) {
              Intent intent = new Intent(OldDeliveryEventActivity.this, FormEditActivity.class);
              intent.putExtra("formId", actionItem.getEntityId());
              intent.putExtra("loadEventFormFlag", true);
              startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
          } else {
            querySendDeliveryEvent(loadEvent);
          }
        } else if (entityActionId > 0) {
          if (entityActionMobiFormId > 0) {
              Intent intent = new Intent(OldDeliveryEventActivity.this, FormEditActivity.class);
              intent.putExtra("formId", entityActionMobiFormId);
              intent.putExtra("loadEventFormFlag", true);
              startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
          } else {
            querySendDeliveryEvent(loadEvent);
          }
        }  else {
          querySendDeliveryEvent(loadEvent);
        } 
      }
    });

  }
  

  /**
   * Lists the not-found codes numbered from 1 and, when any exist, offers an Add button that opens
   * asset creation for one of them.
   */
  protected void showTagsNotFoundDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(getResources().getString(R.string.tags_not_found));
    ArrayAdapter <AdapterItem> tagsNotFoundAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
    tagsNotFoundAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
    RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
    
    // Reset here and left holding the last code iterated, which the Add button passes on and the
    // ADD_ASSET_REQUEST result later checks.
    tagToAdd = null;
    if (tagListNotFound != null) {
      int count = 1;
      for (String curTagNotFound: tagListNotFound) {    
        tagsNotFoundAdapter.add(new AdapterItem(count, curTagNotFound));
        tagToAdd = curTagNotFound;
        count ++;
      }
    }
    
    // List rows only display codes; the Add button carries the action.
    builder.setAdapter(tagsNotFoundAdapter, new TagsDialogButtonClickHandler());
    builder.setNegativeButton (R.string.general_cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick (DialogInterface dialog, int whichButton) {
          dialog.cancel();
      }
    });
    // No Add button when the set is empty, so tagToAdd stays null and a new asset would go to the
    // search panel instead.
    if (tagToAdd != null && !tagToAdd.isEmpty()) {
      builder.setPositiveButton (R.string.general_add, new DialogInterface.OnClickListener() {
          @Override
          public void onClick (DialogInterface dialog, int whichButton) {
        	  Intent intent = new Intent(OldDeliveryEventActivity.this, AddInstalledProductActivity.class);
        	  intent.putExtra("addNewAssetInDelivery", true);
        	  intent.putExtra("assetTagToAdd", tagToAdd);
        	  startActivityForResult(intent, ADD_ASSET_REQUEST);
          }
        });
    }
    builder.create();
    builder.show();    
  }
  
  /**
   * Click handler for the dialog's list rows; its onClick takes no action.
   */
  private class TagsDialogButtonClickHandler implements DialogInterface.OnClickListener {
	    
	    public TagsDialogButtonClickHandler(){
	      
	    }

		@Override
		public void onClick(DialogInterface dialog, int which) {
		}    
  }  

}
