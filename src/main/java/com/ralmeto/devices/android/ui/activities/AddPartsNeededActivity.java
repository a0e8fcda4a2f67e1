/*
 * Lets the user assemble parts or services for a work order and submit them, either handed back to
 * the calling screen or sent as a purchase request query. loadEventItemSet holds the selection. It
 * is fed from a default product list fetched at start, text searches, single or batched barcode
 * scans and RFID reads, and entries are edited in an add-product panel. Query replies are handled
 * by type in updateFields, while scanner, RFID and form screens answer through onActivityResult.
 * Panels are switched by toggling visibility, and each switch rebuilds its rows from the shared
 * lists.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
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
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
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
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEventItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseRequest;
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
 * @description Activity to select the parts needed for a work order and send them as a purchase
 *              request.
 * 
 */

public class AddPartsNeededActivity extends ImageListBaseActivity {

    /**
     * Due-date table; hidden in createUI and again each time the selection list or the search
     * panel is drawn.
     */
    protected TableLayout dueDateLayout;

    protected Button dueCancel;

    private static final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000; // 86400000 milliseconds

    static final int DATE_DIALOG_ID = 7;

    List<ParcelableWorkOrder>       workOrders                      = null;

    private EditText                scanPartNumber;

    private static final int        SEARCH_WORKORDER_DIALOG_ID      = 2;

    protected ParcelableWorkOrderSearch     search = null;

    private String                  workOrdersTitle;

    private WorkOrderContextMenuControl     workOrderContextMenuControl     = new WorkOrderContextMenuControl();

    private EditText                assignedDateText                = null;

    private EditText                searchText;

    private EditText                loadEventSearchText;

    /**
     * Checkboxes created by addSerialNumberCheckRow, kept in creation order.
     */
    private List<CheckBox>          serialNumberCheckBoxList        = new ArrayList<CheckBox>();

    /**
     * Serial numbers whose checkbox is ticked; the listeners set up in addSerialNumberCheckRow add
     * and remove entries as boxes change.
     */
    private Set<String>             selectedSerialNumbers           = new HashSet<String>();

    private ParcelableWorkOrder                         workOrder;

    private ParcelableInstalledProduct                  asset;

    private ParcelableDeliveryItem currentDeliveryItem;

    private LinearLayout            loadItemLayout;

    private LinearLayout            searchResultLayout;

    private RelativeLayout          searchResultScrollView;

    private LinearLayout            searchLayout;

    private RelativeLayout          loadItemListScrollView;

    private ImageView               scanDeliverIcon;

    private ImageView               searchDeliverIcon;

    private ImageView               scanIcon;

    private ImageView               searchIcon;

    private LinearLayout            deliverSearchLayout;

    private Button                  loadButton;

    private Button                  cancelButton;

    private Button                  doneButton;

    private Button                  resultCancelButton;

    private long currentDate                                = System
                                                                    .currentTimeMillis();

    private static final int        EDIT_DELIVERY_ITEM_DIALOG_ID    = 1956;

    /**
     * Request code for barcode scans; onActivityResult routes results with this code to the
     * single-code or rapid-scan handling.
     */
    private static final int        SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;

    private static final int        WORKORDER_LIST_DETAILS          = 1942;

    /**
     * Id of the managed edit dialog built by onCreateDialog; both remove methods drop it so the
     * next show rebuilds it from the current product or part.
     */
    private static final int        EDIT_PRODUCT_DIALOG_ID    = 1958;

    int dMonth;

    int dDay;

    int dYear;

    /**
     * When true, a redraw of the search panel, the reply to a pickup-status update and any
     * unmatched reply type start another scan right after drawing; a scan that returns without OK
     * resets it.
     */
    private boolean                 scanMode                        = false;

    private SimpleDateFormat        df                              = new SimpleDateFormat("MM/dd/yyyy");

    private ImageView               rapidScanIcon;

    private boolean                 assetFlag                       = true;

    private boolean                 partsFlag                       = true;

    private boolean                 deliveryItemsFlag               = true;

    private boolean                 workOrderItemsFlag              = true;

    private ParcelableActionItem                        actionItem                      = null;

    private ParcelableActionItemResult                  actionItemResult                = null;

    /**
     * Copied into each saved load event; 0 unless the caller passed loadEventUserId.
     */
    private long                    loadEventUserId                 = 0;

    private Dialog                  workOrderSearchDialog           = null;

    /**
     * The selection that Save submits. Being a HashSet, membership and replacement follow
     * ParcelableLoadEventItem's equals and hashCode, which is why edits remove an equal item
     * before adding the new one.
     */
    private Set<ParcelableLoadEventItem>                loadEventItemSet          = new HashSet<ParcelableLoadEventItem>();

    private List<ParcelableInstalledProduct>            freeLoadAssetList         = new ArrayList<ParcelableInstalledProduct>();

    private List<ParcelableProduct>                     freeLoadProductList       = new ArrayList<ParcelableProduct>();

    private List<ParcelableRecipient>                   recipientList                   = null;

    /**
     * Products listed in the search-result panel; a barcode scan that matches more than one
     * product replaces this list.
     */
    private List<ParcelableProduct>                     searchResultList                = new ArrayList<ParcelableProduct>();

    /**
     * Pending selections made in the search-result panel; Done moves them into loadEventItemSet
     * and Cancel discards them.
     */
    private Set<ParcelableLoadEventItem>                searchLoadItemList              = new HashSet<ParcelableLoadEventItem>();

    /**
     * True while the search-result panel is showing; the edit dialog's Add uses it to decide
     * whether the item goes to the pending search selections or straight into loadEventItemSet.
     */
    private boolean                 inSearchListPanel               = false;

    /**
     * Copied into the saved load event; 0 unless passed in the extras.
     */
    private long                    customerId                      = 0;

    private ParcelableCustomer                          customer;

    private ParcelableEntityAction                      entityAction;

    private long                    entityActionId                  = 0;

    private long                    entityActionMobiFormId          = 0;

    private ParcelableEntityActionUpdate                entityActionUpdate;

    private LinearLayout            tagNotFoundLayout;

    private ParcelableInvoice                           invoice;

    private ParcelableEstimate                          estimate;

    private ParcelableSalesOrder                        salesOrder;

    private LinearLayout            deliveryListLayout              = null;

    private ListAdapter             adapter                         = null;

    private LinearLayout            addProductLayout;

    /**
     * Product being edited; set by row taps or resolved in updateAddProductLayout, and cleared
     * after a save or when leaving the add-product panel.
     */
    protected ParcelableProduct     currentProduct;

    /**
     * Work order part being edited; when set without currentProduct, updateAddProductLayout builds
     * a product from the part's fields.
     */
    protected ParcelableWorkOrderPart               currentWorkOrderPart;

    /**
     * Load event awaiting the form: sendLoadEvent stores it here before opening the form, and
     * onActivityResult sends it once the form returns.
     */
    private ParcelableLoadEvent     loadEvent;

    /**
     * Request code for the form screen opened before sending.
     */
    private static final int        LOAD_EVENT_MOBIFORM             = 1959;

    protected Button                dueDateOk;

    protected EditText              dueDateText;

    private String                  tokenId;

    private TextView tagsNotFoundText;

    protected TextView              deliveryHeaderText;

    /**
     * Selection item remembered by the edit dialog for the current product or part; the
     * add-product panel prefills comments, quantity and rebate from it.
     */
    private ParcelableLoadEventItem currentLoadEventItem;

    private CheckBox allSerialNmbersChecked;

    private ParcelableInstalledProduct                  currentAsset;

    /**
     * Scan codes with no local or server match; updateLoadItemList shows them as an underlined
     * line that opens the full list.
     */
    protected Set<String>           tagListNotFound                 = new HashSet<String>();

    /**
     * Codes that scanLoadItem could not match against the work order parts; the server's batch
     * reply is checked against this set to decide which codes stay not found.
     */
    protected Set<String>           tagsNotFoundLocally             = new HashSet<String>();

    /**
     * Last scanned code, which the single-scan server reply records as not found when nothing
     * matches; in rapid-scan mode it accumulates codes separated by semicolons.
     */
    private String                  scanContent;

    /**
     * Request code for the RFID reader opened from the action menu.
     */
    private static final int        SCAN_RFID                       = 1961;

    /**
     * Request code used by the part-number scan icon in the add-product panel.
     */
    private static final int        SCAN_PART_NUMBER                       = 1962;

    /**
     * Read from the action item's WorkOrderAddPartsType option in createUI; 0 when absent.
     */
    private int                     workOrderAddPartsType           = 0;

    /**
     * Products listed under the selections: filled by the default search at start and replaced by
     * each text search result.
     */
    private List<ParcelableProduct>                     defaultProductList                   = new ArrayList<ParcelableProduct>();

    /**
     * Work order parts offered under the selections and matched by scanLoadItem; only parts with a
     * recommended quantity above 0 and no used quantity are listed.
     */
    private List<ParcelableWorkOrderPart>               defaultWorkOrderPartList = new ArrayList<ParcelableWorkOrderPart>();

    /**
     * Switches barcode handling to batching: codes are buffered until the scanner returns a
     * semicolon list or the scan loop ends.
     */
    private boolean                 rapidScan                       = false;

    /**
     * Category for the default product search; a value of 0 or less searches without a category.
     */
    protected long defaultCategoryId = 0;

    /**
     * Set to 3, the search panel title and the selected-count text switch to the services strings.
     */
    private int                     productTypeId                   = 1;

    /**
     * When true, the finished load event is handed back to the caller instead of being turned into
     * a purchase request.
     */
    private boolean                 comingFromPartsAndServices      = false;

