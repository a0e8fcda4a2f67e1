/*
 * Lets a user view and edit the parts and services recorded against one work order, and add new
 * ones. createUI reads the launch extras (work order, action item, customer, asset), copies the
 * work order's parts into workOrderPartUsedList and draws the screen. updateFields handles each
 * query result by its query type, so the server calls made here (work-order fetch, parts event,
 * part update or delete, action-item update) each come back to a matching branch that patches the
 * local list and redraws. updateLoadItemList draws the list in used, missing and recommended
 * groups and then adds invoice lines not yet shown. The edit form in showEditLineItem saves
 * through either a load event or a part update. Sub-activities for adding products and for
 * invoices return through onActivityResult.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.dto.SubscriptionPlanTypeBO;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.InvoiceItemInventorySourceType;
import com.ralmeto.devices.android.services.model.bo.InvoiceItemInventoryStatusType;
import com.ralmeto.devices.android.services.model.bo.WorkOrderPartStatusType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityAction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityActionUpdate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEventItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPart;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPartUsed;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.controls.WorkOrderContextMenuControl;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Relies on inherited state from ImageListBaseActivity: layoutId, title, queryResult,
 * drawableManager, footerItems, actionMenuItems, serverIp, ssl and useNaturalOrientation are all
 * read or assigned here without being declared in this class.
 */
public class PartsAndServicesActivity extends ImageListBaseActivity {

	/**
	 * Request codes and dialog ids. onActivityResult acts only on PRODUCT_REQUESTCODE and
	 * INVOICE_INTENT. The missing-parts and order-parts codes start activities whose results pass
	 * through that method without effect. onCreateDialog builds only EDIT_PRODUCT_DIALOG_ID.
	 */
	private static final int SEARCH_WORKORDER_DIALOG_ID = 2;
	private static final int WORKORDER_LIST_DETAILS = 1942;
	private static final int EDIT_DELIVERY_ITEM_DIALOG_ID = 1956;
	private static final int EDIT_PRODUCT_DIALOG_ID = 1958;
	private static final int SCAN_RFID = 1961;
	private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;
	private static final int LAUNCH_ACTION_ITEM_REQUEST = 1967;
	private static final int PRODUCT_REQUESTCODE = 1968;
	private static final int INVOICE_INTENT = 1969;
	private static final int LAUNCH_MISING_PARTS_REQUEST = 1970;
	private static final int LAUNCH_ORDER_PARTS_REQUEST = 1971;
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private static final long DAY_IN_MILLIS = 86400000L;


	protected ParcelableWorkOrderSearch search = null;
	private WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();
	private EditText assignedDateText = null;
	private String productSingularName;
	List<ParcelableWorkOrder> workOrders = null;

	private ParcelableCustomer customer;
	private ParcelableInstalledProduct asset;
	private ParcelableInstalledProduct currentAsset;
	private ParcelableDeliveryItem currentDeliveryItem;
	private ParcelableWorkOrder workOrder;
	private String workOrdersTitle;
	private ParcelableEntityAction entityAction;
	private ParcelableEntityActionUpdate entityActionUpdate;
	private List<ParcelableRecipient> recipientList;
	private String scanContent;

	private long currentDate = System.currentTimeMillis();
	private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");

	int dDay;
	int dMonth;
	int dYear;
	protected Button dueCancel;
	protected TableLayout dueDateLayout;
	protected Button dueDateOk;
	protected EditText dueDateText;

	private String tokenId;

	protected TextView deliveryHeaderText;

	private Dialog workOrderSearchDialog = null;
	private LinearLayout deliveryListLayout = null;
	private ListAdapter adapter = null;
	
	private EditText loadEventSearchText;
	private boolean scanMode = false;
	
	private boolean assetFlag = true;
	private boolean partsFlag = true;
	private boolean deliveryItemsFlag = true;
	private boolean workOrderItemsFlag = true;
	
	private ParcelableActionItem actionItem = null;
	private ParcelableActionItemResult actionItemResult = null;
	
	/**
	 * These ids stay 0 when the launching intent lacks the key. sendLoadEventParts copies
	 * loadEventUserId and customerId onto every load event it builds.
	 */
	private long loadEventUserId = 0L;
	private long userId = 0; 
	private long customerId = 0L;
	private long entityActionId = 0L;
	private long entityActionMobiFormId = 0L;

	private Button loadButton;
	private Button cancelButton;
	private LinearLayout buttonsRow1;
	private LinearLayout buttonsRow2;

	private RelativeLayout searchResultScrollView;
	private RelativeLayout loadItemListScrollView;
	private LinearLayout editLineItemLayout;
	private LinearLayout viewLineItemLayout;
	private LinearLayout loadItemLayout;
	private ImageView rapidScanIcon;
	private ImageView scanDeliverIcon;
	private ImageView searchDeliverIcon;
	private LinearLayout tagNotFoundLayout;
	private TextView tagsNotFoundText;
	
	protected ParcelableWorkOrderPartUsed currentWorkOrderPartUsed;
	protected ParcelableWorkOrderPart currentWorkOrderPart;
	protected ParcelableInvoiceItem currentInvoiceItem;
	protected ParcelableInvoiceItem invoiceItem;
	
	/**
	 * Local working copy of the order's parts, and the only source updateLoadItemList draws from.
	 * Adds append to it and update results patch entries in place. Delete results replace it with
	 * a filtered list, so the screen changes before any reload of the work order arrives.
	 */
	private List<ParcelableWorkOrderPartUsed> workOrderPartUsedList = new ArrayList<ParcelableWorkOrderPartUsed>();
	
	private boolean rapidScan = false;
	
	/**
	 * Set from the application in createUI and refreshed in showViewLineItem. When true, parts
	 * that are not generic, not non-inventory and not product type 3 get an inventory-source
	 * choice and default to fulfilled from the user's own stock.
	 */
	private boolean manageInventory = false;
	/**
	 * Scan codes that matched nothing. showTagsNotFoundDialog lists tagListNotFound in the set's
	 * iteration order.
	 */
	protected Set<String> tagListNotFound = new HashSet<String>();
	protected Set<String> tagsNotFoundLocally = new HashSet<String>();
	
	static final int DATE_DIALOG_ID = 7;
	protected long defaultCategoryId = 0l;
	
	/**
	 * Defaults to 1 and is overridden by the productTypeId extra. The value 3 switches the screen
	 * title to the services-performed string in createUI, and the inventory rules below exclude
	 * type 3.
	 */
	private int productTypeId = 1; 
	
	protected ParcelableProduct currentProduct;
	
	private boolean showImages = false;
	
	/**
	 * Read from the action item option ShowInvoiceType. A value of 0 puts an Invoice button in the
	 * footer of non-simple plans, and any other value puts a Back button there instead.
	 */
	private int showInvoiceType = 0; 

	private int workOrderAddPartsType = 0;
	private boolean convertToAssetFlag = false;
	/**
	 * addToInvoiceType controls the add-to-invoice choice on save. Values 0 and 1 show a spinner
	 * preselected to add or to not add. Value 2 forces adding and value 3 forces not adding.
	 * showEditLineItem re-reads it from the action item on each call.
	 */
	private int addToInvoiceType = 1;
	private int addAsExpenseType = 0;

	@Override
	public void createUI() {
		layoutId = R.layout.parts_and_services;
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();	
		workOrdersTitle  = this.getResources().getString(R.string.parts_and_services);
		final Bundle extras = getIntent().getExtras();
		if ( extras != null) { 			
			if( extras.containsKey("actionItem") ){
				actionItem = extras.getParcelable("actionItem");
			}
			if( extras.containsKey("actionItemResult") ){
				actionItemResult = extras.getParcelable("actionItemResult");
			}		
			if( extras.containsKey("entityActionId") ){
				entityActionId = extras.getLong("entityActionId");
			}
			if( extras.containsKey("entityActionMobiFormId") ){
				entityActionMobiFormId = extras.getLong("entityActionMobiFormId");
			}
			if( extras.containsKey("entityAction") ){
				entityAction = extras.getParcelable("entityAction");
			}
			if( extras.containsKey("entityActionUpdate") ){
				entityActionUpdate = extras.getParcelable("entityActionUpdate");
			}
			if( extras.containsKey("loadEventUserId") ){
				loadEventUserId = extras.getLong("loadEventUserId");
			}
			if( extras.containsKey("customerId") ){
				customerId = extras.getLong("customerId");
			}
			if ( extras.containsKey("customer")) {
				customer= extras.getParcelable("customer");
			}
			workOrder = getWorkOrderFromExtras(extras);
			if( extras.containsKey("productTypeId") ){
				productTypeId = extras.getInt("productTypeId");
			}
			if ( extras.containsKey("asset")) {
				asset= extras.getParcelable("asset");
			}			

		}
		// Product type 3 replaces the default parts-and-services title with the services-performed
		// string before it is copied into the inherited title.
		if ( productTypeId == 3 ) {
			workOrdersTitle  = this.getResources().getString(R.string.services_performed);
		}
		
		title = workOrdersTitle;

		// The content view has to be set before the findViewById calls below; otherwise they
		// return null and later visibility changes would throw.
		setContentView(layoutId);
		
		showImages = mApp.isShowProductImagesInDevice();
		

		searchResultScrollView = (RelativeLayout) findViewById(R.id.search_result_relative);
		loadItemListScrollView = (RelativeLayout) findViewById(R.id.load_list_relative);
		editLineItemLayout = (LinearLayout) findViewById(R.id.edit_line_item_layout);
		viewLineItemLayout = (LinearLayout) findViewById(R.id.view_line_item_layout);
		loadItemLayout = (LinearLayout) findViewById(R.id.parts_used_list_layout);
		
		loadButton = (Button) findViewById(R.id.button_load);
		cancelButton = (Button) findViewById(R.id.button_cancel);
		buttonsRow1 = (LinearLayout) findViewById(R.id.buttons_icons);		
		buttonsRow2 = (LinearLayout) findViewById(R.id.buttons_icons);		

		tokenId = mApp.getTokenId();

		// The image manager gets the same server and SSL setting as the activity, so the product
		// image URLs built from getHttpProtocol and getServerIp in the edit and view forms point
		// at that server.
		drawableManager.setServerIp(this.serverIp);
		drawableManager.setSsl(this.ssl);

		userId = mApp.getLoggedInUserId();
		manageInventory = mApp.isManageWorkOrderInventory();
		productSingularName  = mApp.getEntitySingular(RalmeToEntityType.PRODUCT.getId());
		// Action item options shape the add flow. defaultCategoryId takes the int option widened
		// to long.
		if ( actionItem != null ) {
			// Missing options default to 0.
			workOrderAddPartsType = actionItem.getIntOption("WorkOrderAddPartsType", 0); 
			showInvoiceType = actionItem.getIntOption("ShowInvoiceType", 0);
			defaultCategoryId = actionItem.getIntOption("WorkOrderAddPartsCategory", 0);
			Log.e("MobiDebug","WorkOrderAddPartsType: "+workOrderAddPartsType);

		}	
		
				
		this.useNaturalOrientation = true;

		// Clearing first and then copying the element references into this activity's own list
		// means that later removals here replace or filter this list and leave the work order's
		// own list as it was.
		workOrderPartUsedList.clear();
		if ( workOrder != null && workOrder.getWorkOrderPartsUsedList() != null && workOrder.getWorkOrderPartsUsedList().size() > 0) {
			workOrderPartUsedList.addAll(workOrder.getWorkOrderPartsUsedList());
		}
		// Draws with the inherited result. Unless its query type matches one of the handled
		// branches, it falls to the default branch, and update then sets the title, draws the list
		// and builds the footer.
		updateFields(queryResult);
		
		// An action item with no results yet gets a first result stamped with the current time,
		// its type ids and zero entity ids, and its status is set to 3 before it is sent. The
		// reply comes back through the QUERY_UPDATE_ACTION_ITEM branch, which stores the returned
		// item and reloads the work order. The local result here shadows the field, which keeps
		// the value taken from the extras.
		if ( actionItem != null && ( actionItem.getActionResultList() == null || actionItem.getActionResultList().size() <=0) ) {
			ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
			actionItemResult.setTimestamp(System.currentTimeMillis());
			actionItemResult.setTypeActionItemId(actionItem.getTypeActionItemId());
			actionItemResult.setTypeActionItemTypeId(actionItem.getTypeActionItemTypeId());
			actionItemResult.setEntityId(0);
			actionItemResult.setEntityTypeId(0);
			actionItem.setActionItemStatusId(3);
			updateActionItem(actionItem, actionItemResult);
			
		}
		
	}

