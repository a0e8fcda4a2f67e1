/*
 * Lets a user pick stock items and send them as one transfer between the warehouses and users
 * passed in the launching intent's extras. The screen switches between two panels. The search
 * panel lists product-search results, and the user picks assets or sets product quantities there.
 * The load panel lists everything chosen so far and holds the Load button that sends the transfer.
 * Server queries go out through BaseAsyncTask, and updateFields handles their results by query
 * type. Barcode, rapid and RFID scans come back through onActivityResult, and scan codes that no
 * item matched are listed in the load panel. On a successful send, a calling checklist gets a
 * result and the screen finishes.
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
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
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
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAssetProductType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEventItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fields such as layoutId, title, drawableManager, serverIp, ssl, queryResult, actionMenuItems and
 * useNaturalOrientation are not declared in this class, so they come from ImageListBaseActivity or
 * further up its hierarchy.
 */
public class TransferEventActivity extends ImageListBaseActivity {

	/**
	 * Request codes and dialog ids share one int space. Dialog ids go through showDialog,
	 * removeDialog and onCreateDialog. Request codes are handed to scan, scanMultiple,
	 * goToRfidReader or startActivityForResult and are matched again in onActivityResult.
	 */
	private static final int WORKORDER_LIST_DETAILS = 1942;
	static final int DATE_DIALOG_ID = 3;
	private static final int SEARCH_WORKORDER_DIALOG_ID = 2;
	private static final int PRODUCT_ADD_QTY_DIALOG_ID = 1958;
	private static final int EDIT_DELIVERY_ITEM_DIALOG_ID = 1956;
	private static final long DAY_IN_MILLIS = 1000 * 60 * 60 * 24;
	private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;
	private static final int LOAD_EVENT_MOBIFORM = 1959;
	private static final int SCAN_RFID = 1961;
	private static final int SHOW_TAGS_NOT_FOUND_DIALOG = 1970;

	int dYear;
	int dMonth;
	int dDay;

	private String workOrdersTitle;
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
	 * Checkbox state built by addSerialNumberCheckRow. selectedSerialNumbers follows each box's
	 * checked state through its listener.
	 */
	private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();
	private Set<String> selectedSerialNumbers = new HashSet<String>();
	private CheckBox allSerialNmbersChecked;
	/**
	 * Passed on to update and updateLoadItemList. When true, redrawing a list reopens the scanner.
	 * It is reset to false when a scan or RFID read comes back without RESULT_OK.
	 */
	private boolean scanMode = false;
	private boolean assetFlag = true;
	private boolean partsFlag = true;
	private boolean deliveryItemsFlag = true;
	private boolean workOrderItemsFlag = true;
	private ParcelableCheckListItem checkListItem = null;
	private ParcelableCheckListItemResult checkListItemResult = null;
	/**
	 * Starts at 0 and falls back to the logged-in user in createUI. It is stamped on the sent load
	 * event and used as the user in the today's-items query.
	 */
	private long loadEventUserId = 0l;
	private String tokenId;
	private String loadScan;
	private List<ParcelableRecipient> recipientList;
	protected TextView loadHeaderText;	
	/**
	 * The items that will be transferred. Load copies the whole set into the outgoing event.
	 * Because it is a HashSet, which items count as duplicates depends on
	 * ParcelableLoadEventItem's equals and hashCode.
	 */
	private Set<ParcelableLoadEventItem> loadEventItemSet = new HashSet<ParcelableLoadEventItem>();
	/**
	 * Items already loaded today, filled by the QUERY_GET_LOAD_ITEMS result. Their assets are
	 * hidden from the search results.
	 */
	private List<ParcelableLoadEventItem> loadedItemsToday;	
	/**
	 * Products and assets the user tapped in the search panel. updateLoadItemList looks products
	 * up here by id to draw rows for items that carry no product of their own.
	 */
	private List<ParcelableInstalledProduct> freeLoadAssetList = new ArrayList<ParcelableInstalledProduct>();
	private List<ParcelableProduct> freeLoadProductList = new ArrayList<ParcelableProduct>();
	private RelativeLayout searchResultScrollView;
	private RelativeLayout loadItemListScrollView;
	private LinearLayout loadItemLayout;
	private LinearLayout searchResultLayout;
	private ImageView searchIcon;
	private EditText searchText;
	private Button loadButton;
	private Button cancelButton;
	private Button doneButton;
	private Button resultCancelButton;
	/**
	 * searchResultList holds the rows shown in the search panel. searchLoadItemList holds what the
	 * user has ticked there, which moves into loadEventItemSet only when Done is pressed.
	 */
	private List<ParcelableLoadEventItem> searchResultList = new ArrayList<ParcelableLoadEventItem>();
	private Set<ParcelableLoadEventItem> searchLoadItemList = new HashSet<ParcelableLoadEventItem>();
	private LinearLayout searchLayout;
	private LinearLayout loadSearchLayout;
	private ImageView scanLoadIcon;
	private ImageView searchLoadIcon;
	private ImageView rapidScanIcon;
	/**
	 * The search-panel product whose quantity dialog is open. The dialog reads it to prefill the
	 * name and to build the saved item, then clears it after saving from the search panel.
	 */
	private ParcelableLoadEventItem currentLoadEventItem;
	/**
	 * True while the search panel is showing. The quantity dialog uses it to decide whether a save
	 * goes to searchLoadItemList or to loadEventItemSet.
	 */
	private boolean inSearchListPanel = false;
	/**
	 * tagListNotFound holds the scan codes shown as not found. tagsNotFoundLocally holds the codes
	 * that were sent to the server for a second lookup, and the multi-scan result is compared
	 * against it.
	 */
	protected Set<String> tagListNotFound = new HashSet<String>();
	/**
	 * Holds the last single scan value, or during a rapid scan the codes gathered so far, each
	 * followed by ';'.
	 */
	private String scanContent = "";
	private boolean rapidScan = false;
	protected Set<String> tagsNotFoundLocally = new HashSet<String>();
	private ParcelableDeliveryItem currentDeliveryItem;
	private ParcelableWorkOrder currentWorkOrder;
	private TextView tagsNotFoundText;
	private LinearLayout tagNotFoundLayout;
	private ParcelableWorkOrderPart currentWorkOrderPart;
	private ParcelableAssetProductType currentAssetProductType;
	private LinearLayout loadedListLayout;
	private EditText loadEventSearchText;
	/**
	 * Read from the intent extras in createUI. Any id that is absent stays 0, and it is copied as
	 * it stands into each load event.
	 */
	private long fromUserId;
	private long fromWarehouseId;
	private long toUserId;
	private long toWarehouseId;
	/**
	 * The event waiting for a form to be filled. sendLoadEvent replaces it, and the
	 * LOAD_EVENT_MOBIFORM result attaches the form id and sends it.
	 */
	private ParcelableLoadEvent loadEvent;
	private ParcelableInstalledProduct currentAsset;
	
	@Override
	public void createUI(){
		// Must be set before setContentView(layoutId) below, which inflates it.
		layoutId = R.layout.transfer_event;
		final RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		workOrdersTitle = getResources().getString(R.string.transfer_stock);		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A checklist item in the extras marks a launch from a checklist. On a successful
			// send, the item, plus the result pointing at the new load event, is returned to the
			// caller.
			if(extras.containsKey("checkListItem")){
				checkListItem = (ParcelableCheckListItem)extras.getParcelable("checkListItem");
				checkListItemResult = (ParcelableCheckListItemResult)extras.getParcelable("checkListItemResult");
				
			}			
			if(extras.containsKey("fromWarehouseId")){
				fromWarehouseId = extras.getLong("fromWarehouseId");
			}			
			if(extras.containsKey("toWarehouseId")){
				toWarehouseId = extras.getLong("toWarehouseId");
			}			
			if(extras.containsKey("fromUserId")){
				fromUserId = extras.getLong("fromUserId");
			}			
			if(extras.containsKey("toUserId")){
				toUserId = extras.getLong("toUserId");
			}			
		}
		

		// Fills in the logged-in user only if nothing has set the field beforehand.
		if(loadEventUserId <= 0){
			loadEventUserId = application.getLoggedInUserId();
		}

		title = workOrdersTitle;
		setContentView(layoutId);
		// Empty placeholder, replaced by the event built when Load is pressed.
		loadEvent = new ParcelableLoadEvent();
		setDefaultOrientation();

