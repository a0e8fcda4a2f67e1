/*
 * Builds and submits an unload event for one user. createUI reads the user, warehouse and
 * checklist extras and requests that user's unload items; each server answer comes back through
 * updateFields, which dispatches on the query type. The chosen items live in loadEventItemSet,
 * filled by row taps, typed or camera scans, rapid multi-scans and RFID tag lists. scanLoadItem
 * matches codes against userUnloadItemList locally, and only codes that miss go to the server.
 * updateLoadItemList and updateSearchResultList redraw the two panels from this shared state and
 * rebind their buttons each time. The Load button packs the set into a ParcelableLoadEvent, may
 * route it through a form activity, then sends it.
 */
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
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 
 * This is the activity allowing to perform an unload event
 * 
 */
public class UnLoadEventActivity extends ImageListBaseActivity {
	
	/**
	 * Dialog ids go to showDialog and removeDialog, and request codes go to
	 * startActivityForResult. onCreateDialog and onActivityResult switch on these values, so each
	 * must stay distinct from the others of its own kind.
	 */
	final static int DATE_DIALOG_ID = 3;    
	private static final int SEARCH_WORKORDER_DIALOG_ID = 2;
	private static final int EDIT_DELIVERY_ITEM_DIALOG_ID = 1956;
	private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;
	private static final int PRODUCT_ADD_QTY_DIALOG_ID = 1958;
	private static final int WORKORDER_LIST_DETAILS = 1942;
	private static final int LOAD_EVENT_MOBIFORM = 1959;
	
	/**
	 * Request code for the RFID reader opened from the action menu; its result carries a list of
	 * tag ids, which onActivityResult joins and matches like a rapid scan.
	 */
	private static final int SCAN_RFID = 1972;	
	
	
	/**
	 * 60*60*1000*24 = 86,400,000 ms. The product fits in int range before it is widened to long.
	 */
	private static final long DAY_IN_MILLIS = 60 * 60 * 1000 * 24;

	/**
	 * Dialog id cleared by removeTagsNotFoundDialog; the tags dialog itself is built directly by
	 * an AlertDialog.Builder in showTagsNotFoundDialog.
	 */
	private static final int SHOW_TAGS_NOT_FOUND_DIALOG = 1970;

	protected ParcelableWorkOrderSearch search = null; 
	private WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();

	
	private EditText  assignedDateText = null;
	
	List<ParcelableWorkOrder> workOrders = null;
	
	private String workOrdersTitle;
	private long currentDate = System.currentTimeMillis();
    private  SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
    private Dialog workOrderSearchDialog = null;
	private LinearLayout deliveryListLayout = null;
	private ListAdapter adapter = null;
	/**
	 * Checkboxes created by addSerialNumberCheckRow, one per serial number row.
	 */
	private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();
	/**
	 * Serial numbers whose checkbox is ticked; each checkbox's listener adds or removes its own
	 * number.
	 */
	private Set<String> selectedSerialNumbers = new HashSet<String>();
	/**
	 * When true, the pickup-status branch and the fallback branch of updateFields reopen the
	 * scanner after redrawing, as does updateSearchResultList. onActivityResult clears it when a
	 * camera scan or RFID read returns without RESULT_OK.
	 */
	private boolean scanMode = false;
	private boolean assetFlag = true;
	private boolean partsFlag = true;
	private boolean deliveryItemsFlag = true;
	private boolean workOrderItemsFlag = true;
	
	/**
	 * Set only when the activity was started with a checklistItem extra. Its presence decides
	 * whether a successful send returns RESULT_OK to the caller.
	 */
	private ParcelableCheckListItem checkListItem = null;
	/**
	 * Checklist result that receives the new load event's id as its result entity after a
	 * successful send.
	 */
	private ParcelableCheckListItemResult checkListItemResult = null;
	
	private ParcelableWorkOrder currentWorkOrder;
	private ParcelableWorkOrderPart currentWorkOrderPart;
	private ParcelableDeliveryItem currentDeliveryItem;
	private ParcelableInstalledProduct currentAsset;

	private List<ParcelableRecipient> recipientList;

	/**
	 * User whose unload items are listed and who is recorded on the sent event. It falls back to
	 * the logged-in user when the extra is missing or not positive.
	 */
	private long loadEventUserId = 0;
	/**
	 * Items chosen for unloading. HashSet.add keeps an already present equal element, so every
	 * merge below removes the old element first and then adds the merged one.
	 */
	private Set<ParcelableLoadEventItem> loadEventItemSet = new HashSet<ParcelableLoadEventItem>();
	
	/**
	 * Assets and products picked from search results. updateLoadItemList looks here first, by id,
	 * for the object to draw for a selected item.
	 */
	private List<ParcelableInstalledProduct> freeLoadAssetList = new ArrayList<ParcelableInstalledProduct>();
	private List<ParcelableProduct> freeLoadProductList = new ArrayList<ParcelableProduct>();
	private ParcelableLoadEventItem currentLoadEventItem;
	/**
	 * Latest list from a free-text search, or from a single-code scan the server matched to
	 * several items; updateSearchResultList draws it.
	 */
	private List<ParcelableLoadEventItem> searchResultList = new ArrayList<ParcelableLoadEventItem>();
	/**
	 * Items ticked in the search panel but not yet added. Done moves them into loadEventItemSet;
	 * the result cancel button discards them.
	 */
	private Set<ParcelableLoadEventItem> searchLoadItemList = new HashSet <ParcelableLoadEventItem>();
	/**
	 * Items the server reports for the user under QUERY_GET_UNLOAD_ITEMS. Local scans are matched
	 * against this list, and its unselected entries are drawn as candidates.
	 */
	private List<ParcelableLoadEventItem> userUnloadItemList = new ArrayList<ParcelableLoadEventItem>();
	
	private ImageView scanIcon;
	private ImageView searchIcon;
	
	private ImageView scanLoadIcon;
	private ImageView searchLoadIcon;
	private ImageView rapidScanIcon;
	
	private EditText loadEventSearchText;
	
	int dYear;
    int dMonth;
    int dDay;
    
    private Button resultCancelButton;
    
    private EditText searchText;
    
    private LinearLayout loadSearchLayout;
    private LinearLayout searchLayout;
    
    private LinearLayout loadItemLayout;
    
    private RelativeLayout searchResultScrollView;
    private RelativeLayout loadItemListScrollView;
    private Button cancelButton;
    
    private Button loadButton;
    
    private LinearLayout searchResultLayout;
    
    private LinearLayout tagNotFoundLayout;
    
    private Button doneButton;
    
    /**
     * True while the search panel is shown and false while the load list is shown; set by the two
     * redraw methods.
     */
    private boolean inSearchListPanel=false;
    /**
     * Scanned codes that neither the local list nor the server matched. The load panel shows them,
     * shortened, in an underlined bar.
     */
    protected Set<String> tagListNotFound = new HashSet<String>();
    
    /**
     * Either the last single code sent to the server or the ';'-terminated codes collected during
     * a rapid scan. It is kept so that the server's answer, or the cancel that ends a rapid
     * session, can use it.
     */
    private String scanContent = "";
    
    /**
     * Selects the rapid-scan path in onActivityResult. Each result is appended to scanContent and
     * the scanner is reopened until the user cancels.
     */
    private boolean rapidScan = false;
    
    /**
     * Codes from the last multi-scan that missed locally. The server's multi-scan answer is
     * checked against this set to fill tagListNotFound.
     */
    protected Set<String> tagsNotFoundLocally = new HashSet<String>();

	private TextView tagsNotFoundText;

    private CheckBox allSerialNmbersChecked;

	/**
	 * Event held while the unload form is being filled, so that onActivityResult can attach the
	 * filled form id and send it.
	 */
	private ParcelableLoadEvent loadEvent;

	private String loadScan;

	private String tokenId;

