/*
 * Records a delivery or a pickup of delivery items, then sends it to the server as one load event.
 * createUI reads the intent extras and uses an action item option to choose how the candidate
 * list, defaultDeliveryItemList, is filled: from the work order, from a server search, from the
 * user's unload items or from assigned work orders. Items the user confirms by tapping, typing,
 * camera scan, rapid scan or RFID are collected in loadEventItemSet, and updateLoadItemList
 * redraws both collections with a done/total counter. Async query results come back by query type
 * through updateFields. The load button or the summary dialog builds a ParcelableLoadEvent from
 * the set, sometimes through a form activity first, and a successful reply finishes the screen
 * with the action item result.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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

import androidx.core.app.NotificationCompat;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityAction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityActionUpdate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEquipmentSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEventItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRfidTag;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPart;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import com.ralmeto.devices.android.services.model.util.Pair;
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
 * load scan list screen
 */
public class DeliverDeliveryItemsEventActivity extends BaseActivity {

    /**
     * These constants are a mix of dialog ids and request codes. The dialog ids go to showDialog
     * and removeDialog and are matched in onCreateDialog. The request codes go to
     * startActivityForResult and are matched in onActivityResult. Within each group the values
     * only need to differ from one another.
     */
    static final int DATE_DIALOG_ID = 7;
    /**
     * onCreateDialog builds this dialog for the item held in currentDeliveryItem. Callers remove
     * it before showing it, so it is rebuilt each time with the current item's quantities.
     */
    private static final int EDIT_DELIVERY_ITEM_DIALOG_ID = 1956;
    private static final int PRODUCT_ADD_QTY_DIALOG_ID = 1958;
    private static final int SEARCH_WORKORDER_DIALOG_ID = 2;
    private static final int WORKORDER_LIST_DETAILS = 1942;
    /**
     * Request code for both the single scanner (scan) and the repeating scanner (scanMultiple).
     * onActivityResult tells the two modes apart by the rapidScan flag, not by this code.
     */
    private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;
    /**
     * Dialog id for the summary table. The load button opens it when manual selection is off; its
     * own deliver button sends the event.
     */
    private static final int SHOW_SUMMARY_DIALOG_ID = 1963;
    /**
     * Request code for the form opened for a single item. When its result returns, the filled form
     * id is attached to that item before the item is added to loadEventItemSet.
     */
    private static final int DELIVERY_ITEM_FORM = 1965;

    /**
     * Request code for AddDeliveryItemActivity. A returned item is appended to the candidate list
     * and then handled like a tapped item.
     */
    private static final int ADD_DELIVERY_ITEM_REQUEST = 1964;
    /**
     * Request code for the form opened once for the whole event. Its result attaches the filled
     * form id to the stored loadEvent and sends it.
     */
    private static final int LOAD_EVENT_MOBIFORM = 1959;
    /**
     * Request code for the RFID reader started from the action menu. The returned tag ids go
     * through the same multi-tag matching as a rapid scan.
     */
    private static final int SCAN_RFID = 1961;

    /**
     * 24 hours × 60 minutes × 60 seconds × 1000 ms = 86,400,000 ms.
     */
    private static final long DAY_IN_MILLIS = (long) 86400000;

    /**
     * Due-date controls from the layout. createUI hides them, and every panel switch
     * (updateLoadItemList, updateSearchResultList) hides them again.
     */
    protected Button dueDateOk;
    protected EditText dueDateText;
    protected Button dueCancel;
    protected TableLayout dueDateLayout;

    protected TextView deliveryHeaderText;
    /**
     * Work order search used for type 3 pickups. A QUERY_SAVED_WORKORDER_SEARCH result replaces
     * it.
     */
    protected ParcelableWorkOrderSearch search = null;

    private WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();

    private EditText assignedDateText = null;

    /**
     * Work orders from the last QUERY_GET_WORK_ORDER_LIST result. The not-delivered items of all
     * of them are flattened into defaultDeliveryItemList.
     */
    List<ParcelableWorkOrder> workOrders = null;

    private long currentDate = System.currentTimeMillis();

    private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");

    int dDay;
    int dMonth;
    int dYear;

    private Dialog workOrderSearchDialog = null;

    private LinearLayout deliveryListLayout = null;

    private String workOrdersTitle;

    private ParcelableWorkOrder currentWorkOrder;

    private ParcelableWorkOrderPart currentWorkOrderPart;

    private ParcelableInstalledProduct currentAsset;

    /**
     * The item the edit dialog, the per-item form and addCurrentDeliveryItemToList work on. It is
     * set by scanLoadItem, by a candidate row tap and by the add-item result.
     * addCurrentDeliveryItemToList dereferences it without a null check, so it must be set first.
     */
    private ParcelableDeliveryItem currentDeliveryItem;

    private ParcelableLoadEventItem currentLoadEventItem;

    /**
     * Serial number check rows built by addSelectAllRow and addSerialNumberCheckRow. The check
     * listeners keep selectedSerialNumbers in step with the ticked boxes.
     */
    private CheckBox allSerialNmbersChecked;

    private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();

    private Set<String> selectedSerialNumbers = new HashSet<String>();

    /**
     * Adapter handed to the single not-found dialog in showTagNotFoundDialog. It is only read
     * there.
     */
    private ListAdapter adapter = null;

    /**
     * In single scan mode this holds the last scanned or typed code. During a rapid scan it builds
     * up a semicolon-terminated batch: after scanning A1 and then B2 it holds "A1;B2;". The rapid
     * scan icon resets it to "".
     */
    private String scanContent;
    /**
     * Passed on to the redraw methods. When it is true they start the scanner again after
     * redrawing. A cancelled scanner or RFID result sets it back to false.
     */
    private boolean scanMode = false;

    /**
     * Display flags for assets, parts, delivery items and work order items, all initialised to
     * true.
     */
    private boolean assetFlag = true;
    private boolean partsFlag = true;
    private boolean deliveryItemsFlag = true;
    private boolean workOrderItemsFlag = true;
    /**
     * Workflow step passed in by the caller. It supplies the options DeliverDeliveryItemsType,
     * PickupDeliveryItemsType, FormPerDeliveryItem, manualScanNotAvailable and
     * DeliveryItemCompletionStatus, and its entity id is the form to fill. It is sent back in the
     * result intent when the event succeeds.
     */
    private ParcelableActionItem actionItem = null;

    /**
     * Filled with the created load event's id and a timestamp when the server reply has a positive
     * event id, and then returned to the caller.
     */
    private ParcelableActionItemResult actionItemResult = null;

    /**
     * User recorded on every load event built here. Type 3 pickups also use it as the assignee in
     * the work order search.
     */
    private long loadEventUserId = 0l;

    private LinearLayout loadItemLayout;

    /**
     * Items chosen for the event; the load button and the summary dialog send this whole set.
     * Duplicates are collapsed by ParcelableLoadEventItem's equality. HashSet.add leaves an
     * existing equal element in place, so adding an equal item again does not replace the stored
     * quantity.
     */
    private Set<ParcelableLoadEventItem> loadEventItemSet = new HashSet<ParcelableLoadEventItem>();

    private ImageView searchIcon;
    private ImageView scanDeliverIcon;
    private ImageView searchDeliverIcon;
    private ImageView scanIcon;
    private ImageView rapidScanIcon;

    private RelativeLayout loadItemListScrollView;

    private EditText deliverySearchText;

    private RelativeLayout searchResultScrollView;

    private LinearLayout searchLayout;
    private LinearLayout deliverSearchLayout;

    private LinearLayout searchResultLayout;

    private Button loadButton;
    private Button addButton;
    private Button doneButton;
    private Button cancelButton;
    private Button resultCancelButton;

    private TextView tagsNotFoundText;
    private LinearLayout tagNotFoundLayout;

    /**
     * Codes shown on the underlined "tags not found" line. A failed single server lookup adds to
     * it; a multi-tag server reply clears it and refills it with the codes that are still
     * unmatched.
     */
    protected Set<String> tagListNotFound = new HashSet<String>();

    private EditText searchText;

    private List<ParcelableDeliveryItem> searchResultList = new ArrayList<ParcelableDeliveryItem>();

    /**
     * Rows ticked in the search panel. Tapping a row toggles it. Done copies the ticked rows into
     * loadEventItemSet and clears this set, and cancel only clears it.
     */
    private Set<ParcelableLoadEventItem> searchLoadItemList = new HashSet<ParcelableLoadEventItem>();

    /**
     * Set to true while the search panel is shown; updateLoadItemList sets it back to false.
     */
    private boolean inSearchListPanel = false;

    private long customerId = 0l;
    private ParcelableCustomer customer;

    private List<ParcelableRecipient> recipientList;

    private long entityActionId = 0l;
    private long entityActionMobiFormId = 0l;

    private ParcelableEntityAction entityAction;
    private ParcelableEntityActionUpdate entityActionUpdate;

    /**
     * Chosen from the action item's options in createUI. 0, the default when the option is
     * missing, preloads nothing, so the candidate list starts empty.
     */
    private int deliverDeliveryItemsType = 0;

    /**
     * Candidate items shown as rows and searched when a code is scanned or typed. Query results
     * replace the whole list rather than merging into it. Its ids also decide which
     * loadEventItemSet entries get their own extra row.
     */
    private List<ParcelableDeliveryItem> defaultDeliveryItemList = new ArrayList<ParcelableDeliveryItem>();
    /**
     * Custom statuses from the server. When the list is non-empty it replaces the three fixed
     * complete/partial/none choices in the edit dialog.
     */
    private List<ParcelableIdName> customStatusList;

    private LinearLayout deliveryItemSummaryLayout;

    private TextView deliverySummaryText;
    /**
     * When true, each single-code scan is appended to scanContent and the scanner reopens; the
     * batch is matched when a multi-code result arrives or when the scanner is cancelled. When
     * false, each scan is looked up at once.
     */
    private boolean rapidScan = false;

    private ParcelableLoadEvent loadEvent;

    /**
     * Codes that found no local candidate and were sent to the server. The multi-tag reply is
     * compared against this set to work out which codes are still not found.
     */
    protected Set<String> tagsNotFoundLocally = new HashSet<String>();

    /**
     * Switches the whole screen into pickup mode. Titles, the status field read (pickupStatusId
     * instead of statusId), the send query type and the event type (2 instead of 1) all follow it.
     */
    protected boolean pickupFlag = false;

    /**
     * Cleared in updateLoadItemList and never set back to true in this class. While it is false,
     * row taps only show a toast, typed codes need 15 characters, and the load button opens the
     * summary dialog instead of sending.
     */
    private boolean manualScanAvailable = true;

    /**
     * Work order taken from the extras. It supplies the type 1 candidates, the rows of the summary
     * dialog and the work order id on the sent event.
     */
    private ParcelableWorkOrder workOrder;

    /**
     * FormPerDeliveryItem option. When it is true, a form opens for each item added and the
     * whole-event form in sendLoadEvent is skipped.
     */
    private boolean formPerDeliveryItem = false;