		tokenId = application.getTokenId();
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
		loadHeaderText = (TextView)findViewById(R.id.load_event_list_header);
		rapidScanIcon = (ImageView)findViewById(R.id.load_rapid_scan_product);
		tagNotFoundLayout = (LinearLayout)findViewById(R.id.tag_not_found_layout);
		loadEventSearchText = (EditText)findViewById(R.id.load_event_search_text);
		loadedListLayout = (LinearLayout)findViewById(R.id.loaded_list_layout);
		// Gives the drawable manager the server address and SSL flag before any product row that
		// uses it is built.
		drawableManager.setServerIp(serverIp);
		drawableManager.setSsl(ssl);


		// Only for these two client ids, a search text box replaces the header text and treats
		// typed or wedge-scanned input as a scan.
		if(application.getClientId() == 9689l || application.getClientId() == 1l){
			loadEventSearchText.setVisibility(View.VISIBLE);
			loadHeaderText.setVisibility(View.GONE);			

			loadEventSearchText.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}
				// Runs after every edit. A lookup starts only once the trimmed text is longer than
				// 4 characters, so "1234" does nothing and "12345" starts a search.
				public void afterTextChanged(Editable s) {

					String value = loadEventSearchText.getText().toString();
					if(value != null && value.trim().length() > 4){
						value = value.trim();
						// scanLoadItem starts a product search and returns false, so the value is
						// also kept in scanContent and searched again through
						// scanLoadItemFromServer. Results arrive in the QUERY_SEARCH_PRODUCT_LIST
						// branch of updateFields.
						boolean found = scanLoadItem(value);
						if(!found){
							scanContent = value;
							scanLoadItemFromServer(scanContent);
						}else{
							// Clearing the box fires afterTextChanged again with empty text, which
							// fails the length test, so the watcher does not loop.
							loadEventSearchText.setText("");
							updateLoadItemList(false);
						}
					}
				}
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
			});

		}else{
			loadEventSearchText.setVisibility(View.GONE);
			loadHeaderText.setVisibility(View.VISIBLE);
		}

		// An empty search string requests the full product list. The search panel is shown right
		// away and refilled when the result arrives.
		getProductList("");
		updateSearchResultList();
		useNaturalOrientation = true;		
	}

	/**
	 * The QUERY_GET_WORK_ORDER_LIST result stores the list in workOrders, which the scan branches
	 * use to attach scanned items to work-order parts and assets.
	 */
	private void getWorkOrderList(ParcelableWorkOrderSearch workOrderSearch){
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO requestQuery = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST);
		requestQuery.addAttribute("workOrderSearch", workOrderSearch);
		asyncTask.execute(new BaseQueryRequestDTO[] { requestQuery });			
	}

	/**
	 * Runs with no progress dialog and with processError turned off. The result lands in
	 * loadedItemsToday through the QUERY_GET_LOAD_ITEMS branch.
	 */
	private void getLoadItemListForToday(){
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO requestQuery = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_LOAD_ITEMS);
		requestQuery.addAttribute("userId", loadEventUserId);
		android.util.Log.e("MobiDebug", "Query GET_LOAD_ITEMS");
		asyncTask.setShowProgressDialog(false);		
		asyncTask.setProcessError(false);		
		asyncTask.execute(new BaseQueryRequestDTO[] { requestQuery });						
	}

	/**
	 * Both searchLoadItem and scanLoadItemFromServer go through getProductList, so typed searches
	 * and scans come back through the same product-list branch of updateFields.
	 */
	private void searchLoadItem(String searchString){
		getProductList(searchString);			
	}
	
	private void scanLoadItemFromServer(String searchString){
		getProductList(searchString);
	}
	
	/**
	 * Sends the codes as one string with each code followed by ';'. For example, {A, B} becomes
	 * "A;B;" or "B;A;", because HashSet order is unspecified. The result is handled in the
	 * QUERY_SCAN_MULTIPLE_LOAD_ITEM branch.
	 */
	private void scanMultipleTagsFromServer(Set<String> tagList){
		android.util.Log.e("MobiDebug", "Searching for multiple tags " + tagList);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO requestQuery = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_SCAN_MULTIPLE_LOAD_ITEM);
		StringBuilder tagString = new StringBuilder();

		for(String s: tagList){
			tagString.append(s);
			tagString.append(";");
		}

		requestQuery.addAttribute("searchString", tagString.toString());
		asyncTask.execute(new BaseQueryRequestDTO[] { requestQuery });			
	}

	private void querySendLoadEvent(ParcelableLoadEvent loadEvent){
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO requestQuery = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_SEND_LOAD_EVENT);
		requestQuery.addAttribute("loadEvent", loadEvent);
		asyncTask.execute(new BaseQueryRequestDTO[] { requestQuery });	
	}

	/**
	 * If the application has a load-event form id above 0, a form must be filled first. Otherwise
	 * the event is sent right away.
	 */
	private void sendLoadEvent(ParcelableLoadEvent loadEvent){
		RalmeToAndroidApplication androidApplication = (RalmeToAndroidApplication) getApplication();
		android.util.Log.e("MobiDebug", " app loadEventMobiformId " + androidApplication.getLoadEventMobiformId());
		if(androidApplication.getLoadEventMobiformId() > 0){
			// Kept so that onActivityResult can add the filled form id when FormEditActivity
			// returns with LOAD_EVENT_MOBIFORM.
			this.loadEvent = loadEvent;
			Intent newMobiFormIntent = new Intent(this, FormEditActivity.class);
			newMobiFormIntent.putExtra("formId", androidApplication.getLoadEventMobiformId());
			newMobiFormIntent.putExtra("loadEventFormFlag", true);				
			startActivityForResult(newMobiFormIntent, LOAD_EVENT_MOBIFORM);            									
		}else{
			querySendLoadEvent(loadEvent);
		}
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		final RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST) {
			this.queryResult = queryResult;            
			ListQueryResultsDTO listQueryResults = (ListQueryResultsDTO) queryResult;
			workOrders = listQueryResults.getList();
			update(false);
		}else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_LOAD_ITEMS){
			this.queryResult = queryResult;
			ListQueryResultsDTO listQueryResults = (ListQueryResultsDTO) queryResult;
			loadedItemsToday = listQueryResults.getList();
			update(false);
		}else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST){
			this.queryResult = queryResult;
			ListQueryResultsDTO listQueryResults = (ListQueryResultsDTO) queryResult;
			// A null list leaves the previous searchResultList in place. A non-null list replaces
			// it with one item per product, built by the product converter.
			List<ParcelableProduct> productList = listQueryResults.getList();
			if(productList != null){
				searchResultList = new ArrayList<ParcelableLoadEventItem>();
				for(ParcelableProduct p: productList){
					searchResultList.add(convertToLoadEventItem(p));
				}
			}
			
			updateSearchResultList();			
		}else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_LOAD_ITEM){
			this.queryResult = queryResult;
			ListQueryResultsDTO listQueryResults = (ListQueryResultsDTO) queryResult;
			searchResultList = listQueryResults.getList();
			updateSearchResultList();
		}else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_SCAN_LOAD_ITEM){
			this.queryResult = queryResult;
			ListQueryResultsDTO listQueryResults = (ListQueryResultsDTO) queryResult;
			List<ParcelableLoadEventItem> listQueryResultList = listQueryResults.getList();
			// Set once the scanned item has been folded into a work-order part, asset or asset
			// product type. If it stays false, the raw scan result is added instead.
			boolean scanCompleted = false;


			if(listQueryResultList != null && listQueryResultList.size() > 0){
				// Exactly one hit is matched against work orders. Several hits go to the search
				// panel so the user can choose.
				if(listQueryResultList.size() == 1){					
					ParcelableLoadEventItem loadItemScanResult = listQueryResultList.get(0);

					// A scanned product counts toward the first part in each work order that has
					// the same product id and is still below its recommended quantity.
					if(RalmeToEntityType.PRODUCT.getId() == loadItemScanResult.getEntityTypeId() && workOrders != null && workOrders.size() > 0){
						for(ParcelableWorkOrder w: workOrders){
							if(w.getWorkOrderPartList() != null && w.getWorkOrderPartList().size() > 0){
								for(ParcelableWorkOrderPart p: w.getWorkOrderPartList()){
									if(p.getProductId() == loadItemScanResult.getEntityId()){
										// Quantity picked up is cut to an int before the
										// increment. For example, 1.0 picked of 3 recommended
										// becomes 2, and 3 of 3 is skipped.
										int quantitySoFar = (int)p.getQuantityPickedUp();
										if(quantitySoFar < p.getQuantityRecomended()){
											p.setQuantityPickedUp(++quantitySoFar);
											
											if(p.getQuantityPickedUp() == p.getQuantityRecomended()){
												p.setWorkOrderPartStatusTypeId(2);
											}else{
												p.setWorkOrderPartStatusTypeId(2);
											}
											
											ParcelableLoadEventItem workOrderPartItem = convertToLoadEventItem(p, w.getWorkOrderId());
											loadEventItemSet.add(workOrderPartItem);
											scanCompleted = true;
											// This break leaves only the parts loop. The
											// work-order loop goes on, so a matching part in
											// another work order can also be incremented.
											break;
										}
									}
								}

							}
							
						}
					}else if(RalmeToEntityType.ASSET.getId() == loadItemScanResult.getEntityTypeId() ||
							RalmeToEntityType.ASSET_PRODUCT_TYPE.getId() == loadItemScanResult.getEntityTypeId()){

						if(workOrders != null && workOrders.size() > 0){
							for(ParcelableWorkOrder w: workOrders){
								if(w.getAssetList() != null && w.getAssetList().size() > 0){
									for(ParcelableInstalledProduct asset: w.getAssetList()){
										// An asset that is listed directly on a work order is
										// added as that work order's asset item.
										if(asset.getInstalledProductId() == loadItemScanResult.getAsset().getInstalledProductId()){
											ParcelableLoadEventItem workOrderAssetItem = convertToLoadEventItem(asset, w.getWorkOrderId());
											loadEventItemSet.add(workOrderAssetItem);
											scanCompleted = true;
											break;
										}
									}
								}

								// Checked only when no direct asset match was found. The asset is
								// then attached to the asset product type whose product id equals
								// the asset's type id.
								if(w.getAssetProductTypeList() != null && w.getAssetProductTypeList().size() > 0 && !scanCompleted){
									for(ParcelableAssetProductType p: w.getAssetProductTypeList()){

										if(p.getProductId() == loadItemScanResult.getAsset().getAssetProductTypeId() ){
											//we have a match
											ParcelableLoadEventItem workOrderPart = convertToLoadEventItem(p, w.getWorkOrderId());
											// Pulls the quantity, serial numbers and chosen-asset
											// list from an equal item already in the set, so
											// addAsset below continues from what was stored.
											updateLoadEventItem(workOrderPart);
											workOrderPart.addAsset(loadItemScanResult.getEntityId());									
											loadEventItemSet.add(workOrderPart);
											scanCompleted = true;
											break;
										}
									}	
								}
							}
						}
					}

					// An unmatched scan is added with a quantity of at least 1. For example, a
					// returned quantity of 0.0 becomes 1.0.
					if(!scanCompleted){
						if(loadItemScanResult.getQty() <= 0.0){
							loadItemScanResult.setQty(1.0);												
						}
						loadEventItemSet.add(loadItemScanResult);
						loadEventSearchText.setText("");						
					}
					
					updateLoadItemList(false);
				}else{
					// Several matches replace the search results so the user can pick one. A toast
					// explains why the search panel appeared.
					searchResultList = listQueryResultList;					
					loadEventSearchText.setText("");
					updateSearchResultList();
					Toast.makeText(this, getResources().getString(R.string.more_than_one_item_found_for_scan), Toast.LENGTH_LONG).show();
				}
			}else{
				//Set not found tag
				tagListNotFound.add(scanContent);
				loadEventSearchText.setText("");
				updateLoadItemList(false);
			}

		}else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_SCAN_MULTIPLE_LOAD_ITEM){
			this.queryResult = queryResult;
			// Rebuilt from scratch for each multi-scan reply, so only codes that are still missing
			// stay listed.
			tagListNotFound.clear();
			ListQueryResultsDTO listQueryResults = (ListQueryResultsDTO) queryResult;
			List<ParcelableLoadEventItem> listQueryResultList = listQueryResults.getList();
			Set<String> foundSet = new HashSet<String>();
		
			
			if(listQueryResultList != null && listQueryResultList.size() > 0){
				for(ParcelableLoadEventItem loadItemScanResult: listQueryResultList){
					android.util.Log.e("MobiDebug", "tagListNotFound adding " + loadItemScanResult);
					boolean scanCompleted = false;
					if(workOrders != null){
						for(ParcelableWorkOrder w: workOrders){
							if(w.getAssetProductTypeList() != null && w.getAssetProductTypeList().size() > 0){
								for(ParcelableAssetProductType p: w.getAssetProductTypeList()){

									if(p.getProductId() == loadItemScanResult.getAsset().getAssetProductTypeId() ){
										ParcelableLoadEventItem workOrderPart = convertToLoadEventItem(p, w.getWorkOrderId());
										updateLoadEventItem(workOrderPart);
										workOrderPart.addAsset(loadItemScanResult.getEntityId());	
										scanCompleted = true;
										loadEventItemSet.add(workOrderPart);
										// A returned scan code is marked as found only if it was
										// one of the codes sent for the server lookup.
										if(!(loadItemScanResult.getScanCode() == null) && tagsNotFoundLocally.contains(loadItemScanResult.getScanCode())){
											foundSet.add(loadItemScanResult.getScanCode());
										}
										break;
									}
								}
							}
						}
					}
					//Can not find the corresponding asset product item for the current asset
					if(!scanCompleted){
						if(!(loadItemScanResult.getScanCode() == null) && tagsNotFoundLocally.contains(loadItemScanResult.getScanCode())){
							foundSet.add(loadItemScanResult.getScanCode());
						}
						loadEventItemSet.add(loadItemScanResult);
					}								
				}
			}
			
			// Each code sent to the server that came back with no item is listed as not found. For
			// example, sent {A, B} with only A returned gives {B}.
			for(String s: tagsNotFoundLocally){
				if(!foundSet.contains(s)){
					tagListNotFound.add(s);
					android.util.Log.d("MobiDebug", "tagListNotFound adding " + s);
				}
			}

			updateLoadItemList(false);
		}else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS){
			this.queryResult = queryResult;
			// A pickup-status update only triggers a redraw of the load panel, using the current
			// scanMode.
			updateLoadItemList(scanMode);
		}else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH) {
			// Stores the saved search that the WORKORDER_LIST_DETAILS result later reruns locally.
			ObjectQueryResultsDTO oResults = (ObjectQueryResultsDTO) queryResult;
			search = (ParcelableWorkOrderSearch) oResults.getObj();			
		}else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEND_LOAD_EVENT) {
			ObjectQueryResultsDTO oResults = (ObjectQueryResultsDTO) queryResult;
			// Success shows a toast and, when a checklist launched this screen, fills the result
			// intent before finish. Failure only shows a toast and leaves the screen and its
			// selections as they are.
			if(queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
				CharSequence text = getResources().getString(R.string.successful_transfer_event_message);
				int duration = Toast.LENGTH_LONG;
				Toast.makeText(this, text, duration).show();
				if(checkListItem != null){
					Intent returnIntent = new Intent();
					// Extras are put on this same Intent instance after setResult is called.
					setResult(RESULT_OK, returnIntent);
					
					returnIntent.putExtra("checkListItem", checkListItem);
					if(checkListItemResult != null){
						ParcelableLoadEvent parcelableLoadEvent = (ParcelableLoadEvent)oResults.getObj();
						// The result entity is set only when the server sent back a load event
						// with an id above 0. Otherwise the caller gets the checklist item alone.
						if(parcelableLoadEvent != null && parcelableLoadEvent.getLoadEventId() > 0){
							checkListItemResult.setResultEntityTypeId(RalmeToEntityType.LOAD_EVENT.getId());
							checkListItemResult.setResultEntityId(parcelableLoadEvent.getLoadEventId());
							returnIntent.putExtra("checkListItemResult", checkListItemResult);
						}						
					}					
				}
				finish();						
			}else{
				CharSequence text = getResources().getString(R.string.failed_load_event_message);
				int duration = Toast.LENGTH_LONG;
				Toast.makeText(this, text, duration).show();				
			}
		}else {
			update(scanMode);
		}

		// The menu is rebuilt after every result with a seven-slot array, and only slot 0, the
		// RFID scan, is filled here.
		actionMenuItems = new ActionMenuItem[7];
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("nav_rfid_over",
				R.drawable.nav_rfid_over), PrivateLabelConstantsBO.RFID.getName(),
				R.string.icon_text_rfid_scan, new View.OnClickListener() {
					public void onClick(View view) {						
						goToRfidReader(SCAN_RFID);
					}
				});
		

		createActionMenu();

	}

	/**
	 * Rebinds the search and scan icon listeners, then shows the load panel. It is called after
	 * the work-order and today's-items results.
	 */
	public void update(boolean scanMode) {
		searchIcon.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				String searchString = searchText.getText().toString();
				searchLoadItem(searchString);			
			}			
		});
		
		// A single scan clears the rapid flag and the gathered content, so onActivityResult treats
		// the next result as one code.
		scanLoadIcon.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				rapidScan = false;				
				scanContent = "";
				scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);			
			}			
		});
		
		// A rapid scan starts with empty content and gathers codes across repeated scanner
		// launches until the scanner returns without RESULT_OK.
		rapidScanIcon.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				rapidScan = true;				
				scanContent = "";
				scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);			
			}			
		});

		// Switches back to the search panel with the results that are already loaded, without a
		// new query.
		searchLoadIcon.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				updateSearchResultList();			
			}			
		});

		updateLoadItemList(scanMode);
	}

	/**
	 * Shows the search panel, hides the load panel and redraws every result row. Row clicks call
	 * this method again, so it runs after every change.
	 */
	public void updateSearchResultList() {
		loadItemListScrollView.setVisibility(View.GONE);
		loadSearchLayout.setVisibility(View.GONE);
		searchResultScrollView.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.VISIBLE);
		inSearchListPanel = true;

		// Done moves the search-panel selections into loadEventItemSet and returns to the load
		// panel. With nothing selected, it only shows a toast.
		doneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(searchLoadItemList != null && !searchLoadItemList.isEmpty()){

					if(currentAssetProductType != null){
						android.util.Log.e("MobiDebug", "currentAssetProductType is not null");
						int assetsPickedUp = 0;
						for(ParcelableLoadEventItem s:searchLoadItemList){		
							boolean scanCompleted = false;
							if(s.getEntityTypeId() == RalmeToEntityType.ASSET.getId()){
								if(s.getAsset() != null){
									if(s.getAsset().getAssetProductTypeId() == currentAssetProductType.getProductId()){
										android.util.Log.e("MobiDebug", "currentAssetProductType matches the asset");
										// Folds at most getQty() matching assets into the asset
										// product type. For example, with a qty of 2, the first
										// two matches are folded in and any further matching asset
										// is added as an item of its own.
										if(assetsPickedUp < currentAssetProductType.getQty()){		
											scanCompleted = true;
											assetsPickedUp ++;
											ParcelableLoadEventItem workOrderPart = convertToLoadEventItem(currentAssetProductType, currentAssetProductType.getWorkOrderId());
											updateLoadEventItem(workOrderPart);
											if(workOrderPart.getAssetListSelectedForAssetProductType() != null){
												android.util.Log.e("MobiDebug", "asset list so far " + workOrderPart.getAssetListSelectedForAssetProductType().size());
											}
											
											if(workOrderPart != null){
												workOrderPart.addAsset(s.getEntityId());	
											}											
											loadEventItemSet.add(workOrderPart);
										}
									}
								}
							}
							
							if(!scanCompleted){
								ParcelableLoadEventItem newItem = new ParcelableLoadEventItem();
								newItem.setEntityId(s.getEntityId());
								newItem.setEntityId(s.getEntityTypeId());
								newItem.setQty(s.getQty());
								newItem.setSerialNumbers(s.getSerialNumbers());
								loadEventItemSet.add(s);
							}
						}
						
						currentAssetProductType = null;
					}else{
						for(ParcelableLoadEventItem s:searchLoadItemList){							
							ParcelableLoadEventItem newItem = new ParcelableLoadEventItem();
							newItem.setEntityId(s.getEntityId());
							newItem.setEntityId(s.getEntityTypeId());
							newItem.setQty(s.getQty());
							newItem.setSerialNumbers(s.getSerialNumbers());
							loadEventItemSet.add(s);
						}						
					}

					// Emptied after moving, so reopening the search panel starts with nothing
					// ticked.
					searchLoadItemList.clear();		
					updateLoadItemList(false);	
				}else{
					Toast.makeText(TransferEventActivity.this, getResources().getString(R.string.no_items_found_to_add), Toast.LENGTH_SHORT).show();
				}

			}
		});


		// Cancel drops the search-panel selections without adding them and returns to the load
		// panel.
		resultCancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchLoadItemList.clear();
				updateLoadItemList(false);
			}
		});

		searchResultLayout.removeAllViews();

		if(searchResultList != null){
			android.util.Log.e("MobiDebug", "SearchResultList size " + searchResultList.size());
			// Collects the asset ids that are already loaded today or already chosen, directly or
			// under an asset product type. Assets in this set get no search row.
			Set<Long> alreadySelectedAssets = new HashSet<Long>();

			if(loadedItemsToday != null){
				for(ParcelableLoadEventItem s: loadedItemsToday){
					if(s.getAsset() != null){
						alreadySelectedAssets.add(s.getAsset().getInstalledProductId());
					}
				}
			}

			if(loadEventItemSet != null){
				for(ParcelableLoadEventItem s: loadEventItemSet){
					if(s.getEntityTypeId() == RalmeToEntityType.ASSET.getId()){
						alreadySelectedAssets.add(s.getEntityId());
					}else if(s.getEntityTypeId() == RalmeToEntityType.ASSET_PRODUCT_TYPE.getId()){
						List<Long> assetsSelected = s.getAssetListSelectedForAssetProductType();
						if(assetsSelected != null){
							for(Long a:assetsSelected){	
								alreadySelectedAssets.add(a);
							}		
						}

					}
				}
			}

			// Counts only the rows actually built and passes the count to LoadItemViewUtil, so
			// skipped assets leave no gap in the numbering.
			int i = 0;
			for(ParcelableLoadEventItem loadEventItem: searchResultList){
				if(loadEventItem.getEntityTypeId() == RalmeToEntityType.ASSET.getId()){
					final ParcelableInstalledProduct loadItemAsset = loadEventItem.getAsset();
					if(!alreadySelectedAssets.contains(loadItemAsset.getInstalledProductId())){
						final ParcelableLoadEventItem loadEventItemAsset = convertToLoadEventItem(loadItemAsset, 0l);
						android.util.Log.e("MobiDebug", "Creating search result asset view " + loadItemAsset.getName());
						// Ticked state depends on searchLoadItemList holding an item equal to a
						// freshly built one, so it relies on ParcelableLoadEventItem's equals.
						boolean isChecked = searchLoadItemList.contains(loadEventItemAsset);
						View.OnClickListener clickListener = new View.OnClickListener() {				
							public void onClick(View view) {
								// Toggles the asset in and out of the selections, then redraws so
								// the checkbox follows.
								if(!searchLoadItemList.contains(loadEventItemAsset)){
									searchLoadItemList.add(loadEventItemAsset);
									freeLoadAssetList.add(loadItemAsset);
								}else{
									searchLoadItemList.remove(loadEventItemAsset);						
								}
								updateSearchResultList();					
							}
						};
						LoadItemViewUtil.createAssetView(loadItemAsset, searchResultLayout, this, clickListener, clickListener, isChecked, i, true, null, null);
						i++;						
					}				
				}else if(loadEventItem.getEntityTypeId() == RalmeToEntityType.PRODUCT.getId()){
					final ParcelableProduct loadItemProduct = loadEventItem.getProduct();

					// A fresh item is built for each product so that it can be compared with
					// searchLoadItemList.
					ParcelableLoadEventItem loadEventItemFinal  = convertToLoadEventItem(loadItemProduct);
					boolean isChecked = false;
					if(searchLoadItemList.contains(loadEventItemFinal)){
						isChecked = true;
						// reuse the already selected item so its quantity is shown
						for(ParcelableLoadEventItem s: searchLoadItemList){
							if(s.equals(loadEventItemFinal)){
								loadEventItemFinal = s;
							}
						}						
					}

					final ParcelableLoadEventItem loadEventItemDeliveryItem = loadEventItemFinal;

					View.OnClickListener clickListener = new View.OnClickListener() {				
						public void onClick(View view) {
							// Product rows open the quantity dialog instead of toggling. The
							// product is also recorded so the load list can resolve its row later.
							currentLoadEventItem = loadEventItemDeliveryItem;
							showDialog(PRODUCT_ADD_QTY_DIALOG_ID);
							freeLoadProductList.add(loadItemProduct);
						}
					};
					
					LoadItemViewUtil.createProductView(loadItemProduct, searchResultLayout, this, clickListener, isChecked, i, true, loadEventItemFinal,
							drawableManager, tokenId, false);
					i++;
				}
			}

			// In scan mode, the scanner reopens as soon as the list is drawn.
			if(scanMode){
				scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
			}

		}
	}

	/**
	 * Shows the load panel and hides the search panel, rebinds Load and Cancel, and redraws the
	 * not-found line, the item count and one row per chosen product.
	 */
	public void updateLoadItemList(boolean scanMode){
		loadItemListScrollView.setVisibility(View.VISIBLE);
		loadSearchLayout.setVisibility(View.VISIBLE);
		searchResultScrollView.setVisibility(View.GONE);
		searchLayout.setVisibility(View.GONE);
		inSearchListPanel = false;

		updateTitle(getResources().getString(R.string.select_items_for_transfer));

		// Builds a new event stamped with the current time, the user and the from/to ids from the
		// extras, holding every chosen item. With no items, it only shows a toast.
		loadButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(loadEventItemSet != null && !loadEventItemSet.isEmpty()){
					ParcelableLoadEvent loadEvent = new ParcelableLoadEvent();
					loadEvent.setLoadEventDate(System.currentTimeMillis());
					loadEvent.setLoadEventTypeId(1);
					loadEvent.setLoadEventUserId(loadEventUserId);	
					loadEvent.setFromWarehouseId(fromWarehouseId);
					loadEvent.setToWarehouseId(toWarehouseId);
					loadEvent.setFromUserId(fromUserId);
					loadEvent.setToUserId(toUserId);

					loadEvent.getLoadEventItemList().addAll(loadEventItemSet);
					sendLoadEvent(loadEvent);
				}else{
					Toast.makeText(TransferEventActivity.this, getResources().getString(R.string.no_load_items_found), Toast.LENGTH_SHORT).show();
				}

			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// Cleared first because the whole list is rebuilt on every call.
		loadItemLayout.removeAllViews();

		// Joins the missing codes with spaces, shortens the text to 40 through
		// StringUtil.shortenString and underlines it. Tapping it opens the list of missing tags.
		if(tagListNotFound != null && !tagListNotFound.isEmpty()){
			tagNotFoundLayout.setVisibility(View.VISIBLE);
			StringBuilder buffer = new StringBuilder();
			for(String s: tagListNotFound){
				buffer.append(s + " ");
			}
			String content = StringUtil.shortenString(buffer.toString(), 40);
			SpannableString spanString = new SpannableString(content);
			android.util.Log.e("MobiDebug", " tagsNotFound content " + content);
			spanString.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			tagsNotFoundText.setText(spanString);	

			tagsNotFoundText.setMovementMethod(LinkMovementMethod.getInstance());

			tagsNotFoundText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showTagsNotFoundDialog();
				}
			});
		}else{
			tagNotFoundLayout.setVisibility(View.GONE);
		}


		Map<Long, ParcelableWorkOrder> assetMap = new HashMap<Long, ParcelableWorkOrder>();
		Map<Long, ParcelableWorkOrder> partMap = new HashMap<Long, ParcelableWorkOrder>();
		Map<Long, ParcelableWorkOrder> deliveryItemMap = new HashMap<Long, ParcelableWorkOrder>();
		Map<Long, ParcelableWorkOrder> workOrderMap = new HashMap<Long, ParcelableWorkOrder>();


		LayoutInflater li =
				(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The header counts every chosen item, including ones that get no row below because no
		// product can be resolved for them.
		int totalNumberOfItems = 0;
		if(loadEventItemSet != null){
			totalNumberOfItems = totalNumberOfItems + loadEventItemSet.size();
		}

		loadHeaderText.setText(getResources().getString(R.string.transfer_items_selected) + " " + totalNumberOfItems);

		if(loadEventItemSet != null){
			if(loadEventItemSet.size() > 0){
				View crapView = li.inflate(R.layout.line_view, loadItemLayout, false);
				loadItemLayout.addView(crapView);
			}


			int i = 0;	

			// Rows are drawn only for items that resolve to a product. Items such as assets that
			// carry no product are counted in the header but not drawn.
			for(final ParcelableLoadEventItem loadEventItem : loadEventItemSet){

				ParcelableProduct loadItemProduct = null;

				// Matches the item's entity id against the products tapped in the search panel,
				// taking the first hit.
				if(freeLoadProductList != null){
					for(ParcelableProduct p: freeLoadProductList){
						if(p.getProductId() == loadEventItem.getEntityId()){
							loadItemProduct = p;
							break;
						}
					}					
				}


				if(loadItemProduct == null && loadEventItem.getProduct() != null){
					loadItemProduct = loadEventItem.getProduct();
				}

				if(loadItemProduct != null){
					// A new ParcelableProduct built from the DTO carries this item's quantity for
					// display, without calling setQty on the product kept in the lists.
					final ParcelableProduct newProductClickHandler = new ParcelableProduct(loadItemProduct.convertToDto());
					newProductClickHandler.setQty(loadEventItem.getQty());

					// Tapping a chosen row removes that item from the transfer and redraws.
					View.OnClickListener clickListener = new View.OnClickListener() {				
						public void onClick(View view) {
							loadEventItemSet.remove(loadEventItem);
							updateLoadItemList(false);
						}
					};
					
					LoadItemViewUtil.createProductView(newProductClickHandler, loadItemLayout, this, clickListener, true, i, false, loadEventItem,
							drawableManager, tokenId, false);
					++i;
				}			
			}

			// Separator lines go above and below the rows, and only when at least one item is
			// chosen.
			if(loadEventItemSet.size() > 0){
				View crapView = li.inflate(R.layout.line_view, loadItemLayout, false);
				loadItemLayout.addView(crapView);			
			}

		}


		if(scanMode){
			scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
		}

	}

	/**
	 * Uses the asset product type id as the entity id with a quantity of 1. Callers add assets
	 * afterwards with addAsset.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableAssetProductType assetProductType, long workOrderId){
		ParcelableLoadEventItem newItem = new ParcelableLoadEventItem();
		newItem.setEntityId(assetProductType.getAssetProductTypeId());
		newItem.setWorkOrderId(workOrderId);
		newItem.setEntityTypeId(RalmeToEntityType.ASSET_PRODUCT_TYPE.getId());
		newItem.setQty(1.0);
		return newItem;
	}

	/**
	 * Uses the barcode tag, if non-empty, as both the scan id and the serial number. Otherwise it
	 * uses the serial number. With neither, both fields are left unset.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableInstalledProduct asset, long workOrderId){

		ParcelableLoadEventItem newItem = new ParcelableLoadEventItem();
		newItem.setEntityId(asset.getInstalledProductId());
		newItem.setWorkOrderId(workOrderId);
		newItem.setEntityTypeId(RalmeToEntityType.ASSET.getId());
		if(asset.getBarcodeTag() != null && !asset.getBarcodeTag().isEmpty()){
			newItem.setScanId(asset.getBarcodeTag());
			newItem.setSerialNumbers(asset.getBarcodeTag());
		}else if(asset.getSerialNumber() != null && !asset.getSerialNumber().isEmpty()){
			newItem.setScanId(asset.getSerialNumber());
			newItem.setSerialNumbers(asset.getSerialNumber());
		}
		newItem.setQty(1.0);
		newItem.setAsset(asset);
		return newItem;
	}
	
	/**
	 * If an equal item is already chosen, copies quantity, serial numbers and chosen assets into
	 * the given item from the stored item with the same entity id, and returns true. Otherwise it
	 * leaves the item alone and returns false.
	 */
	public boolean updateLoadEventItem(ParcelableLoadEventItem loadEventItem){
		if(loadEventItemSet.contains(loadEventItem)){
			for(ParcelableLoadEventItem s: loadEventItemSet){
				if(s.getEntityId() == loadEventItem.getEntityId()){
					loadEventItem.setQty(s.getQty());
					loadEventItem.setSerialNumbers(s.getSerialNumbers());
					loadEventItem.setAssetListSelectedForAssetProductType(s.getAssetListSelectedForAssetProductType());
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Copies the delivery item's full serial-number text with a quantity of 1. The edit dialog
	 * overwrites both afterwards.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableDeliveryItem deliveryItem, long workOrderId){
		ParcelableLoadEventItem newItem = new ParcelableLoadEventItem();
		newItem.setEntityId(deliveryItem.getDeliveryItemId());			
		newItem.setWorkOrderId(workOrderId);
		newItem.setEntityTypeId(RalmeToEntityType.DELIVERY_ITEM.getId());
		newItem.setSerialNumbers(deliveryItem.getSerialNumbersTotal());
		newItem.setQty(1.0);
		newItem.setDeliveryItem(deliveryItem);
		return newItem;
	}

	/**
	 * Keys the item by the part's product id, so it compares like any other item built for that
	 * product under the same equals rules.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableWorkOrderPart workOrderPart, long workOrderId){
		ParcelableLoadEventItem newItem = new ParcelableLoadEventItem();
		newItem.setEntityId(workOrderPart.getProductId());			
		newItem.setWorkOrderId(workOrderId);
		newItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
		newItem.setQty(1.0);
		return newItem;
	}

	/**
	 * Keeps the product on the item, which updateLoadItemList uses to draw its row when the
	 * product was not tapped in the search panel.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableProduct product){
		ParcelableLoadEventItem newItem = new ParcelableLoadEventItem();
		newItem.setEntityId(product.getProductId());			
		newItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
		newItem.setProduct(product);
		newItem.setQty(1.0);
		return newItem;
	}


	/**
	 * No branch in updateFields handles QUERY_GET_RECIPIENTS, so its result falls through to
	 * update(scanMode).
	 */
	private void getUserList(){
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO requestQuery = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_RECIPIENTS);
		asyncTask.execute(new BaseQueryRequestDTO[] { requestQuery });		
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		final RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();		
		String currencyCode = application.getIsoCurrencyCode();
		Dialog dialog;
		switch (id) {

		case EDIT_DELIVERY_ITEM_DIALOG_ID:
			dialog = new Dialog(this, R.style.deliveryDlgTheme);
			dialog.setContentView(R.layout.delivery_item_edit_dialog);

			Display mDisplay = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			int defaultDisplayWidth = mDisplay.getWidth();
			int defaultDisplayHeight = mDisplay.getHeight();

			// Sizes the dialog to six sevenths of the width and four sixths of the height. For
			// example, a 700 by 1200 display gives 600 by 800.
			dialog.getWindow().setLayout((defaultDisplayWidth * 6) / 7, (defaultDisplayHeight * 4 )/ 6);

			TextView deliveryProduct = (TextView) dialog.findViewById(R.id.delivery_item_name);
			TextView deliveryProductDesc = (TextView) dialog.findViewById(R.id.delivery_item_desc);
			TableRow deliveryProductDescRow = (TableRow) dialog.findViewById(R.id.delivery_item_desc_row);
			final EditText deliveryQtyPickedUp = (EditText) dialog.findViewById(R.id.delivery_item_qty);
			final Spinner deliveryTypeSpinner = (Spinner) dialog.findViewById(R.id.delivery_type_spinner);
			TextView deliveryQty = (TextView) dialog.findViewById(R.id.delivery_qty);
			TextView deliveryLabelPickup = (TextView) dialog.findViewById(R.id.delivery_item_qty_label);
			final EditText serialNumbersPickedUpEditText = (EditText) dialog.findViewById(R.id.serial_numbers);

			ArrayAdapter<AdapterItem> spinnerArrayAdapter = new ArrayAdapter(this, R.layout.multiline_spinner_item);
			spinnerArrayAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
			// The spinner's item ids 0, 1 and 2 stand for complete, partial and no pickup. The
			// save handler reads them back through getSelectedItem.
			spinnerArrayAdapter.add(new AdapterItem(0, getResources().getString(R.string.complete_pickup)));
			spinnerArrayAdapter.add(new AdapterItem(1, getResources().getString(R.string.partial_pickup)));
			spinnerArrayAdapter.add(new AdapterItem(2, getResources().getString(R.string.no_pickup)));					
			deliveryTypeSpinner.setAdapter(spinnerArrayAdapter);

			deliveryLabelPickup.setText(getResources().getString(R.string.pickup_qty));

			if(currentDeliveryItem != null){		

				// For items with a positive getGeId, the title uses the short text first, then the
				// getGeName value. The long text, when present, is set last, so it wins.
				if(currentDeliveryItem.getGeId() > 0){
					if(currentDeliveryItem.getShortText() != null && currentDeliveryItem.getShortText().length() > 0){
						deliveryProduct.setText(currentDeliveryItem.getShortText());
					}else if(currentDeliveryItem.getName() != null && currentDeliveryItem.getName().length() > 0){
						deliveryProduct.setText(currentDeliveryItem.getGeName());
					}
					if(currentDeliveryItem.getLongText() != null && currentDeliveryItem.getLongText().length() > 0){
						deliveryProduct.setText(currentDeliveryItem.getLongText());
					}
				}else{
					if(currentDeliveryItem.getDesc() != null && currentDeliveryItem.getDesc().length() > 0){
						deliveryProductDescRow.setVisibility(View.VISIBLE);
						deliveryProductDesc.setText(currentDeliveryItem.getDesc());
					}

					deliveryProduct.setText(currentDeliveryItem.getName());
				}				

				deliveryQty.setText("" + currentDeliveryItem.getQuantity());

				// Prefills the amount already picked up, or the full quantity if nothing is picked
				// up yet.
				if(currentDeliveryItem.getQuantityPickedUp() > 0){
					deliveryQtyPickedUp.setText("" + currentDeliveryItem.getQuantityPickedUp());
				}else{
					deliveryQtyPickedUp.setText("" + currentDeliveryItem.getQuantity());
				}

				if(currentDeliveryItem.getSerialNumbersPickedUp() != null && !currentDeliveryItem.getSerialNumbersPickedUp().isEmpty()){
					serialNumbersPickedUpEditText.setText(currentDeliveryItem.getSerialNumbersPickedUp());
				}

				// Maps a stored pickup status to a spinner position: 3 to complete, 2 to partial,
				// and anything else to no pickup.
				if(currentDeliveryItem.getPickupStatusId() == 3){
					deliveryTypeSpinner.setSelection(0);
				}else if(currentDeliveryItem.getPickupStatusId() == 2){
					deliveryTypeSpinner.setSelection(1);
				}else{
					deliveryTypeSpinner.setSelection(2);
				}


				Button cancel = (Button) dialog.findViewById(R.id.delivery_item_cancel);
				Button save = (Button) dialog.findViewById(R.id.delivery_item_save);

				// Writes the choice back onto currentDeliveryItem, builds a load item using
				// currentWorkOrder's id, removes the dialog, adds the item and redraws the load
				// list.
				save.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						ParcelableDeliveryItem deliveryItem = currentDeliveryItem;
						AdapterItem adapterItem = (AdapterItem) deliveryTypeSpinner.getSelectedItem();
						// Complete maps back to pickup status 3, and partial maps to 2.
						if(adapterItem.getId() == 0){
							deliveryItem.setPickupStatusId(3);
						}else if(adapterItem.getId() == 1){
							deliveryItem.setPickupStatusId(2);
						}else{
							deliveryItem.setStatusId(1);
						}
						deliveryItem.setQuantityPickedUp(StringUtil.getDoubleValue(deliveryQtyPickedUp.getText().toString(), 0.0d));
						deliveryItem.setSerialNumbersPickedUp(serialNumbersPickedUpEditText.getText().toString());

						ParcelableLoadEventItem newItem = convertToLoadEventItem(currentDeliveryItem, currentWorkOrder.getWorkOrderId());
						newItem.setQty(StringUtil.getDoubleValue(deliveryQtyPickedUp.getText().toString(), 0.0d));
						newItem.setSerialNumbers(serialNumbersPickedUpEditText.getText().toString());

						// The dialog is removed before the list is redrawn, so it is rebuilt for
						// the next delivery item.
						removeEditDeliveryItemDialog();
						loadEventItemSet.add(newItem);						
						updateLoadItemList(false);

					}
				});

				cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {					
						removeEditDeliveryItemDialog();
					}
				});

			}
			break;		

		// Quantity dialog. A search-panel product prefills "1", and a work-order part prefills its
		// recommended quantity.
		case PRODUCT_ADD_QTY_DIALOG_ID:
			dialog = new Dialog(this, R.style.addProductDlgTheme);
			dialog.setContentView(R.layout.load_item_add_dialog);

			Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();	

			int displayWidth = display.getWidth();
			int displayHeight = display.getHeight();
			dialog.getWindow().setLayout((displayWidth * 6) / 7, (displayHeight * 4 )/ 6);

			final TextView productName = (TextView)dialog.findViewById(R.id.load_item_desc);
			final EditText productQty = (EditText)dialog.findViewById(R.id.load_item_qty);
			final EditText serialNumbersEditText = (EditText)dialog.findViewById(R.id.load_item_sn);

			Button productCancel = (Button)dialog.findViewById(R.id.delivery_item_cancel);
			Button productSave = (Button)dialog.findViewById(R.id.delivery_item_save);

			if(currentLoadEventItem != null){			
				if(currentLoadEventItem.getEntityTypeId() == RalmeToEntityType.PRODUCT.getId()){
					ParcelableProduct loadProduct = currentLoadEventItem.getProduct();
					if(loadProduct != null){
						productName.setText(loadProduct.getName());
						productQty.setText("1");
					}
				}
			}else if(currentWorkOrderPart != null){
				productName.setText(currentWorkOrderPart.getProductName());
				productQty.setText("" + currentWorkOrderPart.getQuantityRecomended());
			}


			// Builds an item from the current product or work-order part. The typed quantity and
			// serial numbers then replace the converter defaults.
			productSave.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ParcelableLoadEventItem newItem = null;
					if(currentLoadEventItem != null){
						newItem = convertToLoadEventItem(currentLoadEventItem.getProduct());
						newItem.setProduct(currentLoadEventItem.getProduct());
					}else if(currentWorkOrderPart != null){
						newItem =  convertToLoadEventItem(currentWorkOrderPart, currentWorkOrderPart.getWorkOrderId());
					}else{
						newItem = new ParcelableLoadEventItem();
						newItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
						newItem.setEntityId(newItem.getEntityId());
					}
					// The entered text is parsed with StringUtil.getDoubleValue, using 0.0d as the
					// default argument.
					newItem.setQty(StringUtil.getDoubleValue(productQty.getText().toString(), 0.0d));
					newItem.setSerialNumbers(serialNumbersEditText.getText().toString());

					// Saves into the search-panel selections while that panel is showing, or
					// straight into the transfer set otherwise.
					if(inSearchListPanel){
						android.util.Log.e("MobiDebug", "In SearchPanel " + newItem);
						// Set.add keeps an equal element that is already present, so the old item
						// is removed first to let the new quantity and serial numbers replace it.
						if(searchLoadItemList.contains(newItem)){
							searchLoadItemList.remove(newItem);
						}
						
						searchLoadItemList.add(newItem);
						currentLoadEventItem = null;
						updateSearchResultList();
					}else{
						if(loadEventItemSet.contains(newItem)){
							loadEventItemSet.remove(newItem);
						}
						loadEventItemSet.add(newItem);						
						updateLoadItemList(false);
					}

					// Removing the dialog makes the next product tap rebuild it with that
					// product's name and quantity.
					removeLoadItemDialog();
				}
			});


			productCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeLoadItemDialog();
				}
			});

			break;
			
		case SHOW_TAGS_NOT_FOUND_DIALOG:
			dialog = new Dialog(this, R.style.UptakeCustomTheme);
			dialog.setContentView(R.layout.load_tags_not_found_dialog);
			
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			layoutParams.height = (int) (displayMetrics.heightPixels * 0.0);
			layoutParams.width = (int) (displayMetrics.widthPixels * 0.0);
			ListView listView = (ListView) dialog.findViewById(R.id.tags_not_found_list_view);
			// Copies the current missing tags into an array and builds an adapter over them.
			String[] notFoundList = tagListNotFound.toArray(new String[tagListNotFound.size()]);
		
			ArrayAdapter adapter = new ArrayAdapter<String>(this,
			        android.R.layout.simple_list_item_1, android.R.id.text1,
			        notFoundList);
			
			Button tagsNotFoundCancelButton = (Button)dialog.findViewById(R.id.tags_not_found_dlg_cancel);
			
			// Cancel removes the managed dialog so it is rebuilt from the current tag set next
			// time.
			tagsNotFoundCancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeTagsNotFoundDialog();
				}

			});
			
			break;

		default:
			dialog = super.onCreateDialog(id);

		}
		return dialog;
	}


	/**
	 * Sends the work order and delivery item without a progress dialog. The reply redraws the load
	 * panel through the pickup-status branch of updateFields.
	 */
	protected void updateDeliveryItem(ParcelableDeliveryItem deliveryItem, ParcelableWorkOrder w){
		BaseQueryRequestDTO requestQuery = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS);		
		requestQuery.addAttribute("workOrder", w);
		requestQuery.addAttribute("deliveryItem", deliveryItem);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setShowProgressDialog(false);
		asyncTask.execute(new BaseQueryRequestDTO[] { requestQuery });				
	}

	/**
	 * removeDialog, unlike dismiss, drops the cached instance, so onCreateDialog reads
	 * currentDeliveryItem again next time.
	 */
	public void removeEditDeliveryItemDialog(){
		removeDialog(EDIT_DELIVERY_ITEM_DIALOG_ID);		
	}

	public void removeLoadItemDialog(){
		removeDialog(PRODUCT_ADD_QTY_DIALOG_ID);		
	}

	/**
	 * Adds a one-cell row whose text takes the full width through a weight of 1 on a zero-width
	 * cell.
	 */
	private void addHeaderRow(String headerValue, TableLayout nameValueTab, Context context){
		TableRow propertyRow = new TableRow(context);

		TableLayout.LayoutParams rowLayoutParams= new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rowLayoutParams.setMargins(2, 2, 10, 2);
		propertyRow.setLayoutParams(rowLayoutParams);

		TextView propertyTextView = new TextView(context);
		propertyTextView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		propertyTextView.setText(headerValue);
		propertyTextView.setTextAppearance(context, R.style.propertyHeaderAppearance);
		propertyRow.addView(propertyTextView);

		nameValueTab.addView(propertyRow);        
	}

	/**
	 * Adds a checkbox and label row split 0.2 to 0.8 by weight, and keeps the checkbox in
	 * allSerialNmbersChecked.
	 */
	private void addSelectAllRow(String headerValue, TableLayout nameValueTab, Context context){
		TableRow propertyRow = new TableRow(context);

		TableLayout.LayoutParams rowLayoutParams= new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rowLayoutParams.setMargins(2, 2, 10, 2);
		propertyRow.setLayoutParams(rowLayoutParams);

		CheckBox propertyCheckBox = new CheckBox(context);
		propertyCheckBox.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));

		propertyRow.addView(propertyCheckBox);

		this.allSerialNmbersChecked = propertyCheckBox;

		TextView propertyTextView = new TextView(context);	
		TableRow.LayoutParams params = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.8f);        
		propertyTextView.setLayoutParams(params);

		propertyTextView.setText(headerValue);
		propertyRow.addView(propertyTextView);



		nameValueTab.addView(propertyRow);        
	}


	/**
	 * Adds a checkbox row for one serial number. It is pre-checked when the serial number appears
	 * as a substring of deliveredSerialNumbers, a test made with String.contains.
	 */
	private void addSerialNumberCheckRow(final String serialNumber, TableLayout nameValueTab, Context context, String deliveredSerialNumbers){
		TableRow propertyRow = new TableRow(context);

		TableLayout.LayoutParams rowLayoutParams= new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rowLayoutParams.setMargins(2, 2, 10, 2);
		propertyRow.setLayoutParams(rowLayoutParams);

		CheckBox propertyCheckBox = new CheckBox(context);
		propertyCheckBox.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
		propertyRow.addView(propertyCheckBox);

		// The listener is attached before the pre-check below, so pre-checked serial numbers also
		// land in selectedSerialNumbers.
		propertyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					selectedSerialNumbers.add(serialNumber);
				}else{
					if(selectedSerialNumbers.contains(serialNumber)){
						selectedSerialNumbers.remove(serialNumber);
					}
				}
			}
		});

		if(deliveredSerialNumbers.contains(serialNumber)){
			propertyCheckBox.setChecked(true);
		}

		serialNumberCheckBoxList.add(propertyCheckBox);

		TextView propertyTextView = new TextView(context);	
		TableRow.LayoutParams params = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.8f);        
		propertyTextView.setLayoutParams(params);

		propertyTextView.setText(serialNumber);
		propertyRow.addView(propertyTextView);

		nameValueTab.addView(propertyRow);        
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == WORKORDER_LIST_DETAILS){
			// Depends on search having been set by the QUERY_SAVED_WORKORDER_SEARCH result.
			search.setLocalSearch(true);
			getWorkOrderList(search);		 		
		}else if(requestCode == LOAD_EVENT_MOBIFORM){
			// The event is sent only when the form returns RESULT_OK with extras. A cancelled form
			// leaves the event unsent.
			if (resultCode == RESULT_OK && intent.getExtras() != null) {
				long filledFormId = intent.getLongExtra("filledFormId", 0L);
				if(loadEvent != null){
					loadEvent.setFilledFormId(filledFormId);
					querySendLoadEvent(loadEvent);
				}				
			}
		}else if(requestCode == SCAN_DELIVERY_ITEMS_REQUESTCODE){
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				android.util.Log.e("MobiDebug", "scan content " + contents);
				if(contents != null && contents.trim().length() > 0){
					if(rapidScan){
						int tagIndex = contents.indexOf(";");						
						// A result with no ';' after its first character is one code. It is
						// gathered and the scanner reopens. A result containing ';' is treated as
						// a ready-made list and processed at once.
						if(tagIndex <= 0){
							// collect single scans until the scanner is closed
							scanContent += contents + ";";
							android.util.Log.e("MobiDebug", "single scan item found " + contents);
							scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);							
						}else{
							android.util.Log.e("MobiDebug", "multiple scan contents found " + contents);
							// Codes that scanLoadMultiple reports as not found are kept and sent
							// to the server together. The reply fills tagListNotFound.
							Set<String> tagsNotFound = scanLoadMultiple(contents);
							updateLoadItemList(false);
							if(tagsNotFound != null && !tagsNotFound.isEmpty()){
								tagsNotFoundLocally = tagsNotFound;
								scanMultipleTagsFromServer(tagsNotFound);
							}
						}
					}else{
						android.util.Log.e("MobiDebug", "not a rapid scan found " + contents);
						boolean found = scanLoadItem(contents);
						if(!found){
							scanContent = contents;
							scanLoadItemFromServer(scanContent);
						}else{
							updateLoadItemList(false);
						}
					}
				}else{
					android.util.Log.e("MobiDebug", "No scan content found. Click on search icon  to search");
				}

			} else {
				// The scanner returning without RESULT_OK ends a rapid scan. Everything gathered
				// in scanContent is then processed as one list.
				if(rapidScan && scanContent.trim().length() > 0){
					Set<String> tagsNotFound = scanLoadMultiple(scanContent);
					updateLoadItemList(false);
					if(tagsNotFound != null && !tagsNotFound.isEmpty()){
						tagsNotFoundLocally = tagsNotFound;
						scanMultipleTagsFromServer(tagsNotFound);
					}
				}else{
					android.util.Log.e("MobiDebug", "No scan content found. Click on search icon  to search");
				}
				scanMode = false;
			}
		}else if(requestCode == SCAN_RFID){
			// Builds a ';'-terminated list of tag ids, so RFID reads follow the same path as a
			// multi-code barcode scan.
			if (resultCode == RESULT_OK && intent.hasExtra("rfidTagList")) {
				List<ParcelableRfidTag> rfidTagList = intent.getParcelableArrayListExtra("rfidTagList");
				StringBuilder tagString = new StringBuilder();				                    

				if(rfidTagList != null){
					for(ParcelableRfidTag rfidTag:rfidTagList){
						tagString.append(rfidTag.getTagId() + ";");                    
					}

					android.util.Log.e("MobiDebug", "Rfid scan list " + tagString.toString());
					Set<String> tagsNotFound = scanLoadMultiple(tagString.toString());
					updateLoadItemList(false);
					if(tagsNotFound != null && !tagsNotFound.isEmpty()){
						android.util.Log.e("MobiDebug", "tagsNotFound " + tagsNotFound);
						tagsNotFoundLocally = tagsNotFound;
						scanMultipleTagsFromServer(tagsNotFound);
					}	                    	
				}
			} else {
				scanMode = false;
			}
		}
	}
	
	/**
	 * Splits on ';' and looks each distinct code up once, returning the codes that scanLoadItem
	 * did not report found. For example, "A;B;A;" splits into A, B and A, because String.split
	 * drops the trailing empty string, and the second A is skipped.
	 */
	public Set<String> scanLoadMultiple(String contents){
		boolean found = false;
		Set<String> parsedContent = new HashSet<String>();
		Set<String> notFoundTags = new HashSet<String>();
		if(contents != null && contents.trim().length() > 0){
			String[] loadTags = contents.split(";");		
			if(loadTags != null && loadTags.length > 0){
				for(String s: loadTags){
					if(!parsedContent.contains(s)){
						found = scanLoadItem(s);
						if(!found){
							notFoundTags.add(s);
						}
						parsedContent.add(s);
					}						
				}				
			}		
		}

		return notFoundTags;
	}

	/**
	 * Starts a product search for non-blank content and returns false on every path, so each
	 * caller takes its not-found branch. The search result arrives later in updateFields.
	 */
	public boolean scanLoadItem(String contents){
		android.util.Log.e("MobiDebug", "scan content " + contents);
		if(contents != null && contents.trim().length() > 0){
			getProductList(contents);
		}
		return false;
	}

	/**
	 * Drops the cached managed dialog for the missing-tags id.
	 */
	public void removeTagsNotFoundDialog(){
		removeDialog(SHOW_TAGS_NOT_FOUND_DIALOG);	
	}

	/**
	 * Builds a fresh AlertDialog on each call that lists the missing tags, with entry ids counting
	 * from 1.
	 */
	protected void showTagsNotFoundDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.tags_not_found));
		ArrayAdapter<AdapterItem> adapter = new  ArrayAdapter(this, android.R.layout.select_dialog_item);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);  
		final RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		if (tagListNotFound != null) {
			int i = 1;
			for (String s : tagListNotFound) {
				adapter.add(new AdapterItem(i, s));
				++i;
			}
		}

		// The handler's onClick does nothing, so choosing an entry or pressing the button only
		// closes the dialog, as AlertDialog does by default.
		builder.setAdapter(adapter, new TagsDialogButtonClickHandler());

		builder.setPositiveButton(getResources().getString(R.string.general_cancel), new TagsDialogButtonClickHandler());
		builder.create();
		builder.show();		
	}
	
	/**
	 * Requests products of type 1 from the server rather than the cache, with setAllProducts(true)
	 * and no progress dialog. An empty string is passed through as the description filter.
	 */
	private void getProductList(String searchString){
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO requestQuery = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		ParcelableProductSearch productSearch = new ParcelableProductSearch();
		productSearch.setDesc(searchString);
		productSearch.setProductType(1);
		productSearch.setFromCache(false);
		productSearch.setAllProducts(true);
		requestQuery.addAttribute("searchProduct", productSearch);
		asyncTask.setShowProgressDialog(false);		
		asyncTask.execute(new BaseQueryRequestDTO[] { requestQuery });	
	}

	/**
	 * Click handler shared by the missing-tags list entries and its button. It takes no action of
	 * its own.
	 */
	private class TagsDialogButtonClickHandler implements DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int clicked) {
			
		}

	}
}