	/**
	 * Destination warehouse from the unloadEventWarehouseId extra. Zero leaves the event's
	 * destination unset.
	 */
	private long warehouseId;
    
  
	/**
	 * Reads the launch extras, binds the views, wires typed or wedge-scanned codes into the
	 * local-then-server lookup and starts the unload-items query. It then passes the inherited
	 * queryResult to updateFields.
	 */
	@Override
	public void createUI() {
		// layoutId must be set before setContentView below uses it.
		layoutId = R.layout.unload_event;
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        
		workOrdersTitle = getResources().getString(R.string.unload_event_list_title);
		
		Bundle parameters = this.getIntent().getExtras();
		if (parameters != null){
			// The checklist result is read only together with checkListItem, so a result extra
			// without its item is ignored.
			if (parameters.containsKey("checkListItem")){
				checkListItem = (ParcelableCheckListItem) parameters.getParcelable("checkListItem");
				checkListItemResult = (ParcelableCheckListItemResult) parameters.getParcelable("checkListItemResult");
			}
			if(parameters.containsKey("loadEventUserId")){
				loadEventUserId = parameters.getLong("loadEventUserId");
			}	
			if (parameters.containsKey("unloadEventWarehouseId")){
				warehouseId = parameters.getLong("unloadEventWarehouseId");
			}
		}
		
		// Zero or negative ids, including a missing extra, fall back to the logged-in user.
		if (loadEventUserId <=0 ){
			loadEventUserId = application.getLoggedInUserId();
		}
	
		title = workOrdersTitle;
		setContentView(layoutId);
		
		// Placeholder event. sendLoadEvent replaces it with the event actually being sent before
		// it opens the form.
		loadEvent = new ParcelableLoadEvent();
		
		// Token handed to the product view helper with every product row.
		tokenId = application.getTokenId();
		
		searchResultScrollView = (RelativeLayout) findViewById(R.id.search_result_scroll);
		loadItemListScrollView = (RelativeLayout) findViewById(R.id.load_list_scroll);
		loadItemLayout = (LinearLayout) findViewById(R.id.load_list_layout);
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
		
		
		tagNotFoundLayout = (LinearLayout) findViewById(R.id.tag_not_found_layout);
		
		loadEventSearchText = (EditText)findViewById(R.id.load_event_search_text);
		loadEventSearchText.setVisibility(View.VISIBLE);
		loadEventSearchText.addTextChangedListener(new TextWatcher()
		{
			  public void afterTextChanged(Editable s) 
			  {
				  String content = loadEventSearchText.getText().toString();
				  // Lookup starts once the text ends with the Enter that closes a typed or
				  // wedge-scanned code and the trimmed text has four characters, so typing "abcde"
				  // and Enter looks up "abcde" only, not "abcd" on the way. Clearing the field
				  // fires this watcher again with empty text, so it does not loop.
				  if (content != null && content.endsWith("\n") && content.trim().length() > 3){
					// possible search string created  so can start doing search for this content
					content = content.trim();
					  // Local match first, so only a code that misses costs a server round trip.
					  // scanContent records the code so a not-found answer can list it.
					  boolean found = scanLoadItem(content);
					  
					  if (!found){
						  scanContent = content;
						  scanLoadItemFromServer(content);
					    }else{
					    	// Clearing the field after a local hit lets the next code start from
					    	// empty.
					    	loadEventSearchText.setText("");
							updateLoadItemList(false);
					    }
					  
				  }
			  }
			  
			  public void beforeTextChanged(CharSequence s, int start, int count, int after) {} 
			  public void onTextChanged(CharSequence s, int start, int before, int count) {} 
			}); 
		
		// Asynchronous. The item list arrives later in updateFields under QUERY_GET_UNLOAD_ITEMS,
		// which then draws the candidates.
		getUnloadItemsForUser(loadEventUserId);
		updateFields(queryResult);
		useNaturalOrientation = true;

	}