	/**
	 * Queues a fetch of one work order. The QUERY_GET_WORK_ORDER branch of updateFields uses the
	 * reply to replace workOrder and the parts list and then redraws. The refresh attribute is
	 * sent as true, and the task is told not to process errors itself.
	 */
	protected void getWorkOrder(long workOrderId, boolean refresh) {
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORK_ORDER);
		query.addAttribute("objId", workOrderId);
		query.addAttribute("refresh", true);
		final BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.execute(query);
	}

	@Override
	public void updateFields(final BaseQueryResultsDTO dto) {
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();

		// After a parts event is saved, the work order is fetched again so that server-assigned
		// ids and statuses replace the entries added locally before sending. On failure only a
		// toast is shown, and those local entries stay on screen.
		if ( dto.getQueryType() == QueryTypeEnum.QUERY_ADD_PARTS_EVENT ){
			ObjectQueryResultsDTO objectDto= (ObjectQueryResultsDTO)dto;

			if(dto.getStatus()==QueryResultStatusType.STATUS_SUCCESS){
				getWorkOrder(workOrder.getWorkOrderId(), true);
			} else {				
				Toast.makeText(PartsAndServicesActivity.this, getResources().getString(R.string.failed_deliver_event_message), Toast.LENGTH_LONG).show();
			}			

		} else if ( dto.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER ){
			// Only a successful fetch is stored as queryResult. Later cancels re-apply that stored
			// result through this same branch.
			if(dto.getStatus()==QueryResultStatusType.STATUS_SUCCESS){
				queryResult = dto;
				ObjectQueryResultsDTO resultsDto = (ObjectQueryResultsDTO)dto;	
				if ( resultsDto != null && resultsDto.getObj() != null ) {
					workOrder = (ParcelableWorkOrder)resultsDto.getObj();
					// The list is replaced only when the fetched order has at least one part used.
					// A fetched order with an empty list leaves the local list unchanged.
					if ( workOrder != null && workOrder.getWorkOrderPartsUsedList() != null && workOrder.getWorkOrderPartsUsedList().size() > 0) {
						workOrderPartUsedList.clear();
						workOrderPartUsedList.addAll(workOrder.getWorkOrderPartsUsedList());
					}					
				}
				
			}
			// Redraws whatever the status, without scan mode, so a failed fetch still returns the
			// screen from the edit form to the list.
			updateLoadItemList(false);
		} else if ( dto.getQueryType() == QueryTypeEnum.QUERY_UPDATE_ACTION_ITEM ){
			// Stores the updated action item returned by the server, then reloads the work order
			// so the list reflects any changes tied to it.
			queryResult = dto;
			actionItem  = (ParcelableActionItem)((ObjectQueryResultsDTO)dto).getObj();
			getWorkOrder(workOrder.getWorkOrderId(), true); 
		} else if ( dto.getQueryType() == QueryTypeEnum.QUERY_DELETE_WORKORDER_PART_USED ){
			ObjectQueryResultsDTO objectDto= (ObjectQueryResultsDTO)dto;
			// The delete reply rebuilds the list from every part whose id differs from the deleted
			// one. For ids 5, 7 and 9 with 7 deleted, the list becomes 5 and 9. Parts not yet
			// saved share id 0 and are all kept unless the deleted id is 0.
			if(dto.getStatus()==QueryResultStatusType.STATUS_SUCCESS){
				Toast.makeText(PartsAndServicesActivity.this, getResources().getString(R.string.successful_update_parts_event_message), Toast.LENGTH_LONG).show();
				ParcelableWorkOrderPartUsed workOrderPartUsed = (ParcelableWorkOrderPartUsed)objectDto.getObj();
				if ( workOrderPartUsed != null ) {
					List<ParcelableWorkOrderPartUsed> removeWorkOrderPartUsedList = new ArrayList<ParcelableWorkOrderPartUsed>(); 
					if ( workOrderPartUsedList != null ) {
						for(ParcelableWorkOrderPartUsed part :  workOrderPartUsedList) {
							if ( part.getWorkOrderPartUsedId() !=  workOrderPartUsed.getWorkOrderPartUsedId() ) {
								removeWorkOrderPartUsedList.add(part);
							}
						}
						workOrderPartUsedList = removeWorkOrderPartUsedList;
						updateLoadItemList(scanMode);
					}		
				}

			} 
		} else if ( dto.getQueryType() == QueryTypeEnum.QUERY_UPDATE_WORKORDER_PART_USED ){
			ObjectQueryResultsDTO objectDto= (ObjectQueryResultsDTO)dto;
			if(dto.getStatus()==QueryResultStatusType.STATUS_SUCCESS){
				Toast.makeText(PartsAndServicesActivity.this, getResources().getString(R.string.successful_update_parts_event_message), Toast.LENGTH_LONG).show();
				ParcelableWorkOrderPartUsed workOrderPartUsed = (ParcelableWorkOrderPartUsed)objectDto.getObj();
				if ( workOrderPartUsed != null ) {
					// An update that returns quantity 0 is handled like a delete and drops the
					// part locally. Otherwise the returned quantity and serial numbers are copied
					// onto each local entry with the same id, and the rest of that entry is left
					// as it was.
					if ( workOrderPartUsed.getQuantity() == 0 ) {
						List<ParcelableWorkOrderPartUsed> removeWorkOrderPartUsedList = new ArrayList<ParcelableWorkOrderPartUsed>(); 
						if ( workOrderPartUsedList != null ) {
							for(ParcelableWorkOrderPartUsed part :  workOrderPartUsedList) {
								if ( part.getWorkOrderPartUsedId() !=  workOrderPartUsed.getWorkOrderPartUsedId() ) {
									removeWorkOrderPartUsedList.add(part);
								}
							}
							workOrderPartUsedList = removeWorkOrderPartUsedList;
							updateLoadItemList(scanMode);
						}
						
					} else {
						if ( workOrderPartUsedList != null ) {
							for(ParcelableWorkOrderPartUsed part :  workOrderPartUsedList) {
								if ( part.getWorkOrderPartUsedId() ==  workOrderPartUsed.getWorkOrderPartUsedId() ) {
									part.setQuantity(workOrderPartUsed.getQuantity());
									part.setSerialNumbers(workOrderPartUsed.getSerialNumbers());
								}
							}
							updateLoadItemList(scanMode);
						}
					}
				}
			} else {				
				Toast.makeText(PartsAndServicesActivity.this, getResources().getString(R.string.failed_deliver_event_message), Toast.LENGTH_LONG).show();
			}			

		} else {
			// Any other query type, including the inherited initial result, redraws the title,
			// list and footer through update.
			update(scanMode);
		}

		// The action menu array is recreated with seven empty slots before createActionMenu runs,
		// so menu entries from an earlier pass do not carry over.
		actionMenuItems = new ActionMenuItem[7];

		createActionMenu();

	}
	
	@Override
	public  void createButtons(){
		footerItems = new FooterItem[6];
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
		String devicePrivateLabel = mApp.getDevicePrivateLabel();
		
		int addProductStringId = this.getStringId("icon_text_add_product", R.string.icon_text_add_products, devicePrivateLabel );
		int addServicesStringId = this.getStringId("icon_text_add_services", R.string.icon_text_add_services, devicePrivateLabel );
		String addButtonText = null;

		// addButtonText stays null when no singular product name is configured for the product
		// entity, so the add-product item is built without custom text in that case.
		if ( productSingularName != null && !productSingularName.isEmpty()) {
			addButtonText = getResources().getString(R.string.add) + " " + productSingularName;
		}
		int footerIndex = 0;
		if ( mApp.getSubscriptionPlanTypeId() == SubscriptionPlanTypeBO.SIMPLE.getId()) { 
			footerItems[footerIndex ++] = new FooterItem(this.getDrawableId("add", R.drawable.add_tbg), "add", addProductStringId, getResources().getString(R.string.add), new View.OnClickListener() {
				public void onClick(View v) {
					
					// When a no-product catalog id is configured, Add skips the product picker. It
					// opens the edit form on a new generic, non-inventory part of quantity 1 tied
					// to that catalog product. Because the part has no id yet, saving it takes the
					// load-event path in the form's save handler.
					if ( mApp.getNoProductCatalogId() > 0 ) {
						currentWorkOrderPartUsed = new ParcelableWorkOrderPartUsed();
						currentWorkOrderPartUsed.setGenericPart(true);
						currentWorkOrderPartUsed.setNonInventory(true);
						currentWorkOrderPartUsed.setQuantity(1);
						currentWorkOrderPartUsed.setProductId(mApp.getNoProductCatalogId());
						showEditLineItem(false);
					} else {
						Log.e("MobiDebug", " manageInventory " + manageInventory);
						Intent intent = null;
						// With inventory management off, the add screen without tabs is used, and
						// with it on, the tabbed add screen. Either returns under
						// PRODUCT_REQUESTCODE, and onActivityResult turns the returned load event
						// into parts.
						if ( !manageInventory ) {
							intent = new Intent(PartsAndServicesActivity.this, AddPartsServicesNoTabsEventActivity.class);					
						} else {
							intent = new Intent(PartsAndServicesActivity.this, AddPartsServicesEventActivity.class);
						}
						if ( workOrder != null) setWorkOrderIntent(intent, workOrder);
						if ( actionItem != null ) {
							intent.putExtra("actionItem", actionItem);
						}
						startActivityForResult(intent, PRODUCT_REQUESTCODE);
					}
				}
			});
			
			footerItems[footerIndex ++] = new FooterItem(this.getDrawableId("invoice", R.drawable.invoice_tbg), R.string.icon_text_invoice, new View.OnClickListener() {
				public void onClick(View v) {
					// An existing invoice means the first one in the list is opened for editing,
					// which needs EDIT_INVOICE access. Otherwise a new invoice with status 1 and
					// the current time is opened, which needs ADD_INVOICE access. Either screen
					// returns under INVOICE_INTENT, which closes this activity.
					if ( workOrder.getInvoiceList() != null && workOrder.getInvoiceList().size() > 0) {
						ParcelableInvoice invoice = (ParcelableInvoice) workOrder.getInvoiceList().get(0);
						if ( mApp.hasAccessTo(ActionTypeBO.EDIT_INVOICE)) {
							Intent intent = new Intent(PartsAndServicesActivity.this, InvoiceViewActivity.class);
							setWorkOrderIntent(intent, workOrder);
							if ( invoice != null ) {
								intent.putExtra("invoice", invoice);
							}
							if ( actionItem != null ) {
								intent.putExtra("actionItem", actionItem);
							}
							intent.putExtra("partsAndServicesFlag", true);
							startActivityForResult(intent, INVOICE_INTENT);
						} else {
							Toast.makeText(PartsAndServicesActivity.this, getString(R.string.no_edit_invoice_permission_string), Toast.LENGTH_LONG).show();
						}

					} else {
						if ( mApp.hasAccessTo(ActionTypeBO.ADD_INVOICE)) {
							ParcelableInvoice invoice = new ParcelableInvoice();
							invoice.setCreatedDate(System.currentTimeMillis());
							invoice.setStatusId(1);
							invoice.setWorkOrderId(workOrder.getWorkOrderId());
							Intent intent = new Intent(PartsAndServicesActivity.this, InvoiceViewActivity.class);
							intent.putExtra("invoice", invoice);
							if ( actionItem != null ) {
								intent.putExtra("actionItem", actionItem);
							}
							setWorkOrderIntent(intent, workOrder);
							intent.putExtra("partsAndServicesFlag", true);
							startActivityForResult(intent, INVOICE_INTENT);
						} else {
							Toast.makeText(PartsAndServicesActivity.this, getString(R.string.no_add_invoice_permission_string), Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		} else {
		
			footerItems[footerIndex ++] = new FooterItem(this.getDrawableId("add", R.drawable.add_tbg),  "add_tbg", addProductStringId, addButtonText, new View.OnClickListener() {
				public void onClick(View v) {
					Log.e("MobiDebug", " manageInventory " + manageInventory);
					Intent intent = null;
					if ( !manageInventory ) {
						intent = new Intent(PartsAndServicesActivity.this, AddPartsServicesNoTabsEventActivity.class);					
					} else {
						intent = new Intent(PartsAndServicesActivity.this, AddPartsServicesEventActivity.class);
					}
					if ( workOrder != null) setWorkOrderIntent(intent, workOrder);
					
					if ( actionItem != null ) {
						intent.putExtra("actionItem", actionItem);
					}
					// The product add screen is opened with type 1, and the services button below
					// uses type 3 on the screen without tabs. This keeps product and service
					// additions apart.
					intent.putExtra("productTypeId", 1);
					startActivityForResult(intent, PRODUCT_REQUESTCODE);
				}
			});
			footerItems[footerIndex ++] = new FooterItem(this.getDrawableId("add", R.drawable.add_tbg), addServicesStringId, new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent =null;
					intent = new Intent(PartsAndServicesActivity.this, AddPartsServicesNoTabsEventActivity.class);					
					if ( workOrder != null) setWorkOrderIntent(intent, workOrder);
					
					if ( actionItem != null ) {
						intent.putExtra("actionItem", actionItem);
					}
					intent.putExtra("noTabs", true);
					intent.putExtra("productTypeId", 3);
					startActivityForResult(intent, PRODUCT_REQUESTCODE);
				}
			});
			footerItems[footerIndex ++] = new FooterItem(this.getDrawableId("cancel", R.drawable.back_tbg), R.string.icon_text_more, new View.OnClickListener() {
				public void onClick(View v) {
					showMoreOptionsDialog();
				}
			});
			
			// showInvoiceType 0 puts the invoice button in the fourth slot. Any other value puts a
			// Back button there, which returns RESULT_OK with the current action item and closes.
			if ( showInvoiceType == 0 ) {		
				footerItems[footerIndex ++] = new FooterItem(this.getDrawableId("invoice", R.drawable.invoice_tbg), R.string.icon_text_invoice, new View.OnClickListener() {
					public void onClick(View v) {
						if ( workOrder.getInvoiceList() != null && workOrder.getInvoiceList().size() > 0) {
							ParcelableInvoice invoice = (ParcelableInvoice) workOrder.getInvoiceList().get(0);
							if ( mApp.hasAccessTo(ActionTypeBO.EDIT_INVOICE)) {
								Intent intent = new Intent(PartsAndServicesActivity.this, InvoiceViewActivity.class);
								setWorkOrderIntent(intent, workOrder);
								if ( invoice != null ) {
									intent.putExtra("invoice", invoice);
								}
								if ( actionItem != null ) {
									intent.putExtra("actionItem", actionItem);
								}
								intent.putExtra("partsAndServicesFlag", true);
								startActivityForResult(intent, INVOICE_INTENT);
							} else {
								Toast.makeText(PartsAndServicesActivity.this, getString(R.string.no_edit_invoice_permission_string), Toast.LENGTH_LONG).show();
							}
		
						} else {
							if ( mApp.hasAccessTo(ActionTypeBO.ADD_INVOICE)) {
								ParcelableInvoice invoice = new ParcelableInvoice();
								invoice.setCreatedDate(System.currentTimeMillis());
								invoice.setStatusId(1);
								invoice.setWorkOrderId(workOrder.getWorkOrderId());
								Intent intent = new Intent(PartsAndServicesActivity.this, InvoiceViewActivity.class);
								intent.putExtra("invoice", invoice);
								if ( actionItem != null ) {
									intent.putExtra("actionItem", actionItem);
								}
								setWorkOrderIntent(intent, workOrder);
								intent.putExtra("partsAndServicesFlag", true);
								startActivityForResult(intent, INVOICE_INTENT);
							} else {
								Toast.makeText(PartsAndServicesActivity.this, getString(R.string.no_add_invoice_permission_string), Toast.LENGTH_LONG).show();
							}
						}
					}
				});
			} else {
				footerItems[footerIndex ++] = new FooterItem(this.getDrawableId("cancel", R.drawable.back_tbg), R.string.icon_text_back, new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						setResult(Activity.RESULT_OK, intent);
						intent.putExtra("actionItem", actionItem);
						finish();
					}
				});				
				
			}
		}
		


		// The count passed on is the number of items actually added: 2 for the simple plan and 4
		// otherwise.
		addButtons(footerIndex);

	}

	/**
	 * Maps up to six footer items onto six fixed buttons laid out in two rows, choosing the
	 * arrangement from flen. A count of 4 hides slots 1 and 4. A count of 3 or less hides the
	 * second row. A count of 2 uses slots 0 and 2. Larger counts fill the slots in order. Items
	 * marked disabled get the green button colour and are disabled.
	 */
	protected void addButtons(int flen) {
		if (footerItems != null) {
			Button[] buttons = new Button[6];
			LinearLayout buttonsLayout = (LinearLayout) findViewById(R.id.buttons);
			Button button1 = (Button) findViewById(R.id.buttonOne);
			Button button2 = (Button) findViewById(R.id.buttonTwo);
			Button button3 = (Button) findViewById(R.id.buttonThree);
			Button button4 = (Button) findViewById(R.id.buttonFour);
			Button button5 = (Button) findViewById(R.id.buttonFive);
			Button button6= (Button) findViewById(R.id.buttonSix);
			
			LinearLayout firstRowLayout= (LinearLayout) findViewById(R.id.buttons_icons);
			LinearLayout seconndRowLayout= (LinearLayout) findViewById(R.id.buttons_icons_second_row);
			
			buttons[0] = button1;
			buttons[1] = button2;
			buttons[2] = button3;
			buttons[3] = button4;
			buttons[4] = button5;
			buttons[5] = button6;

			if ( flen > 0) {

				buttonsLayout.setVisibility(View.VISIBLE);
				Log.e("MobiDebug", "buttons flen " + flen);
				// Four items skip slots 1 and 4 so that each row holds two. Trace: slot 0 gets
				// item 0, slot 2 item 1, slot 3 item 2 and slot 5 item 3, while slots 1 and 4 are
				// hidden.
				if ( flen == 4 )  {
					int counter = 0;
					for(int buttonNumber = 0; buttonNumber < 6; buttonNumber ++) {
						if ( buttonNumber == 1  || buttonNumber == 4 ) {
							Log.e("MobiDebug", "button index setting to gone" + buttonNumber);
							buttons[buttonNumber].setVisibility(View.GONE);
							continue;
						}
						Log.e("MobiDebug", "button index " + buttonNumber);
						FooterItem footerItem = footerItems[counter ++];
						if ( footerItem != null ) {
							String iconText = null;
							// Text set directly on the footer item takes priority. Otherwise its
							// string resource id is resolved.
							if ( footerItem.getIconText() != null ) iconText = footerItem.getIconText();
							else iconText = getResources().getString(footerItem.getIconTextId());

							buttons[buttonNumber].setVisibility(View.VISIBLE);
							buttons[buttonNumber].setText(iconText);
							buttons[buttonNumber].setOnClickListener(footerItem.getOnClickListener());
							if ( footerItem.isDisabled() ) {
								buttons[buttonNumber].setBackgroundColor(getResources().getColor(R.color.green_button_color));
								buttons[buttonNumber].setEnabled(false);
							}
						}
					}
					
				} else if ( flen <= 3  ) {
					// Three or fewer items fit on one row, so the second row is hidden as a whole.
					seconndRowLayout.setVisibility(View.GONE);
					// Two items go to slots 0 and 2, and slots 1, 4 and 5 are hidden. Slot 3 reads
					// the third footer item, which is null when only two were added, so that
					// button keeps whatever state the layout gave it.
					if ( flen == 2 ) {
						int counter = 0;
						for(int buttonNumber = 0; buttonNumber < 6; buttonNumber ++) {
							if ( buttonNumber == 1  || buttonNumber > 3 ) {
								Log.e("MobiDebug", "button index setting to gone" + buttonNumber);
								buttons[buttonNumber].setVisibility(View.GONE);
								continue;
							}
							Log.e("MobiDebug", "button index " + buttonNumber);
							FooterItem footerItem = footerItems[counter ++];
							if ( footerItem != null ) {
								String iconText = null;
								if ( footerItem.getIconText() != null ) iconText = footerItem.getIconText();
								else iconText = getResources().getString(footerItem.getIconTextId());

								buttons[buttonNumber].setVisibility(View.VISIBLE);
								buttons[buttonNumber].setText(iconText);
								buttons[buttonNumber].setOnClickListener(footerItem.getOnClickListener());
								if ( footerItem.isDisabled() ) {
									buttons[buttonNumber].setEnabled(false);
									buttons[buttonNumber].setBackgroundColor(getResources().getColor(R.color.green_button_color));
								}
							}
						}
						
					} else {
						// With one or three items, every slot of the six-entry array is walked,
						// and empty entries hide their button. For example, three items fill slots
						// 0 to 2 and hide slots 3 to 5.
						int counter = 0;
						for (FooterItem footerItem : footerItems) {
							if (footerItem != null) {
								Log.e("MobiDebug", "button index " + counter);
								String iconText = null;
								if ( footerItem.getIconText() != null ) iconText = footerItem.getIconText();
								else iconText = getResources().getString(footerItem.getIconTextId());

								buttons[counter].setVisibility(View.VISIBLE);
								buttons[counter].setText(iconText);
								buttons[counter].setOnClickListener(footerItem.getOnClickListener());
								if ( footerItem.isDisabled() ) {
									buttons[counter].setEnabled(false);
									buttons[counter].setBackgroundColor(getResources().getColor(R.color.green_button_color));
								}
							} else {
								buttons[counter].setVisibility(View.GONE);
							}
							counter++;
						}
					}
				} else {
					// Five or six items are written in order. Filled buttons keep the visibility
					// the layout gave them, because this branch does not set it for them.
					int counter = 0;
					for (FooterItem footerItem : footerItems) {
						if (footerItem != null) {
							String iconText = null;
							if ( footerItem.getIconText() != null ) iconText = footerItem.getIconText();
							else iconText = getResources().getString(footerItem.getIconTextId());

							buttons[counter].setText(iconText);
							buttons[counter].setOnClickListener(footerItem.getOnClickListener());
							if ( footerItem.isDisabled() ) {
								buttons[counter].setEnabled(false);
								buttons[counter].setBackgroundColor(getResources().getColor(R.color.green_button_color));
							}
						}

						counter++;
					}
					for (int i = counter; i < 6; i++) {
						buttons[counter].setVisibility(View.GONE);
					}
				}
			}
		}
	}
	

	/**
	 * Full redraw: the title, then the item list, then a freshly built footer.
	 */
	public void update(boolean scanMode ) {		
		
		updateTitle(title);
		
		updateLoadItemList(scanMode);
		
		createButtons();
	}
	
	/**
	 * Rebuilds the list view from scratch. It switches from either form back to the list, clears
	 * the old rows, then draws three status groups from workOrderPartUsedList and finally the
	 * invoice lines not yet shown. The groups are tested independently, so a part that passes more
	 * than one group test is drawn once in each.
	 */
	public void updateLoadItemList(boolean scanMode){
		loadItemListScrollView.setVisibility(View.VISIBLE);
		editLineItemLayout.setVisibility(View.GONE);
		viewLineItemLayout.setVisibility(View.GONE);
		    	                
		Log.e("MobiDebug"," In updateLoadItemList showing work order items ");

		loadItemLayout.removeAllViews();
		
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
		// Prices are shown unless the user holds the CANNOT_VIEW_PRODUCT_PRICE access type.
		boolean showPrice = !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE, false);

		LayoutInflater layoutInflater;

		layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		//Used Parts
		
		Set<Long> workOrderProductIdList = new HashSet<Long>(); 
		
		// workOrderProductIdList gathers the product id of every part drawn in any group. The
		// invoice pass at the end skips invoice items whose product id is in it, so a product is
		// listed only once.
		if ( workOrderPartUsedList != null && workOrderPartUsedList.size() > 0) {					

			boolean titleShown = false;
			// The row index restarts at 0 for each group, and the view helper receives it with
			// each row.
			int j = 0;
			for(final ParcelableWorkOrderPartUsed workOrderPartUsed : workOrderPartUsedList) {
				// Parts in USED status open an Edit/Delete menu on click. The other groups go
				// straight to the edit form.
				if ( workOrderPartUsed.getPartStatus() == WorkOrderPartStatusType.USED.getId()) {
					Log.e("MobiDebug","workOrders part used " + workOrderPartUsed.getProductName());
					workOrderProductIdList.add(workOrderPartUsed.getProductId());
					// Each listener captures its own loop variable and clears the other two
					// current selections, so showEditLineItem or the menu acts on exactly this
					// part.
					View.OnClickListener clickListener = new View.OnClickListener() {
						public void onClick(View arg0) {
							currentWorkOrderPartUsed = workOrderPartUsed;
							currentWorkOrderPart = null;
							currentInvoiceItem = null;
							showSalesItemMenuDialog();
						}	
					};	
					// The group title is added just before the first matching part, so a group
					// with no matches shows no title.
					if ( !titleShown ) {
						InvoiceViewItemListViewUtil.createPartsAndServiceTitleView(
								 this.getApplicationContext(),
								loadItemLayout,						
								 this.getResources().getString(R.string.parts_used));

						titleShown = true;
					}
					// Images are loaded through the shared drawable manager only when the
					// application enables product images; otherwise null is passed in its place.
					if ( showImages ) {
						LoadItemViewUtil.createPartsAndServicesView(workOrderPartUsed,
										loadItemLayout,					
										 this,
										 clickListener, j++, showPrice, drawableManager, tokenId);
						
					} else {
					LoadItemViewUtil.createPartsAndServicesView(workOrderPartUsed,
									loadItemLayout,					
									 this,
									 clickListener, j++, showPrice, null, tokenId);
					}

				}
			}
		} 
		
		//Missing Parts
		
		if ( workOrderPartUsedList != null && workOrderPartUsedList.size() > 0) {					

			boolean titleShown = false;
			int j = 0;
			for(final ParcelableWorkOrderPartUsed workOrderPartUsed : workOrderPartUsedList) {
				// Missing group: inventory status back order, or part status missing or waiting
				// for delivery. A used part on back order passes both the used and the missing
				// tests.
				if ( (workOrderPartUsed.getInventoryStatus() == InvoiceItemInventoryStatusType.BACK_ORDER.getId()) || (workOrderPartUsed.getPartStatus() == WorkOrderPartStatusType.MISSING.getId()  ) || (workOrderPartUsed.getPartStatus() == WorkOrderPartStatusType.WAITING_FOR_DELIVERY.getId()  ) ) {
					Log.e("MobiDebug","workOrders part used " + workOrderPartUsed.getProductName());
					workOrderProductIdList.add(workOrderPartUsed.getProductId());
					View.OnClickListener clickListener = new View.OnClickListener() {
						public void onClick(View arg0) {
							currentWorkOrderPartUsed = workOrderPartUsed;
							currentWorkOrderPart = null;
							currentInvoiceItem = null;
							showEditLineItem(false);
						}	
					};	
					if ( !titleShown ) {
						InvoiceViewItemListViewUtil.createPartsAndServiceTitleView(
								 this.getApplicationContext(),
								loadItemLayout,						
								 this.getResources().getString(R.string.parts_missing));

						titleShown = true;
					}

					if ( showImages ) {
						LoadItemViewUtil.createPartsAndServicesView(workOrderPartUsed,
										loadItemLayout,					
										 this,
										 clickListener, j++, showPrice, drawableManager, tokenId);
						
					} else {
					LoadItemViewUtil.createPartsAndServicesView(workOrderPartUsed,
									loadItemLayout,					
									 this,
									 clickListener, j++, showPrice, null, tokenId);
					}

				}
			}
		} 
				
		//Recommended Parts, followed by invoice items not yet listed under the same title
		boolean recommendedTitleShown = false;
		// One index serves both the recommended parts and the invoice lines that follow them. For
		// example, two recommended parts take 0 and 1, and the first unlisted invoice line takes
		// 2.
		int recommendedIndex = 0;
		if ( workOrderPartUsedList != null && workOrderPartUsedList.size() > 0) {					

			for(final ParcelableWorkOrderPartUsed workOrderPartUsed : workOrderPartUsedList) {
				// Open inventory status counts as recommended only when inventory is managed.
				// Recommended and required part statuses count in every case.
				if ( (manageInventory && workOrderPartUsed.getInventoryStatus() == InvoiceItemInventoryStatusType.OPEN.getId()) || (workOrderPartUsed.getPartStatus() == WorkOrderPartStatusType.RECOMMENDED.getId()) ||  (workOrderPartUsed.getPartStatus() == WorkOrderPartStatusType.REQUIRED.getId())) {
					Log.e("MobiDebug","workOrders part used " + workOrderPartUsed.getProductName());
					workOrderProductIdList.add(workOrderPartUsed.getProductId());
					View.OnClickListener clickListener = new View.OnClickListener() {
						public void onClick(View arg0) {
							currentWorkOrderPartUsed = workOrderPartUsed;
							currentWorkOrderPart = null;
							currentInvoiceItem = null;
							showEditLineItem(false);
						}	
					};	
					if ( !recommendedTitleShown ) {
						InvoiceViewItemListViewUtil.createPartsAndServiceTitleView(
								 this.getApplicationContext(),
								loadItemLayout,						
								 this.getResources().getString(R.string.parts_recommended));

						recommendedTitleShown = true;
					}

					if ( showImages ) {
						LoadItemViewUtil.createPartsAndServicesView(workOrderPartUsed,
										loadItemLayout,					
										 this,
										 clickListener, recommendedIndex++, showPrice, drawableManager, tokenId);
						
					} else {
					LoadItemViewUtil.createPartsAndServicesView(workOrderPartUsed,
									loadItemLayout,					
									 this,
									 clickListener, recommendedIndex++, showPrice, null, tokenId);
					}

				}
			}
		} 
		
		// Only the first invoice of the work order is considered for extra lines.
		ParcelableInvoice invoice = null;
		if ( workOrder != null && workOrder.getInvoiceList() != null && workOrder.getInvoiceList().size() > 0) {
			invoice = (ParcelableInvoice) workOrder.getInvoiceList().get(0);
		}
		List<ParcelableInvoiceItem> invoiceItemList = null;
		
		if ( invoice != null ) {
			invoiceItemList = invoice.getInvoiceItemList();
		}
		
		if ( invoiceItemList != null && invoiceItemList.size() > 0) {					

			for(final ParcelableInvoiceItem invoiceItem : invoiceItemList) {
				// For example, invoice lines for products 10 and 20, with a part for product 10
				// drawn above, produce only the line for product 20.
				if ( !workOrderProductIdList.contains(invoiceItem.getProductId()) ) {
					
					// Clicking an invoice line selects it and clears both part selections, which
					// sends showEditLineItem down its invoice-item branch.
					View.OnClickListener clickListener = new View.OnClickListener() {
						public void onClick(View arg0) {
							currentInvoiceItem = invoiceItem ;
							currentWorkOrderPart = null;
							currentWorkOrderPartUsed = null;
							showEditLineItem(false);
						}	
					};	
					if ( !recommendedTitleShown ) {
						InvoiceViewItemListViewUtil.createPartsAndServiceTitleView(
								 this.getApplicationContext(),
								loadItemLayout,						
								 this.getResources().getString(R.string.parts_recommended));

						recommendedTitleShown = true;
					}

					if ( showImages ) {
						LoadItemViewUtil.createPartsAndServicesInvoiceItemView(invoiceItem,
										loadItemLayout,					
										 this,
										 clickListener, recommendedIndex++, showPrice, drawableManager, tokenId);
						
					} else {
					LoadItemViewUtil.createPartsAndServicesInvoiceItemView(invoiceItem,
									loadItemLayout,					
									 this,
									 clickListener, recommendedIndex++, showPrice, null, tokenId);
					}

				}
			}
		} 
		
	}
	
	
	/**
	 * One form serves three sources, chosen by which selection is non-null in the order: part
	 * used, recommended part, invoice item. Callers set one and clear the other two. The save
	 * button turns whichever was chosen into a part-used record and sends it. Cancel leaves
	 * through updateFields. With readOnly set, the inputs and the save button are disabled at the
	 * end.
	 */
	public void showEditLineItem(boolean readOnly) {
		editLineItemLayout.setVisibility(View.VISIBLE);
		viewLineItemLayout.setVisibility(View.GONE);
		loadItemListScrollView.setVisibility(View.GONE);
		
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		
		TextView productName = (TextView) findViewById(R.id.invoice_item_product_name);
		TextView productModel = (TextView) findViewById(R.id.invoice_item_product_model);
		TextView productSKU = (TextView) findViewById(R.id.invoice_item_product_sku);
		TableRow productDescRow = (TableRow) findViewById(R.id.invoice_item_desc_row);
		EditText productDesc = (EditText) findViewById(R.id.invoice_item_product_desc);
		TableRow priceRow = (TableRow) findViewById(R.id.sales_order_price_row);
		TableRow costRow = (TableRow) findViewById(R.id.sales_order_cost_row);
		
		EditText price = (EditText) findViewById(R.id.sales_order_add_product_price);
		EditText cost = (EditText) findViewById(R.id.sales_order_add_product_cost);

		boolean showPrice = !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
		boolean showCost = !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_COST);
		boolean editCost = !mApp.hasAccessTo(ActionTypeBO.CANNOT_EDIT_INVOICE_ITEM_COST);
		boolean editPrice = !mApp.hasAccessTo(ActionTypeBO.CANNOT_EDIT_INVOICE_ITEM_PRICE);
		
		LinearLayout productImageLayout= (LinearLayout)findViewById(R.id.product_image_layout);
		ImageView image = (ImageView) findViewById(R.id.invoice_item_product_image);

		Spinner addToInvoiceSpinner = (Spinner) findViewById(R.id.add_to_invoice);
		Spinner addAsExpenseSpinner = (Spinner) findViewById(R.id.add_as_expense);
		
		TableRow addAsExpenseRow = (TableRow) findViewById(R.id.add_as_expense_row);
		
		Spinner convertToAssetSpinner  = (Spinner) findViewById(R.id.convert_to_asset);
		Spinner unitOfMeasureSpinner  = (Spinner) findViewById(R.id.invoice_item_unit_of_measure);
		
		TableRow unitOfMeasureRow  = (TableRow) findViewById(R.id.invoice_item_unit_of_measure_row);
		
		TableRow addToInvoiceRow  = (TableRow) findViewById(R.id.add_to_invoice_row);

		TableRow convertToAssetRow  = (TableRow) findViewById(R.id.convert_to_asset_row);
		
		TableRow inventoryRow  = (TableRow) findViewById(R.id.add_inventory_row);
		Spinner itemInventory  = (Spinner) findViewById(R.id.item_inventory);
		
		TextView quantityInventory  = (TextView) findViewById(R.id.invoice_item_product_inventory);
		TableRow quantityInventoryRow  = (TableRow) findViewById(R.id.invoice_item_product_inventory_row);
		
		TableRow rebateRow = (TableRow) findViewById(R.id.part_rebate_row);
		EditText rebateAmount = (EditText) findViewById(R.id.part_rebate);
		Spinner rebateSpinner = (Spinner) findViewById(R.id.part_rebate_spinner);

		

		EditText qty = (EditText) findViewById(R.id.sales_order_add_product_qty);
		// Signed decimal input allows fractional and negative quantities and rebates.
		qty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

		rebateAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		
		image.setVisibility(View.GONE);
		

		// Rebate type spinner. Position 0 is the amount (id 1) and position 1 the percent (id 2).
		// The save handler treats id 2 as a percent and anything else as an amount.
		ArrayAdapter <AdapterItem> rebateTypeAdapter = new ArrayAdapter<AdapterItem>(this,
				R.layout.multiline_spinner_item);
				rebateTypeAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
				rebateTypeAdapter.add(new AdapterItem(1, getResources().getString(R.string.rebate_amount) ));
				rebateTypeAdapter.add(new AdapterItem(2, getResources().getString(R.string.rebate_percent) ));
			


		rebateSpinner.setAdapter(rebateTypeAdapter);

		int decimalPrecision = mApp.getCurrencyDecimalPrecision();
		
		// The form views are reused between items, so the description and rebate are cleared
		// first. Otherwise values from the previously opened item would stay in them.
		productDesc.setText("");
		rebateAmount.setText("");
		// The action item options are re-read on each open. Without an action item, the values
		// from the previous call or the field defaults (add-to-invoice type 1) stay in effect.
		if ( actionItem != null ) {
			convertToAssetFlag = actionItem.getBooleanOption("WorkOrderAddPartsConvertToAssetFlag");
			addToInvoiceType = actionItem.getIntOption("WorkOrderAddPartsAddToInvoiceTypeId", 1); 
			addAsExpenseType = actionItem.getIntOption("WorkOrderAddPartsExpenseTypeId", 0); 
		}
		
		// The price row follows view permission and is editable unless price editing is denied.
		// The rebate row follows the rebate permission here, and the part-used branch decides it
		// again below.
		if ( showPrice ) {
			priceRow.setVisibility(View.VISIBLE);
			if ( !editPrice ) {
				price.setEnabled(false);	
			} else {
				price.setEnabled(true);	
			}
			if ( mApp.hasAccessTo(ActionTypeBO.CAN_EDIT_INVOICE_ITEM_REBATE) ) {
				rebateRow.setVisibility(View.VISIBLE);	
			} else {
				rebateRow.setVisibility(View.GONE);	
			}
		} else {
			priceRow.setVisibility(View.GONE);
		}

		if ( showCost ) {
			costRow.setVisibility(View.VISIBLE);
			if ( !editCost ) {
				cost.setEnabled(false);	
			} else {
				cost.setEnabled(true);	
			}
		} else {
			costRow.setVisibility(View.GONE);
		}
		
		// Both flags start false and are set only by the branch for the selected source. For an
		// invoice line, addToInvoice stays false, so the add-to-invoice row ends up hidden.
		boolean showInventory = false;
		boolean addToInvoice = false;
		
		if (currentWorkOrderPartUsed != null ) {
			// Inventory choice is offered only when inventory is managed and the part is neither
			// generic nor non-inventory and not of product type 3.
			if ( manageInventory && !currentWorkOrderPartUsed.isGenericPart() && !currentWorkOrderPartUsed.isNonInventory() && currentWorkOrderPartUsed.getProductTypeId() != 3 ) {
				showInventory = true;
			}
			StringBuilder productDetails = new StringBuilder();
			if ( currentWorkOrderPartUsed.getModel() != null ) {
				productDetails.append(getResources().getString(R.string.prod_desc_model) + currentWorkOrderPartUsed.getModel() + "\n");
			}

			if ( currentWorkOrderPartUsed.getSku() != null ) {
				productDetails.append(getResources().getString(R.string.prod_desc_sku) + currentWorkOrderPartUsed.getSku() + "\n");
			}

			if ( currentWorkOrderPartUsed.getComments() != null ) {
				productDetails.append(getResources().getString(R.string.prod_desc_desc) + currentWorkOrderPartUsed.getComments() + "\n");
			}

			// The image is fetched only for a real product while no catalog placeholder product is
			// configured. For product 42 the URL is the protocol and server, then
			// /api/device/document/product/42/view.html?tokenId= followed by the session token.
			// The no_image drawable is shown until the fetch completes.
			if ( currentWorkOrderPartUsed.getProductId() > 0 && mApp.getNoProductCatalogId() <= 0) {
				image.setVisibility(View.VISIBLE);
				
				StringBuilder downloadUrl = new StringBuilder();
				downloadUrl.append(drawableManager.getHttpProtocol() + drawableManager.getServerIp());
				downloadUrl.append("/api/device/document/product/"+currentWorkOrderPartUsed.getProductId()+"/view.html");
				downloadUrl.append("?tokenId=" + mApp.getTokenId());
				drawableManager.fetchDrawableOnThread(downloadUrl
						.toString(), image, getResources().getDrawable(
						R.drawable.no_image));

				
			} else {
				image.setVisibility(View.GONE);
				productImageLayout.setVisibility(View.GONE);
			}
			
			// The add-to-invoice choice appears only for option types 0 and 1, and only when the
			// part has no invoice line yet (invoice item id 0 or less).
			if ( addToInvoiceType == 0 || addToInvoiceType == 1 ) { 
				if (  currentWorkOrderPartUsed.getInvoiceItemId() <= 0 ) {
					addToInvoice= true;
				} else {
					addToInvoice = false;
				}
			}
			
			// For a part used, the rebate row is also hidden when a generic catalog product is
			// configured.
			if ( mApp.getNoProductCatalogId() > 0 ) {
				rebateRow.setVisibility(View.GONE);
			} else if ( showPrice && mApp.hasAccessTo(ActionTypeBO.CAN_EDIT_INVOICE_ITEM_REBATE) ) {
				rebateRow.setVisibility(View.VISIBLE);
			} else {
				rebateRow.setVisibility(View.GONE);
			}
			
			
			// The percent is written first and the amount second, so when both are positive the
			// amount wins. For example, percent 10 and amount 5 leave the field at 5.0 with Amount
			// selected.
			if ( currentWorkOrderPartUsed.getRebatePercent() > 0 ) {
				rebateAmount.setText(""+currentWorkOrderPartUsed.getRebatePercent());
				rebateSpinner.setSelection(1);
			}
			if ( currentWorkOrderPartUsed.getRebate() > 0 ) {
				rebateAmount.setText(""+currentWorkOrderPartUsed.getRebate());
				rebateSpinner.setSelection(0);
			}
			
			
			productName.setText(currentWorkOrderPartUsed.getProductName());
			productModel.setText(currentWorkOrderPartUsed.getModel());
			productSKU.setText(currentWorkOrderPartUsed.getSku());
			
			if ( currentWorkOrderPartUsed.getComments() != null && currentWorkOrderPartUsed.getComments().length() > 0 ) {
				productDesc.setText(currentWorkOrderPartUsed.getComments());
			} 
			
			// Doubles are concatenated with Java's default formatting, so a quantity of 2 appears
			// as 2.0.
			qty.setText(""+currentWorkOrderPartUsed.getQuantity());
			price.setText(""+currentWorkOrderPartUsed.getPrice());
			cost.setText(""+currentWorkOrderPartUsed.getCost());				
		} else if (currentWorkOrderPart != null ) {
			// Recommended parts use the same inventory rule as parts used. The quantity comes from
			// the recommended quantity rather than a used quantity.
			if ( manageInventory && !currentWorkOrderPart.isGenericPart() && !currentWorkOrderPart.isNonInventory() && currentWorkOrderPart.getProductTypeId() != 3 ) {
				showInventory = true;
			}
			StringBuilder productDetails = new StringBuilder();
			if ( currentWorkOrderPart.getModel() != null ) {
				productDetails.append(getResources().getString(R.string.prod_desc_model) + currentWorkOrderPart.getModel() + "\n");
			}

			if ( currentWorkOrderPart.getSku() != null ) {
				productDetails.append(getResources().getString(R.string.prod_desc_sku) + currentWorkOrderPart.getSku() + "\n");
			}

			if ( currentWorkOrderPart.getProductName() != null ) {
				productDetails.append(getResources().getString(R.string.prod_desc_desc) + currentWorkOrderPart.getProductName() + "\n");
			}

			if ( currentWorkOrderPart.getProductId() > 0 ) {
				image.setVisibility(View.VISIBLE);
				
				StringBuilder downloadUrl = new StringBuilder();
				downloadUrl.append(drawableManager.getHttpProtocol() + drawableManager.getServerIp());
				downloadUrl.append("/api/device/document/product/"+currentWorkOrderPart.getProductId()+"/view.html");
				downloadUrl.append("?tokenId=" + mApp.getTokenId());
				drawableManager.fetchDrawableOnThread(downloadUrl
						.toString(), image, getResources().getDrawable(
						R.drawable.no_image));

				
			} else {
				image.setVisibility(View.GONE);
				productImageLayout.setVisibility(View.GONE);
			}
			
			// A recommended part has no invoice line of its own, so for option types 0 and 1 the
			// add-to-invoice choice is always offered.
			if ( addToInvoiceType == 0 || addToInvoiceType == 1 ) { 
				addToInvoice= true;
			}

			
			
			productName.setText(currentWorkOrderPart.getProductName());
			productModel.setText(currentWorkOrderPart.getModel());
			productSKU.setText(currentWorkOrderPart.getSku());
			
			qty.setText(""+currentWorkOrderPart.getQuantityRecomended());
			cost.setText("" + currentWorkOrderPart.getCost());
			price.setText("" + currentWorkOrderPart.getPrice());
		} else if (currentInvoiceItem != null ) {
			// Invoice lines use their invoice item type instead of the product type: type 1 is
			// excluded from the inventory choice.
			if ( manageInventory && !currentInvoiceItem.isGenericPart() && !currentInvoiceItem.isNonInventory() && currentInvoiceItem.getInvoiceItemTypeId() != 1 ) {
				showInventory = true;
			}
			StringBuilder productDetails = new StringBuilder();
			if ( currentInvoiceItem.getModel() != null ) {
				productDetails.append(getResources().getString(R.string.prod_desc_model) + currentInvoiceItem.getModel() + "\n");
			}

			if ( currentInvoiceItem.getSku() != null ) {
				productDetails.append(getResources().getString(R.string.prod_desc_sku) + currentInvoiceItem.getSku() + "\n");
			}

			if ( currentInvoiceItem.getName() != null ) {
				productDetails.append(getResources().getString(R.string.prod_desc_desc) + currentInvoiceItem.getName() + "\n");
			}

			if ( currentInvoiceItem.getProductId() > 0 ) {
				image.setVisibility(View.VISIBLE);
				
				StringBuilder downloadUrl = new StringBuilder();
				downloadUrl.append(drawableManager.getHttpProtocol() + drawableManager.getServerIp());
				downloadUrl.append("/api/device/document/product/"+currentInvoiceItem.getProductId()+"/view.html");
				downloadUrl.append("?tokenId=" + mApp.getTokenId());
				drawableManager.fetchDrawableOnThread(downloadUrl
						.toString(), image, getResources().getDrawable(
						R.drawable.no_image));

				
			} else {
				image.setVisibility(View.GONE);
				productImageLayout.setVisibility(View.GONE);
			}
			
			
			if ( currentInvoiceItem.getRebatePercent() > 0 ) {
				rebateAmount.setText(""+currentInvoiceItem.getRebatePercent());
				rebateSpinner.setSelection(1);
			}
			if ( currentInvoiceItem.getRebate() > 0 ) {
				rebateAmount.setText(""+currentInvoiceItem.getRebate());
				rebateSpinner.setSelection(0);
			}
			
			
			productName.setText(currentInvoiceItem.getName());
			productModel.setText(currentInvoiceItem.getModel());
			productSKU.setText(currentInvoiceItem.getSku());
			
			qty.setText(""+currentInvoiceItem.getQuantity());
			price.setText(""+currentInvoiceItem.getPrice());
			cost.setText("" + currentInvoiceItem.getCost());
			// An invoice line is already on the invoice, so the add-to-invoice row is hidden for
			// it.
			addToInvoiceRow.setVisibility(View.GONE);
		}

		// Spinner id 0 means add to the invoice and id 1 means do not. Option type 0 preselects
		// add and type 1 preselects do not add.
		if ( addToInvoice ) {
			addToInvoiceRow.setVisibility(View.VISIBLE);
			ArrayAdapter <AdapterItem> addToInvoiceAdapter = new ArrayAdapter<AdapterItem>(this,
					R.layout.multiline_spinner_item);
					addToInvoiceAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
					addToInvoiceAdapter.add(new AdapterItem(0, getResources().getString(R.string.add_to_invoice)));
					addToInvoiceAdapter.add(new AdapterItem(1, getResources().getString(R.string.do_not_add_to_invoice)));
				
				addToInvoiceSpinner.setAdapter(addToInvoiceAdapter);
				if ( addToInvoiceType == 0 ) {
					addToInvoiceSpinner.setSelection(0);
				} else if ( addToInvoiceType == 1 ) {
					addToInvoiceSpinner.setSelection(1);
				}
				
		} else {
			addToInvoiceRow.setVisibility(View.GONE);
		}
		
		// Inventory source spinner, where the id order must match the save handler: 0 the user's
		// own stock, 1 the user's warehouse, 2 non-inventory, 3 back order. The warehouse label
		// uses the warehouse name when one is set, and otherwise the generic warehouse string.
		if ( showInventory ) {

			inventoryRow.setVisibility(View.VISIBLE);
			quantityInventoryRow.setVisibility(View.GONE);
			
			ArrayAdapter <AdapterItem> inventoryAdapter = new ArrayAdapter<AdapterItem>(this,
					R.layout.multiline_spinner_item);
			inventoryAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);	
			String inventoryString =  getResources().getString(R.string.inventory);
			String warehouseInventoryString =  getResources().getString(R.string.warehouse_inventory);
			if ( mApp.getUserWarehouseName() != null && !mApp.getUserWarehouseName().isEmpty() ) {
				warehouseInventoryString = mApp.getUserWarehouseName() + " " + inventoryString;
			} 
			inventoryAdapter.add(new AdapterItem(0, mApp.getUserName()  + " " + inventoryString));
			inventoryAdapter.add(new AdapterItem(1, warehouseInventoryString));
			inventoryAdapter.add(new AdapterItem(2, getResources().getString(R.string.non_inventory)));
			inventoryAdapter.add(new AdapterItem(3, getResources().getString(R.string.back_order)));
			itemInventory.setAdapter(inventoryAdapter);
			
		} else {
			inventoryRow.setVisibility(View.GONE);
			quantityInventoryRow.setVisibility(View.GONE);
		}

		Button addProductCancel = (Button)findViewById(R.id.sales_order_add_product_cancel);
		Button addProductAddDialogButton = (Button)findViewById(R.id.sales_order_add_product_add);
		
		// Final copies let the save listener read the views. The listener reads them when clicked,
		// so it sees what the user typed.
		final EditText qtyEdit=qty;	
		final EditText priceEdit=price;
		final EditText costEdit=cost;
		final EditText productDescEdit=productDesc;
		final Spinner addToInvoiceSpinnerEdit=addToInvoiceSpinner;
		final Spinner itemInventorySpinnerEdit=itemInventory;
		final Spinner rebateSpinnerEdit=rebateSpinner;
		final EditText rebateAmountEdit = rebateAmount;
		addProductAddDialogButton.setOnClickListener(
			new View.OnClickListener(){

				// The save handler works out its flags again from the current selection at click
				// time. It then fills one part-used record and sends it either as a load event or
				// as a part update.
				public void onClick(View arg0) {
					ParcelableWorkOrderPartUsed workOrderPartUsedAdd = null;
					boolean showInventory = false;
					boolean addToInvoice = false;
					// the item already has an invoice line
					boolean alreadyInvoiced = false;
					// An existing part used is edited in place, so the list entry itself changes
					// before the server answers. A part that already has an invoice line is marked
					// already invoiced instead of offering add-to-invoice.
					if ( currentWorkOrderPartUsed != null  ) {
						workOrderPartUsedAdd = currentWorkOrderPartUsed;
						if ( manageInventory && !workOrderPartUsedAdd.isGenericPart() && !workOrderPartUsedAdd.isNonInventory() && currentWorkOrderPartUsed.getProductTypeId() != 3 ) {
							showInventory = true;
						}
						if (  currentWorkOrderPartUsed.getInvoiceItemId() <= 0 ) {
							addToInvoice= true;
						} else {
							addToInvoice = false;
							alreadyInvoiced = true;
						}
					} else if ( currentWorkOrderPart != null ) {

						// A recommended part becomes a new part-used record carrying its product,
						// name, type and the current work order. It has no id, so
						// updateWorkOrderPartUsed may send it as a load event.
						workOrderPartUsedAdd = new ParcelableWorkOrderPartUsed();
						workOrderPartUsedAdd.setProductId(currentWorkOrderPart.getProductId());
						workOrderPartUsedAdd.setProductName(currentWorkOrderPart.getProductName());
						workOrderPartUsedAdd.setProductTypeId(currentWorkOrderPart.getProductTypeId());
						workOrderPartUsedAdd.setWorkOrderId(workOrder.getWorkOrderId());
						if ( manageInventory && !currentWorkOrderPart.isGenericPart() && !currentWorkOrderPart.isNonInventory() && currentWorkOrderPart.getProductTypeId() != 3 ) {
							showInventory = true;
						}

						addToInvoice = true;
					} else if ( currentInvoiceItem != null ) {
						// An invoice line becomes a new part-used record linked to that line by
						// its invoice item id. This is why it counts as already invoiced, with no
						// add-to-invoice choice.
						workOrderPartUsedAdd = new ParcelableWorkOrderPartUsed();
						workOrderPartUsedAdd.setProductName(currentInvoiceItem.getName());
						workOrderPartUsedAdd.setProductTypeId(currentInvoiceItem.getProductType());
						workOrderPartUsedAdd.setComments(currentInvoiceItem.getDesc());
						workOrderPartUsedAdd.setProductId(currentInvoiceItem.getProductId());
						workOrderPartUsedAdd.setWorkOrderId(workOrder.getWorkOrderId());
						if ( manageInventory && !currentInvoiceItem.isGenericPart() && !currentInvoiceItem.isNonInventory() && currentInvoiceItem.getInvoiceItemTypeId() != 1 ) {
							showInventory = true;
						}
						workOrderPartUsedAdd.setInvoiceItemId(currentInvoiceItem.getInvoiceItemId());
						
						addToInvoice= false;
						alreadyInvoiced = true;
					}


					// Quantity, price and cost are parsed through StringUtil with 0 passed as the
					// default value.
					double qty = StringUtil.getDoubleValue(qtyEdit.getText().toString(), 0);

					double price = StringUtil.getDoubleValue(priceEdit.getText().toString(), 0);

					double cost = StringUtil.getDoubleValue(costEdit.getText().toString(), 0);

					workOrderPartUsedAdd.setQuantity(qty);
					workOrderPartUsedAdd.setPrice(price);
					workOrderPartUsedAdd.setCost(cost);

					String comment = productDescEdit.getText().toString();
					if ( comment != null ) {
						// Collapses each run of carriage returns and line feeds into a single
						// newline. For example, a\r\n\r\nb becomes a, newline, b.
						comment = comment.replaceAll("[\r\n]+", "\n");
					}

					workOrderPartUsedAdd.setComments(comment);

					// The spinner id selects the inventory outcome. Ids 0 and 1 mark the part
					// fulfilled and used from the user's stock or their warehouse, with that
					// source's id. Id 2 marks it non-inventory and used. Id 3 marks it back order
					// with part status missing, which puts it in the missing group.
					if ( showInventory ) {
						AdapterItem itemInventoryKey = (AdapterItem)itemInventorySpinnerEdit.getSelectedItem();
						if ( itemInventoryKey.getId() == 0 ) {
							workOrderPartUsedAdd.setInventoryStatus(InvoiceItemInventoryStatusType.FULFILLED.getId());
							workOrderPartUsedAdd.setInventorySourceType(InvoiceItemInventorySourceType.USER.getId());
							workOrderPartUsedAdd.setInventorySourceId(mApp.getLoggedInUserId());
							workOrderPartUsedAdd.setPartStatus(WorkOrderPartStatusType.USED.getId());													
						} else if ( itemInventoryKey.getId() == 1 ) {
							workOrderPartUsedAdd.setInventoryStatus(InvoiceItemInventoryStatusType.FULFILLED.getId());
							workOrderPartUsedAdd.setInventorySourceType(InvoiceItemInventorySourceType.WAREHOUSE.getId());
							workOrderPartUsedAdd.setInventorySourceId(mApp.getUserWarehouseId());
							workOrderPartUsedAdd.setPartStatus(WorkOrderPartStatusType.USED.getId());													
						} else if ( itemInventoryKey.getId() == 2 ) {
							workOrderPartUsedAdd.setInventoryStatus(InvoiceItemInventoryStatusType.NON_INVENTORY.getId());
							workOrderPartUsedAdd.setInventorySourceType(0);
							workOrderPartUsedAdd.setInventorySourceId(0);
							workOrderPartUsedAdd.setPartStatus(WorkOrderPartStatusType.USED.getId());													
						} else if ( itemInventoryKey.getId() == 3 ) {
							workOrderPartUsedAdd.setInventoryStatus(InvoiceItemInventoryStatusType.BACK_ORDER.getId());
							workOrderPartUsedAdd.setInventorySourceType(0);
							workOrderPartUsedAdd.setInventorySourceId(0);
							workOrderPartUsedAdd.setPartStatus(WorkOrderPartStatusType.MISSING.getId());													
						} 
					} else {
						// Without the inventory choice, the part is saved as non-inventory and
						// used, with no source. A recommended part saved through this path
						// therefore moves to the used group.
						workOrderPartUsedAdd.setInventoryStatus(InvoiceItemInventoryStatusType.NON_INVENTORY.getId());
						workOrderPartUsedAdd.setInventorySourceType(0);
						workOrderPartUsedAdd.setInventorySourceId(0);
						workOrderPartUsedAdd.setPartStatus(WorkOrderPartStatusType.USED.getId());																			
					} 

					// Only one of the two rebate setters is called, so the rebate field that was
					// not chosen keeps whatever value the record already had.
					double rebateAmountDouble = StringUtil.getDoubleValue(rebateAmountEdit.getText().toString(), 0);
					AdapterItem rebateKey = (AdapterItem)rebateSpinnerEdit.getSelectedItem();
					if ( rebateKey.getId() == 2) {
						workOrderPartUsedAdd.setRebatePercent(rebateAmountDouble);
					} else {
						workOrderPartUsedAdd.setRebate(rebateAmountDouble);
					}
					
					// Add-to-invoice outcome: option types 0 and 1 follow the spinner (id 0 adds),
					// type 2 always adds and type 3 never adds. A part that already has an invoice
					// line is flagged to add. Anything else is flagged not to add.
					if ( addToInvoice ) {
						Log.e("MobiDebug", "Add to invoice checjing " + addToInvoice);
						if ( addToInvoiceType == 0 || addToInvoiceType == 1 ) { 
							AdapterItem addToInvoiceKey = (AdapterItem)addToInvoiceSpinnerEdit.getSelectedItem();
							Log.e("MobiDebug", "Add to invoice checjing " + addToInvoiceType);
							if ( addToInvoiceKey != null) {
								if (  addToInvoiceKey.getId() == 0 ) {
									workOrderPartUsedAdd.setAddToInvoiceOnUsage(true);
								} else {
									workOrderPartUsedAdd.setAddToInvoiceOnUsage(false);
								}
							}
						} else if ( addToInvoiceType == 2 ) { 
							workOrderPartUsedAdd.setAddToInvoiceOnUsage(true);
						} else if ( addToInvoiceType == 3 ) { 
							workOrderPartUsedAdd.setAddToInvoiceOnUsage(false);
						} 
					} else if ( alreadyInvoiced ) {
						workOrderPartUsedAdd.setAddToInvoiceOnUsage(true);
					} else {
						workOrderPartUsedAdd.setAddToInvoiceOnUsage(false);

					}
					
					// A new placeholder-catalog part (no id yet, catalog id configured) is sent as
					// a type 2 load event with one product item built from the form. Everything
					// else goes through updateWorkOrderPartUsed.
					if ( currentWorkOrderPartUsed != null && currentWorkOrderPartUsed.getWorkOrderPartUsedId() <= 0 && mApp.getNoProductCatalogId() > 0 ) {
						ParcelableLoadEvent loadEvent = new ParcelableLoadEvent();
						loadEvent.setLoadEventTypeId(2);
						loadEvent.setWorkOrderId(workOrder.getWorkOrderId());
						loadEvent.setLoadEventDate(System.currentTimeMillis());
						
						List<ParcelableLoadEventItem> loadEventItemList = new ArrayList<ParcelableLoadEventItem>();
						
						ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
						loadEventItem.setPrice(workOrderPartUsedAdd.getPrice());
						loadEventItem.setCost(workOrderPartUsedAdd.getCost());
						loadEventItem.setComments(workOrderPartUsedAdd.getComments());
						
						loadEventItem.setRebate(workOrderPartUsedAdd.getRebate());
						loadEventItem.setRebate(workOrderPartUsedAdd.getRebatePercent());
						
						loadEventItem.setQty(workOrderPartUsedAdd.getQuantity());
						loadEventItem.setEntityId(workOrderPartUsedAdd.getProductId());
						loadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
						loadEventItem.setInventoryStatus(workOrderPartUsedAdd.getInventoryStatus());
						loadEventItem.setInventorySourceType(workOrderPartUsedAdd.getInventorySourceType());
						loadEventItem.setInventorySourceId(workOrderPartUsedAdd.getInventorySourceId());
						loadEventItem.setWorkOrderId(workOrder.getWorkOrderId());
						loadEventItem.setAddToInvoice(workOrderPartUsedAdd.isAddToInvoiceOnUsage());
						
						loadEventItemList.add(loadEventItem);
						
						loadEvent.setLoadEventItemList(loadEventItemList);
						querySendDeliveryEvent(loadEvent);
						
					} else {
						// The reply arrives in updateFields as an update result or, through
						// sendLoadEventParts, as a parts event result.
						updateWorkOrderPartUsed(workOrderPartUsedAdd);
					}

				}
			}
		);


		//cancel
		addProductCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Cancel re-runs updateFields with the last stored result, and the outcome depends
				// on its type. A work-order result re-applies that order and its parts and redraws
				// the list. An action-item result starts another work-order fetch. Other types
				// redraw through update.
				updateFields(queryResult);
			}
		});

		// Read-only mode disables the description, quantity, price, cost and save button, but
		// leaves the spinners enabled.
		if ( readOnly ) {
			productDesc.setEnabled(false);
			qty.setEnabled(false);
			price.setEnabled(false);
			cost.setEnabled(false);
			addProductAddDialogButton.setEnabled(false);
		} else {
			productDesc.setEnabled(true);
			qty.setEnabled(true);
			price.setEnabled(true);
			cost.setEnabled(true);
			addProductAddDialogButton.setEnabled(true);
			
		}
		
	}
	
	/**
	 * Shows the view-only layout for the selected part used. The details text is built from model,
	 * SKU and comments, and the image is fetched when there is a product id. If no part used is
	 * selected, only the layouts switch and the cancel listener is set.
	 */
	public void showViewLineItem() {
		editLineItemLayout.setVisibility(View.GONE);
		viewLineItemLayout.setVisibility(View.VISIBLE);
		loadItemListScrollView.setVisibility(View.GONE);
		
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		
		TextView productName = (TextView) findViewById(R.id.invoice_item_product_name);
		TextView productDetails = (TextView) findViewById(R.id.invoice_item_product_details);
		TableRow rebateRow = (TableRow) findViewById(R.id.rebate_row);
		
		TextView productSKU = (TextView) findViewById(R.id.sales_order_add_product_sku);
		TableRow productDescRow = (TableRow) findViewById(R.id.invoice_item_desc_row);
		EditText productDesc = (EditText) findViewById(R.id.invoice_item_product_desc);
		TableRow priceRow = (TableRow) findViewById(R.id.sales_order_price_row);
		EditText price = (EditText) findViewById(R.id.sales_order_add_product_price);
		
		LinearLayout productImageLayout = (LinearLayout) findViewById(R.id.product_image_layout);
		ImageView image = (ImageView) findViewById(R.id.invoice_item_product_image);
		
		
		Spinner rebateSpinner = (Spinner) findViewById(R.id.invoice_item_rebate_spinner);
		EditText rebateAmount = (EditText) findViewById(R.id.sales_order_add_product_rebate_amount);

		EditText qty = (EditText) findViewById(R.id.sales_order_add_product_qty);

		// This view checks the sales-order price permission, unlike the edit form, which checks
		// the product price permission.
		boolean showPrice = !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);

		boolean editPrice = !mApp.hasAccessTo(ActionTypeBO.CANNOT_EDIT_INVOICE_ITEM_PRICE);
		
		qty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		rebateAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		image.setVisibility(View.GONE);
		
		int decimalPrecision = mApp.getCurrencyDecimalPrecision();
		
		// Inventory management is read again from the application, which also changes the rules
		// later saves use.
		this.manageInventory = mApp.isManageWorkOrderInventory();
		
		if (currentWorkOrderPartUsed != null ) {			
			StringBuilder details = new StringBuilder();
			if ( currentWorkOrderPartUsed.getModel() != null ) {
				details.append(getResources().getString(R.string.prod_desc_model) + currentWorkOrderPartUsed.getModel() + "\n");
			}

			if ( currentWorkOrderPartUsed.getSku() != null ) {
				details.append(getResources().getString(R.string.prod_desc_sku) + currentWorkOrderPartUsed.getSku() + "\n");
			}

			if ( currentWorkOrderPartUsed.getComments() != null ) {
				details.append(getResources().getString(R.string.prod_desc_desc) + currentWorkOrderPartUsed.getComments() + "\n");
			}

			if ( currentWorkOrderPartUsed.getProductId() > 0 ) {
				image.setVisibility(View.VISIBLE);
				
				StringBuilder downloadUrl = new StringBuilder();
				downloadUrl.append(drawableManager.getHttpProtocol() + drawableManager.getServerIp());
				downloadUrl.append("/api/device/document/product/"+currentWorkOrderPartUsed.getProductId()+"/view.html");
				downloadUrl.append("?tokenId=" + mApp.getTokenId());
				drawableManager.fetchDrawableOnThread(downloadUrl
						.toString(), image, getResources().getDrawable(
						R.drawable.no_image));

				
			} else {
				image.setVisibility(View.GONE);
				productImageLayout.setVisibility(View.GONE);
			}
			
			productDetails.setText(details.toString());			
			
			productName.setText(currentWorkOrderPartUsed.getProductName());

			if ( currentWorkOrderPartUsed.getComments() != null && currentWorkOrderPartUsed.getComments().length() > 0 ) {
				productDesc.setText(currentWorkOrderPartUsed.getComments());
			}
			
			if ( currentWorkOrderPartUsed.getSku() != null ) {
				productSKU.setText(currentWorkOrderPartUsed.getSku());
			}
			
			// A saved part (id above 0) shows its stored quantity; an unsaved one shows 1.
			if ( currentWorkOrderPartUsed.getWorkOrderPartUsedId() > 0 ) {
				qty.setText(""+currentWorkOrderPartUsed.getQuantity());			
			} else {
				qty.setText("1");			
			}
			
			if ( showPrice ) {
				priceRow.setVisibility(View.VISIBLE);
				if ( !editPrice ) {
					price.setEnabled(false);	
				} else {
					price.setEnabled(true);	
				}
			} else {
				priceRow.setVisibility(View.GONE);
			}

			
			price.setText(""+currentWorkOrderPartUsed.getPrice());
		} 
		
		Button addProductCancel = (Button)findViewById(R.id.sales_order_add_product_cancel);

		//cancel
		addProductCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				updateFields(queryResult);
			}
		});
		
	}
	
	/**
	 * Two-entry menu for a used part. The handler receives the list position (0 for Edit, 1 for
	 * Delete), not the adapter ids 1 and 2. The Cancel button reports
	 * DialogInterface.BUTTON_POSITIVE (-1), which matches neither position, so it only closes the
	 * menu.
	 */
	protected void showSalesItemMenuDialog() {
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		if ( currentWorkOrderPartUsed != null ) {
			builder.setTitle(currentWorkOrderPartUsed.getProductName());
		} else {
			builder.setTitle("");
		}
		ArrayAdapter <AdapterItem> arrayAdapter = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.select_dialog_item);
				arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		
		AdapterItem editItem = new AdapterItem(1, getResources().getString(R.string.sales_order_item_edit) );
		AdapterItem deleteItem = new AdapterItem(2, getResources().getString(R.string.sales_order_item_delete) );
		arrayAdapter.add(editItem);
		arrayAdapter.add(deleteItem);

		
		builder.setAdapter(
				arrayAdapter,
				new ShowMenuDialogButtonClickHandler())
				.setPositiveButton(getResources().getString(R.string.general_cancel),
						new ShowMenuDialogButtonClickHandler()).create();

				builder.show();
	}
	
	

	/**
	 * Position 0 opens the edit form and position 1 deletes the selected part used. Nothing
	 * happens when no part used is selected.
	 */
	private class ShowMenuDialogButtonClickHandler implements DialogInterface.OnClickListener {

		public ShowMenuDialogButtonClickHandler() {
		}

		public void onClick(DialogInterface dialogInterface, int clicked) {
			if (currentWorkOrderPartUsed != null ) {
				if ( clicked == 0 ) {
					showEditLineItem(false);
				} else if ( clicked == 1 ) {
					deleteWorkOrderPartUsed(currentWorkOrderPartUsed);
					
				}
			}
		}
	}

	/**
	 * Builds a one-unit asset item for the work order. The barcode tag is used as both scan id and
	 * serial number when present, and otherwise the serial number. If both are empty, neither
	 * field is set.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(
			ParcelableInstalledProduct installedProduct, long workOrderId) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(installedProduct.getInstalledProductId());
		loadEventItem.setWorkOrderId(workOrderId);
		loadEventItem.setEntityTypeId(RalmeToEntityType.ASSET.getId());
		if ( installedProduct.getBarcodeTag() != null && !installedProduct.getBarcodeTag().isEmpty() ) {
			loadEventItem.setScanId(installedProduct.getBarcodeTag());
			loadEventItem.setSerialNumbers(installedProduct.getBarcodeTag());
		} else if ( installedProduct.getSerialNumber() != null && !installedProduct.getSerialNumber().isEmpty() ) {
			loadEventItem.setScanId(installedProduct.getSerialNumber());
			loadEventItem.setSerialNumbers(installedProduct.getSerialNumber());
		}
		loadEventItem.setAsset(installedProduct);
		loadEventItem.setQty(1);
		return loadEventItem;
	}

	/**
	 * Builds a one-unit delivery-item entry whose serial numbers are the delivery item's full
	 * serial list.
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
	 * Builds a one-unit product entry from a recommended part, keeping the part itself for
	 * reference.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(
			ParcelableWorkOrderPart workOrderPart, long workOrderId) {

		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(workOrderPart.getProductId());
		loadEventItem.setWorkOrderId(workOrderId);
		loadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
		loadEventItem.setQty(1);
		loadEventItem.setWorkOrderPart(workOrderPart);
		return loadEventItem;
	}
	
	/**
	 * Builds a one-unit product entry with no work order id set.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(
			ParcelableProduct product) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(product.getProductId());
		loadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
		loadEventItem.setQty(1);
		loadEventItem.setProduct(product);
		return loadEventItem;
	}
	

	/**
	 * The reply is handled in the QUERY_UPDATE_ACTION_ITEM branch of updateFields, which then
	 * reloads the work order. No progress dialog is shown, and the task is told not to process
	 * errors itself.
	 */
	public void updateActionItem(ParcelableActionItem actionItem, ParcelableActionItemResult actionItemResult) {
		BaseAsyncTask baseTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_ACTION_ITEM);
		queryRequestDTO.addAttribute("actionItem", actionItem);
		Log.e("MobiDebug","update action item");
		queryRequestDTO.addAttribute("actionItemResult", actionItemResult);
		baseTask.setShowProgressDialog(false);
    	baseTask.setProcessError(false);        
		baseTask.execute(queryRequestDTO);
		
	}

	/**
	 * updateFields has no branch for the recipients query type.
	 */
	private void getUserList() {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
		BaseAsyncTask baseTask = new BaseAsyncTask(this);
		baseTask.execute(queryRequestDTO);

	}

	/**
	 * Sends the work order and delivery item together in one pickup-status update, without a
	 * progress dialog.
	 */
	protected void updateDeliveryItem(ParcelableDeliveryItem deliveryItem, ParcelableWorkOrder workOrder) {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS);					
		queryRequestDTO.addAttribute("workOrder", workOrder);
		queryRequestDTO.addAttribute("deliveryItem", deliveryItem);
		BaseAsyncTask baseTask = new BaseAsyncTask(this);
		baseTask.setShowProgressDialog(false);
		baseTask.execute(queryRequestDTO);
	
	}

	/**
	 * Sets the quantity to 0 on the passed object before sending, so the local entry shows zero
	 * until the delete reply removes it by id.
	 */
	protected void deleteWorkOrderPartUsed(ParcelableWorkOrderPartUsed workOrderPartUsedIn) {
		BaseQueryRequestDTO queryRequestDTO = null;
		queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_WORKORDER_PART_USED);
		queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_WORKORDER_PART_USED);
		workOrderPartUsedIn.setQuantity(0.0);
		queryRequestDTO.addAttribute("workOrderPartUsed", workOrderPartUsedIn);
		BaseAsyncTask baseTask = new BaseAsyncTask(this);
		baseTask.setShowProgressDialog(false);
		baseTask.execute(queryRequestDTO);
	}

	/**
	 * A new part (id 0 or less) whose status is not USED, such as a back-ordered one, is sent as a
	 * load event. Saved parts, and new parts marked used, go out as a part update.
	 */
	protected void updateWorkOrderPartUsed(ParcelableWorkOrderPartUsed workOrderPartUsedIn) {
		if ( workOrderPartUsedIn.getWorkOrderPartUsedId() <= 0 && workOrderPartUsedIn.getPartStatus() != WorkOrderPartStatusType.USED.getId() ) {
			sendLoadEventParts(workOrderPartUsedIn);
		} else {
			BaseQueryRequestDTO queryRequestDTO = null;
			queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_WORKORDER_PART_USED);
			// A part without an inventory status gets one before the update. It is fulfilled from
			// the logged-in user's stock when the inventory rule applies, and non-inventory with
			// no source otherwise.
			if ( workOrderPartUsedIn.getInventoryStatus() <=0 ) {
				if ( manageInventory && !workOrderPartUsedIn.isGenericPart() && !workOrderPartUsedIn.isNonInventory() && workOrderPartUsedIn.getProductTypeId() != 3) {
					workOrderPartUsedIn.setInventoryStatus(InvoiceItemInventoryStatusType.FULFILLED.getId());
					workOrderPartUsedIn.setInventorySourceType(InvoiceItemInventorySourceType.USER.getId());
					workOrderPartUsedIn.setInventorySourceId(userId);						
				} else {
					workOrderPartUsedIn.setInventoryStatus(InvoiceItemInventoryStatusType.NON_INVENTORY.getId());
					workOrderPartUsedIn.setInventorySourceType(0);
					workOrderPartUsedIn.setInventorySourceId(0);
				}
			}
			queryRequestDTO.addAttribute("workOrderPartUsed", workOrderPartUsedIn);
			BaseAsyncTask baseTask = new BaseAsyncTask(this);
			baseTask.setShowProgressDialog(false);
			baseTask.execute(queryRequestDTO);
		}
	}
	
	/**
	 * Three-entry menu whose list positions match its ids: 0 missing parts, 1 search inventory, 2
	 * order parts. Cancel reports -1 and does nothing.
	 */
	protected void showMoreOptionsDialog() {
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.more_options) );
		
		ArrayAdapter <AdapterItem> arrayAdapter = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.select_dialog_item);
				arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();	
		
		arrayAdapter.add(new AdapterItem(0, getResources().getString(R.string.icon_text_missing_parts) ));
		arrayAdapter.add(new AdapterItem(1, getResources().getString(R.string.icon_text_search_inventory) ));
		arrayAdapter.add(new AdapterItem(2, getResources().getString(R.string.icon_text_order_parts) ));
		

		builder.setAdapter(
				arrayAdapter,
				new MoreDialogButtonClickHandler())
				.setPositiveButton(getResources().getString(R.string.general_cancel),
						new MoreDialogButtonClickHandler()).create();

				builder.show();
		
	}

	private class MoreDialogButtonClickHandler implements DialogInterface.OnClickListener {

		public MoreDialogButtonClickHandler() {
		}

		/**
		 * Missing parts opens the linked purchase request when one exists, and otherwise the
		 * add-parts-needed screen, which returns under PRODUCT_REQUESTCODE and so through the
		 * load-event handling. Search inventory opens the inventory search. Order parts opens the
		 * linked purchase order or a new one. The customer id is taken from the work order's
		 * customer.
		 */
		public void onClick(DialogInterface dialogInterface, int clicked) {
			RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
			if (clicked == 0 ) {
				long purchaseRequestId = workOrder.getPurchaseRequestId();
				if (purchaseRequestId > 0) {
					Intent intent = new Intent(PartsAndServicesActivity.this, PurchaseRequestViewActivity.class);
					intent.putExtra("entityTypeId", EntityType.PURCHASE_REQUEST.getId() );
					intent.putExtra("purchaseRequestId", purchaseRequestId );
					setWorkOrderIntent(intent, workOrder);					
					startActivityForResult(intent, LAUNCH_MISING_PARTS_REQUEST);
				} else {
					Intent intent = new Intent(PartsAndServicesActivity.this, AddPartsNeededActivity.class);
					
					intent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
					intent.putExtra("comingFromPartsAndServices",  true);
					setWorkOrderIntent(intent, workOrder);
					startActivityForResult(intent, PRODUCT_REQUESTCODE);
					
				}				
			} else if (clicked == 1 ) {
				Intent intent = new Intent(PartsAndServicesActivity.this, SearchInventoryActivity.class);
				intent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
				setWorkOrderIntent(intent, workOrder);
				startActivityForResult(intent, LAUNCH_MISING_PARTS_REQUEST);
			} else if (clicked == 2 ) {
				long purchaseOrderId = workOrder.getPurchaseOrderId();
				if (purchaseOrderId > 0) {
					Intent intent = new Intent(PartsAndServicesActivity.this, PurchaseOrderViewActivity.class);
					intent.putExtra("entityTypeId", EntityType.PURCHASE_ORDER.getId() );
					intent.putExtra("purchaseOrderId", purchaseOrderId );
					setWorkOrderIntent(intent, workOrder);					
					startActivityForResult(intent, LAUNCH_ORDER_PARTS_REQUEST);
				} else {
					Intent intent = new Intent(PartsAndServicesActivity.this, AddPurchaseOrderActivity.class);
					intent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
					setWorkOrderIntent(intent, workOrder);
					startActivityForResult(intent, LAUNCH_ORDER_PARTS_REQUEST);
					
				}				
			}
		}
	}
	
	/**
	 * Lists each scan code that matched nothing, numbered from 1 in the set's iteration order.
	 * Picking an entry or Cancel only closes the dialog, because the handler has an empty body.
	 */
	protected void showTagsNotFoundDialog() {
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.tags_not_found) );
		
		ArrayAdapter <AdapterItem> arrayAdapter = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.select_dialog_item);
				arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();	
		
		if (this.tagListNotFound != null ) {
			int i = 1;
			for(String tagNotFound : tagListNotFound) {
				arrayAdapter.add(new AdapterItem(i++, tagNotFound ));
			}
		}
		

		builder.setAdapter(
				arrayAdapter,
				new TagsDialogButtonClickHandler())
				.setPositiveButton(getResources().getString(R.string.general_cancel),
						new TagsDialogButtonClickHandler()).create();

				builder.show();
		
	}

	private class TagsDialogButtonClickHandler implements DialogInterface.OnClickListener {

		public TagsDialogButtonClickHandler() {
		}

		public void onClick(DialogInterface dialogInterface, int clicked) {
		}
	}

	/**
	 * Discards the cached edit dialog so that the next showDialog call rebuilds it through
	 * onCreateDialog with the current part's values.
	 */
	public void removeEditPartDialog(){
		removeDialog(EDIT_PRODUCT_DIALOG_ID);
	}
	

	/**
	 * Called after save or cancel, so a later open shows fresh values instead of the previous
	 * part's.
	 */
	public void removeEditProductDialog(){
		removeDialog(EDIT_PRODUCT_DIALOG_ID);
	}


	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;
		final RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		
		String currencySymbol = application
				.getIsoCurrencyCode();
		
		switch (id) {
		case EDIT_PRODUCT_DIALOG_ID:
				
				dialog = new Dialog(this, R.style.addProductDlgTheme);
				dialog.setContentView(R.layout.load_item_add_dialog);


						
				Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
				final int width = display.getWidth();  // deprecated
				final int height = display.getHeight();  // deprecated
				// For a 1080 by 1920 display, the window is 1080×6/7 = 925 wide and 1920×4/6 =
				// 1280 high, with integer division.
				dialog.getWindow().setLayout((width*6)/7, (height*4)/6);
				
				TextView descr = (TextView) dialog.findViewById(R.id.load_item_desc);
				final EditText qty = (EditText) dialog.findViewById(R.id.load_item_qty);
				final EditText comment = (EditText) dialog.findViewById(R.id.load_item_sn);
				
				Button cancelDialogButton = (Button)dialog.findViewById(R.id.delivery_item_cancel);
				Button saveDialogButton = (Button)dialog.findViewById(R.id.delivery_item_save);
				
				if ( currentWorkOrderPartUsed != null ) {
					descr.setText(currentWorkOrderPartUsed.getProductName());
					qty.setText(""+currentWorkOrderPartUsed.getQuantity());
					comment.setText(currentWorkOrderPartUsed.getComments());
				}
				
				saveDialogButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						double qtyValue = StringUtil.getDoubleValue(qty.getText().toString(), 0);
						Log.e("MobiDebug", "loadEventItem qty in dialog save " + qtyValue);

						
						// The selected part is changed in place, so the list shows the new
						// quantity before the server replies.
						currentWorkOrderPartUsed.setQuantity(qtyValue);
							
						String comments = comment.getText().toString(); 
						currentWorkOrderPartUsed.setComments(comments);
						currentWorkOrderPartUsed.setWorkOrderId(workOrder.getWorkOrderId());

						
						
						updateWorkOrderPartUsed(currentWorkOrderPartUsed);
						
						removeEditProductDialog();

					}
				});
				// cancel button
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
	 * Wraps one part used in a load event with event type 2 and load event type 1, and stamps the
	 * load event user, customer, work order and action item. The part is added to the work order
	 * and the local list and the screen is redrawn before sending. The QUERY_ADD_PARTS_EVENT reply
	 * then reloads the work order.
	 */
	public void sendLoadEventParts( ParcelableWorkOrderPartUsed workOrderPartUsedIn) {
		ParcelableLoadEvent loadEvent = new ParcelableLoadEvent();
		loadEvent.setLoadEventDate(System.currentTimeMillis());
		loadEvent.setEventTypeId(2);
		loadEvent.setLoadEventTypeId(1);
		loadEvent.setLoadEventUserId(this.loadEventUserId);
		if ( workOrder != null) {
			loadEvent.setWorkOrderId(workOrder.getWorkOrderId());
		}
		
		ParcelableLoadEventItem item = new ParcelableLoadEventItem();
		item.setWorkOrderPartUsed(workOrderPartUsedIn);
		// Only missing status survives into the load item. Any other status is sent as used.
		if ( workOrderPartUsedIn.getPartStatus() == WorkOrderPartStatusType.MISSING.getId() ) {
			item.setPartStatus(WorkOrderPartStatusType.MISSING.getId());														
		} else {
			item.setPartStatus(WorkOrderPartStatusType.USED.getId());													
		}
		// A positive inventory status is copied as is. Otherwise the user's stock is assigned when
		// the inventory rule applies, and in the remaining case the part's unset values are
		// copied.
		if ( workOrderPartUsedIn.getInventoryStatus() > 0 ) {
			item.setInventoryStatus(workOrderPartUsedIn.getInventoryStatus());
			item.setInventorySourceType(workOrderPartUsedIn.getInventorySourceType());
			item.setInventorySourceId(workOrderPartUsedIn.getInventorySourceId());
		} else {
			if ( manageInventory && !workOrderPartUsedIn.isGenericPart() && !workOrderPartUsedIn.isNonInventory() && workOrderPartUsedIn.getProductTypeId() != 3) {
				item.setInventoryStatus(InvoiceItemInventoryStatusType.FULFILLED.getId());
				item.setInventorySourceType(InvoiceItemInventorySourceType.USER.getId());
				item.setInventorySourceId(userId);						
			} else {
				item.setInventoryStatus(workOrderPartUsedIn.getInventoryStatus());
				item.setInventorySourceType(workOrderPartUsedIn.getInventorySourceType());
				item.setInventorySourceId(workOrderPartUsedIn.getInventorySourceId());
			}
		}
		// The part's own id becomes the item id. This path is reached with id 0 or less from
		// updateWorkOrderPartUsed.
		item.setLoadEventItemId(workOrderPartUsedIn.getWorkOrderPartUsedId());
		item.setPrice(workOrderPartUsedIn.getPrice());
		item.setEntityId(workOrderPartUsedIn.getProductId());
		item.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
		item.setCost(workOrderPartUsedIn.getCost());
		item.setQty(workOrderPartUsedIn.getQuantity());
		item.setComments(workOrderPartUsedIn.getComments());
		item.setAddToInvoice(workOrderPartUsedIn.isAddToInvoiceOnUsage());
		item.setConvertToAsset(workOrderPartUsedIn.isConvertToAsset());
		item.setGenericPart(workOrderPartUsedIn.isGenericPart());
		
		// A linked invoice line forces add-to-invoice on, whatever the flag was before. A linked
		// expense likewise sets add-as-expense.
		if ( workOrderPartUsedIn.getInvoiceItemId() > 0) {
			item.setInvoiceItemId(workOrderPartUsedIn.getInvoiceItemId());
			item.setAddToInvoice(true);
		}
		
		if ( workOrderPartUsedIn.getExpenseId() > 0) {
			item.setExpenseId(workOrderPartUsedIn.getExpenseId());
			item.setAddAsExpense(true);
		}
		
		loadEvent.getLoadEventItemList().add(item);
	
		loadEvent.setCustomerId(customerId);
		if ( workOrder != null ){
			loadEvent.setWorkOrderId(workOrder.getWorkOrderId());
		}
		
		if ( actionItem != null ) {
			loadEvent.setActionItemId(actionItem.getTypeActionItemId());
		}
		// The part is added locally before the request goes out. If the request fails, the toast
		// in updateFields is shown and the local entry stays.
		workOrder.addWorkOrderPartUsed(workOrderPartUsedIn);
		workOrderPartUsedList.add(workOrderPartUsedIn);
		updateFields(queryResult);
		querySendDeliveryEvent(loadEvent);
	}

	/**
	 * Adds one table row holding a single text cell that takes the full row weight and uses the
	 * property-header style.
	 */
	private void addHeaderRow(String headerText, TableLayout table, Context context) {
		TableRow tr = new TableRow(context);
		TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(2, 2, 10, 2);
		tr.setLayoutParams(lp);
		TextView tv = null;
		tv = new TextView(context);
		tv.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1));
		tv.setText(headerText);
		tv.setTextAppearance(context, R.style.propertyHeaderAppearance);
		tr.addView(tv);
		table.addView(tr);
	}

	/**
	 * Adds a checkbox and label row weighted 0.2 to 0.8. The checkbox is kept in
	 * allSerialNmbersChecked, which holds only the most recently built one.
	 */
	private void addSelectAllRow(String text, TableLayout table, Context context) {
		TableRow tr = new TableRow(context);
		TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(2, 2, 10, 2);
		tr.setLayoutParams(lp);
		CheckBox checkBox = null;
		checkBox = new CheckBox(context);
		checkBox.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f));
		tr.addView(checkBox);
		this.allSerialNmbersChecked = checkBox;
		TextView tv = null;
		tv = new TextView(context);
		tv.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f));
		tv.setText(text);
		tr.addView(tv);
		table.addView(tr);
	}

	/**
	 * Checkbox rows built by addSerialNumberCheckRow, and the serial numbers currently checked.
	 */
	private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();
	private Set<String> selectedSerialNumbers = new HashSet<String>();
	private CheckBox allSerialNmbersChecked;

	/**
	 * Adds one serial-number checkbox row. The listener is attached before the initial check, so a
	 * pre-checked serial is also recorded in selectedSerialNumbers. The pre-check is a substring
	 * test on the whole delivered string.
	 */
	private void addSerialNumberCheckRow(final String serialNumber, TableLayout table, Context context,  String serialNumbersDelivered ) {
		TableRow tr = new TableRow(context);
		TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(2, 2, 10, 2);
		tr.setLayoutParams(lp);
		CheckBox checkBox = null;
		checkBox = new CheckBox(context);
		checkBox.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f));
		tr.addView(checkBox);
		checkBox.setOnCheckedChangeListener(
				new CheckBox.OnCheckedChangeListener(){

					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if ( isChecked ){
							selectedSerialNumbers.add(serialNumber);
						} else if ( selectedSerialNumbers.contains(serialNumber) ) {
							selectedSerialNumbers.remove(serialNumber);
						}
					}
				}
				);
		if ( serialNumbersDelivered.contains(serialNumber) ) {
			checkBox.setChecked(true);
		}
		this.serialNumberCheckBoxList.add(checkBox);
		TextView tv = null;
		tv = new TextView(context);
		tv.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f));
		tv.setText(serialNumber);
		tr.addView(tv);
		table.addView(tr);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == INVOICE_INTENT ) {
            
            if ( resultCode == Activity.RESULT_OK ) {
                ParcelableActionItemResult actionItemResult = null;
                // The invoice screen may return an action item result. When the activity was
                // launched with an asset, its id is stamped on that result before it is passed
                // back.
                if ( data != null && data.getExtras() != null && data.getExtras().containsKey("actionItemResult" ) )   {
                    actionItemResult = (ParcelableActionItemResult)data.getExtras().getParcelable("actionItemResult");
                }
            
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                intent.putExtra("actionItem", actionItem);
                Log.e("MobiDebug", "Finish activity from invoice view");
                if ( actionItemResult != null ) {
                    if ( asset != null ) {
                        actionItemResult.setAssetId(asset.getInstalledProductId());
                    } 
                    intent.putExtra("actionItemResult", actionItemResult);
                }
                
                finish();
            }
            // This finish runs for any result code, so returning from the invoice screen closes
            // this activity even after a cancel.
            finish();
        } else if(requestCode == PRODUCT_REQUESTCODE ) {
            
            if ( resultCode == Activity.RESULT_OK ) {
                // A RESULT_OK return is expected to carry data. The cancelled flag, or a missing
                // loadEvent extra, means nothing is added.
                boolean cancelled = data.getBooleanExtra("cancelled", false);
                Log.e("MobiDebug"," cancelled flag " + cancelled);
                if ( !cancelled && data.hasExtra("loadEvent") ) {
                	Log.e("MobiDebug","loadEvent found ");
                    ParcelableLoadEvent loadEvent = data.getParcelableExtra("loadEvent");
                    if ( loadEvent != null && loadEvent.getLoadEventItemList() != null) {
                        ParcelableLoadEvent newLoadEvent = loadEvent.createNewLoadEvent();
                        
                        Log.e("MobiDebug","loadEvent item list size " + loadEvent.getLoadEventItemList().size());
                        for(ParcelableLoadEventItem loadEventItem : loadEvent.getLoadEventItemList() ) {
                            // A kit of type 1 is expanded into its component lines, and each
                            // component is both sent and added locally. Component quantity is
                            // multiplied by kit quantity, so a kit of 2 with a component of 3
                            // yields 6. The inventory fields and the add-to-invoice flag come from
                            // the kit item, and the rest from the component line.
                            if ( loadEventItem.isKit() && loadEventItem.getProductKitTypeId() == 1 ) {
                                if ( loadEventItem.getInvoiceItemList() != null ) {
                                    
                                    for( ParcelableInvoiceItem invoiceItem : loadEventItem.getInvoiceItemList() ) {
                                        ParcelableLoadEventItem newLoadEventItem = new ParcelableLoadEventItem();
                                        newLoadEventItem.setEntityId(invoiceItem.getProductId());
                                        newLoadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
                                        newLoadEventItem.setQty(invoiceItem.getQuantity() * loadEventItem.getQty() );
                                        newLoadEventItem.setComments(invoiceItem.getDesc());
                                        newLoadEventItem.setSerialNumbers(invoiceItem.getSerialNumbers());
                                        newLoadEventItem.setPrice(invoiceItem.getPrice());
                                        newLoadEventItem.setCost(invoiceItem.getCost());
                                        
                                        newLoadEventItem.setPartNumber(invoiceItem.getPartNumber());
                                        newLoadEventItem.setPartName(invoiceItem.getName());
                                        newLoadEventItem.setManufacturer(invoiceItem.getManufacturer());
                                        
                                        newLoadEventItem.setConvertToAsset(invoiceItem.isConvertToAsset());
                                        newLoadEventItem.setGenericPart(invoiceItem.isGenericPart());
                                        newLoadEventItem.setAddToInvoice(loadEventItem.isAddToInvoice());
                                        
                                        newLoadEventItem.setInventoryStatus(loadEventItem.getInventoryStatus());
                                        newLoadEventItem.setInventorySourceType(loadEventItem.getInventorySourceType());
                                        newLoadEventItem.setInventorySourceId(loadEventItem.getInventorySourceId());
                                        newLoadEventItem.setNonInventory(invoiceItem.isNonInventory());
                                        newLoadEventItem.setProductTypeId(invoiceItem.getProductType());
                                        
                                        newLoadEvent.addLoadEventItem(newLoadEventItem);
                                        
                                        ParcelableWorkOrderPartUsed workOrderPartUsed = new ParcelableWorkOrderPartUsed();
                                        workOrderPartUsed.setProductId(invoiceItem.getProductId() );
                                        
                                                               
                                        workOrderPartUsed.setProductName(invoiceItem.getName());
                                        workOrderPartUsed.setQuantity(invoiceItem.getQuantity() * loadEventItem.getQty() );
                                        workOrderPartUsed.setComments(invoiceItem.getDesc());
                                        
                                        workOrderPartUsed.setSerialNumbers(invoiceItem.getSerialNumbers());
                                        workOrderPartUsed.setPrice(invoiceItem.getPrice());
                                        workOrderPartUsed.setCost(invoiceItem.getCost());
                                        
                                        workOrderPartUsed.setPartNumber(invoiceItem.getPartNumber());
                                        workOrderPartUsed.setManufacturer(invoiceItem.getManufacturer());
                                        
                                        workOrderPartUsed.setConvertToAsset(invoiceItem.isConvertToAsset());
                                        workOrderPartUsed.setGenericPart(invoiceItem.isGenericPart());
                                        workOrderPartUsed.setAddToInvoiceOnUsage(loadEventItem.isAddToInvoice());
                                        
                                        workOrderPartUsed.setInventoryStatus(loadEventItem.getInventoryStatus());
                                        workOrderPartUsed.setInventorySourceType(loadEventItem.getInventorySourceType());
                                        workOrderPartUsed.setInventorySourceId(loadEventItem.getInventorySourceId());
                                        workOrderPartUsed.setNonInventory(invoiceItem.isNonInventory());
                                        workOrderPartUsed.setProductTypeId(invoiceItem.getProductType());
                                        workOrderPartUsed.setProductName(invoiceItem.getName());
                                        workOrder.addWorkOrderPartUsed(workOrderPartUsed);
                                        workOrderPartUsedList.add(workOrderPartUsed);
                                    }
                                }
                            } else {
                                        
                                // Other items, including kits not of type 1, become one local part
                                // and are sent unchanged. A product's own name replaces the part
                                // name when it is attached, and a kit of type 2 is given product
                                // type 4.
                                ParcelableWorkOrderPartUsed workOrderPartUsed = new ParcelableWorkOrderPartUsed();
                                workOrderPartUsed.setProductId(loadEventItem.getEntityId() );
                                
                                
                                workOrderPartUsed.setProductName(loadEventItem.getPartName());
                                workOrderPartUsed.setQuantity(loadEventItem.getQty());
                                workOrderPartUsed.setComments(loadEventItem.getComments());
                                
                                workOrderPartUsed.setSerialNumbers(loadEventItem.getSerialNumbers());
                                workOrderPartUsed.setPrice(loadEventItem.getPrice());
                                workOrderPartUsed.setCost(loadEventItem.getCost());
                                
                                Log.e("MobiDebug", "convertToAsset " + loadEventItem.isConvertToAsset() + " serialNumbers " + loadEventItem.getSerialNumbers());
                                workOrderPartUsed.setPartNumber(loadEventItem.getPartNumber());
                                workOrderPartUsed.setManufacturer(loadEventItem.getManufacturer());
                                
                                workOrderPartUsed.setConvertToAsset(loadEventItem.isConvertToAsset());
                                workOrderPartUsed.setGenericPart(loadEventItem.isGenericPart());
                                workOrderPartUsed.setAddToInvoiceOnUsage(loadEventItem.isAddToInvoice());
                                
                                workOrderPartUsed.setInventoryStatus(loadEventItem.getInventoryStatus());
                                workOrderPartUsed.setInventorySourceType(loadEventItem.getInventorySourceType());
                                workOrderPartUsed.setInventorySourceId(loadEventItem.getInventorySourceId());
                                workOrderPartUsed.setNonInventory(loadEventItem.isNonInventory());
                                workOrderPartUsed.setProductTypeId(loadEventItem.getProductTypeId());
                                if ( loadEventItem.getProduct() != null ) {
                                    workOrderPartUsed.setProductName(loadEventItem.getProduct().getName());
                                }
                                if ( loadEventItem.isKit() &&  loadEventItem.getProductKitTypeId() == 2 ) {
                                    workOrderPartUsed.setProductTypeId(4);
                                }
                                workOrder.addWorkOrderPartUsed(workOrderPartUsed);
                                workOrderPartUsedList.add(workOrderPartUsed);
                                
                                newLoadEvent.addLoadEventItem(loadEventItem);
                            }
                        }
                        
                        // Redraws with the locally added parts before sending, then sends only
                        // when at least one item was collected. The reply reloads the work order.
                        updateFields(queryResult);                          
                        
                        if ( newLoadEvent != null && newLoadEvent.getLoadEventItemList().size() > 0) {
                            querySendDeliveryEvent(newLoadEvent);
                        }
                        
                    }
                }
            }
        }
    }

	/**
	 * Splits the scan on semicolons and returns the codes that matched no part. For example, A;B;C
	 * with only B matching returns A and C. An empty token, as in A;;B, is returned as an empty
	 * string. currentWorkOrderPartUsed ends on the last match.
	 */
	public Set<String> scanLoadMultiple(String scanCode) {
		Set<String> tagsNotfound = new HashSet<String>();
		if ( scanCode != null && scanCode.trim().length() > 0 ) {
			String[] scanCodes = scanCode.split(";");
			if ( scanCodes != null && scanCodes.length > 0 ) {
				for( String scanCodeIn : scanCodes) {
					boolean scanFound = this.scanLoadItem(scanCodeIn);
					if ( !scanFound) {
						tagsNotfound.add(scanCodeIn);
					}
				}
			}
		}
		return tagsNotfound ;
	}

	/**
	 * Stamps the launch asset, when there is one, onto the event before sending. The reply is
	 * handled in the QUERY_ADD_PARTS_EVENT branch of updateFields.
	 */
	private void querySendDeliveryEvent(ParcelableLoadEvent newLoadEvent) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		Log.e("MobiDebug"," send delivery event ");
		BaseQueryRequestDTO queryDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_PARTS_EVENT);
		if ( asset != null ) {
			newLoadEvent.setAssetId(asset.getInstalledProductId());
		}
		queryDto.addAttribute("loadEvent", newLoadEvent);

		task.execute(queryDto);
	}

	/**
	 * The first part in list order that matches wins. Model and SKU must be equal to the scan,
	 * while serial numbers match by substring. A match selects the part as a side effect, and a
	 * miss leaves the current selection as it was. The code is compared untrimmed.
	 */
	public boolean scanLoadItem(String scanCodeIn) {
		Log.e("MobiDebug", "scan content " + scanCodeIn);

		boolean scanFound = false;

		if ( scanCodeIn != null && scanCodeIn.trim().length() > 0 ){
			if ( workOrderPartUsedList != null  ) {
				//match the scan against model, sku or serial numbers of the parts used
				for ( ParcelableWorkOrderPartUsed workOrderPartUsed : workOrderPartUsedList) {
					if ( workOrderPartUsed.getModel()!= null &&  workOrderPartUsed.getModel().equals(scanCodeIn) ) {
						currentWorkOrderPartUsed = workOrderPartUsed;
						scanFound = true;
					} else if  ( workOrderPartUsed.getSku()!= null &&  workOrderPartUsed.getSku().equals(scanCodeIn) ) {
						currentWorkOrderPartUsed = workOrderPartUsed;
						scanFound = true;
					} else if ( workOrderPartUsed.getSerialNumbers()!= null &&  workOrderPartUsed.getSerialNumbers().contains(scanCodeIn) ) {
						currentWorkOrderPartUsed = workOrderPartUsed;
						scanFound = true;
					}

					if ( scanFound ) break;
				}

			}


		}

		return scanFound;

	}

	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
		}
		return(true);
	}

	@Override
	public void onBackPressed() {
	    Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        intent.putExtra("actionItem", actionItem);
        finish();
		super.onBackPressed();
	}
	
}
