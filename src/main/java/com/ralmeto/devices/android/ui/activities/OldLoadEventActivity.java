/*
 * Lets a user pick the assets, asset product types, delivery items and parts to load for their
 * assigned work orders, and send them to the server as one load event. createUI reads the intent
 * extras, wires the screen and asks for the work order list. updateFields takes each query result,
 * dispatches on its query type and redraws either the load list (updateLoadItemList) or the search
 * result panel (updateSearchResultList). Codes from the camera scanner, rapid multi-scan, RFID
 * reader or the typed search field are matched first against the loaded work orders by
 * scanLoadItem, and only unmatched codes go to the server. loadEventItemSet is the selection
 * shared by every list row, dialog and scan handler, and the items' equals and hashCode decide
 * what counts as the same entry.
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
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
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
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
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

public class OldLoadEventActivity extends ImageListBaseActivity {
	
	
    /**
     * Request codes and dialog ids passed to startActivityForResult and showDialog;
     * onActivityResult and onCreateDialog branch on these same values.
     */
    private static final int WORKORDER_LIST_DETAILS = 1942;   
	 private static final int SEARCH_WORKORDER_DIALOG_ID = 2;
	 static final int DATE_DIALOG_ID = 3;

	 
	 private static final int EDIT_DELIVERY_ITEM_DIALOG_ID = 1956;
	 private static final int PRODUCT_ADD_QTY_DIALOG_ID = 1958;
	 private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;
	 private static final long DAY_IN_MILLIS = 1000* 60* 60* 24;
	 private static final int LOAD_EVENT_MOBIFORM = 1959;
	 private static final int SCAN_RFID = 1961;
	 private static final int SHOW_TAGS_NOT_FOUND_DIALOG = 1970;
	 /**
	  * Work order query built in createUI; it is sent again, switched to a local search, when the
	  * work order details screen returns.
	  */
	 protected ParcelableWorkOrderSearch search = null;
	 private WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();
	  
	  
	 private EditText assignedDateText = null;
	 private EditText loadEventSearchText;
	 /**
	  * Null until the work order list result arrives; list drawing and local scan matching skip
	  * all work order items while it is null.
	  */
	 List<ParcelableWorkOrder> workOrders = null;
	 private long currentDate = System.currentTimeMillis();
	 private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
	 private Dialog workOrderSearchDialog = null;
	 private LinearLayout deliveryListLayout = null;  
	 private LinearLayout loadItemLayout;
	 private RelativeLayout loadItemListScrollView;
	 protected TextView loadHeaderText;
	 int dDay;
	 int dMonth;
	 int dYear;
	 
	 private ListAdapter adapter = null;
	 /**
	  * Serial number check boxes and their chosen values, filled by addSerialNumberCheckRow; a
	  * box's listener keeps selectedSerialNumbers in step with its checked state.
	  */
	 private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>(); 
	 private CheckBox allSerialNmbersChecked;
	 private Set<String> selectedSerialNumbers = new HashSet<String>();
	 /**
	  * True after a delivery item is matched by a scan; the redraws that take it as their argument
	  * then reopen the scanner, so the user can keep scanning, until a cancelled scan sets it back
	  * to false.
	  */
	 private boolean scanMode = false;
	 private String workOrdersTitle;
	 /**
	  * The four flags start true and decide which kinds of work order items are listed and matched
	  * by scans: assets and asset product types, parts, delivery items, and the initial work order
	  * query.
	  */
	 private boolean assetFlag = true;
	 private boolean partsFlag = true;
	 private boolean deliveryItemsFlag = true;
	 private boolean workOrderItemsFlag = true;
	 /**
	  * Set only when the screen is opened from a checklist item; after a successful send both are
	  * put in the result intent.
	  */
	 private ParcelableCheckListItem checkListItem = null;
	 private ParcelableCheckListItemResult checkListItemResult = null;
	 private RelativeLayout searchResultScrollView;
	 private Button cancelButton;
	 private Button doneButton;
	 private Button resultCancelButton;
	 private ParcelableWorkOrderPart currentWorkOrderPart;
	 private ParcelableDeliveryItem currentDeliveryItem;
	 private ParcelableWorkOrder currentWorkOrder;
	 /**
	  * Set when the user taps an asset product type row; the next Done in the search panel
	  * attaches matching assets to that type, then clears it.
	  */
	 private ParcelableAssetProductType currentAssetProductType; //for load event only
	 private ParcelableInstalledProduct currentAsset;
	 private ParcelableLoadEventItem currentLoadEventItem;
	 
	 /**
	  * Zero means no user was passed in; createUI then uses the logged-in user, and the id goes
	  * into the work order search and the sent load event.
	  */
	 private long loadEventUserId = 0;

	 
	 /**
	  * The items chosen for loading; every row, dialog, scan and server result adds to or removes
	  * from this set, and Load sends its contents. Membership goes by the items' equals and
	  * hashCode.
	  */
	 private Set<ParcelableLoadEventItem> loadEventItemSet = new HashSet<ParcelableLoadEventItem>();
	 /**
	  * Full asset and product objects picked from search results, kept so that load list rows for
	  * items with no work order can be drawn; a click adds an entry each time, and lookups take
	  * the first one with a matching id.
	  */
	 private List<ParcelableInstalledProduct> freeLoadAssetList = new ArrayList<ParcelableInstalledProduct>();
	 private List<ParcelableProduct> freeLoadProductList = new ArrayList<ParcelableProduct>();
	 /**
	  * The last server search result shown in the search panel.
	  */
	 private List<ParcelableLoadEventItem> searchResultList = new ArrayList<ParcelableLoadEventItem>();
	 /**
	  * Items ticked in the search panel but not yet committed; Done merges them into
	  * loadEventItemSet and Cancel throws them away.
	  */
	 private Set<ParcelableLoadEventItem> searchLoadItemList = new HashSet<ParcelableLoadEventItem>();
	 
	 private EditText searchText;
	 private ImageView searchIcon;
	 private ImageView scanLoadIcon;
	 private ImageView searchLoadIcon;
	 private ImageView rapidScanIcon;
	 private Button loadButton;
	 private LinearLayout searchLayout;
	 private LinearLayout loadSearchLayout;
	 private LinearLayout searchResultLayout;
	 /**
	  * Tells the quantity dialog's Done button whether to update the search panel selection or
	  * loadEventItemSet.
	  */
	 private boolean inSearchListPanel = false;
	 /**
	  * Holds the event while the form screen is open, so onActivityResult can attach the filled
	  * form id and send it.
	  */
	 private ParcelableLoadEvent loadEvent;
	 private List<ParcelableRecipient> recipientList;
	 private String tokenId;
	 private String loadScan;
	 private LinearLayout tagNotFoundLayout;
	 /**
	  * Codes found neither locally nor on the server; when not empty they are shown in the
	  * underlined banner above the load list.
	  */
	 protected Set<String> tagListNotFound = new HashSet<String>();
	 private TextView tagsNotFoundText;
	 /**
	  * For a single scan, the last code sent to the server, so it can be reported if the server
	  * finds nothing; for a rapid scan, the codes gathered so far, each followed by ";".
	  */
	 private String scanContent = "";
	 private boolean rapidScan = false;
	 /**
	  * Codes a multi-scan could not match locally; the multi-tag server reply is compared against
	  * them to work out which codes were not found at all.
	  */
	 protected Set<String> tagsNotFoundLocally = new HashSet<String>();
	
	 
     @Override
	    public void createUI() {
    	 // layoutId and title are set before setContentView; after it, all the view lookups below
    	 // depend on that layout.
    	 layoutId = R.layout.load_event;
    	 RalmeToAndroidApplication utils = (RalmeToAndroidApplication) getApplication();
    	 workOrdersTitle = getResources().getString(R.string.load_event_list_title);  
    	 Bundle bundle = getIntent().getExtras();
    	 if (bundle != null) {
    		 // A checklist item in the extras means the caller expects a result; its check list
    		 // item result is read along with it.
    		 if (bundle.containsKey("checkListItem")) { 
    			 checkListItem = (ParcelableCheckListItem)bundle.getParcelable("checkListItem");
    			 checkListItemResult = (ParcelableCheckListItemResult)bundle.getParcelable("checkListItemResult");
    		 }
    		 if (bundle.containsKey("loadEventUserId")) {
    			 loadEventUserId = bundle.getLong("loadEventUserId");
    		 }
    		 
    	 }
    	 // A missing or non-positive user id in the extras falls back to the logged-in user.
    	 if (loadEventUserId <= 0) {
    		 loadEventUserId =   utils.getLoggedInUserId(); 
    	 }
    	 RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
    	 title =  workOrdersTitle;
    	 setContentView(layoutId);
    	 // Empty event so loadEvent is never null before the first send.
    	 loadEvent = new ParcelableLoadEvent();
    	 tokenId = app.getTokenId();
    	 searchResultScrollView = (RelativeLayout)findViewById(R.id.search_result_scroll);
    	 loadItemListScrollView = (RelativeLayout)findViewById(R.id.load_list_scroll);
    	 loadItemLayout = (LinearLayout) findViewById(R.id.load_list_layout);
    	 searchResultLayout = (LinearLayout) findViewById(R.id.search_result_layout);
    	 
    	 searchIcon = (ImageView)findViewById(R.id.search_product);
    	 searchText = (EditText)findViewById(R.id.search_product_string);
    	 loadButton = (Button)findViewById(R.id.button_load);
    	 cancelButton = (Button)findViewById(R.id.button_cancel);
    	 doneButton = (Button)findViewById(R.id.button_result_add);
    	 resultCancelButton = (Button)findViewById(R.id.button_result_cancel);
    	 searchLayout = (LinearLayout)findViewById(R.id.search_scan_layout);
    	 loadSearchLayout= (LinearLayout)findViewById(R.id.load_search_layout);
    	 tagsNotFoundText = (TextView)findViewById(R.id.tags_not_found);
    	 
    	 searchIcon = (ImageView)findViewById(R.id.search_product);
    	 scanLoadIcon = (ImageView)findViewById(R.id.load_scan_product);
    	 searchLoadIcon = (ImageView)findViewById(R.id.load_search_product);
    	 loadHeaderText  = (TextView)findViewById(R.id.load_event_list_header);
    	 rapidScanIcon = (ImageView)findViewById(R.id.load_rapid_scan_product);
    	 tagNotFoundLayout = (LinearLayout)findViewById(R.id.tag_not_found_layout);
    	 loadEventSearchText = (EditText)findViewById(R.id.load_event_search_text);
   // Only these two client ids get the typed search field in place of the header text; every other
   // client sees the selected-item count header.
   if (app.getClientId() == 9689 || app.getClientId() == 1) {
    	 loadEventSearchText.setVisibility(View.VISIBLE);
    	 loadHeaderText.setVisibility(View.GONE);
    	 loadEventSearchText.addTextChangedListener(new TextWatcher() {
		        public void afterTextChanged(Editable s) {
		        	String content = loadEventSearchText.getText().toString();
		        	// Lookups start only once the text ends with the Enter that closes a typed or
		        	// wedge-scanned code and has five or more non-blank characters, so the whole
		        	// code is looked up once, not each part of it on the way.
		        	if (content != null && content.endsWith("\n") && content.trim().length() > 4) {
		        		// Trimming strips the closing newline and surrounding spaces before
		        		// matching.
		        		content = content.trim();
		        		// A local match has already updated loadEventItemSet, so the field is
		        		// cleared and the list redrawn. Otherwise the code is kept in scanContent,
		        		// so it can be listed as not found, and is sent to the server.
		        		if (!scanLoadItem(content)) {
				                     scanContent = content;
				                     scanLoadItemFromServer(content);
				               } else {
				            	  loadEventSearchText.setText("");
				                  updateLoadItemList(false);
				               }
		        	}
		        }
		        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		        }
		        public void onTextChanged(CharSequence s, int start, int before,int count) {
		        }       
		    });
} else {
	
	loadEventSearchText.setVisibility(View.GONE);
	loadHeaderText.setVisibility(View.VISIBLE);
   }
   
    	 if (workOrderItemsFlag)  {
    		 // Asks for up to 40 work orders assigned to the load event user for the current time,
    		 // searched on the server rather than locally; the reply arrives in updateFields.
    		 search = new ParcelableWorkOrderSearch();
    		 search.setRowCount(40);
    		 search.setAssignedToId(loadEventUserId);
    		 search.setAssignedDate(System.currentTimeMillis());
    		 search.setLocalSearch(false);
    		 getWorkOrderList(search);
    	 } else {
    		 // With no work order query the last stored result is drawn right away.
    		 updateFields(queryResult);
    	 }
    	 useNaturalOrientation = true;
	 }
    
     /**
      * Sends the work order search off the UI thread; the list arrives in updateFields as
      * QUERY_GET_WORK_ORDER_LIST.
      */
     private void getWorkOrderList(ParcelableWorkOrderSearch search) {
 		BaseAsyncTask task = new BaseAsyncTask(this);
 		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST);
 		queryRequestDTO.addAttribute("workOrderSearch", search);
 		task.execute(queryRequestDTO);

 	}
     
     /**
      * Free-text search; the reply always opens the search panel so the user can tick items.
      */
     private void searchLoadItem(String key) {
  		BaseAsyncTask task = new BaseAsyncTask(this);
  		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_LOAD_ITEM);
  		queryRequestDTO.addAttribute("searchString", key);
  		task.execute(queryRequestDTO);

  	}
     
     /**
      * Same search string as searchLoadItem but a scan query type: updateFields adds a single
      * match straight to the load and shows the panel only for several matches.
      */
     private void scanLoadItemFromServer(String key) {
   		BaseAsyncTask task = new BaseAsyncTask(this);
   		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_LOAD_ITEM);
   		queryRequestDTO.addAttribute("searchString", key);
   		task.execute(queryRequestDTO);

   	}
     
    /**
     * Joins the codes into one string with a trailing ";", for example {A, B} becomes "A;B;" in
     * the set's iteration order; the reply is handled under QUERY_SCAN_MULTIPLE_LOAD_ITEM.
     */
    private void scanMultipleTagsFromServer(Set<String> searchStrings) {
    	Log.e("MobiDebug", "Searching for multiple tags " + searchStrings);
   		BaseAsyncTask task = new BaseAsyncTask(this);
   		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_MULTIPLE_LOAD_ITEM);
   		StringBuilder temp = new StringBuilder();
   		for (String searchString : searchStrings) {
   			temp.append(searchString);
   			temp.append(";");
   		}
   		queryRequestDTO.addAttribute("searchString", temp.toString());
   		task.execute(queryRequestDTO);

   	}
     
     private void querySendLoadEvent(ParcelableLoadEvent loadEvent) {
    		BaseAsyncTask task = new BaseAsyncTask(this);
    		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEND_LOAD_EVENT);
    		queryRequestDTO.addAttribute("loadEvent", loadEvent);
    		task.execute(queryRequestDTO);

    	}
     
     /**
      * With a load event form id above zero the event is parked in the loadEvent field and the
      * form screen opened; onActivityResult sends it with the filled form id. Without one it is
      * sent at once.
      */
     private void sendLoadEvent(ParcelableLoadEvent loadEvent) {
    	 RalmeToAndroidApplication app = (RalmeToAndroidApplication)this.getApplication();
    	 Log.e("MobiDebug", " app loadEventMobiformId " + app.getLoadEventMobiformId());
    	 if (app.getLoadEventMobiformId() > 0)  {
    		 this.loadEvent = loadEvent;
    		 Intent intent = new Intent(this, FormEditActivity.class);
				intent.putExtra("formId", app.getLoadEventMobiformId());
				intent.putExtra("loadEventFormFlag", true);
				this.startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
    	 } else {
    		 querySendLoadEvent(loadEvent);
    	 }
     }
    
     

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		RalmeToAndroidApplication app = (RalmeToAndroidApplication)this.getApplication();

		// Work orders replace the previous list and the screen is redrawn with its click handlers
		// rewired.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST) {
			this.queryResult = queryResult;
			workOrders = ((ListQueryResultsDTO)queryResult).getList(); 
			update(false);
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_LOAD_ITEM) {
			this.queryResult = queryResult;
			searchResultList = ((ListQueryResultsDTO)queryResult).getList();
			updateSearchResultList();
		} 
		else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SCAN_LOAD_ITEM) {
			this.queryResult = queryResult;
			List<ParcelableLoadEventItem> resultList = ((ListQueryResultsDTO)queryResult).getList();
			if (resultList != null && resultList.size() > 0) {
				if (resultList.size() == 1) { //found the item matching the exact scan code
					ParcelableLoadEventItem loadEventItem = resultList.get(0);
					boolean found = false;
					// A product goes to the first part with that product id whose picked-up count
					// is below the recommended count, which rises by one; for example 1 of 3
					// picked becomes 2. The break only leaves the part loop, so later work orders
					// are still checked.
					if (RalmeToEntityType.PRODUCT.getId() == loadEventItem.getEntityTypeId()) {
						if (workOrders!= null && workOrders.size() > 0) {
							for (ParcelableWorkOrder workOrder : workOrders) {
								if (workOrder.getWorkOrderPartList() != null && workOrder.getWorkOrderPartList().size() > 0) {
									for (ParcelableWorkOrderPart workOrderPart : workOrder.getWorkOrderPartList()) {
										if (workOrderPart.getProductId() == loadEventItem.getEntityId()) {
											int qty = (int) workOrderPart.getQuantityPickedUp();
											if (qty < workOrderPart.getQuantityRecomended()) {
												qty = qty + 1;
												workOrderPart.setQuantityPickedUp(qty);
												if (workOrderPart.getQuantityPickedUp() == workOrderPart.getQuantityRecomended()) {
													workOrderPart.setWorkOrderPartStatusTypeId(2);
												} else {
													workOrderPart.setWorkOrderPartStatusTypeId(2);
												}
												ParcelableLoadEventItem lei = convertToLoadEventItem(workOrderPart, workOrder.getWorkOrderId());
												loadEventItemSet.add(lei);
												found = true;
												break;
											}
										}
 									}
								}
							}
						}
					} else if (RalmeToEntityType.ASSET.getId() == loadEventItem.getEntityTypeId()
							|| RalmeToEntityType.ASSET_PRODUCT_TYPE.getId() == loadEventItem.getEntityTypeId() ) {
						//find work order to which the asset belongs and then find the asset product type to which the asset belongs
						//add the asset to the load event item asset list so that we can show
						if (workOrders!= null && workOrders.size() > 0) {
							for (ParcelableWorkOrder workOrder : workOrders) {
								if (workOrder.getAssetList() != null && workOrder.getAssetList().size() > 0) {
									for (ParcelableInstalledProduct asset : workOrder.getAssetList()) {
										if (asset.getInstalledProductId() == loadEventItem.getAsset().getInstalledProductId()) {
											ParcelableLoadEventItem lei1 = convertToLoadEventItem(asset, workOrder.getWorkOrderId());
											loadEventItemSet.add(lei1);
											found = true;
											break;
										}
									}
								}
								if (!found) {
									if (workOrder.getAssetProductTypeList() != null && workOrder.getAssetProductTypeList().size() > 0) {
										for (ParcelableAssetProductType assetProductType : workOrder.getAssetProductTypeList()) {
											if (assetProductType.getProductId() == loadEventItem.getAsset().getAssetProductTypeId()) {
												ParcelableLoadEventItem lei1 = convertToLoadEventItem(assetProductType, workOrder.getWorkOrderId());
												// Copies the quantity, serials and asset list
												// already saved for this type before the scanned
												// asset is added to it.
												updateLoadEventItem(lei1);
												lei1.addAsset(loadEventItem.getEntityId());
												loadEventItemSet.add(lei1);
												found = true;
												break;
											}
										}
									}
								}
							}
						}
						
						
					}
					
					// Nothing on a work order matched, so the server item is loaded on its own
					// with a quantity of at least 1.
					if (!found) {
					if (loadEventItem.getQty() <= 0) {
						loadEventItem.setQty(1);
					}	
					
					loadEventItemSet.add(loadEventItem);
					loadEventSearchText.setText("");
					}
					updateLoadItemList(false);
				} else {
					searchResultList = resultList;
					loadEventSearchText.setText("");
					updateSearchResultList();
					Toast.makeText(this, getResources().getString(R.string.more_than_one_item_found_for_scan), Toast.LENGTH_LONG).show();
				}
			} else {
				// scanContent holds the code sent by the last single scan, so it is the one
				// reported as not found.
				tagListNotFound.add(scanContent);
				loadEventSearchText.setText("");
				updateLoadItemList(false);
			}
			
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SCAN_MULTIPLE_LOAD_ITEM) {
			this.queryResult = queryResult;
			// The not-found list is rebuilt from scratch on each multi-tag reply.
			tagListNotFound.clear();
			List<ParcelableLoadEventItem> resultList = ((ListQueryResultsDTO)queryResult).getList();
			Set<String> tags = new HashSet<String>();
			if (resultList != null && resultList.size() > 0) {
				for (ParcelableLoadEventItem loadEventItem : resultList) {
					Log.e("MobiDebug", "tagListNotFound adding " + loadEventItem);
					boolean found = false;
					// workOrders is read without a null check here, and each result's getAsset is
					// read, so this reply expects loaded work orders and asset results.
					for (ParcelableWorkOrder workOrder : workOrders) {
						if (workOrder.getAssetProductTypeList() != null && workOrder.getAssetProductTypeList().size() > 0) {
							for (ParcelableAssetProductType assetProductType : workOrder.getAssetProductTypeList()) {
								// A result whose asset type matches a work order asset product
								// type is attached to that type, the same way as a single scan;
								// otherwise it is loaded as a free item below.
								if (assetProductType.getProductId() == loadEventItem.getAsset().getAssetProductTypeId()) {
									ParcelableLoadEventItem lei1 = convertToLoadEventItem(assetProductType, workOrder.getWorkOrderId());
									updateLoadEventItem(lei1);
									lei1.addAsset(loadEventItem.getEntityId());
									loadEventItemSet.add(lei1);
									found = true;
									// tags collects the locally unmatched codes that the server
									// did resolve.
									if (loadEventItem.getScanCode() != null && tagsNotFoundLocally.contains(loadEventItem.getScanCode())) {
										tags.add(loadEventItem.getScanCode());
									}
									break;
								}
							}
						}
					}
					if (!found) {
						if (loadEventItem.getScanCode() != null && tagsNotFoundLocally.contains(loadEventItem.getScanCode())) {
							tags.add(loadEventItem.getScanCode());
						}
						loadEventItemSet.add(loadEventItem);
					}
				}
			} 
			//now we have to go thru the full list of tagsNotFoundLocally to identify tags
			//not found at all (not local and not server)
			for (String tagNotFoundLocally : tagsNotFoundLocally) {
				if (!tags.contains(tagNotFoundLocally)) {
					tagListNotFound.add(tagNotFoundLocally);
					Log.d("MobiDebug", "tagListNotFound adding " + tagNotFoundLocally);
				}
			}
			
			updateLoadItemList(false);
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS) {
			this.queryResult = queryResult;
			updateLoadItemList(scanMode);
		}
		
		 else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH) {
			 this.search =  (ParcelableWorkOrderSearch)((ObjectQueryResultsDTO)queryResult).getObj();
		}
		 else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEND_LOAD_EVENT) {
			 // On success a checklist caller also gets the new load event id, provided the server
			 // returned one above zero, and the screen closes; on failure it stays open so the
			 // user can retry.
			 ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO)queryResult;			
				if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
					Toast.makeText(this, getResources().getString(R.string.successful_load_event_message), Toast.LENGTH_LONG).show();
					if (checkListItem != null) {
						Intent resultIntent = new Intent();
						setResult(RESULT_OK, resultIntent);
						resultIntent.putExtra("checkListItem", checkListItem);
						if (checkListItemResult != null) {
							ParcelableLoadEvent loadEvent = (ParcelableLoadEvent)objectQueryResultsDTO.getObj();
							if (loadEvent != null && loadEvent.getLoadEventId() > 0) {
								checkListItemResult.setResultEntityTypeId(RalmeToEntityType.LOAD_EVENT.getId());
								checkListItemResult.setResultEntityId(loadEvent.getLoadEventId());
								resultIntent.putExtra("checkListItemResult", checkListItemResult);
							}
						}
					}
					finish();
				} else {
					Toast.makeText(this, getResources().getString(R.string.failed_load_event_message), Toast.LENGTH_LONG).show();
				}
		 }  else {
	  // Any other query type redraws the whole screen.
	  update(scanMode);
	}
		// Only slot 0 is filled here, with the RFID reader entry that leads to onActivityResult
		// with SCAN_RFID.
		actionMenuItems = new ActionMenuItem[7];
		actionMenuItems[0] = new ActionMenuItem(
				this.getDrawableId("nav_rfid_over", R.drawable.nav_rfid_over),
				PrivateLabelConstantsBO.RFID.getName(),
				R.string.icon_text_rfid_scan, 
				new View.OnClickListener() {
					public void onClick(View v) {
						goToRfidReader(SCAN_RFID);
					}
				});
		createActionMenu();
	}
	      
	    	  
	      /**
	       * Rewires the four search and scan icons, then draws the load list; scan decides whether
	       * the scanner reopens afterwards.
	       */
	      public void update(boolean scan) {
	    	  searchIcon.setOnClickListener(new View.OnClickListener() {
		             public void onClick(View v) {
		            	  String key = searchText.getText().toString();
		            	   searchLoadItem(key);
		             }
		          });
	    	  
	    	  // A single scan clears rapid mode and any gathered codes before the scanner opens.
	    	  scanLoadIcon.setOnClickListener(new View.OnClickListener() {
	                 public void onClick(View v) {
	                     rapidScan = false;
	                     scanContent = "";
	                     scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
	                 }
	              });
	    	  
	    	  // A rapid scan starts with an empty scanContent; each returned code is appended to
	    	  // it and the scanner reopens until the user backs out.
	    	  rapidScanIcon.setOnClickListener(new View.OnClickListener() {
	                 public void onClick(View v) {
	                     rapidScan = true;
	                     scanContent = "";
	                     scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
	                 }
	              });
	       
	    	  
	    	  // Reopens the search panel with the last results; it sends no new query.
	    	  searchLoadIcon.setOnClickListener(new View.OnClickListener() {
	                 public void onClick(View v) {
	                	 updateSearchResultList();
	                 }
	              });       
	    	  updateLoadItemList(scan);
	      }
	      
	      /**
	       * Swaps the load list for the search panel and rebuilds the panel from searchResultList,
	       * with each row's ticked state taken from searchLoadItemList.
	       */
	      public void updateSearchResultList() {
	    	  loadItemListScrollView.setVisibility(View.GONE);
	    	  loadSearchLayout.setVisibility(View.GONE);
	    	  searchResultScrollView.setVisibility(View.VISIBLE);
	    	  searchLayout.setVisibility(View.VISIBLE);
	    	  inSearchListPanel = true;
	          doneButton.setOnClickListener(new View.OnClickListener() {
	             public void onClick(View scanView) { 
	            	       if (searchLoadItemList != null && !searchLoadItemList.isEmpty()) {
	            	    	   // After a tap on an asset product type, ticked assets of that type
	            	    	   // are attached to it up to its quantity. For a quantity of 2 and
	            	    	   // three matching assets ticked, two are attached and the third is
	            	    	   // loaded as a separate asset.
	            	    	   if (currentAssetProductType != null) {
	            	    		   Log.e("MobiDebug", "currentAssetProductType is not null");
	            	    		   //this is to ensure that only maximum of qty for the asset product type are attached
	            	    		   int assetsFound = 0;
	            	    		   for (ParcelableLoadEventItem loadEventItem : searchLoadItemList) {
	            	    			   boolean added = false;
	   	            				 if (loadEventItem.getEntityTypeId() == RalmeToEntityType.ASSET.getId() && loadEventItem.getAsset() != null
		            	    					   && loadEventItem.getAsset().getAssetProductTypeId() == currentAssetProductType.getProductId()) {
	            	    				   Log.e("MobiDebug", "currentAssetProductType matches the asset");
	            	    				   if (assetsFound < currentAssetProductType.getQty() ) {	
	            	    					   assetsFound++;
		            	    				   ParcelableLoadEventItem ltpt = convertToLoadEventItem(currentAssetProductType, currentAssetProductType.getWorkOrderId());
		            	    				   // Rebuilding the type item from the set keeps the
		            	    				   // assets attached by earlier passes, so each pass
		            	    				   // adds one more.
		            	    				   updateLoadEventItem(ltpt); //this will get qty and serial no
		            	    				   if (ltpt.getAssetListSelectedForAssetProductType() != null) {
		            	    					   Log.e("MobiDebug", "asset list so far " + ltpt.getAssetListSelectedForAssetProductType().size());
		            	    				   }
		            	    				   if (ltpt != null) {
		            	    				      ltpt.addAsset(loadEventItem.getEntityId());
		            	    				   }
			            	    			  loadEventItemSet.add(ltpt);
	            	    					   added = true;
	            	    				  }
	            	    			   }
	            	    			   if (!added) {
	                    	    			 ParcelableLoadEventItem sli = new ParcelableLoadEventItem();
	                    	    			 sli.setEntityId(loadEventItem.getEntityId());
	                    	    			 sli.setEntityId(loadEventItem.getEntityTypeId());
	                    	    			 sli.setQty(loadEventItem.getQty());
	                    	    			 sli.setSerialNumbers(loadEventItem.getSerialNumbers());
	                    	    			 loadEventItemSet.add(loadEventItem); 
	            	    			   }
	            	    		   }
	            	    		   // Cleared so a later Done takes the plain path.
	            	    		   currentAssetProductType = null;
	            	    		   
	            	    	   } else {
	            	    		   
	            	    		   for (ParcelableLoadEventItem loadEventItem : searchLoadItemList) {
	            	    			   //note: the result may contain duplicate product items
	                    	    	    //but if we have the previous added item in the set it will be replaced too
	                    	    	   //because of the equals
	                    	    	   ParcelableLoadEventItem sli = new ParcelableLoadEventItem();
	                    	    	   sli.setEntityId(loadEventItem.getEntityId());
	                    	    	   sli.setEntityId(loadEventItem.getEntityTypeId());
	                    	    	   sli.setQty(loadEventItem.getQty());
	                    	    	   sli.setSerialNumbers(loadEventItem.getSerialNumbers());
	                    	    	   loadEventItemSet.add(loadEventItem);           	    			   
	            	    		   } 
	                    	      
	            	    	   }
	            	    	   // The ticks are cleared only once merged, and the view returns to
	            	    	   // the load list.
	            	    	   searchLoadItemList.clear();
	            	    	   updateLoadItemList(false);
	            	       } else {
	            	    	   Toast.makeText(OldLoadEventActivity.this, getResources().getString(R.string.no_items_found_to_add), Toast.LENGTH_SHORT).show();
	            	       }
	            	    }
	             });
	         
	         // Cancel throws away the ticks and returns to the load list without changing
	         // loadEventItemSet.
	         resultCancelButton.setOnClickListener(new View.OnClickListener() {
	             public void onClick(View cancelView) {
	            	 //bring back to the Load Item list
	            	 searchLoadItemList.clear();
	         		 updateLoadItemList(false);
	                
	             }
	        });
	         // The panel is rebuilt from scratch each time, and i numbers the rows in drawing
	         // order.
	         searchResultLayout.removeAllViews();
	         
	         
		      if (searchResultList != null) {
		    	  Log.e("MobiDebug", "SearchResultList size " + searchResultList.size());
		    	  int i = 0;
		         for (ParcelableLoadEventItem loadEventItem : searchResultList) {
					if (loadEventItem.getEntityTypeId() == RalmeToEntityType.ASSET.getId()) {
						final   ParcelableInstalledProduct asset =  loadEventItem.getAsset(); 
						// Work order id 0 marks a search result as not tied to a work order, so
						// the load list draws it in the free item section.
						final ParcelableLoadEventItem loadEventItemAsset = convertToLoadEventItem(asset, 0); //0 since we are not working with workOrder
						Log.e("MobiDebug", "Creating search result asset view " + asset.getName());
						boolean checked = false;
						  if (searchLoadItemList.contains(loadEventItemAsset)) {
							  checked = true;
						  } 
						  View.OnClickListener  listener   =   new View.OnClickListener() {
								public void onClick(View v) {
									// A tap toggles the tick; on tick the asset is also kept in
									// freeLoadAssetList so the load list can draw it after Done.
									if (!searchLoadItemList.contains(loadEventItemAsset)) {
										searchLoadItemList.add(loadEventItemAsset);
										freeLoadAssetList.add(asset);
									} else {
										searchLoadItemList.remove(loadEventItemAsset);
									}
									updateSearchResultList();
								}
							};

						  LoadItemViewUtil.createAssetView(asset, searchResultLayout, this, listener, listener, 
								  checked, i, true, null, null );
				          i++;
					} else if (loadEventItem.getEntityTypeId() == RalmeToEntityType.PRODUCT.getId()){
						final   ParcelableProduct product =  loadEventItem.getProduct();
						ParcelableLoadEventItem loadEventItemFinal = convertToLoadEventItem(product); 
						boolean checked = false;
						// An already ticked product row shows the ticked copy, which carries the
						// quantity chosen in the dialog, not a fresh quantity of 1.
						if (searchLoadItemList.contains(loadEventItemFinal)) {
							
							for (ParcelableLoadEventItem loadEventItemTemp : searchLoadItemList) {
								if (loadEventItemTemp.equals(loadEventItemFinal)) {
									loadEventItemFinal = loadEventItemTemp;
								}
							}
							checked = true;
						 } 
						  
						final ParcelableLoadEventItem 	ilei = loadEventItemFinal;
						 View.OnClickListener  listener   =   new View.OnClickListener() {
								// Product rows do not toggle; the tap opens the quantity dialog,
								// whose Done puts the item in searchLoadItemList.
								public void onClick(View v) {
									currentLoadEventItem = ilei;
									showDialog(PRODUCT_ADD_QTY_DIALOG_ID);
									freeLoadProductList.add(product);
								}
							};

						  LoadItemViewUtil.createProductView(product, searchResultLayout, this, listener, 
								  checked, i, true, loadEventItemFinal,drawableManager, tokenId, false);
				           i++;
						
					}				
				}	
		        // While scanMode is on, the scanner reopens after each redraw.
		        if (scanMode) {
		        	scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
		        }
		      }
	    	  
	      }
	      
	      /**
	       * Shows the load list, rewires Load and Cancel, draws the not-found banner, then draws
	       * each work order's items followed by the free items kept in loadEventItemSet.
	       */
	      public void updateLoadItemList(boolean scan) {
	    	  loadItemListScrollView.setVisibility(View.VISIBLE);
		      loadSearchLayout.setVisibility(View.VISIBLE);
		      searchResultScrollView.setVisibility(View.GONE);
		      searchLayout.setVisibility(View.GONE);
		      inSearchListPanel = false;
	    	  updateTitle(getResources().getString(R.string.select_items_for_load));
	    	  // Load builds a new event (type 1, current time, load event user) from every
	    	  // selected item; with nothing selected it only shows a message.
	    	  loadButton.setOnClickListener(new View.OnClickListener() {
	             public void onClick(View scanView) { 
	            	      if (loadEventItemSet != null && !loadEventItemSet.isEmpty()) {
	            	    	   ParcelableLoadEvent loadEvent = new ParcelableLoadEvent();
	            	    	   loadEvent.setLoadEventDate(System.currentTimeMillis());
	            	    	   loadEvent.setLoadEventTypeId(1);
	            	    	   loadEvent.setLoadEventUserId(loadEventUserId);
	            	    	   loadEvent.getLoadEventItemList().addAll(loadEventItemSet);
	            	    	   sendLoadEvent(loadEvent);
	            	       } else {
	            	    	   Toast.makeText(OldLoadEventActivity.this, getResources().getString(R.string.no_load_items_found), Toast.LENGTH_SHORT).show();
	            	       }
	            	    }
	             });
	         
	          cancelButton.setOnClickListener(new View.OnClickListener() {
	             public void onClick(View cancelView) {
	            	 OldLoadEventActivity.this.finish();
	                
	             }
	        });
	      int j = 0;
	      loadItemLayout.removeAllViews();
	      // The not-found codes are joined with spaces, cut to 40 characters by
	      // StringUtil.shortenString and underlined; a tap opens the full list in
	      // showTagsNotFoundDialog.
	      if (tagListNotFound != null && !tagListNotFound.isEmpty()) {
	    	tagNotFoundLayout.setVisibility(View.VISIBLE);
	    	StringBuilder contents = new StringBuilder();
	    	for (String tagContent : tagListNotFound) {
	    		contents.append(tagContent + " ");
	    	}
	    	String temp = contents.toString();
	    	String shortContent = StringUtil.shortenString(temp, 40);
			SpannableString content = new SpannableString(shortContent);
			Log.e("MobiDebug", " tagsNotFound content " + shortContent);
			content.setSpan(new UnderlineSpan(), 0, shortContent.length(), 0);
	    	tagsNotFoundText.setText(content);
	    	tagsNotFoundText.setMovementMethod(LinkMovementMethod.getInstance());
	    	tagsNotFoundText.setOnClickListener(new View.OnClickListener() {
	             public void onClick(View cancelView) {
	            	 showTagsNotFoundDialog();
	             }
	        });
	      } else {
		    	tagNotFoundLayout.setVisibility(View.GONE);
		      }
	    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 	
	    // j numbers each drawn row for the view helpers; k counts work order rows already in the
	    // selection.
	    int k = 0;
        if (workOrders != null) {
		    // Work orders are drawn from last to first.
		    for (int m = workOrders.size()-1; m >= 0; m--){
		    	ParcelableWorkOrder workOrder = workOrders.get(m);
		    	
		    	boolean metaProducts = false;
		    	boolean regularProducts = false;
		    	boolean assets = false;
		    	List<ParcelableInstalledProduct>  assetList = new ArrayList<ParcelableInstalledProduct>();
		    	List<ParcelableDeliveryItem> deliveryItemList = new ArrayList<ParcelableDeliveryItem>();
                List<ParcelableWorkOrderPart> workOrderPartList = new ArrayList<ParcelableWorkOrderPart>();
                List<ParcelableAssetProductType> assetProductTypeList = new ArrayList<ParcelableAssetProductType>();
                //pick up assets for load
                if (assetFlag) {
		    	if (workOrder.getAssetList() != null && workOrder.getAssetList().size() > 0) {
		    		
		    	   for (ParcelableInstalledProduct installedProduct: workOrder.getAssetList() ) {
		    		   // Only assets with work order asset status 1 are listed, the same status
		    		   // scanLoadItem requires when matching an asset by its codes.
		    		   if (installedProduct.getWorkOrderAssetStatusTypeId() == 1) {
		    			   assetList.add(installedProduct);
		    			   assets = true;
		    		   }
		    	   }
		    	
		    	}
		    	
		    	//pick up asset product types for load
		    	
		    	if (workOrder.getAssetProductTypeList() != null && workOrder.getAssetProductTypeList().size() > 0) {
		    		for (ParcelableAssetProductType assetProductType : workOrder.getAssetProductTypeList()) {
		    			assetProductTypeList.add(assetProductType);
		    			assets = true;
		    		}
		    	}
            }
		    if (deliveryItemsFlag) {
		    	if (workOrder.getDeliveryItemList() != null && workOrder.getDeliveryItemList().size() > 0) {
                      for (ParcelableDeliveryItem deliveryItem : workOrder.getDeliveryItemList()) {
                    		  deliveryItemList.add(deliveryItem);
                    		  metaProducts = true;
                      }         
                  }
		    }
            if (partsFlag) {
		    	if (workOrder.getWorkOrderPartList() != null && workOrder.getWorkOrderPartList().size() > 0) {
                   for (ParcelableWorkOrderPart workOrderPart : workOrder.getWorkOrderPartList()) {
                   		workOrderPartList.add(workOrderPart);
                        regularProducts = true;
                   }
                }
            }
               
		    	// A work order gets a header, its rows and a closing line only if it has something
		    	// to load.
		    	if (metaProducts || regularProducts || assets) {
				   View linearLayout  = inflater.inflate(R.layout.delivery_list_work_order_name, loadItemLayout, false);
				   TextView serviceOrderTextView = (TextView)linearLayout.findViewById(R.id.delivery_wo_name_view);	
			       serviceOrderTextView.setText(getResources().getString(R.string.wo_short_abbrev) + " " + workOrder.getDisplayNumber());	
			       linearLayout.setClickable(true);
			       loadItemLayout.addView(linearLayout);
			       View lineView = inflater.inflate(R.layout.line_view, loadItemLayout, false);
			       loadItemLayout.addView(lineView);
		
		    		  for (ParcelableInstalledProduct ipc : assetList ) {
		    			  final ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(ipc, workOrder.getWorkOrderId());
		    			  // updateLoadEventItem reports whether the row is selected and copies the
		    			  // saved quantity and serials onto the new item, so the row shows what
		    			  // the user chose.
		    			  boolean checked = updateLoadEventItem(loadEventItem); //qty, sn	  
		    			  if (checked) {
		    				  k++;
		    			  }
		    			  View.OnClickListener listener = new View.OnClickListener() {
								public void onClick(View v) {
									if (!loadEventItemSet.contains(loadEventItem)) {
										loadEventItemSet.add(loadEventItem);
									} else {
										loadEventItemSet.remove(loadEventItem);
									}
									updateLoadItemList(false);
								}
							};
		    			  LoadItemViewUtil.createAssetView(ipc, loadItemLayout, this, listener, listener, checked, j , false, null, null);
				          j++;
		    		  	
		    		 }

			    		  for (final ParcelableDeliveryItem deliveryItem : deliveryItemList ) {
			    			  final ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(deliveryItem, workOrder.getWorkOrderId());
			    			  boolean checked = updateLoadEventItem(loadEventItem);	
			    			  if (checked) {
			    				  k++;
			    			  }
			    			  final ParcelableWorkOrder workOrder1 = workOrder;
			    			  View.OnClickListener listener = new View.OnClickListener() {
									public void onClick(View v) {
										if (!loadEventItemSet.contains(loadEventItem)) {
											// A single-unit delivery item is selected at once;
											// larger ones open the edit dialog, which is removed
											// first so onCreateDialog builds it again for this
											// item and not reuse the one Activity kept for the id.
											if (deliveryItem.getQuantity() == 1) {
												loadEventItemSet.add(loadEventItem);
												updateLoadItemList(false);
											} else {
												currentDeliveryItem = deliveryItem;
												currentWorkOrderPart = null;
												currentWorkOrder = workOrder1;
												removeEditDeliveryItemDialog();
												showDialog(EDIT_DELIVERY_ITEM_DIALOG_ID);
											}
										} else {
											loadEventItemSet.remove(loadEventItem);
											updateLoadItemList(false);
										}
									}
								};
						
			    				 LoadItemViewUtil.createDeliveryItemView(deliveryItem, loadItemLayout, this, listener, 
			    						 checked, true, j, loadEventItem ,true);
			    				 j++; 
			    		  	
			    		 }
		    	
		       	    for (final ParcelableWorkOrderPart workOrderPart : workOrderPartList) {
		       	    	final ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(workOrderPart, workOrder.getWorkOrderId());
		       	    	boolean checked = updateLoadEventItem(loadEventItem);	
		       	    	if (checked) {
		       	    		k++;
		       	    	}
		       	    	final ParcelableWorkOrder workOrder1 = workOrder;
		       	    	View.OnClickListener listener = new View.OnClickListener() {
							public void onClick(View v) {
								if (!loadEventItemSet.contains(loadEventItem)) {
									// A part with a recommended count of 1 is selected at once;
									// otherwise the quantity dialog opens with the recommended
									// count filled in.
									if ( workOrderPart.getQuantityRecomended() == 1) {
										loadEventItemSet.add(loadEventItem);
										updateLoadItemList(false);
									} else {
										currentWorkOrderPart = workOrderPart;
										currentDeliveryItem = null;
										currentWorkOrder = workOrder1;
										showDialog(PRODUCT_ADD_QTY_DIALOG_ID);
									}
								} else {
									loadEventItemSet.remove(loadEventItem);
									updateLoadItemList(false);
								}
							}
						};
						
		       	    	LoadItemViewUtil.createPartView(workOrderPart, loadItemLayout, this, listener, checked, true, j, loadEventItem, drawableManager, tokenId);
		       	      	 j++;
		       	    }
		       	
				       	    for (final ParcelableAssetProductType assetProductType : assetProductTypeList) {
				       	    	final ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(assetProductType, workOrder.getWorkOrderId());
				       	    	boolean checked = updateLoadEventItem(loadEventItem);	
				       	    	if (checked) {
				       	    		k++;
				       	    	}
				       	    	Log.e("MobiDebug", "assetProductType=" + assetProductType.getProductId() + " loaded " + checked);
				       	    	View.OnClickListener listener = new View.OnClickListener() {
									public void onClick(View v) {
										// An asset product type row starts a server search for
										// assets of that type; the panel's Done then attaches the
										// ticked assets to it through currentAssetProductType.
										currentAssetProductType = assetProductType;
										currentWorkOrderPart = null;
										currentDeliveryItem = null;
										searchLoadItem("assetProductType:" +  assetProductType.getProductId());
									}
								};
								
				       	    	LoadItemViewUtil.createAssetProductView(assetProductType, loadItemLayout, this, listener, checked, true, j, loadEventItem, null, null);
				       	      	 j++;
				       	    }
		       	
		    	   View endLineView = inflater.inflate(R.layout.line_view, loadItemLayout, false);
		           loadItemLayout.addView(endLineView);
		    	}
		       	
		          }
	           }
	          
	          // The header count adds k to the size of the whole selection.
	          int selectedCount = loadEventItemSet != null ? k + loadEventItemSet.size() : k;
	          loadHeaderText.setText(getResources().getString(R.string.load_items_selected) + " "   + Integer.toString(selectedCount));
	          
	            if (loadEventItemSet != null) {
	            	if (loadEventItemSet.size() > 0) {
	           		 View lineView = inflater.inflate(R.layout.line_view, loadItemLayout, false);
				       loadItemLayout.addView(lineView);
	            	}
	            	for (final ParcelableLoadEventItem loadEventItem : loadEventItemSet) {
	            		// Items with a work order id above zero were drawn under their work order;
	            		// only free items are drawn here, with a tap removing them.
	            		if (loadEventItem.getWorkOrderId() <= 0) { //work orders already being dealt with						
							Log.e("MobiDebug", "loading event item " + loadEventItem.getEntityTypeId() + " " + loadEventItem.getEntityId());
							if (loadEventItem.getEntityTypeId() == RalmeToEntityType.ASSET.getId()) {
								ParcelableInstalledProduct asset = null;
								if (freeLoadAssetList != null) {
									// The full asset comes from freeLoadAssetList if present, else
									// from the item itself; with neither, no row is drawn.
									for (ParcelableInstalledProduct assetLocal : freeLoadAssetList) {
										if (assetLocal.getInstalledProductId()  == loadEventItem.getEntityId() ) {
											asset = assetLocal;
											break;
						     		   }
					              }
								}
				     		   	if (asset == null && loadEventItem.getAsset() != null) {
				     		   	 asset =   loadEventItem.getAsset();
				     		   	}
				     		   if (asset != null ) {
				     		   	View.OnClickListener  listener   =   new View.OnClickListener() {
									public void onClick(View v) {
										loadEventItemSet.remove(loadEventItem);
										updateLoadItemList(false);
									}
								};

				     		   	LoadItemViewUtil.createAssetView(asset, loadItemLayout, this, listener, listener, true, j , false, null, null);
						      	j++;
				     		   }
				      } else if (loadEventItem.getEntityTypeId() == RalmeToEntityType.PRODUCT.getId()) {
				      	ParcelableProduct product = null;
				      	if (freeLoadProductList != null) {
							for (ParcelableProduct productLocal : freeLoadProductList) {
								if (productLocal.getProductId() == loadEventItem.getEntityId()) {
				     		   			 product = productLocal;
				     		   			 break;
				     		   	   }
						       }
				      	}
				     		   	if (product == null && loadEventItem.getProduct() != null ) {
				     		   			 product = loadEventItem.getProduct();
				     		   	}
				     		   if (product != null) {	
				     			// The row gets a new product object carrying the chosen quantity,
				     			// so the product kept in freeLoadProductList is not given that
				     			// quantity.
				     			ParcelableProduct parcelableProduct = new ParcelableProduct(product.convertToDto());
				     			parcelableProduct.setQty(loadEventItem.getQty());
				     			View.OnClickListener  listener   =   new View.OnClickListener() {
									public void onClick(View v) {
										loadEventItemSet.remove(loadEventItem);
										updateLoadItemList(false);
									}
								};
				     			
				     		   	LoadItemViewUtil.createProductView(parcelableProduct, loadItemLayout, this,  listener,  
				     		  				  true, j, false, loadEventItem,drawableManager, tokenId, false);
				     	   
						      	j++;
						      	
				     		   }
						     
	            		 }  else if (loadEventItem.getEntityTypeId() == RalmeToEntityType.ASSET_PRODUCT_TYPE.getId()) {
				     		  
				     		   	ParcelableProduct product = null;
					      	if (freeLoadProductList != null) {
								for (ParcelableProduct productLocal : freeLoadProductList) {
									if (loadEventItem.getAssetProductType() != null 
											&& productLocal.getProductId() == loadEventItem.getAssetProductType().getProductId()) {
					     		   			 product = productLocal;
					     		   			 break;
					     		   	   }
							       }
					      	}
					     		   	if (product == null && loadEventItem.getProduct() != null ) {
					     		   			 product = loadEventItem.getProduct();
					     		   	}
					     		   // A free asset product type row is drawn only when the item
					     		   // carries its asset product type.
					     		   if (loadEventItem.getAssetProductType() != null) {	
					     			View.OnClickListener  listener   =   new View.OnClickListener() {
										public void onClick(View v) {
											loadEventItemSet.remove(loadEventItem);
											updateLoadItemList(false);
										}
									};
					     			
					     		   	LoadItemViewUtil.createAssetProductView(loadEventItem.getAssetProductType(),loadItemLayout, this,  
					     		   			 listener,  true, false, j, loadEventItem, null, null);
					     		  
							      	j++;
							      	
					     		   }
							     
				            	} 
			            	} 
			            
		            	}
		             if (loadEventItemSet.size() > 0) {
			        	 View lineView = inflater.inflate(R.layout.line_view, loadItemLayout, false);
			       	      loadItemLayout.addView(lineView);
			        	  	 
			          }
		            
			        } 
	           
	            // Reopens the scanner after the redraw when the caller asked for continuous
	            // scanning.
	            if (scan) {
	        	      scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
	                 }
	      }
          
          
          
          /**
           * The entity id is the asset product type id with a quantity of 1; assets are attached
           * later with addAsset.
           */
          private ParcelableLoadEventItem convertToLoadEventItem(ParcelableAssetProductType assetProductType, long workOrderId) {
        	  ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
	          	     loadEventItem.setEntityId(assetProductType.getAssetProductTypeId()); //actully dealing with asset product type which will lead to the asset
	          	     loadEventItem.setWorkOrderId(workOrderId);
	          	     loadEventItem.setEntityTypeId(RalmeToEntityType.ASSET_PRODUCT_TYPE.getId());
	          	     loadEventItem.setQty(1);
	          	     return loadEventItem;
		  }
          
          /**
           * The scan id and serials come from the barcode tag, else from the serial number; an
           * asset with neither gets no scan id.
           */
          private ParcelableLoadEventItem convertToLoadEventItem(ParcelableInstalledProduct asset, long workOrderId) {
        	  ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
	          	     loadEventItem.setEntityId(asset.getInstalledProductId());
	          	     loadEventItem.setWorkOrderId(workOrderId);
	          	     loadEventItem.setEntityTypeId(RalmeToEntityType.ASSET.getId());
	          	   if (asset.getBarcodeTag() != null && !asset.getBarcodeTag().isEmpty()) {
	          	    	 loadEventItem.setScanId(asset.getBarcodeTag());
	          			 loadEventItem.setSerialNumbers(asset.getBarcodeTag());
	          		 } else if (asset.getSerialNumber() != null && !asset.getSerialNumber().isEmpty() ) {
	          			 loadEventItem.setScanId(asset.getSerialNumber());
	          			 loadEventItem.setSerialNumbers(asset.getSerialNumber());
	          		 }
	          	   loadEventItem.setQty(1);
	          	   loadEventItem.setAsset(asset);
	          	     return loadEventItem;
		  }
	            
	            /**
	             * Returns true when the set already holds an equal item, and then copies the
	             * quantity, serials and attached asset list from the set member with the same
	             * entity id, the last such member winning. With no equal item the argument is left
	             * as built.
	             */
	            public boolean updateLoadEventItem(ParcelableLoadEventItem loadEventItem ) {
	            	  if (loadEventItemSet.contains(loadEventItem)) {
	 	        		 for (ParcelableLoadEventItem loadEventItem1 : loadEventItemSet) {
	 	        			 if (loadEventItem1.getEntityId() == loadEventItem.getEntityId()) {
	 	        				loadEventItem.setQty(loadEventItem1.getQty());
	 	        				loadEventItem.setSerialNumbers(loadEventItem1.getSerialNumbers());
	 	        			loadEventItem.setAssetListSelectedForAssetProductType(loadEventItem1.getAssetListSelectedForAssetProductType());
	 	        			 }
	 	        		 }
	 	        		return true;
	            	  }
	            	return false;
	            }
	            
	            /**
	             * Starts with the delivery item's full serial list and a quantity of 1; callers
	             * replace both with what the user picked.
	             */
	            private ParcelableLoadEventItem convertToLoadEventItem(ParcelableDeliveryItem deliveryItem, long workOrderId) {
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
	           * Records the product id and the work order id passed in, with a quantity of 1; the
	           * caller sets the chosen quantity.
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
	           * No work order id is set, so the load list draws the item in the free item section.
	           */
	          private ParcelableLoadEventItem convertToLoadEventItem(ParcelableProduct product) {
		          	  ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
			          	     loadEventItem.setEntityId(product.getProductId());
			          	     loadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
			          	     loadEventItem.setProduct(product);
			          	     loadEventItem.setQty(1);
			          	     return loadEventItem;
	                }
	          
	          private void getUserList() {
	        		BaseAsyncTask task = new BaseAsyncTask(this);
	        		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
	        		task.execute(queryRequestDTO);

	          }
       
   
      @Override
      public void onActivityResult(int requestCode, int resultCode, Intent extras) {
    	      
    	  // Coming back from the work order details reloads the list with a local search.
    	  if (requestCode == WORKORDER_LIST_DETAILS) {
             search.setLocalSearch(true);
    		 getWorkOrderList(search);
    	 } else if (requestCode == LOAD_EVENT_MOBIFORM) {
				// The event parked by sendLoadEvent is sent only when the form screen returns OK
				// with extras; filledFormId defaults to 0.
				if (resultCode == RESULT_OK && extras.getExtras() != null) {
					long filledFormId = extras.getLongExtra("filledFormId", 0);
					if (loadEvent != null) {
						loadEvent.setFilledFormId(filledFormId);
						querySendLoadEvent(loadEvent);
					}
				}
    	  } else if (requestCode == SCAN_DELIVERY_ITEMS_REQUESTCODE) {
    		  if (resultCode == RESULT_OK) {
		          String contents = extras.getStringExtra("SCAN_RESULT");
		          String format = extras.getStringExtra("SCAN_RESULT_FORMAT");
		          Log.e("MobiDebug", "scan content " + contents);
		          
                  if (contents != null && contents.trim().length() > 0) {
                	  
                	  if (rapidScan) {
                		  // Without a ";" past the first character the result is one code: it is
                		  // appended to scanContent and the scanner reopens. For example scanning
                		  // A then B leaves "A;B;".
                		  if (contents.indexOf(";") <= 0) {
                		     scanContent = scanContent + contents + ";";
                		     Log.e("MobiDebug", "single scan item found " + contents);
                		     scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
                		  } else {
                			  Log.e("MobiDebug", "multiple scan contents found " + contents);
                			  // A result with several codes is matched locally first and the list
                			  // redrawn; only the codes left over are sent to the server.
                			  Set<String> tagsNotFound = scanLoadMultiple(contents); 
                			  updateLoadItemList(false); 
         	                  if (tagsNotFound != null && !tagsNotFound.isEmpty()) {
        	                	// Kept so the multi-tag server reply can work out which codes were
        	                	// not found at all.
        	                	tagsNotFoundLocally = tagsNotFound;
        	                	scanMultipleTagsFromServer(tagsNotFound);
        	               }
                		  }
                	  } else {
                		  Log.e("MobiDebug", "not a rapid scan found " + contents);
                	      if (!scanLoadItem(contents)) {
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
    			  // Backing out of a rapid scan processes the gathered codes, for example "A;B;"
    			  // becomes A and B. Both cancel paths end scanMode so the scanner stops
    			  // reopening.
    			  if (rapidScan && scanContent.trim().length() > 0) {
    				  Set<String> tagsNotFound = scanLoadMultiple(scanContent);
      			      updateLoadItemList(false); 
			          if (tagsNotFound != null && !tagsNotFound.isEmpty()) {
			        	 tagsNotFoundLocally = tagsNotFound; 
			        	 scanMultipleTagsFromServer(tagsNotFound);
			          }
    			  } else {
    				  Log.e("MobiDebug", "No scan content found. Click on search icon  to search");
    			  }
    			  scanMode = false;
    		  }
    	  } else if (requestCode == SCAN_RFID) {
				// RFID tag ids are joined with ";" and go through the same local-then-server
				// matching as a rapid scan.
				if (resultCode == RESULT_OK && extras.hasExtra("rfidTagList")) {
					ArrayList<ParcelableRfidTag> tagList = extras.getParcelableArrayListExtra("rfidTagList");
					StringBuilder scanList = new StringBuilder();
					if (tagList != null) {
						for (ParcelableRfidTag tag : tagList) {
							scanList.append(tag.getTagId() + ";");
						}
						 Log.e("MobiDebug", "Rfid scan list " + scanList.toString());
			             Set<String> tagsNotFound = scanLoadMultiple(scanList.toString());
			            
			             updateLoadItemList(false); 
			             if (tagsNotFound != null && !tagsNotFound.isEmpty()) {
			            	 Log.e("MobiDebug", "tagsNotFound " + tagsNotFound);
			            	 tagsNotFoundLocally = tagsNotFound;
			            	 scanMultipleTagsFromServer(tagsNotFound);
			            }
					}
				} else {
	    			  scanMode = false;
	    		  }
    	  }
    }
      
      @Override
      protected Dialog onCreateDialog(int id) {
    	  Dialog dialog = null;
    	  RalmeToAndroidApplication app = (RalmeToAndroidApplication)this.getApplication();
		  app.getIsoCurrencyCode();
    	  switch (id) {
    	      case PRODUCT_ADD_QTY_DIALOG_ID: 
    	    	 
    	    	   dialog = new Dialog(this, R.style.addProductDlgTheme);
    	    	   dialog.setContentView(R.layout.load_item_add_dialog);
    	    	   WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			 	   Display display = windowManager.getDefaultDisplay(); 
			 	   int width1 = display.getWidth();
			 	   int height1 =display.getHeight();
    	    	   // The dialog takes 6/7 of the display width and 4/6 of its height, in integer
    	    	   // arithmetic; on 1080 by 1920 that is 925 by 1280.
    	    	   dialog.getWindow().setLayout(width1*6/7, height1*4/6); 
    	    	   TextView loadItemDesc = (TextView)dialog.findViewById(R.id.load_item_desc);
    	    	   final EditText loadItemQty = (EditText)dialog.findViewById(R.id.load_item_qty);
    	    	   final EditText loadItemSn = (EditText)dialog.findViewById(R.id.load_item_sn);
    	    	   Button loadItemCancelButton = (Button)dialog.findViewById(R.id.delivery_item_cancel);
    	    	   Button loadItemDoneButton = (Button)dialog.findViewById(R.id.delivery_item_save);
    	    	   // A product picked in the search panel comes first; otherwise a work order
    	    	   // part, with its recommended count filled in.
    	    	   if (currentLoadEventItem != null) {
    	    		   if ( currentLoadEventItem.getEntityTypeId() == RalmeToEntityType.PRODUCT.getId()) {
    	    			   ParcelableProduct product = currentLoadEventItem.getProduct();
    	    		       if (product != null) {
		    	    		   loadItemDesc.setText(product.getName());
		    	    		   loadItemQty.setText("1");
			    			   }
    	    			   }
    	    	        } else if (currentWorkOrderPart != null) {
    	    	    		   loadItemDesc.setText(currentWorkOrderPart.getProductName());
    	    	    		   loadItemQty.setText("" + currentWorkOrderPart.getQuantityRecomended());
    	    	    	  }
    	    	    	   
	    	    	    
    	    	    	 loadItemDoneButton.setOnClickListener(new View.OnClickListener() {
    		  	                public void onClick(View v) {
    		  	                    	// Done builds the item from the same source the dialog was
    		  	                    	// opened for, with the typed quantity (0.0 passed as the
    		  	                    	// default) and serials.
    		  	                    	ParcelableLoadEventItem loadEventItem = null;
    		  	                    	if (currentLoadEventItem != null ) {
    		  	                    		loadEventItem = convertToLoadEventItem(currentLoadEventItem.getProduct());
    		  	                    		loadEventItem.setProduct(currentLoadEventItem.getProduct());
    		  	                    	} else if (currentWorkOrderPart != null ) {
    		  	                    		
		  	                    		    loadEventItem = convertToLoadEventItem(currentWorkOrderPart, currentWorkOrderPart.getWorkOrderId());
		  	                    	} else {
		  	                    		  loadEventItem = new ParcelableLoadEventItem();
			          	    		   	  loadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
			          	    		   	  loadEventItem.setEntityId(loadEventItem.getEntityId());
		  	                    	}
		  	                    	
									loadEventItem.setQty(StringUtil.getDoubleValue(loadItemQty.getText().toString(), 0.0));
									loadEventItem.setSerialNumbers(loadItemSn.getText().toString());
									// In the search panel the item goes to the pending ticks; on
									// the load list it goes straight into loadEventItemSet.
									if (inSearchListPanel) {
									   Log.e("MobiDebug", "In SearchPanel " + loadEventItem);
									   // An equal item is removed first because HashSet.add keeps
									   // the element already present, so the new quantity and
									   // serials would otherwise be lost.
									   if (searchLoadItemList.contains(loadEventItem)) {
										   searchLoadItemList.remove(loadEventItem);
									   }
									   searchLoadItemList.add(loadEventItem); 
									   currentLoadEventItem = null;
									   updateSearchResultList();
									} else {
									  if (loadEventItemSet.contains(loadEventItem)) {
										  loadEventItemSet.remove(loadEventItem);
									  }
									  loadEventItemSet.add(loadEventItem); 
									  updateLoadItemList(false);
									  
  		  	                    }
									// Removing the dialog makes the next open rebuild it for the
									// current item.
									removeLoadItemDialog();
  		  	           
		  	             }
		  	            });
    	    	    	 loadItemCancelButton.setOnClickListener(new View.OnClickListener() {
	    	                public void onClick(View v) {
	    	                	removeLoadItemDialog();
  		  	             }
  		  	            });
    	    	   break;
    	    	   
    	    	   
    	    	 case EDIT_DELIVERY_ITEM_DIALOG_ID: 
    	    	 
	    	    	   dialog = new Dialog(this, R.style.addProductDlgTheme);
	    	    	   dialog.setContentView(R.layout.delivery_item_edit_dialog);
	    	    	   
	    	    	   WindowManager windowManager1 = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				 	   Display display1 = windowManager1.getDefaultDisplay(); 
				 	   int width = display1.getWidth();
				 	   int height =display1.getHeight();
	    	    	   dialog.getWindow().setLayout(width*6/7, height*4/6); 
	    	    	   TextView deliveryItemName = (TextView)dialog.findViewById(R.id.delivery_item_name);
	    	    	   TextView deliveryItemDesc = (TextView)dialog.findViewById(R.id.delivery_item_desc);
	    	    	   TableRow deliveryItemDescRow = (TableRow)dialog.findViewById(R.id.delivery_item_desc_row);
	    	    	   final EditText deliveryItemQty = (EditText)dialog.findViewById(R.id.delivery_item_qty);
	    	    	   
	    	    	   final Spinner deliveryTypeSpinner =  (Spinner)dialog.findViewById(R.id.delivery_type_spinner);
	    	    	   
	    	    	   TextView deliveryItemQtyView = (TextView)dialog.findViewById(R.id.delivery_qty);
	    	    	   TextView deliveryItemQtyLabelView = (TextView)dialog.findViewById(R.id.delivery_item_qty_label);
	    	    	   final EditText serialNumberView = (EditText)dialog.findViewById(R.id.serial_numbers);
	    	    	   final ArrayAdapter<AdapterItem> deliveryTypeadapter = new ArrayAdapter<AdapterItem>(this, R.layout.multiline_spinner_item);
	    	    	   deliveryTypeadapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
	               	   
	               	   // Spinner positions 0, 1 and 2 stand for complete, partial and no pickup;
	               	   // pickup status 3 maps to position 0 and status 2 to position 1.
	               	   deliveryTypeadapter.add(new AdapterItem(0, getResources().getString(R.string.complete_pickup)));
	    	    	   deliveryTypeadapter.add(new AdapterItem(1, getResources().getString(R.string.partial_pickup)));

	    	    	   deliveryTypeadapter.add(new AdapterItem(2, getResources().getString(R.string.no_pickup)));
	    	    	   deliveryTypeSpinner.setAdapter(deliveryTypeadapter);
	    	    	   
	    	    	
	    	    	   deliveryItemQtyLabelView.setText(getResources().getString(R.string.pickup_qty));
	    	    	   
	    	    	   // The fields and both button handlers are set only when a delivery item is
	    	    	   // current.
	    	    	   if (currentDeliveryItem != null) {
	    	    		   // Items with a positive GE id show their short text, else their GE
	    	    		   // name, and long text overrides both; other items show their name and,
	    	    		   // if present, a description row.
	    	    		   if (currentDeliveryItem.getGeId() > 0) {
	    	    			   if (currentDeliveryItem.getShortText() != null && currentDeliveryItem.getShortText().length() > 0) {
	    							deliveryItemName.setText(currentDeliveryItem.getShortText());
	    						} else if (currentDeliveryItem.getName() != null && currentDeliveryItem.getName().length() > 0) {
	    								deliveryItemName.setText(currentDeliveryItem.getGeName());
	    						}
	    	    			   
	    	    			   if (currentDeliveryItem.getLongText() != null && currentDeliveryItem.getLongText().length() > 0) {
	    							deliveryItemName.setText(currentDeliveryItem.getLongText());
	    						}
	    	    		   } else {
	    	    			   if (currentDeliveryItem.getDesc() != null && currentDeliveryItem.getDesc().length() > 0) {
	    							deliveryItemDescRow.setVisibility(View.VISIBLE);
	    							deliveryItemDesc.setText(currentDeliveryItem.getDesc());
	    						}
		    	    		   deliveryItemName.setText(currentDeliveryItem.getName());
	    	    		   }
	    	    		   deliveryItemQtyView.setText("" + currentDeliveryItem.getQuantity());
	    	    		   // The pickup quantity starts at the amount already picked, or at the
	    	    		   // full quantity if none has been picked.
	    	    		   if (currentDeliveryItem.getQuantityPickedUp() > 0) {
	    	    			   deliveryItemQty.setText("" + currentDeliveryItem.getQuantityPickedUp());
	    	    		   } else {
	    	    			   deliveryItemQty.setText("" + currentDeliveryItem.getQuantity());
	    	    		   }
	    	    		   if (currentDeliveryItem.getSerialNumbersPickedUp() != null && !currentDeliveryItem.getSerialNumbersPickedUp().isEmpty()) {
	    	    			   serialNumberView.setText(currentDeliveryItem.getSerialNumbersPickedUp());
	    	    		   }
	    	    	   
	    	    	   if (currentDeliveryItem.getPickupStatusId() == 3) { //pick complete
	    	    		   deliveryTypeSpinner.setSelection(0);
	    	    	   } else if (currentDeliveryItem.getPickupStatusId() == 2) { //partial
	    	    		   deliveryTypeSpinner.setSelection(1);
	    	    	   } else {
	    	    		   deliveryTypeSpinner.setSelection(2);
	    	    	   }
	    	    	   
	    	    	    Button deliveryItemCancelButton = (Button)dialog.findViewById(R.id.delivery_item_cancel);
	    		  	    Button deliveryItemDoneButton = (Button)dialog.findViewById(R.id.delivery_item_save);
	    		  	    deliveryItemDoneButton.setOnClickListener(new View.OnClickListener() {
	    		  	                public void onClick(View v) {
	    		  	                   ParcelableDeliveryItem deliveryItem = currentDeliveryItem;
	    		  	                   AdapterItem item = (AdapterItem)deliveryTypeSpinner.getSelectedItem();
	    		  	                   
	    		  	                   if (item.getId() == 0) { //Pick complete
	    		  	                	   deliveryItem.setPickupStatusId(3); 
	    		  	                   } else if (item.getId() == 1) { //Partial pick up
	    		  	                	   deliveryItem.setPickupStatusId(2);
	    		  	                   } else { //no pickup
	    		  	                	   deliveryItem.setStatusId(1);
	    		  	                   }
		    		  	               deliveryItem.setQuantityPickedUp(StringUtil.getDoubleValue(deliveryItemQty.getText().toString(), 0.0));
		    		  	               deliveryItem.setSerialNumbersPickedUp(serialNumberView.getText().toString());
		    		  	               // The item is not in the set when this dialog opens, since
		    		  	               // the list row opens it only for unselected items, so a
		    		  	               // plain add stores it with the typed quantity and serials.
		    		  	               // currentWorkOrder must be set.
		    		  	               ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(currentDeliveryItem, currentWorkOrder.getWorkOrderId());
		    		  	               loadEventItem.setQty(StringUtil.getDoubleValue(deliveryItemQty.getText().toString(), 0.0));
		    		  	               loadEventItem.setSerialNumbers(serialNumberView.getText().toString());
		    		  	               removeEditDeliveryItemDialog();
		    		  	               loadEventItemSet.add(loadEventItem);
		    		  	               updateLoadItemList(false);
		    		  	             }
		    		  	            });
	    		    	  deliveryItemCancelButton.setOnClickListener(new View.OnClickListener() {
	    		  	                public void onClick(View v) {
	    		  	                	removeEditDeliveryItemDialog();
	    		  	             }
	    		  	            });
	    	    	   }
	    		    	  
	    	    	  break;
	    	      // The banner tap uses showTagsNotFoundDialog instead; this id is only built here
	    	      // and removed by removeTagsNotFoundDialog.
	    	      case SHOW_TAGS_NOT_FOUND_DIALOG :
	    	    	  dialog = new Dialog(this, R.style.UptakeCustomTheme);
	    	    	  dialog.setContentView(R.layout.load_tags_not_found_dialog);
	    	    	  DisplayMetrics displayMetrics = new DisplayMetrics();
					  getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
					  WindowManager.LayoutParams lp = getWindow().getAttributes();
					  lp.height = displayMetrics.heightPixels*0;
					  lp.width = displayMetrics.widthPixels*0;
					  ListView listView = (ListView)dialog.findViewById(R.id.tags_not_found_list_view);
	    	    	  String[] tagsList = tagListNotFound.toArray(new String[tagListNotFound.size()]);
	    	    	  ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, tagsList);
					         
					  Button cancelButton = (Button)dialog.findViewById(R.id.tags_not_found_dlg_cancel);
					  	
					  cancelButton.setOnClickListener(new View.OnClickListener() {
		                	@Override
		                    public void onClick(View v) {
		                		        removeTagsNotFoundDialog() ;
 
		                    }
		                });
	    	    	  break;
	    	   default: 
	    		   
	    		   // Other ids are left to the base activity.
	    		   dialog = super.onCreateDialog(id);
	    	}
    	  return dialog;
      }
     
    /**
     * Runs without a progress dialog; the reply is handled under
     * QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS, which redraws the list.
     */
    protected void updateDeliveryItem(ParcelableDeliveryItem deliveryItem, ParcelableWorkOrder workOrder) {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS);
		queryRequestDTO.addAttribute("workOrder",workOrder); 
		queryRequestDTO.addAttribute("deliveryItem",deliveryItem); 
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(false); //so we can run this in the background
		task.execute(queryRequestDTO);

	}
    
    /**
     * removeDialog discards the built dialog so the next showDialog builds it again with current
     * data.
     */
    public void removeEditDeliveryItemDialog() {
  	  this.removeDialog(EDIT_DELIVERY_ITEM_DIALOG_ID);
    }
    
    public void removeLoadItemDialog() {
  	  this.removeDialog(PRODUCT_ADD_QTY_DIALOG_ID);
    }
    
    private void addHeaderRow(String text, TableLayout tableLayout, Context context) {
    	TableRow tableRow = new TableRow(context);
    	TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
    	tableParams.setMargins(2, 2, 10, 2);
    	tableRow.setLayoutParams(tableParams);
    	TextView headerView = new TextView(context);
    	headerView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
    	headerView.setText(text);
    	headerView.setTextAppearance(context, R.style.propertyHeaderAppearance);
    	tableRow.addView(headerView);
    	tableLayout.addView(tableRow);
    }
    
    /**
     * The select-all box is kept in allSerialNmbersChecked.
     */
    private void addSelectAllRow(String text, TableLayout tableLayout, Context context) {
    	TableRow tableRow = new TableRow(context);
    	TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
    	tableParams.setMargins(2, 2, 10, 2);
    	tableRow.setLayoutParams(tableParams);
    	CheckBox selectAllBox = new CheckBox(context);
    	selectAllBox.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f));
    	tableRow.addView(selectAllBox);
    	allSerialNmbersChecked = selectAllBox;
    	TextView labelView = new TextView(context);
    	labelView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f));
    	labelView.setText(text);
    	tableRow.addView(labelView);
    	tableLayout.addView(tableRow);
    }
    
    private void addSerialNumberCheckRow(final String serialNumber, TableLayout tableLayout, Context context, String serialNumbersDelivered) {
    	TableRow tableRow = new TableRow(context);
    	TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
    	tableParams.setMargins(2, 2, 10, 2);
    	tableRow.setLayoutParams(tableParams);
    	CheckBox serialNumberBox = new CheckBox(context);
    	serialNumberBox.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f));
    	tableRow.addView(serialNumberBox);
    	// The listener is attached before the box is pre-checked, so pre-checking also puts the
    	// serial in selectedSerialNumbers.
    	serialNumberBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    			if (isChecked) {
    				selectedSerialNumbers.add(serialNumber);
    			} else if (selectedSerialNumbers.contains(serialNumber)) {
    				selectedSerialNumbers.remove(serialNumber);
    			}
    		}
    	});
    	// Pre-checking uses a substring test, so "12" counts as delivered inside "112".
    	if (serialNumbersDelivered.contains(serialNumber)) {
    		serialNumberBox.setChecked(true);
    	}
    	serialNumberCheckBoxList.add(serialNumberBox);
    	TextView serialNumberText = new TextView(context);
    	serialNumberText.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f));
    	serialNumberText.setText(serialNumber);
    	tableRow.addView(serialNumberText);
    	tableLayout.addView(tableRow);
    }
	
	 public void removeTagsNotFoundDialog() {
    		this.removeDialog(SHOW_TAGS_NOT_FOUND_DIALOG);
    	}
    	
    	/**
    	 * Lists the not-found codes numbered from 1 in the set's iteration order, with a cancel
    	 * button.
    	 */
    	protected void showTagsNotFoundDialog() {
    	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setTitle(getResources().getString(R.string.tags_not_found));
    		ArrayAdapter<AdapterItem> tagsNotFoundAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
    		tagsNotFoundAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
    		int i = 1; 
    		RalmeToAndroidApplication app = (RalmeToAndroidApplication) this.getApplication();
    		if (this.tagListNotFound != null) {
    			for (String tag : this.tagListNotFound) {
    				tagsNotFoundAdapter.add(new AdapterItem(i, tag));
    				i++;
    			}
    		}
    		builder.setAdapter(tagsNotFoundAdapter, new TagsDialogButtonClickHandler())
    			   .setPositiveButton(getResources().getString(R.string.general_cancel), new TagsDialogButtonClickHandler()).create();
  
    		builder.show();
    	}
    	

 private class TagsDialogButtonClickHandler implements DialogInterface.OnClickListener{
 	public void onClick(DialogInterface dialog, int clicked){
   } 	
}