	/**
	 * Queues the unload-items query for one user id. updateFields stores the returned list in
	 * userUnloadItemList and redraws.
	 */
	private void getUnloadItemsForUser(long unloadEventUserId) {
		BaseAsyncTask bat = new BaseAsyncTask(this);

		BaseQueryRequestDTO reqDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_UNLOAD_ITEMS);
		reqDto.addAttribute("userId", unloadEventUserId);
		bat.execute(reqDto);	
	}
	
	/**
	 * Free-text search. updateFields stores the answer in searchResultList and switches to the
	 * search panel.
	 */
	private void searchLoadItem(String searchStr) {
		BaseAsyncTask bat = new BaseAsyncTask(this);

		BaseQueryRequestDTO reqDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_LOAD_ITEM);
		reqDto.addAttribute("searchString", searchStr);
		
		
		bat.execute(reqDto);	
	}
	
	/**
	 * Last step of sending: adds the destination warehouse when a positive one was given, then
	 * queues QUERY_SEND_LOAD_EVENT. updateFields reports success or failure.
	 */
	private void querySendLoadEvent(ParcelableLoadEvent loadEvent2) {
		BaseAsyncTask bat = new BaseAsyncTask(this);

		BaseQueryRequestDTO reqDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEND_LOAD_EVENT);
		
		if (warehouseId > 0){
			loadEvent2.setToWarehouseId(warehouseId);
		}
		reqDto.addAttribute("loadEvent", loadEvent2);
		bat.execute(reqDto);	
	}
	
	/**
	 * Server lookup for one code that missed locally. One hit is added to the selection, several
	 * open the search panel, and none marks the code not found using scanContent.
	 */
	private void scanLoadItemFromServer(String searchStr) {
		BaseAsyncTask bat = new BaseAsyncTask(this);

		BaseQueryRequestDTO reqDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_LOAD_ITEM);
		reqDto.addAttribute("searchString", searchStr);
		
		bat.execute(reqDto);	
	}
	
	/**
	 * Sends every code that missed locally in one request. Each code is followed by a semicolon,
	 * e.g. {A, B} becomes "A;B;", in HashSet iteration order, so the order can vary between runs.
	 */
	private void scanMultipleTagsFromServer(Set<String> tagsNotFound) {
		BaseAsyncTask bat = new BaseAsyncTask(this);

		BaseQueryRequestDTO reqDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_MULTIPLE_LOAD_ITEM);
		//make a string of tags which have not been found locally and send to server for search
		StringBuilder tagsToSend = new StringBuilder();
		
		Iterator<String>it = tagsNotFound.iterator();
		while (it.hasNext()){
			String tag = it.next();
			tagsToSend.append(tag);
			tagsToSend.append(";");
		}
		reqDto.addAttribute("searchString", tagsToSend.toString());
		bat.execute(reqDto);	
	}
	
	
	/**
	 * When the app has an unload form configured (id > 0), the event is parked in loadEvent and
	 * the form activity opens. onActivityResult sends the event once the form returns with
	 * RESULT_OK. Otherwise the event is sent at once.
	 */
	private void sendLoadEvent(ParcelableLoadEvent loadEvent2) {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		Log.e("MobiDebug", " app loadEventMobiformId "+application.getLoadEventMobiformId());
	    if (application.getUnloadEventMobiformId() > 0){
	    	this.loadEvent = loadEvent2;
	    	Intent intent = new Intent(this, FormEditActivity.class);
			intent.putExtra("formId", application.getUnloadEventMobiformId());
			intent.putExtra("loadEventFormFlag", true);
			startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
	    }else{
		    querySendLoadEvent(loadEvent2);
	    }
	}

	/**
	 * Single entry point for query answers, dispatching on the query type. Each branch updates
	 * shared state and redraws one panel. After every branch the action menu is rebuilt with the
	 * RFID scan entry.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult)
	{
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		// Replaces the whole candidate list and redraws the load panel without reopening the
		// scanner.
		if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_UNLOAD_ITEMS){
			this.queryResult = queryResult;
			ListQueryResultsDTO listQueryResult = (ListQueryResultsDTO)queryResult;
			userUnloadItemList = listQueryResult.getList();
			
			update(false);
		}else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_LOAD_ITEM){
			this.queryResult = queryResult;
			ListQueryResultsDTO listQueryResult = (ListQueryResultsDTO)queryResult;
			searchResultList = listQueryResult.getList();
			updateSearchResultList();
		}else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_SCAN_LOAD_ITEM){
			this.queryResult = queryResult;
			ListQueryResultsDTO listQueryResult = (ListQueryResultsDTO)queryResult;
			List<ParcelableLoadEventItem> loadEventItemList = listQueryResult.getList();
			if (loadEventItemList != null && loadEventItemList.size() > 0){
				// Exactly one match is selected directly. More than one lets the user choose in
				// the search panel, with a toast explaining why.
				if (loadEventItemList.size() == 1){
					//load event item found so update local info
					loadEventItemSet.add(loadEventItemList.get(0));
					loadEventSearchText.setText("");
					updateLoadItemList(false);
				}else{
					searchResultList = loadEventItemList;
					loadEventSearchText.setText("");
					updateSearchResultList();
					Toast.makeText(this, getResources().getString(R.string.more_than_one_item_found_for_scan), Toast.LENGTH_LONG).show();
				}
			}else{
				// tag not found 
				tagListNotFound.add(scanContent);
				loadEventSearchText.setText("");
				
				updateLoadItemList(false);
			}
		}else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_SCAN_MULTIPLE_LOAD_ITEM){
			this.queryResult = queryResult;
			
			// The not-found list is rebuilt from this answer, so earlier single-scan misses are
			// dropped here.
			tagListNotFound.clear();
			ListQueryResultsDTO listQueryResult = (ListQueryResultsDTO)queryResult;
			List<ParcelableLoadEventItem> loadEventItemList = listQueryResult.getList();
			Set<String> tagsFoundSet = new HashSet <String>();
			if (loadEventItemList != null && loadEventItemList.size() > 0){
					// Every returned item joins the selection. A code counts as found only when
					// some returned item's scan code equals it exactly.
					for (ParcelableLoadEventItem loadItem : loadEventItemList){
						Log.d("MobiDebug", "tagListNotFound adding "+loadItem);
						if (loadItem.getScanCode() != null && tagsNotFoundLocally.contains(loadItem.getScanCode())){
							//tag found on the server
							tagsFoundSet.add(loadItem.getScanCode());
						}
						loadEventItemSet.add(loadItem);
					}
				}
			
			// Example: the codes sent are {A, B, C} and the server returns items with scan codes A
			// and C, so tagListNotFound becomes {B}.
			Iterator<String> tagsNotFoundLocallyIt = tagsNotFoundLocally.iterator();
			while (tagsNotFoundLocallyIt.hasNext()){
				String tagNotFoundLocal = tagsNotFoundLocallyIt.next();
				if (!tagsFoundSet.contains(tagNotFoundLocal)){
					tagListNotFound.add(tagNotFoundLocal);
					Log.d("MobiDebug", "tagListNotFound adding "+tagNotFoundLocal);
				}
			}
			
				updateLoadItemList(false);
				
		}else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS){
			this.queryResult = queryResult;
			// Redraws the load list and, when scanMode is on, reopens the scanner for the next
			// item.
			updateLoadItemList(scanMode);
		
		}else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH){
			// Stores the saved work order search without redrawing anything.
			search = (ParcelableWorkOrderSearch)((ObjectQueryResultsDTO)queryResult).getObj();
		}else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_SEND_LOAD_EVENT){
			ObjectQueryResultsDTO objectQueryResult = (ObjectQueryResultsDTO)queryResult;
			if(queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				Toast.makeText(this, getResources().getString(R.string.successful_unload_event_message), Toast.LENGTH_LONG).show();
				// Without a checklist item the activity finishes without setting a result here.
				if (checkListItem != null){
					Intent data = new Intent();
					// setResult keeps this Intent object, so extras put on it afterwards still
					// reach the caller when finish runs.
					setResult(RESULT_OK, data);
					data.putExtra("checkListItem", checkListItem);
					if (checkListItemResult != null){
						//create result link for load event
						ParcelableLoadEvent loadEventResponse = (ParcelableLoadEvent)objectQueryResult.getObj();
						// The link is written only when the server returned an event with a
						// positive id; otherwise the checklist item goes back without a result.
						if (loadEventResponse != null && loadEventResponse.getLoadEventId() > 0){
							checkListItemResult.setResultEntityTypeId(RalmeToEntityType.LOAD_EVENT.getId());
							checkListItemResult.setResultEntityId(loadEventResponse.getLoadEventId());
							data.putExtra("checkListItemResult", checkListItemResult);
						}
					}
				}
				finish();
			}else{
				// On failure the activity stays open and the selection is kept, so the user can
				// press Load again.
				Toast.makeText(this, getResources().getString(R.string.failed_unload_event_message), Toast.LENGTH_LONG).show();
			}
			
		}else{
			
			// Any other query type redraws through update, which also rebinds the icon handlers.
			update(scanMode);
		}
		
		// Seven slots are allocated and only the first is filled here.
		actionMenuItems = new ActionMenuItem[7];
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("nav_rfid_over", R.drawable.nav_rfid_over), PrivateLabelConstantsBO.RFID.getName(), R.string.icon_text_rfid_scan, new View.OnClickListener() {
			public void onClick(View v) {
				goToRfidReader(SCAN_RFID);
			}
		});
		
		createActionMenu();
	}

	/**
	 * Rebinds the search, scan, rapid-scan and search-panel icons, then redraws the load list.
	 * When scanModeOn is true the scanner reopens after the redraw.
	 */
	public void update(boolean scanModeOn){
		
		searchIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Search sends the field text as typed, with no trimming or length check.
				String searchStr = searchText.getText().toString();
				searchLoadItem(searchStr);
			}
		});
		
		scanLoadIcon.setOnClickListener(new View.OnClickListener()
		{
				public void onClick(View v)
				{
					   // A single scan takes the non-rapid path in onActivityResult.
					   rapidScan = false;
					   scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
		           }
		});
		
		rapidScanIcon.setOnClickListener(new View.OnClickListener()
		{
				public void onClick(View v)
				{
					   rapidScan = true;
					   // Starts a fresh accumulation buffer for the rapid-scan session.
					   scanContent = "";
					   scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
		           }
		});
		
		
		searchLoadIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Reopens the search panel with the previous results without querying the server
				// again.
				updateSearchResultList();
				
			}
		});
		updateLoadItemList(scanModeOn);
	}
	

	
	/**
	 * Switches to the search panel, rebinds Done and Cancel and draws one row for each asset or
	 * product in searchResultList; other entity types are skipped. Asset rows toggle their tick
	 * and redraw, and product rows open the quantity dialog instead.
	 */
	public void updateSearchResultList()
	{
		loadItemListScrollView.setVisibility(View.GONE);
		loadSearchLayout.setVisibility(View.GONE);
		
		searchResultScrollView.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.VISIBLE);
		
		inSearchListPanel = true;
		
		doneButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				// Done moves the ticked items into the selection, clears the ticks and returns to
				// the load panel. With nothing ticked it only shows a toast and stays.
				if (searchLoadItemList != null && !searchLoadItemList.isEmpty()){
					Iterator<ParcelableLoadEventItem>loadEventItemIt = searchLoadItemList.iterator();
					while (loadEventItemIt.hasNext()){
						ParcelableLoadEventItem loadEventItem = loadEventItemIt.next();
						ParcelableLoadEventItem eventItem = new ParcelableLoadEventItem();
						eventItem.setEntityId(loadEventItem.getEntityId());
						eventItem.setEntityId(loadEventItem.getEntityTypeId());
						eventItem.setQty(loadEventItem.getQty());
						eventItem.setSerialNumbers(loadEventItem.getSerialNumbers());
						
						loadEventItemSet.add(loadEventItem);
					}
					
					searchLoadItemList.clear();
					
					updateLoadItemList(false);
				}else{
					Toast.makeText(UnLoadEventActivity.this, getResources().getString(R.string.no_items_found_to_add), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		resultCancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Cancel discards the ticks and returns to the load panel. The selection itself is
				// untouched.
				searchLoadItemList.clear();
  				updateLoadItemList(false);
			}
		});
		
		// Rows are rebuilt from scratch on every redraw, so each tap's redraw reflects the current
		// ticks.
		searchResultLayout.removeAllViews();
		if (searchResultList != null){
			Log.e("MobiDebug", "SearchResultList size "+searchResultList.size());
			
			int nb=0;
			for (final ParcelableLoadEventItem loadEventItem : searchResultList){
				if (loadEventItem.getEntityTypeId() == RalmeToEntityType.ASSET.getId()){
				final ParcelableInstalledProduct asset = loadEventItem.getAsset();
				// A fresh item is built from the asset on each redraw. The tick is tested with
				// contains, so it depends on ParcelableLoadEventItem equality, not object
				// identity.
				final ParcelableLoadEventItem loadEventItemAsset = convertToLoadEventItem(asset,0);
				Log.e("MobiDebug", "Creating search result asset view "+asset.getName());
				
				boolean selected = searchLoadItemList.contains(loadEventItemAsset);
				
				OnClickListener onClickListener = new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						if (!searchLoadItemList.contains(loadEventItemAsset)){
							searchLoadItemList.add(loadEventItemAsset);
							// The asset is remembered so that the load panel can find it by id
							// once it is selected.
							freeLoadAssetList.add(asset);
							
						}else{
							searchLoadItemList.remove(loadEventItemAsset);
						}
						
						updateSearchResultList();
					}
					
				};
				
				LoadItemViewUtil.createAssetView(asset,
						searchResultLayout,
						this,
						onClickListener,
						onClickListener,
						selected,
						nb,
						true,
						null,
						null);
				// nb counts the rows drawn and is passed to the view helper as the row index.
				nb++;
				}else if (loadEventItem.getEntityTypeId() == RalmeToEntityType.PRODUCT.getId()){
					final ParcelableProduct product = loadEventItem.getProduct();
					final ParcelableLoadEventItem loadEventItemProduct = convertToLoadEventItem(product);
					Log.e("MobiDebug", "Creating search result product view "+product.getName());
					
					OnClickListener onClickListener = new OnClickListener(){

						@Override
						public void onClick(View arg0) {
	  						// The dialog reads currentLoadEventItem when it is built, so the item
	  						// must be set before showDialog.
	  						currentLoadEventItem = loadEventItem;
	  						showDialog(PRODUCT_ADD_QTY_DIALOG_ID);
	  						// Recorded on each tap so that updateLoadItemList can find the product
	  						// by id. Repeated taps add it again, and the lookup takes the first
	  						// match.
	  						freeLoadProductList.add(product);
						}
						
					};
					
					boolean selected = searchLoadItemList.contains(loadEventItemProduct);
					LoadItemViewUtil.createProductView(product,
							searchResultLayout,
							this,
							onClickListener,
							selected,
							nb, 
							true,
							loadEventItemProduct, drawableManager, tokenId, false);
					nb++;
				}
			}
			// In scan mode the scanner reopens after the results are drawn.
			if (scanMode){
				scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
			}
			
		}
		}
	
	
	
	/**
	 * Switches to the load panel and redraws it. It shows the selected items, skipping those tied
	 * to a work order, then the not-found bar when needed. After them come unselected user assets,
	 * then all user delivery items, then unselected user products with positive quantity. Tapping
	 * a selected row removes it, and tapping a candidate adds it.
	 */
	public void updateLoadItemList(final boolean scanModeOn)
	{
		loadItemListScrollView.setVisibility(View.VISIBLE);
		loadSearchLayout.setVisibility(View.VISIBLE);
		
		searchResultScrollView.setVisibility(View.GONE);
		searchLayout.setVisibility(View.GONE);
		
		inSearchListPanel = false;
		
		loadButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Builds a new event stamped with the current time, type id 2 and the unload user,
				// copies the whole selection into its item list and hands it to sendLoadEvent. An
				// empty selection only shows a toast.
				if (loadEventItemSet != null && !loadEventItemSet.isEmpty()) {
					ParcelableLoadEvent loadEvent = new ParcelableLoadEvent();
					
					loadEvent.setLoadEventDate(System.currentTimeMillis());
					loadEvent.setLoadEventTypeId(2);
					loadEvent.setLoadEventUserId(loadEventUserId);
					
					List<ParcelableLoadEventItem> loadEventItemSetList = loadEvent.getLoadEventItemList();
					loadEventItemSetList.addAll(loadEventItemSet);
					
					sendLoadEvent(loadEvent);
				}else{
					Toast.makeText(UnLoadEventActivity.this, getResources().getString(R.string.no_load_items_found), Toast.LENGTH_SHORT).show();;
				}
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Cancel leaves without sending and without setting a result.
				finish();
			}
		});
		
		Log.e("MobiDebug", " In updateLoadItemList showing work order items ");
		
		loadItemLayout.removeAllViews();
		
		// The missing codes are joined with spaces, passed to StringUtil.shortenString with limit
		// 40 and underlined. Tapping the text opens the full list in a dialog.
		if (tagListNotFound != null && !tagListNotFound.isEmpty()){
			tagNotFoundLayout.setVisibility(View.VISIBLE);
			StringBuilder tagsNotFound = new StringBuilder();
			Iterator<String>tagNotFoundIt = tagListNotFound.iterator();
			while (tagNotFoundIt.hasNext()){
				String tagNotFound = tagNotFoundIt.next();
				tagsNotFound.append(tagNotFound+" ");
			}
			
			String tagNotFoundStr = StringUtil.shortenString(tagsNotFound.toString(),40);
			SpannableString tagNotFoundContent = new SpannableString(tagNotFoundStr);
			Log.e("MobiDebug", " tagsNotFound content "+tagNotFoundStr );
			tagNotFoundContent.setSpan(new UnderlineSpan(), 0, tagNotFoundStr.length(), 0);
			tagsNotFoundText.setText(tagNotFoundContent);
			tagsNotFoundText.setMovementMethod(LinkMovementMethod.getInstance());
			tagsNotFoundText.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
	              showTagsNotFoundDialog();
	           }
	       });
		}else{
			tagNotFoundLayout.setVisibility(View.GONE);
		}
		
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(
		      Context.LAYOUT_INFLATER_SERVICE);
		
		int nb = 0;
		if (loadEventItemSet != null) {
			nb = loadEventItemSet.size();
		}
		// A divider line opens the section of selected items when there are any, and a second one
		// closes it after the loop.
		if (loadEventItemSet != null && loadEventItemSet.size() > 0){
			View viewLine1 = inflater.inflate(R.layout.line_view, loadItemLayout,false);
			loadItemLayout.addView(viewLine1);
		}
		
		nb = 0;
		if (loadEventItemSet != null){
			Iterator<ParcelableLoadEventItem>loadEventItemIt = loadEventItemSet.iterator();
			while (loadEventItemIt.hasNext()){
				final ParcelableLoadEventItem loadEventItem = loadEventItemIt.next();
				if (loadEventItem.getWorkOrderId() > 0){
					//items tied to a work order are not shown here
					continue;
				}
				Log.e("MobiDebug", "loading event item "+loadEventItem.getEntityTypeId()+" "+ loadEventItem.getEntityId());
				if (loadEventItem.getEntityTypeId() == RalmeToEntityType.ASSET.getId()){
					// The object to draw is looked up first by id among assets picked from search
					// results, then taken from the item itself. An item with neither is not drawn
					// but stays selected.
					ParcelableInstalledProduct asset = null;
					if (freeLoadAssetList != null){
						Iterator<ParcelableInstalledProduct>assetIt = freeLoadAssetList.iterator();
						while (assetIt.hasNext()){
							ParcelableInstalledProduct tmpAsset = assetIt.next();
							if (tmpAsset.getInstalledProductId() == loadEventItem.getEntityId()){
								asset = tmpAsset;
								break;
							}
						}
					}
					
					if (asset == null && loadEventItem.getAsset() != null){
						asset = loadEventItem.getAsset();
					}
					
					if (asset != null){
					// Tapping a selected row removes it from the selection and redraws.
					OnClickListener onClickListener = new OnClickListener(){

						@Override
						public void onClick(View arg0) {
							if (loadEventItemSet.contains(loadEventItem)){
		  						loadEventItemSet.remove(loadEventItem);
							}
							updateLoadItemList(false);
						}
						
					};
					
					LoadItemViewUtil.createAssetView(asset,
									loadItemLayout,
									this,
									onClickListener,
									onClickListener,
									true,
									nb,
									false,
									null,
									null); 
					
					nb++;
					}
					continue;
				}else if (loadEventItem.getEntityTypeId() == RalmeToEntityType.PRODUCT.getId()){
					
					ParcelableProduct product = null;
					if (freeLoadProductList != null){
						Iterator<ParcelableProduct>productIt = freeLoadProductList.iterator();
						while (productIt.hasNext()){
							ParcelableProduct tmpProduct = productIt.next();
							if (tmpProduct.getProductId() == loadEventItem.getEntityId()){
								product = tmpProduct;
								break;
							}
						}
					}
					
					if (product == null && loadEventItem.getProduct() != null){
						product = loadEventItem.getProduct();
					}
					
					if (product != null){
						// A new product object carries the selected quantity for display, so the
						// product shared with the other lists keeps its own qty.
						ParcelableProduct product2 = new ParcelableProduct(product.convertToDto());
						product2.setQty(loadEventItem.getQty());
						OnClickListener onClickListener = new OnClickListener(){

							@Override
							public void onClick(View arg0) {
								if (loadEventItemSet.contains(loadEventItem)){
			  						loadEventItemSet.remove(loadEventItem);
								}
								updateLoadItemList(false);
							}
							
						};
					LoadItemViewUtil.createProductView(product2,
							loadItemLayout,
							this,
							onClickListener,
							true,
							nb,
							false,
							loadEventItem,
							drawableManager, tokenId, false);
					
					nb++;
					}
				}
			
			}
			if (loadEventItemSet.size() > 0){
				View viewLine = inflater.inflate(R.layout.line_view, loadItemLayout,false);
				loadItemLayout.addView(viewLine);
			}
		}
		
		//User unload items
		if (userUnloadItemList != null){
				Iterator<ParcelableLoadEventItem>loadEventItemIt = userUnloadItemList.iterator();
				while (loadEventItemIt.hasNext()){
				final ParcelableLoadEventItem loadEventItem = loadEventItemIt.next();
				
				if (loadEventItem.getEntityTypeId() == RalmeToEntityType.ASSET.getId()){
					if (loadEventItem.getAsset() == null){
						continue;
					}
					final ParcelableInstalledProduct asset = loadEventItem.getAsset();
					
					boolean selected = loadEventItemSet.contains(loadEventItem);
					if (selected){
						continue;
					}
					OnClickListener onClickListener = new OnClickListener(){

						@Override
						public void onClick(View arg0) {
							if (!loadEventItemSet.contains(loadEventItem)){
		  						// Adds the server's own item, so it later compares equal to this
		  						// row and is skipped here on the next redraw.
		  						loadEventItemSet.add(loadEventItem);
		  						
							}else{
								loadEventItemSet.remove(loadEventItem);
							}
							updateLoadItemList(false);
						}
						
					};
					
					LoadItemViewUtil.createAssetView(asset,
							loadItemLayout,
							this,
							onClickListener,
							onClickListener,
							selected,
							nb,
							false,
							null,
							null);
					
					nb++;
				}
			}
				
				// Delivery items are drawn whether selected or not; the selected flag only changes
				// how the row is marked.
				Iterator<ParcelableLoadEventItem>loadItemIt = userUnloadItemList.iterator();
				while (loadItemIt.hasNext()){
				final ParcelableLoadEventItem loadItem = loadItemIt.next();
				
				if (loadItem.getEntityTypeId() == RalmeToEntityType.DELIVERY_ITEM.getId()){
				if (loadItem.getDeliveryItem() != null){
				
				
				boolean selected = loadEventItemSet.contains(loadItem);
				OnClickListener onClickListener = new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						Log.e("MobiDebug", "in deliveryItem onClickListener ");
						if (!loadEventItemSet.contains(loadItem)){
							// A tap builds a new item with work order id 0, the row's quantity as
							// both qty and loaded qty, and all of the delivery item's serial
							// numbers.
							ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(loadItem.getDeliveryItem(),0);
	  						loadEventItem.setQty(loadItem.getQty());
	  						loadEventItem.setLoadedQty(loadItem.getQty());
	  						loadEventItem.setSerialNumbers(loadItem.getDeliveryItem().getSerialNumbersTotal());	  						
	  						loadEventItemSet.add(loadEventItem);
						}else{
							// The remove uses the row's item, so it finds the stored one only when
							// the two compare equal.
							loadEventItemSet.remove(loadItem);
						}
						updateLoadItemList(false);
					}
					
				};
				// Before drawing, the row's qty and serial numbers are reset from the delivery
				// item, replacing whatever values the server list carried.
				loadItem.setQty(loadItem.getDeliveryItem().getQuantity());
				loadItem.setSerialNumbers(loadItem.getDeliveryItem().getSerialNumbersTotal());
				LoadItemViewUtil.createDeliveryItemView(loadItem.getDeliveryItem(),
						loadItemLayout,
						this,
						onClickListener,
						selected,
						false,
						nb,
						loadItem,
						false);
				
				nb++;
				}
			}
			}
			
			loadItemIt = userUnloadItemList.iterator();
			while (loadItemIt.hasNext()){
			final ParcelableLoadEventItem loadItem = loadItemIt.next();
			
			// Products are listed only when they have a product object and a positive quantity,
			// and only while not selected.
			if (loadItem.getEntityTypeId() == RalmeToEntityType.PRODUCT.getId()){
				
			if (loadItem.getProduct() != null && loadItem.getQty() > 0){
				boolean selected = loadEventItemSet.contains(loadItem);
				if (selected){
					continue;
				}
					OnClickListener onClickListener = new OnClickListener(){

						@Override
						public void onClick(View arg0) {
							if (!loadEventItemSet.contains(loadItem)){
								// A product whose own qty is exactly 1 is added in one tap. Any
								// other quantity opens the dialog to ask how many.
								if ( loadItem.getProduct().getQty() == 1){
			  						loadEventItemSet.add(loadItem);
			  						
			  						updateLoadItemList(false);
								}else{
									currentLoadEventItem = loadItem;
			  			  			Log.e("MobiDebug", "calling showDialog(PRODUCT_ADD_QTY_DIALOG_ID) ");
			  			  			showDialog(PRODUCT_ADD_QTY_DIALOG_ID);
								}
							}else{
								
								loadEventItemSet.remove(loadItem);
								updateLoadItemList(false);
							}
						}
						
					};
					LoadItemViewUtil.createProductView(loadItem.getProduct(),
							loadItemLayout,
							this,
							onClickListener,
							selected,
							nb,
							false,
							loadItem,
							drawableManager,tokenId, false);
					
					nb++;
					
				}
			}
			
		}
		}
			
		if (scanModeOn){
			scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
		}
	}
	
	/**
	 * Makes a one-unit item from an asset. The scan id and serial numbers come from the barcode
	 * tag when it is non-empty, else from the serial number, else they stay unset.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableInstalledProduct asset, long workOrderId) {
			ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
			loadEventItem.setEntityId(asset.getInstalledProductId());
			loadEventItem.setWorkOrderId(workOrderId);
			loadEventItem.setEntityTypeId(RalmeToEntityType.ASSET.getId());
			
			if (asset.getBarcodeTag() != null  && !asset.getBarcodeTag().isEmpty()){
				loadEventItem.setScanId(asset.getBarcodeTag());
				loadEventItem.setSerialNumbers(asset.getBarcodeTag());
			}else if (asset.getSerialNumber() != null && !asset.getSerialNumber().isEmpty()){
				loadEventItem.setScanId(asset.getSerialNumber());
				loadEventItem.setSerialNumbers(asset.getSerialNumber());
			}
			
			loadEventItem.setQty(1.0);
			
			loadEventItem.setAsset(asset);
		return loadEventItem;
	}

	/**
	 * Makes a one-unit item from a delivery item, carrying all of its serial numbers. Callers
	 * override qty when they know it.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableDeliveryItem deliveryItem,long workOrderId) {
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
	 * Makes a one-unit product item from a work order part, with no product object attached.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableWorkOrderPart part,long workOrderId) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(part.getProductId());
		loadEventItem.setWorkOrderId(workOrderId);
		loadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());

		loadEventItem.setQty(1.0);
		return loadEventItem;
	}
	
	/**
	 * Makes a one-unit product item with no work order id. The scan paths set its serial numbers
	 * afterwards.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableProduct product) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(product.getProductId());
		loadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());

		loadEventItem.setProduct(product);
		
		loadEventItem.setQty(1.0);
		return loadEventItem;
	}
	
	/**
	 * Queues QUERY_GET_RECIPIENTS. updateFields has no branch for this type, so its answer takes
	 * the generic update path.
	 */
	private void getUserList() {
		BaseAsyncTask bat = new BaseAsyncTask(this);

	    BaseQueryRequestDTO reqDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);

		bat.execute(reqDto);	
	}
	
	/**
	 * Builds a dialog the first time showDialog is called for an id. Activity caches the built
	 * dialog, so callers remove it after use to make the next showDialog build it again from the
	 * current item.
	 */
	@Override
	protected Dialog onCreateDialog(final int id)
	{
		
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication(); 
		application.getIsoCurrencyCode();
		switch (id)
		{
			
			case PRODUCT_ADD_QTY_DIALOG_ID: {
		        final Dialog addProductDialog;
		        
 			    addProductDialog = new Dialog(this, R.style.addProductDlgTheme);
			 
			    addProductDialog.setContentView(R.layout.load_item_add_dialog);
		 
				WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();
				// Example: on a 1080x1920 display the dialog is 925x1280, from integer division of
				// 6480/7 and 7680/6.
				addProductDialog.getWindow().setLayout(width * 6 / 7, height * 4 / 6);

				
				    TextView productDescription = (TextView)	addProductDialog.findViewById(R.id.load_item_desc);
					final EditText productQuantity = (EditText)addProductDialog.findViewById(R.id.load_item_qty);    
					final EditText productSerialNumbers = (EditText)addProductDialog.findViewById(R.id.load_item_sn);    
    
				Button deliveryItemCancel = (Button)addProductDialog.findViewById(R.id.delivery_item_cancel);
				Button deliveryItemSave = (Button)addProductDialog.findViewById(R.id.delivery_item_save);
				
				productQuantity.setError(null);
				// The description and starting quantity come from currentLoadEventItem's product
				// when it is a product item.
				if (currentLoadEventItem != null && currentLoadEventItem.getEntityTypeId()==RalmeToEntityType.PRODUCT.getId()){
					ParcelableProduct product = currentLoadEventItem.getProduct();
					if (product != null){
						productDescription.setText(product.getName());
					}
					
					productQuantity.setText(product.getQty()+"");
				}
					deliveryItemSave.setOnClickListener(new View.OnClickListener() {
			  
						@Override
						public void onClick(View v)
						{
								// Save builds a new product item from the current item's id and
								// product, then validates the quantity. It merges the item with an
								// equal one already selected and stores the result.
								ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
								loadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
								if (currentLoadEventItem != null){
									loadEventItem.setEntityId(currentLoadEventItem.getEntityId());
									loadEventItem.setProduct(currentLoadEventItem.getProduct());
								}
								
								// Text that cannot be parsed becomes 0, which the check below
								// rejects when an equal item is found in userUnloadItemList.
								double qty = StringUtil.getDoubleValue(productQuantity.getText().toString(),0);
				    		    boolean invalidQty = false;
				    		    String errorMessage = null;
				    		    if (searchResultList != null){
				    		    	Iterator<ParcelableLoadEventItem>loadEventItemIt = userUnloadItemList.iterator();
				    		    	while (loadEventItemIt.hasNext()){
				    		    		ParcelableLoadEventItem loadEventItem2 = loadEventItemIt.next();
				    		    		// Validation applies only to an equal item in
				    		    		// userUnloadItemList. Example: the user holds 5 of a
				    		    		// product. Entering 0 or 6 sets the field error and keeps
				    		    		// the dialog open, while entering 3 is accepted.
				    		    		if (loadEventItem2.equals(loadEventItem) ){
				    		    			if (qty <= 0){
				    		    				invalidQty = true;
				    		    				errorMessage = getResources().getString(R.string.unload_error_message_invalid_qty);
				    		    			}else if(qty > loadEventItem2.getProduct().getQty()){
				    		    				invalidQty = true;
				    		    				errorMessage = getResources().getString(R.string.unload_error_message_invalid_qty);
				    		    			}
				    		    		}
				    		    	}
				    		    }
				    		    
				    		    if (!invalidQty){
									loadEventItem.setQty(qty);
									loadEventItem.setSerialNumbers(productSerialNumbers.getText().toString());
									// Merge example: 2 are already selected with serials "S1".
									// Saving 3 with "S2" stores qty 5 and serials "S2,S1".
									if (loadEventItemSet.contains(loadEventItem)){
										Iterator<ParcelableLoadEventItem>loadEventItemIt2 = loadEventItemSet.iterator();
										while (loadEventItemIt2.hasNext()){
						    		    		ParcelableLoadEventItem loadEventItem2 = loadEventItemIt2.next();
						    		    		if (loadEventItem2.equals(loadEventItem)){
						    		    			loadEventItem.setQty(loadEventItem.getQty()+ loadEventItem2.getQty());
						    		    			if (loadEventItem2.getSerialNumbers() != null && loadEventItem2.getSerialNumbers().trim().length() > 0){
						    		    				if (loadEventItem.getSerialNumbers() != null && loadEventItem.getSerialNumbers().length() > 0){
						    		    				loadEventItem.setSerialNumbers(loadEventItem.getSerialNumbers()+","+loadEventItem2.getSerialNumbers());
						    		    				}else{
						    		    					loadEventItem.setSerialNumbers(loadEventItem2.getSerialNumbers());
						    		    				}
						    		    			}
						    		    			
						    		    		}
										}
									}
									Log.e("MobiDebug", "adding loadEvent Item to the set "+loadEventItem.getProduct().getName()+" "+loadEventItem.getQty());
									// Remove then add, because HashSet.add would keep the old
									// equal element and drop the merged one.
									loadEventItemSet.remove(loadEventItem);
									loadEventItemSet.add(loadEventItem);
									updateLoadItemList(false);
									removeLoadItemDialog();
				    		    }else{
				    		    	 productQuantity.setError(errorMessage);
				    		    }
								
						}
					});
					
					deliveryItemCancel.setOnClickListener(new View.OnClickListener() {
			  
						@Override
						public void onClick(View v)
						{
							removeLoadItemDialog();
							
						}
					});
					
					return addProductDialog;
			}
			
			// Edit dialog for the pickup of currentDeliveryItem. The spinner opens on entry 0 for
			// pickup status 3, entry 1 for status 2 and entry 2 otherwise. Saving with entry 0 or
			// 1 writes status 3 or 2 back, and entry 2 calls setStatusId(1).
			case EDIT_DELIVERY_ITEM_DIALOG_ID: {
		        final Dialog editDeliveryItemDialog;
		        
		         editDeliveryItemDialog = new Dialog(this, R.style.addProductDlgTheme);
		         editDeliveryItemDialog.setContentView(R.layout.delivery_item_edit_dialog);
		
				WindowManager wm1 = (WindowManager) getSystemService(WINDOW_SERVICE);
				Display display1 = wm1.getDefaultDisplay();
				int width1 = display1.getWidth();
				int height1 = display1.getHeight();
				editDeliveryItemDialog.getWindow().setLayout(width1 * 6 / 7, height1 * 4 / 6);
				    TextView recipientName = (TextView)editDeliveryItemDialog.findViewById(R.id.delivery_item_name);
				    TextView productDescription = (TextView)editDeliveryItemDialog.findViewById(R.id.delivery_item_desc);
				    
				    TableRow descRow = (TableRow)editDeliveryItemDialog.findViewById(R.id.delivery_item_desc_row);  
					final EditText deliveryItemQuantity = (EditText)editDeliveryItemDialog.findViewById(R.id.delivery_item_qty);    
					final Spinner deliveryTypeSpinner = (Spinner) editDeliveryItemDialog.findViewById(R.id.delivery_type_spinner);  
					
					TextView deliveryItemPickedQty = (TextView)editDeliveryItemDialog.findViewById(R.id.delivery_qty);    
					TextView deliveryItemQuantityText = (TextView)editDeliveryItemDialog.findViewById(R.id.delivery_item_qty_label);    
					
					ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem> (this, R.layout.multiline_spinner_item);
					adapter.setDropDownViewResource (R.layout.multiline_spinner_dropdown_item);
					

					final EditText serialNumbersEdit = (EditText)editDeliveryItemDialog.findViewById(R.id.serial_numbers); 
					
					adapter.add(new AdapterItem(0,this.getResources().getString(R.string.complete_pickup)));
					adapter.add(new AdapterItem(1,this.getResources().getString(R.string.partial_pickup)));
					adapter.add(new AdapterItem(2,this.getResources().getString(R.string.no_pickup)));

					deliveryTypeSpinner.setAdapter(adapter);
					deliveryItemQuantityText.setText(this.getResources().getString(R.string.pickup_qty));
					Button deliveryItemCancel = (Button)editDeliveryItemDialog.findViewById(R.id.delivery_item_cancel);
					Button deliveryItemSave = (Button)editDeliveryItemDialog.findViewById(R.id.delivery_item_save);
				if (currentDeliveryItem != null){
					// With a positive ge id, the name row shows the short text or the ge name, and
					// long text, when present, replaces either. Otherwise the description row
					// appears and the name is the item's name.
					if (currentDeliveryItem.getGeId() > 0){
						if (currentDeliveryItem.getShortText() != null && currentDeliveryItem.getShortText().length() > 0){
							recipientName.setText(currentDeliveryItem.getShortText());
						}else if (currentDeliveryItem.getName() != null && currentDeliveryItem.getName().length() > 0){
							recipientName.setText(currentDeliveryItem.getGeName());
						}
						if (currentDeliveryItem.getLongText() != null && currentDeliveryItem.getLongText().length() > 0){
							recipientName.setText(currentDeliveryItem.getLongText());
						}
					}else{
						if (currentDeliveryItem.getDesc() != null && currentDeliveryItem.getDesc().length() > 0){
							descRow.setVisibility(View.VISIBLE);
							productDescription.setText(currentDeliveryItem.getDesc());
						}
						recipientName.setText(currentDeliveryItem.getName());
					}
					deliveryItemPickedQty.setText(currentDeliveryItem.getQuantity()+"");
					
					// The field starts at the quantity already picked up when that is positive,
					// else at the full quantity.
					if (currentDeliveryItem.getQuantityPickedUp() > 0){
						deliveryItemQuantity.setText(currentDeliveryItem.getQuantityPickedUp()+"");
					}else{
						deliveryItemQuantity.setText(currentDeliveryItem.getQuantity()+"");
					}
					if (currentDeliveryItem.getSerialNumbersPickedUp() != null && !currentDeliveryItem.getSerialNumbersPickedUp().isEmpty()){
						serialNumbersEdit.setText(currentDeliveryItem.getSerialNumbersPickedUp());
					
					}
					if (currentDeliveryItem.getPickupStatusId() == 3){
						deliveryTypeSpinner.setSelection(0);
					}else if (currentDeliveryItem.getPickupStatusId() == 2){
						deliveryTypeSpinner.setSelection(1);
					}else{
						deliveryTypeSpinner.setSelection(2);
					}
					
					deliveryItemSave.setOnClickListener(new View.OnClickListener() {
			  
						@Override
						public void onClick(View v)
						{
							// Save writes the status, picked quantity and serials onto
							// currentDeliveryItem itself. It then adds a new item tied to
							// currentWorkOrder's id; items with a positive work order id are
							// skipped when the load panel is drawn.
							ParcelableDeliveryItem deliveryItem = currentDeliveryItem;
							AdapterItem adapterItem = (AdapterItem)deliveryTypeSpinner.getSelectedItem();
							if (adapterItem.getId() == 0){
								deliveryItem.setPickupStatusId(3);
							}else if (adapterItem.getId() == 1){
								deliveryItem.setPickupStatusId(2);
							}else{
								deliveryItem.setStatusId(1);
							}
							
							deliveryItem.setQuantityPickedUp(StringUtil.getDoubleValue(deliveryItemQuantity.getText().toString(),0));
							deliveryItem.setSerialNumbersPickedUp(serialNumbersEdit.getText().toString());
							ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(currentDeliveryItem, currentWorkOrder.getWorkOrderId());
							
							loadEventItem.setQty(StringUtil.getDoubleValue(deliveryItemQuantity.getText().toString(),0));
							loadEventItem.setSerialNumbers(serialNumbersEdit.getText().toString());
							
							removeEditDeliveryItemDialog();
							
							loadEventItemSet.add(loadEventItem);
							updateLoadItemList(false);
							
						}
					});
					
					deliveryItemCancel.setOnClickListener(new View.OnClickListener() {
			  
						@Override
						public void onClick(View v)
						{
							removeEditDeliveryItemDialog();
							
						}
					});
					
				}
					// When currentDeliveryItem is null, the dialog is returned with no handlers on
					// its buttons.
					return editDeliveryItemDialog;
			}
	    }
			
		
		return super.onCreateDialog(id);
	}
	
	/**
	 * Queues a pickup status update without a progress dialog. updateFields redraws the load panel
	 * when it answers.
	 */
	protected void updateDeliveryItem(ParcelableDeliveryItem deliveryItem, ParcelableWorkOrder workOrder)
	{
		BaseQueryRequestDTO reqDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS);
		reqDto.addAttribute("workOrder", workOrder);
		reqDto.addAttribute("deliveryItem", deliveryItem);
		BaseAsyncTask bat = new BaseAsyncTask(this);
		bat.setShowProgressDialog(false);
		bat.execute(reqDto);			
	}
	
	/**
	 * Removing rather than dismissing drops the cached dialog, so the next showDialog builds it
	 * again from the current delivery item.
	 */
	public void removeEditDeliveryItemDialog(){
		removeDialog(EDIT_DELIVERY_ITEM_DIALOG_ID);
	}
	
	/**
	 * Same as above for the quantity dialog, so it rereads currentLoadEventItem next time.
	 */
	public void removeLoadItemDialog(){
		removeDialog(PRODUCT_ADD_QTY_DIALOG_ID);
	}
	
	/**
	 * Adds a one-cell header row whose text takes the full row width with weight 1.
	 */
	private void addHeaderRow(String headName, TableLayout tableLayout,Context context){
		
		TableRow headRow = new TableRow(context);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(2,2,10,2);
		headRow.setLayoutParams(params);
		
		TextView textView = new TextView(context);
		TableRow.LayoutParams textParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,1);
		textView.setLayoutParams(textParams);
		textView.setText(headName);
		textView.setTextAppearance(context, R.style.propertyHeaderAppearance);
	
		headRow.addView(textView);
		
		tableLayout.addView(headRow);
	}
	
	/**
	 * Adds a row with a checkbox at weight 0.2 and a label at 0.8, and stores the checkbox in
	 * allSerialNmbersChecked. No listener is attached here.
	 */
	private void addSelectAllRow(String name, TableLayout tableLayout,Context context){
		
		TableRow headRow = new TableRow(context);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(2,2,10,2);
		headRow.setLayoutParams(params);
		final CheckBox allChecked = new CheckBox(context);
		TableRow.LayoutParams textParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,0.2f);
	
		allChecked.setLayoutParams(textParams);
		headRow.addView(allChecked);
		
		this.allSerialNmbersChecked = allChecked;
		
		TextView textView = new TextView(context);
		textParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,0.8f);
		textView.setLayoutParams(textParams);
		textView.setText(name);
		
		headRow.addView(textView);
		
		tableLayout.addView(headRow);
	}
	
	/**
	 * Adds one serial number row whose checkbox keeps selectedSerialNumbers in step with its tick.
	 */
	private void addSerialNumberCheckRow(final String serialNumber, TableLayout tableLayout,Context context, String deliveredSerialNumbers){
		
		TableRow row = new TableRow(context);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(2,2,10,2);
		row.setLayoutParams(params);
		
		final CheckBox serialNumberCheckBox = new CheckBox(context);
		TableRow.LayoutParams textParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,0.2f);

		serialNumberCheckBox.setLayoutParams(textParams);
		row.addView(serialNumberCheckBox);
		
		// The listener is attached before the initial setChecked, so a pre-ticked number is also
		// added to selectedSerialNumbers.
		serialNumberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                	selectedSerialNumbers.add(serialNumber);
                }
                else if (selectedSerialNumbers.contains(serialNumber)){
                	selectedSerialNumbers.remove(serialNumber);
                }
            }
        });
		
		// Pre-ticked by a substring test on deliveredSerialNumbers, which must not be null.
		if (deliveredSerialNumbers.contains(serialNumber)){
			serialNumberCheckBox.setChecked(true);
		}
		
		serialNumberCheckBoxList.add(serialNumberCheckBox);
		
		TextView textView = new TextView(context);
		textParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,0.8f);
		textView.setLayoutParams(textParams);
		textView.setText(serialNumber);
		
		row.addView(textView);
		tableLayout.addView(row);
		
	}
	
	/**
	 * Handles three kinds of return: the unload form, camera scans (single and rapid) and RFID tag
	 * lists. Each path feeds codes into the same local-then-server matching.
	 */
	@Override 
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == LOAD_EVENT_MOBIFORM) {
			// A cancelled form, or one without extras, leaves the event unsent and the selection
			// in place.
			if(resultCode == RESULT_OK && data.getExtras() != null){
				// A missing filledFormId defaults to 0.
				long filledFormId = data.getLongExtra("filledFormId", 0l);
				if (loadEvent != null){
					loadEvent.setFilledFormId(filledFormId);
					querySendLoadEvent(loadEvent);
				}
			}
		}else if(requestCode == SCAN_DELIVERY_ITEMS_REQUESTCODE) {	
	       if (resultCode == RESULT_OK) 
	       {
	          String scanContents = data.getStringExtra("SCAN_RESULT");
	          data.getStringExtra("SCAN_RESULT_FORMAT");
	          
		  		Log.e("MobiDebug", "scan content "+scanContents);
		  		if (scanContents != null && scanContents.trim().length() > 0){
		  			if (rapidScan){
		  				//Rapid scan assuming successive calls to the scan function
		  				//rapid scan content may be a single item or multiple items separated by a semicolon
		  				if (scanContents.indexOf(";") <= 0){
		  					scanContent = scanContent+scanContents+";";
		  					Log.e("MobiDebug", "single scan item found "+scanContents);
		  					
		  					scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
		  				}else{
		  					Log.e("MobiDebug", "multiple scan contents found "+scanContents );
		  					// A result with inner semicolons is processed at once: local matches
		  					// join the selection and the rest go to the server.
		  					Set<String>tagsNotFound = scanLoadMultiple(scanContents);
		  					
		  					updateLoadItemList(false);
		  					if (tagsNotFound != null && !tagsNotFound.isEmpty()){
		  						// Kept so the server's multi-scan answer can be checked against
		  						// exactly these codes.
		  						tagsNotFoundLocally = tagsNotFound;
		  						scanMultipleTagsFromServer(tagsNotFound);
		  					}
		  				
		  				}
		  			}else{
			  			// A single scan follows the same local-then-server path as the typed
			  			// field.
			  			boolean found = scanLoadItem(scanContents);
			  			
			  			if (!found){
			  				scanContent = scanContents;
				    		scanLoadItemFromServer(scanContents);
				    	}else{
				    		updateLoadItemList(false);
				    	}
		  			}
		  		}else{
		  			Log.e("MobiDebug", "No scan content found. Click on search icon  to search");
		  		}
		      }
		      else{
		  		// Cancelling the scanner ends a rapid session. The collected codes, e.g. "A;B;",
		  		// are matched in one pass, and the misses are sent to the server together.
		  		if (rapidScan && scanContent.trim().length() > 0){
		  				Set<String>tagsNotFound = scanLoadMultiple(scanContent);
	  					
	  					updateLoadItemList(false);
	  					if (tagsNotFound != null && !tagsNotFound.isEmpty()){
	  						tagsNotFoundLocally = tagsNotFound;
	  						scanMultipleTagsFromServer(tagsNotFound);
	  					}
		  		}else{
		  			Log.e("MobiDebug", "No scan content found. Click on search icon  to search");
		  		}
			  		scanMode = false;
		      }
		}else if (requestCode == SCAN_RFID) {
			if (resultCode == RESULT_OK && data.hasExtra("rfidTagList")){
				 ArrayList<ParcelableRfidTag> rfidTagList = data.getParcelableArrayListExtra("rfidTagList");
				 // Tag ids are joined as "id1;id2;" so they take the same multi-code path as a
				 // rapid scan.
				 StringBuilder tag = new StringBuilder();
				 if (rfidTagList != null){
					 Iterator<ParcelableRfidTag> rfidTagListIt = rfidTagList.iterator();
					 while (rfidTagListIt.hasNext()){
						 ParcelableRfidTag rfidTagItem = rfidTagListIt.next();
						 tag.append(rfidTagItem.getTagId()+";");
					 }
					 
					 Set<String>tagsNotFound = scanLoadMultiple(tag.toString());
					 
					 updateLoadItemList(false);
					 
					 if (tagsNotFound != null && !tagsNotFound.isEmpty()){
						 tagsNotFoundLocally = tagsNotFound;
						 scanMultipleTagsFromServer(tagsNotFound);
					 }
				 }
				 
				 
			}else{
				scanMode = false;
			}
		}
	 }	

	/**
	 * Splits on ';', matches each part locally and returns the parts that missed. String.split
	 * drops trailing empty parts, so "A;B;" gives A and B. "A;;B" yields an empty part, which
	 * scanLoadItem rejects and which is returned as not found.
	 */
	public Set<String> scanLoadMultiple(String scanContents) {
		Set<String>tagsNotFound = new HashSet<String>();
		if (scanContents != null && scanContents.trim().length() > 0){
			String[] scanItems  = scanContents.split(";");
			if (scanItems != null && scanItems.length > 0){
				for (String scanItem : scanItems){
					boolean found = scanLoadItem(scanItem);
					if (!found){
						tagsNotFound.add(scanItem);
					}
				}
			}
		}
		return tagsNotFound;
	}

	/**
	 * Matches one code against every item in userUnloadItemList and adds or merges each match into
	 * the selection. It returns true if any item matched. Matching does not stop at the first hit,
	 * so one code can select several items.
	 */
	public boolean scanLoadItem(String scanContents) {
		Log.e("MobiDebug", "scan content "+scanContents);
  		// search unload items for the scanned content
  		boolean productFound = false;
  		if (scanContents != null && scanContents.trim().length() > 0){
  			
  			if (userUnloadItemList != null){
			Iterator<ParcelableLoadEventItem>userLoadItemListIt = userUnloadItemList.iterator();
			while (userLoadItemListIt.hasNext()){
				ParcelableLoadEventItem loadEventItem = userLoadItemListIt.next();
				if (loadEventItem.getAsset() != null){
					ParcelableInstalledProduct asset = loadEventItem.getAsset();
					// Assets match when the code equals the serial number, barcode tag or asset
					// tag, ignoring case. The list's own item is added, so scanning the same asset
					// again leaves the set unchanged.
					if (scanContents.equalsIgnoreCase(asset.getSerialNumber()) || scanContents.equalsIgnoreCase(asset.getBarcodeTag()) || scanContents.equalsIgnoreCase(asset.getAssetTag())){
						loadEventItemSet.add(loadEventItem);
						productFound = true;
					}
					
				}else if (loadEventItem.getDeliveryItem() != null){
					
					
					ParcelableDeliveryItem deliveryItem = loadEventItem.getDeliveryItem();
					String serialNumbersTotal = deliveryItem.getSerialNumbersTotal();
					// Delivery items match when the code is a substring of their full serial
					// number list. The new item carries just the scanned serial, with qty 1.
					if (serialNumbersTotal != null && serialNumbersTotal.contains(scanContents)){
						ParcelableLoadEventItem loadEventItem2 = convertToLoadEventItem(loadEventItem.getDeliveryItem(), 0);
						loadEventItem2.setSerialNumbers(scanContents);
						// Example: qty 1 with "S1" is already selected. Scanning "S2" stores qty 2
						// with serials "S2,S1".
						if (loadEventItemSet.contains(loadEventItem2)){
							Iterator<ParcelableLoadEventItem>loadEventItemIt2 = loadEventItemSet.iterator();
							while (loadEventItemIt2.hasNext()){
							ParcelableLoadEventItem loadEventItem3 = loadEventItemIt2.next();
								if (loadEventItem3.equals(loadEventItem2)){
									loadEventItem2.setQty(loadEventItem2.getQty()+loadEventItem3.getQty());
									if (loadEventItem3.getSerialNumbers() != null && loadEventItem3.getSerialNumbers().trim().length() > 0){
										if (loadEventItem2.getSerialNumbers() != null && loadEventItem2.getSerialNumbers().length() > 0){
										loadEventItem2.setSerialNumbers(loadEventItem2.getSerialNumbers()+","+loadEventItem3.getSerialNumbers());
										}else{
											loadEventItem2.setSerialNumbers(loadEventItem3.getSerialNumbers());
										}
									}
								}
							}
						}
						loadEventItemSet.remove(loadEventItem2);
						loadEventItemSet.add(loadEventItem2);
						productFound = true;
					}
				}else if (loadEventItem.getProduct() != null){
					// Products match first by substring of their serial numbers, then by exact
					// model or SKU ignoring case. A model or SKU match adds one unit with an empty
					// serial number, so merging keeps only the existing serials.
					if ( loadEventItem.getProduct().getSerialNumbers() != null && 
							loadEventItem.getProduct().getSerialNumbers().contains(scanContents)){
						ParcelableLoadEventItem loadEventItem4 = convertToLoadEventItem(loadEventItem.getProduct());
						loadEventItem4.setSerialNumbers(scanContents);
						if (loadEventItemSet.contains(loadEventItem4)){
							Iterator<ParcelableLoadEventItem>loadEventItemIt3 = loadEventItemSet.iterator();
							while (loadEventItemIt3.hasNext()){
							ParcelableLoadEventItem loadEventItem5 = loadEventItemIt3.next();
								if (loadEventItem5.equals(loadEventItem4)){
									loadEventItem4.setQty(loadEventItem4.getQty()+loadEventItem5.getQty());
									if (loadEventItem5.getSerialNumbers() != null && loadEventItem5.getSerialNumbers().trim().length() > 0){
										if (loadEventItem4.getSerialNumbers() != null && loadEventItem4.getSerialNumbers().length() > 0){
										loadEventItem4.setSerialNumbers(loadEventItem4.getSerialNumbers()+","+loadEventItem5.getSerialNumbers());
										}else{
											loadEventItem4.setSerialNumbers(loadEventItem5.getSerialNumbers());
										}
									}
								}
							}
						}
						loadEventItemSet.remove(loadEventItem4);
						loadEventItemSet.add(loadEventItem4);
						productFound = true;
					}else
					
						if (scanContents.equalsIgnoreCase(loadEventItem.getProduct().getModel()) || scanContents.equalsIgnoreCase(loadEventItem.getProduct().getSku()) ){
						ParcelableLoadEventItem loadEventItem4 = convertToLoadEventItem(loadEventItem.getProduct());
						loadEventItem4.setSerialNumbers("");
						if (loadEventItemSet.contains(loadEventItem4)){
							Iterator<ParcelableLoadEventItem>loadEventItemIt3 = loadEventItemSet.iterator();
							while (loadEventItemIt3.hasNext()){
							ParcelableLoadEventItem loadEventItem5 = loadEventItemIt3.next();
								if (loadEventItem5.equals(loadEventItem4)){
									loadEventItem4.setQty(loadEventItem4.getQty()+loadEventItem5.getQty());
									if (loadEventItem5.getSerialNumbers() != null && loadEventItem5.getSerialNumbers().trim().length() > 0){
										if (loadEventItem4.getSerialNumbers() != null && loadEventItem4.getSerialNumbers().length() > 0){
										loadEventItem4.setSerialNumbers(loadEventItem4.getSerialNumbers()+","+loadEventItem5.getSerialNumbers());
										}else{
											loadEventItem4.setSerialNumbers(loadEventItem5.getSerialNumbers());
										}
									}
								}
							}
						}
						loadEventItemSet.remove(loadEventItem4);
						loadEventItemSet.add(loadEventItem4);
						productFound = true;
					}
				}
			}
  			}
		}
  		
  		return productFound;
	}	
	
	public void removeTagsNotFoundDialog()
	{
		removeDialog(SHOW_TAGS_NOT_FOUND_DIALOG);
	}
	
	