    @Override
    public void createUI() {
        // layoutId is set here and setContentView uses it further down.
        layoutId = R.layout.delivery_items_event;
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

        workOrdersTitle = getResources().getString(R.string.delivery_event_list_title);

        // Every extra is optional. A missing key leaves the field's default: 0 for ids, null for
        // objects and false for pickupFlag.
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
            if (extras.containsKey("entityActionMobiFormId")) {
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
            workOrder = getWorkOrderFromExtras(extras);
            if (extras.containsKey("pickupFlag")) {
                pickupFlag = extras.getBoolean("pickupFlag");
            }
        }
        // The delivery list title is the default; pickup mode replaces it with the pickup title.
        title = workOrdersTitle;
        if (pickupFlag) {
            title = getResources().getString(R.string.pickup_event_list_title);
        } else
            title = workOrdersTitle;


        setContentView(layoutId);
        // Empty placeholder so that loadEvent is never null before sendLoadEvent replaces it with
        // the event waiting on a form.
        loadEvent = new ParcelableLoadEvent();

        searchResultScrollView = (RelativeLayout) findViewById(R.id.search_result_relative);
        loadItemListScrollView = (RelativeLayout) findViewById(R.id.load_list_relative);

        loadItemLayout = (LinearLayout) findViewById(R.id.load_list_layout);
        searchResultLayout = (LinearLayout) findViewById(R.id.search_result_layout);

        searchIcon = (ImageView) findViewById(R.id.search_product);
        scanDeliverIcon = (ImageView) findViewById(R.id.delivery_scan_product);
        searchDeliverIcon = (ImageView) findViewById(R.id.delivery_search_product);

        searchText = (EditText) findViewById(R.id.search_product_string);

        loadButton = (Button) findViewById(R.id.button_load);
        addButton = (Button) findViewById(R.id.button_add);

        cancelButton = (Button) findViewById(R.id.button_cancel);
        doneButton = (Button) findViewById(R.id.button_result_add);
        resultCancelButton = (Button) findViewById(R.id.button_result_cancel);

        dueDateLayout = (TableLayout) findViewById(R.id.due_date_layout);
        dueDateText = (EditText) findViewById(R.id.due_date);
        dueDateOk = (Button) findViewById(R.id.due_ok);
        dueCancel = (Button) findViewById(R.id.button_due_cancel);
        // The due-date panel stays hidden from the first layout on.
        dueDateLayout.setVisibility(View.GONE);

        searchLayout = (LinearLayout) findViewById(R.id.search_scan_layout);

        deliverSearchLayout = (LinearLayout) findViewById(R.id.deliver_search_layout);

        tagsNotFoundText = (TextView) findViewById(R.id.tags_not_found);
        tagNotFoundLayout = (LinearLayout) findViewById(R.id.tag_not_found_layout);

        rapidScanIcon = (ImageView) findViewById(R.id.load_rapid_scan_product);
        deliverySearchText = (EditText) findViewById(R.id.delivery_event_search_text);

        deliveryItemSummaryLayout = (LinearLayout) findViewById(R.id.delivery_summary_layout);
        deliverySummaryText = (TextView) findViewById(R.id.delivery_summary_text);

        long userId = application.getLoggedInUserId();

        // Pickup mode reads PickupDeliveryItemsType in place of DeliverDeliveryItemsType. Both
        // default to 0 when the option is absent.
        if (actionItem != null) {
            deliverDeliveryItemsType = actionItem.getIntOption("DeliverDeliveryItemsType", 0);
            if (pickupFlag) {
                deliverDeliveryItemsType = actionItem.getIntOption("PickupDeliveryItemsType", 0);
            }
            Log.e("MobiDebug", "DeliverAssetInitializationType: " + actionItem.convertToDTO().toJson());
            formPerDeliveryItem = actionItem.getBooleanOption("FormPerDeliveryItem");
        }

        this.useNaturalOrientation = true;

        // Cleared before the branches so that only the branch chosen below can fill the
        // candidates.
        defaultDeliveryItemList.clear();

        // 1: items of the work order, 2: pending/unloaded items, 3: items of the assigned work orders
        if (deliverDeliveryItemsType == 1) {
            // Example of the type-id filter for work order items with delivery item type ids 0, 1
            // and 2: a delivery keeps the items with ids 0 and 2, and a pickup keeps those with
            // any positive id, here 1 and 2. A missing work order or item list leaves the
            // candidates empty.
            if (workOrder != null && workOrder.getDeliveryItemList() != null) {
                if (pickupFlag) {
                    for (ParcelableDeliveryItem deliveryItem : workOrder.getDeliveryItemList()) {
                        if (deliveryItem.getDeliveryItemTypeId() > 0)
                            defaultDeliveryItemList.add(deliveryItem);
                    }
                } else {
                    for (ParcelableDeliveryItem deliveryItem : workOrder.getDeliveryItemList()) {
                        if (deliveryItem.getDeliveryItemTypeId() == 0l || deliveryItem.getDeliveryItemTypeId() == 2l)
                            defaultDeliveryItemList.add(deliveryItem);
                    }
                }
            }
        } else if (deliverDeliveryItemsType == 2) {
            // Both requests here are async. Their results replace defaultDeliveryItemList in
            // updateFields and redraw the screen.
            if (pickupFlag) {
                getUnloadItemsForUser(userId);
            } else
                searchDeliveryItemList();
        } else if (deliverDeliveryItemsType == 3) {
            // Only pickups load anything for type 3: up to 40 work orders assigned to
            // loadEventUserId, with today's time as the assigned date, searched on the server
            // instead of locally. A delivery of type 3 starts with no candidates.
            if (pickupFlag) {
                search = new ParcelableWorkOrderSearch();
                search.setRowCount(40);
                search.setAssignedToId(loadEventUserId);
                search.setAssignedDate(System.currentTimeMillis());
                search.setLocalSearch(false);
                getWorkOrderList(search);

            }

        }

        // Sent with the progress dialog and error processing turned off. If no result arrives,
        // customStatusList stays null and the edit dialog falls back to its three fixed choices.
        getCustomStatusList();

        // Draws the first screen from the inherited queryResult. If its type matches none of the
        // handled query types, updateFields calls update, which is where the icon and text
        // listeners are attached.
        updateFields(queryResult);
    }