    /**
     * Builds the screen: copies each extra that is present into its field (absent keys leave the
     * defaults), sets the layout and binds views, reads the action item's options, starts the
     * default product search and draws the first panel through updateFields.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void createUI () {
        layoutId = R.layout.add_parts_event;
        RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();

        workOrdersTitle = getResources().getString(R.string.add_parts_needed);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            if (extras.containsKey("actionItem")) {
                actionItem = (ParcelableActionItem) extras.getParcelable("actionItem");
            }
            if (extras.containsKey("comingFromPartsAndServices")) {
                comingFromPartsAndServices = extras.getBoolean("comingFromPartsAndServices");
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
            workOrder = getWorkOrderFromExtras(extras);
            if (extras.containsKey("asset")) {
                asset = (ParcelableInstalledProduct) extras.getParcelable("asset");
            }

        }

        title = workOrdersTitle;

        // The layout must be set before the findViewById lookups below, which would otherwise find
        // no views.
        setContentView(layoutId);

        // Starts with an empty load event; sendLoadEvent replaces it when a form has to be filled
        // first.
        loadEvent = new ParcelableLoadEvent();

        tokenId = app.getTokenId();

        searchResultScrollView = (RelativeLayout) findViewById(R.id.search_result_relative);
        loadItemListScrollView = (RelativeLayout) findViewById(R.id.load_list_relative);
        loadItemLayout = (LinearLayout) findViewById(R.id.load_list_layout);
        searchResultLayout = (LinearLayout) findViewById(R.id.search_result_layout);
        searchIcon = (ImageView) findViewById(R.id.search_product);
        scanDeliverIcon = (ImageView) findViewById(R.id.delivery_scan_product);
        searchDeliverIcon = (ImageView) findViewById(R.id.delivery_search_product);
        searchText = (EditText) findViewById(R.id.search_product_string);
        loadButton = (Button) findViewById(R.id.button_load);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        doneButton = (Button) findViewById(R.id.button_result_add);
        resultCancelButton = (Button) findViewById(R.id.button_result_cancel);
        dueDateLayout = (TableLayout) findViewById(R.id.due_date_layout);
        dueDateText = (EditText) findViewById(R.id.due_date);
        dueDateOk = (Button) findViewById(R.id.due_ok);
        dueCancel = (Button) findViewById(R.id.button_due_cancel);
        dueDateLayout.setVisibility(View.GONE);

        searchLayout = (LinearLayout) findViewById(R.id.search_scan_layout);
        tagsNotFoundText = (TextView) findViewById(R.id.tags_not_found);
        tagNotFoundLayout = (LinearLayout) findViewById(R.id.tag_not_found_layout);

        rapidScanIcon = (ImageView) findViewById(R.id.load_rapid_scan_product);
        addProductLayout = (LinearLayout)findViewById(R.id.it_add_product_layout);

        // Image loader shared by the row views and the add-product panel, pointed at the same
        // server and SSL setting as the rest of the activity.
        drawableManager = new DrawableManager();
        drawableManager.setServerIp(serverIp);
        drawableManager.setSsl(ssl);

        // These lookups replace the three references bound above, so the search field and icons
        // used from here on are the wo_ ones; the touch listener below attaches to this search
        // field.
        searchDeliverIcon = (ImageView) findViewById(R.id.wo_open_search);
        scanDeliverIcon = (ImageView) findViewById(R.id.wo_search_scan_img);
        searchText = (EditText) findViewById(R.id.wo_id_search_text);

        // Treats a finger lift over the right compound drawable as a search tap. Example: with
        // getRight() at 700 and a 48-pixel-wide icon, an ACTION_UP whose raw x is 652 or more runs
        // the search.
        searchText.setOnTouchListener(new View.OnTouchListener() {
            // Index of the right compound drawable (the search icon)
            final int DRAWABLE_RIGHT = 2;

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (searchText.getRight() - searchText.getCompoundDrawables()[DRAWABLE_RIGHT]
                            .getBounds().width())) {
                        // The whole field text becomes the product description filter; the reply
                        // replaces defaultProductList and is shown in the main list.
                        String searchStr = searchText.getText().toString();
                        ParcelableProductSearch productSearch = new ParcelableProductSearch();
                        productSearch.setDesc(searchStr);
                        searchProductList(productSearch);
                        // Consuming the event keeps the tap from also being handled as editing;
                        // any other touch returns false so normal editing continues.
                        return true;
                    }
                }
                return false;
            }
        });

        // Both options default to 0 when the action item lacks them, which leaves the add type at
        // 0 and the default search without a category.
        if (actionItem != null) {

            this.workOrderAddPartsType = this.actionItem.getIntOption("WorkOrderAddPartsType", 0);
            this.defaultCategoryId = this.actionItem.getIntOption("WorkOrderAddPartsCategory", 0);
            Log.e("MobiDebug", "WorkOrderAddPartsType: " + workOrderAddPartsType);

        }

        useNaturalOrientation = true;
        // Emptied before the default search is sent; defaultProductList is replaced when its reply
        // is handled in updateFields.
        defaultProductList.clear();
        defaultWorkOrderPartList.clear();

        ParcelableProductSearch productSearch = new ParcelableProductSearch();
        // The category filter is set only for a positive id.
        if (this.defaultCategoryId > 0) {
            productSearch.setCategoryId(this.defaultCategoryId);
        }
        this.searchDefaultProductList(productSearch);
        Log.e("MobiDebug", "defaultWorkOrderPartList size: " + defaultWorkOrderPartList.size());
        Log.e("MobiDebug", "defaultProductList size: " + defaultProductList.size());

        // Draws the initial panel from the query result held by the base activity; a result type
        // with no branch of its own falls to the plain list redraw.
        updateFields(queryResult);
    }

    /**
     * Requests the default product list; updateFields stores the returned list in
     * defaultProductList and redraws the main list.
     */
    private void searchDefaultProductList(ParcelableProductSearch productSearch) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_SEARCH_DEFAULT_PRODUCT_LIST);
        RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
        queryRequestDTO.addAttribute("searchProduct", productSearch);
        asyncTask.execute(queryRequestDTO);
    }

    /**
     * Free-text product search; its reply also replaces defaultProductList, so matches appear in
     * the main list rather than in the search-result panel.
     */
    private void searchProductList(ParcelableProductSearch productSearch) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
        RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
        Log.e("MobiDebug", "searching for products with string  " + productSearch.getDesc());
        queryRequestDTO.addAttribute("searchProduct", productSearch);
        asyncTask.execute(queryRequestDTO);
    }

    /**
     * Looks up one scanned code on the server, passed as the description. The reply adds the
     * product directly for one match, opens the search-result panel for several, and records the
     * code as not found for none.
     */
    private void scanProductList(String scanCode) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_SCAN_PRODUCT_LIST);
        ParcelableProductSearch productSearch = new ParcelableProductSearch();
        productSearch.setDesc(scanCode);
        Log.e("MobiDebug", "searching for products with string  " + productSearch.getDesc());
        queryRequestDTO.addAttribute("searchProduct", productSearch);
        asyncTask.execute(queryRequestDTO);
    }

    /**
     * Sends a batch of codes as one semicolon-terminated string. Example: {A1, B2} becomes A1;B2;
     * or B2;A1;, since HashSet order is unspecified. The reply is reconciled against
     * tagsNotFoundLocally in updateFields.
     */
    private void scanMultipleTagsFromServer(Set<String> scanCodeSet) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_SCAN_MULTIPLE_PRODUCT_LIST);
        StringBuilder scanCodes = new StringBuilder();
        for (String scanCode : scanCodeSet) {
            scanCodes.append(scanCode);
            scanCodes.append(";");
        }
        ParcelableProductSearch productSearch = new ParcelableProductSearch();
        productSearch.setDesc(scanCodes.toString());
        queryRequestDTO.addAttribute("searchProduct", productSearch);
        asyncTask.execute(queryRequestDTO);
    }

    /**
     * Delivers a finished load event. From parts and services it returns the event to the caller
     * as RESULT_OK and closes; otherwise it converts the event into a purchase request for the
     * work order and sends it, with the outcome handled in the QUERY_ADD_ENTITY branch of
     * updateFields.
     */
    private void querySendDeliveryEvent(ParcelableLoadEvent loadEvent) {
        if (comingFromPartsAndServices) {
            Log.e("MobiDebug", "loadEvent finish with invoice ");
            Intent intent = new Intent();
            intent.putExtra("loadEvent", loadEvent);
            intent.putExtra("cancelled", false);
            setResult(RESULT_OK, intent);
            finish();
        }else {
            BaseAsyncTask asyncTask = new BaseAsyncTask(this);
            Log.e("MobiDebug", " send delivery event ");

            ParcelablePurchaseRequest purchaseRequest = new ParcelablePurchaseRequest();
            // This path dereferences workOrder without a check, so it needs a work order from the
            // extras.
            purchaseRequest.setRelatedWorkOrderId(workOrder.getWorkOrderId());

            // With an action item, the request carries its id and asks the server to create the
            // purchase request.
            if (actionItem != null) {
                purchaseRequest.setActionItemId(actionItem.getActionItemId());
                purchaseRequest.setCreatePurchaseRequest(true);
            }

            List<ParcelableInvoiceItem> purchaseItemList = new ArrayList<ParcelableInvoiceItem>();
            // Each load item becomes one invoice item. The product id comes from the attached
            // product when there is one, otherwise from the item's entity id; for example, an item
            // built from a work order part has no product, so its entity id, which holds the
            // part's product id, is used.
            for (ParcelableLoadEventItem loadEventItem : loadEvent.getLoadEventItemList()) {
                ParcelableInvoiceItem purchaseItem = new ParcelableInvoiceItem();
                if (loadEventItem.getProduct() != null) {
                    purchaseItem.setProductId(loadEventItem.getProduct().getProductId());
                } else {
                    purchaseItem.setProductId(loadEventItem.getEntityId());
                }
                purchaseItem.setAddToInvoice(loadEventItem.isAddToInvoice());
                // The item's comments travel as the invoice item description.
                purchaseItem.setDesc(loadEventItem.getComments());
                purchaseItem.setQuantity(loadEventItem.getQty());
                purchaseItemList.add(purchaseItem);
            }
            purchaseRequest.setInvoiceItemList(purchaseItemList);

            BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
                    QueryTypeEnum.QUERY_ADD_ENTITY);
            queryRequestDTO.addAttribute("entity", purchaseRequest);
            queryRequestDTO.addAttribute("entityTypeId",
                    RalmeToEntityType.PURCHASE_REQUEST.getId());

            asyncTask.execute(queryRequestDTO);
        }

    }


    /**
     * Decides whether a form must be filled before sending. With an action item whose entity id is
     * positive, the event is kept in the field and the form with that id is opened, and sending
     * resumes in onActivityResult. Otherwise the event is sent at once.
     */
    private void sendLoadEvent(ParcelableLoadEvent loadEvent){
        RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
        Log.e("MobiDebug", " app loadEventMobiformId " + app.getLoadEventMobiformId());
        if(actionItem != null){
            if(actionItem.getEntityId() > 0){
                this.loadEvent = loadEvent;
                Intent i = new Intent(this, FormEditActivity.class);
                i.putExtra("formId", actionItem.getEntityId());
                i.putExtra("loadEventFormFlag", true);
                startActivityForResult(i, LOAD_EVENT_MOBIFORM);
            }else{
                querySendDeliveryEvent(loadEvent);
            }
        }else{
            querySendDeliveryEvent(loadEvent);
        }
    }

    /**
     * Handles each asynchronous reply by its query type, storing lists into the shared fields and
     * redrawing the matching panel, then rebuilds the action menu after every reply, including the
     * one that finishes the activity.
     */
    @Override
    public void updateFields (BaseQueryResultsDTO qResults){
        RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
        if (qResults.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST){
            queryResult = qResults;
            workOrders = ((ListQueryResultsDTO)queryResult).getList();
            // Stores the work order list and redraws the selection list without starting a scan.
            this.update(false);
        }else if (qResults.getQueryType() == QueryTypeEnum.QUERY_SEARCH_DEFAULT_PRODUCT_LIST){
            queryResult = qResults;
            defaultProductList = ((ListQueryResultsDTO)queryResult).getList();
            this.updateLoadItemList(false);
        }else if (qResults.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST){
            queryResult = qResults;
            defaultProductList = ((ListQueryResultsDTO)queryResult).getList();
            this.updateLoadItemList(false);
        }else if (qResults.getQueryType() == QueryTypeEnum.QUERY_SCAN_PRODUCT_LIST) {
            queryResult = qResults;
            List<ParcelableProduct> searchProductList = ((ListQueryResultsDTO) queryResult).getList();
            // A single match is added straight to the selection, with the action item's
            // AddToInvoice option when there is an action item; several matches go to the
            // search-result panel for the user to pick, with a toast; none records scanContent as
            // a not-found code.
            if (searchProductList != null && searchProductList.size() > 0) {
                if (searchProductList.size() == 1) {
                    ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(searchProductList.get(0));
                    loadEventItemSet.add(loadEventItem);
                    if (actionItem != null) {
                        loadEventItem.setAddToInvoice(actionItem.getBooleanOption("AddToInvoice"));
                    }
                    this.updateLoadItemList(false);
                } else {
                    this.searchResultList = searchProductList;
                    this.updateSearchResultList();
                    Toast.makeText(this, getResources().getString(R.string.more_than_one_item_found_for_scan),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                tagListNotFound.add(scanContent);
                this.updateLoadItemList(false);
            }
        }else if (qResults.getQueryType() == QueryTypeEnum.QUERY_SCAN_MULTIPLE_PRODUCT_LIST) {
            // Reconciles a batch lookup: every returned product is added to the selection, and
            // each code in tagsNotFoundLocally without a returned item carrying that scan code
            // becomes not found. Example: local misses {A, B} and one returned item with scan code
            // A leave tagListNotFound holding only B.
            queryResult = qResults;
            // Clear the not found list and create a new one after parsing through the local list to
            // see which ones we have not found from the server
            tagListNotFound.clear();
            List<ParcelableProduct> searchProductList = ((ListQueryResultsDTO) queryResult).getList();
            Set<String> foundProducts = new HashSet<String>();
            if (searchProductList != null && searchProductList.size() > 0) {
                for (ParcelableProduct product : searchProductList) {
                    Log.d("MobiDebug", "tagListNotFound adding " + product);
                    ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(product);
                    if (loadEventItem.getScanCode() != null && tagsNotFoundLocally.contains(loadEventItem.getScanCode())) {
                        foundProducts.add(loadEventItem.getScanCode());
                    }
                    loadEventItemSet.add(loadEventItem);
                }
            }
            for (String scanCode : tagsNotFoundLocally) {
                if (!foundProducts.contains(scanCode)) {
                    tagListNotFound.add(scanCode);
                    Log.d("MobiDebug", "tagListNotFound adding " + scanCode);
                }
            }
            this.updateLoadItemList(false);
        }else if (qResults.getQueryType() == QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS){
            // A pickup-status reply redraws the list and, while scanMode is set, starts the next
            // scan.
            queryResult = qResults;

            this.updateLoadItemList(scanMode);

        } else if (qResults.getQueryType() == QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH) {
            // The saved work order search is only stored; nothing is redrawn.
            search = (ParcelableWorkOrderSearch) ((ObjectQueryResultsDTO) qResults).getObj();
        } else if (qResults.getQueryType() == QueryTypeEnum.QUERY_ADD_ENTITY) {
            // On success, a caller that passed an action item receives it with the created
            // purchase request and, when given, the action item result filled with the purchase
            // request's type, id and the current time. Without an action item the activity just
            // closes. On failure a toast is shown and the screen stays open so Save can be tried
            // again.
            if (qResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                ParcelablePurchaseRequest purchaseRequest = (ParcelablePurchaseRequest) ((ObjectQueryResultsDTO) qResults)
                        .getObj();
                String partsAdded = getResources().getString(R.string.successful_add_parts_needed_message);
                if (actionItem != null) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    intent.putExtra("actionItem", actionItem);
                    intent.putExtra("purchaseRequest", purchaseRequest);
                    if (actionItemResult != null) {
                        actionItemResult.setEntityTypeId(RalmeToEntityType.PURCHASE_REQUEST.getId());
                        actionItemResult.setEntityId(purchaseRequest.getEntityId());
                        actionItemResult.setTimestamp(System.currentTimeMillis());
                        actionItem.setActionItemStatusId(3);
                        intent.putExtra("actionItemResult", actionItemResult);
                    }

                }
                finish();
            } else {
                Toast.makeText(this, getResources().getString(R.string.failed_deliver_event_message), Toast.LENGTH_LONG)
                .show();
            }
        } else{
            // Any other reply type, such as the recipient list, only redraws the selection list,
            // starting a scan while scanMode is set.
            this.update(scanMode);
        }
        // The RFID entry sits in the first slot; its tap opens the reader with SCAN_RFID, and the
        // tag list comes back through onActivityResult.
        actionMenuItems = new ActionMenuItem[7];
        actionMenuItems[0] = (new ActionMenuItem(getDrawableId("nav_rfid_over", R.drawable.nav_rfid_over), PrivateLabelConstantsBO.RFID
                .getName(), R.string.icon_text_rfid_scan, new OnClickListener() {
                    public void onClick(View v) {
                        goToRfidReader(SCAN_RFID);
                    }
                }));
        this.createActionMenu();
    }

    /**
     * Redraws the selection list; true starts a barcode scan after drawing.
     */
    public void update(boolean checkRapidScan) {
        this.updateLoadItemList(checkRapidScan);
    }

    /**
     * Shows the search-result panel in place of the selection list and rebuilds its rows from
     * searchResultList. Rows already in searchLoadItemList appear checked and display the stored
     * item with its edited quantity. Done and Cancel are wired again on each call and both return
     * to the selection list.
     */
    public void updateSearchResultList() {
        loadItemListScrollView.setVisibility(View.GONE);
        searchResultScrollView.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
        dueDateLayout.setVisibility(View.GONE);
        String titleText = getResources().getString(R.string.select_parts);
        // product type 3 is a service
        if(productTypeId == 3){
            titleText = getResources().getString(R.string.select_services);
        }
        updateTitle(titleText);
        inSearchListPanel = true;

        doneButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Done moves each pending search selection into loadEventItemSet, clears the
                // pending set and redraws the list; with nothing pending it only shows a toast.
                if (searchLoadItemList != null && !searchLoadItemList.isEmpty()) {
                    for (ParcelableLoadEventItem currentLoadEventItem : searchLoadItemList) {
                        ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();

                        loadEventItem.setEntityId(currentLoadEventItem.getEntityId());
                        loadEventItem.setEntityId(currentLoadEventItem.getEntityTypeId());
                        loadEventItem.setQty(currentLoadEventItem.getQty());
                        loadEventItem.setSerialNumbers(currentLoadEventItem.getSerialNumbers());

                        if (currentLoadEventItem.getProduct() != null) {
                            loadEventItem.setProduct(currentLoadEventItem.getProduct());
                        }
                        loadEventItem.setComments(currentLoadEventItem.getComments());
                        loadEventItem.setAddToInvoice(currentLoadEventItem.isAddToInvoice());
                        loadEventItem.setCost(currentLoadEventItem.getCost());
                        loadEventItem.setPrice(currentLoadEventItem.getPrice());
                        loadEventItem.setInventoryStatus(InvoiceItemInventoryStatusType.BACK_ORDER.getId());
                        loadEventItem.setInventorySourceType(0);
                        loadEventItem.setInventorySourceId(0);
                        loadEventItemSet.add(currentLoadEventItem);
                    }
                    searchLoadItemList.clear();
                    updateLoadItemList(false);
                } else {
                    Toast.makeText(AddPartsNeededActivity.this,
                            getResources().getString(R.string.no_items_found_to_add), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        resultCancelButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Cancel drops the pending selections without touching loadEventItemSet.
                searchLoadItemList.clear();
                updateLoadItemList(false);
            }
        });

        // Old rows are removed first so each redraw shows each product once.
        searchResultLayout.removeAllViews();
        if (searchResultList != null) {
            Log.e("MobiDebug", "SearchResultList size " + searchResultList.size());
            int i = 0;
            for (final ParcelableProduct product : searchResultList) {

                final ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(product);
                Log.e("MobiDebug", "Creating search result asset view " + product.getName());
                boolean loadEventChecked = false;
                ParcelableLoadEventItem loadEventItem2 = loadEventItem;
                // The loop finds the stored instance equal to the fresh conversion so the row
                // shows the user's quantity rather than the default of 1.
                if (searchLoadItemList.contains(loadEventItem)) {
                    loadEventChecked = true;
                    // find load
                    for (ParcelableLoadEventItem currentLoadEventItem : searchLoadItemList) {
                        if (currentLoadEventItem.equals(loadEventItem)) {
                            loadEventItem2 = currentLoadEventItem;

                        }
                    }
                }

                final ParcelableLoadEventItem loadEventItem3 = loadEventItem2;
                // Tapping a checked row unselects it; tapping an unchecked one opens the
                // add-product panel for that product, where the quantity is entered.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    public void onClick(View v) {
                        if (searchLoadItemList.contains(loadEventItem3)) {
                            searchLoadItemList.remove(loadEventItem3);
                        } else {
                            currentProduct = product;
                            updateAddProductLayout();
                        }
                        updateSearchResultList();
                    }
                };
                // i is the running row index passed to the row builder; it grows by one with each
                // row added.
                LoadItemViewUtil.createProductView(product, searchResultLayout, this, onClickListener,
                        loadEventChecked, i, true, loadEventItem2, drawableManager, tokenId, false);
                i++;
            }
            // In scan mode the next scan starts as soon as the rows are drawn.
            if (scanMode) {
                scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
            }
        }

    }

    /**
     * Shows the selection list and rebuilds it in three groups: selected items whose product is
     * not in a default list, then eligible work order parts, then default products, the last two
     * checked when already selected. It also wires Save, Cancel and the not-found banner, and can
     * start a scan after drawing.
     */
    public void updateLoadItemList (boolean checkRapidScan){

        loadItemListScrollView.setVisibility(View.VISIBLE);
        searchResultScrollView.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        dueDateLayout.setVisibility(View.GONE);
        addProductLayout.setVisibility(View.GONE);
        inSearchListPanel = false;
        String titleText = getResources().getString(R.string.add_parts_list_title);
        if(productTypeId == 3){
            getResources().getString(R.string.add_services_list_title);
        }
        updateTitle(titleText);

        loadButton.setText(getResources().getString(R.string.save));
        loadButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Save needs at least one selection. It builds a new load event stamped with the
                // current time, the fixed event type ids, the user and customer ids, every
                // selected item, and the work order and action item ids when present, then hands
                // it to sendLoadEvent.
                if (loadEventItemSet != null && !loadEventItemSet.isEmpty()) {
                    ParcelableLoadEvent loadEvent = new ParcelableLoadEvent();
                    loadEvent.setLoadEventDate(System.currentTimeMillis());
                    loadEvent.setEventTypeId(2);
                    loadEvent.setLoadEventTypeId(1);
                    loadEvent.setLoadEventUserId(loadEventUserId);
                    loadEvent.getLoadEventItemList().addAll(loadEventItemSet);
                    loadEvent.setCustomerId(customerId);
                    if(workOrder != null) {
                        loadEvent.setWorkOrderId(workOrder.getWorkOrderId());
                    }
                    if(actionItem != null) {
                        loadEvent.setActionItemId(actionItem.getTypeActionItemId());
                    }
                    sendLoadEvent(loadEvent);
                } else {
                    Toast.makeText(AddPartsNeededActivity.this,
                            getResources().getString(R.string.no_load_items_found), Toast.LENGTH_SHORT).show();
                }

            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {

            // Cancel closes without setting a result, so the caller gets the default cancelled
            // result.
            public void onClick(View v) {
                finish();
            }
        });

        Log.e("MobiDebug", " In updateLoadItemList showing work order items ");

        // first remove previous list
        loadItemLayout.removeAllViews();
        ParcelableProduct product;

        int i = 0;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The not-found codes are joined with spaces and cut to 40 characters by
        // StringUtil.shortenString; the full list is in the dialog opened by tapping the
        // underlined text.
        if (tagListNotFound != null && !tagListNotFound.isEmpty()) {
            tagNotFoundLayout.setVisibility(View.VISIBLE);
            StringBuilder sBuilder = new StringBuilder();
            for (String str : tagListNotFound) {
                sBuilder.append(str + " ");
            }
            String tagsNotFound = sBuilder.toString();
            tagsNotFound = StringUtil.shortenString(tagsNotFound, 40);
            SpannableString content = new SpannableString(tagsNotFound);

            Log.e("MobiDebug", " tagsNotFound content " + tagsNotFound);

            content.setSpan(new UnderlineSpan(), 0, tagsNotFound.length(), 0);
            tagsNotFoundText.setText(content);
            tagsNotFoundText.setMovementMethod(LinkMovementMethod.getInstance());
            tagsNotFoundText.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    showTagsNotFoundDialog();
                }
            });
        } else {
            tagNotFoundLayout.setVisibility(View.GONE);
        }
        //remove  parts identified from work order list
        Set<Long> workOrderProductSet = new HashSet<Long>();
        // Product ids drawn by the default groups below are collected first so the selected-items
        // group skips them and no product appears twice. Example: product 7 that is both selected
        // and in defaultProductList shows once, in the default group, checked when an equal item
        // is selected.
        if(defaultWorkOrderPartList != null && defaultWorkOrderPartList.size() > 0){
            for(ParcelableWorkOrderPart woProduct: defaultWorkOrderPartList){
                // Only parts recommended in a positive quantity and not yet used are collected;
                // the same test picks the parts drawn further down.
                if(woProduct.getQuantityRecomended() > 0 && woProduct.getQuantityUsed() <= 0){
                    workOrderProductSet.add(woProduct.getProductId());
                }
            }
        }

        //remove  parts identified from default list
        if(defaultProductList != null && defaultProductList.size() > 0){
            for(ParcelableProduct woProduct: defaultProductList){
                workOrderProductSet.add(woProduct.getProductId());
            }
        }

        if (loadEventItemSet != null) {
            int qty = loadEventItemSet.size();
            String tempTitle = qty + getResources().getString(R.string.parts_selected);
            if(productTypeId == 3){
                tempTitle = qty + getResources().getString(R.string.services_selected);
            }
            // Only product-type selections are drawn here: items with an attached product get a
            // product row, items built from a work order part get a part row, and other items stay
            // in the set without a row. Tapping one of these rows removes the item from the
            // selection.
            for (final ParcelableLoadEventItem loadEventItem : loadEventItemSet) {
                if (loadEventItem.getEntityTypeId() == RalmeToEntityType.PRODUCT.getId()) {
                    if (loadEventItem.getProduct() != null) {
                        product = loadEventItem.getProduct();
                        if(product != null && workOrderProductSet.contains(product.getProductId()) == false){
                            boolean loadEventChecked = true;
                            OnClickListener onClickListener = new OnClickListener() {
                                public void onClick(View v) {
                                    if (loadEventItemSet.contains(loadEventItem)) {
                                        loadEventItemSet.remove(loadEventItem);
                                    }
                                    updateLoadItemList(false);
                                }
                            };
                            LoadItemViewUtil.createProductView(product, loadItemLayout, this, onClickListener,
                                    loadEventChecked, i, false, loadEventItem, drawableManager, tokenId, false);
                            i++;
                        }
                    } else if (loadEventItem.getWorkOrderPart() != null){
                        if(workOrderProductSet.contains(loadEventItem.getWorkOrderPart().getProductId()) == false){
                            boolean loadEventChecked = true;
                            OnClickListener onClickListener = new OnClickListener() {
                                public void onClick(View v) {
                                    if (loadEventItemSet.contains(loadEventItem)) {
                                        loadEventItemSet.remove(loadEventItem);
                                    }
                                    updateLoadItemList(false);
                                }
                            };
                            LoadItemViewUtil.createPartView(loadEventItem.getWorkOrderPart(), loadItemLayout, this, onClickListener,
                                    loadEventChecked, false,i, loadEventItem, drawableManager, tokenId);
                            i++;
                        }
                    }
                }

            }
        }
        if(defaultWorkOrderPartList != null && defaultWorkOrderPartList.size() > 0){
            for(ParcelableWorkOrderPart woProduct: defaultWorkOrderPartList){
                if(woProduct != null && woProduct.getQuantityRecomended() > 0 && woProduct.getQuantityUsed() <= 0){
                    // The part is converted only to test membership; when an equal item is
                    // selected, its stored instance is passed so the row shows the chosen
                    // quantity. Tapping opens the add-product panel for the part, where the entry
                    // can be changed.
                    ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(
                            woProduct, woProduct.getWorkOrderId());
                    boolean loadEventChecked = false;
                    ParcelableLoadEventItem loadEventItem2 = null;
                    if (loadEventItemSet.contains(loadEventItem)) {
                        loadEventChecked = true;
                        // find load
                        for (ParcelableLoadEventItem currentLoadEventItem : loadEventItemSet) {
                            if (currentLoadEventItem.equals(loadEventItem)) {
                                loadEventItem2 = currentLoadEventItem;

                            }
                        }
                    }

                    final ParcelableWorkOrderPart woProduct2 = woProduct;
                     View.OnClickListener onClickListener = new View.OnClickListener(){
                            public void onClick(View v) {
                                    currentWorkOrderPart = woProduct2;
                                updateAddProductLayout();
                            }
                        };
                    LoadItemViewUtil.createPartView(woProduct, loadItemLayout, this, onClickListener,
                            loadEventChecked, false, i, loadEventItem2, drawableManager, tokenId);
                    i++;


                }
            }

        }
        if(defaultProductList != null && defaultProductList.size() > 0){
            for(ParcelableProduct woProduct: defaultProductList){
                Log.e("MobiDebug", "loading product " + woProduct.getProductId());
                if(woProduct != null){
                    // Same pattern as the parts above, for default and searched products.
                    ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(woProduct);
                    boolean loadEventChecked = false;
                    ParcelableLoadEventItem loadEventItem2 = null;
                    if (loadEventItemSet.contains(loadEventItem)) {
                        loadEventChecked = true;
                        // find load
                        for (ParcelableLoadEventItem currentLoadEventItem : loadEventItemSet) {
                            if (currentLoadEventItem.equals(loadEventItem)) {
                                loadEventItem2 = currentLoadEventItem;

                            }
                        }
                    }

                    final ParcelableProduct woProduct2 = woProduct;
                    View.OnClickListener onClickListener = new View.OnClickListener(){
                        public void onClick(View v) {
                            currentProduct = woProduct2;
                            updateAddProductLayout();
                        }
                    };
                    LoadItemViewUtil.createProductView(woProduct, loadItemLayout, this, onClickListener,
                            loadEventChecked, i, false, loadEventItem2, drawableManager, tokenId, false);
                    i++;

                }
            }

        }

        // checkRapidScan true restarts the barcode scanner after the list is drawn, which keeps a
        // scan loop going.
        if (checkRapidScan) {
            scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
        }
    }




    /**
     * Builds a one-unit asset item. The barcode tag is preferred as scan id and serial number; the
     * serial number is used only when the tag is null or empty. Example: an empty tag and serial
     * SN9 give scan id SN9.
     */
    private ParcelableLoadEventItem convertToLoadEventItem (ParcelableInstalledProduct asset, long workOrderId){
        ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
        loadEventItem.setEntityId(asset.getInstalledProductId());
        loadEventItem.setWorkOrderId(workOrderId);
        loadEventItem.setEntityTypeId(RalmeToEntityType.ASSET.getId());
        if(asset.getBarcodeTag() != null && !asset.getBarcodeTag().isEmpty()){
            loadEventItem.setScanId(asset.getBarcodeTag());
            loadEventItem.setSerialNumbers(asset.getBarcodeTag());
        }else if (asset.getSerialNumber() != null && !asset.getSerialNumber().isEmpty()){
            loadEventItem.setScanId(asset.getSerialNumber());
            loadEventItem.setSerialNumbers(asset.getSerialNumber());
        }
        loadEventItem.setAsset(asset);
        loadEventItem.setQty(1);
        return loadEventItem;
    }

    /**
     * Builds a one-unit delivery item carrying all of the delivery item's serial numbers.
     */
    private ParcelableLoadEventItem convertToLoadEventItem (ParcelableDeliveryItem deliveryItem, long workOrderId){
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
     * Builds a one-unit product-type item for a work order part, with the part's product id as
     * entity id and the part attached instead of a product.
     */
    private ParcelableLoadEventItem convertToLoadEventItem (ParcelableWorkOrderPart workOrderPart, long workOrderId){
        ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
        loadEventItem.setEntityId(workOrderPart.getProductId());
        loadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
        loadEventItem.setQty(1);
        loadEventItem.setWorkOrderPart(workOrderPart);
        return loadEventItem;
    }

    /**
     * Builds a one-unit product item with the product's price and cost and a back-order inventory
     * status; callers overwrite the quantity when the user enters one.
     */
    private ParcelableLoadEventItem convertToLoadEventItem (ParcelableProduct product){
        ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
        loadEventItem.setEntityId(product.getProductId());
        loadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
        loadEventItem.setQty(1);
        loadEventItem.setProduct(product);
        loadEventItem.setPrice(product.getPrice());
        loadEventItem.setCost(product.getCost());
        loadEventItem.setInventoryStatus(InvoiceItemInventoryStatusType.BACK_ORDER.getId());
        return loadEventItem;
    }

    /**
     * Requests the recipient list; updateFields has no branch for it, so the reply only redraws
     * the selection list.
     */
    private void getUserList (){
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
        asyncTask.execute(queryRequestDTO);
    }

    /**
     * Sends a pickup-status update for a delivery item without a progress dialog; the reply
     * redraws the list, starting a scan while scanMode is set.
     */
    protected void updateDeliveryItem(ParcelableDeliveryItem deliveryItem, ParcelableWorkOrder workOrder) {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS);
        queryRequest.addAttribute("workOrder", workOrder);
        queryRequest.addAttribute("deliveryItem", deliveryItem);
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setShowProgressDialog(false);
        asyncTask.execute(queryRequest);
    }


    /**
     * Drops the managed edit dialog so the next show builds it anew from the current product or
     * part; removeEditProductDialog does the same.
     */
    public void removeEditPartDialog() {
        removeDialog(EDIT_PRODUCT_DIALOG_ID);
    }

    public void removeEditProductDialog() {
        removeDialog(EDIT_PRODUCT_DIALOG_ID);
    }

    /**
     * Builds the quantity and serial-number dialog for currentProduct or currentWorkOrderPart. Its
     * size is a fraction of the display: on 1080 by 1920 it is 925 by 1280, from 1080*6/7 and
     * 1920*4/6 in integer math. Fields are prefilled from a matching selected item when there is
     * one, and Add writes a fresh item into the pending search selections or the main selection.
     */
    private Dialog onCreateEditSelectedProductDialog (){
        Dialog dialog = new Dialog(this, R.style.addProductDlgTheme);
        dialog.setContentView(R.layout.load_item_add_dialog);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int width = display.getWidth();
        int height = display.getHeight();
        dialog.getWindow().setLayout(width * 6 / 7, height * 4 / 6);

        TextView promptText = (TextView) dialog.findViewById(R.id.load_item_desc);
        final EditText qty = (EditText) dialog.findViewById(R.id.load_item_qty);
        final EditText serialNumberText = (EditText) dialog.findViewById(R.id.load_item_sn);
        final Button cancelButton = (Button) dialog.findViewById(R.id.delivery_item_cancel);
        Button addButton = (Button) dialog.findViewById(R.id.delivery_item_save);
        ParcelableLoadEventItem loadEventItem = null;
        // A product starts from quantity 1; a part starts from its used quantity when positive,
        // otherwise from its recommended quantity.
        if (currentProduct != null) {
            promptText.setText(currentProduct.getName());
            qty.setText("");
            loadEventItem = convertToLoadEventItem(currentProduct);
        } else if (currentWorkOrderPart != null) {
            promptText.setText(currentWorkOrderPart.getName());
            qty.setText("");
            loadEventItem = convertToLoadEventItem(currentWorkOrderPart, currentWorkOrderPart.getWorkOrderPartId());
            if (currentWorkOrderPart.getQuantityUsed() > 0) {
                loadEventItem.setQty(currentWorkOrderPart.getQuantityUsed());
            } else { // we will take the requested qty as the start point
                loadEventItem.setQty(currentWorkOrderPart.getQuantityRecomended());
            }
        }

        // When the selection holds an equal item, the first selected item with the same entity id
        // takes its place so its quantity and serial numbers are shown.
        if (loadEventItem != null && loadEventItemSet.contains(loadEventItem)) {
            // find the existing object
            for (ParcelableLoadEventItem currentLoadEventItem : loadEventItemSet) {
                if (loadEventItem.getEntityId() == currentLoadEventItem.getEntityId()) {
                    loadEventItem = currentLoadEventItem;
                    break;
                }
            }
        }
        // Whichever item results, existing or fresh, fills the fields and is remembered in
        // currentLoadEventItem for the add-product panel.
        if (loadEventItem != null) {
            qty.setText("" + loadEventItem.getQty());
            serialNumberText.setText(loadEventItem.getSerialNumbers());
            this.currentLoadEventItem = loadEventItem;
        }

        addButton.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                ParcelableLoadEventItem loadEventItem = null;
                if (currentProduct != null) {
                    loadEventItem = convertToLoadEventItem(currentProduct);
                } else if (currentWorkOrderPart != null) {
                    loadEventItem = convertToLoadEventItem(currentWorkOrderPart,
                            currentWorkOrderPart.getWorkOrderId());
                }
                if (loadEventItem != null) {
                    // The quantity text is parsed with 0 as fallback; the serial-number field is
                    // taken as typed.
                    double qtyDbl = StringUtil.getDoubleValue(qty.getText().toString(), 0);
                    Log.e("MobiDebug", "loadEventItem qty in dialog save " + qtyDbl);
                    loadEventItem.setQty(qtyDbl);
                    loadEventItem.setSerialNumbers(serialNumberText.getText().toString());
                    // In the search panel an equal pending item is merged: quantities add and
                    // serial numbers join with a comma, new first. Example: pending 2 with A and
                    // entered 3 with B give 5 with B,A. Removing before adding replaces the stored
                    // instance, since HashSet.add keeps an existing equal element.
                    if(inSearchListPanel){
                        Log.e("MobiDebug", "In SearchPanel " + loadEventItem);
                        if(searchLoadItemList.contains(loadEventItem)){
                            for(ParcelableLoadEventItem existingLoadEvent :searchLoadItemList){
                                if(existingLoadEvent.equals(loadEventItem)){
                                    loadEventItem.setQty(loadEventItem.getQty() + existingLoadEvent.getQty());
                                    if(existingLoadEvent.getSerialNumbers() != null && existingLoadEvent.getSerialNumbers().trim().length() > 0){
                                        if(loadEventItem.getSerialNumbers() != null && loadEventItem.getSerialNumbers().length() > 0){
                                            loadEventItem.setSerialNumbers(loadEventItem.getSerialNumbers() +","+existingLoadEvent.getSerialNumbers());
                                        }else{
                                            loadEventItem.setSerialNumbers(existingLoadEvent.getSerialNumbers());
                                        }
                                    }


                                }
                            }
                        }
                        searchLoadItemList.remove(loadEventItem);
                        searchLoadItemList.add(loadEventItem);
                        currentLoadEventItem = null;
                        updateSearchResultList();
                    }else{
                        // In the selection list the entered item replaces any equal selection
                        // outright, with no merging.
                        if(loadEventItemSet.contains(loadEventItem) ){
                            loadEventItemSet.remove(loadEventItem);
                            Log.e("MobiDebug", "addLoadEventItem removed  size " + loadEventItemSet.size());
                        }

                        Log.e("MobiDebug", "loadEventItemSize size "+loadEventItemSet.size());
                        Log.e("MobiDebug", "addLoadEventItem qty in  " + loadEventItem.getQty());
                        loadEventItemSet.add(loadEventItem);
                        Log.e("MobiDebug", "loadEventItemSize size after "+loadEventItemSet.size());
                        updateLoadItemList(false);
                    }

                }
                // Clearing the current product and part and removing the dialog lets the next edit
                // start from the next tapped row.
                currentWorkOrderPart = null;
                currentProduct = null;
                removeEditProductDialog();
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                removeEditProductDialog();
            }
        });

        return dialog;

    }

    /**
     * Adds a one-cell table row whose header text spans the row at weight 1, in the property
     * header style.
     */
    private void addHeaderRow(String header, TableLayout parent, Context context)
    {
        TableRow row = new TableRow(context);
        TableLayout.LayoutParams margins = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        margins.setMargins(2, 2, 10, 2);
        row.setLayoutParams(margins);

        TextView headerTextView = new TextView(context);
        headerTextView.setLayoutParams(new TableRow.LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 1.0f));
        headerTextView.setText(header);
        headerTextView.setTextAppearance(context, R.style.propertyHeaderAppearance);

        // Add the TextView
        row.addView(headerTextView);

        parent.addView(row);
    }

    /**
     * Adds a checkbox and label row split 20/80 by weight and keeps the checkbox in
     * allSerialNmbersChecked.
     */
    private void addSelectAllRow(String desc, TableLayout parent, Context context){
        TableRow row = new TableRow(context);
        TableLayout.LayoutParams margins = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        margins.setMargins(2, 2, 10, 2);
        row.setLayoutParams(margins);

        CheckBox checkBoxview = new CheckBox(context);
        checkBoxview.setLayoutParams(new TableRow.LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 0.2f));
        row.addView(checkBoxview);
        allSerialNmbersChecked = checkBoxview;

        TextView nameTextView = new TextView(context);
        nameTextView.setLayoutParams(new TableRow.LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 0.8f));
        nameTextView.setText(desc);
        row.addView(nameTextView);

        parent.addView(row);
    }

    /**
     * Adds a checkbox row for one serial number. deliveredSerialNumbers must be non-null; the box
     * starts ticked when that string contains the serial number.
     */
    private void addSerialNumberCheckRow(final String serialNumber, TableLayout parent, Context context, String deliveredSerialNumbers){
        TableRow row = new TableRow(context);
        TableLayout.LayoutParams margins = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        margins.setMargins(2, 2, 10, 2);
        row.setLayoutParams(margins);

        CheckBox checkBoxview = new CheckBox(context);
        checkBoxview.setLayoutParams(new TableRow.LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 0.2f));
        row.addView(checkBoxview);

        // The listener is attached before the initial setChecked, so pre-ticked numbers are also
        // added to selectedSerialNumbers.
        checkBoxview.setOnCheckedChangeListener(new OnCheckedChangeListener(){

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    selectedSerialNumbers.add(serialNumber);
                }else{
                    if(selectedSerialNumbers.contains(serialNumber)){
                        selectedSerialNumbers.remove(serialNumber);
                    }
                }
            }
        });

        if(deliveredSerialNumbers.contains(serialNumber)){
            checkBoxview.setChecked(true);
        }

        serialNumberCheckBoxList.add(checkBoxview);

        TextView nameTextView = new TextView(context);
        nameTextView.setLayoutParams(new TableRow.LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 0.8f));
        nameTextView.setText(serialNumber);
        row.addView(nameTextView);

        parent.addView(row);
    }

    /**
     * Routes results from the form, the barcode scanner and the RFID reader.
     */
    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        if(requestCode == LOAD_EVENT_MOBIFORM){
            // Only a confirmed form with extras continues: its filled form id, 0 when absent, is
            // attached to the stored load event and sending resumes. A cancelled form sends
            // nothing and the screen stays on the list.
            if (resultCode == RESULT_OK) {
                if (data.getExtras() != null) {
                    long filledFormId = data.getLongExtra("filledFormId", 0);
                    if(loadEvent != null){
                        loadEvent.setFilledFormId(filledFormId);
                        querySendDeliveryEvent(loadEvent);
                    }
                }
            }
        }else if(requestCode == SCAN_DELIVERY_ITEMS_REQUESTCODE){
            if (resultCode == RESULT_OK) {
                String contents = data.getStringExtra("SCAN_RESULT");
                String format = data.getStringExtra("SCAN_RESULT_FORMAT");
                Log.e("MobiDebug", "scan content " + contents);
                if (contents != null && contents.trim().length() > 0) {
                    // In rapid-scan mode, a result whose first semicolon is not past index 0
                    // (none, or a leading one) counts as one code: it is buffered and the next
                    // scan starts. Example: A1 gives -1 and is buffered, while A1;B2; gives 2 and
                    // is handled as a batch.
                    if(rapidScan){
                        int scanCount = contents.indexOf(";");
                        if(scanCount <= 0){
                            scanContent = scanContent + contents + ";";
                            Log.e("MobiDebug", "single scan item found "+contents);
                            // get the next one
                            scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
                        }else{
                            Log.e("MobiDebug", "multiple scan contents found "+contents);
                            // Batch handling: codes matched locally join the selection, the list
                            // is redrawn, and the remaining codes go to the server for a batch
                            // lookup.
                            Set<String> tagsNotFound = scanLoadMultiple(contents);
                            this.updateLoadItemList(false);
                            if(tagsNotFound != null && !tagsNotFound.isEmpty()){
                                tagsNotFoundLocally = tagsNotFound;
                                this.scanMultipleTagsFromServer(tagsNotFound);
                            }
                        }
                    }else{
                        // Outside rapid mode one code is matched against the work order parts
                        // first and sent to the server only when nothing matches.
                        boolean foundLocally = scanLoadItem(contents);
                        if(!foundLocally){
                            scanContent = contents;
                            scanProductList(contents);
                        }else{
                            this.updateLoadItemList(false);
                        }
                        scanContent = contents;
                    }

                }
            } else {

                // When the scanner returns without OK and rapid-scan codes are buffered, they are
                // handled as a batch; either way scan mode ends.
                if(rapidScan && scanContent.trim().length() > 0){
                    Set<String> tagsNotFound = scanLoadMultiple(scanContent);
                    this.updateLoadItemList(false);
                    if(tagsNotFound != null && !tagsNotFound.isEmpty()){
                        tagsNotFoundLocally = tagsNotFound;
                        this.scanMultipleTagsFromServer(tagsNotFound);
                    }
                }else{
                    Log.e("MobiDebug", "No scan content found. Click on search icon " +
                    " to search");

                }
                scanMode = false;
            }

        }else if(requestCode == SCAN_RFID){
            // RFID tag ids are joined with semicolons and go through the same local-then-server
            // batch path as rapid scans.
            if (resultCode == RESULT_OK && data.hasExtra("rfidTagList")) {
                ArrayList<ParcelableRfidTag> rfidTags = data.getParcelableArrayListExtra("rfidTagList");
                StringBuilder tagIds  = new StringBuilder();
                if(rfidTags != null){
                    for(ParcelableRfidTag rfidTag : rfidTags){
                        tagIds.append(rfidTag.getTagId() + ";");
                    }
                    // Tell the searcher to search for these items

                    Set<String> tagsNotFound = scanLoadMultiple(tagIds.toString());
                    updateLoadItemList(false);
                    if(tagsNotFound != null && !tagsNotFound.isEmpty()){
                        tagsNotFoundLocally = tagsNotFound;
                        this.scanMultipleTagsFromServer(tagsNotFound);
                    }
                }
            }else{
                // An RFID read without OK or without a tag list ends scan mode.
                scanMode = false;

            }

        }
    }

    /**
     * Splits a semicolon list and matches each code locally, returning the codes that matched
     * nothing. String.split drops trailing empty strings, so A;B; yields A and B.
     */
    public Set<String> scanLoadMultiple (String tagIds){
        Set<String> tagsNotFound = new HashSet<String>();
        if (tagIds != null && tagIds.trim().length() > 0) {
            String[] tags = tagIds.split(";");
            if (tags != null && tags.length > 0) {
                for (String barCode : tags) {
                    boolean foundLocally = scanLoadItem(barCode);
                    if(!foundLocally){
                        tagsNotFound.add(barCode);
                    }
                }
            }
        }
        return tagsNotFound;

    }

    /**
     * Adds a selection for every work order part whose serial numbers match the code and reports
     * whether any did. A case-insensitive match of the whole serial string adds the recommended
     * quantity; otherwise a case-sensitive substring match adds 1. Example: parts with S2 and with
     * S1,S2, scanned as S2, add the first at its recommended quantity and the second at 1. An item
     * equal to one already selected leaves the existing one unchanged, since HashSet.add ignores
     * duplicates.
     */
    public boolean scanLoadItem (String contents){
        Log.e("MobiDebug", "scan content " + contents);
        boolean foundLocally = false;
        if (contents != null && contents.trim().length() > 0) {
            //get the searched part from the list
            if(defaultWorkOrderPartList != null) {
                for (ParcelableWorkOrderPart woProduct : defaultWorkOrderPartList) {
                    // Parts without serial numbers cannot be matched by a scan.
                    if(woProduct.getSerialNumbers() == null || woProduct.getSerialNumbers().isEmpty() == true){
                        continue;
                    }
                    if (contents.equalsIgnoreCase(woProduct.getSerialNumbers())) {
                        foundLocally = true;
                        ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(woProduct,
                                woProduct.getWorkOrderId());
                        loadEventItem.setQty(woProduct.getQuantityRecomended());
                        loadEventItemSet.add(loadEventItem);
                    } else {
                        String serialNumbers = woProduct.getSerialNumbers();
                        if (serialNumbers.contains(contents)) {
                            foundLocally = true;
                            ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(woProduct,
                                    woProduct.getWorkOrderId());
                            loadEventItem.setQty(1);
                            loadEventItemSet.add(loadEventItem);
                        }
                    }
                }
            }

        }
        return foundLocally;
    }

    /**
     * Lists every not-found code in a dialog, each paired with a running number starting at 1;
     * choosing a code or Cancel only closes it.
     */
    protected void showTagsNotFoundDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.tags_not_found));
        ArrayAdapter<AdapterItem> arrayAdapter = new ArrayAdapter<AdapterItem>(this,android.R.layout.select_dialog_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
        if(tagListNotFound != null){
            int i =1;
            for(String tagId: tagListNotFound){
                arrayAdapter.add(new AdapterItem(i,tagId));
                i++;
            }
        }
        builder.setAdapter(arrayAdapter, new TagsDialogButtonClickHandler())
        .setPositiveButton(getResources().getString(R.string.general_cancel), new TagsDialogButtonClickHandler()).create();
        builder.show();
    }

    /**
     * Click handler shared by the list and the Cancel button; it takes no action on any click,
     * leaving AlertDialog to dismiss itself.
     */
    private class TagsDialogButtonClickHandler implements
    DialogInterface.OnClickListener {
        public TagsDialogButtonClickHandler() {
        }

        public void onClick(DialogInterface dialog, int clicked) {
            switch (clicked) {
            case DialogInterface.BUTTON_POSITIVE:
                break;

            }
        }
    }



    /**
     * Builds the edit dialog for its id; every other id goes to the base activity.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
        String isoCurrencyCode = app.getIsoCurrencyCode();
        switch(id) {
        case EDIT_PRODUCT_DIALOG_ID:
            dialog = onCreateEditSelectedProductDialog();
            break;

        default:
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * Replaces the selection list with the add-product panel for currentWorkOrderPart,
     * currentProduct or currentLoadEventItem. It resolves a product, fills fields and shows or
     * hides them by product kind, permissions and context, and wires Save, Back and the
     * part-number scan. Save checks the entry and writes it into loadEventItemSet; both Save and
     * Back clear the current product and part and return to the list.
     */
    private void updateAddProductLayout(){

        loadItemListScrollView.setVisibility(View.GONE);
        addProductLayout.setVisibility(View.VISIBLE);
        updateTitle(getResources().getString(R.string.add_part));

        RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();

        final TextView prodName = (TextView) findViewById(R.id.invoice_item_product_name);
        final TextView prodModel = (TextView) findViewById(R.id.invoice_item_product_model);
        final TextView prodSku = (TextView) findViewById(R.id.invoice_item_product_sku);
        final TableRow prodNameRow  = (TableRow)findViewById(R.id.invoice_item_product_name_row);
        final TableRow prodModelRow = (TableRow)findViewById(R.id.invoice_item_product_model_row);
        final TableRow prodSkuRow = (TableRow)findViewById(R.id.invoice_item_product_sku_row);
        final EditText prodPrice = (EditText) findViewById(R.id.invoice_item_product_price);
        final EditText prodCost = (EditText) findViewById(R.id.invoice_item_product_cost);
        final EditText prodQty = (EditText) findViewById(R.id.invoice_item_product_qty);
        final EditText prodRebate = (EditText) findViewById(R.id.invoice_item_product_rebate);
        final EditText prodSerialNumbers = (EditText) findViewById(R.id.invoice_item_product_serialnumbers);
        final EditText comments = (EditText) findViewById(R.id.invoice_item_product_desc);
        final TableRow priceRow = (TableRow)findViewById(R.id.invoice_item_price_row);
        final TableRow costRow = (TableRow)findViewById(R.id.invoice_item_cost_row);
        final TableRow qtyRow = (TableRow)findViewById(R.id.invoice_item_qty_row);
        final TableRow rebateRow = (TableRow)findViewById(R.id.invoice_item_rebate_row);
        final TableRow serialNumbersRow = (TableRow)findViewById(R.id.invoice_item_serial_numbers_row);
        final TableRow descRow = (TableRow)findViewById(R.id.invoice_item_desc_row);
        final CheckBox addToInvoice = (CheckBox)findViewById(R.id.add_to_invoice);
        final CheckBox convertToAsset = (CheckBox)findViewById(R.id.convert_to_asset);
        ImageView imageUrl = (ImageView) findViewById(R.id.invoice_item_product_image);
        Spinner uomSpinner = (Spinner) findViewById(R.id.invoice_item_unit_of_measure);
        final TableRow uomRow = (TableRow)findViewById(R.id.invoice_item_unit_of_measure_row);
        final TableRow addToInvoiceRow = (TableRow)findViewById(R.id.add_to_invoice_row);
        final TableRow convertToAssetRow = (TableRow)findViewById(R.id.convert_to_asset_row);
        final LinearLayout productImageLayout  = (LinearLayout)findViewById(R.id.product_image_layout);
        final TableRow partNumberRow = (TableRow)findViewById(R.id.invoice_item_partNumber_row);
        scanPartNumber = (EditText) findViewById(R.id.invoice_item_part_number);
        ImageView scanPartNumberView = (ImageView)findViewById(R.id.scan_part_number);
        final TableRow manufacturerRow =(TableRow)findViewById(R.id.invoice_item_manufacturer_row);
        final EditText manufacturerView =  (EditText) findViewById(R.id.invoice_item_manufacturer);
        final Spinner rebateSpinner = (Spinner) findViewById(R.id.invoice_item_rebate_spinner);

        // Price, cost, quantity and rebate accept signed decimals.
        prodPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        prodCost.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        prodQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        prodRebate.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        prodRebate.setText("");

        //convert the workorder part to parcelableProduct
        if (this.currentWorkOrderPart != null && this.currentProduct == null) {
            // A part has no product object, so one is built from its id, name, categories, model
            // and sku; a product that is already set takes precedence over both sources.
            this.currentProduct = new ParcelableProduct();
            this.currentProduct.setProductId(this.currentWorkOrderPart.getProductId());
            this.currentProduct.setName(this.currentWorkOrderPart.getName());
            this.currentProduct.setCategoryName(this.currentWorkOrderPart.getCategoryName());
            this.currentProduct.setSubCategoryName(this.currentWorkOrderPart.getSubCategoryName());
            this.currentProduct.setModel(this.currentWorkOrderPart.getModel());
            this.currentProduct.setSku(this.currentWorkOrderPart.getSku());
        }else if(currentLoadEventItem != null && this.currentProduct == null){
            // Without a part or product, the product attached to the remembered selection is used.
            this.currentProduct = this.currentLoadEventItem.getProduct();
        }
        if(this.currentProduct != null){
            if(currentProduct.isKit()){
                updateTitle(getResources().getString(R.string.add_kit));
            }
            prodName.setText(currentProduct.getName());
            // Price and cost fields are prefilled from the product, so Save reads the product's
            // values even while their rows are hidden.
            prodPrice.setText("" + currentProduct.getPrice());
            prodCost.setText("" + currentProduct.getCost());
            // Quantity defaults to 1 and is overwritten below from a remembered selection.
            prodQty.setText("1");
            StringBuilder prodDesc  = new StringBuilder();
            if(currentProduct.getModel() != null){
                prodDesc.append(getResources().getString(R.string.prod_desc_model)+ currentProduct.getModel() + "\n");
            }
            if(currentProduct.getSku() != null){
                prodDesc.append(getResources().getString(R.string.prod_desc_sku) + currentProduct.getSku() + "\n");
            }
            if(currentProduct.getCategoryName() != null){
                prodDesc.append(getResources().getString(R.string.prod_desc_category)+ currentProduct.getCategoryName() + "\n");
            }
            if(currentProduct.getSubCategoryName() != null){
                prodDesc.append(getResources().getString(R.string.prod_desc_sub_category)+ currentProduct.getSubCategoryName() + "\n");
            }
            if(currentProduct.getDesc() != null){
                prodDesc.append(getResources().getString(R.string.prod_desc_desc) + currentProduct
                        .getDesc() + "\n");
            }
            // The image is fetched by the drawable manager from a URL built from the server's
            // protocol and address, the product's image id and the session token, with a
            // placeholder image meanwhile; without an image id the image area is hidden.
            if(currentProduct.getImageUrl() != null && currentProduct.getImageUrl().length() > 0){
                imageUrl.setVisibility(View.VISIBLE);
                String imageSource = app.getHttpProtocol()+serverIp
                + "/api/device/document/"+
                currentProduct.getImageUrl()
                + "/view.html?tokenId=" 
                + app.getTokenId();
                drawableManager.fetchDrawableOnThread(imageSource, imageUrl, 
                        getResources().getDrawable(R.drawable.no_image));
            }else{
                imageUrl.setVisibility(View.GONE);
                productImageLayout.setVisibility(View.GONE);
            }
            // Generic parts show editable part number and manufacturer fields, which Save copies
            // when non-empty.
            if(currentProduct.isGenericPart()){
                partNumberRow.setVisibility(View.VISIBLE);
                manufacturerRow.setVisibility(View.VISIBLE);
            }else{
                partNumberRow.setVisibility(View.GONE);
                manufacturerRow.setVisibility(View.GONE);
            }
            if (this.currentProduct.getModel() != null && !this.currentProduct.getModel().isEmpty()){
                prodModelRow.setVisibility(View.VISIBLE);  // Show model name
                prodModel.setText(currentProduct.getModel()); // set it
            }else
                prodModelRow.setVisibility(View.GONE);  // Hide model name

            if (this.currentProduct.getSku()  != null && !this.currentProduct.getSku().isEmpty()){
                prodSkuRow.setVisibility(View.VISIBLE);  // Show sku
                prodSku.setText(currentProduct.getSku()); // set it
            }else
                prodSkuRow.setVisibility(View.GONE);  // Hide sku

            // Price and cost rows start hidden and can be shown only when an invoice, sales order
            // or estimate is set; the add-to-invoice row stays hidden in both branches.
            descRow.setVisibility(View.VISIBLE);
            uomRow.setVisibility(View.GONE);
            priceRow.setVisibility(View.GONE);
            costRow.setVisibility(View.GONE);
            // In that context price is shown only without the no-view restriction, is editable
            // only with the edit-price permission, and brings the rebate row along only with the
            // rebate permission; cost needs both the quote preference flag and the edit-cost
            // permission.
            boolean canViewProductPrice = !app.hasAccessTo(
                    ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
            if((this.invoice != null ||
                    this.salesOrder != null ||
                    this.estimate != null)){
                addToInvoiceRow.setVisibility(View.GONE);
                if(canViewProductPrice == true){
                    priceRow.setVisibility(View.VISIBLE);
                    if(app.hasAccessTo(ActionTypeBO.CAN_EDIT_SALES_ITEM_PRICE)){
                        prodPrice.setEnabled(true);
                    }else{
                        prodPrice.setEnabled(false);
                    }
                    if(app.hasAccessTo(ActionTypeBO.CAN_EDIT_INVOICE_ITEM_REBATE)){
                        rebateRow.setVisibility(View.VISIBLE);
                    }else{
                        rebateRow.setVisibility(View.GONE);
                    }
                }else{
                    priceRow.setVisibility(View.GONE);
                }
                if((app.getEntityPreferenceFlag(RalmeToEntityType.QUOTE.getId(), 4))
                        && (app.hasAccessTo(ActionTypeBO.CAN_EDIT_QUOTE_COST))){
                    costRow.setVisibility(View.VISIBLE);
                }else{
                    costRow.setVisibility(View.GONE);
                }
            }else{
                addToInvoiceRow.setVisibility(View.GONE);
            }

        }

        // Rebate kind: item id 1 is an amount and 2 a percentage; Save reads the selected id.
        ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,R.layout.multiline_spinner_item);
        adapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);

        adapter.add(new AdapterItem(1,getResources().getString(R.string.rebate_amount)));
        adapter.add(new AdapterItem(2,getResources().getString(R.string.rebate_percent)));
        rebateSpinner.setAdapter(adapter);

        // Serial numbers stay hidden until the convert-to-asset box is ticked, and that box's own
        // row is hidden here.
        serialNumbersRow.setVisibility(View.GONE);

        if(actionItem != null && actionItem.getActionItemTypeId() != 32){
            actionItem.getBooleanOption("WorkOrderAddPartsConvertToAssetFlag");
        }
        convertToAssetRow.setVisibility(View.GONE);


        final ParcelableLoadEventItem currentLoadEventItem;
        if(this.currentLoadEventItem != null){
            currentLoadEventItem = this.currentLoadEventItem;
        }else{
            currentLoadEventItem = null;
        }

        // The item Save writes is freshly converted from the part or product when one is current,
        // and is the remembered selection only when neither is.
        ParcelableLoadEventItem loadEventItem = currentLoadEventItem;
        if (this.currentWorkOrderPart != null) {
            loadEventItem = convertToLoadEventItem(this.currentWorkOrderPart,
                    this.currentWorkOrderPart.getWorkOrderId());
        }else if(this.currentProduct != null) {
            loadEventItem = convertToLoadEventItem(this.currentProduct);
        }
        final ParcelableLoadEventItem tempLoadEventItem = loadEventItem;
        comments.setText("");
        // The shared panel fields are reset so a previous entry does not carry over; a remembered
        // selection then restores its comments, quantity and rebate.
        addToInvoice.setChecked(true);
        convertToAsset.setChecked(false);
        prodSerialNumbers.setText("");
        if(this.currentLoadEventItem != null){
            comments.setText(currentLoadEventItem.getComments());
            prodQty.setText(""+ currentLoadEventItem.getQty());
            prodRebate.setText(""+ currentLoadEventItem.getRebate());
        }
        convertToAsset.setOnClickListener(new OnClickListener(){
            public void onClick(View v){
                if(v instanceof CheckBox){
                    CheckBox cb = (CheckBox)v;
                    if(cb.isChecked()){
                        serialNumbersRow.setVisibility(View.VISIBLE);
                    }else{
                        serialNumbersRow.setVisibility(View.GONE);
                    }
                }

            }
        });

        boolean manageInventory = app.isManageWorkOrderInventory();

        Button deleteButton = (Button)findViewById(R.id.add_product_l_cancel);
        Button saveButton = (Button)findViewById(R.id.add_product_l_add);
        // The part-number icon opens the scanner with SCAN_PART_NUMBER.
        scanPartNumberView.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                scan(SCAN_PART_NUMBER);
            }});

        saveButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Nothing happens without an item to write.
                if(tempLoadEventItem != null){
                    // The item's entity id is set to the current product's id.
                    tempLoadEventItem.setEntityId(currentProduct.getProductId());
                    String qtyText = prodQty.getText().toString();
                    boolean invalidQty = false;
                    double rebate = StringUtil.getDoubleValue(prodRebate.getText().toString(), 0);
                    // A blank quantity and one that parses to 0 both set an error on the field and
                    // block adding the item.
                    if( qtyText == null || qtyText.trim().length() == 0){
                        String invalidTextQty = getResources().getString(R.string.invalid_qty_view);
                        prodQty.setError(invalidTextQty);
                        invalidQty = true;
                    }else{
                        if((StringUtil.getDoubleValue(prodQty.getText().toString(), 0)) == 0){
                            String invalidTextQty = getResources().getString(R.string.invalid_qty_zero);
                            ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
                            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(invalidTextQty);
                            ssbuilder.setSpan(fgcspan, 0, invalidTextQty.length(), 0);
                            prodQty.setError(ssbuilder);
                            invalidQty = true;
                        }
                        tempLoadEventItem.setQty(StringUtil.getDoubleValue(prodQty.getText().toString(), 0));
                    }
                    double price = StringUtil.getDoubleValue(prodPrice.getText().toString(), 0);
                    tempLoadEventItem.setPrice(price);
                    RalmeToAndroidApplication mobiApp = (RalmeToAndroidApplication)getApplication();
                    // Cost is taken from the field only under the same preference flag and
                    // permission that show the cost row.
                    if(mobiApp.getEntityPreferenceFlag(RalmeToEntityType.QUOTE.getId(), 4) && mobiApp.hasAccessTo(ActionTypeBO.CAN_EDIT_QUOTE_COST)){
                        double cost = StringUtil.getDoubleValue(prodCost.getText().toString(), 0);
                        tempLoadEventItem.setCost(cost);
                    }
                    // Selected id 2 stores the rebate as a percentage; any other id stores it as
                    // an amount.
                    AdapterItem rebateItem = (AdapterItem)rebateSpinner.getSelectedItem();
                    if(rebateItem.getId() == 2){
                        //rebate is percentage based
                        tempLoadEventItem.setRebatePercent(rebate);
                    }else{
                        //rebate is amount based
                        tempLoadEventItem.setRebate(rebate);
                    }
                    tempLoadEventItem.setComments(comments.getText().toString());

                    // Part number and manufacturer are copied only when typed, so an empty field
                    // leaves the item's value as it was.
                    String partNumberText = scanPartNumber.getText().toString();
                    if(partNumberText != null && !partNumberText.isEmpty()){
                        Log.e("MobiDebug", "partNumberText "+ partNumberText);
                        tempLoadEventItem.setPartNumber(partNumberText);
                    }

                    String manufacturerText = manufacturerView.getText().toString();
                    if(manufacturerText != null && !manufacturerText.isEmpty()){
                        Log.e("MobiDebug", "manufacturerText "+ manufacturerText);
                        tempLoadEventItem.setManufacturer(manufacturerText);
                    }

                    // Add-to-invoice follows the box, which this panel sets checked when it opens.
                    tempLoadEventItem.setAddToInvoice(addToInvoice.isChecked());
                    if(false){

                        tempLoadEventItem.setConvertToAsset(convertToAsset.isChecked());
                        String sns = prodSerialNumbers.getText().toString();

                        tempLoadEventItem.setSerialNumbers(sns);
                        if(convertToAsset.isChecked() && (sns == null || sns.isEmpty()) ){
                            String invalidTextSerialNumber = getResources().getString(R.string.need_serial_numbers_for_asset_conversion);
                            ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
                            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(invalidTextSerialNumber);
                            ssbuilder.setSpan(fgcspan, 0, invalidTextSerialNumber.length(), 0);
                            prodSerialNumbers.setError(ssbuilder);
                            invalidQty = true;
                        }
                    }
                    // A valid entry replaces any equal selection; remove comes first because
                    // HashSet.add would keep the old instance. The current product and part are
                    // then cleared and the list redrawn.
                    if(invalidQty == false){
                        if(loadEventItemSet.contains(tempLoadEventItem)){
                            loadEventItemSet.remove(tempLoadEventItem);
                        }
                        loadEventItemSet.add(tempLoadEventItem);
                        AddPartsNeededActivity.this.currentWorkOrderPart = null;
                        AddPartsNeededActivity.this.currentProduct = null;
                        updateLoadItemList(false);
                    }

                }
            }
        });


        // Back returns to the selection list without changing it, clearing the current product and
        // part so the next tap starts fresh.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.e("MobiDebug", "Back To Product Search");
                AddPartsNeededActivity.this.currentWorkOrderPart = null;
                AddPartsNeededActivity.this.currentProduct = null;
                updateLoadItemList(false);
            }
        });
    }



}