/**
 * Splits on ";" (trailing empty parts are dropped), tries each distinct code once with
 * scanLoadItem and returns the unmatched ones. For "A;B;A;" A and B are tried once each; an empty
 * part, as in "A;;B", is not matched and ends up in the result. The returned set is never null.
 */
public Set<String> scanLoadMultiple(String contents) {
	Set<String> localTagsFound = new HashSet<String>();
	Set<String> tagsNotFound = new HashSet<String>();
    if (contents != null && contents.trim().length() > 0) {
 	   
	       String[] tags = contents.split(";");
	       if (tags != null && tags.length > 0) {
	    	  for (String tag : tags) {
	    		  if (!localTagsFound.contains(tag)) {  //to avoid duplicates
	    			  boolean found = scanLoadItem(tag);  
	    			  if (!found) {
	    			     tagsNotFound.add(tag);  
	    			  }
	    		  }
	    		  localTagsFound.add(tag);
	    	  }
	       }
	     
     }
    return tagsNotFound;
}

/**
 * Matches one code against the loaded work orders from last to first and adds what it finds to
 * loadEventItemSet. It returns true on an asset match, or at once when a delivery item still has
 * units to pick. Part matches only update serials and leave the result false, so callers still ask
 * the server.
 */
public boolean scanLoadItem(String contents) {
	Log.e("MobiDebug", "scan content " + contents);
	boolean found = false;
    if (contents != null && contents.trim().length() > 0) {
        if (this.workOrders!= null) {
        	// the found delivery item and the match flag are shared across all work orders
        	ParcelableDeliveryItem deliveryItemFound = null;
        	boolean match = false;
	    	for (int i = this.workOrders.size()-1; i >= 0; i--) {
	    		ParcelableWorkOrder workOrder = workOrders.get(i);
	   	       
	            if (assetFlag ) {
	             if (workOrder.getAssetList() != null && workOrder.getAssetList().size() >0 ) {
	           	   for (ParcelableInstalledProduct installedProduct: workOrder.getAssetList() ) {
	           		   Log.e("MobiDebug", "comparing serialNumber " + installedProduct.getSerialNumber() + " with " + contents);
	           		   
	           		   // Every active asset whose serial number, barcode tag or asset tag equals
	           		   // the code, ignoring case, is added, on any work order; the search keeps
	           		   // going after a match.
	           		   if (installedProduct.getWorkOrderAssetStatusTypeId() == 1
	           				   && (contents.equalsIgnoreCase(installedProduct.getSerialNumber()) 
	           				|| contents.equalsIgnoreCase(installedProduct.getBarcodeTag())
	           				|| contents.equalsIgnoreCase(installedProduct.getAssetTag()))) {
	           			  ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(installedProduct, workOrder.getWorkOrderId());
	           			  loadEventItemSet.add(loadEventItem);
	           			  found = true;
	           		   }
	           	  }
	             }
            }

            if (deliveryItemsFlag) {
	    	 if (workOrder.getDeliveryItemList() != null && workOrder.getDeliveryItemList().size() >0 ) {
	    		 Log.e("MobiDebug", " find scanned item workOrder delivery item list " + workOrder.getDeliveryItemList().size());
	           	 // A work order with a single delivery item whose external id contains the code
	           	 // selects that item without looking at serials.
	           	 if (workOrder.getDeliveryItemList().size() == 1 
	           			&&  workOrder.getExternalId() != null && workOrder.getExternalId().contains(contents)) {
	           		 deliveryItemFound = workOrder.getDeliveryItemList().get(0);
	           	 }
	           	 if (deliveryItemFound == null) {
	           	   for (ParcelableDeliveryItem deliveryItem : workOrder.getDeliveryItemList() ) {
	           		   Log.e("MobiDebug", "comparing serialNumbersTotal " + deliveryItem.getSerialNumbersTotal() + " with " + contents);
	           		   // getSerialNumbersTotal and getSerialNumbersPickedUp are dereferenced here,
	           		   // so both must be non-null. A new serial is appended after a comma: "S1"
	           		   // becomes "S1,S2", and an empty list becomes ",S2".
	           		   if (deliveryItem.getSerialNumbersTotal().contains(contents) 
	           				&& !deliveryItem.getSerialNumbersPickedUp().contains(contents)) {
	           			   StringBuilder sb = new StringBuilder();
	           			   if (deliveryItem.getSerialNumbersPickedUp() != null) {	
	           			       sb.append(deliveryItem.getSerialNumbersPickedUp());
	           			   }
	           			   if (!sb.toString().endsWith(",")) {
	           			      sb.append(",");
	           			   }
	           			   sb.append(contents);
	           			   deliveryItem.setSerialNumbersPickedUp(sb.toString());
	           			   match = true;
	           		   } else if (deliveryItem.getGeId() > 0) {
	           			   if (deliveryItem.getGeName() != null && contents.equalsIgnoreCase(deliveryItem.getGeName())) {
	   	           				match = true;
	   	           			} else if (deliveryItem.getCustomFields() != null) {
    	           				for (ParcelableFilledField filledField : deliveryItem.getCustomFields().getFieldList()) {
    	           					if (filledField.getValue() != null && filledField.getValue().equalsIgnoreCase(contents)) {
    	           						match = true; 
    	           					    break;
    	           					}
    	           				}
    	           			}
	           			 } else if ((deliveryItem.getModel() != null && contents.equalsIgnoreCase(deliveryItem.getModel()))
	           			   || (deliveryItem.getSku() != null && contents.equalsIgnoreCase(deliveryItem.getSku()))
	           			   || (deliveryItem.getName() != null && deliveryItem.getName().contains(contents)) 
	           			   || (deliveryItem.getDesc() != null && deliveryItem.getDesc().contains(contents))) {
	           			   match = true; 
	   	           		} 
	           		   if (match) {
	           			   deliveryItemFound = deliveryItem;
		           		   break;
		           	   }
	           	    }
	           	 }
	           	 if (deliveryItemFound != null) {
	           		// The picked-up count rises by one while below the quantity: 2 of 3 becomes 3
	           		// and the status 3, 1 of 3 becomes 2 and the status 2. A fully picked item
	           		// falls through and the search goes on.
	           		double qty = deliveryItemFound.getQuantityPickedUp();
					if (qty < deliveryItemFound.getQuantity() ) {
						qty = qty + 1;
						deliveryItemFound.setQuantityPickedUp(qty);
						if (deliveryItemFound.getQuantityPickedUp() == deliveryItemFound.getQuantity()) {
							   deliveryItemFound.setPickupStatusId(3); //pick complete
		  	                   } else {
		  	                	      deliveryItemFound.setPickupStatusId(2); //partial pickup
		  	                   }
								ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(deliveryItemFound, workOrder.getWorkOrderId());
								loadEventItemSet.add(loadEventItem);
								// scanMode makes the following redraw reopen the scanner for the
								// next code.
								scanMode = true;
								return true;
					}
				}
			  
	    	 }
            }

            if (partsFlag) {
               // match is reset so a delivery item match does not carry over to the parts.
               match = false;
               if (workOrder.getWorkOrderPartList() != null && workOrder.getWorkOrderPartList().size() >0 ) {
	           	 for (ParcelableWorkOrderPart workOrderPart: workOrder.getWorkOrderPartList() ) {
	           		 // getSerialNumbers is dereferenced here, so each part must have one. A part
	           		 // matches when its serials contain the code, which is then appended after a
	           		 // comma, or when its model or SKU equals the code ignoring case or its name
	           		 // contains it.
	           		 if (workOrderPart.getSerialNumbers().contains(contents)) {
	           			   StringBuilder sb = new StringBuilder();
	           			   if (workOrderPart.getSerialNumbers() != null) {	
	           			       sb.append(workOrderPart.getSerialNumbers());
	           			   }
	           			   if (!sb.toString().endsWith(",")) {
	           			      sb.append(",");
	           			   }
	           			   sb.append(contents);
	           			   workOrderPart.setSerialNumbers(sb.toString());
	           			   match = true;
	           		 } else if ((workOrderPart.getModel() != null && contents.equalsIgnoreCase(workOrderPart.getModel()))
		           			   || (workOrderPart.getSku() != null && contents.equalsIgnoreCase(workOrderPart.getSku()))
		           			   || (workOrderPart.getName() != null && workOrderPart.getName().contains(contents)) )  { 
	           			   match = true;
	           		} 
	           		if (match ) {
	           			   break;
	           		}
	           	 }
	        
	           }
            } 
            
           }
         }
    }
    return found;
}
	
}