    /**
     * The QUERY_GET_UNLOAD_ITEMS branch of updateFields handles the reply and keeps only its
     * delivery-item entries as candidates.
     */
    private void getUnloadItemsForUser(long userId) {
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_UNLOAD_ITEMS);
        requestDTO.addAttribute("userId", userId);
        baseAsyncTask.execute(requestDTO);
    }

    /**
     * The QUERY_GET_LOAD_ITEMS branch of updateFields handles the reply in the same way as the
     * unload items.
     */
    private void getLoadItemsForUser(long userId) {
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_LOAD_ITEMS);
        requestDTO.addAttribute("userId", userId);
        baseAsyncTask.execute(requestDTO);
    }

    /**
     * The QUERY_GET_WORK_ORDER_LIST branch handles the reply and flattens each work order's
     * not-delivered items into the candidates.
     */
    private void getWorkOrderList(ParcelableWorkOrderSearch search) {
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST);
        requestDTO.addAttribute("workOrderSearch", search);
        baseAsyncTask.execute(requestDTO);
    }

    /**
     * The request carries a status type of 4, the delivery item entity type and option 0. Errors
     * are not processed, so a failed request leaves the fixed choices in place.
     */
    protected void getCustomStatusList() {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_DELIERY_ITEM_CUSTOM_STATUS_LIST);
        queryRequest.addAttribute("customStatusType", 4);
        queryRequest.addAttribute("entityTypeId", EntityType.DELIVERY_ITEM.getId());
        queryRequest.addAttribute("optionId", 0l);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.setShowProgressDialog(false);
        baseAsyncTask.execute(queryRequest);
    }

    private void searchDefaultAssetList(ParcelableEquipmentSearch search) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_DEFAULT_ASSET_LIST);
        requestDTO.addAttribute("searchEquipment", search);
        asyncTask.execute(requestDTO);
    }

    /**
     * Searches delivery items with list type 2. The QUERY_SEARCH_DELIVERY_ITEM_LIST branch assigns
     * the returned list to the candidates directly.
     */
    private void searchDeliveryItemList() {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_DELIVERY_ITEM_LIST);
        ParcelableEquipmentSearch search = new ParcelableEquipmentSearch();
        search.setSearchListTypeId(2);
        requestDTO.addAttribute("searchEquipment", search);
        asyncTask.execute(requestDTO);
    }

    /**
     * Sends a single code as the search description.
     */
    private void scanEquipmentList(String searchString) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_EQUIPMENT_LIST);
        ParcelableEquipmentSearch search = new ParcelableEquipmentSearch();
        search.setDesc(searchString);
        requestDTO.addAttribute("searchEquipment", search);
        asyncTask.execute(requestDTO);
    }

    /**
     * Joins the codes with a ';' after each one, so the set {A, B} becomes "A;B;" or "B;A;"
     * depending on the set's iteration order.
     */
    private void scanMultipleTagsFromServer(Set<String> tagsNotFound) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_MULTIPLE_EQUIPMENT_LIST);
        StringBuilder buf = new StringBuilder();
        for (String s : tagsNotFound) {
            buf.append(s);
            buf.append(";");
        }
        ParcelableEquipmentSearch search = new ParcelableEquipmentSearch();
        search.setDesc(buf.toString());
        requestDTO.addAttribute("searchEquipment", search);
        asyncTask.execute(requestDTO);
    }


    /**
     * The query type and the event type both follow pickupFlag: pickup sends
     * QUERY_SEND_PICKUP_ITEMS_EVENT with type 2, and delivery sends type 1. This replaces the type
     * 1 that every caller sets.
     */
    private void querySendDeliveryEvent(final ParcelableLoadEvent loadEvent) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        Log.e("MobiDebug", " send delivery event ");
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEND_DELIVERY_ITEMS_EVENT);
        if (pickupFlag) {
            requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEND_PICKUP_ITEMS_EVENT);
            loadEvent.setLoadEventTypeId(2);
        } else {
            loadEvent.setLoadEventTypeId(1);
        }
        requestDTO.addAttribute("loadEvent", loadEvent);
        asyncTask.execute(requestDTO);
    }

    /**
     * Sends the event directly unless the action item names a form (entity id > 0) and forms are
     * not per item. In that case the event is parked in this.loadEvent and the form opens. The
     * LOAD_EVENT_MOBIFORM result adds the filled form id and sends it, and a cancelled form leaves
     * the event unsent.
     */
    private void sendLoadEvent(final ParcelableLoadEvent loadEvent) {
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        Log.e("MobiDebug", " app loadEventMobiformId " + application.getLoadEventMobiformId());
        if (actionItem != null) {
            if ((actionItem.getEntityId() > 0) && !formPerDeliveryItem) {
                this.loadEvent = loadEvent;
                Intent intent = new Intent(this, FormEditActivity.class);
                intent.putExtra("formId", actionItem.getEntityId());
                intent.putExtra("loadEventFormFlag", true);
                startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
            } else {
                querySendDeliveryEvent(loadEvent);
            }
        } else
            querySendDeliveryEvent(loadEvent);
    }


    /**
     * Handles async replies by query type. Each candidate-list branch replaces
     * defaultDeliveryItemList and redraws without starting the scanner. The send-event branch
     * reports the outcome and finishes on success. Only unhandled types reach update. Every path
     * ends by rebuilding the action menu.
     */
    @Override
    public void updateFields(BaseQueryResultsDTO result) {
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        // A null list keeps the previous candidates. A non-null list replaces them with the
        // not-delivered items of all returned work orders, in order.
        if (result.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST) {
            queryResult = result;
            ListQueryResultsDTO queryResultDTO = (ListQueryResultsDTO) result;
            workOrders = queryResultDTO.getList();
            if (workOrders != null) {
                defaultDeliveryItemList = new ArrayList<ParcelableDeliveryItem>();
                for (ParcelableWorkOrder workOrder : workOrders) {
                    if (workOrder.getNotDeliveredItemList() != null)
                        defaultDeliveryItemList.addAll(workOrder.getNotDeliveredItemList());
                }
            }
            updateLoadItemList(false);
        } else if (result.getQueryType() == QueryTypeEnum.QUERY_SEARCH_DELIVERY_ITEM_LIST) {
            queryResult = result;
            ListQueryResultsDTO queryResultDTO = (ListQueryResultsDTO) result;
            List<ParcelableDeliveryItem> deliveryItems = queryResultDTO.getList();
            if (deliveryItems != null) {
                defaultDeliveryItemList = deliveryItems;
            }
            updateLoadItemList(false);
        } else if (result.getQueryType() == QueryTypeEnum.QUERY_GET_UNLOAD_ITEMS) {
            queryResult = result;
            ListQueryResultsDTO queryResultDTO = (ListQueryResultsDTO) result;
            List<ParcelableLoadEventItem> unloadItems = queryResultDTO.getList();
            if (unloadItems != null) {
                defaultDeliveryItemList = new ArrayList<ParcelableDeliveryItem>();
                for (ParcelableLoadEventItem loadEventItem : unloadItems) {
                    if (loadEventItem.getEntityTypeId() == RalmeToEntityType.DELIVERY_ITEM.getId()) {
                        defaultDeliveryItemList.add(loadEventItem.getDeliveryItem());
                    }
                }
            }
            updateLoadItemList(false);
        } else if (result.getQueryType() == QueryTypeEnum.QUERY_GET_LOAD_ITEMS) {
            queryResult = result;
            ListQueryResultsDTO queryResultDTO = (ListQueryResultsDTO) result;
            List<ParcelableLoadEventItem> loadItems = queryResultDTO.getList();
            if (loadItems != null) {
                defaultDeliveryItemList = new ArrayList<ParcelableDeliveryItem>();
                for (ParcelableLoadEventItem loadEventItem : loadItems) {
                    if (loadEventItem.getEntityTypeId() == RalmeToEntityType.DELIVERY_ITEM.getId()) {
                        defaultDeliveryItemList.add(loadEventItem.getDeliveryItem());
                    }
                }
            }
            updateLoadItemList(false);
        } else if (result.getQueryType() == QueryTypeEnum.QUERY_SEARCH_DEFAULT_ASSET_LIST) {
        } else if (result.getQueryType() == QueryTypeEnum.QUERY_SCAN_DELIVERY_ITEM_LIST) {
            queryResult = result;
            ListQueryResultsDTO queryResultDTO = (ListQueryResultsDTO) result;
            List<ParcelableDeliveryItem> deliveryItems = queryResultDTO.getList();
            if (deliveryItems != null && deliveryItems.size() > 0) {
                for (ParcelableDeliveryItem deliveryItem : deliveryItems) {
                    ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(deliveryItem, 0l);
                    Log.e("MobiDebug", "Loading the event " + loadEventItem.getAsset().getName());
                    loadEventItemSet.add(loadEventItem);
                }
            } else {
                tagListNotFound.add(scanContent);
            }
            updateLoadItemList(false);
        } else if (result.getQueryType() == QueryTypeEnum.QUERY_SCAN_MULTIPLE_DELIVERY_ITEM_LIST) {
            queryResult = result;
            tagListNotFound.clear();
            ListQueryResultsDTO queryResultDTO = (ListQueryResultsDTO) result;

            List<ParcelableDeliveryItem> deliveryItems = queryResultDTO.getList();
            Set<String> foundScans = new HashSet<String>();
            if (deliveryItems != null && deliveryItems.size() > 0) {
                for (ParcelableDeliveryItem deliveryItem : deliveryItems) {
                    Log.d("MobiDebug", "tagListNotFound adding " + deliveryItem);
                    ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(deliveryItem, 0l);
                    if (loadEventItem.getScanCode() != null && tagsNotFoundLocally.contains(loadEventItem.getScanCode())) {
                        foundScans.add(loadEventItem.getScanCode());
                    }
                    loadEventItemSet.add(loadEventItem);
                }
            }
            for (String scan : tagsNotFoundLocally) {
                if (!foundScans.contains(scan)) {
                    tagListNotFound.add(scan);
                    Log.d("MobiDebug", "tagListNotFound adding " + scan);
                }
            }
            updateLoadItemList(false);
        } else if (result.getQueryType() == QueryTypeEnum.QUERY_GET_DELIERY_ITEM_CUSTOM_STATUS_LIST) {
            queryResult = result;
            ListQueryResultsDTO queryResultDTO = (ListQueryResultsDTO) result;
            customStatusList = queryResultDTO.getList();
            updateLoadItemList(scanMode);
        } else if (result.getQueryType() == QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS) {
            queryResult = result;
            updateLoadItemList(scanMode);
        } else if (result.getQueryType() == QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH) {
            ObjectQueryResultsDTO objectDTO = (ObjectQueryResultsDTO) result;
            search = (ParcelableWorkOrderSearch) objectDTO.getObj();
        } else if ((result.getQueryType() == QueryTypeEnum.QUERY_SEND_DELIVERY_ITEMS_EVENT) || (result.getQueryType() == QueryTypeEnum.QUERY_SEND_PICKUP_ITEMS_EVENT)) {
            ObjectQueryResultsDTO objectDTO = (ObjectQueryResultsDTO) result;
            if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                if (pickupFlag) {
                    Toast.makeText(this, getResources().getString(R.string.successful_pickup_event_message), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.successful_deliver_event_message), Toast.LENGTH_LONG).show();
                }
                if (actionItem != null) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    intent.putExtra("actionItem", actionItem);
                    if (actionItemResult != null) {
                        ParcelableLoadEvent loadEvent = (ParcelableLoadEvent) objectDTO.getObj();
                        if (loadEvent != null && loadEvent.getLoadEventId() > 0) {
                            actionItemResult.setEntityTypeId(RalmeToEntityType.ASSET_DELIVERY_EVENT.getId());
                            actionItemResult.setEntityId(((ParcelableLoadEvent) objectDTO.getObj()).getLoadEventId());
                            actionItemResult.setTimestamp(System.currentTimeMillis());
                            // 3: completed
                            actionItem.setActionItemStatusId(3);
                            intent.putExtra("actionItemResult", actionItemResult);
                        }
                        Log.e("MobiDebug", "actionItemResult " + actionItemResult.convertToDTO().toJson());
                    } else {
                        Log.e("MobiDebug", "actionItemResult is null");
                    }
                }
                finish();
            } else {
                Toast.makeText(this, getResources().getString(R.string.failed_deliver_event_message), Toast.LENGTH_LONG).show();

            }

        } else {
            update(scanMode);
        }
        // The menu array has seven slots, of which only index 0, the RFID scan, is filled here.
        // The RFID result comes back under SCAN_RFID.
        actionMenuItems = new ActionMenuItem[7];
        actionMenuItems[0] = new ActionMenuItem(getDrawableId("nav_rfid_over", R.drawable.nav_rfid_over),
                PrivateLabelConstantsBO.RFID.getName(),
                R.string.icon_text_rfid_scan, new View.OnClickListener() {
                    public void onClick(View v) {
                        goToRfidReader(SCAN_RFID);
                    }
                });
        createActionMenu();
    }


    /**
     * Attaches the listeners for the search, rapid scan, single scan and list-search icons and for
     * the typed-code box, then draws the list. Each call sets the icon listeners again.
     */
    public void update(boolean scanMode) {
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

        // The product search icon only tells the user that no search exists.
        searchIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Toast.makeText(DeliverDeliveryItemsEventActivity.this, getResources().getString(R.string.no_search_functionality_implemented), Toast.LENGTH_SHORT).show();
            }
        });

        // Starts a rapid scan with an empty batch. Each returned code is appended in
        // onActivityResult until the scanner is cancelled or returns a multi-code result.
        rapidScanIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                rapidScan = true;
                scanContent = "";
                scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
            }
        });


        // A single scan: the result is looked up immediately in onActivityResult.
        scanDeliverIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                rapidScan = false;
                scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
            }
        });

        // Opens the selection panel over searchResultList.
        searchDeliverIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                updateSearchResultList();
            }
        });

        deliverySearchText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                String searchContent = deliverySearchText.getText().toString();
                // This is the minimum trimmed length before a lookup runs: 6 characters normally,
                // 15 when manual selection is disabled. The lookup runs once the text ends with the
                // Enter that closes a typed or wedge-scanned code, so "ABC12" and Enter does
                // nothing, and "ABC123" and Enter is looked up whole, not at its sixth character.
                int searchSize = 6;
                if (!manualScanAvailable) {
                    searchSize = 15;
                }
                // scanLoadItem empties this box after every lookup. The resulting afterTextChanged
                // call sees "" and does nothing, so one typed code is never looked up twice.
                if ((searchContent != null) && searchContent.endsWith("\n") && (searchContent.trim().length() >= searchSize)) {
                    ParcelableDeliveryItem deliveryItem = scanLoadItem(searchContent.trim());
                    // A miss gives an audible notification and a dialog naming the code; no state
                    // changes apart from scanContent.
                    if (deliveryItem == null) {
                        scanContent = searchContent.trim();
                        playWrong();
                        showTagNotFoundDialog(scanContent);
                    } else {
                        // Items that can be partly delivered open the quantity dialog. Other items
                        // are added directly through addCurrentDeliveryItemToList, so no per-item
                        // form opens from typed codes, whereas the camera scan path goes through
                        // addCurrentDeliveryItemToListForm.
                        if (deliveryItem.isCanPartiallyDeliver()) {
                            removeEditDeliveryItemDialog();
                            showDialog(EDIT_DELIVERY_ITEM_DIALOG_ID);
                        } else {
                            addCurrentDeliveryItemToList();
                        }
                    }
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });

        updateLoadItemList(scanMode);
    }

    /**
     * Replaces the main list with the selection panel and redraws every row of searchResultList. A
     * tap toggles a row in searchLoadItemList and redraws the whole panel, and done or cancel
     * returns to the main list through updateLoadItemList.
     */
    public void updateSearchResultList() {
        loadItemListScrollView.setVisibility(View.GONE);
        searchResultScrollView.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.VISIBLE);

        deliverSearchLayout.setVisibility(View.GONE);

        dueDateLayout.setVisibility(View.GONE);

        if (pickupFlag) {
            updateTitle(getResources().getString(R.string.select_delivery_items_for_delivery));
        } else {
            updateTitle(getResources().getString(R.string.select_pickup_items_for_delivery));
        }

        // The panel flag is set before the buttons are wired, and updateLoadItemList clears it
        // again.
        inSearchListPanel = true;
        // Done copies each ticked row into loadEventItemSet, clears the ticks and returns to the
        // main list. With nothing ticked it only shows a toast and the panel stays open.
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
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
                    Toast.makeText(DeliverDeliveryItemsEventActivity.this, getResources().getString(R.string.no_items_found_to_add), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Cancel drops the ticks and returns to the main list without adding anything.
        resultCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                searchLoadItemList.clear();
                updateLoadItemList(false);
            }
        });

        // Each redraw converts the rows afresh. A row counts as ticked when the new conversion
        // equals a stored one, so the highlight depends on ParcelableLoadEventItem's equality, not
        // on object identity.
        searchResultLayout.removeAllViews();
        if (searchResultList != null) {
            Log.e("MobiDebug", "SearchResultList size " + searchResultList.size());
            int i = 0;
            for (final ParcelableDeliveryItem deliveryItem : searchResultList) {
                final ParcelableLoadEventItem loadEventItemAsset = convertToLoadEventItem(deliveryItem, 0l);
                Log.e("MobiDebug", "Creating search result asset view " + deliveryItem.getName());
                boolean editTextRowStyle = searchLoadItemList.contains(loadEventItemAsset);
                View.OnClickListener optionClickListener = new View.OnClickListener() {

                    public void onClick(View v) {
                        if (!searchLoadItemList.contains(loadEventItemAsset)) {
                            searchLoadItemList.add(loadEventItemAsset);
                        } else {
                            searchLoadItemList.remove(loadEventItemAsset);
                        }
                        updateSearchResultList();
                    }

                };
                LoadItemViewUtil.createDeliveryItemView(deliveryItem, searchResultLayout,
                        DeliverDeliveryItemsEventActivity.this, optionClickListener, editTextRowStyle, true, i, loadEventItemAsset, pickupFlag);
                i++;
            }
            // When scanMode is on, the scanner reopens right after the panel is drawn.
            if (scanMode) {
                scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
            }
        }

    }

    /**
     * Shows the main panel and rebuilds its rows. First come loadEventItemSet entries whose item
     * is not a candidate, then every candidate with its quantities and state taken from the set.
     * The done/total counter covers both groups. It also decides whether manual selection is
     * allowed and attaches the load, add and cancel button listeners.
     */
    public void updateLoadItemList(boolean scanMode) {
        loadItemListScrollView.setVisibility(View.VISIBLE);
        searchResultScrollView.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);

        deliverSearchLayout.setVisibility(View.VISIBLE);
        dueDateLayout.setVisibility(View.GONE);

        inSearchListPanel = false;


        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

        // Only the pickup branch relabels the load button, so the label from the layout stays for
        // deliveries.
        if (pickupFlag) {
            updateTitle(getResources().getString(R.string.pickup_event_list_title));
            loadButton.setText(getResources().getString(R.string.button_pickup));
        } else {
            updateTitle(getResources().getString(R.string.delivery_event_list_title));
        }
        // this client may only scan items, manual selection is not allowed
        if (application.getClientId() == 15733L) {
            manualScanAvailable = false;

        } else if ((actionItem != null) && (actionItem.getBooleanOption("manualScanNotAvailable"))) {
            manualScanAvailable = false;

        }

        // With manual selection, pressing load sends the set at once. The event gets the current
        // time, type 1 (replaced by querySendDeliveryEvent), event type 3, the user, all chosen
        // items, the customer, the work order id when a work order exists and the action item's
        // type id. An empty set shows a toast. Without manual selection the summary dialog opens
        // instead.
        loadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (manualScanAvailable) {
                    if (loadEventItemSet != null && !loadEventItemSet.isEmpty()) {
                        ParcelableLoadEvent loadEvent = new ParcelableLoadEvent();
                        loadEvent.setLoadEventDate(System.currentTimeMillis());
                        loadEvent.setLoadEventTypeId(1);
                        loadEvent.setEventTypeId(3);
                        loadEvent.setLoadEventUserId(loadEventUserId);
                        loadEvent.getLoadEventItemList().addAll(loadEventItemSet);
                        loadEvent.setCustomerId(customerId);
                        if (DeliverDeliveryItemsEventActivity.this.workOrder != null) {
                            loadEvent.setWorkOrderId(DeliverDeliveryItemsEventActivity.this.workOrder.getWorkOrderId());
                        }

                        if (actionItem != null) {
                            loadEvent.setActionItemId(actionItem.getTypeActionItemId());
                        }
                        sendLoadEvent(loadEvent);
                    } else {
                        Toast.makeText(DeliverDeliveryItemsEventActivity.this, getResources().getString(R.string.no_load_items_found), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showDialog(SHOW_SUMMARY_DIALOG_ID);
                }

            }
        });

        // The same client id test as above hides the add button; for every other client it is
        // visible.
        if (application.getClientId() == 15733L) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }

        // Opens the add-item screen with the work order id when there is one and the pickup mode.
        // The returned item is handled under ADD_DELIVERY_ITEM_REQUEST.
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(DeliverDeliveryItemsEventActivity.this, AddDeliveryItemActivity.class);
                if (DeliverDeliveryItemsEventActivity.this.workOrder != null) {
                    intent.putExtra("workOrderId", DeliverDeliveryItemsEventActivity.this.workOrder.getWorkOrderId());
                }
                intent.putExtra("pickupFlag", pickupFlag);
                startActivityForResult(intent, ADD_DELIVERY_ITEM_REQUEST);
            }
        });
        // Cancel finishes without setting a result here.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DeliverDeliveryItemsEventActivity.this.finish();
            }
        });


        Log.e("MobiDebug", " In updateLoadItemList showing work order items ");

        loadItemLayout.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Misses are joined with spaces and shortened to 40 characters by
        // StringUtil.shortenString. The line is underlined to look like a link, and tapping it
        // shows the full list in showTagsNotFoundDialog.
        if (this.tagListNotFound != null && !this.tagListNotFound.isEmpty()) {
            tagNotFoundLayout.setVisibility(View.VISIBLE);
            StringBuilder buf = new StringBuilder();
            for (String scan : tagListNotFound) {
                buf.append(scan + " ");
            }
            String content = StringUtil.shortenString(buf.toString(), 40);
            SpannableString spannableString = new SpannableString(content);
            Log.e("MobiDebug", " tagsNotFound content " + content);
            spannableString.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            tagsNotFoundText.setText(spannableString);
            tagsNotFoundText.setMovementMethod(LinkMovementMethod.getInstance());
            tagsNotFoundText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    showTagsNotFoundDialog();
                }
            });
        } else {
            tagNotFoundLayout.setVisibility(View.GONE);
        }


        // Example: the set holds items 5 and 9 and the candidates are 5 and 7. Item 9 gets a row
        // from the set, then 5 and 7 get candidate rows, so each item appears once and the total
        // is 3.
        Set<Long> deliveredItemIds = new HashSet<Long>();
        if (defaultDeliveryItemList != null && defaultDeliveryItemList.size() > 0) {
            for (ParcelableDeliveryItem deliveryItem : defaultDeliveryItemList) {
                deliveredItemIds.add(deliveryItem.getDeliveryItemId());
            }
        }
        int index = 0;
        int totalItems = 0;
        int itemsDelivered = 0;
        if (loadEventItemSet != null) {
            // Only delivery-item entries with an attached item are drawn from the set; other
            // entity types are skipped without a row.
            for (final ParcelableLoadEventItem loadEventItem : loadEventItemSet) {
                Log.e("MobiDebug", "loading event item " + loadEventItem.getEntityTypeId() + " " + loadEventItem.getEntityId());
                if (loadEventItem.getEntityTypeId() == RalmeToEntityType.DELIVERY_ITEM.getId()) {
                    ParcelableDeliveryItem currentDeliveryItem = null;
                    if (loadEventItem.getDeliveryItem() != null) {
                        currentDeliveryItem = loadEventItem.getDeliveryItem();

                    }
                    if (currentDeliveryItem != null && !deliveredItemIds.contains(currentDeliveryItem.getDeliveryItemId())) {
                        final ParcelableDeliveryItem deliveryItem = currentDeliveryItem;
                        // This entry comes from the set itself, so the call returns true and the
                        // row counts as done; it also copies the quantity and serials of any set
                        // entry with the same entity id onto this row.
                        boolean editTextRowStyle = updateLoadEventItem(loadEventItem);
                        // Tapping a row that is already in the set only redraws the list, or warns
                        // when manual selection is off; it never removes the item.
                        View.OnClickListener optionClickListener = new View.OnClickListener() {

                            public void onClick(View v) {
                                if (manualScanAvailable) {
                                    updateLoadItemList(false);
                                } else {
                                    Toast.makeText(DeliverDeliveryItemsEventActivity.this, DeliverDeliveryItemsEventActivity.this.getResources().getText(R.string.please_scan_cannot_do_manual), Toast.LENGTH_LONG).show();
                                }
                            }

                        };
                        // status 3: picked up, status 2: delivered
                        if (editTextRowStyle || (pickupFlag && (loadEventItem.getStatusId() == 3))
                                || (loadEventItem.getStatusId() == 2)) {
                            itemsDelivered++;
                        }
                        totalItems++;

                        LoadItemViewUtil.createDeliveryItemView(deliveryItem, loadItemLayout,
                                DeliverDeliveryItemsEventActivity.this, optionClickListener, true, false, index, loadEventItem, pickupFlag);
                        index++;
                    }
                }
            }
        }

        // Each candidate is converted afresh, then given the quantity and serials of the matching
        // set entry, if there is one. A row counts as done when it is in the set, when its status
        // is 2, or when it is a pickup with status 3.
        if (this.defaultDeliveryItemList != null && defaultDeliveryItemList.size() > 0) {
            for (final ParcelableDeliveryItem deliveryItem : defaultDeliveryItemList) {
                if (deliveryItem != null) {
                    final ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(deliveryItem, 0l);
                    boolean editTextRowStyle = updateLoadEventItem(loadEventItem);
                    View.OnClickListener optionClickListener = new View.OnClickListener() {

                        // The tapped candidate becomes currentDeliveryItem. Items that can be
                        // partly delivered always open the quantity dialog, even with manual
                        // selection off. Other items go through the optional per-item form, and
                        // only when manual selection is allowed.
                        public void onClick(View v) {
                            currentDeliveryItem = deliveryItem;
                            if (currentDeliveryItem.isCanPartiallyDeliver()) {
                                removeEditDeliveryItemDialog();
                                showDialog(EDIT_DELIVERY_ITEM_DIALOG_ID);
                            } else {
                                if (manualScanAvailable) {
                                    addCurrentDeliveryItemToListForm();
                                } else {
                                    Toast.makeText(DeliverDeliveryItemsEventActivity.this, DeliverDeliveryItemsEventActivity.this.getResources().getText(R.string.please_scan_cannot_do_manual), Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                    };
                    if (editTextRowStyle || (pickupFlag && (loadEventItem.getStatusId() == 3))
                            || (loadEventItem.getStatusId() == 2)) {
                        itemsDelivered++;
                    }
                    totalItems++;
                    LoadItemViewUtil.createDeliveryItemView(deliveryItem, loadItemLayout,
                            DeliverDeliveryItemsEventActivity.this, optionClickListener, editTextRowStyle, false, index, loadEventItem, pickupFlag);
                    index++;
                }
            }
        }

        // Example: three rows, two of them done, show " 2 / 3". Delivery and pickup use the same
        // format.
        if (pickupFlag) {
            deliverySummaryText.setText(" " + itemsDelivered + " / " + totalItems);
        } else {
            deliverySummaryText.setText(" " + itemsDelivered + " / " + totalItems);
        }
        // Reopens the scanner after the redraw when scanMode is on.
        if (scanMode) {
            scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
        }
    }

    /**
     * Finds the item in loadEventItemSet by equality, then copies quantity and serials from the
     * set entry with the same entity id; if several share the id, the last in iteration order
     * wins. Returns true only when the item is in the set, and this is what makes the caller draw
     * and count the row as done.
     */
    public boolean updateLoadEventItem(ParcelableLoadEventItem loadEventItem) {
        boolean editTextRowStyle = false;
        if (loadEventItemSet.contains(loadEventItem)) {
            for (ParcelableLoadEventItem loadItem : loadEventItemSet) {
                if (loadItem.getEntityId() == loadEventItem.getEntityId()) {
                    loadEventItem.setQty(loadItem.getQty());
                    loadEventItem.setSerialNumbers(loadItem.getSerialNumbers());
                }
            }
            editTextRowStyle = true;
        }
        return editTextRowStyle;
    }

    /**
     * The barcode tag is used as scan id and serial number before the serial number; with neither,
     * no scan id is set. The quantity is fixed at 1 and the entity type is asset.
     */
    private ParcelableLoadEventItem convertToLoadEventItem(ParcelableInstalledProduct asset, long workOderId) {
        ParcelableLoadEventItem loadItem = new ParcelableLoadEventItem();
        loadItem.setEntityId(asset.getInstalledProductId());
        loadItem.setWorkOrderId(workOderId);
        loadItem.setEntityTypeId(RalmeToEntityType.ASSET.getId());
        if ((asset.getBarcodeTag() != null) && !asset.getBarcodeTag().isEmpty()) {
            loadItem.setScanId(asset.getBarcodeTag());
            loadItem.setSerialNumbers(asset.getBarcodeTag());
        } else if ((asset.getSerialNumber() != null) && !asset.getSerialNumber().isEmpty()) {
            loadItem.setScanId(asset.getSerialNumber());
            loadItem.setSerialNumbers(asset.getSerialNumber());
        }
        loadItem.setAsset(asset);
        loadItem.setQty(1);
        return loadItem;
    }

    /**
     * Example with quantity 10 and 4 delivered: status 3 gives quantity 4 and the delivered
     * serials, while status 1 gives quantity 10 and all serials. Pickup mode does the same with
     * the pickup status and the picked-up fields, and the pickup status replaces the status copied
     * just before. Every caller in this class passes 0 as the work order id.
     */
    private ParcelableLoadEventItem convertToLoadEventItem(ParcelableDeliveryItem deliveryItem, long workOrderId) {
        ParcelableLoadEventItem deliveryEventItem = new ParcelableLoadEventItem();
        deliveryEventItem.setEntityId(deliveryItem.getDeliveryItemId());
        deliveryEventItem.setWorkOrderId(workOrderId);
        deliveryEventItem.setEntityTypeId(RalmeToEntityType.DELIVERY_ITEM.getId());
        deliveryEventItem.setStatusId(deliveryItem.getStatusId());
        deliveryEventItem.setCustomStatusId(deliveryItem.getCustomStatusId());
        if (pickupFlag) {
            deliveryEventItem.setStatusId(deliveryItem.getPickupStatusId());
            if (deliveryItem.getPickupStatusId() == 3) {
                deliveryEventItem.setSerialNumbers(deliveryItem.getSerialNumbersPickedUp());
                deliveryEventItem.setQty(deliveryItem.getQuantityPickedUp());
            } else if (deliveryItem.getPickupStatusId() == 2) {
                deliveryEventItem.setSerialNumbers(deliveryItem.getSerialNumbersPickedUp());
                deliveryEventItem.setQty(deliveryItem.getQuantityPickedUp());
            } else {
                deliveryEventItem.setSerialNumbers(deliveryItem.getSerialNumbersTotal());
                deliveryEventItem.setQty(deliveryItem.getQuantity());
            }
        } else {
            if (deliveryItem.getStatusId() == 2) {
                deliveryEventItem.setSerialNumbers(deliveryItem.getSerialNumbersDelivered());
                deliveryEventItem.setQty(deliveryItem.getQuantityDelivered());
            } else if (deliveryItem.getStatusId() == 3) {
                deliveryEventItem.setSerialNumbers(deliveryItem.getSerialNumbersDelivered());
                deliveryEventItem.setQty(deliveryItem.getQuantityDelivered());
            } else {
                deliveryEventItem.setSerialNumbers(deliveryItem.getSerialNumbersTotal());
                deliveryEventItem.setQty(deliveryItem.getQuantity());
            }
        }

        deliveryEventItem.setDeliveryItem(deliveryItem);
        return deliveryEventItem;
    }

    /**
     * A work order part becomes a product entry with quantity 1, keyed by its product id.
     */
    private ParcelableLoadEventItem convertToLoadEventItem(ParcelableWorkOrderPart workOrderPart, long workOderId) {
        ParcelableLoadEventItem deliveryItem = new ParcelableLoadEventItem();
        deliveryItem.setEntityId(workOrderPart.getProductId());
        deliveryItem.setWorkOrderId(workOderId);
        deliveryItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
        deliveryItem.setQty(1);
        return deliveryItem;
    }

    /**
     * A product becomes an entry without quantity or work order id.
     */
    private ParcelableLoadEventItem convertToLoadEventItem(ParcelableProduct product) {
        ParcelableLoadEventItem deliveryItem = new ParcelableLoadEventItem();
        deliveryItem.setEntityId(product.getProductId());
        deliveryItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
        return deliveryItem;
    }

    /**
     * The reply carries the recipients under QUERY_GET_RECIPIENTS.
     */
    private void getUserList() {
        BaseAsyncTask recipientAsyncTask = new BaseAsyncTask(DeliverDeliveryItemsEventActivity.this);
        BaseQueryRequestDTO recipientRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
        recipientAsyncTask.execute(recipientRequest);
    }


    /**
     * Sends the item together with its work order, without a progress dialog. The matching branch
     * in updateFields only redraws the list.
     */
    protected void updateDeliveryItem(ParcelableDeliveryItem deliveyItem, ParcelableWorkOrder workOrder) {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS);
        queryRequest.addAttribute("workOrder", workOrder);
        queryRequest.addAttribute("deliveryItem", deliveyItem);
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setShowProgressDialog(false);
        asyncTask.execute(queryRequest);
    }


    /**
     * removeDialog discards the cached dialog, so the next showDialog calls onCreateDialog again
     * and reads the current item. Without it the dialog of the first item would be shown again.
     */
    public void removeEditDeliveryItemDialog() {
        removeDialog(EDIT_DELIVERY_ITEM_DIALOG_ID);
    }

    /**
     * Dropping the cached summary makes the next opening recount the set.
     */
    public void removeDeliveryItemSummaryDialog() {
        removeDialog(SHOW_SUMMARY_DIALOG_ID);
    }


    public void removeLoadItemDialog() {
        removeDialog(PRODUCT_ADD_QTY_DIALOG_ID);
    }

    /**
     * Adds one full-width table row with a single weighted text cell styled as a property header.
     */
    private void addHeaderRow(String headerName, TableLayout table, Context context) {
        TableRow headerRow = new TableRow(context);
        TableLayout.LayoutParams rowLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        rowLayoutParams.setMargins(2, 2, 10, 2);
        headerRow.setLayoutParams(rowLayoutParams);

        TextView headerText = new TextView(context);
        TableRow.LayoutParams textViewlayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1);

        headerText.setLayoutParams(textViewlayoutParams);
        headerText.setText(headerName);
        headerText.setTextAppearance(context, R.style.propertyHeaderAppearance);

        headerRow.addView(headerText);
        table.addView(headerRow);
    }

    /**
     * Adds a check box (20% of the width) and a label (80%). The box is kept in
     * allSerialNmbersChecked.
     */
    private void addSelectAllRow(String headerName, TableLayout table, Context context) {
        TableRow headerRow = new TableRow(context);
        TableLayout.LayoutParams rowLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        rowLayoutParams.setMargins(2, 2, 10, 2);
        headerRow.setLayoutParams(rowLayoutParams);

        CheckBox selectAllCheck = new CheckBox(context);
        TableRow.LayoutParams checkLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f);

        selectAllCheck.setLayoutParams(checkLayoutParams);

        headerRow.addView(selectAllCheck);

        this.allSerialNmbersChecked = selectAllCheck;

        TextView selectAllName = new TextView(context);
        TableRow.LayoutParams textViewlayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f);

        selectAllName.setLayoutParams(textViewlayoutParams);
        selectAllName.setText(headerName);

        headerRow.addView(selectAllName);
        table.addView(headerRow);
    }

    /**
     * The listener is attached before the box is pre-ticked, so pre-ticked serials are also added
     * to selectedSerialNumbers. Pre-ticking is a substring test: "12" is ticked when
     * serialNumbersDelivered is "A123;B4".
     */
    private void addSerialNumberCheckRow(final String serialNumberName, TableLayout table, Context context, String serialNumbersDelivered) {
        TableRow headerRow = new TableRow(context);
        TableLayout.LayoutParams rowLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        rowLayoutParams.setMargins(2, 2, 10, 2);
        headerRow.setLayoutParams(rowLayoutParams);

        CheckBox selectAllCheck = new CheckBox(context);
        TableRow.LayoutParams checkLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f);

        selectAllCheck.setLayoutParams(checkLayoutParams);

        headerRow.addView(selectAllCheck);

        selectAllCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    selectedSerialNumbers.add(serialNumberName);
                } else {
                    if (selectedSerialNumbers.contains(serialNumberName)) {
                        selectedSerialNumbers.remove(serialNumberName);
                    }
                }
            }
        });

        if (serialNumbersDelivered.contains(serialNumberName)) {
            selectAllCheck.setChecked(true);
        }

        this.serialNumberCheckBoxList.add(selectAllCheck);

        TextView serialNumberText = new TextView(context);
        TableRow.LayoutParams textViewlayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f);

        serialNumberText.setLayoutParams(textViewlayoutParams);
        serialNumberText.setText(serialNumberName);

        headerRow.addView(serialNumberText);
        table.addView(headerRow);
    }


    /*
     * Recieve the result from a previous call to
     * startActivityForResult(Intent, int).
     *
     * @param requestCode The integer request code originally supplied to startActivityForResult(), allowing you to identify who this result came from.
     * @param resultCode The integer result code returned by the child activity through its setResult().
     * @param data An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code has its own branch below. For the scan and RFID codes, a result other
        // than RESULT_OK has a branch of its own; for the others it leaves the state untouched.
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        // Finishes the path started in sendLoadEvent. The filled form id is attached to the parked
        // event, which is then sent. A cancelled form sends nothing, and pressing load again opens
        // the form again.
        if (requestCode == LOAD_EVENT_MOBIFORM) {
            if (resultCode == RESULT_OK) {
                if (data.getExtras() != null) {
                    long formId = data.getLongExtra("filledFormId", 0l);
                    if (loadEvent != null) {
                        loadEvent.setFilledFormId(formId);
                        querySendDeliveryEvent(loadEvent);
                    }
                }
            }
        } else if (requestCode == DELIVERY_ITEM_FORM) {
            if (resultCode == RESULT_OK) {
                if (data.getExtras() != null) {
                    long formId = data.getLongExtra("filledFormId", 0l);
                    if (currentDeliveryItem != null) {
                        currentDeliveryItem.setFilledFormId(formId);
                        addCurrentDeliveryItemToList();
                    } else {
                        ParcelableDeliveryItem deliveryItem = data.getParcelableExtra("deliveryItem");
                        if (deliveryItem != null) {
                            deliveryItem.setFilledFormId(formId);
                            Log.e("MobiDebug", " deliveryItem  after form " + deliveryItem.convertToDTO().toJson());
                            addDeliveryItemToList(deliveryItem);
                        }
                    }
                }
            }
        } else if (requestCode == ADD_DELIVERY_ITEM_REQUEST) {
            if (resultCode == RESULT_OK) {
                ParcelableDeliveryItem deliveryItem = data.getParcelableExtra("deliveryItem");
                if (deliveryItem != null) {
                    if (defaultDeliveryItemList != null) {
                        defaultDeliveryItemList.add(deliveryItem);
                    }
                    currentDeliveryItem = deliveryItem;
                    addCurrentDeliveryItemToListForm();
                } else
                    Toast.makeText(this, getResources().getString(R.string.failed_to_add_delivery_item), Toast.LENGTH_SHORT).show();

            }
        } else if (requestCode == SCAN_DELIVERY_ITEMS_REQUESTCODE) {
            if (resultCode == RESULT_OK) {
                String contents = data.getStringExtra("SCAN_RESULT");
                String format = data.getStringExtra("SCAN_RESULT_FORMAT");
                Log.e("MobiDebug", "scan content " + contents);
                if ((contents != null) && (contents.trim().length() > 0)) {
                    // In rapid mode a result with no ';' after its first character is one code. It
                    // is appended ("A1" turns "" into "A1;") and the scanner reopens. A result
                    // such as "A1;B2" is a batch: it is matched locally, redrawn, and its misses
                    // are sent to the server.
                    if (rapidScan) {
                        if (contents.indexOf(";") <= 0) {
                            scanContent += contents + ";";
                            Log.e("MobiDebug", "single scan item found " + contents);
                            scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
                        } else {
                            Log.e("MobiDebug", "multiple scan contents found " + contents);
                            Set<String> tagsNotFound = scanLoadMultiple(contents);
                            updateLoadItemList(false);
                            if (tagsNotFound != null && !tagsNotFound.isEmpty()) {
                                this.tagsNotFoundLocally = tagsNotFound;
                                scanMultipleTagsFromServer(tagsNotFound);
                            }
                        }
                    } else {
                        // In single mode the code is looked up at once. A miss alerts and shows a
                        // dialog, a partly deliverable match opens the quantity dialog, and any
                        // other match goes through the optional per-item form.
                        ParcelableDeliveryItem deliveryItem = scanLoadItem(contents);
                        if (deliveryItem == null) {
                            scanContent = contents;
                            playWrong();
                            showTagNotFoundDialog(scanContent);

                        } else {
                            if (deliveryItem.isCanPartiallyDeliver()) {
                                this.removeEditDeliveryItemDialog();
                                this.showDialog(EDIT_DELIVERY_ITEM_DIALOG_ID);
                            } else {
                                addCurrentDeliveryItemToListForm();
                            }
                        }
                        scanContent = contents;
                    }
                }
            } else { //Cancel
                if (rapidScan && (scanContent.trim().length() > 0)) {
                    Set<String> tagsNotFound = scanLoadMultiple(scanContent);
                    updateLoadItemList(false);
                    if (tagsNotFound != null && !tagsNotFound.isEmpty()) {
                        this.tagsNotFoundLocally = tagsNotFound;
                        scanMultipleTagsFromServer(tagsNotFound);
                    }
                } else {
                    Log.e("MobiDebug", "No scan content found. Click on search icon  to search");
                }
                scanMode = false;
            }
        } else if (requestCode == SCAN_RFID) {
            // RFID tag ids are joined into the same ';' batch format as a rapid scan. A null list
            // does nothing, and any other result only clears scanMode.
            if (resultCode == RESULT_OK && data.hasExtra("rfidTagList")) {
                ArrayList<ParcelableRfidTag> rfidTagList = data.<ParcelableRfidTag>getParcelableArrayListExtra("rfidTagList");
                StringBuilder buf = new StringBuilder();
                if (rfidTagList != null) {
                    for (ParcelableRfidTag rfidTag : rfidTagList) {
                        buf.append(rfidTag.getTagId() + ";");
                    }
                    Set<String> tagsNotFound = scanLoadMultiple(buf.toString());
                    updateLoadItemList(false);
                    if (tagsNotFound != null && !tagsNotFound.isEmpty()) {
                        this.tagsNotFoundLocally = tagsNotFound;
                        scanMultipleTagsFromServer(tagsNotFound);
                    }
                }
            } else {
                scanMode = false;
            }
        }
    }

    /**
     * split drops trailing empty strings, so "A1;B2;" becomes [A1, B2]. Each piece is matched
     * against the candidates, and the pieces with no match are returned for the server lookup.
     * Null or blank input returns an empty set.
     */
    public Set<String> scanLoadMultiple(String contents) {
        Set<String> tagsNotFound = new HashSet<String>();
        if (contents != null && (contents.trim().length() > 0)) {
            String[] strArray = contents.split(";");
            if (strArray != null && strArray.length > 0) {
                for (String content : strArray) {
                    boolean found = scanMultuipLeLoadItem(content);
                    if (!found) {
                        tagsNotFound.add(content);
                    }
                }
            }

        }
        return tagsNotFound;
    }

    /**
     * Plays a sound bundled with the app. Any failure to create or start the player is ignored.
     */
    public void playContinue() {
        try {
            String URLStr = "android.resource://" + getPackageName() + "/raw/emergency_sound";
            MediaPlayer.create(getApplicationContext(), Uri.parse(URLStr)).start();
        } catch (Exception e) {

        }
    }

    /**
     * Signals a missed scan with a high-priority notification using the alarm sound. Tapping it
     * reopens this screen at the top of the task with the work order and action item. Notification
     * id 0 means each miss replaces the previous one. Android requires a mutability flag on
     * pending intents in recent versions, and FLAG_ONE_SHOT allows the intent to be used once.
     */
    public void playWrong() {
        String title = this.getResources().getString(R.string.delivery_item_not_found);
        Intent notifyIntent = new Intent(this, DeliverDeliveryItemsEventActivity.class);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notifyIntent.putExtra("workOrder", this.workOrder);
        notifyIntent.putExtra("actionItem", actionItem);
        int PENDING_REQUEST = 0;
        PendingIntent pendingIntent = PendingIntent
                .getActivity(this, PENDING_REQUEST,
                        notifyIntent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "ralmeto")
                        .setSmallIcon(R.drawable.mobi_icon_80x80)
                        .setContentTitle(title)
                        .setContentText(title)
                        .setSound(Settings.System.DEFAULT_ALARM_ALERT_URI, AudioManager.STREAM_NOTIFICATION)
                        .setAutoCancel(true)
                        .setColor(getResources().getColor(R.color.IndianRed))
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(pendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O on, a notification only shows through a channel, so the channel is
        // created, or updated, with the alarm sound before notify is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mChannel = new NotificationChannel(
                    "ralmeto",
                    "Example Scan",
                    NotificationManager.IMPORTANCE_HIGH);

            AudioAttributes att = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            mChannel.setSound(Settings.System.DEFAULT_ALARM_ALERT_URI, att);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
        if (mNotificationManager != null) {
            mNotificationManager.notify(0, mBuilder.build());
        }
    }


    /**
     * Substring test against each candidate's full serial list. One code can match several items:
     * "12" matches both "A12;B3" and "123". Each match is added with its full quantity and status
     * 2. Returns whether at least one candidate matched.
     */
    public boolean scanMultuipLeLoadItem(String scanContent) {
        Log.e("MobiDebug", "scan content " + scanContent);
        boolean itemFound = false;
        if ((scanContent != null) && (scanContent.trim().length() > 0)) {
            if (defaultDeliveryItemList != null) {
                for (ParcelableDeliveryItem deliveryItem : defaultDeliveryItemList) {
                    if (deliveryItem.getSerialNumbersTotal().contains(scanContent)) {
                        itemFound = true;
                        ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(deliveryItem, 0l);
                        loadEventItem.setQty(deliveryItem.getQuantity());
                        loadEventItem.setStatusId(2);
                        loadEventItemSet.add(loadEventItem);
                    }
                }
            }
        }
        return itemFound;
    }

    /**
     * A candidate matches when its serial list contains the code or equals it ignoring case, or
     * when its name equals the code ignoring case. The last match in list order wins and becomes
     * currentDeliveryItem. Both text boxes are cleared whether or not a match is found, and null
     * is returned when nothing matches.
     */
    public ParcelableDeliveryItem scanLoadItem(String scanContent) {
        Log.e("MobiDebug", "scan content " + scanContent);
        ParcelableDeliveryItem deliveryItem = null;
        if ((scanContent != null) && (scanContent.trim().length() > 0)) {
            if (defaultDeliveryItemList != null) {
                for (ParcelableDeliveryItem deliveryItemParcelable : defaultDeliveryItemList) {
                    if ((deliveryItemParcelable.getSerialNumbersTotal() != null && deliveryItemParcelable.getSerialNumbersTotal().contains(scanContent))
                            || (scanContent.equalsIgnoreCase(deliveryItemParcelable.getSerialNumbersTotal()))
                            || (scanContent.equalsIgnoreCase(deliveryItemParcelable.getName()))) {
                        deliveryItem = deliveryItemParcelable;
                        currentDeliveryItem = deliveryItem;

                    }
                }
            }

        }
        deliverySearchText.setText("");
        searchText.setText("");
        return deliveryItem;
    }

    /**
     * The message embeds the scanned code. Both handlers do nothing, so any button only closes the
     * dialog.
     */
    protected void showTagNotFoundDialog(String scan) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.delivery_item_tag_not_found));
        builder.setMessage(getResources().getString(R.string.delivery_tag_not_part_of_this_workorder, scan));
        builder.setAdapter(adapter, new TagsDialogButtonClickHandler()).setPositiveButton(getResources().getString(R.string.general_cancel),
                new TagsDialogButtonClickHandler()).create();
        builder.show();
    }

    /**
     * Lists every code in tagListNotFound, numbered from 1 in set order. The dialog is for display
     * only.
     */
    protected void showTagsNotFoundDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.tags_not_found));
        ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        if (this.tagListNotFound != null) {
            int index = 1;
            for (String scan : this.tagListNotFound) {
                adapter.add(new AdapterItem(index, scan));
                index++;
            }
        }
        builder.setAdapter(adapter, new TagsDialogButtonClickHandler()).setPositiveButton(getResources().getString(R.string.general_cancel),
                new TagsDialogButtonClickHandler()).create();
        builder.show();
    }

    /**
     * Groups loadEventItemSet by display name: the item name, else the product name, else "". Each
     * line shows loaded over total quantity. Example: two "Chair" items with totals 4 and 2 and
     * loaded 4 and 1 give "Chair 5/6" after roundTo3Decimals. Pressing deliver builds the same
     * event as the load button and sends it.
     */
    protected void showDeliverySummayDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.delivery_summary));
        ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
        adapter.setDropDownViewResource(R.layout.mobi_list_item);

        Map<String, Pair<Double, Double>> deliveryItemNames = new HashMap<String, Pair<Double, Double>>();

        for (ParcelableLoadEventItem loadEventItem : loadEventItemSet) {
            ParcelableDeliveryItem deliveryItem = loadEventItem.getDeliveryItem();
            if (deliveryItem != null) {
                ParcelableProduct product = deliveryItem.getProduct();
                String deliveryItemName = "";
                if (product != null && product.getName() != null && !product.getName().isEmpty()) {
                    deliveryItemName = product.getName();
                }
                if (deliveryItem.getName() != null && !deliveryItem.getName().isEmpty()) {
                    deliveryItemName = deliveryItem.getName();
                }
                double totalDeliveryItemQty = deliveryItem.getQuantity();
                double deliveredDeliveryItemQty = loadEventItem.getQty();
                Pair<Double, Double> pair = new Pair<Double, Double>();
                if (deliveryItemNames.containsKey(deliveryItemName)) {
                    pair = deliveryItemNames.get(deliveryItemName);
                    totalDeliveryItemQty = pair.getFirst() + deliveryItem.getQuantity();
                    deliveredDeliveryItemQty = pair.getSecond() + loadEventItem.getQty();
                }
                pair.setFirst(totalDeliveryItemQty);
                pair.setSecond(deliveredDeliveryItemQty);
                deliveryItemNames.put(deliveryItemName, pair);

            }

        }

        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        int index = 1;
        for (String deliveryItemName : deliveryItemNames.keySet()) {
            Pair<Double, Double> pair = deliveryItemNames.get(deliveryItemName);
            String itemLine = deliveryItemName + " " + StringUtil.roundTo3Decimals(pair.getSecond())
                    + "/" + StringUtil.roundTo3Decimals(pair.getFirst());
            AdapterItem deiveryItem = new AdapterItem(index, itemLine);
            adapter.add(deiveryItem);
            index++;
        }
        builder.setAdapter(adapter, new TagsDialogButtonClickHandler()).setNegativeButton(getResources().getString(R.string.general_cancel),
                new TagsDialogButtonClickHandler()).create();

        builder.setPositiveButton(getResources().getString(R.string.icon_text_deliver), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                ParcelableLoadEvent loadEvent = new ParcelableLoadEvent();
                loadEvent.setLoadEventDate(System.currentTimeMillis());
                loadEvent.setLoadEventTypeId(1);
                loadEvent.setEventTypeId(3);
                loadEvent.setLoadEventUserId(loadEventUserId);
                loadEvent.getLoadEventItemList().addAll(loadEventItemSet);
                loadEvent.setCustomerId(customerId);
                if (DeliverDeliveryItemsEventActivity.this.workOrder != null) {
                    loadEvent.setWorkOrderId(DeliverDeliveryItemsEventActivity.this.workOrder.getWorkOrderId());
                }

                if (actionItem != null) {
                    loadEvent.setActionItemId(actionItem.getTypeActionItemId());
                }
                sendLoadEvent(loadEvent);

            }
        });
        builder.show();

    }


    /**
     * Creates the edit delivery item and delivery summary dialogs
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        String isoCurrencyCode = application.getIsoCurrencyCode();
        Dialog dialog = null;
        // Example: a 1080×1920 display gives a 925×1280 dialog, from integer 6/7 of the width and
        // 4/6 of the height.
        if (id == EDIT_DELIVERY_ITEM_DIALOG_ID) {
            dialog = new Dialog(this, R.style.deliveryDlgTheme);
            dialog.setContentView(R.layout.delivery_item_edit_dialog);

            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            int newWidth = width * 6 / 7;
            int newHeight = height * 4 / 6;
            dialog.getWindow().setLayout(newWidth, newHeight);

            final TextView deliveryItemName = (TextView) dialog.findViewById(R.id.delivery_item_name);
            final TextView deliveryItemDesc = (TextView) dialog.findViewById(R.id.delivery_item_desc);
            final TableRow deliveryItemDescRow = (TableRow) dialog.findViewById(R.id.delivery_item_desc_row);

            final EditText deliveryItemQty = (EditText) dialog.findViewById(R.id.delivery_item_qty);
            final TableRow deliveredQtyRow = (TableRow) dialog.findViewById(R.id.delivered_qty_row);

            final Spinner deliveryTypeSpinner = (Spinner) dialog.findViewById(R.id.delivery_type_spinner);


            TextView deliveredQtyText = (TextView) dialog.findViewById(R.id.delivery_qty);

            final EditText serialNumbersNo = (EditText) dialog.findViewById(R.id.serial_numbers);
            TextView uomName = (TextView) dialog.findViewById(R.id.delivered_uom_name);

            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.multiline_spinner_item);
            adapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);

            // Without custom statuses the spinner holds the ids 0, 1 and 2, which the save handler
            // maps to statuses 2, 3 and 1. When an item is present, the status checks below reset
            // the spinner position in every case, replacing the choice made here.
            long statusId = actionItem.getLongOption("DeliveryItemCompletionStatus", 0l);

            int selectionIndex = 0;
            if (customStatusList != null && !customStatusList.isEmpty()) {
                int index = 0;
                for (ParcelableIdName customStatus : customStatusList) {
                    AdapterItem statusSpinnerItem = new AdapterItem(customStatus.getId(), customStatus.getName());
                    adapter.add(statusSpinnerItem);
                    index++;
                    if (statusId == customStatus.getId()) {
                        selectionIndex = index;
                    }
                }
            } else {
                AdapterItem statusSpinnerItem = new AdapterItem(0, this.getResources().getString(R.string.complete_delivery));
                adapter.add(statusSpinnerItem);
                statusSpinnerItem = new AdapterItem(1, this.getResources().getString(R.string.partial_delivery));
                adapter.add(statusSpinnerItem);
                statusSpinnerItem = new AdapterItem(2, this.getResources().getString(R.string.no_delivery));
                adapter.add(statusSpinnerItem);
            }
            deliveryTypeSpinner.setAdapter(adapter);
            deliveryTypeSpinner.setSelection(selectionIndex);

            deliveryItemQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);


            // The fields and buttons are only set up when an item is current. Otherwise the dialog
            // shows its empty layout, and its buttons have no listeners.
            if (currentDeliveryItem != null) {
                // Items with a positive getGeId show short text, or failing that the value of
                // getGeName; long text, when present, replaces either. Other items show their
                // name, plus a description row when there is a description.
                if (currentDeliveryItem.getGeId() > 0) {
                    if ((currentDeliveryItem.getShortText() != null) && (currentDeliveryItem.getShortText().length() > 0)) {
                        deliveryItemName.setText(currentDeliveryItem.getShortText());
                    } else if ((currentDeliveryItem.getName() != null) && (currentDeliveryItem.getName().length() > 0)) {
                        deliveryItemName.setText(currentDeliveryItem.getGeName());
                    }
                    if ((currentDeliveryItem.getLongText() != null) && (currentDeliveryItem.getLongText().length() > 0)) {
                        deliveryItemName.setText(currentDeliveryItem.getLongText());
                    }
                } else {
                    if ((currentDeliveryItem.getDesc() != null) && (currentDeliveryItem.getDesc().length() > 0)) {
                        deliveryItemDescRow.setVisibility(View.VISIBLE);
                        deliveryItemDesc.setText(currentDeliveryItem.getDesc());
                    }
                    deliveryItemName.setText(currentDeliveryItem.getName());
                }

                // The total quantity is shown read-only. The editable field starts at the
                // delivered quantity when it is positive and at the total otherwise.
                deliveredQtyText.setText(currentDeliveryItem.getQuantity() + "");
                if (currentDeliveryItem.getQuantityDelivered() > 0) {
                    deliveryItemQty.setText(currentDeliveryItem.getQuantityDelivered() + "");
                } else {
                    deliveryItemQty.setText(currentDeliveryItem.getQuantity() + "");
                }
                // Serials cannot be edited. The delivered serials are shown in preference to the
                // full serial list.
                serialNumbersNo.setEnabled(false);
                if (currentDeliveryItem.getSerialNumbersDelivered() != null && !currentDeliveryItem.getSerialNumbersDelivered().isEmpty()) {
                    serialNumbersNo.setText(currentDeliveryItem.getSerialNumbersDelivered());
                } else if (currentDeliveryItem.getSerialNumbersTotal() != null && !currentDeliveryItem.getSerialNumbersTotal().isEmpty()) {
                    serialNumbersNo.setText(currentDeliveryItem.getSerialNumbersTotal());
                }

                Log.e("MobiDebug", "UomName for delivery item " + currentDeliveryItem.getUomName());
                if (currentDeliveryItem.getUomName() != null && !currentDeliveryItem.getUomName().isEmpty()) {
                    uomName.setText(currentDeliveryItem.getUomName());
                }

                // status 2: delivered, status 3: partially delivered
                if (currentDeliveryItem.getStatusId() == 2) {
                    deliveryTypeSpinner.setSelection(0);
                } else if (currentDeliveryItem.getStatusId() == 3) {
                    deliveryTypeSpinner.setSelection(1);
                } else {
                    deliveryTypeSpinner.setSelection(0);
                }
                // The quantity can only be typed after the second spinner entry is chosen.
                deliveryItemQty.setEnabled(false);


                // Positions, not ids, drive the quantity field. With custom statuses, the first
                // three statuses in list order get these same full, editable and zero behaviours.
                deliveryTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) { //Complete Delivery - Set full quantity
                            deliveryItemQty.setText(currentDeliveryItem.getQuantity() + "");
                            deliveryItemQty.setEnabled(false);

                        } else if (position == 1) {
                            deliveryItemQty.setEnabled(true);
                        } else if (position == 2) { //No Delivery - default quantity to zero
                            deliveryItemQty.setText("0");
                            deliveryItemQty.setEnabled(false);

                        }
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                Button cancelButton = (Button) dialog.findViewById(R.id.delivery_item_cancel);

                Button saveButton = (Button) dialog.findViewById(R.id.delivery_item_save);
                // Example with the fixed choices, a total of 10, partial chosen and 4 typed: the
                // item gets status 3 and 4 delivered, and the load entry gets quantity 4 and
                // status 3. With the complete choice the item keeps its earlier delivered
                // quantity, while the load entry takes the field value. Text that cannot be parsed
                // falls back to 0.0 in StringUtil.getDoubleValue.
                saveButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        final ParcelableDeliveryItem deliveryItem = currentDeliveryItem;
                        AdapterItem adapterItem = (AdapterItem) deliveryTypeSpinner.getSelectedItem();

                        // A custom status is matched by id with the selected spinner entry, and
                        // only the matching status writes the name, id and typed quantity.
                        if (customStatusList != null && customStatusList.size() > 0) {
                            for (ParcelableIdName customStatus : customStatusList) {
                                if (customStatus.getId() == adapterItem.getId()) {
                                    deliveryItem.setCustomStatusId(customStatus.getId());
                                    deliveryItem.setCustomStatus(customStatus.getName());
                                    deliveryItem.setQuantityDelivered(StringUtil.getDoubleValue(deliveryItemQty.getText().toString(), 0.0d));
                                }
                            }
                        } else {
                            if (adapterItem.getId() == 0l) {
                                deliveryItem.setStatusId(2);
                                deliveryItem.setQuantityDelivered(currentDeliveryItem.getQuantityDelivered());
                            } else if (adapterItem.getId() == 1l) {
                                deliveryItem.setStatusId(3);
                                deliveryItem.setQuantityDelivered(StringUtil.getDoubleValue(deliveryItemQty.getText().toString(), 0.0d));
                            } else {
                                deliveryItem.setStatusId(1);
                                deliveryItem.setQuantityDelivered(0);

                            }
                        }

                        deliveryItem.setSerialNumbersDelivered(serialNumbersNo.getText().toString());
                        // The dialog is dropped before the redraw, so the next opening rebuilds it
                        // for whichever item is current then.
                        removeEditDeliveryItemDialog();

                        final ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(currentDeliveryItem, 0l);
                        loadEventItem.setQty(StringUtil.getDoubleValue(deliveryItemQty.getText().toString(), 0.0d));
                        loadEventItem.setSerialNumbers(serialNumbersNo.getText().toString());
                        loadEventItem.setStatusId(deliveryItem.getStatusId());
                        loadEventItemSet.add(loadEventItem);
                        updateLoadItemList(false);

                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        removeEditDeliveryItemDialog();
                    }
                });

            }
        } else if (id == SHOW_SUMMARY_DIALOG_ID) {
            dialog = new Dialog(this, R.style.deliveryDlgTheme);

            dialog.setContentView(R.layout.delivery_item_summary_dialog);

            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            int newWidth = width * 6 / 7;
            int newHeight = height * 4 / 6;
            dialog.getWindow().setLayout(newWidth, newHeight);

            TableLayout deliveredItemSummaryTable = (TableLayout) dialog.findViewById(R.id.delivery_item_summary_table);
            Set<Long> deliveredSet = new HashSet<Long>();
            Map<String, Pair<Double, Double>> deliveryItemNameMap = new HashMap<String, Pair<Double, Double>>();
            Map<String, Pair<Integer, Integer>> deliveryItemStatusMap = new HashMap<String, Pair<Integer, Integer>>();
            double totalQty = 0.0d;
            double totalDeliveredQty = 0.0d;
            int countDeliveredItems = 0;
            int totalDeliveryItemCount = 0;

            // Names are chosen as in the simpler summary: the item name wins over the product
            // name, and the fallback is "".
            for (ParcelableLoadEventItem loadEventItem : loadEventItemSet) {
                ParcelableDeliveryItem deliveryItem = loadEventItem.getDeliveryItem();
                if (deliveryItem != null) {
                    ParcelableProduct product = deliveryItem.getProduct();
                    deliveredSet.add(deliveryItem.getDeliveryItemId());
                    String deliveryItemName = "";
                    if (product != null && product.getName() != null && !product.getName().isEmpty()) {
                        deliveryItemName = product.getName();
                    }
                    if (deliveryItem.getName() != null && !deliveryItem.getName().isEmpty()) {
                        deliveryItemName = deliveryItem.getName();
                    }
                    double totalDeliveryItemQty = deliveryItem.getQuantity();
                    double deliveredDeliveryItemQty = loadEventItem.getQty();
                    Pair<Double, Double> pair = new Pair<Double, Double>();
                    if (deliveryItemNameMap.containsKey(deliveryItemName)) {
                        pair = deliveryItemNameMap.get(deliveryItemName);
                        totalDeliveryItemQty = pair.getFirst() + deliveryItem.getQuantity();
                        deliveredDeliveryItemQty = pair.getSecond() + loadEventItem.getQty();
                    }
                    totalQty += deliveryItem.getQuantity();
                    totalDeliveredQty += loadEventItem.getQty();
                    pair.setFirst(totalDeliveryItemQty);
                    pair.setSecond(deliveredDeliveryItemQty);
                    deliveryItemNameMap.put(deliveryItemName, pair);

                    Pair<Integer, Integer> statusPair = new Pair<Integer, Integer>();
                    int totalDeliveryItemNo = 1;
                    int deliveredDeliveryItemNo = 1;
                    if (deliveryItemStatusMap.containsKey(deliveryItemName)) {
                        statusPair = deliveryItemStatusMap.get(deliveryItemName);
                        totalDeliveryItemNo = statusPair.getFirst() + 1;
                        deliveredDeliveryItemNo = statusPair.getSecond() + 1;
                    }
                    totalDeliveryItemCount += 1;
                    countDeliveredItems += 1;

                    statusPair.setFirst(totalDeliveryItemNo);
                    statusPair.setSecond(deliveredDeliveryItemNo);
                    deliveryItemStatusMap.put(deliveryItemName, statusPair);


                }

            }

            // Example: the work order has items 1, 2 and 3, and only 1 is in the set. Items 2 and
            // 3 are added with their existing delivered quantities; if item 2 has 0 delivered, the
            // totals count 2 delivered of 3.
            for (ParcelableDeliveryItem deliveryItem : workOrder.getDeliveryItemList()) {
                ParcelableProduct product = deliveryItem.getProduct();
                String deliveryItemName = "";
                if (product != null && product.getName() != null && !product.getName().isEmpty()) {
                    deliveryItemName = product.getName();
                }
                if (deliveryItem.getName() != null && !deliveryItem.getName().isEmpty()) {
                    deliveryItemName = deliveryItem.getName();
                }
                if (!deliveredSet.contains(deliveryItem.getDeliveryItemId())) {
                    double totalDeliveryItemQty = deliveryItem.getQuantity();
                    double deliveredDeliveryItemQty = deliveryItem.getQuantityDelivered();
                    Pair<Double, Double> pair = new Pair<Double, Double>();
                    if (deliveryItemNameMap.containsKey(deliveryItemName)) {
                        pair = deliveryItemNameMap.get(deliveryItemName);
                        totalDeliveryItemQty = pair.getFirst() + deliveryItem.getQuantity();
                        deliveredDeliveryItemQty = deliveryItem.getQuantityDelivered() > 0 ? pair.getSecond() + deliveryItem.getQuantityDelivered() : pair.getSecond();
                    }
                    totalQty += deliveryItem.getQuantity();
                    totalDeliveredQty += (deliveryItem.getQuantityDelivered() > 0) ? deliveryItem.getQuantityDelivered() : 0;
                    pair.setFirst(totalDeliveryItemQty);
                    pair.setSecond(deliveredDeliveryItemQty);
                    deliveryItemNameMap.put(deliveryItemName, pair);

                    Pair<Integer, Integer> statusPair = new Pair<Integer, Integer>();
                    int totalDeliveryItemNo = 1;
                    int deliveredDeliveryItemNo = 0;
                    if (deliveryItemStatusMap.containsKey(deliveryItemName)) {
                        statusPair = deliveryItemStatusMap.get(deliveryItemName);
                        totalDeliveryItemNo = statusPair.getFirst() + 1;
                        deliveredDeliveryItemNo = (deliveryItem.getQuantityDelivered() > 0) ? statusPair.getSecond() + 1 : statusPair.getSecond() + 0;
                    }
                    totalDeliveryItemCount += 1;
                    countDeliveredItems += (deliveryItem.getQuantityDelivered() > 0) ? 1 : 0;

                    statusPair.setFirst(totalDeliveryItemNo);
                    statusPair.setSecond(deliveredDeliveryItemNo);
                    deliveryItemStatusMap.put(deliveryItemName, statusPair);
                }
            }

            // Rows follow HashMap order, so their order is not stable between openings. The first
            // row of each pair shows counts, the second quantities.
            for (String deliveryItemName : deliveryItemNameMap.keySet()) {
                Pair<Double, Double> pair = deliveryItemNameMap.get(deliveryItemName);
                Pair<Integer, Integer> statusPair = deliveryItemStatusMap.get(deliveryItemName);
                String itemLine = deliveryItemName + " " + pair.getSecond() + "/" + pair.getFirst();

                TableRow deliveredItemNameSummaryRow = new TableRow(this);
                TableLayout.LayoutParams rowLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                rowLayoutParams.setMargins(2, 2, 2, 2);

                TextView deliveryItemNameInSummaryTable = new TextView(this);
                TableRow.LayoutParams deliveryItemColumnLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.50f);
                deliveryItemNameInSummaryTable.setLayoutParams(deliveryItemColumnLayoutParams);
                deliveryItemNameInSummaryTable.setTextColor(0xff000000);
                deliveryItemNameInSummaryTable.setTextSize(14);
                deliveryItemNameInSummaryTable.setText(deliveryItemName);
                deliveredItemNameSummaryRow.addView(deliveryItemNameInSummaryTable);

                TextView deliveredItemValueInSummaryTable = new TextView(this);
                TableRow.LayoutParams deliveredItemValueColumnLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.22f);
                deliveredItemValueInSummaryTable.setLayoutParams(deliveredItemValueColumnLayoutParams);
                deliveredItemValueInSummaryTable.setText("" + statusPair.getSecond());

                deliveredItemValueInSummaryTable.setTextSize(17);
                // The counts in the first row are coloured by the quantity comparison: red when
                // less than the total quantity has been delivered, green otherwise.
                if (pair.getSecond() < pair.getFirst()) {
                    deliveredItemValueInSummaryTable.setTextColor(0xffff0000);
                } else {
                    deliveredItemValueInSummaryTable.setTextColor(Color.parseColor("#627722"));
                }
                deliveredItemValueInSummaryTable.setGravity(Gravity.CENTER_HORIZONTAL);
                deliveredItemNameSummaryRow.addView(deliveredItemValueInSummaryTable);

                TextView separatorBetweenDeliveryAndTotalValueInSummaryTable = new TextView(this);
                TableRow.LayoutParams separatorBetweenDeliveryAndTotalValueLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.06f);
                separatorBetweenDeliveryAndTotalValueInSummaryTable.setLayoutParams(separatorBetweenDeliveryAndTotalValueLayoutParams);
                separatorBetweenDeliveryAndTotalValueInSummaryTable.setText(" / ");
                separatorBetweenDeliveryAndTotalValueInSummaryTable.setTextSize(17);
                separatorBetweenDeliveryAndTotalValueInSummaryTable.setTextColor(0xff000000);
                deliveredItemNameSummaryRow.addView(separatorBetweenDeliveryAndTotalValueInSummaryTable);

                TextView deliveredItemTotalValueInSummaryTable = new TextView(this);
                TableRow.LayoutParams deliveredItemTotalValueColumnLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.22f);
                deliveredItemTotalValueInSummaryTable.setLayoutParams(deliveredItemTotalValueColumnLayoutParams);
                deliveredItemTotalValueInSummaryTable.setText("" + statusPair.getFirst());
                deliveredItemTotalValueInSummaryTable.setTextColor(0xff000000);
                deliveredItemTotalValueInSummaryTable.setTextSize(17);
                deliveredItemTotalValueInSummaryTable.setGravity(Gravity.CENTER_HORIZONTAL);
                deliveredItemNameSummaryRow.addView(deliveredItemTotalValueInSummaryTable);

                Log.e("MobiDebug", "DeliveryItem added to summary table ");
                deliveredItemSummaryTable.addView(deliveredItemNameSummaryRow);

                TableRow deliveredQtySummaryRow = new TableRow(this);
                TableLayout.LayoutParams rowLayoutParamsForQty = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                rowLayoutParamsForQty.setMargins(2, 2, 2, 2);

                TextView deliveryItemNameInSummaryTableForQty = new TextView(this);
                TableRow.LayoutParams deliveryItemColumnLayoutParamsForQty = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.50f);
                deliveryItemNameInSummaryTableForQty.setLayoutParams(deliveryItemColumnLayoutParamsForQty);
                deliveryItemNameInSummaryTableForQty.setTextColor(0xff000000);
                deliveryItemNameInSummaryTableForQty.setTextSize(14);
                deliveryItemNameInSummaryTableForQty.setText("");
                deliveredQtySummaryRow.addView(deliveryItemNameInSummaryTableForQty);

                TextView deliveredItemValueInSummaryTableForQty = new TextView(this);
                TableRow.LayoutParams deliveredItemValueColumnLayoutParamsForQty = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.22f);
                deliveredItemValueInSummaryTableForQty.setLayoutParams(deliveredItemValueColumnLayoutParamsForQty);
                deliveredItemValueInSummaryTableForQty.setText("" + StringUtil.roundTo3Decimals(pair.getSecond()));

                deliveredItemValueInSummaryTableForQty.setTextSize(17);
                if (pair.getSecond() < pair.getFirst()) {
                    deliveredItemValueInSummaryTableForQty.setTextColor(0xffff0000);
                } else {
                    deliveredItemValueInSummaryTableForQty.setTextColor(Color.parseColor("#627722"));
                }
                deliveredItemValueInSummaryTableForQty.setGravity(Gravity.CENTER_HORIZONTAL);
                deliveredQtySummaryRow.addView(deliveredItemValueInSummaryTableForQty);

                TextView separatorBetweenDeliveryAndTotalValueInSummaryTableForQty = new TextView(this);
                TableRow.LayoutParams separatorBetweenDeliveryAndTotalValueLayoutParamsForQty = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.06f);
                separatorBetweenDeliveryAndTotalValueInSummaryTableForQty.setLayoutParams(separatorBetweenDeliveryAndTotalValueLayoutParamsForQty);
                separatorBetweenDeliveryAndTotalValueInSummaryTableForQty.setText(" / ");
                separatorBetweenDeliveryAndTotalValueInSummaryTableForQty.setTextSize(17);
                separatorBetweenDeliveryAndTotalValueInSummaryTableForQty.setTextColor(0xff000000);
                deliveredQtySummaryRow.addView(separatorBetweenDeliveryAndTotalValueInSummaryTableForQty);

                TextView deliveredItemTotalValueInSummaryTableForQty = new TextView(this);
                TableRow.LayoutParams deliveredItemTotalValueColumnLayoutParamsForQty = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.22f);
                deliveredItemTotalValueInSummaryTableForQty.setLayoutParams(deliveredItemTotalValueColumnLayoutParamsForQty);
                deliveredItemTotalValueInSummaryTableForQty.setText("" + StringUtil.roundTo3Decimals(pair.getFirst()));
                deliveredItemTotalValueInSummaryTableForQty.setTextColor(0xff000000);
                deliveredItemTotalValueInSummaryTableForQty.setTextSize(17);
                deliveredItemTotalValueInSummaryTableForQty.setGravity(Gravity.CENTER_HORIZONTAL);
                deliveredQtySummaryRow.addView(deliveredItemTotalValueInSummaryTableForQty);

                Log.e("MobiDebug", "DeliveryItem added to summary table ");
                deliveredItemSummaryTable.addView(deliveredQtySummaryRow);


            }

            // The grand total row uses the item counts, coloured by count, and its quantity row is
            // coloured by total quantity.
            TableRow deliveredItemNameSummaryRow = new TableRow(this);
            TableLayout.LayoutParams rowLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            rowLayoutParams.setMargins(2, 2, 2, 2);

            TextView deliveryItemNameInSummaryTable = new TextView(this);
            TableRow.LayoutParams deliveryItemColumnLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.50f);
            deliveryItemNameInSummaryTable.setLayoutParams(deliveryItemColumnLayoutParams);
            deliveryItemNameInSummaryTable.setTextColor(0xff000000);
            deliveryItemNameInSummaryTable.setTextSize(14);
            deliveryItemNameInSummaryTable.setText(this.getResources().getString(R.string.total));
            deliveredItemNameSummaryRow.addView(deliveryItemNameInSummaryTable);

            TextView deliveredItemValueInSummaryTable = new TextView(this);
            TableRow.LayoutParams deliveredItemValueColumnLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.22f);
            deliveredItemValueInSummaryTable.setLayoutParams(deliveredItemValueColumnLayoutParams);
            deliveredItemValueInSummaryTable.setText("" + countDeliveredItems);
            deliveredItemValueInSummaryTable.setTextSize(17);
            if (countDeliveredItems < totalDeliveryItemCount) {
                deliveredItemValueInSummaryTable.setTextColor(0xffff0000);
            } else {
                deliveredItemValueInSummaryTable.setTextColor(Color.parseColor("#627722"));
            }
            deliveredItemValueInSummaryTable.setGravity(Gravity.CENTER_HORIZONTAL);
            deliveredItemNameSummaryRow.addView(deliveredItemValueInSummaryTable);

            TextView separatorBetweenDeliveryAndTotalValueInSummaryTable = new TextView(this);
            TableRow.LayoutParams separatorBetweenDeliveryAndTotalValueLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.06f);
            separatorBetweenDeliveryAndTotalValueInSummaryTable.setLayoutParams(separatorBetweenDeliveryAndTotalValueLayoutParams);
            separatorBetweenDeliveryAndTotalValueInSummaryTable.setText(" / ");
            separatorBetweenDeliveryAndTotalValueInSummaryTable.setTextSize(17);
            separatorBetweenDeliveryAndTotalValueInSummaryTable.setTextColor(0xff000000);
            deliveredItemNameSummaryRow.addView(separatorBetweenDeliveryAndTotalValueInSummaryTable);

            TextView deliveredItemTotalValueInSummaryTable = new TextView(this);
            TableRow.LayoutParams deliveredItemTotalValueColumnLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.22f);
            deliveredItemTotalValueInSummaryTable.setLayoutParams(deliveredItemTotalValueColumnLayoutParams);
            deliveredItemTotalValueInSummaryTable.setText("" + totalDeliveryItemCount);
            deliveredItemTotalValueInSummaryTable.setTextColor(0xff000000);
            deliveredItemTotalValueInSummaryTable.setTextSize(17);
            deliveredItemTotalValueInSummaryTable.setGravity(Gravity.CENTER_HORIZONTAL);
            deliveredItemNameSummaryRow.addView(deliveredItemTotalValueInSummaryTable);

            Log.e("MobiDebug", "DeliveryItem added to summary table ");
            deliveredItemSummaryTable.addView(deliveredItemNameSummaryRow);

            TableRow deliveredQtySummaryRow = new TableRow(this);
            TableLayout.LayoutParams rowLayoutParamsForQty = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            rowLayoutParamsForQty.setMargins(2, 2, 2, 2);

            TextView deliveryItemNameInSummaryTableForQty = new TextView(this);
            TableRow.LayoutParams deliveryItemColumnLayoutParamsForQty = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.50f);
            deliveryItemNameInSummaryTableForQty.setLayoutParams(deliveryItemColumnLayoutParamsForQty);
            deliveryItemNameInSummaryTableForQty.setTextColor(0xff000000);
            deliveryItemNameInSummaryTableForQty.setTextSize(14);
            deliveryItemNameInSummaryTableForQty.setText("");
            deliveredQtySummaryRow.addView(deliveryItemNameInSummaryTableForQty);

            TextView deliveredItemValueInSummaryTableForQty = new TextView(this);
            TableRow.LayoutParams deliveredItemValueColumnLayoutParamsForQty = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.22f);
            deliveredItemValueInSummaryTableForQty.setLayoutParams(deliveredItemValueColumnLayoutParamsForQty);
            deliveredItemValueInSummaryTableForQty.setText("" + StringUtil.roundTo3Decimals(totalDeliveredQty));

            deliveredItemValueInSummaryTableForQty.setTextSize(17);
            if (totalDeliveredQty < totalQty) {
                deliveredItemValueInSummaryTableForQty.setTextColor(0xffff0000);
            } else {
                deliveredItemValueInSummaryTableForQty.setTextColor(Color.parseColor("#627722"));
            }
            deliveredItemValueInSummaryTableForQty.setGravity(Gravity.CENTER_HORIZONTAL);
            deliveredQtySummaryRow.addView(deliveredItemValueInSummaryTableForQty);

            TextView separatorBetweenDeliveryAndTotalValueInSummaryTableForQty = new TextView(this);
            TableRow.LayoutParams separatorBetweenDeliveryAndTotalValueLayoutParamsForQty = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.06f);
            separatorBetweenDeliveryAndTotalValueInSummaryTableForQty.setLayoutParams(separatorBetweenDeliveryAndTotalValueLayoutParamsForQty);
            separatorBetweenDeliveryAndTotalValueInSummaryTableForQty.setText(" / ");
            separatorBetweenDeliveryAndTotalValueInSummaryTableForQty.setTextSize(17);
            separatorBetweenDeliveryAndTotalValueInSummaryTableForQty.setTextColor(0xff000000);
            deliveredQtySummaryRow.addView(separatorBetweenDeliveryAndTotalValueInSummaryTableForQty);

            TextView deliveredItemTotalValueInSummaryTableForQty = new TextView(this);
            TableRow.LayoutParams deliveredItemTotalValueColumnLayoutParamsForQty = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.22f);
            deliveredItemTotalValueInSummaryTableForQty.setLayoutParams(deliveredItemTotalValueColumnLayoutParamsForQty);
            deliveredItemTotalValueInSummaryTableForQty.setText("" + StringUtil.roundTo3Decimals(totalQty));
            deliveredItemTotalValueInSummaryTableForQty.setTextColor(0xff000000);
            deliveredItemTotalValueInSummaryTableForQty.setTextSize(17);
            deliveredItemTotalValueInSummaryTableForQty.setGravity(Gravity.CENTER_HORIZONTAL);
            deliveredQtySummaryRow.addView(deliveredItemTotalValueInSummaryTableForQty);

            Log.e("MobiDebug", "DeliveryItem added to summary table ");
            deliveredItemSummaryTable.addView(deliveredQtySummaryRow);

            Button closeButton = (Button) dialog.findViewById(R.id.summary_close);
            Button deliverButton = (Button) dialog.findViewById(R.id.summary_deliver);
            // Builds and sends the same event as the load button. The dialog is not dismissed
            // here; a successful reply finishes the whole screen.
            deliverButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ParcelableLoadEvent loadEvent = new ParcelableLoadEvent();
                    loadEvent.setLoadEventDate(System.currentTimeMillis());
                    loadEvent.setLoadEventTypeId(1);
                    loadEvent.setEventTypeId(3);
                    loadEvent.setLoadEventUserId(loadEventUserId);
                    loadEvent.getLoadEventItemList().addAll(loadEventItemSet);
                    loadEvent.setCustomerId(customerId);
                    if (DeliverDeliveryItemsEventActivity.this.workOrder != null) {
                        loadEvent.setWorkOrderId(DeliverDeliveryItemsEventActivity.this.workOrder.getWorkOrderId());
                    }

                    if (actionItem != null) {
                        loadEvent.setActionItemId(actionItem.getTypeActionItemId());
                    }
                    sendLoadEvent(loadEvent);
                }
            });
            // Closing removes the cached dialog, so the next opening recounts from the current
            // set.
            closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    removeDeliveryItemSummaryDialog();
                }
            });

        } else {
            // Any other id goes to the superclass.
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * A per-item form opens when the action item has a form id and FormPerDeliveryItem is on; it
     * carries any earlier filled form id so that form can be edited again. The DELIVERY_ITEM_FORM
     * result then calls addCurrentDeliveryItemToList, because currentDeliveryItem is still set.
     * currentDeliveryItem must not be null.
     */
    public void addCurrentDeliveryItemToListForm() {
        if ((actionItem != null) && (formPerDeliveryItem) && (actionItem.getEntityId() > 0)) {
            Intent intent = new Intent(this, FormEditActivity.class);
            intent.putExtra("formId", actionItem.getEntityId());
            intent.putExtra("deliveryItem", currentDeliveryItem);
            intent.putExtra("filledFormId", currentDeliveryItem.getFilledFormId());
            intent.putExtra("loadEventFormFlag", true);
            startActivityForResult(intent, DELIVERY_ITEM_FORM);
        } else {
            addCurrentDeliveryItemToList();
        }
    }

    /**
     * Marks the current item done, converts it, then overwrites the quantity and serials with the
     * full amounts. Example: a total of 10 with 4 delivered is added with quantity 10. Setting the
     * status before converting makes the converter read the delivered or picked-up fields, which
     * are then overwritten. A positive DeliveryItemCompletionStatus option becomes the entry's
     * custom status.
     */
    public void addCurrentDeliveryItemToList() {
        currentDeliveryItem.setStatusId(2);
        removeEditDeliveryItemDialog();

        if (pickupFlag) {
            currentDeliveryItem.setPickupStatusId(3);
        } else {
            currentDeliveryItem.setStatusId(2);
        }
        final ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(currentDeliveryItem, 0l);
        loadEventItem.setQty(currentDeliveryItem.getQuantity());
        loadEventItem.setFilledFormId(currentDeliveryItem.getFilledFormId());
        loadEventItem.setSerialNumbers(currentDeliveryItem.getSerialNumbersTotal());
        if (pickupFlag) {
            loadEventItem.setStatusId(currentDeliveryItem.getPickupStatusId());
        } else
            loadEventItem.setStatusId(currentDeliveryItem.getStatusId());


        Log.e("MobiDebug", " AddDeliveryItem3 adding to load items list  " + loadEventItem.convertToDTO().toJson());
        if (actionItem != null) {
            long statusId = actionItem.getLongOption("DeliveryItemCompletionStatus", 0l);
            if (statusId > 0l) {
                loadEventItem.setCustomStatusId(statusId);
            }
        }
        loadEventItemSet.add(loadEventItem);
        updateLoadItemList(false);
    }

    /**
     * Same choice as addCurrentDeliveryItemToListForm, but for an item passed in. Its filled form
     * id is only sent when it is positive.
     */
    public void addDeliveryItemToListToForm(ParcelableDeliveryItem deliveredDeliveryItem) {
        if ((actionItem != null) && (formPerDeliveryItem) && (actionItem.getEntityId() > 0)) {
            Intent intent = new Intent(this, FormEditActivity.class);
            if (deliveredDeliveryItem.getFilledFormId() > 0) {
                intent.putExtra("filledFormId", deliveredDeliveryItem.getFilledFormId());
            }
            intent.putExtra("formId", actionItem.getEntityId());
            intent.putExtra("deliveryItem", deliveredDeliveryItem);
            intent.putExtra("loadEventFormFlag", true);
            startActivityForResult(intent, DELIVERY_ITEM_FORM);
        } else {
            addDeliveryItemToList(deliveredDeliveryItem);
        }
    }

    /**
     * Same steps as addCurrentDeliveryItemToList, but for a given item; a null item does nothing.
     * The item's own status fields are changed in place before conversion.
     */
    public void addDeliveryItemToList(ParcelableDeliveryItem deliveredDeliveryItem) {
        if (deliveredDeliveryItem != null) {
            if (pickupFlag) {
                deliveredDeliveryItem.setPickupStatusId(3);
            } else {
                deliveredDeliveryItem.setStatusId(2);
            }
            final ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(deliveredDeliveryItem, 0l);
            loadEventItem.setQty(deliveredDeliveryItem.getQuantity());
            loadEventItem.setFilledFormId(deliveredDeliveryItem.getFilledFormId());
            loadEventItem.setSerialNumbers(deliveredDeliveryItem.getSerialNumbersTotal());
            if (pickupFlag) {
                loadEventItem.setStatusId(deliveredDeliveryItem.getPickupStatusId());
            } else
                loadEventItem.setStatusId(deliveredDeliveryItem.getStatusId());

            Log.e("MobiDebug", " AddDeliveryItem3 adding to load items list  " + loadEventItem.convertToDTO().toJson());
            if (actionItem != null) {
                long statusId = actionItem.getLongOption("DeliveryItemCompletionStatus", 0l);
                if (statusId > 0l) {
                    loadEventItem.setCustomStatusId(statusId);
                }
            }
            loadEventItemSet.add(loadEventItem);
            updateLoadItemList(false);
        }
    }


    /**
     * A shared no-op handler. Android's alert dialog closes itself on a button or list item tap,
     * so attaching this listener is enough to dismiss.
     */
    private class TagsDialogButtonClickHandler implements DialogInterface.OnClickListener {

        public TagsDialogButtonClickHandler() {
        }

        public void onClick(DialogInterface dialogInt, int index) {
        }
    }
}
