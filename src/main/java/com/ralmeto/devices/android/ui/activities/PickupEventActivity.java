package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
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

import com.ralmeto.device.common.dto.EntityFieldSelectionDTO;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Page for selecting assets to be picked up in a load event.
 */
public class PickupEventActivity extends BaseActivity {

	// Dialog and request codes. 
	private static final int SEARCH_WORKORDER_DIALOG_ID = 2;
	static final int DATE_DIALOG_ID = 3;
	private final static int WORKORDER_LIST_DETAILS = 1942;
	private final static int EDIT_DELIVERY_ITEM_DIALOG_ID = 1956;
	private final static int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;
	private final static int PRODUCT_ADD_QTY_DIALOG_ID = 1958;
	private final static int LOAD_EVENT_MOBIFORM = 1959;
	private final static int ADD_ASSET_REQUEST = 1960;

	private final static int SCAN_RFID = 1961; 

	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000, which fits in an int, so the product does not overflow
	 * before it is widened to long.
	 */
	private final static long DAY_IN_MILLIS = 1000 * 60 * 60 * 24;

	// Search parameters. 
	protected ParcelableWorkOrderSearch search = null;

	// Various UI elements in the view. 
	private WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();
	private Button resultCancelButton;
	private Button doneButton; 
	private Button addButton; 

	private Button cancelButton; 
	private Button loadButton; 
	private EditText assignedDateText = null;
	protected TextView deliveryHeaderText; // page title for the delivery list. 

	private ImageView searchIcon; 
	private ImageView scanIcon; 
	private ImageView rapidScanIcon; 
	private EditText searchText;
	private String scanContent; 

	List<ParcelableWorkOrder> workOrders = null;
	private long currentDate = System.currentTimeMillis();
	private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");

	private  String workOrdersTitle;

	private  ParcelableWorkOrder workOrder; 
	private Dialog workOrderSearchDialog = null;
	private LinearLayout deliveryListLayout = null;
	private ListAdapter adapter = null;
	private LinearLayout searchLayout = null; // current search layout. 
	// scan tab
	private ImageView scanDeliverIcon;
	private ImageView searchDeliverIcon; 
	private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();
	private Set<String> selectedSerialNumbers = new HashSet<String>();
	private boolean scanMode = false;	
	private boolean assetFlag = true;
	private boolean partsFlag = true;
	private boolean deliveryItemsFlag = true;
	private boolean workOrderItemsFlag = true;
	private ParcelableInstalledProduct currentAsset;
	private ParcelableWorkOrderPart currentWorkOrderPart;
	private ParcelableDeliveryItem currentDeliveryItem;
	private ParcelableLoadEventItem currentLoadEventItem;
	private ParcelableWorkOrder currentWorkOrder;
	private ParcelableCustomer customer; // customer associated with this load event. 
	private ParcelableEntityActionUpdate entityActionUpdate;
	private CheckBox allSerialNmbersChecked;
	private ParcelableActionItem actionItem = null;
	private ParcelableActionItemResult actionItemResult = null; 
	private long loadEventUserId = 0; // Sales person for this event. 
	/**
	 * Repeats collapse only as far as ParcelableLoadEventItem's equals and hashCode treat two
	 * items as equal. Items are rebuilt on every scan and search, so contains and remove depend on
	 * that equality, not on identity.
	 */
	private Set<ParcelableLoadEventItem> loadEventItemSet = new HashSet<ParcelableLoadEventItem>();
	private List<ParcelableInstalledProduct> freeLoadAssetList = new ArrayList<ParcelableInstalledProduct>(); // This is the list of all the assets that are part of this load event.
	private List<ParcelableProduct> freeLoadProductList = new ArrayList<ParcelableProduct>();

	private LinearLayout searchResultLayout;

	private LinearLayout tagNotFoundLayout;
	private LinearLayout loadItemLayout;

	private RelativeLayout loadItemListScrollView;
	private RelativeLayout searchResultScrollView;

	private List<ParcelableInstalledProduct> searchResultList = new ArrayList<ParcelableInstalledProduct>();
	private Set<ParcelableLoadEventItem> searchLoadItemList = new HashSet<ParcelableLoadEventItem>();
	private boolean inSearchListPanel = false;
	private long customerId = 0;

	private LinearLayout pickupSearchLayout;

	private long entityActionId = 0;
	private long entityActionMobiFormId = 0;
	protected Set<String> tagListNotFound = new HashSet<String>();
	private TextView tagsNotFoundText;
	private EditText loadEventSearchText;
	private List<ParcelableRecipient> recipientList;

	private ParcelableLoadEvent loadEvent;

	private ParcelableInstalledProduct initialAsset;

	private int deliverAssetInitializationTypeId = 0;

	// This is the list of default assets available at the beginning 
	// for this work order. 
	private List<ParcelableInstalledProduct> defaultAssetList = new ArrayList<ParcelableInstalledProduct>();

	private boolean rapidScan = false; 

	protected Set<String> tagsNotFoundLocally = new HashSet<String>();

	// Plural version for the entity Asset. 
	private String assetNamePlural = "";

	// Event Handler for the create event of the activity. 
	@Override
	public void createUI() {	
		// Set the layout pane of the view. 
		layoutId = R.layout.pickup_event;

		// Get access to the shared Application object. 
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();

		// Header text. 
		workOrdersTitle = getResources().getString(R.string.pickup_event_list_title);

		// Every extra is optional; a missing key leaves the field at 0 or null. actionItemResult
		// is read only when an actionItem is present.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("actionItem")) {
				actionItem = (ParcelableActionItem)extras.getParcelable("actionItem");
				actionItemResult = (ParcelableActionItemResult)extras.getParcelable("actionItemResult");
			}

			if (extras.containsKey("entityActionId")) {
				entityActionId = extras.getLong("entityActionId");
			}
			if (extras.containsKey("entityActionMobiFormId")) {
				entityActionMobiFormId = extras.getLong("entityActionMobiFormId");
			}			
			if (extras.containsKey("entityActionUpdate")) {
				entityActionUpdate = (ParcelableEntityActionUpdate)extras.getParcelable("entityActionUpdate");
			}			