/**
 * Lists every code in tagListNotFound, numbered from 1, in a list dialog with a cancel button.
 */
protected void showTagsNotFoundDialog() {
		
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle(getResources().getString(R.string.tags_not_found));

            ArrayAdapter<AdapterItem> adapterSerialNumbers = new ArrayAdapter<AdapterItem> (this, android.R.layout.select_dialog_item);
            adapterSerialNumbers.setDropDownViewResource (android.R.layout.simple_list_item_1);
            
            RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();
            if (tagListNotFound != null){
            	int nbSerialNumbers = 1;
            	Iterator<String> tagsNotFoundIt = tagListNotFound.iterator();
            	while (tagsNotFoundIt.hasNext()){
            		String tagsNotFound = tagsNotFoundIt.next();
            		adapterSerialNumbers.add(new AdapterItem(nbSerialNumbers, tagsNotFound));
            		nbSerialNumbers++;
            	}
            }
			
			// The click handler does nothing, so tapping a code or the button only closes the
			// dialog.
			builder
				.setAdapter(adapterSerialNumbers, new TagsDialogButtonClickHandler())
		        .setPositiveButton(this.getResources().getString(R.string.general_cancel), new TagsDialogButtonClickHandler())
		        .create();
			builder.show();
			
			
		}
	
/**
 * Empty click handler; the dialog's own dismissal on click is the only effect of a tap.
 */
private  class TagsDialogButtonClickHandler implements DialogInterface.OnClickListener
{
    public TagsDialogButtonClickHandler()
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int clicked)
    {
    }

}
}
