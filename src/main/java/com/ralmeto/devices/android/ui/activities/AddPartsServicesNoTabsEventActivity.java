/*
 * Lets the user pick parts, or services when productTypeId is 3, and returns them to the caller as
 * a load event. createUI reads the launching intent's extras, works out a customer id and sends
 * product searches; updateFields routes each result by its query type into defaultProductList or
 * localProductList and redraws. One layout holds three panels that are switched by visibility: the
 * selected-item list (updateLoadItemList), search results (updateSearchResultList) and a
 * single-item editor (updateAddProductLayout). All three read and write the shared
 * loadEventItemSet. Barcode, rapid and RFID scans return through onActivityResult, are matched
 * against the work order's parts first, and otherwise go to product scan queries.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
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
 * Extends ImageListBaseActivity and relies on members it does not declare, such as
 * drawableManager, serverIp, ssl, layoutId, title, queryResult, actionMenuItems, scan,
 * scanMultiple, updateTitle and createActionMenu, so their behaviour comes from the base class
 * chain.
 */
public class AddPartsServicesNoTabsEventActivity extends ImageListBaseActivity {
    /**
     * Request and dialog ids. onActivityResult tells results apart by comparing requestCode with
     * SCAN_DELIVERY_ITEMS_REQUESTCODE, LOAD_EVENT_MOBIFORM, SCAN_RFID and SCAN_PART_NUMBER.
     * onCreateDialog builds only EDIT_PRODUCT_DIALOG_ID and passes every other id to the
     * superclass, so these values must not collide.
     */
    private static final int EDIT_DELIVERY_ITEM_DIALOG_ID = 1956;
    private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;
    private static final int EDIT_PRODUCT_DIALOG_ID = 1958;
    private static final int LOAD_EVENT_MOBIFORM = 1959;
    private static final int SCAN_RFID = 1961;
    private static final int SCAN_PART_NUMBER = 1962;
    private static final int WORKORDER_LIST_DETAILS = 1942;
    static final int DATE_DIALOG_ID = 7;

    /**
     * Copied from the "entityActionId" extra when present, otherwise left at 0.
     */
    private long entityActionId = 0;
    private long entityActionMobiFormId = 0;

    private static final int SEARCH_WORKORDER_DIALOG_ID = 2;
    private static final long DAY_IN_MILLIS = 1000L * 60 * 60 * 24;

    private Button doneButton;
    private Button cancelButton;
    private Button loadButton;
    private Button woLoadButton;
    private Button woCancelButton;

    private Button userLoadButton;
    private Button userCancelButton;
    private Button resultCancelButton;

    protected Button dueDateOk;
    protected Button dueCancel;
    protected EditText dueDateText;
    protected TableLayout dueDateLayout;

    private ImageView searchIcon;
    private ImageView searchDeliverIcon;
    private ImageView scanDeliverIcon;
    private ImageView scanIcon;
    private ImageView rapidScanIcon;
    private EditText searchText;
    private EditText scanPartNumber;

    private LinearLayout searchLayout;
    private LinearLayout deliverSearchLayout;

    private LinearLayout catalogLayout;
    private LinearLayout loadItemLayout;
    private RelativeLayout userListScrollView;

    private LinearLayout userItemLayout;

    private RelativeLayout searchResultScrollView;
    private RelativeLayout loadItemListScrollView;

    private LinearLayout searchResultLayout;
    private LinearLayout addProductLayout;

    private TextView tagsNotFoundText;
    private LinearLayout tagNotFoundLayout;

    TabHost tabs;

    protected ParcelableWorkOrderSearch search = null;

    private WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();

    private EditText assignedDateText = null;

    /**
     * Filled only by the QUERY_GET_WORK_ORDER_LIST branch of updateFields.
     */
    List<ParcelableWorkOrder> workOrders = null;
    private List<ParcelableRecipient> recipientList;
    private String tokenId;
    private long currentDate = System.currentTimeMillis();
    private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
    private Dialog workOrderSearchDialog = null;
    private LinearLayout deliveryListLayout = null;
    private ListAdapter adapter = null;

    private CheckBox allSerialNmbersChecked;
    private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();
    private Set<String> selectedSerialNumbers = new HashSet<String>();
    /**
     * Passed to updateLoadItemList and update by the pickup-status and fallback branches of
     * updateFields; when true, those redraws reopen the scanner. The cancel paths in
     * onActivityResult reset it to false.
     */
    private boolean scanMode = false;

    private boolean assetFlag = true;
    private boolean partsFlag = true;
    private boolean deliveryItemsFlag = true;
    private boolean workOrderItemsFlag = true;
    int dYear;
    int dMonth;
    int dDay;

    private ParcelableInstalledProduct asset;
    private ParcelableInvoice invoice;
    private ParcelableEstimate estimate;
    private ParcelableSalesOrder salesOrder;
    private ParcelableActionItem actionItem = null;
    private ParcelableActionItemResult actionItemResult = null;
    private ParcelableCustomer customer;
    private ParcelableWorkOrder workOrder;
    private ParcelableLoadEvent loadEvent;


    /**
     * The working selection that Save turns into the returned load event. Because it is a HashSet,
     * membership tests and the remove-then-add replacement in the save handlers depend on
     * ParcelableLoadEventItem's equals and hashCode. An edited item equal to a stored one
     * therefore replaces it instead of adding a second entry.
     */
    private Set<ParcelableLoadEventItem> loadEventItemSet = new HashSet<ParcelableLoadEventItem>();

    private List<ParcelableInstalledProduct> freeLoadAssetList = new ArrayList<ParcelableInstalledProduct>();
    private List<ParcelableProduct> freeLoadProductList = new ArrayList<ParcelableProduct>();
    /**
     * Products shown in the search-results panel. The scan branch of updateFields sets this when a
     * scan matches more than one product.
     */
    private List<ParcelableProduct> searchResultList = new ArrayList<ParcelableProduct>();
    /**
     * Items chosen while the search panel is open. They move into loadEventItemSet only when the
     * done button is pressed, and both done and cancel empty this set.
     */
    private Set<ParcelableLoadEventItem>  searchLoadItemList = new HashSet<ParcelableLoadEventItem>();
    /**
     * True while the search panel is showing. updateSearchResultList sets it and
     * updateLoadItemList clears it; the edit dialog's save handler uses it to pick which
     * collection receives the edited item.
     */
    private boolean inSearchListPanel = false;
    /**
     * Holds the last single scan, so a scan query with no match can report it as not found. In
     * rapid-scan mode it gathers reads as "tag;" segments until the scanner is cancelled.
     */
    private String scanContent;

    private String workOrdersTitle;

    private long customerId = 0;

    /**
     * Scan codes reported to the user as not found. updateLoadItemList shows them as underlined
     * text, and showTagsNotFoundDialog lists them.
     */
    protected Set<String> tagListNotFound = new HashSet<String>();

    private int workOrderAddPartsType = 0;
    private List<ParcelableProduct> defaultProductList = new ArrayList<ParcelableProduct>();

    /**
     * The work order's parts. scanLoadItem matches scanned codes against each part's serial-number
     * string.
     */
    private List<ParcelableWorkOrderPart> defaultWorkOrderPartList = new ArrayList<ParcelableWorkOrderPart>();
    /**
     * Chooses how a SCAN_DELIVERY_ITEMS_REQUESTCODE result is read: true accumulates reads in
     * scanContent, false looks up each read at once. The scan icon handler sets it to false.
     */
    private boolean rapidScan = false;
    /**
     * Tags that scanLoadMultiple could not match locally. They are kept so the multi-scan query
     * result can work out which of them the server also failed to find.
     */
    protected Set<String> tagsNotFoundLocally = new HashSet<String>();

    /**
     * Edit context for updateAddProductLayout and the edit dialog. The save and cancel handlers
     * reset currentProduct and currentWorkOrderPart to null so the next edit starts fresh.
     */
    private ParcelableInstalledProduct currentAsset;
    protected ParcelableProduct currentProduct;
    protected ParcelableWorkOrderPart currentWorkOrderPart;


    private ParcelableDeliveryItem currentDeliveryItem;
    private ParcelableLoadEventItem currentLoadEventItem;


    /**
     * Category sent with the searches when above 0; taken from the action item option
     * "WorkOrderAddPartsCategory".
     */
    protected long defaultCategoryId = 0;
    /**
     * Product type sent with every product search. Per the code's own comment 3 means a service,
     * which also switches titles and toast messages to their service versions.
     */
    private int productTypeId = 1;

    private List<ParcelableProduct> localProductList = new ArrayList<ParcelableProduct>();
    /**
     * Read by the editor's save handler: when true, a stocked item is checked out from the user's
     * own stock (USER, FULFILLED); when false, from the warehouse (WAREHOUSE, COMMITTED). The list
     * click handlers set it to false.
     */
    private boolean currrentProductLocal = false;

    /**
     * Governs invoicing in the editor. 0 or 1 shows a spinner preselected to that choice, 2 forces
     * add-to-invoice and 3 forces the opposite. The default 4 matches no branch, so the flag is
     * left untouched unless an action item supplies "WorkOrderAddPartsAddToInvoiceTypeId", whose
     * own default is 1.
     */
    private int addToInvoiceType = 4;
    private long userId = 0;
    private long warehouseId = 0;
    /**
     * Only the value 1 shows the add-as-expense spinner, and only for generic or non-inventory
     * products.
     */
    private int addAsExpenseType = 0;
    /**
     * When false, every work order part and local product is converted as NON_INVENTORY with
     * source 0, and the editor's save handler does the same.
     */
    private boolean manageInventory = false;
    /**
     * Copied into the returned load event as its load event user id; 0 unless the
     * "loadEventUserId" extra is given.
     */
    private long loadEventUserId = 0;
    private ParcelableEntityAction entityAction;
    private ParcelableEntityActionUpdate entityActionUpdate;
    private int  defaultTabType = 0;
    /**
     * From the "noTabs" extra. Together with productTypeId it decides whether createUI also sends
     * the local-inventory search.
     */
    private boolean noTabs = false;


    @Override
    public void createUI() {

        // Builds the screen. It reads the optional extras, sets the content view, binds the views,
        // reads action-item options and application settings, resolves customerId and then sends
        // the initial product searches.
        RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();

        workOrdersTitle=getResources().getString(R.string.add_parts);

        // Each field keeps its default when its key is missing, so a launch without extras gets a
        // parts screen with no customer, work order or action item.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("actionItem")) {
                actionItem = extras.getParcelable("actionItem");
            }
            if (extras.containsKey("actionItemResult")) {
                actionItemResult = extras.getParcelable("actionItemResult");
            }
            if (extras.containsKey("entityActionId")) {
                entityActionId = extras.getLong("entityActionId");
            }
            if (extras.containsKey("noTabs")) {
                noTabs = extras.getBoolean("noTabs");
            }
            if (extras.containsKey("entityActionMobiFormId")) {
                entityActionMobiFormId = extras.getLong("entityActionMobiFormId");
            }
            if (extras.containsKey("entityAction")) {
                entityAction= extras.getParcelable("entityAction");
            }

            if (extras.containsKey("entityActionUpdate")) {
                entityActionUpdate= extras.getParcelable("entityActionUpdate");
            }

            if (extras.containsKey("loadEventUserId")) {
                loadEventUserId= extras.getLong("loadEventUserId");
            }
            if (extras.containsKey("customerId")) {
                customerId = extras.getLong("customerId");
            }