			if (extras.containsKey("loadEventUserId")) {
				loadEventUserId = extras.getLong("loadEventUserId");
			}
			if (extras.containsKey("customerId")) {
				customerId = extras.getLong("customerId");
			}
			if (extras.containsKey("customer")) {
				customer = (ParcelableCustomer)extras.getParcelable("customer");
			}

			workOrder = getWorkOrderFromExtras(extras);

			if (extras.containsKey("asset")) {
				initialAsset = (ParcelableInstalledProduct)extras.getParcelable("asset");
			}			
		}

		title = workOrdersTitle;

		setContentView(layoutId);

		// Create a new empty loadevent. 
		loadEvent = new ParcelableLoadEvent();

		searchResultScrollView = (RelativeLayout) findViewById(R.id.search_result_relative);		
		loadItemListScrollView = (RelativeLayout) findViewById(R.id.load_list_relative);
		loadItemLayout = (LinearLayout) findViewById(R.id.load_list_layout);

		searchResultLayout = (LinearLayout) findViewById(R.id.search_result_layout);

		searchIcon = (ImageView)findViewById(R.id.search_product);
		searchText = (EditText)findViewById(R.id.search_product_string);

		scanDeliverIcon = (ImageView)findViewById(R.id.pickup_scan_product);
		searchDeliverIcon = (ImageView)findViewById(R.id.pickup_search_product);


		deliveryHeaderText = (TextView)findViewById(R.id.pickup_event_list_header);

		loadButton = (Button)findViewById(R.id.button_load);
		cancelButton = (Button)findViewById(R.id.button_cancel);
		addButton = (Button)findViewById(R.id.button_result_new);
		doneButton = (Button)findViewById(R.id.button_result_add);
		resultCancelButton = (Button)findViewById(R.id.button_result_cancel);

		searchLayout = (LinearLayout)findViewById(R.id.search_scan_layout);
		pickupSearchLayout = (LinearLayout)findViewById(R.id.pickup_search_layout);
		tagsNotFoundText = (TextView)findViewById(R.id.tags_not_found);
		tagNotFoundLayout = (LinearLayout)findViewById(R.id.tag_not_found_layout);
		rapidScanIcon = (ImageView)findViewById(R.id.load_rapid_scan_product);

		loadEventSearchText = (EditText)findViewById(R.id.pickup_event_search_text);

		assetNamePlural = app.getEntityPlural(RalmeToEntityType.ASSET.getId());

		// Only some clients get the inline search field; the others see the header text.
		if (app.getClientId() == 9689 || app.getClientId() == 1) {			
			loadEventSearchText.setVisibility(View.VISIBLE);
			deliveryHeaderText.setVisibility(View.GONE);


			loadEventSearchText.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					String content = loadEventSearchText.getText().toString();
					// Runs once the text ends with the Enter that closes a typed or wedge-scanned
					// code and the trimmed text is longer than 4 characters, so typing "ABCDE" and
					// Enter starts one lookup of the whole code. A local match is added at once;
					// otherwise the text is kept in scanContent and sent to the server.
					if (content != null && content.endsWith("\n") && content.trim().length()> 4) {
						content = content.trim();
						boolean foundItem = scanLoadItem(content);

						if (!foundItem) {
							scanContent = content;
							scanEquipmentList(scanContent);
						} else {

							// Clearing the field calls afterTextChanged again with empty text,
							// which the length check turns into a no-op.
							loadEventSearchText.setText("");
							updateLoadItemList(false);
						}

					} 					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
			});

		} else {
			loadEventSearchText.setVisibility(View.GONE);
			deliveryHeaderText.setVisibility(View.VISIBLE);
		}


		if (actionItem != null) {
			// Option 1 uses the work order's assets; 0, the default, and any other value load the
			// customer's installed assets.
			deliverAssetInitializationTypeId = actionItem.getIntOption("DeliverAssetInitializationType", 0);
			Log.e("MobiDebug", "DeliverAssetInitializationType: "  + deliverAssetInitializationTypeId);
		}

		useNaturalOrientation = true;

		// determine the free-load section initialization type. 
		// if the flag is set to 1 then use the default list of assets from the work order. 
		// otherwise if the flag is set to 0 then populate the default scroll list with the current customer's
		// assets. 
		if (deliverAssetInitializationTypeId > 0) {
			if (deliverAssetInitializationTypeId == 1) { // use the work order's attached asset list if found. 
				if (workOrder != null) {
					if (workOrder.getAssetList() != null && workOrder.getAssetList().size() > 0) {
						defaultAssetList.clear();						
						for (ParcelableInstalledProduct asset : workOrder.getAssetList()) {
							Log.e("MobiDebug", 	"asset usage type " + asset.getWorkOrderAssetStatusTypeId());
							// Only assets with work order asset status type 2 become defaults; the
							// rest of the work order's assets are ignored.
							if (asset.getWorkOrderAssetStatusTypeId() == 2) {
								defaultAssetList.add(asset);
							}
						}
						updateLoadItemList(false);
					} else {
						searchEquipmentList();
					}
				} else {
					searchEquipmentList();
				}
			} else { // otherwise use the customer's asset list as the default asset list. 
				searchEquipmentList();			
			}
		} else { // otherwise use the customer's asset list as the default asset list. 
			searchEquipmentList();		
		}

		// Check if the current activity was called from 
		// the asset activity's context menu. 
		if (initialAsset != null) {
			// The initial asset is added straight to the load set. The customer asset query runs
			// asynchronously, and its result redraws the list.
			ParcelableLoadEventItem loadItem = convertToLoadEventItem(initialAsset, 0);
			loadEventItemSet.add(loadItem);
		}

		// Update the various fields in the UI. 
		updateFields(queryResult);

		useNaturalOrientation = true;
	}

	/**
	 * This will retrieve the list of freeload assets from the 
	 * online database. 
	 */
	private void searchEquipmentList() {
		// The result comes back through updateFields as QUERY_GET_CUSTOMER_INSTALLED_PRODUCTS and
		// replaces defaultAssetList.
		BaseAsyncTask getData = new BaseAsyncTask(this);
		// Get the customer's installed products. 
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER_INSTALLED_PRODUCTS);
		// Set the search attributes in the request dto. 

		ParcelableEquipmentSearch searchKey = new ParcelableEquipmentSearch();
		searchKey.setCustomerId(customerId);
		queryRequest.addAttribute("searchEquipment", searchKey);
		queryRequest.addAttribute("customerId", customerId);

		// Execute the query to populate the default asset list. 
		getData.execute(queryRequest);
	}

	private void scanEquipmentList(String searchString) {
		BaseAsyncTask searchData = new BaseAsyncTask(this);

		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_EQUIPMENT_LIST);

		ParcelableEquipmentSearch searchKey = new ParcelableEquipmentSearch();

		// Set the search string - this can be serial, asset, or barcode id. 
		searchKey.setDesc(searchString);

		queryRequest.addAttribute("searchEquipment", searchKey);

		searchData.execute(queryRequest);
	}

	private void scanMultipleTagsFromServer(Set<String> tagSet) {
		// scan the current set of tags - if any - from the online server. 
		BaseAsyncTask scanData = new BaseAsyncTask(this);

		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_MULTIPLE_EQUIPMENT_LIST);

		// Tags are joined with a trailing semicolon, e.g. {A, B} gives "A;B;". The order follows
		// HashSet iteration.
		StringBuilder multiTagList = new StringBuilder();
		for (String tag: tagSet) {
			multiTagList.append(tag);
			multiTagList.append(";");
		}

		ParcelableEquipmentSearch searchKey = new ParcelableEquipmentSearch();

		// Set the search string - this can be serial, asset, or barcode ids separated by a semicolon. 
		searchKey.setDesc(multiTagList.toString());

		queryRequest.addAttribute("searchEquipment", searchKey);

		scanData.execute(queryRequest);
	}

	private void searchEquipmentList(String searchString) {
		BaseAsyncTask searchData = new BaseAsyncTask(this);

		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST);

		ParcelableEquipmentSearch searchKey = new ParcelableEquipmentSearch();
		
		// Set the search string - this can be serial, asset, or barcode id. 
		searchKey.setDesc(searchString);

		queryRequest.addAttribute("searchEquipment", searchKey);

		searchData.execute(queryRequest);
	}	
			
	// Send the load event to the online database. 
	private void querySendDeliveryEvent(ParcelableLoadEvent loadEvent) {
		BaseAsyncTask	uploadData = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEND_DELIVERY_EVENT);
		queryRequest.addAttribute("loadEvent", loadEvent);
		uploadData.execute(queryRequest);
	}

	private void sendLoadEvent (ParcelableLoadEvent loadEvent) {

		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		Log.e("MobiDebug", " app loadEventMobiformId " + app.getLoadEventMobiformId());

		// The action item's form comes first, then the entity action form. In both cases the event
		// is kept in the field so the form result can attach its filled form id and send it.
		if (actionItem != null && actionItem.getEntityId() > 0) {

			this.loadEvent = loadEvent;

			Intent enterLoadEventMobiForm = new Intent(PickupEventActivity.this, FormEditActivity.class);
			enterLoadEventMobiForm.putExtra("formId", actionItem.getEntityId());
			enterLoadEventMobiForm.putExtra("loadEventFormFlag", true);
			startActivityForResult(enterLoadEventMobiForm, LOAD_EVENT_MOBIFORM);

		} else if (entityActionId > 0 && entityActionMobiFormId > 0) {			
			this.loadEvent = loadEvent;
			Intent enterLoadEventMobiForm = new Intent(PickupEventActivity.this, FormEditActivity.class);
			enterLoadEventMobiForm.putExtra("formId", entityActionMobiFormId);
			enterLoadEventMobiForm.putExtra("loadEventFormFlag", true);
			startActivityForResult(enterLoadEventMobiForm, LOAD_EVENT_MOBIFORM);
		} else {
			// With no form to fill, the event is uploaded at once.
			querySendDeliveryEvent(loadEvent);
		}
	}

	// Get the updated field list. 
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {		 		

		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		//Update the query results. 
		if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST){
			this.queryResult = queryResult;			
			workOrders = ((ListQueryResultsDTO)queryResult).getList();			 
			update(false);    
		} else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER_INSTALLED_PRODUCTS){
			this.queryResult = queryResult;			
			// The server list replaces the default list as a whole.
			defaultAssetList = ((ListQueryResultsDTO)queryResult).getList();			 			
			updateLoadItemList(false);
		} else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST){
			this.queryResult = queryResult;			
			searchResultList = ((ListQueryResultsDTO)queryResult).getList();			 
			updateSearchResultList();				
		} else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS){
			this.queryResult = queryResult;								
			updateLoadItemList(scanMode);	
		} else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_SCAN_EQUIPMENT_LIST){
			this.queryResult = queryResult;			
			List<ParcelableInstalledProduct> assetList =  ((ListQueryResultsDTO)queryResult).getList();			
			if (assetList != null && assetList.size()> 0) {
				// A single match is added directly. Several matches open the search panel so the
				// user picks one.
				if (assetList.size() == 1) {
					ParcelableInstalledProduct asset = assetList.get(0);						
					ParcelableLoadEventItem loadItem = convertToLoadEventItem(asset, 0);
					loadEventItemSet.add(loadItem);

					loadEventSearchText.setText("");
					updateLoadItemList(false);

				} else {
					// show the serach result panel for multiple scan tags - if any. 
					searchResultList = assetList;
					updateSearchResultList();
					loadEventSearchText.setText("");	

					// show a toast message bubble saying that more than one item was found for this scan id. 
					Toast.makeText(this, getResources().getString(R.string.more_than_one_item_found_for_scan), Toast.LENGTH_LONG).show();
				}				
			} else {
				// scanContent holds the value that was sent, so it becomes the not-found entry.
				tagListNotFound.add(scanContent);
				loadEventSearchText.setText("");
				updateLoadItemList(false);
			}

		} else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_SCAN_MULTIPLE_EQUIPMENT_LIST){
			this.queryResult = queryResult;
			// The not-found list is rebuilt on each reply. It holds the locally missing tags minus
			// those whose scan code came back. Example: missing {A, B, C}, and the server returns
			// an asset with scan code B; the list becomes A and C.
			tagListNotFound.clear();

			List<ParcelableInstalledProduct> assetList =  ((ListQueryResultsDTO)queryResult).getList();	

			Set<String> foundLoadItems = new HashSet<String>();
			if(assetList != null && assetList.size()> 0){
				for (ParcelableInstalledProduct asset: assetList) {
					Log.d("MobiDebug", "tagListNotFound adding " + asset);
					ParcelableLoadEventItem loadItem = convertToLoadEventItem(asset, 0);

					// Every returned asset is added to the load set, but only scan codes that were
					// in the locally missing set count as found.
					if (loadItem.getScanCode() != null && tagsNotFoundLocally.contains(loadItem.getScanCode())) { 					
						foundLoadItems.add(loadItem.getScanCode());
					}

					loadEventItemSet.add(loadItem);					

				}
			}

			// now construct the list of still missing items using the items
			// that came back from the server. 
			for (String tag: tagsNotFoundLocally) {
				if (!foundLoadItems.contains(tag)) {
					tagListNotFound.add(tag);
					Log.d("MobiDebug", "tagListNotFound adding " + tag);
				}
			}		

			updateLoadItemList(false);
		} else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH){				

			search = (ParcelableWorkOrderSearch) ((ObjectQueryResultsDTO)queryResult).getObj();

		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEND_DELIVERY_EVENT) {
			// status of the update query. 
			ObjectQueryResultsDTO queryObj = (ObjectQueryResultsDTO)queryResult;

			// setResult keeps this same Intent object, so extras put afterwards still reach the
			// caller when finish runs.
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				// if the intent was set then we need to return to the activity 
				// that called this one. 
				Toast.makeText(this, getResources().getString(R.string.successful_load_event_message), Toast.LENGTH_LONG).show();

				if (actionItem != null) {
					Intent returnIntent = new Intent();
					setResult(RESULT_OK, returnIntent);
					returnIntent.putExtra("actionItem", actionItem);

					if (actionItemResult != null) {
						ParcelableLoadEvent dbLoadEvent = (ParcelableLoadEvent) queryObj.getObj();
						if (dbLoadEvent != null && dbLoadEvent.getLoadEventId() > 0) {
							actionItemResult.setEntityTypeId(RalmeToEntityType.ASSET_DELIVERY_EVENT.getId());
							actionItemResult.setEntityId(dbLoadEvent.getLoadEventId());
							actionItemResult.setTimestamp(System.currentTimeMillis());
							// The item status is set to 3 and the result is returned only when the
							// server sent back a load event id above 0.
							actionItem.setActionItemStatusId(3);
							returnIntent.putExtra("actionItemResult", actionItemResult);
						}
					}
				} else if (entityActionId > 0) { // this event was called from an entityaction context menu. 

					Intent returnIntent = new Intent();
					setResult(RESULT_OK, returnIntent);
					returnIntent.putExtra("entityActionId", entityActionId);

					if (entityActionUpdate != null) {
						// add the filled form id for the corresponding entity action id. 
						ParcelableLoadEvent dbLoadEvent = (ParcelableLoadEvent) queryObj.getObj();
						if (dbLoadEvent != null && dbLoadEvent.getLoadEventId() > 0) {
							entityActionUpdate.setFilledFormId(dbLoadEvent.getFilledFormId());
							entityActionUpdate.setEntityTypeId(RalmeToEntityType.ASSET_DELIVERY_EVENT.getId());
							entityActionUpdate.setEntityId(dbLoadEvent.getLoadEventId());
							returnIntent.putExtra("entityActionUpdate", entityActionUpdate);
						}
					}
				}

				// Finish the activity and return to the previous page. 
				finish();
			} else {
				Toast.makeText(this, getResources().getString(R.string.failed_load_event_message), Toast.LENGTH_LONG).show();
			}
		} else {
			// Query types not handled above redraw the page through update, which also rebinds the
			// icon listeners.
			update(scanMode);	
		}

		// The action menu is rebuilt after every query result; only slot 0 is filled here.
		actionMenuItems = new ActionMenuItem[7];
		// Enable the icons for RFID status checking. 		
		actionMenuItems[0] = new ActionMenuItem(this.getDrawableId("nav_rfid_over", R.drawable.nav_rfid_over), PrivateLabelConstantsBO.RFID.getName(),
				R.string.icon_text_rfid_scan, new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				goToRfidReader(SCAN_RFID);
			}
		});

		createActionMenu();

	}

	// Update the current activity view. 
	public void update(boolean scanMode) {


		// Each update replaces the earlier listeners, so calling it again does not stack handlers.
		searchIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String searchString = searchText.getText().toString();
				searchEquipmentList(searchString);	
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
				// Call the scan intent - this will return the data to the onActivityResult hander. 
				scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);				
			}
			
		});
		
		searchDeliverIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {				
				updateSearchResultList();
			}			
		});  

		updateLoadItemList(scanMode);

	}

	public void updateSearchResultList() {

		int rowIndex = 0;

		loadItemListScrollView.setVisibility(View.GONE);
		searchResultScrollView.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.VISIBLE);
		pickupSearchLayout.setVisibility(View.GONE);

		inSearchListPanel = true;

		String selectAssetTitle = getResources().getString(R.string.select_assets_for_pickup);

		// Replace the generic text with entity Plural text if it is not null.
		if (assetNamePlural != null && !assetNamePlural.isEmpty()) { 
			selectAssetTitle = String.format(getResources().getString(R.string.select_entity_for_pickup), assetNamePlural);
		}

		updateTitle(selectAssetTitle);

		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Done moves the chosen search items into the load set. It then clears the
				// selection and goes back to the load list.
				if (searchLoadItemList != null && !searchLoadItemList.isEmpty()) {

					for (ParcelableLoadEventItem loadItem : searchLoadItemList) {
						ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
						loadEventItem.setEntityId(loadItem.getEntityId());
						loadEventItem.setEntityId(loadItem.getEntityTypeId());
						loadEventItem.setQty(loadItem.getQty());
						loadEventItem.setSerialNumbers(loadItem.getSerialNumbers());						
						loadEventItemSet.add(loadItem);
					}
					searchLoadItemList.clear();
					updateLoadItemList(false);
				} else {
					Toast.makeText(PickupEventActivity.this, getResources().getString(R.string.no_items_found_to_add), Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Cancel the current find result 
		resultCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				searchLoadItemList.clear();
				updateLoadItemList(false);
			}
		});

		searchResultLayout.removeAllViews();

		// Show the asset list associated with the search result. 
		if (searchResultList != null) {
			Log.e("MobiDebug", "SearchResultList size " + searchResultList.size());

			// Rows are rebuilt on every toggle. Selection survives only through
			// searchLoadItemList.
			for (final ParcelableInstalledProduct asset : searchResultList) {
				final ParcelableLoadEventItem loadEventItemAsset = convertToLoadEventItem(asset, 0);
				Log.e("MobiDebug", "Creating search result asset view " + asset.getName());

				// highlight the current load item if it was selected before in the 
				// search result list. 
				boolean selected = searchLoadItemList.contains(loadEventItemAsset);
				View.OnClickListener onClickListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (!searchLoadItemList.contains(loadEventItemAsset)) {							
							searchLoadItemList.add(loadEventItemAsset);
							// The asset is kept here so the load list can still find it by id
							// after the search result list is replaced.
							freeLoadAssetList.add(asset);
						} else {
							searchLoadItemList.remove(loadEventItemAsset);
						}

						updateSearchResultList();
					}
				};

				// create a new view for the found item. 
				LoadItemViewUtil.createAssetView(asset, searchResultLayout, PickupEventActivity.this, 
						onClickListener, onClickListener, selected, rowIndex,
						true, null, null);

				rowIndex++;
			}

			// This reads the scanMode field; when set, the scanner reopens after the results are
			// drawn.
			if (scanMode) {
				scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
			}
		}		
	}

	// Show the load event items list. This show the items defaulted from the 
	// workorder's assets as well as the set of free-load items that have 
	// been added by the user. 
	public void updateLoadItemList(boolean scanMode) {

		loadItemListScrollView.setVisibility(View.VISIBLE);
		searchResultScrollView.setVisibility(View.GONE);
		searchLayout.setVisibility(View.GONE);
		pickupSearchLayout.setVisibility(View.VISIBLE);
		inSearchListPanel = false;

		loadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Nothing is sent while the load set is empty. The event is built fresh from the
				// set on each press, with type id 2 and the current time.
				if (loadEventItemSet != null && !loadEventItemSet.isEmpty()) {

					// get the load items from the item set and put them in the load item list on the load event. 
					ParcelableLoadEvent loadEvent = new ParcelableLoadEvent();
					loadEvent.setLoadEventDate(System.currentTimeMillis());
					// The local loadEvent hides the field; sendLoadEvent stores it in the field
					// only when a form has to be filled first.
					loadEvent.setLoadEventTypeId(2);
					loadEvent.setLoadEventUserId(loadEventUserId);
					loadEvent.getLoadEventItemList().addAll(loadEventItemSet);
					loadEvent.setCustomerId(customerId);
					if (workOrder != null) {
						loadEvent.setWorkOrderId(workOrder.getWorkOrderId());
					}
					if (actionItem != null) {
						loadEvent.setActionItemId(actionItem.getTypeActionItemId());
					}

					// Call the update load event routine. 
					sendLoadEvent(loadEvent);
				} else {
					Toast.makeText(PickupEventActivity.this, getResources().getString(R.string.no_load_items_found), Toast.LENGTH_SHORT).show();
				}
			}
		});

		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				//open add asset activity and add asset there to be 
				// added with the generated mobiform (if available) from here.
				Intent addAssetIntent = null;

				// Check if there is an add-asset setting in place. 
				RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
				// Get details on how the field are arranged on the activity. 
				EntityFieldSelectionDTO entityFieldSelection = app.getEntityFieldSeleciton(RalmeToEntityType.ASSET.getId());						

				if (entityFieldSelection != null && entityFieldSelection.getDeviceAddOrder() != null && !entityFieldSelection.getDeviceAddOrder().isEmpty()) {
					// If an add order is defined then invoke the field selection-based activity. 
					addAssetIntent = new Intent(PickupEventActivity.this, AddAssetFieldSelectionActivity.class);
				} else {
					// otherwise use the default add asset activity. 
					addAssetIntent = new Intent(PickupEventActivity.this, AddAssetActivity.class);
				}

				// The added asset comes back in the "asset" extra and goes into the load set.
				addAssetIntent.putExtra("addNewAssetInDelivery", true);						
				setWorkOrderIntent(addAssetIntent, workOrder);
				startActivityForResult(addAssetIntent, ADD_ASSET_REQUEST); // call the next activity to get results back.

			}			
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish(); // close this activity. 
			}
		});


		Log.e("MobiDebug", " In updateLoadItemList showing work order items ");

		// Clear the delivery list layout. 
		loadItemLayout.removeAllViews();

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int indexRow = 0;

		if (tagListNotFound != null && !tagListNotFound.isEmpty()) {			

			tagNotFoundLayout.setVisibility(View.VISIBLE);						

			StringBuilder tagList = new StringBuilder();

			for (String tagNotFound: tagListNotFound) {
				tagList.append(tagNotFound + " ");
			}

			// The joined list goes through StringUtil.shortenString with a limit of 40; the full
			// list is in the dialog opened by a click.
			String content = StringUtil.shortenString(tagList.toString(), 40);

			SpannableString content2 = new SpannableString(content);
			Log.e("MobiDebug", " tagsNotFound content " + content);
			// The whole text is underlined so it reads as a link to the dialog.
			content2.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			tagsNotFoundText.setText(content2);						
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

		// This set will store the list of asset ids for which 
		// load items should not be shown in the second section 
		// of the pickup screen. 
		Set<Long> excluderAssetIdSet = new HashSet<Long>();

		// Default assets are drawn in the second section with their selected state. Their ids are
		// collected here so selected ones are not drawn twice in the first section.
		if (defaultAssetList != null && defaultAssetList.size() > 0) {

			// add the asset found in the defaultAssetList into the 
			// excluder set to avoid showing these in the second iteration.
			for (ParcelableInstalledProduct asset: defaultAssetList) {
				excluderAssetIdSet.add(asset.getInstalledProductId()); 
			}

		}		

		// First show the list of all selected items. 
		if (loadEventItemSet != null) {

			// The count includes selected default assets and items whose asset cannot be resolved,
			// so it can be larger than the number of rows in the first section. Example: 3
			// selected, 1 of them a default; the header says 3 and the first section shows 2 rows.
			int itemCount = loadEventItemSet.size();
			String assetsSelectedTitle = getResources().getString(R.string.assets_selected);
			// Replace the generic text with the entity Plural text if it is not empty. 
			if (assetNamePlural != null && !assetNamePlural.isEmpty()) { 
				assetsSelectedTitle = String.format(getResources().getString(R.string.assets_selected_plural), assetNamePlural);
			}
			deliveryHeaderText.setText(assetsSelectedTitle + " : " + itemCount);

			// The asset for a row is looked up in order: the asset attached to the item, then the
			// default list by id, then the free-load list. An item with none of these is logged
			// and not drawn.
			for (final ParcelableLoadEventItem loadEventItem : loadEventItemSet) {

				// This is the asset corresponding to the loaditem. 
				ParcelableInstalledProduct asset = null;

				// Set the asset object if the asset object 
				// was stored on the load item object. This would 
				// have been done during the scan operation. 
				if (loadEventItem.getAsset() != null) {
					asset = loadEventItem.getAsset();					
				}

				if (asset == null && defaultAssetList != null) {					
					for (ParcelableInstalledProduct defaultAsset : defaultAssetList) {
						if (defaultAsset.getInstalledProductId() == loadEventItem.getEntityId()) {
							asset = defaultAsset;
							break;

						}						
					}
				}

				if (asset == null && freeLoadAssetList != null) {					
					for (ParcelableInstalledProduct freeAsset : freeLoadAssetList) {
						if (freeAsset.getInstalledProductId() == loadEventItem.getEntityId()) {
							asset = freeAsset;
							break;
						}						
					}
				}

				// If the asset was found then show its details in the 
				// asset view. 
				// 
				if (asset != null) {

					// Exclude the items that are shown in the default asset section. 
					if (!excluderAssetIdSet.contains(Long.valueOf(asset.getInstalledProductId()))) { 

						// Clicking a selected item removes it from the load event. 
						View.OnClickListener onClickListener = new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// Removal depends on ParcelableLoadEventItem equality, because
								// items built by convertToLoadEventItem are new objects each time.
								loadEventItemSet.remove(loadEventItem);	
								updateLoadItemList(false);
							}
						};

						// Just for debugging
						Log.e("MobiDebug", "asset found for loadItem " + loadEventItem.getEntityId());

						// create a new view for the found item. 
						LoadItemViewUtil.createAssetView(asset, loadItemLayout, PickupEventActivity.this, 
								onClickListener, onClickListener, true, 
								indexRow, false, null, null);

						indexRow++;

					}
				} else {
					Log.e("MobiDebug", "asset not found for loadItem " + loadEventItem.getEntityId());
				}
			}
		}

		// Show the default load item list. 
		if (defaultAssetList != null && defaultAssetList.size() > 0) {

			for (ParcelableInstalledProduct asset : defaultAssetList) {
				
				if (asset != null) {
					final ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(asset, 0);
					// A default row is shown as selected when an equal item is already in the load
					// set.
					boolean selected = loadEventItemSet.contains(loadEventItem);
					// create a new view for the found item. 

					View.OnClickListener onClickListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Clicking a default row only adds it; the set collapses repeats.
							loadEventItemSet.add(loadEventItem);	
							updateLoadItemList(false);
						}
					};

					LoadItemViewUtil.createAssetView(asset, loadItemLayout, PickupEventActivity.this, 
							onClickListener, onClickListener, selected, 
							indexRow, false, null, null);

					indexRow++;

				} 			
			}
		}		

		// When set, the scanner reopens right after the list is redrawn, ready for the next item.
		if (scanMode) {
			scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
		}
	}

	// Create a load event item based on the 
	// asset provided. 
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableInstalledProduct asset, long workOrderId) {
		// The barcode tag is preferred over the serial number as scan id. If both are empty, the
		// scan id and serial numbers stay unset. Quantity is always 1.
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(asset.getInstalledProductId());
		loadEventItem.setWorkOrderId(workOrderId);
		loadEventItem.setEntityTypeId(RalmeToEntityType.ASSET.getId());
		if (asset.getBarcodeTag() != null && !asset.getBarcodeTag().isEmpty()) {
			loadEventItem.setScanId(asset.getBarcodeTag());
			loadEventItem.setSerialNumbers(asset.getBarcodeTag());
		} else  if (asset.getSerialNumber() != null && !asset.getSerialNumber().isEmpty()) {
			loadEventItem.setScanId(asset.getSerialNumber());
			loadEventItem.setSerialNumbers(asset.getSerialNumber());
		}

		loadEventItem.setQty(1);

		// give the asset object as well to the caller -assuming the 
		// the object will be used. . 
		loadEventItem.setAsset(asset);

		return loadEventItem;
	}

	// Create a load event item based on the 
	// delivery item provided. 
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableDeliveryItem deliveryItem, long workOrderId) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(deliveryItem.getDeliveryItemId());
		loadEventItem.setWorkOrderId(workOrderId);
		loadEventItem.setEntityTypeId(RalmeToEntityType.DELIVERY_ITEM.getId());
		loadEventItem.setSerialNumbers(deliveryItem.getSerialNumbersTotal());
		loadEventItem.setQty(1); 

		return loadEventItem;
	}

	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableWorkOrderPart part, long workOrderId) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(part.getProductId());
		loadEventItem.setWorkOrderId(workOrderId);
		loadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
		loadEventItem.setQty(1); // add the default quantity for this product as one. 

		return loadEventItem;
	}

	/**
	 * Unlike the other overloads, this one sets neither quantity nor work order id.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableProduct product) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(product.getProductId());
		loadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());

		return loadEventItem;
	}	

	// Get the list of users from the server. 
	private void getUserList() {
		BaseAsyncTask getData = new BaseAsyncTask(this);
		// Get the user list first. 
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);

		// Query to get the recipient list. 
		getData.execute(queryRequest);
	}

	/**
	 * Runs without a progress dialog. The reply redraws the load list in the current scan mode.
	 */
	protected void updateDeliveryItem(ParcelableDeliveryItem deliveryItem, ParcelableWorkOrder workOrder) {
		// this method updates the delivery item status on the server. 
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS);
		queryRequest.addAttribute("workOrder", workOrder);
		queryRequest.addAttribute("deliveryItem", deliveryItem);
		BaseAsyncTask uploadData = new BaseAsyncTask(this);
		// Update the server data with the user's activity. 
		uploadData.setShowProgressDialog(false);
		uploadData.execute(queryRequest);

	}


	// Remove the dialog that was used for editing the delivery item. 
	public void removeEditDeliveryItemDialog() {
		// Remove the delivery item dialog so that will be destroyed. 
		// Next time it will be created afresh with the current details
		// of the delivery item. 
		removeDialog(PickupEventActivity.EDIT_DELIVERY_ITEM_DIALOG_ID);
	}

	public void removeLoadItemDialog() {
		// Remove the load item quantity dialog so that will be destroyed. 
		// Next time it will be created afresh with the current details. 
		removeDialog(PickupEventActivity.PRODUCT_ADD_QTY_DIALOG_ID);
	}

	private void addHeaderRow(String header, TableLayout layout, Context context) {
		TableRow row = new TableRow(context);
		TableLayout.LayoutParams tableRowParams = new
				TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
						TableLayout.LayoutParams.WRAP_CONTENT);

		// setMargins takes pixels, not density-independent units.
		int leftMargin = 2;
		int topMargin = 2;
		int rightMargin = 10;
		int bottomMargin = 2;

		tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

		row.setLayoutParams(tableRowParams);

		TextView headerText = new TextView(context);
		headerText.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1));
		headerText.setText(header);		
		headerText.setTextAppearance(context, R.style.propertyHeaderAppearance);

		row.addView(headerText);

		layout.addView(row);
	}	

	private void addSelectAllRow(String headerLabel, TableLayout layout, Context context) {
		TableRow row = new TableRow(context);
		TableLayout.LayoutParams tableRowParams = new
				TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
						TableLayout.LayoutParams.WRAP_CONTENT);

		int leftMargin = 2;
		int topMargin = 2;
		int rightMargin = 10;
		int bottomMargin = 2;

		tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

		row.setLayoutParams(tableRowParams);

		CheckBox selectCheckBox = new CheckBox(context);
		// Zero width with weights 0.2 and 0.8 splits the row one fifth for the box and four fifths
		// for the label.
		selectCheckBox.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f));

		row.addView(selectCheckBox);

		// Only the most recently created select-all box is kept.
		allSerialNmbersChecked = selectCheckBox;		

		TextView headerText = new TextView(context);
		headerText.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f));
		headerText.setText(headerLabel);		

		row.addView(headerText);

		layout.addView(row);
	}

	private void addSerialNumberCheckRow(final String serialNumber, TableLayout layout, Context context,
			String serialNumbersDelivered) {
		TableRow row = new TableRow(context);
		TableLayout.LayoutParams tableRowParams = new
				TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
						TableLayout.LayoutParams.WRAP_CONTENT);

		int leftMargin = 2;
		int topMargin = 2;
		int rightMargin = 10;
		int bottomMargin = 2;

		tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

		row.setLayoutParams(tableRowParams);

		CheckBox selectCheckBox = new CheckBox(context);
		selectCheckBox.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f));

		row.addView(selectCheckBox);

		// Listener for each dynamically created serial number. 
		selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// The listener is attached before the pre-check below, so pre-checked serial
				// numbers also go into selectedSerialNumbers.
				if (isChecked) {
					selectedSerialNumbers.add(serialNumber);
				} else {
					if (selectedSerialNumbers.contains(serialNumber)) {
						selectedSerialNumbers.remove(serialNumber);
					}
				}

			}
		});

		// Pre-check serial numbers that were already delivered. 
		if (serialNumbersDelivered.contains(serialNumber)) {
			selectCheckBox.setChecked(true);
		}

		serialNumberCheckBoxList.add(selectCheckBox);

		TextView headerText = new TextView(context);
		headerText.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f));
		headerText.setText(serialNumber);		

		row.addView(headerText);

		layout.addView(row);
	}

	// Handles the results returned by the form, scan, add-asset and RFID activities. 
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Check which request we're responding to       
		if (requestCode == LOAD_EVENT_MOBIFORM) {
			// Make sure the request was successful
			if (resultCode == RESULT_OK) {	
				// get the mobiform id for the associated mobiform. 
				if (intent.getExtras() != null) {
					// A missing filledFormId extra becomes 0, and the event is still sent.
					long generatedFilledFormId = intent.getLongExtra("filledFormId", 0);

					// Send a load event. 
					if (loadEvent != null) {								 
						loadEvent.setFilledFormId(generatedFilledFormId);
						querySendDeliveryEvent(loadEvent);
					}

				}
			}

		} else if (requestCode == SCAN_DELIVERY_ITEMS_REQUESTCODE) { 

			// Let us check if the result is ok - then we can perform 
			// a search with the bar code value. 
			if (resultCode == RESULT_OK) {

				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");

				Log.e("MobiDebug", "scan content " + contents);
				// Handle successful scan in scan tab
				String scanValue = contents;

				if (scanValue != null && scanValue.trim().length()> 0) {

					if (rapidScan) {

						// check if this is from the rapid scan intent. 
						// in which case, it will contain results from multiple 
						// scan events - since the rapid scan intent itself is running. 
						// In this case, we do not want to search the server for every 
						// scan result. Instead search the local loadItem list only. If there
						// are some items that are missing from the list then they will be searched 
						// on the server. 
						int indexOfColon = scanValue.indexOf(";");

						// A value with no semicolon after its first character is one tag. It is
						// queued in scanContent with a trailing semicolon, and the rapid scanner
						// is reopened, so tags build up until the scanner is closed.
						if (indexOfColon <= 0) {
							scanContent += scanValue + ";";	
							Log.e("MobiDebug", "single scan item found " + scanValue);
							scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
						} else {
							Log.e("MobiDebug", "multiple scan contents found " + scanValue);
							// A semicolon-separated value is checked against the local list at
							// once. Only the tags not found locally go to the server.
							Set<String> notFoundItems = scanLoadMultiple(scanValue);
							// update the load item list - if items were added then 
							// they will be shown. Otherwise the not found items will
							// rendered in the header. 
							updateLoadItemList(false);

							if (notFoundItems != null && !notFoundItems.isEmpty()) {
								// The server reply is matched against whatever set is stored here
								// when that reply arrives, so a later batch replaces the set it is
								// checked against.
								tagsNotFoundLocally = notFoundItems;
								scanMultipleTagsFromServer(notFoundItems);
							}
						}

					} else {

						// A value found locally needs no server call. Otherwise the server is
						// asked and the value is kept for the not-found list.
						boolean existsInLocal = scanLoadItem(scanValue);	

						if (!existsInLocal) {
							scanContent = scanValue;	
							scanEquipmentList(scanValue);
						} else {
							updateLoadItemList(false);
						}

						scanContent = scanValue;
					}					
				} 

			} else {
				// rapidScan is tested first on purpose: scanContent is only known to be non-null
				// after the rapid-scan icon set it to an empty string. Closing the rapid scanner
				// flushes the queued tags through the same local-then-server path.
				if (rapidScan && scanContent.trim().length() > 0) {
					Set<String> notFoundItems = scanLoadMultiple(scanContent);
					// update the load item list - if items were added then 
					// they will be shown. Otherwise the not found items will
					// rendered in the header. 
					updateLoadItemList(false);

					if (notFoundItems != null && !notFoundItems.isEmpty()) {
						tagsNotFoundLocally = notFoundItems;
						scanMultipleTagsFromServer(notFoundItems);
					}
				} else {
					Log.e("MobiDebug", "No scan content found. Click on search icon  to search");
				}
				// A cancelled or failed scan always leaves scan mode.
				scanMode = false;
			}
		} else if (requestCode == ADD_ASSET_REQUEST) {

			if (resultCode == RESULT_OK) {
				if (intent.getExtras() != null) {
					// get the asset object from the intent object. 
					ParcelableInstalledProduct asset = intent.getParcelableExtra("asset");

					// Only a returned asset is added; a result without one changes nothing.
					if (asset != null) {
						// add this to the set. 
						loadEventItemSet.add(convertToLoadEventItem(asset, 0));

						updateLoadItemList(false);
					}
				}
			}
		} else if (requestCode == SCAN_RFID) {			
			// Let us check if the result is ok - then we can perform 
			// a search with the bar code value. 
			if (resultCode == RESULT_OK && intent.hasExtra("rfidTagList")) {

				ArrayList<ParcelableRfidTag> rfidTagList = intent.getParcelableArrayListExtra("rfidTagList");

				// RFID tag ids are joined with semicolons so they go through the same
				// local-then-server path as rapid scans.
				StringBuilder tagList = new StringBuilder();
				if (rfidTagList != null) {							
					for (ParcelableRfidTag tag: rfidTagList) {
						tagList.append(tag.getTagId() + ";");
					}	

					// Scan the given contents. 
					Set<String> notFoundItems = scanLoadMultiple(tagList.toString());
					// update the load item list - if items were added then 
					// they will be shown. Otherwise the not found items will
					// rendered in the header. 
					updateLoadItemList(false);

					if (notFoundItems != null && !notFoundItems.isEmpty()) {
						tagsNotFoundLocally = notFoundItems;
						scanMultipleTagsFromServer(notFoundItems);
					}
				}

			} else {
				scanMode = false;
			}
		}
	}

	/**
	 * Looks up each semicolon-separated tag in the local asset list 
	 * and returns the tags that were not found. 
	 * @param contents
	 * @return the tags that were not found locally
	 */
	public Set<String> scanLoadMultiple(String contents) {

		Set<String> notFoundList =  new HashSet<String>();

		if (contents != null && contents.trim().length() > 0) {			
			// String.split drops trailing empty strings, so "A;B;" gives ["A", "B"]. An empty
			// piece between two semicolons fails scanLoadItem and is put in the returned set.
			String[] scanItemList = contents.split(";");			

			if (scanItemList != null && scanItemList.length > 0) {				
				for (String scanItem: scanItemList) {
					boolean foundItem = scanLoadItem(scanItem);
					if (!foundItem) {
						notFoundList.add(scanItem);
					}
				}				
			}
		} 

		return notFoundList;
	}

	/**
	 * Adds the default assets matching the scanned content to the load 
	 * item set and returns whether any match was found. 
	 * @param contents
	 */
	public boolean scanLoadItem(String contents) {

		Log.e("MobiDebug", "scan content " + contents);				

		boolean existsInLocal = false; 

		if (contents != null && contents.trim().length() > 0) {
			// Loop through the default asset list and find any item with the given barcode tag, 
			// asset tag, serialnumber etc. 
			if (defaultAssetList != null) {				
				for (ParcelableInstalledProduct asset : defaultAssetList) {
					// Every default asset whose serial number, barcode tag or asset tag matches,
					// ignoring case, is added, not just the first one. equalsIgnoreCase returns
					// false for a null field, so missing tags never match.
					if (contents.equalsIgnoreCase(asset.getSerialNumber()) 
							|| contents.equalsIgnoreCase(asset.getBarcodeTag()) 
							|| contents.equalsIgnoreCase(asset.getAssetTag())) {
						ParcelableLoadEventItem loadItem = convertToLoadEventItem(asset, 0);
						loadEventItemSet.add(loadItem);
						existsInLocal = true;
					}
				} 
			}
		}	

		return existsInLocal;
	}


	protected void showTagsNotFoundDialog() {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setTitle(getResources().getString(R.string.tags_not_found));

		//Create an array adapter and set it to display using our row 
		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item); 
		// Set the array adapters view options for the drop-down 

		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

		RalmeToAndroidApplication app = (RalmeToAndroidApplication)this.getApplication();


		if (tagListNotFound != null) {
			int indexValue = 1;			
			for (String tagNotFound: tagListNotFound) {
				// Items are numbered from 1 in HashSet iteration order.
				AdapterItem tagItem = new AdapterItem(indexValue, tagNotFound);
				adapter.add(tagItem);
				indexValue++;
			}
		}

		// The handler does nothing, so picking an item or pressing the button just dismisses the
		// dialog.
		alertbox.setAdapter(adapter, new TagsDialogButtonClickHandler())
		.setPositiveButton(getResources().getString(R.string.general_cancel), new TagsDialogButtonClickHandler())
		.create();

		alertbox.show();

	}

	// Click handler for the notFound tags dialog; clicks take no further action. 
	private class TagsDialogButtonClickHandler implements DialogInterface.OnClickListener { 
		public TagsDialogButtonClickHandler() {
		}

		@Override
		public void onClick( DialogInterface dialog, int clicked ) {
		}
	}
}