            if (extras.containsKey("customer")) {
                customer = extras.getParcelable("customer");
            }

            // The work order is taken through getWorkOrderFromExtras rather than a direct key
            // lookup like the other extras.
            this.workOrder = getWorkOrderFromExtras(extras);

            if (extras.containsKey("asset")) {
                asset = extras.getParcelable("asset");
            }

            if (extras.containsKey("invoice")) {
                invoice = extras.getParcelable("invoice");
            }
            if (extras.containsKey("salesOrder")) {
                salesOrder= extras.getParcelable("salesOrder");
            }
            if (extras.containsKey("estimate")) {
                estimate= extras.getParcelable("estimate");
            }

            if(extras.containsKey("productTypeId"))
            {
                productTypeId = extras.getInt("productTypeId");
                // product type 3 is a service
                if(productTypeId==3)
                {
                    workOrdersTitle=getResources().getString(R.string.add_services);
                }

            }
        }

        // The layout must be set before the findViewById calls below; without it each lookup would
        // find no view.
        layoutId = R.layout.add_parts_services_event_notabs;
        title=workOrdersTitle;
        setContentView(layoutId);

        // Create Parcels

        loadEvent = new ParcelableLoadEvent();

        tokenId = application.getTokenId();

        // SET SERVER AND IMAGE HANDLER DRAWABLE MANAGER
        drawableManager.setServerIp(serverIp);
        drawableManager.setSsl(ssl);

        // Every panel view is bound here once. The three panel methods later only toggle their
        // visibility and refill their child layouts.
        searchResultScrollView = (RelativeLayout) findViewById(R.id.search_result_relative);

        loadItemListScrollView = (RelativeLayout) findViewById(R.id.load_list_relative);
        loadItemLayout = (LinearLayout) findViewById(R.id.load_list_layout);

        catalogLayout =  (LinearLayout) findViewById(R.id.catalog_layout);
        loadItemLayout = (LinearLayout) findViewById(R.id.load_list_layout);

        userItemLayout = (LinearLayout) findViewById(R.id.user_list_layout);
        userListScrollView = (RelativeLayout) findViewById(R.id.user_list_relative);

        searchResultLayout = (LinearLayout) findViewById(R.id.search_result_layout);
        searchIcon = (ImageView) findViewById(R.id.search_product);


        searchDeliverIcon = (ImageView) findViewById(R.id.wo_open_search);
        scanDeliverIcon  = (ImageView) findViewById(R.id.wo_search_scan_img);
        searchText  = (EditText) findViewById(R.id.wo_id_search_text);

        // A tap on the right-hand drawable of the search field starts the search
        searchText.setOnTouchListener(new OnTouchListener() {
            // Index of the right drawable in the left, top, right, bottom array that
            // getCompoundDrawables returns.
            final int DRAWABLE_RIGHT = 2;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Counts a touch release as a tap on the icon when its x is within the right
                    // drawable's width of the field's right edge. For example, with a right edge
                    // of 1000 and a 64-pixel icon, x from 936 up starts the search.
                    if (event.getRawX() >= (searchText.getRight() - searchText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {

                        String s= searchText.getText().toString();
                        ParcelableProductSearch search = new ParcelableProductSearch();
                        search.setDesc(s);
                        // Runs the same description search as the search icon in update, so both
                        // routes end in the QUERY_SEARCH_PRODUCT_LIST branch of updateFields.
                        searchProductList(search);

                        return true;
                    }
                }
                return false;
            }
        });
        loadButton = (Button) findViewById(R.id.button_load);
        cancelButton = (Button) findViewById(R.id.button_cancel);

        doneButton = (Button) findViewById(R.id.button_result_add);

        woCancelButton = (Button) findViewById(R.id.wo_button_cancel);
        woLoadButton = (Button) findViewById(R.id.wo_button_load);

        userCancelButton = (Button) findViewById(R.id.user_button_cancel);
        userLoadButton = (Button) findViewById(R.id.user_button_load);
        resultCancelButton = (Button) findViewById(R.id.button_result_cancel);

        dueDateLayout = (TableLayout) findViewById(R.id.due_date_layout);
        dueDateText = (EditText) findViewById(R.id.due_date);
        dueDateOk = (Button) findViewById(R.id.due_ok);
        dueCancel = (Button) findViewById(R.id.button_due_cancel);
        // The due-date panel starts hidden, and each panel method hides it again.
        dueDateLayout.setVisibility(View.GONE);

        searchLayout = (LinearLayout) findViewById(R.id.search_scan_layout);
        deliverSearchLayout = (LinearLayout) findViewById(R.id.wo_open_search_layout);

        tagsNotFoundText = (TextView) findViewById(R.id.tags_not_found);
        tagNotFoundLayout = (LinearLayout) findViewById(R.id.tag_not_found_layout);

        rapidScanIcon = (ImageView) findViewById(R.id.load_rapid_scan_product);
        addProductLayout = (LinearLayout) findViewById(R.id.it_add_product_layout);



        // A new DrawableManager is created and given the same server settings; every later image
        // fetch in this activity, including the product image in the editor, uses this instance.
        drawableManager = new DrawableManager();
        drawableManager.setServerIp(serverIp);
        drawableManager.setSsl(ssl);

        // Application-level switch that lets conversions check items out of the user's own stock.
        manageInventory = application.isManageWorkOrderInventory();
        Log.e("MobiDebug", " noTabs "+noTabs);

        if(actionItem!=null)
        {
            // Action-item options, each falling back to 0 when absent. defaultCategoryId feeds the
            // category filter of the searches below.
            workOrderAddPartsType  = actionItem.getIntOption("WorkOrderAddPartsType",0);
            defaultCategoryId = actionItem.getLongOption("WorkOrderAddPartsCategory", 0l);
            defaultTabType = actionItem.getIntOption("AddPartsDefaultTabType", 0);
            Log.e("MobiDebug", "WorkOrderAddPartsType: "+workOrderAddPartsType);
        }

        // userId is the inventory source for items checked out from the user's own stock;
        // warehouseId is the source for warehouse checkouts in the editor's save handler.
        userId = application.getUserId();
        warehouseId = application.getUserWarehouseId();


        useNaturalOrientation = true;


        // Emptied before the searches below refill them through updateFields.
        defaultProductList.clear();
        defaultWorkOrderPartList.clear();


        // Uses the first customer available, in this order: extras, the work order's customer, the
        // customer extra, the sales order's customer, the estimate's customer. For example, with
        // no id extra, no work order and a sales order for customer 42, customerId becomes 42. If
        // none exist it stays 0 and is still sent with the searches.
        if(customerId <= 0)
        {
            if(workOrder!=null && workOrder.getCustomer()!=null)
                customerId = workOrder.getCustomer().getCustomerId();
            else
            {
                if(customer!=null)
                {
                    customerId =customer.getCustomerId();
                }
                else
                {
                    if(salesOrder!=null && salesOrder.getCustomer()!=null)
                        customerId  =salesOrder.getCustomer().getCustomerId();
                    else
                    {
                        if(estimate!=null && estimate.getCustomer()!=null)
                        {
                            customerId = estimate.getCustomer().getCustomerId();
                        }
                    }
                }
            }
        }

        Log.e("MobiDebug", "customerId  "+customerId);
        ParcelableProductSearch search = new ParcelableProductSearch();

        if(defaultCategoryId > 0)
        {
            search.setCategoryId(defaultCategoryId);
        }

        // Stores a reference to the work order's own part list, not a copy; later code reads this
        // list and does not change it. An empty list is skipped so the field keeps its cleared
        // default.
        if(workOrder!=null && workOrder.getWorkOrderPartList()!=null && !workOrder.getWorkOrderPartList().isEmpty())
        {
            defaultWorkOrderPartList = workOrder.getWorkOrderPartList();
        }


        // The local-inventory search is skipped only when this is a service screen and noTabs is
        // true. For example, productTypeId 3 with noTabs true sends just the main search, while
        // parts screens always send both.
        if(productTypeId!=3 || !noTabs) {
            ParcelableProductSearch searchLocal = new ParcelableProductSearch();

            if (defaultCategoryId > 0) {
                searchLocal.setCategoryId(defaultCategoryId);
            }

            searchLocalInventoryProductList(searchLocal);
        }
        // The main catalog search, which always runs. Its result replaces defaultProductList.
        searchProductList(search);

        // Runs updateFields once with the inherited queryResult so the panels and the action menu
        // are built straight away. The branch taken depends on that result's query type; any type
        // not listed falls through to update(scanMode).
        updateFields(queryResult);

    }

    /**
     * Sends QUERY_SEARCH_DEFAULT_PRODUCT_LIST with inventory type 1, the screen's product type and
     * the customer, applying defaultCategoryId when set. It changes the passed search object in
     * place, and the result replaces defaultProductList in updateFields.
     */
    private void searchDefaultProductList(ParcelableProductSearch search)
    {
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_DEFAULT_PRODUCT_LIST);
        RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();
        search.setProductType(productTypeId);
        search.setInventoryType(1);
        search.setCustomerId(customerId);
        if(defaultCategoryId > 0)
        {
            search.setCategoryId(defaultCategoryId);
        }
        baseQueryRequestDTO.addAttribute("searchProduct", search);
        Log.e("MobiDebug", "searching for products with inventoryType  "+search.getInventoryType());
        baseAsyncTask.execute(baseQueryRequestDTO);
    }

    /**
     * Sends QUERY_SEARCH_LOCAL_PRODUCT_LIST with inventory type 2, unlike the 1 used by the other
     * searches. Its result fills localProductList, which is kept separately from the catalog list.
     */
    private void searchLocalInventoryProductList(ParcelableProductSearch search)
    {
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_LOCAL_PRODUCT_LIST);
        RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();
        Log.e("MobiDebug", "searching for products with string  "+search.getDesc());
        search.setProductType(productTypeId);
        search.setInventoryType(2);
        search.setCustomerId(customerId);
        baseQueryRequestDTO.addAttribute("searchProduct", search);
        Log.e("MobiDebug", "searching for products with inventoryType  "+search.getInventoryType());
        baseAsyncTask.execute(baseQueryRequestDTO);
    }

    /**
     * Sends QUERY_SEARCH_PRODUCT_LIST with inventory type 1. It is used for the initial load and
     * for the search field and icon. Product type and customer are written into the caller's
     * search object, overwriting anything set there.
     */
    private void searchProductList(ParcelableProductSearch search)
    {
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
        RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();
        search.setProductType(productTypeId);
        search.setInventoryType(1);
        search.setCustomerId(customerId);
        baseQueryRequestDTO.addAttribute("searchProduct", search);
        Log.e("MobiDebug", "searching for products with inventoryType  "+search.getInventoryType());
        baseAsyncTask.execute(baseQueryRequestDTO);
    }

    /**
     * Looks up one scanned code by description and customer only; no product or inventory type is
     * set. updateFields then acts on the number of hits: one hit opens the editor, several hits
     * open the search panel with a toast, and none adds scanContent to tagListNotFound.
     */
    private void scanProductList(String searchString)
    {
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_PRODUCT_LIST);
        ParcelableProductSearch search = new ParcelableProductSearch();
        search.setDesc(searchString);
        Log.e("MobiDebug", "searching for products with string  "+search.getDesc());
        baseQueryRequestDTO.addAttribute("searchProduct", search);
        search.setCustomerId(customerId);
        baseAsyncTask.execute(baseQueryRequestDTO);
    }

    /**
     * Joins the tags into one description, each followed by ";"; for example {"A", "B"} becomes
     * "A;B;", in the set's iteration order. Unlike the single scan, no customer id is sent.
     */
    private void scanMultipleTagsFromServer(Set<String> tags)
    {
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_MULTIPLE_PRODUCT_LIST);
        StringBuilder tagBuf = new StringBuilder();
        for(String tag:tags)
        {
            tagBuf.append(tag);
            tagBuf.append(";");
        }
        ParcelableProductSearch search = new ParcelableProductSearch();
        search.setDesc(tagBuf.toString());
        baseQueryRequestDTO.addAttribute("searchProduct", search);
        baseAsyncTask.execute(baseQueryRequestDTO);
    }

    /**
     * Sends QUERY_ADD_PARTS_EVENT, first copying the asset's installed product id into the event
     * when an asset extra was given. The success branch of updateFields reports the result to the
     * action item and finishes.
     */
    private void querySendDeliveryEvent(ParcelableLoadEvent loadEvent)
    {
        BaseAsyncTask baseAsyncTask = null;

            baseAsyncTask = new BaseAsyncTask(this);


            Log.e("MobiDebug", " send delivery event ");
            BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_PARTS_EVENT);

            if (asset!=null) {

                // Set installProduct Id
                loadEvent.setAssetId(asset.getInstalledProductId());
            }
            baseQueryRequestDTO.addAttribute("loadEvent", loadEvent);
            baseAsyncTask.execute(baseQueryRequestDTO);

    }

    /**
     * Sends the event directly unless an action item with an entity id above 0 is present. In that
     * case FormEditActivity opens that form first, and the event is sent only when the
     * LOAD_EVENT_MOBIFORM result arrives.
     */
    private void sendLoadEvent(ParcelableLoadEvent loadEvent)

    {
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

        Log.e("MobiDebug", " app loadEventMobiformId "+application.getLoadEventMobiformId());
        if(actionItem!=null)
        {
            if(actionItem.getEntityId()>0)
            {

                // Kept in the field because onActivityResult, not this method, attaches the filled
                // form id and sends the event.
                this.loadEvent = loadEvent;
                // Load mobiform corresponding to actionItem
                Intent intent = new Intent(
                        AddPartsServicesNoTabsEventActivity.this,
                        FormEditActivity.class);
                intent.putExtra("formId", actionItem.getEntityId());
                intent.putExtra("loadEventFormFlag", true);
                startActivityForResult(intent, LOAD_EVENT_MOBIFORM);

            }

            else
            {
                querySendDeliveryEvent(loadEvent);
            }
        }
        else
        {
            querySendDeliveryEvent(loadEvent);
        }
    }

    @Override
    public void updateFields(BaseQueryResultsDTO results) {
        RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();
        if (results.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST) {
            queryResult = results;
            workOrders = ((ListQueryResultsDTO) results).getList();
             update(false);
        } else if(results.getQueryType() == QueryTypeEnum.QUERY_SEARCH_DEFAULT_PRODUCT_LIST) {
            queryResult = results;
            // Each list query replaces its list wholesale, then redraws the item list without
            // reopening the scanner.
            defaultProductList  = ((ListQueryResultsDTO)results).getList();
            updateLoadItemList(false);


        } else if(results.getQueryType() == QueryTypeEnum.QUERY_SEARCH_LOCAL_PRODUCT_LIST) {
            queryResult = results;
            localProductList  = ((ListQueryResultsDTO)results).getList();
            Log.e("MobiDebug", " Got restuls for searchLocalProductList "+defaultProductList.size());
            updateLoadItemList(false);


        } else if(results.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) {
            queryResult = results;
            defaultProductList  = ((ListQueryResultsDTO)results).getList();
            Log.e("MobiDebug", " Got restuls for searchProductList "+defaultProductList.size());
            updateLoadItemList(false);
        } else if(results.getQueryType() == QueryTypeEnum.QUERY_SCAN_PRODUCT_LIST) {
            queryResult = results;
            // Exactly one match goes straight to the editor. Several matches are shown as a search
            // list, where the user picks one.
            List<ParcelableProduct> scanResultList  = ((ListQueryResultsDTO)results).getList();
            if(scanResultList!=null && scanResultList.size()>0)
            {
                if(scanResultList.size()==1)
                {
                    currentProduct  = scanResultList.get(0);
                    updateAddProductLayout();
                }
                else
                {
                    searchResultList = scanResultList;
                    updateSearchResultList();
                    Toast.makeText(this, getResources().getString(R.string.more_than_one_item_found_for_scan), Toast.LENGTH_LONG).show();

                }
            }
            else
            {

                // No match: the code just scanned, recorded in scanContent before the query, is
                // reported as not found.
                tagListNotFound.add(scanContent);
                updateLoadItemList(false);

            }
        } else if(results.getQueryType() == QueryTypeEnum.QUERY_SCAN_MULTIPLE_PRODUCT_LIST) {
            queryResult = results;
            // Rebuilds the not-found set from scratch. Every returned product is added to the
            // selection, and each local miss whose code no converted item carries is reported. For
            // example, if the local misses were {X, Y} and one converted item has scan code X,
            // only Y is reported.
            tagListNotFound.clear();
            List<ParcelableProduct> scanResultList  = ((ListQueryResultsDTO)results).getList();
            Set<String> foundTops = new HashSet<String>();
            if(scanResultList!=null && scanResultList.size()>0)
            {
                for(ParcelableProduct scanResult:scanResultList)
                {
                    Log.d("MobiDebug", "tagListNotFound adding "+scanResult);
                    ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(scanResult);
                    if(loadEventItem.getScanCode()!=null && tagsNotFoundLocally.contains(loadEventItem.getScanCode()))
                    {
                        foundTops.add(loadEventItem.getScanCode());
                    }
                    loadEventItemSet.add(loadEventItem);

                }
            }
            for(String tag:tagsNotFoundLocally)
            {
                if(!foundTops.contains(tag))
                {

                    tagListNotFound.add(tag);
                    Log.d("MobiDebug", "tagListNotFound adding "+tag);
                }
            }

                updateLoadItemList(false);

        }

        else if(results.getQueryType() == QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS) {
            queryResult = results;
            // Uses the activity's scanMode field, so a pickup update made during scanning reopens
            // the scanner.
            updateLoadItemList(scanMode);

        }


        else if(results.getQueryType() == QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH) {
            ObjectQueryResultsDTO r = (ObjectQueryResultsDTO) results;
            search = (ParcelableWorkOrderSearch) r.getObj();
        }

        else if (results.getQueryType() == QueryTypeEnum.QUERY_ADD_PARTS_EVENT) {
            ObjectQueryResultsDTO r = (ObjectQueryResultsDTO) results;
            // On success, the toast wording follows productTypeId. When an action item exists, the
            // result intent carries it back, and the action item result is filled in only when the
            // returned event has an id above 0.
            if(results.getStatus() == QueryResultStatusType.STATUS_SUCCESS) // Its a success, So now go to previous screen.
            {
                String message = getResources().getString(R.string.successful_add_parts_event_message);
                if(productTypeId==3) {
                    message = getResources().getString(R.string.successful_add_services_event_message);
                }
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                if(actionItem!=null)
                {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    intent.putExtra("actionItem", actionItem);
                    if(actionItemResult!=null)
                    {
                        ParcelableLoadEvent loadEvent = (ParcelableLoadEvent) r.getObj();
                        if(loadEvent!=null && loadEvent.getLoadEventId()>0)
                        {
                            // Links the action item result to the saved event, with entity type
                            // ASSET_DELIVERY_EVENT and the event id, stamps it with the current
                            // time and changes the action item's status id.
                            actionItemResult.setEntityTypeId(RalmeToEntityType.ASSET_DELIVERY_EVENT.getId());
                            actionItemResult.setEntityId(loadEvent.getLoadEventId());
                            actionItemResult.setTimestamp(System.currentTimeMillis());
                            actionItem.setActionItemStatusId(3);
                            intent.putExtra("actionItemResult", actionItemResult);
                        }

                    }
                }
                finish();
            }
            else
            {
                // On failure the screen stays open with its selection kept, so the user can try
                // again.
                String message = getResources().getString(R.string.failed_deliver_event_message);
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }

        }
        else
            update(scanMode);

        // Add  Action
        actionMenuItems = new ActionMenuItem[7];

        actionMenuItems[0] = new ActionMenuItem(getDrawableId("nav_rfid_over",
                R.drawable.nav_rfid_over),PrivateLabelConstantsBO.RFID.getName(), R.string.icon_text_rfid_scan,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToRfidReader(SCAN_RFID);
                    }
         });

        createActionMenu();

    }

    /**
     * Rebinds the scan and search icons of the list panel, then redraws the list. The scanMode
     * argument is passed on so the redraw can reopen the scanner.
     */
    public void update(boolean scanMode) {

       // Initialise buttons
        scanDeliverIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A scan started here is treated as a single read, so onActivityResult looks it up
                // on its own.
                rapidScan = false;
                scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);

            }
        });


        searchDeliverIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String s= searchText.getText().toString();
                ParcelableProductSearch search = new ParcelableProductSearch();
                search.setDesc(s);
                searchProductList(search);
            }
        });


        updateLoadItemList(scanMode);
    }


    /**
     * Shows the search-results panel and hides the other panels. It rebinds done and cancel for
     * this panel, then draws one row per product in searchResultList, marking products already
     * picked in searchLoadItemList.
     */
    public void updateSearchResultList() {
        catalogLayout.setVisibility(LinearLayout.GONE);
        loadItemListScrollView.setVisibility(RelativeLayout.GONE);
        searchResultScrollView.setVisibility(RelativeLayout.VISIBLE);
        searchLayout.setVisibility(LinearLayout.VISIBLE);
        deliverSearchLayout.setVisibility(LinearLayout.GONE);
        dueDateLayout.setVisibility(LinearLayout.GONE);
        addProductLayout.setVisibility(LinearLayout.GONE);
        String title = getResources().getString(R.string.select_parts);
        if(productTypeId==3)
        {
            title = getResources().getString(R.string.select_services);
        }
        updateTitle(title);
        inSearchListPanel = true;
        // Done copies every picked item into loadEventItemSet and returns to the list panel. With
        // nothing picked it only shows a toast and stays on this panel.
        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((searchLoadItemList == null) || searchLoadItemList.isEmpty()) {
                    String message = getResources().getString(R.string.no_items_found_to_add);
                    Toast.makeText(AddPartsServicesNoTabsEventActivity.this, message, Toast.LENGTH_SHORT).show();
                } else {
                    for(ParcelableLoadEventItem item:searchLoadItemList)
                    {
                        ParcelableLoadEventItem newItem = new ParcelableLoadEventItem();
                        newItem.setEntityId(item.getEntityId());
                        newItem.setEntityId(item.getEntityTypeId());
                        newItem.setQty(item.getQty());
                        newItem.setSerialNumbers(item.getSerialNumbers());
                        if(item.getProduct()!=null)
                        {
                            newItem.setProduct(item.getProduct());
                        }
                        // The picked item itself goes into the selection, so an item equal to one
                        // already selected leaves the stored one in place, as HashSet.add does for
                        // equal elements.
                        loadEventItemSet.add(item);
                    }

                    searchLoadItemList.clear();
                    updateLoadItemList(false);
                }

            }
        });

        resultCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel drops all picks made in this panel but keeps the main selection.
                searchLoadItemList.clear();
                updateLoadItemList(false);
            }
        });

        searchResultLayout.removeAllViews();

        if (searchResultList != null) {
            Log.e("MobiDebug", "SearchResultList size "+searchResultList.size());
            int index = 0;
            for (final ParcelableProduct product : searchResultList)
            {

                final ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(product);
                Log.e("MobiDebug", "Creating search result asset view "+product.getName());

                ParcelableLoadEventItem tempLoadEventItem = loadEventItem;
                boolean isSelected = false;
                // For a product already picked, finds the stored instance equal to the freshly
                // converted item, so the row is drawn with the quantity and serials the user
                // entered and not the default qty 1.
                if(searchLoadItemList.contains(loadEventItem)) {
                    isSelected = true;
                    tempLoadEventItem = loadEventItem;
                    for(ParcelableLoadEventItem tempItem:searchLoadItemList) {
                        if(tempItem.equals(loadEventItem)) {
                            tempLoadEventItem = tempItem;
                        }
                    }

                }
                final ParcelableLoadEventItem selectedLoadEventItem = tempLoadEventItem;

                OnClickListener onClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Tapping an unpicked product opens the editor for it; tapping a picked
                        // one removes it from the picks and redraws this panel.
                        if(!searchLoadItemList.contains(loadEventItem)) {
                            currentProduct = product;
                            updateAddProductLayout();
                        }
                        else {
                            searchLoadItemList.remove(selectedLoadEventItem);
                            updateSearchResultList();
                        }
                    }
                };



                LoadItemViewUtil.createProductView(product,searchResultLayout, this, onClickListener, isSelected, index,
                        true, tempLoadEventItem, drawableManager,tokenId,false);

                index++;
            }

            // In scan mode the scanner reopens after the list is drawn.
            if(scanMode)
            {
                scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
            }
        }

    }


    /**
     * Shows the list panel and rebinds Save and Cancel. It then rebuilds the rows in order:
     * not-found scan tags, selected items, and catalog products not yet selected. The index passed
     * to each row counts only rows actually drawn.
     */
    public void updateLoadItemList(boolean scanMode) {

        loadItemListScrollView.setVisibility(RelativeLayout.VISIBLE);
        searchResultScrollView.setVisibility(RelativeLayout.GONE);
        searchLayout.setVisibility(LinearLayout.GONE);
        deliverSearchLayout.setVisibility(LinearLayout.VISIBLE);
        dueDateLayout.setVisibility(LinearLayout.GONE);
        catalogLayout.setVisibility(LinearLayout.VISIBLE);
        addProductLayout.setVisibility(LinearLayout.GONE);
        inSearchListPanel = false;
        String title = getResources().getString(R.string.add_parts_list_title);

        if (productTypeId == 3)
        {
            title = getResources().getString(R.string.add_services_list_title);
        }

        updateTitle(title);
        loadButton.setText(getResources().getString(R.string.save));

        OnClickListener listener;
        listener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save with an empty selection only shows a toast. Otherwise it builds a new event
                // from the whole selection, with the current time, customer and, when present, the
                // work order and action item ids, and returns it in the result intent. It does not
                // send it through querySendDeliveryEvent.
                if ((loadEventItemSet == null) || loadEventItemSet.isEmpty()) {
                    String message = getResources().getString(R.string.no_load_items_found);
                    Toast.makeText(AddPartsServicesNoTabsEventActivity.this, message, Toast.LENGTH_SHORT).show();
                } else {
                    Log.e("MobiDebug", "loadEvent finish with inovice ");
                    ParcelableLoadEvent loadEvent = new ParcelableLoadEvent();
                    loadEvent.setLoadEventDate(System.currentTimeMillis());
                    loadEvent.setEventTypeId(2);
                    loadEvent.setLoadEventTypeId(1);
                    loadEvent.setLoadEventUserId(loadEventUserId);
                    loadEvent.getLoadEventItemList().addAll(loadEventItemSet);
                    loadEvent.setCustomerId(customerId);
                    if(workOrder!=null)
                    {
                        loadEvent.setWorkOrderId(workOrder.getWorkOrderId());
                    }
                    if(actionItem!=null)
                    {
                        loadEvent.setActionItemId(actionItem.getTypeActionItemId());
                    }

                    Log.e("MobiDebug", "loadEvent finish with invoice ");

                    Intent intent = new Intent();
                    intent.putExtra("loadEvent", loadEvent);
                    intent.putExtra("cancelled", false);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        };
        loadButton.setOnClickListener(listener);

        // Cancel also returns RESULT_OK and marks the outcome with the "cancelled" extra, so
        // callers must check that extra rather than the result code.
        listener = new OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();

                intent.putExtra("cancelled", true);
                setResult(RESULT_OK, intent);

                finish();
            }
        };
        cancelButton.setOnClickListener(listener);




        Log.e("MobiDebug", " In updateLoadItemList showing work order items ");
        loadItemLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Not-found tags are joined with spaces and passed through StringUtil.shortenString with a
        // limit of 40 so they fit on one line; tapping the text opens a dialog that lists every
        // tag in full.
        if(tagListNotFound!=null && !tagListNotFound.isEmpty()) {

            tagNotFoundLayout.setVisibility(View.VISIBLE);

            StringBuilder scanNotFound = new StringBuilder();

            for(String scanTag:tagListNotFound) {
                scanNotFound.append(scanTag + " ");
            }
            String shortenedScanTags = StringUtil.shortenString(scanNotFound.toString(),40);

            SpannableString content = new SpannableString(shortenedScanTags);
            Log.e("MobiDebug", " tagsNotFound content "+shortenedScanTags);
            content.setSpan(new UnderlineSpan(), 0, shortenedScanTags.length(), 0);

            tagsNotFoundText.setText(content);
            tagsNotFoundText.setMovementMethod(LinkMovementMethod.getInstance());
            tagsNotFoundText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    showTagsNotFoundDialog();

                }
            });
        }
        else
        {
            tagNotFoundLayout.setVisibility(View.GONE);
        }


        Set<Long> itemIdSet= new HashSet<Long>();
        if(defaultWorkOrderPartList!=null && defaultWorkOrderPartList.size()>0) {

            for (ParcelableWorkOrderPart item:defaultWorkOrderPartList) {

                if(item.getQuantityRecomended()>0 && item.getQuantityUsed() <=0) {

                    itemIdSet.add(item.getProductId());
                }
            }
        }
        if(defaultProductList!=null && defaultProductList.size()>0) {

            for (ParcelableProduct item:defaultProductList) {

                itemIdSet.add(item.getProductId());
            }
        }

        int index = 0;

        if(loadEventItemSet != null && !loadEventItemSet.isEmpty())
        {
            String partsSelected = loadEventItemSet.size()+getResources().getString(R.string.parts_selected);

            if(productTypeId==3)
                partsSelected = loadEventItemSet.size()+getResources().getString(R.string.services_selected);

            // Only items of entity type PRODUCT are drawn. Items with a product get a product row;
            // items without one but with a work order part get a part row; anything else is
            // skipped.
            for (final ParcelableLoadEventItem item:loadEventItemSet) {

                if(item.getEntityTypeId()== RalmeToEntityType.PRODUCT.getId())
                {
                    if(item.getProduct()!=null) {

                        final ParcelableProduct product = item.getProduct();

                        if(product!=null) {

                            OnClickListener onClickListener = new OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    // Opens the editor for a selected item. updateAddProductLayout
                                    // derives currentProduct from this item when currentProduct is
                                    // null.
                                    currentLoadEventItem = item;

                                    currrentProductLocal = false;
                                    updateAddProductLayout();

                                }
                            };
                            LoadItemViewUtil.createProductView(product,loadItemLayout, this, onClickListener, true, index,
                                    false, item, drawableManager,tokenId,false);

                            index++;
                        }
                    }
                    else
                    {

                        ParcelableWorkOrderPart workOrderPart = item.getWorkOrderPart();

                        if(workOrderPart!=null)
                        {
                            OnClickListener onClickListener = new OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    currentLoadEventItem = item;
                                    // Keeps the work order part as edit context, so the editor
                                    // builds a product from it and saves through the part
                                    // conversion.
                                    currentWorkOrderPart = item.getWorkOrderPart();
                                    currrentProductLocal = false;
                                    updateAddProductLayout();


                                }
                            };

                            LoadItemViewUtil.createPartView(workOrderPart,loadItemLayout, this, onClickListener, true, false,index,item, drawableManager,tokenId);
                            index++;


                        }
                    }
                }

            }
        }

        // Catalog products are drawn only when their converted item is not already selected, so a
        // selected product appears once, in the selected section above, and never again as a
        // catalog row.
        if(defaultProductList!=null && defaultProductList.size()>0)
        {
            Log.e("MobiDebug", "loading defaultProduct size "+defaultProductList.size());

            for(final ParcelableProduct product:defaultProductList) {
                Log.e("MobiDebug", "loading defaultProduct "+product.getProductId());
                if(product!=null)
                {
                    final ParcelableLoadEventItem item = convertToLoadEventItem(product);

                    if (!loadEventItemSet.contains(item)) {
                        ParcelableLoadEventItem tempLoadEventItem = null;
                        boolean isSelected = false;
                        if(loadEventItemSet.contains(item)) {
                            isSelected = true;
                            tempLoadEventItem = item;
                            for(ParcelableLoadEventItem tempItem:loadEventItemSet) {
                                if(tempItem.equals(item)) {
                                    tempLoadEventItem = tempItem;
                                }
                            }

                        }

                        OnClickListener onClickListener = new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // Starts a fresh edit of a catalog product; saving it adds the
                                // product to the selection.
                                currentProduct = product;
                                currrentProductLocal = false;

                            Log.e("MobiDebug", " calling updateAddProductLayout () ");
                                updateAddProductLayout();

                            }
                        };
                        Log.e("MobiDebug", " adding product  to catalogItemLayout ");
                        LoadItemViewUtil.createProductView(product,loadItemLayout, this, onClickListener, isSelected, index,false, tempLoadEventItem, drawableManager,tokenId,false);
                        index++;
                    }
                }
            }

        }


        // In scan mode the scanner reopens after the list is drawn, letting the user scan item
        // after item.
        if(scanMode)
        {
            scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
        }
    }

    /**
     * Builds a qty-1 ASSET item for the given work order. Its scan id and serial come from the
     * barcode tag, or from the serial number when there is no tag; with neither, both stay unset.
     */
    private ParcelableLoadEventItem convertToLoadEventItem(ParcelableInstalledProduct asset, long workOrderId) {
        ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
        loadEventItem.setEntityId(asset.getInstalledProductId());
        loadEventItem.setWorkOrderId(workOrderId);
        loadEventItem.setEntityTypeId(RalmeToEntityType.ASSET.getId());

        if(asset.getBarcodeTag()!=null && !asset.getBarcodeTag().isEmpty()) {
            loadEventItem.setScanId(asset.getBarcodeTag());
            loadEventItem.setSerialNumbers(asset.getBarcodeTag());
        } else if(asset.getSerialNumber() !=null && !asset.getSerialNumber().isEmpty()) {
            loadEventItem.setScanId(asset.getSerialNumber());
            loadEventItem.setSerialNumbers(asset.getSerialNumber());
        }
        loadEventItem.setAsset(asset);
        loadEventItem.setQty(1.0d);
        return loadEventItem;

    }

    /**
     * Builds a qty-1 DELIVERY_ITEM item whose serial numbers are the delivery item's serial-number
     * total.
     */
    private ParcelableLoadEventItem convertToLoadEventItem(ParcelableDeliveryItem deliveryItem, long workOrderId) {
        ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
        loadEventItem.setEntityId(deliveryItem.getDeliveryItemId());
        loadEventItem.setWorkOrderId(workOrderId);
        loadEventItem.setEntityTypeId(RalmeToEntityType.DELIVERY_ITEM.getId());
        loadEventItem.setSerialNumbers(deliveryItem.getSerialNumbersTotal());
        loadEventItem.setQty(1.0d);
        loadEventItem.setDeliveryItem(deliveryItem);
        return loadEventItem;

    }

    /**
     * Builds a qty-1 PRODUCT item from a work order part. A stocked, non-generic, non-service part
     * under manageInventory is marked FULFILLED from the user; any other part is NON_INVENTORY
     * with source 0. The workOrderId argument is not stored on the item.
     */
    private ParcelableLoadEventItem convertToLoadEventItem(ParcelableWorkOrderPart workOrderPart, long workOrderId) {
        ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
        loadEventItem.setEntityId(workOrderPart.getProductId());

        loadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
        loadEventItem.setQty(1.0d);
        loadEventItem.setPartName(workOrderPart.getName());
        loadEventItem.setWorkOrderPart(workOrderPart);

            RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
            if(manageInventory && !workOrderPart.isGenericPart() && !workOrderPart.isNonInventory() && workOrderPart.getProductTypeId()!=3) {
                    loadEventItem.setInventorySourceId(userId);
                    loadEventItem.setInventorySourceType(RalmeToEntityType.USER.getId());
                    loadEventItem.setInventoryStatus(InvoiceItemInventoryStatusType.FULFILLED.getId());
            } else {
                loadEventItem.setInventorySourceId(0);
                loadEventItem.setInventorySourceType(0);
                loadEventItem.setInventoryStatus(InvoiceItemInventoryStatusType.NON_INVENTORY.getId());

            }

        return loadEventItem;

    }

    /**
     * Builds a qty-1 PRODUCT item from a catalog product. Unlike the local and part conversions,
     * it ignores manageInventory: any stocked, non-generic, non-service product is COMMITTED from
     * the user's warehouse. For example, a generic part becomes NON_INVENTORY with source 0 even
     * when inventory is managed.
     */
    private ParcelableLoadEventItem convertToLoadEventItem(ParcelableProduct product) {
        ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
        loadEventItem.setEntityId(product.getProductId());

        loadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
        loadEventItem.setQty(1.0d);
        loadEventItem.setPartName(product.getName());
        loadEventItem.setProduct(product);

        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        if(!product.isNonInventory() && !product.isGenericPart() && product.getProductType()!=3) {
            // Checkout from warehouse inventory
            loadEventItem.setInventorySourceId(application.getUserWarehouseId());
            loadEventItem.setInventorySourceType(InvoiceItemInventorySourceType.WAREHOUSE.getId());
            loadEventItem.setInventoryStatus(InvoiceItemInventoryStatusType.COMMITTED.getId());
        } else {
            loadEventItem.setInventorySourceId(0);
            loadEventItem.setInventorySourceType(0);
            loadEventItem.setInventoryStatus(InvoiceItemInventoryStatusType.NON_INVENTORY.getId());

        }

        return loadEventItem;

    }

    /**
     * Same as the catalog conversion, except that stocked items are FULFILLED from the user's own
     * stock, and only when manageInventory is on.
     */
    private ParcelableLoadEventItem convertToLoadEventItemFromLocalProduct(ParcelableProduct product) {
        ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
        loadEventItem.setEntityId(product.getProductId());

        loadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
        loadEventItem.setQty(1.0d);
        loadEventItem.setPartName(product.getName());
        loadEventItem.setProduct(product);

        if(manageInventory && !product.isNonInventory() && !product.isGenericPart() && product.getProductType()!=3) {
            // Checkout from the user's own inventory
            loadEventItem.setInventorySourceId(userId);
            loadEventItem.setInventorySourceType(InvoiceItemInventorySourceType.USER.getId());
            loadEventItem.setInventoryStatus(InvoiceItemInventoryStatusType.FULFILLED.getId());
        } else {
            loadEventItem.setInventorySourceId(0);
            loadEventItem.setInventorySourceType(0);
            loadEventItem.setInventoryStatus(InvoiceItemInventoryStatusType.NON_INVENTORY.getId());

        }

        return loadEventItem;

    }

    /**
     * Sends QUERY_GET_RECIPIENTS. updateFields has no branch for that type, so its result falls
     * through to update(scanMode).
     */
    private void getUserList()
    {
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
        baseAsyncTask.execute(baseQueryRequestDTO);

    }

    /**
     * Sends a pickup-status update for a delivery item on a work order without a progress dialog.
     * The matching branch in updateFields redraws the list honouring scanMode.
     */
    protected void updateDeliveryItem(ParcelableDeliveryItem deliveryItem, ParcelableWorkOrder workOrder) {
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS);
        baseQueryRequestDTO.addAttribute("workOrder", workOrder);
        baseQueryRequestDTO.addAttribute("deliveryItem", deliveryItem);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setShowProgressDialog(false);
        baseAsyncTask.execute(baseQueryRequestDTO);
    }

    /**
     * Both methods remove the same dialog id. removeDialog discards the cached dialog, so the next
     * show calls onCreateDialog again and prefills from the current edit context instead of
     * showing stale values.
     */
    public void removeEditPartDialog() {
        this.removeDialog(EDIT_PRODUCT_DIALOG_ID);
    }
    public void removeEditProductDialog() {
        this.removeDialog(EDIT_PRODUCT_DIALOG_ID);
    }

    /**
     * Appends a row whose label has zero width and weight 1, so it fills the row.
     */
    private void addHeaderRow(String label, TableLayout ll, Context context) {


        TableRow row = new TableRow(context);




        TableLayout.LayoutParams lp1 = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);

        lp1.setMargins(2, 2, 10, 2);

        row.setLayoutParams(lp1);
        // label
        TextView labelView = new TextView(context);
        TableRow.LayoutParams labelLp = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        labelView.setLayoutParams(labelLp);
        labelView.setText(label);

        labelView.setTextAppearance(context, R.style.propertyHeaderAppearance);

        row.addView(labelView);

        ll.addView(row);

    }

    /**
     * Appends a checkbox row split 20/80 between the box and its label, and keeps the box in
     * allSerialNmbersChecked.
     */
    private void addSelectAllRow(String label, TableLayout ll, Context context) {


        TableRow row = new TableRow(context);




        TableLayout.LayoutParams lp1 = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);

        lp1.setMargins(2, 2, 10, 2);

        row.setLayoutParams(lp1);
        CheckBox labelView = new CheckBox(context);

        TableRow.LayoutParams labelLp = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, .2f);
        labelView.setLayoutParams(labelLp);

        row.addView(labelView);
        allSerialNmbersChecked = labelView;

        TextView textView = new TextView(context);
        TableRow.LayoutParams tvLp = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, .8f);
        textView.setLayoutParams(tvLp);
        textView.setText(label);

        row.addView(textView);


        ll.addView(row);

    }

    /**
     * Appends a checkbox row for one serial number and keeps selectedSerialNumbers in step with
     * the box.
     */
    private void addSerialNumberCheckRow(final String label, TableLayout ll, Context context, final String serialNumbersDelivered) {


        TableRow row = new TableRow(context);

        TableLayout.LayoutParams lp1 = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);

        lp1.setMargins(2, 2, 10, 2);

        row.setLayoutParams(lp1);
        CheckBox labelView = new CheckBox(context);

        TableRow.LayoutParams labelLp = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, .2f);
        labelView.setLayoutParams(labelLp);
        row.addView(labelView);

        // The listener is attached before the initial setChecked below, so serials that start
        // checked are recorded in selectedSerialNumbers as well.
        labelView.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {

                    selectedSerialNumbers.add(label);

                }
                else {
                    if(selectedSerialNumbers.contains(label)) {
                        selectedSerialNumbers.remove(label);
                    }
                }
            }

        });

        // Pre-checking is a substring test on the delivered string. For example, with "A10,B2"
        // delivered, the label "A1" is pre-checked as well as "A10".
        if(serialNumbersDelivered.contains(label)) {
            labelView.setChecked(true);
        }

        serialNumberCheckBoxList.add(labelView);

        TextView textView = new TextView(context);
        TableRow.LayoutParams tvLp = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, .8f);
        textView.setLayoutParams(tvLp);
        textView.setText(label);

        row.addView(textView);


        ll.addView(row);

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        String s = "";
        String f = "";

        // The form result supplies filledFormId, which defaults to 0. It is attached to the event
        // that sendLoadEvent kept, and only then is the event sent.
        if(requestCode==LOAD_EVENT_MOBIFORM)
        {
            if (resultCode == RESULT_OK) {
                if(data.getExtras()!=null) {
                    long filledFormId = data.getLongExtra("filledFormId", 0);
                    if(this.loadEvent!=null)
                    {
                        this.loadEvent.setFilledFormId(filledFormId);
                        querySendDeliveryEvent(loadEvent);
                    }

                }
            }
        } else if (requestCode == SCAN_DELIVERY_ITEMS_REQUESTCODE) {
            if (resultCode == RESULT_OK) {


                s = data.getStringExtra("SCAN_RESULT");
                f = data.getStringExtra("SCAN_RESULT_FORMAT");

                Log.e("MobiDebug", "scan content " + s);
                if (s != null && s.trim().length() > 0) {
                    // Rapid mode: a read with no ";" past its first character is appended to
                    // scanContent and the scanner reopens. A read that holds ";" further on is
                    // treated as a batch. For example, "T1" gives scanContent "...T1;" and
                    // rescans, while "T1;T2" is matched at once. A read starting with ";" counts
                    // as a single read.
                    if(rapidScan) {


                        if(s.indexOf(";") <= 0) {
                            scanContent = scanContent+s+";";
                            Log.e("MobiDebug", "single scan item found " + s);
                            scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
                        } else {
                            Log.e("MobiDebug", "multiple scan contents found " + s);
                            // Add items to loadEvent locally
                            Set<String> tagList = scanLoadMultiple(s);
                            updateLoadItemList(false);
                            if(tagList!=null && !tagList.isEmpty()) {
                                tagsNotFoundLocally = tagList;
                                scanMultipleTagsFromServer(tagList);
                            }
                        }
                    } else {

                        // Add items to loadEvent locally
                        boolean found = scanLoadItem(s);
                        if(!found) {
                            scanContent = s;
                             scanProductList(s);

                        } else {
                           updateLoadItemList(false);
                        }

                        scanContent = s;
                    }
                }
            } else {


                // Cancelling the scanner in rapid mode processes the reads gathered so far as one
                // batch; in either mode it ends scanMode.
                if(rapidScan && scanContent.trim().length()>0) {
                    // Add items to loadEvent locally
                    Set<String> tagList = scanLoadMultiple(scanContent);
                    updateLoadItemList(false);
                    if(tagList!=null && !tagList.isEmpty()) {
                        tagsNotFoundLocally = tagList;
                        scanMultipleTagsFromServer(tagList);
                    }

                } else {
                    Log.e("MobiDebug", "No scan content found. Click on search icon  to search");
                }

                scanMode = false;

            }
        } else if (requestCode == SCAN_RFID) {
            if (resultCode == RESULT_OK && data.hasExtra("rfidTagList")) {
                // RFID tag ids are joined with ";" and go through the same batch path as a rapid
                // barcode scan.
                ArrayList<ParcelableRfidTag> rfidlist = data.getParcelableArrayListExtra("rfidTagList");
                StringBuilder buf = new StringBuilder();

                if(rfidlist!=null) {
                    for(ParcelableRfidTag rfidTag:rfidlist) {
                        buf.append(rfidTag.getTagId()+";");
                    }

                    Set<String> tagList = scanLoadMultiple(buf.toString());
                    updateLoadItemList(false);
                    if(tagList!=null && !tagList.isEmpty()) {
                        tagsNotFoundLocally = tagList;
                        scanMultipleTagsFromServer(tagList);
                    }
                }
            }
            else
            {
                scanMode = false;
            }

        }

        else if (requestCode == SCAN_PART_NUMBER) {
            // A part-number scan only fills the part number field in the editor; nothing is added
            // to the selection.
            if (resultCode == RESULT_OK) {


                s = data.getStringExtra("SCAN_RESULT");
                f = data.getStringExtra("SCAN_RESULT_FORMAT");

                Log.e("MobiDebug", "scan content " + s);
                if (s != null && s.trim().length() > 0) {
                    scanPartNumber.setText(s);

                }
            }
            else
            {
                scanMode = false;
            }

        }
    }

    /**
     * Splits the text on ";" and matches each piece with scanLoadItem, returning the pieces that
     * matched nothing. For example, "A;B;" yields the pieces A and B, because split drops the
     * trailing empty piece; null or blank input returns an empty set.
     */
    public Set<String> scanLoadMultiple(String tags) {
        Set<String> tagsNotFound = new HashSet<String>();
        if(tags!=null && tags.trim().length()>0) {
            String tagsArr[] = tags.split(";");
            if(tagsArr!=null && tagsArr.length>0) {
                for(String tag:tagsArr) {
                    boolean tagFound = scanLoadItem(tag);
                    if(!tagFound) {
                        tagsNotFound.add(tag);
                    }
                }
            }
        }
        return tagsNotFound;
    }

    /**
     * Adds every work order part whose serial-number string matches the content. An exact match,
     * ignoring case, adds the part with its recommended quantity; a substring match, which is
     * case-sensitive, adds it with qty 1. For example, with serials "SN1,SN2", the content
     * "sn1,sn2" gets the recommended quantity, "SN1" gets 1 and "sn1" matches nothing. One read
     * can add several parts.
     */
    public boolean scanLoadItem(String content) {
        Log.e("MobiDebug", "scan content " + content);
        boolean tagFound = false;
        if (content != null && content.trim().length() > 0)
        {

            if(defaultWorkOrderPartList!=null)
            {
                for(ParcelableWorkOrderPart workOrderPart:defaultWorkOrderPartList) {
                    if(workOrderPart.getSerialNumbers()!=null && !workOrderPart.getSerialNumbers().isEmpty()) {
                        if(content.equalsIgnoreCase(workOrderPart.getSerialNumbers())) {
                            ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(workOrderPart, workOrderPart.getWorkOrderId());
                            loadEventItem.setQty(workOrderPart.getQuantityRecomended());
                            loadEventItemSet.add(loadEventItem);
                            tagFound = true;
                        } else if(workOrderPart.getSerialNumbers().contains(content)) {
                            ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(workOrderPart, workOrderPart.getWorkOrderId());
                            loadEventItem.setQty(1);
                            loadEventItemSet.add(loadEventItem);
                            tagFound = true;
                        }
                    }
                }
            }
        }
        return tagFound;
    }

    /**
     * Lists every not-found tag, numbered from 1. The list and the cancel button both use
     * TagsDialogButtonClickHandler, which does nothing, so the dialog only displays the tags.
     */
    protected void showTagsNotFoundDialog() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle(getResources().getString(R.string.tags_not_found));

        final ArrayAdapter<Object> arrayAdapter = new ArrayAdapter<Object>(this,
                android.R.layout.select_dialog_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();


        if(tagListNotFound!=null) {
            int k =1;
            for (String tag : tagListNotFound) {
                AdapterItem  item = new AdapterItem(k, String.valueOf(tag));

                arrayAdapter.add(item);
                k++;
            }
        }
        alertDialog.setAdapter(arrayAdapter,
                new TagsDialogButtonClickHandler()).setPositiveButton(
                getResources().getString(
                        R.string.general_cancel),
                new TagsDialogButtonClickHandler()).create();

        alertDialog.show();

    }


    /**
     * Inflates a tab indicator under the tab widget with the given size and label; the icon is set
     * but then hidden.
     */
    private View buildTabIndicator(String tabName, Drawable tabIcon,  int width, int height)
    {
        View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator,
                tabs.getTabWidget(), // tab widget is the parent
                false); // no inflate params

        final TextView tv = (TextView) tabIndicator.findViewById(R.id.title);
        tv.setText(tabName);

        final ImageView iconView = (ImageView) tabIndicator.findViewById(R.id.icon);
        iconView.setImageDrawable(tabIcon);
        iconView.setVisibility(View.GONE);
        tv.setText(tabName);
        tabIndicator.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return tabIndicator;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) this
                .getApplication();
        String isoCurrencyCode = application.getIsoCurrencyCode();
        switch (id) {

        case EDIT_PRODUCT_DIALOG_ID:
            dialog = new Dialog(this, R.style.addProductDlgTheme);
            dialog.setContentView(R.layout.load_item_add_dialog);


            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Display disp = wm.getDefaultDisplay();
            int width = disp.getWidth();
            int height = disp.getHeight();

            // Calculate window height and width
            int dlgW = (6 * width)/7;
            int dlgH = (4 * height)/6;
            dialog.getWindow().setLayout(dlgW, dlgH);

            TextView tv=(TextView) dialog.findViewById(R.id.load_item_desc);
            final EditText etQty=(EditText)dialog.findViewById(R.id.load_item_qty);
            final EditText etSn=(EditText)dialog.findViewById(R.id.load_item_sn);

            Button btn_cancel = (Button) dialog.findViewById(R.id.delivery_item_cancel);
            Button btn_save = (Button) dialog.findViewById(R.id.delivery_item_save);


            ParcelableLoadEventItem loadEventItem = null;
            if(currentProduct!=null) {
                tv.setText(currentProduct.getName());
                etQty.setText("");
                loadEventItem = convertToLoadEventItem(currentProduct);


            } else if(currentWorkOrderPart!=null) {

                tv.setText(currentWorkOrderPart.getName());
                etQty.setText("");
                loadEventItem = convertToLoadEventItem(currentWorkOrderPart,currentWorkOrderPart.getWorkOrderPartId());
                // A work order part opens with its used quantity when above 0, otherwise with its
                // recommended quantity.
                if(currentWorkOrderPart.getQuantityUsed() >0) {
                    loadEventItem.setQty(currentWorkOrderPart.getQuantityUsed());
                } else {
                    loadEventItem.setQty(currentWorkOrderPart.getQuantityRecomended());
                }
            }



            // If the item is already selected, the stored instance with the same entity id is
            // shown instead, so the fields display the quantity and serials entered earlier.
            if(loadEventItem!=null && loadEventItemSet.contains(loadEventItem)) {
                for(ParcelableLoadEventItem tmpItem:loadEventItemSet) {
                    if(loadEventItem.getEntityId()==tmpItem.getEntityId()) {
                        loadEventItem = tmpItem;
                        break;
                    }
                }
            }
            if(loadEventItem!=null) {
                etQty.setText(""+loadEventItem.getQty());
                etSn.setText(loadEventItem.getSerialNumbers());
                currentLoadEventItem = loadEventItem;
            }

            btn_save.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    ParcelableLoadEventItem loadEventItem = null;

                    if(currentProduct!=null) {
                        loadEventItem= convertToLoadEventItem(currentProduct);
                    } else if(currentWorkOrderPart!=null) {
                        loadEventItem = convertToLoadEventItem(currentWorkOrderPart,currentWorkOrderPart.getWorkOrderId());
                    }

                    if(loadEventItem!=null) {
                        // Save rebuilds the item from the edit context. The quantity text is
                        // parsed with a fallback of 0, and the serials are taken verbatim.
                        double qty = StringUtil.getDoubleValue(etQty.getText().toString(),0);
                        Log.e("MobiDebug", "loadEventItem qty in dialog save "+qty);
                        loadEventItem.setQty(qty);
                        loadEventItem.setSerialNumbers(etSn.getText().toString());

                        if(inSearchListPanel) {
                            Log.e("MobiDebug", "In SearchPanel "+loadEventItem);

                            // In the search panel an item equal to one already picked is merged
                            // with it. For example, a pick of qty 2 with serial "A" plus a new
                            // entry of qty 3 with serial "B" becomes qty 5 with serials "B,A". The
                            // merged item then replaces the old one.
                            if(searchLoadItemList.contains(loadEventItem)) {
                                for(ParcelableLoadEventItem item:searchLoadItemList) {
                                    if(item.equals(loadEventItem)) {
                                        loadEventItem.setQty(loadEventItem.getQty() + item.getQty());
                                        if(item.getSerialNumbers() !=null && item.getSerialNumbers().trim().length()>0) {
                                            if (loadEventItem.getSerialNumbers()!=null && loadEventItem.getSerialNumbers().length() > 0) {
                                                loadEventItem.setSerialNumbers(loadEventItem.getSerialNumbers()+","+item.getSerialNumbers());
                                            } else {
                                                loadEventItem.setSerialNumbers(item.getSerialNumbers());
                                            }
                                        }
                                    }
                                }
                            }

                            searchLoadItemList.remove(loadEventItem);
                            searchLoadItemList.add(loadEventItem);

                            currentLoadEventItem = null;
                            updateSearchResultList();
                        } else {

                            // In the list panel the edited item replaces any equal one outright,
                            // with no merging of quantities.
                            if(loadEventItemSet.contains(loadEventItem)) {
                                loadEventItemSet.remove(loadEventItem);
                                Log.e("MobiDebug", "addLoadEventItem removed  size "+loadEventItemSet.size());
                            }
                            Log.e("MobiDebug", "loadEventItemSize size "+loadEventItemSet.size());
                            Log.e("MobiDebug", "addLoadEventItem qty in  "+loadEventItem.getQty());
                            loadEventItemSet.add(loadEventItem);

                            Log.e("MobiDebug", "loadEventItemSize size after "+loadEventItemSet.size());

                            updateLoadItemList(false);
                        }
                    }

                    // Clears the edit context and discards the dialog so the next open rebuilds it
                    // from fresh state.
                    currentWorkOrderPart = null;
                    currentProduct = null;
                    removeEditProductDialog();
                }
            });


            btn_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeEditProductDialog();

                }
            });



            break;

            default:

                dialog=super.onCreateDialog(id);
        }
        return dialog;

    }
    /**
     * Click handler for the not-found dialog; it takes no action on either the list or the button.
     */
    private class TagsDialogButtonClickHandler implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int clicked) {




        }
    }


    /**
     * Shows the single-item editor for currentProduct, which it first derives from a work order
     * part or a selected item when needed. It sets row visibility by product type and by the
     * user's permissions, fills the spinners from action-item options, and binds Save, which
     * validates and stores the item, and Cancel, which returns to the list.
     */
    private void updateAddProductLayout() {

        catalogLayout.setVisibility(View.GONE);
        searchResultScrollView.setVisibility(View.GONE);
        searchLayout.setVisibility(LinearLayout.GONE);
        deliverSearchLayout.setVisibility(LinearLayout.VISIBLE);
        dueDateLayout.setVisibility(LinearLayout.GONE);
        addProductLayout.setVisibility(View.VISIBLE);


        updateTitle(getResources().getString(R.string.add_part));
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

        TextView itemTypeText = (TextView) findViewById(R.id.invoice_item_product_name_label);

        TextView productNameView = (TextView) findViewById(R.id.invoice_item_product_name);
        TextView productModelView = (TextView) findViewById(R.id.invoice_item_product_model);
        TextView productSKUView = (TextView) findViewById(R.id.invoice_item_product_sku);


        TableRow productNameRow = (TableRow) findViewById(R.id.invoice_item_product_name_row);
        TableRow productModelRow = (TableRow) findViewById(R.id.invoice_item_product_model_row);
        TableRow productSkuRow = (TableRow) findViewById(R.id.invoice_item_product_sku_row);

        final EditText productPriceView = (EditText) findViewById(R.id.invoice_item_product_price);
        final EditText partCostView = (EditText) findViewById(R.id.invoice_item_product_cost);
        final EditText productQtyView = (EditText) findViewById(R.id.invoice_item_product_qty);
        final EditText productSnView = (EditText) findViewById(R.id.invoice_item_product_serialnumbers);
        final EditText productQtyDescView = (EditText) findViewById(R.id.invoice_item_product_desc);
        TableRow productPriceRow = (TableRow) findViewById(R.id.invoice_item_price_row);
        TableRow partCostRow = (TableRow) findViewById(R.id.invoice_item_cost_row);
        TableRow productQtyRow = (TableRow) findViewById(R.id.invoice_item_qty_row);
        final TableRow productSnRow = (TableRow) findViewById(R.id.invoice_item_serial_numbers_row);
        TableRow productDescRow = (TableRow) findViewById(R.id.invoice_item_desc_row);

        final Spinner addToInvoice = (Spinner) findViewById(R.id.add_to_invoice);
        final Spinner addAsExpense = (Spinner) findViewById(R.id.add_as_expense);
        final TableRow addAsExpenseRow = (TableRow) findViewById(R.id.add_as_expense_row);

        final Spinner convertToAsset = (Spinner) findViewById(R.id.convert_to_asset);
        ImageView productImage = (ImageView) findViewById(R.id.invoice_item_product_image);
        final Spinner rebateSpinner  = (Spinner) findViewById(R.id.invoice_item_unit_of_measure);
        final TableRow rebateRow  = (TableRow) findViewById(R.id.invoice_item_unit_of_measure_row);

        TableRow addToInvoiceRow = (TableRow)findViewById(R.id.add_to_invoice_row);
        TableRow convertToAssetRow = (TableRow) findViewById(R.id.convert_to_asset_row);

        final LinearLayout productImageLayout = (LinearLayout) findViewById(R.id.product_image_layout);
        TableRow partNumberRow  = (TableRow) findViewById(R.id.invoice_item_partNumber_row);
        scanPartNumber  = (EditText) findViewById(R.id.invoice_item_part_number);
        ImageView scanPartNumberView = (ImageView) findViewById(R.id.scan_part_number);
        TableRow manufacturerRow =  (TableRow)findViewById(R.id.invoice_item_manufacturer_row);
        final EditText manufacturerView = (EditText) findViewById(R.id.invoice_item_manufacturer);

        final EditText rebateView = (EditText) findViewById(R.id.invoice_item_product_rebate);
        TableRow rebateAmountRow = (TableRow) findViewById(R.id.invoice_item_rebate_row);
        final Spinner rebateSpinnerType  = (Spinner) findViewById(R.id.invoice_item_rebate_spinner);


        // Price, quantity and rebate accept signed decimals, so negative values can be typed.
        productPriceView.setInputType(InputType.TYPE_CLASS_NUMBER |
                InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        productQtyView.setInputType(InputType.TYPE_CLASS_NUMBER |
                InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);


        rebateView.setInputType(InputType.TYPE_CLASS_NUMBER |
                InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        ArrayAdapter<Object> arrayAdapterRebateSpinner = new ArrayAdapter<Object>(this,
                R.layout.multiline_spinner_item);
        arrayAdapterRebateSpinner.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);

        rebateView.setText("");

        // Spinner ids 1 and 2 stand for a rebate amount and a rebate percent; Save stores the
        // value as a percent only when id 2 is selected.
        AdapterItem item = new AdapterItem(1, getResources().getString(R.string.rebate_amount));
        arrayAdapterRebateSpinner.add(item);
        item = new AdapterItem(2, getResources().getString(R.string.rebate_percent));
        arrayAdapterRebateSpinner.add(item);

        rebateSpinnerType.setAdapter(arrayAdapterRebateSpinner);

        // A selected work order part has no product of its own, so a product is built by copying
        // its id, name, categories, model and SKU. Otherwise the product of the tapped selected
        // item is used.
        if(currentWorkOrderPart !=null && currentProduct==null) {
            currentProduct = new ParcelableProduct();
            currentProduct.setProductId(currentWorkOrderPart.getProductId());
            currentProduct.setName(currentWorkOrderPart.getName());
            currentProduct.setCategoryName(currentWorkOrderPart.getCategoryName());
            currentProduct.setSubCategoryName(currentWorkOrderPart.getSubCategoryName());
            currentProduct.setModel(currentWorkOrderPart.getModel());
            currentProduct.setSku(currentWorkOrderPart.getSku());
        } else if(currentLoadEventItem !=null && currentProduct ==null) {
            currentProduct = currentLoadEventItem.getProduct();
        }

        if(currentProduct.getProductType()== 3) {
            updateTitle(getResources().getString(R.string.add_service));
            itemTypeText.setText(getResources().getString(R.string.service_text));

        }


        Log.e("MobiDebug", " currentProduct in AddInvoiceItemProductActivity 0 pricesIncludes Tax"+currentProduct.isPriceIncludesTax());
        if(currentProduct!=null) {
            productNameView.setText(currentProduct.getName());

            // The quantity starts at 1 and is replaced below by the selected item's quantity when
            // there is one.
            productPriceView.setText(""+currentProduct.getPrice());
            productQtyView.setText("1");

            // product type 1 is a part, 3 is a service
            if(currentProduct.getProductType()==1 && currentProduct.isGenericPart()) {
                productNameRow.setVisibility(View.GONE);
            }

            // Non-generic parts show an image, model and SKU when present; generic parts and
            // services hide the image, part number and manufacturer rows.
            if(currentProduct.getProductType()==1 && !currentProduct.isGenericPart()) {
                productImageLayout.setVisibility(View.VISIBLE);
                partNumberRow.setVisibility(View.GONE);
                manufacturerRow.setVisibility(View.GONE);

                if(currentProduct.getImageUrl() !=null && currentProduct.getImageUrl().length() > 0) {
                    productImage.setVisibility(View.VISIBLE);
                    // The image address is built from the application's protocol, serverIp, the
                    // product's image reference and the session token; the no_image drawable is
                    // passed to the fetch.
                    String imageUrl = application.getHttpProtocol() + serverIp + "/api/device/document/"
                            + currentProduct.getImageUrl() + "/view.html?tokenId=" + application.getTokenId();
                    drawableManager.fetchDrawableOnThread(imageUrl, productImage, getResources().getDrawable(R.drawable.no_image));
                } else {
                    productImage.setVisibility(View.GONE);
                }


                if(currentProduct.getModel() !=null && !currentProduct.getModel().isEmpty()) {
                    productModelRow.setVisibility(View.VISIBLE);
                    productModelView.setText(currentProduct.getModel());
                } else {
                    productModelRow.setVisibility(View.GONE);
                }

                if(currentProduct.getSku() !=null && !currentProduct.getSku().isEmpty()) {
                    productSkuRow.setVisibility(View.VISIBLE);
                    productSKUView.setText(currentProduct.getSku());
                } else {
                    productSkuRow.setVisibility(View.GONE);
                }

            }
            else if(currentProduct.getProductType()==1 && currentProduct.isGenericPart()) {
                productImageLayout.setVisibility(View.GONE);
                partNumberRow.setVisibility(View.GONE);
                manufacturerRow.setVisibility(View.GONE);
            }
            else if(currentProduct.getProductType()==3) {
                productImageLayout.setVisibility(View.VISIBLE);
                productImage.setVisibility(View.GONE);
                productSkuRow.setVisibility(View.GONE);
                productModelRow.setVisibility(View.GONE);
                partNumberRow.setVisibility(View.GONE);
                manufacturerRow.setVisibility(View.GONE);
            }

            // The price row is shown unless CANNOT_VIEW_PRODUCT_PRICE is held. It is editable only
            // with CAN_EDIT_SALES_ITEM_PRICE, and the rebate row also needs
            // CAN_EDIT_INVOICE_ITEM_REBATE. The cost row follows CANNOT_VIEW_PRODUCT_COST and
            // reuses the price edit permission.
            rebateRow.setVisibility(View.GONE);
            productPriceRow.setVisibility(View.GONE);
            if (!application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE))
            {
                productPriceRow.setVisibility(View.VISIBLE);
                if (application.hasAccessTo(ActionTypeBO.CAN_EDIT_SALES_ITEM_PRICE)) {
                    productPriceView.setEnabled(true);
                } else {
                    productPriceView.setEnabled(false);
                }

                if(application.hasAccessTo(ActionTypeBO.CAN_EDIT_INVOICE_ITEM_REBATE)) {
                    rebateAmountRow.setVisibility(View.VISIBLE);
                } else {
                    rebateAmountRow.setVisibility(View.GONE);
                }
            } else {
                productPriceRow.setVisibility(View.GONE);
            }

            if (!application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_COST))
            {
                partCostRow.setVisibility(View.VISIBLE);
                if (application.hasAccessTo(ActionTypeBO.CAN_EDIT_SALES_ITEM_PRICE)) {
                    partCostView.setEnabled(true);
                } else {
                    partCostView.setEnabled(false);
                }
            } else {
                partCostRow.setVisibility(View.GONE);
            }
        }



        productSnRow.setVisibility(View.GONE);
        boolean  convertToAssetFlag = false;
        // Action-item options override the invoicing and expense modes each time the editor opens;
        // without an action item the field values stay in effect, so addToInvoiceType keeps its
        // default 4.
        if(actionItem!=null)
        {
            convertToAssetFlag = actionItem.getBooleanOption("WorkOrderAddPartsConvertToAssetFlag");
            addToInvoiceType = actionItem.getIntOption("WorkOrderAddPartsAddToInvoiceTypeId", 1);
            addAsExpenseType = actionItem.getIntOption("WorkOrderAddPartsExpenseTypeId", 0);
        }

        if (currentProduct!=null && currentProduct.isCanConvertIntoAsset()) {

            convertToAssetRow.setVisibility(View.VISIBLE);

            ArrayAdapter<Object> arrayAdapterConvertToAsset = new ArrayAdapter<Object>(this,
                    R.layout.multiline_spinner_item);
            arrayAdapterConvertToAsset.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);



            item = new AdapterItem(0, getResources().getString(R.string.do_not_convert_to_asset));
            arrayAdapterConvertToAsset.add(item);
            item = new AdapterItem(1, getResources().getString(R.string.convert_to_asset));
            arrayAdapterConvertToAsset.add(item);
            convertToAsset.setAdapter(arrayAdapterConvertToAsset);

            // Choosing the second entry, "convert to asset", shows the serial-number row; any
            // other choice hides it.
            convertToAsset.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if(i==1)
                    {
                        productSnRow.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        productSnRow.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
        else
        {
            convertToAssetRow.setVisibility(View.GONE);
        }



        // Modes 0 and 1 show the invoice spinner preselected to the entry of the same position,
        // where entry 0 means add to invoice.
        if(addToInvoiceType==0 || addToInvoiceType==1) {
            addToInvoiceRow.setVisibility(View.VISIBLE);

            ArrayAdapter<Object> arrayAdapterAddToInvoice = new ArrayAdapter<Object>(this,
                R.layout.multiline_spinner_item);
            arrayAdapterAddToInvoice.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);

            item = new AdapterItem(0, getResources().getString(R.string.add_to_invoice));
            arrayAdapterAddToInvoice.add(item);
            item = new AdapterItem(1, getResources().getString(R.string.do_not_add_to_invoice));
            arrayAdapterAddToInvoice.add(item);
            addToInvoice.setAdapter(arrayAdapterAddToInvoice);

            if(addToInvoiceType == 0) {
                addToInvoice.setSelection(0);
            } else if(addToInvoiceType == 1) {
                addToInvoice.setSelection(1);
            }


        } else {
            addToInvoiceRow.setVisibility(View.GONE);
        }

        // The expense choice is offered only for generic or non-inventory products, and only when
        // addAsExpenseType is 1.
        if(addAsExpenseType == 1 && (currentProduct.isGenericPart() || currentProduct.isNonInventory())) {
            addAsExpenseRow.setVisibility(View.VISIBLE);

            ArrayAdapter<Object> arrayAdapterAddToInvoice = new ArrayAdapter<Object>(this,
                    R.layout.multiline_spinner_item);
            arrayAdapterAddToInvoice.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);

            item = new AdapterItem(0, getResources().getString(R.string.not_applicable));
            arrayAdapterAddToInvoice.add(item);
            item = new AdapterItem(1, getResources().getString(R.string.add_as_expense));
            arrayAdapterAddToInvoice.add(item);

            addAsExpense.setAdapter(arrayAdapterAddToInvoice);

        } else {
            addAsExpenseRow.setVisibility(View.GONE);
        }

        productSnView.setText("");
        if (currentLoadEventItem!=null) {
            productQtyDescView.setText(currentLoadEventItem.getComments());
            productQtyView.setText(""+currentLoadEventItem.getQty());
        }


        ParcelableLoadEventItem tempLoadEventItem = null;
        if (currentLoadEventItem != null) {
            tempLoadEventItem = currentLoadEventItem;
        }
        // A fresh conversion from the part or the product replaces currentLoadEventItem. Because
        // the result equals the stored item, the remove-then-add on save replaces that item
        // instead of adding a copy.
        if (currentWorkOrderPart != null) {
            tempLoadEventItem = convertToLoadEventItem(currentWorkOrderPart, currentWorkOrderPart.getWorkOrderId());
        } else if (currentProduct != null) {
            tempLoadEventItem = convertToLoadEventItem(currentProduct);
        }
        final ParcelableLoadEventItem finalLoadEventItem = tempLoadEventItem;

        productQtyDescView.setText("");
        // set values for Buttons on Button Panel
        Button btn_cancel = (Button) this.findViewById(R.id.add_product_l_cancel);
        Button btn_save = (Button) this.findViewById(R.id.add_product_l_add);

        scanPartNumberView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scan(SCAN_PART_NUMBER);
            }
        });


        btn_save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(finalLoadEventItem!=null)
                {
                    // The entity id is forced to the id of the product being edited, which for a
                    // work order part is the product built from it.
                    finalLoadEventItem.setEntityId(currentProduct.getProductId());

                    boolean error  = false;
                    String productQtyText = productQtyView.getText().toString();

                    // An empty quantity and a quantity read as 0 both raise a field error and
                    // block the save; for example, text that does not parse falls back to 0 and is
                    // rejected.
                    if(productQtyText==null || productQtyText.trim().length() == 0) {
                        String message = getResources().getString(R.string.invalid_qty_view);
                        productQtyView.setError(message);
                        error = true;
                    } else {
                        if (StringUtil
                                .getDoubleValue(productQtyView.getText().toString(), 0) == 0) {
                            String message = getResources()
                                    .getString(R.string.invalid_qty_zero);


                            ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
                            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(message);
                            ssbuilder.setSpan(fgcspan, 0, message.length(), 0);
                            productQtyView.setError(ssbuilder);

                            error = true;
                        }

                        finalLoadEventItem.setQty(StringUtil.getDoubleValue(
                                productQtyView.getText().toString(), 0));
                    }

                    // The inventory source is decided on save from the product's flags. Stocked
                    // non-service items come from the user's own stock when currrentProductLocal
                    // is set, otherwise from the user's warehouse. Everything else is
                    // NON_INVENTORY with source 0.
                    if(manageInventory && !currentProduct.isGenericPart() && !currentProduct.isNonInventory() && currentProduct.getProductType()!=3) {
                        if(currrentProductLocal) {
                            // Checkout from the user's own inventory
                            finalLoadEventItem.setInventoryStatus(InvoiceItemInventoryStatusType.FULFILLED.getId());
                            finalLoadEventItem.setInventorySourceId(userId);
                            finalLoadEventItem.setInventorySourceType(InvoiceItemInventorySourceType.USER.getId());
                        } else {
                            // Checkout from warehouse inventory
                            finalLoadEventItem.setInventoryStatus(InvoiceItemInventoryStatusType.COMMITTED.getId());
                            finalLoadEventItem.setInventorySourceId(warehouseId);
                            finalLoadEventItem.setInventorySourceType(InvoiceItemInventorySourceType.WAREHOUSE.getId());
                        }
                    } else {
                        finalLoadEventItem.setInventoryStatus(InvoiceItemInventoryStatusType.NON_INVENTORY.getId());
                        finalLoadEventItem.setInventorySourceId(0);
                        finalLoadEventItem.setInventorySourceType(0);
                    }

                    // A blank or unreadable price or rebate is stored as 0.
                    double price = StringUtil.getDoubleValue(productPriceView.getText().toString(), 0);

                    finalLoadEventItem.setPrice(price);
                    double rebateAmount = StringUtil.getDoubleValue(rebateView.getText().toString(), 0);

                    AdapterItem rebateItem = (AdapterItem) rebateSpinnerType
                            .getSelectedItem();
                    if (rebateItem.getId() == 2) {
                        finalLoadEventItem.setRebatePercent(rebateAmount);
                    } else {
                        finalLoadEventItem.setRebate(rebateAmount);
                    }

                    String productDesc = productQtyDescView.getText().toString();

                    if(productDesc!=null)
                    {
                        // Collapses each run of carriage returns and line feeds into a single
                        // newline, so "a\r\n\r\nb" is stored as "a\nb".
                        productDesc = productDesc.replaceAll("[\r\n]+", "\n");

                    }
                    Log.e("MobiDebug", "Desc Text "+productDesc);
                    finalLoadEventItem.setComments(productDesc);
                    finalLoadEventItem.setGenericPart(currentProduct.isGenericPart());

                    String partNumberText = scanPartNumber.getText().toString();
                    // Part number and manufacturer are set only when typed; blank fields leave the
                    // item's values unchanged.
                    if(partNumberText!=null && !partNumberText.isEmpty()) {
                        Log.e("MobiDebug", "partNumberText "+partNumberText);
                        finalLoadEventItem.setPartNumber(partNumberText);
                    }

                    String manufacturerText = manufacturerView.getText().toString();
                    if(manufacturerText!=null && !manufacturerText.isEmpty()) {
                        Log.e("MobiDebug", "manufacturerText "+manufacturerText);
                        finalLoadEventItem.setManufacturer(manufacturerText);
                    }



                    // In modes 0 and 1 the spinner decides: entry id 0 adds the item to the
                    // invoice and id 1 does not. Mode 2 always adds it and mode 3 never does. Any
                    // other mode leaves the flag as the conversion set it.
                    if(addToInvoiceType==0 || addToInvoiceType ==1) {
                        AdapterItem itemInvoice = (AdapterItem) addToInvoice
                                .getSelectedItem();
                        if (itemInvoice != null) {
                            if (itemInvoice.getId() == 0) {
                                finalLoadEventItem.setAddToInvoice(true);
                            } else {
                                finalLoadEventItem.setAddToInvoice(false);
                            }
                        }
                    } else if(addToInvoiceType==2) {
                        finalLoadEventItem.setAddToInvoice(true);
                    } else if(addToInvoiceType==3) {
                        finalLoadEventItem.setAddToInvoice(false);
                    }

                    Log.e("MobiDebug", " AddPartsServicesEvent addToInvoice "+finalLoadEventItem.isAddToInvoice());

                    // Only a selection of entry id 1 sets the expense flag; otherwise the flag is
                    // left as the conversion set it.
                    if(addAsExpenseType == 1 && (currentProduct.isGenericPart() || currentProduct.isNonInventory())) {
                        AdapterItem  itemExpense = (AdapterItem) addAsExpense
                                .getSelectedItem();
                        if(itemExpense!=null) {
                            if(itemExpense.getId()==1) {
                                finalLoadEventItem.setAddAsExpense(true);
                            }
                        }
                    }

                    if(false) {
                        AdapterItem convertItem = (AdapterItem) convertToAsset
                                .getSelectedItem();
                        if (convertItem != null) {
                            if (convertItem.getId() == 1) {

                                String serialNumbers = productSnView.getText().toString();
                                if (serialNumbers != null && serialNumbers.isEmpty()) {
                                    error = true;
                                    String message = getResources().getString(R.string.need_serial_numbers_for_asset_conversion);
                                    ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
                                    SpannableStringBuilder ssbuilder = new SpannableStringBuilder(message);
                                    ssbuilder.setSpan(fgcspan, 0, message.length(), 0);
                                    productSnView.setError(ssbuilder);

                                } else {
                                    finalLoadEventItem.setConvertToAsset(true);
                                    finalLoadEventItem.setSerialNumbers(serialNumbers);
                                }
                            }
                        }
                    } else {
                        finalLoadEventItem.setConvertToAsset(false);
                    }

                    // Only an error-free save changes the selection: the equal stored item is
                    // replaced, the edit context is cleared and the list returns. On error the
                    // editor stays open, showing the field errors.
                    if(!error)
                    {
                        if (loadEventItemSet!=null && loadEventItemSet.contains(finalLoadEventItem)) {
                            loadEventItemSet.remove(finalLoadEventItem);
                        }
                        loadEventItemSet.add(finalLoadEventItem);

                        currentWorkOrderPart = null;
                        currentProduct = null;

                        updateLoadItemList(false);
                    }
                }
            }


        });
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("MobiDebug", "Back To Product Search");
                // Cancel clears the quantity error and the edit context, then returns to the list
                // without changing the selection.
                productQtyView.setError(null);
                currentWorkOrderPart = null;
                currentProduct = null;
                updateLoadItemList(false);
            }
        });


    }

}
